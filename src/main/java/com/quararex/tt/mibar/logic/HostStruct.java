package com.quararex.tt.mibar.logic;

import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.mibar.model.MibarStatus;

import java.io.Serializable;

/**
 * One host of the hall, passed to the host and room screens as the "hoststuct" extra.
 */
public class HostStruct implements Serializable {
	public long hostId;
	public FriendInfo friendInfo;
	public MibarStatus status;
}
