/*
 * Drives one sync run of a server-side user list, from version check to completion, and is shared
 * by the friend, black and public variants. refresh starts the subclass's ListFetchTask, whose
 * answer arrives as onNeedUpdate or onNoNeedUpdate. onNeedUpdate asks the PagedListFetcher for a
 * page. onPageSuccess collects that page's ids and hands them to UserInfoFetcher. onInfoSuccess
 * reports the page to the ListManageListener and then either requests the next page or finishes.
 * Finishing, a page failure and a no-update answer each end in release, which drops the listener,
 * task, pager and info fetcher.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public abstract class BaseUserListManager implements ListUpdateCallback, PageCallback, UserInfoCallback {

	public static String LOG_TAG="UserListManager";
	
	/**
	 * Ids from every page so far, kept without repeats; listeners read this list through
	 * getUserIds once all pages are done.
	 */
	ArrayList<Long> userIds=new ArrayList<Long>();
	ListManageListener listener;
	ListFetchTask task;
	PagedListFetcher pager;
	UserInfoFetcher infoFetcher;
	/**
	 * Version handed to onNeedUpdate, which is -1 when the fetch task got no usable version; stays
	 * 0 if onNeedUpdate never ran.
	 */
	long lastUpdate;
	
	public BaseUserListManager(ListManageListener listener) {
		super();
		this.listener=listener;
		infoFetcher=new UserInfoFetcher(this);
	}
	
	public abstract String getTag();

    @Override
    public void onNeedUpdate(long version) {
        AppLogger.debug(LOG_TAG, getTag() + "onUserListNeedUpdate "+version);
        this.lastUpdate=version;
        if(pager!=null) {
        	pager.requestNextPage();
        }
    }


    @Override
    public void onInfoSuccess(long[] ids) {
    	AppLogger.debug(LOG_TAG, getTag()+"onGetUserInfoSuccess");
    	// After release both are null, so a result arriving late does nothing.
    	if(pager==null||listener==null) {
    		return;
    	}
    	
    	// Page 2 of 3 requests page 3 and reports page 2. On the last page the listener gets
    	// onGetPage and then onGetAll. release runs only after both, because the listeners read
    	// getUserIds and getLastUpdate from this manager and release clears listener.
    	if(pager.hasMorePages()) {
    		pager.requestNextPage();
    		listener.onGetPage(ids);
    	} else {
    		pager.unregister();
    		listener.onGetPage(ids);
    		listener.onGetAll();
    		release();
    	}
    }

    @Override
    public void onPageSuccess(RoutingInfo[] items) {
        AppLogger.debug(LOG_TAG, getTag()+"onFetchNextPageSuccess");
        cacheItems(items);
        long[] ids=extractIds(items);
        addIds(ids);
        // For an empty page ids is null, and the fetcher then reports success at once so paging
        // continues.
        if(infoFetcher != null)
        	infoFetcher.removeBlackFriends(ids);;
    }

    @Override
    public void onPageFail() {
    	AppLogger.debug(LOG_TAG, getTag()+"onFetchNextPageFail");
    	if(listener!=null) {
    		listener.onGetFail();
    	}
    	
    	if(pager!=null) {
    		pager.unregister();
    	}
    	
    	release();
    }

    @Override
    public void onNoNeedUpdate() {
        AppLogger.debug(LOG_TAG, getTag()+"onUserListNoNeedUpdate");
        if(listener!=null) {
    		listener.onChecked();
    	}
        release();
    }



    @Override
    public void onInfoFail() {
        AppLogger.debug(LOG_TAG, getTag()+"onGetUserInfoFail");
        if(listener!=null) {
    		listener.onGetFail();
    		release();
    	}
    }

    private void addIds(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        for (long id : ids) {
            if(userIds.contains(id)==false) {
            	userIds.add(id);
            }
        }
    }

    private long[] extractIds(RoutingInfo[] items) {
    	if (items == null || items.length == 0) {
            return null;
        }
        int n = items.length;
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            // A null entry leaves 0 at its position; the listeners drop zero ids.
            if (items[i] != null) {
            	ids[i] = items[i].sessionId;
            }
        }
        return ids;
    }
    
    protected void cacheItems(RoutingInfo[] items) {
    	MessageDataStore.cachePending(items);
    }

    public void release() {
    	listener=null;
    	task=null;
    	pager=null;
    	if(infoFetcher!=null) {
    		infoFetcher.release();
    		infoFetcher=null;
    	}
    }
    
    public void refresh() {
    	AppLogger.debug(LOG_TAG, getTag()+"refreshUserList");
    	if(task!=null) {
    		task.execute();
    	}
    }
    
    public int getCount() {
    	return pager!=null?pager.getTotalCount():0;
    }
    
    public ArrayList<Long> getUserIds() {
    	return userIds;
    }
    
	public long getLastUpdate() {
		return lastUpdate;
	}
}
