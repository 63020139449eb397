/*
 * Stand-in for pdfviewpager's PdfRendererParams under its obfuscated name
 * es.voghdev.pdfviewpager.library.a.d: render scale, page bitmap width and height, and the
 * offscreen page radius, with the bitmap config (ARGB_8888) the pages are rendered in.
 * Set by the tree's a.a_2, read by its a.f.
 */
package es.voghdev.pdfviewpager.library.a;

import android.graphics.Bitmap;

public class PdfRendererParams {

    private float scale;
    private int width;
    private int height;
    private int offscreenPageRadius;

    /** Sets the render scale. */
    public void a(float scale) {
        this.scale = scale;
    }

    /** Sets the page bitmap width in pixels. */
    public void a(int width) {
        this.width = width;
    }

    /** Sets the page bitmap height in pixels. */
    public void b(int height) {
        this.height = height;
    }

    /** Sets how many pages each side of the current one keep a bitmap. */
    public void c(int offscreenPageRadius) {
        this.offscreenPageRadius = offscreenPageRadius;
    }

    /** The page bitmap width in pixels. */
    public int a() {
        return width;
    }

    /** The page bitmap height in pixels. */
    public int b() {
        return height;
    }

    /** How many pages each side of the current one keep a bitmap. */
    public int c() {
        return offscreenPageRadius;
    }

    /** The bitmap config pages are rendered in. */
    public Bitmap.Config d() {
        return Bitmap.Config.ARGB_8888;
    }
}
