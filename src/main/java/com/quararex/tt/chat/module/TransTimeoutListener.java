/*
 * Told the id, type, argument and data of a transaction that checkTimeouts found expired.
 */
package com.quararex.tt.chat.module;

public interface TransTimeoutListener {
    void onTransTimeout(long transId, int transType, int transArg, Object data);
}
