/*
 * Closes the bind activity when the bind-failed dialog is cancelled, for example with the back
 * key, matching its OK button.
 */
package com.quararex.tt.weibo.ui;

import android.content.DialogInterface;

class BindSinaCancelListener implements DialogInterface.OnCancelListener{

	final BindSinaActivity activity;
	
	BindSinaCancelListener(BindSinaActivity bindsinaactivity){
		super();
		activity = bindsinaactivity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
