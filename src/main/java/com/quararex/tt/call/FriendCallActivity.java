package com.quararex.tt.call;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallBaseActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.AppLogger;

/**
 * The screen of a friend (type 2) call. Session events arrive on the call thread under the codes
 * FriendCallHandler dispatches; the current call state draws the screen through the
 * CallStateListener methods.
 */
public class FriendCallActivity extends CallBaseActivity
        implements View.OnClickListener, CallDateListener, CallStateListener
{
    private static final String TAG = "FriendCallActivity";

    final Handler handler = new FriendCallHandler(this);

    /**
     * Cleared by the hang-up listeners; while set, leaving the screen keeps the call going with
     * the ongoing-call notification.
     */
    private boolean callActive = true;

    private ImageView avatarView;
    private TextView nameText;
    private TextView statusText;
    private TextView hangupText;
    private LinearLayout answerDeclineLayout;
    private View hangupLayout;
    private Button hangupButton;
    private Button answerButton;
    private Button declineButton;
    private FriendPicLoader avatarLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(TAG, "onCreate this = " + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_call);
        avatarLoader = new FriendPicLoader(this, R.drawable.profile_default_head, 1f);
        avatarView = (ImageView) findViewById(R.id.friend_call_avatar);
        nameText = (TextView) findViewById(R.id.friend_call_name);
        statusText = (TextView) findViewById(R.id.textview_other_status);
        hangupText = (TextView) findViewById(R.id.textview_hangup);
        answerDeclineLayout = (LinearLayout) findViewById(R.id.linearLayout_answerdecline);
        hangupLayout = findViewById(R.id.linearlayout_hangup);
        hangupButton = (Button) findViewById(R.id.btn_hangup);
        hangupButton.setOnClickListener(new FriendCallCloseListener(this));
        findViewById(R.id.btn_call_black).setOnClickListener(this);
        answerButton = new Button(this);
        answerButton.setText(R.string.imdroid_call_accepted);
        answerButton.setOnClickListener(this);
        declineButton = new Button(this);
        declineButton.setText(R.string.imdroid_call_refuse);
        declineButton.setOnClickListener(this);
        answerDeclineLayout.addView(answerButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        answerDeclineLayout.addView(declineButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallSession callSession = CallCenter.getCallController();
        callSession.addEventHandler(this);
        callSession.getState().initView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CallSession callSession = CallCenter.getCallController();
        callSession.removeEventHandler(this);
        if (callActive && !callSession.isIdleState()) {
            callSession.startMsgNotification(R.string.background_call_notify);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        avatarLoader.release();
    }

    @Override
    public void onCallDateEvent(int event) {
        handler.sendEmptyMessage(event);
    }

    @Override
    public void onClick(View v) {
        if (v == answerButton) {
            EmptyCallState.sendToCallThread(3);
        } else if (v == declineButton) {
            EmptyCallState.sendToCallThread(4);
        } else if (v.getId() == R.id.btn_call_black) {
            FriendActionHelper.showBlackDialog(this, CallCenter.getCallController().getSndaId());
        }
    }

    void setCallActive(boolean active) {
        callActive = active;
    }

    final void hangUpCall() {
        AppLogger.debug(TAG, "hangUpCall");
        CallCenter.getCallController().getState().onClickHangUp(this);
    }

    /**
     * Hangs up a call that is still going on; an ended call only closes the screen.
     */
    public final void toggleCall() {
        if (CallCenter.getCallController().getState().isEnded()) {
            finish();
        } else {
            callActive = false;
            hangUpCall();
        }
    }

    private void redraw() {
        CallCenter.getCallController().getState().initView(this);
    }

    final void handleTalkListUpdate() {
        redraw();
    }

    final void handleAnswerEvent() {
        redraw();
    }

    final void handleDeclineEvent() {
        redraw();
    }

    final void handleHangUpEvent() {
        redraw();
    }

    final void handleTalkStatusEvent() {
        redraw();
        CallSession callSession = CallCenter.getCallController();
        if (callSession.getState().isEnded()) {
            hangupButton.setEnabled(true);
            hangupButton.setOnClickListener(new FriendCallRedialListener(this, callSession.getSndaId()));
        }
    }

    final void handleTalkEstablishedEvent() {
        redraw();
    }

    final void handleCheckNetStatusEvent() {
        refreshStatus();
    }

    final void handleEndActivityEvent() {
        finish();
    }

    final void handleShowBlackScreenEvent() {
        if (CallCenter.getCallController().isShowBlackScreen()) {
            android.content.Intent i = new android.content.Intent(this, com.quararex.tt.ui.ScreenCoverActivity.class);
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    final void handlePhotoUpdateEvent() {
        avatarLoader.display(avatarView, CallCenter.getCallController().getSndaId());
    }

    final void showAddFanDialog() {
        showDialog(21);
    }

    final void updateFollowButton() {
        removeDialog(21);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 21) {
            final long sndaId = CallCenter.getCallController().getSndaId();
            return new TTAlertDialog.Builder(this)
                    .setMessage(R.string.friend_follow_confirm)
                    .setPositiveButton(R.string.friend_tool_follow, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            CallCenter.getCallController().addFan(sndaId);
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void showPeerInfo() {
        long sndaId = CallCenter.getCallController().getSndaId();
        ChatMessage user = UserInfoInterface.getUserInfo(sndaId);
        if (user != null && user.displayName != null) {
            nameText.setText(user.displayName);
        }
        avatarLoader.display(avatarView, sndaId);
    }

    @Override
    public void setPeopleCount(int count) {
    }

    @Override
    public void showIncomingButtons() {
        answerDeclineLayout.setVisibility(View.VISIBLE);
        hangupLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideIncomingButtons() {
        answerDeclineLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTalkLayout() {
        refreshStatus();
    }

    @Override
    public void showHangUpButton() {
        hangupLayout.setVisibility(View.VISIBLE);
        hangupButton.setEnabled(true);
    }

    @Override
    public void disableHangUp() {
        hangupButton.setEnabled(false);
    }

    @Override
    public void updateSpeakerButton() {
    }

    @Override
    public void updateMuteButton() {
    }

    @Override
    public void refreshStatus() {
        statusText.setText(CallCenter.getCallController().getLastDisplayName());
    }

    @Override
    public void closeCallView() {
        finish();
    }
}
