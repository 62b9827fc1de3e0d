// Stand-in for the maker's plugin loader (com.renvanex.base), which cannot be had here; named in the README.
// The real loader fetches a plugin by name; this one knows only the account plugin stand-in.
package com.renvanex.base;

import android.content.Context;

import com.renvanex.woa.WoaPlugin;

public class BaseSdk {
	public static void loadPlugin(Context context, String name, OnLoadPluginListener listener) {
		if ("woaSdk".equals(name)) {
			listener.onSuccess(WoaPlugin.class, WoaPlugin.VERSION);
		} else {
			listener.onFailure(404, "no plugin " + name);
		}
	}
}
