// Stand-in for the maker's plugin loader (com.renvanex.base), which cannot be had here; named in the README.
package com.renvanex.base;

public interface OnLoadPluginListener {
	void onFailure(int code, String message);

	void onSuccess(Class pluginClass, int version);
}
