/*
 * Shows basketball matches grouped by date in an expandable list and fetches them through a
 * GetFootBallListRunnable that replies through mHandler. The user's picks are forwarded to
 * TouzhuBallActivity. Six adapters, one per play type, are chosen by the static POS through
 * getIAdapterByPos. Every reload, filter or type switch pushes a date-to-matches map and an
 * ordered date array into the current adapter with resetData. mMapDateFbs keeps the full result,
 * while mDateFbsTemp and mDatesTemp hold the view filtered by the match-name menu. Selections are
 * copied into public static fields before the next screen starts.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.BasketBallDXFAdapter;
import com.lormevio.adapters.BasketBallHTAdapter;
import com.lormevio.adapters.BasketBallSfcAdapter;
import com.lormevio.adapters.BasketBallSimpleAdapter;
import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.GetFootBallListRunnable;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Serves as the list's refresh listener, the adapters' selection callback and the filter entry
 * point; its lifecycle callbacks also time how long the page stays visible for analytics.
 */
public class BBFragment extends BaseFragment implements android.view.View.OnClickListener,
        FootBallAdapter.NotifyCallback, IFilterGameListener, XListView.IXListViewListener {
    /**
     * Match objects picked for betting, filled from mFBDatas when the next-step button is pressed.
     * Being static, the content outlives this instance; it is cleared in onDestroy, in onResume
     * when isMatchChaned is set, and on every play-type switch.
     */
    public static final HashSet<LotteryFootBall> SELECTED_MATCHES = new HashSet<LotteryFootBall>();
    /**
     * Copy of the current adapter's getSelectedMatchs map, keyed by item id; in play type 4 each
     * value is passed to LotterySaleUtil.isSpecialValid together with the match's sale field.
     */
    public static final HashMap<String, String> SELECTED_MATCHES_ID = new HashMap<String, String>();
    /**
     * Within this class it is only reset to false, in onDestroy.
     */
    public static boolean isRangqiu = false;
    /**
     * Preference key for the formatted time of the last non-empty load, which is read back into
     * the list's refresh header.
     */
    private static final String LAST_UPDATE_TIME_KEY = "basketball_lastupdatetime";
    /**
     * Preference key that onMenuSelected writes the chosen play type into.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_BB";
    private static final boolean DEBUG = false;
    private static final String TAG = "BB_Fragment";
    private ExpandXListView mList;
    /**
     * Index of the active play type, 0 to 5, mapped to an adapter by getIAdapterByPos; any other
     * value falls back to mAdapter. It is static and survives onDestroy, so a new instance starts
     * on the last type chosen.
     */
    public static int POS = 4;
    private EmptyView emptyView;
    /**
     * Flat list of every match from the last load, in date order; used to turn selected ids back
     * into match objects and to show the total in the filter title.
     */
    private ArrayList<LotteryFootBall> mFBDatas = new ArrayList<LotteryFootBall>();

    /**
     * Filtered date-to-matches map that is handed to the adapter. It is refilled from mMapDateFbs
     * when the filter is cleared and rebuilt by calMatchByMatch when names are picked.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mDateFbsTemp = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
    /**
     * Unfiltered copy of the last non-empty load; every filter pass starts from it.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
    /**
     * Dates that have at least one match passing the current filter, in the order they are first
     * met.
     */
    private ArrayList<String> mDatesTemp = new ArrayList<String>();
    /**
     * Date keys of the last load in map order; they set the group order for resetData and decide
     * which groups get expanded.
     */
    private String[] mDatesArray;

    /**
     * Adapter of the filter menu grid, created on the first showMenu call; position 0 is the 'all'
     * entry.
     */
    private FootballMenuItemAdapter mMenuMatchSelAdapter;
    private TextView mMenuTitle;
    private TextView mPrice;
    /**
     * Set after every data message, whether or not applying the data succeeded; reset in
     * onDestroy.
     */
    public static boolean isMatchLoaded = false;
    /**
     * When set, onResume drops all selections, clears the current adapter and resets the flag.
     */
    public static boolean isMatchChaned = false;
    /**
     * When set, onResume pushes SELECTED_MATCHES_ID back into the current adapter and resets the
     * flag.
     */
    public static boolean isMatchChanedByUser = false;
    /**
     * Captured from the HT adapters' isContansSfc just before the betting screen starts; reset in
     * onDestroy.
     */
    public static boolean isHtContainSfc = false;
    // 筛选后的比赛场数
    private int mTempSize = 0;


    /**
     * One adapter per play type, all bound to the same list and reporting back to this fragment.
     * The first two share a class, and the second gets setIsRq(true). The last two differ only in
     * the final constructor flag.
     */
    private BasketBallSimpleAdapter mAdapter;
    private BasketBallSimpleAdapter mRqAdapter;
    private BasketBallSfcAdapter mSfcAdapter;
    private BasketBallDXFAdapter mDXFAdapter;
    private BasketBallHTAdapter mHTAdapter;
    private BasketBallHTAdapter mHTDgAdapter;

    /**
     * Current fetch task. A new one is made only when none exists or the last one is no longer
     * running, so refresh requests made during a load are ignored.
     */
    private GetFootBallListRunnable mGetFBMatchThread;
    private SharedPreferences mSp;
    private Dialog mPopupMenu;
    private SharedPreferences.Editor mEditor;
    /**
     * Receives the fetch task's result codes: 1 and 2 carry a message text, 4 means no network and
     * 176 carries the data map.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Replies that arrive after detach are dropped, because getString, toasts and the
            // views need an attached fragment.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops the refresh header and the spinner, then shows msg.obj as a toast when its
                // text is non-empty; toString is called on msg.obj directly, so these codes need a
                // non-null obj.
                case 1:
                case 2:
                    onLoad();
                    hideLoadingProgress();
                    if (!TextUtils.isEmpty(msg.obj.toString()))
                        showToast(msg.obj.toString());
                    break;
                // Code 4 is posted by onCreateView itself when the network is down.
                case 4:
                    showToast(R.string.network_not_connected);
                    break;
                // Applies the date-to-matches map. Any exception, such as a failed cast or an
                // empty first date list, becomes a load-failed toast. isMatchLoaded is set either
                // way.
                case 176:
                    onLoad();
                    hideLoadingProgress();
                    Logger2.debug(TAG, "MSG_NOTIFY_UPDATE");
                    try {
                        if (msg.obj != null) {
                            updateFBData((LinkedHashMap<String, ArrayList<LotteryFootBall>>) msg.obj);
                        }
                    } catch (Exception e) {
                        Logger2.debug(TAG, e.toString());
                        showToast(getString(R.string.error_loaddatafailed));
                    }
                    isMatchLoaded = true;
                    break;
            }
            // Runs after every code, so the empty view follows whatever adapter the list currently
            // holds.
            Utility.updateEmptyView(mList.getAdapter(), emptyView);
        }
    };
    private View rootView;
    /**
     * Start of the current visible period; it stays 0 until the page is first shown, so a hide
     * before any show reports nothing.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }

        if (isMatchChaned) {
            SELECTED_MATCHES.clear();
            SELECTED_MATCHES_ID.clear();
            isMatchChaned = false;
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            adapter.clearSlections();
        }

        if (isMatchChanedByUser) {
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            adapter.setSelectedMatches(SELECTED_MATCHES_ID);
            isMatchChanedByUser = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    /**
     * Records the start time when shown; when hidden, it reports the elapsed milliseconds, cast to
     * int, as the event value. For example, a page shown at 10000 and hidden at 25500 reports
     * 15500. The second parameter is not read.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHint) {
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
            AnalyticsHelper.onPageStart("lancai_touzhuye_fangwenshijian");
        } else {
            if (startTime != 0) {
                endTime = System.currentTimeMillis();
                long interval = endTime - startTime;
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("fenxiye", "分析页时长");
                AnalyticsHelper.onEventValue(getActivity(), "lancai_touzhuye_fangwenshijian", maps, (int) interval);
                AnalyticsHelper.onPageEnd("lancai_touzhuye_fangwenshijian");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.bb_buycenter, container, false);
            emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
            mList = (ExpandXListView) rootView.findViewById(R.id.list);
            emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
                @Override
                public void onActionClick() {
                    // A retry from the empty view asks the list to refresh.
                    mList.handleRefresh();
                }
            });

            // Activity-level preferences, so the stored time and play type are scoped to the host
            // activity.
            mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
            mEditor = mSp.edit();
            mList.setXListViewListener(this);
            mList.setDividerHeight(2);
            // Shows the last stored load time, or an empty string if none has been stored yet.
            mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));

            rootView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);

            // All six adapters are created up front, so a play-type switch only changes which one
            // is set on the list.
            mAdapter = new BasketBallSimpleAdapter(getActivity(), mList, this);
            mRqAdapter = new BasketBallSimpleAdapter(getActivity(), mList, this);
            mRqAdapter.setIsRq(true);
            mDXFAdapter = new BasketBallDXFAdapter(getActivity(), mList, this);
            mSfcAdapter = new BasketBallSfcAdapter(getActivity(), mList, this);
            mHTAdapter = new BasketBallHTAdapter(getActivity(), mList, this, false);
            mHTDgAdapter = new BasketBallHTAdapter(getActivity(), mList, this, true);
            // When offline, the pull header is hidden and code 4 is posted; loadData below then
            // shows its own network toast as well.
            if (!Utility.isNetworkAvailable(getActivity())) {
                mList.hideHeader();
                mHandler.sendEmptyMessage(4);
            }

            // Starts on the adapter for the static POS, which may carry over from an earlier
            // instance.
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            mList.setAdapter((ExpandableListAdapter) adapter);
            mPrice = (TextView) rootView.findViewById(R.id.fb_price);
            rootView.findViewById(R.id.fb_touzhu).setOnClickListener(this);

            loadData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending data and code-1 messages; any other code that still arrives is dropped
        // by the handler's isAdded check.
        mHandler.removeMessages(176);
        mHandler.removeMessages(1);
        // Resets the static selection and flag state so the next instance starts empty; POS is
        // kept.
        SELECTED_MATCHES.clear();
        SELECTED_MATCHES_ID.clear();
        isRangqiu = false;
        isHtContainSfc = false;
        isMatchLoaded = false;
    }

    /**
     * Online, it starts the fetch and shows the spinner. Offline, it only hides the spinner, shows
     * a toast and refreshes the empty view.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getActivity())) {
            loadFootBallData();
            showLoadingProgress();
        } else {
            hideLoadingProgress();
            showToast(getString(R.string.network_not_connected));
            Utility.updateEmptyView(mList.getAdapter(), emptyView);
        }
    }

    /**
     * Builds and registers a new task for the mixed-play basketball URL from AppConfig. While a
     * task is running, nothing happens. A task that has started but no longer runs is cancelled
     * before it is replaced.
     */
    private void loadFootBallData() {
        String jclqHhUrl;
        if (mGetFBMatchThread == null || !mGetFBMatchThread.isRunning()) {
            if (mGetFBMatchThread != null) {
                if (mGetFBMatchThread.isStarted()) {
                    mGetFBMatchThread.cancel();
                    mGetFBMatchThread = null;
                }
            }

            jclqHhUrl = AppConfig.getInstance(getActivity()).getJclqHhUrl();
            mGetFBMatchThread = new GetFootBallListRunnable(getActivity(), mHandler,
                    jclqHhUrl);
            // The task reports back only through mHandler, which was passed in above.
            mGetFBMatchThread.register2();
        }
    }

    /**
     * Turns a non-empty map into the screen's data and redraws the list for the current play type.
     * A null or empty map keeps the old data and only shows a no-data toast and image.
     */
    private void updateFBData(LinkedHashMap<String, ArrayList<LotteryFootBall>> fBData) {
        if (fBData != null && fBData.size() != 0) {
            // mFBDatas and mMapDateFbs are cleared first, so they hold only this load;
            // mDateFbsTemp is merged into instead, so keys from an earlier load that are missing
            // from this one stay in it.
            mFBDatas.clear();
            mMapDateFbs.clear();
            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> it = fBData
                    .entrySet().iterator();
            int i = 0;
            // Keys are copied in the map's insertion order, so group order follows the order the
            // task built the map in.
            mDatesArray = new String[fBData.size()];
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> entry = it.next();
                mFBDatas.addAll(entry.getValue());
                mDatesArray[i] = entry.getKey();
                i++;
            }
            // A new load drops any filter choice in the menu and goes back to 'all'.
            if (mMenuMatchSelAdapter != null) {
                mMenuMatchSelAdapter.clearMulSelected();
                mMenuMatchSelAdapter.setMulSelectedPos(0);
            }
            mMapDateFbs.putAll(fBData);
            mDateFbsTemp.putAll(fBData);
            // Only the first match of the first date is checked for a reminder; a non-empty one is
            // shown in a dialog.
            String reminder = fBData.get(mDatesArray[0]).get(0).getReminder();
            if (!TextUtils.isEmpty(reminder)) {
                DialogUtils.showDialog(getActivity(), "温馨提示", reminder, "好");
            }

            // The adapter is reset and set on the list again so the list binds to the new groups
            // before any expansion. For example, 3 dates expand groups 0 and 1, while 1 date
            // expands only group 0.
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            adapter.resetData(mDateFbsTemp, mDatesArray);
            mList.setAdapter((BaseExpandableListAdapter) adapter);
            final int groupCount = mDatesArray.length;
            if (mDatesArray != null && groupCount > 0) {
                mList.expandGroup(0);
                if (groupCount > 1) {
                    mList.expandGroup(1);
                }
            }

            // Stores the load time in the app's format string with the China locale. The handler
            // calls onLoad before this method, so the header shows this value from the next load
            // onward.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    getString(R.string.time_fortmat), Locale.CHINA);
            mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
            mEditor.commit();
        } else {
            showToast(getString(R.string.data_load_null));
            mList.setNoDataImg(0);
            mList.invalidate();
        }
    }

    @Override
    public void onSelected(int totalSelected) {
        mPrice.setText("已选" + totalSelected + "场比赛");
    }

    @Override
    public void onDanGuanClick() {
        Logger2.info(TAG, "click 单关图标。。。");
        DialogUtils.showDialog(getActivity(), "单关", "本场比赛已开售单关，可直接进行单关投注", "确定");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fb_match_clear: {
                final IFootballAdapter iAdapter = getIAdapterByPos(POS);
                iAdapter.clearSlections();
                break;
            }
            case R.id.fb_touzhu:
                // Every play-type branch follows the same path: copy the adapter's selection into
                // SELECTED_MATCHES_ID, collect the matching objects from mFBDatas into
                // SELECTED_MATCHES, check each match's sale field, then either warn or start
                // TouzhuBallActivity.
                AnalyticsHelper.onEvent(getContext(), "lancai_touzhuye_xiayibudianji");
                ClickStatistics.record(getActivity(), "120", "2");
                switch (POS) {
                    case 0:
                    case 1:
                        final BasketBallSimpleAdapter adapter = POS == 0 ? mAdapter
                                : mRqAdapter;
                        if (adapter.getSelectedMatchs() != null
                                && adapter.getSelectedMatchs().size() > 0) {
                            SELECTED_MATCHES_ID.clear();
                            SELECTED_MATCHES_ID.putAll(adapter.getSelectedMatchs());
                            SELECTED_MATCHES.clear();
                            for (int i = 0; i < mFBDatas.size(); i++) {
                                LotteryFootBall item = mFBDatas.get(i);
                                if (SELECTED_MATCHES_ID.containsKey(item.getItemid())) {
                                    SELECTED_MATCHES.add(item);
                                }
                            }

                            int pos = 0;
                            // One flag per selected match, defaulting to true when the match has
                            // no sale field. The array fills in HashSet order, which is harmless
                            // because only the presence of a false entry is read.
                            boolean[] sales = new boolean[SELECTED_MATCHES.size()];
                            for (LotteryFootBall lotteryFootBall : SELECTED_MATCHES) {
                                sales[pos] = true;
                                if (!TextUtils.isEmpty(lotteryFootBall.getIsale())) {
                                    sales[pos] = LotterySaleUtil.isSaleMatch(lotteryFootBall.getIsale(), POS, true, true);
                                }
                                pos++;
                            }
                            // True only if every selected match passed the check. The warning
                            // appears when that fails and fewer than 2 ids are picked, for example
                            // one id whose match fails. With 2 or more ids the betting screen
                            // opens anyway and carries the flag.
                            boolean isSale = isBooleanArrayContainFalse(sales);

                            if (!isSale && SELECTED_MATCHES_ID.size() < 2) {
                                // True selects the nothing-selected text for 0 ids; false selects
                                // the one-match text for 1 id.
                                showSelcetMatchPoint(SELECTED_MATCHES_ID.size() < 1 ? true : false);
                            } else {
                                final Intent intent = new Intent(getActivity(),
                                        TouzhuBallActivity.class);
                                intent.putExtra("LOTTERY_TYPE",
                                        "LOTTERY_TYPE_BASKETBALL");
                                // 混投单关参数传递
                                intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", isSale);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showSelcetMatchPoint(true);
                        }
                        break;
                    // Same flow as above, reading mDXFAdapter's selection.
                    case 2:
                        if (mDXFAdapter.getSelectedMatchs() != null
                                && mDXFAdapter.getSelectedMatchs().size() > 0) {
                            SELECTED_MATCHES_ID.clear();
                            SELECTED_MATCHES_ID.putAll(mDXFAdapter.getSelectedMatchs());
                            SELECTED_MATCHES.clear();
                            for (int i = 0; i < mFBDatas.size(); i++) {
                                LotteryFootBall item = mFBDatas.get(i);
                                if (SELECTED_MATCHES_ID.containsKey(item.getItemid())) {
                                    SELECTED_MATCHES.add(item);
                                }
                            }

                            int pos = 0;
                            boolean[] sales = new boolean[SELECTED_MATCHES.size()];
                            for (LotteryFootBall lotteryFootBall : SELECTED_MATCHES) {
                                sales[pos] = true;
                                if (!TextUtils.isEmpty(lotteryFootBall.getIsale())) {
                                    sales[pos] = LotterySaleUtil.isSaleMatch(lotteryFootBall.getIsale(), POS, true, true);
                                }
                                pos++;
                            }
                            boolean isSale = isBooleanArrayContainFalse(sales);

                            if (!isSale && SELECTED_MATCHES_ID.size() < 2) {
                                showSelcetMatchPoint(SELECTED_MATCHES_ID.size() >= 1 ? false : true);
                            } else {
                                final Intent intent = new Intent(getActivity(),
                                        TouzhuBallActivity.class);
                                intent.putExtra("LOTTERY_TYPE",
                                        "LOTTERY_TYPE_BASKETBALL");
                                // 混投单关参数传递
                                intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", isSale);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showSelcetMatchPoint(true);
                        }
                        break;
                    // Same flow again, reading mSfcAdapter's selection.
                    case 3:
                        if (mSfcAdapter.getSelectedMatchs() != null
                                && mSfcAdapter.getSelectedMatchs().size() > 0) {
                            SELECTED_MATCHES_ID.clear();
                            SELECTED_MATCHES_ID.putAll(mSfcAdapter.getSelectedMatchs());
                            SELECTED_MATCHES.clear();
                            for (int i = 0; i < mFBDatas.size(); i++) {
                                LotteryFootBall item = mFBDatas.get(i);
                                if (SELECTED_MATCHES_ID.containsKey(item.getItemid())) {
                                    SELECTED_MATCHES.add(item);
                                }
                            }

                            int pos = 0;
                            boolean[] sales = new boolean[SELECTED_MATCHES.size()];
                            for (LotteryFootBall lotteryFootBall : SELECTED_MATCHES) {
                                sales[pos] = true;
                                if (!TextUtils.isEmpty(lotteryFootBall.getIsale())) {
                                    sales[pos] = LotterySaleUtil.isSaleMatch(lotteryFootBall.getIsale(), POS, true, true);
                                }
                                pos++;
                            }
                            boolean isSale = isBooleanArrayContainFalse(sales);

                            if (!isSale && SELECTED_MATCHES_ID.size() < 2) {
                                showSelcetMatchPoint(SELECTED_MATCHES_ID.size() >= 1 ? false : true);
                            } else {
                                final Intent intent = new Intent(getActivity(),
                                        TouzhuBallActivity.class);
                                intent.putExtra("LOTTERY_TYPE",
                                        "LOTTERY_TYPE_BASKETBALL");
                                intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", isSale);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showSelcetMatchPoint(true);
                        }
                        break;
                    // Differs from the other branches in two ways: each match is checked with
                    // isSpecialValid using the value the adapter stored for its id, and
                    // isHtContainSfc is captured just before the betting screen starts.
                    case 4:
                        if (mHTAdapter.getSelectedMatchs() != null
                                && mHTAdapter.getSelectedMatchs().size() > 0) {
                            SELECTED_MATCHES_ID.clear();
                            SELECTED_MATCHES_ID.putAll(mHTAdapter.getSelectedMatchs());
                            SELECTED_MATCHES.clear();
                            for (int i = 0; i < mFBDatas.size(); i++) {
                                LotteryFootBall item = mFBDatas.get(i);
                                if (SELECTED_MATCHES_ID.containsKey(item.getItemid())) {
                                    SELECTED_MATCHES.add(item);
                                }
                            }

                            int pos = 0;
                            boolean[] sales = new boolean[SELECTED_MATCHES.size()];
                            for (LotteryFootBall lotteryFootBall : SELECTED_MATCHES) {
                                sales[pos] = true;
                                String id = SELECTED_MATCHES_ID.get(lotteryFootBall
                                        .getItemid());
                                if (!TextUtils.isEmpty(lotteryFootBall.getIsale())) {
                                    sales[pos] = LotterySaleUtil.isSpecialValid(lotteryFootBall
                                            .getIsale(), id);
                                }
                                pos++;
                            }
                            boolean isSale = isBooleanArrayContainFalse(sales);

                            if (!isSale && SELECTED_MATCHES_ID.size() < 2) {
                                showSelcetMatchPoint(SELECTED_MATCHES_ID.size() >= 1 ? false : true);
                            } else {
                                isHtContainSfc = mHTAdapter.isContansSfc();
                                final Intent intent = new Intent(getActivity(),
                                        TouzhuBallActivity.class);
                                intent.putExtra("LOTTERY_TYPE",
                                        "LOTTERY_TYPE_BASKETBALL");
                                intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", isSale);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showSelcetMatchPoint(true);
                        }
                        break;
                    // No sale check is made and LOTTERY_ALL_DANGUAN_SALE is not put, so any
                    // non-empty selection, even a single match, opens the betting screen.
                    case 5:
                        if (mHTDgAdapter.getSelectedMatchs() != null
                                && mHTDgAdapter.getSelectedMatchs().size() > 0) {
                            if (mHTDgAdapter.getSelectedMatchs().size() < 1) {
                                showSelcetMatchPoint(true);
                            } else {
                                SELECTED_MATCHES_ID.clear();
                                SELECTED_MATCHES_ID.putAll(mHTDgAdapter.getSelectedMatchs());
                                SELECTED_MATCHES.clear();
                                for (int i = 0; i < mFBDatas.size(); i++) {
                                    if (SELECTED_MATCHES_ID.containsKey(mFBDatas.get(i)
                                            .getItemid())) {
                                        SELECTED_MATCHES.add(mFBDatas.get(i));
                                    }
                                }
                                isHtContainSfc = mHTDgAdapter.isContansSfc();
                                final Intent intent = new Intent(getActivity(),
                                        TouzhuBallActivity.class);
                                intent.putExtra("LOTTERY_TYPE",
                                        "LOTTERY_TYPE_BASKETBALL");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showSelcetMatchPoint(true);
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Filter clear: resets the grid to 'all', restores the full count in the title, puts
            // the full data back into the filtered map and date list, reloads the adapter and
            // closes the dialog. Before the menu adapter exists, only the dismiss step can run.
            case R.id.fb_clear:
                ClickStatistics.record(getActivity(), "120", "6");
                if (mMenuMatchSelAdapter != null) {
                    mMenuMatchSelAdapter.clearMulSelected();
                    mMenuMatchSelAdapter.setMulSelectedPos(0);
                    if (null != mPopupMenu) {
                        setFilterMenuTitle(mFBDatas.size());
                    }
                    mDateFbsTemp.clear();
                    mDateFbsTemp.putAll(mMapDateFbs);

                    mDatesTemp.clear();
                    mDatesTemp.addAll(mMapDateFbs.keySet());

                    // Copies the restored dates into an array in the same order as the map keys.
                    String[] days = new String[mDatesTemp.size()];
                    int i = 0;
                    for (Iterator<String> iterator = mDatesTemp.iterator(); iterator
                            .hasNext(); ) {
                        String day = iterator.next();
                        days[i] = day;
                        i++;
                    }

                    final IFootballAdapter iAdapter = getIAdapterByPos(POS);
                    iAdapter.resetData(mDateFbsTemp, days);

                    // Expansion is sized from mDatesArray, which holds the same keys as days here
                    // because both come from the last load.
                    final int groupCount = mDatesArray.length;
                    if (mDatesArray != null && groupCount > 0) {
                        mList.expandGroup(0);
                        if (groupCount > 1) {
                            mList.expandGroup(1);
                        }
                    }
                }

                if (mPopupMenu != null && mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                }

                break;
            // Confirm only closes the dialog; the filter has already been applied on each grid
            // tap.
            case R.id.fb_confirm:
                ClickStatistics.record(getActivity(), "120", "5");
                if (mPopupMenu != null && mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a play-type index to its adapter, with out-of-range values falling back to mAdapter. It
     * returns null until onCreateView has created the adapters.
     */
    private IFootballAdapter getIAdapterByPos(final int pos) {
        final IFootballAdapter adapter;
        switch (pos) {
            case 0:
                adapter = mAdapter;
                break;
            case 1:
                adapter = mRqAdapter;
                break;
            case 2:
                adapter = mDXFAdapter;
                break;
            case 3:
                adapter = mSfcAdapter;
                break;
            case 4:
                adapter = mHTAdapter;
                break;
            case 5:
                adapter = mHTDgAdapter;
                break;
            default:
                adapter = mAdapter;
                break;
        }
        return adapter;
    }

    private View mPopRootView;

    /**
     * Switches the play type: stores the index, clears the static selections and the filter, and,
     * if the view exists, resets the new adapter with all data, sets it on the list and expands
     * the first two groups. Called before the view exists, it changes only the stored and static
     * state, and onCreateView later picks its adapter from the new POS.
     */
    public void onMenuSelected(int which) {
        // Falls back to the activity's preferences when onCreateView has not run yet.
        SharedPreferences.Editor editor = mEditor;
        if (editor == null && getActivity() != null) {
            editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        }
        if (editor != null) {
            editor.putInt(USER_KEEP_POS, which);
            editor.commit();
        }
        POS = which;

        SELECTED_MATCHES.clear();
        SELECTED_MATCHES_ID.clear();

        mDateFbsTemp.clear();
        mDatesTemp.clear();
        if (mList != null && isAdded()) {
            if (mMenuMatchSelAdapter != null) {
                mMenuMatchSelAdapter.clearMulSelected();
                mMenuMatchSelAdapter.setMulSelectedPos(0);
            }

            // The filter is dropped so the new adapter shows every match.
            mDateFbsTemp.putAll(mMapDateFbs);
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            adapter.resetData(mDateFbsTemp, mDatesArray);
            mList.setAdapter((BaseExpandableListAdapter) adapter);
            if (mDatesArray != null) {
                final int groupCount = mDatesArray.length;
                if (mDatesArray != null && groupCount > 0) {
                    mList.expandGroup(0);
                    if (groupCount > 1) {
                        mList.expandGroup(1);
                    }
                }
            }
            Utility.updateEmptyView(mList.getAdapter(), emptyView);
        }
    }

    /**
     * Builds the filter dialog on the first call, then toggles it on later calls. The grid shows
     * 'all' and then the current adapter's match names. Because these names are read only when the
     * dialog is built, later loads and play-type switches keep the names from that first build.
     * The view parameter is not read.
     */
    public void showMenu(View view) {
        if (mPopupMenu == null) {
            final View content = LayoutInflater.from(getActivity()).inflate(
                    R.layout.football_menu, null);
            mPopRootView = content;
            // Tapping the dialog content outside the buttons and grid closes it.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            content.findViewById(R.id.ll_football_quick).setVisibility(View.GONE);
            ScrollView scrollView = (ScrollView) content.findViewById(R.id.sv_pop_menu);
            // Keeps the scroll area at least 86dp tall.
            float minHeightDp = 86.0F;
            int minHeightPx = Utility.dip2px(getActivity(), minHeightDp);
            scrollView.setMinimumHeight(minHeightPx);
            final ExpandGridView gridView = (ExpandGridView) content
                    .findViewById(R.id.football_match);
            mMenuTitle = (TextView) content.findViewById(R.id.fb_menu_title);
            final IFootballAdapter adapter = getIAdapterByPos(POS);

            mMenuTitle.setText("(共" + adapter.getMatchesSize() + "场比赛)");

            content.findViewById(R.id.fb_clear).setOnClickListener(this);
            content.findViewById(R.id.fb_confirm).setOnClickListener(this);
            gridView.setNumColumns(3);
            final HashSet<String> items = adapter.getMatches();
            // Index 0 is reserved for 'all', so names start at 1 in the set's iteration order; for
            // example, 3 names give an array of 4.
            int i = 1;
            final String[] matchNames = new String[items.size() + 1];
            matchNames[0] = "全部";
            for (Iterator<String> iterator = items.iterator(); iterator
                    .hasNext(); ) {
                String item = iterator.next();
                matchNames[i] = item;
                i++;
            }
            mMenuMatchSelAdapter = new FootballMenuItemAdapter(
                    matchNames, getActivity());
            mMenuMatchSelAdapter.setMulSelectedPos(0);
            gridView.setAdapter(mMenuMatchSelAdapter);

            // Dialog that closes on an outside touch.
            mPopupMenu = new Dialog(getActivity(), R.style.dialog);
            mPopupMenu.setCanceledOnTouchOutside(true);
            mPopupMenu.setContentView(content);

            // Multi-select where 'all' is exclusive. Tapping 0 resets to {0}. Tapping a picked
            // name removes it and falls back to {0} when none remain. Tapping a new name adds it
            // and removes 0. For example, {0} then tap 2 gives {2}, tap 5 gives {2,5}, then
            // tapping 2 and 5 again gives {0}.
            gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TreeSet<Integer> selPos = mMenuMatchSelAdapter
                            .getMulSelectedPos();
                    if (position == 0) {
                        selPos.clear();
                        selPos.add(0);
                    } else if (selPos.contains(position)) {
                        selPos.remove(position);
                        if (selPos.size() == 0) {
                            selPos.add(0);
                        }
                    } else {
                        selPos.add(position);
                        if (selPos.contains(0)) {
                            selPos.remove(0);
                        }
                    }
                    mMenuMatchSelAdapter.notifyDataSetChanged();
                    // The filter is rebuilt first, then pushed into the adapter, so the list
                    // changes on every tap.
                    refreshMatchData();
                    refreshDatas();
                }
            });

            mPopupMenu.show();
            // Takes effect only below Honeycomb, as resizeScrollViewHeight checks.
            resizeScrollViewHeight();

        } else if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            mPopupMenu.show();
            resizeScrollViewHeight();
        }
    }


    /**
     * Below API 11 and once the root view is laid out, caps the scroll view at the screen height
     * minus 100dp minus its bottom margin. It then sets the height to the content's measured
     * height plus that margin. For example, if 100dp converts to 200px, a 1280px screen with a
     * 20px margin allows 1280 - 200 - 20 = 1060px.
     */
    private void resizeScrollViewHeight() {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB && mPopRootView != null) {
            final float paddingBottom = 100.0F;
            mPopRootView.post(new Runnable() {
                @Override
                public void run() {
                    ScrollView scrollView = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
                    View child = scrollView.getChildAt(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                    int marginBottom = params.bottomMargin;
                    // 限制弹出菜单的最大高度
                    int maxHeight = getResources().getDisplayMetrics().heightPixels
                            - Utility.dip2px(getActivity(), paddingBottom) - marginBottom;
                    int heightSpecMode = View.MeasureSpec.AT_MOST;
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightSpecMode);
                    // A width spec of 0 is UNSPECIFIED with size 0; the height is measured against
                    // maxHeight with AT_MOST.
                    child.measure(0, heightSpec);

                    params.height = child.getMeasuredHeight() + marginBottom;
                    scrollView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Pushes the filtered map and its date list into the current adapter and expands the first two
     * groups; the groups follow mDatesTemp order.
     */
    private void refreshDatas() {

        if (mDateFbsTemp != null) {
            final String[] date = mDatesTemp.toArray(new String[mDatesTemp.size()]);
            final IFootballAdapter adapter = getIAdapterByPos(POS);
            adapter.resetData(mDateFbsTemp, date);

            final int groupCount = date.length;
            if (groupCount > 0) {
                mList.expandGroup(0);
                if (groupCount > 1) {
                    mList.expandGroup(1);
                }
            }
        }
    }


    /**
     * Rebuilds the filtered data from the grid selection. {0} restores everything and shows the
     * full count in the title. A set of names is mapped to category strings and filtered, and the
     * filtered count is shown. A set that holds 0 with other entries changes nothing.
     */
    private void refreshMatchData() {
        if (mMenuMatchSelAdapter == null) {
            return;
        }
        TreeSet<Integer> temp = mMenuMatchSelAdapter.getMulSelectedPos();
        if (temp.size() == 1 && temp.contains(0)) {
            if (null != mPopupMenu) {
                setFilterMenuTitle(mFBDatas.size());
            }
            mDateFbsTemp.clear();
            mDateFbsTemp.putAll(mMapDateFbs);

            mDatesTemp.clear();
            mDatesTemp.addAll(mMapDateFbs.keySet());
        } else if (temp.size() > 1 && temp.contains(0)) {

        } else {
            final String[] allData = mMenuMatchSelAdapter.getCategory();
            int tempPos = 0;
            String[] filter = new String[temp.size()];
            for (int i : temp) {
                // Only positions 1 up to the category length are copied, so 0 and out-of-range
                // positions are skipped.
                if (i > 0 && i < allData.length) {
                    filter[tempPos] = allData[i];
                    tempPos++;
                }
            }

            calMatchByMatch(filter);

            setFilterMenuTitle(mTempSize);
        }

    }

    // 按照比赛名过滤比赛
    private void calMatchByMatch(String[] filterMatch) {

        // An empty filter keeps the previous result and count; otherwise mTempSize is reset here
        // and recounted below.
        if (filterMatch == null || filterMatch.length == 0) {
            return;
        } else {
            mTempSize = 0;
        }
        // 筛选对象的对阵分组，以此为基础进行筛选
        mDateFbsTemp.clear();
        mDatesTemp.clear();
        // Walks every date in load order and keeps the matches whose name is in the filter. A
        // date's list is created on its first hit, so dates with no hits are left out. For
        // example, filter [A] over day1 {A,B} and day2 {B} gives one date holding one match, with
        // mTempSize 1.
        Iterator it = mMapDateFbs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<LotteryFootBall>> entry = (Map.Entry<String, ArrayList<LotteryFootBall>>) it
                    .next();
            for (LotteryFootBall match : entry.getValue()) {
                if (isInMatches(match.getMname(), filterMatch)) {
                    // Records each date once, in the order first hit, matching the key order of
                    // mDateFbsTemp.
                    if (!mDatesTemp.contains(entry.getKey())) {
                        mDatesTemp.add(entry.getKey());
                    }
                    mTempSize++;
                    if (mDateFbsTemp.get(entry.getKey()) != null) {
                        mDateFbsTemp.get(entry.getKey()).add(match);
                    } else {
                        ArrayList<LotteryFootBall> items = new ArrayList<LotteryFootBall>();
                        items.add(match);
                        mDateFbsTemp.put(entry.getKey(), items);
                    }
                }

            }
        }

    }

    /**
     * Compares names after trimming both sides; an empty name, a null array or an empty array
     * never matches.
     */
    private boolean isInMatches(String match, String[] inMatches) {
        boolean isIn = false;
        if (TextUtils.isEmpty(match) || inMatches == null
                || inMatches.length == 0) {
            return isIn;
        }

        for (int i = 0; i < inMatches.length; i++) {
            if (inMatches[i].trim().equals(match.trim())) {
                isIn = true;
                break;
            }
        }

        return isIn;
    }

    /**
     * Does nothing until the filter dialog has been built.
     */
    private void setFilterMenuTitle(int gameSize) {
        if (mMenuTitle != null) {
            mMenuTitle.setText("(共" + gameSize + "场比赛)");
        }
    }


    @Override
    public void onRefresh() {
        String jclqHhUrl;
        if ((mGetFBMatchThread == null || !mGetFBMatchThread.isRunning())) {
            if (mGetFBMatchThread != null) {
                if (mGetFBMatchThread.isStarted()) {
                    if (mGetFBMatchThread.isRunning()) {
                        mGetFBMatchThread.cancel();
                    }
                }
            }

            // Any previous task reference is dropped before the replacement is made.
            mGetFBMatchThread = null;

            jclqHhUrl = AppConfig.getInstance(getActivity()).getJclqHhUrl();
            mGetFBMatchThread = new GetFootBallListRunnable(getActivity(), mHandler, jclqHhUrl);
            mGetFBMatchThread.register2();
        }
    }

    @Override
    public void onLoadMore() {
        // Do nothing
    }

    /**
     * Ends the list's refresh animation and shows the stored load time; the handler calls it
     * before applying new data.
     */
    private void onLoad() {
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
        }
    }

    @Override
    public void onFilterClick() {
        if (isAdded()) {
            ClickStatistics.record(getActivity(), "120", "3");
            if (mFBDatas == null || mFBDatas.size() == 0) {
                showToast(getString(R.string.data_load_null));
            } else {
                showMenu(mPrice.getRootView());
            }
        }
    }

    /**
     * True selects the no-match text; false selects the one-match text.
     */
    private void showSelcetMatchPoint(boolean isClickBtn) {
        DialogUtils.showDialog(getActivity(), getString(R.string.common_tishi_title),
                isClickBtn ? getString(R.string.buy_center_no_match_select) : getString(R.string.buy_center_only_one_match_with_on_danchang), "确定");
    }

    /**
     * Returns false at the first false entry. It returns true only when every entry is true, which
     * includes an empty array.
     */
    private boolean isBooleanArrayContainFalse(boolean[] booleans) {
        boolean isFalse = false;
        for (int i = 0; i < booleans.length; i++) {
            if (!booleans[i]) {
                return isFalse;
            }
        }
        isFalse = true;
        return isFalse;
    }
}
