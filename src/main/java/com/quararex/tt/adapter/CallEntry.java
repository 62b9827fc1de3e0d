/*
 * Serializable record of one call-list entry; CallListAdapter reads its number, contactId and
 * statusText, and count starts at 0.
 */
package com.quararex.tt.adapter;

import java.io.Serializable;

public class CallEntry implements Serializable{
    public String number;
    public String name;
    public long time;
    public int contactId;
    public int direction;
    public int count = 0; //次数
    public String statusText;
    public byte mode;
    public long userId;
    
}
