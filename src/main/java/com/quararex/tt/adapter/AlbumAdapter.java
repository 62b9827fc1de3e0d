package com.quararex.tt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.dataprovider.PhotoInfo;

import java.util.Vector;

/**
 * Album grid: one tile per PhotoInfo, loaded through the portrait loader; a null entry is the
 * add tile.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private final ContactPortraitLoader loader;
    private Vector photos;

    public AlbumAdapter(Context context, Vector photos, ContactPortraitLoader loader) {
        this.context = context;
        this.photos = photos;
        this.loader = loader;
    }

    public void setData(Vector photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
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
        PhotoInfo photo = (PhotoInfo) photos.get(position);
        if (photo == null) {
            loader.removeView(image);
            image.setImageResource(R.drawable.btn_group_add_selector);
        } else {
            loader.loadPhoto(image, photo.path);
        }
        return image;
    }
}
