/*
 * Identifies a cached stream by its owning StreamManager, chat id and stream id; chatId 0 marks
 * streams fetched with GroupQueryTask.
 */
package com.quararex.tt.chat.module.stream;

class StreamKey {
	long chatId;
	long streamId;
	StreamKey(StreamManager owner) {
		this.owner = owner;
	}

	final StreamManager owner;
	private StreamManager getOwner() {
		return owner;
	}
	/**
	 * All three fields take part, so a fresh key built with the same owner and ids finds existing
	 * map and set entries. Keys with different managers are never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StreamKey other = (StreamKey) obj;
		if (!getOwner().equals(other.getOwner()))
			return false;
		if (chatId != other.chatId)
			return false;
		if (streamId != other.streamId)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getOwner().hashCode();
		result = prime * result + (int) (chatId ^ (chatId >>> 32));
		result = prime * result + (int) (streamId ^ (streamId >>> 32));
		return result;
	}
	
	
}
