package com.sollavik.mobile.library.v4.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.sollavik.mobile.library.v4.file.CacheLocator;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    /**
     * Writes the bitmap as a quality-100 JPEG temp file in the printer cache directory and returns
     * its absolute path. Returns null when either argument is null, when the file cannot be
     * created or opened, or when closing the stream fails.
     */
    public String saveJpeg(Context context, Bitmap bm) {
        if (context == null || bm == null) {
            return null;
        }
        FileOps session = ServiceFactory.createSessionService();
        CacheLocator caches = ServiceFactory.createPrinterService();
        File cacheDir;
        try {
            cacheDir = caches.getCacheDir(context);
            File f = session.createTempFileIn(Constants.getPreviewPrefix(), Constants.getJpgExtension(),
                    cacheDir);

            OutputStream os = session.openOutput(f);
            String path = f.getAbsolutePath();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            try {
                // A failed close drops the path, since the JPEG data may not have reached the
                // file.
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Load the image centered on a white width x length bitmap, scaled down
    // to fit within the margins if necessary.
    public Bitmap loadPadded(String docpath, int width, int length, int margins) {
        BitmapDecoder decoder = new BitmapDecoder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and the returned
        // bitmap is null. A full decode therefore happens later unless decodeSampled produces a
        // bitmap.
        Bitmap srcBitmap = decoder.decode(docpath, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        // Margins are taken from both sides: width 1000 with margins 50 leaves a target width of
        // 900.
        int targetWidth = width - 2 * margins;
        int targetHeight = length - 2 * margins;

        // Only scale down when the image is larger than the target area.
        if ((targetWidth < srcWidth) || (targetHeight < srcHeight)) {
            // widthRatio holds srcHeight / targetHeight and heightRatio holds srcWidth /
            // targetWidth. For a 1000x2000 source in a 900x900 target, widthRatio is 2.22 and
            // heightRatio 1.11, so targetWidth becomes 1000 / 2.22 = 450.
            float widthRatio = ((float) srcHeight) / targetHeight;
            float heightRatio = ((float) srcWidth) / targetWidth;
            // Unless the width is the limiting side, derive the width from
            // the height ratio.
            if (!(heightRatio > widthRatio)) {
                targetWidth = (int) (srcWidth / widthRatio);
            }

            // decodeSampled sizes its result from its width argument alone and does not read its
            // length argument.
            srcBitmap = decodeSampled(docpath, srcWidth, srcHeight, targetWidth, targetWidth);
        }

        // In case resizing didn't work or wasn't required, decode the image
        // at its full size.
        if (srcBitmap == null) {
            srcBitmap = decoder.decode(docpath, null);
        }

        // The result is always exactly width x length. If nothing could be decoded, it stays plain
        // white.
        Bitmap bm = Bitmap.createBitmap(width, length, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        cv.drawColor(Color.WHITE);

        if (srcBitmap != null) {
            int actualWidth = srcBitmap.getWidth();
            int actualHeight = srcBitmap.getHeight();
            // A source larger than the canvas gets negative offsets and is cropped evenly on both
            // sides.
            int x_offset = (width - actualWidth) / 2;
            int y_offset = (length - actualHeight) / 2;
            cv.drawBitmap(srcBitmap, x_offset, y_offset, null);
        }

        return bm;
    }

    /**
     * Decodes the image scaled uniformly so its width matches the width argument. It subsamples by
     * a power of two first, then scales the remainder with a filtered matrix. Returns null when
     * decoding fails.
     */
    protected static Bitmap decodeSampled(String docpath, int srcWidth, int srcHeight, int width,
                                          int length) {
        BitmapDecoder decoder = new BitmapDecoder();
        int divsor = 1;
        // Example: source width 3000, target 700. The width halves to 1500, then to 750, and stops
        // there because 375 is not above 700. That gives a divisor of 4 and leaves 700 / 750 =
        // 0.933 for the matrix.
        while ((srcWidth / 2) > width) {
            srcWidth /= 2;
            srcHeight /= 2;
            divsor *= 2;
        }
        float widthScale = (float) width / srcWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // Subsample needs to be a power of two. (1, 2, 4, 8...)
        options.inSampleSize = divsor;
        // Turning off density scaling keeps the decoded size equal to srcWidth / divsor, which
        // widthScale assumes.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap navBM = decoder.decode(docpath, options);
        if (navBM != null) {
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio.
            matrix.postScale(widthScale, widthScale);

            navBM = Bitmap.createBitmap(navBM, 0, 0, navBM.getWidth(), navBM.getHeight(), matrix,
                    true);
        }
        return navBM;
    }

    /**
     * Loads the image at the given path, centered on a white bitmap.
     *
     * @param docpath
     * @return A bitmap image with content that has been scaled to fit
     *         within the specified width and length. The entire image should
     *         be visible, while not being stretched unevenly due to different
     *         resizing factors.
     */
    public Bitmap loadFitted(String docpath, int width, int length) {
        BitmapDecoder decoder = new BitmapDecoder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap srcBitmap = decoder.decode(docpath, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        // We might have to resize the image in order to display all of its
        // content.
        if ((width < srcWidth) || (length < srcHeight)) {
            // Example for an 800x800 target: a 2000x1000 source gives heightRatio 2.5 > widthRatio
            // 1.25, so it is decoded 800 wide (800x400). A 1000x2000 source is decoded 1000 / 2.5
            // = 400 wide (400x800).
            float widthRatio = ((float) srcHeight) / length;
            float heightRatio = ((float) srcWidth) / width;
            // Scale by the side that is limiting.
            if (heightRatio > widthRatio) {
                srcBitmap = decodeSampled(docpath, srcWidth, srcHeight, width, 0);
            } else {
                srcBitmap = decodeSampled(docpath, srcWidth, srcHeight, (int) (srcWidth / widthRatio), 0);
            }
        }

        // In case resizing didn't work or wasn't required, decode the image
        // at its full size.
        if (srcBitmap == null) {
            srcBitmap = decoder.decode(docpath, null);
        }

        Bitmap bm = Bitmap.createBitmap(width, length, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        cv.drawColor(Color.WHITE);

        if (srcBitmap != null) {
            int actualWidth = srcBitmap.getWidth();
            int actualHeight = srcBitmap.getHeight();
            int x_offset = (width - actualWidth) / 2;
            int y_offset = (length - actualHeight) / 2;
            cv.drawBitmap(srcBitmap, x_offset, y_offset, null);
        }

        return bm;
    }
}
