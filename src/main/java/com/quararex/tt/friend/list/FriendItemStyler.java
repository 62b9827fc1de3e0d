/*
 * Static helpers that style a BlacklistItemHolder row from a ChatMessage. They set the gender
 * background by msgType, the minimum height and text sizes, the status icon from online state and
 * send type, and add-friend button visibility by state, and they hide the bind icon. The two list
 * adapters call them while binding, and the helpers keep no state of their own.
 */
package com.quararex.tt.friend.list;

import android.util.TypedValue;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.util.ListStyles;

public class FriendItemStyler {

    public static void setGenderBackground(byte msgType, BlacklistItemHolder holder) {
        // Only 1 selects the male drawable; 0, 2 and any unlisted value get the female one, so
        // every row gets a background.
        switch (msgType) {
            case 0:
            case 2:
                holder.genderView.setBackgroundResource(R.drawable.ic_user_female);
                break;
            case 1:
                holder.genderView.setBackgroundResource(R.drawable.ic_user_male);
                break;
            default:
                holder.genderView.setBackgroundResource(R.drawable.ic_user_female);
                break;
        }
    }

    public static void applyTextStyle(BlacklistItemHolder holder) {
        // getDimension returns pixels as a float, truncated to int here.
        int minHeight = (int) TTApp.appContext.getResources()
                .getDimension(R.dimen.list_basic_height);

        // The find list fills borderLayout and the location list fills borderContainer, so each is
        // null-checked and only the one present is set.
        if (holder.borderLayout != null) {
            holder.borderLayout.setMinimumHeight(minHeight);
        }
        if (holder.borderContainer != null) {
            holder.borderContainer.setMinimumHeight(minHeight);
        }

        // The adjusted dimension is passed with COMPLEX_UNIT_PX, so it is taken as raw pixels.
        // nicknameView is the one view not null-checked, so every layout using this helper must
        // provide it.
        holder.nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

        if (holder.idView != null) {
            holder.idView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        }

        if (holder.signatureView != null) {
            holder.signatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        }
    }

    public static void hideBindIcon(ChatMessage contacInfo, BlacklistItemHolder holder) {
        // Hides bindIconView on every call whatever the contact, so the view must be non-null.
        holder.bindIconView.setVisibility(View.GONE);
    }

    public static void bindActionButtons(ChatMessage contactInfo, BlacklistItemHolder holder) {
        setStatusIcon(contactInfo, holder);

        // States 0 and 2 show the button, while 1, 3, 4 and 12 hide it. Any other state leaves
        // whatever visibility the recycled row already had.
        switch (contactInfo.state) {
            case 0:
            case 2:
                holder.addFriendButton.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
                holder.addFriendButton.setVisibility(View.GONE);
                break;
            case 4:
            case 12:
                holder.addFriendButton.setVisibility(View.GONE);
                break;
        }
        holder.statusView.setImageResource(R.drawable.pic_state_none);
        holder.careEachView.setVisibility(View.GONE);
    }

    public static void setStatusIcon(ChatMessage contactInfo, BlacklistItemHolder holder) {
        byte msgType = contactInfo.getSendType();
        // Online state 1 with send type 1 shows the wifi icon, and online with any other send type
        // shows the 3g icon. Any other online state shows the none icon.
        if (contactInfo.getOnlineState() == 1) {
            if (msgType == 1) {
                holder.statusView.setImageResource(R.drawable.ic_lst_wifi);
            } else {
                holder.statusView.setImageResource(R.drawable.ic_lst_3g);
            }
        } else {
            holder.statusView.setImageResource(R.drawable.pic_state_none);
        }
    }
}
