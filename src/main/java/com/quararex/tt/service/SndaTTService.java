package com.quararex.tt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.UserPicDataCenter;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.dataprovider.ListSorter;
import com.quararex.tt.packet.CallStatus;
import com.quararex.tt.packet.CallStatusHolder;
import com.quararex.tt.util.AppLogger;

/**
 * The background service that TTApp starts. It owns the message centers, starts the network
 * client through NetWork and passes call and status events from MessageCenter to the call module
 * and the UI.
 */
public class SndaTTService extends Service {

	private static final String LOG_TAG = "SndaTTService";

	public static MessageCenter msgCenter = new MessageCenter();
	public static UserDetailsCenter userDetailsCenter = new UserDetailsCenter();
	public static FriendMessageCenter friendMsgCenter = new FriendMessageCenter();
	public static MakeFriendNetCenter mfNetCenter = new MakeFriendNetCenter();
	public static ListSorter mfDateProvider = new ListSorter();
	public static MakeFriendNetCenter userPicNetCenter = new UserPicNetCenter();
	public static UserPicDataCenter userPicDataCenter = new UserPicDataCenter();

	private static SndaTTService instance = null;

	public static void checkServiceConnection(Context context) {
		if (context == null) {
			AppLogger.error(LOG_TAG, "checkServiceConnection context == null");
			return;
		}
		if (instance == null) {
			AppLogger.debug(LOG_TAG, "checkServiceConnection start service");
			Intent service = new Intent();
			service.setClass(context, SndaTTService.class);
			context.startService(service);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.debug(LOG_TAG, "onCreate");
		instance = this;

		msgCenter.SetEtService(this);
		friendMsgCenter.setEtService(this);
		friendMsgCenter.init();
		DataCenter.setService(this);

		boolean netReady = NetWork.Init("13800000000");
		// Init resets the network state that the connect event sets, so the client starts after it.
		msgCenter.Init();
		if (netReady) {
			NetWork.Start();
		}
		userDetailsCenter.Init();
		mfDateProvider.register();
		SIMReceiver.Init();

		NetWork.NetWorkChange(NetWorkUtil.isNetWorkAvailable());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.debug(LOG_TAG, "onStartCommand");
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AppLogger.debug(LOG_TAG, "onDestroy");
		SIMReceiver.Fini();
		mfDateProvider.unregister();
		userDetailsCenter.Fini();
		msgCenter.Fini();
		friendMsgCenter.fInit();

		NetWork.Stop();
		NetWork.Fini();

		DataCenter.setService(null);
		instance = null;
		super.onDestroy();
	}

	public void updateStatusUI() {
		DataCenter.notifyDataChange(20, msgCenter.getLoginState(), null);
		notifyOnMainThread(1073745923, null);
	}

	public void updateSomeoneStatus(long[] uSomeOne) {
		DataCenter.notifyDataChange(20, msgCenter.getLoginState(), uSomeOne);
		Intent intent = new Intent();
		intent.putExtra("friendlist", uSomeOne);
		notifyOnMainThread(1073745925, intent);
	}

	/** Screens such as ContactsDetails set their views in notify, so the status events reach them on the main thread. */
	private static void notifyOnMainThread(final int messageType, final Object payload) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				EventDispatcher.getInstance().notifyListeners(messageType, 0, payload);
			}
		});
	}

	public void callStatusChange(int uCallStatus, int uResult) {
		AppLogger.debug(LOG_TAG, "callStatusChange " + uCallStatus + " result " + uResult);
		Intent intent = new Intent();
		intent.putExtra("callStatus", uCallStatus);
		intent.putExtra("result", uResult);
		EventDispatcher.getInstance().notifyListeners(1073745922, 0, intent);
	}

	public void getTalkList(int uListNum, CallStatus[] talkList) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("talklist", new CallStatusHolder(talkList));
		Intent intent = new Intent();
		intent.putExtra("tl", bundle);
		intent.putExtra("count", uListNum);
		EventDispatcher.getInstance().notifyListeners(1073745936, 0, intent);
	}

	public void onTalkCall(int uTalkType, long uGroupId) {
		AppLogger.debug(LOG_TAG, "onTalkCall type " + uTalkType + " gid " + uGroupId);
		CallCenter.callByUid(uGroupId);
	}
}
