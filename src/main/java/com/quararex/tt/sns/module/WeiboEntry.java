/*
 * Comment entry on a weibo post, keyed by ownerId and stored as a JSON string. The constructor
 * reads uId, strWeiboId and strContent from that string, and toString writes the same keys back
 * with nType 0. send posts the comment through SnsApi, delete removes the stored row by ownerId,
 * and the request methods pass userId and weiboId to SnsWeiboRequest.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.dataprovider.CommentProvider;
import com.quararex.tt.sns.event.SnsWeiboRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboEntry implements SnsItem {
    public long   ownerId;
    public String weiboId;
    public long   userId;
    public String content;

    public WeiboEntry() {
    }

    public WeiboEntry(long ownerId, String comment) {
        this.ownerId = ownerId;
        try {
            // If the string is not valid JSON, the exception is printed and userId, weiboId and
            // content keep their defaults.
            JSONObject object = new JSONObject(comment);
            userId = object.optLong("uId");
            weiboId = object.optString("strWeiboId");
            content = object.optString("strContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String send() {
        return SnsApi.getInstance().addComment(userId, weiboId, content);
    }

    @Override
    public boolean matches(long userId, String weiboId) {
        // Never matches when either weibo id is null. Both the user id and the weibo id must be
        // equal.
        return(weiboId != null && this.weiboId != null
	            && userId == this.userId && weiboId.equals(this.weiboId));
    }

    @Override
    public void delete() {
        // Deletes the stored record by ownerId, not by weiboId.
        CommentProvider.deleteComment(ownerId);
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
    public String toString() {
        // Produces the same keys the constructor reads, so toString output can be passed back into
        // the constructor.
        JSONObject object = new JSONObject();
        try {
            object.put("uId", userId);
            object.put("strWeiboId", weiboId);
            object.put("strContent", content);
            object.put("nType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

	@Override
	public long getId() {
		return ownerId;
	}

}
