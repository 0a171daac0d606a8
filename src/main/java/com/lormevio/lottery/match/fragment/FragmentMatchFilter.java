/*
 * Shows a grid of leagues that the user ticks to filter matches, and returns the chosen league ids
 * to the host activity as its result. The lottery kind, match type, BJDC flag and preselected ids
 * come in through the arguments built by getInstance. The first time the fragment becomes visible,
 * it uses the league list cached in MatchDataDispatcher. If there is no cached list, it starts a
 * MatchListRunnable whose messages arrive at mHandler. mHandler stores the matches and derived
 * leagues in the dispatcher and then builds or refreshes the adapter. mSelectList is the selection
 * shared with the adapter and is replaced by the select-all, invert and five-league actions.
 */
package com.lormevio.lottery.match.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.LeagueFilterItem;
import com.lormevio.lottery.match.model.MatchDetail;
import com.lormevio.lottery.match.adapter.MatchFilterAdapter;
import com.lormevio.lottery.match.dispatch.MatchDataDispatcher;
import com.lormevio.lottery.match.net.MatchListRunnable;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMatchFilter extends BaseLazyFragment {

    private int lotteryKind;
    private int matchType;
    private boolean isBJDC;

    /**
     * Cleared after the first visible pass, so the cache check or network load happens only once.
     * Later retries go through the empty view's action.
     */
    private boolean isFirst = true;

    private MatchFilterAdapter mAdapter;

    private GridView mGridView;
    private EmptyView mEmptyView;

    /**
     * Selected league ids. updateMatchFilterResult replaces this list with a new one rather than
     * editing it, then hands the new list to the adapter.
     */
    private ArrayList<String> mSelectList;

    private AppConfig mConfig;

    /**
     * The bundle keys here must match the ones read in onCreate. The list may be null, in which
     * case onCreate substitutes an empty list.
     */
    public static FragmentMatchFilter getInstance(int kind, int type, boolean isBGDC, ArrayList<String> list) {
        FragmentMatchFilter fragment = new FragmentMatchFilter();

        Bundle bundle = new Bundle();
        bundle.putInt("kind", kind);
        bundle.putInt("type", type);
        bundle.putBoolean("lottery_bgdc", isBGDC);
        bundle.putStringArrayList("filterSelectList", list);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, so the config does not hold on to the activity.
        mConfig = AppConfig.getInstance(getContext().getApplicationContext());

        Bundle arguments = getArguments();
        if (arguments != null) {
            lotteryKind = arguments.getInt("kind");
            matchType = arguments.getInt("type");
            isBJDC = arguments.getBoolean("lottery_bgdc");
            mSelectList = arguments.getStringArrayList("filterSelectList");
            // A null preselection becomes an empty list, which later makes updateMatchFilter
            // select every league by default.
            if (mSelectList == null) mSelectList = new ArrayList<>();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_match_filter;
    }

    @Override
    protected void initViews(View parentView) {
        mGridView = (GridView) parentView.findViewById(R.id.match_filter_recyclerview);

        mEmptyView = (EmptyView) parentView.findViewById(R.id.emptyview);
        // Retry action: it swaps the grid back in before reloading, and the reload result decides
        // the final visibility through updateEmptyViewVisibility.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mEmptyView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);

                loadMatchListData();
            }
        });
    }

    @Override
    protected void initOthers() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);

        // isFirst is cleared even when the load fails, so becoming visible again does not trigger
        // another request.
        if (isVisibleToUser && isFirst) {
            //是否至少刷新过一次数据
            List<LeagueFilterItem> list = MatchDataDispatcher.getLeagueList(lotteryKind, matchType, isBJDC);
            if (list != null) {
                updateMatchFilter(list);
            } else {
                loadMatchListData();
            }

            isFirst = false;
        }
    }

    /**
     * A null adapter means no league data ever arrived, so the user is asked to choose. An empty
     * adapter finishes with only the flag and no list. Otherwise a non-empty selection is required
     * and is returned under the same key the arguments use.
     */
    public void onMatchFilterCompleted() {
        if (mAdapter == null) {
            showToast("请至少选择一种赛事");
        } else {
            if (mAdapter.isEmpty()) {//当前比赛场次数据为空，直接返回
                Intent data = new Intent();
                data.putExtra("lottery_bgdc", isBJDC);

                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                ArrayList<String> selectList = mAdapter.getSelectList();
                if (selectList == null || selectList.isEmpty()) {
                    showToast("请至少选择一种赛事");
                } else {
                    Intent data = new Intent();
                    data.putExtra("lottery_bgdc", isBJDC);
                    data.putExtra("filterSelectList", selectList);

                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        }
    }

    //根据所选状态更新当前数据状态：1 全选，2 反选，3 五大联赛
    public void updateMatchFilterResult(int state) {
        // Works on the cached league list, not on the adapter's contents, and leaves the selection
        // unchanged when that cache is null or empty.
        List<LeagueFilterItem> list = MatchDataDispatcher.getLeagueList(lotteryKind, matchType, isBJDC);
        if (list == null || list.isEmpty()) return;

        // Example with leagues A, B, C and mSelectList [A]: state 1 gives [A, B, C], and state 2
        // gives [B, C]. State 3 keeps only leagues whose isFiveLeague is "1". Any other state
        // leaves datas empty.
        ArrayList<String> datas = new ArrayList<>();
        for (LeagueFilterItem item : list) {
            String leagueid = item.getLeagueId();
            if (state == 1) {
                datas.add(leagueid);
            } else if (state == 2) {
                if (!mSelectList.contains(leagueid)) {//原先未选中
                    datas.add(leagueid);
                }
            } else if (state == 3) {
                if ("1".equals(item.getIsFiveLeague())) {
                    datas.add(leagueid);
                }
            }
        }

        mSelectList = datas;
        // With no adapter yet, the new list is simply kept and passed in when updateMatchFilter
        // creates the adapter.
        if (mAdapter != null) mAdapter.setSelectList(mSelectList);
    }

    private void updateMatchFilter(List<LeagueFilterItem> list) {
        if (mAdapter == null) {
            // The adapter is assigned before the select-all call, so the call's setSelectList
            // reaches this new adapter and replaces the list it was built with.
            mAdapter = new MatchFilterAdapter(list, mSelectList);
            if (mSelectList.isEmpty()) updateMatchFilterResult(1);//默认全选
            mGridView.setAdapter(mAdapter);
        } else {
            // Refresh keeps the current selection and only swaps the league data.
            mAdapter.refresh(list);
        }

        updateEmptyViewVisibility();
    }

    /**
     * Receives results from MatchListRunnable: 1 and 2 are failures, 200 is a loaded match list
     * and 201 is an empty response.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);

            // Views are touched only while the fragment is attached. Otherwise the handler just
            // clears itself.
            if (isAdded() && !isDetached()) {
                hideLoadingProgress();

                switch (what) {
                    case 1:
                    case 2:
                        // Both failures share empty state 1. The dialog shown next tells them
                        // apart, and the server error dialog gets its code from arg1.
                        mEmptyView.setEmptyState(1);
                        updateEmptyViewVisibility();

                        if (msg.what == 1) {
                            DialogUtils.showNoNetworkDialog(getContext());
                        } else {
                            DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, (View.OnClickListener) null);
                        }
                        break;
                    case 200:
                        List<MatchDetail> list = (List<MatchDetail>) msg.obj;

                        // Saving first is what lets getLeagueList below return the leagues derived
                        // from this list.
                        MatchDataDispatcher.saveMatchList(lotteryKind, matchType, isBJDC, list);
                        MatchDataDispatcher.saveLeagueList(lotteryKind, matchType, isBJDC, list);

                        List<LeagueFilterItem> originalFilterList = MatchDataDispatcher.getLeagueList(lotteryKind, matchType, isBJDC);

                        updateMatchFilter(originalFilterList);
                        break;
                    case 201://内容为空
                        mEmptyView.setEmptyState(0);
                        updateEmptyViewVisibility();
                        break;
                    default:
                        break;
                }
            } else {
                clear();
            }
        }
    };

    private void loadMatchListData() {
        // Without a network, no request is made and empty state 2 is shown directly.
        if (!Utility.isNetworkAvailable(getContext())) {
            mEmptyView.setEmptyState(2);
            updateEmptyViewVisibility();
        } else {
            showLoadingProgress();

            if (matchType == 1) {//进行中
                loadOngoingMatchList();
            } else if (matchType == 2) {//已结束
                loadFinishMatchList();
            } else if (matchType == 3) {//我的关注&全部
                loadFollowMatchList();
            }
        }
    }

    private void loadOngoingMatchList() {
        String requestUrl = null;
        // Kind 1 picks the BJDC or the football URL by flag, and kind 3 uses the basketball URL.
        if (lotteryKind == 1) {
            requestUrl = isBJDC ? mConfig.getBjdcOngoingMatchUrl() : mConfig.getFootballOngoingMatchUrl();
        } else if (lotteryKind == 3) {
            requestUrl = mConfig.getBasketballOngoingMatchUrl();
        }
        new MatchListRunnable(getContext(), mHandler, requestUrl, lotteryKind).register2();
    }

    private void loadFinishMatchList() {
        String requestUrl = null;
        if (lotteryKind == 1) {
            requestUrl = isBJDC ? mConfig.getBjdcFinishedMatchUrl() : mConfig.getFootballFinishedMatchUrl();
        } else if (lotteryKind == 3) {
            requestUrl = mConfig.getBasketballFinishedMatchUrl();
        }
        new MatchListRunnable(getContext(), mHandler, requestUrl, lotteryKind).register2();
    }

    private void loadFollowMatchList() {
        if (!isAdded() || isDetached() || !NetworkUtil.isNetworkAvailable(getContext())) return;

        HashMap<String, String> params = new HashMap<>();
        // isAll is "1" only for matchType 3, which is the only type loadMatchListData routes here.
        // Kinds other than 1 and 3 leave params empty, so no request is sent.
        if (lotteryKind == 1) {
            params.put("gameid", "0");
            params.put("gtype", isBJDC ? "85" : "70");
            params.put("isAll", matchType != 3 ? "0" : "1");
        } else if (lotteryKind == 3) {
            params.put("gameid", "1");
            params.put("gtype", "94");
            params.put("isAll", matchType != 3 ? "0" : "1");
        }

        if (!params.isEmpty()) {
            String requestUrl = mConfig.getFollowMatchUrl();
            new MatchListRunnable(getContext(), mHandler, requestUrl, params, lotteryKind, matchType).register2();
        }
    }

    private void updateEmptyViewVisibility() {
        // The grid and the empty view are always toggled opposite each other. A missing adapter
        // counts as empty.
        if (mAdapter == null || mAdapter.isEmpty()) {
            mGridView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
