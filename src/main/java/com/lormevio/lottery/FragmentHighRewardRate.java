/*
 * Shows two suggested picks and lets the user bet on either one. One pick is a pair of values
 * drawn from SHI_SHI_LOTTERY; the other is one card rank from RENXUAN_TITLE. Each pick is rolled
 * into fields (mShiShiText/mShiShiLottery and mPokerCard) before it is shown. Its views then
 * flicker through random values every 50 ms for about a second and settle on the rolled value. A
 * bet click saves a LotteryRecord built from the stored pick through LotteryRecordControl and
 * opens TouzhuActivity, so the bet always uses the last rolled pick, not the last animation frame.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.lormevio.utils.PriceUtil;

import java.util.Random;
import java.util.TreeSet;

public class FragmentHighRewardRate extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "FragmentHighReward";
    private static final boolean DEBUG = false;
    /**
     * Each count is the length of the array it indexes (CARD_ID_BIG/CARD_ID_SMALL, RENXUAN_TITLE,
     * SHI_SHI_LOTTERY), so nextInt(count) always yields a valid index; change them together.
     */
    private static final int POKER_COLOR_COUNT = 4;
    private static final int HAPPY_POKER_COUNT = 13;
    private static final int SHI_SHI_LOTTERY_COUNT = 4;
    private static final String[] SHI_SHI_LOTTERY = new String[]{"单", "双", "大", "小"};
    public static final String[] RENXUAN_TITLE = new String[]{
            "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"
    };

    private static final int[] CARD_ID_BIG = new int[]{
            R.drawable.card_heitao_big,
            R.drawable.card_hongtao_big,
            R.drawable.card_meihua_big,
            R.drawable.card_fangpian_big,
    };
    private static final int[] CARD_ID_SMALL = new int[]{
            R.drawable.card_heitao_small,
            R.drawable.card_hongtao_small,
            R.drawable.card_meihua_small,
            R.drawable.card_fangpian_small,
    };

    /**
     * Total roll time in milliseconds before the final value is shown; with the 50 ms frame delay
     * below, that is about 20 random frames per roll.
     */
    private static final int ANIMATION_TIME = 1000;
    private static final int ANIMATION_DELAY = 50;

    /**
     * Index 0 is shown in mShiShiFirst and index 1 in mShiShiSecond; only randomShiShiLottery
     * writes it.
     */
    private String[] mShiShiText = new String[2];
    private String mPokerCard ;
    /**
     * Both picks joined with a single space, e.g. "大 单"; it is compared on each reroll and saved
     * as red1 in the bet record.
     */
    private String mShiShiLottery;

    private Random mRandom = new Random();

    /**
     * One animation frame: it shows a random value and reposts itself on the same view, looping
     * until the stopper in updateShiShiLotteryUI removes it. It changes only the display, never
     * mShiShiText.
     */
    private Runnable mShiShiFirstRunnable = new Runnable() {
        @Override
        public void run() {
            int code = mRandom.nextInt(SHI_SHI_LOTTERY_COUNT);
            String str = SHI_SHI_LOTTERY[code];
            mShiShiFirst.setText(str);
            mShiShiFirst.postDelayed(mShiShiFirstRunnable, ANIMATION_DELAY);
        }
    };

    private Runnable mShiShiSecondRunnable = new Runnable() {
        @Override
        public void run() {
            int code = mRandom.nextInt(SHI_SHI_LOTTERY_COUNT);
            String str = SHI_SHI_LOTTERY[code];
            mShiShiSecond.setText(str);
            mShiShiSecond.postDelayed(mShiShiSecondRunnable, ANIMATION_DELAY);
        }
    };

    /**
     * Animation frame for the card: a random rank plus a random suit index, which picks the text
     * colour and both drawables so they match. Indices 1 and 3 use the red colour.
     */
    private Runnable mHappyPokerRunnable = new Runnable() {
        @Override
        public void run() {
            int code = mRandom.nextInt(HAPPY_POKER_COUNT);
            mHappyPokerView.setText(RENXUAN_TITLE[code]);
            int color = mRandom.nextInt(POKER_COLOR_COUNT);
            if (color == 1 || color == 3) {
                // getResources needs the fragment to be attached, so the frame stops, without
                // reposting, once there is no activity.
                if (getActivity() == null) return;
                mHappyPokerView.setTextColor(getResources().getColor(R.color.recommend_shishi_red));
            } else {
                if (getActivity() == null) return;
                mHappyPokerView.setTextColor(getResources().getColor(R.color.recommend_text_color));
            }
            mHappyPokerSmallImage.setImageResource(CARD_ID_SMALL[color]);
            mHappyPokerBigImage.setImageResource(CARD_ID_BIG[color]);
            mHappyPokerView.postDelayed(mHappyPokerRunnable, ANIMATION_DELAY);
        }
    };

    ImageView mHappyPokerSmallImage, mHappyPokerBigImage;
    TextView mShiShiFirst, mShiShiSecond;
    TextView mShiShiJiangJin, mHappyPokerJiangJin;
    TextView mHappyPokerView;
    Button mTouZhuShiShiLottery, mTouZhuHappyPoker;
    TextView mRandomShiShiLottery, mRandomHapplyPoker;


    Typeface mTypeface;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Picks are rolled before any view exists, so onCreateView can animate toward them.
        // mShiShiLottery and mPokerCard start null, so the first roll never retries.
        super.onCreate(savedInstanceState);
        randomShiShiLottery();
        randomHappyPoker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_high_reward_rate, container, false);
        mRandomShiShiLottery = (TextView) layout.findViewById(R.id.randomShiShi);
        mTouZhuShiShiLottery = (Button) layout.findViewById(R.id.touZhuShiShi);

        mRandomHapplyPoker = (TextView) layout.findViewById(R.id.randomHappyPoker);
        mTouZhuHappyPoker = (Button) layout.findViewById(R.id.touZhuHappyPoker);

        mHappyPokerView = (TextView) layout.findViewById(R.id.happyPokerText);
        mHappyPokerSmallImage = (ImageView) layout.findViewById(R.id.happyPokerSmallImage);
        mHappyPokerBigImage= (ImageView) layout.findViewById(R.id.happyPokerBigImage);
        mShiShiFirst = (TextView) layout.findViewById(R.id.shishiFirst);
        mShiShiSecond = (TextView) layout.findViewById(R.id.shishiSecond);

        mShiShiJiangJin = (TextView) layout.findViewById(R.id.shishiJiangJin);
        mHappyPokerJiangJin = (TextView) layout.findViewById(R.id.happyPokerJiangJin);

        mRandomShiShiLottery.setOnClickListener(this);
        mTouZhuShiShiLottery.setOnClickListener(this);
        mRandomHapplyPoker.setOnClickListener(this);
        mTouZhuHappyPoker.setOnClickListener(this);

        // Must run after the views are found, because it restyles the text the layout supplied.
        initJiangJinText();

        // Both animations start as soon as the view is built, so the first display already ends on
        // the onCreate picks.
        updateHappyPokerUI();
        updateShiShiLotteryUI();
        return layout;
    }

    /**
     * Colours the two-character amount inside each prize text red. If the layout text does not
     * contain it, indexOf returns -1 and that view is left as it is. The same span object is set
     * on both strings.
     */
    private void initJiangJinText() {
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.recommend_shishi_red));
        String shishi = mShiShiJiangJin.getText().toString();
        SpannableString ss = new SpannableString(shishi);
        int index = shishi.indexOf("4元");
        if (index != -1) {
            ss.setSpan(span, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mShiShiJiangJin.setText(ss);
        }
        String pk3 = mHappyPokerJiangJin.getText().toString();
        SpannableString ss2 = new SpannableString(pk3);
        int jiangjin = pk3.indexOf("5元");
        if (jiangjin != -1) {
            ss2.setSpan(span, jiangjin, jiangjin + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHappyPokerJiangJin.setText(ss2);
        }
    }

    private void randomShiShiLottery() {
        // Each pass takes the smallest element of the set PriceUtil returns and uses it as the
        // index into SHI_SHI_LOTTERY.
        for (int i = 0; i < 2; i++) {
            TreeSet<Integer> set = PriceUtil.randomNumberSet(SHI_SHI_LOTTERY_COUNT, 1);
            mShiShiText[i] = SHI_SHI_LOTTERY[set.first()];
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mShiShiText[0]);
        sb.append(" ");
        sb.append(mShiShiText[1]);
        // A reroll must change the pair: if "大 单" was shown and "大 单" is drawn again, it draws
        // anew. Only the joined pair must differ, so one half may repeat.
        if (sb.toString().equals(mShiShiLottery)) {
            randomShiShiLottery();
        } else {
            mShiShiLottery = sb.toString();
        }
    }

    private void updateShiShiLotteryUI() {
        // Nothing is scheduled when the fragment is detached or the pick array is not a pair.
        if (getActivity() == null || mShiShiText == null || mShiShiText.length != 2) return;
        mShiShiFirst.postDelayed(mShiShiFirstRunnable, ANIMATION_DELAY);
        // Stopper posted on the same view: at 1000 ms it cancels the frame loop started at 50 ms
        // and shows the stored pick.
        mShiShiFirst.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShiShiFirst.removeCallbacks(mShiShiFirstRunnable);
                mShiShiFirst.setText(mShiShiText[0]);
            }
        }, ANIMATION_TIME);

        mShiShiSecond.postDelayed(mShiShiSecondRunnable, ANIMATION_DELAY);
        mShiShiSecond.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShiShiSecond.removeCallbacks(mShiShiSecondRunnable);
                mShiShiSecond.setText(mShiShiText[1]);
            }
        }, ANIMATION_TIME);
    }

    /**
     * Saves a one-bet record for game id "20" with the current pair as red1 and "4" as blue1. It
     * inserts the record before starting TouzhuActivity, whose key_type extra carries the same id
     * "20".
     */
    private void gotoShiShiLotteryTouzhu() {
        String playType = ConstantlyActivity.CSPlayType.daxiaodanshuang.name();
        String playTypeNumber = mShiShiLottery;
        LotteryRecord record = new LotteryRecord();
        record.setGid("20");
        record.setPlayType(playType);
        record.setBlue1("4");
        record.setRed1(playTypeNumber);
        record.setZhushu(1);
        LotteryRecordControl recordControl = LotteryRecordControl.getInstance(getActivity());
        recordControl.insertRecord(record);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putString("key_type", "20");
        bundle.putString("key_play_type", playType);
        Intent intent = new Intent(getActivity(), TouzhuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void randomHappyPoker() {
        // Same draw as the pair: the smallest element of the set indexes RENXUAN_TITLE, and a
        // repeat of the current card draws again, so the rank shown always changes.
        TreeSet<Integer> set = PriceUtil.randomNumberSet(HAPPY_POKER_COUNT, 1);
        String text = RENXUAN_TITLE[set.first()];
        if (text.equals(mPokerCard)) {
            randomHappyPoker();
        } else {
            mPokerCard = text;
        }
    }

    private void updateHappyPokerUI() {
        mHappyPokerView.postDelayed(mHappyPokerRunnable, ANIMATION_DELAY);
        mHappyPokerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHappyPokerView.removeCallbacks(mHappyPokerRunnable);
                // The settled suit is drawn fresh here and is not stored, so the bet records only
                // the rank; the last animation frame's suit is discarded.
                int color = mRandom.nextInt(POKER_COLOR_COUNT);
                mHappyPokerView.setText(mPokerCard);
                if (color == 1 || color == 3) {
                    if (getActivity() == null) return;
                    mHappyPokerView.setTextColor(getResources().getColor(R.color.recommend_shishi_red));
                } else {
                    if (getActivity() == null) return;
                    mHappyPokerView.setTextColor(getResources().getColor(R.color.recommend_text_color));
                }
                mHappyPokerSmallImage.setImageResource(CARD_ID_SMALL[color]);
                mHappyPokerBigImage.setImageResource(CARD_ID_BIG[color]);
            }
        }, ANIMATION_TIME);
    }

    /**
     * Mirrors gotoShiShiLotteryTouzhu for game id "58" with play type renxuan1. It also records
     * the play description, "5" as blue1 and mPokerCard as red1.
     */
    private void gotoHappyPokerTouzhu() {
        String playType = HappyPoker3Activity.PK3PlayType.renxuan1.name();
        String playTypeName = "任选一";
        String playTypeNumber = mPokerCard;
        LotteryRecord record = new LotteryRecord();
        record.setGid("58");
        record.setPlayType(playType);
        record.setPlaydes(playTypeName);
        record.setBlue1("5");
        record.setRed1(playTypeNumber);
        record.setZhushu(1);
        LotteryRecordControl recordControl = LotteryRecordControl.getInstance(getActivity());
        recordControl.insertRecord(record);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putString("key_type", "58");
        bundle.putString("key_play_type", playType);
        Intent intent = new Intent(getActivity(), TouzhuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // Starts the activity through the fragment, while the other bet method goes through
        // getActivity().
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touZhuShiShi:
                gotoShiShiLotteryTouzhu();
                break;
            case R.id.randomShiShi:
                randomShiShiLottery();
                updateShiShiLotteryUI();
                break;
            case R.id.touZhuHappyPoker:
                gotoHappyPokerTouzhu();
                break;
            case R.id.randomHappyPoker:
                randomHappyPoker();
                updateHappyPokerUI();
                break;
            default:
                break;
        }
    }
}
