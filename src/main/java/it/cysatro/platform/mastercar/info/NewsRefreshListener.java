package it.cysatro.platform.mastercar.info;

/**
 * Manages news retrieval through a pull-to-refresh gesture.
 * 
 * 
 */
final class NewsRefreshListener implements com.handmark.pulltorefresh.library.l {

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
    public void a() {
        // When offline, no fetch starts. listView.i() is called instead, just as NewsFetchTask
        // calls it after a fetch.
        if (owner.networkChecker.isConnected()) {
            owner.fetchNews();
        } else {
            owner.listView.i();
        }
    }

}
