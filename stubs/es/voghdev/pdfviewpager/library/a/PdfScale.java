/*
 * Stand-in for pdfviewpager's PdfScale: the zoom scale and its focal point (center x, center y) a
 * page opens at; defaults 1, 0, 0. Used by the tree's a.PDFPagerAdapter.
 */
package es.voghdev.pdfviewpager.library.a;

public class PdfScale {

    private float scale = 1f;
    private float centerX = 0f;
    private float centerY = 0f;

    /** The scale. */
    public float getScale() {
        return scale;
    }

    /** The focal point's x. */
    public float getCenterX() {
        return centerX;
    }

    /** The focal point's y. */
    public float getCenterY() {
        return centerY;
    }

    /** Sets the scale. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Sets the focal point's x. */
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    /** Sets the focal point's y. */
    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
