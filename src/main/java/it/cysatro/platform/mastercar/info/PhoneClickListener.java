/*
 * Opens the phone dialer prefilled with the fragment's phone number, and shows a short toast when
 * no app handles dialing.
 */
package it.cysatro.platform.mastercar.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

final class PhoneClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  PhoneClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View callBtn)
  {
    try
    {
      String phone = this.owner.phoneNumber;
      // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no call
      // permission is needed.
      Intent call = new Intent("android.intent.action.DIAL");
      // The number is appended to a tel: scheme, so 0612345678 becomes tel:0612345678. A null
      // field gives tel:null.
      call.setData(Uri.parse("tel:" + phone));
      this.owner.startActivity(call);
    }
    catch (ActivityNotFoundException e)
    {
      Toast toast = Toast.makeText(this.owner.context.getApplicationContext(), this.owner.getResources().getString(R.string.no_call_supported), Toast.LENGTH_SHORT);
      toast.show();
    }
  }
}
