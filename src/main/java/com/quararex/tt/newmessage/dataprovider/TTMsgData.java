package com.quararex.tt.newmessage.dataprovider;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One row of the messages table of com.quararex.tt.message.provider.
 */
public class TTMsgData implements Parcelable, Serializable {

	public static final Parcelable.Creator CREATOR = new TTMsgDataCreator();

	private long id;
	private String body;
	private int contentType;
	private int msgStatus;
	private int read;
	private long serverId;
	private long threadId;
	private long date;
	private long uid;
	private int type;
	private int fromType;
	private long fromUid;
	private int relationType;
	private String reservedOne;
	private String reservedTwo;
	private long groupId;
	private String showPicPath;

	public TTMsgData() {
	}

	public TTMsgData(Parcel pin) {
		id = pin.readLong();
		body = pin.readString();
		contentType = pin.readInt();
		msgStatus = pin.readInt();
		read = pin.readInt();
		serverId = pin.readLong();
		threadId = pin.readLong();
		date = pin.readLong();
		uid = pin.readLong();
		type = pin.readInt();
		fromType = pin.readInt();
		fromUid = pin.readLong();
		relationType = pin.readInt();
		reservedOne = pin.readString();
		reservedTwo = pin.readString();
		groupId = pin.readLong();
		showPicPath = pin.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(body);
		out.writeInt(contentType);
		out.writeInt(msgStatus);
		out.writeInt(read);
		out.writeLong(serverId);
		out.writeLong(threadId);
		out.writeLong(date);
		out.writeLong(uid);
		out.writeInt(type);
		out.writeInt(fromType);
		out.writeLong(fromUid);
		out.writeInt(relationType);
		out.writeString(reservedOne);
		out.writeString(reservedTwo);
		out.writeLong(groupId);
		out.writeString(showPicPath);
	}

	public void setId(long id) { this.id = id; }
	public void setBody(String body) { this.body = body; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
	public void setRead(int read) { this.read = read; }
	public void setServerId(long serverId) { this.serverId = serverId; }
	public void setThreadId(long threadId) { this.threadId = threadId; }
	public void setDate(long date) { this.date = date; }
	public void setUid(long uid) { this.uid = uid; }
	public void setType(int type) { this.type = type; }
	public void setFromType(int fromType) { this.fromType = fromType; }
	public void setFromUid(long fromUid) { this.fromUid = fromUid; }
	public void setRelationType(int relationType) { this.relationType = relationType; }
	public void setReservedOne(String reservedOne) { this.reservedOne = reservedOne; }
	public void setReservedTwo(String reservedTwo) { this.reservedTwo = reservedTwo; }
	public void setGroupId(long groupId) { this.groupId = groupId; }
	public void setShowPicPath(String showPicPath) { this.showPicPath = showPicPath; }

	public long getLocalId() { return id; }
	public String getContent() { return body; }
	public int getMsgType() { return contentType; }
	public int getSendState() { return msgStatus; }
	public int getReadFlag() { return read; }
	public long getThreadId() { return threadId; }
	public long getTime() { return date; }
	public long getPeerId() { return uid; }
	/** type column: 1 received, 2 sent. */
	public int getDirection() { return type; }
	/** from_type column: 0 and 1 single chat, 3 group chat, 5 group operation. */
	public int getChatType() { return fromType; }
	public long getSenderId() { return fromUid; }
	public long getOwnerId() { return fromUid; }
	public String getMeta() { return reservedOne; }
}
