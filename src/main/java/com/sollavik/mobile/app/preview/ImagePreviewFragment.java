package com.sollavik.mobile.app.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.paper.PaperSizes;
import com.sollavik.mobile.library.v4.preview.render.pdf.ImagePdfWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Preview of a local directory of page images (one image a page, in file name order). The pages
 * are written into one PDF of the chosen media size and orientation, which is the document printed.
 */
public class ImagePreviewFragment extends PrintOptionsFragment {

    private List<String> pages = new ArrayList<String>();
    private AsyncTask<Void, Void, String> writer;

    @Override
    public int getSectionId() {
        return AppResources.ModuleEntryIds.module_entry_preview_image;
    }

    @Override
    protected void startPreview() {
        String document = getPendingJobKey();
        if ((document != null) && new File(document).exists() && !pages.isEmpty()) {
            updatePager();
        } else {
            startPreviewJob(0, "");
        }
    }

    @Override
    protected void startPreviewJob(int mediaSizeNum, String orient) {
        pages = listPages();
        if (pages.isEmpty()) {
            showLoadError(getString(AppResources.StringIds.LABEL_NOPREVIEW));
            return;
        }

        final int[] size = pageSize();
        final List<String> images = new ArrayList<String>(pages);
        final Context context = getActivity().getApplicationContext();
        if (writer != null) {
            writer.cancel(false);
        }
        onMessage(33031, 0, "");
        writer = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ImagePdfWriter.exportGif(context, images, size[0], size[1], Constants.getPhotoPrefix(), null, this);
            }

            @Override
            protected void onPostExecute(String document) {
                writer = null;
                if (!isAdded()) {
                    return;
                }
                onProgress(33031, 0, 0, null);
                if ((document == null) || document.isEmpty()) {
                    showLoadError(getString(AppResources.StringIds.LABEL_NOPREVIEW));
                    return;
                }
                showDocumentInfo(true);
                setPendingJobKey(document);
                updatePager();
            }
        };
        writer.execute();
    }

    /**
     * The image files of the directory in file name order.
     */
    private List<String> listPages() {
        List<String> files = new ArrayList<String>();
        String dir = FileUris.getLocalDirectoryPath(getFileUri());
        if ((dir != null) && !dir.isEmpty()) {
            File[] list = new File(dir).listFiles();
            if (list != null) {
                Arrays.sort(list);
                for (File f : list) {
                    if (f.isFile() && FileTypes.isImageExtension(f.getName())) {
                        files.add(f.getAbsolutePath());
                    }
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
        int mediaSizeNum = 1;
        try {
            mediaSizeNum = Integer.parseInt(options.get("poMediaSizeNum"));
        } catch (Exception e) {
            // Keeps media size 1.
        }
        int width = PaperSizes.widthFor(mediaSizeNum, 72);
        int height = PaperSizes.heightFor(mediaSizeNum, 72);
        if (width <= 0 || height <= 0) {
            width = PaperSizes.widthFor(1, 72);
            height = PaperSizes.heightFor(1, 72);
        }
        boolean landscape = "Landscape".equalsIgnoreCase(options.get("poOrientation"));
        return landscape ? new int[]{height, width} : new int[]{width, height};
    }

    private void updatePager() {
        int[] size = pageSize();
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
        return pages.size();
    }

    /**
     * With deleteOnExit, the PDF written from the pages is deleted; the page images stay.
     */
    @Override
    protected void showDocumentInfo(boolean deleteOnExit) {
        String document = getPendingJobKey();
        if (deleteOnExit && (document != null) && !document.isEmpty()) {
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
                if (printOpts.get("key_job_source") == null) {
                    printOpts.put("key_job_source", JobSource.Image.name());
                }
                String shortFileName = FileTypes.fileNameOf(fileName);
                String jobTitle = printOpts.get("key_job_title");
                if ((jobTitle == null) || jobTitle.isEmpty()) {
                    printOpts.put("key_job_title", shortFileName);
                }
                printOpts.put("key_doc_name", shortFileName);
                if (!pages.isEmpty() && (printOpts.get("key_document_snapshot") == null)) {
                    printOpts.put("key_document_snapshot", pages.get(0));
                }
            }

            printDelegate.onPrinterOptions(printer, fileName, printOpts);

            cancelPrint();
        }
    }

    @Override
    public void onMAMDestroy() {
        if (writer != null) {
            writer.cancel(false);
            writer = null;
        }
        super.onMAMDestroy();
    }
}
