/*
 * Shows SNS message rows built from SnsDetail entries: sender name and avatar, time, a text for
 * the message type, and a preview of the post the message refers to. The preview is the first
 * attachment's thumbnail when the WeiboInfo has attachments, and otherwise up to 20 characters of
 * a text chosen by the post type. Names come from UserInfoInterface, with the numeric sender id as
 * fallback. Rows are reused through MsgItemHolder tags.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.sns.module.SnsDetail;
import com.quararex.tt.sns.module.WeiboInfo;
import com.quararex.tt.sns.photo.DateFormatter;
import com.quararex.tt.sns.photo.PhotoLoader;

import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {

    private Context context;
    private FriendPicLoader callback;
    private LayoutInflater inflater;
    private PhotoLoader photoLoader;
    /**
     * Entries must be SnsDetail or null.
     */
    private ArrayList items;

    public MsgListAdapter(Context context, ArrayList items, FriendPicLoader callback, PhotoLoader photoLoader) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.callback = callback;
        this.photoLoader = photoLoader;
    }

    private void bindView(int position, MsgItemHolder holder) {
        SnsDetail item = (SnsDetail) items.get(position);
        // A null entry skips binding, so the row keeps whatever it was last bound with.
        if (item != null) {
            ChatMessage contact = UserInfoInterface.getUserInfo(item.sender);
            // The load is requested only when the cached contact has no display name, and the
            // nickname lookup below does not wait for it.
            if (contact == null || contact.displayName == null)
                UserInfoInterface.loadUserInfosWithCallback(new long[] { item.sender }, new IndexedTask());
            String memo = UserInfoInterface.getUserNickname(item.sender);
            // A null or blank nickname falls back to the sender id as text.
            if (memo == null || memo.trim().equals("")) {
                memo = String.valueOf(item.sender);
            } 
                
            holder.nicknameView.setText(memo);

            callback.display(holder.avatar, item.sender);
            // addTime is in seconds; 1000L turns it into long milliseconds, so 1400000000 becomes
            // 1400000000000.
            holder.timeView.setText(DateFormatter.formatTime(context, item.addTime * 1000L));
            
            WeiboInfo info = item.weibo;
            if (info != null) {
                // Every link in the chain is null-checked, so a post with missing or empty
                // attachments falls through to the text preview.
                if (info.attachments != null && info.attachments.attachments != null
                        && info.attachments.attachments.size() > 0) {
                    // Both preview views get their visibility set in each branch, because the
                    // holder may come from a row of the other kind.
                    holder.originalTextView.setVisibility(View.GONE);
                    holder.originalImage.setVisibility(View.VISIBLE);
                    // Only the first attachment is shown; its url is turned into a thumbnail path
                    // with type 1 before loading.
                    String path = MediaFileHelper.getThumbPathWithType(info.attachments.attachments.get(0).url, 1);
                    photoLoader.loadPhoto(holder.originalImage, path);
                } else {
                    holder.originalTextView.setVisibility(View.VISIBLE);
                    holder.originalImage.setVisibility(View.GONE);
                    String name = "";
                    // Type 3 takes the first non-empty of the shared article's title, content and
                    // comment, type 4 of the shared link's description, comment and url. Other types
                    // take the post text. If all three are empty, name stays empty and the snippet
                    // is cleared.
                    if (info.type == 3) {
                        if (info.shareInfo == null) {
                            name = "";
                        } else if (!TextUtils.isEmpty(info.shareInfo.title)) {
                            name = info.shareInfo.title;
                        } else if (!TextUtils.isEmpty(info.shareInfo.content)) {
                            name = info.shareInfo.content;
                        } else if (!TextUtils.isEmpty(info.shareInfo.comment)) {
                            name = info.shareInfo.comment;
                        }
                    } else if (info.type == 4) {
                        if (info.webInfo == null) {
                            name = "";
                        } else if (!TextUtils.isEmpty(info.webInfo.description)) {
                            name = info.webInfo.description;
                        } else if (!TextUtils.isEmpty(info.webInfo.comment)) {
                            name = info.webInfo.comment;
                        } else if (!TextUtils.isEmpty(info.webInfo.url)) {
                            name = info.webInfo.url;
                        }
                    } else {
                        // For other types name may be null, in which case setText below is skipped
                        // and the view keeps its previous text.
                        name = info.content;
                    }
                    if (name != null) {
                        int len = name.length();
                        // Keeps at most 20 characters: a 35-character title is cut to its first
                        // 20, and an 8-character one is kept whole.
                        String desc = name.substring(0, (len > 20) ? 20: len);
                        // formatMessageSmall is applied to the cut text, not to the full one.
                        holder.originalTextView.setText(MsgInputEditText.formatMessageSmall(desc));
                    }
                }
            } else {
                // With no post, neither preview view is shown.
                holder.originalTextView.setVisibility(View.GONE);
                holder.originalImage.setVisibility(View.GONE);
            }
            
            // Types 2 and 6 show the referenced text, but only when comment is non-null. Type 7
            // shows the like string. Any other type leaves msgView empty.
            holder.msgView.setText("");
            switch (item.type) {
                case 2:
                case 6: {
                    if (item.comment != null) {
                        holder.msgView.setText(MsgInputEditText.formatMessageSmall(item.comment.content));
                    }
                    break;
                }
                case 7: {
                    // getText keeps any styling defined in the string resource.
                    holder.msgView.setText(context.getResources().getText(R.string.sns_msg_like));
                    break;
                }
                default:
                    break;
            }
        }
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
        MsgItemHolder holder;
        if (convertView == null) {
            // With a null root, layout attributes on the inflated root are not applied at
            // inflation time.
            convertView = inflater.inflate(R.layout.layout_sns_msg_item, null);
            holder = new MsgItemHolder(this);
            
            holder.avatar = (ImageView) convertView.findViewById(R.id.imageview_avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.msgView = (TextView) convertView.findViewById(R.id.textview_msg);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
            holder.originalTextView = (TextView) convertView.findViewById(R.id.textview_original);
            holder.originalImage = (ImageView) convertView.findViewById(R.id.imageview_original);
            // The tag lets a recycled row skip the six findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (MsgItemHolder) convertView.getTag();
        }
        
        bindView(position, holder);
        return convertView;
    }

}
