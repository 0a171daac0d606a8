/*
 * Pages a looping pager automatically on a timer and gives every page change a fixed scroll
 * duration. During construction, init uses reflection to swap ViewPager's private scroller for a
 * FixedSpeedScroller, so swipes and timed moves both run for a set number of milliseconds.
 * startAutoScroll posts a delayed SCROLL_WHAT message. handleMessage then switches the scroller to
 * the auto duration and calls scrollOnce, which moves one page and posts the next message, so the
 * loop keeps going until stopAutoScroll removes the pending message. dispatchTouchEvent pauses the
 * loop on ACTION_DOWN, resumes it on ACTION_UP or ACTION_CANCEL, and decides whether ancestors may
 * take the gesture.
 */
package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lormevio.utils.Logger2;
import com.imbryk.viewPager.LoopViewPager;

import java.lang.reflect.Field;

/**
 * 连续滚动ViewPager（支持左右无限滚动，支持单次滚动，支持自动滚动）
 * 自定义速度滚动ViewPager
 */
public class AutoScrollViewPager extends LoopViewPager implements Handler.Callback {
	private static final String TAG = "AutoScrollViewPager";

	/**
	 * Only LEFT is tested, so scrollOnce and getDirection treat every other value as RIGHT.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/**
	 * dispatchTouchEvent checks only SLIDE_BORDER_MODE_TO_PARENT, so any other value behaves as
	 * SLIDE_BORDER_MODE_NONE.
	 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
	public static final int DEFAULT_INTERVAL = 2000;

	/**
	 * This is the only message code, and sendScrollMessage clears it before reposting, so at most
	 * one tick is pending.
	 */
	public static final int SCROLL_WHAT = 0;

	/** 自动滚动的时间间隔 */
	private long interval = DEFAULT_INTERVAL;

	/** 自动滚动的方向 */
	private int direction = RIGHT;

	/** 手触摸时是否暂时停止滚动 */
	private boolean stopScrollWhenTouch = true;

	/** 设置滑动边界情况  默认不设置 */
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

	/**触发滚动的消息*/
	private Handler handler;

	/**自动和手动滑动的时间因子*/
	private int autoScrollFactor = 450;
	/**
	 * Both values become the whole scroll time in milliseconds, because
	 * FixedSpeedScroller.startScroll ignores the duration ViewPager asks for and uses whichever
	 * value was set last.
	 */
	private int swipeScrollFactor = 450;

	/** 标识是否自动进行滚动 */
	private boolean isAutoScroll = false;

	/** 标识是否因触摸而停止了自动滚动 */
	private boolean isStopByTouch = false;

	private float downX = 0f;
	private float downY = 0f;

	/**
	 * Set by setViewPagerScroller during construction; it keeps its null start value if that
	 * reflection throws.
	 */
	private FixedSpeedScroller scroller = null;

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The Handler is bound to the Looper of the thread that builds the view, and it routes
		// messages back to handleMessage below.
		handler = new Handler(this);
		setViewPagerScroller();
	}

	public boolean isAutoScroll() {
		return isAutoScroll;
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll() {
		// The delay adds the last scroll duration, divided by autoScrollFactor with integer
		// division, to interval: after a 450 ms scroll with the defaults, 2000 + 450/450 gives
		// 2001 ms.
		startAutoScroll(interval+scroller.getDuration()/autoScrollFactor);
	}

	/**
	 * 开始自动滚动
	 * @param delayTimeInMills 开始滚动的延时时间
	 */
	public void startAutoScroll(long delayTimeInMills) {
		isAutoScroll = true;
		sendScrollMessage(delayTimeInMills);
		Logger2.log(TAG, "开始自动滚动...");
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		// Dropping the queued tick stops the self-reposting loop, since only handleMessage posts
		// the next one.
		handler.removeMessages(SCROLL_WHAT);
		Logger2.log(TAG, "停止自动滚动...");
	}

	/**
	 * 设置自动滚动的速度因子
	 * @param factor 速度因子
	 */
	public void setAutoScrollDurationFactor(int factor){
		autoScrollFactor = factor;
	}

	/**
	 * 设置手动滚动的速度因子
	 * @param factor 速度因子
	 */
	public void setSwipeScrollDurationFactor(int factor){
		swipeScrollFactor = factor;
	}

	/**
	 * 发送延时消息
	 * @param delayTimeInMills 延时的时间
	 */
	private void sendScrollMessage(long delayTimeInMills) {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	  * 设置ViewPager的滚动速度
	  */
	private void setViewPagerScroller() {
		try {
			// Reaches the private mScroller field of the support ViewPager; on any failure the
			// stack trace is printed and the pager keeps its stock scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Interpolator interpolator = new AccelerateDecelerateInterpolator();
			// swipeScrollFactor already holds 450 here, because field initializers run before init
			// is called from the constructor body.
			scroller = new FixedSpeedScroller(getContext(), interpolator, swipeScrollFactor);
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不间断滚动一次
	 */
	public void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int currentItem;
		if (adapter == null) {
			return;
		}

		currentItem = getCurrentItem();
		if (direction == LEFT) {
			currentItem--;
		} else {
			currentItem++;
		}

		// This is a smooth scroll, so it goes through FixedSpeedScroller.startScroll and takes the
		// duration handleMessage just set.
		setCurrentItem(currentItem, true);
		// When a scroll was started, getDuration returns its length, so with the defaults the next
		// tick comes 2000 + 450 = 2450 ms later, leaving a full interval of rest after the
		// animation.
		sendScrollMessage(interval + scroller.getDuration());
	}

	/**
	 * 处理滚动时触摸问题
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled;
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			handled = super.dispatchTouchEvent(event);
		} else {
			int action = MotionEventCompat.getActionMasked(event);
			final float x = event.getX();
			final float y = event.getY();

			// The start point recorded on ACTION_DOWN is used by both the border test and the
			// direction test for the rest of the gesture.
			if (action == MotionEvent.ACTION_DOWN) {
				downX = x;
				downY = y;

				// The swipe duration is restored because handleMessage left the scroller on the
				// auto duration.
				if (isAutoScroll && stopScrollWhenTouch) {
					isStopByTouch = true;
					scroller.setScrollDurationFactor(swipeScrollFactor);
					stopAutoScroll();
				}
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				if (isStopByTouch && stopScrollWhenTouch) {//停止滚动后触摸时，触摸结束恢复自动滚动
					startAutoScroll();
				}
				// Cleared at every gesture end, so a later touch that did not pause scrolling
				// cannot restart it.
				isStopByTouch = false;
			}

			// At the first page dragging right, or the last page dragging left, the gesture is
			// left to the parent. downX is from the last ACTION_DOWN.
			boolean toParent = false;
			if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
				int currentItem = getCurrentItem();
				int totalCount = adapter.getCount();
				// Example: at item 0, a finger that moved right from x 100 to 150 gives downX <=
				// x, so ancestors stay free to take the drag.
				if (((currentItem == 0) && downX <= x)
						|| ((currentItem == totalCount - 1) && (downX >= x))) {
					toParent = true;
				}
			}
			// Mostly horizontal movement away from a border stops the ancestor chain from
			// intercepting; vertical movement or a border drag lets it intercept again.
			if (!toParent && Math.abs(downX - x) > Math.abs(downY - y)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}

			// Like NestedViewPager: the nested parent may not take the gesture from the pager.
			if (mNestedParent != null && event.getAction() != MotionEvent.ACTION_UP) {
				mNestedParent.requestDisallowInterceptTouchEvent(true);
			}
			handled = super.dispatchTouchEvent(event);
		}

		return handled;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case SCROLL_WHAT:
				// A tick that arrives after auto scrolling was turned off does nothing and posts
				// nothing, which ends the loop.
				if(isAutoScroll){
					scroller.setScrollDurationFactor(autoScrollFactor);
					scrollOnce();
				}
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * 以固定时长进行滚动的Scroller
	 *
	 */
	public class FixedSpeedScroller extends Scroller {

		/**
		 * Used as the scroll time in milliseconds for every startScroll call.
		 */
		private int mScrollSpeed = 450;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator, int speed) {
			super(context, interpolator);
			mScrollSpeed = speed;
		}

		public void setScrollDurationFactor(int speed){
			mScrollSpeed = speed;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
								int duration) {
			// The requested duration is dropped, so both programmatic page changes and the settle
			// after a drag last mScrollSpeed ms.
			super.startScroll(startX, startY, dx, dy, mScrollSpeed);
		}
	}

	private ViewGroup mNestedParent;

	/**
	 * Sets the pull-to-refresh frame (or other nested parent) asked not to intercept while a
	 * gesture runs on the banner.
	 */
	public void setNestedParent(ViewGroup parent) {
		mNestedParent = parent;
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * 设置自动滚动的时间间隔
	 *
	 * @param interval
	 *            间隔时间
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getDirection() {
		// Any value other than LEFT is reported as RIGHT, which matches how scrollOnce reads it.
		return (direction == LEFT ? LEFT : RIGHT);
	}

	/**
	 * 设置自动滚动的方向
	 *
	 * @param direction
	 *            滚动方向
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isStopScrollWhenTouch() {
		return stopScrollWhenTouch;
	}

	/**
	 * 设置是否在手触摸时停止滚动<br>
	 * 如果为true，则手触摸时，如果正在自动滚动会停止<br>
	 *
	 * @param stopScrollWhenTouch
	 *            true为手触摸时停止滚动
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public int getSlideBorderMode() {
		return slideBorderMode;
	}

	/**
	 * 设置如何处理在边界的左右滑动<br>
	 * slideBorderMode can only be one of {@link #SLIDE_BORDER_MODE_NONE} and
	 * {@link #SLIDE_BORDER_MODE_TO_PARENT}
	 *
	 * @param slideBorderMode
	 */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

}
