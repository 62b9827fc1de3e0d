/*
 * Receives the bind result on the handler's thread and removes the binding dialog. It then either
 * opens the success screen and closes the bind activity, or shows the failure dialog.
 */
package com.quararex.tt.weibo.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.weibo.api.WeiboFacade;

class BindSinaHandler extends Handler {

	final BindSinaActivity activity;
	
	BindSinaHandler(BindSinaActivity bindsinaactivity) {
		super();
		activity = bindsinaactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// Sina bind result
		case 32837:{
			activity.dismissBindingDialog();
			// A missing bSuccess key reads as false, so that case takes the failure path.
			boolean success = msg.getData().getBoolean("bSuccess");
			if(success){
				WeiboFacade.openBindSuccess(activity);
				activity.finish();
			}
			else{
				activity.showBindFailedDialog();
			}
			break;
		}
		default:
			break;
		}
	}
	
}
