package com.quararex.tt.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.baseui.PullToBoundExpandableListView;
import com.quararex.tt.baseui.ResizeListView;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.chat.model.DeletedChatKeyHolder;
import com.quararex.tt.chat.model.ChatKeyHolderC;
import com.quararex.tt.chat.model.StreamCancelEvent;
import com.quararex.tt.chat.model.StreamStartEvent;
import com.quararex.tt.chat.model.MessageChatKeyHolder;
import com.quararex.tt.chat.model.StoredChatKeyHolder;
import com.quararex.tt.chat.model.ThreadListHolder;
import com.quararex.tt.chat.model.UpdatedChatKeyHolder;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatThreadKey;
import com.quararex.tt.chat.module.bean.ReceiptEvent;
import com.quararex.tt.chat.notify.VoiceAudioController;
import com.quararex.tt.chat.ui.refresh.RefreshLayout;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.account.PublicMsgModule;
import com.quararex.tt.newmessage.account.RangeHolder;
import com.quararex.tt.newmessage.account.SnsExtInfo;
import com.quararex.tt.newmessage.dataprovider.TTMsgData;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.ui.EmotionPanel;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.service.Listener;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The chat screen of one thread: uid with thread_type 0 (single) or 1 (group). Text with
 * emoticons, pictures and voice messages are sent from here; received and sent messages, their
 * receipts and states come in through the event bus.
 */
public class ChattingActivity extends BaseTTActivity implements EventObserver, GroupEventListener {

	static final int PAGE_SIZE = 20;
	static final long TIME_GAP = 5 * 60 * 1000L;

	public static ChattingActivity instance;
	public static boolean active;
	public static boolean isPaused;
	public static boolean isMenuOpened;
	public static int chatSourceType;
	public static final ArrayList<ChatMessage> picItems = new ArrayList<ChatMessage>();
	public static final ArrayList<ChatMessage> galleryMessages = picItems;

	long threadId;
	long rowId;
	long targetId;
	long peerId;
	int chatSession;
	boolean isGroupChat;
	boolean isFriend;
	int friendStatus;

	final ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
	final ArrayList<ChatMessage> messageHistory = messageList;
	MessageAdapter messageListAdapter;
	BaseAdapter expressionAdapter;
	final ArrayList<String> menuItems = new ArrayList<String>();

	boolean historyLoading;
	boolean loadingMore;
	boolean noMoreHistory;
	boolean multiLine;
	int preRotation = -1;

	Handler uiHandler;
	Handler recordHandler;
	ChattingScrollLoader scrollLoader;
	final ScrollBlocker scrollBlocker = new ScrollBlocker();
	Runnable hideAutoPopupRunnable;
	Runnable startRecordRunnable;
	Runnable volumeLevelRunnable;
	Runnable recordTimerRunnable;

	View rootView;
	TextView titleText;
	TextView memberCountText;
	ImageView dropdownArrow;
	View strangerLayout;
	TextView strangerNameText;
	LinearLayout voteLayout;
	TextView voteTipText;
	Button voteButton;
	RefreshLayout refreshLayout;
	ResizeListView chatListView;
	MsgInputEditText inputEditText;
	View sendButton;
	ImageButton moreButton;
	ImageButton emojiButton;
	ImageButton keyboardButton;
	View voiceButton;
	Drawable voiceButtonBackground;
	View emojiPanel;
	View morePanel;
	View autoPopupView;
	TextView slideOutView;
	ImageView noteVoiceView;
	AnimationDrawable noteVoiceAnimation;
	ListPopupWindow menuPopup;
	PullToBoundExpandableListView pressedView;

	PopupWindow recordPopup;
	View recordTimerLayout;
	View recordPrepareView;
	TextView recordTimeText;
	TextView recordHintText;
	View recordCancelView;
	Drawable volumeLevelDrawable;
	boolean isRecording;
	boolean recordCancelled;
	boolean recordTimeout;
	int recordCountdown;
	long recordStartTime;
	long recordEndTime;

	EmotionPanel emotionPanel;
	VoiceAudioController voiceController;
	private ChattingOrientationListener orientationListener;
	Listener.VoiceSensorListener sensorListener;
	FriendPicLoader avatarLoader;
	ChatMessage forwardMessage;

	/**
	 * Rows are still while the list is not scrolling; taps on rows only count then.
	 */
	static class ScrollBlocker {
		void setBlocked(boolean blocked) {
			active = blocked;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		instance = this;
		uiHandler = new ChattingUiHandler(this);
		recordHandler = new Handler();
		scrollLoader = new ChattingScrollLoader(this);
		hideAutoPopupRunnable = new AnimateOutRunnable(this);
		startRecordRunnable = new StartRecordRunnable(this);
		volumeLevelRunnable = new VolumeLevelRunnable(this);
		recordTimerRunnable = new RecordTimerRunnable(this);
		voiceController = new VoiceAudioController(this);
		orientationListener = new ChattingOrientationListener(this, this, new Handler());
		preRotation = getWindowManager().getDefaultDisplay().getRotation();
		orientationListener.setCurrentOrientation(preRotation);
		readIntent(getIntent());
		initViews();
		initRecordPopup();
		EventBus.getDefault().register(this);
		UIEventCenter.registerObserver(this);
		GroupUIObservable.registerObserver(this);
		sensorListener = new Listener.VoiceSensorListener();
		sensorListener.Init(this);
		loadMessages();
		inputEditText.setText(ChatInfoInvoke.getThreadDraft(targetId, chatSession));
		handleShare(getIntent());
		// isUserBlacklisted tells saved flag 16, which the public list load and a follow give a followed public account
		if (UserInfoInterface.isUserBlacklisted(targetId)) {
			PublicMsgModule.getInstance().requestVoteInfo(targetId);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent(intent);
		messageList.clear();
		noMoreHistory = false;
		messageListAdapter.destroy();
		messageListAdapter = new MessageAdapter(this, isGroupChat, targetId);
		messageListAdapter.setAvatarLoader(avatarLoader);
		messageListAdapter.setItems(messageList);
		chatListView.setAdapter(messageListAdapter);
		emotionPanel.setChat(targetId, chatSession);
		if (isFriend) {
			enterFriendMode();
		} else {
			enterStrangerMode();
		}
		expressionAdapter.notifyDataSetChanged();
		refreshGroupViews();
		refreshTitle();
		loadMessages();
		inputEditText.setText(ChatInfoInvoke.getThreadDraft(targetId, chatSession));
		handleShare(intent);
	}

	private void readIntent(Intent intent) {
		targetId = intent.getLongExtra("uid", 0L);
		peerId = targetId;
		chatSession = intent.getIntExtra("thread_type", 0);
		threadId = intent.getLongExtra("thread_id", 0L);
		rowId = intent.getLongExtra("rowId", 0L);
		if (threadId == 0) {
			threadId = ChatInfoInvoke.getThreadId(targetId, chatSession);
		}
		chatSourceType = intent.getIntExtra("nSource", 0);
		isGroupChat = chatSession == 1;
		isFriend = isGroupChat || UserInfoInterface.isUserSubscribed(targetId);
		friendStatus = UserInfoInterface.getUserType(targetId);
		ChatThreadKey key = new ChatThreadKey();
		key.threadId = targetId;
		key.threadType = chatSession;
		ChatInfoInvoke.setThreadKey(key);
	}

	private void initViews() {
		rootView = findViewById(R.id.chatting_root);
		titleText = (TextView) findViewById(R.id.chatting_title);
		memberCountText = (TextView) findViewById(R.id.chatting_member_count);
		dropdownArrow = (ImageView) findViewById(R.id.chatting_dropdown_arrow);
		strangerLayout = findViewById(R.id.chatting_stranger_layout);
		strangerNameText = (TextView) findViewById(R.id.chatting_stranger_name);
		voteLayout = (LinearLayout) findViewById(R.id.chatting_vote_layout);
		voteTipText = (TextView) findViewById(R.id.chatting_vote_tip);
		voteButton = (Button) findViewById(R.id.chatting_vote_btn);
		refreshLayout = (RefreshLayout) findViewById(R.id.chatting_refresh_layout);
		chatListView = (ResizeListView) findViewById(R.id.chatting_list);
		inputEditText = (MsgInputEditText) findViewById(R.id.chatting_input);
		sendButton = findViewById(R.id.chatting_send_btn);
		moreButton = (ImageButton) findViewById(R.id.chatting_more_btn);
		emojiButton = (ImageButton) findViewById(R.id.chatting_emoji_btn);
		keyboardButton = (ImageButton) findViewById(R.id.chatting_keyboard_btn);
		voiceButton = findViewById(R.id.chatting_voice_btn);
		voiceButtonBackground = voiceButton.getBackground();
		emojiPanel = findViewById(R.id.chatting_emoji_panel);
		morePanel = findViewById(R.id.chatting_more_panel);
		autoPopupView = findViewById(R.id.chatting_audio_mode_layout);
		slideOutView = (TextView) findViewById(R.id.chatting_audio_mode_text);
		noteVoiceView = (ImageView) findViewById(R.id.chatting_note_voice);
		if (noteVoiceView.getDrawable() instanceof AnimationDrawable) {
			noteVoiceAnimation = (AnimationDrawable) noteVoiceView.getDrawable();
		}

		refreshTitle();

		avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		messageListAdapter = new MessageAdapter(this, isGroupChat, targetId);
		messageListAdapter.setAvatarLoader(avatarLoader);
		messageListAdapter.setItems(messageList);
		chatListView.setAdapter(messageListAdapter);
		chatListView.setOnScrollListener(new ChattingScrollListener(this));
		chatListView.setOnTouchListener(new ChattingTouchListener(this));
		chatListView.setOnResizeListener(new ChattingResizeListener(this));
		chatListView.setOnCreateContextMenuListener(new ChattingContextMenuListener(this));
		refreshLayout.setOnRefreshListener(new ChattingRefreshListener(this));

		inputEditText.addTextChangedListener(new ChattingTextWatcher(this));
		inputEditText.setOnClickListener(new ChattingClickListener(this));
		inputEditText.setOnFocusChangeListener(new ChattingFocusListener(this));
		inputEditText.setOnTouchListener(new ChattingInputTouchListener(this));
		voiceButton.setOnTouchListener(new VoiceTouchListener(this));
		sendButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		voteButton.setOnClickListener(this);
		findViewById(R.id.chatting_title_layout).setOnClickListener(this);
		findViewById(R.id.chatting_pic_btn).setOnClickListener(this);
		findViewById(R.id.chatting_back_btn).setOnClickListener(this);

		emotionPanel = new EmotionPanel();
		ArrayList<Integer> tabs = new ArrayList<Integer>();
		tabs.add(Integer.valueOf(1));
		tabs.add(Integer.valueOf(4));
		emotionPanel.init(this, inputEditText, true, tabs);
		emotionPanel.setChat(targetId, chatSession);

		buildMenuItems();
		expressionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuItems);
		menuPopup = new ListPopupWindow(this);
		menuPopup.setAdapter(expressionAdapter);
		menuPopup.setAnchorView(findViewById(R.id.chatting_title_layout));
		menuPopup.setOnItemClickListener(new ChattingItemClickListener(this));
		menuPopup.setOnDismissListener(new ChattingPopupDismissListener(this));

		if (isFriend) {
			enterFriendMode();
		} else {
			enterStrangerMode();
		}
		refreshGroupViews();
	}

	private void initRecordPopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.chatting_record_popup, null);
		recordTimerLayout = popupView.findViewById(R.id.record_timer_layout);
		recordPrepareView = popupView.findViewById(R.id.record_prepare);
		recordTimeText = (TextView) popupView.findViewById(R.id.record_time);
		recordHintText = (TextView) popupView.findViewById(R.id.record_hint);
		recordCancelView = popupView.findViewById(R.id.record_cancel);
		volumeLevelDrawable = ((ImageView) popupView.findViewById(R.id.record_volume)).getDrawable();
		recordPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Menu of the title: a friend gets call, remark, clear, create group, friend actions, report
	 * and block; 10000 in the TP package clear and report; 10000 elsewhere call, clear and report.
	 * A group has no menu.
	 */
	private void buildMenuItems() {
		menuItems.clear();
		if (isGroupChat) {
			return;
		}
		if (peerId == 10000 && com.quararex.tt.tp.TPPackageUtil.isTpPackage()) {
			menuItems.add(getString(R.string.friend_menu_dellog));
			menuItems.add(getString(R.string.friend_menu_blackreport));
		} else if (peerId != 10000 || com.quararex.tt.tp.TPPackageUtil.isTpPackage()) {
			menuItems.add(getString(R.string.friend_menu_call));
			menuItems.add(getString(R.string.ttmsg_modify_remark));
			menuItems.add(getString(R.string.friend_menu_dellog));
			menuItems.add(getString(R.string.ttmsg_select_friend_create));
			menuItems.add(getString(R.string.friend_menu_addfriend));
			menuItems.add(getString(R.string.friend_menu_blackreport));
			menuItems.add(getString(R.string.friend_tool_black));
		} else {
			menuItems.add(getString(R.string.friend_menu_call));
			menuItems.add(getString(R.string.friend_menu_dellog));
			menuItems.add(getString(R.string.friend_menu_blackreport));
		}
	}

	private void refreshTitle() {
		uiHandler.sendEmptyMessage(8206);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		messageListAdapter.setHidden(false);
		if (orientationListener.isAvailable()) {
			orientationListener.register();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		messageListAdapter.setHidden(true);
		if (orientationListener.isAvailable()) {
			orientationListener.unregister();
		}
		if (isRecording) {
			enterDoneState(true);
		}
		ChatInfoInvoke.setThreadDraft(targetId, inputEditText.getText().toString(), chatSession);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UIEventCenter.unregisterObserver(this);
		GroupUIObservable.unRegisterObserver(this);
		sensorListener.Fini();
		uiHandler.removeCallbacksAndMessages(null);
		recordHandler.removeCallbacksAndMessages(null);
		messageListAdapter.destroy();
		avatarLoader.release();
		ChatInfoInvoke.setThreadKey(null);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The newest page of the thread from the local store, selecting its last row; opened at a row
	 * (a search result), the messages from that row on, or the newest page if more, selecting that
	 * row. Older pages come on pull-down. The thread is then read: its unread count goes and its
	 * last unread message is receipted.
	 */
	void loadMessages() {
		int found = rowId == 0 ? 0 : com.quararex.tt.chat.database.ChatMessageFacade.countMessages(threadId, rowId, chatSession);
		int limit = Math.max(PAGE_SIZE, found);
		ArrayList loaded = ChatInfoInvoke.loadThreadList(threadId, limit, chatSession);
		messageList.clear();
		if (loaded != null) {
			messageList.addAll(loaded);
		}
		noMoreHistory = loaded == null || loaded.size() < limit;
		onListChanged();
		chatListView.setSelection(messageList.size() - Math.max(found, 1));
		if (threadId != 0) {
			ChatInfoInvoke.markThreadRead(threadId, chatSession);
		}
	}

	boolean canLoadMore() {
		return !noMoreHistory && !messageList.isEmpty();
	}

	private void onListChanged() {
		picItems.clear();
		for (ChatMessage message : messageList) {
			if (message.getType() == 5) {
				picItems.add(message);
			}
		}
		messageListAdapter.notifyDataSetChanged();
	}

	private boolean isOfThisChat(ChatMessage message) {
		return message != null && message.getUniqueKey() == targetId
				&& message.getChatType() == chatSession;
	}

	/**
	 * A time row goes above the first message and above any message more than five minutes after
	 * the one before it.
	 */
	public static boolean shouldShowTime(ChatMessage message) {
		ChattingActivity activity = instance;
		if (activity == null) {
			return true;
		}
		int index = activity.messageList.indexOf(message);
		if (index <= 0) {
			return true;
		}
		return message.getTime() - activity.messageList.get(index - 1).getTime() > TIME_GAP;
	}

	/**
	 * A message was stored in its thread (posted by ChatEventPoster.postStoredEvent).
	 */
	public void onEventMainThread(StoredChatKeyHolder event) {
		ChatMessage message = event.getKey();
		if (isOfThisChat(message) && !messageList.contains(message)) {
			messageList.add(message);
			onListChanged();
			chatListView.setSelection(messageList.size() - 1);
		}
	}

	public void onEventMainThread(MessageChatKeyHolder event) {
		ChatMessage message = event.getKey();
		if (isOfThisChat(message)) {
			if (!messageList.contains(message)) {
				messageList.add(message);
			}
			onListChanged();
		}
	}

	public void onEventMainThread(UpdatedChatKeyHolder event) {
		ChatMessage message = event.getKey();
		if (isOfThisChat(message)) {
			int index = messageList.indexOf(message);
			if (index >= 0) {
				messageList.set(index, message);
			}
			onListChanged();
		}
	}

	/**
	 * A message was deleted from the store (posted by ChatEventPoster.postDeletedEvent).
	 */
	public void onEventMainThread(DeletedChatKeyHolder event) {
		if (messageList.remove(event.getKey())) {
			onListChanged();
		}
	}

	public void onEventMainThread(ChatKeyHolderC event) {
		if (isOfThisChat(event.getKey())) {
			messageListAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(ReceiptEvent event) {
		messageListAdapter.notifyDataSetChanged();
	}

	/**
	 * An older page arrived: it goes above the shown messages, keeping the row that was on top in
	 * view.
	 */
	public void onEventMainThread(ThreadListHolder event) {
		ChatMessage anchor = event.getKey();
		if (!historyLoading || !isOfThisChat(anchor)) {
			return;
		}
		historyLoading = false;
		loadingMore = false;
		refreshLayout.setRefreshing(false);
		ArrayList<ChatMessage> older = event.getList();
		if (older == null || older.isEmpty()) {
			noMoreHistory = true;
			return;
		}
		int added = 0;
		for (int i = older.size() - 1; i >= 0; i--) {
			ChatMessage message = older.get(i);
			if (!messageList.contains(message)) {
				messageList.add(0, message);
				added++;
			}
		}
		if (older.size() < PAGE_SIZE) {
			noMoreHistory = true;
		}
		onListChanged();
		chatListView.setSelection(added);
	}

	@Override
	public void onEvent(int aEvent, int arg, Object obj) {
		uiHandler.obtainMessage(aEvent, arg, 0, obj).sendToTarget();
	}

	/** A group's reload redraws its title (20528); an invitation answer's result is toasted (201). */
	@Override
	public void onGroupEvent(int eventType, int eventSubType, Object data) {
		if (eventType == 20528 || eventType == 20489) {
			uiHandler.obtainMessage(eventType == 20489 ? 201 : 20528, data).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chatting_send_btn) {
			sendText();
		} else if (id == R.id.chatting_more_btn) {
			toggleMorePanel();
		} else if (id == R.id.chatting_emoji_btn) {
			hideInputMethod();
			morePanel.setVisibility(View.GONE);
			emojiPanel.setVisibility(View.VISIBLE);
			emojiButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.VISIBLE);
		} else if (id == R.id.chatting_keyboard_btn) {
			onInputTouched();
			showInputMethod();
		} else if (id == R.id.chatting_pic_btn) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		} else if (id == R.id.chatting_title_layout) {
			if (!menuItems.isEmpty()) {
				menuPopup.show();
			}
		} else if (id == R.id.chatting_vote_btn) {
			voteButton.setEnabled(false);
			PublicMsgModule.getInstance().sendVote(targetId);
		} else if (id == R.id.chatting_back_btn) {
			finish();
		}
	}

	private void sendText() {
		if (isGroupChat && !GroupDataProvider.containsGroupId(targetId)) {
			com.quararex.tt.chat.notify.ChatTextFormatter.showNotInGroupTip(this);
			return;
		}
		String content = inputEditText.getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		ChatSendInvoke.sendTextMsg(targetId, content, chatSession);
		inputEditText.setText("");
		multiLine = false;
	}

	private void toggleMorePanel() {
		if (morePanel.getVisibility() == View.VISIBLE) {
			morePanel.setVisibility(View.GONE);
			moreButton.setImageResource(R.drawable.btn_toolbar_more);
		} else {
			hideInputMethod();
			emojiPanel.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			emojiButton.setVisibility(View.VISIBLE);
			morePanel.setVisibility(View.VISIBLE);
		}
	}

	void onInputTouched() {
		emojiPanel.setVisibility(View.GONE);
		morePanel.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.GONE);
		emojiButton.setVisibility(View.VISIBLE);
		moreButton.setImageResource(R.drawable.btn_toolbar_more);
		chatListView.setSelection(messageList.size() - 1);
	}

	void closePanels() {
		closePanels(true);
	}

	void closePanels(boolean hideMenu) {
		hideInputMethod();
		if (hideMenu && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}

	private void showInputMethod() {
		inputEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEditText, 0);
	}

	/**
	 * Ends a recording: a cancelled one is dropped, any other is sent.
	 */
	void enterDoneState(boolean cancelled) {
		recordHandler.removeCallbacks(startRecordRunnable);
		recordHandler.removeCallbacks(recordTimerRunnable);
		recordHandler.removeCallbacks(volumeLevelRunnable);
		voiceButton.setBackgroundDrawable(voiceButtonBackground);
		if (recordPopup.isShowing()) {
			recordPopup.dismiss();
		}
		if (!isRecording) {
			return;
		}
		isRecording = false;
		voiceController.stopRecording();
		if (cancelled) {
			ChatSendInvoke.cancelSendVoice(targetId, chatSession);
		} else {
			ChatSendInvoke.stopSendVoice(targetId, chatSession, 0);
		}
	}

	/**
	 * The chat module has begun recording this thread: the timer and the volume meter start.
	 */
	public void onEventMainThread(StreamStartEvent event) {
		if (isRecording && event.getThreadId() == targetId && event.getType() == chatSession) {
			voiceController.startRecording();
			recordHandler.post(recordTimerRunnable);
			recordHandler.post(volumeLevelRunnable);
		}
	}

	public void onEventMainThread(StreamCancelEvent event) {
		if (isRecording && event.getThreadId() == targetId && event.getType() == chatSession) {
			enterDoneState(true);
		}
	}

	void enterFriendMode() {
		isFriend = true;
		strangerLayout.setVisibility(View.GONE);
		buildMenuItems();
		if (expressionAdapter != null) {
			expressionAdapter.notifyDataSetChanged();
		}
	}

	void enterStrangerMode() {
		isFriend = false;
		if (!isGroupChat) {
			strangerLayout.setVisibility(View.VISIBLE);
			strangerNameText.setText(String.format(getString(R.string.ttmsg_stranger_name),
					com.quararex.tt.chat.notify.ChatTextFormatter.getUserTitle(targetId)));
		}
		buildMenuItems();
	}

	void showInvitation() {
		strangerLayout.setVisibility(View.VISIBLE);
		voteLayout.setVisibility(View.GONE);
	}

	void refreshGroupViews() {
		boolean enabled = !isGroupChat || GroupDataProvider.containsGroupId(targetId);
		inputEditText.setEnabled(enabled);
		sendButton.setEnabled(enabled);
		voiceButton.setEnabled(enabled);
	}

	void chkLocalTTMsgEntry(TTMsgData data) {
		if (data != null) {
			refreshTitle();
		}
	}

	/**
	 * After confirmation the thread's messages are deleted and the screen is emptied.
	 */
	void clearHistory() {
		final DialogClickListener clearListener = new DialogClickListener(this);
		new AlertDialog.Builder(this).setMessage(R.string.public_clear_confirm)
				.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						clearListener.onClick(dialog, which);
						messageList.clear();
						noMoreHistory = true;
						onListChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	void callPeer() {
		CallCenter.callByUid(peerId);
	}

	void reportPeer() {
		FriendActionHelper.showReportDialog(this, peerId);
	}

	void blockPeer() {
		FriendActionHelper.showFollowDialog(this, peerId, 3, 0);
	}

	/**
	 * A message whose receiving paused or failed is fetched again.
	 */
	public void handleMessageClick(ChatMessage message) {
		ChatSendInvoke.queueChatItem(message);
	}

	public void handleDoubleTap(ChatMessage message) {
		ChatSendInvoke.queueChatItem(message);
	}

	/**
	 * A voice message was tapped (its holder is posted by MessageClickHandler): a tap on the one
	 * playing stops it, any other starts playing its file while the holder counts its seconds down.
	 */
	public void onEventMainThread(com.quararex.tt.chat.adapter.ChatItemView holder) {
		if (instance != this) {
			return;
		}
		ChatMessage message = holder.getModel();
		boolean playingIt = MessageAdapter.countdownRunning && MessageAdapter.currentMessage == message;
		messageListAdapter.release();
		voiceController.stopPlaying();
		if (playingIt || !(holder instanceof com.quararex.tt.chat.adapter.CountdownListener)) {
			return;
		}
		int duration = 0;
		try {
			duration = Integer.parseInt(message.getContent());
		} catch (NumberFormatException e) {
		}
		MessageAdapter.currentMessage = message;
		MessageAdapter.countdownListener = (com.quararex.tt.chat.adapter.CountdownListener) holder;
		voiceController.startPlaying();
		messageListAdapter.startCountdown(message.getSummary(),
				com.quararex.tt.chat.module.TransactionManager.nextTransId(), duration);
	}

	public void onCountdownTimeout() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				messageListAdapter.release();
				voiceController.stopPlaying();
			}
		});
	}

	public void onProximityChanged(boolean far) {
		voiceController.onScreenChanged(!far);
	}

	public void onEarpieceRoute() {
		showAudioMode(R.string.ttmsg_audio_model_tel);
	}

	public void onSpeakerRoute() {
		showAudioMode(R.string.ttmsg_audio_model_speak);
	}

	public void onEarpiecePlay() {
		showAudioMode(R.string.ttmsg_audio_model_tel);
	}

	private void showAudioMode(int textId) {
		slideOutView.setText(textId);
		autoPopupView.setVisibility(View.VISIBLE);
		uiHandler.removeCallbacks(hideAutoPopupRunnable);
		uiHandler.postDelayed(hideAutoPopupRunnable, 3000);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		isMenuOpened = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info == null || info.position >= messageList.size()) {
			return super.onContextItemSelected(item);
		}
		ChatMessage message = messageList.get(info.position);
		switch (item.getItemId()) {
			case 6:
				com.quararex.tt.chat.cache.ChatDataManager.removeFromChatCache(message);
				com.quararex.tt.chat.database.ChatMessageFacade.deleteMessage(message);
				return true;
			case 40:
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				String text = message.getType() == 17
						? com.quararex.tt.chat.notify.ChatTextFormatter.getTextContent(message)
						: message.getContent();
				clipboard.setText(text);
				return true;
			case 38:
				ChatSendInvoke.sendChatItem(message);
				return true;
			case 52:
				ChatSendInvoke.queueChatItem(message);
				return true;
			case 39:
				forwardMessage = message;
				startActivityForResult(new Intent(this, SelectRecentActivity.class).putExtra("model", 2), 4);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onContextMenuClosed(android.view.Menu menu) {
		super.onContextMenuClosed(menu);
		isMenuOpened = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK && data.getData() != null) {
					sendPicture(data.getData());
				}
				break;
			case 3:
				if (resultCode == 13) {
					data.setClass(this, ChattingActivity.class);
					startActivity(data);
					finish();
				}
				break;
			case 4:
				if ((resultCode == 10 || resultCode == 12 || resultCode == 13) && forwardMessage != null) {
					long uid = data.getLongExtra("uid", 0L);
					int type = data.getIntExtra("thread_type", 0);
					if (forwardMessage.getType() == 5) {
						ChatSendInvoke.sendForwardPicMsg(uid, forwardMessage, type);
					} else if (forwardMessage.getType() == 19) {
						ChatSendInvoke.sendCardMsg(uid, PublicMsgJsonParser.parseCardUserId(forwardMessage.getContent()), type);
					} else if (forwardMessage.getType() == 18) {
						RangeHolder ids = PublicMsgJsonParser.parseMsgIds(forwardMessage.getContent());
						if (ids != null) {
							ChatSendInvoke.sendForwardNewsMsg(uid, ids.first, ids.second, ids.third, type);
						}
					} else if (forwardMessage.getType() == 22) {
						SnsExtInfo link = ChatJsonUtil.parseRichMessage(forwardMessage.getContent());
						if (link != null) {
							ChatSendInvoke.sendRichMsg(uid, link.url, link.tag, link.description, type, link.appId);
						}
					} else {
						ChatSendInvoke.sendTextMsg(uid, forwardMessage.getContent(), type);
					}
					forwardMessage = null;
				}
				break;
			case 100:
				if (resultCode == 200) {
					inputEditText.setText(data.getStringExtra("content"));
					inputEditText.setSelection(inputEditText.getText().length());
				}
				break;
		}
	}

	private void sendPicture(Uri uri) {
		String path = SystemUtils.getFilePathFromUri(this, uri);
		if (TextUtils.isEmpty(path)) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		ChatSendInvoke.sendPicListMsg(targetId, paths, chatSession);
	}

	/**
	 * Content shared from another app through SelectRecentActivity: a picture is sent, text goes
	 * into the input.
	 */
	private void handleShare(Intent intent) {
		Uri imageUri = intent.getParcelableExtra("imageUri");
		if (imageUri != null) {
			sendPicture(imageUri);
			intent.removeExtra("imageUri");
		}
		String text = intent.getStringExtra("strText");
		if (!TextUtils.isEmpty(text)) {
			inputEditText.setText(text);
			intent.removeExtra("strText");
		}
	}
}
