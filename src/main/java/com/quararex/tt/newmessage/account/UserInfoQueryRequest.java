/*
 * Holds one sendGetUserInfo chunk of user ids and its result listener.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.task.UserInfoTemplate;

class UserInfoQueryRequest
{
	public UserInfoTemplate listener;
	public long[] userIds;
}
