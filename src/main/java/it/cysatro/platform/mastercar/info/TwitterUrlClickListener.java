/*
 * Click listener that opens the address held in ShopInfoFragment.twitterUrl in a browser or a
 * matching app.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TwitterUrlClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  TwitterUrlClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View twitter)
  {
    String twitterpage = this.owner.twitterUrl;
    if ((!twitterpage.startsWith("https://")) && (!twitterpage.startsWith("http://"))) {
      twitterpage = "http://" + twitterpage;
    }
    Intent browser = new Intent("android.intent.action.VIEW", Uri.parse(twitterpage));
    this.owner.startActivity(browser);
  }
}
