package com.sollavik.mobile.app.core.api.ui.web;

/**
 * Listens for bookmark list actions.
 */
public interface BookmarkListener {
    /**
     * Called when a bookmark is selected.
     */
    void onBookmarkSelected(String url);

    /**
     * Called when the edit action of a bookmark is clicked.
     */
    void onBookmarkEdited(String title, String url, String data);
}
