/*
 * Shows the chat thread list, with a search mode that swaps the list for an expandable friend
 * search result, a title bar that reflects network, server and login state, and a popup that
 * switches voice playback between earpiece and speaker. onCreate registers with four event sources
 * (UIEventCenter, DataCenter, GroupUIObservable and EventBus), and onDestroy unregisters from all
 * of them. Most callbacks do no UI work themselves; they post a numbered message to uiHandler
 * instead. The thread list lives in threadItems, which is loaded from ChatInfoInvoke on create and
 * refilled when a ThreadGroupInfo arrives over EventBus. Static helpers build the Intent extras
 * that open ChattingActivity.
 */
package com.quararex.tt.chat.ui;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SwipeListView;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.adapter.ChatItemActionListener;
import com.quararex.tt.chat.adapter.ChatListAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.model.ThreadFlag;
import com.quararex.tt.chat.model.ThreadGroupInfo;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.dataprovider.FriendRecord;
import com.quararex.tt.group.ui.GroupManagerActivity;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.mainfriend.adapter.MainFriendExpandableAdapter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchCallback;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.NetWorkConnConst;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.RegInfoActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatListActivity extends BaseTTActivity implements
		android.view.View.OnClickListener, DataChangeListener,
		GroupEventListener, EventObserver {

	/**
	 * The helper objects are built here, each given this activity, because bindViews and onCreate
	 * attach searchTextWatcher, contextMenuListener and threadEventListener to views and adapters,
	 * and runSearch passes searchCallback, so all of them must exist before onCreate runs.
	 */
	public ChatListActivity() {
		threadItems = new ArrayList();
		uiHandler = new ChatListHandler(this);
		searchTextWatcher = new ChatListTextWatcher(this);
		searchCallback = new ChatListSearchCallback(this);
		threadEventListener = new ChatListItemListener(this);
		// 长按上下文的监听,单独出来
		contextMenuListener = new ChatListContextMenuListener(this);
	}

	/**
	 * Opens ChattingActivity with the thread type under thread_type, the given id under uid and
	 * the entry source under nSource. No thread_id extra is set, unlike the record-based starters
	 * below.
	 */
	public static void startChattingWithSource(Context context, int msgType,
			long msgId, int source) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_type", msgType);
		intent.putExtra("uid", msgId);
		intent.putExtra("nSource",source);
		context.startActivity(intent);
	}

	/**
	 * Sets the same extras as startChattingWithSource plus the redirect flag.
	 */
	public static void startChattingWithSourceRedirect(Context context,
			int threadType, long userId, int source, boolean redirect) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_type", threadType);
		intent.putExtra("uid", userId);
		intent.putExtra("nSource", source);
		intent.putExtra("redirect", redirect);
		context.startActivity(intent);
	}

	/**
	 * Passes a rowId extra instead of nSource and always sets redirect to false.
	 */
	public static void startChattingWithRowId(Context context,
			int threadType, long userId, long rowId) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_type", threadType);
		intent.putExtra("uid", userId);
		intent.putExtra("rowId", rowId);
		intent.putExtra("redirect", false);
		context.startActivity(intent);
	}

	/**
	 * Fills thread_id, thread_type and uid from the record's msgId, msgType and fromId, so the
	 * record must be non-null.
	 */
	public static void startChattingWithThread(Context context,
			ChatMessageRecord item) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_id", item.getMsgId());
		intent.putExtra("thread_type", item.getMsgType());
		intent.putExtra("uid", item.getFromId());
		intent.putExtra("nSource", 6);//聊天窗口直接进入
		context.startActivity(intent);
	}

	/**
	 * Same as startChattingWithThread with an added redirect extra.
	 */
	public static void startChattingWithThreadRedirect(Context context,
			ChatMessageRecord item, boolean redirect) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_id", item.getMsgId());
		intent.putExtra("thread_type", item.getMsgType());
		intent.putExtra("uid", item.getFromId());
		intent.putExtra("nSource", 6);//聊天窗口直接进入
		intent.putExtra("redirect", redirect);
		context.startActivity(intent);
	}

	/**
	 * The thread is removed only if the user presses OK, which runs ChatListDeleteDialogListener
	 * with the same record. The cancel button has no listener attached.
	 */
	private void confirmDeleteThread(final ChatMessageRecord item) {
		new TTAlertDialog.Builder(this).setMessage(R.string.batchdelmsg_msg_list)
			   .setNegativeButton(R.string.btn_cancel,null)
			   .setPositiveButton(R.string.btn_ok, new ChatListDeleteDialogListener(this, item))
			   .create().show();
	}

	/**
	 * Acts on the record's send flag. A flag of 1 requests a fresh thread list, 0 posts this item,
	 * and any other value does nothing.
	 */
	final void handleThreadOption(ChatMessageRecord item) {
		if (1 == item.getSendFlag())
			ChatInfoInvoke.requestThreadList();
		else if (0 == item.getSendFlag()) 
			ChatInfoInvoke.postThreadItem(item);
	}

	// 绑定子布局的view
	private void bindViews() {
		titleBar = (RelativeLayout) findViewById(R.id.chatlist_title);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setOnClickListener(this);
		loginProgress = (ProgressBar) findViewById(R.id.top_logining);
		titleText = (TextView) findViewById(R.id.title_tv);
		hornIcon = (ImageView) findViewById(R.id.top_title_horn);
		newMessageButton = (ImageButton) findViewById(R.id.btn_new_msg);
		newMessageButton.setOnClickListener(this);
		unregBanner = (ImageView) findViewById(R.id.imageview_unreg);
		unregBanner.setOnClickListener(this);
		regingLayout = (RelativeLayout) findViewById(R.id.layout_reging);
		regFailedIcon = (ImageView) findViewById(R.id.reg_failed);
		regingText = (TextView) findViewById(R.id.textview_reging);
		threadScrollView = (FrameLayout) findViewById(R.id.framelayout);
		threadListView = (SwipeListView) findViewById(R.id.listview);
		deleteAllMsgView = (LinearLayout) findViewById(R.id.nomsg_layout);
		// When there are no threads, the list shows the no-message layout instead. That layout's
		// button opens the same screen as the new-message button.
		threadListView.setEmptyView(deleteAllMsgView);
		deleteAllMsgButton = (Button) findViewById(R.id.nomsg_btn);
		deleteAllMsgButton.setOnClickListener(this);
		maskLayout = (RelativeLayout) findViewById(R.id.layout_mask);
		maskLayout.setOnClickListener(this);

		unsearchLayout = (LinearLayout) findViewById(R.id.title_unsearch_layout);
		searchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		searchEditText = (EditText) findViewById(R.id.edittext_search);
		searchEditText.addTextChangedListener(searchTextWatcher);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		// 搜索部分子view
		searchHeaderView = (LinearLayout) inflater.inflate(
				R.layout.searchbartop_chatlist, null);
		// The search entry is added as a list header here, before onCreate calls setAdapter,
		// because ListView on older Android releases rejects headers added after the adapter is
		// set.
		threadListView.addHeaderView(searchHeaderView);

		searchEntry = (RelativeLayout) searchHeaderView
				.findViewById(R.id.list_header_search);
		searchEntry.setOnClickListener(this);

		searchResultList = (ExpandableListView) findViewById(R.id.explistview_search);
		searchEmptyText = (TextView) findViewById(R.id.tv_search_empty);
		searchResultList.setEmptyView(searchEmptyText);
		ChatTextFormatter.initListView(searchResultList);
		searchResultList.setOnScrollListener(new ChatListScrollListener(this));
		threadListView.setOnCreateContextMenuListener(contextMenuListener);
		// 初始化听筒/外放切换的弹出窗口
		initAudioPopup();
	}

	// 听筒/外放切换的弹出窗口
	private void initAudioPopup() {
		View view = inflater.inflate(R.layout.ttmsg_audio_model_pop, null);
		// The popup is focusable and spans the screen width. The empty BitmapDrawable background,
		// together with setOutsideTouchable, is what lets PopupWindow close on an outside touch or
		// the back key.
		audioPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		audioPopup.setBackgroundDrawable(new BitmapDrawable());
		audioPopup.setOutsideTouchable(true);
		view.findViewById(R.id.audio_model_layout_left).setOnClickListener(
				this);
		view.findViewById(R.id.audio_model_layout_right).setOnClickListener(
				this);
	}

	// 重新载入聊天列表数据
	private void loadThreadItems() {
		// The list is cleared and refilled rather than replaced, so threadItems stays the same
		// object that onCreate hands to the adapter.
		threadItems.clear();
		threadItems.addAll(ChatInfoInvoke.loadThreads(true));
	}

	// 在聊天列表和搜索结果之间切换
	final void toggleSearchResults() {
		// Flips searchResultsShown and shows exactly one of the thread list and the search
		// results. When the thread list comes back, its adapter is notified so that changes made
		// while it was hidden get drawn.
		boolean flag = !searchResultsShown;
		searchResultsShown = flag;
		if (searchResultsShown) {
			threadScrollView.setVisibility(View.GONE);
			searchResultList.setVisibility(View.VISIBLE);
		} else {
			threadScrollView.setVisibility(View.VISIBLE);
			threadAdapter.notifyDataSetChanged();
			searchResultList.setVisibility(View.GONE);
		}
		return;
	}

	// 执行搜索动作
	final void runSearch() {
		// Uses whatever searchKeyword holds at call time for the search request, the adapter's
		// keyword and the empty-result hint, so it must be set before this runs. Results come back
		// through searchCallback.
		SearchRequests.search(searchKeyword, searchCallback);
		friendSearchAdapter.setKeyword(searchKeyword);
		searchEmptyText.setText(ChatTextFormatter.getSearchEmptyHint(searchKeyword));
	}

	// 弹出和关闭音频弹出选择面板
	private void toggleAudioPopup() {
		// Does nothing before initAudioPopup has run. Otherwise it opens the popup under the title
		// bar, or closes it if it is already showing.
		if (audioPopup != null) {
			if (!audioPopup.isShowing()) {
				audioPopup.showAsDropDown(titleBar);
			} else {
				audioPopup.dismiss();
			}
		}
	}

	// 根据网络和登录状态刷新标题栏
	final void refreshConnectionStatus() {
		// The checks run in priority order, and the first failing one decides the title state: no
		// network, then ETGetSvrConnState(2) not connected, then, for a registered user, logged-in
		// or logging-in. Only an unregistered user with a live connection reaches message 106.
		if (!NetWorkUtil.isNetWorkAvailable()) {
			connectionHelper.showNoNet();
			return;
		} else if (!NetWorkConnConst.NetWorkConnState.IS_IN_CONNECTED(NetWork
				.ETGetSvrConnState(2))) {
			connectionHelper.showConnectFail();
			return;
		} else if (AppPreferences.getInstance().getRegisterStatus()) {
			if (MessageInterface.isFriLoggedIn())
				connectionHelper.showLogin();
			else
				connectionHelper.showLogining();
			return;
		}
		uiHandler.sendEmptyMessage(106);
	}

	@Override
	public void OnDataChange(int type, int flags, Object obj) {
		// Turns data-center notifications into handler messages. Type 69 posts 110, and type 2 is
		// forwarded as message 2. Type 16 posts 109 for flag 3, or 106 for flags 2 and 4, but only
		// while the user is not registered. Other types and flags are ignored.
		switch (type) {
		case 69:
			uiHandler.sendEmptyMessage(110);
			break;
		case 16:
			switch (flags) {
			case 3:
				if (AppPreferences.getInstance().getRegisterStatus()) {
					break;
				}
				uiHandler.sendEmptyMessage(109);
				break;
			case 4:
			case 2:
				if (AppPreferences.getInstance().getRegisterStatus()) {
					break;
				}
				uiHandler.sendEmptyMessage(106);
				break;
			}
			break;
		case 2:
			uiHandler.sendEmptyMessage(type);
			break;

		}
	}

	public final void hideInputMethod() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * Undoes enterSearchMode view by view, and also clears the search text and hides the keyboard.
	 * It leaves searchResultsShown unchanged.
	 */
	protected void exitSearchMode() {
		hideInputMethod();
		searchEditText.setText("");
		unsearchLayout.setVisibility(View.VISIBLE);
		searchEntry.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		maskLayout.setVisibility(View.GONE);
		searchMode = false;
	}

	/**
	 * Swaps the title and header search entry for the search bar and shows the mask, whose click
	 * leaves search mode. The field is focused before the keyboard is requested, because
	 * showSoftInput acts on a focused view.
	 */
	protected void enterSearchMode() {
		unsearchLayout.setVisibility(View.GONE);
		searchEntry.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		maskLayout.setVisibility(View.VISIBLE);
		searchMode = true;
		searchEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEditText, 0);
	}

	@Override
	public void notify(int msgType, int arg1, Object obj) {
		// The base class is notified first. Only the two event codes below lead to UI work, and
		// both post message 110, the same message OnDataChange posts for type 69.
		super.notify(msgType, arg1, obj);
		AppLogger.debug("ChatListActivity", (new StringBuilder())
				.append("notify infomation,paramInt:").append(msgType)
				.toString());
		switch (msgType) {
		case 1073745923:
		case 1073745924:
			uiHandler.sendEmptyMessage(110);
			return;
		}
	}

	// 主要的click点
	@Override
	public void onClick(View view) {
		// The cancel button and the dimmed mask both leave search mode. Ids not listed reach
		// default and do nothing.
		switch (view.getId()) {
		default:
			break;
		case R.id.btn_cancel:
		case R.id.layout_mask:
			exitSearchMode();
			return;
		case R.id.nomsg_btn:
		case R.id.btn_new_msg: {
			// The empty-list button and the new-message button open the same screen with model set
			// to 1.
			Intent intent = new Intent(this, SelectCreateActivity.class);
			intent.putExtra("model", 1);
			startActivity(intent);
			return;
		}
		case R.id.imageview_unreg:
			//用户点击了注册的banner
			unregBanner.setVisibility(View.GONE);
			startActivity(new Intent(this, RegInfoActivity.class));
			return;
		case R.id.list_header_search:
			//进入搜索模式
			enterSearchMode();
			return;
		case R.id.title:
			toggleAudioPopup();
			return;
		case R.id.audio_model_layout_left:
			//音频选择左边听筒
			FriendSettings.getInstance().setVoiceMsgSpeakerOn(false);
			// The title horn icon is kept in step with the saved setting. toggleAudioPopup then
			// closes the popup, which is showing because this row was just tapped.
			hornIcon.setImageResource(R.drawable.audio_model_tel_normal);
			toggleAudioPopup();
			return;
		case R.id.audio_model_layout_right:
			// Same as the left row, but turns speaker playback on.
			FriendSettings.getInstance().setVoiceMsgSpeakerOn(true);
			hornIcon.setImageResource(R.drawable.audio_model_speak_normal);
			toggleAudioPopup();
			return;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// flag3 is only read to pass true to FriendCardDialogActivity when the network alive type
		// is 3.
		boolean flag3 = true;
		boolean flag;
		// selectedThread is set outside this method. Without it, nothing is handled and the base
		// class decides. With it, the chosen action runs and the base class result is still
		// returned.
		if (selectedThread == null) {
			AppLogger.error("ChatListActivity",
					"onContextItemSelected: mThreadItem == null");
			flag = super.onContextItemSelected(item);
		} else {
			switch (item.getItemId()) {
			case 3:
				//通过聊天进入详细聊天信息
				startChattingWithThread(this, selectedThread);
				break;
			case 5:
				//群组线程打开群管理,否则打开好友名片
				if (selectedThread.getMsgType() == 1) {
					// Message type 1 is treated as a group thread: fromId is passed as group_id
					// and msgId as thread_id.
					Intent intent = new Intent(this, GroupManagerActivity.class);
					intent.putExtra("group_id", selectedThread.getFromId());
					intent.putExtra("thread_id", selectedThread.getMsgId());
					startActivity(intent);
				} else {
					// The second argument is true only when getNetWorkAliveType returns 3. The
					// name shown comes from ChatTextFormatter for the sender id, and 6 is the same
					// source code that startChattingWithThread uses.
					FriendCardDialogActivity.start(this,
							NetWorkUtil.getNetWorkAliveType() == 3 ? flag3
									: false, selectedThread.getFromId(),
							ChatTextFormatter.getName(selectedThread.getFromId()), 6);
				}
				break;
			case 6:
				//删除指定线程
				confirmDeleteThread(selectedThread);
				break;
			case 53:
				// 置顶单个线程
				ChatInfoInvoke.setThreadTop(selectedThread.getMsgId(), true);
				break;
			case 54:
				//取消置顶
				ChatInfoInvoke.setThreadTop(selectedThread.getMsgId(), false);
				break;
			}
			flag = super.onContextItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chatlist);
		// Every registration here is undone in onDestroy. EventBus delivers ThreadFlag and
		// ThreadGroupInfo to the onEventMainThread methods below.
		UIEventCenter.registerObserver( this);
		DataCenter.registerObserver(this);
		GroupUIObservable.registerObserver(this);
		EventBus.getDefault().register(this);
		// Order matters here. inflater and connectionHelper must exist before bindViews uses them,
		// and bindViews must run before setAdapter so the search header is already attached and
		// both list views exist.
		inflater = LayoutInflater.from(this);
		connectionHelper = new ChatListStateView(this, this);
		bindViews();
		// 从本地数据库中load出来列表数据
		loadThreadItems();
		avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		//加载histhreads的数据 通过Adapter
		threadAdapter = new ChatListAdapter(this, threadEventListener);
		//加入生成的数据
		threadAdapter.setItems(threadItems);
		// The initial count comes from ChatInfoInvoke and is later replaced by
		// ThreadGroupInfo.getMemberCount when new thread data arrives.
		threadAdapter.setHiCount(ChatInfoInvoke.getThreadCount());
		threadAdapter.setAvatarLoader(avatarLoader);
		threadListView.setAdapter(threadAdapter);
		//加载搜索的数据
		friendSearchAdapter = new MainFriendExpandableAdapter(this);
		// friendList and friendsById start empty and are handed to the search adapter as its data.
		friendSearchAdapter.setData(friendList, friendsById);
		friendSearchAdapter.setSelectListener(avatarLoader);
		searchResultList.setAdapter(friendSearchAdapter);
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same four sources as onCreate and empties the static
		// openChatThreads set, which outlives this instance.
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
		DataCenter.unregisterObserver(this);
		GroupUIObservable.unRegisterObserver(this);
		EventBus.getDefault().unregister(this);
		if (openChatThreads != null) {
			openChatThreads.clear();
		}
		return;
	}

	@Override
	public void onEvent(int type, int arg, final Object obj) {
		// Only arg 0 is acted on for the two update types. Before posting message 101, they evict
		// one avatar cache entry so the next draw reloads it. Friend updates key the cache by
		// sndaId, and message updates key it by timestamp.
		switch (type) {
		case 1:
			// An arg of 2 selects message 105. Any other value selects 104.
			if (arg == 2)
				uiHandler.sendEmptyMessage(105);
			else
				uiHandler.sendEmptyMessage(104);
			break;
		case 12291:
			//好友信息更新后清除其头像缓存
			if (arg == 0) {
				if (avatarLoader != null && null != obj
						&& (obj instanceof FriendRecord)) {
					FriendRecord friendrecord = (FriendRecord) obj;
					avatarLoader.removeCached(friendrecord.sndaId);
				}
				uiHandler.sendEmptyMessage(101);
			}
			break;
		case 12293:
			//更新到了某一个指定的信息
			if (arg == 0) {
				if (avatarLoader != null && null != obj
						&& (obj instanceof MessageRecord)) {
					MessageRecord messageRecord = (MessageRecord) obj;
					avatarLoader.removeCached(messageRecord.timestamp);
				}
				uiHandler.sendEmptyMessage(101);
			}
			break;
		// These two types post 101 without evicting anything from the cache.
		case 8231:
		case 12296:
			uiHandler.sendEmptyMessage(101);
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(ThreadFlag threadFlag) {
		// EventBus calls this on the main thread. A ThreadFlag only triggers a redraw, and it is
		// ignored before onCreate has built the adapter.
		if (threadFlag == null || threadAdapter == null)
			return;
		threadAdapter.notifyDataSetChanged();
	}

	// 线程列表数据更新后刷新adapter
	public void onEventMainThread(ThreadGroupInfo messageThreadGroupInfo) {
		// The pushed group info replaces the thread list contents, and its member count becomes
		// the adapter's count. A null info leaves everything as it is.
		if (messageThreadGroupInfo != null) {
			//首先清理threadItems,
			threadItems.clear();
			threadItems.addAll(messageThreadGroupInfo.getItems());
			if (threadAdapter != null) {
				threadAdapter.setHiCount(messageThreadGroupInfo.getMemberCount());
				threadAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGroupEvent(int msgType, int arg1, Object obj) {
		// Group result 20497 posts 108 only when arg1 is 1 or 6, and otherwise logs a failure.
		// Result 20528 always posts 107.
		switch (msgType) {
		case 20497:
			if (arg1 != 1 && arg1 != 6) {
				AppLogger.error("ChatListActivity", "getGroupInfo is failed");
			} else {
				uiHandler.sendEmptyMessage(108);
			}
			break;
		case 20528:
			uiHandler.sendEmptyMessage(107);
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in stages. With results shown, it only clears the search text. With the
		// search bar open, it leaves search mode. Only otherwise does the default back handling
		// run.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if (searchResultsShown) {
			searchEditText.setText("");
			return true;
		}
		if (searchMode) {
			exitSearchMode();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// inForeground is public and static, so it can be read from other classes. Avatar loading
		// is paused while the activity is hidden.
		inForeground = false;
		if (avatarLoader != null)
			avatarLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inForeground = true;
		if (avatarLoader != null)
			avatarLoader.resume();
		// A search bar left open without results is closed on return, while results that were
		// showing stay.
		if (!searchResultsShown && searchMode)
			exitSearchMode();
		// The title state and horn icon are recomputed on every resume, and pending chat
		// notifications are cancelled.
		refreshConnectionStatus();
		hornIcon.setImageResource(FriendSettings.getInstance()
				.isVoiceMsgSpeakerOn() ? R.drawable.audio_model_speak_normal : R.drawable.audio_model_tel_normal);
		ChatNotifier.getInstance().cancelNotifications();
	}

	/**
	 * Shared by every instance of the class and cleared in onDestroy.
	 */
	public static Set openChatThreads = new HashSet();
	/**
	 * Set to true in onResume and false in onPause.
	 */
	public static boolean inForeground = false;
	private Button cancelButton;
	private LayoutInflater inflater;
	/**
	 * Read by runSearch for the request, the adapter keyword and the empty hint.
	 */
	String searchKeyword;
	ExpandableListView searchResultList;
	private TextView searchEmptyText;
	MainFriendExpandableAdapter friendSearchAdapter;
	ChatListAdapter threadAdapter;
	private FriendPicLoader avatarLoader;
	ChatListStateView connectionHelper;
	/**
	 * The thread the context menu acts on. onContextItemSelected does nothing of its own while
	 * this is null.
	 */
	ChatMessageRecord selectedThread;
	private RelativeLayout titleBar;
	private PopupWindow audioPopup;
	private RelativeLayout titleLayout;
	ProgressBar loginProgress;
	TextView titleText;
	private ImageView hornIcon;
	private ImageButton newMessageButton;
	ImageView unregBanner;
	RelativeLayout regingLayout;
	ImageView regFailedIcon;
	TextView regingText;
	private FrameLayout threadScrollView;
	SwipeListView threadListView;
	private LinearLayout deleteAllMsgView;
	private Button deleteAllMsgButton;
	private RelativeLayout maskLayout;
	private LinearLayout searchHeaderView;
	private RelativeLayout searchEntry;
	private LinearLayout unsearchLayout;
	private LinearLayout searchBar;
	EditText searchEditText;
	/**
	 * searchMode tracks whether the search bar is open, and searchResultsShown tracks which list
	 * is visible. They change independently, and onKeyDown and onResume check both.
	 */
	private boolean searchMode = false;
	boolean searchResultsShown = false;
	protected List friendList = new ArrayList();
	protected Map friendsById = new HashMap();
	/**
	 * Assigned once in the constructor, then only cleared and refilled.
	 */
	List threadItems;
	private Handler uiHandler;
	TextWatcher searchTextWatcher;
	private SearchCallback searchCallback;
	private ChatItemActionListener threadEventListener;
	private final View.OnCreateContextMenuListener contextMenuListener;

	/**
	 * Minimal starter with only the thread_type and uid extras.
	 */
	public static void startChatting(Context context, int msgType, long msgId) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("thread_type", msgType);
		intent.putExtra("uid", msgId);
		context.startActivity(intent);
	}
}
