package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class FileClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    FileClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, "_startFile", attacher.androidId, 0);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        // Request code 1 is what the attacher's result handling receives for this file pick. The
        // result returns to the attacher activity.
        attacher.startActivityForResult(Intent.
                createChooser(i, "Find(Explore) file using: "), 1);
    }
}
