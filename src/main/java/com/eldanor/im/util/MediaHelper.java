/*
 * A process-wide singleton that records voice clips from the microphone to AAC files and plays
 * audio files. prepare starts a recording and remembers its path and start time, release stops the
 * recorder and returns the elapsed milliseconds, cancel releases and deletes the file, and
 * getFilePath moves the finished file into a chosen directory. play and stop manage a separate
 * MediaPlayer, so playback and recording keep no shared state.
 */
package com.eldanor.im.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.eldanor.im.listener.OnPlayAudioCallback;
import com.eldanor.im.listener.ResultEventCallback;

import java.io.File;

public class MediaHelper {

    private static MediaHelper mInstance;

    /**
     * Creates the single instance on first use, taking the class lock only while mInstance is
     * still null.
     */
    public static MediaHelper getInstance() {
        if (mInstance == null) {
            synchronized (MediaHelper.class) {
                if (mInstance == null) {
                    mInstance = new MediaHelper();
                }
            }
        }
        return mInstance;
    }

    private MediaRecorder mMediaRecorder;
    private String mFilePath;


    /**
     * 0 means no recording is running; release checks it to decide whether there is a duration to
     * report.
     */
    private Long start_record_millis = 0L;

    private MediaPlayer mediaPlayer;

    public void cancel() {
        release();
        if (mFilePath != null) {
            File file = new File(mFilePath);
            if (file.exists()) {
                file.delete();
            }
            mFilePath = null;
        }
    }

    /**
     * Meant for after a recording: it moves mFilePath, and returns null if nothing was recorded or
     * cancel has cleared the path.
     */
    public String getFilePath(String fileName, String fileDir) {
        return FileUtils.renameFile(mFilePath, fileDir, fileName);
    }

    /**
     * Any previous player is released and replaced, so only one clip plays at a time. voice sets
     * both channel volumes; a failure during setup or prepare reports ERROR_VOICE_PLAY, while
     * onSuccess comes from the completion listener once playback ends.
     */
    public void play(String filePath, OnPlayAudioCallback resultCallback, Float voice) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(voice, voice);
            mediaPlayer.prepare();
            mediaPlayer.start();
            resultCallback.onStart();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resultCallback.onSuccess();
                }
            });
        } catch (Exception e) {
            resultCallback.onFailed(ErrorCode.ERROR_VOICE_PLAY);
        }
    }

    public void prepare(String tmp_dir, int maxAudioDuration, ResultEventCallback<Void> resultCallback) {

        try {
            if (mMediaRecorder != null) {
                cancel();
            }
            // Named by the current millisecond, so each recording gets its own file in tmp_dir.
            String fileName = System.currentTimeMillis() + ".aac";
            File file = new File(tmp_dir, fileName);
            mMediaRecorder = new MediaRecorder();
            mFilePath = file.getAbsolutePath();
            // setOutputFile(File) exists only from API 26; older releases take the path string.
            if (Build.VERSION.SDK_INT < 26) {
                mMediaRecorder.setOutputFile(file.getAbsolutePath());
            } else {
                mMediaRecorder.setOutputFile(new File(file.getAbsolutePath()));
            }
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Records mono at 16000 samples per second.
            mMediaRecorder.setAudioSamplingRate(1000 * 16);
            mMediaRecorder.setAudioChannels(1);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            start_record_millis = System.currentTimeMillis();
            resultCallback.onSuccess(null);
        } catch (Exception e) {
            resultCallback.onFailed(ErrorCode.START_VOICE_FAILED);
        }

    }

    /**
     * Returns how long the recording ran: started at 5000 ms and released at 8200 ms gives 3200.
     * It returns 0 when nothing was recording, and resets the start so a second call also returns
     * 0.
     */
    public Long release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (start_record_millis != 0) {
            long duration = System.currentTimeMillis() - start_record_millis;
            start_record_millis = 0L;
            return duration;
        }
        return 0L;
    }


    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
