package it.cysatro.platform.mastercar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Class ServicesHolder.
 */
final class ServicesHolder {
	/** The description. */
	public TextView description;
	/** The preview. */
	public ImageView preview;
	/** The title. */
	public TextView title;

	/**
	 * Instantiates a new services holder.
	 */
	private ServicesHolder() {
	}

	/**
	 * Package-level access to the private constructor; the argument is ignored.
	 */
	ServicesHolder(byte marker) {
		// This delegates to the private constructor. Callers pass (byte) 0, and the value is never
		// read.
		this();
	}
}
