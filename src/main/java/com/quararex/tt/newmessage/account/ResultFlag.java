/*
 * Serializable outcome holder: a success flag and a message.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

public class ResultFlag implements Serializable {
    public boolean success;
    public String message;
}
