/*
 * Collects a real name, an ID card number and the login password, checks them locally, and submits
 * them through RealNameVerifyRequest, whose replies are handled by mHandler. Launch extras read in
 * onCreate decide where a successful verification leads: the bank-card screen, a broadcast to a
 * recharge or payment flow, a web page refresh, or the default success screen. The name and ID
 * number are copied into fields on submit so the success screen can show them. A link below the
 * form either sets or recovers a password, depending on Utility.needSetPassword, and is re-checked
 * when the window regains focus after that screen. When opened with FLAG_NEW_REG_55, leaving
 * through the title or the back key asks for confirmation first.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.RealNameVerifyRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.IdCardUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class BindingIdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BindingIdActivity";
    private static final boolean DEBUG = false;
    private ProgressDialog mProgressDialog;
    private RealNameVerifyRequest mDoBindingSfzThread;
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Once the activity is destroyed or finishing, pending messages are cleared and
            // ignored, so no dialog or toast is shown on a dead window.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            switch (msg.what) {
                // request failed
                case 1:
                // Both failure codes show the text in msg.obj. Empty text or the literal string
                // "null" falls back to the generic request error, while a null obj only hides the
                // progress dialog.
                case 2:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                // binding succeeded
                case 176:
                    dismissProgressDialog();
                    // Flags the user center to reload and broadcasts the success before the checks
                    // below pick a single destination.
                    UserCenterFragment.needRefresh = true;
                    showToast(getString(R.string.binding_card_success));
                    sendBroadcast(new Intent("com.lormevio.action.BIND_IDSUCCESS_ACTION"));

                    // These checks run in this order, and the first match finishes the activity
                    // and returns. So a launch with both OPTION_FROM_BINDCARD and
                    // OPTION_FROM_RECHARGE set goes only to the bank-card screen.
                    if (mIsFromBindCard) {
                        Intent bindIdSuccessIntent = new Intent(BindingIdActivity.this,
                                BindingBankCardActivity.class);
                        bindIdSuccessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(bindIdSuccessIntent);
                        finish();
                        return;
                    }

                    if (mIsFromRecharge) {
                        sendBroadcast(new Intent("com.lormevio.actin.GOTORECHARGE_ACTION"));
                        finish();
                        return;
                    }
                    if (isFrom55Reg) {
                        Intent myIntent = new Intent(BindingIdActivity.this, DingDanActivity.class);
                        myIntent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
                        myIntent.putExtra("key_dingdan_title", "充值");
                        startActivity(myIntent);
                        finish();
                        return;
                    }
                    if (mIsShowKami) {
                        Intent intent1 = new Intent(BindingIdActivity.this, RedActivity.class);
                        intent1.putExtra("CPS_SHOW_KAMI", true);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        finish();
                        return;
                    }
                    if (getIntent().getBooleanExtra("SOURCE_WEB", false)) {
                        sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                        finish();
                        return;
                    }
                    // from55to holds the FLAG_NEW_REG_55_HAD_DONE extra. The value "102" is
                    // treated like a web source and only refreshes the web page.
                    if ("102".equals(from55to)) {
                        sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                        finish();
                        return;
                    }
                    // 连连
                    if (BINDTYPE_LIANLIAN == mBindType) {
                        sendBroadcast(new Intent("com.lormevio.actin.GOTOLIANLIANACTION"));
                        finish();
                        return;
                    }
                    // 联动
                    if (BINDTYPE_LIANDONG == mBindType) {
                        sendBroadcast(new Intent("com.lormevio.actin.GOTOLIANDONGACTION"));
                        finish();
                        return;
                    }
                    // 盛付通
                    if (BINDTYPE_SHENGFUTONG == mBindType) {
                        sendBroadcast(new Intent("com.lormevio.actin.GOTOSHENGFUTONG_ACTION"));
                        finish();
                        return;
                    }
                    // 爱农
                    if (BindTYPE_AINONG == mBindType) {
                        sendBroadcast(new Intent("com.lormevio.actin.GOTOAINONG_ACTION"));
                        finish();
                        return;
                    }

                    // Reached only when no launch option matched; shows the submitted name and ID
                    // on the success screen.
                    gotoSuccessPage();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Launch options copied from the intent in onCreate and read again when a success message
     * arrives.
     */
    private boolean isFrom55Reg = false;
    private String from55to = null;
    private int mBindType;

    /**
     * Relies on username and idcard having been set by the confirm click before the request
     * started.
     */
    private void gotoSuccessPage() {
        Intent intent = new Intent(BindingIdActivity.this, BindIdSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BINDED_NAME", username);
        intent.putExtra("BINDED_ID_NUM", idcard);
        startActivity(intent);
        BindingIdActivity.this.finish();
    }

    /**
     * passwordNotSet mirrors Utility.needSetPassword and picks both the link label and its target
     * screen. gotoSetPassword is raised when that screen opens, so the label is refreshed on
     * return.
     */
    private boolean passwordNotSet;
    private boolean gotoSetPassword;
    /**
     * Values from the last submitted request, kept for the success screen.
     */
    private String username;
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_binding_id);
        if (getIntent() != null) {
            mIsShowKami = getIntent().getBooleanExtra("CPS_SHOW_KAMI", false);
            mIsFromBindCard = getIntent().getBooleanExtra(OPTION_FROM_BINDCARD, false);
            mIsFromRecharge = getIntent().getBooleanExtra(OPTION_FROM_RECHARGE, false);
            isFrom55Reg = getIntent().getBooleanExtra("FLAG_NEW_REG_55", false);
            from55to = getIntent().getStringExtra("FLAG_NEW_REG_55_HAD_DONE");
            // A missing extra falls back to its default: false for the flags, null for from55to
            // and BINDTYPE_NONE for the bind type.
            mBindType = getIntent().getIntExtra(BIND_TYPE, BINDTYPE_NONE);
        }
        initViews();
        // Runs after initViews because mTopInfoView is looked up there. Any bind type other than
        // BINDTYPE_NONE replaces the top tip with a recharge notice.
        if (BINDTYPE_NONE != mBindType) {
            mTopInfoView.setText("为了您的账户安全，充值前需要实名认证\n(银行卡开户名必须与绑定的真实姓名一致)");
        }

    }

    private void initViews() {
        // Checked once here, then again in onWindowFocusChanged after the password screen has been
        // opened.
        boolean isSD = Utility.needSetPassword(this);
        passwordNotSet = isSD;
        TextView tv_title = (TextView) findViewById(R.id.label_center);
        tv_title.setText(getString(R.string.binding_card));
        tv_title.setOnClickListener(this);

        findViewById(R.id.confirm).setOnClickListener(this);
        mBindDividerName = findViewById(R.id.bind_id_input_divider_name);
        mBindDividerIdcard = findViewById(R.id.bind_id_input_divider_idcard);
        mBindDividerPwd = findViewById(R.id.bind_id_input_divider_pwd);
        mTopInfoView = (TextView) findViewById(R.id.bindid_top_tip);
        mName = (EditText) findViewById(R.id.bind_id_input_name);
        // Focus highlights the field's divider and shows the clear icon only if the field already
        // has text. Losing focus hides the icon as INVISIBLE, which keeps its space.
        mName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    mBindDividerName.setSelected(true);
                    if (!TextUtils.isEmpty(mName.getText().toString())) {
                        mNameClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBindDividerName.setSelected(false);
                    mNameClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mId = (EditText) findViewById(R.id.bind_id_input_idcard);
        mId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    mBindDividerIdcard.setSelected(true);
                    if (!TextUtils.isEmpty(mId.getText().toString())) {
                        mIdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBindDividerIdcard.setSelected(false);
                    mIdClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mPwd = (EditText) findViewById(R.id.bind_id_input_pwd);
        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    mBindDividerPwd.setSelected(true);
                } else {
                    mBindDividerPwd.setSelected(false);
                }
            }
        });
        mNameClear = (ImageView) findViewById(R.id.bind_id_input_name_clear);
        mIdClear = (ImageView) findViewById(R.id.bind_id_input_idcard_clear);
        mNameClear.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        mErrorName = (LinearLayout) findViewById(R.id.id_input_error);
        mForgetView = (TextView) findViewById(R.id.bind_id_forget_pwd_dibu);

        if (passwordNotSet) {
            mForgetView.setText("设置密码");
        } else {
            mForgetView.setText("忘记密码？");
        }
        mForgetView.setOnClickListener(this);
        // Created once and hidden right away, so showProgressDialog and dismissProgressDialog only
        // toggle this one instance.
        mProgressDialog = Utility.createProgressDialog(BindingIdActivity.this);
        dismissProgressDialog();

        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text drives the clear icon (GONE when empty) and the inline name error,
                // which shows whenever Utility.isChinese rejects the text. The visibility checks
                // skip updates that would change nothing.
                String value = s.toString().trim();
                if (value.length() > 0) {
                    mNameClear.setVisibility(View.VISIBLE);
                    if (Utility.isChinese(value)) {
                        if (mErrorName.getVisibility() != View.GONE) {
                            mErrorName.setVisibility(View.GONE);
                        }
                    } else {
                        if (mErrorName.getVisibility() != View.VISIBLE) {
                            mErrorName.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mNameClear.setVisibility(View.GONE);
                }
            }
        });

        mId.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                if (value.length() > 0) {
                    mIdClear.setVisibility(View.VISIBLE);
                } else {
                    mIdClear.setVisibility(View.GONE);
                }
            }
        });

        mPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private EditText mName;
    private EditText mId;
    private EditText mPwd;
    private LinearLayout mErrorName;
    private ImageView mNameClear;
    private ImageView mIdClear;
    private View mBindDividerName;
    private View mBindDividerIdcard;
    private View mBindDividerPwd;
    private TextView mForgetView;
    private boolean mIsShowKami;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_center:
                // A title tap closes the screen. In the FLAG_NEW_REG_55 flow it asks for
                // confirmation instead, matching the back key in onKeyUp.
                if (isFrom55Reg) {
                    wran55Reg();
                    return;
                } else {
                    finish();
                }
                break;
            case R.id.confirm:
                // Checks run in the order name, ID number, password. Each failure shows one toast
                // and stops, so no request is sent with an empty or rejected field.
                String name = mName.getText().toString().trim();
                String pwdString = mPwd.getText().toString().trim();
                if (TextUtils.isEmpty(name) || !Utility.isChinese(name)) {
                    showToast("请输入真实姓名");
                    return;
                }
                String idCardString = mId.getText().toString().trim();
                if (TextUtils.isEmpty(idCardString)) {
                    showToast("请输入身份证号");
                    return;
                }
                // Every lowercase x is upper-cased before validation, so an ID ending in x is
                // checked and sent ending in X.
                if (!TextUtils.isEmpty(idCardString) && idCardString.contains("x")) {
                    idCardString = idCardString.replaceAll("x", "X");
                }
                if (!IdCardUtil.isValid(idCardString)) {
                    showToast("身份证号码不合法，请输入正确的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(pwdString)) {
                    showToast("请输入登录密码");
                    return;
                }
                // Shown before binding; mHandler dismisses it on either a failure or a success
                // message.
                showProgressDialog();
                // Stored before sending so gotoSuccessPage can pass them once the reply arrives.
                username = name;
                idcard = idCardString;
                binding(name, pwdString, idCardString);
                break;
            case R.id.bind_id_input_name_clear:
                mName.setText("");
                break;
            case R.id.bind_id_input_idcard_clear:
                mId.setText("");
                break;
            case R.id.bind_id_forget_pwd_dibu:
                if (passwordNotSet) {
                    Intent mentPasswordIntent = new Intent(BindingIdActivity.this,
                            ZFBSettingsPwdActivity.class);
                    mentPasswordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mentPasswordIntent);
                } else {
                    Intent pwdIntent = new Intent(BindingIdActivity.this,
                            ForgotPasswordActivity.class);
                    pwdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pwdIntent);
                }
                // Set for either target screen, so the label is re-evaluated when this window gets
                // focus back.
                gotoSetPassword = true;
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns here after the password screen closes. The label and the click target then
        // follow whether a password is now set.
        if (hasFocus && gotoSetPassword) {
            if (mForgetView != null) {
                passwordNotSet = Utility.needSetPassword(this);
                if (passwordNotSet) {
                    mForgetView.setText("设置密码");
                } else {
                    mForgetView.setText("忘记密码？");
                }
                gotoSetPassword = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before teardown so no window stays attached to the destroyed
        // activity.
        if (warn55RegDialog != null && warn55RegDialog.isShowing()) {
            warn55RegDialog.dismiss();
        }
        warn55RegDialog = null;

        super.onDestroy();
        dismissProgressDialog();
        mProgressDialog = null;
    }

    private void binding(String name, String pwd, String sfz) {
        // A new request starts only when none exists or the previous one has stopped. A stopped
        // request is cancelled and dropped first, and a click while one is running sends nothing
        // new.
        if (null == mDoBindingSfzThread || !mDoBindingSfzThread.isRunning()) {
            if (mDoBindingSfzThread != null) {
                mDoBindingSfzThread.cancel();
                mDoBindingSfzThread = null;
            }
            mDoBindingSfzThread = new RealNameVerifyRequest(BindingIdActivity.this,
                    mHandler, getUrl(), name, pwd, sfz);
            mDoBindingSfzThread.register2();
        }
    }

    /**
     * Reads the endpoint from the shared AppConfig instance on every submit.
     */
    private String getUrl() {
        AppConfig appConfig = AppConfig.getInstance(this);
        return appConfig.getModifyUrl();
    }

    private void showProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    private Dialog warn55RegDialog;

    private void wran55Reg() {
        // Built anew on each call and kept in warn55RegDialog so onDestroy can dismiss it. The
        // positive button only closes the dialog, while the negative button finishes the activity.
        warn55RegDialog = new TwoButtonDialog.Builder(this)
                .setTitle("提示")
                .setMessage("若取消认证，将无法成功参与活动哦！")
                .setPositiveButton("继续认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        warn55RegDialog.dismiss();
                    }
                }).setNegativeButton("暂不参与", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        // Touching outside closes the dialog and leaves the user on the form.
        warn55RegDialog.setCanceledOnTouchOutside(true);
        warn55RegDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key in the FLAG_NEW_REG_55 flow so the activity stays open until the
        // user confirms leaving. Other keys, and back outside that flow, keep default handling.
        if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK) {
            wran55Reg();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Extra key and values for the bind type. BINDTYPE_NONE (10) is the default when the extra is
     * absent, and 11 to 14 each select one broadcast after success.
     */
    public static final String BIND_TYPE = "BIND_TYPE";
    public static final int BINDTYPE_NONE = 10; // 默认
    public static final int BINDTYPE_LIANLIAN = 11; // 连连
    public static final int BINDTYPE_LIANDONG = 12; // 联动
    public static final int BINDTYPE_SHENGFUTONG = 13; // 盛付通
    public static final int BindTYPE_AINONG = 14; // 爱农

    /**
     * Boolean extra keys read in onCreate that send a successful verification to the bank-card
     * screen or to the recharge broadcast.
     */
    public static final String OPTION_FROM_BINDCARD = "OPTION_FROM_BINDCARD";
    public static final String OPTION_FROM_RECHARGE = "OPTION_FROM_RECHARGE";
    private boolean mIsFromBindCard;
    private boolean mIsFromRecharge;
    private TextView mTopInfoView;
}
