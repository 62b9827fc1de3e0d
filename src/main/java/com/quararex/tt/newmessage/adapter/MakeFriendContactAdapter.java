/*
 * Feeds an expandable list of people to add. Group position 0 holds the public-account list, and
 * each later position p shows groupList entry p-1, with that entry's items as its children.
 * getChild, getChildrenCount and getGroup all apply this offset of one, and they return null or 0
 * when a list, an entry or an index is missing. getGroupView and getChildView reuse recycled rows
 * through holder tags and pass them to bindGroupRow or bindChildRow, which reset visibility and
 * listeners on every bind. The listeners created while binding keep a reference back to this
 * adapter for its context and handler, and header clicks post expansion messages to that handler.
 */
package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.account.ConversationBuilder;
import com.quararex.tt.newmessage.account.GroupedItems;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.SystemUtils;

import java.util.HashSet;
import java.util.List;

public class MakeFriendContactAdapter extends BaseExpandableListAdapter {
    private String tag = "TTMakeFriendContactAdapter";
    Context context= null;
    Handler handler = null;
    /**
     * Each element is cast to GroupedItems, and entry i is shown at group position i+1. A null
     * list is treated as having no grouped entries.
     */
    List groupList = null;
    private LayoutInflater inflater = null;
    /**
     * Ids of rows to hide. A long id is boxed to Long before contains is called, so only Long
     * elements can match it.
     */
    private HashSet excludedIds = null;
    /**
     * Children of group 0; each element is cast to ChatMessage when it is bound.
     */
    private List publicContacts = null;
    private FriendPicLoader photoLoader;

    public MakeFriendContactAdapter(Context aContext, HashSet excludeIds, FriendPicLoader photoLoader, Handler handler, List groupList, List publicContacts){
        context = aContext;
        this.excludedIds = excludeIds;
        this.photoLoader = photoLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.groupList = groupList;
        this.publicContacts = publicContacts;
    }

    /**
     * Group 0 reads publicContacts directly, and any other group reads the items of groupList
     * entry groupPosition-1, so getChild(1, 0) returns the first item of the first GroupedItems.
     * Null lists and out-of-range indexes give null instead of throwing.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object res = null;
        if (groupPosition == 0){//public
            if (publicContacts != null){
                if (publicContacts.size() > childPosition){
                    res = publicContacts.get(childPosition);
                }
            }
        } else {
            if (groupList != null){
                if (groupList.size() > groupPosition - 1){
                    GroupedItems temp = (GroupedItems)groupList.get(groupPosition - 1);
                    if (temp != null){
                        if (temp.items != null){
                            if (temp.items.size() > childPosition){
                                res = temp.items.get(childPosition);
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Ids are child positions, so the same id repeats across groups; this fits hasStableIds
     * returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ContactChildViewHolder holder;

        // New rows cache their child views in a ContactChildViewHolder tag. A recycled row still shows
        // the previous contact, so bindChildRow must reset everything it depends on.
        if (convertView == null) {
            // Inflate a new view if one isn't being recycled
            convertView = inflater.inflate(R.layout.makefriend_contact_item_child, null);
            // The holder is stored as the view's tag so the recycle branch can cast it back; every
            // convertView passed in must therefore come from this method.
            holder = new ContactChildViewHolder(this);
            holder.userLayout = (RelativeLayout) convertView.findViewById(R.id.layout_user);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
            holder.numView = (TextView) convertView.findViewById(R.id.textview_num);
            holder.inviteButton = (Button) convertView.findViewById(R.id.btn_invite_friend);
            holder.addButton = (ImageButton) convertView.findViewById(R.id.btn_add_friend);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
            convertView.setTag(holder);
        } else {
            // View recycled, reuse it
            holder = (ContactChildViewHolder) convertView.getTag();
        }

        bindChildRow(groupPosition, childPosition, holder);
        return convertView;
    }

    /**
     * Uses the same lookup as getChild: the public count for group 0, otherwise the item count of
     * groupList entry groupPosition-1, and 0 whenever a list or entry is missing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int res = 0;
        if (groupPosition == 0){//public
            if (publicContacts != null){
                if (publicContacts.size() == 0){
                    res = 0;
                } else {
                    res = publicContacts.size();
                }
            }
        } else {
            if (groupList != null){
                if (groupList.size() > groupPosition - 1){
                    GroupedItems temp = (GroupedItems)groupList.get(groupPosition - 1);
                    if (temp != null){
                        if (temp.items != null){
                            if (temp.items.size() > 0){
                                res = temp.items.size();
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Group 0 returns the fixed string "0". Other groups return their GroupedItems title, or null
     * when the entry or title is absent.
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object res = null;
        if (groupPosition == 0){//public
            res = "0";
        } else {
            if (groupList != null){
                if (groupList.size() > groupPosition - 1){
                    GroupedItems temp = (GroupedItems)groupList.get(groupPosition - 1);
                    if (temp != null){
                        if (temp.title != null){
                            res = temp.title;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * One more than groupList's size, because position 0 is reserved for public accounts. With
     * groupList null the count is 1, so group 0 is always present; for example, three grouped
     * entries give 4.
     */
    @Override
    public int getGroupCount() {
        int res = 0;
        if (groupList == null){
            res = 1;
        } else {
            res = groupList.size() + 1;
        }
        return res;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ContactGroupViewHolder holder;

        // A header row is inflated and its views are looked up only when nothing is recycled; a
        // recycled header reuses its tagged ContactGroupViewHolder.
        if (convertView == null) {
            // Inflate a new view if one isn't being recycled
            convertView = inflater.inflate(R.layout.makefriend_contact_item_group, null);
            holder = new ContactGroupViewHolder(this);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.layout_title_top);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_title);
            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.layout_add_tips);
            holder.topTitleView = (TextView) convertView.findViewById(R.id.textview_title_top);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.closeTipsButton = (ImageButton) convertView.findViewById(R.id.btn_close_tips);
            convertView.setTag(holder);
        } else {
            // View recycled, reuse it
            holder = (ContactGroupViewHolder) convertView.getTag();
        }

        // A recycled header may come from another group position, so bindGroupRow has to rewrite
        // every view and listener it uses.
        bindGroupRow(groupPosition, isExpanded, holder);
        return convertView;
    }

    /**
     * Returns false because ids are positions, and these shift whenever the lists change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group 0 shows only the public title, and only when public contacts exist; its collapsible
     * title is always hidden. Group 1 also shows the invite title and can show the tips banner.
     * Every group from 1 up shows its collapsible title only when the matching entry exists and
     * has a non-null title other than "+".
     */
    private void bindGroupRow(int groupPosition, boolean isExpand, ContactGroupViewHolder holder)
    {
        if (groupPosition == 0){
            if (publicContacts == null || publicContacts.size() == 0){
                holder.topLayout.setVisibility(View.GONE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.topTitleView.setText(R.string.add_public_title);
            }
            holder.tipsLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            // The listener is cleared because a recycled header may still carry a
            // GroupToggleClickListener from another group.
            holder.titleLayout.setOnClickListener(null);
        } else {
            if (groupPosition == 1){
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.topTitleView.setText(R.string.invite_friend_title);
                // The banner shows only while the tips flag in ConfigStore is set and the build is
                // not a TP package; CloseTipsClickListener clears that flag.
                if (ConfigStore.isAddFriendTips() && !TPPackageUtil.isTpPackage()){
                    holder.tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tipsLayout.setVisibility(View.GONE);
                }
                // The close listener is attached whether or not the banner is visible, and it gets
                // this holder so it can hide the banner directly.
                holder.closeTipsButton.setOnClickListener(new CloseTipsClickListener(this, holder));
            } else {
                holder.topLayout.setVisibility(View.GONE);
                holder.tipsLayout.setVisibility(View.GONE);
            }
            // Missing entries, null titles and the title "+" all hide the header and remove its
            // click listener. GroupToggleClickListener sends an index of 2 instead of 1 when
            // position 1 has a "+" title.
            if (groupList == null){
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleLayout.setOnClickListener(null);
            } else {
                if (groupList.size() > groupPosition - 1){
                    GroupedItems temp = (GroupedItems)groupList.get(groupPosition - 1);
                    if (temp == null){
                        holder.titleLayout.setVisibility(View.GONE);
                        holder.titleLayout.setOnClickListener(null);
                    } else {
                        if (temp.title == null || "+".equals(temp.title)){
                            holder.titleLayout.setVisibility(View.GONE);
                            holder.titleLayout.setOnClickListener(null);
                        } else {
                            holder.titleLayout.setVisibility(View.VISIBLE);
                            // The listener captures isExpand at bind time, so a click sends the
                            // message that matches the state the header showed when it was last
                            // bound.
                            holder.titleLayout.setOnClickListener(new GroupToggleClickListener(this, isExpand, groupPosition));
                            holder.titleView.setText(temp.title);
                            // The leading arrow icon follows the expansion state the list view
                            // passes to getGroupView.
                            if (isExpand){//展开状态
                                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_explst_expanded, 0, 0, 0);
                            } else {
                                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_explst_unexpanded, 0, 0, 0);
                            }
                        }
                    }
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleLayout.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Row height and name text size are set again on every bind from ListStyles. Group 0 rows bind
     * as ChatMessage public accounts only when the index is in range; other groups go to
     * bindGroupContact, which does its own bounds checks.
     */
    private void bindChildRow(int groupPosition, int childPosition, ContactChildViewHolder holder){
        holder.userLayout.setMinimumHeight((int) ListStyles.getListItemHeight());
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        if (groupPosition == 0) {// public
            if (publicContacts != null) {
                if (publicContacts.size() > childPosition) {
                    bindPublicContact(holder, (ChatMessage) publicContacts.get(childPosition), childPosition);
                }
            }
        } else {
            bindGroupContact(holder, groupPosition, childPosition);
        }
    }

    /**
     * Hides the row when the id is in excludedIds or blacklisted. Otherwise it shows the photo and
     * name, hides the number and the add button, and turns the invite button into an add-public
     * button. Nothing is changed when cm or excludedIds is null.
     */
    private void bindPublicContact(ContactChildViewHolder holder, ChatMessage cm, int position){
        if (cm != null && excludedIds != null){
            long friendId = cm.localId;
            String displayName = cm.getDisplayNameOrId();
            if (excludedIds.contains(friendId) || UserInfoInterface.isUserBlacklisted(friendId)){
                holder.userLayout.setVisibility(View.GONE);
            } else {
                holder.userLayout.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
                if (photoLoader != null){
                    photoLoader.display(holder.photoView, friendId);
                }
                holder.nameView.setText(displayName);
                holder.numView.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
                // The listener is cleared along with hiding, so a recycled row cannot keep an
                // AddFriendClickListener from a grouped contact.
                holder.addButton.setOnClickListener(null);
                holder.inviteButton.setVisibility(View.VISIBLE);
                holder.inviteButton.setText(R.string.add_public);
                holder.inviteButton.setOnClickListener(new AddPublicClickListener(this, friendId));
                // A tap on the row opens the card, while the button adds the account.
                holder.userLayout.setOnClickListener(new ShowCardClickListener(this, friendId, displayName));
            }
        }
    }

    /**
     * Hides rows for excluded ids, for the own number and for id 10000. Friends get the add button
     * with AddFriendClickListener and open the card on a row tap. Non-friends get the invite
     * button with InviteSmsClickListener, and a row tap forwards to that button.
     */
    private void bindGroupContact(ContactChildViewHolder holder, int groupPosition, int childPosition){
        if (groupList != null){
            if (groupList.size() > groupPosition - 1){
                GroupedItems temp = (GroupedItems)groupList.get(groupPosition - 1);
                if (temp != null && temp.items != null){
                    if (temp.items.size() > childPosition){
                        // Every item in a grouped entry must be a ConversationBuilder; any other
                        // type throws ClassCastException here.
                        ConversationBuilder cb = (ConversationBuilder) temp.items.get(childPosition);
                        // The number in content goes through DataUtil.normalizePhoneNumber before it is compared
                        // with the stored own number.
                        if ((excludedIds != null && excludedIds.contains(cb.entry.msgId)) || DataUtil.normalizePhoneNumber(cb.entry.content).equals(AppPreferences.getInstance().getOwnNumber(TTApp.appContext)))
                        {//已排除或是自己号码，不显示
                            // An excluded or own-number row is hidden before the 10000 check runs,
                            // so both cases end the same way.
                            holder.userLayout.setVisibility(View.GONE);
                        } else if (cb.entry.msgId == 10000){//TT助手不显示
                            // Id 10000 is hidden even when it is neither excluded nor the own
                            // number.
                            holder.userLayout.setVisibility(View.GONE);
                        } else {
                            holder.userLayout.setVisibility(View.VISIBLE);
                            // Grouped rows never show a photo, and their number line shows
                            // the number in content.
                            holder.photoView.setVisibility(View.GONE);
                            holder.nameView.setText(cb.entry.author);
                            holder.numView.setVisibility(View.VISIBLE);
                            holder.numView.setText(cb.entry.content);
                            // Each branch sets visibility, listener and postViewUpdate values on
                            // both buttons, so a recycled row cannot keep the other branch's
                            // state.
                            if (cb.isFriend){
                                holder.inviteButton.setVisibility(View.GONE);
                                holder.inviteButton.setOnClickListener(null);
                                // The visible button gets 10 for all four values and the hidden
                                // one gets 0, in both branches.
                                SystemUtils.postViewUpdate(holder.inviteButton, 0, 0, 0, 0);
                                SystemUtils.postViewUpdate(holder.addButton, 10, 10, 10, 10);
                                holder.addButton.setVisibility(View.VISIBLE);
                                holder.addButton.setOnClickListener(new AddFriendClickListener(this, cb));
                                holder.userLayout.setOnClickListener(new ViewCardClickListener(this, cb));
                            } else {
                                holder.inviteButton.setVisibility(View.VISIBLE);
                                holder.inviteButton.setText(R.string.add_friend_invite);
                                holder.inviteButton.setOnClickListener(new InviteSmsClickListener(this, cb));
                                // The row tap calls performClick on the invite button, so it
                                // triggers the same InviteSmsClickListener as a tap on the button.
                                holder.userLayout.setOnClickListener(new InviteButtonForwardListener(this, holder));
                                SystemUtils.postViewUpdate(holder.inviteButton, 10, 10, 10, 10);
                                SystemUtils.postViewUpdate(holder.addButton, 0, 0, 0, 0);
                                holder.addButton.setVisibility(View.GONE);
                                holder.addButton.setOnClickListener(null);
                            }
                        }
                    }
                }
            }
        }
    }
}
