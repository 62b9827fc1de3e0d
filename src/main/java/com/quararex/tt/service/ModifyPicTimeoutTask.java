/*
 * Ends a pending head-picture change once its timer fires. It reads the "modifyPic" entry from the
 * session map of the UserDetailsCenter it was built with. It notifies DataCenter with codes 49 and
 * 2, then stops the owner's timer, when sid is 0 or when the stored entry carries this task's sid.
 */
package com.quararex.tt.service;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

import java.util.TimerTask;

class ModifyPicTimeoutTask extends TimerTask
{

	ModifyPicTimeoutTask(UserDetailsCenter userdetailscenter)
	{
		super();
		userDetailsCenter = userdetailscenter;
	}

	@Override
	public void run()
	{
		// A sid of 0 sends the notification and stops the timer without reading or clearing the
		// session map.
		if(sid == 0)
		{
			AppLogger.error("UserDetailsCenter", "TimerModifyPicTimeOutCtl 0");
			DataCenter.notifyDataChange(49, 2, null);
			userDetailsCenter.stopCheckModiyPicTimer();
		} else
		{
			UserDetailsCenter$SendedInfo sendedinfo = (UserDetailsCenter$SendedInfo)userDetailsCenter.m_SessionMap.get("modifyPic");
			// The sid check means a timer left over from an earlier request does nothing to a
			// newer entry stored under the same key.
			if(sendedinfo != null && sendedinfo.m_bySid == sid)
			{
				DataCenter.notifyDataChange(49, 2, null);
				userDetailsCenter.stopCheckModiyPicTimer();
				userDetailsCenter.m_SessionMap.remove("modifyPic");
				AppLogger.error("UserDetailsCenter", "TimerModifyPicTimeOutCtl m_bySid");
			}
		}
	}

	/**
	 * Not set by the constructor, so it stays 0 until assigned, and a 0 takes the first branch of
	 * run.
	 */
	public byte sid;
	final UserDetailsCenter userDetailsCenter;
}
