/*
 * Shows one suggested pick for an 11-number game and a two-number pick drawn as levels on two
 * image backgrounds, and lets the user redraw or bet on each. The picks are drawn in onCreate and
 * kept in two TreeSets. onCreateView binds the views, and the update methods then animate them by
 * cycling random values until ANIMATION_TIME, when they settle on the stored pick. onClick either
 * redraws and reanimates a pick, or saves it as a LotteryRecord through LotteryRecordControl and
 * opens TouzhuActivity with the game code and play type as extras. A redraw must be followed by
 * its update call, because the views read the TreeSets only when they start animating.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.ui.LotteryTextView;
import com.lormevio.utils.PriceUtil;

import java.util.Random;
import java.util.TreeSet;

public class FragmentHighFrequency extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FragmentHighFrequency";
    private static final boolean DEBUG = false;
    /**
     * How long each roll animation runs before the stored pick is shown, in milliseconds.
     */
    private static final int ANIMATION_TIME = 1000;
    /**
     * Interval between random face changes on the two quick-three images, in milliseconds.
     */
    private static final int ANIMATION_DELAY = 50;

    // 11选5的数据
    private static final int ELEVEN_FIVE_COUNT = 11;

    // 快三的数据
    private static final int QUICK_THREE_COUNT = 6;
    /**
     * Used only for the flicker frames of the quick-three animation, never for the picks
     * themselves.
     */
    private Random mRandom = new Random();

    TextView mRandomElevenFive;
    Button mTouZhuElevenFive;
    LotteryTextView mElevenFiveView;
    /**
     * Current 11-number pick; it holds one number and only first() is read.
     */
    TreeSet<Integer> mElevenFive = new TreeSet<Integer>();
    TextView mElevenFiveJiangJin;

    TextView mRandomQuickThree;
    Button mTouZhuQuickThree;
    ImageView mQuickThreeFirst;
    ImageView mQuickThreeSecond;
    TextView mQuickThreeJiangJin;
    /**
     * Current two-number pick, kept sorted by the TreeSet, so first() goes to the first image and
     * last() to the second.
     */
    TreeSet<Integer> mQuickThree = new TreeSet<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picks are drawn here, before any view exists, so onCreateView only has to display
        // the current picks.
        randomElevenFive();
        randomQuickThree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_high_frequency, container, false);
        mRandomElevenFive = (TextView) v.findViewById(R.id.randomElevenFive);
        mTouZhuElevenFive = (Button) v.findViewById(R.id.touZhuElevenFive);

        mRandomQuickThree = (TextView) v.findViewById(R.id.randomQuickThree);
        mTouZhuQuickThree = (Button) v.findViewById(R.id.touZhuQuickThree);

        // 11选5数据
        mElevenFiveView = (LotteryTextView) v.findViewById(R.id.elevenFiveView);
        mElevenFiveJiangJin = (TextView) v.findViewById(R.id.elevenFiveJiangJin);

        // 快三数据
        mQuickThreeJiangJin = (TextView) v.findViewById(R.id.quickThreeJiangJin);
        mQuickThreeFirst = (ImageView) v.findViewById(R.id.quickThreeFirst);
        mQuickThreeSecond = (ImageView) v.findViewById(R.id.quickThreeSecond);

        mRandomElevenFive.setOnClickListener(this);
        mTouZhuElevenFive.setOnClickListener(this);
        mRandomQuickThree.setOnClickListener(this);
        mTouZhuQuickThree.setOnClickListener(this);
        // initJiangJinView reads the label text that the layout provides, so it must run after the
        // views are found.
        initJiangJinView();
        updateElevenFiveUI();
        updateQuickThreeUI();

        return v;
    }

    /**
     * Colours the prize amount inside each prize label by wrapping the first occurrence of "13元"
     * or "8元" in a colour span; a label without that amount keeps its plain text.
     */
    private void initJiangJinView() {
        if (getActivity() != null) {
            ForegroundColorSpan span = new ForegroundColorSpan(getActivity().getResources().getColor(R.color
                    .recommend_shishi_red));

            // 11选5
            String orgin = mElevenFiveJiangJin.getText().toString();
            SpannableString span1 = new SpannableString(orgin);
            int index = orgin.indexOf("13元");
            int length = "13元".length();
            if (index != -1) {
                span1.setSpan(span, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mElevenFiveJiangJin.setText(span1);
            }

            // 快三
            orgin = mQuickThreeJiangJin.getText().toString();
            span1 = new SpannableString(orgin);
            index = orgin.indexOf("8元");
            if (index != -1) {
                // The fixed end offset of index + 2 equals the length of "8元".
                span1.setSpan(span, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mQuickThreeJiangJin.setText(span1);
            }
        }
    }

    private void randomElevenFive() {
        // Draws again recursively until the result is not contained in the current pick, so
        // "change pick" never repeats the shown number: with current {7}, a new {7} recurses and a
        // new {3} replaces it. On the first call the set is empty, so any non-empty draw is
        // accepted.
        TreeSet<Integer> tmp = PriceUtil.randomUniqueNumbers(ELEVEN_FIVE_COUNT, 1);
        if (mElevenFive.containsAll(tmp)) {
            // 重新随机出来的结果和老结果相同，重新随机
            randomElevenFive();
        } else {
            mElevenFive.clear();
            mElevenFive.addAll(tmp);
        }
    }

    private void updateElevenFiveUI() {
        if (getActivity() != null) {
            // formatNumber pads to two digits, so 3 becomes "03" and 11 stays "11".
            String number = formatNumber(mElevenFive.first());

            // startAnimation is given the game's number range of 11; after ANIMATION_TIME the
            // posted runnable stops it on the stored pick.
            mElevenFiveView.startAnimation(ELEVEN_FIVE_COUNT);
            mElevenFiveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mElevenFiveView.stopAnimation(number);
                }
            }, ANIMATION_TIME);
        }
    }

    private String formatNumber(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }

    private void goToElevenFiveTouZhu() {
        int firstNo = mElevenFive.first();
        String firstNoStr;

        if (firstNo < 10) {
            firstNoStr = "0" + firstNo;
        } else {
            firstNoStr = String.valueOf(firstNo);
        }
        // Only the first of five positions is filled and the rest are dashes, so pick 7 gives "07
        // | - | - | - | -".
        String result = firstNoStr + " | - | - | - | -";

        // The pick goes into the stored record, while the extras carry only the game code "54",
        // the play type and the from_home_page flag.
        LotteryRecord record = new LotteryRecord();
        record.setGid("54");
        record.setPlayType(ElevenFiveActivity.PlayType.qian1.name());
        record.setBlue1("13");
        record.setRed1(result);
        record.setZhushu(1);
        LotteryRecordControl.getInstance(getActivity()).insertRecord(record);

        Bundle extras = new Bundle();
        extras.putBoolean("from_home_page", false);
        extras.putString("key_type", "54");
        extras.putString("key_play_type", ElevenFiveActivity.PlayType.qian1.name());

        Intent jump = new Intent(getActivity(), TouzhuActivity.class);
        jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jump.putExtras(extras);
        startActivity(jump);
    }

    private void randomQuickThree() {
        // Uses the same redraw rule as randomElevenFive: with pairs, {2,5} after {2,5} recurses
        // and {2,6} is kept.
        TreeSet<Integer> tmp = PriceUtil.randomUniqueNumbers(QUICK_THREE_COUNT, 2);
        if (mQuickThree.containsAll(tmp)) {
            // 重新随机出来的结果和老结果相同，重新随机
            randomQuickThree();
        } else {
            mQuickThree.clear();
            mQuickThree.addAll(tmp);
        }
    }

    private void updateQuickThreeUI() {
        // The size check guarantees that first() and last() are two different values before any
        // runnable is posted.
        if (getActivity() != null && mQuickThree != null && mQuickThree.size() == 2) {
            // Starts the flicker loop after ANIMATION_DELAY; the second post ends it at
            // ANIMATION_TIME.
            mQuickThreeFirst.postDelayed(mFirstRunnable, ANIMATION_DELAY);
            mQuickThreeFirst.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pending ticks are removed before the final level is set, so a queued flicker
                    // cannot overwrite the final face; both run on the same UI thread.
                    mQuickThreeFirst.removeCallbacks(mFirstRunnable);
                    mQuickThreeFirst.getBackground().setLevel(mQuickThree.first());
                }
            }, ANIMATION_TIME);

            mQuickThreeSecond.postDelayed(mSecondRunnable, ANIMATION_DELAY);
            mQuickThreeSecond.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mQuickThreeSecond.removeCallbacks(mSecondRunnable);
                    mQuickThreeSecond.getBackground().setLevel(mQuickThree.last());
                }
            }, ANIMATION_TIME);
        }
    }

    /**
     * Each tick sets a random level from 1 to 6 on the background and reposts itself every
     * ANIMATION_DELAY, so it loops until removeCallbacks stops it.
     */
    private Runnable mFirstRunnable = new Runnable() {
        @Override
        public void run() {
            int num = mRandom.nextInt(QUICK_THREE_COUNT) + 1;
            mQuickThreeFirst.getBackground().setLevel(num);
            mQuickThreeFirst.postDelayed(mFirstRunnable, ANIMATION_DELAY);
        }
    };

    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            int num = mRandom.nextInt(QUICK_THREE_COUNT) + 1;
            mQuickThreeSecond.getBackground().setLevel(num);
            mQuickThreeSecond.postDelayed(mSecondRunnable, ANIMATION_DELAY);
        }
    };

    private void goToQuickThreeTouZhu() {
        String curType = KuaiThreeActivity.KtPlayType.erbutonghao.name();
        StringBuilder sb = new StringBuilder();
        // The TreeSet iterates in ascending order, so the pick {5,2} is written "2 5" once the
        // trailing space is trimmed.
        for (int index : mQuickThree) {
            sb.append(index);
            sb.append(" ");
        }

        LotteryRecord record = new LotteryRecord();
        record.setGid("09");
        // The record stores the play type as its Chinese name, while the extras below carry the
        // enum name erbutonghao.
        record.setPlayType("二不同号");
        record.setZhushu(1);
        record.setRed1(sb.toString().trim());
        record.setBlue1("8");
        LotteryRecordControl.getInstance(getActivity()).insertRecord(record);

        Bundle extras = new Bundle();
        extras.putBoolean("from_home_page", false);
        extras.putString("key_type", "09");
        extras.putString("key_play_type", curType);

        Intent jump = new Intent(getActivity(), TouzhuActivity.class);
        jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jump.putExtras(extras);
        getActivity().startActivity(jump);
    }

    @Override
    public void onClick(View v) {
        // Each random button redraws and then reanimates its pick; each bet button saves the
        // current pick and opens the bet screen.
        switch (v.getId()) {
        case R.id.touZhuElevenFive: // 11选5投注
            goToElevenFiveTouZhu();
            break;
        case R.id.randomElevenFive: // 11选5换一注
            randomElevenFive();
            updateElevenFiveUI();
            break;
        case R.id.touZhuQuickThree: // 快三投注
            goToQuickThreeTouZhu();
            break;
        case R.id.randomQuickThree: // 快三换一注
            randomQuickThree();
            updateQuickThreeUI();
            break;
        }
    }
}
