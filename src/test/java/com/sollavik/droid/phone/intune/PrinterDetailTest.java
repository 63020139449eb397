/*
 * Robolectric tests of the printer detail screen, reached from a row's detail icon on the printer
 * selection screen, built on PrinterSelectionTest helpers that save a printer, open the selector
 * and poll. openDetails opens the selector, taps the named row's detail icon, and waits until the
 * detail name view exists and shows that name. saved reports whether printer P-1 is stored under
 * the first service URL. Before each test the cached default printer is cleared, so a default set
 * in one test cannot reach storedDefault in another.
 */
package com.sollavik.droid.phone.intune;

import static com.sollavik.droid.phone.intune.PrinterSelectionTest.app;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.open;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.row;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.savePrinter;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.storedDefault;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.SavedPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.storage.PrinterStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Printer details, opened from a row's detail button on the printer selection screen. */
@RunWith(RobolectricTestRunner.class)
public class PrinterDetailTest {

    /**
     * The detail fragment appears after the click rather than at once, so waitFor polls until its
     * name view exists before the name is compared and the activity returned.
     */
    static PrinterSelectionActivity openDetails(String name) throws Exception {
        PrinterSelectionActivity a = open(1);
        row(a, name).findViewById(R.id.list_item_printer_info_detail_imageview).performClick();
        waitFor(() -> a.findViewById(R.id.fragment_printer_detail_printer_name) != null);
        assertEquals(name, ((TextView) a.findViewById(R.id.fragment_printer_detail_printer_name)).getText().toString());
        return a;
    }

    /**
     * Checks P-1 only under the first service URL, which is the one savePrinter uses in these
     * tests.
     */
    static boolean saved() {
        return PrinterStore.containsSavedPrinter(app(), "P-1", "http://print.example/svc");
    }

    @Before
    public void clearDefault() {
        // Passing null clears the cached default, so storedDefault only sees what a test sets.
        DefaultPrinterStore.getInstance().setCachedPrinter(app(), null);
    }

    /** A printer saved under two services counts as saved for each of them, not only the last one read. */
    @Test
    public void printerSavedUnderTwoServicesCountsAsSaved() throws Exception {
        PONPrinterRecord record = savePrinter("P-1", "Lobby Printer");
        // Saves the same printer again under a second service. saved() asks about the first
        // service, so it passes only if the second save keeps the first entry.
        SavedPrinterStore.getInstance().saveRecord(app(),
                new PONPrinterRecord(record.printer, "P-1", record.parentTag, "Other", "http://other.example/svc"));
        assertTrue(saved());
    }

    @Test
    public void deleteSaveAndSetDefaultFromDetails() throws Exception {
        savePrinter("P-1", "Lobby Printer");
        PrinterSelectionActivity a = openDetails("Lobby Printer");

        // The database menu item toggles: the first tap removes the saved printer, and the second
        // saves it back. Each tap is followed by waitFor until the store reflects it.
        shadowOf(a).clickMenuItem(R.id.action_generic_op_on_database);
        waitFor(() -> !saved());
        assertFalse(saved());
        shadowOf(a).clickMenuItem(R.id.action_generic_op_on_database);
        waitFor(PrinterDetailTest::saved);
        assertTrue(saved());

        // Setting the default finishes the activity and stores P-1 as the default, which
        // storedDefault reads back.
        shadowOf(a).clickMenuItem(R.id.action_generic_set_default);
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("P-1", storedDefault());
    }

    @Test
    public void contactMapAndPrintLinks() throws Exception {
        savePrinter("P-1", "Lobby Printer");
        PrinterSelectionActivity a = openDetails("Lobby Printer");

        // The printer's marker on the map
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.fragment_printer_detail_map_container)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map to a callback, so a one-element array lets the lambda store
        // it. The test waits for it, then expects exactly one marker for this printer.
        waitFor(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());

        // Add to the host's contacts: one batch with the raw contact, the e-mail and the web-print rows
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // With WRITE_CONTACTS granted, the contact menu item applies a batch to the contacts
        // provider. The shadow resolver records it: the first operation targets RawContacts, and
        // there are at least three in all.
        shadowOf(a).clickMenuItem(R.id.action_generic_op_on_contact);
        waitFor(() -> shadowOf(a.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() > 1);
        List<ContentProviderOperation> ops = shadowOf(a.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
        assertTrue(ops.toString(), ops.size() >= 3);

        // E-mail print: a mailto intent to the printer's alias; web print: its web-print URL
        a.findViewById(R.id.fragment_printer_detail_email_printing_address_info).performClick();
        // The e-mail entry starts a chooser. The wrapped ACTION_SENDTO intent, read from
        // EXTRA_INTENT, must be a mailto whose address is the printer ID at the print domain.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("P-1@print.example", mail.getData().getSchemeSpecificPart());
        a.findViewById(R.id.fragment_printer_detail_web_printing_address_info).performClick();
        // The web-print entry starts ACTION_VIEW directly, with no chooser, on the service's web
        // path followed by the printer ID.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://print.example/web/P-1", web.getData().toString());
    }
}
