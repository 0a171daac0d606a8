/*
 * Guides a user through topping up by transfer in Alipay. It takes the amount and account details
 * from the launching Intent, or fetches the details when no account is given, then masks the
 * receiving account and shows it in a styled hint. The transfer button posts an order request.
 * When mHandler sees a successful order reply, alipayUri is loaded into a WebView whose client
 * passes non-http Alipay links to an external app. isAlipayTransfer is set before that launch, so
 * the next onResume either opens the recharge result or shows a completion dialog.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.net.AlipayAccountInfoRequest;
import com.lormevio.net.RechargeRequest2;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.net.URISyntaxException;

/**
 * Clears the activity stack on create and pushes itself, so the back key and the title tap leave
 * by popping it from that stack.
 */
public class AlipayTransferActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AlipayTransferActivity";
    /**
     * Matched in onActivityResult to recognise replies from AlipaySupplementActivity.
     */
    private static final int REQUEST_CODE_SUPPLEMENT = 100;//支付宝信息补缺请求
    /**
     * Defaults to 10 when the Intent has no "money" extra; it fills the hint text and is sent as a
     * decimal string when the order is created.
     */
    private int money;//充值金额
    /**
     * Default page loaded into mAlipayWebView after an order succeeds; dealIntent replaces it with
     * the configured client URI when that is non-empty.
     */
    private String alipayUri = "https://ds.alipay.com/?from=mobilecodec&scheme=alipayqr%3A%2F%2Fplatformapi%2Fstartapp%3FsaId%3D10000007%26clientVersion%3D3.7.0.0718%26qrcode%3Dhttps%253A%252F%252Fqr.alipay.com%252Fapx06138bfovie5ys9rj44a%253F_s%253Dweb-other";

    /**
     * Never changed in this class, so the user name is copied to the clipboard before every Alipay
     * launch.
     */
    private boolean isCopyUserName = true;
    /**
     * Set just before an external app is started from the WebView and read and cleared in
     * onResume.
     */
    private boolean isAlipayTransfer = false;
    private boolean isFromRelatedPage = false;

    /**
     * Used only to follow alipayUri until a non-http Alipay link is intercepted by
     * AlipayWebViewClient.
     */
    private WebView mAlipayWebView;//支付宝跳转提示页，打开支付宝的隐藏类

    /**
     * Masked account text built by setAlipayAccountInfo and reused by onActivityResult when the
     * hint is rebuilt; it stays null when no masking branch matches.
     */
    private String alipayDisplay = null;//支付宝信息

    private AlipayAccountInfo mAlipayAccountInfo;
    private TextView mTransferHint;//转账提示
    private TextView mTransferDesc;//交易描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_transfer);

        // Leaves this page as the only entry on the shared stack.
        if (mStackManager.size() != 0) {
            mStackManager.popAll();
        }
        mStackManager.pushActivity(this);

        dealIntent(getIntent());

        // Views must exist before setAlipayAccountInfo writes into mTransferHint and
        // mTransferDesc.
        initViews();
        // Without a usable account the details are fetched, and the reply reaches mHandler as
        // message 160.
        if (mAlipayAccountInfo != null && !TextUtils.isEmpty(mAlipayAccountInfo.getAccount())) {
            setAlipayAccountInfo();
        } else {
            loadAlipayAccountInfo();
        }

    }

    private void dealIntent(Intent intent) {
        money = intent.getIntExtra("money", 10);
        isFromRelatedPage = intent.getBooleanExtra("isFromRelatedPage", false);
        mAlipayAccountInfo = (AlipayAccountInfo) intent.getParcelableExtra("AlipayAccountInfo");

        // Only the holder name and transfer text are kept, so the account is empty and onCreate
        // fetches fresh details; the local named accountNumber actually holds the transfer
        // description.
        if (isFromRelatedPage) {
            String holderName = mAlipayAccountInfo.getHolderName();
            String accountNumber = mAlipayAccountInfo.getTransferDesc();
            mAlipayAccountInfo = new AlipayAccountInfo();
            mAlipayAccountInfo.setHolderName(holderName);
            mAlipayAccountInfo.setTransferDesc(accountNumber);
        }

        String uri = AppConfig.getInstance(getApplicationContext()).getAlipayClientUri();
        if (!TextUtils.isEmpty(uri)) {
            alipayUri = uri;
        }
    }

    private void initViews() {

        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText(R.string.alipay_transfer_title);
        // The title doubles as the back control, which onClick routes to onBackClick.
        title.setOnClickListener(this);


        TextView help = (TextView) findViewById(R.id.label_help);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);

        mTransferHint = (TextView) findViewById(R.id.alipay_transfer_page_hint);
        mTransferDesc = (TextView) findViewById(R.id.alipay_transfer_desc);

        findViewById(R.id.alipay_transfer_goto_transfer).setOnClickListener(this);
        findViewById(R.id.alipay_transfer_supplement).setOnClickListener(this);
        findViewById(R.id.alipay_transfer_kefu).setOnClickListener(this);

        mAlipayWebView = (WebView) findViewById(R.id.alipay_webview);
        initWebViewSettings();
        mAlipayWebView.setWebViewClient(new AlipayWebViewClient());
    }

    /**
     * Picks which identifier to show: an enabled email when the account type is not "1", otherwise
     * the account for types "0" and "1". Values already containing "*" are shown unchanged as
     * already masked.
     */
    private void setAlipayAccountInfo() {
        String account = mAlipayAccountInfo.getAccount();
        String accountType = mAlipayAccountInfo.getAccountType();
        String email = mAlipayAccountInfo.getEmail();
        String emailEnabled = mAlipayAccountInfo.getEmailEnabled();

        if (!"1".equals(accountType) && "1".equals(emailEnabled) && !TextUtils.isEmpty(email)) {
            if (!email.contains("*")) {
                // A local part longer than three characters keeps only its first three, so
                // "abcdef" before the '@' becomes "abc***" followed by the unchanged '@' suffix;
                // shorter parts keep all their characters, and an empty part leaves alipayDisplay
                // unchanged.
                int index = email.indexOf("@");
                String prefix = email.substring(0, index);
                String suffix = email.substring(index, email.length());
                if (!TextUtils.isEmpty(prefix)) {
                    if (prefix.length() > 3)
                        alipayDisplay = prefix.substring(0, 3) + "***" + suffix;
                    else
                        alipayDisplay = prefix + "***" + suffix;
                }
            } else alipayDisplay = email;

        } else if ("0".equals(accountType)) {
            // Type "0" keeps the first three and last four characters and stars only the digits
            // between them, so "12345678901" becomes "123****8901"; a seven-character account
            // gives an empty middle and leaves alipayDisplay unchanged.
            if (!account.contains("*")) {
                String prefix = account.substring(3, account.length() - 4);
                if (!TextUtils.isEmpty(prefix))
                    alipayDisplay = account.substring(0, 3) + prefix.replaceAll("[0-9]", "*") + account.substring(account.length() - 4, account.length());
            } else {
                alipayDisplay = account;
            }
        } else if ("1".equals(accountType)) {
            // Type "1" masks the account with the same local-part rule used for the email.
            if (!account.contains("*")) {
                int index = account.indexOf("@");
                String prefix = account.substring(0, index);
                String suffix = account.substring(index, account.length());
                if (!TextUtils.isEmpty(prefix)) {
                    if (prefix.length() > 3)
                        alipayDisplay = prefix.substring(0, 3) + "***" + suffix;
                    else
                        alipayDisplay = prefix + "***" + suffix;
                }
            } else alipayDisplay = account;

        }

        // The hint gets a clickable replace link unless the supplement status is "1".
        boolean isReplace = !"1".equals(mAlipayAccountInfo.getSupplementStatus());
        setAlipayPageHintInfo(alipayDisplay, isReplace);
        String desc = mAlipayAccountInfo.getTransferDesc();
        if (!TextUtils.isEmpty(desc)) {
            // The server text carries literal backslash-n pairs, and these are turned into real
            // line breaks here.
            if (desc.contains("\\n"))
                desc = desc.replace("\\n", "\n");
            mTransferDesc.setText(desc);
        }
    }

    /**
     * Both hints style the amount from offset 4 to 4 plus its digit count, for example 4 to 7 for
     * 100. This relies on the formatted amount starting at index 4 in each string resource.
     */
    private void setAlipayPageHintInfo(String alipayInfo, boolean isReplace) {
        if (isReplace) {
            String hint = String.format(getString(R.string.alipay_transfer_page_hint1), money, alipayInfo);
            SpannableString s = new SpannableString(hint);
            s.setSpan(new TextAppearanceSpan(this, R.style.alipay_transfer_money), 4, 4 + String.valueOf(money).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The last two characters of the hint become the replace link, styled and handled by
            // ReplaceLinkSpan.
            s.setSpan(new TextAppearanceSpan(this, R.style.alipay_transfer_replace), hint.length() - 2, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ReplaceLinkSpan(), hint.length() - 2, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTransferHint.setText(s);
            // A ClickableSpan receives taps only when the TextView has a link movement method.
            mTransferHint.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String hint = String.format(getString(R.string.alipay_transfer_page_hint2), money, alipayInfo);
            SpannableString s = new SpannableString(hint);
            s.setSpan(new TextAppearanceSpan(this, R.style.alipay_transfer_money), 4, 4 + String.valueOf(money).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTransferHint.setText(s);
        }
    }


    /**
     * mHandler hides the loading progress when the reply arrives.
     */
    private void loadAlipayAccountInfo() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showLoadingProgress();
            String showAlipayUrl = AppConfig.getInstance(getApplicationContext()).getShowAlipayUrl();
            new AlipayAccountInfoRequest(this, mHandler, showAlipayUrl).register2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so returning from Alipay triggers the result step only once.
        if (isAlipayTransfer) {
            isAlipayTransfer = false;
            if (RechargeConfig.isOnlineRechargeOpen()) {
                RechargeNavigator.openRechargeResult(getContext());
            } else {
                Utility.showDialog(AlipayTransferActivity.this, null, getString(R.string.alipay_transfer_complete), getString(R.string.ok));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.alipay_transfer_goto_transfer:
                // Only creates the order; Alipay opens later, when mHandler gets a success reply.
                creatAlipayTransferOrder(String.valueOf(money));
                break;
            case R.id.alipay_transfer_supplement:
                gotoAlipaySupplementPage();
                break;
            case R.id.alipay_transfer_kefu:
                Utility.openKefu(this, AppConfig.getInstance(getApplicationContext()).getKefuUrl());
                break;
            case R.id.label_help://帮助
                gotoAlipayTransferUseHelpPage();
                break;
        }

    }

    /**
     * Redirects of alipayUri are handled in AlipayWebViewClient, which hides the progress once an
     * app link is intercepted.
     */
    private void openAlipayClient() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            if (mAlipayWebView != null && !TextUtils.isEmpty(alipayUri)) {
                showLoadingProgress();
                mAlipayWebView.loadUrl(alipayUri);
            } else
                showToast("出错啦，请稍后再试");
        }
    }

    /**
     * The reply arrives in mHandler as message 160 with a String payload and a status in arg1.
     */
    private void creatAlipayTransferOrder(String money) {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showLoadingProgress();

            String url = AppConfig.getInstance(getApplicationContext()).getAddMoneyUrl();
            new RechargeRequest2(this, mHandler, url, null, null, money).register2();
        }
    }


    /**
     * Opens AlipayRelatedActivity with the amount and the current account details, sliding in from
     * the bottom.
     */
    private void gotoAlipayReplacePage() {
        Intent intent = new Intent(this, AlipayRelatedActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("AlipayAccountInfo", mAlipayAccountInfo);
        intent.putExtra("type", 1);
        intent.putExtra("action", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * The outcome comes back through onActivityResult with REQUEST_CODE_SUPPLEMENT.
     */
    private void gotoAlipaySupplementPage() {
        Intent intent = new Intent(this, AlipaySupplementActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("AlipayAccountInfo", mAlipayAccountInfo);
        startActivityForResult(intent, REQUEST_CODE_SUPPLEMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SUPPLEMENT) {
            if (data != null) {
                boolean supplementState = data.getBooleanExtra("supplementState", false);
                // The hint is redrawn only when the supplement is newly done: the status was not
                // "1" and the page returned true, so isReplace becomes false and the replace link
                // disappears, while the cached alipayDisplay is reused.
                if (!"1".equals(mAlipayAccountInfo.getSupplementStatus()) && supplementState) {
                    setAlipayPageHintInfo(alipayDisplay, !supplementState);
                }
            }

        }
    }

    private void gotoAlipayTransferUseHelpPage() {
        Utility.openWebPage(this, UrlConfig.zfbTransferHelpUrl, "支付宝转账-使用帮助");
    }

    /**
     * The back key takes the same stack path as the title tap.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        mStackManager.popActivity(this);
    }


    /**
     * Attached to the last two characters of the hint when the replace link is shown.
     */
    class ReplaceLinkSpan extends ClickableSpan {

        public ReplaceLinkSpan() {
            super();
        }

        @Override
        public void onClick(View widget) {
            gotoAlipayReplacePage();//跳转换绑存款支付宝账户

        }

        /**
         * super is not called, so the default link colour and underline are not applied, and the
         * background is painted white.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.bgColor = Color.WHITE;
            // 设置下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * JavaScript, DOM storage and multiple windows are enabled, and caching is turned off, so each
     * load fetches alipayUri afresh.
     */
    private void initWebViewSettings() {
        mAlipayWebView.getSettings().setJavaScriptEnabled(true);
        mAlipayWebView.getSettings().setAppCacheEnabled(false);
        mAlipayWebView.getSettings().setSupportZoom(true);
        mAlipayWebView.getSettings().setBuiltInZoomControls(false);
        mAlipayWebView.getSettings().setSupportMultipleWindows(true);
        mAlipayWebView.getSettings().setDatabaseEnabled(true);
        mAlipayWebView.getSettings().setDomStorageEnabled(true);
        mAlipayWebView.requestFocus();
        mAlipayWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // From API 17 the system default user agent is applied.
        if (Build.VERSION.SDK_INT >= 17) {
            String userAgent = WebSettings.getDefaultUserAgent(this);//获取系统的标准的UA，这样页面表现和其他webview一致
            mAlipayWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Receives the replies of both the account-details request and the order request.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Messages that arrive after the activity is finishing or destroyed are dropped and
            // the handler is cleared.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Every remaining message ends the loading state before it is handled.
            hideLoadingProgress();
            switch (what) {
                case 1:
                case 2:
                    // Error text is shown as a toast, and empty or "null" text is replaced by a
                    // generic request-error message.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;

                // Code 160 is shared by both requests, and the payload type tells them apart: an
                // AlipayAccountInfo is the account reply and a String is the order reply.
                case 160:
                    if (msg.obj != null && msg.obj instanceof AlipayAccountInfo) {
                        // The fetched object replaces the current one, so the earlier holder name
                        // is carried over, or null when there was no earlier object.
                        String holderName = mAlipayAccountInfo != null ? mAlipayAccountInfo.getHolderName() : null;
                        mAlipayAccountInfo = (AlipayAccountInfo) msg.obj;
                        mAlipayAccountInfo.setHolderName(holderName);
                        setAlipayAccountInfo();
                    } else if (msg.obj instanceof String) {
                        if (msg.arg1 == 0) {//0代表订单生成成功
                            openAlipayClient();//唤起支付宝
                        } else {//其他的就是失败
                            if (!TextUtils.isEmpty(msg.obj.toString())) {
                                DialogUtils.showDialog(AlipayTransferActivity.this, "温馨提示", msg.obj.toString(), "确定");
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Keeps web redirects inside the WebView and hands Alipay app links to another activity.
     */
    class AlipayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.log(TAG, "拦截Url = " + url);

            // http and https URLs and any URL without "alipay" stay in the WebView, and only the
            // remaining URLs are treated as app links.
            if (url.startsWith("http") || url.startsWith("https") || !url.contains("alipay")) {
                view.loadUrl(url);
            } else {
                hideLoadingProgress();
                // Set before launching, so the next onResume treats the transfer as done and
                // clears it; a missing Alipay app clears it at once.
                isAlipayTransfer = true;

                // The user name is put on the clipboard before the app opens, so the user can
                // paste it there.
                if (isCopyUserName) {
                    String userName = AppConfig.getInstance(getApplicationContext()).getUserName();
                    Utility.copyToClipboard(AlipayTransferActivity.this, userName);
                }
                try {
                    // The URL is parsed as an intent: URI, and its component and selector are
                    // removed while the browsable category is added, so it resolves only through
                    // browsable activities and not through a component named in the URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= 15) {
                        intent.setSelector(null);
                    }
                    startActivity(intent);
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    // A URISyntaxException is ignored and leaves isAlipayTransfer set.
                    if (e instanceof ActivityNotFoundException) {
                        isAlipayTransfer = false;//如果未安装支付宝，提醒，并不设为转账完成状态
                        DialogUtils.showDialog(AlipayTransferActivity.this, "温馨提示", getString(R.string.alipay_uninstalled_hint), "知道了");
                    }
                }


            }
            // Returning true tells the WebView the navigation was handled here, whether it was
            // reloaded or handed to another app.
            return true;
        }
    }
}
