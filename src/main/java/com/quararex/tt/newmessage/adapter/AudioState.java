package com.quararex.tt.newmessage.adapter;

/**
 * Playback state of one audio message: its id, whether it plays, the duration shown and the
 * level of the play icon.
 */
public class AudioState {
	private long msgId;
	private boolean playing;
	private int duration;
	private int level;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
