/*
 * Lists users from SnsUnreadInfo entries, showing each one's nickname, time and avatar in rows
 * reused through LikeItemHolder tags. bindView resolves the name through UserInfoInterface,
 * requests a load when the cached contact has no display name, and falls back to the numeric uin.
 * When the final row is bound, it calls the optional OnLastItemShownListener.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.module.SnsUnreadInfo;
import com.quararex.tt.sns.photo.DateFormatter;

import java.util.ArrayList;

public class LikeListAdapter extends BaseAdapter {

    private Context context;
    private FriendPicLoader callback;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, binding the last row triggers nothing.
     */
    private OnLastItemShownListener listener;
    private ArrayList items;

    public LikeListAdapter(Context context, ArrayList items, FriendPicLoader callback) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.callback = callback;
    }

    private void bindView(int position, LikeItemHolder holder) {
        SnsUnreadInfo item = (SnsUnreadInfo) items.get(position);
        // A null entry skips binding, so the row keeps the text and image it was last bound with.
        if (item != null) {
            ChatMessage contact = UserInfoInterface.getUserInfo(item.uin);
            // The load is requested but not awaited, so the nickname read below may still fall
            // back to the uin until a later rebind.
            if (contact == null || contact.displayName == null)
                UserInfoInterface.loadUserInfosWithCallback(new long[] { item.uin }, new IndexedTask());
            String memo = UserInfoInterface.getUserNickname(item.uin);
            // A null or blank nickname falls back to the uin, so uin 10001 shows as "10001".
            if (memo == null || memo.trim().equals("")){
                memo = String.valueOf(item.uin);
            }
            
            holder.nicknameView.setText(memo);

            // 1000L makes the product a long, so a seconds value such as 1400000000 becomes
            // 1400000000000 without int overflow.
            holder.timeView.setText(DateFormatter.formatTime(context, item.time * 1000L));
            
            callback.display(holder.photo, item.uin);
            // check if shown last item
            if (position == items.size() - 1 && listener != null) {
                listener.onLastItemShown();
            }
        }
    }
    
    public void setListener(OnLastItemShownListener listener) {
        this.listener = listener;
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
        LikeItemHolder holder;
        if (convertView == null) {
            // With a null root, layout attributes on the inflated root are not applied at
            // inflation time.
            convertView = inflater.inflate(R.layout.layout_sns_like_item, null);
            holder = new LikeItemHolder(this);
            
            holder.photo = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
            // The tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (LikeItemHolder) convertView.getTag();
        }
        
        bindView(position, holder);
        return convertView;
    }

}
