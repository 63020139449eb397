/*
 * Opens PrintPreviewActivity with share and view intents and checks which preview fragment it puts
 * in its primary container for a PDF, a JPEG, plain text and a file of unknown type. The static
 * helpers open, send, shown and file are also used by PrintOptionsTest and PrintSubmitTest.
 * DocumentsStandIn is a content provider that always answers with one display name and the
 * two-page PDF. shown polls the container, because previews load asynchronously.
 */
package com.sollavik.mobile.app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Content shared into the app (ACTION_SEND) opens the preview that fits it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class SharePreviewTest {

    // Grants storage permissions before the activity starts. setClass points any intent, whatever
    // its action, at the preview activity, and setup() drives it through create, start and resume.
    static PrintPreviewActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PrintPreviewActivity.class, intent.setClass(app, PrintPreviewActivity.class)).setup().get();
    }

    // A share intent whose EXTRA_STREAM is the given URI, with the given MIME type.
    static Intent send(Uri stream, String type) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, stream);
    }

    /** Waits (bounded) until the shown screen is of the given class (and, if asked, has pages). */
    static Fragment shown(PrintPreviewActivity activity, Class<?> type) throws Exception {
        return shown(activity, type, false);
    }

    // Tries up to 100 times with a 100 ms pause. With withPages true the fragment is cast to
    // PreviewFragment, so the type must be one. The final assert checks only the class, not the
    // page count.
    static Fragment shown(PrintPreviewActivity activity, Class<?> type, boolean withPages) throws Exception {
        Fragment f = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            f = activity.getSupportFragmentManager().findFragmentById(activity.getPrimaryContainerId());
            if (type.isInstance(f) && (!withPages || ((PreviewFragment) f).getTotalPages() > 0)) break;
            Thread.sleep(100);
        }
        assertTrue("shown: " + f, type.isInstance(f));
        return f;
    }

    // Writes into the app's files dir and replaces any earlier file of the same name.
    static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(data); }
        return f;
    }

    /** A document provider's file, as another app hands it over: content URI, display name. */
    public static class DocumentsStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One row with DISPLAY_NAME "report.pdf", whatever URI or projection is asked for.
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {"report.pdf"});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Rewrites provided.bin with the PDF bytes on each call. Any failure becomes a
                // FileNotFoundException, the only checked exception openFile may throw.
                return ParcelFileDescriptor.open(file("provided.bin", TwoPagePdf.bytes()), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void viewedPdfShowsItsPages() throws Exception {
        // Registered under docs.standin, the authority of the content URI opened below.
        Robolectric.buildContentProvider(DocumentsStandIn.class).create("docs.standin");
        PrintPreviewActivity activity = open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://docs.standin/document/7"), "application/pdf"));
        PdfPreviewFragment preview = (PdfPreviewFragment) shown(activity, PdfPreviewFragment.class, true);
        // The 2 comes from the page tree's /Count through ShadowPdfRenderer.
        assertEquals(2, preview.getTotalPages());
        String indicator = ((TextView) preview.getView().findViewById(R.id.pageNumber)).getText().toString().trim();
        assertEquals("Page 1 / 2", indicator);
    }

    /**
     * A JPEG goes to the local preview (made into a one-page PDF there); plain text and a file of a
     * type the device cannot render go to the print service's preview.
     */
    @Test
    public void jpegTextAndUnknownTypeRoutes() throws Exception {
        // A 40 × 30 red bitmap compressed at quality 90 gives a real JPEG file to share.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) { bmp.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        shown(open(send(Uri.fromFile(jpg), "image/jpeg")), PdfPreviewFragment.class);
        shown(open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello printer")),
                PreviewServerFragment.class);
        // Three arbitrary bytes sent as application/octet-stream.
        shown(open(send(Uri.fromFile(file("notes.xyz", new byte[] {1, 2, 3})), "application/octet-stream")),
                PreviewServerFragment.class);
    }
}
