/*
 * Binds a list of Service items to list rows with a bold title, a normal-weight description taken
 * from the item's subtitle, and a preview image. A row is inflated only when no recycled view is
 * given, and its three child views are kept in a ServicesHolder in the view's tag. A missing text
 * hides its view but keeps its space. The preview is fetched through the ImageLoader singleton
 * with one options set built in the constructor.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.model.Service;

import java.util.List;

/**
 * The Class ServicesAdapter.
 */
public final class ServicesAdapter extends ArrayAdapter {
	/** The context. */
	private Context context;
	/** The image loader. */
	private DisplayImageOptions imageLoader;
	/** The items. */
	private List items;

	/**
	 * Instantiates a new services adapter.
	 * 
	 * @param items
	 *            the items
	 * @param context
	 *            the context
	 */
	public ServicesAdapter(List items, Context context) {
		super(context, R.layout.servizi_personalizzata_t2_list_item, items);
		this.items = items;
		this.context = context;
		// One options set serves every row. Each reused ImageView is cleared before loading,
		// images decode as RGB_565 scaled to the view's size, and results are cached in memory and
		// on disk.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.resetViewBeforeLoading(true);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		this.imageLoader = options.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	}

	public Service getServiceAt(int position) {
		return (Service) this.items.get(position);
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getServiceAt(position);
	}

	/**
	 * The id comes from the Service's hashCode rather than from the position.
	 */
	public long getItemId(int position) {
		return ((Service) this.items.get(position)).hashCode();
	}

	@SuppressLint({ "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Replaced by the tagged holder when a recycled row is passed in.
		ServicesHolder holder = new ServicesHolder((byte) 0);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.servizi_personalizzata_t2_list_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t2_servizi_list_item_title);
			title.setTypeface(Splash_t1.font, Typeface.BOLD);
			TextView description = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t2_servizi_list_item_description);
			description.setTypeface(Splash_t1.font, Typeface.NORMAL);
			ImageView preview = (ImageView) view
					.findViewById(R.id.ImageView_personalizzata_t2_servizi_list_item_preview);
			holder.title = title;
			holder.description = description;
			holder.preview = preview;
			convertView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ServicesHolder) view.getTag();
		}
		Service obj = (Service) this.items.get(position);
		// Null, empty or the text "null" in any letter case hides the title; INVISIBLE keeps the
		// row height unchanged.
		if (obj.getTitle() == null || obj.getTitle().equalsIgnoreCase("") || obj.getTitle().equalsIgnoreCase("null")) {
			holder.title.setVisibility(View.INVISIBLE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(obj.getTitle());
		}
		// The description view shows getSubtitle(), under the same missing-value rule as the
		// title.
		if (obj.getSubtitle() == null || obj.getSubtitle().equalsIgnoreCase("") || obj.getSubtitle().equalsIgnoreCase("null")) {
			holder.description.setVisibility(View.INVISIBLE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(obj.getSubtitle());
		}
		// A preview is fetched only for a non-null, non-empty URL that does not contain
		// "missing.png".
		if (!(obj.getImageUrl() == null || obj.getImageUrl().equalsIgnoreCase("") || obj.getImageUrl().contains("missing.png"))) {
			ImageLoader.getInstance().displayImage(obj.getImageUrl(), holder.preview, this.imageLoader);
		} else {
			// A null URI cancels a recycled row's earlier load and empties its image.
			ImageLoader.getInstance().displayImage(null, holder.preview, this.imageLoader);
		}
		return view;
	}
}
