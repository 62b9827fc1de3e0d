package com.quararex.tt.uninstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class UninstallUrlHandler
	implements android.os.Handler.Callback
{

	final UninstallService service;

	UninstallUrlHandler(UninstallService uninstallservice)
	{
		service = uninstallservice;
	}

	public boolean handleMessage(Message message)
	{
		String uid;
		String ver;
		// uid is "0ID" when the last message time is 0, otherwise that time as text.
		if(MessageInterface.getSelfImid() == 0)
			uid = "0ID";
		else
			uid = String.valueOf(MessageInterface.getSelfImid());
		ver = String.valueOf(MarkPreferences.getMarkInt(service, "tt_version"));
		Object amessage[] = new Object[2];
		amessage[0] = uid;
		amessage[1] = ver;
		
		Intent intent = new Intent("android.intent.action.VIEW");
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(UninstallService.isPackageInstalled(service, "com.android.browser"))
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		// Both values fill the query, e.g. uid 1234 and ver 5 give uid=1234&ver=5.
		String url = String.format("http://stats.example/stat/uninstall?uid=%s&ver=%s", amessage);
		intent.setData(Uri.parse(url));
		service.startActivity(intent);
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
