/*
 * Shows a paged list of CoBuyData items in an XListView and loads each page through a
 * MatchListRequest that reports back to mHandler. A refresh from the empty view's action, a
 * broadcast or a sort change goes through mHemaiList.HandleRefresh(), and onRefresh resets the
 * paging record before loading. The load-more footer requests the page after the current one. The
 * handler stores the RecordCount, replaces the list with a first page or appends further pages,
 * and then shows or removes the footer by comparing total pages with the current page. onCreate
 * must run before onCreateView, because it sets up the preferences that onCreateView reads; the
 * broadcast receiver lives from onCreate to onDestroy.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.CoBuyData;
import com.lormevio.data.RecordCount;
import com.lormevio.net.MatchListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DCHemaiFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "DC_HemaiFragment";
    private static final boolean DEBUG = false;
    /**
     * Preference key for the formatted time of the last shown result, which is displayed as the
     * list's refresh time.
     */
    private static final String LAST_UPDATE_TIME_KEY = "ssqdetail_lastupdatetime";

    /** 合买是否为刷新操作标识 */
    public static final String ACTION = "com.lormevio.lottery.refreshhemailist";
    /**
     * Static, so every instance of this fragment shares one list; each first-page result clears
     * and refills it.
     */
    private static ArrayList<CoBuyData> mHmAllData = new ArrayList<>();
    XListView mHemaiList;
    private HmListAdapter mHemaiAdapter;

    private EmptyView emptyView;

    /** 合买列表的分页记录 */
    private RecordCount mRc = new RecordCount();

    /** 合买方案的异步线程 */
    private MatchListRequest mDoGetHmThread;

    /** 合买排序的类型 */
    private int position = 0;
    /** 玩法编号 */
    private String mGid = "01";
    /**
     * Footer views are created lazily by addFooterLoadMore and replaced whenever the footer is
     * added again.
     */
    private View mFooterView;
    private View mFooterProgressBar;
    private TextView mFooterText;
    private LayoutInflater mLayoutInflater;
    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSp;

    /** 注册广播监听刷新操作 */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    View rootView;

    /**
     * Only changes the id passed to later loads; it does not reload by itself.
     */
    public void setGid(String id) {
        mGid = id;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The preferences come from the host activity, so the saved refresh time is per activity.
        mSp = getActivity().getPreferences(Activity.MODE_PRIVATE);
        mEditor = mSp.edit();

        // Default sort position 3, which maps to the "views" ordering.
        position = 3;

        IntentFilter filter = new IntentFilter();
        filter.addAction(DCHemaiFragment.ACTION);
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that is still attached is detached and returned as is, which skips
        // re-inflation and keeps its listeners and adapter; a cached view with no parent is
        // inflated again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.dc_hemai, container, false);
        mLayoutInflater = inflater;
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
        mHemaiList = (XListView) rootView.findViewById(R.id.together_buy);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {

                mHemaiList.HandleRefresh();
            }
        });
        mHemaiList.setXListViewListener(this);
        mHemaiAdapter = new HmListAdapter(getActivity());

        mHemaiList.setAdapter(mHemaiAdapter);
        mHemaiList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));

        // Offline, the header is hidden and message 4 is posted; the handler's switch ignores that
        // code, but the empty view is still updated after it.
        if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            mHemaiList.setFirstShowHeader(true);
            mHemaiList.HandleRefresh();
        } else {
            mHemaiList.HideHeader();
            mHandler.sendEmptyMessage(4);
        }
        // If a request is already running, this call only ends the refresh UI through onLoad and
        // sends nothing new.
        loadData(false, "views", "descending", mGid, position);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消广播监听
        if (mRefreshReceiver != null) {
            // Unregistering can throw, for example if the receiver is not registered; the error is
            // logged and otherwise ignored.
            try {
                getActivity().unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inflates the footer; its click swaps the text for the progress bar and requests the next
     * page, with the same position-to-orderBy mapping as onRefresh.
     */
    private void addFooterLoadMore() {

        mFooterView = mLayoutInflater.inflate(R.layout.lottery_result_load_more_footer, null);

        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);

        mFooterView.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                String orderBy = "views";
                // For example, position 2 gives "money"; any value outside 0 to 4 falls back to
                // "views".
                switch (position) {
                    case 0:
                        orderBy = "rate";
                        break;
                    case 1:
                        orderBy = "jindu";
                        break;
                    case 2:
                        orderBy = "money";
                        break;
                    case 3:
                        orderBy = "views";
                        break;
                    case 4:
                        orderBy = "aunum";
                        break;
                    default:
                        orderBy = "views";
                }
                loadData(true, orderBy, "descending", mGid, position);
            }
        });
        mHemaiList.addFooterView(mFooterView);
    }

    @SuppressLint("SimpleDateFormat")
    private void showFooterView() {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
        // The time is saved whenever a page result is shown; failures go through onLoad, which
        // does not save it.
        mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
        mEditor.commit();

        // The footer is added only when the list reports no footers, so after hideFooterView has
        // removed it, the next call inflates a new one.
        if (mHemaiList.getFooterViewsCount() == 0)
            addFooterLoadMore();
        // Uses whatever RecordCount the handler last stored: with 5 total pages and page 2 the
        // footer is shown, and at page 5 it is removed.
        if (mRc.getTotalPages() > mRc.getPageNum()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mHemaiList.removeFooterView(mFooterView);
    }

    /**
     * 处理合买第一页的请求<br>
     */
    private void dealHemaiSingle(int result, ArrayList<CoBuyData> hemai) {
        // The whole list is replaced; a null or empty result leaves it empty, and the footer and
        // empty view are then re-evaluated.
        mHmAllData.clear();
        mHemaiList.HideHeader();
        if (hemai != null && hemai.size() > 0) {
            mHmAllData.addAll(hemai);
        }
        mHemaiAdapter.resetData(mHmAllData);
        mHemaiAdapter.notifyDataSetChanged();
        showFooterView();
        onLoad();
    }

    /**
     * 加载结束
     */
    private void onLoad() {
        // Ends the pull-to-refresh state and re-reads the saved time, so any newly saved timestamp
        // appears.
        mHemaiList.stopRefresh();
        mHemaiList.HideHeader();
        mHemaiList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
    }

    /**
     * 处理合买更多<br>
     */
    private void dealHemaiSingleMore(int result, ArrayList<CoBuyData> hemai) {
        // A null result still re-evaluates the footer, which puts the load-more text back.
        if (hemai != null) {
            mHemaiAdapter.addMore(hemai);
        }
        showFooterView();
    }

    @Override
    public void onRefresh() {
        // A fresh RecordCount is used, and the refresh loads its page number as is, without adding
        // one.
        mRc = new RecordCount();
        String orderBy = "views";
        switch (position) {
            case 0:
                orderBy = "rate";
                break;
            case 1:
                orderBy = "jindu";
                break;
            case 2:
                orderBy = "money";
                break;
            case 3:
                orderBy = "views";
                break;
            case 4:
                orderBy = "aunum";
                break;
            default:
                orderBy = "views";
        }
        loadData(false, orderBy, "descending", mGid, position);
    }

    private void loadData(boolean isLoadMore, String orderType, String orderWay, String mGid, int sortType) {

        // Relies on the static connectivity flag rather than querying the network here.
        if (LormeVio.isNetworkConnected) {
            // Skipped when the fragment is detached, since the activity is needed for preferences,
            // config and the request.
            if (isAdded() && getActivity() != null) {
                mHemaiList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
                // For example, with pageNum 2 a load-more sends page "3" and a refresh sends "2".
                int page = mRc.getPageNum();
                if (isLoadMore) {
                    page += 1;
                }
                // Only one request runs at a time; while one is running, a refresh just ends the
                // refresh UI and a load-more is dropped, leaving the footer's progress bar
                // visible.
                if (mDoGetHmThread == null || !mDoGetHmThread.isRunning()) {
                    // A finished request that reports needsAuth gets onComplete before it is
                    // discarded.
                    if (mDoGetHmThread != null && mDoGetHmThread.needsAuth()) {
                        mDoGetHmThread.onComplete();
                    }
                    mDoGetHmThread = null;
                    String url = AppConfig.getInstance(getActivity()).getHemaiListUrl();
                    mDoGetHmThread = new MatchListRequest(getActivity(), mHandler, url, page + "", sortType, orderWay,
                            orderType, mGid, isLoadMore);
                    // Starts the request; its results arrive as messages on mHandler.
                    mDoGetHmThread.register2();
                } else if (!isLoadMore) {
                    onLoad();
                }
            }
        } else {
            onLoad();
            showToast(R.string.network_not_connected);
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Message codes: 1 and 2 are failures, 34 is the paging record, 36 is a first page and 35 is a
     * further page; codes are acted on only while the fragment is added.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAdded()) {
                switch (msg.what) {
                    // 请求失败
                    case 1:
                    case 2:
                        // Shows the server text unless it is empty or the literal "null", in which
                        // case the generic load error is shown.
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString()))
                            showToast(msg.obj.toString());
                        else
                            showToast(getString(R.string.error_loaddatafailed));
                        onLoad();
                        // The footer may not exist yet; if it does, the load-more text is restored
                        // so the user can retry.
                        if (mFooterProgressBar != null) {
                            mFooterProgressBar.setVisibility(View.GONE);
                            mFooterText.setVisibility(View.VISIBLE);
                        }
                        break;
                    // 合买第一页
                    case 36:
                        dealHemaiSingle(msg.arg1, (ArrayList<CoBuyData>) msg.obj);
                        break;
                    // 合买更多
                    case 35:
                        dealHemaiSingleMore(msg.arg1, (ArrayList<CoBuyData>) msg.obj);
                        break;
                    // 分页记录
                    case 34:
                        // Stored for showFooterView and for the page number of the next loadData.
                        mRc = (RecordCount) msg.obj;
                        break;
                    default:
                        break;
                }
            }
            // Runs for every message, even when the fragment is not added.
            Utility.updateEmptyView(mHemaiAdapter, emptyView);

        }

    };

    /**
     * 设置排序类型并刷新列表
     */
    public void setSortType(int sortType) {
        // The page is reset to 1 before refreshing; this needs the view created, because
        // mHemaiList is used.
        position = sortType;
        mRc.setPageNum(1);
        mHemaiList.HandleRefresh();
    }

    public int getSorType() {
        return position;
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this one.
            if (intent != null && intent.getAction().equals(ACTION)) {
                mHemaiList.HandleRefresh();
            }
        }
    }

}
