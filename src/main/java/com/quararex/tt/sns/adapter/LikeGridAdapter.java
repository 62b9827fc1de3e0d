/*
 * Fills a grid of square avatars sized by the sns_like_size dimension. Each non-null entry is an
 * SnsUnreadInfo whose uin is drawn by the FriendPicLoader and opened through LikeClickListener. A
 * null entry becomes the more button, and its MoreClickListener reads context, id and name from
 * this adapter to open the full list.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.module.SnsUnreadInfo;

import java.util.ArrayList;

public class LikeGridAdapter extends BaseAdapter {

    /**
     * Read by LikeClickListener and MoreClickListener through the owner reference.
     */
    Context context;
    private FriendPicLoader callback;
    private ArrayList items;
    /**
     * id and name are passed unchanged to LikeListActivity.start by MoreClickListener.
     */
    long id;
    String name;

    public LikeGridAdapter(Context context, ArrayList items, FriendPicLoader callback, long id, String name) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.id = id;
        this.name = name;
    }

    /**
     * Only the reference is replaced and no notifyDataSetChanged is sent, so the grid keeps its
     * old rows until the caller triggers a redraw.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView holder;
        if (convertView == null) {
            // The view is built in code rather than inflated, so the recycled convertView is the
            // ImageView itself and no holder tag is needed.
            holder = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.sns_like_size);
            holder.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        else {
            holder = (ImageView) convertView;
        }
        // a null entry stands for the "more" button
        if (items.get(position) == null) {
            // The loader's cancelView runs on this possibly recycled view before the more icon is
            // set on it.
            callback.cancelView(holder);
            holder.setImageResource(R.drawable.ic_sns_more_selector);
            holder.setOnClickListener(new MoreClickListener(this));
        } else {
            // Non-null entries must be SnsUnreadInfo, or the cast throws.
            long uin = ((SnsUnreadInfo)(items.get(position))).uin;
            callback.display(holder, uin);
            // The uin is captured now, so the click opens the user this view was last bound to.
            holder.setOnClickListener(new LikeClickListener(this, uin));
        }
        return holder;
    }

}
