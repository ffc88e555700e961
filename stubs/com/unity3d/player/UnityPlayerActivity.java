/*
 * Stand-in for the Unity engine's UnityPlayerActivity (unity-classes.jar of a Unity export, not served by any
 * registry). It only does what the bridge relies on: it is the game's Activity, and its onCreate lets the
 * subclass rewrite the engine command line (kept in the intent extra "unity") before the engine would start.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        System.out.println("[Unity] command line: " + cmdLine);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
