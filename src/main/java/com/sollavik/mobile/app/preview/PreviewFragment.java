/*
 * Abstract base for a document preview screen. On attach it requires the host activity to
 * implement two callback interfaces, and it routes the print, cancel, printer-info, printer-search
 * and barcode-scan controls to those callbacks or to abstract hooks. It keeps a "Page x / y" label
 * in step with the PDF pager. It shows a spinner dialog from onMessage until onProgress, and it
 * seeds or reconciles a print-option map against the default printer looked up by user language.
 * Subclasses supply the page count and the print, cancel and settings actions. Views are bound in
 * onMAMActivityCreated, so the page methods assume that step has already run.
 */
package com.sollavik.mobile.app.preview;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.mobile.app.common.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.app.v4.ui.base2.PrinterInfoFragment;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.core.util.PrinterMediaUtil;
import com.sollavik.mobile.library.v4.jobrelease.util.OptionCodec;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class PreviewFragment extends PrinterInfoFragment {

    /**
     * Label found under R.id.pageNumber in bindViews; it is null until then, and both page-label
     * methods write into it directly.
     */
    private TextView pageNumberView;
    /**
     * Pager holding the rendered pages; its zero-based current item backs getCurrentPage.
     */
    private PDFViewPager pagerView;
    /**
     * The attached activity seen as PrinterListCallback, set in onMAMAttach and used by the click
     * handlers and the permission result.
     */
    private PrinterListCallback delegate;
    /**
     * The same activity seen as CacheQuotaCallback; only cancelPrint goes through it.
     */
    private CacheQuotaCallback navigationHost;
    /**
     * Spinner created by onMessage and cleared by onProgress; null when no render message is
     * pending.
     */
    private ProgressDialog progressDialog2;

    protected int pageIndex;
    protected int pageCount;
    /**
     * Guards showScrollHint so its toast appears at most once per fragment instance; nothing here
     * resets it.
     */
    private boolean scrollHintShown;

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);

        if (!(activity instanceof PrinterListCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }

        delegate = (PrinterListCallback) activity;

        if (!(activity instanceof CacheQuotaCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }

        navigationHost = (CacheQuotaCallback) activity;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        View decorView = getView();

        if (null != activity && !activity.isFinishing() && null != decorView) {

            bindViews(decorView);
        }
    }

    /**
     * The two buttons and the printer-info group are optional and skipped when absent from the
     * layout, but the pager must exist because a listener is added to it without a check.
     */
    private void bindViews(View decorView) {

        pageNumberView = (TextView) decorView.findViewById(R.id.pageNumber);
        Button button = (Button) decorView.findViewById(R.id.print_action_print_button);

        if (null != button) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onPrint();
                }
            });
        }

        Button cancel = (Button) decorView.findViewById(R.id.print_action_cancel_button);

        if (null != cancel) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onCancel();
                    // Subclass cleanup runs first, then the host is notified through cancelPrint.
                    cancelPrint();
                }
            });
        }

        View view = decorView.findViewById(R.id.module_printer_info_group);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public synchronized void onClick(View v) {
                    // Tapping the printer info area hands control to the host's list-cleared
                    // callback.
                    delegate.onListCleared();
                }
            });
        }

        pagerView = (PDFViewPager) decorView.findViewById(R.id.fragment_preview_view_pager);
        // Only onPageSelected forwards the position to onPageChanged. The position is zero-based and
        // onPageChanged adds 1 for display.
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                PreviewFragment.this.onPageChanged(position);
            }
        });

    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        View root = getView();
        if (root != null) {
            ImageView printerSearch = (ImageView) root.findViewById(R.id.module_printer_search_printer);
            if (null != printerSearch) {
                printerSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public synchronized void onClick(View v) {
                        PONPrinterRecord pr;
                        String language = getString(R.string.USER_LANG);
                        DefaultPrinterStore store = DefaultPrinterStore.getInstance();
                        // The default printer is looked up per user language; when the record or
                        // its printer is null, nothing is sent to the host.
                        pr = store.getDefaultPrinter(getActivity(), language);
                        if ((null != pr) && (null != pr.printer)) {
                            List<PONPrinterRecord> printers = new ArrayList<>();
                            printers.add(pr);
                            // The host receives a one-element list holding the default printer,
                            // with the flag passed as true.
                            delegate.onPrintersLoaded(printers, true);
                        }

                    }
                });
            }

            ImageView scanBarCode = (ImageView) root.findViewById(R.id.module_printer_scan_barcode);
            if (null != scanBarCode) {
                scanBarCode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public synchronized void onClick(View arg0) {

                        // Without camera permission the runtime request is made, and the scan
                        // resumes in onRequestPermissionsResult if the permission is granted.
                        if (!hasCameraPermission(getActivity())) {
                            requestCameraPermission(Manifest.permission.CAMERA);
                        } else {
                            delegate.onRefreshRequested();
                        }
                    }
                });
            }

            int total = getTotalPages();
            int current = getCurrentPage() + 1;
            showPageIndicator(total, current);
        }
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();

        // A showing spinner is dismissed on stop but the reference is kept, so the next onMessage
        // finds it hidden, dismisses it again and builds a new one.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        boolean rval = false;
        if (R.id.action_generic_settings == item.getItemId()) {

            FragmentActivity activity = getActivity();

            PONPrinterRecord pr;

            String language = getString(R.string.USER_LANG);
            DefaultPrinterStore store = DefaultPrinterStore.getInstance();
            pr = store.getDefaultPrinter(activity, language);

            if ((null != pr) && (null != pr.printer)) {
                PONPrinter printer = pr.printer;
                startPrintSettings(printer);
            } else {
                delegate.onListCleared();
            }
            rval = true;
        } else {
            rval = super.onOptionsItemSelected(item);
        }
        return rval;
    }

    /**
     * Builds the localized page word, the current number and "/ total", padded by three spaces on
     * each side; current 2 and total 7 give "   <Page> 2 / 7   ". The numbers use the
     * configuration locale.
     */
    protected void showPageIndicator(int total, int current) {

        Locale locale = getResources().getConfiguration().locale;
        String page = String.format("   %s %s %s   ", getString(R.string.LABEL_PAGE), String.format(locale, "%d", current),
                String.format(locale, "/ %d", total));
        pageNumberView.setText(page);
    }

    /**
     * Same format as showPageIndicator, but the total is read from getTotalPages at call time;
     * current is expected to be one-based.
     */
    protected void showPageLabel(int current) {
        Locale locale = getResources().getConfiguration().locale;
        String page = String.format("   %s %s %s   ", getString(R.string.LABEL_PAGE), String.format(locale, "%d", current),
                String.format(locale, "/ %d", getTotalPages()));
        pageNumberView.setText(page);
    }

    /**
     * Tells the user once per screen that more pages can be reached by swiping.
     */
    protected void showScrollHint() {
        // Runs only with more than one page and an attached activity; the flag is set before the
        // toast so a repeated call cannot show it again.
        if (!scrollHintShown && getTotalPages() > 1 && getActivity() != null) {
            scrollHintShown = true;
            Toast.makeText(getActivity(), R.string.label_preview_scroll_hint, Toast.LENGTH_SHORT).show();
        }
    }

    protected int getCurrentPage() {
        // Zero-based index; requires bindViews to have run.
        return pagerView.getCurrentItem();
    }

    protected PDFViewPager getPager() {
        return pagerView;
    }

    @Override
    public void onMessage(int requestCode, int callingFlags, String message) {
        super.onMessage(requestCode, callingFlags, message);
        // Flag 4 marks the request as cancelable.
        boolean cancelable = ((callingFlags & 4) == 4);

        if (null != progressDialog2) {
            if (progressDialog2.isShowing()) {
                return;
            }

            progressDialog2.dismiss();
        }

        progressDialog2 = new ProgressDialog(getActivity());
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setMessage(getString(R.string.LABEL_RENDERDOC));
        progressDialog2.setCancelable(cancelable);

        progressDialog2.show();
    }

    @Override
    public void onProgress(int requestCode, int callingFlags, int step, String message) {
        super.onProgress(requestCode, callingFlags, step, message);

        if (progressDialog2 != null) {

            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    @Override
    protected boolean isTextRotationEnabled() {

        return true;
    }

    @Override
    protected int[] getProgressRequestCodes() {

        return new int[]{};
    }

    /**
     * Puts the message in the failure prompt and hides the pager with INVISIBLE so it keeps its
     * layout space; does nothing before the root view exists and assumes the prompt is in the
     * layout.
     */
    protected void showLoadError(String message) {
        View decorView = getView();

        if (null != decorView) {
            TextView errorView = (TextView) decorView.findViewById(R.id.reader_viewer_fail_prompt_textview);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);

            decorView.findViewById(R.id.fragment_preview_view_pager).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses showLoadError: the prompt becomes invisible and the pager visible.
     */
    protected void hideLoadError() {
        View decorView = getView();

        if (null != decorView) {
            decorView.findViewById(R.id.reader_viewer_fail_prompt_textview).setVisibility(View.INVISIBLE);
            decorView.findViewById(R.id.fragment_preview_view_pager).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the action bar title to this section, then reloads the printer info through the base
     * class.
     */
    public void showPrinterNotFound() {
        FragmentSwitcher.setActionBarTitleRes(getActivity(), getSectionId());
        loadPrinterInfo();
    }

    /**
     * Seeds an option map. It records the default printer's media description and duplex permit so
     * that syncPrinterOptions can later detect a printer change. OptionCodec then decodes the
     * supported options. Finally copies, media size, page range and orientation are filled only
     * where still missing, so the fallbacks never overwrite an existing value.
     */
    protected void fillDefaultOptions(Map<String, String> parameters) {
        FragmentActivity activity = getActivity();
        PONPrinter p;
        String language = getString(R.string.USER_LANG);
        DefaultPrinterStore store = DefaultPrinterStore.getInstance();
        PONPrinterRecord pr = store.getDefaultPrinter(activity, language);

        if (null != pr) {

            p = pr.printer;

            String mediaSizeNum = PrinterMediaUtil.describeMedia(p);
            parameters.put("key_print_option_media_size_list_number", mediaSizeNum);

            String attrValue = "";

            if (null != p) {
                attrValue = p.getAttribute("key_permit_duplex");
            }

            if (null != attrValue && !attrValue.isEmpty()) {
                parameters.put("key_print_option_duplex_permit_used", attrValue);
            }
        }

        OptionCodec codec = new OptionCodec();
        codec.decodeSupportedOptions(parameters);

        if (null == parameters.get("poCopies")) {
            parameters.put("poCopies", "1");
        }

        if (null == parameters.get("poMediaSizeNum")) {
            // Media size falls back to the id found for the user language when it is positive,
            // else to 1; a lookup returning 0 stores "1".
            int id = PrinterMediaUtil.findDefaultMediaId(getActivity(), getString(R.string.USER_LANG));
            if (id > 0) {
                parameters.put("poMediaSizeNum", String.valueOf(id));
            }
            else {
                parameters.put("poMediaSizeNum", String.valueOf(1));
            }
        }

        if (null == parameters.get("poPageRange")) {
            parameters.put("poPageRange", "All");
        }

        if (null == parameters.get("poOrientation")) {
            parameters.put("poOrientation", "Portrait");
        }

    }

    /**
     * Reconciles an existing map with the current default printer and does nothing when there is
     * no default printer record. A different media description resets the chosen size to that
     * printer's default id, and a different duplex permit drops the duplex choice.
     */
    protected void syncPrinterOptions(Map<String, String> parameters) {
        FragmentActivity activity = getActivity();
        PONPrinter p;
        String language = getString(R.string.USER_LANG);
        DefaultPrinterStore store = DefaultPrinterStore.getInstance();
        PONPrinterRecord pr = store.getDefaultPrinter(activity, language);

        if (null != pr) {

            p = pr.printer;

            String mediaSizeNum = PrinterMediaUtil.describeMedia(p);
            String listMediaSizeNum = parameters.get("key_print_option_media_size_list_number");
            // A map built against printer A carries A's description; after switching to printer B
            // the strings differ, so poMediaSizeNum becomes B's default id and B's description is
            // stored.
            if (!mediaSizeNum.equals(listMediaSizeNum)) {
                int defMediaNum = PrinterMediaUtil.getDefaultMediaId(p);
                parameters.put("poMediaSizeNum", String.valueOf(defMediaNum));
                parameters.put("key_print_option_media_size_list_number", mediaSizeNum);
            }

            String attrValue = "";
            if (null != p) {
                attrValue = p.getAttribute("key_permit_duplex");
            }

            if (null != attrValue && !attrValue.isEmpty()) {

                String usedValue = parameters.get("key_print_option_duplex_permit_used");
                // A changed permit removes poDuplex so that a choice allowed by the old printer is
                // not carried over; the new permit is stored either way.
                if (!attrValue.equals(usedValue)) {
                    parameters.remove("poDuplex");
                }

                parameters.put("key_print_option_duplex_permit_used", attrValue);
            }

        }
    }

    public boolean hasCameraPermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(String permission) {
        // 207 is the request code matched in onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, 207);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 207:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // CAMERA permission granted
                    delegate.onRefreshRequested();
                }
                break;
            default:
                break;
        }
    }

    protected void cancelPrint() {

        // Cancelling is reported to the host as a save request on CacheQuotaCallback.
        navigationHost.onSaveRequested();
    }

    protected void onPageChanged(int position) {
        showPageLabel(position + 1);
    }

    protected abstract void startPrintSettings(PONPrinter printer);

    /**
     * Must return the document's page count; it is read by the page label, the scroll hint, print
     * settings and page-range resolution.
     */
    protected abstract int getTotalPages();

    protected abstract void onCancel();

    /**
     * Invoked by the print button.
     */
    protected abstract void onPrint();
}
