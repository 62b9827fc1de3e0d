// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// The user record on the SD card is the text of sndawoa.dat, a JSON object whose userKey entry
// holds the user's fields; read(true) hands it back through AccountCodec.decode.
package com.quararex.sdw.woa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SdcardUserData {
	public static final String FILE_NAME = "sndawoa.dat";
	public static final String userKey = "User";

	public static String read(boolean decode) {
		File f = SdcardFileUtil.file(FILE_NAME);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[(int) f.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				String text = new String(data, 0, n, "UTF-8");
				return decode ? AccountCodec.decode(text) : text;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void clear() {
		SdcardFileUtil.file(FILE_NAME).delete();
	}
}
