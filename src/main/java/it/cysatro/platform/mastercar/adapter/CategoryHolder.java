package it.cysatro.platform.mastercar.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class CategoryHolder.
 */
final class CategoryHolder {
	/** The container. */
	public LinearLayout container;
	/** The icon. */
	public ImageView icon;
	/** The pin. */
	public ImageView pin;
	/** The title. */
	public TextView title;

	/**
	 * Instantiates a new category holder.
	 */
	private CategoryHolder() {
	}

	/**
	 * Package-level access to the private constructor; the argument is ignored.
	 */
	CategoryHolder(byte marker) {
		// This delegates to the private constructor. Callers pass (byte) 0, and the value is never
		// read.
		this();
	}
}
