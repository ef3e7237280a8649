/*
 * Static helpers that turn a typed place name into at most five geocoder matches, then into one
 * text line per match for display.
 */
package it.cysatro.platform.mastercar.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a typed address into geocoder matches and the matches into display lines.
 */
public final class GeocoderHelper {

	/**
	 * Upper bound passed to getFromLocationName; the geocoder may return fewer.
	 */
	private static final int MAX_RESULTS = 5;

	private GeocoderHelper() {
	}

	/**
	 * Returns the matches for the text, or an empty list when the geocoder fails.
	 */
	public static List<Address> findAddresses(String text, Context context) {
		List<Address> addresses = null;
		try {
			// getFromLocationName is synchronous and may use the network, so this method blocks
			// its caller until the lookup ends.
			addresses = new Geocoder(context).getFromLocationName(text, MAX_RESULTS);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is never null: a failed lookup and a null from the geocoder both give an
		// empty list.
		if (addresses == null) {
			addresses = new ArrayList<Address>();
		}
		return addresses;
	}

	/**
	 * One line per address, its address lines joined by ", "; addresses without lines are left out.
	 */
	public static List<String> getAddressLines(List<Address> addresses) {
		List<String> lines = new ArrayList<String>();
		for (Address address : addresses) {
			StringBuilder line = new StringBuilder();
			// getMaxAddressLineIndex is -1 for an address with no lines, so the loop is skipped;
			// the lines "Via Roma 1" and "Milano" give "Via Roma 1, Milano".
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (i > 0) {
					line.append(", ");
				}
				line.append(address.getAddressLine(i));
			}
			if (line.length() > 0) {
				lines.add(line.toString());
			}
		}
		return lines;
	}
}
