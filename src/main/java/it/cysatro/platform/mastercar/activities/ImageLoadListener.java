package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;

final class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final Sedi_t1_detail activity;
    
    ImageLoadListener(Sedi_t1_detail activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // The image container is hidden here and is not shown again by this listener.
        activity.imageContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The arguments are ignored; the animation always targets the image container.
        activity.imageContainer.startAnimation(activity.slideDownAnimation);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }
}
