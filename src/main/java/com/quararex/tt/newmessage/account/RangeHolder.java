/*
 * Plain holder of three long values, with no behaviour.
 */
package com.quararex.tt.newmessage.account;

public class RangeHolder{
    public long first;
    public long second;
    public long third;
}
