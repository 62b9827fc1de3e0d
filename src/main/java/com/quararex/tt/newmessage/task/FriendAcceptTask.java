/*
 * Handles the result of a type 2 user-info request. On success it reports the first returned
 * profile's uin and fills its remark; failure and timeout are ignored.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.account.MessageRemarkSync;
import com.quararex.tt.newmessage.event.FriendEvents;

public class FriendAcceptTask extends UserInfoTemplate {

    @Override
    public void onFail(long[] account) {
        // do nothing   
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        // The cast holds when called from UserInfoTemplate.onResult, which reaches onSuccess only
        // for a type 1 FriendDetailListResponse.
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        if (response.items.length > 0 && response.items[0] != null) {
            long imid = response.items[0].uin;
            FriendEvents.notifyIMId(imid);
            MessageRemarkSync.getInstance().fillRemark(imid);
        }
    }

    @Override
    public void onTimeout(long[] account) {
        // do nothing
    }

    @Override
    public int getType() {
        return 2; 
    }


}
