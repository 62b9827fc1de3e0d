/*
 * Binds a third-party account to the signed-in user on a worker thread. The factory picks the web
 * parameter builder for the auth type, and the bind request carries the current account id and
 * token plus the third id and token. The reply is parsed into ThirdAuthLoginInfo, and a successful
 * reply records the third id and nickname in ThirdAuthDataProvider. A LoginResult wrapping the
 * parsed reply is then posted.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.thirdauth.result.LoginResult;

import de.greenrobot.event.EventBus;

final class ThirdBindTask extends Thread {
    final ThirdAuthType authType;
    final String thirdId;
    final String thirdToken;

    ThirdBindTask(final ThirdAuthType authType, final String thirdId, final String thirdToken) {
        super();
        this.authType = authType;
        this.thirdId = thirdId;
        this.thirdToken = thirdToken;
    }

    @Override
    public void run() {
        // This stays null when the factory has no builder for the type. LoginResult then wraps
        // null, so listeners must handle a null result.
        ThirdAuthLoginInfo result = null;
        final ThirdAuthWebParam webParam = ThirdAuthFactory.createWebParam(authType);
        if (webParam != null) {
            final String jsonString = webParam.getBindParam(MessageInterface.getSelfImid(),
                    MessageInterface.getThirdToken(1), thirdId,
                    thirdToken);
            final String sndaBindUrl = "https://service.example:8088/bind/bindaccount";
            String jsonResult = ThirdAuthHttpModule.sendHttpsPost(sndaBindUrl,
                    ThirdAuthHttpModule.addDefaultParams(jsonString));
            result = new ThirdAuthLoginInfo(authType, jsonResult);
        }
        // The third id is stored before the event is posted, so listeners reading
        // ThirdAuthDataProvider already see it. The name is the reply's reginfo nickname, or null.
        if (result != null && result.isSuccess()) {
            String type = result.info != null && result.info.profile != null ? result.info.profile.nickname
                    : null;
            ThirdAuthDataProvider.updateThirdId(authType, thirdId, type);
        }
        EventBus.getDefault().post(new LoginResult(result));
        super.run();
    }
}
