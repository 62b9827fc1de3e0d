/*
 * Holds a process-wide payment configuration (account id, pfx, mobile, token) as a lazily created
 * singleton, and resets the stored configuration in the ttpay table. Clearing blanks the in-memory
 * fields, deletes through PayDbHelper, then inserts a default row. Each database step opens and
 * closes its own helper.
 */
package com.quararex.tt.safepay;

import android.content.ContentValues;
import android.content.Context;

import com.quararex.tt.util.AppLogger;

public class PayConfig {
    
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    static volatile PayConfig instance;
    long accountId;
    String pfx;
    String mobile;
    String token;
	public static PayConfig getInstance() {
		if (instance == null) {
			synchronized (PayConfig.class) {
				if (instance == null) {
					instance = new PayConfig();	                    
				}
			}
		}
        return instance;
	}
    
    static synchronized void insertPayConfig(final Context context)
    {
        AppLogger.debug("PayConfig", " insertPayConfig ");
        // Type 1 opens the database writable. The helper is closed in finally even when the insert
        // fails.
        PayDbHelper dbHelper = new PayDbHelper("ttpay", context, 1);
        ContentValues contentValues = new ContentValues();
        try{
	            // The default row holds account id 0 and empty strings for the three text columns.
	            contentValues.put("FSndaId", 0);
	            contentValues.put("FPFX", "");
	            contentValues.put("FSN", "");
	            contentValues.put("FTOKEN", "");
	            dbHelper.insert(contentValues);
        }
        catch (Exception e) {
            AppLogger.error("PayConfig", " insertPayConfig " + e.getMessage() );
        }
        finally{
            dbHelper.close();
        }

    }
    
    public String getToken(){
        return token;
    }
    
public synchronized void clearConfig(final Context context){
    AppLogger.debug("PayConfig", " ClearConfig ");
        accountId = 0;
        pfx = "";
        mobile = "";
        token = "";
        PayDbHelper dbHelper = new PayDbHelper("ttpay", context, 1);
        try{
            dbHelper.delete(String.valueOf("1"));
        }
        catch (Exception e) {
            AppLogger.error("PayConfig", " clearLastPfx " + e.getMessage() );
        }
        finally{
            dbHelper.close();
        }
        // Runs after the delete's helper has been closed, leaving a default row in the table.
        insertPayConfig(context);
    }
    
}
