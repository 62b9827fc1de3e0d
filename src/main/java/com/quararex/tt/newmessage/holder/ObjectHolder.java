/*
 * Serializable mutable box around one Object, which starts out null.
 */
package com.quararex.tt.newmessage.holder;

import java.io.Serializable;

public class ObjectHolder implements Serializable {
    public Object value;

    public ObjectHolder() {
    }
}
