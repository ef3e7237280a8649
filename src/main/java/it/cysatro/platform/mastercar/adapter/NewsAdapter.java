/*
 * Binds a list of News items to list rows that show a title, a description, a preview image and a
 * date rewritten with the Italian month name. A row is inflated only when no recycled view is
 * given; its child views are kept in a NewsHolder in the view's tag, and the bold and normal faces
 * come from the shared Splash_t1.font. A missing text field hides its view but keeps its space.
 * The preview is fetched through the ImageLoader singleton with options built once in the
 * constructor.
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
import it.cysatro.platform.mastercar.model.News;

import java.util.List;

/**
 * The Class NewsAdapter.
 */
public final class NewsAdapter extends ArrayAdapter {
	/** The context. */
	private Context context;
	/** The image loader. */
	private DisplayImageOptions imageLoader;
	/** The items. */
	private List items;

	/**
	 * Instantiates a new news adapter.
	 * 
	 * @param items
	 *            the items
	 * @param context
	 *            the context
	 */
	public NewsAdapter(List items, Context context) {
		super(context, R.layout.news_personalizzata_t2_list_item, items);
		this.items = items;
		this.context = context;
		// Shared by all rows. The view is cleared before each load so a recycled row does not show
		// the old image, bitmaps decode as RGB_565 at two bytes per pixel and scaled to the view's
		// size, and results are cached in memory and on disk.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.resetViewBeforeLoading(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		this.imageLoader = options.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	}

	public News getNewsAt(int position) {
		return (News) this.items.get(position);
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getNewsAt(position);
	}

	/**
	 * The id comes from the News hashCode rather than from the position.
	 */
	public long getItemId(int position) {
		return ((News) this.items.get(position)).hashCode();
	}

	@SuppressLint({ "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		String dv;
		View view;
		// Replaced by the holder stored in the tag when a row is reused.
		NewsHolder holder = new NewsHolder((byte) 0);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.news_personalizzata_t2_list_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t2_news_list_item_title);
			title.setTypeface(Splash_t1.font, Typeface.BOLD);
			TextView description = (TextView) view
					.findViewById(R.id.TextView_personalizzata_t2_news_list_item_description);
			description.setTypeface(Splash_t1.font, Typeface.NORMAL);
			ImageView preview = (ImageView) view
					.findViewById(R.id.ImageView_personalizzata_t2_news_list_item_preview);
			TextView date = (TextView) view.findViewById(R.id.TextView_personalizzata_t2_news_list_item_data);
			date.setTypeface(Splash_t1.font, Typeface.NORMAL);
			holder.title = title;
			holder.description = description;
			holder.preview = preview;
			holder.date = date;
			convertView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsHolder) view.getTag();
		}
		News obj = (News) this.items.get(position);
		// Null, empty or the literal text "null" in any letter case (for example "NULL") hides the
		// field. In a recycled row the earlier text stays in the hidden view but is not seen.
		if (obj.getTitle() == null || obj.getTitle().equalsIgnoreCase("") || obj.getTitle().equalsIgnoreCase("null")) {
			holder.title.setVisibility(View.INVISIBLE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(obj.getTitle());
		}
		if (obj.getDescription() == null || obj.getDescription().equalsIgnoreCase("") || obj.getDescription().equalsIgnoreCase("null")) {
			holder.description.setVisibility(View.INVISIBLE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(obj.getDescription());
		}
		// Only a non-null, non-empty URL without "missing.png" is fetched; any other value goes to
		// the null-URI branch.
		if (!(obj.getImageUrl() == null || obj.getImageUrl().equalsIgnoreCase("") || obj.getImageUrl().contains("missing.png"))) {
			ImageLoader.getInstance().displayImage(obj.getImageUrl(), holder.preview, this.imageLoader);
		} else {
			// A null URI cancels a recycled row's earlier load and empties its image.
			ImageLoader.getInstance().displayImage(null, holder.preview, this.imageLoader);
		}
		// The date follows the same missing-value rule as the title and the description.
		if (obj.getDate() == null || obj.getDate().equalsIgnoreCase("") || obj.getDate().equalsIgnoreCase("null")) {
			holder.date.setVisibility(View.INVISIBLE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
			String dt = obj.getDate();
			// "dd-MM-yyyy" is shown as "dd <Italian month name> yyyy"; an unknown month keeps the text as is
			String[] data = dt.split("-");
			// The split must give at least two parts, and three when the middle part is 01 to 12,
			// or the array lookups throw ArrayIndexOutOfBoundsException; parts after the third are
			// dropped. A middle part of "03" gives day + " Marzo " + year, while "3" without the
			// zero matches no branch, so the raw text is shown.
			if (data[1].equalsIgnoreCase("01")) {
				dv = data[0] + " Gennaio " + data[2];
			} else if (data[1].equalsIgnoreCase("02")) {
				dv = data[0] + " Febbraio " + data[2];
			} else if (data[1].equalsIgnoreCase("03")) {
				dv = data[0] + " Marzo " + data[2];
			} else if (data[1].equalsIgnoreCase("04")) {
				dv = data[0] + " Aprile " + data[2];
			} else if (data[1].equalsIgnoreCase("05")) {
				dv = data[0] + " Maggio " + data[2];
			} else if (data[1].equalsIgnoreCase("06")) {
				dv = data[0] + " Giugno " + data[2];
			} else if (data[1].equalsIgnoreCase("07")) {
				dv = data[0] + " Luglio " + data[2];
			} else if (data[1].equalsIgnoreCase("08")) {
				dv = data[0] + " Agosto " + data[2];
			} else if (data[1].equalsIgnoreCase("09")) {
				dv = data[0] + " Settembre " + data[2];
			} else if (data[1].equalsIgnoreCase("10")) {
				dv = data[0] + " Ottobre " + data[2];
			} else if (data[1].equalsIgnoreCase("11")) {
				dv = data[0] + " Novembre " + data[2];
			} else if (data[1].equalsIgnoreCase("12")) {
				dv = data[0] + " Dicembre " + data[2];
			} else {
				dv = dt;
			}
			holder.date.setText(dv);
		}
		return view;
	}
}
