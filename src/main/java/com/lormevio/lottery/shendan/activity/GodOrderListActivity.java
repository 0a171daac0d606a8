/*
 * Lists god orders sorted by the server according to a choice on a sort bar. A sort change arrives
 * in onGodOrderSortStateChange, which maps the tab and order to queryFalg and starts the list's
 * auto refresh. onRefresh and onLoadMore both go through loadGodOrderDatas, which posts a
 * GodOrderListRequest whose results come back to mHandler. While a request is out, isLoading is
 * true and the sort bar is disabled, and the handler's success and failure branches reset both.
 * The record count message stores recordCount, which sets the next page number and whether
 * load-more is offered.
 */
package com.lormevio.lottery.shendan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.adapter.GodOrderListAdapter;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.godperson.GodOrderListRequest;
import com.lormevio.lottery.shendan.widget.GodOrderSortView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 大神排序列表页面
 * 
 */
public class GodOrderListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        GodOrderSortView.OnGodOrderSortStateChangeListener, XListView.IXListViewListener {

    private static final String TAG = "GodOrderListActivity";

    /**
     * Intent extra key for the sort tab to open with.
     */
    public static final String TAG_INDRX = "tag_indrx";

    private XListView mListView;
    private GodOrderSortView sortView;
    private GodOrderListAdapter godOrderAdapter;
    private RecordCount recordCount;
    private EmptyView emptyView;
    /**
     * True until the first sort callback, which is the only one that checks the network before
     * refreshing.
     */
    private boolean isFirst = true;
    /**
     * Guards sort changes: callbacks that arrive while a request is running are ignored.
     */
    private boolean isLoading = false;

    /**
     * A value of 1 means descending in updateQueryFlag, and any other value means ascending.
     */
    private int queryOrder = 1;
    private int queryPosition = 0;
    /**
     * Sort code sent with the request, derived from queryPosition and queryOrder.
     */
    private int queryFalg = 1;

    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, 0);
    }

    public static Intent getStartIntent(Context context, int index) {
        Intent intent = new Intent(context, GodOrderListActivity.class);
        intent.putExtra(TAG_INDRX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_godorderlist);
        dealIntent(getIntent());
        initViews();
    }

    /**
     * 处理界面传入参数
     * 
     * @param intent
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            queryPosition = intent.getIntExtra(TAG_INDRX, 0);
        }

        // Folds the tab index into the range 0 to 2, so 5 becomes 2.
        if (queryPosition >= 3) {
            queryPosition %= 3;
        }

        Logger2.log(TAG, "查询位置：" + queryPosition);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText("大神单");
        label.setOnClickListener(this);

        sortView = (GodOrderSortView) findViewById(R.id.godorderlist_sortview);
        sortView.setOnGodOrderSortStateChangeListener(this);

        mListView = (XListView) findViewById(R.id.godorderlist_listview);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.getHeaderView().setBackgroundColor(Color.WHITE);
        mListView.setLoadMoreBackground(R.drawable.selector_list_white);
        // There is no adapter until the first list result arrives, and updateGodOrder creates it
        // then.
        mListView.setAdapter(null);

        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setAllHintText(R.string.empty_godorder_list,0);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                startAutoRefresh();
            }
        });
        // Runs last, after the list and the empty view are set up, and selects the tab from the
        // intent.
        sortView.setCurrentTabIndex(queryPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            default:
                break;
        }
    }

    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            // Message codes: 1 and 2 are failures, 6 and 167 bring a fresh list, 168 brings a
            // further page and 18 carries the record count.
            switch (msg.what) {
                case 1: // 列表加载失败
                case 2: // 加载更多失败
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoading = false;
                    sortView.setEnabled(true);
                    if (msg.what == 1) {
                        emptyView.setEmptyState(1);
                        updateEmptyViewVisibility();
                    } else {
                    	// A failed extra page keeps the rows already shown and reports the server
                    	// code in a dialog.
                    	emptyView.setVisibility(View.GONE);
                    	int code=msg.arg1;
                    	DialogUtils.showServerErrorDialogWithCode(GodOrderListActivity.this, code, (View.OnClickListener) null);
                    }
                    break;
                case 6:
                case 167: // 列表加载成功
                    isLoading = false;
                    sortView.setEnabled(true);
                    mListView.stopRefresh();
                    // Code 6 carries no list and is shown as an empty result.
                    if (msg.what == 167) {
                        updateGodOrder((ArrayList<GodOrderInfo>) msg.obj);
                    } else {
                        updateGodOrder(new ArrayList<GodOrderInfo>());
                    }
                    // The empty state is set before the visibility check, so the empty view uses
                    // state 0 if it is shown.
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                case 168: // 加载更多成功
                    isLoading = false;
                    sortView.setEnabled(true);
                    mListView.stopLoadMore();
                    if (msg.obj != null) {
                        addAllGodOrder((ArrayList<GodOrderInfo>) msg.obj);
                    } else {
                        // A null page leaves the list unchanged and only shows a toast.
                        showToast(getString(R.string.data_load_empty));
                    }
                    break;
                case 18: // 记录数
                    // Stored for paging; the footer does not reflect it until the next list
                    // update.
                    if (msg.obj != null) {
                        recordCount = (RecordCount) msg.obj;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表更新
     */
    private void updateGodOrder(List<GodOrderInfo> godOrders) {
        // The first result creates the adapter, and later refreshes replace its contents.
        if (godOrderAdapter == null) {
            godOrderAdapter = new GodOrderListAdapter(godOrders);
            mListView.setAdapter(godOrderAdapter);
        } else {
            godOrderAdapter.refresh(godOrders);
        }

        // After a refresh the list jumps back to the top, but only when it has rows.
        if (!godOrderAdapter.isEmpty()) {
            mListView.setSelection(0);
        }

        updateFooterViewVisibility();
    }

    /**
     * 加载更多
     */
    private void addAllGodOrder(List<GodOrderInfo> godOrders) {
        if (godOrderAdapter != null) {
            godOrderAdapter.addAll(godOrders);
        }

        updateFooterViewVisibility();
    }

    /**
     * 联网请求大神单数据
     * 
     * @param isLoadMore
     */
    private void loadGodOrderDatas(boolean isLoadMore) {
        // When offline it ends both indicators, shows empty state 2 with a no-network dialog and
        // sends nothing, so isLoading stays false.
        if (!Utility.isNetworkAvailable(this)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            emptyView.setEmptyState(2);
            DialogUtils.showNoNetworkDialog(this);
            updateEmptyViewVisibility();
            return;
        }

        isLoading = true;
        // The sort bar stays disabled until the handler answers, so the sort cannot change under a
        // running request.
        sortView.setEnabled(false);

        AppConfig config = AppConfig.getInstance(getApplicationContext());
        String url = config.getGodProjListUrl();
        // A refresh asks for page 1, and load-more asks for one past the last page recordCount
        // reported (2 gives 3); each request asks for 10 rows per page.
        int page = 1;
        if (isLoadMore) {
            page = recordCount.getPageNum() + 1;
        }
        GodOrderListRequest runnable = new GodOrderListRequest(this, mHandler, url, queryFalg, page, 10,
                isLoadMore);
        runnable.register2();
    }

    /**
     * 列表自动刷新
     */
    private void startAutoRefresh() {
        // The flag must be recomputed before the refresh sends the request.
        updateQueryFlag();
        mListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        mListView.startAutoRefresh();
    }

    @Override
    public void onRefresh() {
        loadGodOrderDatas(false);
    }

    @Override
    public void onLoadMore() {
        loadGodOrderDatas(true);
    }

    @Override
    public void onGodOrderSortStateChange(int queryPosition, int queryOrder) {
        if (!isLoading) {
            this.queryOrder = queryOrder;
            this.queryPosition = queryPosition;
            // Only the first callback skips the refresh when offline and just shows the empty
            // view; later callbacks always refresh unless a load is running.
            if (isFirst) {
                isFirst = false;
                if (!Utility.isNetworkAvailable(this)) {
                    mListView.stopRefresh();
                    updateEmptyViewVisibility();
                } else {
                    startAutoRefresh();
                }
            } else {
                startAutoRefresh();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads the row through the parent, so the position is resolved against the adapter the
        // list uses, header included; a null row passes a null project id.
        GodOrderInfo info = (GodOrderInfo) parent.getItemAtPosition(position);
        startActivity(NewShendanDetailActivity.getStartIntent(this, (info==null?null:info.getProjId())));
    }

    /**
     * 调整查询参数
     */
    private void updateQueryFlag() {
        // Maps tab and order to a sort code: tab 0 gives 1 when descending or 2 when ascending,
        // tab 1 gives 3 or 4, and tab 2 gives 5 whatever the order; any other tab keeps the
        // previous code.
        switch (queryPosition) {
            case 0:// 发单人购买
                if (queryOrder == 1) {// 降序
                    queryFalg = 1;
                    Logger2.log(TAG, "发单人购买-------->降序");

                } else {// 升序
                    queryFalg = 2;
                    Logger2.log(TAG, "发单人购买-------->升序");

                }
                break;
            case 1:// 起投金额认购
                if (queryOrder == 1) {// 降序
                    queryFalg = 3;
                    Logger2.log(TAG, "起投-------->降序");

                } else {// 升序
                    queryFalg = 4;
                    Logger2.log(TAG, "起投-------->升序");

                }
                break;
            case 2:// 人气
                queryFalg = 5;
                Logger2.log(TAG, "人气-------->降序");

                break;
            default:
                break;
        }

    }
    
    private void updateFooterViewVisibility() {
        // Load-more is offered while the total page count exceeds the current page, for example 5
        // against 2; without a record count it stays off.
        if (recordCount != null && recordCount.getTotalPages() > recordCount.getPageNum()) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * 更新列表ListView显示状态
     */
    private void updateEmptyViewVisibility() {
        // Either the list or the empty view is visible, never both.
        if (godOrderAdapter == null || godOrderAdapter.isEmpty()) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

}
