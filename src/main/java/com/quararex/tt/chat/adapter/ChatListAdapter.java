/*
 * Adapts ChatMessageRecord items to chatlist_item rows for the conversation list. Each getView
 * reuses or inflates a row with its ChatItemViewHolder, then binds it in one of two ways. A record
 * with send flag 1 becomes a summary row built from hiCount and ChatInfoInvoke.isNewHiSaved; any
 * other record gets avatar, header and state from its own fields. Every row then gets a click
 * listener on the delete view, plus click and long-click listeners on the main layout.
 * setAvatarLoader must be called before rows are bound, since the loader is used without a null
 * check.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;

public class ChatListAdapter extends BaseAdapter
{
    protected List items;
    protected Context context;
    protected LayoutInflater inflater;

    ChatItemActionListener actionListener = null;

    protected FriendPicLoader avatarLoader;

    /**
     * Count shown in the summary row; it is read only when that row is bound.
     */
    private int hiCount;

    public ChatListAdapter(Context context, ChatItemActionListener listener)
    {
        super();
        this.context = context;
        this.actionListener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    public void setHiCount(int num)
    {
        this.hiCount = num;
    }

    public void setAvatarLoader(FriendPicLoader pic)
    {
        this.avatarLoader = pic;
    }

    public void setItems(List items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null instead of throwing for a null list or a position at or past the end.
        if (items != null && position < items.size())
        {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ChatItemViewHolder holder = null;

        if (view == null)
        {
            view = inflater.inflate(R.layout.chatlist_item, parent, false);

            holder = new ChatItemViewHolder(this);

            holder.frameLayout = (LinearLayout) view
                    .findViewById(R.id.layout_frame);
            holder.mainLayout = (RelativeLayout) view
                    .findViewById(R.id.layout_main);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.nameView = (TextView) view.findViewById(R.id.textview_name);
            holder.dateView = (TextView) view.findViewById(R.id.textview_date);
            holder.unameView = (TextView) view
                    .findViewById(R.id.textview_uname);
            holder.stateView = (TextView) view
                    .findViewById(R.id.textview_state);
            holder.contentView = (TextView) view
                    .findViewById(R.id.textview_content);
            holder.unreadView = (TextView) view
                    .findViewById(R.id.textview_unread);
            holder.rightDeleteView = (TextView) view
                    .findViewById(R.id.textview_right_delete);

            view.setTag(holder);
        }

        // The inflate branch and the recycle branch both read the holder back from the tag here.
        holder = (ChatItemViewHolder) view.getTag();

        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        // No position check here; this relies on the list asking only for positions below
        // getCount.
        ChatMessageRecord item = (ChatMessageRecord) items.get(position);
        
        // Send flag 1 marks the summary row: its icon, title and text come from resources and
        // hiCount, and only the send time comes from the record.
        if (item.getSendFlag() == 1)
        {
            bindHiItem(item, holder);
        }
        else
        {   
            bindAvatar(item, holder);
            bindHeader(item, holder);
            bindState(item, holder);
        }

        bindListeners(item, holder);
        return view;
    }

    private void bindHiItem(ChatMessageRecord msg, ChatItemViewHolder holder)
    {
        // The background is set on every bind because bindHeader may have given this recycled row
        // the top-item background.
        holder.frameLayout.setBackgroundResource(R.drawable.list_item_bg_selector);

        // The fixed icon is set first, and cancelView then drops any avatar load still pending for
        // this recycled ImageView, so a load started for an earlier record does not replace it.
        holder.avatar.setImageResource(R.drawable.ttmsg_sayhi_icon);
        avatarLoader.cancelView(holder.avatar);
        
        holder.nameView.setText(context.getString(R.string.msg_hi_title));
        // Clears any badge icon that bindHeader set on this recycled name view.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        
        holder.dateView.setText(TimeFormatter.format(context, msg.getSendTime(), false));
        
        holder.unameView.setVisibility(View.GONE);

        holder.stateView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);

        // With hiCount 3, for example, the ttmsg_hi_count format string receives 3 as its
        // argument.
        holder.contentView.setText(String.format(
                context.getString(R.string.ttmsg_hi_count), hiCount));

        boolean newhi = ChatInfoInvoke.isNewHiSaved();

        if (newhi)
        {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(R.string.ttmsg_hi_msg_new);
        }
        else
        {
            holder.unreadView.setVisibility(View.INVISIBLE);
        }
        
    }

    private void bindAvatar(ChatMessageRecord msg, ChatItemViewHolder holder)
    {
        long id = msg.getFromId();
        // Types other than 0 and 1 get the default contact icon, and any pending load for the view
        // is cancelled.
        if (msg.getMsgType() == 0)
        {
            // 私聊
            avatarLoader.display(holder.avatar, id);
        }
        else if (msg.getMsgType() == 1)
        {
            // 群聊
            AvatarHelper.displayAvatar(holder.avatar, id);
        }
        else
        {
            holder.avatar.setImageResource(R.drawable.default_contact_icon);
            avatarLoader.cancelView(holder.avatar);
        }
    }

    private void bindHeader(ChatMessageRecord msg, ChatItemViewHolder holder)
    {
        long id = msg.getFromId();
        // Stays null for message types other than 0 and 1 and is passed to setText as is.
        String name = null;
       

        if (msg.getMsgType() == 0)
        {
            name = ChatTextFormatter.getUserName(id);
        }
        
        else if (msg.getMsgType() == 1)
        {
            name = ChatTextFormatter.getGroupName(id);
        }
        
        // Next comes the left badge: id 10000 gets ic_tt_v, an id whose UserInfoInterface entry
        // reports isPending gets ic_public_cert, and the rest get none, which also clears a badge
        // left by a recycled row; the same id is checked for every message type.
        holder.nameView.setText(name);

        //show icons
        if (id == 10000)
        {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tt_v, 0, 0, 0);
        }
        else if (UserInfoInterface.getUserInfo(id).isPending())
        {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_public_cert, 0, 0, 0);
        }
        else
        {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        holder.dateView.setText(TimeFormatter.format(context, msg.getSendTime(), false));

        // Version 0 uses the plain background and any other version the top-item background; this
        // runs on every bind, so recycled rows switch back.
        if (msg.getVersion() == 0)
        {
            holder.frameLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
        }
        else
        {
            holder.frameLayout.setBackgroundResource(R.drawable.list_topitem_bg_selector);
        }
    }

    private void bindState(ChatMessageRecord msg, ChatItemViewHolder holder)
    {
        // Holds getTimestamp(); the group branch below compares it with
        // MessageInterface.getSelfImid() and passes it to getUserName.
        long msgLastModified = msg.getTimestamp();
        short msgType = msg.getSubType();
        String draftText = msg.getExtra();

        int state = msg.getReadFlag();

        // The session id field carries the unread count here, as in ChatHiListAdapter: 150 shows
        // "99+", and 0 hides the badge but keeps its space.
        long count = msg.getSessionId();

        if (count > 0)
        {
            holder.unreadView.setVisibility(View.VISIBLE);
            
            if (count > 99)
                holder.unreadView.setText("99+");
            else
                holder.unreadView.setText(count + "");
        }
        else
        {
            holder.unreadView.setVisibility(View.INVISIBLE);
        }

        // Subtype 0 hides the sender prefix, state and summary; 511 is the draft case; every other
        // subtype goes through the read flag.
        if (msgType == 0)
        {
            holder.unameView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        }
        
        else if (msgType == 511)
        {
            holder.unameView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(draftText))
            {
                holder.stateView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }
            
            else
            {
                holder.stateView.setVisibility(View.VISIBLE);
                
                holder.stateView.setTextColor(context.getResources()
                        .getColor(R.color.text_color_chatstate));
                holder.stateView.setText(R.string.new_msg_state_draft);
                holder.contentView.setVisibility(View.VISIBLE);
                // Draft text goes straight to formatText, without buildSummary.
                holder.contentView.setText(ChatTextFormatter.formatText(draftText));
            }
        }
        
        else
        {
            // Read flag 8 shows only the msg_refuse_info text and returns early, skipping the
            // summary built at the end.
            if (state == 8)
            {
                holder.unameView.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(R.string.msg_refuse_info);
                return;
            }

            // Flags 0 to 2 show the sending label and 3 a red failure label; in both cases the
            // sender prefix is hidden.
            switch (state)
            {
                case 0:
                case 1:
                case 2:
                {
                    holder.unameView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    
                    holder.stateView.setTextColor(context.getResources()
                            .getColor(R.color.text_color_chatstate));
                    holder.stateView.setText(R.string.new_msg_state_sending);
                }
                    break;

                case 3:
                {
                    holder.unameView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    
                    holder.stateView.setTextColor(Color.RED);
                    holder.stateView.setText(R.string.new_msg_state_fail);
                }
                    break;

                default:
                {
                    // Only type 1 rows can get a "Name: " prefix, and only when the id in the
                    // timestamp field differs from the own id and isSpecialState accepts the
                    // subtype; every other path hides the prefix.
                    if (msg.getMsgType() == 1)
                    {
                        holder.stateView.setVisibility(View.GONE);
                        
                        if (MessageInterface.getSelfImid() != msgLastModified)
                        {
                            if (ChatTextFormatter.isSpecialState(msgType))
                            {
                                holder.unameView.setVisibility(View.VISIBLE);
                                holder.unameView.setText(ChatTextFormatter.getUserName(msgLastModified) + ": ");
                            }
                            else
                            {
                                holder.unameView.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            holder.unameView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.unameView.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.GONE);
                    }
                }
                    break;
            }

            // Each path that reaches this point shows the summary built from the whole record.
            String text = ChatTextFormatter.buildSummary(msg);
            
            holder.contentView.setVisibility(View.VISIBLE);            
            holder.contentView.setText(ChatTextFormatter.formatText(text));
        }
    }

    private void bindListeners(ChatMessageRecord info, ChatItemViewHolder holder) {
    	// Listeners are recreated per bind so each one holds the record now at this position.
    	holder.rightDeleteView.setOnClickListener(new ChatItemClickListener(this, info));
    	holder.mainLayout.setOnClickListener(new ChatItemContentClickListener(this, info));
    	holder.mainLayout.setOnLongClickListener(new ChatItemLongClickListener(this));
    }
}
