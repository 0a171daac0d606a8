/*
 * Shows the pre-match analysis of one football match in three tabs, and each tab is filled from
 * its own network request: the base tab (rank table, past matches and feature views), the player
 * tab for both sides, and a tab of two-team technical data. onClick sets type and calls showChage
 * to restyle the tab labels. loadData then sends the request for that tab, but only when its
 * cached result is null and no request of the same kind is already running. Each request is built
 * with mHandler, which stores the payload in jbsData, footballZrData or teachDatas, calls
 * updateEmptyView to pick the visible layout, and then fills that layout's views. Tapping a past
 * match sends an OddsDetailRequest, and its result opens in a MatchDetialDialog.
 */
package com.lormevio.lottery.match.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.CreditInfo;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.match.model.MatchData2;
import com.lormevio.lottery.match.model.PlayerMatchup;
import com.lormevio.lottery.match.model.MatchAnalyseData;
import com.lormevio.lottery.match.adapter.FootballTeamCharaAdapter;
import com.lormevio.lottery.match.adapter.FootballTeamPkAdapter;
import com.lormevio.lottery.match.adapter.MatchAnalyseAdapter;
import com.lormevio.lottery.match.model.TeamStats;
import com.lormevio.lottery.match.net.TeamStatsRequest;
import com.lormevio.lottery.match.net.PlayerInfoRequest;
import com.lormevio.lottery.match.net.OddsDetailRequest;
import com.lormevio.lottery.match.net.MatchDetailRequest;
import com.lormevio.lottery.match.widget.MatchAnalysePlayView;
import com.lormevio.lottery.match.widget.MatchAnalysezrView;
import com.lormevio.lottery.match.widget.MatchDetialDialog;
import com.lormevio.lottery.match.widget.MatchFeatureView;
import com.lormevio.ui.LormevioScrollView;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;

/**
 * 说明：足球赛程析
 */
public class FootballAnalyseFragment extends BaseFragment implements View.OnClickListener, MatchAnalyseAdapter.HistoryDetialcallback {
    private static final String TAG = "FootballAnalyseFragment";
    private View rootView;
    /**
     * Set only in onClick. It picks which request loadData sends and which layout updateEmptyView
     * shows, so a response for another tab is still cached but not displayed.
     */
    private int type = 0;//基本面 0，振荣 1 技术 2

    /**
     * Builds the fragment with its arguments in a Bundle. onCreate reads them back under the same
     * keys, so a key renamed here must be renamed there too. isBd picks which URL family each
     * loader uses: qihao joined to sort when true, itemId alone when false.
     */
    public static FootballAnalyseFragment newInstance(@NonNull String itemId, @NonNull String qiHao, @NonNull String sort, @NonNull boolean isBd) {
        FootballAnalyseFragment fragment = new FootballAnalyseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        bundle.putString("qiHaoId", qiHao);
        bundle.putString("sort", sort);
        bundle.putBoolean("isbd", isBd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and isBd stays false, so every loader builds its URL
        // from a null itemId.
        if (getArguments() != null) {
            itemId = getArguments().getString("itemId");
            // The key "qiHaoId" is stored in the field qihao, not in a field named after the key.
            qihao = getArguments().getString("qiHaoId");
            sort = getArguments().getString("sort");
            isBd = getArguments().getBoolean("isbd");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView, because the three init helpers look up their
        // views through rootView rather than through the parameter.
        rootView = inflater.inflate(R.layout.fragment_football_analyse, container, false);
        initView(rootView);
        return rootView;
    }

    private TextView jibenmian, zhenrong, jishu;

    /**
     * Binds the views for all three tabs, hooks up the empty-view retry and starts loading for the
     * current type. type is not reset here, so a recreated view loads the tab that was selected
     * before.
     */
    private void initView(View v) {
        jibenmian = (TextView) v.findViewById(R.id.jibenmian);
        zhenrong = (TextView) v.findViewById(R.id.zhenrong);
        jishu = (TextView) v.findViewById(R.id.jishu);
        jibenmian.setOnClickListener(this);
        zhenrong.setOnClickListener(this);
        jishu.setOnClickListener(this);
        // The three init helpers must run before loadData below. On the offline path loadData
        // calls updateEmptyView at once, and that method touches jbsView, teach_layout and
        // zhengrong_layout.
        initJbsView();
        initTeachView();
        initZhenRongView();

        mEmptyView = (EmptyView) v.findViewById(R.id.emptyview);
        // Retry reloads only the tab currently in type, and goes through the same null-cache and
        // running-request checks as a tab click.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
            }
        });

        emptyScrollView = (LormevioScrollView) v.findViewById(R.id.empty_scrollview);

        // Runs on every view creation. Data cached for earlier views is dropped, so the new views
        // are filled when the current tab's request returns.
        jbsData = null;
        teachDatas = null;
        footballZrData = null;
        loadData();
    }


    private View jbsView;

    private MatchAnalysePlayView historyView, zhuhistoryView, kehistoryView;
    private MatchFeatureView zhuFeatureView, keFeatureView;
    private RelativeLayout layout_rank;

    /**
     * Looks up the base tab's rank table, history views and feature views. layout_rank, tv_all and
     * tv_zhuke route their clicks to onClick.
     */
    private void initJbsView() {
        jbsView = rootView.findViewById(R.id.jibenmian_layout);
        rankView = rootView.findViewById(R.id.rank);
        layout_rank = (RelativeLayout) rootView.findViewById(R.id.layout_rank);
        layout_rank.setOnClickListener(this);
        rankNodataView = rootView.findViewById(R.id.nodata_rank);
        zhu_rank = (TextView) rootView.findViewById(R.id.zhu_rank);
        zhu_name = (TextView) rootView.findViewById(R.id.zhu_name);
        zhu_spf = (TextView) rootView.findViewById(R.id.zhu_spf);
        zhu_jinqiu = (TextView) rootView.findViewById(R.id.zhu_jinqiu);
        zhu_jifen = (TextView) rootView.findViewById(R.id.zhu_jifen);

        ke_rank = (TextView) rootView.findViewById(R.id.ke_rank);
        ke_name = (TextView) rootView.findViewById(R.id.ke_name);
        ke_spf = (TextView) rootView.findViewById(R.id.ke_spf);
        ke_jinqiu = (TextView) rootView.findViewById(R.id.ke_jinqiu);
        ke_jifen = (TextView) rootView.findViewById(R.id.ke_jifen);
        detialRank = (TextView) rootView.findViewById(R.id.all_rank);
        allrank = (TextView) rootView.findViewById(R.id.tv_all);
        zhukerank = (TextView) rootView.findViewById(R.id.tv_zhuke);
        allrank.setOnClickListener(this);
        zhukerank.setOnClickListener(this);

        historyView = (MatchAnalysePlayView) rootView.findViewById(R.id.history);
        // Registers this fragment as the detail callback on all three history views. Any of them
        // can therefore reach historyCallback, which shares one detialRunnable.
        historyView.setDetialcallback(this);
        zhuhistoryView = (MatchAnalysePlayView) rootView.findViewById(R.id.zhu_history);
        zhuhistoryView.setDetialcallback(this);
        kehistoryView = (MatchAnalysePlayView) rootView.findViewById(R.id.ke_history);
        kehistoryView.setDetialcallback(this);

        zhuFeatureView = (MatchFeatureView) rootView.findViewById(R.id.zhu_feature);
        keFeatureView = (MatchFeatureView) rootView.findViewById(R.id.ke_feature);
    }

    private TextView zhu_rank, zhu_name, zhu_spf, zhu_jinqiu, zhu_jifen, ke_rank, ke_name, ke_spf, ke_jinqiu, ke_jifen;
    private View rankView, rankNodataView;

    /**
     * Fills the two rank rows from the home and away CreditInfo in jbsData. The fields it reads
     * depend on rankType: 0 reads the all string, 1 reads the home side's host string and the away
     * side's guest string. It runs again whenever rankType changes, so it must not depend on the
     * order of earlier calls.
     */
    private void updataJbsRank() {
        if (jbsData != null) {
            CreditInfo zhuCredit = jbsData.getmZhuCredit();
            CreditInfo keCredit = jbsData.getmKeCredit();
            if (zhuCredit != null && keCredit != null) {
                Logger2.log(TAG, zhuCredit.toString());
                Logger2.log(TAG, keCredit.toString());
                rankView.setVisibility(View.VISIBLE);
                rankNodataView.setVisibility(View.GONE);
                zhu_name.setText(zhuCredit.getTeamName());
                ke_name.setText(keCredit.getTeamName());
                // The link to the full table is shown only when both sides report "1". Any other
                // value, or null, on either side hides it.
                if ("1".equals(zhuCredit.getHasDetailRank()) && "1".equals(keCredit.getHasDetailRank())) {
                    layout_rank.setVisibility(View.VISIBLE);
                } else {
                    layout_rank.setVisibility(View.GONE);
                }
                if (rankType == 0) {
                    // Each stat string is comma separated. Java's split drops trailing empty
                    // fields, so "a,b,c,,," gives only three elements and falls into the "-"
                    // branch below.
                    String allDataZhu[] = zhuCredit.getAll() == null ? null : zhuCredit.getAll().split(",");
                    String allDataKe[] = keCredit.getAll() == null ? null : keCredit.getAll().split(",");
                    // Six fields are the minimum, because indexes 1 to 5 are read. Field 0 is
                    // never shown on this path, and rank and points come from getRank and
                    // getPoints instead of from the string.
                    if (allDataZhu == null || allDataZhu.length < 6) {
                        zhu_rank.setText("-");
                        zhu_spf.setText("-");
                        zhu_jinqiu.setText("-");
                        zhu_jifen.setText("-");
                    } else {
                        zhu_rank.setText(zhuCredit.getRank());
                        // For "a,b,c,d,e,f" the row shows b/c/d in the spf column and e/f in the
                        // jinqiu column.
                        zhu_spf.setText(allDataZhu[1] + "/" + allDataZhu[2] + "/" + allDataZhu[3]);
                        zhu_jinqiu.setText(allDataZhu[4] + "/" + allDataZhu[5]);
                        zhu_jifen.setText(zhuCredit.getPoints());
                    }
                    if (allDataKe == null || allDataKe.length < 6) {
                        ke_rank.setText("-");
                        ke_spf.setText("-");
                        ke_jinqiu.setText("-");
                        ke_jifen.setText("-");
                    } else {
                        ke_rank.setText(keCredit.getRank());
                        ke_spf.setText(allDataKe[1] + "/" + allDataKe[2] + "/" + allDataKe[3]);
                        ke_jinqiu.setText(allDataKe[4] + "/" + allDataKe[5]);
                        ke_jifen.setText(keCredit.getPoints());
                    }
                } else if (rankType == 1) {
                    // On this path rank and points also come from the string, from its last two
                    // fields. With "a,b,c,d,e,f,g,h" the row shows b/c/d, then e/f, points g and
                    // rank h. With exactly six fields, rank and points reuse f and e.
                    String hostStrZhu[] = zhuCredit.getHost() == null ? null : zhuCredit.getHost().split(",");
                    String hostStrKe[] = keCredit.getGuest() == null ? null : keCredit.getGuest().split(",");
                    if (hostStrZhu == null || hostStrZhu.length < 6) {
                        zhu_rank.setText("-");
                        zhu_spf.setText("-");
                        zhu_jinqiu.setText("-");
                        zhu_jifen.setText("-");
                    } else {
                        zhu_rank.setText(hostStrZhu[hostStrZhu.length - 1]);
                        zhu_spf.setText(hostStrZhu[1] + "/" + hostStrZhu[2] + "/" + hostStrZhu[3]);
                        zhu_jinqiu.setText(hostStrZhu[4] + "/" + hostStrZhu[5]);
                        zhu_jifen.setText(hostStrZhu[hostStrZhu.length - 2]);
                    }
                    if (hostStrKe == null || hostStrKe.length < 6) {
                        ke_rank.setText("-");
                        ke_spf.setText("-");
                        ke_jinqiu.setText("-");
                        ke_jifen.setText("-");
                    } else {
                        ke_rank.setText(hostStrKe[hostStrKe.length - 1]);
                        ke_spf.setText(hostStrKe[1] + "/" + hostStrKe[2] + "/" + hostStrKe[3]);
                        ke_jinqiu.setText(hostStrKe[4] + "/" + hostStrKe[5]);
                        ke_jifen.setText(hostStrKe[hostStrKe.length - 2]);
                    }

                }
            } else {
                // When only one credit is present, the rank views keep whatever they showed
                // before. The no-data view replaces the table only when both credits are null.
                if (zhuCredit != null || keCredit != null) {
                } else {
                    rankView.setVisibility(View.GONE);
                    rankNodataView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private View zhengrong_layout;
    private MatchAnalysezrView zhuzrView, kezrView;
    private TextView zr_zhuname, zr_kename;

    /**
     * Binds the player tab: two name labels act as a switch between the home and away
     * MatchAnalysezrView, and onClick toggles which of the two is visible.
     */
    private void initZhenRongView() {
        zhengrong_layout = rootView.findViewById(R.id.zhengrong_layout);
        zr_zhuname = (TextView) rootView.findViewById(R.id.zr_zhuname);
        zr_kename = (TextView) rootView.findViewById(R.id.zr_kename);
        zhuzrView = (MatchAnalysezrView) rootView.findViewById(R.id.zhengrong_zhu);
        kezrView = (MatchAnalysezrView) rootView.findViewById(R.id.zhengrong_ke);
        zr_zhuname.setOnClickListener(this);
        zr_kename.setOnClickListener(this);
    }

    /**
     * The handler calls this only after storing a non-null PlayerMatchup. Side A feeds the home
     * view and side B the away view, each with its full list and its weak list.
     */
    private void updateZrView() {
        if (footballZrData != null) {
            zr_zhuname.setText(footballZrData.getPlayAname() + "");
            zr_kename.setText(footballZrData.getPlayBname() + "");
            zhuzrView.updateAlldata(footballZrData.getAllPlayerA(), footballZrData.getWeakPlayerA());
            kezrView.updateAlldata(footballZrData.getAllPlayerB(), footballZrData.getWeakPlayerB());
        } else {
            zhengrong_layout.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
        }
    }

    private TextView allNodataView;


    private View teach_layout, pkNodataView;
    private LinearLayout tezhengLayout;
    private RecyclerView teamPkRecyclerview, shanchangRecyclerView;
    private FootballTeamCharaAdapter ruodianAdapter, tezhengAdapter, charaAdapter;
    private View shanchangNodataView;
    private RecyclerView ruodianRecyclerview, tezhengRecyclerView;
    private TextView ruodianNodataView;
    private LinearLayout shuomingLayout;
    private FootballTeamPkAdapter teamPkAdapter;

    /**
     * Binds the technical tab's four lists. Three of them share FootballTeamCharaAdapter but are
     * fed through different update methods: updateSCData, updateRuoData and updateCharData. Nested
     * scrolling is off on each list, so scrolling is left to the enclosing layout.
     */
    private void initTeachView() {
        teach_layout = rootView.findViewById(R.id.teach_layout);
        tezhengLayout = (LinearLayout) rootView.findViewById(R.id.match_te_layout);
        allNodataView = (TextView) rootView.findViewById(R.id.all_nodata);
        pk_layout = rootView.findViewById(R.id.pk_layout);
        teamPkRecyclerview = (RecyclerView) rootView.findViewById(R.id.team_pk);
        teamPkAdapter = new FootballTeamPkAdapter(getContext());
        teamPkRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        teamPkRecyclerview.setAdapter(teamPkAdapter);
        teamPkRecyclerview.setHasFixedSize(false);
        teamPkRecyclerview.setNestedScrollingEnabled(false);
        pkNodataView = rootView.findViewById(R.id.nodata_pk);

        shanchangRecyclerView = (RecyclerView) rootView.findViewById(R.id.shanchang_view);
        shanchangRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        shanchangRecyclerView.setHasFixedSize(true);
        shanchangRecyclerView.setNestedScrollingEnabled(false);
        charaAdapter = new FootballTeamCharaAdapter(getContext());
        shanchangRecyclerView.setAdapter(charaAdapter);
        shanchangNodataView = rootView.findViewById(R.id.shangchang_nodata);

        ruodianRecyclerview = (RecyclerView) rootView.findViewById(R.id.ruodian_view);
        ruodianRecyclerview.setHasFixedSize(true);
        ruodianRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ruodianRecyclerview.setNestedScrollingEnabled(false);
        ruodianNodataView = (TextView) rootView.findViewById(R.id.ruodian_nodata);
        ruodianAdapter = new FootballTeamCharaAdapter(getContext());
        ruodianRecyclerview.setAdapter(ruodianAdapter);

        tezhengRecyclerView = (RecyclerView) rootView.findViewById(R.id.tezhen_view);
        tezhengRecyclerView.setHasFixedSize(true);
        tezhengRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tezhengRecyclerView.setNestedScrollingEnabled(false);
        tezhengAdapter = new FootballTeamCharaAdapter(getContext());
        tezhengRecyclerView.setAdapter(tezhengAdapter);
        tezhengNodataView = rootView.findViewById(R.id.tezhen_nodata);

        shuomingLayout = (LinearLayout) rootView.findViewById(R.id.teach_shuoming_layout);
    }

    /**
     * The comparison table needs exactly two TeamStats entries. A list of any other size,
     * including an empty one, shows the no-data view instead.
     */
    private void updateTeampk() {
        if (teachDatas != null && teachDatas.size() == 2) {
            pk_layout.setVisibility(View.VISIBLE);
            pkNodataView.setVisibility(View.GONE);
            teamPkAdapter.updateData(teachDatas);
        } else {
            pk_layout.setVisibility(View.GONE);
            pkNodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The condition is true exactly when the three updates that follow all take their no-data
     * branch. In that case the whole feature block is swapped for allNodataView. In every other
     * case this method leaves both views untouched.
     */
    private void updateTezhengData() {
        if (teachDatas != null && teachDatas.size() == 2
                && TextUtils.isEmpty(teachDatas.get(0).getGood1()) && TextUtils.isEmpty(teachDatas.get(0).getGood2())
                && TextUtils.isEmpty(teachDatas.get(1).getGood1()) && TextUtils.isEmpty(teachDatas.get(1).getGood2())
                && TextUtils.isEmpty(teachDatas.get(0).getWeak1()) && TextUtils.isEmpty(teachDatas.get(0).getWeak2())
                && TextUtils.isEmpty(teachDatas.get(1).getWeak1()) && TextUtils.isEmpty(teachDatas.get(1).getWeak2())
                && TextUtils.isEmpty(teachDatas.get(0).getCharacter()) && TextUtils.isEmpty(teachDatas.get(1).getCharacter())
                ) {
            tezhengLayout.setVisibility(View.GONE);
            allNodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indexes 0 and 1 are read only after the size check has passed, because the && operator
     * evaluates left to right. The list is shown if any of the four good fields across both teams
     * is non-empty.
     */
    private void updateShangchang() {
        if (teachDatas != null && teachDatas.size() == 2 && (
                !TextUtils.isEmpty(teachDatas.get(0).getGood1()) || !TextUtils.isEmpty(teachDatas.get(0).getGood2())
                        || !TextUtils.isEmpty(teachDatas.get(1).getGood1()) || !TextUtils.isEmpty(teachDatas.get(1).getGood2())
        )) {
            shanchangNodataView.setVisibility(View.GONE);
            shanchangRecyclerView.setVisibility(View.VISIBLE);
            charaAdapter.updateSCData(teachDatas);
        } else {
            shanchangNodataView.setVisibility(View.VISIBLE);
            shanchangRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateShangchang, applied to the four weak fields of the two entries.
     */
    private void updateRuodian() {
        if (teachDatas != null && teachDatas.size() == 2 && (
                !TextUtils.isEmpty(teachDatas.get(0).getWeak1()) || !TextUtils.isEmpty(teachDatas.get(0).getWeak2())
                        || !TextUtils.isEmpty(teachDatas.get(1).getWeak1()) || !TextUtils.isEmpty(teachDatas.get(1).getWeak2())
        )) {
            ruodianNodataView.setVisibility(View.GONE);
            ruodianRecyclerview.setVisibility(View.VISIBLE);
            ruodianAdapter.updateRuoData(teachDatas);
        } else {
            ruodianNodataView.setVisibility(View.VISIBLE);
            ruodianRecyclerview.setVisibility(View.GONE);
        }
    }

    private View tezhengNodataView;

    /**
     * Shown when either team has a non-empty character value. The visibility set here is read
     * afterwards by setShuomingVisibity.
     */
    private void updateTezheng() {
        if (teachDatas != null && teachDatas.size() == 2 && (
                !TextUtils.isEmpty(teachDatas.get(0).getCharacter()) || !TextUtils.isEmpty(teachDatas.get(1).getCharacter())
        )) {
            tezhengNodataView.setVisibility(View.GONE);
            tezhengRecyclerView.setVisibility(View.VISIBLE);
            tezhengAdapter.updateCharData(teachDatas);
        } else {
            tezhengNodataView.setVisibility(View.VISIBLE);
            tezhengRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Decides from the current view visibility, not from the data, so it must run after
     * updateShangchang, updateRuodian and updateTezheng have set those lists. The explanation
     * block is hidden only when all three lists are GONE.
     */
    public void setShuomingVisibity() {
        if (tezhengRecyclerView.getVisibility() == View.GONE &&
                ruodianRecyclerview.getVisibility() == View.GONE &&
                shanchangRecyclerView.getVisibility() == View.GONE
                ) {
            shuomingLayout.setVisibility(View.GONE);
        } else {
            shuomingLayout.setVisibility(View.VISIBLE);
        }
    }

    private EmptyView mEmptyView;

    private String itemId;//赛事唯一ID
    private String qihao;//期号
    private String sort;//玩法
    private boolean isBd;

    /**
     * A type outside 0 to 2 sends no request.
     */
    private void loadData() {
        if (type == 0) {
            loadJbsData();
        } else if (type == 1) {
            loadZhenrongData();
        } else if (type == 2) {
            loadTeachData();
        }
    }


    private LormevioScrollView emptyScrollView;


    /**
     * Requests the base-tab data. If a result is already cached, no new request is sent, so
     * switching back to this tab reuses jbsData.
     */
    private void loadJbsData() {
        // When offline, the empty view is set to state 2 and updateEmptyView runs. If jbsData is
        // already cached it stays visible, and if not the empty scroll view is shown.
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_not_connected);
            mEmptyView.setEmptyState(2);
            updateEmptyView();
            return;
        }
        // While a request is in flight, repeated taps or retries return here, so at most one such
        // request exists at a time.
        if (analyseJbmRunnable != null && analyseJbmRunnable.isRunning()) {
            return;
        }

        // A finished request that reports needsAuth gets onComplete before this method may replace
        // it with a new one.
        if (analyseJbmRunnable != null && analyseJbmRunnable.needsAuth()) {
            analyseJbmRunnable.onComplete();
        }

        if (jbsData == null) {
            showLoadingProgress();
            // For the Bd variant, qihao "A" and sort "B" give the key "A_B". Otherwise itemId
            // alone selects the data. The request receives mHandler, and the handler casts the
            // payload of message 25 to MatchData2.
            String url = isBd ? AppConfig.getInstance(getContext()).getBdZjDataUrl(qihao + "_" + sort) : AppConfig.getInstance(getContext()).getJcZjDataUrl(itemId);
            analyseJbmRunnable = new MatchDetailRequest(getContext(), mHandler, url);
            analyseJbmRunnable.register2();

        }

    }

    private OddsDetailRequest detialRunnable;

    /**
     * Invoked through the callback registered on the history views, with the id of the chosen
     * match. Unlike the tab loaders nothing is cached: each call after the guards sends a new
     * request, and a success opens a new dialog.
     */
    @Override
    public void historyCallback(String id) {
        // When offline, only a toast is shown; the empty view is left alone because the current
        // tab's content is not affected.
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_not_connected);
            return;
        }
        if (detialRunnable != null && detialRunnable.isRunning()) {
            return;
        }

        if (detialRunnable != null && detialRunnable.needsAuth()) {
            detialRunnable.onComplete();
        }
        // The old reference is dropped before the replacement is built, so if construction throws,
        // no finished request is kept around.
        detialRunnable = null;
        showLoadingProgress();
        String odisurl = AppConfig.getInstance(getContext()).getOddsUrl();
        detialRunnable = new OddsDetailRequest(getContext(), mHandler, odisurl, id);
        detialRunnable.register2();
    }


    /**
     * Loader for the technical tab. It follows the same order as loadJbsData: network check,
     * running-request guard, needsAuth completion, and then a request only when teachDatas is
     * null.
     */
    private void loadTeachData() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_not_connected);
            mEmptyView.setEmptyState(2);
            updateEmptyView();
            return;
        }

        if (analyseTeachRunnable != null && analyseTeachRunnable.isRunning())
            return;

        if (analyseTeachRunnable != null && analyseTeachRunnable.needsAuth()) {
            analyseTeachRunnable.onComplete();
        }
        if (teachDatas == null) {
            showLoadingProgress();
            String url = isBd ? AppConfig.getInstance(getContext()).getBdTeamTechUrl(qihao + "_" + sort) : AppConfig.getInstance(getContext()).getJcTeamTechUrl(itemId);
            analyseTeachRunnable = new TeamStatsRequest(getContext(), mHandler, url);
            analyseTeachRunnable.register2();
        }
    }

    /**
     * Loader for the player tab, with the same guards and the same Bd or Jc URL choice as the
     * other two loaders.
     */
    private void loadZhenrongData() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_not_connected);
            mEmptyView.setEmptyState(2);
            updateEmptyView();
            return;
        }

        if (analyseZhengrongRunnable != null && analyseZhengrongRunnable.isRunning())
            return;

        if (analyseZhengrongRunnable != null && analyseZhengrongRunnable.needsAuth()) {
            analyseZhengrongRunnable.onComplete();
        }
        if (footballZrData == null) {
            showLoadingProgress();
            String urlzr = isBd ? AppConfig.getInstance(getContext()).getBdRoundPlayerUrl(qihao + "_" + sort) : AppConfig.getInstance(getContext()).getJcRoundPlayerUrl(itemId);
            analyseZhengrongRunnable = new PlayerInfoRequest(getContext(), mHandler, urlzr);
            analyseZhengrongRunnable.register2();
        }
    }


    private MatchDetailRequest analyseJbmRunnable;
    private TeamStatsRequest analyseTeachRunnable;

    private PlayerInfoRequest analyseZhengrongRunnable;

    /**
     * 基本面
     */
    private MatchData2 jbsData;
    /**
     * 技术面数据
     */
    private ArrayList<TeamStats> teachDatas = null;
    /**
     * 振荣数据
     */
    private PlayerMatchup footballZrData = null;

    /**
     * Receives every request's result. The what code chooses the branch, and msg.obj carries the
     * payload, whose type depends on the branch.
     */
    WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Runs for every message, including codes that no branch handles. Each
            // showLoadingProgress call made by a loader is paired with this.
            hideLoadingProgress();
            switch (what) {
                //基本面数据成功
                case 25:
                    if (msg.obj != null) {
                        // The payload is cached before updateEmptyView runs, because that method
                        // decides visibility from whether jbsData is null.
                        jbsData = (MatchData2) msg.obj;
                        updateEmptyView();
                        // The rank table and the five views below are filled from the same
                        // MatchData2. The home and away titles come from getHn and getGn.
                        updataJbsRank();

                        historyView.setTitle("历史交锋");
                        historyView.setAllMatchData(jbsData, jbsData.getmHistoryData(), true);
                        zhuhistoryView.setTitle(jbsData.getHn());
                        zhuhistoryView.setAllMatchData(jbsData, jbsData.getmHData(), true);
                        kehistoryView.setTitle(jbsData.getGn());
                        kehistoryView.setAllMatchData(jbsData, jbsData.getmGData(), false);
                        zhuFeatureView.setTitle(jbsData.getHn());
                        zhuFeatureView.setMathdata(jbsData.getmCommingHData());
                        keFeatureView.setTitle(jbsData.getGn());
                        keFeatureView.setMathdata(jbsData.getmCommingGData());

                    } else {
                        updateEmptyView();
                    }
                    break;
                //请求失败
                case 1:
                // On failure the cache stays as it was, so updateEmptyView shows the empty view if
                // this tab never loaded, or the old data if it did.
                case 2:
                    updateEmptyView();
                    break;

                //团队
                case 47:
                    if (msg.obj != null) {
                        // Unchecked cast: this relies on the request posting an ArrayList of
                        // TeamStats for this code. Every update below expects exactly two entries.
                        teachDatas = (ArrayList<TeamStats>) msg.obj;
                        updateEmptyView();
                        // updateEmptyView runs first so teach_layout can be made visible, and
                        // setShuomingVisibity must run last because it reads the visibility set by
                        // the three list updates just before it.
                        updateTeampk();
                        updateTezhengData();
                        updateShangchang();
                        updateRuodian();
                        updateTezheng();
                        setShuomingVisibity();


                    } else {
                        updateEmptyView();
                    }
                    break;

                //振荣
                case 85:
                    if (msg.obj != null) {
                        // Cached even if the user has since switched tab. updateEmptyView then
                        // shows whichever tab type currently names.
                        footballZrData = (PlayerMatchup) msg.obj;
                        updateEmptyView();
                        updateZrView();

                    } else {
                        updateEmptyView();
                    }
                    break;

                //比赛详情成功
                case 40:
                    if (msg.obj != null) {
                        // A new dialog is created for each success, and nothing is cached, so
                        // tapping the same match again sends another request.
                        MatchAnalyseData data = (MatchAnalyseData) msg.obj;
                        MatchDetialDialog detialDialog = new MatchDetialDialog(getActivity());
                        detialDialog.setData(data);
                        detialDialog.show();
                    }
                    break;
                //比赛详情失败
                case 41:
                    // The failure payload is shown as is through toString, and a null payload
                    // shows nothing.
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * //0 所有赛事  1，主客
     */
    private int rankType = 0;

    private int zrType = 0;

    /**
     * Restyles the three tab labels and shows the chosen tab's layout only if its data is already
     * cached. It never touches emptyScrollView; that view is changed only by updateEmptyView.
     */
    private void showChage(int type) {
        switch (type) {
            case 0:
                jibenmian.setBackgroundResource(R.drawable.basket_rect_select_bg);
                jibenmian.setTextColor(getResources().getColor(R.color.title_odds_sel_color));
                zhenrong.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                zhenrong.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                jishu.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                jishu.setTextColor(getResources().getColor(R.color.title_odds_normal_color));

                // If the data is not cached, the layout stays hidden until the handler stores a
                // result and calls updateEmptyView.
                if (jbsData != null) {
                    jbsView.setVisibility(View.VISIBLE);
                } else {
                    jbsView.setVisibility(View.GONE);
                }
                teach_layout.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
                break;
            case 1:
                zhenrong.setBackgroundResource(R.drawable.basket_rect_select_bg);
                zhenrong.setTextColor(getResources().getColor(R.color.title_odds_sel_color));
                jibenmian.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                jibenmian.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                jishu.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                jishu.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                if (footballZrData != null) {
                    zhengrong_layout.setVisibility(View.VISIBLE);
                } else {
                    zhengrong_layout.setVisibility(View.GONE);
                }

                jbsView.setVisibility(View.GONE);
                teach_layout.setVisibility(View.GONE);
                break;
            case 2:
                jishu.setBackgroundResource(R.drawable.basket_rect_select_bg);
                jishu.setTextColor(getResources().getColor(R.color.title_odds_sel_color));
                jibenmian.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                jibenmian.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                zhenrong.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                zhenrong.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                if (teachDatas != null) {
                    teach_layout.setVisibility(View.VISIBLE);
                } else {
                    teach_layout.setVisibility(View.GONE);
                }

                jbsView.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A tab click restyles the labels and then calls loadData. When that tab's data is cached and
     * the network is up, no request is sent and the cached layout shown by showChage stays.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jibenmian:
                type = 0;
                showChage(type);
                loadData();
                break;
            case R.id.zhenrong:
                type = 1;
                showChage(type);
                loadData();
                break;
            case R.id.jishu:
                type = 2;
                showChage(type);
                loadData();
                break;
            // Opens the full table in WebActivity, but only when jbsData has a non-empty league
            // id. The URL is built from that id and passed under the extra key that WebActivity
            // reads.
            case R.id.layout_rank://积分榜
                if (jbsData != null && !TextUtils.isEmpty(jbsData.getLid())) {
                    String url = AppConfig.getInstance(getContext()).getJifUrl(jbsData.getLid());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("WEBPAGE_TITLE", getActivity().getString(R.string.find_zqzlk));
                    intent.putExtra("key_dingdan_chongzhi_wap_url", url);
                    getActivity().startActivity(intent);
                }
                break;
            // Switches the rank table to the host/guest strings and repaints it straight from the
            // cached jbsData, without any network request.
            case R.id.tv_zhuke://0 所有赛事  1，主客
                allrank.setTextColor(Color.parseColor("#999999"));
                zhukerank.setTextColor(Color.parseColor("#525252"));
                rankType = 1;
                updataJbsRank();
                break;
            case R.id.tv_all://0 所有赛事  1，主客
                allrank.setTextColor(Color.parseColor("#525252"));
                zhukerank.setTextColor(Color.parseColor("#999999"));
                rankType = 0;
                updataJbsRank();
                break;
            // Shows the home side's player view and hides the away one. The clicked label gets
            // #525252 text on #ffffff, and the other gets #C6C6C6 on #EFEFF4.
            case R.id.zr_zhuname:
                zr_zhuname.setTextColor(Color.parseColor("#525252"));
                zr_zhuname.setBackgroundColor(Color.parseColor("#ffffff"));
                zr_kename.setBackgroundColor(Color.parseColor("#EFEFF4"));
                zr_kename.setTextColor(Color.parseColor("#C6C6C6"));
                zhuzrView.setVisibility(View.VISIBLE);
                kezrView.setVisibility(View.GONE);
                break;
            case R.id.zr_kename:
                zr_kename.setTextColor(Color.parseColor("#525252"));
                zr_kename.setBackgroundColor(Color.parseColor("#ffffff"));
                zr_zhuname.setBackgroundColor(Color.parseColor("#EFEFF4"));
                zr_zhuname.setTextColor(Color.parseColor("#C6C6C6"));
                kezrView.setVisibility(View.VISIBLE);
                zhuzrView.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * For the current type, shows that tab's layout when its data is cached and hides the other
     * two. If nothing is cached, it hides all three and shows emptyScrollView. Either way exactly
     * one of the four views is left visible.
     */
    private void updateEmptyView() {
        if (type == 0) {
            if (jbsData != null) {
                jbsView.setVisibility(View.VISIBLE);
                emptyScrollView.setVisibility(View.GONE);
                teach_layout.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);

            } else {
                jbsView.setVisibility(View.GONE);
                teach_layout.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            if (footballZrData != null) {
                zhengrong_layout.setVisibility(View.VISIBLE);
                emptyScrollView.setVisibility(View.GONE);
                teach_layout.setVisibility(View.GONE);
                jbsView.setVisibility(View.GONE);
            } else {
                jbsView.setVisibility(View.GONE);
                teach_layout.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if (teachDatas != null) {
                teach_layout.setVisibility(View.VISIBLE);
                jbsView.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
            } else {
                teach_layout.setVisibility(View.GONE);
                jbsView.setVisibility(View.GONE);
                zhengrong_layout.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    private TextView detialRank;

    private TextView allrank, zhukerank;
    private View pk_layout;
}
