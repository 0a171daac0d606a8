package com.lormevio.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * One row of the bet list: the numbers (red part first, then blue), the play type, the bet count
 * and price, an optional history line and a delete button.
 */
public class TouzhuItemView extends LinearLayout {

    private static final int RED = Color.rgb(0xE5, 0x39, 0x35);
    private static final int BLUE = Color.rgb(0x1E, 0x88, 0xE5);

    private final TextView mBallNumber;
    private final TextView mPlayType;
    private final TextView mTotalInfo;
    private final TextView mHistory;
    private final View mDelButton;

    public TouzhuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.touzhu_item_view, this);
        mBallNumber = (TextView) findViewById(R.id.touzhu_item_ball_number);
        mPlayType = (TextView) findViewById(R.id.touzhu_item_play_type);
        mTotalInfo = (TextView) findViewById(R.id.touzhu_item_total_info);
        mHistory = (TextView) findViewById(R.id.touzhu_item_history);
        mDelButton = findViewById(R.id.touzhu_item_del);
    }

    /** The first redLength characters of numbers are shown red, the rest blue. */
    public void setBallNumber(String numbers, int redLength) {
        SpannableString text = new SpannableString(numbers);
        int split = Math.min(redLength, numbers.length());
        text.setSpan(new ForegroundColorSpan(RED), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(BLUE), split, numbers.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBallNumber.setText(text);
    }

    public void setPlayType(String playType) {
        mPlayType.setText(playType);
    }

    public void setTotalInfo(String info) {
        mTotalInfo.setText(info);
    }

    public TextView getHistory() {
        return mHistory;
    }

    public View getDelButton() {
        return mDelButton;
    }
}
