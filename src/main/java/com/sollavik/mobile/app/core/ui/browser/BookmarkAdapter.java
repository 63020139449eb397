/*
 * Binds each BookmarkEntry into a row whose title text view shows the entry's url, and whose edit
 * image and text view pass clicks to the optional BookmarkListener. The ArrayAdapter base inflates
 * the row layout and fills that text view from the entry's toString. getView then overwrites the
 * text with the url and attaches the click handlers.
 */
package com.sollavik.mobile.app.core.ui.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.core.api.ui.web.BookmarkListener;
import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;

/**
 * List adapter for web bookmarks.
 */
public class BookmarkAdapter extends ArrayAdapter<BookmarkEntry> {
	/**
	 * May be null, and each click handler checks it, so clicks are then ignored.
	 */
	private final BookmarkListener listener;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param listener
	 */
	public BookmarkAdapter(Context context, BookmarkListener listener) {
		super(context, AppResources.LayoutIds.list_item_web_bookmark, AppResources.ModuleEntryIds.list_item_web_bookmark_title_textview);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		ImageView imageView = (ImageView) view.findViewById(AppResources.ModuleEntryIds.list_item_web_bookmark_edit_imageview);
		TextView textView = (TextView) view.findViewById(AppResources.ModuleEntryIds.list_item_web_bookmark_title_textview);

		// Final so the click listeners created below capture this position's entry. A recycled row
		// gets new listeners on each bind, which replace the listeners of the entry it showed
		// before.
		final BookmarkEntry bookmarkEntry = getItem(position);

		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBookmarkEdited(bookmarkEntry.title, bookmarkEntry.url, bookmarkEntry.summary);
					}
				}
			});
		}

		if (textView != null) {
			// The url serves both as the visible text and, below, as the content description read
			// by accessibility services.
			textView.setText(bookmarkEntry.url);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBookmarkSelected(bookmarkEntry.title);
					}
				}
			});

			textView.setContentDescription(bookmarkEntry.url);
		}

		return view;
	}
}
