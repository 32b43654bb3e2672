/*
 * Logs a video-start event named from the attacher's camera screen name plus "_startVideo", then
 * asks the attacher to record a video.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class VideoClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    VideoClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, attacher.cameraScreenName + "_startVideo"
                , attacher.androidId, 0);
        attacher.recordVideo();
    }
}
