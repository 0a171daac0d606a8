/*
 * Small helpers used around the cashier: fen-to-yuan formatting, checks on mobile numbers and card
 * expiry, the card key resource, a connectivity check, keyboard hiding and simple OK dialogs.
 */
package com.dallanex.quickpay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.dallanex.quickpay.R;

import java.math.BigDecimal;
import java.util.Calendar;

public class AmountFormatter {

	/** 金额由分转成元, 两位小数 */
	public static String format(String amountInFen) {
		if (TextUtils.isEmpty(amountInFen)) {
			return "";
		}
		// movePointLeft shifts two places, so "12345" gives 123.45 and "5" gives 0.05. setScale(2)
		// without a rounding mode throws ArithmeticException for fractions of a fen, and
		// non-numeric text throws NumberFormatException.
		return new BigDecimal(amountInFen).movePointLeft(2).setScale(2).toPlainString();
	}

	/** 统计标签: (交易码)信息 */
	public static String formatResult(String code, String msg) {
		return "(" + code + ")" + msg;
	}

	/** 加密卡号用的密钥 (type 1: 卡号) */
	public static String getEncryptKey(Context context, int type) {
		return context.getString(R.string.ump_card_key);
	}

	public static boolean isMobile(String mobile) {
		// matches must cover the whole string: eleven digits starting with 1.
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	/** 有效期 MMYY 未过期 */
	public static boolean isValidDate(Context context, String mmyy) {
		if (mmyy == null || !mmyy.matches("(0[1-9]|1[0-2])[0-9]{2}")) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int month = Integer.parseInt(mmyy.substring(0, 2));
		int year = 2000 + Integer.parseInt(mmyy.substring(2));
		// Compares months counted since year zero. Calendar.MONTH is zero-based, hence the +1, so
		// the current month itself still counts as valid; "07YY" becomes month 7 of year 2000+YY.
		return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, the result is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showDialog(Context context, String title, String message) {
		showDialog(context, title, message, null);
	}

	public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", onOk).show();
	}
}
