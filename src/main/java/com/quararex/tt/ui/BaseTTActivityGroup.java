package com.quararex.tt.ui;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.listener.NotifyListener;

/**
 * Base of the app's screens that host other activities: it hears the app-wide events of EventDispatcher while it lives, and
 * the title bar's back button closes it.
 */
public class BaseTTActivityGroup extends ActivityGroup implements View.OnClickListener, NotifyListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventDispatcher.getInstance().addListener(this);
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
}
