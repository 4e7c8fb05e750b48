/*
 * Opens the app's local SQLite database and, on first open, creates a current_user table with text
 * columns for the account, password and login credentials.
 */
package com.valsazo.cdhbusiness.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String m_strdbname = "xiangsubusiness"; // 数据库名
	public static final int m_nversion = 1;// 数据库版本

	public DatabaseHelper(Context context) {
		super(context, m_strdbname, null, m_nversion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table current_user(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cusId varchar(200),"
				+ "account varchar(200),"
				+ "loginToken varchar(200),"
				+ "password varchar(200),"
				+ "userCode varchar(200))");
	}

	/**
	 * Raising m_nversion makes SQLiteOpenHelper call this on existing databases, where onCreate
	 * does not run again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级的时候才用到
	}
}
