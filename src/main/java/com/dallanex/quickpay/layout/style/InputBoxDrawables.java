/*
 * Builds an input-box background from two stacked gradient rectangles: an outer one with a 1dp
 * stroke, and a lighter inner one inset inside it. Stroke width and side padding are converted
 * from dp once in the constructor and reused by every call.
 */
package com.dallanex.quickpay.layout.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.dallanex.quickpay.util.DensityUtil;

public class InputBoxDrawables {

	private int strokeWidth;

	private int padding;

	public InputBoxDrawables(Context context) {
		strokeWidth = DensityUtil.dpToPx(context, 1.0F);
		padding = DensityUtil.dpToPx(context, 4.0F);
	}

	/**
	 * @Description:获取默认边框Box的Drawable
	 */
	public Drawable getBorderDrawable() {
		// edittext 边框外框
		GradientDrawable border = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						0xFFF3F3F3,
						0xFFFDFDFD, 0xFFF3F3F3 });
		border.setShape(GradientDrawable.RECTANGLE);
		// 边框包边颜色
		border.setStroke(strokeWidth /* border_Width */, 0xFF333333/* border_Color */);

		GradientDrawable border_mid = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						0xFFFAFAFA,
						0xFFFFFFFF, 0xFFFAFAFA });
		border_mid.setShape(GradientDrawable.RECTANGLE);

		// 贴边layer
		Drawable[] arrayDrawable = new Drawable[2];
		arrayDrawable[0] = border;
		arrayDrawable[1] = border_mid;
		// 合并
		LayerDrawable layerdrawable = new LayerDrawable(arrayDrawable);
		layerdrawable.setLayerInset(0, 0, 0, 0, 0);
		// The inner layer is inset by padding at the sides but only by strokeWidth at top and
		// bottom, so the outer stroke shows above and below and a padding-wide outer band shows at
		// each side.
		layerdrawable.setLayerInset(1, padding, strokeWidth, padding,
				strokeWidth);

		return layerdrawable;
	}
}
