/*
 * A horizontally scrolling tab strip with one TabView per title inside a TabContainer; the
 * selected tab gets the active text colour and an underline that the container draws along its
 * bottom edge. Two value animators move the underline's left and right edges separately, so the
 * line stretches and then shrinks toward the new tab while the strip scrolls to centre it.
 * Selection is driven either by a bound ViewPager, whose page-selected events call runAnimation,
 * or by clicks and refreshPos alone when the callback overload of setParams is used. mLineLeft,
 * mLineRight, mExtraPadding and mNowSelectedPos are shared by measuring, drawing and animation. A
 * setParams overload must run before the badge and title getters.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LormevioBadgedSwitchTitle extends HorizontalScrollView implements
		View.OnClickListener {
	
	public LormevioBadgedSwitchTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Reads the styled attributes and builds the container and animators before any tab
		// exists.
		init(context, attrs, defStyle);
	}

	public LormevioBadgedSwitchTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LormevioBadgedSwitchTitle(Context context) {
		this(context, null);
	}

	public interface PageChangeListener {
		public void pageChange(int curPos);
	}

	public interface OnClickCallback {
		/**
		 * 点击每个具体标题时触发
		 * 
		 * @param pos
		 *            点击的位置
		 */
		public void onTitleClick(int pos);
	}

	/**
	 * Inner row of tabs that also paints the underline from the outer class's edge fields and
	 * paint.
	 */
	private class TabContainer extends LinearLayout {

		public TabContainer(Context context) {
			super(context);

			this.setOrientation(LinearLayout.HORIZONTAL); // 保证其为水平layout
			// LinearLayout has no such method, so this call reaches the enclosing
			// HorizontalScrollView.
			setFillViewport(true);
			// A LinearLayout skips onDraw by default, and the underline is painted there.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// No tab exists yet at the selected index, for example before setParams, so there is
			// nothing to underline.
			if (getChildCount() <= mNowSelectedPos) {
				return;
			}

			if (mLineLeft > mLineRight) {
				return;
			}
			// A right edge of 0 marks the line as not yet placed. It is set from the child's
			// bounds, inset by mExtraPadding, and the strip scrolls to centre the tab. For
			// example, with child left 200, child width 100 and strip width 360, the scroll is 200
			// - (360-100)/2 = 70.
			if (mLineRight == 0) { // 未绘制
				View child = getChildAt(mNowSelectedPos);
				mLineLeft = child.getLeft() + mExtraPadding;
				mLineRight = child.getRight() - mExtraPadding;
				int scrollAmount = child.getLeft()
						- (LormevioBadgedSwitchTitle.this.getWidth() - child.getWidth()) / 2;
				smoothScrollTo(scrollAmount, 0);
			}
			canvas.drawRect(mLineLeft, getHeight() - mTabLineHeight,
					mLineRight, getHeight(), mPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The outer onMeasure sends EXACTLY only when the natural row is narrower than the
			// strip. The spare width is then split evenly and added to each child's previous
			// measured width.
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			if (mode == MeasureSpec.UNSPECIFIED
					|| mode == MeasureSpec.AT_MOST) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if (mode == MeasureSpec.EXACTLY && getChildCount() > 0) {
				int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
				int originSize = getChildCount();
				// This is the width from the previous, natural measure pass. Example: parent 360,
				// natural 300, 3 tabs gives eachWidth 20. A remainder from the integer division is
				// left unused. A repeat exact pass finds no spare width and adds 0.
				int parentUseSize = getMeasuredWidth();
				int weightSum = parentWidth - parentUseSize;
				int eachWidth = weightSum / originSize;
				for (int i = 0; i < originSize; i++) {
					View childView = getChildAt(i);
					int childSpec = getChildMeasureSpec(heightMeasureSpec,
							getPaddingTop() + getPaddingBottom(), childView
									.getLayoutParams().height);
					childView.measure(MeasureSpec.makeMeasureSpec(
							childView.getMeasuredWidth() + eachWidth,
							MeasureSpec.EXACTLY), childSpec);
				}
				setMeasuredDimension(parentWidth,
						MeasureSpec.getSize(heightMeasureSpec));
				// While no slide is running, the inset grows by half the added width so the line
				// keeps spanning the text. For example, padding 20 with eachWidth 20 gives 10 + 10
				// = 20.
				if (eachWidth != 0 && !mLeftAnim.isRunning()
						&& !mRightAnim.isRunning()) {
					mExtraPadding = mTabPadding / 2 + eachWidth / 2;
					View nowView = getChildAt(mNowSelectedPos);
					int tmpLineLeft = nowView.getLeft() + mExtraPadding;
					if (tmpLineLeft != mLineLeft) {
						mLineLeft = tmpLineLeft;
						mLineRight = nowView.getRight() - mExtraPadding;
						postInvalidate(nowView.getLeft(), getHeight()
								- mTabLineHeight, nowView.getRight(),
								getHeight());
					}
				}
			}
		}
	}

	/**
	 * One tab: a centred title plus a corner badge image whose count drives scale and alpha
	 * animations.
	 */
	private class TabView extends FrameLayout {
		private FrameLayout content;
		private TextView title;
		private ImageView badge;
		private boolean showBadge = false;
		private int badgeNumber = 0;
		private int mPos;
		/**
		 * Starting scale and alpha for the bump played when an already visible badge count
		 * changes.
		 */
		final float defAddScale = 0.8f;

		public TabView(Context context, int pos) {
			super(context);
			this.mPos = pos;
			init(context);
		}

		private int getPos() {
			return mPos;
		}

		private void init(Context context) {
			initChildView();
			title.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, mTxtSize);
			title.setGravity(Gravity.CENTER);
			this.setBackgroundResource(com.lormevio.match.R.drawable.top_click_selector);
		}

		private void initChildView() {
			content = new FrameLayout(getContext());
			// Clipping is off at both levels so the badge, scaled past 1 by the overshoot, is not
			// cut off at the parent bounds.
			content.setClipToPadding(false);
			content.setClipChildren(false);
			this.setClipChildren(false);
			this.setClipToPadding(false);
			LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			content.setPadding(mTabPadding, 0, mTabPadding, 0);
			this.addView(content, lp);

			title = new TextView(getContext());
			title.setPadding(15, 0, 15, 0);
			LayoutParams mlp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			content.addView(title, mlp);

			badge = new ImageView(getContext());
			badge.setBackgroundResource(com.lormevio.match.R.drawable.badge_bg);
			LayoutParams mlp1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
							| Gravity.TOP);
			content.addView(badge, mlp1);
			// showBadge is still false here, so each badge starts GONE.
			if (!showBadge) {
				badge.setVisibility(GONE);
			}
		}

		public void setText(String text) {
			this.title.setText(text);
		}

		public void setTextColor(int color) {
			this.title.setTextColor(color);
		}

		/**
		 * The first count grows the badge from nothing. Later counts replay a small bump from 0.8.
		 */
		public void increaseBadge() {
			++badgeNumber;
			if (badgeNumber == 1) {
				runAnim(badge, 0f, 1f);
			} else {
				runAnim(badge, defAddScale, 1);
			}
			badge.setVisibility(VISIBLE);
		}

		/**
		 * Scale X, scale Y and alpha run from the same values together. Shrinking to 0 uses an
		 * accelerating curve; any other target overshoots.
		 */
		private void runAnim(View v, float from, float to) {
			if (v.getVisibility() != VISIBLE)
				v.setVisibility(VISIBLE);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(v, "scaleX", from, to),
					ObjectAnimator.ofFloat(v, "scaleY", from, to),
					ObjectAnimator.ofFloat(v, "alpha", from, to) // 透明度
			);
			if (to == 0) {
				set.setInterpolator(new AccelerateInterpolator());
			} else {
				set.setInterpolator(new OvershootInterpolator());
			}
			set.start();
		}

		/**
		 * At zero the badge fades out but stays VISIBLE, with alpha and scale at 0. Going below
		 * zero clamps the count to 0 and hides the badge without animation.
		 */
		public void decreaseBadge() {
			--badgeNumber;
			if (badgeNumber == 0) {
				runAnim(badge, 1f, 0f);
				badge.setVisibility(VISIBLE);
			} else if (badgeNumber > 0) {
				runAnim(badge, defAddScale, 1f);
				badge.setVisibility(VISIBLE);
			} else {
				badgeNumber = 0;
				badge.setVisibility(INVISIBLE);
			}
		}

		/**
		 * A counted badge animates out and is left VISIBLE but transparent. An uncounted one is
		 * simply removed with GONE.
		 */
		public void hideBadge() {
			if (badgeNumber > 0) {
				runAnim(badge, 1f, 0f);
				badgeNumber = 0;
				badge.setVisibility(VISIBLE);
			} else {
				badgeNumber = 0;
				badge.setVisibility(GONE);
			}
		}
	}

	/**
	 * Pager-mode bridge: reports the page, slides the underline, and clears page 0's badge when
	 * page 0 is shown.
	 */
	private class MOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// This runs before runAnimation updates mNowSelectedPos, so getNowPageId inside the
			// listener still returns the previous page.
			if (mOnPageChange != null)
				mOnPageChange.pageChange(index);
			TabView oldView = (TabView) mTabContainer
					.getChildAt(mNowSelectedPos);
			TabView newView = (TabView) mTabContainer.getChildAt(index);
			runAnimation(oldView, newView);

			if (index == 0) {
				((TabView) mTabContainer.getChildAt(0)).hideBadge();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Underline edges in container coordinates. When both are 0 the line has not been placed yet.
	 */
	private int mLineLeft = 0;
	private int mLineRight = 0;
	private int mNowSelectedPos = 0;
	private ViewPager mViewPager;
	private PageChangeListener mOnPageChange;
	private OnClickCallback mOnClickCallBack;

	private int mTxtActiveColor;
	private int mTxtDisableColor;
	private int mTabLineHeight;// 下标高度
	private int mTabLineColor;
	/**
	 * Inset from each side of a tab to where the underline starts and ends.
	 */
	private int mExtraPadding = 0;
	private int mTabPadding;
	private int mTxtSize;

	private TabContainer mTabContainer;

	private List<String> mTitles = new java.util.ArrayList<String>();

	// 画下标指示线
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static final int ANIM_DURATION = 300;
	/**
	 * The trailing edge waits this long behind the leading one, which stretches the line during a
	 * slide.
	 */
	private static final int ANIM_DELAY = 100;

	private ValueAnimator mLeftAnim;
	private ValueAnimator mRightAnim;

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mTabContainer = new TabContainer(context);
		// Wrap-content width lets the row grow past the strip so it can scroll.
		addView(mTabContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setDrawingCacheBackgroundColor(0x00000000);
		// 读取控件样式
		final Resources res = context.getResources();
		TypedArray switchTitleStyle = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.switchTitle, defStyle, 0);
		// Attribute indices are 0 active colour, 1 disabled colour, 2 line colour, 3 text size, 4
		// line height, 5 tab padding. The active colour falls back to the line colour resource.
		mTxtActiveColor = switchTitleStyle.getColor(0,
				res.getColor(com.lormevio.match.R.color.switch_title_line));
		mTxtDisableColor = switchTitleStyle.getColor(1,
				res.getColor(com.lormevio.match.R.color.switch_TitleTxt_Disable));
		mTabLineHeight = switchTitleStyle.getDimensionPixelSize(4, res
				.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleLineHeight));
		mTabLineColor = switchTitleStyle.getColor(2,
				res.getColor(com.lormevio.match.R.color.switch_title_line));
		mTxtSize = switchTitleStyle.getDimensionPixelSize(3, res
				.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleTxtSize));
		mTabPadding = switchTitleStyle.getDimensionPixelSize(5, res
				.getDimensionPixelSize(com.lormevio.match.R.dimen.switchTitleTabPadding));
		mExtraPadding = mTabPadding / 2;
		switchTitleStyle.recycle();
		mPaint.setColor(mTabLineColor);
		mPaint.setStyle(Paint.Style.FILL);

		initAnimations();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no tabs, the strip takes the spec sizes as they are.
		if (getChildCount() > 0 && mTabContainer.getChildCount() > 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			final int targetWidth = getMeasuredWidth();
			final int actualWidth = mTabContainer.getMeasuredWidth();
			if (actualWidth < targetWidth) {
				// Expand the first child to fill available space
				final int childHeightSpec = getChildMeasureSpec(
						heightMeasureSpec, getPaddingTop()
								+ getPaddingBottom(), mTabContainer
								.getLayoutParams().height);
				final int childWidthSpec = MeasureSpec.makeMeasureSpec(
						targetWidth - getPaddingLeft() - getPaddingRight(),
						MeasureSpec.EXACTLY);
				// Measuring the container EXACTLY triggers its branch that spreads the spare width
				// across tabs.
				mTabContainer.measure(childWidthSpec, childHeightSpec);
			}
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mTabContainer != null && mTabContainer.getChildCount() > 0) {
			// Clears the line, so onDraw places it again on the laid-out tab, inset, and scrolls.
			mLineLeft = 0;
			mLineRight = 0;
			mTabContainer.invalidate();
		}
	}

	private void addTabs(List<String> pageName) {
		// Resets the inset to its base value, because a later exact measure may add to it.
		mExtraPadding = mTabPadding / 2;
		this.mTabContainer.removeAllViews();
		for (int i = 0; i < pageName.size(); i++) {
			TabView tabView = new TabView(getContext(), i);
			tabView.setText(pageName.get(i));
			// Tabs are coloured from the current selection, which callers clamp first.
			if (mNowSelectedPos == i) {
				tabView.setTextColor(mTxtActiveColor);
			} else {
				tabView.setTextColor(mTxtDisableColor);
			}
			tabView.setOnClickListener(this);
			this.mTabContainer.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public int getNowPageId() {
		return mNowSelectedPos;
	}

	public CharSequence getNowPageTitle() {
		// Titles must have been set through setParams; an empty list makes get throw
		// IndexOutOfBoundsException.
		return mTitles.get(mNowSelectedPos);
	}

	public void refreshPos(int pos) {
		// With no titles yet, the position is stored unclamped, and a later setParams clamps it.
		if (mTitles.size() == 0) {
			mNowSelectedPos = pos;
			return;
		}
		// The position is clamped to the title range; with 4 titles, 7 becomes 3.
		pos = Math.max(0,
				Math.min(pos, mTitles.size() - 1));
		if (mNowSelectedPos != pos) {
			if (mViewPager != null) {
				// In pager mode the page-selected listener performs the animation and selection.
				mViewPager.setCurrentItem(pos);
			} else {
				TabView oldView = (TabView) mTabContainer
						.getChildAt(mNowSelectedPos);
				TabView newView = (TabView) mTabContainer.getChildAt(pos);
				runAnimation(oldView, newView);
				if (mOnClickCallBack != null)
					mOnClickCallBack.onTitleClick(mNowSelectedPos);
			}
		}
	}

	public void increaseBadgeAtPosition(int pos) {
		// pos must index an existing tab, because getChildAt returns null out of range.
		TabView view = (TabView) mTabContainer.getChildAt(pos);
		view.increaseBadge();
	}

	public void decreaseBadgeAtPosition(int pos) {
		TabView view = (TabView) mTabContainer.getChildAt(pos);
		view.decreaseBadge();
	}

	public void hideBadgeAtPosition(int pos) {
		TabView view = (TabView) mTabContainer.getChildAt(pos);
		view.hideBadge();
	}

	public void setParams(ViewPager vp, List<String> pagesName,
			PageChangeListener poc) {
		mTitles.clear();
		// A null name list falls back to six built-in titles.
		if (pagesName == null) {
			mTitles.add("投注");
			mTitles.add("合买");
			mTitles.add("开奖");
			mTitles.add("排行");
			mTitles.add("预测");
			mTitles.add("玩法");
		} else {
			mTitles.addAll(pagesName);
		}
		// Titles cannot be empty on the null path, so in practice this only rejects a missing
		// pager or an empty supplied list.
		if (vp == null || mTitles.size() == 0) {
			throw new IllegalArgumentException();
		}
		mViewPager = vp;
		mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos, mTitles
				.size() - 1));
		addTabs(mTitles);
		mOnPageChange = poc;
		mOnClickCallBack = null;
		// The pager is moved before the listener is installed, so this initial move does not run
		// this class's page-selected handling.
		mViewPager.setCurrentItem(mNowSelectedPos);
		mViewPager.setOnPageChangeListener(new MOnPageChangeListener());
	}

	public void setParams(List<String> pagesName, OnClickCallback ocp) {
		// A null or empty list is ignored, and all previous state is kept.
		if (pagesName == null || pagesName.size() == 0) {
			return;
		}
		mTitles.clear();
		mTitles.addAll(pagesName);
		mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos, mTitles
				.size() - 1));
		addTabs(mTitles);
		// Detaching the pager makes refreshPos and onClick animate directly and report through the
		// callback.
		mViewPager = null;
		mOnPageChange = null;
		mOnClickCallBack = ocp;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TabView) {
			int pos = ((TabView) v).getPos();
			// Clicking the selected tab does nothing. Otherwise the clicked tab's badge is cleared
			// first.
			if (pos != mNowSelectedPos) {
				((TabView) v).hideBadge();
				if (mViewPager != null)
					mViewPager.setCurrentItem(pos);
				else
					refreshPos(pos);
			}
		}
	}

	private void runAnimation(TabView oldView, final TabView newView) {
		// The slide and scroll run only between different tabs once the strip has a width.
		// Selection and colours always update.
		if (oldView != newView && getWidth() != 0) {
			int scrollAmount = newView.getLeft()
					- (getWidth() - newView.getWidth()) / 2;
			smoothScrollTo(scrollAmount, 0);
			runAnimation(oldView.getLeft() + mExtraPadding, oldView.getRight()
					- mExtraPadding, newView.getLeft() + mExtraPadding,
					newView.getRight() - mExtraPadding);
		}
		mNowSelectedPos = newView.getPos();
		oldView.setTextColor(mTxtDisableColor);
		newView.setTextColor(mTxtActiveColor);
	}

	/**
	 * Each animator writes one underline edge and redraws only the bottom strip of the container.
	 */
	private void initAnimations() {
		mLeftAnim = new ValueAnimator();
		mLeftAnim.setDuration(ANIM_DURATION);
		mLeftAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mLeftAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mLineLeft = (Integer) animation.getAnimatedValue();
						mTabContainer.invalidate(0,
								getHeight() - mTabLineHeight,
								mTabContainer.getWidth(), getHeight());
					}
				});

		mRightAnim = new ValueAnimator();
		mRightAnim.setDuration(ANIM_DURATION);
		mRightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mRightAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mLineRight = (Integer) animation.getAnimatedValue();
						mTabContainer.invalidate(0,
								getHeight() - mTabLineHeight,
								mTabContainer.getWidth(), getHeight());
					}
				});
	}

	private void runAnimation(int left, int right, int newLeft, int newRight) {
		// Running slides are cancelled so the new ones start from the given edges.
		if (mLeftAnim.isRunning()) {
			mLeftAnim.cancel();
		}
		if (mRightAnim.isRunning()) {
			mRightAnim.cancel();
		}

		mLeftAnim.setIntValues(left, newLeft);
		mRightAnim.setIntValues(right, newRight);
		// The edge moving toward the target leads, and the other follows 100 ms later. For
		// example, from 10..90 to 110..190 the right edge starts at once, the left edge at 100 ms,
		// and each takes 300 ms.
		if (left < newLeft) {
			mLeftAnim.setStartDelay(ANIM_DELAY);
			mRightAnim.setStartDelay(0);
		} else {
			mLeftAnim.setStartDelay(0);
			mRightAnim.setStartDelay(ANIM_DELAY);
		}
		mLeftAnim.start();
		mRightAnim.start();
	}

}
