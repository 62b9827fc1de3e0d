/*
 * Name of the news database file, its table and its schema version.
 */
package com.quararex.tt.newmessage.db;

public class NewsDbConfig {

    public static String dbName = "tt_news_content.db";
    public static String tableName = "news_msg";
    public static int dbVersion  = 1;

}
