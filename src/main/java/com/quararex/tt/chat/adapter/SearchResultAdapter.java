/*
 * Shows the matches of one search result group as rows with an avatar, a name, highlighted text
 * and a time. setSearchResult must be called before the list asks for rows, because getCount reads
 * the list it stores. When the group type is 0, setAvatarLoader must also be called before a row
 * is bound. Every row shows the group's own target avatar and name; only the matched text and the
 * time differ from one match to the next.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchMatch;
import com.quararex.tt.search.engine.SearchResultGroup;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.TimeFormatter;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Type 0 avatars load through the supplied FriendPicLoader and type 1 through AvatarHelper;
     * any other type leaves the photo view as it was.
     */
    private void bindView(ViewHolder holder, SearchMatch match) {
        if (searchResult.type == 0) {
            avatarLoader.display(holder.photo, searchResult.targetId);
        }else if (searchResult.type == 1) {
            AvatarHelper.displayAvatar(holder.photo,  searchResult.targetId);
        }
        
        holder.nickname.setText(searchResult.name);
        // The match start and end are passed along with the text, so the formatter can mark the
        // matched range.
        CharSequence content = ChatTextFormatter.format(match.text, match.matchStart, match.matchEnd);
        holder.description.setText(content);
        holder.time.setText(TimeFormatter.format(context, match.time));
    }

    public void setAvatarLoader(FriendPicLoader loader) {
        avatarLoader = loader;
    }

    public void setSearchResult(SearchResultGroup result) {
        searchResult = result;
        // results refers to the group's own matches list, not a copy.
        this.results = searchResult.matches;
    }

    public int getCount() {
        return this.results.size();
    }

    public Object getItem(int position) {
        return this.results.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int i, View view, ViewGroup parent) {
        View layout = view;
        ViewHolder holder = null;
        // Views are looked up once at inflate time and kept in the row's tag; recycled rows take
        // them back from there.
        if (layout == null) {
            layout = this.inflater.inflate(R.layout.layout_main_friend_child_searchitem,
                    parent, false);
            holder = new ViewHolder(this);
            holder.photo = (ImageView) layout.findViewById(R.id.imageview_photo);
            holder.nickname = (TextView) layout.findViewById(R.id.textview_nickname);
            holder.description = (TextView) layout.findViewById(R.id.textview_des);
            holder.time = (TextView) layout.findViewById(R.id.textview_time);
            
            layout.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        
        // Text sizes are set on every call rather than only at inflate, so recycled rows also get
        // the current adjusted dimensions.
        holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        bindView(holder, (SearchMatch) this.results.get(i));
        return layout;
    }

    protected List results;
    protected SearchResultGroup searchResult;
    protected LayoutInflater inflater;
    protected Context context;
    protected FriendPicLoader avatarLoader;

}
