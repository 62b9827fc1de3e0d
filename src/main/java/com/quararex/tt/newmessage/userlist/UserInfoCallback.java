/*
 * Outcome of the user-info lookup for one page's ids.
 */
package com.quararex.tt.newmessage.userlist;

public interface UserInfoCallback {
    void onInfoSuccess(long[] ids);

    void onInfoFail();
}
