/*
 * Keeps one shared instance that copies quick-entry rows to and from SortableItem objects. getAll
 * turns every row into an item. saveAll replaces the whole table with the given items in one
 * transaction and then broadcasts ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER. Both methods are
 * synchronized on the instance and run on the caller's thread, so a read cannot interleave with a
 * write made through this object.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.SortableItem;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes quick-entry rows in table anotherquickenter of LormeVio.db at schema version 31.
 * The version must match the one the other controls pass, since they share the same helper call.
 */
public class AnotherQuickEnterControl extends AppDatabase {
	/**
	 * Set once by getInstance and then reused for the life of the process.
	 */
	private static AnotherQuickEnterControl instance;
	/**
	 * Each constant's name() is used as the column name, so renaming a constant changes which
	 * column the code addresses.
	 */
	public enum QuickEnterTable {
		_id,
		sort,
		umengid,
		title,
		desc,
		color,
		src,
		link;
		
		static final String TABLE_NAME = "anotherquickenter";
	}

	protected AnotherQuickEnterControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
		super(context, executor, openHelper);
	}
	
	/**
	 * Locks on the class, so concurrent first calls build a single instance. Only the first
	 * caller's application context is kept, and it opens the helper shared with the other
	 * controls.
	 */
	public synchronized static AnotherQuickEnterControl getInstance(Context context) {
		if(instance == null) {
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			context = context.getApplicationContext();
			SQLiteOpenHelper openHelper = DatabaseOpenHelper.getInstance(context, "LormeVio.db", 31, executor);
			instance = new AnotherQuickEnterControl(context, executor, openHelper);
		}
		return instance;
	}

	/**
	 * 读取  所有 快捷入口数据
	 */
	public synchronized ArrayList<SortableItem> getAll() {
		// Every row becomes one item. An empty table, or a null cursor, yields an empty list
		// rather than null.
		Logger2.log("AnotherQuickEnterControl",	"开始读取大家都在玩数据");
		ArrayList<SortableItem> quciEnters = new ArrayList<SortableItem>();
		SQLiteDatabase database = openHelper.getReadableDatabase();
		// No ordering is requested, so the list comes back in whatever order SQLite returns rows.
		// The sort value is carried in priority but is not used to order the list.
		Cursor cursor = database.query(QuickEnterTable.TABLE_NAME, null,
				null, null, null, null,
				null);
		if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
						SortableItem info = new SortableItem();
						int sort = cursor.getInt(cursor
								.getColumnIndex(QuickEnterTable.sort.name())) ;
						info.setPriority(sort);
						// Columns map onto differently named fields: title→subtitle,
						// desc→imageUrl, color→dateText, src→url, link→tag. saveAll writes the
						// same pairs back, so both methods must change together.
						String title = cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.title.name()));
						info.setSubtitle(title);
						String imageUrl= cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.desc.name()));
						info.setImageUrl(imageUrl);
						
						String dateText= cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.color.name()));
						info.setDateText(dateText);
						
						String umengid= cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.umengid.name()));
						info.setTitle(umengid);//memo : use title as umengid
						
						String src= cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.src.name()));
						info.setUrl(src);
						
						String link= cursor.getString(cursor
								.getColumnIndex(QuickEnterTable.link.name()));
						info.setTag(link);

						quciEnters.add(info);
					} while (cursor.moveToNext());
				}
			cursor.close();
		}
		
		Logger2.log("AnotherQuickEnterControl",	"结束读取大家都在玩数据");
		return quciEnters;
	}
	
	/**
	 * 保存  所有 快捷入口数据
	 */
	public synchronized int saveAll(final ArrayList<SortableItem> quciEnters) {
		// Returns -1 for a null list; otherwise it returns the number of items written. For an
		// empty list, the table is cleared, the broadcast is still sent and 0 is returned.
		Logger2.log("AnotherQuickEnterControl","开始保存大家都在玩数据");
		if(quciEnters == null) return -1;
		
		SQLiteDatabase database = openHelper.getWritableDatabase();
		
		// The delete and all inserts commit together. If insertOrThrow throws,
		// setTransactionSuccessful is skipped, endTransaction rolls back to the old rows and the
		// exception leaves the method before the broadcast.
		database.beginTransaction();
		try {
			database.delete(QuickEnterTable.TABLE_NAME, null, null);
			for (SortableItem info : quciEnters) {

				ContentValues values = new ContentValues();
				values.put(QuickEnterTable.sort.name(), info.getPriority());
				values.put(QuickEnterTable.title.name(), info.getSubtitle());
				values.put(QuickEnterTable.desc.name(), info.getImageUrl());
				values.put(QuickEnterTable.color.name(), info.getDateText());
				values.put(QuickEnterTable.src.name(), info.getUrl());
				values.put(QuickEnterTable.link.name(), info.getTag());
				values.put(QuickEnterTable.umengid.name(), info.getTitle());//memo : use title as umengid

				database.insertOrThrow(QuickEnterTable.TABLE_NAME, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
		/**
		 * 发送快捷入口广播刷新
		 */
		Logger2.log("AnotherQuickEnterControl","结束保存大家都在玩数据 + 发送广播 ： ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER");
		// Sent only after endTransaction has committed, so receivers that read the table see the
		// new rows.
		Intent intent = new Intent("ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER");
		appContext.sendBroadcast(intent);
		
		return quciEnters.size();
	}
	
}
