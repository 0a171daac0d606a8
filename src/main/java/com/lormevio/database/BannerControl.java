/*
 * Stores banner rows in a shared SQLite table and reads them back, falling back to one built-in
 * image when the table is empty. Writes and clears are queued with runOnExecutor, while getBanners
 * reads directly on the calling thread. After queuing the write, saveBanners queues a second task
 * that broadcasts ACTION_NEED_REFRESH_BUYCENTER_BANNER.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BannerControl extends AppDatabase {
	
	private static BannerControl instance;

	/**
	 * Constant names double as column names; bannerimg and _id are neither written nor read in
	 * this class.
	 */
	public static enum Banner {
		_id, bannerimg, bannerurl, imageurl, title, evid;
		static final String TABLE_NAME = "banner";
	}

	protected BannerControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
		super(context, executor, openHelper);
	}
	
	/**
	 * Synchronized on the class, so the executor and helper are created once, from the application
	 * context of the first caller.
	 */
	public synchronized static BannerControl getInstance(Context context) {
		if(instance == null) {
			ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
			context = context.getApplicationContext();
			SQLiteOpenHelper openHelper = DatabaseOpenHelper.getInstance(context, "LormeVio.db", 31, executor);
			instance = new BannerControl(context, executor, openHelper);
		}
		return instance;
	}

	/**
	 * Returns false only for a null list; otherwise it returns true as soon as both tasks are
	 * queued, before any row is written.
	 */
	public boolean saveBanners(final ArrayList<BannerInfo> banners) {
		if (null == banners) {
			return false;
		}

		runOnExecutor(new DatabaseTransaction() {
			
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				database.delete(Banner.TABLE_NAME, null, null);
				// One ContentValues is reused for every row. This works because each row puts the
				// same four keys, overwriting the previous banner's values before the insert.
				ContentValues values = new ContentValues();
				for (BannerInfo banner : banners) {
					values.put(Banner.bannerurl.name(), banner.getBannerUrl());
					values.put(Banner.imageurl.name(), banner.getImageUrl());
					values.put(Banner.evid.name(), banner.getEvid());
					values.put(Banner.title.name(), banner.getTitle());
					database.insertOrThrow(Banner.TABLE_NAME, null, values);
				}
				
				return true;
			}
			
		});

		// Queued as a separate task on the single-thread executor, so it runs after the write
		// above has returned to the transaction wrapper and been committed.
		runOnExecutor(new DatabaseTransaction() {
			
			@Override
			protected boolean performTransaction(SQLiteDatabase database) {
				// The database argument is ignored; wrapping the broadcast in a task only gives it
				// a place in the executor queue.
				AppDatabase.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_BANNER"));	
				return true;
			}
			
		});

		return true;
	}

	/**
	 * Queries directly rather than through runOnExecutor, so a call made right after saveBanners
	 * may still see the old rows.
	 */
	public ArrayList<BannerInfo> getBanners() {
		ArrayList<BannerInfo> result = new ArrayList<BannerInfo>();
		SQLiteDatabase database = openHelper.getReadableDatabase();
		long time = System.currentTimeMillis();
		Cursor cursor = database.query(Banner.TABLE_NAME, null, null, null,
				null, null, null);
		if (cursor != null) {
				if(cursor.moveToFirst()){
					do {
						BannerInfo info = new BannerInfo();
						String bannerurl = cursor.getString(cursor
								.getColumnIndex(Banner.bannerurl.name()));
						String imgUrl = cursor.getString(cursor
								.getColumnIndex(Banner.imageurl.name()));
						String evid = cursor.getString(cursor.getColumnIndex(Banner.evid
								.name()));
						String title = cursor.getString(cursor.getColumnIndex(Banner.title
								.name()));
						 info.setBannerUrl(bannerurl);
						 info.setImageUrl(imgUrl);
						 info.setEvid(evid);
						 info.setTitle(title);
						result.add(info);
					} while (cursor.moveToNext());
				}
			cursor.close();
		}
		// For example, with no stored rows the result is a single BannerInfo that has only a
		// drawable and no URLs or title.
		if (result.size() == 0) {
			result.addAll(getDefaultBanners());
		}

		return result;
	}

	/**
	 * Returns one item holding the bannerdefault drawable, or an empty list if no drawable is
	 * returned.
	 */
	private ArrayList<BannerInfo> getDefaultBanners() {
		ArrayList<BannerInfo> result = new ArrayList<BannerInfo>();
		Drawable drawable = appContext.getResources()
				.getDrawable(R.drawable.bannerdefault);
		if(drawable != null) {
			BannerInfo info = new BannerInfo();
			info.setDrawable(drawable);
			result.add(info);
		}
		return result;
	}

	/**
	 * Only queues the delete; any exception thrown while queuing is discarded, so the caller gets
	 * no signal.
	 */
	public void clearBanners() {
		try {
			runOnExecutor(new DatabaseTransaction() {
				@Override
				protected boolean performTransaction(SQLiteDatabase database) {
					database.delete(Banner.TABLE_NAME, null, null);
					return true;
				}
			});
		} catch (Exception e) {
		}
	}

}
