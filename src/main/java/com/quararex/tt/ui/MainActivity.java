package com.quararex.tt.ui;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.model.ItemListHolder;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sdk.IntentCache;
import com.quararex.tt.sdk.ui.TTEntryActivity;
import com.quararex.tt.service.AreaOARegister;
import com.quararex.tt.service.InternalOARegister;
import com.quararex.tt.service.NetWorkReceiver;
import com.quararex.tt.service.OARegister;
import com.quararex.tt.service.PADRegister;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.geometry.IntPair;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.SystemUtils;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a TabHost whose tabs are the call page (call log with the contacts behind it),
 * friends, messages (the chat list), make-friends (the friend-apps hub) and more. The TAB_INDEX
 * extra picks the tab. On the first start of the process it checks the registration: an
 * unregistered user goes to the first-login screen, a registered one is logged in.
 */
public class MainActivity extends ActivityGroup implements DataChangeListener, EventObserver, GroupEventListener {

	public static final int TAB_CALL = 0;
	public static final int TAB_FRIEND = 1;
	public static final int TAB_MORE = 4;

	public static MainActivity mpCurrent = null;
	public static FriendPicLoader mPicLoader = null;
	public static ContactPhotoLoader mContactPhotoLoader = null;
	public static boolean gIsCalllogOrient = false;
	public static boolean mbIsProcessedLoginCheck = false;
	public static boolean isMainWndRun = false;
	public static boolean gSettingNew = false;

	public TabHost mTabHost;
	public MainActivityHandler handler;
	public ProgressDialog mDownloadDialog;
	public boolean mServicePending = false;
	TextView mTextNewFriend;
	private TextView mTextMoreNew;
	private ProgressDialog mVoipProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mpCurrent = this;
		gSettingNew = MarkPreferences.isMarked(this, "setting_new");
		handler = new MainActivityHandler(this, this);
		if (mPicLoader == null) {
			mPicLoader = new FriendPicLoader(getApplicationContext(), R.drawable.default_contact_icon);
		}
		if (mContactPhotoLoader == null) {
			mContactPhotoLoader = new ContactPhotoLoader(getApplicationContext(), R.drawable.default_contact_icon);
		}
		mDownloadDialog = new ProgressDialog(this);
		mDownloadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				getString(R.string.setting_update_cancel), new MainDownloadCancelClickListener(this));

		setContentView(R.layout.layout_main);
		initTabs();
		selectTab(getIntent());

		DataCenter.registerObserver(this);
		UIEventCenter.registerObserver(this);
		GroupUIObservable.registerObserver(this);
		EventBus.getDefault().register(this);
		SndaTTService.checkServiceConnection(this);
		processLoginCheck(getIntent());
		handler.post(new MainVersionCheckTask(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent);
		processLoginCheck(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isMainWndRun = true;
		updateMoreNew();
		handler.sendEmptyMessage(11);
		if (NetWorkReceiver.isNeedChangeWapToNet()) {
			handler.post(new ShowDialog9Runnable(this));
		}
		if (AppPreferences.getInstance().getRegisterStatus()) {
			handler.sendEmptyMessage(20);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isMainWndRun = false;
	}

	@Override
	protected void onDestroy() {
		// On a rotation the call log of the next instance waits for its onResume to pick its list.
		if (isChangingConfigurations()) {
			gIsCalllogOrient = true;
		}
		DataCenter.unregisterObserver(this);
		UIEventCenter.unregisterObserver(this);
		GroupUIObservable.unRegisterObserver(this);
		EventBus.getDefault().unregister(this);
		hideVoipProgress();
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
		}
		if (mpCurrent == this) {
			mpCurrent = null;
		}
		super.onDestroy();
	}

	private void initTabs() {
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup(getLocalActivityManager());
		addTab("tab_call", R.string.main_tab_call, MainCallGroupActivity.class);
		addTab("tab_friend", R.string.main_tab_friend, MainFriendActivity.class);
		addTab("tab_message", R.string.main_tab_message, ChatListActivity.class);
		addTab("tab_makefriend", R.string.main_tab_makefriend, FriendAppActivity.class);
		addTab("tab_more", R.string.main_tab_more, MainMoreActivity.class);

		View callTab = mTabHost.getTabWidget().getChildTabViewAt(TAB_CALL);
		callTab.findViewById(R.id.imageview_main_activity_tab).setBackgroundResource(R.drawable.tab_dial_show);
		callTab.setOnClickListener(new TabHostClickListener(this));
		mTextNewFriend = (TextView) mTabHost.getTabWidget().getChildTabViewAt(TAB_FRIEND)
				.findViewById(R.id.textview_main_activity_new);
		mTextMoreNew = (TextView) mTabHost.getTabWidget().getChildTabViewAt(TAB_MORE)
				.findViewById(R.id.textview_main_activity_new);
		mTextMoreNew.setText(R.string.main_tab_new);
	}

	private void addTab(String tag, int titleId, Class cls) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_item, null);
		((TextView) indicator.findViewById(R.id.textview_main_activity_tab)).setText(titleId);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, cls)));
	}

	private void selectTab(Intent intent) {
		if (intent == null) {
			return;
		}
		int index = intent.getIntExtra("TAB_INDEX", -1);
		if (index >= 0 && index < mTabHost.getTabWidget().getTabCount()) {
			mTabHost.setCurrentTab(index);
		}
	}

	/**
	 * Runs once a process, and again after a kick-out has cleared mbIsProcessedLoginCheck.
	 */
	private void processLoginCheck(Intent intent) {
		if (intent != null && intent.getBooleanExtra("is_kickout", false)) {
			handler.post(new MainKickoutCheckTask(this));
			return;
		}
		if (mbIsProcessedLoginCheck) {
			return;
		}
		mbIsProcessedLoginCheck = true;
		handler.post(new MainKickoutCheckTask(this));
		StartProcessRegisterAndLogin();
	}

	/**
	 * An unregistered user is sent to the first-login screen; a registered one logs in with the
	 * stored number. Without a network the flow waits until the network is up.
	 */
	public void StartProcessRegisterAndLogin() {
		if (!AppPreferences.getInstance().getRegisterStatus()) {
			handler.post(new FirstLoginRedirectRunnable(this));
			return;
		}
		if (!NetWorkUtil.isNetWorkAvailable()) {
			mServicePending = true;
			return;
		}
		SndaTTService.msgCenter.loginAction(AppPreferences.getInstance().getOwnNumber(this));
	}

	public void registerUser() {
		SndaTTService.msgCenter.registerAction();
		switch (OARegister.mRegisterMode) {
		case OARegister.eRegisterMode.DOWNMODE_REGISTER:
			AreaOARegister.AuthTelePhone(OARegister.mStrArea, OARegister.mStrPhoneNumber, this);
			break;
		case OARegister.eRegisterMode.PAD_REGISTER:
			PADRegister.RegisterOA(this, OARegister.mStrArea, OARegister.mStrPhoneNumber);
			break;
		default:
			InternalOARegister.Register(this);
			break;
		}
		handler.post(new MainShowDialog8Task(this));
	}

	/**
	 * SIM contacts are imported on the contacts settings screen; a vCard on the SD card is picked
	 * and handed to the system contacts app.
	 */
	void handleImportRequest(int resId) {
		try {
			if (resId == R.string.import_from_sim) {
				startActivity(new Intent(this, ContactsSettingsActivity.class));
			} else if (resId == R.string.import_from_sdcard) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("text/x-vcard");
				startActivityForResult(intent, resId);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.string.import_from_sdcard && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent view = new Intent(Intent.ACTION_VIEW);
			view.setDataAndType(data.getData(), "text/x-vcard");
			try {
				startActivity(view);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A request from another app that came in before the user was registered is carried out once
	 * the user is.
	 */
	void chkToStartSdkIntent() {
		Intent cached = IntentCache.getIntent();
		if (cached == null || !AppPreferences.getInstance().getRegisterStatus()) {
			return;
		}
		IntentCache.clearIntent();
		Intent intent = new Intent(cached);
		intent.setClass(this, TTEntryActivity.class);
		startActivity(intent);
	}

	void showVoipProgress() {
		if (mVoipProgressDialog == null) {
			mVoipProgressDialog = new ProgressDialog(this);
		}
		mVoipProgressDialog.setTitle("");
		mVoipProgressDialog.setMessage(getString(R.string.voip_request_callback));
		mVoipProgressDialog.show();
	}

	void hideVoipProgress() {
		if (mVoipProgressDialog != null) {
			mVoipProgressDialog.dismiss();
		}
	}

	void updateMoreNew() {
		mTextMoreNew.setVisibility(gSettingNew ? View.VISIBLE : View.GONE);
	}

	public void OnDataChange(int type, int flags, Object obj) {
		switch (type) {
		case 16:
			handler.post(new MainDismissDialog8Task(this));
			if (flags == 2 || flags == 4) {
				handler.post(new FriendRegisterFailToast(this));
			}
			break;
		case 23:
			handler.post(new MainSdcardMissingTask(this));
			break;
		case 24:
			handler.post(new MainDownloadFailTask(this));
			break;
		case 46:
			handler.sendEmptyMessage(12);
			break;
		case 66:
			handler.sendEmptyMessage(4);
			break;
		case 67:
			// The callback's result: 101 no registration, 102 or 103 no money, 105 invalid token,
			// 106 request failed, 107 no network, 110; any other code only hides the progress.
			switch (flags) {
			case 101:
				handler.sendEmptyMessage(6);
				break;
			case 102:
			case 103:
				handler.sendEmptyMessage(7);
				break;
			case 105:
				handler.sendEmptyMessage(8);
				break;
			case 106:
				handler.sendEmptyMessage(9);
				break;
			case 107:
				handler.sendEmptyMessage(10);
				break;
			case 110:
				handler.sendEmptyMessage(21);
				break;
			default:
				handler.sendEmptyMessage(5);
			}
			break;
		}
	}

	/** A group quit's result (20516, 1: quit) and its timeout (20483 with event 276) are told by messages 1 to 3. */
	public void onGroupEvent(int topic, int event, Object obj) {
		if (topic == 20516) {
			handler.sendEmptyMessage(event == 1 ? 1 : 2);
		} else if (topic == 20483 && event == 276) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * The network client reports 1280 once connected; a register-login flow that waited for it
	 * goes on then.
	 */
	public void onEvent(IntPair event) {
		if (event.x == 1280 && mServicePending) {
			handler.post(new MainServicePendingTask(this));
		}
	}

	/**
	 * A follow, block, unfollow or unblock that failed (8202 to 8205 with a result other than 1) is
	 * told by the handler's message 14, 16, 15 (with the user's id) or 17.
	 */
	public void onEvent(int event, int result, Object obj) {
		if (result == 1) {
			return;
		}
		if (event == 8202) {
			handler.sendMessage(handler.obtainMessage(14, Integer.valueOf(result)));
		} else if (event == 8203 || event == 8205) {
			handler.sendMessage(handler.obtainMessage(event == 8203 ? 16 : 17, Integer.valueOf(result)));
		} else if (event == 8204) {
			handler.sendMessage(handler.obtainMessage(15, result, 0, Long.valueOf(((Bundle) obj).getLong("uIMId"))));
		}
	}

	/** The numbers and dial mode that a contact card's VoIP button (mode 5) posts as it closes. */
	public void onEvent(ItemListHolder numbers) {
		CallDialogs.dialFromList(this, numbers.items, numbers.position);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 8: {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.main_registering));
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new MainDialogKeyListener(this));
			return dialog;
		}
		case 9:
			return new TTAlertDialog.Builder(this)
					.setTitle(R.string.main_title_setnetwork)
					.setMessage(R.string.main_cmwap_toast)
					.setPositiveButton(R.string.main_changenetwork_ok, new MainSwitchToCmnetListener(this))
					.setNegativeButton(R.string.main_setnetwork_cancel, new MainWapSwitchCancelListener(this))
					.create();
		case 14: {
			Dialog dialog = new Dialog(this);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_invite_control_dialog, null);
			view.findViewById(R.id.Btn_addGroup_OK).setOnClickListener(new MainInviteClickListener(this));
			view.findViewById(R.id.Btn_addGroup_Cancel).setOnClickListener(new MainDismissInviteListener(this));
			dialog.setContentView(view);
			return dialog;
		}
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SystemUtils.goHome(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
