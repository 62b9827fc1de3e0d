/*
 * Lazily created singleton between record requests and YinyuanRecordProvider. Each method does its
 * storage step on the provider first and only then calls FriendDataNotifier.notifyObservers, so
 * observers are told after the change. loadRecords instead sorts the provider's records newest
 * first and ships them in a Bundle.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.friend.cache.YinyuanRecordProvider;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

public class YinyuanRecordModule
{

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static YinyuanRecordModule self;

    private YinyuanRecordModule()
    {
    }

    public static YinyuanRecordModule getInstance()
    {
        if(self == null)
            self = new YinyuanRecordModule();
        return self;
    }

    public void addRecord(CallLogEntity callLogEntity)
    {
        AppLogger.debug("MakeFriendYinyuanRecordModule", "add");
        YinyuanRecordProvider.addRecord(callLogEntity);
        // Add uses code 32816, while clear and remove both use 32817 with identical arguments.
        FriendDataNotifier.notifyObservers(32816, 0, Integer.valueOf(0));
    }

    public void clearRecords()
    {
        AppLogger.debug("MakeFriendYinyuanRecordModule", "clear");
        YinyuanRecordProvider.clearAll();
        FriendDataNotifier.notifyObservers(32817, 0, Integer.valueOf(0));
    }

    public void initData()
    {
        AppLogger.debug("MakeFriendYinyuanRecordModule", "initData");
        YinyuanRecordProvider.loadRecords();
        FriendDataNotifier.notifyObservers(32771, 0, Integer.valueOf(0));
    }

    public void loadRecords()
    {
        ArrayList records;
        records = YinyuanRecordProvider.copyRecords();
        try
        {
            // If sort throws IllegalArgumentException, the error is only logged and the list is
            // still sent in whatever order sort left it.
            Collections.sort(records, new RecordTimeComparator(this));
        }
        catch(IllegalArgumentException e)
        {
            AppLogger.error("MakeFriendYinyuanRecordModule", "loadYinyuanRecord sort error");
        }
        Bundle bundle = new Bundle();
        // Observers read the list under key "data0", sent with code 28735.
        bundle.putSerializable("data0", records);
        FriendDataNotifier.notifyObservers(28735, 0, bundle);
    }

    public void removeRecord(long sndaId)
    {
        AppLogger.debug("MakeFriendYinyuanRecordModule", "remove");
        YinyuanRecordProvider.removeRecord(sndaId);
        FriendDataNotifier.notifyObservers(32817, 0, Integer.valueOf(0));
    }
}
