package com.lormevio.lottery;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigData;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.utils.RechargeWebHelper;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.StringHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
    // 传递参数
    private int mChongZhiMoney = 0;
    private String mBankId;
    /**
     * 充值方式
     */
    private String mChargeType;
    private String mCardAuthFlag;
    private BankInfo mCheckBankInfo;
    private BindingInfo mBindInfo;

    private WebView webView;
    /**
     * Pay configs keyed by charge type; loadWithWebView looks up mChargeType here.
     */
    private HashMap<String, PayConfigData> mBankConfigList = new HashMap<String, PayConfigData>();

    class DingDanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.lormevio.lottery.closeactivity")) {
                    finish();
                } else if (action.equals("com.lormevio.actin.REFRESHYUEACTION")) {
                    refreshYue();
                    // Marks the user center for refresh, since the balance changed while this
                    // screen was in front.
                    UserCenterFragment.needRefresh = true;
                } else if (action.equals("com.lormevio.actin.GOTOLIANLIANACTION")) {
                    // This action is only logged and starts no charge flow.
                    Logger2.trace("DingDanActivity", "GOTOLIANLIAN_ACTION");
                } else if (action.equals("com.lormevio.actin.GOTORECHARGE_ACTION")) {
                    // Recharge is only reloaded once a charge type has been chosen. The actions
                    // below instead force fixed types: "2", "7", "5" and "11".
                    if (!TextUtils.isEmpty(mChargeType)) {
                        loadChargeConfig(String.valueOf(mChongZhiMoney), mChargeType);
                    }
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOLIANDONGACTION")) {
                    Logger2.trace("DingDanActivity", "GOTOLIANDONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "2");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOSHENGFUTONG_ACTION")) {
                    Logger2.trace("DingDanActivity", "GOTOSHENGFUTONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "7");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTODIANHUAACTION")) {
                    Logger2.trace("DingDanActivity", "GOTODIANHUA_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "5");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOAINONG_ACTION")) {
                    Logger2.trace("DingDanActivity", "GOTOAINONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "11");
                }
            }
        }
    }

    class BankListRequest extends ApiRequest {

        public BankListRequest(Context context, Handler handler, String url, String chargeType) {
            super(context, handler, url);
            this.chargeType = chargeType;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List senParam = getParams();

            senParam.add(new BasicNameValuePair("addmoney", "" + mChongZhiMoney));
            // Each charge type sends its own verifycode, e.g. type "7" sends verifycode=2 and type
            // "1" sends 5. Any other type, such as "5", sends no verifycode at all.
            if ("2".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "0"));
            } else if ("7".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "2"));
            } else if ("10".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "3"));
            } else if ("11".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "4"));
            } else if ("1".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "5"));
            }

            return new UrlEncodedFormEntity(senParam, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String action, String message) throws XmlPullParserException,
                IOException {
            super.parseBody(parser, action, message);
            // A non-"0" action posts message 2 with the server's text, but parsing still goes on
            // and message 1000 is posted afterwards with whatever bank data was found.
            if (!"0".equals(action)) {// 返回错误解析错误信息
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }

            int eventCode = parser.getEventType();
            LDBankData bankData = new LDBankData();

            while (eventCode != XmlPullParser.END_DOCUMENT) {
                // getName() is null for non-tag events, so every comparison below puts the literal
                // first.
                String typeName = parser.getName();
                Logger2.debug("DingDanActivity", "typeName:" + typeName);
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("alert".equals(typeName)) {
                            // The alert tag must carry a numeric handrate attribute; a missing one
                            // gives null before trim(), and a non-number makes parseDouble throw.
                            bankData.setRate(Double.parseDouble(parser.getAttributeValue(null, "handrate").trim()));
                            bankData.setRealMoney(parser.getAttributeValue(null, "money"));
                        } else if ("row".equals(typeName)) {
                            BankInfo info = new BankInfo();
                            info.setBankId(parser.getAttributeValue(null, "bankid"));
                            info.setBankName(parser.getAttributeValue(null, "bankname"));
                            info.setCardNo(parser.getAttributeValue(null, "cardno"));
                            info.setCardTypeName(parser.getAttributeValue(null, "cardtypename"));
                            info.setLinkImg(parser.getAttributeValue(null, "linkimg"));
                            info.setCardType(parser.getAttributeValue(null, "cardtype"));
                            info.setUserPayId(parser.getAttributeValue(null, "userpayid"));
                            info.setHasProtocol(parser.getAttributeValue(null, "hasProtocol"));
                            info.setMobile(parser.getAttributeValue(null, "mobile"));
                            // One BankInfo is added per row tag, in document order, so duplicate
                            // rows become duplicate entries.
                            bankData.addBankInfo(info);
                        } else if ("userinfo".equals(typeName)) {
                            bankData.setUserName(parser.getAttributeValue(null, "realname"));
                            bankData.setUserId(parser.getAttributeValue(null, "idcard"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventCode = parser.next();
            }
            Message msg = Message.obtain();
            msg.obj = bankData;
            Logger2.debug("DingDanActivity", bankData.toString());
            // chargeType must be a decimal string, or parseInt throws NumberFormatException. The
            // parsed type rides in arg2 so the handler knows which payment channel this bank list
            // belongs to.
            msg.arg2 = Integer.parseInt(chargeType);
            msg.what = 1000;
            mHandler.sendMessage(msg);
        }

        private String chargeType;
    }

    /**
     * 跳转到充值确认页
     */
    private void gotoDallaNexT(XYKChongzhiUserinfo xgInfo) {
        // A null info means the server gave no charge data, so the user is told and nothing
        // starts.
        if (xgInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent intent = new Intent(this, NewChargeConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        intent.putExtra("BANKID", mBankId);
        // "PARAM_MONEY_VALUE" carries the chosen BankInfo; the amount goes under
        // "PARAM_CHARGE_VALUE".
        intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        // The charge info travels under the extra key "?froms=app&pkg=" in all three confirm
        // jumps, beside the same BANKID, CARD_AUTHFLAG, bank info and amount extras. The confirm
        // page therefore reads one set of keys whichever channel sent it.
        intent.putExtra("?froms=app&pkg=", xgInfo);
        intent.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(intent);
    }

    /**
     * 跳转到盛付通充值
     */
    private void gotoChargeConfirm(SFTChongzhiInfo chargeInfo) {
        if (chargeInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent it = new Intent(this, NewChargeConfirmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("BANKID", mBankId);
        it.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        it.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        it.putExtra("?froms=app&pkg=", chargeInfo);
        it.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        it.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(it);
    }

    /**
     * 跳转到爱农充值页
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo chargeInfo) {
        if (chargeInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent it = new Intent(this, NewChargeConfirmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("BANKID", mBankId);
        it.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        it.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        it.putExtra("?froms=app&pkg=", chargeInfo);
        it.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        it.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(it);
    }

    /**
     * 跳转到一路充页面
     */
    private void gotoYiBaoRecharge(YiBaoRechargeInfo yiBaoRcInfo) {
        if (yiBaoRcInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        String rechargeUrl = yiBaoRcInfo.getPayUrl();
        Intent intent = new Intent(this, WebActivity.class);
        // The pay URL from the info object is opened in WebActivity as a recharge page, with
        // sharing off.
        intent.putExtra("key_dingdan_chongzhi_wap_url", rechargeUrl);
        intent.putExtra("WEBPAGE_TITLE", "充值");
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.putExtra("FLAG_FROM_RECHARGE", true);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showMsg(String title, String msg, final boolean isFinish) {
        PopTextDialog.Builder msgBuild = new PopTextDialog.Builder(this);
        msgBuild.setTitle(title);
        msgBuild.setMessage(msg);
        msgBuild.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // isFinish decides whether confirming the dialog also closes this screen.
                if (isFinish) {
                    Utility.finishActivity(DingDanActivity.this);
                }
            }
        });
        PopTextDialog msgDialog = msgBuild.create();
        if (!msgDialog.isShowing()) {
            msgDialog.show();
        }
    }

    /**
     * 标识是否离开了应用
     *
     * @see UserCenterFragment#needRefresh
     */
    public boolean isWeiXinPay = false;

    /**
     * 加载需要在webview中进行充值的页面
     *
     * @param url     充值页面的url
     */
    private void loadWithWebView(String url) {

        // Web pay ways get a URL-decoded address before it is opened.
        if (RechargeWebHelper.isWebPayWay(mChargeType)) {
            url = URLDecoder.decode(url);
        }
        Logger2.debug("DingDanActivity", "url = " + url);

        final PayConfigData config = mBankConfigList.get(mChargeType);
        final String runWay = config != null ? config.getRunWay() : null;
        // 不在应用内打开时交给外部处理，否则在webview中加载；html表单方式加载后立即提交表单
        if (config != null && !RechargeWebHelper.isHtmlFormWay(mChargeType, runWay) && "N".equalsIgnoreCase(config.getOpenInApp())) {
            // Set whenever payment leaves the app, whether to a browser or a payment app, and
            // reset only when no app can handle the link.
            isWeiXinPay = true;
            Utility.openInBrowser(this, url);
        } else {
            webView = new WebView(this);
            // 不使用缓存
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(false);
            // 不加载图片
            settings.setBlockNetworkImage(true);
            webView.setWebViewClient(new WebViewClient() {
                private boolean submitted = false;

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The SSL error is always cancelled, so the page stops loading rather than
                    // continuing over a bad certificate.
                    super.onReceivedSslError(view, handler, error);
                    hideLoadingProgress();
                    handler.cancel();
                    if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        webView.destroy();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoadingProgress();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Payment-app links are taken out of the WebView. This covers weixin URLs,
                    // alipay URLs with "startApp" in any scheme, and non-http URLs with lowercase
                    // "startapp". Matching is case-sensitive.
                    if (url.startsWith("weixin") || (url.contains("alipay") && url.contains("startApp"))
                            || (!url.startsWith("http") && !url.startsWith("https") && url.contains("alipay") && url.contains("startapp"))) {
                        Logger2.debug("DingDanActivity", "拦截Url = " + url);
                        hideLoadingProgress();
                        isWeiXinPay = true;
                        // The html form way keeps its WebView alive even here, as it does on page
                        // and SSL errors.
                        if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                            webView.stopLoading();
                            webView.clearHistory();
                            webView.destroy();
                        }
                        String tip = null;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            UserCenterFragment.needRefresh = true;
                        } catch (NullPointerException | ActivityNotFoundException e) {
                            try {
                                // When no plain ACTION_VIEW handler exists, the URL is parsed as
                                // an intent: URI. Adding the browsable category and clearing
                                // component and selector limits it to activities that accept
                                // browsable links.
                                Intent parsed = Intent.parseUri(url, 0);
                                parsed.addCategory(Intent.CATEGORY_BROWSABLE);
                                parsed.setComponent(null);
                                parsed.setSelector(null);
                                startActivity(parsed);
                            } catch (URISyntaxException | ActivityNotFoundException ex) {
                                // Only a missing app resets isWeiXinPay and shows an install hint;
                                // a malformed intent URI is dropped with no message.
                                if (ex instanceof ActivityNotFoundException) {
                                    isWeiXinPay = false;
                                    if (url.startsWith("weixin")) {
                                        tip = getString(R.string.weixin_uninstalled_hint);
                                    } else if (url.contains("alipay") && url.contains("startApp")) {
                                        tip = getString(R.string.alipay_wap_uninstalled_hint);
                                    } else if (url.contains("alipay") && url.contains("startapp")) {
                                        tip = getString(R.string.alipay_wap_uninstalled_hint);
                                    }
                                    Logger2.debug("DingDanActivity", tip);
                                    DialogUtils.showDialog(DingDanActivity.this, "温馨提示", tip, "知道了");
                                }
                            }
                        }
                    } else {
                        // This path is the return page after payment. It is never loaded; the
                        // result is shown natively instead. Charge types other than "18" and "21"
                        // get nothing when online recharge is off.
                        if (url.contains("/user/mlottery.go")) {
                            if (RechargeConfig.isOnlineRechargeOpen()) {
                                RechargeNavigator.openRechargeResult(getContext());
                            } else {
                                if ("18".equals(mChargeType)) {
                                    handleAlipayXianZai(url);
                                } else if ("21".equals(mChargeType)) {
                                    handleJingdong(url);
                                }
                            }
                        } else {
                            Logger2.debug("DingDanActivity", "加载Url = " + url);
                            webView.loadUrl(url);
                        }
                    }
                    // Returning true for every URL means the WebView never navigates by itself, so
                    // ordinary pages are loaded explicitly above.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoadingProgress();
                    Logger2.debug("DingDanActivity", "加载完成url：" + url);
                    // submitted limits the automatic form submit to the first finished page;
                    // without it the page loaded after submitting would be submitted again.
                    if (!submitted && RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        submitted = true;
                        webView.loadUrl("javascript:document.forms[0].submit()");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hideLoadingProgress();
                    if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        webView.destroy();
                    }
                }
            });
            if (config != null && RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                // For the html form way the "url" is HTML markup, not an address, so it is loaded
                // as data. onPageFinished then submits its first form.
                webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(url);
            }
        }


    }

    /**
     * 处理支付宝快充的支付结果
     */
    private void handleAlipayXianZai(String url){
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("tradeStatus");
        String msg = null;
        // tradeStatus must be present, since a switch on a null String throws
        // NullPointerException. Codes other than those listed show the generic completion text.
        switch (result) {
            case "A001":
                msg = "订单支付成功";
                break;
            case "A002":
                msg = "订单支付失败";
                break;
            case "A003":
                msg = "支付结果未知";
                break;
            case "A004":
                msg = "订单受理成功";
                break;
            case "A005":
                msg = "订单受理失败";
                break;
            case "A006":
                msg = "交易关闭";
                break;
            case "A00I":
                msg = "订单未处理";
                break;
            default:
                msg = getString(R.string.weixin_pay_complete);
                break;
        }
        Utility.showTipDialog(this, "温馨提示", msg, "知道了");
    }

    /**
     * 处理京东充值的支付结果
     */
    private void handleJingdong(String url){
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("status");
        // The status goes through StringHelper.nonNull first because a switch on null throws. A
        // missing status ends in the default message.
        result = StringHelper.nonNull(result);
        Logger2.verbose("DingDanActivity",result+"............");
        String msg = null;
        switch (result) {
            case "0":
                msg = "支付成功";
                break;
            case "1":
                msg = "支付失败";
                break;
            default:
                msg = getString(R.string.weixin_pay_complete);
                break;
        }
        Utility.showTipDialog(this, "温馨提示", msg, "知道了");
    }
    /**
     * 绑定身份证成功的广播接收者
     */
    private class RefreshBindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.lormevio.action.BIND_IDSUCCESS_ACTION")) {
                Logger2.info("DingDanActivity", "绑定身份证成功");
                if (mBindInfo != null) {
                    // The bind state is set to "1" on the cached info before the pay config is
                    // fetched again, so the refreshed flow treats the ID card as bound.
                    mBindInfo.setIdcard("1");
                }
                doGetPayConfig();
            }
        }

    }

    public interface OnNextListener {
        public void onNext();
    }

}
