/*
 * Forwards UI events and transfer callbacks to the chat thread. register subscribes a lazily
 * created singleton to UIEventCenter, ListenerHub and TransferEventDispatcher. Each callback packs
 * its arguments into a serializable bean and stores it under "event". Every bean is sent as code
 * 1, which the chat handler posts to EventBus and SysMsgHandler.
 */
package com.quararex.tt.chat.module;

import android.os.Bundle;

import com.quararex.tt.chat.module.bean.CountHolder;
import com.quararex.tt.chat.module.bean.FlagHolder;
import com.quararex.tt.chat.module.bean.MediaInfo;
import com.quararex.tt.chat.module.bean.RangeInfo;
import com.quararex.tt.chat.module.bean.SequenceInfo;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.ListenerHub;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;

public class ChatEventForwarder implements EventObserver,
		TransferListener {

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static ChatEventForwarder _this = null;

	public static ChatEventForwarder getInstance() {
		if (_this == null)
			_this = new ChatEventForwarder();
		return _this;
	}

	private ChatEventForwarder() {

	}

	public void register() {
		UIEventCenter.registerObserver(this);
		ListenerHub.addListener(this);
		TransferEventDispatcher.addListener(this);
	}

	/**
	 * Only events 8202, 1 and 3 are forwarded, and any other code returns without sending. The
	 * count argument becomes a sequence number, a count or a flag, depending on the case.
	 */
	@Override
	public void onEvent(int event, int count, Object obj) {
		Bundle args = null;
		switch (event) {
		case 8202:
			// For event 8202, obj must be a Bundle; a missing uIMId key gives 0 as the time.
			Bundle arg = (Bundle) obj;
			long uIMId = arg.getLong("uIMId", 0L);
			
			SequenceInfo sequenceInfo = new SequenceInfo();
			sequenceInfo.setSeq(count);
			sequenceInfo.setTime(uIMId);
			
			args = new Bundle();
			args.putSerializable("event", sequenceInfo);
			ChatDispatcher.sendMessage(1, args);
			break;
		case 1:
			CountHolder countHolder = new CountHolder();
			countHolder.setCount(count);
			
			args = new Bundle();
			args.putSerializable("event", countHolder);
			ChatDispatcher.sendMessage(1, args);
			break;
		case 3:
			FlagHolder flagHolder = new FlagHolder();
			flagHolder.setFlag(count);
			
			args = new Bundle();
			args.putSerializable("event", flagHolder);
			ChatDispatcher.sendMessage(1, args);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStarted(int index, String url) {
	}

	/**
	 * The result is forwarded whether success is true or false, with all five values copied into
	 * the bean unchanged.
	 */
	@Override
	public void onFinish(int cookie, String url, boolean success, String response,
			int status) {
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.setCookie(cookie);
		mediaInfo.setUrl(url);
		mediaInfo.setSuccess(success);
		mediaInfo.setResponse(response);
		mediaInfo.setStatus(status);
		
		Bundle args = new Bundle();
		args.putSerializable("event", mediaInfo);
		ChatDispatcher.sendMessage(1, args);
	}

	/**
	 * Each progress call queues its own code-1 message carrying url, from and to.
	 */
	@Override
	public void onProgress(String url, long from, long to) {
		RangeInfo range = new RangeInfo();
		range.setKey(url);
		range.setStart(from);
		range.setEnd(to);
		
		Bundle args = new Bundle();
		args.putSerializable("event", range);
		ChatDispatcher.sendMessage(1, args);
	}
}
