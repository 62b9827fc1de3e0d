/*
 * Shows a game invitation received from another app and, once the user confirms, sends it as a
 * media message to the chosen contact. onCreate reads the imid, the app id and the InviteObject
 * from the intent extras, fills the text views and starts InviteImageLoader for the picture. The
 * activity observes UIEventCenter, so a successful event for its own picture URL triggers a reload
 * through refreshTask on the main thread.
 */
package com.quararex.tt.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sdk.InviteObject;
import com.quararex.tt.ui.BaseTTActivity;

@Deprecated
public class SDKInviteCardDialog extends BaseTTActivity implements EventObserver {
	InviteObject inviteObject = new InviteObject();
	
	TextView gameNameView;
	TextView gameInfoView;
	TextView gameFromView;
	ImageView gamePicView;
	/**
	 * Written by InviteImageLoader on its background thread and read when the task posts its
	 * result.
	 */
	Bitmap picBitmap;
	
	private long imId;
	private int appId;
	
	private InviteImageLoader loadTask;
	/**
	 * Created during construction on the main thread, so tasks posted to it run there.
	 */
	private final Handler handler = new Handler();
	Runnable refreshTask = new InviteRefreshTask(this);
	
	private void bindViews() {
		gameNameView = (TextView) findViewById(R.id.textViewGamName);
		gameInfoView = (TextView) findViewById(R.id.textViewGameInfo);
		gameFromView = (TextView) findViewById(R.id.textViewGameFrom);
		gamePicView = (ImageView) findViewById(R.id.imageViewGamePic);

		Button button = (Button) findViewById(R.id.Btn_Invite_Cancel);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.Btn_Invite_OK);
		button.setOnClickListener(this);
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extra = intent.getExtras();
			if (extra != null) {
				// Missing extras read as 0.
				imId = extra.getLong("imid");
				appId = extra.getInt("_ttmessage_appid");

				inviteObject.unserialize(extra);
			}
		}
	}
	
	private void fillViews() {
		if (inviteObject.gameTitle != null) {
			gameNameView.setText(inviteObject.gameTitle);
		}
		
		if (inviteObject.gameName != null) {
			gameFromView.setText(getString(R.string.ttsdk_invitecard_from, inviteObject.gameName));
		}
		
		if (inviteObject.gameInfo != null) {
			gameInfoView.setText(inviteObject.gameInfo);
		}
	}
	
	final void loadPicture() {
		// A cancelled AsyncTask skips onPostExecute, so only the newest load updates the view.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new InviteImageLoader(this);
		loadTask.execute(new Void[0]);
	}
	
	private void sendInvite() {
		// Connects to the message server only when the friend login exists but the message login
		// does not.
		if (MessageInterface.isFriLoggedIn() && !MessageInterface.isMsgLoggedIn()) {
			MessageInterface.loginMsgSvr();
		}
		
		ChatSendInvoke.sendMediaMsg(imId, appId, inviteObject, 0);
		// Schedules a logout from the message server 60000 ms, one minute, after the send.
		MessageInterface.logoutMsgSvrDelayed(60000);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.Btn_Invite_Cancel: 
			finish();
			break;
		case R.id.Btn_Invite_OK:
			sendInvite();
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and readIntent must run before
		// fillViews and loadPicture, which both read inviteObject.
		setContentView(R.layout.ttsdk_invite_friendcard);
		UIEventCenter.registerObserver(this);
		bindViews();
		readIntent();
		fillViews();
		loadPicture();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		// The running load is cancelled so that its onPostExecute does not reach the destroyed
		// activity's views.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public void onEvent(int msgType, int errorCode, final Object o) {
		switch (msgType) {
		// Messages of type 4130 are read as a Bundle with bSuccess and strUrl; only a success for
		// this invite's own picture URL posts refreshTask.
		case 4130:
			Bundle bundle = (Bundle) o;
			boolean bSuccess = bundle.getBoolean("bSuccess");
			String strUrl = bundle.getString("strUrl");
			if (bSuccess && inviteObject.gamePicUrl != null && inviteObject.gamePicUrl.equals(strUrl)) {
				handler.post(refreshTask);
			}
			break;
		default:
			break;
		}
	}
}
