/*
 * Binds a phone number to the user's account. The user types a number, asks for an SMS code
 * (sometimes after solving an image captcha or picking a voice code) and then submits that code.
 * onClick checks the input and picks one path: the captcha dialog, the voice-choice dialog or a
 * direct SMS request. Every network task reports back to mHandler, which updates the UI by message
 * code. A 60-second countdown runs on that same handler after a code is sent, and on bind success
 * the flags read from the launching intent decide which screen follows.
 */
package com.lormevio.lottery.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.HashMap;

import org.apache.http.message.BasicHeader;

/**
 * @Description:绑定手机号码
 */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in dealIntent; BINDED_PHONE_NUM is also written when forwarding to
     * PhoneDisplayActivity.
     */
    public static final String FROM_RIGISTER = "FROM_RIGISTER";

    public static final String FROM_MODIFY = "FROM_MODIFY";

    public static final String FROM_EXCHANGE = "FROM_EXCHANGE";

    public static final String BINDED_PHONE_NUM = "BINDED_PHONE_NUM";

    private static final int ONE_SECOND = 1000;// 一秒等于1000毫秒

    /**
     * Countdown start value: the runnable shows 60 down to 1, one per ONE_SECOND tick, so the code
     * button stays disabled for about 60 s before reading "重新发送".
     */
    private static final int TIME_LIMIT = 60;// 60s

    /* 布尔值，图形验证码是否正在获取验证码 */
    private boolean mBitmapVCodeLoading = false;

    private boolean isFromRegister;

    private boolean isFromExchange;

    /**
     * 是否是从修改手机号码界面过来
     */
    private boolean isToModify;

    /**
     * Seconds left on the code button; decremented by mCountDownRunnable and reset to TIME_LIMIT
     * by both startCountDown and stopCountDown.
     */
    private int mCurrentTime = 0;

    /**
     * Read from the "CPS_SHOW_KAMI" extra; forwarded to the identity card page, and after
     * registration it decides whether that page opens.
     */
    private boolean mIsShowKami;

    /**
     * May be prefilled from the intent; it is re-read with spaces stripped on every code request
     * and submit, and then used in the SMS parameters and the success handling.
     */
    private String mPhoneNumber;

    private EditText edtPhoneNumber, edtPhoneVCode, edtBitmapVCode;

    private TextView btnGetVCode, btnBitmapVCode;

    private Button mSubmit;

    private AppConfig mConfig;

    private ProgressBar mProgressBar, mImgProgressBar;

    private SharedPreferences mSharedPreferences;

    /**
     * Built lazily on the first captcha request and reused, so its child views are looked up once
     * and the fields below stay set for later calls.
     */
    private Dialog mCheckDialog;

    private ImageView ivBitmapVCode;

    private boolean isFrom55Reg = false;// 是否是从55注册流程进入

    /**
     * Compared against "102" and "103" in dealSuccess to route to the identity card page.
     */
    private String from55to = null;// 从哪个页面过去

    /**
     * dealIntent must run before initViews, because initViews prefills the phone field from
     * mPhoneNumber.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        mConfig = AppConfig.getInstance(getApplicationContext());
        mSharedPreferences = AppConfig.getInstance(getApplicationContext())
                .getUserPrefs();
        // 处理intent
        dealIntent(getIntent());
        initViews();
    }

    /**
     * A null intent leaves every flag false and both strings null.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            mPhoneNumber = intent.getStringExtra(BINDED_PHONE_NUM);
            mIsShowKami = intent.getBooleanExtra("CPS_SHOW_KAMI", false);
            isFromRegister = intent.getBooleanExtra(FROM_RIGISTER, false);
            isToModify = intent.getBooleanExtra(FROM_MODIFY, false);
            isFromExchange = intent.getBooleanExtra(FROM_EXCHANGE, false);
            isFrom55Reg = intent.getBooleanExtra("FLAG_NEW_REG_55",
                    false);
            from55to = intent.getStringExtra("FLAG_NEW_REG_55_HAD_DONE");
        }
    }

    /**
     * The submit button starts disabled; only the two text watchers enable it, once the number has
     * at least 11 digits and the code field is non-empty.
     */
    private void initViews() {
        TextView lblCenter = (TextView) findViewById(R.id.label_center);
        lblCenter.setText(getString(R.string.bind_phone));
        lblCenter.setOnClickListener(this);
        edtPhoneNumber = (EditText) findViewById(R.id.phone_number_edt);
        edtPhoneVCode = (EditText) findViewById(R.id.verification_code_edt);
        // The watcher is attached before the prefill below, so a prefilled number is also grouped
        // and checked by it.
        edtPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        edtPhoneVCode.addTextChangedListener(new VCodeWatcher());
        if (!TextUtils.isEmpty(mPhoneNumber)) {// 如果有手机号码
            edtPhoneNumber.setText(mPhoneNumber);
            edtPhoneNumber.setSelection(edtPhoneNumber.length()); // 默认把光标放到后面
        }
        // 初始化语音验证码提示
        initVoiceVCodeHint((TextView) findViewById(R.id.get_voice_verification_code));
        btnGetVCode = (TextView) findViewById(R.id.get_verification_code);
        mProgressBar = (ProgressBar) findViewById(R.id.local_progressbar);
        btnGetVCode.setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.bind_phone_submit);
        mSubmit.setOnClickListener(this);
        mSubmit.setEnabled(false);
    }

    /**
     * Makes the last five characters of the hint clickable through VoiceHintSpan; the text must
     * have at least five characters or setSpan gets a negative start. LinkMovementMethod is what
     * routes taps to the span, and the view is then hidden.
     */
    private void initVoiceVCodeHint(TextView tv) {
        CharSequence text = Html
                .fromHtml(getString(R.string.get_voice_verification_code_hint));
        SpannableString span = new SpannableString(text);
        span.setSpan(new VoiceHintSpan(), (text.length() - 5), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置点击
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());// 使点击事件有效
        tv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.get_verification_code:// 获取验证码

                // Strips the group spaces that PhoneNumberWatcher inserts, so "123 4567 8901"
                // becomes the 11-digit "12345678901".
                mPhoneNumber = edtPhoneNumber.getText().toString()
                        .replaceAll(" ", "");
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    showToast("请输入手机号码");
                    break;
                } else if (mPhoneNumber.length() != 11) {
                    showToast("请输入正确的手机号码");
                    break;
                }
                // 判断是否需要弹出图形验证码
                if (isNeedShowBitmapVCode()) {
                    showBitmapVCodeDialog();
                    getBitmapVCode();
                } else {
                    // The voice/SMS choice appears once "getyzmcs" has counted two or more sends,
                    // unless the user already declined voice here; the first listener sends with
                    // signType "voice", the second sends a plain SMS.
                    if (isNeedShowYuyinDialog() && !isCancelYuyin) {
                        DialogUtils.showYuyingDialog(this, new VoiceCodeDialogClickListener(null,
                                "voice", true), new VoiceCodeDialogClickListener(null, null,
                                false));
                    } else {
                        getMobileVCode(null, null);
                    }
                }
                break;
            case R.id.bind_phone_submit:// 硬确定绑定
                mPhoneNumber = edtPhoneNumber.getText().toString()
                        .replaceAll(" ", "");
                // The code is sent as typed, without trimming.
                String verificationCode = edtPhoneVCode.getText().toString();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    showToast("请输入手机号码");
                    break;
                } else if (mPhoneNumber.length() < 11) {
                    showToast("请输入正确的手机号码");
                    break;
                } else if (TextUtils.isEmpty(verificationCode)) {
                    showToast("请输入正确的验证码");
                    break;
                }
                Utility.hideSoftInput(this);
                bindPhoneNumber(verificationCode);
                break;
            case R.id.tikuan_check_submit:// 点击图片验证码弹出框中的确定按钮
                // Captcha text is trimmed and must be 4 to 10 characters long.
                String bitmapCode = edtBitmapVCode.getText().toString().trim();
                if (TextUtils.isEmpty(bitmapCode)) {
                    showToast("请输入图形验证码");
                    break;
                } else if (bitmapCode.length() < 4 || bitmapCode.length() > 10) {
                    showToast("请输入正确的图形验证码");
                    break;
                }
                Utility.hideSoftInput(this, edtBitmapVCode);
                // The same voice/SMS choice as above, but the captcha text goes with whichever
                // request is made.
                if (isNeedShowYuyinDialog() && !isCancelYuyin) {
                    DialogUtils.showYuyingDialog(this, new VoiceCodeDialogClickListener(
                            bitmapCode, "voice", true), new VoiceCodeDialogClickListener(
                            bitmapCode, null, false));
                } else {
                    getMobileVCode(bitmapCode, null);
                }
                // The dialog closes once the request starts; a further captcha round shows it
                // again with a cleared field.
                mCheckDialog.dismiss();
                break;
            // Tapping the captcha image loads a fresh one.
            case R.id.yzm_img:
                getBitmapVCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Both the title click and the system back key come here; when entered from the 55
     * registration flow the user is warned before leaving.
     */
    private void onBackClick() {
        Utility.hideSoftInput(this);
        if (isFrom55Reg) {
            warn55Reg();
        } else {
            finish();
        }
    }

    /**
     * Carries the captcha text and the sign type from the voice/SMS dialog into getMobileVCode.
     */
    class VoiceCodeDialogClickListener implements View.OnClickListener {

        private String yzmCode;

        private String signType;

        private boolean isVoice;

        public VoiceCodeDialogClickListener(String yzmCode, String signType,
                                            boolean isVoice) {
            this.yzmCode = yzmCode;
            this.signType = signType;
            this.isVoice = isVoice;

        }

        @Override
        public void onClick(View v) {
            // Any choice resets the send counter, so the choice dialog returns only after two more
            // counted sends.
            clearYuyinCount();
            isYuyin = isVoice;
            // A null signType means voice was declined; isCancelYuyin is then set and nothing here
            // sets it back for this activity instance.
            if (TextUtils.isEmpty(signType)) {
                isCancelYuyin = true;
            }
            getMobileVCode(yzmCode, signType);
        }

    }

    /**
     * Description:获取手机短信验证码
     */
    private void getMobileVCode(String yzm, String signType) {
        if (Utility.isNetworkAvailable(this)) {
            // The button is hidden behind a spinner; handler cases 118 and 119 make it visible
            // again.
            btnGetVCode.setEnabled(false);// 设置其状态为不可点击，并显示进度条
            btnGetVCode.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            String url = AppConfig.getInstance(this).getSendSmsUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobileNo", mPhoneNumber);
            // newValue is "1" when captcha text comes with the request and "0" otherwise.
            params.put("newValue", TextUtils.isEmpty(yzm) ? "0" : "1");
            params.put("flag", "0");
            if (!TextUtils.isEmpty(yzm)) {
                params.put("yzm", yzm);
            }
            if (!TextUtils.isEmpty(signType)) {
                params.put("signtype", signType);
            }
            params.put("uid", AppConfig.getInstance(this).getUserName());

            // One timestamp serves both stime and the digested string, and imNo repeats the phone
            // number, so the signmsg digest covers exactly the values sent beside it.
            long currentTime = System.currentTimeMillis();
            params.put("imNo", mPhoneNumber);
            params.put("stime", String.valueOf(currentTime));
            StringBuilder msg = new StringBuilder();
            msg.append("imNo").append("=").append(mPhoneNumber).append("&");
            msg.append("timestamp").append("=").append(currentTime).append("&");// 时间戳
            msg.append("key").append("=").append("YOUR_SIGN_KEY");// 密钥
            params.put("signmsg", Utility.digest(msg.toString(), false));
            HeaderRequestTask request = new HeaderRequestTask(this, mHandler, url,
                    params);
            // The captcha was issued inside the session that BitmapTask recorded, so the cookie
            // carries both session ids for the captcha text to be checked in that session.
            if (!TextUtils.isEmpty(yzm)) {// 如果验证码不空，需要加入session
                String cookie = "JSESSIONID=" + BitmapTask.sessionId
                        + ";JSESSIONID-CLUSTER-RBC="
                        + BitmapTask.clusterSessionId;
                request.setHeader(new BasicHeader("Cookie", cookie));
            }
            request.register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Description:展示图形验证码
     */
    private void showBitmapVCodeDialog() {
        // Builds the dialog once: width is 80% of the display (1080 px gives 864), and both the
        // submit text and the image are wired to this activity's onClick.
        if (Utility.isNetworkAvailable(this)) {
            if (mCheckDialog == null) {
                mCheckDialog = new Dialog(this, R.style.dialog);
                mCheckDialog.setContentView(R.layout.yzm_check_dialog);
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = mCheckDialog.getWindow().getAttributes();
                p.width = (int) (display.getWidth() * 0.8f);
                mCheckDialog.getWindow().setAttributes(p);
                edtBitmapVCode = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
                btnBitmapVCode = (TextView) mCheckDialog
                        .findViewById(R.id.tikuan_check_submit);
                btnBitmapVCode.setOnClickListener(this);
                ivBitmapVCode = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
                mImgProgressBar = (ProgressBar) mCheckDialog
                        .findViewById(R.id.tuxingProgress);
                ivBitmapVCode.setOnClickListener(this);
                // The keyboard is opened for the captcha field each time the dialog appears.
                mCheckDialog
                        .setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {
                                Utility.showSoftInput(PhoneBindingActivity.this, edtBitmapVCode);
                            }
                        });
            }
            // The previous captcha entry is cleared on every show.
            edtBitmapVCode.setText("");
            mCheckDialog.show();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Description:获得图形验证码
     */
    private void getBitmapVCode() {
        if (Utility.isNetworkAvailable(this)) {
            // mBitmapVCodeLoading stops overlapping loads; handler cases 117 and 116 clear it.
            // Every caller reaches here with the dialog already built, since this uses
            // mImgProgressBar and edtBitmapVCode.
            if (!mBitmapVCodeLoading) {
                String url = AppConfig.getInstance(this).getCaptchaAltUrl();
                mImgProgressBar.setVisibility(View.VISIBLE);
                BitmapTask task = new BitmapTask(this, mHandler, url);
                task.register2();
                mBitmapVCodeLoading = true;
                edtBitmapVCode.setText("");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    private void getVoiceVCode() {
        if (Utility.isNetworkAvailable(this)) {// 网络连接
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Description:绑定手机号码
     */
    private void bindPhoneNumber(String yzm) {
        // Sends only the typed SMS code via CaptchaRequest; success returns as message 25, failure
        // as 1 or 2.
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String url = mConfig.getUserBindYzUrl();
            CaptchaRequest request = new CaptchaRequest(this, mHandler, url, yzm);
            request.register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Description:网络任务的回调处理
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        public void handleMessage(int msgId, Message msg) {
            super.handleMessage(msgId, msg);
            // Once the activity is destroyed or finishing no UI is touched; clear() is called
            // instead.
            if (!isDestroy() && !isFinishing()) {
                hideLoadingProgress();
                switch (msg.what) {
                    // Codes 1 and 2 toast the server text; empty text or the literal "null"
                    // becomes a generic message, and a null obj shows nothing.
                    case 1:
                    case 2:// 请求失败
                        if (msg.obj != null) {
                            if (TextUtils.isEmpty(msg.obj.toString())
                                    || "null".equals(msg.obj.toString())) {
                                showToast(getString(R.string.exception_request_data));
                            } else {
                                showToast(msg.obj.toString());
                            }
                        }
                        break;
                    // On SMS failure the server text is shown; when arg1 is 9996, confirming opens
                    // the captcha dialog and loads a new image. The button is restored and isYuyin
                    // reset whether or not obj was present.
                    case 118:// 获取短信验证码失败
                        if (msg.obj != null) {
                            final int code = msg.arg1;
                            DialogUtils.showDialogWithAction(PhoneBindingActivity.this, "温馨提示", msg.obj.toString(), "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (code == 9996) {
                                        showBitmapVCodeDialog();
                                        getBitmapVCode();
                                    }
                                }
                            });
                        }
                        isYuyin = false;
                        btnGetVCode.setEnabled(true);
                        btnGetVCode.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    // After a voice send, a tip dialog is shown and nothing is counted. After an
                    // SMS send, "getyzmcs" is counted unless voice was declined. Both paths record
                    // the request and start the countdown, which handles enabling the button.
                    case 119:// 发送短信成功之后的回调，需要启动计时器
                        if (isYuyin) {
                            DialogUtils.showYuyingTipDialog(PhoneBindingActivity.this);
                            isYuyin = false;
                        } else {
                            if (msg.obj != null) {
                                showToast(msg.obj.toString());
                            }
                            if (!isCancelYuyin) {
                                LimitCountUtils.incrementCount(PhoneBindingActivity.this, "getyzmcs");
                            }
                        }
                        savaGetVCodeCountAndTime();
                        btnGetVCode.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        edtPhoneVCode.requestFocus();
                        edtPhoneVCode.setSelection(edtPhoneVCode.length());
                        startCountDown();
                        break;
                    // The captcha image arrived; it is shown and a new load is allowed.
                    case 117:// 图形验证码获取成功
                        Bitmap bitmap = (Bitmap) msg.obj;
                        mImgProgressBar.setVisibility(View.GONE);
                        ivBitmapVCode.setImageBitmap(bitmap);
                        mBitmapVCodeLoading = false;
                        break;
                    // The captcha load failed; a placeholder image is shown, loading is allowed
                    // again and a retry is offered.
                    case 116:// 图形验证码获取失败
                        mImgProgressBar.setVisibility(View.GONE);
                        ivBitmapVCode.setImageResource(R.drawable.clickme);
                        mBitmapVCodeLoading = false;
                        showRetryDialog();
                        break;
                    case 25:// 绑定成功
                        dealSuccess();
                        break;
                    case 176:
                        UserCenterFragment.needRefresh = true;
                        break;
                }
            } else {
                clear();
            }
        }

        ;
    };

    /**
     * Decides whether an image captcha must come before the SMS request.
     */
    private boolean isNeedShowBitmapVCode() {
        return AppConfig.getInstance(getApplicationContext()).isSmsCodeLimited();
    }

    private void showRetryDialog() {
        // The "重试" button reloads the captcha image.
        DialogUtils.showConfirmCancelDialog(this, "温馨提示",
                "获取图片验证码失败", "取消", "重试", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getBitmapVCode();
                    }
                });
    }

    /**
     * Passes the 55 registration flags and the kami flag on to the identity card page and closes
     * this screen.
     */
    private void gotBingIdentityCardPage() {
        Intent intent = new Intent(this, IdentityCardBindingActivity.class);
        intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
        intent.putExtra("FLAG_NEW_REG_55_HAD_DONE", from55to);
        intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
        this.startActivity(intent);
        this.finish();
    }

    // 前往手机号展示页面
    private void gotoPhoneDisplayPage() {
        Intent intent = new Intent(PhoneBindingActivity.this,
                PhoneDisplayActivity.class);
        intent.putExtra(BINDED_PHONE_NUM, mPhoneNumber);
        // The display page is started with FLAG_ACTIVITY_NEW_TASK and this screen finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void dealSuccess() {
        // All follow-up runs when the success dialog is dismissed. It stops the countdown, marks
        // the static user-center data as bound with the masked number, and sends two broadcasts.
        // It then routes in order: 55 registration, from55to "102" or "103", registration,
        // exchange, otherwise the display page. For example, registration with mIsShowKami false
        // only shows a toast and finishes.
        DialogUtils.showSuccessDialog(this, "手机号\n绑定成功", new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                stopCountDown();
                // 标记刷新
                UserCenterFragment.needRefresh = true;
                UserCenterFragment.userCenterInfo.setMobBind("1");// 将本地静态变量设定为以绑定手机
                UserCenterFragment.userCenterInfo.setMobile(AccountMasker
                        .mask(mPhoneNumber));// 本地缓存手机号码
                sendBroadcast(new Intent(
                        "com.lormevio.action.BIND_PHONESUCCESS_ACTION"));
                Intent i = new Intent(
                        "com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY");
                // The close broadcast is limited to this app's package.
                i.setPackage(getPackageName());
                sendBroadcast(i);
                if (isFrom55Reg) {
                    gotBingIdentityCardPage();
                } else if ("102".equals(from55to)) {
                    gotBingIdentityCardPage();
                } else if ("103".equals(from55to)) {
                    gotBingIdentityCardPage();
                } else if (isFromRegister) {
                    showToast("恭喜您注册成功");
                    // 判断注册成功之后是否需要下载卡密
                    if (mIsShowKami) {
                        gotBingIdentityCardPage();
                    }
                    finish();
                } else if (isFromExchange) {
                    PhoneBindingActivity.this
                            .sendBroadcast(new Intent("exchange_continue"));
                    finish();
                } else {
                    gotoPhoneDisplayPage();
                }
            }
        });
    }

    private void warn55Reg() {
        // "继续绑定" only dismisses and keeps the user here; "暂不参与" finishes, with a toast when
        // entered from registration. Touching outside also dismisses.
        Dialog dialog = new TwoButtonDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("若未绑定手机，将无法成功参与活动哦！")
                .setPositiveButton("继续绑定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("暂不参与",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (isFromRegister) {
                                    showToast(R.string.register_success);
                                }
                                dialog.dismiss();
                                PhoneBindingActivity.this.finish();
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 记录时间数
    private void savaGetVCodeCountAndTime() {
        // Records each successful send in AppConfig.
        AppConfig.getInstance(getApplicationContext()).recordSmsCodeRequest();
    }

    /**
     * Each tick shows the seconds left and reposts itself one second later; at 1 it shows "1'" and
     * drops to 0, so the next tick shows "重新发送" and re-enables the button.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentTime == 0) {
                btnGetVCode.setText("重新发送");
                btnGetVCode.setEnabled(true);
                btnGetVCode.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
            } else {
                btnGetVCode.setText(mCurrentTime + "'");
                btnGetVCode.setEnabled(false);
                btnGetVCode.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
                mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
                mCurrentTime--;
            }
        }
    };

    private void startCountDown() {
        mCurrentTime = TIME_LIMIT;
        mHandler.post(mCountDownRunnable);
    }

    /**
     * Removing the pending runnable stops the button updates; the value is reset so a later
     * startCountDown begins at 60.
     */
    private void stopCountDown() {
        mCurrentTime = TIME_LIMIT;
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    /**
     * Groups the number as 3-4-4. beforeTextChanged clears the digits buffer and counts the old
     * spaces, onTextChanged copies in the new text, and afterTextChanged rewrites the field.
     */
    class PhoneNumberWatcher implements TextWatcher {
        int prevLength = 0, newLength = 0;

        boolean formatting = false;

        int cursorPos = 0;

        private StringBuffer digits = new StringBuffer();

        private char[] charBuffer;

        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            newLength = s.length();
            digits.append(s.toString());

            // The toggle avoids re-entry: the setText inside afterTextChanged calls this again
            // while formatting is true, which flips it to false, so the nested afterTextChanged
            // skips formatting.
            if (newLength != prevLength && newLength > 3 && !formatting)
                formatting = true;
            else
                formatting = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            prevLength = s.length();
            if (digits.length() > 0) {
                digits.delete(0, digits.length());
            }
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the same enable rule as VCodeWatcher, so an edit to either field rechecks
            // submit.
            if (mSubmit != null) {
                String phone = s.toString().trim().replace(" ", "");
                String vCode = edtPhoneVCode.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && !TextUtils.isEmpty(vCode)) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }
            if (formatting) {
                cursorPos = edtPhoneNumber.getSelectionEnd();
                int charCount = 0;

                // 手机号码除去空格
                for (int i = 0; i < digits.length(); ) {
                    if (digits.charAt(i) == ' ') {
                        digits.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }
                // 重新按照3-4-4的格式插入空格
                for (int i = 0; i < digits.length(); i++) {
                    if ((i - 3) % 5 == 0) {// 在每个空格处插入相应的空格分割符
                        digits.insert(i, ' ');
                        charCount++;
                    }
                }
                // The cursor moves right only by the spaces added beyond those already there;
                // typing the fourth digit into "123" adds one space, so the cursor shifts by 1.
                int dif = charCount - spaceCount;
                if (dif > 0) {
                    cursorPos = dif + cursorPos;
                }
                charBuffer = new char[digits.length()];
                digits.getChars(0, digits.length(), charBuffer, 0);
                String result = digits.toString();
                // 号码在11位（含空格在内有13位之内）才有效

                int maxLength = getResources().getInteger(R.integer.max_phonenum);
                String phoneStr = result.replace(" ", "");
                // When there are more digits than the max_phonenum resource allows, keeps the
                // characters up to and including the maxLength-th digit, and trim drops any
                // trailing separator.
                if (phoneStr.length() > maxLength) {
                    result = Utility.cutToDigits(result, maxLength);
                }
                // The cursor is clamped to 0..length, since Selection.setSelection throws on an
                // out-of-range index.
                if (cursorPos > result.length()) {
                    cursorPos = result.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }
                edtPhoneNumber.setText(result);
                Selection.setSelection(edtPhoneNumber.getText(), cursorPos);
                formatting = false;
            }
        }
    }

    /**
     * Needed so that typing in the code field also rechecks whether submit may be enabled.
     */
    class VCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSubmit != null) {
                String phone = edtPhoneNumber.getText().toString().trim().replace(" ", "");
                String vCode = edtPhoneVCode.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && !TextUtils.isEmpty(vCode)) {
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
        // Drops the pending countdown runnable and any queued messages, so nothing touches the
        // views after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    class VoiceHintSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            getVoiceVCode();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the clickable hint with a flat background and no underline.
            ds.bgColor = Color.parseColor("#f5f4f9");
            ds.setUnderlineText(false);
        }

    }

    /**
     * Set once the user turns voice down in the choice dialog; it stops that dialog from appearing
     * again and stops SMS sends from being counted.
     */
    private boolean isCancelYuyin;

    /**
     * Set by the choice dialog and read by handler case 119 to pick the voice tip over the SMS
     * toast; cases 118 and 119 reset it.
     */
    private boolean isYuyin;// 是否选择了语音验证码

    private boolean isNeedShowYuyinDialog() {
        // A threshold of 2: the count rises only on SMS successes in handler case 119.
        return LimitCountUtils.getCount(this, "getyzmcs") >= 2;
    }

    private void clearYuyinCount() {
        LimitCountUtils.resetCount(this, "getyzmcs");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen resets the count, so after returning the choice dialog needs two new
        // counted sends.
        clearYuyinCount();
    }
}
