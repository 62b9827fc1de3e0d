/*
 * Handles the OK button of the bind-failed dialog by finishing the bind activity, whatever button
 * index is passed.
 */
package com.quararex.tt.weibo.ui;

import android.content.DialogInterface;

class BindSinaFinishClickListener implements DialogInterface.OnClickListener {
	
	final BindSinaActivity activity;
	
	BindSinaFinishClickListener(BindSinaActivity bindsinaactivity){
		super();
		activity = bindsinaactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
