/*
 * A ListView that adds an inflated banner as its first header and lets the user stretch that
 * banner by dragging down while the list is at its top. Banner heights are scaled from a fixed
 * photo size to the screen width. While the banner is enabled, touches pass first through a
 * gesture detector that resizes it, and lifting the finger animates it back to its minimum height.
 * setBannerLoadOk turns this behaviour on or off and collapses or restores the banner.
 */
package com.lormevio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lormevio.lottery.R;

import java.util.Locale;

public class BuycenterListView extends ListView {

	GestureDetector mGuesture;
	int mMinHeight;
	int mMaxHeight;
	final int mAnimationDuration = 200;
	boolean mIsBannerLoadOk = false;
	/**
	 * These are photo sizes in image pixels, which init scales by screenWidth/768. On a
	 * 1080-pixel-wide screen the factor is 1.40625, giving mMinHeight 428 and mMaxHeight 1181.
	 */
	final int mMinPhotoHeight = 305;
	final int mPhotoWidth = 768;
	final int mPhotoHeight = 840;

	/**
	 * Passing false collapses the banner to zero height at once and turns off touch stretching.
	 * Passing true animates the banner from its current height to mMinHeight, unless it is already
	 * at that height.
	 */
	public void setBannerLoadOk(boolean isOk) {
		mIsBannerLoadOk = isOk;
		if (!mIsBannerLoadOk) {
			lpBanner.height = 0;
			vBanner.setLayoutParams(lpBanner);
		} else {
			if (lpBanner.height != mMinHeight) {
				NumberAnimation anim = new NumberAnimation(lpBanner.height, mMinHeight, new NumberAnimation.AnimationListener() {

					@Override
					public void onAnimation(float value) {
						lpBanner.height = (int) value;
						vBanner.setLayoutParams(lpBanner);

					}
				});
				anim.setDuration(mAnimationDuration);
				anim.setInterpolator(new DecelerateInterpolator());
				vBanner.startAnimation(anim);
			}
		}
	}

	View vBanner;
	private AbsListView.LayoutParams lpBanner;

	public View getBannerView() {
		return vBanner;
	}

	public BuycenterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BuycenterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BuycenterListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mGuesture = new GestureDetector(context, mGestureListener);
		String os = Build.DISPLAY;
		// A Build.DISPLAY containing "flyme" sets isFlymeOs, which makes downward banner stretches
		// report the scroll as consumed.
		if (!TextUtils.isEmpty(os) && os.toLowerCase(Locale.getDefault()).contains("flyme")) {
			isFlymeOs = true;
		} else {
			isFlymeOs = false;
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		float factor = width * 1f / mPhotoWidth;
		mMinHeight = (int) (factor * mMinPhotoHeight);
		mMaxHeight = (int) (factor * mPhotoHeight);
		vBanner = LayoutInflater.from(context).inflate(R.layout.buycenter_banner, this, false);
		lpBanner = (AbsListView.LayoutParams) vBanner.getLayoutParams();
		// A 1-pixel height keeps the header almost hidden until setBannerLoadOk(true) grows it.
		lpBanner.height = 1;
		vBanner.setLayoutParams(lpBanner);
		addHeaderView(vBanner);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With the banner enabled, every ACTION_UP springs the banner back to mMinHeight. The list
		// itself sees the event only when the gesture detector did not consume it.
		boolean result = true;
		if (mIsBannerLoadOk) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				NumberAnimation anim = new NumberAnimation(lpBanner.height, mMinHeight, new NumberAnimation.AnimationListener() {

					@Override
					public void onAnimation(float value) {
						lpBanner.height = (int) value;
						vBanner.setLayoutParams(lpBanner);

					}
				});
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(mAnimationDuration);
				vBanner.startAnimation(anim);
			}
			if (!mGuesture.onTouchEvent(ev)) {
				result = super.dispatchTouchEvent(ev);
			}
		} else {
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	private boolean isFlymeOs = false;

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		boolean isTouchBanner = false;

		@Override
		public boolean onDown(MotionEvent e) {
			// Records whether the press began within the minimum banner height, measured from the
			// list's top.
			isTouchBanner = e.getY() < mMinHeight;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean result = false;
			// The resize only happens when the list is fully scrolled to its top.
			if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
				if (!isTouchBanner || Math.abs(e2.getY() - e1.getY()) >= Math.abs(e2.getX() - e1.getX())) {
					// Stretch the banner with a resistance that grows as it gets taller
					float tempDistance = (float) (-distanceY / Math.pow(lpBanner.height / mMinHeight + 1, 1.7));
					// The compound assignment truncates back to int, so 428 + 3.08 becomes 431.
					lpBanner.height += tempDistance;
					// Clamping also lifts a collapsed or 1-pixel banner straight to mMinHeight on
					// its first scroll.
					lpBanner.height = Math.max(mMinHeight, Math.min(mMaxHeight, lpBanner.height));
					vBanner.setLayoutParams(lpBanner);
					if (isFlymeOs && tempDistance > 0) {
						result = true;
					}
				} else {
					// Horizontal drag on the banner goes to the banner itself
					result = vBanner.dispatchTouchEvent(e2);
				}
			}

			return result;
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Vertical overscroll is turned off while the top row is showing alongside other rows.
		// Otherwise the list may overscroll by up to mMinHeight.
		if (getFirstVisiblePosition() == 0 && getFirstVisiblePosition() != getLastVisiblePosition()) {
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0,
					isTouchEvent);
		} else {
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					mMinHeight, isTouchEvent);
		}
	}
}
