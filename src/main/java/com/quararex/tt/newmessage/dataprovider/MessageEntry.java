package com.quararex.tt.newmessage.dataprovider;

/**
 * 单条消息内容的封装类. 
 * @see MessageListEntry
 */
public class MessageEntry {
	/** 会话ID */
	private long threadId;
	/** 消息的发送方  */
	private String sender;
	/** 消息内容  */
	private String body;
	/** 消息标题  */
	private String title;
	/** 消息扩展属性  */
	private String extra;
	/** 消息发送时间  */
	private long startTime;
	/** 发送失败重发的时间  */
	private long lastTime;
	/** 消息被阅读的时间 */
	private long endTime;
	/** 消息状态 */
	private int state;

	/**
	 * 获取会话ID
	 * @return 会话ID
	 */
	public long getThreadId() {
		return threadId;
	}

	/**
	 * 设置消息状态
	 * @param state 消息状态
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 设置会话ID
	 * @param threadId 会话ID
	 */
	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	/**
	 * 设置消息标题
	 * @param title 消息标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取消息发送时间
	 * @return 消息发送时间
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 设置消息内容
	 * @param body 消息内容
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * 设置消息发送时间
	 * @param startTime 消息发送时间
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 获取消息被阅读的时间
	 * @return 消息被阅读的时间
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * 设置消息的发送方 
	 * @param sender 消息的发送方 
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * 设置消息被阅读的时间
	 * @param endTime 消息被阅读的时间
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 获取发送失败重发的时间 
	 * @return 发送失败重发的时间
	 */
	public long getLastTime() {
		return lastTime;
	}

	/**
     * 设置消息扩展属性
     * @param extra 消息扩展属性
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

	/**
	 * 设置发送失败重发的时间
	 * @param lastTime 发送失败重发的时间
	 */
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * 获取消息状态
	 * @return 消息状态
	 */
	public int getState() {
		return state;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// equals and hashCode use the same nine fields. Add any new field to both, or equal
		// objects may hash differently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sender == null) ? 0 : sender.hashCode());
		// Each long field is folded by XORing its high and low halves. For example, 4294967297
		// (0x100000001) gives 1 ^ 1 = 0.
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + (int) (startTime ^ (startTime >>> 32));
		result = prime * result + (extra == null ? 0 : extra.hashCode());
		result = prime * result + (int) (threadId ^ (threadId >>> 32));
		result = prime * result + (body == null ? 0 : body.hashCode());
		result = prime * result + (int) (lastTime ^ (lastTime >>> 32));
		result = prime * result + (title == null ? 0 : title.hashCode());
		result = prime * result + state;
		return result;
	}

	/**
	 * 获取消息扩展属性
	 * @return 消息扩展属性
	 */
	public String getExtra() {
		return extra;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof keeps a subclass from ever equalling a
		// MessageEntry.
		if (getClass() != obj.getClass())
			return false;
		MessageEntry other = (MessageEntry) obj;
		if (sender == null) {
			if (other.sender != null)
				return false;
		} else if (!sender.equals(other.sender))
			return false;
		if (endTime != other.endTime)
			return false;
		if (startTime != other.startTime)
			return false;
		if (extra == null) {
			if (other.extra != null)
				return false;
		} else if (!extra.equals(other.extra))
			return false;
		if (threadId != other.threadId)
			return false;
		if (body == null) {
			if (other.body != null)
				return false;
		} else if (!body.equals(other.body))
			return false;
		if (lastTime != other.lastTime)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	/**
	 * 获取消息标题
	 * @return 消息标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 获取消息内容
	 * @return 消息内容
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 获取消息的发送方
	 * @return 消息的发送方
	 */
	public String getSender() {
		return sender;
	}
}
