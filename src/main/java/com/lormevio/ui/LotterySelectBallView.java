/*
 * Shows one ball in a number picker: a number text whose label, background and colour can be set,
 * plus a second text whose content, colour and visibility are set through the YiLou/Yilou methods.
 * The ball layout is inflated as a single child in the constructor. With only a Context
 * constructor, the view can be created in code but not from XML.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.R;

/**
 * 这个view作为选号号码的展示item
 */
public class LotterySelectBallView extends LinearLayout {
    private LinearLayout mContainer;
    private TextView mSelectBallNum;
    private TextView mRemainBallNum;
    private static final int SELECTBALL_TEXT_SIZE = 16;

    public LotterySelectBallView(Context context) {
        super(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so its root layout params are dropped and the wrap-content
        // params passed to addView apply instead.
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.lottery_select_ball_view, null);
        addView(mContainer, params);

        // Found by searching this view's tree, which now contains the inflated container.
        mSelectBallNum = (TextView) findViewById(R.id.selectball_num);
        mRemainBallNum = (TextView) findViewById(R.id.remainball_num);
        mSelectBallNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                SELECTBALL_TEXT_SIZE);
    }

    /**
     * Returns 0 until the view has been laid out.
     */
    public int getYiLouHeight() {
        return mRemainBallNum.getHeight();
    }

    public int getYiLouVisibility() {
        return mRemainBallNum.getVisibility();
    }

    public void setItemNum(int num, int style) {
        // style 2 shows the DANSHUANG label, style 1 shows the number without leading zero
        if (2 == style) {
            // num is used as an index into DANSHUANG and must be within its bounds.
            mSelectBallNum.setText(ConstantlyActivity.DANSHUANG[num]);
            return;
        }
        // Example: num 7 with style 0 shows "07" and with style 1 shows "7". num 12 shows "12" for
        // any style other than 2.
        if (num < 10 && 1 != style) {
            mSelectBallNum.setText("0" + String.valueOf(num));
        } else {
            mSelectBallNum.setText(String.valueOf(num));
        }
    }

    public void setYilouNum(String num) {
        mRemainBallNum.setText(num);
    }

    public void setItemResource(int drawable) {
        mSelectBallNum.setBackgroundResource(drawable);
    }

    public void setYiLouColor(int textColor) {
        mRemainBallNum.setTextColor(textColor);
    }

    public void setDispalyYilou(int visible) {
        mRemainBallNum.setVisibility(visible);
    }

    public void setNumberColor(int nColor) {
        mSelectBallNum.setTextColor(nColor);
    }
}
