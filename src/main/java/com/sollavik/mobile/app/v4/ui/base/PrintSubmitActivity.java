/*
 * Turns print requests into job launches. onFileSelected passes a document URI and its parameters
 * to the preview activity. onPrinterOptions and onPrintJobReady fill a string map with submission
 * keys and pass it to PrintJobTaskLauncher. Both write the same language, certificate flag, target
 * activity and target service keys. onPrinterOptions wraps the caller's map in a new
 * PrintJobSession, while onPrintJobReady reuses the session's stored values and copies them to the
 * submission keys. Subclasses supply the activity classes for preview, history, printer selection
 * and main.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.app.v4.ui.host.PrinterActionCallback;
import com.sollavik.mobile.app.v4.ui.host.UriCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.location2.LocationTracker;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;
import com.sollavik.mobile.library.v4.jobrelease.util.OptionCodec;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class PrintSubmitActivity extends ScreenActivity implements PrinterActionCallback,
        UriCallback {
    protected abstract Class<?> getPrintPreviewActivityClass();

    protected abstract Class<?> getJobHistoryActivityClass();

    protected abstract Class<?> getPrinterSelectionActivityClass();

    protected abstract Class<?> getMainActivityClass();

    @Override
    public void onFileSelected(Uri uri, HashMap<String, String> params) {
        // The preview activity receives the document as the data URI of an ACTION_SEND intent,
        // with the parameters as an extra.
        Intent intent = new Intent(PrintSubmitActivity.this, getPrintPreviewActivityClass());
        intent.setAction(Intent.ACTION_SEND);
        intent.setData(uri);
        intent.putExtra("arg_parameters", params);
        startActivity(intent);
    }

    @Override
    public void onPrinterOptions(PONPrinter printerSource, String url, Map<String, String> map) {

        // The caller's map is modified in place. key_network is added before encoding, so it is
        // included in the encoded options, while the keys added after the encode step are not.
        map.put("key_network", LocationTracker.getInstance().getLabel());
        map.put("key_geometry_info", (new OptionCodec()).encodeOptions(map));

        map.put("fileName", url);
        map.put("isUrl", String.valueOf(false));
        map.put("jobDestination", printerSource.getPrinterId());
        // The current time is formatted at the moment of submission.
        map.put("key_print_time",
                DateFormat.format("yyyyMMddTHHmmss", new Date()).toString());
        String userLang = getString(R2.String.USER_LANG);
        map.put("userLang", userLang);
        map.put("userLanguage", userLang);
        map.put("arg_trust_all_certificates", Boolean.FALSE.toString());
        map.put("targetActivityClass", getJobHistoryActivityClass().getName());
        map.put("targetServiceClass", PrintJobDaemon.class.getName());
        PrintJobSession info = new PrintJobSession(printerSource, map, null, null);

        PrintJobTaskLauncher.getInstance().startJobTask(this, info);

    }

    @Override
    public void onPrintJobReady(PONPrintJobInfo session, Callback callback) {

        // These values are written into the map from getValues before startJobInfo receives the
        // session.
        Map<String, String> map = session.getValues();
        String userLang = getString(R2.String.USER_LANG);
        map.put("userLang", userLang);
        map.put("userLanguage", userLang);
        map.put("arg_trust_all_certificates", Boolean.FALSE.toString());
        map.put("targetActivityClass", getJobHistoryActivityClass().getName());
        map.put("targetServiceClass", PrintJobDaemon.class.getName());

        // Copy the stored job values to the keys used for submission.
        map.put("arg_service_url", map.get("key_service_uri"));
        // The stored keys key_service_uri, key_document_path and key_printer_id are copied to the
        // submission keys; a missing source key produces a null value.
        map.put("fileName", map.get("key_document_path"));
        map.put("jobDestination", map.get("key_printer_id"));

        // Unlike onPrinterOptions, no new session is built: the existing session and the caller's
        // callback are passed on.
        PrintJobTaskLauncher.getInstance().startJobInfo(this, callback, session);
    }

}
