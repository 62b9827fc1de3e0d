package com.quararex.tt.newmessage.account;

/**
 * Holds the finished and full size of a picture download in package-visible fields, bound to one
 * outer module.
 */
public class DownloadProgress
{
	public DownloadProgress(UserPicModule _outer)
	{
		_this = _outer;
	}

    long finishSize;
    long fullSize;
    final UserPicModule _this;

}
