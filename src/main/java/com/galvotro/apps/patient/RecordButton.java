/*
 * A button that holds its recorder and a RecordClickListener built from itself; it starts labelled
 * "Start recording" with the recording flag set to true, ready for the first tap.
 */
package com.galvotro.apps.patient;

import android.content.Context;
import android.view.View;
import android.widget.Button;

final class RecordButton extends Button {

    final AudioRecorder recorder;
    View.OnClickListener clickListener;
    boolean recording;

    public RecordButton(AudioRecorder audiorecorder, Context context) {
        super(context);
        recording = true;
        recorder = audiorecorder;
        clickListener = new RecordClickListener(this);
        setText("Start recording");
        this.setOnClickListener(clickListener);
    }
}
