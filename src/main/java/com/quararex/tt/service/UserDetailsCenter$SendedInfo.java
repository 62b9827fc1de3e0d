/*
 * Pending sign or picture change: session id, text sent (at most 128 chars), local file and
 * default flag.
 */
package com.quararex.tt.service;

public class UserDetailsCenter$SendedInfo {
	public byte   m_bySid         = 0;
	public String m_strInfo       = "";
	public String  m_strPath       = "";
	public boolean m_bDefault      = false;

}
