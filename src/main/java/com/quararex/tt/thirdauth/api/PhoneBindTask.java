/*
 * Runs a phone-number bind request on its own thread. It builds the bind parameters from the
 * current account id, a third-party token and the given sid and device id, then adds the default
 * device fields and posts them. The reply is parsed into MobileBindInfo, and a valid one stores
 * the mobile number and resets the bind phone type. A MobileBindResult is posted whether or not
 * the reply was valid.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.thirdauth.result.MobileBindResult;

import de.greenrobot.event.EventBus;

final class PhoneBindTask extends Thread {
    final String phoneSid;
    final String deviceId;

    PhoneBindTask(final String sid, final String did) {
        super();
        this.phoneSid = sid;
        this.deviceId = did;
    }

    @Override
    public void run() {
        String jsonString = PhoneAuthWebParam.getBindParam(MessageInterface.getSelfImid(),
                MessageInterface.getThirdToken(1), phoneSid, deviceId);
        final String sndaBindUrl = "https://service.example:8088/bind/bindmobile";
        String jsonResult = ThirdAuthHttpModule.sendHttpsPost(sndaBindUrl,
                ThirdAuthHttpModule.addDefaultParams(jsonString));
        MobileBindInfo mobileBindInfo = new MobileBindInfo(jsonResult);
        if (mobileBindInfo != null && mobileBindInfo.isValid()) {
            AccountNetSender.sendBindAccountNtf(1);
            SndaTTService.msgCenter.setUserNumber(mobileBindInfo.mobile);
            FriendSettings.getInstance().setBindPhoneType(0);
        }

        // The first argument is the constant true, so listeners must read success from
        // mobileBindInfo itself.
        EventBus.getDefault().post(new MobileBindResult(true, mobileBindInfo)); 
        super.run();
    }
}
