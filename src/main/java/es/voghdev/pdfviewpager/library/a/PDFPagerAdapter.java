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

  PdfScale scale = new PdfScale();
  SparseArray<WeakReference<PhotoViewAttacher>> attachers;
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
      photoViewAttacher.setScale(scale.getScale(), scale.getCenterX(), scale.getCenterY(), true);
      photoViewAttacher.setOnMatrixChangeListener(this);

      // Weak references keep this map from holding page attachers alive on its own.
      attachers.put(position, new WeakReference<PhotoViewAttacher>(photoViewAttacher));

      imageView.setImageBitmap(bitmap);
      photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
          PDFPagerAdapter.this.pageClickListener.onClick(view);
        }
      });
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

  /**
   * Builder; values set here are copied onto the adapter after its constructor has finished.
   */
  public static class a_2 {
    Context a;
    String b = "";
    float c = 1f;
    float d = 0f;
    float e = 0f;
    int f = 1;
    float g = 2f; // default scale for all the pages
    View.OnClickListener h = new es.voghdev.pdfviewpager.library.b.EmptyClickListener();

    public a_2(Context context) {
      this.a = context;
    }

    /**
     * The value becomes the adapter's offScreenSize.
     */
    public a_2 a(int pageRadius) {
      this.f = pageRadius;
      return this;
    }

    public a_2 a(String path) {
      this.b = path;
      return this;
    }

    /**
     * c, d and e go into scale, f and g onto the adapter, and h becomes its click listener.
     */
    public PDFPagerAdapter a() {
      PDFPagerAdapter adapter = new PDFPagerAdapter(a, b);
      adapter.scale.setScale(c);
      adapter.scale.setCenterX(d);
      adapter.scale.setCenterY(e);
      adapter.offScreenSize = f;
      adapter.renderQuality = g;
      adapter.pageClickListener = h;
      return adapter;
    }
  }
}
