/*
 * A SimpleAdapter that, after binding each row, copies the text of the row's title view into its
 * content description so accessibility services announce the title.
 */
package com.sollavik.mobile.app.v4.ui.source;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;

import java.util.List;
import java.util.Map;

/*********************
 *  A custom SimpleAdapter for the Document Source Lister.
 */
public class DocumentSourceAdapter extends SimpleAdapter {

	public DocumentSourceAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView,	ViewGroup parent) {
		// The superclass reuses convertView when given and binds the data, so the title text is
		// already set when it is read below.
		View view = super.getView(position, convertView, parent);
        if (view != null) {
        	// add a contentDescription for accessibility on the document source title element
            TextView tv = (TextView) view.findViewById(R.id.list_item_document_source_title);
            // A row layout without the title id is returned unchanged.
            if (tv != null)
            	tv.setContentDescription(tv.getText());
            
        }
        return view;
    }
}
