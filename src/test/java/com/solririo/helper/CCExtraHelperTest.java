/*
 * Exercises the helper's share, album and screenshot features against a bare Robolectric activity
 * handed to CCExtraHelper.init before each test. Every callback, from sharing or from the
 * screenshot listener, appends to the results list, so each test ends by comparing the exact order
 * of successes, failures and shots. The share test unwraps the chooser intent captured on the
 * activity. The album test reads the toast, the resolver's insert log and a registered output
 * stream. The screenshot test feeds permission answers to the helper by hand and adds media-store
 * rows through newestImage to wake its observer.
 */
package com.solririo.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.solririo.helper.screen.OnSdkScreenShotListener;
import com.solririo.helper.share.ShareCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCExtraHelperTest {
    private Activity activity;
    /**
     * Filled in call order by callBack and by the screenshot listener; JUnit builds a new test
     * instance per test, so it starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh activity per test keeps the started intents and permission requests read through
        // shadowOf(activity) limited to that test.
        CCExtraHelper.init(activity, null);
    }

    private ShareCallBack callBack() {
        return new ShareCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        };
    }

    /**
     * Checks the chooser wrapper's action and title, then returns the inner send intent; if the
     * inner intent is missing, the following getAction call throws and fails the test.
     */
    private static Intent shared(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesTextAndImagesThroughTheChooser() throws Exception {
        CCExtraHelper.shareText("Invite", "join me", callBack());
        Intent text = shared(shadowOf(activity).getNextStartedActivity(), "Invite");
        assertEquals("text/plain", text.getType());
        assertEquals("join me", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        CCExtraHelper.shareImage("Look", image.getPath(), callBack());
        Intent send = shared(shadowOf(activity).getNextStartedActivity(), "Look");
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI maps the file under getFilesDir to the provider authority and the
        // cc_files path, keeping the file name, so any change to the provider's paths shows up
        // here.
        assertEquals("content://com.example.demo.ccextra.fileprovider/cc_files/shot.png", uri.toString());
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A file that does not exist starts no chooser and calls onFail, which gives the expected
        // order: success, success, fail.
        CCExtraHelper.shareImage("Look", new File(activity.getFilesDir(), "gone.png").getPath(), callBack());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("success", "success", "fail"), results);
    }

    @Test
    public void insertsIntoTheAlbumOnlyWithTheStoragePermission() throws Exception {
        File image = new File(activity.getFilesDir(), "saved.png");
        byte[] bytes = {9, 8, 7, 6};
        Files.write(image.toPath(), bytes);
        ContentResolver resolver = activity.getContentResolver();

        // With no storage permission, the helper shows its toast and inserts nothing.
        CCExtraHelper.insertToAlbum(image.getPath());
        assertEquals("请先授予存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Even with the permission granted, a missing file still inserts nothing, so the file
        // check is separate from the permission check.
        CCExtraHelper.insertToAlbum(new File(activity.getFilesDir(), "gone.png").getPath());
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());

        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The fake resolver numbers inserted rows from 1, so the bytes the helper writes to the
        // first new image land in album.
        shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        // The display name is expected to be a millisecond time plus ".png", so its number must be
        // at least this value taken just before the insert.
        long before = System.currentTimeMillis();
        CCExtraHelper.insertToAlbum(image.getPath());
        try (Cursor entry = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertEquals(1, entry.getCount());
            entry.moveToFirst();
            assertEquals(1, entry.getLong(0));
            assertTrue(Long.parseLong(entry.getString(1).replace(".png", "")) >= before);
            assertEquals("image/png", entry.getString(2));
            assertEquals("Pictures", entry.getString(3));
        }
        // The image bytes must reach the album stream unchanged.
        assertArrayEquals(bytes, album.toByteArray());
    }

    @Test
    public void detectsScreenshotsOnceThePermissionIsGranted() {
        CCExtraHelper.onStartDetectScreen(new OnSdkScreenShotListener() {
            @Override
            public void onShot(String path) {
                results.add("shot " + path);
            }

            @Override
            public void onFail(int errorCode) {
                results.add("fail " + errorCode);
            }
        });
        // Starting detection without the permission makes the helper ask on the activity with
        // request code 300.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        // A denied answer reports onFail with 300, the request code, and leaves the listener off.
        CCExtraHelper.onRequestPermissionsResult(300, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("fail 300"), results);

        // The permission is granted on the app before the granted answer, so any check the helper
        // makes itself also passes.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        CCExtraHelper.onRequestPermissionsResult(300, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ContentResolver resolver = activity.getContentResolver();
        // A camera image in DCIM must not count as a screenshot; only the Pictures/Screenshots/
        // row is reported.
        newestImage(resolver, "DCIM/Camera/", "IMG_1.jpg");
        String shot = newestImage(resolver, "Pictures/Screenshots/", "Screenshot_2.png");
        // A second change notice for the same image, run on the main looper, must not report it
        // again: results holds the shot only once.
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After stopping, a further screenshot reaches no listener, which the final list confirms.
        CCExtraHelper.onStopDetectScreen();
        newestImage(resolver, "Pictures/Screenshots/", "Screenshot_3.png");
        assertEquals(Arrays.asList("fail 300", "shot " + shot), results);
    }

    /** A new image in the media store, which tells its observers; returns the image's path. */
    private static String newestImage(ContentResolver resolver, String folder, String name) {
        // DATE_TAKEN is the current time, so each call's row is the newest image in the store.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Runs the content observers queued on the main looper, so the helper has reacted before
        // the path is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the DATA column the store holds for the new row, which is the path a shot
        // callback is expected to carry.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
