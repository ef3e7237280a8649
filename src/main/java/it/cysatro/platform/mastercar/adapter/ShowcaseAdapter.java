/*
 * Binds ProductItem objects to grid cells showing a scrolling title, a price in euro and a preview
 * image, and lets the shown set be narrowed by category. The items field is what the grid
 * displays, and allItems keeps the list passed in; both start as the same list. ShowcaseFilter is
 * created on the first getFilter call and reused after that. It reads both fields and assigns its
 * result to items before notifying the adapter, and resetItems points items back at allItems.
 */
package it.cysatro.platform.mastercar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.model.ProductItem;
import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;

import java.util.List;

/**
 * The Class ShowcaseAdapter.
 */
public final class ShowcaseAdapter extends ArrayAdapter implements Filterable {
	/** The all items. */
	List allItems;
	/** The context. */
	private Context context;
	/** The filter. */
	private Filter filter;
	/** The image loader. */
	private DisplayImageOptions imageLoader;
	/** The items. */
	List items;

	/**
	 * Instantiates a new showcase adapter.
	 * 
	 * @param items
	 *            the items
	 * @param context
	 *            the context
	 */
	public ShowcaseAdapter(List items, Context context) {
		super(context, R.layout.vetrina_personalizzata_t1_grid_item, items);
		this.items = items;
		this.context = context;
		// Both fields hold the same list object until a filter result replaces items.
		this.allItems = items;
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.resetViewBeforeLoading(true);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		this.imageLoader = options.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	}

	public ProductItem getShowcaseItemAt(int position) {
		return (ProductItem) this.items.get(position);
	}

	/**
	 * Swaps the reference only and does not notify observers. A non-empty constraint filters from
	 * the current items, so calling this before a new constraint makes the filter search the full
	 * list again.
	 */
	public void resetItems() {
		this.items = this.allItems;
	}

	/**
	 * The count and the rows come from items, not from the list given to the superclass, so the
	 * filter's swap is what changes the grid.
	 */
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Created lazily and cached, so every caller shares one ShowcaseFilter bound to this adapter.
	 */
	public Filter getFilter() {
		if (this.filter == null) {
			this.filter = new ShowcaseFilter(this);
		}
		return this.filter;
	}

	public Object getItem(int position) {
		return getShowcaseItemAt(position);
	}

	public long getItemId(int position) {
		return ((ProductItem) this.items.get(position)).hashCode();
	}

	@SuppressLint({ "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Replaced by the holder kept in the tag when a recycled cell is reused.
		ShowcaseHolder holder = new ShowcaseHolder((byte) 0);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.vetrina_personalizzata_t1_grid_item, null);
			AutoScrollingTextView title = (AutoScrollingTextView) view
					.findViewById(R.id.AutoScrollingTextView_personalizzata_t1_vetrina_grid_item_titolo);
			title.setTypeface(Splash_t1.font, Typeface.BOLD);
			TextView price = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t1_vetrina_grid_item_prezzo);
			price.setTypeface(Splash_t1.font, Typeface.BOLD_ITALIC);
			ImageView preview = (ImageView) view
					.findViewById(R.id.ImageView_personalizzata_t1_vetrina_grid_item_preview);
			holder.title = title;
			holder.price = price;
			holder.preview = preview;
			convertView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShowcaseHolder) view.getTag();
		}
		ProductItem obj = (ProductItem) this.items.get(position);
		// Hidden fields are INVISIBLE, so the grid cell keeps its layout.
		if (obj.getTitle() == null || obj.getTitle().equalsIgnoreCase("") || obj.getTitle().equalsIgnoreCase("null")) {
			holder.title.setVisibility(View.INVISIBLE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(obj.getTitle());
		}
		if (obj.getPrice() == null || obj.getPrice().equalsIgnoreCase("") || obj.getPrice().equalsIgnoreCase("null")) {
			holder.price.setVisibility(View.INVISIBLE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			// Appends a space and the euro sign to the stored text, so "12,50" is shown as "12,50
			// €".
			holder.price.setText(new StringBuilder(String.valueOf(obj.getPrice())).append(" \u20ac").toString());
		}
		// Only a non-null, non-empty URL without "missing.png" is fetched; otherwise the cell's
		// preview is emptied.
		if (!(obj.getImageUrl() == null || obj.getImageUrl().equalsIgnoreCase("") || obj.getImageUrl().contains("missing.png"))) {
			ImageLoader.getInstance().displayImage(obj.getImageUrl(), holder.preview, this.imageLoader);
		} else {
			// A null URI cancels a recycled row's earlier load and empties its image.
			ImageLoader.getInstance().displayImage(null, holder.preview, this.imageLoader);
		}
		return view;
	}
}
