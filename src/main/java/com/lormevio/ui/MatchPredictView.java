/*
 * Shows one match outcome as a vote card with a ring progress view, the option label, a vote
 * count, a percentage, and a plus icon shown before the user votes. Child views are found once in
 * onFinishInflate, so the setters need inflation finished. setOption, setCount and setPercent
 * store this card's data. updateViewByOption then restyles the card by comparing the user's choice
 * with mOption, so setOption must run before it. mPercent keeps the percentage as a numeric string
 * and is parsed again whenever the ring is updated.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class MatchPredictView extends LinearLayout {
    private static final String TAG = "MatchPredictView";
    private final static boolean DEBUG = false;

    private int mCount;
    private String mPercent = "0";
    private FragmentMatchPredict.OPTION mOption;
    /**
     * The option the user voted for, or null when there is no vote. It is compared with mOption to
     * choose between highlight and gray styling.
     */
    private FragmentMatchPredict.OPTION mUserOption;

    TextView mVoteCount;
    TextView mVotePercent;
    TextView mOptionView;
    ImageView mPlusView;
    CircleProgressView mProgressView;
    private int mTotal;

    public MatchPredictView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressView = (CircleProgressView)findViewById(R.id.progress);

        mPlusView = (ImageView)findViewById(R.id.plusimage);
        mVoteCount = (TextView)findViewById(R.id.votecount);
        mVotePercent = (TextView)findViewById(R.id.votepercent);
        mOptionView = (TextView)findViewById(R.id.optionview);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Holds the size from the height spec, which serves as the height bound below.
        int width = MeasureSpec.getSize(heightMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int heightsum = getPaddingTop() + getPaddingBottom();
        // Each child is measured with the parent's specs, and its height plus vertical margins is
        // added to the padding to give the natural content height.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            heightsum += childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        }
        // Every branch ends in an EXACTLY spec. Unspecified uses the summed height, exactly uses
        // the given size, and at-most takes the smaller of the two, so a 200px limit with 150px of
        // children gives exactly 150px.
        if (height == MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.EXACTLY;
        } else if (height == MeasureSpec.EXACTLY) {
            heightsum = width;
            height = MeasureSpec.EXACTLY;
        } else {//MeasureSpec.AT_MOST
            heightsum = Math.min(width,heightsum);
            height = MeasureSpec.EXACTLY;
        }


        // The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightsum, height));

    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
        mVoteCount.setText(mCount + "票");
    }

    public String getPercent() {
        return mPercent;
    }

    /**
     * percentString must parse as a float, or Float.valueOf throws NumberFormatException. For
     * example, "45.5" shows 45.5% and sets the ring to 0.455.
     */
    public void setPercent(String percentString) {
        this.mPercent = percentString;
        mVotePercent.setText(getPercentFromFloat(percentString));
        mProgressView.setPercent(Float.valueOf(mPercent) / 100f);
    }

    //拿到xx.xx% string变成首先转换为xx.xx之后用span转成12dpi
    private SpannableString getPercentFromFloat(String floatstring) {
        String percent = floatstring + "%";
        SpannableString tempSS = new SpannableString(percent);
        // For "45.5" the sign is at index 4, so only the % sign is drawn at 12dp and the digits
        // keep the TextView's size.
        int index = percent.indexOf("%");
        if (index != -1){
            tempSS.setSpan(new AbsoluteSizeSpan(Utility.dip2px(getContext(), 12)),index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tempSS;
    }

    public FragmentMatchPredict.OPTION getOption() {
        return mOption;
    }

    public void setOption(FragmentMatchPredict.OPTION option) {
        this.mOption = option;
        mOptionView.setText(getTextByOption(option));
    }

    public void setProgressViewBgBitmap(Bitmap bgBitmap) {
        mProgressView.setBgBitmap(bgBitmap);
    }

    /**
     * A count of 3 out of 8 gives 37.5 before formatting. A total of 0 makes the float division
     * infinite or NaN instead of throwing.
     */
    public String getPercent(int count, int total) {
        float percent = ((float)count * 1.0f / (float)total) * 100f;
        return Utility.formatFloat(percent);
    }

    public void updateViewByOption(FragmentMatchPredict.OPTION option,boolean isborder) {
        // The choice is stored first because the ring drawable and label color below read
        // mUserOption. With no vote and isborder false, the card shows the plus icon and hides the
        // numbers. Otherwise the numbers are shown and tinted.
        this.mUserOption = option;


        //用户没有投过票开启支持模式
        if(option == null && !isborder) {
            mPlusView.setVisibility(View.VISIBLE);

            mVoteCount.setVisibility(View.GONE);
            mVotePercent.setVisibility(View.GONE);
        } else {
            mPlusView.setVisibility(View.GONE);

            mVoteCount.setVisibility(View.VISIBLE);
            mVotePercent.setVisibility(View.VISIBLE);
            mVoteCount.setText(mCount + "票");
            mVotePercent.setText(getPercentFromFloat(mPercent));
            // The percent color is this option's own color when the user has not voted or voted
            // for this option, and gray when they chose another.
            int colorRes = getTextColoByOption(option);

            int textcolor = getResources().getColor(colorRes);
            mVoteCount.setTextColor(textcolor);
            mVotePercent.setTextColor(textcolor);
        }
        // The ring turns gray only when the user chose a different option. The percent comes from
        // mPercent, which stays "0" until setPercent runs.
        mProgressView.setContentDrawable(getDrawableIdByOption(mUserOption));
        mProgressView.setPercent(Float.valueOf(mPercent) / 100f);

        // The label gets its option color only when the user's choice equals this card's option.
        // Any other choice leaves it gray.
        mOptionView.setTextColor(getResources().getColor(getOptionTextColorByOption(mUserOption)));

    }

    private int getDrawableIdByOption(FragmentMatchPredict.OPTION userOption) {
        int resid = R.drawable.choice_progress_bg;
        if (userOption != null && mOption != userOption) {
            resid = R.drawable.choice_gray_drawable;
        } else {
            switch (mOption) {
                case SHENG: resid = R.drawable.choice_sheng_drawable; break;
                case PING: resid = R.drawable.choice_ping_drawable; break;
                case FU: resid = R.drawable.choice_fu_drawable; break;
            }
        }
        return resid;
    }

    private int getOptionTextColorByOption(FragmentMatchPredict.OPTION userOption) {
        int colorres = R.color.choice_gray_text_color;
        if (userOption == mOption) {
            switch (userOption) {
                case SHENG: colorres = R.color.choice_sheng_text_color; break;
                case PING: colorres = R.color.choice_ping_text_color; break;
                case FU: colorres = R.color.choice_fu_text_color; break;
            }
        }
        return colorres;
    }

    private int getTextColoByOption(FragmentMatchPredict.OPTION option) {
        int textcolor = R.color.choice_gray_percent_color;
        if (option == null || mOption == option) {
            switch (mOption) {
                case SHENG: textcolor = R.color.choice_sheng_percent_color; break;
                case PING: textcolor = R.color.choice_ping_percent_color; break;
                case FU: textcolor = R.color.choice_fu_percent_color; break;
            }
        }
        return textcolor;
    }

    private String getTextByOption(FragmentMatchPredict.OPTION option) {
        String string = "";
        switch (option) {
            case SHENG: string = "主胜"; break;
            case PING: string = "平"; break;
            case FU:  string = "主负"; break;
        }
        return string;
    }

}
