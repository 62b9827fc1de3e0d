/*
 * Serializable description of one public-account picture: source URL, local cache path, extension,
 * the x and y values from the URL, and the module that built it.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

public class PublicPicInfo implements Serializable {
	final PublicPicModule owner;
	public String url;
	public String localPath;
	public String ext;
	public int x;
	public int y;

	public PublicPicInfo(PublicPicModule owner) {
		this.owner = owner;
	}
}
