/*
 * Click listener that opens the Facebook address held in ShopInfoFragment.facebookUrl.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FacebookUrlClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  FacebookUrlClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View calltBtn)
  {
    // Must be non-null, since startsWith is called on it.
    String fbpage = this.owner.facebookUrl;
    if ((!fbpage.startsWith("https://")) && (!fbpage.startsWith("http://"))) {
      fbpage = "http://" + fbpage;
    }
    Intent browser = new Intent("android.intent.action.VIEW", Uri.parse(fbpage));
    this.owner.startActivity(browser);
  }
}
