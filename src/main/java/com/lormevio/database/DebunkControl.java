/*
 * Caches a list of DebunkData rows in table debunk of a shared database and reads them back in
 * insertion order. saveAll, updateZan and updateZanList queue their writes through runOnExecutor,
 * while clear, getAll and getFirstThree run directly on the calling thread. Rows are matched for
 * updates by their fbid column; only countOfZan and isZaned change after a row is inserted.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.lormevio.data.DebunkData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebunkControl extends AppDatabase {
	/**
	 * Constant names double as column names for every insert, update and query in this class.
	 */
	public enum DebunkTable {
		_id,
		title,
		username,
		publishTime,
		countOfZan,
		countOfMsg,
		publishDevice,
		publishBrand,
		publishReleaseSdk,
		isZaned,
		commentDate,
		fbid;
		static final String TABLE_NAME = "debunk";
	}

	private static DebunkControl instance;

	protected DebunkControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
		super(context, executor, openHelper);
	}

	/**
	 * The first call builds the executor and opens the helper with the same database name and
	 * version as the other controls; later calls return that instance.
	 */
	public static DebunkControl getInstance(Context context){
		if(instance == null){
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			context = context.getApplicationContext();
			SQLiteOpenHelper openHelper = DatabaseOpenHelper.getInstance(context, "LormeVio.db", 31, executor);
			instance = new DebunkControl(context, executor, openHelper);
		}
		return instance;
	}

	/*
	 * 保存列表数据
	 */
	public boolean saveAll(final ArrayList<DebunkData> list, final boolean clearFirst) {
		// A null or empty list returns before anything is queued, so clearFirst has no effect in
		// that case and the old rows stay.
		if (list == null || list.size() == 0) {
			return false;
		}
		
		runOnExecutor(new DatabaseTransaction() {
			
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				// clear() runs here on the executor thread, so the old rows are deleted before
				// this task's inserts run.
				if(clearFirst) {
					DebunkControl.this.clear();
				}
				
				for (int i = 0; i < list.size(); i++) {
					// A fresh ContentValues is made per row; the id column is left to SQLite,
					// which gives rows ascending ids in insertion order.
					ContentValues values = new ContentValues();
					DebunkData data = list.get(i);
					values.put(DebunkTable.title.name(), data.getTitle());
					values.put(DebunkTable.username.name(), data.getUsername());
					values.put(DebunkTable.commentDate.name(), data.getCommentDate());
					values.put(DebunkTable.countOfMsg.name(), data.getCountOfMsg());
					values.put(DebunkTable.countOfZan.name(), data.getCountOfZan());
					values.put(DebunkTable.fbid.name(), data.getFbid());
					// The boolean is stored as 1 or 0, which getAll and getFirstThree read back by
					// comparing with 1.
					values.put(DebunkTable.isZaned.name(), data.isZaned());
					values.put(DebunkTable.publishBrand.name(), data.getPublishBrand());
					values.put(DebunkTable.publishDevice.name(), data.getPublishDevice());
					values.put(DebunkTable.publishReleaseSdk.name(), data.getPublishReleaseSdk());
					values.put(DebunkTable.publishTime.name(), data.getPublishTime());
					database.insertOrThrow(DebunkTable.TABLE_NAME, null, values);
				}
				return true;
			}
		});
		
		return false;
	}
	
	/**
	 * Only a null list returns early; an empty list queues a task that changes nothing.
	 */
	public void updateZanList(final ArrayList<DebunkData> list){
		if(list == null){
			return;
		}
		runOnExecutor(new DatabaseTransaction() {
			
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				for(int i =0; i < list.size(); i++){
					DebunkData data = list.get(i);
					ContentValues values = new ContentValues();
					values.put(DebunkTable.countOfZan.name(), data.getCountOfZan());
					if(data.isZaned()){
						values.put(DebunkTable.isZaned.name(), 1);
					}else{
						values.put(DebunkTable.isZaned.name(), 0);
					}
					// Every row whose fbid equals the item's fbid gets the new count and flag; an
					// fbid with no matching row changes nothing.
					database.update(DebunkTable.TABLE_NAME, values, DebunkTable.fbid.name() + "=?", new String[]{data.getFbid()});
				}
				return true;
			}
		});
	}
	
	/**
	 * Single-item form of updateZanList with the same update-by-fbid rule.
	 */
	public void updateZan(final DebunkData debunk){
		if(debunk == null){
			return;
		}
		runOnExecutor(new DatabaseTransaction() {
			
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				ContentValues values = new ContentValues();
				values.put(DebunkTable.countOfZan.name(), debunk.getCountOfZan());
				if(debunk.isZaned()){
					values.put(DebunkTable.isZaned.name(), 1);
				}else{
					values.put(DebunkTable.isZaned.name(), 0);
				}
				database.update(DebunkTable.TABLE_NAME, values, DebunkTable.fbid.name() + "=?", new String[]{debunk.getFbid()});
				return true;
			}
		});
	}

	/**
	 * Deletes synchronously on the calling thread and returns true only if at least one row was
	 * removed; for an empty table it returns false.
	 */
	public boolean clear() {
		int result;
		SQLiteDatabase database = openHelper.getWritableDatabase();
		result = database.delete(DebunkTable.TABLE_NAME, null, null);
		return result > 0;
	}

	/*
	 * 获取列表数据
	 */
	public ArrayList<DebunkData> getAll() {
		// Orders by _id ascending, so rows come back in the order saveAll inserted them; the
		// integer id is turned into a String before it is stored on the item.
		ArrayList<DebunkData> list = new ArrayList<DebunkData>();
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.query(
				DebunkTable.TABLE_NAME,
				new String[] { BaseColumns._ID, DebunkTable.title.name(),
						DebunkTable.commentDate.name(),
						DebunkTable.countOfMsg.name(),
						DebunkTable.countOfZan.name(),
						DebunkTable.fbid.name(),
						DebunkTable.isZaned.name(),
						DebunkTable.publishBrand.name(),
						DebunkTable.publishDevice.name(),
						DebunkTable.publishReleaseSdk.name(),
						DebunkTable.publishTime.name(),
						DebunkTable.username.name()}, null, null, null, null,
				BaseColumns._ID + " asc");
		if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
						DebunkData data = new DebunkData();
						data.setId(cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID)) + "");
						data.setTitle(cursor.getString(cursor
								.getColumnIndex(DebunkTable.title.name())));
						data.setCommentDate(cursor.getString(cursor
								.getColumnIndex(DebunkTable.commentDate.name())));
						data.setCountOfMsg(cursor.getString(cursor
								.getColumnIndex(DebunkTable.countOfMsg.name())));
						data.setCountOfZan(cursor.getString(cursor
								.getColumnIndex(DebunkTable.countOfZan.name())));
						data.setFbid(cursor.getString(cursor.getColumnIndex(DebunkTable.fbid.name())));

						// Any value other than 1 reads as false, including a null column, which
						// getInt returns as 0.
						if (1 == cursor.getInt(cursor.getColumnIndex(DebunkTable.isZaned.name()))) {
							data.setZaned(true);
						} else {
							data.setZaned(false);
						}
						data.setPublishBrand(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishBrand.name())));
						data.setPublishDevice(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishDevice.name())));
						data.setPublishReleaseSdk(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishReleaseSdk.name())));
						data.setPublishTime(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishTime.name())));
						data.setUsername(cursor.getString(cursor
								.getColumnIndex(DebunkTable.username.name())));
						list.add(data);
					} while (cursor.moveToNext());
				}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Uses the same query as getAll but stops after three rows. For example, five stored rows give
	 * the first three by _id, and two rows give both. If a column read throws, the error is logged
	 * and the rows read so far are returned, and the finally block closes the cursor either way.
	 */
	public ArrayList<DebunkData> getFirstThree(){
		ArrayList<DebunkData> list = new ArrayList<DebunkData>();
		SQLiteDatabase database = openHelper.getReadableDatabase();
		Cursor cursor = database.query(
				DebunkTable.TABLE_NAME,
				new String[] { BaseColumns._ID, DebunkTable.title.name(),
						DebunkTable.commentDate.name(),
						DebunkTable.countOfMsg.name(),
						DebunkTable.countOfZan.name(),
						DebunkTable.fbid.name(),
						DebunkTable.isZaned.name(),
						DebunkTable.publishBrand.name(),
						DebunkTable.publishDevice.name(),
						DebunkTable.publishReleaseSdk.name(),
						DebunkTable.publishTime.name(),
						DebunkTable.username.name()}, null, null, null, null,
				BaseColumns._ID + " asc");
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()){
					do {
						DebunkData data = new DebunkData();
						data.setId(cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID)) + "");
						data.setTitle(cursor.getString(cursor
								.getColumnIndex(DebunkTable.title.name())));
						data.setCommentDate(cursor.getString(cursor
								.getColumnIndex(DebunkTable.commentDate.name())));
						data.setCountOfMsg(cursor.getString(cursor
								.getColumnIndex(DebunkTable.countOfMsg.name())));
						data.setCountOfZan(cursor.getString(cursor
								.getColumnIndex(DebunkTable.countOfZan.name())));
						data.setFbid(cursor.getString(cursor.getColumnIndex(DebunkTable.fbid.name())));

						if (1 == cursor.getInt(cursor.getColumnIndex(DebunkTable.isZaned.name()))) {
							data.setZaned(true);
						} else {
							data.setZaned(false);
						}
						data.setPublishBrand(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishBrand.name())));
						data.setPublishDevice(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishDevice.name())));
						data.setPublishReleaseSdk(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishReleaseSdk.name())));
						data.setPublishTime(cursor.getString(cursor
								.getColumnIndex(DebunkTable.publishTime.name())));
						data.setUsername(cursor.getString(cursor
								.getColumnIndex(DebunkTable.username.name())));
						list.add(data);
						if(list.size() == 3){
							break;
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e("DebunkControl", e.toString());
			} finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

}
