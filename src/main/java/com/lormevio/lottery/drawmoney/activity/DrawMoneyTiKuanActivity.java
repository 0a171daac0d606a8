/*
 * Runs the withdrawal screen. On creation it requests the bound bank card info, and the shared
 * mHandler receives each network reply. The reply then fills the card, balance and count views,
 * and the form slides in. A confirm tap checks the typed amount against the balance and the daily
 * count, then asks for the login password. It sends a validity check with that amount and
 * password. If the check passes, or the user confirms a fee breakdown, the withdrawal request is
 * sent. Every request reports back through mHandler, which dispatches on message.what.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.data.TikuanJingduData;
import com.lormevio.data.MessageBundle;
import com.lormevio.data.CallResult;
import com.lormevio.lottery.AccountDetailActivity;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.NewForgetPwdActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TikuanJingduActivity;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.drawmoney.binding.WithdrawProgressRequest;
import com.lormevio.lottery.drawmoney.binding.WithdrawDetailRequest;
import com.lormevio.lottery.drawmoney.binding.BankBindingInfoRequest;
import com.lormevio.lottery.user.activity.PasswordSetActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;

public class DrawMoneyTiKuanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the bank card page. onActivityResult reloads the binding info only when
     * that page returns RESULT_OK for this code.
     */
    private static final int REQUEST_BANKCARDINFO = 100;

    /**
     * Duration in milliseconds of the slide that moves the form container into place.
     */
    private static final int ANIM_DURATION = 800;
    /**
     * Upper bound the watcher writes back into the amount field when the parsed number exceeds it.
     */
    private static final double MAX_DRAWMONEY = 99999999.99;
    private TextView tvSetPassword;
    /**
     * Set by setBindingInfo: false when the status code is neither "0" nor "1001", or when the
     * remaining draw count is empty or not positive.
     */
    private boolean canDrawMoney = true;
    private LinearLayout llDrawMonry;
    private TextView mTikuanDesc;
    /**
     * Natural height of the description text, measured before layout. It is the starting upward
     * offset of the slide animation.
     */
    private int descHeight;
    private ObjectAnimator llAnimation;
    private Button mSubmit;
    private ImageView mMoneyClean;
    private TextView mTikuanCount;
    private EditText mTikuanMoney;
    private TextView mBankWeihao;
    private TextView mBankName;
    private ImageView mBankLogoIcon;
    private TextView mBankLogoText;
    private TextView mLabelBadge;
    private IDBankBindingInfo mBindingInfo;
    private ImageOptions defaultOptions;
    /**
     * Amount and password are kept in fields because both the validity check and the later
     * withdrawal request send the same pair. They are captured in onClick before the check is
     * sent.
     */
    private String money;
    private String password;
    private Dialog mCheckDialog;
    private EditText mCheckPassword;

    /**
     * Every request in this activity posts its result here. A finished or destroyed activity drops
     * the message. Otherwise the loading indicator is hidden before the message is dispatched.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message message) {
            super.handleMessage(what, message);

            // Checked first so that no dialog or view update runs on an activity that is closing.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            hideLoadingProgress();
            switch (message.what) {
                // Binding info reply: it is stored in mBindingInfo so that later clicks and page
                // launches can read it, then shown.
                case 29:
                    mBindingInfo = (IDBankBindingInfo) message.obj;
                    setBindingInfo(mBindingInfo);
                    break;
                // Validity check reply. A zero code with resultType 0 goes straight to the
                // withdrawal. resultType 101 with a MessageBundle shows the fee confirmation sheet
                // instead. Other resultTypes and non-zero codes show the server message in a
                // dialog.
                case 141:
                    if (message.obj != null && message.obj instanceof CallResult) {
                        CallResult result = (CallResult) message.obj;
                        if (result.code == 0) {
                            if (result.resultType == 0) {
                                drawMoney();
                            } else if (result.data != null && result.resultType == 101) {
                                // A dialog needs an attached window, so nothing is shown if the
                                // window is not attached.
                                if (isWindowAttached()) {
                                    if (result.data != null && result.data instanceof MessageBundle) {
                                        MessageBundle bundle = (MessageBundle) result.data;
                                        showConfirmDialog(bundle);
                                    } else {
                                        DialogUtils.showDialog(DrawMoneyTiKuanActivity.this, "提示", "抱歉，提款信息错误", "知道了");
                                    }
                                }
                            } else if (result.resultType == 110) {
                                Utility.showDialog(DrawMoneyTiKuanActivity.this, "提示", result.message, "确定");
                            } else {
                                DialogUtils.showDialog(DrawMoneyTiKuanActivity.this, "提示", result.message, "好");
                            }
                        } else {
                            DialogUtils.showDialog(DrawMoneyTiKuanActivity.this, "提示", result.message, "好");
                        }
                    }
                    break;
                // Opens the bank card page with the card info carried in the message.
                case 157:
                    gotoBankCardInfoPage((IDBankBindingInfo) message.obj);
                    break;
                case 176://提款进度
                    if (message.obj != null) {
                        TikuanJingduData data = (TikuanJingduData) message.obj;
                        gotoTikuanJinduPage(data);
                    }
                    break;
                // Codes 1 and 2 carry a text message. It is shown as a toast, but an empty text or
                // the literal "null" falls back to the generic request error string.
                case 1:
                case 2:
                    if (message.obj != null) {
                        if (TextUtils.isEmpty(message.obj.toString()) || "null".equals(message.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(message.obj.toString());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter and exit transitions are set before the content view, so the screen slides up from
        // the bottom and slides back down when it leaves.
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_drawmoney_tikuan);

        //如果栈内有其他activity，此处清空
        if (mStackManager.size() != 0) {
            // Any activities already held by the stack manager are popped, so this activity is
            // left as its only entry. onBackClick later removes it from that same stack.
            mStackManager.popAll();
        }
        mStackManager.pushActivity(this);

        defaultOptions = ImageOptions
                .createDefault();

        // Views and the animation must exist before the request starts, because the reply handler
        // writes into them.
        initViews();
        loadBindingBankCardInfo();
    }

    private void initViews() {
        llDrawMonry = (LinearLayout) findViewById(R.id.tikuan_container);
        // The form stays hidden until binding info arrives and setBindingInfo shows it.
        llDrawMonry.setVisibility(View.GONE);

        findViewById(R.id.label_center).setOnClickListener(this);
        TextView mFanhuan = (TextView) findViewById(R.id.label_right);
        mFanhuan.setOnClickListener(this);

        findViewById(R.id.tikuan_rule).setOnClickListener(this);
        findViewById(R.id.tikuan_kefu).setOnClickListener(this);
        findViewById(R.id.tikuan_bankinfo_rl).setOnClickListener(this);

        mLabelBadge = ((TextView) findViewById(R.id.label_badge));
        mTikuanDesc = (TextView) findViewById(R.id.tikuan_desc);
        mTikuanDesc.setVisibility(View.GONE);
        mBankLogoText = ((TextView) findViewById(R.id.tikuan_bank_logo_text));
        mBankLogoIcon = ((ImageView) findViewById(R.id.tikuan_bank_logo_icon));
        mBankName = (TextView) findViewById(R.id.tikuan_bank_name);
        mBankWeihao = (TextView) findViewById(R.id.tikuan_bank_weihao);
        mTikuanMoney = (EditText) findViewById(R.id.tikuan_money);
        mTikuanCount = (TextView) findViewById(R.id.tikuan_count_hint);
        mMoneyClean = (ImageView) findViewById(R.id.tikuan_money_clear);
        mMoneyClean.setOnClickListener(this);

        mSubmit = (Button) findViewById(R.id.tikuan_confirm);
        mSubmit.setOnClickListener(this);
        // Submit stays disabled until the amount watcher sees non-empty input.
        mSubmit.setEnabled(false);
        mTikuanMoney.addTextChangedListener(moneyWatcher);

        getDescHeight();
        initAnimation();
    }

    /**
     * Measures the description with UNSPECIFIED specs to get its unconstrained height. This works
     * even though the view is GONE and not yet laid out.
     */
    private void getDescHeight() {
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int vSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTikuanDesc.measure(hSpec, vSpec);
        descHeight = mTikuanDesc.getMeasuredHeight();
    }

    private void initAnimation() {
        // The container starts shifted up by the description height and slides down to 0. At the
        // same moment the description becomes visible, so the form moves down to make room for it.
        llAnimation = ObjectAnimator.ofFloat(llDrawMonry, View.TRANSLATION_Y, -descHeight, 0);
        llAnimation.setDuration(ANIM_DURATION);
        llAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTikuanDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Posted to the field so that focus and the cursor are placed after the current
                // layout pass. The cursor is put at the end of any text.
                mTikuanMoney.post(new Runnable() {
                    @Override
                    public void run() {
                        mTikuanMoney.requestFocus();
                        mTikuanMoney.setSelection(mTikuanMoney.length());
                    }
                });
            }
        });
    }

    /**
     * Skips the request and shows a toast when there is no network. The reply arrives in mHandler.
     */
    private void loadBindingBankCardInfo() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String urlString = AppConfig.getInstance(this).getNewQueryIdBankBindingUrl();
            BankBindingInfoRequest bankCardBindingInfoRequest = new BankBindingInfoRequest(this, mHandler,
                    urlString);
            bankCardBindingInfoRequest.register2();
        } else {
            showToast(getString(R.string.network_not_connected));
        }
    }

    /**
     * Same flow as loadBindingBankCardInfo, but it uses the change-binding URL and the request
     * class from the net package. The reply goes to the same handler.
     */
    private void loadChangeBankCardInfo() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String urlString = AppConfig.getInstance(this).getChangeBindBankCardUrl();
            com.lormevio.net.BankBindingInfoRequest bankCardBindingInfoRequest = new com.lormevio.net.BankBindingInfoRequest(this, mHandler,
                    urlString);
            bankCardBindingInfoRequest.register2();
        } else {
            showToast(getString(R.string.network_not_connected));
        }
    }

    /**
     * Fills the card header, balance hint and draw count from the reply, then restarts the slide.
     * A null reply only shows a toast and leaves the form hidden.
     */
    private void setBindingInfo(IDBankBindingInfo mBindingInfo) {
        if (mBindingInfo == null) {
            showToast("未获取到信息，请稍后再试");
        } else {
            String weidu = mBindingInfo.getTakingMoneyNums();
            // The badge shows the count only when it is non-empty and not "0".
            if (!TextUtils.isEmpty(weidu) && !"0".equals(weidu)) {
                mLabelBadge.setVisibility(View.VISIBLE);
                mLabelBadge.setText(weidu);
            } else {
                mLabelBadge.setVisibility(View.GONE);
            }

            mTikuanDesc.setText(mBindingInfo.getTakingMoneyDesc());

            String bankName = mBindingInfo.getBankName();
            String logoUri = mBindingInfo.getLinkImg();
            // Without a logo URL, the first character of the bank name stands in as a text logo.
            // For example, a bank name "ABC Bank" shows "A".
            if(TextUtils.isEmpty(logoUri)) {
                mBankLogoText.setVisibility(View.VISIBLE);
                mBankLogoIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bankName)) {
                    mBankLogoText.setText(String.valueOf(bankName.charAt(0)));
                }
            }else{
                mBankLogoText.setVisibility(View.GONE);
                mBankLogoIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(mBankLogoIcon,logoUri,defaultOptions);
            }

            mBankName.setText(bankName);
            String bankCard = mBindingInfo.getBankCard();
            if (!TextUtils.isEmpty(bankCard)) {
                // Only the last four characters of the card number are shown. For example, a card
                // ending in 1234 is shown as "(尾号1234)".
                mBankWeihao.setText("(尾号" + bankCard.substring(bankCard.length() - 4, bankCard.length()) + ")");
            }

            String drawNo1 = mBindingInfo.getDrawMoney();
            // An empty balance is shown as "0" in the hint format.
            drawNo1 = TextUtils.isEmpty(drawNo1) ? "0" : drawNo1;
            String hint = String.format(getString(R.string.drawmoney_money_hint), drawNo1);
            mTikuanMoney.setHint(hint);

            // Codes "0" and "1001" show the remaining daily count. Any other code hides it.
            if ("0".equals(this.mBindingInfo.getCode()) || "1001".equals(this.mBindingInfo.getCode())) {
                mTikuanCount.setVisibility(View.VISIBLE);
                String drawNo2 = mBindingInfo.getDrawNum().trim();
                if (TextUtils.isEmpty(drawNo2) || Integer.parseInt(drawNo2) <= 0) {
                    mTikuanCount.setText(R.string.drawmoney_nocount_hint);
                    canDrawMoney = false;
                } else {
                    mTikuanCount.setText(String.format(getString(R.string.drawmoney_count_hint), drawNo2));
                    canDrawMoney = true;
                }
            } else {
                mTikuanCount.setVisibility(View.GONE);
                canDrawMoney = false;
            }

            if (llDrawMonry.getVisibility() != View.VISIBLE) {
                llDrawMonry.setVisibility(View.VISIBLE);
            }
            // Started on every reply, so the slide also replays after the card info is reloaded.
            llAnimation.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.label_right:
                gotoTikuanDetailPage();
                break;
            case R.id.tikuan_bankinfo_rl:
                // Ignored until binding info has arrived.
                if(mBindingInfo != null) {
                    gotoBankCardInfoPage(mBindingInfo);
                }
                break;
            case R.id.tikuan_money_clear:
                mTikuanMoney.setText("");
                break;
            case R.id.tikuan_confirm:
                this.money = mTikuanMoney.getText().toString().trim();

                // Read from the last binding reply. mBindingInfo must therefore have been set by
                // the handler before submit is tapped.
                final String moneyString = mBindingInfo.getDrawMoney().trim();
                String drawNo2 = mBindingInfo.getDrawNum().trim();

                // Checks run in a fixed order: balance under 10, then amount under 10, then amount
                // over the balance, then no draws left, then card change under review (code
                // "1000"). Only if all pass does the password flow start. For example, with a
                // balance of "50.00" and an entry of "60", the toast shows the maximum and the
                // field is reset to "50.00".
                if (TextUtils.isEmpty(moneyString) || Double.parseDouble(moneyString) < 10) {
                    showToast("可提现金额小于10元，不能进行提款，若有疑问，可联系在线客服");
                } else if (!TextUtils.isEmpty(money) && Double.parseDouble(money) < 10) {
                    showToast("每次最少提款10元");
                    // A too-small amount is replaced with the minimum of 10, and the cursor moves
                    // to the end.
                    mTikuanMoney.setText("10");
                    mTikuanMoney.setSelection(mTikuanMoney.length());
                } else if (!TextUtils.isEmpty(money) && Double.parseDouble(money) > Double.parseDouble(moneyString)) {
                    showToast("最多可提现" + moneyString + "元");
                    mTikuanMoney.setText(moneyString);
                    mTikuanMoney.setSelection(mTikuanMoney.length());
                } else if (TextUtils.isEmpty(drawNo2) || Integer.parseInt(drawNo2) <= 0) {
                    showToast("每日限制提款3次，今日提款次数已用完，请明日再使用");
                } else {
                    if("1000".equals(mBindingInfo.getCode())){
                        showToast("银行卡变更信息审核中，暂不能进行提款");
                    }else {
                        dealPasswordSetDialog();
                    }
                }
                break;

            case R.id.tikuan_rule:
                gotoTikuanRulePage();
                break;
            case R.id.tikuan_kefu:
                Utility.openWebPage(this, AppConfig.getInstance(getApplicationContext()).getKefuUrl());
                break;
            // This button lives in the password dialog. The activity is registered as its listener
            // in showCheckPasswordDialog.
            case R.id.tikuan_check_submit:
                password = mCheckPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入账户登录密码");
                } else {
                    Utility.hideSoftInput(this, mCheckPassword);
                    // The dialog is dismissed before the check is sent. The password is kept in
                    // the field for the withdrawal request that may follow.
                    mCheckDialog.dismiss();
                    checkDrawMoneyValidity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Users who still need a login password are sent to set one first. Everyone else gets the
     * password check dialog.
     */
    private void dealPasswordSetDialog() {
        if (Utility.needSetPassword(this)) {
            DialogUtils.showDialogWithAction(this, "设置登录密码", "为保证您账户安全，提款前，\n请先设置账户登录密码", "设置密码", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoSetPasswordPage();
                }
            });
        } else {
            showCheckPasswordDialog();
        }
    }

    private void gotoForgetPasswordPage() {
        Intent intent = new Intent(this, NewForgetPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoSetPasswordPage() {
        Intent intent = new Intent(this, PasswordSetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the amount and password for a pre-check. The handler's code 141 case decides whether
     * to withdraw directly, show a fee sheet, or show an error.
     */
    private void checkDrawMoneyValidity() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String urlString = AppConfig.getInstance(this).getCheckDrawMoneyValidityUrl();
            WithdrawDetailRequest request = new WithdrawDetailRequest(
                    this, mHandler, urlString, money, password);
            request.register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Sends the actual withdrawal with the same stored amount and password as the pre-check.
     */
    private void drawMoney() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String urlString = AppConfig.getInstance(this).getNewDrawMoneyUrl();
            WithdrawProgressRequest request = new WithdrawProgressRequest(
                    this, mHandler, urlString, money, password);
            request.register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Bottom sheet shown when the pre-check returns resultType 101. The bundle's content, url and
     * title fields fill the withdraw, fee and left views, each with the currency suffix. Only its
     * confirm button goes on to drawMoney.
     */
    private void showConfirmDialog(MessageBundle bundle) {
        final Dialog dialog = new Dialog(this, R.style.bottomDialog);
        // Placed at the bottom of the screen and stretched to full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_precheck, null);
        dialog.setContentView(popView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView withdraw = (TextView) popView.findViewById(R.id.withdraw);
        withdraw.setText(bundle.content + "元");
        TextView fee = (TextView) popView.findViewById(R.id.fee);
        fee.setText(bundle.url + "元");
        TextView left = (TextView) popView.findViewById(R.id.left);
        left.setText(bundle.title + "元");
        popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        popView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                drawMoney();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        if (mStackManager != null) {
            mStackManager.popActivity(this);
        }
    }

    /**
     * The state extra is 0 for codes "0" and "1001" and 1 for "1000", and is left out otherwise.
     * The code is read from mBindingInfo, while the card data comes from the argument.
     */
    private void gotoBankCardInfoPage(IDBankBindingInfo bandingInfo) {
        Intent intent = new Intent(this, DrawMoneyInfoActivity.class);
        intent.putExtra("fromDrawMoney", true);
        intent.putExtra("type", 1);
        if("0".equals(mBindingInfo.getCode()) || "1001".equals(mBindingInfo.getCode())) {
            intent.putExtra("state", 0);
        }else if("1000".equals(mBindingInfo.getCode())) {
            intent.putExtra("state", 1);
        }
        intent.putExtra("bindingBankCardInfo", bandingInfo);
        startActivityForResult(intent, REQUEST_BANKCARDINFO);
    }

    private void gotoTikuanDetailPage() {
        Intent gotoDetail = new Intent(this, AccountDetailActivity.class);
        // The detail page's static settings are set before it starts.
        AccountDetailActivity.setmFlag(15);
        AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.tikuanxq);
        AccountDetailActivity.setmPos(2);
        gotoDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoDetail.putExtra("default_type", "提款");
        startActivity(gotoDetail);
    }

    private void gotoTikuanJinduPage(TikuanJingduData data) {
        // Marks the user center for refresh, opens the progress page, then removes this screen, so
        // back from progress does not return here.
        UserCenterFragment.needRefresh = true;
        startActivity(TikuanJingduActivity.getStartIntent(this, data, true));
        onBackClick();
    }

    /**
     * The dialog is built once and reused. The password field is cleared on every show, so an
     * earlier entry never carries over.
     */
    private void showCheckPasswordDialog() {
        if (mCheckDialog == null) {
            mCheckDialog = new Dialog(this, R.style.dialog);
            mCheckDialog.setContentView(R.layout.drawmoney_check_password_dialog);
            mCheckPassword = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
            tvSetPassword = (TextView) mCheckDialog.findViewById(R.id.tikuan_check_forgetpwd);
            tvSetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoForgetPasswordPage();
                }
            });
            mCheckDialog.findViewById(R.id.tikuan_check_submit).setOnClickListener(this);
            mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The keyboard is opened only once the dialog is showing, because the field
                    // must be on screen to take input.
                    Utility.showSoftInput(DrawMoneyTiKuanActivity.this, mCheckPassword);
                }
            });
        }

        mCheckPassword.setText("");
        mCheckDialog.show();

        // Width is set after show(), to 80% of the display width. For example, a 1080 px wide
        // display gives 864.
        int mWdith = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        Window window = mCheckDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = mWdith;
        window.setAttributes(params);
    }

    private void gotoTikuanRulePage() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.tkRuleUrl);
        intent.putExtra("WEBPAGE_TITLE", "提款规则");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK ) {
            switch (requestCode) {
                case REQUEST_BANKCARDINFO:
                    // The description is hidden again because the slide's start callback shows it
                    // once the reload reply arrives.
                    mTikuanDesc.setVisibility(View.GONE);
                    loadBindingBankCardInfo();
                    Logger2.log("银行卡信息已修改，重新加载绑定银行卡信息和可提款金额");
                    break;
            }
        }
    }

    /**
     * Cleans the amount text as it is typed. Editing s or calling setText re-enters
     * afterTextChanged, and each branch settles on text that no longer triggers a change.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            String input = s.toString().trim();
            int len = input.length();
            if (len > 0) {
                mMoneyClean.setVisibility(View.VISIBLE);
                // A leading "." becomes "0.".
                if (len == 1 && input.startsWith(".")) {
                    mTikuanMoney.setText("0.");
                    mTikuanMoney.setSelection(mTikuanMoney.length());
                } else if (len == 2 && input.startsWith("0")) {
                    String secondChar = input.substring(1, 2);
                    if ("0".equals(secondChar)) {
                        mTikuanMoney.setText("0");
                        mTikuanMoney.setSelection(mTikuanMoney.length());
                    } else if (!"0".equals(secondChar) && !".".equals(secondChar)) {
                        mTikuanMoney.setText(secondChar);
                        mTikuanMoney.setSelection(mTikuanMoney.length());
                    }
                } else if (!input.startsWith(".") && input.contains(".")) {
                    int found = input.indexOf(".");
                    String micro = input.substring(found + 1, len);
                    if (micro.length() > 2) {
                        s.delete(found + 3, len);
                    }
                    mSubmit.setEnabled(true);
                } else if (!input.contains(".") && len > 8) {
                    s.delete(8, len);
                } else {
                    double money = Double.parseDouble(input);
                    if(money > MAX_DRAWMONEY) {
                        mTikuanMoney.setText(String.valueOf(MAX_DRAWMONEY));
                        mTikuanMoney.setSelection(mTikuanMoney.length());
                    }
                    mSubmit.setEnabled(true);
                }
            } else {
                // Empty input hides the clear icon and disables submit again.
                mMoneyClean.setVisibility(View.GONE);
                mSubmit.setEnabled(false);
            }
        }
    };
}
