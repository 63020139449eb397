/*
 * Stand-in for pdfviewpager's BitmapContainer: hands out the bitmap a page is rendered into
 * (get(int)) and releases all of them (clear()). The tree's own a.SimpleBitmapPool is the
 * implementation.
 */
package es.voghdev.pdfviewpager.library.a;

import android.graphics.Bitmap;

public interface BitmapContainer {

    /** The bitmap to render the page at this position into. */
    Bitmap get(int position);

    /** Releases every bitmap held. */
    void clear();
}
