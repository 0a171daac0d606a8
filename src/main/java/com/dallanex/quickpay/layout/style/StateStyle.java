/*
 * Holds either a text ColorStateList or a background StateListDrawable, depending on which
 * constructor ran; the getter for the other one then returns null. Subclasses choose a
 * constructor, and callers read the result through getTextColors or getBackground.
 */
package com.dallanex.quickpay.layout.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dallanex.quickpay.util.ResourceUtil;

/**
 * @ClassName: StateStyle
 * @Description: 状态样式，可用作控件的状态即normal,pressed,disable的颜色，图片等
 */
public abstract class StateStyle {
	protected Context context;
	private StateListDrawable background;
	private ColorStateList textColors;

	/**
	 * @Title: 设定文字颜色
	 */
	public StateStyle(Context context, int normal, int pressed, int disable) {
		this.context = context;
		// colors[i] pairs with states[i], and ColorStateList takes the first entry the view's
		// state contains: enabled and focused but not pressed skips entry 0 and gets pressed;
		// disabled and focused reaches entry 3, also pressed; anything else unmatched gets
		// disable.
		int[] colors = new int[] { pressed, pressed, normal, pressed, disable };
		int[][] states = new int[5][];
		// pressed
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		// focused
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		// enabled
		states[2] = new int[] { android.R.attr.state_enabled };
		// focused
		states[3] = new int[] { android.R.attr.state_focused };
		// non selected state
		states[4] = new int[] {};
		textColors = new ColorStateList(states, colors);
	}

	/**
	 * @Title: 设定背景图片
	 */
	public StateStyle(Context context, String normal, String pressed) {
		this.context = context;
		background = new StateListDrawable();
		Drawable bg = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, normal));
		Drawable forcusbg = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, pressed));
		// Pressed and focused both show the pressed image; an enabled view in neither state falls
		// through to the last entry and shows the normal image.
		background.addState(new int[] { android.R.attr.state_pressed },
				forcusbg);
		background.addState(new int[] { android.R.attr.state_focused },
				forcusbg);
		background.addState(new int[] { android.R.attr.state_enabled }, bg);
	}

	/**
	 * @Description:获取当前状态的ColorStateList
	 */
	public ColorStateList getTextColors() {
		return textColors;
	}

	/**
	 * @Description:获取当前状态的Drawable
	 */
	public Drawable getBackground() {
		return background;
	}

}
