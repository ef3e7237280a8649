package it.cysatro.platform.mastercar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Class NewsHolder.
 */
final class NewsHolder {
	/** The date. */
	public TextView date;
	/** The description. */
	public TextView description;
	/** The preview. */
	public ImageView preview;
	/** The title. */
	public TextView title;

	/**
	 * Instantiates a new news holder.
	 */
	private NewsHolder() {
	}

	/**
	 * Package-level access to the private constructor; the argument is ignored.
	 */
	NewsHolder(byte marker) {
		// This delegates to the private constructor. Callers pass (byte) 0, and the value is never
		// read.
		this();
	}
}
