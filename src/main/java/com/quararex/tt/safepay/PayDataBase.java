/*
 * Defines the SQLite schema for the paysafe.db file, currently at version 3, which holds the ttpay
 * table with account id, FPFX, FSN and FTOKEN columns. onCreate builds the table. onUpgrade
 * migrates according to the old version, records that version in lastUpgradeVersion, and logs and
 * swallows any migration error.
 */
package com.quararex.tt.safepay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class PayDataBase extends SQLiteOpenHelper{
    
    static String DB_NAME = "paysafe.db";
    static int DB_VERSION = 3;
    /**
     * Set by onUpgrade to the version being upgraded from. It stays 0 when no upgrade has run in
     * this process.
     */
    static int lastUpgradeVersion = 0;
    
    String TAG = "PayDataBase";
    
    PayDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    private boolean columnExists(SQLiteDatabase db,String table, String columnName) 
    { 
        boolean ret = false;
        Cursor c = null;
        try{
        
            // LIMIT 0 returns no rows but still exposes the table's column names, so the check
            // reads no data. Any error, such as a missing table, yields false.
            c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null); 
            if (c != null && c.getColumnIndex(columnName) != -1) { 
                ret = true; 
            } 
        }
        catch(Exception e){
            
        }
        finally{
            if(c!= null && !c.isClosed())
                c.close();
        }
        return ret; 
    }
    
    public final void dropOldTable(SQLiteDatabase db) {
        AppLogger.debug(TAG, "removeOldTable");
        try {
            db.execSQL("DROP TABLE IF EXISTS paysafe");
        }catch(Exception e){
            AppLogger.error(TAG, " DROP Exception " + e.getMessage());
        }
    }
    
    public final void createPayTable(SQLiteDatabase db){
        AppLogger.debug(TAG, "createFriendMessage");
        try {
            // IF NOT EXISTS lets this run from both onCreate and the version-0 upgrade path
            // without failing on an existing table.
            db.execSQL("CREATE TABLE IF NOT EXISTS ttpay(" +
                    "FSndaId INTEGER ," +
                    "FPFX TEXT, " +
                    "FSN TEXT," +
                    "FTOKEN TEXT" +
                    ");");
        } catch (Exception e) {
            AppLogger.error(TAG, "createPayTable table " + e.getMessage() );
        } 
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        createPayTable(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.debug(TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PayDataBase.lastUpgradeVersion = oldVersion;
        AppLogger.error(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        try { 
            // Cases fall through. From version 1 the FTOKEN column is added, and case 2 then finds
            // it present and skips. From version 2 it is added only if missing. Version 0 drops
            // the paysafe table and creates ttpay fresh.
            switch (oldVersion) { 
            case 0: 
                dropOldTable(db);
                onCreate(db);
                break;
            case 1: db.execSQL("ALTER TABLE ttpay ADD COLUMN FTOKEN TEXT;");
            case 2: 
                if(!columnExists(db, "ttpay", "FTOKEN")){ 
                    db.execSQL("ALTER TABLE ttpay ADD COLUMN FTOKEN TEXT ;");
                }
                ;
            default: 
                break; 
            } 
        } catch (Exception e) { 
            AppLogger.error(TAG, "onUpgrade " + e.getMessage() ); 
        } 
        
    }
    
}
