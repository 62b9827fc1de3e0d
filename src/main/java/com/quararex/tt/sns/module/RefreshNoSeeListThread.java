/*
 * Background thread that fetches the no-see list from the server, replaces the local copy in
 * MakeFriendUserListProvider and records the outcome with RequestThrottle under the key that
 * SnsPermissionModule.refreshNoSeeList checks.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.util.RequestThrottle;

import java.util.List;

class RefreshNoSeeListThread extends Thread {
    final SnsPermissionModule owner;

    RefreshNoSeeListThread(SnsPermissionModule owner, String threadName) {
        super(threadName);
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null reply or any nonzero code counts as a failed refresh.
        SnsMediaRef request = SnsFacade.queryNoSeeList();
        if (request != null && request.code == 0) {
        	//1. parse json to list
        	List list = SnsJsonParser.parseIdList(request.data);
        	// parseIdList returns null only when the data string is null, so the local list is
        	// left untouched in that case.
        	if (list == null) {
        		RequestThrottle.updateTimestamp("SnsPermissionModule.refreshNoSeeList", false);
                return;
        	}
        	//2. update nosee list
        	MakeFriendUserListProvider.updateSnsNoSeeList(list);
        	// Success is recorded only after the local list has been replaced.
        	RequestThrottle.updateTimestamp("SnsPermissionModule.refreshNoSeeList", true);
        } else {
            RequestThrottle.updateTimestamp("SnsPermissionModule.refreshNoSeeList", false);
        }
    }
}
