/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.quararex.tt.newmessage.packet2;

public class ReservedPlaceholderA
{

    public ReservedPlaceholderA()
    {
    }
}
