/*
 * Declares an empty class, holding no fields or methods.
 */
package com.quararex.tt.packet;

public class ReservedPacketD {
}
