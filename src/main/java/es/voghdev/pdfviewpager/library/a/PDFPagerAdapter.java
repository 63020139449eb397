/*
 * Extends the base adapter so each rendered page can be pinch-zoomed through a PhotoViewAttacher,
 * starting from the stored PdfScale, and so taps on a page reach a click listener. Attachers are
 * tracked per position through weak references, which lets them be collected along with their
 * views, and they are cleared and dropped on close(). Builder collects the path, scale, off-screen
 * size, quality and listener, constructs the adapter, and then copies its settings onto it.
 */
package es.voghdev.pdfviewpager.library.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import es.voghdev.pdfviewpager.library.R;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Attaches a PhotoViewAttacher to each rendered page and forwards its taps to pageClickListener.
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter implements PhotoViewAttacher.OnMatrixChangedListener {

  /**
   * Shared by every page: each new attacher starts from this scale and centre.
   */
  PdfScale scale = new PdfScale();
  SparseArray<WeakReference<PhotoViewAttacher>> attachers;
  /**
   * Starts as an EmptyClickListener, so taps work before any listener is supplied.
   */
  View.OnClickListener pageClickListener = new es.voghdev.pdfviewpager.library.b.EmptyClickListener();

  public PDFPagerAdapter(Context context, String path) {
    super(context, path);
    // super() runs init() before this line, and init() does not read attachers.
    attachers = new SparseArray<>();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = inflater.inflate(R.layout.view_pdf_page, container, false);

    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

    if (renderer != null && getCount() >= position) {
      PdfRenderer.Page currentPage = getPDFPage(renderer, position);

      Bitmap bitmap = bitmapContainer.get(position);
      currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
      currentPage.close();

      PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
      // The final true asks PhotoView to animate the change to the stored scale.
      photoViewAttacher.setScale(scale.getScale(), scale.getCenterX(), scale.getCenterY(), true);
      photoViewAttacher.setOnMatrixChangeListener(this);

      // A page later created at the same position replaces the earlier reference.
      attachers.put(position, new WeakReference<PhotoViewAttacher>(photoViewAttacher));

      imageView.setImageBitmap(bitmap);
      photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
          // The tap's x and y are dropped; only the tapped view is forwarded.
          PDFPagerAdapter.this.pageClickListener.onClick(view);
        }
      });
      // Runs after the bitmap and listeners are set, so the attacher works from the current image.
      photoViewAttacher.update();
      ((ViewPager) container).addView(view, 0);
    }

    return view;
  }

  @Override
  public void close() {
    // The parent releases bitmaps and renderer first; attachers is null afterwards.
    super.close();
    if (attachers != null) {
      attachers.clear();
      attachers = null;
    }
  }

  @Override
  public void onMatrixChanged(RectF rectF) {
    if (scale.getScale() != 1f) {
    }
  }

  public static class Builder {
    Context context;
    /**
     * With the default empty path, the adapter is built from an empty string unless setPdfPath is
     * called.
     */
    String pdfPath = "";
    /**
     * Scale 1 with centre 0,0 starts each page at its normal size.
     */
    float scale = 1f;
    float centerX = 0f;
    float centerY = 0f;
    int offScreenSize = 1;
    /**
     * Same defaults as the adapter, so an unchanged Builder leaves both values as they were.
     */
    float renderQuality = 2f; // default scale for all the pages
    View.OnClickListener pageClickListener = new es.voghdev.pdfviewpager.library.b.EmptyClickListener();

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The value becomes the adapter's offScreenSize.
     */
    public Builder setOffScreenSize(int pageRadius) {
      // The pool holds 2 * pageRadius + 1 bitmaps when this value reaches init().
      this.offScreenSize = pageRadius;
      return this;
    }

    public Builder setPdfPath(String path) {
      this.pdfPath = path;
      return this;
    }

    /**
     * scale, centerX and centerY go into its scale, offScreenSize and renderQuality onto the adapter,
     * and pageClickListener becomes its click listener.
     */
    public PDFPagerAdapter create() {
      // The adapter's constructor already runs init() with its own defaults, so the assignments
      // below only affect code that reads these fields later.
      PDFPagerAdapter adapter = new PDFPagerAdapter(context, pdfPath);
      adapter.scale.setScale(scale);
      adapter.scale.setCenterX(centerX);
      adapter.scale.setCenterY(centerY);
      adapter.offScreenSize = offScreenSize;
      adapter.renderQuality = renderQuality;
      // Replaces the default listener that every page's tap handler calls.
      adapter.pageClickListener = pageClickListener;
      return adapter;
    }
  }
}
