/*
 * Stores and reads lottery records, keyed by a gid string, in the lotteryrecord table. Bulk
 * inserts and deletes go through runOnExecutor as queued transactions and return false straight
 * away. insertRecord, updateRecord, hasRecords and getRecords use the open helper's database
 * directly on the caller's thread. All queued jobs from one instance share its single-thread
 * executor, and replaceRecords relies on that queue order to delete a gid's rows before the new
 * rows go in.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.LotteryRecord;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LotteryRecordControl extends AppDatabase {

    private static LotteryRecordControl instance = null;

    /**
     * Column names of lotteryrecord; the code uses name() for both keys and selections.
     */
    public enum LotteryRecordTable {
        _id, gid, play, redcode, redcode2, bluecode, zhushu, bluecode2, qishu;

        /**
         * Table-qualified column name; for example, gid gives "lotteryrecord.gid".
         */
        public final String fullName;
        static final String TABLE_NAME = "lotteryrecord";

        LotteryRecordTable() {
            fullName = TABLE_NAME + "." + name();
        }
    }

    /**
     * Built lazily on the first call, with a fresh single-thread executor and the application
     * context. Later calls return the same instance whatever context they pass.
     */
    public static LotteryRecordControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService eexcutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            DatabaseOpenHelper openHelper = DatabaseOpenHelper.getInstance(context,
                    "LormeVio.db", 31, eexcutor);
            instance = new LotteryRecordControl(context, eexcutor, openHelper);
        }
        return instance;
    }

    protected LotteryRecordControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * Queues one transaction that inserts a row per record and returns false without waiting. A
     * null or empty list queues nothing.
     */
    public boolean addRecords(final ArrayList<LotteryRecord> records) {
        if (records == null || records.size() == 0) {
            return false;
        }
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                // Reusing one ContentValues works because each pass overwrites all eight keys
                // before the insert.
                ContentValues value = new ContentValues();
                for (LotteryRecord record : records) {
                    value.put(LotteryRecordTable.gid.name(), record.getGid());
                    value.put(LotteryRecordTable.play.name(), record.getPlayType());
                    value.put(LotteryRecordTable.redcode.name(), record.getRed1());
                    value.put(LotteryRecordTable.redcode2.name(), record.getRed2());
                    value.put(LotteryRecordTable.bluecode.name(), record.getBlue1());
                    value.put(LotteryRecordTable.zhushu.name(), record.getZhushu());
                    value.put(LotteryRecordTable.bluecode2.name(), record.getBlue2());
                    value.put(LotteryRecordTable.qishu.name(), record.getIssue());

                    db.insertOrThrow(LotteryRecordTable.TABLE_NAME, null, value);
                }
                return true;
            }
        });
        return false;
    }

    /**
     * Inserts synchronously and returns the new row id narrowed to int, or -1 for a null record.
     * If the insert fails, insertOrThrow raises SQLException instead of returning -1.
     */
    public int insertRecord(LotteryRecord record) {
        if (record == null) {
            return -1;
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        ContentValues value = new ContentValues();

        value.put(LotteryRecordTable.gid.name(), record.getGid());
        value.put(LotteryRecordTable.play.name(), record.getPlayType());
        value.put(LotteryRecordTable.redcode.name(), record.getRed1());
        value.put(LotteryRecordTable.redcode2.name(), record.getRed2());
        value.put(LotteryRecordTable.bluecode.name(), record.getBlue1());
        value.put(LotteryRecordTable.zhushu.name(), record.getZhushu());
        value.put(LotteryRecordTable.bluecode2.name(), record.getBlue2());
        value.put(LotteryRecordTable.qishu.name(), record.getIssue());

        return (int) db.insertOrThrow(LotteryRecordTable.TABLE_NAME, null, value);
    }

    /**
     * Overwrites all eight data columns of the row whose _id equals rid. Returns true when at
     * least one row changed; record must not be null.
     */
    public boolean updateRecord(int rid, LotteryRecord record) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        ContentValues value = new ContentValues();
        value.put(LotteryRecordTable.gid.name(), record.getGid());
        value.put(LotteryRecordTable.play.name(), record.getPlayType());
        value.put(LotteryRecordTable.redcode.name(), record.getRed1());
        value.put(LotteryRecordTable.redcode2.name(), record.getRed2());
        value.put(LotteryRecordTable.bluecode.name(), record.getBlue1());
        value.put(LotteryRecordTable.zhushu.name(), record.getZhushu());
        value.put(LotteryRecordTable.bluecode2.name(), record.getBlue2());
        value.put(LotteryRecordTable.qishu.name(), record.getIssue());
        return db.update(LotteryRecordTable.TABLE_NAME, value, LotteryRecordTable._id.name() + "=?", new String[]{String.valueOf(rid)}) > 0;
    }

    /**
     * Queues the delete of the row with this _id and returns false at once. The transaction's own
     * result is the count check inside it.
     */
    public boolean deleteRecordById(final int id) {
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                int ret = db.delete(LotteryRecordTable.TABLE_NAME, LotteryRecordTable._id.name() + " = \"" + id + "\"", null);
                return ret > 0;
            }
        });
        return false;
    }

    /**
     * Queues the removal of every row with this gid. String.valueOf turns a null gid into the text
     * "null", so it matches rows whose gid is that string.
     */
    public boolean deleteRecordsByGid(final String gid) {
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                int ret = db.delete(LotteryRecordTable.TABLE_NAME, LotteryRecordTable.gid.name() + " = ?",
                        new String[]{String.valueOf(gid)});
                return ret > 0;
            }
        });
        return false;
    }

    /**
     * Runs as two separate queued transactions, delete then insert, in that order on the
     * instance's single-thread executor. With a null or empty list the old rows are still removed
     * and the result is false.
     */
    public boolean replaceRecords(String gid, ArrayList<LotteryRecord> records) {
        deleteRecordsByGid(gid);
        return addRecords(records);
    }

    /**
     * True when at least one row has this gid. The selection takes its column name from
     * LotteryResultTable.gid, whose name() is also "gid".
     */
    public boolean hasRecords(String gid) {
        Cursor cursor = openHelper.getReadableDatabase().query(LotteryRecordTable.TABLE_NAME, null, LotteryResultControl.LotteryResultTable.gid.name() + "=?",
                new String[]{gid}, null, null, null);
        boolean isemeptry = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return isemeptry;
    }

    /**
     * Reads every row for gid into a new LotteryRecord and logs each one. The list is empty, never
     * null, when nothing matches or the query yields no cursor.
     */
    public ArrayList<LotteryRecord> getRecords(String gid) {
        Cursor record = openHelper.getReadableDatabase().query(LotteryRecordTable.TABLE_NAME, new String[]{LotteryRecordTable._id.name(), LotteryRecordTable.gid.name(), LotteryRecordTable.play.name(),
                LotteryRecordTable.redcode.name(), LotteryRecordTable.redcode2.name(), LotteryRecordTable.bluecode.name(), LotteryRecordTable.zhushu.name(),
                LotteryRecordTable.bluecode2.name(), LotteryRecordTable.qishu.name()}, LotteryResultControl.LotteryResultTable.gid.name() + "=?", new String[]{gid}, null, null, null);
        ArrayList<LotteryRecord> result = new ArrayList<>();
        if (record != null) {
            // moveToFirst guards the do-while, so an empty cursor adds nothing.
            if (record.moveToFirst()) {
                do {
                    LotteryRecord item = new LotteryRecord();
                    item.setId(record.getInt(record.getColumnIndex(LotteryRecordTable._id.name())));
                    item.setGid(record.getString(record.getColumnIndex(LotteryRecordTable.gid.name())));
                    item.setPlayType(record.getString(record.getColumnIndex(LotteryRecordTable.play.name())));
                    item.setRed1(record.getString(record.getColumnIndex(LotteryRecordTable.redcode.name())));
                    item.setRed2(record.getString(record.getColumnIndex(LotteryRecordTable.redcode2.name())));
                    item.setBlue1(record.getString(record.getColumnIndex(LotteryRecordTable.bluecode.name())));
                    item.setZhushu(record.getInt(record.getColumnIndex(LotteryRecordTable.zhushu.name())));
                    item.setBlue2(record.getString(record.getColumnIndex(LotteryRecordTable.bluecode2.name())));
                    item.setIssue(record.getString(record.getColumnIndex(LotteryRecordTable.qishu.name())));

                    Logger2.debug("LotteryRecordControl", "read lottery record data from db " + item.toString());
                    result.add(item);
                } while (record.moveToNext());
            }
            record.close();
        }
        return result;
    }

}
