/*
 * Shows a printer record passed in through fragment arguments and runs the options-menu actions
 * for it: make default or select, save or delete, add or remove a contact, and update. Behaviour
 * splits on the host's selection usage. In release modes the chosen printer goes back to the
 * caller as an activity result, while in print mode it is written through the printer stores. The
 * lifecycle order matters: attach stores the host callbacks, create reads the arguments and the
 * default-printer state, and activity-created binds the record and rebuilds the menu. Store
 * outcomes come back through handleResult, and subclasses supply the store callback and the update
 * action.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base.NavigationActivity;
import com.sollavik.mobile.app.v4.ui.base.LocationAwareActivity;
import com.sollavik.mobile.app.v4.ui.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterChangeCallback;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSelectionData;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.SavedPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.storage.PrinterStore;
import com.sollavik.mobile.library.v4.contacts.ContactSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base; subclasses provide getPrinterStore, the value callback handed to every store
 * task, and updatePrinter, which the update menu item calls.
 */
public abstract class PrinterActionFragment extends PrinterDetailBase {
    /**
     * Read from the "arg_printer_record" argument and left null when there are no arguments; every
     * action and menu update does nothing while it is null.
     */
    protected PONPrinterRecord printerRecord;
    /**
     * True when the record matches the stored default printer for the resource language; in print
     * mode it hides the set-default item.
     */
    protected boolean printerSaved;
    protected PrinterChangeCallback mapCallbacks;
    protected CacheQuotaCallback saveCallbacks;

    /**
     * Defaults to true unless the arguments say otherwise, and is the sole answer of isMapEnabled.
     */
    private boolean showMapByPolicy;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Reset before the arguments are read, so a re-created fragment starts from defaults
        // rather than stale field values.
        loading = false;
        printerSaved = false;
        printerRecord = null;
        showMapByPolicy = true;

        // Get arguments and set them to local variables
        Bundle arguments = getArguments();
        if (arguments != null) {
            printerRecord = arguments.getParcelable("arg_printer_record");
            showMapByPolicy = arguments.getBoolean("arg_show_map_by_policy", true);
        }

        // Load all the persisted local variables that will determine the state
        loadPrinterState();
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // The host must implement both PrinterChangeCallback and CacheQuotaCallback; any other activity makes
        // attach throw, so both callbacks are set after a successful attach.
        if(!(activity instanceof PrinterChangeCallback)) {
            // Throwing aborts the attach, so the casts below can never fail for a host that got
            // past these checks.
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
        if(!(activity instanceof CacheQuotaCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
        // Setup our map and save callback receivers
        mapCallbacks = (PrinterChangeCallback) activity;
        saveCallbacks = (CacheQuotaCallback) activity;
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Let our parent handle creating the standard menu items
        super.onMAMCreateOptionsMenu(menu, inflater);

        // Resolve references to our operation buttons
        MenuItem actionDefault = menu.findItem(R.id.action_generic_set_default);
        // Each item is looked up by id; the print-mode branch null-checks them before use.
        MenuItem actionContact = menu.findItem(R.id.action_generic_op_on_contact);
        MenuItem actionDatabase = menu.findItem(R.id.action_generic_op_on_database);
        MenuItem actionUpdate = menu.findItem(R.id.action_update_single);

        // Ensure the printer record still is valid before displaying our options
        if(printerRecord != null) {
            // Hosts that are not a PrinterSelectionData are treated as TO_PRINT.
            PrinterSelectionUsage usage = getSelectionUsage(getActivity());
            if (PrinterSelectionUsage.TO_RELEASE == usage || PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
                // In both release modes only the set-default item remains, and it acts as "select
                // this printer": setDefaultPrinter returns the record to the caller instead of
                // storing it.
                actionDefault.setVisible(true); //Show
                actionDefault.setEnabled(true);
                actionContact.setVisible(false); //Hide
                actionDatabase.setVisible(false); //Hide
                actionUpdate.setVisible(false); //Hide
            } else if(PrinterSelectionUsage.TO_PRINT == usage) {
                // Set status on action buttons for this printer
                if(actionDefault != null && actionDefault.isEnabled()) {
                    // The enabled state is checked first. For example, an enabled item with
                    // printerSaved true is hidden because the record is already the default; a
                    // disabled item is left untouched.
                    if(printerSaved) {
                        actionDefault.setVisible(false); //Hide
                    } else {
                        actionDefault.setVisible(true); //Show
                    }
                }

                // Check to see if this is a saved printer and set the icon/title
                if(isSavedPrinter()){
                    if(actionDatabase != null){
                        // Toggles between delete and save labels using the same saved-printer
                        // lookup (domain plus local part) that onOptionsItemSelected uses to pick
                        // the action, so the label always matches what a tap does.
                        actionDatabase.setIcon(R.drawable.ic_action_important);
                        actionDatabase.setTitle(R.string.LABEL_DELETEPRINTER);
                    }
                } else {
                    if(actionDatabase != null){
                        actionDatabase.setIcon(R.drawable.ic_action_not_important);
                        actionDatabase.setTitle(R.string.LABEL_SAVEPRINTER);
                    }
                }

                // Check to see if this is a contact and set the icon/title
                if(isContact()){
                    if(actionContact != null) {
                        // The contact item is toggled between remove and add in the same way,
                        // based on the ContactSync lookup.
                        actionContact.setIcon(R.drawable.ic_action_remove_contact);
                        actionContact.setTitle(R.string.LABEL_REMOVECONTACT);
                    }
                } else {
                    if(actionContact != null) {
                        actionContact.setIcon(R.drawable.ic_action_add_contact);
                        actionContact.setTitle(R.string.LABEL_ADDCONTACT);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_generic_set_default) {
            setDefaultPrinter();
        } else if (id == R.id.action_update_single) {
            updatePrinter();
        } else if(id == R.id.action_generic_op_on_contact) {
            // Without WRITE_CONTACTS the tap only asks for permission; the grant is handled in
            // onRequestPermissionsResult, which always takes the add path.
            if (!hasContactPermission(getActivity())) {
                requestContactPermission();
            } else {
                if (isContact()) {
                    removeContact();
                } else {
                    addContact();
                }
            }
        } else if (id == R.id.action_generic_op_on_database){
            if(isSavedPrinter())
                deletePrinter();
            else
                addPrinter();
        }

        // Handled items still fall through to the parent, whose return value is what the caller
        // sees.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        // Binding waits until the host activity exists; the following invalidateOptionsMenu makes
        // the menu rebuild with the loaded saved and default state.
        if (printerRecord != null)
            bindRecord(printerRecord);

        Activity activity = getActivity();
        if(activity != null)
            activity.invalidateOptionsMenu();
    }

    @Override
    public int onMapClick(LatLng position) {
        // Forwards the printer and its address string to the host only when both the callback and
        // the record exist and the printer has an address; 0 is returned in every case.
        if(mapCallbacks != null && printerRecord != null) {
            PONPrinter printer = printerRecord.printer;
            PrinterAddress address = printer.getAddress();
            if(address != null) {
                mapCallbacks.onPrinterUpdated(address.toString(), printer);
            }
        }

        return 0;
    }

    protected void loadPrinterState() {
        // Check to see if this printer record is in our default printer setting
        String sLang = getString(R.string.USER_LANG);
        // The language string from resources is passed as part of the default-printer lookup key.
        printerSaved = DefaultPrinterStore.getInstance().isDefaultPrinter(getActivity(), sLang, printerRecord);
    }

    private void addPrinter() {
        if(printerRecord != null) {
            // Check to see if this is a sub record
            if(printerRecord.parentTag != null) {
                // A record with a parentTag is stored directly as a record; otherwise a search
                // task is started by the record's qualified name, with the flag set to false.
                SavedPrinterStore.getInstance().startRecordTask(getActivity(), getPrinterStore(), printerRecord);
            } else {
                DefaultPrinterStore.getInstance().startSearchTask(getActivity(), SavedPrinterStore.getInstance(), getPrinterStore(), printerRecord.getQualifiedName(), false);
            }
        }
    }

    private void deletePrinter() {
        if(printerRecord != null) {
            // Deletion is requested as a one-element list holding only the record's domain.
            List<String> domains = new ArrayList<String>();
            domains.add(printerRecord.domain);
            SavedPrinterStore.getInstance().startListTask(getActivity(), getPrinterStore(), domains);
        }
    }

    private void addContact() {
        if(printerRecord != null) {
            SavedPrinterStore.getInstance().startRecordTaskWithCallback(getActivity(), getPrinterStore(), ContactSync.ContactSyncAction.ADD, printerRecord);
        }
    }

    private void removeContact() {
        if(printerRecord != null) {
            SavedPrinterStore.getInstance().startRecordTaskWithCallback(getActivity(), getPrinterStore(), ContactSync.ContactSyncAction.DELETE, printerRecord);
        }
    }

    private boolean isContact() {
        // Asks ContactSync whether a contact exists for the current record.
        return ContactSync.hasContact(getActivity(), printerRecord);
    }

    private boolean isSavedPrinter() {
        if(printerRecord != null)
            return PrinterStore.containsSavedPrinter(getActivity(), printerRecord.domain, printerRecord.localPart);

        return false;
    }

    private void setDefaultPrinter() {
        if(printerRecord != null) {
            PrinterSelectionUsage usage = getSelectionUsage(getActivity());
            if (PrinterSelectionUsage.TO_PRINT == usage) {
                // The record is cached as the default before the store task starts, using the same
                // store callback as the other tasks.
                DefaultPrinterStore.getInstance().setCachedPrinter(getActivity(), printerRecord);
                DefaultPrinterStore.getInstance().startRecordTask(getActivity(), getPrinterStore(), printerRecord);
            } else if (PrinterSelectionUsage.TO_RELEASE == usage || PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
                // Hand the selected printer back to the calling activity
                Intent intent = new Intent();
                // The printer is returned under "arg_printer" with RESULT_OK, and the host is
                // finished so the caller receives it immediately.
                intent.putExtra("arg_printer", printerRecord.printer);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    // Handles the result of a printer store operation according to the host's save target
    protected void handleResult(int result, String callerName) {
        Activity activity = getActivity();
        // Hosts that do not implement SaveTargetProvider ignore every result.
        if(activity instanceof SaveTargetProvider) {
            // Hosts that do not implement SaveTargetProvider ignore every result; otherwise the
            // host's save target decides which of the two branches below applies.
            SaveTargetProvider.SaveTarget target = ((SaveTargetProvider) activity).getSaveTarget();
            // Verify which save target was requested
            if(target == SaveTargetProvider.SaveTarget.SaveToSaved) {
                // Verify the operation result
                if(result == 34058 || result == 34060) {
                    if(activity instanceof PrinterSelectionActivity) {
                        activity.finish();
                    } else if (activity instanceof NavigationActivity || activity instanceof LocationAwareActivity) {
                        saveCallbacks.onCacheQuotaChanged(false, 0);
                    }
                }
            } else if(target == SaveTargetProvider.SaveTarget.SaveToDefault) {
                // Verify the caller result
                if(DefaultPrinterStore.class.getSimpleName().equals(callerName)) {
                    if(activity instanceof PrinterSelectionActivity) {
                        getActivity().finish();
                    } else {
                        saveCallbacks.onCacheQuotaChanged(false, 0);
                    }
                } else if(SavedPrinterStore.class.getSimpleName().equals(callerName)) {
                    if(mapCallbacks != null)
                        mapCallbacks.onPrinterCleared("");
                }
            }
        }
    }

    protected PrinterSelectionUsage getSelectionUsage(Activity activity){
        // Hosts that are not PrinterSelectionData fall back to TO_PRINT.
        PrinterSelectionUsage usage = PrinterSelectionUsage.TO_PRINT;
        if(activity instanceof PrinterSelectionData) {
            usage = ((PrinterSelectionData)activity).getSelectionUsage();
        }
        return usage;
    }

    /**
     * The returned callback is passed to every store task started from this class.
     */
    protected abstract ValueCallback<PONPrinterRecord> getPrinterStore();
    protected abstract void updatePrinter();
    @Override
    protected PrinterChangeCallback getActionHandler() {
        // Action handling is delegated to the host attached as PrinterChangeCallback; this is null
        // before attach.
        return mapCallbacks;
    }
    @Override
    protected boolean isWebPrintEnabled() {
        // Web printing and, below, email printing are offered only in TO_PRINT usage, so both are
        // off in either release mode.
        return getSelectionUsage(getActivity()) == PrinterSelectionUsage.TO_PRINT;
    }
    @Override
    protected boolean isEmailPrintEnabled() {
        return getSelectionUsage(getActivity()) == PrinterSelectionUsage.TO_PRINT;
    }

    @Override
    protected boolean isMapEnabled() {
        // Controlled solely by the "arg_show_map_by_policy" argument.
        return showMapByPolicy;
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // A fresh array is built on each call; it includes the two result codes that handleResult
        // checks for the saved target.
        return new int[]{ 34052, 34058, 34060, 34068, 34070, 34076 };
    }

    public boolean hasContactPermission(Activity activity) {
        // Uses the support-library compatibility check, so the answer is the runtime grant state
        // of WRITE_CONTACTS.
        if(android.support.v4.content.ContextCompat.checkSelfPermission
                (activity, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }

    }

    public void requestContactPermission() {
        // Request code 205 is the one matched in onRequestPermissionsResult; WRITE_CONTACTS is
        // listed first, so it maps to grantResults[0].
        requestPermissions(new String[] {Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS}, 205);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case 205: {
                // An empty result array, which Android delivers when the request is interrupted,
                // adds nothing; only the first permission's grant is checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addContact();
                }
                break;
            }
        }
    }
}
