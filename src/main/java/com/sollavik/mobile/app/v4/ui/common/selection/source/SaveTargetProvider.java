package com.sollavik.mobile.app.v4.ui.common.selection.source;

/**
 * Tells where a selection should be saved, as one of two targets.
 */
public interface SaveTargetProvider {
    enum SaveTarget {
        SaveToDefault, SaveToSaved
    }

    /**
     * @return The save target associated with the selection.
     */
    SaveTarget getSaveTarget();
}
