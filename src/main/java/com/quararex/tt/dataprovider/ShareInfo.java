package com.quararex.tt.dataprovider;

import java.io.Serializable;

/**
 * A system message shown in a chat: its title and subtitle, the action type (1 install, 2 update,
 * 5 join) and the link the action opens.
 */
public class ShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String title;
	public String subtitle;
	public String url;
}
