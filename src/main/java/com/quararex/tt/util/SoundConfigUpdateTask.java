/*
 * Posts device and app details, together with a config type and id, to a fixed voice-config update
 * endpoint through HttpHelper.postUserInfo. Only when that call reports success is action saved
 * through setSoundModeReportMd5, so the saved value changes only after a report that the server
 * accepted. All inputs are fixed at construction, so each run sends the same report.
 */
package com.quararex.tt.util;

import com.quararex.tt.TTApp;
import com.quararex.tt.download2.HttpHelper;

final class SoundConfigUpdateTask implements Runnable {
    final String appName;
    final String model;
    final String deviceType;
    final String imei;
    final String mac;
    final String osVersion;
    final String appVersion;
    final int channel;
    final int cfgType;
    final int cfgId;
    final String action;

    SoundConfigUpdateTask(String appName, String model, String deviceType,
            String imei, String mac, String osVersion, String appVersion,
            int channel, int cfgType, int cfgId, String action) {
        this.appName = appName;
        this.model = model;
        this.deviceType = deviceType;
        this.imei = imei;
        this.mac = mac;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.channel = channel;
        this.cfgType = cfgType;
        this.cfgId = cfgId;
        this.action = action;
    }

    @Override
    public void run() {
        String server = "http://voicecfg.example/ttvoicecfg/update/";
        // Fixed text passed as the last argument of postUserInfo.
        String secureText = "XXXXXXXX";
        
        if (HttpHelper.postUserInfo(server, this.appName, this.model,
                this.deviceType, this.imei, this.mac, this.osVersion,
                this.appVersion, this.channel, this.cfgType, this.cfgId,
                secureText)) {
            // Skipped when the post fails, so the stored value keeps whatever it held before.
            AppPreferences.getInstance().setSoundModeReportMd5(TTApp.appContext,
                    this.action);
        }
    }
}
