/*
 * Counts how many key characters are needed, summing DataUtil.pinyinLength for each one, to reach
 * nameText's length. It returns 0 on empty input, or when the whole key never reaches that length.
 */
package com.quararex.tt.search.engine;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataUtil;

public class TextMatcher {
	public static int findMatchEnd(String nameText, String strKey) {
		if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(strKey))
			return 0;
		int char_count = nameText.length();
		int key_count = strKey.length();
		int key_sum = 0;
		for (int index = 0; index < key_count; index++) {
			key_sum += DataUtil.pinyinLength(strKey.charAt(index));
			if (key_sum >= char_count) // 匹配到当前字符
				return index + 1;
		}
		return 0;
	}
}
