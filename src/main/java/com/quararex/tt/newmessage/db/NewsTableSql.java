/*
 * SQL to create and drop the news table named by NewsDbConfig. Column names must match those used
 * in NewsDb; the refint and reftext columns are neither read nor written there.
 */
package com.quararex.tt.newmessage.db;

public final class NewsTableSql {
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
		+ NewsDbConfig.tableName + " ("
		+ "_id INTEGER PRIMARY KEY,"
		+ "news_msg_id INTEGER DEFAULT 0,"
		+ "news_author TEXT,"
		+ "news_content_id INTEGER DEFAULT 0,"
		+ "news_pic_url TEXT,"
		+ "news_summary TEXT,"
		+ "news_time INTEGER DEFAULT 0,"
		+ "news_title TEXT,"
		+ "news_type INTEGER DEFAULT 0,"
		+ "public_account_id INTEGER DEFAULT 0,"
		
		+ "refint_one INTEGER DEFAULT 0,"
		+ "refint_two INTEGER DEFAULT 0,"
		+ "reftext_one TEXT,"
		+ "reftext_two TEXT"		
		+")";
	
	public static final String DROP_TABLE_SQL  = "DROP TABLE IF EXISTS " + NewsDbConfig.tableName + ";";
}
