/*
 * Confirms a bank-card recharge with an SMS code. It reads the amount, the bank info, the charge
 * type and any earlier trade data from the launching intent. It then shows a hint with the card's
 * last four characters and a 60-second resend countdown, and posts the code to one of three server
 * endpoints chosen by charge type "2", "7" or "11". Every network result comes back through
 * mHandler: what 2 shows an error toast, 119 stores fresh trade data and restarts the countdown,
 * and 176 reports success. The countdown runnable and mHandler share mCurrentTime, and onDestroy
 * removes any pending tick.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.lottery.recharge.request.RechargeRequest;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChargeConfirmActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ChargeConfirmActivity.class
			.getSimpleName();
	private int mChargeValue;
	private BankInfo mBankInfo;
	private XYKChongzhiUserinfo mTradeData;
	private SFTChongzhiInfo mSftTradeData;
	private AiNongRechargeInfo mAiNongTradeData;
	private String mUserPhone;
	private View mSubmit;
	private EditText mEditYzm;
	private TextView mHint;
	private Button mSendAgain;
	private static final int ONE_SECOND = 1000;
	private static final int TIME_LIMIT = 60; // 60 秒限制

	/**
	 * Seconds left before a resend is allowed; mCountDownRunnable counts it down and countDown()
	 * resets it to TIME_LIMIT.
	 */
	private int mCurrentTime = TIME_LIMIT;
	private String mChargeType;
	/**
	 * Static, so every instance shares it; onCreate reloads it from AppConfig before any resend
	 * can use it.
	 */
	private static String CHARGE_URL;
	/**
	 * Raw card number from the intent, set only for types 7 and 11; setCardCode and
	 * SftAgreementTask use it in place of the masked number held in mBankInfo.
	 */
	private String mUserBankCard;

	/**
	 * Restarts at 60 by posting the runnable at once; the first run shows 60 and schedules the
	 * next tick.
	 */
	private void countDown() {
		mCurrentTime = TIME_LIMIT;
		mHandler.post(mCountDownRunnable);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the runnable doesn't touch views after the activity is gone.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	/**
	 * Asks the server to send a new SMS code for the same amount and card; without bank info or a
	 * charge type there is nothing to resend, so the screen closes.
	 */
	private void gotoRechargeAgain() {
		if (mBankInfo == null || TextUtils.isEmpty(mChargeType)) {
			showToast("抱歉，参数错误!");
			finish();
			return;
		}

		if (isNetConneted()) {
			showLoadingProgress();
			// Marks the request as a resend before RechargeRequest reads the bank info.
			mBankInfo.setHandleFlag("2");
			new RechargeRequest(ChargeConfirmActivity.this, mHandler,
					CHARGE_URL, String.valueOf(mChargeValue), mBankInfo,
					mChargeType).register2();
		}
	}

	/**
	 * Receives the results of every request started here; a message that arrives once the activity
	 * is finishing or destroyed skips the UI and only calls clear().
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (!isDestroy() && !isFinishing()) {
				// Hides the spinner for any message, so each request's spinner ends with its first
				// reply.
				hideLoadingProgress();
				switch (msg.what) {
				case 2:
					if (msg.obj != null) {
						hideLoadingProgress();
						// The message may be the literal text "null" when the server sent none;
						// both that and empty text fall back to a generic error string.
						if (!TextUtils.isEmpty(msg.obj.toString())
								&& !"null".equals(msg.obj.toString())) {
							showToast(msg.obj.toString());
						} else {
							showToast(getString(R.string.exception_request_data));
						}
					}
					break;
				case 119:
					// Only a trade object that matches the current charge type is kept; any other
					// object is ignored and the countdown is not restarted.
					if (!TextUtils.isEmpty(mChargeType)) {
						if ("2".equals(mChargeType)) {
							if (msg.obj != null) {
								if (msg.obj instanceof XYKChongzhiUserinfo) {
									showToast("验证码发送成功");
									mTradeData = (XYKChongzhiUserinfo) msg.obj;
									countDown();
								}
							}
						} else if ("7".equals(mChargeType)) { // 盛付通
							if (msg.obj != null) {
								if (msg.obj instanceof SFTChongzhiInfo) {
									showToast("验证码发送成功");
									mSftTradeData = (SFTChongzhiInfo) msg.obj;
									countDown();
								}
							}
						} else if ("11".equals(mChargeType)) { // 艾农
							if (msg.obj != null) {
								if (msg.obj instanceof AiNongRechargeInfo) {
									showToast("验证码发送成功");
									mAiNongTradeData = (AiNongRechargeInfo) msg.obj;
									countDown();
								}
							}
						}
					}
					break;
				case 176:
					// If online recharge is on, the result screen handles the outcome; otherwise a
					// dialog is shown whose confirm button ends the recharge flow, and the user
					// center is flagged to reload.
					if (RechargeConfig.isOnlineRechargeOpen()) {
						RechargeNavigator.openRechargeResult(getContext());
					} else {
						if (DingDanActivity.sIsCharge) {
							showMsg("充值成功", "返回个人中心!");
						} else {
							showMsg("充值", "恭喜您充值成功!");
						}
						UserCenterFragment.needRefresh = true;
					}
					break;
				}
			} else {
				clear();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_confirm);
		// Loaded here, before any click can call gotoRechargeAgain.
		CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();
		dealIntent(getIntent());
		initView();
		// The first code counts as already sent, so the resend button starts locked.
		countDown();
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mChargeValue = intent.getIntExtra("PARAM_CHARGE_VALUE", 0);
			mBankInfo = (BankInfo) intent
					.getSerializableExtra("PARAM_MONEY_VALUE");
			mUserPhone = intent.getStringExtra("USER_PHONE");

			// The charge type picks which trade object to read and, later, which task submits the
			// code; types 7 and 11 also read the raw card number.
			mChargeType = intent.getStringExtra("LANDONG_OR_SHENGFUTONG");
			if (!TextUtils.isEmpty(mChargeType)) {
				if ("2".equals(mChargeType)) {
					mTradeData = (XYKChongzhiUserinfo) intent
							.getSerializableExtra("?froms=app&pkg=");
				} else if ("7".equals(mChargeType)) {
					mSftTradeData = (SFTChongzhiInfo) intent
							.getSerializableExtra("?froms=app&pkg=");
					mUserBankCard = intent.getStringExtra("PARAMS_CARD_NUM");
				} else if ("11".equals(mChargeType)) {
					// Type 11 data is read as a Parcelable, while types 2 and 7 are read as
					// Serializable under the same key.
					mAiNongTradeData = intent.getParcelableExtra("?froms=app&pkg=");
					mUserBankCard = intent.getStringExtra("PARAMS_CARD_NUM");
				}
			}

			// Phone and card are masked before they are stored on the bank info, so later calls to
			// getCardNo() get the masked form.
			if (mBankInfo != null) {
				if (!TextUtils.isEmpty(mUserPhone)) {
					mBankInfo.setMobile(AccountMasker.mask(mUserPhone));
				}

				if (!TextUtils.isEmpty(mUserBankCard)) {
					mBankInfo.setCardNo(AccountMasker.mask(mUserBankCard));
				}
			}
		}
	}

	private void initView() {
		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		findViewById(R.id.charge_repeat).setOnClickListener(this);
		findViewById(R.id.label_center).setOnClickListener(this);

		mSendAgain = (Button) findViewById(R.id.charge_repeat);
		mEditYzm = (EditText) findViewById(R.id.charge_yzm);
		mEditYzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable mEditable) {
				// Only the submit button's look changes here; onClick checks for an empty code
				// again.
				if (mEditable.length() > 0) {
					mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
				} else {
					mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}
		});
		mHint = (TextView) findViewById(R.id.charge_card_hint);

		// Falls back to the masked card from the bank info when the intent carried no raw card
		// number; both paths show only the last four characters.
		if (!TextUtils.isEmpty(mUserBankCard)) {
			setCardCode(mUserBankCard);
		} else {
			setCardCode(AccountMasker.mask(mBankInfo.getCardNo()));
		}

	}

	/**
	 * Uses the last four characters of code, so code needs at least four or substring throws.
	 * Example: a code ending in 1234 gives 请输入尾号为1234…; the whole text gets the hint color, and
	 * indices 3 to 10 (尾号为1234) are overlaid in red.
	 */
	private void setCardCode(String code) {
		int len = code.length();
		SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(
				"请输入尾号为" + code.substring(len - 4, len)
						+ "，银行预留手机号收到的短信验证码");

		String end = mStringBuilder.toString();
		ForegroundColorSpan startSpanColor = new ForegroundColorSpan(
				getResources().getColor(R.color.charge_ld_hint));
		mStringBuilder.setSpan(startSpanColor, 0, end.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan cardCodeColor = new ForegroundColorSpan(
				getResources().getColor(R.color.charge_red));
		mStringBuilder.setSpan(cardCodeColor, 3, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHint.setText(mStringBuilder);
	}

	/**
	 * Each tick shows the seconds left, disables the button, schedules itself one second later and
	 * then decrements. Starting from 60 it shows 60 down to 1, and on the 61st run, at 0, it
	 * enables the button and attaches the resend listener.
	 */
	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCurrentTime == 0) {
				mSendAgain.setText("重新发送");
				mSendAgain.setEnabled(true);
				mSendAgain
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoRechargeAgain();
							}
						});
			} else {
				mSendAgain.setText("重新发送(" + mCurrentTime + "秒)");
				mSendAgain.setEnabled(false);
				mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
				mCurrentTime--;
			}

		}
	};

	/**
	 * charge_repeat is registered here but has no case below; its listener is replaced when the
	 * countdown reaches zero. Submit needs a non-empty trimmed code, a charge type and a network
	 * connection, and the spinner cannot be cancelled while the request runs.
	 */
	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.submit:
			String yzm = mEditYzm.getText().toString().trim();
			if (TextUtils.isEmpty(yzm)) {
				showToast("请输入验证码!");
			} else {
				if (!TextUtils.isEmpty(mChargeType) && isNetConneted()) {

					setProgressCancelable(false);
					showLoadingProgress();

					if ("2".equals(mChargeType)) {
						new DeductMoneyTask(this, mHandler, mBankInfo, yzm)
								.register2();
					} else if ("7".equals(mChargeType)) {
						new SftAgreementTask(this, mHandler, mBankInfo, yzm)
								.register2();
					} else if ("11".equals(mChargeType)) {
						new AiNongAgreementTask(this, mHandler, mAiNongTradeData, yzm)
								.register2();
					}
				}
			}
			break;
		case R.id.label_center:
			finish();
			break;
		}
	}

	/**
	 * Submits the code for type 7, taking applyid and sessionToken from mSftTradeData, which comes
	 * from the intent or from the latest resend.
	 */
	class SftAgreementTask extends ApiRequest {
		private BankInfo bankInfo;
		private String verifyCode;

		public SftAgreementTask(Context context, Handler handler,
				BankInfo bankInfo, String verifycode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain() + "/user/sft_app_pay_agreePayment.go");
			this.bankInfo = bankInfo;
			this.verifyCode = verifycode;
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			params.add(new BasicNameValuePair("applyid",
					mSftTradeData.getApplyid()));
			params.add(new BasicNameValuePair("verifycode", verifyCode));
			params.add(new BasicNameValuePair("sessionToken", mSftTradeData
					.getSessionToken()));

			// When a phone number is known, the raw card from the intent is sent masked; otherwise
			// the bank info's card number is sent as stored.
			if (!TextUtils.isEmpty(mUserPhone)) {
				params.add(new BasicNameValuePair("cardno", AccountMasker
						.mask(mUserBankCard)));
			} else {
				params.add(new BasicNameValuePair("cardno", bankInfo
						.getCardNo()));
			}
			params.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					params, "utf-8");
			return entity;
		}

		@Override
		protected void parseBody(XmlPullParser parser, String statusCode,
				String message) throws XmlPullParserException, IOException {
			// Status "0" means success (what 176). Any other status becomes what 2, with the
			// server message as obj and the numeric status as arg1, so a non-numeric status throws
			// NumberFormatException here.
			super.parseBody(parser, statusCode, message);
			if (!"0".equals(statusCode)) {
				Message msg = Message.obtain();
				msg.obj = message;
				int value = Integer.parseInt(statusCode.trim());
				msg.arg1 = value;
				msg.what = 2;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 176;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Submits the code for type 11 with the trade number and apply id of the AiNongRechargeInfo
	 * passed in.
	 */
	class AiNongAgreementTask extends ApiRequest {
		private AiNongRechargeInfo aiNongInfo;
		private String verifyCode;

		public AiNongAgreementTask(Context context, Handler handler,
								   AiNongRechargeInfo aiNongInfo, String verifycode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain() + "/user/jnew_app_pay_agreePayment.go");
			this.aiNongInfo = aiNongInfo;
			this.verifyCode = verifycode;
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			params.add(new BasicNameValuePair("sftOrderNo",
					aiNongInfo.getTradeNo()));
			params.add(new BasicNameValuePair("applyid", aiNongInfo.getApplyId()));
			params.add(new BasicNameValuePair("verifycode", verifyCode));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					params, "utf-8");
			return entity;
		}

		@Override
		protected void parseBody(XmlPullParser parser, String statusCode,
								 String message) throws XmlPullParserException, IOException {
			super.parseBody(parser, statusCode, message);
			parser.getEventType();
			if (!"0".equals(statusCode)) {
				Message msg = Message.obtain();
				msg.obj = message;
				int value = Integer.parseInt(statusCode.trim());
				msg.arg1 = value;
				msg.what = 2;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 176;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Submits the code for type 2 together with the amount, the card details and the trade code
	 * from mTradeData.
	 */
	class DeductMoneyTask extends ApiRequest {

		private BankInfo bankInfo;
		private String verifyCode;

		public DeductMoneyTask(Context context, Handler handler,
				BankInfo bankInfo, String verifycode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain() + "/user/appumpay_send_deduct_money.go");
			this.bankInfo = bankInfo;
			this.verifyCode = verifycode;
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			params.add(new BasicNameValuePair("addmoney", "" + mChargeValue));
			if (bankInfo != null) {
				params.add(new BasicNameValuePair("bankCode", bankInfo
						.getBankId()));
				params.add(new BasicNameValuePair("cardtype", bankInfo
						.getCardType()));

				// The card type is trimmed and parsed to an int for Utility.getBankId, so it must
				// be numeric.
				String mBankId = Utility.getBankId(
						"2",
						Integer.parseInt(bankInfo.getCardType()
								.trim()));
				params.add(new BasicNameValuePair("bankid", mBankId));
			}
			params.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
			params.add(new BasicNameValuePair("tradeno", mTradeData
					.getTradCode()));
			params.add(new BasicNameValuePair("verifycode", verifyCode));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					params, "utf-8");
			return entity;
		}

		@Override
		protected void parseBody(XmlPullParser parser, String statusCode,
				String message) throws XmlPullParserException, IOException {
			super.parseBody(parser, statusCode, message);
			if (!"0".equals(statusCode)) {
				Message msg = Message.obtain();
				msg.obj = message;
				int value = Integer.parseInt(statusCode.trim());
				msg.arg1 = value;
				msg.what = 2;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 176;
				ChargeConfirmActivity.this.mHandler.sendMessage(msg);

			}
		}

	}

	/**
	 * Confirm dismisses the dialog and hands off to Utility.finishRecharge; the dialog has no
	 * cancel button.
	 */
	private void showMsg(String title, String msg) {
		PopTextDialog.Builder bd = new PopTextDialog.Builder(
				this);

		bd.setTitle(title);
		bd.setMessage(msg);
		bd.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Utility.finishRecharge(ChargeConfirmActivity.this);
					}
				});
		bd.create().show();
	}

}
