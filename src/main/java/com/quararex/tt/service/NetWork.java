/*
 * Static bridge from Java to native libraries for the server connection, a separate message
 * connection, voice talks, recorded voice messages, pinyin and T9 contact search, and phone number
 * location. The static initializer loads the libraries and builds the event callback. Init must
 * succeed before Start: it sets up the native stack, applies timeouts and reconnect intervals to
 * both connections, registers the callback and starts the voice engine. Two failure trackers widen
 * each connection's reconnect interval as failures pile up, and talk start and stop are reported
 * to SndaTTService.msgCenter around invite and end-talk calls.
 */
package com.quararex.tt.service;

import android.os.Build;

import com.quararex.tt.TTApp;
import com.quararex.tt.call.CallTypeManager;
import com.quararex.tt.chat.module.stream.VoiceEngine;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.NetWorkConfig;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.PhoneNumberFilter;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

public class NetWork {

	final static String LOG_TAG = "NetWork";
	/**
	 * Read once at class load; it picks voiceclient3 or voiceclient2 below and is passed to ETinit
	 * as the SDK level.
	 */
	final static int m_uAndroidOsVersion = Build.VERSION.SDK_INT;
	
	/**
	 * Created in the static initializer and handed to the native layer by Init through
	 * ETseteventcallback.
	 */
	static NetWorkCallBack mNetWorkCallBack;

	/**
	 * Starts at 1; NetWorkChange sets it to 2 on connect and 3 on disconnect.
	 */
	static int 	mNetWorkState 		  = 1;
	/**
	 * Main-connection failure tracking: the time in seconds of the previous failure, the failures
	 * counted in the current run, and those counted while the network reported itself available.
	 */
	static int  mConnectFailtureBeginTime  = 0;
	static int  mConnectFailtureCount  = 0;
	static int  mKickOutCheckCount     = 0;
	/**
	 * The same three counters for the message connection, kept apart so one connection's failures
	 * do not slow the other's reconnects.
	 */
	static int  mMsgConnectFailtureBeginTime  = 0;
	static int  mMsgConnectFailtureCount  = 0;
	static int  mMsgKickOutCheckCount     = 0;
	/**
	 * Stays 0 until Init succeeds and reads the version from the native stack.
	 */
	public static short mProtocolVersion = 0;

	boolean mbChange =false;

	static {
		
		// Runs once when the class loads. Load failures are only logged inside LoadNativeSO, so
		// the class still initialises, and a later call into a missing library throws
		// UnsatisfiedLinkError.
		LoadNativeSO("AudioCodec");
        LoadNativeSO("SpeexCodec");
        LoadNativeSO("AudioCodecR5");
        LoadNativeSO("SpeexCodecR5");

    	// SDK level 9 and above uses voiceclient3 and needs InitAudioDevice right after it loads;
    	// older levels load voiceclient2 without that call.
    	if (m_uAndroidOsVersion >= 9) {
            LoadNativeSO("voiceclient3");
            InitAudioDevice();
        } else {
        	 LoadNativeSO("voiceclient2");
        }
    	
    	LoadNativeSO("clientnet");
    	LoadNativeSO("ttutil");
    	LoadNativeSO("PhoneDic");

		mNetWorkCallBack = new NetWorkCallBack();

	}

	static public void AudioSetDevice(int m,int r,int p) {
		AppLogger.debug(LOG_TAG, "CurrentMode "+ m);
		SetAudioDevice(m,r,p);
	}

	/**
	 * Gives -1 when the native call throws UnsatisfiedLinkError or a RuntimeException, so callers
	 * get a failure code instead of an exception.
	 */
	static public int AudioTestBegin(int nAudioMode,int nRecordRes, int nPlayType) { 
		int nReturn = -1;
		AppLogger.debug(LOG_TAG, "AudioTestBegin "
				+ " nAudioMode:" + nAudioMode
				+ " nRecordRes:" + nRecordRes
				+ " nPlayType:" + nPlayType);
		
		try {
			nReturn = TestAudioBegin(nAudioMode, nRecordRes, nPlayType);
		} catch (UnsatisfiedLinkError e) {
		} catch (RuntimeException e) {
			e.printStackTrace();			
		}
		return nReturn;
	}

	static public int AudioTestEnd() {
		AppLogger.debug(LOG_TAG, "AudioTestEnd");
		return TestAudioEnd();
	}

	static public int AudioTestGetLevel() {
		return TestAudioGetLevel();
	}

	// Lengthens the reconnect interval as failures within 180 seconds accumulate
	static void CheckAndSetReconnectTime()
	{
		AppLogger.debug(LOG_TAG, "CheckAndSetReconnectTime ");
		// Each call marks one connection failure; the current time is compared with the time of
		// the previous failure, not the first one.
		int uCurrTime = DataUtil.currentTimeSeconds();
		int uLastInterv = uCurrTime - mConnectFailtureBeginTime;
		// The window is measured between consecutive failures. Failures 60 s apart raise the count
		// by one each time. A gap of 200 s resets both counts to 0 without counting that failure,
		// so the interval drops back to 3 to 5 seconds.
		if(uLastInterv <= 180)
		{
			mConnectFailtureCount++;
			// A failure adds to the kick-out count only while NetWorkUtil reports the network
			// as available.
			if(NetWorkUtil.checkNetWorkAvailable())
				mKickOutCheckCount++;			
		}
		else 
		{
			mKickOutCheckCount = 0;
			mConnectFailtureCount = 0;
			
		}

		AppLogger.debug(LOG_TAG, "CheckAndSetReconnectTime "
				+ mConnectFailtureBeginTime
				+ " uCurrTime " + uCurrTime
				+ " mConnectFailtureCount: " + mConnectFailtureCount
				+ " uLastIntvl:" +uLastInterv);
		// Saved after the check so the next call measures its gap from this failure.
		mConnectFailtureBeginTime = uCurrTime;

		if(mKickOutCheckCount > 5)
		{
		}

		// The first matching threshold wins. For example, count 6 gives 10 to 15 seconds, 21 gives
		// 45 to 60, and 41 gives 90 to 120. Every branch passes a max retry of 0.
		if(mConnectFailtureCount > 40)
		{
			ETsetreconnect(90,120,0);
		}
		else if(mConnectFailtureCount > 20)
		{
			ETsetreconnect(45,60,0);
		}
		else if(mConnectFailtureCount > 10)
		{
			ETsetreconnect(20,30,0);
		}
		else if(mConnectFailtureCount > 5)
		{
			ETsetreconnect(10,15,0);
		}
		else
		{
			ETsetreconnect(3,5,0);
		}

	}

	/**
	 * Same backoff as CheckAndSetReconnectTime, driven by the Msg counters and applied with
	 * ETMsgsetreconnect to the message connection.
	 */
	static void MsgCheckAndSetReconnectTime()
	{
		AppLogger.debug(LOG_TAG, "MsgCheckAndSetReconnectTime ");
		int uCurrTime = DataUtil.currentTimeSeconds();
		int uLastInterv = uCurrTime - mMsgConnectFailtureBeginTime;
		if(uLastInterv <= 180)
		{
			mMsgConnectFailtureCount++;
			if(NetWorkUtil.checkNetWorkAvailable())
				mMsgKickOutCheckCount++;
		}
		else
		{
			mMsgKickOutCheckCount = 0;
			mMsgConnectFailtureCount = 0;
		}

		AppLogger.debug(LOG_TAG, "CheckAndSetReconnectTime "
				+ mMsgConnectFailtureBeginTime
				+ " uCurrTime " + uCurrTime
				+ " mConnectFailtureCount: " + mConnectFailtureCount
				+ " uLastIntvl:" +uLastInterv);
		mMsgConnectFailtureBeginTime = uCurrTime;

		if(mKickOutCheckCount > 5)
		{
		}

		if(mMsgConnectFailtureCount > 40)
		{
			ETMsgsetreconnect(90,120,0);
		}
		else if(mMsgConnectFailtureCount > 20)
		{
			ETMsgsetreconnect(45,60,0);
		}
		else if(mMsgConnectFailtureCount > 10)
		{
			ETMsgsetreconnect(20,30,0);
		}
		else if(mMsgConnectFailtureCount > 5)
		{
			ETMsgsetreconnect(10,15,0);
		}
		else
		{
			ETMsgsetreconnect(3,5,0);
		}
	}

	static public int Start() {
		// Sets audio mode 2 with record and play arguments 0 before connecting.
		AudioSetDevice(2,0,0);   //nCurrentMode
		
		// The device id is sent only when an IMEI is available; the connection attempt follows
		// either way.
		if(SystemUtils.getImei() != null)
		{
			ETsetDeviceInfo(SystemUtils.getImei());
		}
		
		return serverConnect();
	}
	static public void Stop() {
		AppLogger.debug(LOG_TAG, "Stop ");
		serverDisConnect();
	}

	/**
	 * Gives 0 if ETclientstart throws an Exception. Errors such as UnsatisfiedLinkError are not
	 * Exceptions, so they reach the caller.
	 */
	static public int serverConnect() {
		int nReturn = 0;
		try {
			nReturn = ETclientstart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nReturn;
	}

	static public void serverDisConnect() {
		try {
			ETclientstop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false and skips all setup when ETinit returns -1; callers should not call Start
	 * after a false result.
	 */
	static public boolean Init(String dir) {

		boolean bInit = false;

		AppLogger.debug(LOG_TAG, "Init " + dir);

		int version = m_uAndroidOsVersion;

		if (-1 != ETinit(dir, version)) {

			// The configuration is loaded and applied before the fixed timeout and reconnect
			// values below. The initial reconnect setting allows 3 retries, while the backoff
			// methods later pass 0.
			NetWorkConfig.loadConfig();
			NetWorkConfig.applyToNetwork();

			// 设置超时时间
			ETsettimeout(10);
			// 设置重连时间
			ETsetreconnect(3, 5, 3);
			// 设置超时时间
			ETMsgsettimeout(10);
			// 设置重连时间
			ETMsgsetreconnect(3, 5, 3);
			
			// The message client is reset and told the network is down before the callback is
			// registered and any connect happens.
			ETMsgclientreset();
			ETMsgnetworkstatechange(0);

			// 设置协议栈回调
			ETseteventcallback(mNetWorkCallBack);
			// VoIP 语音初始化
			VoiceEngine.getInstance().initEngine();
			
			// Read last, after the native stack and voice engine are set up.
			mProtocolVersion = ETGetProtocolVersion();

			bInit = true;
		}

		return bInit;
	}

	/**
	 * Shuts down the native stack first, then releases the voice engine that Init started.
	 */
	static public void Fini() {
		AppLogger.debug(LOG_TAG, "Fini ");
		ETfini();	
		// VoIP
		VoiceEngine.getInstance().releaseEngine();
	}

	/**
	 * Uses a copy of lib<name>.so under the app's data lib folder when it exists; otherwise it
	 * lets System.loadLibrary resolve the name. For "clientnet" that file is libclientnet.so. A
	 * failed load is logged and not rethrown.
	 */
	static void LoadNativeSO(String strModule) {
		try {
			String pkName = TTApp.getAppContext().getPackageName();
			File f=new File("/data/data/"+pkName+"/lib/lib"+strModule+".so");
		    if(f.exists()){
		    	System.load("/data/data/" + "/" + pkName + "//lib/lib"+strModule+".so");
		    	AppLogger.debug(LOG_TAG, "Load data " + strModule);
		    }else{
		    	System.loadLibrary(strModule);
		    }
		} catch (UnsatisfiedLinkError e) {
			AppLogger.error(LOG_TAG, "Load Error" + strModule);
		}
	}

	static public int Send(byte[] p_SendBuf, int nLen) {
		return ETclientsend(p_SendBuf, nLen);
	}

	/**
	 * When the native talk state is 0, msgCenter is told a talk is starting before the invite
	 * request goes out.
	 */
	static public int InviteReq(int type, int uTalkMode, long uInviteeId, long uInventorId, byte[] pInviteReason, int nReasonLen) { 
		
		AppLogger.error(LOG_TAG, " ETgetTalkState() " + ETgetTalkState() + " uTalkMode:" + uTalkMode);
		
		if(ETgetTalkState() == 0 )
			OnTalkStart();
		AppLogger.error(LOG_TAG, "InviteReq type = " + type + " uTalkMode = " + uTalkMode
				+ " uInventorId = " + uInventorId
				+ " len = " + nReasonLen);
		return ETInviteReq(type, uTalkMode, uInviteeId, uInventorId, pInviteReason, nReasonLen);
		
	}

	static public int InviteAck(int type, int uResult, int nReason, long uInventorId, long uInviteeId) {
		
		// A uResult of 2 stops the talk before the acknowledgement is sent. With call type 2, the
		// inventor id is first mapped through UserInfoInterface.getUserImid.
		if(uResult == 2){
			OnTalkStop();
		}
		AppLogger.error(LOG_TAG, "InviteAck type = " + type 
				+ " uResult = " + uResult
				+ " nReason = " + nReason
				+ " uInventorId = " + uInventorId
				+ " uInviteeId = " + uInviteeId);
		
		// The call type is read at each acknowledgement, so the id mapping follows the current
		// type.
		int callType = CallTypeManager.getCallType();
		
		if(callType == 2){
			uInventorId = UserInfoInterface.getUserImid(uInventorId);
		}
		return ETInviteAck(type, uResult, nReason, uInventorId, uInviteeId);
	}

	static void OnTalkStart() {
		SndaTTService.msgCenter.OnTalkStart();
	}

	static void OnTalkStop() {
		SndaTTService.msgCenter.OnTalkStop();
	}

	static public String GetPinYin(String szNickName) {
		return ETgetPinyin(szNickName);
	}

	/**
	 * Joins the native location (or "" when null) with the operator text from PhoneNumberFilter
	 * (or "" when null). If both are null the result is "", and a null number also gives "".
	 */
	static public String GetCity(String strPhoneNum) {
		String strCity;
		if (strPhoneNum == null) {
			strCity = "";
		} else {
			String strLocation = ETgetPhoneLocation(strPhoneNum, strPhoneNum.length());
			String strPrefix = strLocation == null ? "" : strLocation;
			String strOperator = PhoneNumberFilter.filterPhoneNumber(strPhoneNum, false);
			strCity = strPrefix + (strOperator == null ? "" : strOperator);
		}
		return strCity;
	}

	/**
	 * Same as GetCity, but it uses the real-time native lookup and passes true to
	 * PhoneNumberFilter.
	 */
	static public String GetCityRealTime(String strPhoneNum) {
		String strCity;
		if (strPhoneNum == null) {
			strCity = "";
		} else {
			String strLocation = ETgetPhoneLocationRealTime(strPhoneNum, strPhoneNum.length());
			String strPrefix = strLocation == null ? "" : strLocation;
			String strOperator = PhoneNumberFilter.filterPhoneNumber(strPhoneNum, true);
			strCity = strPrefix + (strOperator == null ? "" : strOperator);
		}
		return strCity;
	}

	/**
	 * Returns only the native location, with no operator text. A missing library or a null
	 * location both give "".
	 */
	static public String GetCityWithoutTelOperators(String strPhoneNum) {
		String strCity;
		if (strPhoneNum == null) {
			strCity = "";
		} else {
			strCity = null;
			try {
				strCity = ETgetPhoneLocation(strPhoneNum, strPhoneNum.length());
			} catch (UnsatisfiedLinkError e) {
				AppLogger.error(LOG_TAG, "ETgetPhoneLocation UnsatisfiedLinkError");
			}
			if (strCity == null) {
				strCity = "";
			}
		}
		return strCity;
	}

	/**
	 * The four-slot array is zero-filled before the native call writes the counters into it.
	 */
	static public int[] GetFlowstatistics() {
		int[] flows = new int[4];
		ETGetFlowstatistics(flows);
		return flows;
	}

	static public int StatisticsSubmit(int t, String pCommand, int nErrorCode) {
		return ETStatisticsSubmit(t, pCommand, nErrorCode);
	}

	static public int getNetworkStatus() {
		return ETGetNetWorkStatus();
	}

	static public long getTalkId() {
		return ETgetTalkId();
	}

	static public int getTalkState() {
		return ETgetTalkState();
	}

	/**
	 * msgCenter is told the talk stopped before the native end-talk request is sent.
	 */
	static public int EndTalk(int nReason, byte[] pReasonDesc, int nLen) {
		OnTalkStop();
		return ETEndTalk(nReason, pReasonDesc, nLen);
	}
	static public void SwitchWorkMode(int nMode){
		ETSwitchWorkMode(nMode);
	}
	/**
	 * When the talk state is 0, the talk start is reported first. The channel id for uTO from
	 * CustomUserList goes out as the third argument. If the native library is missing, 17 is
	 * returned unchanged.
	 */
	static public int InviteServiceReq(long version, long uTO){
		if(ETgetTalkState() == 0 ) 
			OnTalkStart();
		 int nReturn = 17;
		try{
		 nReturn = ETServiceInviteReq(version, uTO, CustomUserList.getChannelId(uTO));
		}catch (UnsatisfiedLinkError e) {
		}
		return nReturn;
	}
	
	/**
	 * A non-zero id clears the main-connection failure tracking, so the next backoff starts from a
	 * fresh run; the Msg counters are kept. A missing native library is ignored.
	 */
	static public void SetUID(long id) {
		try{
			if(id != 0)
			{
				mConnectFailtureCount = 0;
				mConnectFailtureBeginTime = 0;
				mKickOutCheckCount = 0;
			}
			ETSetUID(id);
		}catch (UnsatisfiedLinkError e) {
		}
	}
	
	/**
	 * A missing native library is ignored, so the id is simply not set.
	 */
	static public void SetSndaId(long id) {
		try{
			ETSetSndaID(id);
		}catch (UnsatisfiedLinkError e) {
		}
	}
	static public void SetPhoneState(int iPhoneState) {
		ETSetPhoneState(iPhoneState);
	}
	/**
	 * As in SetSndaId, a missing library is ignored.
	 */
	static public void SetMicVolue(float vloume) {
		try{
			ETSetMicVolume(vloume);
		}catch (UnsatisfiedLinkError e) {
		}
	}
	static public void SetVoiceMode(int bHandFree) {
		ETSetVoiceMode(bHandFree);
	}
	private static native void ETSetUID(long id);
	private static native int QueryT9String(String strString, int pos);
	/**
	 * Instance-level wrappers that pass straight to the account activation natives.
	 */
	public int ETActiveAccount(long sndaID, int version) {
		return activeAccount(sndaID, version);
	}
	public int ETcheckAccountActive(long sndaID) {
		return checkAccountActive(sndaID);
	}
	public native int ETgeterrorcode();
	private static native int NEWQueryT9String(int uMask, String strString, int pos);
	public native int ETStartplayring();
	public native void ETStopplayring();

	static public native int CleanPinyin();
	static public native int AddPinyinUser(String strSndaid, String strNickname, int uMask);
	static public native int AddPinyinUser2(String strSndaid, String strNickname, int uLoginTime, int capabilityInfo);
	static public native int ClearPinyin();
	static public native int InitPinyin(int uMask);
	static public native int RemovePinyinUser(String strSndaid, int uMask);
	static public native int UpdatePinyinUser(String strNickName, int uIndex, int uType);
	static public native String SearchPinyinString(int uIndex);
	static public native int SearchPinyinUser(String strKey, int[] puIndex, int uMask);
	static public native int GetSearchPinyinUser(int[] puIndex, int[] puType);
	static public native int SearchPinyinStringCount();
	static public native String GetT9AllString(int uIndex, short[] phonenumberlist);
	static public native int GetT9PosType(int uIndex);
	static public native int GetT9PosSize(int uIndex);
	static public native int checkAccountActive(long sndaID);
	public native int activeAccount(long sndaID, int version);
	static public native void startRecord();

	static public void NetWorkChange(boolean bConnect) {

		 // The state field follows the value passed in, before the force-update check below can
		 // change it.
		 if(bConnect) {

			mNetWorkState = 2;

		 }
		 else
		 {
			 mNetWorkState = 3;

		 }
		 // When NetworkUtil reports a forced update is needed, the native layer is told the
		 // network is down even on a real connection.
		 if(NetworkUtil.needForceUpdate(TTApp.appContext))
			 bConnect = false;


		 if (bConnect )  {
			 ETnetworkstatechange(1);
			 
		 } else {
			 ETnetworkstatechange(0);
			 
		 }
	 }
	
	/**
	 * Audio device natives; InitAudioDevice is called only from the static initializer and only on
	 * SDK level 9 and above.
	 */
	static public native void InitAudioDevice();
	
	static public native void CleanAudioDevice();
	
	static public native void SetAudioDevice(int nAudioMode, int nRecordRes, int nPlayType);
	
	static public native int TestAudioBegin(int nAudioMode, int nRecordRes, int nPlayType );
	
	static public native int TestAudioGetLevel();
	
	static public native int TestAudioEnd();
	
	/**
	 * Sends uCount id byte arrays with a version and clear timestamp to the native contact sync.
	 */
	static public native void SynContact(long uVersion, byte[][] pszSndaid, int uCount, long uClearTimestamp);
	
	static public native String ETgetversion();

	static public native void ETsetDeviceInfo(String szData1);

	static public native int ETGetNetWorkStatus();

	static public native int ETGetSvrConnState(int nType);
	
	static public native void ETKeepLive();
	
	static public native short ETGetProtocolVersion();	
	
	static public native void ETSetPhoneState(int iPhoneState);
	
	static public native void ETSetMicVolume(float vloume);
	
	static public native long ETSetSndaID(long sndaID);
	
	static public native void ETSetVoiceMode(int bHandFree);
	
	static public native void ETSwitchWorkMode(int nMode);
	
	/**
	 * Talk invitation natives, reached through InviteReq, InviteAck and EndTalk, which report talk
	 * start or stop around them.
	 */
	static public native int  ETInviteReq(int type, int uTalkMode, long uInviteeId, long uInventorId,
											   byte[] pInviteReason, int nReasonLen); 

	static public native int ETInviteAck(int type, int uResult, int nReason, long uInviteeId, long uInventorId);
	
	static public native int ETEndTalk(int nReason, byte[] pReasonDesc, int nLen);
	
	/**
	 * Server address setters that take a host and port.
	 */
	static public native void ETsetdispatchaddress(String szAddr, int nPort);
	
	static public native void ETsetconnsvrfirstaddress(String szAddr, int nPort);
	
	static public native void ETsetdispatchbackupaddress(String szAddr, int nPort);
	
	static public native void ETsetdispatchbackupaddress2(String szAddr, int nPort);

	static public native void ETseteventcallback(NetWorkCallBack cb);

	/**
	 * Returns -1 on failure, which Init checks before doing any further setup.
	 */
	static public native int ETinit(String szCfgPath, int nAndroidSDKVersion);

	static public native void ETfini();
	
	static public native int ETclientstart();
	
	static public native void ETclientstop();

	static public native int ETclientsend(byte[] p_SendBuf, int nLen);
	
	static public native void ETclientreset();
	
	static public native long ETgetTalkId();
	
	static public native int ETgetTalkState();
	
	static public native void ETnetworkstatechange(int nConnect);
	
	static public native String ETgetPinyin(String szNickName);
	
	static public native String ETgetPhoneLocation(String strPhoneNum, int len);
	
	static public native String ETgetPhoneLocationRealTime(String strPhoneNum, int len);
	
	/**
	 * Wrappers that forward to the older pinyin natives; ETAddPinyinUser uses the four-argument
	 * AddPinyinUser2.
	 */
	static public void ETAddPinyinUser(String strSndaid, String strNickname, int uLoginTime, int capabilityInfo) {
		AddPinyinUser2(strSndaid, strNickname, uLoginTime, capabilityInfo);
	}
	
	static public void ETInitPinyin(int uMask) {
		InitPinyin(uMask);
	}
	
	/**
	 * Wrappers for the mask-based pinyin natives, which take uMask as their first argument.
	 */
	static public int ETInitPinyinNew(int uMask) {
		return NEWInitPinyin(uMask);
	}
	
	static public void ETAddPinyinUserNew(int uMask, String strSndaid, String strNickname, String pinyinname, int capabilityInfo) {
		NEWAddPinyinUser3(uMask, strSndaid, strNickname, pinyinname, capabilityInfo);
	}
	
	static public void ETCleanPinyin() {
		CleanPinyin();
	}
	
	static public void ETCleanPinyinNew(int uMask) {
		NEWCleanPinyin(uMask);
	}
	
	static public void ETClearPinyin() {
		ClearPinyin();
	}
	
	static public void ETClearPinyinNew(int uMask) {
		NEWClearPinyin(uMask);
	}
	
	static public int ETQueryT9String(String strString, int pos) {
		return QueryT9String(strString, pos);
	}
	
	static public void ETRemovePinyinUser(String strSndaid, int uMask) {
		RemovePinyinUser(strSndaid, uMask);
	}
	
	static public void ETRemovePinyinUserNew(int uMask, String strSndaid, int capabilityInfo) {
		NEWRemovePinyinUser(uMask, strSndaid, capabilityInfo);
	}
	
	static public int ETSearchPinyinUser(String strKey, int[] puIndex, int uMask) {
		return SearchPinyinUser(strKey, puIndex, uMask);
	}
	
	static public int ETSearchPinyinUserNew(int uMask, String strKey, int[] puIndex, int capabilityInfo) {
		return NEWSearchPinyinUser(uMask, strKey, puIndex, capabilityInfo);
	}
	
	static public void ETStartRecord() {
		startRecord();
	}
	
	static public void ETSynContact(long uVersion, byte[][] pszSndaid, int uCount, long uClearTimestamp) {
		SynContact(uVersion, pszSndaid, uCount, uClearTimestamp);
	}
	
	/**
	 * Service invitation native called by InviteServiceReq with the channel id as its last
	 * argument.
	 */
	static public native int ETServiceInviteReq(long version, long uTO, long uTalkMode);
	
	static public native int ETStatisticsSubmit(int t, String pCommand, int nErrorCode);
	
	static public native void ETGetFlowstatistics(int[] flows);
	
	static public native void ETsettimeout(int nOnlineTimeout);
	
	/**
	 * Main-connection reconnect setting, used by Init and changed on every call to
	 * CheckAndSetReconnectTime.
	 */
	static public native void ETsetreconnect(int nInterval, int nMaxInterval, int nMaxRetry);
	
	// 聊天
	//----------------------

	static public native void ETMsgclientreset();

	/**
	 * Message-connection counterparts of the timeout and reconnect setters, set by Init and by
	 * MsgCheckAndSetReconnectTime.
	 */
	static public native void ETMsgsettimeout(int nOnlineTimeout);

	static public native void ETMsgsetreconnect(int nInterval, int nMaxInterval, int nMaxRetry);

	static public native void ETMsgnetworkstatechange(int nConnect);
	
	static public native void ETMsgsetshortimid(long uImid);

	static public native int ETMsgclientsend(byte[] p_SendBuf, int nLen);

	static public native void ETMsgsetconnsvrfirstaddress(String szAddr, int nPort);
	
	static public native int ETMsgSendGetVoiceOffMsgReq(long uOffMsgBeginTime, long uOffMsgEndTime,long uSendClientSide);

	/**
	 * Message sending and voice-message recording and playback natives for the message connection.
	 */
	static public native int ETMsgSendBigMsg(String strTitle,
			long uTo, long uSendFlag, long uUserType);
	static public native int ETMsggeterrorcode();
	static public native void ETMsgSetRecordMsgId(long uVersion);
	static public native int ETMsgSetAudioSaveFileDir(String filedir);
	
	static public native int ETMsgStartRecord(String filename, long filekey,
			long nChannel, long uVoiceId);
	static public native int ETMsgSendRecordFile(String strTitle, long filekey,
			long nchannelid, int filelength, long nSeqId);
	static public native int ETMsgStopRecord();
	static public native int ETMsgCancelRecord();
	static public native int ETMsgStartPlay(String filename, long filekey,long nchannelid);
	static public native int ETMsgCancelPlay();
	static public native int ETMsgStopPlay();
	static public native int ETMsgGetRecordLevel();
	static public native int ETMsgGetPlayLevel();
	static public native int ETMsgGetAudioOptStatus();
	
//	关键字过滤接口
	static public native int ETMsgInitKeyWords(String filename);
	/**
	 * Adds a word to the filter list; ETMsgFilterKeyWord returns the filtered text.
	 */
	static public native int ETMsgAddKeyWord(String strkey);
	static public native String ETMsgFilterKeyWord(String strmsg);
	
	
	//----------------------
	// 新电话本构建接口
	static public native int NEWInitPinyin(int uMask);

	/**
	 * Mask-based contact index natives; each call names the list it acts on through uMask.
	 */
	static public native int NEWAddPinyinUser3(int uMask, String strSndaID, String strNickName, String pinyinname, int loginTime);
	
	static public native int NEWClearPinyin(int uMask);
	
	static public native int NEWCleanPinyin(int uMask);

	static public native int NEWRemovePinyinUser(int uMask, String strKey, int uIndex);

	static public native String NEWSearchPinyinString(int uMask, int uIndex);

	static public native int NEWSearchPinyinStringCount(int uMask);

	static public native int NEWSearchPinyinUser(int uMask, String strKey, int[] puIndex, int uIndex);

	/**
	 * T9 result queries that return type, size, display name and phone number for a result index
	 * in the list selected by uMask.
	 */
	static public native int NEWGetSearchPinyinUser(int uMask, int[] puIndex, int[] puType);

	static public native String NEWGetT9AllString(int uMask, int uIndex, short[] phonenumberlist);

	static public native int NEWGetT9PosType(int uMask, int uIndex);

	static public native int NEWGetT9PosSize(int uMask, int uIndex);

	static public native String NEWGetT9PosDisplayName(int uMask, int uIndex);

	static public native long NEWGetT9PosPhoneNumber(int uMask, int uIndex);

}
