package com.quararex.tt.recommend;

import java.io.Serializable;

/**
 * One recommended app of the more screen.
 */
public class RecommendItem implements Serializable {
	public String name;
	public String info;
	public String iconUrl;
	public String packageName;
	public int versionCode;
	public String detailUrl;
}
