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

  private int poolSize;
  private int width;
  private int height;
  private Bitmap.Config config;

  Bitmap[] pool;

  public SimpleBitmapPool(PdfRendererParams config) {
    this.poolSize = getPoolSize(config.getOffScreenSize());
    this.width = config.getWidth();
    this.height = config.getHeight();
    this.config = config.getConfig();
    this.pool = new Bitmap[poolSize];
  }

  /**
   * One slot for the page plus radius on each side; radius 1 gives 3 slots.
   */
  private int getPoolSize(int radius) {
    return 2 * radius + 1;
  }

  public Bitmap getBitmap(int position) {
    int slot = getIndexFromPosition(position);

    if (pool[slot] == null) {
      createBitmapAtIndex(slot);
    }

    // Reused bitmaps are cleared to transparent so the previous page does not show through.
    pool[slot].eraseColor(0x00000000);

    return pool[slot];
  }

  @Override
  public Bitmap get(int index) {
    return getBitmap(index);
  }

  @Override
  public void clear() {
    recycleAll();
  }

  protected void recycleAll() {
    // Recycled slots are set to null so getBitmap(int) creates a new bitmap on next use.
    for (int i = 0; i < poolSize; i++) {
      if (pool[i] != null) {
        pool[i].recycle();
        pool[i] = null;
      }
    }
  }

  /**
   * Every slot uses the same width, height and config taken at construction.
   */
  protected void createBitmapAtIndex(int slot) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
    pool[slot] = bitmap;
  }

  protected int getIndexFromPosition(int position) {
    return position % poolSize;
  }
}
