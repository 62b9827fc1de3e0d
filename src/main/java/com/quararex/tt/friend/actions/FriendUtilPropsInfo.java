/*
 * Decides whether to fetch the props catalogue or only the user's own props, and stores a fetched
 * catalogue. requestPropsInfo compares the version saved in 'makefrienddb' with the server's.
 * savePropsInfoList writes the catalogue items to PropsInfoProvider, saves the new version and
 * then requests the own props list, the same request that the up-to-date path sends directly.
 */
package com.quararex.tt.friend.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.friend.dataprovider.PropsInfoProvider;
import com.quararex.tt.friend.protocol.DaojuInfo;
import com.quararex.tt.friend.protocol.FriendSearchResponse;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendUtilPropsInfo
{

	public static void requestPropsInfo(Context context, int serverPropsVersion)
	{
		int oldPropsVersion = FriendUtilProps.getPropsVersion(context);
		AppLogger.debug("FriendUtilPropsInfo", "getPropsInfo oldPropsVersion is " + oldPropsVersion);
		AppLogger.debug("FriendUtilPropsInfo", "getPropsInfo newPropsVersion is " + serverPropsVersion);

		long timeFid =  MessageInterface.getSelfImid();

		// A saved 0 means no version yet, so it always fetches, even if the server also reports 0;
		// e.g. saved 5 and server 6 fetches, while saved 6 and server 6 goes straight to the own
		// props list.
		if(oldPropsVersion == 0 || oldPropsVersion != serverPropsVersion)
		{
			AppLogger.debug("FriendUtilPropsInfo", "getPropsInfo get Props info list");
			// The old version is sent with the catalogue request.
			SndaTTService.friendMsgCenter.getPropsInfoListReq(timeFid, oldPropsVersion);
		}
		else
		{
			AppLogger.debug("FriendUtilPropsInfo", "getPropsInfo get my Props list");
			SndaTTService.friendMsgCenter.getPropsListReq(timeFid);
		}		
	}
	public static void savePropsInfoList(Context context, List msg)
	{
		AppLogger.debug("FriendUtilPropsInfo", "propsInfoUpdateDB get Props info list rsp");
		FriendSearchResponse r = null;
		List items= new ArrayList();
		for (Iterator it = msg.iterator(); it.hasNext();)
		{
			r = (FriendSearchResponse)it.next();
			// Items from all responses are flattened into one array for a single DB update.
			for(int i = 0;i<r.items.length;i++){
				items.add(r.items[i]);
			}
		}
		PropsInfoProvider.updateDBByArray(context, (DaojuInfo[])items.toArray(new DaojuInfo[items.size()]));
		
		// r ends as the last response, so its seq becomes the saved version; with an empty msg, r
		// stays null, the DB gets an empty array and the version is left as it was.
		if(r!=null){
			SharedPreferences sharedPrefs = context.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("propsversion", r.seq);
			editor.commit();
		}

		AppLogger.debug("FriendUtilPropsInfo", "propsInfoUpdateDB get Props info list rsp and get my props list");
		long timeFid =  MessageInterface.getSelfImid();
		SndaTTService.friendMsgCenter.getPropsListReq(timeFid);
	}
}
