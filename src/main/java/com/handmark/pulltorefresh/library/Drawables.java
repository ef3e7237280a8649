package com.handmark.pulltorefresh.library;

import it.cysatro.platform.mastercar.R;

/**
 * Default images of the loading layouts.
 */
public final class Drawables {

	public static final int default_ptr_rotate = R.drawable.default_ptr_rotate;

	private Drawables() {
	}
}
