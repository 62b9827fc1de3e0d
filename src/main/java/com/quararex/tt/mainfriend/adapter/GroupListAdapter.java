/*
 * Backs a flat list of groups. setGroups supplies the list, and getView inflates or reuses a row,
 * then fills it with the group's avatar and an ellipsized name plus member count. getView also
 * attaches fresh listeners bound to that row's GroupData. A tap opens the group chat, a delete tap
 * goes to the GroupActionListener, and a long press posts a message to the handler. setGroups must
 * be called before the ListView asks for rows, because getCount reads groups.size().
 */
package com.quararex.tt.mainfriend.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class GroupListAdapter extends BaseAdapter
{

    protected Context context;
    protected List groups;
    /**
     * Receives message 100 from GroupLongClickListener, with the group id in obj.
     */
    Handler handler;
    protected LayoutInflater inflater;
    /**
     * Package-private so that GroupDeleteClickListener can read it at click time. It may be null.
     */
    GroupActionListener listener;
    protected FriendPicLoader uiCallback;

    public GroupListAdapter(Context context1, Handler dHandler, GroupActionListener actionListener)
    {
        listener = null;
        context = context1;
        handler = dHandler;
        listener = actionListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Listeners are rebuilt on every bind because a recycled row must act on its new GroupData,
     * not the one it showed before.
     */
    private void bindClickListeners(GroupData groupdata, GroupViewHolder groupviewholder)
    {
        groupviewholder.deleteView.setOnClickListener(new GroupDeleteClickListener(this, groupdata));
        groupviewholder.contentLayout.setOnClickListener(new GroupChatClickListener(this, groupdata));
        groupviewholder.contentLayout.setOnLongClickListener(new GroupLongClickListener(this, groupdata));
    }

    public static void bindGroupName(Context context1, TextView textview, GroupData groupdata)
    {
        // The paint is given the TextView's current size so that measureText and ellipsize measure
        // text at the size it will be drawn.
        TextPaint textpaint = textview.getPaint();
        textpaint.setTextSize(textview.getTextSize());
        String groupName = ChatTextFormatter.getGroupName(groupdata.getGroupId());
        // For a group of 12 members the suffix is "(12)   ". Its width is subtracted from the room
        // left for the name. Example: a 1080-pixel screen, dimensions summing to 300 and a
        // 60-pixel suffix leave the name 720 pixels before it gets an ellipsis.
        String countSuffix = (new StringBuilder()).append("(").append(groupdata.getMemberCount()).append(")   ").toString();
        // Ellipsize the name so that it fits beside the avatar, the status area and the count suffix
        String shortName = (String)TextUtils.ellipsize(groupName, textpaint, (context1.getResources().getDisplayMetrics().widthPixels - context1.getResources().getDimensionPixelSize(R.dimen.list_imageview_left) - context1.getResources().getDimensionPixelSize(R.dimen.list_imageview) - context1.getResources().getDimensionPixelSize(R.dimen.list_imageview_right) - context1.getResources().getDimensionPixelSize(R.dimen.list_status_width) - context1.getResources().getDimensionPixelSize(R.dimen.makefri_item_right)) - (int)textpaint.measureText(countSuffix), android.text.TextUtils.TruncateAt.END);
        StringBuilder stringbuilder = (new StringBuilder()).append(shortName);
        // The suffix is appended after ellipsizing, so the member count is never cut off.
        textview.setText(stringbuilder.append(countSuffix).toString());
    }

    public int getCount()
    {
        return groups.size();
    }

    public Object getItem(int i)
    {
        return groups.get(i);
    }

    public long getItemId(int i)
    {
        // Ids are positions, and hasStableIds keeps the BaseAdapter default of false, so an id
        // does not follow a group across data changes.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        GroupViewHolder groupviewholder;
        // A null convertView means a new row: inflate it and cache its child views in a tag.
        // Otherwise the cached holder is reused.
        if(view == null)
        {
            view = inflater.inflate(R.layout.layout_group_list_item, viewgroup, false);
            groupviewholder = new GroupViewHolder(this);
            groupviewholder.contentLayout = (RelativeLayout)view.findViewById(R.id.layout_main);
            groupviewholder.avatar = (ImageView)view.findViewById(R.id.avatar_icon);
            groupviewholder.nameView = (TextView)view.findViewById(R.id.textview_name);
            groupviewholder.deleteView = (TextView)view.findViewById(R.id.textview_right_delete);
            view.setTag(groupviewholder);
        } else
        {
            groupviewholder = (GroupViewHolder)view.getTag();
        }
        // The text size is set on every bind, before bindGroupName measures, so the ellipsis width
        // matches the adjusted size.
        groupviewholder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        GroupData groupdata = (GroupData)groups.get(i);
        AvatarHelper.displayAvatar(groupviewholder.avatar, groupdata.getGroupId());
        bindGroupName(context, groupviewholder.nameView, groupdata);
        bindClickListeners(groupdata, groupviewholder);
        return view;
    }

    public void setGroups(List list)
    {
        // The list is stored as given, without a copy. notifyDataSetChanged is not called here, so
        // the view refreshes only when the caller triggers it.
        groups = list;
    }

    public void setUiCallback(FriendPicLoader friendpicloader)
    {
        uiCallback = friendpicloader;
    }
}
