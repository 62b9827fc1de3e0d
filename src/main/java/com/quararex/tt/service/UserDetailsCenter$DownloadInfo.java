/*
 * Tracks one head-picture download: full URL, user id, picture index and HD flag.
 */
package com.quararex.tt.service;

public class UserDetailsCenter$DownloadInfo {
	public String        m_strDownLoadPath;
	public String        m_strUserId;
	public byte          m_byIndex;
	public boolean       m_bHD;

}
