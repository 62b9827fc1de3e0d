/*
 * Keeps one process-wide SQLiteOpenHelper in a static field and, when the database is first
 * created, builds it by running SQL statements read from an asset script. Callers obtain it
 * through getHelper, and closeDBHelper closes it and clears the static so the next getHelper call
 * builds a fresh helper.
 */
package com.renvanex.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper mDbHelper = null;
	private Context mContext;
	/**
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;

	}

	/**
	 * 执行文件中的sql脚本
	 * 
	 * @param db
	 */
	private void execSchema(SQLiteDatabase db, String schemaName) {

		BufferedReader br = null;
		InputStream is = null;
		try {
			//读取数据库脚本文件
			is =  mContext.getAssets().open("schema/" + schemaName);
			br = new BufferedReader(new InputStreamReader(is));
			// Lines accumulate until one ends in ";" after trimming, so a statement split over
			// several lines runs as one execSQL call.
			String cmd = "";
			String line = null;
			//按行读取
			while ((line = br.readLine()) != null) {
				cmd = cmd + line;
				if (line.trim().endsWith(";")) {
					//以";"进行切分，每一句进行创建
					db.execSQL(cmd.replace(";", ""));
					cmd = "";
				}

			}
		} catch (IOException e) {
			System.out.println("没有找到");
			e.printStackTrace();
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 * @return
	 */
	public static synchronized DBHelper getHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Only the first call's name, factory and version are used; later calls get the existing
		// helper whatever arguments they pass.
		if (mDbHelper == null) {
			mDbHelper = new DBHelper(context, name, factory, version);
		}

		return mDbHelper;
	}

	public void closeDBHelper() {
		close();
		mDbHelper = null;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		execSchema(db,"mysql.sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
