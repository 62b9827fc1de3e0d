/*
 * Wraps a context so that SQLite databases opened through it are stored in a folder named after a
 * user id under the app data directory, keeping each user's databases apart.
 */
package com.quararex.tt.chat.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.tt.settings.SettingsPaths;

import java.io.File;

public class UserDbContext extends ContextWrapper {

    long userId;
    
    public UserDbContext(Context base, long userId) {
        super(base);
        this.userId = userId;
    }
    
    // Databases live in a per-user folder
    @Override
    public File getDatabasePath(String name) {
        // The path is appDataDir followed by the user id, a separator and the name. Missing
        // folders are created on each lookup.
        File file = new File(SettingsPaths.appDataDir + String.valueOf(userId) + File.separator +  name);
        if(!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * The mode argument is ignored in both overloads; the file always comes from getDatabasePath.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
          File f = getDatabasePath(name);
          return SQLiteDatabase.openOrCreateDatabase(f.getAbsolutePath(), factory, errorHandler);
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
          return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
