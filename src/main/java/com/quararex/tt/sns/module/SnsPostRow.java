/*
 * One picture row of a post, read from and written to the JSON of SnsPost's rows array.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsPostRow implements Serializable {
	public SnsImage image;
	public boolean finished;
	public int index;
	public int failCount;

	/**
	 * Every parsed row gets an image, with missing keys read as empty strings or zeros; index and
	 * failCount are not read.
	 */
	public static SnsPostRow parse(JSONObject data) {
		if (data == null) {
			return null;
		}
		SnsPostRow row = new SnsPostRow();
		row.finished = data.optBoolean("bFinish");
		row.image = new SnsImage();
		row.image.path = data.optString("strPath");
		row.image.url = data.optString("strUrl");
		row.image.height = data.optInt("nHeight");
		row.image.width = data.optInt("nWidth");
		return row;
	}

	/**
	 * Image keys are written only when an image is set; bFinish is always written.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			if (image != null) {
				object.put("strPath", image.path);
				object.put("strUrl", image.url);
				object.put("nHeight", image.height);
				object.put("nWidth", image.width);
			}
			object.put("bFinish", finished);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
