/*
 * Opens the news database that NewsDbConfig names and versions, and creates its one table from
 * NewsTableSql on first use. A version change in either direction leaves the schema as it is.
 */
package com.quararex.tt.newmessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TTNewsDatabase extends SQLiteOpenHelper {
    private static TTNewsDatabase instance;

    /**
     * Synchronized lazy singleton. The constructor is public, so callers can also make instances
     * directly.
     */
    public static synchronized TTNewsDatabase getInstance(Context context) {
        if (instance == null)
            instance = new TTNewsDatabase(context);
        return instance;
    }

    public TTNewsDatabase(Context context) {
        super(context, NewsDbConfig.dbName, null,
                NewsDbConfig.dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(NewsTableSql.CREATE_TABLE_SQL);
    }

    /**
     * Overriding this stops SQLiteOpenHelper's default downgrade exception.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase database,
            int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {
    }
}
