/*
 * Robolectric tests of the QR scan and deep-link paths, run against a PrintServiceStandIn HTTP
 * server loaded from a printers XML file. The @Before step registers a back camera with
 * ShadowCamera, grants camera and storage permissions and turns on the camera feature so
 * QrScanFragment can open the camera. showQrCode renders text as a QR code into an NV21 frame and
 * hands it to the fragment's camera preview callback; settleTriage then idles until
 * PrinterTriageFragment shows rows or a message dialog. Links from printerLink carry the server
 * URL, a printer id and flags. They are either scanned or, with the scheme replaced, sent to
 * MainActivity as a VIEW intent.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.ui.core.account.list.AccountListFragment2;
import com.sollavik.mobile.app.v4.ui.core.printer.list.PrinterTriageFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.scan.QrScanFragment;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.manager.impl.StringTable;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

/** QR scan → printer triage, and a link of the app's scheme that applies its service. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    PrintServiceStandIn service;
    String serviceUrl;
    Application app;

    @Before
    public void start() throws Exception {
        // The printers file path is relative to the test working directory.
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        // with a path: for a bare host the app asks "<host>//restapi/..." (normalizeUrl adds "/"),
        // which the stand-in's JDK HttpServer answers with 400
        serviceUrl = service.start() + "/cps";
        app = RuntimeEnvironment.getApplication();
        // Camera id 0 is registered as back-facing so the scanner finds a back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void stop() {
        service.stop();
        ShadowCamera.clearCameraInfo();
        // The identity property set by the link tests is cleared so it does not carry into later
        // tests.
        System.clearProperty("mam.enrolledIdentity");
    }

    /** A direct-print code (dp=1): the printer named takes its own jobs, as the stand-in's printers do. */
    String printerLink(String pid) throws Exception {
        // The server URL is URL-encoded because its ':' and '/' would otherwise break the query.
        // The pid and dp values are appended as they are.
        return "https://print.example/qr?surl=" + URLEncoder.encode(serviceUrl, "UTF-8") + "&pid=" + pid + "&dp=1";
    }

    static Fragment top(FragmentActivity a) {
        // The fragment held in android.R.id.content is the screen currently on top.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Idles the main looper until the triage list shows a row or a dialog is up (at most 10 s). */
    static ListView settleTriage(FragmentActivity a) throws Exception {
        // 100 rounds of 100 ms give about 10 s. Null is returned on timeout, and callers assert it
        // is not null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = top(a);
            if (f instanceof PrinterTriageFragment) {
                ListView list = f.getView().findViewById(android.R.id.list);
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // A ProgressDialog is ignored because a lookup still running is no result. An
                // empty list is returned once a message dialog is up, which the not-found case
                // relies on.
                if (list.getCount() > 0 || (d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog))) return list;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The host's back camera shows a QR code of the text to the scan screen on top. */
    static void showQrCode(FragmentActivity a, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment scan = top(a);
        assertTrue("scan screen on top: " + scan, scan instanceof QrScanFragment);
        SurfaceView preview = scan.getView().findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric does not create the surface itself, so its callbacks are called by hand;
        // only then does the fragment have a surface for its camera.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder); // the host makes the surface
        // The fragment's private camera field is read by reflection to get the preview size and to
        // deliver the frame through the camera's shadow.
        Field field = QrScanFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is a square sized to the shorter side; for example, a 640×480 preview gives a
        // 480×480 matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
        // NV21 has w*h luma bytes followed by w*h/2 chroma bytes, so 640×480 needs 460800 bytes.
        // The fill value stays in the chroma half, which the loop never writes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // These offsets centre the matrix; with 640×480 and a 480 matrix, ox is 80 and oy is 0.
        int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels outside the matrix count as light, which leaves a light border around the
                // code.
                boolean dark = x >= ox && y >= oy && x - ox < m.getWidth() && y - oy < m.getHeight() && m.get(x - ox, y - oy);
                // Only the luma plane is written: a low byte for a dark module and a high byte for
                // a light one.
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Delivers the frame as the camera would; decoding and what follows happen inside the
        // fragment.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    static String rowTitle(ListView list) {
        // Only row 0 is read, built fresh from the adapter.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.list_item_printer_info_title_textview)).getText().toString();
    }

    @Test
    public void scannedPrinterCodeOpensTriageThatOffersRelease() throws Exception {
        // A real JPEG in the files directory gives the share intent an image that the preview can
        // load.
        File jpg = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The image arrives as a file Uri in EXTRA_STREAM, and the intent is addressed explicitly
        // to PrintPreviewActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpg))
                .setClass(app, PrintPreviewActivity.class);
        PrintPreviewActivity a = Robolectric.buildActivity(PrintPreviewActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The printer bar's scan button puts the scan screen on top; showQrCode asserts this.
        a.findViewById(R.id.module_printer_scan_barcode).performClick();
        showQrCode(a, printerLink("1001"));

        ListView list = settleTriage(a);
        assertNotNull("triage screen with a result", list);
        // The server's printer 1001 shows as a single row titled "Main Library".
        assertEquals(1, list.getCount());
        assertEquals("Main Library", rowTitle(list));
        View release = a.findViewById(R.id.fragment_printer_triage_release_button);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_printer_triage_release_panel).getVisibility());
        release.performClick();
        // Release opens PrintJobHistoryActivity with a bundle under "key_of_print_job_release".
        // Only the end of the printer id is checked, so text before 1001 is allowed.
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintJobHistoryActivity.class.getName(), history.getComponent().getClassName());
        Bundle releaseArgs = history.getBundleExtra("key_of_print_job_release");
        assertTrue(releaseArgs.getString("key_ReleasePrinterId"), releaseArgs.getString("key_ReleasePrinterId").endsWith("1001"));
    }

    @Test
    public void codesThatNameNoKnownPrinterShowErrors() throws Exception {
        // The activity is built without an intent here.
        PrinterSelectionActivity a = Robolectric.buildActivity(PrinterSelectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // a QR code that is no printer link
        shadowOf(a).clickMenuItem(R.id.action_qr_code_search);
        showQrCode(a, "Lunch menu: soup of the day");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Text that is no printer link gets the invalid-code message. Dismissing that dialog keeps
        // it from being taken for the next result.
        assertEquals(a.getString(R.string.ERROR_QRINVALIDCODE), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a printer number the service does not know
        a.onBackPressed();
        // After going back, the menu action opens the scan screen again for a second code.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.action_qr_code_search);
        showQrCode(a, printerLink("9999"));
        // An id the server does not know gives a triage screen with no rows and the not-found
        // dialog; settleTriage returns on that dialog.
        ListView list = settleTriage(a);
        assertNotNull("triage screen", list);
        assertEquals(0, list.getCount());
        assertEquals(a.getString(R.string.ERROR_QRNOTFOUND),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void linkOfTheAppSchemeMakesItsServiceTheDefault() throws Exception {
        // The identity property is set before the activity starts so MainActivity sees it while
        // handling the link.
        System.setProperty("mam.enrolledIdentity", "ann@example.com");
        // The same query is sent under the app's own scheme with sdef=1 added.
        Uri link = Uri.parse(printerLink("1001").replace("https://print.example/qr", "sollavikpon://profile") + "&sdef=1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt is titled with the default-service label, and the positive button accepts it.
        assertEquals(a.getString(R.string.LABEL_DEFAULTSERVICE), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // The enabled service afterwards is exactly the server URL, including its /cps path.
        assertEquals(serviceUrl, ServiceUrlHelper.findEnabledService(a).address);
        ListView list = settleTriage(a);
        assertNotNull("triage screen with a result", list);
        assertEquals("Main Library", rowTitle(list));
    }

    @Test
    public void linkThatAsksForSignInOpensTheCredentialScreenFirst() throws Exception {
        System.setProperty("mam.enrolledIdentity", "ann@example.com");
        // Registers the credentials typed into the form below with the server.
        service.addMember("ann@example.com", "secret");
        Uri link = Uri.parse(printerLink("1001").replace("https://print.example/qr", "sollavikpon://profile") + "&sauth=1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the service knows the app's OAuth client (read by MainActivity from the "keys" library)
        service.setClient(StringTable.getInstance().getFirst("printer_oauth_cps"), StringTable.getInstance().getSecond("printer_oauth_cps"));
        // With sauth=1 the account list comes first, and its target field shows the server URL
        // from the link.
        assertTrue(top(a) instanceof AccountListFragment2);
        TextView target = a.findViewById(R.id.fragment_account_list_target_service_text_view);
        assertEquals(serviceUrl, target.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // trust the service
        shadowOf(Looper.getMainLooper()).idle();

        // The new-account form is filled with the registered credentials. Accepting it signs in,
        // after which the triage screen for printer 1001 follows.
        shadowOf(a).clickMenuItem(R.id.action_generic_new);
        shadowOf(Looper.getMainLooper()).idle();
        View form = top(a).getView();
        ((TextView) form.findViewById(R.id.fragment_account_info_username_edit)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.fragment_account_info_password_edit)).setText("secret");
        ((TextView) form.findViewById(R.id.fragment_account_info_description_edit)).setText("Ann");
        shadowOf(a).clickMenuItem(R.id.action_generic_accept);
        ListView list = settleTriage(a);
        assertNotNull("triage screen with a result", list);
        assertEquals("Main Library", rowTitle(list));
    }
}
