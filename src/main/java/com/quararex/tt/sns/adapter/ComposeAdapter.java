/*
 * Backs the photo strip of the compose screen from a list of String entries. The literal "new"
 * marks the add tile, and any other string is passed to the portrait loader as a photo shown with
 * a delete button. getView reuses rows through PhotoPickerViewHolder tags and, after each bind,
 * reports the item count to the activity. Each click listener it attaches receives this adapter,
 * and the delete listener also receives the row position.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.sns.ui.ComposeActivity;

import java.util.ArrayList;

public class ComposeAdapter extends BaseAdapter {
    /**
     * Assigned through setListener; it is not read in this class.
     */
    OnActionListener listener;

    private ComposeActivity activity;
    ArrayList items;
    private ContactPortraitLoader portraitLoader;
    private LayoutInflater inflater;

    public ComposeAdapter(ComposeActivity activity, ArrayList items, ContactPortraitLoader portraitLoader) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.portraitLoader = portraitLoader;
    }

    /**
     * Each branch sets the visibility of all three views, because a recycled holder may still show
     * the other kind of row.
     */
    private void bindView(int position, PhotoPickerViewHolder holder) {
        String item = (String) items.get(position);
        // item.equals throws on a null entry, so items must hold no nulls.
        if(item.equals("new")){
            holder.container.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.container.setOnClickListener(new ButtonCallbackListener(this));
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);
            portraitLoader.loadPhoto(holder.photoView, item);
            holder.photoView.setOnClickListener(new NoopClickListener(this));
            // position is captured at bind time, so the delete listener stays tied to that index
            // until the row is bound again.
            holder.deleteButton.setOnClickListener(new DeletePhotoListener(this, position));
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so no rows are built.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoPickerViewHolder holder;
        if (convertView == null) {
            // With a null root, layout attributes on the inflated root are not applied at
            // inflation time.
            convertView = inflater.inflate(R.layout.layout_sns_compose_item, null);
            holder = new PhotoPickerViewHolder(this);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_del);
            holder.container = (LinearLayout) convertView.findViewById(R.id.layout_add);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (PhotoPickerViewHolder) convertView.getTag();
        }
        
        bindView(position, holder);
        // Runs on every getView, and the count includes any "new" entry: two photos plus the add
        // tile report 3.
        activity.setPhotoCount(getCount());
        return convertView;
    }
}
