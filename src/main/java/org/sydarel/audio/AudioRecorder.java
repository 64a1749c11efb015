/*
 * Records the microphone to a new AMR file in the cache folder. startRecording first stops any
 * running recording, so only one recorder exists at a time. stop must be called to finish the
 * file, and it tolerates a recorder that never captured data.
 */
package org.sydarel.audio;

import android.media.MediaRecorder;

import org.sydarel.util.log.Logger;
import org.sydarel.util.context.AppContext;

import java.io.File;

/**
 * Records the microphone as AMR (narrow band) into a new file in the app's cache folder.
 */
public class AudioRecorder {
    private MediaRecorder mediaRecorder;

    /**
     * @return the path of the file being recorded, or null when recording could not start
     */
    public String startRecording() {
        stop();
        // Named by System.currentTimeMillis(), so a recording started later gets a later name.
        String path = new File(AppContext.getContext().getCacheDir(),
                "record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start; any other order makes it throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return path;
        } catch (Exception e) {
            Logger.error("cannot record: " + e);
            // Freed here so a failed start leaves no half-built recorder behind; a later stop()
            // then finds null and does nothing.
            mediaRecorder.release();
            mediaRecorder = null;
            return null;
        }
    }

    /**
     * Ends the recording and frees the recorder; calling it again does nothing.
     */
    public void stop() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; the file is then unusable.
                Logger.error("recording stopped without data: " + e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
