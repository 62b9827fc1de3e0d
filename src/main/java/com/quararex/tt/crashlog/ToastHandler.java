/*
 * Shows the exception_notify string as a toast, using the crash handler's context, on the crash
 * thread's looper. It does nothing if that context or its resources are missing.
 */
package com.quararex.tt.crashlog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

class ToastHandler extends Handler {
	final CrashHandler crashHandler;
	ToastHandler(CrashHandler crashHandler){
		this.crashHandler = crashHandler;
	}

    public void handleMessage(Message msg) {
    	if((crashHandler.context == null) || (crashHandler.context.getResources() == null))
    		return;
        try {
        	String appName = "";
				appName = crashHandler.context.getResources().getString(
						R.string.exception_notify);
	        // The literal 1 is Toast.LENGTH_LONG.
	        Toast toast = Toast.makeText(crashHandler.context, appName, 1);
	        if (toast != null)
	            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
