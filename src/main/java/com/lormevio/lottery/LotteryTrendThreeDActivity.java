/*
 * Shows trend charts for a three-digit lottery game and lets the user pick numbers from them. The
 * lottery id and play type come from the launching intent. loadData starts a TrendRequest, and the
 * request posts its result back to mHandler. The handler caches each list by play-type group and
 * draws it in ThreeDTrendChart. The title tabs change the chart's analyse type and number
 * position, and chart selections are kept in three TreeSets and shown as coloured text. The
 * confirm button sends the picked numbers to ThreeDActivity, and the setup menu can trigger a
 * reload with a new period count.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;
import com.lormevio.net.TrendRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.ui.ThreeDTrendChart;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 3D走势图
 *
 */
public class LotteryTrendThreeDActivity extends BaseActivity implements View.OnClickListener,
        LormevioGridMenu.MenuSelectedCallbak, LormevioTrendSetupMenu.SetupChangeListener,
        ThreeDTrendChart.SelectedChangeListener {

    /**
     * Fallback lottery id used by both getStartIntent and handleIntent when none is supplied.
     */
    private static final String DEFAULT_LOTTERY_PID = "03";
    /**
     * 组三单式走势图标志
     */
    public static final int ZUSAN_DANSHI_FLAG = -100;

    private static final String TAG = "LotteryTrendThreeDActivity";
    private static final boolean DEBUG = false;
    /**
     * Intent extra keys written by getStartIntent and read back by handleIntent.
     */
    public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";
    public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";
    private TextView mHeaderLabel;
    private TextView mSelections;
    private ImageView mLabelTriangle;

    private String mLotteryType;
    /**
     * Holds the play type until handleIntent replaces it with the one from the intent.
     */
    private TDPlayType mPlayType = TDPlayType.zhixuan;
    private AnalyseType mAnalyseType = AnalyseType.oneNum;
    private TextView mBackView;
    /**
     * Latest trend request; loadData cancels it or drops it before it starts the next one.
     */
    private TrendRequest mGetDataThread;
    private ProgressDialog mProgressDialog;
    private LottoTrendView mTrendView;
    private ThreeDTrendChart mTrendChart;
    public LormevioTrendSetupMenu mSetupMenu;
    private LormevioGridMenu mPlayTypeMenu;
    private AppConfig mConfig;

    /**
     * Cached trend lists, one per play-type group; the four zu3 and zu6 types share mZuxuanData.
     */
    private ArrayList<TrendData> mZuxuanData;
    private ArrayList<TrendData> mHezhiData;
    private ArrayList<TrendData> mZhixuanData;

    private TrendTitleHolder mTitleViewHolder;
    View vBottom;
    /**
     * Read once in onCreate from AppConfig; it decides whether the bottom bar may be shown and is
     * passed to the chart's setShowYuXuanQi.
     */
    private boolean reviewPassed;

    /**
     * A null or empty type becomes "03". playType is a position that handleIntent turns back into
     * a TDPlayType through getTypeByPos.
     */
    public static Intent getStartIntent(Context context, String type, int playType) {
        if (TextUtils.isEmpty(type)) {
            type = DEFAULT_LOTTERY_PID;
        }
        Intent intent = new Intent(context, LotteryTrendThreeDActivity.class);
        intent.putExtra(TREND_LOTTERY_PID, type);
        intent.putExtra(TREND_PLAY_TYPE, playType);
        return intent;
    }

    /**
     * Number position given to the chart when data is first drawn, matching what tab 0 passes.
     * zhixuan uses 2, which onSelectedChange maps to mSelects3 (hundreds). zu3danshi uses the
     * flag, and every other type uses -1.
     */
    private int getDefaultNumPos() {
        int numPos;
        if (mPlayType == TDPlayType.zu3danshi) {
            numPos = ZUSAN_DANSHI_FLAG;// 组三单式是两个样本
        } else if (mPlayType == TDPlayType.zhixuan) {
            numPos = 2;
        } else {
            numPos = -1;
        }
        return numPos;
    }

    /**
     * Returns null for a null type or when nothing has been cached yet. For example, zu3fushi and
     * zu6 both read mZuxuanData, so after one of them loads, switching to the other draws straight
     * from the cache.
     */
    private ArrayList<TrendData> getSavedDataByPlayType(TDPlayType playType) {
        ArrayList<TrendData> datas = null;
        if (playType != null) {
            switch (playType) {
                case zhixuan:
                    datas = mZhixuanData;
                    break;
                case zhixuanhezhi:
                    datas = mHezhiData;
                    break;
                case zu3danshi:
                case zu3fushi:
                case zu6:
                case zu6fushi:
                    datas = mZuxuanData;
                    break;
            }
        }
        return datas;
    }

    /**
     * Lists with fewer than 4 entries, or null lists, are not stored. A later menu switch to that
     * type then finds no cache, or the older cached list, instead of the short result.
     */
    private void saveDataByPlayType(TDPlayType playType, ArrayList<TrendData> datas) {
        if (playType != null && datas != null && datas.size() >= 4) {
            switch (playType) {
                case zhixuan:
                    mZhixuanData = datas;
                    break;
                case zhixuanhezhi:
                    mHezhiData = datas;
                    break;
                case zu3danshi:
                case zu3fushi:
                case zu6:
                case zu6fushi:
                    mZuxuanData = datas;
                    break;
            }
        }
    }

    /**
     * 结果显示的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // The guard below relies on && binding tighter than ||. While stopped, only a code 176
        // message with a non-null list is handled.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Error messages that arrive after the activity has stopped are dropped; the progress
            // dialog is dismissed and trend data is still cached and drawn.
            if (isStop()) {
                dismissProgressDialog();
            }
            if (!isStop() || msg.what == 176 && msg.obj != null) {
                switch (msg.what) {
                    case 176:
                        if (msg.obj != null) {
                            // Code 176 carries the trend list in obj. arg1 holds the play-type
                            // position that loadData gave the TrendRequest.
                            ArrayList<TrendData> dataArr = (ArrayList<TrendData>) msg.obj;
                            // 存储三种彩种的走势
                            TDPlayType type = TDPlayType.getTypeByPos(msg.arg1);
                            saveDataByPlayType(type, dataArr);
                            // A response for a play type the user has already left is cached but
                            // not drawn.
                            if (type == mPlayType) {
                                mPlayType = type;
                                mAnalyseType = getDefaultAnalyseType(mPlayType);
                                // The tab and the selections are reset before updateData, so the
                                // chart starts on the first tab with nothing picked.
                                mTitleViewHolder.resetToFirstTab();
                                clearSelects();
                                mTrendChart.updateData(dataArr, mPlayType, mAnalyseType, getDefaultNumPos());
                            }
                        } else {
                            showToast("抱歉加载数据失败");
                        }
                        dismissProgressDialog();
                        break;

                    // Code 1 is an error message. An empty or missing text falls back to the
                    // generic failure toast.
                    case 1:
                        if (msg.obj != null) {
                            String msgStr = msg.obj.toString();
                            if (!TextUtils.isEmpty(msgStr)) {
                                showToast(msgStr);
                            } else {
                                showToast("抱歉加载数据失败");
                            }
                        } else {
                            showToast("抱歉加载数据失败");
                        }
                        dismissProgressDialog();
                        break;
                }
            }
        }
    };

    /**
     * Analyse type shown on the first tab for each play type. It is also restored when the user
     * taps tab 0 again.
     */
    private AnalyseType getDefaultAnalyseType(TDPlayType playType) {
        AnalyseType type;
        switch (playType) {
            case zhixuan:
                type = AnalyseType.oneNum;
                break;
            case zhixuanhezhi:
                type = AnalyseType.sumNum;
                break;
            case zu3danshi:
            case zu3fushi:
            case zu6:
            case zu6fushi:
                type = AnalyseType.mulNum;
                break;
            default:
                type = AnalyseType.oneNum;
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lotto_trend);
        // Config must be read before initViews, because initViews passes reviewPassed to the
        // chart.
        mConfig = AppConfig.getInstance(getApplicationContext());
        reviewPassed = mConfig.isReviewControl();
        // initViews has to run before handleIntent, which writes into the views and the title
        // holder. loadData comes last because its URL uses mLotteryType, mPlayType and the setup
        // menu created in initViews.
        initViews();
        handleIntent(getIntent());
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. The cached trend lists are kept across
        // the new request.
        setIntent(intent);
        handleIntent(getIntent());
        loadData();
    }

    /**
     * 初始化Intent
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
            // When the extra is missing, position 0 is used.
            mPlayType = TDPlayType.getTypeByPos(intent.getIntExtra(TREND_PLAY_TYPE, 0));
            if (TextUtils.isEmpty(mLotteryType)) {
                mLotteryType = DEFAULT_LOTTERY_PID;
            }
            mAnalyseType = getDefaultAnalyseType(mPlayType);
            mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
            mHeaderLabel.setText(mPlayType.getName());
            mTitleViewHolder.updateTitles();
            mTrendChart.setShowYuXuanQi(reviewPassed);
            // zu6 and zu6fushi always hide the bottom bar. The other types show it only when
            // reviewPassed is true.
            if (mPlayType == TDPlayType.zu6 || mPlayType == TDPlayType.zu6fushi) {
                vBottom.setVisibility(View.GONE);
            } else {
                if (reviewPassed) {
                    vBottom.setVisibility(View.VISIBLE);
                } else {
                    vBottom.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        // The right header label opens the setup menu.
        TextView rightLabel = (TextView) findViewById(R.id.label_right);
        rightLabel.setOnClickListener(this);
        rightLabel.setVisibility(View.VISIBLE);
        rightLabel.setText("设置");

        mSelections = (TextView) findViewById(R.id.trend_content);
        mSelections.setGravity(Gravity.CENTER);

        mHeaderLabel = (TextView) findViewById(R.id.commen_header_label);
        mHeaderLabel.setOnClickListener(this);
        mLabelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
        mLabelTriangle.setOnClickListener(this);

        findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);

        vBottom = findViewById(R.id.bottom);

        mTitleViewHolder = new TrendTitleHolder();

        mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
        // The chart draws into mTrendView and reports the user's picks back through
        // onSelectedChange.
        mTrendChart = new ThreeDTrendChart(this, mTrendView);
        mTrendView.setChart(mTrendChart);
        mTrendChart.setSelectedChangeListener(this);

        mSetupMenu = new LormevioTrendSetupMenu(this, this);
        // The chart starts with whatever the setup menu currently holds for the missed-count and
        // line options.
        mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
        mTrendChart.setDrawLine(mSetupMenu.getShowLine());
        mTrendChart.setShowYuXuanQi(reviewPassed);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.commen_header_back:
                finish();
                break;
            case R.id.label_right:
                showSetup();
                break;
            case R.id.dc_confirm_btn:
                // Builds the numbers string for ThreeDActivity. For zhixuan with hundreds {1,5},
                // tens {0} and units empty, the result is "15 0  ": digits within a position are
                // joined with nothing, and each position ends with one space.
                String ball;
                switch (mPlayType) {
                    case zhixuan:

                        String balla = getSelectedBallStr(mSelects3, "") + " ";
                        String ballb = getSelectedBallStr(mSelects2, "") + " ";
                        String ballc = getSelectedBallStr(mSelects1, "") + " ";
                        ball = balla + ballb + ballc;
                        break;
                    // Here the two sets are written in the order mSelects1 then mSelects2, each
                    // ending with a space.
                    case zu3danshi:
                        String ball1 = getSelectedBallStr(mSelects1, "") + " ";
                        String ball2 = getSelectedBallStr(mSelects2, "") + " ";
                        ball = ball1 + ball2;
                        break;
                    default:
                        // For other types each number is followed by a space, so {2,7} gives "2 7
                        // ".
                        ball = getSelectedBallStr(mSelects1, " ");
                }
                Logger2.log(TAG, "[" + ball + "]");
                intent = new Intent(this, ThreeDActivity.class);
                intent.putExtra("key_type", mLotteryType);
                // The play type is passed by its enum name, together with the lottery id and the
                // numbers, and this screen then finishes.
                intent.putExtra("key_play_type", mPlayType.toString());
                intent.putExtra("key_redball", ball);
                startActivity(intent);
                finish();

                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                // Records a click event before the play-type menu opens.
                ClickStatistics.record(getApplicationContext(), "220", "4");
                showTopMenu(v);
                break;
            default:
                break;
        }
    }

    /**
     * Manages the up to three title tabs. currentTab indexes title1 to title3, and switchTab moves
     * the highlight from one tab to another.
     */
    class TrendTitleHolder implements View.OnClickListener {
        int currentTab = 0;

        View titleLayout;

        View titleDivider;
        TextView title1;
        TextView title2;
        TextView title3;

        View title2Divider;
        View title3Divider;

        TrendTitleHolder() {
            titleLayout = findViewById(R.id.ll_trend_title);
            titleLayout.setVisibility(View.VISIBLE);
            titleDivider = findViewById(R.id.v_trend_title_div);
            titleDivider.setVisibility(View.VISIBLE);
            title1 = (TextView) findViewById(R.id.tv_trend_title1);
            title2 = (TextView) findViewById(R.id.tv_trend_title2);
            title3 = (TextView) findViewById(R.id.tv_trend_title3);
            title2Divider = findViewById(R.id.v_trend_title2_div);
            title3Divider = findViewById(R.id.v_trend_title3_div);

            title1.setOnClickListener(this);
            title2.setOnClickListener(this);
            title3.setOnClickListener(this);
        }

        /**
         * The old tab is un-highlighted and tab 0 highlighted before currentTab is reset. zhixuan
         * gets three tabs and every other type gets two.
         */
        void updateTitles() {
            switchTab(currentTab, 0);
            currentTab = 0;
            switch (mPlayType) {
                case zhixuan:
                    showTitleCount(3);
                    title1.setText("百位号码");
                    title2.setText("十位号码");
                    title3.setText("个位号码");
                    break;
                case zhixuanhezhi:
                    showTitleCount(2);
                    title1.setText("和值");
                    title2.setText("和值尾号");
                    break;
                case zu3danshi:
                case zu3fushi:
                case zu6:
                case zu6fushi:
                    showTitleCount(2);
                    title1.setText("基本走势");
                    title2.setText("大小/奇偶");
                    break;
            }
        }

        /**
         * A count of 0 hides the whole bar. Otherwise the first count tabs and their leading
         * dividers are shown; title1 has no divider, hence the null. For example, a count of 2
         * shows title1, title2 and title2Divider, and hides title3 and title3Divider.
         */
        void showTitleCount(int count) {
            if (count == 0) {
                titleLayout.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
                TextView[] tvs = {title1, title2, title3};
                View[] vs = {null, title2Divider, title3Divider};
                for (int i = 0; i < tvs.length; i++) {
                    if (i < count) {
                        tvs[i].setVisibility(View.VISIBLE);
                        if (vs[i] != null) {
                            vs[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvs[i].setVisibility(View.GONE);
                        if (vs[i] != null) {
                            vs[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int type;
            switch (v.getId()) {
                case R.id.tv_trend_title1:
                    if (currentTab != 0) {
                        // The bar is made visible first; branches below hide it again for types
                        // that must not show it.
                        if (reviewPassed) {
                            vBottom.setVisibility(View.VISIBLE);
                        }
                        switchTab(currentTab, 0);
                        currentTab = 0;
                        // Restores the default analyse type. The position below mirrors
                        // getDefaultNumPos: 2 for zhixuan, the flag for zu3danshi, and -1
                        // otherwise.
                        mAnalyseType = getDefaultAnalyseType(mPlayType);
                        if (mPlayType != TDPlayType.zhixuan) {
                            if (mPlayType == TDPlayType.zu3danshi) {
                                type = ZUSAN_DANSHI_FLAG;
                            } else {
                                if (mPlayType == TDPlayType.zu6 || mPlayType == TDPlayType.zu6fushi) {
                                    vBottom.setVisibility(View.GONE);
                                }
                                type = -1;
                            }
                        } else {
                            type = 2;
                        }
                        mTrendChart.setAnalyseType(mAnalyseType, type);
                        // Gives the chart the stored picks for the view being shown: hundreds for
                        // zhixuan, both sets for zu3danshi, and mSelects1 otherwise.
                        if (mPlayType == TDPlayType.zhixuan) {
                            mTrendChart.updateSelects(mSelects3, null);
                        } else if (mPlayType == TDPlayType.zu3danshi) {
                            mTrendChart.updateSelects(mSelects1, mSelects2);
                        } else {
                            mTrendChart.updateSelects(mSelects1, null);
                        }
                    }
                    break;

                case R.id.tv_trend_title2:
                    if (currentTab != 1) {
                        if (reviewPassed) {
                            vBottom.setVisibility(View.VISIBLE);
                        }
                        switchTab(currentTab, 1);
                        currentTab = 1;
                        // 切换折线
                        switch (mPlayType) {
                            case zhixuan:
                                mTrendChart.setAnalyseType(mAnalyseType, 1);
                                break;
                            case zhixuanhezhi:
                                mAnalyseType = AnalyseType.oneNum;
                                mTrendChart.setAnalyseType(mAnalyseType, -1);
                                // Hides the bar after it was just shown above, so this tab never
                                // shows it.
                                vBottom.setVisibility(View.GONE);
                                break;
                            case zu3danshi:
                                mAnalyseType = AnalyseType.oddeven;
                                mTrendChart.setAnalyseType(mAnalyseType,
                                        ZUSAN_DANSHI_FLAG);
                                break;
                            case zu3fushi:
                                mAnalyseType = AnalyseType.oddeven;
                                mTrendChart.setAnalyseType(mAnalyseType, -1);
                                break;
                            case zu6:
                                mAnalyseType = AnalyseType.oddeven;
                                mTrendChart.setAnalyseType(mAnalyseType, -1);
                                vBottom.setVisibility(View.GONE);
                                break;
                            case zu6fushi:
                                mAnalyseType = AnalyseType.oddeven;
                                mTrendChart.setAnalyseType(mAnalyseType, -1);
                                vBottom.setVisibility(View.GONE);
                                break;
                        }
                        if (mPlayType == TDPlayType.zhixuan) {
                            mTrendChart.updateSelects(mSelects2, null);
                        } else if (mPlayType == TDPlayType.zu3danshi) {
                            mTrendChart.updateSelects(mSelects1, mSelects2);
                        } else {
                            mTrendChart.updateSelects(mSelects1, null);
                        }
                    }
                    break;
                case R.id.tv_trend_title3:
                    // Only zhixuan shows a third tab. Position 0 is the units digit, so mSelects1
                    // is handed back.
                    if (currentTab != 2) {
                        if (reviewPassed) {
                            vBottom.setVisibility(View.VISIBLE);
                        }
                        switchTab(currentTab, 2);
                        currentTab = 2;
                        // 切换折线
                        mTrendChart.setAnalyseType(mAnalyseType, 0);
                        mTrendChart.updateSelects(mSelects1, null);
                    }
                    break;
            }
        }

        /**
         * Only restyles the tabs. Its callers then call updateData with the default analyse type
         * and number position.
         */
        public void resetToFirstTab() {
            switchTab(currentTab, 0);
            currentTab = 0;
        }

        /**
         * Both tab indices must be 0 to 2. When they are equal the highlight still wins, because
         * it is applied second.
         */
        void switchTab(int oldTab, int newTab) {
            TextView[] tvs = {title1, title2, title3};
            tvs[oldTab].setBackgroundResource(0);
            tvs[oldTab].setTextColor(0xffb5b5b5);

            tvs[newTab].setBackgroundResource(R.drawable.bg_trend_type);
            tvs[newTab].setTextColor(0xfff03d3d);
        }
    }

    /**
     * A request that is still running is cancelled before a new one is made. A finished request
     * that reports needsAuth() is completed and dropped before a new one is made.
     */
    private void loadData() {
        // With no network, no request is made and any open dialog is dismissed.
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            showToast(getString(R.string.network_not_connected));
            dismissProgressDialog();
        } else {
            if (mGetDataThread != null) {
                if (mGetDataThread.isRunning()) {
                    mGetDataThread.cancel();
                } else {
                    if (mGetDataThread.needsAuth()) {
                        mGetDataThread.onComplete();
                        mGetDataThread = null;
                    }
                }
            }
            // The dialog is created once and reused, and it can be cancelled with back.
            if (mProgressDialog == null) {
                mProgressDialog = Utility.createProgressDialog(this);
                mProgressDialog.setCancelable(true);
            }
            mProgressDialog.show();

            // The URL depends on the lottery id, the play type and the period count chosen in the
            // setup menu.
            String url = AppConfig.getInstance(this).getThreeDZstUrl(mLotteryType, mPlayType,
                    mSetupMenu.getPidCount());
            // The play-type position sent here comes back in the handler's arg1, which lets the
            // response be matched to a play type.
            mGetDataThread = new TrendRequest(getApplicationContext(), mHandler, url, mPlayType.getPos());
            mGetDataThread.register2();
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSetupChange(int pidCount, boolean showYilou, boolean showLines, boolean showZhexian) {
        // Any pidCount other than -1 triggers a reload. The reload reads the period count from
        // mSetupMenu rather than from this argument.
        if (pidCount != -1) {// 重新加载数据
            loadData();
        }
        mTrendChart.setDrawLine(showLines);
        mTrendChart.setShowYilou(showYilou);
    }

    /**
     * The polyline option is offered only for the oneNum and sumNum analyse types.
     */
    public void showSetup() {
        mSetupMenu.showMenu();
        boolean showZhexianSetup = mAnalyseType == AnalyseType.oneNum
                || mAnalyseType == AnalyseType.sumNum;
        mSetupMenu.setShowZhexianSetup(showZhexianSetup);
        mSetupMenu.setZhexianDes("显示折线");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a finished
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onMenuSelected(int index, View triangle) {
        TDPlayType type = TDPlayType.getTypeByPos(index);
        if (mPlayType != type) {// 如果有改变才需要重新设置
            mSelections.setText("");
            mPlayType = type;
            mHeaderLabel.setText(mPlayType.getName());
            mTitleViewHolder.updateTitles();

            mAnalyseType = getDefaultAnalyseType(type);// 默认显示分析类型
            ArrayList<TrendData> ipsos = getSavedDataByPlayType(mPlayType);

            if (mPlayType == TDPlayType.zu6 || mPlayType == TDPlayType.zu6fushi) {
                vBottom.setVisibility(View.GONE);
            } else {
                if (reviewPassed) {
                    vBottom.setVisibility(View.VISIBLE);
                }
            }
            // With no cached list, the handler draws the data later, and only if the user is still
            // on this type when it arrives.
            if (ipsos == null || ipsos.size() == 0) {
                mTrendChart.setInitOk(false);
                loadData();// 没有数据重新加载
            } else {
                // 使用之前存储的数据
                mPlayType = type;
                mAnalyseType = getDefaultAnalyseType(mPlayType);// 默认显示分析类型
                mTitleViewHolder.resetToFirstTab();
                clearSelects();
                mTrendChart.updateData(ipsos, mPlayType, mAnalyseType, getDefaultNumPos());
            }
        }
    }

    /**
     * The menu is built once, on first use. Each time it opens, the current play type is marked as
     * selected.
     */
    public void showTopMenu(View view) {
        if (mPlayTypeMenu == null) {
            mPlayTypeMenu = new LormevioGridMenu(this, TDPlayType.getNames(), this, mLabelTriangle);
        }
        mPlayTypeMenu.setSelectedPos(mPlayType.getPos());
        mPlayTypeMenu.showMenu(view);
    }

    private void clearSelects() {
        mSelects1.clear();
        mSelects2.clear();
        mSelects3.clear();
    }

    /**
     * For zhixuan, sets 1, 2 and 3 hold the units, tens and hundreds digits. For zu3danshi, set 1
     * holds the differing number and set 2 the repeated one. Other types use only set 1. TreeSet
     * keeps each set ascending and free of duplicates.
     */
    private TreeSet<Integer> mSelects1 = new TreeSet<Integer>();
    private TreeSet<Integer> mSelects2 = new TreeSet<Integer>();
    private TreeSet<Integer> mSelects3 = new TreeSet<Integer>();

    @Override
    public void onSelectedChange(TreeSet<Integer> selects, TreeSet<Integer> selects2) {
        if (mPlayType == TDPlayType.zhixuan) {
            // 先保存下来
            TreeSet<Integer> pannel = null;
            // Any position other than 0 or 1, including 2, is stored in mSelects3.
            int cur = mTrendChart.getNumPos();
            if (cur == 0) {
                pannel = mSelects1;
            } else if (cur == 1) {
                pannel = mSelects2;
            } else {
                pannel = mSelects3;
            }
            pannel.clear();
            pannel.addAll(selects);
            mSelections.setText(getZhixuanSelTxt());
        } else if (mPlayType == TDPlayType.zu3danshi) {
            mSelects1.clear();
            mSelects2.clear();
            mSelects1.addAll(selects);
            mSelects2.addAll(selects2);
            mSelections.setText(getZu3danshiSelTxt());

        } else {
            // For other types the second set from the chart is ignored, and mSelects2 is emptied.
            mSelects1.clear();
            mSelects2.clear();
            mSelects1.addAll(selects);
            mSelections.setText(getDefaultSelTxt());
        }
    }

    /**
     * Lists hundreds, then tens, then units, each in its own colour, and leaves out empty
     * positions. For example, hundreds {1,5} with units {9} gives " 百1 5  个9 ".
     */
    private CharSequence getZhixuanSelTxt() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!mSelects3.isEmpty()) {
            SpannableString s = new SpannableString(" 百" + getSelectedBallStr(mSelects3, " "));
            s.setSpan(new ForegroundColorSpan(0xff8893bc), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(s);
        }

        if (!mSelects2.isEmpty()) {
            SpannableString s = new SpannableString(" 十" + getSelectedBallStr(mSelects2, " "));
            s.setSpan(new ForegroundColorSpan(0xffae6e9b), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(s);
        }

        if (!mSelects1.isEmpty()) {
            SpannableString s = new SpannableString(" 个" + getSelectedBallStr(mSelects1, " "));
            s.setSpan(new ForegroundColorSpan(0xffee8f56), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(s);
        }
        return builder;
    }

    /**
     * Each part begins with a full-width space and is coloured like the units and tens parts of
     * zhixuan.
     */
    private CharSequence getZu3danshiSelTxt() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!mSelects1.isEmpty()) {
            SpannableString s = new SpannableString("　不同号:" + getSelectedBallStr(mSelects1, " "));
            s.setSpan(new ForegroundColorSpan(0xffee8f56), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(s);
        }

        if (!mSelects2.isEmpty()) {
            SpannableString s = new SpannableString("　同号:" + getSelectedBallStr(mSelects2, " "));
            s.setSpan(new ForegroundColorSpan(0xffae6e9b), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(s);
        }
        return builder;
    }

    /**
     * Returns null when nothing is picked, so the selection text shows empty.
     */
    private CharSequence getDefaultSelTxt() {
        return mSelects1.isEmpty() ? null : getSelectedBallStr(mSelects1, " ");
    }

    /**
     * Numbers come out in ascending order, and div follows every one, including the last. An empty
     * set gives "", and {2,7} with " " gives "2 7 ".
     */
    private String getSelectedBallStr(TreeSet<Integer> set, String div) {
        if (set.isEmpty()) {
            return "";
        } else {
            StringBuilder numStr = new StringBuilder();
            Iterator<Integer> itr = set.iterator();
            while (itr.hasNext()) {
                numStr.append(itr.next() + div);
            }
            return numStr.toString();
        }
    }

    /**
     * Passed to the chart together with a number position. oneNum is used for the zhixuan tabs and
     * the second zhixuanhezhi tab, sumNum for the first zhixuanhezhi tab, mulNum for the first
     * group tab, and oddeven for the second group tab.
     */
    public enum AnalyseType {
        oneNum,// 一位数走势图(直选)
        mulNum,// 多位数走势图(基本走势)
        oddeven,// 奇偶走势图
        sumNum,// 和值走势图
    }

}
