/*
 * Picks the task class. Streams with chatId 0 use GroupQueryTask and others GroupRequestTask. For
 * sends, non-group messages with unique key 10000 get PrivateSendTask, other non-group messages
 * PrivateMediaTask, and group messages GroupMediaTask. Null input gives null.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.module.ChatMessage;

public class StreamTaskFactory {
	public static StreamTask createStreamTask(StreamKey key, int flag){
		if (key == null){
			return null;
		}
		if(key.chatId == 0){
			return new GroupQueryTask(key, flag);
		}else{
			return new GroupRequestTask(key, flag);
		}
	}
	public static StreamSendController createSendTask(ChatMessage msg, SendCallback listener){
		if (msg == null){
			return null;
		}
		if (!msg.isGroupChat()) {
			if(msg.getUniqueKey() == 10000){
				return new PrivateSendTask(msg, listener);
			}else{
				return new PrivateMediaTask(msg, listener);
		    }
		}else{
			return new GroupMediaTask(msg, listener);
		}
	}

}
