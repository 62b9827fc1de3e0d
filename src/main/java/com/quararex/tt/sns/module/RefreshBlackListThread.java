/*
 * Background thread that fetches the blacklist from the server, replaces the local copy in
 * MakeFriendUserListProvider and records the outcome with RequestThrottle under the key that
 * SnsPermissionModule.refreshBlackList checks.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.util.RequestThrottle;

import java.util.List;

class RefreshBlackListThread extends Thread {
    final SnsPermissionModule owner;

    RefreshBlackListThread(SnsPermissionModule owner, String threadName) {
        super(threadName);
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null reply or any nonzero code counts as a failed refresh.
        SnsMediaRef request = SnsFacade.queryBlacklist();
        if (request != null && request.code == 0) {
        	//1. parse json to list
        	List list = SnsJsonParser.parseIdList(request.data);
        	// parseIdList returns null only when the data string is null, so the local list is
        	// left untouched in that case.
        	if (list == null) {
        		RequestThrottle.updateTimestamp("SnsPermissionModule.refreshBlackList", false);
                return;
        	}
        	//2. update blacklist
        	MakeFriendUserListProvider.updateSnsBlackList(list);
        	// Success is recorded only after the local list has been replaced.
        	RequestThrottle.updateTimestamp("SnsPermissionModule.refreshBlackList", true);
        } else {
            RequestThrottle.updateTimestamp("SnsPermissionModule.refreshBlackList", false);
        }
    }
}
