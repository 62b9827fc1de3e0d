package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.tt.R;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.listener.NotifyListener;

/**
 * Base of the app's screens: it hears the app-wide events of EventDispatcher while it lives, and
 * the title bar's back button closes it.
 */
public class BaseTTActivity extends Activity implements View.OnClickListener, NotifyListener {

	public boolean isActivityRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventDispatcher.getInstance().addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityRun = true;
	}

	@Override
	protected void onPause() {
		isActivityRun = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventDispatcher.getInstance().removeListener(this);
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_back) {
			finish();
		}
	}

	public void notify(int type, int cmd, Object objData) {
	}

	public void hideInputMethod() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
