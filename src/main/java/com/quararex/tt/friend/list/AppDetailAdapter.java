/*
 * Adapter for a list of image rows. Each new row inflates layout_app_detail once and stores its
 * loading layout and image view in an AppDetailHolder set as the view's tag. On every bind, the
 * holder and the row's string are passed to the AsyncImageLoader, which decides what the holder
 * shows. setItems swaps the backing list without notifying observers, so a caller that changes the
 * list must call notifyDataSetChanged itself.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quararex.tt.R;

import java.util.ArrayList;

/**
 * 游戏详情适配器
 *
 */
public class AppDetailAdapter extends BaseAdapter {
    /**
     * Raw list that getView casts to String for each element, so every element must be a String or
     * binding throws ClassCastException.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    private AsyncImageLoader callback;

    public AppDetailAdapter(Context context, AsyncImageLoader imageLoader) {
        this.context = context;
        callback = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {

        // A null list reads as empty, so no rows are requested before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end still throws from ArrayList.get; only a null list is guarded.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AppDetailHolder holder = null;
        if (view == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied
            // to the row.
            view = inflater.inflate(R.layout.layout_app_detail, null);
            holder = new AppDetailHolder(this);
            holder.loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView_detail);
            view.setTag(holder);
        } else {
            holder = (AppDetailHolder) view.getTag();
        }
        // Runs for new and recycled rows alike, so a reused holder is pointed at the current
        // position's string. items is non-null here whenever getCount returned more than zero.
        callback.loadImage(holder, (String) items.get(position));

        return view;
    }
}
