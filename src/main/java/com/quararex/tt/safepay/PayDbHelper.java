/*
 * Opens the payment database through PayDataBase for an AbstractDbTable on the given table,
 * writable for Type 1 and readable for Type 2.
 */
package com.quararex.tt.safepay;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.quararex.tt.friendmsg.dataprovider.AbstractDbTable;
import com.quararex.tt.util.AppLogger;

/**
 * 支付相关的DB帮助类
 *  */
public class PayDbHelper extends AbstractDbTable {
	String TAG = "DBHelper";

	public PayDbHelper(String _tableName, Context context, int Type) {
		super(_tableName, context, Type);
		if(openHelper == null)
        {
            openHelper = new PayDataBase(context);
        }
        if(database != null)
        {
        	AppLogger.error(TAG, "_openDatabase db != null Type:" + Type);
        }
        // Any other Type opens nothing. An SQLiteException leaves database unchanged and shows up
        // only through the null check below.
        try {	
			if (Type ==  1) {
				database = openHelper.getWritableDatabase();
			} else if (Type == 2) {
				database = openHelper.getReadableDatabase();
			}
		} catch (SQLiteException e) {
		}
		if (database == null) {
			AppLogger.error(TAG, "_openDatabase " + Type);
		}
	}

}
