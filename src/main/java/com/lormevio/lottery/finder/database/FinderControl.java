/*
 * Keeps the Discover page's grouped item list in one SQLite table behind a lazily created,
 * app-wide instance. saveData runs on the single-thread executor passed to AppDatabase, wipes the
 * table and writes one row per item, tagging each row with its group key and the snapshot time.
 * buildLotteryDescSql reads synchronously on the calling thread and rebuilds the grouped structure
 * from the flat rows. The table therefore only ever holds the most recently saved snapshot.
 */
package com.lormevio.lottery.finder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.database.AppDatabase;
import com.lormevio.database.DatabaseTransaction;
import com.lormevio.lottery.finder.data.FinderData2;
import com.lormevio.lottery.finder.data.FinderItemData;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 跟数据库打交道的类
 */
public class FinderControl extends AppDatabase {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FinderControl instance;

    protected FinderControl(Context appContext, Executor executor,
                            SQLiteOpenHelper openHelper) {
        super(appContext, executor, openHelper);
    }

    public static FinderControl getInstance(Context context) {
        if (instance == null) {
            synchronized (FinderControl.class) {
                if (instance == null) {
                    // A single-thread executor means queued saveData transactions run one at a
                    // time, in submission order.
                    ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
                    appContext = context.getApplicationContext();
                    SQLiteOpenHelper openhelper = AppDatabase.DatabaseOpenHelper.getInstance(context, "LormeVio.db", 31, executor);
                    instance = new FinderControl(context, executor, openhelper);
                }
            }
        }
        return instance;
    }

    /**
     * Constant names double as column names through name(), so renaming a constant renames the
     * column the code reads and writes.
     */
    public enum FinderControlTable {
        _id, evid, type, time, title, subtitle, content, flag, logourl, link, fenzu;
        public static final String TABLE_NAME = "lotteryfinder";
    }

    /**
     * 保存传入的数据到数据库中
     */
    public void saveData(final FinderData2 data) {
        if (data != null) {
            runOnExecutor(new DatabaseTransaction() {
                @Override
                protected boolean performTransaction(SQLiteDatabase db) {
                    long t1 = System.currentTimeMillis();
                    //先清空表数据
                    db.delete(FinderControlTable.TABLE_NAME, null, null);
                    String time = data.getTime();
                    LinkedHashMap<String, ArrayList<FinderItemData>> dataMap = data.getData();
                    ArrayList<String> keylist = data.getKeyList();
                    // Iterates keyList rather than the map, so groups are written in keyList
                    // order, and map entries whose key is not in keyList are not stored.
                    for (String key : keylist) {
                        if (TextUtils.isEmpty(key)) {
                            Logger2.debug("FinderControl", "出错了，包含空键。");
                            continue;
                        }
                        ArrayList<FinderItemData> list = dataMap.get(key);
                        for (FinderItemData itemData : list) {
                            ContentValues values = new ContentValues();
                            values.put(FinderControlTable.evid.name(), itemData.getEvid());
                            // Every row gets the same snapshot-level time, which is why the reader
                            // can take it from any row.
                            values.put(FinderControlTable.time.name(), time);
                            values.put(FinderControlTable.type.name(), itemData.getType());
                            // The fenzu column stores the group key, which the reader uses to
                            // rebuild the groups.
                            values.put(FinderControlTable.fenzu.name(), key);
                            values.put(FinderControlTable.title.name(), itemData.getTitle());
                            values.put(FinderControlTable.subtitle.name(), itemData.getSubtitle());
                            values.put(FinderControlTable.content.name(), itemData.getContent());
                            values.put(FinderControlTable.logourl.name(), itemData.getLogoUrl());
                            values.put(FinderControlTable.link.name(), itemData.getLink());
                            values.put(FinderControlTable.flag.name(), itemData.getFlag());
                            // insertOrThrow raises an SQLException on a failed insert instead of
                            // returning -1.
                            db.insertOrThrow(FinderControlTable.TABLE_NAME, null, values);
                        }
                    }
                    Logger2.debug("FinderControl", "插入表数据：" + data.toString());
                    Logger2.debug("FinderControl", "存储耗时：" + (System.currentTimeMillis() - t1));
                    // Returning true reports the transaction as successful to DatabaseTransaction.
                    return true;
                }
            });
        }
    }

    /**
     * Despite the name, no SQL is built: all rows are read on the caller's thread and regrouped
     * into a FinderData2, or null when the table is empty.
     */
    public FinderData2 buildLotteryDescSql() {
        long t1 = System.currentTimeMillis();
        Cursor cursor = openHelper.getReadableDatabase().rawQuery("select * from " + FinderControlTable.TABLE_NAME, null);
        FinderData2 data = new FinderData2();
        LinkedHashMap<String, ArrayList<FinderItemData>> dataMap = new LinkedHashMap<>();
        ArrayList<FinderItemData> list = new ArrayList<>();
        ArrayList<String> keyList = new ArrayList<String>();
        String time = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Overwritten on each row, so the last row's value wins; saveData writes one
                    // value to all rows.
                    time = cursor.getString(cursor.getColumnIndex(FinderControlTable.time.name()));
                    String type = cursor.getString(cursor.getColumnIndex(FinderControlTable.type.name()));
                    String evid = cursor.getString(cursor.getColumnIndex(FinderControlTable.evid.name()));
                    String title = cursor.getString(cursor.getColumnIndex(FinderControlTable.title.name()));
                    String content = cursor.getString(cursor.getColumnIndex(FinderControlTable.content.name()));
                    String groupname = cursor.getString(cursor.getColumnIndex(FinderControlTable.fenzu.name()));
                    String logourl = cursor.getString(cursor.getColumnIndex(FinderControlTable.logourl.name()));
                    String link = cursor.getString(cursor.getColumnIndex(FinderControlTable.link.name()));
                    String subtitle = cursor.getString(cursor.getColumnIndex(FinderControlTable.subtitle.name()));
                    String flag = cursor.getString(cursor.getColumnIndex(FinderControlTable.flag.name()));
                    FinderItemData item = new FinderItemData(type, evid, title, content, logourl, link, groupname, subtitle, flag);
                    list.add(item);
                    // keyList keeps each group name once, in order of first appearance in the
                    // cursor, which fixes the group order shown later.
                    if (!keyList.contains(groupname)) {
                        keyList.add(groupname);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // With no rows, keyList is empty and the method returns null instead of an empty
        // FinderData2.
        if (keyList.size() > 0) {
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (!TextUtils.isEmpty(key)) {
                    //不包含这个key
                    if (!dataMap.containsKey(key)) {
                        ArrayList<FinderItemData> keyIList = new ArrayList<FinderItemData>();
                        // Each key scans the whole item list, so grouping costs keys times rows;
                        // for example 3 groups over 20 rows means 60 comparisons.
                        for (FinderItemData rd : list) {
                            if (rd.getGroup().equals(key)) {
                                keyIList.add(rd);
                            }
                        }
                        Logger2.debug("FinderControl", "添加入的数据：key = " + key + ", value = " + keyIList.toString());
                        dataMap.put(key, keyIList);
                    }
                }
            }
            data.setTime(time);
            data.setKeyList(keyList);
            data.setData(dataMap);
            Logger2.debug("FinderControl", "获取到的数据：" + data.toString());
            Logger2.debug("FinderControl", "查询耗时：" + (System.currentTimeMillis() - t1));
        } else {
            // Callers must handle null; FragmentFinder passes the result to FinderData2.isEmpty.
            data = null;
        }
        return data;
    }
}
