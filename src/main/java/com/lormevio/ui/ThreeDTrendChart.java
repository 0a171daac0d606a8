/*
 * Draws a three-digit draw history as a scrollable trend table into recorded pictures that the
 * base chart puts together. The pictures are a column header, a row-label column, the grid body,
 * two corner cells and a bottom number-picking strip. updateData and setAnalyseType store the
 * rows, play type, analysis type and digit position, then call initChart, which hands off to the
 * base chart. The analysis type picks one of three body layouts: a ball grid, a multiple-number
 * grid, or a big/small and odd/even ratio grid. Rows must end with four summary rows, which are
 * drawn below a divider band mDivHeight tall. onClick toggles digits in one or two selection sets,
 * redraws the strip and passes both sets to a SelectedChangeListener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.text.Layout.Alignment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.LotteryTrendThreeDActivity.AnalyseType;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;

import java.util.ArrayList;
import java.util.TreeSet;

public class ThreeDTrendChart extends ATrendChart {

	private static final String TAG = "ConstantlyTrendChart";
	private static final boolean DEBUG = false;

	/**
	 * Ball colours used by drawBallContent in the zhixuan play type: position 2 uses C_BAI,
	 * position 1 uses C_SHI, and any other position uses C_GE.
	 */
	public static final int C_GE = 0xFFEE8F56;
	public static final int C_SHI = 0xFFAE6E9B;
	public static final int C_BAI = 0xFF8893BC;

	/**
	 * Set only by the odd/even header, which is two cell rows tall.
	 */
	private int mXTopHeight;

	/**
	 * mDrawLine controls whether the trend path is stroked over the ball grid; mShowYilou controls
	 * whether non-hit cells print their numbers.
	 */
	private boolean mDrawLine = true;
	private boolean mShowYilou = true;

	/**
	 * Private copy of the rows. The last four entries are the summary rows (types dis, avg, mmv,
	 * mlv); every row before them has type "row".
	 */
	private ArrayList<TrendData> mTrendData = new ArrayList<TrendData>(0);

	/**
	 * Ten digit columns, labelled 0 to 9.
	 */
	final int mDefBallCount = 10;

	/**
	 * Number of sum columns, labelled 0 to 27, used whenever the analysis type is sumNum.
	 */
	final int mHezhiBallSize = 28;

	// 倍数位为此值时表示三个号码相同
	final int mTripleNumFlag = 2000;

	final int zu6MaxBalls = 8;

	/**
	 * For oneNum, 0, 1 and 2 choose getOne, getTwo or getThree. A value of -100 switches the
	 * picking strip to two rows.
	 */
	private int mNumPos = -1;

	private AnalyseType mAnalyseType;

	private TDPlayType mPlayType;

	/**
	 * Picked digits as column indices. mSelects feeds the first strip row and mSelects1 the second
	 * row, which exists only when mHasMulSelect is set.
	 */
	private TreeSet<Integer> mSelects = new TreeSet<Integer>();
	private TreeSet<Integer> mSelects1 = new TreeSet<Integer>();

	/**
	 * 待画的的走势路线
	 */
	private Path mPathPoint = new Path();

	/**
	 * True when numPos was -100. It adds a label column and a second row to the strip and changes
	 * how onClick maps taps.
	 */
	private boolean mHasMulSelect = false;

	private SelectedChangeListener mSelecedChangeListener;

	/**
	 * Centre alignment is set once here, and the cell text drawn in every picture relies on it.
	 * The form, ratio and badge sizes come from dimension resources.
	 */
	public ThreeDTrendChart(Context context, LottoTrendView lottoTrendView) {
		super(context, lottoTrendView);
		mPaint.setTextAlign(Align.CENTER);
		Resources res = context.getResources();
		mRatioWidth = res.getDimensionPixelSize(R.dimen.trend_ratio_width);
		mFormWidth = res.getDimensionPixelSize(R.dimen.trend_form_width);
		mMulNumTextSize = res
				.getDimensionPixelSize(R.dimen.trend_mulnum_text_size);
	}

	/**
	 * Ignores null input or input with fewer than four rows, because every layout subtracts the
	 * four summary rows. Selections are cleared on each call. The chart is rebuilt only once the
	 * view has a positive width. Before that, the data is just stored, and a later initChart call
	 * picks it up. Sum charts start at scale 1.0 and all other types at 0.1.
	 */
	public void updateData(ArrayList<TrendData> trendData,
			TDPlayType playType, AnalyseType analyseType, int numPos) {
		if (trendData == null || trendData.size() < 4)
			return;
		mHasMulSelect = numPos == -100;
		mTrendData.clear();
		mAnalyseType = analyseType;
		mTrendData.addAll(trendData);
		mPlayType = playType;
		mNumPos = numPos;
		mSelects.clear();
		mSelects1.clear();

		if (mTrendView != null && mTrendView.getWidth() > 0) {
			initChart(mTrendView.getContext(), mTrendView.getWidth(),
					mTrendView.getHeight(), mTrendView.getScale());
			if (analyseType == AnalyseType.sumNum) {
				// 和值默认全部显示
				mTrendView.setScale(1.0f);
			} else {
				mTrendView.setScale(0.1f);
			}
			mTrendView.setNowY(-Float.MAX_VALUE);
		}
	}

	/**
	 * Replaces both selection sets with copies of the arguments, and a null argument leaves that
	 * set empty. The strip is re-recorded only when the base flag mShowYuXuanQi is on.
	 * postInvalidate lets this be called from a thread other than the UI thread.
	 */
	public void updateSelects(TreeSet<Integer> selects, TreeSet<Integer> selects1) {
		mSelects.clear();
		if (selects != null) {
			mSelects.addAll(selects);
		}
		mSelects1.clear();
		if (selects1 != null) {
			mSelects1.addAll(selects1);
		}
		if (mShowYuXuanQi) {
			drawXBottom();
		}
		mTrendView.postInvalidate();
	}

	public void setSelectedChangeListener(SelectedChangeListener listener) {
		mSelecedChangeListener = listener;
	}

	/**
	 * Selections are cleared even when the method returns early. If the type is unchanged, only
	 * the path, the body and the bottom pieces are re-recorded, which keeps the current header and
	 * column widths. Any change of type runs a full initChart, because header width, row count and
	 * column layout all depend on the type. changeOddEven is true for any type change, not just
	 * odd/even.
	 */
	public void setAnalyseType(AnalyseType type, int numPos) {
		boolean changeOddEven = mAnalyseType != type;
		mAnalyseType = type;
		mNumPos = numPos;
		mHasMulSelect = numPos == -100;
		mSelects.clear();
		mSelects1.clear();

		if (mTrendView == null || mTrendView.getWidth() <= 0
				|| mTrendData == null || mTrendData.size() <= 0)
			return;
		if (!changeOddEven) {
			// The path must be rebuilt before drawContent, because drawBallContent strokes
			// mPathPoint as it stands.
			initPathPoint();
			drawContent();
			if (mShowYuXuanQi) {
				drawLeftBottom();
				drawXBottom();// 选号区
			}
			mTrendView.setScale(0.1f);
		} else {
			initChart(mTrendView.getContext(), mTrendView.getWidth(),
					mTrendView.getHeight(), mTrendView.getScale());
			if (type == AnalyseType.sumNum) {
				// 和值默认全部显示
				mTrendView.setScale(1.0f);
			} else {
				mTrendView.setScale(0.1f);
			}
			mTrendView.setNowY(-Float.MAX_VALUE);
		}

	}

	public int getNumPos() {
		return mNumPos;
	}

	/**
	 * Returns at once when the value is unchanged, so repeated calls cost no redraw.
	 */
	public void setDrawLine(boolean draw) {
		if (!(mDrawLine != draw))
			return;
		mDrawLine = draw;
		if (mTrendData != null) {
			drawContent();
		}
		if (mTrendView != null) {
			mTrendView.invalidate();
		}
	}
	
	/**
	 * Same pattern as setDrawLine: the body is re-recorded only when the flag actually flips.
	 */
	public void setShowYilou(boolean show){
		if (!(mShowYilou != show))
			return;
		mShowYilou = show;
		if (mTrendData != null) {
			drawContent();
		}
		if (mTrendView != null) {
			mTrendView.invalidate();
		}
	}

	/**
	 * Skips layout for a zero-sized view or fewer than four rows. mScaleRange is set to 0 to 2.0
	 * before the base initChart runs so the base sees it. Afterwards the vertical position is set
	 * to minus the row-label picture height.
	 */
	@Override
	public void initChart(Context context, int width, int height,
			float curScale) {
		if (width == 0 || height == 0)
			return;
		if (mTrendData.size() < 4)
			return;
		mScaleRange = new float[] { 0, 2.0f };
		super.initChart(context, width, height, curScale);
		if (mTrendView != null && mPicY != null) {
			mTrendView.setNowY(-mPicY.getHeight());
		}
	}

	/**
	 * 初始化走势路线
	 */
	private void initPathPoint() {
		// Rebuilds the trend path from scratch, and only oneNum and sumNum get a path.
		mPathPoint.reset();
		if (mAnalyseType == AnalyseType.oneNum
				|| mAnalyseType == AnalyseType.sumNum) {
			// Only the history rows are plotted, not the four summary rows.
			final int count = mTrendData.size() - 4;
			for (int i = 0; i < count; i++) {
				// A null array ends the path at that row, keeping the points already added.
				String[] strArr = getTrendData(mTrendData.get(i));
				if (strArr == null)
					return;
				for (int j = 0; j < strArr.length; j++) {
					// A cell value of "0" is the one drawn as a ball. The first such column in a
					// row gives its point: x at the column centre, y at the row centre. For
					// example, row 2 with a hit in column 7, mXItemWidth 40 and mXItemHeight 30
					// gives (300, 75). The first row starts the path and later rows extend it.
					if (strArr[j].equals("0")) {
						int top = (int) ((j + 0.5f) * mXItemWidth);
						int bottom = (int) ((i + 0.5f) * mXItemHeight);
						if (i == 0) {
							mPathPoint.moveTo(top, bottom);
						} else {
							mPathPoint.lineTo(top, bottom);
						}
						break;
					}
				}
			}
		}

	}

	/**
	 * Picks the comma-separated field for the current analysis type and splits it on commas.
	 * Returns null when the row or the chosen field is null. For oneNum, a position outside 0 to 2
	 * leaves the field null unless the zhixuanhezhi override applies.
	 */
	private String[] getTrendData(TrendData data) {
		String[] retValues = null;
		if (data != null) {
			String ball = null;
			if (mAnalyseType == AnalyseType.oneNum) {
				switch (mNumPos) {
				case 0:
					ball = data.getOne();
					break;
				case 1:
					ball = data.getTwo();
					break;
				case 2:
					ball = data.getThree();
					break;
				}
				// In zhixuanhezhi, this overrides whatever position was chosen above.
				if (mPlayType == TDPlayType.zhixuanhezhi) {
					ball = data.getBlue();
				}
			} else if (mAnalyseType == AnalyseType.sumNum) {
				// 和值使用红球
				ball = data.getRed();
			} else if (mAnalyseType == AnalyseType.oddeven) {
				// Joins the two fields so one array covers both header halves. Index 0 and index 5
				// are the form cells, lined up with getHeaderStr.
				ball = data.getBss() + "," + data.getOes();
			} else if (mAnalyseType == AnalyseType.mulNum) {
				ball = data.getRed();
			} else {
				ball = data.getBalls();
			}
			if (ball != null) {
				retValues = ball.split(",");
			}
		}
		return retValues;
	}

	/**
	 * May be enlarged by drawXTop so the odd/even ratio columns fill the view.
	 */
	private int mRatioWidth;

	private int mFormWidth;

	private int mMulNumTextSize;

	/**
	 * Records the header in one of three layouts. Each layout widens itself to at least the view
	 * width minus the row-label column, and spreads the extra space into the cell widths that
	 * drawContent later reuses. So this must run before the body is drawn.
	 */
	@Override
	protected void drawXTop() {
		mPaint.setTextSize(mCTextSize);
		if (mAnalyseType == AnalyseType.oddeven) {
			String[] opItems = getHeaderStr();
			// Two form columns plus eight ratio columns. As an example, a 720 px view, a 120 px
			// label column and 80 px forms give w = 600 and mRatioWidth = (600 - 160) / 8 = 55.
			int w = mFormWidth * 2 + mRatioWidth * (opItems.length - 2);
			mXTopHeight = mXItemHeight * 2;
			int h = mXTopHeight;
			if (w < mTrendView.getWidth() - mYItemWidth) {
				w = mTrendView.getWidth() - mYItemWidth;
				mRatioWidth = (int) ((w - 2.0f * mFormWidth) / (opItems.length - 2));
			}
			Canvas canvas = mPicXTop.beginRecording(w, h);
			mRect.set(0, 0, w, h);
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(mCXTitleBg);
			canvas.drawRect(mRect, mPaint);
			mPaint.setColor(mCDiv);
			canvas.drawLine(w / 2, 0, w / 2, h / 2, mPaint);
			canvas.drawLine(0, h / 2, w, h / 2, mPaint);

			canvas.drawLine(mFormWidth, mXItemHeight, mFormWidth, h, mPaint);
			canvas.drawLine(w / 2 + mFormWidth, mXItemHeight, w / 2
					+ mFormWidth, h, mPaint);

			mPaint.setColor(0xFFFFFFFF);
			mRect.set(0, 0, w / 2, mXItemHeight);
			drawText2Rect("大小比 (大数≥5)", canvas, mRect, mPaint);

			mRect.set(w / 2, 0, w, mXItemHeight);
			drawText2Rect("奇偶比", canvas, mRect, mPaint);

			mRect.set(0, mXItemHeight, mFormWidth, h);
			drawText2Rect("形态", canvas, mRect, mPaint);

			// count is 5, so each half labels opItems 1 to 4. The second half reuses the same four
			// labels because the array repeats them.
			final int count = opItems.length / 2;
			for (int i = 1; i < count; i++) {
				int right = mFormWidth + mRatioWidth * i;
				mRect.set(right - mRatioWidth, mXItemHeight, right, h);
				mPaint.setColor(0xFFFFFFFF);
				drawText2Rect(opItems[i], canvas, mRect, mPaint);
				mPaint.setColor(mCDiv);
				canvas.drawLine(right, mXItemHeight, right, h, mPaint);
			}

			mPaint.setColor(0xFFFFFFFF);
			mRect.set(w / 2, mXItemHeight, w / 2 + mFormWidth, h);
			drawText2Rect("形态", canvas, mRect, mPaint);
			for (int i = 1; i < count; i++) {
				int right = w / 2 + mFormWidth + mRatioWidth * i;
				mRect.set(right - mRatioWidth, mXItemHeight, right, h);
				mPaint.setColor(0xFFFFFFFF);
				drawText2Rect(opItems[i], canvas, mRect, mPaint);
				mPaint.setColor(mCDiv);
				canvas.drawLine(right, mXItemHeight, right, h, mPaint);
			}
		} else if (mAnalyseType == AnalyseType.mulNum) {
			// Two form columns (draw number and type) plus ten digit columns. Only mXItemWidth
			// grows when widening.
			int w = mFormWidth * 2 + mXItemWidth * 10;
			int h = mXItemHeight;
			if (w < mTrendView.getWidth() - mYItemWidth) {
				w = mTrendView.getWidth() - mYItemWidth;
				mXItemWidth = (w - mFormWidth * 2) / 10;
			}
			Canvas canvas = mPicXTop.beginRecording(w, h);
			mRect.set(0, 0, w, h);
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(mCXTitleBg);
			canvas.drawRect(mRect, mPaint);
			String text;
			int left;
			int right;
			// Twelve header cells: index 0 is the draw number, 1 is the type, and 2 to 11 are
			// digits 0 to 9.
			for (int i = 0; i < 12; i++) {
				if (i == 0) {
					right = mFormWidth;
					left = 0;
					text = "开奖号";
				} else if (i == 1) {
					left = mFormWidth;
					right = mFormWidth * 2;
					text = "类型";
				} else {
					left = mFormWidth * 2 + mXItemWidth * (i - 2);
					right = left + mXItemWidth;
					text = "" + (i - 2);
				}
				mPaint.setColor(mCDiv);
				canvas.drawLine(right, 0, right, mXItemHeight, mPaint);

				mRect.set(left, 0, right, mXItemHeight);
				mPaint.setColor(0xFFFFFFFF);
				drawText2Rect(text, canvas, mRect, mPaint);
			}
		} else {
			// Widening changes mXItemWidth by integer division. For example, 28 sum columns over
			// 600 px give 21 px each. The path is rebuilt right after, since its coordinates
			// depend on the new width.
			int count = mDefBallCount;
			if (mAnalyseType == AnalyseType.sumNum) {
				// 和值
				count = mHezhiBallSize;
			}
			int w = count * mXItemWidth;
			int h = mXItemHeight;
			// 自适应
			if (w < mTrendView.getWidth() - mYItemWidth) {
				w = mTrendView.getWidth() - mYItemWidth;
				mXItemWidth = w / count;
			}
			initPathPoint();
			Canvas canvas = mPicXTop.beginRecording(w, h);
			mRect.set(0, 0, w, h);
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(mCXTitleBg);
			canvas.drawRect(mRect, mPaint);

			for (int i = 0; i < count; i++) {
				int x = mXItemWidth * (i + 1);
				mPaint.setColor(mCDiv);
				canvas.drawLine(x, 0, x, mXItemHeight, mPaint);

				mRect.set(x - mXItemWidth, 0, x, mXItemHeight);
				mPaint.setColor(0xFFFFFFFF);
				drawText2Rect("" + (i), canvas, mRect, mPaint);
			}
		}
	}

	/**
	 * Odd/even tables leave out the four summary rows and the divider band. Every other type lists
	 * all rows and inserts a band mDivHeight tall above the fourth-last row. That band is white
	 * with two divider lines, and it pushes that row and the rest down by mDivHeight.
	 */
	@Override
	protected void drawY() {
		if (mTrendData == null || mTrendData.size() < 4)
			return;
		boolean needDrawType = mAnalyseType != AnalyseType.oddeven;
		int count = needDrawType ? mTrendData.size() : mTrendData.size() - 4;
		int h = needDrawType ? mYItemHeight * count + mDivHeight : mYItemHeight
				* count;
		Canvas canvas = mPicY.beginRecording(mYItemWidth, h);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextSize(mYTextSize);
		for (int i = 0; i < count; i++) {
			int height = i * mYItemHeight;
			if (needDrawType && i == count - 4) {
				mRect.set(0, mYItemHeight * i, mYItemWidth, mYItemHeight * i
						+ mDivHeight);
				mPaint.setColor(0xFFFFFFFF);
				canvas.drawRect(mRect, mPaint);
				mPaint.setColor(mCDiv);
				canvas.drawLine(0, height, mYItemWidth, height, mPaint);
				canvas.drawLine(0, height + mDivHeight - 1, mYItemWidth,
						height + mDivHeight - 1, mPaint);
				mRect.set(0, mDivHeight + height, mYItemWidth, mYItemHeight
						+ height + mDivHeight);
			} else if (needDrawType && i > count - 4) {
				mRect.set(0, mDivHeight + height, mYItemWidth, mYItemHeight
						+ height + mDivHeight);
			} else {
				mRect.set(0, height, mYItemWidth, mYItemHeight + height);
			}

			String text = null;
			if (!needDrawType) {
				text = mTrendData.get(i).getPid();

				// 画奇偶行背景
				if (i % 2 == 0) {
					mPaint.setColor(mCOddY);
				} else {
					mPaint.setColor(mCEvenY);
				}
				canvas.drawRect(mRect, mPaint);
				// 期号文字颜色
				mPaint.setColor(mCYText);
			} else {
				// Labels depend on the row type. History rows show their pid on alternating
				// backgrounds, and each summary type gets its own text and colours. Any other type
				// shows "??".
				String type = mTrendData.get(i).getType();
				if (type.equals("row")) {
					text = mTrendData.get(i).getPid();

					// 画奇偶行背景
					if (i % 2 == 0) {
						mPaint.setColor(mCOddY);
					} else {
						mPaint.setColor(mCEvenY);
					}
					canvas.drawRect(mRect, mPaint);
					// 期号文字颜色
					mPaint.setColor(mCYText);
				} else if (type.equals("dis")) {
					text = "出现次数";

					mPaint.setColor(0xFFFFFFFF);
					canvas.drawRect(mRect, mPaint);
					mPaint.setColor(mCApCount);
				} else if (type.equals("avg")) {
					text = "平均遗漏";
					mPaint.setColor(mCAvgYilouBg);
					canvas.drawRect(mRect, mPaint);
					mPaint.setColor(mCAvgYilou);
				} else if (type.equals("mmv")) {
					text = "最大遗漏";
					mPaint.setColor(0xFFFFFFFF);
					canvas.drawRect(mRect, mPaint);
					mPaint.setColor(mCMaxYilou);
				} else if (type.equals("mlv")) {
					text = "最大连出";
					mPaint.setColor(mCLianchuBg);
					canvas.drawRect(mRect, mPaint);
					mPaint.setColor(mCLianchu);
				} else {
					text = "??";
				}
			}
			drawText2Rect(text, canvas, mRect, mPaint);
		}
		mPicY.endRecording();
	}

	/**
	 * For zu6, zu6fushi, and zhixuanhezhi with oneNum, records a 0-by-0 picture and returns, so no
	 * strip is shown.
	 */
	@Override
	protected void drawXBottom() {
		if (mPlayType == TDPlayType.zu6
				|| mPlayType == TDPlayType.zu6fushi
				|| (mPlayType == TDPlayType.zhixuanhezhi && mAnalyseType == AnalyseType.oneNum)) {
			mPicXBottom.beginRecording(0, 0);
			return;
		}
		int count = mDefBallCount;
		if (mAnalyseType == AnalyseType.sumNum) {
			// 和值
			count = mHezhiBallSize;
		}

		// In two-row mode, a label column mFormWidth wide comes before the balls.
		int line = mHasMulSelect ? 2 : 1;
		int firstItemWidth = mHasMulSelect ? mFormWidth : 0;
		int w = mXItemWidth * count + firstItemWidth;
		bxWidth = mXItemWidth;

		// Both branches give the same result: whenever the natural width differs from the header
		// width, ball width is set to (header width - label width) / count. For example, a 600 px
		// header with an 80 px label and 10 balls gives 52 px. w is then recomputed from the
		// rounded ball width.
		if (w > mPicXTop.getWidth()) {
			bxWidth = (mPicXTop.getWidth() - firstItemWidth) / count;
		} else if (w < mPicXTop.getWidth()) {
			// 自适应
			bxWidth = (mPicXTop.getWidth() - firstItemWidth) / count;
		}
		w = bxWidth * count + firstItemWidth;

		int h = mXItemHeight * line;
		Canvas canvas = mPicXBottom.beginRecording(w, h);
		mRect.set(0, 0, w, h);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(mCDiv);
		canvas.drawLine(0, 2, w, 2, mPaint);
		mPaint.setTextSize(mXTextSize);
		String content;
		// Row 0 shows mSelects and row 1 shows mSelects1. Only in two-row mode is each row
		// preceded by its label cell.
		for (int j = 0; j < line; j++) {
			TreeSet<Integer> selects = mSelects;
			int left = 0, top, right, bottom;
			if (j == 1) {
				// 第二行
				selects = mSelects1;
			}
			if (line == 2) {
				left = mFormWidth;
				top = mXItemHeight * j;
				right = left;
				bottom = top + mXItemHeight;
				if (j == 0) {
					// 绘制 不同号行
					content = "不同号";
				} else {
					// 绘制 同号行
					content = "同　号";
				}
				mRect.set(0, top, right, bottom);
				mPaint.setTextSize(mYTextSize);
				mPaint.setColor(mTrendView.getResources().getColor(
						R.color.ball_area_title_color));
				drawText2Rect(content, canvas, mRect, mPaint);
				mPaint.setTextSize(mXTextSize);
			}

			// Column i holds digit i - 1. Picked digits get a filled circle with white text, and
			// all other digits get a stroked circle with coloured text.
			for (int i = 1; i <= count; i++) {
				mRect.set(left + (i - 1) * bxWidth, j * mXItemHeight, i
						* bxWidth + left, mXItemHeight * (j + 1));

				if (selects.contains(i - 1)) {
					// 选中的绘制 填充圆
					mPaint.setStyle(Style.FILL);
					mPaint.setColor(mCBallSelectedRed);
					canvas.drawCircle(mRect.centerX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(0xFFFFFFFF);
				} else {
					// 未选中的绘制空心圆
					mPaint.setStyle(Style.STROKE);
					mPaint.setColor(mCBallSelectedStroke);
					canvas.drawCircle(mRect.centerX(), mRect.centerY(),
							mDefBallSize, mPaint);
					mPaint.setColor(mCXbottomTextRed);
					mPaint.setStyle(Style.FILL);
				}
				content = "" + (i - 1);
				drawText2Rect(content, canvas, mRect, mPaint);
			}
		}
		mPicXBottom.endRecording();
	}

	/**
	 * Uses the header picture height so the corner cell lines up with the header. drawXTop must
	 * therefore be recorded first.
	 */
	@Override
	protected void drawLeftTop() {
		int h = mPicXTop.getHeight();
		Canvas canvas = mPicLeftTop.beginRecording(mYItemWidth, h);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(mCQihaoText);
		mRect.set(0, 0, mYItemWidth, h);
		canvas.drawRect(mRect, mPaint);

		mPaint.setColor(0xFF000000);
		mPaint.setTextSize(mLcTextSize);
		drawText2Rect("期号", canvas, mRect, mPaint);
		mPicLeftTop.endRecording();
	}

	/**
	 * Uses the same skip rule as drawXBottom so both bottom pieces agree. Its height is copied
	 * from mPicXBottom, so drawXBottom has to run before this.
	 */
	@Override
	protected void drawLeftBottom() {
		if (mPlayType == TDPlayType.zu6
				|| mPlayType == TDPlayType.zu6fushi
				|| (mPlayType == TDPlayType.zhixuanhezhi && mAnalyseType == AnalyseType.oneNum)) {
			mPicLeftBottom.beginRecording(0, 0);
			return;
		}
		int h = mPicXBottom.getHeight();
		Canvas canvas = mPicLeftBottom.beginRecording(mYItemWidth, h);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(0xFFFFFFFF);
		mRect.set(0, 0, mYItemWidth, h);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(mCDiv);
		canvas.drawLine(0, 2, mYItemWidth, 2, mPaint);

		mPaint.setColor(0xFF000000);
		mPaint.setTextSize(mLcTextSize);

		String text = "预选";

		// 是否需要自动换行
		boolean isAutoRow = false;
		// Only zhixuan with position 0, 1 or 2 gets the two-line label naming the position. Every
		// other case falls back to the single word.
		if (mPlayType == TDPlayType.zhixuan) {
			isAutoRow = true;
			switch (mNumPos) {
			case 0:
				text = "预选" + "\n(个位)";
				break;
			case 1:
				text = "预选" + "\n(十位)";
				break;
			case 2:
				text = "预选" + "\n(百位)";
				break;
			default:
				isAutoRow = false;
				break;
			}
		}
		// 换行
		if (isAutoRow) {
			// The two-line text is wrapped by a StaticLayout the width of the label column, at two
			// thirds of the corner text size, and shifted down by one third of it.
			tp.setTextSize(mLcTextSize * 2 / 3);
			StaticLayout layout = new StaticLayout(text, tp, mYItemWidth,
					Alignment.ALIGN_CENTER, 1, 0, true);
			canvas.save();
			canvas.translate(0, mLcTextSize / 3);
			layout.draw(canvas);
			canvas.restore();
		} else {
			drawText2Rect(text, canvas, mRect, mPaint);
		}
		mPicLeftBottom.endRecording();
	}

	/**
	 * endRecording is called once here for whichever layout ran. Each body method only begins
	 * recording.
	 */
	@Override
	protected void drawContent() {
		if (mAnalyseType == AnalyseType.oddeven) {
			drawOddevenContent();
		} else if (mAnalyseType == AnalyseType.mulNum) {
			drawMulBallContent();
		} else {
			drawBallContent();
		}
		mPicContent.endRecording();
	}

	/**
	 * Ball grid for oneNum, sumNum and any other non-ratio, non-mulNum type. The picture is count
	 * columns wide and tall enough for all rows plus the divider band.
	 */
	private void drawBallContent() {
		int count = mDefBallCount;
		if (mAnalyseType == AnalyseType.sumNum) {
			// 和值
			count = mHezhiBallSize;
		}
		int w = count * mXItemWidth;
		int h = mYItemHeight * mTrendData.size() + mDivHeight;
		Canvas canvas = mPicContent.beginRecording(w, h);
		mPaint.setTextSize(mCTextSize);
		mPaint.setStyle(Style.FILL);

		int count2 = mTrendData.size();
		for (int i = 0; i <= count2; i++) {
			int top = i * mXItemHeight;
			if (i != count2) {
				// History rows alternate white and mCOddContent with a line on top. Summary rows
				// sit mDivHeight lower: the second summary row gets the average background, the
				// last gets the streak background, and the other two stay white.
				if (i < count2 - 4) {
					mRect.set(0, top, w, top + mXItemHeight);
					if (i % 2 == 0) {
						mPaint.setColor(0xFFFFFFFF);
					} else {
						mPaint.setColor(mCOddContent);
					}
					canvas.drawRect(mRect, mPaint);

					// 移动红线方格线
					mPaint.setColor(mCDiv);
					canvas.drawLine(0, top, w, top, mPaint);
				} else {
					// 移动白线方格线
					mRect.set(0, top + mDivHeight, w, top + mDivHeight
							+ mXItemHeight);
					if (i == count2 - 4 + 1) {
						mPaint.setColor(mCAvgYilouBg);
					} else if (i == count2 - 1) {
						mPaint.setColor(mCLianchuBg);
					} else {
						mPaint.setColor(0xFFFFFFFF);
					}
					canvas.drawRect(mRect, mPaint);
				}

			}
		}
		// 画网格线
		int h2 = h;
		for (int j = 1; j <= count; j++) {
			int left = j * mXItemWidth;
			mPaint.setColor(mCDiv);
			canvas.drawLine(left, 0, left, h2, mPaint);
		}

		// 移动白线盖住 画移动白线方格线
		int top = (count2 - 4) * mXItemHeight;
		mPaint.setColor(0xFFFFFFFF);
		mRect.set(0, top, w, top + mDivHeight);
		canvas.drawRect(mRect, mPaint);

		// 画移动白线方格线
		mPaint.setColor(mCDiv);
		canvas.drawLine(0, top, w, top, mPaint);
		canvas.drawLine(0, top + mDivHeight - 1, w, top + mDivHeight - 1,
				mPaint);

		int ballC = mCBallRed;// 球的颜色
		if (mPlayType == TDPlayType.zhixuan) {
			if (mNumPos == 2) {
				// 百位
				ballC = C_BAI;
			} else if (mNumPos == 1) {
				// 十位
				ballC = C_SHI;
			} else {
				// 个位
				ballC = C_GE;
			}
		}
		// The path is stroked before the balls so the filled circles cover it at each hit.
		if (mDrawLine
				&& (mAnalyseType == AnalyseType.oneNum || mAnalyseType == AnalyseType.sumNum)) {
			// 走势路线
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(ballC);
			canvas.drawPath(mPathPoint, mPaint);
		}
		int count3 = mTrendData.size();
		// 球
		mPaint.setStyle(Style.FILL);
		for (int i = 0; i < count3; i++) {
			TrendData trendData = mTrendData.get(i);
			String[] balls = getTrendData(trendData);
			int top2 = mXItemHeight * i;
			// Summary rows are shifted below the divider band, matching drawY.
			if (i >= count3 - 4) {
				top2 += mDivHeight;
			}
			for (int j = 0; j < balls.length; j++) {

				mRect.set(mXItemWidth * j, top2, mXItemWidth * (j + 1), top2
						+ mXItemHeight);

				// In history rows, a "0" cell becomes a ball labelled with its column digit. Other
				// cells show their number only when mShowYilou is on. Summary rows always print
				// their raw values in black.
				if ("row".equals(trendData.getType())) {
					if (balls[j].equals("0")) {
						// 红球
						mPaint.setColor(ballC);
						canvas.drawCircle(mRect.exactCenterX(),
								mRect.centerY(), mDefBallSize, mPaint);

						// 画球上数字
						mPaint.setColor(0xFFFFFFFF);
						drawText2Rect("" + (j), canvas, mRect, mPaint);
					} else if(mShowYilou) {
						// 画遗漏数字
						mPaint.setColor(mCYilou);
						drawText2Rect(balls[j], canvas, mRect, mPaint);
					}
				} else {
					mPaint.setColor(0xFF000000);
					drawText2Rect(balls[j], canvas, mRect, mPaint);
				}
			}
		}
	}

	/**
	 * Grid for mulNum with twelve columns: the draw numbers, the play type, then digits 0 to 9.
	 * Inside the cell loop, w is reused as each cell's right edge.
	 */
	private void drawMulBallContent() {
		int w = mFormWidth * 2 + mXItemWidth * 10;
		int h = mYItemHeight * mTrendData.size() + mDivHeight;
		Canvas canvas = mPicContent.beginRecording(w, h);
		mPaint.setTextSize(mCTextSize);
		mPaint.setStyle(Style.FILL);

		int count = mTrendData.size();
		for (int i = 0; i <= count; i++) {
			int top = i * mXItemHeight;
			if (i != count) {
				if (i < count - 4) {
					mRect.set(0, top, w, top + mXItemHeight);
					if (i % 2 == 0) {
						mPaint.setColor(0xFFFFFFFF);
					} else {
						mPaint.setColor(mCOddContent);
					}
					canvas.drawRect(mRect, mPaint);

					// 移动红线方格线
					mPaint.setColor(mCDiv);
					canvas.drawLine(0, top, w, top, mPaint);
				} else {
					// 移动白线方格线
					mRect.set(0, top + mDivHeight, w, top + mDivHeight
							+ mXItemHeight);
					if (i == count - 4 + 1) {
						mPaint.setColor(mCAvgYilouBg);
					} else if (i == count - 1) {
						mPaint.setColor(mCLianchuBg);
					} else {
						mPaint.setColor(0xFFFFFFFF);
					}
					canvas.drawRect(mRect, mPaint);
				}
			}
		}
		// 画网格线
		int h2 = h;
		int left;
		for (int j = 1; j <= 12; j++) {
			if (j <= 2) {
				left = mFormWidth * j;
			} else {
				left = mFormWidth * 2 + (j - 2) * mXItemWidth;
			}
			mPaint.setColor(mCDiv);
			canvas.drawLine(left, 0, left, h2, mPaint);
		}

		// 移动白线盖住 画移动白线方格线
		int top = (count - 4) * mXItemHeight;
		mPaint.setColor(0xFFFFFFFF);
		mRect.set(0, top, w, top + mDivHeight);
		canvas.drawRect(mRect, mPaint);

		// 画移动白线方格线
		mPaint.setColor(mCDiv);
		canvas.drawLine(0, top, w, top, mPaint);
		canvas.drawLine(0, top + mDivHeight - 1, w, top + mDivHeight - 1,
				mPaint);

		if (mDrawLine
				&& (mAnalyseType == AnalyseType.oneNum || mAnalyseType == AnalyseType.sumNum)) {
			// 走势路线
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(mCBallRed);
			canvas.drawPath(mPathPoint, mPaint);
		}
		int count3 = mTrendData.size();
		// 球
		for (int i = 0; i < count3; i++) {
			TrendData trendData = mTrendData.get(i);
			String[] balls = getTrendData(trendData);
			int top2 = mXItemHeight * i;
			if (i >= count3 - 4) {
				top2 += mDivHeight;
			}
			// For j at 2 or more, the column is digit j - 2, and balls must have at least ten
			// entries.
			for (int j = 0; j < 12; j++) {
				if (j < 2) {
					left = mFormWidth * j;
					w = left + mFormWidth;
				} else {
					left = mFormWidth * 2 + mXItemWidth * (j - 2);
					w = left + mXItemWidth;
				}

				mRect.set(left, top2, w, top2 + mXItemHeight);
				mPaint.setStyle(Style.FILL);
				if ("row".equals(trendData.getType())) {
					if (j == 0) {
						mPaint.setColor(0xFF000000);
						drawText2Rect(trendData.getBalls(), canvas, mRect, mPaint);
					} else if (j == 1) {
						mPaint.setColor(0xFF000000);
						drawText2Rect(trendData.getPlayType(), canvas, mRect, mPaint);
					} else {
						int curNum = j - 2;
						if (balls[curNum].equals("0")) {
							mPaint.setStyle(Style.FILL);
							mPaint.setColor(mCBallRed);
							canvas.drawCircle(mRect.centerX(), mRect.centerY(),
									mDefBallSize, mPaint);

							// 画球上数字
							mPaint.setColor(0xFFFFFFFF);
							drawText2Rect("" + (curNum), canvas, mRect, mPaint);

							// 倍数个数
							int mulName = Integer.valueOf(trendData.getMulPos());
							String mulTxt = null;
							if (mulName == curNum) {
								mulTxt = "2";
							} else if (mulName == mTripleNumFlag) {
								mulTxt = "3";
							}

							if (mulTxt != null) {
								// The badge occupies the top-right quarter of the cell. For
								// example, a cell (100,60)-(140,90) gets a badge rect
								// (120,60)-(140,75) and a circle of radius 7. The text size is
								// restored afterwards for the cells that follow.
								mRect.set(mRect.centerX(), mRect.top, mRect.right, mRect.centerY());
								mPaint.setColor(0xFFFFFFFF);
								canvas.drawCircle(mRect.centerX(), mRect
										.centerY(), mRect.height() / 2, mPaint);
								mPaint.setStyle(Style.STROKE);
								mPaint.setColor(mCDiv);
								canvas.drawCircle(mRect.centerX(), mRect
										.centerY(), mRect.height() / 2, mPaint);
								mPaint.setStyle(Style.FILL);
								mPaint.setTextSize(mMulNumTextSize);
								mPaint.setColor(mCBallRed);
								drawText2Rect("" + mulTxt, canvas, mRect, mPaint);
								mPaint.setTextSize(mCTextSize);
							}
						} else if(mShowYilou) {
							// 画遗漏数字
							mPaint.setColor(mCYilou);
							drawText2Rect(balls[curNum], canvas, mRect, mPaint);
						}
					}

				} else {
					mPaint.setTextSize(mCTextSize);
					mPaint.setColor(0xFF000000);
					if (j == 0) {
						drawText2Rect("--", canvas, mRect, mPaint);
					} else if (j == 1) {
						drawText2Rect("--", canvas, mRect, mPaint);
					} else {
						drawText2Rect(balls[j - 2], canvas, mRect, mPaint);
					}
				}
			}
		}
	}

	/**
	 * Block colours for hit cells: mCDaxiao for the big/small half and mCJiou for the odd/even
	 * half.
	 */
	final int mCDaxiao = 0xFF8893BC;

	final int mCJiou = 0xFFDC6161;

	/**
	 * Ratio grid laid out with the same column widths that drawXTop set. The picture height covers
	 * only the history rows, matching drawY, which leaves the summary rows out for this type.
	 */
	private void drawOddevenContent() {
		String[] opItems = getHeaderStr();
		int count = mTrendData.size() - 4;
		int w = mFormWidth * 2 + (opItems.length - 2) * mRatioWidth;
		int h = mXItemHeight * count;
		Canvas canvas = mPicContent.beginRecording(w, h);
		mPaint.setTextSize(mCTextSize);
		mPaint.setStyle(Style.FILL);

		int count2 = mTrendData.size();
		for (int i = 0; i <= count2; i++) {
			int top = i * mXItemHeight;
			if (i != count2) {
				if (i < count2 - 4) {
					mRect.set(0, top, w, top + mXItemHeight);
					if (i % 2 == 0) {
						mPaint.setColor(0xFFFFFFFF);
					} else {
						mPaint.setColor(mCOddContent);
					}
					canvas.drawRect(mRect, mPaint);

					// 移动红线方格线
					mPaint.setColor(mCDiv);
					canvas.drawLine(0, top, w, top, mPaint);
				} else {
					// 移动白线方格线
					mRect.set(0, top + mDivHeight, w, top + mDivHeight
							+ mXItemHeight);
					if (i == count2 - 4 + 1) {
						mPaint.setColor(mCAvgYilouBg);
					} else if (i == count2 - 1) {
						mPaint.setColor(mCLianchuBg);
					} else {
						mPaint.setColor(0xFFFFFFFF);
					}
					canvas.drawRect(mRect, mPaint);
				}

			}
		}

		// 画分割线
		mPaint.setColor(mCDiv);
		// line is 5, the index where the odd/even half starts. Each divider is the right edge of
		// column i: index 0 and index 5 end a form column, and the others end a ratio column
		// within their half.
		int line = opItems.length / 2;
		int left;
		int right;
		for (int i = 0; i < opItems.length; i++) {
			if (i == 0) {
				right = mFormWidth;
			} else if (i == line) {
				right = w / 2 + mFormWidth;
			} else {
				if (i < line) {
					right = mFormWidth + mRatioWidth * i;
				} else {
					right = w / 2 + mFormWidth + (i - line) * mRatioWidth;
				}
			}
			canvas.drawLine(right, 0, right, h, mPaint);
		}

		// 画球
		for (int i = 0; i < count; i++) {
			String[] data = getTrendData(mTrendData.get(i));
			int top2 = mXItemHeight * i;
			// Cell bounds mirror the dividers above. For example, j = 7 spans from w/2 +
			// mFormWidth + mRatioWidth to one ratio width further, under the "2:1" label.
			for (int j = 0; j < data.length; j++) {
				if (j == 0) {
					left = 0;
					right = mFormWidth;
				} else if (j == line) {
					left = w / 2;
					right = left + mFormWidth;
				} else {
					if (j < line) {
						left = mFormWidth + (j - 1) * mRatioWidth;
						right = left + mRatioWidth;
					} else {
						left = w / 2 + mFormWidth + (j - line - 1)
								* mRatioWidth;
						right = left + mRatioWidth;
					}
				}
				mRect.set(left, top2, right, top2 + mXItemHeight);
				// Form cells get per-character colouring. A ratio cell holding "0" becomes a solid
				// block labelled with its header ratio. Other cells show their number only when
				// mShowYilou is on.
				if(j == 0 || j == line) {
					drawSpanText2Rect(getColorOddEven(data[j]), canvas, mRect, mPaint);
				} else {
					if (data[j].equals("0")) {
						mPaint.setStyle(Style.FILL);
						int ballC;
						if (j < line) {
							ballC = mCDaxiao;
						} else {
							ballC = mCJiou;
						}
						mPaint.setColor(ballC);
						// 画方块
						canvas.drawRect(mRect, mPaint);

						// 画方块上的比例文字
						mPaint.setColor(0xFFFFFFFF);
						drawText2Rect(opItems[j], canvas, mRect, mPaint);
					} else if(mShowYilou) {
						// 画遗漏数字
						mPaint.setColor(mCYilou);
						drawText2Rect(data[j], canvas, mRect, mPaint);
					}
				}
			}
		}
	}
	
	/**
	 * Splits the text into single characters and rebuilds it with colour spans. Null or empty
	 * input is returned unchanged. Empty pieces from the split, and any character other than the
	 * four recognised ones, are dropped by getFormChar returning null.
	 */
	private CharSequence getColorOddEven(String src) {
		CharSequence retValue = src;
		if(!TextUtils.isEmpty(src)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String[] chars = src.split("");
			CharSequence char0;
			for(String ch : chars) {
				char0 = getFormChar(ch);
				if(char0 != null) {
					ssb.append(char0);
				}
			}
			retValue = ssb;
		}
		return retValue;
	}

	/**
	 * Each piece becomes a one-character span: 大 and 奇 in mCBallRed, 小 and 偶 in black. Anything
	 * else returns null.
	 */
	private CharSequence getFormChar(String ch) {
		CharSequence retValue = null;
		if(!TextUtils.isEmpty(ch)) {
			if("大".equals(ch)) {
				SpannableString spanStr = new SpannableString("大");
				spanStr.setSpan(new ForegroundColorSpan(mCBallRed), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				retValue = spanStr;
			} else if("小".equals(ch)) {
				SpannableString spanStr = new SpannableString("小");
				spanStr.setSpan(new ForegroundColorSpan(0xFF000000), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				retValue = spanStr;
			} else if("奇".equals(ch)) {
				SpannableString spanStr = new SpannableString("奇");
				spanStr.setSpan(new ForegroundColorSpan(mCBallRed), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				retValue = spanStr;
			} else if("偶".equals(ch)) {
				SpannableString spanStr = new SpannableString("偶");
				spanStr.setSpan(new ForegroundColorSpan(0xFF000000), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				retValue = spanStr;
			}
		}
		return retValue;
	}

	/** 选号区每个球所占的宽度 */
	private int bxWidth;

	/**
	 * Returns a new array on each call. Its ten entries form two halves of a form column plus four
	 * ratios, and the arrays from getTrendData are indexed against it.
	 */
	private String[] getHeaderStr() {
		return new String[] { "形态", "3:0", "2:1", "1:2", "0:3", "形态", "3:0",
				"2:1", "1:2", "0:3" };
	}

	@Override
	protected CharSequence getKuaiPingLeftTime() {
		return null;
	}

	/**
	 * zu6 taps are consumed without any change. Taps above the scaled strip, or over the row-label
	 * column, return false so the base can handle them. For example, at scale 1 with offsetX 100
	 * and bxWidth 50, x = 275 maps to digit 3. Indices at or beyond the column count are rejected.
	 */
	@Override
	public boolean onClick(MotionEvent event, float offsetX, float offsetY,
			int w, int h, float curScale) {
		// 组六玩法不处理点击
		if (mPlayType == TDPlayType.zu6)
			return true;
		if ((event.getY() < h - mPicXBottom.getHeight() * curScale)
				|| (event.getX() < mPicY.getWidth() * curScale)) {
			return false;
		} else {
			// 选择号码
			int index = 0, line = 0;
			if (mHasMulSelect) {
				float delX = event.getX() - offsetX - mFormWidth * curScale;
				if (delX < 0)
					return false;
				index = (int) (delX / (bxWidth * curScale));
			} else {
				index = (int) ((event.getX() - offsetX) / (bxWidth * curScale));
			}
			int count = mHezhiBallSize;
			if (mAnalyseType != AnalyseType.sumNum) {
				count = mDefBallCount;
			}
			if (index >= count) {
				return false;
			}
			if (mHasMulSelect) {
				line = (int) ((h - event.getY()) / (mYItemHeight * curScale));

				// In two-row mode, a tap either clears that digit from its row or makes it that
				// row's only pick, after removing it from the other row. So each set holds at most
				// one digit and the two sets never share one.
				if (line == 0) {
					if (mSelects1.contains(index)) {
						mSelects1.remove(index);
					} else {
						if (mSelects.contains(index)) {
							mSelects.remove(index);
						}
						mSelects1.clear();
						mSelects1.add(index);
					}
				} else {
					if (mSelects.contains(index)) {
						mSelects.remove(index);
					} else {
						if (mSelects1.contains(index)) {
							mSelects1.remove(index);
						}
						mSelects.clear();
						mSelects.add(index);
					}
				}
			} else {
				// In single-row mode, each tap just toggles the digit in mSelects.
				if (mSelects.contains(index)) {
					mSelects.remove(index);
				} else {
					mSelects.add(index);
				}
			}
			if (mShowYuXuanQi) {
				drawXBottom();// 选号区
			}
			mTrendView.postInvalidate();
			if (mSelecedChangeListener != null) {
				// The listener receives the chart's own set objects, so changes it makes show up
				// in the next strip redraw.
				mSelecedChangeListener.onSelectedChange(mSelects, mSelects1);
			}
		}
		return true;
	}

	public interface SelectedChangeListener {
		public void onSelectedChange(TreeSet<Integer> tree1, TreeSet<Integer> tree2);
	}
}
