/*
 * Stand-in for the Janus client SDK's session (com.github.helloiampau.janus.generated.Janus, closed fork of the
 * Janus mobile SDK with its native library, not served). No Janus server runs here: init() and dispatch() record and
 * print what the code asks for, close() ends the session and tells the delegate. Whoever plays the server's part
 * answers through the delegate (onReady, onEvent, onMediaChanged, ...).
 */
package com.github.helloiampau.janus.generated;

import com.github.helloiampau.janusclientsdk.JanusConfImpl;
import com.github.helloiampau.janusclientsdk.JanusDelegate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Janus {
    private final JanusConfImpl conf;
    private final JanusDelegate delegate;
    private boolean open;
    /** Every call made on this session, oldest first: "init <url> <plugin>", "<command> <bundle>", "close". */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public Janus(JanusConfImpl conf, JanusDelegate delegate) {
        this.conf = conf;
        this.delegate = delegate;
    }

    private void record(String call) {
        calls.add(call);
        System.out.println("[janus] " + call);
    }

    public void init() {
        open = true;
        record("init " + conf.url() + " " + conf.plugin());
    }

    public void dispatch(String command, Bundle payload) {
        record(command + " " + payload + (open ? "" : " (closed)"));
    }

    public void close() {
        if (open) {
            open = false;
            record("close");
            delegate.onClose();
        }
    }
}
