/*
 * Refreshes the recommended public account list in the background: when the network is up, it
 * fetches ids by HTTP GET, stores them joined with '|' plus the current time through ConfigStore,
 * then asks UserInfoModule for those users' info. An empty reply or empty id list only logs an
 * error and leaves the stored key and time unchanged.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.task.FriendStatusTask;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.ParamList;

import java.util.ArrayList;
import java.util.Iterator;

class RecommendUpdateThread extends Thread
{

	RecommendUpdateThread(final UserListModule _outer, String name)
	{
		super(name);
		_this = _outer;
	}

	@Override
	public void run()
	{
		if (NetWorkUtil.isNetWorkAvailable())
		{
			new ArrayList();
			String strResult = HttpRequestUtil.sendHttpGet("http://api.mp.example/mp/getrecomm", new ParamList());
			if(strResult == null || strResult.length() == 0)
			{
				AppLogger.error("TTUserListModule", "updateRecommandPublic strResult = null");
			} else {
				ArrayList list = PublicMsgJsonParser.parseMpIds(strResult);
				if(list == null || list.size() == 0)
				{
					AppLogger.error("TTUserListModule", "updateRecommandPublic list = null");
				} else {
					// ids joined with '|'
					boolean autoIncrement = true;
					String ids = "";
					for (Iterator iterator = list.iterator(); iterator.hasNext();)
					{
						long id = ((Long)iterator.next()).longValue();
						// The flag marks the first id so no separator leads: [5, 9, 12] becomes
						// "5|9|12".
						if (autoIncrement)
						{
							ids = String.valueOf(id);
							autoIncrement = false;
						} else
						{
							ids = ids + "|" + String.valueOf(id);
						}
					}

					ConfigStore.setRecommandPublicListKey(ids);
					ConfigStore.setUpdateRecommandPublicTime(System.currentTimeMillis());
					// Copies the Long list into a long array for sendGetUserInfo, in the same
					// order as the stored key.
					long ids1[] = new long[list.size()];
					for (int i = 0; i < list.size(); i++)
						ids1[i] = ((Long)list.get(i)).longValue();

					UserInfoModule.getInstance().sendGetUserInfo(ids1, new FriendStatusTask());
					super.run();
				}
			}
		}
	}

    final UserListModule _this;

}
