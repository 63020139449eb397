package com.sollavik.mobile.app.main.fragment.job;

/**
 * A print job screen shown in the primary pane; the hosts reload it when the document cache
 * quota changes (jobs may have been purged).
 */
public interface PrintJobFragment {

    /** Reloads the jobs shown. */
    void refresh();
}
