package com.zenbevio.pay.sdk.f;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * Keeps the newest toast so the next call can cancel it, making rapid messages replace each
	 * other instead of queuing.
	 */
	private static Toast lastToast;

	/**
	 * 显示Toast，并取消当前正在显示的Toast
	 * 
	 * @param context
	 * @param resId
	 * @param duration 未使用，始终以短时长显示
	 */
	public static void showToastRes(final Context context , final int resId , final int duration){
		if(lastToast != null){
			lastToast.cancel();
		}
		// 0 is Toast.LENGTH_SHORT, whatever duration was passed.
		lastToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		lastToast.show();
	}
	
	/**
	 * 显示Toast，并取消当前正在显示的Toast
	 * 
	 * @param context
	 * @param text
	 * @param duration 未使用，始终以短时长显示
	 */
	public static void showToastText(final Context context , final String text , final int duration){
		if(lastToast != null){
			lastToast.cancel();
		}
		lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		lastToast.show();
	}
}
