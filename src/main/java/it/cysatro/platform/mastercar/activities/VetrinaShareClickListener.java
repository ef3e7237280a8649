package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.R;

final class VetrinaShareClickListener implements View.OnClickListener {

  private final Vetrina_t1_detail activity;

  VetrinaShareClickListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  public final void onClick(View paramView) {
    if (this.activity.imageSaved) {
      Intent localIntent = new Intent("android.intent.action.SEND");
      localIntent.setType("image/*");
      // The caption is fb_share_vetrina joined directly to app_name, followed by the title,
      // description and fb_share_price_vetrina label, each after a blank line.
      StringBuilder localStringBuilder1 = new StringBuilder();
      StringBuilder localStringBuilder2 = localStringBuilder1.append(this.activity.getResources()
          .getString(R.string.fb_share_vetrina));
      Resources localResources = this.activity.getResources();
      CharSequence localCharSequence1 = localResources.getString(R.string.app_name);
      StringBuilder localStringBuilder3 = localStringBuilder2.append(localCharSequence1).append(
          "\n\n");
      StringBuilder localStringBuilder4 = localStringBuilder3.append(this.activity.productItem.getTitle()).append(
          "\n\n");
      StringBuilder localStringBuilder5 = localStringBuilder4.append(this.activity.productItem.getDescription()).append(
          "\n\n");
      String str1 = this.activity.getResources().getString(R.string.fb_share_price_vetrina);
      StringBuilder localStringBuilder6 = localStringBuilder5.append(str1);
      // The price is appended as getPrice() returns it, followed by a space and the euro sign;
      // e.g. label "Price: " with price 19.90 gives "Price: 19.90 €".
      StringBuilder localStringBuilder7 = localStringBuilder6.append(this.activity.productItem.getPrice()).append(" \u20ac");
      String str3 = localStringBuilder7.toString();
      localIntent.putExtra("android.intent.extra.TEXT", str3);
      // savedImage goes under EXTRA_STREAM as a file-scheme Uri.
      Uri localUri = Uri.fromFile(this.activity.savedImage);
      localIntent.putExtra("android.intent.extra.STREAM", localUri);
      Intent localIntent1 = localIntent;
      String str4 = this.activity.getResources().getString(R.string.app_share_chooser);
      Intent localIntent2 = Intent.createChooser(localIntent1, str4);
      this.activity.startActivity(localIntent2);
    }
  }
}
