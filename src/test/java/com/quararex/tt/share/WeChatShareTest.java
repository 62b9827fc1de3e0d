package com.quararex.tt.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Posts shared to WeChat: the helper hands WeChat the post's link, and holds it while another app is in front. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
	private Application app;

	@Before
	public void installWeChat() {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(WeChatShareHelper.class, "instance", null);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new android.content.pm.ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 553779201);
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	private static SnsPost post(String content) {
		SnsPost p = new SnsPost();
		p.content = content;
		return p;
	}

	private void inFront(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void sharedPostGoesToWeChatWithItsLink() {
		assertTrue(WeChatShareHelper.getInstance().isApiSupported());
		WeChatShareHelper.getInstance().shareWebpage(app, "http://127.0.0.1/p?id=7", post("my post"));

		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("my post", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("my post http://127.0.0.1/p?id=7&cid=" + SystemUtils.getChannelIdInt(),
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWaitsWhileAnotherAppIsInFrontAndNoLinkSendsNothing() {
		WeChatShareHelper helper = WeChatShareHelper.getInstance();
		helper.shareWebpage(app, null, post("no link"));
		assertNull(shadowOf(app).getNextStartedActivity());

		inFront("com.other.app");
		helper.shareWebpage(app, "http://127.0.0.1/p?id=8", post("held"));
		helper.flushPending(app);
		assertNull(shadowOf(app).getNextStartedActivity());

		inFront(app.getPackageName());
		helper.flushPending(app);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("held", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		helper.flushPending(app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
