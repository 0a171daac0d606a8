/*
 * Shows a match analysis screen with four collapsible sections: team credit records, history
 * between the two teams, each side's latest matches and each side's coming fixtures. loadData
 * starts a StandingsLoadThread, which downloads an XML document for itemId and posts its parsing
 * to the main thread. There the shared lists (mHData, mGData, mHistoryData, mCommingHData,
 * mCommingGData) and the two CreditInfo fields are refilled. The parse then sends status messages
 * to mHandler, which either hides the standings headers and sets no-data hints or calls updateUI
 * to fill adapters, titles and hints. Filter menus call back into filterData, which trims a list
 * by count, venue and league and redraws its adapter and summary title.
 */
package com.lormevio.lottery;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.StangingsAdapter;
import com.lormevio.data.GameInfo;
import com.lormevio.data.CreditInfo;
import com.lormevio.net.HttpSession2;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.ScoreCreditView;
import com.lormevio.ui.ScoreFilterMenu;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Listens for clicks on the four section titles and the three filter buttons, and receives each
 * ScoreFilterMenu's choice through scoreFilterMenuCallBack.
 */
public class PbpStangingsFragment extends BaseFragment implements View.OnClickListener, ScoreFilterMenu.ScoreFilterMenuCB {
    private static final String TAG = "PbpStangingsFragment";

    /**
     * Parsed row entries whose teamId equals the home team id from the rows element, in document
     * order; the home latest list shows a filtered copy of it.
     */
    private ArrayList<GameInfo> mHData = new ArrayList<GameInfo>();

    /**
     * Parsed row entries whose teamId equals the away team id, plus every row that matches neither
     * id (ranking 0, date "-1").
     */
    private ArrayList<GameInfo> mGData = new ArrayList<GameInfo>();

    /**
     * Coming fixtures whose teamId equals the home id; mCommingHAdapter is built on this same list
     * object.
     */
    private ArrayList<GameInfo> mCommingHData = new ArrayList<GameInfo>();

    /**
     * Coming fixtures of any team id other than the home id; mCommingGAdapter is built on this
     * same list object.
     */
    private ArrayList<GameInfo> mCommingGData = new ArrayList<GameInfo>();

    private InnerListView mHListView;

    private InnerListView mGListView;

    /**
     * Receives the home team name in updateUI whenever hn is non-empty.
     */
    private TextView mZhuTextView;

    /**
     * Title for the history section; filterData writes the history summary (wins, draws, losses)
     * here.
     */
    private TextView mZhurTextView;

    private TextView mHnTextView;

    private TextView mGnTextView;

    /**
     * Summary title for the home latest list, written by updateMatchData.
     */
    private TextView mHrTextView;

    /**
     * Summary title for the away latest list, written by updateMatchData.
     */
    private TextView mGrTextView;

    private LinearLayout hTitle;

    private LinearLayout gTitle;

    private StangingsAdapter mHAdapter;

    private StangingsAdapter mGAdapter;

    /**
     * Container of the history list, hidden whenever mHistoryData is empty.
     */
    private View mHistoryDataMain;

    /**
     * Id appended to the data URL as itemId + ".xml"; when null or empty, onCreateView sends
     * MSG_LOADFAIL instead of loading.
     */
    private String itemId = null;

    /**
     * Home team name, taken from hidAndName and compared with each row's host and guest names to
     * set venue and result; empty until a parse reaches the rows element.
     */
    private String hn = "";

    /**
     * Away team name, taken from gidAndName and compared with away-team rows the same way hn is
     * used for home rows.
     */
    private String gn = "";

    private static final boolean DEBUG = false;

    /**
     * Sent after each completed parse so the history section's visibility follows mHistoryData.
     */
    private static final int MSG_HISTORY_DATA_LOADSUCCESS = 1000;

    private StangingsAdapter mHistoryAdapter;

    private InnerListView mHistoryList;

    /**
     * Filled from vsrow elements and shared with mHistoryAdapter, which is built on this same list
     * object.
     */
    private ArrayList<GameInfo> mHistoryData = new ArrayList<GameInfo>();

    /**
     * Most recent load thread; the posted parse step compares its own thread with this field to
     * drop results of a replaced load.
     */
    private StandingsLoadThread mLSThread;

    private XScrollView mScrollView;

    private EmptyView mEmptyView;

    private TextView mCommingZhuView;

    private TextView mCommingKeView;

    private InnerListView mCommingZhuListView;

    private InnerListView mCommingKeListView;

    /**
     * Credit record of the team whose teamId equals the home id; any other team id goes to
     * mKeCredit. Neither is cleared when a load starts, so an earlier record stays when a new
     * response lacks it.
     */
    private CreditInfo mZhuCredit;

    private CreditInfo mKeCredit;

    private ScoreCreditView mZhuCreditView;

    private ScoreCreditView mKeCreditView;

    private StangingsAdapter mCommingHAdapter;

    private StangingsAdapter mCommingGAdapter;

    /**
     * Expand flags of the four sections; onCreateView resets each to true, and onClick flips them.
     */
    private boolean mExtendCredit = true;

    private boolean mExtendHistory = true;

    private boolean mExtendLastest = true;

    private boolean mExtendComming = true;

    private View mCreditMainView;

    private View mHistoryMainView;

    private View mLastestMainView;

    private View mCommingMainView;

    private ImageView mCreditArrowView;

    private ImageView mHistoryArrowView;

    private ImageView mLastestArrowView;

    private ImageView mCommingArrowView;

    // 历史对投
    private TextView mHistoryHint;

    // 最近对投
    private ScoreFilterMenu mLastestFilterHView;

    /**
     * Filter menu for the away latest list, created with id 1001.
     */
    private ScoreFilterMenu mLastestFilterGView;

    /**
     * Filter state of the home latest list: row limit, venue code and league code. The defaults
     * 10, 101 and 201 match none of the restricting codes in isNotFit, so at first only the limit
     * applies.
     */
    private int mLSTHCount;

    private int mLSTHChang;

    private int mLSTHMatch;

    /**
     * Filter state of the away latest list, with the same defaults and meaning as the home list.
     */
    private int mLSTGCount;

    private int mLSTGChang;

    private int mLSTGMatch;

    /**
     * Filter menu for the history list, created with id 1002.
     */
    private ScoreFilterMenu mHistoryFilterView;

    /**
     * Filter state of the history list; a limit of 10 becomes 6 inside filterData.
     */
    private int mHISCount;

    private int mHISChang;

    private int mHISMatch;

    /**
     * League name from the rows element's ln attribute; league code 202 keeps only entries with
     * this name, and an empty value turns that check off.
     */
    private String mLName;

    private View mLastestDataView;

    /**
     * No-data hints, one per section, toggled by updateUI and updateNoDataHintState.
     */
    private View mCreditHint;

    private View mLastestHint;

    private View mCommingHint;

    /**
     * Scroll offsets saved in onPause and used by the scrollBy that onDestroy posts.
     */
    private float mScrollX;

    private float mScrollY;

    /**
     * Binds views, builds adapters and filter menus, resets the expand flags and filter state,
     * then either starts a load or sends MSG_LOADFAIL so the standings headers hide and the hints
     * reflect the still-empty lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pbp_stangings, null);
        mZhuTextView = (TextView) view.findViewById(R.id.zhuname);
        mZhurTextView = (TextView) view.findViewById(R.id.zhurecord);
        mHnTextView = (TextView) view.findViewById(R.id.hn);
        mHrTextView = (TextView) view.findViewById(R.id.hrecord);
        mGnTextView = (TextView) view.findViewById(R.id.gn);
        mGrTextView = (TextView) view.findViewById(R.id.grecord);
        mHListView = (InnerListView) view.findViewById(R.id.hList);
        mHListView.setFocusable(false);
        mGListView = (InnerListView) view.findViewById(R.id.gList);
        mGListView.setFocusable(false);
        mHistoryList = (InnerListView) view.findViewById(R.id.historylist);
        mHistoryList.setFocusable(false);
        hTitle = (LinearLayout) view.findViewById(R.id.hstanging_title);
        gTitle = (LinearLayout) view.findViewById(R.id.gstanging_title);
        mHistoryDataMain = view.findViewById(R.id.history_data_main);
        mCreditHint = view.findViewById(R.id.credit_hit);
        mLastestDataView = view.findViewById(R.id.analyse_lastest_data);
        mLastestHint = view.findViewById(R.id.lastest_hit);
        mCommingHint = view.findViewById(R.id.comming_hit);
        // Reset here so a recreated view starts with every section expanded; refreshAreaTitle
        // below needs the four main views and arrows, so the lookups come first.
        mExtendCredit = true;
        mExtendHistory = true;
        mExtendLastest = true;
        mExtendComming = true;
        mCreditMainView = view.findViewById(R.id.analyse_credit_main);
        mHistoryMainView = view.findViewById(R.id.analyse_history_main);
        mLastestMainView = view.findViewById(R.id.analyse_lastest_main);
        mCommingMainView = view.findViewById(R.id.analyse_comming_main);
        mCreditArrowView = (ImageView) view.findViewById(R.id.analyse_credit_title_right);
        mHistoryArrowView = (ImageView) view.findViewById(R.id.analyse_history_title_right);
        mLastestArrowView = (ImageView) view.findViewById(R.id.analyse_lastest_title_right);
        mCommingArrowView = (ImageView) view.findViewById(R.id.analyse_comming_title_right);

        // Title taps reach onClick, which flips one expand flag and then calls refreshAreaTitle.
        view.findViewById(R.id.analyse_credit_title).setOnClickListener(this);
        view.findViewById(R.id.analyse_history_title).setOnClickListener(this);
        view.findViewById(R.id.analyse_lastest_title).setOnClickListener(this);
        view.findViewById(R.id.analyse_comming_title).setOnClickListener(this);

        refreshAreaTitle();

        mZhuCreditView = (ScoreCreditView) view.findViewById(R.id.analyse_credit_zhu);
        mKeCreditView = (ScoreCreditView) view.findViewById(R.id.analyse_credit_ke);

        // The home and away latest adapters start with their own empty lists; filterData later
        // passes them only filtered copies of mHData and mGData through updateMatchData.
        mHAdapter = new StangingsAdapter(getActivity(), new ArrayList<GameInfo>(), 1);
        mHListView.setAdapter(mHAdapter);

        mGAdapter = new StangingsAdapter(getActivity(), new ArrayList<GameInfo>(), 2);
        mGListView.setAdapter(mGAdapter);

        // mHistoryData is handed to this adapter, and each load clears and refills that same list
        // object on the main thread.
        mHistoryAdapter = new StangingsAdapter(getActivity(), mHistoryData, 3);
        mHistoryList.setAdapter(mHistoryAdapter);

        mHistoryHint = (TextView) view.findViewById(R.id.historytxt);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        mScrollView = (XScrollView) view.findViewById(R.id.scrollview);

        // The empty view's action button retries the load.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {
                loadData();
            }
        });

        // On API level 10 and below scrolling of the scroll view is turned off, while the refresh
        // listener below is still set.
        if (Build.VERSION.SDK_INT <= 10) {
            mScrollView.setAllowScroll(false);
        }

        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        mCommingZhuView = (TextView) view.findViewById(R.id.comming_zhu);
        mCommingKeView = (TextView) view.findViewById(R.id.comming_ke);

        mCommingZhuListView = (InnerListView) view.findViewById(R.id.comming_zhu_list);
        mCommingZhuListView.setFocusable(false);
        mCommingKeListView = (InnerListView) view.findViewById(R.id.comming_ke_list);
        mCommingKeListView.setFocusable(false);

        // Both coming adapters use mode 4 and share the backing lists that each parse clears and
        // refills in place.
        mCommingHAdapter = new StangingsAdapter(getActivity(), mCommingHData, 4);
        mCommingZhuListView.setAdapter(mCommingHAdapter);
        mCommingGAdapter = new StangingsAdapter(getActivity(), mCommingGData, 4);
        mCommingKeListView.setAdapter(mCommingGAdapter);

        // 筛选
        mLastestFilterHView = new ScoreFilterMenu(getActivity(), this, 1000);
        // Each ScoreFilterMenu id is the menuType later passed to filterData: 1000 home latest,
        // 1001 away latest, 1002 history. These ids are never sent to mHandler, even though
        // MSG_HISTORY_DATA_LOADSUCCESS is also 1000.
        view.findViewById(R.id.lastest_hfilter).setOnClickListener(this);
        mLSTHCount = 10;
        mLSTHChang = 101;
        mLSTHMatch = 201;

        mLastestFilterGView = new ScoreFilterMenu(getActivity(), this, 1001);
        view.findViewById(R.id.lastest_gfilter).setOnClickListener(this);
        mLSTGCount = 10;
        mLSTGChang = 101;
        mLSTGMatch = 201;

        mHistoryFilterView = new ScoreFilterMenu(getActivity(), this, 1002);
        view.findViewById(R.id.history_filter).setOnClickListener(this);
        mHISCount = 10;
        mHISChang = 101;
        mHISMatch = 201;

        // An empty league name keeps league code 202 from filtering anything until a parse sets
        // mLName.
        mLName = "";

        // A load needs an item id and an available network; without them the failure message hides
        // the standings headers and shows the hints.
        if (!TextUtils.isEmpty(itemId) && Utility.isNetworkAvailable(getActivity())) {
            loadData();
        } else {
            mHandler.sendEmptyMessage(MSG_LOADFAIL);
        }

        return view;
    }

    /**
     * Applies the four expand flags: an expanded section shows its body with the score_up arrow, a
     * collapsed one hides it with score_down. Runs after every click and at the end of updateUI,
     * so the flags always win over visibility set elsewhere for these bodies.
     */
    private void refreshAreaTitle() {
        if (mExtendCredit) {
            mCreditMainView.setVisibility(View.VISIBLE);
            mCreditArrowView.setImageResource(R.drawable.score_up);
        } else {
            mCreditMainView.setVisibility(View.GONE);
            mCreditArrowView.setImageResource(R.drawable.score_down);
        }

        if (mExtendHistory) {
            mHistoryMainView.setVisibility(View.VISIBLE);
            mHistoryArrowView.setImageResource(R.drawable.score_up);
        } else {
            mHistoryMainView.setVisibility(View.GONE);
            mHistoryArrowView.setImageResource(R.drawable.score_down);
        }

        if (mExtendLastest) {
            mLastestMainView.setVisibility(View.VISIBLE);
            mLastestArrowView.setImageResource(R.drawable.score_up);
        } else {
            mLastestMainView.setVisibility(View.GONE);
            mLastestArrowView.setImageResource(R.drawable.score_down);
        }
        if (mExtendComming) {
            mCommingMainView.setVisibility(View.VISIBLE);
            mCommingArrowView.setImageResource(R.drawable.score_up);
        } else {
            mCommingMainView.setVisibility(View.GONE);
            mCommingArrowView.setImageResource(R.drawable.score_down);
        }
    }

    /**
     * Starts a fresh StandingsLoadThread when the static isNetworkConnected flag is set and the
     * fragment is attached; a running thread is interrupted and replaced. Without a connection the
     * refresh spinner is stopped and a toast is shown.
     */
    private void loadData() {
        if (LormeVio.isNetworkConnected) {
            if (isAdded() && getActivity() != null) {
                // Reassigning mLSThread is what lets an older thread's posted parse see that it
                // has been replaced and return before touching the lists.
                if (mLSThread != null && mLSThread.isAlive()) {
                    mLSThread.interrupt();
                    mLSThread = null;
                }

                mLSThread = new StandingsLoadThread();
                mLSThread.start();
            }
        } else {
            mScrollView.onRefreshComplete();
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Runs on the main thread after a parse that found latest rows. It shows the standings
     * headers, reapplies each section's saved filter, fills the coming fixtures and credit views,
     * sets the hints, and finally reapplies the expand flags and the empty-view state. Does
     * nothing once the fragment is detached.
     */
    protected void updateUI() {
        if (isAdded()) {
            /** 积分榜 */
            hTitle.setVisibility(View.VISIBLE);
            gTitle.setVisibility(View.VISIBLE);
            mZhuTextView.setVisibility(View.VISIBLE);
            mZhurTextView.setVisibility(View.VISIBLE);
            mHnTextView.setVisibility(View.VISIBLE);
            mHrTextView.setVisibility(View.VISIBLE);
            mGnTextView.setVisibility(View.VISIBLE);
            mGrTextView.setVisibility(View.VISIBLE);

            // Names replace the view text only when non-empty, so a response without them leaves
            // the text already there.
            if (!"".equals(hn)) {
                mHnTextView.setText(hn);
                mZhuTextView.setText(hn);
            }

            if (!"".equals(gn)) {
                mGnTextView.setText(gn);
            }

            if (isLatestEmpty()) {
                mLastestDataView.setVisibility(View.GONE);
                mLastestHint.setVisibility(View.VISIBLE);
            } else {
                mLastestDataView.setVisibility(View.VISIBLE);
                mLastestHint.setVisibility(View.GONE);
            }

            // Reapplying the stored filter state keeps the user's last count, venue and league
            // choice across reloads.
            if (mHData.size() > 0) {
                filterData(MSG_LST_HMATCH_FILTER, mLSTHCount, mLSTHChang, mLSTHMatch);
            }

            if (mGData.size() > 0) {
                filterData(MSG_LST_GMATCH_FILTER, mLSTGCount, mLSTGChang, mLSTGMatch);
            }

            // filterData fills the history adapter and title; the empty case shows the hint and
            // hides the list container.
            if (!isHistoryEmpty()) {
                filterData(MSG_HISTORY_FILTER, mHISCount, mHISChang, mHISMatch);
            } else {
                mHistoryHint.setVisibility(View.VISIBLE);
                mHistoryDataMain.setVisibility(View.GONE);
            }

            // The adapter already holds this same list object; updateData plus
            // notifyDataSetChanged make it redraw after the in-place refill.
            if (mCommingHData.size() > 0) {
                mCommingZhuView.setVisibility(View.VISIBLE);
                mCommingZhuView.setText("主队:" + hn);
                mCommingZhuListView.setVisibility(View.VISIBLE);
                mCommingHAdapter.updateData(mCommingHData);
                mCommingHAdapter.notifyDataSetChanged();
            } else {
                mCommingZhuView.setVisibility(View.GONE);
                mCommingZhuListView.setVisibility(View.GONE);
            }

            if (mCommingGData.size() > 0) {
                mCommingKeView.setVisibility(View.VISIBLE);
                mCommingKeView.setText("客队:" + gn);
                mCommingKeListView.setVisibility(View.VISIBLE);
                mCommingGAdapter.updateData(mCommingGData);
                mCommingGAdapter.notifyDataSetChanged();
            } else {
                mCommingKeView.setVisibility(View.GONE);
                mCommingKeListView.setVisibility(View.GONE);
            }

            if (isCommingEmpty()) {
                mCommingHint.setVisibility(View.VISIBLE);
            } else {
                mCommingHint.setVisibility(View.GONE);
            }


            /** 往绩战绩 */
            if (mZhuCredit != null) {
                updateCreditUI(mZhuCredit, mZhuCreditView);
            }
            if (mKeCredit != null) {
                updateCreditUI(mKeCredit, mKeCreditView);
            }

            // When both credit views report no data, both are hidden and the hint is shown; the
            // isCreditEmpty check below then sets the hint's final visibility.
            if (mZhuCreditView.isEmptyData() && mKeCreditView.isEmptyData()) {
                mCreditHint.setVisibility(View.VISIBLE);
                mZhuCreditView.setVisibility(View.GONE);
                mKeCreditView.setVisibility(View.GONE);
            }


            if (isCreditEmpty()) {
                mCreditHint.setVisibility(View.VISIBLE);
            } else {
                mCreditHint.setVisibility(View.GONE);
            }


            // Called last so collapsed sections stay hidden whatever the steps above made visible.
            refreshAreaTitle();
            updateEmptyViewVisibility();
        }
    }

    /**
     * Splits the all, host and guest comma lists of a CreditInfo and passes them with name, rank
     * and points to the view. A null string makes split throw, and the catch substitutes nine "-"
     * placeholders; for example all "5,3,2" with no host value gives three fields for all and nine
     * dashes for host.
     */
    private void updateCreditUI(CreditInfo cInfo, ScoreCreditView creditView) {
        String[] allData = null;
        try {
            allData = cInfo.getAll().split(",");
        } catch (Exception e) {
            allData = new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-"};
        }
        String hostStr = cInfo.getHost();
        String[] hostData = null;
        try {
            hostData = hostStr.split(",");
        } catch (Exception e) {
            hostData = new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-"};
        }
        String guestStr = cInfo.getGuest();
        String[] guestData = null;
        try {
            guestData = guestStr.split(",");
        } catch (Exception e) {
            guestData = new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-"};
        }

        creditView.setData(cInfo.getTeamName(), cInfo.getRank(), cInfo.getPoints(), allData, hostData, guestData);
        creditView.setVisibility(View.VISIBLE);

    }

    /**
     * Hands the filtered list to the adapter, then builds a coloured title: counts of date codes
     * "3", "1" and "0" labelled 胜, 平 and 负, followed by the summed points, wins and losses
     * counters labelled 主场 or 客场 by isH. Example: three entries with dates "3", "3", "0", where
     * the first has points 1 and the third losses 1, give "2胜0平1负" then "  主场1胜1负". Entries with
     * date "-1" are counted nowhere.
     */
    private void updateMatchData(ArrayList<GameInfo> listData, StangingsAdapter adapter, TextView titleView, boolean isH) {
        adapter.updateData(listData);

        int shCount = 0;
        int pCount = 0;
        int fCount = 0;
        int chuCount = 0;
        int pChuCount = 0;
        int fChuCount = 0;
        // The parser sets these counters only when the home team is listed as host (home rows and
        // history) or the away team as guest (away rows), so the sums cover only those matches.
        for (GameInfo data : listData) {
            chuCount += data.getPoints();
            pChuCount += data.getWins();
            fChuCount += data.getLosses();

            // The date field holds the result code the parser computed, not a calendar date.
            String tRank = data.getDate();
            if ("3".equals(tRank)) {
                shCount++;
            } else if ("1".equals(tRank)) {
                pCount++;
            } else if ("0".equals(tRank)) {
                fCount++;
            }
        }

        SpannableStringBuilder titleSpan = new SpannableStringBuilder();
        SpannableString tmpSp = new SpannableString(shCount + "胜");
        tmpSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_sheng_color)), 0, tmpSp.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleSpan.append(tmpSp);
        tmpSp = new SpannableString(pCount + "平");
        tmpSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_ping_color)), 0, tmpSp.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleSpan.append(tmpSp);
        tmpSp = new SpannableString(fCount + "负");
        tmpSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_fu_color)), 0, tmpSp.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleSpan.append(tmpSp);

        StringBuilder tmpBd = new StringBuilder();
        // The venue part is added only when a counter is non-zero, and zero counters are left out;
        // sums 2, 0 and 1 give "  主场2胜1负".
        if (chuCount !=0 || pChuCount != 0 || fChuCount != 0) {
            if (isH) {
                tmpBd.append("  " + "主场");
            } else {
                tmpBd.append("  " + "客场");
            }
            if (chuCount != 0) {
                tmpBd.append(chuCount + "胜");
            }

            if (pChuCount != 0) {
                tmpBd.append(pChuCount + "平");
            }

            if (fChuCount != 0) {
                tmpBd.append(fChuCount + "负");
            }
        }

        // With all counters zero this appends an empty coloured span, so the title ends after the
        // 负 count.
        tmpSp = new SpannableString(tmpBd.toString());
        tmpSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_credit_title_color)), 0, tmpSp.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleSpan.append(tmpSp);

        titleView.setText(titleSpan);

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; the posted parse runnable and every status message land here. Each message
     * first stops the refresh spinner and is ignored once the fragment is detached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                mScrollView.onRefreshComplete();
                switch (msg.what) {
                    // Hides the standings headers; the hints are set from whatever the lists hold,
                    // so data from an earlier load can still count as present.
                    case MSG_LOADFAIL:
                        hTitle.setVisibility(View.GONE);
                        gTitle.setVisibility(View.GONE);
                        mZhuTextView.setVisibility(View.GONE);
                        mZhurTextView.setVisibility(View.GONE);
                        mHnTextView.setVisibility(View.GONE);
                        mHrTextView.setVisibility(View.GONE);
                        mGnTextView.setVisibility(View.GONE);
                        mGrTextView.setVisibility(View.GONE);

                        updateNoDataHintState();
                        updateEmptyViewVisibility();
                        break;
                    case MSG_LOADSUCCESS:
                        // A parse without home or away latest rows is treated like a failure for
                        // the headers, even when history, credit or coming data exist; those
                        // sections then get only their hints and the empty-view update.
                        if (mHData.size() == 0 && mGData.size() == 0) {
                            hTitle.setVisibility(View.GONE);
                            gTitle.setVisibility(View.GONE);
                            mZhuTextView.setVisibility(View.GONE);
                            mZhurTextView.setVisibility(View.GONE);
                            mHnTextView.setVisibility(View.GONE);
                            mHrTextView.setVisibility(View.GONE);
                            mGnTextView.setVisibility(View.GONE);
                            mGrTextView.setVisibility(View.GONE);

                            updateNoDataHintState();
                            updateEmptyViewVisibility();
                        } else {
                            updateUI();
                        }
                        break;
                    // Sent after each completed parse, right after the success message, so the
                    // history section's visibility is set even when the success message took the
                    // no-data branch.
                    case MSG_HISTORY_DATA_LOADSUCCESS:
                        if (isHistoryEmpty()) {
                            mHistoryHint.setVisibility(View.VISIBLE);
                            mHistoryDataMain.setVisibility(View.GONE);
                        } else {
                            mHistoryHint.setVisibility(View.GONE);
                            mHistoryDataMain.setVisibility(View.VISIBLE);
                        }
                        updateEmptyViewVisibility();
                        break;
                }
            }

        }
    };

    /**
     * Handler message codes; only these three values are ever sent to mHandler, while the filter
     * ids below serve as menuType values for filterData.
     */
    private static final int MSG_LOADSUCCESS = 101;

    private static final int MSG_LOADFAIL = 2;

    private static final int MSG_LST_HMATCH_FILTER = 1000;

    private static final int MSG_LST_GMATCH_FILTER = 1001;

    private static final int MSG_HISTORY_FILTER = 1002;

    /**
     * Posts a scrollBy with the offsets saved in onPause onto the scroll view's message queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollBy((int)mScrollX,(int)mScrollY);
            }
        });
    }

    /**
     * Saves the scroll position; onDestroy uses these values.
     */
    @Override
    public void onPause() {
        super.onPause();
        mScrollX = mScrollView.getScrollX();
        mScrollY = mScrollView.getScrollY();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before onCreateView, which reads the id to decide whether to load; each load
     * thread reads it again when building the URL.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Downloads the XML on a background thread and posts parsing to the main thread. Network and
     * setup failures are caught here and reported as MSG_LOADFAIL, while parse failures are caught
     * inside the posted runnable.
     */
    class StandingsLoadThread extends Thread {
        @Override
        public void run() {
            HttpSession2 hsession2p = null;
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                hsession2p = Utility.createHttpSession(getActivity());

                // The URL is the configured base for PlayByPlayActivity.mGid followed by itemId
                // and ".xml"; an itemId of "12345" gives base + "12345.xml".
                String pbpUrl = AppConfig.getInstance(getActivity()).getZjDataUrl(PlayByPlayActivity.mGid);

                String urlPath = pbpUrl + itemId + ".xml";

                HttpGet httpget = new HttpGet(urlPath);
                // Sends the channel value from LotteryConstants as the Cookie header.
                httpget.setHeader("Cookie", LotteryConstants.appChannel);
                HttpResponse response = hsession2p.execute(httpget);
                // A non-200 status reports failure and returns; the finally block still closes the
                // session.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    mHandler.sendEmptyMessage(MSG_LOADFAIL);
                    return;
                }

                // The whole body is read into memory first, so the session can close in finally
                // while the posted runnable parses from the byte array afterwards.
                InputStream is = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));

                final XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                xpp.setInput(is, "UTF-8");

                // Parsing runs on the main thread, where the lists shown by the adapters live.
                // Results of a load that has since been replaced are dropped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try {
                // A thread replaced by a later loadData no longer equals mLSThread, so its result
                // is dropped here before any list is cleared.
                if (StandingsLoadThread.this != mLSThread) {
                    return;
                }
                int eventType = xpp.getEventType();

                String hid = "";
                String gid = "";

                // The lists are cleared in place rather than replaced, because the history and
                // coming adapters are built on these same objects.
                mHistoryData.clear();
                mCommingHData.clear();
                mCommingGData.clear();
                mHData.clear();
                mGData.clear();

                // Only START_TAG events are handled. The rows element sets the ids and names every
                // later element is compared with, so elements before it are matched against empty
                // ids and names.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String elementName = xpp.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        // A value such as "7-Name" splits into id "7" and name "Name"; only the
                        // text between the first and second dash becomes the name, and a value
                        // without a dash throws and fails the whole parse.
                        if ("rows".equals(elementName)) {
                            String hidname = xpp.getAttributeValue(null, "hidAndName");
                            String[] tmps = hidname.split("-");
                            hid = tmps[0];
                            hn = tmps[1].trim();

                            String gidname = xpp.getAttributeValue(null, "gidAndName");
                            tmps = gidname.split("-");
                            gid = tmps[0];
                            gn = tmps[1].trim();

                            mLName = xpp.getAttributeValue(null, "ln");
                        } else if ("row".equals(elementName)) {
                            // Row attributes go into GameInfo fields under this screen's scheme:
                            // ln into name, time into logo, host name into coach and guest name
                            // into venue.
                            GameInfo gInfo = new GameInfo();
                            gInfo.setName(xpp.getAttributeValue(null, "ln"));
                            gInfo.setLogo(xpp.getAttributeValue(null, "time"));
                            gInfo.setCoach(xpp.getAttributeValue(null, "hn").trim());
                            gInfo.setVenue(xpp.getAttributeValue(null, "gn").trim());
                            gInfo.setHomeScore(xpp.getAttributeValue(null, "hsc"));
                            gInfo.setAwayScore(xpp.getAttributeValue(null, "asc"));
                            String idStr = xpp.getAttributeValue(null, "teamId");

                            // A missing or non-numeric score makes parseInt throw, which ends the
                            // parse with MSG_LOADFAIL.
                            int fs = Integer.parseInt(gInfo.getHomeScore());
                            int ks = Integer.parseInt(gInfo.getAwayScore());

                            /** 判断当前主队状态 */
                            if (fs == ks) {
                                gInfo.setDate("1");
                            }

                            // The date code is from the focus team's view: "3" win, "1" draw, "0"
                            // loss, "-1" when the team's name is neither host nor guest; time is
                            // "1" host, "2" guest, "" otherwise. Example: hn "A" as host winning
                            // 2-1 gives time "1", date "3" and points 1; "A" as guest at 2-1 gives
                            // time "2", date "0" and no counter.
                            if (hid.equals(idStr)) {
                                gInfo.setRanking(1);
                                if (hn.equals(gInfo.getCoach())) {
                                    gInfo.setTime("1");//主场
                                    if (fs > ks) {// 胜
                                        gInfo.setDate("3");
                                        gInfo.setPoints(gInfo.getPoints() + 1);
                                    } else if (fs < ks) {// 负
                                        gInfo.setDate("0");
                                        gInfo.setLosses(gInfo.getLosses() + 1);
                                    } else {// 平
                                        gInfo.setDate("1");
                                        gInfo.setWins(gInfo.getWins() + 1);
                                    }
                                } else if (hn.equals(gInfo.getVenue())) {
                                    gInfo.setTime("2");//客场
                                    if (fs > ks) {// 负
                                        gInfo.setDate("0");
                                    } else if (fs < ks) {// 胜
                                        gInfo.setDate("3");
                                    } else {// 平
                                        gInfo.setDate("1");
                                    }
                                } else {
                                    gInfo.setTime("");
                                    gInfo.setDate("-1");
                                }
                                mHData.add(gInfo);
                            } else if (gid.equals(idStr)) {
                                gInfo.setRanking(2);
                                if (gn.equals(gInfo.getVenue())) {
                                    gInfo.setTime("2");
                                    /** 判断当前客队状态 */
                                    if (fs > ks) {// 负
                                        gInfo.setDate("0");
                                        gInfo.setLosses(gInfo.getLosses() + 1);
                                    } else if (fs < ks) {// 胜
                                        gInfo.setDate("3");
                                        gInfo.setPoints(gInfo.getPoints() + 1);
                                    } else {// 平
                                        gInfo.setDate("1");
                                        gInfo.setWins(gInfo.getWins() + 1);
                                    }
                                } else if (gn.equals(gInfo.getCoach())) {
                                    gInfo.setTime("1");
                                    if (fs > ks) {// 胜
                                        gInfo.setDate("3");
                                    } else if (fs < ks) {// 负
                                        gInfo.setDate("0");
                                    } else {// 平
                                        gInfo.setDate("1");
                                    }
                                } else {
                                    gInfo.setTime("");
                                    gInfo.setDate("-1");
                                }
                                mGData.add(gInfo);
                            } else {
                                gInfo.setRanking(0);
                                gInfo.setDate("-1");
                                mGData.add(gInfo);
                            }
                        } else {
                            // Every other element name goes to parseHistoryPeek with the ids read
                            // so far.
                            parseHistoryPeek(xpp, elementName, hid, gid);
                        }
                    }
                    eventType = xpp.next();
                }

                if (mHData != null || mGData != null) {
                    mHandler.sendEmptyMessage(MSG_LOADSUCCESS);
                }

                // The history message follows the success message in the same queue, so updateUI
                // has already run when it is handled.
                mHandler.sendEmptyMessage(MSG_HISTORY_DATA_LOADSUCCESS);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_LOADFAIL);
                }
                    }
                });
            } catch (ClientProtocolException e) {
                mHandler.sendEmptyMessage(MSG_LOADFAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_LOADFAIL);
            } catch (XmlPullParserException e) {
                mHandler.sendEmptyMessage(MSG_LOADFAIL);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(MSG_LOADFAIL);
            } finally {
                if (hsession2p != null) {
                    hsession2p.close();
                }
            }
        }
    }

    /**
     * Handles the elements other than rows and row: vsrow adds to mHistoryData, Creditinfo
     * replaces mZhuCredit or mKeCredit, and Comming adds to one of the two coming lists. Any other
     * element name is ignored.
     */
    private void parseHistoryPeek(XmlPullParser xpp, String elementName, String hid, String gid) {
        if (elementName.equals("vsrow")) {// 对战历史
            GameInfo info = new GameInfo();
            info.setName(xpp.getAttributeValue(null, "ln"));
            info.setLogo(xpp.getAttributeValue(null, "time"));
            info.setCoach(xpp.getAttributeValue(null, "hn").trim());
            info.setVenue(xpp.getAttributeValue(null, "gn").trim());
            info.setHomeScore(xpp.getAttributeValue(null, "hsc"));
            info.setAwayScore(xpp.getAttributeValue(null, "asc"));

            int fs = Integer.parseInt(info.getHomeScore());
            int ks = Integer.parseInt(info.getAwayScore());
            if (fs == ks) {// 平
                info.setDate("1");
            }

            // History entries are judged only by hn, with the same codes as home rows; the
            // counters change only when hn is the host.
            if (hn.equals(info.getCoach())) {
                info.setTime("1");//主场
                if (fs > ks) {// 胜
                    info.setDate("3");
                    info.setPoints(info.getPoints() + 1);
                } else if (fs < ks) {// 负
                    info.setDate("0");
                    info.setLosses(info.getLosses() + 1);
                } else {// 平
                    info.setDate("1");
                    info.setWins(info.getWins() + 1);
                }
            } else if (hn.equals(info.getVenue())) {
                info.setTime("2");//客场
                if (fs > ks) {// 负
                    info.setDate("0");
                } else if (fs < ks) {// 胜
                    info.setDate("3");
                } else {// 平
                    info.setDate("1");
                }
            } else {
                info.setTime("");
                info.setDate("-1");
            }
            mHistoryData.add(info);
        } else if (elementName.equals("Creditinfo")) {// 往绩战绩
            String teamname = xpp.getAttributeValue(null, "teamname");
            String rank = xpp.getAttributeValue(null, "rank");
            String point = xpp.getAttributeValue(null, "points");
            String teamId = xpp.getAttributeValue(null, "teamId");
            String all = xpp.getAttributeValue(null, "all");
            String host = xpp.getAttributeValue(null, "host");
            String guest = xpp.getAttributeValue(null, "guest");
            if (teamId.equals(hid)) {
                mZhuCredit = new CreditInfo();
                mZhuCredit.setTeamName(teamname);
                mZhuCredit.setTeamId(teamId);
                mZhuCredit.setRank(rank);
                mZhuCredit.setAll(all);
                mZhuCredit.setHost(host);
                mZhuCredit.setGuest(guest);
                mZhuCredit.setPoints(point);
            } else {
                mKeCredit = new CreditInfo();
                mKeCredit.setTeamName(teamname);
                mKeCredit.setTeamId(teamId);
                mKeCredit.setRank(rank);
                mKeCredit.setAll(all);
                mKeCredit.setHost(host);
                mKeCredit.setGuest(guest);
                mKeCredit.setPoints(point);
            }
        } else if (elementName.equals("Comming")) {// 即将面临赛事
            GameInfo info = new GameInfo();
            String teamId = xpp.getAttributeValue(null, "teamId");
            info.setName(xpp.getAttributeValue(null, "match"));
            info.setLogo(xpp.getAttributeValue(null, "time"));
            info.setCoach(xpp.getAttributeValue(null, "host").trim());
            info.setVenue(xpp.getAttributeValue(null, "guest").trim());
            // A missing host, guest or later attribute makes trim throw and fails the whole parse.
            info.setLeague(xpp.getAttributeValue(null, "later").trim());
            info.setSeason(xpp.getAttributeValue(null, "teamHId"));
            info.setStage(xpp.getAttributeValue(null, "teamAId"));

            if (teamId.equals(hid)) {
                if (hid.equals(info.getSeason())) {
                    info.setTime("1");
                } else {
                    info.setTime("2");
                }
                mCommingHData.add(info);
            } else {
                if (gid.equals(info.getStage())) {
                    info.setTime("2");
                } else {
                    info.setTime("1");
                }
                mCommingGData.add(info);
            }
        }
    }

    /**
     * Title taps flip one expand flag; filter buttons load the section's current state into its
     * menu before showing it. refreshAreaTitle runs after every case, including filter buttons
     * where no flag changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analyse_credit_title:
                mExtendCredit = mExtendCredit ? false : true;
                break;
            case R.id.analyse_history_title:
                mExtendHistory = mExtendHistory ? false : true;
                break;
            case R.id.analyse_lastest_title:
                mExtendLastest = mExtendLastest ? false : true;
                break;
            case R.id.analyse_comming_title:
                mExtendComming = mExtendComming ? false : true;
                break;
            case R.id.history_filter:
                mHistoryFilterView.setFilter(mHISCount, mHISChang, mHISMatch);
                mHistoryFilterView.showMenu();
                break;
            case R.id.lastest_hfilter:
                mLastestFilterHView.setFilter(mLSTHCount, mLSTHChang, mLSTHMatch);
                mLastestFilterHView.showMenu();
                break;
            case R.id.lastest_gfilter:
                mLastestFilterGView.setFilter(mLSTGCount, mLSTGChang, mLSTGMatch);
                mLastestFilterGView.showMenu();
                break;
        }
        refreshAreaTitle();

    }


    /**
     * Returns true when an entry should be skipped: venue code 102 keeps only time "1", 103 keeps
     * only time "2", and league code 202 keeps only entries named mLName when that is non-empty.
     * Codes 101 and 201 trigger none of these clauses, and venue code 103 with time "1" returns
     * true.
     */
    private boolean isNotFit(int changType, int matchType, GameInfo data) {
        return (102 == changType && !"1".equals(data.getTime())) ||
                (103 == changType && !"2".equals(data.getTime()))
                || (202 == matchType && !TextUtils.isEmpty(mLName) && !mLName.equals(data.getName()));

    }

    /**
     * Stores the chosen state for the section named by menuType, then walks its source list in
     * order, skipping entries isNotFit rejects and stopping at the limit, and passes the result to
     * updateMatchData. Example: history with count 10 and venue code 102 over times "1", "2", "1",
     * "1" gives a limit of 6 and three kept entries.
     */
    private void filterData(int menuType, int count, int chang, int match) {
        ArrayList<GameInfo> fillterData = new ArrayList<GameInfo>();
        if (MSG_HISTORY_FILTER == menuType) {
            mHISCount = count;
            mHISChang = chang;
            mHISMatch = match;
            fillterData.clear();
            // the default count of 10 shows 6 history matches
            int mCount = count == 10 ? 6 : count;
            for (int i = 0; i < mHistoryData.size(); i++) {
                GameInfo data = mHistoryData.get(i);
                if (isNotFit(chang, match, data)) {
                    continue;
                }

                // The limit check runs only for fitting entries, so the kept list never exceeds
                // the limit; a limit of 0 keeps nothing.
                if (fillterData.size() >= mCount) {
                    break;
                }
                fillterData.add(data);
            }
            // The history summary goes to mZhurTextView and is labelled 主场, since history counters
            // follow hn as host.
            updateMatchData(fillterData, mHistoryAdapter, mZhurTextView, true);
        } else if (MSG_LST_HMATCH_FILTER == menuType) {
            mLSTHCount = count;
            mLSTHChang = chang;
            mLSTHMatch = match;
            fillterData.clear();
            for (int i = 0; i < mHData.size(); i++) {
                GameInfo data = mHData.get(i);
                if (isNotFit(chang, match, data)) {
                    continue;
                }

                if (fillterData.size() >= count) {
                    break;
                }
                fillterData.add(data);
            }
            // The home latest list uses the count as chosen, without the history's 10-to-6 change.
            updateMatchData(fillterData, mHAdapter, mHrTextView, true);
        } else if (MSG_LST_GMATCH_FILTER == menuType) {
            mLSTGCount = count;
            mLSTGChang = chang;
            mLSTGMatch = match;
            fillterData.clear();
            for (int i = 0; i < mGData.size(); i++) {
                GameInfo data = mGData.get(i);
                if (isNotFit(chang, match, data)) {
                    continue;
                }

                if (fillterData.size() >= count) {
                    break;
                }
                fillterData.add(data);
            }
            // The away summary is labelled 客场, matching the counters the parser sets when gn is
            // the guest.
            updateMatchData(fillterData, mGAdapter, mGrTextView, false);
        }
    }

    /**
     * Called by a ScoreFilterMenu with the id it was created with as menuType; the chosen state is
     * stored and the list redrawn at once.
     */
    @Override
    public void scoreFilterMenuCallBack(int menuType, int count, int chang, int match) {
        filterData(menuType, count, chang, match);
    }

    /**
     * Hides the empty view when any section has data. When all four are empty it shows the view
     * only if no network is available, and otherwise leaves its visibility as it was.
     */
    private void updateEmptyViewVisibility(){
        boolean isCreditNull = isCreditEmpty();
        boolean isHistoryNull = isHistoryEmpty();
        boolean isLatestNull = isLatestEmpty();
        boolean isCommingNull = isCommingEmpty();
        if (!isCreditNull || !isHistoryNull || !isLatestNull || !isCommingNull){
            mEmptyView.setVisibility(View.GONE);
        } else {
            if (!Utility.isNetworkAvailable(getActivity())){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets each section's hint from its own emptiness check, without touching the section bodies.
     */
    private void updateNoDataHintState(){
        if (isCreditEmpty()) {
            mCreditHint.setVisibility(View.VISIBLE);
        } else {
            mCreditHint.setVisibility(View.GONE);
        }

        if (isHistoryEmpty()) {
            mHistoryHint.setVisibility(View.VISIBLE);
        } else {
            mHistoryHint.setVisibility(View.GONE);
        }

        if (isLatestEmpty()) {
            mLastestHint.setVisibility(View.VISIBLE);
        } else {
            mLastestHint.setVisibility(View.GONE);
        }

        if (isCommingEmpty()) {
            mCommingHint.setVisibility(View.VISIBLE);
        } else {
            mCommingHint.setVisibility(View.GONE);
        }
    }

    /**
     * Credit counts as empty only when neither team's record has been parsed.
     */
    private boolean isCreditEmpty(){
        return mZhuCredit == null && mKeCredit == null;
    }

    private boolean isHistoryEmpty(){
        return mHistoryData == null || mHistoryData.size() <= 0;
    }

    /**
     * Latest data counts as empty only when both the home and the away row lists are empty.
     */
    private boolean isLatestEmpty(){
        return (mHData == null || mHData.size() <= 0) && (mGData == null || mGData.size() <= 0);
    }

    /**
     * Coming data counts as empty only when both coming lists are empty.
     */
    private boolean isCommingEmpty(){
        return (mCommingHData == null || mCommingHData.size() <= 0) && (mCommingGData == null || mCommingGData
                .size() <= 0);
    }

}
