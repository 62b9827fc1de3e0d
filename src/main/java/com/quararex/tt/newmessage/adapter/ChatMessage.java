package com.quararex.tt.newmessage.adapter;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One row of the messages table as the compose list shows it. type 1 is received and 2 sent;
 * from_type 5 is a group operation; content type 17 is a public message whose id is in
 * reserved_one, and 257 a system message.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private long msgId;
	private long threadId;
	private long peerId;
	private long senderId;
	private long time;
	private String content;
	private int msgType;
	private int msgStatus;
	private int direction;
	private int chatType;
	private int displayType;
	private String meta;
	private String picPath;
	private boolean showTime;
	private boolean showName;

	public static ChatMessage fromCursor(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.msgId = c.getLong(c.getColumnIndexOrThrow("_id"));
		m.threadId = c.getLong(c.getColumnIndexOrThrow("thread_id"));
		m.time = c.getLong(c.getColumnIndexOrThrow("date"));
		m.peerId = c.getLong(c.getColumnIndexOrThrow("uid"));
		m.msgStatus = c.getInt(c.getColumnIndexOrThrow("msg_status"));
		m.msgType = c.getInt(c.getColumnIndexOrThrow("content_type"));
		m.content = c.getString(c.getColumnIndexOrThrow("body"));
		m.direction = c.getInt(c.getColumnIndexOrThrow("type"));
		m.chatType = c.getInt(c.getColumnIndexOrThrow("from_type"));
		m.senderId = c.getLong(c.getColumnIndexOrThrow("from_uid"));
		m.displayType = c.getInt(c.getColumnIndexOrThrow("group_id"));
		m.meta = c.getString(c.getColumnIndexOrThrow("reserved_one"));
		m.picPath = c.getString(c.getColumnIndexOrThrow("show_pic_path"));
		m.showName = m.chatType == 3 && m.direction == 1;
		return m;
	}

	public long getMsgId() {
		return msgId;
	}

	public long getThreadId() {
		return threadId;
	}

	public String getUserId() {
		return String.valueOf(peerId);
	}

	public long getSenderId() {
		return senderId;
	}

	public String getContent() {
		return content;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getPicPath() {
		return picPath;
	}

	public long getTime() {
		return time;
	}

	public int getDisplayType() {
		return displayType;
	}

	/**
	 * msg_status 0 is sent, 4 and 5 are failures, any other value is still sending.
	 */
	public SendState getSendState() {
		if (msgStatus == 0)
			return SendState.SENT;
		if (msgStatus == 4 || msgStatus == 5)
			return SendState.FAILED;
		return SendState.SENDING;
	}

	public void setSendState(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	/** For a call message reserved_one holds the call type: 1 missed, 2 cancelled, 4 talked. */
	public int getCallType() {
		if (TextUtils.isEmpty(meta))
			return 0;
		try {
			return Integer.parseInt(meta);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** For an audio message reserved_one is "un_played" until it is played. */
	public String getPlayState() {
		return meta;
	}

	public void setPlayState(String playState) {
		this.meta = playState;
	}

	/**
	 * For a public message reserved_one holds the id of the public message, as a number or as a
	 * JSON object with an "id" field; 0 when it is neither.
	 */
	public long getPublicMsgId() {
		if (TextUtils.isEmpty(meta))
			return 0;
		if (TextUtils.isDigitsOnly(meta))
			return Long.parseLong(meta);
		try {
			return new JSONObject(meta).getLong("id");
		} catch (JSONException e) {
			return 0;
		}
	}

	public boolean isGroupSysMsg() {
		return chatType == 5;
	}

	public boolean isSysMsg() {
		return !isGroupSysMsg() && msgType == 257;
	}

	public boolean isPublic() {
		return !isGroupSysMsg() && msgType == 17;
	}

	public boolean isSelf() {
		return direction == 2 && !isGroupSysMsg() && !isSysMsg() && !isPublic();
	}

	public boolean isOther() {
		return direction == 1 && !isGroupSysMsg() && !isSysMsg() && !isPublic();
	}

	public boolean isShowName() {
		return showName;
	}

	public boolean isShowTime() {
		return showTime;
	}
}
