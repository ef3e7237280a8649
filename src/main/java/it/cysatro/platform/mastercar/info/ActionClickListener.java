/*
 * Forwards every click to the owning fragment's static postViewRunnable; the clicked view is
 * ignored, and mapContainer is read from the owner at each click, not when the listener is built.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;

/**
 * Hands clicks to ShopInfoFragment.postViewRunnable, passing the fragment's mapContainer.
 */
final class ActionClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  ActionClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View actionMenu)
  {
    ShopInfoFragment.postViewRunnable(this.owner, this.owner.mapContainer);
  }
}
