/*
 * Looks up resource ids by name in the given context's own package, resolving names at run time
 * instead of through compile-time R constants. Each method calls Resources.getIdentifier with a
 * fixed resource type, and a name that does not exist yields 0.
 */
package com.renvanex.sdk.download;

import android.content.Context;

public class MResource {

	public static int getColorId(Context context, String colorName) {
		return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawName) {
		return context.getResources().getIdentifier(drawName, "drawable", context.getPackageName());
	}

	public static int getId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}

	/**
	 * className is used as the resource type, e.g. "dimen" for a dimension name.
	 */
	public static int getIdByName(Context context, String className, String idName) {
		return context.getResources().getIdentifier(idName, className, context.getPackageName());
	}

	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

}
