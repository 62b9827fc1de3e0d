/*
 * Handles the third-party unbind menu: row 0 posts message 201, carrying the auth type, to the
 * caller's handler, and row 1 opens a second confirmation for the same type before closing this
 * menu.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.thirdauth.api.ThirdAuthType;

final class ThirdAuthUnbindListener
    implements android.content.DialogInterface.OnClickListener
{

    ThirdAuthUnbindListener(Handler handler, ThirdAuthType authType, Context context)
    {
        this.handler = handler;
        this.authType = authType;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        switch(i)
        {
        case 0:
            // With no handler, row 0 only closes the menu.
            if(handler != null)
            {
                Message message = handler.obtainMessage(201, authType);
                handler.sendMessage(message);
            }
            dialog.dismiss();
            break;
        case 1:
            FriendActionHelper.showUnbindAgainDialog(context, authType, handler);
            dialog.dismiss();
            break;
        // Any other row runs no code here.
        default:
            break;
        }
    }

    final Handler handler;
    final ThirdAuthType authType;
    final Context context;
}
