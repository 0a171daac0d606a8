/*
 * Horizontally scrolling tab strip: a TabContainer holds one TabView per title, each with a title
 * and a badge image, and the container draws an underline under the selected tab whose left and
 * right edges are animated separately. The two setParams overloads choose a mode: with a
 * ViewPager, taps and refreshPos only move the pager and the underline follows its onPageSelected;
 * without one, refreshPos animates directly and reports the new index to an OnClickCallback. The
 * selected index, the underline edges and the edge inset are shared by the outer view, the
 * container's measure and draw passes and the two animators. When the tabs are narrower than the
 * view, each is widened by an equal share so the row fills the width. A setParams call must come
 * before the badge and selection methods, because only addTabs creates the tab children they
 * index.
 */
package com.lormevio.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器里的所有子控件会挤满空余空间，不能用wrapContent
 */
public class LormevioBadgedSwitchTitle extends HorizontalScrollView implements View.OnClickListener {

  /**
   * Delay in ms for whichever underline edge trails the move.
   */
  private static final int ANIM_DELAY = 100;
  private static final int ANIM_DURATION = 300;
  Paint mPaint;
  /**
   * Underline edges in container coordinates; a right edge of 0 tells the container's onDraw to
   * recompute both from the selected tab.
   */
  private int mLineLeft = 0;
  private int mLineRight = 0;
  private int mNowSelectedPos = 0;
  private int mTxtActiveColor;
  private int mTxtDisableColor;
  private TabContainer mTabContainer;
  private int mTabLineHeight;
  private int mTabLineColor;
  private int mTxtSize;
  private List<String> mTitles;
  private int mTabPadding;
  /**
   * Inset of the underline from each tab edge; starts at half the tab padding and is widened when
   * the container stretches its tabs.
   */
  private int mExtraPadding = 0;
  private ViewPager mViewPager;
  private ValueAnimator mLeftAnim;
  private ValueAnimator mRightAnim;
  private PageChangeListener mOnPageChange;
  private OnClickCallback mOnClickCallBack;

  public LormevioBadgedSwitchTitle(Context context) {
    this(context, null);
  }

  public LormevioBadgedSwitchTitle(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LormevioBadgedSwitchTitle(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mTitles = new ArrayList<String>();
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    mTabContainer = new TabContainer(context);
    // The container is the scroll view's only child, so every getChildCount check in this class
    // refers to it.
    this.addView(mTabContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    Resources res = context.getResources();
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.switchTitle, defStyle, 0);

    mTxtActiveColor = a.getColor(R.styleable.switchTitle_tabTxtActiveColor, res.getColor(R.color.switch_title_line));
    mTxtDisableColor = a.getColor(R.styleable.switchTitle_tabTxtDisableColor, res.getColor(R.color.switch_TitleTxt_Disable));
    mTabLineHeight = a.getDimensionPixelSize(R.styleable.switchTitle_tabLineHeight, res.getDimensionPixelSize(R.dimen.switchTitleLineHeight));
    mTabLineColor = a.getColor(R.styleable.switchTitle_tabLineColor, res.getColor(R.color.switch_title_line));
    mTxtSize = a.getDimensionPixelSize(R.styleable.switchTitle_tabTxtSize, res.getDimensionPixelSize(R.dimen.switchTitleTxtSize));
    mTabPadding = a.getDimensionPixelSize(R.styleable.switchTitle_cytabPadding,
        res.getDimensionPixelSize(R.dimen.switchTitleTabPadding));
    // Reset again in addTabs because the container's measure pass can enlarge it.
    mExtraPadding = mTabPadding / 2;

    a.recycle();

    mPaint.setColor(mTabLineColor);
    mPaint.setStyle(Paint.Style.FILL);
    initAnimations();
  }

  /**
   * Lets the scroll view measure normally, then, if the container came out narrower than this
   * view, measures it again at exactly the inner width so its EXACTLY branch spreads the spare
   * width over the tabs.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getChildCount() > 0) {
      if (mTabContainer.getChildCount() > 0) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ow = getMeasuredWidth();
        int mw = mTabContainer.getMeasuredWidth();
        if (mw < ow) {
          int mh = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
              mTabContainer.getLayoutParams().height);
          ow = MeasureSpec.makeMeasureSpec(ow - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
          mTabContainer.measure(ow, mh);
        }
        return;
      }
    }
    // With no tabs the view simply takes the sizes offered by its parent.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
  }

  /**
   * Zeroing both edges makes the next container draw place the underline under the selected tab
   * from its new bounds and scroll it to the centre.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // 宽高发生改变重新计算悬浮线的左右坐标
    if (mTabContainer != null) {
      if (mTabContainer.getChildCount() > 0) {
        View childView = mTabContainer.getChildAt(mNowSelectedPos);
        mLineLeft = 0;
        mLineRight = 0;
        mTabContainer.invalidate();
      }
    }
  }

  /**
   * Rebuilds every tab, coloring only the one at the current selected index as active; each tab's
   * click is routed to onClick.
   */
  private void addTabs(List<String> titles) {
    // 重置padding
    mExtraPadding = mTabPadding / 2;
    mTabContainer.removeAllViews();
    for (int i = 0; i < titles.size(); i++) {
      TabView tabView = new TabView(getContext(), i);
      tabView.setText(titles.get(i));
      if (mNowSelectedPos == i) {
        tabView.setTextColor(mTxtActiveColor);
      } else {
        tabView.setTextColor(mTxtDisableColor);
      }
      tabView.setOnClickListener(this);
      mTabContainer.addView(tabView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
  }

  public int getNowPageId() {
    return mNowSelectedPos;
  }

  public CharSequence getNowPageTitle() {
    return mTitles.get(mNowSelectedPos);
  }

  /**
   * With no titles yet, the index is only stored so a later setParams can clamp and apply it.
   */
  public void refreshPos(int pageId) {
    if (mTitles.size() == 0) {
      mNowSelectedPos = pageId;
      return;
    }
    // Clamps into range, e.g. with 5 titles a pageId of 9 becomes 4 and -2 becomes 0.
    int index = Math.max(0, Math.min(pageId, mTitles.size() - 1));
    if (mNowSelectedPos != index) {
      if (mViewPager != null) {
        // Underline and colors are updated later by the pager's onPageSelected.
        mViewPager.setCurrentItem(index);
      } else {
        runAnimation((TabView) mTabContainer.getChildAt(mNowSelectedPos), (TabView) mTabContainer.getChildAt(index));
        if (mOnClickCallBack != null) {
          // runAnimation has already stored the new index, so the callback receives the newly
          // selected position.
          mOnClickCallBack.onTitleClick(mNowSelectedPos);
        }
      }
    }
  }

  /**
   * 使某一个title项的头标记数字增加1
   * @param pos
   */
  public void increaseBadgeAtPosition(int pos) {
    // Throws if pos has no tab, including before any setParams call.
    TabView view = (TabView) mTabContainer.getChildAt(pos);
    view.increaseBadge();
  }

  /**
   * 使某一个title项的头标记数字减少1
   * @param pos
   */
  public void decreaseBadgeAtPosition(int pos) {
    TabView view = (TabView) mTabContainer.getChildAt(pos);
    view.decreaseBadge();
  }

  /**
   * 使某一个title项的头标记不显示数字
   * @param pos
   */
  public void hideBadgeAtPosition(int pos) {
    TabView view = (TabView) mTabContainer.getChildAt(pos);
    view.hideBadge();
  }

  /**
   * 使用ViewPager的方式设置参数
   * @param viewPager
   * @param titles
   * @param onPageChange
   */
  public void setParams(ViewPager viewPager, List<String> titles, PageChangeListener onPageChange) {
    // A null titles list falls back to six built-in titles; an empty list leads to the exception
    // below.
    mTitles.clear();
    if (titles == null) {
      mTitles.add("投注");
      mTitles.add("合买");
      mTitles.add("开奖");
      mTitles.add("排行");
      mTitles.add("预测");
      mTitles.add("玩法");
    } else {
      mTitles.addAll(titles);
    }
    if (viewPager == null || mTitles.size() == 0) {
      throw new IllegalArgumentException();
    }
    mViewPager = viewPager;
    // Keeps a selection stored earlier by refreshPos, clamped into the new title range.
    mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos, mTitles.size() - 1));
    addTabs(mTitles);
    mOnPageChange = onPageChange;
    mOnClickCallBack = null;
    // Done before the listener is attached, so this call does not trigger onPageSelected.
    mViewPager.setCurrentItem(mNowSelectedPos);
    mViewPager.setOnPageChangeListener(new MOnPageChangeListener());
  }

  /**
   * 使用点击回调方式设置参数
   * @param titles
   * @param onClickCallback
   */
  public void setParams(List<String> titles, OnClickCallback onClickCallback) {
    // Null or empty titles are ignored and the previous tabs, mode and callback stay unchanged.
    if (titles == null || titles.size() == 0) {
      return;
    }
    mTitles.clear();
    mTitles.addAll(titles);
    mNowSelectedPos = Math.max(0, Math.min(mNowSelectedPos, mTitles.size() - 1));
    addTabs(mTitles);
    mViewPager = null;
    mOnPageChange = null;
    mOnClickCallBack = onClickCallback;
  }

  @Override
  public void onClick(View v) {
    if (v instanceof TabView) {
      int pos = ((TabView) v).getPos();
      if (pos != mNowSelectedPos) {
        ((TabView) v).hideBadge();
        if (mViewPager != null) {
          mViewPager.setCurrentItem(pos);
        } else if (mOnClickCallBack != null) {
          refreshPos(pos);
        } else {
          refreshPos(pos);
        }
      }
    }
  }

  private class MOnPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      if (mOnPageChange != null) {
        mOnPageChange.pageChange(position);
      }
      View oldView = mTabContainer.getChildAt(mNowSelectedPos);
      View newView = mTabContainer.getChildAt(position);
      runAnimation((TabView) oldView, (TabView) newView);
      // Selecting the first page also clears that tab's badge.
      if (position == 0) {
        ((TabView) mTabContainer.getChildAt(0)).hideBadge();
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }

  /**
   * Scrolls the new tab to the centre and moves the underline; this needs a measured width, but
   * the index and colors are updated even when the width is still 0.
   */
  private void runAnimation(TabView oldView, TabView newView) {
    if (oldView != newView) {
      if (getWidth() != 0) {
        final int ow = getWidth();
        final int mw = newView.getWidth();
        // Centres the tab, e.g. a view 400 wide and a tab at left 500 with width 100 gives x = 500
        // - 150 = 350, putting the tab at 150..250 on screen.
        int x = newView.getLeft() - (ow - mw) / 2;
        smoothScrollTo(x, 0);
        // Underline edges are the tab bounds shrunk by the inset on both sides.
        runAnimation(oldView.getLeft() + mExtraPadding, oldView.getRight() - mExtraPadding,
            newView.getLeft() + mExtraPadding, newView.getRight() - mExtraPadding);
      }
    }

    mNowSelectedPos = newView.getPos();
    oldView.setTextColor(mTxtDisableColor);
    newView.setTextColor(mTxtActiveColor);
  }

  private class TabView extends FrameLayout {
    private FrameLayout content;
    private TextView title;
    private ImageView badge;
    private boolean showBadge = false;
    private int badgeNumber = 0;
    final float defAddScale = 0.8F;
    private int mPos;

    public TabView(Context context, int pos) {
      super(context);
      mPos = pos;
      init(context);
    }

    private int getPos() {
      return mPos;
    }

    private void init(Context context) {
      initChildView();
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
      title.setGravity(Gravity.CENTER);
      setBackgroundResource(R.drawable.top_click_selector);
    }

    /**
     * Tab is a centered padded frame holding the title and, at its top-right corner, the badge.
     */
    private void initChildView() {
      content = new FrameLayout(getContext());
      // Clipping is off at both levels so the badge, which scales past full size with an
      // overshoot, is not cut off.
      content.setClipToPadding(false);
      content.setClipChildren(false);
      setClipChildren(false);
      setClipToPadding(false);
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      content.setPadding(mTabPadding, 0, mTabPadding, 0);
      this.addView(content, lp);

      title = new TextView(getContext());
      // Raw pixels, not density-scaled.
      title.setPadding(15, 0, 15, 0);
      lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (Gravity.CENTER_HORIZONTAL | Gravity.TOP));
      content.addView(title, lp);

      badge = new ImageView(getContext());
      badge.setBackgroundResource(R.drawable.badge_bg);
      lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (Gravity.RIGHT | Gravity.TOP));
      content.addView(badge, lp);
      if (!showBadge) {
        badge.setVisibility(View.GONE);
      }
    }

    public void setText(String text) {
      title.setText(text);
    }

    public void setTextColor(int textColor) {
      title.setTextColor(textColor);
    }

    /**
     * The first badge pops in from nothing; later increments give a smaller pulse from 0.8 scale.
     */
    public void increaseBadge() {
      badgeNumber++;
      // 展示头标记动画
      if (badgeNumber == 1) {
        runAnim(badge, 0.0F, 1.0F);
      } else {
        runAnim(badge, 0.8F, 1.0F);
      }
      badge.setVisibility(View.VISIBLE);
    }

    /**
     * Animates scale and alpha together between the same two values; fading out to 0 accelerates,
     * growing uses an overshoot.
     */
    private void runAnim(View view, float mix, float max) {
      if (view.getVisibility() != View.VISIBLE) {
        view.setVisibility(View.VISIBLE);
      }
      AnimatorSet set = new AnimatorSet();
      set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", mix, max),
          ObjectAnimator.ofFloat(view, "scaleY", mix, max),
          ObjectAnimator.ofFloat(view, "alpha", mix, max));
      if (max == 0f) {
        set.setInterpolator(new AccelerateInterpolator());
      } else {
        set.setInterpolator(new OvershootInterpolator());
      }

      set.start();
    }

    /**
     * Reaching 0 fades the badge out by animation while leaving it VISIBLE at zero alpha; going
     * below 0 resets the count to 0 and hides it without animation.
     */
    public void decreaseBadge() {
      badgeNumber--;
      // 展示头标记动画
      if (badgeNumber == 0) {
        runAnim(badge, 1.0F, 0.0F);
        badge.setVisibility(View.VISIBLE);
      } else {
        if (badgeNumber > 0) {
          runAnim(badge, 0.8F, 1.0F);
          badge.setVisibility(View.VISIBLE);
        } else {
          badgeNumber = 0;
          badge.setVisibility(View.INVISIBLE);
        }
      }
    }

    /**
     * 隐藏头标记
     */
    public void hideBadge() {
      // 展示头标记动画
      if (badgeNumber > 0) {
        // Fades out by animation and keeps it VISIBLE so the animation can be seen.
        runAnim(badge, 1.0F, 0.0F);
        badgeNumber = 0;
        badge.setVisibility(View.VISIBLE);
      } else {
        // Nothing to animate, so the badge is removed from layout at once.
        badgeNumber = 0;
        badge.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Horizontal row of tabs that also draws the underline and stretches tabs to fill an exact
   * width.
   */
  private class TabContainer extends LinearLayout {

    public TabContainer(Context context) {
      super(context);
      this.setOrientation(LinearLayout.HORIZONTAL);
      // Makes the scroll view stretch this container to at least the viewport width.
      LormevioBadgedSwitchTitle.this.setFillViewport(true);
      // Without this a LinearLayout with no background skips onDraw and the underline would never
      // be drawn.
      setWillNotDraw(false);
    }

    /**
     * Draws the underline as a strip of the line height along the bottom; if the index has no tab,
     * or the left edge passes the right, nothing is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (getChildCount() > mNowSelectedPos) {
        if (mLineLeft <= mLineRight) {
          // A zero right edge means the edges need recomputing, so they are taken from the
          // selected tab, which is also scrolled to the centre.
          if (mLineRight == 0) {
            View childview = getChildAt(mNowSelectedPos);
            mLineLeft = childview.getLeft() + mExtraPadding;
            mLineRight = childview.getRight() - mExtraPadding;
            final int ow = LormevioBadgedSwitchTitle.this.getWidth();
            final int mw = childview.getWidth();
            int x = childview.getLeft() - (ow - mw) / 2;
            smoothScrollTo(x, 0);
          }
          canvas.drawRect(mLineLeft, getHeight() - mTabLineHeight, mLineRight, getHeight(), mPaint);
        }
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      switch (MeasureSpec.getMode(widthMeasureSpec)) {
        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          break;
        case MeasureSpec.EXACTLY:
          if (getChildCount() > 0) {
            int ow = MeasureSpec.getSize(widthMeasureSpec);
            int mw = 0;
            int childCount = getChildCount();
            // Uses the width from the previous pass, e.g. exact width 600, previous 450 and 3 tabs
            // give 50 extra per tab; any remainder of the division is left unassigned.
            mw = (ow - getMeasuredWidth()) / childCount;
            for (int i = 0; i < childCount; i++) {
              View child = getChildAt(i);
              int h = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                  child.getLayoutParams().height);
              // Each tab keeps its earlier measured width plus its share.
              int w = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + mw, MeasureSpec.EXACTLY);
              child.measure(w, h);
            }
            setMeasuredDimension(ow, MeasureSpec.getSize(heightMeasureSpec));
            // Skipped while the underline animates, so a running move is not overwritten.
            if (mw != 0 && !mLeftAnim.isRunning() && !mRightAnim.isRunning()) {
              // Half of each tab's share is added to the inset, e.g. tab padding 20 and share 50
              // give 10 + 25 = 35.
              mExtraPadding = mTabPadding / 2 + mw / 2;
              View child = getChildAt(mNowSelectedPos);
              int left = child.getLeft() + mExtraPadding;
              // Edges come from the tab's bounds of the last layout and are only refreshed when
              // the left edge changes.
              if (left != mLineLeft) {
                mLineLeft = left;
                mLineRight = child.getRight() - mExtraPadding;
                postInvalidate(child.getLeft(), getHeight() - mTabLineHeight, child.getRight(), getHeight());
              }
            }
          }
          break;
      }
    }
  }

  /**
   * Each animator writes one underline edge and invalidates only the bottom strip where the line
   * is drawn.
   */
  private void initAnimations() {
    mLeftAnim = new ValueAnimator();
    mLeftAnim.setDuration((long) ANIM_DURATION);
    mLeftAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    mLeftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mLineLeft = (Integer) animation.getAnimatedValue();
        mTabContainer.invalidate(0, LormevioBadgedSwitchTitle.this.getHeight() - mTabLineHeight, mTabContainer.getWidth(),
            LormevioBadgedSwitchTitle.this.getHeight());
      }
    });
    mRightAnim = new ValueAnimator();
    mRightAnim.setDuration((long) ANIM_DURATION);
    mRightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    mRightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mLineRight = (Integer) animation.getAnimatedValue();
        mTabContainer.invalidate(0, LormevioBadgedSwitchTitle.this.getHeight() - mTabLineHeight, mTabContainer.getWidth(),
            LormevioBadgedSwitchTitle.this.getHeight());
      }
    });
  }

  /**
   * Restarts both edge animations from the old to the new bounds, cancelling any running ones
   * first.
   */
  private void runAnimation(int oldLeft, int oldRight, int newLeft, int newRight) {
    if (mLeftAnim.isRunning()) {
      mLeftAnim.cancel();
    }
    if (mRightAnim.isRunning()) {
      mRightAnim.cancel();
    }

    mLeftAnim.setIntValues(new int[]{oldLeft, newLeft});
    mRightAnim.setIntValues(new int[]{oldRight, newRight});
    // Moving right, the right edge leaves at once and the left waits 100 ms, so the line stretches
    // then shrinks; moving left the roles swap.
    if (oldLeft < newLeft) {
      mLeftAnim.setStartDelay((long) ANIM_DELAY);
      mRightAnim.setStartDelay(0L);
    } else {
      mLeftAnim.setStartDelay(0L);
      mRightAnim.setStartDelay((long) ANIM_DELAY);
    }
    mLeftAnim.start();
    mRightAnim.start();
  }

  /**
   * Called with the newly selected page in ViewPager mode.
   */
  public interface PageChangeListener {
    void pageChange(int nowPage);
  }

  /**
   * Called with the newly selected index in callback mode.
   */
  public interface OnClickCallback {
    void onTitleClick(int nowPagePos);
  }
}
