package it.cysatro.platform.mastercar.info;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.n;
import com.google.android.gms.maps.model.i;

/**
 * After the preview photo loads, hands the marker back to the adapter's b().
 */
final class FallbackImageLoadListener extends n {
	
	final SediInfoWindowAdapter owner;

	private final i marker;

	FallbackImageLoadListener(SediInfoWindowAdapter adapter, i marker) {
		owner = adapter;
		this.marker = marker;
	}

	@Override
	public final void a(String paramString, View paramView,
			Bitmap paramBitmap) {
		super.a(paramString, paramView, paramBitmap);
		owner.b(marker);
	}

}
