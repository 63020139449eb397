/*
 * Maps each screen entry id, an R.id.module_entry_* resource, to its settings through parallel
 * static tables: class and class name, flag, layout and mode type, title, menus, fragment layouts,
 * colors, overflow and tertiary ids, analytics screen string and related entry ids. The static
 * initializer fills every table once, and the JVM finishes it before any getter can run. The
 * getters only read the tables. Most int tables use -1 for no value, and each int-table has method
 * passes -1 as the lookup default, so a stored -1 and a missing id read alike. Layout lookups
 * choose one of two tables from Build.MANUFACTURER on every call.
 */
package com.sollavik.mobile.app.v4.ui.actionbar;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.source.AboutSettingsFragment;
import com.sollavik.mobile.app.v4.ui.source.CacheQuotaFragment;
import com.sollavik.mobile.app.v4.ui.source.DiagnosticsFragment;
import com.sollavik.mobile.app.v4.ui.source.SettingsListFragment;
import com.sollavik.mobile.app.v4.ui.webclient.PrintJobWebViewerFragment;
import com.sollavik.mobile.app.v4.ui.core.account.detail.AccountConfigFragment;
import com.sollavik.mobile.app.v4.ui.core.account.list.AccountListFragment2;
import com.sollavik.mobile.app.v4.ui.core.printjob.DocumentPreviewFragment;
import com.sollavik.mobile.app.v4.ui.core.printjobhistory.PrintJobHistoryFragment;
import com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields.PrintJobInputsDialog;
import com.sollavik.mobile.app.v4.ui.core.printoption.PrintOptionsDialog;
import com.sollavik.mobile.app.v4.ui.core.servicedetail.ServiceDetailEditFragment;
import com.sollavik.mobile.app.v4.ui.core.servicelist.ServiceListFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailMapFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailNoMapFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.BroadcastPrinterFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.EnterprisePrinterFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.PrinterTriageFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.NearbyPrinterMapFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.PrinterInfoFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.SavedPrinterFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.list.SearchPrinterFragment;
import com.sollavik.mobile.app.v4.ui.core.printer.scan.QrScanFragment;

/**
 * Every member is static, so the class is used without an instance. The tables are protected, so a
 * table with no getter here, such as entryClasses, entryTitleIds or entryModeTypes, can still be
 * read by subclasses and by code in the same package. Each getter takes the entry id and does one
 * table lookup.
 */
public class ScreenRegistry {

    /**
     * This is the only table built in its own declaration. Java runs static field initializers and
     * static blocks in text order, so the table already exists when the static block starts
     * putting entries into it. An id that was never put, such as module_entry_service_list_pick or
     * module_entry_nfc_code_scan, gives null from get.
     */
    protected static final SparseArray<Class> entryClasses = new SparseArray<Class>();
    /**
     * Keyed the same way as entryClasses and holds the same class for each key it has. It has no
     * key for module_entry_user_authen_author_page, so get on that id returns null here, while
     * entryClasses returns PrintJobWebViewerFragment.
     */
    protected static final SparseArray<Class> entryClassesAlt;
    /**
     * String counterpart of entryClasses, for code that works with class names rather than Class
     * objects; SparseArray.get returns null for an id with no name.
     */
    protected static final SparseArray<String> entryClassNames;
    /**
     * Holds the same 25 keys and names as entryClassNames, including
     * module_entry_user_authen_author_page, which entryClassesAlt lacks.
     */
    protected static final SparseArray<String> entryClassNamesAlt;

    /**
     * Flag read by isStandalone. The only values put are 0 and 1, with 1 on entries such as
     * module_entry_print_job_detail and module_entry_qr_code_scan.
     */
    protected static final SparseIntArray entryFlags;
    /**
     * Layout type per entry, one of 3, 6 or 9 in the shown puts. No getter in this class reads it,
     * and SparseIntArray.get returns 0 for an id that was never put.
     */
    protected static final SparseIntArray entryLayoutTypes;
    /**
     * Mode type, filled for only twelve entries; each stored value equals that id's value in
     * entryLayoutTypes.
     */
    protected static final SparseIntArray entryModeTypes;
    /**
     * String resource id of each entry's title. SparseIntArray.get(id) returns 0 for a missing
     * key, and Android never assigns 0 to a resource, so 0 reads as no title.
     */
    protected static final SparseIntArray entryTitleIds;

    /**
     * Menu resource holding each entry's actions; -1 marks an entry with no actions menu, which
     * hasActionsMenu reports as false.
     */
    protected static final SparseIntArray entryActionsMenuIds;
    /**
     * Menu resource for each entry's context actions, with the same -1 convention, read through
     * hasContextMenu and getContextMenuId.
     */
    protected static final SparseIntArray entryContextMenuIds;
    /**
     * Layout resource per entry, used whenever the manufacturer check in getFragmentLayoutId does
     * not match; -1 means no layout.
     */
    protected static final SparseIntArray entryFragmentLayoutIds;
    /**
     * Same keys as entryFragmentLayoutIds. It is consulted instead of that table when the
     * manufacturer check in getFragmentLayoutId and isAmazonFragmentLayoutAvailable matches.
     */
    protected static final SparseIntArray entryAmazonFragmentLayoutIds;
    /**
     * Main background color resource per entry; -1 means none.
     */
    protected static final SparseIntArray entryBackgroundColorIds;
    /**
     * Second color resource per entry, read by getSecondaryBackgroundId; -1 means none.
     */
    protected static final SparseIntArray entrySecondaryBackgroundIds;
    /**
     * Every value put in this table is -1, so hasOverflowId is false and getOverflowId returns -1
     * for every id.
     */
    protected static final SparseIntArray entryOverflowIds;
    /**
     * Like entryOverflowIds, this table holds only -1 values, so getTertiaryId returns -1 for
     * every id.
     */
    protected static final SparseIntArray entryTertiaryIds;

    // Analytics screen support
    protected static final SparseIntArray analyticsScreenIds;
    /**
     * For a parent entry, lists the ids of entries related to it. Only ten parents have an array,
     * and getRelatedEntryIds returns null for any other id.
     */
    protected static final SparseArray<Integer[]> relatedEntryIds;

    // Static class constructor
    static {
        // SparseArray keeps its keys sorted and finds them by binary search, so the order of these
        // puts has no effect on lookups. A second put on the same key replaces the first value.
        entryClasses.put(R.id.module_entry_printers, SavedPrinterFragment.class);
        entryClasses.put(R.id.module_entry_settings, SettingsListFragment.class);
        entryClasses.put(R.id.module_entry_print_job_history, PrintJobHistoryFragment.class);
        entryClasses.put(R.id.module_entry_print_job_detail, DocumentPreviewFragment.class);
        entryClasses.put(R.id.module_entry_user_authen_author_page, PrintJobWebViewerFragment.class);
        entryClasses.put(R.id.module_entry_service_list, ServiceListFragment.class);
        entryClasses.put(R.id.module_entry_service_detail_edit, ServiceDetailEditFragment.class);
        entryClasses.put(R.id.module_entry_account_list, AccountListFragment2.class);
        entryClasses.put(R.id.module_entry_account_detail_edit, AccountConfigFragment.class);
        entryClasses.put(R.id.module_entry_release_printer_info, PrinterInfoFragment.class);
        // module_entry_saved_printer and module_entry_printers both resolve to
        // SavedPrinterFragment in every class table.
        entryClasses.put(R.id.module_entry_saved_printer, SavedPrinterFragment.class);
        entryClasses.put(R.id.module_entry_broadcast_printer, BroadcastPrinterFragment.class);
        entryClasses.put(R.id.module_entry_nearby_printer, NearbyPrinterMapFragment.class);
        entryClasses.put(R.id.module_entry_search_printer, SearchPrinterFragment.class);
        entryClasses.put(R.id.module_entry_enterprise_printer, EnterprisePrinterFragment.class);
        entryClasses.put(R.id.module_entry_triage_printer, PrinterTriageFragment.class);
        entryClasses.put(R.id.module_entry_local_printer_detail, PrinterDetailMapFragment.class);
        entryClasses.put(R.id.module_entry_local_printer_detail_no_map, PrinterDetailNoMapFragment.class);
        entryClasses.put(R.id.module_entry_remote_printer_detail, PrinterDetailFragment.class);
        entryClasses.put(R.id.module_entry_qr_code_scan, QrScanFragment.class);
        entryClasses.put(R.id.module_entry_print_settings, PrintOptionsDialog.class);
        entryClasses.put(R.id.module_entry_job_accounting_inputs, PrintJobInputsDialog.class);
        entryClasses.put(R.id.module_entry_setting_diagnostics, DiagnosticsFragment.class);
        entryClasses.put(R.id.module_entry_setting_cache_quota, CacheQuotaFragment.class);
        entryClasses.put(R.id.module_entry_setting_about, AboutSettingsFragment.class);

        // A static final field must be assigned exactly once before the static initializer ends,
        // so each table other than entryClasses is created with new just before its first put.
        // Naming a table before its assignment would not compile.
        entryClassesAlt = new SparseArray<Class>();

        // These puts follow entryClasses in the same order, except that
        // module_entry_user_authen_author_page is skipped.
        entryClassesAlt.put(R.id.module_entry_printers, SavedPrinterFragment.class);
        entryClassesAlt.put(R.id.module_entry_settings, SettingsListFragment.class);
        entryClassesAlt.put(R.id.module_entry_print_job_history, PrintJobHistoryFragment.class);
        entryClassesAlt.put(R.id.module_entry_print_job_detail, DocumentPreviewFragment.class);
        entryClassesAlt.put(R.id.module_entry_service_list, ServiceListFragment.class);
        entryClassesAlt.put(R.id.module_entry_service_detail_edit, ServiceDetailEditFragment.class);
        entryClassesAlt.put(R.id.module_entry_account_list, AccountListFragment2.class);
        entryClassesAlt.put(R.id.module_entry_account_detail_edit, AccountConfigFragment.class);
        entryClassesAlt.put(R.id.module_entry_release_printer_info, PrinterInfoFragment.class);
        entryClassesAlt.put(R.id.module_entry_saved_printer, SavedPrinterFragment.class);
        entryClassesAlt.put(R.id.module_entry_broadcast_printer, BroadcastPrinterFragment.class);
        entryClassesAlt.put(R.id.module_entry_nearby_printer, NearbyPrinterMapFragment.class);
        entryClassesAlt.put(R.id.module_entry_search_printer, SearchPrinterFragment.class);
        entryClassesAlt.put(R.id.module_entry_enterprise_printer, EnterprisePrinterFragment.class);
        entryClassesAlt.put(R.id.module_entry_triage_printer, PrinterTriageFragment.class);
        entryClassesAlt.put(R.id.module_entry_local_printer_detail, PrinterDetailMapFragment.class);
        entryClassesAlt.put(R.id.module_entry_local_printer_detail_no_map, PrinterDetailNoMapFragment.class);
        entryClassesAlt.put(R.id.module_entry_remote_printer_detail, PrinterDetailFragment.class);
        entryClassesAlt.put(R.id.module_entry_qr_code_scan, QrScanFragment.class);
        entryClassesAlt.put(R.id.module_entry_print_settings, PrintOptionsDialog.class);
        entryClassesAlt.put(R.id.module_entry_job_accounting_inputs, PrintJobInputsDialog.class);
        entryClassesAlt.put(R.id.module_entry_setting_diagnostics, DiagnosticsFragment.class);
        entryClassesAlt.put(R.id.module_entry_setting_cache_quota, CacheQuotaFragment.class);
        entryClassesAlt.put(R.id.module_entry_setting_about, AboutSettingsFragment.class);

        // Values come from Class.getName(), so each one is the fully qualified name of the
        // matching class in entryClasses. For example, module_entry_printers maps to
        // com.sollavik.mobile.app.v4.ui.core.printer.list.SavedPrinterFragment. Keep this table
        // in step with entryClasses when adding or changing an entry.
        entryClassNames = new SparseArray<String>();

        // Because getName() is called on a class literal, renaming or moving a class updates the
        // stored string with no edit to this line.
        entryClassNames.put(R.id.module_entry_printers, SavedPrinterFragment.class.getName());
        entryClassNames.put(R.id.module_entry_settings, SettingsListFragment.class.getName());
        entryClassNames.put(R.id.module_entry_print_job_history, PrintJobHistoryFragment.class.getName());
        entryClassNames.put(R.id.module_entry_print_job_detail, DocumentPreviewFragment.class.getName());
        entryClassNames.put(R.id.module_entry_user_authen_author_page, PrintJobWebViewerFragment.class.getName());
        entryClassNames.put(R.id.module_entry_service_list, ServiceListFragment.class.getName());
        entryClassNames.put(R.id.module_entry_service_detail_edit, ServiceDetailEditFragment.class.getName());
        entryClassNames.put(R.id.module_entry_account_list, AccountListFragment2.class.getName());
        entryClassNames.put(R.id.module_entry_account_detail_edit, AccountConfigFragment.class.getName());
        entryClassNames.put(R.id.module_entry_release_printer_info, PrinterInfoFragment.class.getName());
        // Two keys, module_entry_printers and module_entry_saved_printer, hold the same name
        // string.
        entryClassNames.put(R.id.module_entry_saved_printer, SavedPrinterFragment.class.getName());
        entryClassNames.put(R.id.module_entry_broadcast_printer, BroadcastPrinterFragment.class.getName());
        entryClassNames.put(R.id.module_entry_nearby_printer, NearbyPrinterMapFragment.class.getName());
        entryClassNames.put(R.id.module_entry_search_printer, SearchPrinterFragment.class.getName());
        entryClassNames.put(R.id.module_entry_enterprise_printer, EnterprisePrinterFragment.class.getName());
        entryClassNames.put(R.id.module_entry_triage_printer, PrinterTriageFragment.class.getName());
        entryClassNames.put(R.id.module_entry_local_printer_detail, PrinterDetailMapFragment.class.getName());
        entryClassNames.put(R.id.module_entry_local_printer_detail_no_map, PrinterDetailNoMapFragment.class.getName());
        entryClassNames.put(R.id.module_entry_remote_printer_detail, PrinterDetailFragment.class.getName());
        entryClassNames.put(R.id.module_entry_qr_code_scan, QrScanFragment.class.getName());
        entryClassNames.put(R.id.module_entry_print_settings, PrintOptionsDialog.class.getName());
        entryClassNames.put(R.id.module_entry_job_accounting_inputs, PrintJobInputsDialog.class.getName());
        entryClassNames.put(R.id.module_entry_setting_diagnostics, DiagnosticsFragment.class.getName());
        entryClassNames.put(R.id.module_entry_setting_cache_quota, CacheQuotaFragment.class.getName());
        entryClassNames.put(R.id.module_entry_setting_about, AboutSettingsFragment.class.getName());


        entryClassNamesAlt = new SparseArray<String>();

        entryClassNamesAlt.put(R.id.module_entry_printers, SavedPrinterFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_settings, SettingsListFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_print_job_history, PrintJobHistoryFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_print_job_detail, DocumentPreviewFragment.class.getName());
        // This key is present here but absent from entryClassesAlt, so code that pairs the two Alt
        // tables gets a name and a null class for it.
        entryClassNamesAlt.put(R.id.module_entry_user_authen_author_page, PrintJobWebViewerFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_service_list, ServiceListFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_service_detail_edit, ServiceDetailEditFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_account_list, AccountListFragment2.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_account_detail_edit, AccountConfigFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_release_printer_info, PrinterInfoFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_saved_printer, SavedPrinterFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_broadcast_printer, BroadcastPrinterFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_nearby_printer, NearbyPrinterMapFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_search_printer, SearchPrinterFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_enterprise_printer, EnterprisePrinterFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_triage_printer, PrinterTriageFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_local_printer_detail, PrinterDetailMapFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_local_printer_detail_no_map, PrinterDetailNoMapFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_remote_printer_detail, PrinterDetailFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_qr_code_scan, QrScanFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_print_settings, PrintOptionsDialog.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_job_accounting_inputs, PrintJobInputsDialog.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_setting_diagnostics, DiagnosticsFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_setting_cache_quota, CacheQuotaFragment.class.getName());
        entryClassNamesAlt.put(R.id.module_entry_setting_about, AboutSettingsFragment.class.getName());

        // Flags per entry; 0 marks a standalone task entry.
        entryFlags = new SparseIntArray();

        // isStandalone returns true for each 0 here, such as module_entry_printers, and false for
        // each 1, such as module_entry_print_job_detail.
        entryFlags.put(R.id.module_entry_printers, 0);
        entryFlags.put(R.id.module_entry_settings, 0);
        entryFlags.put(R.id.module_entry_print_job_history, 0);
        entryFlags.put(R.id.module_entry_print_job_detail, 1);
        entryFlags.put(R.id.module_entry_user_authen_author_page, 1);
        entryFlags.put(R.id.module_entry_service_list, 0);
        entryFlags.put(R.id.module_entry_service_detail_edit, 1);
        // module_entry_service_list_pick has a flag, types, title, menus and colors, but no class
        // in any of the four class tables.
        entryFlags.put(R.id.module_entry_service_list_pick, 1);
        entryFlags.put(R.id.module_entry_account_list, 0);
        entryFlags.put(R.id.module_entry_account_detail_edit, 1);
        entryFlags.put(R.id.module_entry_release_printer_info, 0);
        entryFlags.put(R.id.module_entry_saved_printer, 0);
        entryFlags.put(R.id.module_entry_broadcast_printer, 0);
        entryFlags.put(R.id.module_entry_nearby_printer, 0);
        entryFlags.put(R.id.module_entry_search_printer, 0);
        entryFlags.put(R.id.module_entry_enterprise_printer, 0);
        entryFlags.put(R.id.module_entry_triage_printer, 1);
        entryFlags.put(R.id.module_entry_local_printer_detail, 1);
        entryFlags.put(R.id.module_entry_local_printer_detail_no_map, 1);
        entryFlags.put(R.id.module_entry_remote_printer_detail, 1);
        // module_entry_nfc_code_scan also appears in the int tables and in none of the class
        // tables. Its layout is -1 in both layout tables, so isAmazonFragmentLayoutAvailable
        // returns false for it on every device.
        entryFlags.put(R.id.module_entry_nfc_code_scan, 1);
        entryFlags.put(R.id.module_entry_qr_code_scan, 1);
        entryFlags.put(R.id.module_entry_print_settings, 1);
        entryFlags.put(R.id.module_entry_job_accounting_inputs, 1);
        entryFlags.put(R.id.module_entry_setting_diagnostics, 1);
        entryFlags.put(R.id.module_entry_setting_cache_quota, 1);
        entryFlags.put(R.id.module_entry_setting_about, 1);

        // Set default layouts types for screen and details pane.
        entryLayoutTypes = new SparseIntArray();

        // Across these puts, module_entry_printers and the printer list, detail and scan entries
        // take 6. The settings, history, service and account lists take 3. Detail and edit entries
        // such as module_entry_print_job_detail take 9.
        entryLayoutTypes.put(R.id.module_entry_printers, 6);
        entryLayoutTypes.put(R.id.module_entry_settings, 3);
        entryLayoutTypes.put(R.id.module_entry_print_job_history, 3);
        entryLayoutTypes.put(R.id.module_entry_print_job_detail, 9);
        entryLayoutTypes.put(R.id.module_entry_user_authen_author_page, 9);
        entryLayoutTypes.put(R.id.module_entry_service_list, 3);
        entryLayoutTypes.put(R.id.module_entry_service_detail_edit, 9);
        entryLayoutTypes.put(R.id.module_entry_service_list_pick, 9);
        entryLayoutTypes.put(R.id.module_entry_account_list, 3);
        entryLayoutTypes.put(R.id.module_entry_account_detail_edit, 9);
        entryLayoutTypes.put(R.id.module_entry_release_printer_info, 6);
        entryLayoutTypes.put(R.id.module_entry_saved_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_broadcast_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_nearby_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_search_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_enterprise_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_triage_printer, 6);
        entryLayoutTypes.put(R.id.module_entry_local_printer_detail, 6);
        entryLayoutTypes.put(R.id.module_entry_local_printer_detail_no_map, 6);
        entryLayoutTypes.put(R.id.module_entry_remote_printer_detail, 6);
        entryLayoutTypes.put(R.id.module_entry_nfc_code_scan, 6);
        entryLayoutTypes.put(R.id.module_entry_qr_code_scan, 6);

        // module_entry_print_settings and module_entry_job_accounting_inputs take 3, like the list
        // entries, although their flag in entryFlags is 1.
        entryLayoutTypes.put(R.id.module_entry_print_settings, 3);
        entryLayoutTypes.put(R.id.module_entry_job_accounting_inputs, 3);
        entryLayoutTypes.put(R.id.module_entry_setting_diagnostics, 9);
        entryLayoutTypes.put(R.id.module_entry_setting_cache_quota, 9);
        entryLayoutTypes.put(R.id.module_entry_setting_about, 9);

        // Set default modes types for screen and details pane.
        entryModeTypes = new SparseIntArray();

        // No detail, edit, scan or settings sub-entry is put here, so SparseIntArray.get reads 0
        // for those ids.
        entryModeTypes.put(R.id.module_entry_printers, 6);
        entryModeTypes.put(R.id.module_entry_settings, 3);
        entryModeTypes.put(R.id.module_entry_print_job_history, 3);
        entryModeTypes.put(R.id.module_entry_service_list, 3);
        entryModeTypes.put(R.id.module_entry_account_list, 3);
        entryModeTypes.put(R.id.module_entry_release_printer_info, 6);
        entryModeTypes.put(R.id.module_entry_saved_printer, 6);
        entryModeTypes.put(R.id.module_entry_broadcast_printer, 6);
        entryModeTypes.put(R.id.module_entry_nearby_printer, 6);
        entryModeTypes.put(R.id.module_entry_search_printer, 6);
        entryModeTypes.put(R.id.module_entry_enterprise_printer, 6);
        entryModeTypes.put(R.id.module_entry_triage_printer, 6);

        entryTitleIds = new SparseIntArray();

        // Several ids share a string. The printer list entries other than
        // module_entry_broadcast_printer, and both scan entries, use R.string.TITLE_PRINTERS. All
        // three printer detail entries use TITLE_PRINTERDETAILS.
        entryTitleIds.put(R.id.module_entry_printers, R.string.TITLE_PRINTERS);
        entryTitleIds.put(R.id.module_entry_settings, R.string.TITLE_SETTINGS);
        entryTitleIds.put(R.id.module_entry_print_job_history, R.string.TITLE_PRINTHISTORY);
        entryTitleIds.put(R.id.module_entry_print_job_detail, R.string.TITLE_JOBDETAILS);
        // A stored 0 cannot be told apart from an id that was never put, since get(id) returns 0
        // for both.
        entryTitleIds.put(R.id.module_entry_user_authen_author_page, 0);
        entryTitleIds.put(R.id.module_entry_service_list, R.string.TITLE_SERVICES);
        entryTitleIds.put(R.id.module_entry_service_detail_edit, R.string.TITLE_SERVICESETUP);
        entryTitleIds.put(R.id.module_entry_service_list_pick, R.string.title_module_pick_service);
        entryTitleIds.put(R.id.module_entry_account_list, R.string.TITLE_USERACCOUNTS);
        entryTitleIds.put(R.id.module_entry_account_detail_edit, R.string.TITLE_USERSETUP);
        entryTitleIds.put(R.id.module_entry_release_printer_info, R.string.TITLE_RELEASE_JOB);
        entryTitleIds.put(R.id.module_entry_saved_printer, R.string.TITLE_PRINTERS);
        // module_entry_broadcast_printer takes R.string.LABEL_SERVICES, unlike the other printer
        // list entries, which take TITLE_PRINTERS.
        entryTitleIds.put(R.id.module_entry_broadcast_printer, R.string.LABEL_SERVICES);
        entryTitleIds.put(R.id.module_entry_nearby_printer, R.string.TITLE_PRINTERS);
        entryTitleIds.put(R.id.module_entry_search_printer, R.string.TITLE_PRINTERS);
        entryTitleIds.put(R.id.module_entry_enterprise_printer, R.string.TITLE_PRINTERS);
        entryTitleIds.put(R.id.module_entry_triage_printer, R.string.LABEL_SELECT_PRINTER);
        entryTitleIds.put(R.id.module_entry_local_printer_detail, R.string.TITLE_PRINTERDETAILS);
        entryTitleIds.put(R.id.module_entry_local_printer_detail_no_map, R.string.TITLE_PRINTERDETAILS);
        entryTitleIds.put(R.id.module_entry_remote_printer_detail, R.string.TITLE_PRINTERDETAILS);
        entryTitleIds.put(R.id.module_entry_nfc_code_scan, R.string.TITLE_PRINTERS);
        entryTitleIds.put(R.id.module_entry_qr_code_scan, R.string.TITLE_PRINTERS);
        // The print options and job accounting entries share R.string.TITLE_SETTINGS with
        // module_entry_settings.
        entryTitleIds.put(R.id.module_entry_print_settings, R.string.TITLE_SETTINGS);
        entryTitleIds.put(R.id.module_entry_job_accounting_inputs, R.string.TITLE_SETTINGS);
        entryTitleIds.put(R.id.module_entry_setting_diagnostics, R.string.TITLE_DIAGNOSTICS);
        entryTitleIds.put(R.id.module_entry_setting_cache_quota, R.string.TITLE_DOCUMENT_CACHE);
        entryTitleIds.put(R.id.module_entry_setting_about, R.string.TITLE_ABOUT);

        // All entries should have an action menu.
        entryActionsMenuIds = new SparseIntArray();

        // Ten entries store -1 in this table, including this one, and hasActionsMenu returns false
        // for each of them.
        entryActionsMenuIds.put(R.id.module_entry_printers, -1);
        entryActionsMenuIds.put(R.id.module_entry_settings, -1);
        entryActionsMenuIds.put(R.id.module_entry_print_job_history, R.menu.print_job_list_actions);
        entryActionsMenuIds.put(R.id.module_entry_print_job_detail, R.menu.print_job_detail_actions);
        entryActionsMenuIds.put(R.id.module_entry_user_authen_author_page, R.menu.user_authorization_actions);
        entryActionsMenuIds.put(R.id.module_entry_service_list, R.menu.service_list_actions);
        entryActionsMenuIds.put(R.id.module_entry_service_detail_edit, R.menu.service_info_detail_actions);
        entryActionsMenuIds.put(R.id.module_entry_service_list_pick, R.menu.service_pick_actions);
        entryActionsMenuIds.put(R.id.module_entry_account_list, R.menu.account_list_actions);
        entryActionsMenuIds.put(R.id.module_entry_account_detail_edit, R.menu.single_edit_actions);
        entryActionsMenuIds.put(R.id.module_entry_release_printer_info, R.menu.printer_release_info_actions);
        entryActionsMenuIds.put(R.id.module_entry_saved_printer, R.menu.printer_saved_tab_actions);
        entryActionsMenuIds.put(R.id.module_entry_broadcast_printer, R.menu.printer_network_tab_actions);
        entryActionsMenuIds.put(R.id.module_entry_nearby_printer, R.menu.printer_nearby_tab_actions);
        entryActionsMenuIds.put(R.id.module_entry_search_printer, R.menu.printer_search_tab_actions);
        entryActionsMenuIds.put(R.id.module_entry_enterprise_printer, R.menu.printer_enterprise_tab_actions);
        entryActionsMenuIds.put(R.id.module_entry_triage_printer, -1);
        // module_entry_local_printer_detail and module_entry_local_printer_detail_no_map share one
        // actions menu, while module_entry_remote_printer_detail has its own.
        entryActionsMenuIds.put(R.id.module_entry_local_printer_detail, R.menu.printer_detail_local_actions);
        entryActionsMenuIds.put(R.id.module_entry_local_printer_detail_no_map, R.menu.printer_detail_local_actions);
        entryActionsMenuIds.put(R.id.module_entry_remote_printer_detail, R.menu.printer_detail_actions);
        entryActionsMenuIds.put(R.id.module_entry_nfc_code_scan, -1);
        entryActionsMenuIds.put(R.id.module_entry_qr_code_scan, -1);
        entryActionsMenuIds.put(R.id.module_entry_print_settings, -1);
        entryActionsMenuIds.put(R.id.module_entry_job_accounting_inputs, -1);
        entryActionsMenuIds.put(R.id.module_entry_setting_diagnostics, -1);
        entryActionsMenuIds.put(R.id.module_entry_setting_cache_quota, -1);
        entryActionsMenuIds.put(R.id.module_entry_setting_about, -1);

        // All entries should have a context menu.
        entryContextMenuIds = new SparseIntArray();

        // Ten entries have a context menu resource. The rest store -1, and hasContextMenu reports
        // false for them.
        entryContextMenuIds.put(R.id.module_entry_printers, -1);
        entryContextMenuIds.put(R.id.module_entry_settings, -1);
        entryContextMenuIds.put(R.id.module_entry_print_job_history, R.menu.print_job_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_print_job_detail, -1);
        entryContextMenuIds.put(R.id.module_entry_user_authen_author_page, -1);
        entryContextMenuIds.put(R.id.module_entry_service_list, R.menu.service_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_service_detail_edit, -1);
        entryContextMenuIds.put(R.id.module_entry_service_list_pick, R.menu.generic_edit_actions);
        entryContextMenuIds.put(R.id.module_entry_account_list, R.menu.account_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_account_detail_edit, -1);
        // module_entry_release_printer_info reuses the saved printer context menu. The broadcast,
        // nearby, search and enterprise entries that follow share
        // network_printer_list_context_actions.
        entryContextMenuIds.put(R.id.module_entry_release_printer_info, R.menu.saved_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_saved_printer, R.menu.saved_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_broadcast_printer, R.menu.network_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_nearby_printer, R.menu.network_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_search_printer, R.menu.network_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_enterprise_printer, R.menu.network_printer_list_context_actions);
        entryContextMenuIds.put(R.id.module_entry_triage_printer, -1);
        entryContextMenuIds.put(R.id.module_entry_local_printer_detail, -1);
        entryContextMenuIds.put(R.id.module_entry_local_printer_detail_no_map, -1);
        entryContextMenuIds.put(R.id.module_entry_remote_printer_detail, -1);
        entryContextMenuIds.put(R.id.module_entry_nfc_code_scan, -1);
        entryContextMenuIds.put(R.id.module_entry_qr_code_scan, -1);
        entryContextMenuIds.put(R.id.module_entry_print_settings, -1);
        entryContextMenuIds.put(R.id.module_entry_job_accounting_inputs, -1);
        entryContextMenuIds.put(R.id.module_entry_setting_diagnostics, -1);
        entryContextMenuIds.put(R.id.module_entry_setting_cache_quota, -1);
        entryContextMenuIds.put(R.id.module_entry_setting_about, -1);

        // All entries should have a layout.
        entryFragmentLayoutIds = new SparseIntArray();

        // For an entry storing -1 here, such as module_entry_printers or
        // module_entry_service_list, getFragmentLayoutId returns -1 and
        // isAmazonFragmentLayoutAvailable is false on devices where the manufacturer check does
        // not match.
        entryFragmentLayoutIds.put(R.id.module_entry_printers, -1);
        entryFragmentLayoutIds.put(R.id.module_entry_settings, R.layout.fragment_settings);
        entryFragmentLayoutIds.put(R.id.module_entry_print_job_history, R.layout.fragment_general_list);
        entryFragmentLayoutIds.put(R.id.module_entry_print_job_detail, R.layout.fragment_print_job_detail);
        entryFragmentLayoutIds.put(R.id.module_entry_user_authen_author_page, R.layout.fragment_web_viewer);
        entryFragmentLayoutIds.put(R.id.module_entry_service_list, -1);
        entryFragmentLayoutIds.put(R.id.module_entry_service_detail_edit, R.layout.fragment_service_detail);
        entryFragmentLayoutIds.put(R.id.module_entry_service_list_pick, -1);
        entryFragmentLayoutIds.put(R.id.module_entry_account_list, R.layout.fragment_account_list);
        entryFragmentLayoutIds.put(R.id.module_entry_account_detail_edit, R.layout.fragment_account_detail);
        entryFragmentLayoutIds.put(R.id.module_entry_release_printer_info, R.layout.fragment_release_info);
        // module_entry_saved_printer and module_entry_enterprise_printer use
        // fragment_general_list_with_tab here but plain fragment_general_list in
        // entryAmazonFragmentLayoutIds.
        entryFragmentLayoutIds.put(R.id.module_entry_saved_printer, R.layout.fragment_general_list_with_tab);
        entryFragmentLayoutIds.put(R.id.module_entry_broadcast_printer, R.layout.fragment_broadcast_printer);
        entryFragmentLayoutIds.put(R.id.module_entry_nearby_printer, R.layout.fragment_nearby_printer);
        entryFragmentLayoutIds.put(R.id.module_entry_search_printer, R.layout.fragment_search_printer);
        entryFragmentLayoutIds.put(R.id.module_entry_enterprise_printer, R.layout.fragment_general_list_with_tab);
        entryFragmentLayoutIds.put(R.id.module_entry_triage_printer, R.layout.fragment_printer_triage);
        entryFragmentLayoutIds.put(R.id.module_entry_local_printer_detail, R.layout.fragment_printer_detail);
        entryFragmentLayoutIds.put(R.id.module_entry_local_printer_detail_no_map, R.layout.fragment_printer_detail_no_map);
        entryFragmentLayoutIds.put(R.id.module_entry_remote_printer_detail, R.layout.fragment_printer_detail);
        entryFragmentLayoutIds.put(R.id.module_entry_nfc_code_scan, -1);
        entryFragmentLayoutIds.put(R.id.module_entry_qr_code_scan, R.layout.capture);
        entryFragmentLayoutIds.put(R.id.module_entry_print_settings, R.layout.fragment_print_setting);
        entryFragmentLayoutIds.put(R.id.module_entry_job_accounting_inputs, R.layout.fragment_print_job_accounting);
        entryFragmentLayoutIds.put(R.id.module_entry_setting_diagnostics, R.layout.fragment_setting_diagnostics);
        entryFragmentLayoutIds.put(R.id.module_entry_setting_cache_quota, R.layout.fragment_setting_cache_quota);
        entryFragmentLayoutIds.put(R.id.module_entry_setting_about, R.layout.fragment_setting_about);

        // Layouts used on Amazon devices.
        entryAmazonFragmentLayoutIds = new SparseIntArray();

        // This table has every key of entryFragmentLayoutIds, with -1 on the same four entries.
        // Values differ only for the saved, nearby and enterprise printer lists and the local and
        // remote printer detail entries.
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_printers, -1);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_settings, R.layout.fragment_settings);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_print_job_history, R.layout.fragment_general_list);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_print_job_detail, R.layout.fragment_print_job_detail);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_user_authen_author_page, R.layout.fragment_web_viewer);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_service_list, -1);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_service_detail_edit, R.layout.fragment_service_detail);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_service_list_pick, -1);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_account_list, R.layout.fragment_account_list);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_account_detail_edit, R.layout.fragment_account_detail);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_release_printer_info, R.layout.fragment_release_info);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_saved_printer, R.layout.fragment_general_list);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_broadcast_printer, R.layout.fragment_broadcast_printer);
        // The nearby list and the local and remote detail entries get layouts found only in this
        // table. module_entry_local_printer_detail_no_map keeps the same layout it has in the
        // other table.
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_nearby_printer, R.layout.fragment_nearby_printer_maprequest);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_search_printer, R.layout.fragment_search_printer);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_enterprise_printer, R.layout.fragment_general_list);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_triage_printer, R.layout.fragment_printer_triage);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_local_printer_detail, R.layout.fragment_printer_detail_mapquest);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_local_printer_detail_no_map, R.layout.fragment_printer_detail_no_map);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_remote_printer_detail, R.layout.fragment_printer_detail_mapquest);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_nfc_code_scan, -1);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_qr_code_scan, R.layout.capture);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_print_settings, R.layout.fragment_print_setting);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_job_accounting_inputs, R.layout.fragment_print_job_accounting);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_setting_diagnostics, R.layout.fragment_setting_diagnostics);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_setting_cache_quota, R.layout.fragment_setting_cache_quota);
        entryAmazonFragmentLayoutIds.put(R.id.module_entry_setting_about, R.layout.fragment_setting_about);

        // All entries should have a background color.
        entryBackgroundColorIds = new SparseIntArray();

        // getBackgroundColorId returns these values, and hasBackgroundColorId reports whether a
        // value is other than -1.
        entryBackgroundColorIds.put(R.id.module_entry_printers, R.color.module_entry_printers);
        entryBackgroundColorIds.put(R.id.module_entry_settings, R.color.settingsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_print_job_history, R.color.historyscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_print_job_detail, R.color.jobdetailsscreen_background_color);
        // module_entry_user_authen_author_page and module_entry_nearby_printer store -1, so
        // hasBackgroundColorId is false for them.
        entryBackgroundColorIds.put(R.id.module_entry_user_authen_author_page, -1);
        entryBackgroundColorIds.put(R.id.module_entry_service_list, R.color.module_entry_service_list_background);
        entryBackgroundColorIds.put(R.id.module_entry_service_detail_edit, R.color.module_entry_service_detail);
        entryBackgroundColorIds.put(R.id.module_entry_service_list_pick, R.color.module_entry_service_list_pick_background);
        entryBackgroundColorIds.put(R.id.module_entry_account_list, R.color.module_entry_account_list_background);
        entryBackgroundColorIds.put(R.id.module_entry_account_detail_edit, R.color.module_entry_account_detail);
        entryBackgroundColorIds.put(R.id.module_entry_release_printer_info, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_saved_printer, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_broadcast_printer, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_nearby_printer, -1);
        entryBackgroundColorIds.put(R.id.module_entry_search_printer, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_enterprise_printer, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_triage_printer, R.color.printersscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_local_printer_detail, R.color.printerdetailsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_local_printer_detail_no_map, R.color.printerdetailsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_remote_printer_detail, R.color.printerdetailsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_nfc_code_scan, R.color.printerdetailsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_qr_code_scan, R.color.printerdetailsscreen_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_print_settings, R.color.previewscreen_options_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_job_accounting_inputs, R.color.previewscreen_options_background_color);
        entryBackgroundColorIds.put(R.id.module_entry_setting_diagnostics, R.color.module_entry_service_detail);
        entryBackgroundColorIds.put(R.id.module_entry_setting_cache_quota, R.color.module_entry_service_detail);
        entryBackgroundColorIds.put(R.id.module_entry_setting_about, R.color.module_entry_service_detail);

        // Set the secondary background color for details pane.
        entrySecondaryBackgroundIds = new SparseIntArray();

        // Unlike entryBackgroundColorIds, each printer list entry has a color named after itself
        // here, such as R.color.module_entry_broadcast_printer. The triage and release info
        // entries reuse the saved printer color.
        entrySecondaryBackgroundIds.put(R.id.module_entry_printers, R.color.module_entry_printers);
        entrySecondaryBackgroundIds.put(R.id.module_entry_settings, R.color.settingsscreen_background_color);
        entrySecondaryBackgroundIds.put(R.id.module_entry_print_job_history, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_print_job_detail, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_user_authen_author_page, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_service_list, R.color.module_entry_service_list_background);
        entrySecondaryBackgroundIds.put(R.id.module_entry_service_detail_edit, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_service_list_pick, R.color.module_entry_service_list_pick_background);
        entrySecondaryBackgroundIds.put(R.id.module_entry_account_list, R.color.module_entry_account_list_background);
        entrySecondaryBackgroundIds.put(R.id.module_entry_account_detail_edit, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_release_printer_info, R.color.module_entry_saved_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_saved_printer, R.color.module_entry_saved_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_broadcast_printer, R.color.module_entry_broadcast_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_nearby_printer, R.color.module_entry_nearby_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_search_printer, R.color.module_entry_search_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_enterprise_printer, R.color.module_entry_enterprise_printer);
        entrySecondaryBackgroundIds.put(R.id.module_entry_triage_printer, R.color.module_entry_saved_printer);
        // module_entry_local_printer_detail stores -1, while
        // module_entry_local_printer_detail_no_map stores the printer details color, so
        // hasSecondaryBackgroundId differs between them.
        entrySecondaryBackgroundIds.put(R.id.module_entry_local_printer_detail, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_local_printer_detail_no_map, R.color.printerdetailsscreen_background_color);
        entrySecondaryBackgroundIds.put(R.id.module_entry_remote_printer_detail, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_nfc_code_scan, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_qr_code_scan, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_print_settings, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_job_accounting_inputs, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_setting_diagnostics, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_setting_cache_quota, -1);
        entrySecondaryBackgroundIds.put(R.id.module_entry_setting_about, -1);

        // Set overflow ids.
        entryOverflowIds = new SparseIntArray();

        // Every entry stores -1. A new entry needs a real resource here before hasOverflowId can
        // report one.
        entryOverflowIds.put(R.id.module_entry_printers, -1);
        entryOverflowIds.put(R.id.module_entry_settings, -1);
        entryOverflowIds.put(R.id.module_entry_print_job_history, -1);
        entryOverflowIds.put(R.id.module_entry_print_job_detail, -1);
        entryOverflowIds.put(R.id.module_entry_user_authen_author_page, -1);
        entryOverflowIds.put(R.id.module_entry_service_list, -1);
        entryOverflowIds.put(R.id.module_entry_service_detail_edit, -1);
        entryOverflowIds.put(R.id.module_entry_service_list_pick, -1);
        entryOverflowIds.put(R.id.module_entry_account_list, -1);
        entryOverflowIds.put(R.id.module_entry_account_detail_edit, -1);
        entryOverflowIds.put(R.id.module_entry_release_printer_info, -1);
        entryOverflowIds.put(R.id.module_entry_saved_printer, -1);
        entryOverflowIds.put(R.id.module_entry_broadcast_printer, -1);
        entryOverflowIds.put(R.id.module_entry_nearby_printer, -1);
        entryOverflowIds.put(R.id.module_entry_search_printer, -1);
        entryOverflowIds.put(R.id.module_entry_enterprise_printer, -1);
        entryOverflowIds.put(R.id.module_entry_triage_printer, -1);
        entryOverflowIds.put(R.id.module_entry_local_printer_detail, -1);
        entryOverflowIds.put(R.id.module_entry_local_printer_detail_no_map, -1);
        entryOverflowIds.put(R.id.module_entry_remote_printer_detail, -1);
        entryOverflowIds.put(R.id.module_entry_nfc_code_scan, -1);

        entryOverflowIds.put(R.id.module_entry_qr_code_scan, -1);
        entryOverflowIds.put(R.id.module_entry_print_settings, -1);
        entryOverflowIds.put(R.id.module_entry_job_accounting_inputs, -1);
        entryOverflowIds.put(R.id.module_entry_setting_diagnostics, -1);
        entryOverflowIds.put(R.id.module_entry_setting_cache_quota, -1);
        entryOverflowIds.put(R.id.module_entry_setting_about, -1);

        // Set tertiary ids.
        entryTertiaryIds = new SparseIntArray();

        // Each value put here is -1, so getTertiaryId returns -1 for listed and unlisted ids
        // alike.
        entryTertiaryIds.put(R.id.module_entry_printers, -1);
        entryTertiaryIds.put(R.id.module_entry_settings, -1);
        entryTertiaryIds.put(R.id.module_entry_print_job_history, -1);
        entryTertiaryIds.put(R.id.module_entry_print_job_detail, -1);
        entryTertiaryIds.put(R.id.module_entry_user_authen_author_page, -1);
        entryTertiaryIds.put(R.id.module_entry_service_list, -1);
        entryTertiaryIds.put(R.id.module_entry_service_detail_edit, -1);
        entryTertiaryIds.put(R.id.module_entry_service_list_pick, -1);
        entryTertiaryIds.put(R.id.module_entry_account_list, -1);
        entryTertiaryIds.put(R.id.module_entry_account_detail_edit, -1);
        entryTertiaryIds.put(R.id.module_entry_release_printer_info, -1);
        entryTertiaryIds.put(R.id.module_entry_saved_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_broadcast_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_nearby_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_search_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_enterprise_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_triage_printer, -1);
        entryTertiaryIds.put(R.id.module_entry_local_printer_detail, -1);
        entryTertiaryIds.put(R.id.module_entry_local_printer_detail_no_map, -1);
        entryTertiaryIds.put(R.id.module_entry_remote_printer_detail, -1);
        entryTertiaryIds.put(R.id.module_entry_nfc_code_scan, -1);
        entryTertiaryIds.put(R.id.module_entry_qr_code_scan, -1);
        entryTertiaryIds.put(R.id.module_entry_print_settings, -1);
        entryTertiaryIds.put(R.id.module_entry_job_accounting_inputs, -1);
        entryTertiaryIds.put(R.id.module_entry_setting_diagnostics, -1);
        entryTertiaryIds.put(R.id.module_entry_setting_cache_quota, -1);
        entryTertiaryIds.put(R.id.module_entry_setting_about, -1);

        // Analytics screen string per entry. Its key set differs from every other table.
        analyticsScreenIds = new SparseIntArray();

        analyticsScreenIds.put(R.id.module_entry_printers, R.string.ga_view_activity_printers);
        analyticsScreenIds.put(R.id.module_entry_settings, R.string.ga_view_setting_screen);
        analyticsScreenIds.put(R.id.module_entry_print_job_history, R.string.ga_view_jobs_history_screen);
        analyticsScreenIds.put(R.id.module_entry_print_job_detail, R.string.ga_view_job_detail_screen);
        // module_entry_print_job_authenticate and module_entry_print_job_web_release appear in no
        // other table in this class. module_entry_user_authen_author_page has no key in this
        // table.
        analyticsScreenIds.put(R.id.module_entry_print_job_authenticate, R.string.ga_view_job_authorize_screen);
        analyticsScreenIds.put(R.id.module_entry_print_job_web_release, R.string.ga_view_job_web_release_screen);
        analyticsScreenIds.put(R.id.module_entry_service_list, R.string.ga_view_services_screen);
        analyticsScreenIds.put(R.id.module_entry_service_detail_edit, R.string.ga_view_service_setup_screen);
        // module_entry_service_list_pick stores -1, so hasAnalyticsScreenId is false for it and
        // getAnalyticsScreenId returns -1.
        analyticsScreenIds.put(R.id.module_entry_service_list_pick, -1);
        analyticsScreenIds.put(R.id.module_entry_account_list, R.string.ga_view_accounts_screen);
        analyticsScreenIds.put(R.id.module_entry_account_detail_edit, R.string.ga_view_account_setup_screen);
        analyticsScreenIds.put(R.id.module_entry_release_printer_info, R.string.ga_view_release_printer_info_screen);
        analyticsScreenIds.put(R.id.module_entry_saved_printer, R.string.ga_view_printers_saved_screen);
        analyticsScreenIds.put(R.id.module_entry_broadcast_printer, R.string.ga_view_printers_broadcast_screen);
        analyticsScreenIds.put(R.id.module_entry_nearby_printer, R.string.ga_view_printers_location_screen);
        analyticsScreenIds.put(R.id.module_entry_search_printer, R.string.ga_view_printers_search_screen);
        analyticsScreenIds.put(R.id.module_entry_enterprise_printer, R.string.ga_view_printers_authorized_screen);
        analyticsScreenIds.put(R.id.module_entry_triage_printer, R.string.ga_view_printer_triage_screen);
        analyticsScreenIds.put(R.id.module_entry_local_printer_detail, R.string.ga_view_printer_detail_screen);
        analyticsScreenIds.put(R.id.module_entry_local_printer_detail_no_map, R.string.ga_view_printer_detail_screen);
        analyticsScreenIds.put(R.id.module_entry_remote_printer_detail, R.string.ga_view_printer_detail_screen);
        // The nfc and qr scan entries report the same printer detail screen string as the three
        // detail entries.
        analyticsScreenIds.put(R.id.module_entry_nfc_code_scan, R.string.ga_view_printer_detail_screen);
        analyticsScreenIds.put(R.id.module_entry_qr_code_scan, R.string.ga_view_printer_detail_screen);
        analyticsScreenIds.put(R.id.module_entry_print_settings, R.string.ga_view_print_options_screen);
        analyticsScreenIds.put(R.id.module_entry_job_accounting_inputs, R.string.ga_view_job_input_screen);
        analyticsScreenIds.put(R.id.module_entry_setting_diagnostics, R.string.ga_view_diagnostics_screen);
        analyticsScreenIds.put(R.id.module_entry_setting_cache_quota, R.string.ga_view_cache_quota_screen);
        analyticsScreenIds.put(R.id.module_entry_setting_about, R.string.ga_view_about_screen);
        // The about legal and acknowledgement ids exist only in this table; no class, layout, menu
        // or flag is put for them here.
        analyticsScreenIds.put(R.id.module_entry_about_legal, R.string.ga_view_about_legal_screen);
        analyticsScreenIds.put(R.id.module_entry_about_acknowledgement, R.string.ga_view_about_acknowledgement_screen);

        // Only parent ids get an array. A child such as module_entry_print_job_detail has no key,
        // so hasRelatedEntryIds is false for it. The history entry's array also names
        // module_entry_local_printer_detail.
        relatedEntryIds = new SparseArray<Integer[]>();

        // Define the related screens for a screen.
        relatedEntryIds.put(R.id.module_entry_print_job_history, new Integer[]{
                R.id.module_entry_print_job_detail,
                R.id.module_entry_user_authen_author_page,
                R.id.module_entry_local_printer_detail
        });

        relatedEntryIds.put(R.id.module_entry_settings, new Integer[]{
                R.id.module_entry_setting_diagnostics,
                R.id.module_entry_setting_about
        });

        // Each array holds boxed Integer values. Resource ids fall outside the small-integer
        // cache, so compare elements with equals or unbox them; == compares references.
        relatedEntryIds.put(R.id.module_entry_service_list, new Integer[]{
                R.id.module_entry_service_detail_edit,
                R.id.module_entry_service_list_pick
        });

        // A one-element array, so getRelatedEntryIds returns length 1 for
        // module_entry_account_list.
        relatedEntryIds.put(R.id.module_entry_account_list, new Integer[]{
                R.id.module_entry_account_detail_edit
        });

        // Six printer list entries, starting here, each get their own array with the same three
        // ids: module_entry_local_printer_detail, module_entry_local_printer_detail_no_map and
        // module_entry_triage_printer. Changing that set means changing all six arrays.
        relatedEntryIds.put(R.id.module_entry_release_printer_info, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });

        relatedEntryIds.put(R.id.module_entry_saved_printer, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });

        relatedEntryIds.put(R.id.module_entry_broadcast_printer, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });

        relatedEntryIds.put(R.id.module_entry_nearby_printer, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });
        relatedEntryIds.put(R.id.module_entry_search_printer, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });
        relatedEntryIds.put(R.id.module_entry_enterprise_printer, new Integer[]{
                R.id.module_entry_local_printer_detail,
                R.id.module_entry_local_printer_detail_no_map,
                R.id.module_entry_triage_printer
        });
    }

    public static Integer[] getRelatedEntryIds(int id) {
        // Returns the stored array itself, so writing into it changes what later calls see. It
        // returns null for an id with no related entries, so check hasRelatedEntryIds first or
        // test for null.
        return relatedEntryIds.get(id);
    }

    public static boolean hasRelatedEntryIds(int id) {
        // True only for the ten parent ids put in the static block. Any other id, including each
        // child id, gives false.
        return relatedEntryIds.get(id) != null;
    }

    public static int getAnalyticsScreenId(int id) {
        // Calls get(id) without a default, so an id missing from analyticsScreenIds returns 0
        // while a stored -1 returns -1. Check hasAnalyticsScreenId first, since it treats both
        // cases as absent. Example: module_entry_service_list_pick gives -1;
        // module_entry_user_authen_author_page gives 0.
        return analyticsScreenIds.get(id);
    }

    /**
     * A stored -1 and an id missing from the table both count as having no analytics screen.
     */
    public static boolean hasAnalyticsScreenId(int id) {
        // Example: module_entry_settings stores R.string.ga_view_setting_screen, a resource id and
        // never -1, so this returns true.
        return analyticsScreenIds.get(id, -1) != -1;
    }

    public static int getSecondaryBackgroundId(int id) {
        // Returns -1 both for a stored -1, such as module_entry_print_job_history, and for an
        // unknown id.
        return entrySecondaryBackgroundIds.get(id, -1);
    }

    public static boolean hasSecondaryBackgroundId(int id) {
        // Example: module_entry_local_printer_detail_no_map has a color and gives true;
        // module_entry_local_printer_detail stores -1 and gives false.
        return entrySecondaryBackgroundIds.get(id, -1) != -1;
    }

    public static int getTertiaryId(int id) {
        // Every stored value is -1, so this returns -1 for any id. There is no matching has
        // method.
        return entryTertiaryIds.get(id, -1);
    }

    public static int getOverflowId(int id) {
        // With the table as filled, this returns -1 for every id.
        return entryOverflowIds.get(id, -1);
    }

    public static boolean hasOverflowId(int id) {
        // False for every id with the current contents. It becomes true only after some entry
        // stores a value other than -1.
        return entryOverflowIds.get(id, -1) != -1;
    }

    public static int getBackgroundColorId(int id) {
        // Returns a color resource id. It returns -1 for module_entry_nearby_printer,
        // module_entry_user_authen_author_page and any unknown id; resolving the resource is left
        // to the caller.
        return entryBackgroundColorIds.get(id, -1);
    }

    public static boolean hasBackgroundColorId(int id) {
        // Call this alongside getBackgroundColorId so that -1 is never passed on as a resource id.
        return entryBackgroundColorIds.get(id, -1) != -1;
    }

    // Checks the Amazon layout table on Amazon devices, the default table elsewhere.
    public static boolean isAmazonFragmentLayoutAvailable(int id) {
        // The literal is the receiver, so a null Build.MANUFACTURER makes equalsIgnoreCase return
        // false instead of throwing. The manufacturer is read on every call, not cached.
        if ("amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Example: module_entry_nearby_printer has a layout in both tables and gives true;
            // module_entry_printers stores -1 in both and gives false on any device.
            return (entryAmazonFragmentLayoutIds.get(id, -1) != -1);
        } else {
            // On other devices the answer comes from entryFragmentLayoutIds, so the result says
            // whether any layout exists for the id, whatever the method name suggests.
            return (entryFragmentLayoutIds.get(id, -1) != -1);
        }
    }

    public static int getFragmentLayoutId(int id) {
        // Uses the same case-insensitive manufacturer test as isAmazonFragmentLayoutAvailable, so
        // on a given device both methods consult the same table and agree on -1.
        if ("amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Example: module_entry_saved_printer returns R.layout.fragment_general_list from this
            // table, while the else branch returns fragment_general_list_with_tab.
            return entryAmazonFragmentLayoutIds.get(id, -1);
        } else {
            // Returns -1 both for ids stored as -1, such as module_entry_service_list_pick, and
            // for ids never put.
            return entryFragmentLayoutIds.get(id, -1);
        }
    }

    public static boolean hasActionsMenu(int id) {
        // Example: module_entry_print_job_history holds R.menu.print_job_list_actions and gives
        // true; module_entry_printers stores -1 and gives false.
        return (entryActionsMenuIds.get(id, -1) != -1);
    }

    public static int getActionsMenuId(int id) {
        // Returns -1 when the entry has no actions menu, so check hasActionsMenu before passing
        // the result to a menu inflater.
        return entryActionsMenuIds.get(id, -1);
    }

    public static boolean hasContextMenu(int id) {
        // Example: module_entry_service_list gives true with R.menu.service_list_context_actions;
        // module_entry_print_job_detail stores -1 and gives false.
        return (entryContextMenuIds.get(id, -1) != -1);
    }

    public static int getContextMenuId(int id) {
        // Uses the same -1 convention as getActionsMenuId, so inflate the result only after
        // hasContextMenu returns true.
        return entryContextMenuIds.get(id, -1);
    }

    // Entries without a flags entry count as standalone.
    public static boolean isStandalone(int id) {
        // Only a stored nonzero flag makes an entry non-standalone, and any nonzero value, not
        // just 1, would count. Example: module_entry_print_job_detail stores 1 and gives false;
        // module_entry_settings stores 0 and gives true.
        return entryFlags.get(id, 0) == 0;
    }
}
