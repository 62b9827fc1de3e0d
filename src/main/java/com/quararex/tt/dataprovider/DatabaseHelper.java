/*
 * Builds and migrates the SQLite schema behind the data provider: each create method issues one
 * CREATE TABLE IF NOT EXISTS, some then insert a starter row, and any error is logged and
 * swallowed so the next step still runs. onCreate calls every create method in a fixed order.
 * onUpgrade walks a fall-through switch from the stored version up to 44, adding columns and
 * tables one step at a time. Cases 0 to 4 instead drop three tables and rebuild through onCreate.
 * The static mOldVersion and a flag in FriendDetailsProvider are the only state set outside the
 * database.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

final class DatabaseHelper extends SQLiteOpenHelper {

  private static final String LOG_TAG = "DatabaseHelper";
  /** The Constant DATABASE_VERSION. */
  private static final int DATABASE_VERSION = 44;
  /**
   * Set to the oldVersion passed to the last onUpgrade; it stays 0 when no upgrade has run in this
   * process, for example on a fresh create or when the stored version already equals 44.
   */
  public static int mOldVersion = 0;

  /**
   * Sets the static FriendDetailsProvider.initialized flag; onUpgrade calls this only in case 24,
   * right after creating ttphoto.
   */
  public final void setNeedImportTTPhoto() {
    FriendDetailsProvider.initialized = true;
  }

  /**
   * Instantiates a new database helper.
   * 
   * @param context the context
   */
  DatabaseHelper(Context context) {
    // SQLiteOpenHelper compares the version stored in "ttong.db" with DATABASE_VERSION when the
    // database is first opened, and calls onCreate, onUpgrade or onDowngrade accordingly.
    super(context, "ttong.db", null, DATABASE_VERSION);
  }

  /**
   * Creates the settings table and seeds it with row _id 1, so every setting starts at its column
   * default.
   */
  public final void createTTConfig(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTConfig");
    try {
      // Device-dependent defaults: location_switcher is 0 and call_on_wifi is 0, or 2 and 1 when
      // isBambookPhone() returns true.
      int locationSwitch = 0;
      int callOnWifi = 0;
      if (SystemUtils.isBambookPhone()) {
        locationSwitch = 2;
        callOnWifi = 1;
      }
      // The defaults for mode, location_switcher, call_on_wifi, local_token and local_token_new
      // are spliced into the SQL text, so they are fixed when the table is created. The column set
      // includes every ttconfig column that onUpgrade adds in cases 6 to 41.
      String createSql = "CREATE TABLE IF NOT EXISTS ttconfig ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "own_name TEXT,"
          + "own_number TEXT,"
          + "phonecontact_display INTEGER DEFAULT 1,"
          + "simcontact_display INTEGER DEFAULT 1,"
          + "assistant_display INTEGER DEFAULT 1,"
          + "imsi TEXT,"
          + "mode INTEGER DEFAULT "
          + SystemUtils.getDefaultSoundMode()
          + ","
          + "update_interval INTEGER,"
          + "update_time INTEGER DEFAULT 0,"
          + "has_update INTEGER,"
          + "reg_count INTEGER,"
          + "auth_number INTEGER,"
          + "register_status INTEGER DEFAULT 0,"
          + "auth_area TEXT,"
          + "version INTEGER DEFAULT 2,"
          + "firststart INTEGER DEFAULT 1,"
          + "location_switcher INTEGER DEFAULT "
          + locationSwitch
          + ","
          + "location_posx INTEGER DEFAULT -1,"
          + "location_posy INTEGER DEFAULT -1,"
          + "location_posr INTEGER DEFAULT -1,"
          + "ip_num TEXT,"
          + "keyboard_vibrate INTEGER DEFAULT 1,"
          + "keyboard_sound INTEGER DEFAULT 1,"
          + "incall_makesure INTEGER DEFAULT 1,"
          + "tongtong_ring_type INTEGER DEFAULT 1,"
          + "music_ring_uri TEXT,"
          + "confrequent_display INTEGER DEFAULT 1,"
          + "coninvite_display INTEGER DEFAULT 1,"
          + "show_invite_dialog INTEGER DEFAULT 1,"
          + "rotate_screen_enable INTEGER DEFAULT 0,"
          + "text_dimen INTEGER DEFAULT 1,"
          + "show_in_setting INTEGER DEFAULT 1,"
          + "show_network_contact_photo INTEGER DEFAULT 1,"
          + "download_photo_in_wifi INTEGER DEFAULT 1,"
          + "call_on_wifi INTEGER DEFAULT "
          + callOnWifi
          + ","
          + "register_time LONG DEFAULT 0,"
          + "sms_desktop INTEGER DEFAULT 0,"
          + "sms_task INTEGER DEFAULT 0,"
          + "local_token TEXT DEFAULT '"
          + DataConfig.tokenSeed
          + "',"
          + "server_token TEXT,"
          + "dual_sim INTEGER DEFAULT 0,"
          + "ttmsg_notify_voice INTEGER DEFAULT 1,"
          + "ttmsg_notify_vibrate INTEGER DEFAULT 0,"
          + "local_token_new TEXT DEFAULT '"
          + DataConfig.tokenSeed
          + "',"
          + "tt_assist_hide INTEGER DEFAULT 0,"
          + "prevent_crank_call INTEGER DEFAULT 1,"
          + "sms_task_begin_hour INTEGER DEFAULT 23,"
          + "sms_task_begin_minute INTEGER DEFAULT 0, "
          + "sms_task_end_hour INTEGER DEFAULT 8,"
          + "sms_task_end_minute INTEGER DEFAULT 0);";

      // If ttconfig already exists, IF NOT EXISTS makes this a no-op. The INSERT below then hits
      // the primary-key conflict on _id 1 and lands in the catch, so this method never adds a
      // second row with _id 1.
      db.execSQL(createSql);
      // add default one record
      db.execSQL("INSERT into ttconfig(_id) values(1)");
    }
    catch (Exception ex) {
      // Logging instead of rethrowing lets onCreate and onUpgrade go on to the next table even
      // when this one fails.
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * Holds free-form text in a single config column, keyed by an autoincrement _id; no starter row
   * is inserted.
   */
  public final void createNetWorkConfig(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createNetWorkConfig");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttnetworkconfig ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "config TEXT" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * Per-feature switches are integers defaulting to 0, except is_wifi_only, which defaults to 1.
   * Unlike ttconfig, this table gets no starter row.
   */
  public final void createVoipTable(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createVoipTable");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttvoipconfig ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "is_show_call_number INTEGER DEFAULT 0,"
          + "callback_number TEXT,"
          + "callback_number2 TEXT,"
          + "is_voip_open INTEGER DEFAULT 0,"
          + "is_wifi_only INTEGER DEFAULT 1,"
          + "update_time INTEGER DEFAULT 0,"
          + "is_cache INTEGER DEFAULT 0,"
          + "is_translink_open INTEGER DEFAULT 0" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
   * .sqlite.SQLiteDatabase, int, int)
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Recorded before any SQL runs, so the value is set even if a later step throws.
    mOldVersion = oldVersion;
    AppLogger.error(LOG_TAG, "onUpgrade " + "oldVersion:" + oldVersion + " newVersion:"
        + newVersion);
    // Cases without break fall through, so every step from oldVersion up to case 43 runs in order.
    // For example, oldVersion 41 adds the four sms_task time columns, then creates ttgroupphoto
    // (42), then adds its _index column (43), then breaks.
    try {
      switch (oldVersion) {
        // Versions 0 to 4 take the full rebuild path and return, skipping all later steps.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
          // removeOldTables already runs onCreate, so it is not called again here.
          removeOldTables(db);
          return;
        // Version 5 lacks only the new column on ttcalls and the other tables. It creates those at
        // their current shape, which already holds every later column, and returns so no ALTER
        // below is repeated.
        case 5:
          db.execSQL("ALTER TABLE ttcalls ADD COLUMN new INTEGER;");
          // add all tong tong tables in here!
          createTTConfig(db);
          createTTKeyNumber(db);
          createTTBlackList(db);
          createTTInterceptList(db);
          createTTFriendDetailTable(db);
          createTTSystemMessageTable(db);
          createTTPhoto(db);
          createTTGroupPhoto(db);
          createTTMyCard(db);
          createTTMyMakeFriendInfo(db);
          createTTFriendPropsInfo(db);
          createVoipTable(db);
          createNetWorkConfig(db);
          return;
        // From here on each case adds only what its version lacked. Steps in cases 6 to 28 have no
        // inner try, so an error there jumps to the outer catch and skips all remaining steps.
        case 6:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN auth_area TEXT;");
        case 7:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN version INTEGER;");
        case 8:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN firststart INTEGER DEFAULT 1;");
        case 9:
          db.execSQL("UPDATE ttconfig SET simcontact_display=1;");
        case 10:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN location_switcher INTEGER DEFAULT 0;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN location_posx INTEGER DEFAULT -1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN location_posy INTEGER DEFAULT -1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN location_posr INTEGER DEFAULT -1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN ip_num TEXT;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN keyboard_vibrate INTEGER DEFAULT 1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN keyboard_sound INTEGER DEFAULT 1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN incall_makesure INTEGER DEFAULT 1;");
        case 11:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN tongtong_ring_type INTEGER DEFAULT 1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN music_ring_uri TEXT;");
        // Versions 12 and 13 share one step, as do 18, 19 and 20 below.
        case 12:
        case 13:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN confrequent_display INTEGER DEFAULT 1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN coninvite_display INTEGER DEFAULT 1;");
          // Creates the table and inserts its starter row _id 1 in one call.
          createTTKeyNumber(db);
        case 14:
          createTTBlackList(db);
          createTTInterceptList(db);
        case 15:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN show_invite_dialog INTEGER DEFAULT 1;");
        case 16:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN rotate_screen_enable INTEGER DEFAULT 0;");
        case 17:
          createTTFriendDetailTable(db);
        // Dropping first discards any existing system messages, so the table is rebuilt with the
        // current columns instead of being kept by IF NOT EXISTS.
        case 18:
        case 19:
        case 20:
          db.execSQL("DROP TABLE IF EXISTS ttsystem_message");
          createTTSystemMessageTable(db);
        case 21:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN text_dimen INTEGER DEFAULT 1;");
        case 22:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN show_in_setting INTEGER DEFAULT 1;");
        case 23:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN show_network_contact_photo INTEGER DEFAULT 1;");
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN download_photo_in_wifi INTEGER DEFAULT 1;");
        // After ttphoto is created, the FriendDetailsProvider flag is set; this only happens on
        // upgrades from version 24 or lower.
        case 24:
          createTTPhoto(db);
          setNeedImportTTPhoto();
        // The default is written into the ALTER text, so it matches the call_on_wifi default used
        // by createTTConfig on the same device.
        case 25:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN call_on_wifi INTEGER DEFAULT "
              + (SystemUtils.isBambookPhone() ? 1 : 0) + ";");
        case 26:
          db.execSQL("ALTER TABLE ttconfig ADD COLUMN register_time LONG DEFAULT 0;");
        case 27:
          createTTMyCard(db);
          createTTMyMakeFriendInfo(db);
          createTTFriendPropsInfo(db);
        // From oldVersion 27, createTTMyMakeFriendInfo has just built the table with country,
        // province and city, so the guard runs these ALTERs only for databases that were at
        // exactly 28.
        case 28:
          if (oldVersion == 28) {
            db.execSQL("ALTER TABLE ttmy_makefriend_info ADD COLUMN country TEXT;");
            db.execSQL("ALTER TABLE ttmy_makefriend_info ADD COLUMN province TEXT;");
            db.execSQL("ALTER TABLE ttmy_makefriend_info ADD COLUMN city TEXT;");
          }
        // From case 29 on, each step has its own try, so one failing statement is logged and the
        // fall-through still reaches the later steps.
        case 29:
          try {
            db.execSQL("DROP TABLE IF EXISTS ttfriend_info");
            db.execSQL("DROP TABLE IF EXISTS ttmake_friend_record");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 30:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_desktop INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_task INTEGER DEFAULT 1;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 31:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN local_token TEXT DEFAULT  '"
                + DataConfig.tokenSeed + "';");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN server_token TEXT;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 32:
          try {
            db.execSQL("UPDATE ttconfig SET incall_makesure=1;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 33:
          try {
            createVoipTable(db);
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 34:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN dual_sim INTEGER DEFAULT 0;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 35:
          try {
            createNetWorkConfig(db);
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        // Forces sms_task to 0 on every existing row, overriding whatever case 30 or the user set.
        case 36:
          // Turn sms_task off
          try {
            db.execSQL("UPDATE ttconfig SET sms_task=0");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 37:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN ttmsg_notify_voice INTEGER DEFAULT 1;");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN ttmsg_notify_vibrate INTEGER DEFAULT 0;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 38:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN local_token_new TEXT DEFAULT  '"
                + DataConfig.tokenSeed + "';");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 39:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN tt_assist_hide INTEGER DEFAULT 0;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 40:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN prevent_crank_call INTEGER DEFAULT 1;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        case 41:
          try {
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_task_begin_hour INTEGER DEFAULT 23;");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_task_begin_minute INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_task_end_hour INTEGER DEFAULT 8;");
            db.execSQL("ALTER TABLE ttconfig ADD COLUMN sms_task_end_minute INTEGER DEFAULT 0;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
        // Falling through from 42, the table is created already holding _index. The ALTER in case
        // 43 then fails as a duplicate column, and the inner catch logs it so the step still
        // reaches break.
        case 42:
          createTTGroupPhoto(db);
        case 43:
          try {
            db.execSQL("ALTER TABLE ttgroupphoto ADD COLUMN _index INTEGER DEFAULT 0;");
          } catch (Exception ex) {
            AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
          }
          break;
        // An oldVersion outside 0 to 43 matches no case and leaves the schema unchanged.
        default:
          return;
      }
    }
    catch (Exception ex) {
      // The error is logged and swallowed, so onUpgrade returns normally and the helper treats the
      // database as upgraded to 44.
      AppLogger.error(LOG_TAG, "onUpgrade " + ex.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database
   * .sqlite.SQLiteDatabase, int, int)
   */
  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. Here a
    // newer database is only logged and opened with its schema unchanged.
    AppLogger.error(LOG_TAG, "onDowngrade " + "oldVersion:" + oldVersion + " newVersion:"
        + newVersion);
  }

  /*
   * (non-Javadoc)
   * @see
   * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
   * .SQLiteDatabase)
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Also reached from removeOldTables. Because every create uses IF NOT EXISTS, tables that
    // survive a drop are kept, and only the three dropped tables are rebuilt.
    AppLogger.debug(LOG_TAG, "onCreate");
    createTTFriend(db);
    createTTCalls(db);
    createTTCallsDetail(db);
    createTTConfig(db);
    createTTKeyNumber(db);
    createTTBlackList(db);
    createTTInterceptList(db);
    createTTFriendDetailTable(db);
    createTTSystemMessageTable(db);
    createTTPhoto(db);
    createTTGroupPhoto(db);
    createTTMyCard(db);
    createTTMyMakeFriendInfo(db);
    createTTFriendPropsInfo(db);
    createVoipTable(db);
    createNetWorkConfig(db);
  }

  /**
   * Stores a number and a name per blocked entry, with no uniqueness on user_number.
   */
  public final void createTTBlackList(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTBlackList");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttblacklist ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_number"
          + " TEXT," + "user_name" + " TEXT" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * call_time defaults to 0 when a row is inserted without it.
   */
  public final void createTTInterceptList(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTInterceptList");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttinterceptlist ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "user_number TEXT," + "call_time"
          + " INTEGER DEFAULT 0" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * Holds nine text slots in a single row with _id 1.
   */
  public final void createTTKeyNumber(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTKeyNumber");
    try {
      String createSql = "CREATE TABLE IF NOT EXISTS ttkeynumber ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "keyboard1 TEXT," + "keyboard2 TEXT,"
          + "keyboard3 TEXT," + "keyboard4 TEXT,"
          + "keyboard5 TEXT," + "keyboard6 TEXT,"
          + "keyboard7 TEXT," + "keyboard8 TEXT,"
          + "keyboard9 TEXT" + ");";
      db.execSQL(createSql);

      // Conflicts and falls to the catch when the table, and so row 1, already exists.
      db.execSQL("INSERT into ttkeynumber(_id) values(1)");

    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * The base contact table dropped and rebuilt by removeOldTables for versions below 5.
   */
  public final void createTTFriend(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTFriend");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttfriend ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "tel"
          + " TEXT," + "syn_status INTEGER," + "usertype"
          + " INTEGER" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * Stores per-number signature and head-picture text, each with an integer token column
   * defaulting to 0.
   */
  public final void createTTFriendDetailTable(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTFriendDetailTable");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttfriend_detail"
          + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "tel"
          + " TEXT," + "token_sign INTEGER DEFAULT 0," + "token_headpic"
          + " INTEGER DEFAULT 0," + "sign TEXT," + "headpic"
          + " TEXT" + ");");
      
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * The key column is photo_id, not _id; photo_type defaults to 1.
   */
  public final void createTTPhoto(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "create TTPhoto table");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttphoto("
          + "photo_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "uid INTEGER, " + "photo_uri TEXT, "
          + "photo_type INTEGER DEFAULT 1, " + "token"
          + " INTEGER, " + "_index INTEGER, " + "isdefault INTEGER);");
      
    }
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, "create Exception " + ex.getMessage());
    }
  }

  /**
   * Already holds _index, which is why the ALTER in onUpgrade case 43 can meet an existing column.
   */
  public final void createTTGroupPhoto(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "create TTGroupPhoto table");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttgroupphoto("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "groupid"
          + " INTEGER, " + "uid INTEGER, " + "token"
          + " INTEGER, " + "_index INTEGER);");
      
    }
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, "create Exception " + ex.getMessage());
    }
  }

  /**
   * Includes the new column that onUpgrade case 5 adds to older ttcalls tables.
   */
  public final void createTTCalls(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTCalls");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttcalls ("
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "type"
          + " INTEGER," + "date INTEGER," + "duration INTEGER,"
          + "usr_id INTEGER," + "direct INTEGER,"
          + "num INTEGER," + "new INTEGER" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * _index is the autoincrement key here, while _id is a plain integer column.
   */
  public final void createTTCallsDetail(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTCallsDetail");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttcalls_detail"
          + " (" + "_index INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "_id INTEGER," + "usr_id LONG,"
          + "direct INTEGER," + "usr_role"
          + " INTEGER," + "date INTEGER," + "duration"
          + " INTEGER" + ");");

    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * Drops only ttfriend, ttcalls and ttcalls_detail, then runs onCreate. If a DROP throws,
   * onCreate is skipped and only the log entry remains.
   */
  public final void removeOldTables(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "removeOldTable");
    try {
      db.execSQL("DROP TABLE IF EXISTS ttfriend");
      db.execSQL("DROP TABLE IF EXISTS ttcalls");
      db.execSQL("DROP TABLE IF EXISTS ttcalls_detail");      
      // add all tong tong tables in here!
      this.onCreate(db);
    } catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite uses it as the rowid:
   * callers may supply it, or SQLite picks one.
   */
  public final void createTTSystemMessageTable(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "createTTSystemMessageTable");
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS ttsystem_message ("
          + "_id INTEGER PRIMARY KEY , " + "type"
          + " INTEGER, " + "sub_type INTEGER, "
          + "from_id INTEGER, " + "to_id"
          + " INTEGER, " + "time_stamp INTEGER, "
          + "res1 INTEGER, " + "show_type"
          + " INTEGER, " + "title TEXT, " + "content"
          + " TEXT, " + "read_flag INTEGER, " + "msg_link"
          + " TEXT" + ");");
    } 
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, " DROP Exception " + ex.getMessage());
    }
  }

  /**
   * create TTMyCard
   */
  public final void createTTMyCard(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "create TTMyCard table");
    try {
      // Each card row carries an autoincrement record_id and the owner uid.
      db.execSQL("CREATE TABLE IF NOT EXISTS ttmycard ("
          + "record_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid"
          + " INTEGER, " + "name TEXT, " + "mobile_phone TEXT, "
          + "family_phone TEXT, " + "office_phone TEXT, "
          + "person_email TEXT, " + "company_email TEXT, "
          + "company_name TEXT, " + "company_position TEXT, "
          + "company_address TEXT, " + "family_address TEXT, "
          + "school TEXT," + "blockset INTEGER" + ");");

      // Seeds a placeholder card with uid 0 and every other column null.
      db.execSQL("INSERT into ttmycard(uid)" + " values(0)");
    }
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, "create Exception " + ex.getMessage());
    }

  }


  /**
   * create TTMy_MakeFriend_Info
   * 
   * @param db
   */
  public final void createTTMyMakeFriendInfo(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "create TTMyMakeFriendInfo table");
    try {
      // country, province and city are part of the create statement, so a table built here needs
      // none of the ALTERs in onUpgrade case 28.
      db.execSQL("CREATE TABLE IF NOT EXISTS ttmy_makefriend_info("
          + "record_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "uid INTEGER , "
          + "tongtong_id INTEGER, " + "nick_name"
          + " TEXT, " + "sex INTEGER DEFAULT 0, "
          + "year INTEGER, " + "month"
          + " INTEGER, " + "day INTEGER, "
          + "signature TEXT, "
          + "interest_feature TEXT, " + 
          "country TEXT, " +
          "province TEXT, " + 
          "city TEXT" + ");");

      // Seeds one profile row with uid 0; sex takes its default 0 and every other column is null.
      db.execSQL("INSERT into ttmy_makefriend_info("
          + "uid)" + " values(0)");
    }
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, "create Exception " + ex.getMessage());
    }
  }

  public final void createTTFriendPropsInfo(SQLiteDatabase db) {
    AppLogger.debug(LOG_TAG, "create TTFriendPropsInfo table");
    try {
      // props_type is the primary key, so the table holds at most one row per type.
      db.execSQL("CREATE TABLE IF NOT EXISTS tt_friend_propsinfo("
          + "props_type INTEGER PRIMARY KEY, " + "props_title TEXT, "
          + "props_content TEXT" + ");");
    }
    catch (Exception ex) {
      AppLogger.error(LOG_TAG, "create TTFriendPropsInfo table " + ex.getMessage());
    }
  }

}
