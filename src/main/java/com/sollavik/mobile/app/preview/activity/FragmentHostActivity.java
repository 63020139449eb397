/*
 * Base activity that reacts to cache-quota changes: in dual-pane layouts it updates the fragment
 * in the primary container, and in every case it then cancels the current selection.
 * ImagePickActivity and the activities built on it inherit this.
 */
package com.sollavik.mobile.app.preview.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sollavik.mobile.app.main.fragment.job.PrintJobFragment;
import com.sollavik.mobile.app.preview.PreviewFragment;
import com.sollavik.mobile.app.v4.ui.activity.IntentRouterActivity;

public abstract class FragmentHostActivity extends IntentRouterActivity
{

    @Override
    public void onCacheQuotaChanged(boolean reached, int quotaPercent)
    {
        // Only the dual-pane layout is touched. A job list in the primary pane is refreshed, and a
        // preview there shows its printer-not-found state.
        if (isDualPane() == true)
        {
            FragmentManager fm = getSupportFragmentManager();
            Fragment frag = fm.findFragmentById(getPrimaryContainerId());

            if (frag != null)
            {
                if ((frag != null) && (frag instanceof PrintJobFragment))
                {
                    ((PrintJobFragment) frag).refresh();
                }
                if ((frag instanceof PreviewFragment))
                {
                    ((PreviewFragment)frag).showPrinterNotFound();
                }
            }
        }

        // Runs whatever the layout or quota values.
        onSelectionCancelled();
    }

}
