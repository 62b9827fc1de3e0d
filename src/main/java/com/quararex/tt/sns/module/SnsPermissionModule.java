/*
 * Keeps the blacklist and the no-see list in step between the server and the local
 * MakeFriendUserListProvider copies. Add and remove calls go through SnsFacade, change the local
 * list only when the server returns code 0, and then report success or failure through
 * SnsPermissionNotifier. Refreshes start a background thread only when RequestThrottle allows it,
 * and that thread records the outcome under the same key. Membership checks read only the local
 * lists.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.sns.event.SnsPermissionNotifier;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.util.RequestThrottle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SnsPermissionModule {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SnsPermissionModule instance;
	
	public static SnsPermissionModule getInstance() {
        if (instance == null) {
            instance = new SnsPermissionModule();
        }
        return instance;
    }
	
	/**
	 * On a null reply or a nonzero code, the notifier gets false and the local list is left
	 * unchanged.
	 */
	public void addToBlackList(ArrayList users) {
		SnsMediaRef request = SnsFacade.addBlacklist((List) users);
		if (request == null || request.code != 0) {
			SnsPermissionNotifier.sendBlackListAddResult(users, false);
			return;
		}
		
		MakeFriendUserListProvider.addSnsBlackList(users, true);
		SnsPermissionNotifier.sendBlackListAddResult(users, true);
	}

	public boolean isInBlackList(long userid) {
         // The long is boxed to a Long, so it matches only Long entries, such as those produced by
         // parseIdList.
         return MakeFriendUserListProvider.getSnsBlackList().contains(userid);
	}
	
	public void refreshBlackList() {
        // This key string must match the one RefreshBlackListThread passes to
        // RequestThrottle.updateTimestamp.
        if (RequestThrottle.shouldRefresh("SnsPermissionModule.refreshBlackList")) {
            String threadName = SnsPermissionModule.class.getCanonicalName() + "#refreshBlackList";
            new RefreshBlackListThread(this, threadName).start();
        }
    }
    
    public void removeFromBlackList(ArrayList useridList) {
    	SnsMediaRef request = SnsFacade.removeBlacklist(useridList);
        if (request == null || request.code != 0) {
        	SnsPermissionNotifier.sendBlackListRemoveResult(useridList, false);
            return;
        } else {
        	// Each element must be a Long, because it is read through an Iterator<Long> and
        	// unboxed. Entries are removed one by one, only after the server has confirmed.
        	for (Iterator<Long> it = useridList.iterator(); it.hasNext();) {
        		MakeFriendUserListProvider.removeSnsBlack(it.next().longValue());
        	}
        	SnsPermissionNotifier.sendBlackListRemoveResult(useridList, true);
        }
	}
    
    public boolean isInNoSeeList(long userId) {
    	return MakeFriendUserListProvider.getSnsNoSeeList().contains(userId);
    }
    
    /**
     * This key string must match the one RefreshNoSeeListThread passes to
     * RequestThrottle.updateTimestamp.
     */
    public void refreshNoSeeList() {
        if (RequestThrottle.shouldRefresh("SnsPermissionModule.refreshNoSeeList")) {
            String threadName = SnsPermissionModule.class.getCanonicalName() + "#refreshNoSeeList";
            new RefreshNoSeeListThread(this, threadName).start();
        }
    }
    
    /**
     * Mirrors addToBlackList: the local list changes only after code 0, and the notifier always
     * receives the outcome.
     */
    public void addToNoSeeList(ArrayList useridList) {
    	SnsMediaRef request = SnsFacade.addNoSeeList(useridList);
        if (request == null || request.code != 0) {
        	SnsPermissionNotifier.sendNoSeeListAddResult(useridList, false);
        	return;
        }
        
        MakeFriendUserListProvider.addSnsNoSeeList(useridList, true);
    	SnsPermissionNotifier.sendNoSeeListAddResult(useridList, true);

    }

	public void removeFromNoSeeList(ArrayList useridList) {
		SnsMediaRef request = SnsFacade.removeNoSeeList(useridList);
        if (request == null || request.code != 0) {
        	SnsPermissionNotifier.sendNoSeeListRemoveResult(useridList, false);
        } else {
        	// As in removeFromBlackList, elements must be Long and are removed only after the
        	// server has confirmed.
        	for (Iterator<Long> it = useridList.iterator(); it.hasNext();) {
        		MakeFriendUserListProvider.removeSnsNoSee(it.next().longValue());
        	}
        	SnsPermissionNotifier.sendNoSeeListRemoveResult(useridList, true);
        }
	}
}
