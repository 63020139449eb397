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
  protected PdfRenderer c_3;
  protected BitmapContainer d;
  protected LayoutInflater e;
  protected Context b;
  protected String a;

  protected int g;
  protected float f;

  /**
   * f and g must be set before a() runs, because a() reads both.
   */
  public BasePDFPagerAdapter(Context c, String path) {
    this.a = path;
    this.b = c;
    this.f = 2f;
    this.g = 1;
    a();
  }

  protected void a() {
    // On IOException only the trace is logged; if the renderer was not created, c_3 stays null and
    // getCount() returns 0.
    try {
      ParcelFileDescriptor parcelFileDescriptor = a(a);
      try {
        c_3 = new PdfRenderer(parcelFileDescriptor);
      } catch (IOException ioe) {
        parcelFileDescriptor.close();
        throw ioe;
      }
      e = (LayoutInflater) b.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      PdfRendererParams pageRenderConfig = a(c_3, f);
      d = new SimpleBitmapPool(pageRenderConfig);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Every page is sized from page 0 times scale; a 612x792 page at scale 2 gives 1224x1584.
   */
  protected PdfRendererParams a(PdfRenderer pdfRenderer, float scale) {
    PdfRenderer.Page firstPage = a(pdfRenderer, 0);

    PdfRendererParams config = new PdfRendererParams();
    config.setRenderQuality(scale);
    config.setOffScreenSize(g);
    config.setWidth((int) (firstPage.getWidth() * scale));
    config.setHeight((int) (firstPage.getHeight() * scale));
    // PdfRenderer allows one open page at a time, so this must close before any other openPage.
    firstPage.close();

    return config;
  }

  protected ParcelFileDescriptor a(String path) throws IOException {
    File file = new File(path);
    ParcelFileDescriptor result;

    if (file.exists()) {
      result = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    } else {
      if (b(path)) {
        result = ParcelFileDescriptor.open(new File(b.getCacheDir(), path),
          ParcelFileDescriptor.MODE_READ_ONLY);
      } else {
        URI uri = URI.create(String.format("file://%s", path));
        result = b.getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "rw");
      }
    }

    return result;
  }

  /**
   * Any path not starting with a slash counts as relative to the cache dir.
   */
  protected boolean b(String path) {
    return !path.startsWith("/");
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = e.inflate(R.layout.view_pdf_page, container, false);

    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

    if (c_3 != null && getCount() >= position) {
      PdfRenderer.Page currentPage = a(c_3, position);

      Bitmap bitmap = d.get(position);
      currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

      currentPage.close();

      imageView.setImageBitmap(bitmap);
      ((ViewPager) container).addView(view, 0);
    }

    return view;
  }

  protected PdfRenderer.Page a(PdfRenderer pdfRenderer, int index) {
    return pdfRenderer.openPage(index);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Remove the page View from the parent
    container.removeView((View) object);
  }

  /**
   * Releases bitmaps through d before closing the renderer.
   */
  public void b() {
    c();

    if (c_3 != null) {
      c_3.close();
    }
  }

  protected void c() {
    if (d != null) {
      d.clear();
    }
  }

  @Override
  public int getCount() {
    // Zero when the document could not be opened.
    return c_3 != null ? c_3.getPageCount() : 0;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == (View) object;
  }
}
