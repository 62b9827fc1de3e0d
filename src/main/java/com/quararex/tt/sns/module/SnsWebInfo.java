package com.quararex.tt.sns.module;

import java.io.Serializable;

/**
 * A shared web link (post type 4): its description, the poster's comment, the url and the app
 * that shared it.
 */
public class SnsWebInfo implements Serializable {
	public String title;
	public String description;
	public String comment;
	public String url;
	public int appId;
}
