package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so field changes affect previously serialized instances.
 */
public class SnsFeedList implements Serializable {
	public ArrayList items;
	public int type;
	public long since;
	public long until;
}
