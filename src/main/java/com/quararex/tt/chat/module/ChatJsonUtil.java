/*
 * Builds and reads the small JSON strings used in chat payloads. The builders put fixed keys into
 * a JSONObject and return its text, or null if a put throws. The parsers use opt getters, so
 * missing keys become 0 or empty strings. parseRichMessage returns null on null or malformed
 * input, while parseType falls back to 0 and parseFileInfo to an unfilled PayloadInfo.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.newmessage.account.PayloadInfo;
import com.quararex.tt.newmessage.account.SnsExtInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsonUtil {

	public static SnsExtInfo parseRichMessage(String jsonString) {
		SnsExtInfo extInfo = null;
		// A null string skips parsing, and a parse failure is swallowed; both cases return null.
		if (jsonString != null) {
			try {
				JSONObject jsonInfo = new JSONObject(jsonString);
				extInfo = parseRichMessageJson(jsonInfo);
			} catch (JSONException e) {
			}
		}
		return extInfo;
	}

	public static SnsExtInfo parseRichMessageJson(JSONObject jsonInfo) {
		if (jsonInfo == null)
			return null;
		SnsExtInfo extInfo = new SnsExtInfo();
		// Keys do not match field names one to one: pic_url fills tag and content_url fills url.
		extInfo.tag = jsonInfo.optString("pic_url");
		extInfo.description = jsonInfo.optString("description");
		extInfo.url = jsonInfo.optString("content_url");
		extInfo.comment = jsonInfo.optString("strComment");
		extInfo.appId = jsonInfo.optInt("appid");
		return extInfo;
	}

	// {"type":1}
	public static String buildTypeOneJson() {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("type", 1);
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	// {"uCardUserId":1233456}
	public static String buildCardUserJson(long uId) {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uCardUserId", uId);
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;

	}

	// {"uMpId":1133,"uMsgId":1111,"uSubMsgId":2222}
	public static String buildMpMsgJson(long uMpId, long uMsgId, long uSubMsgId) {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uMpId", uMpId);
			jsonObj.put("uMsgId", uMsgId);
			jsonObj.put("uSubMsgId", uSubMsgId);
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/************************************************************************
	 * 
	 * @content_url String 点击跳转地址
	 * @pic_url String 消息图片地址
	 * @description String 消息描述
	 * @appid int appid
	 * @return "content_url":String,"pic_url":String, "description":String,
	 *         "appid":int
	 * 
	 ***********************************************************************/
	public static String buildRichMessageJson(String content_url,
			String pic_url, String description, int appid) {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// Putting a null value removes that key, so a null string argument leaves its key out
			// of the output.
			jsonObj.put("content_url", content_url);
			jsonObj.put("pic_url", pic_url);
			jsonObj.put("description", description);
			jsonObj.put("appid", appid);
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * A missing type key or unparsable text returns 0, the same result as an explicit type 0.
	 */
	public static int parseType(String msg) {

		int type = 0;
		try {

			JSONObject jsonInfo = new JSONObject(msg);
			type = jsonInfo.optInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return type;
	}

	public static String buildTypeTwoJson() {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("type", 2);
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Unlike the other helpers, this one reads capitalised keys: Type, FileName and FileSize fill
	 * type, text and time. With the sample below, time becomes 409355.
	 */
	public static PayloadInfo parseFileInfo(String jsonString) {
		//{"Type":1,"FileName":"sdsd.txt","FileSize":409355}
		PayloadInfo payloadInfo = new PayloadInfo();
		try {
			JSONObject jsonInfo = new JSONObject(jsonString);
			payloadInfo.type = jsonInfo.optInt("Type");
			payloadInfo.text =jsonInfo.optString("FileName") ;
			payloadInfo.time = jsonInfo.optLong("FileSize") ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payloadInfo;
	}

}
