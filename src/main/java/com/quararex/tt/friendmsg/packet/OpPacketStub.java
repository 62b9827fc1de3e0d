/*
 * Empty class with no fields or methods, holding no packet logic.
 */
package com.quararex.tt.friendmsg.packet;

public class OpPacketStub {

}
