/*
 * Runs an SMS code screen. On open it starts a 60-second resend countdown, lets the user type a
 * code, and submits it through one of three request flows chosen by the check type extra: 20, 21,
 * or any other value. Each network task is built with mHandler, and its result comes back as a
 * Message whose what value selects a toast, a dialog or the next screen. The countdown runnable
 * and the handler share mCurrentTime and the resend button. A close broadcast registered in
 * onCreate and unregistered in onDestroy lets other screens finish this one.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.CaptchaRequest;
import com.lormevio.net.VerifyPassRequest;
import com.lormevio.net.CustomHeaderRequest;
import com.lormevio.net.TempNickRequest;
import com.lormevio.net.NickIdTask;
import com.lormevio.net.HeaderedNetTask;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.HashMap;

/**
 * Acts as its own click listener, so the title label, right label and submit button share one
 * onClick. The resend button uses this listener only until the countdown first reaches zero.
 */
public class PhoneValidateActivity extends BaseActivity implements View.OnClickListener {

    public static final String PHONE_NUMBER = "phone_number";
    public static final String PHONE_NEW_NUMBER = "PHONE_NEW_NUMBER";
    private final static String TAG = "PhoneValidateActivity";
    private final static boolean DEBUG = false;
    /**
     * Length of the resend countdown in ticks. With ONE_SECOND between ticks, the resend button
     * stays disabled for about 60 seconds.
     */
    private static final int TIME_LIMIT = 60;
    private static final int ONE_SECOND = 1 * 1000;

    /**
     * Remaining seconds shown on the resend button. countDown resets it and only
     * mCountDownRunnable decrements it, both on the main thread.
     */
    private int mCurrentTime = TIME_LIMIT;
    private EditText mYzmInput;
    private Button mSubmit;
    private Button mSendAgain;

    /**
     * One slot per request kind. A new request is built only when the slot is empty or its task is
     * not running, so a second tap while a request is in flight is ignored.
     */
    private HeaderedNetTask mGetMobileYzmBindPhoneThread;
    private CaptchaRequest mBandingValiCodeThread;
    private CustomHeaderRequest mPwdGetValidCodeThread;
    private VerifyPassRequest mForgetPwdThread;
    private TempNickRequest mDoCheckNumThread;
    private NickIdTask mYzmThread;

    /**
     * Filled from the launch intent in initViews. mNewNum is overwritten from the extras bundle
     * when the check type is 21.
     */
    private String mOldNum;
    private String mNewNum;
    private boolean mIsShowKami;
    private boolean isFromRegister;
    private TextView mLabel;
    private TextView mRight;

    public static final String IS_FROM_VALIDATE = "IS_FROM_VALIDATE";
    private String mUserName;
    public static final String USER_NAME = "key_user_name";
    private Bundle mBundle;
    public static final String CHECKTYPE = "key_check_type";
    /**
     * Chooses the flow. Values 20 and 21 select their own send and submit requests and their own
     * result handling; any other value uses the bind requests.
     */
    private int mCheckType;
    private String mTmpid;

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing when the activity goes
     * away.
     */
    private Dialog warn55RegDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_phone_validate);
        // Views must be bound first because the intent branch below sets mRight's text.
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            mIsShowKami = intent.getBooleanExtra("CPS_SHOW_KAMI", false);
            isFromRegister = intent.getBooleanExtra("FROM_RIGISTER", false);

            isFrom55Reg = intent.getBooleanExtra("FLAG_NEW_REG_55", false);
            from55to = intent.getStringExtra("FLAG_NEW_REG_55_HAD_DONE");

            mCheckType = intent.getIntExtra(CHECKTYPE, 0);
            // Type 20 needs only the user name. Type 21 keeps the whole extras bundle, which is
            // later extended and passed on when PhoneNumUserInfoActivity is opened.
            if (mCheckType == 20) {
                mUserName = intent.getStringExtra(USER_NAME);
            } else if (mCheckType == 21) {
                mBundle = intent.getExtras();
                mTmpid = mBundle.getString("user_tmp_id");
                mNewNum = mBundle.getString("user_phone_num");
            }

            if (isFromRegister) {
                mRight.setText(getString(R.string.bind_escape));
            } else {
                mRight.setText(getString(R.string.cancel));
            }
        }

        // 接收关闭 Activity的广播通知
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        // Registered here and unregistered in onDestroy. This activity sends the same action
        // itself after a type 20 success, which finishes this screen and any other listener.
        registerReceiver(mCloseReceiver, filter);

        // The countdown starts on creation, so the resend button is locked for the first 60
        // seconds.
        countDown();
    }

    // 每分钟发一次验证码
    private void countDown() {
        // Resetting before posting lets a successful resend restart from 60. No second runnable
        // builds up because the runnable stops reposting once it reaches zero, and resending is
        // only possible after that.
        mCurrentTime = TIME_LIMIT;
        mHandler.post(mCountDownRunnable);
    }

    private void initViews() {
        mLabel = (TextView) findViewById(R.id.label_center);
        mRight = (TextView) findViewById(R.id.label_right);
        mLabel.setText("短信验证码");
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(this);
        mLabel.setOnClickListener(this);
        mYzmInput = (EditText) findViewById(R.id.mobile_num);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mSendAgain = (Button) findViewById(R.id.send_again);
        mSendAgain.setOnClickListener(this);
        // PHONE_NUMBER fills mOldNum, which the bind request sends only when non-empty;
        // PHONE_NEW_NUMBER is the number being bound.
        if (getIntent() != null) {
            mOldNum = getIntent().getStringExtra(PHONE_NUMBER);
            mNewNum = getIntent().getStringExtra(PHONE_NEW_NUMBER);
        }
    }

    @Override
    protected void onDestroy() {
        if (warn55RegDialog != null && warn55RegDialog.isShowing())
            warn55RegDialog.dismiss();
        warn55RegDialog = null;
        // Removing the pending tick before super.onDestroy keeps the runnable from touching the
        // button of a destroyed activity.
        mHandler.removeCallbacks(mCountDownRunnable);
        unregisterReceiver(mCloseReceiver);
        super.onDestroy();
    }

    /**
     * Each network task posts its result here as a Message. Every branch except default first
     * hides the loading progress that was shown when the request started.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Type 20 shows a modal error only while the window is attached, so no dialog is
                // built on a detached window. Other types show the message text as a toast.
                case 1:
                    hideLoadingProgress();
                    if (mCheckType == 20) {
                        if (isWindowAttached()) {
                            Utility.showDialog(PhoneValidateActivity.this, "验证码错误", "请确认您的验证码是否正确", "确定");
                        }
                    } else {
                        showToast(String.valueOf(msg.obj));
                    }
                    break;

                case 25:
                    hideLoadingProgress();
                    // String.valueOf turns a null obj into the text "null" instead of throwing.
                    String newPwd = String.valueOf(msg.obj);
                    if (mCheckType == 20) {
                        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
                                PhoneValidateActivity.this);
                        builder.setTitle("找回密码成功");
                        builder.setMessage("密码已重置为:" + newPwd
                                + " 请牢记，登录后尽快修改密码!");
                        builder.setPositiveButton("跳转至登录界面",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Stored login state is cleared before returning to
                                        // MainActivity. CLEAR_TOP drops any screens above an
                                        // existing MainActivity, and the broadcast then finishes
                                        // every screen listening for the close action, this one
                                        // included.
                                        AppConfig.getInstance(PhoneValidateActivity.this)
                                                .clearAtl();
                                        Intent intent = new Intent(
                                                PhoneValidateActivity.this,
                                                MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        sendBroadcast(new Intent(
                                                "com.lormevio.lottery.closeactivity"));
                                        finish();
                                    }
                                });
                        builder.create().show();

                    } else {
                        // For any type other than 20, listeners are notified first, then one
                        // destination is picked in order. isFrom55Reg wins over from55to "102" and
                        // "103", which win over isFromRegister; otherwise the phone confirm screen
                        // opens.
                        UserCenterFragment.needRefresh = true; // 引导用户绑定手机成功后，通知个人中心页做刷新
                        sendBroadcast(new Intent("com.lormevio.action.BIND_PHONESUCCESS_ACTION"));
                        Intent intent = new Intent("com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);

                        if (isFrom55Reg) {
                            gotoRenzheng();
                        } else if ("102".equals(from55to)) {
                            gotoRenzhengWithoutZhifu();
                        } else if ("103".equals(from55to)) {
                            gotoZhifu();
                        } else if (isFromRegister) {
                            showToast("恭喜您注册成功");

                            // The identity screen is started before finish, so it opens on top as
                            // this activity closes.
                            if (mIsShowKami) {
                                gotoBindId();
                            }
                            finish();
                        } else {
                            showToast(getString(R.string.binding_success));
                            gotoPhoneConfirm();
                        }
                    }
                    break;

                case 2:
                    hideLoadingProgress();
                    // A null obj shows nothing. Empty text or the literal "null" shows a generic
                    // request error instead of the raw text.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;

                case 27:
                    hideLoadingProgress();
                    showToast("没有获取到网络信息");
                    break;

                // This branch and the one for 119 both restart the countdown, locking the resend
                // button again for 60 seconds.
                case 176:
                    hideLoadingProgress();
                    showToast(getString(R.string.valicode_send_success));
                    countDown();
                    break;

                case 118:
                    hideLoadingProgress();
                    String err = (String) msg.obj;
                    showToast(err);
                    break;

                case 119:
                    hideLoadingProgress();
                    showToast("验证码发送成功");
                    countDown();
                    break;
                case 108:
                    hideLoadingProgress();
                    String defaultNickContent = (String)msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(PhoneValidateActivity.this, PhoneNumUserInfoActivity.class);
                    // mBundle is null unless type 21 supplied extras. Either way the default nick
                    // name is added and the bundle is passed on, and this screen stays open
                    // underneath.
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putString("default_nick_name", defaultNickContent);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    break;
                case 109:
                    hideLoadingProgress();
                    String errorInfo = (String)msg.obj;
                    showToast(errorInfo);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so this check just guards against any other
            // intent reaching the receiver.
            if ("com.lormevio.lottery.closeactivity".equals(action)) {
                finish();
            }
        }
    };

    private Runnable mCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Traced from 60, the ticks show 60 down to 1, one per second. The run at 0 enables
            // the button and does not repost, which ends the loop.
            if (mCurrentTime == 0) {
                mSendAgain.setText("重新发送");
                mSendAgain.setClickable(true);
                mSendAgain.setBackgroundResource(R.drawable.btn_register_selector);
                // The new listener replaces the activity's onClick, which has no case for
                // send_again. It picks the send request by check type, the same way submit does.
                mSendAgain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCheckType == 20) {
                            getMobileYzmForgetPassword();
                        } else if (mCheckType == 21) {
                            getMobileYzmRegister();
                        } else {
                            getMobileYzmBindPhoneNumber();
                        }
                        showLoadingProgress();
                    }
                });
            } else {
                mSendAgain.setText("重新发送(" + mCurrentTime + "秒)");
                mSendAgain.setBackgroundResource(R.drawable.btn_grey);
                mSendAgain.setClickable(false);
                // Posting before decrementing means the current value is shown first; the next run
                // sees the value minus one.
                mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
                mCurrentTime--;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // With isFrom55Reg set, leaving goes through the warning dialog instead of closing
                // directly. The right label and the back key follow the same rule.
                if (isFrom55Reg) {
                    warn55Reg();
                } else {
                    finish();
                }
                break;
            case R.id.submit:
                // Input is trimmed, so a code made only of spaces counts as empty and nothing is
                // sent.
                String num = mYzmInput.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入验证码");
                    return;
                }
                if (mCheckType == 20) {
                    postYzmForgetPassword(num);
                } else if (mCheckType == 21) {
                    postYzmRegister(num);
                } else {
                    postYzmBindPhoneNumber(num);
                }
                break;
            case R.id.label_right:
                if (isFrom55Reg) {
                    warn55Reg();
                    break;
                }
                if (isFromRegister) {
                    showToast(R.string.register_success);
                }
                // finish only schedules closing, so the broadcast below is still sent. setPackage
                // limits its delivery to receivers in this app.
                finish();

                Intent intent = new Intent("com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                break;
            default:
                break;
        }

    }

    private void getMobileYzmBindPhoneNumber() {
        // This pattern is shared by the request methods: start only when no task exists or the
        // last one stopped running, and release an idle one with onComplete first.
        if (mGetMobileYzmBindPhoneThread == null
                || !mGetMobileYzmBindPhoneThread.isRunning()) {
            if (mGetMobileYzmBindPhoneThread != null) {
                mGetMobileYzmBindPhoneThread.onComplete();
                mGetMobileYzmBindPhoneThread = null;
            }
            String url = AppConfig.getInstance(this).getUserBindUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("newValue", mNewNum);
            // "flag" and "hztype" are fixed at "1" here and in the type 20 send request.
            params.put("flag", "1");
            params.put("hztype", "1");

            // mobileNo is sent only when an old number came with the intent, so a bind without one
            // omits it.
            if (!TextUtils.isEmpty(mOldNum)) {
                params.put("mobileNo", mOldNum);
            }

            mGetMobileYzmBindPhoneThread = new HeaderedNetTask(this, mHandler,
                    url, params);
            mGetMobileYzmBindPhoneThread.register2();

            showLoadingProgress();
        }
    }

    private void getMobileYzmForgetPassword() {
        if (mPwdGetValidCodeThread == null
                || !mPwdGetValidCodeThread.isRunning()) {
            if (mPwdGetValidCodeThread != null) {
                mPwdGetValidCodeThread.onComplete();
                mPwdGetValidCodeThread = null;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", mUserName);
            params.put("flag", "1");
            params.put("hztype", "1");
            params.put("imNo", mNewNum);

            // The same millisecond value goes into stime and into the signed text, so both sides
            // can rebuild the same string. Example: mNewNum 13800000000 and time 1000 give
            // "imNo=13800000000&timestamp=1000&key=" followed by the key, which is then hashed
            // with Utility.digest.
            long time = System.currentTimeMillis();
            params.put("stime", time + "");

            StringBuilder sb = new StringBuilder();
            sb.append("imNo").append("=").append(mNewNum).append("&");
            sb.append("timestamp").append("=").append(time).append("&");
            sb.append("key").append("=")
                    .append("SIGN_KEY_PLACEHOLDER");
            String md5 = Utility.digest(sb.toString(), false);
            params.put("signmsg", md5);

            String url = AppConfig
                    .getInstance(this).getUserGetPwdUrl();

            mPwdGetValidCodeThread = new CustomHeaderRequest(this, mHandler, url,
                    params);
            // Among the requests built in this activity, only this one has setIncludeAuth(false)
            // applied.
            mPwdGetValidCodeThread.setIncludeAuth(false);
            mPwdGetValidCodeThread.register2();
            showLoadingProgress();
        }
    }

    private void postYzmBindPhoneNumber(String num) {
        if (mBandingValiCodeThread == null
                || !mBandingValiCodeThread.isRunning()) {
            if (mBandingValiCodeThread != null) {
                mBandingValiCodeThread.onComplete();
                mBandingValiCodeThread = null;
            }

            String url = AppConfig
                    .getInstance(this).getUserBindYzUrl();
            mBandingValiCodeThread = new CaptchaRequest(this, mHandler, url, num);
            mBandingValiCodeThread.register2();
            showLoadingProgress();
        }
    }

    // 忘记密码验证码提交
    private void postYzmForgetPassword(String num) {
        if (mForgetPwdThread == null || !mForgetPwdThread.isRunning()) {
            if (mForgetPwdThread != null) {
                mForgetPwdThread.onComplete();
                mForgetPwdThread = null;
            }

            // Sends the user name from the type 20 extras with the typed code, to the URL from
            // getPwdValidateUrl.
            mForgetPwdThread = new VerifyPassRequest(this, mHandler,
                    getPwdValidateUrl(), mUserName, num);
            mForgetPwdThread.register2();
            showLoadingProgress();
        }
    }

    private void getMobileYzmRegister() {
        if (mDoCheckNumThread == null || !mDoCheckNumThread.isRunning()) {
            // Unlike the other senders, an idle previous task is released with onComplete only
            // when needsAuth() returns true; otherwise the field is simply overwritten.
            if (mDoCheckNumThread != null && mDoCheckNumThread.needsAuth()) {
                mDoCheckNumThread.onComplete();
                mDoCheckNumThread = null;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobileNo", mNewNum);
            params.put("hztype", "1");

            // Signed like the type 20 send: the imNo value and this same stime value go into the
            // signed text before the key. Here mNewNum is sent as both mobileNo and imNo.
            long time = System.currentTimeMillis();
            params.put("stime", time + "");
            params.put("imNo", mNewNum);

            StringBuilder sb = new StringBuilder();
            sb.append("imNo").append("=").append(mNewNum).append("&");
            sb.append("timestamp").append("=").append(time).append("&");
            sb.append("key").append("=")
                    .append("SIGN_KEY_PLACEHOLDER");
            String md5 = Utility.digest(sb.toString(), false);
            params.put("signmsg", md5);
            String url = AppConfig
                    .getInstance(this).getMobRegisterCheckUrl();
            mDoCheckNumThread = new TempNickRequest(this, mHandler, url, params);
            mDoCheckNumThread.register2();
            showLoadingProgress();
        }
    }

    private void postYzmRegister(String num) {
        // No previous task is released here; a finished task is just replaced by the new one.
        if (mYzmThread == null || !mYzmThread.isRunning()) {
            String url = AppConfig.getInstance(this).getMobYzmCheckUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("yzm", num);
            // cityid carries mTmpid, read from the "user_tmp_id" entry of the type 21 extras.
            params.put("cityid", mTmpid);
            mYzmThread = new NickIdTask(this, mHandler, url, params);
            mYzmThread.register2();
            showLoadingProgress();
        }
    }

    private String getPwdValidateUrl() {
        AppConfig config = AppConfig.getInstance(this);
        return config.getUserGetPwdYzUrl();
    }

    /**
     * Opens the confirm screen with the new number and IS_FROM_VALIDATE set, then finishes so that
     * going back does not return here.
     */
    private void gotoPhoneConfirm() {
        Intent intent = new Intent(this, PhoneConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phonenum", mNewNum);
        intent.putExtra(IS_FROM_VALIDATE, true);
        startActivity(intent);
        finish();
    }

    private boolean isFrom55Reg = false;
    private String from55to = null;

    /**
     * This method and the two after it each forward one of the FLAG_NEW_REG_55 extras to the next
     * screen, then finish this one.
     */
    private void gotoRenzheng() {
        Intent intent = new Intent(this, IdentityCardBindingActivity.class);
        intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
        startActivity(intent);
        finish();
    }

    private void gotoRenzhengWithoutZhifu() {
        Intent intent = new Intent(this, IdentityCardBindingActivity.class);
        intent.putExtra("FLAG_NEW_REG_55_HAD_DONE", from55to);
        startActivity(intent);
        finish();
    }

    private void gotoZhifu() {
        Intent intent = new Intent(this, DingDanActivity.class);
        intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
        startActivity(intent);
        finish();
    }

    private void warn55Reg() {
        // A new dialog is built on each call. The field keeps it so the positive button and
        // onDestroy can dismiss it.
        warn55RegDialog = new TwoButtonDialog.Builder(this)
                .setTitle("提示")
                .setMessage("若未绑定手机，将无法成功参与活动哦！")
                .setPositiveButton("继续绑定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                warn55RegDialog.dismiss();
                            }
                        })
                .setNegativeButton("暂不参与",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button mirrors the right label: a register toast
                                // when isFromRegister, then finish, but without the close-binding
                                // broadcast.
                                if (isFromRegister) {
                                    showToast(R.string.register_success);
                                }
                                dialog.dismiss();
                                PhoneValidateActivity.this.finish();
                            }
                        }).create();
        warn55RegDialog.setCanceledOnTouchOutside(true);
        warn55RegDialog.show();
    }

    // 引导至身份认证页面
    private void gotoBindId() {
        Intent intent = new Intent(this, IdentityCardBindingActivity.class);
        // Unlike the goto methods, this one does not finish; its caller in the handler finishes
        // right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);

        startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the back key with isFrom55Reg set is consumed by returning true. All other keys go
        // to the default handling.
        if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK) {
            warn55Reg();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

}
