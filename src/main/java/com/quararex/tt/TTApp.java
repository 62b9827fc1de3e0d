/*
 * Sets up app-wide state once when the process starts and hands out four lazily built image
 * caches. onCreate first stores the Application in appContext, which the cache getters read
 * through getAppContext(). It then runs a fixed sequence of module initializers and migrates
 * stored preferences to version 2. When a first start, a version difference or another stored
 * marker is seen, it wipes stored data and resets the client, and it finally starts the background
 * service. addActivity and removeActivity keep activities and their intents in two parallel
 * stacks.
 */
package com.quararex.tt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.call.AssistProvider;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.crashlog.CrashHandler;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.dataprovider.MarkProvider;
import com.quararex.tt.dataprovider.NetWorkConfig;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.friendmsg.dataprovider.FriendDatacenter;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.account.FavDao;
import com.quararex.tt.newmessage.account.ModuleLauncher;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.account.TipsCache;
import com.quararex.tt.newmessage.account.MessageRemarkSync;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SmsRegisterObserver;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.SettingsInitializer;
import com.quararex.tt.sns.module.SnsCreateModule;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ListStyles;
import com.quararex.tt.util.SmileyParser;

import java.util.Stack;

public class TTApp extends Application {
	public static boolean enabled = true;
	/**
	 * Both stacks are created in onCreate; addActivity and removeActivity use them directly, so
	 * calling those before onCreate would hit a null stack.
	 */
	Stack activityStack;
	Stack intentStack;

	private static ImageCache avatarCache;
	private static ImageCache thumbCache;
	private static ImageCache emoticonCache;
	private static ImageCache imageCache;
	/**
	 * Set to this Application at the start of onCreate and null before that, so getAppContext()
	 * and the cache getters must not run earlier.
	 */
	public static Context appContext =null;
	
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Builds the cache on the first call and returns the same instance afterwards; synchronized so
	 * two threads cannot both see null and build two caches. The size is 1024 times the memory
	 * class in megabytes, divided by 10 with integer division: a 64 MB class gives 65536 / 10 =
	 * 6553.
	 */
	public static synchronized ImageCache getAvatarCache() {
		if(avatarCache==null){
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
			// Set memory cache to 1/10 of available memory
			cacheParams.memCacheSize = 1024 * ((ActivityManager) TTApp.getAppContext()
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 10;
			avatarCache=new ImageCache(TTApp.getAppContext(),cacheParams);
		}
		return avatarCache;
	}
	
	/**
	 * Same lazy pattern, but with divisor 5 the thumbnail cache gets twice the avatar cache's
	 * size: a 64 MB class gives 65536 / 5 = 13107.
	 */
	public static synchronized ImageCache getThumbCache() {
		if(thumbCache==null){
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
			// Set memory cache to 1/5 of available memory
			cacheParams.memCacheSize = 1024 * ((ActivityManager) TTApp.getAppContext()
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 5;
			thumbCache=new ImageCache(TTApp.getAppContext(),cacheParams);
		}
		return thumbCache;
	}
	
	/**
	 * Same sizing as getAvatarCache; each getter keeps its own separate ImageCache built from its
	 * own params.
	 */
	public static synchronized ImageCache getEmoticonCache() {
		if(emoticonCache==null){
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
			// Set memory cache to 1/10 of available memory
			cacheParams.memCacheSize = 1024 * ((ActivityManager) TTApp.getAppContext()
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 10;
			emoticonCache=new ImageCache(TTApp.getAppContext(),cacheParams);
		}
		return emoticonCache;
	}
	public static synchronized ImageCache getImageCache() {
		if(imageCache==null){
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
			// Set memory cache to 1/10 of available memory
			cacheParams.memCacheSize = 1024 * ((ActivityManager) TTApp.getAppContext()
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 10;
			imageCache=new ImageCache(TTApp.getAppContext(),cacheParams);
		}
		return imageCache;
	}


	/**
	 * Starts SndaTTService by explicit class; onCreate calls this as its very last step, after all
	 * setup and any reset.
	 */
	void startSyncService() {
		Intent service = new Intent();
		service.setClass(this, SndaTTService.class);
		startService(service);
	}

	/**
	 * Pushes only when both arguments are non-null, so the activity and intent stacks grow
	 * together and stay the same size.
	 */
	public void addActivity(Activity activity, Intent intent) {
		AppLogger.debug("TTApp", "addActivity");
		if (activity != null && intent != null) {
			intentStack.push(intent);
			activityStack.push(activity);
		}
	}

	/**
	 * Stack.remove(Object) removes the first equal element from anywhere in the stack, not just
	 * the top; an entry that is absent leaves the stack unchanged and nothing fails.
	 */
	public void removeActivity(Activity activity, Intent intent) {
		AppLogger.debug("TTApp", "removeActivity");
		if (activity != null && intent != null) {
			intentStack.remove(intent);
			activityStack.remove(activity);
		}
	}
	
	private CallSession callManager;
	private AssistProvider sessionManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext=this;
		Thread.currentThread().setName("com.quararex.tt#MAIN");
		AppLogger.debug("timetest", "TTApp onCreate" + System.currentTimeMillis());
		com.quararex.tt.util.AppLogger.debug("TTApp", "TTApp onCreate");
		CrashHandler.getInstance().init(appContext);
		activityStack = new Stack();
		intentStack = new Stack();

		callManager = CallCenter.getCallController();
		sessionManager = CallCenter.getCallDialer();

		SnsCreateModule.getInstance();

		// When a forced update is needed, the message logout and a network change of false run
		// before the remaining module setup.
		if (NetworkUtil.needForceUpdate(appContext)) {
			MessageInterface.logoutMsgSvr();
			NetWork.NetWorkChange(false);
		}

		MessageRemarkSync.getInstance();

		FriendDatacenter.init();
		FriendDatacenter.checkInit();

		ModuleLauncher.init();
		AccountModule.getInstance();
		ConfigStore.loadFromPrefs(this);
		TipsCache.init(this);
		RemarkDao.setContext(this);
		FavDao.setContext(this);
		AppPreferences.init(this);
		ListStyles.init(this);
		DataCenter.loadConfig();

		// load emoticon
		SmileyParser.init(this);

		// start sms register message observer
		SmsRegisterObserver.getInstance().init();

		{
			int flags = DataCenter.getNetworkFlags();
			DataCenter.init(flags);
		}

		DataCenter.registerAllObservers();

		// initiate app settings
		SettingsInitializer.initAppSettings();

		MarkProvider.initVersionMark(appContext);

		// Versions below 2 are raised to 2: loadUserInfo runs only when starting from version 0,
		// while setUserMode(2) and the version write run for both 0 and 1. Because version 2 is
		// then stored, later launches skip this block.
		if (AppPreferences.getInstance().getPreferenceVersion() < 2) {
			if (AppPreferences.getInstance().getPreferenceVersion() == 0)
				DataCenter.loadUserInfo();
			DataCenter.setUserMode(2);
			AppPreferences.getInstance().setVersionNumber(2);
		}

		boolean isFristStartStatus = AppPreferences.getInstance()
				.isFirstStart();

		// Any nonzero difference clears the stored network config; the value 3 also forces the
		// full reset below and clears the first-start flag.
		int uTTVersionDiff = NetWorkConfig.checkNetworkConfigVersion();
		if (uTTVersionDiff != 0) {
			NetWorkConfig.clearNetworkConfig();
		}

		// Any one of these four conditions triggers the same reset; the disconnect time is written
		// back to 0 inside it, so that condition alone does not fire again on the next start.
		if (isFristStartStatus
				|| uTTVersionDiff == 3
				|| MarkPreferences.isMarked(appContext, "need_rereg")
				|| ConfigStore.getLongPref("tt_disconnect_time") != 0) {
			AppLogger.error("TTApp", "ttapp clean isFristStartStatus = "
					+ isFristStartStatus);
			AppLogger.error("TTApp", "uTTVersionDiff = " + uTTVersionDiff);
			AppLogger.error("TTApp", "needreg = "
					+ MarkPreferences.isMarked(appContext, "need_rereg"));
			AppLogger
					.error("TTApp",
							"disconnect time = "
									+ ConfigStore
											.getLongPref("tt_disconnect_time"));

			ConfigStore
					.setLongPref("tt_disconnect_time", 0L);

			DataCenter.clearData();
			DataCenter.refreshAccount();
			MakeFriendPrefs.clearAll();

			// Only a version difference of 3 clears the first-start flag here; a reset caused by
			// any of the other conditions leaves that flag as it was.
			if (uTTVersionDiff == 3) {
				AppPreferences.getInstance().setFirstStartStatus(false);
			}
			NetWork.ETclientreset();
		}
		startSyncService();
	}

	/**
	 * Caches whose isActive() returns true are left alone; any exception, such as a getter running
	 * before appContext is set, is logged and swallowed so the callback still returns normally.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try{
			System.gc();
			if (TTApp.getAvatarCache() != null && !TTApp.getAvatarCache().isActive())
				TTApp.getAvatarCache().clearCaches();
			if (TTApp.getEmoticonCache() != null && !TTApp.getEmoticonCache().isActive())
				TTApp.getEmoticonCache().clearCaches();
			if (TTApp.getThumbCache() != null && !TTApp.getThumbCache().isActive())
				TTApp.getThumbCache().clearCaches();
		}catch(Exception e){
			AppLogger.error("TTApp", "onLowMemory "+ e.getMessage());
		}
	}

	/**
	 * Releases the two call objects that onCreate fetched from CallCenter.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		callManager.release();
		sessionManager.releaseThread();
	}
}
