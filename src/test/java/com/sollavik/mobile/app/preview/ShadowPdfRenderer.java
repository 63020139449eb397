/*
 * Replaces PdfRenderer and PdfRenderer.Page under Robolectric so the preview code can open PDFs on
 * the JVM. The constructor reads the whole descriptor and takes the page count from the first
 * /Type /Pages dictionary's /Count. openPage builds real Page objects whose shadow reports a fixed
 * size and draws nothing. The count kept in the field bounds openPage. The shadows apply only in
 * tests that list both classes in @Config.
 */
package com.sollavik.mobile.app.preview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host (Robolectric) has no PDFium: this stand-in for PdfRenderer reads the page count from the
 * page tree's /Count and gives 612 x 792 pages that render nothing. Not a PDF is an IOException, as on a device.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The PdfRenderer being shadowed, handed to each Page it opens.
     */
    @RealObject PdfRenderer real;
    int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        // ISO-8859-1 turns each byte into exactly one char, so binary content cannot fail decoding
        // before the regex runs.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        // [^>]* keeps the match inside one dictionary. For TwoPagePdf's "<< /Type /Pages /Kids [3
        // 0 R 4 0 R] /Count 2 >>" the group is "2".
        Matcher m = Pattern.compile("/Type\\s*/Pages[^>]*/Count\\s+(\\d+)").matcher(text);
        if (!text.startsWith("%PDF") || !m.find()) throw new IOException("not a PDF");
        pageCount = Integer.parseInt(m.group(1));
    }

    @Implementation
    protected int getPageCount() { return pageCount; }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indexes run from 0 to pageCount − 1; with 2 pages, openPage(2) throws.
        if (index < 0 || index >= pageCount) throw new IllegalArgumentException("Invalid page index");
        // Built through reflection, which runs ShadowPage's empty constructor instead of the
        // native one.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {}

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {}
        @Implementation
        protected int getWidth() { return 612; }
        @Implementation
        protected int getHeight() { return 792; }
        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {}
        @Implementation
        protected void close() {}
    }
}
