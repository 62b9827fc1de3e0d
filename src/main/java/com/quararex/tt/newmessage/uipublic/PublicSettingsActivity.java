/*
 * Shows the settings screen for one public account, identified by the "imid" extra, and lets the
 * user switch its message and reminder options, subscribe or unsubscribe, clear its history or
 * view it. On create it binds the views and fills them from UserInfoInterface. It then starts an
 * avatar load, calls loadUserInfosWithCallback for mCurImid and registers as an event observer.
 * Clicks send requests through NewsInterface or UserInfoInterface, some behind a progress dialog.
 * Their results come back later through onEvent, which keeps only events for mCurImid and forwards
 * them as message codes to mHandler; onDestroy releases the observer and the avatar task.
 */
package com.quararex.tt.newmessage.uipublic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

public class PublicSettingsActivity extends BaseTTActivity implements EventObserver {
    private static final String TAG = "PublicSettingsActivity";

    /**
     * Dialog ids passed to showDialog from onClick and matched in onCreateDialog.
     */
    public static final int DIALOG_CLEAR_CONFIRM = 5;

    public static final int DIALOG_UNSUBSCRIBE_CONFIRM = 6;

    private ProgressDialog mProgressDialog = null;

    /**
     * Codes posted to mHandler by onEvent, one per kind of result; what each code does is decided
     * by the handler.
     */
    private static final int MSG_SUBSCRIBE_OK = 4;
    private static final int MSG_SUBSCRIBE_FAIL = 5;
    private static final int MSG_RECEIVE_OK = 6;
    private static final int MSG_RECEIVE_FAIL = 7;        
    private static final int MSG_UPDATE_INFO = 8;     
    private static final int MSG_UPDATE_IMAGE = 9;
    private static final int MSG_CLEAR_SUC = 10;

    private TextView mTextViewTitle;
    private TextView mTextViewName;
    private TextView mTextViewImid;
    ImageView mImageViewAvatar;
    private ImageView mImageViewVerify;
    /**
     * Package-private and never assigned in this class; onDestroy recycles both when they are set.
     */
    Bitmap mBmpAvatar;
    Bitmap mBmpAvatarDefault;
    /**
     * Set once in onCreate from the "imid" extra. It is never 0 once the screen is built, because
     * a 0 value finishes the activity first.
     */
    long mCurImid;
    /**
     * Result of the last updateUserInfo. It stays null when UserInfoInterface has no entry, and
     * that changes how both checkbox cases in onClick behave.
     */
    ChatMessage mFriendInfo;

    CheckBox mCheckBoxMsg;
    private CheckBox mCheckBoxRemind;
    private Button mBtnClearHistory;
    private Button mBtnShowHistory;
    private Button mBtnSubscribe;
    private Button mBtnUnsubscribe;
    private AvatarLoadTask mImageTask;

    /**
     * Receives the MSG_ codes from onEvent, so follow-up work happens in the handler rather than
     * inside the observer callback.
     */
    private Handler mHandler = new PublicSettingsHandler(this, this);

    private void attachView() {
        mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);
        mTextViewName = (TextView) findViewById(R.id.textview_card_name);
        mTextViewImid = (TextView) findViewById(R.id.textview_card_imid);
        mImageViewAvatar = (ImageView) findViewById(R.id.imageview_card_icon);
        mImageViewVerify = (ImageView) findViewById(R.id.imageview_v);
        
        mCheckBoxMsg = (CheckBox) findViewById(R.id.checkbox_public_msg);
        mCheckBoxRemind = (CheckBox) findViewById(R.id.checkbox_public_remind);
        mBtnClearHistory = (Button) findViewById(R.id.btn_clear_history);
        mBtnShowHistory = (Button) findViewById(R.id.btn_show_history);
        mBtnSubscribe = (Button) findViewById(R.id.btn_subscribe);
        mBtnUnsubscribe = (Button) findViewById(R.id.btn_unsubscribe);
    }

    /**
     * Cancels only a dialog that is showing, so it does nothing before showProgressDialog has ever
     * run.
     */
    final void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    /**
     * Fills the screen from locally stored data first, then asks for the user info of mCurImid.
     * The views must already be bound by attachView.
     */
    private void initData() {
        updateSubscribe();
        updateUserInfo();
        updateImage();
        UserInfoInterface.loadUserInfosWithCallback(new long[] { mCurImid }, new IndexedTask());
    }

    /**
     * Each click comes to this activity's onClick. The two row layouts are registered next to
     * their checkboxes, so a tap anywhere on a row counts.
     */
    private void initListener() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.layout_public_msg).setOnClickListener(this);
        findViewById(R.id.layout_public_remind).setOnClickListener(this);
        mCheckBoxMsg.setOnClickListener(this);
        mCheckBoxRemind.setOnClickListener(this);
        mBtnClearHistory.setOnClickListener(this);
        mBtnShowHistory.setOnClickListener(this);
        mBtnSubscribe.setOnClickListener(this);
        mBtnUnsubscribe.setOnClickListener(this); 
    }
    
    /**
     * @param context
     * @param friendImid
     *            对方的IMID
     */ 
    public static void launchActivity(Context context, long friendImid) {
        // The id travels as the long extra "imid"; passing 0 opens a screen that finishes at once
        // in onCreate.
        Intent i = new Intent(context, PublicSettingsActivity.class);
        i.putExtra("imid", friendImid);
        context.startActivity(i);
    }

    /**
     * Created once and reused, so repeated calls show the same dialog with the same message.
     */
    final void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.public_changing));
        }
        mProgressDialog.show();
    }

    /**
     * Cancels any avatar load still running before starting a new AvatarLoadTask, so mImageTask
     * holds at most one task.
     */
    final void updateImage() {
        if (mImageTask != null) {
            mImageTask.cancel(true);
            mImageTask = null;
        }
        mImageTask = new AvatarLoadTask(this);
        mImageTask.execute(new Void[0]);
    }
    
    /**
     * Exactly one of the two buttons is visible: isUserBlacklisted returning true shows
     * Unsubscribe, and false shows Subscribe.
     */
    final void updateSubscribe() {
        if (UserInfoInterface.isUserBlacklisted(mCurImid)) {
            mBtnSubscribe.setVisibility(View.GONE);
            mBtnUnsubscribe.setVisibility(View.VISIBLE); 
        } else {
            mBtnSubscribe.setVisibility(View.VISIBLE);
            mBtnUnsubscribe.setVisibility(View.GONE); 
        }    
    }

    /**
     * When getUserInfo returns null, the views are left as they were. The verify icon shows only
     * for relation 2; INVISIBLE keeps its space otherwise.
     */
    final void updateUserInfo() {
        mFriendInfo = UserInfoInterface.getUserInfo(mCurImid);
        if (mFriendInfo != null) {      
            mTextViewImid.setText(getString(R.string.single_call_imid, mCurImid));            
            mTextViewTitle.setText(mFriendInfo.displayName);
            mTextViewName.setText(mFriendInfo.displayName);
            mCheckBoxMsg.setChecked(mFriendInfo.visible);
            mCheckBoxRemind.setChecked(mFriendInfo.enabled);
            if (mFriendInfo.relation == 2) {
                mImageViewVerify.setVisibility(View.VISIBLE);
            } else {
                mImageViewVerify.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    public void onClick(View v) { 
        // A CheckBox toggles before its click reaches this method, so isChecked() is already the
        // new state in the cases below.
        switch (v.getId()) {
        case R.id.btn_show_history:
            PublicHistoryActivity.launchActivity(
                    PublicSettingsActivity.this,
                    MpUrlBuilder.buildHistoryUrl(mCurImid),
                    mCurImid);
            break;
        case  R.id.layout_public_msg:
            // Forwards to the checkbox, which toggles and brings the click back here as
            // checkbox_public_msg.
            mCheckBoxMsg.performClick();
            break;
        case R.id.checkbox_public_msg:
            // A request is sent when nothing is stored yet or the box differs from the stored
            // state, and the progress dialog covers it. The toggle below sends without a dialog.
            if (mFriendInfo == null || mCheckBoxMsg.isChecked() != mFriendInfo.visible) {
                showProgressDialog();
                // Example: stored visible is true and the user unchecks the box, so isChecked() is
                // false and type 0 is requested.
                NewsInterface.getInstance().requestNewsType(
                        mCurImid, mCheckBoxMsg.isChecked() ? 1 : 0);
            }
            break;
        case R.id.layout_public_remind:
            mCheckBoxRemind.performClick();
            break;
        case R.id.checkbox_public_remind:
            // Needs a stored mFriendInfo; with none, toggling the reminder box sends nothing.
            if (mFriendInfo != null && mCheckBoxRemind.isChecked() != mFriendInfo.enabled) {
                NewsInterface.getInstance().setNewsFlag(mCurImid,
                        mCheckBoxRemind.isChecked());
            }
            break;
        case R.id.btn_clear_history:
            // Clearing waits for the user to confirm in the dialog built by onCreateDialog.
            showDialog(DIALOG_CLEAR_CONFIRM);
            break;
        case R.id.btn_subscribe:
            // The dialog stays up until something hides it. The outcome arrives through onEvent as
            // MSG_SUBSCRIBE_OK or MSG_SUBSCRIBE_FAIL.
            showProgressDialog();
            UserInfoInterface.addPublicUser(mCurImid, 6);
            break;
        case R.id.btn_unsubscribe:
            showDialog(DIALOG_UNSUBSCRIBE_CONFIRM);
            break;
        }
        // Runs for every view, including btn_title_back, which has no case in this switch.
        super.onClick(v);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra also reads as 0, so the screen closes before any view or observer is set
        // up.
        mCurImid = this.getIntent().getLongExtra("imid", 0);
        if (mCurImid == 0) {
            finish();
            return;
        }
        setContentView(R.layout.layout_settings_public);
        // attachView must run before initData and initListener, which both use the bound fields.
        attachView();
        initData();
        initListener();

        // Reached only after the views are ready; the early return above skips registration.
        UIEventCenter.registerObserver(this);
    }
        
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // With the managed dialog API, onCreateDialog runs once per id, and later showDialog calls
        // reuse the same Dialog.
        switch (id) {
            case DIALOG_CLEAR_CONFIRM:
                dialog = new TTAlertDialog.Builder(this)
                        .setTitle(R.string.sns_compose_cancel_confirm_title)
                        .setMessage(R.string.public_clear_confirm)
                        .setPositiveButton(R.string.sns_compose_cancel_confirm_ok,
                                new ClearSessionListener(this))
                        .setNegativeButton(R.string.sns_compose_cancel_confirm_cancel,
                                new PublicSettingsCancelListener(this))
                        .create();
                break;
            case DIALOG_UNSUBSCRIBE_CONFIRM:
                // The unsubscribe confirmation is built the same way; its positive button goes to
                // ConfirmClearListener.
                dialog = new TTAlertDialog.Builder(this)
                        .setTitle(R.string.sns_compose_cancel_confirm_title)
                        .setMessage(R.string.public_unsubscribe_confirm)
                        .setPositiveButton(R.string.sns_compose_cancel_confirm_ok,
                                new ConfirmClearListener(this))
                        .setNegativeButton(R.string.sns_compose_cancel_confirm_cancel,
                                new CancelDialogListener(this))
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, the avatar load still pending is cancelled. Both bitmaps are then
        // recycled, skipping any that is null or already recycled.
        UIEventCenter.unregisterObserver(this);
        
        if (mImageTask != null) {
            mImageTask.cancel(true);
            mImageTask = null;
        }
        if (mBmpAvatar != null && !mBmpAvatar.isRecycled()) {
            mBmpAvatar.recycle();
        }
        if (mBmpAvatarDefault != null && !mBmpAvatarDefault.isRecycled()) {
            mBmpAvatarDefault.recycle();
        }
    }

    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        AppLogger.debug(TAG, "onEvent: paramInt1:" + eventType + " paramInt2:" + arg);
        long account = 0;
        Bundle bundle = null;
        switch (eventType) {
        // Every case reads the id from its Bundle with a default of 0. Since mCurImid is never 0,
        // a missing key never matches.
        case 4120:
            if (obj != null) {
                bundle = (Bundle) obj;
                account = bundle.getLong("account", 0);
                if (account == mCurImid) {
                    // arg 1 maps to the OK code and any other value to FAIL; 8225 and 8226 below
                    // follow the same rule.
                    if (arg == 1) {
                        mHandler.sendEmptyMessage(MSG_RECEIVE_OK);
                    } else {
                        mHandler.sendEmptyMessage(MSG_RECEIVE_FAIL);
                    }
                }
            }
            break;
        // Two event types share one result path and read the id under "uIMId".
        case 8225:
        case 8226:
            if (obj != null) {
                bundle = (Bundle) obj;
                account = bundle.getLong("uIMId", 0);
                if (account == mCurImid) {
                    if (arg == 1) {
                        mHandler.sendEmptyMessage(MSG_SUBSCRIBE_OK);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SUBSCRIBE_FAIL);
                    }
                }
            }
            break;
        // Only the id is checked here; arg is ignored.
        case 8206:
            if (obj != null) {
                bundle = (Bundle) obj;
                account = bundle.getLong("uIMId", 0);
                if (account == mCurImid) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_INFO);
                }
            }
            break;
        // Only arg == 0 passes, and only when the MessageInfo belongs to mCurImid.
        case 12291:
            if (arg == 0) {
                if (obj != null
                        && ((MessageInfo) obj).userId == mCurImid) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
                }
            }    
            break;
        case 4129:
            // Unlike the earlier cases, obj is checked with instanceof before the cast, and the id
            // key is "public_account".
            if (obj != null && obj instanceof Bundle) {
                bundle = (Bundle) obj;
                long imid = bundle.getLong("public_account", 0);
                if (imid == mCurImid)  {
                    mHandler.sendEmptyMessage(MSG_CLEAR_SUC);
                }
            }
            break;
        }
    }
}
