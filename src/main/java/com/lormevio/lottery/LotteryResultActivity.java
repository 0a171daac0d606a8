/*
 * Lists the latest draw result for each lottery, loaded from the local database through
 * LotteryResultControl and refreshed from the network by LotteryResultRequest. A refresh reply
 * with code 176 makes the handler reload the list from the database, not from the message, then
 * reset the adapter. When the app type is 5, only a fixed set of gids is shown, both at start and
 * after each refresh. Tapping a row opens the matching buy screen for its gid, with FOCUS_KAIJIANG
 * set to true.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultAdapter;
import com.lormevio.data.LotteryResultData;
import com.lormevio.database.LotteryResultControl;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.LotteryResultRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 历史开奖列表
 */
public class LotteryResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent extra key; set to true on every screen this list opens.
     */
    public static final String FOCUS_KAIJIANG = "FOCUS_KAIJIANG";
    private static final String TAG = LotteryResultActivity.class.getSimpleName();



    private static final boolean DEBUG = false;
    private com.lormevio.ui.XListView mLotteryList;
    private LotteryResultAdapter mLotteryAdapter;
    private EmptyView emptyView;

    private Context mContext;
    /**
     * Read to show the refresh time in the list header, both at start and after each load.
     */
    private static final String LAST_UPDATE_TIME_KEY = "lastupdatetime";
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSp;
    private ArrayList<LotteryResultData> mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,R.anim.hold,R.anim.slide_out_to_bottom);
        this.setContentView(R.layout.fragment_lottery_result);

        mContext = LotteryResultActivity.this;
        // getPreferences uses a preferences file private to this activity.
        mSp = this.getPreferences(MODE_PRIVATE);
        mEditor = mSp.edit();
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        mLotteryList = (com.lormevio.ui.XListView) findViewById(R.id.lottery_list);

        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mLotteryList.HandleRefresh();
            }
        });
        // App type 5 shows only the gids in the fixed list below.
        if (Utility.getAppType() == 5) {
            mResult = new ArrayList<LotteryResultData>();
            ArrayList<LotteryResultData> datas = LotteryResultControl.getInstance(mContext).buildLotteryDescSql();

            ArrayList<LotteryResultData> dataList = new ArrayList<LotteryResultData>();
            if (datas != null && datas.size() > 0) {
                for (LotteryResultData data : datas) {
                    // This is a substring test, not a list lookup: "73" passes, while "07" and
                    // "01" do not, since neither appears in the string.
                    if ("50,51,52,53,70,71,73,74,80,81".contains(data.getGid())) {
                        dataList.add(data);
                    }
                }
            }
            mResult.addAll(dataList);
        } else {
            // Other app types take the database list unfiltered; a null result is replaced just
            // below.
            mResult = LotteryResultControl.getInstance(mContext).buildLotteryDescSql(); // 设置adapter
        }
        // Keeps mResult non-null for the adapter, the click handler and the handler's clear() on
        // code 176.
        if(mResult == null){
            mResult = new ArrayList<>();
        }
        mLotteryAdapter = new LotteryResultAdapter(LayoutInflater.from(mContext), mResult);
        mLotteryList.setAdapter(mLotteryAdapter);


        mLotteryList.setXListViewListener(this);

        // Paging is turned off, so the list only refreshes, and onLoadMore does nothing.
        mLotteryList.setPullLoadEnable(false);
        mLotteryList.setFooterLoadMoreEnabled(false);
        mLotteryList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));

        TextView label = (TextView) this.findViewById(R.id.label_center);
        label.setText(this.getString(R.string.lottery_result));
        label.setOnClickListener(this);


        // Starts a refresh as soon as the screen opens, the same call the empty view's action
        // button makes.
        mLotteryList.HandleRefresh();
        mLotteryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row positions are offset by one from mResult, so position 1 maps to
                // mResult.get(0), and position 0 is never handled.
                if (mResult != null && position > 0 && mResult.get(position - 1) != null) {
                    String gid = mResult.get(position - 1).getGid();
                    // The click is recorded under "24" with the gid before routing, even for gids
                    // that then return without opening anything.
                    ClickStatistics.record(mContext, "24", gid);
                    if (gid != null) {
                        Intent intent = new Intent();
                        // Each known gid picks a screen, and some also pass a type and a default
                        // play type; any other gid returns without starting an activity.
                        if (gid.equals("85")) {
                            intent.setClass(mContext, LotteryBeiDanActivity.class);
                        } else if (gid.equals("70")) {
                            intent.setClass(mContext, LotteryFootballActivity.class);
                        } else if (gid.equals("71")) {
                            intent.setClass(mContext, BasketBallActivity.class);
                        } else if (gid.equals("01")) {
                            intent.setClass(mContext,
                                    DoubleChromosphereActivity.class);

                        } else if (gid.equals("50")) {
                            intent.setClass(mContext, BigLotteryActivity.class);

                        } else if (gid.equals("52")) {
                            intent.setClass(mContext, Arrange5Activity.class);
                        } else if (gid.equals("07")) {
                            intent.setClass(mContext, QiLeCaiLotteryActivity.class);
                        } else if (gid.equals("51")) {
                            intent.setClass(mContext, SevenStarActivity.class);
                        } else if (gid.equals("81")) {
                            intent.setClass(mContext, LotteryZCActivity.class);
                            // This static is set before the launch: 1 for gid 81 and 0 for gid 80.
                            LotteryZCActivity.pot = 1;
                            intent.putExtra("key_type",
                                    gid);
                        } else if (gid.equals("80")) {
                            intent.setClass(mContext, LotteryZCActivity.class);
                            intent.putExtra("key_type",
                                    gid);
                            LotteryZCActivity.pot = 0;
                        } else if (gid.equals("03")
                                || gid.equals("53")) {
                            intent.setClass(mContext, ThreeDActivity.class);
                            intent.putExtra("key_type",
                                    gid);
                            intent.putExtra("key_play_type",
                                    "zhixuan");
                        } else if (gid.equals("20")
                                || gid.equals("04")) {
                            intent.setClass(mContext, ConstantlyActivity.class);
                            intent.putExtra("key_type",
                                    gid);
                            intent.putExtra("key_play_type",
                                    "star1zhixuan");
                        } else if (gid.equals("55")
                                || gid.equals("54") || gid.equals("57")
                                || gid.equals("56") || gid.equals("59")) {
                            intent.setClass(mContext,
                                    ElevenFiveActivity.class);
                            intent.putExtra("key_type",
                                    gid);
                            intent.putExtra("key_play_type",
                                    "renxuan8");
                        } else if (gid.equals("06")
                                || gid.equals("08") || gid.equals("09")
                                || gid.equals("10")) {
                            intent.setClass(mContext, KuaiThreeActivity.class);
                            intent.putExtra("key_type",
                                    gid);
                        } else if (gid.equals("84")) {
                            intent.setClass(mContext,
                                    LotteryShengfuGuoguanActivity.class);
                        } else if (gid.equals("58")) {       //快乐扑克3
                            intent.setClass(mContext, HappyPoker3Activity.class);
                            intent.putExtra("key_type",
                                    gid);
                            intent.putExtra("key_play_type", "renxuan1");
                        } else return;
                        intent.putExtra(FOCUS_KAIJIANG, true);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is stopped, messages are dropped entirely, including the
            // empty-view update at the end.
            if(isStop()){
                return;
            }
            switch (msg.what) {
                // Codes 1, 2 and 4 show an error toast, then onLoad ends the refresh animation.
                case 1:
                    showToast(R.string.error_network);
                    onLoad();
                    break;
                case 2:
                    showToast(R.string.error_loaddatafailed);
                    onLoad();
                    break;
                case 4:
                    showToast(R.string.network_not_connected);
                    onLoad();
                    break;
                case 176:
                    // The list is cleared in place and refilled, so the adapter and the click
                    // handler keep the same list object; filtering matches onCreate.
                    mResult.clear();
                    if (Utility.getAppType() == 5) {
                        ArrayList<LotteryResultData> datas = LotteryResultControl.getInstance(mContext).buildLotteryDescSql();
                        ArrayList<LotteryResultData> dataList = new ArrayList<LotteryResultData>();
                        if (datas != null && datas.size() > 0) {
                            for (LotteryResultData data : datas) {
                                if ("50,51,52,53,70,71,73,74,80,81".contains(data.getGid())) {
                                    dataList.add(data);
                                }
                            }
                        }
                        mResult.addAll(dataList);
                    } else {
                        mResult.addAll(LotteryResultControl.getInstance(
                                mContext).buildLotteryDescSql());
                    }
                    mLotteryAdapter.resetData(mResult);
                    onLoad();

                    break;
                default:

                    break;

            }
            super.handleMessage(msg);
            // After each handled message, the empty view is shown or hidden to match the adapter's
            // contents.
            Utility.updateEmptyView(mLotteryList.getAdapter(), emptyView);
        }
    };

    /**
     * Ends both the refresh and load-more states, hides the header and shows the stored refresh
     * time.
     */
    private void onLoad() {
        mLotteryList.stopRefresh();
        mLotteryList.stopLoadMore();
        mLotteryList.HideHeader();
        mLotteryList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
    }

    @Override
    public void onRefresh() {
        String url = AppConfig.getInstance(mContext).getLotteryResultsUrl();
        // The request replies to mHander, where codes 1, 2, 4 and 176 are handled.
        LotteryResultRequest request = new LotteryResultRequest(LotteryResultActivity.this, mHander, url);
        ExecutorManager.getInstance().submit(request);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;

        }

    }
}
