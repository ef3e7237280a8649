/*
 * Opens News_t2_detail for the tapped row, passing the chosen News as the news_item extra.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.cysatro.platform.mastercar.activities.News_t2_detail;
import it.cysatro.platform.mastercar.model.News;

/**
 * Manages item selection inside the ListView.
 * 
 * 
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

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
    NewsItemClickListener(final NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // The list position is one ahead of the adapter index, so tapping the first news row gives
        // position 1 and reads getNewsAt(0).
        final News news = owner.newsAdapter.getNewsAt(position - 1);
        Intent launchDetail = new Intent(owner.context
                .getApplicationContext(), News_t2_detail.class);
        launchDetail.putExtra("news_item", news);
        owner.startActivity(launchDetail);

    }

}
