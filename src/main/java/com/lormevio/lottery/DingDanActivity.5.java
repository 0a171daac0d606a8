package com.lormevio.lottery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alipay.android.utils.Base64;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigData;
import com.lormevio.lottery.recharge.activity.HTMLLoadActivity;
import com.lormevio.net.AlipayAccountInfoRequest;
import com.lormevio.net.WeixinWapPayRequest;
import com.lormevio.net.WeixinPrepayRequest;
import com.lormevio.net.RechargeTokenRequest;
import com.lormevio.net.RechargePayRunnable;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;
import com.lottery9188.Activity.wxapi.WeiXinPayHelper;

//订单支付页面
public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
    
    /**本次充值的类别*/
    private String mChargeType;

    private int mChongZhiMoney;     //充值的金额

	private String mRealName;

    private AppConfig mConfig;

    private WeiXinPayHelper weiXinPay;      //微信SDK支付接口

    public interface OnNextListener {

        void onNext();
    }




    /**
     * 银联Wap充值
     */
    private void gotoYinLianPayForWeb ()
    {
        String url = mConfig.getAddMoneyQUrl();

        // With no configured address only a toast is shown, and no page is opened.
        if (TextUtils.isEmpty(url)) {
            showToast("出错啦！");
        } else {

            StringBuilder urlBuilder = new StringBuilder(url);
            if (!url.contains("?")) {
                urlBuilder.append("?");
            }
            String imei = Utility.getImei(getApplicationContext());
            urlBuilder.append("addmoney=").append(mChongZhiMoney);
            urlBuilder.append("&");
            urlBuilder.append("bankid=").append(6009);
            urlBuilder.append("&");
            urlBuilder.append("webcallbackurl=").append("http://www.baidu.com");
            urlBuilder.append("&");
            urlBuilder.append("logintype=").append("1");
            urlBuilder.append("&");
            urlBuilder.append("appversion=").append("" + Utility.getAppVersion(getApplicationContext()));
            urlBuilder.append("&");
            urlBuilder.append("mtype=").append("1");
            urlBuilder.append("&");
            urlBuilder.append("source=").append(mConfig.getChannelSource());
            urlBuilder.append("&");
            urlBuilder.append("imei=").append(imei);
            urlBuilder.append("&");
            urlBuilder.append("osversion=").append(AppConfig.getOsVersion());
            urlBuilder.append("&");
            // Plus signs in the token are percent-encoded so that form decoding on the server does
            // not read them as spaces. No other character of the token is escaped.
            urlBuilder.append("accesstoken=").append(mConfig.getAtlToken().replaceAll("\\+", "%2B"));
            urlBuilder.append("&");
            urlBuilder.append("appid=").append(mConfig.getAtlAppId());
            String formatUrl = urlBuilder.toString();
            // 只记录不含令牌的地址
            Logger2.log("DingDanActivity", "银联WAP充值Url = " + url);

            gotoWebPageForRecharge(formatUrl, "银联WAP充值");
        }

    }

    /**
     * 直接加载云端的支付宝WAP充值支付链接
     * @param rechargeMethod
     */
    private void loadZfbWAPPay (PayConfigData rechargeMethod)
    {
        // The network check comes first, then the gateway id. Loading progress is shown only when
        // a request is actually sent, and the result comes back through mHandler.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值支付宝的预下单接口
                RechargePayRunnable request = new RechargePayRunnable(this, mHandler, url, bankId, mChongZhiMoney, rechargeMethod);
                request.sendRequest();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * 请求微信WAP支付的预下单接口
     * @param rechargeMethod
     */
    private void loadWeiXinWAPPay (PayConfigData rechargeMethod)
    {
        // Same order as the Alipay WAP path: network, then gateway id, then progress and the
        // prepay request.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                WeixinPrepayRequest request = new WeixinPrepayRequest(this, mHandler, url, bankId, mChongZhiMoney);
                request.sendRequest();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * 请求微信的预下单接口--使用微信SDK支付
     * @param rechargeMethod     订单对象
     */
    private void loadWeiXinSDKPay (PayConfigData rechargeMethod)
    {
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                // The helper is created once and reused by later calls.
                if (weiXinPay == null) {
                    weiXinPay = new WeiXinPayHelper(DingDanActivity.this);
                }

                // The install check runs before the pay-support check. The prepay request is sent
                // only when both pass, and no loading progress is shown on this path.
                if (!weiXinPay.isWeiXinInstalled()) {
                    DialogUtils.showDialog(this, "温馨提示", getString(R.string.weixin_uninstalled_hint), "知道了");
                } else if (!weiXinPay.isPaySupported()){
                    DialogUtils.showDialog(this, "温馨提示", getString(R.string.weixin_pay_support_hint), "知道了");
                } else {
                    String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                    WeixinWapPayRequest request = new WeixinWapPayRequest(this, mHandler, url, bankId, mChongZhiMoney);
                    request.sendRequest();
                }
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }

    }

    /**
     *
     * @param rechargeMethod       订单支付方式
     */
	private void gotoAlipayTransferForWeb(PayConfigData rechargeMethod) {

		String activityLink = rechargeMethod.getLink();

		// An empty link only shows a toast, and nothing is opened or broadcast.
		if (!TextUtils.isEmpty(activityLink)) {
			StringBuilder urlBuilder = new StringBuilder(activityLink);
			if (!activityLink.contains("?")) {
				urlBuilder.append("?");
			}

            // The link must end in "?" or "&" before the first parameter is appended. For example,
            // "pay?a=1" becomes "pay?a=1&TOKEN=...", and "pay" becomes "pay?TOKEN=...".
            if (!(urlBuilder.toString().endsWith("?") || urlBuilder.toString().endsWith("&"))) {
                urlBuilder.append("&");
            }

			urlBuilder.append("TOKEN=").append(Base64.a(mConfig.getAtlToken().getBytes()));
			urlBuilder.append("&");
			urlBuilder.append("APPID=").append(Base64.a(mConfig.getAtlAppId().getBytes()));
			urlBuilder.append("&");
			urlBuilder.append("source=").append(mConfig.getChannelSource());
			urlBuilder.append("&");
			urlBuilder.append("money=").append(mChongZhiMoney);
			urlBuilder.append("&");
            Utility.appendCommonParams(this, urlBuilder);

			String formatUrl = urlBuilder.toString();
			// 只记录不含令牌的地址
			Logger2.log("DingDanActivity", "支付宝转账Url = " + activityLink);

			gotoWebPageForRecharge(formatUrl, "支付宝转账");
			// The broadcast goes out as soon as the page is started, not when the transfer
			// finishes.
			sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
		} else {

			showToast("出错啦，请稍后再试");
		}
	}

    /**
     * 加载威富通SDK充值
     * @param rechargeMethod
     */
    private void loadWFTSDKPay (PayConfigData rechargeMethod)
    {
        // Same order as the other prepay paths, using RechargeTokenRequest for the result.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                RechargeTokenRequest request = new RechargeTokenRequest(this, mHandler, url, bankId, mChongZhiMoney);
                request.sendRequest();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }



	/**
	 * 加载支付宝充值账户信息
	 */
	private void loadAlipayAccountInfo ()
	{
		// The request is sent only when the network is up, and its result comes back through
		// mHandler.
		if (Utility.isNetworkAvailable(DingDanActivity.this)) {
			showLoadingProgress();

			String url = AppConfig.getInstance(getApplicationContext()).getShowAlipayUrl();
            AlipayAccountInfoRequest request = new AlipayAccountInfoRequest(this, mHandler, url);
			request.sendRequest();
		} else {
			showToast(R.string.network_not_connected);
		}
	}

	/**
	 * A null info only shows a toast. The real name is set on info before it is put into the
	 * intent. An empty Alipay account routes to AlipayRelatedActivity with type 0 and action 1,
	 * which binds the account first. Otherwise it goes straight to AlipayTransferActivity.
	 */
	private void gotoAlipayTransferForAndroid (AlipayAccountInfo info)
	{
		if (info == null) {
			showToast("出错啦，请稍后再试");
		} else {
			info.setRealName(mRealName);
			String alipayAccount = info.getAlipayAccount();
			Intent intent = new Intent();
			intent.putExtra("money", mChongZhiMoney);
			intent.putExtra("AlipayAccountInfo", info);
			if (TextUtils.isEmpty(alipayAccount)) {
				intent.putExtra("type", 0);          // 需要先绑定支付宝
				intent.putExtra("action", 1);
				intent.setClass(DingDanActivity.this, AlipayRelatedActivity.class);
			} else {
				intent.setClass(DingDanActivity.this, AlipayTransferActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}


    /**
     * 进入网页加载页面进行充值
     * @param webpageUrl           H5充值页面的Url
     * @param title
     */
    private void gotoWebPageForRecharge (String webpageUrl, String title)
    {
        // Every H5 recharge page opens in WebActivity with sharing off and the recharge flag set.
        Intent intent = new Intent(DingDanActivity.this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", webpageUrl);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.putExtra("FLAG_FROM_RECHARGE", true);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * 加载H5充值页面
     * @param htmlData               充值支付的输入HTML代码
     * @param chargeWay              所使用的充值渠道
     */
    private void gotoHTMLLoadPage (String htmlData, int chargeWay)
    {
        Intent intent = new Intent(DingDanActivity.this, HTMLLoadActivity.class);
        intent.putExtra("html_title", "充值");
        intent.putExtra("CHARGE_TYPE", mChargeType);
        intent.putExtra("html_data", htmlData);
        intent.putExtra("CHARGE_WAY", chargeWay);
        // Decoding of the HTML data is requested only for charge way 0.
        intent.putExtra("html_decode", chargeWay == 0 ? true : false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * Clicking the button starts the binding page and then closes the dialog, if it is still
     * showing.
     */
    private void gotoBindBankCard() {
        final Dialog dialog = new Dialog(DingDanActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dianhua_recharge_bind_dialog);
        dialog.setCancelable(true);
        Button bt = (Button) dialog.findViewById(R.id.modify);
        bt.setText(getString(R.string.tikuan_goto_bind));
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DingDanActivity.this, BindingBankCardActivity.class);
                intent.putExtra("BINDBANK_TYPE", 21);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Passes the amount on only if it lies inside the bank's inclusive limits. For example, with
     * min "10" and max "5000", 5 and 6000 both show the dialog. A null bank or an unparsable limit
     * ends in the toast, and the listener is not called.
     */
    private void checkRechageValue(String bankName, LDBankData bank, final OnNextListener listener) {
        try {
            int money = mChongZhiMoney;
            double miniRecharge = Double.parseDouble(bank.getMinRecharge());
            double highRecharge = Double.parseDouble(bank.getMaxRecharge());
            if (money >= miniRecharge && money <= highRecharge) {
                if (null != listener) {
                    listener.onNext();
                }
            } else {

                String message = bankName + " 每次最低充值" + bank.getMinRecharge() + "元，每次最高充值"
                        + bank.getMaxRecharge() + "元";

                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // On confirm, the input shows the bank's real money, with a dotted value
                        // first passed through splitMoney. The flow then continues. This dialog
                        // has no button that stops it.
                        String realMoney = bank.getRealMoney();
                        if (!TextUtils.isEmpty(realMoney) && realMoney.contains(".")) {
                            realMoney = splitMoney(realMoney);
                        }
                        setChongzhiInputValue(String.valueOf(realMoney));
                        if (null != listener) {
                            listener.onNext();
                        }
                    }
                });
                builder.create().show();
            }
        } catch (NumberFormatException | NullPointerException e) {
            showToast(getString(R.string.parse_money_exception));
        }
    }

    /**
     * Same range check as the bank overload, but the minimum is fixed at 1 and the maximum comes
     * from realMoney. For example, with realMoney "500" an amount of 800 shows the limit dialog,
     * and confirming it sets the amount to the splitMoney result of "500".
     */
    private void checkRechageValue(String bankName, String realMoney, final OnNextListener listener) {
        try {
            final String maxMoney = realMoney;


            int money = mChongZhiMoney;
            double miniRecharge = Double.parseDouble("1");
            double highRecharge = Double.parseDouble(maxMoney);
            if (money >= miniRecharge && money <= highRecharge) {
                if (null != listener) {
                    listener.onNext();
                }
            } else {

                String message = bankName + " 每次最低充值1元，每次最高充值"
                        + maxMoney + "元";

                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String realMoney = maxMoney;
                        if (!TextUtils.isEmpty(realMoney) && realMoney.contains(".")) {
                            realMoney = splitMoney(realMoney);
                        }
                        setChongzhiInputValue(String.valueOf(realMoney));
                        // The field is replaced as well as the input text, so the step run by the
                        // listener sees the capped amount. Integer.parseInt here runs inside the
                        // click callback, outside the surrounding try.
                        mChongZhiMoney = Integer.parseInt(realMoney);
                        if (null != listener) {
                            listener.onNext();
                        }
                    }
                });
                builder.create().show();
            }
        } catch (NumberFormatException | NullPointerException e) {
            showToast(getString(R.string.parse_money_exception));
        }
    }

    /**
     * A rate of zero or less continues at once. A positive rate shows the bank description first,
     * and only the confirm button continues; cancel just closes the dialog and ends the flow.
     */
    private void checkRateValue(LDBankData bank, final OnNextListener listener) {
        double rate = bank.getRate();

        if (rate <= 0) {
            if (null != listener) {
                listener.onNext();
            }
        } else {
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(bank.getDesc());
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (null != listener) {
                        listener.onNext();
                    }
                }
            });
            builder.create().show();
        }
    }
}
