/*
 * Renders each stored service as a list row for the service list screen. ArrayAdapter's getView
 * inflates or reuses the row and first binds the item's string form to the title view. The
 * override then replaces that title with the service name, or with a piece of its address when
 * there is no name. It also picks the icon from whether the service is secure, and shows a lock
 * when the service filter matches the service.
 */
package com.sollavik.mobile.app.v4.ui.core.servicelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;

/**
 * A list adapter for showing PONServiceInfo objects.
 */
public class ServiceInfoAdapter extends ArrayAdapter<PONServiceInfoWithStatus> {

	/**
	 * Constructs a new instance.
	 * 
	 * @param ctx
	 *            the contextual environment.
	 */
	public ServiceInfoAdapter(Context ctx) {
		// The title view id is given to ArrayAdapter so that super.getView can inflate and reuse
		// rows; getView later overwrites the text it binds there.
		super(ctx, R2.Layout.list_item_service_info, R2.Id.list_item_service_info_title_textview);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The row shows the wrapped serviceInfo, not the status wrapper.
		PONServiceInfo si = getItem(position).serviceInfo;

		ImageView ivDefaultIcon = (ImageView)row.findViewById(R2.Id.list_item_service_info_default_imageview);

		TextView tvTitle = (TextView)row.findViewById(R2.Id.list_item_service_info_title_textview);

		ImageView ivLock = (ImageView)row.findViewById(R2.Id.list_item_service_info_lock_imageview);

		String name = si.name;
		if (name != null && !name.isEmpty()) {
			tvTitle.setText(name);
			tvTitle.setContentDescription(name + " Account");
		}
		else {
			// No name, use the address instead.
			String[] names = ServiceUrlHelper.splitUrl(si.address, true);
			// The second element that ServiceUrlHelper.splitUrl returns serves as the title, with
			// the same " Account" suffix used when a name exists.
			tvTitle.setText(names[1]);
			tvTitle.setContentDescription(names[1] + " Account");
		}

		// Every entry should have a default icon.

		if (si.isSecure())
			ivDefaultIcon.setImageResource(R2.Drawable2.ic_ios_service_default);
		else
			ivDefaultIcon.setImageResource(R2.Drawable2.ic_ios_service);

		// Services matched by the service filter show a lock.
		if (ServiceInfoManager.getInstance().getListener().matches(si)) {
			// Both branches set the lock's visibility because rows are reused, so a lock left from
			// an earlier item would otherwise stay on screen; INVISIBLE keeps the icon's space in
			// the layout.
			ivLock.setVisibility(View.VISIBLE);
		}
		else {
			ivLock.setVisibility(View.INVISIBLE);
		}

		return row;
	}
}
