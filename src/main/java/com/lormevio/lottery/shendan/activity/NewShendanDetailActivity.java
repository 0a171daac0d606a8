/*
 * Shows one shared betting plan, picked by the hid extra, and lets the user follow it at a chosen
 * multiple. The pull-to-refresh starts a detail request that replies through mHandler. Message 168
 * brings the detail bundle, which fills the poster, stake, progress and award views and then
 * starts the request for the poster's other plans. Message 170 brings the match details for the
 * content fragments, and updateFragment relies on the mLotteryType that updateUI set. The +/-
 * buttons, BeishuTextWatcher, the plan-style popup and the buy flow all share the stake per
 * multiple, the minimum multiple and the current multiple. Buying a full-type plan under the
 * system plan first runs optimiztionTouzhu on the FootballData received over EventBus; that step
 * may raise the minimum multiple or fall back to the original plan before gotoBuy opens payment.
 */
package com.lormevio.lottery.shendan.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.eventbus.EventHandlerDefault;
import com.lormevio.common.eventbus.EventMessage;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.common.rxjava.BaseObserver;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.FbZhuData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.ZhiFuData;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.ChupiaoMingxiActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.FragmentJcResult;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.optimize.OptimizationCalculator;
import com.lormevio.lottery.football.FootballData;
import com.lormevio.lottery.shendan.adapter.MoreShendanAdapter;
import com.lormevio.lottery.shendan.data.GodDetailBundle;
import com.lormevio.lottery.shendan.data.GodOrderDetailPersonInfo;
import com.lormevio.lottery.shendan.data.GodOrderFollowerInfo;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.data.GodOrderSummary;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.ShendanDetailInfo;
import com.lormevio.lottery.shendan.fragment.GodOrderBannerFragment;
import com.lormevio.lottery.shendan.fragment.GodOrderDetialBeforeFragment;
import com.lormevio.lottery.shendan.fragment.GodOrderFollowUserFragment;
import com.lormevio.lottery.shendan.godperson.ShareItemsRequest;
import com.lormevio.lottery.shendan.utils.ShendanHelper;
import com.lormevio.lottery.shendan.widget.BuyProgressBar;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.net.OrderDetailRunnable;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ItemHotmatchDecoration;
import android.widget.PopupWindow;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.umeng.socialize.media.UMImage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NewShendanDetailActivity extends BaseActivity implements View.OnClickListener,
        EventHandlerDefault, PremissionCallbackListerner {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private String TAG = "NewShendanDetailActivity";
    public static final String PARAM_ITEM_HID = "PARAM_ITEM_HID";
    public static final String PARAM_ITEM_FROM = "PARAM_ITEM_FROM";
    private static final String SHARE_URL = "";
    /**
     * Groups thousands without decimals, so 12345 shows as "12,345". Every yuan amount on screen
     * goes through it.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");
    /**
     * Avatar bitmap stored by the Glide target from initImageLoaderOptions. Both share paths
     * prefer it over the avatar URL when it is set.
     */
    private Bitmap headerBitmap;
    private GodOrderBannerFragment mBannerFragment;
    private GodOrderDetialBeforeFragment mBeforeFragment;
    private FragmentJcResult mResultListFragment;
    private GodDetailBundle detial;
    private GodPersonInfo godPersonInfo;// 发单人信息
    private GodOrderSummary result;//神单竞彩汇总中奖情况
    private TextView mLabTile;//标题
    private RoundImageView ivHeader; //发单人头像
    private TextView mFadanrenJj;//发单人中奖总奖金
    private TextView mFollowJj;//跟买中奖总奖金
    private TextView mGetMoney; //发单人神单打赏
    private LinearLayout mZjView; //中奖了布局
    private BuyProgressBar mPresentView;//总进度条
    private TextView tvShendanStyle;//方案类型

    private TextView mDsRate;//打赏比例
    private TextView mEndTime;//截止时间
    private TextView mMoney;//金额
    private TextView mQitouMoney;// 起投金额
    private TextView mGodPaymoney;//发单人已购金额
    private TextView mTotalView;//限额
    private TextView mShendanRate;//打赏比例提示
    private TextView mGodName; //发单人名称
    private TextView mShendanTitle;
    /**
     * Upper bound on the multiple, enforced by BeishuTextWatcher. The + button checks the literal
     * 9999 instead.
     */
    private static int MAX_BEI_SHU = 9999;
    private ImageOptions defaultOptions;
    private ImageView mAdd, arror;
    private EditText mInputBeishu;
    private ImageView mDelete;
    private LinearLayout mTouzhuLayout, mTouzhuTipView;

    private GodPersonInfo info;// 发单人
    /**
     * isZhongJ becomes true in showAwardView when the summary reports a win, and then sharing uses
     * the winning image. isShowCode records which content fragment updateFragment chose last.
     */
    private boolean isZhongJ = false, isShowCode;
    private FrameLayout mFadanrenInfoView; //发单人banner
    private GodOrderDetailPersonInfo personInfo;//发单人信息
    private LinearLayout mBottonLayout;//底部投注布局

    private TabLayout mSwitchTitle;
    private TabLayout.Tab mInfoTab;
    private TabLayout.Tab mUserTab;
    private LinearLayout mDetailView;//发单内容
    private GodOrderFollowUserFragment mUserFragment;//跟买用户
    private String mHid;

    private LinearLayout mFollowUserView;
    private ImageView mTipImageView;
    private TextView mJiezhi;
    private LinearLayout mMoreBarLayout;//跟Ta的购买等待
    private RecyclerView mMoreTaLisetView; // recyclerview
    private LinearLayout mTaEmptyView;//没有跟Ta数据
    private OrderDetailRunnable mOrderDetailRunnable;// 获取神单详情的请求
    private ShareItemsRequest itemRunnable;// 获取发单人更多神单的请求

    private MoreShendanAdapter moreShendanAdapter;
    private RelativeLayout mContentView;
    private RelativeLayout mJumpFdrDetail;
    private EmptyView emptyView;
    private XScrollView mXScrollView;
    /**
     * Progress state code from message 170. It stays "-1" when a reply has no state;
     * updateFragment parses that to -1, so no ticket-detail click listener is built.
     */
    private String mState = "-1";
    /**
     * Percent that goes with mState: at state 1 the ticket detail opens only at 100.
     */
    private int mPersent; // 进度百分比
    /**
     * Taken from PARAM_ITEM_FROM. When true, initView disables the poster row and hides its arrow.
     */
    private boolean isJump;
    /**
     * Lets updateUI offer the owner's share dialog for a full plan only once per activity
     * instance.
     */
    private boolean isShowShare = true;
    /**
     * DEFAULT_BEI_SHU is the lowest multiple that the - button and the watcher accept;
     * optimiztionTouzhu can raise it, and switching to the original plan resets it to 1.
     * mDanbeiMoney is the stake for one multiple. totalMoney is the current multiple times that
     * stake.
     */
    private int DEFAULT_BEI_SHU = 1, mDanbeiMoney, totalMoney;
    /**
     * Current multiple. The buttons, the watcher and optimiztionTouzhu write it; the optimization
     * observer writes it back into the input.
     */
    private int multiple = DEFAULT_BEI_SHU;
    private String mLotteryType;
    /**
     * The two tab labels, rebuilt by initTitle; index 1 carries the follower count when it is not
     * zero.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private List<GodOrderFollowerInfo> mFollowData = new ArrayList<>();
    /**
     * Match rows from message 170. Each reply replaces the whole list, so refreshes do not pile up
     * rows.
     */
    private ArrayList<DingDanFBDetailInfo> fbdata = new ArrayList<>();
    private OrderTitleInfo dingdanFBDTitleInfo;
    private boolean isDanguan, mIsJingcai2X1;
    private ShendanDetailInfo shendanDetailInfo;

    /**
     * isSystem starts true and picks the system stake (remark) over the original stake
     * (averageMoney). isCanShowShenDanStyle turns false once optimization fails, so later updateUI
     * passes keep the plan-style label hidden.
     */
    private boolean isSystem = true, isCanShowShenDanStyle = true;

    private ImageView mIvShare;// 分享

    /**
     * Starts as the remark stake, and the watcher overwrites it with multiple times stake.
     * optimiztionTouzhu reads it as the amount the minimum bonus must cover and rewrites it on
     * each pass.
     */
    private int optimizatedMoney;//优化后的金额
    /**
     * Win-rate percent parsed in updateUI. It drives the progress bar and, at 100 or more, the
     * plan-full branch.
     */
    private int present;
    private String qiTouMoney;

    /**
     * userMoney and systemMoney are the raw original and system stakes used as popup labels. code
     * keeps the first string that the stake builder's callback reports, and getZhifuData sends it
     * with the payment data.
     */
    private String userMoney;
    private String systemMoney;
    private String code;


    /**
     * Built by the first showPopupWindow call and reused after that.
     */
    private PopupWindow mPopupMenu;
    /**
     * Subscription of the running optimization; onStop disposes it.
     */
    private Disposable disposable;

    /**
     * Bonus range from the last optimization pass. getZhifuData sends its max and min only when it
     * is not null.
     */
    private OptimizationCalculator.OptimizeResult optimiztionJJ;
    /**
     * Match data taken from onEvent. optimiztionTouzhu returns null while it is null.
     */
    private FootballData shendan;


    /**
     * Receives the request replies. It ends the pull-to-refresh on every message, but once the
     * activity is destroyed or finishing it clears itself and drops the message.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int key, Message msg) {
            super.handleMessage(key,msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            mXScrollView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                // Codes 1 and 2 share the placeholder update for the other-plans list. Code 1
                // shows empty state 1; code 2 hides the empty view and shows a server error dialog
                // with the code carried in arg1.
                case 2: {
                    if (msg.what == 1) {
                        emptyView.setEmptyState(1);
                        updateEmptyViewVisibility();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        DialogUtils.showServerErrorDialogWithCode(NewShendanDetailActivity.this, msg.arg1, null);
                    }
                    loadError();
                }
                break;
                case 6: {
                    loadError();

                    break;
                }
                // The poster's other plans. An empty list goes through updateMoreTa to loadError.
                case 176: {
                    if (msg.obj != null) {
                        List<GodOrderInfo> data = (List<GodOrderInfo>) msg.obj;
                        loadSuccess();
                        updateMoreTa(data);
                    }
                }
                break;
                // Shows the message text as a toast, then sets empty state 0;
                // updateEmptyViewVisibility still keeps the content if it is already visible.
                case 107: {
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    emptyView.setEmptyState(0);
                    updateEmptyViewVisibility();
                    break;
                }
                // Detail bundle. godPersonInfo must be set before updateUI, because updateUI reads
                // its owner flag. The other-plans request starts only from here, after the detail
                // has arrived.
                case 168: {
                    if (msg.obj != null) {
                        detial = (GodDetailBundle) msg.obj;
                        personInfo = detial.getOrderPersonInfo();
                        godPersonInfo = detial.getPersonInfo();
                        result = detial.getOrderSummary();

                        initTitle(personInfo.getUserNum());
                        updateUI(personInfo);
                        updateBanner(godPersonInfo);
                        showAwardView(result);

                        loadMoreShendan();

                    }
                }
                break;
                // Match details. State and percent are stored before updateFragment, which reads
                // them to decide whether the result list becomes clickable. Only this case makes
                // the content and the bottom bar visible.
                case 170: {
                    if (msg.obj != null) {
                        shendanDetailInfo = (ShendanDetailInfo) msg.obj;
                        dingdanFBDTitleInfo = shendanDetailInfo.getDingdanTitleInfo();
                        if (shendanDetailInfo.getState() != null && !TextUtils.isEmpty(shendanDetailInfo.getState().getStateCode())) {
                            mState = shendanDetailInfo.getState().getStateCode();
                            mPersent = Integer.valueOf(shendanDetailInfo.getState().getPercent());
                        }
                        if (shendanDetailInfo.getFbDetailInfos() != null) {
                            fbdata.clear();
                            fbdata.addAll(shendanDetailInfo.getFbDetailInfos());
                        }

                        updateFragment(dingdanFBDTitleInfo);
                        mContentView.setVisibility(View.VISIBLE);
                        mBottonLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * True when the last popup tap switched the plan style. The popup's dismiss listener
     * recomputes the stake only when it is true.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any view exists so that onEvent can already receive the FootballData.
        EventBusHelper.register(this);
        setContentView(R.layout.activity_new_shendan_detail);
        setPremissionBack(this);
        // The extras are read before initView, because initView uses isJump to enable or disable
        // the poster row.
        mHid = getIntent().getStringExtra(PARAM_ITEM_HID);
        isJump = getIntent().getBooleanExtra(PARAM_ITEM_FROM, false);
        Logger2.verbose(TAG, "订单编号" + mHid);
        initImageLoaderOptions();
        initView();
        // Called after initView, which binds mXScrollView and registers the refresh listener that
        // calls loadData.
        mXScrollView.startAutoRefresh();

    }

    /**
     * The default avatar serves as placeholder and error image. The replaced target keeps the
     * loaded bitmap in headerBitmap for sharing and puts it on ivHeader; the null check covers a
     * callback that arrives before ivHeader is bound.
     */
    private void initImageLoaderOptions() {
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header,
                R.drawable.ic_default_header);
        defaultOptions = ImageOptions.newBuilder(defaultOptions)
                .target(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        setHeaderBitmap((GlideBitmapDrawable) resource, glideAnimation);
                    }

                    public void setHeaderBitmap(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> animation) {
                        headerBitmap = resource.getBitmap();
                        if (ivHeader != null) {
                            ivHeader.setImageBitmap(headerBitmap);
                        }
                    }
                }).build();

    }

    /**
     * @param hid     订单编号
     */
    public static Intent getStartIntent(Context context, String hid) {
        Intent intent = new Intent(context, NewShendanDetailActivity.class);
        intent.putExtra(PARAM_ITEM_HID, hid);
        return intent;
    }

    /**
     * @param hid     订单编号
     */
    public static Intent getStartIntent(Context context, String hid, boolean isFromItem) {
        Intent intent = new Intent(context, NewShendanDetailActivity.class);
        intent.putExtra(PARAM_ITEM_HID, hid);
        intent.putExtra(PARAM_ITEM_FROM, isFromItem);
        return intent;
    }

    // 更新UI
    private void updateUI(GodOrderDetailPersonInfo personInfo) {
        if (personInfo != null) {
            mLotteryType = personInfo.getGid();

            // A rate of "10" becomes "10%"; "10%" stays as it is.
            String rate = personInfo.getWrate();
            if (!rate.endsWith("%")) {
                rate = rate + "%";
            }
            mDsRate.setText(String.format(getString(R.string.shendan_dashang),
                    rate));
            mEndTime.setText(String.format(
                    getString(R.string.shendan_endtime),
                    personInfo.getEndtime()));
            mGodPaymoney.setText(DECIMAL_FORMAT.format(Integer.valueOf(personInfo.getTmoney())) + "元");
            // When the value is not an integer, the limit text keeps its previous content and the
            // parse error is only logged.
            try {
                String limitMoney = DECIMAL_FORMAT.format(Integer.valueOf(personInfo.getLastBuyTime()));
                mTotalView.setText(String.format(
                        getString(R.string.shendan_limitmoney),
                        limitMoney));
            } catch (NumberFormatException e) {
                Logger2.verbose(TAG, "Exception = " + e.toString());
            }
            String hitText = String.format(getString(R.string.shendan_rate_hit), rate);
            mShendanRate.setText(hitText);
            // "85" and "85%" both give present 85. The bar is hidden below 10 percent.
            if (!TextUtils.isEmpty(personInfo.getWinRate())) {
                if (!personInfo.getWinRate().endsWith("%")) {
                    present = Integer.valueOf(personInfo.getWinRate());
                } else {
                    String percent = personInfo.getWinRate().replace("%", "");
                    present = Integer.valueOf(percent);
                }

                mPresentView.setPresent(present);
                if (present >= 10) {
                    mPresentView.setVisibility(View.VISIBLE);
                } else {
                    mPresentView.setVisibility(View.GONE);
                }
            }
            // Ended plan: the betting controls are hidden and the end text shows without the info
            // icon or the plan-style label.
            if ("0".equals(personInfo.getProjState())) {
                mTouzhuLayout.setVisibility(View.GONE);
                mTouzhuTipView.setVisibility(View.VISIBLE);
                mJiezhi.setText(getString(R.string.shendan_fananend));
                mTipImageView.setVisibility(View.GONE);
                tvShendanStyle.setVisibility(View.GONE);
            } else if ("1".equals(personInfo.getProjState())) {
                // Full plan: betting is hidden and the tip icon appears; tapping it explains
                // according to the owner flag. The owner also gets the share dialog, but only the
                // first time.
                if (present >= 100) {
                    mTouzhuLayout.setVisibility(View.GONE);
                    mTouzhuTipView.setVisibility(View.VISIBLE);
                    mTipImageView.setVisibility(View.VISIBLE);

                    mJiezhi.setText(getString(R.string.shendan_fananmane));
                    tvShendanStyle.setVisibility(View.GONE);
                    if ("true".equals(godPersonInfo.getIsOwner()) && isShowShare) {
                        shareTipDialog();
                        isShowShare = false;
                    }
                } else {
                    // Open plan: the plan-style label appears only for full-type plans (isFull)
                    // while optimization has not failed.
                    mTouzhuLayout.setVisibility(View.VISIBLE);
                    mTouzhuTipView.setVisibility(View.GONE);
                    if (personInfo.isFull()) {
                        if (isCanShowShenDanStyle) {
                            tvShendanStyle.setVisibility(View.VISIBLE);
                        } else {
                            tvShendanStyle.setVisibility(View.GONE);
                        }

                    } else {
                        tvShendanStyle.setVisibility(View.GONE);
                    }

                }

            }
            // Any parse failure in this block is only logged and leaves the stake fields partly
            // updated.
            try {
                systemMoney = personInfo.getRemark();
                userMoney = personInfo.getAverageMoney();
                // Full-type plan: the stake comes from remark under the system plan and from
                // averageMoney under the original plan. Example: remark "20" with isSystem true
                // gives mDanbeiMoney 20, and both the start and total amounts read "20元".
                if (personInfo.isFull()) {
                    optimizatedMoney = Integer.valueOf(personInfo.getRemark());
                    if (isSystem) {
                        tvShendanStyle.setText("当前为系统优化方案，回报率与原始方案不同");
                        try {
                            mDanbeiMoney = Integer.valueOf(personInfo.getRemark());
                            qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                            mQitouMoney.setText(qiTouMoney);
                        } catch (NumberFormatException e) {
                            Logger2.verbose(TAG, "解析异常");
                        }

                    } else {
                        tvShendanStyle.setText("当前为发单人原始方案");
                        try {
                            mDanbeiMoney = Integer.valueOf(personInfo.getAverageMoney());
                            qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                            mQitouMoney.setText(qiTouMoney);
                        } catch (NumberFormatException e) {
                            Logger2.verbose(TAG, "解析异常");
                        }

                    }
                    // Reset before writing "1" into the input, so the watcher does not treat 1 as
                    // below an older, raised minimum and show the toast.
                    DEFAULT_BEI_SHU = 1;
                    multiple = DEFAULT_BEI_SHU;
                    mMoney.setText(DECIMAL_FORMAT.format(mDanbeiMoney) + "元");
                    mInputBeishu.setText(String.valueOf(1));
                } else {

                    // Other plans take remark when it is present, otherwise averageMoney, and
                    // never show the plan-style label.
                    if (!TextUtils.isEmpty(personInfo.getRemark())) {
                        optimizatedMoney = Integer.valueOf(personInfo.getRemark());
                        mDanbeiMoney = Integer.parseInt(personInfo.getRemark());
                    } else {
                        mDanbeiMoney = Integer.parseInt(personInfo.getAverageMoney());
                    }
                    tvShendanStyle.setVisibility(View.GONE);
                    qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                    mQitouMoney.setText(qiTouMoney);
                    mMoney.setText(DECIMAL_FORMAT.format(mDanbeiMoney) + "元");
                    mInputBeishu.setText(String.valueOf(1));
                }
            } catch (NumberFormatException e) {
                Logger2.verbose(TAG, "解析异常");
            }

        }

    }

    /**
     * A showData of "1" shows the poster banner fragment. The name and avatar are set in every
     * case; the avatar loads through defaultOptions, which fills headerBitmap.
     */
    private void updateBanner(GodPersonInfo info) {
        if ("1".equals(info.getShowData())) {
            mFadanrenInfoView.setVisibility(View.VISIBLE);
            mBannerFragment.updateGodPersonBanner(info);
        } else {
            mFadanrenInfoView.setVisibility(View.GONE);
        }

        mGodName.setText(info.getDisplayName());
        ImageLoaderUtil.loadImage(
                ivHeader,
                info.getHeaderUrl(),
                defaultOptions);
    }

    // 初始化view

    private void initView() {
        tvShendanStyle = findViewById(R.id.tv_shendan_style);
        tvShendanStyle.setOnClickListener(this);
        mLabTile = findViewById(R.id.label_center);
        mLabTile.setText(getString(R.string.shendan_detail));
        mLabTile.setOnClickListener(this);
        mIvShare = findViewById(R.id.header_share);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_godorder_share);
        mContentView = findViewById(R.id.ll_content);
        mIvShare.setImageDrawable(drawable);
        mIvShare.setOnClickListener(this);
        // The share icon is visible only when Utility.getAppType() returns 0.
        if (Utility.getAppType() == 0) {
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mIvShare.setVisibility(View.GONE);
        }
        mShendanTitle = findViewById(R.id.title);

        mDsRate = findViewById(R.id.dsrate);
        mEndTime = findViewById(R.id.jiezhi_time);
        mGodPaymoney = findViewById(R.id.fadanren_goumai);
        mQitouMoney = findViewById(R.id.qitou_money);

        ivHeader = findViewById(R.id.fadanren_image);
        mGodName = findViewById(R.id.fadanren_name);

        mJumpFdrDetail = findViewById(R.id.fadanren_detail);
        mJumpFdrDetail.setOnClickListener(this);

        mShendanRate = findViewById(R.id.shendan_rate);
        mDelete = findViewById(R.id.shendan_delete);
        mDelete.setOnClickListener(this);
        mAdd = findViewById(R.id.shendan_add);
        arror = findViewById(R.id.usercenter_mylottery_arrow);
        mAdd.setOnClickListener(this);
        findViewById(R.id.btn_shendan_touzhu).setOnClickListener(this);

        if (isJump) {
            mJumpFdrDetail.setEnabled(false);
            arror.setVisibility(View.INVISIBLE);
        } else {
            mJumpFdrDetail.setEnabled(true);
            arror.setVisibility(View.VISIBLE);
        }
        mTouzhuLayout = findViewById(R.id.shendan_touzhu);
        mMoney = findViewById(R.id.shendan_money);
        mInputBeishu = findViewById(R.id.shendan_input);
        // Keeps multiple, totalMoney and optimizatedMoney in step with every change to the input,
        // whether typed or set by code.
        mInputBeishu.addTextChangedListener(new BeishuTextWatcher());

        mSwitchTitle = findViewById(R.id.shendan_switch_title);

        mDetailView = findViewById(R.id.detial_fragment);

        mJiezhi = findViewById(R.id.jiezhi_btn);
        mTouzhuTipView = findViewById(R.id.touzhu_tip);

        mTipImageView = findViewById(R.id.tip_detial);
        mTipImageView.setOnClickListener(this);

        mFollowUserView = findViewById(R.id.fragment_follow_user);
        mFadanrenInfoView = findViewById(R.id.fragment_fadanren);

        mBottonLayout = findViewById(R.id.shendan_touzhu_layout);
        mXScrollView = findViewById(R.id.xscroll);
        // Each pull-to-refresh reloads the detail; loadData skips a new request while one is still
        // running.
        mXScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        emptyView = findViewById(R.id.emptyview);
        // Retry hides the placeholder and restarts the refresh.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                emptyView.setVisibility(View.GONE);
                mXScrollView.startAutoRefresh();
            }
        });
        // Adds the fragments here, so the banner fragment exists before updateBanner calls into
        // it.
        initFragment();

        mZjView = findViewById(R.id.mingzhong_view);
        mFadanrenJj = findViewById(R.id.mingzhong_jiangjin);
        mGetMoney = findViewById(R.id.mingzhong_dashang);
        mFollowJj = findViewById(R.id.mingzhong_genmai);
        mPresentView = findViewById(R.id.present);
        mTotalView = findViewById(R.id.total_money);
        mTaEmptyView = findViewById(R.id.ta_more_data);
        mMoreTaLisetView = findViewById(R.id.more_shendan_recyclerview);
        mMoreBarLayout = findViewById(R.id.more_shendan_bar);
        mMoreTaLisetView
                .setLayoutManager(new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        mMoreTaLisetView.addItemDecoration(new ItemHotmatchDecoration(this));
        moreShendanAdapter = new MoreShendanAdapter(this);
        mMoreTaLisetView.setAdapter(moreShendanAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 显示中奖奖金总额
    private void showAwardView(GodOrderSummary godOrderState) {
        if (godOrderState != null && !TextUtils.isEmpty(godOrderState.getWinState()) && "1".equals(godOrderState.getWinState())) {
            isZhongJ = true;
            mZjView.setVisibility(View.VISIBLE);
            mFadanrenJj.setText(String.format(getString(R.string.shendan_fadanren_bonus), godOrderState.getGodBonus()));
            if (TextUtils.isEmpty(godOrderState.getRewardMoney())) {

                int paddingTop = Utility.dip2px(this, 6);
                Logger2.verbose(TAG, paddingTop + ".........");
                mFadanrenJj.setPadding(0, paddingTop, 0, 0);
                mGetMoney.setVisibility(View.GONE);
            } else {
                mGetMoney.setText(String.format(getString(R.string.shendan_fadanren_dashang), godOrderState.getRewardMoney()));
            }
            if (TextUtils.isEmpty(godOrderState.getFollowBonus())) {
                mFollowJj.setVisibility(View.GONE);
            } else {
                mFollowJj.setText(String.format(getString(R.string.shendan_follow_bonus), godOrderState.getFollowBonus()));
            }
        } else {
            mZjView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the adapter only with a non-empty list. Otherwise loadError shows the empty note,
     * unless the adapter still holds earlier items.
     */
    private void updateMoreTa(List<GodOrderInfo> data) {
        if (data != null && data.size() > 0) {
            moreShendanAdapter.updata(data);
        } else {
            loadError();
        }
    }

    /**
     * With userNum "12" the second tab reads "跟买用户(12)". An empty or "0" count gives the plain
     * label.
     */
    private void initTitle(String userNum) {
        String followTitle;
        if (!TextUtils.isEmpty(userNum) && !"0".equals(userNum)) {
            followTitle = "跟买用户" + "(" + userNum + ")";
            titles.clear();
            titles.add("发单内容");
            titles.add(followTitle);
        } else {
            titles.clear();
            titles.add("发单内容");
            titles.add("跟买用户");
        }
        updateSwitchTitle();
    }

    //初始化Fragment
    private void initFragment() {
        mBeforeFragment = new GodOrderDetialBeforeFragment();
        mBannerFragment = new GodOrderBannerFragment();
        mResultListFragment = new FragmentJcResult();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_fadanren, mBannerFragment)
                .commit();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_jc_result, mBeforeFragment)
                .commitAllowingStateLoss();

    }


    // 更新发单内容区域
    private void updateFragment(OrderTitleInfo dingdanTitleInfo) {
        if (dingdanTitleInfo == null || isStop()) {
            return;
        }


        // 未返回showCode时按显示号码处理
        if (TextUtils.isEmpty(dingdanTitleInfo.getShowCode()) || "true".equals(dingdanTitleInfo.getShowCode())) {
            isShowCode = true;
            // The result fragment is set up only on its first replace. Later replies only refresh
            // its lists below, so the click listener chosen here stays for the life of the
            // fragment.
            if (!mResultListFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_jc_result, mResultListFragment)
                        .commitAllowingStateLoss();
                int progresstate = Integer.parseInt(mState);
                OnClickListener mOnClickListener;
                // Clickable at state 1 with 100 percent or at any state above 1, and only for ball
                // types other than 0. Example: state "2" on a ball-type game opens the ticket
                // detail, while "-1" never does.
                if ((progresstate == 1 && mPersent == 100 || progresstate > 1) && LotteryLookup.getBallType(mLotteryType) != 0) {
                    mOnClickListener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With no app id stored, the tap goes to login, carrying gid, hid and
                            // login source 32. Otherwise it opens the ticket detail for this plan.
                            if (TextUtils.isEmpty(AppConfig.getInstance(NewShendanDetailActivity.this).getAtlAppId())) {
                                Intent intent = new Intent(NewShendanDetailActivity.this,
                                        NewLoginActivity.class);
                                intent.putExtra("key_detail_gid", mLotteryType);
                                intent.putExtra("key_detail_hid", mHid);
                                intent.putExtra("login_source", 32);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                NewShendanDetailActivity.this.StartActvitiyWithAnim(intent);
                            } else {
                                Intent intent = new Intent(NewShendanDetailActivity.this,
                                        ChupiaoMingxiActivity.class);
                                intent.putExtra("key_detail_gid", mLotteryType);
                                intent.putExtra("key_detail_hid", mHid);
                                startActivity(intent);

                            }

                        }
                    };
                } else {
                    mOnClickListener = null;
                }

                mResultListFragment.initView(mLotteryType, mOnClickListener, true);
            }

        } else if ("false".equals(dingdanTitleInfo.getShowCode())) {
            isShowCode = false;
            if (!mBeforeFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_jc_result, mBeforeFragment)
                        .commitAllowingStateLoss();
            }
        }

        // Lottery type "70" gets a fixed title for source "15", and the jc2x1 title plus
        // mIsJingcai2X1 for sources "8" and "14". Every other case uses the play name and counts
        // as single (isDanguan) only for sources "11", "12" and "13".
        if (mLotteryType.equals("70")
                && "15".equals(dingdanTitleInfo.getSource())) {
            mShendanTitle.setText("竞彩足球-一场制胜");
            isDanguan = false;
        } else if (mLotteryType.equals("70")
                && ("8".equals(dingdanTitleInfo.getSource()) || "14".equals(dingdanTitleInfo.getSource()))) {
            mIsJingcai2X1 = true;
            mShendanTitle.setText(R.string.jc2x1_name);
            isDanguan = false;
        } else {
            mShendanTitle.setText(LotteryLookup.getPlayName(mLotteryType));
            isDanguan = false;
            if ("11".equals(dingdanTitleInfo.getSource())
                    || "12".equals(dingdanTitleInfo.getSource())
                    || "13".equals(dingdanTitleInfo.getSource())) {
                isDanguan = true;
            }
        }
        // Single plans fill the single list and the others fill the matchup list, which also gets
        // a flag for source "15". The pre-reveal fragment gets the parlay text, or fixed text for
        // source "15".
        if (isShowCode) {
            if (isDanguan) {
                mResultListFragment.updateDanguanList(fbdata, true);
                mResultListFragment.updateGuoguanMsg(dingdanFBDTitleInfo.getGg(),
                        dingdanFBDTitleInfo.getTotalBei(), false,
                        false, true);
            } else {
                boolean is15 = "15".equals(dingdanTitleInfo.getSource());
                mResultListFragment.updateDuizhenList(fbdata, mIsJingcai2X1, false);
                mResultListFragment.updateGuoguanMsg(dingdanFBDTitleInfo.getGg(),
                        dingdanFBDTitleInfo.getTotalBei(), is15,
                        false, true);
            }
        } else {
            if ("15".equals(dingdanTitleInfo.getSource()))
                mBeforeFragment.updataDetail(
                        fbdata,
                        "2串1，一场制胜");
            else
                mBeforeFragment.updataDetail(
                        fbdata,
                        dingdanFBDTitleInfo.getGg());
        }

    }

    /**
     * Without a network it shows the no-network dialog, ends the refresh and shows empty state 2
     * unless content is already visible. With a network it builds a new detail request only when
     * none is running, cancelling and dropping a finished one first. The request is given
     * mHandler, whose cases above handle its replies.
     */
    private void loadData() {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            mXScrollView.onRefreshComplete();
            emptyView.setEmptyState(2);
            updateEmptyViewVisibility();
        } else {
            if(mOrderDetailRunnable == null || !mOrderDetailRunnable.isRunning()) {
                if (mOrderDetailRunnable != null) {
                    mOrderDetailRunnable.cancel();
                    mOrderDetailRunnable = null;
                }
                String URL_SHENDAN_DETAIL = AppConfig
                        .getInstance(this).getGodShareDetailUrl();
                mOrderDetailRunnable = new OrderDetailRunnable(
                        this, mHandler, URL_SHENDAN_DETAIL, mHid);
                mOrderDetailRunnable.register2();
            }

        }

    }

    /**
     * Loads the poster's other plans for the same hid and does nothing without a network.
     * loading() sets the list placeholders before the request starts.
     */
    private void loadMoreShendan() {
        if (!Utility.isNetworkAvailable(this)) {
            return;
        }
        if(itemRunnable == null || !itemRunnable.isRunning()) {
            if (itemRunnable != null) {
                itemRunnable.cancel();
                itemRunnable = null;
            }
            loading();
            String url = AppConfig.getInstance(this).getQueryOtherItemUrl();
            itemRunnable = new ShareItemsRequest(
                    this, mHandler, url, mHid);
            itemRunnable.register2();
        }


    }

    /**
     * The first call creates both tabs and the listener; later calls only relabel the follower
     * tab. Tab 0 shows the plan content and tab 1 shows the followers.
     */
    private void updateSwitchTitle() {

        if (mSwitchTitle.getTabCount() <= 0) {
            mInfoTab = mSwitchTitle.newTab().setText(titles.get(0));
            mUserTab = mSwitchTitle.newTab().setText(titles.get(1));
            mInfoTab.setTag("0");
            mUserTab.setTag("1");
            mSwitchTitle.setSelectedTabIndicatorHeight(5);

            mSwitchTitle.addTab(mInfoTab, 0);
            mSwitchTitle.addTab(mUserTab, 1);



        mSwitchTitle
                .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = Integer.valueOf(tab.getPosition());
                        switch (position) {
                            case 0://发单内容
                                mDetailView.setVisibility(View.VISIBLE);
                                mFollowUserView.setVisibility(View.GONE);
                                break;
                            case 1://跟买用户
                                mDetailView.setVisibility(View.GONE);
                                mFollowUserView.setVisibility(View.VISIBLE);
                                // The follower fragment is created on the first selection of tab
                                // 1, with the hid as an argument. Later selections only reload it.
                                if (mUserFragment == null) {
                                    mUserFragment = new GodOrderFollowUserFragment();
                                    Bundle data = new Bundle();
                                    data.putString("hid", mHid);
                                    mUserFragment.setArguments(data);
                                    getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(R.id.follow_userpeople,
                                                    mUserFragment)
                                            .commitAllowingStateLoss();
                                } else {
                                    mUserFragment.reLoadData();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }
                });
        } else {
            mUserTab.setText(titles.get(1));
        }
        // Returns to the content tab, including after each detail reply.
        mSwitchTitle.getTabAt(0).select();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center: {
                // Tapping the title closes the screen.
                finish();
            }
            break;
            case R.id.fadanren_detail: {
                Intent intent = GodPersonDetailActivity.getStartIntent(this, godPersonInfo.getUserName());
                startActivity(intent);
            }
            break;
            case R.id.tv_shendan_style: {
                showPopupWindow();
            }
            break;
            // Lowers the multiple by one but not below DEFAULT_BEI_SHU; an empty input counts as
            // 0. Example: stake 20, input 3 and minimum 1 give 2 and "40元". Writing the input also
            // re-runs the watcher.
            case R.id.shendan_delete: {
                String number = mInputBeishu.getText().toString();
                int beishu = Integer.valueOf(TextUtils.isEmpty(number) ? "0" : number);
                if (beishu - DEFAULT_BEI_SHU > 0) {
                    beishu--;
                }
                multiple = beishu;
                totalMoney = beishu * mDanbeiMoney;
                mMoney.setText(DECIMAL_FORMAT.format(totalMoney) + "元");
                mInputBeishu.setText(String.valueOf(beishu));
                mInputBeishu.setSelection(String.valueOf(beishu).length());
            }
            break;
            case R.id.shendan_add: {
                String number = mInputBeishu.getText().toString();
                // Raises the multiple by one, up to 9999. Example: stake 20 and input 4 give 5 and
                // "100元".
                int beishu = Integer.valueOf(TextUtils.isEmpty(number) ? "0" : number);
                if (beishu < 9999) {
                    beishu++;
                } else {
                    beishu = 9999;
                }
                multiple = beishu;
                totalMoney = beishu * mDanbeiMoney;
                mMoney.setText(DECIMAL_FORMAT.format(totalMoney) + "元");
                mInputBeishu.setText(String.valueOf(beishu));
                mInputBeishu.setSelection(String.valueOf(beishu).length());

            }
            break;
            case R.id.btn_shendan_touzhu: {
                // Only full-type plans under the system plan run the optimization. Every other
                // case goes straight to gotoBuy.
                if (personInfo.isFull()) {
                    if (isSystem) {
                        showLoadingProgress();
                        // The calculation runs inside the ObservableOnSubscribe given to
                        // DelayedExecutor, and its result reaches the observer below. The stored
                        // disposable lets onStop cancel it.
                        disposable = DelayedExecutor.execute(new ObservableOnSubscribe<OptimizeResult>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<OptimizeResult> resultObservableEmitter) throws Exception {
                                Logger2.debug(TAG, "订阅当前线程: " + Thread.currentThread().getName());
                                OptimizeResult result = optimiztionTouzhu();
                                resultObservableEmitter.onNext(result);
                            }
                        }, new BaseObserver<OptimizeResult>() {
                            @Override
                            public void onNext(OptimizeResult value) {
                                Logger2.debug(TAG, "onNext: " + Thread.currentThread().getName());
                                // Shows the optimized amount, then writes multiple into the input;
                                // that re-runs the watcher, which recomputes the totals from
                                // mDanbeiMoney.
                                totalMoney = optimizatedMoney;
                                mMoney.setText(DECIMAL_FORMAT.format(optimizatedMoney) + "元");
                                mInputBeishu.setText(String.valueOf(multiple));
                                mInputBeishu.setSelection(String.valueOf(multiple).length());

                                hideLoadingProgress();
                                // A null result means no FootballData has arrived through onEvent.
                                if (value == null) {
                                    DialogUtils.showDialog(
                                            NewShendanDetailActivity.this,
                                            "提示",
                                            "优化信息不能为空",
                                            "确定");
                                } else {
                                    Logger2.debug(TAG, "onNext: " + value.changed);
                                    boolean optimizable = value.optimizable;
                                    boolean changed = value.changed;
                                    // Changed means the minimum multiple was raised: the dialog
                                    // tells the user, and buying waits for another tap. Unchanged
                                    // means the purchase goes ahead at once.
                                    if (optimizable) {
                                        if (changed) {
                                            DialogUtils.showDialogWithAction(
                                                    NewShendanDetailActivity.this,
                                                    "至少跟买" + multiple + "倍",
                                                    "根据当前赔率计算，至少跟买" + multiple + "倍才能保证中奖后盈利。",
                                                    "确定", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            isSystem = true;
                                                        }
                                                    }
                                            );
                                        } else {
                                            gotoBuy();
                                        }

                                    } else {
                                        // Not optimizable: switch to the original stake from
                                        // averageMoney at multiple 1 and keep the style label
                                        // hidden from now on. Confirming the dialog also sets
                                        // isSystem false.
                                        tvShendanStyle.setVisibility(View.GONE);
                                        isCanShowShenDanStyle = false;
                                        int money = Integer.valueOf(personInfo.getAverageMoney());
                                        mDanbeiMoney = money;
                                        mInputBeishu.setText(String.valueOf(1));

                                        qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                                        mQitouMoney.setText(qiTouMoney);
                                        mMoney.setText(DECIMAL_FORMAT.format(mDanbeiMoney) + "元");
                                        DialogUtils.showDialogWithAction(
                                                NewShendanDetailActivity.this,
                                                "起投金额变动",
                                                "由于赔率变动，无法使用系统优化方案。请确认后跟买。",
                                                "确定",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        isSystem = false;
                                                        tvShendanStyle.setVisibility(View.GONE);
                                                    }
                                                }
                                        );
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed calculation gets the same fallback to the original plan
                                // as a result that cannot be optimized.
                                hideLoadingProgress();
                                Logger2.debug(TAG, "onError: " + e.getLocalizedMessage());
                                tvShendanStyle.setVisibility(View.GONE);
                                isCanShowShenDanStyle = false;
                                int money = Integer.valueOf(personInfo.getAverageMoney());
                                mDanbeiMoney = money;
                                mInputBeishu.setText(String.valueOf(1));
                                qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                                mQitouMoney.setText(qiTouMoney);
                                mMoney.setText(DECIMAL_FORMAT.format(mDanbeiMoney) + "元");
                                DialogUtils.showDialogWithAction(
                                        NewShendanDetailActivity.this,
                                        "起投金额变动",
                                        "由于赔率变动，无法使用系统优化方案。请确认后跟买。",
                                        "确定",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isSystem = false;
                                                tvShendanStyle.setVisibility(View.GONE);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onComplete() {
                                Logger2.debug(TAG, "onComplete: ");
                            }
                        });

                    } else {
                        gotoBuy();
                    }
                } else {
                    gotoBuy();
                }
            }
            break;
            case R.id.tip_detial: {
                // The tip text depends on the owner flag; any other value shows no dialog.
                if ("true".equals(godPersonInfo.getIsOwner())) {
                    DialogUtils.showDialog(this, null, getString(R.string.shendan_share_tip), "我知道了");
                } else if ("false".equals(godPersonInfo.getIsOwner())) {
                    DialogUtils.showDialog(this, null, getString(R.string.shendan_wufa_follow), "下次早点来~");
                }
            }
            break;
            case R.id.header_share:
                // Sharing first goes through the storage permission check.
                checkPermission();
                break;
            default:
                break;
        }

    }

    /**
     * Checks the typed multiple and opens payment, or login first when no app id is stored. Empty
     * input becomes 1, and the amount then shows one stake.
     */
    private void gotoBuy() {
        int beishu;
        String number = mInputBeishu.getText().toString();
        if (TextUtils.isEmpty(number)) {
            number = "1";
            mInputBeishu.setText("1");
            String bettingMessage = DECIMAL_FORMAT.format(Integer
                    .valueOf(String.valueOf(mDanbeiMoney))) + "元";
            mMoney.setText(bettingMessage);
            mInputBeishu.setSelection(String.valueOf(number).length());
        }
        mInputBeishu.clearFocus();
        mInputBeishu.setSelected(false);
        int betMoney = 0;
        try {
            beishu = Integer.valueOf(number);
            betMoney = betMoney + beishu * mDanbeiMoney;
            // A multiple below 1 gives less than one stake and stops here. Example: 0 × 20 = 0 <
            // 20.
            if (betMoney < mDanbeiMoney) {
                showToast("投注金额不能低于起投金额!");
                return;
            }
        } catch (NumberFormatException e) {
            Logger2.verbose(TAG, e.toString());
            showToast("抱歉处理数据出错!");
            return;
        } catch (Exception e) {
            Logger2.verbose(TAG, e.toString());
            showToast("抱歉处理数据出错!");
        }

        // Both hid and lottery type are needed; the lottery type arrives with the detail reply.
        if (!TextUtils.isEmpty(mHid) && !TextUtils.isEmpty(mLotteryType)) {
            Logger2.verbose(TAG, "倍数 " + number);
            Logger2.verbose(TAG, "总金额 " + betMoney);
            Logger2.verbose(TAG, "gid " + mLotteryType);
            Logger2.verbose(TAG, "hid " + mHid);
            String appid = AppConfig.getInstance(this).getAtlAppId();
            boolean isLoginSource = false;
            Intent intent;
            // The login target gets login source 20 and an animated start. Login and payment carry
            // the same payment extras.
            if (TextUtils.isEmpty(appid)) {
                intent = new Intent(NewShendanDetailActivity.this,
                        NewLoginActivity.class);
                isLoginSource = true;
            } else {
                intent = new Intent(NewShendanDetailActivity.this,
                        DingDanActivity.class);
            }
            intent.putExtra("key_dingdan_title",
                    "支付");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.lormevio.actin.ZHIFU_TYPE", "com.lormevio.actin.ZHIFU_TYPE_SHENDAN");
            intent.putExtra("com.lormevio.actin.ZHIFU_TYPE_SHENDAN", getZhifuData());
            intent.putExtra("key_dingdan_source", 20);
            intent.putExtra("key_type", mLotteryType);
            intent.putExtra("key_is_jingcai", true);
            if (isLoginSource) {
                intent.putExtra("login_source", 20);
                StartActvitiyWithAnim(intent);
            } else {
                startActivity(intent);
            }
        } else {
            showToast("未取得方案详情,请稍后再试!");
        }
    }

    /**
     * Searches for the smallest multiple whose optimized minimum bonus covers the stake. It starts
     * from the typed multiple, or 1 when the input is empty. The result and the final multiple
     * feed the observer's onNext.
     */
    private OptimizeResult optimiztionTouzhu() {
        int beishu;
        if (!TextUtils.isEmpty(mInputBeishu.getText().toString())) {
            beishu = Integer.valueOf(mInputBeishu.getText().toString());
        } else {
            beishu = 1;
        }
        // Without FootballData from onEvent it returns null, and onNext then shows a dialog.
        if (shendan == null) {
            return null;
        }
        // Every stake-list build reports through the callback into code, so the code from the last
        // pass is the one getZhifuData sends.
        ArrayList<FbZhuData> noEjjData = new ShendanHelper(shendan.footballMatches, shendan.options,
                shendan.selections, shendan.playType, optimizatedMoney)
                .buildStakeList(new ShendanHelper.AllotComplete() {
                    @Override
                    public void updateResult(String info, String info2) {
                        code = info;
                    }
                });

        optimiztionJJ = OptimizationCalculator.calculate(noEjjData);
        Logger2.debug(TAG, "noEjjOptimiztionJJ.minjj: " + optimiztionJJ.minBonus);
        Logger2.debug(TAG, "noEjjOptimiztionJJ.maxjj: " + optimiztionJJ.maxBonus);
        OptimizeResult result = new OptimizeResult();
        // startMoney keeps the stake for one multiple. optimizatedMoney already includes the typed
        // multiple and is overwritten on every pass, so it cannot serve as the base.
        int startMoney = mDanbeiMoney;
        // Each pass raises the multiple, rebuilds the stakes for beishu × startMoney, raises
        // DEFAULT_BEI_SHU to match and recomputes the bonus range. Example: stake 20 at 1 with
        // minBonus 15 < 20 tries multiple 2 with 40; if the new minBonus reaches 40 the loop ends
        // with multiple 2 and changed true.
        while (optimiztionJJ.minBonus < optimizatedMoney) {
            beishu++;
            result.changed = true;
            optimizatedMoney = beishu * startMoney;
            ArrayList<FbZhuData> optimizatedData = new ShendanHelper(shendan.footballMatches, shendan.options,
                    shendan.selections, shendan.playType, optimizatedMoney)
                    .buildStakeList(new ShendanHelper.AllotComplete() {
                        @Override
                        public void updateResult(String info, String info2) {
                            code = info;
                        }
                    });
            DEFAULT_BEI_SHU = beishu;
            optimiztionJJ = OptimizationCalculator.calculate(optimizatedData);
            int defaultMoney = Integer.valueOf(personInfo.getAverageMoney());
            // The search gives up once the amount exceeds the original stake. Example:
            // averageMoney 30 and amount 40 fall back to 30 at multiple 1, with the minimum reset
            // to 1 and optimizable false.
            if (!(optimizatedMoney > defaultMoney)) continue;
            Logger2.debug(TAG, "optimiztionTouzhu: " + optimizatedMoney);
            optimizatedMoney = defaultMoney;
            DEFAULT_BEI_SHU = 1;
            result.optimizable = false;
            // 超出原始方案金额时回到1倍
            beishu = 1;
            break;
        }
        // onNext reads this to fill the input and the "at least" dialog.
        multiple = beishu;
        Logger2.verbose(TAG, "optimiztionTouzhu: " + Thread.currentThread().getName());
        return result;
    }

    /**
     * Hides the keyboard before showing the popup. The first call builds the popup; later calls
     * toggle it. The labels for userMoney and systemMoney are set only when the popup is built.
     */
    private void showPopupWindow() {
        KeyboardUtil.hideKeyboard(mInputBeishu);
        isChange = false;
        if (mPopupMenu == null) {
            isChange = false;
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_shendan_style, null);
            CheckBox checkBoxSystem = contentView.findViewById(R.id.checkbox_system);
            final CheckBox checkBoxUser = contentView.findViewById(R.id.checkbox_user);
            final CheckBox checkBoxSystem_no;
            checkBoxSystem_no = checkBoxSystem;
            checkBoxSystem.setChecked(isSystem);
            checkBoxUser.setChecked(!isSystem);

            LinearLayout lySystem = contentView.findViewById(R.id.ly_system);
            LinearLayout lyUser = contentView.findViewById(R.id.ly_user);
            // A row tap sets isSystem and sets isChange only when that row was not checked before.
            // It then updates both boxes and dismisses after 300 ms so the new check can be seen.
            lySystem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSystem = true;

                    if (checkBoxSystem_no.isChecked()) {
                        isChange = false;
                    } else {
                        isChange = true;
                    }
                    checkBoxSystem_no.setChecked(isSystem);
                    checkBoxUser.setChecked(!isSystem);
                    checkBoxSystem_no.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPopupMenu.dismiss();
                        }
                    }, 300);

                }
            });
            lyUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSystem = false;
                    if (checkBoxUser.isChecked()) {
                        isChange = false;
                    } else {
                        isChange = true;
                    }
                    checkBoxSystem_no.setChecked(isSystem);
                    checkBoxUser.setChecked(!isSystem);
                    checkBoxSystem_no.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPopupMenu.dismiss();
                        }
                    }, 300);
                }
            });
            TextView tvSystem = contentView.findViewById(R.id.tv_system);
            TextView tvUser = contentView.findViewById(R.id.tv_user);
            tvUser.setText("起投" + userMoney + "元");
            tvSystem.setText("起投" + systemMoney + "元");
            ImageView imgClose = contentView.findViewById(R.id.img_close);
            // Closing dismisses the popup without any stake change.
            imgClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isChange = false;
                    if (mPopupMenu != null && mPopupMenu.isShowing())
                        mPopupMenu.dismiss();
                }
            });
            mPopupMenu = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupMenu.setContentView(contentView);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // 动画
            mPopupMenu.setAnimationStyle(R.style.shendan_popwindow_anim_style);
            // Dims the window from 1.0 to 0.7 on the first show; later shows animate from 1.0 to
            // 0.5.
            updateWindowAlpha(1.0f, 0.7f);
            mPopupMenu.showAtLocation(mTouzhuLayout, Gravity.BOTTOM, 0, 0);
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The label always follows isSystem. Only a real switch recomputes the stake:
                    // the system plan takes remark and keeps the multiple, while the original plan
                    // takes averageMoney and resets both the multiple and the minimum to 1.
                    if (isSystem) {
                        tvShendanStyle.setText("当前为系统优化方案，回报率与原始方案不同");
                    } else {
                        tvShendanStyle.setText("当前为发单人原始方案");
                    }

                    if (isChange) {
                        if (isSystem) {
                            try {
                                int money = Integer.valueOf(personInfo.getRemark());
                                mDanbeiMoney = money;
                                // Writing the input re-runs the watcher, so the totals follow the
                                // new stake.
                                mInputBeishu.setText(String.valueOf(multiple));
                                qiTouMoney = DECIMAL_FORMAT.format(mDanbeiMoney) + "元";
                                mQitouMoney.setText(qiTouMoney);
                            } catch (NumberFormatException e) {
                                Logger2.verbose(TAG, "解析异常");
                            }

                        } else {
                            try {

                                int money = Integer.valueOf(personInfo.getAverageMoney());
                                DEFAULT_BEI_SHU = 1;
                                mDanbeiMoney = money;
                                mInputBeishu.setText(String.valueOf(1));
                                qiTouMoney = DECIMAL_FORMAT.format(money) + "元";
                                mQitouMoney.setText(qiTouMoney);
                            } catch (NumberFormatException e) {
                                Logger2.verbose(TAG, "解析异常");
                            }

                        }
                    }

                    // Restores the window alpha and moves the caret to the end of the input.
                    updateWindowAlpha(0.5f, 1.0f);
                    if (!TextUtils.isEmpty(mInputBeishu.getText())) {
                        mInputBeishu.setSelection(mInputBeishu.getText()
                                .length());
                    }
                }
            });
        } else {
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                updateWindowAlpha(1.0f, 0.5f);
                mPopupMenu.showAtLocation(mTouzhuLayout, Gravity.BOTTOM, 0, 0);
            }
        }


    }

    /**
     * Builds the share link from the hid and the channel source. The image is the default logo,
     * the cached avatar bitmap or the avatar URL. Title and content depend on projState ("1") or,
     * for "0", on bonusMoney and winState; any other combination passes a null title or content to
     * Utility.share.
     */
    private void shareShendan() {
        if (personInfo != null || godPersonInfo != null) {
            String detailUrl = UrlConfig.getSdjcBuyUrl(mHid);
            String extra_parm = "&page=nothingtodo&type_from=android&agentFrom=" + AppConfig.getInstance(this).getChannelSource() + "&fflag=1";
            String shareURL = detailUrl + extra_parm;
            String pic = godPersonInfo.getHeaderUrl();
            UMImage headIcon;
            if (TextUtils.isEmpty(pic)) {
                headIcon = new UMImage(this, R.drawable.share_logo);
            } else {
                if (headerBitmap == null) {
                    headIcon = new UMImage(this, pic);
                } else {
                    headIcon = new UMImage(this, headerBitmap);
                }

            }
            StringBuilder stringBuilder = new StringBuilder();
            String shareContent = null;
            String shareTitle = null;
            if ("1".equals(personInfo.getProjState())) {
                stringBuilder.append("发单人已购").append(personInfo.getTmoney()).append("元").append("\n")
                        .append("跟买起投 ").append(personInfo.getAverageMoney()).append(" 元").append("\n")
                        .append("已有").append(personInfo.getUserNum()).append("人跟投  ").append(personInfo.getEndtime()).append("截止");
                shareContent = stringBuilder.toString();
                // Only the owner's link carries shareUserId.
                if ("true".equals(godPersonInfo.getIsOwner())) {
                    shareURL += "&shareUserId=" + godPersonInfo.getUserName();
                    shareTitle = "神单满额也能买，一般人我不告诉他！赶紧来跟买吧~";
                } else if ("false".equals(godPersonInfo.getIsOwner())) {
                    shareTitle = "我分享了一张竞彩神单。手快有手慢无，兄弟们速来~";
                }
            } else if ("0".equals(personInfo.getProjState())) {
                if ("1".equals(personInfo.getBonusMoney())) {
                    if (result != null && "1".equals(result.getWinState())) {
                        shareTitle = "跟着大神走，红单天天有。兄弟们来围观中奖神单~";
                        stringBuilder.append("发单人中奖").append(result.getGodBonus()).append("元").append("\n")
                                .append("收到打赏").append(TextUtils.isEmpty(result.getRewardMoney()) ? "0" : result.getRewardMoney()).append("元").append("\n")
                                .append("跟买中奖").append(TextUtils.isEmpty(result.getFollowBonus()) ? "0" : result.getFollowBonus()).append("元");
                        shareContent = stringBuilder.toString();
                    } else if (result != null && "0".equals(result.getWinState())) {
                        shareContent = "来示例彩票可直接跟买大神的投注哦~";
                        shareTitle = "我分享了一张竞彩神单，来看看竞彩大神是怎么买彩票的~";
                    }
                } else if ("0".equals(personInfo.getBonusMoney())) {
                    stringBuilder.append("发单人已购").append(personInfo.getTmoney()).append("元").append("\n")
                            .append("跟买起投 ").append(personInfo.getAverageMoney()).append(" 元").append("\n")
                            .append("已有").append(personInfo.getUserNum()).append("人跟投  ").append(personInfo.getEndtime()).append("截止");
                    shareContent = stringBuilder.toString();
                    shareTitle = "我分享了一张竞彩足球神单。手快有手慢无，兄弟们速来~";
                }
            }
            Logger2.info(TAG, "分享的链接：" + shareURL);
            Logger2.verbose(TAG, "分享内容" + shareContent);
            Logger2.verbose(TAG, "分享链接" + shareURL);
            Logger2.verbose(TAG, "分享头像链接" + godPersonInfo.getHeaderUrl());
            // A winning plan shares the winning image instead of the avatar.
            if (isZhongJ) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.head_mingzhong);
                UMImage headIcon2 = new UMImage(this, bmp);
                Utility.share(this, shareTitle,
                        shareContent, headIcon2,
                        shareURL, 0);

            } else {
                Utility.share(this, shareTitle,
                        shareContent, headIcon,
                        shareURL, 0);
            }
        }
    }

    /**
     * The owner's share for a full plan. It uses the same in-progress text as shareShendan, always
     * adds shareUserId and uses a fixed title.
     */
    private void shareTipDialog() {
        if (personInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("发单人已购").append(personInfo.getTmoney()).append("元").append("\n")
                    .append("跟买起投 ").append(personInfo.getAverageMoney()).append(" 元").append("\n")
                    .append("已有").append(personInfo.getUserNum()).append("人跟投  ").append(personInfo.getEndtime()).append("截止");
            String shareContent = sb.toString();
            String detailUrl = UrlConfig.getSdjcBuyUrl(mHid);

            String extra_parm = "&page=nothingtodo&type_from=android&agentFrom="
                    + AppConfig.getInstance(this).getChannelSource()
                    + "&shareUserId="
                    + godPersonInfo.getUserName() + "&fflag=1";
            String shareURL = detailUrl + extra_parm;
            Logger2.info(TAG, "分享的链接：" + shareURL);
            String pic = null;
            if (godPersonInfo != null) {
                pic = godPersonInfo.getHeaderUrl();
            }
            UMImage headIcon;
            if (TextUtils.isEmpty(pic)) {
                headIcon = new UMImage(this, R.drawable.share_logo);
            } else {
                if (headerBitmap == null) {
                    headIcon = new UMImage(this, pic);
                } else {
                    headIcon = new UMImage(this, headerBitmap);
                }
            }
            Logger2.verbose(TAG, "分享内容" + shareContent);
            Logger2.verbose(TAG, "分享链接" + shareURL);
            Logger2.verbose(TAG, "分享头像链接" + godPersonInfo.getHeaderUrl());
            Utility.share(this, "神单满额也能买，一般人我不告诉他！赶紧来跟买吧~",
                    shareContent, headIcon,
                    shareURL, 0);
        }
    }

    private void checkPermission() {
        // When runtime permissions apply and storage write is denied, it requests that permission
        // with code 1007 and shares later from requestSuccess. Otherwise it shares at once.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> list = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (list.size() > 0) {
                ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1007);
            } else {
                shareShendan();
            }
        } else {
            shareShendan();
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        // Runs after the permission request succeeds.
        shareShendan();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }

    @Subscribe
    @Override
    public void onEvent(EventMessage event) {
        Logger2.debug(TAG, "onEventBus: 收到消息");
        // Keeps only FootballData payloads; other events are ignored.
        if (event.getData() instanceof FootballData) {
            shendan = (FootballData) event.getData();
        }
    }

    /**
     * Animates the window alpha between the two values over 350 ms.
     */
    private void updateWindowAlpha(float startValue, float endValue) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();

                setWindowAlpha(alphaValue);
            }
        });
        valueAnimator.start();


    }

    /**
     * Sets the alpha with FLAG_DIM_BEHIND on each animation frame.
     */
    private void setWindowAlpha(float alpha) {

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.alpha = alpha;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setAttributes(params);
    }

    /**
     * With items already loaded, the progress bar takes the place of the list. Without items, the
     * list stays visible and empty while the request runs.
     */
    private void loading() {
        if (moreShendanAdapter != null && moreShendanAdapter.getItemCount() > 0) {
            mMoreBarLayout.setVisibility(View.VISIBLE);
            mMoreTaLisetView.setVisibility(View.GONE);
            mTaEmptyView.setVisibility(View.GONE);
        } else {
            mMoreBarLayout.setVisibility(View.GONE);
            mMoreTaLisetView.setVisibility(View.VISIBLE);
            mTaEmptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps earlier items on screen after a failure; with no items it shows the empty note.
     */
    private void loadError() {
        if (moreShendanAdapter != null && moreShendanAdapter.getItemCount() > 0) {
            mMoreBarLayout.setVisibility(View.GONE);
            mTaEmptyView.setVisibility(View.GONE);
            mMoreTaLisetView.setVisibility(View.VISIBLE);
        } else {
            mMoreBarLayout.setVisibility(View.GONE);
            mTaEmptyView.setVisibility(View.VISIBLE);
            mMoreTaLisetView.setVisibility(View.GONE);
        }
    }

    private void loadSuccess() {
        mMoreBarLayout.setVisibility(View.GONE);
        mTaEmptyView.setVisibility(View.GONE);
        mMoreTaLisetView.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to every change of the input, typed or set by code. It enforces the minimum and
     * maximum multiple and recomputes the totals.
     */
    public class BeishuTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            int beishu = 0;
            try {
                beishu = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
            }
            // A lone "0" is replaced by the minimum; that setText runs the watcher again with the
            // new text.
            if ("0".equals(s.toString().trim())) {
                mInputBeishu.setText(String.valueOf(DEFAULT_BEI_SHU));
                mInputBeishu.setSelection(mInputBeishu.length());
                beishu = DEFAULT_BEI_SHU;
            } else if (beishu != 0 && beishu < DEFAULT_BEI_SHU) {
                showToast("最小输入" + DEFAULT_BEI_SHU + "倍");
            } else if (beishu > MAX_BEI_SHU) {
                mInputBeishu.setText(String.valueOf(MAX_BEI_SHU));
                mInputBeishu.setSelection(mInputBeishu.length());
                showToast("最大投注" + MAX_BEI_SHU + "倍");
                return;
            }

            // Example: 5 × 20 gives totalMoney 100, optimizatedMoney 100 and "100元". Empty or
            // unparsable text counts as 0 and shows "0元".
            multiple = beishu;
            totalMoney = beishu * mDanbeiMoney;
            optimizatedMoney = totalMoney;
            mMoney.setText(DECIMAL_FORMAT.format(totalMoney) + "元");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Drops one leading zero, so "05" becomes "5"; setText runs the watcher again.
            if (!TextUtils.isEmpty(s) && s.toString().startsWith("0")
                    && s.length() > 1) {
                CharSequence tempCharSequence = s.toString().subSequence(1,
                        s.toString().length());
                mInputBeishu.setText(tempCharSequence);
                mInputBeishu.setSelection(mInputBeishu.length());
            }
        }
    }

    /**
     * The amount is the typed multiple times the stake; unparsable input leaves 0 and shows a
     * toast. For full-type plans the multiple sent is "1" whatever was typed. Under the system
     * plan, once an optimization has run, it also attaches the optimization flag, the bonus range
     * and code.
     */
    private ZhiFuData getZhifuData() {
        ZhiFuData mZhiFuData = new ZhiFuData();
        mZhiFuData.setmGid(mLotteryType);
        mZhiFuData.setmHid(mHid);
        String number = mInputBeishu.getText().toString();
        int bettingMoney = 0;
        try {
            int bettingBeishu = Integer.valueOf(number);
            bettingMoney = bettingMoney + bettingBeishu * mDanbeiMoney;
        } catch (NumberFormatException e) {
            Logger2.verbose(TAG, e.toString());
            showToast("抱歉处理数据出错!");
        } catch (Exception e) {
            Logger2.verbose(TAG, e.toString());
            showToast("抱歉处理数据出错!");
        }

        String multiString = number;
        if (personInfo.isFull()) {
            multiString = "1";
        }
        mZhiFuData.setmMoney(bettingMoney + "");

        mZhiFuData.setmMulti(multiString);
        if (isSystem) {
            if (optimiztionJJ != null) {
                mZhiFuData.setShendanJjyh(isSystem);
                mZhiFuData.setMaxAward(String.valueOf(optimiztionJJ.maxBonus));
                mZhiFuData.setMinAward(String.valueOf(optimiztionJJ.minBonus));
                mZhiFuData.setCodes(code);
            }

        }

        return mZhiFuData;
    }

    /**
     * Uses the content's visibility as the deciding test; only message 170 makes the content
     * visible.
     */
    private void updateEmptyViewVisibility() {
        // 如果显示内容,隐藏EmptyView
        if (mContentView != null
                && mContentView.getVisibility() == View.VISIBLE) {
            mContentView.setVisibility(View.VISIBLE);
            mBottonLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.GONE);
            mBottonLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a running optimization so its observer no longer updates this screen, and hides
        // the progress it showed.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                hideLoadingProgress();
            }
            disposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the handler first, so replies that arrive late are dropped, then unregisters from
        // EventBus.
        mHandler.clear();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * The defaults describe a plan that needed no change: if the loop never runs, onNext goes
     * straight to gotoBuy.
     */
    public class OptimizeResult{
        public boolean optimizable = true;
        public boolean changed = false;
    }
}
