/*
 * Drives the print preview under Robolectric against a PrintServiceStandIn started from the
 * printers XML, and checks how the options dialog, the accounting-inputs dialog and a preview
 * rendered by the service shape the job. Each test first calls saveDefaultPrinter, which starts
 * the service, keeps it in a field and stores printer 1001 as the default. tearDown then clears
 * the cached printer and stops the service. The activity is opened through the SharePreviewTest
 * helpers, dialogs are found in the fragment manager after the main looper is idled, and fields
 * are filled through set before OK is clicked. Results are read from the preview fragment's print
 * parameters or from the jobs the service recorded.
 */
package com.sollavik.mobile.app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields.PrintJobInputsDialog;
import com.sollavik.mobile.app.v4.ui.core.printoption.PrintOptionsDialog;
import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** Preview → Print options (menu) → the options map the job is printed with. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PrintOptionsTest {

    // Set only by saveDefaultPrinter, so it stays null in any test that never calls it, and
    // tearDown checks for that before stopping.
    private PrintServiceStandIn service;

    @After
    public void tearDown() {
        // DefaultPrinterStore is reached through getInstance, so the cached printer is cleared
        // here to keep one test's default from reaching the next test.
        DefaultPrinterStore.getInstance().setCachedPrinter(RuntimeEnvironment.getApplication(), null);
        if (service != null) service.stop();
    }

    /** Printer 1001 of the stand-in service made the default printer through the app's own store. */
    private void saveDefaultPrinter(String extraXml) throws Exception {
        // Relative to the working directory. The same file feeds the service and, below, the text
        // the printer record is cut from.
        File xml = new File("stubs/com/sollavik/standin/printers.xml");
        service = new PrintServiceStandIn(xml);
        String base = service.start();
        String all = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // Takes the first <printer> element after the <directory opening tag, so a <printer> that
        // appears earlier in the file is skipped.
        int at = all.indexOf("<printer>", all.indexOf("<directory"));
        // The end index adds 10, the length of "</printer>", so the closing tag is kept. {base} is
        // then replaced by the service's URL, and extraXml is put just before the closing tag so
        // its elements become children of this printer.
        String one = all.substring(at, all.indexOf("</printer>", at) + 10).replace("{base}", base)
                .replace("</printer>", extraXml + "</printer>");
        Application app = RuntimeEnvironment.getApplication();
        // As the directory search builds it: printer id, its XML, service name, service URL.
        PONPrinterRecord record = new PONPrinterRecord(PrinterXmlParser.parsePrinterXml(one, "en"), "1001", one,
                "Stand-in Print Service", base);
        // saveRecord stores the record and setCachedPrinter makes it the current choice. tearDown
        // resets only the cached choice.
        DefaultPrinterStore.getInstance().saveRecord(app, record);
        DefaultPrinterStore.getInstance().setCachedPrinter(app, record);   // as the printer list does on a pick
    }

    // Writes the two-page PDF to the app's files dir, shares it with ACTION_SEND as
    // application/pdf and opens the preview for it.
    private static PrintPreviewActivity pdfPreview() throws Exception {
        return SharePreviewTest.open(SharePreviewTest.send(
                Uri.fromFile(SharePreviewTest.file("two.pdf", TwoPagePdf.bytes())), "application/pdf"));
    }

    // Idles the main looper first so a dialog shown by a click is committed before the search.
    // Returns the first added fragment of the type, or null when none is showing, and the tests
    // use that null to check that a dialog was dismissed.
    private static <T extends Fragment> T dialog(PrintPreviewActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    // A NullPointerException or ClassCastException results if the id is not an EditText in the
    // fragment's view.
    private static void set(Fragment d, int id, String text) {
        ((EditText) d.getView().findViewById(id)).setText(text);
    }

    /** Text the device cannot render is previewed by the print service: its page images are paged through. */
    @Test
    public void serverPreviewShowsTheServicePages() throws Exception {
        // An empty extraXml keeps printer 1001 exactly as the file describes it.
        saveDefaultPrinter("");
        PrintPreviewActivity activity = SharePreviewTest.open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello printer"));
        // withPages true also waits until the preview reports at least one page.
        PreviewServerFragment preview = (PreviewServerFragment) SharePreviewTest.shown(activity, PreviewServerFragment.class, true);
        TextView indicator = preview.getView().findViewById(R.id.pageNumber);
        // Up to 100 rounds of idle plus a 100 ms sleep, about 10 s, because the page images arrive
        // asynchronously. Idling lets the posted UI updates change the indicator text.
        for (int i = 0; i < 100 && !indicator.getText().toString().trim().equals("Page 1 / 1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("Page 1 / 1", indicator.getText().toString().trim());
        // The first job the service received carries docJobStage Preview, so the preview went
        // through the service's job submission.
        assertEquals("Preview", service.getJobs().get(0).get("docJobStage"));
    }

    @Test
    public void optionsFromTheDialogGoIntoTheJobOptions() throws Exception {
        saveDefaultPrinter("");
        PrintPreviewActivity activity = pdfPreview();
        PdfPreviewFragment preview = (PdfPreviewFragment) SharePreviewTest.shown(activity, PdfPreviewFragment.class, true);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_generic_settings));
        PrintOptionsDialog options = dialog(activity, PrintOptionsDialog.class);
        assertNotNull("print options dialog shown", options);
        View ok = options.getView().findViewById(R.id.fragment_print_setting_button_ok);

        // Pages 5-7 of a two-page document: refused, the dialog stays.
        set(options, R.id.fragment_print_option_copies_edit, "3");
        set(options, R.id.fragment_print_option_page_range_selection_edit, "5-7");
        // The range 5-7 lies beyond the document's 2 pages, so OK shows the invalid-options toast
        // instead of closing.
        ok.performClick();
        assertEquals(activity.getString(R.string.ERROR_PRINT_OPTIONS_ARE_INVALID), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(activity, PrintOptionsDialog.class));

        set(options, R.id.fragment_print_option_page_range_selection_edit, "2");
        ok.performClick();
        // Runs the dismissal and the hand-off of the options before the parameters are read.
        shadowOf(Looper.getMainLooper()).idle();
        HashMap<String, String> job = preview.getPrintParameters();
        assertEquals("3", job.get("poCopies"));
        assertEquals("2", job.get("poPageRange"));
        // Holds the document's 2 pages, not the size of the selected range, which would be 1.
        assertEquals("2", job.get("key_total_page_number"));
        // Only the presence of these keys is checked, since their values come from the dialog's
        // defaults.
        for (String key : new String[] {"poDuplex", "poColor", "poMediaSizeNum", "poOrientation", "poCollate"}) {
            assertNotNull(key, job.get(key));
        }
    }

    /** A printer that asks for the user's e-mail: Print opens the accounting inputs; OK waits for a valid address. */
    @Test
    public void accountingInputsNeedTheEmailThePrinterAsksFor() throws Exception {
        // The email is required and the client UID is optional, so OK should depend on the email
        // alone.
        saveDefaultPrinter("<jai_email_address_use>required</jai_email_address_use>"
                + "<jai_client_uid_use>optional</jai_client_uid_use>");
        PrintPreviewActivity activity = pdfPreview();
        PdfPreviewFragment preview = (PdfPreviewFragment) SharePreviewTest.shown(activity, PdfPreviewFragment.class, true);

        // With a printer that asks for inputs, Print opens the inputs dialog instead of submitting
        // straight away.
        preview.getView().findViewById(R.id.print_action_print_button).performClick();
        PrintJobInputsDialog inputs = dialog(activity, PrintJobInputsDialog.class);
        assertNotNull("accounting inputs shown", inputs);
        View ok = inputs.getView().findViewById(R.id.fragment_print_setting_button_ok);
        // OK stays disabled until the required email is present and well formed.
        assertFalse("OK with an empty e-mail", ok.isEnabled());
        set(inputs, R.id.fragment_print_job_accounting_email_address_edit, "not-an-address");
        assertFalse("OK with a malformed e-mail", ok.isEnabled());
        set(inputs, R.id.fragment_print_job_accounting_client_uid_edit, "C-42");
        set(inputs, R.id.fragment_print_job_accounting_email_address_edit, "pat@example.com");
        // The optional client UID is filled too, so both values can be checked in the job below.
        assertTrue(ok.isEnabled());
        ok.performClick();
        HashMap<String, String> job = preview.getPrintParameters();
        assertEquals("pat@example.com", job.get("userEmail"));
        assertEquals("C-42", job.get("clientUID"));
        // Null here means OK closed the inputs dialog.
        assertNull(dialog(activity, PrintJobInputsDialog.class));
    }
}
