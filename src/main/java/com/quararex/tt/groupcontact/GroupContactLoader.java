package com.quararex.tt.groupcontact;

import android.content.Context;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class GroupContactLoader {

    Context context;
    public static long lastLoadTime ;//上次加载时间记录
    public static long currentTime;
    public static boolean needReload = true;//默认需要加载
    public static boolean reloadEnabled = true;
    public static boolean isRunning = false;//默认为初始状态
    public static int loadCount = 0;
    public static boolean shouldRefresh = true;//判断数据在进入自己时是否需要重新加载
    private LoadDataThread loadThread = null;
    private GroupContactObserver groupObserver;

    public GroupContactLoader(Context context) {
        this.context = context;
    }
    

    public  void  start(){//开启线程去加载联系人
        loadThread = new LoadDataThread(this, GroupContactLoader.class.getCanonicalName() + "#init.LoadDataThread");
        isRunning = true;
        lastLoadTime = System.currentTimeMillis();
        loadThread.start();
        groupObserver = new GroupContactObserver(this, new Handler());
        context.getContentResolver().registerContentObserver(ContactsContract.Groups.CONTENT_URI, false, groupObserver);
    }
    
    public void stopObserving(){
        context.getContentResolver().unregisterContentObserver(groupObserver);
    }
    public void refreshMemory(){
    	Log.d("Time1", "begin reflashMemery");
    	currentTime = System.currentTimeMillis();
    	// Skips when under 10 seconds have passed and needReload is false: a load started 4000 ms
    	// ago is skipped, and one started 12000 ms ago proceeds.
    	if(currentTime - lastLoadTime <10000 && !needReload){
    		shouldRefresh =false;//不需要刷新内存
    		Log.d("Time1", "newTime - oldTime < 10000 return");
    	}else
    	{
    		Log.d("Time1", "newTime - oldTime > 10000 continue");
    		// While a load or a membership update holds isRunning, no second thread starts and
    		// shouldRefresh reports false.
    		if(!isRunning){
    			isRunning = true;
    			shouldRefresh = true;//需要刷新内存
    			lastLoadTime = System.currentTimeMillis();
    			Log.d("Time1", "isRunning == false run");
    			 loadThread = new LoadDataThread(this, GroupContactLoader.class.getCanonicalName() + "#reflashMemery.LoadDataThread");
    			loadThread.start();
    		}
    		else{
    			Log.d("Time1", "isRunning == true");
    			shouldRefresh = false;
    		}
    	}
    }


    /**
     * Moves a group to a 1-based position among the listed groups (group 0 is not listed and
     * stays first), then keeps the new order in GroupCache and in the preferences.
     */
    public static void savePosition(Context context, Integer groupId, int position) {
        ArrayList order = new ArrayList();
        GroupCache.getGroupOrder(order);
        // Example: order [0,5,7,9], id 9, position 1. The 0 is removed and remembered, removing 9
        // leaves [5,7], inserting at index 0 gives [9,5,7], then 0 goes back in front for
        // [0,9,5,7]. Positions past the end clamp to the last slot.
        boolean hasDefault = order.remove(Integer.valueOf(0));
        order.remove(groupId);
        order.add(Math.max(0, Math.min(position - 1, order.size())), groupId);
        if (hasDefault) {
            order.add(0, Integer.valueOf(0));
        }
        GroupCache.setGroupOrder(order);
        GroupDataLoader.saveGroupOrder(order, context);
    }
}
