/*
 * Answers lookups keyed by lottery type codes, play codes, play keys and combo names, reading
 * static hash tables that initializers fill when the class loads; no method writes a table
 * afterwards. The tables chain through shared key formats. "54" plus getPlayCode("renxuan5"),
 * which is ":05:01", gives "54:05:01". getBracketName shows that as [任选五] and getPlayKey turns it
 * into renxuan5. Prefixing "54" again gives the getComboCount key "54renxuan5", and getPlayKeyName
 * gives the play's text. The sports predicates test comma-wrapped literal lists, and
 * isNoPeriodLottery builds on getBallType. Unknown keys give null, except where a method
 * substitutes 0 or a default name.
 */
package com.lormevio.data;

import com.lormevio.lottery.R;

import java.util.HashMap;

/**
 * 彩种查找工具类 - 以彩种编码、玩法编码等为键的静态映射表
 * 
 * 覆盖范围：
 * - getLegacyName / getLotteryName: 彩种名称查询
 * - getPlayName / getPlayKeyName: 玩法名称查询
 * - getPlayGroup / getPlayTypeName: 彩种分组编码与类别简称查询
 * - hasShortName / hasAltName: 玩法名称表是否包含编码
 * - getPlayCode / getBracketName / getComboCount / getPlayKey: 玩法代码查询
 * - getComboFormula: 串关公式查询
 * - getIconResId: 图标查询
 * - getActivityName: 彩种 → Activity 类名
 * - getNewsActivity: 新闻类型 → Activity 类名
 * - getBallType / isFootballPlay: 球类判断
 * - isNoPeriodLottery: 无期号彩种判断
 */
public final class LotteryLookup {

	// ==================== 图标映射表 ====================
	private static HashMap<String, Integer> iconResIds = new HashMap<>();

	static {
		// Codes that share artwork map to the same drawable; for example 70, 72 and 90 to 93 all
		// use lottery_football, while 73 has its own single-match drawable. Codes absent from this
		// table, such as 05, 82, 83, 98 and 99, have no icon, so getIconResId returns 0 for them.
		iconResIds.put("70", R.drawable.lottery_football);
		iconResIds.put("72", R.drawable.lottery_football);
		iconResIds.put("90", R.drawable.lottery_football);
		iconResIds.put("91", R.drawable.lottery_football);
		iconResIds.put("92", R.drawable.lottery_football);
		iconResIds.put("93", R.drawable.lottery_football);
		iconResIds.put("73", R.drawable.lottery_football_danguan);
		iconResIds.put("85", R.drawable.lottery_beidan);
		iconResIds.put("86", R.drawable.lottery_beidan);
		iconResIds.put("87", R.drawable.lottery_beidan);
		iconResIds.put("88", R.drawable.lottery_beidan);
		iconResIds.put("89", R.drawable.lottery_beidan);
		iconResIds.put("71", R.drawable.lottery_basketball);
		iconResIds.put("95", R.drawable.lottery_basketball);
		iconResIds.put("96", R.drawable.lottery_basketball);
		iconResIds.put("97", R.drawable.lottery_basketball);
		iconResIds.put("94", R.drawable.lottery_basketball);
		iconResIds.put("74", R.drawable.lottery_basketball_danguan);
		// The five-character code 10000 has an icon and an activity mapping but no entry in the
		// name tables, so getLotteryName("10000") returns null while getIconResId returns a
		// drawable.
		iconResIds.put("10000", R.drawable.lottery_yichangzhisheng);
		iconResIds.put("80", R.drawable.lottery_sf);
		iconResIds.put("84", R.drawable.lottery_shengfuguoguan);
		iconResIds.put("81", R.drawable.lottery_rj);
		iconResIds.put("01", R.drawable.lottery_shuangseqiu);
		iconResIds.put("50", R.drawable.lottery_daletou);
		iconResIds.put("03", R.drawable.lottery_fucai3d);
		iconResIds.put("53", R.drawable.lottery_pailie3);
		iconResIds.put("52", R.drawable.lottery_pailie5);
		iconResIds.put("07", R.drawable.lottery_qile);
		iconResIds.put("51", R.drawable.lottery_qixing);
		iconResIds.put("58", R.drawable.lottery_pk3);
		iconResIds.put("54", R.drawable.lottery_jx115);
		iconResIds.put("57", R.drawable.lottery_hu115);
		iconResIds.put("56", R.drawable.lottery_11yun);
		iconResIds.put("55", R.drawable.lottery_gd115);
		iconResIds.put("59", R.drawable.lottery_hb115);
		iconResIds.put("08", R.drawable.lottery_kuai3);
		iconResIds.put("06", R.drawable.lottery_kuai3);
		iconResIds.put("09", R.drawable.lottery_kuai3);
		iconResIds.put("10", R.drawable.lottery_kuai3);
		iconResIds.put("20", R.drawable.lottery_shishicai);
		iconResIds.put("04", R.drawable.lottery_shishicai);
		// The series codes 10001 and 10002 have icons and names, and 10001 reuses the kuai3
		// drawable of codes 06, 08, 09 and 10. Neither has an activity mapping, so getActivityName
		// falls back to its default for both.
		iconResIds.put("10001", R.drawable.lottery_kuai3);
		iconResIds.put("10002", R.drawable.lottery_115xl);
	}

	/**
	 * 彩种图标查询 - 获取彩种图标资源ID，无则返回 0
	 */
	public static int getIconResId(String typeCode) {
		// HashMap.get returns null both for a missing key and for a null argument, because no null
		// key is stored. The Integer is checked before unboxing, since unboxing null would throw
		// NullPointerException.
		Integer resId = iconResIds.get(typeCode);
		// A result of 0 means no icon; for example getIconResId("98") returns 0, while
		// getIconResId("73") returns the single-match football drawable.
		return resId == null ? 0 : resId;
	}

	// ==================== 彩种名称（含单关、北单） ====================
	private static HashMap<String, String> legacyNames = new HashMap<>();

	static {
		// Holds the same code set as lotteryNames plus 73 and 74, so getLegacyName answers the
		// single-match codes that getLotteryName leaves null. The texts of the two tables differ
		// only for 85 to 89.
		legacyNames.put("01", "双色球");
		legacyNames.put("03", "福彩3D");
		legacyNames.put("04", "时时彩");
		legacyNames.put("05", "新快3");
		legacyNames.put("06", "快3");
		legacyNames.put("07", "七乐彩");
		legacyNames.put("08", "福彩快3");
		legacyNames.put("09", "江苏快3");
		legacyNames.put("10", "新快3");
		legacyNames.put("20", "新时时彩");
		legacyNames.put("50", "大乐透");
		legacyNames.put("51", "七星彩");
		legacyNames.put("52", "排列五");
		legacyNames.put("53", "排列三");
		legacyNames.put("54", "11选5");
		legacyNames.put("55", "粤11选5");
		legacyNames.put("59", "新11选5");
		legacyNames.put("56", "11运夺金");
		legacyNames.put("57", "沪11选5");
		legacyNames.put("70", "竞彩足球");
		legacyNames.put("71", "竞彩篮球");
		legacyNames.put("72", "竞彩足球");
		// Codes 73 and 74 appear here but not in lotteryNames, playNames or categoryNames, so only
		// this lookup gives them a name.
		legacyNames.put("73", "竞彩足球单关");
		legacyNames.put("74", "竞彩篮球单关");
		legacyNames.put("80", "胜负彩");
		legacyNames.put("81", "任选九");
		legacyNames.put("82", "进球彩");
		legacyNames.put("83", "半全场");
		legacyNames.put("84", "胜负过关");
		// Codes 85 to 89 all share one display name here, so this table cannot tell those codes
		// apart; getPlayName returns a distinct text for each.
		legacyNames.put("85", "足球单场(北单)");
		legacyNames.put("86", "足球单场(北单)");
		legacyNames.put("87", "足球单场(北单)");
		legacyNames.put("88", "足球单场(北单)");
		legacyNames.put("89", "足球单场(北单)");
		legacyNames.put("90", "竞彩足球");
		legacyNames.put("91", "竞彩足球");
		legacyNames.put("92", "竞彩足球");
		legacyNames.put("93", "竞彩足球");
		legacyNames.put("94", "竞彩篮球");
		legacyNames.put("95", "竞彩篮球");
		legacyNames.put("96", "竞彩篮球");
		legacyNames.put("97", "竞彩篮球");
		legacyNames.put("98", "猜冠军");
		legacyNames.put("99", "冠亚军");
		legacyNames.put("58", "快乐扑克3");
		legacyNames.put("10001", "快3系列");
		legacyNames.put("10002", "11选5系列");
	}

	/**
	 * 根据彩种编码查询彩种名称（含单关、北单名称）
	 */
	public static String getLegacyName(String typeCode) {
		// Returns null for an unknown or null code rather than a default, so a caller that
		// displays the result must handle null.
		return legacyNames.get(typeCode);
	}

	// ==================== 彩种名称 ====================
	private static HashMap<String, String> lotteryNames = new HashMap<>();

	static {
		// General lottery names keyed by type code. Several codes collapse to one name, for
		// example 70, 72 and 90 to 93 all map to 竞彩足球, so a name cannot be turned back into a
		// single code.
		lotteryNames.put("01", "双色球");
		lotteryNames.put("03", "福彩3D");
		lotteryNames.put("04", "时时彩");
		lotteryNames.put("05", "新快3");
		lotteryNames.put("06", "快3");
		lotteryNames.put("07", "七乐彩");
		lotteryNames.put("08", "福彩快3");
		lotteryNames.put("09", "江苏快3");
		lotteryNames.put("10", "新快3");
		lotteryNames.put("20", "新时时彩");
		lotteryNames.put("50", "大乐透");
		lotteryNames.put("51", "七星彩");
		lotteryNames.put("52", "排列五");
		lotteryNames.put("53", "排列三");
		lotteryNames.put("54", "11选5");
		lotteryNames.put("55", "粤11选5");
		lotteryNames.put("59", "新11选5");
		lotteryNames.put("56", "11运夺金");
		lotteryNames.put("57", "沪11选5");
		lotteryNames.put("70", "竞彩足球");
		lotteryNames.put("71", "竞彩篮球");
		lotteryNames.put("72", "竞彩足球");
		lotteryNames.put("80", "胜负彩");
		lotteryNames.put("81", "任选九");
		lotteryNames.put("82", "进球彩");
		lotteryNames.put("83", "半全场");
		lotteryNames.put("84", "胜负过关");
		// For 85 to 89 this table gives 北京单场, not the 足球单场(北单) text of legacyNames, so the choice
		// of lookup decides which text appears.
		lotteryNames.put("85", "北京单场");
		lotteryNames.put("86", "北京单场");
		lotteryNames.put("87", "北京单场");
		lotteryNames.put("88", "北京单场");
		lotteryNames.put("89", "北京单场");
		lotteryNames.put("90", "竞彩足球");
		lotteryNames.put("91", "竞彩足球");
		lotteryNames.put("92", "竞彩足球");
		lotteryNames.put("93", "竞彩足球");
		lotteryNames.put("94", "竞彩篮球");
		lotteryNames.put("95", "竞彩篮球");
		lotteryNames.put("96", "竞彩篮球");
		lotteryNames.put("97", "竞彩篮球");
		lotteryNames.put("98", "猜冠军");
		lotteryNames.put("99", "冠亚军");
		lotteryNames.put("58", "快乐扑克3");
		lotteryNames.put("10001", "快3系列");
		lotteryNames.put("10002", "11选5系列");
	}

	/**
	 * 根据彩种编码查询彩种名称
	 */
	public static String getLotteryName(String typeCode) {
		// Example: getLotteryName("92") returns 竞彩足球, and getLotteryName("73") returns null
		// because 73 is listed only in legacyNames.
		return lotteryNames.get(typeCode);
	}

	// ==================== 玩法名称 ====================
	private static HashMap<String, String> playNames = new HashMap<>();

	static {
		// One table serves two key spaces. The first is lottery type codes, whose sports entries
		// add the play after a hyphen. The second is the play keys produced by getPlayKey. The
		// same get answers both getPlayName and getPlayKeyName.
		playNames.put("01", "双色球");
		playNames.put("03", "福彩3D");
		playNames.put("04", "时时彩");
		playNames.put("05", "新快3");
		playNames.put("06", "快3");
		playNames.put("07", "七乐彩");
		playNames.put("08", "福彩快3");
		playNames.put("09", "江苏快3");
		playNames.put("10", "新快3");
		playNames.put("20", "新时时彩");
		playNames.put("50", "大乐透");
		playNames.put("51", "七星彩");
		playNames.put("52", "排列五");
		playNames.put("53", "排列三");
		playNames.put("54", "11选5");
		playNames.put("55", "粤11选5");
		playNames.put("59", "新11选5");
		playNames.put("56", "11运夺金");
		playNames.put("57", "沪11选5");
		// For sports codes the text includes the play after a hyphen, so getPlayName("72") is
		// 竞彩足球-胜平负 while getLotteryName("72") is just 竞彩足球.
		playNames.put("70", "竞彩足球-混投");
		playNames.put("71", "篮彩-混投");
		playNames.put("72", "竞彩足球-胜平负");
		playNames.put("80", "足彩-胜负彩");
		playNames.put("81", "足彩-任选九");
		playNames.put("82", "足彩-进球彩");
		playNames.put("83", "足彩-半全场");
		playNames.put("84", "胜负过关");
		playNames.put("85", "单场-让球胜平负");
		playNames.put("86", "单场-比分");
		playNames.put("87", "单场-半全场");
		playNames.put("88", "单场-上下单双");
		playNames.put("89", "单场-总进球");
		playNames.put("90", "竞彩足球-让球胜平负");
		playNames.put("91", "竞彩足球-比分");
		playNames.put("92", "竞彩足球-半全场");
		playNames.put("93", "竞彩足球-总进球");
		playNames.put("94", "篮彩-胜负");
		playNames.put("95", "篮彩-让分胜负");
		playNames.put("96", "篮彩-胜分差");
		playNames.put("97", "篮彩-大小分");
		playNames.put("98", "猜冠军");
		playNames.put("99", "冠亚军");
		playNames.put("58", "快乐扑克3");
		// These five-character keys join a lottery code and 001, and all of them map to the same
		// label; no other table in this class uses these keys.
		playNames.put("80001", "活动");
		playNames.put("81001", "活动");
		playNames.put("54001", "活动");
		playNames.put("56001", "活动");
		playNames.put("04001", "活动");
		playNames.put("20001", "活动");
		playNames.put("06001", "活动");
		// From here on the keys are play keys, the values of the playKeys table, so
		// getPlayKeyName(getPlayKey("54:05:01")) yields 任选五. Not every play key has an entry here:
		// sanbutonghaodantuo, erbutonghaodantuo, pailie5, qixingcai and qilecai are missing and
		// give null.
		playNames.put("putong", "普通投注");
		playNames.put("dantuo", "胆拖投注");
		playNames.put("renxuan2", "任选二");
		playNames.put("renxuan3", "任选三");
		playNames.put("renxuan4", "任选四");
		playNames.put("renxuan5", "任选五");
		playNames.put("renxuan6", "任选六");
		playNames.put("renxuan7", "任选七");
		playNames.put("renxuan8", "任选八");
		playNames.put("qian1", "前一直选");
		playNames.put("qian2", "前二直选");
		playNames.put("qian3", "前三直选");
		playNames.put("qian2zuxuan", "前二组选");
		playNames.put("qian3zuxuan", "前三组选");
		playNames.put("renxuan6dantuo", "任选六胆拖");
		playNames.put("renxuan5dantuo", "任选五胆拖");
		playNames.put("renxuan4dantuo", "任选四胆拖");
		playNames.put("renxuan3dantuo", "任选三胆拖");
		playNames.put("renxuan2dantuo", "任选二胆拖");
		playNames.put("renxuan7dantuo", "任选七胆拖");
		playNames.put("renxuan8dantuo", "任选八胆拖");
		playNames.put("qian2zuxuandantuo", "前二组选胆拖");
		playNames.put("qian3zuxuandantuo", "前三组选胆拖");
		playNames.put("star2zuxuan", "二星组选");
		playNames.put("star3zu3", "三星组三");
		playNames.put("star3zu6", "三星组六");
		playNames.put("star1zhixuan", "一星直选");
		playNames.put("star2zhixuan", "二星直选");
		playNames.put("star3zhixuan", "三星直选");
		playNames.put("star5zhixuan", "五星直选");
		playNames.put("star5tongxuan", "五星通选");
		playNames.put("star2zuxuanhezhi", "二星组选和值");
		playNames.put("daxiaodanshuang", "大小单双");
		playNames.put("zhixuan", "直选");
		playNames.put("zhixuanhezhi", "直选和值");
		playNames.put("zu3danshi", "组三单式");
		playNames.put("zu3fushi", "组三复式");
		playNames.put("zu6", "组六单式");
		playNames.put("zu6fushi", "组六复式");
		playNames.put("zu6hezhi", "组六和值");
		playNames.put("zu3hezhi", "组三和值");
		playNames.put("renxuan1", "任选一");
		playNames.put("renxuan2", "任选二");
		playNames.put("renxuan3", "任选三");
		playNames.put("renxuan4", "任选四");
		playNames.put("renxuan5", "任选五");
		playNames.put("renxuan6", "任选六");
		playNames.put("duizi", "对子");
		playNames.put("baozi", "豹子");
		playNames.put("shunzi", "顺子");
		playNames.put("tonghua", "同花");
		playNames.put("tonghuashun", "同花顺");
		playNames.put("hezhi", "和值");
		playNames.put("santonghaodanxuan", "三同号单选");
		playNames.put("santonghaotongxuan", "三同号通选");
		playNames.put("ertonghaodanxuan", "二同号单选");
		playNames.put("ertonghaofuxuan", "二同号复选");
		playNames.put("sanbutonghao", "三不同号单选");
		playNames.put("sanlianhaotongxuan", "三连号通选");
		playNames.put("erbutonghao", "二不同号");
	}

	/**
	 * 玩法名称查询 - 根据彩种编码获取玩法/彩种名称
	 */
	public static String getPlayName(String typeCode) {
		// Reads the same playNames table as getPlayKeyName. For example getPlayName("90") gives
		// 竞彩足球-让球胜平负, and getPlayName("73") gives null because the single-match codes are not keys
		// here.
		return playNames.get(typeCode);
	}

	/**
	 * 玩法名称查询 - 与 getPlayName 使用同一映射
	 */
	public static String getPlayKeyName(String key) {
		// The same lookup under a different parameter name, so a type code passed here or a play
		// key passed to getPlayName behaves the same way; an unknown or null key returns null.
		return playNames.get(key);
	}

	// ==================== 短名称映射 ====================
	private static HashMap<String, String> shortNames = new HashMap<>();

	static {
		// Only containsKey is called on this table, so its key set decides every result. The keys
		// are the numeric lottery codes, 58, 70 to 72, 80, 81 and 84 to 99; 73, 74, 82, 83 and the
		// five-character codes are absent.
		shortNames.put("01", "双色球");
		shortNames.put("03", "福彩3D");
		shortNames.put("04", "时时彩");
		shortNames.put("05", "新快3");
		shortNames.put("06", "快3");
		shortNames.put("07", "七乐彩");
		shortNames.put("08", "福彩快3");
		shortNames.put("09", "江苏快3");
		shortNames.put("10", "新快3");
		shortNames.put("20", "新时时彩");
		shortNames.put("50", "大乐透");
		shortNames.put("51", "七星彩");
		shortNames.put("52", "排列五");
		shortNames.put("53", "排列三");
		shortNames.put("54", "11选5");
		shortNames.put("55", "粤11选5");
		shortNames.put("59", "新11选5");
		shortNames.put("56", "11运夺金");
		shortNames.put("57", "沪11选5");
		shortNames.put("90", "竞彩-让球胜平负");
		shortNames.put("91", "竞彩-比分");
		shortNames.put("92", "竞彩-半全场");
		shortNames.put("93", "竞彩-总进球");
		shortNames.put("70", "竞彩-混投");
		shortNames.put("72", "竞彩-胜平负");
		shortNames.put("97", "篮彩-大小分");
		shortNames.put("95", "篮彩-让分胜负");
		shortNames.put("94", "篮彩-胜负");
		shortNames.put("71", "篮彩-混投");
		shortNames.put("96", "篮彩-胜分差");
		shortNames.put("84", "单场-胜负过关");
		shortNames.put("85", "单场-胜平负");
		shortNames.put("86", "单场-比分");
		shortNames.put("87", "单场-半全场");
		shortNames.put("88", "单场-上下单双");
		shortNames.put("89", "单场-总进球");
		shortNames.put("80", "足彩-胜负彩");
		shortNames.put("81", "足彩-任选九");
		shortNames.put("98", "猜冠军");
		shortNames.put("99", "冠亚军");
		shortNames.put("58", "快乐扑克3");
	}

	/**
	 * 短名称映射 - 判断编码是否在短名称表中
	 */
	public static boolean hasShortName(String typeCode) {
		// Example: hasShortName("58") is true and hasShortName("82") is false; a null argument
		// gives false because no null key is stored.
		return shortNames.containsKey(typeCode);
	}

	// ==================== 竞彩/单场/足彩玩法名称 ====================
	private static HashMap<String, String> altNames = new HashMap<>();

	static {
		// Its key set is 70, 71, 72, 80, 81 and 84 to 97, a subset of the shortNames keys. Only
		// membership is tested, through hasAltName and isSportsGame.
		altNames.put("90", "竞彩-让球胜平负");
		altNames.put("91", "竞彩-比分");
		altNames.put("92", "竞彩-半全场");
		altNames.put("93", "竞彩-总进球");
		altNames.put("70", "竞彩-混投");
		altNames.put("72", "竞彩-胜平负");
		altNames.put("71", "篮彩-混投");
		altNames.put("97", "篮彩-大小分");
		altNames.put("95", "篮彩-让分胜负");
		altNames.put("94", "篮彩-胜负");
		altNames.put("96", "篮彩-胜分差");
		altNames.put("84", "单场-胜负过关");
		altNames.put("85", "单场-让球胜平负");
		altNames.put("86", "单场-比分");
		altNames.put("87", "单场-半全场");
		altNames.put("88", "单场-上下单双");
		altNames.put("89", "单场-总进球");
		altNames.put("80", "足彩-胜负彩");
		altNames.put("81", "足彩-任选九");
	}

	/**
	 * 判断编码是否在竞彩/单场/足彩玩法名称表中
	 */
	public static boolean hasAltName(String typeCode) {
		// True for the sports codes listed above; 73, 74, 82, 83, 98 and 99 are false here, and
		// isSportsGame adds them separately.
		return altNames.containsKey(typeCode);
	}

	/**
	 * 体育彩种（竞彩、单场、足彩、猜冠军）- 其订单详情由 DingDanFBDetailActivity 展示
	 */
	public static boolean isSportsGame(String typeCode) {
		// The table test covers 70 to 72, 80, 81 and 84 to 97, and the comma-wrapped list adds 73,
		// 74, 82, 83, 98 and 99. Wrapping the code in commas makes the substring test match whole
		// entries only: "9" becomes ",9," and does not match inside ",98,", whereas a bare
		// contains("9") would. A null code becomes ",null," and yields false.
		return hasAltName(typeCode) || ",73,74,82,83,98,99,".contains("," + typeCode + ",");
	}

	/**
	 * 是否为本应用销售的彩种（数字彩或体育彩）
	 */
	public static boolean isLotteryGame(String typeCode) {
		// True for every shortNames key plus the sports additions. For example "82" fails
		// hasShortName but passes through isSportsGame, while "10001" fails both and so returns
		// false.
		return hasShortName(typeCode) || isSportsGame(typeCode);
	}

	// ==================== 彩种分组编码 ====================
	private static HashMap<String, String> playGroups = new HashMap<>();

	static {
		// Maps a type code to another code string. Codes not listed, including 04, 20, 58, 59, 73,
		// 74, 98 and 99, give null from getPlayGroup.
		playGroups.put("01", "50");
		playGroups.put("03", "53");
		playGroups.put("05", "53");
		playGroups.put("06", "53");
		playGroups.put("07", "50");
		playGroups.put("08", "53");
		playGroups.put("09", "53");
		playGroups.put("10", "53");
		playGroups.put("50", "51");
		playGroups.put("51", "50");
		playGroups.put("52", "50");
		playGroups.put("53", "53");
		playGroups.put("54", "50");
		playGroups.put("55", "50");
		playGroups.put("56", "50");
		playGroups.put("57", "50");
		playGroups.put("70", "69");
		playGroups.put("71", "69");
		playGroups.put("72", "69");
		playGroups.put("80", "69");
		playGroups.put("81", "69");
		playGroups.put("82", "69");
		playGroups.put("83", "69");
		playGroups.put("84", "69");
		playGroups.put("85", "65");
		playGroups.put("86", "65");
		playGroups.put("87", "65");
		playGroups.put("88", "65");
		playGroups.put("89", "65");
		playGroups.put("90", "69");
		playGroups.put("91", "69");
		playGroups.put("92", "69");
		playGroups.put("93", "69");
		playGroups.put("94", "69");
		playGroups.put("95", "69");
		playGroups.put("96", "69");
		playGroups.put("97", "69");
	}

	/**
	 * 分组查询 - 返回彩种所属分组编码
	 */
	public static String getPlayGroup(String typeCode) {
		// Example: getPlayGroup("54") returns "50", but getPlayGroup("59") returns null even
		// though 59 sits beside 54 to 57 in the bracket and play-key tables, so callers need a
		// null branch.
		return playGroups.get(typeCode);
	}

	// ==================== 彩种类别简称 ====================
	private static HashMap<String, String> categoryNames = new HashMap<>();

	static {
		// Short category labels in which sports codes collapse by family. 70, 72 and 90 to 93
		// become 竞彩, 71 and 94 to 97 become 篮彩, 80 to 83 become 足彩 and 84 to 89 become 单场. Numeric
		// lotteries keep their full name, and 73 and 74 are absent.
		categoryNames.put("01", "双色球");
		categoryNames.put("03", "福彩3D");
		categoryNames.put("04", "时时彩");
		categoryNames.put("05", "新快3");
		categoryNames.put("06", "快3");
		categoryNames.put("07", "七乐彩");
		categoryNames.put("08", "福彩快3");
		categoryNames.put("09", "江苏快3");
		categoryNames.put("10", "新快3");
		categoryNames.put("20", "新时时彩");
		categoryNames.put("50", "大乐透");
		categoryNames.put("51", "七星彩");
		categoryNames.put("52", "排列五");
		categoryNames.put("53", "排列三");
		categoryNames.put("54", "11选5");
		categoryNames.put("55", "粤11选5");
		categoryNames.put("59", "新11选5");
		categoryNames.put("56", "11运夺金");
		categoryNames.put("57", "沪11选5");
		categoryNames.put("70", "竞彩");
		categoryNames.put("71", "篮彩");
		categoryNames.put("72", "竞彩");
		categoryNames.put("80", "足彩");
		categoryNames.put("81", "足彩");
		categoryNames.put("82", "足彩");
		categoryNames.put("83", "足彩");
		categoryNames.put("84", "单场");
		categoryNames.put("85", "单场");
		categoryNames.put("86", "单场");
		categoryNames.put("87", "单场");
		categoryNames.put("88", "单场");
		categoryNames.put("89", "单场");
		categoryNames.put("90", "竞彩");
		categoryNames.put("91", "竞彩");
		categoryNames.put("92", "竞彩");
		categoryNames.put("93", "竞彩");
		categoryNames.put("94", "篮彩");
		categoryNames.put("95", "篮彩");
		categoryNames.put("96", "篮彩");
		categoryNames.put("97", "篮彩");
		categoryNames.put("98", "猜冠军");
		categoryNames.put("99", "冠亚军");
		categoryNames.put("58", "快乐扑克3");
	}

	/**
	 * 类别简称查询
	 */
	public static String getPlayTypeName(String playType) {
		// Returns null for unknown codes; getPlayTypeName("84") gives 单场, although
		// getLotteryName("84") gives 胜负过关.
		return categoryNames.get(playType);
	}

	// ==================== 名称 → 彩种编码 ====================
	private static HashMap<String, String> lotteryCodes = new HashMap<>();

	static {
		lotteryCodes.put("双色球", "01");
		lotteryCodes.put("福彩3D", "03");
		lotteryCodes.put("时时彩", "04");
		lotteryCodes.put("新快3", "05");
		lotteryCodes.put("快3", "06");
		lotteryCodes.put("七乐彩", "07");
		lotteryCodes.put("福彩快3", "08");
		lotteryCodes.put("江苏快3", "09");
		lotteryCodes.put("新快3", "10");
		lotteryCodes.put("新时时彩", "20");
		lotteryCodes.put("大乐透", "50");
		lotteryCodes.put("七星彩", "51");
		lotteryCodes.put("排列五", "52");
		lotteryCodes.put("排列三", "53");
		lotteryCodes.put("11选5", "54");
		lotteryCodes.put("粤11选5", "55");
		lotteryCodes.put("11运夺金", "56");
		lotteryCodes.put("沪11选5", "57");
		lotteryCodes.put("新11选5", "59");
		lotteryCodes.put("快乐扑克3", "58");
		lotteryCodes.put("竞彩足球", "70");
		lotteryCodes.put("竞彩篮球", "71");
		lotteryCodes.put("胜负彩", "80");
		lotteryCodes.put("任选九场", "81");
		lotteryCodes.put("竞彩-混投", "70");
		lotteryCodes.put("篮彩-混投", "71");
		lotteryCodes.put("竞彩-胜平负", "72");
		lotteryCodes.put("足彩-胜负彩", "80");
		lotteryCodes.put("足彩-任选九", "81");
		lotteryCodes.put("足彩-进球彩", "82");
		lotteryCodes.put("足彩-半全场", "83");
		lotteryCodes.put("胜负过关", "84");
		lotteryCodes.put("单场-让球胜平负", "85");
		lotteryCodes.put("单场-比分", "86");
		lotteryCodes.put("单场-半全场", "87");
		lotteryCodes.put("单场-上下单双", "88");
		lotteryCodes.put("单场-总进球", "89");
		lotteryCodes.put("竞彩-让球胜平负", "90");
		lotteryCodes.put("竞彩-比分", "91");
		lotteryCodes.put("竞彩-半全场", "92");
		lotteryCodes.put("竞彩-总进球", "93");
		lotteryCodes.put("篮彩-胜负", "94");
		lotteryCodes.put("篮彩-让分胜负", "95");
		lotteryCodes.put("篮彩-胜分差", "96");
		lotteryCodes.put("篮彩-大小分", "97");
		lotteryCodes.put("猜冠军", "98");
		lotteryCodes.put("冠亚军", "99");
		lotteryCodes.put("北京单场", "85");
		lotteryCodes.put("一场制胜", "10000");
	}

	// ==================== 玩法编码映射 ====================
	private static HashMap<String, String> playCodes = new HashMap<>();

	static {
		// Values begin with a colon so they can be appended directly to a two-digit lottery code;
		// "54" + getPlayCode("renxuan5") is "54:05:01", a key of both bracketNames and playKeys.
		// Several names share one value, as dcputong, blputong and qixingcai all give ":1:1", so
		// the lottery code put in front decides what the code means.
		playCodes.put("dcputong", ":1:1");
		// Example: "01" + getPlayCode("dcdantuo") is "01:135:5", which getBracketName turns into
		// [胆拖] and getPlayKey into dantuo.
		playCodes.put("dcdantuo", ":135:5");
		playCodes.put("blputong", ":1:1");
		// Example: "50" + getPlayCode("blputongzhuijia") is "50:2:1", which getBracketName shows
		// as [普通追加].
		playCodes.put("blputongzhuijia", ":2:1");
		playCodes.put("bldantuo", ":1:5");
		playCodes.put("bldantuozhuijia", ":2:5");
		playCodes.put("qian1", ":01:01");
		playCodes.put("qian2", ":09:01");
		playCodes.put("qian2zuxuan", ":11:01");
		playCodes.put("qian3", ":10:01");
		playCodes.put("qian3zuxuan", ":12:01");
		playCodes.put("renxuan2", ":02:01");
		playCodes.put("renxuan3", ":03:01");
		playCodes.put("renxuan4", ":04:01");
		playCodes.put("renxuan5", ":05:01");
		playCodes.put("renxuan6", ":06:01");
		playCodes.put("renxuan7", ":07:01");
		playCodes.put("renxuan8", ":08:01");
		playCodes.put("renxuan6dantuo", ":06:05");
		playCodes.put("renxuan5dantuo", ":05:05");
		playCodes.put("renxuan4dantuo", ":04:05");
		playCodes.put("renxuan3dantuo", ":03:05");
		playCodes.put("renxuan2dantuo", ":02:05");
		playCodes.put("renxuan7dantuo", ":07:05");
		playCodes.put("renxuan8dantuo", ":08:05");
		playCodes.put("qian2zuxuandantuo", ":11:05");
		playCodes.put("qian3zuxuandantuo", ":12:05");
		// The new-prefixed names produce suffixes found under lottery 20 in bracketNames and
		// playKeys. For example "20" + ":15:1" is "20:15:1", labelled 三星组三, while "04:15:1" has no
		// entry.
		playCodes.put("newstar5tongxuan", ":12:1");
		playCodes.put("newstar5zhixuandan", ":5:1");
		playCodes.put("newstar5zhixuanduo", ":5:2");
		playCodes.put("newstar3zhixuandan", ":3:1");
		playCodes.put("newstar3zhixuanduo", ":3:2");
		playCodes.put("newstar3zu3dan", ":15:1");
		playCodes.put("newstar3zu3duo", ":15:3");
		playCodes.put("newstar3zu6dan", ":16:1");
		playCodes.put("newstar3zu6duo", ":16:3");
		playCodes.put("newstar2zhixuandan", ":2:1");
		playCodes.put("newstar2zhixuanduo", ":2:2");
		playCodes.put("newstar2zuxuandan", ":10:1");
		playCodes.put("newstar2zuxuanduo", ":10:3");
		playCodes.put("newstar2zuxuanhezhi", ":10:4");
		playCodes.put("newstar1zhixuandan", ":1:1");
		playCodes.put("newstar1zhixuanduo", ":1:2");
		playCodes.put("newdaxiaodanshuang", ":11:1");
		// The unprefixed star names from here produce suffixes found under lottery 04. "04" +
		// getPlayCode("star3zu3dan") is "04:8:1", which maps to star3zu3, while "20:8:1" is
		// absent.
		playCodes.put("star5tongxuan", ":12:1");
		playCodes.put("star5zhixuan", ":1:1");
		playCodes.put("star3zhixuandan", ":3:1");
		playCodes.put("star3zhixuanduo", ":3:2");
		playCodes.put("star3zu3dan", ":8:1");
		playCodes.put("star3zu3duo", ":8:3");
		playCodes.put("star3zu6dan", ":9:1");
		playCodes.put("star3zu6duo", ":9:3");
		playCodes.put("star2zhixuan", ":4:1");
		playCodes.put("star2zuxuan", ":7:3");
		playCodes.put("star2zuxuanhezhi", ":7:4");
		playCodes.put("star1zhixuan", ":5:1");
		playCodes.put("daxiaodanshuang", ":6:1");
		// The names from hezhi on produce the suffixes used under codes 06, 08, 09 and 10; "08" +
		// getPlayCode("hezhi") is "08:1:4", which getPlayKey maps back to hezhi.
		playCodes.put("hezhi", ":1:4");
		playCodes.put("santonghaodanxuan", ":3:1");
		playCodes.put("santonghaotongxuan", ":2:1");
		playCodes.put("sanbutonghao", ":4:1");
		playCodes.put("sanlianhaotongxuan", ":5:1");
		playCodes.put("ertonghaodanxuan", ":7:1");
		playCodes.put("ertonghaofuxuan", ":6:1");
		playCodes.put("erbutonghao", ":8:1");
		playCodes.put("sanbutonghaodantuo", ":4:5");
		playCodes.put("erbutonghaodantuo", ":8:5");
		playCodes.put("pailie5", ":23:1");
		playCodes.put("qixingcai", ":1:1");
		playCodes.put("qilecai", ":1:1");
		// The names from zhixuan on produce suffixes used under codes 03 and 53; "53" +
		// getPlayCode("zu3fushi") is "53:2:3", labelled [组三复式].
		playCodes.put("zhixuan", ":1:1");
		playCodes.put("zhixuanhezhi", ":1:4");
		playCodes.put("zu3danshi", ":2:1");
		playCodes.put("zu3fushi", ":2:3");
		playCodes.put("zu6danzhu", ":3:1");
		playCodes.put("zu6duozhu", ":3:3");
	}

	/**
	 * 玩法编码查询 - 返回投注参数编码
	 */
	public static String getPlayCode(String playName) {
		// Returns null for an unlisted name. The result carries no lottery code, so the caller has
		// to put one in front before getBracketName or getPlayKey can use it.
		return playCodes.get(playName);
	}

	// ==================== Bracket 玩法名称映射 ====================
	private static HashMap<String, String> bracketNames = new HashMap<>();

	static {
		// Each key is a lottery code followed by the colon-separated suffix from getPlayCode, and
		// each value is a bracketed label. The key set is the same as that of playKeys, so a code
		// that has a label also has a play key.
		bracketNames.put("01:1:1", "[普通]");
		bracketNames.put("01:135:5", "[胆拖]");
		bracketNames.put("50:1:1", "[普通]");
		// The base play comes in two suffixes: "50:1:1" is [普通] and "50:2:1" is [普通追加]. playKeys
		// maps both to putong, so the label keeps a distinction that the play key drops.
		bracketNames.put("50:2:1", "[普通追加]");
		bracketNames.put("50:1:5", "[胆拖]");
		bracketNames.put("50:2:5", "[胆拖追加]");
		bracketNames.put("54:01:01", "[前一直选]");
		bracketNames.put("54:09:01", "[前二直选]");
		bracketNames.put("54:11:01", "[前二组选]");
		bracketNames.put("54:10:01", "[前三直选]");
		bracketNames.put("54:12:01", "[前三组选]");
		bracketNames.put("54:02:01", "[任选二]");
		bracketNames.put("54:03:01", "[任选三]");
		bracketNames.put("54:04:01", "[任选四]");
		bracketNames.put("54:05:01", "[任选五]");
		bracketNames.put("54:06:01", "[任选六]");
		bracketNames.put("54:07:01", "[任选七]");
		bracketNames.put("54:08:01", "[任选八]");
		bracketNames.put("54:06:05", "[任选六胆拖]");
		bracketNames.put("54:05:05", "[任选五胆拖]");
		bracketNames.put("54:04:05", "[任选四胆拖]");
		bracketNames.put("54:03:05", "[任选三胆拖]");
		bracketNames.put("54:02:05", "[任选二胆拖]");
		bracketNames.put("54:07:05", "[任选七胆拖]");
		bracketNames.put("54:08:05", "[任选八胆拖]");
		bracketNames.put("54:11:05", "[前二组选胆拖]");
		bracketNames.put("54:12:05", "[前三组选胆拖]");
		bracketNames.put("57:01:01", "[前一直选]");
		bracketNames.put("57:09:01", "[前二直选]");
		bracketNames.put("57:11:01", "[前二组选]");
		bracketNames.put("57:10:01", "[前三直选]");
		bracketNames.put("57:12:01", "[前三组选]");
		bracketNames.put("57:02:01", "[任选二]");
		bracketNames.put("57:03:01", "[任选三]");
		bracketNames.put("57:04:01", "[任选四]");
		bracketNames.put("57:05:01", "[任选五]");
		bracketNames.put("57:06:01", "[任选六]");
		bracketNames.put("57:07:01", "[任选七]");
		bracketNames.put("57:08:01", "[任选八]");
		bracketNames.put("57:06:05", "[任选六胆拖]");
		bracketNames.put("57:05:05", "[任选五胆拖]");
		bracketNames.put("57:04:05", "[任选四胆拖]");
		bracketNames.put("57:03:05", "[任选三胆拖]");
		bracketNames.put("57:02:05", "[任选二胆拖]");
		bracketNames.put("57:07:05", "[任选七胆拖]");
		bracketNames.put("57:08:05", "[任选八胆拖]");
		bracketNames.put("57:11:05", "[前二组选胆拖]");
		bracketNames.put("57:12:05", "[前三组选胆拖]");
		bracketNames.put("55:01:01", "[前一直选]");
		bracketNames.put("55:09:01", "[前二直选]");
		bracketNames.put("55:11:01", "[前二组选]");
		bracketNames.put("55:10:01", "[前三直选]");
		bracketNames.put("55:12:01", "[前三组选]");
		bracketNames.put("55:02:01", "[任选二]");
		bracketNames.put("55:03:01", "[任选三]");
		bracketNames.put("55:04:01", "[任选四]");
		bracketNames.put("55:05:01", "[任选五]");
		bracketNames.put("55:06:01", "[任选六]");
		bracketNames.put("55:07:01", "[任选七]");
		bracketNames.put("55:08:01", "[任选八]");
		bracketNames.put("55:06:05", "[任选六胆拖]");
		bracketNames.put("55:05:05", "[任选五胆拖]");
		bracketNames.put("55:04:05", "[任选四胆拖]");
		bracketNames.put("55:03:05", "[任选三胆拖]");
		bracketNames.put("55:02:05", "[任选二胆拖]");
		bracketNames.put("55:07:05", "[任选七胆拖]");
		bracketNames.put("55:08:05", "[任选八胆拖]");
		bracketNames.put("55:11:05", "[前二组选胆拖]");
		bracketNames.put("55:12:05", "[前三组选胆拖]");
		bracketNames.put("59:01:01", "[前一直选]");
		bracketNames.put("59:09:01", "[前二直选]");
		bracketNames.put("59:11:01", "[前二组选]");
		bracketNames.put("59:10:01", "[前三直选]");
		bracketNames.put("59:12:01", "[前三组选]");
		bracketNames.put("59:02:01", "[任选二]");
		bracketNames.put("59:03:01", "[任选三]");
		bracketNames.put("59:04:01", "[任选四]");
		bracketNames.put("59:05:01", "[任选五]");
		bracketNames.put("59:06:01", "[任选六]");
		bracketNames.put("59:07:01", "[任选七]");
		bracketNames.put("59:08:01", "[任选八]");
		bracketNames.put("59:06:05", "[任选六胆拖]");
		bracketNames.put("59:05:05", "[任选五胆拖]");
		bracketNames.put("59:04:05", "[任选四胆拖]");
		bracketNames.put("59:03:05", "[任选三胆拖]");
		bracketNames.put("59:02:05", "[任选二胆拖]");
		bracketNames.put("59:07:05", "[任选七胆拖]");
		bracketNames.put("59:08:05", "[任选八胆拖]");
		bracketNames.put("59:11:05", "[前二组选胆拖]");
		bracketNames.put("59:12:05", "[前三组选胆拖]");
		bracketNames.put("56:01:01", "[前一直选]");
		bracketNames.put("56:09:01", "[前二直选]");
		bracketNames.put("56:11:01", "[前二组选]");
		bracketNames.put("56:10:01", "[前三直选]");
		bracketNames.put("56:12:01", "[前三组选]");
		bracketNames.put("56:02:01", "[任选二]");
		bracketNames.put("56:03:01", "[任选三]");
		bracketNames.put("56:04:01", "[任选四]");
		bracketNames.put("56:05:01", "[任选五]");
		bracketNames.put("56:06:01", "[任选六]");
		bracketNames.put("56:07:01", "[任选七]");
		bracketNames.put("56:08:01", "[任选八]");
		bracketNames.put("56:06:05", "[任选六胆拖]");
		bracketNames.put("56:05:05", "[任选五胆拖]");
		bracketNames.put("56:04:05", "[任选四胆拖]");
		bracketNames.put("56:03:05", "[任选三胆拖]");
		bracketNames.put("56:02:05", "[任选二胆拖]");
		bracketNames.put("56:07:05", "[任选七胆拖]");
		bracketNames.put("56:08:05", "[任选八胆拖]");
		bracketNames.put("56:11:05", "[前二组选胆拖]");
		bracketNames.put("56:12:05", "[前三组选胆拖]");
		// Lottery 20 uses different suffixes from lottery 04 for the same label; for example
		// [三星组三] is "20:15:1" here but "04:8:1" below. Two suffixes often share one label, as
		// "20:5:1" and "20:5:2" do.
		bracketNames.put("20:12:1", "[五星通选]");
		bracketNames.put("20:5:1", "[五星直选]");
		bracketNames.put("20:5:2", "[五星直选]");
		bracketNames.put("20:3:1", "[三星直选]");
		bracketNames.put("20:3:2", "[三星直选]");
		bracketNames.put("20:15:3", "[三星组三]");
		bracketNames.put("20:15:1", "[三星组三]");
		bracketNames.put("20:16:1", "[三星组六]");
		bracketNames.put("20:16:3", "[三星组六]");
		bracketNames.put("20:2:1", "[二星直选]");
		bracketNames.put("20:2:2", "[二星直选]");
		bracketNames.put("20:10:1", "[二星组选]");
		bracketNames.put("20:10:3", "[二星组选]");
		bracketNames.put("20:10:4", "[二星组选和值]");
		bracketNames.put("20:1:1", "[一星直选]");
		bracketNames.put("20:1:2", "[一星直选]");
		bracketNames.put("20:11:1", "[大小单双]");
		bracketNames.put("04:12:1", "[五星通选]");
		bracketNames.put("04:1:1", "[五星直选]");
		bracketNames.put("04:3:1", "[三星直选]");
		bracketNames.put("04:3:2", "[三星直选]");
		bracketNames.put("04:8:3", "[三星组三]");
		bracketNames.put("04:8:1", "[三星组三]");
		bracketNames.put("04:9:1", "[三星组六]");
		bracketNames.put("04:9:3", "[三星组六]");
		bracketNames.put("04:4:1", "[二星直选]");
		bracketNames.put("04:7:3", "[二星组选]");
		bracketNames.put("04:7:4", "[二星组选和值]");
		bracketNames.put("04:5:1", "[一星直选]");
		bracketNames.put("04:6:1", "[大小单双]");
		bracketNames.put("06:1:4", "[和值]");
		bracketNames.put("06:3:1", "[三同号单选]");
		bracketNames.put("06:2:1", "[三同号通选]");
		bracketNames.put("06:4:1", "[三不同号单选]");
		bracketNames.put("06:5:1", "[三连号通选]");
		bracketNames.put("06:7:1", "[二同号单选]");
		bracketNames.put("06:6:1", "[二同号复选]");
		bracketNames.put("06:8:1", "[二不同号]");
		bracketNames.put("06:4:5", "[三不同号胆拖]");
		bracketNames.put("06:8:5", "[二不同号胆拖]");
		bracketNames.put("08:1:4", "[和值]");
		bracketNames.put("08:3:1", "[三同号单选]");
		bracketNames.put("08:2:1", "[三同号通选]");
		bracketNames.put("08:4:1", "[三不同号单选]");
		bracketNames.put("08:5:1", "[三连号通选]");
		bracketNames.put("08:7:1", "[二同号单选]");
		bracketNames.put("08:6:1", "[二同号复选]");
		bracketNames.put("08:8:1", "[二不同号]");
		bracketNames.put("08:4:5", "[三不同号胆拖]");
		bracketNames.put("08:8:5", "[二不同号胆拖]");
		bracketNames.put("09:1:4", "[和值]");
		bracketNames.put("09:3:1", "[三同号单选]");
		bracketNames.put("09:2:1", "[三同号通选]");
		bracketNames.put("09:4:1", "[三不同号单选]");
		bracketNames.put("09:5:1", "[三连号通选]");
		bracketNames.put("09:7:1", "[二同号单选]");
		bracketNames.put("09:6:1", "[二同号复选]");
		bracketNames.put("09:8:1", "[二不同号]");
		bracketNames.put("09:4:5", "[三不同号胆拖]");
		bracketNames.put("09:8:5", "[二不同号胆拖]");
		bracketNames.put("10:1:4", "[和值]");
		bracketNames.put("10:3:1", "[三同号单选]");
		bracketNames.put("10:2:1", "[三同号通选]");
		bracketNames.put("10:4:1", "[三不同号单选]");
		bracketNames.put("10:5:1", "[三连号通选]");
		bracketNames.put("10:7:1", "[二同号单选]");
		bracketNames.put("10:6:1", "[二同号复选]");
		bracketNames.put("10:8:1", "[二不同号]");
		bracketNames.put("10:4:5", "[三不同号胆拖]");
		bracketNames.put("10:8:5", "[二不同号胆拖]");
		// Lotteries 52, 51 and 07 are stored under the bare code with no suffix, so the lookup key
		// is just the type code; for example getBracketName("52") returns [普通].
		bracketNames.put("52", "[普通]");
		bracketNames.put("51", "[普通]");
		bracketNames.put("07", "[普通]");
		bracketNames.put("03:1:1", "[直选]");
		bracketNames.put("03:1:4", "[直选和值]");
		bracketNames.put("03:2:1", "[组三单式]");
		bracketNames.put("03:2:3", "[组三复式]");
		bracketNames.put("03:3:1", "[组六单式]");
		bracketNames.put("03:3:3", "[组六复式]");
		bracketNames.put("03:3:4", "[组六和值]");
		bracketNames.put("03:2:4", "[组三和值]");
		bracketNames.put("53:1:1", "[直选]");
		bracketNames.put("53:1:4", "[直选和值]");
		bracketNames.put("53:2:1", "[组三单式]");
		bracketNames.put("53:2:3", "[组三复式]");
		bracketNames.put("53:3:1", "[组六单式]");
		bracketNames.put("53:3:3", "[组六复式]");
		bracketNames.put("53:3:4", "[组六和值]");
		bracketNames.put("53:2:4", "[组三和值]");
		bracketNames.put("58:01:01", "[任选一]");
		bracketNames.put("58:02:01", "[任选二]");
		bracketNames.put("58:03:01", "[任选三]");
		bracketNames.put("58:04:01", "[任选四]");
		bracketNames.put("58:05:01", "[任选五]");
		bracketNames.put("58:06:01", "[任选六]");
		bracketNames.put("58:11:01", "[对子]");
		bracketNames.put("58:10:01", "[豹子]");
		bracketNames.put("58:09:01", "[顺子]");
		bracketNames.put("58:08:01", "[同花顺]");
		bracketNames.put("58:07:01", "[同花]");
		// These keys start with a four-character prefix instead of "58:", and each label adds 包选
		// to the label of the matching "58:" entry. For example "5811:16:01" is [对子包选] while
		// "58:11:01" is [对子], and playKeys maps both to duizi.
		bracketNames.put("5811:16:01", "[对子包选]");
		bracketNames.put("5810:15:01", "[豹子包选]");
		bracketNames.put("5809:14:01", "[顺子包选]");
		bracketNames.put("5808:13:01", "[同花顺包选]");
		bracketNames.put("5807:12:01", "[同花包选]");
	}

	/**
	 * Bracket 名称查询 - 根据投注编码返回格式化的玩法名称
	 */
	public static String getBracketName(String code) {
		// Returns null for any key not listed, including null or a suffix on its own such as
		// ":05:01", because every stored key starts with a lottery code or is one.
		return bracketNames.get(code);
	}

	// ==================== 彩种玩法数值映射 ====================
	private static HashMap<String, Integer> comboCounts = new HashMap<>();

	static {
		// Keys join a lottery code and a play key with no separator, so "54" + "qian2" gives
		// "54qian2". The integer values are returned as stored, through getComboCount.
		comboCounts.put("54qian1", 13);
		comboCounts.put("54qian2", 130);
		comboCounts.put("54qian2zuxuan", 65);
		comboCounts.put("54qian3", 1170);
		comboCounts.put("54qian3zuxuan", 195);
		comboCounts.put("54renxuan2", 6);
		comboCounts.put("54renxuan3", 19);
		comboCounts.put("54renxuan4", 78);
		comboCounts.put("54renxuan5", 540);
		comboCounts.put("54renxuan6", 90);
		comboCounts.put("54renxuan7", 26);
		comboCounts.put("54renxuan8", 9);
		comboCounts.put("57qian1", 13);
		comboCounts.put("57qian2", 130);
		comboCounts.put("57qian2zuxuan", 65);
		comboCounts.put("57qian3", 1170);
		comboCounts.put("57qian3zuxuan", 195);
		comboCounts.put("57renxuan2", 6);
		comboCounts.put("57renxuan3", 19);
		comboCounts.put("57renxuan4", 78);
		comboCounts.put("57renxuan5", 540);
		comboCounts.put("57renxuan6", 90);
		comboCounts.put("57renxuan7", 26);
		comboCounts.put("57renxuan8", 9);
		comboCounts.put("55qian1", 13);
		comboCounts.put("55qian2", 130);
		comboCounts.put("55qian2zuxuan", 65);
		comboCounts.put("55qian3", 1170);
		comboCounts.put("55qian3zuxuan", 195);
		comboCounts.put("55renxuan2", 6);
		comboCounts.put("55renxuan3", 19);
		comboCounts.put("55renxuan4", 78);
		comboCounts.put("55renxuan5", 540);
		comboCounts.put("55renxuan6", 90);
		comboCounts.put("55renxuan7", 26);
		comboCounts.put("55renxuan8", 9);
		comboCounts.put("59qian1", 13);
		comboCounts.put("59qian2", 130);
		comboCounts.put("59qian2zuxuan", 65);
		comboCounts.put("59qian3", 1170);
		comboCounts.put("59qian3zuxuan", 195);
		comboCounts.put("59renxuan2", 6);
		comboCounts.put("59renxuan3", 19);
		comboCounts.put("59renxuan4", 78);
		comboCounts.put("59renxuan5", 540);
		comboCounts.put("59renxuan6", 90);
		comboCounts.put("59renxuan7", 26);
		comboCounts.put("59renxuan8", 9);
		comboCounts.put("56qian1", 13);
		comboCounts.put("56qian2", 130);
		comboCounts.put("56qian2zuxuan", 65);
		comboCounts.put("56qian3", 1170);
		comboCounts.put("56qian3zuxuan", 195);
		comboCounts.put("56renxuan2", 6);
		comboCounts.put("56renxuan3", 19);
		comboCounts.put("56renxuan4", 78);
		comboCounts.put("56renxuan5", 540);
		comboCounts.put("56renxuan6", 90);
		comboCounts.put("56renxuan7", 26);
		comboCounts.put("56renxuan8", 9);
		// Lotteries 04 and 20 use the same play keys but hold different values; for example
		// 04star1zhixuan is 10 and 20star1zhixuan is 11. The lottery prefix must therefore match
		// the code that the play key came from.
		comboCounts.put("04star2zuxuan", 50);
		comboCounts.put("04star3zu3", 320);
		comboCounts.put("04star3zu6", 160);
		comboCounts.put("04star1zhixuan", 10);
		comboCounts.put("04star2zhixuan", 100);
		comboCounts.put("04star3zhixuan", 1000);
		comboCounts.put("04star5zhixuan", 100000);
		comboCounts.put("04star5tongxuan", 20440);
		comboCounts.put("04star2zuxuanhezhi", 50);
		comboCounts.put("04daxiaodanshuang", 4);
		comboCounts.put("20star2zuxuan", 58);
		comboCounts.put("20star3zu3", 385);
		comboCounts.put("20star3zu6", 190);
		comboCounts.put("20star1zhixuan", 11);
		comboCounts.put("20star2zhixuan", 116);
		comboCounts.put("20star3zhixuan", 1160);
		comboCounts.put("20star5zhixuan", 116000);
		comboCounts.put("20star5tongxuan", 20460);
		comboCounts.put("20star2zuxuanhezhi", 58);
		comboCounts.put("20daxiaodanshuang", 4);
		// The 06, 08, 09 and 10 blocks hold the same seven values and have no hezhi key, so
		// getComboCount("06hezhi") returns 0.
		comboCounts.put("06santonghaodanxuan", 240);
		comboCounts.put("06santonghaotongxuan", 40);
		comboCounts.put("06ertonghaodanxuan", 80);
		comboCounts.put("06ertonghaofuxuan", 15);
		comboCounts.put("06sanbutonghao", 40);
		comboCounts.put("06sanlianhaotongxuan", 10);
		comboCounts.put("06erbutonghao", 8);
		comboCounts.put("08santonghaodanxuan", 240);
		comboCounts.put("08santonghaotongxuan", 40);
		comboCounts.put("08ertonghaodanxuan", 80);
		comboCounts.put("08ertonghaofuxuan", 15);
		comboCounts.put("08sanbutonghao", 40);
		comboCounts.put("08sanlianhaotongxuan", 10);
		comboCounts.put("08erbutonghao", 8);
		comboCounts.put("09santonghaodanxuan", 240);
		comboCounts.put("09santonghaotongxuan", 40);
		comboCounts.put("09ertonghaodanxuan", 80);
		comboCounts.put("09ertonghaofuxuan", 15);
		comboCounts.put("09sanbutonghao", 40);
		comboCounts.put("09sanlianhaotongxuan", 10);
		comboCounts.put("09erbutonghao", 8);
		comboCounts.put("10santonghaodanxuan", 240);
		comboCounts.put("10santonghaotongxuan", 40);
		comboCounts.put("10ertonghaodanxuan", 80);
		comboCounts.put("10ertonghaofuxuan", 15);
		comboCounts.put("10sanbutonghao", 40);
		comboCounts.put("10sanlianhaotongxuan", 10);
		comboCounts.put("10erbutonghao", 8);
	}

	/**
	 * 根据彩种编码 + 玩法标识查询对应数值，未配置时返回 0
	 */
	public static int getComboCount(String key) {
		// The map is read twice, once for the null test and once for the value. A missing or null
		// key yields 0 instead of throwing on unboxing. Example: getComboCount("55renxuan5")
		// returns 540 and getComboCount("53zhixuan") returns 0.
		return comboCounts.get(key) == null ? 0 : comboCounts.get(key);
	}

	// ==================== 玩法Key映射 ====================
	private static HashMap<String, String> playKeys = new HashMap<>();

	static {
		// Works in the opposite direction to playCodes: a full code, lottery prefix plus suffix,
		// maps to the play key that playNames understands, and with the lottery code put in front
		// again, comboCounts too. Several codes collapse to one key, so the distinctions kept in
		// bracketNames are lost here.
		playKeys.put("01:1:1", "putong");
		playKeys.put("01:135:5", "dantuo");
		playKeys.put("50:1:1", "putong");
		playKeys.put("50:2:1", "putong");
		playKeys.put("50:1:5", "dantuo");
		playKeys.put("50:2:5", "dantuo");
		playKeys.put("54:01:01", "qian1");
		playKeys.put("54:09:01", "qian2");
		playKeys.put("54:11:01", "qian2zuxuan");
		playKeys.put("54:10:01", "qian3");
		playKeys.put("54:12:01", "qian3zuxuan");
		playKeys.put("54:02:01", "renxuan2");
		playKeys.put("54:03:01", "renxuan3");
		playKeys.put("54:04:01", "renxuan4");
		playKeys.put("54:05:01", "renxuan5");
		playKeys.put("54:06:01", "renxuan6");
		playKeys.put("54:07:01", "renxuan7");
		playKeys.put("54:08:01", "renxuan8");
		playKeys.put("54:06:05", "renxuan6dantuo");
		playKeys.put("54:05:05", "renxuan5dantuo");
		playKeys.put("54:04:05", "renxuan4dantuo");
		playKeys.put("54:03:05", "renxuan3dantuo");
		playKeys.put("54:02:05", "renxuan2dantuo");
		playKeys.put("54:07:05", "renxuan7dantuo");
		playKeys.put("54:08:05", "renxuan8dantuo");
		playKeys.put("54:11:05", "qian2zuxuandantuo");
		playKeys.put("54:12:05", "qian3zuxuandantuo");
		playKeys.put("57:01:01", "qian1");
		playKeys.put("57:09:01", "qian2");
		playKeys.put("57:11:01", "qian2zuxuan");
		playKeys.put("57:10:01", "qian3");
		playKeys.put("57:12:01", "qian3zuxuan");
		playKeys.put("57:02:01", "renxuan2");
		playKeys.put("57:03:01", "renxuan3");
		playKeys.put("57:04:01", "renxuan4");
		playKeys.put("57:05:01", "renxuan5");
		playKeys.put("57:06:01", "renxuan6");
		playKeys.put("57:07:01", "renxuan7");
		playKeys.put("57:08:01", "renxuan8");
		playKeys.put("57:06:05", "renxuan6dantuo");
		playKeys.put("57:05:05", "renxuan5dantuo");
		playKeys.put("57:04:05", "renxuan4dantuo");
		playKeys.put("57:03:05", "renxuan3dantuo");
		playKeys.put("57:02:05", "renxuan2dantuo");
		playKeys.put("57:07:05", "renxuan7dantuo");
		playKeys.put("57:08:05", "renxuan8dantuo");
		playKeys.put("57:11:05", "qian2zuxuandantuo");
		playKeys.put("57:12:05", "qian3zuxuandantuo");
		playKeys.put("55:01:01", "qian1");
		playKeys.put("55:09:01", "qian2");
		playKeys.put("55:11:01", "qian2zuxuan");
		playKeys.put("55:10:01", "qian3");
		playKeys.put("55:12:01", "qian3zuxuan");
		playKeys.put("55:02:01", "renxuan2");
		playKeys.put("55:03:01", "renxuan3");
		playKeys.put("55:04:01", "renxuan4");
		playKeys.put("55:05:01", "renxuan5");
		playKeys.put("55:06:01", "renxuan6");
		playKeys.put("55:07:01", "renxuan7");
		playKeys.put("55:08:01", "renxuan8");
		playKeys.put("55:06:05", "renxuan6dantuo");
		playKeys.put("55:05:05", "renxuan5dantuo");
		playKeys.put("55:04:05", "renxuan4dantuo");
		playKeys.put("55:03:05", "renxuan3dantuo");
		playKeys.put("55:02:05", "renxuan2dantuo");
		playKeys.put("55:07:05", "renxuan7dantuo");
		playKeys.put("55:08:05", "renxuan8dantuo");
		playKeys.put("55:11:05", "qian2zuxuandantuo");
		playKeys.put("55:12:05", "qian3zuxuandantuo");
		playKeys.put("59:01:01", "qian1");
		playKeys.put("59:09:01", "qian2");
		playKeys.put("59:11:01", "qian2zuxuan");
		playKeys.put("59:10:01", "qian3");
		playKeys.put("59:12:01", "qian3zuxuan");
		playKeys.put("59:02:01", "renxuan2");
		playKeys.put("59:03:01", "renxuan3");
		playKeys.put("59:04:01", "renxuan4");
		playKeys.put("59:05:01", "renxuan5");
		playKeys.put("59:06:01", "renxuan6");
		playKeys.put("59:07:01", "renxuan7");
		playKeys.put("59:08:01", "renxuan8");
		playKeys.put("59:06:05", "renxuan6dantuo");
		playKeys.put("59:05:05", "renxuan5dantuo");
		playKeys.put("59:04:05", "renxuan4dantuo");
		playKeys.put("59:03:05", "renxuan3dantuo");
		playKeys.put("59:02:05", "renxuan2dantuo");
		playKeys.put("59:07:05", "renxuan7dantuo");
		playKeys.put("59:08:05", "renxuan8dantuo");
		playKeys.put("59:11:05", "qian2zuxuandantuo");
		playKeys.put("59:12:05", "qian3zuxuandantuo");
		playKeys.put("56:01:01", "qian1");
		playKeys.put("56:09:01", "qian2");
		playKeys.put("56:11:01", "qian2zuxuan");
		playKeys.put("56:10:01", "qian3");
		playKeys.put("56:12:01", "qian3zuxuan");
		playKeys.put("56:02:01", "renxuan2");
		playKeys.put("56:03:01", "renxuan3");
		playKeys.put("56:04:01", "renxuan4");
		playKeys.put("56:05:01", "renxuan5");
		playKeys.put("56:06:01", "renxuan6");
		playKeys.put("56:07:01", "renxuan7");
		playKeys.put("56:08:01", "renxuan8");
		playKeys.put("56:06:05", "renxuan6dantuo");
		playKeys.put("56:05:05", "renxuan5dantuo");
		playKeys.put("56:04:05", "renxuan4dantuo");
		playKeys.put("56:03:05", "renxuan3dantuo");
		playKeys.put("56:02:05", "renxuan2dantuo");
		playKeys.put("56:07:05", "renxuan7dantuo");
		playKeys.put("56:08:05", "renxuan8dantuo");
		playKeys.put("56:11:05", "qian2zuxuandantuo");
		playKeys.put("56:12:05", "qian3zuxuandantuo");
		// For lottery 20 the key names drop the dan or duo ending of the playCodes names.
		// getPlayCode("newstar5zhixuandan") is ":5:1", and "20:5:1" maps to star5zhixuan, not back
		// to the name that produced it.
		playKeys.put("20:12:1", "star5tongxuan");
		playKeys.put("20:5:1", "star5zhixuan");
		playKeys.put("20:5:2", "star5zhixuan");
		playKeys.put("20:3:1", "star3zhixuan");
		playKeys.put("20:3:2", "star3zhixuan");
		playKeys.put("20:15:3", "star3zu3");
		playKeys.put("20:15:1", "star3zu3");
		playKeys.put("20:16:1", "star3zu6");
		playKeys.put("20:16:3", "star3zu6");
		playKeys.put("20:2:1", "star2zhixuan");
		playKeys.put("20:2:2", "star2zhixuan");
		playKeys.put("20:10:1", "star2zuxuan");
		playKeys.put("20:10:3", "star2zuxuan");
		playKeys.put("20:10:4", "star2zuxuanhezhi");
		playKeys.put("20:1:1", "star1zhixuan");
		playKeys.put("20:1:2", "star1zhixuan");
		playKeys.put("20:11:1", "daxiaodanshuang");
		playKeys.put("04:12:1", "star5tongxuan");
		playKeys.put("04:1:1", "star5zhixuan");
		playKeys.put("04:3:1", "star3zhixuan");
		playKeys.put("04:3:2", "star3zhixuan");
		playKeys.put("04:8:3", "star3zu3");
		playKeys.put("04:8:1", "star3zu3");
		playKeys.put("04:9:1", "star3zu6");
		playKeys.put("04:9:3", "star3zu6");
		playKeys.put("04:4:1", "star2zhixuan");
		playKeys.put("04:7:3", "star2zuxuan");
		playKeys.put("04:7:4", "star2zuxuanhezhi");
		playKeys.put("04:5:1", "star1zhixuan");
		playKeys.put("04:6:1", "daxiaodanshuang");
		playKeys.put("06:1:4", "hezhi");
		playKeys.put("06:3:1", "santonghaodanxuan");
		playKeys.put("06:2:1", "santonghaotongxuan");
		playKeys.put("06:4:1", "sanbutonghao");
		playKeys.put("06:5:1", "sanlianhaotongxuan");
		playKeys.put("06:7:1", "ertonghaodanxuan");
		playKeys.put("06:6:1", "ertonghaofuxuan");
		playKeys.put("06:8:1", "erbutonghao");
		playKeys.put("06:4:5", "sanbutonghaodantuo");
		playKeys.put("06:8:5", "erbutonghaodantuo");
		playKeys.put("08:1:4", "hezhi");
		playKeys.put("08:3:1", "santonghaodanxuan");
		playKeys.put("08:2:1", "santonghaotongxuan");
		playKeys.put("08:4:1", "sanbutonghao");
		playKeys.put("08:5:1", "sanlianhaotongxuan");
		playKeys.put("08:7:1", "ertonghaodanxuan");
		playKeys.put("08:6:1", "ertonghaofuxuan");
		playKeys.put("08:8:1", "erbutonghao");
		playKeys.put("08:4:5", "sanbutonghaodantuo");
		playKeys.put("08:8:5", "erbutonghaodantuo");
		playKeys.put("09:1:4", "hezhi");
		playKeys.put("09:3:1", "santonghaodanxuan");
		playKeys.put("09:2:1", "santonghaotongxuan");
		playKeys.put("09:4:1", "sanbutonghao");
		playKeys.put("09:5:1", "sanlianhaotongxuan");
		playKeys.put("09:7:1", "ertonghaodanxuan");
		playKeys.put("09:6:1", "ertonghaofuxuan");
		playKeys.put("09:8:1", "erbutonghao");
		playKeys.put("09:4:5", "sanbutonghaodantuo");
		playKeys.put("09:8:5", "erbutonghaodantuo");
		playKeys.put("10:1:4", "hezhi");
		playKeys.put("10:3:1", "santonghaodanxuan");
		playKeys.put("10:2:1", "santonghaotongxuan");
		playKeys.put("10:4:1", "sanbutonghao");
		playKeys.put("10:5:1", "sanlianhaotongxuan");
		playKeys.put("10:7:1", "ertonghaodanxuan");
		playKeys.put("10:6:1", "ertonghaofuxuan");
		playKeys.put("10:8:1", "erbutonghao");
		playKeys.put("10:4:5", "sanbutonghaodantuo");
		playKeys.put("10:8:5", "erbutonghaodantuo");
		// The bare-code entries return pailie5, qixingcai and qilecai, which are also keys of
		// playCodes; for these three, getPlayKey followed by getPlayCode gives ":23:1" or ":1:1".
		playKeys.put("52", "pailie5");
		playKeys.put("51", "qixingcai");
		playKeys.put("07", "qilecai");
		playKeys.put("03:1:1", "zhixuan");
		playKeys.put("03:1:4", "zhixuanhezhi");
		playKeys.put("03:2:1", "zu3danshi");
		playKeys.put("03:2:3", "zu3fushi");
		// Both "03:3:1" and "03:3:3" map to zu6, while playCodes has no zu6 key and uses zu6danzhu
		// and zu6duozhu, so getPlayCode(getPlayKey("03:3:1")) returns null.
		playKeys.put("03:3:1", "zu6");
		playKeys.put("03:3:3", "zu6");
		playKeys.put("03:3:4", "zu6hezhi");
		playKeys.put("03:2:4", "zu3hezhi");
		playKeys.put("53:1:1", "zhixuan");
		playKeys.put("53:1:4", "zhixuanhezhi");
		playKeys.put("53:2:1", "zu3danshi");
		playKeys.put("53:2:3", "zu3fushi");
		playKeys.put("53:3:1", "zu6");
		playKeys.put("53:3:3", "zu6");
		playKeys.put("53:3:4", "zu6hezhi");
		playKeys.put("53:2:4", "zu3hezhi");
		playKeys.put("58:01:01", "renxuan1");
		playKeys.put("58:02:01", "renxuan2");
		playKeys.put("58:03:01", "renxuan3");
		playKeys.put("58:04:01", "renxuan4");
		playKeys.put("58:05:01", "renxuan5");
		playKeys.put("58:06:01", "renxuan6");
		playKeys.put("58:11:01", "duizi");
		playKeys.put("58:10:01", "baozi");
		playKeys.put("58:09:01", "shunzi");
		playKeys.put("58:08:01", "tonghuashun");
		playKeys.put("58:07:01", "tonghua");
		// As in bracketNames, the codes with a four-character prefix map to the same play key as
		// their "58:" counterparts, so only getBracketName tells them apart.
		playKeys.put("5811:16:01", "duizi");
		playKeys.put("5810:15:01", "baozi");
		playKeys.put("5809:14:01", "shunzi");
		playKeys.put("5808:13:01", "tonghuashun");
		playKeys.put("5807:12:01", "tonghua");
	}

	/**
	 * 玩法Key查询 - 根据投注编码返回玩法标识
	 */
	public static String getPlayKey(String code) {
		// Returns null for an unlisted code. The result is a bare play key with no lottery code,
		// so the code must be put in front again before querying getComboCount.
		return playKeys.get(code);
	}

	// ==================== 串关公式映射 ====================
	private static HashMap<String, String> comboFormulas = new HashMap<>();

	static {
		// Keys have the form N串M, and each value repeats the key before an equals sign and then
		// lists its parts. The part counts add up to M; for example 3串7 is 3 + 3 + 1 = 7.
		comboFormulas.put("2串3", "2串3=2个1串1+1个2串1");
		comboFormulas.put("3串3", "3串3=3个2串1");
		comboFormulas.put("3串4", "3串4=3个2串1+1个3串1");
		comboFormulas.put("3串7", "3串7=3个1串1+3个2串1+1个3串1");
		comboFormulas.put("4串4", "4串4=4个3串1");
		comboFormulas.put("4串5", "4串5=4个3串1+1个4串1");
		comboFormulas.put("4串6", "4串6=6个2串1");
		// Worked example: the counts 6, 4 and 1 are the binomial coefficients C(4,2), C(4,3) and
		// C(4,4), and 6 + 4 + 1 = 11, matching the M of 4串11.
		comboFormulas.put("4串11", "4串11=6个2串1+4个3串1+1个4串1");
		comboFormulas.put("4串15", "4串15=4个1串1+6个2串1+4个3串1+1个4串1");
		comboFormulas.put("5串5", "5串5=5个4串1");
		comboFormulas.put("5串6", "5串6=5个4串1+1个5串1");
		comboFormulas.put("5串10", "5串10=10个2串1");
		comboFormulas.put("5串16", "5串16=10个3串1+5个4串1+1个5串1");
		comboFormulas.put("5串20", "5串20=10个2串1+10个3串1");
		comboFormulas.put("5串26", "5串26=10个2串1+10个3串1+5个4串1+1个5串1");
		comboFormulas.put("5串31", "5串31=5个1串1+10个2串1+10个3串1+5个4串1+1个5串1");
		comboFormulas.put("6串6", "6串6=6个5串1");
		comboFormulas.put("6串7", "6串7=6个5串1+1个6串1");
		comboFormulas.put("6串15", "6串15=15个2串1");
		comboFormulas.put("6串20", "6串20=20个3串1");
		comboFormulas.put("6串22", "6串22=15个4串1+6个5串1+1个6串1");
		comboFormulas.put("6串35", "6串35=15个2串1+20个3串1");
		comboFormulas.put("6串42", "6串42=20个3串1+15个4串1+6个5串1+1个6串1");
		comboFormulas.put("6串50", "6串50=15个2串1+20个3串1+15个4串1");
		comboFormulas.put("6串57", "6串57=15个2串1+20个3串1+15个4串1+6个5串1+1个6串1");
		comboFormulas.put("6串63",
				"6串63=6个1串1+15个2串1+20个3串1+15个4串1+6个5串1+1个6串1");
		comboFormulas.put("7串7", "7串7=7个6串1");
		comboFormulas.put("7串8", "7串8=7个6串1+1个7串1");
		comboFormulas.put("7串21", "7串21=21个5串1");
		comboFormulas.put("7串35", "7串35=35个4串1");
		comboFormulas.put("7串120",
				"7串120=21个2串1+35个3串1+35个4串1+21个5串1+7个6串1+1个7串1");
		comboFormulas.put("8串8", "8串8=8个7串1");
		comboFormulas.put("8串9", "8串9=8个7串1+1个8串1");
		comboFormulas.put("8串28", "8串28=28个6串1");
		comboFormulas.put("8串56", "8串56=56个5串1");
		comboFormulas.put("8串70", "8串70=70个4串1");
		comboFormulas.put("8串247",
				"8串247=28个2串1+56个3串1+70个4串1+56个5串1+28个6串1+8个7串1+1个8串1");
	}

	/**
	 * 串关公式查询 - 获取各串关方式的拆分说明
	 */
	public static String getComboFormula(String key) {
		// Returns null for any form not listed, for example "2串1", "3串1" or null. Otherwise the
		// caller gets the whole formula string, with the key included.
		return comboFormulas.get(key);
	}

	// ==================== Activity 类名映射 ====================
	private static HashMap<String, String> activityNames = new HashMap<>();

	static {
		// Values are simple class names held as strings, not Class objects. Codes that share a
		// betting screen share a name; for example 54 to 57 and 59 all map to ElevenFiveActivity.
		activityNames.put("01", "DoubleChromosphereActivity");
		activityNames.put("50", "BigLotteryActivity");
		activityNames.put("90", "LotteryFootballActivity");
		activityNames.put("91", "LotteryFootballActivity");
		activityNames.put("92", "LotteryFootballActivity");
		activityNames.put("93", "LotteryFootballActivity");
		activityNames.put("70", "LotteryFootballActivity");
		activityNames.put("72", "LotteryFootballActivity");
		activityNames.put("73", "LotteryFootballActivity");
		activityNames.put("74", "BasketBallActivity");
		activityNames.put("94", "BasketBallActivity");
		activityNames.put("96", "BasketBallActivity");
		activityNames.put("97", "BasketBallActivity");
		activityNames.put("71", "BasketBallActivity");
		activityNames.put("95", "BasketBallActivity");
		activityNames.put("54", "ElevenFiveActivity");
		activityNames.put("57", "ElevenFiveActivity");
		activityNames.put("55", "ElevenFiveActivity");
		activityNames.put("59", "ElevenFiveActivity");
		activityNames.put("56", "ElevenFiveActivity");
		activityNames.put("08", "KuaiThreeActivity");
		activityNames.put("06", "KuaiThreeActivity");
		activityNames.put("10", "KuaiThreeActivity");
		activityNames.put("09", "KuaiThreeActivity");
		activityNames.put("20", "ConstantlyActivity");
		activityNames.put("04", "ConstantlyActivity");
		activityNames.put("03", "ThreeDActivity");
		activityNames.put("53", "ThreeDActivity");
		activityNames.put("52", "Arrange5Activity");
		activityNames.put("07", "QiLeCaiLotteryActivity");
		activityNames.put("51", "SevenStarActivity");
		activityNames.put("58", "HappyPoker3Activity");
		activityNames.put("84", "LotteryShengfuGuoguanActivity");
		activityNames.put("85", "LotteryBeiDanActivity");
		activityNames.put("86", "LotteryBeiDanActivity");
		activityNames.put("87", "LotteryBeiDanActivity");
		activityNames.put("88", "LotteryBeiDanActivity");
		activityNames.put("89", "LotteryBeiDanActivity");
		activityNames.put("80", "LotteryZCActivity");
		activityNames.put("81", "LotteryZCActivity");
		activityNames.put("82", "LotteryZCActivity");
		activityNames.put("83", "LotteryZCActivity");
		// 10000 is the only five-character code in this table. Codes 05, 98, 99, 10001 and 10002
		// are not listed, so getActivityName falls back to its default for them.
		activityNames.put("10000", "LotteryYCZSActivity");
	}

	/**
	 * Activity 类名查询 - 根据彩种编码返回对应的 Activity 类名，未配置时返回双色球页面
	 */
	public static String getActivityName(String typeCode) {
		// The map is read twice. A missing or null code returns "DoubleChromosphereActivity", so
		// the result is never null, and an unknown code yields the same name as code 01.
		return activityNames.get(typeCode) == null ? "DoubleChromosphereActivity" : activityNames.get(typeCode);
	}

	// ==================== 新闻 Activity 映射 ====================
	private static HashMap<String, String> newsActivities = new HashMap<>();

	static {
		// Keyed by news type code, which is a key space separate from the lottery codes even where
		// the strings coincide, as with "10" and "50".
		newsActivities.put("10", "NewsMsgActivity");
		newsActivities.put("11", "ForecastActivity");
		newsActivities.put("12", "ForecastActivity");
		newsActivities.put("13", "AllotMoneyActivity");
		newsActivities.put("14", "LotteryRecommendActivity");
		newsActivities.put("15", "ShendanChartActivity");
		newsActivities.put("16", "ScoreRecordActivity");
		newsActivities.put("17", "HuodongActivity");
		newsActivities.put("18", "LotteryResultActivity");
		// Types 30 to 34 and 50 to 53 map to an empty string, while an unlisted type gives null. A
		// caller that tests only for null therefore treats these nine types as having a class
		// name.
		newsActivities.put("30", "");
		newsActivities.put("31", "");
		newsActivities.put("32", "");
		newsActivities.put("33", "");
		newsActivities.put("34", "");
		newsActivities.put("50", "");
		newsActivities.put("51", "");
		newsActivities.put("52", "");
		newsActivities.put("53", "");
	}

	/**
	 * 新闻 Activity 查询 - 根据新闻类型编码返回对应的 Activity 类名
	 */
	public static String getNewsActivity(String newsType) {
		// Returns the stored string as it is, which may be a class name, an empty string or null;
		// the caller must tell these three cases apart.
		return newsActivities.get(newsType);
	}

	// ==================== 投注上限映射 ====================
	private static HashMap<String, Integer> betLimits = new HashMap<>();

	static {
		betLimits.put("54qian1", 3000);
		betLimits.put("54qian2", 2000);
		betLimits.put("54qian2zuxuan", 2000);
		betLimits.put("54qian3", 2000);
		betLimits.put("54qian3zuxuan", 2000);
		betLimits.put("54renxuan2", 3000);
		betLimits.put("54renxuan3", 3000);
		betLimits.put("54renxuan4", 2000);
		betLimits.put("54renxuan5", 3000);
		betLimits.put("54renxuan6", 3000);
		betLimits.put("54renxuan7", 3000);
		betLimits.put("54renxuan8", 3000);
		betLimits.put("57qian1", 3000);
		betLimits.put("57qian2", 2000);
		betLimits.put("57qian2zuxuan", 2000);
		betLimits.put("57qian3", 2000);
		betLimits.put("57qian3zuxuan", 2000);
		betLimits.put("57renxuan2", 3000);
		betLimits.put("57renxuan3", 3000);
		betLimits.put("57renxuan4", 2000);
		betLimits.put("57renxuan5", 3000);
		betLimits.put("57renxuan6", 3000);
		betLimits.put("57renxuan7", 3000);
		betLimits.put("57renxuan8", 3000);
		betLimits.put("55qian1", 3000);
		betLimits.put("55qian2", 2000);
		betLimits.put("55qian2zuxuan", 2000);
		betLimits.put("55qian3", 2000);
		betLimits.put("55qian3zuxuan", 2000);
		betLimits.put("55renxuan2", 3000);
		betLimits.put("55renxuan3", 3000);
		betLimits.put("55renxuan4", 2000);
		betLimits.put("55renxuan5", 3000);
		betLimits.put("55renxuan6", 3000);
		betLimits.put("55renxuan7", 3000);
		betLimits.put("55renxuan8", 3000);
		betLimits.put("59qian1", 3000);
		betLimits.put("59qian2", 2000);
		betLimits.put("59qian2zuxuan", 2000);
		betLimits.put("59qian3", 2000);
		betLimits.put("59qian3zuxuan", 2000);
		betLimits.put("59renxuan2", 3000);
		betLimits.put("59renxuan3", 3000);
		betLimits.put("59renxuan4", 2000);
		betLimits.put("59renxuan5", 3000);
		betLimits.put("59renxuan6", 3000);
		betLimits.put("59renxuan7", 3000);
		betLimits.put("59renxuan8", 3000);
		betLimits.put("56qian1", 3000);
		betLimits.put("56qian2", 2000);
		betLimits.put("56qian2zuxuan", 2000);
		betLimits.put("56qian3", 2000);
		betLimits.put("56qian3zuxuan", 2000);
		betLimits.put("56renxuan2", 3000);
		betLimits.put("56renxuan3", 3000);
		betLimits.put("56renxuan4", 2000);
		betLimits.put("56renxuan5", 3000);
		betLimits.put("56renxuan6", 3000);
		betLimits.put("56renxuan7", 3000);
		betLimits.put("56renxuan8", 3000);
		betLimits.put("04star2zuxuan", 999);
		betLimits.put("04star3zu3", 999);
		betLimits.put("04star3zu6", 999);
		betLimits.put("04star1zhixuan", 3000);
		betLimits.put("04star2zhixuan", 999);
		betLimits.put("04star3zhixuan", 500);
		betLimits.put("04star5zhixuan", 50);
		betLimits.put("04star5tongxuan", 50);
		betLimits.put("04star2zuxuanhezhi", 999);
		betLimits.put("04daxiaodanshuang", 3000);
		betLimits.put("20star2zuxuan", 999);
		betLimits.put("20star3zu3", 999);
		betLimits.put("20star3zu6", 999);
		betLimits.put("20star1zhixuan", 3000);
		betLimits.put("20star2zhixuan", 999);
		betLimits.put("20star3zhixuan", 500);
		betLimits.put("20star5zhixuan", 50);
		betLimits.put("20star5tongxuan", 50);
		betLimits.put("20star2zuxuanhezhi", 999);
		betLimits.put("20daxiaodanshuang", 3000);
		betLimits.put("06hezhi", 999);
		betLimits.put("06santonghaodanxuan", 999);
		betLimits.put("06santonghaotongxuan", 999);
		betLimits.put("06ertonghaodanxuan", 999);
		betLimits.put("06ertonghaofuxuan", 999);
		betLimits.put("06sanbutonghao", 999);
		betLimits.put("06sanlianhaotongxuan", 999);
		betLimits.put("06erbutonghao", 999);
		betLimits.put("08hezhi", 999);
		betLimits.put("08santonghaodanxuan", 999);
		betLimits.put("08santonghaotongxuan", 999);
		betLimits.put("08ertonghaodanxuan", 999);
		betLimits.put("08ertonghaofuxuan", 999);
		betLimits.put("08sanbutonghao", 999);
		betLimits.put("08sanlianhaotongxuan", 999);
		betLimits.put("08erbutonghao", 999);
		betLimits.put("09hezhi", 999);
		betLimits.put("09santonghaodanxuan", 999);
		betLimits.put("09santonghaotongxuan", 999);
		betLimits.put("09ertonghaodanxuan", 999);
		betLimits.put("09ertonghaofuxuan", 999);
		betLimits.put("09sanbutonghao", 999);
		betLimits.put("09sanlianhaotongxuan", 999);
		betLimits.put("09erbutonghao", 999);
		betLimits.put("10hezhi", 999);
		betLimits.put("10santonghaodanxuan", 999);
		betLimits.put("10santonghaotongxuan", 999);
		betLimits.put("10ertonghaodanxuan", 999);
		betLimits.put("10ertonghaofuxuan", 999);
		betLimits.put("10sanbutonghao", 999);
		betLimits.put("10sanlianhaotongxuan", 999);
		betLimits.put("10erbutonghao", 999);
		betLimits.put("52pailie5", 99);
		betLimits.put("03zhixuan", 99);
		betLimits.put("03zhixuanhezhi", 99);
		betLimits.put("03zu3danshi", 99);
		betLimits.put("03zu3fushi", 99);
		betLimits.put("03zu6", 99);
		betLimits.put("03zu6", 99);
		betLimits.put("03zu6hezhi", 99);
		betLimits.put("03zu3hezhi", 99);
		betLimits.put("53zhixuan", 99);
		betLimits.put("53zhixuanhezhi", 99);
		betLimits.put("53zu3danshi", 99);
		betLimits.put("53zu3fushi", 99);
		betLimits.put("53zu6", 99);
		betLimits.put("53zu6", 99);
		betLimits.put("53zu6hezhi", 99);
		betLimits.put("53zu3hezhi", 99);
	}

	/**
	 * 球类型查询 - 根据彩种编码判断球类型（足球/篮球/未知）
	 * @param string 彩种编码
	 * @return 0=未知, 1=足球, 2=篮球
	 */
	public static int getBallType(String string) {
		// Wrapping the input in commas lets a plain substring test match whole list entries. "7"
		// becomes ",7," and is not found inside ",70,", and an empty string becomes ",," and
		// matches nothing. A null argument becomes ",null," through string concatenation and falls
		// through to 0. An argument that itself contains commas, such as "70,72", also matches.
		String sb = "," + string + ",";
		// The football list includes 98 and 99 as well as 70, 72 and 90 to 93, so getBallType
		// counts those two as football while isFootballPlay does not. 73 is absent and returns 0
		// here.
		if (",70,72,90,91,92,93,98,99,".contains(sb)) {
			return 1;
		} else if (",71,94,95,96,97,".contains(sb)) {
			// Basketball covers 71 and 94 to 97; the single-match code 74 is absent and returns 0.
			return 2;
		}
		// Any other code, including 80 to 89 and every numeric lottery code, gives 0.
		return 0;
	}

	/**
	 * 无期号彩种 - 竞彩足球、篮球（含单关 73、74）按场次销售，没有期号
	 * @param typeCode 彩种编码
	 */
	public static boolean isNoPeriodLottery(String typeCode) {
		// Codes 70 to 72 and 90 to 99 pass through getBallType, and 73 and 74 are added
		// explicitly, so 80 to 89 return false. Example: "98" is true through the football list
		// and "85" is false.
		return getBallType(typeCode) != 0 || "73".equals(typeCode) || "74".equals(typeCode);
	}

	// ==================== 是否为竞彩足球玩法 ====================
	public static boolean isFootballPlay(String typeCode) {
		// Matches exactly 70, 72 and 90 to 93; unlike getBallType it excludes 98, 99 and the
		// single-match 73. equals is called on the literal, so a null argument returns false.
		return "90".equals(typeCode) || "91".equals(typeCode)
				|| "92".equals(typeCode) || "93".equals(typeCode)
				|| "70".equals(typeCode) || "72".equals(typeCode);
	}

}
