/*
 * Runs NewsFragment.downloadNews on a background thread, then on the UI thread updates the owner's
 * list, status views and on-disk news cache according to the loadState that download set.
 * onPreExecute shows the spinner only when the list is empty. For states 1 to 4, onPostExecute
 * hides the spinner and ends the pull-to-refresh animation. Empty and loaded results are written
 * to news.json, with the client's last-modified value in validation_news.bin. The next request
 * sends that value through the validationToken field, which is updated along with the file. An
 * error clears that token and deletes its file.
 */
package it.cysatro.platform.mastercar.info;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Async task for the retrieval of the news.
 * 
 * @see android.os.AsyncTask
 * 
 */
@SuppressLint("SimpleDateFormat")
final class NewsFetchTask extends AsyncTask {

    /**
     * The NewsFragment instance.
     */
    final NewsFragment owner;

    /**
     * Constructor.
     * 
     * @param newsFragment
     *            The NewsFragment instance
     */
    NewsFetchTask(final NewsFragment newsFragment) {
        super();
        owner = newsFragment;

    }

    /**
     * Retrieves the News info list from the server.
     * 
     * @param params
     *            unused
     * @return null
     */
    @Override
    protected Object doInBackground(final Object... params) {
        // downloadNews leaves loadState, newsResponse and loadedNews on the owner; onPostExecute
        // reads them on the UI thread after this returns.
        owner.downloadNews();
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        // Nothing is updated unless owner.isAdded() holds.
        if (owner.isAdded()) {
            // Hidden whatever the outcome, because onPreExecute may have shown it.
            if (owner.progressView.getVisibility() == View.VISIBLE) {
                owner.progressView.setVisibility(View.GONE);
            }

            switch (owner.loadState) {
            // On error the old token is forgotten in memory and on disk, so the next download no
            // longer sends it; rows already shown stay.
            case 1:
                owner.listView.onRefreshComplete();
                owner.validationToken = "";
                owner.validationFile.delete();
                Toast.makeText(owner.context.getApplicationContext(),
                        owner.getResources().getString(R.string.server_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                if (!owner.noElementsView.isShown()) {
                    owner.noElementsView.setVisibility(View.VISIBLE);
                }
                if (owner.overlayView.isShown()) {
                    owner.overlayView.setVisibility(View.GONE);
                }
                // A new formatter in the device's default time zone labels the moment of this
                // refresh in the pull-to-refresh subtitle.
                owner.dateFormatter = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
                owner.dateFormatter.setLenient(false);
                TimeZone tz = TimeZone.getDefault();
                owner.dateFormatter.setTimeZone(tz);
                owner.lastUpdateView.setText(owner.dateFormatter
                        .format(new Date()));
                owner.listView.onRefreshComplete();
                // The empty result is cached as the text "sezione_vuota" in news.json, and then the
                // new validation token is saved.
                owner.cacheStorage.write(
                        "sezione_vuota",
                        owner.context.getApplicationContext().getFilesDir()
                                + "/"
                                + owner.context.getApplicationContext()
                                        .getPackageName() + "/news_cache/",
                        "news.json");
                // Read from the client after the request made in downloadNews, so the saved token
                // matches this response.
                owner.validationToken = owner.apiClient.getLastModified();
                owner.cacheStorage.write(
                        owner.validationToken,
                        owner.context.getApplicationContext().getFilesDir()
                                + "/"
                                + owner.context.getApplicationContext()
                                        .getPackageName() + "/news_cache/",
                        "validation_news.bin");
                // newsItems is the list the adapter was built with, so emptying it and notifying
                // removes every row under the empty-list text.
                owner.newsItems.clear();
                owner.newsAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (owner.noElementsView.isShown()) {
                    owner.noElementsView.setVisibility(View.GONE);
                }
                // Unlike state 2, the overlay is shown here without checking it first.
                owner.overlayView.setVisibility(View.VISIBLE);
                owner.dateFormatter = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
                owner.dateFormatter.setLenient(false);
                TimeZone tz2 = TimeZone.getDefault();
                owner.dateFormatter.setTimeZone(tz2);
                owner.lastUpdateView.setText(owner.dateFormatter
                        .format(new Date()));
                owner.listView.onRefreshComplete();
                // The raw JSON is cached first, so loadNewsFromCache can rebuild the same list
                // offline.
                owner.cacheStorage.write(
                        owner.newsResponse,
                        owner.context.getApplicationContext().getFilesDir()
                                + "/"
                                + owner.context.getApplicationContext()
                                        .getPackageName() + "/news_cache/",
                        "news.json");
                owner.validationToken = owner.apiClient.getLastModified();
                owner.cacheStorage.write(
                        owner.validationToken,
                        owner.context.getApplicationContext().getFilesDir()
                                + "/"
                                + owner.context.getApplicationContext()
                                        .getPackageName() + "/news_cache/",
                        "validation_news.bin");
                // newsItems is changed in place, not reassigned, because the adapter holds that
                // same list object; clearing first keeps a refresh from doubling the rows.
                owner.newsItems.clear();
                owner.newsItems.addAll(owner.loadedNews);
                owner.newsAdapter.notifyDataSetChanged();
                break;

            // Reached when the server reports not-modified or gives no response; no cache file is
            // rewritten.
            case 4:

                owner.listView.onRefreshComplete();

                // Only when nothing was shown before, for example when no cache existed, does the
                // empty-list text appear.
                if (owner.newsItems.isEmpty()) {
                    owner.noElementsView.setVisibility(View.VISIBLE);
                    owner.overlayView.setVisibility(View.GONE);
                }
                break;

            default:
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The spinner is used only while the list has no rows; with cached rows it stays hidden.
        if (owner.newsItems.isEmpty()) {
            owner.noElementsView.setVisibility(View.GONE);
            owner.progressView.setVisibility(View.VISIBLE);
        }
    }

}
