/*
 * Downloads a URL over HTTP into a file and reports the outcome as a boolean. downloadFile opens
 * the connection stream, hands it to writeStreamToFile to copy in 1 KB chunks, and closes the
 * input stream in finally.
 */
package com.quararex.tt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

	public static boolean downloadFile(String url, String desDir, String desfile){
		InputStream is = null;
		try {
			is = openUrlStream(url);
			// If openUrlStream returned null, is.read throws inside writeStreamToFile, which
			// catches it and returns null, so this returns false.
			File f = writeStreamToFile(desDir, desfile, is);
			if (f == null){
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static File writeStreamToFile(String path, String fname,
			InputStream is) {
		OutputStream os = null;
		File file = null;

		try {
			File pf = new File(path);
			if (!pf.exists()) {
				pf.mkdirs();
			}
			// Path and name are joined with no separator, so desDir must end with one: "dir/" and
			// "a.bin" give "dir/a.bin".
			file = new File(path + fname);
			// An existing file is deleted here, and the FileOutputStream below creates the file
			// again in both cases, starting it empty.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
			}

			os = new FileOutputStream(file);

			int len = 1024;
			byte[] buf = new byte[len];

			int b = -1;

			while ((b = is.read(buf)) != -1) {

				AppLogger.debug("DownLoadUtil", "read len = " + b);

				os.write(buf, 0, b);
			}

			os.flush();

		} catch (Exception e) {
			e.printStackTrace();

			// Any failure, including one partway through the copy, yields null, and the partly
			// written file is left on disk.
			file = null;
		} finally {

			try {
				if (os != null) {
					os.close();
					os = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	/**
	 * Returns null instead of throwing when the URL is malformed or the connection fails.
	 */
	private static InputStream openUrlStream(String url) {

		InputStream is = null;

		try {
			URL u = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) u.openConnection();

			is = conn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return is;
	}
}
