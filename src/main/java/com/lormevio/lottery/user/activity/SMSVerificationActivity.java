/*
 * Runs the SMS-code step of changing the bound phone number: it requests a code for the new
 * number, counts down before a resend, and submits the entered code for verification. Every
 * network task reports back through mHandler, whose message codes drive the UI, the countdown, and
 * the success flow. After repeated sends, AppConfig can require an image captcha before another
 * SMS is sent. After two SMS sends, the user may be offered a voice code instead. The captcha
 * answer travels with cookies taken from BitmapTask, so the image must be fetched before the SMS
 * request that answers it.
 */
package com.lormevio.lottery.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.CaptchaRequest;
import com.lormevio.net.HeaderRequestTask;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.HashMap;

import org.apache.http.message.BasicHeader;

/**
 *
 * 短信验证页面
 *
 */
public class SMSVerificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by dealIntent; callers must use these exact strings.
     */
    public static final String PARAM_TYPE = "TYPE";
    public static final String PARAM_PHONE_NUM = "PHONE_NUM";
    public static final String PARAM_OLD_PHONE_NUM = "OLD_PHONE_NUM";

    /**
     * Also the default type when the intent omits PARAM_TYPE, and the only type with request,
     * submit and success paths in this class.
     */
    public static final int TYPE_CHANGE_PHONE = 1;
    private static final int ONE_SECOND = 1000;
    /**
     * Seconds shown before resend is allowed; with ONE_SECOND it drives a 60-tick countdown in
     * mCountDownRunnable.
     */
    private static final int TIME_LIMIT = 60; // 倒计时 60s

    private EditText edtPhoneVCode;
    private TextView btnGetVCode;
    private Button mSubmit;
    private EditText edtBitmapVCode;
    private ImageView ivBitmapVCode;
    private ProgressBar mImgProgressBar;

    private String mPhoneNumber;
    private AppConfig mConfig;
    private Dialog mCheckDialog;
    /**
     * Stops overlapping captcha image fetches; set when a fetch starts and cleared by handler
     * codes 116 and 117.
     */
    private boolean mBitmapVCodeLoading = false;
    private ProgressBar mProgressBar;
    private int type;
    private SharedPreferences mSharedPreferences;
    /**
     * Set by VCodeClickListener from the button chosen in the voice dialog, and read in case 119
     * to pick the voice tip over the SMS toast.
     */
    private boolean isYuyin;// 开始语音验证码
    /**
     * Set only to true in this class, when the user picks the non-voice option; from then on the
     * voice dialog is skipped and sends are no longer counted.
     */
    private boolean isCancelYuyin;//免费获取时取消下次弹框
    /**
     * Seconds remaining, decremented by each countdown tick after it is displayed.
     */
    private int mCurrentTime = 0;
    private String mOldPhoneNumber;
    private TextView btnBitmapVCode;


    /**
     * Receives results from the captcha image, SMS-send and code-check tasks on the main thread
     * and branches on msg.what.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Drops the result if the screen is gone, so no dialog or view is touched after
            // destroy.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Runs for every code, closing the spinner that changePhoneNumber opens.
            hideLoadingProgress();
            switch (msg.what) {
                // Failure messages: the server text is shown when usable; empty text or the
                // literal string "null" falls back to a generic error, and a null obj shows
                // nothing.
                case 1:
                case 2:
                    if (msg.obj != null) {
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                // The code was accepted: the countdown stops before the success dialog appears.
                case 25:
                    stopCountDown();
                    if (type == TYPE_CHANGE_PHONE) {
                        dealSuccessForChangePhone();
                    }
                    break;
                // The image fetch failed: a clickable placeholder replaces the image, the loading
                // flag is released, and a retry is offered.
                case 116: {
                    mImgProgressBar.setVisibility(View.GONE);
                    ivBitmapVCode.setImageResource(R.drawable.clickme);
                    mBitmapVCodeLoading = false;
                    showRetryDialog();
                }
                break;
                // The image fetch succeeded, with the Bitmap carried in msg.obj.
                case 117: {
                    mImgProgressBar.setVisibility(View.GONE);
                    Bitmap bit = (Bitmap) msg.obj;
                    ivBitmapVCode.setImageBitmap(bit);
                    mBitmapVCodeLoading = false;
                }
                break;
                // The SMS send was refused: the server text is shown in a dialog, with the
                // server's code in arg1.
                case 118:
                    if (msg.obj != null) {
                        final int code = msg.arg1;
                        DialogUtils.showDialogWithAction(SMSVerificationActivity.this, "温馨提示", msg.obj.toString(), "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Code 9996 means an image captcha is needed, so
                                        // confirming the dialog opens the captcha dialog and
                                        // fetches a new image; the dialog is created before
                                        // getBitmapVCode, which uses its views.
                                        if (code == 9996) {
                                            showBitmapVCodeDialog();
                                            getBitmapVCode();
                                        }
                                    }
                                });
                    }
                    // The send button comes back at once with no countdown, so the user can retry
                    // right away.
                    isYuyin = false;
                    btnGetVCode.setEnabled(true);
                    btnGetVCode.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // A code was sent, by voice or by SMS depending on isYuyin.
                case 119: {
                    if (isYuyin) {
                        DialogUtils.showYuyingTipDialog(SMSVerificationActivity.this);
                        isYuyin = false;
                    } else {// 短信验证码
                        if (msg.obj != null) {
                            showToast(msg.obj.toString());
                        }
                        // Only SMS sends are counted, and only while the voice option has not been
                        // declined; two counted sends make isNeedShowYuyinDialog return true.
                        if (!isCancelYuyin) {//只有没有免费获取时,下次弹框显示
                            LimitCountUtils.incrementCount(SMSVerificationActivity.this, "getyzmcs");
                        }
                    }
                    // Records this send through AppConfig, the same object whose isSmsCodeLimited
                    // decides in getVCode whether an image captcha comes first.
                    savaGetVCodeCountAndTime();
                    btnGetVCode.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    edtPhoneVCode.requestFocus();
                    edtPhoneVCode.setSelection(edtPhoneVCode.length());
                    // Starts the countdown only after a send succeeds, so a failed send never
                    // locks the button.
                    startCountDown();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Self-rescheduling tick on mHandler. For example, after startCountDown it shows 60', posts
     * itself again one second later and drops to 59; the run that shows 1' sets the count to 0, so
     * "重新发送" appears 60 seconds after the start.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // At zero the button is enabled again and the runnable stops posting itself.
            if (mCurrentTime == 0) {
                btnGetVCode.setText("重新发送");
                btnGetVCode.setEnabled(true);
                btnGetVCode.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
            } else {
                btnGetVCode.setText(mCurrentTime + "'");
                btnGetVCode.setEnabled(false);
                btnGetVCode.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
                // Reposts before decrementing, so the value just shown is the one decremented.
                mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
                mCurrentTime--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);
        mStackManager.pushActivity(this);
        mConfig = AppConfig.getInstance(getApplicationContext());
        mSharedPreferences = AppConfig.getInstance(getApplicationContext()).getUserPrefs();
        dealIntent(getIntent());
        initViews();
        // A code is requested as soon as the page opens, without a tap.
        getVCode();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            // A missing type falls back to the change-phone flow; the old number is read only for
            // that type.
            type = intent.getIntExtra(PARAM_TYPE, TYPE_CHANGE_PHONE);
            mPhoneNumber = intent.getStringExtra(PARAM_PHONE_NUM);
            if (type == TYPE_CHANGE_PHONE) {
                mOldPhoneNumber = intent.getStringExtra(PARAM_OLD_PHONE_NUM);
            }
        }
    }

    private void initViews() {
        TextView mLabelCenter = (TextView) findViewById(R.id.label_center);
        mLabelCenter.setText(getString(R.string.sms_verification));
        mLabelCenter.setOnClickListener(this);
        // The hint is filled only for numbers of at least 11 characters. Input that already
        // contains '*' is shown as given; otherwise the middle digits are masked. For example,
        // 12345678901 gives middle "4567" and shows 123****8901.
        if (!TextUtils.isEmpty(mPhoneNumber) && mPhoneNumber.length() >= 11) {
            String mPhone = null;
            if (mPhoneNumber.contains("*")) {
                mPhone = mPhoneNumber;
            } else {
                // 后四位不加密
                String phoneAppendenz = mPhoneNumber.substring(3, mPhoneNumber.length() - 4);
                if (!TextUtils.isEmpty(phoneAppendenz)) {
                    mPhone = mPhoneNumber.substring(0, 3) + phoneAppendenz.replaceAll("[0-9]",
                            "*") + mPhoneNumber.substring(mPhoneNumber.length() - 4, mPhoneNumber.length());
                }
            }
            String smsHint = String.format(getString(R.string.sms_verification_page_hint), mPhone);
            TextView mHint = (TextView) findViewById(R.id.sms_vcode_hint);
            mHint.setText(smsHint);
        }

        edtPhoneVCode = (EditText) findViewById(R.id.sms_verification_code_edt);
        edtPhoneVCode.addTextChangedListener(new PhoneVCodeWatcher());

        btnGetVCode = (TextView) findViewById(R.id.get_sms_verification_code);
        mProgressBar = (ProgressBar) findViewById(R.id.local_progressbar);
        btnGetVCode.setOnClickListener(this);

        mSubmit = (Button) findViewById(R.id.sms_verification_code_submit);
        mSubmit.setOnClickListener(this);
        // Stays disabled until PhoneVCodeWatcher sees text.
        mSubmit.setEnabled(false);

        if (type == TYPE_CHANGE_PHONE) {
            mSubmit.setText("确定");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.get_sms_verification_code:
                getVCode();
                break;
            case R.id.sms_verification_code_submit:
                // 提交短信验证码
                String vCode = edtPhoneVCode.getText().toString().trim();
                // The input is trimmed here, so whitespace alone passes the watcher's enable check
                // but is rejected at this step.
                if (TextUtils.isEmpty(vCode)) {
                    showToast("请输入短信验证码");
                    return;
                }
                submitSmsVCode(vCode);
                break;
            case R.id.tikuan_check_submit:
                // 获取短信验证码
                String tuxingvCode = edtBitmapVCode.getText().toString().trim();
                // Answer to the image captcha, which must be 4 to 10 characters after trimming.
                if (TextUtils.isEmpty(tuxingvCode)) {
                    showToast("请输入图形验证码");
                    return;
                } else if (tuxingvCode.length() < 4 || tuxingvCode.length() > 10) {
                    showToast("请输入正确的图形验证码");
                    return;
                }
                Utility.hideSoftInput(this, edtBitmapVCode);
                // The same voice-or-SMS choice as in getVCode, now carrying the captcha answer in
                // both listeners.
                if (isNeedShowYuyinDialog() && !isCancelYuyin) {
                    DialogUtils.showYuyingDialog(this,
                            new VCodeClickListener(tuxingvCode, "voice", true),
                            new VCodeClickListener(tuxingvCode, null, false));
                } else {
                    getMobileVCode(tuxingvCode, null);
                }
                // 提交验证码并获取短信验证码
                mCheckDialog.dismiss();
                break;
            case R.id.yzm_img:
                // 获取图形验证码
                getBitmapVCode();
                break;
            default:
                break;
        }
    }

    /**
     * Decides the first step of each request: image captcha when AppConfig reports a limit, else
     * the voice offer after two counted sends, else a plain SMS request.
     */
    private void getVCode() {
        if (isNeedShowBitmapVCode()) {
            showBitmapVCodeDialog();
            getBitmapVCode();
        } else {
            if (isNeedShowYuyinDialog() && !isCancelYuyin) {
                DialogUtils.showYuyingDialog(this, new VCodeClickListener(null, "voice", true),
                        new VCodeClickListener(null, null, false));
            } else {
                getMobileVCode(null, null);
            }
        }
    }

    /**
     * Button handler for the voice dialog, holding the captcha answer, a null one meaning none. A
     * "voice" signType asks for a voice code; a null one asks for SMS and declines voice for later
     * sends.
     */
    class VCodeClickListener implements View.OnClickListener {
        private String vCode;
        private String signType;
        private boolean isVoice;

        public VCodeClickListener(String vCode, String signType, boolean isVoice) {
            this.vCode = vCode;
            this.signType = signType;
            this.isVoice = isVoice;
        }

        @Override
        public void onClick(View view) {
            // Resets the send count whichever button was chosen, so the dialog is not offered
            // again on the next send.
            clearYuyinCount();
            SMSVerificationActivity.this.isYuyin = isVoice;
            if (TextUtils.isEmpty(signType)) {
                SMSVerificationActivity.this.isCancelYuyin = true;
            }
            getMobileVCode(vCode, signType);
        }
    }

    /**
     * Only the change-phone type has a submit path.
     */
    private void submitSmsVCode(String vCode) {
        if (type == TYPE_CHANGE_PHONE) {
            changePhoneNumber(vCode);
        }
    }

    private void getMobileVCode(String vCode, String signType) {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        // Hides the button behind a spinner until case 118 or 119 brings it back.
        btnGetVCode.setEnabled(false);
        btnGetVCode.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (type == TYPE_CHANGE_PHONE) {
            getMobileVCodeForChangePhone(vCode, signType);
        }
    }

    // 发送短信任务
    private void getMobileVCodeForChangePhone(String vCode, String signType) {
        // Form for the send request. newValue is "1" when an image answer is sent and "0"
        // otherwise; yzm and signtype are added only when present.
        String requestUrl = AppConfig.getInstance(this).getSendSmsUrl();
        final HashMap<String, String> values = new HashMap<>();
        values.put("mobileNo", mPhoneNumber);
        if (TextUtils.isEmpty(vCode)) {
            values.put("newValue", "0");
        } else {
            values.put("newValue", "1");
        }
        values.put("flag", "0");
        if (!TextUtils.isEmpty(vCode)) {
            values.put("yzm", vCode);
        }
        if (!TextUtils.isEmpty(signType)) {
            values.put("signtype", signType);
        }
        values.put("uid", AppConfig.getInstance(this).getUserName());
        // One timestamp is used for both stime and the signed text, so the two agree on the server
        // side.
        long l = System.currentTimeMillis();
        values.put("imNo", mPhoneNumber);
        String str = String.valueOf(l);
        values.put("stime", str);

        final StringBuilder signMsgBuilder = new StringBuilder();
        // The signed text is "imNo=<phone>&timestamp=<ms>&key=...", in this field order.
        signMsgBuilder.append("imNo").append("=").append(mPhoneNumber).append("&");
        signMsgBuilder.append("timestamp").append("=").append(l).append("&");
        signMsgBuilder.append("key").append("=").append("YOUR_SIGN_KEY");
        // The digest of the joined text goes in signmsg; the phone and time used here must be the
        // same values as imNo and stime above.
        final String signMsg = Utility.digest(signMsgBuilder.toString(), false);
        values.put("signmsg", signMsg);
        HeaderRequestTask mRequestTask = new HeaderRequestTask(SMSVerificationActivity.this,
                mHandler, requestUrl, values);
        // With a captcha answer, the session cookies saved by BitmapTask's image fetch are sent,
        // so the server checks the answer against that image's session.
        if (!TextUtils.isEmpty(vCode)) {
            String cookie = "JSESSIONID=" + BitmapTask.sessionId + ";"
                    + "JSESSIONID-CLUSTER-RBC=" + BitmapTask.clusterSessionId;
            mRequestTask.setHeader(new BasicHeader("Cookie", cookie));
        }
        mRequestTask.register2();
    }

    /**
     * Builds the captcha dialog once and reuses it on later calls; each show clears the previous
     * answer. Without a network nothing is created, and getBitmapVCode then stops at its own
     * network check.
     */
    private void showBitmapVCodeDialog() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        if (mCheckDialog == null) {
            mCheckDialog = new Dialog(this, R.style.dialog);
            mCheckDialog.setContentView(R.layout.yzm_check_dialog);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mCheckDialog.getWindow().getAttributes();
            // Dialog width is 80% of the screen, so 1080 px gives 864 px.
            lp.width = (int) (display.getWidth() * 0.8f);
            mCheckDialog.getWindow().setAttributes(lp);

            edtBitmapVCode = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
            btnBitmapVCode = (TextView) mCheckDialog.findViewById(R.id.tikuan_check_submit);
            btnBitmapVCode.setOnClickListener(this);
            ivBitmapVCode = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
            mImgProgressBar = (ProgressBar) mCheckDialog.findViewById(R.id.tuxingProgress);
            ivBitmapVCode.setOnClickListener(this);
            mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Utility.showSoftInput(SMSVerificationActivity.this, edtBitmapVCode);
                }
            });
        }
        edtBitmapVCode.setText("");
        mCheckDialog.show();
    }

    private void getBitmapVCode() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        // Ignores taps while an image is already loading; the flag is released in handler case 116
        // or 117.
        if (!mBitmapVCodeLoading) {
            String url = AppConfig.getInstance(this).getCaptchaAltUrl();// 获取验证码图片
            mImgProgressBar.setVisibility(View.VISIBLE);
            new BitmapTask(SMSVerificationActivity.this, mHandler, url).register2();
            mBitmapVCodeLoading = true;
            edtBitmapVCode.setText("");
        }
    }

    // 验证短信验证码，更换手机号
    private void changePhoneNumber(String vCode) {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        showLoadingProgress();
        String requestUrl = mConfig.getUserBindYzUrl();
        CaptchaRequest mRequestTask = new CaptchaRequest(this, mHandler, requestUrl, vCode);
        mRequestTask.register2();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * In the change-phone flow, leaving asks for confirmation and then pops the stack down to
     * PhoneDisplayActivity; otherwise only this page is removed.
     */
    private void onBackClick() {
        Utility.hideSoftInput(this);
        if (type == TYPE_CHANGE_PHONE) {
            DialogUtils.showConfirm(SMSVerificationActivity.this, "温馨提示", "是否确认取消更换手机号？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStackManager.popActivitiesUntil(PhoneDisplayActivity.class);
                }
            }, "取消");
        } else {
            mStackManager.popActivity(this);
        }
    }

    // 保存请求验证码时间
    private void savaGetVCodeCountAndTime() {
        // Called only after a successful send in case 119.
        AppConfig.getInstance(getApplicationContext()).recordSmsCodeRequest();
    }

    private boolean isNeedShowBitmapVCode() {
        return AppConfig.getInstance(getApplicationContext()).isSmsCodeLimited();
    }

    private void showRetryDialog() {
        DialogUtils.showConfirmCancelDialog(this, "温馨提示", "获取图片验证码失败",
                "取消", "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBitmapVCode();
                    }
                });
    }

    /**
     * Opens the phone display page with the new number and closes this one.
     */
    private void gotoPhoneDisplayPage() {
        Intent intent = new Intent(SMSVerificationActivity.this, PhoneDisplayActivity.class);
        intent.putExtra("BINDED_PHONE_NUM", mPhoneNumber);
        startActivity(intent);
        finish();
    }

    /**
     * On dismiss of the success dialog, the shared user-center data is updated with a masked
     * number and flagged for refresh. Two broadcasts follow, the second one limited to this app's
     * package, and then the phone display page opens.
     */
    private void dealSuccessForChangePhone() {
        DialogUtils.showSuccessDialog(this,
                "手机号\n更换成功",
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        UserCenterFragment.needRefresh = true;
                        UserCenterFragment.userCenterInfo.setMobBind("1");
                        UserCenterFragment.userCenterInfo.setMobile(AccountMasker.mask(mPhoneNumber));
                        sendBroadcast(new Intent("com.lormevio.action.BIND_PHONESUCCESS_ACTION"));
                        Intent closeActivityIntent = new Intent("com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
                        closeActivityIntent.setPackage(getPackageName());
                        sendBroadcast(closeActivityIntent);
                        gotoPhoneDisplayPage();
                    }
                });
    }

    /**
     * Resets the count to 60 and runs the first tick at once rather than after a second.
     */
    private void startCountDown() {
        mCurrentTime = TIME_LIMIT;
        mHandler.post(mCountDownRunnable);
    }

    /**
     * Removes the pending tick; the button keeps the text it last showed.
     */
    private void stopCountDown() {
        mCurrentTime = TIME_LIMIT;
        mHandler.removeCallbacks(mCountDownRunnable);
    }


    /**
     * Enables submit whenever the code field is non-empty, without trimming.
     */
    class PhoneVCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mSubmit != null) {
                if (!TextUtils.isEmpty(edtPhoneVCode.getText().toString())) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and countdown tick, since mCountDownRunnable is posted on
        // this handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否需要显示语音验证码弹窗
     */
    private boolean isNeedShowYuyinDialog() {
        // Threshold of two counted SMS sends for offering the voice option.
        int count = LimitCountUtils.getCount(this, "getyzmcs");
        return count >= 2;
    }

    private void clearYuyinCount() {
        LimitCountUtils.resetCount(this, "getyzmcs");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the count resets on every pause, the threshold counts only sends made since the
        // page last returned to the foreground.
        clearYuyinCount();
    }
}
