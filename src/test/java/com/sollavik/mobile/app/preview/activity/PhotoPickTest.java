/*
 * Starts MainActivity, opens Photos and taps one row of the image sources, then feeds back the
 * result a gallery or camera would return and checks the preview intent that follows. For a
 * gallery pick, MediaStandIn is registered under the MediaStore authority and answers the app's
 * query with a _data path, which becomes the file URI and the job title. For a capture, the bitmap
 * in the "data" extra is written to a file that the preview opens. photoSource grants storage
 * permissions and idles the looper around each click, so the fragments are in place before they
 * are read.
 */
package com.sollavik.mobile.app.preview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.mobile.app.core.ui.image.ImageSourceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

/** Photos → gallery: the image the gallery returns reaches the preview as an Image job. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /** The device's MediaStore, as far as the pick needs it: the _data column of the picked row. */
    public static class MediaStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A single _data column with one row, whatever URI or projection the query uses.
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {"/sdcard/DCIM/Camera/IMG_0001.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Starts the app, taps Photos and the given row of the image sources; returns what it started. */
    private static MainActivity photoSource(int row) {
        // Granted before the activity is built, so the Photos flow starts without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish its fragment transactions before the click.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.module_entry_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the Photos click, the image-source list fills the primary container.
        ImageSourceFragment source = (ImageSourceFragment) main.getSupportFragmentManager()
                .findFragmentById(main.getPrimaryContainerId());
        ListView list = source.getListView();
        // Passes the adapter's own view for the row, with the row as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return main;
    }

    @Test
    public void pickedPhotoReachesPreviewAsImage() {
        Robolectric.buildContentProvider(MediaStandIn.class).create(MediaStore.AUTHORITY);
        MainActivity main = photoSource(0);

        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns what a gallery returns: a media content URI, which the app resolves through the
        // provider's _data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets a file URI with the _data path, and the title below is that path's last
        // segment.
        assertEquals("file", preview.getData().getScheme());
        assertEquals("/sdcard/DCIM/Camera/IMG_0001.jpg", preview.getData().getPath());
        HashMap<?, ?> options = (HashMap<?, ?>) preview.getSerializableExtra("arg_parameters");
        assertEquals("Image", options.get("key_job_source"));
        assertEquals("IMG_0001.jpg", options.get("key_job_title"));
    }

    /** Take picture: the camera's thumbnail (extra "data") is saved and previewed as an Image job. */
    @Test
    public void capturedPhotoReachesPreviewAsImage() {
        // Row 1 starts ACTION_IMAGE_CAPTURE, as asserted below.
        MainActivity main = photoSource(1);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Only checks that the saved file is non-empty; its location is not checked.
        assertTrue(new File(preview.getData().getPath()).length() > 0);
        assertEquals("Image", ((HashMap<?, ?>) preview.getSerializableExtra("arg_parameters")).get("key_job_source"));
    }
}
