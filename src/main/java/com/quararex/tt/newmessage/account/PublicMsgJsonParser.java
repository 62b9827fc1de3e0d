/*
 * Parses the JSON from the public-account HTTP calls into MessageEntry lists, vote settings, vote
 * results, id triples and a card user id. Each parser catches JSON errors itself. On failure it
 * returns null, an empty list, a default object or 0, so callers check the result rather than
 * handle exceptions.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicMsgJsonParser {

	/**
	 * Maps one article object onto an entry. The account id and message id are passed in; submsgid
	 * becomes the end time, date the last time and viewtype the state. Missing keys give 0 or an
	 * empty string through the opt getters. Null input returns null.
	 */
	public static MessageEntry parsePublicMsg(JSONObject vMessage,
			long nPubId, long nTime) {
		MessageEntry ret = null;
		if (vMessage == null)
			return ret;
		try {
			MessageEntry entry = new MessageEntry();
			entry.setThreadId(nPubId);
			entry.setStartTime(nTime);
			entry.setEndTime(vMessage.optLong("submsgid"));
			entry.setLastTime(vMessage.optLong("date"));
			entry.setState(vMessage.optInt("viewtype"));
			entry.setTitle(vMessage.optString("title"));
			entry.setBody(vMessage.optString("info"));
			entry.setExtra(vMessage.optString("pic"));
			ret = entry;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * msgtype 2 yields at most one text entry, built from the content string. msgtype 5 or 6
	 * yields one entry per object in the content array and skips elements that are not objects.
	 * Null comes back for null input, malformed JSON, any other type, empty text, or a missing or
	 * empty content array.
	 */
	public static ArrayList parsePublicMsgDetail(String vString) {

		ArrayList vMessageEntrys = null;
		if (vString == null)
			return vMessageEntrys;
		try {
			JSONObject vArray = new JSONObject(vString);
			long nPubId = vArray.optLong("mpid");
			long uMpid = vArray.optLong("msgid");
			int nArrayType = vArray.optInt("msgtype");
			if (nArrayType == 2) {
				MessageEntry msgEntry = parseTextMsg(vArray, nPubId, uMpid);
				if (msgEntry != null) {
					vMessageEntrys = new ArrayList();
					vMessageEntrys.add(msgEntry);
					return vMessageEntrys;
				}
			} else if (nArrayType == 5
					|| nArrayType == 6) {
				// json数据中，存储各消息的为content字段
				JSONArray vNewsMessageEntrys = vArray.getJSONArray("content");
				if (vNewsMessageEntrys != null
						&& vNewsMessageEntrys.length() > 0) {
					vMessageEntrys = new ArrayList();
					int nArrayLen = vNewsMessageEntrys.length();
					for (int index = 0; index < nArrayLen; index++) {
						JSONObject vMessage = vNewsMessageEntrys
								.optJSONObject(index);
						MessageEntry entry = parsePublicMsg(vMessage, nPubId,
								uMpid);
						if (entry != null) {
							vMessageEntrys.add(entry);
						}
					}

				}
			} else {
				return vMessageEntrys;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			AppLogger.error(
					"TTPublicJsonParse",
					"parsePublicMsgDetail error " + e.getMessage());
		}

		return vMessageEntrys;
	}

	/**
	 * Returns null when content is missing or empty; the message id fills both the start and end
	 * time, and state is 0.
	 */
	private static MessageEntry parseTextMsg(JSONObject vArray, long nPubId,
			long uMsgid) {
		MessageEntry entry = null;
		String strText = null;
		try {
			strText = vArray.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (strText != null && strText.length() > 0) {
			entry = new MessageEntry();
			entry.setThreadId(nPubId);
			entry.setStartTime(uMsgid);
			entry.setState(0);
			entry.setBody(strText);
			entry.setEndTime(uMsgid);
		}
		return entry;
	}

	/**
	 * 解析公众帐号列表
	 * 
	 * @param vString
	 *            json字符串信息
	 * @return 公众帐号ID的列表
	 */
	public static ArrayList parseMpIds(String vString) {

		// The whole string is parsed before the loop, so malformed JSON gives an empty list;
		// elements that are not objects, or whose mpid is 0 or missing, are skipped.
		ArrayList vList = new ArrayList();

		try {
			JSONArray vArray = new JSONArray(vString);
			int nArrayLen = vArray.length();
			for (int index = 0; index < nArrayLen; index++) {
				JSONObject vObject = vArray.optJSONObject(index);
				if (vObject != null) {
					long nObject = vObject.optLong("mpid");
					if (nObject != 0)
						vList.add(Long.valueOf(nObject));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return vList;
	}

	/**
	 * Null on malformed JSON; otherwise missing keys become 0, false or an empty string. enabled
	 * is true only when vote equals 1; priority and lastShownTime are left for the caller to set.
	 */
	public static TimedConfig parseVoteInfo(String vString) {

		TimedConfig ret = null;
		try {
			JSONObject vData = new JSONObject(vString);
			if (vData != null) {
				ret = new TimedConfig();
				ret.id = vData.optLong("mpid");
				ret.startSeconds = vData.optLong("vote_stime") ;
				ret.endSeconds = vData.optLong("vote_etime");
				ret.enabled = vData.optInt("vote") == 1;
				ret.label = vData.optString("vote_tips");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Never returns null: on malformed JSON the object keeps its default fields. success is true
	 * only when result is 1.
	 */
	public static ResultFlag parseVoteResult(String strData) {

		ResultFlag ret = new ResultFlag();
		try {
			JSONObject vData = new JSONObject(strData);
			if (vData != null) {
				ret.success = vData.optInt("result") == 1;
				ret.message = vData.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Puts the account, message and sub-message ids into first, second and third; null on
	 * malformed JSON.
	 */
	public static RangeHolder parseMsgIds(String strData) {

		RangeHolder ret = null;
		try {
			JSONObject vData = new JSONObject(strData);
			if (vData != null) {
				ret = new RangeHolder();
				ret.first = vData.optLong("uMpId");
				ret.second = vData.optLong("uMsgId");
				ret.third = vData.optLong("uSubMsgId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns 0 both for malformed JSON and for a missing key.
	 */
	public static long parseCardUserId(String strData) {

		long nRet = 0;
		try {
			JSONObject vData = new JSONObject(strData);
			if (vData != null) {
				nRet = vData.optLong("uCardUserId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return nRet;
	}

}
