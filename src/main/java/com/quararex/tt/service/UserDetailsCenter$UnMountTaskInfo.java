/*
 * Picture URL and index of a download held back while external storage is unmounted.
 */
package com.quararex.tt.service;

public class UserDetailsCenter$UnMountTaskInfo {
	String m_strPicURL;
	byte   m_byIndex;

}
