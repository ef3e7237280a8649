package it.cysatro.platform.mastercar.info;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.adapter.NewsAdapter;
import it.cysatro.platform.mastercar.model.News;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News section access handler.
 * 
 * 
 */
public final class NewsFragment extends Fragment {

    /**
     * The cached news file.
     */
    private File newsFile;

    /**
     * The cached validation token file.
     */
    File validationFile;

    /**
     * The list view where news are displayed.
     */
    PullToRefreshListView listView;

    /**
     * The adapter that populates the ListView.
     */
    NewsAdapter newsAdapter;

    /**
     * The List structure for managing news info.
     */
    List newsItems = new ArrayList();
    /** Filled by downloadNews off the UI thread; NewsFetchTask moves it into newsItems. */
    List loadedNews = new ArrayList();

    /**
     * The view displayed when news list is empty.
     */
    TextView noElementsView;

    /**
     * The view that displays the last news update date.
     */
    TextView lastUpdateView;

    /**
     * The ProgressBar displayed when news retrieval is on going.
     */
    ProgressBar progressView;

    /**
     * Overlay bottom in news activity.
     */
    ImageView overlayView;

    /**
     * Checker of network connection.
     */
    ConnectivityChecker networkChecker;

    /**
     * The caching system.
     */
    FileCache cacheStorage;

    /**
     * Date formatter.
     */
    SimpleDateFormat dateFormatter;

    /**
     * Internal validation token used for avoiding not required news retrieval.
     */
    String validationToken;

    /**
     * Raw news response.
     */
    String newsResponse;

    /**
     * News title.
     */
    String newsTitle;

    /**
     * News identification code.
     */
    String newsId;

    /**
     * News description.
     */
    String newsDescription;

    /**
     * News cover image url.
     */
    String coverUrl;

    /**
     * News cover thumbnail url.
     */
    String coverPreviewUrl;

    /**
     * News original creation date.
     */
    String newsDate;

    /**
     * News external link.
     */
    String externalLink;

    /**
     * Whether image loading is paused while the list scrolls.
     */
    boolean pauseOnScroll = true;

    /**
     * Whether image loading is paused while the list flings.
     */
    boolean pauseOnFling = true;
    /**
     * Activity context.
     */
    Context context;

    /**
     * The HTTP client for news.
     */
    ApiClient apiClient = new ApiClient();

    /**
     * The Task managing news retrieval.
     */
    NewsFetchTask fetchTask;

    /**
     * News raw data.
     */
    JSONArray newsArray = null;

    /**
     * Result of the last download: 1 error, 2 empty list, 3 news loaded,
     * 4 not modified.
     */
    int loadState;
    /**
     * Fragments need a public no-argument constructor so the system can re-create them. context is
     * then taken from the activity in onCreateView.
     */
    public NewsFragment() {
        
	}
    /**
     * This context supplies every file path, network helper and resource lookup in this fragment.
     */
    public NewsFragment(Context ctx) {
        context = ctx;
    }

    /**
     * Retrieves news and fills the ListView.
     */
    final void fetchNews() {
        // Each call starts a new task. fetchTask keeps only the latest, which is the one onPause() may
        // cancel. The single empty string is never read by doInBackground.
        fetchTask = new NewsFetchTask(this);
        fetchTask.execute(new String[] { "" });
    }

    /**
     * Retrieves the news from the local file.
     */
    private void loadNewsFromCache() {
        // A null read, or the markers "sezione_vuota" or "errore" in any letter case, shows the
        // empty view instead of parsing.
        newsResponse = cacheStorage.read(newsFile);
        if ((newsResponse != null)
            && !newsResponse
                    .equalsIgnoreCase("sezione_vuota")
            && !newsResponse.equalsIgnoreCase("errore")) {
            try {
                newsArray = new JSONArray(newsResponse);
                if (newsArray != null) {
                    // A view created again on the same fragment shows the cache once, not twice.
                    newsItems.clear();
                    // Every entry must have all seven keys. getString throws JSONException on a
                    // missing one, which stops the loop but keeps the items already added.
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject c = newsArray
                                .getJSONObject(i);
                        newsId = c.getString("id");
                        newsTitle = c.getString("title");
                        newsDescription = c
                                .getString("description");
                        coverUrl = c.getString("cover_url");
                        coverPreviewUrl = c
                                .getString("cover_preview_url");
                        newsDate = c.getString("date");
                        externalLink = c
                                .getString("external_link");
                        News news = new News(newsId,
                                newsTitle, newsDescription,
                                coverUrl, coverPreviewUrl,
                                newsDate, externalLink);
                        newsItems.add(i, news);
                    }
                    // The overlay is shown only after the list has been filled from the cache.
                    overlayView.setVisibility(View.VISIBLE);

                } else {
                    Log.d("gallery_list : ", "null");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            noElementsView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Retrieves the News info from the server and manages the status of the
     * request.
     */
    public void downloadNews() {
        apiClient.reset();
        ArrayList params = new ArrayList();
        // The stored validation token goes with the request. The reply is either the news JSON or
        // one of the marker strings handled below.
        newsResponse = apiClient.request(
                "http://www.vendor.example/api/v1/YOUR_APP_ID/infos",
                "GET", params, validationToken);
        // A null reply or "not-modified" in any case gives state 4 and leaves newsItems untouched.
        if ((newsResponse == null)
                || newsResponse.equalsIgnoreCase("not-modified")) {
            loadState = 4;
        } else if ((newsResponse == null)
                || newsResponse.equalsIgnoreCase("errore")) {
            // The "errore" marker gives state 1.
            loadState = 1;
        } else if (newsResponse.length() > 3) {
            // Only replies longer than 3 characters are parsed. Shorter ones, such as "[]" with
            // length 2, count as an empty list (state 2).
            try {
                newsArray = new JSONArray(newsResponse);
                if (newsArray != null) {
                    // A new list is filled, so a refresh replaces the items instead of adding to
                    // them; the shown list changes only on the UI thread.
                    loadedNews = new ArrayList();
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject c = newsArray
                                .getJSONObject(i);
                        newsId = c.getString("id");
                        newsTitle = c.getString("title");
                        newsDescription = c
                                .getString("description");
                        coverUrl = c.getString("cover_url");
                        coverPreviewUrl = c
                                .getString("cover_preview_url");
                        newsDate = c.getString("date");
                        externalLink = c
                                .getString("external_link");
                        News news = new News(newsId,
                                newsTitle, newsDescription,
                                coverUrl, coverPreviewUrl,
                                newsDate, externalLink);
                        loadedNews.add(i, news);
                    }
                    loadState = 3;

                } else {
                    Log.d("gallery_LIST : ", "null");
                    loadState = 1;
                }

            } catch (JSONException e) {
                // A parse error leaves newsItems as they were, and the state is 1.
                e.printStackTrace();
                loadState = 1;
            }
        } else {
            loadState = 2;
            // State 2 also empties the list (in NewsFetchTask), so the adapter shows no rows
            // after notifyDataSetChanged.
        }
    }

    /**
     * Inflates the news list and the views, set object listeners.
     * 
     * @return The complete news list UI
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // A fragment re-created by the system with the no-argument constructor takes its activity.
        if (context == null) {
            context = getActivity();
        }
        networkChecker = new ConnectivityChecker(
                context.getApplicationContext());
        cacheStorage = new FileCache();
        View view = inflater
                .inflate(
                        R.layout.news_personalizzata_t2_activity_master,
                        container, false);

        overlayView = (ImageView) view
                .findViewById(R.id.ImageView_personalizzata_t2_news_master_ombra);
        overlayView.setVisibility(View.GONE);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.PullToRefreshListView_personalizzata_t2_news_master_list);
 // Image loading pauses while the list scrolls or flings, as set by pauseOnScroll and
 // pauseOnFling.
 final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll,
                pauseOnFling);
		listView
                .setOnScrollListener(listener);

        // The adapter shares the newsItems list. Changes to that list appear only after
        // notifyDataSetChanged.
        newsAdapter = new NewsAdapter(newsItems,
                context.getApplicationContext());
        listView.setAdapter(newsAdapter);
        listView
                .setOnRefreshListener(new NewsRefreshListener(
                        this));
        listView
                .setOnItemClickListener(new NewsItemClickListener(
                        this));
        // The sub text view is looked up inside the pull-to-refresh view, not in the inflated
        // layout.
        lastUpdateView = (TextView) listView
                .findViewById(R.id.pull_to_refresh_sub_text);
        lastUpdateView.setTypeface(Splash_t1.font, Typeface.NORMAL);
        noElementsView = (TextView) view
                .findViewById(R.id.TextView_personalizzata_t2_news_master_no_elem);
        noElementsView.setTypeface(Splash_t1.font, Typeface.BOLD);
        noElementsView.setVisibility(View.GONE);
        progressView = (ProgressBar) view
                .findViewById(R.id.ProgressBar_personalizzata_t2_news_master_progressBar1);
        progressView.setIndeterminate(true);
        progressView.setVisibility(View.GONE);

        // Cache files live in <filesDir>/<packageName>/news_cache/, the same folder NewsFetchTask
        // writes. If the token file is missing, an empty token is used.
        validationFile = new File(context.getApplicationContext()
                .getFilesDir()
                + "/"
                + context.getApplicationContext().getPackageName()
                + "/news_cache/validation_news.bin");
        if (!validationFile.exists()) {
            validationToken = "";
        } else {
            validationToken = cacheStorage.read(validationFile);
        }
        newsFile = new File(context.getApplicationContext()
                .getFilesDir()
                + "/"
                + context.getApplicationContext().getPackageName()
                + "/news_cache/news.json");
        // With no cache file and no connection, nothing is loaded and the list stays empty.
        if (!newsFile.exists()) {
            if (networkChecker.isConnected()) {
                fetchNews();
            }
        } else {
            if (newsFile.exists()) {
                // Cached news are shown first and then refreshed from the network when a
                // connection is available.
                loadNewsFromCache();
                newsAdapter.notifyDataSetChanged();
                if (networkChecker.isConnected()) {
                    fetchNews();
                }
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        // Only a task in RUNNING state is cancelled. cancel(true) interrupts doInBackground, and
        // onPostExecute is then skipped for that task.
        if ((fetchTask != null)
                && (fetchTask.getStatus() == AsyncTask.Status.RUNNING)) {
            fetchTask.cancel(true);
        }
        // The cache for this package is cleared after the fetch is stopped.
        cacheStorage.clear(context
                .getApplicationContext().getPackageName());
        super.onPause();
    }

}
