package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * A user who liked a post, and when (seconds).
 */
public class SnsUnreadInfo implements Serializable {
	public long uin;
	public int time;
}
