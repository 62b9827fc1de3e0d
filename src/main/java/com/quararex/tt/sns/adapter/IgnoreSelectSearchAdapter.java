/*
 * Search-result version of the contact picker: each UserSearchResult row shows an avatar and a
 * name with the match highlighted, plus the matched text when it differs. Its checkbox is ticked
 * from selectedSet. Users that ShieldListFacade reports hidden collapse to GONE but still count in
 * getCount. getView reuses a ComposeItemHolder, resets the title and subtitle text sizes on every
 * call, then binds. items and selectedSet must be non-null, and setAvatarLoader must be called
 * first, since all three are used without checks.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.UserSearchResult;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Set;

public class IgnoreSelectSearchAdapter extends BaseAdapter {
    private List/* UserSearchResult */items = null;
    private LayoutInflater inflater;
    private Context context;
    /** 保存已选择联系人的列表（结果集） */
    public Set/* long */selectedSet;
    private FriendPicLoader avatarLoader;

    public IgnoreSelectSearchAdapter(Context context, List items, Set set) {
        this.context = context;
        this.items = items;
        this.selectedSet = set;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A hidden user returns before the checkbox, avatar or texts are set, so those keep recycled
     * values under the GONE layout.
     */
    private void bindItemData(ComposeItemHolder holder, UserSearchResult data) {
        if(ShieldListFacade.isHidden(data.userId)) {
            holder.addLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.addLayout.setVisibility(View.VISIBLE);
        }

        // The tick is set in both directions because rows are recycled.
        if (selectedSet.contains(data.userId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        avatarLoader.display(holder.photo, data.userId);

        // When the display text is the matched text, the match is highlighted in the title and the
        // subtitle is hidden. Otherwise the title is plain and the subtitle shows the matched text
        // highlighted by matchType.
        if (data.hasSameDisplayText()) {
            holder.titleText
                    .setText(ChatTextFormatter.highlightText(data.displayName,
                            data.matchStart, data.matchEnd));
            holder.subText.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(data.displayName);
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(ChatTextFormatter.highlightMatch(
                    data.matchType, data.matchedText, data.matchStart,
                    data.matchEnd));
        }
    }

    public void setAvatarLoader(FriendPicLoader avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to List.get, so an out-of-range position throws IndexOutOfBoundsException.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComposeItemHolder holder = null;
        if (null == convertView) {
            // Inflating with the parent and attachToRoot false gives the row layout params from
            // the list without adding it to the list.
            convertView = inflater.inflate(
                    R.layout.layout_sns_ignore_select_friend_searchitem, parent, false);
            holder = new ComposeItemHolder(this);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.layout_border);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);// 选择框
            holder.photo = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.subText = (TextView) convertView.findViewById(R.id.textview_des);
            convertView.setTag(holder);
        } else {
            holder = (ComposeItemHolder) convertView.getTag();
        }

        // Text sizes are re-applied before binding on every call, including for recycled rows.
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

        UserSearchResult data = (UserSearchResult) items.get(position);
        bindItemData(holder, data);

        return convertView;
    }
}
