/*
 * Collects registration failure reports in one shared static StringBuilder and uploads them. Each
 * appendError adds a line such as "errorcode:3" followed by CRLF and at once starts a
 * RegisterFailureUploader thread. That thread appends the device fields through collectDeviceInfo,
 * posts the whole text and empties the builder.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

public class RegisterFailureReporter {
    static StringBuilder report = new StringBuilder(); 
    
    public static void appendError(int errCode) {
        report.append("errorcode:" + errCode + "\r\n");
        
        reportRegisterFailure();
    }
    
    /**
     * Returns false on every call. The upload runs on the new thread, and its outcome is not
     * passed back.
     */
    public static boolean reportRegisterFailure() {
        Thread postThread = new RegisterFailureUploader(RegisterFailureReporter.class.getCanonicalName() + "#postRegisterFailtureInfo");
        postThread.start();
        
        return false;
    }
    
    /**
     * Each null value falls back to an empty string, so every key line appears even without data.
     * The eight lines follow, in a fixed order, whatever error lines are already in the buffer.
     */
    static void collectDeviceInfo() {
        String IMSI = SystemUtils.getImei();
        if(IMSI == null) {
            IMSI = "";
        }
        String appVer = DataUtil.getAppVersionName();
        if(appVer == null) {
            appVer = "";
        }
        String MAC = SystemUtils.getWifiMacAddress();
        if(MAC == null) {
            MAC = "";
        }
        String netDesc = NetWorkUtil.getNetStateDump(TTApp.appContext);
        if(netDesc == null) {
            netDesc = "";
        }
        String deviceDesc = SystemUtils.getDeviceInfo();
        if(deviceDesc == null) {
            deviceDesc = "";
        }
        String imsi = DataUtil.getSubscriberId(TTApp.appContext);
        if(imsi == null) {
            imsi = "";
        }
        String telePhone = AppPreferences.getInstance().getOwnNumber(TTApp.appContext);
        if(telePhone == null) {
            telePhone = "";
        }
        String teleInfo = SystemUtils.getTelephonyInfo();
        if(teleInfo == null) {
            teleInfo = "";
        }
        
        report.append("clientversion:" + appVer + "\r\n");
        report.append("machinecode:" + IMSI + "\r\n");
        report.append("mac:" + MAC + "\r\n");
        report.append("network:" + netDesc + "\r\n");
        report.append("machineinfo:" + deviceDesc + "\r\n");
        report.append("imsi:" + imsi + "\r\n");
        report.append("telephone:" + telePhone + "\r\n");
        report.append("spinfo:" + teleInfo + "\r\n");
    }
}
