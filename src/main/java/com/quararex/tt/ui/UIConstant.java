/*
 * Holds a shared request code for picking contacts to call.
 */
package com.quararex.tt.ui;

public class UIConstant {
    public static final int REQUEST_SELECT_CONTACTS_CALL = 3;

}
