/*
 * Callback interface that reports a data change as a numeric type, a flags value and an attached
 * object.
 */
package com.quararex.tt.dataprovider;

public abstract interface DataChangeListener {

    public abstract void OnDataChange(int type, int flags, Object obj);

}
