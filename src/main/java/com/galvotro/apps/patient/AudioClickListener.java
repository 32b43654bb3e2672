/*
 * Handles a tap on the audio control by first logging a "_startAudio" analytics event with the
 * attacher's category and device id, then starting voice recording.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class AudioClickListener implements android.view.View.OnClickListener {

    final FileAttacher attacher;

    AudioClickListener(FileAttacher attacher) {
        super();
        this.attacher = attacher;
    }

    @Override
    public final void onClick(View v) {
        attacher.tracker.trackEvent(attacher.category, "_startAudio", attacher.androidId, 0);
        attacher.recordVoice();

    }
}
