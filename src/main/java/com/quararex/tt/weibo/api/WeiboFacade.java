/*
 * Gives other modules static entry points into the Weibo code, most of them forwarding to the
 * WeiboManager singleton. Redirect handling and following an account run on new threads and return
 * at once. getValidPicUrls and getUserTimeline, by contrast, make their HTTP calls on the caller's
 * thread.
 */
package com.quararex.tt.weibo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.tt.weibo.ui.BindSuccessAvtivity;
import com.quararex.tt.weibo.ui.ViewPicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博模块的外观类，提供所有微博接口的统一对外调用
 */
public class WeiboFacade {

	public static String getAuthorizeUrl() {
		return WeiboManager.getInstance().getAuthorizeUrl();
	}

	/**
	 * 处理一组图片Url，下载其中尚未缓存的图片
	 * 
	 * @param urlList
	 *            图片URL
	 * @param isMiddlePic
	 *            是否是高清图
	 * @return 新下载的图片的本地路径
	 */
	public static ArrayList getValidPicUrls(List urlList, boolean isMiddlePic) {
		return WeiboManager.getInstance().getValidPicUrls(urlList, isMiddlePic);
	}

	/**
	 * 获取某个用户最新发表的微博
	 * 
	 * @param uId
	 *            用户id
	 */
	public static List getUserTimeline(long uId) {
		return WeiboManager.getInstance().fetchUserTimeline(uId);
	}

	/**
	 * 打开图片浏览器
	 * 
	 * @param context
	 *            Activity对象
	 * @param thumb
	 *            缩略图KEY
	 * @param middle
	 *            中等图片KEY
	 */
	public static void openPicViewer(Activity context, String thumb, String middle) {
		// The viewer opens only if the middle picture or the thumbnail is already cached; with
		// neither cached, nothing happens.
		if (!WeiboHttp.isPicCached(middle, true) && !WeiboHttp.isPicCached(thumb, false))
			return;

		Intent in = new Intent();
		in.putExtra("ThumbUrl", thumb);
		in.putExtra("MiddleUrl", middle);
		in.setClass(context, ViewPicActivity.class);
		context.startActivity(in);
	}

	/**
	 * 打开绑定成功对话框
	 */
	public static void openBindSuccess(Context context) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		// Carries curUser as set by the last bind, which is null if no user was fetched.
		bundle.putSerializable("info", WeiboManager.getInstance().getUser());
		in.putExtras(bundle);
		in.setClass(context, BindSuccessAvtivity.class);
		context.startActivity(in);
	}

	/**
	 * 处理从跳转页面返回的地址
	 */
	public static void handleRedirectUrl(String url) {
		// The thread name only labels the worker; the URL is parsed and acted on there.
		RedirectThread rt = new RedirectThread(WeiboFacade.class.getCanonicalName() + "#handleRedirectUrl", url);
		rt.start();
	}

	/**
	 * 关注官微
	 */
	public static void followOfficialAccount() {
		// Follows one fixed account id through addFocus, which returns before the request
		// finishes.
		WeiboManager.getInstance().addFocus(2318034154L);
	}

	
}
