/*
 * Shows live basketball statistics for one match: a per-period score table, a side-by-side team
 * statistics list, and per-player tables for two teams. While the fragment is resumed or visible,
 * scheduleUpdateCurrent starts a repeating MatchDataRequest for mItemId, and results arrive in
 * mHandler, which stores them in mData. mHandler then calls showTeamCount, showPlayCount and
 * showBifen, then updateEmptyViewVisibility. showBifen picks handleNBAData or handleNCAAData from
 * the score's st flag. Caption events and setCode decide, through isShowLy, whether a default
 * layout replaces the statistics; onPause and losing visibility cancel the task, and visibility
 * changes also time the page for analytics.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.PbpBBPkTeamAdapter;
import com.lormevio.adapters.PbpBBcountAdapter;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.eventbus.EventMessage;
import com.lormevio.data.PbpCountData;
import com.lormevio.data.PbpPkData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.event.Caption;
import com.lormevio.net.MatchDataRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.ui.LormevioScrollView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.greenrobot.eventbus.Subscribe;

/**
 * 篮球实况统计
 */
public class PbpBBCountFragment extends BaseFragment implements View.OnClickListener,
        LormevioScrollView.OnScrollToBottomListener {
    public static final String TAG = "PbpBBCountFragment";
    static final boolean DEBUG = false;
    private View mRootView;
    /**
     * Handle of the repeating fetch. Each scheduleUpdateCurrent call replaces it, so setItemId,
     * the retry action and setUserVisibleHint cancel it first to keep a single task running.
     */
    private ScheduledFuture mUpdateCurrentTask;
    /**
     * Built anew on every schedule call, so it always carries the current mItemId and the current
     * activity.
     */
    private MatchDataRequest mBBcoutRunnable;

    /**
     * Passed as the interval argument of ExecutorManager.schedule; the first run is requested with
     * a delay of 0.
     */
    private static final int TIME_INTERVAL_CURRENT_LIST = 10;

    /**
     * Match id used to build the count URL. It is read only when a fetch is scheduled, so changing
     * it has no effect until the next schedule.
     */
    private String mItemId;

    private TextView mZhuView;  // 主客队名称
    private TextView mKeView;

    private InnerListView mZhuNameListView; // 主客队员
    private InnerListView mKeNameListView;
    private InnerListView mZhuPdataListView; // 主客队员数据
    private InnerListView mKePdataListView;
    /**
     * Name adapters and data adapters are filled in pairs by showPlayCount. Row 0 of each is a
     * header, and row k+1 comes from pdata entry k, so the name list and the data list of one side
     * line up row by row.
     */
    private PnameAdapter mZhuPname;
    private PnameAdapter mKePname;
    private PbpBBcountAdapter mZhuPdataAdapter;
    private PbpBBcountAdapter mKePdataAdapter;

    private TextView mJcountTView;
    private TextView mPcountTView;
    private TextView mBifenView;
    private TextView mZhuName; // 主客队名称
    private TextView mKeName; // 主客队名称
    private TextView mTname; // 球队名称
    private LinearLayout mPcountLayout;
    private LinearLayout mBifenLayout;
    private TextView mDy1; //第一节
    private TextView mDy2; //第二节
    private TextView mDy3; //第三节
    private TextView mDy4; //第四节
    private TextView mJs1; //加时第一节
    private TextView mJs2; //加时第二节
    private TextView mJs; //加时
    private TextView mKeBifen1; //客队第一节比分
    private TextView mKeBifen2; //客队第二节比分
    private TextView mKeBifen3; //客队第三节比分
    private TextView mKeBifen4; //客队第四节比分
    private TextView mKeBifenJ1; //客队加时第一节比分
    private TextView mKeBifenJ2; //客队加时第二节比分
    private TextView mKeBifenJ; //客队加时比分
    private TextView mZhuBifen1; //主队第一节比分
    private TextView mZhuBifen2; //主队第二节比分
    private TextView mZhuBifen3; //主队第三节比分
    private TextView mZhuBifen4; //主队第四节比分
    private TextView mZhuBifenJ1; //主队加时第一节比分
    private TextView mZhuBifenJ2; //主队加时第二节比分
    private TextView mZhuBifenJ; //主队加时比分
    private EmptyView mEmptyView;


    private LinearLayout mLayoutJS1;  //加时赛第一节布局
    private LinearLayout mLayoutJS2;  //加时赛第二节布局
    private LinearLayout mLayoutJS;  //加时赛布局

    private LinearLayout mLayoutDsan;
    private LinearLayout mLayoutDsi;
    private LinearLayout mLayoutCount;
    private LinearLayout lyDefaultStatus;    //未开赛比赛状态显示默认图片


    /**
     * Latest parsed result, replaced by every message with code 176. It is null until the first
     * such message, and every empty check (isScoreEmpty, isJCountEmpty, isPCountEmpty) starts from
     * it.
     */
    private PbpCountData mData;
    private InnerListView mTeamCountList;
    private PbpBBPkTeamAdapter mTeamCountAdapter;
    /**
     * Set in onCreate so that setUserVisibleHint, which the framework may call before creation,
     * only starts or stops fetching once the fragment exists.
     */
    private boolean isCreate = false;
    /**
     * Section switches read by showTeamCount, showPlayCount and showBifen. A false flag hides both
     * the section and its hint; onCreateView resets all three to true each time the view is built.
     */
    private boolean isJcount = true;
    private boolean isPcount = true;
    private boolean isBifen = true;
    private ProgressDialog mLoading;

    /**
     * Text colour for the period currently being played; mNomalColor is used for every other
     * period cell. Both are loaded in onCreateView, before any data can arrive.
     */
    private int mConting;
    private int mNomalColor;

    /**
     * Last match status code, from a Caption event or from setCode. A value of 0 through setCode
     * turns on the default layout.
     */
    private int statudeCode;  //比赛状态code
    /**
     * Working status for the score table. It is overwritten on every handleNBAData or
     * handleNCAAData call, first from the server field and then possibly by the header length.
     */
    private String status;//球队比分status

    /**
     * Status values that dealStatus treats as finished, which stops overtime highlighting.
     */
    private final String CODE_WANSAI1 = "100";
    private final String CODE_WANSAI2 = "110";

    private final String CODE_DIYIJIE = "13"; //第一节
    private final String CODE_DIERJIE = "14"; //第二节
    private final String CODE_DISANJIE = "15"; //第三节
    private final String CODE_DISIJIE = "16"; //第四节

    private final String CODE_DIERJIE_KAISHI = "31";
    private final String CODE_ZHONGCHANG = "32";
    private final String CODE_DISIJIE_KAISHI = "33";
    private final String CODE_JIASHI1 = "34";      //加时赛第一节
    private final String CODE_JIASHI2 = "35";      //加时赛第二节
    private final String CODE_JIASHI3 = "40";

    private final String CODE_YANQI = "60";  //比赛延期
    private final String CODE_QISAI = "90";


    /**
     * 是否显示默认图片
     */
    private boolean isShowLy = false;

    /**
     * Bound to the looper of the thread that builds the fragment, since no looper is passed. Every
     * message first hides the loading dialog and always ends by refreshing the empty view,
     * whatever its code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoadingProgress();
            switch (msg.what) {
                // Codes 1 and 2 carry no data: the statistics block is hidden and the default
                // layout follows isShowLy. mData is kept, so updateEmptyViewVisibility below can
                // show the block again if the previous result had content.
                case 1:
                case 2:
                    if (isShowLy) {
                        lyDefaultStatus.setVisibility(View.VISIBLE);
                    } else {
                        lyDefaultStatus.setVisibility(View.GONE);
                    }
                    mLayoutCount.setVisibility(View.GONE);
                    break;
                case 176:
                    // Code 176 carries a PbpCountData in obj, and a null obj clears mData. The
                    // three sections are drawn in this order, each setting its own visibility and
                    // hint.
                    mData = (PbpCountData) msg.obj;
                    if (mData != null) {
                        mLayoutCount.setVisibility(View.VISIBLE);
                        showTeamCount();
                        showPlayCount();
                        showBifen();
                    } else {
                        mLayoutCount.setVisibility(View.GONE);
                    }
                    break;
            }
            updateEmptyViewVisibility();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // Registration lets onEventMainThread receive Caption events; onDestroy removes it.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pbp_bbcount, container, false);
        // Colours are resolved once per view creation, before initView, because the score table
        // reads them when data arrives.
        mConting = getContext().getResources().getColor(R.color.basket_playerpk_win);
        mNomalColor = getContext().getResources().getColor(R.color.score_credit_title_color);
        isJcount = true;
        isPcount = true;
        isBifen = true;
        initView();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Starts periodic fetching only while attached to an activity. Without a network it schedules
     * nothing and only refreshes the empty view, so the error state can show before any data
     * exists.
     */
    private void scheduleUpdateCurrent() {
        if (isAdded()) {
            if (Utility.isNetworkAvailable(getActivity())) {
                String path = AppConfig.getInstance(getActivity())
                        .getScoreCountUrl(mItemId);

                // The request is handed mHandler, the handler whose handleMessage consumes the
                // results, and the URL built from mItemId.
                mBBcoutRunnable = new MatchDataRequest(getActivity(), mHandler, path);
                mUpdateCurrentTask = ExecutorManager.getInstance()
                        .schedule(mBBcoutRunnable, 0, TIME_INTERVAL_CURRENT_LIST);
            } else {
                updateEmptyViewVisibility();
            }
        }
    }

    /**
     * cancel(true) also interrupts a fetch that is running. Calling it again on a task that has
     * already finished or been cancelled has no further effect.
     */
    private void cancelUpdateCurrent() {
        if (mUpdateCurrentTask != null) {
            mUpdateCurrentTask.cancel(true);
        }
    }

    private void initView() {
        ((LormevioScrollView) mRootView.findViewById(R.id.refreshView)).setOnScrollToBottomLintener(this);
        mTeamCountList = (InnerListView) mRootView.findViewById(R.id.pbp_bb_content_team); //球队统计
        mTeamCountAdapter = new PbpBBPkTeamAdapter(LayoutInflater.from(getContext()));
        mTeamCountList.setAdapter(mTeamCountAdapter);
        mBifenLayout = (LinearLayout) mRootView.findViewById(R.id.bifen_layout);
        mBifenView = (TextView) mRootView.findViewById(R.id.pbp_bb_pk_teamtitle);
        mJcountTView = (TextView) mRootView.findViewById(R.id.pbp_bb_pk_playertitle);
        mPcountTView = (TextView) mRootView.findViewById(R.id.pbp_bb_pk_shangtingtitle);
        mJcountTView.setOnClickListener(this);
        mPcountTView.setOnClickListener(this);
        mBifenView.setOnClickListener(this);
        mPcountLayout = (LinearLayout) mRootView.findViewById(R.id.pbp_bb_count_playerlayout);
        mZhuView = (TextView) mRootView.findViewById(R.id.pbp_bb_count_teamg);
        mKeView = (TextView) mRootView.findViewById(R.id.pbp_bb_count_teamh);
        // The h-suffixed list views hold the mKe side and the g-suffixed ones the mZhu side;
        // showPlayCount fills them from pcount entries 0 and 1.
        mKeNameListView = (InnerListView) mRootView.findViewById(R.id.pbp_bb_content_playlefth);
        mZhuNameListView = (InnerListView) mRootView.findViewById(R.id.pbp_bb_content_playleftg);
        mKePdataListView = (InnerListView) mRootView.findViewById(R.id.pbp_bb_content_playrighth);
        mZhuPdataListView = (InnerListView) mRootView.findViewById(R.id.pbp_bb_content_playrightg);
        mKePdataAdapter = new PbpBBcountAdapter(getContext());
        mZhuPdataAdapter = new PbpBBcountAdapter(getContext());
        mKePdataListView.setAdapter(mKePdataAdapter);
        mZhuPdataListView.setAdapter(mZhuPdataAdapter);
        mKePname = new PnameAdapter();
        mKeNameListView.setAdapter(mKePname);
        mZhuPname = new PnameAdapter();
        mZhuNameListView.setAdapter(mZhuPname);

        mKeName = (TextView) mRootView.findViewById(R.id.kedui_name);
        mZhuName = (TextView) mRootView.findViewById(R.id.zhudui_name);
        mTname = (TextView) mRootView.findViewById(R.id.qiudui);
        mDy1 = (TextView) mRootView.findViewById(R.id.diyijie);
        mDy2 = (TextView) mRootView.findViewById(R.id.dierjie);
        mDy3 = (TextView) mRootView.findViewById(R.id.disanjie);
        mDy4 = (TextView) mRootView.findViewById(R.id.disijie);

        mJs1 = (TextView) mRootView.findViewById(R.id.jishiyi);
        mJs2 = (TextView) mRootView.findViewById(R.id.jishier);
        mJs = (TextView) mRootView.findViewById(R.id.jiashi);


        mKeBifen1 = (TextView) mRootView.findViewById(R.id.kebifei1);
        mKeBifen2 = (TextView) mRootView.findViewById(R.id.kebifen2);
        mKeBifen3 = (TextView) mRootView.findViewById(R.id.kebifen3);
        mKeBifen4 = (TextView) mRootView.findViewById(R.id.kebifen4);
        mKeBifenJ1 = (TextView) mRootView.findViewById(R.id.kebifenj1);
        mKeBifenJ2 = (TextView) mRootView.findViewById(R.id.kebifenj2);
        mKeBifenJ = (TextView) mRootView.findViewById(R.id.kebifenj);

        mZhuBifen1 = (TextView) mRootView.findViewById(R.id.zhubifen1);
        mZhuBifen2 = (TextView) mRootView.findViewById(R.id.zhubifen2);
        mZhuBifen3 = (TextView) mRootView.findViewById(R.id.zhubifen3);
        mZhuBifen4 = (TextView) mRootView.findViewById(R.id.zhubifen4);

        mZhuBifenJ1 = (TextView) mRootView.findViewById(R.id.zhubifenj1);
        mZhuBifenJ2 = (TextView) mRootView.findViewById(R.id.zhubifenj2);
        mZhuBifenJ = (TextView) mRootView.findViewById(R.id.zhubifenj);

        mLayoutJS1 = (LinearLayout) mRootView.findViewById(R.id.layout_jiashiyi);
        mLayoutJS2 = (LinearLayout) mRootView.findViewById(R.id.layout_jiashier);
        mLayoutJS = (LinearLayout) mRootView.findViewById(R.id.layout_jiashi);
        mLayoutDsan = (LinearLayout) mRootView.findViewById(R.id.layout_disanjie);
        mLayoutDsi = (LinearLayout) mRootView.findViewById(R.id.layout_disijie);

        mLayoutCount = (LinearLayout) mRootView.findViewById(R.id.layoutcount);

        mEmptyView = (EmptyView) mRootView.findViewById(R.id.emptyview);
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {
                // Cancelling before rescheduling keeps a single repeating task when the user
                // retries from the empty view.
                cancelUpdateCurrent();
                scheduleUpdateCurrent();
            }
        });

        // Default layout shown instead of the statistics while isShowLy is true.
        lyDefaultStatus = (LinearLayout) mRootView.findViewById(R.id.ly_default_match);
    }

    // 球队比分
    private void showBifen() {
        View hint = mRootView.findViewById(R.id.pbp_bb_pk_teamhint);
        if (isBifen) {
            // The hint replaces the score table when isScoreEmpty holds, that is, when there is no
            // score or either team is missing.
            if (isScoreEmpty()) {
                mBifenLayout.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            } else if (!isScoreEmpty()) {

                // 球队名称
                String gname = mData.getScore().getGTeam().getTeamName();
                String hname = mData.getScore().getHTeam().getTeamName();

                if (gname.length() > 5) {
                    mKeName.setText(gname.substring(0, 5));
                } else {
                    mKeName.setText(gname);
                }

                if (hname.length() > 5) {
                    mZhuName.setText(hname.substring(0, 5));
                } else {
                    mZhuName.setText(hname);
                }


                // The st flag selects the score layout. "0" reads head, status and the quarter
                // values; "1" reads head1, status1 and the up and down values. Any other value
                // fills nothing, yet the table is still made visible below.
                if ("0".equals(mData.getScore().getSt())) {
                    handleNBAData();
                } else if ("1".equals(mData.getScore().getSt())) {
                    handleNCAAData();
                }


                mBifenLayout.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
            } else {
                mBifenLayout.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            }

        } else {
            hint.setVisibility(View.GONE);
            mBifenLayout.setVisibility(View.GONE);
        }
    }

    //球队统计
    private void showTeamCount() {
        View hint = mRootView.findViewById(R.id.pbp_bb_playerpk_hint);
        // Team rows come from the comma-separated titles in the jcount head plus the first two
        // count entries, combined by changeData.
        if (isJcount) {
            if (mData == null) {
                hint.setVisibility(View.VISIBLE);
                mTeamCountList.setVisibility(View.GONE);
            } else if (!isJCountEmpty()) {
                String head = mData.getJcount().getHead();
                // An empty head shows the hint but leaves the list's visibility as it was.
                if (TextUtils.isEmpty(head)) {
                    hint.setVisibility(View.VISIBLE);
                } else {
                    String[] strings = head.split(",");
                    mTeamCountAdapter.updateData(changeData(strings));
                    mTeamCountList.setVisibility(View.VISIBLE);
                    hint.setVisibility(View.GONE);
                }
            } else {
                mTeamCountList.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            }
        } else {
            mTeamCountList.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
        }
    }

    // 上场队员
    private void showPlayCount() {
        View hint = mRootView.findViewById(R.id.pbp_bb_latest_hint);
        if (isPcount) {
            if (mData == null) {
                hint.setVisibility(View.VISIBLE);
                mPcountLayout.setVisibility(View.GONE);
            } else if (!isPCountEmpty() && mData.getPcount().getPcounts().size() > 1) {
                PbpCountData.Pcount.EventPcount keData = mData.getPcount().getPcounts().get(0);
                PbpCountData.Pcount.EventPcount zhuData = mData.getPcount().getPcounts().get(1);

                // If either side has no player rows, only the hint is shown and the method returns
                // early, without changing the player layout's visibility.
                if (keData.getPdata() == null || zhuData.getPdata() == null || keData.getPdata().size() == 0 || zhuData.getPdata().size() == 0) {
                    hint.setVisibility(View.VISIBLE);
                    return;
                }

                mKeView.setText(keData.getDesc());
                mZhuView.setText(zhuData.getDesc());

                // Names and data come from the same pdata rows, each with one header row added, so
                // both tables of a side have the same number of rows.
                mKePname.setData(getPname(keData));
                mZhuPname.setData(getPname(zhuData));

                mPcountLayout.setVisibility(View.VISIBLE);
                mKePdataAdapter.updateData(getPdata(keData));
                mZhuPdataAdapter.updateData(getPdata(zhuData));

                hint.setVisibility(View.GONE);
            } else {
                hint.setVisibility(View.VISIBLE);
                mPcountLayout.setVisibility(View.GONE);
            }
        } else {
            hint.setVisibility(View.GONE);
            mPcountLayout.setVisibility(View.GONE);
        }
    }


    //处理NBA数据
    private void handleNBAData() {
        // Header entries map to columns by index: 0 is the table title, 1 to 4 the four quarters,
        // and 5 to 7 the overtime slots. A header of length L fills only indices below L, so
        // unused columns keep the text they had before.
        String head = mData.getScore().getHead();// 比分数据
        status = mData.getScore().getStatus();
        String[] strings = head.split(",");

        PbpCountData.ScoreInfo.TeamData keTeam = mData.getScore().getGTeam();
        PbpCountData.ScoreInfo.TeamData zhuTeam = mData.getScore().getHTeam();

        // When the header reaches an overtime column, status is replaced by "5", "6" or "7".
        // Example: "T,A,B,C,D,E" has length 6, so status becomes "5"; no quarter code matches any
        // more, and only the index-5 column can be highlighted.
        if (strings.length == 6) {
            status = "5";
        } else if (strings.length == 7) {
            status = "6";
        } else if (strings.length == 8) {
            status = "7";
        }

        for (int i = 0; i < strings.length; i++) {

            if (i == 0) {
                mTname.setText(strings[i]);
            }
            if (i == 1) {
                mDy1.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getFirst())) {
                    mKeBifen1.setText(keTeam.getFirst());
                } else {
                    mKeBifen1.setText("-");
                }
                if (!TextUtils.isEmpty(zhuTeam.getFirst())) {
                    mZhuBifen1.setText(zhuTeam.getFirst());
                } else {
                    mZhuBifen1.setText("-");
                }

                // A quarter is highlighted only when status equals its code. That can happen only
                // when the header length did not replace status above.
                if (CODE_DIYIJIE.equals(status)) {

                    mKeBifen1.setTextColor(mConting);
                    mZhuBifen1.setTextColor(mConting);
                } else {
                    mKeBifen1.setTextColor(mNomalColor);
                    mZhuBifen1.setTextColor(mNomalColor);
                }

            }
            if (i == 2) {
                mDy2.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getSecond())) {
                    mKeBifen2.setText(keTeam.getSecond());
                } else {
                    mKeBifen2.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getSecond())) {
                    mZhuBifen2.setText(zhuTeam.getSecond());
                } else {
                    mZhuBifen2.setText("-");
                }

                if (CODE_DIERJIE.equals(status)) {
                    mKeBifen2.setTextColor(mConting);
                    mZhuBifen2.setTextColor(mConting);
                } else {
                    mKeBifen2.setTextColor(mNomalColor);
                    mZhuBifen2.setTextColor(mNomalColor);
                }
            }
            if (i == 3) {
                mDy3.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getThird())) {
                    mKeBifen3.setText(keTeam.getThird());
                } else {
                    mKeBifen3.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getThird())) {
                    mZhuBifen3.setText(zhuTeam.getThird());
                } else {
                    mZhuBifen3.setText("-");
                }

                if (CODE_DISANJIE.equals(status)) {
                    mKeBifen3.setTextColor(mConting);
                    mZhuBifen3.setTextColor(mConting);
                } else {
                    mKeBifen3.setTextColor(mNomalColor);
                    mZhuBifen3.setTextColor(mNomalColor);
                }
            }
            if (i == 4) {
                mDy4.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getFour())) {
                    mKeBifen4.setText(keTeam.getFour());
                } else {
                    mKeBifen4.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getFour())) {
                    mZhuBifen4.setText(zhuTeam.getFour());
                } else {
                    mZhuBifen4.setText("-");
                }

                if (CODE_DISIJIE.equals(status)) {
                    mKeBifen4.setTextColor(mConting);
                    mZhuBifen4.setTextColor(mConting);
                } else {
                    mKeBifen4.setTextColor(mNomalColor);
                    mZhuBifen4.setTextColor(mNomalColor);
                }
            }
            if (i == 5) {
                mJs1.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getAssistant1())) {
                    mKeBifenJ1.setText(keTeam.getAssistant1());
                } else {
                    mKeBifenJ1.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getAssistant1())) {
                    mZhuBifenJ1.setText(zhuTeam.getAssistant1());
                } else {
                    mZhuBifenJ1.setText("-");
                }

                // The overtime column is highlighted only when it is the last header entry (status
                // replaced above), when dealStatus finds the raw status neither finished nor
                // empty, and when both teams have a value for it.
                if ("5".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus()) && !TextUtils.isEmpty(zhuTeam.getAssistant1()) && !TextUtils.isEmpty(keTeam.getAssistant1())) {
                        mKeBifenJ1.setTextColor(mConting);
                        mZhuBifenJ1.setTextColor(mConting);

                    } else {
                        mKeBifenJ1.setTextColor(mNomalColor);
                        mZhuBifenJ1.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ1.setTextColor(mNomalColor);
                    mZhuBifenJ1.setTextColor(mNomalColor);
                }

                // Overtime rows are made visible only when their header entry exists.
                mLayoutJS1.setVisibility(View.VISIBLE);
            }
            if (i == 6) {
                mJs2.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getAssistant2())) {
                    mKeBifenJ2.setText(keTeam.getAssistant2());
                } else {
                    mKeBifenJ2.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getAssistant2())) {
                    mZhuBifenJ2.setText(zhuTeam.getAssistant2());
                } else {
                    mZhuBifenJ2.setText("-");
                }


                if ("6".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus()) && !TextUtils.isEmpty(zhuTeam.getAssistant2()) && !TextUtils.isEmpty(keTeam.getAssistant2())) {
                        mKeBifenJ2.setTextColor(mConting);
                        mZhuBifenJ2.setTextColor(mConting);

                    } else {
                        mKeBifenJ2.setTextColor(mNomalColor);
                        mZhuBifenJ2.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ2.setTextColor(mNomalColor);
                    mZhuBifenJ2.setTextColor(mNomalColor);
                }

                mLayoutJS2.setVisibility(View.VISIBLE);
            }
            if (i == 7) {
                mJs.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getAssistant3())) {
                    mKeBifenJ.setText(keTeam.getAssistant3());
                } else {
                    mKeBifenJ.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getAssistant3())) {
                    mZhuBifenJ.setText(zhuTeam.getAssistant3());
                } else {
                    mZhuBifenJ.setText("-");
                }

                if ("7".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus()) && !TextUtils.isEmpty(zhuTeam.getAssistant3()) && !TextUtils.isEmpty(keTeam.getAssistant3())) {
                        mKeBifenJ.setTextColor(mConting);
                        mZhuBifenJ.setTextColor(mConting);

                    } else {
                        mKeBifenJ.setTextColor(mNomalColor);
                        mZhuBifenJ.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ.setTextColor(mNomalColor);
                    mZhuBifenJ.setTextColor(mNomalColor);
                }
                mLayoutJS.setVisibility(View.VISIBLE);
            }
        }

    }

    //处理NCAA数据
    private void handleNCAAData() {

        // Same index-driven fill as handleNBAData, but using head1 and status1. Indices 1 and 2
        // use the up and down values, and indices 3 to 5 reuse the overtime slots, which is why
        // the third and fourth quarter rows are hidden first.
        String head = mData.getScore().getHead1();// 比分数据

        status = mData.getScore().getStatus1();
        mLayoutDsan.setVisibility(View.GONE);
        mLayoutDsi.setVisibility(View.GONE);
        String[] strings = head.split(",");

        PbpCountData.ScoreInfo.TeamData keTeam = mData.getScore().getGTeam();
        PbpCountData.ScoreInfo.TeamData zhuTeam = mData.getScore().getHTeam();

        // Example: "T,A,B,C" has length 4, so status becomes "3", and only the index-3 overtime
        // column can be highlighted.
        if (strings.length == 4) {
            status = "3";
        } else if (strings.length == 5) {
            status = "4";
        } else if (strings.length == 6) {
            status = "5";
        }

        for (int i = 0; i < strings.length; i++) {

            if (i == 0) {
                mTname.setText(strings[i]);
            }
            if (i == 1) {
                mDy1.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getUp())) {
                    mKeBifen1.setText(keTeam.getUp());
                } else {
                    mKeBifen1.setText("-");
                }
                if (!TextUtils.isEmpty(zhuTeam.getUp())) {
                    mZhuBifen1.setText(zhuTeam.getUp());
                } else {
                    mZhuBifen1.setText("-");
                }

                // Index 1 is highlighted when status is CODE_DIYIJIE and index 2 when it is "18".
                // Both need a header length that left status unreplaced.
                if (CODE_DIYIJIE.equals(status)) {
                    mKeBifen1.setTextColor(mConting);
                    mZhuBifen1.setTextColor(mConting);
                } else {
                    mKeBifen1.setTextColor(mNomalColor);
                    mZhuBifen1.setTextColor(mNomalColor);
                }
            }
            if (i == 2) {
                mDy2.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getDown())) {
                    mKeBifen2.setText(keTeam.getDown());
                } else {
                    mKeBifen2.setText("-");
                }
                if (!TextUtils.isEmpty(zhuTeam.getDown())) {
                    mZhuBifen2.setText(zhuTeam.getDown());
                } else {
                    mZhuBifen2.setText("-");
                }
                if ("18".equals(status)) {
                    mKeBifen2.setTextColor(mConting);
                    mZhuBifen2.setTextColor(mConting);
                } else {
                    mKeBifen2.setTextColor(mNomalColor);
                    mZhuBifen2.setTextColor(mNomalColor);
                }

            }
            if (i == 3) {
                mJs1.setText(strings[i]);
                if (!TextUtils.isEmpty(keTeam.getAssistant1())) {
                    mKeBifenJ1.setText(keTeam.getAssistant1());
                } else {
                    mKeBifenJ1.setText("-");
                }
                if (!TextUtils.isEmpty(zhuTeam.getAssistant1())) {
                    mZhuBifenJ1.setText(zhuTeam.getAssistant1());
                } else {
                    mZhuBifenJ1.setText("-");
                }
                if ("3".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus1()) && !TextUtils.isEmpty(zhuTeam.getAssistant1()) && !TextUtils.isEmpty(keTeam.getAssistant1())) {
                        mKeBifenJ1.setTextColor(mConting);
                        mZhuBifenJ1.setTextColor(mConting);

                    } else {
                        mKeBifenJ1.setTextColor(mNomalColor);
                        mZhuBifenJ1.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ1.setTextColor(mNomalColor);
                    mZhuBifenJ1.setTextColor(mNomalColor);
                }

                mLayoutJS1.setVisibility(View.VISIBLE);
            }
            if (i == 4) {
                mJs2.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getAssistant2())) {
                    mKeBifenJ2.setText(keTeam.getAssistant2());
                } else {
                    mKeBifenJ2.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getAssistant2())) {
                    mZhuBifenJ2.setText(zhuTeam.getAssistant2());
                } else {
                    mZhuBifenJ2.setText("-");
                }
                if ("4".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus1()) && !TextUtils.isEmpty(zhuTeam.getAssistant2()) && !TextUtils.isEmpty(keTeam.getAssistant2())) {
                        mKeBifenJ2.setTextColor(mConting);
                        mZhuBifenJ2.setTextColor(mConting);

                    } else {
                        mKeBifenJ2.setTextColor(mNomalColor);
                        mZhuBifenJ2.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ2.setTextColor(mNomalColor);
                    mZhuBifenJ2.setTextColor(mNomalColor);
                }

                mLayoutJS2.setVisibility(View.VISIBLE);
            }
            if (i == 5) {
                mJs.setText(strings[i]);

                if (!TextUtils.isEmpty(keTeam.getAssistant3())) {
                    mKeBifenJ.setText(keTeam.getAssistant3());
                } else {
                    mKeBifenJ.setText("-");
                }

                if (!TextUtils.isEmpty(zhuTeam.getAssistant3())) {
                    mZhuBifenJ.setText(zhuTeam.getAssistant3());
                } else {
                    mZhuBifenJ.setText("-");
                }
                if ("5".equals(status)) {
                    if (!dealStatus(mData.getScore().getStatus1()) && !TextUtils.isEmpty(zhuTeam.getAssistant3()) && !TextUtils.isEmpty(keTeam.getAssistant3())) {
                        mKeBifenJ.setTextColor(mConting);
                        mZhuBifenJ.setTextColor(mConting);

                    } else {
                        mKeBifenJ.setTextColor(mNomalColor);
                        mZhuBifenJ.setTextColor(mNomalColor);
                    }
                } else {
                    mKeBifenJ.setTextColor(mNomalColor);
                    mZhuBifenJ.setTextColor(mNomalColor);
                }
                mLayoutJS.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the not-started status sets isShowLy and shows the default layout, hiding the empty
     * view and the statistics. Every other status clears isShowLy and hides the default layout,
     * leaving the statistics for the next message to decide.
     */
    private void solovMatchStatus(BasketballMatchStatus matchStatus) {
        switch (matchStatus) {
            case 未开赛:
                isShowLy = true;
                lyDefaultStatus.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mLayoutCount.setVisibility(View.GONE);
                break;
            default:
                isShowLy = false;
                lyDefaultStatus.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Only events whose data is a Caption with non-empty text are used. The text must be a
        // whole number, because Integer.valueOf throws NumberFormatException otherwise.
        if (msg == null) {
            return;
        }
        if (msg.getData() instanceof Caption) {
            Caption caption = (Caption) msg.getData();
            if (caption != null) {
                String text = caption.text;
                if (!TextUtils.isEmpty(text)) {
                    statudeCode = Integer.valueOf(text);
                    solovMatchStatus(BasketballMatchStatus.getMatchStatus(statudeCode));
                }
            }
        }
    }

    // 已完赛或状态为空时返回 true
    private boolean dealStatus(String status) {
        // Example: "100" and "110" give true, null and "" give true, and "15" gives false. Callers
        // negate the result before highlighting an overtime column.
        boolean isEmpty = TextUtils.isEmpty(status);
        if (CODE_WANSAI1.equals(status) || CODE_WANSAI2.equals(status)) {
            return true;
        }
        return isEmpty;
    }

    /**
     * If the fragment is not visible, the id is only stored, and fetching starts later from
     * onResume or setUserVisibleHint.
     */
    public void setItemId(String itemId) {
        mItemId = itemId;
        if (isVisible()) {
            cancelUpdateCurrent();
            scheduleUpdateCurrent();
        }
    }

    /**
     * A code of 0 turns on the default layout. Any other code leaves isShowLy as it is, since only
     * solovMatchStatus clears it.
     */
    public void setCode(int code) {
        statudeCode = code;
        if (statudeCode == 0) {
            isShowLy = true;
        }
    }

    /**
     * The checks run in priority order: the default layout wins, then any non-empty section shows
     * the statistics, then a missing network shows the empty view. If none applies, for example
     * with the network up and no content yet, all three views keep their current visibility.
     */
    private void updateEmptyViewVisibility() {
        boolean scoreEmpty = isScoreEmpty();
        boolean pKEmpty = isJCountEmpty();
        boolean pCountEmpty = isPCountEmpty();
        if (isShowLy) {
            mEmptyView.setVisibility(View.GONE);
            mLayoutCount.setVisibility(View.GONE);
            lyDefaultStatus.setVisibility(View.VISIBLE);
        } else if (mData != null && !(scoreEmpty && pKEmpty && pCountEmpty)) {
            mEmptyView.setVisibility(View.GONE);
            mLayoutCount.setVisibility(View.VISIBLE);
            lyDefaultStatus.setVisibility(View.GONE);
        } else if (!Utility.isNetworkAvailable(getActivity())) {
            mEmptyView.setVisibility(View.VISIBLE);
            mLayoutCount.setVisibility(View.GONE);
            lyDefaultStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Empty when there is no data, no jcount, or an empty counts list. The head text is not
     * checked here; showTeamCount checks it separately.
     */
    private boolean isJCountEmpty() {
        return mData == null || mData.getJcount() == null || mData.getJcount().getCounts() == null
                || mData.getJcount().getCounts().size() == 0;
    }

    private boolean isPCountEmpty() {
        if (mData == null || mData.getPcount() == null
                || mData.getPcount().getPcounts() == null || mData.getPcount().getPcounts().size() <= 0) {

            return true;
        }
        // 遍历判断pdata是否为空
        for (PbpCountData.Pcount.EventPcount entry : mData.getPcount().getPcounts()) {
            if (entry != null && entry.getPdata() != null && entry.getPdata().size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts as empty when either team is missing, since showBifen reads both teams' data.
     */
    private boolean isScoreEmpty() {
        if (mData == null || mData.getScore() == null
                || mData.getScore().getGTeam() == null || mData.getScore().getHTeam() == null) {
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreate) {
            if (isResumed()) {
                onVisibilityChangedToUser(isVisibleToUser, true);
            }
            if (isVisibleToUser) {
                cancelUpdateCurrent();
                scheduleUpdateCurrent();
            } else {
                cancelUpdateCurrent();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules without cancelling first, so it relies on onPause having cancelled the
        // previous task.
        scheduleUpdateCurrent();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    /**
     * A visible call opens a timing session and a hidden call closes it. startTime 0 means no
     * session is open, so a second hidden call reports nothing. Example: visible at 10000 ms and
     * hidden at 70000 ms sends 60000 as the event value.
     */
    public void onVisibilityChangedToUser(boolean visible, boolean isFromSetUserVisibleHint) {
        if (visible) {
            startTime = System.currentTimeMillis();
            AnalyticsHelper.onPageStart("shikuang_fangwenshichang");
        } else {
            if (startTime != 0) {
                endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                startTime = 0;
                HashMap<String, String> map = new HashMap<>();
                map.put("shikuanye", "实况页时长");
                AnalyticsHelper.onEventValue(getActivity(), "shikuang_fangwenshichang", map, (int) duration);
                AnalyticsHelper.onPageEnd("shikuang_fangwenshichang");
            }
        }
    }

    private long startTime = 0;
    private long endTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with the schedule in onResume. The analytics session is closed only
        // if the page was the visible one.
        cancelUpdateCurrent();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    //数据转换
    private List<PbpPkData.TechInfo.TechData> changeData(String[] strings) {
        List<PbpPkData.TechInfo.TechData> lists = new ArrayList<>();

        PbpPkData.TechInfo.TechData techData0 = new PbpPkData.TechInfo.TechData();
        // Needs at least two count entries, because entry 0 fills extra and entry 1 fills heading.
        // It also needs at least ten header titles. Row k takes item k+1 from both entries and
        // strings[k] as its title. Fewer than two count entries give an empty list.
        if (mData.getJcount().getCounts() == null || mData.getJcount().getCounts().size() < 2) {
            return lists;
        }
        techData0.setExtra(mData.getJcount().getCounts().get(0).getItem1());
        techData0.setHeading(mData.getJcount().getCounts().get(1).getItem1());
        techData0.setTitle(strings[0]);
        lists.add(techData0);

        PbpPkData.TechInfo.TechData techData1 = new PbpPkData.TechInfo.TechData();
        techData1.setExtra(mData.getJcount().getCounts().get(0).getItem2());
        techData1.setHeading(mData.getJcount().getCounts().get(1).getItem2());
        techData1.setTitle(strings[1]);
        lists.add(techData1);

        PbpPkData.TechInfo.TechData techData2 = new PbpPkData.TechInfo.TechData();
        techData2.setExtra(mData.getJcount().getCounts().get(0).getItem3());
        techData2.setHeading(mData.getJcount().getCounts().get(1).getItem3());
        techData2.setTitle(strings[2]);
        lists.add(techData2);

        PbpPkData.TechInfo.TechData techData3 = new PbpPkData.TechInfo.TechData();
        techData3.setExtra(mData.getJcount().getCounts().get(0).getItem4());
        techData3.setHeading(mData.getJcount().getCounts().get(1).getItem4());
        techData3.setTitle(strings[3]);
        lists.add(techData3);

        PbpPkData.TechInfo.TechData techData4 = new PbpPkData.TechInfo.TechData();
        techData4.setExtra(mData.getJcount().getCounts().get(0).getItem5());
        techData4.setHeading(mData.getJcount().getCounts().get(1).getItem5());
        techData4.setTitle(strings[4]);
        lists.add(techData4);

        PbpPkData.TechInfo.TechData techData5 = new PbpPkData.TechInfo.TechData();
        techData5.setExtra(mData.getJcount().getCounts().get(0).getItem6());
        techData5.setHeading(mData.getJcount().getCounts().get(1).getItem6());
        techData5.setTitle(strings[5]);
        lists.add(techData5);


        PbpPkData.TechInfo.TechData techData6 = new PbpPkData.TechInfo.TechData();
        techData6.setExtra(mData.getJcount().getCounts().get(0).getItem7());
        techData6.setHeading(mData.getJcount().getCounts().get(1).getItem7());
        techData6.setTitle(strings[6]);
        lists.add(techData6);

        PbpPkData.TechInfo.TechData techData7 = new PbpPkData.TechInfo.TechData();
        techData7.setExtra(mData.getJcount().getCounts().get(0).getItem8());
        techData7.setHeading(mData.getJcount().getCounts().get(1).getItem8());
        techData7.setTitle(strings[7]);
        lists.add(techData7);

        PbpPkData.TechInfo.TechData techData8 = new PbpPkData.TechInfo.TechData();
        techData8.setExtra(mData.getJcount().getCounts().get(0).getItem9());
        techData8.setHeading(mData.getJcount().getCounts().get(1).getItem9());
        techData8.setTitle(strings[8]);
        lists.add(techData8);

        PbpPkData.TechInfo.TechData techData9 = new PbpPkData.TechInfo.TechData();
        techData9.setExtra(mData.getJcount().getCounts().get(0).getItem10());
        techData9.setHeading(mData.getJcount().getCounts().get(1).getItem10());
        techData9.setTitle(strings[9]);
        lists.add(techData9);

        // Once the guard passes, the list always holds exactly ten rows.
        return lists;
    }


    // 队员名称数据处理
    private List<String> getPname(PbpCountData.Pcount.EventPcount eventPcount) {
        // Each pdata row is split on commas and reduced to its first and last fields. Example:
        // "A,12,3,1" becomes "A,1", which PnameAdapter reads as a name and a colour flag.
        List<String> pdata = eventPcount.getPdata();

        List<String> strings = new ArrayList<>();
        // Header row at position 0, matching the header that getPdata puts first.
        strings.add("球员");
        for (int j = 0; j < pdata.size(); j++) {
            String[] lists = pdata.get(j).split(",");
            strings.add(lists[0] + "," + lists[lists.length - 1]);
        }
        return strings;
    }

    // 队员数据处理
    private List<String> getPdata(PbpCountData.Pcount.EventPcount eventPcount) {
        // Each row keeps everything after its first comma: "A,12,3,1" becomes "12,3,1". A row
        // without a comma is kept whole, because indexOf returns -1 and the start index becomes 0.
        List<String> pdata = eventPcount.getPdata();
        String head = mData.getPcount().getHead();

        List<String> strings = new ArrayList<>();
        // The header drops its first three characters, so "ABCDEF" becomes "DEF"; a head shorter
        // than three characters makes substring throw.
        String substring = head.substring(3);
        strings.add(substring);

        for (int j = 0; j < pdata.size(); j++) {

            String substring1 = pdata.get(j).substring(pdata.get(j).indexOf(",") + 1);
            strings.add(substring1);
        }
        return strings;
    }


    /**
     * Adapter for player-name columns. Its list holds the header at position 0, then "name,flag"
     * strings built by getPname.
     */
    class PnameAdapter extends BaseAdapter {

        List<String> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, and position 0 is styled as the header.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_basket_pcount, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.pbpbb_count_textview);
            if (position == 0) {
                textView.setTextColor(getContext().getResources().getColor(R.color.score_area_title_color));
                textView.setText(list.get(0));
            } else {
                String s = list.get(position);
                String[] strings = s.split(",");
                textView.setText(strings[0]);

                // The flag after the comma picks the colour: "1" uses basket_playerpk_win and "0"
                // uses share_name_color. Any other value leaves the colour the view already has.
                if ("1".equals(strings[1])) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.basket_playerpk_win));
                } else if ("0".equals(strings[1])) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.share_name_color));
                }
            }
            return convertView;
        }

        /**
         * Copies the given entries into the adapter's own list. null leaves the list empty, and
         * the list view is refreshed either way.
         */
        public void setData(List<String> list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollBottomListener(boolean isBottom) {
        // Sends the analytics event only on a change from not-bottom to bottom, so repeated bottom
        // reports count once.
        if (!lastIsBottom && isBottom) {
            AnalyticsHelper.onEvent(getContext(), "shikuang_dibufangwenshichang");
        }
        lastIsBottom = isBottom;
    }

    /**
     * Starts true, so reaching the bottom is reported only after the view has left it at least
     * once.
     */
    private boolean lastIsBottom = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events arrive after destruction.
        EventBusHelper.unregister(this);
    }
}
