package com.quararex.tt.newmessage.account;

/**
 * Holds a start and end time in package-visible fields, bound to one outer module.
 */
public class SyncState
{
	public SyncState(UserPicModule _outer)
	{
		_this = _outer;
	}

    long startTime;
    long endTime;
    final UserPicModule _this;

}
