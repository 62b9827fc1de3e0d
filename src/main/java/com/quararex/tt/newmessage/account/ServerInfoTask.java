/*
 * Fetches a text tip over HTTP; for a non-empty reply it stores the trimmed text and the
 * constructor's serverTime in VoipSettings, then posts an EmptyHolder on the default EventBus. A
 * null or empty reply changes nothing and posts nothing.
 */
package com.quararex.tt.newmessage.account;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import com.quararex.tt.EmptyHolder;
import com.quararex.tt.tp.VoipSettings;
import com.quararex.tt.util.HttpRequestUtil;

class ServerInfoTask
	implements Runnable
{

	ServerInfoTask(AccountModule _outer, long time)
	{
		_this = _outer;
		serverTime = time;
	}

	@Override
	public void run()
	{
		String info = HttpRequestUtil.sendGet("http://service.example/tp180/serinfo", (String)null);
		if(!TextUtils.isEmpty(info))
		{
			String trinfo = info.trim();
			VoipSettings.getInstance().setAssistantTip(trinfo);
			VoipSettings.getInstance().setAssistantTipTime(serverTime);
			EventBus.getDefault().post(new EmptyHolder());
		}
	}

    final AccountModule _this;
    final long serverTime;
}
