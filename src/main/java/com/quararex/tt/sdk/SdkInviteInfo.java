package com.quararex.tt.sdk;

import java.io.Serializable;

/**
 * What an SDK invitation card shows: the game's icon, who sent it, the game's name and its text.
 */
public class SdkInviteInfo implements Serializable {
	public String iconUrl;
	public String from;
	public String name;
	public String info;
}
