/*
 * Shows one tab of a match list, chosen by the lottery kind and list type in its arguments.
 * Network request objects post their results to a shared WeakHandler, and its handleMessage routes
 * each result by message code. Depending on the code, it refills the adapter, switches between the
 * list and the empty view, closes the pull-to-refresh header, and stores lists in
 * MatchDataDispatcher so later visits can reuse them. Visibility changes from the lazy-fragment
 * callbacks, onResume, onPause and network changes start or stop periodic score and odds polling,
 * which finishTask cancels. A league filter (mSelectList) narrows the data before it reaches the
 * adapter, and the parent FragmentMatch is called to keep follow lists and the BJDC mode in step
 * across tabs.
 */
package com.lormevio.lottery.match.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.rxjava.BaseObserver;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.common.widget.PtrLormeVioDefaultHeader;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.lottery.match.adapter.MatchListCommonAdapter;
import com.lormevio.lottery.match.dispatch.MatchDataDispatcher;
import com.lormevio.lottery.match.dispatch.MatchNavigator;
import com.lormevio.lottery.match.interfaces.OnMatchActionCallback;
import com.lormevio.lottery.match.model.MatchDetail;
import com.lormevio.lottery.match.net.MatchListRunnable;
import com.lormevio.lottery.match.net.MatchOddsRunnable;
import com.lormevio.lottery.match.net.MatchScoreRunnable;
import com.lormevio.lottery.match.net.ResultCodeRequest;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The unchecked warning is suppressed for the raw casts of msg.obj to List and LinkedHashMap in
 * the handler; the class receives follow-toggle and row-click callbacks from the adapter through
 * OnMatchActionCallback.
 */
@SuppressWarnings("unchecked")
public class FragmentMatchList extends BaseLazyFragment implements OnMatchActionCallback {

    private final static String TAG = "FragmentMatchList";
    /**
     * Failure messages (codes 1 and 2) open a dialog only when their arg2 equals this value; other
     * failures only update the empty view.
     */
    public static final int MSG_MATCHLIST = 101010;

    /**
     * Switches URLs, the gtype request parameter and the MatchDataDispatcher cache key; it is
     * changed only through setBJDC.
     */
    private boolean isBJDC = false;
    /**
     * True until the first time the tab becomes visible, which always forces a network load of the
     * list.
     */
    private boolean isFirst = true;
    private boolean isNetConnect = true; //网络是否连接
    /**
     * Set by setBJDC and by setForceRefresh while hidden, and consumed (reset) the next time
     * handleFragmentVisibleChange sees the tab become visible.
     */
    private boolean isForceRefresh = false;
    /**
     * loadFollowMatchList and loadMatchOdds also set this when they send a request, and the
     * handler clears it on every message, so pullToRefresh can use it to tell whether any request
     * is still pending.
     */
    private boolean isStartPullRefresh = false;    //是否是下拉刷新操作
    /**
     * Guards against two list requests at once: loadMatchListData sets it, and the handler clears
     * it on codes 1, 2, 200, 201 and 203.
     */
    private boolean isLoadingMatchList = false;    //是否正在请求赛事列表数据
    /**
     * Set when a follow refresh is asked for while the tab is hidden, so the next visible event
     * reloads follow data.
     */
    private boolean isRefreshFollowMatchList = false;  //关注赛事是否要刷新
    /**
     * Makes the follow tab jump to its first unfinished match only once per data set; setBJDC
     * resets it.
     */
    private boolean isScrollFollowList = false;  //关注赛事是否已滚动到位置

    /**
     * Read from the "kind" argument; the code handles 1 (football URLs and status rules) and 3
     * (basketball), and skips any other value.
     */
    private int lotteryKind;
    /**
     * One of TYPE_ONGOING, TYPE_FINISH or TYPE_FOLLOW, read from the "type" argument; some checks
     * compare against the literals 2 and 3 instead of the constants.
     */
    private int matchType;
    /**
     * Written in onFollowStateChanged before the request is sent, so handleFollowResult knows
     * which row to redraw or remove.
     */
    private int mFollowActionPosition = -1;  //点击关注item的当前位置
    /**
     * Last server time received on handler code 137, passed on to the adapter.
     */
    private String mServerTime;
    private AppConfig mConfig;
    /**
     * Receives every request result, so it must exist before any load call; the constructor
     * creates it.
     */
    private WeakHandler mHandler;
    private String matchListMD5;  //赛事列表数据的md5
    private RecyclerView mRecyclerView;
    /**
     * Database id of the match whose follow state is being changed, paired with
     * mFollowActionPosition.
     */
    private String mFollowActionMatchId;
    private EmptyView mEmptyView;
    /**
     * Null or empty means no filter; handleFilterResult replaces the reference, and setBJDC and
     * clearMessage empty it.
     */
    private ArrayList<String> mSelectList;  //筛选的联赛id列表
    private MatchListCommonAdapter mMatchListAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    public static final int TYPE_ONGOING = 1;   //即时
    public static final int TYPE_FINISH = 2;    //完场
    public static final int TYPE_FOLLOW = 3;    //关注

    /**
     * Handles for the interval tasks; finishTask disposes and nulls them, and each execute call
     * overwrites its handle.
     */
    private Disposable matchOddsDisposable;
    private Disposable matchScoreDisposable;

    /**
     * 创建实例
     *
     * @param kind 彩种
     * @param type 类型：即将|滚球、完场、关注
     */
    public static FragmentMatchList newInstance(int kind, int type) {
        FragmentMatchList fragment = new FragmentMatchList();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate and initOthers.
        args.putInt("kind", kind);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the handler in the constructor, so results can be received as soon as any request is
     * sent.
     */
    public FragmentMatchList() {
        mHandler = new WeakHandler(this) {

            @Override
            public void handleMessage(int what, Message msg) {
                super.handleMessage(what, msg);

                // When the fragment is no longer attached, pending messages are dropped and this
                // result is ignored, because the views and the parent may be gone.
                if (getActivity() == null || !isAdded() || isDetached()) {
                    this.clear();
                    return;
                }

                // Any result ends the pending-request marker that pullToRefresh relies on.
                if (isStartPullRefresh)
                    isStartPullRefresh = false;

                switch (what) {
                    // Both failure codes end loading, close the header and show empty state 1.
                    // Code 1 opens the no-network dialog and code 2 opens a server-error dialog
                    // with arg1 as the code, but only for list requests tagged with MSG_MATCHLIST.
                    case 1:
                    case 2:
                        if (isLoadingMatchList) {
                            isLoadingMatchList = false;
                            hideLoadingProgress();
                        }
                        mPtrFrameLayout.refreshComplete();
                        mEmptyView.setEmptyState(1);
                        updateEmptyViewVisibility();

                        if (msg.arg2 == MSG_MATCHLIST) {
                            if (msg.what == 1) {
                                DialogUtils.showNoNetworkDialog(getContext());
                            } else {
                                DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, (View.OnClickListener) null);
                            }
                        }
                        break;
                    // Score update: the map is handed to the adapter as is, and nothing is done if
                    // the adapter has not been created yet.
                    case 126:
                        mPtrFrameLayout.refreshComplete();

                        if (mMatchListAdapter != null) {
                            mMatchListAdapter.updateMatchScoreMap((LinkedHashMap) msg.obj);
                        }
                        break;
                    // Closes the refresh header and does nothing else.
                    case 127:
                        mPtrFrameLayout.refreshComplete();
                        break;
                    // Server time arrives as a String; any other payload type is ignored.
                    case 137:
                        if (msg.obj != null && msg.obj instanceof String) {
                            mServerTime = (String) msg.obj;
                            Logger2.debug(TAG, "服务器时间：" + mServerTime);
                            if (mMatchListAdapter != null)
                                mMatchListAdapter.setServerTime(mServerTime);
                        }
                        break;
                    // Follow-toggle results: 153 is handled as a successful follow and 152 as a
                    // successful unfollow, with msg.obj as optional text for the toast.
                    case 152:
                        handleFollowResult((String) msg.obj, false);
                        break;
                    case 153:
                        handleFollowResult((String) msg.obj, true);
                        break;
                    case 154:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                            showToast(msg.obj.toString());
                        break;
                    // Asks the parent to clear followed-match state; this does nothing unless the
                    // parent is a FragmentMatch.
                    case 155: {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment != null && parentFragment instanceof FragmentMatch) {
                            FragmentMatch fragment = ((FragmentMatch) parentFragment);
                            fragment.cleanFollowMatch();
                        }
                        break;
                    }
                    // Successful list load. The adapter receives the filtered list, while the
                    // cache stores the unfiltered list and its league list, so a later filter
                    // change can be applied again from the cache without a new request.
                    case 200: {
                        isLoadingMatchList = false;

                        hideLoadingProgress();
                        mPtrFrameLayout.refreshComplete();

                        List<MatchDetail> matchDataList = (List<MatchDetail>) msg.obj;
                        updateMatchList(matchDataList);

                        mEmptyView.setEmptyState(0);
                        updateEmptyViewVisibility();

                        MatchDataDispatcher.saveMatchList(lotteryKind, matchType, isBJDC, matchDataList);
                        MatchDataDispatcher.saveLeagueList(lotteryKind, matchType, isBJDC, matchDataList);
                        break;
                    }
                    // List request finished without a new list; loading ends and the empty view is
                    // re-evaluated against the adapter's current data.
                    case 201:
                        isLoadingMatchList = false;

                        hideLoadingProgress();
                        mPtrFrameLayout.refreshComplete();

                        mEmptyView.setEmptyState(0);
                        updateEmptyViewVisibility();
                        break;
                    // Odds update for the adapter; like scores, it is skipped while the adapter is
                    // null.
                    case 202:
                        mPtrFrameLayout.refreshComplete();

                        if (mMatchListAdapter != null) {
                            mMatchListAdapter.updateMatchOddsMap((LinkedHashMap) msg.obj);
                        }
                        break;
                    // Stores the list md5 and ends loading, hiding the progress one second later;
                    // a payload that is not a String resets the md5 to null before it is saved.
                    case 203:
                        isLoadingMatchList = false;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                            }
                        }, 1000);

                        if (msg.obj != null && msg.obj instanceof String)
                            matchListMD5 = msg.obj.toString();
                        else
                            matchListMD5 = null;

                        //保存选择赛事列表的md5
                        MatchDataDispatcher.saveSelectedOption(lotteryKind, matchType, isBJDC, matchListMD5);
                        break;
                    // The payload is the list of followed match ids, used by the adapter to mark
                    // rows.
                    case 204: {
                        mPtrFrameLayout.refreshComplete();

                        List<String> followMatchList = (List<String>) msg.obj;
                        if (mMatchListAdapter != null) {
                            mMatchListAdapter.updateMatchFollowList(followMatchList);
                        }
                        break;
                    }
                    // Message from the follow request: the text is shown and the empty view
                    // re-checked only in the follow tab, while other tabs just close the header.
                    case 205:
                        mPtrFrameLayout.refreshComplete();
                        if (matchType == TYPE_FOLLOW && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                            showToast(msg.obj.toString());
                        if (matchType == TYPE_FOLLOW) {
                            mEmptyView.setEmptyState(0);
                            updateEmptyViewVisibility();
                        }
                        break;
                    // Asks the parent FragmentMatch to reload its lists.
                    case 206: {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment != null && parentFragment instanceof FragmentMatch) {
                            FragmentMatch fragment = ((FragmentMatch) parentFragment);
                            fragment.refreshMatchList();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same argument keys that newInstance writes; a missing bundle leaves both
        // values at 0, which matches no branch in the load methods.
        final Bundle args = getArguments();
        if (args != null) {
            lotteryKind = args.getInt("kind");
            matchType = args.getInt("type");
        }

        // The config comes from the application context, so it does not hold this fragment's
        // activity.
        if (mConfig == null)
            mConfig = AppConfig.getInstance(getContext().getApplicationContext());

        isNetConnect = NetworkUtil.isNetworkAvailable(getContext());

        // RxJavaPlugins.setErrorHandler is process-wide, so every instance replaces the handler
        // with one that only logs the throwable.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Logger2.error(TAG, throwable.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the tab that the parent currently shows reacts to resume: it refreshes follow data
        // and restarts polling; other tabs wait for their own visible event.
        if (isCurrentFragment() && isFragmentVisible()) {
            refreshFololowMatchList();
            handleFragmentVisibleChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling for the current tab by routing through handleFragmentVisibleChange(false),
        // which calls finishTask.
        if (isCurrentFragment()) {
            handleFragmentVisibleChange(false);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_match_list;
    }

    /**
     * 是否为FragmentMatch当前fragment
     */
    private boolean isCurrentFragment() {
        // Returns true only when the parent is an attached FragmentMatch that is visible and whose
        // current match type equals this tab's type; any other parent gives false.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment.isAdded()
                && !parentFragment.isDetached()
                && parentFragment instanceof FragmentMatch) {
            FragmentMatch matchFragment = (FragmentMatch) parentFragment;
            if (matchFragment.isFragmentVisible()) {
                int currentMatchType = matchFragment.getCurrentMatchType();
                return matchType == currentMatchType;
            }
        }
        return false;
    }

    @Override
    protected void initViews(View v) {
        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.match_refreshlayout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.match_recyclerview);

        // The header stays open 800 ms after a refresh completes.
        mPtrFrameLayout.setDurationToCloseHeader(800);
        PtrLormeVioDefaultHeader header = new PtrLormeVioDefaultHeader(getContext());
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull gesture goes through pullToRefresh, which checks the network and
                // closes the header itself if it sends nothing.
                pullToRefresh();
            }
        });

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerListItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_match_list));
        // Nested scrolling is off, so the list does not pass its scroll to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        mEmptyView = (EmptyView) v.findViewById(R.id.emptyview);

        // The follow tab uses its own empty-state text and icon.
        if (matchType == FragmentMatchList.TYPE_FOLLOW) {
            mEmptyView.setAllHintText(-1, 0);
            mEmptyView.setAllIconRes(R.drawable.ic_match_follow_empty, 0);
        }
        // The empty view's action button shows the list area again and forces a network reload.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mPtrFrameLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                refreshWhenVisible(true);
            }
        });

        // Must run after the RecyclerView is found, because it changes that view's item animator.
        closeDefaultAnimator();

        // Fills the list from the cache right away; this first call also creates the adapter, even
        // when the cache is empty.
        updateMatchList(MatchDataDispatcher.getMatchList(lotteryKind, matchType, isBJDC));
    }

    @Override
    protected void initOthers() {
        // Re-reads the arguments with the same keys as onCreate, so both fields hold the argument
        // values by the time views load data.
        final Bundle args = getArguments();
        if (args != null) {
            lotteryKind = args.getInt("kind");
            matchType = args.getInt("type");
        }
    }

    public void closeDefaultAnimator() {
        // Setting every duration to zero makes adds, changes, moves and removes from frequent
        // score and odds updates appear without animation.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
    }

    /**
     * Uses the row position and match id stored by onFollowStateChanged. A follow marks the row
     * and redraws it. An unfollow in the follow tab removes the row and saves the shortened list
     * to the cache, while in other tabs it only unmarks the row. The parent then refreshes its
     * follow lists, and a follow also sets its badge.
     */
    private void handleFollowResult(String resulStr, boolean isAttention) {
        if (!TextUtils.isEmpty(resulStr)) {
            showToast(resulStr);
        } else {
            // When the server sends no text, the toast falls back to a fixed success message for
            // follow or unfollow.
            String followSuccessStr = "关注成功";
            String followFailedStr = "取消关注成功";
            showToast(isAttention ? followSuccessStr : followFailedStr);
        }

        if (mMatchListAdapter != null) {
            if (isAttention) {
                mMatchListAdapter.addFollowMatch(mFollowActionMatchId);
                mMatchListAdapter.notifyItemChanged(mFollowActionPosition);
            } else {
                //如果是关注界面，需要删除当前关注赛事
                if (matchType == FragmentMatchList.TYPE_FOLLOW) {
                    mMatchListAdapter.removeMatchData(mFollowActionPosition);
                    updateEmptyViewVisibility();

                    List<MatchDetail> matchList = mMatchListAdapter.getMatchDataList();
                    MatchDataDispatcher.saveMatchList(lotteryKind, matchType, isBJDC, matchList);
                    MatchDataDispatcher.saveLeagueList(lotteryKind, matchType, isBJDC, matchList);
                } else {
                    mMatchListAdapter.removeFollowMatch(mFollowActionMatchId);
                    mMatchListAdapter.notifyItemChanged(mFollowActionPosition);
                }
            }
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof FragmentMatch) {
            FragmentMatch matchFragment = (FragmentMatch) parentFragment;
            matchFragment.refreshFololowMatchList(matchType == TYPE_FOLLOW);      //刷新关注列表
            if (isAttention)
                matchFragment.updateFollowBadgeState(true);
        }
    }

    /**
     * 网络发生变化
     *
     * @param isNetConnect 是否联网
     */
    public void onNetChange(boolean isNetConnect) {
        // Ignored once detached. Polling is stopped first so that restarting it cannot leave a
        // second timer running, and it restarts only when the network is back and the tab is
        // visible.
        if (!isAdded() || isDetached()) {
            return;
        }
        finishTask();
        this.isNetConnect = isNetConnect;
        if (isNetConnect && isFragmentVisible()) {
            handleFragmentVisibleChange(true);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // The base lazy fragment reports visibility here, and the same logic is used as for resume
        // and pause.
        handleFragmentVisibleChange(isVisible);
    }

    public void handleFragmentVisibleChange(boolean isVisible) {
        if (!isAdded() || isDetached()) {
            return;
        }

        // Connectivity is re-read on every visibility change, because the stored flag may be out
        // of date.
        isNetConnect = NetworkUtil.isNetworkAvailable(getContext());
        if (isVisible) {
            // Priority order: first show, then a forced refresh, then a pending follow change,
            // then a cache-only check. Example: on first show, isFirst forces a load and is
            // cleared, so the next show with a cached list only reloads odds, scores and follow
            // ids.
            if (isFirst) {   //首次加载
                refreshWhenVisible(true);
                isFirst = false;
            } else if (isForceRefresh) {
                refreshWhenVisible(true);
                isForceRefresh = false;
            } else if (isRefreshFollowMatchList) {  //关注列表已经删除/添加了数据
                // After follow data changes, an empty cache forces a list load; otherwise only
                // odds, scores and follow data are reloaded.
                List<MatchDetail> matchList = MatchDataDispatcher.getMatchList(lotteryKind, matchType, isBJDC);
                if (matchList == null || matchList.isEmpty()) {
                    refreshWhenVisible(true);
                } else {
                    refreshWhenVisible(false);
                    refreshFololowMatchList();
                }
                isRefreshFollowMatchList = false;
            } else {
                refreshWhenVisible(false);
            }

            // Timers start only if the tab is still visible and online.
            if (isFragmentVisible() && NetworkUtil.isNetworkAvailable(getContext())) {
                executeUpdateMatchOddsTask();
                executeUpdateMatchScoreTask();
            }
        } else {
            // A hidden tab stops both timers.
            finishTask();
        }
    }

    private void refreshWhenVisible(boolean forceLoad) {
        // forceLoad true always requests the list; false requests it only when the cache for this
        // kind, type and BJDC mode is null or empty. Odds and scores are requested every time and
        // filter themselves out where they don't apply.
        if (!isAdded() || isDetached()) return;

        if (forceLoad) {   //强制请求数据
            loadMatchListData();
        } else {
            //检查是否已加载过数据
            List<MatchDetail> matchDetails = MatchDataDispatcher.getMatchList(lotteryKind, matchType, isBJDC);
            if (matchDetails == null || matchDetails.isEmpty()) {  //需要手工刷新加载数据
                loadMatchListData();
            }
        }
        loadMatchOdds();
        loadMatchScore();

        //关注tab不需要请求关注列表
        if (matchType != 3) {
            loadFollowMatchList();
        }
    }

    @NonNull
    private String getMatchTag() {
        // Builds a log label only. A kind other than 1 or 3, or a type outside 1 to 3, puts "null"
        // into the text; for example kind 1 in non-BJDC mode with type 2 gives "竞彩足球--完赛".
        String kind = null;
        String type = null;
        if (lotteryKind == 1) {
            kind = isBJDC ? "北京单场" : "竞彩足球";
        } else if (lotteryKind == 3) {
            kind = "竞彩篮球";
        }

        if (matchType == 1) {
            type = "即时";
        } else if (matchType == 2) {
            type = "完赛";
        } else if (matchType == 3) {
            type = "关注";
        }

        return kind + "--" + type;
    }

    /**
     * 执行刷新即时比分的任务
     * 每10秒获取数据
     */
    private void executeUpdateMatchScoreTask() {
        // Each tick calls loadMatchScore, which rechecks attachment and the network. The
        // disposable is kept so finishTask can cancel the timer.
        if (matchType == TYPE_FINISH)
            return;  //完赛状态不需要请求比分数据

        Logger2.debug(TAG, getMatchTag() + "--执行即时比分任务");
        matchScoreDisposable = DelayedExecutor.interval(10, TimeUnit.SECONDS, new BaseObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                super.onNext(tick);
                loadMatchScore();
            }
        });
    }

    /**
     * 启动新的任务获取赔率数据
     * 每3分钟获取数据
     */
    private void executeUpdateMatchOddsTask() {
        // Odds polling runs only for kind 1 outside BJDC mode and outside the finished tab, the
        // same conditions loadMatchOdds checks.
        if (matchType == TYPE_FINISH || lotteryKind != 1 || isBJDC)
            return;  //完赛状态不需要获取赔率数据

        Logger2.debug(TAG, getMatchTag() + "--执行赔率任务");
        matchOddsDisposable = DelayedExecutor.interval(3, TimeUnit.MINUTES, new BaseObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                super.onNext(tick);
                loadMatchOdds();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void pullToRefresh() {
        // Offline, the header closes at once with a toast. Online, the list reloads only if no
        // list request is already running, while odds, scores and follow data reload every time.
        isNetConnect = NetworkUtil.isNetworkAvailable(getContext());
        if (!isNetConnect) {
            showToast(R.string.network_not_connected);
            mPtrFrameLayout.refreshComplete();
        } else {
            if (!isLoadingMatchList) {
                isStartPullRefresh = true;
                loadMatchListData();
            }
            loadMatchOdds();
            loadMatchScore();

            if (matchType != 3) {
                loadFollowMatchList();
            }

            // The flag is true if the list, odds or follow request was sent, and then the handler
            // closes the header; only when none was sent is the header closed here.
            if (!isStartPullRefresh)  //未开启刷新任务，直接结束下拉刷新
                mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 获取赛事列表数据
     */
    private void loadMatchListData() {
        // Offline, it shows empty state 2. Online, the isLoadingMatchList guard keeps only one
        // list request in flight. For the follow tab the list comes from loadFollowMatchList, and
        // the flag is cleared when the handler receives any of the list-ending codes.
        if (!Utility.isNetworkAvailable(getContext())) {
            showToast(R.string.network_not_connected);
            mEmptyView.setEmptyState(2);
            updateEmptyViewVisibility();
        } else if (!isLoadingMatchList) {
            isLoadingMatchList = true;

            // A pull already shows the header animation, so the progress indicator is added only
            // for other loads.
            if (!isStartPullRefresh)   //非下拉操作，需要添加进度显示
                showLoadingProgress();

            if (matchType == FragmentMatchList.TYPE_ONGOING) { //请求即时列表
                loadOngoingMatchList();
            } else if (matchType == FragmentMatchList.TYPE_FINISH) { //请求完赛列表
                loadFinishMatchList();
            } else if (matchType == FragmentMatchList.TYPE_FOLLOW) {
                loadFollowMatchList();
            }
        }
    }

    /**
     * 设置是否是北单赛事列表
     *
     * @param isBJDC 是否是北单赛事列表
     */
    public void setBJDC(boolean isBJDC) {
        // Setting the same value does nothing. A real switch empties the adapter's data, odds and
        // scores, clears the league filter, re-enables the follow-tab scroll, marks a forced
        // reload for the next visible event, and loads the md5 stored for the new mode.
        if (this.isBJDC != isBJDC) {
            this.isBJDC = isBJDC;
            isForceRefresh = true;
            isScrollFollowList = false;

            //切换场次后，清除筛选选中赛事列表
            if (mSelectList != null && !mSelectList.isEmpty())
                mSelectList.clear();

            if (mMatchListAdapter != null) {
                mMatchListAdapter.setBJDC(isBJDC);
                mMatchListAdapter.updateMatchOddsMap(null);
                mMatchListAdapter.updateMatchScoreMap(null);
                mMatchListAdapter.updateMatchDataList(null);
            }

            //获取筛选列表的md5
            matchListMD5 = MatchDataDispatcher.getSelectedOption(lotteryKind, matchType, isBJDC);
        }
    }

    public void cleanFollowMatch() {
        // The follow tab empties its whole list, while other tabs only clear the followed-match
        // markers on their rows.
        if (matchType == TYPE_FOLLOW) {
            updateMatchList(null);
            mEmptyView.setEmptyState(0);
            updateEmptyViewVisibility();
        } else if (mMatchListAdapter != null)
            mMatchListAdapter.updateMatchFollowList(null);
    }

    /**
     * 立即刷新数据
     */
    public void setForceRefresh() {
        // While hidden, only the flag is set and handleFragmentVisibleChange acts on it later.
        // While visible, a cached list (even an empty one) is shown and then pull-refreshed; with
        // no cache a full load is started.
        isForceRefresh = true;
        if (!isFragmentVisible()) return;

        List<MatchDetail> list = MatchDataDispatcher.getMatchList(lotteryKind, matchType, isBJDC);
        if (list != null) {
            updateMatchList(list);
            mEmptyView.setEmptyState(0);
            updateEmptyViewVisibility();
            pullToRefresh();
        } else {
            loadMatchListData();
            loadMatchOdds();
            if (matchType != 3) {
                loadFollowMatchList();
            }
        }
        isForceRefresh = false;
    }

    /**
     * 刷新关注赛事列表
     */
    public void refreshFololowMatchList() {
        // While hidden, the request is deferred through isRefreshFollowMatchList; while visible,
        // it is sent now and the flag cleared.
        isRefreshFollowMatchList = true;
        if (!isFragmentVisible()) return;

        loadFollowMatchList();
        isRefreshFollowMatchList = false;
    }

    /**
     * 前往赛事筛选界面
     */
    public void gotoMatchFilterPage() {
        // The filter screen's result goes to the parent fragment, and the current selection is
        // passed so it can be shown again.
        MatchNavigator.startFilterForResult(getParentFragment(), lotteryKind, matchType, isBJDC, mSelectList);
    }

    /**
     * 添加或更新赛事数据
     *
     * @param srcMatchList 赛事列表
     */
    private void updateMatchList(final List<MatchDetail> srcMatchList) {
        // The filter is applied first. The first call creates the adapter along with the
        // sticky-header decoration, the header touch listener and a data observer; later calls
        // only replace the adapter's data.
        List<MatchDetail> matchList = getFilterMatchList(srcMatchList);
        if (mMatchListAdapter == null) {
            mMatchListAdapter = new MatchListCommonAdapter(matchList, lotteryKind);
            mMatchListAdapter.setBJDC(isBJDC);
            mMatchListAdapter.setShowFooter(true);
            mMatchListAdapter.setOnMatchActionCallback(this);
            mRecyclerView.setAdapter(mMatchListAdapter);

            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mMatchListAdapter);
            mRecyclerView.addItemDecoration(headersDecor);

            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            touchListener.setOnHeaderClickListener(
                    new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                        @Override
                        public void onHeaderClick(View header, int position, long headerId) {
                            //do nothing
                        }
                    });
            mRecyclerView.addOnItemTouchListener(touchListener);

            mMatchListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Full data changes clear the cached sticky headers, so the headers follow the
                    // new grouping.
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mMatchListAdapter.updateMatchDataList(matchList);
        }

        // Runs in the follow tab once per data set, and only when the adapter has rows to scroll
        // to.
        if (matchType == 3 && !isScrollFollowList && !mMatchListAdapter.isEmpty()) {
            scrollFollowListToPosition(matchList);
            isScrollFollowList = true;
        }
    }

    /**
     * 根据保存的联赛列表过滤原始数据
     *
     * @param matchList 原始赛事数据
     * @return 过滤后的赛事数据
     */
    private List<MatchDetail> getFilterMatchList(List<MatchDetail> matchList) {
        // A null or empty list, or an empty selection, returns the same list object. Otherwise a
        // new list keeps only matches whose league id is in the selection, and matches without a
        // league id are dropped. Example: selection ["12"] over leagues 12, 34, 12 keeps two
        // matches.
        if (matchList != null && !matchList.isEmpty()) {
            if (mSelectList != null && !mSelectList.isEmpty()) {
                List<MatchDetail> tempList = new ArrayList<>();
                for (MatchDetail matchDetail : matchList) {
                    String leagueId = matchDetail.getLeagueId();
                    if (!TextUtils.isEmpty(leagueId) && mSelectList.contains(leagueId))
                        tempList.add(matchDetail);
                }
                matchList = tempList;
            }
        }

        return matchList;
    }

    /**
     * 将关注列表数据滚动到完场前的位置
     *
     * @param datas 关注列表数据
     */
    private void scrollFollowListToPosition(List<MatchDetail> datas) {
        int index = 0;
        int size = datas.size();
        for (index = 0; index < size; index++) {
            // A match state that cannot be parsed counts as 0 and goes through the same finished
            // check.
            int matchState = 0;
            MatchDetail data = datas.get(index);
            try {
                matchState = Integer.parseInt(data.getMatchState());
            } catch (NumberFormatException e) {
            }
            if (lotteryKind == 1) {
                if (!FootballMatchStatus.isFinishMatch(matchState))
                    break;
            } else if (lotteryKind == 3) {
                if (!BasketballMatchStatus.isFinishMatch(matchState))
                    break;
            } else {
                // For kinds other than 1 and 3 the loop stops at index 0, so the list scrolls to
                // the top.
                break;
            }
        }

        //全部完场时滚动到顶部
        if (index >= size)
            index = 0;

        // Steps back one row so the last finished match stays in view. Example: states finished,
        // finished, not finished give index 2, then 1; if every match is finished, index equals
        // size and is reset to 0.
        if (index > 0)
            index -= 1;

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The scroll leaves 35 dp above the target row, converted to pixels for this screen.
            int topOffset = Utility.dip2px(getContext(), 35f);// 控件上部偏移量
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, topOffset);
        }
    }

    /**
     * 请求即时赛事列表数据
     */
    private void loadOngoingMatchList() {
        String url = null;
        if (lotteryKind == 1) {
            // Kinds other than 1 and 3 leave the URL null; the result comes back through mHandler
            // as codes 200, 201, 203 or a failure code.
            url = isBJDC ? mConfig.getBdUnfinishUrl() : mConfig.getJcUnfinishUrl();
        } else if (lotteryKind == 3) {
            url = mConfig.getLqUnfinishUrl();
        }
        new MatchListRunnable(getContext(), mHandler, url, lotteryKind).register2();
    }

    /**
     * 请求完赛赛事列表数据
     */
    private void loadFinishMatchList() {
        String url = null;
        if (lotteryKind == 1) {
            // Same URL choice as the ongoing list, but with the finished-list URLs.
            url = isBJDC ? mConfig.getBdFinishUrl() : mConfig.getJcFinishUrl();
        } else if (lotteryKind == 3) {
            url = mConfig.getLqFinishUrl();
        }
        new MatchListRunnable(getContext(), mHandler, url, lotteryKind).register2();
    }

    /**
     * 请求关注赛事列表数据
     */
    private void loadFollowMatchList() {
        // Does nothing when detached or offline, or, through the empty-parameter check, when the
        // kind is not 1 or 3.
        if (!isAdded() || isDetached() || !NetworkUtil.isNetworkAvailable(getContext()))
            return;

        HashMap<String, String> paramsMap = new HashMap<>();
        if (lotteryKind == 1) {
            paramsMap.put("gameid", "0");
            paramsMap.put("gtype", isBJDC ? "85" : "70");
            // isAll is "1" only in the follow tab; other tabs send "0".
            paramsMap.put("isAll", matchType != 3 ? "0" : "1");
        } else if (lotteryKind == 3) {
            paramsMap.put("gameid", "1");
            paramsMap.put("gtype", "94");
            paramsMap.put("isAll", matchType != 3 ? "0" : "1");
        }

        if (!paramsMap.isEmpty()) {
            // Marks a pending request so pullToRefresh leaves the header open until the handler
            // answers.
            isStartPullRefresh = true;
            String url = mConfig.getQueryNewMatchFollowUrl();
            new MatchListRunnable(getContext(), mHandler, url, paramsMap, lotteryKind, matchType).register2();
        }
    }

    /**
     * 请求足球赛事赔率数据
     **/
    private void loadMatchOdds() {
        // Only kind 1 outside BJDC mode and outside the finished tab (type 2) requests odds; it
        // checks the stored network flag, not a fresh one.
        if (!isAdded() || isDetached() || !isNetConnect || lotteryKind != 1 || matchType == 2 || isBJDC)
            return;

        isStartPullRefresh = true;
        String url = mConfig.getJcOddsUrl();
        new MatchOddsRunnable(getContext(), mHandler, url, lotteryKind).register2();
    }

    /**
     * 请求赛事比分数据
     **/
    private void loadMatchScore() {
        if (!isAdded() || isDetached() || !isNetConnect || matchType == FragmentMatchList.TYPE_FINISH)  //完赛状态不需要请求比分数据
            return;

        // Football sends a gtype that depends on BJDC mode, and basketball uses its own URL
        // without gtype; other kinds send nothing.
        if (lotteryKind == 1) {
            String gtype = isBJDC ? "85" : "70";
            String url = mConfig.getChangeRoundUrl();
            new MatchScoreRunnable(getActivity(), mHandler, url, gtype).register2();
        } else if (lotteryKind == 3) {
            String url = mConfig.getLqjsbfChangeUrl();
            new MatchScoreRunnable(getActivity(), mHandler, url).register2();
        }
    }

    @Override
    public void onFollowStateChanged(int position, MatchDetail matchDetail, boolean isFollow) {
        String atlAppId = mConfig.getAtlAppId();
        String atlToken = mConfig.getAtlToken();

        // A missing app id or token opens the login screen with request code 34 and sends no
        // follow request.
        if (TextUtils.isEmpty(atlAppId) || TextUtils.isEmpty(atlToken)) {
            MatchNavigator.startLoginActivity((BaseActivity) getActivity(), 34);
        } else {
            // Position and id are stored before the request so the handler's follow result can
            // find the row; ftype is "0" when isFollow is true and "1" otherwise.
            this.mFollowActionPosition = position;
            this.mFollowActionMatchId = matchDetail.getDatabaseId();
            HashMap<String, String> paramsMap = new HashMap<>();
            if (lotteryKind == 1) {
                paramsMap.put("id", mFollowActionMatchId);
                paramsMap.put("qc", matchDetail.getPeriodNumber());
                paramsMap.put("sort", matchDetail.getSort());
                paramsMap.put("gameid", "0");
                paramsMap.put("gtype", isBJDC ? "85" : "70");
                paramsMap.put("ftype", isFollow ? "0" : "1");
            } else if (lotteryKind == 3) {
                paramsMap.put("id", mFollowActionMatchId);
                paramsMap.put("qc", matchDetail.getPeriodNumber());
                paramsMap.put("sort", matchDetail.getSort());
                paramsMap.put("gameid", "1");
                paramsMap.put("gtype", "94");
                paramsMap.put("ftype", isFollow ? "0" : "1");
            }

            if (!paramsMap.isEmpty()) {
                String url = mConfig.getMatchFollowAltUrl();
                new ResultCodeRequest(getContext(), mHandler, url, paramsMap).register2();
            }
        }
    }

    @Override
    public void onMatchItemCilck(int position, MatchDetail matchDetail) {
        if (matchDetail != null) {
            Intent intent = null;
            // An unparseable match state is passed to the detail screen as -1.
            int state = -1;
            try {
                state = Integer.valueOf(matchDetail.getMatchState());
            } catch (NumberFormatException e) {
            }

            if (lotteryKind == 1) {
                if (isBJDC) {
                    // In BJDC mode the first id is built from period and sort, for example period
                    // "P" and sort "7" give "P_7"; non-BJDC football uses the round item id
                    // instead.
                    intent = FootballDetailActivity.getStartIntent(getActivity(), matchDetail.getPeriodNumber() + "_" + matchDetail.getSort(), matchDetail.getPeriodNumber(), matchDetail.getSort(), matchDetail.getMatchId(), "85", matchDetail.getDatabaseId(), false, state);
                } else {
                    intent = FootballDetailActivity.getStartIntent(getActivity(), matchDetail.getRoundItemId(), matchDetail.getPeriodNumber(), matchDetail.getSort(), matchDetail.getMatchId(), "70", matchDetail.getDatabaseId(), false, state);
                }
            } else if (lotteryKind == 3) {
                intent = BasketballDetailActivity.getStartIntent(getActivity(), matchDetail.getDatabaseId(), matchDetail.getPeriodNumber(), matchDetail.getSort(), matchDetail.getMatchId(), false, state);
            }
            if (intent != null) {
                // The intent carries FLAG_ACTIVITY_NEW_TASK when the detail activity is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 处理筛选界面结果
     *
     * @param data 需要传递的数据
     */
    public void handleFilterResult(Intent data) {
        // setBJDC runs first because a mode switch clears mSelectList; the new selection is
        // assigned afterwards so it is not cleared.
        boolean isBgdc = data.getBooleanExtra("lottery_bgdc", false);
        setBJDC(isBgdc);

        mSelectList = data.getStringArrayListExtra("filterSelectList");
        // An empty or missing selection leaves the list as it is (setBJDC may already have emptied
        // it); a non-empty one redraws from the cache for the chosen mode.
        if (mSelectList == null || mSelectList.isEmpty()) {
            Logger2.debug(TAG, "筛选选择结果为空");
        } else {
            Logger2.debug(TAG, "筛选选择结果：" + mSelectList.toString());
            List<MatchDetail> dataList = MatchDataDispatcher.getMatchList(lotteryKind, matchType, isBgdc);
            updateMatchList(dataList);
            mEmptyView.setEmptyState(0);
            updateEmptyViewVisibility();
        }

        // The parent is told the chosen mode so it can keep the other tabs in step.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof FragmentMatch) {
            FragmentMatch matchFragment = (FragmentMatch) parentFragment;
            matchFragment.setBJDC(isBgdc);
        }
    }

    /**
     * 更新可见的item
     */
    private void updateVisibleItem() {
        if (mMatchListAdapter != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                // Redraws only the rows on screen; for example, first 3 and last 8 rebind 6 items.
                int firstVisiblePosition = llManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = llManager.findLastVisibleItemPosition();
                int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
                mMatchListAdapter.notifyItemRangeChanged(firstVisiblePosition, visibleCount);
            }
        }
    }

    /**
     * 更新空view的显示逻辑
     */
    private void updateEmptyViewVisibility() {
        // A missing adapter counts as empty, so the empty view is shown in place of the list.
        if (mMatchListAdapter == null || mMatchListAdapter.isEmpty()) {
            mPtrFrameLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mPtrFrameLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled before the base class tears the fragment down.
        finishTask();
        super.onDestroy();
    }

    public void clearMessage() {

        // Clears the league filter and drops any handler messages not yet delivered.
        if (mSelectList != null && !mSelectList.isEmpty()) {
            mSelectList.clear();
        }

        if (mHandler != null) {
            mHandler.clear();
        }
    }

    /**
     * 完成后台任务
     */
    private void finishTask() {
        // Each handle is disposed if it is still active and is always nulled, so calling this
        // again does nothing more than the null checks.
        if (matchOddsDisposable != null) {
            if (!matchOddsDisposable.isDisposed()) {
                matchOddsDisposable.dispose();
                Logger2.error(TAG, getMatchTag() + "--取消赔率任务");
            }
            matchOddsDisposable = null;
        }

        if (matchScoreDisposable != null) {
            if (!matchScoreDisposable.isDisposed()) {
                matchScoreDisposable.dispose();
                Logger2.error(TAG, getMatchTag() + "--取消即时比分任务");
            }
            matchScoreDisposable = null;
        }
    }
}
