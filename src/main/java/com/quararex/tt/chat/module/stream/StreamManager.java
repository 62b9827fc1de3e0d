/*
 * Caches incoming voice stream segments per StreamKey and fetches missing ones until a stream is
 * complete or paused. Segments arrive either as server pushes, through the onEvent handlers, or as
 * replies to StreamTasks, for which this singleton is the listener. Each arrival goes through
 * checkStreamState, which posts a paused or finished event on EventBus. addFinished and the mode
 * or flag 1 notices start a fetch chain: every successful reply without a recording segment starts
 * a task for the next missing index, and the chain ends once isComplete holds. Data, duration and
 * level are handed out only for complete streams.
 */
package com.quararex.tt.chat.module.stream;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.module.stream.model.StreamErrorEvent;
import com.quararex.tt.chat.module.stream.model.StreamFinishedEvent;
import com.quararex.tt.chat.module.stream.model.StreamPausedEvent;
import com.quararex.tt.group.protocol.GroupCardResponse;
import com.quararex.tt.group.protocol.GroupFlagsRecord;
import com.quararex.tt.newmessage.packet2.FlagRsp;
import com.quararex.tt.newmessage.packet2.MsgBody;
import com.quararex.tt.newmessage.packet2.SessionInfo;

import java.util.HashMap;
import java.util.HashSet;

// 流  消息 的处理 和 缓存
public class StreamManager implements StreamListener {
	private static volatile StreamManager instance;
	HashMap streamSegments = new HashMap(); // 存放所有的正在播放的语音流消息的容器
	HashSet pendingKeys = new HashSet();
	HashSet finishedKeys = new HashSet();
	
	private StreamManager() {     //获取singlechat 或者 groupchat 消息
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Double-checked locking on a volatile field, so the constructor and its EventBus registration
	 * run once.
	 */
	public static StreamManager getInstance() {
		if (instance == null) {
			synchronized (StreamManager.class) {
				if (instance == null) {
					instance = new StreamManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A recording segment wins over completeness: a stream with any flag 2 segment is reported
	 * paused and dropped, even if all its indices are present.
	 */
	private void checkStreamState(StreamKey key) {
		StreamSegments segments = (StreamSegments)this.streamSegments.get(key); //segments 分段的意思
		if (segments != null) {
			if (segments.hasRecordingSegment()) {
				notifyPaused(key);
			} else if (segments.isComplete()) {
				notifyFinished(key);
			}
		}
	}
	
	/**
	 * Asks for the lowest missing index, or index 1 when nothing is cached. Example: with segments
	 * 1, 2 and 4 cached, the new task requests 3. Nothing is started once the stream is complete.
	 */
	private void startStreamTask(StreamKey key) {
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		if ((segments != null) && (segments.isComplete())) {
			return;
		}
		StreamTask task = StreamTaskFactory.createStreamTask(key, segments==null ? 1 : segments.nextSegmentIndex());
		task.setListener(this);
		// The task runs on the caller's thread and reports back through onSuccess or onError.
		task.run();
	}
	
	private void notifyFinished(StreamKey key) {
		// Only chatId 0 streams are tracked in StreamIdRegistry.
		if (key.chatId == 0) {
			StreamIdRegistry.remove(key.streamId);
		}
		StreamFinishedEvent event = new StreamFinishedEvent();
		event.setChatId(key.chatId);
		event.setStreamId(key.streamId);
		EventBus.getDefault().post(event);
	}
	
	private void notifyError(StreamKey key) {
		StreamErrorEvent event = new StreamErrorEvent();
		event.setChatId(key.chatId);
		event.setStreamId(key.streamId);
		EventBus.getDefault().post(event);
	}
	
	private void notifyPaused(StreamKey key) {
		StreamPausedEvent event = new StreamPausedEvent();
		event.setChatId(key.chatId);
		event.setStreamId(key.streamId);
		EventBus.getDefault().post(event);
		// Removing after the post drops all cached segments, so a later fetch starts again from
		// index 1.
		removeStream(key);
	}
	
	/**
	 * The new key uses this manager as owner, matching the keys made by the other methods.
	 */
	public void removeStream(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		this.streamSegments.remove(key);
		this.pendingKeys.remove(key);
		this.finishedKeys.remove(key);
	}
	
	public void removeStream(StreamKey key) {
		this.streamSegments.remove(key);
		this.pendingKeys.remove(key);
		this.finishedKeys.remove(key);
	}
	
	@Override
	public void onError(StreamKey key, int flag) {
		notifyError(key);
	}
	
	@Override
	public void onSuccess(StreamKey key, int flag, MsgBody segment,long serverTime) {
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		if (segments == null) {
			segments = new StreamSegments();
		}
		segments.addSegment(segment, serverTime);
		// Stored before checkStreamState, which reads the map.
		this.streamSegments.put(key, segments);
		
		checkStreamState(key);
		// The recording check runs on the local segments object, which still exists after
		// notifyPaused removed the map entry, so a paused stream starts no new task. A complete
		// stream reaches startStreamTask but returns there.
		if (!segments.hasRecordingSegment()) {
			startStreamTask(key);
		}
	}
	
	/**
	 * Returns null until every index from 1 to the last is present and the last carries flag 1.
	 */
	public byte[] getStreamData(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		if ((segments != null) && (segments.isComplete())) {
			return segments.collectData();
		}
		return null;
	}
	
	public long getStreamDuration(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		StreamSegments segments = (StreamSegments)this.streamSegments.get(key);
		// The value returned is the server time stored with the flag 1 segment, not a length.
		if ((segments != null) && (segments.isComplete()))
			return segments.getEndTransId();
		return 0L;
	}
	
	public int getStreamLevel(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		// Returns the extra field of the segment at index size, which for a complete stream is its
		// last.
		if ((segments != null) && (segments.isComplete()))
			return segments.getLastDuration();
		return 0;
	}
	
	/**
	 * Records the key and reports the state of what is cached, but starts no fetch.
	 */
	public void addPending(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		this.pendingKeys.add(key);
		checkStreamState(key);
	}
	
	/**
	 * Unlike addPending, this also starts fetching the missing segments after the state check.
	 */
	public void addFinished(long chatId, long streamId) {
		StreamKey key = new StreamKey(this);
		key.chatId = chatId;
		key.streamId = streamId;
		this.finishedKeys.add(key);
		checkStreamState(key);
		startStreamTask(key);
	}
	
	/**
	 * Pushed group segments are cached and checked but start no fetch; event.card must not be
	 * null.
	 */
	public void onEvent(GroupCardResponse event) {
		StreamKey key = new StreamKey(this);
		key.chatId = event.timeB;
		key.streamId = event.card.msgId;
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		if (segments == null) {
			segments = new StreamSegments();
		}
		segments.addSegment(event.card, event.timeC);
		this.streamSegments.put(key, segments);
		checkStreamState(key);
	}
	
	/**
	 * Mode 1 starts fetching. Mode 2 drops only the cached segments, leaving the key in the
	 * pending and finished sets. Other modes are ignored.
	 */
	public void onEvent(GroupFlagsRecord event) {
		StreamKey key;
		switch (event.mode) {
		case 1:
			addFinished(event.timeB, event.timeC);
			break;
		case 2:
			key = new StreamKey(this);
			key.chatId = event.timeB;
			key.streamId = event.timeC;
			this.streamSegments.remove(key);
		}
	}

	/**
	 * Private-chat segments keep chatId 0, so they share keys with GroupQueryTask results.
	 */
	public void onEvent(SessionInfo event) {
		StreamKey key = new StreamKey(this);
		key.streamId = event.body.msgId;
		StreamSegments segments = (StreamSegments) this.streamSegments.get(key);
		if (segments == null) {
			segments = new StreamSegments();
		}
		segments.addSegment(event.body, event.timestamp);
		this.streamSegments.put(key, segments);
		checkStreamState(key);
	}
	
	/**
	 * Same as the group handler, with userId used as the stream id and chatId 0.
	 */
	public void onEvent(FlagRsp event) {
		StreamKey key;
		switch(event.flag) {
		case 1:
			addFinished(0L, event.userId);
			break;
		case 2:
			key = new StreamKey(this);
			key.streamId = event.userId;
			this.streamSegments.remove(key);
		}
	}
}
