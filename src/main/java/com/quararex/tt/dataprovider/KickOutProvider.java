/*
 * Handles the client being kicked off the server: onKickOut wipes local data, resets the network
 * client and records when it happened, and the other methods read or write the values it keeps in
 * the private "data" SharedPreferences file. The kick time is kept under "kickouttime", the OS
 * type under "os_type" and the login info under "login_info", and each setter commits on its own.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.notify.ChatNotifier;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.newmessage.packet2.SessionCtrlNtf;
import com.quararex.tt.packet.AckPacket;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class KickOutProvider
{

	/**
	 * Returns the stored kick time, 0 if none was ever saved, or -1 if the last kick had reason 2.
	 */
	public static long getLastKickTime()
	{
		long time=0;
		SharedPreferences sp = TTApp.appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		try
		{
			return sp.getLong("kickouttime", 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return time;
	}

	public static void setOSType(int ostype)
	{
		AppLogger.debug("KickOutProvider","setOSType() "+ostype);
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		editor.putInt("os_type", ostype);
		editor.commit();
	}

	/**
	 * 清空数据
	 */
	public static void onKickOut(int nReason, SessionCtrlNtf ntf)
	{
		AppLogger.error("KickOutProvider","onKickOut nReason="+nReason + ", ntf=" + ntf);
		DataCenter.clearData();
		DataCenter.refreshAccount();
		MakeFriendPrefs.clearAll();
		NetWork.ETclientreset();
		
		// Reason 2 stores -1 instead of the current time, so getLastKickTime can tell it apart
		// from a timed kick.
		if (nReason == 2)
		{
			setLastKickTime(-1);
		}
		else
		{
			long ct = System.currentTimeMillis();
			setLastKickTime(ct);
		}
		// Only a notification carries OS type and login info; onKickOutNotify passes null, so the
		// values stored earlier stay.
		if (ntf != null)
		{
			setOSType(ntf.osType);
			setLoginInfo(ntf.loginInfo);
		}
		// The kickout notification is posted only while another app is in the foreground.
		if(SystemUtils.isOtherAppForeground(TTApp.appContext))
		{
			CallNotifications.showKickoutNotification(TTApp.appContext);
		}
        DataCenter.notifyDataChange(17, 6, null);
        ChatNotifier.getInstance().cancelNotifications();
	}

	/**
	 * 设置被踢的时间
	 */
	public static void setLastKickTime(long time)
	{
		AppLogger.debug("KickOutProvider","setLastKickTime "+time);
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		editor.putLong("kickouttime", time);
		editor.commit();
	}

	public static void onKickOutNotify(AckPacket ac)
	{
		AppLogger.debug("KickOutProvider", "onKickOutNyf m_byReason = " + ac.resultCode);
		onKickOut(ac.resultCode, null);
	}
	
	public static void setLoginInfo(String loginInfo)
	{
		AppLogger.debug("KickOutProvider","setLoginInfo() "+loginInfo);
		SharedPreferences.Editor editor = TTApp.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		editor.putString("login_info", loginInfo);
		editor.commit();
	}
	
	public static String getLoginInfo()
	{
		SharedPreferences sp = TTApp.appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		try
		{
			return sp.getString("login_info", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
