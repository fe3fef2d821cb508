/*
 * Records microphone audio to an MPEG-4 file with AAC encoding, at a path fixed when the object is
 * built. Callers construct it, call startRecording once, and later call stopRecording, which
 * releases the recorder for good.
 */
package com.fenronix.one.custom;

import android.media.MediaRecorder;

import java.io.IOException;

public class AudioRecorder {

    MediaRecorder recorder;

    /**
     * MediaRecorder needs the audio source set before the output format, and the format set before
     * the encoder and output file, so keep these calls in this order.
     */
    public AudioRecorder(final String filePath) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
    }

    public boolean startRecording() {
        try {
            // If prepare fails, the recorder is released and the method returns false; this
            // instance cannot record again.
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            return false;
        }

        recorder.start();
        return true;
    }

    /**
     * stop is called before release, and after release the recorder cannot be restarted, so a new
     * AudioRecorder is needed for each recording.
     */
    public void stopRecording() {
        recorder.stop();
        recorder.release();
    }

}
