/*
 * Backs a contact search list. Each row shows a contact's name with the matching characters
 * coloured, plus either a phone label or nothing. At most one row at a time expands into a strip
 * of call, SMS and other action buttons. Results arrive as a FilterResult whose items and matches
 * lists are read in parallel by position. A row tap goes through FilterItemClickListener, which
 * sets selectedPosition and asks for a redraw; getView then expands that row, and its button taps
 * come back to onClick. The context must be a MainCalllogActivity that has a parent activity,
 * because the click handlers cast it and dial from its parent.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;

public class CalllogFilterAdapter extends BaseAdapter implements
        android.view.View.OnClickListener {

    private static String logTag = "FilterCalllogAdapter";

    /**
     * Stored lowercased; a null argument leaves the previous value in place.
     */
    private String keyword;
    /**
     * Current search results. When this is null the list is empty, because getCount returns 0.
     * releaseResults clears its lists in place before dropping it.
     */
    private FilterResult results;
    Context context;
    /**
     * Index of the expanded row, or -1 when no row is expanded. FilterItemClickListener sets it,
     * and onClick reads it to find the contact behind a tool button.
     */
    int selectedPosition;
    private LayoutInflater inflater;
    protected ContactPhotoLoader photoLoader;

    public CalllogFilterAdapter(ContactPhotoLoader photoLoader, Context context,
                                FilterResult results, boolean flag, String keyword) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.results = results;
        if (keyword != null)
            this.keyword = keyword.toLowerCase();
        this.photoLoader = photoLoader;
        // A new adapter starts with no row expanded.
        selectedPosition = -1;
    }

    // 高亮关键字部分
    private SpannableStringBuilder highlightMatches(ContactInfo3 contact,
                                                    MatchResult pos) {
        // Returns null when either argument is null; getView then shows the plain display name.
        // Otherwise it builds the text and colours single characters with the search highlight
        // colour. The layout of matchPositions differs between the matched and unmatched cases
        // below.
        SpannableStringBuilder builder = null;

        if (contact != null && pos != null) {
            String content = pos.getText();
            int wordCount = pos.getWordCount();
            short pos_short[] = pos.getMatchPositions();

            int spaceNums = 0;
            int highlightPos = 0;
            // level starts as matchPositions[0]. In the matched case it is the number of
            // characters to skip; in the unmatched case it is the highlight length of the first
            // word.
            int level = pos_short[0];

            // When the display name already equals the match text (ignoring outer spaces), only
            // the text is shown. Otherwise the name is put in front: name "Ann" with text
            // "5551234" gives "Ann 5551234" and spaceNums 4, so every span offset below is shifted
            // past the name and the space.
            if (contact.displayName == null
                    || contact.displayName.trim().equals(content.trim())) {
                builder = new SpannableStringBuilder(content);
            } else {
                builder = new SpannableStringBuilder(contact.displayName + " "
                        + content);
                spaceNums = contact.displayName.length() + 1;
            }

            int color = context.getResources().getColor(
                    R.color.text_color_search_highlight);
            // Matched case: skip matchPositions[0] characters, then colour the next
            // matchPositions[1]. For example, {2,3} over "5551234" counts level down from 2 to 0
            // over indices 0 and 1, colours indices 2, 3 and 4, and leaves the rest plain once
            // matchLevel reaches 0.
            if (pos.isMatched()) {
                int matchLevel = pos_short[1];
                for (int i = 0; i < content.length(); i++) {
                    if (level <= 0 && matchLevel > 0) {
                        builder.setSpan(new ForegroundColorSpan(color),
                                (spaceNums + i), (spaceNums + i + 1),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        matchLevel--;
                    } else {
                        level--;
                    }
                }
            } else {
                // Unmatched case: colour the first matchPositions[k] characters of the k-th
                // space-separated word. For "zhang san" with {1,1} and wordCount 2, index 0 is
                // coloured, the space at index 5 moves to entry 1, and index 6 is coloured, giving
                // "z" and "s".
                for (int i = 0; i < content.length(); i++) {
                    if (level > 0) {
                        builder.setSpan(new ForegroundColorSpan(color),
                                (spaceNums + i), (spaceNums + i + 1),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        level--;
                    } else {
                        // A word boundary is only looked for once the current word's highlight
                        // count has run out.
                        if (content.charAt(i) == ' '
                                && highlightPos <= wordCount) {
                            highlightPos++;
                            level = pos_short[highlightPos];
                        }
                    }
                }
            }

        }
        return builder;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    /**
     * Clears the old result lists in place before switching, so the previous FilterResult is empty
     * afterwards. The expanded row is collapsed, but no redraw is requested here.
     */
    public void setResults(FilterResult results) {
        if (this.results != null)
            releaseResults();
        this.results = results;
        resetSelection();
    }

    public void setPhotoLoader(ContactPhotoLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    public void setKeyword(String keyword) {
        if (keyword != null)
            this.keyword = keyword.toLowerCase();
    }

    /**
     * Returns null when there are no results or the position is at or past the end of the items.
     */
    public ContactInfo3 getContact(int position) {
        if (results != null && results.getItems() != null
                && position < results.getItems().size())
            return (ContactInfo3) results.getItems().get(position);
        else
            return null;
    }

    public void resetSelection() {
        selectedPosition = -1;
    }

    /**
     * Like resetSelection, but also redraws so an expanded tool strip disappears at once.
     */
    public void resetSelectionAndNotify() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns "" instead of dereferencing when results is null.
     */
    public String getResultKeyword() {
        return results == null ? "" : results.getKeyword();
    }

    /**
     * Empties the FilterResult's item and match lists in place, so any other holder of it sees
     * them empty too. It then drops the reference so getCount reports 0.
     */
    public void releaseResults() {
        if (results != null) {
            results.clearResults();
            results = null;
        }

    }

    @Override
    public int getCount() {
        return (results == null || results.getItems() == null ? 0 : results
                .getItems().size());
    }

    @Override
    public Object getItem(int position) {
        return ((results == null || results.getItems() == null || position >= results
                .getItems().size()) ? null : results.getItems().get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterItemViewHolder holder;

        // Rows are recycled through a FilterItemViewHolder kept in the row's tag, so views are
        // looked up only when a row is first inflated.
        if (convertView != null) {
            holder = (FilterItemViewHolder) convertView.getTag();

        } else {
            convertView = inflater.inflate(R.layout.filter_list_item, null);

            holder = new FilterItemViewHolder(this);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_filter_name);
            holder.numberView = (TextView) convertView
                    .findViewById(R.id.textview_filter_number);
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_filter_item);

            holder.toolLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_calllog_tool);
            ViewStub stub = (ViewStub) convertView
                    .findViewById(R.id.viewstub_list_tool);
            // The tool buttons live in the stub's layout and can only be found after it is
            // inflated. A recycled row already has them and skips this.
            stub.inflate();
            holder.ttCallButton = (Button) convertView
                    .findViewById(R.id.btn_tt_call);
            holder.callButton = (Button) convertView
                    .findViewById(R.id.btn_call);
            holder.smsButton = (Button) convertView
                    .findViewById(R.id.btn_send_sms);
            holder.voipButton = (Button) convertView.findViewById(R.id.btn_voip);

            convertView.setTag(holder);
        }

		// Sizes are reapplied on every bind, in pixels.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
		holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

        // 获取数据，设置名字和号码
        ContactInfo3 contact = (ContactInfo3) results.getItems()
                .get(position);
        // Reading results here is only reached while getCount is above 0, and getCount returns 0
        // for null results. phones may be null and is checked before use below.
        ArrayList phones = contact.getPhones();

        // Matches are read at the same index as items. When the match list is not longer than
        // position, the name and number views are not rebound for this row.
        if (results.getMatches().size() > position) {
            MatchResult match = (MatchResult) results.getMatches().get(
                    position);
            if (match != null) {
                SpannableStringBuilder builder = highlightMatches(contact,
                        match);

                if (builder != null)
                    holder.nameView.setText(builder);
                else
                    holder.nameView.setText(contact.displayName);

                // A matched result hides the number.
                // Otherwise the first phone's label is shown, or "" when there are no phones.
                if (match.isMatched()) {
                    holder.numberView.setVisibility(View.GONE);
                } else {
                    holder.numberView.setVisibility(View.VISIBLE);

                    String str = "";
                    if (phones != null && phones.size() > 0)
                        str = ((NamedEntry) phones.get(0)).label;
                    holder.numberView.setText(str);
                }

            }
        }

        // 决定是否显示展开
        if (position == selectedPosition) {
            // Only the selected row shows its tool strip and uses the calllog background. Every
            // other row hides the strip, so a recycled row does not keep an expanded look.
            holder.toolLayout.setVisibility(View.VISIBLE);
            holder.contentLayout
                    .setBackgroundResource(R.drawable.list_item_bg_calllog_selector);

            // The TT call button shows only when getCountByNumbers returns 1 or 2 for the
            // contact's phones. The VoIP button depends only on VoipApi.isVoipOpen(), so both
            // branches set it the same way. Hidden buttons have their listeners cleared.
            boolean showTTCall = (DataCenter
                    .getCountByNumbers(contact.phones) == 1 || DataCenter
                    .getCountByNumbers(contact.phones) == 2);
            if (showTTCall) {
                holder.ttCallButton.setVisibility(View.VISIBLE);
                holder.ttCallButton.setOnClickListener(this);

                if (VoipApi.isVoipOpen()) {
                    holder.voipButton.setVisibility(View.VISIBLE);
                    holder.voipButton.setOnClickListener(this);
                } else {
                    holder.voipButton.setVisibility(View.GONE);
                    holder.voipButton.setOnClickListener(null);
                }
            } else {
                holder.ttCallButton.setVisibility(View.GONE);
                holder.ttCallButton.setOnClickListener(null);

                if (VoipApi.isVoipOpen()) {
                    holder.voipButton.setVisibility(View.VISIBLE);
                    holder.voipButton.setOnClickListener(this);
                } else {
                    holder.voipButton.setVisibility(View.GONE);
                    holder.voipButton.setOnClickListener(null);
                }
            }

            // Call and SMS are always wired for the expanded row; their taps reach onClick, which
            // finds the contact through selectedPosition.
            holder.callButton.setOnClickListener(this);
            holder.smsButton.setOnClickListener(this);
        } else {
            holder.toolLayout.setVisibility(View.GONE);
            holder.contentLayout
                    .setBackgroundResource(R.drawable.list_item_bg_selector);
        }

        // A new listener is made on every bind because a recycled row now stands for a different
        // position and contact.
        holder.contentLayout.setOnClickListener(new FilterItemClickListener(
                this, position, contact));
        holder.contentLayout
                .setOnLongClickListener(new FilterItemLongClickListener(this));

        int marginButtonBottom = context.getResources().getDimensionPixelSize(
                R.dimen.self_button_left);
        // The tool strip itself gets no click or long-click handler; only its buttons act.
        holder.toolLayout.setOnClickListener(null);
        holder.toolLayout.setOnLongClickListener(null);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Acts only while a row is expanded. The contact is found again from selectedPosition, not
        // from the button, so it always follows the row currently selected. Every branch except
        // VoIP without sync sets clearSearch on the activity before dialing from its parent
        // activity.
        if (selectedPosition >= 0) {
            ContactInfo3 contact = getContact(selectedPosition);

            if (contact != null) {
                switch (v.getId()) {
                    case R.id.btn_voip:
                        // VoIP dialing needs isGroupSyncActive(). Without it, the bind-phone
                        // dialog is shown instead and clearSearch is left unchanged.
                        boolean connected = MessageInterface.isGroupSyncActive();
                        if (connected) {
                            ((MainCalllogActivity) context).clearSearch = true;
                            CallDialogs.dialFromList(((Activity) context)
                                    .getParent(), contact.phones, 5);
                        } else {
							CallDialogs.showBindPhoneDialog(((Activity) context).getParent());
                        }
                        break;
                    case R.id.btn_call:
                        ((MainCalllogActivity) context).clearSearch = true;
                        CallDialogs.dialFromList(((Activity) context)
                                .getParent(), contact.phones, 1);
                        break;
                    case R.id.btn_tt_call:
                        ((MainCalllogActivity) context).clearSearch = true;
                        // The TT call path passes the friend status looked up by contact id, not
                        // the phone list.
                        int status = DataCenter
                                .getFriendStatusByContactId(contact.contactId);
                        CallDialogs.dialContact(
                                ((Activity) context).getParent(), contact,
                                status);
                        break;
                    case R.id.btn_send_sms:
                        ((MainCalllogActivity) context).clearSearch = true;
                        CallDialogs.dialFromList(((Activity) context)
                                .getParent(), contact.phones, 2);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
