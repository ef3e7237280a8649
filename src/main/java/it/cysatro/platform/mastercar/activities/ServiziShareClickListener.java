package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.R;

final class ServiziShareClickListener implements View.OnClickListener {

  private final Servizi_t2_detail activity;

  ServiziShareClickListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  public final void onClick(View paramView) {
    // Clicks do nothing while imageSaved is false, because the intent attaches savedImage.
    if (!this.activity.imageSaved) return;
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("image/*");
    // Caption layout is fb_share_servizio joined directly to app_name, a blank line, the title, a
    // blank line, then the description; e.g. prefix "From ", name "App", title "Wash" and
    // description "Full" give "From App\n\nWash\n\nFull".
    StringBuilder localStringBuilder1 = new StringBuilder();
    StringBuilder localStringBuilder2 = localStringBuilder1.append(this.activity.getResources().getString(
        R.string.fb_share_servizio));
    Resources localResources = this.activity.getResources();
    CharSequence localCharSequence1 = localResources.getString(R.string.app_name);
    StringBuilder localStringBuilder3 = localStringBuilder2.append(localCharSequence1).append(
        "\n\n");
    StringBuilder localStringBuilder4 = localStringBuilder3.append(this.activity.serviceItem.getTitle()).append(
        "\n\n");
    StringBuilder localStringBuilder5 = localStringBuilder4.append(this.activity.serviceItem.getDescription());
    String str = localStringBuilder5.toString();
    localIntent.putExtra("android.intent.extra.TEXT", str);
    // savedImage is attached as a file-scheme Uri under EXTRA_STREAM, so the file must still exist
    // when the receiving app reads it.
    Uri localUri = Uri.fromFile(this.activity.savedImage);
    localIntent.putExtra("android.intent.extra.STREAM", localUri);
    Intent localIntent1 = localIntent;
    String str1 = this.activity.getResources().getString(R.string.app_share_chooser);
    Intent localIntent2 = Intent.createChooser(localIntent1, str1);
    this.activity.startActivity(localIntent2);
  }
}
