/*
 * Static in-memory caches of group info, group ids and member lists, filled from GroupDbInterface.
 * loadGroupData fills the id list and the info map and posts UI event 20528. loadMemberInfo fills
 * the member map for each stored group id and then tells SearchRequests that the groups are
 * loaded. updateMemberCache reloads one group's members from the database, posts event 20532 and
 * asks search to drop that group. Lookups fall back to defaults when a cache is empty or lacks the
 * id; only containsGroupId rereads the database, and only when its id list is empty.
 */
package com.quararex.tt.group.data;

import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GroupDataProvider {
    
    // <groupId, group>
    private static HashMap groupInfoMap = new HashMap();
    // groupId list
    private static ArrayList groupIdList = new ArrayList();
    // <groupId, ArrayList<Member>>
    private static HashMap memberInfoMap = new HashMap();
    
    public static void loadGroupData() {
        
        // The id list is replaced, but the info map is only added to, so groups removed from the
        // database stay in it until clearCaches.
        groupIdList = GroupDbInterface.getGroupIds();
        
        ArrayList groupInfos = GroupDbInterface.getGroupInfos();
        for (Object object : groupInfos) {
        	GroupData data = (GroupData) object;
            if (data != null) {
                // The primitive id is boxed to Long, the key type that every lookup below uses.
                groupInfoMap.put(data.getGroupId(), data);
            }
        }
        
        GroupUIObservable.notifyGroupEvent(20528, 1, null);
    }
    
    public static void removeMemberCache(long groupId) {
        
        if (memberInfoMap == null) {
            AppLogger.error("GroupDataProvider", "memberInfoMap is null in removeMemberCache");
        } else {
            if (memberInfoMap.containsKey(groupId)) {
                memberInfoMap.remove(groupId);
            }
        }
    }   
    
    public static void updateMemberCache(long groupId, long[] memberIds) {
        
        if (memberInfoMap == null) {
            AppLogger.error("GroupDataProvider", "memberInfoMap is null in updateMemberCache");
        } else {
            ArrayList tmpList = new ArrayList();
            // Both branches end with the freshly read list stored under groupId. The event carries
            // the memberIds argument, not that list.
            if (memberInfoMap.containsKey(groupId)) {
                memberInfoMap.remove(groupId);
                tmpList = GroupDbInterface.getMembers(groupId);
            } else {
                tmpList = GroupDbInterface.getMembers(groupId);
                memberInfoMap.put(groupId, tmpList);
            }
            
            memberInfoMap.put(groupId, tmpList);
            GroupUIObservable.notifyGroupEvent(20532, 0, memberIds);
            
            SearchRequests.sendRemoveGroup(groupId);
        }
    }
    
    /**
     * Sorts a copy of the cached list, so that each caller (the search thread, the group screen)
     * gets its own list. An unknown group gets a new empty list.
     */
    public static ArrayList getMemberInfoList(long groupId) {
        
        ArrayList tmpList = new ArrayList();
        MemberComparator comp = new MemberComparator();
        
        if (memberInfoMap == null) {
            
            AppLogger.error("GroupDataProvider", "memberInfoMap is null in getMemberInfoList");
            tmpList = null;
        } else {

            if (memberInfoMap.containsKey(groupId)) {
                tmpList = new ArrayList((ArrayList) memberInfoMap.get(groupId));
            }
            Collections.sort(tmpList, comp);
        }
        
        return tmpList;
    }

    public static void loadMemberInfo() {

        if (memberInfoMap == null) {
            AppLogger.error("GroupDataProvider", "memberInfoMap is null in loadMemberInfo");
        } else {
            
            ArrayList idList = GroupDbInterface.getGroupIds();
            if (idList == null) {
                AppLogger.error("GroupDataProvider", "idList is null in loadMemberInfo");
            } else {
                // Members are read one group at a time; a group already cached is overwritten.
                for (Object object : idList) {
                	Long groupId = (Long) object;
                    ArrayList tmpList = new ArrayList();
                    tmpList = GroupDbInterface.getMembers(groupId);
                    memberInfoMap.put(groupId, tmpList);
                }
                // Signals search only after every group's members are in the map.
                SearchRequests.setGroupLoaded();
            }
        }
    }
    
    /**
     * Clears in place rather than setting to null, so the null checks elsewhere stay false and the
     * next load refills the caches.
     */
    public static void clearCaches() {
        
        if (groupInfoMap != null) {
            groupInfoMap.clear();
        }
        
        if (groupIdList != null) {
            groupIdList.clear();
        }
        
        if (memberInfoMap != null) {
            memberInfoMap.clear();
        }
    }
    
    public static boolean containsGroupId(long groupId) {
        // An empty list triggers a database read on each call, so with no groups stored, every
        // call reads again.
        if (groupIdList.size() == 0) {
            groupIdList = GroupDbInterface.getGroupIds();
        }
        
        // groupId is boxed to Long before contains, matching the Long elements.
        return groupIdList.contains(groupId);
    }
    
    public static String getGroupName(long groupId) {
        
        String gName = "";
        // Example: with an empty info map or an unknown id 42, the result is "42"; a cached group
        // with a null name returns null.
        if (groupInfoMap != null && groupInfoMap.size() != 0) {
            GroupData data = getGroupData(groupId);
            if (data == null) {
                gName = String.valueOf(groupId);
            } else {
                gName = data.getName();
            }
        } else {
            AppLogger.error("GroupDataProvider", "groupInfoMap is null in getGroupNameById");
            gName = String.valueOf(groupId);
        }
        
        return gName;
    }
    
    public static ArrayList getAllGroups() {
        ArrayList dataList = new ArrayList();
        if (groupIdList != null) {
            for (Object object : groupIdList) {
            	Long id = (Long) object;
                long groupId = id.longValue();
                // Id 0 is skipped. An id without cached info gets a placeholder GroupData carrying
                // only the id, and creating it resets GroupData's shared change list.
                if (groupId == 0) {
                    continue;
                }
                
                GroupData data = (GroupData) groupInfoMap.get(groupId);
                if (data == null) {
                    data = new GroupData();
                    data.setGroupId(groupId);
                }
                
                dataList.add(data);
            }
        }
        
        return dataList;
    }    
    
    public static GroupData getGroupData(long groupId) {
        
        GroupData data = null;
        // Returns null both when the map is empty and when the id is unknown.
        if (groupInfoMap == null || groupInfoMap.size() == 0) {
            AppLogger.error("GroupDataProvider", "groupInfoMap is null in getGroupNameById");
        } else {
            if (groupInfoMap.containsKey(groupId)) {
                data = (GroupData) groupInfoMap.get(groupId);
            }
        }
        
        return data;
    }

    /**
     * Returns the live map, so a caller's changes affect every other reader.
     */
    public static HashMap getMemberInfoMap() {
        return memberInfoMap;
    }

    

    /**
     * Writes the same ConfigStore value that getGroupTotal reads, so getGroupTotal returns
     * whatever was last passed here.
     */
    public static void setGroupStatus(int status) {
        ConfigStore.setMaskWordVersion(status);
    }
    
    public static int getGroupTotal() {
        
        return ConfigStore.getMaskWordVersion();
    }

    public static int getMemberCount(long groupId) {
        
        // Yields 0 for an empty map, an unknown id or a null entry.
        int mCount = 0;
        if (groupInfoMap == null || groupInfoMap.size() == 0) {
            AppLogger.error("GroupDataProvider", "groupInfoMap is null in getMemberCountById");
        } else {
            if (groupInfoMap.containsKey(groupId)) {
                GroupData gData = (GroupData) groupInfoMap.get(groupId);
                if (gData == null) {
                    AppLogger.error("GroupDataProvider", "data is null in getMemberCountById");
                } else {
                    mCount = gData.getMemberCount();
                }
            } else {
                mCount = 0;
            }
        }
        
        return mCount;
    }
    
    /**
     * Ids come back in cached order, unsorted, with null members skipped; an unknown group gives
     * an empty list.
     */
    public static ArrayList getMemberIdList(long groupId) {
        
        ArrayList idList = new ArrayList();
        if (memberInfoMap == null) {
            AppLogger.error("GroupDataProvider", "memberInfoMap is null in getMemberListByGid");
        } else {
            if (memberInfoMap.containsKey(groupId)) {
                ArrayList tmpList = (ArrayList) memberInfoMap.get(groupId);
                if (tmpList != null) {
                    for (Object object: tmpList) {
                    	MemberData data = (MemberData) object;
                        if (data != null ) {
                            idList.add(data.getMemberId());
                        }
                    }
                }
            }
        }
        
        return idList;
    }

    
    
    /**
     * False when the group is unknown.
     */
    public static boolean isNotify(long groupId) {
        if (groupInfoMap == null) {
            AppLogger.error("GroupDataProvider", "groupInfoMap is null in isNotify");
            return false;
        }
        
        GroupData data = (GroupData) groupInfoMap.get(groupId);
        if (data == null) {
            AppLogger.error("GroupDataProvider", "data is null in isNotify");
            return false;
        }
        
        return data.isNotify();
    }
}
