/*
 * Joins a Janus video room as an audio-only participant and tracks the other publishers, serving
 * as the delegate whose callbacks the Janus client invokes. start builds and initialises the
 * client only after the microphone permission is granted. onReady sends the join, and the first
 * joined event publishes local audio and subscribes to the listed publishers. Later events add
 * subscriptions or drop unpublished feeds from publishersMap. The state field tells a stop-caused
 * disconnect from a network one, and only the latter reports 900 and schedules a reconnect.
 */
package com.eldanor.im.audio;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.helloiampau.janus.generated.Bundle;
import com.github.helloiampau.janus.generated.Janus;
import com.github.helloiampau.janus.generated.JanusData;
import com.github.helloiampau.janus.generated.JanusError;
import com.github.helloiampau.janus.generated.JanusEvent;
import com.github.helloiampau.janusclientsdk.JanusConfImpl;
import com.github.helloiampau.janusclientsdk.JanusDelegate;
import com.github.helloiampau.janusclientsdk.JanusFactory;
import com.github.helloiampau.janusclientsdk.rtc.AppRTCAudioManager;
import com.github.helloiampau.janusclientsdk.rtc.MediaBundle;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.eldanor.im.IMClient;
import com.eldanor.im.listener.AudioRoomListener;
import com.eldanor.im.modle.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;

public class JanusService extends JanusDelegate {
    private final Logger logger = Logger.getLogger(IMClient.class.getName());
    private Janus _janus;
    private EglBase _rootEgl;
    private Integer roomId;
    private User user;
    /**
     * Set by the first joined event; later joined events are ignored, and targetWorld dispatches
     * only once it is true.
     */
    private Boolean isJoin = false;
    /**
     * Keyed by each publisher's id field, the same value sent as feed; filled on subscription and
     * emptied per id when an event reports it unpublished.
     */
    private Map<Long, Publisher> publishersMap = new HashMap<Long, Publisher>();
    private AppRTCAudioManager audioManager;
    private AudioRoomListener callback;
    private int teamId;
    /**
     * Remembered so publishers subscribed later start with the same mute flag.
     */
    private boolean muteRemoteAll = false;
    private AudioTrack audioTrack;
    /**
     * stop sets NORMAL_DISCONNECTED and a network drop sets ERROR_DISCONNECTED; the delayed
     * reconnect runs only while the latter holds.
     */
    private State state = State.INIT;

    private enum State {
        INIT, STARTED, NORMAL_DISCONNECTED, ERROR_DISCONNECTED, STOPPED
    }

    public JanusService(Context context, Integer roomId, User user, int teamId, AudioRoomListener callback) {
        this.audioManager = AppRTCAudioManager.create(context);
        this.user = user;
        this.roomId = roomId;
        this.callback = callback;
        this.teamId = teamId;
    }

    /**
     * The record is stored before its subscribe command goes out, and the bundle carries the
     * current muteRemoteAll. An empty list does nothing; a publisher without id is sent and stored
     * as feed -1.
     */
    private void subscribePublishers(List<JanusData> publishers) {
        if (publishers.size() > 0) {
            for (JanusData item : publishers) {
                Bundle data = Bundle.create();
                data.setInt("room", this.roomId);
                data.setInt("feed", item.getInt("id", -1L));
                data.setInt("team", this.teamId);
                data.setBool("mute", muteRemoteAll);
                Publisher publisher = new Publisher(item);
                publishersMap.put(publisher.handleId, publisher);
                this._janus.dispatch("TzSW9zCWDl", data);
            }
        }

    }

    /**
     * Stores the flag first, then dispatches one command per tracked feed with the map key as
     * feed; feeds subscribed later take the flag through subscribePublishers.
     */
    public void muteRemoteAll(boolean muted) {
        this.muteRemoteAll = muted;
        publishersMap.forEach(new BiConsumer<Long, Publisher>() {
            @Override
            public void accept(Long aLong, Publisher publisher) {
                Bundle data = Bundle.create();
                data.setInt("feed", aLong);
                data.setBool("isMute", muteRemoteAll);
                JanusService.this._janus.dispatch("CR3TDUvCHE", data);
            }
        });
    }

    /**
     * Passes the SDP back unchanged, as onOffer does.
     */
    @Override
    public String onAnswer(String answer) {
        return answer;
    }

    @Override
    public void onClose() {
        // Stops the audio routing that onReady started, posted to the same IMClient handler.
        logger.info("close");
        if (audioManager != null) {
            IMClient.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    audioManager.stop();
                }
            });
        }
    }

    @Override
    public void onDatachannelMessage(DataChannel.Buffer message) {
    }

    @Override
    public void onError(JanusError error, Bundle user) {
        // Every client error maps to code 909, whatever its kind.
        logger.info("onError  " + error.toString());
        callback.onError(909);
    }

    /**
     * handleId holds the publisher's id field (-1 if absent); display falls back to an empty
     * string.
     */
    private static class Publisher {
        public long handleId;
        public String display;

        public Publisher(JanusData publisher) {
            this.handleId = publisher.getInt("id", -1);
            this.display = publisher.getString("display", "");
        }
    }

    @Override
    public void onEvent(JanusEvent event, Bundle user) {
        JanusData payload = event.data();
        logger.info("onEvent  " + payload.getString("janus", ""));
        logger.info("onEvent  " + payload.getString("videoroom", ""));
        // An error reply to the join command that onReady dispatches is join failure 913; other
        // error replies go on to the later checks.
        if (payload.getString("janus", "").equals("error") && user.getString("command", "").equals("YleGo5pJm9")) {
            logger.info("加入失败");
            if (callback != null) {
                callback.onJoinFailed(913);
            }
        } else if (payload.getString("videoroom", "").equals("event") && payload.getInt("error_code", -1) == 426) {
            // A videoroom event carrying error_code 426 becomes join failure 914.
            this.callback.onJoinFailed(914);
        } else if (payload.getString("videoroom", "").equals("joined")) {
            // On the first joined reply: publish with audio only, subscribe to publishers already
            // in the room, then report success.
            if (isJoin)
                return;
            isJoin = true;
            Bundle data = Bundle.create();
            data.setBool("audio", true);
            data.setBool("video", false);
            data.setBool("data", false);
            this._janus.dispatch("uL52vhlgEB", data);
            logger.info("加入成功");
            subscribePublishers(payload.getList("publishers"));
            if (callback != null) {
                callback.onJoinSuccess();
            }
        } else {
            // A non-empty publishers list means new feeds to subscribe; otherwise an unpublished
            // value such as 42 removes entry 42, while a missing field reads -1 and removes
            // nothing.
            List<JanusData> list = payload.getList("publishers");
            if (list.size() > 0) {
                subscribePublishers(list);
            } else {
                long unpublished = payload.getInt("unpublished", -1);
                if (unpublished > -1) {
                    this.publishersMap.remove(unpublished);
                }
            }
        }
    }

    @Override
    public void onHangup(String hangup) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        logger.info("onIceConnectionChange");
        if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
            // Read before stop, because stop overwrites the state; if stop was already called,
            // normal is true and only onExit is reported.
            boolean normal = this.state == State.NORMAL_DISCONNECTED;
            stop();
            if (!normal) {
                callback.onError(900);//网络异常退出
                this.state = State.ERROR_DISCONNECTED;
            }
            callback.onExit();
            //断开后5s重连
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // A stop call within the 5 s sets NORMAL_DISCONNECTED and so cancels this attempt.
                if (this.state == State.ERROR_DISCONNECTED) {
                    _janus.dispatch("RumGBLEF3W", Bundle.create());//开始重连
                }
            }, 5000);
        }
    }

    @Override
    public void onMediaChanged(MediaBundle media) {
        // Only bundles carrying a local audio track replace the track that setLocalAudio toggles.
        if (media.localAudioTrack() != null) {
            this.audioTrack = media.localAudioTrack();
            if (!IMClient.getInstance().checkMutedExpired()) {
                // keep the microphone off while the mute has not expired
                IMClient.getInstance().setLocalAudio(false);
            }
        }
    }

    @Override
    public String onOffer(String offer) {
        return offer;
    }

    @Override
    public void onReady() {
        logger.info("onReady");
        // The user goes out as Gson JSON in display; after dispatching, the audio manager starts
        // on the IMClient handler with an empty device callback.
        Bundle data = Bundle.create();
        data.setInt("room", this.roomId);
        data.setString("display", new Gson().toJson(this.user));
        data.setInt("team", this.teamId);
        this._janus.dispatch("YleGo5pJm9", data);
        IMClient.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                audioManager.start((audioDevice, set) -> {

                });
            }
        });
    }

    public void setLocalAudio(boolean enabled) {
        // No effect until onMediaChanged has stored a local track.
        if (this.audioTrack != null) {
            this.audioTrack.setEnabled(enabled);
        }

    }

    /**
     * The Janus client is created and initialised only inside the permission callback, so _janus
     * stays null until the check completes; a denial is reported as join failure 912.
     */
    public void start(Context context, JanusConfImpl janusConf) {
        // The check reports through callbacks, so start returns before the client exists.
        Dexter.withContext(context)
                .withPermissions(
                        Manifest.permission.RECORD_AUDIO
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (!report.areAllPermissionsGranted()) {
                    callback.onJoinFailed(912);
                    return;
                }
                JanusFactory janusFactory = new JanusFactory();
                _janus = janusFactory.create(janusConf, JanusService.this, context.getApplicationContext());
                Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
                _rootEgl = janusFactory.rootEgl();
                _janus.init();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Reports 912 yet continues the request, so onPermissionsChecked still follows and
                // a grant there builds the client.
                callback.onJoinFailed(912);
                token.continuePermissionRequest();
            }
        }).check();
    }

    public void stop() {
        // Marked normal before closing so a following DISCONNECTED callback skips error 900 and
        // the reconnect; the null check covers a call before the permission grant.
        this.state = State.NORMAL_DISCONNECTED;
        if (this._janus != null) {
            this._janus.close();
        }
    }

    public void targetWorld(boolean world) {
        // Ignored until the room has been joined.
        if (isJoin) {
            Bundle data = Bundle.create();
            data.setBool("world", world);
            this._janus.dispatch("Mr7Ol1ydw5", data);
        }
    }
}
