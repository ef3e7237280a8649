package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;

final class ImageLoadListener implements com.a.a.b.a.e {
    final Sedi_t1_detail activity;
    
    ImageLoadListener(Sedi_t1_detail activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // D is hidden here and is not shown again by this listener.
        activity.D.setVisibility(View.GONE);
    }

    @Override
    public final void a(String imageUri, View view, Bitmap loadedImage) {
        // The arguments are ignored; the animation always targets D, not the passed view.
        activity.D.startAnimation(activity.T);
    }

    @Override
    public final void b() {

    }
}
