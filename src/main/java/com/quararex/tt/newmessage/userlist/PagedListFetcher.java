/*
 * Requests one page of a user list at a time and reports each page to a PageCallback.
 * requestNextPage asks for page pageIndex + 1 with 32 entries per page and remembers the
 * requestId. The ListResponse whose uid and fieldF match that id and eventType updates the page
 * counters, while a matching Transaction event reports failure. Subclasses set eventType and
 * opCode.
 */
package com.quararex.tt.newmessage.userlist;

import de.greenrobot.event.EventBus;

import com.quararex.tt.friendmsg.handler.Transaction;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.FriendProtocolHandler;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.RoutingInfo;

public class PagedListFetcher {
	PageCallback callback;
	int pageIndex;
	int pageCount;
	int totalCount;
	int eventType;
	short opCode;
	int pageOffset=0;
	long requestId;
	final int pageSize=32;
	/**
	 * Passed as the second argument of addTransaction for each page request.
	 */
	final int timeoutSec=30;
	
	public PagedListFetcher(PageCallback callback) {
		this.callback=callback;
	    EventBus.getDefault().register(this);
	}
	
	public void unregister() {
        EventBus.getDefault().unregister(this);
        callback = null;
    }

	/**
	 * True before any response (pageIndex 0), and afterwards while the last page seen is below
	 * pageCount.
	 */
	public boolean hasMorePages() {
		return pageIndex==0 || pageIndex<pageCount;
    }

    public void requestNextPage() {
    	requestId = TransactionManager.nextTransId();
    	TransactionManager.addTransaction(requestId, timeoutSec);
    	long ts = MessageInterface.getSelfImid();
        FriendProtocolHandler.sendGetFriendIDList(requestId, ts,
                pageIndex + 1, pageSize, eventType, pageOffset, opCode);
    }
    
    public int getTotalCount() {
    	return totalCount;
    }
    
    public void onEvent(Transaction transaction) {
        if (requestId == 0 || requestId != transaction.transId) {
            return;
        }

        requestId=0;
        callback.onPageFail();
    }
    
    public void onEvent(ListResponse r) {
        if ((requestId != r.uid) || (eventType != r.fieldF)) {
            return;
        }
        
        TransactionManager.completeTransaction(requestId);
        requestId=0;
        if (r.resultCode != 1) {
            callback.onPageFail();
        } else {
        	// The server's page number becomes pageIndex. A 0 is treated as page 1, so the next
        	// request asks for page 2.
        	pageIndex = r.fieldE;
            if (pageIndex==0) {
                pageIndex = 1;
            }

            totalCount = r.fieldD;
            // Ceiling division: totalCount 70 gives 70 / 32 = 2, plus one for the remainder of 6,
            // so 3 pages. totalCount 0 gives 0 pages, so hasMorePages turns false.
            pageCount = totalCount / pageSize;
            if (totalCount % pageSize!=0) {
                pageCount++;
            }
            
            // A page with no items is passed on as null.
            RoutingInfo[] items=(r.itemCount==0)?null:r.items;
            callback.onPageSuccess(items);
        }
    }
}
