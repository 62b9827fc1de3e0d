package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so field changes affect previously serialized instances.
 */
public class SnsTopicList implements Serializable {
	public ArrayList items;
	public long id;
	public long updateTime;
}
