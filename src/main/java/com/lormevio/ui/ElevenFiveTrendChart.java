/*
 * Draws an eleven-number (01 to 11) lottery trend table on a LottoTrendView by recording one
 * picture per region laid out by ATrendChart: column header, period labels, body, bottom ball
 * picker and the two left corners. Rows arrive through updateData as TrendData, and the last four
 * rows are statistics rows; the analyse type picks which comma-separated field fills the body, or
 * switches to big/small and odd/even ratio tables. drawXTop has to be recorded first, because the
 * picker and the ratio bodies size themselves from its picture width. drawXBottom sets the cell
 * width that onClick uses to hit-test. Taps on the picker toggle zero-based ball indices in up to
 * three position sets, re-record the picker and report the live sets to the listener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.LottoTrend115Activity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 选十一运夺金数据走势图，选十一任选数据走势图,选十一前几数据走势图
 */
public class ElevenFiveTrendChart extends ATrendChart {

	/**
	 * Rows from the last accepted updateData call. The final four entries are statistics rows
	 * (types dis, avg, mmv and mlv in drawY), so the drawing code treats size() - 4 as the number
	 * of draw rows and needs at least four rows.
	 */
	private ArrayList<TrendData> mTrendData = new ArrayList<>(0);
	/**
	 * Zero-based ball indices (0 to 10, shown as 01 to 11) picked in the bottom picker for the
	 * first position. This is the only set used by play types other than qian2 and qian3, and
	 * onClick keeps any index in at most one of the three sets.
	 */
	private TreeSet<Integer> mSelected1 = new TreeSet<>();
	private TreeSet<Integer> mSelected2 = new TreeSet<>();
	private TreeSet<Integer> mSelected3 = new TreeSet<>();

	/**
	 * The play type decides how many picker rows exist, whether the trend path is built and which
	 * ratio labels apply.
	 */
	private ElevenFiveActivity.PlayType mPlayType;
	/**
	 * The analyse type chooses between the ball tables (lottery, one, two, three) and the oddeven
	 * ratio tables.
	 */
	private LottoTrend115Activity.AnalyseType mAnalyseType;

	/** 底部选球区每个球的宽度 */
	private int bxWidth;

	/** 选球变化监听器 */
	private SelectedChangeListener mOnSelectedChangeListener;

	/**
	 * Replaces the data only when at least four rows arrive; null or shorter input leaves the
	 * previous rows, types and selections as they were. Selections are emptied because their
	 * indices belong to the old data. The chart is then rebuilt at the view's current size and
	 * zoomed out, and the listener receives the now-empty sets.
	 */
	public void updateData(ArrayList<TrendData> trendData,
			ElevenFiveActivity.PlayType playType,
			LottoTrend115Activity.AnalyseType analyseType) {
		if (trendData == null || trendData.size() < 4) {
			return;
		}
		mTrendData.clear();
		mAnalyseType = analyseType;
		mTrendData.addAll(trendData);
		mPlayType = playType;

		mSelected1.clear();
		mSelected2.clear();
		mSelected3.clear();

		if (mTrendView != null) {
			initChart(mTrendView.getContext(), mTrendView.getWidth(),
					mTrendView.getHeight(), mTrendView.getScale());
			// Zooms to 0.1, which lies inside the [0, mDefMaxScale] range that initChart sets.
			scaleToMin();
		}
		if (mOnSelectedChangeListener != null) {
			mOnSelectedChangeListener.onSelectedChange(mSelected1, mSelected2,
					mSelected3);
		}
	}

	public void setOnSelectedChangeListener(SelectedChangeListener listener) {
		mOnSelectedChangeListener = listener;
	}

	/**
	 * The listener is notified before the picker is re-recorded, and it receives the same emptied
	 * set objects that the chart keeps.
	 */
	public void clearSelected() {
		mSelected1.clear();
		mSelected2.clear();
		mSelected3.clear();

		if (mOnSelectedChangeListener != null) {
			mOnSelectedChangeListener.onSelectedChange(mSelected1, mSelected2,
					mSelected3);
		}
		updateSelected();
	}

	/** 刷新选中框背景色 */
	public void updateSelected() {
		// The picker picture is re-recorded only when the base chart shows the pre-selection area,
		// but the view is redrawn either way; postInvalidate lets this run off the UI thread.
		if (mShowYuXuanQi) {
			drawXBottom();
		}
		mTrendView.postInvalidate();
	}

	/**
	 * Returns the live set, not a copy, so changes made by a caller appear in the next picker
	 * recording and alter what onClick toggles.
	 */
	public TreeSet<Integer> getSelected1() {
		return mSelected1;
	}

	public TreeSet<Integer> getSelected2() {
		return mSelected2;
	}

	public TreeSet<Integer> getSelected3() {
		return mSelected3;
	}

	/**
	 * Rebuilds only on a real change and only once the view has a non-zero width. Before layout,
	 * the new type is just stored and takes effect when initChart next runs.
	 */
	public void setAnalyseType(LottoTrend115Activity.AnalyseType analyseType) {
		if (mAnalyseType != analyseType) {
			mAnalyseType = analyseType;
			if (mTrendView != null) {
				int width = mTrendView.getWidth();
				if (width > 0) {
					initChart(mTrendView.getContext(), mTrendView.getWidth(),
							mTrendView.getHeight(), mTrendView.getScale());
					scaleToMin();
				}
			}
		}
	}

	private void scaleToMin() {
		float minScale = 0.1f;
		mTrendView.setScale(minScale);
	}

	/**
	 * Countdown text handed to the base chart through getKuaiPingLeftTime; it stays null until
	 * updateLeftTime is first called.
	 */
	private CharSequence mNextPidLeftTime;

	public void updateLeftTime(CharSequence leftTime) {
		mNextPidLeftTime = leftTime;
		if (mTrendView != null) {
			mTrendView.postInvalidate();
		}
	}

	/**
	 * Trend line through the drawn ball of each draw row, in body-picture coordinates;
	 * initPathPoint rebuilds it and drawContent strokes it.
	 */
	private Path mPathPoint1 = new Path();

	/**
	 * When false, neither the ball trend line nor the ratio connecting lines are drawn.
	 */
	private boolean mDrawLine = true;

	/**
	 * When false, cells with a non-zero omission count are left empty instead of showing the
	 * count.
	 */
	private boolean mShowYilou = true;

	/**
	 * Only the body picture is re-recorded, because the line exists only there, and there is
	 * nothing to re-record without data. Unlike the postInvalidate used elsewhere, invalidate must
	 * run on the UI thread.
	 */
	public void setDrawLine(boolean drawLine) {
		boolean changed = mDrawLine != drawLine;
		if (changed) {
			mDrawLine = drawLine;
			if (!mTrendData.isEmpty()) {
				drawContent();
			}
			if (mTrendView != null) {
				mTrendView.invalidate();
			}
		}
	}

	public void setShowYilou(boolean showYilou) {
		boolean changed = mShowYilou != showYilou;
		if (changed) {
			mShowYilou = showYilou;
			if (!mTrendData.isEmpty()) {
				drawContent();
			}
			if (mTrendView != null) {
				mTrendView.invalidate();
			}
		}
	}

	/**
	 * Only qian1, qian2 and qian3 get a line; the path is reset first, so other types stroke
	 * nothing. Each draw row adds the center of its first column whose value is "0", the column
	 * where the ball appeared. With mXItemWidth 80 and mXItemHeight 60, a "0" at column 3 of row 2
	 * gives the point (280, 150). A row with no "0" adds no point.
	 */
	public void initPathPoint() {
		mPathPoint1.reset();
		if (mPlayType != ElevenFiveActivity.PlayType.qian1
				&& mPlayType != ElevenFiveActivity.PlayType.qian2
				&& mPlayType != ElevenFiveActivity.PlayType.qian3) {
			return;
		}
		// The four trailing statistics rows are left out of the line.
		final int realDataCount = mTrendData.size() - 4;
		for (int i = 0; i < realDataCount; i++) {
			String[] one = getTrendContent(mTrendData.get(i));
			for (int j = 0; j < one.length; j++) {
				if (one[j].equals("0")) {
					int x = (int) ((j + 0.5f) * mXItemWidth);
					int y = (int) ((i + 0.5f) * mXItemHeight);
					if (i == 0) {
						mPathPoint1.moveTo(x, y);
					} else {
						mPathPoint1.lineTo(x, y);
					}
					break;
				}
			}
		}
	}

	/**
	 * Upper zoom bound that initChart places in mScaleRange.
	 */
	final float mDefMaxScale = 1.3f;

	/** 选球变化回调 */
	public interface SelectedChangeListener {
		/**
		 * Receives the chart's own live sets, not copies.
		 */
		void onSelectedChange(TreeSet<Integer> selected1,
				TreeSet<Integer> selected2, TreeSet<Integer> selected3);
	}

	/**
	 * Centers text horizontally for every drawText2Rect call. Sets the form column to 55 dp and
	 * each ratio column to 36 dp; drawXTop may later widen mRatioWidth.
	 */
	public ElevenFiveTrendChart(Context context, LottoTrendView v) {
		super(context, v);
		mPaint.setTextAlign(Paint.Align.CENTER);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		mFormWidth = dp2px(dm.density, 55);
		mRatioWidth = dp2px(dm.density, 36);
	}

	/**
	 * Does nothing until the view has a size and at least four rows exist. Before the base class
	 * runs, the column width is widened so that eleven columns fill the space right of the label
	 * column. Example: view width 1080, label width 200 and column width 60 give 660 < 880, so the
	 * width becomes 880 / 11 = 80. A column width that is already wide enough is kept.
	 */
	@Override
	public void initChart(Context context, int viewWidth, int viewHeight,
			float scale) {
		if (viewWidth == 0 || viewHeight == 0 || mTrendData == null
				|| mTrendData.size() < 4) {
			return;
		}
		float minScale = 0f;
		mScaleRange = new float[] { minScale, mDefMaxScale };

		if (mXItemWidth * mBallSize < viewWidth - mYItemWidth) {
			mXItemWidth = (viewWidth - mYItemWidth) / mBallSize;
		}

		// Built after the widening and before super.initChart, so its points use the final column
		// width.
		initPathPoint();

		super.initChart(context, viewWidth, viewHeight, scale);

		// Passes the negative height of the recorded label picture to setNowY; both objects are
		// null-checked first.
		if (mTrendView != null && mPicY != null)
			mTrendView.setNowY(-mPicY.getHeight());
	}

	/**
	 * Eleven ball columns, numbers 01 to 11.
	 */
	final int mBallSize = 11;
	private int mFormWidth;
	private int mRatioWidth;
	/**
	 * Ball numbers up to 9 get a leading zero, so every label has two digits.
	 */
	final int mMaxSignleNum = 9;

	/**
	 * Records the column header. Outside odd/even analysis it is one row of eleven numbered cells.
	 * In odd/even analysis it is two rows split into a big/small half and an odd/even half, with
	 * the lower row listing the ratio labels; zuxuan types add a form column at the start of each
	 * half. drawXBottom and both odd/even body methods read back this picture's width, so it must
	 * be recorded before them.
	 */
	@Override
	protected void drawXTop() {
		mPaint.setTextSize(mCTextSize);
		if (mAnalyseType != LottoTrend115Activity.AnalyseType.oddeven) {
			int realWidth = mXItemWidth * mBallSize;
			int realHeight = mXItemHeight;

			Canvas canvas = mPicXTop.beginRecording(realWidth, realHeight);

			mRect.set(0, 0, realWidth, realHeight);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mCXTitleBg);
			canvas.drawRect(mRect, mPaint);

			mPaint.setTextSize(mLcTextSize);
			for (int i = 1; i <= mBallSize; i++) {
				int x = i * mXItemWidth;

				mPaint.setColor(mCDiv);
				canvas.drawLine(x, 0, x, realHeight, mPaint);

				mRect.set(x - mXItemWidth, 0, x, realHeight);
				mPaint.setColor(0xffffffff);
				String num = i <= mMaxSignleNum ? "0" + i : "" + i;
				drawText2Rect(num, canvas, mRect, mPaint);
			}
		} else {
			String[] strs = getRateStrs();

			if (mPlayType != ElevenFiveActivity.PlayType.qian2zuxuan
					&& mPlayType != ElevenFiveActivity.PlayType.qian3zuxuan) {
				// A header too narrow for the view is stretched, and mRatioWidth is rewritten for
				// good. renxuan has 6 labels, so 12 columns: with mRatioWidth 72 and 880 px
				// available, 864 < 880 gives width 880 and mRatioWidth 880 / 12 = 73 after
				// truncation. Later calls start from that wider value.
				int realWidth = mRatioWidth * strs.length * 2;
				int realHeight = mXItemHeight * 2;
				if (realWidth < mTrendView.getWidth() - mYItemWidth) {
					realWidth = mTrendView.getWidth() - mYItemWidth;
					mRatioWidth = (int) (realWidth / (strs.length * 2f));
				}

				Canvas canvas = mPicXTop.beginRecording(realWidth, realHeight);

				mRect.set(0, 0, realWidth, realHeight);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mCXTitleBg);
				canvas.drawRect(mRect, mPaint);

				mRect.set(0, 0, realWidth / 2, mXItemHeight);
				mPaint.setColor(0xffffffff);
				drawText2Rect("大小比 (大数≥6)", canvas, mRect, mPaint);

				mPaint.setColor(mCDiv);
				canvas.drawLine(realWidth / 2, 0, realWidth / 2, realHeight,
						mPaint);

				mPaint.setColor(0xffffffff);
				mRect.set(realWidth / 2, 0, realWidth, mXItemHeight);
				drawText2Rect("奇偶比", canvas, mRect, mPaint);

				mPaint.setColor(mCDiv);
				canvas.drawLine(0, realHeight / 2, realWidth, realHeight / 2,
						mPaint);

				for (int i = 0; i < strs.length; i++) {
					int x = mRatioWidth * i;
					mRect.set(x, mXItemHeight, x + mRatioWidth, realHeight);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[i], canvas, mRect, mPaint);

					mPaint.setColor(mCDiv);
					canvas.drawLine(x, mXItemHeight, x, realHeight, mPaint);
				}
				// The right half repeats the same labels offset by half the width, matching the
				// odd/even columns that drawContentOddRenxuan lays out.
				for (int i = 0; i < strs.length; i++) {
					int x = realWidth / 2 + mRatioWidth * i;
					mRect.set(x, mXItemHeight, x + mRatioWidth, realHeight);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[i], canvas, mRect, mPaint);

					mPaint.setColor(mCDiv);
					canvas.drawLine(x, mXItemHeight, x, realHeight, mPaint);
				}

			} else {
				// Each half holds one form column plus one column per ratio label. When
				// stretching, the two form columns are subtracted before the rest is shared:
				// qian3zuxuan has 4 labels, so with 880 px and mFormWidth 110 the ratio width
				// becomes (880 - 220) / 8 = 82.
				int realWidth = mFormWidth * 2 + mRatioWidth * strs.length * 2;
				int realHeight = mXItemHeight * 2;
				if (realWidth < mTrendView.getWidth() - mYItemWidth) {
					realWidth = mTrendView.getWidth() - mYItemWidth;
					mRatioWidth = (int) ((realWidth - mFormWidth * 2f) / (strs.length * 2));
				}

				Canvas canvas = mPicXTop.beginRecording(realWidth, realHeight);

				mRect.set(0, 0, realWidth, realHeight);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mCXTitleBg);
				canvas.drawRect(mRect, mPaint);

				mPaint.setColor(mCDiv);
				canvas.drawLine(realWidth / 2, 0, realWidth / 2, realHeight,
						mPaint);

				canvas.drawLine(0, realHeight / 2, realWidth, realHeight / 2,
						mPaint);

				mPaint.setColor(0xffffffff);
				mRect.set(0, 0, realWidth / 2, mXItemHeight);
				drawText2Rect("大小比 (大数≥6)", canvas, mRect, mPaint);

				mRect.set(realWidth / 2, 0, realWidth, mXItemHeight);
				drawText2Rect("奇偶比", canvas, mRect, mPaint);

				// The lower row of each half opens with the form cell, which drawContentOddZuXuan
				// fills with the 大/小 or 奇/偶 pattern.
				mRect.set(0, mXItemHeight, mFormWidth, realHeight);
				drawText2Rect("形态", canvas, mRect, mPaint);

				for (int i = 0; i < strs.length; i++) {
					int x = mFormWidth + mRatioWidth * i;
					mRect.set(x, mXItemHeight, x + mRatioWidth, realHeight);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[i], canvas, mRect, mPaint);

					mPaint.setColor(mCDiv);
					canvas.drawLine(x, mXItemHeight, x, realHeight, mPaint);
				}

				mPaint.setColor(0xffffffff);
				mRect.set(realWidth / 2, mXItemHeight, realWidth / 2
						+ mFormWidth, realHeight);
				drawText2Rect("形态", canvas, mRect, mPaint);

				for (int i = 0; i < strs.length; i++) {
					int x = realWidth / 2 + mFormWidth + mRatioWidth * i;
					mRect.set(x, mXItemHeight, x + mRatioWidth, realHeight);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[i], canvas, mRect, mPaint);

					mPaint.setColor(mCDiv);
					canvas.drawLine(x, mXItemHeight, x, realHeight, mPaint);
				}
			}
		}

		mPicXTop.endRecording();
	}

	/**
	 * Ratio labels as big:small or odd:even counts. renxuan types count across five drawn numbers,
	 * qian2zuxuan across two and qian3zuxuan across three. Other play types get an empty array,
	 * which leaves the ratio header and body without columns.
	 */
	private String[] getRateStrs() {
		String[] strs;
		switch (mPlayType) {
		case renxuan2:
		case renxuan3:
		case renxuan4:
		case renxuan5:
		case renxuan6:
		case renxuan7:
		case renxuan8:
			strs = new String[] { "0:5", "1:4", "2:3", "3:2", "4:1", "5:0" };
			break;
		case qian2zuxuan:
			strs = new String[] { "0:2", "1:1", "2:0" };
			break;
		case qian3zuxuan:
			strs = new String[] { "0:3", "1:2", "2:1", "3:0" };
			break;
		default:
			strs = new String[0];
			break;
		}
		return strs;
	}

	@Override
	protected void drawY() {
		// Records the period label column. Outside odd/even analysis every row is drawn: an
		// mDivHeight band is inserted before the four statistics rows, and those rows are labelled
		// by their type. In odd/even analysis only draw rows appear, with no band. With 34 rows
		// and statistics shown, rows 0 to 29 are periods, the band starts at 30 * mYItemHeight and
		// rows 30 to 33 are pushed down by mDivHeight.
		if (mTrendData == null || mTrendData.size() < 4) {
			return;
		}
		// 非奇偶分析时末尾带4行统计数据
		boolean hasStatRows = mAnalyseType != LottoTrend115Activity.AnalyseType.oddeven;

		int realRowCount = hasStatRows ? mTrendData.size() : mTrendData.size()
				- 4;
		int realWidth = mYItemWidth;
		int realHeight = hasStatRows ? mYItemHeight * realRowCount + mDivHeight
				: mYItemHeight * realRowCount;

		Canvas canvas = mPicY.beginRecording(realWidth, realHeight);

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < realRowCount; i++) {
			int curHeight = i * mYItemHeight;
			// The first statistics row draws the separating band with its two border lines, then
			// moves its own cell below the band.
			if (hasStatRows && i == realRowCount - 4) {
				mRect.set(0, mYItemHeight * i, realWidth, mYItemHeight * i
						+ mDivHeight);
				mPaint.setColor(0xffffffff);
				canvas.drawRect(mRect, mPaint);

				mPaint.setColor(mCDiv);
				canvas.drawLine(0, curHeight, realWidth, curHeight, mPaint);

				canvas.drawLine(0, curHeight + mDivHeight - 1, realWidth,
						curHeight + mDivHeight - 1, mPaint);

				mRect.set(0, mDivHeight + curHeight, realWidth, curHeight
						+ mYItemHeight + mDivHeight);
			} else if (hasStatRows && i > realRowCount - 4) {
				mRect.set(0, mDivHeight + curHeight, realWidth, curHeight
						+ mYItemHeight + mDivHeight);
			} else {
				mRect.set(0, curHeight, realWidth, curHeight + mYItemHeight);
			}

			if (!hasStatRows) {
				String pid = mTrendData.get(i).getPid();

				if (i % 2 == 0) {
					mPaint.setColor(mCOddY);
				} else {
					mPaint.setColor(mCEvenY);
				}
				canvas.drawRect(mRect, mPaint);
				mPaint.setColor(mCYText);
				mPaint.setTextSize(mYTextSize);
				drawText2Rect(pid, canvas, mRect, mPaint);
			} else {
				String type = mTrendData.get(i).getType();
				// Stays the label for a row whose type matches none of the five known strings;
				// such a row gets no background and keeps the previous paint color.
				String temp = "??";

				// "row" entries are period rows striped by index. The other types are statistics
				// rows, each with its own label, background and text color.
				if (type.equals("row")) {
					temp = mTrendData.get(i).getPid();
					if (i % 2 == 0) {
						mPaint.setColor(mCOddY);
					} else {
						mPaint.setColor(mCEvenY);
					}
					canvas.drawRect(mRect, mPaint);

					mPaint.setColor(mCYText);
				} else if (type.equals("dis")) {
					temp = "出现次数";

					mPaint.setColor(0xffffffff);
					canvas.drawRect(mRect, mPaint);

					mPaint.setColor(mCApCount);
				} else if (type.equals("avg")) {
					temp = "平均遗漏";

					mPaint.setColor(mCAvgYilouBg);
					canvas.drawRect(mRect, mPaint);

					mPaint.setColor(mCAvgYilou);
				} else if (type.equals("mmv")) {
					temp = "最大遗漏";

					mPaint.setColor(0xffffffff);
					canvas.drawRect(mRect, mPaint);

					mPaint.setColor(mCMaxYilou);
				} else if (type.equals("mlv")) {
					temp = "最大连出";

					mPaint.setColor(mCLianchuBg);
					canvas.drawRect(mRect, mPaint);

					mPaint.setColor(mCLianchu);
				}
				mPaint.setTextSize(mYTextSize);
				drawText2Rect(temp, canvas, mRect, mPaint);
			}
		}

		mPicY.endRecording();
	}

	@Override
	protected void drawXBottom() {
		// Records the bottom picker with one row per position: three for qian3, two for qian2 and
		// one otherwise. Row 0 shows mSelected1, row 1 mSelected2 and row 2 mSelected3. Cells are
		// narrowed when eleven columns would overflow the header picture: header width 700 and
		// column width 80 give 880 > 700, so each cell is 700 / 11 = 63. That width is kept in
		// bxWidth for onClick.
		int xBallWidth = mXItemWidth * mBallSize;
		bxWidth = mXItemWidth;
		if (xBallWidth > mPicXTop.getWidth()) {
			bxWidth = mPicXTop.getWidth() / mBallSize;
		}

		int realWidth = mPicXTop.getWidth();
		int rowCount = 1;
		if (mPlayType == ElevenFiveActivity.PlayType.qian2) {
			rowCount = 2;
		} else if (mPlayType == ElevenFiveActivity.PlayType.qian3) {
			rowCount = 3;
		}
		int realHeight = mXItemHeight * rowCount;
		Canvas canvas = mPicXBottom.beginRecording(realWidth, realHeight);
		mRect.set(0, 0, realWidth, realHeight);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xffffffff);
		canvas.drawRect(mRect, mPaint);

		mPaint.setColor(mCDiv);
		canvas.drawLine(0, 2, realWidth, 2, mPaint);

		mPaint.setTextSize(mXTextSize);
		for (int j = 0; j < rowCount; j++) {
			TreeSet<Integer> selected = mSelected1;
			if (j == 1) {
				selected = mSelected2;
			} else if (j == 2) {
				selected = mSelected3;
			}

			for (int i = 1; i <= mBallSize; i++) {
				mRect.set((i - 1) * bxWidth, mXItemHeight * j, bxWidth * i,
						mXItemHeight * (j + 1));

				// The sets hold zero-based indices while i counts from 1, so ball 01 is index 0.
				if (selected.contains(i - 1)) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(mCBallSelectedRed);
					// Selected balls are filled. Others get only an outline with colored text, and
					// the style is set back to FILL before the label is drawn.
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xffffffff);
				} else {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(mCBallSelectedStroke);
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(mCXbottomTextRed);
					mPaint.setStyle(Paint.Style.FILL);
				}
				String num = i <= mMaxSignleNum ? "0" + i : "" + i;
				drawText2Rect(num, canvas, mRect, mPaint);
			}
		}

		mPicXBottom.endRecording();
	}

	@Override
	protected void drawContent() {
		// Records the body. Odd/even analysis is delegated to the ratio tables, which exist only
		// for the renxuan and zuxuan play types; any other play type records nothing in that case.
		// Otherwise eleven ball columns are drawn for every row, with the four statistics rows
		// moved down by mDivHeight below a separator band.
		mPaint.setTextSize(mCTextSize);
		if (mAnalyseType == LottoTrend115Activity.AnalyseType.oddeven) {
			switch (mPlayType) {
			case renxuan2:
			case renxuan3:
			case renxuan4:
			case renxuan5:
			case renxuan6:
			case renxuan7:
			case renxuan8:
				drawContentOddRenxuan();
				break;
			case qian2zuxuan:
			case qian3zuxuan:
				drawContentOddZuXuan();
				break;
			}
		} else {
			int realContentWidth = mXItemWidth * mBallSize;
			int realContentHeight = mYItemHeight * mTrendData.size()
					+ mDivHeight;

			Canvas canvas = mPicContent.beginRecording(realContentWidth,
					realContentHeight);
			mPaint.setTextSize(mCTextSize);
			mPaint.setStyle(Paint.Style.FILL);
			int rowSize = mTrendData.size();
			for (int i = 0; i <= rowSize; i++) {
				int cur = i * mXItemHeight;
				if (i != rowSize) {
					// Draw rows alternate two backgrounds. Statistics rows are colored by
					// position: rowSize - 3 gets the average-omission background, rowSize - 1 the
					// lianchu background, and the rest a plain fill.
					if (i < rowSize - 4) {
						mRect.set(0, cur, realContentWidth, cur + mXItemHeight);

						if (i % 2 == 0) {
							mPaint.setColor(0xffffffff);
						} else {
							mPaint.setColor(mCOddContent);
						}
						canvas.drawRect(mRect, mPaint);

						mPaint.setColor(mCDiv);
						canvas.drawLine(0, cur, realContentWidth, cur, mPaint);
					} else {
						mRect.set(0, cur + mDivHeight, realContentWidth, cur
								+ mDivHeight + mXItemHeight);

						if (i == rowSize - 3) {
							mPaint.setColor(mCAvgYilouBg);
						} else if (i == rowSize - 1) {
							mPaint.setColor(mCLianchuBg);
						} else {
							mPaint.setColor(0xffffffff);
						}
						canvas.drawRect(mRect, mPaint);
					}
				}
			}

			int lineLen = mTrendData.size() * mXItemWidth;
			for (int i = 1; i <= mBallSize; i++) {
				int x = i * mXItemWidth;

				mPaint.setColor(mCDiv);
				canvas.drawLine(x, 0, x, lineLen, mPaint);
			}

			// Separator band at the top of the statistics rows. It is the same mDivHeight gap that
			// drawY leaves, so labels and cells stay aligned.
			int curHeight = (rowSize - 4) * mXItemHeight;
			mPaint.setColor(0xffffffff);
			mRect.set(0, curHeight, realContentWidth, curHeight + mDivHeight);
			canvas.drawRect(mRect, mPaint);

			mPaint.setColor(mCDiv);
			canvas.drawLine(0, curHeight, realContentWidth, curHeight, mPaint);

			canvas.drawLine(0, curHeight + mDivHeight - 1, realContentWidth,
					curHeight + mDivHeight - 1, mPaint);

			// The path is stroked before the balls, so each circle covers the line where the line
			// passes through it.
			if (mDrawLine) {
				switch (mPlayType) {
				case qian1:
				case qian2:
				case qian3:
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(mCBallRed);
					canvas.drawPath(mPathPoint1, mPaint);
					break;
				}
			}

			int realRowCount = mTrendData.size();

			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < realRowCount; i++) {
				TrendData point = mTrendData.get(i);
				String[] line = getTrendContent(point);
				int len = line.length;
				// Statistics rows are shifted by mDivHeight so they sit below the band.
				boolean needDrawDiv = i >= (realRowCount - 4);
				int rowTop = mXItemHeight * i + (needDrawDiv ? mDivHeight
						: 0);
				for (int j = 0; j < len; j++) {
					mRect.set(mXItemWidth * j, rowTop,
							(j + 1) * mXItemWidth, rowTop + mXItemHeight);

					// In draw rows, "0" marks the column where the ball came up and is drawn as a
					// numbered circle (j = 9 gives "10"). Other values are omission counts, shown
					// only when mShowYilou is on. Statistics rows print every value as it is.
					if ("row".equals(point.getType())) {
						if (line[j].equals("0")) {
							mPaint.setColor(mCBallRed);
							canvas.drawCircle(mRect.exactCenterX(),
									mRect.centerY(), mDefBallSize, mPaint);
							mPaint.setColor(0xffffffff);
							String num = j < mMaxSignleNum ? ("0" + (j + 1))
									: (j + 1) + "";
							drawText2Rect(num, canvas, mRect, mPaint);
						} else if (mShowYilou) {
							mPaint.setColor(mCYilou);
							drawText2Rect(line[j], canvas, mRect, mPaint);
						}
					} else {
						mPaint.setColor(0xff000000);
						drawText2Rect(line[j], canvas, mRect, mPaint);
					}
				}
			}
			mPicContent.endRecording();
		}
	}

	/**
	 * Splits the comma-separated field chosen by the analyse type: all balls, or the first, second
	 * or third position. Any other type, oddeven included, yields null; drawContent calls this
	 * only outside odd/even analysis.
	 */
	private String[] getTrendContent(TrendData point) {
		String[] line = null;
		switch (mAnalyseType) {
		case lottery:
			line = point.getBalls().split(",");
			break;
		case one:
			line = point.getOne().split(",");
			break;
		case two:
			line = point.getTwo().split(",");
			break;
		case three:
			line = point.getThree().split(",");
			break;
		}
		return line;
	}

	/**
	 * Records the odd/even body for zuxuan types as two halves of the header width. The left half
	 * holds the big/small form column and the bss ratio columns; the right half holds the odd/even
	 * form column and the oes ratio columns. Each ratio cell reads the same index in bss or oes. A
	 * "0" means that ratio occurred in the row and is drawn as a filled circle with its label; any
	 * other value is an omission count.
	 */
	private void drawContentOddZuXuan() {
		int rowSize = mTrendData.size() - 4;

		int realContentWidth = mPicXTop.getWidth();
		int realContentHeight = mYItemHeight * rowSize;

		Canvas canvas = mPicContent.beginRecording(realContentWidth,
				realContentHeight);

		String[] strs = getRateStrs();

		mPaint.setStyle(Paint.Style.FILL);
		// Stripes count from 1, so the first row gets mCOddContent, unlike drawContent, where row
		// 0 gets the other color.
		for (int i = 1; i <= rowSize; i++) {
			int y = i * mYItemHeight;

			mRect.set(0, y - mYItemHeight, realContentWidth, y);

			if (i % 2 == 0) {
				mPaint.setColor(0xffffffff);
			} else {
				mPaint.setColor(mCOddContent);
			}
			canvas.drawRect(mRect, mPaint);

			mPaint.setColor(mCDiv);
			canvas.drawLine(0, y, realContentWidth, y, mPaint);
		}

		mPaint.setColor(mCDiv);
		for (int i = 0; i < strs.length; i++) {
			int x = mFormWidth + mRatioWidth * i;
			canvas.drawLine(x, 0, x, realContentHeight, mPaint);
		}

		for (int i = 0; i < strs.length; i++) {
			int x = realContentWidth / 2 + mFormWidth + mRatioWidth * i;
			canvas.drawLine(x, 0, x, realContentHeight, mPaint);
		}

		canvas.drawLine(realContentWidth / 2, 0, realContentWidth / 2,
				realContentHeight, mPaint);

		// Connects the occurring ratio of consecutive rows, blue in the big/small half and red in
		// the odd/even half. With mFormWidth 110 and mRatioWidth 80, a bss of "3,0,5,1" puts the
		// point at 110 + 1.5 * 80 = 230. The first row only records its point, and a row without a
		// "0" keeps the previous point.
		if (mDrawLine) {
			int lx1 = 0;
			int ly1 = 0;
			int lx2 = 0;
			int ly2 = 0;

			for (int i = 0; i < rowSize; i++) {
				TrendData point = mTrendData.get(i);
				String[] oes = point.getOes().split(",");
				String[] bss = point.getBss().split(",");

				int y = (int) ((i + 0.5f) * mYItemHeight);
				mPaint.setColor(mCBallBlue);
				for (int j = 0; j < oes.length; j++) {
					if (bss[j].equals("0")) {
						int x = mFormWidth + (int) ((j + 0.5f) * mRatioWidth);

						if (i != 0) {
							canvas.drawLine(lx1, ly1, x, y, mPaint);
						}
						lx1 = x;
						ly1 = y;
						break;
					}
				}

				mPaint.setColor(mCBallRed);
				for (int j = 0; j < bss.length; j++) {
					if (oes[j].equals("0")) {
						int x = mFormWidth
								+ (int) ((j + 0.5f) * mRatioWidth + realContentWidth / 2);

						if (i != 0) {
							canvas.drawLine(lx2, ly2, x, y, mPaint);
						}
						lx2 = x;
						ly2 = y;
						break;
					}
				}
			}
		}

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < rowSize; i++) {
			TrendData point = mTrendData.get(i);

			String[] bss = point.getBss().split(",");
			int y = mYItemHeight * i;
			mRect.set(0, y, mFormWidth, y + mYItemHeight);
			// The form cell shows one colored 大 or 小 for each ball drawn in this row.
			drawSpanText2Rect(getFormStr(point, false), canvas, mRect, mPaint);

			for (int j = 0; j < strs.length; j++) {
				mRect.set(mFormWidth + mRatioWidth * j, y, mFormWidth
						+ mRatioWidth * (j + 1), y + mYItemHeight);
				if (bss[j].equals("0")) {
					mPaint.setColor(mCBallBlue);
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[j], canvas, mRect, mPaint);
				} else if (mShowYilou) {
					mPaint.setColor(mCYilou);
					drawText2Rect(bss[j], canvas, mRect, mPaint);
				}
			}

			String[] oes = point.getOes().split(",");
			mRect.set(realContentWidth / 2, y, realContentWidth / 2
					+ mFormWidth, y + mYItemHeight);
			drawSpanText2Rect(getFormStr(point, true), canvas, mRect, mPaint);

			for (int j = 0; j < strs.length; j++) {
				mRect.set(mFormWidth + realContentWidth / 2 + mRatioWidth * j,
						y, mFormWidth + realContentWidth / 2 + mRatioWidth
								* (j + 1), y + mYItemHeight);
				if (oes[j].equals("0")) {
					mPaint.setColor(mCBallRed);
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[j], canvas, mRect, mPaint);
				} else if (mShowYilou) {
					mPaint.setColor(mCYilou);
					drawText2Rect(oes[j], canvas, mRect, mPaint);
				}
			}
		}
	}

	/**
	 * Draws the same two-half ratio table as drawContentOddZuXuan, but without form columns, so
	 * the ratio columns start at x = 0 and at half the header width.
	 */
	private void drawContentOddRenxuan() {
		int rowSize = mTrendData.size() - 4;

		int realContentWidth = mPicXTop.getWidth();
		int realContentHeight = mYItemHeight * rowSize;

		Canvas canvas = mPicContent.beginRecording(realContentWidth,
				realContentHeight);

		String[] strs = getRateStrs();

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 1; i <= rowSize; i++) {
			int y = i * mYItemHeight;

			mRect.set(0, y - mYItemHeight, realContentWidth, y);

			if (i % 2 == 0) {
				mPaint.setColor(0xffffffff);
			} else {
				mPaint.setColor(mCOddContent);
			}
			canvas.drawRect(mRect, mPaint);

			mPaint.setColor(mCDiv);
			canvas.drawLine(0, y, realContentWidth, y, mPaint);
		}

		mPaint.setColor(mCDiv);
		// Dividers in the left half start at index 1 because x = 0 is the picture's edge; the
		// right half starts at 0 so that its boundary is drawn.
		for (int i = 1; i < strs.length; i++) {
			int x = mRatioWidth * i;
			canvas.drawLine(x, 0, x, realContentHeight, mPaint);
		}

		for (int i = 0; i < strs.length; i++) {
			int x = realContentWidth / 2 + mRatioWidth * i;
			canvas.drawLine(x, 0, x, realContentHeight, mPaint);
		}

		canvas.drawLine(realContentWidth / 2, 0, realContentWidth / 2,
				realContentHeight, mPaint);

		// Line points sit at column centers: index 2 with mRatioWidth 73 gives x = 182 in the left
		// half, and the point is shifted by half the width in the odd/even half.
		if (mDrawLine) {
			int lx1 = 0;
			int ly1 = 0;
			int lx2 = 0;
			int ly2 = 0;

			for (int i = 0; i < rowSize; i++) {
				TrendData point = mTrendData.get(i);
				String[] oes = point.getOes().split(",");
				String[] bss = point.getBss().split(",");

				int y = (int) ((i + 0.5f) * mYItemHeight);
				mPaint.setColor(mCBallBlue);
				for (int j = 0; j < oes.length; j++) {
					if (bss[j].equals("0")) {
						int x = (int) ((j + 0.5f) * mRatioWidth);

						if (i != 0) {
							canvas.drawLine(lx1, ly1, x, y, mPaint);
						}
						lx1 = x;
						ly1 = y;
						break;
					}
				}

				mPaint.setColor(mCBallRed);
				for (int j = 0; j < bss.length; j++) {
					if (oes[j].equals("0")) {
						int x = (int) ((j + 0.5f) * mRatioWidth
								+ realContentWidth / 2);

						if (i != 0) {
							canvas.drawLine(lx2, ly2, x, y, mPaint);
						}
						lx2 = x;
						ly2 = y;
						break;
					}
				}
			}
		}

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < rowSize; i++) {
			TrendData point = mTrendData.get(i);
			String[] bss = point.getBss().split(",");
			int y = mYItemHeight * i;

			for (int j = 0; j < strs.length; j++) {
				mRect.set(mRatioWidth * j, y, mRatioWidth * (j + 1), y
						+ mYItemHeight);
				if (bss[j].equals("0")) {
					mPaint.setColor(mCBallBlue);
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[j], canvas, mRect, mPaint);
				} else if (mShowYilou) {
					mPaint.setColor(mCYilou);
					drawText2Rect(bss[j], canvas, mRect, mPaint);
				}
			}

			String[] oes = point.getOes().split(",");

			for (int j = 0; j < strs.length; j++) {
				mRect.set(realContentWidth / 2 + mRatioWidth * j, y,
						realContentWidth / 2 + mRatioWidth * (j + 1), y
								+ mYItemHeight);
				if (oes[j].equals("0")) {
					mPaint.setColor(mCBallRed);
					canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xffffffff);
					drawText2Rect(strs[j], canvas, mRect, mPaint);
				} else if (mShowYilou) {
					mPaint.setColor(mCYilou);
					drawText2Rect(oes[j], canvas, mRect, mPaint);
				}
			}
		}
	}

	/**
	 * Builds the form text from the balls field, appending one character in ball order for each
	 * column equal to "0". For odd/even, the ball number is index + 1. For big/small, indices 5
	 * and up (numbers 6 to 11) count as big, matching the header note. Balls 01, 07 and 10 give
	 * 奇奇偶 and 小大大.
	 */
	private CharSequence getFormStr(TrendData point, boolean isOE) {
		final SpannableStringBuilder s = new SpannableStringBuilder();
		String[] line = point.getBalls().split(",");

		if (isOE) {
			for (int i = 0; i < line.length; i++) {
				if (line[i].equals("0")) {
					if ((i + 1) % 2 == 0) {
						s.append(getFormChar(3));
					} else {
						s.append(getFormChar(2));
					}
				}
			}
		} else {
			for (int i = 0; i < line.length; i++) {
				if (line[i].equals("0")) {
					if (i >= 5) {
						s.append(getFormChar(0));
					} else {
						s.append(getFormChar(1));
					}
				}
			}
		}
		return s;
	}

	/**
	 * Returns a one-character span. 0 gives 大 and 2 gives 奇, both colored mCBallRed; 1 gives 小 and
	 * 3 gives 偶, both with a fixed color. Any other number returns null.
	 */
	private CharSequence getFormChar(int num) {
		SpannableString s = null;
		switch (num) {
		case 0:
			s = new SpannableString("大");
			s.setSpan(new ForegroundColorSpan(mCBallRed), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 1:
			s = new SpannableString("小");
			s.setSpan(new ForegroundColorSpan(0xff000000), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 2:
			s = new SpannableString("奇");
			s.setSpan(new ForegroundColorSpan(mCBallRed), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 3:
			s = new SpannableString("偶");
			s.setSpan(new ForegroundColorSpan(0xff000000), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}
		return s;
	}

	/** 左上角 */
	@Override
	protected void drawLeftTop() {
		// The height follows the recorded header picture, so the corner matches both the one-row
		// header and the two-row odd/even header.
		int realWidth = mYItemWidth;
		int realHeight = mPicXTop.getHeight();

		Canvas canvas = mPicLeftTop.beginRecording(realWidth, realHeight);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCQihaoText);
		mRect.set(0, 0, realWidth, realHeight);
		canvas.drawRect(mRect, mPaint);

		mPaint.setColor(0xff000000);
		mPaint.setTextSize(mLcTextSize);
		drawText2Rect("期号", canvas, mRect, mPaint);

		mPicLeftTop.endRecording();
	}

	@Override
	protected void drawLeftBottom() {
		// Labels the picker rows using the same row count as drawXBottom: 第一位, 第二位 and 第三位 for
		// qian1 to qian3, and 预选区 for the single row of other play types.
		int realWidth = mYItemWidth;
		int rowCount = 1;
		if (mPlayType == ElevenFiveActivity.PlayType.qian2) {
			rowCount = 2;
		} else if (mPlayType == ElevenFiveActivity.PlayType.qian3) {
			rowCount = 3;
		}
		int realHeight = mXItemHeight * rowCount;

		Canvas canvas = mPicLeftBottom.beginRecording(realWidth, realHeight);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xffffffff);

		mRect.set(0, 0, realWidth, realHeight);
		canvas.drawRect(mRect, mPaint);

		mPaint.setColor(mCDiv);
		canvas.drawLine(0, 2, realWidth, 2, mPaint);

		mPaint.setColor(0xff000000);
		mPaint.setTextSize(mLcTextSize);

		for (int i = 0; i < rowCount; i++) {
			String yxq = "预选区";
			if (i == 0) {
				if (mPlayType == ElevenFiveActivity.PlayType.qian1
						|| mPlayType == ElevenFiveActivity.PlayType.qian2
						|| mPlayType == ElevenFiveActivity.PlayType.qian3) {
					yxq = "第一位";
				}
			} else if (i == 1) {
				yxq = "第二位";
			} else {
				yxq = "第三位";
			}

			mRect.set(0, mXItemHeight * i, realWidth, mXItemHeight * (i + 1));
			drawText2Rect(yxq, canvas, mRect, mPaint);
		}

		mPicLeftBottom.endRecording();
	}

	@Override
	public boolean onClick(MotionEvent event, float mx, float mtop, int w,
			int h, float sc) {
		// Handles taps on the bottom picker only; taps above its scaled height or over the label
		// column return false. The column is the x offset past mx divided by the scaled cell width
		// bxWidth: with sc 1, mx 60 and bxWidth 40, a tap at x 145 hits index 2, which is ball 03.
		// dy counts rows upward from the bottom edge, so the lowest picker row belongs to the last
		// position.
		boolean success = false;
		if (event.getY() < h - mPicXBottom.getHeight() * sc) {
			return success;
		}
		// A tap on the row-label column picks no ball.
		if (event.getX() < mPicY.getWidth() * sc) return success;

		int bx = (int) ((event.getX() - mx) / (bxWidth * sc));
		int dy = (int) ((h - event.getY()) / (mYItemHeight * sc));

		// Picking a ball in one position removes it from the others, so each number sits in at
		// most one position; tapping it again in the same row just removes it. For qian2, dy 0 is
		// mSelected2; for qian3, dy 0 is mSelected3, dy 1 is mSelected2 and higher rows are
		// mSelected1.
		if (bx < mBallSize) {
			switch (mPlayType) {
			case qian2:
				if (dy == 0) {
					if (mSelected2.contains(bx)) {
						mSelected2.remove(bx);
					} else {
						mSelected2.add(bx);
						mSelected1.remove(bx);
					}
				} else {
					if (mSelected1.contains(bx)) {
						mSelected1.remove(bx);
					} else {
						mSelected1.add(bx);
						mSelected2.remove(bx);
					}
				}
				break;

			case qian3:
				if (dy == 0) {
					if (mSelected3.contains(bx)) {
						mSelected3.remove(bx);
					} else {
						mSelected3.add(bx);
						mSelected1.remove(bx);
						mSelected2.remove(bx);
					}
				} else if (dy == 1) {
					if (mSelected2.contains(bx)) {
						mSelected2.remove(bx);
					} else {
						mSelected2.add(bx);
						mSelected1.remove(bx);
						mSelected3.remove(bx);
					}
				} else {
					if (mSelected1.contains(bx)) {
						mSelected1.remove(bx);
					} else {
						mSelected1.add(bx);
						mSelected2.remove(bx);
						mSelected3.remove(bx);
					}
				}
				break;

			default:
				if (mSelected1.contains(bx)) {
					mSelected1.remove(bx);
				} else {
					mSelected1.add(bx);
				}
				break;
			}

			// The picker is re-recorded before the listener is notified, and the tap is reported
			// as consumed. Taps right of the eleventh column return false.
			updateSelected();
			if (mOnSelectedChangeListener != null) {
				mOnSelectedChangeListener.onSelectedChange(mSelected1,
						mSelected2, mSelected3);
			}

			success = true;
		}
		return success;
	}

	@Override
	protected CharSequence getKuaiPingLeftTime() {
		return mNextPidLeftTime;
	}

}
