/*
 * Page script calls the @JavascriptInterface methods. Each one opens a database from the shared
 * LocalStorage helper, runs a single query, insert or delete on local_storage_table, and closes
 * the database again.
 */
package com.ralveria.cloudgameclient.view.webview.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import com.ralveria.cloudgameclient.module.storage.LocalStorage;

/**
 * JS bridge "LocalStorage": the page's key/value storage, kept in LocalStorage's table.
 */
public class LocalStorageJavaScriptInterface implements IBridge {
	private static final String TABLE = "local_storage_table";

	private final LocalStorage mLocalStorage;

	public LocalStorageJavaScriptInterface(Context context) {
		mLocalStorage = LocalStorage.getInstance(context);
	}

	/** The value stored under key, null where there is none. */
	@JavascriptInterface
	public String getItem(String key) {
		if (key == null) {
			return null;
		}
		String value = null;
		SQLiteDatabase database = mLocalStorage.getReadableDatabase();
		// The lookup is by primary key, so at most one row matches. With all columns selected,
		// column 1 is value, since the table's columns are _id then value.
		Cursor cursor = database.query(TABLE, null, "_id = ?", new String[] { key }, null, null, null);
		if (cursor.moveToFirst()) {
			value = cursor.getString(1);
		}
		cursor.close();
		database.close();
		return value;
	}

	/** Stores value under key; a null key or value is ignored. */
	@JavascriptInterface
	public void setItem(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_id", key);
		values.put("value", value);
		SQLiteDatabase database = mLocalStorage.getWritableDatabase();
		// CONFLICT_REPLACE turns an insert of an existing key into an overwrite, so setItem both
		// adds and updates.
		database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
	}

	@JavascriptInterface
	public void removeItem(String key) {
		// A null key is ignored, matching getItem and setItem.
		if (key == null) {
			return;
		}
		SQLiteDatabase database = mLocalStorage.getWritableDatabase();
		database.delete(TABLE, "_id = ?", new String[] { key });
		database.close();
	}

	@JavascriptInterface
	public void clear() {
		SQLiteDatabase database = mLocalStorage.getWritableDatabase();
		// A null where clause deletes every row in the table.
		database.delete(TABLE, null, null);
		database.close();
	}
}
