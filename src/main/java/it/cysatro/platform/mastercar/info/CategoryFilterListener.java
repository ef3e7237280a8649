/*
 * Applies the category chosen in the popup to the product grid. It filters the adapter by the
 * slot's title, closes the popup, unselects the filter button and shows the choice in the
 * action-bar label.
 */
package it.cysatro.platform.mastercar.info;

import android.annotation.SuppressLint;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.widgets.OnSlotClickListener;

final class CategoryFilterListener
  implements OnSlotClickListener
{
  final ProductListFragment owner;
  
  CategoryFilterListener(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  @SuppressLint({"DefaultLocale"})
  public final void onSlotClick(int slotID)
  {
    this.owner.adapter.resetItems();
    switch (slotID)
    {
    // Slot 0 is the "all" entry that ProductListFragment adds first. An empty filter string lifts
    // the category filter, and the label shows the all_item text.
    case 0: 
      this.owner.adapter.getFilter().filter("");
      this.owner.popup.dismiss();
      
      this.owner.filterButton.setSelected(false);
      this.owner.selectedFilterText.setText(this.owner.getResources().getString(R.string.all_item));
      break;
    default: 
      // Other slots are categories numbered from 1 in first-seen order. For example, with
      // categories A then B, slot 2 filters by "B", and the label shows it in upper case.
      this.owner.adapter.getFilter().filter(this.owner.popup.getSlot(slotID).title);
      this.owner.popup.dismiss();
      
      this.owner.filterButton.setSelected(false);
      this.owner.selectedFilterText.setText(this.owner.popup.getSlot(slotID).title.toUpperCase());
    }
  }
}
