/*
 * Parses JSON text from SDK messages into an invite object or an app id. When the text is not a
 * valid JSON object it logs the error and keeps the defaults. The instance is a lazily created
 * singleton.
 */
package com.quararex.tt.newmessage.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.quararex.tt.sdk.InviteObject;
import com.quararex.tt.util.AppLogger;

public class SdkMessageParser
{
    private static SdkMessageParser instance = null;

    /**
     * 获取SdkMessageParser实例
     * 
     * @return 返回SdkMessageParser实例
     */
    public static SdkMessageParser getInstance()
    {
        if (instance == null)
        {
            instance = new SdkMessageParser();
        }
        return instance;
    }

    public InviteObject parseInviteMessage(String content)
    {
        InviteObject invite = new InviteObject();
        try
        {
            JSONObject jsonObj = new JSONObject(content);
            // optString yields an empty string for missing keys, so absent fields become empty
            // rather than null; after a parse failure the fields stay as InviteObject's
            // constructor set them.
            invite.gameName = jsonObj.optString("name");
            invite.gameTitle = jsonObj.optString("title");
            invite.gameInfo = jsonObj.optString("info");
            invite.gamePicUrl = jsonObj.optString("picurl");
        }
        catch (JSONException e)
        {
            AppLogger.error("TTSDKMsgModule", "parseInviteMessage exception " + e.getMessage());
        }
        return invite;
    }

    public int parseAppId(String content)
    {
        int appId = 0;
        try
        {
            JSONObject jsonObj = new JSONObject(content);
            // A missing or non-numeric appid gives 0, the same value returned after a parse
            // failure.
            appId = jsonObj.optInt("appid");
        }
        catch (JSONException e)
        {
            AppLogger.error("TTSDKMsgModule", "parseAppId exception " + e.getMessage());
        }
        return appId;
    }
}
