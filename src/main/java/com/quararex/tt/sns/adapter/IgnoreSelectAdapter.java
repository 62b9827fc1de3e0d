/*
 * Checkbox picker for contacts. Each ContactItem row takes its name from UserInfoInterface, its
 * avatar from the avatar loader, and its tick from whether selectedSet holds the user's localId.
 * selectedSet is public and is the caller's own Set; this adapter only reads it, so the caller
 * must update it and refresh the list for ticks to change. setAvatarLoader must be called before
 * binding, since bindItemData uses the loader without a null check.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Set;

/**
 * Checkbox list of contacts. Users ShieldListFacade reports as hidden collapse to GONE, the
 * reverse of IgnoreListAdapter, but they still count in getCount.
 */
public class IgnoreSelectAdapter extends BaseAdapter {

    private String tag = "IgnoreSelectAdapter";

    private LayoutInflater inflater;
    private List/* <ContactItem> */items = null;
    /** 上下文对象 */
    private Context context;
    /** 已选择联系人的Set */
    public Set/* <Long> */selectedSet;
    private FriendPicLoader avatarLoader;

    /**
     * Stored for use during binding; it is needed before the first getView for a visible row.
     */
    public void setAvatarLoader(FriendPicLoader avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    public IgnoreSelectAdapter(Context c, List items, Set set) {
        super();
        this.context = c;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedSet = set;
    }

    /**
     * Positions outside items, or a null items, are skipped, leaving a recycled row unchanged.
     */
    private void bindItem(IgnoreSelectViewHolder holder, int position) {
        if (null != this.items && this.items.size() > position) {
            bindItemData(holder, (ContactItem) this.items.get(position));
        }
    }

    /**
     * Expects a non-null item whose contact is set; only the list bounds are checked by the
     * caller.
     */
    private void bindItemData(IgnoreSelectViewHolder holder, ContactItem item) {
        ChatMessage user = item.contact;
        if(ShieldListFacade.isHidden(user.localId)) {
            holder.layoutBorder.setVisibility(View.GONE);
            return;
        } else {
            holder.layoutBorder.setVisibility(View.VISIBLE);
        }
        // Row height and title size are re-applied from ListStyles on every bind.
        holder.layoutBorder.setMinimumHeight((int) ListStyles.getListItemHeight());
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        String nickname = UserInfoInterface.getUserNickname(user.localId);
        // An empty or null nickname falls back to the numeric localId.
        if (TextUtils.isEmpty(nickname)) {
            nickname = String.valueOf(user.localId);
        }
        holder.nameView.setText(nickname);
        avatarLoader.display(holder.photoView, user.localId);
        // A null selectedSet only logs an error and leaves the checkbox as the recycled row had
        // it.
        if (null == selectedSet) {
            AppLogger.error(tag, "mSelectSet is null in adapter");
        } else if (selectedSet.contains(user.localId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when items is null or position is past the end.
        return this.items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IgnoreSelectViewHolder holder = null;
        if (null == convertView) {
            // The layout is inflated without a parent, and the holder is cached as the row's tag
            // for reuse.
            convertView = inflater.inflate(R.layout.layout_sns_ignore_select_friend_item, null);
            holder = new IgnoreSelectViewHolder();
            holder.layoutBorder = (LinearLayout) convertView.findViewById(R.id.layout_border);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_msg_select);
            convertView.setTag(holder);
        } else {
            holder = (IgnoreSelectViewHolder) convertView.getTag();
        }

        bindItem(holder, position);
        return convertView;
    }
}
