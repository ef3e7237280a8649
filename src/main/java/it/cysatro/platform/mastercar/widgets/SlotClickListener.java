/*
 * Row click handler that passes the captured item's index to the popup's slotClickListener, which
 * must be set before any row is tapped.
 */
package it.cysatro.platform.mastercar.widgets;

import android.view.View;

final class SlotClickListener implements View.OnClickListener
{
  private final CategoryItem slot;
  final PersonalizedPopup outer;
  
  SlotClickListener(PersonalizedPopup outer, CategoryItem item) {
    this.outer = outer;
    this.slot = item;
  }

  @Override
  public final void onClick(View view) {
    this.outer.slotClickListener.onSlotClick(slot.index);
  }
}
