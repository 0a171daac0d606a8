/*
 * Saves and loads a list of quick-entry items in quickentertable, replacing the whole list on each
 * save. saveEntries queues the rewrite and then an ACTION_NEED_REFRESH_QUICK_ENTER broadcast
 * through runOnExecutor. buildLotteryDescSql rebuilds NameValueItems from the stored columns.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.data.NameValueItem;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuickEnterControl extends AppDatabase {

    /**
     * Column names used through name(); only title, src and target are written or read here.
     */
    public enum QuickEnterTable {
        _id, ver, title, src, target, temp;
        static final String TABLE_NAME = "quickentertable";
    }

    private static QuickEnterControl instance = null;

    /**
     * The first call creates the instance with its own single-thread executor and the application
     * context. Later calls return it as is.
     */
    public static QuickEnterControl getInstance(Context context) {
        if (instance == null) {
            ExecutorService eexcutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            context = context.getApplicationContext();
            DatabaseOpenHelper openHelper = DatabaseOpenHelper.getInstance(context,
                    "LormeVio.db", 31, eexcutor);
            instance = new QuickEnterControl(context, eexcutor, openHelper);
        }
        return instance;
    }

    protected QuickEnterControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * A null list sends the refresh broadcast at once and leaves the table as it is. An empty list
     * still clears the table before the broadcast.
     */
    public void saveEntries(final ArrayList<NameValueItem> entries) {
        if (entries == null) {
            AppDatabase.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_QUICK_ENTER"));
            return;
        }
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                db.delete(QuickEnterTable.TABLE_NAME, null, null);
                // One ContentValues serves every row, because each pass overwrites the same three
                // keys.
                ContentValues value = new ContentValues();
                // Item fields map crosswise: value goes to src, name to target and label to title.
                // The reader undoes the same mapping.
                for (NameValueItem item : entries) {
                    value.put(QuickEnterTable.src.name(), item.getValue());
                    value.put(QuickEnterTable.target.name(), item.getName());
                    value.put(QuickEnterTable.title.name(), item.getLabel());
                    db.insertOrThrow(QuickEnterTable.TABLE_NAME, null, value);
                }
                return true;
            }
        });
        // Queued after the write on the single-thread executor, so it is sent once the write is
        // committed.
        runOnExecutor(new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                AppDatabase.appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_QUICK_ENTER"));
                return true;
            }
        });
    }

    /**
     * Selects all columns but copies only title, src and target back into each item. Rows come in
     * whatever order SQLite returns, and an empty table gives an empty list.
     */
    public ArrayList<NameValueItem> buildLotteryDescSql() {
        Cursor later_enter = openHelper.getReadableDatabase().query(QuickEnterTable.TABLE_NAME, null, null, null, null, null, null);
        ArrayList<NameValueItem> NameValueItems = new ArrayList<>();
        if (later_enter != null) {
            if (later_enter.moveToFirst()) {
                do {
                    NameValueItem item = new NameValueItem();
                    item.setLabel(later_enter.getString(later_enter.getColumnIndex(QuickEnterControl.QuickEnterTable.title.name())));
                    item.setValue(later_enter.getString(later_enter.getColumnIndex(QuickEnterControl.QuickEnterTable.src.name())));
                    item.setName(later_enter.getString(later_enter.getColumnIndex(QuickEnterControl.QuickEnterTable.target.name())));
                    NameValueItems.add(item);
                } while (later_enter.moveToNext());
            }
            later_enter.close();
        }
        return NameValueItems;
    }

}
