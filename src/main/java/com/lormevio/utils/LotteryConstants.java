/*
 * Holds app-wide settings as static fields: mutable flags and strings that other code reads and
 * assigns, fixed six-entry selection tables, and two slogan lists. brandName is chosen once, when
 * the class loads, from the value of Utility.getAppType().
 */
package com.lormevio.utils;

public final class LotteryConstants {
	public static boolean isTestMode = false;

	public static boolean isDebugLogging = false;

	public static String brandName;

	static {
		// getAppType() is called again for each branch. Any value other than 2, 0 or 3 leaves
		// brandName null.
		if (Utility.getAppType() == 2) {
			brandName = "星光娱乐";
		}
		else if (Utility.getAppType() == 0) {
			brandName = "晨曦娱乐";
		}
		else if (Utility.getAppType() == 3) {
			brandName = "青松娱乐";
		}
	}

	public static String appVersion;

    public static String appChannel;

    public static String appName;

    /** Session cookie sent with the live trend requests, when one is known. */
    public static String cookie;

    public static boolean isPromoActive = false;
    public final static String[] gameIdsA = {"85","84","86","87","88","89"};
    /**
     * The selection tables line up by index: entry i repeats digit i+1 once, twice, twice followed
     * by '*', or three times.
     */
    public final static String[] digitSelections = {"1","2","3","4","5","6"};
    public final static String[] doubleDigitSelections = {"11","22","33","44","55","66"};
    public final static String[] starredSelections = {"11*","22*","33*","44*","55*","66*"};
    public final static String[] tripleDigitSelections = {"111","222","333","444","555","666"};
    public static boolean isRandomMode = false;

    /**
     * Both slogan lists hold 11 entries in the same order and differ only in the lottery name.
     * Being final fixes the array reference, not its elements.
     */
    public final static String [] doubleColorBallSlogans = {
            "60%的大奖都是机选的哦,快来试试吧!",
            "双色球还是要买的,万一中了呢!",
            "2元投入,无限希望!",
            "千万巨奖,一注便封神!",
            "千万梦想,触手可及!",
            "一注双色球,十分惊喜,百倍希望,千万回报!",
            "来注双色球,别让幸运擦肩而过!",
            "红的惊心,蓝的惊喜,双色的幸运,梦想的摇篮!",
            "2元一注双色球,炒掉老板去旅游!",
            "每周三期,乐透你我他!",
            "2元命中双色球,发家致富来一注!"} ;
    public final static String [] bigLottoSlogans = {
            "60%的大奖都是机选的哦,快来试试吧!",
            "大乐透还是要买的,万一中了呢!",
            "2元投入,无限希望!",
            "千万巨奖,一注便封神!",
            "千万梦想,触手可及!",
            "一注大乐透,十分惊喜,百倍希望,千万回报!",
            "来注大乐透,别让幸运擦肩而过!",
            "红的惊心,蓝的惊喜,双色的幸运,梦想的摇篮!",
            "2元一注大乐透,炒掉老板去旅游!",
            "每周三期,乐透你我他!",
            "2元命中大乐透,发家致富来一注!"} ;
}
