/*
 * Shows search results as an expandable list in which each group is a header title and its
 * children come from a map keyed by that same group object. getChildView sorts each child by
 * runtime type into a contact row, a group chat row or a message-match row, and hides the row for
 * any other type. Each bind decides the row's visibility and installs a click listener that opens
 * a friend card, a chat or a per-result message list. setData, and setSelectListener for contact
 * avatars, must be called before the list draws; setKeyword supplies the text passed on when a
 * multi-match row is clicked.
 */
package com.quararex.tt.mainfriend.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.GroupSearchResult;
import com.quararex.tt.search.engine.SearchMatch;
import com.quararex.tt.search.engine.SearchResultGroup;
import com.quararex.tt.search.engine.UserSearchResult;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;
import java.util.Map;

public class MainFriendExpandableAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Maps each group object to a raw List of its children; every entry in groups needs a mapping
     * here for child lookups to work.
     */
    protected Map childMap;
    /**
     * Entries must be CharSequence, since getGroupView casts them for the header title.
     */
    protected List groups;
    protected FriendPicLoader selectListener;
    /**
     * Read only by SearchResultClickListener, when a result has more than one match.
     */
    String keyword;

    public MainFriendExpandableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setSelectListener(FriendPicLoader selectListener) {
        this.selectListener = selectListener;

    }

    public void setKeyword( String keyword )
    {
        this.keyword = keyword;
    }
    public void setData(List groups, Map childs) {
        this.groups = groups;
        this.childMap = childs;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group object, then its child list in the map; for example, group 1, child 2
        // is the third item of the list mapped to groups.get(1).
        return ((List) childMap.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View returnView;

        // The root layout itself is the container, so hiding the container hides the whole row.
        if (convertView == null) {
            returnView = inflater.inflate(R.layout.layout_main_friend_child_searchitem, parent, false);
            holder = new ChildViewHolder(this);
            holder.container = (RelativeLayout) returnView;
            holder.avatar =  (ImageView) returnView.findViewById(R.id.imageview_photo);
            holder.nickname = (TextView) returnView.findViewById(R.id.textview_nickname);
            holder.description = (TextView) returnView.findViewById(R.id.textview_des);
            holder.time = (TextView) returnView.findViewById(R.id.textview_time);
            holder.divider = returnView.findViewById(R.id.view_divider);

            returnView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            returnView = convertView;
        }

        holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

        // The divider is hidden under a group's last child and shown otherwise, since a recycled
        // row may carry either state.
        if( isLastChild )
        {
            holder.divider.setVisibility(View.GONE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Visibility is reset first because a recycled row may have been hidden by an earlier
        // bind.
        returnView.setVisibility(View.VISIBLE);

        Object child = getChild(groupPosition, childPosition);
        // A child that is none of the three result types stays in the list but is hidden.
        if ( child instanceof UserSearchResult ) {
            UserSearchResult searchResult = (UserSearchResult)child;      
            bindContactItem(holder, searchResult);
        }
        else if ( child instanceof GroupSearchResult ) {
            GroupSearchResult item = (GroupSearchResult) child;
            bindChatItem( holder, item );             
        }
        else if ( child instanceof SearchResultGroup )
        {
            SearchResultGroup item = (SearchResultGroup) child;
            bindSearchResult( holder, item );             
        }
        else
        {
            returnView.setVisibility(View.GONE);
        }

        return returnView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Has the same map-entry requirement as getChild; an empty child list gives a group with
        // no rows.
        return ((List) childMap.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View returnView;

        if (convertView == null) { 
            returnView = inflater.inflate(R.layout.layout_main_friend_group_item, parent, false);
            holder = new HeaderViewHolder(this);
            holder.title = (TextView) returnView.findViewById(R.id.tv_group);
            returnView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            returnView = convertView;
        }

        holder.title.setText((CharSequence) groups.get(groupPosition));

        return returnView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A group result is shown only if GroupDataProvider still holds its id; otherwise the row
     * collapses. Members, when present and non-empty, form the description line, and the time is
     * always hidden.
     */
    private void bindChatItem( ChildViewHolder holder,  GroupSearchResult item )
    {
        if ( GroupDataProvider.containsGroupId(item.groupId) )
        {
            holder.container.setVisibility(View.VISIBLE);
            AvatarHelper.displayAvatar(holder.avatar, item.groupId);
            holder.nickname.setText( ChatTextFormatter.highlight(item.name, item.matchStart, item.matchEnd) );
            if ( item.members !=null && item.members.size() > 0 )
            {
                holder.description.setVisibility( View.VISIBLE );
                holder.description.setText( ChatTextFormatter.formatMembers(item.members) );
            }
            else
            {
                holder.description.setVisibility( View.GONE );
            }
            holder.time.setVisibility( View.GONE );
            holder.container.setOnClickListener( new ChatClickListener(this, item) );
          }
        else
        {
            holder.container.setVisibility(View.GONE);
        }
    }   
    /**
     * The row is shown only when the user id equals MessageInterface.getSelfImid() or the user
     * type is 1, 3 or 16. selectListener must be set before this runs.
     */
    private void bindContactItem( ChildViewHolder holder,  UserSearchResult item )
    {
        // The type is looked up once per bind; the self-id test comes first, so the user's own
        // entry shows whatever its type.
        int userType = UserInfoInterface.getUserType(item.userId);

        if (( item.userId == MessageInterface.getSelfImid() )
                || ( userType == 1)
                || (userType == 3)
                || (userType == 16)){

            holder.container.setVisibility(View.VISIBLE);

            selectListener.display(holder.avatar, item.userId);

            // When hasSameDisplayText is true, the highlight goes on the name and the description
            // is hidden. Otherwise the name is plain and the description shows the matched text,
            // highlighted according to the match type.
            if ( item.hasSameDisplayText() )
            {
                holder.nickname.setText(  ChatTextFormatter.highlight( item.displayName, item.matchStart, item.matchEnd)  );
                holder.description.setVisibility( View.GONE );
            }
            else
            {
                holder.nickname.setText( item.displayName );
                holder.description.setVisibility( View.VISIBLE );
                holder.description.setText( ChatTextFormatter.highlightByType(item.matchType, item.matchedText, item.matchStart, item.matchEnd) );
            }
            holder.time.setVisibility( View.GONE );
            holder.container.setOnClickListener( new FriendCardClickListener(this, item) );
          }
        else
        {
            holder.container.setVisibility(View.GONE);
        }

    }
   
    /**
     * The avatar source depends on type: 0 uses selectListener, 1 uses AvatarHelper, and any other
     * type sets no avatar.
     */
    private void bindSearchResult( ChildViewHolder holder,  SearchResultGroup item )
    {
        if ( item.type == 0  )
        {
            selectListener.display(holder.avatar, item.targetId);
        }
        else if ( item.type == 1  )
        {
            AvatarHelper.displayAvatar(holder.avatar, item.targetId);
        }        
        holder.nickname.setText( item.name );
        // With one match, the description shows that match's highlighted text; with several, it
        // shows a count string, so 3 matches gives search_list_item_des formatted with 3. The time
        // always comes from the first match.
        if ( item.matches!=null && item.matches.size() > 0 )
        {
            holder.description.setVisibility( View.VISIBLE );

            int size =  item.matches.size();
            SearchMatch   display =  item.matches.get(0);
            
            if ( size == 1 )
            {
                holder.description.setText( ChatTextFormatter.highlight(display.text, display.matchStart, display.matchEnd) );                 
            }
            else
            {
                holder.description.setText( context.getString(R.string.search_list_item_des, size) );                 
            }

            holder.time.setVisibility( View.VISIBLE );
            holder.time.setText( TimeFormatter.formatTime(context, display.time ) );
            // The listener captures the match count and the first match, so a click can choose
            // between opening the chat at that row or a list of all matches.
            holder.container.setOnClickListener( new SearchResultClickListener(this, size, item, display) );
          }
        else
        {
            holder.description.setVisibility( View.GONE );
            holder.time.setVisibility( View.GONE );
            // Clearing the listener stops a recycled row from opening an earlier result.
            holder.container.setOnClickListener( null );
        }
    }   
}
