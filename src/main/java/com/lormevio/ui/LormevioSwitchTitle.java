/*
 * A horizontally scrolling tab strip that draws one text tab per title and an animated underline
 * beneath the selected tab. It runs in one of two modes, chosen by which setParams overload was
 * called last. In pager mode, a tap switches the ViewPager page, and the page listener moves the
 * underline. In callback mode, taps go through refreshPos, which animates the underline directly
 * and then calls OnClickCallback. Both paths meet in runAnimation, which also updates
 * mNowSelectedPos and the text colours. The underline bounds mLineLeft and mLineRight are shared
 * between the animators, TabContainer.onDraw and measurement.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LormevioSwitchTitle extends HorizontalScrollView implements
		View.OnClickListener {
	/**
	 * Both underline edges animate for this many milliseconds. The trailing edge starts ANIM_DELAY
	 * later, so the line stretches and then shrinks.
	 */
	private static final int ANIM_DURATION = 300;
	private static final int ANIM_DELAY = 100;

	private TabContainer mTabContainer;
	private OnClickCallback mOnClickCallBack;
	private ViewPager mViewPager;
	private PageChangeListener mOnPageChange;
	private MOnPageChangeListener mPageListener;
	/**
	 * Underline x bounds, in TabContainer coordinates. A right bound of 0 tells onDraw that no
	 * position has been computed yet.
	 */
	private int mLineLeft = 0;
	private int mLineRight = 0;
	private ValueAnimator mLeftAnim;
	private ValueAnimator mRightAnim;
	/**
	 * Index of the highlighted tab. setParams and refreshPos clamp it to the title range once
	 * titles exist.
	 */
	private int mNowSelectedPos = 0;
	private int mTxtActiveColor;
	private int mTxtDisableColor;
	private int mTxtSize;
	private int mTabLineColor;
	private int mTabLineHeight;
	private int mTabPadding;
	/**
	 * Inset from each side of a tab to the underline. With tab padding p and no stretch it is p/2.
	 * TabContainer.onMeasure widens it when tabs are stretched.
	 */
	private int mExtraPadding = 0;
	private List<String> mTitles = new ArrayList<String>();
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LormevioSwitchTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public LormevioSwitchTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LormevioSwitchTitle(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mTabContainer = new TabContainer(context);
		addView(mTabContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setDrawingCacheBackgroundColor(0x00000000);

		Resources res = context.getResources();
		// The styleable indices 0 to 5 used below are read in that order. Each falls back to a
		// resource value when the attribute is absent.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.switchTitle, defStyle, 0);
		mTxtActiveColor = a.getColor(0,
				res.getColor(com.lormevio.match.R.color.switchTitleTxtActive));
		mTxtDisableColor = a.getColor(1,
				res.getColor(com.lormevio.match.R.color.switchTitleTxtDisable));
		mTabLineHeight = a.getDimensionPixelSize(4,
				res.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleLineHeight));
		mTabLineColor = a.getColor(2, res.getColor(com.lormevio.match.R.color.switchTitleline));
		mTxtSize = a.getDimensionPixelSize(3,
				res.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleTxtSize));
		mTabPadding = a.getDimensionPixelSize(5,
				res.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleTabPadding));
		mExtraPadding = mTabPadding / 2;
		a.recycle();

		mPaint.setColor(mTabLineColor);
		mPaint.setStyle(Style.FILL);
		initAnimations();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no tabs, this view takes the spec sizes directly without measuring any child.
		if (getChildCount() > 0 && mTabContainer.getChildCount() > 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			final int myWidth = getMeasuredWidth();
			final int titlesWidth = mTabContainer.getMeasuredWidth();
			// If the tabs' natural width is narrower than this view, the container is measured
			// again with an EXACTLY width. Its onMeasure then spreads the spare space across the
			// tabs.
			if (titlesWidth < myWidth) {
				final int myHeightSpec = getChildMeasureSpec(
						heightMeasureSpec,
						getPaddingTop() + getPaddingBottom(),
						mTabContainer.getLayoutParams().height);
				final int myWidthSpec = MeasureSpec.makeMeasureSpec(myWidth
						- getPaddingLeft() - getPaddingRight(),
						MeasureSpec.EXACTLY);
				mTabContainer.measure(myWidthSpec, myHeightSpec);
			}
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The underline is recomputed here only when tabs exist; otherwise nothing happens.
		if (mTabContainer == null || mTabContainer.getChildCount() <= 0) {
		} else {
			// The line takes the selected tab's inset bounds and needs mNowSelectedPos to be a
			// valid child index.
			View v = mTabContainer.getChildAt(mNowSelectedPos);
			mLineLeft = v.getLeft() + mExtraPadding;
			mLineRight = v.getRight() - mExtraPadding;
			mTabContainer.invalidate();
		}
	}

	/**
	 * Rebuilds every tab from scratch, so each TabText's position matches its child index. The
	 * selected one gets the active colour.
	 */
	private void addTabs(List<String> strs) {
		mExtraPadding = mTabPadding / 2;
		mTabContainer.removeAllViews();
		for (int i = 0; i < strs.size(); i++) {
			TabText mTxt = new TabText(getContext(), i);
			mTxt.setText(strs.get(i));
			if (mNowSelectedPos == i) {
				mTxt.setTextColor(mTxtActiveColor);
			} else {
				mTxt.setTextColor(mTxtDisableColor);
			}
			mTxt.setOnClickListener(this);
			mTabContainer.addView(mTxt, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public int getNowPageId() {
		return mNowSelectedPos;
	}

	public CharSequence getNowPageTitle() {
		// Throws if no titles have been set yet, because the list is then empty.
		return mTitles.get(mNowSelectedPos);
	}

	public void refreshPos(int toPos) {
		// Before any titles exist, the position is only stored; the later setParams clamps it.
		if (mTitles.size() == 0) {// 第一次设置
			mNowSelectedPos = toPos;
		} else {
			// Clamps into range. For example, with 6 titles a request for 9 becomes 5, and -2
			// becomes 0.
			toPos = Math.max(0, Math.min(toPos, mTitles.size() - 1));
			if (mNowSelectedPos != toPos) {
				// In pager mode the pager change comes back through onPageSelected, which animates
				// the underline.
				if (mViewPager != null) {
					mViewPager.setCurrentItem(toPos);
				} else {
					runAnimation((TabText) mTabContainer
							.getChildAt(mNowSelectedPos),
							(TabText) mTabContainer.getChildAt(toPos));
					// runAnimation has already stored the new index, so the callback receives the
					// destination position.
					if (mOnClickCallBack != null) {
						mOnClickCallBack.onTitleClick(mNowSelectedPos);
					}
				}
			}
		}
	}

	public void setParams(ViewPager mViewPager, List<String> titles,
			PageChangeListener mOnPageChange) {
		mTitles.clear();
		// With null titles a built-in default list is used. When Utility.getAppType() returns 3,
		// the fifth default entry is left out.
		if (titles == null) {//使用默认的的列表
			mTitles.add("投注");
			mTitles.add("合买");
			mTitles.add("开奖");
			mTitles.add("排行");
			if(Utility.getAppType()!= 3){// 类型 3 没有预测
				mTitles.add("预测");
			}
			mTitles.add("玩法");
		} else {
			mTitles.addAll(titles);
		}
		// Titles are filled before this check, so a null pager throws after mTitles has already
		// been replaced.
		if (mViewPager == null || mTitles.size() == 0) {
			throw new IllegalArgumentException();
		}
		// Detaches the listener from the previous pager so it does not keep driving this strip.
		if (this.mViewPager != null && mPageListener != null) {
			this.mViewPager.removeOnPageChangeListener(mPageListener);
		}
		this.mViewPager = mViewPager;
		mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos,
				mTitles.size() - 1));
		addTabs(mTitles);
		this.mOnPageChange = mOnPageChange;
		mOnClickCallBack = null;
		// The pager is moved before the new listener is attached, so this initial selection does
		// not trigger an animation.
		this.mViewPager.setCurrentItem(mNowSelectedPos);
		mPageListener = new MOnPageChangeListener();
		this.mViewPager.addOnPageChangeListener(mPageListener);
	}

	public void setParams(List<String> titles, OnClickCallback mOnClickCallback) {
		// A null or empty list leaves the current tabs and mode unchanged.
		if (titles == null || titles.size() == 0) {
			return;
		}
		mTitles.clear();
		mTitles.addAll(titles);
		mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos,
				mTitles.size() - 1));
		addTabs(mTitles);
		// Switching to callback mode: the pager listener is detached and pager references are
		// dropped, so taps go through refreshPos.
		if (mViewPager != null && mPageListener != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mPageListener = null;
		mViewPager=null;
		mOnPageChange=null;
		this.mOnClickCallBack = mOnClickCallback;
	}

	/**
	 * Only renames existing tabs without rebuilding them. It needs at least as many titles as
	 * there are tabs, since index i is read for each child.
	 */
	public void updateTabTitles(List<String> titles) {
		if (titles != null && !titles.isEmpty()) {
			mTitles.clear();
			mTitles.addAll(titles);
			if (mTabContainer != null) {
				int count = mTabContainer.getChildCount();
				for (int i = 0; i < count; i++) {
					View childAt = mTabContainer.getChildAt(i);
					if (childAt != null && childAt instanceof TabText) {
						TabText cv = (TabText) childAt;
						cv.setText(mTitles.get(i));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TabText) {
			int toPos = ((TabText) v).getPos();
			if (toPos != mNowSelectedPos) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(toPos);
				} else {
					refreshPos(toPos);
				}
			}
		}
	}

	/**
	 * Scrolls so the new tab is centred. For example, with a view width of 400 and a tab at left
	 * 500 of width 100, the scroll x is 350, placing the tab at 150 to 250. The animation is
	 * skipped for the same tab or before layout, but the index and colours are always updated.
	 */
	private void runAnimation(TabText prev, TabText now) {
		if (prev != now && this.getWidth() != 0) {
				smoothScrollTo(
						now.getLeft()
								- ((this.getWidth() - now.getWidth()) / 2), 0);
			runAnimation(prev.getLeft() + mExtraPadding, prev.getRight()
					- mExtraPadding, now.getLeft() + mExtraPadding,
					now.getRight() - mExtraPadding);
		}
		mNowSelectedPos = now.getPos();
		prev.setTextColor(mTxtDisableColor);
		now.setTextColor(mTxtActiveColor);
	}

	private void initAnimations() {
		mLeftAnim = new ValueAnimator();
		mLeftAnim.setDuration(ANIM_DURATION);
		mLeftAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mLeftAnim
				.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mLineLeft = (Integer) animation.getAnimatedValue();
						// Invalidates only the strip at the bottom, where the line is drawn.
						mTabContainer.invalidate(0, getHeight()
								- mTabLineHeight, mTabContainer.getWidth(),
								getHeight());
					}
				});
		mRightAnim = new ValueAnimator();
		mRightAnim.setDuration(ANIM_DURATION);
		mRightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mRightAnim
				.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mLineRight = (Integer) animation.getAnimatedValue();
						mTabContainer.invalidate(0, getHeight()
								- mTabLineHeight, mTabContainer.getWidth(),
								getHeight());

					}
				});
	}

	private void runAnimation(final int prevLeft, final int prevRight,
			final int newLeft, final int newRight) {
		// Cancelling first lets a new selection restart the animation from fresh endpoints.
		if (mLeftAnim.isRunning()) {
			mLeftAnim.cancel();
		}
		if (mRightAnim.isRunning()) {
			mRightAnim.cancel();
		}
		mLeftAnim.setIntValues(new int[] { prevLeft, newLeft });
		mRightAnim.setIntValues(new int[] { prevRight, newRight });
		// Moving right, the right edge leads and the left edge follows after the delay. Moving
		// left, the order is reversed.
		if (prevLeft < newLeft) {// 向右
			mLeftAnim.setStartDelay((long) ANIM_DELAY);
			mRightAnim.setStartDelay(0L);
		} else {// 向左
			mLeftAnim.setStartDelay(0L);
			mRightAnim.setStartDelay((long) ANIM_DELAY);
		}
		mLeftAnim.start();
		mRightAnim.start();
	}

	public static interface OnClickCallback {
		public void onTitleClick(int toWhere);
	}

	public static interface PageChangeListener {
		public void pageChange(int npos);
	}

	private class TabContainer extends LinearLayout {
		public TabContainer(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// LinearLayout has no such method, so this call and the smoothScrollTo calls below go
			// to the enclosing scroll view.
			setFillViewport(true);
			// Needed so onDraw runs for this layout and the underline gets painted.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (getChildCount() > mNowSelectedPos && mLineLeft <= mLineRight) {
				// A right bound of 0 means no animation or size change has set the bounds yet.
				// They are taken from the selected child, and the strip scrolls to centre it.
				if (mLineRight == 0) {// 前期没有走动画
					View child = getChildAt(mNowSelectedPos);
					mLineLeft = child.getLeft() + mExtraPadding;
					mLineRight = child.getRight() - mExtraPadding;
					int x = child.getLeft()
							- ((LormevioSwitchTitle.this.getWidth() - child
									.getWidth()) / 2);
					smoothScrollTo(x, 0);
				}
				// 画Line
				canvas.drawRect(mLineLeft, this.getHeight() - mTabLineHeight,
						mLineRight, this.getHeight(), mPaint);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			final int mode = MeasureSpec.getMode(widthMeasureSpec);
			// 独占一行，且有子元素，则子元素按比例分
			if (mode == MeasureSpec.UNSPECIFIED
					|| mode == MeasureSpec.AT_MOST) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if (mode == MeasureSpec.EXACTLY && getChildCount() > 0) {
				final int myWidth = MeasureSpec.getSize(widthMeasureSpec);
				final int allChildCount = getChildCount();
				final int childExtraWidth = (myWidth - getMeasuredWidth())
						/ allChildCount;
				for (int i = 0; i < allChildCount; i++) {
					final View mChildAt = getChildAt(i);
					final int childHeightSpec = LormevioSwitchTitle.this
							.getChildMeasureSpec(
									heightMeasureSpec,
									getPaddingTop() + getPaddingBottom(),
									mChildAt.getLayoutParams().height);
					final int childWidthSpec = MeasureSpec.makeMeasureSpec(
							mChildAt.getMeasuredWidth() + childExtraWidth,
							MeasureSpec.EXACTLY);
					mChildAt.measure(childWidthSpec, childHeightSpec);
				}
				setMeasuredDimension(myWidth,
						MeasureSpec.getSize(heightMeasureSpec));
				// The inset grows by half the added width, keeping the line centred in the
				// stretched tab. While an animation is running, the animators own the bounds.
				if (childExtraWidth != 0 && !mLeftAnim.isRunning()
						&& !mRightAnim.isRunning()) {// 刷新键头起止坐标
					mExtraPadding = childExtraWidth / 2 + mTabPadding / 2;
					View mCurrentView = getChildAt(mNowSelectedPos);
					int x = mCurrentView.getLeft() + mExtraPadding;
					if (x != mLineLeft) {// 当坐标变化时才刷新
						mLineLeft = x;
						mLineRight = mCurrentView.getRight() - mExtraPadding;
						postInvalidate(mCurrentView.getLeft(), this.getHeight()
								- mTabLineHeight, mCurrentView.getRight(),
								getHeight());
					}
				}
			}
		}
	}

	private class TabText extends TextView {
		public TabText(Context context, int mPos) {
			super(context);
			this.mPos = mPos;
			init(context);
		}

		/**
		 * Fixed at construction; addTabs sets it to the child index.
		 */
		private int mPos;

		private int getPos() {
			return mPos;
		}

		private void init(Context context) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
			setGravity(Gravity.CENTER);
			setBackgroundResource(com.lormevio.match.R.drawable.top_click_selector);
			setPadding(mTabPadding, 0, mTabPadding, 0);

		}
	}

	private class MOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The listener is called before the animation, so mNowSelectedPos still holds the
			// previous page during pageChange.
			if (mOnPageChange != null) {
				mOnPageChange.pageChange(position);
			}
			TabText prev = (TabText) mTabContainer.getChildAt(mNowSelectedPos);
			TabText now = (TabText) mTabContainer.getChildAt(position);
			runAnimation(prev, now);
		}
	}
}
