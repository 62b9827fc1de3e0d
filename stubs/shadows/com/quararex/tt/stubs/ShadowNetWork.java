/*
 * Stand-in for the native libraries that com.quararex.tt.service.NetWork loads (AudioCodec,
 * SpeexCodec, voiceclient2/3, clientnet, ttutil, PhoneDic), as the README names it: a Robolectric
 * shadow of NetWork's native methods that the app calls.
 * - network client: two TCP channels (StubChannel), the main one (ETclient*) and the message one
 *   (ETMsg*), to the addresses the app sets, pointed at this machine by tt.server.host;
 *   received packets go to NetWorkCallBack.OnRecv / OnMsgRecv, connection changes to
 *   OnNetEvent / OnMsgNetEvent.
 * - contact search and ETgetPinyin: PinyinSearch.
 * - keyword filter: the words of the file and of ETMsgAddKeyWord are masked with '*'.
 * - phone location: the number's prefix looked up in the dictionary file named by the setting
 *   tt.phonedic (lines "prefix<TAB>location"); without one every location is unknown ("").
 * - audio device, call recording and the talk media: a device, so a plain stand-in keeping state.
 * - call signalling, as the call client did with the call server: ETInviteReq, ETInviteAck and
 *   ETEndTalk send StubServer's call commands (see its CallRelay) on the main channel, and those
 *   that arrive there go to NetWorkCallBack instead of OnRecv: an invite to OnTalkCalled (and the
 *   ring is sent back; a second invite while a talk is on is refused as busy, 16), the ring to
 *   OnCallRingArrive, a refusal to OnTalkRefuse and OnEndTalk, the established talk to
 *   OnTalkEstablished, the other side's end to OnEndTalk.
 * - contact sync: SynContact sends the contacts' numbers and kinds to the server (ContactSync),
 *   whose answer arrives as an ordinary packet.
 */
package com.quararex.tt.stubs;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.NetWorkCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(NetWork.class)
public class ShadowNetWork {

	static final short PROTOCOL_VERSION = 1;
	static final String VERSION = "stub-clientnet-1";

	static volatile NetWorkCallBack callback;
	static String configDir;
	static String deviceInfo;
	static long uid;
	static long sndaId;
	static long shortImid;
	static final List<String> statistics = new ArrayList<String>();

	static final StubChannel main = new StubChannel("main", new StubChannel.Listener() {
		public void onEvent(int event, int reason) {
			NetWorkCallBack cb = callback;
			if (cb != null) {
				cb.OnNetEvent(event, reason);
			}
		}

		public void onReceive(byte[] packet) {
			NetWorkCallBack cb = callback;
			if (cb != null && !talkSignal(cb, packet)) {
				cb.OnRecv(packet, packet.length);
			}
		}
	});

	static final StubChannel msg = new StubChannel("msg", new StubChannel.Listener() {
		public void onEvent(int event, int reason) {
			NetWorkCallBack cb = callback;
			if (cb != null) {
				cb.OnMsgNetEvent(event, reason);
			}
		}

		public void onReceive(byte[] packet) {
			NetWorkCallBack cb = callback;
			if (cb != null) {
				cb.OnMsgRecv(packet, packet.length);
			}
		}
	});

	static {
		main.setNetworkUp(true);
	}

	// ---- network client ----

	@Implementation
	protected static int ETinit(String szCfgPath, int nAndroidSDKVersion) {
		configDir = szCfgPath;
		main.init();
		msg.init();
		return 0;
	}

	@Implementation
	protected static void ETfini() {
		main.fini();
		msg.fini();
		callback = null;
	}

	@Implementation
	protected static void ETseteventcallback(NetWorkCallBack cb) {
		callback = cb;
	}

	@Implementation
	protected static short ETGetProtocolVersion() {
		return PROTOCOL_VERSION;
	}

	@Implementation
	protected static String ETgetversion() {
		return VERSION;
	}

	@Implementation
	protected static void ETsetDeviceInfo(String szData1) {
		deviceInfo = szData1;
	}

	@Implementation
	protected static void ETsetdispatchaddress(String szAddr, int nPort) {
		main.setAddress("dispatch", szAddr, nPort);
		msg.setAddress("dispatch", szAddr, nPort);
	}

	@Implementation
	protected static void ETsetdispatchbackupaddress(String szAddr, int nPort) {
		main.setAddress("backup", szAddr, nPort);
		msg.setAddress("backup", szAddr, nPort);
	}

	@Implementation
	protected static void ETsetdispatchbackupaddress2(String szAddr, int nPort) {
		main.setAddress("backup2", szAddr, nPort);
		msg.setAddress("backup2", szAddr, nPort);
	}

	@Implementation
	protected static void ETsetconnsvrfirstaddress(String szAddr, int nPort) {
		main.setAddress("connsvrfirst", szAddr, nPort);
	}

	@Implementation
	protected static void ETMsgsetconnsvrfirstaddress(String szAddr, int nPort) {
		msg.setAddress("connsvrfirst", szAddr, nPort);
	}

	@Implementation
	protected static void ETsettimeout(int nOnlineTimeout) {
		main.setTimeout(nOnlineTimeout);
	}

	@Implementation
	protected static void ETsetreconnect(int nInterval, int nMaxInterval, int nMaxRetry) {
		main.setReconnect(nInterval, nMaxInterval, nMaxRetry);
	}

	@Implementation
	protected static void ETMsgsettimeout(int nOnlineTimeout) {
		msg.setTimeout(nOnlineTimeout);
	}

	@Implementation
	protected static void ETMsgsetreconnect(int nInterval, int nMaxInterval, int nMaxRetry) {
		msg.setReconnect(nInterval, nMaxInterval, nMaxRetry);
	}

	@Implementation
	protected static int ETclientstart() {
		return main.start();
	}

	@Implementation
	protected static void ETclientstop() {
		main.stop();
	}

	@Implementation
	protected static void ETclientreset() {
		main.reset();
	}

	@Implementation
	protected static int ETclientsend(byte[] p_SendBuf, int nLen) {
		return main.send(p_SendBuf, nLen);
	}

	@Implementation
	protected static void ETnetworkstatechange(int nConnect) {
		main.setNetworkUp(nConnect != 0);
	}

	/** 6 is what the app reads as online (keep-alive, uploads, the message tab): the main channel is connected. */
	@Implementation
	protected static int ETGetNetWorkStatus() {
		if (main.getState() == StubChannel.CS_CONNSVR_CONNECTED) {
			return 6;
		}
		return main.isNetworkUp() ? 1 : 0;
	}

	@Implementation
	protected static void ETMsgclientreset() {
		msg.reset();
	}

	/** The message channel runs whenever its network is up. */
	@Implementation
	protected static void ETMsgnetworkstatechange(int nConnect) {
		if (nConnect != 0) {
			msg.start();
		}
		msg.setNetworkUp(nConnect != 0);
	}

	@Implementation
	protected static int ETMsgclientsend(byte[] p_SendBuf, int nLen) {
		return msg.send(p_SendBuf, nLen);
	}

	@Implementation
	protected static void ETMsgsetshortimid(long uImid) {
		shortImid = uImid;
	}

	/** nType: 2 the connection server (main channel), 3 the message channel, 1 the dispatch. */
	@Implementation
	protected static int ETGetSvrConnState(int nType) {
		return nType == 3 ? msg.getState() : main.getState();
	}

	@Implementation
	protected static void ETKeepLive() {
		main.keepAlive();
		msg.keepAlive();
	}

	@Implementation
	protected static void ETSetUID(long id) {
		uid = id;
	}

	@Implementation
	protected static long ETSetSndaID(long id) {
		long old = sndaId;
		sndaId = id;
		return old;
	}

	/** flows: bytes sent and received on the main channel, then on the message channel. */
	@Implementation
	protected static void ETGetFlowstatistics(int[] flows) {
		long[] m = main.getFlow();
		long[] g = msg.getFlow();
		long[] all = { m[0], m[1], g[0], g[1] };
		for (int i = 0; i < flows.length && i < all.length; i++) {
			flows[i] = (int) all[i];
		}
	}

	@Implementation
	protected static int ETStatisticsSubmit(int t, String pCommand, int nErrorCode) {
		synchronized (statistics) {
			statistics.add(t + " " + pCommand + " " + nErrorCode);
		}
		return 0;
	}

	/**
	 * Each contact as the app encodes it (little-endian number, kind, name) goes to the server as
	 * its number and kind, after the transaction id (uClearTimestamp) and the count.
	 */
	@Implementation
	protected static void SynContact(long uVersion, byte[][] pszSndaid, int uCount, long uClearTimestamp) {
		ByteBuffer body = ByteBuffer.allocate(12 + uCount * 9);
		body.putLong(uClearTimestamp);
		body.putInt(uCount);
		for (int i = 0; i < uCount; i++) {
			ByteBuffer contact = ByteBuffer.wrap(pszSndaid[i]).order(ByteOrder.LITTLE_ENDIAN);
			body.putLong(contact.getLong());
			body.put(contact.get());
		}
		send(CONTACT_SYNC, body);
	}

	/** A packet to the server on the main channel: the 40-byte header in network order, then the body. */
	static int send(int command, ByteBuffer body) {
		ByteBuffer p = ByteBuffer.allocate(40 + body.capacity());
		p.putInt(p.capacity()).putShort((short) command).putShort(PROTOCOL_VERSION).putLong(uid).putLong(0);
		p.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(0);
		p.put(body.array());
		return main.send(p.array(), p.capacity());
	}

	// ---- contact search ----

	static final PinyinSearch search = new PinyinSearch();
	static final Map<Integer, PinyinSearch> masked = new HashMap<Integer, PinyinSearch>();

	static synchronized PinyinSearch masked(int uMask) {
		PinyinSearch s = masked.get(uMask);
		if (s == null) {
			s = new PinyinSearch();
			masked.put(uMask, s);
		}
		return s;
	}

	@Implementation
	protected static String ETgetPinyin(String szNickName) {
		return PinyinSearch.pinyin(szNickName);
	}

	@Implementation
	protected static int InitPinyin(int uMask) {
		return search.init(uMask);
	}

	@Implementation
	protected static int ClearPinyin() {
		return search.clear();
	}

	@Implementation
	protected static int CleanPinyin() {
		return search.init(0);
	}

	@Implementation
	protected static int AddPinyinUser(String strSndaid, String strNickname, int uMask) {
		return search.add(strSndaid, strNickname, null, uMask, 0);
	}

	@Implementation
	protected static int AddPinyinUser2(String strSndaid, String strNickname, int uLoginTime, int capabilityInfo) {
		return search.add(strSndaid, strNickname, null, capabilityInfo, uLoginTime);
	}

	@Implementation
	protected static int RemovePinyinUser(String strSndaid, int uMask) {
		return search.remove(strSndaid, uMask);
	}

	@Implementation
	protected static int UpdatePinyinUser(String strNickName, int uIndex, int uType) {
		return search.update(strNickName, uIndex, uType);
	}

	@Implementation
	protected static int SearchPinyinUser(String strKey, int[] puIndex, int uMask) {
		return search.search(strKey, puIndex, uMask);
	}

	@Implementation
	protected static int GetSearchPinyinUser(int[] puIndex, int[] puType) {
		return search.results(puIndex, puType);
	}

	@Implementation
	protected static int SearchPinyinStringCount() {
		return search.resultCount();
	}

	@Implementation
	protected static String SearchPinyinString(int uIndex) {
		return search.resultName(uIndex);
	}

	@Implementation
	protected static String GetT9AllString(int uIndex, short[] phonenumberlist) {
		return search.resultT9(uIndex, phonenumberlist);
	}

	@Implementation
	protected static int GetT9PosType(int uIndex) {
		return search.resultType(uIndex);
	}

	@Implementation
	protected static int GetT9PosSize(int uIndex) {
		return search.resultSize(uIndex);
	}

	@Implementation
	protected static int QueryT9String(String strString, int pos) {
		return PinyinSearch.t9At(strString, pos);
	}

	@Implementation
	protected static int NEWQueryT9String(int uMask, String strString, int pos) {
		return PinyinSearch.t9At(strString, pos);
	}

	@Implementation
	protected static int NEWInitPinyin(int uMask) {
		return masked(uMask).init(0);
	}

	@Implementation
	protected static int NEWAddPinyinUser3(int uMask, String strSndaID, String strNickName, String pinyinname, int loginTime) {
		return masked(uMask).add(strSndaID, strNickName, pinyinname, 0, loginTime);
	}

	@Implementation
	protected static int NEWClearPinyin(int uMask) {
		return masked(uMask).clear();
	}

	@Implementation
	protected static int NEWCleanPinyin(int uMask) {
		synchronized (ShadowNetWork.class) {
			masked.remove(uMask);
		}
		return 0;
	}

	@Implementation
	protected static int NEWRemovePinyinUser(int uMask, String strKey, int uIndex) {
		return masked(uMask).remove(strKey, 0);
	}

	@Implementation
	protected static int NEWSearchPinyinUser(int uMask, String strKey, int[] puIndex, int uIndex) {
		return masked(uMask).search(strKey, puIndex, 0);
	}

	@Implementation
	protected static int NEWGetSearchPinyinUser(int uMask, int[] puIndex, int[] puType) {
		return masked(uMask).results(puIndex, puType);
	}

	@Implementation
	protected static int NEWSearchPinyinStringCount(int uMask) {
		return masked(uMask).resultCount();
	}

	@Implementation
	protected static String NEWSearchPinyinString(int uMask, int uIndex) {
		return masked(uMask).resultName(uIndex);
	}

	@Implementation
	protected static String NEWGetT9AllString(int uMask, int uIndex, short[] phonenumberlist) {
		return masked(uMask).resultT9(uIndex, phonenumberlist);
	}

	@Implementation
	protected static int NEWGetT9PosType(int uMask, int uIndex) {
		return masked(uMask).resultType(uIndex);
	}

	@Implementation
	protected static int NEWGetT9PosSize(int uMask, int uIndex) {
		return masked(uMask).resultSize(uIndex);
	}

	@Implementation
	protected static String NEWGetT9PosDisplayName(int uMask, int uIndex) {
		return masked(uMask).resultName(uIndex);
	}

	@Implementation
	protected static long NEWGetT9PosPhoneNumber(int uMask, int uIndex) {
		return masked(uMask).resultNumber(uIndex);
	}

	// ---- keyword filter ----

	static final Set<String> keyWords = new LinkedHashSet<String>();

	/** Loads one word a line; returns how many words the filter holds, or -1 without the file. */
	@Implementation
	protected static int ETMsgInitKeyWords(String filename) {
		synchronized (keyWords) {
			keyWords.clear();
			if (filename == null || !new File(filename).isFile()) {
				return -1;
			}
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0) {
						keyWords.add(line.toLowerCase());
					}
				}
			} catch (IOException e) {
				return -1;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return keyWords.size();
		}
	}

	@Implementation
	protected static int ETMsgAddKeyWord(String strkey) {
		if (strkey == null || strkey.trim().length() == 0) {
			return -1;
		}
		synchronized (keyWords) {
			keyWords.add(strkey.trim().toLowerCase());
			return keyWords.size();
		}
	}

	@Implementation
	protected static String ETMsgFilterKeyWord(String strmsg) {
		if (strmsg == null) {
			return null;
		}
		char[] out = strmsg.toCharArray();
		String lower = strmsg.toLowerCase();
		synchronized (keyWords) {
			for (String w : keyWords) {
				int at = lower.indexOf(w);
				while (at >= 0) {
					for (int i = at; i < at + w.length() && i < out.length; i++) {
						out[i] = '*';
					}
					at = lower.indexOf(w, at + w.length());
				}
			}
		}
		return new String(out);
	}

	// ---- phone location ----

	static Map<String, String> phoneDic;
	static String phoneDicPath;

	static synchronized Map<String, String> phoneDic() {
		String path = System.getProperty("tt.phonedic");
		if (phoneDic != null && (path == null ? phoneDicPath == null : path.equals(phoneDicPath))) {
			return phoneDic;
		}
		phoneDicPath = path;
		phoneDic = new HashMap<String, String>();
		if (path != null && new File(path).isFile()) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					int tab = line.indexOf('\t');
					if (tab > 0) {
						phoneDic.put(line.substring(0, tab).trim(), line.substring(tab + 1).trim());
					}
				}
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return phoneDic;
	}

	/** The number without separators, a leading +86 / 0086 / 86 (11-digit mobiles) or IP-dial prefix. */
	static String normalize(String number, int len) {
		String s = number.substring(0, Math.max(0, Math.min(len, number.length()))).replaceAll("[^0-9+]", "");
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("0086")) {
			s = s.substring(4);
		} else if (s.startsWith("86") && s.length() == 13) {
			s = s.substring(2);
		}
		for (String ip : new String[] { "17951", "12593", "17911", "10193" }) {
			if (s.startsWith(ip) && s.length() > ip.length() + 7) {
				s = s.substring(ip.length());
				break;
			}
		}
		return s.replace("+", "");
	}

	@Implementation
	protected static String ETgetPhoneLocation(String strPhoneNum, int len) {
		if (strPhoneNum == null) {
			return null;
		}
		String n = normalize(strPhoneNum, len);
		Map<String, String> dic = phoneDic();
		for (int k = Math.min(8, n.length()); k >= 2; k--) {
			String loc = dic.get(n.substring(0, k));
			if (loc != null) {
				return loc;
			}
		}
		return "";
	}

	@Implementation
	protected static String ETgetPhoneLocationRealTime(String strPhoneNum, int len) {
		return ETgetPhoneLocation(strPhoneNum, len);
	}

	// ---- audio device and talk media ----

	static int audioMode, recordRes, playType;
	static boolean audioDevice;
	static boolean audioTest;
	static int phoneState;
	static float micVolume = 1f;
	static int voiceMode;
	static int workMode;
	static int talkState;
	static long talkId;
	static long talkPeer;
	static int talkMode;
	static int talkType;
	static final int TALK_INVITE = 0x7801, TALK_RING = 0x7802, TALK_ANSWER = 0x7803, TALK_ESTABLISHED = 0x7804,
			TALK_END = 0x7805, CONTACT_SYNC = 0x7810;

	@Implementation
	protected static void InitAudioDevice() {
		audioDevice = true;
	}

	@Implementation
	protected static void SetAudioDevice(int nAudioMode, int nRecordRes, int nPlayType) {
		audioMode = nAudioMode;
		recordRes = nRecordRes;
		playType = nPlayType;
	}

	@Implementation
	protected static int TestAudioBegin(int nAudioMode, int nRecordRes, int nPlayType) {
		if (!audioDevice) {
			return -1;
		}
		SetAudioDevice(nAudioMode, nRecordRes, nPlayType);
		audioTest = true;
		return 0;
	}

	/** A stand-in device hears silence. */
	@Implementation
	protected static int TestAudioGetLevel() {
		return 0;
	}

	@Implementation
	protected static int TestAudioEnd() {
		if (!audioTest) {
			return -1;
		}
		audioTest = false;
		return 0;
	}

	@Implementation
	protected static void ETSetPhoneState(int iPhoneState) {
		phoneState = iPhoneState;
	}

	@Implementation
	protected static void ETSetMicVolume(float vloume) {
		micVolume = vloume;
	}

	@Implementation
	protected static void ETSetVoiceMode(int bHandFree) {
		voiceMode = bHandFree;
	}

	@Implementation
	protected static void ETSwitchWorkMode(int nMode) {
		workMode = nMode;
	}

	@Implementation
	protected static int ETgetTalkState() {
		return talkState;
	}

	@Implementation
	protected static long ETgetTalkId() {
		return talkId;
	}

	/**
	 * Starts an outgoing talk: state 1 (inviting) with a new talk id, answering 1; 17 while a talk is
	 * on. The invitees are the ids of the reason (the app's UserIdListPacket: a count and the ids,
	 * little-endian), else uInviteeId.
	 */
	@Implementation
	protected static int ETInviteReq(int type, int uTalkMode, long uInviteeId, long uInventorId, byte[] pInviteReason, int nReasonLen) {
		long[] invitees = { uInviteeId };
		if (pInviteReason != null && nReasonLen >= 4) {
			ByteBuffer r = ByteBuffer.wrap(pInviteReason, 0, nReasonLen).order(ByteOrder.LITTLE_ENDIAN);
			invitees = new long[Math.max(0, Math.min(r.getInt(), r.remaining() / 8))];
			for (int i = 0; i < invitees.length; i++) {
				invitees[i] = r.getLong();
			}
		}
		ByteBuffer body = ByteBuffer.allocate(20 + invitees.length * 8);
		synchronized (ShadowNetWork.class) {
			if (talkState != 0) {
				return 17;
			}
			talkState = 1;
			talkId = System.currentTimeMillis();
			talkPeer = invitees.length > 0 ? invitees[0] : 0;
			talkMode = uTalkMode;
			talkType = type;
			body.putLong(talkId).putInt(type).putInt(uTalkMode).putInt(invitees.length);
		}
		for (long id : invitees) {
			body.putLong(id);
		}
		send(TALK_INVITE, body);
		return 1;
	}

	@Implementation
	protected static int ETServiceInviteReq(long version, long uTO, long uTalkMode) {
		return ETInviteReq(0, (int) uTalkMode, uTO, uid, null, 0);
	}

	/**
	 * uResult 2 refuses and ends the talk; any other answer takes it up (state 2). The answer goes
	 * to the caller through the server. Answers 1.
	 */
	@Implementation
	protected static int ETInviteAck(int type, int uResult, int nReason, long uInviteeId, long uInventorId) {
		ByteBuffer body = ByteBuffer.allocate(16);
		synchronized (ShadowNetWork.class) {
			if (uResult == 2) {
				talkState = 0;
				talkPeer = 0;
			} else {
				talkState = 2;
				talkPeer = uInviteeId;
			}
			body.putLong(talkId).putInt(uResult == 2 ? 2 : 1).putInt(nReason);
		}
		send(TALK_ANSWER, body);
		return 1;
	}

	/** Ends the talk on this side and tells the other side through the server. */
	@Implementation
	protected static int ETEndTalk(int nReason, byte[] pReasonDesc, int nLen) {
		ByteBuffer body = ByteBuffer.allocate(12);
		synchronized (ShadowNetWork.class) {
			if (talkState == 0) {
				return -1;
			}
			talkState = 0;
			talkPeer = 0;
			body.putLong(talkId).putInt(nReason);
		}
		send(TALK_END, body);
		return 1;
	}

	/**
	 * A call command that arrived from the server, handed to the callback; false for any other
	 * packet. Commands for another talk than this side's are dropped.
	 */
	static boolean talkSignal(NetWorkCallBack cb, byte[] p) {
		int command = p.length < 48 ? 0 : ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getShort(4) & 0xFFFF;
		if (command < TALK_INVITE || command > TALK_END) {
			return false;
		}
		ByteBuffer b = ByteBuffer.wrap(p);
		long talk = b.getLong(40);
		int type;
		long peer;
		synchronized (ShadowNetWork.class) {
			if (command == TALK_INVITE && talkState != 0) {
				send(TALK_ANSWER, ByteBuffer.allocate(16).putLong(talk).putInt(2).putInt(16));
				return true;
			}
			if (command == TALK_INVITE) {
				talkState = 1;
				talkId = talk;
				talkType = b.getInt(48);
				talkMode = b.getInt(52);
				talkPeer = b.getLong(60);
			} else if (talk != talkId || talkState == 0) {
				return true;
			} else if (command == TALK_ESTABLISHED) {
				talkState = 2;
			} else if (command == TALK_END || command == TALK_ANSWER) {
				talkState = 0;
			}
			type = talkType;
			peer = talkPeer;
		}
		if (command == TALK_INVITE) {
			send(TALK_RING, ByteBuffer.allocate(8).putLong(talk));
			cb.OnTalkCalled(type, peer);
		} else if (command == TALK_RING) {
			cb.OnCallRingArrive(type);
		} else if (command == TALK_ESTABLISHED) {
			cb.OnTalkEstablished(type);
		} else if (command == TALK_ANSWER) {
			cb.OnTalkRefuse(type, b.getLong(56), b.getInt(52));
			cb.OnEndTalk(type, b.getInt(52));
		} else {
			cb.OnEndTalk(type, b.getInt(48));
		}
		return true;
	}

	/** Call recording: writes a short file of silence for the current talk into the config folder. */
	@Implementation
	protected static void startRecord() {
		File dir = new File(configDir != null ? configDir : System.getProperty("java.io.tmpdir"));
		dir.mkdirs();
		File f = new File(dir, "talk_" + talkId + ".rec");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			out.write(new byte[ShadowVoiceChatJni.BYTES_PER_SECOND]);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
