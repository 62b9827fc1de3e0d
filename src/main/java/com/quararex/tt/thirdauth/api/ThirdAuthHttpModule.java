/*
 * Fronts the third-party account operations. Each public entry point logs the call and starts a
 * new thread task (bind, unbind, register, login or phone bind), then returns at once; the tasks
 * report back by posting result events. The tasks share the two package helpers here:
 * addDefaultParams merges device and client fields into the request JSON, and sendHttpsPost sends
 * that JSON as one form field and returns the reply text. Callers must listen for the task's event
 * rather than expect a return value.
 */
package com.quararex.tt.thirdauth.api;

import android.os.Build;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.HttpClientUtil;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TTException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方认证网络包装类
 */
public class ThirdAuthHttpModule {
    /**
     * Returns immediately, and the outcome arrives as the event ThirdBindTask posts. This entry
     * point and the register and login ones log the third id but not the token.
     */
    public static void thirdBind(ThirdAuthType authType, String thirdId, String thirdToken) {
        AppLogger.debug("ThirdAuthHttpModule", "thirdBind " + authType
                + " thirdId = " + thirdId);
        new ThirdBindTask(authType, thirdId, thirdToken).start();
    }

    public static void thirdUnbind(ThirdAuthType authType) {
        AppLogger.debug("ThirdAuthHttpModule", "thirdUnBind " + authType);
        new ThirdUnbindTask(authType).start();
    }

    public static void thirdReg(ThirdAuthType authType, String thirdId,
            String thirdToken) {
        AppLogger.debug("ThirdAuthHttpModule", "thirdReg " + authType
                + " thirdId = " + thirdId);
        new ThirdRegTask(authType, thirdId, thirdToken).start();
    }

    public static void thirdLogin(ThirdAuthType authType, String thirdId,
            String thirdToken) {
        AppLogger.debug("ThirdAuthHttpModule", "thirdLogin " + authType
                + " thirdId = " + thirdId);
        new ThirdLoginTask(authType, thirdId, thirdToken).start();
    }

    public static void phoneBind(String sid, String did) {
        AppLogger.debug("ThirdAuthHttpModule", "phoneBind did = " + did);
        new PhoneBindTask(sid, did).start();
    }

    /**
     * 向请求json中添加设备和客户端的默认字段, 解析失败时返回null
     */
    static String addDefaultParams(String params) {
        // json is assigned only when the parse succeeds. infoJson below is the same object, so
        // each put writes into json, and keys already present under these names are overwritten.
        // For example, {"a":1} gains did, sysid, clientver, chid, sysver and devmodel.
        JSONObject json = null;
        try {
            json = new JSONObject(params);
            JSONObject infoJson = json;
            infoJson.put("did", SystemUtils.getImei());
            infoJson.put("sysid", 0);
            infoJson.put("clientver", DataUtil.getAppVersionName());
            infoJson.put("chid", SystemUtils.getChannelId());
            infoJson.put("sysver", Build.VERSION.SDK_INT);
            infoJson.put("devmodel", Build.MANUFACTURER + "|" + Build.MODEL);
        } catch (JSONException e) {
            AppLogger.error("ThirdAuthHttpModule", "addDefaultParam Exception "
                    + e.getMessage());
        }
        // If a put fails after a successful parse, json is not null, so the partly filled object
        // is still returned.
        return json != null ? json.toString() : null;
    }

    static String sendHttpsPost(String url, String jsonString) {
        AppLogger.debug("ThirdAuthHttpModule", "sendHttpsPost url = " + url
                + " tid = " + Thread.currentThread().getId());
        ParamList paramList = new ParamList();
        // This starts as an empty string, so a TTException returns "" rather than null. Only
        // TTException is caught, so other runtime errors reach the calling task thread.
        String strResult = "";
        // The whole request JSON travels as a single form field named json, matching the
        // urlencoded content type below.
        paramList.put("json", jsonString);
        try {
            strResult = HttpClientUtil.requestString(TTApp.appContext, ServerUrls.at(url),
                    "POST", paramList, "application/x-www-form-urlencoded");
            AppLogger.debug("ThirdAuthHttpModule", "sendHttpsPost done tid = "
                    + Thread.currentThread().getId());

        } catch (TTException e) {
            AppLogger.error("ThirdAuthHttpModule", "sendHttpsPost err = "
                    + e.getMessage() + " tid = "
                    + Thread.currentThread().getId());
        }
        return strResult;
    }
}
