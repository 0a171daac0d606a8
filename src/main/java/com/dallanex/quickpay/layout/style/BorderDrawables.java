/*
 * Builds a semi-transparent box background: a three-stop bottom-to-top gradient with a 1dp stroke,
 * whose pixel width is computed once in the constructor.
 */
package com.dallanex.quickpay.layout.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dallanex.quickpay.util.DensityUtil;

public class BorderDrawables {

	private int strokeWidth;

	public BorderDrawables(Context context) {
		strokeWidth = DensityUtil.dpToPx(context, 1.0F);
	}

	/**
	 * @Description:获取默认边框Box的Drawable
	 */
	public Drawable getBorderDrawable() {

		int borderColor1 = 0x70222222;
		int borderColor2 = 0x70EEEEEE;

		// Each call returns a new GradientDrawable; with BOTTOM_TOP, borderColor1 fills from the
		// bottom to the middle, then blends into borderColor2 at the top.
		GradientDrawable border = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						borderColor1,
						borderColor1, borderColor2 });
		// 边框包边颜色1
		border.setStroke(strokeWidth /* border_Width */, 0x70333333/* border_Color */);

		return border;
	}
}
