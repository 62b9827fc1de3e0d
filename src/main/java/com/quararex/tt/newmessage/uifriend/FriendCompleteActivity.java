/*
 * Lets a registered user finish their profile by entering a name and choosing an avatar. onCreate
 * finishes at once for unregistered accounts; otherwise it sets the completion flag, registers for
 * events and shows either a loading layout or the filled profile card. Avatar picking runs through
 * ImageTTUploader and request codes 3023, 3021 and 3024, with the cropped path passed on as
 * handler message 38. submitProfile saves a changed name, uploads a cropped avatar, clears the
 * flag and finishes, opening the location-based screen when launched through start. Back is
 * swallowed, so the screen is left through the OK flow.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.friend.LocationBasedActivity;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

/**
 * 完善会员资料页面
 * 
 * 
 */
public class FriendCompleteActivity extends BaseTTActivity implements
		EventObserver {
	private Handler handler = new FriendCompleteHandler(this);
	private EditText nameEdit;
	private RelativeLayout loadingLayout;
	private RelativeLayout cardLayout;

	private Button okButton;
	ImageView avatarView;
	/**
	 * Set from the self middle picture in onEvent and drawn by refreshAvatar. When null, the
	 * selector image is shown instead.
	 */
	private Bitmap pickedBitmap;
	protected ImageTTUploader avatarUploader;
	/**
	 * A null path makes OK show the no-picture dialog instead of submitting.
	 */
	private String avatarPath;
	Bitmap avatarBitmap;
	private ContactProfile myInfo;

	private static String TAG = "FriendCompleteActivity";

	/**
	 * Becomes true only after a crop result (3024). An existing middle picture set in initViews is
	 * therefore never re-uploaded.
	 */
	private boolean hasCropped;
	private FriendCompleteBitmapTask loadTask;
	/**
	 * While true, onEvent ignores 12291 self-info results.
	 */
	boolean ignoreEvents;
	private boolean fromLbs;

	/**
	 * Sets "is_lbs", so submitting also opens LocationBasedActivity. Launches by other means
	 * default to false.
	 */
	public static void start(Context context) {
		Intent i = new Intent(context, FriendCompleteActivity.class);
		i.putExtra("is_lbs", true);
		context.startActivity(i);
	}

	/**
	 * Cancels any earlier task so only one avatar decode runs at a time.
	 */
	final void startLoadTask() {
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		this.loadTask = new FriendCompleteBitmapTask(this);
		this.loadTask.execute(new Void[0]);
	}

	private void setListeners() {
		this.avatarView.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
	}

	private void initViews() {
		this.loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		this.cardLayout = (RelativeLayout) findViewById(R.id.layout_card);
		this.avatarView = ((ImageView) findViewById(R.id.imagebtn_avatar));
		this.nameEdit = ((EditText) findViewById(R.id.edittext_name));
		this.okButton = ((Button) findViewById(R.id.btn_ok));

		// Self-info result 0 shows only the loading layout; the profile and avatar are not loaded here
		// in that case.
		if (MessageInterface.getSelfInfoResult() == 0) {
			this.loadingLayout.setVisibility(View.VISIBLE);
			this.cardLayout.setVisibility(View.GONE);
		} else {
			loadProfile();
			if (PicPathUtil.hasMiddlePic(MessageInterface.getSelfImid())) {
				setAvatarPath(PicPathUtil
						.getMiddlePicPath(MessageInterface.getSelfImid()));
				startLoadTask();
			}
		}
	}

	final void refreshAvatar() {
		if (this.pickedBitmap != null) {
			this.avatarView.setImageBitmap(pickedBitmap);
		} else {
			this.avatarView
					.setImageResource(R.drawable.ic_completefriend_selector);
		}
	}

	/**
	 * The trimmed text is compared with the stored remark, and the saved value has newlines turned
	 * into spaces. For example, "Ann\nLee " is stored as "Ann Lee".
	 */
	final void submitProfile() {
		StepLogger.sendCompleteFri();
		if (!this.nameEdit.getText().toString().trim()
				.equals(this.myInfo.remark)) {
			this.myInfo.remark = this.nameEdit.getText().toString()
					.replace("\n", " ").trim();
			MessageInterface.updateUserInfo(this.myInfo);
		}
		if (this.hasCropped && this.getAvatarPath() != null) {
			UserPicModule.getInstance().uploadDefaultHeadPic(this.getAvatarPath());
		}

		// The flag set in onCreate is cleared here, on the submit path only.
		ConfigStore.setCompleteFriendKey(false);
		MessageInterface.resetState();

			if (fromLbs) {
				startActivity(new Intent(this, LocationBasedActivity.class));
			}

		finish();
	}

	public String getAvatarPath() {
		return this.avatarPath;
	}

	public void setAvatarPath(String path) {
		this.avatarPath = path;
	}

	protected void loadProfile() {
		this.loadingLayout.setVisibility(View.GONE);
		this.cardLayout.setVisibility(View.VISIBLE);
		this.myInfo = MessageInterface.getAccount();
		if (this.myInfo != null && this.myInfo.remark != null
				&& this.myInfo.remark.length() > 0) {
			this.nameEdit.setText(this.myInfo.remark);
		} else {
			AppLogger.debug(TAG, "name is null");
		}
	}

	/**
	 * -1 is RESULT_OK. A failed 3023 or 3021 returns early and skips the super call, while 3024
	 * and other codes reach it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3023:
			if (resultCode == -1) {
				this.avatarUploader.doCropPhoto();
				break;
			}
			return;
		case 3021:
			if ((resultCode == -1) && (data != null)) {
				Uri uri = data.getData();
				this.avatarUploader
						.doCropPhoto(uri);
				break;
			}
			return;
		case 3024:
			if ((resultCode == -1) && (data != null)) {
				// The crop result carries the file path as a String extra. The handler receives it
				// as the message object.
				String cropFileUri = (String) data.getExtras().get(
						"cropFileUri");
				hasCropped = true;
				Message localMessage = this.handler.obtainMessage(38,
						cropFileUri);
				this.handler.sendMessage(localMessage);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imagebtn_avatar:
			this.avatarUploader.createPickPhotoDialog().show();
			break;
		case R.id.btn_ok:
			// An empty or blank name blocks submit with a toast. With a name but no avatar path,
			// the dialog lets the user choose between the two listeners.
			if ((this.nameEdit.getText() == null)
					|| (this.nameEdit.getText().toString().trim().length() == 0)) {
				Toast.makeText(this, R.string.friend_complete_name_toast,
						Toast.LENGTH_SHORT).show();
			} else {
				if (getAvatarPath() == null) {
					new TTAlertDialog.Builder(FriendCompleteActivity.this)
							.setTitle(R.string.dialog_title)
							.setMessage(R.string.no_pic_tip)
							.setPositiveButton(R.string.no_pic_setlect_random,
									new FriendCompleteConfirmListener(
											FriendCompleteActivity.this))
							.setNegativeButton(R.string.no_pic_setlect_self,
									new FriendCompleteCancelListener(
											FriendCompleteActivity.this))
							.create().show();
				} else {
					submitProfile();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once if the account is not registered; nothing below runs then.
		if (!MessageInterface.isRegistered()) {
			finish();
		} else {
			// The remaining setup runs only for registered accounts. setContentView must come
			// before initViews, which looks up the views.
			MessageInterface.setSkipFriendComplete();
			if (getIntent() != null) {
				fromLbs = getIntent().getBooleanExtra("is_lbs", false);
			}
			ConfigStore.setCompleteFriendKey(true);
			UIEventCenter.registerObserver(this);
			setContentView(R.layout.layout_makefriend_complete);
			initViews();
			setListeners();
			// isRegistered is already known to be true here, so only the login state decides
			// whether loginFriSvr is called.
			if (MessageInterface.isRegistered() && !MessageInterface.isFriLoggedIn()) {
				MessageInterface.loginFriSvr();
			}
			this.avatarUploader = new ImageTTUploader(this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if ((this.avatarBitmap != null) && (!this.avatarBitmap.isRecycled())) {
			this.avatarBitmap.recycle();
		}

		if ((this.pickedBitmap != null) && (!this.pickedBitmap.isRecycled())) {
			this.pickedBitmap.recycle();
		}

		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		UIEventCenter.unregisterObserver(this);
	}

	/**
	 * Event 1 with arg 0 maps to 35, and event 5 maps to 36 on arg 1 or 37 otherwise. 12291 with
	 * arg 0 for the self ID decodes the middle picture and posts 39 only when decoding succeeded.
	 */
	public void onEvent(int eventType, final int arg, Object obj) {
		AppLogger.debug(TAG, "paramInt1:" + eventType + "paramInt2:" + arg);
		switch (eventType) {
		case 1:
			if (arg == 0) {
				this.handler.sendEmptyMessage(35);
			}
			break;
		case 5:
			if (arg == 1) {
				this.handler.sendEmptyMessage(36);
			} else {
				this.handler.sendEmptyMessage(37);
			}
			break;
		case 12291:
			if (!ignoreEvents) {
				if ((arg == 0) && (obj != null)) {
					MessageInfo result = (MessageInfo) obj;
					if (result.userId == MessageInterface.getSelfImid()) {
						final String middPicPath = PicPathUtil
								.getMiddlePicPath(result.userId);
						// decodeFile returns null when the file is missing or cannot be decoded.
						// In that case nothing is posted and pickedBitmap is left null.
						pickedBitmap = BitmapFactory.decodeFile(middPicPath);
						if (pickedBitmap != null) {
							handler.sendEmptyMessage(39);
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * Consuming the back key keeps the user on this screen. Only the finish in submitProfile, or
	 * the unregistered check in onCreate, closes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
