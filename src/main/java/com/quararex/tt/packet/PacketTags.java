/*
 * Holds the log tag used by MessageBody and MessageEnvelope error messages.
 */
package com.quararex.tt.packet;

public class PacketTags {

	public static String messageTag = "SystemMessageRspPacket";

}
