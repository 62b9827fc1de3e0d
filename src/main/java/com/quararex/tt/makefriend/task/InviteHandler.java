/*
 * Handles an invite lookup. Success notifies observers on channel 28722 with code 1 and the first
 * profile's uin. Timeout or failure instead sends an invite acknowledgement for the first
 * requested uin.
 */
package com.quararex.tt.makefriend.task;

import android.content.Context;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.task.UserInfoTemplate;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppPreferences;

public class InviteHandler extends UserInfoTemplate {

    private void removeBlackFriends(long[] uins){
    	// Does nothing for a null or empty uin array. Only uins[0] is acknowledged, and the user
    	// id sent with it is the own phone number converted to a long.
    	if(uins != null && uins.length > 0){
    	    final String ownnumber = AppPreferences.getInstance().getOwnNumber((Context) null);
    		long userId = DataUtil.phoneNumberToLong(ownnumber);
    		SndaTTService.msgCenter.InviteAck(2, 2, 17, uins[0], userId);
    	}
    }
    
    @Override
    public int getType() {
        return 16;
    }

    @Override
    public void onTimeout(long[] uins) {
    	removeBlackFriends(uins);
    }

    @Override
    public void onSuccess(long[] uins, Object data) {
        FriendDetailListResponse ack = (FriendDetailListResponse)data;
        if (ack.items != null && ack.items.length > 0 && ack.items[0] != null) {
            FriendDataNotifier.notifyObservers(28722, 1,
                    Long.valueOf(ack.items[0].uin));
        }
    }

    @Override
    public void onFail(long[] uins) {
    	removeBlackFriends(uins);
    }

}
