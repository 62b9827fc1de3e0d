/*
 * Lists contacts, each with a button showing whether the user's info is open to that contact. The
 * state starts from ShieldListFacade.isBlocked, where open means not blocked, and two caller-owned
 * sets override it: openedUsers forces open and closedUsers forces closed, with openedUsers
 * checked first. OpenCheckClickListener edits these sets on each click and calls
 * notifyDataSetChanged; nothing in this adapter writes to the facade. Rows come from
 * layout_sns_open_item, are sized by ListStyles and are reused through OpenItemHolder tags.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Set;

public class OpenListAdapter extends BaseAdapter {

    private FriendPicLoader callback;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Entries must be ContactItem with a non-null contact; a null entry is skipped by bindView.
     */
    private List items;

    Set closedUsers;  // closed which is opened before
    Set openedUsers;  // opened which is closed before

    private String TAG = "OpenListAdapter";

    /**
     * The same set objects are kept, so the caller sees every toggle. callback is not set here,
     * and setCallback must run before any row binds because display is called without a null
     * check.
     */
    public OpenListAdapter(Context context, List items, Set openedUsers, Set closedUsers) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.openedUsers = openedUsers;
        this.closedUsers = closedUsers;
    }
    
    private void bindView(OpenItemHolder holder, int position) {
        ContactItem item = (ContactItem) items.get(position);
        if (item != null) {
            // Height and title size are reapplied on every bind, so a recycled row follows the
            // current ListStyles values.
            holder.layout.setMinimumHeight((int)ListStyles.getListItemHeight());
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
            ChatMessage contact = item.contact;
            String memo = UserInfoInterface.getUserNickname(contact.localId);
            // An empty or null nickname falls back to the local id, so 10001 shows as "10001".
            if (TextUtils.isEmpty(memo)){
                memo = String.valueOf(contact.localId);
            }
            
            holder.nameView.setText(memo);
            callback.display(holder.avatar, contact.localId);
            // Worked case: a blocked contact in neither set shows closed; one click puts it in
            // openedUsers and it shows open; a second click removes it and it shows closed again.
            boolean isOpen = false;
            if (openedUsers.contains(contact.localId)) {
                isOpen = true;
            } else if (closedUsers.contains(contact.localId)) {
                isOpen = false;
            } else {
                isOpen = !ShieldListFacade.isBlocked(contact.localId);
            }
            setOpenButtonStyle(isOpen , holder.openButton);
            // The row click and the button click both end in OpenCheckClickListener, because
            // OpenItemClickListener calls performClick on the button.
            holder.layout.setOnClickListener(new OpenItemClickListener(this, holder));
            holder.openButton.setOnClickListener(new OpenCheckClickListener(this, contact));
        }
    }

    /**
     * Text, background, text colour and shadow are all set in both branches, so a recycled button
     * never keeps the other state's look.
     */
    private void setOpenButtonStyle(boolean isOpen, Button btn){
        if (isOpen) {
            btn.setText(R.string.setting_sns_is_open);
            btn.setBackgroundResource(R.drawable.button_common_selector);
            btn.setTextColor(context.getResources().getColor(R.color.text_common_selector));
            btn.setShadowLayer(1, 0, 1, context.getResources().getColor(R.color.white));
        } else {
            btn.setText(R.string.setting_sns_isnot_open);
            btn.setBackgroundResource(R.drawable.button_common_cancel_selector);
            btn.setTextColor(context.getResources().getColor(R.color.white));
            btn.setShadowLayer(1, 0, 1, context.getResources().getColor(R.color.black));
        }
    }

    /**
     * clearPending is called only once a loader has been set, so this can run before setCallback.
     */
    public void onDataChanged() {
        if (callback != null)
            callback.clearPending();
    }

    public void setCallback(FriendPicLoader callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Unlike getCount, this also returns null for an index at or past the end, for example pos
        // 5 with 5 items.
        return ((items == null || items.size() <= pos) ? null : items.get(pos));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpenItemHolder holder;
        if (convertView == null) {
            // With a null root, layout attributes on the inflated root are not applied at
            // inflation time.
            convertView = inflater.inflate(R.layout.layout_sns_open_item, null);
            holder = new OpenItemHolder(this);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_user);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.openButton = (Button) convertView.findViewById(R.id.btn_open);
            // The tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (OpenItemHolder) convertView.getTag();
        }
        
        bindView(holder, position);
        return convertView;
    }

}
