/*
 * Logs a "_startImage" analytics event and then lets AppLinks.pickImage start image selection for
 * the attacher.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class ImageClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    ImageClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, "_startImage", attacher.androidId, 0);
        AppLinks.pickImage(attacher);
    }
}
