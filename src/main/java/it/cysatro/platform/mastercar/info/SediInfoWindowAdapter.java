/*
 * Supplies the map's custom info window for venue markers from one view inflated at construction.
 * getInfoWindow fills it from the marker's #-separated snippet and starts loading its photo; when
 * the image arrives, a listener calls getInfoContents, which reshows an open window so the map
 * redraws it with the picture. getInfoWindow also records the marker in host.marker.
 */
package it.cysatro.platform.mastercar.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;

final class SediInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	final VenueListFragment host;

	@Override
	public final View getInfoContents(Marker arg0) {
		if (arg0 != null && arg0.isInfoWindowShown()) {
			arg0.hideInfoWindow();
			arg0.showInfoWindow();
		}
		return null;
	}

	@Override
	public final View getInfoWindow(Marker marker) {
		host.marker = marker;
		// snippet layout: title#category#address#photo#preview; the limit -1 keeps empty last fields
		String[] infoText = host.marker.getSnippet().split("#", -1);
		// The snippet needs at least four #, giving five fields, or the indexing below throws; for
		// example "A#B#C##" gives an empty fourth and fifth field.
		String venueTitle = infoText[0];
		String venueCategory = infoText[1];
		String venueAddress = infoText[2];
		String venuePhotoUrl = infoText[3];
		String venuePreviewPhotoUrl = infoText[4];
		for (int i = 0; i < infoText.length; i++) {
			System.out.println(infoText[i]);
		}
		TextView title = ((TextView) infoWindowView
				.findViewById(R.id.TextView_personalizzata_t1_custom_info_window_title));
		title.setTypeface(
				Splash_t1.font, Typeface.BOLD);
		TextView category = (TextView) infoWindowView
				.findViewById(R.id.TextView_personalizzata_t1_custom_info_window_category);
		category.setTypeface(Splash_t1.font,
				Typeface.NORMAL);
		TextView address = (TextView) infoWindowView
				.findViewById(R.id.TextView_personalizzata_t1_custom_info_window_address);
		address.setTypeface(Splash_t1.font,
				Typeface.NORMAL);
		ImageView snippet = ((ImageView) infoWindowView
				.findViewById(R.id.ImageView_personalizzata_t1_custom_info_window_preview));

		title.setText(venueTitle);
		// Empty or "null" (in any case) counts as missing. INVISIBLE keeps the row's space in the
		// layout; the view is reused, so a present value shows it again.
		if (!(venueCategory == null || venueCategory.equalsIgnoreCase("")
				|| venueCategory.equalsIgnoreCase("null"))) {

			venueCategory = "(" + venueCategory + ")";
			category.setText(venueCategory);
			category.setVisibility(View.VISIBLE);
		} else {
			category.setVisibility(View.INVISIBLE);
		}
		if (!(venueAddress == null || venueAddress.equalsIgnoreCase("")
				|| venueAddress.equalsIgnoreCase("null"))) {
			address.setText(venueAddress);
			address.setVisibility(View.VISIBLE);
		} else {
			address.setVisibility(View.INVISIBLE);
		}

		// The main photo is used unless it is empty or contains missing.png; otherwise the preview
		// URL is loaded, with no check of its own.
		if (venuePhotoUrl != null && !venuePhotoUrl.equalsIgnoreCase("")
				&& !venuePhotoUrl.contains("missing.png")) {
			ImageLoader.getInstance().displayImage(venuePhotoUrl, snippet, host.imageOptions,
					new PreviewImageLoadListener(this, marker));
		} else {
			ImageLoader.getInstance().displayImage(venuePreviewPhotoUrl,
					snippet, host.imageOptions, new FallbackImageLoadListener(
							this, marker));
		}

		return infoWindowView;
	}

	/**
	 * Inflated once without a parent and shared: every getInfoWindow call refills and returns this
	 * same view, so values left from an earlier marker stay unless overwritten.
	 */
	private View infoWindowView;

	@SuppressLint("InflateParams")
	public SediInfoWindowAdapter(VenueListFragment venueListFragment) {
		host = venueListFragment;
		LayoutInflater inflater = (LayoutInflater) venueListFragment.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoWindowView = inflater.inflate(
				R.layout.sedi_personalizzata_t1_custom_info_window, null);
	}
}
