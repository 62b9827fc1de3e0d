/*
 * Shows and edits the signed-in user's own profile: phone, id, QQ and Weibo bindings, name,
 * signature, gender, birthday and area. Edits from dialogs and from ProfileAreaSelActivity are
 * stored in the static pendingValues map, keyed by field number. The static saveProfile and
 * saveSignature push changed values through MessageInterface, and showPhotoResultToast redraws one
 * row for a given key. Third-party binding uses a ThirdAuthModule created for each attempt; its
 * results arrive as EventBus events on the main thread, which hide the progress dialog and pick a
 * toast from bindAction. onCreate registers observers and clears pendingValues, and onDestroy
 * unregisters, clears again and releases the auth module.
 */
package com.quararex.tt.newmessage.uifriend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.PasswordChangeActivity;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.task.FriendSyncTask;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.qrcode.ui.QrCodeMineActivity;
import com.quararex.tt.thirdauth.api.ResultStatus;
import com.quararex.tt.thirdauth.api.ThirdAuthFactory;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthListener;
import com.quararex.tt.thirdauth.api.ThirdAuthLoginInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthModule;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.result.LoginResult;
import com.quararex.tt.thirdauth.result.ResultStub;
import com.quararex.tt.thirdauth.result.ThirdAuthState;
import com.quararex.tt.thirdauth.ui.BindPhoneActivity;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.util.HashMap;
import de.greenrobot.event.EventBus;

/**
 * 个人设置界面。
 */
public class MyProfileActivity extends BaseProfileActivity implements View.OnClickListener, EventObserver{
	private final static String TAG = "MyProfileActivity";
	
	private ImageView phoneArrow;  //绑定手机号箭头
	private TextView phoneText; //手机号码
	private TextView idText; //id号码
	private RelativeLayout qrcodeLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout weiboLayout;
	private TextView qqTitleText;
	private TextView qqText;
	private TextView weiboTitleText;
	private TextView weiboText;	
	private TextView nameText; //昵称
	private TextView signatureText; //个性签名
	private TextView genderText; //性别
	private TextView birthdayText; //生日
	private TextView cityText; //所在城市
	
	private ThirdAuthModule thirdAuthTask; //第三方
	private ThirdAuthListener thirdAuthListener;
	
	private ProgressDialog progressDialog;
	
	/**
	 * True while a bind or unbind is in progress; setBusy keeps it in step with the progress
	 * dialog, and onKeyDown reads it so that Back only hides the dialog.
	 */
	private boolean busy;
	/**绑定的用户 1：绑定 2：修改绑定**/
	int bindAction;
	
	/**
	 * Reset to false by each startThirdAuthBind; while it stays false, onActivityResult may
	 * forward a QQ cancel to the listener.
	 */
	boolean cancelled;
	
	/**
	 * Passed to the unbind dialog and fed messages 100 to 102 by onEvent.
	 */
	private Handler handler2 = new MyProfileHandler(this);
	
	/**
	 * Static so that ProfileAreaSelActivity and the static save methods can reach it without an
	 * instance. Keys used here: 2 name, 3 signature, 4 gender, 20 birthday, 21 country, 22
	 * province, 23 city.
	 */
	public static HashMap pendingValues = new HashMap();
	
	public MyProfileActivity() {
	}	
	
	public static void start(Context context){
		Intent myProfileIntent = new Intent(context, MyProfileActivity.class);
		context.startActivity(myProfileIntent);
	}
	
	/**
	 * 显示设置页面的手机号码
	 */
	private void showPhoneNumberState(ContactProfile user) {
    	// When this check fails the phone row is treated as unbound: it shows the not-bound text
    	// and the arrow, restyles the QR code row as the first item and hides the password row.
    	if (MessageInterface.isConnReadyStrict()){
    		phoneArrow.setVisibility(View.INVISIBLE);
    		
    		String number = AppPreferences.getInstance().getOwnNumber(this);
    		// The number is shown only once the account is registered. Until then the row stays blank.
    		if(!TextUtils.isEmpty(number) && MessageInterface.isRegistered()) {
    			// Masks the characters at indexes 3 to 6 once the number has at least 7
    			// characters, e.g. "12345678901" becomes "123****8901"; shorter numbers are shown
    			// unmasked.
    			char[] ns = number.toCharArray();
    			if(number.length() >= 7) {
					ns[6] = '*';
					ns[5] = '*';
					ns[4] = '*';
					ns[3] = '*';
    			}
				number = String.valueOf(ns);
	    		phoneText.setText(number);
    		}else {
				phoneText.setText("");
    		}
    	}
    	else{
    		phoneText.setText(R.string.friend_card_nobind);
    		phoneArrow.setVisibility(View.VISIBLE);
    		//隐藏电话号码后，显示名片位置位于顶部且加上分割线，名片的size也要随着增加
    		qrcodeLayout.setBackgroundResource(R.drawable.setting_item_bottom_selector);
    		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) qrcodeLayout.getLayoutParams();
    		params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.myprofile_item_margin));
    		passwordLayout.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 显示设置页面的第三方外链
	 */
	private void showThirdWebInfo(ContactProfile user, ThirdAuthType type){
		// Only the QQ and Sina types have a row; any other type leaves the text untouched.
		TextView textView = null;
		if (type == ThirdAuthType.QQ_AUTH_TYPE){
			textView = qqText;
		}
		else if (type == ThirdAuthType.SINA_AUTH_TYPE){
			textView = weiboText;
		}
		
		if (textView != null){
			// A binding whose value is empty still shows the generic bound text rather than a
			// blank row.
			if (user.getAuth(type) != null){
				String authName = user.getAuthValue(type);
				if (!TextUtils.isEmpty(authName)){
					textView.setText(authName);
				} else{
					textView.setText(R.string.friend_card_bind);
				}
			}
			else{
				textView.setText(R.string.friend_card_nobind);
			}
		}
	}
	
	void startThirdAuthBind(ThirdAuthType webAuthType, int bindAction){
		// Recorded before the request so the result event can tell a first bind from a rebind.
		this.bindAction = bindAction;
		cancelled = false;
		setBusy(true);
		// Releases any earlier module first, so only one auth request owns the callbacks at a
		// time.
		if (thirdAuthTask != null){
			thirdAuthTask.release();
			thirdAuthTask = null;
		}
		thirdAuthTask = ThirdAuthFactory.createModule(webAuthType);
		thirdAuthListener = new MyThirdAuthListener(this);
		// The result arrives later, partly through onActivityResult and partly as a LoginResult
		// event.
		thirdAuthTask.requestAuth(this, thirdAuthListener);
	}
	
	/**
	 * 设置生日
	 */
	private static boolean applyBirthday(ContactProfile card, String birthday) {
		boolean result = false;
		// Blank or null input, and a null card, leave the card untouched and return false.
		if (birthday == null || birthday.trim().equals("") || card == null) {
			return false;
		}

		// Expects "year-month-day". For example, "1990-5-7" gives year 1990, month 5, day 7. Month
		// and day must fit in a byte, or the parse fails and the method returns false.
		String[] parts = birthday.split("-", 3);
		if (parts.length != 3)
			return false;

		try {
			int year = Integer.parseInt(parts[0]);
			byte month = Byte.parseByte(parts[1]);
			byte day = Byte.parseByte(parts[2]);

			// Returns true only when at least one part differs, so saveProfile sends no update for
			// an unchanged date.
			if (card.birthYear != year || card.birthMonth != month
					|| card.birthDay != day) {
				card.birthYear = year;
				card.birthMonth = month;
				card.birthDay = day;
				result = true;
			}
		} catch (NumberFormatException e) {
		}

		return result;
	}
	/**
	 * Safe to call before onCreate builds the dialog; in that case only the flag changes.
	 */
	final void setBusy(boolean busy) {
		this.busy = busy;
		if (busy){
			if (progressDialog != null){
				progressDialog.show();
			}
		} else{
			if (progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 保存签名
	 */
	public static void saveSignature() {
		// Key 3 holds the edited signature; nothing is sent when it is missing or equals the
		// current one.
		String tmp3 = (String) pendingValues.get(3);
		ContactProfile contact = MessageInterface.getAccount();
		// The signature goes out through sendSignature on its own. The local contact's signature field
		// is not changed here.
		if ((tmp3 != null) && (!tmp3.equals(contact.signature))) {
			MessageInterface.sendSignature(tmp3);
		}
	}
	
	/**
	 * 保存备注、性别、生日、省市区
	 */
	public static void saveProfile() {
		ContactProfile contact;
		contact = MessageInterface.getAccount();
		
		boolean result = false;
		if (pendingValues.containsKey(2)) {
			String tmp1 = (String) pendingValues.get(2);
			// The comparison uses the raw text, but the stored remark has CR and LF replaced by
			// spaces and is trimmed; whitespace-only input is ignored.
			if (!(tmp1 == null) && !TextUtils.isEmpty(tmp1.trim()) && !tmp1.equals(contact.remark)) {
				contact.remark = tmp1.replaceAll("\r|\n"," ").trim();
				result = true;
			}
		}
		
		if (pendingValues.containsKey(4)) {
			String tmp2 = (String) pendingValues.get(4);
			// The stored string only gates this step; the gender itself comes from
			// FriendActionHelper.getSelectedGender().
			if ((tmp2 != null) && (!tmp2.equals(""))) {
				contact.gender = (byte) FriendActionHelper.getSelectedGender();
				result = true;
			}
		}
		if (pendingValues.containsKey(20)) {
			String tmp = (String) pendingValues.get(20);
			if ((tmp != null) && (!tmp.equals(""))) {
				// OR-ed in so that an unchanged birthday does not clear a change made by an
				// earlier field.
				result |= applyBirthday(contact, tmp);
			}
		}
		
		if (pendingValues.containsKey(21)) {
			String tmp4 = (String) pendingValues.get(21);
			// Area fields count as a change whenever they are present, even as empty strings or
			// unchanged values; ProfileAreaSelActivity always writes all three keys.
			if ((tmp4 != null)) {
				contact.alias = tmp4;
                                result = true;
			}
		}
		
		if (pendingValues.containsKey(22)) {
			String tmp5 = (String) pendingValues.get(22);
			if ((tmp5 != null)) {
				contact.givenName = tmp5;
                                result = true;
			}
		}
		
		if (pendingValues.containsKey(23)) {
			String tmp6 = (String) pendingValues.get(23);
			if ((tmp6 != null)) {
				contact.familyName = tmp6;
                                result = true;
			}
		}
		
		if (result) {
			// One update carries every changed field. Nothing is sent when no field changed.
			MessageInterface.updateUserInfo(contact);
		}
	}
	
	private void refreshProfile() {
		ContactProfile user = MessageInterface.getAccount();
		showPhoneNumberState(user);
		showThirdWebInfo(user, ThirdAuthType.QQ_AUTH_TYPE);
		showThirdWebInfo(user, ThirdAuthType.SINA_AUTH_TYPE);
		
		//id部分
		if(getProfileId() > 0) {
			idText.setVisibility(View.VISIBLE);
			idText.setText(String.valueOf(getProfileId()));
		}else{
			idText.setVisibility(View.GONE);
		}
		
		//姓名
		if(!TextUtils.isEmpty(user.remark)){
			nameText.setText(user.remark);
		}
		//签名
		if(!TextUtils.isEmpty(user.signature)){
			signatureText.setText(user.signature);
		}
		//性别
		if(user.gender == 1){
			genderText.setText(R.string.friend_gender_male);
		}else if(user.gender == 2){
			genderText.setText(R.string.friend_gender_female);
		}else{
			genderText.setText(R.string.friend_gender_unknown);
		}
		//生日
		String birthdate = user.getBirthday();
		// The birthday is shown only when the stored year passes isValidBirthYear.
		if (!TextUtils.isEmpty(birthdate) && FriendActionHelper.isValidBirthYear(user.birthYear)) {
			birthdayText.setText(birthdate);
		}else{
			birthdayText.setText("");
		}
		//城市
		if (!TextUtils.isEmpty(user.getDisplayName())) {
			cityText.setText(user.getDisplayName());
		}
	}
	
	/**
	 * Update personal detail page.
	 */
	public void showPhotoResultToast(int type) {
    	ContactProfile contact = MessageInterface.getAccount();
    	// The case numbers match the pendingValues keys. Case 0 redraws everything, 19 the phone
    	// row, 24 and 25 the QQ and Weibo rows.
    	switch (type) {
    	case 0:
    		//查询返回
    		refreshProfile();
    		break;
    	case 2:
    		//姓名修改返回
    		String name = (String) pendingValues.get(2);
    		if (name != null) {
    			nameText.setText(name);
    		}
    		break;
    	case 3:
    		//签名修改返回
    		String signature = (String) pendingValues.get(3);
    		if (signature != null) {
    			signatureText.setText(signature);
    		}
    		break;
    	case 4:
    		//性别修改返回
    		if(contact.gender == 1){
    			genderText.setText(R.string.friend_gender_male);
    		}else if(contact.gender == 2){
    			genderText.setText(R.string.friend_gender_female);
    		}else{
    			genderText.setText(R.string.friend_gender_unknown);
    		}
    		break;
		case 19:
			showPhoneNumberState(contact);
			break;
    	case 20:
    		//生日修改返回
    		String b = (String) pendingValues.get(20);
    		if (b != null) {
    			birthdayText.setText(b);
    		}
    		break;
    	case 23:
    		//地区修改返回
    		String country = (String) pendingValues.get(21);
    		String province = (String) pendingValues.get(22);
    		String city = (String) pendingValues.get(23);
    		// Redraws only when all three area keys exist. A province wins over the country:
    		// province "A" with city "B" shows "A B", and an empty province with country "C" shows
    		// "C".
    		if (country != null && province != null && city != null) {
    		
    			String c = "";
    			if (province != null && !province.equals("")) {
    				c += province;
    				if (city != null && !city.equals("")) {
    					c += " ";
    					c += city;
    				}
    			} else if (country != null && !country.equals("")) {
    				c += country;
    			}
    			
    			cityText.setText(c);
    		}
    		break;
    	case 24:
    		//qq绑定&解绑状态
    		showThirdWebInfo(contact, ThirdAuthType.QQ_AUTH_TYPE);
    		break;
    	case 25:
    		//微博绑定&解绑状态
    		showThirdWebInfo(contact, ThirdAuthType.SINA_AUTH_TYPE);
    		break;
    	default:
    		break;
    	}
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		
		phoneArrow = (ImageView) findViewById(R.id.item_go_phone);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		idText = (TextView) findViewById(R.id.tv_id);
		qrcodeLayout = (RelativeLayout) findViewById(R.id.layout_qrcode);
		passwordLayout = (RelativeLayout) findViewById(R.id.layout_password);
		qqLayout = (RelativeLayout) findViewById(R.id.layout_qq);
		weiboLayout = (RelativeLayout) findViewById(R.id.layout_weibo);
		qqTitleText = (TextView) findViewById(R.id.tv_qq_title);
		qqText = (TextView) findViewById(R.id.tv_qq);
		weiboTitleText = (TextView) findViewById(R.id.tv_weibo_title);
		weiboText = (TextView) findViewById(R.id.textview_weibo);
		nameText = (TextView) findViewById(R.id.tv_name);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		genderText = (TextView) findViewById(R.id.tv_gender);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		cityText = (TextView) findViewById(R.id.tv_city);
		
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.image_avatar).setOnClickListener(this);
		findViewById(R.id.layout_avatar).setOnClickListener(this);
		findViewById(R.id.layout_phone).setOnClickListener(this);
		qrcodeLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		findViewById(R.id.layout_name).setOnClickListener(this);
		findViewById(R.id.layout_signature).setOnClickListener(this);
		findViewById(R.id.layout_gender).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.layout_city).setOnClickListener(this);
		
		// With QQ hidden, the Weibo row becomes a single item and takes the matching background.
		if (TPPackageUtil.isTpPackage()) { //TP包隐藏"QQ"
			qqLayout.setVisibility(View.GONE);
			weiboLayout.setBackgroundResource(R.drawable.setting_item_single_selector);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.debug(TAG, "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
		// The module handles the result first; the cancel check below only adds a cancel signal
		// for QQ.
		if (thirdAuthTask != null){
			thirdAuthTask.onActivityResult(requestCode, resultCode, data);
			if (!cancelled && thirdAuthTask.getType() == ThirdAuthType.QQ_AUTH_TYPE){
				//QQ授权取消
				if (requestCode == 10100 && resultCode == Activity.RESULT_CANCELED){
					AppLogger.debug(TAG, "onActivityResult() QQ_AUTH_TYPE mThirdAuthListener.onCancel()");
					thirdAuthListener.onCancel();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View view) {
		ContactProfile user = MessageInterface.getAccount();
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.image_avatar:{
			Intent intent = new Intent(this, ViewFriendPhotoActivity.class);
			intent.putExtra("NUMBER", getProfileId());
			startActivity(intent);
			break;
		}
		case R.id.layout_avatar: {
			if (!SystemUtils.isExternalStorageMounted()) {
				Toast.makeText(this, R.string.no_sdcard_message, Toast.LENGTH_SHORT).show();
				break;
			}
			
			showPhotoPicker();			
			break;
		}
		
		case R.id.layout_phone: {
			// Only opens phone binding when the strict connection check fails, matching the
			// not-bound state drawn by showPhoneNumberState.
			if(!MessageInterface.isConnReadyStrict()) {
				startActivity(new Intent(this, BindPhoneActivity.class));
			}
			break;
		}
		case R.id.layout_qrcode: {
			QrCodeMineActivity.start(this);
			break;
		}
		case R.id.layout_password: {
			PasswordChangeActivity.start(this);
			break;
		}
		
		case R.id.layout_qq:
		case R.id.layout_weibo:
			if (NetWorkUtil.isNetWorkAvailable()) {
				ThirdAuthType type;
				if (view.getId() == R.id.layout_qq ) {
					type = ThirdAuthType.QQ_AUTH_TYPE;
				} else {
					type = ThirdAuthType.SINA_AUTH_TYPE;
				}

				// An existing binding offers to unbind, through handler2; a missing one starts a
				// first bind with action 1.
				if (user.getAuth(type) != null) {
					FriendActionHelper.showUnbindDialog(this, type, handler2);
				} else {
					startThirdAuthBind(type, 1);
				}
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
			}

			break;			
		case R.id.layout_name: {
			if (NetWorkUtil.isNetWorkAvailable()) {
				String nickname = user.remark;
				
				// Field key 2 is the same key the name edit uses in pendingValues.
				FriendActionHelper.showEditCardDialog(this, 2, nickname == null ? "" : nickname, 20, 20);
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
		case R.id.layout_signature: {
			if (NetWorkUtil.isNetWorkAvailable()) {
				String signature = user.signature;
				
				// Field key 3 is the signature key in pendingValues.
				FriendActionHelper.showEditCardDialog(this, 3, signature == null ? "" : signature, 30, 4);
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.layout_gender: {
			int gender = user.gender;
			// A pending gender edit takes precedence over the stored one, so the dialog opens on
			// the latest choice.
			if(pendingValues.containsKey(4)){
				gender = FriendActionHelper.getSelectedGender();
			}
			
			FriendActionHelper.showGenderDialog(this, gender);
			break;
		}
		case R.id.layout_birthday: {
			if (NetWorkUtil.isNetWorkAvailable()) {
				FriendActionHelper.showBirthdayDialog(this);
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
			}

			break;

		}
		case R.id.layout_city: {
			if (NetWorkUtil.isNetWorkAvailable()) {
				FriendActionHelper.openAreaSelector(this);
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_nonet,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_myprofile_new);
		UIEventCenter.registerObserver(this);
		// The onEventMainThread methods only receive events after this registration; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		
		// The map is static and outlives the activity, so edits left by an earlier instance are
		// dropped before the rows are drawn.
		pendingValues.clear();
		
	    bindViews();
	    refreshAvatar(true);
	    refreshProfile();
	    
	    // Created after the first refresh; setBusy has no dialog to show until this line runs.
	    progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.auth_login));

		// Requests fresh data for this profile; the replies come back through onEvent.
		long[] uids = {getProfileId()};
		//sync profile
		UserInfoInterface.loadUserInfosWithCallback(uids, new FriendSyncTask());
		UserInfoInterface.requestUserListHD(uids, false);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		EventBus.getDefault().unregister(this);
		pendingValues.clear();
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (thirdAuthTask != null){
			thirdAuthTask.release();
			thirdAuthTask = null;
		}
	}
	
	@Override
	public void onEvent(int eventType, int eventResult, Object data) {
		AppLogger.debug(TAG, "onEvent paramInt1:" + eventType + " paramInt2:" + eventResult);
		switch (eventType) {
		case 4:
			// eventResult 1 means success here; for type 4 a failure still sends its own message,
			// while type 5 ignores failures.
			if (eventResult == 1) {
				handler2.sendEmptyMessage(101);
			}
			else {
				handler2.sendEmptyMessage(102);
			}
			break;
			
		case 5:
			if (eventResult == 1) {
				handler2.sendEmptyMessage(100);
			}
			break;

		default:
			// Other event types go to the base class.
			super.onEvent(eventType, eventResult, data);
			break;
		}
	}
	
	public void onEventMainThread(LoginResult event) {
		AppLogger.debug(TAG, "onEventMainThread() thirdAuthBindThirdIdEvent=" + event);
		// Hidden before any checks, so every result ends the busy state, including a null event.
		setBusy(false);
		if(event != null && event.loginInfo != null) {
			ThirdAuthLoginInfo loginResult = event.loginInfo;
			ResultStatus status = loginResult.status;
			ThirdAuthInfo accountData = loginResult.info;
			if (status != null && accountData != null) {
				AppLogger.debug(TAG, "onEventMainThread() webAuthResult.result=" + status.result);
				if (loginResult.isSuccess()) {
					if (accountData.type == ThirdAuthType.QQ_AUTH_TYPE)
						showPhotoResultToast(24);
					else if (accountData.type == ThirdAuthType.SINA_AUTH_TYPE)
						showPhotoResultToast(25);
					
					//操作成功通知
					if (bindAction == 1) {
						Toast.makeText(this, R.string.thirdauth_toast_bind_success, Toast.LENGTH_SHORT).show();
					}
					else if (bindAction == 2) {
						Toast.makeText(this, R.string.thirdauth_toast_change_bind_success, Toast.LENGTH_SHORT).show();
					}
				}
				else {
					//若果已经绑定
					if (status.result == 4) {
						if (bindAction == 1) {
							Toast.makeText(this, R.string.thirdauth_toast_bind_failed_already_bind, Toast.LENGTH_SHORT).show();
						}
						else if (bindAction == 2) {
							Toast.makeText(this, R.string.thirdauth_toast_change_bind_failed_already_bind, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						if (bindAction == 1) {
							Toast.makeText(this, R.string.thirdauth_toast_bind_failed, Toast.LENGTH_SHORT).show();
						}
						else if (bindAction == 2) {
							Toast.makeText(this, R.string.thirdauth_toast_change_bind_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			else {
				AppLogger.error(TAG , "onEventMainThread() webAuthResult or accountData is null" );
				if (bindAction == 1) {
					Toast.makeText(this, R.string.thirdauth_toast_bind_failed, Toast.LENGTH_SHORT).show();
				}
				else if (bindAction == 2) {
					Toast.makeText(this, R.string.thirdauth_toast_change_bind_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void onEventMainThread(ResultStub ev) {
		AppLogger.debug(TAG, "onEventMainThread() thirdAuthInfoUpdateEvent=" + ev);
		if (ev != null) {
			// Redraws both binding rows, since the event does not say which one changed.
			showPhotoResultToast(24);
			showPhotoResultToast(25);
		}
	}
	
	public void onEventMainThread(ThirdAuthState ev) {
		AppLogger.debug(TAG, "onEventMainThread() thirdAuthUnBindThirdIdEvent=" + ev);
		// The progress dialog is hidden even when the event carries no usable data; in that case
		// no toast is shown.
		setBusy(false);
		if(ev != null && ev.type != null && ev.mobileInfo != null) {
			ResultStatus status = ev.mobileInfo.status;
			if (status != null) {
				AppLogger.debug(TAG, "onEventMainThread() webAuthResult.result=" + status.result);
				// Result 0 means unbind succeeded, and result 10 opens the cannot-unbind dialog.
				if (status.result == 0) {
					//刷新第三方
					if (ev.type == ThirdAuthType.QQ_AUTH_TYPE)
						showPhotoResultToast(24);
					else if (ev.type == ThirdAuthType.SINA_AUTH_TYPE)
						showPhotoResultToast(25);
					//操作成功通知
					Toast.makeText(this, R.string.thirdauth_toast_unbind_success, Toast.LENGTH_SHORT).show();
				}
				else if (status.result == 10){
					FriendActionHelper.showCannotUnbindDialog(this);
				}
				else {
					Toast.makeText(this, R.string.thirdauth_toast_unbind_failed, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				AppLogger.error(TAG , "onEventMainThread() webAuthResult  is null" );
				Toast.makeText(this, R.string.thirdauth_toast_unbind_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While busy, Back only hides the progress dialog and is consumed, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && busy){
			setBusy(false);
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the phone row and the area text each time the screen returns, for example
		// after BindPhoneActivity or ProfileAreaSelActivity.
		showPhotoResultToast(19);
		showPhotoResultToast(23);
	}
}
