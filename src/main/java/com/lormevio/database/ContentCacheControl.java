/*
 * Stores a content string with one header name and value under a string key in the contentcache
 * table of the LormeVio.db database, opened at version 31 through a shared DatabaseOpenHelper.
 * getCache reads directly on the calling thread. saveCache queues a delete-then-insert through
 * runOnExecutor. deleteCache deletes directly and also queues the same delete. getInstance creates
 * the single instance lazily from the application context, with its own single-thread executor.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.ContentCache;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * you can save content with its header in database by key by using this
 * control
 * 
 */
public final class ContentCacheControl extends AppDatabase {
	private static ContentCacheControl instance;

	private static final String[] columns = { "key", "header_name",
			"header_value", "content" };

	synchronized public static ContentCacheControl getInstance(Context context) {
		if (instance == null) {
			ExecutorService executor = Executors
					.newSingleThreadExecutor(Executors.defaultThreadFactory());
			// The application context is kept so the long-lived singleton holds no Activity or
			// Service context.
			Context appContext = context.getApplicationContext();
			DatabaseOpenHelper helper = DatabaseOpenHelper.getInstance(
					appContext, "LormeVio.db", 31, executor);
			instance = new ContentCacheControl(appContext, executor, helper);
		}
		return instance;
	}

	private ContentCacheControl(Context context, Executor executor,
			SQLiteOpenHelper sqLiteOpenHelper) {
		super(context, executor, sqLiteOpenHelper);
	}

	/**
	 * Returns null when no row has the key; if several rows did, only the first one is used.
	 */
	synchronized public ContentCache getCache(String key) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor cursor = db.query("contentcache", columns, "key" + " =?",
				new String[] { key }, null, null, null);
		ContentCache cache = null;
		String id, header_name, header_value, content;
		if (cursor != null && cursor.moveToFirst()) {
			id = cursor.getString(cursor.getColumnIndex("key"));
			header_name = cursor.getString(cursor
					.getColumnIndex("header_name"));
			header_value = cursor.getString(cursor
					.getColumnIndex("header_value"));
			content = cursor.getString(cursor.getColumnIndex("content"));
			cache = new ContentCache(id, header_name, header_value, content);
			cursor.close();
		} else {
			// Also reached when query returned null; the empty catch absorbs the
			// NullPointerException from closing it.
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		return cache;
	}

	synchronized public void deleteCache(final String key) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("contentcache", "key" + " =?", new String[] { key });
		// The second delete is queued through runOnExecutor, the same path saveCache uses for its
		// writes.
		runOnExecutor(new DatabaseTransaction() {
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				database.delete("contentcache", "key" + " =?",
						new String[] { key });
				return true;
			}
		});
	}

	synchronized public void saveCache(ContentCache cache) {
		if (cache == null) {
			return;
		}

		final String key = cache.getKey();
		if (key == null) {
			return;
		}

		// The getters are read now, on the caller's thread, so the queued write stores the values
		// as they were at this call.
		final ContentValues values = new ContentValues();
		values.put("key", cache.getKey());
		values.put("header_name", cache.getHeaderName());
		values.put("header_value", cache.getHeaderValue());
		values.put("content", cache.getContent());

		runOnExecutor(new DatabaseTransaction() {
			@Override
			protected boolean performTransaction(SQLiteDatabase db) {
				// Removing the old row first makes a save replace any earlier entry for the key.
				// The transaction reports success only when the insert returns a row id other than
				// -1.
				db.delete("contentcache", "key" + " =?", new String[] { key });

				long i = db.insertOrThrow("contentcache", null, values);
				return (i != -1);
			}
		});
	}
}
