/*
 * Runs on the MakeFriendPicThread worker, which builds it after Looper.prepare, so the no-argument
 * Handler constructor binds it to that thread's looper. Message 160 passes an ItemListRecord, and
 * 161 an ItemDetailRecord, both read as the Serializable under "rsp", to
 * SndaTTService.mfNetCenter. Any other code is only logged.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

class PicMessageHandler extends Handler {
    final MakeFriendPicThread owner;

    PicMessageHandler(MakeFriendPicThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        AppLogger.debug(MakeFriendPicHandler.logTag, "handleMessage" + msg.what);
        
        switch(msg.what) {
        case 160: {
            ItemListRecord resp = (ItemListRecord)data.getSerializable("rsp");
            SndaTTService.mfNetCenter.OnGetDefaultPicTokenRsp(resp);
        }
        break;
        case 161: {
            ItemDetailRecord resp = (ItemDetailRecord)data.getSerializable("rsp");
            SndaTTService.mfNetCenter.OnGetUserInfoRsp(resp);
        }
        break;
        default: 
            break;
        }

        AppLogger.debug(MakeFriendPicHandler.logTag, "handleMessage" + msg.what + " end");
    }
}
