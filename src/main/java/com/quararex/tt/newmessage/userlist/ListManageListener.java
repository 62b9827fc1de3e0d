/*
 * Outcomes a list manager reports: failure, one page of ids, all pages done, or no update needed.
 */
package com.quararex.tt.newmessage.userlist;

public interface ListManageListener {
    void onGetFail();

    void onGetPage(long[] ids);

    void onGetAll();

    void onChecked();
}
