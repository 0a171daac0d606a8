/*
 * Shows a match's comment list together with a three-column vote panel and an optional news card.
 * Pages are fetched with RxJava, and the fragment reloads or patches rows when EventBus messages
 * arrive. When the fragment first becomes visible with a network connection, initData builds the
 * adapter and calls getDatas. getDatas fetches the first page, lays out the vote panel according
 * to lotterytype, flattens each comment thread into title, detail and footer rows, and replaces
 * the contents of the shared matchCommentDatas list. A pull-up gesture calls getMoreData, which
 * appends the next page using the last commenter id from the previous response.
 * matchCommentListData always holds the latest response and is read by the click handlers, the
 * permission check and flapMapDatas; postComment and the news-card click check it for null first.
 */
package com.lormevio.lottery.match.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.eventbus.EventMessage;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.common.widget.PtrLormeVioDefaultFooter;
import com.lormevio.common.widget.PtrLormeVioDefaultHeader;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.CommentDetailData;
import com.lormevio.lottery.match.model.CommentFootData;
import com.lormevio.lottery.match.model.CommentPage;
import com.lormevio.lottery.match.model.CommentTitleData;
import com.lormevio.lottery.match.model.CommentUserType;
import com.lormevio.lottery.match.activity.MatchCommentDetailActivity;
import com.lormevio.lottery.match.activity.MatchCommentPostActivity;
import com.lormevio.lottery.match.activity.MatchInformationActivity;
import com.lormevio.lottery.match.adapter.MatchCommentAdapter;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.lottery.theme.tabs.LotteryIdChecker;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.match.event.CommentUpdateEvent;
import com.lormevio.match.event.Flag;
import com.lormevio.match.event.Token;
import com.lormevio.match.widget.CircleProgressView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Is registered on the EventBus from onCreate until onDestroy. It is also the click listener for
 * the post button, the news card and the three vote columns.
 */
public class MatchCommentFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Picks the vote layout in getDatas: "0" runs beidan, "1" runs one of the football layouts,
     * and "2" runs basketball. The value is sent with every comment query and passed on to the
     * post screen.
     */
    private String lotterytype;
    /**
     * Match id taken from the arguments. It is sent as rid with both comment queries and passed to
     * the post screen.
     */
    private String rid;
    protected PtrFrameLayout prtCommentList;
    protected RecyclerView rcvMainComment;
    protected View rootView;
    protected CircleProgressView cpvHomeWin;
    protected CircleProgressView cpvFlat;
    protected CircleProgressView cpvVisitingWin;
    protected LinearLayout llAllCpv;
    protected LinearLayout llHomeWin;
    protected LinearLayout llFlat;
    protected LinearLayout llVisitingWin;
    protected TextView tvHomeWin;
    protected TextView tvVisitingWin;
    protected TextView tvFlat;
    protected LinearLayout llMatchInformation;
    protected ImageView ivInformationPic;
    protected TextView tvInformationTitle;
    protected TextView tvInformationDate;
    protected TextView tvCommentCount;
    protected ImageView ivComment;
    /**
     * Latest page response. getMoreData overwrites it, so rq, close, the user id and the last
     * commenter id always come from the most recent page.
     */
    private CommentPage matchCommentListData;
    /**
     * Flat row list handed to the adapter in initData. Reloads clear and refill this same list
     * object rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private List<CommentUserType> matchCommentDatas;
    /**
     * True when the last full reload returned non-empty user data. While it is true, tapping a
     * vote column does not open the post screen.
     */
    private boolean isVote = false;
    protected TextView tvInstructions;
    protected View viewDividerInformation;
    protected TextView tvPostComment;
    protected TextView tvNoComment;
    protected EmptyView emptyViewMatchComment;
    protected LinearLayout llContent;
    protected NestedScrollView nsvEmptyView;
    protected FrameLayout flPostComment;
    /**
     * Set only when lotterytype is "1": "0" when both spf and rqspf are present, "1" for spf only
     * and "2" for rqspf only. If neither is present the previous value is kept. It is forwarded to
     * the post screen.
     */
    private String sale;


    /**
     * "0" for the plain result layout and "1" for the handicap layout. It is set only on the
     * lotterytype "1" path and forwarded to the post screen.
     */
    private String showType;
    /**
     * Makes initData run once. It runs either on the first visible change or from the empty view's
     * retry, whichever comes first.
     */
    private boolean isFirstLoad = true;

    /**
     * Both values are stored under the keys "lotterytype" and "rid", which onCreate reads back.
     */
    public static MatchCommentFragment newInstance(String lotterytype, String scheduleId) {
        Bundle args = new Bundle();
        args.putString("lotterytype", lotterytype);
        args.putString("rid", scheduleId);
        MatchCommentFragment fragment = new MatchCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lotterytype = getArguments().getString("lotterytype");
            rid = getArguments().getString("rid");
        }
        // Paired with the unregister call in onDestroy. Between the two, the three @Subscribe
        // handlers receive EventMessage posts.
        EventBusHelper.register(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_match_comment;
    }

    @Override
    protected void initViews(View rootView) {
        initView(rootView);
    }

    @Override
    protected void initOthers() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The network is checked on every visibility change, including a change to hidden. When
        // offline, the content is hidden and the empty view is shown in state 2, whatever was
        // loaded before; load errors use state 1 instead.
        if (!Utility.isNetworkAvailable(getActivity())) {
            llContent.setVisibility(View.GONE);
            emptyViewMatchComment.setVisibility(View.VISIBLE);
            nsvEmptyView.setVisibility(View.VISIBLE);
            emptyViewMatchComment.setEmptyState(2);
        } else if (isVisible) {
            // Only the first visible change with a network connection loads data; later changes
            // keep the current content. Content and empty views stay hidden while that first
            // request is in flight.
            if (isFirstLoad) {
                llContent.setVisibility(View.GONE);
                emptyViewMatchComment.setVisibility(View.GONE);
                nsvEmptyView.setVisibility(View.GONE);
                initData();
                isFirstLoad = false;
            }
        }
    }

    /**
     * Binds every view field and wires the pull frame. Pulling down reruns getDatas and pulling up
     * runs getMoreData, so both paths depend on the fields set here.
     */
    private void initView(View rootView) {
        this.rootView = rootView;
        flPostComment = rootView.findViewById(R.id.fl_post_comment);
        flPostComment.setOnClickListener(this);
        cpvHomeWin = rootView.findViewById(R.id.cpv_home_win);
        cpvVisitingWin = rootView.findViewById(R.id.cpv_visiting_win);
        ivComment = rootView.findViewById(R.id.iv_comment);
        llMatchInformation = rootView.findViewById(R.id.ll_match_information);
        llMatchInformation.setOnClickListener(this);
        ivInformationPic = rootView.findViewById(R.id.iv_information_pic);
        tvInformationTitle = rootView.findViewById(R.id.tv_information_title);
        tvInformationDate = rootView.findViewById(R.id.tv_information_date);
        tvCommentCount = rootView.findViewById(R.id.tv_comment_count);
        rcvMainComment = rootView.findViewById(R.id.rcv_main_comment);
        prtCommentList = rootView.findViewById(R.id.prt_comment_list);
        PtrLormeVioDefaultHeader ptrLormeVioDefaultHeader = new PtrLormeVioDefaultHeader(getContext());
        PtrLormeVioDefaultFooter ptrLormeVioDefaultFooter = new PtrLormeVioDefaultFooter(getContext());
        prtCommentList.setHeaderView(ptrLormeVioDefaultHeader);
        prtCommentList.setFooterView(ptrLormeVioDefaultFooter);
        // Header and footer are also added as UI handlers so they receive the frame's pull and
        // refresh callbacks and can animate.
        prtCommentList.addPtrUIHandler(ptrLormeVioDefaultHeader);
        prtCommentList.addPtrUIHandler(ptrLormeVioDefaultFooter);
        prtCommentList.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMoreData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDatas();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only once a response exists and that latest response
                // reports isHasPage. The default position check from the base handler must also
                // pass.
                return matchCommentListData != null && matchCommentListData.isHasPage() && super.checkCanDoLoadMore(frame, content, footer);
            }
        });
        tvHomeWin = rootView.findViewById(R.id.tv_home_win);
        llHomeWin = rootView.findViewById(R.id.ll_home_win);
        llHomeWin.setOnClickListener(this);
        cpvFlat = rootView.findViewById(R.id.cpv_flat);
        llFlat = rootView.findViewById(R.id.ll_flat);
        llFlat.setOnClickListener(this);
        tvVisitingWin = rootView.findViewById(R.id.tv_visiting_win);
        llVisitingWin = rootView.findViewById(R.id.ll_visiting_win);
        llVisitingWin.setOnClickListener(this);
        tvFlat = rootView.findViewById(R.id.tv_flat);
        llAllCpv = rootView.findViewById(R.id.ll_all_cpv);
        tvPostComment = rootView.findViewById(R.id.tv_post_comment);
        viewDividerInformation = rootView.findViewById(R.id.view_divider_information);
        tvNoComment = rootView.findViewById(R.id.tv_no_comment);
        emptyViewMatchComment = rootView.findViewById(R.id.empty_view_match_comment);
        emptyViewMatchComment.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Retry before the first load runs initData, which also builds the adapter. After
                // the first load it shows progress and does a plain full reload.
                emptyViewMatchComment.setVisibility(View.INVISIBLE);
                if (isFirstLoad) {
                    initData();
                    isFirstLoad = false;
                } else {
                    showLoadingProgress();
                    getDatas();
                }
            }
        });
        llContent = rootView.findViewById(R.id.ll_content);
        nsvEmptyView = rootView.findViewById(R.id.nsv_empty_view);
        tvInstructions = rootView.findViewById(R.id.tv_instructions);
    }

    private void initData() {
        // The row list and adapter are created once here. The adapter holds this same list object,
        // which getDatas, getMoreData and the EventBus handler later modify.
        matchCommentDatas = new ArrayList<>();
        rcvMainComment.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvMainComment.setNestedScrollingEnabled(false);
        MatchCommentAdapter matchCommentAdapter = new MatchCommentAdapter(matchCommentDatas);
        rcvMainComment.setAdapter(matchCommentAdapter);
        matchCommentAdapter.setOnClickMoreListener(new MatchCommentAdapter.OnClickMoreListener() {
            @Override
            public void onClick(int position) {
                // Opening the detail screen uses the same gate as havePermissions: home channel
                // group or review control mode. It does not check the account binding.
                if (LotteryIdChecker.isInHomeGroup(Utility.getChannel(getContext(), true)) || AppConfig.getInstance(getContext()).isReviewControl()) {
                    CommentUserType commentUserType = matchCommentDatas.get(position);
                    String rq;
                    // A positive rq gets an explicit plus sign. For example, rq 1 becomes "+1",
                    // while -1 stays "-1" and 0 stays "0". The same formatting is repeated in
                    // postComment, getDatas and flapMapDatas.
                    if (matchCommentListData.getRq() > 0) {
                        rq = "+" + matchCommentListData.getRq();
                    } else {
                        rq = "" + matchCommentListData.getRq();
                    }
                    MatchCommentDetailActivity.goIntent(getContext(), matchCommentListData.getUserid(), matchCommentListData.getRid() + "", commentUserType.getCuserId(), "" + rq, matchCommentListData.isAdmin());
                }
            }
        });
        matchCommentAdapter.setOnClickNiceListener(new MatchCommentAdapter.OnClickNiceListener() {
            @Override
            public void onClick(int position) {
                // The praise is shown locally before the server replies. The row is marked "Y",
                // its count is raised by one and only that item is redrawn, and clickNice's result
                // is not awaited. Rows that are not footers, or that are already marked "Y", are
                // ignored.
                if (havePermissions()) {
                    CommentUserType commentUserType = matchCommentDatas.get(position);
                    if (commentUserType instanceof CommentFootData && !"Y".equals(((CommentFootData) commentUserType).getIsPraise())) {
                        clickNice("1", ((CommentFootData) commentUserType).getCommentId() + "");
                        CommentFootData commentFootData = (CommentFootData) commentUserType;
                        commentFootData.setIsPraise("Y");
                        commentFootData.setPraiseNum(commentFootData.getPraiseNum() + 1);
                        rcvMainComment.getAdapter().notifyItemChanged(position);
                    }
                }
            }
        });
        // Progress is shown before the first request; doFinally in getDatas hides it on success or
        // error.
        showLoadingProgress();
        getDatas();
    }


    @Override
    public void onClick(View v) {
        // The post button posts with game state "0". The vote columns map home win to "1", draw to
        // "2" and visiting win to "3", and post only while isVote is false.
        if (v.getId() == R.id.fl_post_comment) {
            postComment("0");
        } else if (v.getId() == R.id.ll_match_information) {
            if (matchCommentListData != null) {
                // Only the first news item is shown in the card, so the same item is the one
                // opened here.
                CommentPage.NewsItem newsItem = matchCommentListData.getIntelligenceData().get(0);
                MatchInformationActivity.goIntent(getContext(), newsItem.getMatch_id(), newsItem.getId(), matchCommentListData.getUserid(), matchCommentListData.isAdmin());
            }
        } else if (v.getId() == R.id.ll_flat) {
            clickBallPostComment("2");
        } else if (v.getId() == R.id.ll_visiting_win) {
            clickBallPostComment("3");
        } else if (v.getId() == R.id.ll_home_win) {
            clickBallPostComment("1");
        }
    }

    /**
     * Needs a loaded response and a passing havePermissions check. It forwards the formatted rq,
     * sale and showType, so the post screen matches whichever layout getDatas last chose.
     */
    private void postComment(String gameState) {
        if (matchCommentListData != null) {
            if (havePermissions()) {
                String rq;
                if (matchCommentListData.getRq() > 0) {
                    rq = "+" + matchCommentListData.getRq();
                } else {
                    rq = "" + matchCommentListData.getRq();
                }
                MatchCommentPostActivity.goIntent(getContext(), lotterytype, matchCommentListData.getUserid(), rid, rq, this.sale, showType, gameState);
            }
        }
    }

    private void clickBallPostComment(String gameState) {
        if (!isVote) {
            postComment(gameState);
        }
    }

    /**
     * Outside the home channel group and review control mode it returns false without any prompt.
     * Inside them, an unbound account is sent to login, missing user center info shows the
     * combined binding prompt, and otherwise the ID and mobile checks below decide.
     */
    private boolean havePermissions() {
        boolean havePermissions = false;
        if (LotteryIdChecker.isInHomeGroup(Utility.getChannel(getContext(), true)) || AppConfig.getInstance(getContext()).isReviewControl()) {
            if (!AppConfig.getInstance(getContext()).isAtlBound()) {
                gotoLogin();
            } else if (UserCenterFragment.userCenterInfo == null) {
                showBindDialog("您未绑定身份证和手机号，无法进行该操作");
            } else {
                // noCard holds only when both the ID number and the real name are empty. noMobile
                // holds when the mobile is empty or mobBind is not "1". Each combination shows its
                // own prompt, and permission is granted only when neither holds.
                boolean noCard = TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getIdCard()) && TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getRealName());
                boolean noMobile = TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getMobile()) || !UserCenterFragment.userCenterInfo.getMobBind().equals("1");
                if (noCard && noMobile) {
                    showBindDialog("您未绑定身份证和手机号，无法进行该操作");
                } else if (noCard) {
                    showBindDialog("您未绑定身份证，无法进行该操作");
                } else if (noMobile) {
                    showBindDialog("您未绑定手机号，无法进行该操作");
                } else {
                    havePermissions = true;
                }
            }
        }
        return havePermissions;
    }

    private void setSpfPercent() {
        setPercent(matchCommentListData.getSpf_win(), matchCommentListData.getSpf_lost(), matchCommentListData.getSpf_draw());
    }

    private void setRqSpfPercent() {
        setPercent(matchCommentListData.getRqspf_win(), matchCommentListData.getRqspf_lost(), matchCommentListData.getRqspf_draw());
    }

    private void setPercent(int spf_win, int spf_lost, int spf_draw) {
        // sum is a float, so the divisions below are floating-point. For example, 6 home, 3 away
        // and 1 draw give levels 0.6, 0.3 and 0.1. The raw counts are also shown with the votes
        // suffix.
        float sum = spf_win + spf_lost + spf_draw;
        cpvHomeWin.setWaterLevel(spf_win / sum);
        cpvVisitingWin.setWaterLevel(spf_lost / sum);
        cpvFlat.setWaterLevel(spf_draw / sum);

        cpvHomeWin.setCountText(spf_win + "票");
        cpvVisitingWin.setCountText(spf_lost + "票");
        cpvFlat.setCountText(spf_draw + "票");
    }


    /**
     * Handicap layout: the formatted rq string goes in front of the home label, and the circles
     * are filled from the rqspf counts instead of the spf counts.
     */
    private void raceFootballLet(String rq) {
        llFlat.setVisibility(View.VISIBLE);
        tvHomeWin.setText("(" + rq + ")让球主胜");
        tvVisitingWin.setText("让球客胜");
        tvFlat.setText("让球平");
        setRqSpfPercent();
        tvInstructions.setText("预测让球胜平负结果");
    }

    /**
     * Plain three-way layout using the spf counts. It shows the same labels as beidan.
     */
    private void raceFootball() {
        llFlat.setVisibility(View.VISIBLE);
        tvVisitingWin.setText("客胜");
        tvHomeWin.setText("主胜");
        tvFlat.setText("平");
        tvInstructions.setText("预测胜平负结果");
        setSpfPercent();
    }

    private void beidan() {
        llFlat.setVisibility(View.VISIBLE);
        tvVisitingWin.setText("客胜");
        tvHomeWin.setText("主胜");
        tvFlat.setText("平");
        tvInstructions.setText("预测胜平负结果");

        setSpfPercent();
    }

    /**
     * Two-way layout: columns are reordered so visiting comes first and the draw column is hidden.
     * It still reads the spf counts, so the hidden draw circle is filled too.
     */
    private void basketball() {
        reorder();
        llFlat.setVisibility(View.GONE);
        tvHomeWin.setText("主胜");
        tvVisitingWin.setText("客胜");
        tvInstructions.setText("预测胜负结果");

        setSpfPercent();
    }

    /**
     * Marks all three circles as voted and makes their columns ignore taps. The subscriber in
     * getDatas chooses between this and didNotVote after each full reload.
     */
    private void voted() {
        cpvFlat.setIsVote(true);
        cpvHomeWin.setIsVote(true);
        cpvVisitingWin.setIsVote(true);

        llFlat.setClickable(false);
        llHomeWin.setClickable(false);
        llVisitingWin.setClickable(false);
    }

    private void didNotVote() {
        cpvFlat.setIsVote(false);
        cpvHomeWin.setIsVote(false);
        cpvVisitingWin.setIsVote(false);

        llFlat.setClickable(true);
        llHomeWin.setClickable(true);
        llVisitingWin.setClickable(true);
    }

    // Reverses the vote columns so the visiting team comes first
    private void reorder() {
        // Runs only when the first child is not already the visiting column, so basketball can run
        // on every reload without flipping the order back.
        if (llAllCpv.getChildAt(0).getId() != R.id.ll_visiting_win) {
            // Children are copied out first because removeAllViews detaches them. They are then
            // re-added by index: children 0, 1, 2 become 2, 1, 0.
            View[] views = new View[llAllCpv.getChildCount()];
            for (int i = 0; i < views.length; i++) {
                views[i] = llAllCpv.getChildAt(i);
            }
            llAllCpv.removeAllViews();

            llAllCpv.addView(views[2]);
            llAllCpv.addView(views[1]);
            llAllCpv.addView(views[0]);
        }
    }

    /**
     * Full reload: opType "1" with an empty cmtUserId requests the first page. The stages switch
     * threads: the first map touches views on the main thread, flattening runs on io, and the list
     * replacement and subscriber run on the main thread again.
     */
    private void getDatas() {
        new RxHttp<ApiResponse<CommentPage>>() {
        }.fetchData(AppConfig.getInstance(getContext()).getNewQueryCommentsUrl(), new HashMap<String, String>() {{
            put("rid", rid);
            put("username", AppConfig.getInstance(getContext()).getUserName());
            put("opType", "1");
            put("cmtUserId", "");
            put("lotterytype", lotterytype);
        }}).compose(RxTransformers.transformResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<Object, CommentPage>() {
                    @Override
                    public CommentPage apply(@NonNull Object o) throws Exception {
                        // The response is stored before any layout work so later stages, click
                        // handlers and flapMapDatas read this page.
                        matchCommentListData = (CommentPage) o;
                        if (matchCommentListData.getIntelligenceData() != null && matchCommentListData.getIntelligenceData().size() > 0) {
                            llMatchInformation.setVisibility(View.VISIBLE);
                            viewDividerInformation.setVisibility(View.VISIBLE);
                            CommentPage.NewsItem newsItem = matchCommentListData.getIntelligenceData().get(0);
                            ImageLoaderUtil.loadImage(ivInformationPic, newsItem.getThumbnailUrl(), ImageOptions.create(R.drawable.bg_information_img_loading, R.drawable.bg_information_img_loading));
                            tvInformationTitle.setText(newsItem.getTitle());
                            tvInformationDate.setText(newsItem.getBeforeTime());
                            tvCommentCount.setText(newsItem.getCommentUserNum() + "");
                        } else {
                            llMatchInformation.setVisibility(View.GONE);
                            viewDividerInformation.setVisibility(View.GONE);
                        }
                        // Layout by lotterytype: "0" and "2" each have a fixed layout. "1" chooses
                        // between the plain and handicap layouts from the odds strings and also
                        // sets showType and sale. Other values leave the panel as it was.
                        if ("0".equals(lotterytype)) {
                            beidan();
                        } else if ("1".equals(lotterytype)) {
                            // For football: with no rqspf the plain layout is used; with rqspf but
                            // no spf the handicap layout is used; when both are present, the spf
                            // odds decide below.
                            if (TextUtils.isEmpty(matchCommentListData.getRqspf())) {
                                showType = "0";
                                raceFootball();
                            } else {
                                String rq;
                                if (matchCommentListData.getRq() > 0) {
                                    rq = "+" + matchCommentListData.getRq();
                                } else {
                                    rq = "" + matchCommentListData.getRq();
                                }
                                if (TextUtils.isEmpty(matchCommentListData.getSpf())) {
                                    showType = "1";
                                    raceFootballLet(rq);
                                } else {
                                    // Lowest odds above 1.2 shows the plain result, otherwise the handicap one
                                    String[] strings = matchCommentListData.getSpf().split(",");
                                    double[] doubles = new double[strings.length];
                                    for (int i = 0; i < strings.length; i++) {
                                        doubles[i] = Double.parseDouble(strings[i]);
                                    }
                                    // Sorting puts the lowest spf odd first. For example,
                                    // "1.15,5.20,9.00" gives 1.15, which is at or below 1.20, so
                                    // the handicap layout and showType "1" are chosen.
                                    // "2.10,3.20,3.05" gives 2.10 and the plain layout.
                                    Arrays.sort(doubles);
                                    if (doubles[0] > 1.20) {
                                        raceFootball();
                                        showType = "0";
                                    } else if (doubles[0] <= 1.20) {
                                        raceFootballLet(rq + "");
                                        showType = "1";
                                    }
                                }
                            }
                            // sale records which odds strings were present: both gives "0", spf
                            // only gives "1" and rqspf only gives "2".
                            if (!TextUtils.isEmpty(matchCommentListData.getRqspf()) && !TextUtils.isEmpty(matchCommentListData.getSpf())) {
                                sale = "0";
                            } else if (!TextUtils.isEmpty(matchCommentListData.getSpf())) {
                                sale = "1";
                            } else if (!TextUtils.isEmpty(matchCommentListData.getRqspf())) {
                                sale = "2";
                            }
                        } else if ("2".equals(lotterytype)) {
                            basketball();
                        }
                        // close "0" shows the post button. Any other value hides it and shows
                        // tvPostComment in its place; the subscriber also treats that case as
                        // voted.
                        if ("0".equals(matchCommentListData.getClose())) {
                            flPostComment.setVisibility(View.VISIBLE);
                            tvPostComment.setVisibility(View.GONE);
                        } else {
                            flPostComment.setVisibility(View.GONE);
                            tvPostComment.setVisibility(View.VISIBLE);
                        }
                        return matchCommentListData;
                    }
                }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<CommentPage, List<CommentPage.CommentThread>>() {
                    @Override
                    public List<CommentPage.CommentThread> apply(@NonNull CommentPage matchCommentListData) {
                        // Empty or absent user data clears isVote. The subscriber reads the value
                        // later on the main thread.
                        if (matchCommentListData.getUserData() != null && matchCommentListData.getUserData().size() != 0) {
                            isVote = true;
                        } else {
                            isVote = false;
                        }
                        // Row order is the current user's own threads first, then hot threads,
                        // then the regular data threads.
                        List<CommentPage.CommentThread> commentThreads = new ArrayList<>();
                        commentThreads.addAll(matchCommentListData.getUserData());
                        commentThreads.addAll(matchCommentListData.getHotData());
                        commentThreads.addAll(matchCommentListData.getData());
                        return commentThreads;
                    }
                })
                .flatMap(new Function<List<CommentPage.CommentThread>, ObservableSource<CommentPage.CommentThread>>() {
                    @Override
                    public ObservableSource<CommentPage.CommentThread> apply(@NonNull List<CommentPage.CommentThread> commentThreads) throws Exception {
                        return Observable.fromIterable(commentThreads);
                    }
                })
                .map(new Function<CommentPage.CommentThread, List<CommentUserType>>() {
                    @Override
                    public List<CommentUserType> apply(@NonNull CommentPage.CommentThread commentThread) throws Exception {
                        return flapMapDatas(commentThread);
                    }
                })
                .flatMap(new Function<List<CommentUserType>, ObservableSource<CommentUserType>>() {
                    @Override
                    public ObservableSource<CommentUserType> apply(@NonNull List<CommentUserType> commentUserTypes) throws Exception {
                        return Observable.fromIterable(commentUserTypes);
                    }
                })

                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<List<CommentUserType>, Object>() {
                    // An empty result shows the no-comment text and hides the list without
                    // clearing the old rows. Otherwise the shared list is cleared and refilled in
                    // place and the whole adapter is redrawn.
                    @Override
                    public Object apply(@NonNull List<CommentUserType> commentUserTypes) throws Exception {
                        if (commentUserTypes.size() == 0) {
                            tvNoComment.setVisibility(View.VISIBLE);
                            rcvMainComment.setVisibility(View.GONE);
                        } else {
                            tvNoComment.setVisibility(View.GONE);
                            rcvMainComment.setVisibility(View.VISIBLE);
                            matchCommentDatas.clear();
                            matchCommentDatas.addAll(commentUserTypes);
                            rcvMainComment.getAdapter().notifyDataSetChanged();
                        }
                        return commentUserTypes;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // Runs after success or error. It ends the pull animation and progress,
                        // then hides the post button and news card outside the home group and
                        // review mode, overriding what the first map set.
                        prtCommentList.refreshComplete();
                        hideLoadingProgress();
                        if (!LotteryIdChecker.isInHomeGroup(Utility.getChannel(getContext(), true)) && !AppConfig.getInstance(getContext()).isReviewControl()) {
                            flPostComment.setVisibility(View.GONE);
                            llMatchInformation.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe(new Consumer<Object>() {
                       @Override
                       public void accept(@NonNull Object o) {
                           // The columns stay tappable only when the user has no own threads and
                           // posting is open (close "0"); otherwise they are shown as voted.
                           if (!isVote && "0".equals(matchCommentListData.getClose())) {
                               didNotVote();
                           } else {
                               voted();
                           }
                           // Content is revealed only on success; until then the first load keeps
                           // it hidden.
                           llContent.setVisibility(View.VISIBLE);
                           emptyViewMatchComment.setVisibility(View.GONE);
                           nsvEmptyView.setVisibility(View.GONE);
                       }
                   },
                        new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                // Any error in the chain hides the content and shows the empty
                                // view in state 1. Its retry action then reloads.
                                showError(((Throwable) o));
                            }

                            private void showError(@NonNull Throwable throwable) {
                                throwable.printStackTrace();
                                llContent.setVisibility(View.GONE);
                                emptyViewMatchComment.setVisibility(View.VISIBLE);
                                nsvEmptyView.setVisibility(View.VISIBLE);
                                emptyViewMatchComment.setEmptyState(1);
                            }
                        });
    }

    /**
     * Next page: opType "2" together with the previous response's last commenter id. The new
     * response replaces matchCommentListData, so its isHasPage governs the next load-more and its
     * last id feeds the next request.
     */
    private void getMoreData() {
        new RxHttp<ApiResponse<CommentPage>>() {
        }.fetchData(AppConfig.getInstance(getContext()).getNewQueryCommentsUrl(), new HashMap<String, String>() {{
            put("rid", rid);
            put("username", AppConfig.getInstance(getContext()).getUserName());
            put("opType", "2");
            put("cmtUserId", matchCommentListData.getLastCmtUserId());
            put("lotterytype", lotterytype);
        }}).compose(RxTransformers.transformResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Object, List<CommentPage.CommentThread>>() {
                    @Override
                    public List<CommentPage.CommentThread> apply(@NonNull Object o) {
                        matchCommentListData = (CommentPage) o;
                        // Only the regular data threads are taken from a further page; user and
                        // hot threads are not added again.
                        return matchCommentListData.getData();
                    }
                })
                .flatMap(new Function<List<CommentPage.CommentThread>, ObservableSource<CommentPage.CommentThread>>() {
                    @Override
                    public ObservableSource<CommentPage.CommentThread> apply(@NonNull List<CommentPage.CommentThread> commentThreads) throws Exception {
                        return Observable.fromIterable(commentThreads);
                    }
                })
                .map(new Function<CommentPage.CommentThread, List<CommentUserType>>() {
                    @Override
                    public List<CommentUserType> apply(@NonNull CommentPage.CommentThread commentThread) throws Exception {
                        return flapMapDatas(commentThread);
                    }
                })
                .flatMap(new Function<List<CommentUserType>, ObservableSource<CommentUserType>>() {
                    @Override
                    public ObservableSource<CommentUserType> apply(@NonNull List<CommentUserType> commentUserTypes) throws Exception {
                        return Observable.fromIterable(commentUserTypes);
                    }
                })
                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // On both success and error, the pull is completed 500 ms later. The error
                        // path also completes it immediately.
                        prtCommentList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prtCommentList.refreshComplete();
                            }
                        }, 500);
                    }
                })
                .subscribe(new Consumer<List<CommentUserType>>() {
                       @Override
                       public void accept(@NonNull List<CommentUserType> commentUserTypes) throws Exception {

                           // A non-empty page is appended to the shared list and the whole adapter
                           // is redrawn. An empty page changes nothing.
                           if (commentUserTypes.size() != 0) {
                               int size = matchCommentDatas.size();
                               matchCommentDatas.addAll(commentUserTypes);
                               rcvMainComment.getAdapter().notifyDataSetChanged();
                           }
                       }
                   },
                        new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                showError(((Throwable) o));
                            }

                            private void showError(@NonNull Throwable throwable) {
                                throwable.printStackTrace();
                                prtCommentList.refreshComplete();
                            }
                        });
    }


    // Splits one comment thread into title, detail and footer rows for the list
    @android.support.annotation.NonNull
    private List<CommentUserType> flapMapDatas(@NonNull CommentPage.CommentThread commentThread) {
        // View types 0, 1 and 2 mark title, detail and footer rows. Every row carries the thread's
        // commenter id, which the detail screen and mockNiceAndCommentCount use.
        List<CommentUserType> totalDatas = new ArrayList<>();
        CommentTitleData data = new CommentTitleData(0, commentThread.getCmtUserId());
        data.setName(commentThread.getCmtUser());
        data.setHeadUrl(commentThread.getPhotoUrl());
        totalDatas.add(data);
        for (CommentPage.CommentThread.CommentReply commentReply : commentThread.getCommentList()) {
            CommentDetailData commentDetailData = new CommentDetailData(1, commentThread.getCmtUserId());
            commentDetailData.setBeforeTime(commentReply.getCreateTime());
            commentDetailData.setComment(commentReply.getComment());
            commentDetailData.setCommentId(commentReply.getCmtId() + "");
            List<String> strings = new ArrayList<>();
            List<String> colors = new ArrayList<>();
            // spf option codes map "3" to home win, "1" to draw and "0" to visiting win, each with
            // its own color. Any other code adds neither a tag nor a color, so both arrays keep
            // the same length.
            if (!TextUtils.isEmpty(commentReply.getOption_spf())) {
                String[] strs = commentReply.getOption_spf().split(",");
                for (int i = 0; i < strs.length; i++) {
                    if ("3".equals(strs[i])) {
                        strings.add("主胜");
                        colors.add("#DD4A4A");
                    } else if ("1".equals(strs[i])) {
                        strings.add("平");
                        colors.add("#03B171");
                    } else if ("0".equals(strs[i])) {
                        strings.add("客胜");
                        colors.add("#3465A6");
                    }
                }
            }
            if (!TextUtils.isEmpty(commentReply.getOption_rqspf())) {
                String[] strs = commentReply.getOption_rqspf().split(",");
                for (int i = 0; i < strs.length; i++) {
                    String rq;
                    // Handicap tags carry the rq of the latest response. For example, with rq -1
                    // and code "3", the tag becomes "(-1)" followed by the handicap home-win
                    // label.
                    if (matchCommentListData.getRq() > 0) {
                        rq = "+" + matchCommentListData.getRq();
                    } else {
                        rq = "" + matchCommentListData.getRq();
                    }
                    if ("3".equals(strs[i])) {
                        strings.add(String.format("(%s)让球主胜", rq));
                        colors.add("#DD4A4A");
                    } else if ("1".equals(strs[i])) {
                        strings.add(String.format("(%s)让球平", rq));
                        colors.add("#03B171");
                    } else if ("0".equals(strs[i])) {
                        strings.add(String.format("(%s)让球客胜", rq));
                        colors.add("#3465A6");
                    }
                }
            }
            commentDetailData.setTags(strings.toArray(new String[strings.size()]));
            commentDetailData.setColors(colors.toArray(new String[colors.size()]));
            totalDatas.add(commentDetailData);
        }
        CommentFootData commentFootData = new CommentFootData(2, commentThread.getCmtUserId());
        // The footer takes the first reply's id. Tapping the praise button sends this id to
        // clickNice as code.
        commentFootData.setCommentId(commentThread.getCommentList().get(0).getCmtId());
        commentFootData.setCommentNum(commentThread.getNewReplyComment());
        // The thread's praise flag is stored as "Y" or "N", which the praise click handler
        // compares against "Y".
        commentFootData.setIsPraise(commentThread.isNewPaired() ? "Y" : "N");
        commentFootData.setPraiseNum(commentThread.getNewPairs());
        commentFootData.setHasMoreComment(commentThread.isHasMoreComment());
        totalDatas.add(commentFootData);
        return totalDatas;
    }

    /**
     * Sends the praise with the user id from the latest response. Success is ignored and failures
     * are only printed, so the local praise set by the caller stays in place either way.
     */
    private void clickNice(String aid, String code) {
        new RxHttp<ApiResponse<Object>>() {
        }.fetchData(AppConfig.getInstance(getContext()).getPraiseCommentUrl(), new HashMap<String, String>() {{
            put("user_id", matchCommentListData.getUserid());
            put("code", code);
            put("aid", aid);
        }}).compose(RxTransformers.transformResult()).compose(RxTransformers.applySchedulers()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                }
        ).doFinally(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).subscribe(new Consumer<Object>() {
                   @Override
                   public void accept(@NonNull Object o) throws Exception {
                   }
               },
                new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        logError(((Throwable) o));
                    }

                    private void logError(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters after super.onDestroy, matching the register call in onCreate.
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * A Flag message with isEnabled true triggers a full reload; other Flag messages are ignored.
     */
    @Subscribe
    public void refresh(EventMessage eventMessage) {
        if (eventMessage.getData() instanceof Flag) {
            if (((Flag) eventMessage.getData()).isEnabled()) {
                getDatas();
            }
        }
    }

    /**
     * Finds the last row that carries the event's commenter id. For a single thread this is its
     * footer, since flapMapDatas adds the footer last. Praise count, comment count and praise
     * state are copied into that row and the list is redrawn.
     */
    @Subscribe
    public void mockNiceAndCommentCount(EventMessage eventMessage) {
        if (eventMessage.getData() instanceof CommentUpdateEvent) {
            final CommentUpdateEvent commentUpdateEvent = (CommentUpdateEvent) eventMessage.getData();
            if (commentUpdateEvent != null) {
                Observable.fromIterable(matchCommentDatas)
                        .filter(new Predicate<CommentUserType>() {
                            @Override
                            public boolean test(@NonNull CommentUserType commentUserType) throws Exception {
                                return commentUserType.getCuserId().equals(commentUpdateEvent.getCuserId());
                            }
                        })
                        .toList().map(new Function<List<CommentUserType>, CommentUserType>() {
                    @Override
                    public CommentUserType apply(@NonNull List<CommentUserType> commentUserTypes) throws Exception {
                        // With no matching row, get(-1) throws, and the error consumer only prints
                        // the exception.
                        return commentUserTypes.get(commentUserTypes.size() - 1);
                    }
                }).map(new Function<CommentUserType, Integer>() {
                    @Override
                    public Integer apply(@NonNull CommentUserType commentUserType) throws Exception {
                        return matchCommentDatas.indexOf(commentUserType);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                CommentUserType commentUserType = matchCommentDatas.get(integer);
                                // A matching row that is not a footer gets no new values, but the
                                // list is still redrawn.
                                if (commentUserType instanceof CommentFootData) {
                                    ((CommentFootData) commentUserType).setPraiseNum(commentUpdateEvent.getPraiseNum());
                                    ((CommentFootData) commentUserType).setCommentNum(commentUpdateEvent.getCommentNum());
                                    ((CommentFootData) commentUserType).setIsPraise(commentUpdateEvent.getIsPraise());
                                }
                                rcvMainComment.getAdapter().notifyDataSetChanged();
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                logError(((Throwable) o));
                            }

                            private void logError(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }
                );
            }
        }
    }

    /**
     * A Token message's token string is shown as the comment count on the news card.
     */
    @Subscribe
    public void refreshInformationCommentCount(EventMessage eventMessage) {
        if (eventMessage.getData() instanceof Token) {
            if (eventMessage.getData() != null) {
                tvCommentCount.setText(((Token) eventMessage.getData()).getToken());
            }
        }
    }

    /**
     * Lets the host switch the frame's pull mode. It does nothing before initView has bound the
     * frame.
     */
    public void canLoad(PtrFrameLayout.Mode mode) {
        if (prtCommentList!=null){
            prtCommentList.setMode(mode);
        }

    }

    /**
     * Starts the login screen with FLAG_ACTIVITY_NEW_TASK through the base class's animated start;
     * havePermissions then returns false.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActvitiyWithAnim(intent);
    }


    private PopTextDialog.Builder mLoginDialog;
    private PopTextDialog mBindDialog;
    /**
     * Message of the cached dialog. showBindDialog compares against it to decide whether to
     * rebuild.
     */
    private String mBindMessage;

    /**
     * The dialog is built on first use and the same instance is shown on later calls with the same
     * message; a different message builds a new one.
     */
    private void showBindDialog(String messgae) {
        if (mBindDialog == null || !TextUtils.equals(messgae, mBindMessage)) {
            mBindMessage = messgae;
            PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
            builder.setTitle("温馨提示").setShowClose(false);
            builder.setMessage(messgae);
            // The bind button closes the dialog, opens the account security screen and sets
            // FragmentMatchPredict.needRefresh.
            builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AccountSecurityActivity.class);
                    getActivity().startActivity(intent);
                    FragmentMatchPredict.needRefresh = true;
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBindDialog = builder.create();
        }
        // Shows either the cached dialog or the one just built.
        mBindDialog.show();
    }


}
