/*
 * Runs the payment step for one chosen recharge way. startRecharge stores the amount and the way,
 * then checks real-name info and the amount limits. After that, dispatchRecharge branches on the
 * way's type string to open a screen, open a web page or send a background request. Requests
 * report back through the WeakHandler, whose message codes lead to follow-up steps such as the
 * binding dialog, the Alipay SDK payment, wx payment or an HTML page. The fields rechargeAmount,
 * rechargeType, rechargeWay and realName hold the latest call's state and are read by later steps,
 * including RechargeReceiver, which reruns the checks. The receiver is registered in the
 * constructor and removed in release.
 */
package com.lormevio.lottery.recharge.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.utils.Base64;
import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.UserSession;
import com.lormevio.lottery.AlipayRelatedActivity;
import com.lormevio.lottery.AlipayTransferActivity;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BindingBankCardActivity;
import com.lormevio.lottery.ChargeByLDActivity;
import com.lormevio.lottery.ChargeByLianLianActivity;
import com.lormevio.lottery.DianhuaChongzhiActivity;
import com.lormevio.lottery.MobileChongZhiKaActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.recharge.request.RechargeThirdRequest;
import com.lormevio.lottery.recharge.request.AddMoneyRequest;
import com.lormevio.lottery.recharge.activity.HTMLLoadActivity;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.interfaces.OnNextListener;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.net.AlipayAccountInfoRequest;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.RechargeRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.lottery.wxapi.WeiXinPayHelper;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 第三方支付工具类
 */

public class ThirdPartyRechargeWayHelper extends BaseRechargeHelper<RechargeWay> {

    private static final String TAG = "ThirdPartyRechargeWayHelper";

    /**
     * Registered in the constructor and unregistered in release; the reference is kept so that
     * release can remove this exact instance.
     */
    private RechargeReceiver rechargeReceiver;

    /**
     * The amount as typed, kept as a string. The range check parses it as an int, and the limit
     * dialog may replace it with the clamped limit.
     */
    private String rechargeAmount; // 充值金额
    /**
     * Trimmed copy of the way's type string; it picks the branch in dispatchRecharge,
     * showBindingDialog and the handler's HTML case.
     */
    private String rechargeType; // 充值类型
    private RechargeWay rechargeWay;
    /**
     * Copied from realNameInfo on each check and later set on the AlipayAccountInfo before the
     * transfer screens open.
     */
    private String realName; // 真实姓名

    /**
     * Created on the first what-163 message and reused for later ones.
     */
    private WeiXinPayHelper wxPayHelper;

    public ThirdPartyRechargeWayHelper(BaseActivity activity, TextView textView) {
        super(activity, textView);
        // Registering here means the helper listens for close and binding broadcasts for its whole
        // life, so each instance needs a matching release call.
        registerReceivers();
    }

    /**
     * 开始充值
     * @param rechargeAmount 充值金额
     * @param rechargeWay  充值方式
     */
    public void startRecharge(String rechargeAmount, RechargeWay rechargeWay) {
        // An empty amount, a null way or a way without a type ends the flow silently and leaves
        // values from an earlier call in place.
        if (TextUtils.isEmpty(rechargeAmount) || rechargeWay == null ||
                TextUtils.isEmpty(rechargeWay.getRechargeType())) {
            return;
        }

        this.rechargeAmount = rechargeAmount;
        this.rechargeWay = rechargeWay;
        // Trimmed because the switches compare exact strings such as "13"; an untrimmed " 13"
        // would match no case.
        this.rechargeType = rechargeWay.getRechargeType().trim();

        // 设置充值方式名称
        RechargeConfig.setRechargeWay(rechargeWay.getName());

        checkRealNameAndRecharge();
    }

    /**
     * 检查实名信息后充值
     */
    private void checkRealNameAndRecharge() {
        // Real-name data is required unless RechargeConfig reports the way's id as a third-party
        // channel. When it is required and no name is stored, the user gets the binding hint
        // instead, and a later broadcast reruns this check.
        boolean needRealName = !RechargeConfig.isThirdPartyChannel(rechargeWay.getId());
        realName = realNameInfo.getName();
        if (needRealName && TextUtils.isEmpty(realName)){
            showBindIdCardHint();
        }else {
            // 检查充值金额范围
            checkRechargeRange(new OnNextListener() {
                @Override
                public void onNext() {
                    dispatchRecharge();
                }
            });
        }
    }

    /**
     * 检查充值金额范围
     */
    private void checkRechargeRange(final OnNextListener onNextListener){
        // Both catches end the flow with a retry toast. A non-integer amount such as "10.5" or an
        // empty one fails Integer.valueOf with NumberFormatException; a null value reached through
        // the way fails with NullPointerException.
        try {
            int rechargeAmount = Integer.valueOf(this.rechargeAmount);
            String minLimit = rechargeWay.getMinLimit();
            String maxLimit = rechargeWay.getMaxLimit();
            // A missing or zero limit means no bound: min becomes 1 and max becomes
            // Integer.MAX_VALUE. So with min "0", max "" and amount "500", the check passes at
            // once.
            if (TextUtils.isEmpty(minLimit) || "0".equals(minLimit)) {
                minLimit = "1";
            }
            if (TextUtils.isEmpty(maxLimit) || "0".equals(maxLimit)) {
                maxLimit = String.valueOf(Integer.MAX_VALUE);
            }
            final double min = Double.parseDouble(minLimit);
            final double max = Double.parseDouble(maxLimit);

            // The limits may be decimal strings, so the comparison is done in double and the int
            // amount is widened for it.
            if (rechargeAmount >= min && rechargeAmount <= max) {
                if (onNextListener != null) {
                    onNextListener.onNext();
                }
            }else {
                // Out-of-range amounts are not rejected. The dialog names the way and both limits,
                // and pressing the button clamps the amount and continues. Example: min "10" and
                // amount "5" give 5 < 10.0, so the amount becomes formatLimit(10.0) = "10".
                String rechargeName = rechargeWay.getName();
                String checkHint = String.format(getString(R.string.check_rechage_value_hint), rechargeName, minLimit, maxLimit);
                DialogUtils.showDialogWithAction(activity, "温馨提示", checkHint, "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field rather than the local int, which shadows it. An empty
                        // field is treated as below min.
                        if (TextUtils.isEmpty(ThirdPartyRechargeWayHelper.this.rechargeAmount) || Double.parseDouble(
                                ThirdPartyRechargeWayHelper.this.rechargeAmount) < min) {
                            ThirdPartyRechargeWayHelper.this.rechargeAmount = formatLimit(min);
                        }else if (Double.parseDouble(ThirdPartyRechargeWayHelper.this.rechargeAmount) > max) {
                            ThirdPartyRechargeWayHelper.this.rechargeAmount = formatLimit(max);
                        }
                        // The text view shows the new amount through the goto_recharge_hint
                        // format. For an EditText, the cursor is moved to the end of the text.
                        if (textView != null) {
                            textView.setText(String.format(getString(R.string.goto_recharge_hint),
                                    ThirdPartyRechargeWayHelper.this.rechargeAmount));
                            if (textView instanceof EditText) {
                                ((EditText) textView).setSelection(textView.length());
                            }
                        }

                        // Continues with the clamped amount, so dispatch uses the same value the
                        // user now sees.
                        if (onNextListener != null) {
                            onNextListener.onNext();
                        }

                    }
                });
            }

        }catch (NumberFormatException e){
            showToast(getString(R.string.try_again_later_hint));
        }catch (NullPointerException e){
            showToast(getString(R.string.try_again_later_hint));
        }
    }

    /**
     * 整数金额不带小数部分，以便后续按整数解析
     */
    private static String formatLimit(double value) {
        // A whole, finite value loses its fraction: 10.0 gives "10", while 10.5 stays "10.5". The
        // infinity check keeps an infinite value away from the long cast.
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * 分发充值请求
     */
    private void dispatchRecharge() {
        Logger2.info(TAG, "rechargeType = " + rechargeType);
        // Several type strings share one start method. A type not listed here, such as "6", does
        // nothing once the checks have passed.
        switch (rechargeType) {

            case "1":
                // 连连
                startLianLianRecharge();
                break;

            case "2":
            case "7":
            case "10":
            case "11":
                startCreditRecharge();
                break;

            case "3":
                startDirectRecharge();
                break;

            case "4":// 手机充值卡充值
                startMobileCardRecharge();
                break;

            case "5":
                startSecurePayRecharge();
                break;

            case "9":// 支付宝
                startAlipayRecharge();
                break;

            case "12":
                startLianLianWapRecharge();
                break;

            // All of these types go through the gateway request, which needs an Android bank id on
            // the way.
            case "13":
            case "14":
            case "15":
            case "17":
            case "18":
            case "19":
            case "20":
            case "21":
            case "22":
            case "24":
            case "25":
                startGatewayRecharge();
                break;

            default:
                break;
        }
    }



    /*********************启动相应的充值方式***************************/

    /**
     * 启动连连充值
     */
    private void startLianLianRecharge() {
        // Builds the bank data from the way's ids, channel, product and key plus the stored real
        // name and id number. The rate string must parse as a double, or this throws before the
        // screen opens.
        LDBankData bankData = new LDBankData();
        bankData.setCreditBankId(rechargeWay.getCreditBankId());
        bankData.setDebitBankId(rechargeWay.getDebitBankId());
        bankData.setChannel(rechargeWay.getChannel());
        bankData.setProduct(rechargeWay.getProduct());
        bankData.setKey(rechargeWay.getKey());
        bankData.setUserName(realNameInfo.getName());
        bankData.setUserId(realNameInfo.getIdNumber());
        bankData.setRate(Double.parseDouble(rechargeWay.getRate()));
        Intent intent = new Intent(activity, ChargeByLianLianActivity.class);
        // The screen gets the amount as an int, so the stored amount must be an integer string, as
        // the range check's parse ensures unless a limit replaced it.
        intent.putExtra("PARAM_MONEY_VALUE", Integer.parseInt(rechargeAmount));
        intent.putExtra("PARAM_CHARGE_VALUE", bankData);
        intent.putExtra("recharge_way_info", rechargeWay);
        intent.putExtra("?froms=app&pkg=", rechargeWay.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 启动连动、升付通充值
     */
    private void startLandongRecharge(LDBankData bankData) {
        // Completes the LDBankData that arrived with message 184, using the way's fields and the
        // real-name data. The type string goes along under LANDONG_OR_SHENGFUTONG.
        bankData.setCreditBankId(rechargeWay.getCreditBankId());
        bankData.setDebitBankId(rechargeWay.getDebitBankId());
        bankData.setChannel(rechargeWay.getChannel());
        bankData.setProduct(rechargeWay.getProduct());
        bankData.setKey(rechargeWay.getKey());
        bankData.setUserName(realNameInfo.getName());
        bankData.setUserId(realNameInfo.getIdNumber());
        Intent intent = new Intent(activity, ChargeByLDActivity.class);
        intent.putExtra("PARAM_MONEY_VALUE", Integer.parseInt(rechargeAmount));
        intent.putExtra("PARAM_CHARGE_VALUE", bankData);
        intent.putExtra("LANDONG_OR_SHENGFUTONG", rechargeType);
        intent.putExtra("?froms=app&pkg=", rechargeWay.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 立即充值
     */
    private void startDirectRecharge() {
        // Only reached for type "3", so the request is built with type 3; its reply comes back to
        // handler.
        if (checkNetworkAvailable()) {
            showLoading();
            RechargeRequest rechargeRequest = new RechargeRequest(
                    activity, handler, null, Integer.parseInt(rechargeType), rechargeAmount, null, rechargeWay);
            ExecutorManager.getInstance().submit(rechargeRequest);
        }
    }

    /**
     * 手机充值卡
     */
    private void startMobileCardRecharge() {
        // Opens the card screen with the way and its name; the amount is not passed on this path.
        Intent intent = new Intent(activity, MobileChongZhiKaActivity.class);
        intent.putExtra("?froms=app&pkg=", rechargeWay.getName());//充值方式名称
        intent.putExtra("recharge_way_info", rechargeWay);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 安全支付
     */
    private void startSecurePayRecharge() {
        if (checkNetworkAvailable()) {
            showLoading();
            // Asks for the bank binding info; the handler's what-29 case passes a BindingInfo
            // reply on to showBindingDialog.
            String bankBindingUrl = prefs.getQueryIdBankBindingUrl();
            BindingInfoRequest bindingInfoRequest = new BindingInfoRequest(activity, handler, bankBindingUrl);
            ExecutorManager.getInstance().submit(bindingInfoRequest);
        }
    }

    /**
     * 支付宝充值
     */
    private void startAlipayRecharge() {
        // A web flag of exactly "Y" opens the transfer web page. Any other value stores the client
        // URI and fetches the account info, which the what-160 case handles.
        if ("Y".equals(rechargeWay.getWebFlag())) {
            startAlipayTransferWeb();
        }else {
            prefs.setAlipayClientUri(rechargeWay.getAndroidHerf());
            startCardRecharge();
        }
    }

    /**
     * 银联WAP充值
     */
    private void startLianLianWapRecharge() {
        String addMoneyQUrl = this.prefs.getAddMoneyQUrl();
        // Without a configured base URL, the flow stops with an error toast.
        if (TextUtils.isEmpty(addMoneyQUrl)) {
            showToast("出错啦！");
        } else {
            StringBuilder urlBuilder = new StringBuilder(addMoneyQUrl);
            // A "?" is added only when the base URL has none, so the first parameter follows the
            // existing query otherwise.
            if (!addMoneyQUrl.contains("?")) {
                urlBuilder.append("?");
            }
            String imeiStr = Utility.getImei(appContext);
            urlBuilder.append("addmoney=").append(rechargeAmount).append("&");
            urlBuilder.append("bankid=").append(6009).append("&");
            urlBuilder.append("webcallbackurl=").append("http://www.baidu.com").append("&");
            urlBuilder.append("logintype=").append("1").append("&");
            urlBuilder.append("appversion=").append("" + Utility.getVersionCode(appContext)).append("&");
            urlBuilder.append("mtype=").append("1").append("&");
            urlBuilder.append("source=").append(this.prefs.getChannelSource()).append("&");
            urlBuilder.append("imei=").append(imeiStr).append("&");
            urlBuilder.append("osversion=").append(AppConfig.getOsVersion()).append("&");
            // Plus signs in the token are written as %2B so they are not read back as spaces when
            // the query is decoded.
            urlBuilder.append("accesstoken=").append(this.prefs.getAtlToken().replaceAll("\\+", "%2B")).append("&");
            urlBuilder.append("appid=").append(this.prefs.getAtlAppId());

            // Channel, product and key follow an extra "&" after the app id.
            if (rechargeWay != null){
                urlBuilder.append("&");
                urlBuilder.append("channel=").append(rechargeWay.getChannel()).append("&");
                urlBuilder.append("product=").append(rechargeWay.getProduct()).append("&");
                urlBuilder.append("key=").append(rechargeWay.getKey());
            }

            String url = urlBuilder.toString();
            Logger2.info(TAG, "银联WAP充值Url = " + addMoneyQUrl);
            openWebPage(url, "银联WAP充值");
        }
    }

    /**
     * 支付宝转账wap
     */
    private void startAlipayTransferWeb() {
        String alipayTransferUrl = rechargeWay.getLink();
        // An empty link ends the flow with no message.
        if (!TextUtils.isEmpty(alipayTransferUrl)) {
            StringBuilder builder = new StringBuilder(alipayTransferUrl);
            if (!alipayTransferUrl.contains("?")) {
                builder.append("?");
            }
            // Ensures the next parameter follows "?" or "&": "pay?a=1" becomes "pay?a=1&", while
            // "pay" has already become "pay?".
            if (!builder.toString().endsWith("?") && !builder.toString().endsWith("&")) {
                builder.append("&");
            }
            // Token and app id are Base64-encoded from their default-charset bytes before being
            // appended.
            builder.append("TOKEN=").append(Base64.encode(prefs.getAtlToken().getBytes()));
            builder.append("&");
            builder.append("APPID=").append(Base64.encode(prefs.getAtlAppId().getBytes()));
            builder.append("&");
            builder.append("source=").append(prefs.getChannelSource());
            builder.append("&");
            builder.append("money=").append(rechargeAmount);
            // The trailing "&" lets Utility.appendCommonParams add its parameters directly after
            // money.
            builder.append("&");
            Utility.appendCommonParams(activity, builder);
            String alipayUrl = builder.toString();
            Logger2.info(TAG, "支付宝转账Url = " + alipayTransferUrl);
            openWebPage(alipayUrl, "支付宝转账");
            // This broadcast is sent right after the page is started, without waiting for the
            // transfer.
            activity.sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
        }
    }

    /**
     * 进入支付宝转账流程
     * @param info
     */
    private void startAlipayAccountFlow(AlipayAccountInfo info) {
        // A null account info ends with an error toast.
        if (info == null) {
            showToast("出错啦，请稍后再试");
        }else {
            info.setRealName(realName);
            String name = info.getAccountName();
            Intent intent = new Intent();
            intent.putExtra("money", Integer.parseInt(rechargeAmount));
            intent.putExtra("AlipayAccountInfo", info);
            // An empty account name leads to AlipayRelatedActivity with type 0 and action 1;
            // otherwise the transfer screen opens directly. Both get the amount as an int and the
            // info with realName set.
            if (TextUtils.isEmpty(name)) {
                intent.putExtra("type", 0);
                intent.putExtra("action", 1);
                intent.setClass(activity, AlipayRelatedActivity.class);
            }else {
                intent.setClass(activity, AlipayTransferActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取支付宝账户信息
     */
    private void startCardRecharge() {
        if (checkNetworkAvailable()) {
            showLoading();
            // The handler's what-160 case takes the AlipayAccountInfo reply and calls
            // startAlipayAccountFlow.
            String requestUrl = prefs.getShowAlipayUrl();
            AlipayAccountInfoRequest alipayAccountInfoRequest = new AlipayAccountInfoRequest(activity, handler, requestUrl);
            ExecutorManager.getInstance().submit(alipayAccountInfoRequest);
        }
    }

    /**
     * 银行卡充值请求
     */
    private void startCreditRecharge() {
        if (checkNetworkAvailable()) {
            showLoading();
            String dallanexCardListUrl = prefs.getDallanexCardListUrl();
            // Sends amount, type and way to the card list URL; the reply comes back through
            // handler.
            AddMoneyRequest addMoneyRequest = new AddMoneyRequest(activity, handler, dallanexCardListUrl, rechargeAmount, rechargeType, rechargeWay);
            ExecutorManager.getInstance().submit(addMoneyRequest);
        }
    }

    /**
     * 网关充值
     */
    private void startGatewayRecharge() {
        if(checkNetworkAvailable()) {
            // A way without an Android bank id shows a toast and sends nothing.
            if(!TextUtils.isEmpty(rechargeWay.getAndroidBankId())) {
                showLoading();
                String addMoneyEUrl = prefs.getAddMoneyEUrl();
                RechargeThirdRequest request = new RechargeThirdRequest(activity, handler, addMoneyEUrl, rechargeAmount, rechargeWay, rechargeType);
                // Sent through register2 rather than ExecutorManager; the reply still goes to
                // handler.
                request.register2();
            } else {
                showToast("没有找到充值网关");
            }
        }
    }



    /********************end**************************/

    /**
     * 打开网页
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", url);
        intent.putExtra("WEBPAGE_TITLE", title);
        // Marks the page as opened from recharge rather than from the pay page, with sharing
        // hidden.
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.putExtra("FLAG_FROM_RECHARGE", true);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 显示绑定身份证提示
     */
    private void showBindIdCardHint() {
        String hint = getString(R.string.bind_idcard_hint);
        DialogUtils.showDialogWithAction(activity, "温馨提示", hint, "好", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeNavigator.openIdentityBinding(activity);
            }
        });
    }


    /**
     * 处理html数据
     */
    private void openHtmlPage(String html, int param) {
        // param is sent as CHARGE_WAY, and a param of 0 also sets html_decode to true.
        Intent intent = new Intent(activity, HTMLLoadActivity.class);
        intent.putExtra("html_title", "充值");
        intent.putExtra("CHARGE_TYPE", rechargeType); // 充值类型
        intent.putExtra("html_data", html);
        intent.putExtra("CHARGE_WAY", param);
        intent.putExtra("html_decode", param == 0); // 是否需要解码
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 根据绑定信息显示绑定弹窗或继续充值
     * @param bindingInfo
     */
    private void showBindingDialog(BindingInfo bindingInfo) {
        // Defaults to allowed with the phone recharge layout, so a type not mapped below skips the
        // binding check.
        boolean isCanOperate = false;
        int bindFlag = R.layout.dianhua_recharge_bind_dialog; // 绑定弹窗布局，默认电话充值

        // 根据充值方式类型获取绑定检查类型
        int type = -1;
        // Maps the type string to a check kind: "5" needs bank code, card and id card, while "1",
        // "2" and "7" need only the id card.
        switch (rechargeType){

            case "1":
                type = 2;
                break;

            case "2":
                type = 1;
                break;

            case "5":
                type = 0;
                break;

            case "7":
                type = 3;
                break;

            default:
                break;
        }


        switch (type) {
            case 0: {
                bindFlag = R.layout.dianhua_recharge_bind_dialog;
                String bcode = bindingInfo.getBcode();
                String card = bindingInfo.getCard();
                String idcard = bindingInfo.getIdcard();
                if (!TextUtils.isEmpty(bcode) && !TextUtils.isEmpty(card) && !TextUtils.isEmpty(idcard)) {
                    isCanOperate = true;
                }
                break;
            }

            case 1:
            case 2:
            case 3: {
                bindFlag = R.layout.upay_recharge_bind_dialog;
                isCanOperate = !TextUtils.isEmpty(bindingInfo.getIdcard());
                break;
            }

            default:
                isCanOperate = true;
        }

        // When a required field is missing, a dialog offers the binding screen. Type "5" goes to
        // bank card binding with BINDBANK_TYPE 21; the others go to identity binding with a
        // BIND_TYPE chosen per type.
        if (!isCanOperate) {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.setContentView(bindFlag);
            dialog.setCancelable(true);
            Button modify = (Button) dialog.findViewById(R.id.modify);
            modify.setText(getString(R.string.tikuan_goto_bind));
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    if("5".equals(rechargeType)) {
                        // 银行卡
                        intent.setClass(activity, BindingBankCardActivity.class);
                        intent.putExtra("BINDBANK_TYPE", 21); // 请求绑定银行类型
                    }else{
                        // 身份证
                        intent.setClass(activity, IdentityCardBindingActivity.class);
                        if("1".equals(rechargeType)) {
                            intent.putExtra("BIND_TYPE", 11);
                        }else if("2".equals(rechargeType)) {
                            intent.putExtra("BIND_TYPE", 12);
                        }else if("7".equals(rechargeType)){
                            intent.putExtra("BIND_TYPE", 13);
                        }else if("11".equals(rechargeType)){
                            intent.putExtra("BIND_TYPE", 14);
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // The dialog is closed only after the binding screen has been started.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            // Second mapping for users who pass the check: "5" goes to phone recharge, and "2" and
            // "7" go to the fee confirmation. "1" and unmapped types stop here with nothing shown.
            int chargeType = -1; // 充值方式
            switch (rechargeType){
                case "2":
                    chargeType = 1;
                    break;

                case "5":
                    chargeType = 0;
                    break;

                case "7":
                    chargeType = 2;
                    break;

                default:
                    break;
            }

            switch (chargeType) {
                case 0: {// 电话充值
                    boolean isCanCharge = false;
                    // Phone recharge goes ahead only when the binding's bank code equals one entry
                    // of DianhuaChongzhiActivity.CHECK_BACK_CODE; otherwise an explanation dialog
                    // is shown.
                    int length = DianhuaChongzhiActivity.CHECK_BACK_CODE.length; // 可以电话充值的返回码
                    String bcode = bindingInfo.getBcode();
                    for (int i = 0; i < length; i++) {
                        if (DianhuaChongzhiActivity.CHECK_BACK_CODE[i].equals(bcode)) {
                            isCanCharge = true;
                            break;
                        }
                    }

                    if (isCanCharge) {
                        Intent intent = new Intent(activity, DianhuaChongzhiActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("?froms=app&pkg=", rechargeWay.getName());//充值方式名称
                        intent.putExtra("recharge_way_info", rechargeWay);
                        intent.putExtra("key_chongzhi_value", Integer.parseInt(rechargeAmount));
                        activity.startActivity(intent);
                    } else {
                        DialogUtils.showDialog(activity, "温馨提示", getString(R.string.chongzhi_dianhua_shuoming), "确定");
                    }
                    break;
                }

                case 1:
                case 2: {

                    String hintStr = "";
                    float serviceFee = 0; // 收取用户的手续费
                    double dianHuaRechargeAmount = Double.parseDouble(rechargeAmount);
                    // The fee is a flat 0.01 below an amount of 2; otherwise it is 0.65 percent of
                    // the amount, rounded half up to two places. Example: "100" gives 100 × 0.65 /
                    // 100 = 0.65 and a credited 99.35; "1" gives 0.01 and 0.99.
                    if (dianHuaRechargeAmount < 2) {
                        serviceFee = 0.01f;
                    }else {
                        serviceFee = (float) ((dianHuaRechargeAmount * 0.65)/100);
                    }

                    serviceFee = new BigDecimal(serviceFee).setScale(2, RoundingMode.HALF_UP).floatValue();
                    // The fee passes through String.valueOf before BigDecimal, so the subtraction
                    // uses the float's printed form, such as 0.65, rather than its binary value.
                    hintStr = "充值实际到账" + BigDecimal.valueOf(dianHuaRechargeAmount)
                            .subtract(new BigDecimal(String.valueOf(serviceFee)))
                            .setScale(2, RoundingMode.HALF_UP).toPlainString() + "元,手续费" + serviceFee + "元";
                    DialogUtils.showTwoButtonDialog(activity, "温馨提示", hintStr, "取消", null, "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming sends a RechargeRequest with type 2 and the
                                    // stored amount through register2; cancelling does nothing.
                                    RechargeRequest req = new RechargeRequest(
                                            activity, handler, null, 2, rechargeAmount, null);
                                    req.register2();
                                }
                            });
                    break;
                }

                default:
                    break;
            }
        }
    }



    /**
     * 注册广播接收者
     */
    private void registerReceivers(){
        // Listens for one close action and six GOTO actions, all handled in RechargeReceiver.
        rechargeReceiver = new RechargeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.closeactivity");
        intentFilter.addAction("com.lormevio.actin.GOTOLIANLIANACTION");
        intentFilter.addAction("com.lormevio.actin.GOTOLIANDONGACTION");
        intentFilter.addAction("com.lormevio.actin.GOTOSHENGFUTONG_ACTION");
        intentFilter.addAction("com.lormevio.actin.GOTOAINONG_ACTION");
        intentFilter.addAction("com.lormevio.actin.GOTODIANHUAACTION");
        intentFilter.addAction("com.lormevio.actin.GOTORECHARGE_ACTION");
        // From API 33 the flag overload is used with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(rechargeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(rechargeReceiver, intentFilter);
        }
    }

    @Override
    public void release() {
        super.release();
        // The field is not reset after unregistering, and unregistering an already removed
        // receiver throws IllegalArgumentException, so release is to run once per helper.
        if (rechargeReceiver != null) {
            activity.unregisterReceiver(rechargeReceiver);
        }

        if (handler != null){
            handler.clear();
        }
    }

    /**
     * 广播
     */
    private class RechargeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The close action finishes the host activity.
                if ("com.lormevio.lottery.closeactivity".equals(action)) {
                    activity.finish();
                }else if ("com.lormevio.actin.GOTOLIANLIANACTION".equals(action) || // 连连充值
                        "com.lormevio.actin.GOTORECHARGE_ACTION".equals(action) ||
                        "com.lormevio.actin.GOTOLIANDONGACTION".equals(action) ||
                        "com.lormevio.actin.GOTOSHENGFUTONG_ACTION".equals(action) ||
                        "com.lormevio.actin.GOTODIANHUAACTION".equals(action) ||
                        "com.lormevio.actin.GOTOAINONG_ACTION".equals(action)) {
                    // The GOTO actions may carry new real-name info; without it, the stored info
                    // is kept. The check then reuses the amount and way from the last
                    // startRecharge, so it depends on that call having stored them.
                    RealNameInfo _realNameInfo = intent.getParcelableExtra("real_name_info");
                    if (_realNameInfo != null){
                        realNameInfo = _realNameInfo;
                    }
                    checkRealNameAndRecharge();
                }
            }
        }
    }


    /**
     * Receives replies from the requests started above, and the what code picks the follow-up
     * step. Message 113 is posted here by the payment thread that case 15 starts.
     */
    private WeakHandler handler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);

            // Replies that arrive after the activity is destroyed or finishing are dropped and the
            // handler is cleared, so no dialog opens on a dead activity.
            if (activity == null || activity.isDestroy() || activity.isFinishing()) {
                clear();
                return;
            }

            // The loading view is hidden for any reply before the code is examined.
            hideLoading();

            switch (msg.what) {

                case 1:
                    DialogUtils.showBadNetworkDialog(activity);
                    break;

                case 2:
                    DialogUtils.showServerErrorDialogWithCode(activity, msg.arg1, null);
                    break;

                case 14: { // 支付宝WAP支付
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        // Escaped "&amp;" in the returned URL is turned back into "&" before the
                        // page loads.
                        openWebPage(msg.obj.toString().replaceAll("&amp;", "&"), "支付宝WAP支付");
                    }
                    break;
                }

                case 15: { // 支付宝支付

                    // PayTask.pay blocks until the payment finishes, so it runs on a new thread
                    // and posts the raw result string back as what 113.
                    final String payInfo = String.valueOf(msg.obj);
                    Thread t = new Thread() {
                        public void run() {
                            PayTask payTak = new PayTask(activity);
                            String result = payTak.pay(payInfo);
                            Logger2.debug(TAG, "alipay result=" + result);
                            Message msg = new Message();
                            msg.what = 113;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    t.start();
                    break;
                }

                case 113: {// 支付宝充值状态

                    PayResult payResult = new PayResult((String) msg.obj);

                    // Falls back to "4000", the failed-payment notice, when reading the status
                    // throws.
                    String resultStatus = "4000";
                    try {
                        resultStatus = payResult.a();
                    }catch (Exception e){

                    }
                    Logger2.debug(TAG, "支付宝返回结果" + msg.obj);
                    Logger2.debug(TAG, "支付宝返回结果getStatus" + payResult.a());
                    Logger2.debug(TAG, "支付宝返回结果resultStatus=" + resultStatus);

                    // 9000 opens the result page; 8000, 4000, 6001 and 6002 show their notices,
                    // and any other status shows nothing.
                    if ("9000".equals(resultStatus)) {
                        RechargeNavigator.openRechargeResult(activity);
                    } else {
                        if ("8000".equals(resultStatus)) {
                            DialogUtils.showDialog(activity, "温馨提示", "正在处理中", "确定");
                        } else if ("4000".equals(resultStatus)) {
                            DialogUtils.showDialog(activity, "温馨提示", "订单支付失败", "确定");
                        } else if ("6001".equals(resultStatus)) {
                            DialogUtils.showDialog(activity, "温馨提示", "用户中途取消", "确定");
                        } else if ("6002".equals(resultStatus)) {
                            DialogUtils.showDialog(activity, "温馨提示", "网络连接出错", "确定");
                        }
                    }
                    break;
                }

                case 29: { // 显示绑定信息弹窗
                    // Only a BindingInfo object reaches showBindingDialog; anything else is
                    // ignored.
                    if (msg.obj != null && msg.obj instanceof BindingInfo) {
                        BindingInfo bindingInfo = (BindingInfo) msg.obj;
                        showBindingDialog(bindingInfo);
                    }

                    break;
                }

                case 160: {
                    if (msg.obj != null && (msg.obj instanceof AlipayAccountInfo)) {
                        AlipayAccountInfo accountInfo = (AlipayAccountInfo) msg.obj;
                        startAlipayAccountFlow(accountInfo);
                    }
                    break;
                }

                // Cases 17 and 109 both show the message text in a plain dialog when it is
                // non-empty.
                case 17: {

                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        DialogUtils.showDialog(activity, "温馨提示", msg.obj.toString(), "确定");
                    }
                    break;
                }

                case 93: {

                    // Any non-null object reruns the real-name and range checks with the stored
                    // way and amount.
                    if(msg.obj != null) {
                        if(msg.obj instanceof LDBankData){

                        }
                        checkRealNameAndRecharge();
                    }
                    break;
                }

                case 184: { //升付通，或连动充值

                    if (msg.obj != null && msg.obj instanceof LDBankData) {
                        final LDBankData bankData = (LDBankData) msg.obj;
                        // Bank data without a user name sends the user to id card binding;
                        // otherwise the channel screen opens with the data filled in.
                        if (TextUtils.isEmpty(bankData.getUserName())) {
                            // 去绑定身份证
                            showBindIdCardHint();
                        } else {
                            startLandongRecharge(bankData);
                        }
                    }
                    break;
                }


                case 164: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        String html = (String) msg.obj;
                        // Only type "21" opens the HTML screen, with arg1 as the charge way; other
                        // types hand the HTML and the way to RechargeWebHelper.
                        if ("21".equals(rechargeType)){
                            int param = msg.arg1;
                            openHtmlPage(html, param);
                        }else {
                            RechargeWebHelper.openRecharge(activity, html, rechargeWay);
                        }
                    }
                    break;
                }

                case 109: {
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        DialogUtils.showDialog(activity, "温馨提示", msg.obj.toString(), "确定");
                    }
                    break;
                }

                case 190: {
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        // A non-empty URL opens the wx scan screen through RechargeNavigator.
                        String wechatUrl = msg.obj.toString();
                        RechargeNavigator.openWxScanRecharge(activity, null, wechatUrl);
                    }
                    break;
                }

                case 163: { // 微信充值
                    if (msg.obj != null && (msg.obj instanceof WeiXinPayHelper.WxPayInfo)) {
                        WeiXinPayHelper.WxPayInfo order = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        // The pay helper is created once and reused for later orders of this kind.
                        if (wxPayHelper == null) {
                            wxPayHelper = new WeiXinPayHelper(activity);
                        }
                        wxPayHelper.pay(order, rechargeAmount);
                    }
                    break;
                }

                case 162: { // 微信支付（SDK或WAP）
                    if (msg.obj != null && (msg.obj instanceof WeiXinPayHelper.WxPayInfo)) {
                        WeiXinPayHelper.WxPayInfo payInfo = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        // An empty prepay URL shows the retry toast instead of paying.
                        if (!TextUtils.isEmpty(payInfo.prepayUrl)){
                            final String mWeb_payUrl = payInfo.prepayUrl;
                            // When the SDK flag is "Y" in any case, "&type=android" is appended,
                            // the URL is passed to a_2's a method and RechargeConfig records a
                            // third-party app. Otherwise the plain URL opens through
                            // RechargeWebHelper.
                            if("Y".equalsIgnoreCase(rechargeWay.getSdkFlag())){
                                String phoneType = "&type=android";
                                final String url = mWeb_payUrl + phoneType;
                                new com.zwxpay.android.h5_library.manager.a_2(activity).a(url);
                                RechargeConfig.setThirdPartyApp(true);
                                Logger2.info(TAG, "微信支付...SDK");
                            }else{
                                RechargeWebHelper.openRecharge(activity, mWeb_payUrl, rechargeWay);
                                Logger2.info(TAG, "微信支付...WAP");
                            }
                        }else{
                            showToast(getString(R.string.try_again_later_hint));
                        }
                    }
                    break;
                }

                case 179:
                    if (msg.obj != null) {
                        // The UserSession fields carry the order: email is used as the app id, the
                        // session id as the token id and the nick name as the saved order. The
                        // amount is also saved before PayPlugin.unifiedAppPay starts the app
                        // payment.
                        final UserSession session = (UserSession) msg.obj;
                        prefs.setWeixinAppId(session.getEmail());
                        prefs.setRechargeMoney(rechargeAmount);
                        prefs.setRechargeOrder(session.getNickName());
                        RequestMsg requestMsg = new RequestMsg();
                        requestMsg.setTokenId(session.getSessionId());
                        requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                        requestMsg.setAppId(session.getEmail());
                        PayPlugin.unifiedAppPay(activity, requestMsg);
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
