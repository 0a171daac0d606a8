package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.utils.AuthResult;
import com.alipay.sdk.app.AuthTask;
import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.AccountAdapter;
import com.lormevio.adapters.TouzhuListAdapter;
import com.lormevio.adapters.UsernameRecordListAdapter;
import com.lormevio.adapters.ZhuihaoAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.RequestParams;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.data.UserNameRecord;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.data.ZhuihaoRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.drawmoney.activity.DrawMoneyBindingActivity;
import com.lormevio.lottery.drawmoney.activity.DrawMoneyTiKuanActivity;
import com.lormevio.net.AuthInfoQueryRequest;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.GetChaseListThread;
import com.lormevio.net.GetLoginTouzhuListThread;
import com.lormevio.net.LoginTask;
import com.lormevio.net.ZfbAccountRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LoginHelpPop;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;
import com.lormevio.weixin.WeixinLoginHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * Acts as its own listener for several roles: onClick dispatches on view id for every button in
 * both layouts, onFocusChange styles the two input fields, onUserNameClick and onUserDelete come
 * from the history-name adapter, and onRefresh and onLoadMore come from the XListView
 * pull-to-refresh header.
 */
@Deprecated
public class FragmentUserCenter extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, UsernameRecordListAdapter.OnUserNameClick, XListView.IXListViewListener {

    /**
     * Also copied into mTag by the constructor and used as the log tag for Logger2 and Log calls.
     */
    private static final String TAG = "FragmentUserCenter";

    private static final boolean DEBUG = false;

    /**
     * Root view returned from onCreateView; it holds exactly one of mBeforeLogin or mAfterLogin at
     * a time, because both switch paths call removeAllViewsInLayout before addView.
     */
    private RelativeLayout mParentView;

    private LayoutInflater mLayoutInflater;

    /**
     * Name of the private preferences file opened in onCreate; every key constant below is read
     * from or written to this one file through mSharedPreferences and mEditor.
     */
    private static final String PREFS_NAME = "Userinfo";

    /**
     * Holds the same salted password digest as USERPWD; it is written after a successful save or
     * when a history entry with a stored password is picked, and it is passed to LoginTask as the
     * stored password.
     */
    private static final String USER_NEW_PWD = "USER_NEW_PWD";

    /**
     * Key for the formatted time of the last list refresh; refreshTouzhuList and
     * refreshZhuihaoList write it and onLoad and loadLogonNewView show it in the XListView header.
     */
    private static final String TOUZHU_LAST_UPDATE_TIME_KEY = "touzhu_lastupdatetime";

    /**
     * Used as a prefix: the account-detail click appends the current user id, so each account
     * stores its own last-visit time under its own key.
     */
    private static final String LASTLOGINKEY = "last_login";

    /**
     * Written by autoSaveCheckbox and by onUserNameClick from the picked record's auto-save flag
     * (1 gives true, anything else false).
     */
    private static final String USER_PWD_AUTOSAVE = "user_pwd_autosave";

    public static final String USERNAME = "userName";

    private static final String USERPWD = "userpwd";

    /**
     * Stores the last login name; loadLogonNewView shows it in the header and falls back to it
     * when mLoginUserName is empty, and refreshPushTag treats it as the old push tag.
     */
    public static final String USERID = "userid";

    /**
     * Badge flag: refreshLoginView shows mNewInfo only when the stored value is "1"; opening
     * account detail writes "0" and hides the badge.
     */
    public static final String NEEDREADSHOUZHI = "needreadshouzhi";

    public static final String LOGININ_SUCCESS = "com.lormevio.lottery.loginsuccess";

    public static final String LOGININ_ZFB_AUTH = "com.lormevio.lottery.zfbauth";

    public static final String TIKUAN_MONEY_DESC = "tkMoneyDesc";

    /**
     * Read with a default of true, so push tags are refreshed after login unless this key was
     * explicitly stored as false.
     */
    private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";

    /**
     * Static, so it survives fragment rebuilds; it is set from the name field on login, from
     * USERID in loadUserInfo, and from message 200, and it restores the header name in onResume
     * and updateYue.
     */
    public static String mLoginUserName;

    /**
     * Drives the visibility of the zhuanzhang row in the header, both when the header is built and
     * when showfanli runs after message 65.
     */
    public static boolean isDL = false;

    /**
     * Read and cleared by onResume, which then re-applies mLoginUserName to the header and calls
     * refreshLoginView; the quick-login success branch of mHandler sets it to true.
     */
    public static boolean isFromRegister = false;

    /**
     * When true, the next onResume calls loadData once and sets it back to false.
     */
    public static boolean needRefresh = false;

    private UserNameRecordControl mControl;

    public static boolean isQuickLoginUser = false; // 默认不是快捷登录用户

    /**
     * Password-setup dialog that guideZFBUser builds on first use and reuses afterwards; onDestroy
     * dismisses it if it is still showing.
     */
    private Dialog mDialog;

    /**
     * The two layouts are inflated once per onCreateView with a null parent and are attached to
     * mParentView only when they are swapped in.
     */
    private RelativeLayout mBeforeLogin;

    private RelativeLayout mAfterLogin;

    private RequestParams mUserInfo;

    private EditText mUsrName;

    private EditText mUsrPwd;

    private ImageView mUsrnameClear;

    private ImageView mUsrPwdClear;

    private TextView mUserSafe;

    private TextView mUserScore;

    private TextView mLogonUsername;

    private View mWeixinLogin;

    private TextView rightRegsiter;

    private TextView mLogonUserYue;
    
    private TextView mLogonUserZhuan;

    private TextView mUserHbYue;

    /**
     * History-name list under the name field; touching or emptying the name field shows it, and
     * picking a name, tapping empty space in the form, or the back key hides it.
     */
    private ListView mUserHintList;

    /**
     * Header of mTouzhuList built lazily by loadLogonNewView; null means it has not been built for
     * the current view hierarchy, and onCreateView resets it to null so the header is rebuilt.
     */
    private View mHeaderView;

    /**
     * The two underline views whose background onFocusChange switches between the focused and
     * normal line drawables as the name and password fields gain or lose focus.
     */
    private View checkNumDivView;

    private View phoneNumDivView;

    /**
     * Static text taken from message 65; showfanli displays it and the zhuanzhang click passes it
     * to RebateActivity when it is not empty.
     */
    public static String dailimoney;

    private UsernameRecordListAdapter mUserRecordAdapter;

    /**
     * True by default; it decides whether loadUserInfo pre-fills the saved name and password and
     * which branch of updateUserInfo(boolean) runs after a successful login.
     */
    private boolean isAutoSavePwd = true;

    /**
     * Backing list of the history-name adapter, cleared and refilled from the database on every
     * onCreateView.
     */
    private List<UserNameRecord> mUserRecods = new ArrayList<UserNameRecord>();

    private PopupWindow mPopup;

    private TextView mTouzhuLabel;

    private TextView mZhuihaoLabel;

    private TextView mTaocanLabel;

    /**
     * At most one login request runs at a time: the login click returns early while this task
     * reports isRunning().
     */
    private LoginTask mLoginRunnable;

    private GetLoginTouzhuListThread mGetRecordThread;

    /**
     * Shared by the zhuihao and taocan tabs, so a running request for one tab makes a load for the
     * other tab return without sending a request.
     */
    private GetChaseListThread mMyLotteryZhuihaoThread;

    private ZfbAccountRequest mDoAlipayAuthCodeThread;

    private ImageView mTouzhuImg;

    private ImageView mZhuihaoImg;

    private ImageView mTaocanImg;

    /**
     * Indicator arrows under tabs 0, 1 and 2; loadSubImage shows the arrow of the chosen tab and
     * hides the others.
     */
    private ImageView mTabBottomline;

    private ImageView mTabBottomline2;

    private ImageView mTabBottomline3;

    /**
     * Spinner created in onCreate and set to null in onDestroy; showProgressDialog and
     * dismissProgressDialog check for null and for detachment before using it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * One list serves all three tabs: its adapter is swapped between mTouzhuAdapter and
     * mZhuihaoAdapter, and the account header is its header view.
     */
    private XListView mTouzhuList;

    /**
     * Load-more footer inflated on first use; every path that adds it removes the empty-state
     * footer first, so the two footers are not attached together.
     */
    private View footerview;

    private TouzhuListAdapter mTouzhuAdapter;

    private ZhuihaoAdapter mZhuihaoAdapter;

    private ArrayList<TouzhuRecord> mTouzhuData;

    private ArrayList<ZhuihaoRecord> mZhuihaoData;

    private AppConfig mConfig;

    private int mSelectedColor;

    private int mTxtDefaultColor;

    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSharedPreferences;

    private BindingInfoRequest mBindingInfoThread;
    
    /**
     * Empty-state footer holding the lucky-number area (mLuckyLinear) and the hint text
     * (mTouzhuNullHint); it is inflated once per view hierarchy by loadLogonNewView.
     */
    private LinearLayout mTouzhuNullData;

    private TextView mTouzhuNullHint;

    /**
     * True once the account view has been built; refreshLoginView checks it so repeated calls
     * while bound do not rebuild the view or reload data.
     */
    private boolean isInLogon = false;

    /**
     * Selected tab: 0 touzhu, 1 zhuihao, 2 taocan. It chooses the request in loadData, the
     * empty-page text in refreshZhuihaoList and the target activity of the load-more footer.
     */
    private int mTabPos = 0;

    private int mLastUserLen = 0;

    /**
     * Set when the login entrance is tapped; loadBeforeLoginView then keeps the login form visible
     * even when no history names are saved.
     */
    private boolean mHasSwitchLogin = false;

    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    
    private AuthInfoQueryRequest mQuickLoginThread;

    private LoginHelpPop mLoginHelpView;
    
    private View mNewInfo;

    /**
     * Raw comma-separated balance string from message 7; besides filling the header it is passed
     * to TikuanActivity as the "YUE" extra.
     */
    private String yue;
    
    /**
     * Set when the Weixin login button shows the spinner; onPause dismisses the spinner only while
     * this flag is set and then clears it.
     */
    private boolean isDialogShow = false;
    
    private LinearLayout mLuckyLinear;
    
    /**
     * Server time string from message 108; parseServerTime turns it into mLuckyGid.
     */
    private String mServerTime;
    
    /**
     * Game id that drives doLuckyHint and the order it places: "01" gives one slogan set and a 6+1
     * ball layout, any other value the other set and 5+2 balls. Empty is replaced by "50".
     */
    private String mLuckyGid;

    /**
     * Sets the base class's mTag to this fragment's TAG.
     */
    public FragmentUserCenter() {
        mTag = TAG;
    }
    
    /**
     * Reacts to two broadcast actions: LOGININ_SUCCESS rebuilds the login/account view and
     * "RECORD_REFRESH_ACTION" reloads the current tab's list.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction().equals(LOGININ_SUCCESS)) {
                refreshLoginView();
            }
            
            if(intent != null && intent.getAction().equals("RECORD_REFRESH_ACTION")){
                loadData();
            }
        }

    }
    
    /**
     * Creates the preferences, adapters, progress dialog and mConfig that every later lifecycle
     * method relies on, and registers the refresh receiver that onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Pan mode moves the window so the focused input stays visible above the keyboard instead
        // of resizing the layout; onFocusChange sets the same mode again.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        
        mTouzhuData = new ArrayList<TouzhuRecord>();
        mTouzhuAdapter = new TouzhuListAdapter(getActivity(), mTouzhuData);
        mZhuihaoData = new ArrayList<ZhuihaoRecord>();
        mZhuihaoAdapter = new ZhuihaoAdapter(getActivity(), mZhuihaoData);
        // A cancelable spinner lets the user dismiss it with back if a request never answers.
        mProgressDialog = Utility.createProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mConfig = AppConfig.getInstance(getActivity());

        mHasSwitchLogin = false;

        // 关闭进度条
        dismissProgressDialog();

        // Registered with the activity, not the fragment, so onDestroy must unregister it through
        // getActivity(); its unregister call is wrapped in try/catch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECORD_REFRESH_ACTION");
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    /**
     * Rebuilds the whole view hierarchy each time it runs: refills the history-name list, inflates
     * the root and both layouts, wires the two underline views, and lets refreshLoginView pick the
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayoutInflater = inflater;
        mControl = UserNameRecordControl.getInstance(getActivity());
        // Clearing before addAll keeps names from an earlier view hierarchy from being listed
        // twice.
        mUserRecods.clear();
        mUserRecods.addAll(mControl.buildLotteryDescSql());
        mUserRecordAdapter = new UsernameRecordListAdapter(mUserRecods,
                getActivity(), this);

        // Inflated with a null parent, so layout params on the root tags of these layouts are not
        // applied until they are added to a parent.
        mParentView = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.fragment_user_center, null);

        mBeforeLogin = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.usercenter_before_login, null);

        mAfterLogin = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.usercenter_after_login_new, null);

        phoneNumDivView = mBeforeLogin
                .findViewById(R.id.phone_num_input_divider_name);
        phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
        phoneNumDivView.setOnFocusChangeListener(this);

        checkNumDivView = mBeforeLogin
                .findViewById(R.id.check_num_input_divider_name);
        checkNumDivView.setOnFocusChangeListener(this);

        mLoginHelpView = new LoginHelpPop(getActivity());

        // A new view hierarchy needs the account view and its list parts built again.
        isInLogon = false;
        mTouzhuList = null;
        mHeaderView = null;
        mTouzhuNullData = null;
        footerview = null;

        // With isInLogon false and the list fields null, this call builds whichever layout matches
        // the current binding state from scratch.
        refreshLoginView();

        // 关闭加载进度
        hideLoadingProgress();

        return mParentView;
    }

    /**
     * When bound and the account view is not yet built, swaps it in, clears both record lists,
     * builds the header and starts loading, then sets isInLogon so later calls do nothing; when
     * not bound it rebuilds the login form on every call.
     */
    private void refreshLoginView() {
        if (mConfig.isAtlBound()) {
            if(!isInLogon){
                // Removes whatever layout is currently attached so only the account layout remains
                // under the root.
                mParentView.removeAllViewsInLayout();
                mParentView.addView(mAfterLogin);
                
                if(mTouzhuList != null){
                    mTouzhuList.removeAllViewsInLayout();
                }
                
                // Emptying both data lists stops records of a previous account from showing before
                // the new request answers.
                mTouzhuData.clear();
                mZhuihaoData.clear();
                loadLogonNewView(mParentView);
                isInLogon = true;
                
                       // The mingxi badge shows only for the stored value "1"; an empty or any
                       // other value hides it.
                       String needRead = mSharedPreferences.getString(NEEDREADSHOUZHI , "");
                       if (!TextUtils.isEmpty(needRead)) {
                           if (needRead.equals("1")) {
                               mNewInfo.setVisibility(View.VISIBLE);
                           } else {
                               mNewInfo.setVisibility(View.GONE);
                           }
                       } else {
                           mNewInfo.setVisibility(View.GONE);
                       }
               }
        } else {
            resetToLogin();
        }
    }
    
    /**
     * Swaps the login form back into the root, rebuilds its listeners and fields, and clears
     * isInLogon so the next bound refresh builds the account view again.
     */
    private void resetToLogin(){
        mParentView.removeAllViewsInLayout();
        mParentView.addView(mBeforeLogin);
        loadBeforeLoginView(mParentView);
        isInLogon = false;
        
        if(mTouzhuList != null){
            mTouzhuList.removeAllViewsInLayout();
        }
    }
    
    /**
     * Detaches both footers and clears the header texts so a later account view starts empty; the
     * null checks cover the case where the header or list has not been built yet.
     */
    private void clearLogonView(){
        if (mTouzhuList != null) {
            mTouzhuList.removeFooterView(footerview);
            mTouzhuList.removeFooterView(mTouzhuNullData);
            mTouzhuList.removeAllViewsInLayout();
        }

        if (mLogonUserYue != null) {
            mLogonUserYue.setText("");
        }

        if (mUserHbYue != null) {
            mUserHbYue.setText("");
        }

        if (mUserSafe != null) {
            mUserSafe.setText("");
        }

        if (mUserScore != null) {
            mUserScore.setText("");
        }
    }

    /**
     * Builds the login form: chooses between the register/login entrance and the form, wires the
     * history list, both input fields, the Weixin and Alipay buttons and the clear icons, then
     * pre-fills saved credentials.
     */
    private void loadBeforeLoginView(View parent) {
        
        clearLogonView();

        // Shows the form directly when history names exist or the user already tapped the login
        // entrance; otherwise shows the entrance panel, and only in that case wires its register
        // and login buttons.
        if (mControl.buildLotteryDescSql().size() > 0 || mHasSwitchLogin) {
            parent.findViewById(R.id.usercenter_registor_entrance_main).setVisibility(
                    View.GONE);
            parent.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.label_right).setVisibility(View.VISIBLE);
           } else {
               parent.findViewById(R.id.usercenter_registor_entrance_main).setVisibility(
                       View.VISIBLE);
               parent.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
               mParentView.findViewById(R.id.label_right).setVisibility(View.GONE);

               // 立即注册
            parent.findViewById(R.id.usercenter_registor_entrance).setOnClickListener(
                    this);
    
            // 账号登录
            parent.findViewById(R.id.usercenter_login_entrance).setOnClickListener(this);
    
        }

        // 历史用户名列表
        mUserHintList = (ListView) parent.findViewById(R.id.userhintlist);
        // The adapter reads mUserRecods, which onCreateView refilled from the database.
        mUserHintList.setAdapter(mUserRecordAdapter);

        // 用户名输入框
        mUsrName = (EditText) parent.findViewById(R.id.usercenter_usrname);
        mUsrName.setOnFocusChangeListener(this);
        // Each edit updates the clear icon and the history-list visibility through
        // refreshUsrNameClearStatus.
        mUsrName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                refreshUsrNameClearStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // On touch-down the history list is shown with fresh records; returning false lets the
        // EditText still handle the touch for focus and cursor placement.
        mUsrName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mUserHintList.setVisibility(View.VISIBLE);
                    mUserRecordAdapter.resetData(mControl.buildLotteryDescSql());
                }
                return false;
            }
        });

        // 点击空白处隐藏历史用户名列表
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping empty space in the form hides the history list if it is showing.
                if (mUserHintList != null
                        && mUserHintList.getVisibility() == View.VISIBLE) {
                    mUserHintList.setVisibility(View.GONE);
                }
            }
        });

        // 用户密码输入框
        mUsrPwd = (EditText) parent.findViewById(R.id.usercenter_usrpwd);
        mUsrPwd.setOnFocusChangeListener(this);
        mUsrPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                refreshUsrPwdClearStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 微信登录
        mWeixinLogin = parent.findViewById(R.id.weixin_login);
        // Shows the spinner and marks isDialogShow so onPause can dismiss the spinner when the
        // login request leaves this screen.
        mWeixinLogin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showProgressDialog();
                isDialogShow = true;
                new WeixinLoginHelper(getActivity()).sendLoginRequest();
            }
        });

        // 忘记密码
        parent.findViewById(R.id.usercenter_forget_pwd).setOnClickListener(this);

        // 登录按钮
        parent.findViewById(R.id.usercenter_login).setOnClickListener(this);

        // 立即注册
        rightRegsiter = (TextView) parent.findViewById(R.id.label_right);
        rightRegsiter.setText(getResources().getString(R.string.register_lebal));
        rightRegsiter.setOnClickListener(this);
        
        View zhifubaoLogin =  parent.findViewById(R.id.login_zhifubao);
        zhifubaoLogin.setOnClickListener(this);
        // When the app type is not 0, the Weixin and Alipay buttons and their caption are hidden,
        // leaving only name and password login.
        if (Utility.getAppType() != 0) {
            mWeixinLogin.setVisibility(View.GONE);
            zhifubaoLogin.setVisibility(View.GONE);
            parent.findViewById(R.id.login_other_text).setVisibility(View.GONE);
        }

        // 用户名清空
        mUsrnameClear = (ImageView) parent.findViewById(R.id.usercenter_clear);
        mUsrnameClear.setOnClickListener(this);

        // 密码清空
        mUsrPwdClear = (ImageView) parent.findViewById(R.id.usercenter_pwd_clear);
        mUsrPwdClear.setOnClickListener(this);

        // 加载用户信息
        loadUserInfo();
    }

    /**
     * Builds or reuses the account header, resets the tab visuals to the touzhu tab, shows the
     * user name, attaches the adapter and refresh listener, builds the empty-state footer once,
     * and finally calls loadData.
     */
    private void loadLogonNewView(View parent) {
        
        clearLogonView();

        // The list is looked up only when the field is null, which onCreateView guarantees for
        // each new view hierarchy.
        if (mTouzhuList == null) {
            mTouzhuList = (XListView) parent.findViewById(R.id.touzhu_list);
        }
        mTxtDefaultColor = getResources().getColor(R.color.head_title_color);
        mSelectedColor = getResources().getColor(R.color.home_tab_txt_selected);

        // The header is inflated and added to the list once per view hierarchy; later calls only
        // refresh its texts and tab state.
        if (mHeaderView == null) {
            mHeaderView = mLayoutInflater.inflate(R.layout.usercenter_top_item,
                    null);
            
            mNewInfo = mHeaderView.findViewById(R.id.mingxi_new);
            // ********用户中心
            // username
            mLogonUsername = (TextView) mHeaderView
                    .findViewById(R.id.usercenter_username);
            // 余额
            mLogonUserYue = (TextView) mHeaderView
                    .findViewById(R.id.usercenter_ac_money);
            // 红包余额
            mUserHbYue = (TextView) mHeaderView
                    .findViewById(R.id.usercenter_rp_money);
            // 安全等级
            mUserSafe = (TextView) mHeaderView
                    .findViewById(R.id.usercenter_safe);
            // 积分
            mUserScore = (TextView) mHeaderView
                    .findViewById(R.id.usercenter_jifen);
            // 投注记录
            mTouzhuImg = (ImageView) mHeaderView.findViewById(R.id.user_touzhu_img);
            mTouzhuLabel = (TextView) mHeaderView.findViewById(R.id.user_touzhu);
            // 追号记录
            mZhuihaoImg = (ImageView) mHeaderView.findViewById(R.id.user_zhuihao_img);
            mZhuihaoLabel = (TextView) mHeaderView.findViewById(R.id.user_zhuihao);
            // 套餐记录
            mTaocanImg = (ImageView) mHeaderView.findViewById(R.id.user_taocan_img);
            mTaocanLabel = (TextView) mHeaderView.findViewById(R.id.user_taocan);
            
            mLogonUserZhuan = (TextView) mHeaderView.findViewById(R.id.usercenter_fl_money);

            // 设置
            mHeaderView.findViewById(R.id.usercenter_settings).setOnClickListener(this);

            // 账户明细
            mHeaderView.findViewById(R.id.usercenter_account).setOnClickListener(this);

            // 充值
            mHeaderView.findViewById(R.id.usercenter_charge).setOnClickListener(this);

            // 提款
            mHeaderView.findViewById(R.id.usercenter_tikuan).setOnClickListener(this);

            // 追号记录
            mHeaderView.findViewById(R.id.usercenter_zhuihao).setOnClickListener(this);

            // 投注记录
            mHeaderView.findViewById(R.id.usercenter_touzhu).setOnClickListener(this);

            // 套餐记录
            mHeaderView.findViewById(R.id.usercenter_taocan).setOnClickListener(this);

            // 红包
            mHeaderView.findViewById(R.id.usercenter_redpacket).setOnClickListener(this);

            // 积分
            mHeaderView.findViewById(R.id.usercenter_jifen_layout)
            .setOnClickListener(this);

          //代理请点我
          mHeaderView.findViewById(R.id.usercenter_zhuanzhang).setOnClickListener(this);
          // isDL is read only here while the header is built; showfanli re-applies the same
          // visibility when message 65 arrives.
          if(isDL){
            mHeaderView.findViewById(R.id.usercenter_zhuanzhang).setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.zhuanzhangview).setVisibility(View.VISIBLE);
          }else{
            mHeaderView.findViewById(R.id.usercenter_zhuanzhang).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.zhuanzhangview).setVisibility(View.GONE);
          }

            mTabBottomline = (ImageView)mHeaderView.findViewById(R.id.bottom_arrow);
            mTabBottomline2 = (ImageView)mHeaderView.findViewById(R.id.bottom_arrow2);
            mTabBottomline3 = (ImageView)mHeaderView.findViewById(R.id.bottom_arrow3);

            // 用户历史投注记录
            mTouzhuList.setDivider(null);
            // Header views must be added before the first setAdapter on older list
            // implementations, which is why this happens inside the first-build block.
            mTouzhuList.addHeaderView(mHeaderView);
        }

        // Visual state starts on the touzhu tab with the other two icons and labels unselected.
        mTouzhuImg.setImageResource(R.drawable.user_touzhu_selected);
        mZhuihaoImg.setImageResource(R.drawable.user_zhuihao);
        mTaocanImg.setImageResource(R.drawable.user_taocan);
        mTouzhuLabel.setTextColor(mSelectedColor);
        mZhuihaoLabel.setTextColor(mTxtDefaultColor);
        mTaocanLabel.setTextColor(mTxtDefaultColor);

        isAnimEnd = false;
        
        // Shown in the header and used as the fallback for mLoginUserName when nothing set it yet.
        final String userId = mSharedPreferences.getString(USERID, "");
        mLogonUsername.setText(userId);
        if(TextUtils.isEmpty(mLoginUserName)){
            mLoginUserName = userId;
        }
        
        // Resets the adapter to the touzhu adapter, undoing any swap to mZhuihaoAdapter from an
        // earlier tab.
        mTouzhuList.setAdapter(mTouzhuAdapter);
        mTouzhuList.setRefreshTime(mSharedPreferences.getString(
                TOUZHU_LAST_UPDATE_TIME_KEY, ""));

        mTouzhuList.setXListViewListener(this);
        
        // Inflated once per view hierarchy; doLuckyHint needs mLuckyLinear, so mLuckyLinear must
        // be found before the call.
        if (mTouzhuNullData == null) {
            mTouzhuNullData = (LinearLayout) getActivity()
                    .getLayoutInflater().inflate(R.layout.lucy_number, null);
            mLuckyLinear = (LinearLayout) mTouzhuNullData.findViewById(R.id.parent);
            mTouzhuNullData.setVisibility(View.VISIBLE);
            
            doLuckyHint();
            mTouzhuNullHint = (TextView) mTouzhuNullData
                    .findViewById(R.id.lucky_hint);
        }

        // Shows the touzhu arrow and hides the zhuihao arrow before data loads.
        initBottomLine();
        loadData();
    }

    /**
     * Rebuilds the lucky-number area from scratch: a random slogan, a row of randomly drawn red
     * and blue balls that spin in one after another, a button that redraws, and an order button
     * that saves the drawn numbers as a LotteryRecord and opens TouzhuActivity.
     */
    private void doLuckyHint(){
        String slogan;
        Random random = new Random();
        boolean isSmallStyle = true;
        // An empty gid becomes "50", which the next condition treats like any gid other than "01".
        if (TextUtils.isEmpty(mLuckyGid)) {
            mLuckyGid = "50";
        }
        if(!TextUtils.isEmpty(mLuckyGid) && !"01".equals(mLuckyGid)){
            slogan = LotteryConstants.bigLottoSlogans[random.nextInt(LotteryConstants.bigLottoSlogans.length)];
            isSmallStyle = false;
        }else{
            slogan = LotteryConstants.doubleColorBallSlogans[random.nextInt(LotteryConstants.doubleColorBallSlogans.length)];
            isSmallStyle = true;
        }
        
        // Clearing first lets this method run repeatedly, from showNullPage or the redraw button,
        // without stacking rows.
        mLuckyLinear.removeAllViewsInLayout();
        LinearLayout wraper = new LinearLayout(mLuckyLinear.getContext());
        ImageView img = new ImageView(getActivity());
        wraper.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                Utility.dip2px(getActivity(), 53));
        
        wraper.setLayoutParams(layoutParams);
        wraper.setBackgroundResource(R.drawable.lucky_num_border);
        
        // Sizes scale with screen density. Example at density 2.0: balls are 56 px, padding 12 px,
        // the button 106 px, so basew = 7*56 + 106 + 8*12 = 594 px; on a 1080 px wide screen
        // leftmargin = (1080 - 594) / 2 = 243 px, centring the row.
        float density = getActivity().getResources().getDisplayMetrics().density;
        int w = (int)(28*density);
        int h = (int)(28*density);
        int padding = (int)(6*density);
        int clickme = (int)(53*density);
        // Seven balls (6+1 or 5+2) plus the button, each with one left margin of padding, gives
        // eight paddings in the row width.
        int basew = 7*w+clickme+8*padding;
        int leftmargin = (getResources().getDisplayMetrics().widthPixels - basew)/2;
        // Ball counts and limits come from mLuckyGid: "01" draws 6 reds with limit 33 and 1 blue
        // with limit 16, any other gid 5 reds with limit 35 and 2 blues with limit 12.
        int red = isSmallStyle ? 6 : 5;
        int blue = isSmallStyle ? 1 : 2;
        int max = isSmallStyle ? 33 : 35;
        int maxb = isSmallStyle ? 16 : 12;
        // TreeSet iteration returns the drawn numbers in ascending order, so the balls appear
        // sorted.
        TreeSet<Integer> reds = PriceUtil.randomUniqueNumbers(max,red);
        TreeSet<Integer> blues = PriceUtil.randomUniqueNumbers(maxb, blue);
        LinearLayout.LayoutParams ballparam = new LinearLayout.LayoutParams(w,h);
        ballparam.setMargins(padding, 0, 0, 0);
        // Each ball spins longer than the one before. Red balls add 360 ms and 720 degrees each:
        // the first spins 360 degrees over 360 ms, the second 1080 over 720 ms. With six reds the
        // first blue starts at 2520 ms and 4680 degrees, then blues add 720 ms and 360 degrees.
        long time = 360;
        int rota = 360;
        LinearLayout.LayoutParams wrapparam = new LinearLayout.LayoutParams(-2,-2);
        // Collect the zero-padded numbers for the order. Reds {3, 17} append "0", "3", " ", "17",
        // " ", which trims to "03 17" when the order button is pressed.
        final StringBuilder redb = new StringBuilder();
        final StringBuilder blueb = new StringBuilder();
        for (final int color : reds) {
           String codestr;
           if(color < 10){
               codestr = "0"+color;
               redb.append("0");
           }else{
               codestr = String.valueOf(color);
           }
           final String code = codestr;
           redb.append(color);
           redb.append(" ");
            final TextView ball = new TextView(getActivity());
            ball.setLayoutParams(ballparam);
            ball.setGravity(Gravity.CENTER);
            ball.setBackgroundResource(R.drawable.ball_red);
            ball.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
            ball.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            wraper.addView(ball);
            ObjectAnimator a = new ObjectAnimator();
            a.setTarget(ball);
            a.setInterpolator(new LinearInterpolator());
            a.setPropertyName("rotationY");
            // With a single value the animator spins from the ball's current rotationY to this
            // target angle.
            a.setFloatValues(new float[]{rota});
            a.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {
                    
                }
                
                // The number is written only when the spin ends, so each ball is revealed after
                // its own rotation.
                @Override
                public void onAnimationEnd(Animator arg0) {
                    ball.clearAnimation();
                    ball.setText(code);
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    
                }
            });
            a.setDuration(time);
            a.start();
            time+=360;
            rota+=720;
        }
        
        
        // Blue balls reuse the same layout params and continue the timing values left by the red
        // loop, so they are revealed after every red.
        for (final int color : blues) {
            final TextView ball = new TextView(getActivity());
            String codestr;
            if(color<10){
                blueb.append("0");
                codestr = "0"+color;
            }else{
                codestr = String.valueOf(color);
            }
           final String code = codestr;
           blueb.append(color);
           blueb.append(" ");
            ball.setLayoutParams(ballparam);
            ball.setGravity(Gravity.CENTER);
            ball.setBackgroundResource(R.drawable.ball_blue);
            ball.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
            ball.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            wraper.addView(ball);
            ObjectAnimator a = new ObjectAnimator();
            a.setTarget(ball);
            a.setInterpolator(new LinearInterpolator());
            a.setPropertyName("rotationY");
            a.setFloatValues(new float[]{rota});
            a.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    Log.v(TAG, "onAnimationStart:"+code);
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    Log.v(TAG, "set code:"+code);
                    ball.clearAnimation();
                    ball.setText(code);
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    
                }
            });
            a.setDuration(time);
            a.start();
            rota+=360;
            time+=720;
        }
        
        // The round button redraws everything by calling doLuckyHint again.
        TextView imge = new TextView(getActivity());
        LinearLayout.LayoutParams clickparam = new LinearLayout.LayoutParams(clickme, clickme);
        clickparam.setMargins(padding, 0, 0, 0);
        imge.setGravity(Gravity.CENTER);
        imge.setLayoutParams(clickparam);
        imge.setText("点我");
        imge.setBackgroundResource(R.drawable.lucky_clickme_selector);
        imge.setTextColor(getResources().getColor(R.color.white));
        imge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        imge.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 重新生成幸运号码
            	 doLuckyHint();
            }
        });
        wraper.addView(imge);
        
        // The word image above the row takes the same left margin so it lines up with the first
        // ball.
        wrapparam.gravity = Gravity.LEFT;
        wrapparam.leftMargin = leftmargin;
        img.setLayoutParams(wrapparam);
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setBackgroundResource(R.drawable.lucky_clickme_word);
        mLuckyLinear.addView(img);
        mLuckyLinear.addView(wraper);
        
        TextView gidHint = new TextView(getActivity());
        gidHint.setGravity(Gravity.CENTER);
        gidHint.setPadding(0, Utility.dip2px(getActivity(), 5), 0, 0);
        gidHint.setTextColor(getResources().getColor(R.color.usercenter_gidhint));
        
        gidHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        gidHint.setText(slogan);
        // Keyframes 0, 0, 1 over 1080 ms keep the slogan invisible for the first 540 ms, then fade
        // it in over the last 540 ms.
        ObjectAnimator.ofFloat(gidHint, "alpha", new float[]{0,0,1}).setDuration(1080).start();
        mLuckyLinear.addView(gidHint);
        
        Button order = new Button(getActivity());
        int pw = getResources().getDisplayMetrics().widthPixels;
        // Width pw - 2*leftmargin matches the ball row, up to rounding: 1080 - 2*243 = 594 px in
        // the earlier example.
        LinearLayout.LayoutParams orderp = new LinearLayout.LayoutParams(pw-leftmargin*2,clickme);
        orderp.bottomMargin = padding;
        orderp.topMargin = padding;
        order.setLayoutParams(orderp);
        order.setBackgroundResource(R.drawable.btn_orange_selector);
        order.setTextColor(getResources().getColor(R.color.white));
        order.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        order.setText("立刻投注");
        order.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Saves the numbers drawn in this run, captured through redb and blueb, as one
                // putong ticket of the current gid, then opens TouzhuActivity with from_home_page
                // and key_type set to that gid.
                LotteryRecord record = new LotteryRecord();
                record.setGid(mLuckyGid);
                record.setPlayType("putong");
                record.setZhushu(1);
                String r = redb.toString().trim();
                String b = blueb.toString().trim();
                record.setRed1(r);
                record.setBlue1(b);
                LotteryRecordControl control = LotteryRecordControl.getInstance(getActivity());
                control.insertRecord(record);
                Bundle spn = new Bundle();
                spn.putBoolean("from_home_page", true);
                spn.putString("key_type", mLuckyGid);
                Intent toTzPage = new Intent(getActivity(),TouzhuActivity.class);
                toTzPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toTzPage.putExtras(spn);
                getActivity().startActivity(toTzPage);
            }
        });
        mLuckyLinear.addView(order);
    }
    
    /**
     * Shows a full-screen popup with the bind-too-many message and a button that dismisses it,
     * clears focus from the password field and selects the name text for retyping.
     */
    private void showHintPopupWindow() {
    	
    	View popupView = getActivity().getLayoutInflater().inflate(R.layout.phone_num_hint_popup, null);
        TextView hintTextView = null;
        Button gotoUsername = null;
        // The two locals start as null, so this block runs on each call: a fresh popup view is
        // inflated and a new PopupWindow is built around it.
        if(mPopup == null || gotoUsername == null || hintTextView == null || popupView == null){
            mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            hintTextView = (TextView) popupView.findViewById(R.id.instruction);
            Button close = (Button) popupView.findViewById(R.id.close_btn);
            close.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mPopup.dismiss();
                }
            });
            gotoUsername = (Button) popupView.findViewById(R.id.goto_btn);
        }
        hintTextView.setText(getResources().getString(
                R.string.login_failed_bindtoomany));
        gotoUsername.setText("用户名登录");
        gotoUsername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                mUsrPwd.clearFocus();
                mUsrName.selectAll();
            }
        });
        // A focusable full-screen popup centred on the root view.
        mPopup.showAtLocation(mParentView, Gravity.CENTER_VERTICAL, 0, 0);
    } 
    
    private boolean isAnimEnd;
    
    /**
     * Parses the comma-separated balance string from message 7 into the header: index 0 balance, 1
     * hb balance, 2 safety level, 3 score (optional). Example "12.50,3.00,2,88": balances 12.50
     * and 3.00, safety " 70" plus its warning text because the amounts are not zero, score 88.
     */
    private void updateYue(String yue) {
        boolean setYue = false;
        // An empty string changes nothing, leaving the texts from clearLogonView or a previous
        // update.
        if (!TextUtils.isEmpty(yue)) {
            if (yue.contains(",")) {

                String[] moneys = yue.split(",");
                // Only 3 or 4 parts are accepted; with 3 parts the score text is left blank below.
                if (moneys != null && (moneys.length == 4 || moneys.length == 3)) {

                    if (mLogonUserYue != null) {
                        mLogonUserYue.setText(moneys[0]);
                    }

                    if (mUserHbYue != null) {
                        mUserHbYue.setText(moneys[1]);
                    }

                    // The warning suffix is appended for levels 0 to 2 only when both amounts are
                    // present and at least one is not "0", or when the touzhu list already has
                    // records.
                    if ((!TextUtils.isEmpty(moneys[0]) && !TextUtils.isEmpty(moneys[1]))
                            && (!"0".equals(moneys[0]) || !"0".equals(moneys[1]))){
                        setYue = true;
                    }
                    if(mTouzhuData != null && mTouzhuData.size()>0){
                        setYue = true;
                    }

                    if (mUserSafe != null) {
                        if (!TextUtils.isEmpty(moneys[2])) {
                            int dscrollmoney = 30;
                            String userSafe;
                            try {

                                // A non-numeric level throws here, before any text is set; the
                                // catch then leaves the old safety text and skips the fade-in
                                // animations.
                                switch (Integer.parseInt(moneys[2])) {
                                case 0 :
                                    dscrollmoney = 30;
                                    mUserSafe.setTextColor(getActivity().getResources().getColor(R.color.usercenter_safe_low));
                                    if (setYue) {
                                        userSafe = " " + dscrollmoney + ",极度危险";
                                    } else {
                                        userSafe = " " + dscrollmoney;
                                    }
                                    break;
                                case 1 :
                                    dscrollmoney = 50;
                                    mUserSafe.setTextColor(getActivity().getResources().getColor(R.color.usercenter_safe_low));
                                    mUserSafe.setText(" " + dscrollmoney);
                                    mUserSafe.setTextColor(getActivity().getResources().getColor(R.color.usercenter_safe_low));
                                    if(setYue){
                                        userSafe = " "+dscrollmoney+",非常危险";
                                    }else{
                                        userSafe = " "+dscrollmoney;
                                    }
                                    break;
                                case 2 :
                                    dscrollmoney = 70;
                                    mUserSafe.setTextColor(getActivity().getResources().getColor(R.color.usercenter_safe_mid));
                                    mUserSafe.setText(" " + dscrollmoney);
                                    mUserSafe.setTextColor(getActivity().getResources().getColor(R.color.usercenter_safe_mid));
                                    if (setYue) {
                                        userSafe = " " + dscrollmoney + ",危险";
                                    } else {
                                        userSafe = " " + dscrollmoney;
                                    }
                                    
                                    break;
                                // Levels 3, 4 and 5 all show 90 without a warning; any other
                                // number falls to default and clears the text.
                                case 3 :
                                case 4 :
                                case 5 :
                                    dscrollmoney = 90;
                                    mUserSafe.setTextColor(getActivity().getResources()
                                            .getColor(R.color.usercenter_safe_high));
                                    userSafe = " " + dscrollmoney;
                                    break;
                                default :
                                    userSafe = "";
                                    break;
                                }

                                mUserSafe.setText(userSafe);

                                // Keyframes 0, 0, 1 hide the values for the first half of each
                                // animation before fading them in; the hb balance fades 100 ms
                                // later.
                                ObjectAnimator.ofFloat(mUserSafe, "alpha", new float[] { 0, 0, 1 })
                                        .setDuration(1080).start();
                                ObjectAnimator.ofFloat(mLogonUserYue, "alpha", new float[] { 0, 0, 1 })
                                        .setDuration(1080).start();
                                ObjectAnimator.ofFloat(mUserHbYue, "alpha", new float[] { 0, 0, 1 })
                                        .setDuration(1180).start();
                            } catch (Exception e) {
                            }
                        } else {
                            mUserSafe.setText("--");
                            mUserSafe.setTextColor(getActivity().getResources().getColor(
                                    R.color.result_text_color));
                        }
                    }

                    // With exactly 3 parts there is no score entry, so the text is cleared instead
                    // of reading index 3.
                    if (mUserScore != null) {
                        if (moneys.length == 3) {
                            mUserScore.setText("");
                        } else {
                            mUserScore.setText(moneys[3]);
                        }
                    }

                } else {
                    // A comma-separated string with the wrong part count replaces every header
                    // value with "--", including the user name.
                    if (mLogonUserYue != null) {
                        mLogonUserYue.setText("--");
                    }
                    if (mUserHbYue != null) {
                        mUserHbYue.setText("--");
                    }
                    if (mUserSafe != null) {
                        mUserSafe.setText("--");
                    }
                    if (mLogonUsername != null) {
                        mLogonUsername.setText("--");
                    }
                    if (mUserScore != null) {
                        mUserScore.setText("--");
                    }
                }
            } else {
                // A non-empty string without a comma also shows "--", but keeps the header name
                // and restores mLoginUserName if it differs.
                if (mLogonUserYue != null) {
                    mLogonUserYue.setText("--");
                }
                if (mUserHbYue != null) {
                    mUserHbYue.setText("--");
                }
                if (mUserSafe != null) {
                    mUserSafe.setText("--");
                }
                if (mUserScore != null) {
                    mUserScore.setText("--");
                }
                String logoName = mLogonUsername.getText().toString().trim();
                if (!TextUtils.isEmpty(mLoginUserName)
                        && !logoName.equals(mLoginUserName)) {
                    mLogonUsername.setText(mLoginUserName);
                }
            }
        }
    }

    /**
     * Does nothing when the list is not built. Otherwise it stamps the refresh time, replaces
     * mTouzhuData with the response (null counts as empty), and then shows either the empty page
     * or the load-more footer.
     */
    private void refreshTouzhuList(ArrayList<TouzhuRecord> response) {

        if (mTouzhuList != null) {
            // The pattern comes from a string resource and formats the current device time.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    getString(R.string.time_fortmat));
            mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
                    dateFormat.format(new Date()));
            mEditor.commit();
            mTouzhuData.clear();
            if (response != null) {
                mTouzhuData.addAll(response);
            }
            mTouzhuAdapter.resetData(mTouzhuData);
            // Setting the adapter again also switches the list back from mZhuihaoAdapter when the
            // touzhu tab was not the last one shown.
            mTouzhuList.setAdapter(mTouzhuAdapter);
            // Null and zero records both lead to the empty page with its lucky-number footer.
            if (response == null || response.size() == 0) {
               showNullPage("亲，暂时没有投注记录");
            } else {
                addFooterLoadMore();
            }
        }
    }
    
    /**
     * Requires loadLogonNewView to have built mTouzhuNullData and mTouzhuNullHint; both footers
     * are removed before the empty one is added, so the list never carries two footers, and the
     * lucky numbers are redrawn each time.
     */
    private void showNullPage(String hint){
        mTouzhuNullHint.setText(hint);
        mTouzhuList.removeFooterView(footerview);
        mTouzhuList.removeFooterView(mTouzhuNullData);
        mTouzhuList.invalidate();
        mTouzhuList.addFooterView(mTouzhuNullData);
        doLuckyHint();
    }

    /**
     * Serves both the zhuihao and taocan tabs: it stamps the refresh time, swaps in
     * mZhuihaoAdapter, fills it, and picks the empty text by mTabPos; with mTabPos 0 neither
     * footer is changed.
     */
    private void refreshZhuihaoList(ArrayList<ZhuihaoRecord> response) {
        
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
                dateFormat.format(new Date()));
        mEditor.commit();
        mZhuihaoData.clear();
        mZhuihaoAdapter.resetData(mZhuihaoData);
        mTouzhuList.setAdapter(mZhuihaoAdapter);
        // A null response, which loadData passes when offline, shows the empty page for tab 1 or
        // 2.
        if (response == null) {
        	mTouzhuNullData.setVisibility(View.VISIBLE);
        	switch (mTabPos) {
			case 1:
				showNullPage("亲，暂时没有追号记录");
				break;
			case 2:
				showNullPage("亲，暂时没有套餐记录");
				break;
			default:
				break;
			}
        } else {
            if (response != null) {
                mZhuihaoData.addAll(response);
                mZhuihaoAdapter.resetData(mZhuihaoData);
            }
            // A non-null empty list is handled like null; a list with records gets the load-more
            // footer.
            if(response == null || response.size() == 0){
                switch (mTabPos) {
    			case 1:
    				showNullPage("亲，暂时没有追号记录");
    				break;
    			case 2:
    				showNullPage("亲，暂时没有套餐记录");
    				break;
    			default:
    				break;
    			}
            }else{
            addFooterLoadMore();
            }
        }
    }

    /**
     * Inflates the load-more footer once; its load_more view is routed to onClick, which opens the
     * full record screen for the current tab.
     */
    private void addFooterLoadMore() {
        if (footerview == null) {
            footerview = getActivity().getLayoutInflater().inflate(
                    R.layout.usercenter_loadmore, null);
            footerview.findViewById(R.id.load_more).setOnClickListener(this);
        }
        // Removing both footers first keeps at most one footer attached and prevents adding the
        // same footer twice.
        if (mTouzhuList != null) {
            mTouzhuList.removeFooterView(footerview);
            mTouzhuList.removeFooterView(mTouzhuNullData);
            mTouzhuList.addFooterView(footerview);
        }
    }

    /**
     * Starts a touzhu-list request unless the fragment is detached or a request is already
     * running; its result comes back through mHandler as message 11, 12 or 2.
     */
    private void getTouzhuData() {
        if (isAdded()) {

            if (mGetRecordThread != null && mGetRecordThread.isRunning()) {
                return;
            }
            showLoadingProgress();

            // A finished task is completed and dropped before a new one is created, so each load
            // uses a fresh task object.
            if (mGetRecordThread != null) {
                mGetRecordThread.onComplete();
                mGetRecordThread = null;
            }
            mGetRecordThread = new GetLoginTouzhuListThread(getActivity(),
                    mHandler, mConfig.getMLotteryUrl());
            mGetRecordThread.register2();
        }
    }

    /**
     * Same pattern as getTouzhuData with the chase-list task in zhuihao mode (last argument
     * false); the result comes back as message 13.
     */
    private void getZhuihaoData() {
        if (isAdded()) {
            if (mMyLotteryZhuihaoThread != null
                    && mMyLotteryZhuihaoThread.isRunning()) {
                return;
            }
            showLoadingProgress();

            if (mMyLotteryZhuihaoThread != null) {
                mMyLotteryZhuihaoThread.onComplete();
                mMyLotteryZhuihaoThread = null;
            }
            mMyLotteryZhuihaoThread = new GetChaseListThread(getActivity(),
                    mHandler, mConfig.getMLotteryUrl(), false);
            mMyLotteryZhuihaoThread.register2();
        }
    }

    /**
     * Uses the same task field as the zhuihao tab with the last argument true for taocan records;
     * results also arrive as message 13 and refreshZhuihaoList picks the text by mTabPos.
     */
    private void getTaocanData() {
        if (isAdded()) {
            if (mMyLotteryZhuihaoThread != null
                    && mMyLotteryZhuihaoThread.isRunning()) {
                return;
            }
            showLoadingProgress();

            if (mMyLotteryZhuihaoThread != null) {
                mMyLotteryZhuihaoThread.onComplete();
                mMyLotteryZhuihaoThread = null;
            }
            mMyLotteryZhuihaoThread = new GetChaseListThread(getActivity(),
                    mHandler, mConfig.getMLotteryUrl(), true);
            mMyLotteryZhuihaoThread.register2();
        }
    }

    /**
     * Dismisses dialogs, unregisters the receiver registered in onCreate, and resets the tab so a
     * new instance starts on touzhu.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing can throw if the window is already gone, so failures here are ignored.
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            mProgressDialog = null;

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        
        // Unregistering twice or after the activity is gone throws, which is only logged.
        if (mRefreshReceiver != null) {
            try {
                getActivity().unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                Log.e("FragmentUserCenter", e.toString());
            }
        }
        mTabPos = 0;
        
    }

    /**
     * Dismisses the spinner shown for Weixin login when the screen is left, but only while
     * isDialogShow is set.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(TAG, "dismiss........."+isDialogShow);
        if(isDialogShow){
            dismissProgressDialog();
            isDialogShow = false;
        }
    }

    /**
     * Brings the view in line with the binding state: bound calls refreshLoginView, which does
     * nothing if the account view is already built; unbound while showing the account view returns
     * to the login form.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if(AppConfig.getInstance(getActivity()).isAtlBound()){
            refreshLoginView();
        }else if(isInLogon){
            resetToLogin();
        }

        if (mLogonUsername != null) {
            
            // After a register or quick-login flow the header name is replaced with mLoginUserName
            // if it differs and the view is refreshed once.
            if (isFromRegister) {
                String logoName = mLogonUsername.getText().toString().trim();
                if (!logoName.equals(mLoginUserName)) {
                    mLogonUsername.setText(mLoginUserName);
                }
                refreshLoginView();

                isFromRegister = false;
            }
        }

        // needRefresh lets other screens request exactly one reload on the next resume.
        if(needRefresh){
            loadData();
            needRefresh = false;
        }
    }

    /**
     * Persists the auto-save choice and commits it immediately.
     */
    private void autoSaveCheckbox(boolean isSaved) {
        mEditor.putBoolean(USER_PWD_AUTOSAVE, isSaved);
        mEditor.commit();
    }

    /**
     * Runs after a successful password login. With saving on, it saves a history record holding
     * two salted digests of the trimmed password and updates the saved name and digest in
     * preferences; with saving off, it removes the saved credentials but still records the name in
     * history.
     */
    private void updateUserInfo(boolean userSavePwd) {
        
        if(userSavePwd){
            // The stored USERPWD value is compared below with the typed text to decide whether
            // preferences are rewritten.
            String oldUserPwd = mSharedPreferences.getString(USERPWD, "")
                    .trim();
            String newPwd = mUsrPwd.getText().toString().trim();

            String userName = mUsrName.getText().toString().trim();
            // Both digests hash the trimmed password with a different fixed suffix; the first is
            // stored as the password, the second in the record's display-name field.
            String userPwd = Utility.digest(mUsrPwd.getText().toString().trim()
                    + "http://www.lottery.example/", false);
            String userPwdCipher = Utility.digest(mUsrPwd.getText().toString().trim()
                    + "http://www.card-site.example/", false);

            // The history record is saved before the preference check, so the name appears in the
            // history list even when preferences stay unchanged.
            UserNameRecord record = new UserNameRecord();
            record.setUserName(userName);
            record.setUserPwd(userPwd);
            record.setDisplayName(userPwdCipher);
            record.setAutoSavePwd(1);
            record.setLoginTime(System.currentTimeMillis());
            mControl.saveRecord(record);
            
            // 只有当密码有变化时才去保存用户信息
            if(! TextUtils.isEmpty(userName) && ! TextUtils.isEmpty(userPwd) &&
                    ! oldUserPwd.equals(newPwd)){
                // Each value is committed separately; USERPWD and USER_NEW_PWD receive the same
                // digest.
                mEditor.putString(USERID, userName);
                mEditor.commit();
                mEditor.putString(USERPWD, userPwd.trim());
                mEditor.commit();
                //login success store in new preferenes
                mEditor.putString(USER_NEW_PWD, userPwd.trim());
                mEditor.commit();
            }
        }else{
            // Turning saving off removes the stored id and both digests, so loadUserInfo will not
            // pre-fill them.
            mEditor.remove(USERPWD);
            mEditor.commit();
            mEditor.remove(USERID);
            mEditor.commit();
            mEditor.remove(USER_NEW_PWD);
            mEditor.commit();
            // The name is kept in history with an empty password and auto-save 0, so picking it
            // later only fills the name.
            String userName = mUsrName.getText().toString().trim();
            UserNameRecord record = new UserNameRecord();
            record.setUserName(userName);
            record.setUserPwd("");
            record.setDisplayName("");
            record.setAutoSavePwd(0);
            record.setLoginTime(System.currentTimeMillis());
            mControl.saveRecord(record);
        }
    }

    /**
     * With saving on, fills the form from USERID and the stored USERPWD value, which is the digest
     * rather than typed text, and puts the cursor after the name; otherwise clears both fields.
     */
    private void loadUserInfo() {
        if (isAutoSavePwd) {
            String lastUserId = mSharedPreferences.getString(USERID, "");
            String lastUserPwd = mSharedPreferences.getString(USERPWD, "");
            mLoginUserName = lastUserId;

            mUsrName.setText(lastUserId);
            mUsrName.setSelection(lastUserId.length());
            mUsrPwd.setText(lastUserPwd);
        } else {
            mUsrName.setText("");
            mUsrPwd.setText("");
        }

    }

    /**
     * Handles clicks for both layouts and the load-more footer; most branches record a click
     * statistic and start an activity with FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onClick(final View view) {
        
        switch (view.getId()) {

        // Both the header register label and the entrance-panel button open the registration
        // screen.
        case R.id.label_right:
        case R.id.usercenter_registor_entrance:
            ClickStatistics.record(getActivity(), "25", "1");
            Intent intent = new Intent(getActivity(), NewRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            break;

        // Switches from the entrance panel to the form; mHasSwitchLogin keeps the form showing
        // when loadBeforeLoginView runs again.
        case R.id.usercenter_login_entrance:

            // 隐藏注册入口
            mParentView.findViewById(R.id.usercenter_registor_entrance_main)
                    .setVisibility(View.GONE);

            mParentView.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.label_right).setVisibility(View.VISIBLE);
            mHasSwitchLogin = true;
            break;

        // Clearing the name also clears the password and reopens the history list.
        case R.id.usercenter_clear:
            ClickStatistics.record(getActivity(), "25", "4");
            mUsrName.setText("");
            refreshUsrNameClearStatus();
            
            mUsrPwd.setText("");
            refreshUsrPwdClearStatus();

            if (mUserHintList != null && mUserHintList.getVisibility() != View.VISIBLE) {
                mUserHintList.setVisibility(View.VISIBLE);
            }
            
            break;

        case R.id.usercenter_pwd_clear:
            ClickStatistics.record(getActivity(), "25", "5");
            mUsrPwd.setText("");
            refreshUsrPwdClearStatus();
            break;

        // The keyboard is hidden for both fields before the help popup is shown over the root.
        case R.id.usercenter_forget_pwd:
            ClickStatistics.record(getActivity(), "25", "2");
            Utility.hideSoftInput(getActivity(), mUsrName);
            Utility.hideSoftInput(getActivity(), mUsrPwd);

            mLoginHelpView.showPopWindow(mParentView);
            break;

        // Checks run in order: network, then name, then password, each with its own toast. The tab
        // is reset to touzhu before checking for a login already in flight.
        case R.id.usercenter_login:
            ClickStatistics.record(getActivity(), "25", "0");
            if (!Utility.isNetworkAvailable(getActivity())) {
                this.showToast(getString(R.string.network_not_connected));
                return;
            }

            mLoginUserName = mUsrName.getText().toString().trim();
            String usrPwd = mUsrPwd.getText().toString().trim();

            if (TextUtils.isEmpty(mLoginUserName)) {
                this.showToast(getString(R.string.login_input_usrname_error));
                return;
            }

            if (TextUtils.isEmpty(usrPwd)) {
                this.showToast(getString(R.string.login_input_pwd_error));
                return;
            }

            Utility.hideSoftInput(getActivity(), view);
            
            mTabPos = 0;

            // A login already running makes this click do nothing beyond the steps above.
            if (mLoginRunnable != null && mLoginRunnable.isRunning()) {
                return;
            }

            // A finished earlier task is completed and the field cleared before a new task is
            // built.
            if (mLoginRunnable != null) {
                mLoginRunnable.onComplete();
            }
            mLoginRunnable = null;
            
            // 上次登录保存的用户密码
            String oldUserPwd = mSharedPreferences.getString(USERPWD, "");
            // USER_NEW_PWD is passed to LoginTask as the stored digest.
            String newUserPwd = mSharedPreferences.getString(USER_NEW_PWD, "");
            String newPwdStr = mUsrPwd.getText().toString().trim();

            // pwdChanged starts true and stays true when nothing is stored; otherwise it is true
            // only when the stored USERPWD text differs from the typed password, e.g. stored ""
            // gives true, stored text equal to typed gives false.
            boolean pwdChanged = true;
            // 没有保存过密码时视为密码已变化
            if (!TextUtils.isEmpty(oldUserPwd)) {
                pwdChanged = (!oldUserPwd.equals(newPwdStr));
            }
            
            // The login address is built from the domain currently active in AppConfig; the
            // outcome returns as message 10001.
            final String loginUrl = mConfig.getActiveDomain()
                    + "/user/mlogin.go";
            mLoginRunnable = new LoginTask(getActivity(), 
            		mHandler, loginUrl, mLoginUserName,newPwdStr,
                    newUserPwd,pwdChanged);
            mLoginRunnable.register2();
            
            showProgressDialog();// 显示正在登陆
            break;
            
        // Requires the network, then requests auth info; the answer arrives as message 48, which
        // starts the Alipay authorization in alipayAuth.
        case R.id.login_zhifubao:
            ClickStatistics.record(getActivity(), "25", "6");
            
            if (!Utility.isNetworkAvailable(getActivity())) {
                this.showToast(getString(R.string.network_not_connected));
                return;
            }
            
            getQuickLogin();
            showProgressDialog();
            break;
            
        case R.id.usercenter_settings:
            ClickStatistics.record(getActivity(), "25", "7");
            intent = new Intent(getActivity(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            break;

            // 追号记录
        case R.id.usercenter_zhuihao:
            // Selects tab 1: icons and label colours show zhuihao, the list reloads through
            // loadData and the arrow moves.
            ClickStatistics.record(getActivity(), "25", "14");
            mTabPos = 1;
            mTouzhuImg.setImageResource(R.drawable.user_touzhu);
            mZhuihaoImg.setImageResource(R.drawable.user_zhuihao_selected);
            mTaocanImg.setImageResource(R.drawable.user_taocan);
            mTouzhuLabel.setTextColor(mTxtDefaultColor);
            mZhuihaoLabel.setTextColor(mSelectedColor);
            mTaocanLabel.setTextColor(mTxtDefaultColor);
            loadData();
            loadSubImage(mTabPos);
            break;
            
        // Opens the full record screen of the current tab; zhuihao and taocan share
        // ZhuihaoDetailActivity and differ only in the zhuihao_or_taocan extra.
        case R.id.load_more:
            ClickStatistics.record(getActivity(), "25", "15");
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // A tab value outside 0 to 2 leaves the intent without a target class.
            switch (mTabPos) {
            case 0:
                intent.setClass(getActivity(), LotteryRecordActivity.class);
                break;

            case 1:
                intent.setClass(getActivity(), ZhuihaoDetailActivity.class);
                intent.putExtra("zhuihao_or_taocan", "43");
                break;

            case 2:
                intent.setClass(getActivity(), ZhuihaoDetailActivity.class);
                intent.putExtra("zhuihao_or_taocan", "43&limit=1");
                break;

            default:
                break;
            }

            getActivity().startActivity(intent);
            break;
            
        // Opens account detail after storing the visit time under the per-user key and writing "0"
        // to the badge flag so refreshLoginView keeps the badge hidden.
        case R.id.usercenter_account:

            ClickStatistics.record(getActivity(), "25", "9");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                    getActivity().getResources().getString(R.string.time_fortmat));
            final String userIdStr = mSharedPreferences.getString(USERID, "");
            // Both values are put before a single commit.
            mEditor.putString(LASTLOGINKEY + userIdStr, dateFormat2.format(new Date()));
            mEditor.putString(NEEDREADSHOUZHI, "0");
            mEditor.commit();
            mNewInfo.setVisibility(View.GONE);
            intent = new Intent(getActivity(), AccountDetailActivity.class);
            AccountDetailActivity.setmFlag(13);
            AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.zhanghuxq);
            AccountDetailActivity.setmPos(0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            break;

        // Opens DingDanActivity in charge mode; the static sIsCharge is set before the activity
        // starts.
        case R.id.usercenter_charge:
            ClickStatistics.record(getActivity(), "25", "8");
            intent = new Intent(getActivity(), DingDanActivity.class);
            intent.putExtra("key_dingdan_source", 21);
            intent.putExtra("key_dingdan_title", "充值");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DingDanActivity.sIsCharge = true;
            getActivity().startActivity(intent);
            break;

        // When Utility.needSetPassword reports true, the password-setup dialog is shown;
        // otherwise, if the network is up, binding info is requested and message 29 passes it to
        // dealBindingInfo.
        case R.id.usercenter_tikuan:
            ClickStatistics.record(getActivity(), "25", "11");
            if (getActivity() != null) {
                boolean hasTiKuanPwd = Utility.needSetPassword(getActivity());

                if (hasTiKuanPwd) {
                    guideZFBUser();
                } else {
                    if (!Utility.isNetworkAvailable(getActivity())) {
                        showToast(getString(R.string.network_not_connected));
                        return;
                    }
                    showProgressDialog();
                    getBindingInfo();
                }
            }
            
            break;

        case R.id.usercenter_redpacket:
            ClickStatistics.record(getActivity(), "25", "10");
            intent = new Intent(getActivity(), RedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            break;

        // The only header entry here that records no click statistic.
        case R.id.usercenter_jifen_layout:

            intent = new Intent(getActivity(), JifenDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            break;

        // Selects tab 0 and reloads touzhu records.
        case R.id.usercenter_touzhu:
            ClickStatistics.record(getActivity(), "25", "13");
            mTabPos = 0;
            mTouzhuImg.setImageResource(R.drawable.user_touzhu_selected);
            mZhuihaoImg.setImageResource(R.drawable.user_zhuihao);
            mTaocanImg.setImageResource(R.drawable.user_taocan);
            mTouzhuLabel.setTextColor(mSelectedColor);
            mZhuihaoLabel.setTextColor(mTxtDefaultColor);
            mTaocanLabel.setTextColor(mTxtDefaultColor);
            loadData();
            loadSubImage(mTabPos);
            break;

        // Selects tab 2; taocan records load through the shared chase-list task with the taocan
        // flag set.
        case R.id.usercenter_taocan:

            ClickStatistics.record(getActivity(), "25", "12");
            mTabPos = 2;
            mTouzhuImg.setImageResource(R.drawable.user_touzhu);
            mZhuihaoImg.setImageResource(R.drawable.user_zhuihao);
            mTaocanImg.setImageResource(R.drawable.user_taocan_selected);
            mTouzhuLabel.setTextColor(mTxtDefaultColor);
            mZhuihaoLabel.setTextColor(mTxtDefaultColor);
            mTaocanLabel.setTextColor(mSelectedColor);
            loadData();
            loadSubImage(mTabPos);
            break;
            
        // Passes dailimoney only when it is not empty.
        case R.id.usercenter_zhuanzhang:
            Intent zhuanzhang = new Intent(getActivity(), RebateActivity.class);
            if(! TextUtils.isEmpty(dailimoney)){
                zhuanzhang.putExtra("fanli_money_num", dailimoney);
            }
            zhuanzhang.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(zhuanzhang);
            break;
            
        default :
            break;
        }
    }
    
    /**
     * Moves the indicator arrow to the chosen tab. For tabs 0 and 1 the taocan arrow is hidden
     * only when isLoggedInWithLevel() is false; otherwise its state is left as
     * updateUserInfo(RequestParams) set it.
     */
    private void loadSubImage(int pos){
        switch (pos) {
        case 0:
            mTabBottomline2.setVisibility(View.INVISIBLE);
            if(! mConfig.isLoggedInWithLevel()){
                mTabBottomline3.setVisibility(View.INVISIBLE);
            } 
            mTabBottomline.setVisibility(View.VISIBLE);
            break;
            
        case 1:
            mTabBottomline2.setVisibility(View.VISIBLE);
            if(! mConfig.isLoggedInWithLevel()){
                mTabBottomline3.setVisibility(View.INVISIBLE);
            } 
            mTabBottomline.setVisibility(View.INVISIBLE);
            break;
            
        case 2:
            mTabBottomline2.setVisibility(View.INVISIBLE);
            mTabBottomline3.setVisibility(View.VISIBLE);
            mTabBottomline.setVisibility(View.INVISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Skips when detached; shows the spinner only if it exists and is not already showing, so
     * repeated calls do not stack.
     */
    private void showProgressDialog() {
        if (isDetached()) {
            return;
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            Logger2.debug(TAG, "showProgressDialog");
        }
    }

    /**
     * Mirror of showProgressDialog: detached fragments and a missing or hidden spinner are left
     * alone.
     */
    private void dismissProgressDialog() {
        if (isDetached()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Every request task posts its result here; the Handler binds to the looper of the thread that
     * constructs the fragment. Each branch is keyed by msg.what, and any exception inside the
     * switch is only logged.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            try {
                // 先判断当前fragment是否已添加到Activity
                if(! isAdded()){
                    return ;
                }

                // Messages that arrive after the fragment is removed from its activity return
                // before this switch, so views and getActivity() are only used while attached.
                switch (msg.what) {
                // 获取数据失败
                case 2:
                    // Request failure: closes both spinners, toasts the server text unless it is
                    // null, empty or the literal "null", and stops the refresh header.
                    dismissProgressDialog();
                    hideLoadingProgress();
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())
                            && !"null".equals(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    } else {
                        showToast("获取数据异常");
                    }
                    onLoad();
                    onLoadMore();
                    break;

                // 更新余额
                case 7:
                    // New balance string: stored in yue for the tikuan screen and parsed into the
                    // header.
                    if (msg.obj != null) {
                        yue = (String) msg.obj;
                        updateYue(yue);
                    }
                    break;

                // 投注记录
                case 11:
                    // Touzhu records: the refresh header stops first, then a null or empty list
                    // shows the empty page.
                    onLoad();
                    hideLoadingProgress();
                    if(msg.obj == null){
                        refreshTouzhuList(null);
                    }else{
                        ArrayList<TouzhuRecord> response = (ArrayList<TouzhuRecord>) msg.obj;
                        refreshTouzhuList(response);
                    }
                    break;
                    
                // Touzhu list error: hides the loading view and toasts the error text when one is
                // given.
                case 12:
                	hideLoadingProgress();
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast("获取投注列表数据：" + errorMsg);
                    }
                    break;

                // 追号、套餐记录
                case 13:
                	// Zhuihao or taocan records; refreshZhuihaoList uses mTabPos to pick the
                	// empty-page text.
                	onLoad();
                	hideLoadingProgress();
                    if(msg.obj == null){
                        refreshZhuihaoList(null);
                    }else{
                        ArrayList<ZhuihaoRecord> response = (ArrayList<ZhuihaoRecord>) msg.obj;
                        refreshZhuihaoList(response);
                    }
                    break;

                // Network data error: closes the spinner and shows a generic toast.
                case 27:
                    dismissProgressDialog();
                    showToast(getString(R.string.error_network_data));
                    break;

                // Binding info for the tikuan flow; dealBindingInfo chooses between bind dialogs
                // and the tikuan screen.
                case 29:
                    dismissProgressDialog();
                    BindingInfo info = (BindingInfo)msg.obj;
                    dealBindingInfo(info);
                    break;

                // Resets the ZFB password-setting flag and toasts the message text when it is not
                // empty.
                case 46:
                    dismissProgressDialog();
                    Utility.setZfbSettingPwd(getActivity(), false);
                    if(! TextUtils.isEmpty(msg.obj.toString())){
                        showToast(msg.obj.toString());
                    }
                    break;

                // 快捷登录成功
                case 47:
                	// Quick-login success: tags are refreshed before USERID is overwritten, so
                	// refreshPushTag can still read the previous id as the old tag.
                	dismissProgressDialog();
                    showToast(getString(R.string.login_success));
                    // Push tags change only when the auto-push preference is unset or true.
                    if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
                        refreshPushTag(mLoginUserName);
                    }
                    // The login name becomes the saved USERID, which the account header shows.
                    mEditor.putString(USERID, mLoginUserName);
                    mEditor.commit();
                    Utility.setQuickLogin(getActivity(), true);
                    Utility.setLoginStateFlag(getActivity(), false);
                    isQuickLoginUser = true;
                    // isFromRegister makes the next onResume re-apply the name and refresh the
                    // view.
                    isFromRegister = true;
                    refreshLoginView();
                    
                    // Quick-login users are saved in history with an empty password and auto-save
                    // 0.
                    UserNameRecord record = new UserNameRecord();
                    record.setUserName(mLoginUserName);
                    record.setUserPwd("");
                    record.setAutoSavePwd(0);
                    record.setLoginTime(System.currentTimeMillis());
                    mControl.saveRecord(record);
                    
                    // Tells other screens to reload their buy-center data after the account
                    // change.
                    getActivity().sendBroadcast(
                            new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
                    
                    break;

                // Auth info string for Alipay; alipayAuth runs the SDK call on a background thread
                // and reports back as message 115.
                case 48:
                    dismissProgressDialog();
                    String authInfo = (String) msg.obj;
                    alipayAuth(authInfo);
                    break;

                // 校验授权码
                case 49:
                    // First-time Alipay login: opens the mobile-binding screen with the response
                    // data and ZFB_LOGIN_TIME "first".
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        ZfbResponseData die = (ZfbResponseData)msg.obj;
                        Intent in = new Intent(getActivity(), QuickLoginBindMobileActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("ZFB_LOGIN_TIME", "first");
                        in.putExtra("source", 2);
                        in.putExtra("ZFB", die);
                        startActivity(in);
                    }
                    break;

                // Repeat Alipay login: opens the same screen with ZFB_LOGIN_TIME "second" and the
                // user name instead of the response data.
                case 50:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        String zfbUserName = (String) msg.obj;
                        Intent in3 = new Intent(getActivity(), QuickLoginBindMobileActivity.class);
                        in3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in3.putExtra("ZFB_LOGIN_TIME", "second");
                        in3.putExtra("source", 2);
                        in3.putExtra("username", zfbUserName);
                        startActivity(in3);
                    }
                    break;

                // A response listing data entries opens the bind-account screen; an empty or
                // missing list opens the set-name screen.
                case 52:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        ZfbResponseData die2 = (ZfbResponseData)msg.obj;
                        if (die2.getDatas() != null && die2.getDatas().size() > 0) {
                            // 跳转到绑定页
                            Intent in2 = new Intent(getActivity(), QuickLoginBindAccountActivity.class);
                            in2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in2.putExtra("source", 2);
                            in2.putExtra("ZFB", die2);
                            startActivity(in2);
                        } else {
                            // 设置用户名页
                            Intent in4 = new Intent(getActivity(), QuickLoginSetNameActivity.class);
                            in4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in4.putExtra("source", 2);
                            in4.putExtra("ZFB", die2);
                            startActivity(in4);
                        }
                    }
                    break;

                // Keeps the previous dailimoney when the new value is null or empty, then
                // refreshes the zhuanzhang row.
                case 65:
                	if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
                		dailimoney = msg.obj.toString();
                	}
                	showfanli();
                	break;

                // Server time for choosing mLuckyGid; the new gid takes effect the next time
                // doLuckyHint runs.
                case 108:
                    if(msg.obj != null){
                        mServerTime = msg.obj.toString();
                        parseServerTime();
                    }
                    break;

                case 115:
                    // Result string from AuthTask; only the pair resultStatus "9000" and
                    // resultCode "200" leads to checking the auth code, whose outcome returns as
                    // message 49, 50 or 52.
                    if(msg.obj != null && !TextUtils.isEmpty((String)msg.obj)){
                        AuthResult result = new AuthResult((String)msg.obj);
                        result.getResult();
                        if (TextUtils.equals(result.getResultStatus(), "9000")
                                && TextUtils.equals(result.getResultCode(), "200")) {
                            showProgressDialog();
                            checkAuthCode(result.getAuthCode());
                        } else {
                            showToast("授权失败" + result);
                        }
                    }else{
                        showToast("授权出错");
                    }
                    break;

                // The handler checks the type before calling updateUserInfo(RequestParams), which
                // adjusts the taocan tab.
                case 143:

                    if (msg.obj != null && msg.obj instanceof RequestParams) {
                        updateUserInfo((RequestParams) msg.obj);
                    }
                    break;

                // Rebuilds the view for the current binding state.
                case 176:
                    refreshLoginView();
                    break;

                // Sets the header name from the message or, when it carries nothing, from
                // mLoginUserName, and stores the result in AppConfig.
                case 200:
                    if(msg.obj != null){
                        String userId = (String)msg.obj;
                        mLogonUsername.setText(userId);
                        mLoginUserName = userId;
                    }else{
                        mLogonUsername.setText(mLoginUserName);
                    }
                    AppConfig.getInstance(getActivity()).setUserName(mLoginUserName);
                    break;

                // Clears the binding in AppConfig first so refreshLoginView falls through to the
                // login form.
                case 10000:
                    
                    mConfig.clearAtl();
                    // 登陆页面
                    refreshLoginView();
                    break;

                // 登录结果
                case 10001:
                    // Login result code: null toasts failure, empty refreshes the view, -1, 1,
                    // 1010 and 1011 map to specific toasts, 1013 opens the bind-too-many popup, 0
                    // is success, and anything else gets a friendly error. The early returns end
                    // handling just as break would.
                    dismissProgressDialog();
                    if(msg.obj == null){
                        showToast(getString(R.string.login_failed));
                        break;
                    }
                    String code = msg.obj.toString();
                    if(TextUtils.isEmpty(code)){

                        refreshLoginView();
                        return;
                    }
                    if(code.equals("-1")){
                        showToast(getString(R.string.login_failed_repwd));
                        return;
                    }
                    if(code.equals("1")){
                        showToast(getString(R.string.login_failed_forbidden));
                        return;
                    }
                    if(code.equals("1010")){
                        showToast(getString(R.string.login_failed_nothatusr));
                        return;
                    }
                    if(code.equals("1011")){
                        showToast(getString(R.string.login_failed_pwderror));
                        return;
                    }
                    if(code.equals("1013")){
                        showHintPopupWindow();
                        return;
                    }
                    // Success uses the text of the name field, and push tags change before
                    // updateUserInfo rewrites USERID, so the previous id is still available as the
                    // old tag.
                    if(code.equals("0")){
                        final String loginName = mUsrName.getText().toString();

                        ClickStatistics.record(getActivity(), "02", loginName);
                        if (mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
                            refreshPushTag(loginName);
                        }
                        showToast(getString(R.string.login_success));
                        // Credentials and history are saved before the view is swapped, because
                        // swapping removes the login form whose fields updateUserInfo reads.
                        updateUserInfo(isAutoSavePwd);

                        getActivity().sendBroadcast(
                                new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
                        // 登陆页面
                        refreshLoginView();

                        Utility.setQuickLogin(getActivity(), false);
                        Utility.setZfbSettingPwd(getActivity(), false);
                        Utility.setLoginStateFlag(getActivity(), false);
                    }else{
                        showToast(getString(R.string.friendly_error_toast));
                    }
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                Log.e("FragmentUserCenter", e.toString());
            }
        }
    };
    
    
    /**
     * Turns the server time (or device time when empty) into mLuckyGid by weekday and clock.
     * Example: Tuesday 19:44 gives "01" and Tuesday 19:45 gives "50"; Monday, Wednesday and
     * Saturday swap the two; Friday gives "50".
     */
    private void parseServerTime(){
        
        long time;
        
        if(TextUtils.isEmpty(mServerTime)){
            time = System.currentTimeMillis();
        }else{
            // Appending " GMT" makes Date.parse read a zone-less string as UTC; an unparseable
            // string throws IllegalArgumentException, which the handler's catch logs, leaving
            // mLuckyGid unchanged.
            if(mServerTime.indexOf("GMT") == -1){
                mServerTime = mServerTime+" GMT";
            }
            time = Date.parse(mServerTime);
        }
        
        // The weekday and hour are taken in the device's default time zone.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        
        // The switch on hour >= 19 and (hour != 19 or minute >= 45) is true from 19:45 until
        // midnight.
        switch (now.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
        case Calendar.TUESDAY:
        case Calendar.THURSDAY:
            if(hour >= 19 && (hour != 19 || minute >= 45)){
                mLuckyGid = "50";
            }else{
                mLuckyGid = "01";
            }
            break;
        case Calendar.MONDAY:
        case Calendar.WEDNESDAY:
        case Calendar.SATURDAY:
            if(hour >= 19 && (hour != 19 || minute >= 45)){
                mLuckyGid = "01";
            }else{
                mLuckyGid = "50";
            }
            break;
        case Calendar.FRIDAY:
            mLuckyGid = "50";
            break;
        default:
            break;
        }
    }
    
    /**
     * Puts the indicator arrow on the touzhu tab.
     */
    private void initBottomLine(){
        loadSubImage(0);
    }

    /**
     * Starts a binding-info request unless one is running; a finished task that reports needsAuth
     * is completed and dropped first. The answer comes back as message 29 or 27.
     */
    private void getBindingInfo() {
        if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {
            if (mBindingInfoThread != null && mBindingInfoThread.needsAuth()) {
                mBindingInfoThread.onComplete();
                mBindingInfoThread = null;
            }
            mBindingInfoThread = new BindingInfoRequest(getActivity(), mHandler, getUrl());
            mBindingInfoThread.register2();
        }
    }
    
    /**
     * Same start-once pattern for the Alipay auth-info request; public so callers outside this
     * class can start quick login.
     */
    public void getQuickLogin() {
        if (mQuickLoginThread == null || !mQuickLoginThread.isRunning()) {
            if (mQuickLoginThread != null && mQuickLoginThread.needsAuth()) {
                mQuickLoginThread.onComplete();
                mQuickLoginThread = null;
            }
            mQuickLoginThread = new AuthInfoQueryRequest(getActivity(), mHandler, AppConfig.getInstance(getActivity()).getZfbAuthInfoUrl());
            mQuickLoginThread.register2();
        }
    }

    /**
     * Address for the id and bank-card binding query, taken from AppConfig.
     */
    private String getUrl() {
        return AppConfig.getInstance(getActivity()).getQueryIdBankBindingUrl();
    }

    /**
     * Routes the tikuan click by what is bound: a missing or "-1" id card opens a dialog leading
     * to id binding; otherwise a missing bank code or card leads to card binding; with both
     * present it opens the tikuan screen.
     */
    private void dealBindingInfo(final BindingInfo info) {
        if (TextUtils.isEmpty(info.getIdcard()) || "-1".equals(info.getIdcard())) {
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_with_one_button);
            Button modify = (Button) dialog.findViewById(R.id.modify);
            // The button reads the id-card label for flag "1" and the go-to-bind label for an
            // empty or "0" flag; any other flag keeps the layout's own text.
            String flag = info.getSwitchFlag();
            if (!TextUtils.isEmpty(flag) && !"0".equals(flag)) {
                if ("1".equals(flag)) {
                    modify.setText(getString(R.string.tikuan_bind_idcard));
                }
            } else {
                modify.setText(getString(R.string.tikuan_goto_bind));
            }
            modify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    gotoBindingIDCardPage(info);
                }
            });
            dialog.show();
        } else if (TextUtils.isEmpty(info.getBcode()) || TextUtils.isEmpty(info.getCard())) {
            // With flag "1" the card-binding screen opens directly without a dialog.
            final String flag = info.getSwitchFlag();
            if("1".equals(flag)){
                gotoBindingBankCardPage(info);
            }else{
                final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                dialog.setContentView(R.layout.dialog_with_one_button);
                dialog.setCancelable(true);
                Button modify = (Button) dialog.findViewById(R.id.modify);
                modify.setText(getString(R.string.tikuan_bind_bankcard));
                modify.setOnClickListener(new View.OnClickListener() {
        
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
        
                        gotoBindingBankCardPage(info);
                    }
                });
                dialog.show();
        
            }
        } else {
            // Both id card and bank card are bound, so the money screen for the current flag
            // opens.
            gotoTiKuanPage(info);
        }
    }
    
    /**
     * Flag "1" opens BindingIdActivity, an empty or "0" flag opens BindingBankCardActivity, and
     * any other flag opens nothing.
     */
    private void gotoBindingIDCardPage(BindingInfo info){
        if (info != null) {
            String flag = info.getSwitchFlag();
            if (!TextUtils.isEmpty(flag) && !"0".equals(flag)) {
                if ("1".equals(flag)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingIdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), BindingBankCardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    
    /**
     * Flag "1" opens DrawMoneyBindingActivity with the account holder name, an empty or "0" flag
     * opens BindingBankCardActivity, and any other flag opens nothing.
     */
    private void gotoBindingBankCardPage(BindingInfo info){
        if (info != null) {
            String flag = info.getSwitchFlag();
            if (!TextUtils.isEmpty(flag) && !"0".equals(flag)) {
                if ("1".equals(flag)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DrawMoneyBindingActivity.class);
                    intent.putExtra("hosterName", info.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BindingBankCardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    
    /**
     * An empty or "0" flag opens TikuanActivity with the balance string and the tkMoneyDesc text;
     * flag "1" opens DrawMoneyTiKuanActivity; other flags open nothing.
     */
    private void gotoTiKuanPage(BindingInfo info){
        if (info != null) {
            String flag = info.getSwitchFlag();
            if (TextUtils.isEmpty(flag) || "0".equals(flag)) {
                Intent intent = new Intent(getActivity(), TikuanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("YUE", yue);
                intent.putExtra("tkMoneyDesc", info.getTkMoneyDesc());
                startActivity(intent);
            }
            if ("1".equals(flag)) {
                Intent intent = new Intent(getActivity(), DrawMoneyTiKuanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the password-setup dialog once and reuses it; later calls only show it again if
     * hidden, so the description set on the first call stays.
     */
    private void guideZFBUser() {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.dialog);
            mDialog.setCancelable(true);
            mDialog.setContentView(R.layout.two_button_dialog);
            TextView desc = (TextView) mDialog.findViewById(R.id.two_btn_desc);
            // The description depends on Utility.getAppType(); a type outside 0 to 5 keeps the
            // layout's text.
            int type = Utility.getAppType();
            if (type == 2) {
                desc.setText("提款需要密码,请先设置合作方一账号密码");
            }else if ((type == 0) || (type == 1)) {
                desc.setText("提款需要密码,请先设置示例平台账号密码");
            }else if (type == 3) {
                desc.setText("提款需要密码,请先设置闲鱼账号密码");
            } else if (type == 4) {
                desc.setText("提款需要密码,请先设置合作方二账号密码");
            } else if (type == 5) {
                desc.setText("提款需要密码,请先设置合作方三账号密码");
            }
            TextView title = (TextView) mDialog.findViewById(R.id.two_btn_title);
            title.setText("设置密码");

            Button confirm = (Button) mDialog.findViewById(R.id.confirm_btn);
            confirm.setText("确定");
            Button cancel = (Button) mDialog.findViewById(R.id.cancle_btn);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            // Confirm marks that ZFB password setting is in progress, then opens
            // ZFBSettingsPwdActivity.
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Utility.setZfbSettingPwd(getActivity(), true);

                    Intent intent = new Intent(getActivity(), ZFBSettingsPwdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    
                }
            });

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            mDialog.show();
        } else {
            // Reuses the existing dialog instead of building a second one.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }
    
    /**
     * After a history entry is deleted, the list reloads from the database, but only while the
     * name field has focus.
     */
    @Override
    public void onUserDelete() {
        if (mUsrName.hasFocus()) {
            if (mUserRecordAdapter != null) {
                mUserRecordAdapter.resetData(mControl.buildLotteryDescSql());
            }
        }
    }
    
    /**
     * Removes the old push tags (the saved USERID when present, plus the new tag) with
     * PushManager.delTags, then sets the new tag alone with PushManager.setTags.
     */
    private void refreshPushTag(String newTag){
        List<String> newTags = new ArrayList<String>();
        newTags.add(newTag);
        List<String> oldTags = new ArrayList<String>();
        final String userId = mSharedPreferences.getString(USERID, "");
        if(! TextUtils.isEmpty(userId)){
            oldTags.add(userId);
        }
        oldTags.add(newTag);
        if(oldTags != null && oldTags.size() > 0){
            PushManager.delTags(getActivity(), oldTags);
        }
        PushManager.setTags(getActivity(), newTags);
    }
    
    /**
     * Shows or hides the zhuanzhang row by isDL; when shown, dailimoney fades in, or the text is
     * cleared when it is empty. Nothing happens before the header exists.
     */
    private void showfanli(){
    	if(mHeaderView != null){
	        if (isDL) {
	            if (mHeaderView != null) {
	                mHeaderView.findViewById(R.id.usercenter_zhuanzhang).setVisibility(View.VISIBLE);
	                mHeaderView.findViewById(R.id.zhuanzhangview).setVisibility(View.VISIBLE);
	                if (! TextUtils.isEmpty(dailimoney) && isDL) {
	                    mLogonUserZhuan.setText(dailimoney);
	                    ObjectAnimator.ofFloat(mLogonUserZhuan, "alpha", new float[] { 0, 0, 1 }).setDuration(1180).start();
	                } else {
	                    mLogonUserZhuan.setText("");
	                }
	            }
	        } else {
	            if (mHeaderView != null) {
	                mHeaderView.findViewById(R.id.usercenter_zhuanzhang).setVisibility(View.GONE);
	                mHeaderView.findViewById(R.id.zhuanzhangview).setVisibility(View.GONE);
	            }
	        }
    	}
    }
    
    /**
     * Fills the form from a picked history name. A stored digest is written to USERPWD and
     * USER_NEW_PWD while the field is emptied; either way the password field gets focus and the
     * list closes.
     */
    @Override
    public void onUserNameClick(final UserNameRecord r) {

        if (mUsrName != null) {
            mUsrName.setText(r.getUserName());
            // The password field stays empty even when a digest exists; only the preferences
            // receive it.
            if (! TextUtils.isEmpty(r.getUserPwd())) {
                mUsrPwd.setText("");
                mEditor.putString(USERPWD, r.getUserPwd());
                mEditor.commit();
                mEditor.putString(USER_NEW_PWD, r.getUserPwd());
                mEditor.commit();
                mUsrPwd.requestFocus();
            } else {
                mUsrPwd.setText("");
                mUsrPwd.requestFocus();
            }
            // The record's auto-save value 1 becomes true in preferences, any other value false.
            if (r.getAutoSavePwd() == 1) {
                mEditor.putBoolean(USER_PWD_AUTOSAVE, true);
                mEditor.commit();
            } else {
                mEditor.putBoolean(USER_PWD_AUTOSAVE, false);
                mEditor.commit();
            }
        }
        mUserHintList.setVisibility(View.GONE);
    }

    /**
     * Handles focus for the name and password fields only: refreshes their clear icon, hides the
     * other field's clear icon on focus, and switches the underline drawable.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.usercenter_usrname:
            refreshUsrNameClearStatus();

            if (hasFocus) {
                mUsrPwdClear.setVisibility(View.GONE);
                phoneNumDivView
                        .setBackgroundResource(R.drawable.edit_bottom_line_focus);
            } else {
                phoneNumDivView
                        .setBackgroundResource(R.drawable.edit_bottom_line_normal);
            }
            // Pan mode is applied again on each focus change of either field.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            break;

        case R.id.usercenter_usrpwd:
            refreshUsrPwdClearStatus();
            if (hasFocus) {
                mUsrnameClear.setVisibility(View.GONE);
                checkNumDivView
                        .setBackgroundResource(R.drawable.edit_bottom_line_focus);
            } else {
                checkNumDivView
                        .setBackgroundResource(R.drawable.edit_bottom_line_normal);

            }
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            break;
        }
    }

    /**
     * The clear icon shows whenever the password field has at least one character.
     */
    private void refreshUsrPwdClearStatus() {
        if (mUsrPwd.getText().toString().length() > 0) {
            mUsrPwdClear.setVisibility(View.VISIBLE);
        } else {
            mUsrPwdClear.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the history list when the name length changes to a positive value and shows it when
     * the name becomes empty; the clear icon follows whether the name is non-empty. Example: from
     * 0, typing "a" hides the list and stores 1; clearing shows it again.
     */
    void refreshUsrNameClearStatus() {
        int currentLen = mUsrName.getText().toString().length();
        if(mLastUserLen != currentLen){
            if(mUserHintList != null && currentLen > 0){
                mUserHintList.setVisibility(View.GONE);
                mLastUserLen = currentLen;
            }
            
            if(currentLen == 0){
                mUserHintList.setVisibility(View.VISIBLE);
            }
        }
        
        if (currentLen > 0) {
            mUsrnameClear.setVisibility(View.VISIBLE);
        } else {
            mUsrnameClear.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reloads the current tab.
     */
    @Override
    public void onRefresh() {
        loadData();
    }
    
    /**
     * Loads the current tab and updates LormeVio.isNetworkConnected. When offline it shows a toast,
     * stops the refresh header, and shows that tab's empty page instead of sending a request.
     */
    private void loadData(){
        LormeVio.isNetworkConnected = Utility.isNetworkAvailable(getActivity());
        if (!LormeVio.isNetworkConnected) {
            showToast(getString(R.string.network_not_connected));
            onLoad();
        }
        
        // Offline, tabs 1 and 2 both fall back to refreshZhuihaoList(null), which picks the empty
        // text by mTabPos.
        switch (mTabPos) {
        case 0:
            if (LormeVio.isNetworkConnected) {
                getTouzhuData();
            } else {
                refreshTouzhuList(null);
            }
            break;

        case 1:
            if (LormeVio.isNetworkConnected) {
                getZhuihaoData();
            } else {
                refreshZhuihaoList(null);
            }
            break;
            
        case 2:
            if (LormeVio.isNetworkConnected) {
                getTaocanData();
            } else {
                refreshZhuihaoList(null);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Load-more from the list does nothing; message 2 still calls it after a failure.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Stops the refresh header and shows the last stored refresh time; does nothing when the list
     * is not built.
     */
    private void onLoad() {
        if(mTouzhuList != null){
            mTouzhuList.stopRefresh();
            mTouzhuList.setRefreshTime(mSharedPreferences.getString(
                    TOUZHU_LAST_UPDATE_TIME_KEY, ""));
        }
    }
    
    /**
     * When the network comes back, reloads the current tab only if the touzhu list is empty.
     */
    public void onNetChanged(boolean isNetworkConnected){
        if(isNetworkConnected){
            if(mTouzhuData != null && mTouzhuData.size() == 0){
                loadData();
            }
        }
    }
    
    /**
     * Back first closes the history list and consumes the key; otherwise the base class decides.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mUserHintList != null
                    && mUserHintList.getVisibility() == View.VISIBLE) {
                mUserHintList.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    /**
     * AuthTask.auth blocks until the user finishes authorization, so it runs on a new thread; the
     * result string is sent to mHandler as message 115 and handled on the handler's thread.
     */
    private void alipayAuth(final String info){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 调用支付宝授权接口
                AuthTask alipay = new AuthTask(getActivity());
                String result = alipay.auth(info);
                Message msg = new Message();
                msg.what = 115;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 在子线程中调用授权
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * The tab layout depends only on mConfig.isLoggedInWithLevel(): true hides the taocan tab and
     * its arrow and relabels the first tab; false restores both and the touzhu label.
     */
    private void updateUserInfo(RequestParams info) {
        if(mConfig.isLoggedInWithLevel()){
            if(mHeaderView != null){
                mHeaderView.findViewById(R.id.usercenter_taocan).setVisibility(View.GONE);
            }
            if(mTabBottomline3 != null){
                mTabBottomline3.setVisibility(View.GONE);
            }
            if(mTouzhuLabel != null){
                mTouzhuLabel.setText(getString(R.string.o2o_yuyue));
            }
        }else{
            if(mHeaderView != null){
                mHeaderView.findViewById(R.id.usercenter_taocan).setVisibility(View.VISIBLE);
            }
            if(mTouzhuLabel != null){
                mTouzhuLabel.setText(getString(R.string.user_touzhu));
            }
            if(mTabBottomline3 != null){
                mTabBottomline3.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Verifies the Alipay auth code with the same start-once pattern as the other requests; its
     * answer returns as message 49, 50 or 52.
     */
    private void checkAuthCode(String authCode) {
        if (mDoAlipayAuthCodeThread == null
                || !mDoAlipayAuthCodeThread.isRunning()) {
            if (mDoAlipayAuthCodeThread != null
                    && mDoAlipayAuthCodeThread.needsAuth()) {
                mDoAlipayAuthCodeThread.onComplete();
                mDoAlipayAuthCodeThread = null;
            }
            mDoAlipayAuthCodeThread = new ZfbAccountRequest(getActivity(),
                    mHandler, AppConfig.getInstance(getActivity())
                            .getZfbCheckUrl(), authCode);
            mDoAlipayAuthCodeThread.register2();
        }
    }
    
}
