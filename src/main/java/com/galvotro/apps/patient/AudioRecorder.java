/*
 * Records microphone audio to one fixed file on external storage and plays it back, with a record
 * button and a play button placed side by side. The static onRecord and onPlay take the activity
 * and create or release its recorder and player, so the state lives in the instance fields while
 * the path is shared. onPause releases both objects, so the microphone and audio output are not
 * held while the activity is in the background.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;

public class AudioRecorder extends Activity {
    /**
     * Static, so the path set by the constructor is visible to the static onRecord and onPlay.
     */
    static String filePath = null;
    private RecordButton recordButton = null;
    MediaRecorder recorder = null;
    
    private RecordingPlayButton playButton = null;
    MediaPlayer player = null;
    
    public AudioRecorder () {
        // This runs on every construction and overwrites the shared path, always with the same
        // value.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        filePath += "/audiorecordtest.3gp";
    }

    // starts recording to filePath when start is true, otherwise stops and releases the recorder
    static void onRecord(AudioRecorder audioRecorder, boolean start) {
        if (start) {
            // MediaRecorder needs the source, then the output format, then the output file and
            // encoder, all before prepare. Reordering these calls throws IllegalStateException.
            audioRecorder.recorder = new MediaRecorder();
            audioRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            audioRecorder.recorder.setOutputFile(filePath);
            audioRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                audioRecorder.recorder.prepare();
                audioRecorder.recorder.start();
            } catch (IOException e) {
                Log.e("AudioRecordTest", "prepare() failed");
                // The recorder that failed to prepare is released and cleared here, so a later
                // call with false finds null and skips stop.
                audioRecorder.recorder.release();
                audioRecorder.recorder = null;
            }
        } else if (audioRecorder.recorder != null) {
            // Null when prepare failed or onPause released the recorder: nothing to stop.
            audioRecorder.recorder.stop();
            audioRecorder.recorder.release();
            audioRecorder.recorder = null;
        }
    }

    // plays back filePath when start is true, otherwise releases the player
    static void onPlay(AudioRecorder audioRecorder, boolean start) {
        if (start) {
            audioRecorder.player = new MediaPlayer();
            try {
                audioRecorder.player.setDataSource(filePath);
                audioRecorder.player.prepare();
                audioRecorder.player.start();
            } catch (IOException e) {
                // If the file is missing or unreadable, the player stays assigned but unstarted,
                // and a later call with false still releases it.
                Log.e("AudioRecordTest", "prepare() failed");
            }
        } else if (audioRecorder.player != null) {
            // Null when onPause released the player.
            audioRecorder.player.release();
            audioRecorder.player = null;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        LinearLayout ll = new LinearLayout(this);
        // Both buttons receive the activity twice, as context and as owner. A weight of zero keeps
        // each button at its wrapped size instead of sharing spare width.
        recordButton = new RecordButton (this, this);
        ll.addView(recordButton,
                new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0));
        
        playButton = new RecordingPlayButton (this, this);
        ll.addView(playButton,
                new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0));

        setContentView(ll);
    }
    
    @Override 
    public void onPause() {
        super.onPause();
        // Recording and playback are not resumed when the activity returns; a new start call
        // builds fresh objects.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }
    
}
