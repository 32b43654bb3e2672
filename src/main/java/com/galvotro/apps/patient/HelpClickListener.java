/*
 * Logs a help-start event named from the static FileAttacher.screenName plus "_startHelp", then
 * has the attacher run showCameraError.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class HelpClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    HelpClickListener(FileAttacher fileattacher) {
        super();
        attacher = fileattacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, FileAttacher.screenName + "_startHelp"
                            , attacher.androidId, 0);
        attacher.showCameraError();
    }
}
