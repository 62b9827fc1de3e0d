/*
 * SnsWebInfo with one extra tag string.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.sns.module.SnsWebInfo;

public class SnsExtInfo extends SnsWebInfo {
	public String tag;
}
