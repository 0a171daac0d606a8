/*
 * Shows a loading page while it sends the init request. On a "0000" answer it stores the parsed
 * InitEntity in the activity, copies the merchant id into payInfo and swaps the content to
 * UmpMainLayout. Any other answer, an unparsable one, or a transport failure opens a
 * non-cancelable dialog whose listeners decide what happens next.
 */
package com.dallanex.quickpay.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.R;
import com.dallanex.quickpay.bean.InitEntity;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.net.HttpResponseListener;
import com.dallanex.quickpay.net.http.HttpClient2;
import com.dallanex.quickpay.net.http.NetCallback;
import com.dallanex.quickpay.net.http.NetRequest;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.LogUtil;
import com.dallanex.quickpay.util.ResourceUtil;
import com.dallanex.quickpay.util.ResponseParser;

import org.json.JSONException;

import java.util.Map;

/**
 * 启动页: 向服务端取订单与银行信息(100001), 成功后换成主布局; 失败时提示并离开收银台。
 */
public class UmpLoadingView extends UmpBaseView implements HttpResponseListener {

	public UmpLoadingView(DallanexActivity context) {
		super(context, "", false, false);
	}

	@Override
	protected void bodyContent(LinearLayout layout) {
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_loading"));
		layout.addView(image, linParamsWW());
		layout.addView(lable("正在加载...", ThemeColors.colorGrayMid, 15));
		// Posting delays the animation until the image is attached.
		image.post(new StartAnimationTask(this, image));
		// merCustId and bankId come from the QuickPay.startPay extras; when absent they are null,
		// and NetRequest sends them as empty values.
		String[][] params = { { "tradeNo", context.tradeNo },
				{ "merCustId", context.getIntent().getStringExtra("merCustId") },
				{ "bankId", context.getIntent().getStringExtra("bankId") },
				{ "cardType", context.payInfo.getCardType() } };
		HttpClient2.getInstance(context).sendRequest(context, context.getString(R.string.ump_server_url),
				new NetRequest("100001", 1, params, context), new NetCallback(this));
	}

	public void onRequestSuccess(int requestId, Object result) {
		// The answer arrives on the main thread, possibly after the user has left; skipping it
		// avoids a dialog on a finishing activity.
		if (context.isFinishing()) {
			return;
		}
		Map<String, String> map = ResponseParser.parse((String) result);
		// A null map means the body was not a JSON object; success requires retCode to be exactly
		// "0000".
		if (map != null && "0000".equals(map.get("retCode"))) {
			try {
				context.model = new InitEntity(map);
				context.payInfo.setMerId(context.model.getMerId());
				context.setContentView(new UmpMainLayout(context));
				return;
			} catch (JSONException e) {
				LogUtil.debug("初始化应答无法解析: " + e);
			}
		}
		showExitDialog(map == null ? "网络异常，请重试" : map.get("retMsg"), new ExitClickListener(this), new ExitKeyListener(this));
	}

	public void onRequestFailure(int requestId, Throwable e, Object result) {
		if (context.isFinishing()) {
			return;
		}
		// Separates no connectivity at all from a failed request on a live network; only the
		// latter uses NetworkErrorDialogListener and BackKeyListener.
		if (!AmountFormatter.isNetworkConnected(context)) {
			showExitDialog("网络未连接，请设置网络！", new ExitClickListener(this), new ExitKeyListener(this));
		} else {
			showExitDialog("网络异常，请重试", new NetworkErrorDialogListener(this), new BackKeyListener(this));
		}
	}

	private void showExitDialog(String message, DialogInterface.OnClickListener onOk, DialogInterface.OnKeyListener onKey) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", onOk).setOnKeyListener(onKey).show();
	}

	/** 关闭提示, 以取消离开收银台 */
	void exitSDK(DialogInterface dialog) {
		// Dismisses before finishing so the dialog does not outlive the activity; finishPay then
		// reports cancel unless retCode is "0000".
		dialog.dismiss();
		context.finishPay();
	}
}
