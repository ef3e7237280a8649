/*
 * Opens a share chooser, titled app_share_chooser, carrying the saved news image and a text
 * caption; while imageSaved is false a click does nothing, because there is no file to attach.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.R;

final class NewsShareClickListener implements View.OnClickListener {
	private final News_t2_detail activity;

	NewsShareClickListener(News_t2_detail paramNews_t2_detail)
	{
		this.activity = paramNews_t2_detail;
	}

	public final void onClick(View paramView)
	{
		if (this.activity.imageSaved) {
			Intent localIntent = new Intent("android.intent.action.SEND");
			localIntent.setType("image/*");
			// The caption is fb_share_news followed directly by app_name, a blank line, then the
			// news description; e.g. prefix "Shared from ", name "App" and description "Sale" give
			// "Shared from App\n\nSale".
			StringBuilder localStringBuilder1 = new StringBuilder();
			StringBuilder localStringBuilder2 = localStringBuilder1.append(this.activity.getResources().getString(R.string.fb_share_news));
			CharSequence localCharSequence = this.activity.getResources().getString(R.string.app_name);
			StringBuilder localStringBuilder3 = localStringBuilder2.append(localCharSequence).append("\n\n");
			StringBuilder localStringBuilder4 = localStringBuilder3.append(this.activity.newsItem.getDescription());
			String str2 = localStringBuilder4.toString();
			localIntent.putExtra("android.intent.extra.TEXT", str2);
			// The image is attached under EXTRA_STREAM as a file-scheme Uri of savedImageFile.
			Uri localUri = Uri.fromFile(this.activity.savedImageFile);
			localIntent.putExtra("android.intent.extra.STREAM", localUri);
			Intent localIntent1 = localIntent;
			String str3 = this.activity.getResources().getString(R.string.app_share_chooser);
			Intent localIntent2 = Intent.createChooser(localIntent1, str3);
			this.activity.startActivity(localIntent2);
		}
	}
}
