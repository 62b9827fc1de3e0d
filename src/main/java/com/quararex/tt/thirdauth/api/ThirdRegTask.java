/*
 * Registers a new account from a third-party id and token on a worker thread. It sends the type's
 * register parameters with the default device fields and posts an ImLoginResult wrapping the
 * parsed ThirdAuthLogin. ThirdLoginCompleteActivity listens for that event to continue sign-in.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.thirdauth.result.ImLoginResult;

import de.greenrobot.event.EventBus;

final class ThirdRegTask extends Thread {
    final ThirdAuthType authType;
    final String thirdId;
    final String thirdToken;

    ThirdRegTask(final ThirdAuthType authType, final String thirdId, final String thirdToken) {
        super();
        this.authType = authType;
        this.thirdId = thirdId;
        this.thirdToken = thirdToken;
    }

    @Override
    public void run() {
        // This is null when the factory returns no builder. The posted event then carries null,
        // and ThirdLoginCompleteActivity only hides its progress dialog.
        ThirdAuthLogin result = null;
        final ThirdAuthWebParam webParam = ThirdAuthFactory.createWebParam(authType);
        if (webParam != null) {
            final String jsonString = webParam.getRegParam(thirdId, thirdToken);
            final String sndaRegUrl = "https://service.example:8088/reg/accountreg";
            String jsonResult = ThirdAuthHttpModule.sendHttpsPost(sndaRegUrl,
                    ThirdAuthHttpModule.addDefaultParams(jsonString));
            result = new ThirdAuthLogin(authType, jsonResult);
        }
        EventBus.getDefault().post(new ImLoginResult(result));
        super.run();
    }

}
