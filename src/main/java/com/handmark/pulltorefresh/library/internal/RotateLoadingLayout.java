package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

/**
 * A loading layout whose image rotates: it follows the pull position while
 * pulling and spins continuously while refreshing.
 */
public final class RotateLoadingLayout extends LoadingLayout {

	/**
	 * Allow us to use Matrix Transformations on the ImageView
	 */
	private final Matrix matrix;

	private final Animation rotateAnimation;

	private float pivotX, pivotY;

	private final boolean simpleRotate;

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection,
			TypedArray attrs) {
		// The superclass constructor runs first, so mHeaderImage is available from here on.
		super(context, mode, scrollDirection, attrs);

		// Selects the simple rotation while pulling
		simpleRotate = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// The image matrix set below only applies with MATRIX scale type; other scale types would
		// ignore the rotation.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);

		matrix = new Matrix();
		mHeaderImage.setImageMatrix(matrix);

		// ..and setup the Rotate Animation
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Two full turns every 1200 ms, repeated until resetImpl clears the animation.
		rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	protected final void pullToRefreshImpl() {

	}

	@Override
	protected final void onPullImpl(float scaleOfLayout) {
		final float angle;
		if (simpleRotate) {
			// A full pull (scale 1.0) rotates the image 90 degrees.
			angle = scaleOfLayout * 90f;
		} else {
			// The image stays still for the first half of the pull, then turns up to 180 degrees.
			// For example, 0.5 gives 0, 0.75 gives 90, and 1.0 or more gives 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		matrix.setRotate(angle, pivotX, pivotY);
		mHeaderImage.setImageMatrix(matrix);
	}

	@Override
	public final void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Pivot is the center of the drawable's intrinsic size, so a width of 48 gives 24. A
			// null drawable keeps the previous pivot, which starts at 0,0.
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected final void refreshingImpl() {
		mHeaderImage.startAnimation(rotateAnimation);
	}

	@Override
	protected final int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	@Override
	protected final void resetImpl() {
		mHeaderImage.clearAnimation();

		// Clearing the animation first, then resetting the matrix, returns the image to an
		// unrotated state.
		resetImageRotation();
	}

	/**
	 * Helper method which just re-sets the Image Rotation
	 */
	private void resetImageRotation() {
		if (null != matrix) {
			matrix.reset();
			mHeaderImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected final void releaseToRefreshImpl() {
	}
}
