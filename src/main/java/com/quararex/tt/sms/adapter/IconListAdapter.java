/*
 * Lists title and icon pairs, each row a single TextView whose left compound drawable shows the
 * item's icon resource.
 */
package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararex.tt.R;

import java.util.List;

public class IconListAdapter extends ArrayAdapter {
    protected LayoutInflater mInflater;
    private static final int mResource = R.layout.icon_list_item;

    public IconListAdapter(Context context, List list) {
        super(context, R.layout.icon_list_item, list);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View view;
         // Recycled rows are reused; the title text and icon are set afterwards.
         if (convertView == null) {
             // attachToRoot is false because the list adds the row itself.
             view = mInflater.inflate(mResource, parent, false);
         } else {
             view = convertView;
         }

         IconListItem item = (IconListItem)getItem(position);
         // The row layout must contain a TextView with id text1.
         TextView text = (TextView)view.findViewById(R.id.text1);
         text.setText(item.getTitle());
         // The icon goes on the left; the zero arguments leave top, right and bottom empty, and a
         // resource of 0 shows no icon.
         text.setCompoundDrawablesWithIntrinsicBounds(item.getResource(), 0, 0, 0);
         return view;
     }

    /**
     * Immutable pair of title and drawable resource id, used as one item of this adapter.
     */
    public static class IconListItem {
        private final int mResource;
        private final String mTitle;

        public IconListItem(String title, int resource) {
            mResource = resource;
            mTitle = title;
        }

        public int getResource() {
            return mResource;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
