/*
 * Shows the signed-in user's own profile card and lets the user edit the nickname, birthday,
 * location and signature, and bind or unbind a Weibo account. Pending edits are collected in the
 * static profileValues map, keyed by field id: 2 nickname, 20 birthday, 21 to 23 province, city
 * and district, and 3 signature. showResultToast copies either one pending field or the whole
 * stored profile into the views. The edit button switches to edit mode, and OK writes the pending
 * values into the profile through AccountHelper.updateProfile, then returns to view mode. Weibo
 * bind and unbind outcomes arrive in onResult and are posted as runnables onto mycardHandler.
 */
package com.quararex.tt.friend;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friend.baseui.BaseFriendActivity;
import com.quararex.tt.friend.util.FriendChatLauncher;
import com.quararex.tt.friend.util.FriendPageConfig;
import com.quararex.tt.friend.util.ProfileCompleteness;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.util.ContactMenuHelper;
import com.quararex.tt.util.Logger;
import com.quararex.tt.weibo.api.WeiboBinder;

import java.util.HashMap;

/**
 * Listens to ContactDataManager from onCreate to onDestroy, listens to FriendEventBus from
 * onResume to onPause, and receives ResultCallback results in onResult.
 */
public class MycardActivity extends BaseFriendActivity implements
		View.OnClickListener, ResultCallback {

	/**
	 * True only between enterEditMode and exitEditMode or resetEditState. It decides whether back
	 * asks for confirmation and whether the Weibo button offers unbinding.
	 */
	private boolean editing = false;

	private RelativeLayout nicknameItem;
	private RelativeLayout birthItem;
	private RelativeLayout cityItem;
	private RelativeLayout signatureItem;
	protected TextView signatureView;
	protected TextView nicknameView;
	private TextView nicknameLabel;
	private ImageView genderView;
	private TextView imidView;

	LinearLayout footerLayout;
	LinearLayout contentLayout;

	private Button editButton;
	private LinearLayout saveModifyLayout;

	private TextView completeView;
	private SeekBar completeSeekBar;
	private RelativeLayout completeItem;
	private ImageButton bindWeiboButton; 
	private ImageView weiboVerifyIcon;

	// Pending edits keyed by profile field id
	public static HashMap profileValues = new HashMap();

	/**
	 * Every listener is this activity, and onClick dispatches on the view id. This must run after
	 * initViews, because the item rows and editButton are assigned there.
	 */
	private void bindClickListeners() {
		nicknameItem.setOnClickListener(this);
		birthItem.setOnClickListener(this);
		cityItem.setOnClickListener(this);
		signatureItem.setOnClickListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		editButton.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.ib_bind_weibo).setOnClickListener(this);
	}

	/**
	 * Sends only the pending signature (key 3). A missing or empty value sends nothing, so the
	 * signature cannot be cleared through this method.
	 */
	public void saveSignature() {
		String personalsign = (String) profileValues.get(3);
		if (personalsign != null && !personalsign.equals("")) {
			AccountHelper.updateSignature(personalsign);
		}
	}
	
	/**
	 * Starts from the stored profile, overwrites only the fields that have a pending value, then
	 * writes the whole object back. Nickname, birthday and signature skip empty strings, but
	 * province, city and district accept them, so those three can be blanked.
	 */
	private void saveProfile() {
		FriendProfile localProfile = AccountHelper.getProfile();
		if (profileValues.containsKey(2)) {
			String nick = (String) profileValues.get(2);
			if (nick != null && !nick.equals("")) {
				localProfile.nickname = nick;
			}
		}
		if (profileValues.containsKey(20)) {
			String birthday = (String) profileValues.get(20);
			if (birthday != null && !birthday.equals("")) {
				parseBirthday(localProfile, birthday);
			}
		}
		if (profileValues.containsKey(21)) {
			String province = (String) profileValues.get(21);
			if (province != null) {
				localProfile.province = province;
			}
		}
		if (profileValues.containsKey(22)) {
			String city = (String) profileValues.get(22);
			if (city != null) {
				localProfile.city = city;
			}
		}
		if (profileValues.containsKey(23)) {
			String district = (String) profileValues.get(23);
			if (district != null) {
				localProfile.district = district;
			}
		}
		if (profileValues.containsKey(3)) {
			String personalsign = (String) profileValues.get(3);
			if (personalsign != null && !personalsign.equals("")) {
				localProfile.signature = personalsign;
			}
		}
		// Runs even when the map is empty; the unchanged profile is then written back.
		AccountHelper.updateProfile(localProfile);
	}

	/**
	 * onResult posts its UI runnables here instead of touching views inside the callback.
	 */
	Handler mycardHandler = new MycardHandler(this);
	
	/**
	 * profileValues is static, so it is cleared here to drop edits left over from an earlier
	 * instance.
	 */
	private void resetEditState() {
		editing = false;
		profileValues.clear();
	}

	/**
	 * The lookups must come before setEditMode and showResultToast, which dereference these
	 * fields. countText, emptyView and photoGrid are inherited fields. The screen starts in view
	 * mode: the save bar is hidden, the completeness row is shown and the stored profile is drawn.
	 */
	private void initViews() {

		countText = (TextView) findViewById(R.id.textview_album_prompt);
		emptyView = findViewById(R.id.layout_album);
		emptyView.setVisibility(View.VISIBLE);
		photoGrid = (GridView) findViewById(R.id.gridview_album_preview);
		saveModifyLayout = (LinearLayout) findViewById(R.id.save_modify);
		nicknameItem = (RelativeLayout) findViewById(R.id.nickname_item);
		birthItem = (RelativeLayout) findViewById(R.id.birth_item);
		cityItem = (RelativeLayout) findViewById(R.id.city_item);
		signatureItem = (RelativeLayout) findViewById(R.id.signature_item);
		signatureView = (TextView) findViewById(R.id.textview_signature);
		nicknameView = (TextView) findViewById(R.id.textview_nickname);
		nicknameLabel = (TextView) findViewById(R.id.tv_nickname);
		imidView = (TextView) findViewById(R.id.textview_imid);
		genderView = (ImageView) findViewById(R.id.imageview_card_gender);
		editButton = (Button) findViewById(R.id.button_mycard_edit);
		completeItem = (RelativeLayout) findViewById(R.id.complete_item);
		completeSeekBar = (SeekBar) findViewById(R.id.seekbar_complete);
		completeView = (TextView) findViewById(R.id.textview_complete);
		bindWeiboButton = (ImageButton) findViewById(R.id.ib_bind_weibo);
		weiboVerifyIcon = (ImageView) findViewById(R.id.iv_weibo_v);
		completeItem.setVisibility(View.VISIBLE);
		saveModifyLayout.setVisibility(View.GONE);
		setEditMode(false);
		showResultToast(0);
		onAddPhotoClicked();
	}

	@Override
	public void onCreate(Bundle arg0) {
		// The layout is set before super.onCreate, so the view hierarchy already exists when the
		// base class's onCreate runs.
		setContentView(R.layout.layout_friend_mycard);
		super.onCreate(arg0);
		ContactDataManager.addListener(this);
		resetEditState();
		initViews();
		bindClickListeners();
		// Base-class helpers that drive the album grid looked up in initViews.
		super.initUploader();
		super.refreshPhotoGrid(true);
		FriendPageConfig.setChanged(false);
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Changes only the view state; the editing flag is set by enterEditMode and exitEditMode. In
	 * edit mode the gender icon and id line are hidden and the nickname label is shown. The
	 * signature row, the Weibo button and the signature hint are the same in both modes.
	 */
	public void setEditMode(boolean editMode) {
		if (editMode) {
			nicknameView.setHint(R.string.friend_hint_nick);
			signatureView.setHint(R.string.friend_hint_sign);

			nicknameItem.setEnabled(editMode);
			genderView.setVisibility(View.GONE);
			imidView.setVisibility(View.GONE);
			nicknameLabel.setVisibility(View.VISIBLE);
			birthItem.setEnabled(editMode);
			cityItem.setEnabled(editMode);
			signatureItem.setEnabled(true);
			bindWeiboButton.setEnabled(true);
		} else {
			nicknameView.setHint("");
			signatureView.setHint(R.string.friend_hint_sign);

			nicknameItem.setEnabled(editMode);
			genderView.setVisibility(View.VISIBLE);
			imidView.setVisibility(View.VISIBLE);
			nicknameLabel.setVisibility(View.GONE);
			birthItem.setEnabled(editMode);
			cityItem.setEnabled(editMode);
			signatureItem.setEnabled(true);
			bindWeiboButton.setEnabled(true);

		}
	}

	/**
	 * Redraws from the stored profile with showResultToast(0), so pending values that were not
	 * saved stop being shown. The map itself is left as it is.
	 */
	public void exitEditMode(boolean persist) {
		editing = false;
		setEditMode(false);
		editButton.setVisibility(View.VISIBLE);
		saveModifyLayout.setVisibility(View.GONE);
		completeItem.setVisibility(View.VISIBLE);
		showResultToast(0);
		onAddPhotoClicked();
	}

	/**
	 * Hides the edit button and completeness row, and shows the save/cancel bar.
	 */
	private void enterEditMode() {
		editing = true;

		editButton.setVisibility(View.GONE);
		saveModifyLayout.setVisibility(View.VISIBLE);
		completeItem.setVisibility(View.GONE);
		setEditMode(true);
	}

	/**
	 * Expects three dash-separated numbers: year, month, day. The split limit of 3 keeps extra
	 * dashes in the last part, so "1-2-3-4" gives "1", "2", "3-4"; "3-4" then fails
	 * Byte.parseByte. Fields are assigned only after all three parse, so a bad part changes
	 * nothing. Month and day must fit a byte, from -128 to 127.
	 */
	private static void parseBirthday(FriendProfile localProfile, String birthday) {
		if (birthday == null || birthday.trim().equals("") || localProfile == null) {
			return;
		}
		String[] str = birthday.split("-", 3);
		if (str.length == 3) {
			try {
				Logger.debug("MycardActivity","year = " +str[0]);
				Logger.debug("MycardActivity","month = " +str[1]);
				Logger.debug("MycardActivity","day = " +str[2]);
				int year = Integer.parseInt(str[0]);
				byte month = Byte.parseByte(str[1]);
				byte day = Byte.parseByte(str[2]);
				localProfile.birthYear = year;
				localProfile.birthMonth = month ;
				localProfile.birthDay = day;
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * Scales the completeness percentage to the seek bar range. With a scale of 60 and a max of
	 * 200, progress is 60*200/100 = 120. Multiplying before dividing avoids losing precision to
	 * integer division.
	 */
	public void onAddPhotoClicked() {
		int scale = ProfileCompleteness.calculate(this);
		completeView.setText(getString(R.string.friend_complete_value, scale));
		completeSeekBar.setProgress(scale * completeSeekBar.getMax() / 100);
	}

	/**
	 * Refreshes views according to type. Types 2, 20, 3 and 23 copy a pending value from
	 * profileValues. Type 0 redraws everything from the stored profile, and type 24 redraws only
	 * the Weibo button and badge. Any other type does nothing.
	 */
	public void showResultToast(int type) {
		switch (type) {
		case 2:
			String nickString = (String) profileValues.get(2);
			if (nickString != null) {
				TextView nickStrView = (TextView) findViewById(R.id.textview_nickname);
				nickStrView.setText(nickString);
			}
			break;
		case 20:
			String birthString = (String) profileValues.get(20);
			if (birthString != null) {
				TextView birthView = (TextView) findViewById(R.id.textview_birth);
				birthView.setText(birthString);
			}
			break;
		case 23:
			// The view changes only when all three location keys are pending.
			String province = (String) profileValues.get(21);
			String city = (String) profileValues.get(22);
			String district = (String) profileValues.get(23);
			if (province == null || city == null || district == null) {
				break;
			}
			// Shows "city district" when both are non-empty, just the city when the district is
			// empty, the province when the city is empty, and otherwise "". For example, city "A"
			// and district "B" give "A B".
			if (city != null && !city.equals("")) {
				if (district != null && !district.equals("")) {
					city += " ";
					city += district;
				}
			} else if (province != null && !province.equals("")) {
				city = province ;
			} else {
				city = "";
			}
			TextView tv1 = (TextView) findViewById(R.id.textview_city);
			tv1.setText(city);
			break;
		case 3:
			String signString = (String) profileValues.get(3);
			if (signString != null) {
				TextView signView = (TextView) findViewById(R.id.textview_signature);
				signView.setText(signString);
			}
			break;
		case 0:
			FriendProfile myprofile = AccountHelper.getProfile();
			String birth = myprofile.getBirthday();

			nicknameView.setText(myprofile.nickname);

			// Genders 1 and 2 pick an icon, and any other value hides it. This branch never makes
			// the icon visible again; setEditMode(false) does.
			if (myprofile.gender == 1) {
				genderView.setImageResource(R.drawable.ic_user_male);
			} else if (myprofile.gender == 2) {
				genderView.setImageResource(R.drawable.ic_user_female);
			} else {
				genderView.setVisibility(View.GONE);
			}
			if (birth != null) {
				TextView birthView = (TextView) findViewById(R.id.textview_birth);
				birthView.setText(birth);
			} else {
				TextView birthView = (TextView) findViewById(R.id.textview_birth);
				birthView.setText("");
			}
			// An id of -1 hides the id line; any other id is formatted into friend_card_id.
			long id = AccountHelper.getUserId();
			if (id == -1l) {
				imidView.setVisibility(View.GONE);
			} else {
				imidView.setVisibility(View.VISIBLE);
				imidView.setText(getResources().getString(R.string.friend_card_id, String.valueOf(id)));
			}
			// A null signature leaves the view's current text, whereas a null birthday blanks its
			// view.
			if (myprofile.signature != null) {
				TextView signature = (TextView) findViewById(R.id.textview_signature);
				signature.setText(myprofile.signature);
			}
			TextView cityView = (TextView) findViewById(R.id.textview_city);
			cityView.setText(myprofile.getCityText());
			// A Weibo id of 0 means unbound, so the unbind image shows and the badge is hidden. A
			// bound account shows the badge only when it is verified. Case 24 repeats this logic.
			if (myprofile.weiboId == 0L) {
				bindWeiboButton.setImageResource(R.drawable.weibo_unbind_btn);
				weiboVerifyIcon.setVisibility(View.GONE);
			} else {
				bindWeiboButton.setImageResource(R.drawable.weibo_bind_btn);
				if (myprofile.weiboVerified) {
					weiboVerifyIcon.setVisibility(View.VISIBLE);
				} else {
					weiboVerifyIcon.setVisibility(View.GONE);
				}
			}
			break;
		case 24:
			FriendProfile myprofile23 = AccountHelper.getProfile();
			if (myprofile23.weiboId == 0L) {
				bindWeiboButton.setImageResource(R.drawable.weibo_unbind_btn);
				weiboVerifyIcon.setVisibility(View.GONE);
			} else {
				bindWeiboButton.setImageResource(R.drawable.weibo_bind_btn);
				if (myprofile23.weiboVerified) {
					weiboVerifyIcon.setVisibility(View.VISIBLE);
				} else {
					weiboVerifyIcon.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While editing, back asks for confirmation instead of leaving.
		if (editing) {
			ContactMenuHelper.showExitConfirm(this, R.string.friend_mycard_quit);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		int i = v.getId();
		switch (i) {
		case R.id.btn_title_back:
			if (editing) {
				ContactMenuHelper.showExitConfirm(this,R.string.friend_mycard_quit);
			} else {
				finish();
			}
			break;
		case R.id.btn_ok:
			// Saving comes first, so the redraw in exitEditMode reads the profile after
			// updateProfile has been called.
			saveProfile();
			exitEditMode(true);
			break;
		case R.id.btn_cancel:
			ContactMenuHelper.showExitConfirm(this,
					R.string.friend_mycard_quit);
			break;
		case R.id.signature_item:
			// The editor is seeded with the stored signature, or "" when there is none. The second
			// argument matches the profileValues key for the field (3 here, 2 for the nickname).
			String blogString = AccountHelper.getProfile().signature;
			if (blogString == null)
				blogString = "";
			FriendChatLauncher.openEditor(this,3,blogString,23,4);
			break;
		case R.id.ib_bind_weibo:
			onBindWeiboClicked();
			break;
		case R.id.button_mycard_edit:
			if (!editing) {
				enterEditMode();
			}
			break;
		case R.id.nickname_item:
			// Seeded from the nickname currently displayed, which may already show a pending edit.
			FriendChatLauncher.openEditor(this,2, nicknameView.getText().toString(),20,1);
			break;
		case R.id.birth_item:
			FriendChatLauncher.openBirthPicker(this);
			break;
		case R.id.city_item:
			FriendChatLauncher.openCityPicker(this);
			break;
		}
	}
	
	/**
	 * An unbound account starts binding. When bound, edit mode offers unbinding through a dialog,
	 * and view mode opens the bound Weibo profile.
	 */
	private void onBindWeiboClicked() {
		FriendProfile myprofile = AccountHelper.getProfile();
		if (myprofile.weiboId == 0L) {
			WeiboBinder.bind(this);
		} else if (editing) {
			showUnbindDialog();
		} else {
			WeiboBinder.openWeiboProfile(this, myprofile.weiboId);
		}
	}
	
	/**
	 * Both dialog listeners receive this activity and handle the choice themselves.
	 */
	private void showUnbindDialog() {
		new TTAlertDialog.Builder(this)
		.setTitle(R.string.unbind_title)
		.setMessage(R.string.unbind_info)
		.setPositiveButton(R.string.alert_dialog_ok,	new UnbindConfirmListener(this))
		.setNegativeButton(R.string.alert_dialog_cancel, new UnbindCancelListener(this)).create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with register in onResume, so bus events reach the activity only while it is
		// resumed.
		FriendEventBus.unregister(this);
	}

	@Override
	protected void onDestroy() {
		// Mirrors addListener in onCreate. It also clears the static edit map so that it does not
		// outlive this screen.
		ContactDataManager.removeListener(this);
		profileValues.clear();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recalculates completeness and redraws the pending location and Weibo state, so changes
		// made while another screen was in front are shown.
		onAddPhotoClicked();
		showResultToast(23);
		showResultToast(24);
		FriendEventBus.register(this);
	}

	@Override
	public void onResult(int type, int result, Object obj) {
		switch (type) {
		case 0x8043:
			if (result == 1) {
				// The UI update is posted through mycardHandler rather than done directly in this
				// callback.
				mycardHandler.post(bindSuccessRunnable);
			} else {
				mycardHandler.post(bindFailureRunnable);
			}
			break;
		case 0x8046:
			if ((Boolean) obj) {
				mycardHandler.post(unbindSuccessRunnable);
			} else {
				mycardHandler.post(unbindFailureRunnable);
			}
			break;
		}		
	}

	/**
	 * Each runnable is built with this activity once per instance, and the same object is reused
	 * on every post.
	 */
	Runnable reloadRunnable = new ReloadRunnable(this);
	
	Runnable refreshRunnable = new RefreshRunnable(this);
	
	Runnable bindSuccessRunnable	 = new BindSuccessRunnable(this);
	
	Runnable bindFailureRunnable= new BindFailureRunnable(this);

	
	Runnable unbindSuccessRunnable = new UnbindSuccessRunnable(this);
	
	Runnable unbindFailureRunnable	 = new UnbindFailureRunnable(this);

}
