/*
 * Renders an android Picture into tile image files in the background and hands the directory
 * holding them to a MapCallback view. The page size comes from the media-size print attribute at
 * 72 DPI, scaled to 144 DPI. BitmapTiler does the splitting, and its progress callbacks go through
 * publishProgress to the view's onPageCounted on the UI thread. Completion and cancellation both
 * remove the task from the TaskManager under its jobId, notify the view with the same message code
 * used at start, and then clear the weak references.
 */
package com.sollavik.mobile.library.v4.h.d.printpreview;

import static com.sollavik.mobile.library.v4.paper.PaperSizes.heightFor;
import static com.sollavik.mobile.library.v4.paper.PaperSizes.widthFor;
import static com.sollavik.mobile.library.v4.services.ServiceFactory.createSessionService;
import static com.sollavik.mobile.library.v4.preview.render.tile.TileCache.clearRawCache;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.Point;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapTiler;
import com.sollavik.mobile.library.v4.utils.common.bitmap.BitmapUtils.ProgressListener;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PictureRenderTask extends AsyncTask<PagePreview, Integer, String> {
    /**
     * Key under which the TaskManager tracks this task; removeTask is called with it on both
     * completion and cancellation.
     */
    private final String jobId;
    /**
     * Held weakly so the running task does not keep the context, presenter or view reachable; each
     * use reads them through get() and skips the call when it returns null.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> presenterRef;
    private final WeakReference<MapCallback> viewRef;

    public PictureRenderTask(Context context, TaskManager presenter, MapCallback view, String taskId) {
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        viewRef = new WeakReference<>(view);
        jobId = taskId;
    }

    @Override
    protected void onPreExecute() {
        MapCallback view = viewRef.get();
        if (view != null) {
            view.onMessage(33025, 0, "");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    public void onPostExecute(String cacheId) {
        onPreviewReady(cacheId);
    }

    @Override
    protected String doInBackground(PagePreview... previews) {
        return renderPicture(previews);
    }

    /**
     * AsyncTask calls this instead of onPostExecute when the task is cancelled, so this path does
     * its own cleanup and reports status -2 where onPreviewReady reports 0.
     */
    @Override
    public void onCancelled() {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null) {
            view.onProgress(33025, -2, 0, null);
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
     * Render the picture into split files.
     *
     * @param previews The picture and its print attributes; only the first one is used
     * @return The directory containing the split files, or null if nothing was rendered
     */
    protected String renderPicture(PagePreview... previews) {
        String directory = null;
        Context context = contextRef.get();
        // If the context was already reclaimed, nothing is rendered and null is returned.
        if (context != null && previews != null) {
            Picture picture = previews[0].preview;
            Map<String, String> attributes = previews[0].attributes;
            // The media size arrives as a string in the attribute map and is parsed into the index
            // that widthFor and heightFor expect.
            int media_size = Integer.valueOf(attributes.get("key_print_option_media_size"));
            Point previewSize = scalePoint(widthFor(media_size, 72), heightFor(media_size, 72),72);
            clearRawCache(context);
            // BitmapTiler reports (total, current); the order is swapped here so reportProgress
            // receives current first and the count second.
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void onProgress(int total, int current) {
                    publishProgress(current, total);
                }
            };
            ArrayList<String> splittedFiles = BitmapTiler.splitPicture(
                    context,
                    picture,
                    previewSize.x,
                    previewSize.y,
                    progressListener,
                    this);
            // The result directory is the parent of the first tile; if no tiles came back or the
            // first one is missing, directory stays null.
            if (splittedFiles != null && !splittedFiles.isEmpty()) {
                FileOps fileOps = createSessionService();
                File firstFile = fileOps.pathFile(splittedFiles.get(0), false, false);
                if (firstFile.exists()) {
                    directory = firstFile.getParent();
                }
            }
        }

        return directory;
    }

    /**
     * Scales a point from the given DPI to 144 DPI.
     */
    private Point scalePoint(int x, int y, int currentDPI) {
        // Multiplying before dividing keeps integer precision: a width of 595 at 72 DPI becomes
        // 595 * 144 / 72 = 1190.
        x = x * 144 / currentDPI;
        y = y * 144 / currentDPI;
        return new Point(x, y);
    }


    /**
     * When rendering produced nothing, cacheId is null and that null is what the view receives
     * under the document path key.
     */
    public void onPreviewReady(String cacheId) {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        final MapCallback view = viewRef.get();
        if (view != null) {
            Map<String, String> map = new HashMap<>();
            map.put("key_document_path", cacheId);
            view.onDataReceived(map);
            view.onProgress(33025, 0, 0, null);
        }

        clearRefs();
    }

    private void clearRefs () {
        contextRef.clear();
        presenterRef.clear();
        viewRef.clear();
    }
}
