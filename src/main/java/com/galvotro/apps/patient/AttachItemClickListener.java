/*
 * Forwards a tapped list row to the file attacher, passing only the row position to
 * openAttachment; the parent, view and id arguments are not used.
 */
package com.galvotro.apps.patient;

import android.view.View;
import android.widget.AdapterView;

final class AttachItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FileAttacher attacher;

    AttachItemClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        attacher.openAttachment(position);
    }
}
