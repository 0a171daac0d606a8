/*
 * Shows a paged list of the user's lottery bet records, filtered by a record type read from the
 * fragment arguments, and opens a detail screen when a row is tapped. A refresh or load-more
 * builds a LotteryRecordRunnable that reports back through mHandler with numeric message codes.
 * The handler fills the adapter, switches the empty view state, stores paging counts and saves the
 * last update time. Outside callers use updateLotteryRecordData(String), which reloads only on the
 * first call or when the game id changes; a reload asked for before onCreateView is held in
 * needRefresh until the view exists. The footer logic and the next page number both read
 * recordCount, which only message 18 sets.
 */
package com.lormevio.lottery.user.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.RecordCount;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.NewZhuiHaoItemDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.center.LotteryRecordData;
import com.lormevio.lottery.user.adapter.LotteryRecordAdapter;
import com.lormevio.lottery.user.request.LotteryRecordRunnable;
import com.lormevio.lottery.user.utils.ObjectUtils;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LotteryRecordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "LotteryRecordFragment";

    /**
     * Argument key holding one of the TYPE_ constants below; onCreate reads it and falls back to
     * TYPE_ALL.
     */
    public static final String TYPE = "type";//type
    public static final int TYPE_ALL = 0;//全部
    public static final int TYPE_DAIKAIJIANG = 1;//待开奖
    public static final int TYPE_YIKAIJIANG = 2;//已开奖
    public static final int TYPE_ZHONGJIANG = 3;//中奖
    public static final int TYPE_ZHUIHAO = 4;//追号
    public static final int TYPE_HEMAI = 5;//合买

    /**
     * User-prefs key for the time shown as the list's last refresh. It is written only after a
     * load-more succeeds and read by stopRefresh.
     */
    private static final String TOUZHU_LAST_UPDATE_TIME_KEY = "lrtouzhu_lastupdatetime";

    private XListView mListView;
    private View mFooterView;
    private View mFooterProgressBar;
    private TextView mFooterText;
    private View mNoMoreDataView;
    private EmptyView emptyView;
    private LotteryRecordAdapter mAdapter;
    private int type = TYPE_ALL;
    /**
     * Makes the first updateLotteryRecordData(String) call reload even when the passed gid equals
     * the current mGid.
     */
    private boolean isFirst = true;
    /**
     * Paging info from message 18; holds the current page number and the total page count.
     */
    private RecordCount recordCount;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private AppConfig config;
    private String mGid;//彩种ID
    /**
     * Set once onCreateView has built the list, so updateLotteryRecordData can start a refresh
     * directly instead of deferring it.
     */
    private boolean hasInit = false;
    private boolean needRefresh = false;//视图创建前请求的刷新

    /**
     * Formats the saved last-update time, for example "2024-01-05 09:30:00".
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Receives request results by message code. Each case that ends a request calls stopRefresh so
     * the pull-to-refresh header closes.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Messages that arrive after the fragment has left its activity are dropped, because
            // the cases below need getContext, getString and the views.
            if (!isAdded() || isDetached()) {
                clear();
                return;
            }

            switch (msg.what) {
                case 1:
                case 2:
                    stopRefresh();
                    // Code 1 means the server returned no data and sets empty state 1. Code 2 is a
                    // request error whose error id is in arg1; the empty view is hidden and only
                    // the error dialog is shown.
                    if (msg.what == 1) {
                        emptyView.setEmptyState(1);
                        updateEmptyViewVisibility();
                        DialogUtils.showDataEmpty(getContext());
                    } else {//请求错误
                        int errorId = msg.arg1;
                        emptyView.setVisibility(View.GONE);
                        DialogUtils.showServerErrorDialogWithCode(getContext(), errorId, (View.OnClickListener) null);
                    }
                    break;
                // No network: empty state 2 is set before the visibility check.
                case 4:
                    stopRefresh();
                    DialogUtils.showNoNetworkDialog(getActivity());
                    emptyView.setEmptyState(2);
                    updateEmptyViewVisibility();
                    break;
                // Clears any rows already shown, then lets the empty view appear if the adapter is
                // now empty.
                case 9:
                    stopRefresh();
                    if (mAdapter != null) {
                        mAdapter.cleanData();
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                case 11://刷新列表
                    stopRefresh();
                    emptyView.setEmptyState(0);
                    // A null list on a refresh shows a toast instead of replacing the rows. A
                    // non-null list replaces the current rows.
                    if (msg.obj == null) {
                        showToast(getString(R.string.data_load_empty));
                        updateEmptyViewVisibility();
                    } else {
                        ArrayList<LotteryRecordData> records = (ArrayList<LotteryRecordData>) msg.obj;
                        updateLotteryRecord(records);
                    }
                    break;
                case 12:
                    stopRefresh();
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error)) {
                        showToast("获取投注列表数据失败：" + error);
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                // Only non-null counts are stored, so a missing count keeps the previous page
                // information.
                case 18://列表页数信息
                    if (msg.obj != null) {
                        recordCount = (RecordCount) msg.obj;
                    }
                    break;
                // Load-more results are appended to the rows; this case does not call stopRefresh.
                case 19://加载更多
                    if (msg.obj == null) {//为空
                        showToast(getString(R.string.data_load_empty));
                    } else {
                        loadMoreReuslt((ArrayList<LotteryRecordData>) msg.obj);
                    }
                    updateEmptyViewVisibility();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, before any request is made, so every request and the adapter use the
        // chosen type.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE, TYPE_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Config and prefs are set up here together with mListView. stopRefresh checks mListView
        // for null before it reads mSharedPreferences.
        config = AppConfig.getInstance(this.getActivity().getApplicationContext());
        mSharedPreferences = config.getUserPrefs();
        mEditor = mSharedPreferences.edit();
        View contentView = inflater.inflate(R.layout.usercenter_touzhu_list, container, false);
        emptyView = (EmptyView) contentView.findViewById(R.id.emptyview);
        mListView = (XListView) contentView.findViewById(R.id.touzhu_list);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                updateLotteryRecordData();
            }
        });
        // Set only after the listeners are attached, so a deferred refresh starts on a fully wired
        // list.
        hasInit = true;
        // Runs a refresh that was asked for before the view existed.
        if (needRefresh) {
            updateLotteryRecordData();
        }
        return contentView;
    }

    /**
     * 加载更多成功后的处理
     */
    private void loadMoreReuslt(ArrayList<LotteryRecordData> list) {
        //如果超出可加载页数移除loadmoreview
        mAdapter.addAll(list);
        // Re-checks the paging counts so the footer hides once the last page has been appended.
        showFooterView();

        // Saves the current time, which stopRefresh later shows as the refresh time.
        mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
    }

    private void stopRefresh() {
        if (mListView != null) {
            mListView.stopRefresh();
            //更新上次刷新时间
            mListView.setRefreshTime(mSharedPreferences.getString(TOUZHU_LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * 显示loadmore
     */
    private void showFooterView() {
        // The footer views are inflated and added only when the list has no footer yet.
        if (mListView.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        // With totalPages 3 and pageNum 1 the "load more" text shows and the progress bar is
        // hidden. With pageNum 3 the footer is removed.
        if (recordCount.getTotalPages() > recordCount.getPageNum()) {//大于当前页数
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    /**
     * 隐藏loadmore
     */
    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
        // The no-more-data marker is added only for the all and chase lists, and only when more
        // than 10 rows (one page of 10) are shown.
        if (type == TYPE_ALL || type == TYPE_ZHUIHAO) {
            if (mAdapter != null && mAdapter.getCount() > 10) {
                mListView.addFooterView(mNoMoreDataView);
            }
        }
    }

    /**
     * 添加loadmoreview
     */
    private void addFooterLoadMore() {
        // The no-more-data view is inflated here but only added later, by hideFooterView.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mFooterView = inflater.inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);

        mNoMoreDataView = inflater.inflate(R.layout.layout_footer_lottery_record, null);
        mNoMoreDataView.setEnabled(false);
    }

    /**
     * 更新列表
     */
    private void updateLotteryRecord(ArrayList<LotteryRecordData> records) {
        // The adapter is created on the first result so it gets the fragment's type. Later results
        // reset its rows.
        if (this.mAdapter == null) {
            this.mAdapter = new LotteryRecordAdapter(this.type, records);
            this.mListView.setAdapter(this.mAdapter);
        } else {
            this.mAdapter.resetData(records);
        }
        showFooterView();
        updateEmptyViewVisibility();
    }

    /**
     * 更新投注列表
     */
    private void loadLotteryRecordData(boolean loadMore) {
        // Skips requests once the fragment is detached, because the context and views below would
        // be unusable.
        if (!isAdded() || isDetached()) {
            return;
        }
        // When offline the request is not sent; the refresh header closes and the empty view is
        // updated from the current rows.
        if (!Utility.isNetworkAvailable(getContext())) {
            showToast(R.string.network_not_connected);
            stopRefresh();
            Utility.updateEmptyView(mAdapter, emptyView);
            return;
        }
        String url = config.getLotteryDetailAltUrl();
        // A refresh always asks for page 1. A load-more asks for the next page after the stored
        // one, for example stored page 2 requests page 3.
        int pageNum = 1;
        if (loadMore) {
            pageNum = recordCount.getPageNum() + 1;
        } else {
            // A refresh removes the no-more-data marker, because the list restarts at page 1.
            mListView.removeFooterView(mNoMoreDataView);
        }
        // Page size 10, the same size hideFooterView checks against. The result arrives in
        // mHandler as message 11 or 19 depending on loadMore.
        LotteryRecordRunnable targetRunnable = new LotteryRecordRunnable(getContext(), mHandler, url, type, mGid, pageNum, 10, loadMore);
        targetRunnable.register2();
    }

    /**
     * 外部更新投注列表
     */
    public void updateLotteryRecordData(String gid) {
        // Calls with the same gid after the first one are ignored, so switching back to an
        // unchanged game filter sends no request.
        if (isFirst || !ObjectUtils.isEqual(this.mGid, gid)) {
            this.mGid = gid;
            isFirst = false;
            // Ends any refresh already in progress before starting the new one.
            stopRefresh();
            updateLotteryRecordData();
        }
    }

    private void printLog() {
        switch (type) {
            case TYPE_ALL:
                Logger2.debug(TAG, "全部---->彩种ID：" + mGid);
                break;
            case TYPE_DAIKAIJIANG:
                Logger2.debug(TAG, "待开奖---->彩种ID：" + mGid);
                break;
            case TYPE_YIKAIJIANG:
                Logger2.debug(TAG, "已开奖---->彩种ID：" + mGid);
                break;
            case TYPE_ZHONGJIANG:
                Logger2.debug(TAG, "中奖---->彩种ID：" + mGid);
                break;
            case TYPE_ZHUIHAO:
                Logger2.debug(TAG, "追号---->彩种ID：" + mGid);
                break;
            case TYPE_HEMAI:
                Logger2.debug(TAG, "合买---->彩种ID：" + mGid);
                break;
        }
    }

    /**
     * With a view, hides the empty view and starts the list's auto refresh. Without one, the
     * request waits for onCreateView.
     */
    private void updateLotteryRecordData() {
        if (hasInit) {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.startAutoRefresh();
        } else {
            needRefresh = true;
        }
    }

    private void updateEmptyViewVisibility() {
        Utility.updateEmptyView(mAdapter, emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Footer button path: same as onLoadMore, it requests the next page.
            case R.id.load_more:
                loadLotteryRecordData(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadLotteryRecordData(false);
    }

    @Override
    public void onLoadMore() {
        loadLotteryRecordData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer rows give a null item, so the null check ignores taps on them.
        LotteryRecordData record = (LotteryRecordData) parent.getItemAtPosition(position);
        if (null != record) {
            // Chase records open the chase detail screen; every other listed type opens the order
            // or co-buy detail screen.
            if (type == TYPE_ALL || type == TYPE_DAIKAIJIANG
                    || type == TYPE_YIKAIJIANG || type == TYPE_ZHONGJIANG
                    || type == TYPE_HEMAI) {
                gotoLotteryDetailPage(record);
            } else if (type == TYPE_ZHUIHAO) {
                gotoZhuiHaoDetailPage(record);
            }
        }
    }

    /**
     * 普通彩种、合买、竞彩详情页
     */
    private void gotoLotteryDetailPage(LotteryRecordData data) {
        String gid = data.getGid();
        String byutType = data.getBuyType();
        // Normal purchases (buy type "0") of a game with no short name are ignored and no screen
        // opens.
        if ("0".equals(byutType) && !LotteryLookup.hasShortName(gid)) {
            //暂不支持彩种
            return;
        }
        Intent intent = new Intent();
        // Buy types "1" and "2" open the co-buy screen. For example, buy type "2" with cancel "2"
        // sends HEMAI_STATE "3", the cancel flag true and the search flag false.
        if (!TextUtils.isEmpty(byutType) && (byutType.equals("1") || byutType.equals("2"))) {
            //跳转到合买详情页
            if ("2".equals(data.getCancel())) {
                intent.putExtra("HEMAI_STATE", "3");
            }
            intent.setClass(getActivity(), HemaiDetailActivity.class);
            intent.putExtra("HEMAI_CANCEL_GENDAN", !"0".equals(data.getCancel()));
            intent.putExtra("HEMAI_SEARCH_FANGAN", byutType.equals("1"));
        } else if (!LotteryLookup.hasAltName(gid)) {
            Logger2.info("LotteryRecordFragment", "DingdanDetailActivity" + gid);
            //普通彩详情页
            intent.setClass(getActivity(), DingdanDetailActivity.class);
        } else {
            Logger2.info("LotteryRecordFragment", "DingDanFBDetailActivity" + gid);
            //竞彩详情页
            intent.setClass(getActivity(), DingDanFBDetailActivity.class);
        }

        // These ids are sent to whichever of the three detail screens was chosen above.
        intent.putExtra("HEMAI_BUYID", data.getBuyId());
        intent.putExtra("key_detail_gid", gid);
        intent.putExtra("key_detail_hid", data.getProjid());

        intent.putExtra("key_detail_gid", gid);
        intent.putExtra("key_detail_hid", data.getProjid());

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * 追号详情页
     */
    private void gotoZhuiHaoDetailPage(LotteryRecordData data) {
        // Turns reason codes "0" to "3" into a state label; any other code, including null, gives
        // "未知".
        String reason = data.getReason();
        String state;
        if ("0".equals(reason)) {
            state = "进行中";
        } else if ("1".equals(reason)) {
            state = "已完成";
        } else if ("2".equals(reason)) {
            state = "中奖停止";
        } else if ("3".equals(reason)) {
            state = "用户手动停止";
        } else {
            state = "未知";
        }

        // Passes the chase id, detail id, total money and total issue count along with the state
        // label.
        Intent intent = new Intent(getActivity(), NewZhuiHaoItemDetailActivity.class);
        intent.putExtra("key_gid", data.getGid());
        intent.putExtra("key_hid", data.getZhuiId());
        intent.putExtra("key_did", data.getDetailId());
        intent.putExtra("key_state", state);
        intent.putExtra("key_total_money", data.getTotalMoney());
        intent.putExtra("key_total_qi", data.getTotalNums());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
