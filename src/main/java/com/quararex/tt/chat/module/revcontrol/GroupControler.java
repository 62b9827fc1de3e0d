/*
 * Applies group notifications carried in messages. execute first calls syncMembers, which requests
 * user info for the from and to ids of statuses 1, 2, 3 and 6. It then calls handleGroupEvent,
 * which acts on statuses 2, 3, 5 and 6 through GroupHandleInterface, GroupDbInterface and
 * UserInfoInterface, and finally completes the message. Each method parses the content on its own,
 * so statuses 2, 3 and 6 are parsed twice. SyncControler reuses syncMembers without the event
 * handling.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatGroupInfo;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatUserInfo;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

public class GroupControler extends BaseRevControler {
    public GroupControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    /**
     * This switches on getStatus, not getState. Statuses other than 2, 3, 5 and 6 change nothing
     * here.
     */
    private void handleGroupEvent() {
        switch (session.getStatus()) {
            // Status 2 removes ToId from the group's stored members. When ToId equals
            // getSelfImid(), a quit request is sent as well.
            case 2:
                ChatGroupInfo ci = new ChatGroupInfo(session.getContent());

                if (ci.getToId() == MessageInterface.getSelfImid())
                    GroupHandleInterface.getInstance()
                            .requestQuitGroup(ci.getGroupId());
                // The name update uses the member count and name parsed from content. It is sent
                // whether or not the self id matched above.
                GroupHandleInterface.getInstance().sendGroupNameUpdate(
                        ci.getGroupId(), ci.getMemberCount(),
                        ci.getGroupName());
                GroupDbInterface.removeMembers(ci.getGroupId(),
                        new long[] {ci.getToId()});
                break;
            // Status 3 inserts FromId as a member with value 2. When FromId equals
            // getSelfImid(), it also calls requestDismissGroup, sendEmptyMemberRequest and
            // requestGroupPage(group, 0, 1).
            case 3:
                ChatGroupInfo cj = new ChatGroupInfo(session.getContent());
                if (cj.getFromId() == MessageInterface.getSelfImid()) {
                    GroupHandleInterface.getInstance().requestDismissGroup(
                            cj.getGroupId());
                    GroupHandleInterface.getInstance().sendEmptyMemberRequest(
                            cj.getGroupId());
                    GroupHandleInterface.getInstance().requestGroupPage(
                            cj.getGroupId(), 0, 1);
                }
                GroupHandleInterface.getInstance().sendGroupNameUpdate(
                        cj.getGroupId(), cj.getMemberCount(),
                        cj.getGroupName());
                GroupDbInterface.insertMembers(cj.getGroupId(),
                        new long[] {cj.getFromId()}, 2);
                break;
            // Status 5 content is parsed as user info, not group info. Its uid and phone number go
            // to requestFriendCheck.
            case 5:
                ChatUserInfo ui = new ChatUserInfo(session.getContent());
                UserInfoInterface.requestFriendCheck(
                        ui.getUid(), 0, ui.getPhoneNumber());
                break;
            // Status 6 quits when ToId is the self id and sends the name update as status 2 does.
            // Unlike status 2, it leaves the stored member list unchanged.
            case 6:
                ChatGroupInfo ck = new ChatGroupInfo(session.getContent());
                if (ck.getToId() == MessageInterface.getSelfImid())
                    GroupHandleInterface.getInstance().requestQuitGroup(
                            ck.getGroupId());

                GroupHandleInterface.getInstance().sendGroupNameUpdate(
                        ck.getGroupId(), ck.getMemberCount(),
                        ck.getGroupName());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean execute() {
        syncMembers();
        handleGroupEvent();
        return completeRev();
    }

    /**
     * ensureContact drops 0, self and system ids, so only other users are requested. Status 5,
     * whose content handleGroupEvent parses as user info, is not parsed here.
     */
    protected void syncMembers() {
        switch (session.getStatus()) {
            case 1:
            case 2:
            case 3:
            case 6:
                ChatGroupInfo chatGroupInfo = new ChatGroupInfo(session.getContent());
                ensureContact(chatGroupInfo.getToId());
                ensureContact(chatGroupInfo.getFromId());
                break;
            default:
                break;
        }
    }

    /**
     * A single-chat message of status 1 whose owner is subscribed is never skipped, even when the
     * base checks would skip it. Every other case falls through to the base rules.
     */
    @Override
    public boolean shouldSkip() {
        if (session.isSingleChat() && session.getStatus() == 1) {
            if (UserInfoInterface.isUserSubscribed(session.getOwnerId()))
                return false;
        }
        return super.shouldSkip();
    }
}
