package com.quararex.tt.mibar.helper;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.mibar.logic.MibarCallManager;
import com.quararex.tt.mibar.ui.MibarWebActivity;

/**
 * The chat room's web pages: help (page type 0), applying as a host (1) and the host's account
 * with its cashback (2).
 */
public class MibarProfileNavigator {

	public static void openAccount(Activity activity) {
		Intent intent = new Intent(activity, MibarWebActivity.class);
		intent.putExtra("pagetype", 2);
		activity.startActivity(intent);
	}

	public static String getHelpUrl() {
		return pageUrl("help");
	}

	public static String getApplyUrl() {
		return pageUrl("apply");
	}

	public static String getCashbackUrl() {
		return pageUrl("cashback");
	}

	private static String pageUrl(String page) {
		return MibarCallManager.serverUrl + page + "?uid=" + AccountHelper.getUserId();
	}
}
