/*
 * Shows a paged result list for one lottery game, filled by an OrderListRequest that reports back
 * through mHandler. onCreateView builds the list once and asks it to refresh, and onRefresh starts
 * a request for page 1. The footer's load-more click asks for the next page. The handler stores
 * page info in mRcAll, replaces or appends adapter rows, and saves a last-update time in shared
 * preferences, which onLoad shows on the list header. Picking a menu entry maps mGid and the
 * position to a sub-type, clears the list and reloads.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.JingcaiChartAdapter;
import com.lormevio.data.ActivityBanner;
import com.lormevio.data.ScoreItem;
import com.lormevio.net.OrderListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JingcaiChartFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private static final String TAG = "JingcaiChartFragment";
    private static final boolean DEBUG = false;

    private static final String PREFS_NAME = "Userinfo";
    private static final String JINGCHART_LAST_UPDATE_TIME_KEY = "jing_chart_lastupdatetime";

    private View mFooterView;
    private TextView mPidView;

    private EmptyView emptyView;
    private XListView mListView;
    private ArrayList<ActivityBanner> mRestData = new ArrayList<ActivityBanner>();
    private JingcaiChartAdapter mChartAdapter;
    private OrderListRequest mGetGuoguanThread;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private String mLotteryType;
    private TextView mFooterText;
    private View mFooterProgressBar;
    private View rootView;
    private ScoreItem mRcAll;
    private View mChartHeaderView;

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment. The isAdded
     * check keeps views and getString from being used once the fragment is detached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAdded()) {
                switch (msg.what) {
                case 72:
                    if (msg.obj != null) {
                        // The unchecked cast needs the request to send an
                        // ArrayList<ActivityBanner> with code 72 (and with 73 below); any other
                        // object type throws ClassCastException here.
                        updateList((ArrayList<ActivityBanner>) msg.obj);
                    }
                    break;
                case 73:
                    if (msg.obj != null) {
                        loadMoreReuslt((ArrayList<ActivityBanner>) msg.obj);
                    }
                    break;
                case 71:
                    if (msg.obj != null) {
                        updatePageInfo((ScoreItem) msg.obj);
                    }
                    break;
                case 27:
                    showToast("没有获取到网络信息");
                    break;
                // A null obj only stops the refresh. An empty or literal "null" text falls back to
                // the generic request-error string.
                case 1:
                case 2:
                    onLoad();
                    if (msg.obj != null) {
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                }
                // This runs for every message, including codes no case matches, such as the 4
                // posted by loadData.
                Utility.updateEmptyView(mChartAdapter, emptyView);
            }
        }
    };

    /**
     * mGid is read once in the first onCreateView, for the adapter and the header background.
     * Calling this later changes only the request type and menu mapping.
     */
    public void setJingcaiChartGid(String gid) {
        mGid = gid;
        mLotteryType = mGid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sMenuPos is static, so every instance shares it, and each new instance resets it to 0.
        sMenuPos = 0;
    }

    public static int sMenuPos = 0;

    /**
     * With the default gid "70", mLotteryType stays null until setJingcaiChartGid runs, because
     * onMenuSelected maps only 900, 940 and 850.
     */
    private String mGid = "70";
    private View mTopbgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached and returned without
        // reloading. A cached view with no parent falls to the else branch, which inflates and
        // loads again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_jingcai_chart, null);
            initView(rootView);
            // Preferences must exist before loadData, since onLoad and loadAllData read the stored
            // update time.
            mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
            // A fresh ScoreItem supplies the code and count for the first request, before any page
            // info arrives.
            mRcAll = new ScoreItem();
            mChartAdapter = new JingcaiChartAdapter(getActivity(), getActivity().getLayoutInflater(), mGid);
            mListView.setAdapter(mChartAdapter);
            mListView.setXListViewListener(this);
            mListView.setDivider(null);
            loadData();
        }
        return rootView;
    }

    private void initView(View rootView) {
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
        mListView = (XListView) rootView.findViewById(R.id.jingcai_chart_list);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mListView.HandleRefresh();
            }
        });
        // The header stays hidden until updateList gets the first result.
        mChartHeaderView = getActivity().getLayoutInflater().inflate(R.layout.jingcai_chart_header, null);
        mChartHeaderView.setVisibility(View.GONE);
        mPidView = (TextView) mChartHeaderView.findViewById(R.id.jingcai_chart_pid);
        mTopbgView = mChartHeaderView.findViewById(R.id.jc_chart_topbg);
        if (mGid.equals(940 + "")) {
            mTopbgView.setBackgroundResource(R.drawable.chart_basketball);
        } else {
            mTopbgView.setBackgroundResource(R.drawable.jc_chart_top);
        }
        mListView.addHeaderView(mChartHeaderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.load_more:
            mFooterText.setVisibility(View.GONE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            loadAllData(true);
            break;
        default:
            break;
        }
    }

    /**
     * With no network the list is not refreshed, and the posted 4 leads only to the empty-view
     * update.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            mListView.setFirstShowHeader(true);
            mListView.HandleRefresh();
        } else {
            mListView.HideHeader();
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // XListView Refresh
    @Override
    public void onRefresh() {
        loadAllData(false);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * A later page is appended; the header and mRestData are left as they are.
     */
    private void loadMoreReuslt(ArrayList<ActivityBanner> banners) {
        onLoad();
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat));
        mChartAdapter.addMore(banners);
        showFooterView();
        mEditor.putString(JINGCHART_LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
    }

    /**
     * A first page replaces all rows. Clearing mRestData before addAll keeps rows from an earlier
     * refresh from lingering, and a null list leaves the adapter empty.
     */
    private void updateList(ArrayList<ActivityBanner> banners) {
        onLoad();
        mChartHeaderView.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat));
        mEditor.putString(JINGCHART_LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
        mRestData.clear();
        if (banners != null) {
            mRestData.addAll(banners);
        }
        mChartAdapter.resetData(mRestData);
        showFooterView();
    }

    /**
     * The footer is inflated only when the list reports no footers. Because hideFooterView removes
     * it, the next call inflates a new one. It shows while total exceeds count: total 5 and count
     * 2 shows it, count 5 removes it.
     */
    private void showFooterView() {
        if (mListView.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        if (mRcAll.getTotal() > mRcAll.getCount()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    private void addFooterLoadMore() {
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    /**
     * The stored time is read back right after the handlers have saved it. With nothing stored,
     * the refresh time is "".
     */
    private void onLoad() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.setRefreshTime(mSharedPreferences.getString(JINGCHART_LAST_UPDATE_TIME_KEY, ""));
        }

    }

    /**
     * Codes for gids 900 and 940 are shown as they are; for any other gid a code of 123 reads
     * "第123期".
     */
    private void updatePageInfo(ScoreItem item) {
        if (item != null) {
            mRcAll = item;
            if (mGid.equals(900 + "") || mGid.equals(940 + "")) {
                mPidView.setText(mRcAll.getCode());
            } else {
                mPidView.setText("第" + mRcAll.getCode() + "期");
            }
        }
    }

    /**
     * Only one request runs at a time; a refresh or click during a running request is dropped. A
     * finished request that reports needsAuth gets onComplete before it is replaced.
     */
    private void loadAllData(final boolean isMore) {
        if (isAdded()) {
            mListView.setRefreshTime(mSharedPreferences.getString(JINGCHART_LAST_UPDATE_TIME_KEY, ""));
            if (mGetGuoguanThread == null || !mGetGuoguanThread.isRunning()) {
                if (mGetGuoguanThread != null && mGetGuoguanThread.needsAuth()) {
                    mGetGuoguanThread.onComplete();
                }
                mGetGuoguanThread = null;
                int pn = 1;
                if (isMore) {
                    // Load-more asks for page count + 1, so a count of 3 sends pn "4". A refresh
                    // always sends "1".
                    pn = mRcAll.getCount() + 1;
                }
                String url = AppConfig.getInstance(getActivity()).getQguoguanQueryUrl();
                // mRcAll's code comes from the last page info, so it goes with every request,
                // first page included.
                mGetGuoguanThread = new OrderListRequest(getActivity(), mHandler, url, pn + "", isMore, mLotteryType, mRcAll.getCode());
                mGetGuoguanThread.register2();
            }
        }
    }

    /**
     * Parameters are appended straight after the configured query URL, so it must already end
     * where a parameter can follow. Type 72, pid P and pn 2 give "…gid=72&pid=P&pn=2".
     */
    private String getUrl(int pn, String pid) {
        StringBuffer buf = new StringBuffer(AppConfig.getInstance(getActivity()).getQguoguanQueryUrl());
        buf.append("gid=").append(mLotteryType);
        buf.append("&pid=").append(pid);
        buf.append("&pn=").append(pn);
        return buf.toString();
    }

    /**
     * For each of the three gids, a position outside its table keeps the previous mLotteryType.
     * Any other gid never changes it. The adapter keeps the mGid it was built with, so only the
     * request type changes.
     */
    public void onMenuSelected(int position) {
        sMenuPos = position;
        if (mGid.equals(900 + "")) {
            switch (sMenuPos) {
            case 0:
                mLotteryType = 900 + "";
                break;
            case 1:
                mLotteryType = 72 + "";
                break;
            case 2:
                mLotteryType = 90 + "";
                break;
            case 3:
                mLotteryType = 70 + "";
                break;
            case 4:
                mLotteryType = 91 + "";
                break;
            case 5:
                mLotteryType = 93 + "";
                break;
            case 6:
                mLotteryType = 92 + "";
                break;

            default:
                break;
            }
        } else if (mGid.equals(940 + "")) {
            switch (sMenuPos) {
            case 0:
                mLotteryType = 940 + "";
                break;
            case 1:
                mLotteryType = 71 + "";
                break;
            case 2:
                mLotteryType = 97 + "";
                break;
            case 3:
                mLotteryType = 95 + "";
                break;
            case 4:
                mLotteryType = 94 + "";
                break;
            case 5:
                mLotteryType = 96 + "";
                break;

            default:
                break;
            }
        } else if (mGid.equals(850 + "")) {
            switch (sMenuPos) {
            case 0:
                mLotteryType = 850 + "";
                break;
            case 1:
                mLotteryType = 85 + "";
                break;
            case 2:
                mLotteryType = 86 + "";
                break;
            case 3:
                mLotteryType = 89 + "";
                break;
            case 4:
                mLotteryType = 87 + "";
                break;
            case 5:
                mLotteryType = 88 + "";
                break;

            default:
                break;
            }
        }
        // Old rows are cleared and the footer removed before reloading, so rows of the previous
        // type are not shown while the new request runs.
        mChartAdapter.cleartData();
        mChartAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
        hideFooterView();
        loadData();
    }
}
