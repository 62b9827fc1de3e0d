/*
 * Declares a class with no fields and no methods beyond the default constructor.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

class EmptyHolder {
}
