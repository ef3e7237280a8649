package it.cysatro.platform.mastercar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;

/**
 * The Class ShowcaseHolder.
 */
final class ShowcaseHolder {
	/** The price. */
	public TextView price;
	/** The preview. */
	public ImageView preview;
	/** The title. */
	public AutoScrollingTextView title;

	/**
	 * Instantiates a new showcase holder.
	 */
	private ShowcaseHolder() {
	}

	/**
	 * Package-level access to the private constructor; the argument is ignored.
	 */
	ShowcaseHolder(byte marker) {
		// This delegates to the private constructor. Callers pass (byte) 0, and the value is never
		// read.
		this();
	}
}
