/*
 * Builds local file paths for voice and image messages under DownloadConfig.downloadDir, and
 * splits a hex MD5 string into two BigInteger halves. Short or non-hex input is logged and returns
 * null instead of throwing.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.CustomEmojiManager;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class ChatModuleUtil {

	public static String buildVoicePath(long uId) {
		long imId = AccountModule.getInstance().getSelfImid();

		// The file name is the MD5 of the current user's id followed by uId as decimal text, so
		// the same pair always maps to the same .vce file.
		String md5 = SystemUtils.md5Hex(String.valueOf(imId)
				+ String.valueOf(uId));
		return DownloadConfig.downloadDir + ".voice/" + md5 + ".vce";
	}

	/**
	 * Only "png" keeps png, compared without case and with surrounding spaces trimmed; null or any
	 * other value gives jpg.
	 */
	public static String imageExtension(String ext) {
		return ((ext != null && ext.toLowerCase().trim().equals("png")) ? "png"
				: "jpg");
	}

	public static String buildImagePath(String key, boolean large) {
		if (CustomEmojiInterface.isCustomEmoji(key)) {
			return CustomEmojiManager.getInstance().getEmojiFilePath(key);
		}
		// A key without a dot gets .jpg appended, so abc becomes abc.jpg while a.png stays as it
		// is. Custom emoji keys never reach this step.
		if (!key.contains("."))
			key += ".jpg";

		return large ? DownloadConfig.downloadDir + ".msgpic/.larger/" + key
				: DownloadConfig.downloadDir + ".msgpic/.middle/" + key;
	}

	static private BigInteger parseStringToBigInt(String string, int base) {
		BigInteger big = null;
		try {
			if (string != null)
				big = new BigInteger(string, base);
		} catch (Exception e) {
			AppLogger.error("ChatModuleUtil", "parseStringToBigInt Exception "
					+ e.getMessage());
			big = null;
		}

		return big;
	}

	public static BigInteger getHighMd5(String md5) {
		String sub = "";
		try {
			// The first 16 hex digits are the high 64 bits. A string shorter than 16 leaves sub
			// empty, which fails to parse and returns null.
			sub = md5.substring(0, 16);
		} catch (IndexOutOfBoundsException e) {
			AppLogger.error("ChatModuleUtil", "getHighMd5 IndexOutOfBoundsException "
					+ e.getMessage());
		}
		
		return parseStringToBigInt(sub, 16);
	}
	
	public static BigInteger getLowMd5(String md5) {
		String sub = "";
		try {
			sub = md5.substring(16, 32);
		} catch (IndexOutOfBoundsException e) {
			AppLogger.error("ChatModuleUtil", "getLowMd5 IndexOutOfBoundsException "
					+ e.getMessage());
		}
		
		return parseStringToBigInt(sub, 16);	
	}
}
