package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * Serializable, so field changes affect previously serialized instances.
 */
public class SnsWebInfo implements Serializable {
	public int type;
	public String title;
	public String desc;
	public String url;
	
}
