/*
 * Fills empty friend remarks with names looked up by phone number, once per account setting. A
 * singleton registers on the event bus and the UI event center. Bus events set three ready flags,
 * and each event retries syncRemarks. That method runs the bulk pass only when login is complete
 * and all three flags are true, then marks remarks uploaded so that later calls return early.
 * fillRemark does the same lookup for a single user.
 */
package com.quararex.tt.newmessage.account;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.settings.FriendSettings;

import java.util.ArrayList;

public class MessageRemarkSync implements EventObserver
{
    private static volatile MessageRemarkSync instance;

    /**
     * Each is set by its matching ready event; a UI event of type 1 with arg 0 resets the messages
     * and sessions flags but not friendsReady.
     */
    private boolean messagesReady;
    private boolean sessionsReady;
    private boolean friendsReady;

    private MessageRemarkSync()
    {
        // Because registration happens here, the ready events only arrive after getInstance has
        // been called once.
        EventBus.getDefault().register(this);
        UIEventCenter.registerObserver(this);
    }

    public static MessageRemarkSync getInstance()
    {
        if (instance == null)
        {
            synchronized (MessageRemarkSync.class)
            {
                if (instance == null)
                {
                    instance = new MessageRemarkSync();
                    return instance;
                }
            }
        }

        return instance;
    }

    public void fillRemark(long userId)
    {
        ChatMessage user = UserInfoInterface.getUserInfo(userId);
        if (user != null)
        {
            if (TextUtils.isEmpty(user.summary))
            {
                // A user whose summary is already set is left untouched, and an empty lookup
                // result writes nothing.
                String remark = DataCenter.getNameByTelephone(Long.valueOf(user.uin));
                if (!TextUtils.isEmpty(remark))
                {
                    MessageDataStore.updateRemark(user.localId, remark);
                }
            }
        }
    }

    public void syncRemarks()
    {
        if (FriendSettings.getInstance().isRemarkUploaded())
        {
            return;
        }

        if (MessageInterface.isFriLoggedIn())// 消息完全加载完成
        {
            if (messagesReady && sessionsReady && friendsReady)
            {
                final ArrayList<ChatMessage> users = (ArrayList<ChatMessage>) UserInfoInterface
                        .getUserInfos(MakeFriendUserListProvider.getFriendList());
                for (final ChatMessage user : users)
                {
                    if (user == null)
                        continue;

                    if (!TextUtils.isEmpty(user.summary))
                    {
                        continue;
                    }

                    String remark = DataCenter.getNameByTelephone(Long.valueOf(user.uin));
                    if (!TextUtils.isEmpty(remark))
                    {
                        MessageDataStore.updateRemark(user.localId, remark);
                    }
                }

                // Set even when no remark was found, so the bulk pass does not repeat while this
                // setting stays true.
                FriendSettings.getInstance().setRemarkUploaded(true);
            }
        }
    }

    @Override
    public void onEvent(int observableType, int arg, Object obj)
    {
        switch (observableType)
        {
        case 1:
            // Arg 0 clears messages and sessions readiness, so syncRemarks waits for both ready
            // events again.
            if (0 == arg)
            {
                messagesReady = false;
                sessionsReady = false;
            }

            break;

        default:
            break;

        }
    }

    public void onEvent(FriendsReadyEvent event)
    {
        friendsReady = true;
        syncRemarks();
    }

    public void onEvent(MessagesReadyEvent event)
    {
        messagesReady = true;
        syncRemarks();
    }

    public void onEvent(SessionsReadyEvent event)
    {
        sessionsReady = true;
        syncRemarks();
    }
}
