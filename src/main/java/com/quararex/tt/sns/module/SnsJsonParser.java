/*
 * Turns SNS server JSON into model objects such as weibo post pages, feed items, comment and user
 * pages, notice messages, id lists and generic result codes. Parsing is recursive: parseWeibo
 * calls itself for the "source" post, calls the user, comment and attachment parsers for nested
 * parts, and for types 3 and 4 parses the content string again as JSON. Missing fields fall back
 * to org.json's opt defaults (0, false, empty string), so callers get zeroed fields instead of
 * exceptions. When tracking is on, raw item JSON is handed to SnsTaskSender. parseResult also
 * changes SnsStateManager state on code 4002.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.state.SnsStateManager;
import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsJsonParser {
	/**
	 * Returns null for null or unparsable input. Otherwise it returns a page that always has its
	 * code, and has total and items only when code is 0 and a "data" object exists. For example,
	 * {"code":0,"data":{"total":5,"rows":[...]}} gives total 5 and the posts parsed from rows.
	 * Each of those posts is tracked.
	 */
	public static SnsListPage parseWeiboList(String response) {
		if (response == null) {
			return null;
		}

		SnsListPage page = null;
		try {
			JSONObject object = new JSONObject(response);
			page = new SnsListPage();
			page.code = object.optInt("code");
			// Reuses the variable for the nested "data" object once the top-level code has been
			// read.
			object = object.optJSONObject("data");
			if (page.code == 0 && object != null) {
				page.total = object.optLong("total");
				page.items = parseWeiboArray(object.optJSONArray("rows"), true);
			}
		} catch (JSONException e) {
			AppLogger.error("SnsJsonParse", "getWeiboList error " + e.getMessage());
		}

		return page;
	}

	/**
	 * Reads the share link and then parses the same string again through parseResult, so a 4002
	 * code also updates SnsStateManager here.
	 */
	public static SnsAttachment parseWeiboCreateResult(String response) {
		if (response == null) {
			return null;
		}

		SnsAttachment attachment = null;
		try {
			JSONObject object = new JSONObject(response);
			attachment = new SnsAttachment();
			attachment.shareLink = object.optString("sharelink");
			attachment.result = parseResult(response);
		} catch (JSONException e) {
			AppLogger.error("SnsJsonParse", "parseWeiboCreateResult error " + e.getMessage());
		}

		return attachment;
	}

	/**
	 * Returns an empty list for input that is not an array. A malformed element ends the loop, and
	 * the ids read before it are still returned; for example, [1,2,"x"] gives [1,2]. Elements are
	 * stored as Long.
	 */
	public static List parseIdList(String response) {
		if (response == null) {
			return null;
		}

		List idlist = new ArrayList();
		JSONArray list = null;
		try {
			list = new JSONArray(response);
			if (list != null) {
				for (int i = 0; i < list.length(); i ++) {
					idlist.add(Long.valueOf(list.getLong(i)));
				}
			}
		} catch (JSONException e) {}

		return idlist;
	}

	/**
	 * Parses a generic response holding a result code, data and time.
	 * @param response return json string
	 */
	public static SnsMediaRef parseResult(String response) {
		if (response == null) {
			return null;
		}

		SnsMediaRef result = null;
		try {
			JSONObject object = new JSONObject(response);
			result = new SnsMediaRef();
			result.code = -1;
			// A missing "code" yields -1, the same value as the preset on the line above.
			result.code = object.optInt("code", -1);
			// A side effect runs on every parsed response that carries this code, whoever the
			// caller is.
			if (result.code == 4002) {
				SnsStateManager.getInstance().setState(1);
			}
			result.data = object.optString("data");
			result.time = object.optInt("time");
		} catch (JSONException e) {
			AppLogger.error("SnsJsonParse", "parseResult error " + e.getMessage());
		}

		return result;
	}

	/**
	 * Maps one row of a user page; only user_id and add_time are read.
	 */
	private static SnsUnreadInfo parseUserItem(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsUnreadInfo userinfo = new SnsUnreadInfo();
		userinfo.uin = object.optLong("user_id");
		userinfo.time = object.optInt("add_time");

		return userinfo;
	}

	/**
	 * Nested comment and weibo objects are parsed when present. The weibo is parsed with tracking
	 * off, so notices never send post data to SnsTaskSender.
	 */
	private static SnsDetail parseNoticeItem(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsDetail msg = new SnsDetail();
		msg.msgId = object.optInt("msg_id");
		msg.sender = object.optLong("sender");
		msg.receiver = object.optLong("receiver");
		msg.type = object.optInt("type");
		msg.status = object.optInt("status");
		msg.addTime = object.optInt("add_time");
		msg.noticeTitle = object.optString("notice_title");
		JSONObject commentObject = object.optJSONObject("comment");
		if (commentObject != null) {
			msg.comment = parseCommentItem(commentObject);
		}
		JSONObject weiboObject = object.optJSONObject("weibo");
		if (weiboObject != null) {
			msg.weibo = parseWeibo(weiboObject, false);
		}

		return msg;
	}

	/**
	 * users stays null when "rows" is missing or empty. Rows that are not JSON objects are
	 * skipped, because parseUserItem returns null for them.
	 */
	public static SnsTopicList parseUserPage(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsTopicList page = new SnsTopicList();
		page.count = object.optInt("total_rows");
		page.totalPages = object.optLong("total_pages");
		JSONArray array = object.optJSONArray("rows");
		if (array != null) {
			int n = array.length();
			if (n > 0) {
				ArrayList list = page.users = new ArrayList();
				for (int i = 0; i < n; i ++) {
					SnsUnreadInfo item = parseUserItem(array.optJSONObject(i));
					if (item != null) {
						list.add(item);
					}
				}
			}
		}

		return page;
	}

	/**
	 * rows stays null when "rows" is missing or empty. Entries that are not objects are skipped.
	 */
	public static SnsPageResult parseMessagePage(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsPageResult page = new SnsPageResult();
		page.totalRows = object.optLong("total_rows");
		page.totalPages = object.optLong("total_pages");
		page.size = object.optInt("size");
		JSONArray array = object.optJSONArray("rows");
		if (array != null) {
			int n = array.length();
			if (n > 0) {
				ArrayList list = page.rows = new ArrayList();
				for (int i = 0; i < n; i ++) {
					SnsDetail item = parseNoticeItem(array.optJSONObject(i));
					if (item != null) {
						list.add(item);
					}
				}
			}
		}

		return page;
	}

	private static CommentInfo parseCommentItem(JSONObject object) {
		if (object == null) {
			return null;
		}

		CommentInfo comment = new CommentInfo();
		comment.commentId = object.optString("comment_id");
		comment.sender = object.optLong("sender");
		comment.receiver = object.optLong("receiver");
		comment.module = object.optLong("module");
		comment.moduleId = object.optString("module_id");
		comment.content = object.optString("content");
		comment.attachment = object.optString("attachment");
		comment.parentId = object.optString("parent_id");
		comment.parentSender = object.optLong("parent_sender");
		comment.ctime = object.optLong("ctime");

		return comment;
	}

	/**
	 * items is assigned only when the rows array has at least one entry. It can still end up as an
	 * empty list if no entry is an object.
	 */
	public static SnsFeedList parseCommentPage(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsFeedList page = new SnsFeedList();
		page.time = object.optInt("time");
		page.total = object.optInt("total_rows");
		page.pageCount = object.optInt("total_pages");
		JSONArray array = object.optJSONArray("rows");
		if (array != null) {
			int n = array.length();
			if (n > 0) {
				ArrayList list = new ArrayList();
				for (int i = 0; i < n; i ++) {
					CommentInfo comment = parseCommentItem(array.optJSONObject(i));
					if (comment != null) {
						list.add(comment);
					}
				}
				page.items = list;
			}
		}

		return page;
	}

	/**
	 * Each attachment is a two-element array: a JSON string holding nHeight and nWidth, followed
	 * by the url. Arrays of any other length are dropped. If the first element is not valid JSON,
	 * height and width stay 0 but the url is still set.
	 */
	private static SnsStruct.AttachmentInfo parseAttachmentInfo(JSONArray array) {
		if (array == null || array.length() != 2) {
			return null;
		}

		SnsStruct.AttachmentInfo info = new SnsStruct.AttachmentInfo();
		JSONObject attach = null;
		String s = array.optString(0);
		try {
			attach = new JSONObject(s);
			info.height = attach.optInt("nHeight");
			info.width = attach.optInt("nWidth");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.url = array.optString(1);

		return info;
	}

	/**
	 * Returns null for a missing or empty array. Entries rejected by parseAttachmentInfo are
	 * skipped, so the list can be empty even when the array was not.
	 */
	private static AttachmentList parseAttachments(JSONArray array) {
		if (array == null) {
			return null;
		}

		int n = array.length();
		if (n <= 0) {
			return null;
		}

		AttachmentList attachments = new AttachmentList();
		ArrayList list = attachments.attachments = new ArrayList();
		for (int i = 0; i < n; i ++) {
			SnsStruct.AttachmentInfo info = parseAttachmentInfo(array.optJSONArray(i));
			if (info != null) {
				list.add(info);
			}
		}

		return attachments;
	}

	public static SnsWebInfo parseUrlInfo(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsWebInfo info = new SnsWebInfo();
		info.description = object.optString("description");
		info.comment = object.optString("comment");
		info.url = object.optString("url");
		info.appId = object.optInt("appid");

		return info;
	}

	public static SnsShareInfo parseWeiboSummary(JSONObject object) {
		if (object == null) {
			return null;
		}

		SnsShareInfo summary = new SnsShareInfo();
		summary.title = object.optString("title");
		summary.content = object.optString("content");
		summary.comment = object.optString("comment");
		summary.url = object.optString("url");
		summary.mpId = object.optLong("uMpId");
		summary.msgId = object.optLong("uMsgId");
		summary.subMsgId = object.optLong("uSubMsgId");

		return summary;
	}

	/**
	 * hasSource switches tracking on. When it is true, the post's raw JSON is sent to
	 * SnsTaskSender keyed by weiboId, and the returned object is unaffected.
	 */
	public static WeiboInfo parseWeibo(JSONObject object, boolean hasSource) {
		if (object == null) {
			return null;
		}

		WeiboInfo info = new WeiboInfo();
		info.weiboId = object.optString("weibo_id");
		info.sdid = object.optLong("sdid");
		info.title = object.optString("title");
		info.content = object.optString("content");
		info.type = object.optInt("type");
		info.clientId = object.optInt("client_id");
		info.appId = object.optInt("app_id");
		info.retransmit = object.optBoolean("retransmit");
		info.retransmitId = object.optLong("retransmit_id");
		info.retransmitSdid = object.optLong("retransmit_sdid");
		info.sourceId = object.optLong("source_id");
		info.sourceSdid = object.optLong("source_sdid");
		info.commentTotal = object.optLong("comment_total");
		info.retransmitTotal = object.optLong("retransmit_total");
		info.supportTotal = object.optLong("support_total");
		info.opposeTotal = object.optLong("oppose_total");
		// Only the value 1 means deleted or favored; any other value, or a missing field, gives
		// false.
		info.isDelete = (object.optInt("is_delete") == 1);
		info.favored = (object.optInt("favored") == 1);
		info.ctime = object.optInt("ctime");
		info.time = object.optInt("time");
		// The source post is parsed with tracking off, so only the outer post is ever sent. A
		// missing "source" gives null.
		info.source = parseWeibo(object.optJSONObject("source"), false);
		info.favors = parseUserPage(object.optJSONObject("favor"));
		info.comments = parseCommentPage(object.optJSONObject("comment"));
		info.attachments = parseAttachments(object.optJSONArray("attachment"));

		// the content of types 3 and 4 is itself a JSON object
		if (info.type == 3) {
			// If the content is not a JSON object, the error is logged and shareInfo stays unset.
			try {
				info.shareInfo = parseWeiboSummary(new JSONObject(info.content));
			} catch (JSONException e) {
				AppLogger.error("SnsJsonParse", "parseWeiboInfo error " + e.getMessage());
			}
		} else if (info.type == 4) {
			try {
				info.webInfo = parseUrlInfo(new JSONObject(info.content));
			} catch (JSONException e) {
				AppLogger.error("SnsJsonParse", "parseUrlInfo error " + e.getMessage());
			}
		}
		if (hasSource) {
			com.quararex.tt.sns.dataprovider.FeedInfo feed = new com.quararex.tt.sns.dataprovider.FeedInfo();
			feed.data = object.toString();
			// The feed is stamped with the post's ctime, not its time field.
			feed.time = info.ctime;
			SnsTaskSender.sendWeiboInfo(info.weiboId, feed);
		}

		return info;
	}

	/**
	 * The nested weibo is parsed with the same flag, so a tracked item sends both its feed JSON
	 * and its post JSON.
	 */
	public static SnsMessage parseFeedItem(JSONObject object, boolean needTracked) {
		if (object == null) {
			return null;
		}

		SnsMessage message = new SnsMessage();
		message.feedId = object.optString("feed_id");
		message.sdid = object.optLong("sdid");
		message.module = object.optString("module");
		message.moduleId = object.optString("module_id");
		message.type = object.optInt("type");
		message.retransmit = object.optBoolean("retransmit");
		message.isDelete = (object.optInt("is_delete") == 1);
		message.ctime = object.optInt("ctime");
		message.time = object.optInt("time");

		message.weibo = parseWeibo(object.optJSONObject("weibo"), needTracked);
		if (needTracked) {
			com.quararex.tt.sns.dataprovider.FeedInfo feed = new com.quararex.tt.sns.dataprovider.FeedInfo();
			feed.data = object.toString();
			feed.time = message.ctime;
			SnsTaskSender.sendFeedInfo(message.feedId, feed);
		}

		return message;
	}

	/**
	 * Every item is parsed with tracking on. Entries that are not objects are skipped. A null or
	 * empty array returns null before the batch update, so nothing is sent in that case.
	 */
	public static ArrayList parseFeedList(JSONArray array) {
		if (array == null) {
			return null;
		}

		int n = array.length();
		if (n <= 0) {
			return null;
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i ++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				list.add(parseFeedItem(object, true));
			}
		}

		// Sent once after the loop with the complete list, after each per-item send.
		SnsTaskSender.sendBatchInfoUpdate(list);

		return list;
	}

	/**
	 * Returns null for a missing or empty array. Entries that are not objects are dropped, because
	 * parseWeibo returns null for them.
	 */
	public static ArrayList parseWeiboArray(JSONArray array, boolean needTracked) {
		if (array == null) {
			return null;
		}

		int n = array.length();
		if (n <= 0) {
			return null;
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i ++) {
			WeiboInfo entity = parseWeibo(array.optJSONObject(i), needTracked);
			if (entity != null) {
				list.add(entity);
			}
		}

		return list;
	}
}
