package com.quararex.tt.chat.module;

import java.util.HashSet;

/**
 * Set of transaction ids in one group. It is deleted once closed and empty.
 */
public class TransGroup {
    public boolean closed;             /**< the transction group has been closed. */
    public HashSet transIds;          /**< current active transction ids. */

    TransGroup() {
        transIds = new HashSet();
    }
}
