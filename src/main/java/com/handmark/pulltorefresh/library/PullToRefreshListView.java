package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.layouts.LoadingLayout;
import com.handmark.pulltorefresh.library.layouts.RotateLoadingLayout;

import it.cysatro.platform.mastercar.R;

/**
 * A list whose first row is the loading header, so the adapter's items start at position 1.
 * Pulling the list down at its top refreshes; i() ends the refresh.
 */
public class PullToRefreshListView extends ListView {

	private final PullGesture gesture;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		LoadingLayout header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		gesture = new PullGesture(header, a);
		a.recycle();
		addHeaderView(header, null, false);
	}

	public final void setOnRefreshListener(l listener) {
		gesture.setListener(listener);
	}

	/**
	 * Ends refreshing: the image stops and the header goes back.
	 */
	public final void i() {
		gesture.end();
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean pullTouch(MotionEvent event) {
		boolean wasPulling = gesture.isPulling();
		if (!gesture.onTouch(event, isAtTop())) {
			return false;
		}
		if (!wasPulling && gesture.isPulling()) {
			// The list stops tracking the touch (no scroll, no click) once the pull has it.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pullTouch(event) || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pullTouch(event) || super.onTouchEvent(event);
	}
}
