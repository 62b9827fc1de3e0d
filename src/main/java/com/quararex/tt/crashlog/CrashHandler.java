/*
 * A single shared uncaught-exception handler that remembers the default handler it replaced. For a
 * Java crash or a reported native crash, if CollectLimiter allows a post, handleException starts a
 * toast thread and fills crashInfo with device fields, a stack trace and thread details. It then
 * uploads crashInfo's toString to a fixed URL. After a 3-second sleep the process is killed, or
 * for Java crashes that CollectLimiter refuses a restart for, the crash goes on to the remembered
 * handler. crashType and crashReason must be set before collectDeviceInfo runs, because it copies
 * them into crashInfo.
 */
package com.quararex.tt.crashlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	ToastHandler handler;
	Context context;

	/**
	 * Set by onNativeCrash and reset to 0 for Java crashes; written as crash_type and
	 * crash_reason.
	 */
	private int crashType = 0;
	private int crashReason = 0;
	/**
	 * Reused across crashes: keys are overwritten, never cleared. Being a Hashtable, it throws
	 * NullPointerException on a null value, hence the null checks before each put.
	 */
	private Properties crashInfo = new Properties();

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Builds "thread:\n  <id>" and adds "  <name>" only when the name differs from the id. The
	 * caller's text, such as a native backtrace, comes first. EXT_INFO is set only when at least
	 * one part is non-null.
	 */
	private void collectThreadInfo(Thread thread, String inTThreadInfo) {
		String outThreadInfo = null;
		if (thread != null) {
			try {
				String tid = String.valueOf(thread.getId());
				String tname = thread.getName();
				outThreadInfo = "thread:\n" + "  " + tid;
				if (!tid.equals(tname)) {
					outThreadInfo += "  " + tname;
				}
			} catch (Exception e) {
			}
		}

		String allThreadInfo = null;
		if (inTThreadInfo != null || outThreadInfo != null) {
			if (inTThreadInfo == null) {
				allThreadInfo = outThreadInfo;
			} else if (outThreadInfo == null) {
				allThreadInfo = inTThreadInfo;
			} else {
				allThreadInfo = inTThreadInfo + "\n" + outThreadInfo;
			}
			crashInfo.put("EXT_INFO", allThreadInfo);
		}
		AppLogger.error("SndaExceptionHandler", " "
				+ allThreadInfo);
	}

	private void collectStackTrace(Thread thread, Throwable ex,
			boolean isNative) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String stackTrace;
		if (ex != null) {
			ex.printStackTrace(pw);
			stackTrace = sw.toString();
			pw.close();
		} else {
			// no throwable given: record where the crash was reported from
			Throwable exception = new RuntimeException(isNative ? "native crashed"
					: "crashed here");
			exception.printStackTrace();
			StringWriter exceptionWriter = new StringWriter();
			exception.printStackTrace(new PrintWriter(exceptionWriter));
			stackTrace = exceptionWriter.toString();
		}
		AppLogger.error("SndaExceptionHandler", " "
				+ stackTrace);
		crashInfo.put("STACK_TRACE", stackTrace);
	}

	private boolean handleException(Thread thread, Throwable ex,
			boolean isNative, String threadInfo) {
		// The toast thread runs alongside the data gathering below, so the message can show while
		// the report is being built.
		new CrashHandlerThread(this, CrashHandler.class.getCanonicalName() + "#handleException").start();

		collectDeviceInfo(context);
		collectStackTrace(thread, ex, isNative);
		collectThreadInfo(thread, threadInfo);   
		
		// Properties.toString gives a "{key=value, ...}" string, which is the whole upload body.
		HttpHelper.sendData(crashInfo.toString(), "https://logs.example/api/upload/crash");
		
		AppLogger.error("SndaExceptionHandler", "handleException "
				+ crashInfo.toString());

		return true;
	}

	/**
	 * Called with the native crash type, reason and backtrace. The throwable is null, so the stack
	 * trace is the synthetic "native crashed" one. A RuntimeException from reporting is swallowed
	 * so the process is still killed below.
	 */
	public void onNativeCrash(int uType, int uReason, String strBacktrace) {
		AppLogger.error("SndaExceptionHandler",
				"onNativeCrash Enter uType:" + uType + " uReason:" + uReason);

		this.crashType = uType;
		this.crashReason = uReason;
		if (CollectLimiter.isNeedPostInfo()) {
			try {
				handleException(Thread.currentThread(), null, true, strBacktrace);
			} catch (RuntimeException e) {

			}
		}

		try {
			// Gives the toast thread started by handleException time to run before the process
			// ends.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			AppLogger.errorWithException("SndaExceptionHandler",
					"Error: ", e);
		}
		AppLogger.error("SndaExceptionHandler",
				"onNativeCrash Exit uType:" + uType + " uReason:"
						+ uReason);
		android.os.Process.killProcess(android.os.Process.myPid());
		// Exit status 10 marks a native crash, against 0 for the Java path.
		System.exit(10);
	}

	/**
	 * Must run before any crash: it stores the context used by collectDeviceInfo and ToastHandler.
	 */
	public void init(Context context) {
		this.context = context;

		// A second init must not take this handler as the one it hands crashes on to.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * A NameNotFoundException skips the app fields, but the Build fields below are still
	 * collected.
	 */
	public void collectDeviceInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);

			String number = AppPreferences.getInstance().getOwnNumber(
						ctx);
			number =(number == null) ? "unknown number" : number;
			
			crashInfo.put("number", number);
			
			String name =  AppPreferences.getInstance().getOwnName(
			 			ctx);
			name = (name == null) ? "unknown name" : name;  
			
			crashInfo.put("name", name);
			
			String versionName = pi.versionName;
			versionName = ((versionName == null) ? " unknown" : versionName);
			
			crashInfo.put("versionName",versionName);
			
			String version = new String();
			// Concatenation turns the int versionCode into its decimal string.
			version += pi.versionCode;
			crashInfo.put("versionCode", version);
			crashInfo.put("android_version", Build.VERSION.RELEASE);

			String packageName = pi.packageName;
			packageName = (packageName == null) ? " unknown" : packageName;
			
			crashInfo.put("app_package", packageName);
			crashInfo.put("file_path", ctx.getFilesDir().getAbsolutePath());
			
			String deviceModule = Build.MODEL;
			deviceModule = (deviceModule == null) ? " unknown"
					: deviceModule;
			
			crashInfo.put("phone_model", deviceModule);
			
			String channel = SystemUtils.getChannelId();
			channel = (channel == null) ? "unknown" : channel;
			crashInfo.put("channel", channel);
			
			String mac = SystemUtils.getWifiMacAddress();
			mac = (mac == null) ? "unknown" : mac;
			crashInfo.put("mac", mac);
			
			crashInfo.put("NETVERSION", NetWork.ETgetversion());
			crashInfo.put("crash_type", crashType);
			crashInfo.put("crash_reason", crashReason);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Copies every declared Build field by name. A field whose read throws, including one that
		// reads as null, is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				Field field = fields[i];
				field.setAccessible(true);
				crashInfo.put(field.getName(), field.get(null));
				AppLogger.debug("SndaExceptionHandler", field.getName()
						+ " : " + field.get(null));
			} catch (Exception e) {
				AppLogger.errorWithException("SndaExceptionHandler",
						"Error while collect crash info", e);
			}
		}
	}

	
	/**
	 * Does nothing unless init recorded a previous handler. Each crash here also counts toward the
	 * restart limit.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		if (defaultHandler != null) {
			crashType = 0;
			crashReason = 0;
			if (CollectLimiter.isNeedPostInfo()) {
				handleException(thread, ex, false, null);
			}
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				AppLogger.errorWithException("SndaExceptionHandler",
						"Error: ", e);
			}
			
			// While restarts are allowed the process is killed with status 0. Once the limit is
			// hit, the crash goes to the previous handler instead.
			if(CollectLimiter.isNeedRestart()){
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}else{
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

}
