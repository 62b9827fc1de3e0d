/*
 * Holds one mutable static limit, MAX_SIZE, equal to 32.
 */
package com.quararex.tt.newmessage.packet2;

public class SizeLimits
{

    public SizeLimits()
    {
    }

    public static int MAX_SIZE = 0x20;
}
