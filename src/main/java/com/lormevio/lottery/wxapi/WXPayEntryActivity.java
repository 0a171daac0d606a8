/*
 * Shows the result of a WeChat Pay payment and lets the user leave the screen or open support.
 * onCreate builds the views and hands the launching intent to the WeChat SDK, which calls back
 * onResp. onNewIntent does the same for a running instance. onResp sets the state views from the
 * error code, then fills in the amount and order from stored values. Every exit (submit button,
 * title label, back key) goes through onBackClick, which clears the stored recharge values and
 * runs finishRecharge only after a success result and only from the submit button.
 */
package com.lormevio.lottery.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    private ImageView mChargeImage;
    private TextView mStateText;
    private TextView mStateDesc;
    private TextView mChargeMoney;
    private TextView mChargeChannel;
    private TextView mChargeOrder;
    private Button mSubmit;
    private TextView mKefu;
    private AppConfig config;
    /**
     * Set to true only by a result with errCode 0. The title label and back key reset it, so only
     * the submit button can lead to finishRecharge.
     */
    private boolean rechargeSuccess = false;

    /**
     * Text for each WeChat Pay error code, used only in the log line of onResp. A code not in the
     * table gives null there.
     */
    private static final HashMap<Integer, String> errorMap = new HashMap<>();

    static {
        errorMap.put(0, "支付成功");
        errorMap.put(-1, "支付失败");
        errorMap.put(-2, "支付取消");
        errorMap.put(-3, "支付请求失败");
        errorMap.put(-4, "认证被否决");
        errorMap.put(-5, "不支持的错误");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With the alternate pay route on, the recharge screen opens and this activity is asked to
        // finish. finish() does not stop onCreate, so the setup below still runs.
        if (RechargeConfig.useAlternatePay()) {
            RechargeNavigator.openRecharge(getContext());
            this.finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_pay);
        initView();
        config = AppConfig.getInstance(getApplicationContext());
        // createWXAPI uses the app id stored in AppConfig. handleIntent reads the SDK result out
        // of the launching intent and calls onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, config.getWeixinAppId());
        api.handleIntent(getIntent(), this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mChargeImage = (ImageView) findViewById(R.id.weixin_pay_state_icon);
        mStateText = (TextView) findViewById(R.id.weixin_pay_state_text);
        mStateDesc = (TextView) findViewById(R.id.weixin_pay_state_desc);
        mChargeMoney = (TextView) findViewById(R.id.weixin_pay_money);
        mChargeChannel = (TextView) findViewById(R.id.weixin_pay_channel);
        mChargeOrder = (TextView) findViewById(R.id.weixin_pay_order);
        mSubmit = (Button) findViewById(R.id.weixin_pay_submit);
        mSubmit.setOnClickListener(this);
        mKefu = (TextView) findViewById(R.id.weixin_pay_kefu);
        mKefu.setOnClickListener(this);
        findViewById(R.id.label_center).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result, and handleIntent delivers
        // that result to onResp when the running instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "微信支付结果返回，errCode = " + resp.errCode);
        // Only pay responses are handled, which is what makes the PayResp casts below valid. Other
        // response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errStr = errorMap.get(resp.errCode);
            String prepayId = ((PayResp) resp).prepayId;
            Logger2.log(TAG, "微信支付结果返回：\nerrCode = " + resp.errCode + "\nerrStr" + resp.errStr +
                    "\nmessage = " + errStr + "\nprepayId = " + prepayId + "\nopenId" + resp.openId
                    + "\nopenId" + resp.openId + "\ntransaction" + resp.transaction);
            // The state depends only on errCode, while the info comes from stored values, with the
            // response's prepayId as a fallback.
            setWeiXinPayState(resp);
            setWeiXinPayInfo(resp);
        }
    }

    /**
     * Reads the amount stored in AppConfig before payment and the order the prepay reply stored in
     * RechargeConfig; onBackClick clears the AppConfig values.
     */
    private void setWeiXinPayInfo(BaseResp resp) {
        mChargeChannel.setText("微信支付");
        String money = config.getRechargeMoney();
        String order = RechargeConfig.getRechargeOrder();
        String moneyText;
        String orderText;
        // The stored amount string is shown with two decimals, so "12.5" becomes ￥12.50. An empty
        // or null amount shows ￥0.00.
        moneyText = TextUtils.isEmpty(money) ? "0.00" : new DecimalFormat("0.00").format(Double.valueOf(money));
        mChargeMoney.setText("￥" + moneyText);
        // When no order number was stored, the prepayId from the response is shown instead.
        orderText = TextUtils.isEmpty(order) ? ((PayResp) resp).prepayId : order;
        mChargeOrder.setText(orderText);
    }

    /**
     * 根据支付结果设置不同的状态
     */
    private void setWeiXinPayState(BaseResp resp) {
        // Only codes 0, -1 and -2 change the screen. Any other code leaves the layout's initial
        // state and rechargeSuccess false.
        switch (resp.errCode) {
            case 0:
                rechargeSuccess = true;
                mStateText.setText("支付成功");
                mStateDesc.setText("充值订单支付成功，请留意账户余额变化");
                mChargeImage.setImageResource(R.drawable.charge_confirm_successful);
                mSubmit.setText("完成");
                mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
                mKefu.setVisibility(View.GONE);
                // Sets the shared static flag on UserCenterFragment after a successful payment.
                UserCenterFragment.needRefresh = true;
                break;
            case -1:
                mStateText.setText("充值失败");

                // The SDK's error text is shown when present. Otherwise the description line is
                // hidden.
                if (!TextUtils.isEmpty(resp.errStr)){
                    mStateDesc.setText(resp.errStr);
                }else {
                    mStateDesc.setVisibility(View.GONE);
                }

                mChargeImage.setImageResource(R.drawable.charge_confirm_default);
                mSubmit.setText("返回");
                mSubmit.setBackgroundResource(R.drawable.btn_gray_selector);
                mKefu.setVisibility(View.VISIBLE);
                break;
            case -2:
                mStateText.setText("充值取消");
                mStateDesc.setText("您取消本次充值");
                mChargeImage.setImageResource(R.drawable.charge_confirm_default);
                mSubmit.setText("返回");
                mSubmit.setBackgroundResource(R.drawable.btn_gray_selector);
                mKefu.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // The title label counts as a plain back action, so the success flag is dropped
                // before leaving.
                rechargeSuccess = false;
                onBackClick();
                break;
            case R.id.weixin_pay_submit:
                // The submit button keeps rechargeSuccess, so after a success it also runs
                // Utility.finishRecharge.
                onBackClick();
                break;
            case R.id.weixin_pay_kefu:
                Utility.openKefu(this, config.getKefuUrl());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the title label. super.onBackPressed is not called because
        // onBackClick finishes the activity itself.
        rechargeSuccess = false;
        onBackClick();
    }

    /**
     * 返回按钮点击
     */
    private void onBackClick() {
        // Stored values are cleared on every exit path, whether or not the payment succeeded,
        // before finishRecharge and finish run.
        cleanMoneyAndOrder();
        if (rechargeSuccess)
            Utility.finishRecharge(this);
        finish();
    }

    /**
     * 清楚selectdmoney和order
     */
    private void cleanMoneyAndOrder() {
        config.clearRechargeMoney();
        config.clearRechargeOrder();
        // This also clears the app id that onCreate reads for createWXAPI.
        config.clearWeixinAppId();
    }
}
