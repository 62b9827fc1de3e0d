/*
 * Lists call log entries for finding friends, each row inflating friend_list_item into a
 * BlacklistItemHolder. bindView pairs the entry's userId with user info from UserInfoInterface,
 * falling back to a new ChatMessage that carries only that id. The row shows the nickname, the
 * call time, styling and status from FriendItemStyler, and the photo from the FriendPicLoader. Its
 * add-friend button opens the follow dialog through FindItemClickListener. setCallback must be
 * called before any row is bound.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.TimeFormatter;

import java.util.Date;
import java.util.List;

public class FriendFindListAdapter extends BaseAdapter {

    /**
     * Package-visible so FindItemClickListener can log under it.
     */
    String TAG = FriendFindListAdapter.class.getSimpleName();

    /**
     * Read by FindItemClickListener to open the follow dialog.
     */
    Context context;
    private List items = null;
    private LayoutInflater inflater;
    /**
     * Null until setCallback runs; bindView uses it without a check.
     */
    private FriendPicLoader callback;

    public FriendFindListAdapter(Context context, List list) {
        this.context = context;
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Bounds-checked unlike getItem: a null list or an index at or past the size gives null. A
     * negative index still reaches List.get and throws.
     */
    public CallLogEntity getFriend(int i) {
        if (items != null && i < items.size()) {
            return (CallLogEntity) items.get(i);
        }
        return null;
    }

    /**
     * Empties the list object itself, so any other reference to that same list also sees it empty,
     * then drops it so getCount returns 0.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void setCallback(FriendPicLoader callback) {
        this.callback = callback;
    }

    public void setItems(List list) {
        // The old list is emptied first, unless it is the list passed in.
        if (items != list) {
            clear();
        }
        items = list;
    }

    @Override
    public int getCount() {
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
            view = inflater.inflate(R.layout.friend_list_item, null);

            holder = new BlacklistItemHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.imageview_photo);
            holder.genderView = (TextView) view.findViewById(R.id.textview_age_sex);
            holder.addFriendButton = (Button) view.findViewById(R.id.button_add_friend);
            holder.nicknameView = (TextView) view.findViewById(R.id.textview_nickname);
            holder.idView = (TextView) view.findViewById(R.id.textview_id);
            holder.statusView = (ImageView) view.findViewById(R.id.imageview_contact_status);
            holder.careEachView = (ImageView) view.findViewById(R.id.imageview_care_each);
            holder.signatureView = (TextView) view.findViewById(R.id.textview_signature);
            holder.detailView = (TextView) view.findViewById(R.id.textview_signature);
            holder.callLogTypeView = (ImageView) view.findViewById(R.id.imageview_calllog_type);
            holder.borderLayout = (RelativeLayout) view.findViewById(R.id.layout_border);
            holder.bindIconView = (ImageView) view.findViewById(R.id.imageview_bind_sina);
            view.setTag(holder);
        } else {
            holder = (BlacklistItemHolder) view.getTag();
        }
        bindView(holder, position);
        return view;
    }

    private void bindView(BlacklistItemHolder holder, int position) {

        // No null or bounds check here; the list only asks for positions below getCount.
        final CallLogEntity call = (CallLogEntity) items.get(position);
        ChatMessage chatMessage = UserInfoInterface.getUserInfo(call.userId);
        ChatMessage contactInfo = null;
        // With no user info found, a fresh ChatMessage with only localId set is used. The nickname
        // is then whatever a new ChatMessage holds for displayName, and the styling helpers still
        // get a non-null object.
        if (chatMessage != null) {
            contactInfo = chatMessage;
        } else {
            contactInfo = new ChatMessage();
            contactInfo.localId = call.userId;
        }
        holder.nicknameView.setText(contactInfo.displayName);
        holder.idView.setVisibility(View.GONE);
        Date nowDate = new Date();
        long now = nowDate.getTime();
        String time = null;
        // 当天只显示时间，否则显示日期
        if (TimeFormatter.daysBetween(call.callTime, now) == 0) {
            time = TimeFormatter.formatTime(call.callTime);
        } else {
            time = TimeFormatter.formatDate(context, call.callTime);
        }
        holder.detailView.setText(time);
        holder.callLogTypeView.setVisibility(View.GONE);
        // The gender background comes from the ChatMessage's msgType, not from the call entry.
        FriendItemStyler.setGenderBackground(contactInfo.msgType, holder);
        FriendItemStyler.bindActionButtons(contactInfo, holder);
        FriendItemStyler.applyTextStyle(holder);
        FriendItemStyler.hideBindIcon(contactInfo, holder);//隐藏绑定图标
        // Loads by the call entry's userId, which matches the fallback's localId when no info was
        // found.
        callback.display(holder.photoView, call.userId);

        // A new listener per bind captures this position's entry, so a recycled row's button acts
        // on the user now shown.
        holder.addFriendButton.setOnClickListener(new FindItemClickListener(this, call));
    }
}
