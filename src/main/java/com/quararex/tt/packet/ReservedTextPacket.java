/*
 * Declares an empty public class with no fields or methods.
 */
package com.quararex.tt.packet;

public class ReservedTextPacket {
}
