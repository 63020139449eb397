/*
 * Array adapter for broadcast services: each row shows the name and the service code in its count
 * field, and an offline service gets a hint and a caution or failure icon instead of the count.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

public class ServiceInfoAdapter
    extends ArrayAdapter<PONServiceInfo> {
    public ServiceInfoAdapter(Context context) {
        super(context, R2.Layout.list_item_broadcast_service_info, R2.Id.list_item_broadcast_service_info_name_textview);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PONServiceInfo serviceInfo = getItem(position);

        // super.getView inflates or reuses the row; the name is then set directly from
        // serviceInfo.name.
        View view = super.getView(position, convertView, parent);
        TextView nameTextView = (TextView)view.findViewById(R2.Id.list_item_broadcast_service_info_name_textview);
        TextView hintTextView = (TextView)view.findViewById(R2.Id.list_item_broadcast_service_info_hint_textview);
        TextView countTextView = (TextView)view.findViewById(R2.Id.list_item_broadcast_service_info_printer_count_textview);
        ImageView iconImageView = (ImageView)view.findViewById(R2.Id.list_item_broadcast_service_info_printer_count_imageview);

        nameTextView.setText(serviceInfo.name);
        hintTextView.setText(serviceInfo.getText(1));
        // The same code also picks the offline hint and icon below.
        countTextView.setText(String.valueOf(serviceInfo.getCode()));

        // 13 marks a certificate warning for an unavailable service
        if (!serviceInfo.isOnline()) {
            if (serviceInfo.getCode() == 13) {
                hintTextView.setText(R2.String.ERROR_CERTWARN);
            } else {
                // Any other offline code gets this fixed text rather than a string resource.
                hintTextView.setText("unknown error");
            }
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }

        // Offline rows hide the count with GONE so it takes no space; online rows show the printer
        // icon and the count.
        if (!serviceInfo.isOnline()) {
            if (serviceInfo.getCode() == 13) {
                iconImageView.setImageResource(R2.Drawable2.ic_ios_job_caution);
                countTextView.setVisibility(View.GONE);
            } else {
                iconImageView.setImageResource(R2.Drawable2.ic_ios_job_fail);
                countTextView.setVisibility(View.GONE);
            }
        } else {
            iconImageView.setImageResource(R2.Drawable2.ic_ios_printer);
            countTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
