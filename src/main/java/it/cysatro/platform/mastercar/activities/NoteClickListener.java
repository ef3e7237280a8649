/*
 * Click listener that opens a SediItem's note as a web address and adds a scheme when the note has
 * none.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.model.SediItem;

/**
 * The note row sits among the contact rows, styled as an external link: opens the item's note
 * as a web address.
 */
final class NoteClickListener implements View.OnClickListener {

    // variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    /**
     * The item is fixed at construction, so each note row needs its own listener.
     */
    private final SediItem item;

    // constructors --------------------------------------------------------------------------------
    NoteClickListener(Sedi_t1_detail _activity, SediItem _item) {
        activity = _activity;
        this.item = _item;
    }

    // overrides -----------------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
        String link = item.getNote();
        if (!link.startsWith("https://") && !link.startsWith("http://")) {
            link = "http://" + link;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
