/*
 * Holds one picture of a post: its remote url, local path and pixel size.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;

public class SnsImage implements Serializable {
	public String url;
	public String path;
	public int width;
	public int height;
}
