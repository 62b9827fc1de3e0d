/*
 * Creates and migrates the SQLite store for chat threads and their messages, and keeps each thread
 * row in step with its newest message through SQLite triggers. getInstance hands out one shared
 * helper. SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the stored version is
 * below 5, and both install the same triggers. Writes to messages fire those triggers, which copy
 * the snippet, date, counts, read flag and status into the matching threads row. deleteOneSms and
 * updateAllThreads are static helpers that take an already open database and pass the affected
 * thread ids to updateThread.
 */
package com.quararex.tt.newmessage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.tt.util.AppLogger;

public class TTMsgDatabaseHelper extends SQLiteOpenHelper {

    String LOG_TAG = TTMsgDatabaseHelper.class.getSimpleName();

    private static TTMsgDatabaseHelper mInstance = null;
    /**
     * Lazily builds the single shared helper, and synchronized stops two threads that call at once
     * from each building one. Only the Context from the first call is used; later arguments are
     * ignored.
     */
    public static synchronized TTMsgDatabaseHelper getInstance(Context context) {
        TTMsgDatabaseHelper instance = mInstance;
        if (instance == null) {
            instance = new TTMsgDatabaseHelper(context);
            mInstance = instance;
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance. SQLiteOpenHelper compares version 5 with
     * the version stored in the file to choose between onCreate and onUpgrade. The null factory
     * selects default cursors.
     */
    private TTMsgDatabaseHelper(Context context) {
        super(context, "tt_message.db", null, 5);
    }

    /**
     * Runs only when the database file does not exist yet and builds the schema at version 5.
     * onUpgrade adds only pre_server_id and rebuilds the triggers, so any column added here also
     * needs its own ALTER step there for existing files.
     */
    @Override
    public void onCreate(SQLiteDatabase mdb) {

        // One row per conversation. Apart from uid and draft, the columns are written by the
        // triggers below from the thread's newest message.
        String mSqlSentence = "CREATE TABLE IF NOT EXISTS threads ("
           + "_id INTEGER PRIMARY KEY,"
           + "uid INTEGER DEFAULT 0,"
           + "message_count INTEGER DEFAULT 0,"
           + "date INTEGER,"
           + "snippet TEXT,"
           + "read INTEGER DEFAULT 0,"
           + "content_type INTEGER DEFAULT 0,"
           + "relation_type INTEGER,"
           + "draft INTEGER,"
           + "state INTEGER DEFAULT 0,"
           + "error INTEGER DEFAULT 0,"
           + "reserved_one TEXT,"
           + "reserved_two TEXT"
           + ")";
        mdb.execSQL(mSqlSentence);

        // thread_id is matched against threads._id by every trigger to find the row to refresh.
        // pre_server_id is included so new files match files migrated by addPreServerId.
        mSqlSentence = "CREATE TABLE IF NOT EXISTS messages ("
           + "_id INTEGER PRIMARY KEY,"
           // thread to which this message belongs to
           + "thread_id INTEGER DEFAULT 0,"
           // this's the server id for this message
           + "server_id INTEGER,"
           + "uid INTEGER,"
           + "date INTEGER,"
           + "read INTEGER DEFAULT 0,"
           + "content_type INTEGER DEFAULT 0,"
           + "body TEXT,"
           + "msg_status INTEGER DEFAULT 0,"
           + "type INTEGER DEFAULT 0,"
           + "from_type INTEGER DEFAULT 0,"
           + "from_uid INTEGER,"
           + "relation_type INTEGER,"
           + "group_id INTEGER,"
           + "reserved_one TEXT,"
           + "reserved_two TEXT,"
           + "show_pic_path TEXT,"
           + "pre_server_id INTEGER DEFAULT 0"
           + ")";
        mdb.execSQL(mSqlSentence);
        // Because type is the leading column, this index serves queries that filter messages by
        // type, or by type and thread_id together.
        mSqlSentence = "CREATE INDEX IF NOT EXISTS typeThreadIdIndex ON messages (type, thread_id);";
        mdb.execSQL(mSqlSentence);
        // Fires only when the inserted row becomes its thread's newest message, ordered by date
        // and then server_id, both descending. Example: thread 7 holds messages dated 100 and 200.
        // Inserting one dated 150 does not fire, so the thread keeps the 200 snippet, while one
        // dated 300 fires. The body recounts messages other than content_type 257, sets read to 1
        // only when no unread message remains, takes relation_type from the message when group_id
        // is 1 and uses 1 otherwise, and counts status 4 or 5 messages into error. For group_id 3
        // or 5 it stores from_uid as text in reserved_one.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_on_insert "
           + "   AFTER INSERT ON messages "
           + "   WHEN (new._id = (SELECT _id from messages WHERE messages.thread_id = new.thread_id ORDER BY date DESC, "
           + "server_id DESC LIMIT 1)) "
           + "   BEGIN "
           + "     UPDATE threads SET message_count = (SELECT COUNT(messages._id) FROM messages LEFT JOIN "
           + "threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
           + "messages.content_type != 257"
           + ") WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET date = new.date, snippet = new.body WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET read = CASE (SELECT COUNT(*) FROM messages WHERE "
           + "read = 0 AND thread_id = threads._id) WHEN 0 THEN 1 ELSE 0 END "
           + "WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET content_type = new.content_type WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET relation_type = (CASE WHEN new.group_id = 1 THEN new.relation_type ELSE 1 END) WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET state = new.msg_status WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET error = (SELECT COUNT(messages._id) FROM "
           + "messages LEFT JOIN threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
           + "(messages.msg_status == 4"
           + " OR messages.msg_status == 5"
           + ")) WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET reserved_one=\"\"||new.from_uid, reserved_two=\"group\" WHERE threads._id = new.thread_id AND (new.group_id = 3 OR new.group_id = 5); "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

        // The newest-message test runs after the update, so moving an older message's date past
        // the latest one makes it qualify. Only the count, date, snippet, content_type and group
        // fields are refreshed here; read, state and error keep their earlier values.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_date_subject_on_update "
           + "   AFTER UPDATE OF date, body ON messages "
           + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
           + "server_id DESC LIMIT 1)) "
           + "   BEGIN "
           + "     UPDATE threads SET message_count = (SELECT COUNT(messages._id) FROM messages LEFT JOIN "
           + "threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
           + "messages.content_type != 257"
           +") WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET date = new.date, snippet = new.body WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET content_type = new.content_type WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET reserved_one=\"\"||new.from_uid, reserved_two=\"group\" WHERE threads._id = new.thread_id AND (new.group_id = 3 OR new.group_id = 5); "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

        // Recomputes the thread read flag only when the read column of the newest message changes.
        // Marking an older message read does not fire this trigger.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_read_on_update "
           + "   AFTER UPDATE OF read ON messages "
           + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
           + "server_id DESC LIMIT 1)) "
           + "   BEGIN "
           + "     UPDATE threads SET read = CASE (SELECT COUNT(*) FROM messages WHERE read = 0 AND thread_id = threads._id) WHEN 0 THEN 1 ELSE 0 END WHERE threads._id = new.thread_id; "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

        // Copies the newest message's msg_status into threads.state and recounts status 4 or 5
        // messages into error. Status changes on older messages leave both columns as they are.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_msgstatus "
           + "   AFTER UPDATE OF msg_status ON messages "
           + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
           + "server_id DESC LIMIT 1)) "
           + "   BEGIN "
           + "     UPDATE threads SET state = new.msg_status WHERE threads._id = new.thread_id; "
           + "     UPDATE threads SET error = (SELECT COUNT(messages._id) FROM messages "
           + "LEFT JOIN threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
           + "(messages.msg_status == 4"
           + " OR messages.msg_status == 5"
           + ")) WHERE threads._id = new.thread_id; "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

        // The group_id 1 condition matches the insert trigger, which also takes relation_type from
        // the message only in that case.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_relation_type_on_update "
           + "   AFTER UPDATE OF relation_type ON messages "
           + "   WHEN (new.group_id == 1) AND (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
           + "server_id DESC LIMIT 1)) "
           + "   BEGIN "
           + "     UPDATE threads SET relation_type = new.relation_type WHERE threads._id = new.thread_id; "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

        // When a thread's relation_type moves away from 2 and, after that change, no thread with
        // relation_type 2 and a non-zero uid remains, every thread and message with uid 0 is
        // deleted. Example: thread 4 (uid 9) is the last such thread and goes from 2 to 1, so the
        // count is 0 and the uid-0 rows are removed. The message triggers write
        // threads.relation_type, so inserting a message can set this off.
        mSqlSentence = " CREATE TRIGGER IF NOT EXISTS thread_update_hi_msg_on_thread_update "
           + "   AFTER UPDATE OF relation_type ON threads "
           + "   WHEN (old.relation_type=2 AND new.relation_type!=2) "
           + "AND (0 = (SELECT count(*) FROM threads WHERE relation_type=2 AND uid!=0)) "
           + "   BEGIN "
           + "     DELETE FROM threads WHERE uid=0; "
           + "     DELETE FROM messages WHERE uid=0; "
           + "   END; ";
        mdb.execSQL(mSqlSentence);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    private void modifyTrigger(SQLiteDatabase mdb, int version) {
    }

    /**
     * SQLite rejects adding a column that already exists. The catch turns that failure into a
     * logged error, so it is not thrown to onUpgrade.
     */
    private void addPreServerId(SQLiteDatabase mdb) {
       try {
          String mSqlSentence = "ALTER TABLE messages" +
                " ADD COLUMN pre_server_id INTEGER DEFAULT 0;";
          mdb.execSQL(mSqlSentence);
       } catch (Exception e) {
          AppLogger.error(LOG_TAG, "addPreServerId " + e.getMessage());
       }
    }
    
    /**
     * Steps apply by threshold: a version-1 file gets the new column and the trigger rebuild,
     * versions 2 to 4 get only the rebuild. Any exception skips the remaining steps, is logged and
     * is not rethrown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase mdb, int oldVersion, int newVersion) {
       AppLogger.debug(LOG_TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
       try {
          if (oldVersion <= 1) {
             addPreServerId(mdb);
          }
          if (oldVersion <= 4) {
             // The triggers are dropped first because CREATE TRIGGER IF NOT EXISTS would keep an
             // existing trigger with its old body. msg_update_thread_date_server_id_on_update is
             // dropped and not recreated.
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_date_subject_on_update;");
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_on_insert;");
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_read_on_update;");
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_relation_type_on_update;");
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_msgstatus;");
             mdb.execSQL("DROP TRIGGER IF EXISTS msg_update_thread_date_server_id_on_update;");

             String mSqlSentence = null;
             // These definitions repeat the ones in onCreate. A change to one copy must be made in
             // the other, or upgraded files and new files will behave differently.
             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_on_insert "
                + "   AFTER INSERT ON messages "
                + "   WHEN (new._id = (SELECT _id from messages WHERE messages.thread_id = new.thread_id ORDER BY date DESC, "
                + "server_id DESC LIMIT 1)) "
                + "   BEGIN "
                + "     UPDATE threads SET message_count = (SELECT COUNT(messages._id) FROM messages LEFT JOIN "
                + "threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
                + "messages.content_type != 257"
                + ") WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET date = new.date, snippet = new.body WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET read = CASE (SELECT COUNT(*) FROM messages WHERE "
                + "read = 0 AND thread_id = threads._id) WHEN 0 THEN 1 ELSE 0 END "
                + "WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET content_type = new.content_type WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET relation_type = (CASE WHEN new.group_id = 1 THEN new.relation_type ELSE 1 END) WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET state = new.msg_status WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET error = (SELECT COUNT(messages._id) FROM "
                + "messages LEFT JOIN threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
                + "(messages.msg_status == 4"
                + " OR messages.msg_status == 5"
                + ")) WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET reserved_one=\"\"||new.from_uid, reserved_two=\"group\" WHERE threads._id = new.thread_id AND (new.group_id = 3 OR new.group_id = 5); "
                + "   END; ";
             mdb.execSQL(mSqlSentence);

             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_date_subject_on_update "
                + "   AFTER UPDATE OF date, body ON messages "
                + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
                + "server_id DESC LIMIT 1)) "
                + "   BEGIN "
                + "     UPDATE threads SET message_count = (SELECT COUNT(messages._id) FROM messages LEFT JOIN "
                + "threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
                + "messages.content_type != 257"
                +") WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET date = new.date, snippet = new.body WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET content_type = new.content_type WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET reserved_one=\"\"||new.from_uid, reserved_two=\"group\" WHERE threads._id = new.thread_id AND (new.group_id = 3 OR new.group_id = 5); "
                + "   END; ";
             mdb.execSQL(mSqlSentence);

             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_read_on_update "
                + "   AFTER UPDATE OF read ON messages "
                + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
                + "server_id DESC LIMIT 1)) "
                + "   BEGIN "
                + "     UPDATE threads SET read = CASE (SELECT COUNT(*) FROM messages WHERE read = 0 AND thread_id = threads._id) WHEN 0 THEN 1 ELSE 0 END WHERE threads._id = new.thread_id; "
                + "   END; ";
             mdb.execSQL(mSqlSentence);

             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_relation_type_on_update "
                + "   AFTER UPDATE OF relation_type ON messages "
                + "   WHEN (new.group_id == 1) AND (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
                + "server_id DESC LIMIT 1)) "
                + "   BEGIN "
                + "     UPDATE threads SET relation_type = new.relation_type WHERE threads._id = new.thread_id; "
                + "   END; ";
             mdb.execSQL(mSqlSentence);

             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS msg_update_thread_msgstatus "
                + "   AFTER UPDATE OF msg_status ON messages "
                + "   WHEN (new._id = (SELECT _id from messages WHERE thread_id = new.thread_id ORDER BY date DESC, "
                + "server_id DESC LIMIT 1)) "
                + "   BEGIN "
                + "     UPDATE threads SET state = new.msg_status WHERE threads._id = new.thread_id; "
                + "     UPDATE threads SET error = (SELECT COUNT(messages._id) FROM messages "
                + "LEFT JOIN threads ON threads._id = thread_id WHERE thread_id = new.thread_id AND "
                + "(messages.msg_status == 4"
                + " OR messages.msg_status == 5"
                + ")) WHERE threads._id = new.thread_id; "
                + "   END; ";
                mdb.execSQL(mSqlSentence);

             mSqlSentence = " CREATE TRIGGER IF NOT EXISTS thread_update_hi_msg_on_thread_update "
                + "   AFTER UPDATE OF relation_type ON threads "
                + "   WHEN (old.relation_type=2 AND new.relation_type!=2) "
                + "AND (0 = (SELECT count(*) FROM threads WHERE relation_type=2 AND uid!=0)) "
                + "   BEGIN "
                + "     DELETE FROM threads WHERE uid=0; "
                + "     DELETE FROM messages WHERE uid=0; "
                + "   END; ";
             mdb.execSQL(mSqlSentence);
          }
       } catch (Exception e) {
          AppLogger.error(LOG_TAG, "onUpgrade " + e.getMessage());
       }
    }

    /**
     * This override replaces SQLiteOpenHelper's default, which throws on a downgrade. Here the
     * downgrade is only logged and the schema stays as it is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.debug(LOG_TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    /**
     * Returns the number of rows deleted, 0 or 1, since _id is the primary key. The thread id is
     * read before the delete because the row is gone afterwards. If no row matches, threadId stays
     * -1, and a thread id of 0 also fails the check, so updateThread receives only positive ids.
     * No delete trigger is installed, so SQLite itself leaves the thread row untouched.
     */
    public static int deleteOneSms(SQLiteDatabase db, int messageId) {
        int threadId = -1;

        // Find the thread ID of the message so we can recalculate later
        Cursor cursor = db.query("messages",
                new String[] {
            "thread_id"
                }, "_id=" + messageId,
                null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getInt(0);
            }
            cursor.close();
        }

        // Delete the message
        int rows = db.delete("messages",
                "_id=" + messageId, null);

        // Update the thread of the message we just deleted
        if (threadId > 0) {
            updateThread(db, threadId);
        }

        return rows;
    }


    public static void updateThread(SQLiteDatabase db, long threadId) {		
    }

    /**
     * Calls updateThread for every thread matching the selection.
     * @param db a SQLiteDatabase instance
     * @param selection optional WHERE condition on the threads table; if null,
     *     all threads are updated.
     * @param selectionArgs arguments for the selection
     */
    public static void updateAllThreads(SQLiteDatabase db, String selection, String[] selectionArgs) {
        // A null selection leaves the query unfiltered, so every thread is visited. Otherwise the
        // condition is wrapped in parentheses after WHERE, and rawQuery binds its ? placeholders
        // from selectionArgs. For example, selection uid = ? with args {"9"} runs SELECT _id FROM
        // threads WHERE (uid = ?).
        String searchCondition = "" ;
        if(selection == null)
        {
        	searchCondition = "";
        }
        else
        {
        	searchCondition = "WHERE (" + selection + ")" ;
        }
    	
        String sql = "SELECT _id" +
                    " FROM " + "threads " +  
                    searchCondition;
        Cursor c = db.rawQuery(sql, selectionArgs);
        
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        // The cursor stays open during the whole loop and is closed in finally,
                        // even if updateThread throws.
                        updateThread(db, c.getInt(0));
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
