/*
 * Resolves drawables by name at runtime through getIdentifier in the app's own package.
 */
package com.dallanex.quickpay.util;

import android.content.Context;

public class ResourceUtil {

	/** 按名字查找图片资源; 没有时为 0 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
