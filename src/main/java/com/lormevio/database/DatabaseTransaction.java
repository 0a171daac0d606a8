/*
 * Wraps a subclass's database work in a SQLite transaction that commits only when
 * performTransaction returns true and rolls back on false or an exception.
 */
package com.lormevio.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 在事务中执行的数据库操作<br>
 * <br>
 * 
 * */

public abstract class DatabaseTransaction {

	/** 返回 true 时提交事务，否则回滚 **/
	protected abstract boolean performTransaction(SQLiteDatabase db);

	public void runInTransaction(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			if (performTransaction(db)) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}
}
