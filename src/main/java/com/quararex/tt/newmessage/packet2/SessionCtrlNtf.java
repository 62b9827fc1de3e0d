/*
 * Decodes a session control notice that ends with a long-form string, and renders it as text
 * through toString.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class SessionCtrlNtf implements Serializable {
   
    public long userId;
    public int ctrlType;
    public byte osType;
    public String loginInfo;
    
    public void read(ByteBuffer bb)
    {
        userId = bb.getLong();
        ctrlType = bb.getInt();
        osType = bb.get();
        loginInfo = PacketStrings.readString(bb);
    }
    
    @Override
    public String toString() {
	// The labels in this string differ from the field names, so renaming a field leaves the output
	// unchanged.
	return "TTMsgSessionCtrlNtf{" +
	    "muUserId=" + userId +
	    ", mnCtrlType=" + ctrlType +
	    ", muOSType=" + (int) osType +
	    ", mstrLoginInfo=" + loginInfo +
	    '}';
    }
    
}
