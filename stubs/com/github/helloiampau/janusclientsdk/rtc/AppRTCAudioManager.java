/*
 * Stand-in for the Janus client SDK's AppRTCAudioManager (closed fork of the Janus mobile SDK, not served): routes a
 * call's audio through Android's AudioManager (communication mode, speaker) while started, and restores it on stop.
 */
package com.github.helloiampau.janusclientsdk.rtc;

import android.content.Context;
import android.media.AudioManager;
import java.util.Collections;
import java.util.Set;

public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private int savedMode = AudioManager.MODE_INVALID;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        events.onAudioDeviceChanged(AudioDevice.SPEAKER_PHONE, Collections.singleton(AudioDevice.SPEAKER_PHONE));
    }

    public void stop() {
        if (savedMode != AudioManager.MODE_INVALID) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(savedMode);
            savedMode = AudioManager.MODE_INVALID;
        }
    }
}
