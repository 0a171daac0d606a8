/*
 * Base list adapter that animates rows in as they first appear. getView ends any animation still
 * running on a recycled view, lets the subclass bind it through getChildView, and then animates it
 * with the subclass's getAnimators if runAnimation allows. Rows animate only when they lie past
 * the last position already visible. Each row gets a start delay staggered by position, so a
 * screen of new rows comes in one after another.
 */
package com.lormevio.adapters;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public abstract class AnimableAdapter extends BaseAdapter {
    /**
     * Delays and duration in milliseconds: 200 before the first row, 100 between rows and 300 per
     * animation.
     */
    private static final int INITIAL_DELAY_MILLIS = 200;
    private static final int DEFAULT_ANIMATION_DELAY_MILLIS = 100;
    private static final int DEFAULT_ANIMATION_DURATION_MILLIS = 300;
    /**
     * mLastAnimatedPosition starts at -1 and mFirstAnimatedPosition at 0 from field defaults. Only
     * positions above mLastAnimatedPosition animate, and mFirstAnimatedPosition is replaced only
     * while it is -1.
     */
    private int mLastAnimatedPosition = -1;
    private int mFirstAnimatedPosition;
    private long mAnimationStartMillis;
    private int mInitialDelayMillis = INITIAL_DELAY_MILLIS;
    private int mAnimationDelayMillis = DEFAULT_ANIMATION_DELAY_MILLIS;
    private int mAnimationDurationMillis = DEFAULT_ANIMATION_DURATION_MILLIS;
    /**
     * Running animator sets keyed by the view's hashCode, so a recycled view can find and end its
     * own.
     */
    private final SparseArray<Animator> mAnimators = new SparseArray<Animator>();

    public void setAnimStartMilis(final long mAnimationStartMillis) {
        this.mAnimationStartMillis = mAnimationStartMillis;
    }

    public void setAnimDurationMilis(final int mAnimationDurationMillis) {
        this.mAnimationDurationMillis = mAnimationDurationMillis;
    }

    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        if (view != null) {
            // Ends the recycled view's animation before rebinding, so the view jumps to its final
            // state instead of finishing the animation over the new row's content.
            this.cancelExistingAnimation(view);
        }
        final View childView = this.getChildView(position, view, viewGroup);
        if (this.runAnimation(position)) {
            this.animateViewIfNecessary(position, childView, this.getAnimators(childView, viewGroup));
        }
        return childView;
    }

    /**
     * Subclasses override this to skip animation for some positions; by default every row
     * animates.
     */
    public boolean runAnimation(final int n) {
        return true;
    }

    private void cancelExistingAnimation(final View view) {
        final int hashCode = view.hashCode();
        final Animator animator = this.mAnimators.get(hashCode);
        if (animator != null) {
            animator.end();
            this.mAnimators.remove(hashCode);
        }
    }

    public abstract View getChildView(final int p0, final View p1, final ViewGroup p2);

    public void animateViewIfNecessary(final int n, final View view, final Animator[] array) {
        if (n > this.mLastAnimatedPosition) {
            if (this.mFirstAnimatedPosition == -1) {
                this.mFirstAnimatedPosition = n;
            }
            this.animateView(n, view, array);
        }
        // After each call the threshold moves to the last visible row minus the header count, so
        // rows already on screen do not animate again when scrolled back to.
        this.mLastAnimatedPosition = this.getListView().getLastVisiblePosition() - this.getListView().getHeaderViewsCount();
    }

    private void animateView(final int n, final View view, final Animator[] array) {
        // Only a start time of -1, which must come from setAnimStartMilis, is replaced by the
        // current uptime; the field otherwise starts at 0.
        if (this.mAnimationStartMillis == -1L) {
            this.mAnimationStartMillis = SystemClock.uptimeMillis();
        }
        // Alpha 0 keeps the view hidden during the start delay, before the alpha animator runs.
        ViewHelper.setAlpha(view, 0.0f);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(array);
        set.setStartDelay(this.calculateAnimationDelay(n));
        set.setDuration(this.mAnimationDurationMillis);
        set.start();
        this.mAnimators.put(view.hashCode(), set);
    }

    public abstract ListView getListView();

    public abstract Animator[] getAnimators(final View p0, final ViewGroup p1);

    private int calculateAnimationDelay(final int n) {
        final ListView listView = this.getListView();
        int n2;
        if (listView == null) {
            throw new NullPointerException("ListView \u4e0d\u53ef\u4e3a\u7a7a\uff01");
        }
        // When the row lies further past the first animated row than one screen holds, it gets the
        // fixed 100 ms step. Otherwise the delay counts from the start time: with first position
        // 0, start time T, now T+50 and row 3, it is 200 + 3*100 - 50 = 450 ms, and never below 0.
        if (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1 < n - 1 - this.mFirstAnimatedPosition) {
            n2 = this.mAnimationDelayMillis;
        } else {
            n2 = Math.max(0, (int) (-SystemClock.uptimeMillis() + this.mAnimationStartMillis + this.mInitialDelayMillis + (n - this.mFirstAnimatedPosition) * this.mAnimationDelayMillis));
        }
        return n2;
    }

    public static Animator[] getGoogleCardAnimators(final View view, final ViewGroup viewGroup) {
        // Slides up from half the parent's measured height, for example 400 px for an 800 px list,
        // while fading in.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", new float[]{viewGroup.getMeasuredHeight() >> 1, 0.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f})};
    }

    public static Animator[] getAlphaInAnimators(final View view, final ViewGroup viewGroup) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f})};
    }

    public static Animator[] getRightInAnimators(final View view, final ViewGroup viewGroup) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", new float[]{viewGroup.getWidth(), 0.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f})};
    }

    public static Animator[] getLeftInAnimators(final View view, final ViewGroup viewGroup) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", new float[]{-viewGroup.getWidth(), 0.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f})};
    }
}
