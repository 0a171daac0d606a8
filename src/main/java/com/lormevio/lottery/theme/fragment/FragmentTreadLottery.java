/*
 * Shows a lottery trend chart that loads its data lazily. initOthers builds the chart and setup
 * menu. The first load starts when the tab becomes visible with a network, or when the network
 * returns, and hasLoad stops later visits from reloading. loadData builds the request URL from
 * AppConfig using the id and the menu's getPidCount, then starts a TrendDataTask. The task reports
 * back through mHandler, which hides progress and either passes the list to the chart or shows a
 * toast. The setup menu calls onSetupChange to toggle the yilou and line display and, for some
 * changes, to reload.
 */
package com.lormevio.lottery.theme.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.data.LotteryLookup;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.net.TrendDataTask;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.DDTrendChart;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;

public class FragmentTreadLottery extends BaseLazyFragment implements View.OnClickListener
        , BottomTabOnclickListener, LormevioTrendSetupMenu.SetupChangeListener {

    private static final String KEY_LOTTERY_GID = "key_lottery_gid";
    private EmptyView emptyView;
    private LottoTrendView mTrendView;
    private LormevioTrendSetupMenu mSetupMenu;
    private DDTrendChart mTrendChart;
    /**
     * Set only after onTabClick or onNetChange starts a load, so each of those triggers loads
     * automatically at most once. Retry and setup changes load regardless.
     */
    private boolean hasLoad = false;
    private String mGid;
    /**
     * The current request, kept so loadData can skip or replace it.
     */
    private TrendDataTask mGetDataThread;
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // The message can arrive after the fragment has left its activity; in that case views
            // and toasts are skipped.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            // Runs before the switch, so progress is cleared for every message code, including
            // codes the switch ignores.
            hideLoadingProgress();
            switch (msg.what) {
                case 176: {
                    if (msg.obj != null) {
                        // Unchecked cast: the chart receives whatever list the task put in obj,
                        // together with the current id.
                        mTrendChart.updateData(mGid, (ArrayList) msg.obj);
                    } else {
                        showToast("抱歉加载数据失败");
                    }
                    break;
                }
                case 1: {
                    if (msg.obj != null) {
                        // The error text from obj is shown when it is non-empty; otherwise the
                        // generic failure toast is shown.
                        String errMsg = msg.obj.toString();
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        } else {
                            showToast("抱歉加载数据失败");
                        }
                    } else {
                        showToast("抱歉加载数据失败");
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    public static FragmentTreadLottery newInstance(String gid) {
        Bundle args = new Bundle();
        args.putString(KEY_LOTTERY_GID, gid);
        FragmentTreadLottery fragment = new FragmentTreadLottery();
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
        if (TextUtils.isEmpty(mGid)) {
            // The same fixed id that showSetup compares against, so a missing argument enables the
            // zhexian setup.
            mGid = "01";
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_trend_lottery;
    }

    @Override
    protected void initViews(View contentView) {
        String lotteryName = LotteryLookup.getLotteryName(mGid);
        TextView mLabelCenter = (TextView) contentView.findViewById(R.id.label_center);
        mLabelCenter.setText(String.format("%s开奖走势", lotteryName));
        TextView mLabelRight = (TextView) contentView.findViewById(R.id.label_right);
        mLabelRight.setOnClickListener(this);
        mLabelRight.setVisibility(View.VISIBLE);
        mLabelRight.setText(getString(R.string.settings_title));

        mTrendView = (LottoTrendView) contentView.findViewById(R.id.lotto_trendview);
        emptyView = (EmptyView) contentView.findViewById(R.id.emptyview);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
                emptyView.setVisibility(View.GONE);
                mTrendView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initOthers() {
        // Uses mTrendView from initViews, so initViews must run first. The chart starts with the
        // menu's current yilou and line choices.
        mSetupMenu = new LormevioTrendSetupMenu(getContext(), this);
        mSetupMenu.setShowOrientationLayout(false);
        mTrendChart = new DDTrendChart(getContext(), mTrendView);
        mTrendView.setChart(mTrendChart);
        mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
        mTrendChart.setDrawLine(mSetupMenu.getShowLine());
        mTrendChart.setShowYuXuanQi(false);
    }

    @Override
    public void onTabClick(boolean isVisiable) {
        if (isVisiable) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                emptyView.setEmptyState(1);
                emptyView.setVisibility(View.GONE);
                mTrendView.setVisibility(View.VISIBLE);
                if (!hasLoad) {
                    loadData();
                    hasLoad = true;
                }
            } else {
                emptyView.setEmptyState(2);
                emptyView.setVisibility(View.VISIBLE);
                mTrendView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetChange(boolean isNetConnect) {
        if (isNetConnect && !hasLoad) {
            emptyView.setEmptyState(1);
            emptyView.setVisibility(View.GONE);
            mTrendView.setVisibility(View.VISIBLE);
            loadData();
            hasLoad = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_right: {
                //设置
                showSetup();
                break;
            }
        }
    }

    public void showSetup() {
        if (mSetupMenu != null) {
            mSetupMenu.showMenu();
            // The zhexian option is offered only for id "01", and it is set after the menu opens.
            mSetupMenu.setShowZhexianSetup("01".equals(mGid));
        }
    }

    @Override
    public void onSetupChange(int orientType, boolean showYilou, boolean showZhexian, boolean yuXuanQi) {
        // A value of -1 skips the reload; any other value fetches again, and the request URL reads
        // the menu's getPidCount. The display flags below apply at once without a fetch.
        if (orientType != -1) {
            loadData();
        }
        mTrendChart.setDrawLine(showZhexian);
        mTrendChart.setShowYilou(showYilou);
    }

    private void loadData() {
        // When offline, shows a toast and hides any progress without sending a request.
        if (!Utility.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.network_not_connected));
            hideLoadingProgress();
        } else {
            if (mGetDataThread != null) {
                // A running task is left alone and this call is dropped, so repeated triggers do
                // not start parallel requests.
                if (mGetDataThread.isRunning()) {
                    return;
                }
                // A task that is active but not running is cancelled and discarded before a new
                // one starts.
                if (mGetDataThread.isActive()) {
                    mGetDataThread.cancel();
                    mGetDataThread = null;
                }
            }
            showLoadingProgress();
            AppConfig config = AppConfig.getInstance(getContext());
            String requestUrl = config.getZstUrl(mGid, mSetupMenu.getPidCount());
            // The task receives mHandler, which is how the handler code above gets the list or
            // error messages.
            mGetDataThread = new TrendDataTask(getContext(), mHandler, requestUrl);
            mGetDataThread.register2();
        }
    }
}
