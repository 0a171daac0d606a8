/*
 * Keeps the lotteryoffsale table in step with a list of LotteryStatus items and reads back the
 * stored type names. Writes go through runOnExecutor as two queued jobs, the table rewrite and
 * then a refresh broadcast. Reads query the readable database on the caller's thread.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.LotteryStatus;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Access to the lotteryoffsale table, which keeps one stop-sale flag per lottery type name. It
 * shares the "LormeVio.db" file at version 31 with the other controls in this package.
 */
public class LotteryOffsaleControl extends AppDatabase {

    private static LotteryOffsaleControl instance = null;

    /**
     * Column names used as ContentValues keys and query projections through name(), so renaming a
     * constant renames the column it addresses.
     */
    public enum LotteryOffsaleTable {
        _id, gid, isoffsale;

        static final String TABLE_NAME = "lotteryoffsale";
    }

    /**
     * Builds the instance on the first call, with its own single-thread executor and the
     * application context. Later calls return that instance and ignore their argument.
     */
    public static LotteryOffsaleControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService eexcutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            DatabaseOpenHelper openHelper = DatabaseOpenHelper.getInstance(context,
                    "LormeVio.db", 31, eexcutor);
            instance = new LotteryOffsaleControl(context, eexcutor, openHelper);
        }
        return instance;
    }

    protected LotteryOffsaleControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * Clears every row, then inserts one row per item, so a null or empty list leaves the table
     * empty. It returns false at once in every case, without waiting for the queued work.
     */
    public boolean replaceOffsale(ArrayList<LotteryStatus> lotterydescs) {
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                db.delete(LotteryOffsaleTable.TABLE_NAME, null, null);
                if (lotterydescs != null && lotterydescs.size() > 0) {
                    // One ContentValues is reused for every row; this works because each pass
                    // overwrites both keys before inserting.
                    ContentValues values = new ContentValues();
                    for (LotteryStatus desc : lotterydescs) {
                        values.put(LotteryOffsaleTable.gid.name(), desc.getTypeName());
                        values.put(LotteryOffsaleTable.isoffsale.name(), desc.isStopSale());
                        db.insertOrThrow(LotteryOffsaleTable.TABLE_NAME, null, values);
                    }
                }
                return true;
            }
        });
        // Queued after the write on the single-thread executor, so it is sent once the write is
        // committed.
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                AppDatabase.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_DATA"));
                return true;
            }
        });
        return false;
    }

    /**
     * Returns the gid of each row in cursor order, or null if the query yields no cursor.
     */
    public ArrayList<String> buildLotteryDescSql() {
        Cursor ret = openHelper.getReadableDatabase().query(LotteryOffsaleTable.TABLE_NAME,
                new String[]{LotteryOffsaleTable.gid.name(), LotteryOffsaleTable.isoffsale.name()}, null, null, null, null, null);
        ArrayList<String> result = null;
        if (ret != null) {
            int count = ret.getCount();
            result = new ArrayList<>(count);
            while (ret.moveToNext()) {
                result.add(ret.getString(ret.getColumnIndex(LotteryOffsaleTable.gid.name())));
            }
            ret.close();
        }
        return result;
    }
}
