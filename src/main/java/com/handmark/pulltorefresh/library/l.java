package com.handmark.pulltorefresh.library;

/**
 * Refresh listener of the pull-to-refresh views.
 */
public interface l {

	/**
	 * Called once when a pull is released past the header's height. The view stays refreshing
	 * until its i() is called.
	 */
	void a();
}
