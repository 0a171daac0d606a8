/*
 * Follows the same flow as the eleven-five trend menu, but for KuaiThreeTrendActivity. The id
 * comes from the arguments, with a default when empty, and titles the screen. Eight rows each open
 * the trend page with their own play type.
 */
package com.lormevio.lottery.theme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.KuaiThreeTrendActivity;
import com.lormevio.lottery.R;

public class FragmentTreadKuaiThree extends BaseLazyFragment implements View.OnClickListener {

    private static final String KEY_LOTTERY_GID = "key_lottery_gid";

    /**
     * Set once in onCreate and never empty afterwards.
     */
    private String mGid;

    public static FragmentTreadKuaiThree newInstance(String gid) {
        Bundle args = new Bundle();
        args.putString(KEY_LOTTERY_GID, gid);
        FragmentTreadKuaiThree fragment = new FragmentTreadKuaiThree();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mGid = mBundle.getString(KEY_LOTTERY_GID);
        }
        // An empty or missing argument falls back to a fixed default id, which differs from the
        // one in the eleven-five screen.
        if (TextUtils.isEmpty(mGid)) {
            mGid = "10";
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_trend_kuai3;
    }

    @Override
    protected void initViews(View contentView) {
        String lotteryName = LotteryLookup.getLotteryName(mGid);
        TextView mLabelCenter = (TextView) contentView.findViewById(R.id.label_center);
        mLabelCenter.setText(String.format("%s开奖走势", lotteryName));
        contentView.findViewById(R.id.trend_kuai3_hezhi_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_ertonghaodanxuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_erbutonghao_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_ertonghaofuxuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_santonghaodanxuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_sanbutonghao_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_santonghaotongxuan_rl).setOnClickListener(this);
        contentView.findViewById(R.id.trend_kuai3_sanlianhaotongxuan_rl).setOnClickListener(this);
    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View v) {
        // Each case maps one row id to one PlayType. Adding a row needs both a click binding in
        // initViews and a case here.
        switch (v.getId()) {
            case R.id.trend_kuai3_hezhi_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.hezhi);
                break;
            }
            case R.id.trend_kuai3_ertonghaodanxuan_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.ertonghaodanxuan);
                break;
            }
            case R.id.trend_kuai3_erbutonghao_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.erbutonghao);
                break;
            }
            case R.id.trend_kuai3_ertonghaofuxuan_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.ertonghaofuxuan);
                break;
            }
            case R.id.trend_kuai3_santonghaodanxuan_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.santonghaodanxuan);
                break;
            }
            case R.id.trend_kuai3_sanbutonghao_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.sanbutonghao);
                break;
            }
            case R.id.trend_kuai3_santonghaotongxuan_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.santonghaotongxuan);
                break;
            }
            case R.id.trend_kuai3_sanlianhaotongxuan_rl: {
                gotoTrendPage(KuaiThreeTrendActivity.PlayType.sanlianhaotongxuan);
                break;
            }
        }
    }

    private void gotoTrendPage(KuaiThreeTrendActivity.PlayType type) {
        Intent mIntent = new Intent(getActivity(), KuaiThreeTrendActivity.class);
        mIntent.putExtra("TREND_LOTTERY_PID", mGid);
        // Sends the enum's ordinal, so reordering or inserting PlayType constants changes the
        // number the trend page receives. For example, hezhi sends its declaration index.
        mIntent.putExtra("TREND_PLAY_TYPE", type.ordinal());
        startActivity(mIntent);
    }
}
