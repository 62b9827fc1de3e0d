/*
 * An on-screen numeric keypad for the message compose screen that types digits into the recipients
 * box and searches for matching phone numbers as the text changes. Each key click sends a
 * synthetic key event to the recipients EditText, may play a DTMF tone and vibrate, and then
 * startSearch reads the box. Empty text brings back the message list. Any other text shows the
 * search list and hands the keyword to the adapter and to DataCenter.searchTelNumber. Results that
 * arrive through OnDataChange are stored under this object's lock and applied later on
 * filterHandler by updateSearchUIRunnable. init must run before any click, because it stores the
 * parent activity that the click path reads.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.CalllogFilterAdapter;
import com.quararex.tt.adapter.FilterResult;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

public class SelectContactT9 implements View.OnClickListener {

	/**
	 * Copied from the parent activity in init, and fetched again in keyPressed if it is still
	 * null.
	 */
	EditText mRecipientsEditText;
	public RecipientsViewGroup mViewGroup;
	private View smsKeyboardLayout;
    private static final String TAG = "SelectContactT9";
	protected ContactPhotoLoader mContactPhotoLoader;
	private static final int TONE_LENGTH_MS = 150;

	CalllogFilterAdapter mfilterAdapter;
	public ListView mSearchResultListView;
	/**
	 * Guards both the creation and the use of mToneGenerator, which stays null if the generator
	 * could not be created.
	 */
	private Object mToneGeneratorLock = new Object();
	private boolean mDTMFToneEnabled;
	private ToneGenerator mToneGenerator;
	/**
	 * Last recipients text read by startSearch; the empty string means the message list is
	 * showing.
	 */
	private String currentSearch = "";
	/**
	 * Latest result delivered to OnDataChange; it is replaced under synchronized (this).
	 */
	public FilterResult mTempFilterCalllogObject = null;
	ComposeMessageActivity mParentActivity;

	/**
	 * OnDataChange removes any pending updateSearchUIRunnable before posting it again, so a burst
	 * of results leads to a single UI update.
	 */
	Handler filterHandler = new FilterHandler(this);
	Runnable updateSearchUIRunnable = new SearchUIUpdater(this);

	/**
	 * Routes all twelve keypad views (digits, backspace and keyboard_down) to onClick.
	 */
	private void SetDialpadKeypadListener() {

		mParentActivity.findViewById(R.id.one).setOnClickListener(this);
		mParentActivity.findViewById(R.id.two).setOnClickListener(this);
		mParentActivity.findViewById(R.id.three).setOnClickListener(this);
		mParentActivity.findViewById(R.id.four).setOnClickListener(this);
		mParentActivity.findViewById(R.id.five).setOnClickListener(this);
		mParentActivity.findViewById(R.id.six).setOnClickListener(this);
		mParentActivity.findViewById(R.id.seven).setOnClickListener(this);
		mParentActivity.findViewById(R.id.eight).setOnClickListener(this);
		mParentActivity.findViewById(R.id.nine).setOnClickListener(this);
		mParentActivity.findViewById(R.id.keyboard_down).setOnClickListener(this);
		mParentActivity.findViewById(R.id.zero).setOnClickListener(this);
		mParentActivity.findViewById(R.id.backspace).setOnClickListener(this);
	}

	/**
	 * Obtains the current digits from the recipients box.
	 * 
	 * @return digits that the user has entered, or null if unavailable
	 */
	final String digits() {
		return (mRecipientsEditText != null && mRecipientsEditText.getText() != null) ? mRecipientsEditText.getText().toString() : null;
	}

	/**
	 * The ACTION_DOWN event goes through the EditText's own onKeyDown, so digits are inserted and
	 * KEYCODE_DEL deletes just as a hardware key would; KEYCODE_STAR is never forwarded.
	 */
	private void keyPressed(int fakeKeyCode) {
		if (mRecipientsEditText == null)
			mRecipientsEditText = mParentActivity.mRecipientsEditText;
		if (mViewGroup == null)
			mViewGroup = mParentActivity.mViewGroup;

		if (fakeKeyCode != KeyEvent.KEYCODE_STAR) {
			AppLogger.debug(TAG, "on key " + fakeKeyCode);
			final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, fakeKeyCode);
			mRecipientsEditText.onKeyDown(event.getKeyCode(), event);
		}
	}

	/**
	 * Example: pressing 5 twice gives "55", which shows the search list and searches for "55"; two
	 * backspaces then give "", which releases the results and shows the message list again.
	 */
	private void startSearch() {
		currentSearch = mRecipientsEditText.getText().toString();
		AppLogger.debug(TAG, "string is (" + currentSearch + ")");
		if ("".equals(currentSearch)) {
			AppLogger.debug(TAG, "in calllog list");
			setMessageListAdapter();
		} else {
			AppLogger.debug(TAG, "in filter list");
			mParentActivity.mMsgListView.setVisibility(View.GONE);
			mSearchResultListView.setVisibility(View.VISIBLE);
			setFilterAdapter(currentSearch);
			setFilterListener();
			updateDimen();
		}
	}

	/**
	 * Only intent 3 is handled; results that arrive while the parent activity is not running are
	 * dropped and no update is posted.
	 */
	public void OnDataChange(int intent, int contentType, Object data) {
		switch (intent) {
		case 3: {
			if (mParentActivity.isActivityRun) {
				synchronized (this) {
					if (mTempFilterCalllogObject != null) { 
						mTempFilterCalllogObject = null;
					}
					mTempFilterCalllogObject = (FilterResult) data;
				}
				filterHandler.removeCallbacks(updateSearchUIRunnable);
				filterHandler.post(updateSearchUIRunnable);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	void init(ComposeMessageActivity activity) {

		mParentActivity = activity;
		mRecipientsEditText = mParentActivity.mRecipientsEditText;
		mViewGroup = mParentActivity.mViewGroup;
		mContactPhotoLoader = mParentActivity.mContactPhotoLoader;
		initialize();
	}

	void initialize() {
		SetDialpadKeypadListener();

		mSearchResultListView = (ListView) mParentActivity.findViewById(R.id.search_result_listview);
		mSearchResultListView.setAdapter(mfilterAdapter);
		// An adapter kept across a configuration change is reused; otherwise a new one starts from
		// an empty FilterResult(0).
		mfilterAdapter = (CalllogFilterAdapter) mParentActivity.getLastNonConfigurationInstance();
		if (mfilterAdapter == null) {
			mfilterAdapter = new CalllogFilterAdapter(mContactPhotoLoader, mParentActivity, new FilterResult(0), false, null);
		}

		// Setup the t9 keyboard, hidden at first
		smsKeyboardLayout = mParentActivity.findViewById(R.id.sms_keyboard);
		smsKeyboardLayout.setVisibility(View.GONE);

		// Key tones are gated per click by the settings read in onClick.
		mDTMFToneEnabled = true;
		// A RuntimeException while creating the generator is logged and leaves it null, so later
		// calls to playTone log and return without sound.
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
				} catch (RuntimeException e) {
					AppLogger.warn(TAG, "Exception caught while creating local tone generator: " + e);
					mToneGenerator = null;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The settings are read on every click, so changes apply at once; a tone needs both the
		// system dialing-tone setting (treated as on when it is absent) and the app's keyboard
		// sound setting.
		boolean sysVolume = FriendSettings.getInstance().isKeyboardSound();
		boolean dtmfToneEnabled = Settings.System.getInt(mParentActivity.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;
		boolean isVibration = FriendSettings.getInstance().isKeyboardVibrate();

		switch (view.getId()) {
		case R.id.one: {
			keyPressed(KeyEvent.KEYCODE_1);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_1);
			}
			break;
		}
		case R.id.two: {
			keyPressed(KeyEvent.KEYCODE_2);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_2);
			}
			break;
		}
		case R.id.three: {
			keyPressed(KeyEvent.KEYCODE_3);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_3);
			}
			break;
		}
		case R.id.four: {
			keyPressed(KeyEvent.KEYCODE_4);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_4);
			}
			break;
		}
		case R.id.five: {
			keyPressed(KeyEvent.KEYCODE_5);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_5);
			}
			break;
		}
		case R.id.six: {
			keyPressed(KeyEvent.KEYCODE_6);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_6);
			}
			break;
		}
		case R.id.seven: {
			keyPressed(KeyEvent.KEYCODE_7);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_7);
			}
			break;
		}
		case R.id.eight: {
			keyPressed(KeyEvent.KEYCODE_8);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_8);
			}
			break;
		}
		case R.id.nine: {
			keyPressed(KeyEvent.KEYCODE_9);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_9);
			}
			break;
		}
		case R.id.zero: {
			keyPressed(KeyEvent.KEYCODE_0);
			if (dtmfToneEnabled && sysVolume) {
				playTone(ToneGenerator.TONE_DTMF_0);
			}
			break;
		}
		// Backspace plays no tone, but it still vibrates and runs the search below.
		case R.id.backspace: {
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		}
		// Returns early, so this key neither vibrates nor starts a search.
		case R.id.keyboard_down: {
			mParentActivity.resetContacts();
			return;
		}
		default: {
			break;
		}
		}
		if (isVibration) {
			vibrate(30);
		}
		// Runs after every key except keyboard_down, so the list follows the current text.
		startSearch();

	}

	/**
	 * Plays nothing when mDTMFToneEnabled is false, when the ringer is in silent or vibrate mode,
	 * or when there is no generator; otherwise the tone lasts TONE_LENGTH_MS, 150 ms.
	 */
	void playTone(int tone) {
		if (!mDTMFToneEnabled) {
			return;
		}

		// Do nothing if the phone is in silent or vibrate mode.
		AudioManager audioManager = (AudioManager) TTApp.appContext.getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				AppLogger.warn(TAG, "playTone: mToneGenerator == null, tone: " + tone);
				return;
			}
			mToneGenerator.startTone(tone, TONE_LENGTH_MS);
		}
	}

	/**
	 * Reattaches the adapter and a fresh click listener to the search list without changing the
	 * keyword.
	 */
	public void setFilterAdapter() {
		mSearchResultListView.setAdapter(mfilterAdapter);
		setFilterListener();
	}

	/**
	 * Sets the adapter's keyword before the number search is requested.
	 */
	public void setFilterAdapter(String string) {
		mfilterAdapter.setKeyword(string);
		DataCenter.searchTelNumber(string);
	}

	public void setFilterListener() {

		// Clears the old listener before installing a new one bound to this object; startSearch
		// does this on every non-empty search.
		mSearchResultListView.setOnItemClickListener(null);
		mSearchResultListView.setOnItemClickListener(new SearchResultClickListener(this));
	}

	public void setMessageListAdapter() {
		// Releases the adapter's results before hiding the search list and showing the message
		// list.
		mfilterAdapter.releaseResults();
		mSearchResultListView.setVisibility(View.GONE);
		mParentActivity.mMsgListView.setVisibility(View.VISIBLE);
	}

	void switchT9KeyBoard(boolean sw) {
		if (sw) {
			smsKeyboardLayout.setVisibility(View.VISIBLE);
		} else {
			smsKeyboardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only asks the adapter to redraw; it does nothing if the adapter was never created.
	 */
	protected void updateDimen() {
		if (mfilterAdapter != null)
			mfilterAdapter.notifyDataSetChanged();
	}

	public void vibrate(int millis) {
		Vibrator vibrator = (Vibrator) TTApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern starts at once, vibrates 1 ms, pauses 20 ms, then vibrates 21 ms; a repeat
		// index of -1 plays it only once.
		long pattern[] = { 0, 1, 20, 21 };
		vibrator.vibrate(pattern, -1);
	}

}
