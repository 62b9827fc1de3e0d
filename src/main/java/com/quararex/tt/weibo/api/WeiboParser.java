/*
 * Turns Weibo JSON replies into WeiboUserInfo, WeiboStatus and uid values. parseStatuses reads the
 * statuses array and hands each element's text to parseStatus. parseStatus fills the fields
 * through the CancelDeleteListener getters and derives the local cache paths of its pictures with
 * WeiboHttp.getPicPath. It also parses the embedded user and the retweeted status by recursion.
 * Malformed JSON reaches the caller as JSONException, while a blank string gives null or 0.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.util.CancelDeleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboParser {

	/**
	 * 解析一个格式为list的JSON字符串
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return 一组微博对象
	 * @throws JSONException
	 */
	public static List parseStatuses(String jsonStr) throws JSONException {
		JSONObject statuses = new JSONObject(jsonStr);
		// getString returns the array's JSON text, which parseStatusList parses again as a
		// JSONArray.
		return parseStatusList(statuses.getString("statuses"));

	}

	/**
	 * 解析一个Json字符串，
	 * 
	 * @return WeiboUserInfo
	 * @throws JSONException
	 */
	public static WeiboUserInfo parseUser(String jsonStr) throws JSONException {
		WeiboUserInfo user = null;

		// A null or blank string yields null rather than an exception, which lets parseStatus pass
		// an empty user string through.
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			user = new WeiboUserInfo();
			JSONObject sc = new JSONObject(jsonStr);
			user.id = CancelDeleteListener.getLong(sc, "id");
			user.screenName = CancelDeleteListener.getString(sc, "screen_name");
			user.location = CancelDeleteListener.getString(sc, "location");
			user.description = CancelDeleteListener.getString(sc, "description");
			user.profileImageUrl = CancelDeleteListener.getString(sc, "profile_image_url");
			user.gender = CancelDeleteListener.getString(sc, "gender");
			user.followersCount = CancelDeleteListener.getInt(sc, "followers_count");
			user.friendsCount = CancelDeleteListener.getInt(sc, "friends_count");
			user.statusesCount = CancelDeleteListener.getInt(sc, "statuses_count");
			user.verified = CancelDeleteListener.getBoolean(sc, "verified");
			user.avatarLarge = CancelDeleteListener.getString(sc, "avatar_large");
			user.verifiedReason = CancelDeleteListener.getString(sc, "verified_reason");
		}

		return user;
	}

	/**
	 * 解析一个格式为uid的JSON字符串
	 * 
	 * @throws JSONException
	 */
	public static long parseUid(String jsonStr) throws JSONException {
		long id = 0;

		// Null or blank gives 0, the value WeiboManager treats as no uid.
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			JSONObject c = new JSONObject(jsonStr);
			id = CancelDeleteListener.getLong(c, "uid");
		}

		return id;
	}

	private static List parseStatusList(String jsonStr) throws JSONException {
		ArrayList array = new ArrayList();

		// Each element is turned back into text and parsed again by parseStatus; an element that
		// is not an object makes getJSONObject throw JSONException.
		JSONArray jsonArr = new JSONArray(jsonStr);
		int len = jsonArr.length();
		for (int i = 0; i < len; i++) {
			array.add(parseStatus(jsonArr.getJSONObject(i).toString()));
		}

		return array;
	}

	/**
	 * 解析一个Json字符串，获取一些最新发的微博信息
	 * 
	 * @return 一条微博信息
	 * @throws JSONException
	 */
	private static WeiboStatus parseStatus(String jsonStr) throws JSONException {
		WeiboStatus status = null;

		if (jsonStr != null && !jsonStr.trim().equals("")) {
			status = new WeiboStatus();
			JSONObject statuses = new JSONObject(jsonStr);
			status.createdAt = formatCreatedAt(CancelDeleteListener.getString(statuses, "created_at"));
			status.id = CancelDeleteListener.getLong(statuses, "id");
			status.text = CancelDeleteListener.getString(statuses, "text");
			status.source = CancelDeleteListener.getString(statuses, "source");
			status.bmiddlePic = CancelDeleteListener.getString(statuses, "bmiddle_pic");
			// An empty picture key gives an empty path, because getPicPath returns "" for it.
			status.middlePicPath = WeiboHttp.getPicPath(status.bmiddlePic, true);
			status.thumbnailPic = CancelDeleteListener.getString(statuses, "thumbnail_pic");
			status.thumbPicPath = WeiboHttp.getPicPath(status.thumbnailPic, false);
			status.user = parseUser(CancelDeleteListener.getString(statuses, "user"));
			// Recursion ends once the retweeted_status string is null or blank, because
			// parseStatus then returns null; each nested retweet adds one level.
			status.retweetedStatus = parseStatus(CancelDeleteListener.getString(statuses, "retweeted_status"));

		}

		return status;
	}

	/**
	 * 将微博发布时间（国外时间格式）转化为正常的格式
	 */
	private static String formatCreatedAt(String created_at) {
		String time = "";
		// HH is hour of day 0-23, so a post at 00:05 prints as 00:05.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		/* 将时间转换成指定格式 */

		sf.setTimeZone(TimeZone.getDefault());
		try {

			// new Date(String) parses with Date.parse; a string it rejects throws
			// IllegalArgumentException, which is printed and leaves the result empty. The parsed
			// instant is shown in the device's default time zone.
			time = sf.format(new Date(created_at));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;

	}
}
