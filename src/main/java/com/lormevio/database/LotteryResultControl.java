/*
 * Holds the current set of draw results in the lotteryresult table. replaceResults swaps the whole
 * table for a new list directly on the caller's thread, without runOnExecutor. buildLotteryDescSql
 * turns every stored row back into a LotteryResultData.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.LotteryResultData;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LotteryResultControl extends AppDatabase {

    public enum LotteryResultTable {
        gid, pid, gname, code, awardtime, trycode;

        /**
         * Column name prefixed by the table, such as "lotteryresult.code".
         */
        public final String fullName;
        static final String TABLE_NAME = "lotteryresult";

        LotteryResultTable() {
            fullName = TABLE_NAME + "." + name();
        }
    }

    private static LotteryResultControl instance = null;

    /**
     * The first call creates the instance with its own single-thread executor and the application
     * context; afterwards the stored instance is returned unchanged.
     */
    public static LotteryResultControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService eexcutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            DatabaseOpenHelper openHelper = DatabaseOpenHelper.getInstance(context,
                    "LormeVio.db", 31, eexcutor);
            instance = new LotteryResultControl(context, eexcutor, openHelper);
        }
        return instance;
    }

    protected LotteryResultControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * Maps each row's pid, gid, code, awardtime and trycode onto a LotteryResultData. No ordering
     * is requested, so rows come back in whatever order SQLite returns. The list is empty, not
     * null, when there are no rows.
     */
    public ArrayList<LotteryResultData> buildLotteryDescSql() {
        Cursor ret = openHelper.getReadableDatabase().query(LotteryResultTable.TABLE_NAME, new String[]{LotteryResultTable.pid.name(), LotteryResultTable.gid.name(), LotteryResultTable.code.name(),
                LotteryResultTable.awardtime.name(), LotteryResultTable.trycode.name()}, null, null, null, null, null);
        ArrayList<LotteryResultData> result = new ArrayList<>();
        if (ret != null) {
            if (ret.moveToFirst()) {
                do {
                    LotteryResultData item = new LotteryResultData();
                    item.setPid(ret.getString(ret.getColumnIndex(LotteryResultTable.pid.name())));
                    item.setGid(ret.getString(ret.getColumnIndex(LotteryResultTable.gid.name())));
                    item.setCode(ret.getString(ret.getColumnIndex(LotteryResultTable.code.name())));
                    item.setAwardTime(ret.getString(ret.getColumnIndex(LotteryResultTable.awardtime.name())));
                    item.setTryCode(ret.getString(ret.getColumnIndex(LotteryResultTable.trycode.name())));
                    result.add(item);
                } while (ret.moveToNext());
            }
            ret.close();
        }
        return result;
    }

    /**
     * A null or empty list returns false and keeps the current rows. Otherwise every row is
     * deleted, one row is inserted per result, all synchronously, and true is returned.
     */
    public boolean replaceResults(final ArrayList<LotteryResultData> results) {
        if (results == null || results.size() == 0) {
            return false;
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.delete(LotteryResultTable.TABLE_NAME, null, null);
        // Reused across rows, since each pass overwrites all five keys.
        ContentValues value = new ContentValues();
        for (LotteryResultData result : results) {
            value.put(LotteryResultTable.gid.name(), result.getGid());
            value.put(LotteryResultTable.pid.name(), result.getPid());
            value.put(LotteryResultTable.code.name(), result.getCode());
            value.put(LotteryResultTable.awardtime.name(), result.getAwardTime());
            value.put(LotteryResultTable.trycode.name(), result.getTryCode());
            // insertOrThrow throws SQLException on failure, which ends the loop with the earlier
            // rows already written. No transaction is opened in this method.
            db.insertOrThrow(LotteryResultTable.TABLE_NAME, null, value);
        }
        return true;
    }
}
