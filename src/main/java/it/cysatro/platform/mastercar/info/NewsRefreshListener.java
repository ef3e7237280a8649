package it.cysatro.platform.mastercar.info;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Manages news retrieval through a pull-to-refresh gesture.
 * 
 * 
 */
final class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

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
    NewsRefreshListener(final NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, no fetch starts. The refresh is completed instead, just as NewsFetchTask
        // calls it after a fetch.
        if (owner.networkChecker.isConnected()) {
            owner.fetchNews();
        } else {
            owner.listView.onRefreshComplete();
        }
    }

}
