package com.quararex.tt.packet;

import com.quararex.tt.util.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FriendStatus {
  public long userId;
  /**
   * 好友的在线状态
   */
  public byte status;
  /**
   * <ul>
   * <li>bit 0-1: 客户端类型
   * <li>bit 2-7: 子类型</ul>
   */
  public byte option;
  public short protocolVersion;
  
  /**
   * 12 bytes per entry: 8 id, 1 status, 1 option, 2 version.
   */
  public static int getEntrySize()
  {
	  return 12;
  }
  
  /**
   * 获取客户端类型
   * 
   * @return
   *   the client type (bits 0-1 of the option)
   */
  public byte getClientType()
  {
	  return (byte)(option & 0x03);
  }
  
  /**
   * On underflow the fields keep their earlier values, the error is logged and the exception is rethrown.
   */
  public void decode(ByteBuffer buffer) {
      try {
        long newUserId = buffer.getLong();
        byte newStatus = buffer.get();
        byte newOption = buffer.get();
        short newProtocolVersion = buffer.getShort();
        userId = newUserId;
        status = newStatus;
        option = newOption;
        protocolVersion = newProtocolVersion;
        AppLogger.debug("LoginPacket", "DecodePacket uUsrId:" + userId  + " uStatus:" + this.status + " uOption:" + this.option
            + " uProtocolVer:" + this.protocolVersion);
      } catch (BufferUnderflowException ex) {
        AppLogger.debug("LoginPacket", "DecodePacket truncated FriendStatus entry: " + ex);
        throw ex;
      }
    }
  
  /**
   * 获取子类型
   * 
   * @return
   *   the sub type (bits 2-7 of the option)
   */
  public byte getSubOption()
  {
	// The mask undoes the sign extension from the shift. For example, option 0x8D gives 35.
	return (byte)((option >> 2) & 0x3F);
  }

/**
 * Get protocol version.
 * 
 * @return
 *   the protocolVersion
 */
public short getProtocolVersion() {
	return this.protocolVersion;
}

/**
 * Uses the same fields as equals, status and userId, so equal objects hash alike. option and
 * protocolVersion are ignored.
 */
@Override
public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.status;
    result = prime * result + (int) (this.userId ^ (this.userId >>> 32));
    return result;
}

@Override
public boolean equals(Object obj) {
    if (this == obj) {
        return true;
    }
    if (obj == null) {
        return false;
    }
    if (getClass() != obj.getClass()) {
        return false;
    }
    final FriendStatus other = (FriendStatus) obj;
    if (this.status != other.status) {
        return false;
    }
    if (this.userId != other.userId) {
        return false;
    }
    return true;
}
  
}
