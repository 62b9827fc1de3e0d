/*
 * Holds the pinyin keys that DataUtil.toPinyinResult builds for a name.
 */
package com.quararex.tt.dataprovider;

public class PinyinResult {

	public String initials;
	
	public String pinyin;
}
