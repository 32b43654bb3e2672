/*
 * Logs a "_next" event under the static FileAttacher.screenName, then asks the attacher to finish
 * attaching.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class NextClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    NextClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, FileAttacher.screenName + "_next", attacher.androidId, 0);
        attacher.finishAttaching();
    }
}
