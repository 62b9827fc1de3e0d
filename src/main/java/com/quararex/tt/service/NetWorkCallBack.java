/*
 * Handles callbacks that carry connection, talk, message and crash events, and turns them into
 * application actions. Address changes go to NetWorkConfig, talk events go to
 * SndaTTService.msgCenter with NetWork started or stopped around them, received bytes are decoded
 * into packets, and native signals reach CrashHandler. The main link and the message link each
 * have a connection-event handler, OnNetEvent and OnMsgNetEvent. Return codes vary: 0 for many
 * handlers, 1 for OnTalkList, -1 or 0 for the address checks, and msgCenter's own result for the
 * talk delegates.
 */
package com.quararex.tt.service;

import com.quararex.tt.crashlog.CrashHandler;
import com.quararex.tt.dataprovider.NetWorkConfig;
import com.quararex.tt.group.decode.GroupPacketDecoder;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.PacketDecoder;
import com.quararex.tt.packet.CallStatusListPacket;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.nio.ByteBuffer;

public final class NetWorkCallBack {

	public static String LOG_TAG = NetWorkCallBack.class.getSimpleName();

	public void LogInfo(String msg) {
		AppLogger.debug(LOG_TAG, msg);
	}

	/**
	 * Accepts the backup dispatch pair only when both addresses and both ports are non-zero. The
	 * int addresses are converted to strings by SystemUtils.intToIpAddress before NetWorkConfig
	 * stores them, and 0 is returned. If any of the four values is 0, nothing is stored and -1 is
	 * returned; for example (ip1, 8000, 0, 8000) gives -1.
	 */
	public int OnBackUpDispatchChange(int uIP1, int uPort1, int uIP2, int uPort2) {
		AppLogger.error(LOG_TAG, "OnBackUpDispatchChange uIp1: " + uIP1 + " uPort1:" + uPort1 + " uIp2:" + uIP2 + " uPort2: " + uPort2);
		int nRet = -1;
		if (uIP1 != 0 && uPort1 != 0 && uIP2 != 0 && uPort2 != 0) {
			NetWorkConfig.setBackUpDispatch(
					SystemUtils.intToIpAddress(uIP1), uPort1, SystemUtils
							.intToIpAddress(uIP2), uPort2);
			nRet = 0;
		} else {
			AppLogger.error(LOG_TAG, "OnBackUpDispatchChange uIp1: " + uIP1 + " uPort1:" + uPort1 + " uIp2:" + uIP2 + " uPort2: " + uPort2);
		}

		return nRet;
	}

	public int OnCallCtrl(int uCallStatus, int usCtrlType) {
		return SndaTTService.msgCenter.OnCallCtrl(usCtrlType);
	}

	public int OnCallRingArrive(int uSourceType) {
		AppLogger.debug(LOG_TAG, "OnCallRingArrive uSourceType = " + uSourceType);
		return SndaTTService.msgCenter.OnTalkRing();
	}

	/**
	 * Stores the first connection server address only for a non-null, non-empty IP with a non-zero
	 * port, and then returns 0. Otherwise it returns -1 and NetWorkConfig is left as it was.
	 */
	public int OnConnSvrFirstAddressChange(String strIp, int uPort) {
		int nRet = -1;
		AppLogger.error(LOG_TAG, "OnConnSvrFirstAddressChange strIp: " + strIp + " uPort:" + uPort);
		if (strIp != null && strIp.length() != 0 && uPort != 0) {
			NetWorkConfig.setConnSvrFirstAddress(strIp, uPort);
			nRet = 0;
		}

		return nRet;
	}

	public int OnEndTalk(int uSourceType, int uErrCode) {
		AppLogger.debug(LOG_TAG, "OnEndTalk uSourceType = " + uSourceType + " uErrCode = " + uErrCode);
		
		// NetWork is told that the talk stopped before msgCenter handles the end, and msgCenter's
		// result becomes this callback's return value.
		NetWork.OnTalkStop();		
		return SndaTTService.msgCenter.OnEndTalk(uErrCode);
	}

	public int OnKickOut(int uReason) {
		AppLogger.error(LOG_TAG, "OnKickOut uReason:" + uReason);
		return 0;
	}

	public int OnMsgAudioPlayResultEvent(long lMsgId, int iResult, int iRetValue, long gid) {
		AppLogger.debug(LOG_TAG, "OnMsgAudioPlayResultEvent lMsgId: " + lMsgId + " iResult:" + iResult + " iRetValue: " + iRetValue + " gid: " + gid);
		return 0;
	}

	public int OnMsgAudioRecordResultEvent(long lMsgId, int iResult, int iRetValue, long gid) {
		AppLogger.debug(LOG_TAG, "OnMsgAudioRecordResultEvent lMsgId: " + lMsgId + " iResult:" + iResult + " iRetValue: " + iRetValue + " gid: " + gid);
		return 0;
	}

	public int OnMsgAudioStreamRecvResult(long lMsgId, int iStatus, String strFilePath, int iSeconds, long gid) {
		AppLogger.debug(LOG_TAG, "OnMsgAudioStreamRecvResult lMsgId: " + lMsgId + " iStatus:" + iStatus + " file: " + strFilePath + " time: " + iSeconds + "s gid: " + gid);
		return 0;
	}

	/**
	 * Uses the same validity test as OnConnSvrFirstAddressChange and reports the outcome as 0 or
	 * -1.
	 */
	public int OnMsgConnSvrFirstAddressChange(String strIp, int uPort) {
		int nRet = -1;
		AppLogger.error(LOG_TAG, "OnMsgConnSvrFirstAddressChange strIp: " + strIp + " uPort:" + uPort);
		if (strIp != null && strIp.length() != 0 && uPort != 0) {
			nRet = 0;
		}

		return nRet;
	}

	public int OnMsgNetEvent(int uEvent, int uReason) {

		AppLogger.debug(LOG_TAG, "OnMsgNetEvent " + uEvent + ":" + uReason);

		// Event 1280 is only forwarded to MessageInterface. Events 1281 and 1282 are forwarded
		// too; then, when the reason is 769, the message client is reset before the reconnect time
		// is checked. Other events are ignored.
		switch (uEvent) {
		case 1280:
			MessageInterface.sendEventType(uEvent);
			break;
		case 1281:
		case 1282:
			MessageInterface.sendEventType(uEvent);
			if(uReason == 769){
				NetWork.ETMsgclientreset();
			}
			NetWork.MsgCheckAndSetReconnectTime();
			break;

		default:
			break;
		}

		return 0;
	}

	public int OnMsgRecv(byte[] byBuffer, int uLen) {
		AppLogger.debug(LOG_TAG, "OnMsgRecv :" + uLen);
		ByteBuffer bufIn = ByteBuffer.wrap(byBuffer);
		PacketHeader packetHeader = new PacketHeader();
		
		PacketDecoder packetDecoder = new PacketDecoder();
		//根据PacketHeader决定是decodeMsgServerPacket还是其它
		packetHeader.decode(bufIn);
		
		// The header was decoded first, so bufIn's position now sits just after it. Subcommand 55
		// selects the group decoder and any other value selects the message-server decoder; both
		// read the rest of the buffer.
		if (packetHeader.subCommand == 55){
			GroupPacketDecoder.decodeMessagePacket(packetHeader, bufIn);
		}else{ 
			PacketDecoder.decodeMsgServerPacket(packetHeader, bufIn);
			}
		return 0;
	}

	/**
	 * 网络封包解析和分析，确定封包是那一类的
	 * 
	 * @param pData
	 *            封包数据
	 * @param uiLen
	 *            封包数据长度
	 * @return 始终为0
	 */
	public int OnRecv(byte[] pData, int uiLen) {
		DecodePacket decode = new DecodePacket();
		decode.DecodePacket(pData);

		return 0;
	}

	public int OnSignal(int uSignal, int uSubSignal, String strStack) {
		AppLogger.error(LOG_TAG, "OnSignal uType: " + uSignal + " uReason:" + uSubSignal);
		CrashHandler.getInstance().onNativeCrash(uSignal, uSubSignal, strStack);
		return 0;
	}

	public int OnTalkCalled(int uSourceType, long uInventorId) {
		AppLogger.debug(LOG_TAG, "OnTalkCalled uSourceType = " + uSourceType + " uInventorId = " + uInventorId);
		
		// A 0 from msgCenter means the call is taken, and NetWork starts the talk. Any other value
		// leaves the talk unstarted, and the callback returns 0 either way.
		if(SndaTTService.msgCenter.OnTalkCalled(uSourceType, uInventorId) == 0 ){
			NetWork.OnTalkStart();
		}else{
			AppLogger.debug(LOG_TAG, "busy while being called, do refuse ");
		}
		return 0;
	}

	public int OnTalkEstablished(int uSourceType) {
		AppLogger.debug(LOG_TAG, "OnTalkEstablished uSourceType = " + uSourceType);
		return SndaTTService.msgCenter.OnTalkEstablished();
	}

	public int OnTalkList(int uSourceType, int uCallNum, byte[] byBuffer, int uLen) {
		AppLogger.debug(LOG_TAG, "OnTalkList uSourceType = " + uSourceType + " uCallNum = " + uCallNum + " len = " + uLen);
		ByteBuffer bufIn = ByteBuffer.wrap(byBuffer);
		CallStatusListPacket packet = new CallStatusListPacket();
		// CallStatusListPacket parses the status list from the buffer. After msgCenter receives
		// callStatuses, the packet's reference to the list is cleared.
		packet.decode(bufIn);
		SndaTTService.msgCenter.OnTalkList(uCallNum, packet.callStatuses);
		packet.callStatuses = null;
		return 1;
	}

	public int OnTalkRefuse(int iStatus, long uInventorId, int iReason) {
		AppLogger.debug(LOG_TAG, "OnTalkRefuse uSourceType = " + iStatus + " uInventorId = " + uInventorId + " uReason = " + iReason);
		return SndaTTService.msgCenter.OnTalkRefuse(iStatus, uInventorId, iReason);
	}

	public int OnNetEvent(int uEvent, int uReason) {

		AppLogger.debug(LOG_TAG, "OnNetEvent " + uEvent + ":" + uReason);

		// Works like OnMsgNetEvent but for the main connection. Events go to msgCenter together
		// with their reason. For 1281 or 1282, reason 769 resets the client before NetWork checks
		// and sets the reconnect time.
		switch (uEvent) {
		case 1280:
			SndaTTService.msgCenter.onNetworkEvent(uEvent, uReason);
			break;
		case 1281:
		case 1282:
			SndaTTService.msgCenter.onNetworkEvent(uEvent, uReason);
			if(uReason == 769){
				 NetWork.ETclientreset();
			}
			NetWork.CheckAndSetReconnectTime();
			break;

		default:
			break;
		}

		return 0;
	}
}
