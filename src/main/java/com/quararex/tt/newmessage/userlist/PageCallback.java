/*
 * Outcome of one page request: the page's items, or a failure.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.newmessage.packet2.RoutingInfo;

public interface PageCallback {
    void onPageSuccess(RoutingInfo[] items);

    void onPageFail();
}
