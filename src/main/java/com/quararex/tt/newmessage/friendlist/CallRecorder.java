/*
 * Records one call, described by a GroupRecord, in the chat store. It turns groupId into an imid,
 * picks a chat type from color, state and memberCount, and passes the result to
 * ChatInfoInvoke.createChatCall. After each of the three handled colors, endCallSession sends chat
 * item 4 once while FriendSettings' first-call flag is set, and then clears that flag.
 */
package com.quararex.tt.newmessage.friendlist;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.dataprovider.GroupRecord;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

public class CallRecorder {

    /**
     * Runs after each recorded call. Clearing the flag right after the send means item 4 goes out
     * once per setting of the flag, not once per call.
     */
    private static void endCallSession(long imid) {
        if(FriendSettings.getInstance().isFirstTtCall())
        {
            ChatInfoInvoke.sendChatItem(imid, (short)4, 0);
            FriendSettings.getInstance().setFirstTtCall(false);
        }
    }

    public static void recordCall(GroupRecord groupRecord) {
        if(groupRecord == null) {
            AppLogger.error("TTCallRecorderInterface", "callInfo is null in writeCallRecorderToMsgDB");
            return;
        }

        // The default type 2 survives only when memberCount is 0 and state is 21, in colors 1 and
        // 2. For example, color 1 with state 21 and no members is recorded as type 2.
        short chatType = (short)2;
        long imid = UserInfoInterface.getUserImidByAccount(groupRecord.groupId);
        // A result of 0 means no imid was found, so nothing is written and endCallSession is
        // skipped.
        if(imid == 0L) {
            AppLogger.error("TTCallRecorderInterface", "can't find imid with telNumber");
            return;
        }
        switch(groupRecord.color) {
            case 1:
                // State 27 is tested before memberCount, so it gives type 5 even when members are
                // present.
                if(groupRecord.state == 27) {
                    chatType = 5;
                }
                else if(groupRecord.memberCount == 0) {
                    if(groupRecord.state != 21){
                        chatType = 1;
                    }
                } else {
                    chatType = 4;
                }
                ChatInfoInvoke.createChatCall(imid, true, groupRecord.memberCount, chatType, 0);
                endCallSession(imid);
                break;
            case 2:
                if(groupRecord.memberCount == 0) {
                    if(groupRecord.state != 21)
                        chatType = 3;
                } else {
                    chatType = 4;
                }
                ChatInfoInvoke.createChatCall(imid, false, groupRecord.memberCount, chatType, 0);
                // The extra item 7 is sent after the call entry and before endCallSession.
                if(groupRecord.state == 27) {
                    ChatInfoInvoke.sendChatItem(imid, (short)7, 0);
                }
                endCallSession(imid);
                break;
            case 3: {
                // Color 3 ignores memberCount: state 27 gives type 5 and any other state gives
                // type 1.
                short callType = (short)(groupRecord.state == 27 ? 5 : 1);
                ChatInfoInvoke.createChatCall(imid, true, groupRecord.memberCount, callType, 0);
                endCallSession(imid);
                break;
            }
            // Colors outside 1 to 3 record nothing and do not touch the first-call flag.
            default:
                break;
        }
    }

}
