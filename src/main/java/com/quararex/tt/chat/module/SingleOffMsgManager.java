/*
 * Fetches the current user's offline one-to-one messages in two phases, each guarded by a timer
 * from TimeoutTask. requestOfflineMsgList sends a list request. Each matching OffListDataRsp adds
 * new ids to pendingMsgIds, and a page with flag 1 moves on to requestOffMsgContent, which asks
 * for the contents in batches. Each matching OffMsgResponse removes the received ids from the
 * pending list and appends the details to offMsgList. The final packet, any error or the timeout
 * calls finishSync. That registers stream ids, starts roaming when logged in and unregisters,
 * which also clears the singleton so the next getInstance starts from scratch.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.roam.RoamMessageManager;
import com.quararex.tt.chat.module.stream.StreamIdRegistry;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.LimitConfig;
import com.quararex.tt.newmessage.packet2.LongListRequest;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.OffListDataRsp;
import com.quararex.tt.newmessage.packet2.OffMsgResponse;
import com.quararex.tt.newmessage.packet2.SyncStatusReq;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class SingleOffMsgManager extends TimeoutTask {
    // volatile instance variable
    private volatile static SingleOffMsgManager instance;
    /**
     * Ids reported by the list responses whose contents have not yet arrived; duplicates are never
     * added.
     */
    private ArrayList<Long> pendingMsgIds;
    /**
     * Raw list of MsgDetail, created only when the first content item arrives, so it can still be
     * null at finishSync.
     */
    private ArrayList offMsgList;
    /**
     * Token returned by the latest startTimer call. Responses are ignored unless matchesToken
     * accepts it.
     */
    private long transId;

    private SingleOffMsgManager() {
        pendingMsgIds = new ArrayList<Long>();
    }

    public static SingleOffMsgManager getInstance() {
        SingleOffMsgManager singleton = instance;
        if (singleton == null) {
            synchronized (SingleOffMsgManager.class) {
                singleton = instance;
                if (singleton == null) {
                    instance = singleton = new SingleOffMsgManager();
                }
            }
        }

        return singleton;
    }

    /**
     * Stops the timer first, then dispatches, optionally roams and unregisters. The list is handed
     * to RoamMessageManager as it stands, possibly null.
     */
    private void finishSync() {
        stopTimer();

        dispatchOffMsgs();
        if (MessageInterface.isFriLoggedIn()) {
            RoamMessageManager roamMan = new RoamMessageManager(offMsgList);
            roamMan.start();
        }
        unregister();
    }

    private void dispatchOffMsgs() {
        if (offMsgList != null) {
            Iterator iter = offMsgList.iterator();
            while (iter.hasNext()) {
                MsgDetail msg = (MsgDetail) iter.next();
                // Only details whose shortA is 4 or 9 have their userId added to StreamIdRegistry;
                // null entries are skipped.
                if (msg != null && (msg.shortA == 4 || msg.shortA == 9)) {
                    StreamIdRegistry.add(msg.userId);
                }
            }
        }
    }

    @Override
    public void unregister() {
        super.unregister();
        // Clearing the singleton means the next getInstance builds a manager with an empty pending
        // list and no collected messages.
        instance = null;
    }

    @Override
    protected void onTimeout() {
        finishSync();
    }

    public void requestOfflineMsgList() {
        SyncStatusReq getOffListReq = new SyncStatusReq();
        getOffListReq.userId = MessageInterface.getSelfImid();
        getOffListReq.flag = 2;
        getOffListReq.valueC = 1;
        getOffListReq.valueD = 1;
        getOffListReq.valueE = 0;

        // The token is stored before the request goes out, so a fast reply can already be matched.
        this.transId = startTimer();
        SingleChatNetWork.sendOffListReq(getOffListReq);
    }

    public void requestOffMsgContent() {
        // Nothing to fetch ends the sync at once instead of starting a timer that would only time
        // out.
        if (pendingMsgIds == null || pendingMsgIds.size() == 0) {
            AppLogger.error("SingleOffMsgManager", "getOffMsgContent nSize = 0");
            finishSync();
            return;
        }

        // One timer and token cover every batch sent by this loop.
        this.transId = startTimer();
        int nSize = pendingMsgIds.size();
        int pos = 0;
        // request the contents in batches of at most MAX_LIST_SIZE ids
        while (pos < nSize) {
            int count = nSize - pos;
            // Caps each batch at MAX_LIST_SIZE. For example, with a limit of 50 and 120 ids, the
            // batches are 50, 50 and 20, and pos moves 0, 50, 100, 120.
            count = count > LimitConfig.MAX_LIST_SIZE ? LimitConfig.MAX_LIST_SIZE : count;

            LongListRequest getOffContentReq = new LongListRequest();
            getOffContentReq.ownerId = MessageInterface.getSelfImid();
            getOffContentReq.count = count;
            for (int i = 0; i < count; i++) {
                getOffContentReq.ids[i] = pendingMsgIds.get(pos + i);
            }
            SingleChatNetWork.sendGetOffContentReq(getOffContentReq);

            pos = pos + count;
        }
    }

    public void onEvent(OffMsgResponse offContentRsp) {
        // A null response ends the sync before the token check, so it is never ignored.
        if (offContentRsp == null) {
            AppLogger.error("SingleOffMsgManager", "onGetOffMsgContentRsp offContentRsp = null");
            finishSync();
            return;
        }

        if (!matchesToken(transId)) {
            return;
        }

        // The response must name the current user in seqId; any mismatch ends the sync.
        if (offContentRsp.seqId != MessageInterface.getSelfImid()) {
            AppLogger.error("SingleOffMsgManager", "onGetOffMsgContentRsp error uid = " + offContentRsp.seqId);
            finishSync();
            return;
        }

        // Any result other than 1 ends the sync.
        if (offContentRsp.result != 0x01) {
            AppLogger.error("SingleOffMsgManager", "onGetOffMsgContentRsp error result = " + offContentRsp.result);
            finishSync();
            return;
        }

        // The packet index travels in the timestamp field; index 0 or an empty packet ends the
        // sync.
        int packetIndex = offContentRsp.timestamp;
        if (packetIndex == 0) {
            AppLogger.info("SingleOffMsgManager", "onGetOffMsgContentRsp packetIndex = " + packetIndex);
            finishSync();
            return;
        }

        int packetMsgNum = offContentRsp.count;
        if (packetMsgNum == 0) {
            AppLogger.info("SingleOffMsgManager", "onGetOffMsgContentRsp nPacketMsgNum = " + packetMsgNum);
            finishSync();
            return;
        }

        MsgDetail msg = null;
        for (int i = 0; i < packetMsgNum; i++) {
            msg = offContentRsp.items[i];
            if (msg != null) {
                // Boxing makes this remove(Object), which removes by value; a primitive argument
                // could bind to remove(int) and remove by position instead.
                pendingMsgIds.remove(Long.valueOf(msg.userId));
                if (offMsgList == null) {
                    offMsgList = new ArrayList();
                }
                offMsgList.add(msg);
            }
        }

        // When the packet index equals the flags field, this packet is treated as the last one.
        // Earlier packets leave the timer running for more.
        if (packetIndex == offContentRsp.flags) {
            finishSync();
        }
    }

    public void onEvent(OffListDataRsp getOffListRsp) {
        // Unlike the content handler, there is no null check before the token check, so a null
        // response would fail here.
        if (!matchesToken(transId)) {
            return;
        }

        if (getOffListRsp.result != 1) {
            AppLogger.error("SingleOffMsgManager", "onGetOfflineMsgListRsp error result = " + getOffListRsp.result);
            finishSync();
            return;
        }

        // The list response carries the user id in its time field, and it must equal the current
        // user's id.
        if (getOffListRsp.time != MessageInterface.getSelfImid()) {
            AppLogger.error("SingleOffMsgManager", "onGetOfflineMsgListRsp error uid = " + getOffListRsp.time);
            finishSync();
            return;
        }

        // A page index of 0 or an empty page ends the sync without requesting contents.
        int packetIndex = getOffListRsp.pageNo;
        if (packetIndex == 0) {
            AppLogger.info("SingleOffMsgManager", "onGetOfflineMsgListRsp packetIndex = " + packetIndex);
            finishSync();
            return;
        }

        int packetMsgNum = getOffListRsp.itemCount;
        if (packetMsgNum == 0) {
            AppLogger.info("SingleOffMsgManager", "onGetOfflineMsgListRsp nPacketMsgNum = " + packetMsgNum);
            finishSync();
            return;
        }

        for (int i = 0; i < packetMsgNum; i++) {
            // Skips ids already pending, so a repeated page does not request the same content
            // twice.
            if (pendingMsgIds.contains(getOffListRsp.ids[i])) continue;
            pendingMsgIds.add(getOffListRsp.ids[i]);
        }

        // Flag 1 marks the last list page: the list timer is stopped and the content phase starts
        // its own timer. Any other flag keeps waiting for more pages.
        if (getOffListRsp.flag == 1) {
            stopTimer();
            requestOffMsgContent();
        }
    }
}
