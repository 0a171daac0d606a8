/*
 * Starts a bank-card recharge and turns its asynchronous replies into screens. startRecharge
 * records the amount, the card and a "bank - card type" channel label. A card of type "1" goes
 * straight to the credit-card step screen. Any other card shows the loading indicator and sends an
 * order request, whose reply reaches orderHandler and opens the confirm screen or an error dialog.
 * payResultHandler turns a payment result string into the charge-result screen, with amount,
 * channel, order and state extras, and reports failed results to the recharge error URL; release
 * clears both handlers.
 */
package com.lormevio.lottery.recharge.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.ChargeConfirmSuccessful;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.activity.RechargeConfirmActivity;
import com.lormevio.lottery.recharge.activity.RechargeCreditcardSecondActivity;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.request.ChargeOrderRequest;
import com.lormevio.net.RechargeCodeRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.WeakHandler;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;

import org.json.JSONObject;

public class BankRechargePresenter extends BaseRechargeHelper<BankInfo> {
    /**
     * Card, amount and channel label are set by startRecharge and read later by both handlers, so
     * a message handled before startRecharge sees them as null.
     */
    private BankInfo bankInfo;
    private String rechargeAmount;//充值金额
    private String channelName;//渠道名称
    /**
     * Fallback for the order extra when the pay result has an empty no_order.
     */
    private String orderNumber;//订单号

    private WeakHandler orderHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message message) {
            super.handleMessage(what, message);
            // Replies can arrive after the screen is gone; the handler then clears itself and
            // skips all UI work rather than starting screens or dialogs on a finished activity.
            if (activity == null || activity.isDestroy() || activity.isFinishing()) {
                clear();
                return;
            }
            // Each remaining case first hides the loading indicator shown by startRecharge.
            hideLoading();
            switch (message.what) {
                // what 182 carries the order info, which goes to the confirm screen together with
                // the selected card; a null obj does nothing beyond hiding the loading.
                case 182:
                    if (message.obj != null) {
                        RechargeDingdanInfo orderInfo = (RechargeDingdanInfo) message.obj;
                        Intent startIntent = RechargeConfirmActivity.getStartIntent(activity, bankInfo, orderInfo);
                        activity.startActivity(startIntent);
                    }
                    break;
                // what 1 and what 2 show the network and server-error dialogs; for 2 the error
                // code travels in arg1.
                case 1:
                    DialogUtils.showBadNetworkDialog(activity);
                    break;
                case 2:
                    DialogUtils.showServerErrorDialogWithCode((Context) activity, message.arg1, null);
                    break;
                // what 109 shows obj's text as a tip dialog only when it is non-empty; any other
                // what value only hides the loading.
                case 109:
                    if (message.obj != null && !TextUtils.isEmpty(message.obj.toString())) {
                        DialogUtils.showDialog(activity, "温馨提示", message.obj.toString(), "确定");
                    }
                    break;
            }
        }
    };

    private WeakHandler payResultHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message message) {
            super.handleMessage(what, message);
            if (activity == null || activity.isDestroy() || activity.isFinishing()) {
                clear();
                return;
            }
            hideLoading();
            // While online recharge is open, the raw result is not parsed and the shared result
            // screen takes over.
            if (RechargeConfig.isOnlineRechargeOpen()) {
                RechargeNavigator.openRechargeResult(activity);
                return;
            }
            String payResult = (String) message.obj;
            // ret_code decides the outcome, ret_msg is the text shown and no_order names the
            // order; optString returns "" for a missing key, so an absent no_order falls back to
            // orderNumber.
            JSONObject resJson = LianLianResponseParser.parse(payResult);
            String isOk = resJson.optString("ret_code");
            String resultDesc = resJson.optString("ret_msg");
            String resultOrder = resJson.optString("no_order");
            if (TextUtils.isEmpty(resultOrder))
                resultOrder = orderNumber;

            // The result intent is built once and filled per branch: CHONGZI_STATE is "0" with the
            // charge_success text, or "-1" with a failure text.
            Intent intent = new Intent(activity, ChargeConfirmSuccessful.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("CHONGZI_VALUE", getAmount());
            intent.putExtra("CHONGZI_CHANNEL", channelName);
            intent.putExtra("CHONGZI_DINGDAN", resultOrder);
            // Any code other than 0000 or 2008 is a failure. Unless the code is 1006, it is
            // reported to the error URL when an order is known and the network is up;
            // checkNetworkAvailable also shows the no-network dialog when offline. Example:
            // ret_code 1900 with no_order "A1" is reported, then shown in a dialog.
            if (!("0000".equals(isOk) || "2008".equals(isOk))) {
                intent.putExtra("CHONGZI_DES", resultDesc);
                intent.putExtra("CHONGZI_STATE", "-1");

                if (!"1006".equals(isOk) && checkNetworkAvailable() && !TextUtils.isEmpty(resultOrder)) {
                    String errorUrl = AppConfig.getInstance(activity).getRechargeErrorUrl();
                    new RechargeCodeRequest(activity, null, errorUrl, resultOrder, isOk, resultDesc).register2();
                }
                // For these codes ret_msg is shown in a dialog, and the result screen opens only
                // when the user taps its button; other failure codes fall through and open it at
                // once.
                if ("1006".equals(isOk) || "1900".equals(isOk) || "1901".equals(isOk) ||
                        "9700".equals(isOk) || "9701".equals(isOk) || "9702".equals(isOk) ||
                        "9703".equals(isOk) || "9704".equals(isOk)) {

                    DialogUtils.showDialogWithAction(activity, "温馨提示", resultDesc, "确定", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            activity.startActivity(intent);
                        }
                    });
                    return;
                }
            } else {
                // For 0000 and 2008 the raw result is checked again by LianLianResultChecker. Only
                // check() returning 2 lets result_pay decide, where SUCCESS or PROCESSING in any
                // case counts as success.
                LianLianResultChecker checker = new LianLianResultChecker(payResult, activity);
                int retVal = checker.check();
                if (retVal == 2) {
                    String result_pay = resJson.optString("result_pay");
                    if ("SUCCESS".equalsIgnoreCase(result_pay)
                            || "PROCESSING".equalsIgnoreCase(result_pay)) {
                        intent.putExtra("CHONGZI_DES", getString(R.string.charge_success));
                        intent.putExtra("CHONGZI_STATE", "0");

                    } else {
                        intent.putExtra("CHONGZI_DES", resultDesc);
                        intent.putExtra("CHONGZI_STATE", "-1");
                        if (checkNetworkAvailable() && !TextUtils.isEmpty(resultOrder)) {
                            String errorUrl = AppConfig.getInstance(activity).getRechargeErrorUrl();
                            new RechargeCodeRequest(activity, null, errorUrl, resultOrder, isOk, resultDesc).register2();
                        }
                    }
                } else {
                    // Any other check() value gives the generic charge_lianlian_errormsg text and
                    // reports the original code and message.
                    intent.putExtra("CHONGZI_DES", getString(R.string.charge_lianlian_errormsg));
                    intent.putExtra("CHONGZI_STATE", "-1");

                    if (checkNetworkAvailable() && !TextUtils.isEmpty(resultOrder)) {
                        String errorUrl = AppConfig.getInstance(activity).getRechargeErrorUrl();
                        new RechargeCodeRequest(activity, null, errorUrl, resultOrder, isOk, resultDesc).register2();
                    }
                }
            }
            activity.startActivity(intent);
        }
    };

    public BankRechargePresenter(BaseActivity activity, TextView textView) {
        super(activity, textView);
    }

    /**
     * An empty amount or a null card returns with no state change. The amount is also written into
     * the card object that the next screens receive, and the label is stored as the recharge way;
     * names "Alpha" and "Debit" give "Alpha - Debit".
     */
    public void startRecharge(String amount, BankInfo info) {
        if (TextUtils.isEmpty(amount) || info == null) {
            return;
        }

        rechargeAmount = amount;
        bankInfo = info;
        bankInfo.setChargeValue(amount);
        channelName = bankInfo.getBankName() + " - " + bankInfo.getCardTypeName();
        RechargeConfig.setRechargeWay(channelName);
        // Card type "1" needs the extra credit-card step, so no order is created here; other types
        // create the order now and wait for orderHandler.
        if ("1".equals(bankInfo.getCardType())) {
            //信用卡，跳转到下一步页面
            Intent startIntent = RechargeCreditcardSecondActivity.getStartIntent(activity, bankInfo);
            activity.startActivity(startIntent);
        } else {
            //发起下单请求
            showLoading();
            String rechargeChannel = bankInfo.getRechargeType();
            new ChargeOrderRequest(activity, orderHandler, bankInfo, rechargeChannel).register2();
        }
    }

    /**
     * rechargeAmount must be a whole-number string such as "100"; parseInt throws
     * NumberFormatException for "10.5" or null.
     */
    private Integer getAmount() {
        return Integer.parseInt(rechargeAmount);
    }

    /**
     * Runs the base release, then clears each handler that exists.
     */
    @Override
    public void release() {
        super.release();
        if (orderHandler != null) {
            orderHandler.clear();
        }
        if (payResultHandler != null) {
            payResultHandler.clear();
        }
    }
}
