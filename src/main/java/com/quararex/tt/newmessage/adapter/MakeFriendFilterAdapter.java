/*
 * Feeds a flat list in which friendList entries come first and contacts follow. Position p maps to
 * friendList[p] while p is below friendCount(), and to contacts[p - friendCount()] after that.
 * Entries are ChatMessage contacts or GroupData groups. getView recycles rows through a
 * BlacklistItemHolder tag, and bindItemView fills them and attaches click, photo and long-press
 * listeners; these call back into openItem, which opens a friend card or a group chat.
 * setPhotoLoader has to be called before any contact row is bound, because bindItemView calls the
 * loader without a null check.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.friend.list.BlacklistItemHolder;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MakeFriendFilterAdapter extends BaseAdapter {
    private String tag = "TTMakeFriendFilterAdapter";
    Context context= null;
    private Handler handler = null;
    private List contacts = null;
    private LayoutInflater inflater = null;
    /**
     * Passed to FriendCardDialogActivity.start by openItem; setCardMode can change it after
     * construction.
     */
    private boolean cardMode;
    private boolean showEmpty;
    private FriendPicLoader photoLoader;
    private List friendList = null;
    private List extraList;

    public MakeFriendFilterAdapter(Context aContext, List cList, List friendList, boolean isCardMode){
        context = aContext;
        contacts = cList;
        this.friendList = friendList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cardMode = isCardMode;
        showEmpty = false;
    }

    /**
     * Friends plus contacts, with a null list counting as zero; for example, 2 friends and 3
     * contacts give 5.
     */
    @Override
    public int getCount() {
       return friendCount() + contactCount();
    }

    /**
     * With 2 friends, position 3 returns contacts.get(1). Positions at or beyond the total return
     * null.
     */
    @Override
    public Object getItem(int position) {
        Object res = null;
        if (position < friendCount()){
            res = friendList.get(position);
        } else if (position < friendCount() + contactCount()){
            res = contacts.get(position - friendCount());
        }
        return res;
    }

    /**
     * The position is also the id, so ids change whenever the lists change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlacklistItemHolder holder;

        if (convertView == null) {
            // Inflate a new view if one isn't being recycled
            convertView = inflater.inflate(R.layout.makefriend_list_item, null);
            // The holder keeps every view bindItemView uses, so binding a recycled row needs no
            // further lookups.
            holder = new BlacklistItemHolder();
            holder.wifiView = (ImageView) convertView.findViewById(R.id.imageview_wifi);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.nameView =  (TextView)convertView.findViewById(R.id.textview_nickname);
            holder.idView = (TextView) convertView.findViewById(R.id.textview_id);
            holder.signatureView = (TextView)convertView.findViewById(R.id.textview_signature);
            holder.layoutBorder = (RelativeLayout)convertView.findViewById(R.id.layout_border);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_title);
            holder.titleText = (TextView) convertView.findViewById(R.id.textview_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_msg_delete);
            convertView.setTag(holder);
        } else {
            // View recycled, reuse it
            holder = (BlacklistItemHolder) convertView.getTag();
        }

        bindItemView(holder, position);
        return convertView;
    }
    /**
     * Sizes are applied first. A null item or one of an unknown type returns early and leaves the
     * recycled row's earlier content and listeners in place.
     */
    private void bindItemView(BlacklistItemHolder holder, int position){
        holder.layoutBorder.setMinimumHeight((int) ListStyles.getListItemHeight());
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.signatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

        Object o = getItem(position);
        if (o == null){
            return ;
        }

        String displayName = "";
        String remark = "";
        long friendId = 0;
        ChatMessage c = null;
        GroupData g = null;

        // A ChatMessage supplies the contact id, name and remark. A GroupData supplies the group
        // id and its name, and uses the id as text when the name is empty.
        if (o instanceof ChatMessage)
        {
            c = (ChatMessage)o;
            friendId = c.localId;
            displayName = c.displayName;
            remark = c.remark;
        }
        else if(o instanceof GroupData)
        {
            g = (GroupData)o;
            friendId = g.getGroupId();
            if(!TextUtils.isEmpty(g.getName())){
                displayName = g.getName();
            }else{
                displayName = String.valueOf(g.getGroupId()); 
            }
        }else{
            return;
        }

        if (c != null) //联系人
        {
            // Only user types 1, 3 and 16 are shown. Any other type hides the row and returns
            // before the click listeners are attached.
            int tp = UserInfoInterface.getUserType(friendId);
            if (tp == 1 || tp == 3 || tp == 16){
                holder.layoutBorder.setVisibility(View.VISIBLE);
                holder.signatureView.setText(remark);
                holder.checkBox.setVisibility(View.GONE);
                String nickname = ChatTextFormatter.formatNickname(friendId);
                holder.nameView.setText(nickname);
                photoLoader.display(holder.photoView, friendId);
                // An online contact shows the wifi icon when its send type is 1 and the 3g icon
                // otherwise; an offline contact shows the no-state image.
                if (c.getOnlineState() == 1)
                {
                    if (c.getSendType() == 1){
                        holder.wifiView.setImageResource(R.drawable.ic_lst_wifi);
                    } else {
                        holder.wifiView.setImageResource(R.drawable.ic_lst_3g);
                    }
                }
                else
                {
                    holder.wifiView.setImageResource(R.drawable.pic_state_none);
                }

                    // The entry whose id equals MessageInterface.getSelfImid() gets the
                    // own-name string when its display name is empty. It gets the default photo
                    // when no middle picture exists for it. The name is set after formatNickname,
                    // so it replaces it.
                    if (friendId == MessageInterface.getSelfImid())
                    {
                        if (TextUtils.isEmpty(displayName))
                            holder.nameView.setText(R.string.contactscard_myself_name);

                        if (!PicPathUtil.hasMiddlePic(MessageInterface.getSelfImid()))
                            holder.photoView.setImageResource(R.drawable.default_photo_icon_selector);
                    }
                    // Id 10000 always gets the fixed app image. Its name and signature fall back
                    // to the assistant strings only when its own values are empty.
                    if (friendId == 10000L)
                    {
                        holder.photoView.setImageResource(R.drawable.tt_image);
                        if (TextUtils.isEmpty(displayName))
                            holder.nameView.setText(R.string.contact_assistant_call);
                        if (TextUtils.isEmpty(remark))
                            holder.signatureView.setText(R.string.contact_assistant_sign);
                    }

                    // The long press opens the context menu except for the own id and id 10000;
                    // ContactItemLongClickListener makes that check.
                    holder.layoutBorder.setOnLongClickListener(new ContactItemLongClickListener(this, friendId));
            } else {
                holder.layoutBorder.setVisibility(View.GONE);
                return;
            }
        }
        else if(g != null)
        {
            // A group row is shown only while its id still appears in
            // GroupDataProvider.getAllGroups(). The loop walks a new ArrayList built from that
            // result and stops at the first match.
            boolean ok = false;
            List<GroupData> list = new ArrayList<GroupData>(GroupDataProvider.getAllGroups());
            for (Iterator<GroupData> it = list.iterator();it.hasNext();)
            {
                GroupData item = it.next();
                if(item != null){
                    long gId = item.getGroupId();
                    if(gId == friendId){
                        ok = true;
                        break;
                    }
                }
            }

            if(!ok){
                holder.layoutBorder.setVisibility(View.GONE);
                return;
            }


            holder.layoutBorder.setVisibility(View.VISIBLE);

            // remark is still "" for groups, so this clears any signature left from a recycled
            // contact row.
            holder.signatureView.setText(remark);
            holder.checkBox.setVisibility(View.GONE);
            holder.nameView.setText(displayName);
            holder.wifiView.setImageResource(R.drawable.pic_state_none);

            AvatarHelper.displayAvatar(holder.photoView, g.getGroupId());
            holder.layoutBorder.setOnLongClickListener(new GroupDeleteLongClickListener(this, friendId));
        }
        // Row clicks and photo clicks both pass the position to openItem, which looks the item up
        // again when the click happens.
        holder.layoutBorder.setOnClickListener(new ContactItemClickListener(this, position));
        holder.photoView.setOnClickListener(new ContactAvatarClickListener(this, position));
    }

    /**
     * Looks up the position at call time, so if the lists changed after binding, it opens whatever
     * now sits at that index. Contacts open the friend card with cardMode and source value 10;
     * groups start a chat with type value 1 and the group id.
     */
    protected void openItem(int index)
    {
        Object o = getItem(index);
        if (o == null){
            return ;
        }
        if (o instanceof ChatMessage)
        {
            ChatMessage c = (ChatMessage)o;
            FriendCardDialogActivity.start(context, cardMode, c.localId, ChatTextFormatter.formatNickname(c.localId), 10);
        }
        else if(o instanceof GroupData)
        {
            GroupData g = (GroupData)o;
            ChatListActivity.startChatting(context, 1, g.getGroupId());
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPhotoLoader(FriendPicLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    /**
     * Clears the old list before replacing it. Passing the same list that is already set therefore
     * empties it; for example, setContacts(current) leaves current with no elements. Any other
     * holder of the old list also sees it emptied.
     */
    public void setContacts(List contactList) {
        if (contacts != null){
            contacts.clear();
        }
        this.contacts = contactList;
    }

    public void setCardMode(boolean mode) {
        this.cardMode = mode;
    }

    /**
     * Follows the same clearing rule as setContacts: the previous friend list is emptied before
     * the new one is stored.
     */
    public void setFriendList(List contactlist) {
        if (friendList != null){
            friendList.clear();
        }
        friendList = contactlist;
    }

    public void setShowEmpty(boolean show) {
        showEmpty = show;
    }

    public void setExtraList(List contactlist) {
        extraList = contactlist;
    }

    /**
     * These null-safe sizes are what getCount, getItem and the position mapping rely on.
     */
    private int contactCount(){
        return contacts != null ? contacts.size() : 0;
    }
    private int friendCount(){
        return friendList != null ? friendList.size() : 0;
    }
}
