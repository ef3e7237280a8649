/*
 * Opens an email composer addressed to the fragment's contact address, letting the user pick the
 * mail app through a chooser, and shows a short toast when no activity can take the intent.
 */
package it.cysatro.platform.mastercar.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

final class EmailClickListener
  implements View.OnClickListener
{
  final ShopInfoFragment owner;
  
  EmailClickListener(ShopInfoFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onClick(View emailBtn)
  {
    String address = this.owner.contactEmailValue;
    
    Intent mailIntent = new Intent("android.intent.action.SEND");
    // The message/rfc822 type narrows the possible handlers to mail apps.
    mailIntent.setType("message/rfc822");
    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
    mailIntent.putExtra("android.intent.extra.EMAIL", new String[] { address });
    try
    {
      this.owner.startActivity(Intent.createChooser(mailIntent, this.owner.getResources().getString(R.string.app_mail_chooser)));
    }
    catch (ActivityNotFoundException e)
    {
      // Reached when startActivity finds no handler for the chooser intent.
      Toast toast = Toast.makeText(this.owner.context.getApplicationContext(), this.owner.getResources().getString(R.string.no_mail_app_supported), Toast.LENGTH_SHORT);
      toast.show();
    }
  }
}
