/*
 * Asks for the verification code of an order made on the bind-mobile screen and submits it for the
 * chosen card. onCreate reads the card and order from the intent, shows the last four card
 * characters in the hint and locks the resend button for 60 seconds. Submit picks a confirmation
 * URL from the card's recharge type and sends PaymentConfirmRequest, while resend sends
 * ChargeOrderRequest again. Both reply through mHandler: code 182 restarts the countdown with new
 * order info, and code 176 with result code "0" opens the result page and closes this screen.
 */
package com.lormevio.lottery.recharge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.data.ChargeComfinData;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.request.ChargeOrderRequest;
import com.lormevio.lottery.recharge.request.PaymentConfirmRequest;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

/**
 * 充值确认
 */
public class RechargeConfirmActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RechargeConfirmActivity";
	private AppConfig mConfig;
	// 重新获取按钮
	private TextView mYzmBtn;
	private EditText mEditYzm;
	private Button mSubnit;
	private RechargeDingdanInfo mOrderInfo;
	private BankInfo mBankInfo;
	private String mChargeType;
	private TextView mHint;
	/**
	 * Public because RechargeBindMobileActivity reads and writes the card under the same key.
	 */
	public static String BANK_INFO = "BANK_INFO";
	private static String DINGDAN_INFO = "DINGDAN_INFO";
	/**
	 * Total countdown in milliseconds, 60 × 1000 = 60000; DIS_TIME makes it tick once a second.
	 */
	private static long SECOND = 60 * 1000l; // 60秒
	private static long DIS_TIME = 1 * 1000l; // 每段间隔

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_confirm);
		initView();
		dealIntent(getIntent());

		// The resend button starts locked, because arriving here follows a ChargeOrderRequest sent
		// from the bind-mobile screen.
		countDown();
		mConfig = AppConfig.getInstance(getApplicationContext());
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mBankInfo = (BankInfo) intent.getSerializableExtra(BANK_INFO);
			mOrderInfo = (RechargeDingdanInfo) intent.getSerializableExtra(DINGDAN_INFO);
			if (mBankInfo == null) {
				showToast("参数错误");
			} else {
				mChargeType = mBankInfo.getRechargeType();
				// The hint is built from the masked card number; setCardCode takes its last four
				// characters.
				setCardCode(com.lormevio.common.codec.AccountMasker.mask(mBankInfo.getCardNo()));
			}
		}
	}

	public static Intent getStartIntent(Activity activity, BankInfo bankInfo, RechargeDingdanInfo dingdanInfo) {
		Intent intent = new Intent(activity, RechargeConfirmActivity.class);
		intent.putExtra(BANK_INFO, bankInfo);
		intent.putExtra(DINGDAN_INFO, dingdanInfo);
		return intent;
	}

	private void countDown() {
		// A single timer is kept and reused, so a later resend restarts it instead of starting a
		// second one alongside.
		if (countDownTimer == null) {
			countDownTimer = new ResendCodeTimer(SECOND, DIS_TIME);
		}
		countDownTimer.start();
	}

	private void initView() {
		TextView mTitleTv = (TextView) findViewById(R.id.label_center);
		mTitleTv.setText("充值确认");
		mTitleTv.setOnClickListener(this);
		mSubnit = (Button) findViewById(R.id.submit);
		// Submit stays disabled until the code field has text; the watcher below toggles it.
		mSubnit.setEnabled(false);
		mSubnit.setOnClickListener(this);
		mYzmBtn = (TextView) findViewById(R.id.bt_getyzm);

		mYzmBtn.setOnClickListener(this);
		mEditYzm = (EditText) findViewById(R.id.et_getyzm);
		mEditYzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mSubnit.setEnabled(true);
				} else {
					mSubnit.setEnabled(false);
				}
			}
		});
		mHint = (TextView) findViewById(R.id.charge_card_hint);
	}

	private void setCardCode(String cardCode) {
		// The spans below rely on this layout: a five-character prefix with 尾号 at indices 3–4,
		// then the four card characters at 5–8. If the prefix changes, the range 3 to 9 (end
		// exclusive) must change too.
		SpannableStringBuilder ssb = new SpannableStringBuilder("" + "请输入尾号" + cardCode.substring(cardCode.length() - 4, cardCode.length()) + "，银行预留手机号收到的验证码");
		int firstEnd = ssb.toString().length();
		// The whole text gets the hint color first; the second span overrides it only inside its
		// range.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_ld_hint)), 0, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 高亮“尾号”及卡号末四位
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_normal)), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHint.setText(ssb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.label_center:
			finish();
			break;
		case R.id.submit:
			String yzmNum = mEditYzm.getText().toString().trim();
			if (TextUtils.isEmpty(yzmNum)) {
				return;
			} else {
				if (!Utility.isNetworkAvailable(this)) {
					DialogUtils.showNoNetworkDialog(this);
				} else {
					setProgressCancelable(false);
					showLoadingProgress();
					String url = null;
					  if ("7".equals(mChargeType)) {
						url = mConfig.getSftAgreePaymentUrl();
					} else if ("23".equals(mChargeType)) {
						url = mConfig.getJdpayAgreeConsumeUrl();
					} else if ("11".equals(mChargeType)) {
						url = mConfig.getJnewAgreePaymentUrl();
					} else if ("26".equals(mChargeType)) {
						url = mConfig.getLdysAgreePaymentUrl();
					}
					// A recharge type outside the four above leaves url null, so nothing is sent
					// and the loading dialog is hidden at once.
					if (!TextUtils.isEmpty(url)) {
						new PaymentConfirmRequest(this, mHandler, url, mOrderInfo, mBankInfo, yzmNum, mChargeType).register2();
					} else {
						hideLoadingProgress();
					}
				}
			}
			break;
		case R.id.bt_getyzm:// 重新获取验证码
			if (!Utility.isNetworkAvailable(this)) {
				DialogUtils.showNoNetworkDialog(this);
			} else {
				setProgressCancelable(false);
				showLoadingProgress();
				// Reuses the card and type from the intent; a 182 reply restarts the countdown and
				// replaces mOrderInfo.
				new ChargeOrderRequest(this, mHandler, mBankInfo, mChargeType).register2();
			}
			break;
		}
	}

	class ResendCodeTimer extends CountDownTimer {
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds, so 59400 ms left shows "59s".
			long restLong = millisUntilFinished / 1000l;
			if (mYzmBtn != null) {
				mYzmBtn.setTextColor(getResources().getColor(R.color.drawmoney_edithint));
				mYzmBtn.setText(String.valueOf(restLong) + "s");
				mYzmBtn.setEnabled(false);
			}
		}

		@Override
		public void onFinish() {
			// 结束，重置获取验证码按钮
			mYzmBtn.setTextColor(getResources().getColor(R.color.login_has_account_text_color_normal));
			mYzmBtn.setText(getResources().getString(R.string.send_again));
			mYzmBtn.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching the button after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private ResendCodeTimer countDownTimer;

	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// Late replies to a destroyed or finishing screen clear the handler and return before
			// the progress dialog is touched.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			hideLoadingProgress();
			switch (msg.what) {
			case 1:
				DialogUtils.showChargeHosterDialog(getContext());
				break;
			case 2:
				DialogUtils.showServerErrorDialogWithCode((Context) getContext(), msg.arg1, (View.OnClickListener) null);
				break;
			case 109:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					DialogUtils.showDialog(RechargeConfirmActivity.this, "温馨提示", msg.obj.toString(), "确定");
				}
				break;
			case 182:
				if (msg.obj != null) {
					// The fresh order info replaces the one from the intent, so the next submit
					// confirms the new order.
					countDown();
					mOrderInfo = (RechargeDingdanInfo) msg.obj;
				}
				break;
			case 176:
				ChargeComfinData datas = null;
				if (msg.obj != null) {
					datas = (ChargeComfinData) msg.obj;
				}
				// A 176 reply without a ChargeComfinData payload is ignored.
				if (datas == null) {
					break;
				}
				// 充值验证码验证成功
				if ("0".equals(datas.getCode())) {
					RechargeNavigator.openRechargeResult(getContext());
					finish();
				} else {
					// Failures show the server's description only when it is non-empty.
					if (!TextUtils.isEmpty(datas.getDes())) {
						DialogUtils.showDialog(RechargeConfirmActivity.this, "温馨提示", datas.getDes(), "确定");
					}
				}
				break;
			}
		}
	};
}
