/*
 * Builds the buy-centre list of lottery games and opens each game's purchase page, using the
 * lottery_desc and user_preference tables of the shared app database. Built-in gid-to-description
 * maps supply defaults. loadDescs merges them with stored lottery_desc rows, click ranks from the
 * last seven days of user_preference and the off-sale list from LotteryOffsaleControl. It folds
 * the 11选5 and 快3 sub-games into their series entries 10002 and 10001 through queryGroupDescs.
 * saveDescs replaces all lottery_desc rows on a single-thread executor and then queues a refresh
 * broadcast. launchLottery records each open through saveUserPreference, which feeds the ranking
 * that loadDescs reads back.
 */
package com.lormevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.data.LotteryGameData;
import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.LotteryZCActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuActivity;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class LotteryDescControl extends AppDatabase {

    // 各彩种默认描述
    private final static LinkedHashMap<String, String> descMap;

    static {
        // Keys are game ids and values are fallback descriptions, used when no stored description
        // exists. The insertion order of this LinkedHashMap is the order in which loadDescs and
        // buildPushMsgRecordSql walk the games before sorting, and only gids present here can ever
        // reach those lists.
        descMap = new LinkedHashMap<>();
        descMap.put("70", "2串1收益好");// 竞彩足球
        descMap.put("01", "2元赢1000万");// 双色球
        descMap.put("50", "3元可中1600万");// 大乐透
        descMap.put("85", "比赛多奖金浮动");// 单场（北单）
        descMap.put("71", "猜胜负玩大小");// 竞彩篮球
        descMap.put("54", ""); // 11选5(江西)
        descMap.put("10002", "10分开奖超快感");// 十一选五系列
        descMap.put("81", "猜9场比赛轻松赚");// 任选9
        descMap.put("80", "猜14场比赛赢大奖");// 胜负彩
        descMap.put("84", "体育项目混着买");// 胜负过关
        descMap.put("56", "10分开奖超快感");// 11运夺金
        // Putting "54" again replaces the empty value from the earlier put. A LinkedHashMap keeps
        // a key's first insertion position, so 54 still comes right after 71 in iteration order.
        descMap.put("54", "10分开奖超快感");// 11选5(江西)
        descMap.put("57", "10分开奖超快感");// 沪11选5
        descMap.put("55", "10分开奖超快感");// 粤11选5
        descMap.put("59", "10分开奖超快感");// 新11选5
        descMap.put("04", "买到凌晨2点");// 时时彩
        descMap.put("10001", "猜骰子好玩易中");// 快3系列
        descMap.put("10", "猜骰子好玩易中");// 新快3
        descMap.put("06", "猜骰子好玩易中");// 快3
        descMap.put("09", "猜骰子好玩易中");// 江苏快3
        descMap.put("08", "猜骰子好玩易中");// 福彩快3
        descMap.put("58", "猜扑克也能赚钱");// 快乐扑克3
        descMap.put("03", "猜3位数赢千元");// 福彩3D
        descMap.put("53", "猜3位数赢千元");// 排列三
        descMap.put("52", "猜5位数中10万");// 排列5
        descMap.put("07", "30选7赢百万");// 7乐彩
        descMap.put("51", "2元赢500万");// 七星彩
        descMap.put("73", "猜中一场就中奖");// 竞彩足球单关
        descMap.put("74", "猜中一场就中奖");// 竞彩篮球单关
    }

    /**
     * Returns null for a gid that has no entry; the series ids 10001 and 10002 do have entries.
     */
    public static String getDescription(String gid) {
        return descMap.get(gid);
    }


    // 11选5系列
    private static LinkedHashMap<String, String> elevenFiveDescs = new LinkedHashMap<>();

    static {
        // These keys, and their order, are the defaults queryGroupDescs walks for series 10002.
        // The same five ids are hard-coded in isElevenFiveGid and in buildUserNameRecordSql, so a
        // new member has to be added in all three places.
        elevenFiveDescs.put("54", "10分开奖超快感");
        elevenFiveDescs.put("56", "10分开奖超快感");
        elevenFiveDescs.put("57", "10分开奖超快感");
        elevenFiveDescs.put("55", "10分开奖超快感");
        elevenFiveDescs.put("59", "10分开奖超快感");
    }

    // 新快3， 快3， 江苏快3，福彩快3
    private static LinkedHashMap<String, String> kuai3Descs = new LinkedHashMap<>();

    static {
        // These keys are the defaults queryGroupDescs walks for series 10001. The same four ids
        // appear in isKuai3Gid and buildLotteryResultSql.
        kuai3Descs.put("10", "猜骰子好玩易中");
        kuai3Descs.put("06", "猜骰子好玩易中");
        kuai3Descs.put("09", "猜骰子好玩易中");
        kuai3Descs.put("08", "猜骰子好玩易中");
    }

    /**
     * Returns the shared 快3 map itself, not a copy. Any change a caller makes also changes what
     * queryGroupDescs uses for series 10001.
     */
    public static LinkedHashMap<String, String> buildLotteryDescSql() {
        return kuai3Descs;
    }

    /**
     * Returns the shared 11选5 map itself, not a copy. Any change a caller makes also changes what
     * queryGroupDescs uses for series 10002.
     */
    public static LinkedHashMap<String, String> buildDebunkSql() {
        return elevenFiveDescs;
    }

    /**
     * 填充每个彩种游戏需要显示的信息
     */
    private void fillDisplayInfo(final LotteryGameData lotData) {
        // 游戏id
        final String gid = lotData.getGameId();
        // A gid not matched below leaves lotData untouched. Class names are simple names that
        // launchLottery resolves under the com.lormevio.lottery package.
        if ("10000".equals(gid)) {
            lotData.setGameName("一场制胜");
            lotData.setLogoId(R.drawable.lottery_yichangzhisheng);
            lotData.setClassName("LotteryYCZSActivity");
        } else if ("84".equals(gid)) {
            lotData.setGameName("胜负过关");
            lotData.setLogoId(R.drawable.lottery_shengfuguoguan);
            lotData.setClassName("LotteryShengfuGuoguanActivity");
        } else if ("70".equals(gid)) {
            lotData.setGameName("竞彩足球");
            lotData.setLogoId(R.drawable.lottery_football);
            lotData.setClassName("LotteryFootballActivity");
        } else if ("85".equals(gid)) {
            lotData.setGameName("足球单场(北单)");
            lotData.setLogoId(R.drawable.lottery_beidan);
            lotData.setClassName("LotteryBeiDanActivity");
        } else if ("71".equals(gid)) {
            lotData.setGameName("竞彩篮球");
            lotData.setLogoId(R.drawable.lottery_basketball);
            lotData.setClassName("BasketBallActivity");
        } else if ("80".equals(gid)) {
            lotData.setGameName("胜负彩");
            lotData.setLogoId(R.drawable.lottery_sf);
            // 胜负彩 (80) and 任选九场 (81) share LotteryZCActivity; putIntentExtras tells them apart
            // through the static LotteryZCActivity.pot.
            lotData.setClassName("LotteryZCActivity");
        } else if ("81".equals(gid)) {
            lotData.setGameName("任选九场");
            lotData.setLogoId(R.drawable.lottery_rj);
            lotData.setClassName("LotteryZCActivity");
        } else if ("73".equals(gid)) {
            lotData.setGameName("竞彩足球单关");
            lotData.setLogoId(R.drawable.lottery_football_danguan);
            lotData.setClassName("LotteryFootballActivity");
        } else if ("74".equals(gid)) {
            lotData.setGameName("竞彩篮球单关");
            lotData.setLogoId(R.drawable.lottery_basketball_danguan);
            lotData.setClassName("BasketBallActivity");
        } else if ("01".equals(gid)) {
            lotData.setGameName("双色球");
            lotData.setLogoId(R.drawable.lottery_shuangseqiu);
            lotData.setClassName("DoubleChromosphereActivity");
        } else if ("50".equals(gid)) {
            lotData.setGameName("大乐透");
            lotData.setLogoId(R.drawable.lottery_daletou);
            lotData.setClassName("BigLotteryActivity");
        } else if ("03".equals(gid)) {
            lotData.setGameName("福彩3D");
            lotData.setLogoId(R.drawable.lottery_fucai3d);
            // 福彩3D (03) and 排列三 (53) share ThreeDActivity; the key_type extra set in
            // putIntentExtras tells the page which game it is.
            lotData.setClassName("ThreeDActivity");
        } else if ("53".equals(gid)) {
            lotData.setGameName("排列三");
            lotData.setLogoId(R.drawable.lottery_pailie3);
            lotData.setClassName("ThreeDActivity");
        } else if ("52".equals(gid)) {
            lotData.setGameName("排列五");
            lotData.setLogoId(R.drawable.lottery_pailie5);
            lotData.setClassName("Arrange5Activity");
        } else if ("07".equals(gid)) {
            lotData.setGameName("七乐彩");
            lotData.setLogoId(R.drawable.lottery_qile);
            lotData.setClassName("QiLeCaiLotteryActivity");
        } else if ("51".equals(gid)) {
            lotData.setGameName("七星彩");
            lotData.setLogoId(R.drawable.lottery_qixing);
            lotData.setClassName("SevenStarActivity");
        } else if ("58".equals(gid)) {
            lotData.setGameName("快乐扑克3");
            lotData.setLogoId(R.drawable.lottery_pk3);
            lotData.setClassName("HappyPoker3Activity");
        } else if ("54".equals(gid)) {
            lotData.setGameName("11选5");
            lotData.setLogoId(R.drawable.lottery_jx115);
            // All five 11选5 ids open ElevenFiveActivity, and their key_type extra selects the
            // variant.
            lotData.setClassName("ElevenFiveActivity");
        } else if ("57".equals(gid)) {
            lotData.setGameName("沪11选5");
            lotData.setLogoId(R.drawable.lottery_hu115);
            lotData.setClassName("ElevenFiveActivity");
        } else if ("55".equals(gid)) {
            lotData.setGameName("粤11选5");
            lotData.setLogoId(R.drawable.lottery_gd115);
            lotData.setClassName("ElevenFiveActivity");
        } else if ("59".equals(gid)) {
            lotData.setGameName("新11选5");
            lotData.setLogoId(R.drawable.lottery_hb115);
            lotData.setClassName("ElevenFiveActivity");
        } else if ("56".equals(gid)) {
            lotData.setGameName("11运夺金");
            lotData.setLogoId(R.drawable.lottery_11yun);
            lotData.setClassName("ElevenFiveActivity");
        } else if ("08".equals(gid)) {
            lotData.setGameName("福彩快3");
            lotData.setLogoId((R.drawable.lottery_kuai3));
            lotData.setClassName("KuaiThreeActivity");
        } else if ("10".equals(gid)) {
            lotData.setGameName("新快3");
            lotData.setLogoId(R.drawable.lottery_kuai3);
            lotData.setClassName("KuaiThreeActivity");
        } else if ("06".equals(gid)) {
            lotData.setGameName("快3");
            lotData.setLogoId((R.drawable.lottery_kuai3));
            lotData.setClassName("KuaiThreeActivity");
        } else if ("09".equals(gid)) {
            lotData.setGameName("江苏快3");
            lotData.setLogoId((R.drawable.lottery_kuai3));
            lotData.setClassName("KuaiThreeActivity");
        } else if ("04".equals(gid)) {
            lotData.setGameName("时时彩");
            lotData.setLogoId((R.drawable.lottery_shishicai));
            lotData.setClassName("ConstantlyActivity");
        } else if ("10002".equals(gid)) {
            // The series entries get only a name and a logo; no activity class is assigned here.
            lotData.setGameName("11选5系列");
            lotData.setLogoId(R.drawable.lottery_115xl);
        } else if ("10001".equals(gid)) {
            lotData.setGameName("快3系列");
            lotData.setLogoId((R.drawable.lottery_kuai3));
        }
    }

    /**
     * 根据彩种设置跳转购买页面的参数
     */
    private static void putIntentExtras(Context context, LotteryGameData lotData, Intent intent) {
        // For the number games key_type is the gid itself. The ids 70, 71, 73, 74, 84, 85, 80, 81
        // and 10000 get no key_type here, so launchLottery always opens their own activity rather
        // than TouzhuActivity.
        String gid = lotData.getGameId();
        if ("54".equals(gid)) {
            // 十一选五
            intent.putExtra("key_type", "54");
            // Every 11选5 variant opens on the renxuan8 play type.
            intent.putExtra("key_play_type",
                    ElevenFiveActivity.PlayType.renxuan8.name());
        } else if ("55".equals(gid)) {
            // 11选5(广东)
            intent.putExtra("key_type", "55");
            intent.putExtra("key_play_type",
                    ElevenFiveActivity.PlayType.renxuan8.name());
        } else if ("59".equals(gid)) {
            // 新11选5
            intent.putExtra("key_type", "59");
            intent.putExtra("key_play_type",
                    ElevenFiveActivity.PlayType.renxuan8.name());
        } else if ("57".equals(gid)) {
            // 沪11选5
            intent.putExtra("key_type", "57");
            intent.putExtra("key_play_type",
                    ElevenFiveActivity.PlayType.renxuan8.name());
        } else if ("56".equals(gid)) {
            // 十一运夺金
            intent.putExtra("key_type", "56");
            intent.putExtra("key_play_type",
                    ElevenFiveActivity.PlayType.renxuan8.name());

        } else if ("08".equals(gid)) {
            // 福彩快3
            intent.putExtra("key_type", "08");
            // The 快3 games, 双色球, 大乐透, 排列5, 七星彩 and 7乐彩 only get the from_home_page flag besides
            // key_type.
            intent.putExtra("from_home_page", true);
        } else if ("06".equals(gid)) {
            // 快3
            intent.putExtra("key_type", "06");
            intent.putExtra("from_home_page", true);
        } else if ("10".equals(gid)) {
            // 新快3
            intent.putExtra("key_type", "10");
            intent.putExtra("from_home_page", true);
        } else if ("04".equals(gid)) {
            // 时时彩
            intent.putExtra("key_type", "04");
            // 时时彩 opens on the star1zhixuan play type of ConstantlyActivity.
            intent.putExtra("key_play_type",
                    ConstantlyActivity.CSPlayType.star1zhixuan.name());
        } else if ("03".equals(gid)) {
            // 福彩3D
            intent.putExtra("key_type", "03");
            intent.putExtra("key_play_type", "zhixuan");
        } else if ("53".equals(gid)) {
            // 排列三
            intent.putExtra("key_type", "53");
            intent.putExtra("key_play_type", "zhixuan");
        } else if ("01".equals(gid)) {
            // 双色球
            intent.putExtra("key_type", "01");
            intent.putExtra("from_home_page", true);
        } else if ("50".equals(gid)) {
            // 大乐透
            intent.putExtra("key_type", "50");
            intent.putExtra("from_home_page", true);
        } else if ("52".equals(gid)) {
            // 排列5
            intent.putExtra("key_type", "52");
            intent.putExtra("from_home_page", true);
        } else if ("51".equals(gid)) {
            // 七星彩
            intent.putExtra("key_type", "51");
            intent.putExtra("from_home_page", true);
        } else if ("07".equals(gid)) {
            // 7乐彩
            intent.putExtra("key_type", "07");
            intent.putExtra("from_home_page", true);
        } else if ("09".equals(gid)) {
            // 江苏快3
            intent.putExtra("key_type", "09");
            intent.putExtra("from_home_page", true);
        } else if ("58".equals(gid)) {
            // 快乐扑克3
            intent.putExtra("key_type", "58");
            // 快乐扑克3 is the only game that gets both a play type (renxuan1) and from_home_page.
            intent.putExtra("key_play_type", "renxuan1");
            intent.putExtra("from_home_page", true);

        } else if ("80".equals(gid)) {
            // 胜负彩
            LotteryZCActivity.pot = 0;
        } else if ("81".equals(gid)) {
            // The ZC games get no extra; the page reads this static field instead, 0 for 胜负彩 and 1
            // for 任选九. Being static, the value stays until the next 80 or 81 launch changes it.
            LotteryZCActivity.pot = 1;
        }
    }

    /**
     * 打开彩种购买页面并记录用户偏好
     */
    public static void launchLottery(Context context, LotteryGameData lotData) {
        // Without a game id nothing is launched and no preference is recorded.
        if (lotData == null || TextUtils.isEmpty(lotData.getGameId())) {
            return;
        }
        try {
            Intent intent = new Intent();
            // Extras are filled first because the key_type they set decides below between the
            // game's own page and TouzhuActivity.
            LotteryDescControl.putIntentExtras(context, lotData, intent);

            // 读取最新购买记录
            LotteryRecordControl lotControl = LotteryRecordControl
                    .getInstance(context);
            // When key_type is set and LotteryRecordControl reports records for it, the user goes
            // to TouzhuActivity. Otherwise the page is loaded by simple class name under
            // com.lormevio.lottery. For example, 胜负彩 80 has no key_type and always lands in
            // LotteryZCActivity.
            if (TextUtils.isEmpty(intent.getStringExtra("key_type"))
                    || !lotControl.hasRecords(intent
                    .getStringExtra("key_type"))) {
                // 按类名加载彩种页面
                Class<?> clas = Class.forName("com.lormevio.lottery."
                        + lotData.getClassName());
                // Football and basketball get key_type only on this path. This lets the shared
                // page tell 70 from 73 and 71 from 74.
                if ("LotteryFootballActivity".equals(lotData.getClassName())) {
                    intent.putExtra("key_type", lotData.getGameId());
                }
                if ("BasketBallActivity".equals(lotData.getClassName())) {
                    intent.putExtra("key_type", lotData.getGameId());
                }
                intent.setClass(context, clas);
            } else {
                intent.setClass(context, TouzhuActivity.class);
            }

            // NEW_TASK is needed because the caller may pass a non-Activity context, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is caught. Execution still falls through to record the
            // preference, even when no page was opened.
            e.printStackTrace();
        }

        // 记录点击次数
        LotteryDescControl lotDesc = LotteryDescControl
                .getInstance(context);
        // The insert is queued on the executor, so it completes after this method returns;
        // loadDescs later ranks games from these rows.
        lotDesc.saveUserPreference(lotData.getGameId(), context);
    }

    /**
     * 彩种描述列表
     */
    public enum LotteryDescTable {
        /**
         * The constant names double as column names through name(), so renaming a constant changes
         * the column used by every query, insert and update below.
         */
        _id, gid, desc, title, tag, sort, top, extraaward, isshow, idisplay;

        static final String TABLE_NAME = "lottery_desc";
    }


    /**
     * 用户偏好
     */
    public enum UserPreferenceTable {
        /**
         * Each launch adds one row; loadDescs groups these rows by gid to count clicks.
         */
        _id,
        gid,
        ctime;

        public static final String TABLE_NAME = "user_preference";
    }


    /**
     * This instance is created lazily by getInstance and then reused for the life of the process.
     */
    private static LotteryDescControl instance;

    private LotteryDescControl(Context context, Executor executor,
                               SQLiteOpenHelper openHelper) {
        super(context, executor, openHelper);
    }

    public static LotteryDescControl getInstance(final Context context) {
        // Only the first call builds the instance; later calls ignore their context and return the
        // instance bound to the application context.
        if (instance == null) {
            // A single worker thread runs the queued transactions one at a time in submission
            // order. saveDescs relies on this to send its broadcast after its write.
            Executor executor = Executors
                    .newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context applicationContext = context.getApplicationContext();
            SQLiteOpenHelper openHelper = DatabaseOpenHelper.getInstance(
                    applicationContext, "LormeVio.db", 31, null);
            instance = new LotteryDescControl(applicationContext, executor,
                    openHelper);
        }
        return instance;
    }

    /**
     * 由默认描述构建彩种列表（不含系列）
     */
    public ArrayList<LotteryGameData> buildPushMsgRecordSql() {
        // Builds one entry per descMap key, in map order, from the built-in defaults alone and
        // without touching the database. The series ids 10002 and 10001 are skipped, so only
        // individual games are returned.
        ArrayList<LotteryGameData> pushRecords = new ArrayList<LotteryGameData>(descMap.size());
        Iterator<Entry<String, String>> itr = descMap.entrySet().iterator();

        String descId = "";

        while (itr.hasNext()) {
            LotteryGameData data = new LotteryGameData();
            Entry<String, String> entry = itr.next();
            descId = entry.getKey();

            if ("10002".equals(descId) || "10001".equals(descId)) {
                continue;
            }

            // 游戏id
            data.setGameId(entry.getKey());
            // 描述内容
            data.setGameDesc(entry.getValue());
            // 填充显示信息
            fillDisplayInfo(data);
            pushRecords.add(data);
        }

        return pushRecords;
    }

    /**
     * 购彩页面获取彩种描述
     */
    public ArrayList<LotteryGameData> loadDescs(Context context) {
        // The flow is: load every stored description row, rank recent clicks, then walk descMap to
        // decide which games are listed and whether they are off sale.
        long start = System.currentTimeMillis();

        SQLiteDatabase otherDatabase = this.openHelper.getReadableDatabase();
        //  select * from lottery_desc
        Cursor cursor = otherDatabase.rawQuery("select * from "
                        + LotteryDescTable.TABLE_NAME,
                null);

        // 本地彩种描述结果
        HashMap<String, LotteryGameData> lotteryDataMap = new HashMap<>(
                cursor == null ? 0 : cursor.getCount());
        String gid;

        // 先把返回的彩种描述放到lotteryMap中
        while (cursor.moveToNext()) {
            LotteryGameData data = new LotteryGameData();

            // Rows are keyed by gid, so a later row with the same gid replaces the earlier one in
            // the map.
            gid = cursor.getString(cursor
                    .getColumnIndex(LotteryDescTable.gid.name()));
            data.setGameId(gid);

            // 描述内容
            String descContent = cursor.getString(cursor
                    .getColumnIndex(LotteryDescTable.desc.name()));
            if (!TextUtils.isEmpty(descContent)) {
                data.setGameDesc(descContent);
            }

            // 滚动条上的内容
            String titles = cursor.getString(cursor
                    .getColumnIndex(LotteryDescTable.title.name()));
            data.setTitles(titles);

            // 位置
            int sortIndex = cursor.getInt(cursor
                    .getColumnIndex(LotteryDescTable.sort.name()));
            data.setSortIndex(sortIndex);

            // 排序
            int topIndex = cursor.getInt(cursor.getColumnIndex(LotteryDescTable.top.name()));
            data.setTop(topIndex);

            // 额外的
            int awardIndex = cursor.getInt(cursor.getColumnIndex(LotteryDescTable.extraaward.name()));
            data.setExtraAward(awardIndex);

            // 是否显示
            String showText = cursor.getString(cursor.getColumnIndex(LotteryDescTable.isshow.name()));
            data.setIsShow(showText);

            // idisplay，为空时按"0"处理
            String displayFlag = cursor.getString(cursor.getColumnIndex(LotteryDescTable.idisplay.name()));
            if (TextUtils.isEmpty(displayFlag)) {
                // An empty idisplay counts as 0. For an 11选5 or 快3 sub-game, 0 means it is shown
                // inside its series instead of on its own.
                displayFlag = "0";
            }
            data.setDisplayFlag(displayFlag);

            // 放到缓存内
            lotteryDataMap.put(gid, data);
        }
        cursor.close();


        // 按用户偏好读取购彩描述
        // 先取过去7天的购彩次数，然后按次数倒序排序,然后把名次整理成map（次数越多值越大）
        cursor = otherDatabase
                .rawQuery(
                        "select gid from user_preference where ctime >= (select date(max(ctime), '-7 day') from user_preference)"
                                + "group by gid order by count(gid) desc, ctime desc",
                        null);
        // The window covers rows no older than seven days before the newest ctime in the table,
        // not before the current time. Ranks count down from the number of grouped gids: three
        // gids clicked 5, 2 and 1 times get 3, 2 and 1, and any gid with no clicks in the window
        // gets 0 below.
        int maxClickCount, clickCount = maxClickCount = cursor == null ? 0
                : cursor.getCount();
        HashMap<String, Integer> clickCountMap = new HashMap<>(
                maxClickCount);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                clickCountMap.put(cursor.getString(0), clickCount--);
            }
            cursor.close();
        }

        // 默认彩种（descMap）
        ArrayList<LotteryGameData> datas = new ArrayList<>(
                descMap.size());
        // 停售彩种列表
        ArrayList<String> lotterySqlControl = LotteryOffsaleControl.getInstance(appContext).buildLotteryDescSql();

        // 本地描述表中的记录数
        int flgAllWin_11Select5 = lotteryDataMap.size();
        // Walking descMap means a stored gid without a descMap key is never listed.
        for (Entry<String, String> entry : descMap.entrySet()) {
            LotteryGameData data = null;
            String gid_new = entry.getKey();

            // 如果本地数据map包含key,则取本地数据
            if (lotteryDataMap.containsKey(gid_new)) {
                // idisplay为0的11选5、快3子彩种不单独显示
                if ((this.isElevenFiveGid(gid_new) || this.isKuai3Gid(gid_new))
                        && "0".equals(lotteryDataMap.get(gid_new).getDisplayFlag())) {
                    // A stored sub-game with idisplay 0 is left to its series. With idisplay 1 it
                    // continues here and can be listed on its own.
                    continue;
                }
                data = lotteryDataMap.get(gid_new);
                // 设置为显示后台返回的描述文字
                data.setShowCustomDesc(true);

                // 如果本地的描述为空，就采用descMap
                if (TextUtils.isEmpty(data.getGameDesc())) {
                    data.setGameDesc(entry.getValue());
                }
            } else {
                // 本地没有数据的11选5、快3子彩种不单独显示
                if (this.isElevenFiveGid(gid_new) || this.isKuai3Gid(gid_new)) {
                    // A sub-game with no stored row is never listed on its own; it can appear only
                    // through its series.
                    continue;
                }
                data = new LotteryGameData();
                data.setGameId(gid_new);
                data.setGameDesc(entry.getValue());
                data.setShowCustomDesc(false); // 如果彩种描述表里没有此彩种描述内容，此开关用于设置为显示默认的彩种描述内容
                // Defaults get isshow "1", so they reach the result only when the stored table is
                // empty.
                data.setIsShow("1");
                data.setDisplayFlag("0");
            }

            // 用户偏好次数
            if (clickCountMap.containsKey(gid_new)) {
                data.setClickCount(clickCountMap.get(gid_new));
            } else {
                // Games with no clicks in the seven-day window get rank 0.
                data.setClickCount(0);
            }

            this.fillDisplayInfo(data);
            if ("10002".equals(gid_new)) {
                // 11选5系列可否停售的查询要特殊处理
                ArrayList<LotteryGameData> listGames = this.buildUserNameRecordSql();
                boolean bTingshou = true;
                for (int i = 0; i < listGames.size(); i++) {
                    String _gname_ = listGames.get(i).getGameId();
                    if (!lotterySqlControl.contains(_gname_)) {
                        // 有一个彩种可售即认为系列可售
                        bTingshou = false;
                    }
                }
                data.setTingshou(bTingshou);
            } else if ("10001".equals(gid_new)) {
                // 快3系列可否停售的查询要特殊处理
                ArrayList<LotteryGameData> listGames = this.buildLotteryResultSql();
                boolean bTingshou = true;
                for (int i = 0; i < listGames.size(); i++) {
                    String _gname_ = listGames.get(i).getGameId();
                    if (!lotterySqlControl.contains(_gname_)) {
                        // 有一个彩种可售即认为系列可售
                        bTingshou = false;
                    }
                }
                data.setTingshou(bTingshou);
            } else {
                // 在停售列表中即为停售
                boolean bIstingshou = lotterySqlControl.contains(data.getGameId());
                // Any other game is off sale exactly when its gid is on the list from
                // LotteryOffsaleControl.
                data.setTingshou(bIstingshou);
            }

            // 11选5系列、快3系列没有可显示的子彩种时不显示
            if (("10002".equals(gid_new) || "10001".equals(gid_new))
                    && this.getGroupDescs(gid_new).size() <= 0) {
                // getGroupDescs runs the group query a second time here. A series whose query
                // returns no visible members is left out.
                continue;
            }
            // isshow为0，或本地描述表为空时显示
            if ("0".equals(data.getIsShow()) || flgAllWin_11Select5 <= 0) {
                // While stored rows exist, only entries whose isshow is "0" are listed. With an
                // empty table every entry that got this far is listed.
                datas.add(data);
            }
        }
        // Collections.sort is stable, so entries that LotteryGameData's natural ordering treats as
        // equal keep their descMap order.
        Collections.sort(datas);

        Logger2.log("LotteryDescControl", "datas:" + datas.toString());

        Logger2.debug("LotteryDescControl", "time cost:" + (System.currentTimeMillis() - start));

        return datas;
    }

    /**
     * 彩种描述为“10002”，“10001”的查询使用
     */
    public ArrayList<LotteryGameData> getGroupDescs(String type) {
        // Never returns null: types other than 10002 and 10001 get an empty list.
        ArrayList<LotteryGameData> datas = null;
        if ("10002".equals(type))
            datas = this.buildUserNameRecordSql();
        else if ("10001".equals(type))
            datas = this.buildLotteryResultSql();
        else
            datas = new ArrayList<>();

        return datas;
    }

    /**
     * 11选5系列查询
     */
    public ArrayList<LotteryGameData> buildUserNameRecordSql() {
        // Queries the five 11选5 ids; the result follows elevenFiveDescs order before it is sorted.
        return queryGroupDescs(new String[]{"54", "57", "56", "55", "59"}, "10002");
    }

    /**
     * 快3系列查询
     */
    public ArrayList<LotteryGameData> buildLotteryResultSql() {
        // Queries the four 快3 ids; the result follows kuai3Descs order before it is sorted.
        return queryGroupDescs(new String[]{"06", "09",
                "08", "10"}, "10001");
    }

    /**
     * Reads the stored rows for the given gids, then walks the default map chosen by type. Each
     * member takes its stored row if one exists, or otherwise a default with isshow "1". Members
     * are then filtered by idisplay and isshow and sorted.
     */
    private ArrayList<LotteryGameData> queryGroupDescs(String[] gids, String type) {
        if (gids == null || gids.length == 0)
            return new ArrayList<>();
        SQLiteDatabase otherDatabase = this.openHelper.getReadableDatabase();

        // The gids are bound as query arguments, one ? per id, so a placeholder is built for each.
        Cursor cursor = otherDatabase.rawQuery("select * from "
                        + LotteryDescTable.TABLE_NAME + " where gid in ("
                        + buildPlaceholders(gids.length) + ")", gids);
        // 本地彩种描述结果
        HashMap<String, LotteryGameData> lotteryDataMap = new HashMap<>(
                cursor == null ? 0 : cursor.getCount());
        String gid;
        if(cursor!=null) {
            // 先把返回的彩种描述放到lotteryMap中
            while (cursor.moveToNext()) {
                LotteryGameData data = new LotteryGameData();

                gid = cursor.getString(cursor
                        .getColumnIndex(LotteryDescTable.gid.name()));
                data.setGameId(gid);
                String descContent = cursor.getString(cursor
                        .getColumnIndex(LotteryDescTable.desc.name()));
                if (!TextUtils.isEmpty(descContent)) {
                    data.setGameDesc(descContent);
                }

                // 滚动条上的内容
                String titles = cursor.getString(cursor
                        .getColumnIndex(LotteryDescTable.title.name()));
                data.setTitles(titles);

                // 位置
                int sortIndex = cursor.getInt(cursor
                        .getColumnIndex(LotteryDescTable.sort.name()));
                data.setSortIndex(sortIndex);

                // 排序
                int topIndex = cursor.getInt(cursor.getColumnIndex(LotteryDescTable.top.name()));
                data.setTop(topIndex);

                // 额外的
                int awardIndex = cursor.getInt(cursor.getColumnIndex(LotteryDescTable.extraaward.name()));
                data.setExtraAward(awardIndex);

                // 是否显示
                String showText = cursor.getString(cursor.getColumnIndex(LotteryDescTable.isshow.name()));
                data.setIsShow(showText);

                String displayFlag = cursor.getString(cursor.getColumnIndex(LotteryDescTable.idisplay.name()));
                if (TextUtils.isEmpty(displayFlag)) {
                    displayFlag = "0";
                }
                data.setDisplayFlag(displayFlag);

                // 放到缓存内
                lotteryDataMap.put(gid, data);
            }
            cursor.close();
        }


        // 默认每组彩种（特定组，各组默认彩种在这里控制）
        ArrayList<LotteryGameData> datas = new ArrayList<>(gids.length);
        LinkedHashMap<String, String> destMap;
        // 查询同步到本地数据库的停售可售表
        ArrayList<String> lotterySqlControl = LotteryOffsaleControl.getInstance(appContext).buildLotteryDescSql();
        // The type picks the default map. Any other type returns an empty list, even though the
        // query above has already run.
        if ("10001".equals(type)) {
            destMap = kuai3Descs;
        } else if ("10002".equals(type)) {
            destMap = elevenFiveDescs;
        } else
            return new ArrayList<>();

        // 本地描述表中的记录数
        int flgAllWin_11Select5 = lotteryDataMap.size();
        // Iterating the default map means a gid not in that map is ignored, even if it was queried
        // and stored.
        for (Entry<String, String> entry : destMap.entrySet()) {
            String key = entry.getKey();
            String content = entry.getValue(); // 默认描述
            LotteryGameData data = null;
            // 如果本地数据map包含key,则取本地数据
            if (lotteryDataMap.containsKey(key)) {
                data = lotteryDataMap.get(key);
                // 如果本地的描述为空，就采用默认描述
                if (TextUtils.isEmpty(data.getGameDesc())) {
                    data.setGameDesc(entry.getValue());
                }
                // 显示后台返回的描述文字
                data.setShowCustomDesc(true);
            } else {
                data = new LotteryGameData();
                data.setGameId(key);
                data.setGameDesc(content);
                data.setShowCustomDesc(false); // 如果彩种描述表里没有此彩种描述内容，此开关用于设置为显示默认的彩种描述内容
                data.setIsShow("1");
                data.setDisplayFlag("0");
            }
            this.fillDisplayInfo(data);
            // 在停售列表中即为停售
            boolean bIstingshou = lotterySqlControl.contains(key);
            data.setTingshou(bIstingshou);

            // 本地描述表有数据时，idisplay为1或isshow不为0的彩种不返回
            if (flgAllWin_11Select5 > 0 && "1".equals(data.getDisplayFlag())
                    || !"0".equals(data.getIsShow()) && flgAllWin_11Select5 > 0) {
                // Because && binds tighter than ||, an entry is dropped when the group has stored
                // rows and either idisplay is "1" or isshow is not "0". For example, if only 54 is
                // stored, with isshow 0 and idisplay 0, then 54 is kept and the other four
                // defaults (isshow 1) are dropped, giving [54]. With no stored rows all defaults
                // are returned.
                continue;
            }
            datas.add(data);
        }
        // Sorting is stable, so equal entries keep the default map's order.
        Collections.sort(datas);
        return datas;
    }

    /**
     * For n = 3 this gives "?,?,?": one ? followed by n-1 copies of ",?", which is exactly 2n-1
     * characters, matching the initial capacity. Below 1 it gives an empty string, a case
     * queryGroupDescs never reaches because it returns early for empty arrays.
     */
    private String buildPlaceholders(int length) {
        if (length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder(length * 2 - 1);
        sb.append("?");
        for (int i = 1; i < length; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * 判断彩种是否属于11选5系列
     */
    private boolean isElevenFiveGid(String gid) {
        // This fixed id set has to match elevenFiveDescs and buildUserNameRecordSql.
        if (!TextUtils.isEmpty(gid) && (gid.equals("54") || gid.equals("57") || gid.equals("56")
                || gid.equals("55") || gid.equals("59"))) {
            return true;
        }
        return false;
    }

    /**
     * 判断彩种是否属于快3系列
     */
    private boolean isKuai3Gid(String gid) {
        // This fixed id set has to match kuai3Descs and buildLotteryResultSql.
        if (!TextUtils.isEmpty(gid) && (gid.equals("06") || gid.equals("09") || gid.equals("08")
                || gid.equals("10"))) {
            return true;
        }
        return false;
    }

    /**
     * 保存彩种描述信息
     *
     * @param lotteryDatas 最新彩种描述信息
     */
    public void saveDescs(final HashMap<String, LotteryGameData> lotteryDatas) {
        // Null or empty input returns before anything is queued, so both the stored rows and the
        // broadcast are skipped.
        if (lotteryDatas == null || lotteryDatas.size() == 0) {
            return;
        }

        Logger2.debug("LotteryDescControl", "saveDescMsgReal");


        runOnExecutor(new DatabaseTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase otherDatabase) {
                long startTime = System.currentTimeMillis();

                Logger2.debug("LotteryDescControl", "保存到数据库：LotteryData = " + lotteryDatas.toString());

                // Every row is deleted first, so afterwards the table holds only gids from this
                // batch; a game missing from the batch loses its stored description.
                otherDatabase.execSQL("delete from "
                        + LotteryDescTable.TABLE_NAME);

                boolean is11x5Needupdate = false;
                boolean isK3Needupdate = false;
                // The map keys are not used; each row's gid comes from the value's getGameId.
                for (Iterator<Entry<String, LotteryGameData>> it = lotteryDatas
                        .entrySet().iterator(); it.hasNext(); ) {
                    Entry<String, LotteryGameData> entry = it.next();
                    LotteryGameData data = entry.getValue();
                    String gid = data.getGameId();
                    if (isElevenFiveGid(gid)) {
                        // A single sub-game with extraaward 1 is enough to mark its whole series.
                        if (data.getExtraAward() == 1) {
                            is11x5Needupdate = true;
                        }
                    } else if (isKuai3Gid(gid)) {
                        if (data.getExtraAward() == 1) {
                            isK3Needupdate = true;
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put(LotteryDescTable.gid.name(), data.getGameId());
                    values.put(LotteryDescTable.desc.name(), data.getGameDesc());
                    values.put(LotteryDescTable.title.name(), data.getTitles());
                    values.put(LotteryDescTable.sort.name(), data
                            .getSortIndex());
                    values.put(LotteryDescTable.top.name(), data.getTop());
                    values.put(LotteryDescTable.extraaward.name(), data.getExtraAward());
                    values.put(LotteryDescTable.isshow.name(), data.getIsShow());
                    values.put(LotteryDescTable.idisplay.name(), data.getDisplayFlag());
                    otherDatabase.insertOrThrow(LotteryDescTable.TABLE_NAME,
                            null, values);
                }

                // This runs after all inserts, so series row 10001 gets extraaward 1 if the batch
                // contained it; if the batch lacked that row, the update matches nothing.
                if (isK3Needupdate) {
                    ContentValues value = new ContentValues();
                    value.put(LotteryDescTable.extraaward.name(), 1);
                    otherDatabase.update(LotteryDescTable.TABLE_NAME, value,
                            (LotteryDescTable.gid.name() + " =?"),
                            new String[]{"10001"});
                }

                // The 11选5 series row 10002 is updated the same way, after all inserts.
                if (is11x5Needupdate) {
                    ContentValues value = new ContentValues();
                    value.put(LotteryDescTable.extraaward.name(), 1);
                    otherDatabase.update(LotteryDescTable.TABLE_NAME, value,
                            (LotteryDescTable.gid.name() + " =?"),
                            new String[]{"10002"});
                }

                Logger2.debug("LotteryDescControl", "time cost:" + (System.currentTimeMillis() - startTime) + ", 发送广播 = ACTION_NEED_REFRESH_BUYCENTER_DATA");
                return true;
            }
        });
        // The broadcast is queued after the write on the single-thread executor, so it is sent
        // once every write in this pass is committed and receivers that reload read the new rows.
        runOnExecutor(new DatabaseTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase otherDatabase) {
                // 购彩数据已经刷新到数据库，发送广播买彩中心需要刷新界面。
                appContext.sendBroadcast(new Intent("ACTION_NEED_REFRESH_BUYCENTER_DATA"));
                return true;
            }
        });
    }

    /**
     * 保存用户喜好
     *
     * @param gid:购彩编号
     */
    public void saveUserPreference(final String gid, final Context context) {
        // An empty gid is ignored, so no preference row is queued.
        if (TextUtils.isEmpty(gid)) {
            return;
        }


        runOnExecutor(new DatabaseTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase otherDatabase) {
                ContentValues values = new ContentValues();
                // LotteryDescTable.gid and UserPreferenceTable.gid both yield the column name
                // "gid", so either works here; ctime is not supplied in this insert.
                values.put(LotteryDescTable.gid.name(), gid);
                // Unlike insertOrThrow in saveDescs, insert reports a failure by returning -1
                // instead of throwing, and this transaction returns true either way.
                otherDatabase.insert(UserPreferenceTable.TABLE_NAME, null, values);
                return true;
            }
        });
    }
}
