/*
 * Runs VenueListFragment.downloadVenues on a background thread and applies its outcome on the main
 * thread. Before the run it shows the action bar progress, hides the refresh button and disables
 * the drawer toggle; afterwards it reverses these, clears the map and the pending category ids,
 * then acts on host.venueStatus.
 */
package it.cysatro.platform.mastercar.info;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.util.FileCache;

final class SediDownloadTask extends AsyncTask<Object, Void, Object> {

	final VenueListFragment host;

	SediDownloadTask(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		VenueListFragment.downloadVenues(host);
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		host.actionBarProgress
				.setVisibility(View.VISIBLE);
		host.refreshButton.setVisibility(View.INVISIBLE);
		host.drawerToggle.setEnabled(false);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Nothing runs once the fragment is detached; host.getResources() below would throw then.
		if (host.isAdded()) {
			host.actionBarProgress
					.setVisibility(View.INVISIBLE);
			host.refreshButton.setVisibility(View.VISIBLE);
			// Any exception from clearing the map is ignored so the rest of the cleanup still
			// runs.
			try {
				host.googleMap.clear();
			} catch (Exception e) {
			}
			host.pendingList.clear();
			host.drawerToggle.setEnabled(true);

			switch (host.venueStatus) {
			// Status 4 only ends the pull-to-refresh; cached files stay untouched.
			case 4:
				host.listView.onRefreshComplete();
				break;
			case 1:
				// Status 1 drops the stored validator, in memory and on disk, and shows the
				// server-error message.
				host.venueEtag = "";
				host.venueValidationFile.delete();
				Toast.makeText(host.context.getApplicationContext(),
						host.getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			// Cases 3 and 2 only write the body (or "sezione_vuota") and the etag under sedi_cache/;
			// the list and the adapter are not touched.
			case 3:
				FileCache fileCache1 = host.fileStorage;
				FileCache.write(host.venueJson, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/", "sedi.json");
				// The new validator is the API client's last-modified value, stored next to the
				// body.
				host.venueEtag = host.venueApi.getLastModified();
				FileCache fileCache2 = host.fileStorage;
				FileCache.write(host.venueEtag, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/",
						"validation_sedi.bin");
				break;
			case 2:

				FileCache fileCache11 = host.fileStorage;
				FileCache.write("sezione_vuota", host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/", "sedi.json");
				host.venueEtag = host.venueApi.getLastModified();
				FileCache fileCache22 = host.fileStorage;
				FileCache.write(host.venueEtag, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/",
						"validation_sedi.bin");
				break;
			}
		}
	}
}
