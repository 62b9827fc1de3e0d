/*
 * Static helpers for the rest of the app: hashing and byte handling, file and asset copying,
 * device and telephony fingerprints, SMS invites, intents that open screens or other apps, reading
 * the channel resource, sound-mode reporting, quiet-hour checks and update prompts. Most methods
 * are standalone and take a Context or read the application context held in TTApp.appContext, so
 * that context must be set before the device and telephony helpers run. The only state shared
 * across calls is a few static caches: the device-type flag computed once, the
 * registration-timeout latch and the cached phone number. Sound-mode reporting chains several
 * helpers: readKernelVersion feeds a fingerprint hashed by md5Hex, which is compared with a stored
 * value before a background task is started.
 */
package com.quararex.tt.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore.MediaColumns;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.OARegister;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.CalllogDetailDialog;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.InviteSMSActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.download2.VersionUpdate;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.tp.TPPackageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

public class SystemUtils {
	/**
	 * Null means the device check has not run yet; isBambookPhone fills it on first call and
	 * reuses it for the rest of the process.
	 */
	private static Boolean isBambookDevice = null;
	/**
	 * One-way latch for isTimeoutExpired: once set to true it is never reset in this class.
	 */
	private static boolean timeoutExpired = false;
	private static String cachedPhoneNumber = null;
	
	/**
	 * 1000 * 60 * 15 = 900,000 ms, which fits easily in an int.
	 */
	static int FIFTEEN_MINUTES_MS = 1000 * 60 * 15;
	static int ONE_MINUTE_MS = 1000 * 60;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
	 */
	static long ONE_DAY_MS = 86400000L;
	static private long lastCheckTime = 0;
	
	//推广app渠道
	public static String channelCodeX576 = "X576";
	/**
	 * Compared by exact string equality in getChannelType against the stored channel ID.
	 */
	public static String channelCodeX50002 = "X50002";
	public static String channelCodeX500019 = "X500019";
	
	public static int soundModeCache = 0;
	
	/**
	* 计算多段字节数据的 MD5，返回十六进制字符串
	*/
	public static String md5(byte[][] byteChunks)
	{
		
		// Feeds every chunk into one digest in order, so {a, b} hashes the same as the single
		// concatenated array a+b; a null chunk makes update throw. The result is 32 lowercase hex
		// characters produced by bytesToHex.
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
			
			md.reset();

			for (byte[] chunk : byteChunks)
			{
				md.update(chunk);
			}
			byte[] core = md.digest();
			return bytesToHex(core, "");
		}
		catch (NoSuchAlgorithmException e)
		{
			// 不应该发生
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Hands the call window to DataCenter with the flag false; setToBackground passes true only
	 * when another package owns the top task.
	 */
	public static void setToForeground(Activity mainActivity)
	{
		AppLogger.debug("IMDroidUtil", "setToForeground");
		DataCenter.handleCallWindow(mainActivity, false);
	}
	
	public static void setToBackground(Activity mainActivity)
	{
		AppLogger.debug("IMDroidUtil", "setToBackground");
		
		ActivityManager am = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the single most recent task; its top activity's package shows which app is
		// currently in front.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.size() > 0) {
			String pkg = list.get(0).topActivity.getPackageName();
			if (TTApp.getAppContext().getPackageName().equals(pkg)) {
				//如果主程序在前台，则不需要调用
			} else {
				//如果非主程序在前台，则改为调用
				DataCenter.handleCallWindow(mainActivity, true);
			} 
			
		}
	}
	
	public static void restartLogin(Context context)
	{
		// Does nothing unless MainActivity.mpCurrent is set, so a relogin only happens while the
		// main screen exists; registration state is cleared before the login screen starts.
		if(context == null || MainActivity.mpCurrent == null)
			return;
		SndaTTService.msgCenter.clearRegState();
		FirstLoginActivity.launchActivity(context);
	}
	
	/**
	 * 拨打电话
	 * @param context
	 * @param number
	 */
	public static void callNumber(Context context, String number)
	{
		AppLogger.debug("IMDroidUtil", " menuTTCall number "
				+ number);
		// A null or whitespace-only number shows a toast instead of dialling, so CallCenter never
		// receives an empty number.
		if (number == null || "".equals(number.trim()))
		{
			Toast.makeText(context, context.getResources().getString(R.string.call_nonumber_toast), Toast.LENGTH_LONG).show();
		}
		else
		{
			CallCenter.sendCallByNumber(context, number);
		}
	}
	

	/**
	 * @param other_num: 发送邀请的朋友号码          
	 * @param position: 邀请的朋友列表中的位置
	 */
	public static void startInviteSms(Context context, String other_num, int position)
	{
		if (context != null)
		{
			Intent intent = new Intent();
			intent.setClass(context, InviteSMSActivity.class);
			// The receiving activity must read these exact extra keys, spelling included; the
			// position variant below omits the second key.
			intent.putExtra("OTHER_NUM", other_num);
			intent.putExtra("postion", position);
			context.startActivity(intent);
		}
	}
	
	public static void startInviteSmsNoPosition(Context context, String other_num)
	{
		if (context != null)
		{
			Intent intent = new Intent();
			intent.setClass(context, InviteSMSActivity.class);
			intent.putExtra("OTHER_NUM", other_num);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * send invite sms Text Message without UI
	 * @param mobilenumber
	 */
	public static void sendSmsInvite(Context context, String mobilenumber, String text)
	{
		SmsManager smsmgr = SmsManager.getDefault();
		try
		{
			// divideMessage splits text longer than one SMS into parts that are sent as a single
			// multipart message; the copy is written to the sent box only if sending did not
			// throw, and any failure is only logged.
			ArrayList<String> textlist = smsmgr.divideMessage(text);

			smsmgr.sendMultipartTextMessage(mobilenumber, null, textlist, null, null);
			insertSentSms(context, mobilenumber, text);
			
		}
		catch(Exception e)
		{
			AppLogger.errorWithException("IMDroidUtil", "send Invite error", e);
		}
	}
	
	/**
	 * Writes a row into the system sent-SMS provider so the message shows up in the messaging app;
	 * any failure, such as a missing provider or permission, is swallowed silently.
	 */
	public static void insertSentSms(Context this_phone, String strDstAddr, String strText)
	{
		ContentValues cv = new ContentValues();
    	cv.put("address", strDstAddr);
    	cv.put("body", strText);
    	
    	try
		{
    		this_phone.getContentResolver().insert(Uri.parse("content://sms/sent"), cv);
		}
    	catch (Exception e)
    	{    		
    	}		
	}

	/**
	 * @param context
	 * @param num
	 * @param displayname
	 * @param nContactID
	 */
	public static void showCallLogDetail(Context context, ArrayList phoneArrayList, String num, String displayname, String displayCity, int nContactID)
	{
		// Data reaches the dialog through its static fields, not intent extras, so they must be
		// set before startActivity and a second call overwrites the values of the first.
		CalllogDetailDialog.mPhoneArrayList = phoneArrayList;
		String dispName = displayname;
		
		CalllogDetailDialog.contactNumber = num;
		CalllogDetailDialog.contactName = dispName;
		CalllogDetailDialog.contactID = nContactID;
		CalllogDetailDialog.contactCity = displayCity;
	
		AppLogger.debug("IMDroidUtil", " ShowSelfDetailActivity number " + num + " name "
				+ dispName + "contactID" + nContactID);
		Intent intent = new Intent();
		intent.setClass(context, CalllogDetailDialog.class);
		context.startActivity(intent);
	}

	/**
	 * Rounds half away from zero: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15; 3
	 * dp gives 4.5 + 0.5 = 5; -3 dp gives -4.5 - 0.5 = -5.
	 */
	public static int dipToPx(Context context, double dp)
	{
		double px = dp * context.getResources().getDisplayMetrics().density;
		return (int) (px + (dp >= 0 ? 1 : -1) * 0.5f);
	}

	/**
	 * Masks off sign extension so (byte) 0xFF becomes 255 rather than -1.
	 */
	public static long unsignedByte(byte b)
	{
		return (b & 0xff);
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; the bitmap is recycled only after
	 * compress has written its bytes, and with recycle true the caller must not use it afterwards.
	 */
	public static byte[] bitmapToPngBytes(Bitmap data, boolean recycle)
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		data.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle)
			data.recycle();
		byte[] retbuf = baos.toByteArray();
		try
		{
			baos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retbuf;
	}

	/**
	 * Walks the tree depth-first, detaching every background drawable's callback so the drawable
	 * no longer refers to its view, and removes a group's children only after all of them have
	 * been visited.
	 */
	public static void recycleView(View v)
	{
		if (v.getBackground() != null)
		{
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				recycleView(((ViewGroup) v).getChildAt(i));
			((ViewGroup) v).removeAllViews();
		}
	}

	static public void postViewUpdate(final View view,
	int left, int top, int right, int bottom)
	{
		// The view must already be attached to a parent, or posting fails; the expander runs later
		// on the parent's message queue, not during this call.
		final View parent = (View) view.getParent();
		parent.post(new TouchAreaExpander(view, left, top, right, bottom, parent));
	}
	/**
	 * 判断结束时间是否晚于开始时间
	 * @param startH 
	 * @param startM
	 * @param endH
	 * @param endM
	 * @return
	 */
	public static boolean isLaterTime(int startH ,int startM ,int endH ,int endM)
	{

	    // Strictly later only: equal start and end times return false, so 9:30 to 9:30 is not
	    // later, while 9:30 to 9:31 is.
	    if( endH >startH  )
	    {
	        return true;
	    }
	    else if(   (  endH ==startH  )  &&   (  endM >startM))
	    {
	        return true;
	    }
	    else
	    {
	        return false ;
	    }
	 
	}
	
	/**
	 * Passes recycle false so the caller's bitmap stays usable after saving.
	 */
	public static boolean saveBitmapToFile(Bitmap data, String targetpath)
	{

		return saveBytesToFile(bitmapToPngBytes(data, false), targetpath);

	}
	
	/**
	 * Close failures are ignored; used on error paths where the original failure is what matters.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * Copies in 5 KB chunks and returns true only after the whole stream has been flushed and
	 * closed; on any IOException both raw streams are closed and false is returned, leaving a
	 * partial target file in place.
	 */
	public static boolean  copyFile(File fromFile, File toFile)
	{
		FileInputStream ins = null;
		FileOutputStream outs = null;
		try {
	        ins = new FileInputStream(fromFile);
	        BufferedInputStream bufin=new BufferedInputStream(ins);
	        outs = new FileOutputStream(toFile);
	        BufferedOutputStream bufout=new BufferedOutputStream(outs);
	        int len = -1;
	        final int BUFFER = 1024*5;
	        byte[] buffer = new byte[BUFFER];
	        while ((len = bufin.read(buffer)) != -1) {
	        	bufout.write(buffer, 0, len);
	        }
	        bufout.flush();
	        bufin.close();
	        bufout.close();
	        outs.close(); 
	        ins.close();
	        return true;
	        	        
	    } catch (IOException e) {
	    	closeQuietly(ins);
	    	closeQuietly(outs);
	    	if(fromFile != null && toFile != null)
	    		AppLogger.error("IMDroidUtil", "copyFile fail source = " + fromFile.getAbsolutePath() + " target = " + toFile.getAbsolutePath()+ " error = " + e.getMessage());
	    	else
	    		AppLogger.error("IMDroidUtil", "copyFile fail error = " + e.getMessage());
	        return false;
	    } 
		
	}
	/**
	 * Returns false for an empty source path or a source that does not exist; otherwise returns
	 * the result of File.renameTo, and a SecurityException is logged and yields false.
	 */
	public static boolean renameFile(String sourceFile, String targetFile)
	{
		boolean isSuc = false;

		if (TextUtils.isEmpty(sourceFile))
		{
			return false;
		}
		File file = new File(sourceFile);
		 try {
			 isSuc = file.exists();
				if (isSuc)
				{			
					isSuc = file.renameTo(new File(targetFile));
	
				}
				} catch (SecurityException e){
					 AppLogger.error("IMDroidUtil", "fileReName source = " + sourceFile +" target = " +targetFile + " error = " + e.getMessage());
				}
		
		return isSuc;	
		

	}
	
	/**
	 * Parent directories are created first so the stream can be opened for a path in new folders;
	 * true only when the whole array was written, and the stream is closed in every case.
	 */
	public static boolean saveBytesToFile(byte[] data, String targetpath)
	{
		boolean isSuc = false;
		FileOutputStream fos = null;
		ensureParentDirs(targetpath);
		
		try
		{
			fos = new FileOutputStream(targetpath);
			fos.write(data);
			isSuc = true;
		}
		catch (Resources.NotFoundException e)
		{
			AppLogger.error("IMDroidUtil", "saveArrByteToFile " + e.getMessage());
		}
		catch (IOException e)
		{
			AppLogger.error("IMDroidUtil", "saveArrByteToFile " + e.getMessage());
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					AppLogger.error("IMDroidUtil", "saveArrByteToFile " + e.getMessage());
				}
			}
		}

		return isSuc;
	}
	
	/**
	 * Two passes: the first sums lengths and returns null if any element is null, the second
	 * copies. A null list gives null and an empty list gives a zero-length array.
	 */
	public static byte [] concatByteArrays(List<byte[]> lstBytes)
	{
		if(lstBytes != null)
		{
			int total = 0;
			for(byte []arr : lstBytes)
			{
				if(arr == null)
				{
					return null;
				}
				
				total += arr.length;
			}
			byte [] result = new byte[total];
			int copied = 0;
			for(byte []arr : lstBytes)
			{
				System.arraycopy(arr, 0, result, copied, arr.length);
				copied += arr.length;
			}
			return result;
		}
		
		return null;
	}
	
	/**
	 * No bounds checks here; an offset or length beyond the source makes System.arraycopy throw.
	 */
	public static byte[] subBytes(byte[] source, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(source, offset, result, 0, length);
		return result;
	}

	/**
	 * Hashes the string's bytes in the platform default charset; any failure, including a null
	 * argument, is swallowed and yields the empty string, which callers such as getImeiHashHigh
	 * then fail to slice.
	 */
	public static String md5Hex(String data)
	{
		String result = "";

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data.getBytes());
			
			byte[] core = md.digest();
			result = bytesToHex(core, "");
		}
		catch (Exception e)
		{

		}

		return result;
	}
	
	/**
	 * Lowercase hex with a leading zero for values below 16; the delimiter follows every byte, the
	 * last included, so {0x0A, 0xFF} with ":" gives "0a:ff:".
	 */
	private static  String bytesToHex(byte[] bytes, String delimiter)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
		{
			String hh = Integer.toHexString(b & 0xFF);
			if (hh.length() == 1)
				hex.append('0');
			hex.append(hh).append(delimiter);
		}
		return hex.toString();
	}
	
	/**
	 * Replaces any filters already on the field with a single length filter.
	 */
	public static void limitInputLength(int nMaxLen, EditText editText)
	{
		InputFilter[]arrayFilters = new InputFilter[1]; //用来限制单个输入的长度
        arrayFilters[0] = new InputFilter.LengthFilter(nMaxLen);
        editText.setFilters(arrayFilters);//添加该过滤器
	}
	
	/**
	 * 将URL中的参数部分提取出来
	 */
	public static String getQueryParam(String url,
			String paramName)
	{

		String retParam = null;

		if (url == null || paramName == null)
		{
			return retParam;
		}

		try
		{
			// Split is on "?", and anything other than exactly one "?" returns null; parameters
			// after that point are split on "&".
			String params[] = url.split("\\?"); // ？是正则表达式中的一个元字符
			if (params == null || params.length != 2)
			{
				return retParam;
			}

			String paramArray[] = params[1].split("&");
			if (paramArray == null)
			{
				return retParam;
			}

			for (String param : paramArray)
			{

				if (param == null)
				{
					continue;
				}

				// Matches by prefix and returns the rest of the pair, so callers pass the name
				// with its "=": for "a?x=1&y=2" and "y=" the result is "2", while "y" alone would
				// give "=2". The first parameter whose text starts with the prefix wins.
				if (param.startsWith(paramName))
				{
					retParam = param.substring(paramName.length(),
							param.length());
					break;
				}
			}

		}
		catch (Exception e)
		{
			return null;
		}

		return retParam;
	}
	
	// 获取wifi下的mac地址
		public static String getWifiMacAddress() {
			String macAddress = "";
			try {
				// Any failure while reading the Wi-Fi state is printed and leaves the result as
				// the empty string.
				WifiManager wifiMan = (WifiManager) TTApp.appContext.getSystemService(
						Context.WIFI_SERVICE);
				if (wifiMan != null) {
					WifiInfo wifiInfo = wifiMan.getConnectionInfo();
					if (wifiInfo != null) {
						macAddress = wifiInfo.getMacAddress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macAddress;
		}
	
	/**
	 * Returns null when no telephony service exists; otherwise whatever the SIM reports, which
	 * callers must not assume is present.
	 */
	public static String getLine1Number()
	{
		
		TelephonyManager tmo = (TelephonyManager)TTApp.appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		
		  return tmo != null ? tmo.getLine1Number() : null;
	}
	
	public static String getImei()
	{
		
		TelephonyManager tmo = (TelephonyManager)TTApp.appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return tmo != null ? tmo.getDeviceId() : null;
	}
	

	/**
	 * Out-of-memory while decoding is caught, a GC is requested, and null is returned, the same
	 * result as an undecodable file.
	 */
	public static Bitmap decodeBitmapFile(String strPath) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(strPath);
		} catch (OutOfMemoryError ofe) {
			ofe.printStackTrace();
			System.gc();
		}
		
		return b;
	}
	 
	/**
	 * Builds a pipe-separated line: manufacturer | model | OS release | IMEI | channel | default
	 * apps | two registration counts | voice mode | width*height | Wi-Fi MAC. It returns "" when
	 * the app context or telephony service is missing.
	 */
	public static String getDeviceInfo()
	{
		if (TTApp.appContext == null)
			return "";

		String strImei = "";
		String strDevInfo = "";
		TelephonyManager tmIMEI = (TelephonyManager) TTApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);

		if (tmIMEI == null)
			return "";

		strImei = tmIMEI.getDeviceId();
		StringBuffer strInfo = new StringBuffer();
		strInfo.append(Build.MANUFACTURER);
		strInfo.append("|");
		strInfo.append(Build.MODEL);
		strInfo.append("|");
		strInfo.append(Build.VERSION.RELEASE);
		strInfo.append("|");
		strInfo.append(strImei);
		strInfo.append("|");
		strInfo.append(AppPreferences.getInstance().loadChannelId());
		// Adds three more pipe-separated fields (SMS, call and call-button activities) in the
		// order getDefaultAppComponents uses.
		String defApps = SystemUtils.getDefaultAppComponents(TTApp.appContext);
		if(defApps != null)
		{
			strInfo.append("|");
			strInfo.append(defApps);
		}
		
		strInfo.append("|");
		strInfo.append(OARegister.getAreaRegisterCount());
		
		strInfo.append("|");
		strInfo.append(OARegister.getInternalRegisterCount());
	
		strInfo.append("|");
		strInfo.append(AppSettings.getInstance().getVoiceMode());
		
		
		DisplayMetrics dm = TTApp.appContext.getResources().getDisplayMetrics();
		if(dm != null)
		{
			strInfo.append("|");
			strInfo.append(dm.widthPixels + "*" + dm.heightPixels);
		}
		
		strDevInfo =getWifiMacAddress();
		if(strDevInfo != null){
			strInfo.append("|");
			strInfo.append(strDevInfo);}

		AppLogger.logAtLevel("teleinfo", strInfo.toString(), AppLogger.D);
		return strInfo.toString();
	}
	
	/**
	 * 获取默认的拨号、呼叫按钮、短信程序，格式：短信|拨号|呼叫按钮
	 */
	public static String getDefaultAppComponents(Context context)
	{
		// Fills the lists with every preferred-activity filter and its component; the two lists
		// are read in parallel by index, which is why each match checks activities.size() > i.
		String smsApp = "";
		String callApp = "";
		String callButtonApp = "";
		List<ComponentName> activities = new ArrayList<ComponentName>();
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		try
		{
			context.getPackageManager().getPreferredActivities(filters, activities, null);
			if (activities == null || filters == null)
				return "null|null|null";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "null|null|null";
		}
		
		// Over thirty preferences, the scan is skipped and a fixed marker is returned instead of
		// the three class names.
		if (activities.size() > 30 || filters.size() > 30)
			return "XXX|XXX|XXX";
		
		for (int i = 0; i < filters.size(); i++)
		{
			Iterator<String> actions = filters.get(i).actionsIterator();
			while (actions.hasNext())
			{
				String action = actions.next();
				// Each branch breaks out of the action loop on the first matching action of the
				// current filter, so one filter fills at most one slot; a later filter for the
				// same action overwrites an earlier one.
				if ("android.intent.action.CALL_PRIVILEGED".equals(action) && activities.size() > i)
				{
					callApp = activities.get(i).getClassName();
					break;
				}
				if ("android.intent.action.CALL_BUTTON".equals(action) && activities.size() > i)
				{
					callButtonApp = activities.get(i).getClassName();
					break;
				}
				// The SMS slot needs a SENDTO filter whose first data scheme contains "sms".
				if ("android.intent.action.SENDTO".equals(action) && activities.size() > i
						&& filters.get(i).schemesIterator() != null && filters.get(i).getDataScheme(0) != null
						&& filters.get(i).getDataScheme(0).contains("sms"))
				{
					smsApp = activities.get(i).getClassName();
					break;
				}
			}
			// Stops scanning as soon as all three slots have been filled; otherwise the final
			// return emits whatever was found, with empty fields for the rest.
			if (callButtonApp != "" && callApp != "" && smsApp != "")
				return smsApp + "|" + callApp + "|" + callButtonApp;
		}
		return smsApp + "|" + callApp + "|" + callButtonApp;
	}
	
	/**
	 * An empty path or a SecurityException while checking both give false.
	 */
	public static boolean fileExists(String strFile)
	{
		
		if (TextUtils.isEmpty(strFile))
			return false;
		
		 boolean fileExist = false;
		 File file = new File(strFile);
		 try {
			 fileExist = file.exists();
				} catch (SecurityException e){
					e.printStackTrace();
				}
		  
		  return fileExist;

	}
	
	/**
	 * The path must be non-null; a file of zero length counts the same as a missing one.
	 */
	public static boolean fileNonEmpty(String strFile)
	{
		
		 
		 File file = new File(strFile);
		 try {
			   if(file.exists() && file.length() != 0)
				   return true;
				} catch (SecurityException e){
					e.printStackTrace();
				}
		  
		  return false;

		
	}
	
	/**
	 * The result of File.delete is not checked, so the caller cannot tell whether deletion worked.
	 */
	public static void deleteFile(String strFile)
	{

		if (TextUtils.isEmpty(strFile))
		{
			AppLogger.error("IMDroidUtil", "strFile is null in delFile");
			return;
		}
               
         try {
          
                 File file = new File(strFile);
                 if (file.exists())
                        file.delete();
         } catch (SecurityException e){
                 e.printStackTrace();
         } 
	}

	
     /**
      * Always two decimals: 3.14159 gives "3.14" and 2 gives "2.00"; DecimalFormat rounds
      * half-even by default.
      */
     public static String formatTwoDecimals(double number) {
             DecimalFormat df = new DecimalFormat("0.00");
    
             return df.format(number);
     }
     
     /**
      * No decimals, rounded half-even: 2.5 gives "2" and 3.5 gives "4".
      */
     public static String formatInteger(double number) {
         DecimalFormat df = new DecimalFormat("0");

         return df.format(number);
	 }
     
     /**
      * Removes every non-digit character, so "+86 (10) 1234" becomes "86101234"; the input must be
      * non-null.
      */
     public static String stripNonDigits(String strNumber)
     {
    	  String regex = "[^0-9]";
    	  Pattern pattern = Pattern.compile(regex);
           Matcher ma =pattern.matcher(strNumber);
           return ma.replaceAll("").trim();

     }
     
    
     /**
      * False for a null context or when the package manager reports the name as not found.
      */
     public static boolean  isPackageInstalled(Context context, String strPackageName)
     {

		boolean flag = false;
		if (context != null)
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = null;
			try
			{
				packageInfo = pm.getPackageInfo(strPackageName, 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			if (packageInfo != null)
				flag = true;
		}
		return flag;
     }
	/**
	 * ensure all parent dirs of the file exist 
	 * @param filepath
	 */
	public static void ensureParentDirs(String filepath)
	{
			// Joins all segments except the last with "//"; for "/sdcard/a/b.txt" the segments are
			// "", "sdcard", "a", "b.txt", giving "//sdcard//a", which File normalizes to
			// "/sdcard/a". A path with no "/" has no parent and nothing is created.
			String [] segs = filepath.split("/");
			String parentPath = null;
			for(int i = 0; i < segs.length;i++)
			{
				if(i != segs.length - 1)
				{
					if(parentPath == null){
						parentPath = segs[i];
					}
					else{
						parentPath = parentPath + "//" +  segs[i];
					}
					
				}
			}
			
			if(parentPath != null)
			{
				File dirpath = new File(parentPath);
				if(dirpath.exists() == false)
				{
					try{
						// Creates every missing level; failures are ignored, so a later write
						// reports the error instead.
						dirpath.mkdirs();
					}
						catch(Exception e)
					{
					}
				}
			}	
	}
/**
 * 读取文件的全部字节
 * @param filepath
 * @return
 */
	public static byte[] readFileBytes(String filepath)
	{
		// Reads the whole file in 1000-byte chunks; returns null if the file is missing or a read
		// fails.
		byte[] retbuf = null;
		FileInputStream fis = null;
		try
		{
			File file = new File(filepath);
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int read;
			while ((read = fis.read(buffer)) != -1)
			{
				baos.write(buffer,0,read);
			}
			
			fis.close();
			baos.close();
			retbuf = baos.toByteArray();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fis);
		}
		return retbuf;
	}
	
	

	
	/**
	 * 写内部文件
	 * @param context
	 * @param strFileName
	 * @param strContent
	 */
	public static void writeInternalFile(Context context, String strFileName, String strContent)
	{
		FileOutputStream fos = null;
		try
		{
			// MODE_PRIVATE overwrites any existing file of that name; the content is encoded in
			// the platform default charset.
			fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
			fos.write(strContent.getBytes());
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}
	}
	
	/**
	 * 读内部文件
	 * @param context
	 * @param strFileName
	 * @return
	 */
	public static String readInternalFile(Context context, String strFileName)
	{
		// Sizes the buffer from available() and decodes it as UTF-8; any failure, including a
		// missing file, yields the empty string.
		String result = "";
		try
		{
			FileInputStream fis = context.openFileInput(strFileName);
			byte [] buffer = new byte[fis.available()];
			fis.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		return result;
	}

	
	/** 
	 * 把当前内容拷贝到 剪切版
	 * @param context
	 * @param content
	 */
	public static void copyTextWithToast(Context context, String content)
	{
		// Uses the old text clipboard API; differs from copyToClipboard only in the toast message
		// and its shorter duration.
		if(context == null || content == null)
			return ;
		
		try{
			ClipboardManager cbm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(content);
			Toast.makeText(context, R.string.sns_text_copy_suc,  Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/** 
	 * 把当前内容拷贝到 剪切版
	 * @param context
	 * @param content
	 */
	public static void copyToClipboard(Context context, String content)
	{
		if(context == null || content == null)
			return ;
		
		try{
			ClipboardManager cbm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(content);
			Toast.makeText(context, R.string.menu_contact_copy_number_succeed, Toast.LENGTH_LONG).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
		
	/**
	 * 获取 Uri 对应的文件路径
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getFilePathFromUri(Context context, Uri uri) 
	{				
		String filepath = null;
		
		if(isGalleryUri(uri.toString()) )
			filepath = uri.toString();
		
		if (null == filepath) {
			ContentResolver cr = context.getContentResolver();	
			
			Cursor cursor = null;
			try
			{
				// Asks the provider for its DATA column; a missing row or column throws, is
				// printed and leaves the path null so the fallback below applies.
				cursor = cr.query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
				cursor.moveToFirst();
								
				int idx = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				filepath = cursor.getString(idx);
				
			}
			catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		// Last resort is the URI's path component, which may not be a real filesystem path for
		// content URIs.
		if (null == filepath) {
			filepath = uri.getPath();
		}
		
		return filepath;

	}

	
	/**
	 * Prefix test against a fixed list; any other scheme or authority returns false.
	 */
	public static boolean isGalleryUri(String strUri)
	{
		if (strUri.startsWith("file:///") 
				|| strUri.startsWith("content://com.google.android.gallery3d")  // Picasa
				|| strUri.startsWith("content://com.sec.android.gallery3d") //三星
				|| strUri.startsWith("content://com.android.providers.media.documents"))
			{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Returns the display name only when external storage is mounted and the file named in the
	 * DATA column still exists; any other outcome, including a query failure, gives the empty
	 * string, which getRingtoneUri treats as unusable.
	 */
	public static String getDisplayNameFromUri(Context context, Uri uri)
	{
		if(uri == null)
			return "";

		Cursor c = null;
		try
		{
			c = context.getContentResolver().query(uri,
					new String[] { MediaColumns.DISPLAY_NAME, MediaColumns.DATA },
					null, null, null);
			if (c.moveToNext()) {
				String pathStr = c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA));
				if (isExternalStorageMounted() && new File(pathStr).exists()) {
					return c.getString(c.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME));
				}
			}
		}
		catch (Exception e) {
		}
		finally 
		{
			if (c != null) c.close();
		}
		return "";

	}
	
	
	/**
	 * 向多个号码发送邀请短信，返回以逗号分隔的号码
	 * @param strNumbers: 号码列表
	 * @param text: 邀请内容
	 */
	public static String sendInviteSmsToAll(Context context, ArrayList strNumbers, String text)
	{
		// Sends to every number in list order and returns them comma-joined, e.g. ["a", "b"] gives
		// "a,b"; the list elements must be Strings. Each message text comes from
		// ShareUtil.buildInviteText.
		if(text == null || strNumbers == null)
			return "";
		int count = strNumbers.size();
		if (count == 0)
			return "";
		
		StringBuffer strRet = new StringBuffer();
		for(int i = 0; i < count; ++i )
		{
			String strNumber = (String)strNumbers.get(i);
			if(i != 0)
				strRet.append(",");

			strRet.append(strNumber);
			sendSmsInvite(context, strNumber, ShareUtil.buildInviteText(text));
		}
		
		return strRet.toString();			
	}
	
	/**
	 * 判断其他程序是否在前台
	 */
	public static boolean isOtherAppForeground(Context context)
	{	
		boolean ret = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			String pkg = list.get(0).topActivity.getPackageName();
			// Returns true only when another package owns the top task and no call is in progress.
			if (!TTApp.getAppContext().getPackageName().equals(pkg) && !CallCenter.isCalling())
				ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * Give an Integer, return the IP Address in the format: xxx.xxx.xxx.xxx
	 */
	public static String intToIpAddress(int i)
	{
		// The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1.
		return ((i) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	/**
	 * Reports the device's sound mode only when something changed: brand, model, OS release,
	 * build, kernel, mode and app version are concatenated and hashed, and the report is skipped
	 * when that hash matches the one stored in AppPreferences.
	 */
	public static void uploadSoundModeInfo()
	{
		
		String deviceBrand = Build.MANUFACTURER;
		String deviceModel = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String osBuild = Build.DISPLAY;
		String kernelVersion = readKernelVersion();
		int soundMode = AppSettings.getInstance().getVoiceMode();		
		// A stored mode of 0 counts as unset; the device default is saved and pushed to the audio
		// layer before it is reported.
		if(soundMode == 0) {
			soundMode = SystemUtils.getDefaultSoundMode();
			//设置当前模式
			AppSettings.getInstance().setVoiceMode(soundMode);
			
			NetWork.AudioSetDevice(soundMode,0,0);
		}
		int version = DataUtil.getAppVersionCode();
		
		StringBuilder sb = new StringBuilder();
		sb.append(deviceBrand)
		.append(deviceModel)
		.append(osVersion)
		.append(osBuild)
		.append(kernelVersion)
		.append(soundMode)
		.append(version);
		
		
		String md5 = SystemUtils.md5Hex(sb.toString());
		if(md5.equalsIgnoreCase(AppPreferences.getInstance().getModeReportMd5())){
			return;
		}
		
		final int isusersetting = AppPreferences.getInstance().isModeIsUserCfg(TTApp.appContext)?1:0;
		final String ownNumber =  AppPreferences.getInstance().getOwnNumber(TTApp.appContext);
		final String rawNetType = NetWorkUtil.getNetWorkType();
		final String netType= rawNetType == null?"":rawNetType;
		final String brand = deviceBrand;
		final String producer = deviceModel;
		final String model = osVersion;
		final String prodVer = osBuild;
		final String kernelVer = kernelVersion;
		final int appVer = version;
		final int setByUser = isusersetting;
		final int scVer	= soundMode;
		final String md5tmp =  md5;
        // The report runs on a new named thread so the caller is not blocked; the fields are
        // passed in this order, with the OS release in the model slot and the build string in the
        // version slot.
        new Thread(new SoundConfigUpdateTask(ownNumber, netType, brand, producer, model, prodVer, kernelVer, appVer, setByUser, scVer, md5tmp),  SystemUtils.class.getCanonicalName()+"#postSoundModeInfo").start();	
	}
	
	  /**
	   * Parses the first line of /proc/version; on success the result is the kernel version, a
	   * newline, the builder and build number, a newline, and the rest of the line; any mismatch
	   * or IO error gives "Unavailable".
	   */
	  private static String readKernelVersion() 
	  { 
		   String line = null; 
		   BufferedReader reader = null; 
		   String  mKernelVerFull = "Unavailable"; 

		  try  { 

		   reader = new BufferedReader( new FileReader( "/proc/version" ), 256); 

		   try  { 
			   line = reader.readLine(); 

		   } finally { 
			   reader.close(); 
		   } 
		   // Captures, in order: the version after the first two words, the builder (optionally
		   // with @host), the token after the compiler parenthesis, and the remainder after an
		   // optional PREEMPT.
		   Pattern p = Pattern.compile( "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\(.*?(?:\\(.*?\\)).*?\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)" ); 
		   Matcher m = p.matcher(line);  
		   if (!m.matches()) 
		   { 
			   AppLogger.error("IMDroidUtil", "Regex did not match on /proc/version: " + line); 
			   mKernelVerFull = "Unavailable"; 
		   } 
		   else if (m.groupCount() < 4) 
		   { 
			   AppLogger.error("IMDroidUtil", "Regex match on /proc/version only returned " + m.groupCount() + " groups");
			   mKernelVerFull = "Unavailable"; 
		   } 
		   else 
		   { 
			   mKernelVerFull = (new StringBuilder(m.group(1))).append("\n").append(m.group(2)).append(" ").append(m.group(3)).append("\n").append(m.group(4)).toString(); 
		   } 
		   return mKernelVerFull; 
		  } 
		  catch (IOException e) { 
			  AppLogger.errorWithException("IMDroidUtil", "IO Exception when getting kernel version for Device Info screen", e); 
		   return mKernelVerFull; 
		  } 
	  } 
	
	/**
	 * Returns 3 for the device matched by the helper below and 1 for every other device;
	 * uploadSoundModeInfo uses this when no mode is set.
	 */
	public static int getDefaultSoundMode() {
		int soundMode = 0;
		if(isHtcIncredibleS())
		{
			soundMode = 3;
		}else {
			soundMode = 1;
		}
		
		return soundMode; 
	}
	/**
	 * Needs API 10 or later plus case-insensitive substring matches on both brand and model.
	 */
	private static boolean isHtcIncredibleS() {
		if ((Build.VERSION.SDK_INT >= 10) && (Build.BRAND.toLowerCase().contains("htc"))
				&& (Build.MODEL.toLowerCase().contains("incredible s"))) {
			return true;
		}
		return false;
	}

	/**
	 * The context must be an Activity, or the cast throws; orientation is only changed when it is
	 * not already portrait.
	 */
	public static void forcePortrait(Context context) {
		AppLogger.debug("ORIENT", "rotateScreenSwitcher");
		if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != ((Activity)context).getRequestedOrientation()) {
			AppLogger.debug("ORIENT", "rotateScreenSwitcher not P");
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定为竖屏
		}
	}
	
	/**
	 * Only a fully mounted state counts; read-only or absent storage returns false.
	 */
	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		if (status != null && status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Any failure to parse or start a viewer is printed and otherwise ignored.
	 */
	public static void openUrl(Context context, String url)
	{
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 12-hour clock: 0:05 gives "12:05 AM", 12:00 gives "12:00 PM", 13:30 gives "1:30 PM"; an hour
	 * outside 0-23 or a minute outside 0-59 gives null.
	 */
	public static String formatTime(int hour, int min) {
        String ret = null;
        if (hour < 0 || hour > 23 || min < 0 || min > 59)
            return ret;
        
        String minStr = "";
        
        if (min <= 9) {
            minStr = "0" + min;
        } else
            minStr = "" + min;
        
        if (hour >= 12) {
            ret = (hour == 12 ? 12 : hour - 12) + ":" + minStr + " PM";
        } else {
            ret = (hour == 0 ? 12 : hour) + ":" + minStr + " AM";
        }
        
        return ret;
    }

	/**
	 * Anchored pattern: the whole string must be 11 digits starting with 13, 14, 15, 17 or 18, so
	 * a leading country code or spaces make it fail.
	 */
	public static boolean isMobileNumber(String strNumber) {
		return Pattern
				.compile("^(13[0-9]|15[0-9]|18[0-9]|14[0-9]|17[0-9])\\d{8}$")
				.matcher(strNumber).find();
	}
	
	/**
	 * Left-pads with zeros to 16 characters, e.g. "123" becomes thirteen zeros then "123"; strings
	 * of 16 or more characters come back unchanged.
	 */
	public static String padTo16(String number)
	{
		if(number == null)
			return null;
		
		if(number.length() < 16)
		{
			int more = 16 - number.length();
			String ret = "";
			for(int i = 0; i < more; ++i)
				ret += "0";
			ret += number;
			return ret;
		}
		
		return number;
	}
	
	/**
	 * Null for null input or any text BigInteger cannot parse; the error is logged.
	 */
	public static BigInteger parseBigInteger(String strValue)
	{
		BigInteger value = null;
		if (strValue != null)
		{
			try
			{
				value = new BigInteger(strValue);
			}
			catch (Exception e)
			{
				AppLogger.error("IMDroidUtil", "parseStringToBigInt Exception " + e.getMessage());
				value = null;
			}
		}
		return value;
	}
	
	static public long getImeiHashHigh()
	{
		String s1;
		try {
			// The first 16 of the 32 hex digits read as an unsigned 64-bit value; longValue keeps
			// the low 64 bits, so a leading digit of 8 or above makes the result negative. An
			// empty hash makes substring throw, giving 0.
			s1 = md5Hex(SystemUtils.getImei()).substring(0, 16);
			return new BigInteger(s1, 16).longValue();	
		} catch (IndexOutOfBoundsException e) {
			return 0;
		}
		catch(Exception e){
			return 0;
		}
	}
	
	static public long getImeiHashLow()
	{
		String s1;
		try {
			// Same as the high half but on hex digits 16 to 31; both halves together cover the
			// whole 128-bit hash.
			s1 = md5Hex(SystemUtils.getImei()).substring(16, 32);
			return new BigInteger(s1, 16).longValue();	
		} catch (IndexOutOfBoundsException e) {
			return 0;
		}
		catch(Exception e){
			return 0;
		}
	}

	public static boolean reportDeviceInfo() {
		
		final String postUrl = "http://logapi.example:8082/ttmobile/api/insertDevInfoUser";
		
		TelephonyManager tmo = (TelephonyManager)TTApp.appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Assumes the telephony service exists, unlike getImei, which checks for null.
		String strImei = tmo.getDeviceId();
		
		String devChannel = AppPreferences.getInstance().loadChannelId();
		int version = DataUtil.getAppVersionCode();
		// Drops the first character of the channel ID, so "X576" is sent as "576"; an empty string
		// here would make substring throw.
		String strDevChannel = devChannel == null? "":devChannel.substring(1);
		
		String rawNetworkType = NetWorkUtil.getNetWorkType();
		String networkType = rawNetworkType == null? "":rawNetworkType;
		String imsi = AppPreferences.getInstance().getLastImsi(TTApp.appContext);
		String macAddress = getWifiMacAddress();
		String phone = getLine1Number();
		return HttpHelper.postUserInfo(postUrl, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, strImei, strDevChannel, version, networkType, imsi, macAddress, phone, "YOUR_SIGN_KEY");
	}

	/**
	 * 判断应用是否安装在SD卡上
	 */
	public static boolean isInSdCard(Context context)
	{
		boolean inSdCard = false;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if (appInfo != null)
		{
			if (Build.VERSION.SDK_INT >= 8)
			{
				// 0x40000: ApplicationInfo.FLAG_EXTERNAL_STORAGE
				AppLogger.debug("IMDroidUtil", "isInSDCard appInfo:" + (appInfo.flags & 0x40000));
				inSdCard = (appInfo.flags & 0x40000) != 0;
			}
			else
			{
				// Before API 8 no flag exists, so an install path under /sdcard/ is taken to mean
				// the app is on the SD card.
				String strDir = appInfo.sourceDir;
				AppLogger.debug("IMDroidUtil", "isInSDCard strDir:" + strDir);
				if (strDir != null && strDir.startsWith("/sdcard/"))
					inSdCard = true;
			}
		}
		return inSdCard;
	}

	/** 
	* 振动提示
	*/
	
	public static void vibrate(Context context)
	{
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		long[] patter = {0, 1, 20, 21 };
		// A repeat index of -1 plays the pattern once; a single 50 ms vibration is then requested.
		vibrator.vibrate(patter, -1);
		vibrator.vibrate(50);
	}

	/** 
	* 去掉字符串中的换行符
	*/
	
	public static String stripNewlines(String displayName) {
		// Null passes through unchanged; both carriage returns and line feeds are removed.
		if(displayName != null)
		{
			displayName = displayName.replace("\r", "").replace("\n", "");
		}
		return displayName;
	}

	/**
	 * Reads the framework's status-bar dimension ID by reflection and converts it to pixels; any
	 * failure is logged and gives 0.
	 */
	public static int getStatusBarHeight(Context appContext) {
		int h = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
            h = appContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			AppLogger.error("IMDroidUtil", "getStatusBaHeight error" + e.getMessage());
		}
		return h;
	}
	
	public static void goHome(Context context) {
		// Devices matched by isSpecialDevice get an explicit launcher component plus a GOHOME
		// extra; others use the standard home-category intent.
		if(isSpecialDevice()) {
			Intent localIntent = new Intent("android.intent.action.MAIN", null);
			localIntent.putExtra("GOHOME", "GOHOME");
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			localIntent.setClassName("com.android.launcher",
					"com.android.launcher.HomeScreen");
			context.startActivity(localIntent);
		}else {
			Intent intent = new Intent(Intent.ACTION_MAIN);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);  
			context.startActivity(intent);  
		}


	}
//判断手机是否处于锁屏状态
	public static boolean isKeyguardLocked(Context context){ 
		 // Reports whether the keyguard currently restricts input, i.e. whether the screen is
		 // locked.
		 KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);        
		 return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Returns the channel ID of this application read from raw/channel.
	 *
	 * @return Channel ID, or "" when not found.
	 */
	public static String getChannelId() {
		String channelId = null;
		InputStream is = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			is = TTApp.appContext.getResources().openRawResource(R.raw.channel);
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Every <channel> start tag overwrites the value, so the last one in the
						// resource wins; a missing tag, a missing attribute or a parse error gives
						// "".
						if (name.equalsIgnoreCase("channel"))
						{
							channelId = parser.getAttributeValue(null, "id");
						}
						break;
				}
				eventType = parser.next();
			}
			if (is == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return channelId == null ? "" : channelId;
	}
	
	/**
	 * 渠道号中的数字部分，无法解析时返回0
	 */
	public static int getChannelIdInt() {
		int channel = 0;
		String channelId = getChannelId();
		if (channelId != null && channelId.length() != 0) {
			// Removes every X or x and parses the rest, so "X576" gives 576; anything non-numeric
			// gives 0.
			String digits = channelId.replace("X", "").replace("x", "");
			try {
				channel = Integer.valueOf(digits);
			} catch (NumberFormatException e) {
			}
		}
		return channel;
	}
	
	/**
	 * Returns the channel version read from raw/channel.
	 *
	 * @return Channel version, or "" when not found.
	 */
	public static String getChannelVersion() {
		String channelVer = null;
		InputStream is = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			is = TTApp.appContext.getResources().openRawResource(R.raw.channel);
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("channel"))
						{
							// Same scan as getChannelId, but reads the "ver" attribute.
							channelVer = parser.getAttributeValue(null, "ver");
						}
						break;
				}
				eventType = parser.next();
			}
			if (is == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return channelVer == null ? "" : channelVer;
	}
	
	/**
	 * 获取运营商及SIM卡信息
	 */
	public static String getTelephonyInfo() {
		StringBuilder sb = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) TTApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			return "";
		// One "Key: value" line per field; operator and country values can be empty when no SIM or
		// network is present.
		sb.append("NetworkCountryIso: ").append(tm.getNetworkCountryIso()).append("\n")
		.append("NetworkOperator: ").append(tm.getNetworkOperator()).append("\n")
		.append("NetworkType: ").append(tm.getNetworkType()).append("\n")
		.append("PhoneType: ").append(tm.getPhoneType()).append("\n")
		.append("SimCountryIso: ").append(tm.getSimCountryIso()).append("\n")
		.append("SimOperator: ").append(tm.getSimOperator()).append("\n")
		.append("SimOperatorName: ").append(tm.getSimOperatorName()).append("\n");
		return sb.toString();
	}
	
	/**
	 * Returns null on any IOException; decodeStream also returns null when the data is not an
	 * image.
	 */
	public static Bitmap downloadBitmap(String url) {
		Log.v("IMDroidUtil", "getbitmap:" + url);
		 Bitmap bitmap = null;
         try {
        	 HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        	 conn.setDoInput(true);  
        	 conn.connect(); 
        	 InputStream is = conn.getInputStream(); 
        	 bitmap = BitmapFactory.decodeStream(is); 
        	 is.close(); 
        	 Log.v("IMDroidUtil", "image download finished." + url);
         } catch (final IOException e) {
                 e.printStackTrace();
                 Log.v("IMDroidUtil", "getbitmap bmp fail---");
                 bitmap = null;
         }
         return bitmap;
	}

	public static File getPhotoDirectory() {
		File imgDir = null;
		try {
			// API 8 and later use the public DCIM/Camera folder; older versions use a download
			// folder under external storage chosen by package type.
			if (Build.VERSION.SDK_INT > 7) { //支持 2.2以上 API 
				String sDcimDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						+ "/Camera/"; // 要保存在sd卡的目录
				imgDir = new File(sDcimDir);
			} else {
				if(TPPackageUtil.isTpPackage()) {
					imgDir = new File(Environment.getExternalStorageDirectory()
							+ "/tuopu/download/");
				} else {
					imgDir = new File(Environment.getExternalStorageDirectory()
							+ "/tongtong/download/");	
				}
			}

			if (!imgDir.exists()) { // 如果图片文件夹不存判断则创建该文件夹
				// mkdir creates only the last level, so a missing parent leaves the folder
				// uncreated, and the method still returns the File.
				imgDir.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imgDir;
	}
	
	/**
	 * 判定是否是免打扰时间
	 * @return
	 */
	public static boolean isInQuietHours() {		
		boolean isInQuietTime = false;
		//用户未设置免打扰时间，不忽略消息
		if(!FriendSettings.getInstance().isMsgHaveNoDisturbTime())
			return isInQuietTime;
		
		int msgNoDisturbBeginHour = FriendSettings.getInstance().getMsgNoDisturbBeginHour();
		int msgNoDisturbBeginMinute = FriendSettings.getInstance().getMsgNoDisturbBeginMinute();
		int msgNoDisturbEndHour = FriendSettings.getInstance().getMsgNoDisturbEndHour();
		int msgNoDisturbEndMinute = FriendSettings.getInstance().getMsgNoDisturbEndMinute();
		
		// Equal begin and end times mean no quiet period rather than a full day.
		if (msgNoDisturbBeginHour == msgNoDisturbEndHour && msgNoDisturbBeginMinute == msgNoDisturbEndMinute) {
			//开始与结束时间相同，不忽略消息
			return isInQuietTime;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());		
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		// Being exactly at the begin or end minute counts as quiet, because isLaterTime is strict
		// and would exclude both edges.
		if ((currentHour == msgNoDisturbBeginHour && currentMinute == msgNoDisturbBeginMinute)
			|| (currentHour == msgNoDisturbEndHour && currentMinute == msgNoDisturbEndMinute)) {
			isInQuietTime = true;
		} else {
			//免打扰时间不跨天
			if (isLaterTime(msgNoDisturbBeginHour, msgNoDisturbBeginMinute, msgNoDisturbEndHour, msgNoDisturbEndMinute)) {
				if (isLaterTime(msgNoDisturbBeginHour, msgNoDisturbBeginMinute, currentHour, currentMinute)
					&& isLaterTime(currentHour, currentMinute, msgNoDisturbEndHour, msgNoDisturbEndMinute)) {
					isInQuietTime = true;
				}
			} else {
				//免打扰时间跨天
				if (isLaterTime(msgNoDisturbEndHour, msgNoDisturbEndMinute, msgNoDisturbBeginHour, msgNoDisturbBeginMinute)) {
					if (!(isLaterTime(msgNoDisturbEndHour, msgNoDisturbEndMinute, currentHour, currentMinute)
						&& isLaterTime(currentHour, currentMinute, msgNoDisturbBeginHour, msgNoDisturbBeginMinute))) {
						isInQuietTime = true;
					}
				}
			}
		}
		
		return isInQuietTime;
	}
	
	/**
	 * A mode set by the user is never replaced by the server value; otherwise the device
	 * fingerprint goes to SoundModeUpdateTask, which is started here.
	 */
	public static void updateSoundModeFromServer()
	{
		if(AppPreferences.getInstance().isModeIsUserCfg(TTApp.appContext)){
			AppLogger.debug("IMDroidUtil", "updateSoundModeFromServer isusercfg");
			return;
		}

		String deviceBrand = Build.MANUFACTURER;
		String deviceModel = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String osBuild = Build.DISPLAY;
		String kernelVersion = readKernelVersion();
		int version = DataUtil.getAppVersionCode();
		
		SoundModeUpdateTask smut = new SoundModeUpdateTask( deviceBrand, deviceModel, osVersion,
				osBuild, kernelVersion, version);
		smut.execute();		
	}
	
	/**
	 * 拷贝 asset 文件到指定路径
	 * @param asset
	 * @param path
	 */
	
	public static boolean copyAssetToFile(Context context, String asset, String path)
	{
		// Parent directories are made first; copies in 1 KB chunks and returns true only when the
		// full asset was written, otherwise the error is logged and both streams are closed.
		ensureParentDirs(path);
		InputStream is = null;
		OutputStream out = null;
		try
		{
			AssetManager am = context.getResources().getAssets();
			is = am.open(asset);
			File f = new File(path);
			out = new FileOutputStream(f);
			byte buf[] = new byte[1024];
			int len;

			while ((len = is.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			is.close();
			out.close();
			return true;
		}catch(Exception e)
		{
			AppLogger.error("IMDroidUtil", "copyAssets error" + e.getMessage());
		}
		finally
		{
			closeQuietly(is);
			closeQuietly(out);
		}
		return false;
	}
	/**
	 * 与本机号码比较
	 * @param secondPhoneNum phone number
	 * @return
	 */
	public static boolean isSamePhoneNumber( String secondPhoneNum) {
		String firstPhoneNum = SystemUtils.getCachedPhoneNumber();
		// PhoneNumberUtils.compare tolerates formatting differences such as separators when
		// comparing the two numbers.
		return PhoneNumberUtils.compare(secondPhoneNum, firstPhoneNum);
	}
	private static String getCachedPhoneNumber() {
		if (cachedPhoneNumber == null) {
		}
		return cachedPhoneNumber;
	}
	
	/**
	 * Exact, case-sensitive matches on three model strings or on the manufacturer.
	 */
	public static boolean isSpecialDevice()
	{
		 return (Build.MODEL.equals("qsd8250_surf") || Build.MODEL.equals("3GW100") 
				|| Build.MODEL.equals("3GW101") 
				 ||Build.MANUFACTURER.equals("lenovo"));
	}
	
	public static void openSettings(Context Context) {
		try {
			// API 14 and later open the main settings screen; older versions open the wireless
			// settings screen.
			if (Build.VERSION.SDK_INT >= 14)
				Context
						.startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
			else
				Context
						.startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static void openLocationSettings(Context Context) {
		try {
			Context
					.startActivity(new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (ActivityNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	public static void launchApp(Context context,String pname){
		try {
			// A missing package, or one without a launcher activity (next() on an empty list
			// throws), is swallowed and nothing is started.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pname, 0);   

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);   
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.packageName;
				String name = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(className, name);

				intent.setComponent(cn);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
	
	public static void scanMediaFile(Context context, String sourceFilePath){		
		// The scan broadcast is skipped for one model string; on other devices the file is
		// announced to the media scanner so it appears in galleries.
		if(Build.MODEL.contains("GT-I9000"))
			return;
		
		Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);				   				       
		File file= new File(sourceFilePath);				        
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);	
	}

	public static boolean copyFileWithDirs(String source, String target) {
		File srcPath = new File(source);
		File targetPath = new File(target);
		// Builds the parent path the same way ensureParentDirs does, then delegates to copyFile.
		String [] segs = target.split("/");
		String parentPath = null;
		for(int i = 0; i < segs.length;i++)
		{
			if(i != segs.length - 1)
			{
				if(parentPath == null){
					parentPath = segs[i];
				}
				else{
					parentPath = parentPath + "//" +  segs[i];
				}
				
			}
		}
		
		if(parentPath != null)
		{
			File dirpath = new File(parentPath);
			if(dirpath.exists() == false)
			{
				try{
					dirpath.mkdirs();
				}
					catch(Exception e)
				{
				}
			}
		}
		
		return copyFile(srcPath, targetPath);
	}
	
	public static Uri getRingtoneUri(Context context) {
		Uri uri = null;
		// Ring type 2 uses the ringtone chosen in system settings, type 3 a stored custom URI, and
		// anything else the default ringtone.
		switch (AppPreferences.getInstance().getRingType()) {
		case 2:
			uri = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE);
			break;
		case 3:
			String tmpUri = AppPreferences.getInstance().getRingUri();
			// The custom URI is used only when its file can still be found; otherwise it falls
			// back to the default ringtone.
			if (tmpUri == null
					|| getDisplayNameFromUri(context, Uri.parse(tmpUri))
							.equals("")) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			} else {
				uri = Uri.parse(tmpUri);
			}
			break;
		default:
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			break;
		}
		// The settings lookup can return null, so every path ends with a non-empty default URI.
		if (uri == null || uri.toString().equals("") ) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		return uri;
	}

	public static boolean isBambookPhone() {

		// Computed on first call and then read from the static field; brand and manufacturer are
		// trimmed and compared case-insensitively.
		if (isBambookDevice == null) {

			isBambookDevice = false;
			if (Build.BRAND != null && Build.MANUFACTURER != null
					&& ("Bambookphone".equalsIgnoreCase(Build.BRAND.trim()) && "quararex.com"
							.equalsIgnoreCase(Build.MANUFACTURER.trim()))) {
				isBambookDevice = true;
			}
		}
		return isBambookDevice;
	}

	public static boolean isTimeoutExpired() {
		// Once expired, the stored registration time is no longer read; a stored time of 0 counts
		// as expired straight away.
		if (!timeoutExpired) {
			long createtime = AppPreferences.getInstance().getRegisterTime();
			if (createtime == 0) {
				timeoutExpired = true;

			} else {
				
				long now = System.currentTimeMillis();
				
				// Elapsed whole minutes since registration; more than 30 sets the latch, e.g. 31
				// minutes expires and exactly 30 does not.
				int diff = (int) ((now - createtime) / (60*1000));
				
		
				if (diff > 30) {
					timeoutExpired = true;
				}
			}

		}

		return timeoutExpired;
	}
	
	/**
	 * Runs only when the main window is running, a network is available and the device is not the
	 * one isBambookPhone matches.
	 */
	static public void maybeShowPrompt(Context context) {
		//===========判断有无升级，逻辑==============
		if(!isBambookPhone() && MainActivity.mpCurrent != null && MainActivity.isMainWndRun && NetWorkUtil.isNetWorkAvailable()){
		long currentTime=System.currentTimeMillis();  //获取当前时间  
		long lastTime = AppPreferences.getInstance().getUpdateTime(context);
		int interval=TimeFormatter.daysBetween(lastTime, currentTime);
		
		int checkNewFirst = 3;
		
		// If the stored time is not in the past, it is reset to now and checkNewFirst stays 3,
		// which no case matches, so no check runs this time.
		if (currentTime > lastTime) {
			checkNewFirst = AppSettings.getInstance().getUpdateInterval();
		} else {
			AppPreferences.getInstance().setUpdateTime(context, currentTime);
		}
		
		switch (checkNewFirst) {
		// Setting 0 checks when at least one day has passed, 1 after at least three, 2 after at
		// least seven; the stored time is refreshed only when a check is started.
		case 0:
			if (interval > 0) {  //每天检测查询升级
				VersionUpdate.checkNewVersion(MainActivity.mpCurrent);
				AppPreferences.getInstance().setUpdateTime(context, currentTime);
			}
			break;
		case 1:
			if (interval > 2) {  //每隔3天检测查询升级
				VersionUpdate.checkNewVersion(MainActivity.mpCurrent);
				AppPreferences.getInstance().setUpdateTime(context, currentTime);
			}
			break;
		case 2:
			if (interval > 6) {  //每隔7天检测查询升级
				VersionUpdate.checkNewVersion(MainActivity.mpCurrent);
				AppPreferences.getInstance().setUpdateTime(context, currentTime);
			}
			break;
		default:
			break;
		}
		}
	}
	
	/**
	 * Null maps to 1, X576 to 3, X50002 to 5, X500019 to 4, and any other ID to 2.
	 */
	public static int getChannelType() {
		String channelId = AppPreferences.getInstance().loadChannelId();
		if(channelId == null) {
			return 1;
		}else if(channelId.equals(channelCodeX576)){
			return 3;
		}else if(channelId.equals(channelCodeX50002)){
			return 5;
		}else if(channelId.equals(channelCodeX500019)){
			return 4;
		}else{
			return 2;
		}
	}

	public static void openCallEditTab(Context context, String remote) {
		if(context == null || remote == null)
			return;
		TabHost tab = null;
		try {
			// The context must be an Activity whose parent window holds the tab host; if the
			// lookup fails the error is printed and nothing else happens.
			tab = (TabHost) ((Activity) context).getParent().getWindow().findViewById(R.id.tabHost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tab != null) {
			// Switches to the first tab, then dispatches the number to listeners inside an intent
			// under the event code given here.
			tab.setCurrentTab(0);
			Intent intent = new Intent("intent.edit.beforecall");
			intent.putExtra("SEARCH_NUM", remote);
			EventDispatcher.getInstance().notifyListeners(1073745931, 0,
					intent);
		}
	}
}
