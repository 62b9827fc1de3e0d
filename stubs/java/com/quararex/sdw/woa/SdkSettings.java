// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
package com.quararex.sdw.woa;

public class SdkSettings {
	public static boolean longCodeLooped;
	public static boolean usedPkgType;
}
