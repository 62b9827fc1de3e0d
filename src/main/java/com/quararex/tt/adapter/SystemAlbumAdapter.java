package com.quararex.tt.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.ui.ContactsDetailsCard;

import java.io.InputStream;

/**
 * The album of a contact without user pictures: the photo that the phone's contacts keep for it,
 * else the default portrait. recycle frees the photo once the screen no longer shows it.
 */
public class SystemAlbumAdapter extends BaseAdapter {

    private final Context context;
    private Bitmap photo;
    private int photoContactId = -1;

    public SystemAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return photo;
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
        loadPhoto(ContactsDetailsCard.contactID);
        if (photo != null) {
            image.setImageBitmap(photo);
        } else {
            image.setImageResource(R.drawable.default_contact_icon);
        }
        return image;
    }

    private void loadPhoto(int contactId) {
        if (contactId == photoContactId && (photo == null || !photo.isRecycled())) {
            return;
        }
        recycle();
        photoContactId = contactId;
        if (contactId <= 0) {
            return;
        }
        try {
            InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
            if (in != null) {
                try {
                    photo = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            photo = null;
        } catch (OutOfMemoryError e) {
            photo = null;
        }
    }

    public void recycle() {
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        photoContactId = -1;
    }
}
