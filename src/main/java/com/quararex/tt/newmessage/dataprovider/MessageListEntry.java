/*
 * Carries a list of message items together with a start ID and an end ID, compared by value.
 * equals and hashCode both use all three fields, so equal entries always hash the same.
 */
package com.quararex.tt.newmessage.dataprovider;

import java.util.ArrayList;

/**
 * 多条消息内容的封装类. 
 * @see MessageEntry
 */
public class MessageListEntry {
	/** 消息内容列表 */
	private ArrayList items;
	/** 消息开始时间 */
	private long startId;
	/** 消息结尾时间 */
	private long endId;

	/**
	 * 获取消息列表
	 * @return 消息列表
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * 设置消息开始时间
	 * @param startId 消息开始时间
	 */
	public void setStartId(long startId) {
		this.startId = startId;
	}

	/**
	 * 设置消息列表
	 * @param items 消息列表
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * 设置消息结束时间
	 * @param endId 消息结束时间
	 */
	public void setEndId(long endId) {
		this.endId = endId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		MessageListEntry other = (MessageListEntry) o;
		// ArrayList.equals compares element by element in order, so the same items in a different
		// order are not equal.
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		if (endId != other.endId)
			return false;
		if (startId != other.startId)
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		// Folds a long into an int by XORing its upper and lower halves; for example 0x100000001
		// gives 0x100000000 ^ 0x1, whose int cast is 0.
		result = prime * result + (int) (endId ^ (endId >>> 32));
		result = prime * result + (int) (startId ^ (startId >>> 32));
		return result;
	}
}
