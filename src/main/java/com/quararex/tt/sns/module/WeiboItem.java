/*
 * A queued comment deletion, stored as JSON with nType 1 so that SnsItemFactory rebuilds it as
 * this class. send calls SnsApi.deleteComment with the post id, user and content id. delete
 * removes the stored row by id, and the request methods ask for the post's detail or its deletion.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.event.SnsWeiboRequest;
import com.quararex.tt.sns.dataprovider.CommentProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboItem implements SnsItem {
	public long id;
	public long userId;
	public String weiboId;
	public String contentId;

	public WeiboItem() {
	}

	/**
	 * Reads the keys toString writes; unparsable text leaves all fields except id at their
	 * defaults.
	 */
	public WeiboItem(long id, String text) {
		this.id = id;
		try {
			JSONObject object = new JSONObject(text);
			userId = object.optLong("uId");
			weiboId = object.optString("strWeiboId");
			contentId = object.optString("strContentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String send() {
		return SnsApi.getInstance().deleteComment(weiboId, userId, contentId);
	}

	@Override
	public boolean matches(long userId, String weiboId) {
		// True only for the same user and an equal, non-null post id.
		return weiboId != null && this.weiboId != null && userId == this.userId
				&& weiboId.equals(this.weiboId);
	}

	@Override
	public void delete() {
		CommentProvider.deleteComment(id);
	}

	@Override
	public void requestDetail() {
		SnsWeiboRequest.requestWeiboDetail(userId, weiboId);
	}

	@Override
	public void requestDelete() {
		SnsWeiboRequest.requestWeiboDelete(userId, weiboId);
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("uId", userId);
			object.put("strWeiboId", weiboId);
			object.put("strContentId", contentId);
			object.put("nType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
