/*
 * Shows a confirmation screen for a phone-card recharge and, on confirm, sends the card details to
 * the server. onCreate reads the amount, card number, password, card type and recharge way from
 * the launching intent, and init copies them onto the screen. startMobileRecharge then hands the
 * same values to a CardRechargeRequest together with mHandler. The handler's replies either open a
 * result screen, show a success dialog or show an error toast. Replies that arrive while the
 * activity is stopped are parked in mPendingMsg and replayed by onResume.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.net.CardRechargeRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;

public class ChongzhiBeSureActivity extends BaseActivity implements View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ChongzhiBeSureActivity";
	private TextView mtou, mkaoType, mJinEr, mShiJi, mKa, mMi;
	private Button mXiugai, mQueding;
	/**
	 * Share of the face value that is credited. For money "100", init shows 0.96f * 100 = 96.0 as
	 * the credited amount.
	 */
	private static final float FEE = 0.96f;
	private String mMoney, mKaohao, mMima, mNametype;
	private String mSign = "chongzhi";
	private ImageView mHeaderBack;
	private CardRechargeRequest mDianhuaThread;
	private ProgressDialog mProgressDialog;
	private RechargeWay rechargeWay;
	/**
	 * A single slot, so if several replies arrive while stopped, only the last one is replayed.
	 */
	private Message mPendingMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.chongzhibesure);
		// The extras must include "Type" and "money", because init calls equals on the type and
		// parseInt on the amount.
		Bundle bundle = getIntent().getExtras();
		mNametype = bundle.getString("Type");
		mMoney = bundle.getString("money");
		mKaohao = bundle.getString("kahao");
		mMima = bundle.getString("mima");
		rechargeWay = bundle.getParcelable("recharge_way_info");
		init();
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		// Created here so it exists before any click, and dismissed at once so the screen opens
		// without a spinner.
		mProgressDialog.dismiss();
	}

	private void init() {
		mtou = (TextView) findViewById(R.id.label_center);
		mtou.setText("手机卡充值");
		mkaoType = (TextView) findViewById(R.id.kahao_type);
		mJinEr = (TextView) findViewById(R.id.yuan);
		mShiJi = (TextView) findViewById(R.id.shiji_jiner);
		mKa = (TextView) findViewById(R.id.kahao_shuzi);
		mMi = (TextView) findViewById(R.id.kahao_mima);
		mXiugai = (Button) findViewById(R.id.xiugai);
		mXiugai.setOnClickListener(this);
		mQueding = (Button) findViewById(R.id.queding);
		mQueding.setOnClickListener(this);
		mtou.setOnClickListener(this);
		// Only the two codes "CMJFK" and "LTJFK" set a label; any other type leaves the view's
		// layout text in place.
		if (mNametype.equals("CMJFK")) {
			mkaoType.setText("中国移动通信");
		} else if (mNametype.equals("LTJFK")) {
			mkaoType.setText("中国联通");
		}
		mJinEr.setText(mMoney + "元");
		// mMoney must be an integer string, otherwise parseInt throws a NumberFormatException
		// here.
		mShiJi.setText("(实际到账" + Float.valueOf((FEE * Integer.parseInt(mMoney)) + "") + "元)");
		mKa.setText(mKaohao);
		mMi.setText(mMima);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPendingMsg != null) {
			Message pending = mPendingMsg;
			mPendingMsg = null;
			mHandler.sendMessage(pending);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
		case R.id.xiugai:
			finish();
			break;
		case R.id.queding:
			startMobileRecharge();
			break;
		}
	}

	private void startMobileRecharge() {
		if (!Utility.isNetworkAvailable(getContext())) {
			DialogUtils.showNoNetworkDialog(getContext());
			return;
		}
		// A new request starts only when there is no previous one or the previous one has stopped
		// running, so repeated taps don't send duplicates.
		if (!(mDianhuaThread == null ? false : mDianhuaThread.isRunning())) {
			// If the finished request still reports needsAuth, onComplete is called on it before
			// the reference is dropped.
			if (mDianhuaThread != null && mDianhuaThread.needsAuth()) {
				mDianhuaThread.onComplete();
			}
			mDianhuaThread = null;
			showLoadingProgress();

			// Spaces typed into the card number or password are removed, so "1234 5678" is sent as
			// "12345678".
			String name = mKaohao.replace(" ", "").trim();
			String pwd = mMima.replace(" ", "").trim();
			String url = AppConfig.getInstance(this).getPayAddMoneyUrl();
			mDianhuaThread = new CardRechargeRequest(this, mHandler, url, mMoney, mMoney, name, pwd, mNametype, rechargeWay);
			mDianhuaThread.register2();
		}

	}

	private void shoudanSeccess() {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this, mSign);
		builder.setTitle("收单成功");
		builder.setMessage(R.string.shoudanchenggong);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Before closing, broadcasts the "com.lormevio.lottery.closeactivity" action so
				// any receiver registered for it is told to close as well.
				sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
				finish();
			}
		});
		builder.create().show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving once stopped are held until it resumes.
			if (isStop()) {
				// Looper recycles the original message once this method returns, so a copy is kept
				// instead of the reference.
				mPendingMsg = Message.obtain(msg);
				return;
			}
			// Runs for every delivered reply, so the spinner is hidden even for a what value that
			// matches no case.
			hideLoadingProgress();
			switch (msg.what) {
			case 176:
				if(RechargeConfig.isOnlineRechargeOpen()){
					RechargeNavigator.openRechargeResult(getContext());
				}else {
					shoudanSeccess();
				}
				break;
			case 1:
			case 2:
			case 5:
				if (msg.obj != null) {
					// An empty text or the literal text "null" is replaced with the generic
					// request-error string; a null obj shows nothing.
					if (!TextUtils.isEmpty(msg.obj.toString()) && !("null".equals(msg.obj.toString()))) {
						showToast(msg.obj.toString());
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			case 4:
				showToast(getString(R.string.network_not_connected));
				break;
			}
		}
	};
}
