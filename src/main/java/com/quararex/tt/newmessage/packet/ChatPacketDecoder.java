/*
 * Decodes chat packets by command code and passes each decoded object to the matching
 * SingleChatNetWork callback. dispatchSrvPacket handles nine codes and hands any other code to
 * PicPacketDecoder, which in turn forwards codes it does not match to FriendPacketDecoder2,
 * forming a chain. decodePacket handles six codes, three of them shared with dispatchSrvPacket,
 * and only logs unknown ones. Each case reads from buf into a new object; if reading throws, the
 * stack trace is printed and the partly read object is still delivered.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.newmessage.packet2.BatchInfo;
import com.quararex.tt.newmessage.packet2.FlagRsp;
import com.quararex.tt.newmessage.packet2.IdArrayRecord;
import com.quararex.tt.newmessage.packet2.MsgDetailRsp;
import com.quararex.tt.newmessage.packet2.OffListDataRsp;
import com.quararex.tt.newmessage.packet2.OffMsgResponse;
import com.quararex.tt.newmessage.packet2.SearchResult;
import com.quararex.tt.newmessage.packet2.SessionDetail;
import com.quararex.tt.newmessage.packet2.SessionEvent;
import com.quararex.tt.newmessage.packet2.SessionInfo;
import com.quararex.tt.newmessage.packet2.SessionStats;
import com.quararex.tt.newmessage.packet2.SyncRange;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class ChatPacketDecoder
{

    /**
     * header.command chooses the case, and buf is passed unchanged to that case's reader.
     */
    public static void dispatchSrvPacket(PacketHeader header, ByteBuffer buf)
    {
        AppLogger.debug("TTMsgDecodePacket", "ttSrvDecodePacket uCmd:" + header.command);

        int uCmd = header.command;

        switch (uCmd)
        {
        // 发送消息响应
        case 8244:
        {
            SessionStats sendMsgRsp = new SessionStats();
            // A failed read is only printed; the callback below still runs with whatever fields
            // were set before the exception. Every case in both methods follows this pattern.
            try
            {
                sendMsgRsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveMsgRsp(sendMsgRsp);
        }
            break;
        // 获取离线消息内容
        case 8245:
        {
            OffMsgResponse msgRsp = new OffMsgResponse();
            try
            {
                // OffMsgResponse reads with readFrom while SessionStats reads with read, so the
                // reading method has to match each packet class.
                msgRsp.readFrom(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetOffContentRsp(msgRsp);
        }
            break;
        // 消息回执
        case 8247:
        {
            SyncRange receipt = new SyncRange();
            try
            {
                receipt.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveMsgReceipt(receipt);
        }
            break;
        // 新消息到来
        case 8283:
        {
            MsgDetailRsp newMsgRsp = new MsgDetailRsp();
            try
            {
                newMsgRsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveMsgIncomingNty(newMsgRsp);
        }
            break;
        case 8285:
        {
            // The received packet is decoded as a BatchInfo and passed to the unread-count
            // callback.
            BatchInfo packet = new BatchInfo();
            try
            {
                packet.readFrom(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetUnreadMsgIdCountRsp(packet);
        }
            break;

        case 8287:
        {
            OffListDataRsp packet = new OffListDataRsp();
            try
            {
                packet.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveOffListRsp(packet);
        }
            break;

        case 16513:
        {
            // 16513, 16515 and 16517 are decoded only by this method; decodePacket logs them as
            // unknown.
            IdArrayRecord packet = new IdArrayRecord();
            try
            {
                packet.readFrom(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetUserRoamMessageRsp(packet);
        }
            break;

        case 16515:
        {
            SearchResult packet = new SearchResult();
            try
            {
                packet.readFrom(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetRoamMsgContentRsp(packet);
        }
            break;

        case 16517:
        {
            FlagRsp rsp = new FlagRsp();
            try
            {
                rsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onRevStreamMsgEndNtf(rsp);
        }
            break;
        default:

            // Any code not matched above goes on with the same header and buffer; a new code added
            // to this switch is never seen by the decoders further down the chain.
            PicPacketDecoder.decodePicPacket(header, buf);

            break;
        }
    }

    /**
     * Unlike dispatchSrvPacket, this method also handles 8251, 8252 and 8254 and forwards nothing.
     * 8244, 8245 and 8247 are decoded the same way in both methods, so a change to one of those
     * cases needs the same change in the other.
     */
    public static void decodePacket(PacketHeader header, ByteBuffer buf)
    {
        AppLogger.debug("TTMsgDecodePacket", "DecodePacket uCmd:" + header.command);

        int uCmd = header.command;

        switch (uCmd)
        {
        // 发送消息响应
        case 8244:
        {
            SessionStats sendMsgRsp = new SessionStats();
            try
            {
                sendMsgRsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveMsgRsp(sendMsgRsp);
        }
            break;
        // 获取离线消息内容
        case 8245:
        {
            OffMsgResponse msgRsp = new OffMsgResponse();
            try
            {
                msgRsp.readFrom(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetOffContentRsp(msgRsp);
        }
            break;
        // 消息回执
        case 8247:
        {
            SyncRange receipt = new SyncRange();
            try
            {
                receipt.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveMsgReceipt(receipt);
        }
            break;
        // 发送流消息响应
        case 8251:
        {
            // 8251, 8252 and 8254 each use a different packet class and a different
            // SingleChatNetWork callback.
            SessionEvent rsp = new SessionEvent();
            try
            {
                rsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onSendStreamRsp(rsp);
        }
            break;
        // 流消息响应
        case 8252:
        {
            SessionInfo rsp = new SessionInfo();
            try
            {
                rsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onReceiveStreamNty(rsp);
        }
            break;
        case 8254:
        {
            SessionDetail rsp = new SessionDetail();
            try
            {
                rsp.read(buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SingleChatNetWork.onGetStreamRsp(rsp);
        }
            break;
        default:

            // Unknown codes end here with an error log, and the packet is dropped.
            AppLogger.error("TTMsgDecodePacket", " DecodePacket  " + uCmd);

            break;
        }
    }
}
