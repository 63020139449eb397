package es.voghdev.pdfviewpager.library.a;

import android.graphics.Bitmap;

/**
 * Circular cache of bitmaps for a specific window of pages
 * It works by using the modulus operator, so for a window of 3 could be:
 *
 * for position=5, slotIndex=5 % 3 = 2
 * for position=6, slotIndex=6 % 3 = 0
 * for position=7, slotIndex=7 % 3 = 1
 * for position=8, slotIndex=8 % 3 = 2
 * for position=9, slotIndex=9 % 3 = 0
 */
public class SimpleBitmapPool implements BitmapContainer {

  private int b;
  private int c;
  private int d;
  private Bitmap.Config e;

  Bitmap[] a;

  public SimpleBitmapPool(PdfRendererParams config) {
    this.b = e(config.getOffScreenSize());
    this.c = config.getWidth();
    this.d = config.getHeight();
    this.e = config.getConfig();
    this.a = new Bitmap[b];
  }

  /**
   * One slot for the page plus radius on each side; radius 1 gives 3 slots.
   */
  private int e(int radius) {
    return 2 * radius + 1;
  }

  public Bitmap b(int position) {
    int slot = d(position);

    if (a[slot] == null) {
      c(slot);
    }

    // Reused bitmaps are cleared to transparent so the previous page does not show through.
    a[slot].eraseColor(0x00000000);

    return a[slot];
  }

  @Override
  public Bitmap get(int index) {
    return b(index);
  }

  @Override
  public void clear() {
    b();
  }

  protected void b() {
    // Recycled slots are set to null so b(int) creates a new bitmap on next use.
    for (int i = 0; i < b; i++) {
      if (a[i] != null) {
        a[i].recycle();
        a[i] = null;
      }
    }
  }

  /**
   * Every slot uses the same width, height and config taken at construction.
   */
  protected void c(int slot) {
    Bitmap bitmap = Bitmap.createBitmap(c, d, e);
    a[slot] = bitmap;
  }

  protected int d(int position) {
    return position % b;
  }
}
