package com.handmark.pulltorefresh.library.layouts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.Mode;
import com.handmark.pulltorefresh.library.Orientation;

import it.cysatro.platform.mastercar.R;

/**
 * The header of a pull-to-refresh view: the loading image, a main text with the state and a sub
 * text (R.id.pull_to_refresh_sub_text) the app fills with the last update. It shows whole at rest
 * and while refreshing; a pull stretches it by the pulled distance above its content. Subclasses
 * animate the image through the hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

	protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final ImageView imageView;

	private final View content;

	private final TextView text;

	private final String pullLabel, releaseLabel, refreshingLabel;

	/** Pulled distance in pixels, added above the content, which is aligned to the bottom. */
	private int pulledHeight;

	private static final int REST = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private int state = REST;

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		content = findViewById(R.id.pull_to_refresh_content);
		imageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		text = (TextView) findViewById(R.id.pull_to_refresh_text);
		TextView subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			setBackground(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderHeight)) {
			content.setMinimumHeight(attrs.getDimensionPixelSize(R.styleable.PullToRefresh_ptrHeaderHeight, 0));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderPadding)) {
			int padding = attrs.getDimensionPixelSize(R.styleable.PullToRefresh_ptrHeaderPadding, 0);
			content.setPadding(padding, padding, padding, padding);
		}
		ColorStateList textColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
		if (textColor != null) {
			text.setTextColor(textColor);
		}
		ColorStateList subTextColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
		if (subTextColor != null) {
			subText.setTextColor(subTextColor);
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextSize)) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.getDimension(R.styleable.PullToRefresh_ptrHeaderTextSize, 0));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextSize)) {
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.getDimension(R.styleable.PullToRefresh_ptrHeaderSubTextSize, 0));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextStyle)) {
			text.setTypeface(text.getTypeface(), attrs.getInt(R.styleable.PullToRefresh_ptrHeaderTextStyle, 0));
		}
		if (!attrs.getBoolean(R.styleable.PullToRefresh_ptrShowSubText, true)) {
			subText.setVisibility(View.GONE);
		}
		pullLabel = label(attrs, R.styleable.PullToRefresh_ptrPullLabel, R.string.pull_to_refresh_pull_label);
		releaseLabel = label(attrs, R.styleable.PullToRefresh_ptrReleaseLabel, R.string.pull_to_refresh_release_label);
		refreshingLabel = label(attrs, R.styleable.PullToRefresh_ptrRefreshingLabel, R.string.pull_to_refresh_refreshing_label);
		text.setText(pullLabel);

		Drawable image = attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)
				? attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable)
				: context.getResources().getDrawable(getDefaultDrawableResId(), context.getTheme());
		imageView.setImageDrawable(image);
		setDrawable(image);
	}

	private String label(TypedArray attrs, int index, int defaultResId) {
		String label = attrs.getString(index);
		return label != null ? label : getContext().getString(defaultResId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + pulledHeight);
	}

	/**
	 * The full height of the header, which a pull must reach to refresh.
	 */
	public final int getContentSize() {
		if (content.getMeasuredHeight() == 0) {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return Math.max(1, content.getMeasuredHeight());
	}

	/**
	 * Shows the given pulled distance of the header; the label says whether a release would
	 * refresh.
	 */
	public final void pullTo(int distance) {
		int size = getContentSize();
		int pulled = distance >= size ? RELEASE : PULL;
		if (state != pulled) {
			state = pulled;
			if (state == RELEASE) {
				text.setText(releaseLabel);
				onRelease();
			} else {
				text.setText(pullLabel);
				onPrepare();
			}
		}
		setPulledHeight(distance);
		onPull(distance / (float) size);
	}

	/**
	 * Shows the whole header while the listener refreshes.
	 */
	public final void refreshing() {
		state = REFRESHING;
		text.setText(refreshingLabel);
		setPulledHeight(0);
		onRefreshing();
	}

	/**
	 * Puts the header back to its state at rest.
	 */
	public final void reset() {
		state = REST;
		text.setText(pullLabel);
		setPulledHeight(0);
		onReset();
	}

	private void setPulledHeight(int height) {
		if (pulledHeight != height) {
			pulledHeight = height;
			requestLayout();
		}
	}

	/** A pull starts, or goes back under the header's height. */
	protected abstract void onPrepare();

	/** The pull moved; 1.0 is the header's height. */
	protected abstract void onPull(float scaleOfLayout);

	/** The image has been set on imageView. */
	protected abstract void setDrawable(Drawable imageDrawable);

	protected abstract void onRefreshing();

	/** The image shown when the attributes name none. */
	protected abstract int getDefaultDrawableResId();

	protected abstract void onReset();

	/** The pull went past the header's height: releasing now refreshes. */
	protected abstract void onRelease();
}
