/*
 * Links picture traffic to PicHandler. The on... methods log a decoded reply or notification and
 * post it to PicHandler.sendPicMessage in a Bundle, under "rsp" (or "ntf" for the change
 * notification), with a message code that differs for every method. Five of the six replies are
 * first matched against MessageInterface.getSelfImid() and dropped on a mismatch. The send...
 * methods put that same self id into an outgoing packet, encode it into a buffer sized by the
 * packet's getSize, and pass the bytes to NetWork.ETclientsend.
 */
package com.quararex.tt.newmessage.packet;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.PicHandler;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.NicknameUpdateReq;
import com.quararex.tt.packet.ProfileFlagsReq;
import com.quararex.tt.packet.RecordListPacket;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.TextEntryPacket;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class PicPacketHandler {
	/**
	 * Only the timestamp field is checked here; kind, flags and count are just logged and passed
	 * on unchanged for PicHandler to interpret.
	 */
	public static void onGetUserInfoRsp(ItemDetailRecord rsp) {
		AppLogger.debug("TTPicNetWork", "OnGetUserInfoRsp id = "
				+ rsp.timestamp + " result = " + rsp.kind + " type = "
				+ rsp.flagA + " session = " + rsp.flagB + " count = "
				+ rsp.count);

		// The reply id must equal the id that the send methods took from getSelfImid. On a
		// mismatch the reply is stale or belongs to another request, so it is dropped and
		// PicHandler never hears of it.
		if (MessageInterface.getSelfImid() != rsp.timestamp) {
			AppLogger.error("TTPicNetWork", "OnGetUserInfoRsp Error Id = "
					+ rsp.timestamp);

			return;
		}

		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		// PicHandler tells the replies apart by this code alone, because six of the seven handlers
		// use the same Bundle key "rsp".
		PicHandler.sendPicMessage(12294, bd);
	}

	/**
	 * This reply is not checked against getSelfImid, so every pic list reply reaches PicHandler.
	 */
	public static void onGetPicListRsp(EntryListRecord rsp) {
		AppLogger.debug("TTPicNetWork", "OnGetPicListRsp result = "
				+ rsp.kind + "id = " + rsp.timestamp + "session = "
				+ rsp.flag + "count = " + rsp.count);

		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		PicHandler.sendPicMessage(12292, bd);
	}

	/**
	 * Also unchecked; the notification is stored under "ntf", so the receiving code must read that
	 * key rather than "rsp".
	 */
	public static void onGetUserInfoChangeNtf(SessionInfo ntf) {
		AppLogger.debug("TTPicNetWork", "OnUserInfoChangeNtf id = "
				+ ntf.sessionId + " index = " + ntf.sessionType + " token = "
				+ ntf.sessionFlags + " type = " + ntf.sessionLevel);

		Bundle bd = new Bundle();

		bd.putSerializable("ntf", ntf);
		PicHandler.sendPicMessage(12295, bd);
	}

	public static void onGetCgiSvrAddrRsp(UserRecord rsp) {
		AppLogger.debug("TTPicNetWork", "OnGetCgiSvrAddrRsp Id = "
				+ rsp.timestamp + " result = " + rsp.type + " addr = "
				+ rsp.content + " session = " + rsp.flag);

		if (MessageInterface.getSelfImid() != rsp.timestamp) {
			AppLogger.error("TTPicNetWork", "OnGetCgiSvrAddrRsp Error Id ");

			return;
		}
		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		PicHandler.sendPicMessage(12293, bd);
    }

	public static void onGetDefaultPicTokenRsp(ItemListRecord rsp) {
		AppLogger.debug("TTPicNetWork", "OnGetDefaultPicTokenRsp reuslt = "
				+ rsp.kind + " id = " + rsp.timestamp + " pictype = "
				+ rsp.flagA + " session = " + rsp.flagB + " count = "
				+ rsp.count);

		if (MessageInterface.getSelfImid() != rsp.timestamp) {
			AppLogger.error("TTPicNetWork", "OnGetUserInfoTokenRsp Error Id = "
					+ rsp.timestamp);
			return;
		}

		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		PicHandler.sendPicMessage(12289, bd);
	}

	public static void onDelPicPacketRsp(StatusFlagsPacket rsp) {
		AppLogger.debug("TTPicNetWork", "OnDelPicPacketRsp id = "
				+ rsp.statusId + " result = " + rsp.statusA + " index = "
				+ rsp.statusB + " session = " + rsp.statusC);

		// For this packet the id compared with the self id is statusId rather than timestamp.
		if (MessageInterface.getSelfImid() != rsp.statusId) {
			AppLogger.error("TTPicNetWork", "OnDelPicPacketRsp Error Id = "
					+ rsp.statusId);

			return;
		}

		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		PicHandler.sendPicMessage(12290, bd);
	}

	public static void onModifyPicExRsp(StatusReportPacket rsp) {
		AppLogger.debug("TTPicNetWork", "OnModifyPicExRsp Id = "
				+ rsp.reportId + " result = " + rsp.reportType + " index = "
				+ rsp.reportLevel + " picflag = " + rsp.reportValue
				+ " token = " + rsp.reportCode + " session = "
				+ rsp.reportFlag);

		if (MessageInterface.getSelfImid() != rsp.reportId) {
			AppLogger.error("TTPicNetWork", "OnModifyPicExRsp Error Id = "
					+ rsp.reportId);

			return;
		}

		Bundle bd = new Bundle();

		bd.putSerializable("rsp", rsp);

		PicHandler.sendPicMessage(12291, bd);
	}

	/**
	 * ids must not be null, since ids.length is read for the log first; an empty array still sends
	 * a packet with count 0.
	 */
	public static void sendGetDefaultPicTokenReq(long[] ids, byte id,
			byte currentIndex) {
		AppLogger.debug("TTPicNetWork", "sendGetDefaultPicTokenReq size = "
				+ ids.length);

		RecordListPacket pkt = new RecordListPacket();

		pkt.msgId = MessageInterface.getSelfImid();
		pkt.status = currentIndex;
		pkt.count = ids.length;
		pkt.ids = ids;
		// Every send method writes the constant 48, here as version and in sendDelPicReq as
		// flagsValue.
		pkt.version = 48;
		pkt.flag = id;

		// All fields are set before getSize is called, so the size can include the ids array.
		// ByteBuffer.allocate sets the limit to the capacity, and writing does not move it, so
		// buffer.limit() sends all getSize bytes.
		ByteBuffer buffer = ByteBuffer.allocate(pkt.getSize());

		pkt.writeTo(buffer);
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();
	}

	public static void sendGetUserInfoReq(int pictype, ContactEntry[] uids,
			int session) {
		AppLogger.debug("TTPicNetWork", "sendGetUserInfoReq type = " + pictype
				+ " size = " + uids.length);

		TextEntryPacket pkt = new TextEntryPacket();

		pkt.msgId = MessageInterface.getSelfImid();
		pkt.kind = pictype;
		pkt.count = uids.length;
		pkt.items = uids;
		// The text field takes a GUID from the service's message center, so
		// SndaTTService.msgCenter must be set before this is called.
		pkt.text = SndaTTService.msgCenter.getGUID();
		pkt.version = 48;
		pkt.flag = session;

		ByteBuffer buffer = ByteBuffer.allocate(pkt.getSize());

		pkt.writeTo(buffer);
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();

	}

	/**
	 * The parameters go into differently named fields: currentIndex to userType, pictype to
	 * userLevel, pictoken to option and picName to nickname.
	 */
	public static void sendModifyPicExReq(byte pictype, byte currentIndex,
			int pictoken, String picName) {
		AppLogger.debug("TTPicNetWork", "sendModifyPicExReq byIndex = "
				+ currentIndex + " bySid = " + pictype + " pictype = "
				+ pictoken + " url = " + picName);

		NicknameUpdateReq pkt = new NicknameUpdateReq();

		pkt.userId = MessageInterface.getSelfImid();
		pkt.userType = currentIndex;
		pkt.option = pictoken;
		pkt.nickname = picName;
		pkt.userLevel = pictype;
		pkt.version = 48;

		ByteBuffer buffer = ByteBuffer.allocate(pkt.getSize());

		pkt.encode(buffer);
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();
	}

	public static void sendDelPicReq(byte currentIndex, byte pictype) {
		AppLogger.debug("TTPicNetWork", "sendDelPicReq byIndex = "
				+ currentIndex);

		ProfileFlagsReq pkt = new ProfileFlagsReq();

		pkt.userId = MessageInterface.getSelfImid();
		pkt.flagA = currentIndex;
		pkt.flagB = pictype;
		pkt.flagsValue = 48;

		ByteBuffer buffer = ByteBuffer.allocate(pkt.getSize());

		pkt.encode(buffer);
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();
	}
}
