/*
 * Runs the friends screen. Friends show in a grouped expandable list, and search results show in a
 * flat filter list. A search mode, an edit mode for choosing several friends at once, and a
 * long-press context menu change what is on screen. onCreate must run attachView, initData,
 * initListener and loadFriend in that order, because each step uses views or adapters that the
 * step before it created. Callbacks from UIEventCenter, DataCenter and GroupUIObservable mostly
 * either reload the list through FriendListLoader or post a code to mhandler. The state shared
 * between these parts is mIsSearchMode, the static MakeFriendListAdapter.selectedIds and
 * recentFriendInfo.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.baseui.PullToBoundExpandableListView;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.ResultInfo;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.adapter.MakeFriendFilterAdapter;
import com.quararex.tt.newmessage.adapter.MakeFriendListAdapter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the scroll, data-change, group-event, text-change and event-observer callbacks
 * itself, so the same instance is registered with three observables in onCreate and must be
 * removed from each in onDestroy.
 */
public class MainMakeFriendActivity extends BaseTTActivity
		implements OnScrollListener, DataChangeListener, GroupEventListener, TextChange,
		EventObserver {
	/**
	 * Context-menu item ids, matched again in onContextItemSelected; the order argument passed to
	 * menu.add is a separate value.
	 */
	private static final int ITEM_ID_TTCALL = 1;
	private static final int ITEM_ID_MSG = 2;
	private static final int ITEM_ID_SNS_SETTING = 3;
	private static final int ITEM_ID_CARD = 4;
	private static final int ITEM_ID_DELETE = 5;
	private static final int ITEM_ID_BLACK = 6;

	/**
	 * Codes posted to mhandler. onEvent also posts the raw event ids 8214 and 12296 as message
	 * codes, so none of these constants may take either of those values.
	 */
	private static final int MSG_LIST_NOTIFY = 14;
	private static final int MSG_LIST_DATA = 15;
	private static final int MSG_LIST_REFRESH = 16;
	private static final int MSG_LIST_DOWNLOAD = 17;
	private static final int MSG_IMAGE_ERROR = 18;
	private static final int MSG_IMAGE_SMALL = 19;
	private static final int MSG_UNFRIEND_SUC = 20;
	private static final int MSG_BLACK_SUC = 22;
	private static final int MSG_SEARCH_REFRESH = 24;
	private static final int MSG_UPDATE_REGISTER = 25;
	private static final int MSG_GROUP_LOAD = 26;
	private static final int MSG_GROUP_UPDATE = 27;
	private static final int MSG_BLACKED = 28;
	private static final int MSG_UPDATE_REG = 29;
	private static final int MSG_UPDATE_TIP = 30;
	private static final int MSG_UPDATE_TIP_PIC = 31;
	private static final int MSG_PUBLIC_ADD = 32;
	private static final int MSG_PUBLIC_REMOVE = 33;

	private TextView mTextviewTitle;
	private ImageButton mImageBtnAdd;
	private ListView mListviewFriend;
	private LinearLayout mTopSearchBar;
	private LinearLayout mHeaderViewTips;

	private ImageView mImageViewReg;
	PullToBoundExpandableListView mExpListviewFriend;

	private Button mBtnEmptyInvite;
	private TextView mTextviewEmpty;
	LinearLayout mLayoutEmpty;
	ImageView mImageTipsPic;
	private TextView mTextviewTips;
	private RelativeLayout mLayoutReging;
	private RelativeLayout mLayoutLoading;
	EditText mSearchInput;
	private Button mBtnCancel;
	protected ImageTTUploader mImageUploader;
	private View mTopDivider;
	private ImageButton mEditBtn;
	private ImageButton mEditCancelBtn;
	private LinearLayout mBatchDelLayout;
	private LinearLayout mDelLayout;
	private LinearLayout mBackLayout;
	private TextView mDelCountTv;
	private TextView mBackCountTv;
	private RelativeLayout mLayoutHeader;
	private TabWidget mTabWidget;

	/**
	 * Log tag for every AppLogger call in this class.
	 */
	private String TAG = "MainMakeFriendActivity";

	MakeFriendListAdapter mFriendListAdapterExp;
	MakeFriendFilterAdapter mFilterAdapter;
	/**
	 * Backing lists handed to the two adapters in initData. mGroupList is replaced there before
	 * the grouped adapter receives it.
	 */
	List mWholeList = new ArrayList();
	List mGroupList = new ArrayList();
	List mSearchList = new ArrayList();
	List mSearchGroupList = new ArrayList();
	List mLstName = new ArrayList();
	/**
	 * Chooses which menu-info type onCreateContextMenu casts to, and gates textChange so typing
	 * only filters while searching.
	 */
	public boolean mIsSearchMode;
	int mNewSize = 0;
	/**
	 * Only ever grows, in initTitleText, so the friend count in the title never drops while the
	 * screen is alive.
	 */
	int mFriendSize = 0;
	boolean mIsWifi;
	private FriendPicLoader mPicLoader;
	/**
	 * Created in the constructor, so it exists before onCreate and before any observer can post to
	 * it.
	 */
	Handler mhandler;
	// friend item long click
	private ChatMessage recentFriendInfo = null;
	ChatMessage swipeFriendInfo = null;
	/**
	 * At most one tips task is kept; updateTipsImage cancels the previous one before starting
	 * another, and onDestroy cancels the last.
	 */
	private TipsImageLoadTask mTipsTask;
	/**
	 * Its message field is compared with the downloaded URL in onEvent case 4130 to decide whether
	 * the tips picture changed.
	 */
	ResultInfo mTipsItem;
	/**
	 * Recycled in onDestroy if it is still live.
	 */
	Bitmap mBmpTips;

	public MainMakeFriendActivity() {
		// Passes this activity to the handler, so handled messages can update this screen's views
		// and fields.
		mhandler = new MakeFriendHandler(this);
	}

	/**
	 * Copies the list before handing it to the thread, so the thread works on its own snapshot
	 * even if mGroupList is later replaced or changed. The label passed is the canonical class
	 * name plus "#addPinyinGroup".
	 */
	final void addPinyinGroup(List list) {
		ArrayList groups = new ArrayList(list);
		new ContactSyncThread(this,
				MainMakeFriendActivity.class.getCanonicalName()
						+ "#addPinyinGroup", groups).start();

	}

	/**
	 * Looks up every view and adds the header and footer to the grouped list. It must run before
	 * initData, which sets the adapter and reads these fields.
	 */
	private void attachView() {
		mTextviewTips = (TextView) findViewById(R.id.batch_del_cancel);
		mImageTipsPic = (ImageView) findViewById(R.id.btn_title_edit);
		mTextviewTitle = (TextView) findViewById(R.id.textview_error);
		mImageBtnAdd = (ImageButton) findViewById(R.id.groupNumber);
		mListviewFriend = (ListView) findViewById(R.id.textview_tips_text);
		mExpListviewFriend = (PullToBoundExpandableListView) findViewById(R.id.layout_header_tips);

		LinearLayout mLayoutGroup = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.search_item, null);

		// The search_item header is added here, before initData calls setAdapter, because older
		// ListView versions reject header views added after the adapter is set.
		mExpListviewFriend.addHeaderView(mLayoutGroup);

		mLayoutHeader = (RelativeLayout) findViewById(R.id.search_headerview);

		LinearLayout mLayoutFriendGroup = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.makefriend_contact_item_child, null);
		mExpListviewFriend.addFooterView(mLayoutFriendGroup);

		// Null indicators remove the default expand and collapse arrows from group and child rows.
		mExpListviewFriend.setGroupIndicator(null);
		mExpListviewFriend.setChildIndicator(null);

		// The collapse and expand listeners each get this activity so they can act on its state.
		mExpListviewFriend
				.setOnGroupCollapseListener(new GroupCollapseListener(this));
		mExpListviewFriend
				.setOnGroupExpandListener(new GroupExpandListener(this));

		mLayoutEmpty = (LinearLayout) findViewById(R.id.btn_qrcode);
		mTextviewEmpty = (TextView) findViewById(R.id.textview_time);
		mBtnEmptyInvite = (Button) findViewById(R.id.textview_friend_size);
		mTopSearchBar = (LinearLayout) findViewById(R.id.textview_reging);

		mSearchInput = (EditText) findViewById(R.id.btn_search_close_top);
		mBtnCancel = (Button) findViewById(R.id.btn_ok);
		mTopDivider = findViewById(R.id.search_input_clear);
		mLayoutLoading = (RelativeLayout) findViewById(R.id.gridview_album_preview);
		mEditBtn = (ImageButton) findViewById(R.id.main_more_layout);
		mEditCancelBtn = (ImageButton) findViewById(R.id.main_more_panel);
		mBatchDelLayout = (LinearLayout) findViewById(R.id.listview_firend);
		mDelLayout = (LinearLayout) findViewById(R.id.explistview_firend);
		mBackLayout = (LinearLayout) findViewById(R.id.batch_del_layout);
		mDelCountTv = (TextView) findViewById(R.id.batch_layout);
		mBackCountTv = (TextView) findViewById(R.id.batch_del_tv);
		// MainActivity.mpCurrent may not be ready; on any exception mTabWidget stays null, and
		// every later use checks for null first.
		try {
			mTabWidget = MainActivity.mpCurrent.mTabHost.getTabWidget();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLayoutReging = (RelativeLayout) findViewById(R.id.btn_new_msg);
		mImageViewReg = (ImageView) findViewById(R.id.title_right_layout);
		mHeaderViewTips = (LinearLayout) findViewById(R.id.imageview_tips_pic);
		// The list's own view is added into the tips header at full width and wrapped height.
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderViewTips.addView(mExpListviewFriend.getView(), mParams);
	}

	/**
	 * Does nothing when nothing is selected. Type 3 comes from the batch_del_layout button and
	 * type 2 from explistview_firend; onfriendConfirmDialog picks its dialog text from this value.
	 */
	private void deleteFriends(int type) {
		if (MakeFriendListAdapter.selectedIds != null
				&& MakeFriendListAdapter.selectedIds.size() > 0) {
			onfriendConfirmDialog(this, MakeFriendListAdapter.selectedIds, type);
		}
	}


	/**
	 * Undoes startEditMode: the edit button and add button return, the tab bar shows again, the
	 * selection is cleared and both batch labels drop their count.
	 */
	final void endEditMode() {

		mEditBtn.setVisibility(View.VISIBLE);
		mImageBtnAdd.setVisibility(View.VISIBLE);
		mEditCancelBtn.setVisibility(View.GONE);
		mBatchDelLayout.setVisibility(View.GONE);
		if (mTabWidget != null)
			mTabWidget.setVisibility(View.VISIBLE);
		mFriendListAdapterExp.setEditMode(false);

		mFriendListAdapterExp.clearSelection();
		mFriendListAdapterExp.notifyDataSetChanged();

		mFilterAdapter.setShowEmpty(false);
		mFilterAdapter.notifyDataSetChanged();

		mDelCountTv.setText(R.string.friend_msg_del);
		mBackCountTv.setText(R.string.friend_tool_black);

		updateExpListviewRefreshable();

	}

	/**
	 * Builds both adapters over the shared lists and wires in the picture loader and mhandler. The
	 * title starts formatted with 0 until initTitleText supplies the real count.
	 */
	private void initData() {
		mImageUploader = new ImageTTUploader(this);

		mTextviewTitle.setText(getString(R.string.app_download_stop_cancel, 0));

		mPicLoader = MainActivity.mPicLoader;

		// Takes a fresh copy of all groups; the pinyin thread gets its own copy of this list, and
		// the adapter below gets this one.
		mGroupList = new ArrayList(GroupDataProvider.getAllGroups());
		addPinyinGroup(mGroupList);

		mFriendListAdapterExp = new MakeFriendListAdapter(this, mIsWifi,
				mImageUploader, mWholeList, mGroupList,
				new FriendItemSwipeListener(this));
		mFriendListAdapterExp.setAvatarLoader(mPicLoader);
		mFriendListAdapterExp.setHandler(mhandler);
		mExpListviewFriend.setAdapter(mFriendListAdapterExp);
		mExpListviewFriend.setmRefreshListener(new PullRefreshListener(this));

		updateTipsEnable();

		// Expands every group index below the view's current item count, so groups open with their
		// friends already showing.
		int groupCount = mExpListviewFriend.getCount();
		for (int i = 0; i < groupCount; i++)
			mExpListviewFriend.expandGroup(i);

		// The filter adapter shares mSearchList and mSearchGroupList, so changes to those lists
		// show up once it is notified.
		mFilterAdapter = new MakeFriendFilterAdapter(this, mSearchList,
				mSearchGroupList, mIsWifi);
		mFilterAdapter.setPhotoLoader(mPicLoader);
		mFilterAdapter.setHandler(mhandler);
		mListviewFriend.setAdapter(mFilterAdapter);

	}

	/**
	 * This activity is the click target for every button, and both lists report scrolls and
	 * long-presses back to this class.
	 */
	private void initListener() {
		mImageViewReg.setOnClickListener(this);
		mImageBtnAdd.setOnClickListener(this);
		mBtnEmptyInvite.setOnClickListener(this);
		mLayoutHeader.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
		mEditCancelBtn.setOnClickListener(this);
		mListviewFriend.setOnScrollListener(this);
		mExpListviewFriend.setOnScrollListener(this);
		mDelLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		// Routes typing to textChange, which only acts while mIsSearchMode is true.
		mSearchInput.addTextChangedListener(new SearchTextWatcher(this));
		mListviewFriend.setOnCreateContextMenuListener(this);
		mExpListviewFriend.setOnCreateContextMenuListener(this);
	}

	/**
	 * Keeps the larger of the stored size and the loader's count. With mFriendSize 12 and a count
	 * of 10, the title stays at 12; with a count of 15, it becomes 15.
	 */
	final void initTitleText() {
		int friendCount = UserListCenter.getInstance().getFriendCount();
		if (mFriendSize < friendCount)
			mFriendSize = friendCount;
		mTextviewTitle.setText(getString(R.string.app_download_stop_cancel,
				mFriendSize));
	}

	private void loadFriend() {

		// Both lists start hidden, and showNormalMode in onCreate later shows the
		// grouped list.
		mListviewFriend.setVisibility(View.GONE);
		mExpListviewFriend.setVisibility(View.GONE);
		mTopDivider.setVisibility(View.GONE);
		// Only refreshes the grouped adapter; the real data load is the FriendListLoader call at
		// the end of onCreate.
		updateFriend();
		initTitleText();
		setListViewDisplay();
	}

	/**
	 * Asks for confirmation before a batch action. A null set is only logged, and a signed-out
	 * user gets a toast. Otherwise type 2 shows the unfollow dialog and type 3 the blacklist
	 * dialog; any other type shows nothing.
	 */
	private void onfriendConfirmDialog(final Context context,
			final Set batchSet, final int deleteType) {
		if (batchSet == null) {
			AppLogger.error(TAG,
					"batchSet is null in onfriendConfirmDialog");
		} else if (!MessageInterface.isFriLoggedIn()) {
			Toast.makeText(context, R.string.friend_yinyuan_unlogin,
					Toast.LENGTH_SHORT).show();
		} else {
			// The iterator is made before the dialog opens and is used by the positive listener
			// later, so the selection set should stay unchanged while the dialog is up.
			Iterator iterator = batchSet.iterator();
			switch (deleteType) {
			case 2:
				new TTAlertDialog.Builder(context)
						.setTitle(R.string.dialog_longclick_title)
						.setMessage(R.string.friend_unfollow_confirm)
						.setPositiveButton(R.string.confirm_dialog_title,
								new EditModeClearListener(this, iterator))
						.setNegativeButton(R.string.alert_dialog_cancel,
								new CancelDialogListener(this)).create()
						.show();
				break;
			case 3:
				new TTAlertDialog.Builder(context)
						.setTitle(R.string.dialog_longclick_title)
						.setMessage(R.string.friend_black_confirm)
						.setPositiveButton(R.string.alert_dialog_ok,
								new EditModeDeleteListener(this, iterator))
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DismissDialogListener(this)).create()
						.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Confirms leaving a group. The cancel button has no listener, so it only closes the dialog;
	 * OK hands the groupId to GroupQuitListener.
	 */
	final void quitGroupDialog(long groupId) {

		new TTAlertDialog.Builder(this)
				.setMessage(R.string.gourp_sound_control)
				.setNegativeButton(R.string.btn_cancel, null)
				.setPositiveButton(R.string.btn_ok,
						new GroupQuitListener(this, groupId)).create().show();
	}

	/**
	 * Makes the header tappable again; its click id, search_headerview, enters search mode in
	 * onClick.
	 */
	final void setListViewDisplay() {

		mLayoutHeader.setClickable(true);
	}

	/**
	 * Any running pull refresh is finished first, so the list is not left refreshing while rows
	 * show selection boxes. The tab bar is hidden so the batch bar can take its place.
	 */
	private void startEditMode() {

		if (mExpListviewFriend.isRefreshing()) {
			mExpListviewFriend.onRefreshComplete();
		}
		mEditBtn.setVisibility(View.GONE);
		mImageBtnAdd.setVisibility(View.GONE);
		mEditCancelBtn.setVisibility(View.VISIBLE);
		mBatchDelLayout.setVisibility(View.VISIBLE);
		if (mTabWidget != null)
			mTabWidget.setVisibility(View.GONE);
		mFriendListAdapterExp.setEditMode(true);

		mFriendListAdapterExp.notifyDataSetChanged();

		mFilterAdapter.setShowEmpty(true);
		mFilterAdapter.notifyDataSetChanged();

		updateExpListviewRefreshable();
	}

	/**
	 * A registered user sees the empty-list text with an invite label; an unregistered user sees a
	 * register prompt and a different button label.
	 */
	final void updateEmptyLayout() {

		if (AppPreferences.getInstance().getRegisterStatus()) {
			mTextviewEmpty.setText(R.string.makefriend_empty);
			mBtnEmptyInvite.setText(R.string.pad_validation);
		} else {
			mTextviewEmpty.setText(R.string.makefriend_list_register_prompt);
			{
				mBtnEmptyInvite
						.setText(R.string.refreshing_makefriend_nonet);
			}
		}
	}

	private void updateExpListviewRefreshable() {

	}

	final void updateFriend() {
		AppLogger.debug(TAG, "updateFriend");

		mFriendListAdapterExp.notifyDataSetChanged();

	}

	/**
	 * Only the exact empty string returns to the grouped list. Any other text, null included, goes
	 * to DataCenter.searchContactList and shows the flat list instead.
	 */
	private void updateSearchText(String text) {

		if (text != null && text.equals("")) {
			mFilterAdapter.setContacts(null);
			mListviewFriend.setVisibility(View.GONE);
			mExpListviewFriend.setVisibility(View.VISIBLE);
			mTopDivider.setVisibility(View.GONE);
		} else {
			DataCenter.searchContactList(text);
			mListviewFriend.setVisibility(View.VISIBLE);
			mExpListviewFriend.setVisibility(View.GONE);
			mTopDivider.setVisibility(View.VISIBLE);
		}
	}

	final void updateTipsEnable() {
	}
	
	/**
	 * Cancels any task still running before starting a new one, so only one tips load is active at
	 * a time.
	 */
	final void updateTipsImage() {
		if (null != mTipsTask) {
			mTipsTask.cancel(true);
			mTipsTask = null;
		}
		mTipsTask = new TipsImageLoadTask(this);
		mTipsTask.execute();
	}

	/**
	 * The registering layout is hidden in both branches; the register image shows only for an
	 * unregistered user.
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
	 * DataCenter callback. Id 21 reloads friends only when dataType is 6; ids 69 and 16 post their
	 * codes to mhandler. Every other id is ignored.
	 */
	@Override
	public void OnDataChange(int uid, int dataType, Object data) {
		AppLogger.debug(TAG, " OnDataChange" + uid + "  " + dataType);
		switch (uid) {
		default:
			break;
		case 21:
			if (dataType == 6) {
				FriendListLoader.loadFriendList();
			}
			break;
		case 69:
			this.mhandler.sendEmptyMessage(MSG_UPDATE_REG);
			break;

		case 16:
			this.mhandler.sendEmptyMessage(MSG_UPDATE_REGISTER);
			break;
		}
	}

	/**
	 * "input_method" is the value of Context.INPUT_METHOD_SERVICE. The search box's window token
	 * picks the keyboard to hide.
	 */
	@Override
	public final void hideInputMethod() {
		((InputMethodManager) this.mSearchInput.getContext().getSystemService(
				"input_method")).hideSoftInputFromWindow(mSearchInput
				.getWindowToken(), 0);
	}

	@Override
	public void notify(int uid, int type, Object data) {
		// The base class handles the event first; only the three ids below get extra work here.
		super.notify(uid, type, data);
		switch (uid) {
		default:
			break;
		case 1073745925:
			FriendListLoader.loadFriendList();
			break;
		case 1073745923:
		case 1073745924:
			mhandler.sendEmptyMessage(MSG_UPDATE_REG);
			break;
		}
	}

	/**
	 * A picked photo is cropped from its URI, and a camera shot is cropped from the uploader's own
	 * file. A finished crop uploads the file path in the cropFileUri extra. A cancelled pick or
	 * camera result returns early and skips super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri mImageUri = null;
		switch (requestCode) {
		case ImageTTUploader.PHOTO_PICKED_WITH_DATA:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mImageUri = data.getData();
				mImageUploader.doCropPhoto(mImageUri);
			} else {
				return;
			}
			break;
		case ImageTTUploader.CAMERA_WITH_DATA:
			if (resultCode == Activity.RESULT_OK) {
				mImageUploader.doCropPhoto();
			} else {
				return;
			}
			break;
		case ImageTTUploader.PHOTO_CROP_DATA:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Assumes a successful crop result carries extras; a missing cropFileUri just
				// skips the upload.
				Bundle extras = data.getExtras();
				String filePath = (String) extras.get("cropFileUri");
				if (filePath != null) {
					UserPicModule.getInstance().uploadDefaultHeadPic(filePath);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		// The base class sees every click first; ids not listed below are left to it.
		super.onClick(view);
		switch (view.getId()) {
		default:
			break;
		case R.id.search_headerview:
			showSearchMode();
			break;
		case R.id.btn_ok:
			showNormalMode();
			break;
		case R.id.batch_del_layout:
			deleteFriends(3);
			break;
		case R.id.explistview_firend:
			deleteFriends(2);
			break;
		case R.id.main_more_panel:
			endEditMode();
			break;
		case R.id.main_more_layout:
			startEditMode();
			break;
		// The empty-list button opens adding friends for a registered user and registration
		// otherwise; groupNumber instead shows a toast when the user is not registered.
		case R.id.textview_friend_size:
			if (AppPreferences.getInstance().getRegisterStatus()) {
				startActivity(new Intent(this, FriendAddActivity.class));
			} else {
				startActivity(new Intent(this, RegInfoActivity.class));
			}
			break;
		case R.id.title_right_layout:
			mImageViewReg.setVisibility(View.GONE);
			startActivity(new Intent(this, RegInfoActivity.class));
			break;
		case R.id.groupNumber:
			if (AppPreferences.getInstance().getRegisterStatus()) {
				startActivity(new Intent(this, FriendAddActivity.class));
			} else {
				Toast.makeText(this, R.string.refreshing_makefriend_failed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Works on the friend chosen when the menu was built. With no friend it only logs. A call is
	 * placed only when signed in and the friend's uin is non-zero. Delete uses action type 2 for
	 * an unrelated friend and 6 for a related one.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (recentFriendInfo == null) {
			AppLogger.error(TAG,
					"onContextItemSelected: recentFriendInfo == null");
			return super.onContextItemSelected(item);
		}
		// choose item
		switch (item.getItemId()) {
		case ITEM_ID_MSG: {// go to chat
			ChatListActivity.startChatting(this, 0, recentFriendInfo.localId);
		}
			break;
		case ITEM_ID_TTCALL: {// call friend
			if (MessageInterface.isFriLoggedIn()) {
				ChatMessage userinfo = UserInfoInterface.getUserInfo(recentFriendInfo.localId);
				if(userinfo.uin != 0)
				{
					CallCenter.sendCallByNumber(this, String.valueOf(userinfo.uin));
				}
			} else {
				Toast.makeText(this, R.string.contact_addfriend_blacklist, Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case ITEM_ID_SNS_SETTING:// sns settings
			SettingsSnsSingleActivity.lanuchActivity(this, recentFriendInfo.localId);
			break;
		case ITEM_ID_CARD: {
			String nickname = UserInfoInterface.getUserNickname(recentFriendInfo.localId);
			FriendCardDialogActivity.start(this, mIsWifi,
					recentFriendInfo.localId,
					nickname, 6);
		}
			break;
		case ITEM_ID_DELETE:
			// delete friend
			if (!recentFriendInfo.isRelated()) {
				FriendActionHelper.showFollowDialog(this, recentFriendInfo.localId, 2, 0);
			} else {
				FriendActionHelper.showFollowDialog(this, recentFriendInfo.localId, 6, 0);
			}
			break;
		case ITEM_ID_BLACK:
			// move to black list
			FriendActionHelper.showFollowDialog(this, recentFriendInfo.localId, 3, 0);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters: views, then adapters, then listeners, then the first display.
		// Observers are registered only once everything they touch exists.
		setContentView(R.layout.layout_main_friend_header);
		attachView();
		initData();
		initListener();
		loadFriend();
		showNormalMode();

		UIEventCenter.registerObserver(this);
		DataCenter.registerObserver(this);
		GroupUIObservable.registerObserver(this);

		// Starts the real load; its completion comes back as events through onEvent.
		FriendListLoader.loadFriendList();
	}

	/**
	 * Finds the pressed friend. In search mode the flat position is shifted past header rows: with
	 * one header, a long-press at position 3 reads filter item 2. In the grouped list only child
	 * rows holding a ContactItem count. An unrelated friend gets six items; a related friend gets
	 * only chat, card and delete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (this.mIsSearchMode) {
			AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			int pos = mInfo.position - mListviewFriend.getHeaderViewsCount();
			recentFriendInfo = (ChatMessage) mFilterAdapter.getItem(pos);
		} else {
			ExpandableListView.ExpandableListContextMenuInfo mInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			if (ExpandableListView
					.getPackedPositionType(mInfo.packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				return;
			}
			int group = ExpandableListView
					.getPackedPositionGroup(mInfo.packedPosition);
			int child = ExpandableListView
					.getPackedPositionChild(mInfo.packedPosition);
			Object object = mFriendListAdapterExp.getChild(group, child);
			if (!(object instanceof ContactItem)) {
				return;
			} else {
				ContactItem item = (ContactItem) mFriendListAdapterExp.getChild(group,
						child);
				if (item == null || item.contact == null) {
					this.recentFriendInfo = null;
				} else {
					this.recentFriendInfo = item.contact;
				}
			}
		}
		if (recentFriendInfo != null) {
			menu.setHeaderTitle(R.string.dialog_longclick_title);

			if (!recentFriendInfo.isRelated()) {// not related
				menu.add(0, ITEM_ID_TTCALL, 1, R.string.makefriend_empty_btn);
				menu.add(0, ITEM_ID_MSG, 2, R.string.loading_page);
				menu.add(0, ITEM_ID_SNS_SETTING, 3, R.string.setting_privacy_call);
				menu.add(0, ITEM_ID_CARD, 4, R.string.makefriend_search_cancel);
				menu.add(0, ITEM_ID_DELETE, 5, R.string.makefriend_menu_ttcall);
				menu.add(0, ITEM_ID_BLACK, 6, R.string.makefriend_menu_msg);
			} else {// related 
				menu.add(0, ITEM_ID_MSG, 2, R.string.loading_page);
				menu.add(0, ITEM_ID_CARD, 3, R.string.makefriend_search_cancel);
				menu.add(0, ITEM_ID_DELETE, 4, R.string.makefriend_menu_card);
			}
		}
	}

	/**
	 * Releases everything onCreate and later calls set up: the three observer registrations, the
	 * shared picture loader's cache, the selection, the tips bitmap and any running tips task.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		DataCenter.unregisterObserver(this);
		GroupUIObservable.unRegisterObserver(this);
		if (mPicLoader != null) {
			mPicLoader.release();
			mPicLoader.clearCache();
		}
		mIsSearchMode = false;
		if (mFriendListAdapterExp != null)
			mFriendListAdapterExp.clearSelection();

		if (mBmpTips != null && !mBmpTips.isRecycled()) {
			mBmpTips.recycle();
		}
		if (mTipsTask != null) {
			mTipsTask.cancel(true);
			mTipsTask = null;
		}
	}

	/**
	 * Observer callback. Most ids either reload the list or post a code to mhandler, so the
	 * handler does the screen updates. Success is usually shown by result == 1 here, but by result
	 * == 0 for the picture ids in the 12290 range.
	 */
	@Override
	public void onEvent(int what, int result, Object data) {
		AppLogger.debug(TAG, "onEvent paramInt1:" + what
				+ " paramInt2:" + result);
		switch (what) {
		case 4130: {
			// Refreshes the tips picture only when the download succeeded and its URL equals the
			// current tips message.
			if ((data != null) && (data instanceof Bundle)) {
				Bundle bundle = (Bundle) data;
				boolean success = bundle.getBoolean("bSuccess");
				String url = bundle.getString("strUrl");
				if (success && (url != null) && (mTipsItem != null)
						&& (mTipsItem.message != null)
						&& (url.equals(mTipsItem.message)))
					mhandler.sendEmptyMessage(MSG_UPDATE_TIP_PIC);
			}
			break;
		}
		case 8194: {
			FriendListLoader.loadFriendList();
			mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			break;
		}
		case 8195:
			if (data != null) {
				Message msg = mhandler.obtainMessage(MSG_LIST_DATA);
				msg.setData((Bundle) data);
				mhandler.sendMessage(msg);
			}
			break;
		case 8197: {
			Message msg = mhandler.obtainMessage(MSG_LIST_DOWNLOAD);
			Bundle bundle = new Bundle();
			// Unboxes data, so this event must carry a non-null Boolean.
			bundle.putBoolean("bSuccess", (Boolean) data);
			msg.setData(bundle);
			mhandler.sendMessage(msg);
			break;
		}
		case 8199: {
			Message msg = mhandler.obtainMessage(MSG_LIST_REFRESH);
			mhandler.sendMessage(msg);
			break;
		}
		case 8201:
		case 8206:
			FriendListLoader.loadFriendList();
			break;
		case 8202:
			if (result == 1) {
				FriendListLoader.loadFriendList();
			}
			break;
		case 8203: {
			if (result == 1) {
				FriendListLoader.loadFriendList();
				mhandler.sendEmptyMessage(MSG_UNFRIEND_SUC);
			}
			break;
		}
		case 8204: {
			if (result == 1) {
				FriendListLoader.loadFriendList();
				mhandler.sendEmptyMessage(MSG_BLACK_SUC);
			}
			break;
		}
		case 8205:
			if (result == 1) {
				FriendListLoader.loadFriendList();
			}
			break;
		case 8212:
			if (data != null) {
				Message msg = mhandler.obtainMessage(MSG_SEARCH_REFRESH);
				msg.setData((Bundle) data);
				mhandler.sendMessage(msg);
			}
			break;
		case 8214: {
			// Forwards the event id itself as the message code, with the result boxed into obj.
			Message msg = mhandler.obtainMessage();
			msg.what = what;
			msg.obj = result;
			mhandler.sendMessage(msg);
			break;
		}
		case 8217:
			FriendListLoader.loadFriendList();
			mhandler.sendEmptyMessage(MSG_BLACKED);
			break;
		case 8225: {
			if (result == 1) {
				FriendListLoader.loadFriendList();
				mhandler.sendEmptyMessage(MSG_PUBLIC_ADD);
			}
			break;
		}
		case 8226: {
			if (result == 1) {
				FriendListLoader.loadFriendList();
				mhandler.sendEmptyMessage(MSG_PUBLIC_REMOVE);
			}
			break;
		}
		case 8230:
			mhandler.sendEmptyMessage(MSG_UPDATE_TIP);
			break;
		// Result 0 drops the cached and missing marks for the record's timestamp and redraws;
		// result 3 reports a small image; any other result reports an error.
		case 12290:
			if (result == 0) {
				if (mPicLoader != null && data != null
						&& data instanceof MessageRecord) {
					MessageRecord info = (MessageRecord) data;
					mPicLoader.removeCached(info.timestamp);
					mPicLoader.clearMissing(info.timestamp);
				}
				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
				break;
			}
			if (result == 3) {
				mhandler.sendEmptyMessage(MSG_IMAGE_SMALL);
				break;
			}
			mhandler.sendEmptyMessage(MSG_IMAGE_ERROR);
			break;
		case 12291:
			if (result == 0 && data != null) {
				if (mPicLoader != null && data != null
						&& data instanceof MessageInfo) {
					MessageInfo info = (MessageInfo) data;
					mPicLoader.removeCached(info.userId);
				}
				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			}
			break;
		case 12293:
			if (result == 0) {
				if (mPicLoader != null && data != null
						&& data instanceof MessageRecord) {
					MessageRecord record = (MessageRecord) data;
					mPicLoader.removeCached(record.timestamp);
				}
				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			}
			break;
		// Any non-zero result clears missing marks, either for one Long id or for each id in a
		// collection, which is cast to ArrayList, then redraws the list.
		case 12294:
			if (result != 0) {
				if (mPicLoader != null && data != null) {
					if (data != null && data instanceof Long) {
						mPicLoader.clearMissing(((Long) data).longValue());
					} else if (data != null && data instanceof Collection) {
						for (Long id : (ArrayList<Long>) data) {
							mPicLoader.clearMissing(id.longValue());
						}
					}
				}
				mhandler.sendEmptyMessage(MSG_LIST_NOTIFY);
			}
			break;
		case 12296: {
			Message msg = mhandler.obtainMessage(12296);
			mhandler.sendMessage(msg);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only group id 20528 with success 1 acts, posting MSG_GROUP_LOAD; all other group events are
	 * ignored.
	 */
	@Override
	public void onGroupEvent(int uid, int success, Object data) {
		switch (uid) {
		default:
			break;
		case 20528:
			if (success == 1) {
				mhandler.sendEmptyMessage(MSG_GROUP_LOAD);
			}
			break;
		}
	}

	/**
	 * Back during a pull refresh ends the refresh and falls through to super. Otherwise it leaves
	 * search mode first, then edit mode. When neither applies it returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (!mExpListviewFriend.isRefreshing()) {

				if (this.mIsSearchMode) {
					showNormalMode();
					return true;
				}
				if (mTabWidget != null && mBatchDelLayout.isShown()) {
					endEditMode();
					return true;
				}
				return false;
			}
			mExpListviewFriend.onRefreshComplete();
		}
		return super.onKeyDown(keycode, event);
	}

	/**
	 * Pausing the shared picture loader stops picture work while the screen is hidden; onResume
	 * restarts it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mPicLoader != null) {
			mPicLoader.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPicLoader != null) {
			mPicLoader.resume();
		}
		// Resuming also re-checks register status, since registering in another screen changes the
		// empty text and the register image.
		setListViewDisplay();
		updateEmptyLayout();
		updateUnreg();
		if (this.mTipsItem == null) {
			updateTipsEnable();
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll while searching hides the keyboard, and an empty
		// query also leaves search mode.
		if (mSearchInput != null && mSearchInput.getVisibility() == View.VISIBLE
				&& mIsSearchMode) {
			hideInputMethod();
			if (TextUtils.isEmpty(mSearchInput.getText()))
				showNormalMode();
		}
		// A fling away from the top during a refresh ends the refresh, so the pull header is not
		// left showing off screen.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& mExpListviewFriend.getFirstVisiblePosition() != 0
				&& mExpListviewFriend.isRefreshing()) {
			mExpListviewFriend.onRefreshComplete();
		}
	}

	public void setEditInputNull() {
		mSearchInput.setText(null);
	}

	/**
	 * The search box gets focus first, because showSoftInput only opens a keyboard for the focused
	 * view.
	 */
	public final void showInputMethod() {
		this.mSearchInput.requestFocus();
		((InputMethodManager) getSystemService("input_method"))
				.showSoftInput(mSearchInput, 0);
	}

	protected void showNormalAction() {
		hideInputMethod();
		mLayoutHeader.setVisibility(View.VISIBLE);
		mTopSearchBar.setVisibility(View.GONE);
	}

	protected void showNormalMode() {

		// Returns when called before initData has created the adapter, leaving every view as it
		// was.
		if (mFilterAdapter == null || mListviewFriend == null) {
			return;
		}
		// Clearing the filter contacts keeps old results from showing the next time search opens.
		mFilterAdapter.setContacts(null);
		mListviewFriend.setVisibility(View.GONE);

		mExpListviewFriend.setVisibility(View.VISIBLE);
		mTopDivider.setVisibility(View.GONE);
		mIsSearchMode = false;
		showNormalAction();
		updateExpListviewRefreshable();

	}

	/**
	 * Ends any refresh, swaps the header for the search bar, opens the keyboard and clears old
	 * text, so each search starts empty.
	 */
	protected void showSearchAction() {

		if (mExpListviewFriend.isRefreshing()) {
			mExpListviewFriend.onRefreshComplete();
		}
		mLayoutHeader.setVisibility(View.GONE);
		mTopSearchBar.setVisibility(View.VISIBLE);
		showInputMethod();
		setEditInputNull();
	}

	protected void showSearchMode() {

		mIsSearchMode = true;
		showSearchAction();
		updateExpListviewRefreshable();

	}

	/**
	 * Typing outside search mode is ignored.
	 */
	public void textChange(String text) {
		if (mIsSearchMode) {
			AppLogger.debug(TAG, "text changed,filter text is "
					+ text);
			updateSearchText(text);
		}
	}

	/**
	 * Adds the selection count to both batch buttons. With three friends chosen, each label ends
	 * in "(3)"; with none, the plain labels come back.
	 */
	protected void updateBatchCount() {

		if (MakeFriendListAdapter.selectedIds == null) {
			AppLogger.error(TAG,
					"set is null in updateBatchCount");
		} else {
			String delStr = getString(R.string.friend_msg_del) + "("
					+ MakeFriendListAdapter.selectedIds.size() + ")";
			String delBackStr = getString(R.string.friend_tool_black) + "("
					+ MakeFriendListAdapter.selectedIds.size() + ")";
			if (MakeFriendListAdapter.selectedIds.size() > 0) {
				mDelCountTv.setText(delStr);
				mBackCountTv.setText(delBackStr);
			} else {
				mDelCountTv.setText(R.string.friend_msg_del);
				mBackCountTv.setText(R.string.friend_tool_black);
			}
		}
	}
}
