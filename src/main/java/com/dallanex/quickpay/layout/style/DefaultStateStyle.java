/*
 * Concrete StateStyle that only forwards both constructors, giving either text colors or a
 * pressed/normal background with no further states.
 */
package com.dallanex.quickpay.layout.style;

import android.content.Context;

/**
 * @ClassName: DefaultStateStyle
 * @Description:默认状态 默认提供了背景图片或者背景颜色的状态支持，如果需要不同的状态，则继承StateStyle实现
 */
public class DefaultStateStyle extends StateStyle {

	public DefaultStateStyle(Context context, int normal, int pressed,
			int disable) {
		super(context, normal, pressed, disable);
	}

	public DefaultStateStyle(Context context, String normal, String pressed) {
		super(context, normal, pressed);
	}
}
