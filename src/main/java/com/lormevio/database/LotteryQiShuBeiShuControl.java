/*
 * Keeps a SQLite table of per-lottery limit rows, each tagged BS or QS, loaded from the
 * bs_qs_config.xml asset, and maps lottery gid codes to the abbreviations and play codes used to
 * look those rows up. On the load path, buildLotteryDescSql opens the asset and parseConfigXml
 * turns its tags into BeiShuLimit objects whose othername is abbreviation + BS/QS + item type.
 * replaceAll then wipes the table and inserts them through runOnExecutor, and sets a
 * SharedPreferences flag that buildDebunkSql reads back. queryItems, getLimitPair and upsertAll
 * read or patch rows by name or othername, with getLotteryAbbr turning a gid into the name key.
 * getInstance must run first, because it sets the static application context that the asset and
 * preference methods use.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormevio.data.BeiShuLimit;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds on AppDatabase and uses its openHelper for direct reads and writes and its runOnExecutor
 * for the bulk replace.
 */
public class LotteryQiShuBeiShuControl extends AppDatabase {
    /**
     * Set once inside getInstance and read by buildLotteryDescSql, buildDebunkSql and
     * buildPushMsgRecordSql, so those calls depend on getInstance having already run.
     */
    private static Context appContext2;
    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a half-built instance.
     */
    private static volatile LotteryQiShuBeiShuControl instance = null;
    private static String logTag = "LotteryQiShuBeiShuControl";


    /**
     * Kept protected so callers go through getInstance, which builds the executor and open helper
     * this constructor needs.
     */
    protected LotteryQiShuBeiShuControl(Context context, Executor executor, SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two threads that both saw null from building two instances. On
     * calls after the first, the context argument is not used.
     */
    public static LotteryQiShuBeiShuControl getInstance(Context context) {
        if (instance == null) {
            synchronized (LotteryQiShuBeiShuControl.class) {
                if (instance == null) {
                    // The single-thread executor runs its tasks one after another. The same
                    // executor is given to both the open helper and this instance, so both share
                    // that one worker thread.
                    ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
                    // Only the application context is stored in the static field, so the static
                    // reference does not hold on to the context object the caller passed in.
                    appContext2 = context.getApplicationContext();
                    // The database file name and schema version given here go to
                    // DatabaseOpenHelper.getInstance, which decides what it returns.
                    instance = new LotteryQiShuBeiShuControl(context, databaseWriteExecutor,
                            DatabaseOpenHelper.getInstance(context, "LormeVio.db", 31, databaseWriteExecutor));
                }
            }
        }
        return instance;
    }

    /**
     * 从assets读取期数倍数配置并写入数据库
     */
    public void buildLotteryDescSql() {
        // Any exception is caught and logged, and the table is left as it was. That covers a
        // missing asset, an I/O error, malformed XML, or a failure thrown by replaceAll itself. A
        // config with no item tags, or one whose Resp code is not "0" before any item, produces an
        // empty list, and replaceAll then returns without touching the table.
        InputStream inputStream = null;
        try {
            inputStream = appContext2.getResources().getAssets().open("bs_qs_config.xml");
            ArrayList<BeiShuLimit> arrayList = parseConfigXml(inputStream);
            replaceAll(arrayList);
        } catch (Exception e) {
            Logger2.error(logTag, "open bs_qs_config.xml fail");
        } finally {
            // Closing in finally releases the asset stream whether parsing succeeded or threw. A
            // failure while closing is ignored, since the data has already been handed on by then.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }



    /**
     * 删除表中所有数据
     */
    private void buildLotteryResultSql() {
        // Deletes every row by passing a null where clause, and delete returns the count of rows
        // removed, which is logged. It gets its database from openHelper rather than taking the
        // database object passed to performTransaction.
        SQLiteDatabase database2 = openHelper.getWritableDatabase();
        int resultCode = database2.delete("lotteryqishubeishu",null,null);
        Logger2.debug(logTag, "删除表中所有数据！影响" + resultCode + "行！");
    }

    /**
     * 清空表后插入期数倍数限制
     *
     * @param finalList 要插入的期数倍数限制集合
     */
    public void replaceAll(final ArrayList<BeiShuLimit> finalList) {
        // A null or empty list returns at once. No rows are deleted and the saved flag is not set,
        // so a failed or empty parse cannot wipe a table that already holds data.
        if (finalList == null || finalList.size() == 0) return;
        //1.调用事务
        runOnExecutor(new DatabaseTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase database) {
                //2.插入之前先删除
                buildLotteryResultSql();

                //得到要插入的结果集，进行循环遍历

                ContentValues contentValues = new ContentValues();
                //得到要插入的结果实体类，根据表字段注入值
                for (BeiShuLimit resultBean : finalList) {
                    //关联表字段和实体类属性的值
                    contentValues.put(QiShuBeiShuControlTable.name.name(), resultBean.getName());
                    contentValues.put(QiShuBeiShuControlTable.qishubeishu.name(), resultBean.getQiShuBeiShu());
                    contentValues.put(QiShuBeiShuControlTable.othername.name(), resultBean.getOtherName());
                    contentValues.put(QiShuBeiShuControlTable.var.name(), resultBean.getVar());
                    contentValues.put(QiShuBeiShuControlTable.type.name(), resultBean.getType());
                    contentValues.put(QiShuBeiShuControlTable.min.name(), resultBean.getMin());
                    contentValues.put(QiShuBeiShuControlTable.max.name(), resultBean.getMax());
                    contentValues.put(QiShuBeiShuControlTable.defaultlimit.name(), resultBean.getDefaultLimit());
                    //插入数据
                    database.insertOrThrow("lotteryqishubeishu", null, contentValues);
                }

                Logger2.debug(logTag, "插入表数据：" + finalList.toString());
                // The flag is set only after the loop finishes, so buildDebunkSql reports true
                // only once a full list has been inserted.
                buildPushMsgRecordSql();
                return true;
            }
        });
    }

    /**
     * 期数倍数限制已存在则更新，不存在则插入
     *
     * @param finalList 要更新或插入的期数倍数限制集合
     */
    public void upsertAll(final ArrayList<BeiShuLimit> finalList) {
        // Unlike replaceAll, this runs on the calling thread and wraps the writes in no
        // transaction. Each update or insert is its own statement, and any exception is caught and
        // logged at the bottom, leaving the rows written before it in place.
        if (finalList == null || finalList.size() == 0) return;

        try{
            SQLiteDatabase database2 = openHelper.getWritableDatabase();
            //插入之前先查，看数据库有没有记录
            Map<String,BeiShuLimit> dbContainsMap = queryMapByName(finalList,database2);
            //得到要插入的结果集，进行循环遍历
            for (BeiShuLimit resultBean : finalList) {
                //得到要插入的结果实体类，根据表字段注入值
                ContentValues contentValues = new ContentValues();
                // A match is decided on othername. For example, abbreviation "SSQ", label "BS" and
                // type "pt" give the key "SSQBSpt", and an existing row with that othername is
                // updated instead of inserted again.
                if(dbContainsMap.containsKey(resultBean.getOtherName())){
                    String viewName = resultBean.getOtherName();

                    // 如果有，更新
                    //关联表字段和实体类属性的值
                    contentValues.put(QiShuBeiShuControlTable.var.name(), resultBean.getVar());
                    contentValues.put(QiShuBeiShuControlTable.min.name(), resultBean.getMin());
                    contentValues.put(QiShuBeiShuControlTable.max.name(), resultBean.getMax());
                    contentValues.put(QiShuBeiShuControlTable.defaultlimit.name(), resultBean.getDefaultLimit());
                    // The where clause binds viewName as a parameter, so every row with that
                    // othername is updated, and the count of rows changed is logged.
                    int result = database2.update("lotteryqishubeishu",contentValues, QiShuBeiShuControlTable.othername.name() + "=?", new String[]{viewName});

                    Logger2.debug(logTag, "更新的数据的othername：" + viewName + ", \nupdate result:" + result);

                }else{
                    // 如果没有，进行插入
                    //关联表字段和实体类属性的值
                    contentValues.put(QiShuBeiShuControlTable.name.name(), resultBean.getName());
                    contentValues.put(QiShuBeiShuControlTable.qishubeishu.name(), resultBean.getQiShuBeiShu());
                    contentValues.put(QiShuBeiShuControlTable.othername.name(), resultBean.getOtherName());
                    contentValues.put(QiShuBeiShuControlTable.var.name(), resultBean.getVar());
                    contentValues.put(QiShuBeiShuControlTable.type.name(), resultBean.getType());
                    contentValues.put(QiShuBeiShuControlTable.min.name(), resultBean.getMin());
                    contentValues.put(QiShuBeiShuControlTable.max.name(), resultBean.getMax());
                    contentValues.put(QiShuBeiShuControlTable.defaultlimit.name(), resultBean.getDefaultLimit());

                    //插入数据
                    database2.insertOrThrow("lotteryqishubeishu", null, contentValues);
                    Logger2.debug(logTag, "插入数据的othername：" + resultBean.getType() + ", \ninsert result:" + resultBean.getType());
                }
            }
        }catch (Exception ex){
            // The caller gets no signal that something failed; only the log line shows it.
            Logger2.error(logTag, ex.toString());
        }
    }

    /**
     * 根据第一项的名称查询已存在的数据，以othername为键
     * @param finalList 要更新的集合
     * @return 已存在的数据
     */
    private Map<String,BeiShuLimit> queryMapByName( final ArrayList<BeiShuLimit> finalList,SQLiteDatabase database2) {

            // get(0) is safe only because upsertAll has already rejected null and empty lists
            // before calling this.
            String selectName = finalList.get(0).getName();
            // Concatenating the enum constant uses its default toString, which is the constant
            // name "name". The value itself is bound as a "?" parameter and never concatenated
            // into the SQL.
            String sql = "select * from lotteryqishubeishu where " + QiShuBeiShuControlTable.name + "=?";
            Cursor cursor = database2.rawQuery(sql,new String[]{selectName});

            return cursorToMap(cursor);

    }

    /**
     * 根据彩种和玩法查询期数倍数限制
     *
     * @param gid   彩种gid
     * @param varBs 期数倍数类型
     * @param varQs 玩法类型
     * @return 返回查询的结果
     */
    public ArrayList<BeiShuLimit> queryItems(String gid, String varQs, String varBs) {
        // Returns null in two cases: when gid is empty, and when no rows match. It never returns
        // an empty list, so callers need only a null check. An unknown gid maps to "nomal", so its
        // query reads the rows stored under the config's nomal tag.
        ArrayList<BeiShuLimit> arrayList = null;
        if(TextUtils.isEmpty(gid)){
            return null;
        }

        arrayList = new ArrayList<>();
        SQLiteDatabase database = openHelper.getReadableDatabase();
        String lotteryAbbr = getLotteryAbbr(gid);

        // When both types are present, the key is built in the same order parseConfigXml uses:
        // abbreviation, then the BS/QS label passed as varBs, then the play type passed as varQs.
        // For example, gid "50" with varBs "QS" and varQs "dt" looks up othername "DLTQSdt".
        if (!TextUtils.isEmpty(varQs) && !TextUtils.isEmpty(varBs)) {
            String sql2 = lotteryAbbr + "" + varBs + "" + varQs;
            Logger2.debug(logTag, "查询的othername：" + sql2);

            try {
                Cursor cursor = database.query(QiShuBeiShuControlTable.TABLE_NAME, null, QiShuBeiShuControlTable.othername + "=?", new String[]{sql2}, null, null, null);
                // readItems fills the list that is passed in. If it throws partway, the rows read
                // before the failure stay in arrayList even though the error is logged.
                arrayList = readItems(arrayList, cursor);
            } catch (Exception ex) {
                Logger2.error(logTag, "查询数据库出错！");
                Logger2.error(logTag, ex.toString());
            }
        } else {
            try {
                // If either type argument is empty, every row for the lottery abbreviation is
                // returned, both the BS rows and the QS rows.
                String sql = QiShuBeiShuControlTable.name + "=?";
                Cursor cursor = database.query(QiShuBeiShuControlTable.TABLE_NAME, null, sql, new String[]{lotteryAbbr}, null, null, null);
                arrayList = readItems(arrayList, cursor);
            } catch (Exception ex) {
                Logger2.error(logTag, ex.toString());
                Logger2.error(logTag, "查询数据库出错！");
            }
        }

        // Turns an empty result into null, as the method comment describes.
        if(arrayList.size() <=0){ arrayList = null; }
        return arrayList;
    }

    /**
     * Appends one BeiShuLimit per cursor row to the given list and returns that same list. It
     * reads each column by the enum constant's name, so a column renamed in the table but not in
     * the enum would not be found. The cursor is closed only after the last row has been read.
     */
    private ArrayList<BeiShuLimit> readItems(ArrayList<BeiShuLimit> arrayList, Cursor cursor) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.name.name()));
                String qishubeishu = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.qishubeishu.name()));
                String _othername = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.othername.name()));
                int var = cursor.getInt(cursor.getColumnIndex(QiShuBeiShuControlTable.var.name()));
                String jstype = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.type.name()));
                String min = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.min.name()));
                String max = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.max.name()));
                String defaultValue = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.defaultlimit.name()));

                arrayList.add(new BeiShuLimit(name,qishubeishu,_othername,var,jstype,min,max,defaultValue));
            }

            Logger2.debug(logTag, "查询出来的期数倍数限制集合：" + arrayList.toString());
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Builds a map keyed by othername from every cursor row. If two rows share an othername, the
     * later row replaces the earlier one. It returns null only when the cursor is null; otherwise
     * it returns a map, possibly empty, and closes the cursor.
     */
    private Map<String,BeiShuLimit> cursorToMap(Cursor cursor) {
        Map<String,BeiShuLimit> arrayList = null;
        if (cursor != null) {
            arrayList = new HashMap<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.name.name()));
                String qishubeishu = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.qishubeishu.name()));
                String _othername = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.othername.name()));
                int var = cursor.getInt(cursor.getColumnIndex(QiShuBeiShuControlTable.var.name()));
                String jstype = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.type.name()));
                String min = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.min.name()));
                String max = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.max.name()));
                String defaultValue = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.defaultlimit.name()));

                arrayList.put(_othername,new BeiShuLimit(name,qishubeishu,_othername,var,jstype,min,max,defaultValue));
            }

            Logger2.debug(logTag, "更新查询是否存在字段：" + arrayList.toString());
            cursor.close();
        }
        return arrayList;
    }

    /**
     * @param gid 彩种gid
     * @param acronym 彩种简称
     * @return [0] 倍数限制，[1] 期数限制
     */
    public int[] getLimitPair(String gid, String acronym) {
        // Returns null when gid is empty, and also when acronym is "nomal", the value
        // getLotteryAbbr gives for an unknown gid. Otherwise it returns a two-slot array: the var
        // of the row labelled BS at index 0 and the var of the row labelled QS at index 1. If
        // several rows carry the same label, the last one the cursor returns wins.
        int[] limitPair = null;
        if(TextUtils.isEmpty(gid)){
            Logger2.error(logTag, "gid 不能为空！");
        }else if("nomal".equals(acronym)){
            Logger2.error(logTag, " 彩种对应的简称不存在，使用默认的！");
        }else{
            limitPair = new int[2];
            SQLiteDatabase database = openHelper.getReadableDatabase();
            Cursor cursor = database.query(QiShuBeiShuControlTable.TABLE_NAME,null,QiShuBeiShuControlTable.name + "=?",new String[]{acronym},null,null,null);
            if(cursor != null){
                while(cursor.moveToNext()){
                    // Rows whose qishubeishu is neither "BS" nor "QS" are read but leave both
                    // slots untouched.
                    String qs_bs_label = cursor.getString(cursor.getColumnIndex(QiShuBeiShuControlTable.qishubeishu.name()));
                    if("BS".equals(qs_bs_label)){ // 倍数
                        limitPair[0] = cursor.getInt(cursor.getColumnIndex(QiShuBeiShuControlTable.var.name()));
                    }else if("QS".equals(qs_bs_label)){ // 期数
                        limitPair[1] = cursor.getInt(cursor.getColumnIndex(QiShuBeiShuControlTable.var.name()));
                    }
                }
                cursor.close();
            }

            // Fallbacks apply only when both slots are still 0. Stored zeros therefore look the
            // same as no data, and a lottery with only one of the two rows keeps 0 in the other
            // slot. For example, with no rows, a gid that Utility.supportsMultiIssue accepts gets
            // {100, 100}, and any other gid gets {100, 0}.
            if(limitPair[0] == 0 && limitPair[1] == 0){ // 没有从数据库中取到数据, 使用默认的
                if (Utility.supportsMultiIssue(gid)) {
                    limitPair[0] = 100;
                    limitPair[1] = 100;
                } else {
                    limitPair[0] = 100;
                    limitPair[1] = 0;
                }
            }

        }

        return limitPair;
    }

    /**
     * Returns null for an empty gid and "nomal" for any gid not listed. Every abbreviation
     * produced here is also a lottery tag name that parseConfigXml recognises, which is what lets
     * queryItems and getLimitPair find the parsed rows by name.
     */
    public String getLotteryAbbr(String gid){
        String lotteryAbbr = null;

        if(TextUtils.isEmpty(gid)){
            Logger2.error(logTag, " 彩种gid 为空");
        } else{
            switch (gid){
                case "01": // 双色球
                    lotteryAbbr = "SSQ";
                    break;
                case "50": // 大乐透
                    lotteryAbbr = "DLT";
                    break;
                case "51":  // 七星彩
                    lotteryAbbr = "QXC";
                    break;
                case "53": // 排列3
                    lotteryAbbr = "PL3";
                    break;
                case "52": // 排列5
                    lotteryAbbr = "PL5";
                    break;
                case "07":
                    lotteryAbbr = "QLC";
                    break;
                case "54":
                    lotteryAbbr = "_11X5";
                    break;
                case "57":
                    lotteryAbbr = "H11X5";
                    break;
                case "56":
                    lotteryAbbr = "_11YDJ";
                    break;
                case "59":
                    lotteryAbbr = "HB11X5";
                    break;
                case "55":
                    lotteryAbbr = "GD11X5";
                    break;
                case "04": // 时时彩
                    lotteryAbbr = "SSC";
                    break;
                case "06":  // 快3
                    lotteryAbbr = "K3";
                    break;
                case "58":
                    lotteryAbbr = "KLPK3";
                    break;
                case "09":
                    lotteryAbbr = "JSK3";
                    break;
                case "10":
                    lotteryAbbr = "XK3";
                    break;
                case "03": //福彩3D
                    lotteryAbbr = "FC3D";
                    break;
                case "08":
                    lotteryAbbr = "FCK3";
                    break;
                case "70": // 竞彩足球
                    lotteryAbbr = "JCZQ";
                    break;
                case "73": // 竞彩足球单关
                    lotteryAbbr = "JCZQDG";
                    break;
                case "74": //竞彩篮球单关
                    lotteryAbbr = "JCLQDG";
                    break;
                case "71": // 竞彩篮球
                    lotteryAbbr = "JCLQ";
                    break;
                case "85":
                    lotteryAbbr = "ZQDC";
                    break;
                case "81": // 任选9
                    lotteryAbbr = "RX9";
                    break;
                case "80":
                    lotteryAbbr = "SFC";
                    break;
                case "84":
                    lotteryAbbr = "SFGG";
                    break;
                default:
                    lotteryAbbr = "nomal";
                    break;
            }
        }

        return lotteryAbbr;
    }

    /**
     * 解析期数倍数配置xml
     */
    public ArrayList<BeiShuLimit> parseConfigXml(InputStream inputStream) throws XmlPullParserException, IOException {
            //创建一个Pull解析工厂
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            //构造xml解析器
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            // A pull parser walks the document one event at a time. Three values persist across
            // events: the current lottery abbreviation, the BS/QS label and the ver attribute.
            // They are changed only by their own start tags and never reset at end tags, so each
            // item tag takes whatever values were set most recently above it in the document.
            xmlPullParser.setInput(inputStream, "utf-8");
            //获得Pull解析的事件类型
            int eventType = xmlPullParser.getEventType();
            BeiShuLimit item = null;
            String lotteryAbbr = "";
            // The label starts as "BS", so an item that appears before any BS or QS tag is
            // recorded as BS.
            String qsCode = "BS";
            String defaultVer = "";

            ArrayList<BeiShuLimit> arrayList = new ArrayList<>();

            //只要没解析完，进入循环判断
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events. Every comparison below puts the
                // constant first, so a null tag name just matches nothing, and only START_TAG
                // events are examined at all.
                String tagName = xmlPullParser.getName();
                String value = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        //此处进行的是xml标签的解析。
                        if ("Resp".equals(tagName)) {
                            value = xmlPullParser.getAttributeValue(null, "code");
                            // A Resp tag whose code attribute is not "0", or has no code attribute
                            // at all, stops parsing and returns only the items already collected.
                            if (!"0".equals(value)) {
                                Logger2.debug(logTag, "返回有误！");
                                return arrayList;
                            }
                        } else if ("BS".equals(tagName)) {
                            qsCode = "BS";
                        } else if ("QS".equals(tagName)) {
                            qsCode = "QS";
                        } else if ("nomal".equals(tagName)) {
                            lotteryAbbr = "nomal";
                            // Each lottery tag sets the abbreviation used for the rows that follow
                            // and stores its ver attribute. The item tags after it then use that
                            // ver as their var value.
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("SSQ".equals(tagName)) {
                            lotteryAbbr = "SSQ";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("DLT".equals(tagName)) {
                            lotteryAbbr = "DLT";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("FC3D".equals(tagName)) {
                            lotteryAbbr = "FC3D";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("PL3".equals(tagName)) {
                            lotteryAbbr = "PL3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("PL5".equals(tagName)) {
                            lotteryAbbr = "PL5";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("QXC".equals(tagName)) {
                            lotteryAbbr = "QXC";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("QLC".equals(tagName)) {
                            lotteryAbbr = "QLC";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("_11X5".equals(tagName)) {
                            lotteryAbbr = "_11X5";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("_11YDJ".equals(tagName)) {
                            lotteryAbbr = "_11YDJ";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("H11X5".equals(tagName)) {
                            lotteryAbbr = "H11X5";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("HB11X5".equals(tagName)) {
                            lotteryAbbr = "HB11X5";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("GD11X5".equals(tagName)) {
                            lotteryAbbr = "GD11X5";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("SSC".equals(tagName)) {
                            lotteryAbbr = "SSC";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("K3".equals(tagName)) {
                            lotteryAbbr = "K3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("XK3".equals(tagName)) {
                            lotteryAbbr = "XK3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("FCK3".equals(tagName)) {
                            lotteryAbbr = "FCK3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("JSK3".equals(tagName)) {
                            lotteryAbbr = "JSK3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("KLPK3".equals(tagName)) {
                            lotteryAbbr = "KLPK3";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("JCZQ".equals(tagName)) {
                            lotteryAbbr = "JCZQ";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("JCZQDG".equals(tagName)) {
                            lotteryAbbr = "JCZQDG";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("JCLQ".equals(tagName)) {
                            lotteryAbbr = "JCLQ";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("JCLQDG".equals(tagName)) {
                            lotteryAbbr = "JCLQDG";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("ZQDC".equals(tagName)) {
                            lotteryAbbr = "ZQDC";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("RX9".equals(tagName)) {
                            lotteryAbbr = "RX9";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("SFC".equals(tagName)) {
                            lotteryAbbr = "SFC";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        } else if ("SFGG".equals(tagName)) {
                            lotteryAbbr = "SFGG";
                            defaultVer = xmlPullParser.getAttributeValue(null, "ver");
                        }else if ("item".equals(tagName)) {
                            String type = xmlPullParser.getAttributeValue(null, "type");
                            String min = xmlPullParser.getAttributeValue(null, "min");
                            String max = xmlPullParser.getAttributeValue(null, "max");
                            String defaultValue = xmlPullParser.getAttributeValue(null, "default");

                            // The othername key joins the current lottery, the label and the item
                            // type. For example, `<SSQ ver="5"><BS><item type="pt" .../>` yields
                            // "SSQBSpt" with var 5, which is the same key queryItems builds from
                            // gid "01".
                            String _othername = lotteryAbbr + qsCode + type;

                            // If the ver attribute was absent or is not a whole number,
                            // Integer.valueOf throws NumberFormatException and var stays 100. This
                            // is logged but not treated as fatal.
                            int versionInt = 100;
                            try{
                                versionInt = Integer.valueOf(defaultVer);
                            }catch(NumberFormatException ex){
                                Logger2.error(logTag, "彩种的期数倍数的ver 版本有问题");
                            }

                            item = new BeiShuLimit(lotteryAbbr,qsCode,_othername,versionInt,type,min,max,defaultValue);
                            // Every item tag adds exactly one entry. Start tags that are not
                            // recognised are skipped without any effect.
                            arrayList.add(item);
                        }
                        break;

                    default:
                        break;
                }
                //进入下一个元素并触发相应事件
                eventType = xmlPullParser.next();

            }

            Logger2.debug(logTag,arrayList.toString());
            return arrayList;
        }

    /**
     * Reads the flag that buildPushMsgRecordSql writes, and returns false when the flag has never
     * been written. None of the code here resets it, so once it becomes true it stays true.
     */
    public boolean buildDebunkSql() {

        SharedPreferences sharedPreferences = appContext2.getSharedPreferences("AppStartInfo",Context.MODE_PRIVATE);
        boolean isSave = sharedPreferences.getBoolean("IS_SAVE_QISHU_BEISHI_CONTROL",false);
        return isSave;
    }

    /**
     * 标记期数倍数配置已保存
     */
    public void buildPushMsgRecordSql() {
        // commit writes the preference synchronously and returns whether it succeeded; that result
        // is not checked here.
        SharedPreferences sharedPreferences = appContext2.getSharedPreferences("AppStartInfo",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("IS_SAVE_QISHU_BEISHI_CONTROL",true).commit();
    }

    /**
     * Each constant's name is a column name, used through name() or toString() for ContentValues
     * keys, cursor lookups and where clauses. The table name is also written out as a literal in
     * the delete, insert, update and rawQuery calls, so renaming the table means changing both
     * this constant and those literals.
     */
    public enum QiShuBeiShuControlTable {
        _id,
        name,
        qishubeishu,
        othername,
        var,
        type,
        min,
        max,
        defaultlimit;

        static final String TABLE_NAME = "lotteryqishubeishu";
    }


    // 获取彩种玩法对应的代码
    public String getPlayCode(String lotteryGid,String lotteryPlayType) {
        // Returns null for an empty gid and "nomal" for an unknown one. Several gids share one
        // helper: 54, 55, 56, 57 and 59 all use getRenxuanCode, and 06, 08, 09 and 10 all use
        // getHezhiPlayCode. The helpers switch on lotteryPlayType, and a Java switch on a null
        // String throws NullPointerException, so for those gids the play type must not be null.
        String lotteryManuFactoryPlayCode = null;
        if(TextUtils.isEmpty(lotteryGid)){
            Logger2.error(logTag, "gid 彩种gid 为空！");
        } else{
            switch (lotteryGid){
                case "01": // 双色球 putong/dantuo/spinmatrix
                    lotteryManuFactoryPlayCode = getSsqPlayCode(lotteryPlayType);
                    break;
                case "50": // 大乐透 putong/dantuo
                    lotteryManuFactoryPlayCode = getDltPlayCode(lotteryPlayType);
                    break;
                // A few lotteries always get a fixed code, whatever play type is passed: 51, 52,
                // 07, 81, 80 and 84 get "pt", and 74 gets "dghh".
                case "51":  // 七星彩
                    lotteryManuFactoryPlayCode = "pt";
                    break;
                case "53":
                    lotteryManuFactoryPlayCode = getZhixuanCode(lotteryPlayType);
                    break;
                case "52":
                    lotteryManuFactoryPlayCode = "pt";
                    break;
                case "07":
                    lotteryManuFactoryPlayCode = "pt";
                    break;
                case "54":
                    lotteryManuFactoryPlayCode = getRenxuanCode(lotteryPlayType);
                    break;
                case "55":
                    lotteryManuFactoryPlayCode = getRenxuanCode(lotteryPlayType);
                    break;
                case "57":
                    lotteryManuFactoryPlayCode = getRenxuanCode(lotteryPlayType);
                    break;
                case "56":
                    lotteryManuFactoryPlayCode = getRenxuanCode(lotteryPlayType);
                    break;
                case "59":
                    lotteryManuFactoryPlayCode = getRenxuanCode(lotteryPlayType);
                    break;
                case "04": // 时时彩
                    lotteryManuFactoryPlayCode = getStarPlayCode(lotteryPlayType);
                    break;
                case "06": // 快3
                    lotteryManuFactoryPlayCode = getHezhiPlayCode(lotteryPlayType);
                    break;
                case "58":
                    lotteryManuFactoryPlayCode = getPokerStyleCode(lotteryPlayType);
                    break;
                case "09":
                    lotteryManuFactoryPlayCode = getHezhiPlayCode(lotteryPlayType);
                    break;
                case "10":
                    lotteryManuFactoryPlayCode = getHezhiPlayCode(lotteryPlayType);
                    break;
                case "03": //福彩3D
                    lotteryManuFactoryPlayCode = getFc3dPlayCode(lotteryPlayType);
                    break;
                case "08":
                    lotteryManuFactoryPlayCode = getHezhiPlayCode(lotteryPlayType);
                    break;
                case "70": // 竞彩足球
                    lotteryManuFactoryPlayCode = getFootballFullCode(lotteryPlayType);
                    break;
                case "73": // 竞彩足球单关
                    lotteryManuFactoryPlayCode = getMixedDanCode(lotteryPlayType);
                    break;
                case "71": // 竞彩篮球
                    lotteryManuFactoryPlayCode = getFootballMixCode(lotteryPlayType);
                    break;
                case "85":
                    lotteryManuFactoryPlayCode = getFootballBasicCode(lotteryPlayType);
                    break;
                case "81": // 任选9
                    lotteryManuFactoryPlayCode = "pt";
                    break;
                case "80":
                    lotteryManuFactoryPlayCode = "pt";
                    break;
                case "74": // 竞彩篮球单关
                    lotteryManuFactoryPlayCode = "dghh";
                    break;
                case "84":
                    lotteryManuFactoryPlayCode = "pt";

                    break;
                default:
                    lotteryManuFactoryPlayCode = "nomal";
                    break;
            }
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Maps the two listed play types to "pt" and "dt". Any other value, including an unrecognised
     * one, also gives "pt".
     */
    @NonNull
    private String getDltPlayCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "putong": // 普通
                lotteryManuFactoryPlayCode = "pt";
                break;
            case "dantuo": // 胆拖
                lotteryManuFactoryPlayCode = "dt";
                break;
            default:
                lotteryManuFactoryPlayCode = "pt";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Same as the DLT mapping plus "spinmatrix" giving "xzjz"; unknown values give "pt".
     */
    @NonNull
    private String getSsqPlayCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "putong": // 普通
                lotteryManuFactoryPlayCode = "pt";
                break;
            case "dantuo": // 胆拖
                lotteryManuFactoryPlayCode = "dt";
                break;
            case "spinmatrix": // 旋转矩阵
                lotteryManuFactoryPlayCode = "xzjz";
                break;
            default:
                lotteryManuFactoryPlayCode = "pt";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 85. Most values pass through unchanged, but "bf" becomes "cbf", and an unknown
     * value gives "rqspf".
     */
    @NonNull
    private String getFootballBasicCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType) {
            case "rqspf":
                lotteryManuFactoryPlayCode = "rqspf";
                break;
            case "bf":
                lotteryManuFactoryPlayCode = "cbf";
                break;
            case "zjq":
                lotteryManuFactoryPlayCode = "zjq";
                break;
            case "bqc":
                lotteryManuFactoryPlayCode = "bqc";
                break;
            case "sxds":
                lotteryManuFactoryPlayCode = "sxds";
                break;

            default:
                lotteryManuFactoryPlayCode = "rqspf";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 73. The "dan" prefix is dropped for most values, "danht" gives "hh", "danbf"
     * gives "cbf", and an unknown value gives "hh".
     */
    @NonNull
    private String getMixedDanCode(String gid) {
        String lotteryManuFactoryPlayCode;
        switch (gid) {
            case "danht":
                lotteryManuFactoryPlayCode = "hh";
                break;
            case "danspf":
                lotteryManuFactoryPlayCode = "spf";
                break;
            case "danrqspf":
                lotteryManuFactoryPlayCode = "rqspf";
                break;
            case "danbf":
                lotteryManuFactoryPlayCode = "cbf";
                break;
            case "danzjq":
                lotteryManuFactoryPlayCode = "zjq";
                break;
            case "danbqc":
                lotteryManuFactoryPlayCode = "bqc";
                break;
            default:
                lotteryManuFactoryPlayCode = "hh";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 71. "ht" gives "hh", "dggpdg" gives "dghh", the other listed values pass
     * through unchanged, and an unknown value gives "hh".
     */
    @NonNull
    private String getFootballMixCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType) {
            case "ht":
                lotteryManuFactoryPlayCode = "hh";
                break;
            case "sf":
                lotteryManuFactoryPlayCode = "sf";
                break;
            case "rfsf":
                lotteryManuFactoryPlayCode = "rfsf";
                break;
            case "dxf":
                lotteryManuFactoryPlayCode = "dxf";
                break;
            case "sfc":
                lotteryManuFactoryPlayCode = "sfc";
                break;
            case "dggpdg":
                lotteryManuFactoryPlayCode = "dghh";
                break;

            default:
                lotteryManuFactoryPlayCode = "hh";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 70. "ht" gives "hh", "bf" gives "cbf", "txo" gives "2x1", the rest pass through
     * unchanged, and an unknown value gives "hh".
     */
    @NonNull
    private String getFootballFullCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType) {
            case "ht":
                lotteryManuFactoryPlayCode = "hh";
                break;
            case "spf":
                lotteryManuFactoryPlayCode = "spf";
                break;
            case "rqspf":
                lotteryManuFactoryPlayCode = "rqspf";
                break;
            case "bf":
                lotteryManuFactoryPlayCode = "cbf";
                break;
            case "zjq":
                lotteryManuFactoryPlayCode = "zjq";
                break;
            case "bqc":
                lotteryManuFactoryPlayCode = "bqc";
                break;
            case "txo":
                lotteryManuFactoryPlayCode = "2x1";
                break;
            case "yczs":
                lotteryManuFactoryPlayCode = "yczs";
                break;
            default:
                lotteryManuFactoryPlayCode = "hh";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 03. It has the same table as getZhixuanCode, so a change to one mapping
     * probably needs the same change in the other. An unknown value gives "zx".
     */
    @NonNull
    private String getFc3dPlayCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "zhixuan":
                lotteryManuFactoryPlayCode = "zx";
                break;
            case "zhixuanhezhi":
                lotteryManuFactoryPlayCode = "hz";
                break;
            case "zu3danshi":
                lotteryManuFactoryPlayCode = "z3ds";
                break;
            case "zu3fushi":
                lotteryManuFactoryPlayCode = "z3fs";
                break;
            case "zu6":
                lotteryManuFactoryPlayCode = "z6ds";
                break;
            case "zu6fushi":
                lotteryManuFactoryPlayCode = "z6fs";
                break;
            default:
                lotteryManuFactoryPlayCode = "zx";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Used for gid 04. Each listed star or size/parity play maps to its own code, and an unknown
     * value gives "1xZhix".
     */
    @NonNull
    private String getStarPlayCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "star1zhixuan": // 1星直选
                lotteryManuFactoryPlayCode = "1xZhix";
                break;
            case "star2zhixuan": // 2星直选
                lotteryManuFactoryPlayCode = "2xZhix";
                break;
            case "star3zhixuan": // 3星直选
                lotteryManuFactoryPlayCode = "3xZhix";
                break;
            case "star5zhixuan": // 5星直选
                lotteryManuFactoryPlayCode = "5xZhix";
                break;
            case "star5tongxuan": // 5星通选
                lotteryManuFactoryPlayCode = "5xtx";
                break;
            case "star2zuxuan": // 2星组选
                lotteryManuFactoryPlayCode = "2xZux";
                break;
            case "star3zu3": // 3星组三
                lotteryManuFactoryPlayCode = "3xz3";
                break;
            case "star3zu6": // 3星组六
                lotteryManuFactoryPlayCode = "3xz6";
                break;
            case "daxiaodanshuang": // 大小单双
                lotteryManuFactoryPlayCode = "dxds";
                break;
            case "star2zuxuanhezhi": // 2星组选和值
                lotteryManuFactoryPlayCode = "2xzxhz";
                break;
            default:
                lotteryManuFactoryPlayCode = "1xZhix";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Shared by gids 06, 08, 09 and 10, which all use this one table; an unknown value gives "hz".
     */
    @NonNull
    private String getHezhiPlayCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType) {

            case "hezhi": // k3 和值
                lotteryManuFactoryPlayCode = "hz";
                break;
            case "santonghaodanxuan": // 3同号单选
                lotteryManuFactoryPlayCode = "3thdx";
                break;
            case "sanbutonghao": // 三不同号
                lotteryManuFactoryPlayCode = "3bth";
                break;
            case "ertonghaodanxuan": // 2同号单选
                lotteryManuFactoryPlayCode = "2thdx";
                break;
            case "erbutonghao": // 2不同号
                lotteryManuFactoryPlayCode = "2bth";
                break;
            case "ertonghaofuxuan": // 2同号复选
                lotteryManuFactoryPlayCode = "2thfx";
                break;
            case "santonghaotongxuan": // 3同号通选
                lotteryManuFactoryPlayCode = "3thtx";
                break;
            case "sanlianhaotongxuan": // 3联号通选
                lotteryManuFactoryPlayCode = "3lhtx";
                break;
            default:
                lotteryManuFactoryPlayCode = "hz";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }


    /**
     * Used for gid 53, with the same table as getFc3dPlayCode; an unknown value gives "zx".
     */
    @NonNull
    private String getZhixuanCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "zhixuan": // 直选
                lotteryManuFactoryPlayCode = "zx";
                break;
            case "zhixuanhezhi": // 直选和值
                lotteryManuFactoryPlayCode = "hz";
                break;
            case "zu3danshi": // 组3单式
                lotteryManuFactoryPlayCode = "z3ds";
                break;
            case "zu3fushi": // 组3复式
                lotteryManuFactoryPlayCode = "z3fs";
                break;
            case "zu6": // 组6单式
                lotteryManuFactoryPlayCode = "z6ds";
                break;
            case "zu6fushi": // 组6复式
                lotteryManuFactoryPlayCode = "z6fs";
                break;
            default:
                lotteryManuFactoryPlayCode = "zx";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

    /**
     * Shared by five gids. "renxuanN" becomes "rxN", the qian plays get the q1, zhix and zux
     * codes, and an unknown value gives "rx8".
     */
    @NonNull
    private String getRenxuanCode(String lotteryPlayType) {
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "renxuan2": // 任选2
                lotteryManuFactoryPlayCode = "rx2";
                break;
            case "renxuan3": // 任选3
                lotteryManuFactoryPlayCode = "rx3";
                break;
            case "renxuan4": //任选4
                lotteryManuFactoryPlayCode = "rx4";
                break;
            case "renxuan5": // 任选5
                lotteryManuFactoryPlayCode = "rx5";
                break;
            case "renxuan6": //　任选6
                lotteryManuFactoryPlayCode = "rx6";
                break;
            case "renxuan7": // 任选7
                lotteryManuFactoryPlayCode = "rx7";
                break;
            case "renxuan8": // 任选8
                lotteryManuFactoryPlayCode = "rx8";
                break;
            case "qian1": // 前一
                lotteryManuFactoryPlayCode = "q1";
                break;
            case "qian2": // 前二
                lotteryManuFactoryPlayCode = "q2zhix";
                break;
            case "qian3": // 前三
                lotteryManuFactoryPlayCode = "q3zhix";
                break;
            case "qian2zuxuan": // 前二组选
                lotteryManuFactoryPlayCode = "q2zux";
                break;
            case "qian3zuxuan": // 前三组选
                lotteryManuFactoryPlayCode = "q3zux";
                break;
            default:
                lotteryManuFactoryPlayCode = "rx8";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }


    // 快乐扑克3
    private String getPokerStyleCode(String lotteryPlayType) {
        // Used for gid 58. "renxuan1" to "renxuan6" become "rx1" to "rx6", the listed hand names
        // become short codes, and an unknown value gives "rx1".
        String lotteryManuFactoryPlayCode;
        switch (lotteryPlayType){
            case "renxuan1":
                lotteryManuFactoryPlayCode = "rx1";
                break;
            case "renxuan2":
                lotteryManuFactoryPlayCode = "rx2";
                break;
            case "renxuan3":
                lotteryManuFactoryPlayCode = "rx3";
                break;
            case "renxuan4":
                lotteryManuFactoryPlayCode = "rx4";
                break;
            case "renxuan5":
                lotteryManuFactoryPlayCode = "rx5";
                break;
            case "renxuan6":
                lotteryManuFactoryPlayCode = "rx6";
                break;
            case "duizi":
                lotteryManuFactoryPlayCode = "dz";
                break;
            case "baozi":
                lotteryManuFactoryPlayCode = "bz";
                break;
            case "shunzi":
                lotteryManuFactoryPlayCode = "sz";
                break;
            case "tonghua":
                lotteryManuFactoryPlayCode = "th";
                break;
            case "tonghuashun":
                lotteryManuFactoryPlayCode = "ths";
                break;
            default:
                lotteryManuFactoryPlayCode = "rx1";
                break;
        }
        return lotteryManuFactoryPlayCode;
    }

}
