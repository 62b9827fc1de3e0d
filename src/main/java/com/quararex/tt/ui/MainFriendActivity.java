/*
 * Shows the user's friends in an expandable list, grouped either by first letter (with a letter
 * slide bar) or into a star group and a friend group, plus a separate list for search results.
 * Events from UIEventCenter, DataCenter and EventBus are mostly turned into delayed mHandler
 * messages (LOAD_DATA, Notify_DataSet_Changed, REFRESH_LIST). A pending message blocks a new one,
 * so a burst of events leads to a single reload or refresh. fillListByPinYin and fillStateList
 * clear and refill the same mGroupList and mChildListMap that onCreate handed to mAdapter.setData;
 * they never swap in new objects. onCreate has to set the inflater, build the views and attach the
 * listeners before it creates the adapters and starts the first load.
 */
package com.quararex.tt.ui;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.PullToBoundExpandableListView;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.mainfriend.adapter.FriendActionListener;
import com.quararex.tt.mainfriend.adapter.MainFriendAdapter;
import com.quararex.tt.mainfriend.adapter.MainFriendExpandableAdapter;
import com.quararex.tt.mainfriend.ui.GroupListActivity;
import com.quararex.tt.mainfriend.ui.PublicListActivity;
import com.quararex.tt.mainfriend.ui.view.ArrowSlideBar;
import com.quararex.tt.model.TimedLabel;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchCallback;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFriendActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener, EventObserver {

    /**
     * Log tag passed to AppLogger by OnDataChange, onEvent and onContextItemSelected.
     */
    private String TAG = "MainFriendActivity";
    /**
     * Context-menu item ids, matched by the switch in onContextItemSelected; ids outside 1 to 6
     * only reach the super call.
     */
    private static final int ITEM_ID_TTCALL = 1;
    private static final int ITEM_ID_MSG = 2;
    private static final int ITEM_ID_SNS_SETTING = 3;
    private static final int ITEM_ID_CARD = 4;
    private static final int ITEM_ID_DELETE = 5;
    private static final int ITEM_ID_BLACK = 6;
    /**
     * Handler message ids; besides these, onEvent also forwards some raw event ids (8214, 8220,
     * 8225, 8226) to mHandler as message codes.
     */
    private static final int LOAD_DATA = 100;
    private static final int Notify_DataSet_Changed = 101;
    private static final int REFRESH_LIST = 102;
    /**
     * Delays in milliseconds: 500 for a reload and 200 for a list refresh; 200 is also the delay
     * before scrolling to the header after a sort change.
     */
    private static final int LOAD_DATA_DELAY = 500;
    private static final int Notify_DELAY = 200;

    LinearLayout mLayoutLoading;// 整个加载的page
    PullToBoundExpandableListView mExpListView;
    MainFriendAdapter mAdapter;
    MainFriendExpandableAdapter mSearchAdapter;
    /**
     * Ordered group keys (star title, letters, "other" or friend title) shown by mAdapter; each
     * key also indexes mChildListMap.
     */
    protected List mGroupList = new ArrayList();

    /**
     * Maps each group key in mGroupList to its list of ContactItem children.
     */
    protected Map mChildListMap = new HashMap();
    /**
     * Friend targeted by the context menu; onContextItemSelected does nothing of its own while it
     * is null.
     */
    ChatMessage mRecentFriendInfo;
    /**
     * True while the search list replaces the main list; switchSearchState flips it, and several
     * onEvent cases check it before refreshing.
     */
    boolean mSearchModel = false;

    /**
     * Group keys and children for the search list, handed to mSearchAdapter in onCreate.
     */
    protected List mSearchGroupList = new ArrayList();
    protected Map mSearchChildListMap = new HashMap();

    private FriendPicLoader mAvatarLoader;// 列表头像加载器

    private LinearLayout mLayoutTabGroup;


    private LinearLayout mLayoutTabPublic;


    private LinearLayout mLayoutTabAdd;


    private LinearLayout mTopSearchBar;
    private RelativeLayout mLayoutHeaderSearch;
    private RelativeLayout mLayoutMask;
    private TextView mTextViewHeaderSearch;
    private FrameLayout mExpFrameLayout;


    private LinearLayout headerLayout;
    int headerHeight;
    private LinearLayout footerLayout;

    private LinearLayout mLayoutHeaderContent;
    /**
     * True between showSearchAction and showNormalAction, that is, while the search bar and
     * dimming mask are shown.
     */
    private boolean mMaskModel = false;

    EditText mSearchInput; 
    private Button mBtnCancel; 
    private TextView mTextviewFriendSize;

    private LinearLayout mLayoutEmpty;
    
    private TextView mTextviewEmpty;
    private Button mBtnEmptyInvite;
    
    /**
     * Friend count shown in the footer; zero or less shows the empty-state block instead.
     */
    int mFriendSize;

    private LayoutInflater inflater;

    ArrowSlideBar mSlideBar;

    TextView mFloatTextView;

    /**
     * Single queue through which every event and data-change callback schedules reloads and
     * refreshes.
     */
    private Handler mHandler = new FriendHandler(this);
    // 搜索
    TextWatcher mTextWatcher = new FriendSearchWatcher(this);

    /**
     * Current query text, read by updateSearchText.
     */
    String mSearchStr;

    ExpandableListView mSearchListView;

    private TextView mSearchEmptyView;

    /**
     * Set in onCreate before the first load; while true, tapping the sort header is ignored.
     */
    boolean isLoading;// 首页数据是否在加载中?
    /**
     * Sort mode: 1 means letter groups with the slide bar; any other value shows the online-state
     * icon and hides the bar.
     */
    int mSortType;

    private FriendActionListener mIOnItemRightClickListener = new FriendItemActionListener(this);

    private SearchCallback mSearchCallBack = new FriendSearchResultListener(this);

    private final View.OnCreateContextMenuListener mContextMenuListener = new FriendContextMenuListener(this);

    /**
     * Saves the new sort mode, updates the header icon and slide bar, then scrolls to the header
     * after 200 ms. The delay gives the reload that onClick has just queued a chance to run first.
     */
    private void changeSortType() {
        FriendSettings.getInstance().setMainFriendSortType(mSortType);
        showDifferentBySortType();
        mExpListView.postDelayed(new ScrollToHeaderTask(this), Notify_DELAY);
    }

    /**
     * Builds letter groups. Example: a star list of two gives the star group first. "bob"
     * uppercases to group "B". A name whose first character is Chinese goes under the uppercased
     * first letter of NetWork.GetPinYin's result. A name starting with "3" goes to "other". The
     * groups come out as star, then letters A to Z that have members, then "other" last. Within a
     * group, children keep their order in otherList.
     */
    final void fillListByPinYin(List starList, List otherList) {
        mGroupList.clear();
        mChildListMap.clear();

        if (starList != null && starList.size() > 0) {
            String key_s = getString(R.string.text_chat_friend_star);
            mGroupList.add(key_s);
            mChildListMap.put(key_s, starList);
        }

        String key_other = getString(R.string.text_chat_friend_other);

        // 按首字母分组
        if (otherList != null && otherList.size() > 0) {
            for (ContactItem contactInfo : (List<ContactItem>) otherList) {
                String nick = ChatTextFormatter.toDisplayName(contactInfo.contact.name);
                // Only the first character of the display name decides the group.
                char cName = nick.toCharArray()[0];
                String head = null;
                if (DataUtil.isChineseChar(cName)) {
                    head = NetWork.GetPinYin(String.valueOf(cName));
                } else {
                    head = String.valueOf(cName);
                }

                String pinyinKey = key_other;
                // If the pinyin lookup returns an empty string, the contact stays in the "other"
                // group.
                if (!TextUtils.isEmpty(head)) {
                    // 得到首个字符
                    char cFistChar = head.toCharArray()[0];
                    cFistChar = Character.toUpperCase(cFistChar);
                    if (cFistChar >= 'A' && cFistChar <= 'Z') {
                        pinyinKey = String.valueOf(cFistChar);
                    } else {
                        pinyinKey = key_other;
                    }
                }
                // The first contact for a key creates that key's list; later contacts append to
                // it.
                if (!mChildListMap.containsKey(pinyinKey)) {
                    List list = new ArrayList();
                    list.add(contactInfo);
                    mChildListMap.put(pinyinKey, list);
                } else {
                    ((List) mChildListMap.get(pinyinKey)).add(contactInfo);
                }
            }

            // Group order comes from walking A to Z, not from the order contacts were met, so
            // letter groups always appear alphabetically.
            for (char c = 'A'; c <= 'Z'; c++) {
                String key_group = String.valueOf(c);

                if (mChildListMap.containsKey(key_group)) {
                    mGroupList.add(String.valueOf(c));
                }
            }

            // "other" is added after the letters only when some contact landed in it; when
            // otherList is null or empty, only the star group (if any) exists.
            if (mChildListMap.containsKey(key_other)) {
                mGroupList.add(key_other);
            }
        }
    }

    /**
     * Builds at most two groups, star first and then all friends under one title; a null or empty
     * list adds no group.
     */
    final void fillStateList(List starList, List friendList) {
        mGroupList.clear();
        mChildListMap.clear();

        if (starList != null && starList.size() > 0) {
            String key_s = getString(R.string.text_chat_friend_star);
            mGroupList.add(key_s);
            mChildListMap.put(key_s, starList);
        }

        if (friendList != null && friendList.size() > 0) {
            String key = getString(R.string.mf_list_title_friend);
            mGroupList.add(key);
            mChildListMap.put(key, friendList);
        }
    }

    /**
     * Must run after initView, because every view set up here is assigned there.
     */
    private void initListener() {
        mLayoutHeaderContent.setOnClickListener(MainFriendActivity.this);
        mTextViewHeaderSearch.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mLayoutMask.setOnClickListener(this);
        mLayoutTabGroup.setOnClickListener(this);
        mLayoutTabPublic.setOnClickListener(this);
        mLayoutTabAdd.setOnClickListener(this);
        mBtnEmptyInvite.setOnClickListener(this);
    }

    /**
     * Finds and wires all views; needs inflater to be set first, as onCreate does before calling
     * it.
     */
    private void initView() {
        mLayoutHeaderSearch = (RelativeLayout) findViewById(R.id.list_header_search);
        mLayoutHeaderContent = (LinearLayout) findViewById(R.id.layout_header_search);
        mTextViewHeaderSearch = (TextView) findViewById(R.id.tv_header_state);
        mTopSearchBar = (LinearLayout) findViewById(R.id.top_search_bar);

        mSearchInput = (EditText) findViewById(R.id.edittext_search);     
        mSearchInput.addTextChangedListener(mTextWatcher);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mExpFrameLayout = (FrameLayout) findViewById(R.id.framelayout_exp);
        mExpListView = (PullToBoundExpandableListView) findViewById(R.id.explistview);
        ChatTextFormatter.setupListView(mExpListView);
        mExpListView.setOnScrollListener(new FriendListScrollListener(this));

        mFloatTextView = (TextView) findViewById(R.id.float_letter);
        mSlideBar = (ArrowSlideBar) findViewById(R.id.slideBar);
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBarCallback(this));
        mLayoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        mLayoutMask = (RelativeLayout) findViewById(R.id.layout_mask);

        // The header is added before onCreate calls setAdapter on this list.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.layout_main_friend_header, null);
        mExpListView.addHeaderView(headerLayout);

        headerHeight = headerLayout.getMeasuredHeight();

        mLayoutTabGroup = (LinearLayout) findViewById(R.id.layout_tab_group);
        mLayoutTabPublic = (LinearLayout) findViewById(R.id.layout_tab_public);
        mLayoutTabAdd = (LinearLayout) findViewById(R.id.layout_tab_add);

        footerLayout = (LinearLayout) inflater.inflate(R.layout.layout_main_friend_footer, null);
        // The footer starts hidden; updateFooterLayout shows it once the count is known.
        mExpListView.addFooterView(footerLayout);
        footerLayout.setVisibility(View.GONE);

        mTextviewFriendSize = (TextView) findViewById(R.id.textview_friend_size);

        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);

        mTextviewEmpty = (TextView) findViewById(R.id.textview_empty);
        mBtnEmptyInvite = (Button) findViewById(R.id.btn_empty_invite);

        // 搜索
        mSearchListView = (ExpandableListView) findViewById(R.id.explistview_search);
        mSearchEmptyView = (TextView) findViewById(R.id.tv_search_empty);
        // The search list shows mSearchEmptyView automatically whenever its adapter has no rows.
        mSearchListView.setEmptyView(mSearchEmptyView);
        ChatTextFormatter.setupListView(mSearchListView);
        mSearchListView.setOnScrollListener(new FriendListScrollListener(this));

        // Both lists share one context-menu listener, so long-pressing in either one leads to the
        // same onContextItemSelected handling.
        mExpListView.setOnCreateContextMenuListener(mContextMenuListener);
        mSearchListView.setOnCreateContextMenuListener(mContextMenuListener);

    }

    /**
     * Letter mode shows the slide bar and adds right padding equal to the bar's width, which keeps
     * list rows clear of the bar; other modes remove both.
     */
    private void showDifferentBySortType() {
        if (mSortType == 1) {
            mTextViewHeaderSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mainfriend_word, 0, 0, 0);
            mSlideBar.setVisibility(View.VISIBLE);
            int padding = getResources().getDimensionPixelSize(R.dimen.main_slidebar_width);
            mExpListView.setPadding(0, 0, padding, 0);
        } else {
            mTextViewHeaderSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mainfriend_online, 0, 0, 0);
            mSlideBar.setVisibility(View.GONE);
            mExpListView.setPadding(0, 0, 0, 0);
        }
    }

    // 进入退出搜索界面时需要更新界面
    final void switchSearchState() {
        // Flips the mode rather than setting it, so each call moves to the other state.
        mSearchModel = !mSearchModel;
        if (mSearchModel) {
            mExpFrameLayout.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
        } else {
            mExpFrameLayout.setVisibility(View.VISIBLE);
            // The main list is notified on the way back because some onEvent cases only refresh
            // while search is shown, and 8201 only while it is not.
            mAdapter.notifyDataSetChanged();
            mSearchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the footer visible, then shows either the friend count or an empty-state block whose
     * text and button depend on registration status.
     */
    final void updateFooterLayout() {
        // 显示最下方尾部
        footerLayout.setVisibility(View.VISIBLE);
        if (mFriendSize > 0) {
            mTextviewFriendSize.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);

            mTextviewFriendSize.setText(getString(R.string.tab_friend_title, mFriendSize));
        } else {
            mTextviewFriendSize.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);

            // Registered users are prompted to add friends; unregistered users are prompted to
            // register. btn_empty_invite in onClick branches on the same status.
            if (AppPreferences.getInstance().getRegisterStatus()) {
                mTextviewEmpty.setText(R.string.makefriend_empty);
                mBtnEmptyInvite.setText(R.string.makefriend_empty_btn);
            } else {
                mTextviewEmpty.setText(R.string.makefriend_list_register_prompt);
                mBtnEmptyInvite.setText(R.string.makefriend_list_register);

            }
        }
    }

    /**
     * Starts a search for mSearchStr with mSearchCallBack, gives the keyword to the search
     * adapter, and builds the empty-view text from the same query.
     */
    final void updateSearchText() {
        SearchRequests.search(mSearchStr, mSearchCallBack);
        mSearchAdapter.setKeyword(mSearchStr);
        mSearchEmptyView.setText(ChatTextFormatter.getSearchEmptyText(mSearchStr));
    }

    @Override
    public void OnDataChange(int which, int arg2, Object arg3) {
        AppLogger.debug(TAG, "OnDataChange paramInt1:" + which + ", paramInt2:" + arg2);
        switch (which) {
        case 21:
            // Only data type 21 with arg2 equal to 6 matters. While a LOAD_DATA is pending,
            // further changes add nothing, so changes within 500 ms share one reload.
            if ((arg2 == 6) && !mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
            break;
        default:

            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Toggles sort mode: 1 becomes 2, and any other value becomes 1.
        case R.id.tv_header_state: { // 在线状态与字母切换
            if (!isLoading) {
                if (mSortType == 1) {
                    mSortType = 2;
                } else {
                    mSortType = 1;
                }

                // Any delayed reload is dropped and one is sent at once, so the list reloads now
                // for the new mode instead of after the 500 ms delay.
                if (mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.removeMessages(LOAD_DATA);
                }
                mHandler.sendEmptyMessage(LOAD_DATA);
                changeSortType();
            }
        }
            break;
        // Tapping the header opens the search bar and mask; cancel and tapping the mask both close
        // them.
        case R.id.layout_header_search: {
            showSearchAction();
        }
            break;
        case R.id.btn_empty_invite: {
            if (AppPreferences.getInstance().getRegisterStatus()) {
                startActivity(new Intent(this, FriendAddActivity.class));
            } else {
                startActivity(new Intent(this, RegInfoActivity.class));
            }
        }
            break;
        case R.id.btn_cancel:
        case R.id.layout_mask: {
            showNormalAction();
        }
            break;
        case R.id.layout_tab_group: {// 群 list
            startActivity(new Intent(this, GroupListActivity.class));
        }
            break;
        case R.id.layout_tab_public: { // 公共帐 list
            startActivity(new Intent(this, PublicListActivity.class));
        }
            break;
        // Unregistered users get a toast instead of the add-friend screen.
        case R.id.layout_tab_add: {
            if (AppPreferences.getInstance().getRegisterStatus()) {
                startActivity(new Intent(this, FriendAddActivity.class));
            } else {
                Toast.makeText(this, R.string.makefriend_list_register_add, Toast.LENGTH_SHORT).show();
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mRecentFriendInfo == null) {
            AppLogger.error(TAG, "onContextItemSelected: recentFriendInfo == null");
            return super.onContextItemSelected(item);
        }

        // Every branch falls through to the super call, so the return value is always the
        // superclass result.
        switch (item.getItemId()) {
        case ITEM_ID_MSG: {// 聊天
            ChatListActivity.startChatting(this, 0, mRecentFriendInfo.localId);
        }
            break;
        case ITEM_ID_TTCALL: {// 通话
            // Calls are only placed when MessageInterface reports logged in and the user's uin is
            // non-zero; otherwise nothing is dialed.
            if (MessageInterface.isFriLoggedIn()) {
                ChatMessage tInfo = UserInfoInterface.getUserInfo(mRecentFriendInfo.localId);
                if (tInfo.uin != 0l) {
                    CallCenter.sendCallByNumber(this, String.valueOf(tInfo.uin));
                }
            } else {
                Toast.makeText(this, R.string.makefriend_ttcall_net, Toast.LENGTH_SHORT).show();
            }
        }
            break;
        case ITEM_ID_CARD: {// 好友卡片
           
            // Network type 3 is passed to the card dialog as the isWifi flag.
            boolean isWifi = (NetWorkUtil.getNetWorkAliveType()==3);
            FriendCardDialogActivity.start(this,isWifi, mRecentFriendInfo.localId, UserInfoInterface.getUserNickname(mRecentFriendInfo.localId),6);
        }
            break;
        case ITEM_ID_DELETE: { // 删除
            // The follow dialog opens with mode 2 for friends not related and mode 6 for related
            // ones; the blacklist item uses mode 3.
            if (!mRecentFriendInfo.isRelated()) {
                FriendActionHelper.showFollowDialog(this, mRecentFriendInfo.localId, 2, 0);
            } else {
                FriendActionHelper.showFollowDialog(this, mRecentFriendInfo.localId, 6, 0);
            }
        }
            break;
        case ITEM_ID_BLACK: { // 黑名单
            FriendActionHelper.showFollowDialog(this, mRecentFriendInfo.localId, 3, 0);
        }
            break;
        case ITEM_ID_SNS_SETTING: {
            SettingsSnsSingleActivity.lanuchActivity(this, mRecentFriendInfo.localId);
        }
            break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before any findViewById, and the inflater before
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_friend);

        // Registers with three event sources; onDestroy unregisters all three.
        UIEventCenter.registerObserver(this);
        DataCenter.registerObserver(this);
        EventBus.getDefault().register(this);

        inflater = LayoutInflater.from(this);

        initView();
        initListener();

        mSortType = FriendSettings.getInstance().getMainFriendSortType();
        showDifferentBySortType();

        mAvatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);

        // 初始化列表Adapter,若数据尚未加载好,则先显示空列表
        mAdapter = new MainFriendAdapter(this, mIOnItemRightClickListener);
        mAdapter.setUiCallback(mAvatarLoader);
        mAdapter.setData(mGroupList, mChildListMap);
        mExpListView.setAdapter(mAdapter);

        mSearchAdapter = new MainFriendExpandableAdapter(this);
        mSearchAdapter.setData(mSearchGroupList, mSearchChildListMap);
        mSearchAdapter.setSelectListener(mAvatarLoader);
        mSearchListView.setAdapter(mSearchAdapter);

        // Marks loading before starting the first load in the saved sort mode, which blocks the
        // sort toggle in onClick.
        isLoading = true;
        FriendListLoader.loadFriendListBySort(mSortType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UIEventCenter.unregisterObserver(this);
        DataCenter.unregisterObserver(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject) {

        AppLogger.debug(TAG, "onEvent paramInt1:" + paramInt1 + ", paramInt2:" + paramInt2);
        switch (paramInt1) {
        case 1: {
            if (!mHandler.hasMessages(Notify_DataSet_Changed)) {
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 4:
        case 5:
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
            }
            break;
        case 8194: {
            if (!mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
        }
            break;
        case 8195:
        case 8197:
        case 8199: {
            if (!mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
        }
            break;
        case 8201: {
            if (!mSearchModel) {
                // Refreshes only when the main list is showing.
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 8202: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
            }
        }
            break;
        case 8203: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
                if (mSearchModel) {
                    mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
                }
            }
        }
            break;
        case 8204: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
                if (mSearchModel) {
                    mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
                }
            }
        }
            break;
        case 8205: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
            }
        }
            break;
        case 8206: {
            if (!mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
            if (mSearchModel) {
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 8214: {
            if (paramInt2 == 1) {
                // Forwards the event id itself as the handler message code.
                mHandler.sendEmptyMessage(paramInt1);
            }
        }
            break;
        case 8217: {
            if (!mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
            if (mSearchModel) {
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 8220: {
            // Forwards the event with paramObject as the message data; paramObject must be a
            // Bundle or null, or the cast throws.
            Message msg = mHandler.obtainMessage(paramInt1);
            msg.setData((Bundle) paramObject);
            mHandler.sendMessage(msg);
        }
            break;
        case 8225: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
                mHandler.sendEmptyMessage(paramInt1);
            }
        }
            break;
        case 8226: {
            if (paramInt2 == 1) {
                if (!mHandler.hasMessages(LOAD_DATA)) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
                }
                mHandler.sendEmptyMessage(paramInt1);
                if (mSearchModel) {
                    mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
                }
            }
        }
            break;
        case 8231:
            mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            break;
        case 8232:
            if (!mHandler.hasMessages(LOAD_DATA)) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, LOAD_DATA_DELAY);
            }
            break;
        case 8233:
            // REFRESH_LIST uses the 200 ms delay and, like LOAD_DATA, is not queued twice.
            if (!mHandler.hasMessages(REFRESH_LIST)) {
                mHandler.sendEmptyMessageDelayed(REFRESH_LIST, Notify_DELAY);
            }
            break;
        case 12290:
        case 12293:
            mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            break;
        case 12291: {
            // 清除头像记录后刷新列表
            if (paramInt2 == 0) {
                if (mAvatarLoader != null) {
                    if (paramObject != null && paramObject instanceof MessageRecord) {
                        MessageRecord record = (MessageRecord) paramObject;
                        mAvatarLoader.removeCached(record.timestamp);
                    }
                }
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 12294: {
            // Clears the missing-avatar mark for one Long id or for each id in a collection, then
            // refreshes; a null paramObject still refreshes.
            if (paramInt2 != 0) {
                if (mAvatarLoader != null && paramObject != null) {
                    if (paramObject != null && paramObject instanceof Long) {
                        mAvatarLoader.clearMissing((Long) paramObject);
                    } else if (paramObject != null && paramObject instanceof Collection) {
                        for (Long fid : (ArrayList<Long>) paramObject) {
                            mAvatarLoader.clearMissing(fid);
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;
        case 12296: {
            if (mSearchModel) {
                mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
            }
        }
            break;

        default:
            break;
        }

    }

    /**
     * 事件中心
     */
    public void onEvent(MessageMeta msgMeta) {

        if (msgMeta != null) {
            mHandler.sendEmptyMessageDelayed(Notify_DataSet_Changed, Notify_DELAY);
        }
    }

    /**
     * Reloads straight away in the current sort mode, with neither the delay nor the pending
     * check; the label's contents are not used.
     */
    public void onEventMainThread(TimedLabel tl) {
        FriendListLoader.loadFriendListBySort(mSortType);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back first clears the search text, and otherwise closes the search mask. With neither
        // open it returns false without calling super, so the Activity's default back handling
        // does not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mSearchModel) {
                handled = true;
                mSearchInput.setText("");
            } else if (mMaskModel) {
                handled = true;
                showNormalAction();
            } else {
                handled = false;
            }
        } else {
            // Keys other than back keep the superclass behavior.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Avatar loading pauses and resumes with the activity.
        if (mAvatarLoader != null) {
            mAvatarLoader.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAvatarLoader != null) {
            mAvatarLoader.resume();
        }
        // Search mode is left as it is; only a mask without search is reset when returning.
        if (mSearchModel) {

        } else {
            if (mMaskModel) {
                showNormalAction();
            }
        }

    }

    /**
     * Hides the keyboard and clears the input, which fires the text watcher attached in initView.
     * It then restores the header, hides the top bar and mask, and clears mMaskModel.
     */
    protected void showNormalAction() {
        hideInputMethod();        
        mSearchInput.setText("");     
        
        mLayoutHeaderSearch.setVisibility(View.VISIBLE);
        mTopSearchBar.setVisibility(View.GONE);
        mLayoutMask.setVisibility(View.GONE);
        mMaskModel = false;

 
    }

    /**
     * Swaps the header for the top search bar and mask. The input gets focus before showSoftInput
     * because the keyboard attaches to the focused view.
     */
    protected void showSearchAction() {
        mLayoutHeaderSearch.setVisibility(View.GONE);
        mTopSearchBar.setVisibility(View.VISIBLE);
        mLayoutMask.setVisibility(View.VISIBLE);
        mMaskModel = true;
        mSearchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchInput, 0);
    }

}
