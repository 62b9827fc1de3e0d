/*
 * Holds two mutable static limits: list size 32 and item count 2.
 */
package com.quararex.tt.newmessage.packet2;

public class LimitConfig
{
    public static int MAX_LIST_SIZE = 32;
    public static int MAX_ITEM_COUNT = 2;
    
    public LimitConfig()
    {
    }   
}
