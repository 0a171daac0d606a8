/*
 * Shared palette of ARGB int colors plus one float line width, read as static fields. The fields
 * are public, static and not final, so any assignment changes the value for every later reader in
 * the process.
 */
package com.dallanex.quickpay.layout.values;

import android.graphics.Color;

public class ThemeColors {

	public static int colorWhite = 0xffffffff;// 白色

	public static int colorBlack = 0xff000000;

	public static int colorGrayBlue = 0xff5b7e04;

	public static int colorNavy = 0xff0172d1;// 蓝色

	public static int colorOrange = 0xffff6c00;// 橘色

	public static int colorBlueDark = 0xff059fd2;// 蓝色

	/**
	 * Alpha 0x55 makes this white only partly opaque.
	 */
	public static int colorTranslucentGray = 0x55ffffff;// 半透明灰色

	public static int colorTransparent = 0x00000000;// 透明色

	/**
	 * Alpha is zero, so this value draws nothing whatever its RGB part.
	 */
	public static int colorLightGray = 0x00ee1111;

	public static int colorGreen = 0xff0071c6;

	public static int colorGrayMid = 0xff777777;// 中灰色

	public static int colorGray = 0xFF888888;// 灰色

	public static int colorGrayAlt = 0xff888888; // 另一个灰色

	public static int colorBlackAlt = 0xff000000;

	public static int colorGrayPale = 0xffc0c0c0;// 灰度淡彩色

	public static int colorSlate = 0xff464646;// 深灰色

	public static int colorYellow = 0xffffd700;// 黄至橙色

	public static int colorGrayHint = 0xff888888;

	/**
	 * Color.rgb sets alpha to 0xFF, so the computed colors are opaque like the 0xff hex ones.
	 */
	public static int colorBlueBright = Color.rgb(0, 127, 255);// 亮蓝色

	public static int colorWhiteAlt = 0xffffffff; // 白色

	public static int colorDarkTeal = 0xff0e9700;

	public static int colorRed = 0xffff0000;// 正红色

	public static int colorSilver = Color.rgb(192, 192, 192);// 银色

	public static int colorGold = Color.rgb(187, 129, 6);// 黄金色

	public static int colorGrayDark = Color.rgb(93, 93, 93);// 暗灰色

	public static int colorGrayLighter = Color.rgb(141, 141, 141); // 更亮的灰

	public static float lineWidth = 1.5f; // 线宽

	public static int colorSteel = 0xff202020;// 铁灰色

	public static int colorGrayStone = 0xff6e6e6e;// 石灰色

	public static int colorTealDark = 0xff0073c7;

	public static int colorTealLight = 0xff085587;

	public static int colorGrayCool = 0xffb9b9b9;// 浅灰色

	/**
	 * Text colors for titles and prompts, and for the normal, pressed and disabled button states.
	 */
	public static int TITLE_TEXT_COLOR = 0xff333333;// 标题文字
	public static int PROMPT_TEXT_COLOR = 0xffffffff;// 错误提示框文字
	public static int BUTTON_TEXT_NORMAL = 0xff848584;// 按钮文字
	public static int BUTTON_TEXT_PRESSED = 0xff333333;
	public static int BUTTON_TEXT_DISABLED = 0xffc0c0c0;
}
