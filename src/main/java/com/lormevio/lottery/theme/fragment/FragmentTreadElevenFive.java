/*
 * Shows a trend menu for one lottery id. onCreate reads the id from the arguments set by
 * newInstance. initViews titles the screen through LotteryLookup and binds twelve rows to onClick,
 * which maps each row to an ElevenFiveActivity.PlayType. gotoTrendPage then opens
 * LottoTrend115Activity with the id and that play type's getPos value as extras. The id is fixed
 * in onCreate and is not changed afterwards.
 */
package com.lormevio.lottery.theme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.LottoTrend115Activity;
import com.lormevio.lottery.R;

public class FragmentTreadElevenFive extends BaseLazyFragment implements View.OnClickListener {

    private static final String KEY_LOTTERY_GID = "key_lottery_gid";
    /**
     * Lottery id used for the title lookup and passed to the trend page. It is never empty after
     * onCreate.
     */
    private String mGid;

    public static FragmentTreadElevenFive newInstance(String gid) {
        Bundle args = new Bundle();
        args.putString(KEY_LOTTERY_GID, gid);
        FragmentTreadElevenFive fragment = new FragmentTreadElevenFive();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        // Arguments can be null when the fragment is created without newInstance. The id then
        // falls back to the default below.
        if(mBundle!=null) {
            mGid = mBundle.getString(KEY_LOTTERY_GID);
        }
        // Covers both a missing and an empty argument. For example, newInstance("") and
        // newInstance(null) both end with the fixed default id.
        if (TextUtils.isEmpty(mGid)) {
            mGid = "59";
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_trend_elevenfive;
    }

    @Override
    protected void initViews(View contentView) {
        String lotteryName = LotteryLookup.getLotteryName(mGid);
        TextView mLabelCenter = (TextView) contentView.findViewById(R.id.label_center);
        // The title is the looked-up name followed by a fixed suffix. Whatever getLotteryName
        // returns for an unknown id goes into the format as is.
        mLabelCenter.setText(String.format("%s开奖走势", lotteryName));
        contentView.findViewById(R.id.trend_elevenfive_renxuaner_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuansan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuansi_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuanwu_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuanliu_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuanqi_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_renxuanba_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_qian1zhixuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_qian2zhixuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_qian3zhixuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_qian2zuxuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_elevenfive_qian3zuxuan_rl).setOnClickListener(this);
    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.trend_elevenfive_renxuaner_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan2);
                break;
            }
            case R.id.trend_elevenfive_renxuansan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan3);
                break;
            }
            case R.id.trend_elevenfive_renxuansi_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan4);
                break;
            }
            case R.id.trend_elevenfive_renxuanwu_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan5);
                break;
            }
            case R.id.trend_elevenfive_renxuanliu_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan6);
                break;
            }
            case R.id.trend_elevenfive_renxuanqi_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan7);
                break;
            }
            case R.id.trend_elevenfive_renxuanba_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.renxuan8);
                break;
            }
            case R.id.trend_elevenfive_qian1zhixuan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.qian1);
                break;
            }
            case R.id.trend_elevenfive_qian2zhixuan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.qian2);
                break;
            }
            case R.id.trend_elevenfive_qian3zhixuan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.qian3);
                break;
            }
            case R.id.trend_elevenfive_qian2zuxuan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.qian2zuxuan);
                break;
            }
            case R.id.trend_elevenfive_qian3zuxuan_rl: {
                gotoTrendPage(ElevenFiveActivity.PlayType.qian3zuxuan);
                break;
            }
        }
    }

    /**
     * The extra keys must match what LottoTrend115Activity reads. The play type travels as its
     * getPos value, not as the enum itself.
     */
    private void gotoTrendPage(ElevenFiveActivity.PlayType type) {
        Intent intent = new Intent(getActivity(), LottoTrend115Activity.class);
        intent.putExtra("TREND_LOTTERY_PID", mGid);
        intent.putExtra("TREND_PLAY_TYPE", type.getPos());
        startActivity(intent);
    }
}
