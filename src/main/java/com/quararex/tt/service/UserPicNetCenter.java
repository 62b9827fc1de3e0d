package com.quararex.tt.service;

import com.quararex.tt.packet.GetPicListReq;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.NicknameUpdateReq;
import com.quararex.tt.packet.ProfileFlagsReq;
import com.quararex.tt.packet.RecordListPacket;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

/**
 * The net center of the own card's pictures (SndaTTService.userPicNetCenter), as MakeFriendNetCenter
 * but for the card's user (MessageCenter.getSelfId) with sub-command 0, whose answers DecodePacket
 * hands here: the picture's setting and its delete, a user's picture list and the versions of
 * users' default pictures (of type 1, the card's default, as UserPicDataCenter.onGetDefaultPicToken
 * takes them), their results given to SndaTTService.userPicDataCenter.
 */
public class UserPicNetCenter extends MakeFriendNetCenter {
	private static final String LOG_TAG = "UserPicNetCenter";

	@Override
	public void OnDelPicPacketRsp(StatusFlagsPacket status) {
		if (SndaTTService.msgCenter.getSelfId() != status.statusId) {
			AppLogger.error(LOG_TAG, "OnDelPicPacketRsp Error Id = " + status.statusId);
		} else {
			SndaTTService.userPicDataCenter.onDelHeadPic(status);
		}
	}

	@Override
	public void sendDelPicReq(byte byIndex, byte bySid) {
		ProfileFlagsReq packet = new ProfileFlagsReq();
		packet.userId = SndaTTService.msgCenter.getSelfId();
		packet.flagA = byIndex;
		packet.flagB = bySid;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
	}

	@Override
	public void OnModifyPicExRsp(StatusReportPacket status) {
		if (SndaTTService.msgCenter.getSelfId() != status.reportId) {
			AppLogger.error(LOG_TAG, "OnModifyPicExRsp Error Id = " + status.reportId);
		} else {
			SndaTTService.userPicDataCenter.onModifyPicEx(status);
		}
	}

	@Override
	public void sendModifyPicExReq(byte bySid, byte byIndex, int pictype, String url) {
		NicknameUpdateReq packet = new NicknameUpdateReq();
		packet.userId = SndaTTService.msgCenter.getSelfId();
		packet.userType = byIndex;
		packet.option = pictype;
		packet.nickname = url;
		packet.userLevel = bySid;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.encode(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
	}

	@Override
	public void OnGetDefaultPicTokenRsp(ItemListRecord record) {
		if (SndaTTService.msgCenter.getSelfId() != record.timestamp) {
			AppLogger.error(LOG_TAG, "OnGetDefaultPicTokenRsp Error Id = " + record.timestamp);
		} else {
			SndaTTService.userPicDataCenter.onGetDefaultPicToken(record);
		}
	}

	@Override
	public void sendGetDefaultPicTokenReq(long[] token) {
		RecordListPacket packet = new RecordListPacket();
		packet.msgId = SndaTTService.msgCenter.getSelfId();
		packet.status = 1;
		packet.count = token.length;
		packet.ids = token;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
	}

	@Override
	public void OnGetPicListRsp(EntryListRecord record) {
		SndaTTService.userPicDataCenter.onGetPicList(record);
	}

	@Override
	public void sendGetPicListReq(long session) {
		GetPicListReq packet = new GetPicListReq();
		packet.msgId = session;

		ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
		packet.writeTo(buffer);
		NetWork.Send(buffer.array(), buffer.limit());
	}
}
