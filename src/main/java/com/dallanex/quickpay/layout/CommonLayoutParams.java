/*
 * Holds four shared layout-parameter objects pairing fill-parent and wrap-content for width and
 * height.
 */
package com.dallanex.quickpay.layout;

import android.view.ViewGroup;

/**
 * Each field is one static instance, so every view given it shares it; changing its width or
 * height changes it for all of them.
 */
public class CommonLayoutParams {

	/**
	 * FILL_PARENT is the older name for MATCH_PARENT; both fill the parent.
	 */
	public static ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public static ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static ViewGroup.LayoutParams matchWidthParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static ViewGroup.LayoutParams wrapHeightParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
	
}
