/*
 * Checks a server for a newer app version and acts on the reply. A check builds a query URL, sends
 * it through HttpHelper, parses the "key=value&..." reply into an UpdateCallback held in the
 * static versionInfo, and saves its fields through NetworkUtil. It then either hands off to
 * AppUpdater or notifies DataCenter and may start an automatic update thread. versionInfo and
 * checking are shared static state, so getResult, getUpdateChangelog and autoUpdateVersion reflect
 * whichever check stored last.
 */
package com.quararex.tt.download2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.AppUpdater;
import com.quararex.tt.util.SystemUtils;

public class VersionUpdate {

    /**
     * Starts as an empty UpdateCallback and is replaced as a whole by each check. A fetch that
     * returns no bytes replaces it with one whose result is 257.
     */
    static public UpdateCallback versionInfo = new UpdateCallback();
    /**
     * Set to true by startCheckNewVersion and set back to false only at the end of
     * checkVersionInBackground. checkVersionFromServer leaves it unchanged.
     */
    static public boolean checking = false;

    /**
     * Decodes the bytes with the platform default charset and splits them on '&', then splits each
     * item at its first '='. For example, "result=4&changelog=a=b" gives result 4 and changelog
     * "a=b". Items with no '=' or a leading '=' are skipped, unknown keys are ignored, and a
     * repeated key overwrites the earlier value. Values are not URL-decoded. Numbers that fail to
     * parse keep their UpdateCallback defaults. A null packet yields a fresh default object.
     */
    private static UpdateCallback parseCheckPacket(byte[] packet)
    {
        UpdateCallback packetInfo = new UpdateCallback();
        if (packet != null) {
            try
            {
                String[] itemArray = (new String(packet)).split("&");
                if (itemArray != null) {
                    for (String line:itemArray)
                    {
                        int splitpos = line.indexOf("=");
                        if (splitpos > 0) {
                            String[] strInfo = new String[] {
                                line.substring(0,splitpos),
                                line.substring(splitpos+1)
                            };
                            if(strInfo.length >= 2)
                            {
                                AppLogger.error("VersionUpdate","deCodeCheckPacket " + strInfo[1]);
                                if(strInfo[0].equals("result")) {
                                    try {
                                        packetInfo.result = Integer.parseInt(strInfo[1]);
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                else if(strInfo[0].equals("clientvercode")) {
                                    packetInfo.versionName = strInfo[1];
                                }
                                else if(strInfo[0].equals("changelog")) {
                                    packetInfo.changelog = strInfo[1];
                                }
                                else if(strInfo[0].equals("updateurl")) {
                                    packetInfo.downloadUrl = strInfo[1];
                                }
                                else if(strInfo[0].equals("uTransId")) {
                                    packetInfo.transId = strInfo[1];
                                }
                                else if(strInfo[0].equals("intvercode")) {
                                    try {
                                        packetInfo.intVerCode = Integer.parseInt(strInfo[1]);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                else if(strInfo[0].equals("updateflag")) {
                                    try {
                                        packetInfo.updateFlag = Integer.parseInt(strInfo[1]);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                else if(strInfo[0].equals("forcetime")) {
                                    try {
                                        packetInfo.forceTime = Long.parseLong(strInfo[1]);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                else if(strInfo[0].equals("beginforce")) {
                                    try {
                                        packetInfo.beginForce = Integer.parseInt(strInfo[1]);
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                AppLogger.debug("VersionUpdate", "deCodeCheckPacket " + e.getMessage());
            }
        }
        return packetInfo;
    }

    public static String getCurrentVersionCode()
    {
        return DataUtil.getAppVersionName();
    }

    /**
     * checktype is 2 when ignoreCheckInterval is true, else 1. Only devinfo is URI-encoded, after
     * its spaces are removed. The other values are inserted as they are, and the host can be
     * redirected through ServerUrls.at.
     */
    private static String buildCheckPacketUrl(boolean ignoreCheckInterval)
    {
        int nCheckType = ignoreCheckInterval ? 2 : 1;
        String strPostUrl = ServerUrls.at("http://update.service.example/updown/apkup") + "?uid=" + SndaTTService.msgCenter.getSndaId() +
                "&mobile=" + AppPreferences.getInstance().getOwnNumber((Context) null) +
                "&devinfo=" + Uri.encode((Build.MANUFACTURER + "|" + Build.MODEL).replace(" ", "")) +
                "&osver=" + Build.VERSION.SDK_INT +
                "&curclientvercode=" + getCurrentVersionCode() +
                "&cursourcecode=" + SystemUtils.getChannelId() +
                "&lastupdatetime=" + NetworkUtil.getUpdateTime(TTApp.appContext) +
                "&mac=" + SystemUtils.getImei() +
                "&firstsourcecode=" + AppPreferences.getInstance().loadChannelId() +
                "&checktype=" +  nCheckType;
        AppLogger.debug("VersionUpdate","enCodeCheckPacket " + strPostUrl);
        return strPostUrl;
    }

    /**
     * Returns at once. The work runs on a new thread named after this class and method.
     */
    public static void updateToNewVersion(Activity act, Handler handler, boolean showHint) {
        Thread t = new Thread(new ShowUpdateWithHandlerRunnable(act, handler, showHint),
                VersionUpdate.class.getCanonicalName() + "#updateToNewVersion");
        t.start();
    }

    /**
     * Saves the obligatory-update version only when updateFlag is 1, otherwise 0. The changelog
     * comes from the argument, not from versionInfo. A true isManipulate sends notification 8.
     * Otherwise it sends 65 and then runs autoUpdateVersion, and checkVersionInBackground passes
     * its ignoreCheckInterval here as isManipulate.
     */
    public static void onNewVersionNotify(boolean isManipulate, String strVersionInfo) {
        AppLogger.debug("VersionUpdate", "OnNerVersionNty isManipulate:" + isManipulate + " strVersionInfo:" + strVersionInfo);
        if ((versionInfo != null) && (versionInfo.updateFlag == 1)) {
            NetworkUtil.setObligateUpdate(TTApp.appContext, versionInfo.intVerCode);
        } else {
            NetworkUtil.setObligateUpdate(TTApp.appContext, 0);
        }
        NetworkUtil.setChangelog(TTApp.appContext, strVersionInfo);
        if (versionInfo != null) {
            NetworkUtil.setForceTime(TTApp.appContext, versionInfo.forceTime);
            NetworkUtil.setBeginForce(TTApp.appContext, versionInfo.beginForce);
        }

        // 需要强制升级时断开网络连接
        if (NetworkUtil.needForceUpdate(TTApp.appContext)) {
            MessageInterface.logoutMsgSvr();
            NetWork.NetWorkChange(false);
        }

        if (isManipulate) {
            DataCenter.notifyDataChange(8, 0, 0);
        } else {
            DataCenter.notifyDataChange(65, 0, 0);
            autoUpdateVersion();


        }
    }

    /**
     * Same as startCheckNewVersion(act, false), which always returns true.
     */
    public static boolean checkNewVersion(Activity act)
    {
        return startCheckNewVersion(act, false);
    }
    
    public static boolean startCheckNewVersion(Activity act, boolean ignoreCheckInterval)
    {
    	// Set before the thread starts, so callers see the check as running as soon as this
    	// returns.
    	checking = true;
        Thread t = new Thread(new ShowUpdateRunnable(act, ignoreCheckInterval),
                VersionUpdate.class.getCanonicalName() + "#CheckNewVersion");
        t.start();
        return true;
    }

    static public String getUpdateChangelog()
    {
        return versionInfo.changelog;
    }

    static public int getResult()
    {
        return versionInfo.result;
    }

    /**
     * Always asks with checktype 2, whatever userDoAction is. A null reply becomes result 257,
     * which sends notification 24 only for user-started checks. Any other result saves intVerCode
     * whatever updateFlag is, unlike onNewVersionNotify. AppUpdater then gets !userDoAction as its
     * first argument and, as its second, whether the result equals 4.
     */
    static void checkVersionFromServer(Activity act, Handler handler, boolean userDoAction)
    {
        String strPostUrl = buildCheckPacketUrl(true);
        HttpHelper helper = new HttpHelper();
        helper.postUrl(strPostUrl);
        byte[] packet = helper.receive();
        if (packet != null) {
            versionInfo = parseCheckPacket(packet);
        }else{
            versionInfo = new UpdateCallback();
            versionInfo.result = 257;
        }

        if (versionInfo.result == 257) {
            if (userDoAction) {
                DataCenter.notifyDataChange(24, 0, 0);
            }
        }else{
            NetworkUtil.setObligateUpdate(TTApp.appContext,versionInfo.intVerCode);
            NetworkUtil.setChangelog(TTApp.appContext,versionInfo.changelog);
            NetworkUtil.setForceTime(TTApp.appContext,versionInfo.forceTime);
            NetworkUtil.setBeginForce(TTApp.appContext,versionInfo.beginForce);
            // 升级
            AppUpdater.checkAndUpdate(!userDoAction, versionInfo.result == 4,  act, handler);
        }
    }

    /**
     * ignoreCheckInterval sets checktype, decides whether a failed fetch reports 24, and becomes
     * isManipulate for onNewVersionNotify. If an exception escapes before the last line, checking
     * stays true.
     */
    static void checkVersionInBackground(Activity act, boolean ignoreCheckInterval)
    {
        String strPostUrl = buildCheckPacketUrl(ignoreCheckInterval);
        HttpHelper helper = new HttpHelper();
        helper.postUrl(strPostUrl);
        byte[] packet = helper.receive();
        if (packet != null) {
            versionInfo = parseCheckPacket(packet);
        }else{
            versionInfo = new UpdateCallback();
            versionInfo.result = 257;
        }

        if (versionInfo.result == 257) {
            if (ignoreCheckInterval) {
                DataCenter.notifyDataChange(24, 0, 0);
            }
        }else{
            onNewVersionNotify(ignoreCheckInterval, versionInfo.changelog);
        }
        checking = false;
    }

    /**
     * Does nothing on a device where SystemUtils.isBambookPhone() is true. A result of 1 to 4 sets
     * the update tag to true, and any other value, such as 257, sets it to false. The
     * CheckUpdateRunnable thread starts only when NetworkUtil.setSmsVersion returns true for
     * intVerCode. For example, result 3 with setSmsVersion returning true starts the thread, while
     * result 257 only clears the tag.
     */
    public static void autoUpdateVersion() {
        if (!SystemUtils.isBambookPhone()) {
            if (versionInfo == null) {
                return;
            }
            int res = getResult();
            if (res != 1 && res != 2 && res != 3 && res != 4) {
                AppPreferences.getInstance().setUpdateTag(TTApp.appContext, false);
            } else {
                AppPreferences.getInstance().setUpdateTag(TTApp.appContext, true);
                if (NetworkUtil.setSmsVersion(TTApp.appContext, versionInfo.intVerCode)) {
                    Runnable r = new CheckUpdateRunnable();
                    Thread t = new Thread(r, VersionUpdate.class.getCanonicalName() + "#VersionUpdateAuto");
                    t.start();
                }
            }
        }
    }

}
