/*
 * Builds outgoing chat messages and hands them to ChatDispatcher. Most methods first check their
 * ids and arguments. They then pick SingleChatItemFactory for thread type 0 or
 * GroupChatItemFactory otherwise, build a ChatMessage, and wrap it in a ChatTask from
 * ChatTaskFactory. That task is sent with code 5 under the key "sendManager". Voice-recording
 * commands and picture lists skip the factories and send plain id/type bundles with their own
 * codes, and queueChatItem sends a ready item under "chatItem" with code 20. Rejected input
 * returns without dispatching, and only some paths log the reason through AppLogger.
 */
package com.quararex.tt.chat.invoke;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvanex.tt.sdk.openapi.MediaObject;
import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatTask;
import com.quararex.tt.chat.module.ChatTaskFactory;
import com.quararex.tt.chat.module.factory.GroupChatItemFactory;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * Facade for sending messages.
 * 
 */
public class ChatSendInvoke {

    /**
     * Always uses the single-chat factory's createBlankMsg. A uId of 0, or a null message from the
     * factory, dispatches nothing.
     */
    public static void sendResendMsg(long uId) {
        if (uId != 0) {
            SingleChatItemFactory factory = new SingleChatItemFactory();           
            ChatMessage message = factory.createBlankMsg(uId);
            if (null != message) {
                ChatTask task = ChatTaskFactory.createTask(message);
                Bundle bundle=new Bundle();
                bundle.putSerializable("sendManager", task);
                ChatDispatcher.sendMessage(5,bundle);
            }
        }
    }

    /**
     * Unlike stopSendVoice and cancelSendVoice, there is no uId check here, so code 27 is
     * dispatched for any uId, including 0.
     */
    public static void startSendVoice(long uId, int nThreadType) {
    	AppLogger.debug("ChatSendInvoke", "startSendVoiceMsg uId = " + uId + " nThreadType = " + nThreadType);
    	Bundle bundle=new Bundle();
    	bundle.putLong("uId", uId);
    	bundle.putInt("nThreadType", nThreadType);
    	ChatDispatcher.sendMessage(27, bundle);
    }

    /**
     * The log line runs before the uId check, so rejected calls are still logged. uDelayTime is
     * passed as the delay to ChatDispatcher.sendMessageDelayed, so code 17 is handled later, not
     * immediately.
     */
    public static void stopSendVoice(long uId, int nThreadType, int uDelayTime) {
    	AppLogger.debug("ChatSendInvoke", "stopSendVoiceMsg uId = " + uId + " nThreadType = " + nThreadType + " uDelayTime = " + uDelayTime);
        if (uId != 0) {
        	Bundle bundle=new Bundle();
        	bundle.putLong("uId", uId);
        	bundle.putInt("nThreadType", nThreadType);
        	ChatDispatcher.sendMessageDelayed(17, bundle, uDelayTime);
        }
    }

    /**
     * Two thread-type values take different roles: nThreadType is handed to createSdkMsg, while
     * aThreadType only selects the factory. A null media object is logged as an error, but a uId
     * of 0 returns without logging.
     */
    public static void sendMediaMsg(long uId, int nThreadType,
            MediaObject iMediaObject, int aThreadType) {
        if (iMediaObject == null) {
        	AppLogger.error("ChatSendInvoke", "sendMediaMsg iMediaObject is null");
            return;
        }
        if (uId == 0) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createSdkMsg(uId, nThreadType, iMediaObject);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createSdkMsg(uId, nThreadType, iMediaObject);
        }
        if (null != chatItem) {
            chatTask = ChatTaskFactory.createTask(chatItem);
            Bundle bundle=new Bundle();
            bundle.putSerializable("sendManager", chatTask);
            ChatDispatcher.sendMessage(5, bundle);
        }else{
        	AppLogger.error("ChatSendInvoke", "sendMediaMsg chatItem == null");
        }
    }

    /**
     * Both the sender id and the target must be nonzero. Both ids go to createLinkMsg unchanged.
     */
    public static void sendCardMsg(long uId, long to, int aThreadType) {
        if (uId == 0 || to == 0) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createLinkMsg(uId, to);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createLinkMsg(uId, to);
        }
        chatTask = ChatTaskFactory.createTask(chatItem);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sendManager", chatTask);
        ChatDispatcher.sendMessage(5, bundle);
    }

    /**
     * mpId may be 0. uId, mid and ts must all be nonzero.
     */
    public static void sendForwardNewsMsg(long uId, long mid,
            long ts, long mpId, int aThreadType) {
        if (uId == 0 || mid == 0 || ts == 0) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createRangeMsg(uId, mid, ts, mpId);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createRangeMsg(uId, mid, ts, mpId);
        }
        if (null != chatItem) {
        	chatTask = ChatTaskFactory.createTask(chatItem);
        	Bundle bundle=new Bundle();
            bundle.putSerializable("sendManager", chatTask);
            ChatDispatcher.sendMessage(5,bundle);
        } else {
        	AppLogger.error("ChatSendInvoke", "forwardingNewsMsg chatItem == null");
        }
    }

    /**
     * Only items of type 5 are forwarded. Null items, other types, or a thread_id of 0 are dropped
     * without logging. The factory receives the original item and builds the new message from it.
     */
    public static void sendForwardPicMsg(long thread_id, ChatMessage item,
            int aThreadType) {
        if (thread_id == 0 || item == null
                || item.getType() != 5) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createFileMsg(thread_id, item);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createFileMsg(thread_id, item);
        }
        if (null != chatItem) {
            chatTask = ChatTaskFactory.createTask(chatItem);
            Bundle bundle=new Bundle();
            bundle.putSerializable("sendManager", chatTask);
            ChatDispatcher.sendMessage(5,bundle);
        } else{
        	AppLogger.error("ChatSendInvoke", "forwardingPicMsg chatItem == null");
        }
    }

    /**
     * A null content is rejected, but an empty string passes. This differs from sendRichMsg, which
     * rejects an empty description through TextUtils.isEmpty.
     */
    public static void sendTextMsg(long thread_id,
            String content, int aThreadType) {
        if (thread_id == 0 || content == null) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createTextMsg(thread_id, content);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createTextMsg(thread_id, content);
        }
        chatTask = ChatTaskFactory.createTask(chatItem);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sendManager", chatTask);
        ChatDispatcher.sendMessage(5, bundle);
    }

    /**
     * Only the description is required to be non-empty. Title, thumbUrl and aIsBox pass unchecked
     * to createStructMsg.
     */
    public static void sendRichMsg(long thread_id, String title,
            String description, String thumbUrl, int aThreadType, int aIsBox) {
        if (thread_id == 0 || TextUtils.isEmpty(description)) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;
        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createStructMsg(thread_id, title, description,
                    thumbUrl, aIsBox);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createStructMsg(thread_id, title, description,
                    thumbUrl, aIsBox);
        }
        chatTask = ChatTaskFactory.createTask(chatItem);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sendManager", chatTask);
        ChatDispatcher.sendMessage(5, bundle);
    }

    /**
     * No ChatMessage is built here. The paths go under "picListPath" with code 28, and a null or
     * empty list sends nothing.
     */
    public static void sendPicListMsg(long thread_id, ArrayList uriList,
            int aThreadType) {
        if (thread_id == 0 || uriList == null || uriList.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("uId", thread_id);
        bundle.putStringArrayList("picListPath", uriList);
        // Here aThreadType is not used to pick a factory. It is carried in the bundle as
        // "nThreadType" for the code-28 handler.
        bundle.putInt("nThreadType", aThreadType);
        ChatDispatcher.sendMessage(28,bundle);
    }

    /**
     * Meant for an item that is already built. It is wrapped in a task and sent with code 5,
     * whereas queueChatItem sends the item itself with code 20.
     */
    public static void sendChatItem(ChatMessage aChatItem)
    {
        if (aChatItem != null)
        {
            ChatTask aChatTask = null;
            aChatTask = ChatTaskFactory.createTask(aChatItem);
            Bundle bundle=new Bundle();
            bundle.putSerializable("sendManager", aChatTask);
            ChatDispatcher.sendMessage(5,bundle);
        }
    }
    
    /**
     * Has the same shape as sendResendMsg, but the single-chat factory's createSpecialMsg builds
     * the message.
     */
    public static void sendPendingMsg(long uId) {
        if (uId != 0) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            ChatMessage message = factory.createSpecialMsg(uId);
            if (null != message) {
                ChatTask task = ChatTaskFactory.createTask(message);
                Bundle bundle=new Bundle();
                bundle.putSerializable("sendManager", task);
                ChatDispatcher.sendMessage(5,bundle);
            }
        }
    }

    /**
     * Unlike stopSendVoice, code 18 is dispatched at once, with no delay; a uId of 0 sends
     * nothing.
     */
    public static void cancelSendVoice(long uId, int nThreadType) {
    	AppLogger.debug("ChatSendInvoke", "cancelSendVoiceMsg uId = " + uId + " nThreadType = " + nThreadType);
        if (uId != 0) {
        	Bundle bundle=new Bundle();
        	bundle.putLong("uId", uId);
        	bundle.putInt("nThreadType", nThreadType);
        	ChatDispatcher.sendMessage(18, bundle);
        }
    }

    /**
     * Despite its name, this builds the message with createImageMsg. A null path is rejected, but
     * an empty path passes, unlike sendLocalMsg.
     */
    public static void sendFileMsg(long thread_id, String path,
            int aThreadType) { 
        if (thread_id == 0 || path == null) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;

        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createImageMsg(thread_id, path);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createImageMsg(thread_id, path);
        }
        chatTask = ChatTaskFactory.createTask(chatItem);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sendManager", chatTask);
        ChatDispatcher.sendMessage(5,bundle);
    }

    /**
     * No ChatTask is created here; a null item is ignored.
     */
    public static void queueChatItem(ChatMessage aChatItem) {
        if (aChatItem != null){
        	Bundle bundle=new Bundle();
            bundle.putSerializable("chatItem", aChatItem);
            ChatDispatcher.sendMessage(20,bundle);
        }
    }

    /**
     * Rejects a null or empty localPath, then builds the item with createEmojiMsg and sends it as
     * a code-5 task.
     */
    public static void sendLocalMsg(long thread_id, String localPath,
            int aThreadType) {
        if (thread_id == 0 || localPath == null || localPath.length() == 0) {
            return;
        }
        ChatTask chatTask = null;
        ChatMessage chatItem = null;

        if (0 == aThreadType) {
            SingleChatItemFactory factory = new SingleChatItemFactory();
            chatItem = factory.createEmojiMsg(thread_id, localPath);
        } else {
            GroupChatItemFactory factory = new GroupChatItemFactory();
            chatItem = factory.createEmojiMsg(thread_id, localPath);
        }
        chatTask = ChatTaskFactory.createTask(chatItem);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sendManager", chatTask);
        ChatDispatcher.sendMessage(5,bundle);
    }

}
