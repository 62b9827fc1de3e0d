/*
 * Runs on the PicHandlerThread looper and dispatches each message by its what code. It takes the
 * Serializable payload from the bundle and passes it to SnsBackPicModule, UserPicModule or both.
 * Some codes pick the receiver from a field of the record, or from the transaction type of its
 * timestamp. Unknown codes are only logged.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.packet2.MessageInfo;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.sns.module.SnsBackPicModule;
import com.quararex.tt.util.AppLogger;

class PicMessageHandler extends Handler {

	final PicHandlerThread owner;

	PicMessageHandler(PicHandlerThread owner) {

		this.owner = owner;
	}

	public void handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		AppLogger.debug(PicHandler.TAG, "handleMessage" + msg.what);
		switch (msg.what) {
		case 12289:
			ItemListRecord itemlistrecord = (ItemListRecord) bundle
					.getSerializable("rsp");
			// flagA 8 sends the token reply to the SNS background-picture module; any other value
			// goes to the user picture module.
			if (itemlistrecord.flagA == 8)
				SnsBackPicModule.getInstance().onGetDefaultPicToken(
						itemlistrecord);
			else
				UserPicModule.getInstance().onGetDefaultPicToken(
						itemlistrecord);
			break;
		case 12290:
			StatusFlagsPacket flagpacket = (StatusFlagsPacket) bundle
			.getSerializable("rsp");
			
			UserPicModule.getInstance().onDelHeadPic(flagpacket);
			break;
		case 12291:
			StatusReportPacket statuspacket = (StatusReportPacket) bundle
					.getSerializable("rsp");
			// Both modules receive the same status packet, the SNS module first.
			SnsBackPicModule.getInstance().onModifyBackPic(statuspacket);
			UserPicModule.getInstance().onModifyPicEx(statuspacket);
			break;
		case 12292:
			EntryListRecord entrylistrecord = (EntryListRecord) bundle
					.getSerializable("rsp");
			
			UserPicModule.getInstance().onGetPicList(entrylistrecord);
			break;
		case 12293:
			MessageInfo messageinfo = (MessageInfo) bundle
					.getSerializable("rsp");
			// A timestamp registered as transaction type 177 goes to the SNS web-URL handler; any
			// other is treated as the user module's server-address reply.
			if (TransactionManager.isTransactionOfType(
					messageinfo.timestamp,
					177))
				SnsBackPicModule.getInstance().onGetWebUrl(messageinfo);
			else
				UserPicModule.getInstance().onGetCgiSvrAddr(messageinfo);
			break;
		case 12294:
			ItemDetailRecord itemdetailrecord = (ItemDetailRecord) bundle
					.getSerializable("rsp");
			// flagA 29 selects the SNS picture reply; any other value is handled as user info.
			if (itemdetailrecord.flagA == 29)
				SnsBackPicModule.getInstance().onGetPic(itemdetailrecord);
			else
				UserPicModule.getInstance().onGetUserInfo(itemdetailrecord);
			break;
		case 12295:
			// Only this code reads its payload under "ntf" instead of "rsp".
			SessionInfo sessionInfo = (SessionInfo) bundle
					.getSerializable("ntf");
			UserPicModule.getInstance().onUserInfoChange(sessionInfo);
			break;
		default:
			break;
		}
		AppLogger.debug(PicHandler.TAG, "handleMessage" + msg.what + " end");
	}
}
