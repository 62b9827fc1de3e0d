/*
 * Serialises friend, remark, relation and public-account requests onto the network, and relays
 * decoded friend responses and notifications onward through HandlerMsgDispatcher. The send methods
 * fill a request object, allocate a ByteBuffer of the size that object reports, let it write
 * itself, and pass the backing array to NetWork.ETclientsend. The receive handlers log the fields,
 * wrap the object in a Bundle under a fixed key and post it with a numeric event code that
 * listeners must match. The class holds no state beyond its log tag, so calls are independent and
 * need no ordering between them.
 */
package com.quararex.tt.newmessage.packet;

import android.os.Bundle;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.UpdateFriendListRequest;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.BytesPacket;
import com.quararex.tt.newmessage.packet2.ItemListPacket;
import com.quararex.tt.newmessage.packet2.ItemListRsp;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.ReportBlackUserRsp;
import com.quararex.tt.newmessage.packet2.EntryListResponse;
import com.quararex.tt.newmessage.packet2.GroupTextReq;
import com.quararex.tt.newmessage.packet2.HeaderWrapper;
import com.quararex.tt.newmessage.packet2.GetFriendRelationReq;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.MsgHeader;
import com.quararex.tt.newmessage.packet2.GetFriendIdListReq;
import com.quararex.tt.newmessage.packet2.NoticeRsp;
import com.quararex.tt.newmessage.packet2.RelayReq;
import com.quararex.tt.newmessage.packet2.ShortResponse;
import com.quararex.tt.newmessage.packet2.SimpleReq;
import com.quararex.tt.newmessage.packet2.StatusRecord;
import com.quararex.tt.newmessage.packet2.TextNoticeReq;
import com.quararex.tt.newmessage.packet2.ThreeIdRsp;
import com.quararex.tt.newmessage.packet2.FriendRelationItem;
import com.quararex.tt.newmessage.packet2.TimedRequest;
import com.quararex.tt.newmessage.packet2.TypedValue2;
import com.quararex.tt.newmessage.packet2.UserOpReq;
import com.quararex.tt.newmessage.packet2.UserOpRsp;
import com.quararex.tt.newmessage.packet2.UserStatus;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendProtocolHandler {

    /**
     * Log tag for every message in this class; it is static but not final, so assigning it
     * anywhere changes all of this class's output.
     */
    static String TAG = "TTUserNetWork";

    
    /**
     * The request's user id is always the current user from MessageInterface.getSelfImid(), not a parameter.
     * The seq number is passed to writeTo rather than stored on the request.
     */
    public static void sendGetFriendListVer(final long msgId, final int type, final short seq) {
        AppLogger.debug(TAG, "sendGetFriendListVerReq muTransId =" + msgId + " nGetType = " + type);
        TimedRequest reqwriter = new TimedRequest();
        reqwriter.msgId = msgId;
        reqwriter.userId = MessageInterface.getSelfImid();
        reqwriter.type = type;

        // ByteBuffer.allocate sets limit to capacity and writing never moves the limit, so len is
        // the full getSize() value and the whole array is sent; getSize() must match what writeTo
        // produces, since fewer bytes leave trailing zeros and more throw BufferOverflowException.
        ByteBuffer bos = ByteBuffer.allocate(reqwriter.getSize());
        reqwriter.writeTo(bos, seq);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
    }

    /**
     * Builds operation 16 for the logged-in user: the id from getSelfImid() is both the peerId and
     * the argument given to write, while the userId parameter fills userId and msgId becomes
     * sessionId.
     */
    public static void sendSetIsReceivePublicAccount(final long userId, final long msgId, final int state){

        AppLogger.debug(TAG, "setIsReceivePublicAccountReq: flag=" + state + " friendId=" + msgId);
        long tickId = MessageInterface.getSelfImid();

        UserOpReq reqwriter = new UserOpReq();
        reqwriter.opCode = 16;
        reqwriter.userId = userId;
        reqwriter.sessionId = msgId;
        // Bit 1 is always forced on, so state 0 gives 2 and state 1 gives 3, while a state that
        // already has bit 1 set is unchanged; the cast keeps only the low 8 bits.
        reqwriter.opFlag = (byte)(state | 2); 

        reqwriter.peerId = tickId;

        ByteBuffer b = ByteBuffer.allocate(reqwriter.size());
        reqwriter.write(tickId, b);
        int len = b.limit();
        byte[] buf = b.array();
        NetWork.ETclientsend(buf, len);
        b.clear();
    }

    /**
     * Posts event 8215 under key "rsp"; onRecvGetTelFriendDetailInfo takes the same response type
     * but posts 8235, so the method called, not the object, decides which listener runs.
     */
    public static void onRecvGetFriendDetailInfo(FriendDetailListResponse rsp){
        
        AppLogger.debug(TAG, "onRecvGetFriendDetailInfoRsp" + " uResult=" + rsp.type
                + " uSndaId=" + rsp.uin
                + " uSessionId=" + rsp.flag
                + " uFriendVer=" + rsp.reserved
                + " uEndFlag=" + rsp.flag2
                + " uFriendNum=" + rsp.count);
        
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8215, b);
    }
    
    public static void onRecvGetRemark(ItemPage rsp){
   
        AppLogger.debug(TAG, "onRecvGetRemarkRsp" + " uResult=" + rsp.type
                + " muTotalNum=" + rsp.flags
                + "mustartindex " + rsp.extra );
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8241, b);
        
    }
    
    public static void onRecvUpdateRemark(StatusRecord rsp){

        AppLogger.debug(TAG, "onRecvUpdateRemarkRsp" + " uResult=" + rsp.type
                + " muFriendid=" + rsp.extra);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8240, b);
    }
    
    /**
     * Status notifications are stored under key "ntf" rather than "rsp", as in onAutoAddFriendNtf
     * and onRecvFriendRelationChangeNty, so a listener for 8217 must read that key.
     */
    public static void onTTFriendUserStatusNty(HeaderWrapper notice) {
        
        AppLogger.debug(TAG, "onTTFriendUserStatusNty" + " uid=" + notice.header.sessionId
                + " mbyStatus=" + notice.header.status
                + " mbyOption=" + notice.header.flags
                + " muProtocolVer=" + notice.header.port
                + " mbyRelationType=" + notice.header.level);
        
        Bundle b = new Bundle();
        b.putSerializable("ntf", notice);
        HandlerMsgDispatcher.send(8217, b);
    }
    
    /**
     * The only handler that stores its object under "event", and its code 28673 lies outside the
     * 8193 to 8260 range that most handlers here use.
     */
    public static void onRecvGetFriendListVer(UserStatus rsp) {
        
        AppLogger.debug(TAG, "onRecvGetFriendListVerRsp" + " result=" + rsp.type
                        + " transid=" + rsp.id 
                        + " uid=" + rsp.userId
                        + " muGetType=" + rsp.flags 
                        + " muVersion=" + rsp.timestamp
                        + " muExtra1=" + rsp.count 
                        + " muExtra2=" + rsp.status);
        
        Bundle b = new Bundle();
        b.putSerializable("event", rsp);
        HandlerMsgDispatcher.send(28673, b);
    }
    
    /**
     * Besides the response, the caller's ts is stored as the long "transId", so listeners for 8245
     * receive the transaction id apart from the decoded object.
     */
    public static void onRecvReportBlackUser(ReportBlackUserRsp rsp, long ts) {

        AppLogger.debug(TAG, "ReportBlackUserRsp" + " uResult=" + rsp.result
        		+ " muid= " + rsp.userId);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        b.putLong("transId", ts);
        HandlerMsgDispatcher.send(8245, b);
    }
    
    /**
     * The only handler here that checks for null: a null response is logged and dropped, so no
     * 4214 event is posted for it.
     */
    public static void onRecvSetReceivePublicAccount(UserOpRsp rsp) {
        if( rsp == null){
            AppLogger.error(TAG, "SetReceivePublicAccountMsgRsp is null in setIsReceivePublicAccountRsp");
            return;
        }
        AppLogger.debug(TAG, "SetReceivePublicAccountMsgRsp-flag=" + rsp.opFlag
                    + " friendId=" + rsp.sessionId
                    + " friendType=" + rsp.opCode
                    + " result=" + rsp.result
                    + " userId=" + rsp.userId);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(4214, b);
    }
    
    public static void onAutoAddFriendNtf(ItemListRsp nty) {
        
        AppLogger.debug(TAG, "onAutoAddFriendNtf" + " m_uUserId=" + nty.userId
                + " m_nAddType=" + nty.flag
                + " uid=" + nty.count
                + " isAutoAdd=" + nty.isOk());
        
        // A null items array is allowed and only skips the per-friend log lines; null slots inside
        // the array are skipped too, and the whole notification is still posted once as event 8260
        // under "ntf".
        if (nty.items != null) {
            for (int i=0; i<nty.items.length; i++) {
                FriendRelationItem payload = nty.items[i];
                if (payload != null) {
                    AppLogger.debug(TAG, "onAutoAddFriendNtf" 
                            + " m_uFriendId = " + payload.friendId 
                            + " m_uPhoneNum = " + payload.phoneNum
                            + " m_byRelationType = " + payload.relationType 
                            + " m_byStatus = " + payload.status 
                            + " m_byOption = " + payload.option );
                }
            }
        }
        
        Bundle b = new Bundle();
        b.putSerializable("ntf", nty);
        HandlerMsgDispatcher.send(8260, b);
    }
    

    /**
     * Unlike the other senders, the caller builds the request and no sequence number is passed to
     * write; the full allocated buffer is sent, so size() must match what write produces.
     */
    public static void sendChkAddFriend(TextNoticeReq reqpkt) {

        AppLogger.debug(TAG, "sendChkAddFriend"
                + " uTrans =" + reqpkt.userId
                + " uFriendId = " + reqpkt.msgId
                + " nCheckType = " + reqpkt.type
                + " strCheckInfo = " + reqpkt.text);
        
        ByteBuffer b = ByteBuffer.allocate(reqpkt.size());
        reqpkt.write( b );

        int len = b.limit();
        byte[] buf = b.array();
        NetWork.ETclientsend(buf, len);
        b.clear();
    }

    public static void onRecvChkAddFriend(ThreeIdRsp rsp) {
        
        AppLogger.debug(TAG, "onRecvChkAddFriendRsp" 
                + " uResult=" + rsp.type
                + " muTransId=" +rsp.userId
                + " muUserId=" +rsp.peerId
                + " muFriendId=" +rsp.time);
        Bundle b = new Bundle();
        b.putSerializable("rsp",rsp);
        HandlerMsgDispatcher.send(8246, b);
    }
    
    /**
     * onRecvAddPublic receives the same NoticeRsp type but posts 8251 instead of 8193.
     */
    public static void onRecvAddFriend(NoticeRsp rsp) {
        
        AppLogger.debug(TAG, "onRecvAddFriendRsp" + " result=" + rsp.type
                + " transid=" + rsp.userId 
                + " uid=" + rsp.time
                + " addtype=" + rsp.itemCount 
                + " attach="+ rsp.text);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8193, b);
    }
    
    /**
     * onRecvDelPublic receives the same MsgHeader type but posts 8253 instead of 8194.
     */
    public static void onRecvDelFriend(MsgHeader rsp){
        
        AppLogger.debug(TAG, "onRecvDelFriendRsp" + " result=" + rsp.type
                + " transid=" + rsp.uid 
                + " uid=" + rsp.msgId
                + " frid=" + rsp.timestamp 
                + " delType=" + rsp.flag
                + " relation="+ rsp.extra );
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8194, b);
    }
    
    public static void onRecvGetFriendIDList(ListResponse rsp) {
        
        AppLogger.debug(TAG, "onRecvGetFriendIDListRsp" + " result=" + rsp.resultCode
                + " transid=" + rsp.uid 
                + " uid=" + rsp.msgId
                + " totalnum=" + rsp.fieldD 
                + " frinum=" + rsp.itemCount);
        
        // Walks itemCount entries of items, not items.length, logging each non-null sessionId; the
        // loop only logs and does not change what is posted.
        for(int i=0;i<rsp.itemCount;i++){
        	if(rsp.items[i]!= null)
        	  AppLogger.debug(TAG, "["+rsp.items[i].sessionId+"]");
        }
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8195, b);
    }
    
    public static void onRecvGetFriendRelation(EntryListResponse rsp){
        
        AppLogger.debug(TAG, "onRecvGetFriendRelationRsp" + " result=" + rsp.resultCode
                + " transid=" + rsp.uid 
                + " uid=" + rsp.msgId
                + " count=" + rsp.count);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8196, b);
    }
    
    public static void onRecvFriendRelationChangeNty(ShortResponse nty) {
        
        AppLogger.debug(TAG, "onRecvFriendRelationChangeNty" + " uid=" + nty.uid
                + " opttype=" + nty.flag 
                + " friid=" + nty.msgId 
                + " nRelation=" + nty.fieldD
                + " status=" + nty.fieldE);
        Bundle b = new Bundle();
        b.putSerializable("ntf", nty);
        HandlerMsgDispatcher.send(8197, b);
    }
     
    /**
     * The count and dataLength sent are taken from the arrays' lengths, while uFriendSndaIdNum is
     * only logged; null arrays throw NullPointerException at .length before anything is sent.
     * Returns true on every path that does not throw, so the result carries no delivery status.
     */
    public static boolean sendGetFriendDetailInfo(long sndaId, byte sessionId, int uFriendVer,
            int uFriendSndaIdNum,long[] uFriendSndaIds,byte[] strFriendProperty, short seqnumber) {

        AppLogger.debug(TAG, "sendGetFriendDetailInfoReq"
                        + " aSndaId=" + sndaId
                        + " aSessionId=" + sessionId
                        + " aFriendVer=" + uFriendVer
                        + " uFriendSndaIdNum=" + uFriendSndaIdNum);
        
        UpdateFriendListRequest reqwriter = new UpdateFriendListRequest();
		reqwriter.uin = sndaId;
		reqwriter.type = sessionId;
		reqwriter.cmdFlag = uFriendVer;
		reqwriter.count = uFriendSndaIds.length;
		reqwriter.ids = uFriendSndaIds;
		reqwriter.dataLength = strFriendProperty.length;
		reqwriter.data = strFriendProperty;
		int packetLen = reqwriter.getSize();
		
        ByteBuffer bos = ByteBuffer.allocate(packetLen);
        reqwriter.encode(bos, seqnumber);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }
    
    
    /**
     * Sends a fixed two-byte payload {1, 2} with dataCount set separately to 2, so changing the
     * array means changing the count as well.
     */
    public static boolean sendGetRemark(long transId, long userId) {
        AppLogger.debug(TAG, "sendGetRemarkReq transid = " + transId
                +" uid = " + userId );
        
        BytesPacket reqwriter = new BytesPacket();
        reqwriter.msgId = transId;
        reqwriter.peerId = userId;
        reqwriter.dataCount = 2;
        reqwriter.data = new byte[]{1,2};

        ByteBuffer bos = ByteBuffer.allocate(reqwriter.getSize());
        reqwriter.writeTo(bos);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }
    
    /**
     * The buffer is sized by headerSize(), and since the whole allocated array is sent, that value
     * alone fixes the length put on the wire.
     */
    public static boolean sendGetFriendIDList(long transId, long userId,int auStartIndex, 
                                    int auCount,int auFriendType, int auSortType, short seqnumber) {

        AppLogger.debug(TAG, "sendGetFriendIDListReq"
                        + " transid=" + transId
                        + " usrid=" + userId
                        + " auStartIndex=" + auStartIndex
                        + " auCount=" + auCount
                        + " auFriendType=" + auFriendType
                        + " auSortType=" + auSortType);
        
        GetFriendIdListReq reqwriter = new GetFriendIdListReq();
        reqwriter.transId = transId;
        reqwriter.userId = userId;
        reqwriter.startIndex = auStartIndex;
        reqwriter.count = auCount;
        reqwriter.friendType = auFriendType;
        reqwriter.sortType = auSortType;

        ByteBuffer bos = ByteBuffer.allocate(reqwriter.headerSize());
        reqwriter.write(bos, seqnumber);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }
    
    /**
     * transId goes to write instead of onto the request, friendId becomes groupId and reportType
     * becomes code; returns true once the send call returns.
     */
    public static boolean reportFriend( long userId,long friendId, int reportType, long transId ){
        AppLogger.debug(TAG, "reportFriendReq");
        GroupTextReq reqpkt = new GroupTextReq();
        reqpkt.userId = userId;
        reqpkt.groupId = friendId;
        reqpkt.code = reportType;

        ByteBuffer b = ByteBuffer.allocate(reqpkt.size());
        reqpkt.write(b, transId);
        int len = b.limit();
        byte[] buf = b.array();
        NetWork.ETclientsend(buf, len);
        b.clear();
        
        return true;
    }
    
    public static boolean sendAddFriend(long transId, long userId, long friendId, int addType, int srcType, boolean bAuto, short seqnumber){
        
        AppLogger.debug(TAG, "sendAddFriendReq" + " transid=" + transId
                + " uid=" + userId 
                + " frid=" + friendId 
                + " addtype=" + addType 
                + " srcType=" + srcType
                + " bAuto="+ bAuto);
        
        // low byte carries the add type, bit 8 marks a manual (non-auto) add
        int type = addType & 0xff;
        // Example: addType 3 with bAuto false gives 0x103 (259), and with bAuto true it stays 3;
        // an addType above 255 loses its high bits, so 260 becomes 4.
        if (!bAuto) {
        	type |= 0x100;
        }
        
        RelayReq reqwriter = new RelayReq();
        reqwriter.sessionId = transId;
        reqwriter.userId = userId;
        reqwriter.peerId = friendId;
        reqwriter.count = type;
        // The combined type travels in count and srcType in flag.
        reqwriter.flag = srcType;
        
        ByteBuffer bos = ByteBuffer.allocate(reqwriter.size());
        reqwriter.write(bos, seqnumber);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }
    
    /**
     * Plain field copy into SimpleReq: delType is written unchanged, with none of the masking or
     * flag bits that sendAddFriend applies.
     */
    public static boolean sendDelFriend(long transId, long userId, long friendId, int delType, short seqnumber){
        
        AppLogger.debug(TAG, "sendDelFriendReq" + " transid=" + transId
                + " uid=" + userId 
                + " frid=" + friendId 
                + " delType=" + delType );
        
        SimpleReq reqwriter = new SimpleReq();
        reqwriter.sessionId = transId;
        reqwriter.userId = userId;
        reqwriter.peerId = friendId;
        reqwriter.type = delType;
        
        ByteBuffer bos = ByteBuffer.allocate(reqwriter.size());
        reqwriter.write(bos, seqnumber);

        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }
    
    public static boolean sendSetRemark(long transId, long userId, long friendId, String remark, byte remarktype, boolean bAdd) {
        
        AppLogger.debug(TAG, "sendSetRemarkReq" + " transid=" + transId
                + " uid=" + userId 
                + " frid=" + friendId 
                + " remark=" + remark );
        
        // A one-item list: transId becomes sessionId, userId becomes peerId and friendId becomes
        // msgId, while the remark and its type go into a single TypedValue2.
        ItemListPacket reqwriter = new ItemListPacket();
        reqwriter.sessionId = transId;
        reqwriter.peerId = userId;
        reqwriter.msgId = friendId;
        reqwriter.itemCount = 1;
        
        TypedValue2 item = new TypedValue2();
        
        item.stringValue = remark;
        item.type = remarktype;
        
        // bAdd only matters when remarktype is 2, where it becomes byteValue 1 or 0; for other
        // types byteValue is not set here.
        if( item.type == 2 ){
            item.byteValue = bAdd? (byte)1:(byte)0;
        }
        
        reqwriter.items = new TypedValue2[1];
        reqwriter.items[0] = item;
        
        ByteBuffer bos = ByteBuffer.allocate(reqwriter.getSize());
        reqwriter.writeTo(bos);
        int len = bos.limit();
        byte[] buf = bos.array();
        NetWork.ETclientsend(buf, len);
        bos.clear();
        return true;
    }

    /**
     * count comes from ids.length, so a null ids throws before sending and an empty array sends a
     * request with count 0; the buffer is sized by bodySize().
     */
    public static boolean sendGetFriendRelation(long transId, long userId, long[] ids) {
        
        AppLogger.debug(TAG, "sendGetFriendRelationReq" + " transid=" + transId
                + " usrid=" + userId );
        
        GetFriendRelationReq reqwriter = new GetFriendRelationReq();
        reqwriter.transId = transId;
        reqwriter.userId = userId;
        reqwriter.count = ids.length;
        reqwriter.ids  = ids;

        ByteBuffer b = ByteBuffer.allocate(reqwriter.bodySize() );
        reqwriter.write(b);
        int len = b.limit();
        byte[] buf = b.array();
        NetWork.ETclientsend(buf, len);
        b.clear();
        return true;
    }
    

    public static void onRecvGetTelFriendDetailInfo(FriendDetailListResponse rsp){

        AppLogger.debug(TAG, "onRecvGetTelFriendDetailInfoRsp" + " uResult=" + rsp.type
                + " uSndaId=" + rsp.uin
                + " uSessionId=" + rsp.flag
                + " uFriendVer=" + rsp.reserved
                + " uEndFlag=" + rsp.flag2
                + " uFriendNum=" + rsp.count);
        
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8235, b);
    
    }

    /**
     * Same NoticeRsp type and log layout as onRecvAddFriend; only the event code 8251 separates
     * the two for listeners.
     */
    public static void onRecvAddPublic(NoticeRsp rsp){

        AppLogger.debug(TAG, "onRecvAddPublicRsp" + " result=" + rsp.type
                + " transid=" + rsp.userId
                + " uid=" + rsp.time
                + " addtype=" + rsp.itemCount
                + " attach="+ rsp.text);
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8251, b);
    }
    /**
     * Same MsgHeader type and log layout as onRecvDelFriend; only the event code 8253 separates
     * the two for listeners.
     */
    public static void onRecvDelPublic(MsgHeader rsp){

        AppLogger.debug(TAG, "onRecvDelPublicRsp" + " result=" + rsp.type
                + " transid=" + rsp.uid
                + " uid=" + rsp.msgId
                + " frid=" + rsp.timestamp
                + " delType=" + rsp.flag
                + " relation="+ rsp.extra );
        Bundle b = new Bundle();
        b.putSerializable("rsp", rsp);
        HandlerMsgDispatcher.send(8253, b);
    }
    
    
}
