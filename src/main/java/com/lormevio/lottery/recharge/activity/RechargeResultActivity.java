/*
 * Shows the outcome of a recharge once the server has been asked about the order. When there is no
 * network it shows a dialog and at once displays a not-successful result. Otherwise it shows a
 * loading indicator and waits two seconds on the main thread. It then submits a
 * QueryOrderStatusRequest to ExecutorManager. The request's callback builds a RechargeOrder from
 * RechargeConfig plus the reported status, then fills the views on the UI thread. The title, the
 * submit button and Back all go through onBackClick, which uses the order's recharge type to
 * choose the broadcasts and navigation before finishing.
 */
package com.lormevio.lottery.recharge.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.data.RechargeOrder;
import com.lormevio.lottery.recharge.interfaces.OnRechargeOrderStatusCallback;
import com.lormevio.lottery.recharge.request.QueryOrderStatusRequest;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ExecutorManager;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

/**
 * 充值结果界面
 *
 */

public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RechargeResultActivity";
    private View rechargeContainer;
    private ImageView ivIcon;
    private TextView tvText, tvDesc, tvMoney, tvWay, tvOrder;
    /**
     * Stays null until a status result or the offline fallback assigns it; onBackClick treats null
     * as recharge type 1.
     */
    private RechargeOrder rechargeOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargeresult);

        // initViews must run first, because the delayed query posts its Runnable on
        // rechargeContainer and would throw a NullPointerException if the field were unset.
        initViews();
        loadRechargeOrderStatusDelayed();
    }

    private void initViews() {
        TextView labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setText("充值结果");
        labelCenter.setOnClickListener(this);

        rechargeContainer = findViewById(R.id.recharge_result_container);
        // The result area stays hidden until updateRechargeOrder reveals it, so empty labels never
        // show while the query is pending.
        rechargeContainer.setVisibility(View.INVISIBLE);
        ivIcon = (ImageView) findViewById(R.id.recharge_result_icon);
        tvText = (TextView) findViewById(R.id.recharge_result_text);
        tvDesc = (TextView) findViewById(R.id.recharge_result_desc);
        tvMoney = (TextView) findViewById(R.id.recharge_result_money);
        tvWay = (TextView) findViewById(R.id.recharge_result_way);
        tvOrder = (TextView) findViewById(R.id.recharge_result_order);
        findViewById(R.id.recharge_result_submit).setOnClickListener(this);
    }

    /**
     * 充值信息数据
     */
    private void setRechargeOrderInfo() {
        // In the shown paths rechargeOrder is always assigned just before updateRechargeOrder, so
        // this guard only matters if the method is called from elsewhere.
        if (rechargeOrder != null) {
            Logger2.log(TAG, "充值结果：" + rechargeOrder.toString());
            // Each branch sets the text, icon, size, colour and typeface, so whichever branch runs
            // last decides all the styling. A non-successful status shows the pay-complete and
            // contact-service texts with the "unsureness" icon.
            if (rechargeOrder.isSuccessful()) {
                tvText.setText(R.string.recharge_result_successful);
                tvDesc.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.icon_charge_successful);
                tvText.setTextSize(18);
                tvText.setTextColor(getResources().getColor(R.color.recharge_result));
                tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tvText.setText(R.string.recharge_result_pay_complete);
                tvDesc.setText(R.string.recharge_result_contact_service);
                tvDesc.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.icon_charge_unsureness);
                tvText.setTextSize(14);
                tvText.setTextColor(getResources().getColor(R.color.recharge_desc));
                tvText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The money string from RechargeConfig is passed as the only format argument of the
            // recharge_result_money resource.
            String money = String.format(getString(R.string.recharge_result_money), rechargeOrder.getRechargeMoney());
            tvMoney.setText(money);
            tvWay.setText(rechargeOrder.getRechargeWay());
            tvOrder.setText(rechargeOrder.getRechargeOrder());
        }
    }

    /**
     * 查询充值状态
     */
    private void loadRechargeOrderStatusDelayed() {
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            DialogUtils.showNoNetworkDialog(this);
            // With no network the server is not asked, so the result is shown as not successful
            // straight away.
            rechargeOrder = creatRechargeOrderInfo(false);
            updateRechargeOrder();
        } else {
            showLoadingProgress();
            // The Runnable runs on the main thread after 2000 ms. The loading progress stays up
            // until updateRechargeOrder hides it.
            rechargeContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRechargeOrderStatus();
                }
            }, 2000);
        }
    }

    private void loadRechargeOrderStatus() {
        String url = AppConfig.getInstance(getApplicationContext()).getQueryOrderStatusUrl();
        // The order id comes from the same RechargeConfig store that creatRechargeOrderInfo reads,
        // so the query and the displayed order number match.
        String rechargeOrderId = RechargeConfig.getRechargeOrder();
        QueryOrderStatusRequest request = new QueryOrderStatusRequest(this, null, url, rechargeOrderId);
        // The callback is not guaranteed to run on the UI thread, which is why updateRechargeOrder
        // routes its view work through runOnUiThread.
        request.setCallback(new OnRechargeOrderStatusCallback() { // 查询订单状态回调
            @Override
            public void onRechargeOrderStatus(boolean isSuccessful) {
                rechargeOrder = creatRechargeOrderInfo(isSuccessful);
                updateRechargeOrder();
            }
        });
        ExecutorManager.getInstance().submit(request);
    }

    private void updateRechargeOrder() {
        // runOnUiThread runs at once on the offline path, which is already on the main thread, and
        // posts the work when called from the request's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingProgress();
                rechargeContainer.setVisibility(View.VISIBLE);
                setRechargeOrderInfo();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        UserCenterFragment.needRefresh = true;
        // The default of 1 applies when Back is pressed before any order exists, for example
        // during the two-second wait.
        int rechargeType = 1;
        if (rechargeOrder != null) {
            rechargeType = rechargeOrder.getRechargeType();
        }
        // This refresh broadcast is sent for every recharge type.
        sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
        // Type 1 starts MainActivity in a new task and sends both close broadcasts. Type 3 sends
        // the close broadcast and the web refresh broadcast. Any other type only finishes.
        if (rechargeType == 1) {
            Intent intent = new Intent(RechargeResultActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
            sendBroadcast(new Intent("com.lormevio.lottery.closechargeactivity"));
        } else if (rechargeType == 3) {
            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
            sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The title label and the submit button lead to the same handling as the Back key.
        switch (v.getId()) {
            case R.id.label_center: // 返回处理
                onBackClick();
                break;
            case R.id.recharge_result_submit:
                onBackClick();
                break;
        }
    }

    @NonNull
    private RechargeOrder creatRechargeOrderInfo(boolean isSuccessful) {
        // Only the success flag comes from the caller. Type, money, way and order number are all
        // read from RechargeConfig at the moment the order is built.
        int rechargeType = RechargeConfig.getRechargeType();
        String rechargeMoney = RechargeConfig.getRechargeMoney();
        String rechargeWay = RechargeConfig.getRechargeWay();
        String rechargeOrder = RechargeConfig.getRechargeOrder();
        RechargeOrder order = new RechargeOrder();
        order.setRechargeType(rechargeType);
        order.setSuccessful(isSuccessful);
        order.setRechargeMoney(rechargeMoney);
        order.setRechargeWay(rechargeWay);
        order.setRechargeOrder(rechargeOrder);
        return order;
    }
}
