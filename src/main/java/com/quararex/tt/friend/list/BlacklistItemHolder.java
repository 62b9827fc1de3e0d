package com.quararex.tt.friend.list;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of the friend lists, kept in the row's tag.
 */
public class BlacklistItemHolder {
	public ImageView photoView;
	public TextView genderView;
	public Button addFriendButton;
	public TextView nicknameView;
	public TextView idView;
	public ImageView statusView;
	public ImageView wifiView;
	public ImageView careEachView;
	public TextView signatureView;
	public TextView detailView;
	public ImageView callLogTypeView;
	public RelativeLayout borderLayout;
	public RelativeLayout layoutBorder;
	public LinearLayout borderContainer;
	public ImageView bindIconView;
	public View dividerView;
	public CheckBox checkBox;
	public LinearLayout titleLayout;
	public TextView titleText;
	public LinearLayout layout;
	public TextView nameView;
	public Button unblackButton;
}
