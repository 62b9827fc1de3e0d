/*
 * Receives the answer to the account-exists check for a phone number being registered. Both
 * callbacks first hide the loading dialog. A failure becomes a toast, and an existing account
 * shows the already-registered dialog. A new number opens SmsCodeActivity in registration mode
 * (type 1) with request code 100, passing the number and password from the register screen.
 */
package com.quararex.tt.auth.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.woa.OnCheckAccountExistListener;
import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class RegisterAccountCheckListener
        implements OnCheckAccountExistListener
{
    final RegisterActivity activity;

    RegisterAccountCheckListener(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public void onFailure(int i, String s)
    {
        AppLogger.debug(RegisterActivity.TAG, (new StringBuilder()).append("MyOnCheckAccountExistListener.onFailure() code=").append(i).append(", msg=").append(s).toString());
        activity.setLoading(false);
        // Message choice goes in order: the server text wins, then a message carrying the code,
        // then a generic one. For example, code 7 with empty text shows auth_register_fail_code
        // filled with 7.
        if (!TextUtils.isEmpty(s))
            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
        else
        if (i != 0)
            Toast.makeText(activity, activity.getString(R.string.auth_register_fail_code, new Object[] {
              Integer.valueOf(i)
            }), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, R.string.auth_register_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(boolean flag, String s)
    {
        AppLogger.debug(RegisterActivity.TAG, (new StringBuilder()).append("MyOnCheckAccountExistListener.onSuccess() existing=").append(flag).append(", recommendNames=").append(s).toString());
        activity.setLoading(false);
        if (flag)
            AuthUtils.showAlreadyRegisteredDialog(activity, activity.phoneNumber);
        else
        {
            Intent intent = new Intent(activity, SmsCodeActivity.class);
            intent.putExtra("number", activity.phoneNumber);
            intent.putExtra("password", activity.password);
            intent.putExtra("type", 1);
            activity.startActivityForResult(intent, 100);
        }
    }
}
