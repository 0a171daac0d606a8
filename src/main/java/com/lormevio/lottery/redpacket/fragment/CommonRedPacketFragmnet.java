/*
 * Shows one category of red packets, chosen by the bundle's type (1, 2 or 3, default 1), in a
 * pull-to-refresh list that pages ten items per request. Pull-to-refresh, the load-more footer and
 * the empty view's retry all lead to loadRedPacketData(boolean), which posts a
 * RedPacketListRequest with mHandler. The handler turns the reply messages into adapter, footer,
 * empty-view and parent-title updates. The recordCount paging data is stored by one message and
 * read later to pick the next page and the footer style. The hasInit and needRefresh flags hold
 * back a refresh asked for before initData has loaded the url.
 */
package com.lormevio.lottery.redpacket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.fragment.BaseNewFragment;
import com.lormevio.lottery.redpacket.activity.RedPacketCenterActivity;
import com.lormevio.lottery.redpacket.adapter.RedPacketCommonAdapter;
import com.lormevio.lottery.redpacket.data.RedPacketCount;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.navigation.RedPacketNavigator;
import com.lormevio.lottery.redpacket.request.RedPacketListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的红包列表，可用，已发放，无效
 */
public class CommonRedPacketFragmnet extends BaseNewFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Bundle key that handleBundle reads the red packet category from.
     */
    public final static String TYPE = "type"; // 红包类型
    /**
     * Defaults to 1 when the bundle has no value. It selects the hint texts and whether the help
     * banner shows, and it is passed to both the request and the adapter.
     */
    private int type = 1;

    private XListView mListView;
    private EmptyView emptyView;
    /**
     * Inflated lazily by addFooterLoadMore and taken off the list again by hideFooterView.
     */
    private View mFooterView; //"加载更多"布局
    private View mFooterProgressBar;
    private TextView mFooterText;
    private RedPacketCommonAdapter mAdapter;
    /**
     * Stays null until a paging message (185) arrives. While it is null, load-more asks for page 1
     * and showFooterView shows no load-more footer.
     */
    private RecordCount recordCount;

    /**
     * Set in initData from AppConfig. updateRedPacketData waits for hasInit, so a refresh it
     * triggers runs after this is filled.
     */
    private String url;

    /**
     * Lets the public loadRedPacketData() trigger a load only on its first call.
     */
    private boolean isFirst = true; // 是否初始加载数据

    private boolean hasInit = false; // 标志位，是否已经执行了initData
    private boolean needRefresh = false; // 标志位，是否需要在initData初始化后刷新数据

    /**
     * True while bottomView is attached, so the next request removes it first instead of stacking
     * a second copy.
     */
    private boolean addNoMoreDataFooter = false;
    private View bottomView;

    /**
     * The handler receives every result of RedPacketListRequest; msg.what picks which part of the
     * screen to update.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int code, Message msg) {
            super.handleMessage(code, msg);
            // A reply that arrives after the fragment has left its activity is dropped and the
            // handler cleared, so no view or context is touched.
            if (!isAdded() || isDetached()) {
                clear();
                return;
            }
            switch (msg.what) {
                case 178: // 头部的红包数量
                    if (msg.obj != null && msg.obj instanceof RedPacketCount) {
                        updateTitles((RedPacketCount) msg.obj);
                    }
                    break;
                case 186: // 列表添加数据
                    stopRefresh();
                    // A fresh page replaces the whole list. A null payload keeps the current
                    // adapter and only shows a toast.
                    emptyView.setEmptyState(0);

                    if (msg.obj == null) {
                        showToast(getString(R.string.data_load_empty));
                        updateEmptyViewVisibility();
                    } else {
                        updateRedPacketList((ArrayList<RedPacketInfo>) msg.obj);
                    }
                    break;
                case 187: // 列表更多
                    // Load-more results are appended. This branch does not call stopRefresh,
                    // because a header refresh is not in progress here.
                    if (msg.obj == null) {
                        showToast(getString(R.string.data_load_empty));
                    } else {
                        loadMoreReuslt((ArrayList<RedPacketInfo>) msg.obj);
                    }
                    updateEmptyViewVisibility();
                    break;
                case 188: // 更新列表无数据
                    stopRefresh();
                    // The server reported no records, so the old rows are removed before the empty
                    // view is re-evaluated.
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                // Both failures set empty state 1. what 1 then shows the no-network dialog, and
                // what 2 shows the server-error dialog with the code from arg1.
                case 1:
                case 2: // 请求失败
                    stopRefresh();
                    emptyView.setEmptyState(1);
                    updateEmptyViewVisibility();
                    if (msg.what == 1) {
                        DialogUtils.showNoNetworkDialog(getContext());
                    } else {
                        DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, (View.OnClickListener) null);
                    }
                    break;
                case 4:
                    stopRefresh();
                    DialogUtils.showLockedDialog(getActivity());
                    emptyView.setEmptyState(2);
                    updateEmptyViewVisibility();
                    break;
                // Only stores the paging info. showFooterView reads whatever value is held here
                // when the next list message is handled.
                case 185: // 分页数据
                    if (msg.obj != null) {
                        recordCount = (RecordCount) msg.obj;
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragmnet_redpacket_common;
    }

    @Override
    protected void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        // A missing key falls back to 1, the same as the field default.
        type = bundle.getInt(TYPE, 1);
    }

    @Override
    protected void initView(View v) {
        mListView = (XListView) findView(R.id.redpacket_list);
        mListView.setDivider(null);
        // The list divider is replaced by a blank gap of 15dp between items.
        mListView.setDividerHeight(Utility.dip2px(getContext(), 15.0F));
        mListView.setHeaderDividersEnabled(false);
        // The list's own load-more footer is turned off, because this class adds its own footer
        // and bottomView.
        mListView.setFooterLoadMoreEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);

        emptyView = (EmptyView) findView(R.id.emptyview);

        // Any type other than 1 to 3 leaves the id at 0.
        int hintTextId = 0;
        if (type == 1) {
            hintTextId = R.string.no_available_red;
        } else if (type == 2) {
            hintTextId = R.string.no_distribute_red;
        } else if (type == 3) {
            hintTextId = R.string.no_invalid_red;
        }
        emptyView.setAllHintText(hintTextId, 0);

        // The empty view's action button retries by running a full refresh.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                updateRedPacketData();
            }
        });

        initRedPacketHelpView();
        initNoMoreDataView();
    }

    @Override
    protected void initData() {
        this.url = AppConfig.getInstance(getContext()).getMyRedPacketUrl();
        // Setting hasInit before the check lets the deferred refresh run straight away.
        this.hasInit = true;
        if (needRefresh) {
            updateRedPacketData();
        }
    }

    private void initRedPacketHelpView() {
        if (type == 1) {
            findView(R.id.redpacket_help_layout).setVisibility(View.VISIBLE);
            findView(R.id.redpacket_help).setOnClickListener(this);
        } else {
            findView(R.id.redpacket_help_layout).setVisibility(View.GONE);
        }
    }

    private void initNoMoreDataView() {
        // Inflated once and reused: it is added after the last page and removed before the next
        // request.
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_redpacket_bottom, null);
        TextView bottomTxtView = (TextView) bottomView.findViewById(R.id.redpacket_bottom);

        int hintTextId = 0;
        if (type == 1) {
            hintTextId = R.string.no_more_available_red;
        } else if (type == 2) {
            hintTextId = R.string.no_more_distribute_red;
        } else if (type == 3) {
            hintTextId = R.string.no_more_invalid_red;
        }
        // For unknown types, the layout's default text is kept.
        if (hintTextId != 0) {
            bottomTxtView.setText(hintTextId);
        }
    }


    /**
     * 更新红包主界面的标题数据
     */
    private void updateTitles(RedPacketCount redPacketCount) {
        FragmentActivity activity = getActivity();
        // Titles are passed on only when the host is RedPacketCenterActivity; any other host
        // ignores the counts.
        if (activity != null && activity instanceof RedPacketCenterActivity) {
            int count = redPacketCount.getCount();
            int limit = redPacketCount.getLimit();
            ((RedPacketCenterActivity) activity).updateTitles(count, limit);
        }
    }

    // 首次调用时加载数据
    public void loadRedPacketData() {
        // Later calls do nothing; refreshes after the first must use updateRedPacketData.
        if (isFirst) {
            isFirst = false;
            updateRedPacketData();
        }
    }

    // 未执行initData时先标记，待initData后再刷新
    public void updateRedPacketData() {
        // Before initData only the request is recorded; initData replays it once the url is known.
        if (hasInit) {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.startAutoRefresh();
        } else {
            needRefresh = true;
        }
    }

    private void stopRefresh() {
        if (mListView != null) {
            mListView.stopRefresh();
        }
    }

    /**
     * 显示底部加载更多
     */
    private void showFooterView() {
        // Adds the load-more footer only when the list has no footer at all. bottomView and
        // mFooterView are both removed before a reload, so the footer is re-inflated then.
        if (mListView.getFooterViewsCount() == 0)
            addFooterLoadMore();

        if (recordCount != null) {
            // Example: totalPages 3 with pageNum 1 shows the load-more text. pageNum 3 instead
            // removes it and appends the no-more-data view.
            if (recordCount.getTotalPages() > recordCount.getPageNum()) {
                mFooterView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                mFooterText.setVisibility(View.VISIBLE);
            } else {
                hideFooterView();
                mListView.addFooterView(bottomView);
                addNoMoreDataFooter = true;
            }
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    /**
     * 添加底部加载更多的布局
     */
    private void addFooterLoadMore() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    /**
     * 刷新或加载列表后，重新绑定数据
     */
    private void updateRedPacketList(List<RedPacketInfo> redPackets) {
        // The first result creates the adapter. Later refreshes replace its contents, so the same
        // adapter stays attached.
        if (mAdapter == null) {
            mAdapter = new RedPacketCommonAdapter(type, redPackets);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(redPackets);
        }

        showFooterView();
        updateEmptyViewVisibility();
    }

    /**
     * 加载更多后，列表更多绑定数据
     */
    private void loadMoreReuslt(ArrayList<RedPacketInfo> moreRedPackets) {
        // Expects mAdapter to exist, which holds once a refresh result has created it.
        mAdapter.addAll(moreRedPackets);
        showFooterView();
    }

    @Override
    public void onRefresh() {
        loadRedPacketData(false);
    }

    @Override
    public void onLoadMore() {
        loadRedPacketData(true);
    }

    private void loadRedPacketData(boolean isLoadMore) {
        // The no-more-data footer is cleared before every request; showFooterView adds it back if
        // the reply is again the last page.
        if (addNoMoreDataFooter) {
            mListView.removeFooterView(bottomView);
            addNoMoreDataFooter = false;
        }
        // When offline, no request is sent: the spinner is stopped and the empty view is
        // re-evaluated.
        if (!Utility.isNetworkAvailable(getContext())) {
            showToast(R.string.network_not_connected);
            stopRefresh();
            updateEmptyViewVisibility();
        } else {
            // A refresh always asks for page 1. Load-more asks for the next page, for example
            // pageNum 2 gives page 3. It falls back to page 1 when no paging data exists.
            int currentPage = 1;
            if (isLoadMore && recordCount != null) {
                currentPage = recordCount.getPageNum() + 1;
            }
            // Page size is fixed at 10. All replies come back through mHandler.
            new RedPacketListRequest(getContext(), mHandler, url, type, currentPage, 10, isLoadMore).register2();
        }
    }

    // ListView 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that carry no RedPacketInfo return null and are ignored.
        RedPacketInfo redPacketInfo = (RedPacketInfo) parent.getItemAtPosition(position);
        if (redPacketInfo != null) {
            RedPacketNavigator.openDetails((BaseActivity) getActivity(), redPacketInfo);
        }
    }

    // 红包说明和加载更多的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redpacket_help:
                Utility.openWebPage(getActivity(), UrlConfig.hbHelpUrl, "红包说明");
                break;
            // The footer's load-more button takes the same path as the list's own load-more
            // callback.
            case R.id.load_more:
                loadRedPacketData(true);
                break;
        }
    }

    private void updateEmptyViewVisibility() {
        // The list is shown only when the adapter has at least one item, so the empty view and the
        // list never show together.
        Utility.updateEmptyView(mAdapter, emptyView);

        if (mAdapter != null && !mAdapter.isEmpty()) {
            // 如果有数据，需要显示列表
            mListView.setVisibility(View.VISIBLE);
        } else {
            // 如果没有数据，需要隐藏列表
            mListView.setVisibility(View.GONE);
        }
    }
}
