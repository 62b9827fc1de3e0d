/*
 * Shows delivery report entries, binding each DeliveryReportItem's recipient and status into a
 * DeliveryReportListItem row.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quararex.tt.R;

import java.util.List;

public class DeliveryReportAdapter extends ArrayAdapter {
    static final String LOG_TAG = "DeliveryReportAdapter";

    public DeliveryReportAdapter(Context context, List list) {
        super(context, R.layout.delivery_report_list_item, R.id.recipient, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items must be DeliveryReportItem instances; any other type fails this cast.
        DeliveryReportItem item = (DeliveryReportItem) getItem(position);
        View view;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The cast requires delivery_report_list_item to have a DeliveryReportListItem as its
            // root.
            view = (DeliveryReportListItem)inflater.inflate(R.layout.delivery_report_list_item, parent, false);
        } else {
            // A recycled view of another type is returned as it is, without binding this
            // position's data.
            if (!(convertView instanceof DeliveryReportListItem)) {
                return convertView;
            }
            view = (DeliveryReportListItem)convertView;
        }

        ((DeliveryReportListItem)view).bind(item.recipient, item.status);

        return view;
    }
}
