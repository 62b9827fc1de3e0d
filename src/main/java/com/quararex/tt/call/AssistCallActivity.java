/*
 * Call screen for an assist call. onCreate returns to MainActivity when AssistProvider reports no
 * call, then builds the layout. onResume takes transient audio focus, redraws the mute and
 * hands-free buttons, may open ScreenCoverActivity, starts the timer and registers with the call
 * controller. onPause unregisters, so call events reach onCallDateEvent only while the screen is
 * resumed. Those events go to AssistCallHandler as message codes.
 */
package com.quararex.tt.call;

import android.content.Context;
import android.content.Intent;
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
import com.quararex.tt.call.base.CallBaseActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.ScreenCoverActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.RingPlayer;
import com.quararex.tt.util.SystemUtils;

import java.io.Serializable;

public class AssistCallActivity extends CallBaseActivity implements View.OnClickListener,
		CallDateListener, Serializable {
	private LinearLayout answerDeclineLayout;
	private RelativeLayout hangupLayout;
	private Button hangupButton;

	private ImageView otherImage;
	private FriendPicLoader avatarHelper;
	private Chronometer callChronometer;
	private TextView freeText;
	private TextView hangupText;
	private Button moreButton;
	private Button muteButton;
	private Button handsFreeButton;
	private Button backButton;

	private Context context;

	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener focusListener;

	private static final String TAG = "AssistCallActivity";


	/**
	 * Finishes this screen and starts MainActivity from the application context;
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context.
	 */
	private void returnToMain(){
			finish();
			Intent toMianIntent = new Intent();
			toMianIntent.setClass(TTApp.appContext,
					MainActivity.class);
			toMianIntent.setClassName(TTApp.appContext,
					"com.quararex.tt.ui.MainActivity");
			toMianIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TTApp.appContext.startActivity(toMianIntent);
	}


	/**
	 * More and mute start disabled. The mute "on" look in updateSingleCall needs the button
	 * enabled, so mute always draws in its off style here.
	 */
	private void initView() {
		AppLogger.debug(TAG, "initData");
		context = this;
		avatarHelper = new FriendPicLoader(context, R.drawable.tt_image, 1.0F);
		setContentView(R.layout.layout_calling_assist);

		moreButton = (Button) findViewById(R.id.btn_single_more);
		moreButton.setEnabled(false);
		muteButton = (Button) findViewById(R.id.btn_single_mute);
		muteButton.setEnabled(false);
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

		otherImage = (ImageView) findViewById(R.id.imageview_other);
		callChronometer = (Chronometer) findViewById(R.id.single_chronometer);

		freeText = (TextView) findViewById(R.id.textview_free);
		freeText.setText(R.string.single_call_free);
		// backgroundView, like background and backgroundTask, is a CallBaseActivity field and is
		// set here for that class to use.
		backgroundView = (ImageView) findViewById(R.id.imageview_single_bg);
	}

    /**
     * onCallDateEvent does no UI work itself; it passes each event code to this handler in
     * msg.what.
     */
    final Handler handler = new AssistCallHandler(this);

	/**
	 * Opens ScreenCoverActivity in a new task only when the call controller asks for a black
	 * screen; otherwise it does nothing.
	 */
	final void showBlackScreenIfNeeded() {
		AppLogger.debug(TAG, "onEventShowBlackScreen");
		boolean bShowBlack = CallCenter.getCallController().isShowBlackScreen();
		if (bShowBlack) {
			Intent screenIntent = new Intent(AssistCallActivity.this,
					ScreenCoverActivity.class);
			screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(screenIntent);
		}
	}

	/**
	 * Rebuilds the screen from shared state: background, avatar, and the mute and hands-free
	 * styles read from RingPlayer's static flags. A button shows its "on" style only when its flag
	 * is set and the button is enabled.
	 */
	public void updateSingleCall() {
		AppLogger.debug(TAG, "updateSingleCall()");

		loadSingleBackground();

		avatarHelper.display(otherImage, 10000L);
		if (RingPlayer.micMuted && muteButton.isEnabled()) {
			muteButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
			muteButton
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.single_call_mute_on_selector, 0, 0, 0);
			muteButton.setTextColor(getResources().getColorStateList(
					R.color.text_call_single_tool_on));
		} else {
			muteButton.setBackgroundResource(R.drawable.single_call_tool_selector);
			muteButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.single_call_mute_selector, 0, 0, 0);
			muteButton.setTextColor(getResources().getColorStateList(
					R.color.text_call_single_tool_off));
		}
		// setBackgroundResource can replace a view's padding with the drawable's own, so the left
		// padding is set again after the style change.
		muteButton.setPadding(
				getResources().getDimensionPixelSize(
						R.dimen.single_call_tool_top), 0, 0, 0);

		if (RingPlayer.handFreeOn && handsFreeButton.isEnabled()) {
			handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
			handsFreeButton
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.single_call_handfree_on_selector, 0, 0,
							0);
			handsFreeButton.setTextColor(getResources().getColorStateList(
					R.color.text_call_single_tool_on));
		} else {
			handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_selector);
			handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.single_call_handfree_selector, 0, 0, 0);
			handsFreeButton.setTextColor(getResources().getColorStateList(
					R.color.text_call_single_tool_off));
		}
		handsFreeButton.setPadding(
				getResources().getDimensionPixelSize(
						R.dimen.single_call_tool_top), 0, 0, 0);
	}
	@Override
	public void showCallingButtons() {
		AppLogger.debug(TAG, "showCallingBtn");
		answerDeclineLayout.setVisibility(View.GONE);
		hangupLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public void showFinishCall() {// 通话结束
		AppLogger.debug(TAG, "showFinishCall");
		hangupText.setText(getResources().getString(R.string.call_btn_hangup_over));
		hangupButton.setEnabled(false);
	}

	@Override
	public void startCallTimer() {
		AppLogger.debug(TAG, "startShowCallTime");
		callChronometer.setVisibility(View.VISIBLE);
		callChronometer.stop();
		callChronometer.start();
		callChronometer.setBase(CallCenter.getCallDialer().getLastTime());
	}
	@Override
	public void stopCallTimer() {
		AppLogger.debug(TAG, "stopShowCallTime");
		if(callChronometer!=null)
		callChronometer.stop();
	}
	@Override
	public void showBlackScreen() {
		AppLogger.debug(TAG, "showBlackScreen");
		boolean bShowBlack = CallCenter.getCallController().isShowBlackScreen();
		if (bShowBlack) {
			Intent screenIntent = new Intent(
					this,
					ScreenCoverActivity.class);
			screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(screenIntent);
		}

	}

	/**
	 * toggleHandFree returns the new state, and the button style follows that value. With no sound
	 * player, nothing changes.
	 */
	protected void switchHandsFree() {
		AppLogger.debug(TAG, "switchHandsFree ");
		RingPlayer player = CallCenter.getCallController().getSoundPlayer();

		if (player != null) {
			boolean bHandsFree = player.toggleHandFree();
			if (bHandsFree) {
				handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_on_selector);
				handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.single_call_handfree_on_selector, 0, 0, 0);
				handsFreeButton.setTextColor(getResources().getColorStateList(
						R.color.text_call_single_tool_on));
			} else {
				handsFreeButton.setBackgroundResource(R.drawable.single_call_tool_selector);
				handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.single_call_handfree_selector, 0, 0, 0);
				handsFreeButton.setTextColor(getResources().getColorStateList(
						R.color.text_call_single_tool_off));
			}
			handsFreeButton.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.single_call_tool_top), 0, 0, 0);
		}
	}

	@Override
	public void onCallDateEvent(int nEvent) {
		AppLogger.debug(TAG, "onCallDateEvent nEvent = " + nEvent);

		Message msg = new Message();
		msg.what = nEvent;
		handler.sendMessage(msg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_single_handfree:
			switchHandsFree();
			break;
		case R.id.btn_hangup_single:
			showFinishCall();
	        CallCenter.getCallDialer().stopAssist();
			this.finish();
			break;
        case R.id.btn_single_back:
        {
            Runnable shrinkup = new ShrinkupListener(this);

	        Thread shrinkupthread = new Thread(shrinkup, "com.quararex.tt.call.AssistCallActivity#onClick.btn_single_back");

	        shrinkupthread.start();
            break;
        }

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug(TAG, "onCreate this = " + this);

		super.onCreate(savedInstanceState);
		if( !AssistProvider.isCalling ){
			returnToMain();
		}
		initView();
		
		if(android.os.Build.VERSION.SDK_INT > 7) {
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			focusListener = new AssistCallFocusListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug(TAG, "onDestroy this = " + this);

		super.onDestroy();

		if (avatarHelper != null) {
			avatarHelper.release();
		}

		// background and backgroundTask belong to CallBaseActivity. Each is released only if present.
		if (background != null && !background.isRecycled()) {
			background.recycle();
		}
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
		if(android.os.Build.VERSION.SDK_INT > 7 && audioManager != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
	}

	@Override
	protected void onPause() {
		AppLogger.debug(TAG, "onPause");

		super.onPause();
		if (avatarHelper != null) {
			avatarHelper.pause();
		}
        CallCenter.getCallController().removeEventHandler(this);
        SystemUtils.setToBackground(this);
	}

	@Override
	protected void onResume() {
		SystemUtils.setToForeground(this);
		AppLogger.debug(TAG, "onResume");
		super.onResume();
		if(android.os.Build.VERSION.SDK_INT > 7) {
		 // Focus is requested as a transient gain on the music stream. The result is only logged;
		 // the call screen continues either way.
		 if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			AppLogger.debug(TAG, "Call gain audio focus ");
		 }
		}

		if (avatarHelper != null) {
			avatarHelper.resume();
		}
		updateSingleCall();

        CallSession callctrl = CallCenter.getCallController();
		boolean bShowBlack = callctrl.isShowBlackScreen();
		AppLogger.debug(TAG, "onResume bShowBlack = " + bShowBlack);

		if (bShowBlack) {
			Intent screenIntent = new Intent(
					AssistCallActivity.this,
					ScreenCoverActivity.class);
			screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(screenIntent);
		}

		showCallingButtons();
		startCallTimer();
		callctrl.addEventHandler(this);

		
		
	}

}
