package com.quararex.tt.groupcontact;

import android.content.Context;
import android.widget.Toast;

import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GroupDataCenter {
    /**
     * Created in the static initializer and never reassigned in this class, so the null checks
     * below in effect only reject a null listener.
     */
    private static ConcurrentLinkedQueue observers;
    
    public static void notifyDataChanged(int dataType, int groupId,
            Object groupName){
        if (observers != null){
            // Locks the queue while notifying, so two notifications do not interleave; register
            // and unregister do not take this lock.
            synchronized (observers) {
            if(!observers.isEmpty()){//通知所有观察者数据修改
	                Iterator it = observers.iterator();
	                while(it.hasNext()){
	                    DataChangeListener observer = (DataChangeListener)it.next();
	                    observer.OnDataChange(dataType, groupId, groupName);
	                }
	            }
            }
        }
    }
      
    public static void showToast(Context context,String message){    	
    	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    
    public static void registerObserver(DataChangeListener observer){
        if(observers != null && observer != null){
            observers.add(observer);
        }
        else
            AppLogger.error("GroupDataCeneter", "registerObserver  == null");
    }
    public static void unregisterObserver(DataChangeListener observer){
        if(observers != null && observer != null)
            observers.remove(observer);
        else
            AppLogger.error("GroupDataCeneter", "unRegisterObserver  == null");
    }
    
    static {
        observers = new ConcurrentLinkedQueue();
    }
}
