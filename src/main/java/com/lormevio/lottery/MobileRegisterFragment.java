/*
 * A phone-number registration screen: the user types a mobile number, asks for a code to be sent,
 * types the code, and confirm sends number and code for checking. Every network request posts its
 * result back to mHandler, whose what value decides the next step. That step may open
 * RegisterSetPwdActivity, show a dialog or toast, or start a 60-step countdown on the resend
 * label. A counter kept by LimitCountUtils under "getyzmcs" and a limit flag read from AppConfig
 * decide whether a send first goes through the image-code dialog or the dialog from
 * DialogUtils.showYuyingDialog.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.ChangeMobileRequest2;
import com.lormevio.net.MobileVerifyRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import org.apache.http.message.BasicHeader;

/**
 * Holds UI references, request objects and flags that the click handler, mHandler and the two text
 * watchers all read and write on the main thread.
 */
public class MobileRegisterFragment extends BaseFragment implements View.OnClickListener {

    private static final int ONE_SECOND = 1000;
    /**
     * Number of one-second countdown steps shown on the resend label after a send succeeds.
     */
    private static final int TIME_LIMIT = 60;
    private EditText mMobileNumber;
    private Button mConfirm;
    /**
     * Remaining countdown value, set to TIME_LIMIT by countDown and decremented by
     * mCountDownRunnable.
     */
    private int mCurrentTime = 0;
    private static final String TAG = "MobileRegisterFragment";
    /**
     * Extras of the host activity's intent, kept so they can be forwarded to
     * RegisterSetPwdActivity along with the mobile number.
     */
    private Bundle mTouzhuBundle;
    private TextView mGetYzm;
    private ProgressBar mGetMsgProgress;

    private ProgressDialog mProgressDialog;
    /**
     * At most one verify request and one send request are started at a time; a new one is built
     * only when the previous one reports it is not running.
     */
    private MobileVerifyRequest mCheckYzmRunnable;
    private ChangeMobileRequest2 mGetSmsRunnable;
    private EditText mShuruYZM;
    private Dialog mCheckDialog;
    private EditText mCheckPassword;
    private TextView mCheckSubmit;
    private ImageView mYzmImg;
    private ProgressBar mImgProgressBar;
    private Bitmap mYzmBitmap;
    private BitmapTask mYzmThread;
    /**
     * True from the moment an image load starts until mHandler gets what 116 or 117, so repeated
     * taps do not start overlapping loads.
     */
    private boolean mYzmLoading = false;
    /**
     * Spaces-stripped number saved on each confirm or send tap; mHandler and the dialog callbacks
     * read it later, so it must be set before any request is made.
     */
    private String mobleNumb;
    private boolean isYuyin;  //handler处理逻辑时，此字段作为整外部分支的依据
    /**
     * Once a callback sets this to true, no branch sets it back to false, because the only reset
     * happens inside the dialog it suppresses. The count stops growing and that dialog is not
     * shown again for this fragment instance.
     */
    private boolean isCancelYuyin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so a null host extras bundle just means nothing extra is forwarded in
        // the what 40 branch.
        mTouzhuBundle = getActivity().getIntent().getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_register_fragmnet, container, false);
        initView(v);
        return v;
    }

    /**
     * Every request in this fragment posts here; results may arrive after the fragment has left
     * its activity, which is why the guard below runs first.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Drops late results instead of touching views or calling getContext on a fragment
            // that is no longer attached.
            if (!isAdded() || isDetached()) {
                clear();
                return;
            }
            // Runs for every message, so the progress dialog from checkYzm closes whatever the
            // outcome.
            dismissProgressDialog();
            switch (msg.what) {
                // Continues registration in RegisterSetPwdActivity, passing the saved number and
                // any extras this screen was opened with.
                case 40: {
                    Intent intent = new Intent(getActivity(), RegisterSetPwdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("mobile", mobleNumb);
                    if (mTouzhuBundle != null) {
                        intent.putExtras(mTouzhuBundle);
                    }
                    startActivity(intent);
                    break;
                }
                case 41:
                    if (msg.obj != null) {
                        DialogUtils.showDialog(getContext(), "温馨提示", msg.obj.toString(), "确定");
                    }
                    break;
                // Image load finished: the bitmap in msg.obj replaces the placeholder and the
                // loading guard is released so another load can start.
                case 117: {
                    mImgProgressBar.setVisibility(View.GONE);
                    mYzmBitmap = (Bitmap) msg.obj;
                    mYzmImg.setImageBitmap(mYzmBitmap);
                    mYzmLoading = false;
                    break;
                }
                // Image load failed: shows the tap-to-reload placeholder and releases the loading
                // guard.
                case 116: {
                    mImgProgressBar.setVisibility(View.GONE);
                    mYzmImg.setImageResource(R.drawable.clickme);
                    mYzmLoading = false;
                    showToast("获取验证码失败，请重新加载！");
                    break;
                }
                // The branch assumes msg.obj is set. If isYuyin was set by the dialog callback,
                // the tip dialog is shown once and the flag is cleared. Otherwise the text is
                // toasted and the "getyzmcs" counter grows, unless isCancelYuyin is set.
                case 119: {
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        //显示一段提示框
                        if (isYuyin){
                            DialogUtils.showYuyingTipDialog(getContext());
                            isYuyin = false;
                        }else {
                            showToast(msg.obj.toString());
                            //如果不是取消接口，次数加1
                            if (!isCancelYuyin){
                                // With the threshold of 2 in isNeedShowYuyinDialog, two toasted
                                // replies here make the next send tap open the choice dialog
                                // first.
                                LimitCountUtils.incrementCount(getContext(), "getyzmcs");
                            }
                        }
                    }
                    mGetMsgProgress.setVisibility(View.GONE);
                    mGetYzm.setVisibility(View.VISIBLE);
                    // Starts the resend countdown and records the request in AppConfig, which
                    // feeds isSmsCodeLimited, then moves focus and keyboard to the code field.
                    countDown();
                    savaGetVCodeCountAndTime();
                    mShuruYZM.requestFocus();
                    Utility.showSoftInput(getActivity(), mShuruYZM);
                    break;
                }
                // msg.obj is expected as "code|message"; for example "9996|text" splits into
                // ["9996", "text"]. Only that code gets a reload button that reopens the
                // image-code dialog when the limit is on.
                case 118:
                    if (null != msg.obj) {
                        String msgStr = msg.obj.toString();
                        String[] split = msgStr.split("\\|");
                        String msgerr = split[1];
                        if ("9996".equals(split[0])) {
                            DialogUtils.showDialogWithAction(getActivity(), "温馨提示", msgerr, "重新加载", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isNeedShowBitmapVCode()) {
                                        showTuxingYZMDialog();
                                        loadYzm();
                                    }
                                }
                            });
                        } else {
                            DialogUtils.showDialog(getContext(), "温馨提示", msgerr, "确定");
                        }
                        mGetMsgProgress.setVisibility(View.GONE);
                        mGetYzm.setVisibility(View.VISIBLE);
                        // Clears isYuyin so a later success reply is toasted and counted instead
                        // of showing the tip dialog.
                        isYuyin = false;
                    }
                    break;
                // Null checks are needed because mImgProgressBar exists only after
                // showTuxingYZMDialog has built the dialog once.
                case 2:
                    if (mGetMsgProgress != null) {
                        mGetMsgProgress.setVisibility(View.GONE);
                    }
                    if (mImgProgressBar != null) {
                        mImgProgressBar.setVisibility(View.GONE);
                    }
                    mGetYzm.setVisibility(View.VISIBLE);
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the value and then decrements it, reposting itself every ONE_SECOND. Starting from 60
     * the label reads 60', 59', and so on down to 1'. On the 61st run the value is 0, and the
     * label changes to the resend text and becomes clickable again.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentTime == 0) {
                mGetYzm.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
                mGetYzm.setText("重新发送");
                mGetYzm.setEnabled(true);
            } else {
                mGetYzm.setTextColor(getResources().getColor(R.color.quicklogin_setname_radom));
                mGetYzm.setText(mCurrentTime + "'");
                mGetYzm.setEnabled(false);
                mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
                mCurrentTime--;
            }
        }
    };

    /**
     * Restarts from TIME_LIMIT. The runnable posted here is the one onDestroy removes.
     */
    private void countDown() {
        mCurrentTime = TIME_LIMIT;
        mHandler.post(mCountDownRunnable);
    }

    private void initView(View v) {
        mMobileNumber = (EditText) v.findViewById(R.id.et_mobnumber);
        mMobileNumber.addTextChangedListener(new PhoneNumberWatcher());
        mGetYzm = (TextView) v.findViewById(R.id.bt_getyzm);
        mGetYzm.setOnClickListener(this);
        mShuruYZM = (EditText) v.findViewById(R.id.et_getyzm);
        mConfirm = (Button) v.findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        v.findViewById(R.id.register_xieyi).setOnClickListener(this);
        // Created up front and dismissed at once so it starts hidden; showProgressDialog and
        // mHandler toggle it afterwards.
        mProgressDialog = Utility.createProgressDialog(getContext());
        mProgressDialog.dismiss();
        mGetMsgProgress = (ProgressBar) v.findViewById(R.id.getnameProgress);

        mShuruYZM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the rule in PhoneNumberWatcher so that typing in either field updates
                // the confirm button: eleven digits once spaces are removed, plus a non-empty
                // code.
                if (mMobileNumber.getText().toString().replace(" ", "").length() == 11 && s.length() > 0) {
                    mConfirm.setEnabled(true);
                } else {
                    mConfirm.setEnabled(false);
                }
            }
        });
        // Confirm starts disabled until both watchers see a full number and a code.
        mConfirm.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onResume(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm: {
                // Spaces inserted by PhoneNumberWatcher are removed before the number is sent;
                // confirm with an empty code does nothing.
                mobleNumb = mMobileNumber.getText().toString().replaceAll(" ", "");
                String yzm = mShuruYZM.getText().toString().trim();
                if (!TextUtils.isEmpty(yzm)) {
                    checkYzm(mobleNumb, yzm);
                    Utility.hideSoftInput(getContext(), mConfirm);
                    AnalyticsHelper.onEvent(getContext(), "rigister_mobile");
                }
                break;
            }
            case R.id.bt_getyzm: {
                // For example "138 1234 5678" becomes "13812345678", length 11, so a send may go
                // ahead; any other length only shows a toast.
                mobleNumb = mMobileNumber.getText().toString().replaceAll(" ", "");
                if (mobleNumb.length() == 11) {
                    // When AppConfig reports the limit, the image code must be entered first, and
                    // sending happens from the dialog's submit button instead.
                    if (isNeedShowBitmapVCode()) {
                        showTuxingYZMDialog();
                        loadYzm();
                    } else {
                        // Both buttons of the choice dialog reset the counter. The first sends
                        // with the "voice" argument and marks isYuyin so the reply shows the tip
                        // dialog. The second sends without it and marks isCancelYuyin.
                        if (isNeedShowYuyinDialog() && !isCancelYuyin){
                            DialogUtils.showYuyingDialog(getContext(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearYuyinCount();
                                    isYuyin = true;
                                    isCancelYuyin = false;
                                    getMobileYZM(mobleNumb,"","0","voice");
                                }
                            }, new View.OnClickListener() {
                                @Override //不使用策略，走后台逻辑
                                public void onClick(View v) {
                                    clearYuyinCount();
                                    isYuyin = false;
                                    isCancelYuyin = true;
                                    getMobileYZM(mobleNumb,"","0",null);
                                }
                            });
                        }else {
                            getMobileYZM(mobleNumb,"","0",null);
                        }
                    }
                } else {
                    showToast(R.string.user_mobile_illegal);
                }
                break;
            }

            case R.id.register_xieyi: {
                Intent intent = new Intent(getActivity(), TouzhuXieyiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", AppConfig.getInstance(getActivity()).getRechargeChannelUrl());
                startActivity(intent);
                break;
            }
            // Submit of the image-code dialog: the typed code must have at least four characters.
            // It is passed with "1" instead of "0", so getMobileYZM attaches the session cookie.
            case R.id.tikuan_check_submit:{
                String tuxingYZM = mCheckPassword.getText().toString();
                if (!TextUtils.isEmpty(tuxingYZM) && tuxingYZM.length() >= 4) {
                    if (isNeedShowYuyinDialog() && !isCancelYuyin){
                        DialogUtils.showYuyingDialog(getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearYuyinCount();
                                isYuyin = true;
                                isCancelYuyin = false;
                                getMobileYZM(mobleNumb,tuxingYZM,"1","voice");
                            }
                        }, new View.OnClickListener() {
                            @Override   //不使用策略，走后台逻辑
                            public void onClick(View v) {
                                clearYuyinCount();
                                isYuyin = false;
                                isCancelYuyin = true;
                                getMobileYZM(mobleNumb,tuxingYZM,"1",null);
                            }
                        });
                    }else {
                        getMobileYZM(mobleNumb,tuxingYZM,"1",null);
                    }
                    // The image dialog closes as soon as a send starts or the choice dialog opens;
                    // the choice dialog then calls getMobileYZM on its own.
                    mCheckDialog.dismiss();
                } else {
                    showToast("请输入正确的图形验证");
                }
                break;
            }
            // Tapping the image fetches a fresh one; loadYzm ignores the tap while a load is
            // already in progress.
            case R.id.yzm_img:
                loadYzm();
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hides the resend label behind a spinner until mHandler gets what 118, 119 or 2. A tap while
     * a send is still running only toggles the visibility and starts nothing new.
     */
    private void getMobileYZM(String phoneNum, String bitmapCode, String customerEva, String NoteOrVoice) {
        if (Utility.isNetworkAvailable(getContext())) {
            mGetMsgProgress.setVisibility(View.VISIBLE);
            mGetYzm.setVisibility(View.INVISIBLE);
            if (mGetSmsRunnable == null ||
                    !mGetSmsRunnable.isRunning()) {
                // A previous request that reports needsAuth is completed before its reference is
                // replaced.
                if (mGetSmsRunnable != null && mGetSmsRunnable.needsAuth()) {
                    mGetSmsRunnable.onComplete();
                }
                String sendSmsUrl = AppConfig.getInstance(getContext()).getSendSmsUrl();
                mGetSmsRunnable = new ChangeMobileRequest2(getContext(), mHandler, sendSmsUrl, phoneNum, bitmapCode, customerEva, true,NoteOrVoice);
                // With an image code, the cookie carries the session ids BitmapTask holds
                // statically, so the send goes out under the same session as the last image load.
                if (!TextUtils.isEmpty(bitmapCode)) {
                    String session = "JSESSIONID=" + BitmapTask.sessionId + ";JSESSIONID-CLUSTER-RBC=" + BitmapTask.clusterSessionId;
                    BasicHeader header = new BasicHeader("Cookie", session);
                    mGetSmsRunnable.setHeader(header);
                }
                mGetSmsRunnable.register2();
            }
        } else {
            showToast("网络连接失败");
        }
    }

    /**
     * Only when the network is available: shows the blocking progress dialog, which mHandler
     * dismisses on any reply, and starts a verify request with type "2" unless one is already
     * running.
     */
    private void checkYzm(String phoneNum, String yzm) {
        if (Utility.isNetworkAvailable(getContext())) {
            showProgressDialog();
            if (mCheckYzmRunnable == null ||
                    !mCheckYzmRunnable.isRunning()) {
                if (mCheckYzmRunnable != null && mCheckYzmRunnable.needsAuth()) {
                    mCheckYzmRunnable.onComplete();
                }
                mCheckYzmRunnable = null;
                String sendSmsUrl = AppConfig.getInstance(getContext()).getVerifySmsUrl();
                mCheckYzmRunnable = new MobileVerifyRequest(getContext(), mHandler, sendSmsUrl, phoneNum, yzm, "2");
                mCheckYzmRunnable.register2();
            }
        }
    }

    /**
     * Requires showTuxingYZMDialog to have run first, because it uses mImgProgressBar and
     * mCheckPassword, which exist only inside that dialog; both call sites keep this order.
     */
    private void loadYzm() {
        if (!mYzmLoading) {
            if (!Utility.isNetworkAvailable(getContext())) {
                showToast("网络连接失败");
            } else {
                String captchaAltUrl = AppConfig.getInstance(getContext()).getCaptchaAltUrl();
                mImgProgressBar.setVisibility(View.VISIBLE);
                mYzmThread = new BitmapTask(getContext(), mHandler, captchaAltUrl);
                mYzmThread.register2();
                // Set only after the request has started; clearing the typed text ensures a code
                // typed for the old image is not submitted with the new one.
                mYzmLoading = true;
                mCheckPassword.setText("");
            }
        }
    }

    /**
     * The dialog and its views are built once and reused; each call resets the image to the
     * placeholder and empties the input before showing it.
     */
    private void showTuxingYZMDialog() {
        if (mCheckDialog == null) {
            mCheckDialog = new Dialog(getContext(), R.style.dialog);
            mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Utility.showSoftInput(getContext(), mCheckPassword);
                }
            });
            mCheckDialog.setContentView(R.layout.yzm_check_dialog);

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The width is 80 percent of the screen, so a 1080 px wide display gives an 864 px
            // dialog; the height wraps its content.
            mCheckDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
            mCheckPassword = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
            mCheckSubmit = (TextView) mCheckDialog.findViewById(R.id.tikuan_check_submit);
            mCheckSubmit.setOnClickListener(this);
            mYzmImg = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
            mImgProgressBar = (ProgressBar) mCheckDialog.findViewById(R.id.tuxingProgress);
            mYzmImg.setOnClickListener(this);
        }
        mYzmImg.setImageResource(R.drawable.clickme);
        mCheckPassword.setText("");
        mCheckDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reformats the number field as "XXX XXXX XXXX" while typing and keeps the confirm button's
     * enabled state in step with the field. The three callbacks share state, in the order before,
     * on, after.
     */
    private class PhoneNumberWatcher implements TextWatcher {
        /**
         * buffer holds the field text captured in onTextChanged; spaceCount is the number of
         * spaces before the edit, used to shift the cursor after respacing.
         */
        private char[] chars;
        private int lastLength = 0;
        private int currentLength = 0;
        private boolean needsFormat = false;
        private int cursorPos = 0;
        private StringBuffer buffer = new StringBuffer();
        private int spaceCount = 0;

        // 这里的参数(s、start、before、count)坑爹的不适用,不要碰
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the old length and space count and empties buffer, so each edit starts from
            // a clean buffer.
            lastLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if ((s.charAt(i) + "").equals(" ")) {
                    spaceCount++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence buff, int start, int before, int count) {
            currentLength = buff.length();
            buffer.append(buff.toString());
            // Formatting is requested only when the length changed and is over 3. During the
            // nested call caused by setText in afterTextChanged, needsFormat is still true, so
            // this resets it and the nested pass skips formatting. That is what stops endless
            // recursion.
            if (currentLength != lastLength && currentLength > 3 && !needsFormat) {
                needsFormat = true;
            } else {
                needsFormat = false;
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            // The button rule here uses the max_phonenum resource, while the formatting branch
            // below and the code field's watcher compare against 11.
            Resources resources = getResources();
            int maxPhoneNum = resources.getInteger(R.integer.max_phonenum);
            if (mConfirm != null) {
                String phoneNum = mMobileNumber.getText().toString().trim().replace(" ", "");
                String yzm = mShuruYZM.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < maxPhoneNum
                        || TextUtils.isEmpty(yzm)) {
                    mConfirm.setEnabled(false);
                } else {
                    mConfirm.setEnabled(true);
                }
            }
            if (needsFormat) {
                cursorPos = mMobileNumber.getSelectionEnd();
                // All spaces are removed first; the index only advances when nothing was deleted,
                // so runs of spaces are removed completely.
                for (int i = 0; i < buffer.length(); ) {
                    if (String.valueOf(buffer.charAt(i)).equals(" ")) {
                        buffer.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }
                int preCount = 0;
                // Spaces go at 3, 8 and 13 of the growing buffer. For "13812345678", inserting at
                // 3 gives "138 12345678" and inserting at 8 gives "138 1234 5678". The length is
                // then 13, so the loop stops with preCount 2.
                for (int i = 0; i < buffer.length(); i++) {
                    if (i == 3 || i == 3 + 5 || i == 3 + 5 + 5) {
                        buffer.insert(i, ' ');
                        preCount++;
                    }
                }
                // If the old text had one space and two are now inserted, the cursor moves one
                // place right to stay after the same digit.
                if (preCount > spaceCount) {
                    cursorPos = cursorPos + preCount - spaceCount;
                }

                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String formatted = buffer.toString();
                // Cuts text longer than max_phonenum digits back to that many digits, with the
                // spaces between them.
                if (formatted.replace(" ", "").length() > maxPhoneNum) {
                    formatted = Utility.cutToDigits(formatted, maxPhoneNum);
                }
                // Rechecked here because setText below goes through the nested watcher pass, and
                // this sets the final state from the formatted text.
                if (formatted.replace(" ", "").length() == 11 && mShuruYZM.getText().length() > 0) {
                    mConfirm.setEnabled(true);
                } else {
                    mConfirm.setEnabled(false);
                }
                // The cursor is kept inside the new text so that setSelection cannot go out of
                // range, for example after the cut above shortened the text.
                if (cursorPos > formatted.length()) {
                    cursorPos = formatted.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }

                mMobileNumber.setText(formatted);
                Selection.setSelection(mMobileNumber.getText(), cursorPos);
                // Cleared only after setText has returned, since the nested pass relies on the
                // flag still being true.
                needsFormat = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the posted runnable stops the countdown from touching views after destroy.
        // Clearing the fields and resetting "getyzmcs" makes a new visit start with an empty form
        // and a zero counter.
        mHandler.removeCallbacks(mCountDownRunnable);
        mMobileNumber.setText("");
        mShuruYZM.setText("");
        clearYuyinCount();
        super.onDestroy();
        Logger2.log(TAG, "destroy......");
    }

    /**
     * Called on each what 119 reply so AppConfig can count requests; isSmsCodeLimited reads the
     * result.
     */
    private void savaGetVCodeCountAndTime() {
        AppConfig instance = AppConfig.getInstance(getContext());
        instance.recordSmsCodeRequest();
    }

    private boolean isNeedShowBitmapVCode() {
        AppConfig instance = AppConfig.getInstance(getContext());
        return instance.isSmsCodeLimited();
    }

    /**
     * Two or more counted replies mean the next send first asks through the choice dialog.
     */
    private boolean isNeedShowYuyinDialog() {
        return LimitCountUtils.getCount(getContext(), "getyzmcs") >= 2;
    }

    /**
     * Resets the counter that case 119 increments, so the choice dialog needs two more counted
     * replies before it appears again.
     */
    private void clearYuyinCount(){
        LimitCountUtils.resetCount(getContext(), "getyzmcs");
    }
}
