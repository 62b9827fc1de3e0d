// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
package com.quararex.sdw.woa;

import android.os.Environment;

import java.io.File;

public class SdcardFileUtil {
	public static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	public static boolean exists(String name) {
		return file(name).exists();
	}
}
