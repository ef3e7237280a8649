/*
 * Runs a category download for a VenueListFragment and applies the outcome to the fragment's views
 * and file cache. onPreExecute shows the spinner on the main thread. doInBackground hands all
 * network work to VenueListFragment.downloadCategories. onPostExecute then reads the
 * categoryStatus, categoryJson and categoryApi that call left on the fragment. New or empty
 * results are written to the cache as a body and etag pair, and an error clears the etag so the
 * next run has none stored.
 */
package it.cysatro.platform.mastercar.info;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.util.FileCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Loads categories off the main thread. onPostExecute branches on the categoryStatus left by
 * downloadCategories: 1 error, 2 empty, 3 new data, 4 unchanged.
 */
final class CategoryDownloadTask extends AsyncTask<Object, Void, Object> {

	/**
	 * The task reads and writes the fragment's fields directly, so the task and the fragment share
	 * one state.
	 */
	final VenueListFragment host;

	CategoryDownloadTask(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Runs on a worker thread; the outcome travels through the fragment's fields, not the
		// return value, which is why null is returned.
		VenueListFragment.downloadCategories(host);
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The spinner appears only when no categories are on screen yet.
		if (host.categories.isEmpty()) {
			host.progressBar.setVisibility(View.VISIBLE);
			host.noElementsText.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The fragment may have been detached while the download ran, and getResources would then
		// throw, so nothing is touched unless it is still added.
		if (host.isAdded()) {
			if (host.progressBar.getVisibility() == View.VISIBLE) {
				host.progressBar.setVisibility(View.GONE);
			}

			// Any status other than 1 to 4 only hides the spinner.
			switch (host.categoryStatus) {
			// Unchanged data: neither the cache nor the adapter is touched, and the empty text is
			// shown only if no categories are held.
			case 4:
				host.listView.onRefreshComplete();
				if (host.categories.isEmpty()) {
					host.noElementsText.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				host.listView.onRefreshComplete();
				// On error the stored category etag is dropped and its file deleted, so a later
				// fetch does not rely on it.
				host.categoryEtag = "";
				host.categoryValidationFile.delete();
				Toast.makeText(host.context.getApplicationContext(),
						host.getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (!host.noElementsText.isShown()) {
					host.noElementsText.setVisibility(View.VISIBLE);
				}

				host.dateFormat = new SimpleDateFormat(
						"EEE d MMM , yyyy HH:mm:ss a");
				host.dateFormat.setLenient(false);
				host.dateFormat.setTimeZone(TimeZone.getDefault());
				Date date = new Date();
				host.subText.setText(host.dateFormat.format(date));
				host.listView.onRefreshComplete();

				FileCache fileCache1 = host.fileStorage;
				// An empty result is cached as the literal "sezione_vuota" instead of JSON. Both
				// this file and the etag live under files/<package>/sedi_cache/.
				FileCache.write("sezione_vuota", host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/", "cat.json");

				// The body and the etag are written as a pair, so cat.json and validation_cat.bin
				// describe the same response.
				host.categoryEtag = host.categoryApi.getLastModified();
				FileCache fileCache2 = host.fileStorage;
				FileCache.write(host.categoryEtag, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/",
						"validation_cat.bin");
				// Notifies the adapter so the list redraws from host.categories.
				host.adapter.notifyDataSetChanged();
				break;
			// New data: categoryJson replaces cat.json, and the etag of this response is stored
			// beside it.
			case 3:
				if (host.noElementsText.isShown()) {
					host.noElementsText.setVisibility(View.GONE);
				}
				// The last-updated text uses HH together with a, so the AM/PM marker follows a
				// 24-hour value, e.g. "14:05:09 PM". Day and month names follow the default
				// locale.
				host.dateFormat = new SimpleDateFormat(
						"EEE d MMM , yyyy HH:mm:ss a");
				host.dateFormat.setLenient(false);
				host.dateFormat.setTimeZone(TimeZone.getDefault());
				Date date2 = new Date();
				host.subText.setText(host.dateFormat.format(date2));
				host.listView.onRefreshComplete();

				FileCache fileCache = host.fileStorage;
				FileCache.write(host.categoryJson, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/", "cat.json");
				host.categoryEtag = host.categoryApi.getLastModified();
				FileCache fileCache3 = host.fileStorage;
				FileCache.write(host.categoryEtag, host.context
						.getApplicationContext().getFilesDir()
						+ "/"
						+ host.context.getApplicationContext()
								.getPackageName() + "/sedi_cache/",
						"validation_cat.bin");
				host.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
