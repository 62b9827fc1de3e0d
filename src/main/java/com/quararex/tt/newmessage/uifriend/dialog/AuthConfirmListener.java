/*
 * Dialog button listener that asks for a third-party account to be unbound. It posts message 200,
 * carrying the chosen type, to the given handler, and always dismisses the dialog.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.thirdauth.api.ThirdAuthType;

final class AuthConfirmListener implements DialogInterface.OnClickListener {
    
    private final Handler handler;
    private final ThirdAuthType thirdAuthType;
    
    AuthConfirmListener(Handler handler, ThirdAuthType thirdAuthType) {
        super();
        this.handler = handler;
        this.thirdAuthType = thirdAuthType;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null handler the click only closes the dialog.
        if (handler != null) {
            // 200: 解除第三方账号绑定
            Message m = handler.obtainMessage(200, thirdAuthType);
            handler.sendMessage(m);
        }
        dialog.dismiss();
    }
    
}
