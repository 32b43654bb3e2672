/*
 * Toggles playback: it passes the button's current playable flag to AudioRecorder.onPlay, sets the
 * label to match that flag, and then flips the flag for the next tap.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PlayToggleListener implements android.view.View.OnClickListener {

    final RecordingPlayButton button;

    PlayToggleListener(RecordingPlayButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        AudioRecorder.onPlay(button.recorder, button.playable);
        if (button.playable)
            button.setText("Stop playing");
        else
            button.setText("Start playing");
        button.playable = !button.playable;
    }
}
