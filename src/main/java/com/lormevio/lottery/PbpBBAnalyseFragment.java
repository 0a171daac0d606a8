/*
 * Shows a match analysis screen with four sections: team stats, first-half players, second-half
 * and overtime players, and home and away events. onCreateView inflates the layout and wires the
 * views, then either redraws data the fragment still holds or calls loadData. loadData starts a
 * MatchRankParser that reports back through mHandler: what 176 carries a MatchData2, while 1 and 2
 * mean failure. showValue fills each section, and each section's state method then picks a hint, a
 * result or a collapsed view from the showState bits and the isXxxEmpty checks. The fragment also
 * sends page-visible time and scroll-to-bottom events to AnalyticsHelper.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.data.MatchData2;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.MatchRankParser;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PbpBBFeatureMatchView;
import com.lormevio.ui.PbpBBMatchView;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.HashMap;

public class PbpBBAnalyseFragment extends BaseFragment implements View.OnClickListener, XScrollView.OnScrollToBottomListener {

    /**
     * Bit positions in showState, one per section: rank uses bit 0, history bit 1, latest bit 2
     * and future bit 3.
     */
    private static int RANK_CHECK_POS = 0;
    private static int HISTORY_CHECK_POS = 1;
    private static int LATEST_CHECK_POS = 2;
    private static int FUTURE_CHECK_POS = 3;
    public static final String TAG = "PbpBBAnalyseFragment";
    private LinearLayout mLayoutPk;
    private String mItemId;
    private MatchData2 mData;
    private MatchRankParser mMatchRunnable;
    private View mRootView;
    private EmptyView mEmptyView;
    // A set bit collapses the matching section
    private int showState = 0;
    private ProgressDialog mLoading;
    private boolean lastIsBottom = true;

    /**
     * Runs on the thread that created the fragment, so the parser can post results here and UI
     * updates happen on that thread. Every message first hides the loading progress, whatever its
     * what code.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            hideLoadingProgress();
            switch (msg.what) {
                // A 176 reply replaces mData with the message object, which may be null; a null
                // result hides the whole section layout.
                case 176:
                    mData = (MatchData2) msg.obj;
                    if (mData != null) {
                        showValue();
                        mLayoutPk.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutPk.setVisibility(View.GONE);
                    }
                    break;
                // Codes 1 and 2 show the empty view but leave mData unchanged. If data from an
                // earlier load is still held, the updateEmptyViewVisibility call below hides the
                // empty view again and shows the layout.
                case 1:
                case 2:
                	mLayoutPk.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    break;
            }

            // Runs after every message, so the layout and empty view end up matching whatever
            // mData now holds.
            updateEmptyViewVisibility();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pbp_bb_analyse, container, false);
        initView();
        // mData is a field, so it is still set if the fragment rebuilds its view after a
        // successful load. In that case the sections are redrawn without another network request.
        if (mData != null) {
            mLayoutPk.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            showValue();
        } else {
            loadData();
        }
        return mRootView;
    }

    /**
     * Reloads at once only while the fragment is visible; otherwise the new id is used when
     * onCreateView next calls loadData, which it does only if mData is null.
     */
    public void setItemId(String itemId) {
        mItemId = itemId;
        if (isVisible()) {
            loadData();
        }
    }

    private void initView() {
        ViewCache.findCachedView(mRootView, R.id.pbp_bb_rank_title).setOnClickListener(this);
        ViewCache.findCachedView(mRootView, R.id.pbp_bb_history_title).setOnClickListener(this);
        ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_title).setOnClickListener(this);
        ViewCache.findCachedView(mRootView, R.id.pbp_bb_feature_title).setOnClickListener(this);
        mLayoutPk = (LinearLayout) mRootView.findViewById(R.id.layout_pk);
        mEmptyView = (EmptyView) mRootView.findViewById(R.id.emptyview);
        // The empty view's action button retries the same load path, including the network check.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				loadData();	
			}
		});
    }
    
    /**
     * The first call only creates the dialog through Utility. Later calls show the existing dialog
     * if it is hidden.
     */
    private void showLoading() {
        if (mLoading == null) {
            mLoading = Utility.createProgressDialog(getActivity());
        } else if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }
    
    private void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pbp_bb_rank_title:


                break;
            case R.id.pbp_bb_history_title:


                break;
            case R.id.pbp_bb_latest_title:
            	
            	break;
            case R.id.pbp_bb_feature_title:


                break;
        }
    }

    /**
     * With no network, nothing is fetched and only the empty-view state is refreshed. A call made
     * while a parser is running is ignored, so repeated taps or setItemId calls never start a
     * second request. A parser that has finished but reports needsAuth gets onComplete before it
     * is replaced. The request URL comes from AppConfig for the current mItemId.
     */
    private void loadData() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            updateEmptyViewVisibility();
        } else if (mMatchRunnable == null || !mMatchRunnable.isRunning()) {
            if (mMatchRunnable != null && mMatchRunnable.needsAuth()) {
                mMatchRunnable.onComplete();
            }
            showLoadingProgress();
            mMatchRunnable = new MatchRankParser(getActivity(), mHandler, AppConfig.getInstance(getActivity()).getZjUrl(mItemId));
            mMatchRunnable.register2();
        }
    }


    /**
     * Each update method fills its views and then calls its own state method, so data is set
     * before visibility is decided.
     */
    private void showValue() {
        updateRankValue();
        updateHistoryValue();
        updateLatestValue();
        updateFutureValue();
    }
    /**
     * Builds a collapse mask with a bit set for each section whose source data is null. Each bit
     * is toggled at most once from 0, so XOR behaves like OR here. For example, with mData null
     * all four bits are set, giving 15. This checks only for null, unlike the isXxxEmpty methods,
     * which also treat empty lists as empty.
     */
    private void setDefaultState() {
        int state = 0;
        if (mData == null || (mData.getHomeStats() == null && mData.getAwayStats() == null) ) {
            state = state ^ (1 << RANK_CHECK_POS);
        }
        if (mData == null || mData.getFirstHalf() == null) {
            state = state ^ (1 << HISTORY_CHECK_POS);
        }
        if (mData == null || (mData.getSecondHalf() == null && mData.getOvertime() == null)) {
            state = state ^ (1 << LATEST_CHECK_POS);
        }
        if (mData == null || (mData.getHomeEvents() == null && mData.getAwayEvents() == null)) {
            state = state ^ (1 << FUTURE_CHECK_POS);
        }
        showState = state;
    }

    /**
     * A collapsed section hides both its hint and its result. Otherwise the hint shows when
     * isRankEmpty is true, and the result shows when it is false.
     */
    private void updateRankState() {
        View ll_hint = ViewCache.findCachedView(mRootView, R.id.pbp_bb_rank_hint);
        View ll_result = ViewCache.findCachedView(mRootView, R.id.pbp_bb_rank_result);
        TextView tabTitle = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_rank_title);
        // Reads bit 0. For example, showState 5 (binary 0101) gives (5 >> 0) & 1 = 1, so rank is
        // collapsed.
        boolean isCollapse = ((showState >> RANK_CHECK_POS) & 1) != 0;
        if (isCollapse) {
            ll_hint.setVisibility(View.GONE);
            ll_result.setVisibility(View.GONE);

        } else {
            if (isRankEmpty()) {
                ll_hint.setVisibility(View.VISIBLE);
                ll_result.setVisibility(View.GONE);
            } else {
                ll_hint.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Away stats go into the g-prefixed views and home stats into the h-prefixed views. Each
     * side's getters fill name, win, lose, awin, alose, state and rank in that order. When a
     * side's stats are null its views are not touched and keep their earlier text.
     */
    private void updateRankValue() {
        TextView zhuName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_name);
        TextView zhuWin = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_win);
        TextView zhuLose = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_lose);
        TextView zhuAWin = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_awin);
        TextView zhuALose = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_alose);
        TextView zhuState = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_state);
        TextView zhuRank = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_g_rank);
        if (mData != null && mData.getAwayStats() != null) {
            MatchData2.TeamStats awayStats = mData.getAwayStats();
            zhuName.setText(awayStats.getGoals());
            zhuWin.setText(awayStats.getShots());
            zhuLose.setText(awayStats.getFouls());
            zhuAWin.setText(awayStats.getCorners());
            zhuALose.setText(awayStats.getYellowCards());
            zhuState.setText(awayStats.getRedCards());
            zhuRank.setText(awayStats.getPossession());
        }
        TextView keName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_name);
        TextView keWin = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_win);
        TextView keLose = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_lose);
        TextView keAWin = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_awin);
        TextView keALose = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_alose);
        TextView keState = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_state);
        TextView keRank = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_h_rank);
        if (mData != null && mData.getHomeStats() != null) {
            MatchData2.TeamStats homeStats = mData.getHomeStats();
            keName.setText(homeStats.getGoals());
            keWin.setText(homeStats.getShots());
            keLose.setText(homeStats.getFouls());
            keAWin.setText(homeStats.getCorners());
            keALose.setText(homeStats.getYellowCards());
            keState.setText(homeStats.getRedCards());
            keRank.setText(homeStats.getPossession());
        }
        
        updateRankState();
    }

    private void updateHistoryState() {
        View ll_hint = ViewCache.findCachedView(mRootView, R.id.pbp_bb_history_hint);
        View ll_result = ViewCache.findCachedView(mRootView, R.id.pbp_bb_history_match);
        TextView tabTitle = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_history_title);
        // Reads bit 1. With showState 5, (5 >> 1) & 1 = 0, so history is expanded and
        // isHistoryEmpty picks hint or result.
        boolean isCollapse = ((showState >> HISTORY_CHECK_POS) & 1) != 0;
        if (isCollapse) {
            ll_hint.setVisibility(View.GONE);
            ll_result.setVisibility(View.GONE);
        } else {
            if (isHistoryEmpty()) {
                ll_hint.setVisibility(View.VISIBLE);
                ll_result.setVisibility(View.GONE);
            } else {
                ll_hint.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Only the first half is passed to the history view, and only when mData is non-null. A null
     * first half is passed through to PbpBBMatchView as is.
     */
    private void updateHistoryValue() {
        PbpBBMatchView pbpBBMatchView = (PbpBBMatchView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_history_match);
        if (mData != null) {
            pbpBBMatchView.updateData(mData.getFirstHalf());
        }

        updateHistoryState();
    }

    private void updateLatestState() {
        View ll_hint = ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_hint);
        View ll_result = ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_match);
        TextView tabTitle = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_title);
        // Reads bit 2. With showState 5, (5 >> 2) & 1 = 1, so latest is collapsed.
        boolean isCollapse = ((showState >> LATEST_CHECK_POS) & 1) != 0;
        if (isCollapse) {
            ll_hint.setVisibility(View.GONE);
            ll_result.setVisibility(View.GONE);
        } else {
            if (isLatestEmpty()) {
                ll_hint.setVisibility(View.VISIBLE);
                ll_result.setVisibility(View.GONE);
            } else {
                ll_hint.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Overtime data goes to the view with id pbp_bb_latest_ke, and second-half data goes to
     * pbp_bb_latest_zhu. Each view is hidden when its source is null, so only one may show.
     */
    private void updateLatestValue() {
        PbpBBMatchView pbpZhuLatest = (PbpBBMatchView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_ke);
        PbpBBMatchView pbpKeLatest = (PbpBBMatchView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_zhu);
        
        if (mData != null && mData.getOvertime() != null) {
        	pbpZhuLatest.setVisibility(View.VISIBLE);
            pbpZhuLatest.updateData(mData.getOvertime());
        } else {
        	pbpZhuLatest.setVisibility(View.GONE);
        }
        
        if (mData != null && mData.getSecondHalf() != null) {
        	pbpKeLatest.setVisibility(View.VISIBLE);
            pbpKeLatest.updateData(mData.getSecondHalf());
        } else {
        	pbpKeLatest.setVisibility(View.GONE);
        }

        updateLatestState();
    }

    private void updateFutureState() {
        View ll_hint = ViewCache.findCachedView(mRootView, R.id.pbp_bb_future_hint);
        View ll_result = ViewCache.findCachedView(mRootView, R.id.pbp_bb_future_match);
        TextView tabTitle = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_feature_title);
        // Reads bit 3. With showState 5, (5 >> 3) & 1 = 0, so future is expanded.
        boolean isCollapse = ((showState  >> FUTURE_CHECK_POS) & 1) != 0;
        if (isCollapse) {
            ll_hint.setVisibility(View.GONE);
            ll_result.setVisibility(View.GONE);
        } else {
            if (isFutureEmpty()) {
                ll_hint.setVisibility(View.VISIBLE);
                ll_result.setVisibility(View.GONE);
            } else {
                ll_hint.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Away events are labeled with the overtime team name, and home events with the second-half
     * team name. An empty string is used when that half is missing, so events can show without a
     * team label.
     */
    private void updateFutureValue() {
        PbpBBFeatureMatchView pbpZhuFuture = (PbpBBFeatureMatchView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_future_ke);
        PbpBBFeatureMatchView pbpKeFuture = (PbpBBFeatureMatchView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_future_zhu);
        
        if (mData != null && mData.getAwayEvents() != null) {
        	pbpZhuFuture.setVisibility(View.VISIBLE);
            pbpZhuFuture.updateData(mData.getOvertime() != null ? mData.getOvertime().getTeamName() : "" , mData.getAwayEvents());
        } else {
        	pbpZhuFuture.setVisibility(View.GONE);
        }
        
        if (mData != null && mData.getHomeEvents() != null) {
        	pbpKeFuture.setVisibility(View.VISIBLE);
            pbpKeFuture.updateData(mData.getSecondHalf() != null ? mData.getSecondHalf().getTeamName() : "" , mData.getHomeEvents());
        } else {
        	pbpKeFuture.setVisibility(View.GONE);
        }

        updateFutureState();
    }

    /**
     * Reports hidden only while the user-visible hint is set, so a page the user was not viewing
     * records no time on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    /**
     * Reports only while resumed. Together with onPause and onResume, this means each visibility
     * change is reported from one path only.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    private long startTime = 0;
    private long endTime = 0;
    /**
     * Marks the start time when the page becomes visible. When it is hidden, it logs the elapsed
     * milliseconds, for example 12,500 for a 12.5-second visit. Nothing is logged if the page was
     * never shown, because startTime is still 0. startTime is not reset, so a second hide without
     * a new show measures from the same start. The int cast wraps for durations above
     * 2,147,483,647 ms, about 24.8 days.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
            AnalyticsHelper.onPageStart("fenxiye_fangwenshijian");
        } else {
            if (startTime != 0) {
                endTime = System.currentTimeMillis();
                long dur = endTime - startTime;
                HashMap<String, String> arg = new HashMap<>();
                arg.put("fenxiye", "分析页时长");
                AnalyticsHelper.onEventValue(getActivity(), "fenxiye_fangwenshijian", arg,(int) dur);
                AnalyticsHelper.onPageEnd("fenxiye_fangwenshijian");
            }
        }
    }

    @Override
    public void onScrollBottomListener(boolean isBottom) {
        // Logs only on a change from not-at-bottom to at-bottom. lastIsBottom starts true, so a
        // first report of true logs nothing, and the user must scroll away before a bottom visit
        // counts.
        if(!lastIsBottom && isBottom){
            AnalyticsHelper.onEvent(getContext(),"fenxiye_dibufangwen");
        }
        lastIsBottom = isBottom;
    }
    
    
    /**
     * The layout is hidden when there is no data or all four sections are empty. In that case the
     * empty view is forced visible only when offline; when online it is left as it was, for
     * example shown by handler codes 1 and 2.
     */
    private void updateEmptyViewVisibility() {
    	boolean isRankEmpty = isRankEmpty();
    	boolean isHistoryEmpty = isHistoryEmpty();
    	boolean isLatestEmpty = isLatestEmpty();
    	boolean isFutureEmpty = isFutureEmpty();
    	
    	if (mData == null || (isRankEmpty && isHistoryEmpty && isLatestEmpty && isFutureEmpty)) {
    		if (!Utility.isNetworkAvailable(getActivity())) {
    			mEmptyView.setVisibility(View.VISIBLE);
    		}
    		mLayoutPk.setVisibility(View.GONE);
    	} else {
    		mEmptyView.setVisibility(View.GONE);
    		mLayoutPk.setVisibility(View.VISIBLE);
    	}
    }
    
    public boolean isRankEmpty() {
    	return mData == null || (mData.getHomeStats() == null && mData.getAwayStats() == null);
    }
    
    public boolean isHistoryEmpty() {
    	// A non-null first half with a null or empty player list still counts as empty, so the
    	// hint shows instead of the match view.
    	return mData == null || mData.getFirstHalf() == null || mData.getFirstHalf().getPlayers()== null || mData.getFirstHalf().getPlayers().size() <= 0;
    }
    
    public boolean isLatestEmpty() {
    	// Latest counts as empty only when both the second half and overtime lack players. A
    	// non-null second half with 0 players plus overtime with 3 players is not empty.
    	return mData == null || 
    			( (mData.getSecondHalf() == null || mData.getSecondHalf().getPlayers()== null || mData.getSecondHalf().getPlayers().size() <= 0)
    			&& (mData.getOvertime() == null  || mData.getOvertime().getPlayers()== null || mData.getOvertime().getPlayers().size() <= 0)
    			);
    }
    
    public boolean isFutureEmpty() {
    	// Future counts as empty only when both the home and away event lists are null or have
    	// size 0.
    	return mData == null || 
    			( (mData.getHomeEvents() == null || mData.getHomeEvents().size() <= 0)
    			&& (mData.getAwayEvents() == null  || mData.getAwayEvents().size() <= 0)
    			);
    }
}
