/*
 * Runs the login screen: a landing view for devices with no saved login, and an account and
 * password form with a drop-down of past user names, plus quick-login buttons that start Alipay or
 * Weixin sign-in. Network work goes through LoginTask, AuthInfoQueryRequest and ZfbAccountRequest,
 * which all report to the one WeakHandler mHandler; its switch on msg.what turns each result into
 * a toast, a dialog, a binding screen or the success path. The Alipay path runs as a chain: the
 * auth-info request delivers a string (48), AuthTask runs it on a worker thread and posts its
 * result (115), and the auth code then feeds the account request, whose outcome arrives as 46, 47,
 * 49, 50 or 52. On success the fragment saves the user to UserNameRecordControl and AppConfig,
 * updates push tags, and sends login broadcasts once the success dialog is dismissed.
 */
package com.lormevio.lottery.user.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.android.utils.AuthResult;
import com.alipay.sdk.app.AuthTask;
import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lormevio.weixin.WeixinLoginHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.NewForgetPwdActivity;
import com.lormevio.lottery.NewRegisterActivity;
import com.lormevio.lottery.QuickLoginBindAccountActivity;
import com.lormevio.lottery.QuickLoginBindMobileActivity;
import com.lormevio.lottery.QuickLoginSetNameActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.utils.LoginSourceHandler;
import com.lormevio.lottery.user.utils.ShadowViewHelper;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.lottery.user.widget.UserNameSelectPopupwindow;
import com.lormevio.net.AuthInfoQueryRequest;
import com.lormevio.net.LoginTask;
import com.lormevio.net.ZfbAccountRequest;
import com.lormevio.ui.CleanableEditText;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";
    public static final String LOGIN_SOURCE = "login_source";

    /**
     * Broadcast action sent only on the Alipay success path (message 47), together with three
     * other actions, after its dialog closes; the password path sends LOGININ_SUCCESS and the
     * buy-center refresh instead.
     */
    public static final String LOGIN_SUCCESS_REFRESH = "loginsuccess_refresh_loginactivity";
    public static final String LOGININ_SUCCESS = "com.lormevio.lottery.loginsuccess";


    // 接口
    private LoginTask mLoginRunnable;
    /**
     * Each request field holds at most one request. A new one is built only when the field is null
     * or its request is no longer running, so repeated taps while a call is in flight start
     * nothing new.
     */
    private ZfbAccountRequest mDoAlipayAuthCodeThread;// 支付宝授权请求线程
    private AuthInfoQueryRequest mQuickLoginThread;// 快捷登录请求线程

    // UI元素
    private View viewContainer;
    /**
     * Container of the name and password form; it is hidden while the first-login view is showing.
     */
    private View loginview;
    private EditText mUsrPwd;
    private CleanableEditText mUsrName;
    /**
     * Built lazily on the first showUserNameSelectMenu call and null until then, so typed-name
     * filtering does nothing before that point.
     */
    private UserNameSelectPopupwindow mUserNameSelectMenu;
    private ImageView mIvpwdState;
    /**
     * Full-screen hint popup, shown when the password login returns code 1013.
     */
    private PopupWindow mPopup;
    /**
     * Extras of the host activity's launching intent, read in onCreate; they may be null and are
     * passed on to the register screen and to LoginSourceHandler.
     */
    private Bundle mBundle;
    /**
     * Help sheet built on first use, reused afterwards, and cleared in onDestroy.
     */
    private CustomBottomPopupWindow mPopupWindow;

    /**
     * Holds whichever first-login layout initFirstLoginView inflates; it is set to GONE once the
     * user moves to the normal form.
     */
    private FrameLayout noUserOrFirstIn;
    /**
     * Enabled only while the password field has text; every path that changes the password
     * re-evaluates it.
     */
    private View loginSubmit;
    private View register_lab;
    private View titlecontainer;

    /**
     * Anchor view under which the user-name drop-down is shown.
     */
    private View divider;
    private View otherLoginView;

    /**
     * Settings store for the saved name, password, URLs and login flags; it is fetched in
     * onCreateView before any view setup reads it.
     */
    private AppConfig mConfig;
    private UserNameRecordControl nameControl;
    /**
     * The five ball views are assigned only on the first-login layout for login types 0 and 1, and
     * stay null otherwise.
     */
    private ImageView ballimg1;
    private ImageView ballimg2;
    private ImageView ballimg3;
    private ImageView ballimg4;
    private ImageView ballimg5;

    /**
     * One animator set per ball; all five stay null unless the memory check in initFirstLoginView
     * passed.
     */
    private AnimatorSet set1;
    private AnimatorSet set2;
    private AnimatorSet set3;
    private AnimatorSet set4;
    private AnimatorSet set5;

    private View otherFirstLoginView;

    /**
     * Toggled by the eye icon, and forced to true when the server reports a wrong password so the
     * user can see what was typed.
     */
    private boolean isPwdVisible;
    private boolean isFirstLogin = false;
    /**
     * True for any login type other than 0; it hides the third-party login row in both layouts.
     */
    private boolean isNotShowQuickLogin;
    /**
     * Assigned in initView before initFirstLoginView runs, because the memory check there calls
     * getAvailMemoryInfo, which reads it.
     */
    private ActivityManager am;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come from the activity's intent, not from fragment arguments, and are null when
        // the activity was started without any.
        mBundle = getActivity().getIntent().getExtras();
    }

    private UserNameTextWatcher userNameTextWatcher;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_login_fragment, container, false);
        // The config and the record store are fetched before initView, because initFirstLoginView
        // queries both to choose between the first-login layout and the normal layout.
        mConfig = AppConfig.getInstance(getActivity());
        nameControl = UserNameRecordControl.getInstance(getActivity());

        initView(view, inflater);
        // Runs after initView because it writes into the edit texts and attaches a layout listener
        // to the password field.
        loadUserInfo();

        return view;
    }

    private void initView(View view, LayoutInflater inflater) {


        viewContainer = view.findViewById(R.id.new_login_all_container);

        TextView title = (TextView) view.findViewById(R.id.new_login_title);
        titlecontainer = view.findViewById(R.id.new_login_title_container);

        // Only type 0 shows quick login. Types 0 and 1 keep the layout's title, and any other type
        // switches to the account-login title. Example: type 1 hides quick login and keeps the
        // title; type 2 changes both.
        int type = Utility.getLoginType();
        isNotShowQuickLogin = type != 0;
        if (type != 0 && type != 1)
            title.setText("账户登录");
        am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // A tap on the background goes to onClick, which closes the user-name drop-down.
        viewContainer.setOnClickListener(this);
        //关闭登录界面
        View viewCancle = view.findViewById(R.id.new_login_cancle);
        viewCancle.setOnClickListener(this);
        //注册按钮
        register_lab = view.findViewById(R.id.new_login_register_lab);
        register_lab.setOnClickListener(this);

        loginview = view.findViewById(R.id.new_login_view_container);
        //用户名输入框
        mUsrName = (CleanableEditText) view.findViewById(R.id.login_name_edt);
        userNameTextWatcher = new UserNameTextWatcher(UserNameTextWatcher.MODE_USERNAME);
        mUsrName.addTextChangedListener(userNameTextWatcher);
        // Records are reloaded before the menu is shown, so logins saved since the menu was built
        // appear in it. Returning false lets the EditText still handle the touch for focus and
        // cursor placement.
        mUsrName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mUserNameSelectMenu != null) mUserNameSelectMenu.refreshRecords();

                showUserNameSelectMenu();
                return false;
            }
        });
        // Losing focus, for example by moving to the password field, closes the drop-down.
        mUsrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideUserNameSelectMenu();
                }
            }
        });
        //用户密码输入框
        mUsrPwd = (EditText) view.findViewById(R.id.login_pwd_edt);
        // The same watcher class in password mode only toggles the submit button.
        mUsrPwd.addTextChangedListener(new UserNameTextWatcher(UserNameTextWatcher.MODE_PASSWORD));
        //密码显示或隐藏 按钮
        mIvpwdState = (ImageView) view.findViewById(R.id.iv_pwd_mingmi);
        mIvpwdState.setOnClickListener(this);

        divider = view.findViewById(R.id.divder_1);
        //登录按钮
        loginSubmit = view.findViewById(R.id.new_login_submit);
        loginSubmit.setOnClickListener(this);
        // Starts disabled; refreshUserPwdLoginSumbit and hidFirstLoginView enable it once a
        // password is present.
        loginSubmit.setEnabled(false);
        //忘记密码，帮助
        view.findViewById(R.id.login_help).setOnClickListener(this);
        //第三方登录
        otherLoginView = view.findViewById(R.id.login_other_main);
        view.findViewById(R.id.login_zhifubao).setOnClickListener(this);
        view.findViewById(R.id.weixin_login).setOnClickListener(this);


        //首次登录 第一次
        noUserOrFirstIn = (FrameLayout) view.findViewById(R.id.new_login_no_username_view);

        // Must run last, because it reads nameControl and mConfig and changes the visibility of
        // the views found above.
        initFirstLoginView(inflater);
    }

    private void initFirstLoginView(LayoutInflater inflater) {
        // The normal form is shown if any saved login record exists or a user name is stored; only
        // a device with neither gets the first-login view.
        if (nameControl.buildLotteryDescSql().size() > 0 || !TextUtils.isEmpty(mConfig.getUserName())) {
            hidFirstLoginView();
        } else {
            showFirstLoginView();
            isFirstLogin = true;
            noUserOrFirstIn.setVisibility(View.VISIBLE);
            loginview.setVisibility(View.INVISIBLE);
            //注册按钮
            register_lab.setVisibility(View.GONE);
            otherLoginView.setVisibility(View.GONE);

            loginSubmit.setVisibility(View.INVISIBLE);


            // Builds on the default options with no memory cache, no disk cache and no cross-fade;
            // the same options are used for the ball images and for the other-type background.
            ImageOptions options = ImageOptions.newBuilder(ImageOptions.createDefault())
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade(false).build();
            int type = Utility.getLoginType();
            // Types 0 and 1 get the ball layout with phone-register, skip and quick-login buttons;
            // every other type gets a background image with register and login buttons.
            if (type == 0 || type == 1) {
                otherFirstLoginView = inflater.inflate(R.layout.new_first_login_view, null);

                otherFirstLoginView.findViewById(R.id.new_login_phone_register).setOnClickListener(this);
                // With quick login hidden, the row is made INVISIBLE, so it keeps its space in the
                // layout, and its buttons get no listeners.
                if (isNotShowQuickLogin) {
                    otherFirstLoginView.findViewById(R.id.login_other_main).setVisibility(View.INVISIBLE);
                } else {
                    otherFirstLoginView.findViewById(R.id.new_login_zhifubao).setOnClickListener(this);
                    otherFirstLoginView.findViewById(R.id.new_login_weixin).setOnClickListener(this);
                }
                // The skip button; onClick maps it to hidFirstLoginView, so it only switches to
                // the normal form.
                View button = otherFirstLoginView.findViewById(R.id.new_login_button);
                button.setOnClickListener(this);
                ballimg1 = (ImageView) otherFirstLoginView.findViewById(R.id.ball_view_img_1);
                ballimg2 = (ImageView) otherFirstLoginView.findViewById(R.id.ball_view_img_2);
                ballimg3 = (ImageView) otherFirstLoginView.findViewById(R.id.ball_view_img_3);
                ballimg4 = (ImageView) otherFirstLoginView.findViewById(R.id.ball_view_img_4);
                ballimg5 = (ImageView) otherFirstLoginView.findViewById(R.id.ball_view_img_5);

                ImageLoaderUtil.loadImage(ballimg1, R.drawable.ball_view_img_1,options);
                ImageLoaderUtil.loadImage(ballimg2, R.drawable.ball_view_img_2,options);
                ImageLoaderUtil.loadImage(ballimg3, R.drawable.ball_view_img_3,options);
                ImageLoaderUtil.loadImage(ballimg4, R.drawable.ball_view_img_4,options);
                ImageLoaderUtil.loadImage(ballimg5, R.drawable.ball_view_img_5,options);


                int mb = 1024 * 1024;
                // Both heap figures are converted to whole megabytes by dividing by mb.
                int maxMemory = (int) Runtime.getRuntime().maxMemory() / mb; //Return the maximum amount of memory that the virtual machine will attempt to use, measured in bytes.
                int totalMemory = (int) Runtime.getRuntime().totalMemory() / mb; //Return the total amount of memory in the Java virtual machine, measured in bytes.
                int freeMemory = (int) Runtime.getRuntime().freeMemory() / mb; //Returns the amount of free memory in the Java Virtual Machine.

                Logger2.error(TAG, "最大可用内存：" + maxMemory + ", 已获得内存：" + totalMemory + ", 内存中未使用内存："+ (long)freeMemory + ", getAvailMemoryInfo() :" + getAvailMemoryInfo());
                // 内存充足时才执行小球动画
                if (getAvailMemoryInfo() - maxMemory > 300 && maxMemory - totalMemory > 80 ) {
                    Logger2.error(TAG, "可以执行动画！");
                    set1 = getAnimator();
                    // Each clone copies the configured child animators, so every ball gets its own
                    // set; targets are set only after cloning so that the sets do not share one
                    // view.
                    set2 = set1.clone();
                    set3 = set1.clone();
                    set4 = set1.clone();
                    set5 = set1.clone();
                    // The index sets the start delay, so the balls start one after another.
                    setAnimatorSet(set1, ballimg1, 1);
                    setAnimatorSet(set2, ballimg2, 2);
                    setAnimatorSet(set3, ballimg3, 3);
                    setAnimatorSet(set4, ballimg4, 4);
                    setAnimatorSet(set5, ballimg5, 5);
                }

                // Styles the skip button through ShadowViewHelper with a 4 dp corner and shadow
                // radius and a 1 dp offset, each converted to pixels for the current display.
                new ShadowViewHelper.Builder(button)
                        .shadowColor(Color.parseColor("#fdffe8e6"))
                        .normalColor(Color.WHITE)
                        .pressedColor(getResources().getColor(R.color.login_button_bg_pressed))
                        .cornerRadiusX((float) Utility.dip2px(getActivity(), 4.0F))
                        .cornerRadiusY((float) Utility.dip2px(getActivity(), 4.0F))
                        .shadowRadius(Utility.dip2px(getActivity(), 4.0F))
                        .shadowOffsetX(Utility.dip2px(getActivity(), 1.0F))
                        .shadowOffsetY(Utility.dip2px(getActivity(), 1.0F))
                        .build();
            } else {
                // Layout for login types other than 0 and 1: no balls, no animation and no quick
                // login, just register and login buttons over a background image.
                otherFirstLoginView = inflater.inflate(R.layout.new_first_login_othertype_view, null);
                ImageLoaderUtil.loadImage((ImageView) otherFirstLoginView.findViewById(R.id.login_fragment_bg_view), R.drawable.new_login_bg,options);
                otherFirstLoginView.findViewById(R.id.new_login_register).setOnClickListener(this);
                otherFirstLoginView.findViewById(R.id.new_login_login).setOnClickListener(this);
            }
            // Both branches end here; the layout was inflated without a parent and is attached to
            // the container only now.
            noUserOrFirstIn.addView(otherFirstLoginView);
        }
    }

    /**
     * Binds the set to a ball and starts it after 500 ms times the index. Ball 1 waits 500 ms,
     * ball 3 waits 1500 ms and ball 5 waits 2500 ms.
     */
    private void setAnimatorSet(AnimatorSet ballset, View ballView, int delay) {

        ballset.setTarget(ballView);
        ballset.setStartDelay(500 * delay);
        ballset.start();
    }

    /**
     * Sets that were never created are skipped, so hidFirstLoginView and onDestroy can call this
     * whether or not the memory check let the animation run.
     */
    private void cancleAnimator() {
        if (set1 != null && set1.isRunning()) set1.cancel();
        if (set2 != null && set2.isRunning()) set2.cancel();
        if (set3 != null && set3.isRunning()) set3.cancel();
        if (set4 != null && set4.isRunning()) set4.cancel();
        if (set5 != null && set5.isRunning()) set5.cancel();

    }

    /**
     * 获取基本动画集合
     */
    private AnimatorSet getAnimator() {


        AnimatorSet set = new AnimatorSet();

        // Animators are created with a null target, which setAnimatorSet fills in later. A repeat
        // count of -1 means repeat indefinitely, and mode 2 reverses each pass, so every property
        // swings through its keyframes forward and then back without end.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "scaleX", new float[]{1f, 1.06f, 1f, 0.94f, 1f});
        // The four durations differ (9100, 8900, 10000 and 9700 ms), so the scale and the movement
        // drift in and out of phase over time.
        scaleX.setDuration(9100);
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(2);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "scaleY", new float[]{1f, 1.05f, 1f, 0.95f, 1f});
        scaleY.setDuration(8900);
        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(2);

        // Position keyframes swing about 20 pixels either side of the starting point on each axis.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(null, "translationX", new float[]{1f, 20f, 1f, -20, 1f});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(null, "translationY", new float[]{1f, 20f, 1f, -20, 1f});
        translationX.setDuration(10000);
        translationX.setRepeatCount(-1);
        translationX.setRepeatMode(2);
        translationY.setDuration(9700);
        translationY.setRepeatCount(-1);
        translationY.setRepeatMode(2);
        // All four run at once on the same ball, giving a combined wobble and drift.
        set.playTogether(scaleX, scaleY, translationX, translationY);
        return set;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both layouts. Ids from the first-login layout and from the normal
        // form map to the same actions; for example, login_zhifubao and new_login_zhifubao both
        // start Alipay login.
        switch (v.getId()) {
            case R.id.login_zhifubao:
            case R.id.new_login_zhifubao:
                dealZhiFuBaoLogin();
                break;
            case R.id.weixin_login:
            case R.id.new_login_weixin:
                dealWeiXinLogin();
                break;
            // Both the skip button and the other-type login button only switch to the normal form;
            // nothing is sent.
            case R.id.new_login_login:
            case R.id.new_login_button:// 跳过，不执行登录操作
                hidFirstLoginView();
                break;
            case R.id.new_login_register:
                gotoRegister();
                break;
            case R.id.new_login_phone_register:
                gotoRegister();
                break;
            case R.id.new_login_all_container:// 界面全体容器，隐藏用户名List的POP
                hideUserNameSelectMenu();
                break;
            case R.id.new_login_cancle:// 退出登录
                onBackClick();
                break;
            case R.id.new_login_register_lab:// 前往注册界面
                gotoRegister();
                break;
            case R.id.iv_pwd_mingmi:// 密码可见隐藏状态
                // The flag is flipped first, and pwdVisiableState then applies it to the icon and
                // the field.
                isPwdVisible = !isPwdVisible;
                pwdVisiableState();
                break;
            case R.id.new_login_submit:// 登录
                // The event is logged before validation, so it also counts taps with empty fields
                // or no network.
                AnalyticsHelper.onEvent(getContext(), "login_putong");
                dealInputMethod();
                gotoLogin();
                break;
            case R.id.login_help:// 帮助
                dealInputMethod();
                showHelpPop();
                break;
            default:
                break;
        }
    }


    //处理密码可见和不可见的状态
    private void pwdVisiableState() {
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it. Swapping the method can move the cursor, so the selection is put back at the end of
        // the text afterwards.
        if (isPwdVisible) {
            mIvpwdState.setImageResource(R.drawable.kaiyan);
            mUsrPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvpwdState.setImageResource(R.drawable.yan);
            mUsrPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        CharSequence text = mUsrPwd.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    //显示正常登陆时的界面
    private void hidFirstLoginView() {
        // Leaves the first-login mode. The submit state is recomputed from the current password
        // because the button was disabled at setup, and the ball animations are cancelled because
        // their view is no longer shown.
        isFirstLogin = false;
        noUserOrFirstIn.setVisibility(View.GONE);
        loginSubmit.setVisibility(View.VISIBLE);

        // Type 0 shows the third-party login row; any other type keeps it GONE.
        otherLoginView.setVisibility(isNotShowQuickLogin ? View.GONE : View.VISIBLE);
        loginSubmit.setEnabled(mUsrPwd.length() > 0);

        titlecontainer.setBackgroundColor(Color.WHITE);
        loginview.setVisibility(View.VISIBLE);
        //注册按钮
        register_lab.setVisibility(View.VISIBLE);
        cancleAnimator();

    }

    //显示首次登陆界面
    private void showFirstLoginView() {
        // Only sets visibility. initFirstLoginView then adjusts more views, such as making the
        // form INVISIBLE and hiding the submit button.
        noUserOrFirstIn.setVisibility(View.VISIBLE);
        otherLoginView.setVisibility(View.GONE);
        loginview.setVisibility(View.GONE);
        register_lab.setVisibility(View.GONE);

    }

    private void dealZhiFuBaoLogin() {
        // Without a network the dialog is shown and no progress indicator or request is started.
        if (!Utility.isNetworkAvailable(getActivity())) {
            DialogUtils.showNoNetworkDialog(getActivity());
        } else {
            AnalyticsHelper.onEvent(getContext(), "zhifubao_quicklogin");
            // The progress indicator stays up until mHandler receives 1, 2 or 48 for this request.
            showLoadingProgress();
            getQuickLogin();
        }
    }

    private void dealWeiXinLogin() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            DialogUtils.showNoNetworkDialog(getActivity());
        } else {
            AnalyticsHelper.onEvent(getContext(), "weixin_quicklogin");
            // Unlike the Alipay path, no progress indicator is shown and mHandler is not passed to
            // the helper.
            new WeixinLoginHelper(getActivity()).sendLoginRequest();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPause(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden every time the screen returns to the foreground.
        dealInputMethod();
        AnalyticsHelper.onResume(getActivity());
    }

    /**
     * One watcher class for both fields, chosen by mode. Password mode re-evaluates the submit
     * button; user-name mode filters the drop-down and clears the password.
     */
    class UserNameTextWatcher implements TextWatcher {
        public static final int MODE_PASSWORD = 1;
        public static final int MODE_USERNAME = 0;

        private int mode;

        public UserNameTextWatcher(int mode) {
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged does any work; the other two callbacks are left empty.
            if (mode == MODE_PASSWORD)
                refreshUserPwdLoginSumbit();
            if (mode == MODE_USERNAME) {
                refreshUserNameHideListView(s);
            }
        }
    }


    //region SECTION 获取内存状态信息
    private int getAvailMemoryInfo() {
        // Returns the device's free RAM in megabytes from ActivityManager, not the app heap. For
        // example, an availMem of 2147483648 bytes gives 2048.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return (int) (mi.availMem / 1024 / 1024); // 现有内存信息
    }

    //endregion
    // show the mHelpPopview
    private void showHelpPop() {
        // Built once and reused. The list position picks the action: 0 opens the forgot-password
        // screen, and 1 opens customer service at the URL stored in the config.
        if (mPopupWindow == null) {
            mPopupWindow = new CustomBottomPopupWindow(getActivity())
                    .setTitle("若忘记用户名，您可以联系在线客服进行处理")
                    .setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
                        @Override
                        public void onActionItemClickListener(CharSequence title, int postion) {
                            if (postion == 0) {
                                startActivity(new Intent(getActivity(), NewForgetPwdActivity.class));
                            } else if (postion == 1) {
                                Utility.openKefu(getActivity(), mConfig.getKefuUrl());
                            }
                        }
                    }, "忘记密码", "联系客服");

        }
        mPopupWindow.show();
    }

    // 获取授权码
    public void getQuickLogin() {
        // 进行判断
        if ((mQuickLoginThread == null || !mQuickLoginThread.isRunning())) {
            // A finished request that reports needsAuth is completed and dropped before it is
            // replaced; while a request is still running, the whole call does nothing.
            if (mQuickLoginThread != null && mQuickLoginThread.needsAuth()) {
                mQuickLoginThread.onComplete();
                mQuickLoginThread = null;
            }


            // The response goes to mHandler; a message 48 carries the string that alipayAuth
            // passes to AuthTask.
            mQuickLoginThread = new AuthInfoQueryRequest(getActivity(), mHandler, mConfig.getZfbAuthInfoUrl());
            mQuickLoginThread.register2();
        }
    }


    // 使用账户和密码登录
    private void gotoLogin() {
        // 判断网络是否可用
        if (Utility.isNetworkAvailable(getActivity())) {
            // The user name is trimmed but the password is not, so leading and trailing spaces
            // stay part of the password.
            String usrName = mUsrName.getText().toString().trim();
            String pwd = mUsrPwd.getText().toString();

            // Both empty checks come before the keyboard is hidden and any request starts, so
            // invalid input costs only a toast.
            if (TextUtils.isEmpty(usrName)) {
                showToast(getString(R.string.login_input_usrname_error));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(R.string.login_input_pwd_error));
                return;
            }
            Utility.hideSoftInput(getActivity(), getView());
            if ((mLoginRunnable == null) || !mLoginRunnable.isRunning()) {
                if (mLoginRunnable != null) {
                    // A finished previous task is completed before its reference is replaced.
                    mLoginRunnable.onComplete();
                }
                mLoginRunnable = null;
                showLoadingProgress();
                String userPwd = mConfig.getUserPwd();
                String deviceId = mConfig.getImei();
                // True when no password is stored or the typed one differs from it. Example:
                // nothing stored gives true; stored text equal to the typed text gives false.
                boolean needRefreshDeviceId = TextUtils.isEmpty(userPwd)
                        || !userPwd.equals(pwd);
                String url = mConfig.getMLoginUrl();
                mLoginRunnable = new LoginTask(getActivity(), mHandler, url,
                        usrName, pwd, deviceId, needRefreshDeviceId);
                // register2 starts the task; its results reach mHandler.
                mLoginRunnable.register2();
            }
        } else {
            DialogUtils.showNoNetworkDialog(getActivity());
        }
    }


    private void loadUserInfo() {
        String usrName = mConfig.getUserName();
        String usrPwd = mConfig.getUserPwd();
        Logger2.info(TAG, "USER ID:" + usrName);
        // Only a mask is logged, never the stored password itself.
        Logger2.info(TAG, "user pwd:" + (TextUtils.isEmpty(usrPwd) ? "" : "******"));
        if (!TextUtils.isEmpty(usrName)) {
            // The name is set before the password because the name watcher clears the password
            // field on any non-empty name; the stored password written afterwards therefore
            // survives.
            mUsrName.setText(usrName);
            mUsrName.setSelection(mUsrName.length());

            // A stored password that is empty or only whitespace leaves the field empty; otherwise
            // the trimmed value is filled in.
            if (TextUtils.isEmpty(usrPwd) || TextUtils.isEmpty(usrPwd.trim())) {
                mUsrPwd.setText("");
            } else
                mUsrPwd.setText(usrPwd.trim());
            mUsrPwd.setSelection(mUsrPwd.length());
            // Focus goes to the password only after the first layout pass, and the listener
            // removes itself there, so this happens just once.
            mUsrPwd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 on; older releases only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mUsrPwd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mUsrPwd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    mUsrPwd.requestFocus();
                }
            });

        } else {
            // With no saved name both fields start empty and the name field gets focus.
            mUsrName.setText("");
            mUsrPwd.setText("");
            mUsrName.requestFocus();
            mUsrName.setSelection(mUsrName.length());
        }
    }

    /**
     * Bound to this fragment through WeakHandler. Each message first checks that the fragment is
     * still added and not detached, and clears the handler instead of touching views when it is
     * not.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int token, android.os.Message msg) {
            super.handleMessage(token, msg);
            if (!isAdded() || isDetached()) {
                this.clear();
                return;
            }
            switch (msg.what) {
                case 1:// 访问服务器出错
                    hideLoadingProgress();
                    DialogUtils.showBadNetworkDialog(getActivity());
                    break;
                case 2:// 返回信息错误
                    hideLoadingProgress();
                    DialogUtils.showServerErrorDialogWithCode(getActivity(), msg.arg1, (View.OnClickListener) null);
                    break;
                // The progress indicator is hidden before the SDK's own auth screen takes over.
                case 48:// 获取授权码成功
                    hideLoadingProgress();
                    Logger2.info(TAG, "MSG_QUICK_LOGIN_VALIDATE");
                    alipayAuth((String) msg.obj);
                    break;
                case 115:// 完成授权
                    Logger2.info(TAG, "MSG_SDK_AUTH_FLAG");
                    // A null or empty SDK result ends here with a toast; the progress indicator
                    // was already hidden at 48.
                    if (msg.obj == null || TextUtils.isEmpty((String) msg.obj)) {
                        showToast("授权出错");
                        return;
                    }
                    AuthResult authResult = new AuthResult((String) msg.obj);
                    if (authResult == null) {
                        showToast("授权出错");
                        return;
                    }
                    authResult.getResult();
                    // Only status "9000" together with code "200" counts as success: the progress
                    // indicator is shown again and the auth code goes to checkAuthCode. Any other
                    // pair hides the indicator and shows a failure toast.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Logger2.debug(TAG, "MSG_SDK_AUTH_FLAG code = " + authResult.getAuthCode());
                        showLoadingProgress();
                        // 用授权码请求账户信息
                        checkAuthCode(authResult.getAuthCode());

                    } else {
                        Logger2.error(TAG, "授权失败！");
                        hideLoadingProgress();
                        showToast("授权失败");
                    }
                    break;
                // First quick login: the whole response goes to the mobile-binding screen, marked
                // "first".
                case 49:// 第一次登录
                    AnalyticsHelper.onEvent(getContext(), "zhifubao_quicklogin_first");
                    hideLoadingProgress();
                    if (msg.obj != null) {
                        ZfbResponseData data = (ZfbResponseData) msg.obj;
                        Intent intent = new Intent(getActivity(),
                                QuickLoginBindMobileActivity.class);
                        // Every screen opened from this handler uses FLAG_ACTIVITY_NEW_TASK and
                        // source 2.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ZFB_LOGIN_TIME", "first");
                        intent.putExtra("source", 2);
                        intent.putExtra("ZFB", data);
                        startActivity(intent);
                    }
                    break;
                // Second quick login: only the mobile string is passed, under the "username" key.
                case 50:// 第二次登录
                    AnalyticsHelper.onEvent(getContext(), "zhifubao_quicklogin_second");
                    if (msg.obj != null) {
                        String zfbMobile = (String) msg.obj;
                        Intent intent = new Intent(getActivity(),
                                QuickLoginBindMobileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ZFB_LOGIN_TIME", "second");
                        intent.putExtra("source", 2);
                        intent.putExtra("username", zfbMobile);
                        startActivity(intent);
                    }
                    hideLoadingProgress();

                    break;
                case 52:
                    AnalyticsHelper.onEvent(getContext(), "zhifubao_quicklogin_first");
                    if (msg.obj != null) {
                        ZfbResponseData data = (ZfbResponseData) msg.obj;
                        // Example: a response whose getDatas() holds two entries opens
                        // QuickLoginBindAccountActivity; a null or empty list opens
                        // QuickLoginSetNameActivity so the user can choose a name.
                        if (data.getDatas() != null
                                && data.getDatas().size() > 0) {
                            Intent intent = new Intent(getActivity(),
                                    QuickLoginBindAccountActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", 2);
                            intent.putExtra("ZFB", data);
                            startActivity(intent);
                        } else {
                            // 设置用户名
                            Intent intent = new Intent(getActivity(),
                                    QuickLoginSetNameActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", 2);
                            intent.putExtra("ZFB", data);
                            startActivity(intent);
                        }
                    }
                    hideLoadingProgress();

                    break;
                // Quick-login failure: the Alipay login flag is cleared, and a non-empty reason in
                // msg.obj is shown and sent as the analytics failure reason.
                case 46:
                    hideLoadingProgress();
                    Utility.setAlipayLogin(getActivity(), false);
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());

                        Map<String, String> reasaonMap = new HashMap<String, String>();
                        reasaonMap.put("失败原因", msg.obj.toString());
                        AnalyticsHelper.onEventWithParams(getContext(), "zhifubao_quicklogin_fail", reasaonMap);

                    }

                    break;
                // Quick-login success: the quick-login flag is set, the Weixin flag is cleared,
                // and push tags are refreshed if auto push is on.
                case 47: {
                    AnalyticsHelper.onEvent(getContext(), "zhifubao_quicklogin_success");
                    hideLoadingProgress();
                    // A static flag on UserCenterFragment, set so that screen knows to refresh.
                    UserCenterFragment.needRefresh = true;// 是否需要刷新UI
                    String usrName = mConfig.getUserName();
                    Utility.setQuickLogin(getActivity(), true);
                    Utility.setWeixinLogin(getActivity(), false);
                    if (mConfig.isAwardAutoPush())
                        refreshPushTag(usrName);
                    Logger2.info(TAG, "usrename :" + usrName);

                    mConfig.setUserName(usrName);
                    getActivity().setResult(Activity.RESULT_OK);

                    // The saved record takes its name from FragmentUserCenter.mLoginUserName and
                    // has an empty password with autosave off, since no password was typed.
                    UserNameRecord record = new UserNameRecord();
                    record.setUserName(FragmentUserCenter.mLoginUserName);
                    record.setAutoSavePwd(0);
                    record.setUserPwd("");
                    record.setLoginTime(System.currentTimeMillis());
                    nameControl.saveRecord(record);
                    // The four broadcasts go out only after the success dialog is dismissed.
                    DialogUtils.showSuccessDialog(getActivity(), getString(R.string.login_success), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().sendBroadcast(new Intent("com.lormevio.action_login_success"));
                            getActivity().sendBroadcast(new Intent(LOGIN_SUCCESS_REFRESH));
                            getActivity().sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
                            getActivity().sendBroadcast(new Intent(LOGININ_SUCCESS));
                        }

                    });
                    break;
                }
                case 10001:// 普通登录返回信息
                    hideLoadingProgress();
                    if (msg.obj != null) {
                        String errorcode = msg.obj.toString();
                        if (!TextUtils.isEmpty(errorcode)) {
                            Map<String, String> reasaonMap = new HashMap<String, String>();
                            // Server result codes: 0 is success, -1 asks for the password again, 1
                            // means the account is disabled, 1010 means no such user, 1011 means
                            // wrong password, and 1013 means the phone number is bound to several
                            // accounts, and 2 is a communication error. Any other non-empty code
                            // shows a generic error.
                            if (errorcode.equals("-1")) {
                                showToast("为保证账户安全，请重新输入账户密码登录");
                                reasaonMap.put("失败原因", "为保证账户安全，请重新输入账户密码登录");
                                AnalyticsHelper.onEventWithParams(getContext(), "login_putong_fail", reasaonMap);
                            } else if (errorcode.equals("1")) {
                                showToast(getString(R.string.login_failed_forbidden));
                                reasaonMap.put("失败原因", "账户已禁用");
                                AnalyticsHelper.onEventWithParams(getContext(), "login_putong_fail", reasaonMap);
                            } else if (errorcode.equals("1010")) {
                                showToast(getString(R.string.login_failed_nothatusr));
                                reasaonMap.put("失败原因", "账户不存在");
                                AnalyticsHelper.onEventWithParams(getContext(), "login_putong_fail", reasaonMap);
                            } else if (errorcode.equals("1011")) {
                                showToast(getString(R.string.login_failed_pwderror));
                                // A wrong password switches the field to visible text so the user
                                // can check what was typed.
                                isPwdVisible = true;
                                pwdVisiableState();
                                reasaonMap.put("失败原因", "登录失败,密码错误");
                                AnalyticsHelper.onEventWithParams(getContext(), "login_putong_fail", reasaonMap);

                            } else if (errorcode.equals("1013")) {
                                showHintPopupWindow();
                                reasaonMap.put("失败原因", "您的手机号已与多个购彩账户绑定，请使用用户名登录后到个人中心开启手机号登录。");
                                AnalyticsHelper.onEventWithParams(getContext(), "login_putong_fail", reasaonMap);
                            } else if (errorcode.equals("0")) {
                                // On success the name is read again from the field, trimmed, for
                                // the click statistics and dealLoginSuccess.
                                String usrName = mUsrName.getText().toString().trim();
                                ClickStatistics.record(getActivity(), "02", usrName);

                                dealLoginSuccess(usrName);
                            } else if (!errorcode.equals("2")) {
                                showToast(getString(R.string.friendly_error_toast));
                            }
                        } else {
                            showToast(getString(R.string.login_failed));
                        }
                        if (errorcode.equals("2")) {
                            hideLoadingProgress();
                            showToast(getString(R.string.login_failed));
                            break;
                        }
                    } else {
                        // A message with no payload counts as a failed login.
                        showToast(getString(R.string.login_failed));
                    }

                    hideLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };


    private void dealLoginSuccess(String username) {
        // Push tags are refreshed only when award auto-push is on in the config.
        if (mConfig.isAwardAutoPush())
            refreshPushTag(username);
        // All three quick-login flags are cleared because this login used a name and password.
        Utility.setQuickLogin(getActivity(), false); // 完成普通登录
        Utility.setAlipayLogin(getActivity(), false);
        Utility.setWeixinLogin(getActivity(), false);

        // The buy-center refresh goes out right away, while LOGININ_SUCCESS waits for the dialog
        // to close.
        getActivity().sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
        // The record and credentials are saved before the dialog, so they are stored even if the
        // user leaves before dismissing it.
        updateUserInfo(true); // 记录用户登录信息


        AnalyticsHelper.onEvent(getContext(), "login_putong_success");
        DialogUtils.showSuccessDialog(getActivity(), getString(R.string.login_success), new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // After dismissal, LoginSourceHandler gets the launch extras to decide where to go
                // next.
                LoginSourceHandler.handleLoginSource(getActivity(), mBundle);
                getActivity().sendBroadcast(new Intent(LOGININ_SUCCESS));
            }

        });
    }

    private void showHintPopupWindow() {
        Button gotoButton = null;
        TextView instruction = null;
        View v = getActivity().getLayoutInflater().inflate(R.layout.phone_num_hint_popup,
                null);
        if ((mPopup == null) || (instruction == null) || (gotoButton == null)
                || (v == null)) {
            int height = getResources().getDisplayMetrics().heightPixels;
            // Full screen with focusable set to true, so the popup takes input while it is open.
            mPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            instruction = (TextView) v.findViewById(R.id.instruction);
            ((Button) v.findViewById(R.id.close_btn))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopup.dismiss();
                        }
                    });
            gotoButton = ((Button) v.findViewById(R.id.goto_btn));
        }

        instruction.setText(getResources().getString(
                R.string.login_failed_bindtoomany));
        gotoButton.setText("用户名登录");
        // The button closes the popup, moves focus away from the password and selects the whole
        // name, so typing replaces the phone number with a user name.
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                mUsrPwd.clearFocus();
                mUsrName.selectAll();
            }
        });

        // Shown over the whole container, centred vertically.
        mPopup.showAtLocation(viewContainer, Gravity.CENTER_VERTICAL, 0, 0);
    }


    /**
     * 记录当前登录成功的用户登录信息
     *
     * @param recordPassword 是否记录密码
     */
    private void updateUserInfo(boolean recordPassword) {
        // 记录账号
        if (recordPassword) {
            // Two digests of the trimmed password are built, each with its own fixed suffix. The
            // first is stored as the record's password and the config password, the second in the
            // display-name slot; the plain password itself is not stored here.
            String string2 = Utility.digest(mUsrPwd.getText().toString()
                    .trim() + "http://www.lottery.example/", false);
            String string3 = Utility.digest(mUsrPwd.getText().toString()
                    .trim() + "http://www.cardapp.example/", false);
            String pwdInput = mUsrPwd.getText().toString().trim();
            String currentPwd = mConfig.getUserPwd();
            String username = mUsrName.getText().toString().trim();
            UserNameRecord record = new UserNameRecord();
            record.setUserName(username);
            record.setUserPwd(string2);
            record.setDisplayName(string3);
            // Autosave is 1 and the login time is now, for the record kept by the user-name
            // history.
            record.setAutoSavePwd(1);
            record.setLoginTime(System.currentTimeMillis());
            nameControl.saveRecord(record);
            // The config is updated only when both the name and the digest are non-empty, and the
            // credentials are saved only when the typed password differs from the stored value.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(string2)) {
                if (!pwdInput.equals(currentPwd)) {
                    mConfig.saveUserCredentials(username, string2,
                            string3);
                }
                mConfig.setUserName(username);
            }
            Logger2.info(TAG, "username:" + username);
            Logger2.info(TAG, "pwd:" + (TextUtils.isEmpty(string2) ? "" : "******"));
        } else {
            // Without password recording, the stored password is cleared and the record keeps only
            // the name and the login time.
            mConfig.clearUserPwd();
            String username = mUsrName.getText().toString().trim();
            UserNameRecord record = new UserNameRecord();
            record.setUserName(username);
            record.setUserPwd("");
            record.setDisplayName("");
            record.setAutoSavePwd(0);
            record.setLoginTime(System.currentTimeMillis());
            nameControl.saveRecord(record);
        }
    }

    /**
     * 注册界面
     */
    private void gotoRegister() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch extras are passed on when present, so the register screen receives the same
        // source information as this screen.
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        startActivity(intent);

    }

    // 请求用户授权
    private void checkAuthCode(String authcode) {
        if ((mDoAlipayAuthCodeThread == null || !mDoAlipayAuthCodeThread
                .isRunning())) {
            // Same guard as getQuickLogin: nothing starts while a request is running, and a
            // finished one reporting needsAuth is completed and dropped first.
            if (mDoAlipayAuthCodeThread != null
                    && mDoAlipayAuthCodeThread.needsAuth()) {
                mDoAlipayAuthCodeThread.onComplete();
                mDoAlipayAuthCodeThread = null;
            }

            // 访问接口获取用户信息
            mDoAlipayAuthCodeThread = new ZfbAccountRequest(getActivity(),
                    mHandler, mConfig.getZfbCheckUrl(), authcode);
            // The auth code is sent to the check URL; the outcome reaches mHandler.
            mDoAlipayAuthCodeThread.register2();
        }
    }

    /**
     * Replaces the push tag. Any tag stored in the config is deleted, and the user name is set as
     * the only new tag. Example: a stored tag "userA" and a login as "userB" delete ["userA"] and
     * set ["userB"]; with nothing stored, only the set call runs.
     */
    private void refreshPushTag(String usrName) {
        List<String> tags = new ArrayList<String>();
        tags.add(usrName);

        List<String> oldTags = new ArrayList<String>();
        String oldTag = mConfig.getPushTag();
        if (!TextUtils.isEmpty(oldTag)) {
            Logger2.verbose(TAG, "删除旧的用户名TAG:" + oldTag);
            oldTags.add(oldTag);
        }

        if (oldTags != null && oldTags.size() > 0) {
            PushManager.delTags(getActivity(), oldTags);
        }
        PushManager.setTags(getActivity(), tags);
    }


    /**
     * 支付宝认证
     */
    private void alipayAuth(final String info) {
        // AuthTask.auth blocks until the SDK's auth flow ends, so it runs on a new thread and its
        // result comes back to mHandler as message 115.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask task = new AuthTask(getActivity());
                String result = task.auth(info);

                Message msg = new Message();
                msg.what = 115;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Hides the keyboard and the drop-down before handing the back action to the host, which must
     * be a NewLoginActivity for the cast to succeed.
     */
    public void onBackClick() {
        dealInputMethod();
        hideUserNameSelectMenu();
        ((NewLoginActivity) getActivity()).onBackClick();

    }

    //显示用户名下来框
    private void showUserNameSelectMenu() {
        // Built once. Picking a record fills in the name, clears the session token and secret so
        // the previous account's session is not reused, empties the password and moves focus
        // there.
        if (mUserNameSelectMenu == null) {
            mUserNameSelectMenu = new UserNameSelectPopupwindow(getActivity
                    ());
            mUserNameSelectMenu.setOnUserNameOperationListener(new UserNameSelectPopupwindow.OnUserNameOperationAdapter() {
                @Override
                public void onSelect(UserNameRecord record) {
                    super.onSelect(record);

                    Logger2.verbose(TAG, "ontiemclick UserNameRecord = " + record.toString());
                    if (mUsrName != null) {
                        mUsrName.setText(record.getUserName());
                        mConfig.setSessionToken(null);
                        mConfig.setSessionSecret(null);
                    }
                    if (mUsrPwd != null) {
                        if (mUsrPwd.length() > 0) {
                            mUsrPwd.setText("");
                        }
                        mUsrPwd.requestFocus();
                    }
                }
            });
        }

        // Shown only while the fragment is attached, the menu is not already open and there is at
        // least one record; it drops down from the divider.
        if (isAdded() && !isDetached() && getActivity() != null && !mUserNameSelectMenu.isShowing() && !mUserNameSelectMenu.isListEmpty()) {
            mUserNameSelectMenu.showAsDropDown(divider, 0, 0);
        }
    }

    private void hideUserNameSelectMenu() {
        // Does nothing when the menu was never built or is already closed.
        if (mUserNameSelectMenu != null && mUserNameSelectMenu.isShowing()) {
            mUserNameSelectMenu.dismiss();
        }
    }


    private void refreshUserPwdLoginSumbit() {
        // Example: typing one character enables submit, and deleting it disables the button again.
        if (mUsrPwd.length() > 0) {
            loginSubmit.setEnabled(true);
        } else {
            loginSubmit.setEnabled(false);
        }
    }

    /**
     * Any edit to the name empties the password field. A non-empty name filters the records,
     * showing the menu when matches remain and hiding it when none do; an empty name reloads all
     * records and shows the full list.
     */
    private void refreshUserNameHideListView(Editable s) {
        if (mUsrName.length() > 0) {

            if (mUsrPwd.length() > 0) {
                mUsrPwd.setText("");
            }
            if (s == null || TextUtils.isEmpty(s.toString())) {
                hideUserNameSelectMenu();
                return;
            }
            // Filtering needs the menu to exist; before the first touch on the field there is no
            // menu to filter.
            if ((mUserNameSelectMenu == null)) {
                return;
            }
            ArrayList<UserNameRecord> listRecords = mUserNameSelectMenu.filterRecords(s
                    .toString());

            if (listRecords.size() <= 0) {
                hideUserNameSelectMenu();
            } else {
                mUserNameSelectMenu.setRecords(listRecords);
                showUserNameSelectMenu();
            }
        } else {
            // Clearing the name keeps focus in the name field and offers the full history.
            if (mUsrPwd.length() > 0) {
                mUsrPwd.setText("");
            }
            mUsrName.requestFocus();
            if (mUserNameSelectMenu != null) {
                mUserNameSelectMenu.refreshRecords();
            }
            showUserNameSelectMenu();


        }
    }

    @Override
    public void onDestroy() {
        // The keyboard, drop-down, help sheet and ball animations are all shut down before the
        // fragment is destroyed.
        dealInputMethod();

        hideUserNameSelectMenu();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        cancleAnimator();
        mPopupWindow = null;
        super.onDestroy();
    }

    private void dealInputMethod() {
        // Any exception, such as getActivity() returning null once the fragment is detached, is
        // logged rather than thrown, so callers like onDestroy and onClick continue.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }


}
