/*
 * Draws a circular gauge showing two stacked progress values against a shared max: a background
 * ring, two coloured arcs running clockwise from the top, and two centred text lines that give
 * each value as a whole percent of max. All three constructors call initValue, which loads colours
 * and sizes from resources. setProgress1, setProgress2 and the colour setter each post a redraw.
 * onDraw works out every shape and label from the current fields on each pass.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

public class CircleProgress extends View {

	private static final boolean DEBUG = false;
	private static final String TAG = "CircleProgress";
	private int roundColor;
	private int roundProgressColor1;
	private int roundProgressColor2;
	private float textSize1;
	private float textSize2;
	private float roundWidth;

	private int max;
	private int progress1;
	private int progress2;

	private Paint paint;

	private Context mContext;
	private int textmargin;

	private void initValue(Context context) {
		mContext = context;
		float dp = mContext.getResources().getDisplayMetrics().density;
		roundColor = mContext.getResources().getColor(R.color.hm_circle_bg);
		roundProgressColor1 = mContext.getResources().getColor(R.color.hm_circle_progress1_color1);
		roundProgressColor2 = mContext.getResources().getColor(R.color.hm_circle_progress2_color);
		textSize1 = 20 * dp;
		textSize2 = 12 * dp;
		roundWidth = 8 * dp;
		max = 100;
		progress1 = 0;
		progress2 = 0;
		
		textmargin = 2;
		paint = new Paint();
	}

	public CircleProgress(Context context) {
		super(context);
		initValue(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue(context);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.reset();
		int centre = getWidth() / 2;
		// The radius is pulled in by half the stroke width so the ring's outer edge stays inside
		// the view; centre comes from the width alone and is used for both axes.
		int radius = (int) (centre - roundWidth / 2);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		
		canvas.drawCircle(centre, centre, radius, paint);
		
		paint.reset();
		paint.setStrokeWidth(0);
		paint.setColor(roundProgressColor1);
		paint.setTextSize(textSize1);
		paint.setAntiAlias(true);
		Typeface font = Typeface.DEFAULT;
		paint.setTypeface(font);
		// This is a whole percent of max, truncated: progress1 1 with max 3 shows 33%.
		int percent = (int) (((float) progress1 / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");
		
		// The two baselines sit textSize2 plus textmargin apart around the centre; at density 2
		// (sizes 40 and 24) the large text lands at centre+7 and the small line at centre+33.
		canvas.drawText(percent + "%", centre - textWidth / 2, centre
				+ ((textSize1-textSize2-textmargin) / 2), paint);
		
		paint.setStrokeWidth(0);
		paint.setColor(roundProgressColor2);
		paint.setTextSize(textSize2);
		font = Typeface.DEFAULT;
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		percent = (int) (((float) progress2 / (float) max) * 100);
		textWidth = paint.measureText("保" + percent + "%");
		canvas.drawText("保" + percent + "%", centre - textWidth / 2, centre
				+ ((textSize1+textSize2+textmargin) / 2), paint);
		
		paint.reset();
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor1);
		paint.setAntiAlias(true);
		final RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);

		paint.setStyle(Paint.Style.STROKE);
		// Returning here keeps the integer arc math below from dividing by zero when max is 0; in
		// that case only the ring and the text are drawn.
		if (max == 0) {
			return;
		}
		canvas.drawArc(oval, -90, 360 * progress1 / max, false, paint);
		paint.setColor(roundProgressColor2);
		// The second arc starts where the first ends and is capped at what is left of the circle:
		// with max 100, progress1 70 and progress2 50 it sweeps 360*30/100 = 108 degrees instead
		// of 180.
		int otherDegree = progress2+progress1>max?360*(max-progress1)/max:360*progress2/max;
		
		canvas.drawArc(oval, 360 * progress1 / max-90, otherDegree, false, paint);
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public int getCricleProgress1Color() {
		return roundProgressColor1;
	}

	public void setCricleProgress1Color(int cricleColor) {
		this.roundProgressColor1 = cricleColor;
		postInvalidate();
	}

	public int getProgress1() {
		return progress1;
	}

	/**
	 * Negative input throws; values above max are clamped to max before being stored, so progress1
	 * stays within 0..max for the max set at the time of the call.
	 */
	public synchronized void setProgress1(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress1 = progress;
			postInvalidate();
		}
	}
	public int getProgress2() {
		return progress2;
	}

	public synchronized void setProgress2(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress2 = progress;
			postInvalidate();
		}
	}
}
