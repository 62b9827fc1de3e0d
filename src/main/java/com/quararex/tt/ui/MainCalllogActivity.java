/*
 * Runs the dialer screen: a call-log list under a dialpad, where typed digits switch the list
 * between the call log and live search results and where calls are placed. Digits reach the input
 * field through keyPressed, and then startSearch chooses the adapter. An empty input shows
 * MainCallLogAdapter; otherwise DataCenter.searchTelNumber runs, and its result returns through
 * OnDataChange type 3 into mTempFilterCalllogObject and filterHandler. Calls go to CallCenter (app
 * calls) or CallUtil.makeSysCall (system calls). onCreate must build the views in AttachViewItem
 * before InitalData and AttachListener use them, and the tone generator lives only between
 * onResume and onPause.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.CalllogFilterAdapter;
import com.quararex.tt.adapter.CalllogToolAdapter;
import com.quararex.tt.adapter.FilterResult;
import com.quararex.tt.adapter.MainCallLogAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.CustomCallEditText;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.baseui.TTNoKeyboardEditText;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.NameParts;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.UserDetailsCenter;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.MessageSender;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;

/**
 * 拨号盘主界面
 */
public class MainCalllogActivity extends BaseTTActivity implements
		View.OnClickListener, View.OnKeyListener, View.OnLongClickListener,
		DataChangeListener {

	// about the list
	MainCallLogAdapter mAdapter;
	/**
	 * Search-result adapter; it can survive a configuration change through
	 * onRetainNonConfigurationInstance, which hands it over only while the input is non-empty.
	 */
	CalllogFilterAdapter mfilterAdapter;

	// views
	ImageView mImageViewReg;
	ListView mListView = null;
	View mDialpad;

	// about the search
	GridView mCalllogFooterWhole;

	ContactPhotoLoader mContactPhotoLoader;

	/**
	 * Hint views; showKeyboard hides complete_hint whenever it opens the pad.
	 */
	View complete_hint, keyboard_hint;

	String TAG = "MainCalllog";

	/**
	 * Static, so it is shared by every instance; showKeyboard sets it true and hideKeyboard sets
	 * it false.
	 */
	public static boolean gIsKeyShow = false;

	/**
	 * Request code checked in onActivityResult; the two result codes below pick an app call
	 * (TT_CALL_CODE) or a system call (SYS_CALL_CODE) for the returned "NUMBER" extra.
	 */
	private static final int GET_CODE = 11;
	public static final int TT_CALL_CODE = 12;
	public static final int SYS_CALL_CODE = 13;

	/**
	 * Built once in AttachViewItem and cancelled at the start of each click, key-down and
	 * placeCall, so repeated presses do not stack toasts.
	 */
	Toast mNoNumberToast;

	CustomCallEditText m_edittextPhoneNumber;
	private View mDialtext;
	private TextView m_tvLocation;
	TTNoKeyboardEditText noKeyboardEdit;

	/**
	 * Menu item 19 sets either deleteNumber or deleteCallId before showing dialog 1; which one
	 * depends on the selected record's syncStatus and priority.
	 */
	String deleteNumber = "";
	Long deleteCallId = 0l;

	/**
	 * Last text passed to startSearch; every path that clears the input also resets it to "".
	 */
	String currentSearch = "";

	/**
	 * Tip flags live in their own preference file; getTipsPref defaults to true, so the first key
	 * press shows the tip once and setTipsPref then stores false.
	 */
	private static final String PREF_NAME = "calllog_tip";
	private static final String KEY_TIP_CALL = "key_tip_call";
	public static final int DEL_TIP_COUNT = 3;
	/**
	 * One-shot flag: the next onPause clears the input through readyToCall and resets it to false.
	 */
	public boolean clearSearch = false;

	// when false, the keypad is not shown on the next resume
	public boolean showKeyBoard = true;
	private ImageButton mBackspace;
	/**
	 * Created in onResume and released in onPause, always under mToneGeneratorLock; it is null in
	 * between, and playTone checks for that.
	 */
	private ToneGenerator mToneGenerator;
	private static final int TONE_LENGTH_MS = 150;
	private LinearLayout mCalllogFooter;
	private CalllogToolAdapter mGridFooterAdapter;
	private RelativeLayout mLayoutReging;

	/**
	 * Message codes for tipsHandler; every sender first removes pending SHOW and HIDE messages, so
	 * only the latest request stays queued.
	 */
	static int MSG_KEYBOARD_TIP_SHOW = 1;
	static int MSG_KEYBOARD_TIP_HIDE = 2;
	static int MSG_KEYBOARD_DELETE_SHOW = 3;

	/**
	 * Depends on AttachViewItem having run, because it uses mListView and m_edittextPhoneNumber.
	 */
	private void AttachListener() {
		SetDialpadKeypadListener();

		mListView.setOnScrollListener(new CalllogScrollListener(this));
	}

	/**
	 * Builds every view this activity uses; InitalData and AttachListener rely on these fields
	 * being set.
	 */
	private void AttachViewItem() {

		setContentView(R.layout.layout_main_calllog);
		mLayoutReging = (RelativeLayout) findViewById(R.id.layout_reging);
		mImageViewReg = (ImageView) findViewById(R.id.imageview_unreg);
		mImageViewReg.setOnClickListener(new OpenRegInfoClickListener(this));
		mNoNumberToast = Toast.makeText(this,
				getResources().getString(R.string.call_nonumber_toast),
				Toast.LENGTH_SHORT);

		mListView = (ListView) findViewById(R.id.list_calllog);

		mTitlePanel = (RelativeLayout) findViewById(R.id.cfg_main_panel);

		// The footer holds the tool grid, which stays GONE until a search finds no match (see
		// setFilterAdapter).
		mCalllogFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer_callog_search, null);
		mCalllogFooterWhole = (GridView) mCalllogFooter
				.findViewById(R.id.grid_footer);

		mGridFooterAdapter = new CalllogToolAdapter(this);

		mCalllogFooterWhole.setAdapter(mGridFooterAdapter);
		mCalllogFooterWhole.setVisibility(View.GONE);

		// Added before any adapter is set (InitalData runs later), which older Android versions
		// require for addFooterView.
		mListView.addFooterView(mCalllogFooter);
		mDialpad = findViewById(R.id.dialpad);
		mDialpad.setOnClickListener(new EmptyCalllogClickListener(this));
		mDialtext = findViewById(R.id.btn_calllog_call);

		// The same view as mDialtext, cast so it can be used as the input field.
		m_edittextPhoneNumber = (CustomCallEditText) mDialtext;

		m_tvLocation = (TextView) findViewById(R.id.tv_Location);
		mBackspace = (ImageButton) findViewById(R.id.backspace);
		mBackspace.setOnClickListener(this);
		mBackspace.setOnLongClickListener(this);

		findViewById(R.id.textview_top_title).setOnClickListener(this);
		noKeyboardEdit = (TTNoKeyboardEditText) findViewById(R.id.calllog_callbg);
		noKeyboardEdit.setOnClickListener(this);
		// Without a clipboard service, or if fetching it throws, long-press on the background
		// stays disabled, so the paste menu (item 51) is never offered.
		try {
			cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				noKeyboardEdit
						.setOnCreateContextMenuListener(mInputContextMenuListener);
				noKeyboardEdit.setLongClickable(true);
			} else {
				noKeyboardEdit.setLongClickable(false);
			}
		} catch (Exception e) {
			noKeyboardEdit.setLongClickable(false);
		}
		m_edittextPhoneNumber.setOnTouchListener(new PhoneInputTouchListener(
				this));

		m_edittextPhoneNumber.setOnLongClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening; characters come only from the dialpad
		// through keyPressed.
		m_edittextPhoneNumber.setInputType(InputType.TYPE_NULL);
		m_edittextPhoneNumber.addTextChangedListener(mTextWatcher);
		View view = findViewById(R.id.btn_calllog_call);
		view.setOnClickListener(this);
		// One sixteenth of the screen width, for example 720 px gives 45; the backspace gets +45
		// and the call field gets -45 in the last arguments of postViewUpdate.
		int width = getResources().getDisplayMetrics().widthPixels / 16;
		SystemUtils.postViewUpdate(mBackspace, 0, 0, width, 0);
		SystemUtils.postViewUpdate(view, 0, 0, -width, -width);

		findViewById(R.id.btn_title_contact).setOnClickListener(this);
		complete_hint = findViewById(R.id.tv_complete_hint);
		keyboard_hint = findViewById(R.id.tv_keyboard_hint);

		initTipsWindow();
	}

	/**
	 * Reuses a retained filter adapter when one exists and always builds a fresh call-log adapter
	 * from DataCenter.getCallLogs(). After an orientation change (gIsCalllogOrient) the adapter is
	 * not attached here; onResume picks the call-log or filter adapter from the restored input
	 * instead.
	 */
	private void InitalData() {
		mlchangedFriendList = new ArrayList<Long>(4);
		mContactPhotoLoader = MainActivity.mContactPhotoLoader;

		mfilterAdapter = (CalllogFilterAdapter) getLastNonConfigurationInstance();
		if (mfilterAdapter == null) {
			mfilterAdapter = new CalllogFilterAdapter(mContactPhotoLoader,
					this, new FilterResult(0), false, null);
		} else {
			// retained adapter: attach the current photo loader
			mfilterAdapter.setPhotoLoader(mContactPhotoLoader);
		}
		mAdapter = new MainCallLogAdapter(mContactPhotoLoader, this,
				DataCenter.getCallLogs(), -1);
		if (!MainActivity.gIsCalllogOrient) {
			setCalllogAdapter();
		}
	}

	/**
	 * Every digit key, plus zero and pound, gets both click and long-click handling; star gets
	 * only a click. The custom key listener lets the field accept keyPressed's synthetic events
	 * even though its input type is TYPE_NULL.
	 */
	private void SetDialpadKeypadListener() {
		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.four).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);
		findViewById(R.id.six).setOnClickListener(this);
		findViewById(R.id.seven).setOnClickListener(this);
		findViewById(R.id.eight).setOnClickListener(this);
		findViewById(R.id.nine).setOnClickListener(this);
		findViewById(R.id.star).setOnClickListener(this);
		findViewById(R.id.zero).setOnClickListener(this);
		findViewById(R.id.zero).setOnLongClickListener(this);
		findViewById(R.id.pound).setOnClickListener(this);

		findViewById(R.id.pound).setOnLongClickListener(this);
		findViewById(R.id.one).setOnLongClickListener(this);
		findViewById(R.id.two).setOnLongClickListener(this);
		findViewById(R.id.three).setOnLongClickListener(this);
		findViewById(R.id.four).setOnLongClickListener(this);
		findViewById(R.id.five).setOnLongClickListener(this);
		findViewById(R.id.six).setOnLongClickListener(this);
		findViewById(R.id.seven).setOnLongClickListener(this);
		findViewById(R.id.eight).setOnLongClickListener(this);
		findViewById(R.id.nine).setOnLongClickListener(this);
		m_edittextPhoneNumber.setOnKeyListener(this);

		m_edittextPhoneNumber.setKeyListener(new PhoneNumberKeyListener());
	}

	/**
	 * Replaces the input with the given number, puts the caret at the end, vibrates if enabled and
	 * starts a search; with null it only calls closeBG on the parent.
	 */
	final void callEditBeforeCall(String strNumBer) {
		((MainCallGroupActivity) getParent()).closeBG();
		if (strNumBer != null) {
			clearInputPhoneNumber();
			m_edittextPhoneNumber.setText(strNumBer);
			Editable oEditable = m_edittextPhoneNumber.getText();
			if (oEditable != null) {
				Selection.setSelection(oEditable, oEditable.length());
			}

			if (FriendSettings.getInstance().isKeyboardVibrate()) {
				vibrate(30);
			}
			startSearch();
		}
	}

	/* Fires when a quick dial button is long-pressed */
	private void callQuicknumber(String code) {

		// A null code means no number is stored for the key, so a dialog shows the key number from
		// mKeyCurrent. Otherwise a friend index of 0 gives a system call, and any other value
		// gives an app call.
		if (null == code) {
			CallDialogs.showDeleteConfirm(getParent(),
					getString(R.string.calllog_quick_call_setting, mKeyCurrent));
		} else {

			if (DataCenter.getFriendIndexByTelephone(code) == 0) {
				CallUtil.makeSysCall(this, code);
			} else {
				CallCenter.sendCallByNumber(getParent(), code);
			}
		}
	}

	private void clearInputPhoneNumber() {
		m_tvLocation.setVisibility(View.GONE);
		m_tvLocation.setText("");
		m_edittextPhoneNumber.setText("");
	}

	/**
	 * Returns null rather than throwing when the field is missing or its text can't be read; it is
	 * used only for logging.
	 */
	final String digits() {
		String strRet = null;
		try {
			if (m_edittextPhoneNumber != null
					&& m_edittextPhoneNumber.getText() != null) {
				strRet = m_edittextPhoneNumber.getText().toString();
			}
		} catch (RuntimeException e) {
			strRet = null;
		}
		return strRet;
	}

	private View mTipsPop;

	private void displayPopview() {
		if (mTipsPop != null)
			mTipsPop.setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only when the tip is visible, and stores the flag as false so onResume will not show it
	 * again.
	 */
	final void hideTipsWindow() {
		if (mTipsPop != null && mTipsPop.getVisibility() == View.VISIBLE) {
			mTipsPop.setVisibility(View.GONE);

			FriendSettings.getInstance().setContactTipShow(false);
		}
	}

	private RelativeLayout mTitlePanel;

	@Override
	public void OnDataChange(int type, int errorID, Object data) {
		AppLogger.debug(TAG," OnDataChange" + type + "(" + digits() + ")");
		switch (type) {
		case 3:
			if (isActivityRun == true) {
				synchronized (this) {
					// The result is swapped under the activity's lock; removing the pending
					// runnable before posting merges a burst of results into one UI update that
					// reads the newest one.
					if (mTempFilterCalllogObject != null) {
						mTempFilterCalllogObject = null;
					}
					mTempFilterCalllogObject = (FilterResult) data;
				}
				filterHandler.removeCallbacks(updateSearchUIRunnable);
				filterHandler.post(updateSearchUIRunnable);
			}
			break;
		case 5:
			AppLogger.debug(TAG," OnDataChange UPDATE UI");
			mhandler.post(updateCallLogContentUIRunnable);
			break;
		case 16:
		case 69:
			mhandler.post(new UpdateUnregRunnable(this));
			break;
		case 44:
			// Drops the cached photo for the downloaded user's id, then refreshes the list so the
			// new photo is loaded.
			if (errorID == 0 && data != null) {
				if (mContactPhotoLoader != null) {
					UserDetailsCenter$DownloadInfo info = (UserDetailsCenter$DownloadInfo) data;
					mContactPhotoLoader.removeImage(DataUtil
							.phoneNumberToLong(info.m_strUserId));
					mhandler.post(updateListRunnable);
				}
			}
			break;
		case 49:
			if (errorID == 0 && data != null && mContactPhotoLoader != null) {
				MessageRecord me = (MessageRecord) data;
				// Acts only when the record's timestamp, as text, equals the stored own number
				// (case-insensitive); that photo entry is then dropped and the list refreshed.
				if (String.valueOf(me.timestamp).equalsIgnoreCase(
						AppPreferences.getInstance().getOwnNumber(this))) {
					mContactPhotoLoader.removeImage(DataUtil
							.phoneNumberToLong(String.valueOf(me.timestamp)));
					mhandler.post(updateListRunnable);
				}
			}
			break;
		case 52:
			if (errorID == 0 && data != null && mContactPhotoLoader != null) {
				MessageRecord me = (MessageRecord) data;
				mContactPhotoLoader.removeImage(me.timestamp);
				mhandler.post(updateListRunnable);

			}
			break;
		}
	}

	/**
	 * Refreshes the call-log adapter only when friends were marked as changed, and empties that
	 * list; onResume calls it.
	 */
	public void RefreshFriend() {
		if (mlchangedFriendList.size() != 0) {
			mlchangedFriendList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Item ids match the cases in onContextItemSelected, and the third argument sets display
	 * order. Call actions appear when no call-log record is selected or its priority is at most 2.
	 * A contact id of 0 offers "add contact"; otherwise it offers card actions, plus an app call
	 * when the friend status is non-zero. Delete appears only for a call-log record.
	 */
	void addSubMenu(ContextMenu menu) {
		menu.setHeaderTitle(R.string.dialog_longclick_title);
		if (moMenuSelectItem == null || (moMenuSelectItem.getPriority() <= 2)) {
			if (VoipApi.isVoipOpen()) {
				menu.add(0, 48, 0, R.string.imdroid_menu_voip_call);
			}
			menu.add(0, 1, 2, R.string.imdroid_menu_call);
			menu.add(0, 20, 3, R.string.imdroid_menu_ip_call);
			menu.add(0, 0, 4, R.string.imdroid_menu_edit_call);
			menu.add(0, 3, 6, R.string.imdroid_menu_send_message);
			int id = 0;
			if (moMenuSelectItem != null) {
				id = DataCenter.getContactIndex(Long.valueOf(moMenuSelectItem.rowId));
			} else if (moMenuSelectContactItem != null) {
				id = moMenuSelectContactItem.contactId;
			}
			if (id == 0) {
				menu.add(0, 4, 7, R.string.imdroid_menu_add_contact);
			} else {
				menu.add(0, 17, 5, R.string.imdroid_menu_edit_card);
				menu.add(0, 50, 7, R.string.imdroid_menu_send_card);
				int stt = 0;
				if (moMenuSelectItem == null) {
					stt = DataCenter.getFriendStatusByContactId(id);
				} else {
					stt = DataCenter.getFriendIndexById(Long.valueOf(moMenuSelectItem.rowId));
				}
				if (stt != 0) {
					menu.add(0, 2, 1, R.string.imdroid_menu_tt_call);
				}
			}
		}

		if (moMenuSelectItem != null) {
			menu.add(0, 19, 9, R.string.imdroid_menu_delete_calllog);
		}

	}

	ArrayList<Long> mlchangedFriendList = null;

	/**
	 * The finally block clears the input and restores the call-log list even when startActivity
	 * throws, for example when no app handles a voicemail call; the exception itself is dropped.
	 */
	void callVoicemail() {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(
					"voicemail", "", null));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {

		} finally {
			clearInputPhoneNumber();
			currentSearch = "";
			setCalllogAdapter();
		}
	}

	// latest filter result
	public FilterResult mTempFilterCalllogObject = null;

	// quick dial key being handled
	private int mKeyCurrent = 0;

	/**
	 * Toggles the dialpad, using isShown as the current state.
	 */
	public void changeKeyboard() {
		if (mDialpad.isShown()) {
			hideKeyboard();
		} else {
			showKeyboard();
		}
	}

	public boolean getTipsPref(String key) {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}

	/**
	 * Besides hiding the pad, it swaps the icon of MainActivity's current tab and replaces any
	 * pending tip messages with an immediate HIDE.
	 */
	public void hideKeyboard() {
		if (mDialpad.isShown()) {
			mDialpad.setVisibility(View.GONE);
			gIsKeyShow = false;
			if (MainActivity.mpCurrent != null
					&& MainActivity.mpCurrent.mTabHost != null) {
				MainActivity.mpCurrent.mTabHost.getCurrentTabView()
						.findViewById(R.id.imageview_main_activity_tab)
						.setBackgroundResource(R.drawable.tab_dial_show);
			}
			tipsHandler.removeMessages(MSG_KEYBOARD_TIP_HIDE);
			tipsHandler.removeMessages(MSG_KEYBOARD_TIP_SHOW);
			tipsHandler.sendEmptyMessage(MSG_KEYBOARD_TIP_HIDE);
		}
	}

	/**
	 * Restores original_pos only when index is off screen and original_pos is the last visible row
	 * or the one before it. Example: rows 0–9 visible, index 12, original_pos 9 gives
	 * setSelection(9). The call is posted so that it runs after the pending layout pass.
	 */
	public void listviewSetPosition(int index, int original_pos) {
		if ((index < mListView.getFirstVisiblePosition() || index > mListView
				.getLastVisiblePosition())
				&& (original_pos == mListView.getLastVisiblePosition() || original_pos + 1 == mListView
						.getLastVisiblePosition())) {
			mListView.clearFocus();
			mListView.post(new Runnable() {
				public void run() {
					mListView.setSelection(original_pos);
				}
			});
		}
	}

	public void moveListViewToTop() {
		mListView.setSelection(0);
	}

	@Override
	public void notify(int paramInt1, int paramInt2, Object object) {
		AppLogger.logAtLevel(TAG, "test notify infomation,paramInt:"
				+ paramInt1, 2);
		switch (paramInt1) {
		case 1073745923:
			AppLogger.logAtLevel(TAG, "reset list", 1);
			mhandler.post(new RefreshCalllogRunnable(this));
			break;
		case 1073745924:
			mhandler.post(new UnregUpdateTask(this));
			break;
		case 1073745925:
			AppLogger.logAtLevel(TAG, "update some friends status", 1);
			mhandler.post(new MergeChangedFriendsRunnable(this, object));
			break;
		case 1073745927:
			mhandler.post(new NotifyViewRunnable(this));
			break;
		case 1073745931:
			mhandler.post(new CallEditSearchRunnable(this, object));
			break;
		case 1073745933:
			startSearch(object.toString());
			break;
		case 1073745934:
			mhandler.post(new StartSearchRunnable(this));
			break;
		}
		super.notify(paramInt1, paramInt2, object);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		findViewById(R.id.btn_calllog_call).setEnabled(true);
		switch (requestCode) {
		case GET_CODE:
			if (resultCode == SYS_CALL_CODE) {
				readyToCall();
				CallUtil.makeSysCall(this, data.getStringExtra("NUMBER"));
			} else if (resultCode == TT_CALL_CODE) {
				readyToCall();
				CallCenter.sendCallByNumber(getParent(),
						data.getStringExtra("NUMBER"));

			}
			break;

		}
	}

	/**
	 * Digit keys insert a character and play a DTMF tone only when both the system setting and the
	 * app setting allow it. Star uses tone 10 and pound tone 11, which are ToneGenerator's DTMF
	 * star and pound values. Keys that break out of the switch, backspace included, fall through
	 * to the shared vibrate and startSearch at the end; call, title and contact return early.
	 */
	public void onClick(View view) {
		boolean bVibrate;
		mNoNumberToast.cancel();
		boolean bKeyTone = FriendSettings.getInstance().isKeyboardSound();
		// This local hides the field of the same name; playTone still checks the field set in
		// onResume.
		boolean mDTMFToneEnabled = Settings.System.getInt(
				this.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING,
				1) != 0;
		bVibrate = FriendSettings.getInstance().isKeyboardVibrate();
		AppLogger.debug(TAG, "in MainCalllog onClick");
		switch (view.getId()) {
		case R.id.one: {
			keyPressed(KeyEvent.KEYCODE_1);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(1);
			}
			break;
		}
		case R.id.two: {
			keyPressed(KeyEvent.KEYCODE_2);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(2);
			}
			break;
		}
		case R.id.three: {
			keyPressed(KeyEvent.KEYCODE_3);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(3);
			}
			break;
		}
		case R.id.four: {
			keyPressed(KeyEvent.KEYCODE_4);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(4);
			}
			break;
		}
		case R.id.five: {
			keyPressed(KeyEvent.KEYCODE_5);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(5);
			}
			break;
		}
		case R.id.six: {
			keyPressed(KeyEvent.KEYCODE_6);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(6);
			}
			break;
		}
		case R.id.seven: {
			keyPressed(KeyEvent.KEYCODE_7);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(7);
			}
			break;
		}
		case R.id.eight: {
			keyPressed(KeyEvent.KEYCODE_8);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(8);
			}
			break;
		}
		case R.id.nine: {
			keyPressed(KeyEvent.KEYCODE_9);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(9);
			}
			break;
		}
		case R.id.star: {
			keyPressed(KeyEvent.KEYCODE_STAR);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(10);
			}
			break;
		}
		case R.id.zero: {
			keyPressed(KeyEvent.KEYCODE_0);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(0);
			}
			break;
		}
		case R.id.pound: {
			keyPressed(KeyEvent.KEYCODE_POUND);
			if (mDTMFToneEnabled && bKeyTone) {
				playTone(11);
			}
			break;
		}

		case R.id.btn_calllog_call: {
			String number = m_edittextPhoneNumber.getText().toString();
			// With empty input, the latest call-log number is copied into the field instead of
			// dialling; the break then runs startSearch, which shows matches for it.
			if (number.trim().equals("")) {
				// empty input: fill in the latest call log number
				if (mAdapter != null && mAdapter.getRecord(0) != null) {
					m_edittextPhoneNumber.setText(mAdapter.getRecord(0).getNumber());
				}
				break;
			}
			if (bVibrate)
				vibrate(30);
			// Routing order: the TP package build always uses VoIP, a friend index of 1 goes
			// through placeCall, and anything else is a system call.
			if (TPPackageUtil.isTpPackage()) {
				readyToCall();
				CallCenter.sendVoipCall(getParent(), number);
				CallCenter.setPendingNumber(number);
			} else if (DataCenter.getFriendIndexByTelephone(number) == 1) {
				placeCall(number);
			} else {
				readyToCall();
				CallUtil.makeSysCall(this, number);
			}
			return;
		}
		case R.id.textview_top_title: {
			return;
		}
		case R.id.backspace:
			keyPressed(KeyEvent.KEYCODE_DEL);
			// Counts backspace taps within 5000 ms of the first tap. Example: taps at 0 s, 1 s and
			// 2 s give delCount 1, then 2, and the third tap shows the delete tip and resets the
			// time. A tap more than 5 s later only resets the time, so the tap after it starts a
			// new count.
			if (lastBackSpaceTime == 0) {
				lastBackSpaceTime = System.currentTimeMillis();
				delCount = 1;
			} else {
				if ((System.currentTimeMillis() - lastBackSpaceTime) <= 5000) {
					if (delCount == 2) {
						lastBackSpaceTime = 0;
						tipsHandler.removeMessages(MSG_KEYBOARD_TIP_HIDE);
						tipsHandler.removeMessages(MSG_KEYBOARD_TIP_SHOW);
						tipsHandler.sendEmptyMessage(MSG_KEYBOARD_DELETE_SHOW);
					} else {
						delCount++;
					}
				} else {
					lastBackSpaceTime = 0;
				}
			}
			break;
		case R.id.btn_title_contact: {
			hideTipsWindow();
			((MainCallGroupActivity) getParent()).openBG();
			return;
		}
		}

		if (bVibrate)
			vibrate(30);

		startSearch();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (moMenuSelectItem != null) {
			String name = moMenuSelectItem.sortKey;
			String number = moMenuSelectItem.number;
			if (name == null || name.equals("")) {
				name = DataCenter.getNameOfTelephone(number);
				if (name.equals("")) {
					name = number;
				}
			}
			int id = DataCenter.getContactIndex(Long.valueOf(moMenuSelectItem.rowId));
			switch (item.getItemId()) {

			case 0: {
				callEditBeforeCall(number);
				break;
			}

			case 1: {
				moveListViewToTop();
				CallUtil.makeSysCall(this, number);
				break;
			}

			case 2: {
				// A uid of 0 means the number could not be turned into an id, so a toast is shown
				// instead of calling.
				long uid = DataUtil.phoneNumberToLong(number);
				if (uid != 0) {
					moveListViewToTop();
					SystemUtils.callNumber(getParent(), number);
					CallCenter.setPendingNumber(number);
				} else {
					Toast.makeText(
							this,
							getString(R.string.call_invalid_phonenumber),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case 3: {
				MessageSender.sendSms(this, number);
				break;
			}

			case 4: {
				ContactUtil.editContactWithPhone(this, number);
				break;
			}

			case 17: {
				ContactUtil.editContact(this, id);
				break;
			}

			case 18:
				SystemUtils.copyToClipboard(this, number.replace(" ", ""));
				break;

			case 19:
				// A record with syncStatus 1 or priority 2 is deleted by number, any other by
				// groupId; dialog 1 asks for confirmation before the listener deletes it.
				if (moMenuSelectItem.syncStatus == 1
						|| moMenuSelectItem.priority == 2) {
					deleteNumber = moMenuSelectItem.number;
				} else {
					deleteCallId = moMenuSelectItem.groupId;
				}
				showDialog(1);
				break;

			case 20:
				new IpCallDialog(getParent(), number).show();
				break;

			case 21:
				if (moMenuSelectItem != null) {
					ContactUtil.addNumberToBlackList(getParent(),
							moMenuSelectItem.number);
				}
				break;

			case 48:
				if (MessageInterface.isGroupSyncActive()) {
					long uid = DataUtil.phoneNumberToLong(number);
					if (uid != 0) {
						moveListViewToTop();
						CallCenter.sendVoipCall(getParent(), number);
						CallCenter.setPendingNumber(number);
					} else {
						Toast.makeText(
								this,
								getString(R.string.call_invalid_phonenumber),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					CallDialogs.showBindPhoneDialog(getParent());
				}
				break;

			case 50: {
				ContactUtil.sendSmsCard(this, name, number);
				break;
			}
			}
		} else {
			if (moMenuSelectContactItem != null) {
				switch (item.getItemId()) {
				case 0: {
					// For contacts, the same menu ids map to dialFromList modes 0 to 5, so the
					// user picks one of the contact's phones first.
					CallDialogs.dialFromList(getParent(),
							moMenuSelectContactItem.phones, 0);
					break;
				}
				case 1: {
					moveListViewToTop();
					CallDialogs.dialFromList(getParent(),
							moMenuSelectContactItem.phones, 1);
					break;
				}
				case 2: {
					moveListViewToTop();
					int st = DataCenter
							.getFriendStatusByContactId(moMenuSelectContactItem.contactId);
					CallDialogs.dialContact(getParent(),
							moMenuSelectContactItem, st);

					break;
				}
				case 3: {
					CallDialogs.dialFromList(getParent(),
							moMenuSelectContactItem.phones, 2);
					break;
				}

				case 17:
					ContactUtil.editContact(this,
							moMenuSelectContactItem.contactId);
					break;

				case 18:
					CallDialogs.dialFromList(getParent(),
							moMenuSelectContactItem.phones, 3);
					break;

				case 20:
					CallDialogs.dialFromList(getParent(),
							moMenuSelectContactItem.phones, 4);
					break;

				case 21:
					if (moMenuSelectContactItem != null) {
						ContactUtil.showAddBlackListDialog(getParent(),
								moMenuSelectContactItem.phones);
					}
					break;

				case 48:
					if (MessageInterface.isGroupSyncActive()) {
						CallDialogs.dialFromList(getParent(),
								moMenuSelectContactItem.phones, 5);
					} else {
						CallDialogs.showBindPhoneDialog(getParent());
					}
					break;
				case 50: {
					ContactUtil.sendContactCard((Context) this, moMenuSelectContactItem);
					break;
				}
				}
			}
		}

		switch (item.getItemId()) {
		case 51:
			if (null != cm.getText()) {
				String input = cm.getText().toString();
				if (!TextUtils.isEmpty(input)) {
					// Clipboard text is reduced to digits before it is entered, so a pasted
					// formatted number becomes plain digits before the search.
					input = SystemUtils.stripNonDigits(input);
					m_edittextPhoneNumber.setText(input);
					startSearch();
				}
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the flag that marks an open context menu.
		isContextMenuShow = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug("ORIENT", "calllog onCreate");
		DataCenter.registerObserver(this);
		AttachViewItem();
		InitalData();
		AttachListener();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new TTAlertDialog.Builder(getParent())
					.setTitle(R.string.delete_confirm_title)
					.setMessage(R.string.delete_calllog_prompt)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DeleteCalllogClickListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new NoOpCalllogClickListener(this)).create();
		case 11:
			if (BlackListItemTemp != null && BlackListItemTemp.familyName != null
					&& !BlackListItemTemp.familyName.equals("0")) {
				return new TTAlertDialog.Builder(getParent())
						.setTitle(R.string.delete_confirm_title)
						.setMessage(
								getString(R.string.blacklist_cover,
										BlackListItemTemp.familyName))
						.setPositiveButton(R.string.alert_dialog_ok,
								new AddBlacklistClickListener(this))
						.setNegativeButton(R.string.alert_dialog_cancel,
								new CancelDeleteClickListener(this)).create();

			}
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug("ORIENT", "calllog onDestroy");
		if (mDialpad != null)
			mDialpad.clearAnimation();
		if (mlchangedFriendList != null) {
			mlchangedFriendList.clear();
			mlchangedFriendList = null;
		}
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.stop();
		}

		if (moMenuSelectItem != null) {
			moMenuSelectItem = null;
		}
		m_edittextPhoneNumber.setKeyListener(null);
		DataCenter.unregisterObserver(this);
		super.onDestroy();
	}

	/**
	 * Searches on every key event and returns false, so the field still handles the key itself.
	 */
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		startSearch();
		return false;
	}

	/**
	 * Back with non-empty input clears it and consumes the event. Every other case returns false
	 * without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mNoNumberToast.cancel();
		AppLogger.debug(TAG, "MainCalllog onKeyDown event");
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !m_edittextPhoneNumber.getText().toString().equals("")) {
			clearInputPhoneNumber();
			currentSearch = "";
			setCalllogAdapter();
			return true;
		}
		return false;
	}

	/**
	 * Long-press 1 calls voicemail. Keys 2–9 read stored slot key-1, for example key 5 reads
	 * getKeyboardNumber(4) with mKeyCurrent 5 for the dialog text. Zero inserts '+'. Returning
	 * true stops a click from also firing.
	 */
	public boolean onLongClick(View v) {
		boolean mVibrate = FriendSettings.getInstance().isKeyboardVibrate();
		switch (v.getId()) {
		case R.id.btn_calllog_call:
			new TTAlertDialog.Builder(getParent())
			.setTitle(R.string.calllog_input_title)
			.setItems(R.array.edittext_input_number, edittextSelect)
			.create().show();
			break;
		case R.id.backspace:
			clearInputPhoneNumber();
			currentSearch = "";
			setCalllogAdapter();
			if (mVibrate)
				vibrate(30);
			break;
		case R.id.one:
			mKeyCurrent = 1;
			callVoicemail();
			break;
		case R.id.two:
			mKeyCurrent = 2;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(1));
			break;
		case R.id.three:
			mKeyCurrent = 3;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(2));
			break;
		case R.id.four:
			mKeyCurrent = 4;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(3));
			break;
		case R.id.five:
			mKeyCurrent = 5;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(4));
			break;
		case R.id.six:
			mKeyCurrent = 6;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(5));
			break;
		case R.id.seven:
			mKeyCurrent = 7;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(6));
			break;
		case R.id.eight:
			mKeyCurrent = 8;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(7));
			break;
		case R.id.nine:
			mKeyCurrent = 9;
			callQuicknumber(AppPreferences.getInstance().getKeyboardNumber(8));
			break;
		case R.id.zero:
			keyPressed(KeyEvent.KEYCODE_PLUS);
			startSearch();
			break;
		}
		return true;
	}

	/**
	 * Frees the tone generator while paused and hides the keypad tip at once.
	 */
	public void onPause() {
		super.onPause();
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
		tipsHandler.removeMessages(MSG_KEYBOARD_TIP_HIDE);
		tipsHandler.removeMessages(MSG_KEYBOARD_TIP_SHOW);
		tipsHandler.sendEmptyMessage(MSG_KEYBOARD_TIP_HIDE);
		if (clearSearch) {
			clearSearch = false;
			readyToCall();
		}
	}

	@Override
	protected void onResume() {
		AppLogger.debug("ORIENT", "calllog onResume");
		super.onResume();
		updateDimen();
		updateUnreg();

		if (MainActivity.gIsCalllogOrient) {
			MainActivity.gIsCalllogOrient = false;
			if (!"".equals(m_edittextPhoneNumber.getText().toString())) {
				setFilterAdapter();
			} else {
				setCalllogAdapter();
			}
		}
		// 打开键盘判断
		if (showKeyBoard) {
			showKeyboard();
		} else {
			showKeyBoard = true;
		}

		mDTMFToneEnabled = Settings.System.getInt(this.getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		// Bring up toneGenerator object for playing DTMF tones
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 80);
				} catch (RuntimeException e) {
					AppLogger.warn(TAG,
							"Exception caught while creating local tone generator: "
									+ e);
					mToneGenerator = null;
				}
			}
		}

		RefreshFriend();

		// An ACTION_VIEW intent with the calls directory type means the call log was opened
		// directly, so the pad is hidden.
		boolean isViewCalllogAction = (getIntent().getAction()
				.equals(Intent.ACTION_VIEW)
				&& (getIntent().getType() != null) && getIntent().getType()
				.equals("vnd.android.cursor.dir/calls"));

		if (isViewCalllogAction) {
			hideKeyboard();
		}

		CallNotifications.cancelMissedCallNotification(this);
		DataCenter.updateMissedCall();
		if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();

		if (mAdapter != null) {
			mAdapter.clearSelectionAndNotify();
		}

		if (mfilterAdapter != null)
			mfilterAdapter.resetSelectionAndNotify();

		CallUtil.clearMissedCallsNotification(this);

		if (FriendSettings.getInstance().isContactTipShow()) {
			displayPopview();
		}
	}

	/**
	 * Returns the filter adapter only while there is input to search; InitalData reuses it, and a
	 * null result makes it build a new one.
	 */
	public Object onRetainNonConfigurationInstance() {
		AppLogger.debug("ORIENT",
				"calllog onRetainNonConfigurationInstance");
		return !"".equals(m_edittextPhoneNumber.getText().toString()) ? mfilterAdapter
				: null;
	}

	/**
	 * null does nothing and blank text shows the no-number toast. A friend index of 1 uses an app
	 * call unless the wifi preference is set. With that preference, it requires network type 3 or
	 * 0 and a friend sort index of 0 or 1; otherwise it falls back to a system call, as for
	 * non-friends.
	 */
	public void placeCall(String number) {
		AppLogger.debug(TAG, "NUMBER is " + number);
		mNoNumberToast.cancel();
		if (number != null) {
			if (number.trim().equals("")) {
				mNoNumberToast.show();
			} else {
				moveListViewToTop();
				// use tt call
				if (DataCenter.getFriendIndexByTelephone(number) == 1) {
					// check the call preference
					if (AppPreferences.getInstance().isCallWifi()) {
						if (NetWorkUtil.getNetWorkAliveType() == 3
								|| NetWorkUtil.getNetWorkAliveType() == 0) {
							int flag = DataCenter
									.getFriendSortIndex(DataUtil
											.phoneNumberToLong(number));
							if (flag == 1 || flag == 0) {
								CallCenter.sendCallByNumber(getParent(), number);
							} else {
								CallUtil.makeSysCall(this, number);
							}
						} else {
							CallUtil.makeSysCall(this, number);
						}
					} else {
						CallCenter.sendCallByNumber(getParent(), number);
					}
				} else {
					CallUtil.makeSysCall(this, number);
				}
			}
		}
	}

	/**
	 * Stays silent when DTMF is off, when the ringer is silent or on vibrate, or when there is no
	 * generator, as between onPause and onResume.
	 */
	void playTone(int tone) {
		if (!mDTMFToneEnabled) {
			return;
		}

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				AppLogger.warn(TAG, "playTone: mToneGenerator == null, tone: "
						+ tone);
				return;
			}

			mToneGenerator.startTone(tone, TONE_LENGTH_MS);
		}
	}

	/**
	 * Clears the input, scrolls to the top and, because the text is now empty, startSearch puts
	 * the call-log adapter back.
	 */
	public void readyToCall() {
		clearInputPhoneNumber();
		moveListViewToTop();
		startSearch();
	}

	/**
	 * Hides the input row and the tool grid and shows the title panel; an exception from
	 * setAdapter is swallowed.
	 */
	public void setCalllogAdapter() {
		AppLogger.debug("ORIENT",
				"calllog setCalllogAdapter setCalllogAdapter setCalllogAdapter");
		mDialtext.setVisibility(View.GONE);

		mTitlePanel.setVisibility(View.VISIBLE);
		mCalllogFooterWhole.setVisibility(View.GONE);
		try {
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
		}
		setCalllogListener();
	}

	/**
	 * Item clicks are removed, so rows respond only through the context menu.
	 */
	public void setCalllogListener() {

		mListView.setOnItemClickListener(null);
		mListView
				.setOnCreateContextMenuListener(mConvListOnCreateContextMenuListener);
	}

	/**
	 * Re-attaches the filter adapter as it stands. The tool grid, filled with the typed number,
	 * shows only when there are no matches, and the location text comes from the adapter's
	 * keyword.
	 */
	public void setFilterAdapter() {

		mTitlePanel.setVisibility(View.GONE);
		mDialtext.setVisibility(View.VISIBLE);
		if (mfilterAdapter.getCount() == 0) {
			mGridFooterAdapter.setNumber(m_edittextPhoneNumber.getText()
					.toString(), VoipApi.isVoipOpen());
			mCalllogFooterWhole.setVisibility(View.VISIBLE);
		} else {
			mCalllogFooterWhole.setVisibility(View.GONE);
		}
		mListView.setAdapter(mfilterAdapter);
		setCurNumLocation(mfilterAdapter.getResultKeyword());
		setFilterListener();
	}

	/**
	 * Opens the input row and the pad if they are hidden, sets the keyword and starts the
	 * DataCenter search. It does not set an adapter; the result arrives later through OnDataChange
	 * type 3.
	 */
	public void setFilterAdapter(String str) {

		if (!mDialtext.isShown()) {

			mDialtext.setVisibility(View.VISIBLE);
			mTitlePanel.setVisibility(View.GONE);
			Editable oEditable = m_edittextPhoneNumber.getText();
			if (oEditable != null) {
				Selection.setSelection(oEditable, oEditable.length());
			}
			showKeyboard();
		}

		mfilterAdapter.setKeyword(str);
		DataCenter.searchTelNumber(str);

	}

	public void setFilterListener() {

		mListView.setOnItemClickListener(null);

		mListView
				.setOnCreateContextMenuListener(mFilterOnCreateContextMenuListener);
	}

	/**
	 * Stores false for the key; commit writes it at once.
	 */
	public void setTipsPref(String key) {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	/**
	 * Each call restarts the 10-second countdown before the keypad tip appears.
	 */
	public void showKeyboard() {
		if (!mDialpad.isShown()) {
			mDialpad.setVisibility(View.VISIBLE);
			gIsKeyShow = true;
			if(complete_hint.getVisibility() != View.GONE){
				complete_hint.setVisibility(View.GONE);
			}
		}
		tipsHandler.removeMessages(MSG_KEYBOARD_TIP_HIDE);
		tipsHandler.removeMessages(MSG_KEYBOARD_TIP_SHOW);
		tipsHandler.sendEmptyMessageDelayed(MSG_KEYBOARD_TIP_SHOW, 10000);
	}

	/**
	 * Redraws both adapters so that rows pick up current sizes and data on resume.
	 */
	protected void updateDimen() {

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mfilterAdapter != null) {
			mfilterAdapter.notifyDataSetChanged();
		}
	}

	public void vibrate(int milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern: 0 ms delay, 1 ms on, 20 ms off, 21 ms on; -1 means it does not repeat.
		long pattern[] = { 0, 1, 20, 21 };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Must run after setContentView, since it looks up the tip view and wires its close button.
	 */
	private void initTipsWindow() {
		mTipsPop = findViewById(R.id.contact_tip);
		ImageView mIvCancel = (ImageView) mTipsPop
				.findViewById(R.id.cancel_iv);
		mIvCancel.setOnClickListener(new CalllogHideTipsClickListener(this));

	}

	/**
	 * Sends a synthetic ACTION_DOWN to the field's onKeyDown, so the field's key listener inserts
	 * the character as if it had been typed. The first key press ever also shows the keypad tip
	 * once.
	 */
	private void keyPressed(int keyCode) {
		AppLogger.debug(TAG, "on key " + keyCode);
		if (getTipsPref(KEY_TIP_CALL)) {
			tipsHandler.removeMessages(MSG_KEYBOARD_TIP_HIDE);
			tipsHandler.removeMessages(MSG_KEYBOARD_TIP_SHOW);
			tipsHandler.sendEmptyMessage(MSG_KEYBOARD_TIP_SHOW);
			setTipsPref(KEY_TIP_CALL);
		}
		hideTipsWindow();
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		m_edittextPhoneNumber.onKeyDown(event.getKeyCode(), event);
	}

	/**
	 * Shows the given text under the input, or hides the line when the text is null or empty.
	 */
	final void setCurNumLocation(String num) {
		if (num != null && !num.equals("")) {
			m_tvLocation.setVisibility(View.VISIBLE);
			m_tvLocation.setText(num);
		} else {
			m_tvLocation.setVisibility(View.GONE);
			m_tvLocation.setText("");
		}
	}

	/**
	 * Guards mToneGenerator between onResume and onPause creating or releasing it and playTone
	 * using it.
	 */
	private Object mToneGeneratorLock = new Object();

	private boolean mDTMFToneEnabled;

	/**
	 * Empty text goes back to the call log. Any other text updates the footer grid's number and
	 * starts a filter search.
	 */
	final void startSearch() {
		currentSearch = m_edittextPhoneNumber.getText().toString();
		AppLogger.debug(TAG, "string is (" + currentSearch + ")");
		if (currentSearch.equals("")) {
			AppLogger.debug(TAG, "in calllog list");
			setCalllogAdapter();
		} else {
			mGridFooterAdapter.setNumber(currentSearch, VoipApi.isVoipOpen());
			AppLogger.debug(TAG, "in filter list");
			setFilterAdapter(currentSearch);
			setFilterListener();
		}
	}

	private ClipboardManager cm;
	private final View.OnCreateContextMenuListener mConvListOnCreateContextMenuListener = new CalllogContextMenuListener(
			this);
	private final View.OnCreateContextMenuListener mFilterOnCreateContextMenuListener = new ContactContextMenuListener(
			this);

	private final View.OnCreateContextMenuListener mInputContextMenuListener = new PasteContextMenuListener(
			this);

	/**
	 * Same as startSearch() but first writes result into the field with the caret at the end;
	 * result must be non-null.
	 */
	private void startSearch(String result) {
		m_edittextPhoneNumber.setText(result);
		Editable oEditable = m_edittextPhoneNumber.getText();
		if (oEditable != null) {
			Selection.setSelection(oEditable, oEditable.length());
		}
		AppLogger.debug(TAG, "string is (" + result + ")");
		if (result.equals("")) {
			AppLogger.debug(TAG, "pasteNumber calllog list");
			setCalllogAdapter();
		} else {
			AppLogger.debug(TAG, "pasteNumber filter list");
			setFilterAdapter(result);
			setFilterListener();
		}
	}

	/**
	 * Backspace tap counter and start time used by onClick's delete-tip logic; a time of 0 means
	 * no count is running.
	 */
	int delCount = 0;
	long lastBackSpaceTime;

	/**
	 * The loading layout is hidden in both cases; the unregistered icon shows only while the
	 * stored register status is false.
	 */
	final void updateUnreg() {
		if (!AppPreferences.getInstance().getRegisterStatus()) {
			mLayoutReging.setVisibility(View.GONE);
			mImageViewReg.setVisibility(View.VISIBLE);
		} else {
			mLayoutReging.setVisibility(View.GONE);
			mImageViewReg.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted by OnDataChange type 3 to apply mTempFilterCalllogObject on filterHandler.
	 */
	Runnable updateSearchUIRunnable = new FilterDigitsRunnable(this);

	Handler filterHandler = new FilterResultHandler(this);

	/**
	 * Main handler for the refresh runnables posted from OnDataChange and notify.
	 */
	Handler mhandler = new CalllogRefreshHandler(this);

	TipsHandler tipsHandler = new TipsHandler(this);

	private final TextWatcher mTextWatcher = new PhoneInputWatcher(this);

	public boolean isContextMenuShow = false;

	/**
	 * Set while a context menu is built; when the call-log record is non-null it wins over the
	 * contact item.
	 */
	ContactDetail moMenuSelectItem = null;
	ContactInfo3 moMenuSelectContactItem = null;

	Runnable updateCallLogContentUIRunnable = new SendUpdateMessageRunnable(
			this);
	private DialogInterface.OnClickListener edittextSelect = new CalllogDialogClickListener(
			this);

	Runnable updateCallLogUIRunnable = new SendRefreshMessageRunnable(
			this);
	/**
	 * Posted after a photo is dropped so the list reloads images.
	 */
	public Runnable updateListRunnable = new AdapterRefreshTask(this);

	// item shown in the blacklist dialog
	NameParts BlackListItemTemp = null;
}
