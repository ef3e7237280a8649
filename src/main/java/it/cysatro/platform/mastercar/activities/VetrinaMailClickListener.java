/*
 * Click listener for the product detail screen that starts an email to the shop's contact address.
 * It builds a SEND intent that carries only the recipient and wraps it in a chooser titled
 * app_mail_chooser. A long toast is shown when no app can take the intent.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.config.AppConfig;

final class VetrinaMailClickListener implements View.OnClickListener {

  private final Vetrina_t1_detail activity;

  VetrinaMailClickListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  public final void onClick(View paramView) {
    // Set the destination mail
    String str = AppConfig.contactEmail;
    Intent sendIntent = new Intent("android.intent.action.SEND");
    // The message/rfc822 type limits the chooser to apps that handle email.
    sendIntent.setType("message/rfc822");
    // EXTRA_EMAIL takes a String array; only the recipient is set, with no subject or body.
    sendIntent.putExtra("android.intent.extra.EMAIL", new String[] { str });
    try {
      Intent localIntent = sendIntent;
      String text = this.activity.getResources().getString(R.string.app_mail_chooser);
      Intent intentChooser = Intent.createChooser(localIntent, text);
      // startActivity throws ActivityNotFoundException when nothing can handle the intent, and the
      // catch turns that into a message.
      this.activity.startActivity(intentChooser);
    } catch (ActivityNotFoundException localActivityNotFoundException) {
      Context localContext = this.activity.getApplicationContext();
      Resources localResources = this.activity.getResources();
      CharSequence localCharSequence3 = localResources.getString(R.string.no_mail_app_supported);
      Toast.makeText(localContext, localCharSequence3, Toast.LENGTH_LONG).show();
    }
  }
}
