/*
 * Shows odds for one game under three tabs, TYPE_RF, TYPE_DXF and TYPE_SF, each fetched from its
 * own AppConfig URL through PlayerListParser and answered on mHandler. Each type's reply is cached
 * in its own list field. Switching tabs re-binds the cached list and fetches only when that cache
 * is null or empty. Loads use the item id given to setItemId, which reloads at once if the
 * fragment is visible, while onFocusChange loads when the current type has never been loaded. The
 * time the page is both resumed and visible to the user is reported through AnalyticsHelper.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.PbpBBOddsAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.TenFieldRecord;
import com.lormevio.interfaces.IFocusChange;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.PlayerListParser;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public class PbpBBOddsFragment extends BaseFragment implements View.OnClickListener,
        IFocusChange {
    public static final String TAG = "PbpBBOddsFragment";

    private View mRootView;
    private View mHeaderView;
    private LinearLayout mTitleContainer;
    private LinearLayout mLayoutOdds;
    /**
     * The empty pane; its action button retries loadData.
     */
    EmptyView mEmptyView;
    private PbpBBOddsAdapter mAdapter;

    private PlayerListParser mOddsRunnable;
    private ProgressDialog mLoading;
    private String mItemId;
    /**
     * Current tab; its value also indexes the tab and header arrays in changeShowType.
     */
    private int mShowType = TYPE_RF;

    /**
     * Per-type caches filled by the handler; null means never loaded, while an empty list is
     * stored but still treated as missing by tryLoadData.
     */
    private List<TenFieldRecord> mSavedDataRF;
    private List<TenFieldRecord> mSavedDataDXF;
    private List<TenFieldRecord> mSavedDataSF;

    /**
     * Marks int parameters that hold a show type; with SOURCE retention it is not kept in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PbpBBOddsType {
    }

    /**
     * The values 0 to 2 double as array indices in changeShowType, so their order must match the
     * tab and header arrays.
     */
    public static final int TYPE_RF = 0;
    public static final int TYPE_DXF = 1;
    public static final int TYPE_SF = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pbp_bb_odds, container, false);
        mTitleContainer = (LinearLayout) mRootView.findViewById(R.id.odd_title_container);
        ViewCache.findCachedView(mRootView, R.id.odd_title_rf).setOnClickListener(this);
        ViewCache.findCachedView(mRootView, R.id.odd_title_dxf).setOnClickListener(this);
        ViewCache.findCachedView(mRootView, R.id.odd_title_sf).setOnClickListener(this);

        mEmptyView = (EmptyView) mRootView.findViewById(R.id.emptyview);
        ListView listView = (ListView) mRootView.findViewById(R.id.odd_list);
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
            }
        });

        mHeaderView = mRootView.findViewById(R.id.odds_header);
        mLayoutOdds = (LinearLayout) mRootView.findViewById(R.id.layoutodds);

        // Adds a one-pixel line in the divider color below the last row.
        View foot = new View(getActivity());
        foot.setBackgroundColor(getResources().getColor(R.color.score_credit_didiver_color));
        foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        listView.addFooterView(foot);

        // The adapter receives mItemId as it is when the view is built; a later setItemId changes
        // the load URLs but not this value.
        mAdapter = new PbpBBOddsAdapter(inflater, mItemId);
        listView.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    public void onFocusChange(boolean forcus) {
        if (forcus && getSavedData() == null) {
            loadData();
        }
    }



    public void setItemId(String itemId) {
        mItemId = itemId;
        // When not visible only the id is stored, and the load waits for focus or a tab click.
        if (isVisible()) {
            loadData();
        }
    }

    private void showLoading() {
        if (mLoading == null) mLoading = Utility.showProgressDialog(getActivity());
        else if (!mLoading.isShowing()) mLoading.show();
    }

    private void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    private void changeShowType(@PbpBBOddsType int showType) {
        mShowType = showType;
        TextView[] tvs = new TextView[3];
        tvs[0] = (TextView) ViewCache.findCachedView(mRootView, R.id.odd_title_rf);
        tvs[1] = (TextView) ViewCache.findCachedView(mRootView, R.id.odd_title_dxf);
        tvs[2] = (TextView) ViewCache.findCachedView(mRootView, R.id.odd_title_sf);
        // For TYPE_DXF (1), tvs[1] gets the selected background and color and tvs[0] and tvs[2]
        // the normal ones; the headers below follow the same index.
        for (int i = 0; i < tvs.length; i++) {
            if (i == mShowType) {
                tvs[i].setBackgroundResource(R.drawable.basket_rect_select_bg);
                tvs[i].setTextColor(getResources().getColor(R.color.title_odds_sel_color));
            } else {
                tvs[i].setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                tvs[i].setTextColor(getResources().getColor(R.color.title_odds_normal_color));
            }
        }

        View[] mViewHead = new View[3];
        mViewHead[0] = ViewCache.findCachedView(mHeaderView, R.id.odd_rf_header);
        mViewHead[1] = ViewCache.findCachedView(mHeaderView, R.id.odd_dxf_header);
        mViewHead[2] = ViewCache.findCachedView(mHeaderView, R.id.odd_sf_header);
        for (int i = 0; i < mViewHead.length; i++) {
            mViewHead[i].setVisibility(i == mShowType ? View.VISIBLE : View.GONE);
        }
        // Shows the new type's cached rows, or fetches them when none are cached.
        tryLoadData();
    }

    private void changeShowTypeData() {
        // The mode is set before the rows so they are drawn for the current type.
        mAdapter.setShowType(mShowType);
        mAdapter.updateData(getSavedData(), false);
    }

    private List<TenFieldRecord> getSavedData() {
        // An unknown type yields null, the same as never loaded.
        List<TenFieldRecord> data = null;
        switch (mShowType) {
            case TYPE_RF:
                data = mSavedDataRF;
                break;
            case TYPE_DXF:
                data = mSavedDataDXF;
                break;
            case TYPE_SF:
                data = mSavedDataSF;
                break;
        }
        return data;
    }

    private void tryLoadData() {
        List<TenFieldRecord> data = getSavedData();
        // A null or empty cache both fetch, so a tab whose last reply was an empty list refetches
        // each time it is chosen.
        if (data != null && data.size() > 0) {
            changeShowTypeData();
            updateEmptyView(data);
        } else {
            loadData();
        }
    }

    private void loadData() {
        // Returns early when not attached, since the URL lookup and the parser both need the
        // activity.
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        String url;
        switch (mShowType) {
            case TYPE_RF:
                url = config.getYaUrl(mItemId);
                break;
            case TYPE_DXF:
                url = config.getDxUrl(mItemId);
                break;
            case TYPE_SF:
                url = config.getOuUrl(mItemId);
                break;
            default:
                return;
        }
        // While a request is still running this call starts nothing; a parser that was started but
        // no longer runs is cancelled before a fresh one is made.
        if (mOddsRunnable == null || !mOddsRunnable.isRunning()) {
            if (mOddsRunnable != null && mOddsRunnable.isStarted()) {
                mOddsRunnable.cancel();
            }
            showLoadingProgress();
            mOddsRunnable = new PlayerListParser(getActivity(), mHandler, url, mShowType);
            mOddsRunnable.register2();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply hides the progress first; codes other than 1, 2 and 176 do nothing else.
            hideLoadingProgress();
            switch (msg.what) {
                case 1:
                case 2:
                    // Passing null makes updateEmptyView check the current type's cache: rows
                    // cached earlier stay on screen, otherwise the empty pane shows.
                    updateEmptyView(null);
                    break;
                case 176:
                    List<TenFieldRecord> list = (List<TenFieldRecord>) msg.obj;
                    updateEmptyView(list);
                    // A reply can arrive after the user changed tab, so arg1 files the list under
                    // the type it was requested for, and the adapter is re-bound only if that type
                    // is still current; a late reply never replaces another tab's rows.
                    final int showType = msg.arg1;
                    switch (showType) {
                        case TYPE_RF:
                            mSavedDataRF = list;
                            break;
                        case TYPE_DXF:
                            mSavedDataDXF = list;
                            break;
                        case TYPE_SF:
                            mSavedDataSF = list;
                            break;
                    }
                    if (mShowType == showType) {
                        changeShowTypeData();
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.odd_title_rf:
                changeShowType(TYPE_RF);
                break;
            case R.id.odd_title_dxf:
                changeShowType(TYPE_DXF);
                break;
            case R.id.odd_title_sf:
                changeShowType(TYPE_SF);
                break;
            default:
                break;
        }
    }

    /**
     * update empty view visibility
     */
    private void updateEmptyView(List<TenFieldRecord> data) {
        // For a null list, the content stays shown only if the current type's cache is non-null;
        // an unknown type changes nothing.
        if (data == null) {
            switch (mShowType) {
                case TYPE_RF:
                    if (mSavedDataRF != null) {
                        mLayoutOdds.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mLayoutOdds.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_DXF:
                    if (mSavedDataDXF != null) {
                        mLayoutOdds.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mLayoutOdds.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_SF:
                    if (mSavedDataSF != null) {
                        mLayoutOdds.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mLayoutOdds.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            // Any non-null list, even an empty one, shows the content and the tab titles.
            if (mTitleContainer.getVisibility() != View.VISIBLE) {
                mTitleContainer.setVisibility(View.VISIBLE);
            }
            mLayoutOdds.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Start of the current visit in epoch milliseconds; 0 means no visit is open.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        // onResume and onPause act only while the user-visible hint is set, and setUserVisibleHint
        // acts only while resumed, so both leaving the screen and paging to another tab close the
        // visit.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean lifeCycleCall) {
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
            AnalyticsHelper.onPageStart("peilv_fangwenshijian");
        } else {
            // The startTime check makes a second hide without a show report nothing; for example,
            // shown at 5,000 ms and hidden at 9,200 ms reports 4,200.
            if (startTime != 0) {
                endTime = System.currentTimeMillis();
                int duration = (int) (endTime - startTime);
                startTime = 0;
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("peilv", "赔率访问时间");
                AnalyticsHelper.onEventValue(getActivity(), "peilv_fangwenshijian", event, duration);
                AnalyticsHelper.onPageEnd("peilv_fangwenshijian");
            }
        }
    }
}
