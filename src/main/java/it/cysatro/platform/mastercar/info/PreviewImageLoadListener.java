/*
 * Image-loading callback for the info window's main photo. The map draws an info window as a fixed
 * snapshot, so getInfoContents(), which hides and shows an open window, is what makes the loaded
 * photo appear.
 */
package it.cysatro.platform.mastercar.info;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.maps.model.Marker;

/**
 * After the main photo loads, hands the marker back to the adapter's getInfoContents().
 */
final class PreviewImageLoadListener extends SimpleImageLoadingListener {
	
	final SediInfoWindowAdapter owner;

	private final Marker marker;

	PreviewImageLoadListener(SediInfoWindowAdapter adapter, Marker marker) {
		owner = adapter;
		this.marker = marker;
	}

	@Override
	public final void onLoadingComplete(String paramString, View paramView,
			Bitmap paramBitmap) {
		super.onLoadingComplete(paramString, paramView, paramBitmap);
		owner.getInfoContents(marker);
	}

}
