/*
 * Collects the phone number, expiry month and CVV for a bank card chosen on earlier screens, sends
 * a charge request down one of two payment routes, and opens NewChargeConfirmActivity with the
 * server's reply. onCreate reads the charge URL and wires the views, then dealIntent takes the
 * amount, routing string, BankInfo, card number and auth flag from the launching Intent. The next
 * button checks the inputs, picks a route from the first underscore-separated field of the routing
 * string, and starts either a ShengFuTongChargeRequest or an AiNongChargeRequest. Each request
 * builds a URL-encoded form and reads the XML reply itself, posting what 2 (error) or what 3
 * (result) to mHandler, which shows a dialog or moves to the confirm screen. mChargeType is set
 * just before a request and tells the handler which result type to accept.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.MonPickerDialog;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewChargeFiveStepActivity extends BaseActivity implements
		View.OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "NewChargeFiveStepActivity";

	private EditText mUserPhone;
	private String mBankId;
	private String mCardNumber;
	private String mChargeRouting;
	private BankInfo mCheckBankInfo;
	private RelativeLayout mYXQLayout;
	private TextView mYXQTextView;
	private EditText mCVVEditText;
	private Button mSubmit;

	/**
	 * Expiry picker position, with the month running 1 to 12. dealIntent replaces both values with
	 * the current year and month, and the picker's OK button replaces them with the chosen ones,
	 * so the picker reopens where it was last set.
	 */
	int mCurrentMonth = 6;
	int mCurrenYears = 2016;
	/**
	 * Amount sent as the addmoney form field. It is 0 when the Intent has no PARAM_MONEY_VALUE
	 * extra.
	 */
	private int mChargeValue;
	private String mPhoneNumber;
	private String mValidDate;
	private String mCvv;
	/**
	 * Passed through unchanged to the server and the confirm screen. The form field is added only
	 * when this is non-empty.
	 */
	private String mCardAuthFlag;
	private String CHARGE_URL;
	/**
	 * Either "7" (shengpay) or "11" (chinagpay), assigned in onClick. mHandler compares it with
	 * the result object's type.
	 */
	private String mChargeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_charge_five_step);
		// Must be read before any request is created, because both request constructors pass
		// CHARGE_URL to ApiRequest.
		CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();

		initView();
		dealIntent(getIntent());
	}

	private void initView() {

		mYXQLayout = (RelativeLayout) findViewById(R.id.charge_youxiaoqi);
		mYXQLayout.setOnClickListener(this);

		mYXQTextView = (TextView) findViewById(R.id.charge_yxq);

		mCVVEditText = (EditText) findViewById(R.id.charge_cvv);

		findViewById(R.id.yxq_info).setOnClickListener(this);
		findViewById(R.id.cvv_info).setOnClickListener(this);
		findViewById(R.id.charge_info).setOnClickListener(this);

		mUserPhone = (EditText) findViewById(R.id.charge_phone);
		mSubmit = (Button) findViewById(R.id.charge_next);
		mSubmit.setOnClickListener(this);

		findViewById(R.id.label_center).setOnClickListener(this);

		mUserPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only changes the button's look. onClick runs its own checks, so a grey
				// button can still be tapped. The CVV watcher below applies the same three
				// conditions, so typing in either field refreshes the state.
				if (Utility.isPhoneNumber(s.toString())
						&& !TextUtils.isEmpty(mYXQTextView.getText())
						&& !TextUtils.isEmpty(mCVVEditText.getText()
						.toString())) {
					mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
				} else {
					mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}
		});

		mCVVEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mYXQTextView.getText())
						&& !TextUtils.isEmpty(s.toString())
						&& Utility.isPhoneNumber(mUserPhone.getText().toString())) {
					mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
				} else {
					mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}
		});
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mChargeRouting = intent.getStringExtra("CHARGE_ROUTING");
			mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
			mCheckBankInfo = (BankInfo) intent
					.getSerializableExtra("PARAM_CHARGE_VALUE");
			mCardNumber = intent.getStringExtra("PARAMS_CARD_NUM");
			mCardAuthFlag = intent.getStringExtra("CARD_AUTHFLAG");

			// Spaces are removed before masking, so "1234 5678" becomes "12345678". The masked
			// result is sent later as cardno.
			if (!TextUtils.isEmpty(mCardNumber) && mCheckBankInfo != null) {
				mCheckBankInfo.setCardNo(AccountMasker.mask(mCardNumber
						.replaceAll(" ", "")));
			}

			if (!TextUtils.isEmpty(mChargeRouting)) {
				// The fourth field is the bank id. For example, "shengpay_a_b_105" gives "105".
				// onClick splits the same string again to choose the route.
				mBankId = mChargeRouting.split("_")[3];
			}

			Calendar cal = Calendar.getInstance();
			mCurrenYears = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 makes January 1. This matches the 1-based
			// mCurrentMonth.
			mCurrentMonth = cal.get(Calendar.MONTH) + 1;
			Logger2.debug(TAG, "YEAR = " + cal.get(Calendar.YEAR));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.charge_info:
				DialogUtils.showPhoneNoteDialog(this);
				break;

			case R.id.label_center:
				onBackPressed();
				break;

			case R.id.cvv_info:
				DialogUtils.showCvvDialog(this);
				break;

			case R.id.yxq_info:
				DialogUtils.showExpiryDialog(this);
				break;

			case R.id.charge_youxiaoqi:

				showDatePickerDialog();

				break;
			case R.id.charge_next:

				// 不能为空,做银行卡等确认
				Utility.hideSoftInput(this, v);
				mPhoneNumber = mUserPhone.getText().toString();

				mValidDate = mYXQTextView.getText().toString();
				mCvv = mCVVEditText.getText().toString();
				// Only these checks run: the phone needs at least 11 characters, and expiry and
				// CVV must be non-empty. On failure the method returns with no message shown.
				if (mPhoneNumber.length() < 11 || TextUtils.isEmpty(mValidDate)
						|| TextUtils.isEmpty(mCvv)) {
					return;
				}

				// strings[0] selects the provider and strings[3] becomes the request's bankid. Any
				// other prefix does nothing.
				String[] strings = mChargeRouting.split("_");

				switch (strings[0]) {
					case "chinagpay":
						// Assigned before the connectivity check, so the type is recorded even
						// when no request is sent.
						mChargeType = "11";
						if (isNetConneted()) {

							// The spinner cannot be cancelled. mHandler hides it on the first
							// message it handles.
							setProgressCancelable(false);
							showLoadingProgress();

							new AiNongChargeRequest(this, mHandler,
									mPhoneNumber, strings[3], mValidDate, mCvv)
									.register2();
						}
						break;

					case "shengpay":
						mChargeType = "7";
						// 盛付通
						if (isNetConneted()) {

							setProgressCancelable(false);
							showLoadingProgress();

							new ShengFuTongChargeRequest(this, mHandler,
									mPhoneNumber, strings[3], mValidDate, mCvv)
									.register2();
						}
						break;

					default:
						break;
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Runs on a shengpay success. The BankInfo gets the masked phone number, and all card inputs
	 * are forwarded. Note that the extra keys are swapped compared with dealIntent: BankInfo goes
	 * under PARAM_MONEY_VALUE and the amount under PARAM_CHARGE_VALUE.
	 */
	private void gotoChargeConfirm(SFTChongzhiInfo sftChongzhiInfo) {
		if (sftChongzhiInfo == null) {
			showToast("未获取到信息!");
			return;
		}

		mCheckBankInfo.setMobile(AccountMasker.mask(mPhoneNumber.trim()));

		Intent intent = new Intent(this, NewChargeConfirmActivity.class);
		// The confirm screen starts in a new task, and finish() removes this step from the back
		// stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
		intent.putExtra("CARD_CVV", mCvv);
		intent.putExtra("CARD_VALIDDATE", mValidDate);
		intent.putExtra("BANKID", mBankId);
		intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
		intent.putExtra("?froms=app&pkg=", sftChongzhiInfo);
		intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
		intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);

		startActivity(intent);
		finish();
	}

	/**
	 * Same hand-off as gotoChargeConfirm, except the carried object is an AiNongRechargeInfo.
	 */
	private void gotoAiNongChargeConfirm(
			AiNongRechargeInfo aiNongRechargeInfo) {
		if (aiNongRechargeInfo == null) {
			showToast("未获取到信息!");
			return;
		}

		mCheckBankInfo.setMobile(AccountMasker.mask(mPhoneNumber.trim()));

		Intent intent = new Intent(this, NewChargeConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CARD_CVV", mCvv);
		intent.putExtra("CARD_VALIDDATE", mValidDate);
		intent.putExtra("BANKID", mBankId);
		intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
		intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
		intent.putExtra("?froms=app&pkg=", aiNongRechargeInfo);
		intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
		intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);

		startActivity(intent);
		finish();
	}

	/**
	 * Display selection Date dialog
	 */
	private void showDatePickerDialog() {

		// MonPickerDialog takes a 0-based month, so 1 is subtracted from the stored value. The day
		// is fixed at 1.
		final MonPickerDialog datePickerDialog = new MonPickerDialog(this,
				null, mCurrenYears, mCurrentMonth - 1, 1);

		datePickerDialog.setCancelable(true);
		datePickerDialog.setCanceledOnTouchOutside(true);

		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int which) {
						// The picker's month counts from 0. For example, 8 becomes 9, which is
						// shown as "09", while 10 becomes 11 and needs no padding.
						mCurrentMonth = datePickerDialog.getDatePicker()
								.getMonth() + 1;
						mCurrenYears = datePickerDialog.getDatePicker()
								.getYear();
						String monthNo = mCurrentMonth + "";
						if (mCurrentMonth <= 9) {
							monthNo = "0" + monthNo;
						}

						String yearNo = mCurrenYears + "";
						// For a four-digit year this keeps the last two digits, giving text in the
						// form YY/MM.
						yearNo = yearNo.substring(2);

						if (!TextUtils.isEmpty(yearNo)) {
							mYXQTextView.setText(yearNo + "/" + monthNo);
						}
					}
				});

		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePickerDialog.dismiss();
					}
				});

		datePickerDialog.show();
	}

	/**
	 * display a message dialog, optionally quitting when confirmed
	 *
	 */
	private void showMsg(String title, String msg, final boolean toQuit) {
		final PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						if (toQuit) {
							Utility.exitApp(NewChargeFiveStepActivity.this);
						}
					}
				});

		final PopTextDialog dialog = builder.create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * display message for finish current activity
	 *
	 */
	private void showMsg() {
		final PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认取消添加银行卡？");
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						NewChargeFiveStepActivity.this.finish();
					}
				});

		builder.create().show();
	}

	/**
	 * Receives replies from both request classes. A reply that arrives after the activity is
	 * destroyed or finishing clears the handler and is dropped, so nothing touches a dead window.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int handlerId, Message msg) {
			super.handleMessage(handlerId, msg);
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}

			// Runs for every message that gets past the guard, including unknown what values, so
			// the spinner never stays up after a reply.
			hideLoadingProgress();

			switch (msg.what) {
				case 2:
					int errType = msg.arg1;
					// The server's errmsg is shown only when it is non-empty. Otherwise the
					// spinner disappears with no feedback.
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						showMsg("提示", msg.obj.toString(), false);
					}

					break;

				case 3:
					// The result object must match the route chosen in onClick. A mismatched or
					// null object is ignored, leaving the user on this screen.
					if (!TextUtils.isEmpty(mChargeType)) {
						if ("7".equals(mChargeType)) {
							// 盛付通处理方式
							if (msg.obj != null
									&& msg.obj instanceof SFTChongzhiInfo) {
								SFTChongzhiInfo sftChongzhiInfo = (SFTChongzhiInfo) msg.obj;
								gotoChargeConfirm(sftChongzhiInfo);
							}
						} else if ("11".equals(mChargeType)) {
							if (msg.obj != null
									&& msg.obj instanceof AiNongRechargeInfo) {
								AiNongRechargeInfo aiNongRechargeInfo = (AiNongRechargeInfo) msg.obj;
								gotoAiNongChargeConfirm(aiNongRechargeInfo);
							}
						}
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Shengpay charge request
	 *
	 */
	class ShengFuTongChargeRequest extends ApiRequest {

		private String mobile;
		private String bankId;
		private String validDate;
		private String cvv;

		public ShengFuTongChargeRequest(Context context, Handler handler,
										String mobile, String bankId, String validDate, String cvv) {
			super(context, handler, CHARGE_URL);
			this.mobile = mobile;
			this.bankId = bankId;
			this.validDate = validDate;
			this.cvv = cvv;
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {

			// Starts from the parameter list that ApiRequest provides and appends this route's
			// fields to it.
			List<NameValuePair> params = getParams();

			params.add(new BasicNameValuePair("addmoney", "" + mChargeValue));

			if (!TextUtils.isEmpty(mCardAuthFlag)) {
				params.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
			}

			// The bank fields are sent only when a BankInfo came with the Intent. cardno holds the
			// value dealIntent masked, if a card number was given.
			if (mCheckBankInfo != null) {
				params.add(new BasicNameValuePair("bankCode", mCheckBankInfo
						.getBankId()));
				params.add(new BasicNameValuePair("cardtype", mCheckBankInfo
						.getCardType()));
				params.add(new BasicNameValuePair("bankid", bankId));
				params.add(new BasicNameValuePair("cardno", mCheckBankInfo
						.getCardNo()));
			}
			// The phone number is passed through AccountMasker.mask before it is sent. The confirm
			// screen receives the same treatment via setMobile.
			String mobileEncoded = AccountMasker
					.mask(mobile);
			params.add(new BasicNameValuePair("mobile", mobileEncoded));
			params.add(new BasicNameValuePair("cvv", cvv));
			params.add(new BasicNameValuePair("validDate", validDate));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String errcode,
								 String errmsg) throws XmlPullParserException, IOException {
			super.parseBody(parser, errcode, errmsg);
			// Any errcode other than "0" becomes a what 2 message carrying errmsg, and parsing
			// stops. arg1 holds the code as an int.
			if (!"0".equals(errcode)) {
				Message msg = Message.obtain();
				msg.obj = errmsg;
				msg.arg1 = Integer.parseInt(errcode.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
				return;
			}

			// Walks every event until the end of the document. Each row start tag posts its own
			// what 3 message, so several rows produce several messages. The first one handled
			// finishes the activity, and mHandler's isFinishing guard drops the rest.
			int event = parser.getEventType();// 产生第一个事件
			String element = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				element = parser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:
						if ("row".equals(element)) {
							SFTChongzhiInfo sftChongzhiInfo = new SFTChongzhiInfo();
							String applyId = parser.getAttributeValue(null,
									"applyid");
							String sessionToken = parser.getAttributeValue(null,
									"sessionToken");
							sftChongzhiInfo.setApplyid(applyId);
							sftChongzhiInfo.setSessionToken(sessionToken);

							Message msg = Message.obtain();
							msg.obj = sftChongzhiInfo;
							msg.what = 3;
							mHandler.sendMessage(msg);
						} else if ("applyid".equals(element)) {
							String order = parser.getAttributeValue(null, "value");
							RechargeConfig.setRechargeOrder(order);
						}
						break;
				}
				event = parser.next();
			}
		}
	}

	/**
	 * Chinagpay charge request
	 *
	 */
	class AiNongChargeRequest extends ApiRequest {

		private String mobile;
		private String bankId;
		private String validDate;
		private String cvv;

		public AiNongChargeRequest(Context context, Handler handler,
								   String mobile, String bankId, String validDate, String cvv) {
			super(context, handler, CHARGE_URL);
			this.mobile = mobile;
			this.bankId = bankId;
			this.validDate = validDate;
			this.cvv = cvv;
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			params.add(new BasicNameValuePair("addmoney", "" + mChargeValue));

			if (!TextUtils.isEmpty(mCardAuthFlag)) {
				params.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
			}

			if (mCheckBankInfo != null) {
				params.add(new BasicNameValuePair("bankCode", mCheckBankInfo
						.getBankId()));
				params.add(new BasicNameValuePair("cardtype", mCheckBankInfo
						.getCardType()));
				params.add(new BasicNameValuePair("bankid", bankId));
				params.add(new BasicNameValuePair("cardno", mCheckBankInfo
						.getCardNo()));
			}

			String mobileEncoded = AccountMasker
					.mask(mobile);

			params.add(new BasicNameValuePair("mobile", mobileEncoded));

			params.add(new BasicNameValuePair("cvv", cvv));
			params.add(new BasicNameValuePair("validDate", validDate));

			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String errcode,
								 String errmsg) throws XmlPullParserException, IOException {
			super.parseBody(parser, errcode, errmsg);
			if (!"0".equals(errcode)) {
				Message msg = Message.obtain();
				msg.obj = errmsg;
				msg.arg1 = Integer.parseInt(errcode.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
				return;
			}

			int event = parser.getEventType();// 产生第一个事件
			String element = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				element = parser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:

						// Reads trade_no and applyid from each row's attributes. This route has no
						// separate applyid element.
						if ("row".equals(element)) {
							AiNongRechargeInfo aiNongRechargeInfo = new AiNongRechargeInfo();
							String trade_no = parser.getAttributeValue(null,
									"trade_no");
							String applyid = parser.getAttributeValue(null,
									"applyid");
							aiNongRechargeInfo.setTradeNo(trade_no);
							aiNongRechargeInfo.setApplyId(applyid);

							Message msg = Message.obtain();
							msg.obj = aiNongRechargeInfo;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
						break;
				}

				event = parser.next();
			}
		}
	}

	/**
	 * Back is intercepted so the user must confirm before leaving the card entry, rather than the
	 * screen closing right away.
	 */
	@Override
	public void onBackPressed() {
		showMsg();
	}
}
