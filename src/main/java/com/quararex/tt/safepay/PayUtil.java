/*
 * Derives a device identifier by hashing the IMEI, the Wi-Fi MAC address and the Android ID
 * together with SystemUtils.md5Hex, using the application context.
 */
package com.quararex.tt.safepay;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class PayUtil {
    static String TAG = "PayUtil";
    public static String getDeviceUuid(){
        // Make up a DeviceId.
        TelephonyManager tm = (TelephonyManager) TTApp.appContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        String strAndroidId = null;
        // If reading the Android ID fails, it stays null and the concatenation adds the text
        // "null" to the hash input, so a result is still produced.
        try {
            strAndroidId = Settings.Secure.getString(TTApp.appContext
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            AppLogger.error(TAG,"getDeviceUUID " + e);
        }
        
        String strMac = SystemUtils.getWifiMacAddress();
        String strIMEI = tm.getDeviceId();
        AppLogger.error(TAG," getDeviceId:" + tm.getDeviceId() + " strAndroidId:" + strAndroidId + " strMac:" + strMac);
        String strDeviceUuid = SystemUtils.md5Hex(strIMEI + strMac + strAndroidId);

        return strDeviceUuid;
    }

}
