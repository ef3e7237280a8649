/*
 * Handles the pull-to-refresh gesture on the product grid. When connected, it clears the filter
 * label, button state and popup and starts a new ProductLoadTask, whose onPostExecute ends the
 * refresh. Offline, it ends the refresh animation at once.
 */
package it.cysatro.platform.mastercar.info;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener
  implements PullToRefreshBase.OnRefreshListener<GridView>
{
  final ProductListFragment owner;
  
  RefreshListener(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  @Override
  public final void onRefresh(PullToRefreshBase<GridView> refreshView)
  {
    if (this.owner.networkChecker.isConnected())
    {
      // Categories are cleared here and again by parseProducts. After a not-modified or error
      // result they stay empty.
      this.owner.adapter.resetItems();
      this.owner.selectedFilterText.setText("");
      this.owner.filterButton.setSelected(false);
      this.owner.popup.dismiss();
      this.owner.categories.clear();
      this.owner.startProductLoad();
    }
    else
    {
      this.owner.gridView.onRefreshComplete();
    }
  }
}
