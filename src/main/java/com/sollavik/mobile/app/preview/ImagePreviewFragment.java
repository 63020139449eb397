/*
 * Turns a directory of page tiles into a printable preview. startPreview either redraws pages
 * already listed or launches the preview task through TaskLauncher. onDataReceived takes the
 * task's result map, records the PDF as the pending job and lists the page images. updatePager
 * then shows them through an ImagePagerAdapter sized from the print options. The pending job key,
 * the page list and the snapshot path are shared between these steps and prepareJob, which hands
 * the PDF and the filled-in options to printDelegate. The page frame size is recomputed from the
 * print parameters on every updatePager.
 */
package com.sollavik.mobile.app.preview;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.library.v4.app.manager.preview.TaskLauncher;
import com.sollavik.mobile.library.v4.app.model.file.FileRequest;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.h.d.printpreview.WebPreviewTask;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.paper.PaperSizes;
import com.sollavik.mobile.library.v4.preview.render.tile.TileCache;
import com.sollavik.mobile.library.v4.utils.common.bitmap.PageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview of a local directory of page tiles (a web page split by PictureRenderTask). A
 * WebPreviewTask cuts them into page images of the chosen media size and orientation and writes
 * those into one PDF, which is the document printed.
 */
public class ImagePreviewFragment extends PrintOptionsFragment implements MapCallback {

    /**
     * Empty until a result arrives. startPreview treats an empty list as a reason to run the task
     * again, even when the PDF still exists.
     */
    private List<String> pages = new ArrayList<String>();
    /**
     * Snapshot path from the last result. prepareJob copies it into the print options only when
     * they hold no snapshot yet.
     */
    private String snapshot;

    @Override
    public int getSectionId() {
        return AppResources.ModuleEntryIds.module_entry_preview_image;
    }

    @Override
    protected void startPreview() {
        // Reuse needs all three: a pending key, that file still on disk, and a page list.
        // Otherwise the task is rerun with the current media size and orientation.
        String document = getPendingJobKey();
        if ((document != null) && new File(document).exists() && !pages.isEmpty()) {
            updatePager();
        } else {
            startPreviewJob(mediaSizeNum(), getPrintParameters().get("poOrientation"));
        }
    }

    @Override
    protected void startPreviewJob(int mediaSizeNum, String orient) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TaskLauncher.getInstance().startSendTask(activity, this,
                    new FileRequest(getFileUri(), mediaSizeNum, orient, false));
        }
    }

    /**
     * The WebPreviewTask is done: the directory of the page images, the PDF and its snapshot.
     */
    @Override
    public void onDataReceived(Map<String, String> result) {
        // A result can arrive after the fragment has left its activity. getString and the pager
        // need the fragment attached, so such a result is dropped.
        if (!isAdded()) {
            return;
        }
        String document = result.get("key_document_path");
        if ((document == null) || document.isEmpty()) {
            showLoadError(getString(AppResources.StringIds.LABEL_NOPREVIEW));
            return;
        }
        // This deletes the previous result's PDF and clears the key before the new path is stored.
        // In the reverse order the new PDF itself would be deleted.
        showDocumentInfo(true);
        setPendingJobKey(document);
        snapshot = result.get("key_document_snapshot");
        // The list is replaced, not appended to, so a rerun shows only the new pages.
        pages = listPages(result.get("key_preview_file_path"));
        updatePager();
    }

    @Override
    public void onPageCounted(int pgCnt, int objectCodeToTrack) {
    }

    /**
     * The page images of the directory in page order, named by PageCache from their grid.
     */
    private List<String> listPages(String dir) {
        List<String> files = new ArrayList<String>();
        // File.list returns null for a missing path or a non-directory, and its order is not
        // defined. So only the first name is used, as a template from which every page name is
        // rebuilt.
        String[] names = (dir != null) ? new File(dir).list() : null;
        if ((names != null) && (names.length > 0)) {
            String first = new File(dir, names[0]).getAbsolutePath();
            // Both counts are parsed from the template's path; here parseWidth supplies the row
            // count and parseHeight the column count.
            int rows = TileCache.parseWidth(first);
            int columns = TileCache.parseHeight(first);
            // Pages are listed in row-major order. With 2 rows and 3 columns the list is
            // (0,0),(0,1),(0,2),(1,0),(1,1),(1,2), six names. A count of zero or less leaves the
            // list empty.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    files.add(PageCache.resizeImageName(first, rows, columns, i, j));
                }
            }
        }
        return files;
    }

    /**
     * Page width and height at 72 dpi for the chosen media size and orientation.
     */
    private int[] pageSize() {
        HashMap<String, String> options = getPrintParameters();
        int mediaSizeNum = mediaSizeNum();
        // If the table gives a width or height of zero or less for this media size, media size 1's
        // dimensions are used instead.
        int width = PaperSizes.widthFor(mediaSizeNum, 72);
        int height = PaperSizes.heightFor(mediaSizeNum, 72);
        if (width <= 0 || height <= 0) {
            width = PaperSizes.widthFor(1, 72);
            height = PaperSizes.heightFor(1, 72);
        }
        // Only the word Landscape, in any case, swaps the frame, so {width, height} becomes
        // {height, width}. A missing or other value keeps portrait.
        boolean landscape = "Landscape".equalsIgnoreCase(options.get("poOrientation"));
        return landscape ? new int[]{height, width} : new int[]{width, height};
    }

    private int mediaSizeNum() {
        // A missing option, a non-number or a null parameter map all throw here and select media
        // size 1.
        try {
            return Integer.parseInt(getPrintParameters().get("poMediaSizeNum"));
        } catch (Exception e) {
            return 1;
        }
    }

    private void updatePager() {
        int[] size = pageSize();
        // The current page is read before the new adapter is set, so the user's page survives a
        // redraw. ViewPager clamps it to the new page count, which is why the indicator reads
        // getCurrentItem rather than pageno.
        int pageno = getCurrentPage();
        ViewPager pager = getPager();
        pager.setAdapter(new ImagePagerAdapter(pages, size[0], size[1]));
        pager.setCurrentItem(pageno);
        showScrollHint();
        showPageIndicator(pages.size(), pager.getCurrentItem() + 1);
        hideLoadError();
        saveMediaSizeUsed();
    }

    @Override
    protected int getTotalPages() {
        // Counts the listed names, not files found on disk.
        return pages.size();
    }

    /**
     * With deleteOnExit, the PDF written from the pages (and its snapshot beside it) is deleted;
     * the page images stay.
     */
    @Override
    protected void showDocumentInfo(boolean deleteOnExit) {
        String document = getPendingJobKey();
        if (deleteOnExit && (document != null) && !document.isEmpty()) {
            // After this the key is null, so the next startPreview reruns the task.
            new CacheManager().deleteCacheEntry(getActivity(), document, true);
            setPendingJobKey(null);
        }
    }

    @Override
    protected void prepareJob(PONPrinter printer) {
        String fileName = getPendingJobKey();

        if ((fileName != null) && !fileName.isEmpty()) {
            resolvePageRange();

            HashMap<String, String> printOpts = getPrintParameters();
            if (printOpts != null) {
                // Each default fills only an empty slot, so values already in the map win.
                // key_doc_name alone is always overwritten with the PDF's file name.
                if (printOpts.get("key_job_source") == null) {
                    printOpts.put("key_job_source", JobSource.Image.name());
                }
                String shortFileName = FileTypes.fileNameOf(fileName);
                String jobTitle = printOpts.get("key_job_title");
                if ((jobTitle == null) || jobTitle.isEmpty()) {
                    printOpts.put("key_job_title", shortFileName);
                }
                printOpts.put("key_doc_name", shortFileName);
                if ((snapshot != null) && (printOpts.get("key_document_snapshot") == null)) {
                    printOpts.put("key_document_snapshot", snapshot);
                }
            }

            // Called even when the options map is null.
            printDelegate.onPrinterOptions(printer, fileName, printOpts);

            cancelPrint();
        }
    }

    @Override
    public void onMAMDestroy() {
        // Cancels the preview task, named by WebPreviewTask's class, before the base class tears
        // the fragment down.
        TaskLauncher.getInstance().cancelTask(WebPreviewTask.class.getName());
        super.onMAMDestroy();
    }
}
