/*
 * On start-up, compares the app version saved under "tt_version" with fixed thresholds to set
 * default settings, queue feature marks, clear old stored data and flag an upgrade. It then saves
 * the marks and the current version through MarkPreferences.storeMarks. A saved version of 0 means
 * nothing was ever stored, so it counts as a first install.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;

import com.quararex.tt.friend.cache.YinyuanRecordProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.db.MessageDao;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MarkProvider
{
	/**
	 * Calls each of the data-clearing methods when the saved version is below 2000; a first
	 * install (0) also passes this check.
	 */
	private static void clearOldData(int versionCode)
	{
		if(versionCode < 2000)
		{
			//清理旧数据
			AccountWork.clearAccountInfo();
			MessageDao.clearMessages();
			GroupDbInterface.resetAll();
			MakeFriendUserListProvider.clearAll();
			MessageDataStore.clear();
			YinyuanRecordProvider.clearAll();
		}

	}
	public static void initVersionMark(Context activity)
	{
		int versionCode = MarkPreferences.getMarkInt(activity, "tt_version");
		AppLogger.error("MarkProvider", "initVersionMark versionCode = " + versionCode);
		List<MarkEntry> entries = new ArrayList<MarkEntry>(); 
		// Version 0 sets friend sort type 1 and any version from 1 to 2539 sets 2; 2540 and above
		// keeps the current setting.
		if (versionCode == 0)
		{
			AppSettings.getInstance().setMainFriendDefaultSortType(1);
		}
		else if(versionCode < 2540)
		{
			AppSettings.getInstance().setMainFriendDefaultSortType(2);
		}
		if(versionCode > 0 && versionCode < 2550)
		{
			AppSettings.getInstance().setShowThirdbindTip(true);
		}

		// The full mark list goes in for a first install and for any saved version below 2000; a
		// saved 2300, for example, queues only is_update.
		if (versionCode == 0)
		{
			// The first install.
			// new feature mark.
			entries.add(new MarkEntry("setting_new", true));
			entries.add(new MarkEntry("setting_icon_new", true));
			entries.add(new MarkEntry("general_new", false));
			entries.add(new MarkEntry("display_new", false));
			entries.add(new MarkEntry("ip_new", false));
			entries.add(new MarkEntry("keypad_new", false));
			entries.add(new MarkEntry("sms_new", false));
			entries.add(new MarkEntry("kutv_new", false));
			entries.add(new MarkEntry("yinyuan_tab_new", false));
			entries.add(new MarkEntry("help_new", true));
			entries.add(new MarkEntry("ttcustommsg_new", true));
			entries.add(new MarkEntry("need_add_friend", true));
			entries.add(new MarkEntry("need_rereg", true));
		} else if(versionCode < 2000){
			// The version upgrade.
			// new feature mark.
			entries.add(new MarkEntry("setting_new", true));
			entries.add(new MarkEntry("setting_icon_new", true));
			entries.add(new MarkEntry("general_new", false));
			entries.add(new MarkEntry("display_new", false));
			entries.add(new MarkEntry("ip_new", false));
			entries.add(new MarkEntry("keypad_new", false));
			entries.add(new MarkEntry("sms_new", false));
			entries.add(new MarkEntry("kutv_new", false));
			entries.add(new MarkEntry("yinyuan_tab_new", false));
			entries.add(new MarkEntry("help_new", true));
			entries.add(new MarkEntry("ttcustommsg_new", true));
			entries.add(new MarkEntry("need_add_friend", true));
			entries.add(new MarkEntry("need_rereg", true));
		}
		// check upgrade from an old version
		if (versionCode != 0 && versionCode <= 2404) 
		{
			AppPreferences.getInstance().setInstallTime(0);
		}
		clearOldData(versionCode);
		
		// is_update is true only when a version was saved and is lower than the running one, for
		// example 2300 saved under a build of 2560; a first install stores false.
		if (versionCode > 0 && versionCode < DataUtil.getAppVersionCode()) 
		{
			entries.add(new MarkEntry("is_update",true));
		}
		else entries.add(new MarkEntry("is_update",false));

		MarkPreferences.storeMarks(activity, entries);
	}

	public MarkProvider()
	{

	}

}
