package com.quararex.tt.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own ShadowTabHost keeps the tabs in a list of its own: the TabWidget stays empty
 * and no tab's activity starts. Registered in its place, this shadow lets Android's TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Robolectric's ShadowTabSpec, left out in the same way, so that TabSpec builds real tabs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * A tab's activity starts through ActivityThread.startActivityNow, which asks the package
	 * manager whether the intent is for an SDK sandbox; Robolectric's package manager can't answer.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric's ShadowActivity answers getParent from a field that only its setParent fills:
	 * a screen that a tab or a LocalActivityManager hosts gets the parent that its host gave it.
	 */
	@Implements(Activity.class)
	public static class HostedParent extends ShadowActivity {
		@RealObject
		private Activity hosted;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(hosted, "mParent");
		}
	}
}
