/*
 * Stand-in for pdfviewpager's PDFViewPager: the support ViewPager that shows the rendered PDF pages
 * (its adapter, the tree's a.c, is set by the caller); a(listener) adds a page-change listener.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a page-change listener. */
    public void a(ViewPager.OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
