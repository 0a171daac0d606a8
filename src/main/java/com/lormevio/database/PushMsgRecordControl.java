/*
 * Keeps a log of push messages in the pushmsgrecord table, written one at a time through
 * runOnExecutor and read back newest first. Some LotteryInfo fields are stored under columns whose
 * names differ from their getters: url goes to type and tag goes to data. On reading, the row id
 * becomes code.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.lormevio.data.LotteryInfo;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushMsgRecordControl extends AppDatabase {

    /**
     * Column names for pushmsgrecord; _id matches BaseColumns._ID, which the read query uses.
     */
    public enum PushMsgRecordTable {
        _id, title, content, time, type, data;
        static final String TABLE_NAME = "pushmsgrecord";
    }

    private static PushMsgRecordControl instance = null;

    /**
     * Builds the singleton once, with a new single-thread executor and the application context.
     * Every later call returns it.
     */
    public static PushMsgRecordControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService eexcutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            DatabaseOpenHelper openHelper = DatabaseOpenHelper.getInstance(context,
                    "LormeVio.db", 31, eexcutor);
            instance = new PushMsgRecordControl(context, eexcutor, openHelper);
        }
        return instance;
    }

    protected PushMsgRecordControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * Queues one insert for a non-null message and returns false without waiting. A null message
     * queues nothing.
     */
    public boolean insertMessage(final LotteryInfo message) {
        if (message != null) {
            runOnExecutor(new DatabaseTransaction() {

                @Override
                protected boolean performTransaction(SQLiteDatabase db) {
                    ContentValues value = new ContentValues();
                    value.put(PushMsgRecordTable.title.name(), message.getTitle());
                    value.put(PushMsgRecordTable.content.name(), message.getContent());
                    // time is stored as given; the reader fetches it with getLong and sorts on it.
                    value.put(PushMsgRecordTable.time.name(), message.getTime());
                    value.put(PushMsgRecordTable.type.name(), message.getUrl());
                    value.put(PushMsgRecordTable.data.name(), message.getTag());
                    db.insertOrThrow(PushMsgRecordTable.TABLE_NAME, null, value);
                    return true;
                }
            });
        }
        return false;
    }

    /**
     * Returns every message sorted by time, descending. For example, times 300, 100 and 200 come
     * back as 300, 200, 100. The list is empty, not null, when the table has no rows.
     */
    public ArrayList<LotteryInfo> buildLotteryDescSql() {
        ArrayList<LotteryInfo> result = new ArrayList<LotteryInfo>();
        Cursor msgs = openHelper.getReadableDatabase().query(PushMsgRecordTable.TABLE_NAME, new String[]{BaseColumns._ID, PushMsgRecordTable.title.name(), PushMsgRecordTable.content.name(), PushMsgRecordTable.time.name(),
                PushMsgRecordTable.type.name(), PushMsgRecordTable.data.name()}, null, null, null, null, PushMsgRecordTable.time.name() + " desc");
        if (msgs != null) {
            if (msgs.moveToFirst()) {
                do {
                    LotteryInfo msg = new LotteryInfo();
                    // The database row id is handed back through setCode, so callers see the _id
                    // value as the message's code.
                    msg.setCode(msgs.getInt(msgs.getColumnIndex(BaseColumns._ID)));
                    msg.setTitle(msgs.getString(msgs.getColumnIndex(PushMsgRecordTable.title.name())));
                    msg.setContent(msgs.getString(msgs.getColumnIndex(PushMsgRecordTable.content.name())));
                    msg.setTime(msgs.getLong(msgs.getColumnIndex(PushMsgRecordTable.time.name())));
                    msg.setUrl(msgs.getString(msgs.getColumnIndex(PushMsgRecordTable.type.name())));
                    msg.setTag(msgs.getString(msgs.getColumnIndex(PushMsgRecordTable.data.name())));
                    result.add(msg);
                } while (msgs.moveToNext());
            }
            msgs.close();
        }
        return result;
    }

}
