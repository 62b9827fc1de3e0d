/*
 * AsyncTask that asks the voice-config server for this device's sound mode on a background thread.
 * The result is applied on the main thread unless the user has set a mode. Values from 1 to 3 are
 * saved to AppSettings and then passed to NetWork.AudioSetDevice.
 */
package com.quararex.tt.util;

import android.os.AsyncTask;

import com.quararex.tt.TTApp;
import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;

final class SoundModeUpdateTask extends AsyncTask<Object, Void, Integer> {
    final String appName;
    final String model;
    final String deviceType;
    final String imei;
    final String mac;
    final int channel;

    SoundModeUpdateTask(String appName, String model, String deviceType,
            String imei, String mac, int channel) {
        super();
        this.appName = appName;
        this.model = model;
        this.deviceType = deviceType;
        this.imei = imei;
        this.mac = mac;
        this.channel = channel;
    }

    @Override
    protected Integer doInBackground(Object... args) {
        // Renames the worker thread so it can be identified in logs. The name stays on that pooled
        // thread after this task finishes.
        Thread.currentThread().setName(
                String.valueOf(SystemUtils.class.getCanonicalName()) + "#"
                        + "updateSoundModeFromServer" + "#" + "AsyncTask");
        String server = "http://voicecfg.example/ttvoicecfg/";

        Integer ret = HttpHelper.fetchVoiceMode(server, this.appName,
                this.model, this.deviceType, this.imei, this.mac, this.channel);
        return ret;
    }

    @Override
    protected void onPostExecute(Integer soundMode) {
        AppLogger.debug("IMDroidUtil",
                String.valueOf("updateSoundModeFromServer" + " "
                        + "soundMode" + " " + soundMode));

        // A mode chosen by the user takes priority over any value from the server.
        if (! AppPreferences.getInstance().isModeIsUserCfg(TTApp.appContext))
        {
            int mode = soundMode.intValue();
            // Values outside 1 to 3, such as 0 or 4, are ignored and the current mode is kept.
            if (mode >= 1 && mode <= 3)
            {
                AppSettings.getInstance().setVoiceMode(mode);
                NetWork.AudioSetDevice(mode, 0, 0);
            }
        }
    }
}
