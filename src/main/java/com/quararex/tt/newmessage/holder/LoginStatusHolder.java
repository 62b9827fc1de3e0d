/*
 * Mutable holder for one MuLoginStatus, set at construction in a public field.
 */
package com.quararex.tt.newmessage.holder;

import com.quararex.tt.newmessage.account.MuLoginStatus;

public class LoginStatusHolder {
    public MuLoginStatus loginStatus;

    public LoginStatusHolder(MuLoginStatus muloginstatus) {
        this.loginStatus = muloginstatus;
    }
}
