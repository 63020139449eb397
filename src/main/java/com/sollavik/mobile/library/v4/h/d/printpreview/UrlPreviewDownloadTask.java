/*
 * Downloads a list of URLs into the preview cache in the background and reports each one's outcome
 * to a SettingCallback as it finishes. For every non-empty URL, a cache file named after the URL's
 * file name is looked up and an OAuth2ParamRequest writes the response into it. The URL is then
 * published with that path on HTTP 200, or with an empty string otherwise. Progress pairs reach
 * the view's onStringSetting on the UI thread, and completion or cancellation removes the task
 * from the TaskManager by its jobId.
 */
package com.sollavik.mobile.library.v4.h.d.printpreview;

import static com.sollavik.mobile.library.v4.file.FileTypes.fileNameOf;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.events.settings.SettingCallback;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.net.request.OAuth2ParamRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The task that runs in the background to download web documents/pages for user to check.
 */
public class UrlPreviewDownloadTask extends AsyncTask<String, String, String> {
    private final String jobId;
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> presenterRef;
    private final WeakReference<SettingCallback> viewRef;

    public UrlPreviewDownloadTask (Context context, TaskManager presenter, SettingCallback view, String taskId) {
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        viewRef = new WeakReference<>(view);
        jobId = taskId;
    }

    @Override
    protected void onPreExecute() {
        SettingCallback view = viewRef.get();
        if (view != null) {
            view.onMessage(33037, 0, "");
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        onDownloadProgress(values);
    }

    @Override
    protected String doInBackground(String... uris) {
        return downloadUrls(uris);
    }

    /**
     * Downloads each URL into the preview cache and reports the outcome of each one as progress.
     *
     * @param urls Array of URLs
     * @return An empty string
     */
    protected String downloadUrls (String... urls)
    {
        Context context = contextRef.get();
        if (context != null && urls != null) {
            CacheManager cacheManager = new CacheManager();
            // Null or empty URLs are skipped without any progress report, so the view may receive
            // fewer pairs than URLs passed in.
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    // Only the URL's file name goes into the lookup, so two URLs ending in the
                    // same name ask for the same cache entry.
                    File file = cacheManager.findCachedFile(
                            context,
                            "preview",
                            "current",
                            fileNameOf(url));
                    String path = file.getAbsolutePath();
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("key_http_url", url);
                    parameters.put("key_writing_file_path", path);
                    parameters.put("key_skip_certificate_check", Boolean.FALSE.toString());
                    int status = new OAuth2ParamRequest(parameters).executeForCode(this, null);
                    // Any status other than 200, including other 2xx codes, counts as a failure:
                    // the cache entry at that path is deleted and an empty path is published.
                    if (status == HttpURLConnection.HTTP_OK) {
                        publishProgress(url, path);
                    } else {
                        cacheManager.deleteCacheEntry(context, path, false);
                        publishProgress(url, "");
                    }
                }
            }
        }

        return "";
    }

    protected void onDownloadProgress (String... values)
    {
        SettingCallback view = viewRef.get();
        if (view != null) {
            // values[0] is the URL and values[1] the downloaded file path, or an empty string when
            // that download failed.
            view.onStringSetting(values[0], values[1]);
        }
    }

    protected void finishDownload (String result)
    {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        SettingCallback view = viewRef.get();
        // downloadUrls always returns an empty string, so onIntSetting is called with an empty key
        // and 0 after the completion status.
        if (view != null && result != null) {
            view.onProgress(33037, 0, 0, null);
            view.onIntSetting(result, 0);
        }

        clearRefs();
    }

    @Override
    protected void onPostExecute(String result) {
        finishDownload(result);
    }

    @Override
    protected void onCancelled() {
        final TaskManager presenter = presenterRef.get();
        if (presenter != null) {
            presenter.removeTask(jobId);
        }

        SettingCallback view = viewRef.get();
        if (view != null) {
            view.onProgress(33037, -2, 0, null);
        }

        clearRefs();
    }

    private void clearRefs () {
        contextRef.clear();
        presenterRef.clear();
    }
}
