/*
 * Ends a pending signature change once its timer fires, but only if the owner's "modifySign"
 * session entry still carries this task's sid. It then notifies DataCenter with codes 43 and 2,
 * stops the owner's timer and removes the entry.
 */
package com.quararex.tt.service;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

import java.util.TimerTask;

class ModifySignTimeoutTask extends TimerTask
{

	ModifySignTimeoutTask(UserDetailsCenter userdetailscenter)
	{
		super();
		userDetailsCenter = userdetailscenter;
	}

	@Override
	public void run()
	{
		AppLogger.error("UserDetailsCenter", "TimerModifySignTimeOutCtl");
		UserDetailsCenter$SendedInfo sendedinfo = (UserDetailsCenter$SendedInfo)userDetailsCenter.m_SessionMap.get("modifySign");
		// With no entry, or an entry with another sid, the run does nothing beyond the log line
		// above.
		if(sendedinfo != null && sendedinfo.m_bySid == sid)
		{
			AppLogger.error("UserDetailsCenter", "TimerModifySignTimeOutCtl notify");
			DataCenter.notifyDataChange(43, 2, null);
			userDetailsCenter.stopCheckModiySignTimer();
			userDetailsCenter.m_SessionMap.remove("modifySign");
		}
	}

	public byte sid;
	final UserDetailsCenter userDetailsCenter;
}
