package com.quararex.tt.chat.module;

/**
 * One pending transaction, stored in TransactionManager's map under transId.
 */
public class TransInfo {
    public long transId;             /**< current active transaction id */
    public long groupId;             /**< the transaction group id */
    public int transType;          /**< transaction type */
    public int transArg;           /**< the transaction argument. */
    /**
     * Set from DataUtil.currentTimeSeconds and compared in checkTimeouts against timeoutMs.
     */
    public int startTime;           /**< the time a transaction starts. */
    public int timeoutMs;           /**< the time after which a transaction expires */
    public Object data;                /**< the extension data transfered with this transaction */
    public TransTimeoutListener callback;              /**< timeout callback function */

    TransInfo() {
    }
}
