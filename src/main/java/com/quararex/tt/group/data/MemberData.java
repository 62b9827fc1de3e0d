package com.quararex.tt.group.data;

import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupBaseStruct2;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class MemberData {
    private long memberId; // 用户ID
    private String nickname; // 昵称
    private int role; // 成员角色
    private long groupId;

    public static ArrayList buildMemberList(long groupId, GroupBaseStruct[] baseStruct) {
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
            GroupBaseStruct2[] item = struct.items;
            if (num > 32) {
                AppLogger.error("MemberData", "num > 32");
            } else {
                for (GroupBaseStruct2 baseStruct2 : item) {
                    if (baseStruct2 != null) {
                        if (baseStruct2.type == 5) {
                            member.setNickname(baseStruct2.stringValue);
                        } else if (baseStruct2.type == 4) {
                            member.setMemberId(baseStruct2.longValue);
                        } else if (baseStruct2.type == 7) {
                            member.setRole(baseStruct2.byteValue);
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
