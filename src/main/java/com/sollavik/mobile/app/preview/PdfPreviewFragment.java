/*
 * startPreview either redisplays the document already loaded or starts the preview task with the
 * media size and orientation from the print parameters. onDataReceived takes the resulting path,
 * swaps a new PDFPagerAdapter onto the pager and merges the task's job source and snapshot into
 * the print options. documentPath and pdfAdapter are the shared state. The adapter is closed
 * before it is replaced, when a cached document is deleted, and on destroy. prepareJob later hands
 * the same path, held as the pending job key, to printDelegate with a default title, source and
 * name filled in.
 */
package com.sollavik.mobile.app.preview;

import android.support.v4.app.FragmentActivity;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.library.v4.app.manager.preview.TaskLauncher;
import com.sollavik.mobile.library.v4.app.model.file.FileRequest;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.HashMap;
import java.util.Map;

import es.voghdev.pdfviewpager.library.a.PDFPagerAdapter;

/**
 * Local preview of a PDF or an image file. A DocumentPreviewTask prepares the printable document
 * (an image becomes a one-page PDF of the chosen media size and orientation), which is then shown
 * page by page with the PDF renderer and printed as it is.
 */
public class PdfPreviewFragment extends PrintOptionsFragment implements MapCallback {

    /**
     * Closed and set to null wherever the document changes or is deleted.
     */
    private PDFPagerAdapter pdfAdapter;
    /** Path of the printable document, null until the preview task is done. */
    private String documentPath;

    @Override
    public int getSectionId() {
        return AppResources.ModuleEntryIds.module_entry_preview_pdf;
    }

    @Override
    protected void startPreview() {
        // Reuse needs both a path and an open adapter. After showDocumentInfo(true) both are null,
        // so the task runs again.
        if ((documentPath != null) && !documentPath.isEmpty() && (pdfAdapter != null)) {
            showPages();
        } else {
            HashMap<String, String> options = getPrintParameters();
            // Stays 1 when the option is missing or not a number; for example, null makes parseInt
            // throw and 1 is kept.
            int mediaSizeNum = 1;
            try {
                mediaSizeNum = Integer.parseInt(options.get("poMediaSizeNum"));
            } catch (Exception e) {
                // Keeps media size 1.
            }
            startPreviewJob(mediaSizeNum, options.get("poOrientation"));
        }
    }

    @Override
    protected void startPreviewJob(int mediaSizeNum, String orient) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TaskLauncher.getInstance().startCancelTask(activity, this,
                    new FileRequest(getFileUri(), mediaSizeNum, orient, false));
        }
    }

    @Override
    public void onDataReceived(Map<String, String> result) {
        // A null result map counts as no document, the same as a missing or empty path.
        String document = (result != null) ? result.get("key_document_path") : null;

        if ((document == null) || document.isEmpty()) {
            showLoadError(getString(AppResources.StringIds.LABEL_NOPREVIEW));
            return;
        }

        // A document generated from an image replaces the previous one.
        if ((documentPath != null) && !documentPath.equals(document)) {
            // Deletes the old path only if it lies in the cache, closing and clearing its adapter;
            // a file outside the cache stays on disk.
            showDocumentInfo(true);
        }
        documentPath = document;
        // From here documentPath and the pending job key hold the same path; prepareJob prints the
        // key.
        setPendingJobKey(document);

        HashMap<String, String> options = getPrintParameters();
        if (options != null) {
            // A value from the task overwrites the option only when it is non-empty, so an empty
            // entry keeps what was set.
            String source = result.get("key_job_source");
            if ((source != null) && !source.isEmpty()) {
                options.put("key_job_source", source);
            }
            String snapshot = result.get("key_document_snapshot");
            if ((snapshot != null) && !snapshot.isEmpty()) {
                options.put("key_document_snapshot", snapshot);
            }
        }

        // The adapter may already be null if showDocumentInfo closed it above. Otherwise the old
        // one is closed before the pager gets the new one.
        if (pdfAdapter != null) {
            pdfAdapter.close();
        }
        pdfAdapter = new PDFPagerAdapter(getActivity(), documentPath);
        getPager().setAdapter(pdfAdapter);
        showPages();
    }

    private void showPages() {
        int pageno = getCurrentPage();
        // The indicator is 1-based: stored page 0 shows as page 1.
        showPageIndicator(getTotalPages(), pageno + 1);
        showScrollHint();
        hideLoadError();
        saveMediaSizeUsed();
    }

    @Override
    public void onPageCounted(int pgCnt, int objectCodeToTrack) {
    }

    @Override
    protected int getTotalPages() {
        // Zero until a document is loaded, and again after a cached document is deleted.
        return (pdfAdapter != null) ? pdfAdapter.getCount() : 0;
    }

    /**
     * With deleteOnExit, a document generated into the cache is deleted; a user's own file never.
     */
    @Override
    protected void showDocumentInfo(boolean deleteOnExit) {
        if (deleteOnExit && (documentPath != null)) {
            CacheManager cache = new CacheManager();
            // The adapter is closed before its file is removed.
            if (cache.isInCache(getActivity(), documentPath)) {
                if (pdfAdapter != null) {
                    pdfAdapter.close();
                    pdfAdapter = null;
                }
                cache.deleteCacheEntry(getActivity(), documentPath, true);
                // Clearing both makes the next startPreview run the task again.
                documentPath = null;
                setPendingJobKey(null);
            }
        }
    }

    @Override
    protected void prepareJob(PONPrinter printer) {
        String fileName = getPendingJobKey();

        if ((fileName != null) && !fileName.isEmpty()) {
            resolvePageRange();

            HashMap<String, String> printOpts = getPrintParameters();
            String shortFileName = FileTypes.fileNameOf(fileName);

            if (printOpts != null) {
                // JobSource.Document applies only when onDataReceived got no source from the task.
                // The title default likewise leaves a set title alone, while key_doc_name is
                // always reset to the file name.
                if (printOpts.get("key_job_source") == null) {
                    printOpts.put("key_job_source", JobSource.Document.name());
                }
                String jobTitle = printOpts.get("key_job_title");
                if ((jobTitle == null) || jobTitle.isEmpty()) {
                    printOpts.put("key_job_title", shortFileName);
                }
                printOpts.put("key_doc_name", shortFileName);
            }

            // Called even when the options map is null.
            printDelegate.onPrinterOptions(printer, fileName, printOpts);

            cancelPrint();
        }
    }

    @Override
    public void onMAMDestroy() {
        // Only the adapter is closed here; nothing in this method deletes the cached document or
        // cancels the preview task.
        if (pdfAdapter != null) {
            pdfAdapter.close();
            pdfAdapter = null;
        }
        super.onMAMDestroy();
    }
}
