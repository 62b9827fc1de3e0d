package com.quararex.tt.service;

/**
 * Local file, target index and default flag of one own head-picture upload.
 */
public class UserDetailsCenter$UploadInfo {
	public String        m_strPicPath;
	public byte          m_byIndex;
	public boolean       m_bDefault;

}
