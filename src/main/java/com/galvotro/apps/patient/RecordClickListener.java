package com.galvotro.apps.patient;

import android.view.View;

/**
 * Passes the record button's flag to the recorder and then flips it, so the label names the next
 * action.
 */
final class RecordClickListener implements View.OnClickListener {

    final RecordButton button;

    RecordClickListener(RecordButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        AudioRecorder.onRecord(button.recorder, button.recording);
        if (button.recording)
            button.setText("Stop recording");
        else
            button.setText("Start recording");
        button.recording = !button.recording;
    }
}
