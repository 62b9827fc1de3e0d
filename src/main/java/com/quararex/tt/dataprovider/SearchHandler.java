/*
 * Runs on the SearchThread looper and dispatches by msg.what. 86 refreshes the DataCenter contact
 * cache. 21 passes the string in the "data0" extra to contact search, and 22 passes it to
 * telephone search. Other codes are ignored.
 */
package com.quararex.tt.dataprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	/**
	 * 该对象所属主类对象引用
	 */
	final SearchThread owner;

	/**
	 * 构造函数
	 * @param msgsubhandler
	 */
	SearchHandler(SearchThread msgsubhandler) {
		super();
		this.owner = msgsubhandler;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case 86:
		{
			DataCenter.cacheContacts(); 
			break;
		}
		
		case 21:
		{
			Bundle data = new Bundle();
			data = msg.getData();

			String content = (String) data.getSerializable("data0");
			DataCenter.processContactSearch(content);
			break;
		}
		
		case 22:
		{
			Bundle data = new Bundle();
			data = msg.getData();

			String content = (String) data.getSerializable("data0");
			DataCenter.processTelSearch(content);
			break;
		}
		
		default:
			break;
		}
	}
}
