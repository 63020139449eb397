/*
 * Stand-in for pdfviewpager's PDFViewPager: the support ViewPager that shows the rendered PDF pages
 * (its adapter, the tree's a.PDFPagerAdapter, is set by the caller).
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
