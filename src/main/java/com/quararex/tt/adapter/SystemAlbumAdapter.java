package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.ui.ContactsDetailsCard;

/**
 * The album of a contact without user pictures: its one built-in portrait.
 */
public class SystemAlbumAdapter extends BaseAdapter {

    private final Context context;

    public SystemAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        image.setImageResource(CustomUserList.getBigResId(ContactsDetailsCard.contactID));
        return image;
    }
}
