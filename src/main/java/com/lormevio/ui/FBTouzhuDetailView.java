/*
 * Draws a bet-detail table as a custom view: a shaded header strip with the schedule text and both
 * team names, a row of column titles, then one block per RankList whose height is its item count
 * times the bottom row height. resetData replaces the shown data and asks for a new layout and
 * redraw. onMeasure derives the height from the total item count, and onDraw paints the grid first
 * and then all text, both walking the groups top to bottom with the same running y offset. Text is
 * centred on a point through setText, and a result that equals an item's team name is drawn in the
 * correct colour.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.data.RankList;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * @Description: 投注详情列表（足球-普通）
 */
public class FBTouzhuDetailView extends View {

	private static final String TAG = "FBTouzhuDetailView";
	private static final boolean DEBUG = false;
	private Context mContext;
	private String mDay, mTeam1, mTeam2;
	// 每组内容的头部、中部、底部的frame大小
	private int mRectWidth, mRectHeightTop, mRectHeightMid, mRectHeightBtm;
	// 主客队名的水平偏移
	private static final int TOP_SHIFT = 8;
	// 列数
	public static final int MAX_COLUM = 4;
	// 球队文本大小,赛程文本大小,玩法文本大小,SP文本大小,标题文本大小,分割线宽度,比分文本大小
	private int mTeamTextSize, mDayTextSize, mPlayTextSize, mSPTextSize,
			mTitleTextSize, mLineSize, mGoalSize;
	// 框的颜色,标题颜色,球队文本颜色，顶部底色,猜中时的文本颜色
	private int mLineColor, mTitleColor, mTeamColor, mTopBgColor,
			mCorrectColor;
	private Paint mPaint;
	/**
	 * Read by both onMeasure and onDraw; resetData refills this same list object rather than
	 * replacing it.
	 */
	ArrayList<RankList> mTouzhuList;

	/**
	 * False until setIsBasketball is called; it only decides whether the image mark is drawn after
	 * the second team name.
	 */
	private boolean isBasket;

	public FBTouzhuDetailView(Context context) {
		super(context);
		initView(context);
	}

	public FBTouzhuDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FBTouzhuDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Empty strings and an empty list let onDraw before resetData paint just the header strip and
	 * title row.
	 */
	private void initView(Context context) {
		mContext = context;
		// 获取每组内容的头部、中部、底部的frame大小
		mRectHeightTop = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itemtop_height);
		mRectHeightMid = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itemmid_height);
		mRectHeightBtm = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itembtm_height);
		// 获取各文本大小及分割线宽度
		mTeamTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_team_size);
		mDayTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_day_size);
		mPlayTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_play_size);
		mSPTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_sp_size);
		mTitleTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_title_size);
		mLineSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_line_size);
		mGoalSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_goal_size);

		// 获取框的颜色、标题颜色、球队文本颜色、顶部底色
		mLineColor = context.getResources().getColor(
				R.color.fb_detail_item_line_color);
		mTitleColor = context.getResources().getColor(
				R.color.fb_detail_item_title_color);
		mTeamColor = context.getResources().getColor(
				R.color.fb_detail_item_team_color);
		mTopBgColor = context.getResources().getColor(
				R.color.fb_detail_item_topbg_color);
		// 获取猜中时的文本颜色
		mCorrectColor = context.getResources().getColor(
				R.color.fb_detail_item_correct_color);

		mDay = "";
		mTeam1 = "";
		mTeam2 = "";
		mTouzhuList = new ArrayList<RankList>();
		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 每列宽度
		mRectWidth = getWidth() / MAX_COLUM;

		// 赛程的背景
		mPaint.setColor(mTopBgColor);
		mPaint.setAntiAlias(true);
		canvas.drawRect(0, 0, getWidth(), mRectHeightTop, mPaint);

		// 画线
		mPaint.reset();
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(mLineSize);
		mPaint.setColor(mLineColor);
		mPaint.setAntiAlias(true);
		// 上边界
		canvas.drawLine(0, mLineSize / 2, getWidth(), mLineSize / 2, mPaint);
		// 第一行结束
		canvas.drawLine(0, mRectHeightTop, getWidth(), mRectHeightTop, mPaint);
		// 第二行结束
		canvas.drawLine(0, mRectHeightTop + mRectHeightMid, getWidth(),
				mRectHeightTop + mRectHeightMid, mPaint);

		int groupCount = mTouzhuList.size();
		// 每行之间
		int startTopPosition = mRectHeightTop + mRectHeightMid;
		int groupRow = groupCount;
		if (groupRow != 0) {
			// Inner dividers span only the two middle columns, keeping the play and result cells
			// merged across the group; a full-width line then closes the group. With top 40, mid
			// 30, bottom 50 and a 3-item group, inner lines fall at y = 120 and 170, the closing
			// line at 220 minus half a line, and the next group starts at 220.
			for (int i = 0; i < groupRow; i++) {
				int row = mTouzhuList.get(i).getItems().size();
				for (int j = 1; j < row; j++) {
					canvas.drawLine(mRectWidth, mRectHeightBtm * j
							+ startTopPosition, getWidth() - mRectWidth * 1
							- mLineSize / 2, mRectHeightBtm * j
							+ startTopPosition, mPaint);
				}
				canvas.drawLine(0, mRectHeightBtm * row + startTopPosition
						- mLineSize / 2, getWidth(), mRectHeightBtm * row
						+ startTopPosition - mLineSize / 2, mPaint);
				startTopPosition += mRectHeightBtm * row;
			}
		}
		// 左右两边画竖线
		canvas.drawLine(mLineSize / 2, 0, mLineSize / 2, startTopPosition,
				mPaint);
		canvas.drawLine(getWidth() - mLineSize, 0, getWidth() - mLineSize,
				startTopPosition, mPaint);
		// 每列之间
		for (int i = 1; i < MAX_COLUM; i++) {
			canvas.drawLine(mRectWidth * i, mRectHeightTop, mRectWidth * i,
					startTopPosition, mPaint);
		}

		// 写入标题
		mPaint.reset();
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTitleColor);
		mPaint.setTextSize(mTitleTextSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setAntiAlias(true);
		// Each title is centred in its column of the middle row: x is the column index times
		// mRectWidth plus half a column.
		setText(canvas, mPaint, (mRectWidth / 2),
				(mRectHeightTop + mRectHeightMid / 2), "玩法");
		setText(canvas, mPaint, mRectWidth + (mRectWidth / 2),
				(mRectHeightTop + mRectHeightMid / 2), "选择");
		setText(canvas, mPaint, mRectWidth * 2 + (mRectWidth / 2),
				(mRectHeightTop + mRectHeightMid / 2), "金额");
		setText(canvas, mPaint, mRectWidth * 3 + (mRectWidth / 2),
				(mRectHeightTop + mRectHeightMid / 2), "彩果");
		// 球队名、赛程
		mPaint.setColor(mTeamColor);
		mPaint.setTextSize(mDayTextSize);
		// The schedule text sits left of column 0's centre by TOP_SHIFT; VS is centred at 2.5
		// column widths, between the two team names.
		setText(canvas, mPaint, mRectWidth / 2 - TOP_SHIFT, mRectHeightTop / 2,
				mDay);
		setText(canvas, mPaint, mRectWidth * 2 + (mRectWidth / 2),
				mRectHeightTop / 2, "VS");
		mPaint.setTextSize(mTeamTextSize);
		// The first team is centred three quarters into column 1 less TOP_SHIFT, the second a
		// quarter into column 3 plus TOP_SHIFT, placing them either side of VS.
		setText(canvas, mPaint, mRectWidth * 1 + mRectWidth * 3 / 4
				- TOP_SHIFT, mRectHeightTop / 2, mTeam1);
		setText(canvas, mPaint, (mRectWidth * 3) + (mRectWidth / 4)
				+ TOP_SHIFT, mRectHeightTop / 2, mTeam2);
		
		// The team text size is still set here, so the mark is sized from the second team name's
		// bounds.
		if (isBasket) {
			drawBitmap(canvas, mPaint, (mRectWidth * 3) + (mRectWidth / 4)
					+ TOP_SHIFT, mRectHeightTop / 2, mTeam2);
		}
		// wholeDx tracks the top of the current group and grows by the same amounts as
		// startTopPosition did, so text lands inside the cells drawn above.
		int wholeDx = mRectHeightTop + mRectHeightMid;
		Iterator<RankList> iter = mTouzhuList.iterator();
		// 绘制每一组内容
		while (iter.hasNext()) {
			RankList rank = iter.next();
			int row = rank.getItems().size();

			// 绘制玩法，过长时改用小字体
			mPaint.setTextSize(mPlayTextSize);
			// Names wider than the column less 2 px fall back to the schedule text size; the play
			// size is restored right after drawing.
			if (mPaint.measureText(rank.getName()) > mRectWidth - 2) {
				mPaint.setTextSize(mDayTextSize);
			}
			// Centred on the whole group height, e.g. 3 rows of 50 px put the name 75 px below the
			// group top.
			setText(canvas, mPaint, mRectWidth / 2,
					wholeDx + (mRectHeightBtm * (row)) / 2, rank.getName());
			mPaint.setTextSize(mPlayTextSize);
			// 彩果
			// 是否猜中，设置彩果颜色
			for (int j = 0; j < row; j++) {
				if(rank.getCode().equals(rank.getItems().get(j).getTeamName())) {
					mPaint.setColor(mCorrectColor);
				}
			}
			setText(canvas, mPaint, (mRectWidth * 3) + mRectWidth / 2, wholeDx
					+ (mRectHeightBtm * (row)) / 2, rank.getCode());
			// 设置字体色为球队文本色
			mPaint.setColor(mTeamColor);
			for (int j = 0; j < row; j++) {
				// 金额
				mPaint.setTextSize(mPlayTextSize);
				// Drawn in the team colour set just above, at the play text size, centred in its
				// own row of column 2.
				setText(canvas, mPaint, mRectWidth * 2 + mRectWidth / 2,
						mRectHeightBtm * j + wholeDx + (mRectHeightBtm / 2),
						rank.getItems().get(j).getRank());
				if(rank.getCode().equals(rank.getItems().get(j).getTeamName())) {
					mPaint.setColor(mCorrectColor);
				} else {
					mPaint.setColor(mTeamColor);
				}
				// The name width is measured at the play size and the SP width at the SP size, and
				// ddx centres the pair in column 1. With a 180 px column, name 60 and SP 40: text
				// is 100, ddx is 40, the name is centred at 250 and the SP at 300.
				int width = (int) mPaint.measureText(rank.getItems().get(j)
						.getTeamName());
				mPaint.setTextSize(mSPTextSize);
				int spWidth = (int) mPaint.measureText("("
						+ rank.getItems().get(j).getPoints() + ")");
				int text = width + spWidth;
				int ddx = (mRectWidth - text) / 2;

				// 选择项及SP：放得下时同一行，否则分两行
				if (text + 4 < mRectWidth) {
					setText(canvas, mPaint, mRectWidth * 1 + ddx + width
							+ spWidth / 2, mRectHeightBtm * j + wholeDx
							+ (mRectHeightBtm / 2), "("
							+ rank.getItems().get(j).getPoints() + ")");
					mPaint.setTextSize(mPlayTextSize);
					setText(canvas, mPaint, mRectWidth * 1 + ddx + width / 2,
							mRectHeightBtm * j + wholeDx
									+ (mRectHeightBtm / 2), rank.getItems()
									.get(j).getTeamName());

				} else {
					mPaint.setTextSize(mPlayTextSize);
					// The name's centre is offset by half of ascent plus descent less 4 px, and
					// the SP line is offset the other way by its own value less 6 px, so the two
					// lines sit apart.
					int ddy = (int) (mPaint.ascent() + mPaint.descent()) / 2 - 4;
					setText(canvas, mPaint, mRectWidth * 1 + mRectWidth / 2,
							mRectHeightBtm * j + wholeDx
									+ (mRectHeightBtm / 2) + ddy, rank
									.getItems().get(j).getTeamName());

					mPaint.setTextSize(mSPTextSize);
					ddy = (int) (mPaint.ascent() + mPaint.descent()) / 2 - 6;
					setText(canvas, mPaint, mRectWidth * 1 + mRectWidth / 2,
							mRectHeightBtm * j + wholeDx
									+ (mRectHeightBtm / 2) - ddy, "("
									+ rank.getItems().get(j).getPoints() + ")");
				}
				// 设置字体色为球队文本色
				mPaint.setColor(mTeamColor);
			}
			// Advances by this group's height, matching the closing line drawn for it in the grid
			// pass.
			wholeDx += mRectHeightBtm * row;
		}

	}

	/**
	 * 将文本居中放置
	 * 
	 * @param canvas
	 *            画板
	 * @param paint
	 *            画笔
	 * @param x
	 *            中心坐标x
	 * @param y
	 *            中心坐标y
	 * @param text
	 *            文字
	 */
	private void setText(Canvas canvas, Paint paint, int x, int y, String text) {
		// Subtracting half the width centres horizontally; ascent is negative, so subtracting half
		// of ascent plus descent lowers the baseline until the glyph box centres on y.
		float fontWidth = paint.measureText(text);// 文字宽度
		float fontHeight = paint.ascent() + paint.descent();// 文字高度
		canvas.drawText(text, x - fontWidth / 2, y - fontHeight / 2, paint);
	}

	private void drawBitmap(Canvas canvas, Paint paint, int x, int y,
			String team2) {
		// Measures the name at the paint's current size, so the mark matches the drawn text
		// height.
		Rect rect = new Rect();
		paint.getTextBounds(team2, 0, team2.length(), rect);
		// An empty name, as before resetData, has no height to size the mark by, so none is drawn.
		if (rect.height() == 0) {
			return;
		}

		Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.zhu);
		int w = b.getWidth();
		int h = b.getHeight();
		// Both scales use the text height, so the image becomes a square of that side, e.g. a
		// 40×20 image with 30 px text scales by 0.75 and 1.5 to 30×30.
		float scaleWidth = ((float) rect.height()) / w;
		float scaleHeight = ((float) rect.height()) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);

		// x plus half the measured width is the right edge of the centred name; the mark starts 8
		// px past it, its top half the text height above y.
		canvas.drawBitmap(resizeBmp, 8 + x + paint.measureText(team2) / 2, y
				- rect.height() / 2, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode; the height is the total item rows
		// times the bottom height plus the two header rows. Groups of 2 and 3 items with heights
		// 50, 40, 30 give 320, the same bottom onDraw reaches.
		int groupCount = mTouzhuList.size();
		int itemCount = 0;
		// 统计所有组的条目总数
		for (int i = 0; i < groupCount; i++) {
			itemCount += mTouzhuList.get(i).getItems().size();

		}
		// 重新设置控件大小
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				itemCount * mRectHeightBtm + mRectHeightTop + mRectHeightMid);
	}

	/**
	 * 动态修改布局
	 * 
	 * @param time
	 *            标题
	 * @param team1
	 *            主队
	 * @param team2
	 *            客队
	 * @param list
	 *            竞猜结果
	 */
	public void resetData(String time, String team1, String team2,
			ArrayList<RankList> list) {
		// The three strings are updated even when list is null, but a new layout and redraw are
		// requested only when a list is given.
		mDay = time;
		mTeam1 = team1;
		mTeam2 = team2;
		if (list != null) {
			mTouzhuList.clear();
			mTouzhuList.addAll(list);
			// Needed so onMeasure recomputes the height for the new item count; postInvalidate can
			// also be called off the UI thread.
			requestLayout();
			postInvalidate();
		}
	}

	/**
	 * No redraw is requested; the flag takes effect on the next draw.
	 */
	public void setIsBasketball(boolean basket) {
		isBasket = basket;
	}

}
