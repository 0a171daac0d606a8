/*
 * Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px.
 */
package com.dallanex.quickpay.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
