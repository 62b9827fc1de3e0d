/*
 * Plain serializable holder for one chat message record: sender, receiver, session, group and
 * server ids, two times, type and status codes, read and send flags, a version, text content and
 * extra text. Every field has both a getter and a setter, and none of them contains logic.
 */
package com.quararex.tt.chat.module;

import java.io.Serializable;

public class ChatMessageRecord implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * going through the accessors.
     */
    long msgId;
    long fromId;
    long toId;
    long timestamp;
    long sendTime;
    long sessionId;
    long groupId;
    long serverMsgId;
    int msgType;
    int status;
    String content;
    String extra;
    int readFlag;
    int sendFlag;
    int version;

    /**
     * These two codes are short, unlike the int codes above, so an int value needs an explicit
     * (short) cast before it is passed to the setters.
     */
    short subType;
    short msgFlag;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubType(short subType) {
        this.subType = subType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setMsgFlag(short msgFlag) {
        this.msgFlag = msgFlag;
    }

    public long getFromId() {
        return fromId;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public long getToId() {
        return toId;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public short getSubType() {
        return subType;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public short getMsgFlag() {
        return msgFlag;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public int getVersion() {
        return version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
