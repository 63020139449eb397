package com.sollavik.mobile.library.v4.h.d.printpreview;

import static com.sollavik.mobile.library.v4.paper.PaperSizes.heightFor;
import static com.sollavik.mobile.library.v4.paper.PaperSizes.widthFor;
import static com.sollavik.mobile.library.v4.constants2.Constants.getPhotoPrefix;
import static com.sollavik.mobile.library.v4.services.ServiceFactory.createSessionService;
import static com.sollavik.mobile.library.v4.utils.common.file.PathUtils.detectFileType;
import static com.sollavik.mobile.library.v4.file.FileTypes.extensionOf;
import static com.sollavik.mobile.library.v4.file.FileTypes.fileNameOf;
import static com.sollavik.mobile.library.v4.file.FileTypes.isImageExtension;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.app.model.file.FileRequest;
import com.sollavik.mobile.library.v4.preview.render.pdf.ImagePdfWriter;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileOps2;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.image.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Prepares a printable document for user to check.
 */
public class DocumentPreviewTask extends AsyncTask<FileRequest, Void, String[]> {
    private final String jobId;
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> presenterRef;
    private final WeakReference<MapCallback> viewRef;

    public DocumentPreviewTask (Context context, TaskManager presenter, MapCallback view, String taskId) {
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        viewRef = new WeakReference<>(view);
        jobId = taskId;
    }

    @Override
    protected void onPreExecute() {
        MapCallback view = viewRef.get();
        if (view != null) {
            view.onMessage(33031, 0, "");
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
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

    @Override
    public void onCancelled() {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null) {
            // Same code as onPreExecute; completion reports 0 instead of -2.
            view.onProgress(33031, -2, 0, null);
        }

        clearRefs();
    }

    /**
     * This task reports no progress.
     *
     * @param progress Unused.
     */
    protected void reportProgress (Void... progress) {
        // No progress is sent by this task.
    }

    /**
     * Resolve the requested file and, for images, build a document and a snapshot from it in the background.
     *
     * @param fileRequests The array of requested files; only the first one is used
     * @return An array containing exactly 4 items: the resolved file path; the document path (the generated document
     *         for images, else the resolved file); the job source, either Document or Image; the snapshot path.
     */
    protected String[] generatePreview(FileRequest... fileRequests) {
        // These defaults are returned whenever a check below fails. path itself may come back null
        // from resolvePath.
        String path = "";
        String documentPath = "";
        String jobSource = JobSource.Document.toString();
        String snapshot = "";
        Context context = contextRef.get();
        // Created before the context check; used for the existence check and for moving the
        // snapshot.
        FileOps fileOps = createSessionService();
        // Only the first request is used: its uri is the file, index is the media size and name is
        // the orientation.
        if (context != null && fileRequests != null && fileRequests.length > 0) {
            FileUris fileUris = new FileUris();
            path = fileUris.resolvePath(
                    context,
                    fileRequests[0].uri);
            if (path != null && !path.isEmpty() && fileOps.exists2(path)) {
                String originalFileName = fileNameOf(path);

                // A temporary file is classified by its detected content type.
                boolean isImage = false;
                // Only ".tmp" files are sniffed; all other files go by their extension alone. A
                // detected PDF is renamed to a ".pdf" extension and stays on the document branch,
                // and any other detected type is left unchanged.
                if (".tmp".equalsIgnoreCase(extensionOf(path))) {
                    String detected = detectFileType(path);
                    if (".pdf".equals(detected)) {
                        String renamed = FileOps2.renameWithSuffix(path, ".pdf");
                        if (!renamed.isEmpty()) {
                            path = renamed;
                        }
                    } else if (".gif".equals(detected)) {
                        isImage = true;
                    } else if (".png".equals(detected)) {
                        isImage = true;
                    } else if (".jpg".equals(detected)) {
                        isImage = true;
                    }
                }

                if (isImageExtension(originalFileName) || isImage) {
                    int media_size = fileRequests[0].index;
                    boolean landscape = "Landscape".equalsIgnoreCase(fileRequests[0].name);
                    int width = widthFor(media_size, 72);
                    int height = heightFor(media_size, 72);
                    // A media size with no positive dimensions falls back to media size 1.
                    if (width <= 0 || height <= 0) {
                        width = widthFor(1, 72);
                        height = heightFor(1, 72);
                    }
                    // Landscape swaps the page dimensions, e.g. 612 x 792 becomes 792 x 612.
                    int pictureWidth = landscape ? height : width;
                    int pictureHeight = landscape ? width : height;

                    BitmapUtils bitmapUtils = new BitmapUtils();
                    // The image is loaded padded to the page size at 72 DPI and saved as a JPEG,
                    // which becomes the single page of the generated document.
                    String jpegFile = bitmapUtils.saveJpeg(
                            context,
                            bitmapUtils.loadPadded(path, pictureWidth, pictureHeight, 18));
                    List<String> jpegFiles = new ArrayList<>();
                    jpegFiles.add(jpegFile);
                    String imagePdfFile = ImagePdfWriter.exportGif(
                            context,
                            jpegFiles,
                            pictureWidth,
                            pictureHeight,
                            getPhotoPrefix(),
                            null,
                            this);
                    // The scaled JPEG is kept as the snapshot next to the generated document.
                    snapshot = imagePdfFile.substring(0, imagePdfFile.lastIndexOf("/"))
                            + "/"
                            + UUID.randomUUID().toString()
                            + ".jpg";
                    // The random UUID name keeps snapshots from colliding in the directory they
                    // share with the generated document.
                    fileOps.pathFile(jpegFile, false, false).renameTo(
                            fileOps.pathFile(snapshot, false, false));
                    jobSource = JobSource.Image.toString();

                    CacheManager cacheManager = new CacheManager();
                    // The source image's cache entry is deleted only after the document and
                    // snapshot exist, since both are built from it.
                    cacheManager.deleteCacheEntry(context, path, true);

                    documentPath = imagePdfFile;
                } else {
                    // Not an image: the resolved file is the document itself.
                    documentPath = path;
                }
            }
        }

        // The order must match the indexes read in onPreviewDone.
        return new String[] { path, documentPath, jobSource, snapshot };
    }

    public void onPreviewDone(String[] results) {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null && results != null) {
            Map<String, String> map = new HashMap<>();
            // Index order follows generatePreview: resolved path, document, job source, snapshot.
            map.put("key_preview_file_path", results[0]);
            map.put("key_document_path", results[1]);
            map.put("key_job_source", results[2]);
            map.put("key_document_snapshot", results[3]);
            view.onDataReceived(map);
            view.onProgress(33031, 0, 0, null);
        }

        clearRefs();
    }

    private void clearRefs () {
        contextRef.clear();
        viewRef.clear();
        presenterRef.clear();
    }
}
