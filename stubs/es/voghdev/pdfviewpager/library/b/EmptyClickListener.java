/*
 * Stand-in for pdfviewpager's EmptyClickListener: a click listener that does nothing (the default
 * page-tap listener of the tree's a.PDFPagerAdapter).
 */
package es.voghdev.pdfviewpager.library.b;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
