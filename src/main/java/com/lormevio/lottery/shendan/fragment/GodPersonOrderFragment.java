/*
 * Shows one list of a god person's orders; the type argument selects the list, with 0 getting the
 * ongoing empty hint and any other value the finished one. The fragment loads nothing itself. The
 * host pushes rows through updateGodOrder and addAllGodOrder and paging through setRecordCount,
 * and it is asked for more rows through OnLoadMoreListener. Each update is posted to a WeakHandler
 * and retried every 50 ms until the view exists and the fragment is added. Load-more is enabled
 * only while the record count reports pages beyond the current one.
 */
package com.lormevio.lottery.shendan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lormevio.data.RecordCount;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.activity.NewShendanDetailActivity;
import com.lormevio.lottery.shendan.adapter.GodPersonOrderAdapter;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.WeakHandler;

import java.util.List;

public class GodPersonOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
    /**
     * Delay in milliseconds between retries of an update that arrived before the view was ready.
     */
    private static final int UPDATE_ORDERLIST_INTERVAL = 50;
    public static final String TYPE = "type";
    private XListView mListView;
    private int type;
    /**
     * Set by updateEmptyViewState and applied to the empty view on the next
     * updateEmptyViewVisibility run.
     */
    private int emptyState;
    private GodPersonOrderAdapter mAdapter;
    private RecordCount recordCount;
    private EmptyView emptyView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Becomes true once onCreateView has bound the views, and is never reset.
     */
    private boolean hasInit = false;
    /**
     * Created lazily by getHandler and cleared in onDetach, which also drops any pending retries.
     */
    private WeakHandler mHandler;
    /**
     * The host does the actual loading; each callback passes this fragment and its type, so one
     * listener can serve several lists.
     */
    public interface OnLoadMoreListener {

        public void onLoadMore(GodPersonOrderFragment targetFragment, int type);

        public void onRefresh(GodPersonOrderFragment targetFragment, int type);

    }
    public static GodPersonOrderFragment newInstance(int type) {
        GodPersonOrderFragment targetFragment = new GodPersonOrderFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        targetFragment.setArguments(args);
        return targetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_xlistview, container, false);
        initView(rootView);
        // Set after initView so that queued updates see bound views.
        hasInit = true;
        return rootView;
    }

    protected void initView(View rootView) {
        mListView = (XListView) rootView.findViewById(R.id.xlistview);
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
        if (type == 0){
            emptyView.setAllHintText(R.string.empty_godperson_ongoing, 0);
        }else {
            emptyView.setAllHintText(R.string.empty_godperson_finished, 0);
        }
        mListView.setFocusable(false);
        mListView.setXListViewListener(this);
        // Pull-to-refresh is off and onRefresh below is empty, so a reload can start only from the
        // empty view's action.
        mListView.setPullRefreshEnable(false);
        mListView.setNestedScrollingEnabled(true);
        mListView.setOnItemClickListener(this);
        mListView.setLoadMoreBackground(R.drawable.selector_list_white);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Hides the empty view before asking the host to refresh; the list stays hidden
                // until the next visibility update.
                emptyView.setVisibility(View.GONE);
                if (loadMoreListener != null) {
                    loadMoreListener.onRefresh(GodPersonOrderFragment.this, type);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener outerLoadMoreListener) {
        loadMoreListener = outerLoadMoreListener;
    }

    public void setRecordCount(RecordCount recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Replaces the list contents. The first call creates and attaches the adapter.
     */
    public void updateGodOrder(final List<GodOrderInfo> orders) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    if (mAdapter == null) {
                        mAdapter = new GodPersonOrderAdapter(orders,type);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.refresh(orders);
                        // Attaches the adapter again if the list has none.
                        if (mListView.getAdapter() == null) {
                            mListView.setAdapter(mAdapter);
                        }
                    }
                    updateFooterViewVisibility();
                    updateEmptyViewVisibility();
                } else {
                    mHandler.postDelayed(this, UPDATE_ORDERLIST_INTERVAL);

                }
            }
        };
        getHandler().post(run);
    }

    /**
     * Appends a further page. If no adapter exists yet the rows are dropped, but the load-more
     * spinner is still stopped.
     */
    public void addAllGodOrder(final List<GodOrderInfo> orders) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    if (mAdapter != null) {
                        mAdapter.addAll(orders);
                    }
                    mListView.stopLoadMore();
                    updateFooterViewVisibility();
                    updateEmptyViewVisibility();
                    updateFooterViewVisibility();
                    updateEmptyViewVisibility();
                } else {
                    mHandler.postDelayed(this, UPDATE_ORDERLIST_INTERVAL);
                }
            }
        };
        getHandler().post(runnable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item passes a null project id to the detail screen.
        GodOrderInfo godOrderInfo = (GodOrderInfo) parent.getItemAtPosition(position);
        String projectId = godOrderInfo == null ? null : godOrderInfo.getProjId();
        startActivity(NewShendanDetailActivity.getStartIntent(getActivity(), projectId, true));
    }

    @Override
    public void onRefresh() {

    }

    /**
     * XListView's load-more gesture is forwarded to the host along with this list's type.
     */
    @Override
    public void onLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this, type);
        }
    }
    public void updateEmptyViewState(int state) {
        emptyState = state;
    }
    /**
     * Posted to the same handler as the data updates, so it runs after any update queued before
     * it.
     */
    public void updateEmptyViewVisibility() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    emptyView.setEmptyState(emptyState);
                    if (mAdapter == null || mAdapter.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    mHandler.postDelayed(this, UPDATE_ORDERLIST_INTERVAL);

                }
            }
        };
        getHandler().post(run);
    }
    /**
     * For example, totalPages 3 and pageNum 2 enable load-more, while pageNum 3 disables it. A
     * null record count also disables it.
     */
    private void updateFooterViewVisibility() {
        if (recordCount != null && recordCount.getTotalPages() > recordCount.getPageNum()) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing callbacks ends any pending retry loop. The field is nulled so that getHandler
        // builds a new handler if the fragment is used again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        return mHandler;
    }
}
