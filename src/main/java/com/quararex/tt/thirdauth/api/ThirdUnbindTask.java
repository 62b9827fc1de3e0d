/*
 * Unbinds the third-party account of one auth type on a worker thread. It sends the current
 * account id and token through the type's builder and parses the reply as ThirdAuthMobileInfo. The
 * stored third id is removed only on success, and then a ThirdAuthState with the type and the
 * parsed reply is posted.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.thirdauth.result.ThirdAuthState;

import de.greenrobot.event.EventBus;

final class ThirdUnbindTask extends Thread {
    final ThirdAuthType authType;
    ThirdUnbindTask(ThirdAuthType authType) {
        super();
        this.authType = authType;
    }

    @Override
    public void run() {
        ThirdAuthMobileInfo result = null;
        final ThirdAuthWebParam webParam = ThirdAuthFactory.createWebParam(authType);
        if (webParam != null) {
            // This overload receives only the account id and token, with no third id or third
            // token.
            final String jsonString = webParam.getBindParam(MessageInterface.getSelfImid(),
                    MessageInterface.getThirdToken(1));
            final String url = "https://service.example:8088/bind/unbindaccount";
            String jsonResult = ThirdAuthHttpModule.sendHttpsPost(url,
                    ThirdAuthHttpModule.addDefaultParams(jsonString));
            result = new ThirdAuthMobileInfo(jsonResult);
        }
        if (result != null && result.isSuccess()) {
            ThirdAuthDataProvider.removeThirdId(authType);
        }
        EventBus.getDefault().post(new ThirdAuthState(authType, result));
        super.run();
    }

}
