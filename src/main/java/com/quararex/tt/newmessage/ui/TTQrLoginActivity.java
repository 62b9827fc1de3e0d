/*
 * Confirmation screen for logging in by QR code. start() passes a QrLoginInfo in the intent, OK
 * sends it through MessageInterface, and cancel or back closes the screen. While alive, the
 * activity is registered with UIEventCenter. Events of type 8 choose one of three runnables, which
 * are posted to a Handler so they run on the main thread.
 */
package com.quararex.tt.newmessage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.qrcode.model.QrLoginInfo;
import com.quararex.tt.ui.BaseTTActivity;

public class TTQrLoginActivity extends BaseTTActivity implements EventObserver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qrcode_login);
		readIntentExtras();
		bindClickListeners();
		// Registered after the views exist and removed again in onDestroy, so the center stops
		// delivering events to a destroyed activity.
		UIEventCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
	}

	private QrLoginInfo qrLoginInfo;
	/**
	 * Created while the activity is constructed on the main thread, so posted tasks run there
	 * whatever thread delivers onEvent.
	 */
	private Handler handler = new Handler();

	private void readIntentExtras() {
		final Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is missing, and OK then passes null on.
			qrLoginInfo = (QrLoginInfo) intent
					.getSerializableExtra("qrlogininfo");
		}
	}
	
	public static void start(Context context, QrLoginInfo qrLoginInfo) {
		final Intent intent = new Intent(context, TTQrLoginActivity.class);
		// Uses the same key that readIntentExtras reads back with getSerializableExtra.
		intent.putExtra("qrlogininfo", qrLoginInfo);
		context.startActivity(intent);
	}

	/** 绑定点击事件 */
	private void bindClickListeners() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			MessageInterface.sendQrLogin(qrLoginInfo);
			break;
		case R.id.btn_cancel:
		case R.id.btn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(int eventType, int eventId, Object param) {
		switch (eventType) {
		case 8:
			switch (eventId) {
			/** 扫描成功 */
			case 1:
				handler.post(scanSuccessTask);
				break;
			/** 二维码过期 */
			case 2:
				handler.post(loginExpiredTask);
				break;
			/** 登录取消 */
			case 3:
				handler.post(loginCancelTask);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/** 扫描成功 */
	Runnable scanSuccessTask = new QrLoginSuccessRunnable(this);
	/** 登录取消 */
	Runnable loginCancelTask = new QrLoginTimeoutRunnable(this);	
	/** 二维码过期 */
	Runnable loginExpiredTask = new QrLoginFailRunnable(this);
}
