/*
 * Turns a cache directory of image tiles from a web page into page images, a PDF and a JPEG
 * snapshot, then passes their paths to a MapCallback view. generatePreview lists the directory
 * named by the first FileRequest and checks that the tile count matches the grid counts parsed
 * from the first tile's name. It then picks a target DPI and paper size from the request's media
 * index and orientation, splits the whole image into pages with BitmapTiler and writes the PDF
 * with WebPdfWriter. Progress from both the split and the PDF writer goes through publishProgress
 * to the view's onPageCounted. Completion and cancellation remove the task from the TaskManager by
 * its jobId and clear the weak references.
 */
package com.sollavik.mobile.library.v4.h.d.printpreview;

import static com.sollavik.mobile.library.v4.paper.PaperSizes.heightFor;
import static com.sollavik.mobile.library.v4.paper.PaperSizes.heightMillis;
import static com.sollavik.mobile.library.v4.paper.PaperSizes.widthFor;
import static com.sollavik.mobile.library.v4.paper.PaperSizes.widthMillis;
import static com.sollavik.mobile.library.v4.constants2.Constants.getWebPrefix;
import static com.sollavik.mobile.library.v4.services.ServiceFactory.createSessionService;
import static com.sollavik.mobile.library.v4.preview.render.tile.TileCache.clearPreviewCache;
import static com.sollavik.mobile.library.v4.file.FileTypes.fileNameOf;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.app.model.file.FileRequest;
import com.sollavik.mobile.library.v4.preview.render.pdf.ImagePdfWriter;
import com.sollavik.mobile.library.v4.preview.render.pdf.WebPdfWriter;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapTiler;
import com.sollavik.mobile.library.v4.preview.render.tile.TileCache;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapUtils.ProgressListener;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.image.ImageSizeCalculator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebPreviewTask extends AsyncTask<FileRequest, Integer, String[]> {
    /**
     * Key under which the TaskManager tracks this task; both onPreviewDone and onCancelled remove
     * it.
     */
    private final String jobId;
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> presenterRef;
    private final WeakReference<MapCallback> viewRef;

    public WebPreviewTask (Context context, TaskManager presenter, MapCallback view, String taskId) {
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        viewRef = new WeakReference<>(view);
        jobId = taskId;
    }

    @Override
    protected void onPreExecute() {
        MapCallback view = viewRef.get();
        if (view != null) {
            view.onMessage(33027, 0, "");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    public void onPostExecute(String[] results) {
        onPreviewDone(results);
    }

    @Override
    protected String[] doInBackground(FileRequest... fileRequests) {
        return generatePreview(fileRequests);
    }

    /**
     * Runs instead of onPostExecute after cancellation, so the view gets status -2 here and never
     * the result map.
     */
    @Override
    public void onCancelled() {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null) {
            view.onProgress(33027, -2, 0, null);
        }

        clearRefs();
    }

    /**
     * Report progress to view.
     *
     * @param progress The progress value array. progress[0] = current; progress[1] = count.
     */
    protected void reportProgress (Integer... progress) {
        MapCallback view = viewRef.get();
        if (view != null) {
            view.onPageCounted(progress[0], progress[1]);
        }
    }

    /**
     * Build the preview from the image tiles of a web page.
     *
     * @param fileRequests The image as the cache directory uri in a FileRequest object.
     * @return The result array of 3 items: the first item being the path to WebPage preview directory; the 2nd one is
     *         the generated document; 3rd one being the JPEG file snapshot representing the page.
     */
    protected String[] generatePreview(FileRequest... fileRequests) {
        // All three slots start as null and each is filled only after its step succeeds, so any
        // early exit leaves the remaining ones null for onPreviewDone.
        String[] results = new String[3];
        boolean singleImage = false;
        ArrayList<String> previews = new ArrayList<>();
        String imagePdfFile = "";
        String pageImage = "";
        String snapshot = "";
        Context context = contextRef.get();
        if (context != null && fileRequests != null && fileRequests.length > 0) {
            FileUris fileUris = new FileUris();
            String pathToFirst = fileUris.resolvePath(context, fileRequests[0].uri);

            FileOps fileOps = createSessionService();
            File firstFile = fileOps.pathFile(pathToFirst, false, false);
            // listFiles returns null when the path is not a directory or cannot be read; that
            // leaves previews empty and hits the early return below.
            File[] files = firstFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    previews.add(file.getAbsolutePath());
                }
            }
            // An empty directory holds no tiles: no preview.
            if (previews.isEmpty()) {
                return results;
            }

            // Check if we have a complete preview.
            String fileName = fileNameOf(previews.get(0));
            int verticalSplits = TileCache.parseWidth(fileName);
            int horizontalSplits = TileCache.parseHeight(fileName);
            // The two counts parsed from the first tile's name must multiply to the number of
            // files: with 3 and 4, exactly 12 files are needed, and 11 or 13 leaves singleImage
            // false and all results null.
            singleImage = verticalSplits * horizontalSplits == previews.size();
        }

        if (singleImage) {
            Map<String, Integer> parameters = new HashMap<>();
            BitmapTiler bitmapUtils = new BitmapTiler();
            String fileName = fileNameOf(previews.get(0));
            int verticalSplits = TileCache.parseWidth(fileName);
            int horizontalSplits = TileCache.parseHeight(fileName);
            // The three points returned are stored below as the whole image size, the first
            // sub-image size and the last sub-image size.
            Point[] points = bitmapUtils.getImageSizes(
                    previews.get(0),
                    verticalSplits,
                    horizontalSplits);
            parameters.put("key_whole_image_width", points[0].x);
            parameters.put("key_whole_image_height", points[0].y);
            parameters.put("key_first_sub_image_width", points[1].x);
            parameters.put("key_first_sub_image_height", points[1].y);
            parameters.put("key_last_sub_image_width", points[2].x);
            parameters.put("key_last_sub_image_height", points[2].y);
            parameters.put("key_image_vertical_count", verticalSplits);
            parameters.put("key_image_horizontal_count", horizontalSplits);
            int media_size = fileRequests[0].index;
            boolean landscape = "Landscape".equalsIgnoreCase(fileRequests[0].name);
            ImageSizeCalculator imageSizeCalculator = new ImageSizeCalculator();
            // The whole image's width is passed in, and the DPI returned drives the paper size in
            // pixels, the split parameters and the PDF export alike.
            int targetPaperDpi = imageSizeCalculator.pickSize(
                    context,
                    media_size,
                    landscape,
                    points[0].x);
            int width = widthFor(media_size, targetPaperDpi);
            int height = heightFor(media_size, targetPaperDpi);
            int width_mm = widthMillis(media_size);
            int height_mm = heightMillis(media_size);
            // Landscape swaps the sides: a portrait page of 1000 by 1400 pixels becomes 1400 wide
            // and 1000 high, and the millimetre sizes are swapped the same way.
            int targetPaperWidth = landscape ? height : width;
            int targetPaperHeight = landscape ? width : height;
            int targetPaperWidth_mm = landscape ? height_mm : width_mm;
            int targetPaperHeight_mm = landscape ? width_mm : height_mm;
            parameters.put("key_target_paper_width", targetPaperWidth);
            parameters.put("key_target_paper_height", targetPaperHeight);
            parameters.put("key_target_paper_dpi", targetPaperDpi);

            clearPreviewCache(context);
            // BitmapTiler reports (total, current), so the arguments are swapped to match
            // reportProgress, which reads current first and the count second.
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void onProgress(int total, int current) {
                    publishProgress(current, total);
                }
            };
            // previews is replaced by the page files from the split; it can come back null or
            // empty, in which case all three results stay null.
            previews = bitmapUtils.splitWholeImage(
                    context,
                    previews.get(0),
                    parameters,
                    progressListener,
                    this);
            if (previews != null && !previews.isEmpty()) {
                FileOps fileOps = createSessionService();
                File firstFile = fileOps.pathFile(previews.get(0), false, false);
                if (firstFile.exists()) {
                    // The page directory is the parent of the first page file, and it becomes
                    // results[0] whether or not the PDF and snapshot steps succeed.
                    pageImage = firstFile.getParent();
                    results[0] = pageImage;

                    // This listener already supplies (current, total), so the view sees the
                    // split's counts followed by a second run of counts from the PDF writer.
                    ImagePdfWriter.PdfProgressListener pdfProgress = new ImagePdfWriter.PdfProgressListener() {
                        @Override
                        public void onProgress(int current, int total) {
                            publishProgress(current, total);
                        }
                    };
                    // The PDF receives the page size in thousandths of an inch plus the DPI the pages were
                    // rendered at.
                    imagePdfFile = WebPdfWriter.exportPdf(
                            context,
                            previews,
                            targetPaperWidth_mm,
                            targetPaperHeight_mm,
                            getWebPrefix(),
                            pdfProgress,
                            this,
                            targetPaperDpi);
                    results[1] = imagePdfFile;

                    // The snapshot goes into the PDF's directory under a random UUID name, so
                    // repeated previews get distinct snapshot files.
                    snapshot = imagePdfFile.substring(0, imagePdfFile.lastIndexOf("/"))
                            + "/"
                            + UUID.randomUUID().toString()
                            + ".jpg";
                    // The snapshot is a copy of the first page image; if copying fails, results[2]
                    // stays null while the PDF path is still reported.
                    if (fileOps.copyFile(previews.get(0), snapshot)) {
                        results[2] = snapshot;
                    }
                }
            }
        }

        return results;
    }

    /**
     * The job source is always Web here, independent of the results; null slots go into the map as
     * null values.
     */
    public void onPreviewDone(String[] results) {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null && results != null) {
            Map<String, String> map = new HashMap<>();
            map.put("key_preview_file_path", results[0]);
            map.put("key_document_path", results[1]);
            map.put("key_document_snapshot", results[2]);
            map.put("key_job_source", JobSource.Web.toString());
            view.onDataReceived(map);
            view.onProgress(33027, 0, 0, null);
        }

        clearRefs();
    }

    /**
     * Called on both completion and cancellation so the task stops referring to the context,
     * presenter and view once finished.
     */
    private void clearRefs () {
        contextRef.clear();
        presenterRef.clear();
        viewRef.clear();
    }
}
