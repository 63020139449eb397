/*
 * Stand-in for pdfviewpager's PdfScale under its obfuscated name
 * es.voghdev.pdfviewpager.library.a.e: the zoom scale and its focal point (center x, center y) a
 * page opens at; defaults 1, 0, 0. Used by the tree's a.c.
 */
package es.voghdev.pdfviewpager.library.a;

public class PdfScale {

    private float scale = 1f;
    private float centerX = 0f;
    private float centerY = 0f;

    /** The scale. */
    public float a() {
        return scale;
    }

    /** The focal point's x. */
    public float b() {
        return centerX;
    }

    /** The focal point's y. */
    public float c() {
        return centerY;
    }

    /** Sets the scale. */
    public void a(float scale) {
        this.scale = scale;
    }

    /** Sets the focal point's x. */
    public void b(float centerX) {
        this.centerX = centerX;
    }

    /** Sets the focal point's y. */
    public void c(float centerY) {
        this.centerY = centerY;
    }
}
