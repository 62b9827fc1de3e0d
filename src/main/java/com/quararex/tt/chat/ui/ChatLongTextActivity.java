/*
 * Full-screen editor for a long chat message. The caller passes the current text under content,
 * and the edited text comes back as the activity result under the same key. Both the return button
 * and the back key end in finishWithContent. The orientation helper is registered only while the
 * activity is resumed.
 */
package com.quararex.tt.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class ChatLongTextActivity extends Activity implements
		android.view.View.OnClickListener {
	private Intent launchIntent;
	private ChatLongTextOrientationListener orientationHelper;
	private Display display;
	private MsgInputEditText inputText;
	private String content;
	private ImageView returnButton;

	private void bindViews() {
		inputText = (MsgInputEditText) findViewById(R.id.edittext_left);
		inputText.requestFocus();
		// Existing text is loaded with the cursor placed after its last character. An empty or
		// missing extra leaves the field blank.
		if (!TextUtils.isEmpty(content)) {
			inputText.setText(content);
			inputText.setSelection(inputText.length());
		}
		returnButton = (ImageView) findViewById(R.id.image_return);
		returnButton.setOnClickListener(this);
	}

	/**
	 * Starts with request code 100. The caller receives result code 200 together with the content
	 * extra.
	 */
	public static void startForResult(Activity activity, String content) {
		Intent intent = new Intent(activity, ChatLongTextActivity.class);
		intent.putExtra("content", content);
		activity.startActivityForResult(intent,100);
	}

	final void finishWithContent() {
		String content = inputText.getText().toString();
		if (TextUtils.isEmpty(content))
			// 内容为空时隐藏键盘
			hideKeyboard();
		Intent intent = new Intent();
		intent.putExtra("content", content);
		// The result code is 100 + 0x64, that is 200. The text is returned even when it is empty.
		setResult(100 + 0x64, intent);
		finish();
	}

	// 隐藏键盘
	private void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_return:
			// After finishing, control falls into default and returns. No other view id is
			// handled.
			finishWithContent();
		default:
			return;
		}
	}

	// 如果配置修改了,不做特殊处理
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		AppLogger.debug("ChatLongTextActivity", "onConfigurationChanged()");
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		AppLogger.debug("ChatLongTextActivity", "onCreate()");
		super.onCreate(bundle);
		setContentView(R.layout.layout_chat_longtext);
		launchIntent = getIntent();
		content = launchIntent.getStringExtra("content");
		// The display's current orientation seeds the helper so it starts from the real rotation.
		display = ((WindowManager) getSystemService("window"))
				.getDefaultDisplay();
		orientationHelper = new ChatLongTextOrientationListener(this, this,
				new Handler());
		orientationHelper.setCurrentOrientation(display.getOrientation());
		bindViews();
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug("ChatLongTextActivity", "onDestroy()");
		super.onDestroy();
	}

	// 拦截返回操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the return button, so it hands back the text the same way a
			// tap does instead of closing without a result.
			returnButton.performClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		AppLogger.debug("ChatLongTextActivity", "onPause()");
		super.onPause();
		SystemUtils.setToBackground(this);
		// The helper is unregistered here and registered again in onResume, in both cases only
		// when isAvailable is true, so it listens only while the activity is visible.
		if (orientationHelper.isAvailable())
			orientationHelper.unregister();
	}

	@Override
	protected void onResume() {
		AppLogger.debug("ChatLongTextActivity", "onResume()");
		super.onResume();
		SystemUtils.setToForeground(this);
		if (orientationHelper.isAvailable())
			orientationHelper.register();
	}
}
