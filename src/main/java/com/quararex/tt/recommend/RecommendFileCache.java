package com.quararex.tt.recommend;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the recommend list (its icons) under the app's cache folder, one file a URL.
 */
public class RecommendFileCache {

	private final File dir;

	public RecommendFileCache(Context context) {
		dir = new File(context.getCacheDir(), "recommend");
		dir.mkdirs();
	}

	public File getFile(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	public boolean has(String url) {
		return url != null && getFile(url).exists();
	}

	public void put(String url, byte[] data) throws IOException {
		File tmp = new File(dir, Integer.toHexString(url.hashCode()) + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		tmp.renameTo(getFile(url));
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
