/*
 * Builds an SnsItem from stored JSON by its nType value, where 0, 1 and 2 each pick a class; any
 * other type or unparsable text gives null.
 */
package com.quararex.tt.sns.module;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsItemFactory {
	public static SnsItem create(long id, String text) {
		try {
			JSONObject object = new JSONObject(text);
			int type = object.optInt("nType");
			switch (type) {
			case 0:
				return new WeiboEntry(id, text);
			case 1:
				return new WeiboItem(id, text);
			case 2:
				return new WeiboCommentItem(id, text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
