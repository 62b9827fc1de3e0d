/*
 * Holds one group's attributes and converts between them and the protocol types GroupBaseStruct
 * and GroupMembersPacket. The setters for name, describe, member count, creator, create, update
 * and accept time, and status append a GroupField to a static change list. toBaseStruct reads that
 * list to build an outgoing struct and then discards it. Because every instance shares the list
 * and each constructor replaces it, changes are tracked only from the most recently created
 * GroupData onward. Incoming items are decoded by type: 1 name, 8 creator, 10 parent group, and 9
 * member count in the list form only.
 */
package com.quararex.tt.group.data;

import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupBaseItem;
import com.quararex.tt.group.protocol.GroupMembersPacket;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class GroupData implements Serializable {

    /**
     * Static: constructors reset it, toBaseStruct sets it to null, and while it is null the
     * tracked setters only log.
     */
    private static ArrayList changedTypes;
    private long groupId;
    private String name;
    private String describe;
    private int memberCount;
    private long creatorId;
    private long createTime;
    private long updateTime;
    private long acceptTime;
    private int status;
    private long ownerId;
    private boolean notify;
    private long syncTime;
    private long parentGroupId;
    /**
     * Stored and returned as the same array reference; no copy is made.
     */
    private long[] memberIds;
    
    public static GroupData fromBaseStruct(GroupBaseStruct baseStruct) {
        GroupData gData;
        
        if (baseStruct == null) {
            AppLogger.error("GroupData", "baseStruct is null");
            gData = null;
        } else {
            gData = new GroupData();
            long groupId = baseStruct.id;
            int count = baseStruct.count;
            GroupBaseItem[] items = baseStruct.items;
            
            // Null items and unknown types are skipped. Setters called here record changes in the
            // shared list, which the new GroupData reset just before.
            for (GroupBaseItem item : items) {
                if (item == null) {
                    continue;
                }
                
                int type = item.type;
                switch (type) {
                    case 1 : {
                        String name = item.stringValue;
                        if (name != null) {
                            gData.setName(name);
                        }
                        
                        break;
                    }
                    case 8 : {
                        long creatorId = item.longValue;
                        // Non-positive creator and parent ids are ignored here, leaving those
                        // fields at 0, whereas fromBaseStructs stores them as given.
                        if (creatorId > 0) {
                            gData.setCreatorId(creatorId);
                        }
                        
                        break;
                    }
                    case 10 : {
                        long parentId = item.longValue;
                        if (parentId > 0) {
                            gData.setParentGroupId(parentId);
                        }
                        
                        break;
                    }
                    default : {
                        
                        break;
                    }
                }
            }
            
            // Set after the items, and not tracked as a change.
            gData.setGroupId(groupId);
        }
        
        return gData;
    }
    
    public static GroupBaseStruct toBaseStruct(long groupId, GroupData data) {
        GroupBaseStruct struct;
        
        if (data == null) {
            AppLogger.error("GroupData", "groupData is null in organizeData");
            struct = null;
        } else {
            // Null after an earlier toBaseStruct; empty when no tracked setter has run since the
            // last construction.
            if (changedTypes == null || changedTypes.size() == 0) {
                AppLogger.error("GroupData", "typeList is null");
                struct = null;
            } else {
                struct = new GroupBaseStruct();
                GroupBaseItem[] items = new GroupBaseItem[changedTypes.size()];
                
                Iterator iter = changedTypes.iterator();
                int index = 0;
                while (iter.hasNext()) {
                    GroupBaseItem item = new GroupBaseItem();
                    GroupField gType = (GroupField) iter.next();
                    
                    // Only NAME fills in type and value; any other field yields a
                    // default-constructed item, so count always equals the list size. Example:
                    // setName twice, then setStatus, gives three items, two name items and one
                    // default item.
                    switch (gType) {
                        case NAME : {
                            item.type = 1;
                            item.stringValue = data.getName();
                            
                            break;
                        }
                        default : {
                            
                        }
                    }
                    
                    items[index++]= item;
                }
                
                struct.id = groupId;
                struct.count = changedTypes.size();
                struct.items = items;
                // Clearing and nulling means a second call without a new GroupData returns null.
                changedTypes.clear();
                changedTypes = null;
            }
        }
        
        return struct;
    }
    
    public static GroupMembersPacket toPkData(GroupData gData) {
        GroupMembersPacket pkData;
        
        if (gData == null) {
            AppLogger.error("GroupData", "gData is null in convertToPkData");
            pkData = null;
        } else {
            pkData = new GroupMembersPacket();
            pkData.content = gData.getName();
            pkData.memberCount = gData.getMemberCount();
            // Shares the member id array with the GroupData instead of copying it.
            pkData.memberIds = gData.getMemberIds();
            pkData.operatorId = gData.getCreatorId();
        }
        
        return pkData;
    }
    
    public static ArrayList fromBaseStructs(GroupBaseStruct[] structs) {
        ArrayList dataList;
        
        if (structs == null) {
         AppLogger.error("GroupData", "baseStruct is null");
         dataList = null;
        } else {
            dataList = new ArrayList();
            
            for (GroupBaseStruct struct : structs) {
                if (struct == null ) {
                    continue;
                }
                
                // Each construction resets the shared change list, so after this loop it holds
                // only the last group's changes.
                GroupData gData = new GroupData();
                
                long groupId = struct.id;
                gData.setGroupId(groupId);
                int count = struct.count;
                GroupBaseItem[] items = struct.items;
                
                for (GroupBaseItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    
                    int type = item.type;
                    switch (type) {
                        case 1 : {
                            String name = item.stringValue;
                            // A missing name is stored as an empty string here, while
                            // fromBaseStruct leaves it null.
                            if (name == null) {
                                name = "";
                            }
                            gData.setName(name);
                            
                            break;
                        }
                        case 8 : {
                            long creatorId = item.longValue;
                            gData.setCreatorId(creatorId);
                            
                            break;
                        }
                        case 9 : {
                            int memberCount = item.intValue;
                            gData.setMemberCount(memberCount);
                            
                            break;
                        }
                        case 10 : {
                            long parentId = item.longValue;
                            gData.setParentGroupId(parentId);
                            
                            break;
                        }
                        default : {
                            
                            break;
                        }
                    }
                }
                
                dataList.add(gData);
            }
        }
        
        return dataList;
    }
    
    /**
     * Replaces the static change list, discarding changes recorded through any other instance.
     */
    public GroupData() {
        changedTypes = new ArrayList();
    }
    
    private void recordChange(GroupField grpFidd) {
        if (changedTypes == null){
            AppLogger.error("GroupData", "typeList is null");
        } else {
            // Appends even if the field is already listed, so repeated sets produce repeated
            // items.
            switch (grpFidd) {
                case NAME: {
                    changedTypes.add(GroupField.NAME);
                    break;
                }
                case DESCRIBE: {
                    changedTypes.add(GroupField.DESCRIBE);
                    break;
                }
                case MEMBER_COUNT: {
                    changedTypes.add(GroupField.MEMBER_COUNT);
                    break;
                }
                case CREATOR_ID: {
                    changedTypes.add(GroupField.CREATOR_ID);
                    break;
                }
                case CREATE_TIME: {
                    changedTypes.add(GroupField.CREATE_TIME);
                    break;
                }
                case UPDATE_TIME: {
                    changedTypes.add(GroupField.UPDATE_TIME);
                    break;
                }
                case ACCEPT_TIME: {
                    changedTypes.add(GroupField.ACCEPT_TIME);
                    break;
                }
                case STASTUS: {
                    changedTypes.add(GroupField.STASTUS);
                    break;
                }
                default: {
                    
                }
            }
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        recordChange(GroupField.MEMBER_COUNT);
    }

    /**
     * Not tracked, like notify, member ids, owner and parent group.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
        recordChange(GroupField.NAME);
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setMemberIds(long[] userIds) {
        this.memberIds = userIds;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setStatus(int status) {
        this.status = status;
        recordChange(GroupField.STASTUS);
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
        recordChange(GroupField.DESCRIBE);
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
        recordChange(GroupField.CREATOR_ID);
    }

    public String getName() {
        return name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        recordChange(GroupField.CREATE_TIME);
    }

    public String getDescribe() {
        return describe;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        recordChange(GroupField.UPDATE_TIME);
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
        recordChange(GroupField.ACCEPT_TIME);
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setParentGroupId(long parentId) {
        this.parentGroupId = parentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    public int getStatus() {
        return status;
    }

    public long[] getMemberIds() {
        return memberIds;
    }

    public boolean isNotify() {
        return notify;
    }
}
