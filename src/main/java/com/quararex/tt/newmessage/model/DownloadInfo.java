package com.quararex.tt.newmessage.model;

import java.io.Serializable;

/**
 * Outcome of a picture download, carried under "downMsgInfo".
 */
public class DownloadInfo implements Serializable {
	public long msgId;
	public String picPath;
	public boolean failed;
}
