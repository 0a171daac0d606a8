/*
 * A Gallery that moves exactly one item per fling, with a fling animation that shortens as the
 * fling speeds up and a fixed 600 ms animation duration while dragging.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class LormevioGallery extends Gallery {

	private boolean end = false;

	public LormevioGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LormevioGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LormevioGallery(Context context) {
		super(context);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		setAnimationDuration(600);
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * True when the finger moved right; that case maps to DPAD_LEFT below.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		
		// The speed is clamped to 1000..2500, so the duration stays between floor(500000 / 1900) =
		// 263 ms and 500000 / 400 = 1250 ms.
		float speed = Math.abs(velocityX);
		if (speed > 2500) {
			speed = 2500;
		} else if (speed < 1000) {
			speed = 1000;
		}
		
		setAnimationDuration((int) Math.floor(1f / (speed - 600) * 500000));
		
		// The simulated key press steps one item instead of the default fling, and returning true
		// marks the fling as handled.
		onKeyDown(isScrollingLeft(event1, event2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		
		return true;
	}
}
