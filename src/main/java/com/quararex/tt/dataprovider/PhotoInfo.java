package com.quararex.tt.dataprovider;

import java.io.Serializable;

/**
 * One photo of a user's album: its ids, local path, url and upload status.
 */
public class PhotoInfo implements Serializable {
	public long id;
	public long photoId;
	public byte picId;
	public String path;
	public String photoUrl;
	public String status;
	public boolean isAvatar;
}
