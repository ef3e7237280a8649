/*
 * Binds a list of Category objects to rows of a drawer list. The constructor builds one
 * DisplayImageOptions set, and every row's remote icon load through the ImageLoader singleton
 * reuses it. getView inflates a row only when no recycled view is offered, keeps the row's child
 * views in a CategoryHolder stored as the view's tag, and then sets the background, title colour,
 * icon and pin from the item's selected flag, id and pin number. An item whose id is "all" gets a
 * fixed local icon and no pin.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.model.Category;

import java.util.List;

/**
 * The Class CategoryAdapter.
 */
public final class CategoryAdapter extends ArrayAdapter {
	/** The context. */
	private Context context;
	/** The image loader. */
	private DisplayImageOptions imageLoader;
	/** The items. */
	private List items;

	/**
	 * Instantiates a new category adapter.
	 * 
	 * @param items
	 *            the items
	 * @param context
	 *            the context
	 */
	public CategoryAdapter(List items, Context context) {
		super(context, R.layout.sedi_personalizzata_t1_drawer_list_item, items);
		this.items = items;
		this.context = context;
		// Built once and shared by all rows. The reset clears a reused ImageView before the new
		// bitmap arrives, so a recycled row does not briefly show the previous item's icon.
		// RGB_565 decodes at two bytes per pixel with no alpha, EXACTLY scales the decode to the
		// view's size, and results go to both the memory and disk caches.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.resetViewBeforeLoading(true);
		options.cacheInMemory(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.cacheOnDisk(true);
		options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		this.imageLoader = options.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	}

	public Category getCategoryAt(int position) {
		return (Category) this.items.get(position);
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getCategoryAt(position);
	}

	/**
	 * The id comes from the Category's hashCode rather than from the position.
	 */
	public long getItemId(int position) {
		return ((Category) this.items.get(position)).hashCode();
	}

	/**
	 * The suppressed lint check concerns the inflate call below, which passes a null parent, so
	 * the root's layout attributes are not resolved against the list.
	 */
	@SuppressLint({ "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// This holder is used only when a new row is inflated; on reuse it is replaced by the
		// holder kept in the view's tag.
		CategoryHolder holder = new CategoryHolder((byte) 0);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.sedi_personalizzata_t1_drawer_list_item, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.LinearLayout_personalizzata_t1_drawer_list_item_container);
			TextView title = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t1_drawer_list_item_titolo_cat);
			title.setTypeface(Splash_t1.font, Typeface.BOLD);
			ImageView icon = (ImageView) view
					.findViewById(R.id.ImageView_personalizzata_t1_drawer_list_item_category_icon);
			ImageView pin = (ImageView) view.findViewById(R.id.ImageView_personalizzata_t1_drawer_list_item_pin_cat);
			holder.container = linearLayout;
			holder.title = title;
			holder.icon = icon;
			holder.pin = pin;
			convertView = view;
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CategoryHolder) view.getTag();
		}
		Category obj = (Category) this.items.get(position);
		// An id of "all" in any letter case picks the fixed-icon branch; getId() must not return
		// null, or this call throws NullPointerException.
		if (obj.getId().equalsIgnoreCase("all")) {
			// Both branches set the background and the title colour, so a recycled row never keeps
			// the selection look of its previous item.
			if (obj.isSelected()) {
				holder.container.setBackgroundResource(R.color.personalizzata_sedi_cat_sfondo_cella_selected);
			} else {
				holder.container.setBackgroundResource(R.color.personalizzata_sedi_cat_sfondo_cella);
			}
			holder.title.setText(obj.getName());
			if (obj.isSelected()) {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.personalizzata_sedi_cat_titolo_on));
			} else {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.personalizzata_sedi_cat_titolo_off));
			}
			// Stops any remote load still pending for this recycled ImageView, which could
			// otherwise finish later and replace the local icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(R.drawable.sedi_personalizzata_t1_icona_tutte);
			// INVISIBLE, so the pin still takes up its space in the row.
			holder.pin.setVisibility(View.INVISIBLE);
		} else {
			if (obj.isSelected()) {
				holder.container.setBackgroundResource(R.color.personalizzata_sedi_cat_sfondo_cella_selected);
			} else {
				holder.container.setBackgroundResource(R.color.personalizzata_sedi_cat_sfondo_cella);
			}
			holder.title.setText(obj.getName());
			if (obj.isSelected()) {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.personalizzata_sedi_cat_titolo_on));
			} else {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.personalizzata_sedi_cat_titolo_off));
			}
			// Turned back to VISIBLE because a recycled row may come from an "all" item whose pin
			// was hidden.
			holder.pin.setVisibility(View.VISIBLE);
			// Pin numbers 1 to 5 each pick their own drawable, and the drawable's suffix differs
			// from the number: 1 gives pin_2 and 3 gives pin_1. Zero, negative numbers and
			// anything above 5 fall to pin_3.
			switch (obj.getPinId()) {
			case 1:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_2);
				break;
			case 2:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_6);
				break;
			case 3:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_1);
				break;
			case 4:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_5);
				break;
			case 5:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_4);
				break;
			default:
				holder.pin.setImageResource(R.drawable.sedi_personalizzata_t1_pin_3);
				break;
			}
			// A remote icon is fetched only when the URL is non-null, non-empty and does not
			// contain "missing.png". A URL ending in missing.png takes the else branch and leaves
			// the icon empty.
			if (!(obj.getIconUrl() == null || obj.getIconUrl().equalsIgnoreCase("") || obj.getIconUrl().contains("missing.png"))) {
				ImageLoader.getInstance().displayImage(obj.getIconUrl(), holder.icon, this.imageLoader);
			} else {
				// A null URI cancels a recycled row's earlier load and empties its image.
				ImageLoader.getInstance().displayImage(null, holder.icon, this.imageLoader);
			}
		}
		return view;
	}
}
