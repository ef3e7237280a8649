/*
 * Toggles the category popup from the action-bar filter button, using the button's selected state
 * as the record of whether the popup is open.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;

final class FilterButtonClickListener
  implements View.OnClickListener
{
  final ProductListFragment owner;
  
  FilterButtonClickListener(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View v)
  {
    // CategoryFilterListener and RefreshListener also clear the selected state when they dismiss
    // the popup, which keeps the flag and the popup in step.
    if (this.owner.filterButton.isSelected())
    {
      this.owner.filterButton.setSelected(false);
      this.owner.popup.dismiss();
    }
    else
    {
      this.owner.filterButton.setSelected(true);
      this.owner.popup.show(this.owner.filterButton);
    }
  }
}
