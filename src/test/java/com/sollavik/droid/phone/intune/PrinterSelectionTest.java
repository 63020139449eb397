/*
 * Robolectric tests of the printer selection screen. Each test saves printer records through
 * SavedPrinterStore and opens PrinterSelectionActivity with a plain intent. It waits for the list
 * adapter to fill, then taps rows or menu items and checks both the rows shown and what
 * DefaultPrinterStore or the "savedPrinters" record store hold afterwards. The static helpers all
 * use the application from RuntimeEnvironment and find rows by the text of their title view, not
 * by position. The @Before step drops the in-memory default so each test reads the default from
 * storage.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.SavedPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing a printer: the selection screen as NavigationActivity2.onListCleared opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSelectionTest {

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A printer record as the directory search gives it, kept by the app's own saved-printer store. */
    static PONPrinterRecord savePrinter(String id, String name) throws Exception {
        // The id appears three times (printer_id, email alias, web print address) and the name
        // once, so two records built here differ only in id and name.
        String xml = "<printer><printer_id>" + id + "</printer_id><organization><name>" + name
                + "</name><location>Lobby</location></organization>"
                + "<address><addressLine1>1 Main St</addressLine1><city>Halifax</city><region>NS</region><country>CA</country>"
                + "<postalCode>B3H</postalCode><latitude>44.6</latitude><longitude>-63.5</longitude></address>"
                + "<emailAlias enabled=\"1\" label=\"name\">" + id + "@print.example</emailAlias>"
                + "<web_print_address>http://print.example/web/" + id + "</web_print_address></printer>";
        // The parsed result and the raw XML are both passed in, together with the id, a label and
        // a service URL.
        PONPrinterRecord record = new PONPrinterRecord(PrinterXmlParser.parsePrinterXml(xml, "en"), id, xml, "Campus",
                "http://print.example/svc");
        // Saving through the store is what puts the record on the selection screen's saved list,
        // so it must happen before open is called.
        SavedPrinterStore.getInstance().saveRecord(app(), record);
        return record;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 200 rounds with 50 ms sleeps, about 10 s. Each round idles the main looper
        // so that results posted from background work arrive. The condition is checked before each
        // round, so an already-met condition costs no sleep.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs anything posted by the step that met the condition. On timeout nothing
        // fails here; the caller's assertions do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the selection screen as the preview's printer bar does: an intent without extras. */
    static PrinterSelectionActivity open(int expectedRows) throws Exception {
        // setup() takes the activity through create, start and resume, but rows load after that,
        // which is why open then waits.
        final PrinterSelectionActivity a = Robolectric.buildActivity(PrinterSelectionActivity.class,
                new Intent(app(), PrinterSelectionActivity.class)).setup().get();
        // The adapter is null until the screen sets it, so it is checked before the count. At
        // least expectedRows rows are required; more are accepted.
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() >= expectedRows);
        return a;
    }

    static ListView list(PrinterSelectionActivity a) {
        return a.findViewById(android.R.id.list);
    }

    static View row(PrinterSelectionActivity a, String name) {
        ListView list = list(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time. The view returned
            // is detached from the list, which is enough for reading its images.
            View v = list.getAdapter().getView(i, null, list);
            TextView title = v.findViewById(R.id.list_item_printer_info_title_textview);
            // A row without the title view is skipped rather than failing. contentEquals compares
            // with the CharSequence directly.
            if (title != null && name.contentEquals(title.getText())) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void tap(PrinterSelectionActivity a, String name) {
        ListView list = list(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Unlike row, this assumes every row has the title view.
            if (name.contentEquals(((TextView) v.findViewById(R.id.list_item_printer_info_title_textview)).getText())) {
                // The position is passed as both position and id.
                list.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The default as the app reads it back from storage (the in-memory copy dropped). */
    static String storedDefault() {
        // Clearing the cache first makes getDefaultPrinter load from storage, so the check proves
        // the choice was persisted. The record's domain holds the id passed to savePrinter, e.g.
        // "P-2".
        DefaultPrinterStore.getInstance().setCachedPrinter(app(), null);
        PONPrinterRecord r = DefaultPrinterStore.getInstance().getDefaultPrinter(app(), "en");
        return r == null ? null : r.domain;
    }

    @Before
    public void clearDefault() {
        // Keeps a default chosen in memory by an earlier test out of this one.
        DefaultPrinterStore.getInstance().setCachedPrinter(app(), null);
    }

    @Test
    public void tappingSavedPrinterSetsAndChangesDefault() throws Exception {
        savePrinter("P-1", "Lobby Printer");
        savePrinter("P-2", "Library Printer");

        PrinterSelectionActivity a = open(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.module_printer_selector_saved_text_view).getVisibility());
        tap(a, "Library Printer");
        // Tapping a saved printer both sets the default and closes the screen.
        assertTrue(a.isFinishing());
        assertEquals("P-2", storedDefault());

        a = open(2);
        // The default marker is VISIBLE on the chosen row. It is INVISIBLE, not GONE, on the
        // others.
        assertEquals(View.VISIBLE, row(a, "Library Printer").findViewById(R.id.list_item_printer_info_default_imageview).getVisibility());
        assertEquals(View.INVISIBLE, row(a, "Lobby Printer").findViewById(R.id.list_item_printer_info_default_imageview).getVisibility());
        tap(a, "Lobby Printer");
        assertEquals("P-1", storedDefault());
    }

    @Test
    public void deleteAllSavedPrinters() throws Exception {
        savePrinter("P-1", "Lobby Printer");
        PrinterSelectionActivity a = open(1);
        // Making the only printer the default first means the delete below also removes the
        // default printer.
        tap(a, "Lobby Printer");
        a = open(1);

        // The discard action asks for confirmation; the positive button confirms.
        shadowOf(a).clickMenuItem(R.id.action_generic_discard);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the test waits until the "savedPrinters" store
        // returns no records for a query with null arguments.
        waitFor(() -> DaoFactory.getPrinterRecordStore(app(), "savedPrinters", false).queryPrinterRecords(app(), null, null).isEmpty());

        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals(0, DaoFactory.getPrinterRecordStore(app(), "savedPrinters", false).queryPrinterRecords(app(), null, null).size());
    }

    /** Leaving the screen and coming back reloads the saved printers in place of the rows shown, not beside them. */
    @Test
    public void savedListKeepsOneRowPerPrinterAfterReturning() throws Exception {
        savePrinter("P-1", "Lobby Printer");
        savePrinter("P-2", "Library Printer");
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<PrinterSelectionActivity> c = Robolectric.buildActivity(PrinterSelectionActivity.class,
                new Intent(app(), PrinterSelectionActivity.class)).setup();
        PrinterSelectionActivity a = c.get();
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() >= 2);
        // This full leave-and-return cycle makes the screen reload. If the reload appended rows
        // instead of replacing them, the count would be 4.
        c.pause().stop().restart().start().resume();
        // The test waits on the store's busy flag, not on the row count, because the count is
        // already 2 before the reload.
        waitFor(() -> !SavedPrinterStore.getInstance().isBusy());
        assertEquals(2, list(a).getAdapter().getCount());
    }
}
