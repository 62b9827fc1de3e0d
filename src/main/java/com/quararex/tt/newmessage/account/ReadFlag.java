/*
 * Serializable holder of a single enabled flag, used by ContactItem.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

public class ReadFlag implements Serializable {
    public boolean enabled;
}
