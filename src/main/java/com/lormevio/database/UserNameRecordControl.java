/*
 * Keeps a short history of login accounts in the usernamerecord table of the shared LormeVio.db
 * database: user name, password, auto-save flag, login time, and a display name stored in the
 * usernewpwd column. saveRecord first trims the table to the five newest rows, then checks
 * hasRecord and queues either an update or an insert through runOnExecutor. buildLotteryDescSql
 * reads all rows newest first on the calling thread. buildDebunkSql and buildPushMsgRecordSql both
 * cut that list at five.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.data.UserNameRecord;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserNameRecordControl extends AppDatabase {
	private static UserNameRecordControl instance;

	protected UserNameRecordControl(Context context, Executor executor, SQLiteOpenHelper sqLiteOpenHelper) {
		super(context, executor, sqLiteOpenHelper);
	}

	/**
	 * Builds the instance lazily from the application context with its own single-thread executor,
	 * using the same database name and version as the other controls.
	 */
	public static UserNameRecordControl getInstance(Context context) {
		if (instance == null) {
			ExecutorService executor = Executors
					.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context appContext = context.getApplicationContext();
			DatabaseOpenHelper helper = DatabaseOpenHelper.getInstance(
					appContext, "LormeVio.db", 31, executor);
			instance = new UserNameRecordControl(appContext, executor, helper);
		}
		return instance;
	}

	/**
	 * Returns true as soon as a write is queued, before it runs, and false only for a null record;
	 * the queued transaction's result is not seen here.
	 */
	public boolean saveRecord(final UserNameRecord userNameRecord) {
		if (userNameRecord != null) {
			buildDebunkSql();
			// An existing name such as "alice" is updated in place; a new name, or an empty one,
			// goes to the insert branch.
			if (!TextUtils.isEmpty(userNameRecord.getUserName())
					&& hasRecord(userNameRecord.getUserName()))
			{
				runOnExecutor(new DatabaseTransaction() {
					@Override
					protected boolean performTransaction(SQLiteDatabase db) {
						boolean isOk;
						ContentValues contentValues = new ContentValues();
						contentValues.put(UserNameRecordTable.username.name(),
								userNameRecord.getUserName());
						contentValues.put(UserNameRecordTable.userpwd.name(),
								userNameRecord.getUserPwd());
						contentValues.put(UserNameRecordTable.usernewpwd.name(),
								userNameRecord.getDisplayName());
						contentValues.put(UserNameRecordTable.autosave.name(),
								userNameRecord.getAutoSavePwd());
						contentValues.put(UserNameRecordTable.logintime.name(),
								userNameRecord.getLoginTime());
						// The update hits every row with that user name, so duplicate rows all get
						// the new values.
						db.update(UserNameRecordTable.TABLE_NAME,
								contentValues, UserNameRecordTable.username.name() + "=?",
								new String[] { userNameRecord.getUserName() });
						isOk = true;
						return isOk;
					}
				});
			} else {
				runOnExecutor(new DatabaseTransaction() {
					@Override
					protected boolean performTransaction(SQLiteDatabase db) {
						boolean isOk;
						ContentValues contentValues = new ContentValues();
						contentValues.put(UserNameRecordTable.username.name(),
								userNameRecord.getUserName());
						contentValues.put(UserNameRecordTable.userpwd.name(),
								userNameRecord.getUserPwd());
						contentValues.put(UserNameRecordTable.usernewpwd.name(),
								userNameRecord.getDisplayName());
						contentValues.put(UserNameRecordTable.autosave.name(),
								userNameRecord.getAutoSavePwd());
						contentValues.put(UserNameRecordTable.logintime.name(),
								userNameRecord.getLoginTime());
						// insertOrThrow raises an SQLException on a constraint failure instead of
						// returning -1.
						db.insertOrThrow(UserNameRecordTable.TABLE_NAME, null,
								contentValues);
						isOk = true;
						return isOk;
					}
				});
			}
			return true;
		}
		return false;
	}

	/**
	 * Deletes directly on the calling thread and returns true when at least one row was removed.
	 */
	public boolean deleteRecord(int rowId) {
		boolean isOk = false;
		String sqlWhere = "_id" + " = '" + rowId + "'";//$NON-NLS-1$
		SQLiteDatabase db =openHelper.getWritableDatabase();
		int result;
		result = db.delete(UserNameRecordTable.TABLE_NAME,
				sqlWhere, null);
		if (result > 0) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 查询所有用户名记录，按登录时间降序排序
	 */
	public ArrayList<UserNameRecord> buildLotteryDescSql()
	{
		ArrayList<UserNameRecord> accountLists = new ArrayList<UserNameRecord>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String columns[] = { UserNameRecordTable._id.name(),
				UserNameRecordTable.username.name(),
				UserNameRecordTable.userpwd.name(),
				UserNameRecordTable.autosave.name(),
				UserNameRecordTable.logintime.name()};
		Cursor c = null;
		try {
			c = db.query(UserNameRecordTable.TABLE_NAME, columns, null, null,
					null, null, UserNameRecordTable.logintime.name() + " desc");//$NON-NLS-1$
			if (c.moveToFirst()) {
				do {
					UserNameRecord userRecord = new UserNameRecord();
					userRecord.setRowId(c.getInt((c.getColumnIndex(UserNameRecordTable._id.name()))));
					String userName=c.getString(c
							.getColumnIndex(UserNameRecordTable.username.name()));
					// A continue inside a do-while jumps to the moveToNext condition, so a row
					// with an empty name is skipped without stopping the loop.
					if(TextUtils.isEmpty(userName)){
						Logger2.warn("UseNameRecordControl", " username is Empty!");
						continue;
					}
					userRecord.setUserName(userName);
					userRecord.setUserPwd(c.getString(c
							.getColumnIndex(UserNameRecordTable.userpwd.name())));
					userRecord.setAutoSavePwd(c.getInt(c
							.getColumnIndex(UserNameRecordTable.autosave.name())));
					userRecord.setLoginTime(c.getInt(c
							.getColumnIndex(UserNameRecordTable.logintime.name())));
					accountLists.add(userRecord);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
		}
		return accountLists;
	}

	/**
	 * Runs on the calling thread and returns true when any row has that exact user name.
	 */
	public boolean hasRecord(String userName) {
		boolean isExists = false;
		Cursor cursor = openHelper.getReadableDatabase().query(
				UserNameRecordTable.TABLE_NAME, null,
				UserNameRecordTable.username.name() + "=?",
				new String[] { userName }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExists = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExists;
	}


	/**
	 * 删除超过 5条的记录
	 */
	public void buildDebunkSql() {
		// The list is newest first, so indexes 5 and up are the oldest; with 7 records it deletes
		// indexes 5 and 6. Rows skipped for an empty name are not in the list, so they are neither
		// counted nor deleted.
		ArrayList<UserNameRecord> records = this.buildLotteryDescSql();
		if (records != null) {
			if (records.size() > 5) {// 大于5个
				for (int i = 5; i < records.size(); i++) {
					this.deleteRecord(records.get(i).getRowId());
				}
			}
		}
	}

	/**
	 * With 8 records it returns the 5 newest and logs that the limit was exceeded; with 5 or fewer
	 * it returns the full list unchanged.
	 */
	public ArrayList<UserNameRecord> buildPushMsgRecordSql() {
		ArrayList<UserNameRecord> records = this.buildLotteryDescSql();
		if (records.size() > 5) {
			ArrayList<UserNameRecord> result = new ArrayList<UserNameRecord>();
			for (int i = 0; i < 5; i++) {
				result.add(records.get(i));
			}
			Logger2.info("UseNameRecordControl", "用户名记录超过 5个！");
			return result;
		}
		return records;
	}

	/**
	 * Each constant's name() is the column name, and TABLE_NAME names the table.
	 */
	public static enum UserNameRecordTable {
		_id, username, userpwd, autosave, usernewpwd, logintime;

		static final String TABLE_NAME = "usernamerecord";//$NON-NLS-1$
	}
}
