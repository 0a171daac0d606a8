/*
 * Shows one match comment with its author header, a paged list of replies and a list of users who
 * liked it, all loaded from the network. onCreate reads the ids passed through goIntent, initView
 * binds the layout, and setUpView builds the three lists, the two-page pager, pull-to-refresh and
 * the report popup. Each onResume runs getDatas, which merges the comment-detail and like-list
 * requests; their pipelines refill the shared lists in place and the adapters holding those same
 * lists are then notified. Liking, replying and reporting first pass havePermissions, and onStop
 * posts the latest counts through an event bus.
 */
package com.lormevio.lottery.match.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.app.ViewCapture;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.widget.PtrLormeVioDefaultFooter;
import com.lormevio.common.widget.PtrLormeVioDefaultHeader;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.dispatch.MatchShareImageUtil;
import com.lormevio.lottery.match.adapter.MatchCommentAdapter;
import com.lormevio.lottery.match.adapter.MatchInformationCommentAdapter;
import com.lormevio.lottery.match.adapter.MatchNiceAdapter;
import com.lormevio.lottery.match.interfaces.OnUMShareReportClickListener;
import com.lormevio.lottery.match.model.CommentDetailData;
import com.lormevio.lottery.match.model.CommentFeed;
import com.lormevio.lottery.match.model.CommentTitleData;
import com.lormevio.lottery.match.model.CommentUserType;
import com.lormevio.lottery.match.model.MatchCommentItem;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.lottery.match.widget.WrapperViewPager;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.match.data.MatchComment;
import com.lormevio.match.event.CommentUpdateEvent;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that routes taps on the title and on the reply, like and share bars through a single
 * onClick.
 */
public class MatchCommentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the log tag when the size of the share image is logged.
     */
    private static final String TAG = "MatchCommentDetailActiv";

    protected ImageView headerOption;
    protected TextView labelCenter;
    protected TextView labelClose;
    protected ImageView headerRefresh;
    protected ImageView headerZhibo;
    protected ImageView headerShare;
    protected ImageView playTone;
    protected TextView labelRight;
    protected TextView labelManage;
    /**
     * Tab strip over vpCommentDetail; its titles gain the reply and like counts after each load.
     */
    protected LormevioSwitchTitle switchTitleCommentDetail;
    /**
     * Pager whose two pages are the reply list and the like list built in setUpView.
     */
    protected WrapperViewPager vpCommentDetail;
    protected LinearLayout llDetailComment;
    protected LinearLayout llCommentDetailNice;
    protected LinearLayout llCommentDetailShare;
    /**
     * The share image is a capture of this scroll view, so it includes whatever it holds when
     * share runs.
     */
    protected NestedScrollView scrollviewCommentDetail;
    /**
     * Pull down runs getDatas; pull up runs getMoreComment.
     */
    protected PtrFrameLayout prtCommentDetail;
    protected RecyclerView rcvMainComment;
    protected LinearLayout llContentCommentDetail;
    protected EmptyView emptyViewCommentDetail;
    /**
     * Like icon for the main comment; lit or unlit from the server flag after each load, and lit
     * at once when tapped.
     */
    protected ImageView ivNiceTab;

    /**
     * user_id, rid, cuserId and rqCount come from the intent extras in onCreate and are sent as
     * request parameters; rqCount only appears inside the handicap tag text.
     */
    private String user_id;
    private String rid;
    private String cuserId;
    private String code;
    /**
     * Index into matchReplyCommentList saved when a reply's report button is tapped, because the
     * popup's action callback only receives the popup's own item position.
     */
    private int reportPosition;
    private String rqCount;
    /**
     * Header rows: one title row (type 0) followed by one detail row (type 1) per detail entry.
     * MatchCommentAdapter holds this same list object, so it is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<CommentUserType> matchMainCommentDatas;
    /**
     * Reply comments; replaced by each getCommentDatas and appended to by getMoreComment, whose
     * paging cursor is the id of the last element.
     */
    private List<MatchComment> matchReplyCommentList;
    /**
     * Pager pages in fixed order: index 0 replies, index 1 likes. checkCanDoLoadMore relies on
     * index 1 being the like list.
     */
    private List<View> views;
    private RecyclerView rcvReplyComment;
    private RecyclerView rcvNice;
    /**
     * Users who liked the comment; refilled by getNiceList and shared with MatchNiceAdapter.
     */
    private List<MatchCommentItem> matchCommentNiceList;
    private boolean isAdmin;
    /**
     * Cached bind dialog, paired with mBindMsg, the message it was built with.
     */
    private PopTextDialog mBindDialog;
    private PopTextDialog.Builder mLoginDialog;
    private CustomBottomPopupWindow mPopupWindow;
    private String mBindMsg;
    /**
     * Holds the getDatas subscriptions so onDestroy can dispose them; the like, load-more and
     * share requests are not added here.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Latest comment detail from the server; null until the first successful load, which is why
     * the reply and like bars and onStop check it before use.
     */
    private CommentFeed matchCommentDetailData;


    /**
     * Reads the extras and builds the views; loading is left to onResume, so data is fetched again
     * every time the screen returns to the foreground, e.g. after posting a reply or binding an
     * account.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_match_comment_detail);

        user_id = getIntent().getStringExtra("user_id");
        rid = getIntent().getStringExtra("rid");
        cuserId = getIntent().getStringExtra("cuserId");
        rqCount = getIntent().getStringExtra("rqCount");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        initView();
        setUpView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果网络恢复了,那么就不显示网络异常页面,进行数据加载
        if (!Utility.isNetworkAvailable(this)) {
            // Offline: content hidden and the empty view shown in state 2; its action button runs
            // getDatas as a retry.
            llContentCommentDetail.setVisibility(View.GONE);
            emptyViewCommentDetail.setVisibility(View.VISIBLE);
            emptyViewCommentDetail.setEmptyState(2);
        } else {
            initData();
        }
    }

    /**
     * The extra keys written here must match those read back in onCreate; rqCount is passed as
     * text because it is only formatted into tag labels.
     */
    public static void goIntent(Context context, String user_id, String rid, String cuserId, String rqCount, boolean isAdmin) {
        Intent intent = new Intent();
        intent.putExtra("user_id", user_id);
        intent.putExtra("rid", rid);
        intent.putExtra("cuserId", cuserId);
        intent.putExtra("rqCount", rqCount);
        intent.putExtra("isAdmin", isAdmin);
        intent.setClass(context, MatchCommentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finds the views; only the title label and the three bottom bars get this activity as click
     * listener, all handled in onClick.
     */
    private void initView() {
        labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setOnClickListener(this);
        labelClose = (TextView) findViewById(R.id.label_close);
        headerRefresh = (ImageView) findViewById(R.id.header_refresh);
        headerZhibo = (ImageView) findViewById(R.id.header_zhibo);
        headerShare = (ImageView) findViewById(R.id.header_share);
        playTone = (ImageView) findViewById(R.id.play_tone);
        labelRight = (TextView) findViewById(R.id.label_right);
        labelManage = (TextView) findViewById(R.id.label_manage);
        headerOption = (ImageView) findViewById(R.id.header_option);
        switchTitleCommentDetail = (LormevioSwitchTitle) findViewById(R.id.switch_title_comment_detail);
        vpCommentDetail = (WrapperViewPager) findViewById(R.id.vp_comment_detail);
        llDetailComment = (LinearLayout) findViewById(R.id.ll_detail_comment);
        llDetailComment.setOnClickListener(this);
        llCommentDetailNice = (LinearLayout) findViewById(R.id.ll_comment_detail_nice);
        llCommentDetailNice.setOnClickListener(this);
        llCommentDetailShare = (LinearLayout) findViewById(R.id.ll_comment_detail_share);
        llCommentDetailShare.setOnClickListener(this);
        scrollviewCommentDetail = (NestedScrollView) findViewById(R.id.scrollview_comment_detail);
        prtCommentDetail = (PtrFrameLayout) findViewById(R.id.prt_comment_detail);
        rcvMainComment = (RecyclerView) findViewById(R.id.rcv_main_comment);
        ivNiceTab = (ImageView) findViewById(R.id.iv_nice_tab);
        llContentCommentDetail = (LinearLayout) findViewById(R.id.ll_content_comment_detail);
        emptyViewCommentDetail = (EmptyView) findViewById(R.id.empty_view_comment_detail);

    }

    private void setUpView() {
        labelCenter.setText("球评内容");

        // Both the content and the empty view start hidden; the first load result decides which
        // one appears.
        llContentCommentDetail.setVisibility(View.GONE);
        emptyViewCommentDetail.setVisibility(View.GONE);


        // Looks the main list up again although initView already bound it, then configures it.
        rcvMainComment = (RecyclerView) findViewById(R.id.rcv_main_comment);
        //评论头布局
        rcvMainComment.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvMainComment.setNestedScrollingEnabled(false);
        matchMainCommentDatas = new ArrayList<>();
        MatchCommentAdapter matchMainCommentAdapter = new MatchCommentAdapter(matchMainCommentDatas);
        rcvMainComment.setAdapter(matchMainCommentAdapter);
        // The adapter's fixed-layout callback answers false on every call for this screen.
        matchMainCommentAdapter.setIsNeedFixedCallback(new MatchCommentAdapter.IsNeedFixedCallback() {
            @Override
            public boolean isNeed() {
                return false;
            }
        });

        //回复的评论
        rcvReplyComment = new RecyclerView(getContext());
        // The reply list is created in code rather than in the layout and becomes pager page 0.
        // Nested scrolling is off so the outer NestedScrollView does the scrolling.
        rcvReplyComment.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvReplyComment.setNestedScrollingEnabled(false);
        matchReplyCommentList = new ArrayList<>();
        MatchInformationCommentAdapter matchCommentAdapter = new MatchInformationCommentAdapter(matchReplyCommentList);
        rcvReplyComment.setAdapter(matchCommentAdapter);
        matchCommentAdapter.setOnNiceClickListener(new MatchInformationCommentAdapter.OnNiceClickListener() {
            @Override
            public void onClick(int position) {
                // havePermissions itself shows the login screen or a bind dialog when it returns
                // false, so nothing else happens here in that case.
                if (havePermissions()) {
                    //点赞前的判断 , 已经点过赞的之后就不去重复点
                    MatchComment matchComment = matchReplyCommentList.get(position);
                    // The server marks a reply liked with "Y"; any other value counts as not
                    // liked, and tapping an already liked reply does nothing.
                    boolean nice = "Y".equals(matchComment.getIspraise());
                    if (!nice) {
                        //点击点赞
                        clickNice("3", "" + matchReplyCommentList.get(position).getId());
                        // The like is shown at once. The count is raised by one locally, e.g. 4
                        // becomes 5, before the server answers. A successful request then reloads
                        // everything through getDatas.
                        matchComment.setIspraise("Y");
                        matchComment.setPraise(matchComment.getPraise() + 1);
                        rcvReplyComment.getAdapter().notifyItemChanged(position);
                    }

                }

            }
        });
        matchCommentAdapter.setOnReportClickListener(new MatchInformationCommentAdapter.OnReportClickListener() {

            @Override
            public void onClick(int position) {
                // Remembered before the popup opens; the popup's action reads it to pick which
                // reply to report.
                reportPosition = position;
                mPopupWindow.show();
            }
        });

        //已经点赞的人
        rcvNice = new RecyclerView(getContext());
        // Like list, created in code as pager page 1.
        rcvNice.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvNice.setNestedScrollingEnabled(false);
        matchCommentNiceList = new ArrayList<>();
        MatchNiceAdapter matchNiceAdapter = new MatchNiceAdapter(matchCommentNiceList);
        rcvNice.setAdapter(matchNiceAdapter);

        // Insertion order fixes the page order that the pager adapter and checkCanDoLoadMore rely
        // on.
        views = new ArrayList<>();
        views.add(rcvReplyComment);
        views.add(rcvNice);
        vpCommentDetail.setAdapter(new CommentDetailAdapter());

        // Initial tab titles without counts; getCommentDatas replaces them with titles that
        // include the numbers.
        switchTitleCommentDetail.setParams(vpCommentDetail, new ArrayList<String>() {{
            add("评论");
            add("赞");
        }}, new LormevioSwitchTitle.PageChangeListener() {
            @Override
            public void pageChange(int position) {

            }
        });
        //根据当前的内容修改
        vpCommentDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // On selection the pager is given the new page index through reMeasureCurrentPage,
            // since its two pages hold lists of different lengths.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                vpCommentDetail.reMeasureCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Header and footer are set as views and also registered as UI handlers, so they receive
        // the pull-state callbacks that drive their display.
        PtrLormeVioDefaultFooter footer = new PtrLormeVioDefaultFooter(getContext());
        PtrLormeVioDefaultHeader header = new PtrLormeVioDefaultHeader(getContext());
        prtCommentDetail.setFooterView(footer);
        prtCommentDetail.setHeaderView(header);
        prtCommentDetail.addPtrUIHandler(header);
        prtCommentDetail.addPtrUIHandler(footer);
        prtCommentDetail.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMoreComment();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDatas();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when at least one reply exists, since the last reply's
                // id is the paging cursor, and when the like tab (index 1) is not showing. On the
                // like tab pulling up does nothing.
                return matchReplyCommentList.size() > 0 && vpCommentDetail.getCurrentItem() != 1 && super.checkCanDoLoadMore(frame, content, footer);
            }
        });

        // Popup with a single action, "举报", at position 0; choosing it reports the reply at
        // reportPosition with type 3.
        mPopupWindow = new CustomBottomPopupWindow(this).setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
            @Override
            public void onActionItemClickListener(CharSequence title, int position) {
                switch (position) {
                    case 0:
                        if (havePermissions()) {
                            //举报
                            ReportCommentActivity.goIntent(getContext(), user_id, matchReplyCommentList.get(reportPosition).getId(), 3, isAdmin);
                        }
                        break;
                }
            }
        }, "举报");
        /*分享功能禁止*/
        if (Utility.getAppType() != 0) {
            // The share bar is hidden for every app type other than 0.
            llCommentDetailShare.setVisibility(View.GONE);
        }

        emptyViewCommentDetail.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Retry from the error or offline view: hides it, shows the loading indicator and
                // reloads both requests.
                emptyViewCommentDetail.setVisibility(View.INVISIBLE);
                showLoadingProgress();
                getDatas();
            }
        });
    }


    /**
     * Shows the loading indicator before getDatas; getDatas hides it again when its stream ends.
     */
    private void initData() {
        showLoadingProgress();
        getDatas();
    }

    /**
     * Handles the title label, reply bar, like bar and share bar; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.label_center) {
            finish();
        } else if (v.getId() == R.id.ll_detail_comment) {
            //回复该评论
            if (matchCommentDetailData != null && havePermissions()) {
                // Opens the reply editor for this comment with the match id, the current user and
                // the comment author's profile id.
                MatchInformationCommentPostActivity.startActivityToReplyComment(getContext(), rid, user_id, matchCommentDetailData.getUser_profile_id() + "");
            }
        } else if (v.getId() == R.id.ll_comment_detail_nice) {
            //赞该评论
            if (matchCommentDetailData != null && havePermissions()) {
                // Likes the main comment with aid 1 and the first detail entry's comment id, so at
                // least one detail entry is needed. The icon is lit at once; the reload after the
                // request sets it again from the server flag.
                List<CommentFeed.CommentDetail> test = matchCommentDetailData.getDetails();
                ivNiceTab.setImageResource(R.drawable.ic_light_nice_tab);
                clickNice("1", test.get(0).getCommentId() + "");
            }

        } else if (v.getId() == R.id.ll_comment_detail_share) {
            // Sharing first goes through the storage permission check, which calls share once
            // permission is held or granted.
            checkPermission();
        }
    }

    /**
     * Builds a share image from a capture of the scroll view merged with a generated QR bitmap,
     * then opens the share sheet.
     */
    private void share() {
        // Starts from a single dummy item. The capture and QR bitmap are made on the main thread,
        // the merge and size logging on an io thread, and the share sheet opens back on the main
        // thread.
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, Bitmap[]>() {
                    @Override
                    public Bitmap[] apply(@NonNull Integer integer) throws Exception {
                        // The loading indicator is shown inside the first step, on the main
                        // thread; both the success and the error consumer hide it.
                        showLoadingProgress();
                        Bitmap matchCommentDetailBitmap = ViewCapture.capture(scrollviewCommentDetail);
                        Bitmap QrCodeBitmap = MatchShareImageUtil.createBottomBitmap(MatchCommentDetailActivity.this);
                        return new Bitmap[]{matchCommentDetailBitmap, QrCodeBitmap};
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap[], Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull Bitmap[] images) throws Exception {
                        Bitmap bitmap = MatchShareImageUtil.mergeBitmaps(images[0], images[1]);
                        if (bitmap != null) {
                            // Logs the merged image size in kilobytes, e.g. 204800 bytes logs as
                            // 200.
                            Logger2.log(TAG, "生成图片的大小" + MatchShareImageUtil.bitmapToBytes(bitmap, false).length / 1024);
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(@NonNull Bitmap bitmap) throws Exception {
                        hideLoadingProgress();
                        // Opens the share sheet with the merged image; the sheet's report option
                        // reports the main comment with type 1 and the first detail's comment id.
                        Utility.share(getContext(), null, null, new UMImage(getContext(), bitmap), null, new OnUMShareReportClickListener() {
                            @Override
                            public void onClick() {
                                // 举报赛事点评
                                if (havePermissions()) {
                                    ReportCommentActivity.goIntent(getContext(), user_id, matchCommentDetailData.getDetails().get(0).getCommentId(), 1, isAdmin);
                                }

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure while capturing or merging ends here: the indicator is
                        // hidden and a toast shown.
                        throwable.printStackTrace();
                        hideLoadingProgress();
                        showToast("生成分享图片失败");
                    }
                });

    }

    /**
     * 检查动态权限的申请
     */
    private void checkPermission() {
        // The callback is set before any request is made, so a grant reported to it starts share.
        setPremissionBack(new PremissionCallbackListerner() {
            @Override
            public void requestSuccess(int code) {
                share();
            }

            @Override
            public void repeatRequestPremission(int code) {

            }
        });
        // Only storage write access is checked; request code 1007 asks for whichever permissions
        // are still denied. Without a runtime permission model, or with nothing denied, share
        // starts at once.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (deniedPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1007);
            } else {
                share();
            }
        } else {
            share();
        }
    }

    /**
     * 点赞逻辑
     * aid 1 是赛事点评
     * aid 3 是点评评论
     **/
    private void clickNice(String aid, String id) {
        RxHttp<ApiResponse<Object>> rxHttp = new RxHttp<ApiResponse<Object>>() {
        };
        // "code" carries the id of the liked item and "aid" its kind (1 the main comment, 3 a
        // reply).
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("code", id);
        params.put("aid", aid);

        rxHttp.fetchData(AppConfig.getInstance(getContext()).getPraiseCommentUrl(), params)
                .compose(RxTransformers.transformResult())
                .compose(RxTransformers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    // The returned value is ignored; both the error and the completion handlers
                    // call getDatas, so the local like state set before the request is replaced by
                    // server data whether or not the request succeeded.
                    @Override
                    public void accept(@NonNull Object object) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        getDatas();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getDatas();
                    }
                });
    }

    /**
     * 获取评论详情和点赞列表
     */
    private void getDatas() {
        // Merges the detail and like-list requests. The success consumer runs once per emitted
        // result, so the UI refresh below can run twice per load. An error from either request
        // reaches the error consumer and ends the merged stream, and doFinally hides the loading
        // indicator on completion, error or disposal.
        mDisposables.add(Observable.merge(getCommentDatas(), getNiceList())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingProgress();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // The lists were already refilled in the map steps of getCommentDatas and
                        // getNiceList; here the content is shown and both pager adapters are
                        // notified.
                        hideLoadingProgress();
                        prtCommentDetail.refreshComplete();
                        llContentCommentDetail.setVisibility(View.VISIBLE);
                        emptyViewCommentDetail.setVisibility(View.GONE);
                        rcvNice.getAdapter().notifyDataSetChanged();
                        rcvReplyComment.getAdapter().notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        hideLoadingProgress();
                        prtCommentDetail.refreshComplete();
                        emptyViewCommentDetail.setVisibility(View.VISIBLE);
                        // Load failure shows the empty view in state 1, unlike state 2 used for no
                        // network.
                        emptyViewCommentDetail.setEmptyState(1);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));

    }

    /**
     * 从网络中获取主体的评论
     */
    private Observable<Object> getCommentDatas() {
        // Fetches the comment detail and turns it into header rows. Thread changes follow what
        // each step touches: views and shared lists on the main thread, row building on an io
        // thread.
        RxHttp<ApiResponse<CommentFeed>> rxHttp = new RxHttp<ApiResponse<CommentFeed>>() {
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("code", code);
        params.put("cuserId", cuserId);
        params.put("rid", rid);
        // Each map step runs after the previous one on the scheduler chosen just before it, so the
        // order of observeOn calls below must match the work done in each step.
        return rxHttp.fetchData(AppConfig.getInstance(getContext()).getCommentDetailsUrl(), params)
                .compose(RxTransformers.transformResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CommentFeed, CommentFeed>() {
                    @Override
                    public CommentFeed apply(@NonNull CommentFeed matchCommentDetailData) {
                        // Stored for the reply and like bars, the share report option and onStop.
                        MatchCommentDetailActivity.this.matchCommentDetailData = matchCommentDetailData;
                        //更新标签标题
                        switchTitleCommentDetail.updateTabTitles(new ArrayList<String>() {{
                            // The tab titles gain the counts, e.g. commentNum 12 and praise 5 give
                            // "评论12" and "赞5".
                            add("评论" + matchCommentDetailData.getCommentNum());
                            add("赞" + matchCommentDetailData.getPraise());
                        }});
                        //是否点赞
                        boolean nice = "Y".equals(matchCommentDetailData.getIspraise());
                        // The icon follows the server flag, which also resets a like icon lit
                        // locally in onClick.
                        if (nice) {
                            ivNiceTab.setImageResource(R.drawable.ic_light_nice_tab);
                        } else {
                            ivNiceTab.setImageResource(R.drawable.ic_match_nice_tab);
                        }
                        // The first page of replies replaces whatever the list held, including
                        // pages added by getMoreComment.
                        matchReplyCommentList.clear();
                        matchReplyCommentList.addAll(matchCommentDetailData.getComment());

                        return matchCommentDetailData;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<CommentFeed, List<CommentUserType>>() {
                    @Override
                    public List<CommentUserType> apply(@NonNull CommentFeed matchCommentDetailData) throws Exception {
                        List<CommentUserType> commentUserTypes = new ArrayList<>();
                        //添加标题
                        CommentTitleData commentTitleData = new CommentTitleData(0, matchCommentDetailData.getUser_profile_id() + "");
                        // First row is the author title row, type 0, keyed by the author's profile
                        // id.
                        commentTitleData.setName(matchCommentDetailData.getUsername());

                        commentTitleData.setHeadUrl(matchCommentDetailData.getUserImg());
                        commentUserTypes.add(commentTitleData);
                        //添加详情


                        List<CommentFeed.CommentDetail> test = matchCommentDetailData.getDetails();

                        // One type-1 detail row per detail entry, each with its time, text, id and
                        // prediction tags.
                        for (CommentFeed.CommentDetail item : test) {
                            CommentDetailData commentDetailData = new CommentDetailData(1, matchCommentDetailData.getUser_profile_id() + "");
                            commentDetailData.setBeforeTime(item.getBeforeTime());
                            commentDetailData.setComment(item.getComment());
                            commentDetailData.setCommentId(item.getCommentId() + "");

                            List<String> lists = new ArrayList<>();
                            List<String> colorLists = new ArrayList<>();
                            //这里分两种情况 , 固定填写,获取不到赔率的话就不显示出来
                            if (!TextUtils.isEmpty(item.getOption())) {
                                // Option codes are comma separated: "3" home win in red, "1" draw
                                // in green, "0" away win in blue; other codes are skipped. E.g.
                                // "3,0" gives tags 主胜 and 客胜 with colors #DD4A4A and #3465A6.
                                String[] keys = item.getOption().split(",");
                                for (int i=0; i<keys.length; i++){
                                    if ("3".equals(keys[i]))
                                    {
                                        lists.add("主胜");
                                        colorLists.add("#DD4A4A");
                                    }else if ("1".equals(keys[i]))
                                    {
                                        lists.add("平 ");
                                        colorLists.add("#03B171");
                                    }else if ("0".equals(keys[i])) {
                                        lists.add("客胜");
                                        colorLists.add("#3465A6");
                                    }
                                }
                            }
                            // Handicap codes use the same mapping, prefixed with rqCount in
                            // brackets, e.g. rqCount "-1" and code "1" give "(-1)让球平".
                            if (!TextUtils.isEmpty(item.getOption_rq())) {
                                String[] keys = item.getOption_rq().split(",");
                                for (int i=0; i<keys.length; i++){
                                    if ("3".equals(keys[i]))
                                    {
                                        lists.add(String.format("(%s)让球主胜",rqCount));
                                        colorLists.add("#DD4A4A");
                                    }else if ("1".equals(keys[i]))
                                    {
                                        lists.add(String.format("(%s)让球平",rqCount));
                                        colorLists.add("#03B171");
                                    }else if ("0".equals(keys[i])) {
                                        lists.add(String.format("(%s)让球客胜",rqCount));
                                        colorLists.add("#3465A6");
                                    }
                                }
                            }

                            // Tags and colors are always added in pairs, so tags[i] and colors[i]
                            // describe the same prediction; an empty option string leaves both
                            // arrays empty.
                            String[] tags = new String[lists.size()];
                            tags = lists.toArray(tags);
                            commentDetailData.setTags(tags);
                            String[] colors = new String[colorLists.size()];
                            colors = colorLists.toArray(colors);
                            commentDetailData.setColors(colors);

                            commentUserTypes.add(commentDetailData);
                        }
                        return commentUserTypes;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<CommentUserType>, Object>() {
                    @Override
                    public Object apply(@NonNull List<CommentUserType> commentUserTypes) throws Exception {
                        // Back on the main thread the header list is swapped in place and its
                        // adapter notified; the rows are returned as a plain Object so this stream
                        // can be merged with getNiceList.
                        matchMainCommentDatas.clear();
                        matchMainCommentDatas.addAll(commentUserTypes);
                        rcvMainComment.getAdapter().notifyDataSetChanged();
                        return commentUserTypes;
                    }
                });
    }


    /**
     * 从网络中请求已经点赞的人
     */
    private Observable<List<MatchCommentItem>> getNiceList() {
        RxHttp<ApiResponse<List<MatchCommentItem>>> rxHttp = new RxHttp<ApiResponse<List<MatchCommentItem>>>() {
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("cuserId", cuserId);
        params.put("rid", rid);
        // Sends no "code" parameter, only the user, comment user and match ids.
        return rxHttp.fetchData(AppConfig.getInstance(getContext()).getUserPraiseUrl(), params)
                .compose(RxTransformers.transformResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<MatchCommentItem>, List<MatchCommentItem>>() {
                    @Override
                    public List<MatchCommentItem> apply(@NonNull List<MatchCommentItem> list) throws Exception {
                        // Refills the shared like list in place on the main thread; its adapter is
                        // notified later by getDatas.
                        matchCommentNiceList.clear();
                        matchCommentNiceList.addAll(list);
                        return list;
                    }
                });


    }

    /**
     * Pager adapter over the prebuilt views list. instantiateItem adds the stored view and returns
     * that view as the page key, so isViewFromObject compares by identity; destroyItem detaches it
     * so it can be added again.
     */
    class CommentDetailAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }


    }


    /**
     * Loads the next page of replies from the same detail endpoint, using the last reply's id as
     * the cursor.
     */
    private void getMoreComment() {
        // An empty list has no cursor, so the pull-up state is just ended.
        if (matchReplyCommentList.size() == 0) {
            //已经没有更多了
            prtCommentDetail.refreshComplete();
        } else {
            RxHttp<ApiResponse<CommentFeed>> rxHttp = new RxHttp<ApiResponse<CommentFeed>>() {
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            // Cursor example: if the last reply's id is 880, "code" is sent as "880".
            params.put("code", "" + matchReplyCommentList.get(matchReplyCommentList.size() - 1).getId());
            params.put("cuserId", cuserId);
            params.put("rid", rid);
            // Only the reply list changes here; the header rows, tab counts and like list keep
            // their values.
            rxHttp.fetchData(AppConfig.getInstance(getContext()).getCommentDetailsUrl(), params)
                    .compose(RxTransformers.transformResult())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommentFeed>() {
                        @Override
                        public void accept(@NonNull CommentFeed commentData) throws Exception {
                            //请求成功 , 将其加到数据的末尾
                            matchReplyCommentList.addAll(commentData.getComment());
                            // New replies are appended after the existing ones and the reply
                            // adapter is redrawn.
                            rcvReplyComment.getAdapter().notifyDataSetChanged();
                            prtCommentDetail.refreshComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable e) throws Exception {
                            e.printStackTrace();
                            // A failed page request only ends the pull-up state; the list is left
                            // unchanged.
                            prtCommentDetail.refreshComplete();
                        }
                    });
        }
    }

    /**
     * Returns true only when the account is bound, cached user info exists, an id card or real
     * name is set, and a mobile number is set with its bind flag "1". Otherwise it opens the login
     * screen or a bind dialog naming what is missing.
     */
    private boolean havePermissions() {
        boolean isPermis = false;
        if (!AppConfig.getInstance(getContext()).isAtlBound()) {
            gotoLogin();
        } else {
            if (UserCenterFragment.userCenterInfo == null) {
                // Missing cached user info is treated as both id card and phone being unbound.
                showBindDialog("您未绑定身份证和手机号，无法进行该操作");
            } else {
                // Real name counts as missing only when both the id card and the real name are
                // empty.
                boolean noRealName = TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getIdCard()) && TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getRealName());
                // Phone counts as missing when the number is empty or the bind flag is anything
                // but "1", e.g. a number with flag "0" gives the phone-only message.
                boolean nophone = TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getMobile()) || !UserCenterFragment.userCenterInfo.getMobBind().equals("1");
                if (noRealName && nophone)
                    showBindDialog("您未绑定身份证和手机号，无法进行该操作");
                else if (noRealName)
                    showBindDialog("您未绑定身份证，无法进行该操作");
                else if (nophone)
                    showBindDialog("您未绑定手机号，无法进行该操作");
                else
                    isPermis = true;
            }
        }
        return isPermis;
    }

    /**
     * Posts the comment user id, like count, reply count and like flag from the last successful
     * load on every stop, so other screens can update their copy of this comment.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (matchCommentDetailData != null) {
            //传递是否有修改
            EventBusHelper.post(new CommentUpdateEvent(cuserId,matchCommentDetailData.getPraise(),matchCommentDetailData.getCommentNum(),matchCommentDetailData.getIspraise()));
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the merged load before the base teardown so its callbacks no longer touch this
        // screen's views.
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Opens login as a new task, sliding in from the bottom with no exit animation for this
     * screen.
     */
    private void gotoLogin() {
        Intent login_intent = new Intent();
        login_intent.setClass(getContext(), NewLoginActivity.class);
        login_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActvitiyWithAnim(login_intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    private void showBindDialog(String msg) {
        // The dialog is built once per message and reused on later calls with the same message.
        if (mBindDialog == null || !msg.equals(mBindMsg)) {
            mBindMsg = msg;
            PopTextDialog.Builder builder = new PopTextDialog.Builder(getContext());
            builder.setTitle("温馨提示")
                    .setShowClose(false);
            builder.setMessage(msg);
            // The bind button opens account security and sets FragmentMatchPredict.needRefresh to
            // true.
            builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AccountSecurityActivity.class);
                    getContext().startActivity(intent);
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
        // Shows the cached dialog, or the one just built when the message changed.
        mBindDialog.show();
    }
}
