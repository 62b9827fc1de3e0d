/*
 * ArrayAdapter whose items are Integer string resource ids, each shown as its resolved text in a
 * stock single-line row.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ResourceListAdapter extends ArrayAdapter {
    final MainActivity activity;
    final LayoutInflater inflater;
 
    ResourceListAdapter(MainActivity activity, Context context, int resource, LayoutInflater inflater) {
        super(context, resource);
        this.activity = activity;
        this.inflater = inflater;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused; only a null convertView inflates simple_list_item_1, whose
        // root is a TextView, which the cast below relies on.
        if(convertView == null) {
            view = this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
 
        // each item is a string resource id
        int resId = ((Integer)this.getItem(position)).intValue();
        ((TextView)view).setText(resId);
        return view;
    }
}
