/*
 * Carries the profile and picture requests and responses between the network layer and the data
 * provider. Most On* handlers compare an id field of the decoded response with the logged-in
 * account id from SndaTTService.msgCenter.getSndaId() and then forward matches to
 * SndaTTService.mfDateProvider, logging any mismatch. Each send* method fills a request packet
 * with that account id and its arguments, encodes it into a ByteBuffer sized by the packet's
 * getSize(), and passes the backing array to NetWork.Send. The class holds no state apart from its
 * log tag; everything else is read from SndaTTService statics.
 */
package com.quararex.tt.service;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.packet.GetPicListReq;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.DataPushPacket;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.FriendGroupInfo;
import com.quararex.tt.packet.IndexedItemPacket;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.NameChangeReq;
import com.quararex.tt.packet.NicknameUpdateReq;
import com.quararex.tt.packet.ProfileFlagsReq;
import com.quararex.tt.packet.RecordListPacket;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.ShortReplyPacket;
import com.quararex.tt.packet.StatePacket;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.TextEntryPacket;
import com.quararex.tt.packet.TextPacketReq;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class MakeFriendNetCenter {
	private static final String LOG_TAG = "UserMakeFriendNetCenter";

	/**
	 * statusId carries the account id; on a match the whole packet goes to onDelHeadPic.
	 */
	public void OnDelPicPacketRsp(StatusFlagsPacket status) {
		AppLogger.debug(LOG_TAG, "OnDelPicPacketRsp id = " + status.statusId + " result = " + status.statusA
				+ " index = " + status.statusB + " session = " + status.statusC);
		if ( SndaTTService.msgCenter.getSndaId() != status.statusId ) {
			AppLogger.error(LOG_TAG, "OnDelPicPacketRsp Error Id = " + status.statusId);
		} else {
			SndaTTService.mfDateProvider.onDelHeadPic(status);
		}
	}

	/**
	 * Here the account id is read from the timestamp field, and a matching record is forwarded
	 * unchanged.
	 */
	public void OnGetDefaultPicTokenRsp(ItemListRecord record) {
		AppLogger.debug(LOG_TAG, "OnGetDefaultPicTokenRsp reuslt = " + record.kind + " id = " + record.timestamp
				+ " pictype = " + record.flagA + " session = " + record.flagB + " count = " + record.count);
		if ( SndaTTService.msgCenter.getSndaId() != record.timestamp ) {
			AppLogger.error(LOG_TAG, "OnGetUserInfoTokenRsp Error Id = " + record.timestamp);
		} else {
			SndaTTService.mfDateProvider.onGetDefaultPicToken(record);
		}
	}

	/**
	 * No account check is made; every record is forwarded, which fits sendGetPicListReq sending
	 * the caller's id rather than the account id.
	 */
	public void OnGetPicListRsp(EntryListRecord record) {
		AppLogger.debug(LOG_TAG, "OnGetPicListRsp result = " + record.kind + "id = " + record.timestamp + "session = "
				+ record.flag + "count = " + record.count);
		SndaTTService.mfDateProvider.onGetPicList(record);
	}

	/**
	 * The account id is again read from timestamp.
	 */
	public void OnGetUserInfoRsp(ItemDetailRecord record) {
		AppLogger.debug(LOG_TAG, "OnGetUserInfoRsp id = " + record.timestamp + " result = " + record.kind
				+ " type = " + record.flagA + " session = " + record.flagB + " count = " + record.count);
		if ( SndaTTService.msgCenter.getSndaId() != record.timestamp ) {
			AppLogger.error(LOG_TAG, "OnGetUserInfoRsp Error Id = " + record.timestamp);
		} else {
			SndaTTService.mfDateProvider.onGetUserInfo(record);
		}
	}

	/**
	 * groupId carries the account id here.
	 */
	public void OnGetUserTokenRsp(FriendGroupInfo info) {
		AppLogger.debug(LOG_TAG, "OnGetUserTokenRsp id = " + info.groupId + " result = " + info.groupType + " type = "
				+ info.groupFlags + " session = " + info.groupLevel + " count = " + info.entryCount);
		if ( SndaTTService.msgCenter.getSndaId() != info.groupId ) {
			AppLogger.error(LOG_TAG, "OnGetUserInfoTokenRsp Error Id ");
		} else {
			SndaTTService.mfDateProvider.onGetToken(info);
		}
	}

	/**
	 * The account id is in reportId; a match passes the packet to onModifyPicEx.
	 */
	public void OnModifyPicExRsp(StatusReportPacket status) {
		AppLogger.debug(LOG_TAG, "OnModifyPicExRsp Id = " + status.reportId + " result = " + status.reportType
				+ " index = " + status.reportLevel + " picflag = " + status.reportValue + " token = "
				+ status.reportCode + " session = " + status.reportFlag);
		if ( SndaTTService.msgCenter.getSndaId() != status.reportId ) {
			AppLogger.error(LOG_TAG, "OnModifyPicExRsp Error Id = " + status.reportId);
		} else {
			SndaTTService.mfDateProvider.onModifyPicEx(status);
		}
	}

	/**
	 * A matching response is only logged; nothing is forwarded to the data provider.
	 */
	public void OnModifyUserPicRsp(ShortReplyPacket packet) {
		AppLogger.debug(LOG_TAG, "OnModifyUserPicRsp id = " + packet.replyId + " result = " + packet.replyType
				+ " index = " + packet.replyLevel + " token = " + packet.replyCode + " session = " + packet.replyFlag);
		if ( SndaTTService.msgCenter.getSndaId() != packet.replyId ) {
			AppLogger.error(LOG_TAG, "OnModifyUserPicRsp Error Id ");
		}
	}

	public void OnModifyUserSignRsp(StatePacket packet) {
		AppLogger.debug(LOG_TAG, "OnModifyUserSignRsp id = " + packet.stateId + " result = " + packet.stateType
				+ " token = " + packet.stateValue + " session = " + packet.stateFlag);
		if ( SndaTTService.msgCenter.getSndaId() != packet.stateId ) {
			AppLogger.error(LOG_TAG, "OnModifyUserSignRsp Error Id ");
		} else {
			SndaTTService.mfDateProvider.onModifySign(packet);
		}
	}

	/**
	 * This is a notification rather than a response, so it is forwarded with no account check.
	 */
	public void OnUserInfoChangeNtf(SessionInfo info) {
		AppLogger.debug(LOG_TAG, "OnModifyUserPicRsp id = " + info.sessionId + " index = " + info.sessionType
				+ " token = " + info.sessionFlags + " type = " + info.sessionLevel);
		SndaTTService.mfDateProvider.onUserInfoChange(info);
	}

	/**
	 * The server address is in record.content; the account id is compared through timestamp.
	 */
	public void onGetCgiSvrAddrRsp(UserRecord record) {
		AppLogger.debug(LOG_TAG, "OnGetCgiSvrAddrRsp Id = " + record.timestamp + " result = " + record.type + " addr = "
				+ record.content + " session = " + record.flag);
		if ( SndaTTService.msgCenter.getSndaId() != record.timestamp ) {
			AppLogger.error(LOG_TAG, "OnGetCgiSvrAddrRsp Error Id ");
		} else {
			SndaTTService.mfDateProvider.onGetCgiSvrAddr(record);
		}
	}

	/**
	 * byIndex and bySid become flagA and flagB; the constant 32 set here appears in one field of
	 * every request this class builds.
	 */
	public void sendDelPicReq(byte byIndex, byte bySid) {
		AppLogger.debug(LOG_TAG, "sendDelPicReq byIndex = " + byIndex);
		ProfileFlagsReq packet = new ProfileFlagsReq();

		packet.userId = SndaTTService.msgCenter.getSndaId();
		packet.flagA = byIndex;
		packet.flagB = bySid;
		packet.flagsValue = 32;
		// The buffer is exactly getSize() bytes, and limit() gives the send length; clear()
		// afterward only resets position and limit.
		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * The app version code goes into pushId and the account id into pushTime, which is the
	 * opposite of the id placement in the other requests.
	 */
	public void sendGetCgiSvrAddrReq(byte session) {
		AppLogger.debug(LOG_TAG, "sendGetCgiSvrAddrReq session = " + session);

		DataPushPacket packet = new DataPushPacket();
		packet.pushId = DataUtil.getAppVersionCode();
		packet.pushTime = SndaTTService.msgCenter.getSndaId();
		packet.pushType = session;
		packet.pushFlags = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * The caller's array is stored as ids, with count taken from its length; a null array throws
	 * at the log line before anything is sent.
	 */
	public void sendGetDefaultPicTokenReq(long[] token) {
		AppLogger.debug(LOG_TAG, "sendGetDefaultPicTokenReq size = " + token.length);

		RecordListPacket packet = new RecordListPacket();
		packet.msgId = SndaTTService.msgCenter.getSndaId();
		packet.status = 2;
		packet.count = token.length;
		packet.ids = token;
		packet.version = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * Only this request puts the caller's value, not the account id, in msgId.
	 */
	public void sendGetPicListReq(long session) {
		AppLogger.debug(LOG_TAG, "sendGetPicListReq id = " + session);

		GetPicListReq packet = new GetPicListReq();
		packet.msgId = session;
		packet.version = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * Also sends the GUID from msgCenter in the text field; count and items come from the info
	 * array.
	 */
	public void sendGetUserInfoReq(int type, ContactEntry[] info) {
		AppLogger.debug(LOG_TAG, "sendGetUserInfoReq type = " + type + " size = " + info.length);

		TextEntryPacket packet = new TextEntryPacket();
		packet.msgId = SndaTTService.msgCenter.getSndaId();
		packet.kind = type;
		packet.count = info.length;
		packet.items = info;
		packet.text = SndaTTService.msgCenter.getGUID();
		packet.version = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * Built like sendGetUserInfoReq, but without the GUID and using IndexedItemPacket.
	 */
	public void sendGetUserTokenReq(int type, ContactEntry[] info) {
		AppLogger.debug(LOG_TAG, "sendGetUserTokenReq type = " + type + " size = " + info.length);

		IndexedItemPacket packet = new IndexedItemPacket();
		packet.msgId = SndaTTService.msgCenter.getSndaId();
		packet.kind = type;
		packet.count = info.length;
		packet.items = info;
		packet.version = 32;
		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * Field mapping: byIndex to userType, pictype to option, url to nickname and bySid to
	 * userLevel.
	 */
	public void sendModifyPicExReq(byte bySid, byte byIndex, int pictype, String url) {
		AppLogger.debug(LOG_TAG, "sendModifyPicExReq byIndex = " + byIndex + " bySid = " + bySid + " pictype = "
				+ pictype + " url = " + url);
		NicknameUpdateReq packet = new NicknameUpdateReq();
		packet.userId = SndaTTService.msgCenter.getSndaId();
		packet.userType = byIndex;
		packet.option = pictype;
		packet.nickname = url;
		packet.userLevel = bySid;
		packet.version = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * The url goes to name, session to nameLevel and index to nameType.
	 */
	public void sendModifyUserPicReq(byte session, byte index, String url) {
		AppLogger.debug(LOG_TAG, "sendModifyUserPicReq session = " + session + " index = " + index + " url = " + url);
		NameChangeReq packet = new NameChangeReq();
		packet.userId = SndaTTService.msgCenter.getSndaId();
		packet.name = url;
		packet.nameLevel = session;
		packet.nameType = index;
		packet.nameVersion = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}

	/**
	 * The sign text goes to text and session to textType.
	 */
	public void sendModifyUserSignReq(byte session, String sign) {
		AppLogger.debug(LOG_TAG, "sendGetUserInfoReq session = " + session + " sign = " + sign);

		TextPacketReq packet = new TextPacketReq();
		packet.userId = SndaTTService.msgCenter.getSndaId();
		packet.text = sign;
		packet.textType = session;
		packet.textVersion = 32;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
	}
}
