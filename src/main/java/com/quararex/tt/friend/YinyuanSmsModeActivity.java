/*
 * Shows the friends passed as a long array under "sndaIDs". With one id it fills a profile layout
 * with name, age, constellation, location, gender icon and avatar; with several it shows the multi
 * layout. Its buttons close the screen, open the friend card, start a chat or ask to block. As an
 * EventObserver it posts message 20 when event 12291 reports the shown friend. The avatar loader
 * pauses, resumes and is released with the activity.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.dataprovider.FriendRecord;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

public class YinyuanSmsModeActivity extends Activity implements View.OnClickListener,
		EventObserver {
	private ImageView backButton, closeButton;
	private TextView nameView, ageView;
	private TextView constellationView, locationView;
	private ImageView genderView;
	private RelativeLayout seeCardLayout, multiLayout, singleLayout;
	private Button chatButton, informButton;
	private ListView smsListView;
	/**
	 * The ids from the intent. sndaId holds the first of them, and every single-friend action uses
	 * it.
	 */
	private long[] sndaIds;
	/**
	 * True when more than one id was passed, in which case loadFriendInfo fills nothing.
	 */
	boolean multiMode;
	/**
	 * Receives message 20 from onEvent; SmsModeHandler decides what it does.
	 */
	private Handler handler = new SmsModeHandler(this);
	long sndaId;
	private ImageView avatarView;
	private FriendPicLoader avatarLoader;
	/**
	 * With no extra or an empty array, sndaIds stays null or empty and sndaId keeps its default of
	 * 0.
	 */
	private void loadIntentExtras() {
		Intent localIntent = this.getIntent();
		if (localIntent != null) {
			sndaIds = localIntent.getLongArrayExtra("sndaIDs");
			if (sndaIds != null && sndaIds.length > 0)
				sndaId = sndaIds[0];

		}
	}

	/**
	 * A missing or empty id list leaves both layouts as the layout file sets them.
	 */
	private void updateLayoutForCount() {
		if (sndaIds == null || sndaIds.length == 0)
			return;

		if (sndaIds.length == 1) {
			multiMode = false;
			multiLayout.setVisibility(View.GONE);
			singleLayout.setVisibility(View.VISIBLE);
		} else {
			multiMode = true;
			multiLayout.setVisibility(View.VISIBLE);
			singleLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.friend_call_name);
		ageView = (TextView) findViewById(R.id.friend_call_age);
		genderView = (ImageView) findViewById(R.id.imageview_call_gender);
		avatarView = (ImageView) findViewById(R.id.friend_call_avatar);
		constellationView = (TextView) findViewById(R.id.friend_call_constellation);
		locationView = (TextView) findViewById(R.id.friend_call_location);

		seeCardLayout = (RelativeLayout) findViewById(R.id.see_card_layout);
		seeCardLayout.setOnClickListener(this);
		chatButton = (Button) findViewById(R.id.chat_btn);
		chatButton.setOnClickListener(this);
		informButton = (Button) findViewById(R.id.inform_btn);
		informButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.imagebtn_close);
		closeButton.setOnClickListener(this);
		multiLayout = (RelativeLayout) findViewById(R.id.layout_multi);
		smsListView = (ListView) findViewById(R.id.listview_yinyuan_sms);
		singleLayout = (RelativeLayout) findViewById(R.id.single_layout);
	}

	/**
	 * Needs ids, the avatar loader and single mode. It returns quietly when UserInfoInterface has
	 * no record for sndaId.
	 */
	private void loadFriendInfo() {
		if (sndaIds == null || sndaIds.length == 0 || avatarLoader==null)
			return;
		if (multiMode)
			return;
		ChatMessage friend = UserInfoInterface.getUserInfo(sndaId);
		if (friend == null)
			return;
		// ChatMessage fields are mapped as follows: genderCode gives the constellation, firstName
		// the location, birthYearOffset the age, and msgType 1 the male icon.
		String constellationName = ConstellationUtil
				.getConstellationNameById(friend.genderCode);
		String name = ChatTextFormatter.getDisplayName(sndaId);
		String location = friend.firstName;
		String age = String.valueOf(friend.birthYearOffset);
		boolean gender = friend.msgType == 1 ? true : false;

		nameView.setText(name);
		ageView.setText(age);
		constellationView.setText(constellationName);
		locationView.setText(location);
		genderView.setImageResource(gender ? R.drawable.ic_user_male
				: R.drawable.ic_user_female);
		avatarLoader.display(avatarView, sndaId);
		
	}
	
	/**
	 * Removing the cached picture for sndaId first keeps display from reusing the old copy.
	 */
	final void refreshAvatar() {
		if (avatarLoader != null) {
			avatarLoader.removeCached(sndaId);
			avatarLoader.display(avatarView, sndaId);
		}
	}

	/**
	 * OK goes to SmsModeExitListener and Cancel to DismissDialogListener, so this method only asks
	 * and blocks nothing itself.
	 */
	private void showBlockDialog() {
		new TTAlertDialog.Builder(this)
				.setTitle(R.string.dialog_longclick_title)
				.setMessage(R.string.friend_black_confirm)
				.setPositiveButton(R.string.alert_dialog_ok,
						new SmsModeExitListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DismissDialogListener(this)).create().show();
	}

	/**
	 * Opens a chat with sndaId, passing thread type 0 and source 3.
	 */
	private void openChat() {
		final Intent intent = new Intent(this, ChattingActivity.class);
		intent.putExtra("thread_type", 0);
		intent.putExtra("uid", sndaId);
		intent.putExtra("nSource", 3);
		startActivity(intent);
	}
   
	private void openCardDialog() {
		// The card is told whether the network type is 3, the value this code names wifiConnected,
		// and is opened with source 3.
		boolean wifiConnected = NetWorkUtil.getNetWorkAliveType() == 3;
		FriendCardDialogActivity.start(this, wifiConnected, sndaId,
				ChatTextFormatter.getDisplayName(sndaId),
				3);
	}

	protected void setChatButtonText(int msgCount) {
		String count = String.valueOf(msgCount);
		chatButton.setText(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_close:
			finish();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.see_card_layout:
			openCardDialog();
			break;
		case R.id.chat_btn:
			openChat();
			break;
		case R.id.inform_btn:
			showBlockDialog();
			break;
		}
	}

	/**
	 * The order matters. Views must exist before updateLayoutForCount toggles them, and the extras
	 * must be read before the layout is picked. avatarLoader must also exist before
	 * loadFriendInfo, which returns early without it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinyuan_sms_mode);

		initViews();
		loadIntentExtras();
		updateLayoutForCount();
		avatarLoader = new FriendPicLoader(this, R.drawable.big_yinyuan_icon, 0.0f);
		avatarLoader.setAltSource(true);
		loadFriendInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (avatarLoader != null) avatarLoader.release();
	}

	/**
	 * Only a successful result (resultCode 0) carrying a FriendRecord for the shown id sends
	 * message 20. Other ids, codes and events are ignored.
	 */
	@Override
	public void onEvent(int event, int resultCode, Object obj) {
		switch (event) {
		case 12291:
			if (resultCode == 0
					&& obj != null
					&& obj instanceof FriendRecord) {
				FriendRecord record = (FriendRecord) obj;
				if (record.sndaId == sndaId) {
					handler.sendEmptyMessage(20);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (avatarLoader != null) avatarLoader.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (avatarLoader != null) avatarLoader.resume();
	}
}
