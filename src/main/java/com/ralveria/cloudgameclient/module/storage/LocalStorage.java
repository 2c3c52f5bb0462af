/*
 * getInstance creates one shared helper from the application context on its first call, and that
 * helper opens local_storage.db at version 1. The first open creates the key table. A version
 * change drops the table with every stored value and builds it again.
 */
package com.ralveria.cloudgameclient.module.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind the pages' localStorage: table local_storage_table, one row a key
 * (_id, then value).
 */
public class LocalStorage extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "local_storage.db";
	/**
	 * Raising this number makes onUpgrade run, which discards all rows.
	 */
	private static final int DATABASE_VERSION = 1;

	private static LocalStorage sInstance;

	public static synchronized LocalStorage getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocalStorage(context.getApplicationContext());
		}
		return sInstance;
	}

	private LocalStorage(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE local_storage_table (_id TEXT PRIMARY KEY, value TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS local_storage_table");
		onCreate(db);
	}
}
