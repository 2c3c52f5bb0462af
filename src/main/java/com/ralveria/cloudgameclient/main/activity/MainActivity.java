/*
 * Shows the launch screen: it reads a saved server address from a SQLite key-value table through
 * the inner storage helper and prefills the text field with it. On each button click it sends the
 * field's current text to WebViewActivity as an Intent extra. The helper opens a database handle
 * on each call and closes it before returning, so its methods need no call order. setItem calls
 * getItem first to choose between update and insert.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralveria.cloudgameclient.module.storage.LocalStorage;
import com.tencent.bugly.crashreport.CrashReport;

import com.ralveria.cloudgameclient.android.R;
import org.xwalk.core.JavascriptInterface;

/**
 * Entry screen: fills the address field from local storage and opens WebViewActivity with whatever
 * text the field holds when the button is clicked.
 */
public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	/**
	 * This string is both the storage row key and the Intent extra name, so the address is read
	 * and sent under the same key.
	 */
	private static final String server_key = "address";
	private static final String codec_key = "codec";

	LocalStorageJavaScriptInterface mStorage;

	private Button mButton;
	private EditText mTv_ServerIP;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
        // init bugly
        try {
            // Any exception from the crash reporter is swallowed, so tagging the scene (1 here, 2
            // and 3 in the player screens) cannot stop the screen from starting.
            CrashReport.setUserSceneTag(this,1);
        }catch (Exception ex){
        }

		mButton = (Button)findViewById(R.id.buttonUrl);
		
		mTv_ServerIP = (EditText)findViewById(R.id.tv_serverIP);
		
		mButton.requestFocus();
		// loading previous stored data of ip address
		mStorage = new LocalStorageJavaScriptInterface(
				getApplicationContext());
		String str_server = mStorage.getItem(server_key);
		mStorage.getItem(codec_key);
		// A missing row gives null and an empty stored string is skipped, so in both cases the
		// layout's default text stays in the field.
		if(str_server != null && !str_server.isEmpty()){
			mTv_ServerIP.setText(str_server);
		}
		
		final Context activity = this;
		mButton.setOnClickListener(new Button.OnClickListener(){  
	            public void onClick(View arg0) {  
	            	// The text is read at click time, so any edits made after startup are what
	            	// gets sent.
	            	String tmpServer = mTv_ServerIP.getText().toString();
	            	Intent intent = new Intent(activity, WebViewActivity.class);
	            	intent.putExtra(server_key, tmpServer);
	            	startActivity(intent);
	            }

		});  

	}
	
	
	/**
	 * JS Interface for localstorage
	 */
	private class LocalStorageJavaScriptInterface {
		private Context mContext;
		private LocalStorage localStorageDBHelper;
		private SQLiteDatabase database;

		/**
		 * Instantiate the interface and set the context
		 */
		LocalStorageJavaScriptInterface(Context c) {
			mContext = c;
			localStorageDBHelper = LocalStorage.getInstance(mContext);
		}

		/**
		 * Get item from the localstorage
		 */
		@JavascriptInterface
		public String getItem(String key) {
			String value = null;
			if (key != null) {
				database = localStorageDBHelper.getReadableDatabase();
				// Rows are matched on the _id column and column index 1 is returned as the value.
				// With no matching row, or a null key, the method returns null.
				Cursor cursor = database.query("local_storage_table",
						null, "_id = ?",
						new String[] { key }, null, null, null);
				if (cursor.moveToFirst()) {
					value = cursor.getString(1);
				}
				cursor.close();
				database.close();
			}
			return value;
		}

		/**
		 * Set item to localstorage
		 */
		@JavascriptInterface
		public void setItem(String key, String value) {
			if (key != null && value != null) {
				// The lookup decides between update and insert. getItem closes its own handle, so
				// a fresh writable handle is opened afterwards. A null value is ignored rather
				// than stored; removeItem is the way to delete an entry.
				String oldValue = getItem(key);
				database = localStorageDBHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("_id", key);
				values.put("value", value);
				if (oldValue != null) {
					database.update("local_storage_table", values,
							"_id = ?",
							new String[] { key });
				} else {
					database.insert("local_storage_table", null, values);
				}
				database.close();
			}
		}

		/**
		 * Remove item from the localStorage
		 */
		@JavascriptInterface
		public void removeItem(String key) {
			if (key != null) {
				database = localStorageDBHelper.getWritableDatabase();
				database.delete("local_storage_table",
						"_id = ?", new String[] { key });
				database.close();
			}
		}

		/**
		 * Clear the localStorage
		 */
		@JavascriptInterface
		public void clear() {
			database = localStorageDBHelper.getWritableDatabase();
			// A null where clause deletes every row of the table.
			database.delete("local_storage_table", null, null);
			database.close();
		}
	}
}
