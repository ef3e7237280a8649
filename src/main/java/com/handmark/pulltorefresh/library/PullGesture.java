package com.handmark.pulltorefresh.library;

import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.handmark.pulltorefresh.library.layouts.LoadingLayout;

import it.cysatro.platform.mastercar.R;

/**
 * The pull shared by the list and the grid: a drag down that starts with the view at its top
 * stretches the header by the finger's travel; released at the header's height or more it
 * refreshes (the listener's a(), once), released short of it the header goes back.
 */
final class PullGesture {

	private final LoadingLayout header;

	private final int touchSlop;

	private final boolean enabled;

	private final boolean scrollingWhileRefreshing;

	private l listener;

	private float startY;

	private boolean pulling;

	private boolean refreshing;

	PullGesture(LoadingLayout header, TypedArray attrs) {
		this.header = header;
		touchSlop = ViewConfiguration.get(header.getContext()).getScaledTouchSlop();
		enabled = attrs.getBoolean(R.styleable.PullToRefresh_ptrPullEnabled, true);
		scrollingWhileRefreshing = attrs.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, true);
	}

	void setListener(l listener) {
		this.listener = listener;
	}

	boolean isPulling() {
		return pulling;
	}

	/**
	 * Follows one touch event. Returns true when the event is the pull's, so the view must not
	 * handle it itself.
	 */
	boolean onTouch(MotionEvent event, boolean atTop) {
		if (!enabled) {
			return false;
		}
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return move(event.getY(), atTop);
		case MotionEvent.ACTION_UP:
			if (!pulling) {
				return false;
			}
			move(event.getY(), atTop);
			pulling = false;
			if (Math.round(event.getY() - startY) >= header.getContentSize()) {
				refreshing = true;
				header.refreshing();
				if (listener != null) {
					listener.a();
				}
			} else {
				header.reset();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			header.reset();
			return true;
		default:
			return pulling;
		}
	}

	private boolean move(float y, boolean atTop) {
		int distance = Math.round(y - startY);
		if (!pulling) {
			if (!atTop) {
				// The pull counts from where the view reaches its top.
				startY = y;
				return false;
			}
			if (distance <= touchSlop) {
				return false;
			}
			pulling = true;
		}
		header.pullTo(Math.max(0, distance));
		return true;
	}

	/**
	 * Ends a refresh (or a pull) and puts the header back at rest.
	 */
	void end() {
		refreshing = false;
		pulling = false;
		header.reset();
	}
}
