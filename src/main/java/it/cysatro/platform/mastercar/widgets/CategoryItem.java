/*
 * Immutable value for one popup slot: its index, the title shown and whether it is selected, all
 * fixed at construction.
 */
package it.cysatro.platform.mastercar.widgets;

/**
 * One slot of PersonalizedPopup: its position in the popup and the title it shows.
 */
public final class CategoryItem
{
  public final int index;
  public final String title;
  public final boolean selected;

  public CategoryItem(int index, String title, boolean selected) {
    this.index = index;
    this.title = title;
    this.selected = selected;
  }
}
