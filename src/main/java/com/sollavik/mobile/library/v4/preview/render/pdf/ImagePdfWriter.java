package com.sollavik.mobile.library.v4.preview.render.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.file.FileUris;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Writes image files into a PDF document, one image a page.
 */
public class ImagePdfWriter {

    /**
     * Reports the page being written and the page count.
     */
    public interface PdfProgressListener {
        void onProgress(int current, int total);
    }

    /**
     * Writes each image as one page of pageWidth x pageHeight points (1/72 inch), the image scaled
     * to fit and centred. The PDF goes into a new cache directory, named prefix + time stamp + ".pdf".
     *
     * @param listener may be null
     * @param task the running task; a cancelled task stops the writing
     * @return the path of the PDF, or "" when nothing could be written
     */
    public static String exportGif(Context context, List<String> imageFiles, int pageWidth, int pageHeight,
                                   String prefix, PdfProgressListener listener, AsyncTask<?, ?, ?> task) {
        if (context == null || imageFiles == null || imageFiles.isEmpty() || pageWidth <= 0 || pageHeight <= 0) {
            return "";
        }
        String dir = FileUris.newCacheFilePath(context);
        if (dir == null || dir.isEmpty()) {
            return "";
        }
        File pdfFile = new File(dir, prefix + DateFormat.format("yyyyMMddhhmmss", new Date()) + Constants.getPdfExtension());

        PdfDocument document = new PdfDocument();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int total = imageFiles.size();
        try {
            for (int i = 0; i < total; i++) {
                if (task != null && task.isCancelled()) {
                    return "";
                }
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create());
                Bitmap bitmap = (imageFiles.get(i) != null) ? BitmapFactory.decodeFile(imageFiles.get(i)) : null;
                if (bitmap != null) {
                    float scale = Math.min((float) pageWidth / bitmap.getWidth(), (float) pageHeight / bitmap.getHeight());
                    int w = Math.round(bitmap.getWidth() * scale);
                    int h = Math.round(bitmap.getHeight() * scale);
                    int left = (pageWidth - w) / 2;
                    int top = (pageHeight - h) / 2;
                    Canvas canvas = page.getCanvas();
                    canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
                    bitmap.recycle();
                }
                document.finishPage(page);
                if (listener != null) {
                    listener.onProgress(i + 1, total);
                }
            }
            FileOutputStream out = new FileOutputStream(pdfFile);
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            document.close();
        }
        return pdfFile.getAbsolutePath();
    }
}
