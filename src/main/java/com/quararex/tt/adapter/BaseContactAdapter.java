package com.quararex.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.quararex.tt.baseui.ContactPhotoLoader;

import java.util.Vector;

/**
 * Base of the contact row adapters: holds the row list, the inflater and the photo loader that
 * subclasses bind with.
 */
public abstract class BaseContactAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected Vector mItemList;
    protected ContactPhotoLoader mPhotoLoader;

    public BaseContactAdapter(Context context, Vector itemList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemList = itemList;
    }

    /**
     * Empties the list in place, so the caller's Vector is emptied too.
     */
    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
            mItemList = null;
        }
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList == null ? null : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
