/*
 * Moves chat messages out of the old MessageDao store into ChatMessageFacade. transferDbMessages
 * waits until MessageInterface is initialized and has a nonzero self id. It then loads every
 * TTMsgData row and passes each one through convertMsg, which picks a builder by chat type and
 * drops any result that isValidMsg rejects. The builders share four helpers that derive the target
 * id, state, kind and lastModified values from the source row. Finally it writes the surviving
 * messages, re-initializes the facade and clears the old store. The only state is the lazily
 * created singleton.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.newmessage.dataprovider.TTMsgData;
import com.quararex.tt.newmessage.db.MessageDao;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDbTransfer {
    // volatile instance variable
    private volatile static ChatDbTransfer instance;

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * read inside the lock stops two threads from each creating an instance.
     */
    public static ChatDbTransfer getInstance() {
        // Reads the volatile field once into a local, so the fast path costs one volatile read and
        // returns the value it tested.
        ChatDbTransfer singleton = instance;
        if (singleton == null) {
            synchronized (ChatDbTransfer.class) {
                singleton = instance;
                if (singleton == null) {
                    instance = singleton = new ChatDbTransfer();
                }
            }
        }
        return singleton;
    }

    private ChatMessage convertMsg(TTMsgData msg) {
        ChatMessage chatMessage = null;

        // Chat types 0 and 1 are both single chats, 3 is group and 5 is group operation. Any other
        // type leaves chatMessage null, and isValidMsg turns that into a dropped message.
        if (msg.getChatType() == 1l || msg.getChatType() == 0) {
            chatMessage = buildSingleMsg(msg);
        } else if (msg.getChatType() == 3) {
            chatMessage = buildGroupMsg(msg);
        } else if (msg.getChatType() == 5) {
            chatMessage = buildOptMsg(msg);
        }

        // Every builder can also return null for an unhandled message type. Validation here is the
        // single filter that decides whether a converted row is kept.
        if (isValidMsg(chatMessage)) {
            return chatMessage;
        } else {
            return null;
        }
    }

    /**
     * 验证消息是否正确
     */
    private boolean isValidMsg(ChatMessage msg) {
        // Starts as valid, so a message that is neither single nor group passes without any id
        // checks.
        boolean ret = true;

        if (msg == null) {
            return false;
        }

        if (msg.isSingleChat()) {
            // A single chat needs a nonzero owner, a nonzero target and two different ids. For
            // example, a row whose direction is neither 1 nor 2 gets target 0 from getTargetId and
            // is rejected here.
            if (msg.getOwnerId() == 0 || msg.getTargetId() == 0 || msg.getOwnerId() == msg.getTargetId()) {
                ret = false;
            }
        } else if (msg.isGroupChat()) {
            // Group messages are checked on peer id and owner id only; their target id is never
            // set by buildGroupMsg.
            if (msg.getPeerId() == 0) {
                ret = false;
            }

            if (msg.getOwnerId() == 0) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 构造单聊消息
     */
    private ChatMessage buildSingleMsg(TTMsgData msg) {
        ChatMessage chatMessage = null;

        // Only the listed message types build a message; any other value returns null and the row
        // is dropped. Each case copies the same fields, except where noted below.
        switch (msg.getMsgType()) {
            case 1: {
                chatMessage = new SingleChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 1);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 3: {
                chatMessage = new SingleChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 3);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 4: {
                chatMessage = new SingleChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 4);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 5: {
                chatMessage = new SingleChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 5);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 16: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 16);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 17: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 17);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                // Case 17 stores the row's meta text as the summary and does not set a thread id.
                chatMessage.setSummary(msg.getMeta());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 18: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 18);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 19: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 19);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 20: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 20);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 257: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                // Source type 257 is stored as type 7 with status 1, while every other case keeps
                // the source type number and status 0.
                chatMessage.setType((short) 7);
                chatMessage.setStatus((short) 1);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 258: {
                chatMessage = new SingleChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setTargetId(getTargetId(msg));
                chatMessage.setType((short) 258);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }
        }

        return chatMessage;
    }

    /**
     * 构造群消息
     */
    private ChatMessage buildGroupMsg(TTMsgData msg) {
        ChatMessage chatMessage = null;

        // Group rows accept fewer types than single rows (1, 4, 5, 18, 19, 258). The peer id is
        // copied straight from the row instead of going through getTargetId.
        switch (msg.getMsgType()) {
            case 1: {
                chatMessage = new GroupChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 1);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 4: {
                chatMessage = new GroupChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 4);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 5: {
                chatMessage = new GroupChatMessage();

                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 5);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 18: {
                chatMessage = new GroupChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 18);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 19: {
                chatMessage = new GroupChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 19);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }

            case 258: {
                chatMessage = new GroupChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 258);
                chatMessage.setStatus((short) 0);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
                break;
            }
        }

        return chatMessage;
    }

    /**
     * 构造群操作消息
     */
    private ChatMessage buildOptMsg(TTMsgData msg) {
        ChatMessage chatMessage = null;

        // Only message type 7 is handled. The content must be JSON with a nonzero "opttype";
        // otherwise the result is null.
        if (msg.getMsgType() == 7) {
            int uOptType = 0;
            try {
                JSONObject jObj = new JSONObject(msg.getContent());
                // optInt yields 0 when the key is missing or not numeric, which the check below
                // treats the same as a parse failure.
                uOptType = jObj.optInt("opttype");
            } catch (JSONException je) {
                // A parse error is only printed; uOptType stays 0, so no message is built.
                je.printStackTrace();
            }

            if (uOptType != 0) {
                chatMessage = new GroupChatMessage();
                chatMessage.setSenderId(msg.getSenderId());
                chatMessage.setOwnerId(msg.getOwnerId());
                chatMessage.setPeerId(msg.getPeerId());
                chatMessage.setType((short) 7);
                // The status field carries the operation type taken from the JSON, narrowed to
                // short.
                chatMessage.setStatus((short) uOptType);
                chatMessage.setTime(msg.getTime());
                chatMessage.setLocalId(msg.getLocalId());
                chatMessage.setContent(msg.getContent());
                chatMessage.setState(getMsgTypeFlag(msg));
                chatMessage.setKind(getUnreadFlag(msg));
                chatMessage.setThreadId(msg.getThreadId());
                chatMessage.setLastModified(getPlayedFlag(msg));
                chatMessage.setSendStatus(0);
            }
        }

        return chatMessage;
    }

    /**
     * Direction 1 uses MessageInterface.getSelfImid(), direction 2 uses the peer id, and
     * anything else gives 0, which isValidMsg rejects for single chats.
     */
    private long getTargetId(TTMsgData msg) {
        if (msg.getDirection() == 1) {
            return MessageInterface.getSelfImid();
        } else if (msg.getDirection() == 2) {
            return msg.getPeerId();
        } else {
            return 0;
        }
    }

    /**
     * Direction 1 always maps to 20. Any other direction maps to 4 when sendState is 0 and to 3
     * for every other sendState.
     */
    private int getMsgTypeFlag(TTMsgData msg) {
        if (msg.getDirection() == 1) {
            return 20;
        } else {
            if (msg.getSendState() == 0) {
                return 4;
            } else {
                return 3;
            }
        }
    }

    /**
     * Inverts the read flag into the kind field: readFlag 0 gives 1, and any other value gives 0.
     */
    private int getUnreadFlag(TTMsgData msg) {
        if (msg.getReadFlag() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only message type 4 can be marked: its meta must equal exactly "un_played" to give 1. Null
     * meta, any other text or any other type gives 0, and the caller stores the result in
     * lastModified.
     */
    private int getPlayedFlag(TTMsgData msg) {
        int played = 0;
        if (msg.getMsgType() == 4) {
            String meta = msg.getMeta();
            if (meta != null) {
                played = meta.equals("un_played") ? 1 : 0;
            }
        }
        return played;
    }

    /**
     * Blocks the calling thread until MessageInterface reports it is initialized, so this should
     * not run on a thread that must stay responsive.
     */
    public void transferDbMessages() {
        // Polls every 100 ms. An interrupt ends the wait and skips the transfer.
        while (!MessageInterface.isInitialized()) {
            try {
                AppLogger.info("ChatDBTransfer", "checkDBTransfer wait account init");
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                // Restores the interrupt status that catching the exception cleared, so code
                // further up the call chain can still see it.
                Thread.currentThread().interrupt();
                return;
            }
        }

        // With getSelfImid() at 0 the transfer is skipped and the old store is left untouched.
        if (MessageInterface.getSelfImid() == 0) {
            AppLogger.info("ChatDBTransfer", "checkDBTransfer id = 0");
            return;
        }

        AppLogger.info("ChatDBTransfer", "checkDBTransfer START");

        // The result is used without a null check, so loadMessages must return a list.
        ArrayList<TTMsgData> msgList = MessageDao.loadMessages();
        AppLogger.debug("ChatDBTransfer", "checkDBTransfer msgList size = " + msgList.size());
        // An empty old store skips the write, the facade init and the clear.
        if (msgList.size() != 0) {
            ArrayList<ChatMessage> vChatMessages = new ArrayList<ChatMessage>();

            ChatMessage chatMessage = null;

            // Rows that fail conversion are skipped instead of aborting the whole transfer.
            for (TTMsgData msg : msgList) {
                chatMessage = convertMsg(msg);
                if (null != chatMessage) {
                    vChatMessages.add(chatMessage);
                }
            }

            // The write comes before init, and both come before the clear. If the write or init
            // throws, clearMessages is never reached and the old rows stay in MessageDao.
            ChatMessageFacade.updateMessages(vChatMessages);
            ChatMessageFacade.init();
            MessageDao.clearMessages();
        }

        AppLogger.info("ChatDBTransfer", "checkDBTransfer END");
    }
}
