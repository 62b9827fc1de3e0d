/*
 * Reads the device's active connection from the platform ConnectivityManager, reached through the
 * shared TTApp.appContext, and reduces it to the form each caller needs: a type string, the
 * platform type number, a connection state, a 0 to 3 grade, or a yes/no availability. Each query
 * method logs an error and returns a fixed fallback (null, -1, UNKNOWN, 0 or false) when the
 * context, the manager or the active network info is missing. isWifi and notifyNetWorkUnavailable
 * are built on isNetWorkAvailable. getStoragePath picks an external storage folder by package
 * flavour. All members are static, and no state is kept beyond the log tag.
 */
package com.quararex.tt.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quararex.tt.TTApp;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;

import java.io.File;

public class NetWorkUtil {

    /**
     * Tag passed to every AppLogger call here; it is public and not final, so other code can
     * reassign it.
     */
    public static String logTag = "NetWorkUtil";

    /**
     * Returns the type name for a Wi-Fi connection and the network's extra info string for
     * anything else, which can itself be null; returns null when any lookup step yields null.
     */
    public static String getNetWorkType() {
        String type = null;
        if (TTApp.appContext == null) {
            AppLogger.error(logTag, "getNetWorkType context == null");
            return type;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) TTApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.error(logTag, "getNetWorkType manager == null");
            return type;
        }
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            AppLogger.error(logTag, "getNetWorkType networkinfo == null");
            return type;
        }
        // Comparing from the literal side means a null type name falls to the else branch instead
        // of throwing.
        if ("WIFI".equals(activeNetworkInfo.getTypeName())) {
            AppLogger.debug(logTag, "getNetWorkType networkinfo getTypeName "
                    + activeNetworkInfo.getTypeName());
            type = activeNetworkInfo.getTypeName();

        } else {
            AppLogger.debug(logTag, "getNetWorkType networkinfo getExtraInfo "
                    + activeNetworkInfo.getExtraInfo() + " getTypeName "
                    + activeNetworkInfo.getTypeName());
            // For non-Wi-Fi networks the extra info is returned rather than the type name, so a
            // caller such as isWifi only matches "WIFI" in the Wi-Fi branch.
            type = activeNetworkInfo.getExtraInfo();
        }
        return type;
    }

    //获取网络状态信息
    public static String getNetStateDump(Context ctx) {
        // Uses the ctx passed in rather than TTApp.appContext, so a null ctx throws here instead
        // of being logged. Returns an empty string when there is no manager or no active network.
        // Fields are joined with no separator, e.g. "DetailedState:CONNECTEDState:CONNECTED...".
        StringBuffer sb = new StringBuffer();
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // The log line uses "|" separators and a different field order from the string
                // returned below.
                AppLogger.debug("", "XYZ_NetState_|TypeName:" + activeNetworkInfo.getTypeName() + "|Type:" + activeNetworkInfo.getType() + "|State:" + activeNetworkInfo.getState()
                        + "|ExtraInfo:" + activeNetworkInfo.getExtraInfo() + "|Reason:" + activeNetworkInfo.getReason() + "|SubtypeName:" + activeNetworkInfo.getSubtypeName()
                        + "|Subtype:" + activeNetworkInfo.getSubtype() + "|DetailedState:" + activeNetworkInfo.getDetailedState());
                sb.append("DetailedState:" + activeNetworkInfo.getDetailedState());
                sb.append("State:" + activeNetworkInfo.getState());
                sb.append("Type:" + activeNetworkInfo.getType());
                sb.append("TypeName:" + activeNetworkInfo.getTypeName());
                sb.append("ExtraInfo:" + activeNetworkInfo.getExtraInfo());
                sb.append("Reason:" + activeNetworkInfo.getReason());
                sb.append("Subtype:" + activeNetworkInfo.getSubtype());
                sb.append("SubtypeName:" + activeNetworkInfo.getSubtypeName());
            }
        }
        return sb.toString();
    }

    /**
     * Returns the platform's numeric network type from NetworkInfo.getType(), or -1 when the
     * context, manager or active network info is missing.
     */
    public static int getNetWorkUsingType() {
        int type = -1;
        if (TTApp.appContext == null) {
            AppLogger.error(logTag, "getNetWorkType context == null");
            return type;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) TTApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.error(logTag, "getNetWorkType manager == null");
            return type;
        }
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            AppLogger.error(logTag, "getNetWorkType networkinfo == null");
            return type;
        }
        type = activeNetworkInfo.getType();
        AppLogger.debug(logTag, "getNetWorkUsingType = " + type);
        return type;
    }

    /**
     * Returns the active network's state, or NetworkInfo.State.UNKNOWN when any lookup step yields
     * null, so callers never receive null.
     */
    public static NetworkInfo.State getNetWorkState() {
        NetworkInfo.State type = NetworkInfo.State.UNKNOWN;
        if (TTApp.appContext == null) {
            AppLogger.error(logTag, "getNetWorkType context == null");
            return type;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) TTApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.error(logTag, "getNetWorkType manager == null");
            return type;
        }
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            AppLogger.error(logTag, "getNetWorkType networkinfo == null");
            return type;
        }
        type = activeNetworkInfo.getState();
        AppLogger.debug(logTag, "getNetWorkUsingType = " + type);
        return type;
    }

    /**
     * Grades the connection: 3 for Wi-Fi, 2 when the extra info is exactly "CMWAP", 1 for any
     * other non-null extra info, and 0 when there is no network info or when a non-Wi-Fi network
     * has null extra info. The match is case-sensitive, so extra info "cmwap" grades as 1.
     */
    public static int getNetWorkAliveType() {
        int type = 0;
        if (TTApp.appContext == null) {
            AppLogger.error(logTag, "getNetWorkType context == null");
            return type;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) TTApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.error(logTag, "isNetWorkAlivable manager == null");
            return type;
        }
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            AppLogger.error(logTag, "isNetWorkAlivable networkinfo == null");
            return type;
        }
        // Unlike getNetWorkType, the null check is explicit, but the outcome is the same: a null
        // type name is treated as not Wi-Fi.
        if (activeNetworkInfo.getTypeName() != null && activeNetworkInfo.getTypeName().equals("WIFI")) {
            type = 3;
        } else {
            if (activeNetworkInfo.getExtraInfo() != null) {
                if (activeNetworkInfo.getExtraInfo().equals("CMWAP")) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
        }
        return type;
    }

    /**
     * Appending the File to a String uses its path, so the result is the external storage root
     * plus a folder name and a trailing slash. The directory is not created here.
     */
    public static String getStoragePath() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        if (TPPackageUtil.isTpPackage()) {
            return sdCardDir + "/tuopu/";
        }
        return sdCardDir + "/tongtong/";
    }

    /**
     * Requires an available and connected network first, so a Wi-Fi network that is still
     * connecting gives false even though getNetWorkType would already report "WIFI".
     */
    public static boolean isWifi() {
        if (!isNetWorkAvailable()) {
            return false;
        }
        String type = getNetWorkType();
        if (type == null) {
            return false;
        }
        if (type.equals("WIFI")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain alias that returns the same value as isNetWorkAvailable.
     */
    public static boolean checkNetWorkAvailable() {
        return isNetWorkAvailable();
    }

    /**
     * True only when all three hold: active network info exists, it reports isAvailable, and it
     * reports isConnected. Every other outcome returns false.
     */
    public static boolean isNetWorkAvailable() {
        boolean isAvailable = false;
        if (TTApp.appContext == null) {
            AppLogger.error(logTag, "isNetWorkAvailable context == null");
            return isAvailable;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) TTApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.error(logTag, "isNetWorkAvailable manager == null");
            return isAvailable;
        }
        NetworkInfo activeNetworkInfo = null;
        // Only the lookup is guarded. An exception is logged and then treated like a missing
        // network, so the method returns false instead of throwing.
        try {
            activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
        } catch (Exception e) {
            AppLogger.error(logTag, "getActiveNetworkInfo Exception = "
                    + e.getMessage());
        }
        if (activeNetworkInfo == null) {
            return isAvailable;
        }
        if (!activeNetworkInfo.isAvailable()) {
            AppLogger.error(logTag, "isNetWorkAvailable isAvailable:"
                    + activeNetworkInfo.isAvailable() + " reason:"
                    + activeNetworkInfo.getReason());
            return isAvailable;
        }
        if (!activeNetworkInfo.isConnected()) {
            AppLogger.error(logTag, "isNetWorkAvailable isConnected false");
            return isAvailable;
        }
        isAvailable = true;
        AppLogger.debug(logTag, "isNetWorkAvailable isConnected");
        return isAvailable;
    }

    /**
     * Signals NetWork with 0 only when the network is unavailable. When connected it does nothing,
     * so it never reports connectivity coming back.
     */
    public static void notifyNetWorkUnavailable() {
        if (!isNetWorkAvailable()) {
            NetWork.ETnetworkstatechange(0);
        }
    }

}
