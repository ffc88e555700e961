/*
 * Two file helpers for sharing: one turns a local file into a content Uri from the app's
 * FileProvider, whose authority is the package name plus .ccextra.fileprovider; the other copies
 * an image into the shared media store. Both check first that the file exists, and both log and
 * return, rather than throw, on the failures they catch.
 */
package com.solririo.helper.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class ShareFileUtil {

    private static final String TAG = "ShareFileUtil";

    /**
     * Content Uri of the file for other apps, from the FileProvider declared in the manifest with
     * @xml/cc_extra_paths; null when the file is missing or lies outside those paths.
     */
    public static Uri getContentUriByProvider(Context context, File file) {
        if (!file.exists()) {
            Log.e(TAG, "file not found: " + file);
            return null;
        }
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // paths, which becomes null here.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".ccextra.fileprovider", file);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "no provider path for " + file, e);
            return null;
        }
    }

    /**
     * Copies the image file into the media store's Pictures under displayName.
     */
    public static void insertToAlbum(Context context, String filePath, String displayName) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "file not found: " + filePath);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        // Guessed from the extension: shot.png gives image/png, and an unknown extension falls
        // back to image/jpeg.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime == null ? "image/jpeg" : mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Before Android 10 no relative path is set, and the store decides where the image
            // goes.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        // Null means the store refused the row, so there is nothing to write or remove.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Log.e(TAG, "album insert failed: " + filePath);
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "album write failed: " + filePath, e);
            // Deleting the inserted row after a failed copy keeps an empty or partial image out of
            // the album.
            resolver.delete(uri, null, null);
        }
    }
}
