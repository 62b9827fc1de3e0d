/*
 * Transaction data for one user-info batch: the ids sent and the callback told of the result.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.makefriend.task.UserInfoTemplate;

class UserInfoRequest {
    public long[] ids;
    public UserInfoTemplate callback;
}
