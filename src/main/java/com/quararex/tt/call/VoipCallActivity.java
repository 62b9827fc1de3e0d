/*
 * Screen for a one-to-one VoIP call, driven by the shared CallSession from
 * CallCenter.getCallController(). The session's current CallStateHolder decides what the screen
 * shows: initView(this) calls back into view methods such as showCallingButtons, startCallTimer
 * and showTalkLayout. Call events arrive through onCallDateEvent, which forwards each code as a
 * Message to a VoipCallHandler, and the handle* methods then react. onResume registers the
 * activity with the session and onPause removes it, so events reach it only between the two.
 * Prompts such as the invalid-token and no-money dialogs are built by numeric id in
 * onCreateDialog.
 */
package com.quararex.tt.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallBaseActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateHolder;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.ScreenCoverActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.RingPlayer;
import com.quararex.tt.util.SystemUtils;

import java.io.Serializable;

public class VoipCallActivity extends CallBaseActivity 
	implements View.OnClickListener, CallDateListener, CallStateListener, Serializable
{
	private LinearLayout answerDeclineLayout;
	private RelativeLayout hangupLayout;
	private Button hangupButton;
	private ImageView otherAvatarView;
	private Button moreButton;
	private Button muteButton;
	private Button handsFreeButton;
	private Button backButton;
	CallEntry callRecord;
	private FriendPicLoader avatarLoader;
	/**
	 * Rounded avatar for a custom user. It is built once in updateSingleCall, reused on later
	 * refreshes and recycled in onDestroy.
	 */
	private Bitmap avatarBitmap;
	private TextView nameText;
	private TextView statusText;
	private Context context;
	private Chronometer callTimer;
	private TextView voipHintText;
	private TextView hangupText;
	/**
	 * Receives the event codes that onCallDateEvent forwards unchanged as msg.what.
	 */
	final Handler handler = new VoipCallHandler(this);
	/**
	 * Created only when SDK_INT is above 7, together with audioManager. It is passed to
	 * requestAudioFocus in onResume and to abandonAudioFocus in onDestroy.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager;
	
	// 主动结束当前通话
	final void hangUp() {
		// The vibration gives feedback first. The current state object then decides what hanging
		// up means, so the same button acts differently when ringing, talking or ending.
		AppLogger.debug("CallActivity", "onClickHangUp");
		SystemUtils.vibrate(this);
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState();
		callState.onClickHangUp(this);
	}

	
	final void stopTalk() {
		AppLogger.debug("CallActivity", "stopTalk ");
		final CallSession callSession = CallCenter.getCallController();
		// Hangs up only if the state is not already ended, so repeated calls after the end do
		// nothing.
		if (!callSession.getState().isEnded())
			hangUp();
	}

	
	/**
	 * Both branches show the status. The timer is restarted only in the two talk states.
	 */
	final void updateTalkList() {
		AppLogger.debug("CallActivity", "onEventUpdateTalkList");
		final CallSession callSession = CallCenter.getCallController();
		
		// setPeopleCount is empty in this class, so the count has no visible effect on this
		// screen.
		setPeopleCount(callSession.getCallMembers().size());

		// The peer's name, avatar and tool buttons are refreshed only while a call exists. In the
		// idle state the views are left as they are.
		if (!CallCenter.getCallController().isIdleState()) {
			updateSingleCall();
		}
		if (callSession.isEndingState() || callSession.isMakeFriendState()) {
			startCallTimer();
			showCallStatus();
		} else {
			showCallStatus();
		}
	}

	
	final void handleClickAnswer() {
		AppLogger.debug("CallActivity", "onEventClickAnswer");
		// The answer, decline, hang-up, net-end and talk-established handlers differ only in their
		// log text. Each one rebuilds the view from whatever state the session has moved to after
		// the event.
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState(); 
		
		callState.initView(this);
	}


	final void handleClickDecline() {
		AppLogger.debug("CallActivity", "onEventClickDecline");
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState(); 
		
		callState.initView(this);
	}

	
	final void handleClickHangUp() {
		AppLogger.debug("CallActivity", "onEventClickHangUp");
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState(); 
		
		callState.initView(this);
	}

	
	final void handleNetEndCall() {
		AppLogger.debug("CallActivity", "onEventNetEndCall");
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState(); 
		callState.initView(this);
	}

	
	final void handleTalkEstablished() {
		AppLogger.debug("CallActivity", "onEventTalkEstablished");
		final CallSession callSession = CallCenter.getCallController();
		
		CallStateHolder callState = callSession.getState(); 
		
		callState.initView(this);
	}


	final void handleSwitchSysCall() {
		AppLogger.debug("CallActivity", "onEventSwitchSysCall");
		 // Id 4 is the non-cancelable "not online" prompt, which offers a system call or cancel.
		 showDialog(4);
	}


	final void handleVoipAccount() {
		AppLogger.debug("CallActivity", "onEventVoipAccount");
		 // Id 25 is the non-cancelable invalid-token prompt that ends the VoIP call.
		 showDialog(25);
		
	}


	final void handleVoipCharge() {
		AppLogger.debug("CallActivity", "onEventVoipCharge");
		 // Id 26 is the non-cancelable no-money prompt.
		 showDialog(26);
	}


	final void handleShowBlackScreen() {
		AppLogger.debug("CallActivity", "onEventShowBlackScreen");
		final CallSession callSession = CallCenter.getCallController();
		
		// The cover activity starts only when the session asks for a black screen. The same check
		// appears in showBlackScreen and onResume. FLAG_ACTIVITY_NEW_TASK lets the cover open as
		// its own task.
		if (callSession.isShowBlackScreen()) {
			Intent i = new Intent(this, ScreenCoverActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	
	final void handleEndActivity() {
		AppLogger.debug("CallActivity", "onEventEndActivity");
		this.finish();
	}

	
	final void handleNetworkConnect() {
		AppLogger.debug("CallActivity", "onEventNetworkConnect");
		showNetchangeStatus();
	}


	final void handleNetworkRecover() {
		AppLogger.debug("CallActivity", "onEventNetworkRecover");
		showSingleCallingStatus();
	}

	
	private void returnToMain() {
		// This activity is finished first, then MainActivity is started from the application
		// context. Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		this.finish();
		Intent backMainIntent = new Intent();
		backMainIntent.setClass(TTApp.appContext, MainActivity.class);
		backMainIntent.setClassName(TTApp.appContext, "com.quararex.tt.ui.MainActivity");
		backMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TTApp.appContext.startActivity(backMainIntent);
	}

	
	private void initData() {
		AppLogger.debug("CallActivity", "initData");
		context = this;
		avatarBitmap = null;
		avatarLoader = new FriendPicLoader(context,
				R.drawable.profile_default_head, 1f);
		// The layout must be set before the findViewById calls below, or they would all return
		// null.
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
		hangupLayout = (RelativeLayout) findViewById(R.id.linearlayout_hangup_single);
		hangupButton = (Button) findViewById(R.id.btn_hangup_single);
		hangupText = (TextView) findViewById(R.id.textview_hangup_single);
		
		SystemUtils.postViewUpdate(hangupButton, 2, 2, 5, 5);
		hangupButton.setOnClickListener(this);
		otherAvatarView = (ImageView) findViewById(R.id.imageview_other);
		statusText = (TextView) findViewById(R.id.textview_other_status);
		nameText = (TextView) findViewById(R.id.textview_single_name);
		callTimer = (Chronometer) findViewById(R.id.single_chronometer);
		voipHintText = (TextView) findViewById(R.id.textview_free);
		voipHintText.setText(R.string.single_call_voip);
		// backgroundView is inherited from CallBaseActivity. loadSingleBackground works with it.
		backgroundView = (ImageView) findViewById(R.id.imageview_single_bg);
		// The tool buttons start disabled, and enableToolButtons turns them on through
		// showTalkLayout. While they stay disabled, updateSingleCall always draws them in the
		// "off" style.
		disableToolButtons();
	}

	
	private void disableToolButtons() {
		muteButton.setEnabled(false);
		handsFreeButton.setEnabled(false);
	}

	
	public void updateSingleCall() {
		AppLogger.debug("CallActivity", "updateSingleCall()");
		
		// 设置背景
		loadSingleBackground();
		// 姓名显示
		updateCallName();
		
		// 头像
		if (CallCenter.getCallController().getDisplayMembers() == null
				|| CallCenter.getCallController().getDisplayMembers().size() <= 0) {
			;
		} else {
			// The first display member is taken as the peer. Avatars and names always come from
			// index 0.
			CallEntry callRecord = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(0);
			// Custom users get a bundled image resource, rounded once and cached in avatarBitmap.
			// Other users are shown through avatarLoader, by the user id looked up from their
			// phone number converted to a long.
			if (CustomUserList.isCustomUserById(callRecord.contactId)) {
				if (null == avatarBitmap) {
					avatarBitmap = ContactPhotoLoader.toRoundCorner(
							context,
							CustomUserList.getBigResId(callRecord.contactId),
							1f);
				}
				otherAvatarView.setImageBitmap(avatarBitmap);
			} else {
				long userId = UserInfoInterface
						.getUserImidByAccount(DataUtil
								.phoneNumberToLong(callRecord.number));
				avatarLoader.display(otherAvatarView, userId);
			}
		}
		// The "on" style follows the static RingPlayer.micMuted flag, but only while the button is
		// enabled. For example, if micMuted is true before talk starts, the button still shows
		// "off" until enableToolButtons has run.
		if (RingPlayer.micMuted && muteButton.isEnabled()) {
			muteButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
			muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_mute_on_selector, 0, 0, 0);
			muteButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_on));
		} else {
			muteButton.setBackgroundResource(R.drawable.single_call_tool_selector);
			muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_mute_selector, 0, 0, 0);
			muteButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_off));
		}
		muteButton.setPadding(getResources().getDimensionPixelSize(R.dimen.single_call_tool_top), 0, 0, 0);
		
		// The hands-free look uses the same rule, with RingPlayer.handFreeOn as the flag.
		if (RingPlayer.handFreeOn && handsFreeButton.isEnabled()) {
			handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
			handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_handfree_on_selector, 0, 0, 0);
			handsFreeButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_on));
		} else {
			handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_selector);
			handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_handfree_selector, 0, 0, 0);
			handsFreeButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_off));
		}
		handsFreeButton.setPadding(getResources().getDimensionPixelSize(R.dimen.single_call_tool_top), 0, 0, 0);
	}

	
	@Override
	public void showCallingButtons() {
		AppLogger.debug("CallActivity", "showCallingBtn");
		answerDeclineLayout.setVisibility(View.GONE);
		hangupLayout.setVisibility(View.VISIBLE);		
	}

	
	@Override
	public void showFinishCall() {
		AppLogger.debug("CallActivity", "showFinishCall");
		hangupText.setText(getResources().getString(R.string.call_btn_hangup_over));
		hangupButton.setEnabled(false);
	}


	@Override
	public void startCallTimer() {
		AppLogger.debug("CallActivity", "startShowCallTime");
		final CallSession callSession = CallCenter.getCallController();
		
		// This does nothing unless the session is not idle and has at least two display members.
		// With a null list, an empty list or one member, the timer is neither shown nor restarted.
		if (callSession.getDisplayMembers() == null
				|| callSession.getDisplayMembers().size() <= 1
				|| !!callSession.isIdleState()) {
			;
		} else {
			callTimer.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			// Stopping then starting restarts the chronometer. The base then comes from the
			// session's getCallElapseTime, so the shown time is measured from that value rather
			// than from this call.
			callTimer.stop();
			callTimer.start();
			callTimer.setBase(callSession.getCallElapseTime());
		}
	}


	@Override
	public void stopCallTimer() {
		AppLogger.debug("CallActivity", "stopShowCallTime");
		// callTimer is null until initData has run, so a stop before that is skipped.
		if (callTimer != null) {
			callTimer.stop();
		}
	}


	@Override
	public void showBlackScreen() {
		AppLogger.debug("CallActivity", "showBlackScreen");
		if (CallCenter.getCallController().isShowBlackScreen()) {
			Intent i = new Intent(this, ScreenCoverActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	
	public void updateCallName() {
		if (CallCenter.getCallController().getDisplayMembers() == null
				|| CallCenter.getCallController().getDisplayMembers().size() <= 0) {
			;
		} else {
			CallEntry callRecord = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(0);
			// A contactId of 0 shows the raw number. A custom user shows the custom name, and any
			// other contact shows its stored name. For example, contactId 0 with number "100"
			// displays "100".
			if (callRecord.contactId == 0) {
				nameText.setText(callRecord.number);
			} else if (CustomUserList
					.isCustomUserById(callRecord.contactId)) {
				nameText.setText(CustomUserList.getCustomName(callRecord.contactId));
			} else {
				nameText.setText(callRecord.name);
			}
		}
	}


	@Override
	public void showAnswerButtons() {		
		AppLogger.debug("CallActivity", "showAnswerBtn");
		answerDeclineLayout.setVisibility(View.VISIBLE);
		hangupLayout.setVisibility(View.GONE);
	}


	@Override
	public void enableToolButtons() {
		muteButton.setEnabled(true);
		handsFreeButton.setEnabled(true);
	}

	
	@Override
	public void disableHangupButton() {
		AppLogger.debug("CallActivity", "disableHangupBtn");
		this.hangupButton.setEnabled(false);
	}
	
	public void showSingleCallingStatus() {
		AppLogger.debug("CallActivity", "showSingleCallingStatus");
		// The status text is set while hidden. It appears as soon as another method makes
		// statusText visible again.
		callTimer.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		statusText.setText(R.string.imdroid_call_call);
	}


	@Override
	public void hideCallTime() {
		AppLogger.debug("CallActivity", "hideCallTime");
		final CallSession callSession = CallCenter.getCallController();
		// This uses the same guard as startCallTimer, so it undoes the timer only in the cases
		// where the timer could have been shown.
		if (callSession.getDisplayMembers() == null
				|| callSession.getDisplayMembers().size() <= 1 || !!callSession.isIdleState()) {
			;
		} else {
			callTimer.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onCallDateEvent(int nEvent) {
		AppLogger.debug("CallActivity", "onCallDateEvent nEvent = " + nEvent);
		// 调用主线程的ui ,避免从callassitant 线程调用出错
		Message msgs = new Message();
		// The event code is passed through unchanged as msg.what. The codes handled by
		// VoipCallHandler must therefore match those the session sends.
		msgs.what = nEvent;
		handler.sendMessage(msgs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_single_more:			
			// Id 27 opens the "more" list. Its items are handled by VoipCallOptionsListener.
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

			(new Thread(new VoipCallBackRunnable(this), (VoipCallActivity.class.getCanonicalName() + "onClick.btn_single_back" ))).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("CallActivity", "onCreate this = " + this);
		super.onCreate(savedInstanceState);
		// returnToMain finishes the activity when no call exists. initData still runs afterwards,
		// so the views exist for any callback that arrives before the finish completes.
		if (CallCenter.getCallController().isIdleState()) {
			returnToMain();
		}
		initData();
	       // Audio focus APIs exist only from API level 8, hence the check. onResume and onDestroy
	       // use the same check before touching audioManager.
	       if(android.os.Build.VERSION.SDK_INT > 7)
	    	   {
	    		   audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    		   audioFocusListener = new VoipAudioFocusListener(this);
	    	   }	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, Android calls this once per id and reuses the created dialog on later
		// shows.
		Dialog dialog;
		switch (id) {
		case 27:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.call_tool_more)
					.setItems(R.array.single_call_more_voip,
							new VoipCallOptionsListener(this))
					.create();
			break;
		case 2:
			dialog = new TTAlertDialog.Builder(this)
					.setTitle(R.string.call_confirm_title)
					.setMessage(R.string.system_call_prompt)
					.setPositiveButton(R.string.alert_dialog_ok,
							new VoipCallConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new VoipCallNoopListener(this)).create();
			break;
		case 4:
			// Cases 4, 25 and 26 are non-cancelable and attach key listeners. Those listeners
			// decide how keys such as Back are treated while the prompt is open.
			dialog = new TTAlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.call_confirm_title)
					.setMessage(R.string.contactdetail_notOnline)
					.setOnKeyListener(new VoipCallKeyListener(this))
					.setPositiveButton(R.string.callinterface_system_call,
							new VoipCallHangupListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new VoipCallHoldListener(this)).create();
			break;
		// 切换到TT
		case 23:
			dialog = new TTAlertDialog.Builder(this)
			.setTitle(R.string.voip_switch_tt)
			.setMessage(R.string.voip_switch_tt_prompt)
			.setPositiveButton(R.string.alert_dialog_ok,
					new VoipCallAcceptListener(this))
			.setNegativeButton(R.string.alert_dialog_cancel,
					new VoipCallNoopListener2(this)).create();
			break;
		case 25:
			dialog = new TTAlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.voip_call_end_title)
					.setMessage(R.string.voip_invalid_token)
					.setOnKeyListener(new VoipCallBackKeyListener(this))
					.setPositiveButton(R.string.voip_invalid_token_ok,
							new VoipCallEndListener(this))
					.setNegativeButton(R.string.voip_no_cancel,
							new VoipCallRejectListener(this)).create();
			break;
		case 26:
			dialog = new TTAlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.voip_call_end_title)
					.setMessage(R.string.voip_no_money)
					.setOnKeyListener(new VoipCallBackKeyDismissListener(this))
					.setPositiveButton(R.string.voip_no_money_ok,
							new VoipCallCloseListener(this))
					.setNegativeButton(R.string.voip_no_cancel,
							new VoipCallDismissListener(this)).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug("CallActivity", "onDestroy this = " + this);
		super.onDestroy();
		// The avatar loader is released, the cached avatar recycled and the background recycled
		// only if not already recycled. The background task is cancelled and cleared so it cannot
		// touch the destroyed views.
		if (avatarLoader != null) {
			avatarLoader.release();
		}
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		if (background != null) {
			if (!background.isRecycled()) {
				background.recycle();
			}
		}
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
	       if(android.os.Build.VERSION.SDK_INT > 7)
	    	   {
	    	   // audioManager can still be null here if onCreate did not reach its assignment.
	    	   if(audioManager!=null)
	    	   audioManager.abandonAudioFocus(audioFocusListener);
	    	   }
	}

	@Override
	protected void onPause() {
		AppLogger.debug("CallActivity", "onPause");
		super.onPause();
		if (avatarLoader != null) {
			avatarLoader.pause();
		}
		final CallSession callSession = CallCenter.getCallController();
		// Once removed, session events no longer reach this activity until onResume registers it
		// again.
		callSession.removeEventHandler(this);

		SystemUtils.setToBackground(this);
	}


	@Override
	protected void onResume() {
		// The app is marked as foreground before super.onResume, matching the setToBackground call
		// in onPause.
		SystemUtils.setToForeground(this);
		AppLogger.debug("CallActivity",  "onResume");
		super.onResume();
		 if(android.os.Build.VERSION.SDK_INT > 7)
	    	   {
	    	   // Transient focus is requested on the music stream. The result is only logged, and
	    	   // the screen proceeds whether or not focus is granted.
	    	   if(audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) 
					   == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
	    	   {
	    		   AppLogger.debug("CallActivity", "Call gain audio focus ");
	    	   }
	    	   }	 
		if (avatarLoader != null) {
			avatarLoader.resume();
		}
		
		final CallSession callSession = CallCenter.getCallController();
		
		// The name, avatar and buttons are refreshed only while a call exists.
		if (!callSession.isIdleState()) {
			updateSingleCall();
		}
		
		boolean bShowBlack = callSession.isShowBlackScreen();
		AppLogger.debug("CallActivity", "onResume bShowBlack = " + bShowBlack);
		if (bShowBlack) {
			Intent i = new Intent(this, ScreenCoverActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	
		// The view is rebuilt from the current state before the activity is added as an event
		// handler. Events that arrive after registration therefore act on a view that already
		// matches the state.
		CallStateHolder callState = callSession.getState();

		
		callState.initView(this);
		callSession.addEventHandler(this);
	}

	@Override
	protected void onStart() {
		AppLogger.debug("CallActivity", "onStart");		
		super.onStart();
	}
	
	
	@Override
	public void showCallStatus() {
		AppLogger.debug("CallActivity", "showCallStatus");
		final CallSession callSession = CallCenter.getCallController();
		if (!callSession.isIdleState())
		{
			// In the ending or make-friend states, the network text is shown if the messaging
			// login is down, and the timer otherwise. In other non-idle states the peer's own
			// statusText is shown, if there is a display member. In the idle state nothing
			// changes.
			if (callSession.isEndingState()
					|| callSession.isMakeFriendState()) {
				// 判断网络连接
				if (!MessageInterface.isFriLoggedIn()) {
					showNetchangeStatus();
				} else {
					{
						if (callSession.isEndingState() || callSession.isMakeFriendState()) {
							statusText.setVisibility(View.GONE);
							callTimer.setVisibility(View.VISIBLE);
						} else {
							statusText.setVisibility(View.VISIBLE);
							if (callSession.getDisplayMembers() != null
									&& callSession.getDisplayMembers().size() > 0) {
								statusText.setText(((CallEntry) callSession.getDisplayMembers().get(0)).statusText);
							}
						}
					}
				}
			} else {
				statusText.setVisibility(View.VISIBLE);
				if (callSession.getDisplayMembers() != null
						&& callSession.getDisplayMembers().size() > 0) {
					statusText.setText(((CallEntry) callSession.getDisplayMembers().get(0)).statusText);
				}
			}
		}
	}

	
	public void showNetchangeStatus() {
		AppLogger.debug("CallActivity", "showSingleNetchangeStatus");
		// The timer is hidden and the status line shows the network message.
		// showSingleCallingStatus reverses this when the network recovers.
		callTimer.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.call_network_connect);
	}

	
	protected void switchMicrophoneMute() {
		AppLogger.debug("CallActivity", "switchMicrophoneMute ");
		final CallSession callSession = CallCenter.getCallController();
		
		final RingPlayer ringPlayer = callSession.getSoundPlayer();
		// The toggle runs only with a sound player during a call. The returned value is the new
		// mute state and picks the button style.
		if (ringPlayer != null && !callSession.isIdleState()) {
			boolean muted = ringPlayer.toggleMicMute();
			if (muted) {
				muteButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
				muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_mute_on_selector, 0, 0, 0);
				muteButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_on));
			} else {
				muteButton.setBackgroundResource(R.drawable.single_call_tool_selector);
				muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_mute_selector, 0, 0, 0);
				muteButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_off));
			}
			muteButton.setPadding(getResources().getDimensionPixelSize(R.dimen.single_call_tool_top), 0, 0, 0);
		}
	}

	
	protected void switchHandsFree() {
		AppLogger.debug("CallActivity", "switchHandsFree ");
		
		final CallSession callSession = CallCenter.getCallController();
		
		final RingPlayer ringPlayer = callSession.getSoundPlayer();
		// Works like switchMicrophoneMute, but toggles hands-free on the same RingPlayer.
		if (ringPlayer != null && !callSession.isIdleState()) {
			boolean handfree = ringPlayer.toggleHandFree();
			if (handfree) {
				handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
				handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_handfree_on_selector, 0, 0, 0);
				handsFreeButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_on));
			} else {
				handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_selector);
				handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.single_call_handfree_selector, 0, 0, 0);
				handsFreeButton.setTextColor(getResources().getColorStateList(R.color.text_call_single_tool_off));
			}
			handsFreeButton.setPadding(getResources().getDimensionPixelSize(R.dimen.single_call_tool_top), 0, 0, 0);
		}
	}

	@Override
	public void showPeerInfo() {
		// The state callbacks below forward to the local view methods. Speaker, mute and peer
		// updates all redraw the whole single-call view through updateSingleCall.
		updateSingleCall();
	}

	@Override
	public void setPeopleCount(int count) {
	}

	@Override
	public void showIncomingButtons() {
		showAnswerButtons();
	}

	@Override
	public void hideIncomingButtons() {
		// Only the answer/decline row is hidden. The hang-up row keeps its current visibility.
		answerDeclineLayout.setVisibility(View.GONE);
	}

	@Override
	public void showTalkLayout() {
		enableToolButtons();
		startCallTimer();
	}

	@Override
	public void showHangUpButton() {
		showCallingButtons();
	}

	@Override
	public void disableHangUp() {
		disableHangupButton();
	}

	@Override
	public void updateSpeakerButton() {
		updateSingleCall();
	}

	@Override
	public void updateMuteButton() {
		updateSingleCall();
	}

	@Override
	public void refreshStatus() {
		showCallStatus();
	}

	@Override
	public void closeCallView() {
		// Closing the call view finishes the activity, and onPause then unregisters it from the
		// session.
		finish();
	}

}
