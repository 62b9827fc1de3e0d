/*
 * Shows the list of SMS conversation threads, loads it through an asynchronous query handler, and
 * lets the user open, search, compose and delete threads one at a time or in a batch mode.
 * onCreate builds the views, the adapter and the batch-delete controls, then registers a broadcast
 * receiver, a contact data listener and an observer on the SMS content URI; onDestroy undoes all
 * three. onStart joins the event dispatcher and starts the thread-list query, onResume turns
 * adapter auto-query on and requeries, and onPause turns it off again. Batch selection lives in
 * the adapter's static batchDeleteSet, which this class reads, fills and clears.
 */
package com.quararex.tt.sms.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.quararex.provider.SmsContentUris;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallHelper;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactActions;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.ContactResolver;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.service.UserDetailsCenter$DownloadInfo;
import com.quararex.tt.sms.adapter.ConversationListAdapter;
import com.quararex.tt.sms.dataprovider.Conversation;
import com.quararex.tt.sms.dataprovider.Recipient;
import com.quararex.tt.sms.dataprovider.RecipientList;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FeedbackActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.ContactMenuHelper;
import com.quararex.tt.util.Logger;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.listener.NotifyListener;

import java.util.ArrayList;

public class MainMessageActivity extends BaseTTActivity implements
        DataChangeListener, NotifyListener {

    /**
     * Passed to Conversation.startQuery as the token for the thread-list query started in
     * startAsyncQuery.
     */
    private static final int THREAD_LIST_QUERY_TOKEN = 1701;
    private static final int DELETE_CONVERSATION_TOKEN = 1801;
    private static final int DELETE_OBSOLETE_THREADS_TOKEN = 1803;
    /**
     * Dialog id that onCreateDialog turns into the batch-delete confirmation dialog.
     */
    private static final int BATCH_DELETE_CONFIRM_DIALOG = 12;
    /**
     * Static reference to the most recently created instance, set in onCreate;
     * onContextItemSelected passes it to ContactActions.open.
     */
    public static Context mContext = null;
    private TabWidget mTabWidget = null;
    private static final int BATCH_DELETE_UPDATE_BUTTON = 1804;
    /**
     * Kept across recreation through onSaveInstanceState and onRestoreInstanceState.
     */
    private int mQueryToken;
    private ImageButton mNewSmsBtn;

    /**
     * Built in onCreate with this activity's content resolver; it must exist before onStart calls
     * startAsyncQuery.
     */
    ConversationQueryHandler mQueryHandler;
    ConversationListAdapter mListAdapter;

    private Uri mBaseUri;
    private boolean mSearchFlag;
    private String mFilter;

    private ListView mListView;// 列表控件

    private LinearLayout mLinearLayoutSearchBar;
    private TextView mTextView;

    private RelativeLayout mLayoutNoData = null;
    private View mLayoutHasData = null;

    private LinearLayout mBatchDelPanelLayout;// 批量删除控制View

    private Button mBatchDelBtn;
    private Button mBatchSelectBtn;
    private Button mBatchBackBtn = null;

    /**
     * Format string with one placeholder that is filled with the selection count in parentheses,
     * so three selected rows gives String.format(mBatchNum, "(3)").
     */
    private String mBatchNum;// 在显示已经选择的条数时，从string.xml文件中获取字符名

    private static final String TAG = "ConversationList";
    private static final boolean DEBUG = false;


    /**
     * Action that the batch-delete receiver is registered for in registerBatchDelReciver.
     */
    private static final String BATCH_DELETE_ACTION = "com.reciver.BatchDelete";

    private BatchDeleteReceiver mBatchDelReviver;

    CharSequence mTitle;

    protected ContactPhotoLoader mContactPhotoLoader; // 加载头像
    ProgressDialog mBatchDelProgressDialog; //删除会话时显示

    /**
     * Set to true each time onStart runs.
     */
    boolean mNeedToMarkAsSeen;
    /**
     * Holds Long ids of friends whose status changed, without duplicates as enforced in notify;
     * RefreshFriend empties it and onDestroy sets it to null.
     */
    private ArrayList mlchangedFriendList = new ArrayList();// 更新好友列表

    ContactInfo2 mCurSelectContactInfo = null;

    /**
     * Passed straight to Conversation.startQuery; it stays false unless changed elsewhere.
     */
    boolean defaultUriQuery = false;

    /**
     * Registered on the SMS content URI in onCreate without descendant notification, and
     * unregistered in onDestroy.
     */
    private ContentObserver mChangeObserver = new ChangeObserver(this,
            new Handler());

    private final View.OnCreateContextMenuListener mConvListOnCreateContextMenuListener = new ConvListContextMenuListener(
            this);

    /**
     * Posted to m_ContactUpdateHandler whenever OnDataChange reports a contact change or a changed
     * avatar.
     */
    Runnable UpateContactsRunnale = new UpdateContactsRunnable(this);

    Handler m_ContactUpdateHandler = new ContactUpdateHandler(this);

    private Handler mMsgHandler = new MsgHandler(this);

    /**
     * True only for a non-null intent whose "undelivered_flag" extra is true; a missing extra
     * counts as false.
     */
    public static boolean isFailedToDeliver(Intent intent) {
        return (intent != null)
                && intent.getBooleanExtra("undelivered_flag", false);
    }

    final void createNewMessage() {
        // Thread id 0 asks ComposeMessageActivity for a new, empty message rather than an existing
        // thread.
        startActivity(ComposeMessageActivity.createIntent(this, 0));
    }

    /**
     * 查看选中会话的详细消息
     * 
     * @param threadId
     */
    final void openThread(long threadId) {
    	startActivity(ComposeMessageActivity.createIntent(this, threadId));        
    }

    /**
     * 删除会话对话框
     * 
     * @param listener
     * @param allMessages
     */
    private void confirmDeleteDialog(DialogInterface.OnClickListener listener,
            boolean allMessages) {
        // The given listener runs on the positive button, the negative button just dismisses, and
        // allMessages only picks which confirmation text is shown.
        TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, null);
        builder.setMessage(allMessages ? R.string.confirm_delete_all_conversations
                : R.string.confirm_delete_conversation);
        builder.show();
    }

    final void showSearchAction() {
        // The search bar is hidden while SearchActivity is in front; onResume shows it again
        // through showSearchModle.
        mLinearLayoutSearchBar.setVisibility(View.GONE);

        Intent intent = new Intent();
        // SearchActivity is started with an empty "query" extra.
        intent.putExtra("query", "");
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    private void initListAdapter() {
        // The adapter starts with no cursor; rows appear only once the asynchronous query delivers
        // one.
        mListAdapter = new ConversationListAdapter(this, null);
        mListAdapter.setPicLoader(mContactPhotoLoader);
        mListAdapter.setMsgListHandler(mMsgHandler);

        mListView.setAdapter(mListAdapter);
    }

    private void showSearchModle() {
        mLinearLayoutSearchBar.setVisibility(View.VISIBLE);
    }

    private void initBatchDelete() {
        // Creates the receiver that registerBatchDelReciver later registers, so this must run
        // first in onCreate.
        mBatchDelReviver = new BatchDeleteReceiver(this);
        mBatchDelProgressDialog = new ProgressDialog(this);
        mBatchDelProgressDialog.setMessage(getResources().getString(
                R.string.batchdel_progressdialog_body));
        mBatchDelProgressDialog.setCancelable(true);
        mBatchNum = getResources().getString(R.string.batchdelmsg_confirm);
        try {
        	// The tab widget comes from the static MainActivity.mpCurrent; if that lookup throws,
        	// mTabWidget stays null, updateBatchDelState does nothing and the back key is never
        	// consumed here.
        	mTabWidget = MainActivity.mpCurrent.mTabHost.getTabWidget();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        mBatchDelPanelLayout = (LinearLayout) findViewById(R.id.batchdel_bottom_panel);
        mBatchDelBtn = (Button) findViewById(R.id.batchdel_delete);

        // Initial delete label shows a count of zero before anything is selected.
        String num = String.format(mBatchNum, "(0)");

        if (num != null)
            mBatchDelBtn.setText(num);

        mBatchDelBtn.setOnClickListener(new BatchDeleteClickListener(this));
        mBatchSelectBtn = (Button) findViewById(R.id.batchdel_selectall);
        mBatchSelectBtn.setOnClickListener(new SelectAllClickListener(this));
        mBatchBackBtn = (Button) findViewById(R.id.batchdel_back);
        mBatchBackBtn.setOnClickListener(new BatchBackClickListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    private void registerBatchDelReciver() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(BATCH_DELETE_ACTION);
    	// Registration is skipped when no receiver was created, and unRegisterBatchDelReciver uses
    	// the same check so unregisterReceiver is never called for a null receiver.
    	if (mBatchDelReviver != null) {
    		registerReceiver(mBatchDelReviver, filter);
    	}
    }

    private void unRegisterBatchDelReciver() {
    	if (mBatchDelReviver != null) {
    		unregisterReceiver(mBatchDelReviver);
    	}
    }

    final void startAsyncQuery() {
        try {
            // Title and the indeterminate progress spinner signal the refresh before the query is
            // handed to the handler.
            setTitle(getString(R.string.refreshing));
            setProgressBarIndeterminateVisibility(true);
            Conversation.startQuery(mQueryHandler, THREAD_LIST_QUERY_TOKEN,
                    defaultUriQuery);

        } catch (SQLiteException e) {
            // SQLite errors from starting the query are shown instead of being thrown.
            android.widget.Toast.makeText(this, e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        Logger.info(TAG, " MainMessageActivity onreate    " + this);
        mContactPhotoLoader = MainActivity.mContactPhotoLoader;
        // requestWindowFeature has to come before setContentView, otherwise Android throws, and
        // this feature is what makes the spinner in startAsyncQuery visible.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.layout_main_conversation);

        // Created before any query can run, because startAsyncQuery and onDraftChanged both go
        // through mQueryHandler.
        mQueryHandler = new ConversationQueryHandler(this, getContentResolver());

        mListView = (ListView) findViewById(R.id.list_conversation);
        mListView
                .setOnCreateContextMenuListener(mConvListOnCreateContextMenuListener);

        mListView.setOnItemClickListener(new ItemClickListener(this));
        // Needs mListView already assigned, since the adapter is attached to it here.
        initListAdapter();

        // initBatchDelete runs before registerBatchDelReciver because it creates the receiver
        // object.
        initBatchDelete();
        // When recreated, base URI, search flag, filter and token are restored here as well as in
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            mBaseUri = (Uri) savedInstanceState.getParcelable("base_uri");
            mSearchFlag = savedInstanceState.getBoolean("search_flag");
            mFilter = savedInstanceState.getString("filter");
            mQueryToken = savedInstanceState.getInt("query_token");
        }
        mNewSmsBtn = (ImageButton) findViewById(R.id.newsms);

        mNewSmsBtn.setOnClickListener(new NewSmsClickListener(this));
        mLinearLayoutSearchBar = (LinearLayout) findViewById(R.id.searchmms_headerview);
        mLinearLayoutSearchBar
                .setOnClickListener(new SearchBarClickListener(this));
        mTextView = (TextView) findViewById(R.id.newsmscount);
        mLayoutNoData = (RelativeLayout) findViewById(R.id.layout_noconversation);
        // The has-data view is the conversation list itself, so updateView toggles the list
        // against the empty-state layout.
        mLayoutHasData = findViewById(R.id.list_conversation);
        // At this point the adapter has no cursor, so updateView takes its else branch and shows
        // the list while hiding the no-data layout.
        updateView();
        registerBatchDelReciver();
        ContactDataManager.addListener(this);
        // Changes under the SMS URI are reported to mChangeObserver until onDestroy unregisters
        // it.
        this.getContentResolver().registerContentObserver(
                SmsContentUris.CONTENT_URI, false, mChangeObserver);
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        TTAlertDialog.Builder builder = null;
        switch (id) {
        // The platform calls onCreateDialog once per id when the dialog is first shown and reuses
        // the result afterwards; the positive button hands off to BatchDeleteConfirmListener.
        case BATCH_DELETE_CONFIRM_DIALOG:
            builder = new TTAlertDialog.Builder(this);
            dialog = builder
                    .setTitle(R.string.confirm_dialog_title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes,
                            new BatchDeleteConfirmListener(this))
                    .setNegativeButton(R.string.no, null)
                    .setMessage(R.string.batchdelmsg_confirmmsg).create();

            break;

        }
        // Any other id returns null.
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // After the list is set to null, RefreshFriend returns early through its null check.
        if (mlchangedFriendList != null) {
            mlchangedFriendList.clear();
            mlchangedFriendList = null;
        }
        ContactDataManager.removeListener(this);

        unRegisterBatchDelReciver();

        this.getContentResolver().unregisterContentObserver(mChangeObserver);
        super.onDestroy();
    }

    public void onDraftChanged(final long threadId,
            final boolean hasDraft) {
        // The threadId and hasDraft arguments are not passed on; the runnable only receives this
        // activity and runs on the thread mQueryHandler belongs to.
        mQueryHandler.post(new DraftChangedRunnable(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // A hidden tab widget means batch mode is on, because updateBatchDelState hides it
            // there, so back leaves batch mode and consumes the key; in every other case, and for
            // every other key, false is returned without calling super.
            if (mTabWidget != null
                    && mTabWidget.getVisibility() == View.GONE)
                updateBatchDelState(false);
            else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored; arriving only triggers a fresh thread-list query.
        startAsyncQuery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-query stays off while paused and onResume turns it back on.
        mListAdapter.setAutoQuery(false);
        Logger.info(TAG, " MainContactsActivity onPause    " + this);
        // Pairs with the addListener call in onStart.
        EventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The filter is read only when the search flag is set, mirroring how onSaveInstanceState
        // writes it.
        mBaseUri = (Uri) savedInstanceState.getParcelable("base_uri");

        mQueryToken = savedInstanceState.getInt("query_token");
        mSearchFlag = savedInstanceState.getBoolean("search_flag");
        if (mSearchFlag) {
            mFilter = savedInstanceState.getString("filter");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the search bar again that showSearchAction hid before SearchActivity opened.
        showSearchModle();
        RefreshFriend();
        mListAdapter.setAutoQuery(true);
        // Requery runs after auto-query is switched on.
        mListAdapter.Requery();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("base_uri", mBaseUri);

        outState.putInt("query_token", mQueryToken);
        outState.putBoolean("search_flag", mSearchFlag);
        // The filter is saved only in search mode, so outside it the restored mFilter keeps its
        // current value.
        if (mSearchFlag) {
            outState.putString("filter", mFilter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removed again in onPause, so notify only runs while the activity is between onStart and
        // onPause.
        EventDispatcher.getInstance().addListener((NotifyListener) this);
        // 停止自动刷新
        mListAdapter.setAutoQuery(false);
        // Auto-query is switched off first, so this explicit query is the one that loads the list
        // on start.
        startAsyncQuery();
        mNeedToMarkAsSeen = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 更新控件状态 * @param isBatchDelete true时在批量删除状态,false时在普通显示状态
     */
    final void updateBatchDelState(boolean isBatchDelete) {
        // With no tab widget nothing changes, not even the adapter flag. Entering batch mode hides
        // the tabs, shows the bottom panel and makes the new-message button invisible while
        // keeping its space; leaving clears the selection set and resets the select-all label. In
        // both cases the delete label goes back to a count of 0 and the list is redrawn.
        if (mTabWidget != null) {
            if (isBatchDelete) {
                mTabWidget.setVisibility(View.GONE);
                mBatchDelPanelLayout.setVisibility(View.VISIBLE);
                mNewSmsBtn.setVisibility(View.INVISIBLE);
            } else {
                mTabWidget.setVisibility(View.VISIBLE);
                mBatchDelPanelLayout.setVisibility(View.GONE);
                mNewSmsBtn.setVisibility(View.VISIBLE);
                mListAdapter.clearDeleteSet();
                mBatchSelectBtn.setText(R.string.select_all);
            }
            mBatchDelBtn.setText(String.format(mBatchNum, "(" + 0 + ")"));
            mListAdapter.setBatchDelete(isBatchDelete);
            mListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The conversation is read from the adapter cursor at its current position; a null cursor
        // or a negative position hands the item to super.
        Cursor cursor = mListAdapter.getCursor();

        if ((cursor == null) || (cursor.getPosition() < 0)) {
            return super.onContextItemSelected(item);
        }
        Conversation conv = Conversation.from(this, cursor);
        long threadId = conv.getThreadId();
        RecipientList recipients = conv.getRecipients();

        // Every action uses the first recipient's number, so a conversation with no usable first
        // recipient returns false without calling super.
        if (recipients == null || recipients.size() < 1
                || recipients.get(0) == null) {
            Logger.warn(TAG, " onContextItemSelected localContactList invalid");
            return false;
        }

        String strRecipientsId = recipients.get(0).getNumber();
        switch (item.getItemId()) {
        case 1:
            ContactActions.open(mContext, strRecipientsId);
            break;
        case 2: // 呼叫电话
            ContactInfo2 callingContactInfo = ContactDataManager.getContactInfo(strRecipientsId);
            // The call type is worked out from the contact's flags and passed on with the contact
            // to ContactMenuHelper.call.
            int type = ContactDataManager.getCallType(callingContactInfo.getFlags());
            ContactMenuHelper.call(getParent(), callingContactInfo, type);
            break;
        case 4://sms--copy to clipboard
            ActivityUtils.copyToClipboard(this, strRecipientsId);
            break;
        case 18:
            // Spaces are removed from the number before sending, so "12 34" becomes "1234".
            ActivityUtils.sendTTMessage(this, strRecipientsId.replace(" ", ""));
            break;
        case 21:
            final ContactInfo2 contact = ContactDataManager
                    .findByNumber(strRecipientsId);
            ContactResolver.toggleFavorite(this, contact.contactId);
            break;
            
        case 32: // sms--delete会话
            // The delete listener is given this thread's id, and false picks the
            // single-conversation confirmation text.
            confirmDeleteDialog(new ConversationDeleteListener(this, threadId),
                    false);
            break;
            
        case 48: // 呼叫网络电话
            CallHelper.callNumber(strRecipientsId);
            break;
        case 49: // 举报错误联系人
            startActivity(new Intent(this, FeedbackActivity.class));
            break;
        case 50: // 联系人--发邮件
            ContactInfo2 info = ContactDataManager.findByNumber(strRecipientsId);
            ContactResolver.sendEmail((Context) this, info);
            break;
        default:
            break;
        }

        // Handled items still return whatever the superclass returns.
        return super.onContextItemSelected(item);
    }

    protected void startBatchDelThread() {
        // The progress dialog is shown before the task starts, so it covers the whole deletion.
        if (mBatchDelProgressDialog != null)
            mBatchDelProgressDialog.show();
        new BatchDeleteTask(this).execute();

    }

    /**
     * Does nothing while the static set is null. The delete button is enabled only for a non-empty
     * selection, and the select button switches to its cancel label once every row is selected, so
     * with 5 rows, 5 selected gives select_cancle and 4 gives select_all.
     */
    protected void updateBatchDelBtn() {
        if (ConversationListAdapter.batchDeleteSet != null) {
            if (ConversationListAdapter.batchDeleteSet.size() > 0) {
                mBatchDelBtn.setEnabled(true);
            } else {
                mBatchDelBtn.setEnabled(false);
            }

            String num = String.format(mBatchNum,
                    "(" + ConversationListAdapter.batchDeleteSet.size() + ")");
            mBatchDelBtn.setText(num);
            if (mListAdapter.getCount() == ConversationListAdapter.batchDeleteSet
                    .size()) {
                mBatchSelectBtn.setText(R.string.select_cancle);
            } else {
                mBatchSelectBtn.setText(R.string.select_all);
            }
        }
    }

    /**
     * Works as a toggle. If every row is already selected the set is cleared; otherwise column 0
     * of each cursor row is added as a thread id. A null or empty cursor returns without
     * redrawing, and the loop leaves the cursor past its last row.
     */
    protected void batchDelSelectAll() {
        if (ConversationListAdapter.batchDeleteSet != null) {
            if (mListAdapter.getCount() == ConversationListAdapter.batchDeleteSet
                    .size()) {
                ConversationListAdapter.batchDeleteSet.clear();
                mBatchSelectBtn.setText(R.string.select_all);
            } else {
                Cursor cursor = mListAdapter.getCursor();
                if (cursor == null) {
                    return;
                }
                boolean isHas = cursor.moveToFirst();
                if (isHas) {
                    do {
                        long threadId = cursor.getLong(0);
                        ConversationListAdapter.batchDeleteSet.add(threadId);
                    } while (cursor.moveToNext());
                    mBatchSelectBtn.setText(R.string.select_cancle);
                } else {
                    return;
                }

            }
            mListAdapter.notifyDataSetChanged();
            mBatchDelBtn.setText(String.format(mBatchNum, "("
                    + ConversationListAdapter.batchDeleteSet.size() + ")"));
        }
    }

    /**
     * Only code 2 refreshes without conditions. Codes 44, 49 and 52 need j == 0, a payload and a
     * photo loader, and they first drop the cached avatar so the posted refresh reloads it.
     */
    @Override
    public void OnDataChange(int i, int j, Object obj) {

        switch (i) {
        case 2:
            m_ContactUpdateHandler.post(UpateContactsRunnale);
            break;
        case 44:
            if (j == 0 && obj != null && mContactPhotoLoader != null) {
                UserDetailsCenter$DownloadInfo downloadInfo = (UserDetailsCenter$DownloadInfo) obj;
                if (downloadInfo.m_strUserId != null) {
                    // The avatar key is the user id string converted by
                    // DataUtil.phoneNumberToLong.
                    mContactPhotoLoader.removeImage(DataUtil.phoneNumberToLong(downloadInfo.m_strUserId));
                    m_ContactUpdateHandler.post(UpateContactsRunnale);
                }
            }
            break;
            
        case 49: 
            if (j == 0 && obj != null && mContactPhotoLoader != null)
            {
            	ChangedUserInfo changedUserInfo = (ChangedUserInfo)obj;
                
                // The avatar is dropped only when the changed user id, as a string, matches the
                // current user's id from AppSettings, ignoring case.
                if (String.valueOf(changedUserInfo.userId).equalsIgnoreCase(
                        AppSettings.getInstance().getUserId(this)))//是本人的修改头像
                {
		        	mContactPhotoLoader.removeImage(DataUtil.phoneNumberToLong(String.valueOf(changedUserInfo.userId)));
		        	m_ContactUpdateHandler.post(UpateContactsRunnale);
                }
            }
            break;
            
        case 52:
            if (j == 0 && obj != null && mContactPhotoLoader != null)
            {
                ChangedUserInfo changedUserInfo = (ChangedUserInfo) obj;
                // Here the numeric userId is used as the image key directly, without the
                // phone-number conversion used for code 44.
                mContactPhotoLoader.removeImage(changedUserInfo.userId);
                m_ContactUpdateHandler.post(UpateContactsRunnale);
            }
            break;
        }
    }

    /**
     * Does nothing when the list is null or empty; otherwise it empties the list and redraws the
     * rows.
     */
    public void RefreshFriend() {

        if (mlchangedFriendList == null || mlchangedFriendList.size() == 0) {
            return;
        }
        mlchangedFriendList.clear();
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notify(int notifyId, int code, Object param) {
        Logger.print(TAG, "test notify infomation,paramInt:" + notifyId, 2);
        switch (notifyId) {
        // These two ids are only logged; super.notify still runs for them.
        case 1073745923:
        case 1073745924:
            Logger.print(TAG, "reset list", 1);

            break;

        case 1073745925:// 好友状态变化
            Logger.print(TAG, "update some friends status", 1);
            Intent intent = (Intent) param;
            // param is cast to an Intent and its "friendlist" extra read as the ids that changed.
            long[] updateList = intent.getLongArrayExtra("friendlist");
            for (int i = 0; i < updateList.length; i++) {
                boolean count_time = true;
                for (int m = 0, n = mlchangedFriendList.size(); m < n; m++) {
                    // Comparing a Long with a long unboxes the Long, so this compares values, not
                    // references.
                    if (((Long) mlchangedFriendList.get(m)) == updateList[i]) {
                        count_time = false;
                        break;
                    }
                }
                // Only ids not already present are added, so a list of [7] with updates [7, 9]
                // becomes [7, 9].
                if (count_time) {
                    mlchangedFriendList.add(updateList[i]);
                }
            }
            // isActivityRun comes from BaseTTActivity; when it is false the ids are kept until
            // RefreshFriend runs from onResume.
            if (isActivityRun) {
                RefreshFriend();
                mListAdapter.notifyDataSetChanged();

            }
            break;
        }
        // The superclass is notified for every id, including ones this switch ignores.
        super.notify(notifyId, code, param);
    }

    public void updateView() {
        Cursor cursor = mListAdapter.getCursor();
        // The empty-state layout appears only for an open cursor with no rows; a null or closed
        // cursor leaves the list showing.
        if (cursor != null && !cursor.isClosed() && cursor.getCount() <= 0) {
            mLayoutNoData.setVisibility(View.VISIBLE);
            mLayoutHasData.setVisibility(View.GONE);
        } else {
            mLayoutNoData.setVisibility(View.GONE);
            mLayoutHasData.setVisibility(View.VISIBLE);
        }
    }
}
