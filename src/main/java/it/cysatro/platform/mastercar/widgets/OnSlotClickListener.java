/*
 * Callback that receives the index of the tapped popup slot.
 */
package it.cysatro.platform.mastercar.widgets;

public interface OnSlotClickListener
{
  void onSlotClick(int index);
}
