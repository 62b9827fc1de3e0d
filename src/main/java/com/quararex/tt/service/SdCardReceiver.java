/*
 * Listens for storage mount broadcasts on behalf of a UserDetailsCenter. On a mount it replays
 * every head-picture download held in the owner's m_UnMountUserPic map, passing each key with its
 * entry's URL and index, then empties the map. An unmount is only logged.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.util.AppLogger;

import java.util.Map;

class SdCardReceiver extends BroadcastReceiver
{

	SdCardReceiver(UserDetailsCenter userdetailscenter)
	{
		super();
		userDetailsCenter = userdetailscenter;
	}

	final UserDetailsCenter userDetailsCenter;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLogger.info("UserDetailsCenter", "SDCard onReceive");
		String action = intent.getAction();
		if(action.equals("android.intent.action.MEDIA_MOUNTED"))
		{
			AppLogger.info("UserDetailsCenter", "SDCard Mount");
			AppLogger.info("UserDetailsCenter", (new StringBuilder()).append("map size = ").append(userDetailsCenter.m_UnMountUserPic.size()).toString());
			// retry the head picture downloads that were queued while the card was unmounted
			for(Object item : userDetailsCenter.m_UnMountUserPic.entrySet())
			{
				Map.Entry entry = (Map.Entry) item;
				// Each value must be an UnMountTaskInfo and each key a String, or the casts throw.
				userDetailsCenter.downLoadUserHeadPic((String)entry.getKey(), ((UserDetailsCenter$UnMountTaskInfo)entry.getValue()).m_strPicURL, ((UserDetailsCenter$UnMountTaskInfo)entry.getValue()).m_byIndex);
			}
			// The map is emptied only after every entry has been handed to downLoadUserHeadPic,
			// not while it is being iterated.
			userDetailsCenter.m_UnMountUserPic.clear();
		} else
		if(action.equals("android.intent.action.MEDIA_UNMOUNTED"))
			AppLogger.info("UserDetailsCenter", "SDCard UnMount");
	}
}
