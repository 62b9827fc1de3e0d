/*
 * Lists nearby users held as ChatMessage objects, each row inflating friend_lbs_list_item into a
 * BlacklistItemHolder. bindView applies the gender filter read from FriendConfigPrefs on every
 * bind. A row whose msgType does not match an active filter has its border container and divider
 * hidden. A matching row shows a name or ID, the remark, a distance text from score,
 * FriendItemStyler's styling and a photo from the FriendPicLoader. setCallback must run before any
 * row passes the filter.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.friendmsg.dataprovider.FriendConfigPrefs;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

public class FriendLbsAdapter extends BaseAdapter {

    private String TAG = FriendLbsAdapter.class.getSimpleName();

    private Context context;
    private List<ChatMessage> items = null;
    private LayoutInflater inflater;
    /**
     * Null until setCallback runs; only rows that pass the filter use it.
     */
    private FriendPicLoader callback;
    /**
     * Read on every bind, so a changed filter takes effect on the next redraw without replacing
     * the list.
     */
    private FriendConfigPrefs provider;

    public FriendLbsAdapter(Context context, List<ChatMessage> list, FriendConfigPrefs provider) {
        this.context = context;
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.provider = provider;
    }

    public void setCallback(FriendPicLoader callback) {
        this.callback = callback;
    }

    public void setItems(List<ChatMessage> list) {
        // The old list is emptied first, unless it is the list passed in.
        if (items != null && items != list) {
            // This empties the old list object itself, so any other reference to it also sees it
            // empty.
            items.clear();
        }
        items = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BlacklistItemHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.friend_lbs_list_item, null);

            holder = new BlacklistItemHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.imageview_photo);
            holder.genderView = (TextView) view.findViewById(R.id.textview_age_sex);
            holder.nicknameView = (TextView) view.findViewById(R.id.textview_nickname);
            holder.statusView = (ImageView) view.findViewById(R.id.imageview_contact_status);
            holder.signatureView = (TextView) view.findViewById(R.id.textview_signature);
            holder.detailView = (TextView) view.findViewById(R.id.textview_distance);
            holder.borderContainer = (LinearLayout) view.findViewById(R.id.layout_border);

            holder.bindIconView = (ImageView) view.findViewById(R.id.imageview_bind_sina);

            // Looked up so the divider can be hidden together with its row when the filter
            // excludes it.
            holder.dividerView = view.findViewById(R.id.view_divider);

            view.setTag(holder);
        } else {
            holder = (BlacklistItemHolder) view.getTag();
        }
        bindView(holder, position);
        return view;
    }

    private void bindView(BlacklistItemHolder holder, int position) {

        // No null or bounds check here; the list only asks for positions below getCount.
        ChatMessage contact = items.get(position);

        // 按性别筛选，不符合的条目隐藏
        if (provider.getGenderFilter() == 2 && contact.msgType != 2) {
            holder.borderContainer.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if (provider.getGenderFilter() == 1 && contact.msgType != 1) {
            holder.borderContainer.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.borderContainer.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            // A null or empty name falls back to "ID:" plus localId, e.g. localId 42 shows
            // "ID:42".
            if (contact.displayName != null && contact.displayName.length() > 0) {
                holder.nicknameView.setText(contact.displayName);
            } else {
                holder.nicknameView.setText("ID:" + contact.localId);
            }

            holder.signatureView.setText(contact.remark);

            // Thresholds are tested from the largest down, so a score of 1500 gets the fixed
            // long-distance string, 250 the integer format and 5 the two-decimal format.
            if (contact.score >= 1000) {
                holder.detailView.setText(R.string.yinyuan_location_distance_long);
            } else if (contact.score >= 10) {
                holder.detailView.setText(context.getString(R.string.yinyuan_location_distance_unit,
                        SystemUtils.formatInteger(contact.score)));
            } else {
                holder.detailView.setText(context.getString(R.string.yinyuan_location_distance_unit,
                        SystemUtils.formatTwoDecimals(contact.score)));
            }

            FriendItemStyler.setGenderBackground(contact.msgType, holder);
            FriendItemStyler.applyTextStyle(holder);
            // This list always shows the none status icon and never the online icons.
            holder.statusView.setImageResource(R.drawable.pic_state_none);

            FriendItemStyler.hideBindIcon(contact, holder);// 隐藏绑定图标

            // Loads the photo by localId through the callback, which must already be set.
            callback.loadPhoto(holder.photoView, contact.localId);
        }

    }

}
