/*
 * Stand-in for pdfviewpager's BitmapContainer under its obfuscated name
 * es.voghdev.pdfviewpager.library.a.b_2: hands out the bitmap a page is rendered into (a(int)) and
 * releases all of them (a()). The tree's own a.f is the implementation.
 */
package es.voghdev.pdfviewpager.library.a;

import android.graphics.Bitmap;

public interface BitmapContainer {

    /** The bitmap to render the page at this position into. */
    Bitmap get(int position);

    /** Releases every bitmap held. */
    void clear();
}
