/*
 * Holds a payload with a length-prefixed byte array. write and read use the same field order, and
 * size reports 21 fixed bytes plus length.
 */
package com.quararex.tt.newmessage.packet2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MsgBody
{
    public long msgId;
    public int  type;
    public byte flag;
    public int  extra;
    public int  length;
    /**
     * write sends data[0..length), so length must not exceed data.length, which is 900 before any
     * read.
     */
    public byte[] data = new byte[900];
    
    public int size()
    {
        return (17 + 4 + length*1);
    }
    
    public MsgBody()
    {
        
    }
    
    public void write(ByteBuffer bb)
    {
        bb.putLong(msgId);
        bb.putInt(type);
        bb.put(flag);
        bb.putInt(extra);
        bb.putInt(length);
        for(int i = 0; i < length; ++i)
        {
            bb.put(data[i]);
        }
    }
    
    public void read(ByteBuffer bb)
    {
        msgId = bb.getLong();
        type = bb.getInt();
        flag = bb.get();
        extra = bb.getInt();
        length = bb.getInt();
        // The length is checked before the array is allocated. A negative value or one beyond the
        // remaining bytes throws instead.
        if(length < 0 || length > bb.remaining())
        {
            throw new BufferUnderflowException();
        }
        if(length!=0)
        {
        	data =  new byte[length];
	        for(int i=0;i<length;++i)
	        {
	        	data[i] = bb.get();
	        }
        }
        else
        	data = null;
    }
}
