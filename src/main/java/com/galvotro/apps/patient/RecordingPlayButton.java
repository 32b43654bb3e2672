package com.galvotro.apps.patient;

import android.content.Context;
import android.widget.Button;

/**
 * Play button of AudioRecorder. Starts with the playable flag true and the label "Start playing".
 */
final class RecordingPlayButton extends Button {

    final AudioRecorder recorder;
    boolean playable;

    public RecordingPlayButton(AudioRecorder audiorecorder, Context context) {
        super(context);
        playable = true;
        recorder = audiorecorder;
        setText("Start playing");
        setOnClickListener(new PlayToggleListener(this));
    }
}
