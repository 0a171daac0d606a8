/*
 * Builds a small round ball label for chart rows: a centred TextView, 22dp square with a 3dp left
 * margin inside a LinearLayout, 15sp text on a white circle background, coloured red or blue.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class ChartBallView extends TextView{

	public ChartBallView(Context context) {
		super(context);
	}

	public ChartBallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ChartBallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChartBallView(Context context,String content,boolean isRed) {
		super(context);
		// Pixel sizes are dp times screen density, truncated to int; at density 2.0 the ball is 44
		// px square with a 6 px left margin. The text colour is ball_red when isRed is set, else
		// ball_blue.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(22*(context.getResources().getDisplayMetrics().density)), (int)(22*(context.getResources().getDisplayMetrics().density)));
		lp.setMargins((int)(3*(context.getResources().getDisplayMetrics().density)), 0, 0, 0);
		setLayoutParams(lp);
		setText(content);
		setGravity(Gravity.CENTER);
		setHeight((int)(22*(context.getResources().getDisplayMetrics().density)));
		setWidth((int)(22*(context.getResources().getDisplayMetrics().density)));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		setBackgroundResource(R.drawable.bg_circle_white);
		if (isRed) {
			setTextColor(context.getResources().getColor(R.color.ball_red));
		}else {
			setTextColor(context.getResources().getColor(R.color.ball_blue));
		}
	}

}
