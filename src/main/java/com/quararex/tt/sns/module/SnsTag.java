/*
 * Holds one url and has no other data or behaviour.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;

public class SnsTag implements Serializable {
	public String url;
}
