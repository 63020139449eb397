/*
 * Feeds a ViewPager one ImageView per PDF page, rendering each page on demand with Android's
 * PdfRenderer into bitmaps taken from a shared pool. The constructor sets defaults and immediately
 * opens the document. init() gets a file descriptor, builds the renderer, and sizes the pool from
 * the first page scaled by renderQuality. instantiateItem renders the requested page into the
 * pooled bitmap for its position and adds the inflated view to the pager; destroyItem removes it.
 * close() frees the pooled bitmaps and then the renderer.
 */
package es.voghdev.pdfviewpager.library.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import es.voghdev.pdfviewpager.library.R;

public class BasePDFPagerAdapter extends PagerAdapter {
  protected PdfRenderer renderer;
  protected BitmapContainer bitmapContainer;
  protected LayoutInflater inflater;
  protected Context context;
  protected String pdfPath;

  protected int offScreenSize;
  protected float renderQuality;

  /**
   * renderQuality and offScreenSize must be set before init() runs, because init() reads both.
   */
  public BasePDFPagerAdapter(Context context, String path) {
    this.pdfPath = path;
    this.context = context;
    // Pages render at twice their PDF size by default.
    this.renderQuality = 2f;
    // One page on each side gives a pool of 2 * 1 + 1 = 3 bitmaps.
    this.offScreenSize = 1;
    init();
  }

  protected void init() {
    // On IOException only the trace is logged; if the renderer was not created, it stays null and
    // getCount() returns 0.
    try {
      ParcelFileDescriptor parcelFileDescriptor = getSeekableFileDescriptor(pdfPath);
      try {
        renderer = new PdfRenderer(parcelFileDescriptor);
      } catch (IOException ioe) {
        // The renderer never took the descriptor, so it is closed here before the error is passed
        // to the outer handler.
        parcelFileDescriptor.close();
        throw ioe;
      }
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Every pooled bitmap takes the first page's scaled size, so all pages render at that size.
      PdfRendererParams pageRenderConfig = extractPdfParamsFromFirstPage(renderer, renderQuality);
      bitmapContainer = new SimpleBitmapPool(pageRenderConfig);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected PdfRendererParams extractPdfParamsFromFirstPage(PdfRenderer pdfRenderer, float scale) {
    PdfRenderer.Page firstPage = getPDFPage(pdfRenderer, 0);

    PdfRendererParams config = new PdfRendererParams();
    config.setRenderQuality(scale);
    config.setOffScreenSize(offScreenSize);
    // For example, a 612 x 792 page at quality 2 gives 1224 x 1584 bitmaps; any fraction is
    // dropped by the int cast.
    config.setWidth((int) (firstPage.getWidth() * scale));
    config.setHeight((int) (firstPage.getHeight() * scale));
    // PdfRenderer allows one open page at a time, so this page must be closed before any other is
    // opened.
    firstPage.close();

    return config;
  }

  protected ParcelFileDescriptor getSeekableFileDescriptor(String path) throws IOException {
    File file = new File(path);
    ParcelFileDescriptor result;

    if (file.exists()) {
      result = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    } else {
      // A path without a leading slash, such as docs/a.pdf, is looked up under the app's cache
      // directory.
      if (isRelativeToCache(path)) {
        result = ParcelFileDescriptor.open(new File(context.getCacheDir(), path),
          ParcelFileDescriptor.MODE_READ_ONLY);
      } else {
        URI uri = URI.create(String.format("file://%s", path));
        result = context.getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "rw");
      }
    }

    return result;
  }

  protected boolean isRelativeToCache(String path) {
    return !path.startsWith("/");
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = inflater.inflate(R.layout.view_pdf_page, container, false);

    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

    if (renderer != null && getCount() >= position) {
      PdfRenderer.Page currentPage = getPDFPage(renderer, position);

      // Positions that share a pool slot share one bitmap; with a pool of 3, positions 2 and 5
      // render into the same bitmap.
      Bitmap bitmap = bitmapContainer.get(position);
      currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

      currentPage.close();

      imageView.setImageBitmap(bitmap);
      ((ViewPager) container).addView(view, 0);
    }

    return view;
  }

  protected PdfRenderer.Page getPDFPage(PdfRenderer pdfRenderer, int index) {
    return pdfRenderer.openPage(index);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Remove the page View from the parent
    container.removeView((View) object);
  }

  /**
   * Releases bitmaps through bitmapContainer before closing the renderer.
   */
  public void close() {
    releaseAllBitmaps();

    if (renderer != null) {
      renderer.close();
    }
  }

  protected void releaseAllBitmaps() {
    if (bitmapContainer != null) {
      bitmapContainer.clear();
    }
  }

  @Override
  public int getCount() {
    // With no renderer, the pager shows no pages.
    return renderer != null ? renderer.getPageCount() : 0;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Identity comparison works because instantiateItem returns the page view itself as the key.
    return view == (View) object;
  }
}
