/*
 * Opens an app chosen by id. launchById turns the id into a package name, then either starts the
 * installed package through launchPackage or shows FriendAppDetailActivity for it. Two ids are
 * fixed to game packages, and every other id is looked up in AppListManager's cached list. For
 * those two games, launchPackage adds a Base64 login payload from TokenPayload, built from the
 * third-party token and the user's own imid, and attachLoginInfo sets the matching action.
 */
package com.quararex.tt.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.friend.FriendAppDetailActivity;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class AppLauncher {
	/**
	 * Example: id 2 becomes appId 14 with a fixed package, so if that package is not installed the
	 * detail screen opens with nAppId 14. Id 15 keeps its number.
	 */
	public static void launchById(int pAppId) {
		int appId = pAppId;
		String packageName;
		
		if (pAppId == 2) {
			appId = 14;
			packageName = "com.bf.win.tt";
		} else if (pAppId == 15) {
			packageName = "com.guandan";
		} else {
			packageName = AppListManager.getInstance().getPackageName(appId);
			// An id not in the cached list only starts a background refresh and returns, so
			// nothing opens on this call; a later call may find it.
			if (packageName == null || packageName.length() == 0) {
				AppListManager.getInstance().refreshAppList();
				return;
			}
		}
		if (SystemUtils.isPackageInstalled(TTApp.appContext, packageName)) {
			launchPackage(TTApp.appContext, packageName);
		} else {
			Intent intent = new Intent(TTApp.appContext, FriendAppDetailActivity.class);
			// The screen is started from the application context, not an activity, so a new task
			// is required.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("nAppId", appId);
			TTApp.appContext.startActivity(intent);
		}
	}
	
	public static void launchPackage(Context pContext, String packageName) {
		PackageManager packageMgr;
		
		try {
			packageMgr = pContext.getPackageManager();
			if (packageName.equals("com.bf.win.tt")) {
				// If the user is logged in but the token is 0, checkThirdToken is called first;
				// the payload below still uses whatever getThirdToken returns at that moment.
				if (MessageInterface.isFriLoggedIn() && 0 == MessageInterface.getThirdToken(2))
					MessageInterface.checkThirdToken(2);
				
				try {
					// If the package has no launch intent, the copy constructor receives null and
					// throws, and the catch starts the game through its custom action instead.
					Intent intent = new Intent(packageMgr.getLaunchIntentForPackage(packageName));
					attachLoginInfo(packageName, intent);
					pContext.startActivity(intent);
				} catch (Exception e) {
					AppLogger.debug("FriendAppAdapter", "launch doudizhu");
					Intent intent = new Intent("com.quararex.tt.doudizhu");
					intent.setPackage(packageName);
					intent.putExtra("logininfo", TokenPayload.buildLoginInfo(MessageInterface.getThirdToken(2), MessageInterface.getSelfImid()));
					pContext.startActivity(intent);
				}
			} else if (packageName.equals("com.guandan")) {
				if (MessageInterface.isFriLoggedIn() && 0 == MessageInterface.getThirdToken(15))
					MessageInterface.checkThirdToken(15);
				
				try {
					Intent intent = new Intent(packageMgr.getLaunchIntentForPackage(packageName));
					attachLoginInfo(packageName, intent);
					pContext.startActivity(intent);
				} catch (Exception e) {
					try {
						AppLogger.debug("FriendAppAdapter", "launch guandan");
						Intent intent = new Intent("com.renvanex.tt.guandan");
						intent.setPackage(packageName);
						intent.putExtra("logininfo", TokenPayload.buildLoginInfo(MessageInterface.getThirdToken(15), MessageInterface.getSelfImid()));
						pContext.startActivity(intent);
					} catch (Exception e2) {
					}
				}
			} else {
				// Every other package is started by SystemUtils with no login data.
				SystemUtils.launchApp(pContext, packageName);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sets the action and the logininfo extra on an intent for the two game packages; intents for
	 * any other package are left unchanged.
	 */
	public static void attachLoginInfo(String packageName, Intent pIntent) {
		if (packageName.equals("com.bf.win.tt")) {
			pIntent.setAction("com.quararex.tt.doudizhu");
			pIntent.putExtra("logininfo", TokenPayload.buildLoginInfo(MessageInterface.getThirdToken(2), MessageInterface.getSelfImid()));
		} else if (packageName.equals("com.guandan")) {
			pIntent.setAction("com.renvanex.tt.guandan");
			pIntent.putExtra("logininfo", TokenPayload.buildLoginInfo(MessageInterface.getThirdToken(15), MessageInterface.getSelfImid()));
		}
	}

}
