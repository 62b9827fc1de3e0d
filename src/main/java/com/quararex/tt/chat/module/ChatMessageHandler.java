/*
 * Carries out chat commands on the looper thread. Each message code selects one case, which reads
 * its arguments from the Bundle under fixed keys and calls ChatDataManager, ChatMessageFacade,
 * ChatEventPoster, EventBus or a task. Because one looper drives the handler, cases run one at a
 * time in queue order, so a case's several steps finish before the next message is handled. Codes
 * without a case, such as 4 or 12, reach the default and are only logged.
 */
package com.quararex.tt.chat.module;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.bean.MessageHolder;
import com.quararex.tt.chat.module.bean.StatusInfo;
import com.quararex.tt.chat.module.bean.TimeStatus;
import com.quararex.tt.chat.module.factory.ChatItemFactory;
import com.quararex.tt.chat.module.factory.GroupChatItemFactory;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.chat.notify.ChatNotifier;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.SyncRange;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

class ChatMessageHandler extends Handler {

    final ChatHandlerThread owner;

    ChatMessageHandler(ChatHandlerThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        AppLogger.debug(ChatDispatcher.logTag, "handleMessage" + msg.what);
        switch (msg.what) {
            case 1: {
                // Code 1 carries one bean under "event", as ChatEventForwarder sends it. The bean
                // goes to EventBus subscribers first and then to SysMsgHandler.
                Serializable obj = bundle.getSerializable("event");
                EventBus.getDefault().post(obj);
                SysMsgHandler.onEvent(obj);
                break;
            }
            case 2:
                // A true result queues another check 500 ms later; false stops polling until
                // something schedules it again.
                if (TransactionManager.checkTimeouts())
                    ChatDispatcher.scheduleDelayedCheck();
                break;
            case 3:
                // Three start-up steps run in a fixed order on this thread: facade init, reloading
                // the system-message map, then telling search that the chat data is loaded.
                ChatMessageFacade.init();
                ChatSysMsgManager.getInstance().reloadMap();
                SearchRequests.setChatLoaded();
                break;
            case 5: {
                // The task under "sendManager" executes inline on this thread, so a slow task
                // delays every later message.
                ChatTask task = (ChatTask) bundle
                        .getSerializable("sendManager");
                task.execute();
                break;
            }
            case 6: {
                ChatMessage chatItem = (ChatMessage) bundle.getSerializable("chatItem");
                // The message is sent at once only when both pending checks return true; otherwise
                // it is parked in PendingMessageQueue. For example, friend true and public false
                // parks it.
                if (UserListCenter.getInstance().hasFriendPending()
                        && UserListCenter.getInstance().hasPublicPending()) {
                    new ChatSendTask(chatItem).start();
                } else {
                    PendingMessageQueue.addPending(chatItem);
                }
                break;
            }
            case 7: {
                ChatMessage lastChatItem = (ChatMessage) bundle.getSerializable("lastChatItem");
                int nCount = bundle.getInt("nCount");
                ChatDataManager.loadChatItems(lastChatItem, nCount);
                break;
            }
            case 8: {
                // Bundle getters return 0 for missing keys, so a message without uThreadId acts on
                // thread 0.
                long uThreadId = bundle.getLong("uThreadId");
                int threadType = bundle.getInt("nThreadType");
                // The receipt is built from the stored message before the chat and its thread are
                // marked read.
                ChatReceiptManager.sendMessageReceipt(
                        ChatMessageFacade.getLastUnreadMessage(uThreadId, threadType), 3);
                ChatDataManager.markChatRead(uThreadId);
                ChatMessageFacade.markThreadRead(uThreadId, threadType);
                ChatEventPoster.postThreadChanged(uThreadId);
                break;
            }
            case 9: {
                ChatMessage sentItem = (ChatMessage) bundle.getSerializable("chatItem");
                // Status 1 is set before the EventBus post, so subscribers and both stores see the
                // same value.
                sentItem.setSendStatus(1);
                MessageHolder holder = new MessageHolder();
                holder.setMessage(sentItem);
                EventBus.getDefault().post(holder);
                ChatMessageFacade.updateSendStatus(sentItem);
                ChatDataManager.updateSendStatus(sentItem);
                break;
            }
            case 10: {
                long uThreadId = bundle.getLong("uThreadId");
                ChatDataManager.removeThread(uThreadId, bundle.getInt("nThreadType"));
                ChatEventPoster.postThreadChanged(uThreadId);
                break;
            }
            case 11: {
                // A null threadItem skips both steps. Otherwise its msg id serves as the thread id
                // both for removal and for the change event.
                ChatMessageRecord threadItem = (ChatMessageRecord) bundle.getSerializable("threadItem");
                if (threadItem != null) {
                    ChatDataManager.removeThread(threadItem.getMsgId(), threadItem.getMsgType());
                    ChatEventPoster.postThreadChanged(threadItem.getMsgId());
                }
                break;
            }
            case 13:
                ChatEventPoster.postFlagEvent((ChatMessage) bundle.getSerializable("mChatItem"),
                        bundle.getBoolean("bExist"));
                break;
            case 14: {
                long uThreadId = bundle.getLong("uThreadId");
                // Case 14 clears a thread's messages but keeps the thread, while case 10 removes
                // it; both then post a change for that id.
                ChatDataManager.clearThreadMessages(uThreadId, bundle.getInt("nThreadType"));
                ChatEventPoster.postThreadChanged(uThreadId);
                break;
            }
            case 15:
                ChatDataManager.refresh();
                break;
            case 16: {
                // Passes whatever serializable is stored under "protocol" to EventBus unchanged.
                Serializable protocol = bundle.getSerializable("protocol");
                EventBus.getDefault().post(protocol);
                break;
            }
            case 17: {
                // uId goes into the timestamp field and nThreadType into state; case 18 maps the
                // same two keys into updateTime and status.
                long uId = bundle.getLong("uId");
                int threadType = bundle.getInt("nThreadType");
                StatusInfo syncStatus = new StatusInfo();
                syncStatus.setTimestamp(uId);
                syncStatus.setState(threadType);
                EventBus.getDefault().post(syncStatus);
                break;
            }
            case 18: {
                long uId = bundle.getLong("uId");
                int threadType = bundle.getInt("nThreadType");
                TimeStatus timeStatus = new TimeStatus();
                timeStatus.setUpdateTime(uId);
                timeStatus.setStatus(threadType);
                EventBus.getDefault().post(timeStatus);
                break;
            }
            case 19:
                ChatMessageFacade
                        .updateMessage((ChatMessage) bundle.getSerializable("chatItem"));
                break;
            case 20: {
                ChatMessage chatItem = (ChatMessage) bundle.getSerializable("chatItem");
                // Unlike code 6, this case starts sending at once without checking the pending
                // flags.
                new ChatSendTask(chatItem).start();
                break;
            }
            case 21:
                ChatReceiptManager.onReceiveReceipt((SyncRange) bundle.getSerializable("protocol"));
                break;
            case 22: {
                ChatMessage chatObject = (ChatMessage) bundle
                        .getSerializable("chatItem");
                if (chatObject != null) {
                    // Steps run in this order: prepare the item, store it, derive the session from
                    // it, store the session, then notify. A message from someone else also raises
                    // a notification, while the user's own message gets only a message event.
                    ChatDataManager.prepareMessage(chatObject);
                    ChatMessageFacade.saveMessage(chatObject);
                    ChatMessageRecord session = ChatDataManager.updateSession(chatObject);
                    ChatMessageFacade.updateThread(session);
                    if (chatObject.isOtherSender()) {
                        ChatEventPoster.postStoredEvent(chatObject);
                        ChatDataManager.notifyIfNeeded(session);
                        ChatNotifier.getInstance().onNewMessage(chatObject);
                    } else {
                        ChatEventPoster.postMessageEvent(chatObject);
                    }
                }
                break;
            }
            case 23: {
                long offlineId = bundle.getLong("uSysMsgId");
                ChatSysMsgManager.getInstance().sendSysMsg(offlineId);
                break;
            }
            case 24:
                if (MessageInterface.isFriLoggedIn()) {
                    // The offline list is requested only while logged in; otherwise the message is
                    // dropped and not retried.
                    SingleOffMsgManager.getInstance().requestOfflineMsgList();
                }
                break;
            case 25: {
                long threadId = bundle.getLong("uThreadId");
                boolean bTop = bundle.getBoolean("bTop");
                // The value setThreadTop returns is passed straight to updateThread, so storage
                // receives the changed session.
                ChatMessageFacade.updateThread(ChatDataManager.setThreadTop(threadId, bTop));
                ChatEventPoster.postThreadChanged(threadId);
                break;
            }
            case 26: {
                long threadId = bundle.getLong("uId");
                int threadType = bundle.getInt("nThreadType");
                boolean bTop = bundle.getBoolean("bTop");
                // Case 26 reads its thread id from uId, not from uThreadId as case 25 does.
                ChatMessageFacade.updateThread(ChatDataManager.getSession(threadId, threadType, bTop));
                ChatEventPoster.postThreadChanged(threadId);
                break;
            }
            case 27: {
                final long toid = bundle.getLong("uId");
                int flag = bundle.getInt("nThreadType");
                // A zero nThreadType picks the single-chat factory; any other value, not just 1,
                // picks the group factory.
                ChatItemFactory cFactory = (flag == 0) ? (new SingleChatItemFactory())
                        : (new GroupChatItemFactory());
                ChatMessage emptyItem = cFactory.createEmptyMsg(toid);
                // createTask returns null for a null item, so createEmptyMsg must return an item
                // here.
                ChatTask ctask = ChatTaskFactory.createTask(emptyItem);
                ctask.execute();
                break;
            }
            case 28: {
                final long toId = bundle.getLong("uId");    //toid
                ArrayList<String> arrayList = bundle.getStringArrayList("picListPath");  //发送图片的路径
                int chatType = bundle.getInt("nThreadType");
                // A zero id, or a missing or empty list, ends the case before any factory is
                // created.
                if (toId == 0 || arrayList == null || arrayList.size() == 0) {
                    break;
                }
                ChatItemFactory itemFactory = (chatType == 0) ? (new SingleChatItemFactory())
                        : (new GroupChatItemFactory());
                ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
                // Null and empty paths are skipped, so the list ["a.jpg", "", null] produces one
                // image message.
                for (String imagePath : arrayList) {
                    if (imagePath == null || imagePath.length() == 0) {
                        continue;
                    }
                    list.add(itemFactory.createImageMsg(toId, imagePath));
                }
                // The image messages then go out one at a time through ChatItemSequence, each
                // starting after the previous task finishes.
                ChatTask sequence = ChatTaskFactory.createSequence(list);
                sequence.execute();
                break;
            }
            default:
                break;
        }
        // The end log is written even for codes that reach the default.
        AppLogger.debug(ChatDispatcher.logTag, "handleMessage end " + msg.what);
    }
}
