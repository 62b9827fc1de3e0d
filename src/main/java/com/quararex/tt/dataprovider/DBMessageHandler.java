/*
 * Performs the database work requested by message codes on DBHandlerThread's looper. Each case
 * reads its inputs from the message bundle under keys such as "data0" and "data1", then calls a
 * config, friend or call-log provider. Call-log changes are then announced through
 * DataCenter.onCallLogDataChange. Codes not listed fall through the switch and are ignored.
 */
package com.quararex.tt.dataprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

class DBMessageHandler extends Handler {
    final DBHandlerThread handlerThread;
	DBMessageHandler(DBHandlerThread t) {
		handlerThread = t;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message) {
		

		Bundle bundle = null;
		switch(message.what) {
		
			/* fnc : config deletion */
			case 51: 
				ConfigProvider.clearData();
				break;

			// 清除好友表
			case 48:
				FriendProvider.clearFriends(TTApp.appContext);
				break;

            case 50: {
            	Bundle bundle1 = message.getData();
            	// Cases 50 and 97 differ only in the boolean passed to setConfig.
            	ConfigProvider.setConfig(bundle1, false);
            	break;
            }
            case 97: {
            	ConfigProvider.setConfig(message.getData(), true);
            	break;
            }
            case 37: {
            	// Both collections start with capacity 64. System logs load first, then the TT
            	// query adds to the same vector and fills the map. The detail query receives that
            	// map, so the order matters. The cache is set before syncHiddenCallLogs runs, so
            	// the sync sees the new data.
            	Vector<GroupRecord> callLogs = new Vector<GroupRecord>(64);
            	ConcurrentHashMap<Long, GroupRecord> ttCallLogs = new ConcurrentHashMap<Long, GroupRecord>(64);
            	
            	Bundle data = new Bundle();
            	
            	CallLogProvider.loadCallLog(TTApp.appContext, callLogs);
            	
            	TTCallLogProvider.queryCallLog(TTApp.appContext, callLogs, ttCallLogs);
            	TTCallLogProvider.queryCallDetailLog(TTApp.appContext, ttCallLogs);
            	
            	DataCenter.callLogCache.setCallLogs(callLogs);
            	DataCenter.callLogCache.setTTCallLogs(ttCallLogs);
            	DataCenter.callLogCache.syncHiddenCallLogs();
            	break;
            }
            
            // data0 picks the store: 1 goes to CallLogProvider, 2 or 3 to TTCallLogProvider with a
            // change notice, and any other value does nothing.
            case 34:
            {
            	/* fnc : delete cal log */
            	Bundle data = message.getData();
            	int nDeleteMode = data.getInt("data0");
            	// The long from the bundle is boxed into a Long before deletion.
            	Long localId = data.getLong("data1");
            	AppLogger.debug(handlerThread.msgTag , " DT_DELETE_CALLLOG " + nDeleteMode);

            	if(nDeleteMode == 1) {
            		CallLogProvider.deleteCallLog(localId);
            	} else if(nDeleteMode == 2
            			|| nDeleteMode == 3) {
            		TTCallLogProvider.deleteCallLog(localId);
                	DataCenter.onCallLogDataChange();
            	} 

            	break;
            	
            }
            
            case 36:
            {
            	NamedEntry number = (NamedEntry)message.getData().getSerializable("data0");

            	Vector<ContactDetail> callLogs = DataCenter.getCallLogsByTelephone(number.label);
            	
            	// A set, so a group id shared by several entries is deleted once; only entries
            	// with syncStatus 1 are removed through CallLogProvider.
            	Set<Long> delCallLog = new HashSet<Long>();
            	
            	for(Iterator<ContactDetail> iter = callLogs.iterator(); iter.hasNext();) {
            		ContactDetail calllog = iter.next();
            		if(calllog.syncStatus == 1) {
            			delCallLog.add(calllog.groupId);
            		}
            	}
            	
            	for(Iterator<Long> iter = delCallLog.iterator(); iter.hasNext();) {
            		CallLogProvider.deleteCallLog(iter.next());
            	}
            	
            	// All TT call logs for the number are removed in one call, then a single change
            	// notice follows.
            	TTCallLogProvider.deleteCallLogByUser(number.label);
            	DataCenter.onCallLogDataChange();

            	break;
            }
            
			/* fnc : save call log */
			case 33:
				GroupRecord callLogRecord = (GroupRecord)message.getData().getSerializable("data0");
				// The summary and detail rows come from the same record, and the change notice is
				// sent only after both inserts.
				TTCallLogProvider.insertCallLog(callLogRecord);
				TTCallLogProvider.insertCallDetailLog(callLogRecord);
				DataCenter.onCallLogDataChange();
				break;
				
			/* fnc : load all the contacts */	
			case 20:			 
				DataCenter.loadContactListMsgProcess();
				break;	
			
			case 41:
				/* fnc : clear call log */
				bundle = message.getData();
				
				// Both stores are cleared before one change notice.
				CallLogProvider.clearCallLog(TTApp.appContext);
				
				TTCallLogProvider.clearCallLog(TTApp.appContext);
				DataCenter.onCallLogDataChange();
				break;
			case 85:
				// Unlike the other call-log cases, this one sends no change notice.
				TTCallLogProvider.clearMissedCall(TTApp.appContext);
				break;
				
			/* fnc : loadfriendlist */
			case 23:
				DataCenter.loadFriendListMsgProcess();
				break;
			
			case 24:
				bundle = message.getData();
				// This unchecked cast from the serializable payload is what the method's warning
				// suppression covers.
				Vector<FriendInfo> friends = (Vector<FriendInfo>) bundle.getSerializable("data0");

				FriendProvider.processFriendOperations(friends);
				break;
			case 25:
				FriendProvider.endSyncMessage();
				break;
				
		}

		
	}
}
