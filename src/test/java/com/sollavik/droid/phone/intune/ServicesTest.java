/*
 * Robolectric tests of the Services settings screens. StartTest.start opens the app and
 * SettingsTest's helpers navigate to ServiceListFragment. AsyncTasks are set to run inline before
 * anything starts, so service checks and list loads finish within SettingsTest's idle and settle
 * calls. Menu actions go through the activity's own options-panel callbacks via the menu helper.
 * Checks read both the list rows and what DaoFactory's print service API has stored. A
 * PrintServiceStandIn server loaded from the printers XML answers URL checks until a test stops
 * it.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.app.v4.ui.core.servicedetail.ServiceDetailEditFragment;
import com.sollavik.mobile.app.v4.ui.core.servicelist.ServiceListFragment;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

/** From the start: main menu → Settings → Services; add a service by URL as default, check its status, delete it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    PrintServiceStandIn service;
    String base;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Runnable::run makes each AsyncTask run synchronously on the thread that executes it. It
        // is set before the activity starts so every load is covered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        base = service.start();
        activity = StartTest.start();
        SettingsTest.openSettings(activity);
        SettingsTest.tapSetting(activity, R.string.TITLE_SERVICES);
        // Setup fails here if navigation did not reach the service list.
        assertTrue(shown() instanceof ServiceListFragment);
    }

    @After
    public void stop() {
        service.stop();
    }

    Fragment shown() {
        return SettingsTest.shown(activity);
    }

    void menu(int id) {
        // The PopupMenu only supplies an empty Menu, which the activity fills as it would for its
        // options panel.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(id);
        // A missing or disabled action fails here, with its resource name, rather than being
        // silently skipped.
        assertNotNull("menu action " + activity.getResources().getResourceEntryName(id), item);
        assertTrue(item.isEnabled());
        // Selection goes through the same callback the options panel uses, then the main looper is
        // idled.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        SettingsTest.idle();
    }

    /** The title of the latest alert dialog (the URL check's result). */
    String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void addByUrlCheckStatusThenDelete() throws Exception {
        menu(R.id.action_generic_new);
        assertTrue(shown() instanceof ServiceDetailEditFragment);
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.fragment_service_info_desc_edit)).setText("Office");
        ((EditText) form.findViewById(R.id.fragment_service_info_host_edit)).setText(base.substring("http://".length()));
        assertEquals(base + "/", ((TextView) form.findViewById(R.id.fragment_service_detail_url_textview)).getText().toString());
        ((Switch) form.findViewById(R.id.fragment_service_detail_set_default_toggle)).performClick();
        menu(R.id.action_generic_accept);
        SettingsTest.settle();

        // Saved and listed under its name.
        ListView rows = ((ServiceListFragment) shown()).getListView();
        assertEquals(1, rows.getAdapter().getCount());
        View rowView = rows.getAdapter().getView(0, null, rows);
        assertEquals("Office", ((TextView) rowView.findViewById(R.id.list_item_service_info_title_textview)).getText().toString());
        // The stored address keeps the trailing "/", so later lookups use base + "/".
        assertEquals(base + "/", ((PONServiceInfoWithStatus) rows.getAdapter().getItem(0)).serviceInfo.address);
        // Marked default: shown so, and the app's enabled service.
        assertEquals(R.drawable.ic_ios_service_default,
                shadowOf(((ImageView) rowView.findViewById(R.id.list_item_service_info_default_imageview)).getDrawable()).getCreatedFromResId());
        assertEquals(base + "/", ServiceUrlHelper.findEnabledService(activity).address);

        // Its status: open it and check the URL (the service answers), then again with the service gone.
        rows.performItemClick(rowView, 0, 0);
        SettingsTest.idle();
        View detail = shown().getView();
        assertEquals("Office", ((EditText) detail.findViewById(R.id.fragment_service_info_desc_edit)).getText().toString());
        // Counting requests before and after proves the check actually reached the server.
        int before = service.getRequestCount();
        detail.findViewById(R.id.fragment_service_detail_url_button).performClick();
        SettingsTest.settle();
        assertEquals(activity.getString(R.string.LABEL_SUCCESS), latestDialogTitle());
        assertTrue(service.getRequestCount() > before);
        // With the server stopped, the same check must report failure.
        service.stop();
        detail.findViewById(R.id.fragment_service_detail_url_button).performClick();
        SettingsTest.settle();
        assertEquals(activity.getString(R.string.LABEL_FAILED), latestDialogTitle());
        activity.onBackPressed();
        SettingsTest.settle();

        // Delete: select the row, then the selection's discard action.
        ServiceListFragment list = (ServiceListFragment) shown();
        rows = list.getListView();
        // Checking a row starts the list's multi-choice action mode. The fragment's actionMode and
        // AbsListView's mMultiChoiceModeCallback are private, so reflection reaches them to click
        // discard as the action bar would.
        rows.setItemChecked(0, true);
        Field modeField = BaseListFragment2.class.getDeclaredField("actionMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(list);
        Field callbackField = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        callbackField.setAccessible(true);
        ((ActionMode.Callback) callbackField.get(rows)).onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_generic_discard));
        SettingsTest.settle();
        assertEquals(0, rows.getAdapter().getCount());
        // Storage holds no service at the deleted address.
        assertTrue(DaoFactory.getPrintServiceApi(activity, false).getServicesByUrl(activity, null, base + "/").isEmpty());
    }

    @Test
    public void deleteAllServicesAfterOneCancel() throws Exception {
        for (String name : new String[] {"Office", "Branch"}) {
            // The two services are saved straight to storage and not as default; the list shows
            // them only after the update action reloads it.
            DaoFactory.getPrintServiceApi(activity, false).saveService(activity, new PONServiceInfo(name, base + "/" + name, false));
        }
        menu(R.id.action_update_list);
        SettingsTest.settle();
        ListView rows = ((ServiceListFragment) shown()).getListView();
        assertEquals(2, rows.getAdapter().getCount());
        // Cancel comes first and must keep both rows; confirm comes second and must leave 0. The
        // same delete-all message is expected both times.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            menu(R.id.action_generic_discard);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.MESSAGE_DELETE_ALL), shadowOf(confirm).getMessage().toString());
            confirm.getButton(button).performClick();
            SettingsTest.settle();
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 2 : 0, rows.getAdapter().getCount());
        }
        // Storage is empty for the All scope, so the confirmed delete reached storage as well as
        // the list.
        assertTrue(DaoFactory.getPrintServiceApi(activity, false).getServicesByScope(activity, null, ServiceAccess.All).isEmpty());
    }
}
