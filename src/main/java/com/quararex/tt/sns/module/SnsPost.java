/*
 * A post with title, content, state, type, time and picture rows, read from and written to a JSON
 * string whose keys match between parse and toString. Types 3 and 4 also carry a shared article or
 * web link parsed from the content. toString does not write id, userId, rank, isTemp, retryCount,
 * shareInfo or webInfo, so those do not survive a round trip.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsPost implements Serializable {
	public long id;
	public long userId;
	public String title;
	public String content;
	public int state;
	public int type;
	public long time;
	public int rank;
	public ArrayList<SnsPostRow> rows;
	public boolean shareWX;
	public SnsShareInfo shareInfo;
	public SnsWebInfo webInfo;
	public boolean isTemp;
	public int retryCount;

	public SnsPost() {
		rows = new ArrayList();
	}

	/**
	 * Unparsable text gives null; if only the content of a type 3 or 4 post fails to parse, the
	 * post is returned without its share or web info.
	 */
	public static SnsPost parse(String text) {
		if (text == null) {
			return null;
		}
		SnsPost post = null;
		try {
			JSONObject object = new JSONObject(text);
			post = new SnsPost();
			post.title = object.optString("strTitle");
			post.content = object.optString("strContent");
			post.state = object.optInt("nState");
			post.time = object.optLong("uTime");
			post.type = object.optInt("nType");
			post.shareWX = object.optBoolean("bShareWX");

			// The rows list is replaced only for a non-empty array; otherwise the empty list made
			// by the constructor stays.
			JSONArray rows = object.optJSONArray("rows");
			if (rows != null) {
				int count = rows.length();
				if (count > 0) {
					post.rows = new ArrayList();
					for (int i = 0; i < count; ++i) {
						SnsPostRow row = SnsPostRow.parse(rows
								.optJSONObject(i));
						if (post != null) {
							post.rows.add(row);
						}
					}
				}
			}
			if (post.type == 3) {
				JSONObject data = new JSONObject(post.content);
				post.shareInfo = SnsJsonParser.parseWeiboSummary(data);
			} else if (post.type == 4) {
				JSONObject data = new JSONObject(post.content);
				post.webInfo = SnsJsonParser.parseUrlInfo(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("strTitle", title);
			object.put("strContent", content);
			object.put("nState", state);
			object.put("uTime", time);
			object.put("nType", type);
			object.put("bShareWX", shareWX);
			if (rows != null) {
				JSONArray array = new JSONArray();
				for (SnsPostRow row : rows) {
					if (row != null) {
						array.put(row.toJson());
					}
				}
				object.put("rows", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
