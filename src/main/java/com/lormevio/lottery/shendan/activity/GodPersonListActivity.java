/*
 * Shows a paged ranking of users, sorted by one of four tabs and filtered to either all users or
 * only those with ongoing plans. Tab changes, the filter toggle and the empty view's action all go
 * through startAutoRefresh, which turns the tab and filter into queryFalg and then refreshes the
 * list. onRefresh and onLoadMore call loadGodPersonDatas, which starts a GodPersonListTask that
 * reports back through mHandler. The handler keeps the latest RecordCount, which sets the page
 * number for the next load-more and whether pull-to-load stays on. isLoading blocks tab and filter
 * changes while a request is in flight.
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
import com.lormevio.lottery.shendan.adapter.GodPersonListAdapter;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.godperson.GodPersonListTask;
import com.lormevio.lottery.shendan.widget.GodPersonSortView;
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
 * function: 盈利大神榜
 */
public class GodPersonListActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        GodPersonSortView.OnGodOrderSortStateChangeListener,
        XListView.IXListViewListener {

    private static final String TAG = "GodPersonListActivity";
    /**
     * Extra key for the starting sort tab index; dealIntent wraps values of 4 or more into the
     * range 0–3.
     */
    public static final String TAG_INDRX = "tag_indrx";

    private TextView tvStateHint;
    private TextView tvStateAction;
    private GodPersonSortView sortView;
    private XListView mListView;
    private EmptyView emptyView;

    private GodPersonListAdapter godPersonAdapter;

    /**
     * Paging state from the last message 18. While null, load-more asks for page 1 and
     * pull-to-load stays off.
     */
    private RecordCount recordCount;
    /**
     * Used only by the first tab callback, which shows the empty view instead of refreshing when
     * offline.
     */
    private boolean isFirst = true; //标志是否初次加载
    /**
     * Set when a request starts and cleared by every result or error message in mHandler; while
     * set, tab and filter changes are ignored.
     */
    private boolean isLoading = false;

    /**
     * Sort tab index 0–3, in the order the code labels comprehensive, hit, return rate and prize.
     */
    private int queryPosition = 0; //查询
    /**
     * Set only when AppConfig reports a bound account; otherwise null is sent to the task.
     */
    private String userName; //用户名
    /**
     * Server query code from updateQueryFlag: 1–4 for all users, 5–8 for only those with ongoing
     * plans, matching tabs 0–3.
     */
    private int queryFalg = 1; //默认综合全部
    /**
     * true lists all users; false lists only those with ongoing plans.
     */
    private boolean queryAll = true;

    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, 0);
    }

    public static Intent getStartIntent(Context context, int tagIndex) {
        Intent intent = new Intent(context, GodPersonListActivity.class);
        intent.putExtra(TAG_INDRX, tagIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_godpersonlist);

        dealIntent(getIntent());

        initViews();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            queryPosition = intent.getIntExtra(TAG_INDRX, 0);
        }

        // Example: index 6 gives 6 % 4 = 2, the return-rate tab.
        if(queryPosition >= 4){
            queryPosition = queryPosition % 4;
        }
        Logger2.log(TAG, "查询位置：" + queryPosition);
        AppConfig appConfig = AppConfig.getInstance(this);
        if(appConfig.isAtlBound()){
            userName = appConfig.getUserName();
        }
    }

    private void initViews() {
        //标题
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText("盈利大神榜");
        title.setOnClickListener(this);

        //查询状态
        tvStateHint = (TextView) findViewById(R.id.godpersonlist_state_hint);
        tvStateAction = (TextView) findViewById(R.id.godpersonlist_state_action);
        tvStateAction.setOnClickListener(this);

        //综合---命中---回报率---奖金
        sortView = (GodPersonSortView) findViewById(R.id.godpersonlist_sortview);
        sortView.setOnGodOrderSortStateChangeListener(this);

        //列表
        mListView = (XListView) findViewById(R.id.godpersonlist_listview);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.getHeaderView().setBackgroundColor(Color.WHITE);
        mListView.setLoadMoreBackground(R.drawable.selector_list_white);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_inner_item));
        mListView.setDividerHeight(1);
        // No adapter yet; updateGodPerson creates it from the first result.
        mListView.setAdapter(null);

        //emptyview
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setAllHintText(R.string.empty_godperson_list,0);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Retry from the empty view reloads with the current tab and filter.
                startAutoRefresh();
            }
        });

        // Only selects the starting tab; no request is started in initViews itself.
        sortView.setCurrentTabIndex(queryPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.label_center:
                finish();
                break;
            case R.id.godpersonlist_state_action:
                // Ignored during a request so the filter shown cannot disagree with the results
                // that arrive.
                if(!isLoading){
                    queryAll = !queryAll;
                    // After switching to ongoing-only, the action text offers a way back to all
                    // users, and the empty text changes to match.
                    if(!queryAll){
                        tvStateHint.setText(R.string.query_all_hint);
                        tvStateAction.setText(R.string.query_all);
                        emptyView.setAllHintText(R.string.empty_godperson_list_2,0);
                    }else{
                        tvStateHint.setText(R.string.query_ongoing_hint);
                        tvStateAction.setText(R.string.query_ongoing);
                        emptyView.setAllHintText(R.string.empty_godperson_list,0);
                    }
                    startAutoRefresh();
                }
                break;
        }
    }

    private void updateGodPerson(List<GodPersonInfo> godPersons) {
        // The first result creates the adapter; later refreshes replace its rows.
        if(godPersonAdapter == null){
            godPersonAdapter = new GodPersonListAdapter(godPersons);
            mListView.setAdapter(godPersonAdapter);
        }else{
            godPersonAdapter.refresh(godPersons);
        }

        // A refresh returns to the top of the list.
        if (!godPersonAdapter.isEmpty()) {
            mListView.setSelection(0);
        }

        updateFooterViewVisibility();
    }

    private void addAllGodPerson(List<GodPersonInfo> godPersons) {
        // If no adapter exists yet, the appended rows are dropped, but the footer state is still
        // updated.
        if(godPersonAdapter != null){
            godPersonAdapter.addAll(godPersons);
        }

        updateFooterViewVisibility();
    }

    private void loadGodPersonDatas(boolean loadMore) {
        // Offline: stop any pull animation, show the network dialog, and show empty state 2 only
        // when there are no rows.
        if(!Utility.isNetworkAvailable(this)){
            mListView.stopRefresh();
            mListView.stopLoadMore();
            DialogUtils.showNoNetworkDialog(this);

            emptyView.setEmptyState(2);
            updateEmptyViewVisibility();
        }else{
            isLoading = true;
            sortView.setEnabled(false);

            String url = AppConfig.getInstance(getApplicationContext()).getShareGodUserListUrl();
            // Example: the last RecordCount has pageNum 3, so load-more asks for page 4; a
            // refresh, or a missing count, asks for page 1. Page size is 10.
            int selectPage = 1;
            if(loadMore && recordCount != null){
                selectPage = recordCount.getPageNum() + 1;
            }
            // register2 starts the request; results and errors come back as messages to mHandler.
            new GodPersonListTask(this, mHandler,url,userName,queryFalg,selectPage,10,loadMore).register2();
        }
    }

    private void startAutoRefresh(){
        // Must run before the refresh so the request carries the current tab and filter.
        updateQueryFlag();

        mListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        mListView.startAutoRefresh();
    }

    @Override
    public void onRefresh() {
        loadGodPersonDatas(false);
    }

    @Override
    public void onLoadMore() {
        loadGodPersonDatas(true);
    }

    @Override
    public void onGodOrderSortStateChange(int position) {
        if(!isLoading){
            queryPosition = position;
            // On the first callback while offline, only the empty view is shown, without the
            // network dialog.
            if(isFirst){
                isFirst = false;
                if(!Utility.isNetworkAvailable(this)){
                    mListView.stopRefresh();
                    updateEmptyViewVisibility();
                }else{
                    startAutoRefresh();
                }
            }else{
                startAutoRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GodPersonInfo gp = (GodPersonInfo) parent.getItemAtPosition(position);
        // A null item passes a null user name to the detail page.
        startActivity(GodPersonDetailActivity.getStartIntent(this,gp == null ? null: gp.getUserName()));
    }

    /**
     * Example: tab 2 with queryAll false gives 7. A position outside 0–3 leaves the previous value
     * unchanged.
     */
    private void updateQueryFlag(){
        if(queryAll){
            switch (queryPosition){
                case 0: //综合
                    queryFalg = 1;
                    Logger2.log(TAG, "综合------->全部");
                    break;
                case 1: //命中
                    queryFalg = 2;
                    Logger2.log(TAG, "命中------->全部");
                    break;
                case 2: //回报率
                    queryFalg = 3;
                    Logger2.log(TAG, "回报率------->全部");
                    break;
                case 3: //奖金
                    queryFalg = 4;
                    Logger2.log(TAG, "奖金------->全部");
                    break;
            }
        }else{
            switch (queryPosition){
                case 0: //综合
                    queryFalg = 5;
                    Logger2.log(TAG, "综合------->仅显示有进行中方案");
                    break;
                case 1: //命中
                    queryFalg = 6;
                    Logger2.log(TAG, "命中------->仅显示有进行中方案");
                    break;
                case 2: //回报率
                    queryFalg = 7;
                    Logger2.log(TAG, "回报率------->仅显示有进行中方案");
                    break;
                case 3: //奖金
                    queryFalg = 8;
                    Logger2.log(TAG, "奖金------->仅显示有进行中方案");
                    break;
            }
        }
    }

    private void updateFooterViewVisibility(){
        // Example: totalPages 5 and pageNum 3 enables pull-to-load; pageNum 5, or no count,
        // disables it.
        if(recordCount != null && recordCount.getTotalPages() > recordCount.getPageNum()){
            mListView.setPullLoadEnable(true);
        }else{
            mListView.setPullLoadEnable(false);
        }
    }

    private void updateEmptyViewVisibility(){
        // The empty view replaces the list when there are no rows, including before any adapter
        // exists.
        if(godPersonAdapter == null || godPersonAdapter.isEmpty()) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives GodPersonListTask results on the UI thread and dispatches on msg.what.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what,Message msg) {
            super.handleMessage(what,msg);
            // Once the activity is destroyed or finishing, pending messages are cleared and no
            // views are touched.
            if (isDestroy() || isFinishing()){
                clear();
                return;
            }
            switch (msg.what) {
                // Both failure codes end the request and re-enable the tabs. Code 1 shows empty
                // state 1 if there are no rows; code 2 hides the empty view and shows a server
                // error dialog with the code in arg1.
                case 1:
                case 2:
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    isLoading = false;
                    sortView.setEnabled(true);
                    if (msg.what == 1) {
                        emptyView.setEmptyState(1);
                        updateEmptyViewVisibility();
                    }else{
                        emptyView.setVisibility(View.GONE);
                        DialogUtils.showServerErrorDialogWithCode(GodPersonListActivity.this, msg.arg1, null);
                    }
                    break;
                // Code 167 replaces the rows with the refreshed page; code 6 clears them with an
                // empty list. Both then apply empty state 0.
                case 6:
                case 167:
                    isLoading = false;
                    sortView.setEnabled(true);
                    mListView.stopRefresh();
                    if (msg.what == 167) {
                        updateGodPerson((ArrayList<GodPersonInfo>) msg.obj);
                    } else {
                        updateGodPerson(new ArrayList<GodPersonInfo>());
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                // A load-more result: null shows a toast, otherwise the rows are appended.
                case 168:
                    isLoading = false;
                    sortView.setEnabled(true);
                    mListView.stopLoadMore();
                    if(msg.obj == null){
                        showToast(getString(R.string.data_load_empty));
                    }else{
                        addAllGodPerson((ArrayList<GodPersonInfo>) msg.obj);
                    }
                    break;
                // Only stores the count; the footer is updated by the next updateGodPerson or
                // addAllGodPerson.
                case 18:
                    recordCount = (RecordCount) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };
}
