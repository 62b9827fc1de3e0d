/*
 * Runs the one-to-one chat screen for a single friend. The screen has a paged message history
 * list, a text editor with a swipeable emoticon panel, and a drop-down panel of follow,
 * contact-card, block/report and delete actions. onCreate reads the friend id and type from the
 * Intent, builds the views and emoticon pages, and registers with FriendEventBus. onResume marks
 * this chat active in MsgRecordManager, registers with FriendEventDispatcher and queries the
 * current pages, and onPause reverses both. Incoming events are turned into messages on
 * messageHandler, which HistoryAdapter also holds. Outgoing text is wrapped in a CallLogItem and
 * passed to MsgRecordManager.sendMessage.
 */
package com.quararex.tt.friendmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quararex.tt.R;
import com.quararex.tt.adapter.EmoGridAdapter;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.dataprovider.AppVersionProvider;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.FriendcardActivity;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friend.actions.YinyuanDialogs;
import com.quararex.tt.friendmsg.adapter.HistoryAdapter;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.manager.MsgRecordManager;
import com.quararex.tt.friendmsg.manager.UnreadManager;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.EmoGridView;
import com.quararex.tt.ui.PageIndicatorView;
import com.quararex.tt.util.EmoTable;
import com.quararex.tt.util.EmoticonParser;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.List;

/*
 * 好友聊天界面
 */
public class FriendComposeMessageActivity extends BaseTTActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		ResultCallback, NearbyEventListener {

	private View emoLayout;
	private LinearLayout popLayout;
	private LinearLayout popWindowLayout;
	private ImageView popStatusIcon;
	private ImageView contactStatusIcon;
	private ImageView emotionButton;
	private ImageView keyboardButton;

	Button focusButton;
	private Button viewContactsButton;
	private Button blockButton;
	private Button deleteButton;
	private ImageButton callButton;

	private ViewFlipper emoFlipper;
	private List<EmoGridAdapter> emoAdapters;
	private PageIndicatorView pageIndicator;
	
	private TextView contactName;
	private TextView unknownWarning;
	
	private GestureDetector gestureDetector;
	
	Drawable followDrawable;
	Drawable unfollowDrawable;
	
	protected ListView historyList;
	HistoryAdapter historyAdapter;
	
	/**
	 * Mirrors currentPage after each successful page flip; reset to 0 when the panel is built.
	 */
	private int lastPage = 0;
	/**
	 * Index of the emoticon page shown in emoFlipper, kept in the range 0 to pageCount - 1 by
	 * showNextEmoPage and showPreviousEmoPage.
	 */
	int currentPage = 0;
	private int pageCount = 0;
	
	/**
	 * Rows requested per history page; updateQueryMoreButton compares the adapter count against
	 * pageSize * pageNum.
	 */
	int pageSize = 30;
	/**
	 * Number of history pages requested so far; onResume resets it to 1 and each "query more"
	 * click adds one.
	 */
	int pageNum = 1;
	private InputMethodManager inputMethodManager;
	private boolean emoShown = false;
	private boolean softInputShown = false;
	private boolean popShown = false;
	private Handler uiHandler;

	/**
	 * Tracks which transcript mode was last set on historyList, so the mode is only changed when
	 * it actually differs.
	 */
	private boolean transcriptAlwaysScroll = true;

	// 是否暂存有待处理的消息内容
	boolean hasPendingCopy = false;
	// 暂存的消息内容
	String pendingContent = "";
	// 暂存内容对应的消息ID
	long pendingMsgId = 0L;

	private Button queryMoreButton;
	private FriendPicLoader picLoader;

	// 编辑框
	MsgInputEditText editText;
	Button sendButton;

	// 是否在打开界面时弹出键盘
	private boolean needKey;
	String smileyTexts[];
	private short msgType;
	/**
	 * Defaults to 1L when the Intent carries no "friendSndaId" extra.
	 */
	long friendSndaId;
	private FriendInfo recentFriendInfo;
	short msgSource;
	private int friendType;

	Context context;
	/**
	 * Second EmoGestureListener, which holds the shared gestureDetector and emoFlipper;
	 * onTouchEvent routes activity-level touches through its detector.
	 */
	EmoGestureListener emoPagerAdapter;


	/**
	 * Copies the counts[row][column] icon resource ids from EmoTable.icons[row][column] into a
	 * list for one grid page. For example, a count of 20 yields icons[row][column][0] through
	 * [19].
	 */
	public EmoGridAdapter buildEmoGridAdapter(final int row, final int column) {
		List<Integer> icons = new ArrayList<Integer>();
		final int[][] emoCount = EmoTable.counts;

		for (int i = 0; i < emoCount[row][column]; i++) {
			icons.add(EmoTable.icons[row][column][i]);
		}
		return new EmoGridAdapter(this, row, column, icons);
	}

	/**
	 * Builds one flipper page per column of EmoTable row 0. Because getFlatPosition(0, j) is just
	 * j, the adapters are appended in column order and the second loop finds each page's adapter
	 * at the same index. Requires emoAdapters, gestureDetector, pageIndicator, emoFlipper and
	 * context to be set first, which initEmoPanel and onCreate do.
	 */
	public void initEmoPages() {
		currentPage = 0;
		pageCount = EmoTable.counts[0].length;
		for (int j = 0; j < pageCount; j++) {
			emoAdapters.add(getFlatPosition(0, j), buildEmoGridAdapter(0, j));
		}

		pageIndicator.setTotalPage(pageCount);
		for (int j = 0; j < pageCount; j++) {
			LinearLayout layout = new LinearLayout(context);
			getLayoutInflater().inflate(R.layout.gridviewlayout, layout, true);

			EmoGridView emoGridView = (EmoGridView) layout
					.findViewById(R.id.emoGridView);
			// Giving each grid the shared detector lets a swipe that starts on the icons still
			// flip pages.
			emoGridView.setGestureDetector(gestureDetector);
			emoGridView.setOnTouchListener(new EmoGridTouchListener(this));

			emoGridView.setLongClickable(true);
			emoGridView.setAdapter(emoAdapters.get(getFlatPosition(0, j)));
			emoGridView.setOnItemClickListener(new EmoItemClickListener(this));

			emoFlipper.addView(layout);
		}

		pageIndicator.setCurrentPage(0);
	}
	// 删除光标前的字符，如果遇到表情符号，删除整个表情字符。
	int deleteBeforeCursor(int cursorPos) {
		EmoticonParser emoticonParser = EmoticonParser.getInstance();
		CharSequence subTextBegin = editText.getText().subSequence(0,
				cursorPos);
		CharSequence subTextEnd = editText.getText().subSequence(cursorPos,
				editText.length());
		int curPos = cursorPos;
		if (emoticonParser.isEmoticon(editText.getText().subSequence(
				cursorPos - 2, cursorPos))) {
			editText.setText(toSmileyText("" + subTextBegin.subSequence(0, cursorPos - 2) + subTextEnd));

			curPos = cursorPos - 2;
		} else if (editText.length() == 2) {
			editText.setText(toSmileyText(subTextBegin.subSequence(0, cursorPos - 1)
					+ "" + subTextEnd));
			curPos = cursorPos - 1;

		} else if (emoticonParser.isEmoticon(editText.getText().subSequence(
				cursorPos - 3, cursorPos))) {
			editText.setText(toSmileyText(subTextBegin.subSequence(0, cursorPos - 3)
					+ "" + subTextEnd));
			curPos = cursorPos - 3;
		} else {
			editText.setText(toSmileyText(subTextBegin.subSequence(0, cursorPos -1) + "" + subTextEnd));
			curPos = cursorPos-1;
		}
		return curPos;
	}

	/**
	 * Creates gestureDetector and emoAdapters before initEmoPages runs, because that method reads
	 * both. The panel starts hidden.
	 */
	private void initEmoPanel() {
		emoLayout = findViewById(R.id.grid_smiley_layout);
		emoLayout.setVisibility(View.GONE);

		smileyTexts = getResources().getStringArray(R.array.default_smiley_texts);

		lastPage = 0;

		//GridView的手势检测
		gestureDetector = new GestureDetector(new EmoGestureListener(this));
		emoAdapters = new ArrayList<EmoGridAdapter>();

		pageIndicator = (PageIndicatorView) findViewById(R.id.firstpageindicator);
		emoFlipper = (ViewFlipper) findViewById(R.id.emoflipper);

		emoPagerAdapter = new EmoGestureListener(this,context,gestureDetector,emoFlipper);
		emoFlipper.setLongClickable(true);
		
		emoFlipper.setOnTouchListener(new EmoFlipperTouchListener(this));

		View deleteEmoButton = findViewById(R.id.btn_emodelete);
		deleteEmoButton.setOnClickListener(new EmoDeleteClickListener(this));

		initEmoPages();
	}

	/**
	 * The header holding the "query more" button is added before setAdapter, as ListView requires
	 * on older platforms. Passing false marks the header as not selectable.
	 */
	private void initViews() {
		View headerView = getLayoutInflater()
				.inflate(R.layout.friend_list_headerview, null);

		picLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
		picLoader.setMakeFriendPic(true);
		queryMoreButton = (Button) headerView.findViewById(R.id.querymoremsg);
		queryMoreButton.setOnClickListener(this);

		historyAdapter = new HistoryAdapter(this, friendSndaId);
		historyAdapter.setPicLoader(picLoader);
		// messageHandler is a field initializer, so it already exists when onCreate reaches this
		// call.
		historyAdapter.setHandler(messageHandler);
		historyList = (ListView) findViewById(R.id.history);
		historyList.addHeaderView(headerView, null, false);
		historyList.setAdapter(historyAdapter);
		historyList.setVisibility(View.VISIBLE);
		historyList.setOnScrollListener(this);

		// 初始化"编辑框"
		editText = (MsgInputEditText) findViewById(R.id.embedded_text_editor);
		// Creates uiHandler here, so onCreate can post the delayed keyboard runnable after
		// initViews returns.
		initHandler();
		inputMethodManager = ((InputMethodManager) this.getSystemService("input_method"));
		editText.setOnFocusChangeListener(new EditorFocusListener(this));
		editText.setOnTouchListener(new EditorTouchListener(this));

		editText.addTextChangedListener(textWatcher);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		
		
		emotionButton = (ImageView)findViewById(R.id.emotion_btn);
		keyboardButton = (ImageView)findViewById(R.id.keyboard_btn);
		emotionButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		
		
		callButton = (ImageButton)findViewById(R.id.call);
		callButton.setOnClickListener(this);
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);//返回

		contactName = (TextView) findViewById(R.id.contact_name);
		contactStatusIcon = (ImageView) findViewById(R.id.contact_status);

		popStatusIcon = (ImageView) findViewById(R.id.popwindow_status);
		popLayout = (LinearLayout) findViewById(R.id.linearlayout_pop);
		
		popWindowLayout = (LinearLayout) findViewById(R.id.linearlayout_popwindow);
		focusButton = (Button) findViewById(R.id.image_foucs);
		viewContactsButton = (Button) findViewById(R.id.image_viewcontacts);
		blockButton = (Button) findViewById(R.id.image_block);
		deleteButton = (Button) findViewById(R.id.image_delete);
		
		popLayout.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		viewContactsButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		unknownWarning = (TextView) findViewById(R.id.unknown_warning);
		historyList.setOnTouchListener(new HistoryTouchListener(this));
	}

	/**
	 * friendType 1 or 3 shows the call button and hides the unknown-contact warning; any other
	 * type does the reverse. Separately, a stored relation of 1 or 3 labels focusButton as "remove
	 * watch" with the unfollow icon; a missing friend or any other relation labels it "add watch".
	 */
	private void updateWatchButtons(int type) {
		if (friendType != 3 && friendType != 1) {
			unknownWarning.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
		} else {
			unknownWarning.setVisibility(View.GONE);
			callButton.setVisibility(View.VISIBLE);
		}
		FriendInfo friend = ContactDataProvider.getFriendInfo(this.friendSndaId);
		if (friend != null && (friend.relation == 3 || friend.relation == 1)) {
			focusButton.setCompoundDrawablesWithIntrinsicBounds(null,
					unfollowDrawable, null, null);
			focusButton.setText(R.string.del_watch);
		} else {
			focusButton.setCompoundDrawablesWithIntrinsicBounds(null,
					followDrawable, null, null);
			focusButton.setText(R.string.add_watch);
		}
	}

	/**
	 * Type 1 asks to confirm following and type 2 asks to confirm unfollowing; any other value
	 * shows nothing. The dialog listeners receive this activity to act on the answer.
	 */
	private void showFollowDialog(int type) {
		switch (type) {
		case 1:
			new TTAlertDialog.Builder(context)
					.setTitle(R.string.dialog_longclick_title)
					.setMessage(R.string.friend_follow_confirm)
					.setPositiveButton(R.string.alert_dialog_ok,
							new FollowConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new FollowCancelListener(this))
					.create().show();

			break;

		case 2:
			new TTAlertDialog.Builder(context)
					.setTitle(R.string.dialog_longclick_title)
					.setMessage(R.string.friend_unfollow_confirm)
					.setPositiveButton(R.string.alert_dialog_ok,
							new UnfollowConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new UnfollowCancelListener(this))
					.create().show();

			break;

		default:
			break;
		}
	}

	/**
	 * 点击发送时调用
	 * @param msg
	 */
	private void sendMessage(String msg) {
		
		// Text over 300 characters is rejected with a toast and is not sent. onClick keeps such
		// text in the editor so the user can shorten it.
		if(msg == null || msg.length() > 300){
			Toast.makeText(FriendComposeMessageActivity.this, R.string.messge_limit_length, Toast.LENGTH_SHORT).show();
			return;
		}

		if(msg != null && msg.length() <=0){
			Toast.makeText(FriendComposeMessageActivity.this, R.string.messge_is_null, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// New outgoing entry: direction 1, serverMsgId 0 and sendState/readState 0, with a fresh
		// local sequence from UnreadManager.
		CallLogItem entry = new CallLogItem();
		entry.serverMsgId = 0L;
		entry.msgType = this.msgType;
		entry.sendState = 0;
		entry.readState = 0;
		entry.sequence = UnreadManager.nextSequence();
		entry.friendSndaId = this.friendSndaId;
		entry.direction = 1;
		entry.content = msg;
		entry.clientVersion = AppVersionProvider.getClientVersion();

		// Length in bytes of the platform default charset (UTF-8 on Android), not characters: for
		// example, two CJK characters count as 6.
		entry.contentLength = entry.content.getBytes().length;

		MsgRecordManager.sendMessage(entry);

		// Sending re-enables always-scroll, so the user's own message comes into view even after
		// they had scrolled up.
		if (!transcriptAlwaysScroll) {
			historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			Log.d("FriendComposeMessageActivity",
					"set TRANSCRIPT_MODE_ALWAYS_SCROLL");
			transcriptAlwaysScroll = true;
		}

	}

	/**
	 * 不做长度检查直接发送消息
	 * @param msg
	 */
	private void sendMessageDirectly(String msg) {
		CallLogItem entry = new CallLogItem();
		entry.serverMsgId = 0L;
		entry.msgType = this.msgType;
		entry.sendState = 0;
		entry.readState = 0;
		entry.sequence = UnreadManager.nextSequence();
		entry.friendSndaId = this.friendSndaId;
		entry.direction = 1;
		entry.content = msg;
		entry.contentLength = entry.content.getBytes().length;
		entry.clientVersion = AppVersionProvider.getClientVersion();

		MsgRecordManager.sendMessage(entry);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_btn:
			switchToKeyboard();
			break;
		case R.id.emotion_btn:
			toggleEmoPanel();
			break;
		case R.id.call:
			startCall();
			break;
		case R.id.send_button:
			// The editor is cleared unless the text is over the 300-char limit.
			String typedText = editText.getText().toString();
			sendMessage(typedText);
			// Mirrors the 300-character limit in sendMessage; empty text also passes this check,
			// so the editor is cleared, which changes nothing.
			if (typedText.length() <= 300) {
				editText.setText(null);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.linearlayout_pop:
			togglePopWindow();
			break;
		case R.id.image_foucs:
			toggleFollow();
			break;
		case R.id.image_viewcontacts:
			viewContactCard();
			break;
		case R.id.image_block:
			showBlockOrReportDialog();
			break;
		case R.id.image_delete:
			showDeleteMessagesDialog();
			break;
		case R.id.querymoremsg:
			queryMoreMessages();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Relation 1 or 3 counts as already followed and leads to the unfollow dialog; a missing
	 * friend or any other relation leads to the follow dialog.
	 */
	private void toggleFollow() {
		FriendInfo friend = ContactDataProvider.getFriendInfo(this.friendSndaId);

		if (friend != null && (friend.relation == 3 || friend.relation == 1)) {
			showFollowDialog(2);
		} else {
			showFollowDialog(1);
		}
	}
	/**
	 * Opens the friend card, passing the Intent's FriendInfo when one was supplied and always
	 * passing the id as "sndaid".
	 */
	private void viewContactCard() {
		Intent intent = new Intent();
		intent.setClass(context, FriendcardActivity.class);

		if (null != recentFriendInfo) {
			intent.putExtra("RecentFriendInfo", recentFriendInfo);
		}

		intent.putExtra("sndaid", friendSndaId);
		startActivity(intent);
	}
	/**
	 * Shows a list dialog built from the black_or_report_friend array; BlockOrReportItemListener
	 * decides which follow-up dialog to open.
	 */
	private void showBlockOrReportDialog() {
		new TTAlertDialog.Builder(context)
				.setItems(R.array.black_or_report_friend,
						new BlockOrReportItemListener(this))
				.create().show();

	}
	/**
	 * 拉入黑名单
	 */
	final void showBlockConfirmDialog(){
		new TTAlertDialog.Builder(context)
				.setTitle(R.string.dialog_longclick_title)
				.setMessage(R.string.friend_black_confirm)
				.setPositiveButton(R.string.alert_dialog_ok,
						new BlockConfirmListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel,
						new BlockCancelListener(this))
				.create().show();

	}
	
	/**
	 * 发报告
	 */
	final void showReportDialog(){
		new TTAlertDialog.Builder(context)
				.setItems(R.array.report_friend,
						new ReportItemListener(this))
				.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_compose_message_activity);
		// context must be set before initViews and initEmoPanel, which pass it to new views,
		// dialogs and listeners.
		context = this;
		
		Intent intent = getIntent();
		// Defaults to 0 when absent, which updateWatchButtons treats as an unknown contact.
		friendType = intent.getIntExtra("friendType", 0);
		// msgType is fixed at 1 here, so msgSource is set to 1.
		msgType = 1;
		if (msgType == 1) {
			msgSource = 1;
		} else {
			msgSource = 2;
		}
		needKey = intent.getBooleanExtra("needKey", false);
		friendSndaId = intent.getLongExtra("friendSndaId", 1L);
		recentFriendInfo = (FriendInfo) intent.getSerializableExtra("friendInfo");
		FriendInfo friend = recentFriendInfo;
		// Falls back to the stored contact only for display; recentFriendInfo itself stays null,
		// which updateContactStatus and viewContactCard check.
		if (recentFriendInfo == null) {
			friend = ContactDataProvider.getFriendInfo(this.friendSndaId);
		}

		Logger.log("FriendComposeMessageActivity",
				" FriendComposeMessageActivity onCreate    " + this);

		initViews();
		initEmoPanel();
		if (needKey) {
			editText.requestFocus();
			// The 500 ms delay gives the layout time to attach before ShowKeyboardRunnable runs
			// through uiHandler.
			uiHandler.postDelayed(new ShowKeyboardRunnable(this), 500L);
		}
		// Loaded before updateWatchButtons, which puts one of these two drawables on focusButton.
		followDrawable = getResources().getDrawable(R.drawable.friend_follow_selector);
		unfollowDrawable = getResources().getDrawable(R.drawable.friend_unfollow_selector);
		String contactNameStr = "";
		// The title falls back from remark name to nickname to the numeric id. It stays empty only
		// when no FriendInfo was found at all.
		if (friend != null){
			contactNameStr = friend.remarkName;
			if(contactNameStr == null || contactNameStr.length() < 1){
				contactNameStr = friend.nickName;
				if(contactNameStr == null || contactNameStr.length() < 1){
					contactNameStr = "" + friendSndaId;
				}
			}
		}
	
		contactName.setText(contactNameStr);
		updateContactStatus(friendSndaId);
		updateWatchButtons(friendType);
		
		//UI监听事件注册
		FriendEventBus.register(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the FriendEventBus.register call in onCreate.
		FriendEventBus.unregister(this);
		if (emoAdapters != null) {
			emoAdapters.clear();
			emoAdapters = null;
		}

		if (picLoader != null) {
			picLoader.stop();
		}

	}

	/**
	 * 捕捉Menu键事件，切换联系人操作面板
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			togglePopWindow();

			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	//响应点击联系人上下三角
	private void togglePopWindow() {
		
		if(popShown){
			popShown = false;
			popWindowLayout.setVisibility(View.GONE);
			popStatusIcon.setBackgroundResource(R.drawable.triangle_down);
			
		}else{
			popShown = true;
			popWindowLayout.setVisibility(View.VISIBLE);
			popStatusIcon.setBackgroundResource(R.drawable.triangle_up);
		}
	}
	private void showDeleteMessagesDialog() {
		new TTAlertDialog.Builder(context)
				.setTitle(R.string.delete_msg_title)
				.setMessage(R.string.delete_msg_confirm)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DeleteMsgConfirmListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DeleteMsgCancelListener(this))
				.create().show();

	}
	@Override
	protected void onPause() {
		// Clearing the active chat (0L, 0) and unregistering here mirror the setup in onResume, so
		// events for this friend are not routed to a paused screen.
		hideSoftInput();
		MsgRecordManager.setActiveChat(0L, 0);
		FriendEventDispatcher.unregisterObserver(this);

		super.onPause();
	}
	/**
	 * Resets softInputShown together with hiding the IME, so the flag matches what is on screen.
	 */
	final void hideSoftInput() {
      softInputShown = false;
      inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (picLoader != null) {
			picLoader.resume();
		}
		// Restarts at one page each time the screen comes back, so an earlier "query more" does
		// not carry over.
		pageNum = 1;
		MsgRecordManager.setActiveChat(friendSndaId, msgSource);
		// Clears any pending notification for this chat; the 5 is passed unchanged to
		// MsgRecordManager.
		MsgRecordManager.cancelNotification(friendSndaId, msgSource, 5);
		FriendEventDispatcher.registerObserver(this);
		loadMessages();
	}
	/*
	 * 查询当前页数内的消息记录
	 */
	private void loadMessages() {
		// Uses the current pageNum, so after two "query more" clicks this requests page 3 of 30
		// rows.
		MsgRecordManager.queryMessages(friendSndaId, pageNum, pageSize, msgSource);
	}

	/**
	 * 初始化界面Handler
	 */
	private void initHandler() {
		uiHandler = new HandlerCallback(this);
	}
	
	final void hideEmoPanel() {
		emoLayout.setVisibility(View.GONE);
		emoShown = false;
		emotionButton.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.GONE);
	}
	/**
	 * Field initializer, so this handler exists before onCreate and is shared by the adapter and
	 * the event callbacks.
	 */
	Handler messageHandler = new MessageHandler(this);
	
	// 复制时调用
	private void copyToClipboard(String content) {
		android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(content);
		Toast.makeText(context, R.string.friend_msg_copyok,
				Toast.LENGTH_SHORT).show();
	}
	
	 /**
	   * 显示键盘 
	   * @param hideEmo 为true时切换输入法，否则直接显示输入法
	   */
	private void showKeyboard(boolean hideEmo)
	{
		// The emoticon panel is always hidden first, so the keyboard and the panel are never shown
		// together. true toggles the IME forcibly; false asks it to show for editText.
		hideEmoPanel();
		 softInputShown = true;
		 if (true == hideEmo)
		 {
			 inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS); 
		 }
		 else
		 {
			 inputMethodManager.showSoftInput(this.editText, 0);
		 }
	}
	/**
	 * Does nothing on the last page, so currentPage never reaches pageCount; the indicator is
	 * updated before the flipper moves.
	 */
	final void showNextEmoPage() {
		if (currentPage < pageCount - 1) {
			currentPage++;
			pageIndicator.setCurrentPage(currentPage);
			emoFlipper.showNext();
			lastPage = currentPage;
		}
	}
	
	final void showPreviousEmoPage() {
		if (currentPage > 0) {
			currentPage--;
			pageIndicator.setCurrentPage(currentPage);
			emoFlipper.showPrevious();
			lastPage = currentPage;
		}
	}
	
	
	/**
	 * Converts dispatcher events into handler messages: 65648 becomes what 1, 65651 becomes what
	 * 4, and any other code is sent with its own value as what. extended must be a Bundle or null,
	 * or the cast throws.
	 */
	@Override
	public void onFriendEvent(int code, int result, Object extended) {
		Message m;
		switch (code) {
		case 65648:
			m = messageHandler.obtainMessage(1);
			m.setData((Bundle) extended);
			messageHandler.sendMessage(m);
			break;
		case 65651:
			m = messageHandler.obtainMessage(4);
			m.setData((Bundle) extended);
			messageHandler.sendMessage(m);
			break;
		default:
			m = messageHandler.obtainMessage(code);
			m.setData((Bundle) extended);
			messageHandler.sendMessage(m);
			break;
		}
	}
	 /**
	   * 删除查询更多按钮或者显示查询更多按钮
	   */
	final void updateQueryMoreButton() {
		// An exact full count suggests more history may exist. For example, with pageNum 2 and 60
		// rows the button shows, but 45 rows hides it. A history of exactly 60 rows also shows it.
		if (historyAdapter.getCount() == pageSize * pageNum) {
			queryMoreButton.setVisibility(View.VISIBLE);
		} else {
			queryMoreButton.setVisibility(View.GONE);
		}
	}
	
	private void queryMoreMessages() {
		pageNum++;
		loadMessages();
	}
	/**
	 * Prefers the status carried in the Intent's FriendInfo over the stored contact. Only status 1
	 * shows the online icon; every other value shows pic_state_none.
	 */
	public void updateContactStatus(long friendSndaId) {
		int status = 0;
		if(recentFriendInfo != null){
			status = recentFriendInfo.status;
		}else{
			status = ContactDataProvider.getStatus(friendSndaId);
		}
		switch (status) {
		case 1:
			/* 在线 */
			contactStatusIcon.setImageResource(R.drawable.ic_online);
			contactStatusIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			contactStatusIcon.setImageResource(R.drawable.pic_state_none);
			contactStatusIcon.setVisibility(View.VISIBLE);
			break;
		default:
			contactStatusIcon.setImageResource(R.drawable.pic_state_none);
			contactStatusIcon.setVisibility(View.VISIBLE);
			break;
		}
	}

	
	/**
	 * 监听来自FriendEventBus的事件
	 */
	@Override
	public void onResult(int code, int result, Object extended)
	{
		switch (code)
		{
		case 28733:
			// Only a Long equal to this chat's friend id triggers message 3; a null extended is
			// ignored, and any other type fails the cast.
			final Long t = (extended == null) ? null : (Long) extended;
			if((t != null) && t.longValue() == this.friendSndaId)
				this.messageHandler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}
	
	private final TextWatcher textWatcher = 
			new EditTextWatcher(this);


	/**
	 * Returns an empty builder for null or empty content; otherwise EmoticonParser turns the
	 * emoticon text into rendered spans.
	 */
	public static CharSequence toSmileyText(String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder("");
		if (!TextUtils.isEmpty(content)) {
			EmoticonParser parser = EmoticonParser.getInstance();
			builder.append(parser.parse(content));
		}

		return builder;
	}
	
	/**
	 * Opening the panel also hides the soft keyboard, and the emotion and keyboard buttons swap so
	 * only one of them is visible at a time.
	 */
	private void toggleEmoPanel() {
		if (emoShown){
			emoLayout.setVisibility(View.GONE);
			emoShown = false;
			emotionButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
		}
		else {
			emoLayout.setVisibility(View.VISIBLE);
			emoShown = true;
			emotionButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.VISIBLE);
			
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
			softInputShown = false;
		}
	}
	final void switchToKeyboard() {
		emotionButton.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.GONE);
		showKeyboard(false);
	}

	private void startCall() {
		FriendInfo friend = ContactDataProvider.getFriendInfo(friendSndaId);

		// Calling needs relation exactly 3. Relation 1, which still counts as followed in
		// toggleFollow, gets the call-fail dialog.
		if (friend == null || friend.relation != 3) {
			YinyuanDialogs.showCallFailDialog(context);
		} else {
			CallHelper.startCall(friendSndaId, false);
		}
	}

	/**
	 * Sums the icon counts of row-0 pages before the given index, then adds column. For example,
	 * counts[0] = {20, 20, 15} with row 2 and column 5 gives 20 + 20 + 5 = 45.
	 */
	public int getPositionInFirstRow(final int row, final int column) {
		int pos = 0;
		for (int i = 0; i < row; i++) {
			pos += EmoTable.counts[0][i];
		}
		pos += column;
		return pos;
	}

	/**
	 * Sums the page counts of all EmoTable rows before row, then adds column. For example, row 0
	 * has 4 pages, so (1, 2) maps to 6, and (0, j) is just j.
	 */
	public int getFlatPosition(final int row, final int column) {
		int pos = 0;
		for (int i = 0; i < row; i++) {
			pos += EmoTable.counts[i].length;
		}
		pos += column;
		return pos;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Always-scroll is kept only while the last row is visible. Scrolling away from the bottom
		// disables it so new messages do not pull the list back down, and returning to the bottom
		// re-enables it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("FriendComposeMessageActivity", "start.......SCROLL_STATE_IDLE"); // 静止状态

			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!transcriptAlwaysScroll) {
					historyList
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Log.d("FriendComposeMessageActivity",
							"set TRANSCRIPT_MODE_ALWAYS_SCROLL");
					transcriptAlwaysScroll = true;
				}

			} else {
				if (transcriptAlwaysScroll) {
					Log.d("FriendComposeMessageActivity",
							"set TRANSCRIPT_MODE_DISABLED");
					historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					transcriptAlwaysScroll = false;
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Log.d("FriendComposeMessageActivity",
					"ongonging...SCROLL_STATE_TOUCH_SCROLL"); // 触屏滑动过程中
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Log.d("FriendComposeMessageActivity", "start.......SCROLL_STATE_FLING"); // 滑动惯性
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!transcriptAlwaysScroll) {
					historyList
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					Log.d("FriendComposeMessageActivity",
							"set TRANSCRIPT_MODE_ALWAYS_SCROLL");
					transcriptAlwaysScroll = true;
				}

			} else if (view.getLastVisiblePosition() == 0
					&& transcriptAlwaysScroll) {
				Log.d("FriendComposeMessageActivity",
						"set TRANSCRIPT_MODE_DISABLED");
				historyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				transcriptAlwaysScroll = false;
			}

			break;
		default:
			break;
		}

	}
	//菜单选中
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:
			// Each case reads the row the HistoryAdapter recorded as selected: 6 deletes it, 35
			// copies its text, and 36 keeps its id and text in the pending fields before deleting
			// it.
			long rowid = historyAdapter.selectedItem.id;
			MsgRecordManager.deleteMessage(rowid);
			break;
		case 35:
			copyToClipboard(historyAdapter.selectedItem.content);
			break;
		case 36:
			pendingMsgId = historyAdapter.selectedItem.id;
			pendingContent = historyAdapter.selectedItem.content;
			hasPendingCopy = true;
			MsgRecordManager.deleteMessage(pendingMsgId);
			break;
		default:
			break; 
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity-level touches go through the detector held by emoPagerAdapter, the same
		// detector given to every emoticon grid.
		return emoPagerAdapter.getGestureDetector().onTouchEvent(event);
	}

}
