package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.lormevio.lottery.R;

/**
 * Base of the trend charts shown by LottoTrendView. A chart records six pictures: the header row
 * (mPicXTop), the issue column (mPicY), the grid (mPicContent), the corner above the issue column
 * (mPicLeftTop) and, when mShowYuXuanQi is set, the number-picking strip at the bottom
 * (mPicXBottom) with its corner (mPicLeftBottom). LottoTrendView keeps the header and the strip
 * in place while the grid scrolls under them, and hands taps to onClick.
 */
public abstract class ATrendChart {

    protected final LottoTrendView mTrendView;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Rect mRect = new Rect();
    /** Paint of the charts' wrapped labels. */
    protected final TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    protected Picture mPicXTop = new Picture();
    protected Picture mPicY = new Picture();
    protected Picture mPicContent = new Picture();
    protected Picture mPicLeftTop = new Picture();
    protected Picture mPicXBottom = new Picture();
    protected Picture mPicLeftBottom = new Picture();

    /** Smallest and largest zoom; LottoTrendView never zooms out beyond filling its width. */
    protected float[] mScaleRange = new float[]{0f, 1f};
    protected boolean mShowYuXuanQi = true;
    /** False while the chart has nothing recorded for its current data; nothing is drawn then. */
    boolean mInitOk;

    protected int mXItemWidth;
    protected int mXItemHeight;
    protected int mXItemNameWidth;
    protected int mYItemWidth;
    protected int mYItemHeight;
    protected int mDivHeight;
    protected int mDivWidth;
    protected int mDefBallSize;
    protected int mCTextSize;
    protected int mLcTextSize;
    protected int mXTextSize;
    protected int mYTextSize;
    protected int mLeftTimeTextSize;

    protected int mCApCount;
    protected int mCAvgYilou;
    protected int mCAvgYilouBg;
    protected int mCBallRed;
    protected int mCBallBlue;
    protected int mCBallSelectedRed;
    protected int mCBallSelectedStroke;
    protected int mCDiv;
    protected int mCEvenY;
    protected int mCOddY;
    protected int mCOddContent;
    protected int mCLianchu;
    protected int mCLianchuBg;
    protected int mCMaxYilou;
    protected int mCQihaoText;
    protected int mCXTitleBg;
    protected int mCXbottomTextRed;
    protected int mCYText;
    protected int mCYilou;
    protected int mCLine;

    public ATrendChart(Context context, LottoTrendView trendView) {
        mTrendView = trendView;
        Resources res = context.getResources();
        mXItemWidth = res.getDimensionPixelSize(R.dimen.trend_x_item_width);
        mXItemHeight = res.getDimensionPixelSize(R.dimen.trend_x_item_height);
        mXItemNameWidth = res.getDimensionPixelSize(R.dimen.trend_x_item_name_width);
        mYItemWidth = res.getDimensionPixelSize(R.dimen.trend_y_item_width);
        mYItemHeight = res.getDimensionPixelSize(R.dimen.trend_y_item_height);
        mDivHeight = res.getDimensionPixelSize(R.dimen.trend_div_height);
        mDivWidth = res.getDimensionPixelSize(R.dimen.trend_div_width);
        mDefBallSize = res.getDimensionPixelSize(R.dimen.trend_ball_size);
        mCTextSize = res.getDimensionPixelSize(R.dimen.trend_c_text_size);
        mLcTextSize = res.getDimensionPixelSize(R.dimen.trend_lc_text_size);
        mXTextSize = res.getDimensionPixelSize(R.dimen.trend_x_text_size);
        mYTextSize = res.getDimensionPixelSize(R.dimen.trend_y_text_size);
        mLeftTimeTextSize = res.getDimensionPixelSize(R.dimen.trend_left_time_text_size);

        mCApCount = res.getColor(R.color.trend_ap_count);
        mCAvgYilou = res.getColor(R.color.trend_avg_yilou);
        mCAvgYilouBg = res.getColor(R.color.trend_avg_yilou_bg);
        mCBallRed = res.getColor(R.color.trend_ball_red);
        mCBallBlue = res.getColor(R.color.trend_ball_blue);
        mCBallSelectedRed = res.getColor(R.color.trend_ball_selected_red);
        mCBallSelectedStroke = res.getColor(R.color.trend_ball_selected_stroke);
        mCDiv = res.getColor(R.color.trend_div);
        mCEvenY = res.getColor(R.color.trend_even_y);
        mCOddY = res.getColor(R.color.trend_odd_y);
        mCOddContent = res.getColor(R.color.trend_odd_content);
        mCLianchu = res.getColor(R.color.trend_lianchu);
        mCLianchuBg = res.getColor(R.color.trend_lianchu_bg);
        mCMaxYilou = res.getColor(R.color.trend_max_yilou);
        mCQihaoText = res.getColor(R.color.trend_qihao_text);
        mCXTitleBg = res.getColor(R.color.trend_x_title_bg);
        mCXbottomTextRed = res.getColor(R.color.trend_x_bottom_text_red);
        mCYText = res.getColor(R.color.trend_y_text);
        mCYilou = res.getColor(R.color.trend_yilou);
        mCLine = res.getColor(R.color.trend_line);
    }

    protected abstract void drawXTop();

    protected abstract void drawY();

    protected abstract void drawContent();

    protected abstract void drawLeftTop();

    protected abstract void drawXBottom();

    protected abstract void drawLeftBottom();

    /** Time left until the next draw, shown above the strip; null shows nothing. */
    protected abstract CharSequence getKuaiPingLeftTime();

    /**
     * Records all pictures for a view of the given size. The header is recorded first: the
     * corner and the strip take their sizes from it.
     */
    public void initChart(Context context, int width, int height, float scale) {
        drawXTop();
        drawY();
        drawContent();
        drawLeftTop();
        // New strip pictures each time: a chart may leave one recording (KuaiThreeTrendChart's 0x0).
        mPicXBottom = new Picture();
        mPicLeftBottom = new Picture();
        if (mShowYuXuanQi) {
            drawXBottom();
            drawLeftBottom();
        }
        mInitOk = true;
        if (mTrendView != null) {
            mTrendView.setScale(scale);
        }
    }

    /**
     * A tap at event, with the grid's left edge at scrollToX and its top at scrollToY, on a view of
     * chartWith x chartHeight drawn at scale. Returns true when the chart used it.
     */
    public boolean onClick(MotionEvent event, float scrollToX, float scrollToY, int chartWith,
            int chartHeight, float scale) {
        return false;
    }

    public void setShowYuXuanQi(boolean show) {
        mShowYuXuanQi = show;
        if (mTrendView != null && mTrendView.getWidth() > 0) {
            initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(),
                    mTrendView.getScale());
        }
    }

    public void setInitOk(boolean initOk) {
        mInitOk = initOk;
        if (mTrendView != null) {
            mTrendView.postInvalidate();
        }
    }

    /** Draws text centred in rect; "\n" starts a new line. The paint must align CENTER. */
    protected void drawText2Rect(String text, Canvas canvas, Rect rect, Paint paint) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = rect.exactCenterY() - lineHeight * lines.length / 2 - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, rect.exactCenterX(), y, paint);
            y += lineHeight;
        }
    }

    /** Draws styled text (e.g. coloured spans) centred in rect at the paint's size and colour. */
    protected void drawSpanText2Rect(CharSequence text, Canvas canvas, Rect rect, Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        @SuppressWarnings("deprecation")
        StaticLayout layout = new StaticLayout(text, textPaint, rect.width(),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(rect.left, rect.exactCenterY() - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    protected static int dp2px(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }
}
