/*
 * Computes lowercase hex MD5 strings of files by memory-mapping the whole file into one shared
 * MessageDigest. md5OfPath returns null for a missing file, md5OrEmpty turns read errors into "",
 * and matchesMd5 compares an expected hash without regard to case.
 */
package com.quararex.tt.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };
	protected static MessageDigest digest = null;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			// digest stays null
		}
	}

	/**
	 * Synchronized because the static digest keeps state between update and digest; digest()
	 * resets it for the next call.
	 */
	public static synchronized String md5File(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			FileChannel ch = in.getChannel();
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
					file.length());
			digest.update(byteBuffer);
			return toHex(digest.digest());
		} finally {
			in.close();
		}
	}

	/**
	 * MD5Sum的字符串。
	 * 
	 * @param filename
	 *            要MD5SUM的文件的名字。@return 如果文件不存在，则返回null。
	 */
	public static String md5OfPath(String filename) throws IOException {
		File file = new File(filename);
		if (!file.exists()) {
			return null;
		} else {
			return md5File(file);
		}

	}

	private static String toHex(byte[] ba) {
		return toHex(ba, 0, ba.length);
	}

	/**
	 * Here to is the start index and from is the number of bytes; each byte adds two characters,
	 * hence the capacity of from * 2.
	 */
	private static String toHex(byte[] ba, int to, int from) {
		StringBuffer sb = new StringBuffer(from * 2);
		for (int i = to; i < to + from; i++) {
			byteHex(ba[i], sb);
		}
		return sb.toString();
	}

	/**
	 * 将字节添加到sb
	 */
	private static void byteHex(byte b, StringBuffer sb) {
		// The mask keeps the sign extension of a negative byte out of the index: 0xA5 gives (0xA0
		// >> 4) = 10 and then 5, that is "a5".
		char c0 = hexDigits[(b & 0xf0) >> 4];
		char c1 = hexDigits[b & 0xf];
		sb.append(c0);
		sb.append(c1);
	}

	public static boolean matchesMd5(String md5Value, String imgPath) {
		String temp = md5OrEmpty(imgPath);

		// A null expected hash matches any file.
		if (md5Value == null) {
			return true;
		}
		// A missing file also counts as a match, because md5OfPath returns null for it.
		if (temp == null) {
			return true;
		}
		return md5Value.equalsIgnoreCase(temp);
	}

	public static String md5OrEmpty(String path) {
		try {
			return md5OfPath(path);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
