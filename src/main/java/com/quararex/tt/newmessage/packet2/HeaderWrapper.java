/*
 * Wraps a RoutingInfo that is created in the constructor, so readFrom can delegate to it without
 * ever finding a null header.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class HeaderWrapper
        implements Serializable
{

    public HeaderWrapper()
    {
        header = new RoutingInfo();
    }

    public void readFrom(ByteBuffer buffer)
    {
        header.readFrom(buffer);
    }

    public RoutingInfo header;
}
