package com.sollavik.mobile.app.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollavik.mobile.library.v4.image.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a preview given as image files, each shown fitted on a white page of the paper size.
 * A null path is a page not loaded yet and shows as a blank page.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final List<String> pages;
    private final int pageWidth;
    private final int pageHeight;

    /**
     * @param pages the image file of each page, in page order
     * @param pageWidth page width in pixels (72 dpi)
     * @param pageHeight page height in pixels (72 dpi)
     */
    public ImagePagerAdapter(List<String> pages, int pageWidth, int pageHeight) {
        this.pages = (pages != null) ? pages : new ArrayList<String>();
        this.pageWidth = (pageWidth > 0) ? pageWidth : 612;
        this.pageHeight = (pageHeight > 0) ? pageHeight : 792;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        String path = pages.get(position);
        Bitmap bitmap;
        if (path != null && !path.isEmpty()) {
            bitmap = new BitmapUtils().loadFitted(path, pageWidth, pageHeight);
        } else {
            bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }
        imageView.setImageBitmap(bitmap);

        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
