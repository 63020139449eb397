package com.sollavik.mobile.library.v4.preview.render.pdf;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Writes the page images of a web page into a PDF document, one image a page.
 */
public class WebPdfWriter {

    /**
     * The pages are pageWidthMm x pageHeightMm thousandths of an inch (PaperSizes' units); each image (rendered for that paper at dpi) fills
     * its page. The PDF is written by {@link ImagePdfWriter#exportGif}.
     *
     * @return the path of the PDF, or "" when nothing could be written
     */
    public static String exportPdf(Context context, List<String> imageFiles, int pageWidthMm, int pageHeightMm,
                                   String prefix, ImagePdfWriter.PdfProgressListener listener, AsyncTask<?, ?, ?> task,
                                   int dpi) {
        // PDF pages are measured in points, 72 to the inch.
        int pageWidth = Math.round(pageWidthMm * 72 / 1000f);
        int pageHeight = Math.round(pageHeightMm * 72 / 1000f);
        return ImagePdfWriter.exportGif(context, imageFiles, pageWidth, pageHeight, prefix, listener, task);
    }
}
