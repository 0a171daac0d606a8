/*
 * Builds StateListDrawable backgrounds for two kinds of button from drawable resources, looked up
 * by name through ResourceUtil with the stored Context. Both methods add the same state sets in
 * the same order, and differ only in their images and in what the last, empty state set shows.
 */
package com.dallanex.quickpay.layout.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dallanex.quickpay.util.ResourceUtil;

public class ButtonDrawables {

	public Context context;

	public ButtonDrawables(Context context) {
		this.context = context;
	}

	/**
	 * @Description:获取向前(下一步)按钮的状态Drawable
	 */
	public Drawable getForwardButton() {

		StateListDrawable sd = new StateListDrawable();

		Drawable forcus = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "ump_forward_btn_forcus"));
		Drawable normal = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "ump_forward_btn_normal"));
		// StateListDrawable uses the first added state set that the view's state fully contains,
		// so specific sets must come before broad ones; an enabled, pressed, unfocused view skips
		// this entry and matches the next, still getting the focus image.
		sd.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused,
						android.R.attr.state_pressed }, forcus);
		sd.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, forcus);
		sd.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, normal);
		sd.addState(new int[] { android.R.attr.state_enabled }, normal);
		// The empty set matches every state, so it must stay last; here it catches disabled
		// buttons and shows the normal image.
		sd.addState(new int[] {}, normal);
		return sd;
	}

	/**
	 * @Description:获取发送短信按钮的Drawable
	 */
	public Drawable getSmsButton() {

		StateListDrawable sd = new StateListDrawable();

		Drawable forcus = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "ump_qucikpay_btn_sms_down"));
		Drawable normal = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "ump_qucikpay_btn_sms_normal"));
		Drawable disable = context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "ump_qucikpay_btn_sms_disable"));
		sd.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused,
						android.R.attr.state_pressed }, forcus);
		sd.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, forcus);
		sd.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, normal);
		sd.addState(new int[] { android.R.attr.state_enabled }, normal);
		// Every earlier set requires state_enabled, so a disabled button reaches only this
		// fallback and gets the disabled image.
		sd.addState(new int[] {}, disable);
		return sd;
	}

}
