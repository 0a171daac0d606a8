/*
 * A header view for the cube ptr library's PtrFrameLayout that reacts to its UI callbacks by
 * showing or hiding an arrow image, a progress view, a title and a "last updated" line. When a
 * pull crosses the frame's refresh offset while the finger is down, the arrow flips and the title
 * changes. If a key has been set, onUIRefreshComplete stores the current time in SharedPreferences
 * under that key. onUIRefreshPrepare then shows the elapsed time, and a self-reposting ticker
 * refreshes it each second until the refresh begins or the view is detached. Without a key, set
 * through setLastUpdateTimeKey or setLastUpdateTimeRelateObject, no time is stored, shown or
 * ticked.
 */
package com.lormevio.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrLormeVioDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View mProgressBar;
    private ImageView mRotateView;
    private TextView mTitleTextView;
    private TextView mLastUpdateTextView;

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    /**
     * Default duration in milliseconds for both arrow animations; the ptr_rotate_ani_time
     * attribute or setRotateAniTime can replace it.
     */
    private int mRotateAniTime = 180;

    /**
     * Gates the last-update line: onUIReset and onUIRefreshPrepare set it true, and
     * onUIRefreshBegin sets it false so the line is hidden while loading.
     */
    private boolean mShouldShowLastUpdate;
    /**
     * Milliseconds since the epoch of the last completed refresh; -1 means nothing has been loaded
     * or stored yet, and getLastUpdateTime then reads SharedPreferences.
     */
    private long mLastUpdateTime = -1;
    /**
     * SharedPreferences key for this header's timestamp; while it is null or empty, nothing is
     * stored, shown or ticked.
     */
    private String mLastUpdateTimeKey;
    private LastUpdateTicker mLastUpdateTimeUpdater = new LastUpdateTicker();

    /**
     * Name of the single SharedPreferences file that holds the timestamps for every key.
     */
    private static final String KEY_SharedPreferences = "cube_ptr_classic_last_update";
    /**
     * Used only when the last refresh is more than 24 hours old; it is static, so all headers
     * share one instance.
     */
    private static SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PtrLormeVioDefaultHeader(Context context) {
        this(context, null);
    }

    public PtrLormeVioDefaultHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PtrLormeVioDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Reads the optional rotate-time attribute and recycles the TypedArray right after.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, mRotateAniTime);
            arr.recycle();
        }

        buildAnimation();

        // Inflating with this as root attaches the layout as a child and returns this, so the
        // lookups below search the header itself; resetView uses these views, so it must run after
        // them.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_lormevio_default_header, this);
        mRotateView = (ImageView) header.findViewById(R.id.ptr_classic_header_rotate_view);
        mTitleTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        mProgressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLastUpdateTimeUpdater != null) {
            mLastUpdateTimeUpdater.stopTicking();
        }
    }

    public void setRotateAniTime(int time) {
        // A zero or unchanged duration is ignored; any other value rebuilds both animations with
        // the new duration.
        if (time == mRotateAniTime || time == 0) {
            return;
        }
        mRotateAniTime = time;
        buildAnimation();
    }

    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mLastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // Every instance of the same class gets the same key, the class's fully qualified name, so
        // they share one stored time; object must be non-null because getClass is called on it.
        setLastUpdateTimeKey(object.getClass().getName());
    }


    private void buildAnimation() {
        // The flip turns the arrow from 0 to -180 degrees about its centre, and the reverse turns
        // it back; fillAfter keeps the end angle after each animation finishes.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);
    }

    private void resetView() {
        hideRotateView();
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideRotateView() {
        // Clearing the animation drops any rotation retained by fillAfter, so the arrow does not
        // reappear turned.
        mRotateView.clearAnimation();
        mRotateView.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
        // The elapsed time is shown at once and then refreshed every second while the user pulls;
        // the ticker does not start without a key.
        mLastUpdateTimeUpdater.startTicking();
        mProgressBar.setVisibility(View.INVISIBLE);
        mRotateView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.pull_to_refresh_header_hint_normal));
        mRotateView.setImageResource(R.drawable.pull_to_refresh_arrow);
        mTitleTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
        mLastUpdateTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The flag is cleared before tryUpdateLastUpdateTime so the last-update line is hidden
        // during loading, and the ticker is stopped so it no longer reposts itself.
        mShouldShowLastUpdate = false;
        hideRotateView();
        mProgressBar.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(R.string.pull_to_refresh_header_hint_loading);
        mRotateView.setImageResource(R.drawable.pull_to_refresh_arrow);
        mTitleTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
        mLastUpdateTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
        tryUpdateLastUpdateTime();
        mLastUpdateTimeUpdater.stopTicking();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
        hideRotateView();
        mProgressBar.setVisibility(View.INVISIBLE);
        mTitleTextView.setText(R.string.pull_to_refresh_header_hint_load_complete);
        mTitleTextView.setVisibility(VISIBLE);
        // The preferences are fetched first, but nothing is written when no key is set; otherwise
        // the new time is also kept in mLastUpdateTime so the next display skips the read, and
        // commit writes synchronously.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(mLastUpdateTimeKey)) {
            return;
        }
        Date date = new Date();
        mLastUpdateTime = date.getTime();
        sharedPreferences.edit().putLong(mLastUpdateTimeKey, mLastUpdateTime).commit();
    }

    private void tryUpdateLastUpdateTime() {
        // The line is hidden when there is no key, when the flag is off, or when getLastUpdateTime
        // returns null, for example when less than one second has passed.
        if (TextUtils.isEmpty(mLastUpdateTimeKey) || !mShouldShowLastUpdate) {
            mLastUpdateTextView.setVisibility(GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                mLastUpdateTextView.setVisibility(View.GONE);
            } else {
                mLastUpdateTextView.setVisibility(View.VISIBLE);
                mLastUpdateTextView.setText(time);
            }
        }
    }

    private String getLastUpdateTime() {
        String text = null;
        // The stored value is read only while the cache still holds -1; once a time is loaded or
        // written by onUIRefreshComplete, the cache is used.
        if (mLastUpdateTime == -1 && !TextUtils.isEmpty(mLastUpdateTimeKey)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, 0);
            mLastUpdateTime = sharedPreferences.getLong(mLastUpdateTimeKey, -1);
        }
        if (mLastUpdateTime != -1) {
            Date date = new Date();

            // For example, 500 ms elapsed gives seconds 0 and no text, and a negative elapsed time
            // (clock set back) also gives null.
            long time = date.getTime() - mLastUpdateTime;
            int seconds = (int) (time / 1000);
            if (time >= 0 && seconds > 0) {

                StringBuilder sb = new StringBuilder();
                sb.append(getContext().getString(R.string.pull_to_refresh_header_last_time));
                // The thresholds are strict: 3,600 s gives minutes 60, which is not over 60, so
                // "60" minutes is shown; 12,600 s gives minutes 210 and hours 3; 90,000 s gives
                // hours 25, which is over 24, so the formatted date and time of the last refresh
                // is shown instead.
                if (seconds < 60) {
                    sb.append(seconds + getContext().getString(R.string.pull_to_refresh_seconds_ago));
                } else {
                    int minutes = seconds / 60;
                    if (minutes > 60) {
                        int hours = minutes / 60;
                        if (hours > 24) {
                            Date d = new Date(mLastUpdateTime);
                            sb.append(sDataFormat.format(d));
                        } else {
                            sb.append(hours + getContext().getString(R.string.pull_to_refresh_hours_ago));
                        }
                    } else {
                        sb.append(minutes + getContext().getString(R.string.pull_to_refresh_minutes_ago));
                    }
                }
                text = sb.toString();
            }
        }
        return text;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Only crossing the refresh offset counts, and only while touched in PREPARE status. With
        // offset 120, last 121 and current 118 means the pull moved back up, so the normal hint
        // returns and the arrow reverses.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mReverseFlipAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mFlipAnimation);
                }
            }
        }

    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In pull-to-refresh mode the title, arrow image and colours stay as they were, but
        // onUIPositionChange still starts the flip animation.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mRotateView.setImageResource(R.drawable.pull_to_refresh_arrow_loosen);
            mTitleTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_up_color));
            mLastUpdateTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_up_color));
            mTitleTextView.setText(R.string.pull_to_refresh_header_hint_ready);
        }
    }

    /**
     * Restores the normal hint, default arrow and default colours, the same look that
     * onUIRefreshPrepare sets.
     */
    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.pull_to_refresh_header_hint_normal));
        mRotateView.setImageResource(R.drawable.pull_to_refresh_arrow);
        mTitleTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
        mLastUpdateTextView.setTextColor(getResources().getColor(R.color.pull_to_refresh_text_color));
    }

    /**
     * A Runnable on the view's message queue that updates the last-update line and reposts itself
     * every 1000 ms while running is true.
     */
    private class LastUpdateTicker implements Runnable {
        private boolean running = false;

        private void startTicking() {
            if (TextUtils.isEmpty(mLastUpdateTimeKey)) {
                return;
            }
            running = true;
            // run is called directly, so the first update is immediate and the later ones come
            // from postDelayed.
            run();
        }

        private void stopTicking() {
            running = false;
            // removeCallbacks drops any pending post, so no update runs after stopping;
            // onDetachedFromWindow calls this so the view stops posting once detached.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            tryUpdateLastUpdateTime();
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }

}
