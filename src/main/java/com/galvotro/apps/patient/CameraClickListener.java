/*
 * Logs a camera-start event, labelled with the attacher's camera screen name followed by
 * "_startCamera", and then asks the attacher to take a photo, so the event is logged before
 * capture begins.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class CameraClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    CameraClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, attacher.cameraScreenName + "_startCamera"
                            , attacher.androidId, 0);
        attacher.takePhoto();
    }
}
