package com.quararex.tt.ui;

import android.os.Handler;

class MyCardHandler extends Handler {

	final MyCardEditActivity activity;

	MyCardHandler(MyCardEditActivity activity) {
		this.activity = activity;
	}
}
