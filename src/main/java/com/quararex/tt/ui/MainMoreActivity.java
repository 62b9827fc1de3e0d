/*
 * Runs the "more" screen: a recommendation list with a header of settings, my-card, ad and Tongbao
 * controls, plus a badge showing the unread system message count. Slow work runs on new threads or
 * in LoadDataTask, and results reach the views through mHandler. onCreate registers a
 * ContactDataManager listener and a package add/remove receiver, and onDestroy removes both.
 * Data-change events restart the header or count update. The recommendation list is loaded at
 * creation, again on demand from the no-data button, and again on resume once a day has passed
 * since calculateStart.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.config.TongbaoFeatureSwitch;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.SystemMessageDb;
import com.quararex.tt.recommend.RecommendAdapter;
import com.quararex.tt.recommend.RecommendDataHelper;
import com.quararex.tt.recommend.RecommendDownloadWork;
import com.quararex.tt.recommend.RecommendFileCache;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;

public class MainMoreActivity extends BaseTTActivity implements
		View.OnClickListener, DataChangeListener {

	private static final String TAG = "MainMoreActivity";
	private ImageButton mSystemMsgBtn;
	TextView mSystemMsgCount;

	RelativeLayout mWaitProgress;
	RecommendDownloadWork mDownloadWork;
	RecommendFileCache mFileCache;

	private ListView mListView;
	private Button mSettingBtn;
	private Button mTongBaoBtn;
	private Button mUpdateBtn;
	RelativeLayout mNodataLayout;
	Bitmap mMySelfBitmap = null;
	private Bitmap mDefaultBitmap = null;
	private AppInstallReceiver appInstallReceiver;

	private View mheaderView;
	private ImageView mAdvertisement;
	ImageView mMycardView;
	RecommendAdapter mAdapter;
	ArrayList mDataList;
	/**
	 * The handler is created with the activity, so its messages run on the main thread.
	 * getSelfIcon sends what 1 after setting mMySelfBitmap, and updateSystemMsgCount sends what 2
	 * with the count in arg1.
	 */
	Handler mHandler = new MainMoreHandler(this);

	/**
	 * These timestamps are static: onCreate sets calculateStart, onResume sets calculateEnd, and
	 * isUpdateAppFromWeb compares the two.
	 */
	static long calculateStart;
	private static long calculateEnd;

	/**
	 * This is assigned only when parsing succeeds, and it keeps the raw response string in a
	 * static field.
	 */
	static String dataCopyForPackageAdd;

	private void addHeaderView() {
		mheaderView = LayoutInflater.from(this).inflate(
				R.layout.recommend_headerview, null);

		// This runs before setAdapter in onCreate, because older ListView versions reject a header
		// added after an adapter is set.
		mListView.addHeaderView(mheaderView);

		mSettingBtn = (Button) mheaderView.findViewById(R.id.more_settings_btn);
		mSettingBtn.setOnClickListener(this);

		mMycardView = (ImageView) mheaderView.findViewById(R.id.more_mycard_btn);
		mMycardView.setOnClickListener(this);

		mAdvertisement = (ImageView) mheaderView.findViewById(R.id.recommend_ad_iv);
		mAdvertisement.setOnClickListener(this);
	}

	final void getSelfIcon() {
		// Existence is checked with the number as a long, but the picture path is looked up with
		// the stored string form of the same number.
		long lNumber = getLongContactNumber();

		if (isUserPicExist(lNumber)) {
			String path = SndaTTService.userPicDataCenter
					.getHeadPicPath(AppSettings.getInstance().getUserNumber(this));
			try {
				// Rounds the decoded picture with a 0.1 factor; a decode or rounding exception is
				// printed, and then no message is sent.
				mMySelfBitmap = ContactPhotoLoader.toRoundCorner(
						BitmapFactory.decodeFile(path), 0.1f);
				Message msg = null;
				msg = mHandler.obtainMessage();
				msg.what = 1;

				mHandler.sendMessage(msg);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	private boolean isUpdateAppFromWeb() {
		boolean isUpdate = false;
		// One day is 86,400,000 ms. For example, onCreate at 0 and onResume at 90,000,000 gives
		// 90,000,000 ≥ 86,400,000, so the list reloads.
		isUpdate = (calculateEnd - calculateStart) >= (3600 * 1000 * 24);
		return isUpdate;
	}

	private boolean isUserPicExist(long lNumber) {

		return SndaTTService.userDetailsCenter.isUserDefPicExist(lNumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_more);
		
		// Registered first so that data changes during setup reach OnDataChange; onDestroy
		// unregisters it.
		ContactDataManager.registerListener(MainMoreActivity.this);
		registerAppUpdateBroadcast();

		RecommendDataHelper.init(this);
		mDataList = new ArrayList();

		mAdapter = new RecommendAdapter(this);
		mDownloadWork = new RecommendDownloadWork();
		mWaitProgress = (RelativeLayout) findViewById(R.id.more_progress_layout);
		mListView = (ListView) findViewById(R.id.recommend_listview);

		mSystemMsgCount = (TextView) findViewById(R.id.textview_msg_count);
		mSystemMsgBtn = (ImageButton) findViewById(R.id.btn_title_view_msg);
		mSystemMsgBtn.setOnClickListener(this);
		mNodataLayout = (RelativeLayout) findViewById(R.id.more_nodata_layout);
		mUpdateBtn = (Button) findViewById(R.id.more_nodata_btn);
		mUpdateBtn.setOnClickListener(this);
		// This is the baseline that later resumes are measured against for the daily reload.
		calculateStart = System.currentTimeMillis();

		// listView
		addHeaderView();
		mListView.setAdapter(mAdapter);
		// Loads the header on a separate thread, while startLoadData fetches the list in parallel.
		new Thread(updateHeaderRunnable).start();
		startLoadData();

	}

	final void updateSystemMsgCount() {
		// The unread count is read on the calling thread: the main thread from onStart, a worker
		// thread from the count runnable.
		int count = SystemMessageDb.getUnreadCount(this);
		Message msg = null;
		msg = mHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = count;
		mHandler.sendMessage(msg);
	}

	/**
	 * These are instance initializers, so they exist before onCreate starts its threads.
	 */
	private Runnable updateMsgCountRunnable = new MsgCountUpdateTask(this);
	private Runnable updateHeaderRunnable = new HeaderUpdateTask(this);
	Runnable updateDataListRunnable = new DataListUpdateTask(this);

	private void startLoadData() {

		new LoadDataTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ContactDataManager.unregisterListener(MainMoreActivity.this);

		// Hides the progress layout only if it is still visible when the activity is destroyed.
		if (mWaitProgress != null && mWaitProgress.isShown()) {
			mWaitProgress.setVisibility(View.GONE);
		}

		if (appInstallReceiver != null) {
			unregisterReceiver(appInstallReceiver);
		}
		if (mMySelfBitmap != null) {
			mMySelfBitmap.recycle();
		}

		if (mDefaultBitmap != null) {
			mDefaultBitmap.recycle();
		}
		// Clears the adapter's icon loader and its items after the bitmaps are recycled.
		mAdapter.iconLoader.clear();
		mAdapter.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {

		int btnId = v.getId();

		switch (btnId) {

		case R.id.more_settings_btn:
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;

		case R.id.more_mycard_btn:
			Intent mycardIntent = new Intent();
			mycardIntent.setClass(this, MyCardEditActivity.class);
			startActivity(mycardIntent);
			break;

		case R.id.more_tongbao_btn:
			Intent tongbaoIntent = new Intent();
			tongbaoIntent.setClass(this, TongbaoActivity.class);
			startActivity(tongbaoIntent);
			break;

		case R.id.more_nodata_btn:
			startLoadData();

			break;

		case R.id.btn_title_view_msg:

			Intent viewIntent = new Intent();
			viewIntent.setClass(this, ViewTTSystemMessage.class);
			startActivity(viewIntent);
			break;

		case R.id.recommend_ad_iv:
			Intent it = new Intent(this, TongbaoActivity.class);
			it.putExtra("FREE_TONGBAO", true);
			startActivity(it);
			break;
		}

	}

	@Override
	public void OnDataChange(int category, int action, Object param) {
		// Each matching event starts a new thread, so a burst of events can run several updates at
		// once; other categories are ignored.
		switch (category) {

		case 45:
			// system message count changed
			new Thread(updateMsgCountRunnable).start();
			break;

		case 44:
		case 48:
		case 49:
			// data shown in the header changed
			new Thread(updateHeaderRunnable).start();
			break;

		default:
			break;
		}
	}

	protected void handleException(String str) {

		// A null or empty string is ignored; otherwise the text is only logged when it contains
		// "StatusCode".
		if (TextUtils.isEmpty(str)) {
			return;
		}

		if (str.contains("StatusCode")) {
			Logger.d(TAG, "Net fail " + str);
		}
	}

	//---------------------------------------------------------------------------

	protected void getDataList(String data) {
		try {
			// If parsing throws, neither mDataList nor the static copy changes, so the previous
			// list stays.
			mDataList = mDownloadWork.parseDataList(data);
			dataCopyForPackageAdd = data;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected long getLongContactNumber() {
		return DataUtil.phoneNumberToLong(AppSettings.getInstance().getUserNumber(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the first resume right after onCreate gives a gap near zero and
		// no reload.
		calculateEnd = System.currentTimeMillis();
		// reload the recommend list once a day
		if (isUpdateAppFromWeb()) {
			startLoadData();
		}

		// When the switch is off, the container is hidden and the button listener is removed, so
		// clicks do nothing. mheaderView must already exist, which onCreate guarantees.
		if (TongbaoFeatureSwitch.isEnabled()) {
			findViewById(R.id.more_tongbao).setVisibility(View.VISIBLE);
			mTongBaoBtn = (Button) mheaderView.findViewById(R.id.more_tongbao_btn);
			mTongBaoBtn.setOnClickListener(this);
		} else {
			findViewById(R.id.more_tongbao).setVisibility(View.GONE);
			mTongBaoBtn = (Button) mheaderView.findViewById(R.id.more_tongbao_btn);
			mTongBaoBtn.setOnClickListener(null);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the badge each time the activity becomes visible, not only when a change event
		// arrives.
		updateSystemMsgCount();
	}

	private void registerAppUpdateBroadcast() {
		appInstallReceiver = new AppInstallReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add and remove broadcasts carry a "package:" data URI, so without this scheme
		// the filter matches neither action.
		intentFilter.addDataScheme("package");
		registerReceiver(appInstallReceiver, intentFilter);

	}

}
