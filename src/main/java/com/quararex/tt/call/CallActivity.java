package com.quararex.tt.call;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.adapter.ContactSet;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallBaseActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.ui.ScreenCoverActivity;
import com.quararex.tt.ui.SelectContactsTTCallActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.RingPlayer;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The call screen. What it shows is decided by the current state of the CallSession, which draws
 * itself through the CallStateListener methods here; the events the session reports arrive on the
 * call thread and are passed to the UI thread through CallActivityHandler.
 */
public class CallActivity extends CallBaseActivity
        implements View.OnClickListener, CallDateListener, CallStateListener
{
    private static final String TAG = "CallActivity";

    CallEntry contextItem;

    final Handler handler = new CallActivityHandler(this);

    private Button moreButton;
    private Button muteButton;
    private Button handsFreeButton;
    private Button backButton;
    private Button answerButton;
    private Button declineButton;
    private LinearLayout answerDeclineLayout;
    private RelativeLayout hangupLayout;
    private Button hangupButton;
    private TextView nameText;
    private TextView statusText;
    private int peopleCount;
    private Chronometer callTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(TAG, "onCreate this = " + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calling_voip);

        moreButton = (Button) findViewById(R.id.btn_single_more);
        moreButton.setOnClickListener(this);
        muteButton = (Button) findViewById(R.id.btn_single_mute);
        muteButton.setOnClickListener(this);
        handsFreeButton = (Button) findViewById(R.id.btn_single_handfree);
        handsFreeButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_single_back);
        backButton.setOnClickListener(this);

        answerDeclineLayout = (LinearLayout) findViewById(R.id.linearLayout_answerdecline_single);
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

        hangupLayout = (RelativeLayout) findViewById(R.id.linearlayout_hangup_single);
        hangupButton = (Button) findViewById(R.id.btn_hangup_single);
        hangupButton.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.textview_other_status);
        nameText = (TextView) findViewById(R.id.textview_single_name);
        callTimer = (Chronometer) findViewById(R.id.single_chronometer);
        backgroundView = (ImageView) findViewById(R.id.imageview_single_bg);
        loadSingleBackground();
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
        callSession.getState().releaseView(this);
    }

    /**
     * Runs on the call thread: each session event is passed to the UI thread under the code
     * CallActivityHandler dispatches.
     */
    @Override
    public void onCallDateEvent(int event) {
        AppLogger.debug(TAG, "onCallDateEvent event = " + event);
        switch (event) {
        case 1:
            handler.sendEmptyMessage(16);
            break;
        case 2:
            handler.sendEmptyMessage(1);
            break;
        case 3:
            handler.sendEmptyMessage(2);
            break;
        case 4:
        case 15:
        case 18:
        case 19:
            handler.sendEmptyMessage(3);
            break;
        case 5:
            handler.sendEmptyMessage(5);
            break;
        case 7:
            handler.sendEmptyMessage(4);
            break;
        case 8:
            handler.sendEmptyMessage(12);
            break;
        case 9:
            handler.sendEmptyMessage(9);
            break;
        case 10:
            handler.sendEmptyMessage(26);
            break;
        case 12:
            handler.sendEmptyMessage(17);
            break;
        case 16:
            handler.sendEmptyMessage(8);
            break;
        case 17:
            handler.sendEmptyMessage(7);
            break;
        case 26:
            handler.sendEmptyMessage(10);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == answerButton) {
            EmptyCallState.sendToCallThread(3);
            return;
        }
        if (v == declineButton) {
            EmptyCallState.sendToCallThread(4);
            return;
        }
        switch (v.getId()) {
        case R.id.btn_single_more:
            showDialog(27);
            break;
        case R.id.btn_single_mute:
            switchMicrophoneMute();
            break;
        case R.id.btn_single_handfree:
            switchHandsFree();
            break;
        case R.id.btn_hangup_single:
            hangUp();
            break;
        case R.id.btn_single_back:
            new Thread(new ShrinkupListener(this), CallActivity.class.getCanonicalName()
                    + "#onClick.btn_single_back").start();
            break;
        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 27:
            dialog = new TTAlertDialog.Builder(this)
                    .setTitle(R.string.call_tool_more)
                    .setItems(R.array.single_call_more_voip, new CallOptionsDialogListener(this))
                    .create();
            break;
        case 2:
        case 29:
            dialog = new TTAlertDialog.Builder(this)
                    .setTitle(R.string.call_confirm_title)
                    .setMessage(R.string.system_call_prompt)
                    .setPositiveButton(R.string.alert_dialog_ok, new SystemCallConfirmListener(this))
                    .setNegativeButton(R.string.alert_dialog_cancel, new DismissDialogClickListener(this))
                    .create();
            break;
        case 30:
            dialog = new TTAlertDialog.Builder(this)
                    .setTitle(R.string.call_confirm_title)
                    .setMessage(R.string.contactdetail_notOnline)
                    .setPositiveButton(R.string.alert_dialog_ok, new IgnoreDialogClickListener(this))
                    .create();
            break;
        case 9:
        case 10:
            dialog = buildSwitchDialog(id);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * After the call failed: redial as a TT call, call through the phone, call as voip or hang
     * up. Cancelling hangs up too.
     */
    private Dialog buildSwitchDialog(int id) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(id == 9 ? R.string.callinterface_system_call : R.string.call_network_connect);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(switchButton(R.string.imdroid_call_call, new RedialClickListener(this, id)));
        layout.addView(switchButton(R.string.callinterface_system_call, new RedialAndDismissListener(this, id)));
        layout.addView(switchButton(R.string.single_call_voip, new CallWithCheckClickListener(this, id)));
        layout.addView(switchButton(R.string.imdroid_call_hangup, new HangUpClickListener(this, id)));
        dialog.setContentView(layout);
        dialog.setOnCancelListener(new HangUpCancelListener(this, id));
        return dialog;
    }

    private Button switchButton(int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }

    final void buildContextMenu(ContextMenu menu) {
        menu.setHeaderTitle(contextItem.name != null ? contextItem.name : contextItem.number);
        menu.add(0, 2, 0, R.string.callinterface_system_call);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == 2 && contextItem != null) {
            showDialog(2);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Asks the current state to hang up; it disables the button and hands the hang-up to the call
     * thread.
     */
    final void hangUp() {
        AppLogger.debug(TAG, "hangUp");
        SystemUtils.vibrate(this);
        CallCenter.getCallController().getState().onClickHangUp(this);
    }

    /**
     * Hangs up unless the call has already ended.
     */
    final void stopTalk() {
        if (!CallCenter.getCallController().getState().isEnded()) {
            hangUp();
        }
    }

    /**
     * Invites more people into the call through the contact picker.
     */
    final void inviteContacts() {
        AppLogger.debug(TAG, "inviteContacts");
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONTACT_SET", new ContactSet(new HashSet()));
        Intent intent = new Intent(this, SelectContactsTTCallActivity.class);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, 5);
    }

    /**
     * The picker answers with result code 5 and the chosen contacts in "CONTACT_SET".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == 5 && data != null) {
            Bundle bundle = data.getBundleExtra("BUNDLE");
            ContactSet set = bundle == null ? null : (ContactSet) bundle.getSerializable("CONTACT_SET");
            if (set != null && !set.getContacts().isEmpty()) {
                CallCenter.getCallController().inviteMorePeople(set.getContacts(), true);
            }
        }
    }

    private static boolean inTalk() {
        CallSession callSession = CallCenter.getCallController();
        return callSession.isEndingState() || callSession.isMakeFriendState();
    }

    private void redraw() {
        CallCenter.getCallController().getState().initView(this);
    }

    final void handleAnswerEvent() {
        redraw();
    }

    final void handleDeclineEvent() {
        redraw();
    }

    final void handleCallStatusEvent() {
        redraw();
    }

    final void handleTalkEstablished() {
        enableToolButtons();
        redraw();
    }

    final void handleNetEndCallEvent() {
        stopCallTimer();
        redraw();
    }

    final void networkRecoverEvent() {
        refreshStatus();
    }

    final void networkConnectEvent() {
        callTimer.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.call_network_connect);
    }

    final void showSysCallDialog() {
        showDialog(9);
    }

    final void showSysCallExitDialog() {
        showDialog(10);
    }

    final void handleCheckNetStatus() {
        refreshStatus();
    }

    final void updateTalkList() {
        setPeopleCount(CallCenter.getCallController().getCallMembers().size());
        refreshStatus();
    }

    final void showBlackScreenEvent() {
        showBlackScreen();
    }

    final void endActivityEvent() {
        stopCallTimer();
        finish();
    }

    private void switchMicrophoneMute() {
        RingPlayer ringPlayer = CallCenter.getCallController().getSoundPlayer();
        if (ringPlayer != null && inTalk()) {
            ringPlayer.toggleMicMute();
            updateMuteButton();
        }
    }

    private void switchHandsFree() {
        RingPlayer ringPlayer = CallCenter.getCallController().getSoundPlayer();
        if (ringPlayer != null && inTalk()) {
            ringPlayer.toggleHandFree();
            updateSpeakerButton();
        }
    }

    @Override
    public void enableToolButtons() {
        muteButton.setEnabled(true);
        handsFreeButton.setEnabled(true);
    }

    @Override
    public void startCallTimer() {
        long start = CallCenter.getCallController().getCallElapseTime();
        callTimer.setBase(start != 0 ? start : SystemClock.elapsedRealtime());
        callTimer.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        callTimer.start();
    }

    @Override
    public void stopCallTimer() {
        callTimer.stop();
    }

    @Override
    public void showBlackScreen() {
        if (CallCenter.getCallController().isShowBlackScreen()) {
            Intent i = new Intent(this, ScreenCoverActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void showPeerInfo() {
        ArrayList members = CallCenter.getCallController().getDisplayMembers();
        CallEntry peer = members != null && members.size() > 0 ? (CallEntry) members.get(0) : null;
        if (peer != null) {
            String name = peer.name != null ? peer.name : peer.number;
            nameText.setText(peopleCount > 2 ? name + " (" + peopleCount + ")" : name);
        }
    }

    /**
     * The count includes this side, so a call of two shows the peer's name alone.
     */
    @Override
    public void setPeopleCount(int count) {
        peopleCount = count;
        showPeerInfo();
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
        enableToolButtons();
        startCallTimer();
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
        handsFreeButton.setSelected(RingPlayer.handFreeOn);
    }

    @Override
    public void updateMuteButton() {
        muteButton.setSelected(RingPlayer.micMuted);
    }

    /**
     * While talking the timer shows; otherwise the status text of the peer, or the last status
     * the talk list reported.
     */
    @Override
    public void refreshStatus() {
        CallSession callSession = CallCenter.getCallController();
        if (inTalk()) {
            return;
        }
        stopCallTimer();
        callTimer.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        ArrayList members = callSession.getDisplayMembers();
        CallEntry peer = members != null && members.size() > 0 ? (CallEntry) members.get(0) : null;
        String status = peer != null && peer.statusText != null ? peer.statusText : callSession.getLastDisplayName();
        statusText.setText(status);
    }

    @Override
    public void closeCallView() {
        finish();
    }
}
