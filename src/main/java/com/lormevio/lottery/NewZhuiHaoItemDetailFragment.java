/*
 * Shows a paged list of detail entries for one gid, drawn from either the unfinished set or the
 * finished set depending on the "isundone" argument. The owner creates it with newInstance and
 * then pushes data in. setmPageInfo and updateEmptyState store values that setAdapterData applies
 * when it refills the adapter and updates the list, the empty view and the load-more footer.
 * Pull-to-refresh is off, and a load-more pull is handed to the registered OnLoadMoreListener with
 * a string that depends on which set the fragment shows.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.adapters.ZhuihaoMingxiAdapter;
import com.lormevio.data.LotteryStats;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class NewZhuiHaoItemDetailFragment extends BaseFragment implements
        XListView.IXListViewListener {
    @SuppressWarnings("unused")
    private static final String TAG = "NewZhuiHaoItemDetailFragment";
    private String mGid;
    private boolean mIsTaocan;// 是否是套餐投注
    private boolean hasInit = false;

    private XListView donelistView;
    EmptyView doneEmptyView;
    private int emptyState = 0;
    private LotteryStats mPageInfo;
    private OnLoadMoreListener mLoadMoreListener;
    private ZhuihaoMingxiAdapter doneAdapter;
    /**
     * true: 未完成   false: 已完成
     */
    private boolean misUnDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_xlistview, container, false);
        donelistView = (XListView) view.findViewById(R.id.xlistview);

        doneEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        Bundle bundle = this.getArguments();
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance or otherwise given this bundle.
        mGid = bundle.getString("gid");
        mIsTaocan = bundle.getBoolean("istoacan");
        misUnDone = bundle.getBoolean("isundone");
        // Marks that the views now exist; updateEmptyViewVisibility does nothing until this flag
        // is set.
        hasInit = true;

        if (!misUnDone) {
            doneEmptyView.setAllHintText(R.string.empty_nozhuihao_taocan_data_dai,
                    0);
        } else {
            doneEmptyView.setAllHintText(R.string.empty_nozhuihao_taocan_data, 0);
        }


        donelistView.setFocusable(false);
        donelistView.setXListViewListener(this);
        donelistView.setPullRefreshEnable(false);//不需要下拉刷新
        donelistView.setNestedScrollingEnabled(true);
        donelistView.setLoadMoreBackground(R.drawable.selector_list_white);

        // The adapter starts with no data, and setAdapterData fills it later.
        doneAdapter = new ZhuihaoMingxiAdapter(getActivity(), null, mGid,
                mIsTaocan);

        donelistView.setAdapter(doneAdapter);

        return view;
    }


    public static NewZhuiHaoItemDetailFragment newInstance(String gid,
                                                           boolean istaocna, boolean isUnDone) {
        NewZhuiHaoItemDetailFragment pageFragment = new NewZhuiHaoItemDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putBoolean("istoacan", istaocna);
        bundle.putBoolean("isundone", isUnDone);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * A null page info is ignored and the previous value is kept, so the footer keeps its last
     * paging state.
     */
    public void setmPageInfo(LotteryStats mPageInfo) {
        if (mPageInfo != null) {
            this.mPageInfo = mPageInfo;
        }
    }

    /**
     * 设置适配器数据,
     *
     * @param mData ZhuihaoItemDetailInfo数据集合
     */
    public void setAdapterData(
            ArrayList<ZhuihaoItemDetailInfo> mData) {

        if (doneAdapter != null) {
            // A non-empty list replaces the adapter contents after the adapter is told which set
            // it shows, while a null or empty list clears it. Nothing is stored if onCreateView
            // has not yet created the adapter.
            if (mData != null && mData.size() > 0) {
                doneAdapter.setmIsUnDone(misUnDone);
                doneAdapter.resetData(mData);
            } else {
                if (mData == null || mData.size() < 1) {
                    doneAdapter.clearData();
                }
            }
        }

        // Call updateEmptyState and setmPageInfo before this method, because the empty state and
        // the footer are applied here from the stored values.
        updateEmptyViewVisibility();

        //foot
        updateFooterViewVisibility();
    }

    /**
     * 更新emptyView状态
     *
     * @param state emptyView状态
     */
    public void updateEmptyState(int state) {

        this.emptyState = state;

    }

    /**
     * 根据是否有数据更新emptyView状态
     */
    public void updateEmptyViewVisibility() {

        if (!hasInit) {
            return;
        }
        // Ends any pending load-more first, so the footer stops spinning whether or not the new
        // data arrived.
        donelistView.stopLoadMore();

        doneEmptyView.setEmptyState(emptyState);

        // Exactly one of the list and the empty view is visible: the list when the adapter has
        // items, and the empty view otherwise.
        if ((doneAdapter != null && !doneAdapter.isEmpty())) {
            donelistView.setVisibility(View.VISIBLE);
            doneEmptyView.setVisibility(View.GONE);
        } else {
            donelistView.setVisibility(View.GONE);
            doneEmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 更新footerView状态
     */
    private void updateFooterViewVisibility() {
        if (donelistView != null) {
            // Load-more is turned on only when the note equals "Y"; a null page info or any other
            // note, such as "N", turns it off.
            if (mPageInfo != null && !TextUtils.isEmpty(mPageInfo.getNote())
                    && "Y".equals(mPageInfo.getNote())) {
                donelistView.setPullLoadEnable(true);
            } else {
                donelistView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 继续加载更多后调用
     *
     * @param loadMoreListener 加载更多监听
     */
    public void SetOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null listener is ignored and the previous one is kept.
        if (loadMoreListener != null) {
            this.mLoadMoreListener = loadMoreListener;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (!Utility.isNetworkAvailable(this.getActivity())) {
            DialogUtils.showNoNetworkDialog(this.getActivity());
            // Stopping load-more here resets the footer, so the user can pull again once the
            // network is back.
            donelistView.stopLoadMore();
            return;
        }

        if (mLoadMoreListener != null) {
            // The string passed to the listener depends only on misUnDone, and nothing happens if
            // no listener has been set.
            mLoadMoreListener.onLoadMore(misUnDone ? "45" : "44");
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore(String which);
    }
}
