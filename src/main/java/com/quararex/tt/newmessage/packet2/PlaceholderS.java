/*
 * Empty class with no fields or methods.
 */
package com.quararex.tt.newmessage.packet2;

public class PlaceholderS {
}
