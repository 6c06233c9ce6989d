/*
 * Opens the app's SQLite database "hdc.db" at version 1. When the file is first created, it builds
 * one district table with an autoincrement id and text columns for the district name, districtId
 * and cityId.
 */
package com.welvitec.enterprise.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String TAG = "HDC_DatabaseHelper";

	private static final String DATABASE_NAME = "hdc.db";

	public DatabaseHelper(Context context) {
		// Uses the fixed name and version with the default cursor factory.
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		Log.d(TAG, "New CustomSQLiteOpenHelper");
	}

	/**
	 * SQLiteOpenHelper compares this with the stored version and calls onUpgrade instead of
	 * onCreate when it is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_TABLE = "create table district (id integer primary key autoincrement,"
			+ "district text, districtId varchar(10), cityId varchar(10))";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
