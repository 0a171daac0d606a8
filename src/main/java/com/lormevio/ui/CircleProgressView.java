/*
 * Reveals a content bitmap over a background bitmap from the bottom up to a fill level, and
 * animates that level with a decelerating Scroller. setBgBitmap must run before measuring, because
 * onMeasure sizes the view from the background. setContentDrawable must run before setPercent,
 * which needs the content height to turn the percent into a top offset. onDraw composites inside a
 * saved layer, so the content, drawn with SRC_ATOP, shows only over pixels the background has
 * already covered.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class CircleProgressView extends View {

	private static final boolean DEBUG = false;
	private static final String TAG = "CircleProgressView";
	/** default time for the anim */
	private static final int FULL_ANIM_DURATION = 2000; // ms
	private float mPercent = 0.0f;

	private Scroller mScroller;

	private int mOffset;
	Bitmap bg;
	Bitmap mContent;
	Paint paint = new Paint();

	public CircleProgressView(Context context, AttributeSet attr) {
		super(context, attr);
		paint.setAntiAlias(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = bg.getWidth();
		int height = bg.getHeight();
		// AT_MOST caps the background size at the limit, EXACTLY uses the limit, and UNSPECIFIED
		// keeps the bitmap's own size.
		if (measureWidthMode != MeasureSpec.UNSPECIFIED) {
			width = measureWidthMode == MeasureSpec.AT_MOST ? Math.min(measureWidth, width) : measureWidth;
		}

		if (measureHeightMode != MeasureSpec.UNSPECIFIED) {
			height = measureHeightMode == MeasureSpec.AT_MOST ? Math.min(measureHeight, height) : measureHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(bg, 0, 0, null);
		// An offset outside the view's height leaves only the background visible, for example
		// percent 0 with a content image at least as tall as the view.
		if (mOffset < 0 || mOffset >= getHeight()) {

		} else {
			// While the scroll runs, the top of the clip follows the animated y and another frame
			// is posted; once it finishes, the clip rests at mOffset.
			if (mScroller.computeScrollOffset()) {

				int y = mScroller.getCurrY();

				canvas.save();
				canvas.clipRect(0, y, getWidth(), getHeight());

				canvas.drawBitmap(mContent, 0, 0, paint);
				canvas.restore();

				postInvalidate();
			} else {
				canvas.save();
				canvas.clipRect(0, mOffset, getWidth(), getHeight());

				canvas.drawBitmap(mContent, 0, 0, paint);
				canvas.restore();
			}
		}
		canvas.restoreToCount(layer);

	}

	public void setBgBitmap(Bitmap bgBitmap) {
		bg = bgBitmap;
	}

	public float getPercent() {
		return mPercent;
	}

	public void setPercent(float percent) {
		this.mPercent = percent;
		updateOffset();
		// The animation runs from the bottom edge up to mOffset and lasts percent times 2000 ms,
		// so 0.5 animates for 1000 ms.
		mScroller.startScroll(0, getHeight(), 0, mOffset - getHeight(), (int) (percent * FULL_ANIM_DURATION));
		invalidate();
	}

	private void updateOffset() {
		mOffset = getOffsetByPercent(mPercent, mContent.getHeight());
	}

	public void setContentDrawable(int drawId) {
		try {
			mContent = BitmapFactory.decodeResource(getResources(), drawId);
			invalidate();
		} catch (OutOfMemoryError e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Returns the vertical offset from which the content image is drawn:
	 * the full image height at 0, 0 at 1, otherwise scaled with
	 * 18 px of margin and padding taken into account.
	 * 
	 * @param percent
	 *            0~1
	 * @return
	 */
	public int getOffsetByPercent(float percent, int imageHeight) {
		int offset = imageHeight;
		if (percent == 0) {

		} else if (percent == 1) {
			offset = 0;
		} else {
			// With imageHeight 200 and percent 0.5 this gives 200 - (int)(182*0.5 + 0.5) - 10 =
			// 200 - 91 - 10 = 99.
			offset = offset - (int) ((offset - 18) * percent + 0.5) - 10;

		}
		return offset;
	}
}
