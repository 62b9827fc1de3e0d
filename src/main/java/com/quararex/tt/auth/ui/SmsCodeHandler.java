/*
 * Runs the SMS code steps on the activity's thread from the message codes the activity posts. 101
 * sends the stored code for verification through the manager that matches the activity type, and
 * 103 continues the flow for that type. 104, 201 and 301 end a submission with an error toast, 102
 * shows the loading dialog, and 300 closes the activity with result 205.
 */
package com.quararex.tt.auth.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.tt.account.PhoneCheckManager;
import com.renvanex.tt.account.RegisterManager;
import com.quararex.tt.R;
import com.quararex.tt.safepay.PayUtil;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.util.AppLogger;

class SmsCodeHandler extends Handler
{
    final SmsCodeActivity activity;

    SmsCodeHandler(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void handleMessage(Message message)
    {
        AppLogger.debug(SmsCodeActivity.logTag, (new StringBuilder()).append("handleMessage() what=").append(message.what).toString());
        switch (message.what)
        {
            default:
                break;

            case 101:
                // Verification reads activity.code when the message is delivered, so the value set
                // last before the 500 ms delay ends is the one sent.
                if (activity.type == 1)
                    RegisterManager.getInstance().verifySmsCode(activity, activity.code);
                else
                if (activity.isBindType())
                    PhoneCheckManager.getInstance().verifySmsCode(activity, activity.code);
                break;

            case 103:
                if (activity.type == 1)
                {
                    // Types 1, 3 and 4 hide loading before opening the next screen; types 2 and 5
                    // keep it showing while their further request runs.
                    activity.setLoading(false);
                    CompleteActivity.start(activity, activity.number, activity.token);
                } else
                if (activity.type == 2)
                    ThirdAuthHttpModule.phoneBind(activity.openId, PayUtil.getDeviceUuid());
                else
                if (activity.type == 4)
                {
                    activity.setLoading(false);
                    PasswordSetActivity.start(activity, 2);
                } else
                if (activity.type == 3)
                {
                    activity.setLoading(false);
                    PasswordSetActivity.start(activity, 1);
                } else
                if (activity.type == 5)
                    PhoneCheckManager.getInstance().checkSession();
                break;

            case 201:
            case 301:
            case 104:
                // Clearing submitting lets the user submit again. Messages posted by
                // sendEmptyMessage carry a null obj and an arg1 of 0, so 201 and 301 posted by
                // onEvent show the generic auth_code_error toast.
                activity.submitting = false;
                activity.setLoading(false);
                String s = (String)message.obj;
                int i = message.arg1;
                if (!TextUtils.isEmpty(s))
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                else
                if (i != 0)
                    Toast.makeText(activity, activity.getString(R.string.auth_code_error_code, new Object[] {
                            Integer.valueOf(i)
                    }), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, R.string.auth_code_error, Toast.LENGTH_SHORT).show();
                break;

            case 300:
                activity.launchMainActivity();
                break;

            case 102:
                activity.setLoading(true);
                break;
        }
    }
}
