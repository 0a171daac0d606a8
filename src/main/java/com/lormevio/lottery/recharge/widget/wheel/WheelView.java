/*
 * Keeps its position as initPosition plus a pixel offset, totalScrollY, so the middle item is
 * initPosition + round(totalScrollY / itemHeight), wrapped when cyclic and clamped otherwise.
 * Touches go through the GestureDetector. A drag adds its distance to totalScrollY, and a fling
 * schedules ScrollTask every 10 ms on a single-thread executor. A release with no fling running
 * posts MSG_SETTLE, and the main-thread handler then snaps to a whole row, reports a changed item
 * and redraws. itemHeight stays 0 until onMeasure; until then settling and drawing do nothing and
 * getCurrentItem returns initPosition.
 */
package com.lormevio.lottery.recharge.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Picker wheel: shows the adapter's items in a column with the current one in the middle band,
 * followed by the label. A drag moves the items, a fling keeps them turning (ScrollTask) and the
 * wheel then settles on the nearest item. Without cyclic it stops at its first and last item.
 */
public class WheelView extends View {

    /** Items shown at once; odd, so one sits in the middle. */
    private static final int VISIBLE_ITEMS = 7;
    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_SETTLE = 3000;

    // Read by ScrollTask.
    boolean isLoop = true;
    int initPosition;
    /**
     * Pixels scrolled since initPosition. It is positive when the items move up, towards higher
     * indexes, because the drag distanceY is added as it comes.
     */
    int totalScrollY;
    /**
     * Row height in whole pixels, because onMeasure casts it to int; 0 until the first measure.
     */
    float itemHeight;
    /**
     * Bound to the main looper, so messages sent from the executor thread run on the UI thread.
     * MSG_SETTLE snaps before redrawing; any other message only redraws.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SETTLE) {
                settle();
            }
            invalidate();
        }
    };

    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mFuture;
    private final GestureDetector mGestureDetector;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private WheelAdapter mAdapter;
    private String mLabel;
    private float mLineSpacingMultiplier = 2f;
    /**
     * Last index reported or set in code; settle compares against it so the listener only hears of
     * changes.
     */
    private int mSelectedItem = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.rgb(0xD6, 0xD6, 0xD6));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelFuture();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollWheel((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // The velocity is quartered and negated to match the sign of totalScrollY; the
                // task repeats every 10 ms until it is cancelled.
                mFuture = mExecutor.scheduleWithFixedDelay(new ScrollTask(WheelView.this, (int) (-velocityY / 4)),
                        0, 10, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops a running fling first so it cannot move the wheel away from the new item; the
        // index itself is not range-checked.
        cancelFuture();
        initPosition = index;
        totalScrollY = 0;
        mSelectedItem = index;
        invalidate();
    }

    /** The item in the middle band. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return initPosition;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        // Wraps negatives too: index -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            // Nulling the field matters: onTouchEvent treats a null mFuture as idle and settles on
            // release.
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /** Text size of the items in pixels. */
    protected float getTextSize() {
        return 18 * getResources().getDisplayMetrics().scaledDensity;
    }

    /** Height of one row for text drawn with paint. */
    protected float measureItemHeight(Paint paint) {
        return paint.getTextSize() * mLineSpacingMultiplier;
    }

    /** Text shown for the item at index. */
    protected String getItemText(int index) {
        Object item = mAdapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private void scrollWheel(int dy) {
        totalScrollY += dy;
        if (!isLoop && itemHeight > 0) {
            // Non-cyclic bounds: with 10 items, initPosition 3 and 72 px rows, totalScrollY stays
            // within -216..432, which covers items 0 to 9.
            float top = -initPosition * itemHeight;
            float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
            totalScrollY = (int) Math.max(top, Math.min(totalScrollY, bottom));
        }
        invalidate();
    }

    /** Lines the nearest item up with the middle band and reports it if it changed. */
    private void settle() {
        if (itemHeight == 0) {
            return;
        }
        // Rounds to the nearest row: an offset of 100 with 72 px rows gives 1.39, which rounds to
        // 1, so 72. The int cast is exact because itemHeight is already whole.
        totalScrollY = Math.round(totalScrollY / itemHeight) * (int) itemHeight;
        int current = getCurrentItem();
        if (current != mSelectedItem) {
            mSelectedItem = current;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(current);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settles only when no fling task is pending; a fling leaves mFuture set, so the release
        // that ends it skips this.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mFuture == null && !fling) {
            handler.sendEmptyMessage(MSG_SETTLE);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(getTextSize());
        // Example: at scaled density 2 the text is 36 px, rows are 72 px and the wanted height is
        // 504 px; resolveSize keeps it within the parent's limit.
        itemHeight = (int) measureItemHeight(mTextPaint);
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, mLinePaint);
        canvas.drawLine(0, bandTop + itemHeight, getWidth(), bandTop + itemHeight, mLinePaint);

        // steps is the floor, so offset always lies in [0, itemHeight): totalScrollY -30 with 72
        // px rows gives steps -1 and offset 42.
        int steps = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - steps * itemHeight;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline by half of the ascent-to-descent span, so the glyphs are centred on
        // y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Nine rows, one beyond each edge of the seven visible, so rows that are only partly in
        // view are drawn while the wheel moves.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = initPosition + steps + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // In the example, row i = 1 lands 30 px below centre and is highlighted; its index is
            // initPosition, which matches getCurrentItem's round(-30/72) = 0.
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            mTextPaint.setColor(centre ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            String text = getItemText(index);
            if (centre && mLabel != null) {
                text = text + mLabel;
            }
            canvas.drawText(text, getWidth() / 2f, y + baseline, mTextPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the executor down, and a shut-down executor rejects new
        // tasks, so a re-attached view needs a fresh one before its next fling.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        mExecutor.shutdownNow();
    }
}
