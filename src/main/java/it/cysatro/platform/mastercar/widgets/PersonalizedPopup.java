/*
 * Manages a dropdown popup listing titled slot rows inside a scroll view inflated once in the
 * constructor. updateSlot either retitles the row at an item's index or, if no row is there,
 * inflates one, inserts it at that index and wires a SlotClickListener. That listener reports the
 * index through the public slotClickListener field. getSlot reads a row back as a CategoryItem,
 * while show and dismiss act only when the popup is hidden or showing.
 */
package it.cysatro.platform.mastercar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;

@SuppressLint("InflateParams")
public final class PersonalizedPopup
{
  private Context context;
  private LayoutInflater layoutInflater;
  private PopupWindow popupWindow;
  private ScrollView scrollView;
  private LinearLayout slotContainer;
  public OnSlotClickListener slotClickListener;

  public PersonalizedPopup(Context context) {
	  this.context = context;
    popupWindow = new PopupWindow(context);
    // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
    layoutInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    scrollView = ((ScrollView) layoutInflater.inflate(R.layout.personalizzata_popup_view, null));
    slotContainer = ((LinearLayout) scrollView.findViewById(R.id.LinearLayout_personalizzata_popup_view_slots));
  }

  /**
   * The index must name an existing row; as a side effect, the title also gets the shared
   * Splash_t1.font.
   */
  public final CategoryItem getSlot(int index) {
    TextView titleView = (TextView)slotContainer.getChildAt(index).findViewById(R.id.TextView_personalizzata_popup_item_title);
    titleView.setTypeface(Splash_t1.font, Typeface.NORMAL);
    return new CategoryItem(index, titleView.getText().toString(), false);
  }

  public final void dismiss() {
    if (popupWindow.isShowing())
      popupWindow.dismiss();
  }

  public final void show(View view) {
    if (!this.popupWindow.isShowing()) {
      popupWindow.setWidth((int)context.getResources().getDimension(R.dimen.pop_up_width));
      // -2 is WRAP_CONTENT, so the height follows the rows.
      popupWindow.setHeight(-2);
      popupWindow.setContentView(this.scrollView);
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      scrollView.measure(this.slotContainer.getWidth(), this.slotContainer.getWidth());
      popupWindow.showAsDropDown(view);
    }
  }

  public final void updateSlot(CategoryItem item) {
    // getChildAt gives null past the last row, so this throws and the catch runs; e.g. with two
    // rows, index 2 lands there and becomes the third row.
    try {
      ((TextView)slotContainer.getChildAt(item.index).findViewById(R.id.TextView_personalizzata_popup_item_title)).setText(item.title);
      return;
    }
    catch (Exception e) {
      // No slot at this position yet: create it
      RelativeLayout itemLayout = (RelativeLayout)layoutInflater.inflate(R.layout.personalizzata_popup_item, null);
      ((TextView)itemLayout.findViewById(R.id.TextView_personalizzata_popup_item_title)).setText(item.title);
      slotContainer.addView(itemLayout, item.index);
      itemLayout.setOnClickListener(new SlotClickListener(this, item));
    }
  }
}
