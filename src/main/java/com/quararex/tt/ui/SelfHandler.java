package com.quararex.tt.ui;

import android.os.Handler;

class SelfHandler extends Handler {

	final BaseSelfActivity activity;

	SelfHandler(BaseSelfActivity activity) {
		this.activity = activity;
	}
}
