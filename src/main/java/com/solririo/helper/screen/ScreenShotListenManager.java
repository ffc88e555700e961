/*
 * startListen registers a ContentObserver on the external image store or, without the permission,
 * asks for it and returns. The Activity's permission answer must then reach onPermissionResult,
 * which calls startListen again or reports the failure. Each change runs handleMediaChange on the
 * main thread; it reads only the newest image row and reports it to OnScreenShotListener when that
 * row passes the checks. startTime and lastPath carry state from listening into those checks, and
 * stopListen unregisters so startListen can begin afresh.
 */
package com.solririo.helper.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

/**
 * Watches the media store for new images whose path names a screenshot. Reading the images needs
 * the storage (media) permission: it is asked for with request code 300, and the Activity hands
 * the answer back through onPermissionResult.
 */
public class ScreenShotListenManager {

    public static final int REQUEST_CODE = 300;
    /**
     * API 33 and later use the image-media permission; older versions read images under the
     * storage permission.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Matched against the lowercased folder/name: "screenshots/screenshot_1.png" matches at
     * "screenshot", and "screen-capture" or "screen cap" match too; find() accepts a match
     * anywhere in the text.
     */
    private static final Pattern SCREENSHOT = Pattern.compile("screen[ _-]?(shot|capture|cap)|截屏");
    /**
     * Column order matters: handleMediaChange reads path, date taken, folder and name by index 0
     * to 3.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME};

    private final Context context;
    /**
     * Receives the screenshots found; the SDK listener only hears permission failures.
     */
    private OnScreenShotListener listener;
    private OnSdkScreenShotListener onSdkScreenShotListener;
    private ContentObserver observer;
    /**
     * DATE_TAKEN is in milliseconds, like this value, so images taken before startListen are
     * ignored.
     */
    private long startTime;
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void setOnSdkScreenShotListener(OnSdkScreenShotListener onSdkScreenShotListener) {
        this.onSdkScreenShotListener = onSdkScreenShotListener;
    }

    public void startListen() {
        // A second call while listening is ignored, so startTime is not moved forward.
        if (observer != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity here for the cast; nothing is registered until the
            // answer comes back through onPermissionResult.
            ActivityCompat.requestPermissions((Activity) context, new String[]{PERMISSION}, REQUEST_CODE);
            return;
        }
        startTime = System.currentTimeMillis();
        // The main-looper Handler delivers onChange, and with it the query, on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleMediaChange();
            }
        };
        // true also notifies for Uris below the images Uri, such as a single new image's row.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Cleared so startListen can register again, with a new startTime.
            observer = null;
        }
    }

    /**
     * Starts listening once the permission is granted, else tells the listener that it failed
     * with the request code.
     */
    public void onPermissionResult() {
        if (ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            startListen();
        } else if (onSdkScreenShotListener != null) {
            onSdkScreenShotListener.onFail(REQUEST_CODE);
        }
    }

    /**
     * The newest image counts when it was taken after startListen and its folder or name says
     * screenshot; the same path is reported once.
     */
    private void handleMediaChange() {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.ImageColumns._ID + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateTaken = cursor.getLong(1);
            // Concatenation turns a null folder or name into the text null, so only the other part
            // can match the pattern.
            if (path == null || dateTaken < startTime || path.equals(lastPath)
                    || !SCREENSHOT.matcher((cursor.getString(2) + "/" + cursor.getString(3)).toLowerCase()).find()) {
                return;
            }
            // Remembered only for reported images, so repeated notifications for the same
            // screenshot report it once.
            lastPath = path;
            if (listener != null) {
                listener.onShot(path);
            }
        }
    }
}
