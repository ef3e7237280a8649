package it.cysatro.platform.mastercar.widgets;

public abstract interface OnSlotClickListener
{
  /**
   * index is the slot's position in the popup's slot container.
   */
  public abstract void onSlotClick(int index);
}
