/*
 * Fills a print job's parameter map step by step: printer identity and service URLs, the document
 * path, empty defaults for fields that the status reply fills later, and account credentials.
 * applyAuthentication also saves a changed locked print code for the printer's account and decides
 * whether the user must sign in first. storePrinterRecord copies the printer's record into both
 * PrintJobPrinters stores. Each method writes into the caller's map instead of returning a new
 * one.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import android.content.Context;

import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.printcode.AccountPrintCodes;
import com.sollavik.mobile.library.v4.storage.PrinterStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.Map;

/**
 * Fills print job parameter maps from printer and account data.
 */
public class PrintJobMapper {

    public void addPrinterParams(PONPrinter printer, Map<String, String> params) {
        params.put("key_printer_id", printer.getPrinterId());
        // The printer must have an organization, since its name and location are read without a
        // null check.
        params.put("key_printer_org_name", printer.getOrganization().getName());
        params.put("key_printer_location_name", printer.getOrganization().getLocation());
        params.put("key_job_release_mode", printer.getAttribute("key_job_release_mode"));
        params.put("key_job_release_use", printer.getAttribute("key_job_release_use"));
        params.put("key_remote_release_uri", printer.getRemoteReleaseUri());
        // The service URI is stored under two keys: key_service_uri for the status and release
        // requests, and arg_service_url for releaseWithMap.
        params.put("key_service_uri", printer.getServiceUri());
        params.put("arg_service_url", printer.getServiceUri());
    }

    public void setDocumentPath(Map<String, String> params, String filePath) {
        params.put("key_document_path", filePath);
    }

    public void addDefaultJobParams(Map<String, String> params) {
        // These empty values seed keys that JobInfoParser later fills under the same spelling.
        params.put("key_user_email", "");
        params.put("key_reference_id", "");
        params.put("key_release_code", "");
        params.put("key_usesr_message", "");
        params.put("key_return_code", "");
        params.put("key_job_state", "");
        params.put("key_authentication_url", "");
        params.put("key_authentication_required", String.valueOf(false));
    }

    public boolean needsAuthentication(PONAccount account, PONPrinter printer) {
        String originUse = printer.getAttribute("key_job_auth_use");
        // Any non-empty value counts as required, including "optional".
        boolean originRequired = originUse != null && !originUse.isEmpty();
        return account == null && originRequired;
    }

    public boolean applyAuthentication(Context context, PONPrinter printerRecord, Map<String, String> params) {
        boolean needsAuth = false;
        PONAccount account = DesignatedServiceManager.findAccountForPrinter(context, printerRecord);
        AccountPrintCodes pcUtil = new AccountPrintCodes();
        // The session metadata value is treated as the print code for both locked print types.
        String printCode = params.get("sessionMetaData");
        String currentCode = pcUtil.getPrintCode(account, AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
        // The code is saved only when the printer enables this type, the code is non-empty and it
        // differs from the account's stored code, so repeat calls do not save it again.
        if (printerRecord.getBooleanAttribute("key_jai_ricoh_locked_print_enabled") && printCode != null && !printCode.isEmpty() && !printCode.equals(currentCode)) {
            pcUtil.savePrintCode(context, account, printerRecord, printCode, null, AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
        }
        currentCode = pcUtil.getPrintCode(account, AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
        if (printerRecord.getBooleanAttribute("key_jai_xerox_locked_print_enabled") && printCode != null && !printCode.isEmpty() && !printCode.equals(currentCode)) {
            pcUtil.savePrintCode(context, account, printerRecord, printCode, null, AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
        }
        String folioUse = printerRecord.getAttribute("key_job_auth_use");
        boolean folioRequired = folioUse != null && !folioUse.isEmpty();
        // When sign-in is needed, no account parameters are added and the caller gets true.
        if (folioRequired && account == null) {
            needsAuth = true;
        } else {
            this.addAccountParams(account, params);
        }
        return needsAuth;
    }

    public void addAccountParams(PONAccount account, Map<String, String> params) {
        // Guest values are used when no account is found.
        String accountEmail = "android@guest.user";
        String accountPass = "";
        if (account != null) {
            // The account's host field becomes the email and its user field the password.
            accountEmail = account.host;
            accountPass = account.user;
        }
        String currentEmail = params.get("userEmail");
        boolean setEmail = currentEmail == null || currentEmail.isEmpty();
        // An existing userEmail is kept, and then the password is not set either.
        if (setEmail) {
            params.put("userEmail", accountEmail);
            params.put("userPassword", accountPass);
        }
        if (account != null) {
            params.put("arg_user_account_uuid", account.uuid);
        }
    }

    public void storePrinterRecord(Context context, PONPrinter printerRecord, Map<String, String> responseParams) {
        if (printerRecord != null && responseParams != null) {
            String languageCode = responseParams.get("userLang");
            PrinterStore printerStore = new PrinterStore();
            // The record is looked up by service URI, printer id and the language from the
            // response parameters; nothing is saved when none is found.
            PONPrinterRecord recordObj = printerStore.findPrinter(context, printerRecord.getServiceUri(), printerRecord.getPrinterId(), languageCode, false);
            if (recordObj != null) {
                PrinterRecordStore2 dao = DaoFactory.getPrinterRecordStore(context, "PrintJobPrinters", false);
                if (dao != null) {
                    dao.savePrinterRecord(context, recordObj);
                }
                // As in saveJobInfo, the record is written to both stores, each only if available.
                if ((dao = DaoFactory.getPrinterRecordStore(context, "PrintJobPrinters", true)) != null) {
                    dao.savePrinterRecord(context, recordObj);
                }
            }
        }
    }
}
