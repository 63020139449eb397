/*
 * Stand-in for pdfviewpager's PdfRendererParams: render quality (scale), page bitmap width and
 * height, and the off-screen page count, with the bitmap config (ARGB_8888) the pages are rendered
 * in. Set by the tree's a.BasePDFPagerAdapter, read by its a.SimpleBitmapPool.
 */
package es.voghdev.pdfviewpager.library.a;

import android.graphics.Bitmap;

public class PdfRendererParams {

    private float renderQuality;
    private int width;
    private int height;
    private int offScreenSize;

    /** Sets the render quality (scale). */
    public void setRenderQuality(float renderQuality) {
        this.renderQuality = renderQuality;
    }

    /** Sets the page bitmap width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Sets the page bitmap height in pixels. */
    public void setHeight(int height) {
        this.height = height;
    }

    /** Sets how many pages each side of the current one keep a bitmap. */
    public void setOffScreenSize(int offScreenSize) {
        this.offScreenSize = offScreenSize;
    }

    /** The page bitmap width in pixels. */
    public int getWidth() {
        return width;
    }

    /** The page bitmap height in pixels. */
    public int getHeight() {
        return height;
    }

    /** How many pages each side of the current one keep a bitmap. */
    public int getOffScreenSize() {
        return offScreenSize;
    }

    /** The bitmap config pages are rendered in. */
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
