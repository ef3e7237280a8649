package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.R;

final class DefaultWebsiteClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  DefaultWebsiteClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View view)
  {
    String site = this.owner.getResources().getString(R.string.def_site);
    if ((!site.startsWith("https://")) && (!site.startsWith("http://"))) {
      site = "http://" + site;
    }
    // The action string is the value of Intent.ACTION_VIEW.
    Intent browser = new Intent("android.intent.action.VIEW", Uri.parse(site));
    this.owner.startActivity(browser);
  }
}
