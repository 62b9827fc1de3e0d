/*
 * Keeps a shared in-memory list of owned props and several values in the 'makefrienddb' shared
 * preferences, and sends props and make-friend requests through SndaTTService.friendMsgCenter.
 * replacePropsList rebuilds the list from MyPropsRsp responses, updatePropsList merges
 * PropsUpdateMsg entries into it, and removePropsById drops one item. These three are synchronized
 * on the class and fire FriendDataNotifier event 28707 after a change so observers can reload.
 * isYinyuanAllowed reads a quiet-hours window from the same preferences.
 */
package com.quararex.tt.friend.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.tt.TTApp;
import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendSuggestionItem;
import com.quararex.tt.friend.protocol.MyPropsRsp;
import com.quararex.tt.friend.protocol.PropsUpdateMsg;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FriendUtilProps
{
	/**
	 * Null until replacePropsList or updatePropsList first runs; it holds FriendSuggestionItem
	 * objects, and the methods here that change it are synchronized on FriendUtilProps.
	 */
	public static List propsList = null;

	/**
	 * Returns the version saved by FriendUtilPropsInfo.savePropsInfoList, or 0 when none has been
	 * saved yet.
	 */
	public static int getPropsVersion(Context context)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
		return sharedPrefs.getInt("propsversion", 0);
	}
	
	public static void setYinyuanBack(int confirmType)
	{
		SharedPreferences sharedPrefs = TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// commit() writes synchronously, so getYinyuanBack reads the new value right after this
		// returns.
		editor.putInt("yinyuanback", confirmType);
		editor.commit();
	}
	public static void sendPropsOptCancel(int id, int type)
	{
		long timeFid =  MessageInterface.getSelfImid();
		// The user's own IM id goes in the second argument; the prop id and type follow.
		SndaTTService.friendMsgCenter.PropsOptCancelReq(0, timeFid, 0, id, type);
	}
	
	public static synchronized void removePropsById(long id){
		if(propsList != null){
			for(int i = 0 ; i < propsList.size(); i++ ){
				// Matches on the id field rather than equals(), and removes only the first match.
				if (((FriendSuggestionItem)propsList.get(i)).id == id) {
					propsList.remove(i);
					break;
				}
			}
			// Observers are notified even when no id matched; while the list is still null,
			// nothing happens at all.
			FriendDataNotifier.notifyObservers(28707, 0, null);
		}
			
	}
	
	public static synchronized void updatePropsList(Context context, List propsupdatemsg)
	{
		if(propsList == null)
			propsList = new ArrayList();
		AppLogger.debug("FriendUtilProps", "onServUpdateNewPropsList ");
		for (Iterator it = propsupdatemsg.iterator(); it.hasNext();) {
			PropsUpdateMsg r = (PropsUpdateMsg)it.next();
			// Messages with a null props array are skipped.
			if(r.props!=null){
				for(int i = 0;i<r.props.length;i++){
					// contains and indexOf use the item's equals, so a prop equal to a stored one
					// replaces it at the same position; any other prop is appended at the end.
					if(propsList.contains(r.props[i])){
						AppLogger.debug("FriendUtilProps", "update props propsid is " + r.props[i].id + "propstype is " +r.props[i].type);
						int index = propsList.indexOf(r.props[i]);
						propsList.set(index, r.props[i]);
					}
					else{
						AppLogger.debug("FriendUtilProps", "add props propsid is " + r.props[i].id + "propstype is " +r.props[i].type);
						propsList.add(r.props[i]);
					}
				}
			}
		}
		
		FriendDataNotifier.notifyObservers(28707, 0, null);
	}
	
	public static boolean isYinyuanAllowed()
	{
		SharedPreferences sharedPrefs = TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
		boolean canReceiveBother = true;
		
		// With the switch off (it defaults to on), every hour is allowed.
		if(sharedPrefs.getBoolean("yinyuanbotherswitch", true))
		{
			int banSetHour = sharedPrefs.getInt("yinyuanbotherstart", 22);
			int banEndHour = sharedPrefs.getInt("yinyuanbotherend", 8);
			
			Date now = new Date();
			// getHours gives the local hour, from 0 to 23.
			int nowHour = now.getHours();
			
			// A start later than the end wraps past midnight: with the defaults 22 and 8, hours
			// 22–23 and 0–7 block, so at 23 or 5 the result is false and at 8 it is true.
			if(banSetHour > banEndHour)
			{
				if(nowHour >= banSetHour || nowHour < banEndHour)
				{
					canReceiveBother = false;
				}
			}
			else
			{
				// Otherwise the window is [start, end) within one day, e.g. 13 to 15 blocks hours
				// 13 and 14; equal start and end block no hour.
				if(nowHour >= banSetHour && nowHour < banEndHour)
				{
					canReceiveBother = false;
				}
			}
		}
	    return canReceiveBother;
	}
	public static int getYinyuanBack()
	{
		SharedPreferences sharedPrefs = TTApp.appContext.getSharedPreferences("makefrienddb", Context.MODE_PRIVATE);
		return sharedPrefs.getInt("yinyuanback", 0);
	}
	
	public static synchronized void replacePropsList(Context context, List partsmsg)
	{
		// Clearing the old list also empties it for anyone still holding that object, before the
		// reference is swapped to the new one.
		if(propsList != null)
			propsList.clear();
		List t = new ArrayList();
		// Props from all responses are concatenated in the order they arrive.
		for (Iterator it = partsmsg.iterator(); it.hasNext();) {
			MyPropsRsp r = (MyPropsRsp)it.next();
			if(r.props != null){
				for(int i = 0;i< r.props.length;i++){
						t.add(r.props[i]);
				}
				
			}
			
		}
		
		AppLogger.debug("FriendUtilProps", "onRecvNewPropsList get my Props rsp success");
		propsList = t;
		FriendDataNotifier.notifyObservers(28707, 0, null);
	}
	
	public static void requestMakeFriend()
	{
		
		// The value sent is the user's own IM id.
		long lastMessageTime =  MessageInterface.getSelfImid();
		SndaTTService.friendMsgCenter.makeFriendReq(lastMessageTime);
	}
	
	public static void sendPendingYinyuan()
	{
		if( YinyuanActivity.pendingYinyuan!=null )
		{
			// The pending prop is cancelled and then cleared, so a second call sends nothing.
			sendPropsOptCancel(YinyuanActivity.pendingYinyuan.id, YinyuanActivity.pendingYinyuan.type);
			YinyuanActivity.pendingYinyuan = null;
		}
	}

}
