/*
 * Feeds an expandable friend list. setData supplies section names plus a map from each name to its
 * list of ContactItem rows, and the group and child methods index into these by position.
 * getChildView inflates or reuses a row, then bindChildView sets its avatar, status icon, button
 * panel, background and name, and bindChildListeners attaches new listeners for it. The row
 * listeners call back into this adapter through its context, listener and clearUnreadMark. Both
 * setData and setUiCallback must be called before rows are shown, since binding reads groupNames,
 * childMap and uiCallback.
 */
package com.quararex.tt.mainfriend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.MuLoginStatusModule;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Map;

public class MainFriendAdapter extends BaseExpandableListAdapter
{

    /**
     * Every name in groupNames needs an entry here, since the child lookups call methods on the
     * list this map returns.
     */
    protected Map childMap;
    protected Context context;
    /**
     * Package-private so the delete and black click listeners can read it at click time. It may be
     * null.
     */
    FriendActionListener listener;
    protected List groupNames;
    protected LayoutInflater inflater;
    /**
     * Pixel width of the right panel that holds the delete and black buttons, read once from
     * R.dimen.two_swipe_width.
     */
    protected int swipeWidth;
    protected FriendPicLoader uiCallback;

    public MainFriendAdapter(Context context1, FriendActionListener friendactionlistener)
    {
        listener = null;
        context = context1;
        listener = friendactionlistener;
        inflater = LayoutInflater.from(context);
        swipeWidth = context.getResources().getDimensionPixelSize(R.dimen.two_swipe_width);
    }

    /**
     * Listeners are created on every bind so that a recycled row acts on its current item. The
     * delete and black handlers get only the ChatMessage. The row handlers also get the
     * ContactItem so they can clear its mark.
     */
    private void bindChildListeners(FriendViewHolder friendviewholder, ContactItem contactitem)
    {
        ChatMessage chatmessage = contactitem.contact;
        friendviewholder.deleteView.setOnClickListener(new FriendDeleteClickListener(this, chatmessage));
        friendviewholder.blackView.setOnClickListener(new FriendBlackClickListener(this, chatmessage));
        friendviewholder.contentLayout.setOnClickListener(new FriendItemClickListener(this, contactitem, chatmessage));
        friendviewholder.contentLayout.setOnLongClickListener(new FriendItemLongClickListener(this, contactitem, chatmessage));
    }

    /**
     * Works only while the item's flag is set, so repeated calls do nothing. It removes the last
     * friend from FriendListLoader and sends DataCenter code 77. It then clears the flag both in
     * memory and through UserInfoInterface, and redraws so the row loses its highlight color.
     */
    void clearUnreadMark(ContactItem contactitem)
    {
        if(contactitem.flagState != null && contactitem.flagState.enabled)
        {
            FriendListLoader.removeLastFriend();
            DataCenter.notifyDataChange(77, 0, null);
            contactitem.flagState.enabled = false;
            UserInfoInterface.setUserFlag(contactitem.contact.localId, false);
            notifyDataSetChanged();
        }
    }

    private void bindChildView(FriendViewHolder friendviewholder, ContactItem contactitem)
    {
        ChatMessage chatmessage = contactitem.contact;
        // Reset on every bind so that a recycled row starts at MATCH_PARENT width and
        // WRAP_CONTENT height.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        friendviewholder.contentLayout.setLayoutParams(layoutparams);
        uiCallback.display(friendviewholder.avatar, chatmessage.localId);
        // Each branch below sets all three values. When picking the icon, onPc takes precedence
        // over the online state.
        boolean onPc;
        byte netType;
        int onlineState;
        // This row takes its state from local status, not from the message: online only when
        // isFriLoggedIn. Network type 3 maps to netType 1, which selects the Wi-Fi icon, and the PC
        // icon shows when MuLoginStatusModule reports a login.
        if(chatmessage.localId == MessageInterface.getSelfImid())
        {
            if(MessageInterface.isFriLoggedIn())
            {
                onPc = MuLoginStatusModule.getInstance().isLoggedIn();
                if(NetWorkUtil.getNetWorkAliveType() == 3)
                {
                    netType = 1;
                    onlineState = 1;
                } else
                {
                    netType = 0;
                    onlineState = 1;
                }
            } else
            {
                netType = 0;
                onlineState = 2;
                onPc = false;
            }
        } else
        if(chatmessage.getAppType() == 5)
        {
            onPc = true;
            netType = 0;
            onlineState = 0;
        } else
        {
            netType = chatmessage.getSendType();
            onlineState = chatmessage.getOnlineState();
            onPc = false;
        }
        // Example: the own row, logged in, network type 3 and no PC login gives onPc false,
        // onlineState 1 and netType 1, so friend_state_wifi shows. The same row logged out gives
        // onlineState 2, so pic_state_none shows.
        if(onPc)
            friendviewholder.wifiIcon.setImageResource(R.drawable.friend_state_pc);
        else
        if(onlineState == 1)
        {
            if(netType == 1)
                friendviewholder.wifiIcon.setImageResource(R.drawable.friend_state_wifi);
            else
                friendviewholder.wifiIcon.setImageResource(R.drawable.friend_state_3g);
        } else
        {
            friendviewholder.wifiIcon.setImageResource(R.drawable.pic_state_none);
        }
        // The matched row and localId 10000 get no delete or black button and a zero-width right
        // panel.
        if(chatmessage.localId != MessageInterface.getSelfImid() && chatmessage.localId != 10000L)
        {
            friendviewholder.deleteView.setVisibility(View.VISIBLE);
            friendviewholder.blackView.setVisibility(View.VISIBLE);
            // The panel gets swipeWidth pixels to hold the two buttons.
            LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(swipeWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            friendviewholder.rightPanel.setLayoutParams(layoutparams1);
        } else
        {
            friendviewholder.deleteView.setVisibility(View.GONE);
            friendviewholder.blackView.setVisibility(View.GONE);
            // Zero width takes away the panel's space as well as hiding its buttons.
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            friendviewholder.rightPanel.setLayoutParams(layoutparams2);
        }
        // A flagged item gets a plain highlight color. Otherwise the selector background is set
        // again, which a recycled row needs after it has shown a flagged item.
        if(contactitem.flagState != null && contactitem.flagState.enabled)
            friendviewholder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.common_list_bg_new));
        else
            friendviewholder.contentLayout.setBackgroundResource(R.drawable.main_list_item_bg_selector);
        // For localId 10000, the string resource is shown only when displayName is empty. Every
        // other case shows contactName.
        String contactName = ChatTextFormatter.getContactName(chatmessage.localId);
        if(chatmessage.localId == 10000L)
            if(TextUtils.isEmpty(chatmessage.displayName))
                friendviewholder.nicknameView.setText(R.string.contact_assistant_call);
            else
                friendviewholder.nicknameView.setText(contactName);
        else
            friendviewholder.nicknameView.setText(contactName);
        // The left drawable is cleared for other ids because a recycled row may still carry
        // ic_tt_v.
        if(chatmessage.localId == 10000L)
            friendviewholder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tt_v, 0, 0, 0);
        else
            friendviewholder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public Object getChild(int i, int j)
    {
        // Returns the ContactItem at child position j of section i.
        return ((List)childMap.get(groupNames.get(i))).get(j);
    }

    public long getChildId(int i, int j)
    {
        // Child ids are positions within a section, and since hasStableIds is false they are not
        // kept across data changes.
        return (long)j;
    }

    public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        FriendViewHolder friendviewholder;
        // A null convertView means a new row: inflate it and cache every child view in a tag.
        // Otherwise the cached holder is reused.
        if(view == null)
        {
            view = inflater.inflate(R.layout.layout_main_friend_child_item, viewgroup, false);
            friendviewholder = new FriendViewHolder(this);
            friendviewholder.contentLayout = (RelativeLayout)view.findViewById(R.id.layout_border);
            friendviewholder.avatar = (ImageView)view.findViewById(R.id.imageview_photo);
            friendviewholder.wifiIcon = (ImageView)view.findViewById(R.id.imageview_wifi);
            friendviewholder.nicknameView = (TextView)view.findViewById(R.id.textview_nickname);
            friendviewholder.divider = view.findViewById(R.id.view_divider);
            friendviewholder.rightPanel = (RelativeLayout)view.findViewById(R.id.item_right);
            friendviewholder.deleteView = (TextView)view.findViewById(R.id.item_right_delete);
            friendviewholder.blackView = (TextView)view.findViewById(R.id.item_right_black);
            view.setTag(friendviewholder);
        } else
        {
            friendviewholder = (FriendViewHolder)view.getTag();
        }
        ContactItem contactitem = (ContactItem)((List)childMap.get(groupNames.get(i))).get(j);
        // The text size is set on every bind from ListStyles, so reused rows pick up the current
        // adjusted size.
        friendviewholder.nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.mainfriend_list_left_title_textsize));
        // flag is the isLastChild argument, so the last row of each section hides its divider.
        if(flag)
            friendviewholder.divider.setVisibility(View.GONE);
        else
            friendviewholder.divider.setVisibility(View.VISIBLE);
        bindChildView(friendviewholder, contactitem);
        // Both bind steps run on every call because the holder's views may still show a previous
        // item.
        bindChildListeners(friendviewholder, contactitem);
        return view;
    }

    public int getChildrenCount(int i)
    {
        return ((List)childMap.get(groupNames.get(i))).size();
    }

    public Object getGroup(int i)
    {
        return groupNames.get(i);
    }

    public int getGroupCount()
    {
        return groupNames.size();
    }

    public long getGroupId(int i)
    {
        return (long)i;
    }

    public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        GroupTitleHolder groupholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.layout_main_friend_group_item, viewgroup, false);
            groupholder = new GroupTitleHolder(this);
            groupholder.title = (TextView)view.findViewById(R.id.tv_group);
            view.setTag(groupholder);
        } else
        {
            groupholder = (GroupTitleHolder)view.getTag();
        }
        // The cast requires groupNames to hold CharSequence values such as strings.
        groupholder.title.setText((CharSequence)groupNames.get(i));
        return view;
    }

    public boolean hasStableIds()
    {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    public boolean isChildSelectable(int i, int j)
    {
        return true;
    }

    public void setData(List list, Map map)
    {
        // Both references are stored as given, and notifyDataSetChanged is not called here.
        groupNames = list;
        childMap = map;
    }

    public void setUiCallback(FriendPicLoader friendpicloader)
    {
        // bindChildView uses this loader to draw each avatar by localId. It must be set before the
        // first child row is bound.
        uiCallback = friendpicloader;
    }
}
