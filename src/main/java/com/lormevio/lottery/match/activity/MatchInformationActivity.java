/*
 * Shows one intelligence item for a match: a web page, a list of other items and a paged list of
 * comments, all from one detail endpoint. onCreate reads the ids from the intent and wires the
 * views. onResume and pull-down both call getData, which replaces everything. Pull-up calls
 * getMoreComment, which appends the next page using the last comment of the latest response as a
 * cursor. Praising, reporting and posting go through havePermissions, which opens login or a bind
 * dialog when the user is not logged in or has no ID or mobile bound. Sharing first passes a
 * storage permission check, and onStop posts the comment user count on the event bus.
 */
package com.lormevio.lottery.match.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.permission.PermissionChecker;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.widget.PtrLormeVioDefaultFooter;
import com.lormevio.common.widget.PtrLormeVioDefaultHeader;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.adapter.MatchInformationAdapter;
import com.lormevio.lottery.match.adapter.MatchInformationCommentAdapter;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.lottery.match.widget.MatchInformationWebView;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.match.data.MatchComment;
import com.lormevio.match.data.MatchInformationData;
import com.lormevio.match.event.Token;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the back label, the post-comment bar and the share bar, and as
 * the callback for granted runtime permissions.
 */
public class MatchInformationActivity extends BaseActivity implements View.OnClickListener ,PremissionCallbackListerner {


    protected MatchInformationWebView webviewMatchInformation;
    protected PtrFrameLayout ptrMatchInformation;
    protected LinearLayout llMatchPostComment, llMatchShare;
    protected RecyclerView rcvInformationList,rcvComment;
    protected TextView tvMatchCommentCount;
    protected ImageView headerShare,headerRefresh,headerZhibo,playTone;
    /**
     * The latest response from either request. getMoreComment overwrites it with each page, so
     * after paging it holds only the last page, and shareUsingUmeng and onStop read that page's
     * detail.
     */
    private MatchInformationData matchInformationData;
    private List<MatchInformationData.OtherBean> matchInformationDataList;
    private CustomBottomPopupWindow mPopupWindow;
    /**
     * Index of the comment whose report button was tapped; the popup callback only receives the
     * menu row, so the comment is looked up through this field.
     */
    private int reportPosition;
    protected EmptyView emptyViewInformation;
    protected ImageView headerOption;
    protected TextView labelRight;
    protected TextView labelManage;
    protected TextView labelClose;
    protected TextView labelCenter;

    /**
     * Shared with the comment adapter; it is changed in place and the adapter is notified
     * afterwards, so it must not be reassigned.
     */
    private List<MatchComment> matchCommentDataList;
    protected TextView tvInformationInstructions;
    protected View tvInformationDivider;
    protected Space spaceLeft,spaceRight;

    private String rid;         //比赛的id
    private String aid;         //当前资讯的id
    /**
     * Passed unchanged into every request and to the child screens; getStringExtra yields null
     * when the extra is absent, and that null goes into the parameter maps.
     */
    private String user_id;
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_match_information);
        rid = getIntent().getStringExtra("rid");
        aid = getIntent().getStringExtra("aid");
        user_id = getIntent().getStringExtra("user_id");
        isAdmin = getIntent().getBooleanExtra("isAdmin",false);
        // Passes this activity, which implements the permission callback interface, to the base
        // class.
        setPremissionBack(this);
        initView();
        setUpView();
        // 加载数据
        if (Utility.isNetworkAvailable(this)){
            emptyViewInformation.setVisibility(View.GONE);
            ptrMatchInformation.setVisibility(View.GONE);
            showLoadingProgress();
        }else {
            ptrMatchInformation.setVisibility(View.GONE);
            emptyViewInformation.setVisibility(View.VISIBLE);
            emptyViewInformation.setEmptyState(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the comment or report screen replaces both
        // lists and restarts comment paging from the first page.
        getData();
    }

    /**
     * Also used by the related-item list, which opens a new instance of this screen for another
     * item with the same user id and admin flag.
     */
    public static void goIntent(Context context,String rid,String aid,String user_id,boolean isAdmin){
        Intent intent = new Intent();
        intent.putExtra("rid",rid);
        intent.putExtra("aid",aid);
        intent.putExtra("user_id",user_id);
        intent.putExtra("isAdmin",isAdmin);
        intent.setClass(context,MatchInformationActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        labelCenter = findViewById(R.id.label_center);
        labelCenter.setOnClickListener(this);
        labelClose = findViewById(R.id.label_close);
        headerRefresh = findViewById(R.id.header_refresh);
        headerZhibo = findViewById(R.id.header_zhibo);
        headerShare = findViewById(R.id.header_share);
        playTone = findViewById(R.id.play_tone);
        labelRight = findViewById(R.id.label_right);
        labelManage = findViewById(R.id.label_manage);
        headerOption = findViewById(R.id.header_option);
        ptrMatchInformation = findViewById(R.id.ptr_match_information);
        webviewMatchInformation = findViewById(R.id.webview_match_information);
        llMatchPostComment = findViewById(R.id.ll_match_post_comment);
        llMatchPostComment.setOnClickListener(this);
        llMatchShare = findViewById(R.id.ll_match_share);
        llMatchShare.setOnClickListener(this);
        rcvInformationList = findViewById(R.id.rcv_information_list);
        rcvComment = findViewById(R.id.rcv_comment);
        tvMatchCommentCount = findViewById(R.id.tv_match_comment_count);
        tvInformationInstructions = findViewById(R.id.tv_information_instructions);
        tvInformationDivider = findViewById(R.id.tv_information_divider);
        emptyViewInformation = findViewById(R.id.empty_view_information);
        spaceLeft = findViewById(R.id.space_left);
        spaceRight = findViewById(R.id.space_right);
    }

    private void setUpView(){
        labelCenter.setText("情报速递");

        // The header closes 1500 ms after a refresh ends. Header and footer are each added both as
        // a view and as a UI handler, so they follow the pull state.
        ptrMatchInformation.setDurationToCloseHeader(1500);
        PtrLormeVioDefaultHeader header = new PtrLormeVioDefaultHeader(getContext());
        ptrMatchInformation.setHeaderView(header);
        ptrMatchInformation.addPtrUIHandler(header);
        matchCommentDataList = new ArrayList<>();
        matchInformationDataList = new ArrayList<>();
        rcvComment.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists, so they do not take nested scroll events
        // from the layout around them.
        rcvComment.setNestedScrollingEnabled(false);
        MatchInformationCommentAdapter commentAdapter = new MatchInformationCommentAdapter(matchCommentDataList);
        commentAdapter.setOnNiceClickListener(new MatchInformationCommentAdapter.OnNiceClickListener() {
            @Override
            public void onClick(int position) {
                // Praise is applied locally before the server replies: the flag becomes "Y" and
                // the count goes up, for example from 4 to 5, right away. clickNice only prints
                // failures, so the local change stays. An already praised comment is ignored.
                if (havePermissions()){
                    MatchComment matchComment = matchCommentDataList.get(position);
                    if (!"Y".equals(matchComment.getIspraise())){
                        // The "2" is passed as clickNice's first argument, which is sent under the
                        // "aid" key, not as this screen's aid.
                        clickNice("2",matchComment.getId()+"");
                        matchComment.setIspraise("Y");
                        matchComment.setPraise(matchComment.getPraise()+1);
                        rcvComment.getAdapter().notifyItemChanged(position);
                    }
                }
            }
        });
        commentAdapter.setOnReportClickListener(new MatchInformationCommentAdapter.OnReportClickListener() {
            @Override
            public void onClick(int position) {
                reportPosition = position;
                mPopupWindow.show();
            }
        });
        rcvComment.setAdapter(commentAdapter);
        rcvInformationList.setLayoutManager(new LinearLayoutManager(this));
        final MatchInformationAdapter adapter = new MatchInformationAdapter(matchInformationDataList);
        rcvInformationList.setAdapter(adapter);
        rcvInformationList.setNestedScrollingEnabled(false);
        PtrLormeVioDefaultFooter footer = new PtrLormeVioDefaultFooter(getContext());
        ptrMatchInformation.setFooterView(footer);
        ptrMatchInformation.addPtrUIHandler(footer);
        // Pull-down runs getData and pull-up runs getMoreComment; both requests call
        // refreshComplete in doFinally, so the header or footer closes on success and on error.
        ptrMatchInformation.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMoreComment();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        adapter.setOnClickListener(new MatchInformationAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                MatchInformationData.OtherBean otherBean = matchInformationDataList.get(position);
                // Opens the tapped item by its own match id and item id; the values are turned
                // into strings by concatenation with "".
                goIntent(getContext(),""+otherBean.getMatch_id(),""+otherBean.getId(),user_id,isAdmin);
            }
        });

        // The popup has a single entry, so position 0 is the report action; it reports the comment
        // saved in reportPosition with type 2.
        mPopupWindow = new CustomBottomPopupWindow(this)
                .setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
                    @Override
                    public void onActionItemClickListener(CharSequence item, int position) {
                        // 举报
                        if (position == 0){
                            if (havePermissions()){
                                ReportCommentActivity.goIntent(getContext(),user_id,matchCommentDataList.get(reportPosition).getId(),2,isAdmin);
                            }
                        }
                    }
                },"举报");
        // When the share state is nonzero the share bar is hidden and both spacers are shown to
        // fill its place in the bottom bar.
        if (Utility.getShareState() != 0) {
            llMatchShare.setVisibility(View.GONE);
            spaceLeft.setVisibility(View.VISIBLE);
            spaceRight.setVisibility(View.VISIBLE);
        }
        emptyViewInformation.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Retry from the empty view: hide it, show the progress and reload; getData's
                // handlers then show either the content or error state 1.
                emptyViewInformation.setVisibility(View.INVISIBLE);
                showLoadingProgress();
                getData();
            }
        });


    }

    private void getData(){
        // The empty braces create an anonymous subclass, which keeps the full generic response
        // type in its superclass signature where reflection can read it.
        RxHttp<ApiResponse<MatchInformationData>> rxHttp = new RxHttp<ApiResponse<MatchInformationData>>() {};
        HashMap<String, String> params = new HashMap<>();
        params.put("aid",aid);
        params.put("rid",rid);
        params.put("user_id",user_id);
        // transformResult turns the wrapped response into a MatchInformationData stream, which the
        // success consumer receives. doFinally hides the progress and ends the pull refresh after
        // success or error.
        rxHttp.fetchData(AppConfig.getInstance(this).getIntelligenceDetailsUrl(),params)
                .compose(RxTransformers.transformResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingProgress();
                        ptrMatchInformation.refreshComplete();
                    }
                }).subscribe(new Consumer<MatchInformationData>() {
            @Override
            public void accept(@NonNull MatchInformationData infoData) {
                // The content is revealed only for a non-null result; the lines after this use the
                // result directly.
                if (infoData != null) {
                    ptrMatchInformation.setVisibility(View.VISIBLE);
                    emptyViewInformation.setVisibility(View.GONE);
                }
                webviewMatchInformation.loadUrl(infoData.getDetail().getDetail_url());
                // Shows the comment user count after the label, for example a count of 12 gives
                // "评论12".
                tvMatchCommentCount.setText("评论"+infoData.getDetail().getCommentUserNum());
                matchInformationData = infoData;
                matchInformationDataList.clear();
                // The related list is replaced, not appended; the screen reloads on every resume
                // and refresh.
                matchInformationDataList.addAll(infoData.getOther());
                rcvInformationList.getAdapter().notifyDataSetChanged();
                // The related-items heading and its divider are shown only while the list has
                // entries.
                if (matchInformationDataList.size() == 0){
                    tvInformationDivider.setVisibility(View.GONE);
                    tvInformationInstructions.setVisibility(View.GONE);
                }else {
                    tvInformationDivider.setVisibility(View.VISIBLE);
                    tvInformationInstructions.setVisibility(View.VISIBLE);
                }
                matchCommentDataList.clear();
                // Comments are replaced too, so a refresh drops pages loaded earlier and paging
                // starts again from this response.
                matchCommentDataList.addAll(infoData.getComment());
                rcvComment.getAdapter().notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                throwable.printStackTrace();
                // A failed load hides the content and shows empty state 1, whose action button
                // retries.
                ptrMatchInformation.setVisibility(View.GONE);
                emptyViewInformation.setVisibility(View.VISIBLE);
                emptyViewInformation.setEmptyState(1);
            }
        });
    }
    /**
     * 获取更多评论
     */
    private void getMoreComment() {
        // Nothing to page before the first load or after a page came back empty. refreshComplete
        // is still needed because no request runs to close the footer.
        if (matchInformationData == null || matchInformationData.getComment().size() == 0){
            ptrMatchInformation.refreshComplete();
            return;
        }
        RxHttp<ApiResponse<MatchInformationData>> rxHttp = new RxHttp<ApiResponse<MatchInformationData>>() {};
        HashMap<String, String> params = new HashMap<>();
        params.put("aid",aid);
        params.put("rid",rid);
        params.put("user_id",user_id);
        // 以最后一条评论的id请求下一页
        List<MatchComment> comments = matchInformationData.getComment();
        // The cursor is the id of the last comment in the most recent response, not in the whole
        // list. If the last page ended with id 873, "code" is sent as "873".
        params.put("code",""+comments.get(comments.size() -1).getId());
        rxHttp.fetchData(AppConfig.getInstance(this).getIntelligenceDetailsUrl(),params)
                .compose(RxTransformers.transformResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        ptrMatchInformation.refreshComplete();
                    }
                }).subscribe(new Consumer<MatchInformationData>() {
            @Override
            public void accept(@NonNull MatchInformationData matchInformationData) {
                // Keeping this page as the latest response moves the cursor forward; an empty page
                // makes the next pull-up stop at the guard at the top of this method.
                MatchInformationActivity.this.matchInformationData = matchInformationData;
                // New comments are appended, so the list grows page by page until the next full
                // reload.
                matchCommentDataList.addAll(matchInformationData.getComment());
                rcvComment.getAdapter().notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                throwable.printStackTrace();
                // A paging error swaps the whole screen for error state 1, as a failed full load
                // does, even though earlier content was showing.
                ptrMatchInformation.setVisibility(View.GONE);
                emptyViewInformation.setVisibility(View.VISIBLE);
                emptyViewInformation.setEmptyState(1);

            }
        });
    }

    @Override
    public void onClick(View view) {
        // label_center is the only header view given this listener; tapping it closes the screen.
        if (view.getId() == R.id.label_center){
            finish();
        }else if(view.getId() == R.id.ll_match_post_comment){
            if (havePermissions()){
                // Posting needs login and bindings. When the post screen closes, onResume reloads
                // the data and so shows the new comment count.
                MatchInformationCommentPostActivity.startActivityToInformationComment(getContext(), aid,user_id);
            }
        }else if (view.getId() == R.id.ll_match_share){
            // Sharing runs only after the storage permission check; a grant arrives later through
            // requestSuccess.
            checkPermission();
        }
    }

    /**
     * Sends a praise with the user id, the comment id as "code" and the first argument as "aid".
     * The reply is ignored and errors are only printed, so the screen never reverts the local
     * praise.
     */
    private void clickNice(String acountGame, String code) {
        RxHttp<ApiResponse<Object>> rxHttp = new RxHttp<ApiResponse<Object>>() {};
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("code",code);
        params.put("aid",acountGame);
        rxHttp.fetchData(AppConfig.getInstance(getContext()).getPraiseCommentUrl(),params)
                .compose(RxTransformers.transformResult())
                .compose(RxTransformers.<Object>applySchedulers())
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
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * 友盟分享
     */
    private void shareUsingUmeng() {
        // Nothing can be shared before the first successful load.
        if (matchInformationData == null) {
            return;
        }
        MatchInformationData.DetailBean detailBean = matchInformationData.getDetail();
        String title = detailBean.getTitle();
        // Shares the item title, a single-space description, the thumbnail as image and the page
        // URL, with 0 as the last argument.
        Utility.share(getContext(),title," ",
                new UMImage(this,detailBean.getThumbnailUrl()),detailBean.getDetail_url(),0);
    }

    private void checkPermission() {
        // On platforms with runtime permissions, a denied storage permission is requested with
        // code 1007 and sharing waits for the grant. Otherwise, or when it is already granted,
        // sharing starts at once.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> permissions = findDeniedPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[permissions.size()]), 1007);
            }else {
                shareUsingUmeng();
            }
        } else {
            shareUsingUmeng();
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        // Any granted request code leads to sharing; this screen only requests code 1007.
        shareUsingUmeng();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the comment user count as a string, for example 12 becomes "12", only after a
        // load. After paging, the count comes from the last page's detail.
        if (matchInformationData != null){
            EventBusHelper.post(new Token(""+matchInformationData.getDetail().getCommentUserNum()));
        }
    }

    private PopTextDialog.Builder mLoginDialog;
    /**
     * Cached bind dialog and the message it was built with; showBindDialog rebuilds it only when
     * the message changes.
     */
    private PopTextDialog mBindDialog;
    private String mBindDialogTitle;
    /**
     * 判断用户是否有绑定手机和身份证
     */
    private boolean havePermissions() {

        if (!AppConfig.getInstance(getContext()).isAtlBound()) {
            gotoLogin();
        } else {
            if (UserCenterFragment.userCenterInfo == null) {
                showBindDialog("您未绑定身份证和手机号，无法进行该操作");
            } else {
                // The ID counts as bound if either the ID card or the real name is set.
                boolean noIdCard = TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getIdCard())
                        && TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getRealName());
                boolean noMobile = (TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getMobile())
                        || !UserCenterFragment.userCenterInfo.getMobBind().equals("1"));
                if (noIdCard && noMobile) {
                    showBindDialog("您未绑定身份证和手机号，无法进行该操作");
                } else if (noIdCard) {
                    showBindDialog("您未绑定身份证，无法进行该操作");
                } else if (noMobile) {
                    showBindDialog("您未绑定手机号，无法进行该操作");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), NewLoginActivity.class);
        // Starts login in a new task, sliding in from the bottom with no exit animation for this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.StartActvitiyWithAnim(intent);
        this.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    private void showBindDialog(String title) {
        // The dialog is built on the first call and reused while the message stays the same.
        if (mBindDialog == null || !title.equals(mBindDialogTitle)) {
            mBindDialogTitle = title;
            PopTextDialog.Builder builder = new PopTextDialog.Builder(getContext());
            builder.setTitle("温馨提示").setShowClose(false);
            builder.setMessage(title);
            builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the account security screen opens, and the
                    // static needRefresh flag on FragmentMatchPredict is set.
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
        // Either a new dialog or the cached one with the same message is shown again.
        mBindDialog.show();
    }
}
