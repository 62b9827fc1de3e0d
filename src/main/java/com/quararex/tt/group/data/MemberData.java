/*
 * Holds one group member's id, nickname, role and group id. buildMemberList fills these from
 * protocol structs whose items are tagged by numeric type.
 */
package com.quararex.tt.group.data;

import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupBaseItem;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class MemberData {
    private long memberId; // 用户ID
    private String nickname; // 昵称
    private int role; // 成员角色
    private long groupId;

    public static ArrayList buildMemberList(long groupId, GroupBaseStruct[] baseStruct) {
        // A null array gives null, while an empty array, or one whose structs are all skipped,
        // gives an empty list.
        if (baseStruct == null) {
            AppLogger.error("MemberData", "baseStruct is null");
            return null;
        }
        ArrayList memberList = new ArrayList();
        for (GroupBaseStruct struct : baseStruct) {
            if (struct == null) {
                continue;
            }
            MemberData member = new MemberData();
            member.setGroupId(groupId);
            int num = struct.count;
            GroupBaseItem[] item = struct.items;
            // A struct whose count is over 32 is logged and left out of the list entirely.
            // Otherwise count is not used, and the whole items array is walked.
            if (num > 32) {
                AppLogger.error("MemberData", "num > 32");
            } else {
                // Type 5 sets the nickname, type 4 the member id and type 7 the role. Other types
                // are ignored, and a repeated type overwrites the earlier value.
                for (GroupBaseItem baseItem : item) {
                    if (baseItem != null) {
                        if (baseItem.type == 5) {
                            member.setNickname(baseItem.stringValue);
                        } else if (baseItem.type == 4) {
                            member.setMemberId(baseItem.longValue);
                        } else if (baseItem.type == 7) {
                            member.setRole(baseItem.byteValue);
                        }
                    }
                }
                memberList.add(member);
            }
        }
        return memberList;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

}
