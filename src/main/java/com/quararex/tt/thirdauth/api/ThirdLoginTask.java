/*
 * Logs in with a third-party id and token on a worker thread. The type's web parameter builder
 * forms the login request, and the reply becomes a ThirdAuthAltLogin. Its status sets the account
 * sync flag, and a BindResult wrapping the reply is posted on the event bus.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.thirdauth.result.BindResult;

import de.greenrobot.event.EventBus;

final class ThirdLoginTask extends Thread {
    final ThirdAuthType authType;
    final String thirdId;
    final String thirdToken;

    ThirdLoginTask(final ThirdAuthType authType, final String thirdId, final String thirdToken) {
        super();
        this.authType = authType;
        this.thirdId = thirdId;
        this.thirdToken = thirdToken;
    }

    @Override
    public void run() {
        // This is null when the factory has no builder for the type. In that case the sync flag is
        // left alone and BindResult carries null.
        ThirdAuthAltLogin result = null;
        final ThirdAuthWebParam webParam = ThirdAuthFactory.createWebParam(authType);
        if (webParam != null) {
            final String jsonString = webParam.getLoginParam(thirdId, thirdToken);
            final String sndaLoginUrl = "https://service.example:8088/login/accountlogin";
            String jsonResult = ThirdAuthHttpModule.sendHttpsPost(sndaLoginUrl,
                    ThirdAuthHttpModule.addDefaultParams(jsonString));
            result = new ThirdAuthAltLogin(authType, jsonResult);

            // 状态为4时关闭同步标记, 其余情况打开
            if (result != null && result.status != null) {
                // Reached only with a parsed status; when the reply has none, the sync flag keeps
                // its previous value.
                if (result.status.result == 4) {
                    AccountModule.getInstance().setSyncFlag(false);
                } else {
                    AccountModule.getInstance().setSyncFlag(true);
                }
            }
        }
        EventBus.getDefault().post(new BindResult(result));
        super.run();
    }
}
