/*
 * Shows the user's account summary in a pull-to-refresh list: name, avatar, points, balance,
 * pending-order badge, coupon and red-packet amounts and account-security state. At startup the
 * views are filled from a JSON cache in the user preferences. A UserInfoRequest is then built with
 * mHandler, and handleMessage either fills the views through setUserCenterInfo or falls back to
 * placeholders, dialogs or the login page. The static fields userCenterInfo, needRefresh and
 * needClearCash are shared by onCreateView, onResume, the handler and the login-state receiver, so
 * a refresh or cache wipe flagged in one place runs on the next resume. onClick sends logged-out
 * users to login for every entry except customer service and settings.
 */
package com.lormevio.lottery.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.AccountDetailActivity;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.JifenDetailActivity;
import com.lormevio.lottery.NewsMsgActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.drawmoney.activity.DrawMoneyBindingActivity;
import com.lormevio.lottery.drawmoney.activity.DrawMoneyTiKuanActivity;
import com.lormevio.lottery.recharge.utils.RechargeMoneyLauncher;
import com.lormevio.lottery.redpacket.activity.RedPacketCenterActivity;
import com.lormevio.lottery.shendan.widget.BadgeView;
import com.lormevio.lottery.user.center.UserCenterInfo;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.HeaderIconAcitvity;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.LotteryRecordActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.PreferentialActivity;
import com.lormevio.lottery.user.activity.SystemSettingActivity;
import com.lormevio.lottery.user.request.UserInfoRequest;
import com.lormevio.lottery.user.widget.CustomDialog;
import com.lormevio.lottery.user.widget.PullZoomHeaderRefreshListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：用户界面
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener,
        BottomTabOnclickListener, PullZoomHeaderRefreshListView.OnRefreshListener {

    private static final String TAG = "UserCenterFragment";
    /**
     * Formats a non-empty, non-"0" balance string with grouping and two decimals, e.g. "1234.5"
     * becomes "1,234.50".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");
    /**
     * Placeholder text for missing values. onResume also compares the name label against it to
     * decide whether to restore the stored user name.
     */
    private static final String USER_INFO_DEFAULT = "--";
    public static final String USERCENTERINFO = "USERCENTERINFO";//用户信息实体类信息
    public static final String USER_INFO_JSON = "USER_INFO_JSON";
    public static final String NEEDREADSHOUZHI = "needreadshouzhi";
    /**
     * Preference key for the measured maximum balance width, so a later onCreateView starts with
     * the width from the last layout.
     */
    public static final String MAXMONEYWIDTH = "MAXMONEYWIDTH";
    public static final String WHITELISTGRADE = "WHITELISTGRADE";
    /**
     * Prefix only; gotoMoneyPage appends the user id, so each user gets a separate timestamp key.
     */
    public static final String LASTLOGINKEY = "last_login";
    /**
     * Static, so it is shared by every instance. onCreateView sets it when logged in, the logout
     * broadcast clears it, and onResume loads data and resets it.
     */
    public static boolean needRefresh = false;
    /**
     * Set by the handler when a response arrives while no login is bound. onResume acts on it only
     * after a login is bound again, wiping the cached info and showing placeholders before the
     * refresh.
     */
    public static boolean needClearCash = false;

    private static final String GUIDE_USER_CENTER = "guide_user_center";
    private static final String GUIDE_USER_HEADER = "guide_user_header";

    /**
     * Caps the retry dialogs for network failures, counted through requestCount.
     */
    private static final int MAX_REQUEST_COUNT = 3;

    /**
     * Factor applied to the balance font size on each pass of setUserMoneyAutoText until the text
     * fits.
     */
    private static final float DEFAULT_PERCENT = 0.9f;
    /**
     * Pixels available to the balance text: the balance row's width minus the eye icon's width,
     * from the global layout listener or the stored preference.
     */
    private int maxMoneyWidth;
    /**
     * The balance TextView's text size in pixels as first laid out, captured before any
     * auto-sizing so each resize starts from it.
     */
    private float mDefaultMoneySize;
    /**
     * Whether the real balance or the hidden-balance string is shown. It is read from AppConfig
     * and flipped by the eye icon.
     */
    private boolean isMoneyVisible;

    private AppConfig mConfig;
    private SharedPreferences mSharedPreferences;
    private ImageOptions defaultOptions;
    /**
     * Updated by onTabClick. The handler shows server-error and network dialogs only while it is
     * true.
     */
    public boolean isVisibleToUser = false;

    private View mUserCenterStub;
    private View mUserHeaderStub;
    private PullZoomHeaderRefreshListView mListView;
    private ProgressBar mProgressBar;
    private View accountDivider;
    private View rlPreferential;
    private View messageView;
    private View llUserPoints;
    private ImageView ivHeaderIcon;
    private ImageView ivUserMoneyState;
    private ImageView ivAccountFlag;
    private TextView tvUserName;
    private TextView tvUserMoney;
    private TextView tvUserPoints;
    private TextView tvPreferentialMoney;
    private TextView tvRedpacketMoney;
    private TextView tvAccountState;
    /**
     * Static and shared across instances. onCreate resets it to an empty instance, and it is
     * replaced by the cached JSON or by a successful response. The click and display methods read
     * it without copying.
     */
    public static UserCenterInfo userCenterInfo;
    /**
     * True until a real name has been shown, so onResume may still fill an empty or "--" label
     * from the name saved in AppConfig.
     */
    public boolean needSetUserName = true;
    private BadgeView badgeViewDaiKaiJiang;
    /**
     * The in-flight or last user-info request. loadDataWithNetConnected checks it so that a
     * request already running is not duplicated.
     */
    private UserInfoRequest doUserCenterRunnable;
    private CustomDialog retryDialog;
    /**
     * Counts consecutive network failures while the tab is visible. Starting at 1, failures move
     * it to 2, 3 and 4 with a retry dialog each time. A fourth failure finds 4 > 3, resets it and
     * shows the switch-network dialog instead. Any other outcome also resets it.
     */
    private int requestCount = 1;             // 请求次数
    /**
     * Time in ms of the last successful load. loadUserData skips requests made within 3000 ms of
     * it.
     */
    private long tab3LeaveTime=0;
    private LoginStateChangedReceiver loginStateChangedReceiver;

    /**
     * UserInfoRequest is constructed with this handler, so request outcomes are handled here,
     * keyed by msg.what.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // A response can arrive after the fragment has left its activity. Touching views or
            // getContext then is avoided by clearing the handler and dropping the message.
            if (!isAdded() || isDetached()) {
                clear();
                return;
            }
            // Every message that passes the attachment check ends a load, so the spinner shown by
            // loadDataWithNetConnected is hidden first.
            setProgressBarVisiable(false);
            // If the login was cleared while the request was out, the result is ignored, and a
            // cache wipe is flagged for onResume once a login exists again.
            if (!mConfig.isAtlBound()) {
                needClearCash = true;
                requestCount = 1;
                return;
            }
            switch (msg.what) {
                case 176:// 获取用户信息成功
                    requestCount = 1;
                    // Starts the 3000 ms window in loadUserData, so a tab switch or pull right
                    // after a success does not request again.
                    tab3LeaveTime=System.currentTimeMillis();
                    // A success message without a UserInfoRequest payload leaves the current data
                    // untouched.
                    if (msg.obj == null || !(msg.obj instanceof UserCenterInfo)) {
                        return;
                    }
                    userCenterInfo = (UserCenterInfo) msg.obj;
                    setUserCenterInfo();
                    break;
                case 10000:
                // Both codes reset the retry count and placeholders, then go to gotoLoginPage,
                // which also clears the stored login.
                case 9009: // 需要重新登录
                    requestCount = 1;
                    setUserEmptyInfo();
                    showToast(getContext().getString(R.string.login_again));
                    gotoLoginPage();
                    break;
                case 2: // 服务器错误
                    requestCount = 1;
                    setUserEmptyInfo();

                    // The server-error dialog appears only while the tab is shown. The
                    // placeholders above are set either way.
                    if (!isVisibleToUser) {
                        Logger2.debug(TAG, "我的彩票页面不可见，不弹服务器错误提示弹出");
                        return;
                    }
                    // msg.arg1 is passed to the dialog as the error code.
                    DialogUtils.showServerErrorDialogWithCode((Context) getActivity(), msg.arg1, (View.OnClickListener) null
                    );
                    return;

                case 1://网络连接异常
                    setUserEmptyInfo();
                    if (!isVisibleToUser) {
                        Logger2.debug(TAG, "我的彩票页面不可见，不弹网络不佳提示弹出");
                        return;
                    } else if (requestCount <= MAX_REQUEST_COUNT) {
                        requestCount++;
                        Logger2.debug(TAG, "重试次数：" + requestCount);
                        // The dialog is built once and reused. Its button calls loadUserData, so
                        // the 3000 ms window and the network check still apply to a retry.
                        if (retryDialog == null) {
                            retryDialog = new CustomDialog.DialogBuilder(UserCenterFragment.this.getContext())
                                    .setTitle(getString(R.string.dialog_title_common))
                                    .setMessage(getString(R.string.dialog_content_retry))
                                    .setPositiveButton(getString(R.string.dialog_action_retry),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    loadUserData();
                                                }
                                            }).create();
                        }

                        // Guards against stacking the same dialog when several failures arrive
                        // while it is open.
                        if (!retryDialog.isShowing()) {
                            retryDialog.show();
                        }
                        return;
                    } else {
                        requestCount = 1;
                        DialogUtils.showDialog(UserCenterFragment.this.getActivity(), getString(R.string.dialog_title_common), getString(R.string.dialog_content_switchnetwork), getString(R.string.dialog_action_ok));
                        return;
                    }
            }
        }
    };

    public static UserCenterFragment newInstance() {
        UserCenterFragment fragment = new UserCenterFragment();
        return fragment;
    }

    /**
     * 初始化变量等
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty object so the click handlers and setUserMoneyVisibility have an
        // instance before any cache or network data arrives.
        userCenterInfo = new UserCenterInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_usercenter, container, false);
        //初始化变量
        mConfig = AppConfig.getInstance(getActivity().getApplicationContext());
        // Both the cached JSON and the stored balance width live in these user preferences.
        mSharedPreferences = mConfig.getUserPrefs();
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
        mListView = (PullZoomHeaderRefreshListView) rootView.findViewById(R.id.usercenter_list);

        // Inflated without a parent because the list takes it as its zoom header.
        View headerView = inflater.inflate(R.layout.layout_usercenter_header, null);
        initZoomHeaderView(headerView);
        mListView.setZoomHeaderView(headerView);

        View contentView = inflater.inflate(R.layout.layout_usercenter_content, null);
        initContentView(contentView);
        // The content block is added as a non-selectable list header. With the null adapter set
        // below, the list shows only the zoom header and this block.
        mListView.addHeaderView(contentView, null, false);
        mListView.setParallaxEnabled(false);
        mListView.setOverScrollEnabled(true);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(null);

        // The coupon row stays hidden until a response with getIsdl() equal to "1" shows it.
        setPreferentialVisibility(false);
        // Registered before the data load so a login or logout broadcast during setup is still
        // caught. onDestroy unregisters it.
        registerReceiver();

        //控件初始化完毕，加载数据
        maxMoneyWidth = mSharedPreferences.getInt(MAXMONEYWIDTH, 0);
        if (mConfig.isAtlBound()) {
            //用户处于已登录状态，加载缓存信息
            String userInfoCache = mSharedPreferences.getString(USER_INFO_JSON, null);
            Logger2.debug(TAG, "用户已登录，加载缓存...");
            // A missing cache leaves the XML defaults. A cache that parses to null or to an info
            // without a user name shows placeholders through setUserEmptyInfo.
            if (!TextUtils.isEmpty(userInfoCache)) {
                userCenterInfo = UserCenterInfo.toObject(userInfoCache);
                if (userCenterInfo != null && !TextUtils.isEmpty(userCenterInfo.getUserName())) {
                    setUserCenterInfo();
                } else {
                    setUserEmptyInfo();
                }
            }
            //请求刷新
            needRefresh = true;
            isMoneyVisible = mConfig.isMoneyVisible();
        } else {
            //用户登出状态
            setLogoutValue();

        }

        //用户头像引导页
        guideUserHeader(rootView);
        return rootView;
    }

    private void initZoomHeaderView(View rootView) {
        ivHeaderIcon = (ImageView) rootView.findViewById(R.id.usercenter_header_icon);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.local_progressbar);
        tvUserName = (TextView) rootView.findViewById(R.id.usercenter_header_username);
        tvUserPoints = (TextView) rootView.findViewById(R.id.header_points);
        llUserPoints = rootView.findViewById(R.id.usercenter_header_points_ll);
        messageView = rootView.findViewById(R.id.user_center_message);

        int activityType = Utility.getActivityType();
        // The message entry is shown and clickable only for activity types 10, 11 and 12, and
        // hidden for all others.
        if (activityType == 10 || activityType == 11 || activityType == 12) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setOnClickListener(this);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Tapping the name and tapping the avatar both reach gotoHeaderIconPage through onClick.
        rootView.findViewById(R.id.usercenter_header_username_container).setOnClickListener(this);
        ivHeaderIcon.setOnClickListener(this);
    }

    private void initContentView(View rootView) {
        rootView.findViewById(R.id.usercenter_money_rl).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_drawmoney).setOnClickListener(this);

        // The six order entries map to gotoLotteryRecordPage types 0 to 5 in onClick.
        rootView.findViewById(R.id.usercenter_mylottery_rl).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_daikaijiang).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_yikaijiang).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_zhongjiang).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_zhuihao).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_hemai).setOnClickListener(this);
        badgeViewDaiKaiJiang = (BadgeView) rootView.findViewById(R.id.usercenter_daikaijiang_badge);
        badgeViewDaiKaiJiang.setBadgePadding(5, 1, 5, 1);
        // The badge starts at "0" until setUnAwardNum sets the real count.
        badgeViewDaiKaiJiang.setBadgeText("0");

        rlPreferential = rootView.findViewById(R.id.usercenter_preferential_rl);
        rlPreferential.setOnClickListener(this);
        accountDivider = rootView.findViewById(R.id.usercenter_account_divider);

        tvUserMoney = (TextView) rootView.findViewById(R.id.usercenter_money);
        ivUserMoneyState = (ImageView) rootView.findViewById(R.id.usercenter_money_state);
        ivUserMoneyState.setOnClickListener(this);
        tvPreferentialMoney = (TextView) rootView.findViewById(R.id.usercenter_preferential_money);

        tvRedpacketMoney = (TextView) rootView.findViewById(R.id.usercenter_redpacket_money);
        rootView.findViewById(R.id.usercenter_redpacket_rl).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_account_rl).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_service_rl).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_setting_rl).setOnClickListener(this);

        TextView appVersion = (TextView) rootView.findViewById(R.id.usercenter_app_version);
        appVersion.setText("版本：V" + Utility.getVersionName(getActivity()));
        ivAccountFlag = (ImageView) rootView.findViewById(R.id.usercenter_account_flag);
        tvAccountState = (TextView) rootView.findViewById(R.id.usercenter_account_state);

        // Captured here, before setUserMoneyAutoText can change it, so every auto-size pass starts
        // from the layout's own size.
        mDefaultMoneySize = tvUserMoney.getTextSize();

        final View moneyLayout = rootView.findViewById(R.id.usercenter_money_ll);
        // The balance width can only be measured after layout, so a one-shot global layout
        // listener is used.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewWidth = moneyLayout.getWidth();
                if (viewWidth == 0) {
                    return; // not laid out yet (the tab is hidden): wait for a layout that has a width
                }
                int tagWidth = ivUserMoneyState.getWidth();
                tvUserMoney.setPadding(0, 0, 0, 0);
                // E.g. a 600 px row with a 48 px eye icon gives maxMoneyWidth 552. The value is
                // stored so the next onCreateView has it before layout.
                maxMoneyWidth = viewWidth - tagWidth;
                tvUserMoney.setMaxWidth(maxMoneyWidth);
                mSharedPreferences.edit().putInt(MAXMONEYWIDTH, maxMoneyWidth).apply();
                // removeOnGlobalLayoutListener exists only from API 16. Older devices use the
                // deprecated removeGlobalOnLayoutListener. Removing the listener stops the width
                // from being recomputed on every layout.
                if (Build.VERSION.SDK_INT >= 16) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged-out users get nothing here. Their view state comes from setLogoutValue or the
        // logout broadcast.
        if (!mConfig.isAtlBound()) {
            Logger2.debug(TAG, "用户未登录，暂不处理");
        } else {
            //用户已登录
            if (needClearCash) {
                Logger2.debug(TAG, "用户退出登录，请求清除缓存...");
                clearUserInfoCache();
                setDefaultValue();
                needClearCash = false;
                needSetUserName = true;
            }

            if (needRefresh) {
                // Until real data arrives, the label shows the name saved by the last
                // setUserCenterInfo, not "--".
                if (needSetUserName && tvUserName != null) {
                    CharSequence userName = tvUserName.getText();
                    if (TextUtils.isEmpty(userName) || USER_INFO_DEFAULT.equals(userName)) {
                        String oldName = mConfig.getUserName();
                        if (!TextUtils.isEmpty(oldName)) {
                            needSetUserName = false;
                            tvUserName.setText(oldName);
                        }
                    }
                }
                //Need Refresh
                Logger2.debug(TAG, "用户已登录，请求刷新...");
                // Re-read because the setting may have been changed elsewhere while the fragment
                // was paused.
                isMoneyVisible = mConfig.isMoneyVisible();
                loadUserData();
                needRefresh = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Customer service and settings work without a login. Every other entry first sends a
        // logged-out user to the login page.
        if (viewId != R.id.usercenter_service_rl && viewId != R.id.usercenter_setting_rl && !mConfig.isAtlBound()) {
            gotoLoginPage();
        } else {
            switch (viewId) {
                case R.id.usercenter_money_rl: // 账户余额
                    gotoMoneyPage();
                    break;
                case R.id.usercenter_money_state: // 账户点击眼图标
                    // The new state is saved to AppConfig before redrawing, so it survives and is
                    // read again by onCreateView and onResume.
                    isMoneyVisible = !isMoneyVisible;
                    mConfig.setMoneyVisible(isMoneyVisible);
                    setUserMoneyVisibility();
                    break;
                case R.id.usercenter_recharge: // 账户充值
                    gotoRechargePage();
                    break;
                case R.id.usercenter_drawmoney: //提款
                    // Withdrawal and account security need a loaded user name. Without one only a
                    // loading dialog is shown and no page opens.
                    if (userCenterInfo != null && !TextUtils.isEmpty(userCenterInfo.getUserName())) {
                        checkUserInfoWithDrawMoney();
                    } else {
                        DialogUtils.showLoadingDialog(getContext());
                    }

                    break;
                case R.id.usercenter_mylottery_rl:// 我的彩票
                    gotoLotteryRecordPage(0);
                    break;
                case R.id.usercenter_daikaijiang:// 待开奖
                    gotoLotteryRecordPage(1);
                    break;
                case R.id.usercenter_yikaijiang:// 已开奖
                    gotoLotteryRecordPage(2);
                    break;
                case R.id.usercenter_zhongjiang:// 中奖
                    gotoLotteryRecordPage(3);
                    break;
                case R.id.usercenter_zhuihao:// 追号
                    gotoLotteryRecordPage(4);
                    break;
                case R.id.usercenter_hemai:// 合买
                    gotoLotteryRecordPage(5);
                    break;
                case R.id.usercenter_preferential_rl: // 我的优惠
                    gotoPreferentialPage();
                    break;
                case R.id.usercenter_redpacket_rl: // 红包
                    gotoRedPacketCenterPage();
                    break;
                case R.id.usercenter_account_rl: // 账户安全
                    if (userCenterInfo != null && !TextUtils.isEmpty(userCenterInfo.getUserName())) {
                        gotoAccountSecurityPage();
                    } else {
                        DialogUtils.showLoadingDialog(getContext());
                    }
                    break;
                case R.id.usercenter_service_rl: // 在线客服
                    // The customer-service address comes from AppConfig at click time, not from a
                    // constant.
                    String KEFU_URL = mConfig.getKefuUrl();
                    Utility.openUrl(getActivity(), KEFU_URL);
                    break;
                case R.id.usercenter_setting_rl: // 系统设置
                    gotoSystemSettingPage();
                    break;
                case R.id.usercenter_header_icon: // 头像
                case R.id.usercenter_header_username_container: // 用户名
                    gotoHeaderIconPage();
                    break;
                case R.id.user_center_message: // 消息
                    gotoMessagePage();
                    break;
            }
        }
    }

    /**
     * 设置用户中心的信息
     */
    private void setUserCenterInfo() {
        // The cache path can set userCenterInfo to null. Only this entry point guards against it;
        // the helpers below read it directly.
        if (userCenterInfo == null) {
            return;
        }

        String userName = userCenterInfo.getUserName();
        // An empty name leaves the current label and keeps needSetUserName armed for onResume.
        if (!TextUtils.isEmpty(userName)) {
            tvUserName.setText(userCenterInfo.getUserName());
            mConfig.setUserName(userName);
            needSetUserName = false;
            Logger2.debug(TAG, "用户名：" + userName);
        }

        // Points are set even when empty. The helpers then redraw the badge, balance, coupon, red
        // packet and security state, and finally persist the object.
        tvUserPoints.setText(userCenterInfo.getPoints());//积分

        String headerImgUrl = userCenterInfo.getHeaderUrl();
        Logger2.debug(TAG, "用户头像：" + headerImgUrl);
        ImageLoaderUtil.loadImage(ivHeaderIcon, headerImgUrl, defaultOptions);

        setUnAwardNum();
        setUserMoneyVisibility();
        setPreferentialMoney();
        setRedpacketMoney();//红包
        updateAccountState();
        // Runs last, so the JSON cache and the AppConfig level and auth switch always match what
        // was just displayed.
        saveUserCenterInfo();
    }

    /**
     * 设置待开奖的订单数
     */
    private void setUnAwardNum() {
        String unAwardNum = userCenterInfo.getUnAwardNum();
        // Empty, unparsable or negative counts all show 0. E.g. "abc" stays 0, "-3" is clamped to
        // 0, and "7" shows 7.
        if (TextUtils.isEmpty(unAwardNum)) {
            unAwardNum = "0";
        }
        int unawardNumber = 0;
        try {
            unawardNumber = Integer.parseInt(unAwardNum);
        } catch (NumberFormatException e) {
        }
        if (unawardNumber < 0) {
            unawardNumber = 0;
        }
        Logger2.debug(TAG, "待开奖订单数：" + unawardNumber);
        badgeViewDaiKaiJiang.setBadgeCount(unawardNumber);
    }

    /**
     * 设置用户钱包余额可见性
     */
    private void setUserMoneyVisibility() {
        // A hidden balance shows a fixed string, and a visible one is chosen by value: empty gives
        // "--", exactly "0" gives "0", and anything else goes through DECIMAL_FORMAT.
        if (isMoneyVisible) {
            String userMoney = userCenterInfo.getUserMoney();
            if (TextUtils.isEmpty(userMoney)) {
                setUserMoneyAutoText(USER_INFO_DEFAULT);
            } else if (!TextUtils.isEmpty(userMoney) && !"0".equals(userMoney)) {
                setUserMoneyAutoText(DECIMAL_FORMAT.format(Double.valueOf(userMoney)));
            } else {
                setUserMoneyAutoText("0");
            }
            ivUserMoneyState.setImageResource(R.drawable.icon_vsible);
        } else {
            setUserMoneyAutoText(getString(R.string.usermoney_unvisible));
            ivUserMoneyState.setImageResource(R.drawable.icon_unvsible);
        }
    }

    /**
     * 设置优惠金额，即我的优惠的金额
     */
    private void setPreferentialMoney() {
        // The coupon row appears only when getIsdl() is exactly "1". An empty coupon amount then
        // shows "0".
        if ("1".equals(userCenterInfo.getIsdl())) {
            setPreferentialVisibility(true);
            String vipMoney = userCenterInfo.getVipMoney();
            if (!TextUtils.isEmpty(vipMoney)) {
                tvPreferentialMoney.setText(vipMoney);
            } else {
                tvPreferentialMoney.setText("0");
            }
            Logger2.debug(TAG, "我的优惠：" + tvPreferentialMoney.getText());
        } else {
            setPreferentialVisibility(false);
            Logger2.debug(TAG, "我的优惠：不显示");
        }
    }

    /**
     * 设置我的优惠金额的可见性
     *
     * @param visible 是否可见
     */
    private void setPreferentialVisibility(boolean visible) {
        // The divider is toggled with the coupon row so no stray separator is left when the row is
        // gone.
        if (visible) {
            rlPreferential.setVisibility(View.VISIBLE);
            accountDivider.setVisibility(View.VISIBLE);
        } else {
            rlPreferential.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置红包信息
     */
    private void setRedpacketMoney() {
        String redpacketMoney = userCenterInfo.getRedPacketMoney();
        // An empty red-packet amount shows "0". Raw strings are shown without DECIMAL_FORMAT.
        if (!TextUtils.isEmpty(redpacketMoney)) {
            tvRedpacketMoney.setText(redpacketMoney);
        } else {
            tvRedpacketMoney.setText("0");
        }
        Logger2.debug(TAG, "我的红包：" + tvRedpacketMoney.getText());
    }

    /**
     * 更新账户安全状态
     */
    private void updateAccountState() {
        String idCard = userCenterInfo.getIdCard();
        String mobile = userCenterInfo.getMobile();

        // The ID card counts as bound only with both a number and a real name. The mobile counts
        // as bound only with a number and getMobBind() equal to "1".
        boolean idCardBinded = !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(userCenterInfo.getRealName());
        boolean mobileBinded = !TextUtils.isEmpty(mobile) && "1".equals(userCenterInfo.getMobBind());

        if (idCardBinded) {
            // Only values passed through AccountMasker.mask are logged, never the raw ID or phone
            // number.
            Logger2.debug(TAG, "身份证：" + AccountMasker.mask(idCard));
        } else {
            Logger2.debug(TAG, "身份证：未绑定");
        }

        if (mobileBinded) {
            Logger2.debug(TAG, "手机号：" + AccountMasker.mask(mobile));
        } else {
            Logger2.debug(TAG, "手机号：未绑定");
        }

        // The account is marked secure only when both are bound. Otherwise the complete-your-info
        // text is shown with the flag icon.
        if (idCardBinded && mobileBinded) {
            tvAccountState.setText(R.string.state_security);
            ivAccountFlag.setVisibility(View.GONE);
        } else {
            tvAccountState.setText(R.string.state_perfect_info);
            ivAccountFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserCenterInfo() {
        Logger2.debug(TAG, "保存用户信息...");
        String whitelist = userCenterInfo.getWhiteListGrade();
        int userLevel = 0;
        // An empty whitelist grade stores level 0. Otherwise the string is parsed as an integer.
        if (!TextUtils.isEmpty(whitelist)) {
            userLevel = Integer.parseInt(whitelist);
        }
        mConfig.setUserLevel(userLevel);
        Logger2.debug(TAG, "用户白名单等级：" + userLevel);

        String authSwitch = userCenterInfo.getAuthSwitch();
        mConfig.setAuthSwitch(authSwitch);
        Logger2.debug(TAG, "鉴权开关(0-关；1-开)：" + ("1".equals(authSwitch) ? "开" : "关"));

        //保存到本地，做缓存
        String json = UserCenterInfo.toJson(userCenterInfo);
        mSharedPreferences.edit().putString(USER_INFO_JSON, json).apply();
    }

    /**
     * 提款前置检查
     */
    private void checkUserInfoWithDrawMoney() {
        ClickStatistics.record(getActivity(), "25", "11");
        // Checked in order: network, loaded info, ID card with real name, bank card. The first
        // failed check decides the outcome. E.g. a bound ID with no bank card opens the
        // bank-binding page with the real name as holder.
        if (getActivity() != null) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                DialogUtils.showNoNetworkDialog(getActivity());
            } else if (userCenterInfo == null) {
                showToast(R.string.try_again_later_hint);
            } else if (TextUtils.isEmpty(userCenterInfo.getIdCard()) ||
                    TextUtils.isEmpty(userCenterInfo.getRealName())) {
                showBingIdCardDialog();
            } else if (TextUtils.isEmpty(userCenterInfo.getBankCard())) {
                gotoBindBankCardPage();
            } else {
                gotoDrawMoneyPage();
            }
        }
    }

    private void showBingIdCardDialog() {
        DialogUtils.showDialogWithAction(getActivity(), "温馨提示", getString(R.string.bind_idcard_hint2), "好", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBindingIDCardPage();
            }
        });
    }

    private void gotoRechargePage() {
        // When AppConfig reports recharge is not allowed, a notice dialog is shown instead of the
        // recharge flow.
        if (!mConfig.isRechargeControl()) {
            DialogUtils.showDialog(getActivity(), "温馨提示", "系统升级中，暂不能进行充值", "确定");
        } else {
            RechargeMoneyLauncher.openRechargeMoney((BaseActivity) getActivity(), "充值", null, false);
        }
    }

    /**
     * 点击余额后跳转到余额列表页面
     */
    private void gotoMoneyPage() {
        ClickStatistics.record(getActivity(), "25", "9");
        String formtString = getActivity().getResources()
                .getString(R.string.time_fortmat);
        SimpleDateFormat format = new SimpleDateFormat(formtString);
        String userId = mConfig.getUserId();
        // Writes the visit time under "last_login" plus the user id, and sets NEEDREADSHOUZHI to
        // "0". commit writes synchronously, unlike the apply calls elsewhere.
        SharedPreferences.Editor propertiesEdtor = mSharedPreferences.edit();
        propertiesEdtor.putString(LASTLOGINKEY + userId,
                format.format(new Date()));
        propertiesEdtor.putString(NEEDREADSHOUZHI, "0");
        propertiesEdtor.commit();
        Logger2.info(TAG, "key=" + LASTLOGINKEY + userId);
        Logger2.info(TAG, "current=" + format.format(new Date()));

        Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
        // The detail page is set up through static setters on AccountDetailActivity, so they are
        // called before the intent starts.
        AccountDetailActivity.setmFlag(13);
        AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.zhanghuxq);
        AccountDetailActivity.setmPos(0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    private void gotoRedPacketCenterPage() {
        ClickStatistics.record(getActivity(), "25", "10");
        Intent intent = new Intent(getActivity(), RedPacketCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * 跳转到积分详情页
     */
    private void gotoPointsPage() {
        Intent intent = new Intent(getActivity(), JifenDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * 点击头像跳转到大头像界面
     */
    private void gotoHeaderIconPage() {
        Intent intent = new Intent(getActivity(), HeaderIconAcitvity.class);

        String url;
        if (!TextUtils.isEmpty(userCenterInfo.getHeaderUrl())) {
            url = userCenterInfo.getHeaderUrl();
        } else {
            url = "drawable://2130838221";
        }
        intent.putExtra("header_icon_url", url);
        intent.putExtra("jifen", userCenterInfo.getPoints());
        getActivity().startActivity(intent);
    }

    /**
     * 跳转到绑定身份证页面
     */
    private void gotoBindingIDCardPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IdentityCardBindingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void gotoBindBankCardPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DrawMoneyBindingActivity.class);
        // The real name is passed as the account holder name for the bank card.
        intent.putExtra("hosterName", userCenterInfo.getRealName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 跳转到提款页面
     */
    private void gotoDrawMoneyPage() {
        Intent intent = new Intent(getActivity(), DrawMoneyTiKuanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 进入购彩记录页面
     *
     * @param type 0-全部；1-待开奖；2-已开奖；3-已中奖；4-追号；5-合买；
     */
    private void gotoLotteryRecordPage(int type) {
        Intent intent = new Intent(getActivity(), LotteryRecordActivity.class);
        // The type extra selects the list: 0 for all orders, up to 5 for group buys, matching the
        // order entries in onClick.
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 我的优惠
     */
    private void gotoPreferentialPage() {
        Intent preferentialIntent = new Intent(getActivity(), PreferentialActivity.class);
        // Passes the amount currently displayed, which may be empty text after setDefaultValue or
        // setLogoutValue.
        preferentialIntent.putExtra("MONEY", tvPreferentialMoney.getText());
        preferentialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(preferentialIntent);
    }

    /**
     * 账户安全
     */
    private void gotoAccountSecurityPage() {
        Intent accountSecurityIntent = new Intent(getActivity(), AccountSecurityActivity.class);
        accountSecurityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(accountSecurityIntent);
    }

    /**
     * 系统设置
     */
    private void gotoSystemSettingPage() {
        Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 点击消息图标跳转到消息列表界面
     */
    private void gotoMessagePage() {
        Intent intent = new Intent(getActivity(), NewsMsgActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoLoginPage() {
        // Clears the stored login before leaving, so the next onResume or handler message treats
        // the user as logged out. The extras ask the login page to come back to this tab.
        AppConfig.getInstance(getContext()).clearAtl();
        //跳转登录页面
        Intent loginIntent = new Intent(getActivity(), NewLoginActivity.class);
        loginIntent.putExtra("FromLotteryTab", true);
        loginIntent.putExtra("NeedSwitchToLotteryTab", true);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(loginIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    public void onRefresh() {
        Logger2.debug(TAG, "开始刷新");
        loadUserData();
    }

    private void loadUserData() {
        // Both conditions must hold. E.g. with a success at t, a call at t+2000 does nothing and a
        // call at t+3500 loads.
        if (Utility.isNetworkAvailable(getContext()) && (System.currentTimeMillis()-tab3LeaveTime)>3000) {
            loadDataWithNetConnected();
        }
    }

    /**
     * No network or time check is made here. onNetChange calls it directly so a reconnect always
     * reloads.
     */
    public void loadDataWithNetConnected() {
        if (mConfig.isAtlBound()) {
            //用户已登录，请求数据
            setProgressBarVisiable(true);
            String userInfoUrl = mConfig.getMLotteryNewUrl();
            // A running request is left alone and no spinner is shown again. A finished request
            // that reports needsAuth gets onComplete before it is dropped. In every other case a
            // new request replaces the old reference.
            if (doUserCenterRunnable != null) {
                if (doUserCenterRunnable.isRunning()) {
                    return;
                }

                if (doUserCenterRunnable.needsAuth()) {
                    doUserCenterRunnable.onComplete();
                    doUserCenterRunnable = null;
                }
            }

            doUserCenterRunnable = new UserInfoRequest(getContext(), mHandler, userInfoUrl);
            doUserCenterRunnable.register2();
        }
    }

    @Override
    public void onDestroy() {
        // The handler is cleared and the receiver from onCreateView is unregistered before
        // super.onDestroy, while getActivity still returns the activity it was registered on.
        if (mHandler != null) {
            mHandler.clear();
        }
        unregisterReceiver();
        super.onDestroy();
    }

    private void setProgressBarVisiable(boolean visible) {
        // The visibility is changed only when it differs from the current state, so repeated calls
        // are cheap.
        int visibility = mProgressBar.getVisibility();
        if (visible) {
            if (visibility != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibility != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清除用户信息缓存
     */
    public void clearUserInfoCache() {
        //清除下缓存，下次不用再加载
        mSharedPreferences.edit().remove(USER_INFO_JSON).apply();
        // Replaced with an empty instance, not null, so code that reads userCenterInfo without a
        // check still has an object.
        userCenterInfo = new UserCenterInfo();
        //设置停留到用户中心主界面
        mListView.smoothScrollToPosition(0);
        //注销登录以后，设置用户头像为默认
        ivHeaderIcon.setImageResource(R.drawable.ic_default_header);
        tvUserName.setText(USER_INFO_DEFAULT);
    }

    /**
     * 如果收到返回的value是空，则设置默认value
     */
    private void setUserEmptyInfo() {
        // Applies only while logged in and when no user name has been loaded, so data already
        // shown from a cache or an earlier response is kept on errors.
        if (mConfig.isAtlBound() && userCenterInfo != null && TextUtils.isEmpty(userCenterInfo.getUserName())) {
            String oldName = mConfig.getUserName();
            if (TextUtils.isEmpty(oldName)) {
                tvUserName.setText(USER_INFO_DEFAULT);
            } else {
                tvUserName.setText(oldName);
            }
            setDefaultValue();
        }
    }

    /**
     * 设置默认值
     */
    private void setDefaultValue() {
        // Logged-in placeholders: "--" for balance and points with the points row visible, and
        // blanks elsewhere. setLogoutValue differs in label text, font size and the hidden points
        // row.
        tvUserName.setTextSize(15);
        // Goes through the auto-size path so the placeholder uses the same sizing rules as a real
        // balance.
        setUserMoneyAutoText(USER_INFO_DEFAULT);
        tvUserPoints.setText("--");
        llUserPoints.setVisibility(View.VISIBLE);
        tvRedpacketMoney.setText("");
        tvPreferentialMoney.setText("");
        tvAccountState.setText("");
        ivAccountFlag.setVisibility(View.GONE);
        badgeViewDaiKaiJiang.setBadgeText("");
    }

    /**
     * 设置退出登录后的默认值
     */
    private void setLogoutValue() {
        // Logged-out state: a 17 sp login/register label, a plain "0" balance set without
        // auto-sizing, and the points row hidden.
        tvUserName.setTextSize(17);
        tvUserName.setText("登录/注册");
        tvUserMoney.setText("0");
        llUserPoints.setVisibility(View.GONE);
        tvRedpacketMoney.setText("");
        tvPreferentialMoney.setText("");
        tvAccountState.setText("");
        ivAccountFlag.setVisibility(View.GONE);
        badgeViewDaiKaiJiang.setBadgeText("");
    }

    /**
     * 功能：引导用户中心
     *
     * @param rootView 主界面
     */
    @Deprecated
    private void guideUserCenter(View rootView) {
        // The flag defaults to true, so the overlay shows until its first tap stores false. The
        // stub is inflated at most once per instance.
        if (mSharedPreferences.getBoolean(GUIDE_USER_CENTER, true)) {
            Logger2.debug(TAG, "初始化进入，用户余额和购彩记录需要显示引导页...");
            if (mUserCenterStub == null) {
                mUserCenterStub = ((ViewStub) rootView.findViewById(R.id.viewstub_usercenter)).inflate();

                if (mUserCenterStub != null) {
                    mUserCenterStub.findViewById(R.id.guide_usercenter).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mUserCenterStub.setVisibility(View.GONE);
                            mSharedPreferences.edit().putBoolean(GUIDE_USER_CENTER, false).apply();
                            Logger2.debug(TAG, "用户操作，用户余额和购彩记录引导标记置为false...");
                        }
                    });
                }
            }
        }
    }

    /**
     * 功能：引导用户设置头像
     *
     * @param rootView 主界面
     */
    private void guideUserHeader(View rootView) {
        // Same pattern as the older guide: the overlay shows until it is tapped once, and the tap
        // stores false so later onCreateView calls skip it.
        if (mSharedPreferences.getBoolean(GUIDE_USER_HEADER, true)) {
            Logger2.debug(TAG, "初始化进入，用户头像设置需要显示引导页...");
            if (mUserHeaderStub == null) {
                mUserHeaderStub = ((ViewStub) rootView.findViewById(R.id.viewstub_userheader)).inflate();

                if (mUserHeaderStub != null) {
                    mUserHeaderStub.findViewById(R.id.viewstub_userheader).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mUserHeaderStub.setVisibility(View.GONE);
                            mSharedPreferences.edit().putBoolean(GUIDE_USER_HEADER, false).apply();
                            Logger2.debug(TAG, "用户操作，用户头像设置引导标记置为false...");
                        }
                    });
                }
            }
        }
    }

    /**
     * 功能：自适应金额字体大小，当金额大于设置宽度时缩小字体
     *
     * @param text 要显示的金额
     */
    private void setUserMoneyAutoText(String text) {
        // Before the TextView has a width, the default size is used as is. After layout, the size
        // is multiplied by 0.9 until the measured text is narrower than maxMoneyWidth. E.g. a 300
        // px string against 250 px shrinks twice (270, then about 243), ending at 0.81 of the
        // default size.
        if (tvUserMoney.getWidth() > 0) {
            String money = text;
            float defaultSize = mDefaultMoneySize;
            while (true) {
                TextPaint tp = new TextPaint();
                tp.setTextSize(defaultSize);
                float textPreferredWidth = tp.measureText(money);
                if (maxMoneyWidth > textPreferredWidth) {
                    tvUserMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    break;
                } else {
                    defaultSize *= DEFAULT_PERCENT;
                }
            }
        } else {
            tvUserMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultMoneySize);
        }

        tvUserMoney.setText(text);
    }

    @Override
    public void onTabClick(boolean isShow) {
        if (!isAdded() || isDetached()) {
            return;
        }

        // Stored first so the handler knows whether error dialogs may appear for the load started
        // here.
        isVisibleToUser = isShow;
        if (isShow) {
            loadUserData();
        }
    }

    @Override
    public void onNetChange(boolean netConnected) {
        // A disconnect changes nothing here. A reconnect while logged in reloads at once,
        // bypassing loadUserData's 3000 ms window.
        if (netConnected) {
            if (!mConfig.isAtlBound()) {
                //用户未登录，暂不刷新
                Logger2.debug(TAG, "用户未登录，暂不刷新");
            } else {
                //网络已连接，请求刷新
                Logger2.debug(TAG, "网络已连接，请求刷新...");
                loadDataWithNetConnected();
            }
        }

    }

    // 监听登录、退出登录广播
    private void registerReceiver() {
        // Guards against registering twice if onCreateView runs again on the same instance.
        if (loginStateChangedReceiver != null) {
            return;
        }
        loginStateChangedReceiver = new LoginStateChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.action_login_success");
        intentFilter.addAction("com.lormevio.action_logout_success");
        getActivity().registerReceiver(loginStateChangedReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (loginStateChangedReceiver != null) {
            getActivity().unregisterReceiver(loginStateChangedReceiver);
        }
    }

    private static class LoginStateChangedReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep a destroyed fragment alive.
         * onReceive returns once it is gone.
         */
        private WeakReference<UserCenterFragment> fragmentRef;

        public LoginStateChangedReceiver(UserCenterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UserCenterFragment fragment = fragmentRef.get();

            if (fragment == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.lormevio.action_logout_success".equals(action)) {
                // Cleared so a pending refresh flag does not trigger a load on the next resume.
                // The view is then reset to the logged-out state.
                needRefresh = false;
                fragment.clearUserInfoCache();
                fragment.setLogoutValue();
            } else if ("com.lormevio.action_login_success".equals(action)) {
                // On login a pending cache wipe is cancelled and the balance setting is read, as
                // a logged-in onCreateView does. loadUserData still applies its network check and
                // 3000 ms window.
                needClearCash = false;
                fragment.isMoneyVisible = fragment.mConfig.isMoneyVisible();
                fragment.setDefaultValue();
                fragment.loadUserData();
            }
        }
    }
}
