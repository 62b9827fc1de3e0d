/*
 * Holds one fetchUserInfo chunk of user ids and its optional MessageTask.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.task.MessageTask;

class UserInfoBatchRequest
{
	public MessageTask listener;
	public long[] userIds;
}
