package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.layouts.LoadingLayout;
import com.handmark.pulltorefresh.library.layouts.RotateLoadingLayout;

import it.cysatro.platform.mastercar.R;

/**
 * A grid under the loading header. A grid has no header rows, so the header sits above it and
 * the adapter's items keep their positions. Pulling the grid down at its top refreshes; i() ends
 * the refresh.
 */
public class PullToRefreshGridView extends LinearLayout {

	private final GridView gridView;

	private final PullGesture gesture;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The grid takes the layout's attributes (columns, spacing, padding...), the frame keeps
		// only its id and background.
		setPadding(0, 0, 0, 0);
		gridView = new GridView(context, attrs);
		gridView.setId(View.NO_ID);
		gridView.setBackground(null);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		LoadingLayout header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		gesture = new PullGesture(header, a);
		a.recycle();
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public final void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		gridView.setOnScrollListener(listener);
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
		return gridView.getFirstVisiblePosition() == 0
				&& (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gesture.onTouch(event, isAtTop());
	}

	/**
	 * Gets the pull once intercepted, and every touch that starts on the header, so a pull can
	 * start there too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gesture.onTouch(event, isAtTop());
		return true;
	}
}
