/*
 * Declares a class with no fields or methods, so instances hold no state.
 */
package com.quararex.tt.newmessage.packet2;

public class EmptyReqH {
}
