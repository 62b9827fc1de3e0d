/*
 * A batch of DownloadItems that also acts as the TransferListener of one task. Each argument
 * constructor adds one item built from the same arguments. Start and finish events are relayed to
 * every listener in ListenerHub, and progress goes to TransferEventDispatcher.
 */
package com.quararex.tt.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadBatch implements TransferListener{
	public List items = new ArrayList();
	public DownloadBatch(){
	}
	public DownloadBatch(long time, int width, int height,
			String sd, String temPath, int rotation, String rotateFile) {
		DownloadItem item = new DownloadItem(time, width, height, sd, temPath, rotation, rotateFile);
		items.add(item);
	}
	public DownloadBatch(String sd, String temPath) {
		DownloadItem item = new DownloadItem(sd, temPath);
		items.add(item);
	}
	/**
	 * Returns the item ids in list order, one for each item.
	 */
	public String[] getUuids(){
		String[] dis=new String[items.size()];
		Iterator iterator = items.iterator();
		int idx=0;
		while (iterator.hasNext()) {
			DownloadItem di=(DownloadItem)iterator.next();
			dis[idx]=di.uuid;
			idx++;
		}
		return dis;
	}
	public List getItems() {
		return items;
	}
	

	@Override
	public void onStarted(int batch,String uuid) {
		// The incoming batch is ignored; passing 0 matches the only case that
		// ListenerHub.notifyStarted relays.
		ListenerHub.notifyStarted(uuid, 0);
	}
	@Override
	public void onFinish(int batch,String uuid, boolean succss, String path, int errorCode){
		// Passing 2 matches the only case that ListenerHub.notifyFinished relays.
		ListenerHub.notifyFinished(uuid, succss, 2, path, errorCode);
	}

	@Override
	public void onProgress(String uuid,long value, long max) {
		TransferEventDispatcher.notifyProgress(uuid, value, max);

	}


}
