/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.quararex.tt.newmessage.account;

public class PlaceholderTwo {
}
