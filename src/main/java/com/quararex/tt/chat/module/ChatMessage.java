/*
 * Abstract base for one chat message, holding ids, timing, type and status; subclasses decide
 * single or group chat and supply the unique key. One constructor maps an incoming MsgDetail into
 * the fields, and toProtocol maps the fields back into a new packet, converting type 258 to and
 * from the pair 5 and 1. equals and hashCode identify a message by seqNo, subSeq and threadId, and
 * add senderId when the owner is not the current user.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatMessage implements Serializable {

	/**
	 * localId is the only field read and written under the instance lock.
	 */
	long localId;
	long threadId;
	String summary;
	long ownerId;
	long senderId;
	long targetId;
	long time;
	long lastModified;
	long seqNo;
	long subSeq;
	short status;
	short type;
	int sendStatus;
	int flags;
	long peerId;
	String content;
	int state;
	int kind;

	public ChatMessage() {

	}

	/**
	 * Fields map by position: userId to senderId, time to ownerId and seq to targetId. The
	 * timestamp arrives in seconds and is stored in milliseconds, so 12 becomes 12000.
	 */
	public ChatMessage(MsgDetail packet) {

		senderId = packet.userId;
		ownerId = packet.time;
		targetId = packet.seq;
		if (packet.shortA == 5 && packet.shortB == 1) {
			// type 5 with sub type 1 is kept as type 258
			type = 258;
		} else {
			// For type 20 addressed to the current user, a non-zero toid in the JSON text replaces
			// targetId; unparsable text keeps packet.seq.
			if (packet.shortA == 20
					&& packet.seq == MessageInterface.getSelfImid()) {
				String text = packet.text;
				type = packet.shortA;
				try {
					JSONObject atJsonObj = new JSONObject(text);
					long atToId = atJsonObj.optLong("toid");
					if (atToId != 0) {
						targetId = atToId;
					}
				} catch (JSONException e) {
				}

			} else {
				type = packet.shortA;
			}
		}

		status = packet.shortB;
		time = packet.timestamp * 1000L;
		flags = packet.code1;
		content = packet.text;
		state = 17;
		kind = 1;
	}

	public long getLocalId() {
		synchronized (this) {
			return localId;
		}
	}

	public void setFlags(int mFlags) {
		flags = mFlags;
	}

	public void setLocalId(long mLocalId) {
		synchronized (this) {
			localId = mLocalId;
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(short type) {
		this.type = type;
	}

	public long getThreadId() {
		return threadId;
	}

	/**
	 * State 8 is final: once it is reached, later calls change nothing, so setState(17) afterwards
	 * still leaves 8.
	 */
	public void setState(int state) {
		if (this.state != 8) {
			this.state = state;
		}
	}

	public void setThreadId(long mThreadId) {
		threadId = mThreadId;
	}

	public void setSummary(String mSummary) {
		summary = mSummary;
	}

	public void setStatus(short mStatus) {
		status = mStatus;
	}

	public long getPeerId() {
		return peerId;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setPeerId(long mPeerId) {
		peerId = mPeerId;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSenderId(long mSenderId) {
		senderId = mSenderId;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long mTargetId) {
		targetId = mTargetId;
	}

	public short getType() {
		return type;
	}

	public void setTime(long mTime) {
		time = mTime;
	}

	public short getStatus() {
		return status;
	}

	public void setLastModified(long mLastModified) {
		lastModified = mLastModified;
	}

	public long getTime() {
		return time;
	}

	public void setSeqNo(long mSeqNo) {
		seqNo = mSeqNo;
	}

	public int getFlags() {
		return flags;
	}

	public void setSubSeq(long mSubSeq) {
		subSeq = mSubSeq;
	}

	public String getContent() {
		return content;
	}

	public int getState() {
		return state;
	}

	public int getKind() {
		return kind;
	}

	public String getSummary() {
		return summary;
	}

	public long getLastModified() {
		return lastModified;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public long getSeqNo() {
		return seqNo;
	}

	public long getSubSeq() {
		return subSeq;
	}

	public abstract boolean isSingleChat();

	public abstract boolean isGroupChat();

	public boolean isSpecialState() {
		return (state == 32)
				|| (state == 33);
	}

	/**
	 * Any message that is not a single chat reports 1, including a subclass where both
	 * isSingleChat and isGroupChat are false.
	 */
	public int getChatType() {
		return isSingleChat() ? 0 : 1;
	}

	public abstract long getUniqueKey();

	public MsgDetail toProtocol() {
		MsgDetail packet = new MsgDetail();

		// Types 9 and 4 send no text and clear byteB, so num2 below becomes 0.
		if (type != 9
				&& type != 4) {
			packet.text = content;
		} else {
			packet.text = null;
			packet.byteB = 0;
		}

		// Outgoing packets put the current user's id in time, the same field the constructor reads
		// into ownerId.
		packet.time = MessageInterface.getSelfImid();

		packet.flags1 = 0;
		packet.byteA = isGroupChat() ? (byte) 3 : (byte) 1;
		packet.userId = senderId;

		if (packet.text == null) {
			packet.num2 = 0;
		} else {
			// num2 is the length in bytes under the platform default charset, not in characters,
			// so a multi-byte character adds more than one.
			packet.num2 = packet.text.getBytes().length;
		}

		if (type == 258) {
			packet.shortA = 5;
			packet.shortB = 1;
		} else {
			packet.shortA = type;
			packet.shortB = 0;
		}

		// Integer division drops the milliseconds; for example, time 12345 gives timestamp 12.
		packet.timestamp = time / 1000L;
		packet.seq = isSingleChat()?targetId:peerId;
		packet.flags2 = 0;
		packet.code2 = 0;
		packet.code3 = 0;

		com.quararex.tt.newmessage.account.ChatMessage user = UserInfoInterface.getUserInfo(targetId);
		// code1 is set only when the user is found; otherwise it keeps the packet's default value.
		if (user != null) {
			packet.code1 = user.isRelated() ? 34 : 0;
		}

		return packet;
	}

	public boolean isSelf() {
		return ownerId == MessageInterface.getSelfImid();
	}

	public boolean isOtherSender() {
		return !isSelf();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatMessage other = (ChatMessage) obj;

		// senderId is compared only when this message's owner is not the current user, and ownerId
		// itself is never compared.
		if (seqNo != other.seqNo)
			return false;
		else if (subSeq != other.subSeq)
			return false;
		else if (threadId != other.threadId)
			return false;
		else if (isOtherSender() && senderId != other.senderId)
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by xoring its high and low halves before the usual
		// multiply-by-31 step.
		result = prime * result + (int) (seqNo ^ (seqNo >>> 32));
		result = prime * result + (int) (subSeq ^ (subSeq >>> 32));
		result = prime * result + (int) (threadId ^ (threadId >>> 32));
		if (isOtherSender()) {
			result = prime * result + (int) (senderId ^ (senderId >>> 32));
		}

		return result;
	}

}
