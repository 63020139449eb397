package com.sollavik.mobile.library.v4.web.util.preview;

import android.content.Context;
import android.net.Uri;

import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Page images of a server-side preview job. The job result names the output location
 * ("outputURI"), the page file prefix ("previewFilePrefix"), the image format ("outputFormat")
 * and the page count ("key_doc_pages"); page n (1-based) is outputURI/previewFilePrefix + n +
 * "." + format.
 */
public class PreviewFiles {

    /** Number of pages requested at once when a preview arrives. */
    private static final int FIRST_BATCH = 3;

    /**
     * @param pageIndex zero-based page index
     * @return the URL of the page image, or null when the index is outside the page count or the
     *         result names no output location
     */
    public String getPreviewPath(java.util.Map<String, String> jobResult, int pageIndex) {
        if (jobResult == null || pageIndex < 0) {
            return null;
        }
        String base = jobResult.get("outputURI");
        if (base == null || base.isEmpty()) {
            base = jobResult.get("key_preview_file_path");
        }
        if (base == null || base.isEmpty()) {
            return null;
        }
        int pages = 0;
        try {
            pages = Integer.parseInt(jobResult.get("key_doc_pages"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (pageIndex >= pages) {
            return null;
        }
        String prefix = jobResult.get("previewFilePrefix");
        String format = jobResult.get("outputFormat");
        String extension = (format == null || format.isEmpty()) ? "jpg" : format.toLowerCase(Locale.US);
        // Formats may be given as MIME types, e.g. "image/png".
        if (extension.contains("/")) {
            extension = extension.substring(extension.lastIndexOf('/') + 1);
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + (prefix != null ? prefix : "") + (pageIndex + 1) + "." + extension;
    }

    /**
     * @return how many of totalPages are requested first
     */
    public int limitPreviewCount(int totalPages) {
        return Math.max(0, Math.min(totalPages, FIRST_BATCH));
    }

    /**
     * Copies a cached preview page next to the document (or into a new cache directory when the
     * document is not in a local directory), since the preview cache is cleared on the next
     * preview.
     *
     * @return the path of the copy, or previewPage itself when it could not be copied
     */
    public String resolvePreviewPath(Context context, Uri documentUri, String previewPage) {
        if (context == null || previewPage == null || previewPage.isEmpty()) {
            return previewPage;
        }
        String dir = FileUris.getLocalDirectoryPath(documentUri);
        if (dir == null || dir.isEmpty()) {
            if (documentUri != null && "file".equalsIgnoreCase(documentUri.getScheme()) && documentUri.getPath() != null) {
                dir = new File(documentUri.getPath()).getParent();
            }
        }
        if (dir == null || dir.isEmpty()) {
            dir = FileUris.newCacheFilePath(context);
        }
        if (dir == null || dir.isEmpty()) {
            return previewPage;
        }
        String snapshot = dir + "/" + UUID.randomUUID().toString() + Constants.getJpgExtension();
        FileOps fileOps = ServiceFactory.createSessionService();
        return fileOps.copyFile(previewPage, snapshot) ? snapshot : previewPage;
    }
}
