package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * Serializable, so field changes affect previously serialized instances.
 */
public class SnsUnreadInfo implements Serializable {
	public int count;
	public long id;
}
