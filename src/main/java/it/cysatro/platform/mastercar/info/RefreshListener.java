package it.cysatro.platform.mastercar.info;

import com.handmark.pulltorefresh.library.l;

/**
 * Pull-to-refresh handler. It reloads only when online.
 */
final class RefreshListener
  implements l
{
  final ProductListFragment owner;
  
  RefreshListener(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  @Override
  public final void a()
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
      // Offline: nothing is fetched.
      this.owner.gridView.i();
    }
  }
}
