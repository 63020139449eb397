/*
 * Robolectric tests of the printer selection screen's search modes against a PrintServiceStandIn
 * service: release selection, nearby by location, discovered network services, keyword paging and
 * enterprise search. Before each test, the shared PagedCriteriaSearch state is cleared and a
 * service is started from an XML file. That file extends the bundled printers.xml with 30 public
 * annex printers, a printer tied to a service ID, a printer with a parent number and a private
 * printer, and the service is saved as enabled through the app's DAO. The search helper opens the
 * selector, runs a keyword search and waits on the list footer, which footer reads. The @After
 * method stops the service.
 */
package com.sollavik.droid.phone.intune;

import static com.sollavik.droid.phone.intune.PrinterSelectionTest.app;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.list;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.open;
import static com.sollavik.droid.phone.intune.PrinterSelectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.e.printers.PagedCriteriaSearch;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.standin.PrintServiceStandIn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import android.content.Intent;
import android.os.Parcelable;

import android.content.ComponentName;
import android.widget.ListView;

import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.servicediscovery.remote.RemoteServiceDiscoverer;
import com.sollavik.standin.DiscoveryStandIn;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Keyword and enterprise directory search against the stand-in print service. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSearchTest {
    PrintServiceStandIn service;
    /**
     * Base URL returned by service.start(), assigned inside the saveService call. The release test
     * passes it as arg_service_url, and the discovery test puts it in the service description.
     */
    String url;

    @Before
    public void startService() throws Exception {
        // What PrinterSelectionActivity.onStop does between two visits of the screen
        PagedCriteriaSearch.getInstance().clearRunning();
        // Both calls reset the PagedCriteriaSearch instance that getInstance returns, which
        // outlives each activity, so results or a running search from an earlier test do not carry
        // into this one.
        PagedCriteriaSearch.getInstance().clearAll();
        // The stand-in's own printers, 30 public annex printers (more than one page of 25) and one private staff printer
        String own = new String(Files.readAllBytes(new File("stubs/com/sollavik/standin/printers.xml").toPath()), "UTF-8");
        // Cuts the bundled file before its last closing directory tag so the new printer elements
        // land inside it. The closing tag is written again after the last printer.
        StringBuilder xml = new StringBuilder(own.substring(0, own.lastIndexOf("</directory>")));
        // Adds IDs 3001 to 3030, named Annex 1 to Annex 30. Thirty is more than one page of 25,
        // which the paging test needs; the {base} text in service_uri is written literally.
        for (int i = 1; i <= 30; i++) {
            xml.append("<printer><printer_id>").append(3000 + i).append("</printer_id><access_class>public</access_class>")
                    .append("<service_uri>{base}/DocApi</service_uri><organization><name>Annex ").append(i)
                    .append("</name><location>Desk</location></organization></printer>");
        }
        // 7001 carries service_id svc-net, the ID the discovery test gives its network service, so
        // only that printer should list under it.
        xml.append("<printer><printer_id>7001</printer_id><service_id>svc-net</service_id><access_class>public</access_class>"
                + "<organization><name>Network Kiosk</name></organization></printer>");
        // 5001 has parent_num 5000. The release test's job names printer 5000 and expects 5001
        // back.
        xml.append("<printer><printer_id>5001</printer_id><parent_num>5000</parent_num><access_class>public</access_class>"
                + "<organization><name>Release Kiosk</name></organization></printer>");
        // 4001 is private and its element also closes the directory; none of the keyword searches
        // here use its name.
        xml.append("<printer><printer_id>4001</printer_id><access_class>private</access_class>"
                + "<organization><name>Staff Printer</name></organization></printer></directory>");
        File file = File.createTempFile("printers", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.toString().getBytes("UTF-8"));
        service = new PrintServiceStandIn(file);
        // The service the user enabled on the services screen, saved through the app's own DAO
        DaoFactory.getPrintServiceApi(app(), false).saveService(app(), new PONServiceInfo("Stand-in", url = service.start(), true));
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void releaseUsageReturnsTheChosenPrinter() throws Exception {
        // As NavigationActivity2.onJobAction starts the selector for a held job of printer 5000
        HashMap<String, String> job = new HashMap<>();
        // A job at printer 5000 is passed together with TO_RELEASE usage and the service URL, the
        // same extras the selector is given when a held job is released.
        job.put("key_printer_id", "5000");
        Intent intent = new Intent(app(), PrinterSelectionActivity.class)
                .putExtra("arg_print_job_info", new PONPrintJobInfo(job))
                .putExtra("arg_printer_selector_usage", (Parcelable) PrinterSelectionUsage.TO_RELEASE)
                .putExtra("arg_service_url", url);
        PrinterSelectionActivity a = Robolectric.buildActivity(PrinterSelectionActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.module_printer_selector_release_info_text_view) != null);
        // In release mode the release info text is visible and the saved-printers entry is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.module_printer_selector_release_info_text_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.module_printer_selector_saved_text_view).getVisibility());

        a.findViewById(R.id.module_printer_selector_search_text_view).performClick();
        waitFor(() -> a.findViewById(R.id.fragment_search_printer_keyword_edit) != null);
        EditText edit = a.findViewById(R.id.fragment_search_printer_keyword_edit);
        edit.setText("Kiosk");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for two rows for the Kiosk keyword. Tapping the first finishes the activity with
        // RESULT_OK and the chosen printer in arg_printer, which must be 5001.
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        list(a).performItemClick(null, 0, 0);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PONPrinter chosen = shadowOf(a).getResultIntent().getParcelableExtra("arg_printer");
        assertEquals("5001", chosen.getPrinterId());
    }

    @Test
    public void nearbyPrintersByLocationOnMapAndListByDistance() throws Exception {
        // The host's location: permission granted, a fix on the location manager
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.42);
        here.setLongitude(-75.69);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and a fix is pushed before the screen opens.
        shadowOf(manager).simulateLocation(here);

        PrinterSelectionActivity a = open(0);
        a.findViewById(R.id.module_printer_selector_location_text_view).performClick();
        waitFor(() -> a.findViewById(R.id.fragment_nearby_printer_map_container) != null);
        // A second fix is pushed once the nearby map exists, so a listener registered after the
        // first push also receives a location.
        shadowOf(manager).simulateLocation(here);
        waitFor(() -> list(a).getAdapter().getCount() == 3);

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.fragment_nearby_printer_map_container)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        StringBuilder titles = new StringBuilder();
        for (Marker marker : map[0].getMarkers()) {
            titles.append(marker.getTitle()).append(';');
        }
        // Marker order is not checked, only that City Hall and Main Library are among the titles.
        assertTrue(titles.toString(), titles.toString().contains("City Hall;") && titles.toString().contains("Main Library;"));

        // The list button switches to the list. The first two rows, built from the adapter, must
        // come nearest first with distances in km to two decimals: City Hall at 0.09, then Main
        // Library at 0.59.
        a.findViewById(R.id.fragment_location_printer_list_imagebutton).performClick();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = list(a).getAdapter().getView(i, null, list(a));
            rows.append(((TextView) row.findViewById(R.id.list_item_printer_info_title_textview)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.list_item_printer_info_distance_textview)).getText()).append(';');
        }
        assertEquals("City Hall 0.09 km;Main Library 0.59 km;", rows.toString());
    }

    @Test
    public void discoveredServiceListsItsPrinters() throws Exception {
        // The discovery host this machine lacks: its stand-in names one service on the network
        System.setProperty("discovery.services", "Campus Network|" + url + "|svc-net");
        // Binding to RemoteServiceDiscoverer's action inside the app package is routed to a
        // DiscoveryStandIn instance. It reads the discovery.services property, given as name, URL
        // and service ID separated by bars.
        Intent bind = new Intent(RemoteServiceDiscoverer.class.getName()).setPackage(app().getPackageName());
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), "com.sollavik.standin.DiscoveryStandIn"), new DiscoveryStandIn());
        try {
            PrinterSelectionActivity a = open(0);
            a.findViewById(R.id.module_printer_selector_network_text_view).performClick();
            // Polls until the service list exists and holds exactly one entry before reading its
            // first item.
            waitFor(() -> a.findViewById(R.id.fragment_broadcast_printer_service_list) != null
                    && ((ListView) a.findViewById(R.id.fragment_broadcast_printer_service_list)).getCount() == 1);
            ListView services = a.findViewById(R.id.fragment_broadcast_printer_service_list);
            assertEquals("Campus Network", ((PONServiceInfo) services.getAdapter().getItem(0)).name);

            // Picking the service lists its printers. Two rows are awaited, and the first must be
            // Network Kiosk, the printer tagged svc-net.
            services.performItemClick(null, 0, 0);
            waitFor(() -> list(a).getAdapter().getCount() == 2);
            assertEquals("Network Kiosk", ((TextView) list(a).getAdapter().getView(0, null, list(a))
                    .findViewById(R.id.list_item_printer_info_title_textview)).getText().toString());
        } finally {
            // Clears the property in finally so later tests do not see a discovered service, even
            // when an assert fails.
            System.clearProperty("discovery.services");
        }
    }

    /**
     * Text of the list's footer view, which the keyword tests compare with counts such as "1
     * printers found".
     */
    static String footer(PrinterSelectionActivity a) {
        return ((TextView) a.findViewById(R.id.list_item_printer_footview_info_textview)).getText().toString();
    }

    static PrinterSelectionActivity search(String keyword, int expectedRows) throws Exception {
        PrinterSelectionActivity a = open(0);
        a.findViewById(R.id.module_printer_selector_search_text_view).performClick();
        waitFor(() -> a.findViewById(R.id.fragment_search_printer_keyword_edit) != null);
        EditText edit = a.findViewById(R.id.fragment_search_printer_keyword_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // && binds tighter than ||, so this waits until the rows other than the footer reach
        // expectedRows and the footer says "found", or until the footer contains " of " on its
        // own. For Annex with 25 expected, 26 rows with the footer are enough.
        waitFor(() -> list(a).getAdapter().getCount() - 1 >= expectedRows && footer(a).contains("found") || footer(a).contains(" of "));
        return a;
    }

    @Test
    public void keywordSearchPagesToTheNextPage() throws Exception {
        // Annex matches 30 printers, and the first page holds 25 of them. The footer's action text
        // is visible, offering the next page.
        PrinterSelectionActivity a = search("Annex", 25);
        assertEquals(26, list(a).getAdapter().getCount()); // 25 printers and the footer
        View footer = a.findViewById(R.id.list_item_printer_footview_info_textview);
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_item_printer_footview_action_textview).getVisibility());

        ((View) footer.getParent()).performClick();
        waitFor(() -> list(a).getAdapter().getCount() == 31);
        assertEquals(31, list(a).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.list_item_printer_footview_action_textview).getVisibility());
    }

    @Test
    public void eachKeywordListsOnlyItsOwnPrinters() throws Exception {
        PrinterSelectionActivity a = search("Kiosk", 2);
        EditText edit = a.findViewById(R.id.fragment_search_printer_keyword_edit);
        // Each entry is a keyword, the expected footer text and the expected names. The row count
        // is the footer's number plus one for the footer, so Network Kiosk gives 2 rows and
        // Nowhere gives 1.
        for (String[] next : new String[][] {{"Network Kiosk", "1 printers found", "Network Kiosk;"}, {"Nowhere", "0 printers found", ""}}) {
            edit.setText(next[0]);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> footer(a).equals(next[1]) && list(a).getAdapter().getCount() == Integer.parseInt(next[1].split(" ")[0]) + 1);
            assertEquals(next[1], footer(a));
            StringBuilder titles = new StringBuilder();
            // Stops before the last row, the footer. Every earlier row is a PONPrinterRecord whose
            // organization name is joined with semicolons, so an empty result leaves an empty
            // string.
            for (int i = 0; i < list(a).getAdapter().getCount() - 1; i++) {
                titles.append(((PONPrinterRecord) list(a).getAdapter().getItem(i)).printer.getOrganization().getName()).append(';');
            }
            assertEquals(next[2], titles.toString());
        }
    }

    @Test
    public void enterpriseSearchWithoutCredentialsAsksToSignIn() throws Exception {
        PrinterSelectionActivity a = open(0);
        a.findViewById(R.id.module_printer_selector_enterprise_text_view).performClick();
        // With no enterprise credentials, a dialog appears and nothing is searched. The list holds
        // only its footer row.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, list(a).getAdapter().getCount()); // nothing listed, the footer only
    }
}
