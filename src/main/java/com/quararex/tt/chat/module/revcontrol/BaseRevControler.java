/*
 * Common base for message receive controllers. The constructor stores a ChatMessage and a
 * ChatViewListener, requests user info for the owner, and registers with EventBus; release undoes
 * the registration and clears the message. Subclasses implement execute and mostly end it through
 * completeRev or failRev, which set state 20 or 24 and then call the listener's onStart.
 * shouldSkip and autoDownload read the same message to decide whether to process it and which
 * receipts to send, while EventBus events update it between registration and release.
 */
package com.quararex.tt.chat.module.revcontrol;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.bean.CountHolder;
import com.quararex.tt.chat.module.bean.MessageEvent;
import com.quararex.tt.chat.module.ChatReceiptManager;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.IndexedTask;
import com.quararex.tt.util.AppLogger;

public abstract class BaseRevControler {
    final String tag = "RevControler";

    ChatMessage session;
    ChatViewListener listener;
    long lastTime;

    /**
     * Registration comes last, so EventBus delivers events only after session and listener are
     * set. The caller must call release later to stop delivery.
     */
    public BaseRevControler(ChatMessage s, ChatViewListener l) {
        AppLogger.info(tag, "new " + this);
        session = s;
        listener = l;
        ensureContact(session.getOwnerId());
        EventBus.getDefault().register(this);
    }

    protected void ensureContact(long id) {
        // Ids of 0, ids equal to getSelfImid(), and self or system ids are never requested.
        if (id == 0 || id == MessageInterface.getSelfImid()
                || UserInfoInterface.isSelfOrSystem(id))
            return;
        // ensureContact runs before registration in the constructor, and subclasses call it for
        // further ids.
        UserInfoInterface.loadUserInfosWithCallback(
                new long[] {id}, new IndexedTask(1));
    }

    public abstract boolean execute();

    /**
     * A message that failRev has already moved to state 24 is skipped here. The same holds for one
     * that a CountHolder or a stream event has moved to state 19.
     */
    public boolean shouldSkip() {
        return (session.getSenderId() == 0
                || session.getState() == 19 || session.getState() == 32
                || session.getState() == 24
                || session.getState() == 33 || !ChatDataManager.isMessageSaved(session));
    }

    /**
     * session is null after this, and most methods read it. A released controller must not be
     * executed or asked again.
     */
    public void release() {
        AppLogger.info(tag, "release " + this);
        EventBus.getDefault().unregister(this);
        lastTime = 0;
        session = null;
    }

    protected boolean completeRev() {
        session.setState(20);
        listener.onStart();

        return true;
    }

    protected boolean failRev() {
        session.setState(24);
        listener.onStart();

        return true;
    }

    public void autoDownload() {
        // Only messages with a sender; own messages only when of type 20
        if (session.getSenderId() == 0
                || (session.getOwnerId() == MessageInterface.getSelfImid()
                        && session.getType() != 20))
            return;

        // Receipt 2 goes out for every message that passes the check above. Receipt 3 is added
        // only when isCurrentChat returns true for this message.
        ChatReceiptManager.sendMessageReceipt(session, 2);

        if (ChatInfoInvoke.isCurrentChat(session)) {
            ChatReceiptManager.sendMessageReceipt(session, 3);
        }
    }

    /**
     * Only a count of exactly 0 moves the message to state 19 and calls onEnd. Any other count is
     * ignored.
     */
    public void onEvent(CountHolder event) {
        if (event.getCount() == 0) {
            session.setState(19);
            listener.onEnd();
        }
    }

    /**
     * The kind is reset to 0 only when the chat type, owner id and sender id all equal the
     * message's own values. An event that differs in any of them is ignored.
     */
    public void onEvent(MessageEvent event) {
        if (session != null
                && session.getChatType() == event.chatType
                && session.getOwnerId() == event.ownerId
                && session.getSenderId() == event.senderId) {
            session.setKind(0);
        }
    }
}
