/*
 * Runs the third step of a bank-card recharge. It reads the amount, card and preselected routing
 * from the launching intent and asks for a mobile number. On submit it either sends one
 * channel-specific order request or first asks the server which channel to use. Each order request
 * posts its parsed reply to mHandler, which switches on the message code, keeps the order id, and
 * then launches a payment SDK, a confirmation screen or a web page. SDK results come back through
 * mLLHandler for the lianlianpay path and through onActivityResult for the dallanex path, and both
 * build the same result-screen intent. mChargeType must be set before a request is sent, because
 * the reply handler reads it to pick a branch.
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

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.RechargeCodeRequest;
import com.lormevio.net.RechargeRunnable;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.QuickPay;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Click handling covers the title label, the submit button and the phone-info link. The nested
 * request classes read CHARGE_URL, mChargeValue and mCheckBankInfo from this instance, so they can
 * only be built after onCreate has run.
 */
public class NewChargeThreeStepActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "NewChargeThreeStepActivity";
    private static final boolean DEBUG = false;

	private Button mSubmit;
	private AppConfig mConfig;
	private EditText mUserPhone;

	/**
	 * Card number typed on an earlier step. When it is empty, the Dallanex, ShengFutong and AiNong
	 * requests and gotoDallaNex fall back to the number stored in mCheckBankInfo.
	 */
	private String mCardNumber;
	/**
	 * 根据用户选择的银行进行推荐获取的充值方式，如:lianlianpay,shengpay
	 */
	private String mChargeRouting;
	/**
	 * 选择的充值银行
	 */
	private BankInfo mCheckBankInfo;
	/**
	 * Card authentication flag, taken first from the intent and replaced by arg1 of a routing
	 * reply (code 102). The order requests post it as cardAuthFlag.
	 */
	private String mCardAuthFlag;
	/**
	 * 充值的确认信息， 如bank - cretype
	 */
	private String mChargeConfirm;
	/**
	 * 判断是不是跳过了选择充值方式的页面
	 */
	private String mFFStep;

	/**
	 * Order-submission URL read from AppConfig in onCreate. Every request class passes it to its
	 * ApiRequest superclass constructor.
	 */
	private String CHARGE_URL;
	/**
	 * Order number from the lianlianpay order reply, used as the order id when the SDK result
	 * carries no no_order.
	 */
	private String mLLDingdanhao;
	/**
	 * Apply id from the dallanex reply row, used as the order id when the payment screen returns
	 * no orderId.
	 */
	private String mLDDingdanhao;
	/**
	 * 标准银行代码
	 */
	private String mBankId;
	/**
	 * 对应判断使用的哪个充值渠道，
	 * 连连支付：1
	 * 联动优势：2
	 * 盛付通：7
	 * 易宝支付：10
	 * 爱农支付：11
	 */
	private String mChargeType;

	/**
	 * Routing lookup in flight. getChargeRouting keeps at most one running and cancels a stale one
	 * before starting another.
	 */
	private RechargeRunnable mRoutingRunnable;

	/**
	 * Recharge amount from the intent, or 0 when the extra is missing. checkRechageValue may
	 * replace it with the channel limit, and every request posts it as addmoney.
	 */
	private int mChargeValue;

	/**
	 * Read from the phone field at submit time and passed to the order requests, which mask it
	 * before posting.
	 */
	private String mPhoneNumber;

	public static final String PHONE_NUM = "USER_PHONE";

	/**
	 * Passed to QuickPay.startPay and matched in onActivityResult to pick out the dallanex payment
	 * result.
	 */
	public static final int REQUEST_CODE_DALLANEX = 1002;

	/**
	 * Dispatches replies by message code. 17 and 2 show an error text, 99 starts the lianlianpay
	 * SDK, 3 carries channel data, 102 carries a routing decision and 103 shows a text. A message
	 * that arrives after the activity is destroyed or finishing is dropped and the handler is
	 * cleared.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int msgWhat, Message msg) {
			super.handleMessage(msgWhat, msg);
			if (isDestroy() || NewChargeThreeStepActivity.this.isFinishing()) {
				clear();
				return;
			}
			// The spinner is hidden for every message that gets this far, including codes that
			// then do nothing. This way a request's loading state ends before any dialog or
			// navigation starts.
			hideLoadingProgress();
			switch (msg.what) {
			case 17:
				String error = (String) msg.obj;
				// An empty 17 comes from a Resp with code 0 but no info attribute. In that case
				// the spinner goes away and nothing is shown.
				if (!TextUtils.isEmpty(error)) {
					showMsg("提示", msg.obj.toString(),
							false);
				}
				break;
			case 2:
				int code = msg.arg1;
				// Non-zero status from the Dallanex, ShengFutong, YiBao or AiNong requests. arg1
				// holds the numeric status and obj the server's description, which is shown only
				// when present.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {

				} else {
					showMsg("提示", msg.obj.toString(),
							false);
				}

				break;
			case 99:
				hideLoadingProgress();
				String ret = (String) msg.obj;
				if (!TextUtils.isEmpty(ret)) {
					// ret is the URL-decoded info attribute of the Resp reply. Its no_order is
					// kept so the result screen has an order id even if the SDK result lacks one.
					// The SDK then answers through mLLHandler.
					JSONObject obj = LianLianResponseParser.parse(ret);
					mLLDingdanhao = obj.optString("no_order");
					LianLianPayLauncher launcher = new LianLianPayLauncher(
							mLLHandler, NewChargeThreeStepActivity.this);
					launcher.pay(ret, false);
				}
				break;
			case 3:
				// The reply class must match the channel stored in mChargeType; a mismatched or
				// null object is ignored. The lianlianpay request never posts code 3, because it
				// answers with 17 or 99.
				if (!TextUtils.isEmpty(mChargeType)) {
					if ("2".equals(mChargeType)) {
						if (msg.obj != null
								&& msg.obj instanceof XYKChongzhiUserinfo) {
							XYKChongzhiUserinfo userinfo = (XYKChongzhiUserinfo) msg.obj;
							// The apply id is saved before the payment screen opens, so
							// onActivityResult can fall back to it.
							mLDDingdanhao = userinfo.getAplyid();
							gotoDallaNex(userinfo);
						}
					} else if ("7".equals(mChargeType)) {

						if (msg.obj != null
								&& msg.obj instanceof SFTChongzhiInfo) {
							SFTChongzhiInfo info = (SFTChongzhiInfo) msg.obj;
							gotoChargeConfirm(info);
						}
					} else if ("10".equals(mChargeType)) {
						if (msg.obj != null
								&& msg.obj instanceof YiBaoRechargeInfo) {
							YiBaoRechargeInfo info = (YiBaoRechargeInfo) msg.obj;
							gotoYiBaoRecharge(info);
							finish();
						}
					} else if ("11".equals(mChargeType)) {
						if (msg.obj != null
								&& msg.obj instanceof AiNongRechargeInfo) {
							AiNongRechargeInfo info = (AiNongRechargeInfo) msg.obj;
							gotoAiNongChargeConfirm(info);
						}
					}
				}

				break;
			case 102:
				// Routing reply. obj is a '_'-separated string whose first field names the channel
				// and whose fourth field is the bank id; arg1 is the card auth flag and arg2 the
				// channel's maximum amount. For example, obj "shengpay_a_b_03" with arg1 1, arg2
				// 5000 and an amount of 6000 sets mBankId "03" and mCardAuthFlag "1", and the
				// limit dialog cuts the amount to 5000 before the ShengFutong request is sent.
				final String info = (String) msg.obj;
				if (!TextUtils.isEmpty(info)) {

					final String flag = msg.arg1 + "";
					final String[] parts = info.split("_");
					mBankId = parts[3];
					mCardAuthFlag = flag;
					String maxValue = msg.arg2 + "";
					// mCheckBankInfo must have come from the intent, since its bank name goes into
					// the limit dialog.
					checkRechageValue(mCheckBankInfo.getBankName(), maxValue,
							new DingDanActivity.OnNextListener() {
								@Override
								public void onNext() {
									// Unlike the submit button, this path can also start the
									// lianlianpay and yeepay requests. An unknown channel key
									// sends nothing.
									switch (parts[0]) {
									case "shengpay": // 盛付通
										mChargeType = "7";
										if (isNetConneted()) {
											showLoadingProgress();
											ShengFutongRechargeRequest chargeRequest = new ShengFutongRechargeRequest(
													NewChargeThreeStepActivity.this,
													mHandler, mPhoneNumber,
													mCardNumber, flag,
													parts[3]);
											chargeRequest.register2();
										}
										break;
									case "lianlianpay": // 连连支付
										mChargeType = "1";
										if (isNetConneted()) {
											showLoadingProgress();
											// The argument order differs here: the bank id comes
											// before the card number, and the phone comes last.
											LianlianRechargeRequest rechargeRequest = new LianlianRechargeRequest(
													NewChargeThreeStepActivity.this,
													mHandler, parts[3],
													mCardNumber, flag,
													mPhoneNumber);
											rechargeRequest.register2();
										}
										break;
									case "dallanex": // 联动优势
										mChargeType = "2";
										if (isNetConneted()) {
											showLoadingProgress();
											DallanexRechargeRequest umRequest = new DallanexRechargeRequest(
													NewChargeThreeStepActivity.this,
													mHandler, mPhoneNumber,
													mCardNumber, flag,
													parts[3]);
											umRequest.register2();
										}
										break;
									case "yeepay":// 易宝支付
										mChargeType = "10";
										if (isNetConneted()) {
											showLoadingProgress();
											// The YiBao request takes no phone number.
											YiBaoRechargeRequest yRequest = new YiBaoRechargeRequest(
													NewChargeThreeStepActivity.this,
													mHandler, mCardNumber,
													flag, parts[3]);
											yRequest.register2();
										}
										break;
									case "chinagpay": // 爱农支付
										mChargeType = "11";
										if (isNetConneted()) {
											showLoadingProgress();
											AiNongRechargeRequest aRequest = new AiNongRechargeRequest(
													NewChargeThreeStepActivity.this,
													mHandler, mPhoneNumber,
													mCardNumber, flag,
													parts[3]);
											aRequest.register2();
										}
										break;
									}

								}
							});

				}
				break;
			case 103:
				// Shows the attached server text only when there is one, the same as code 2.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {

				} else {
					showMsg("提示", msg.obj.toString(),
							false);
				}
				break;
			}
		}
	};

	/**
	 * 处理连连支付的返回结果
	 */
	private Handler mLLHandler = new Handler() {
		// Turns the lianlianpay SDK result into the extras of the ChargeConfirmSuccessful intent.
		// When online recharge is enabled, it opens the generic result page instead and leaves
		// this activity open.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			hideLoadingProgress();
			if (RechargeConfig.isOnlineRechargeOpen()) {
				RechargeNavigator.openRechargeResult(getContext());
				return;
			}
			String ret = (String) msg.obj;
			JSONObject obj = LianLianResponseParser.parse(ret);
			String retCode = obj.optString("ret_code");
			String retMsg = obj.optString("ret_msg");
			String orderId = obj.optString("no_order");
			// An SDK result without no_order falls back to the order number saved when the order
			// reply arrived.
			if (TextUtils.isEmpty(orderId)) {
				orderId = mLLDingdanhao;
			}
			Intent jumpIntent = new Intent(NewChargeThreeStepActivity.this,
					ChargeConfirmSuccessful.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			jumpIntent.putExtra("CHONGZI_VALUE", mChargeValue);
			jumpIntent.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
			jumpIntent.putExtra("CHONGZI_DINGDAN", orderId);
			// Any code other than 0000 or 2008 is a failure that carries the SDK's own message.
			// 0000 and 2008 go on to LianLianResultChecker below.
			if (!"0000".equals(retCode) && !"2008".equals(retCode)) {
				jumpIntent.putExtra("CHONGZI_DES", retMsg);
				jumpIntent.putExtra("CHONGZI_STATE", "-1");
				// The failure reason is uploaded to the recharge error URL only with a network
				// connection and a known order id, and never for code 1006.
				if (!"1006".equals(retCode) && isNetConneted()
						&& !TextUtils.isEmpty(orderId)) {// 上传失败理由
					String url = AppConfig.getInstance(NewChargeThreeStepActivity.this).getRechargeErrorUrl();
					new RechargeCodeRequest(NewChargeThreeStepActivity.this,
							null, url, orderId, retCode, retMsg).register2();
				}
				// For these codes the message is shown in an alert that receives the result
				// intent. The method then returns without starting the intent or finishing here,
				// so a 1006 gives an alert and no upload.
				if ("1006".equals(retCode) || "1900".equals(retCode)
						|| "1901".equals(retCode) || "9700".equals(retCode)
						|| "9701".equals(retCode) || "9702".equals(retCode)
						|| "9703".equals(retCode) || "9704".equals(retCode)) {
					Utility.showAlert(NewChargeThreeStepActivity.this,
							"提示", retMsg, true, jumpIntent);
					return;
				}
			} else if (new LianLianResultChecker(ret,
					NewChargeThreeStepActivity.this).check() == 2) {
				// Reached when the checker returns 2. result_pay SUCCESS or PROCESSING, in any
				// letter case, counts as success with state "0"; anything else is a failure with
				// the SDK message. So ret_code 2008 with result_pay "processing" still yields
				// state "0".
				String resultPay = obj.optString("result_pay");
				if (!"SUCCESS".equalsIgnoreCase(resultPay)
						&& !"PROCESSING".equalsIgnoreCase(resultPay)) {
					jumpIntent.putExtra("CHONGZI_DES", retMsg);
					jumpIntent.putExtra("CHONGZI_STATE", "-1");
				} else {
					jumpIntent.putExtra("CHONGZI_DES",
							getResources().getString(R.string.charge_success));
					jumpIntent.putExtra("CHONGZI_STATE", "0");
				}
			} else {
				// Any other checker result is treated as a failure with a fixed message. The
				// reason is uploaded when an order id is known, here including 0000 and 2008
				// replies.
				jumpIntent.putExtra("CHONGZI_DES",
						getResources().getString(R.string.charge_lianlian_errormsg));
				jumpIntent.putExtra("CHONGZI_STATE", "-1");
				if (isNetConneted() && !TextUtils.isEmpty(orderId)) {
					String url = AppConfig.getInstance(NewChargeThreeStepActivity.this).getRechargeErrorUrl();
					new RechargeCodeRequest(NewChargeThreeStepActivity.this,
							null, url, orderId, retCode, retMsg).register2();
				}
			}
			// The result screen opens for every path that did not return early, and this step
			// closes.
			startActivity(jumpIntent);
			finish();
		}
	};

	/**
	 * Checks the amount against the inclusive range from 1 to rangeString and calls onNext at once
	 * when it fits. Otherwise a dialog shows the bank and the limits, and confirming it sets
	 * mChargeValue to the whole part of rangeString before continuing. For example, 8000 with
	 * limit "5000" becomes 5000. An amount below 1 is also replaced by the limit, not raised to 1.
	 * rangeString must parse as a number, or parseDouble throws.
	 */
	private void checkRechageValue(String bank, String rangeString,
			DingDanActivity.OnNextListener listener) {
		int value = mChargeValue;
		double min = Double.parseDouble("1");
		double max = Double.parseDouble(rangeString);
		if (value < min || value > max) {
			String text = bank + " 每次最低充值1元，每次最高充值" + rangeString + "元";
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(text);
			builder.setPositiveButton("知道了",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String ctext = rangeString;
							if (!TextUtils.isEmpty(ctext)) {
								if (ctext.contains(".")) {
									ctext = splitMoney(ctext);
								}
							}
							// A limit without a decimal point is parsed as it is, so it must be
							// integer text. For example, "5000" gives 5000.
							mChargeValue = Integer.parseInt(ctext);
							if (listener != null) {
								listener.onNext();
							}

						}
					});
			builder.create().show();
		} else {
			if (listener != null) {
				listener.onNext();
			}
		}
	}

	/**
	 * Keeps the text before the first '.' and raises it to at least 1. For example, "4999.50"
	 * gives "4999" and "0.80" gives "1". The integer part must be non-empty digits, or parseInt
	 * throws.
	 */
	private String splitMoney(String money) {
		String[] moneys = money.split("\\.");
		String value = moneys[0];
		if (Integer.parseInt(value) < 1) {
			return "1";
		}
		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_charge_three_step);
		mConfig = AppConfig.getInstance(this);
		CHARGE_URL = mConfig.getAddMoneyUrl();
		initView();
		dealIntent(getIntent());
	}

	/**
	 * Copies the previous step's extras into fields. A missing amount becomes 0 and the others
	 * stay null. The channel label sent to the result screen is built as bank name, " - ", card
	 * type name, and only when bank info is present.
	 */
	private void dealIntent(Intent intent) {
		if (intent != null) {
			mChargeRouting = intent.getStringExtra("CHARGE_ROUTING");
			mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
			// In this direction PARAM_CHARGE_VALUE carries the BankInfo and PARAM_MONEY_VALUE the
			// amount.
			mCheckBankInfo = (BankInfo) intent.getSerializableExtra("PARAM_CHARGE_VALUE");
			mCardNumber = intent.getStringExtra("PARAMS_CARD_NUM");
			mCardAuthFlag = intent.getStringExtra("CARD_AUTHFLAG");
			mFFStep = intent.getStringExtra("FROM_FIRST_STEP");
			if (mCheckBankInfo != null) {
				mChargeConfirm = mCheckBankInfo.getBankName() + " - "
						+ mCheckBankInfo.getCardTypeName();
			}
		}
	}

	/**
	 * Wires the three clickable views and recolours the submit button as the phone number is
	 * typed.
	 */
	private void initView() {
		findViewById(R.id.label_center).setOnClickListener(this);
		findViewById(R.id.charge_info).setOnClickListener(this);
		mSubmit = (Button) findViewById(R.id.charge_next);
		mSubmit.setOnClickListener(this);
		mUserPhone = (EditText) findViewById(R.id.charge_phone);
		mUserPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Only the button background follows the number's validity; the button stays
			// clickable. Submit itself only checks for at least 11 characters.
			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString();
				boolean isPhone = Utility.isPhoneNumber(phone);
				if (isPhone) {
					mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
				} else {
					mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackPressed();
			break;
		case R.id.charge_next:
			/**
			 * 需要判别使用的哪个充值渠道
			 */
			Utility.hideSoftInput(NewChargeThreeStepActivity.this, v);
			// Input shorter than 11 characters is ignored with no message, and no request is sent.
			mPhoneNumber = mUserPhone.getText().toString();
			if (mPhoneNumber.length() >= 11) {
				// With the first-step flag, a card whose auth flag is "0" or whose card type is
				// "1" uses the given routing with the typed card number. A card with auth flag "1"
				// and card type "0" asks the server for a routing first, and any other combination
				// does nothing. mCheckBankInfo must be non-null here.
				if ("true".equals(mFFStep)) {
					if ("0".equals(mCheckBankInfo.getAuthOk())
							|| "1".equals(mCheckBankInfo.getCardType())) {
						if (!TextUtils.isEmpty(mChargeRouting)) {
							// The routing string needs at least four '_' fields, because the
							// fourth is read as the bank id. Only the shengpay, dallanex and
							// chinagpay keys start a request here, and mBankId is not updated on
							// this path.
							String[] params = mChargeRouting.split("_");
							switch (params[0]) {
							case "shengpay": // 盛付通
								mChargeType = "7";
								if (isNetConneted()) {
									showLoadingProgress();
									ShengFutongRechargeRequest chargeRequest = new ShengFutongRechargeRequest(
											this, mHandler, mPhoneNumber,
											mCardNumber, mCardAuthFlag,
											params[3]);
									chargeRequest.register2();
								}
								break;
							case "dallanex": // 联动优势
								mChargeType = "2";
								if (isNetConneted()) {
									showLoadingProgress();
									DallanexRechargeRequest umRequest = new DallanexRechargeRequest(
											this, mHandler, mPhoneNumber,
											mCardNumber, mCardAuthFlag,
											params[3]);
									umRequest.register2();
								}
								break;
							case "chinagpay": // 爱农支付
								mChargeType = "11";
								if (isNetConneted()) {
									showLoadingProgress();
									AiNongRechargeRequest aRequest = new AiNongRechargeRequest(
											this, mHandler, mPhoneNumber,
											mCardNumber, mCardAuthFlag,
											params[3]);
									aRequest.register2();
								}
								break;
							}
						}

					} else if ("1".equals(mCheckBankInfo.getAuthOk())
							&& "0".equals(mCheckBankInfo.getCardType())) {
						getChargeRouting(mCardNumber, mCheckBankInfo,
								mPhoneNumber);
					}
				} else {
					// Without the first-step flag, the card number is passed as null, so the
					// requests use the number stored in mCheckBankInfo. mBankId is taken from the
					// routing before the request is sent.
					if (!TextUtils.isEmpty(mChargeRouting)) {
						String[] parts = mChargeRouting.split("_");
						mBankId = parts[3];
						switch (parts[0]) {
						case "shengpay": // 盛付通
							mChargeType = "7";
							if (isNetConneted()) {
								showLoadingProgress();
								ShengFutongRechargeRequest chargeRequest = new ShengFutongRechargeRequest(
										this, mHandler, mPhoneNumber, null,
										mCardAuthFlag, parts[3]);
								chargeRequest.register2();
							}
							break;
						case "dallanex": // 联动优势
							mChargeType = "2";
							if (isNetConneted()) {
								showLoadingProgress();
								DallanexRechargeRequest umRequest = new DallanexRechargeRequest(
										this, mHandler, mPhoneNumber, null,
										mCardAuthFlag, parts[3]);
								umRequest.register2();
							}
							break;
						case "chinagpay": // 爱农支付
							mChargeType = "11";
							if (isNetConneted()) {
								showLoadingProgress();
								AiNongRechargeRequest aRequest = new AiNongRechargeRequest(
										this, mHandler, mPhoneNumber, null,
										mCardAuthFlag, parts[3]);
								aRequest.register2();
							}
							break;
						}
					}
				}
			}
			break;
		case R.id.charge_info:
			DialogUtils.showPhoneNoteDialog(NewChargeThreeStepActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts a routing lookup for the card, bank, amount and phone with the routing URL, handing
	 * it mHandler, whose case 102 parses routing replies. If a lookup is still running, no new one
	 * starts, although the spinner has already been shown. An alive but not running lookup is
	 * cancelled and replaced.
	 */
	private void getChargeRouting(String cardNumber, BankInfo bankInfo, String phoneNumber) {
		if (isNetConneted()) {
			showLoadingProgress();
			if (mRoutingRunnable != null && mRoutingRunnable.isRunning()) {
				return;
			}
			if (mRoutingRunnable != null && mRoutingRunnable.isAlive()) {
				mRoutingRunnable.cancel();
			}
			mRoutingRunnable = null;
			mRoutingRunnable = new RechargeRunnable(this, mHandler,
					mConfig.getRechargeRoutingUrl(), bankInfo,
					mChargeValue, cardNumber, phoneNumber);
			mRoutingRunnable.register2();
		}
	}

	/**
	 * 连连支付请求
	 */
	private class LianlianRechargeRequest extends ApiRequest {

		private String cardNumber;
		private String bankId;
		private String cardAuthFlag;
		private String phone;

		/**
		 * The parameter order is bank id, card number, auth flag, phone; the other request classes
		 * take the phone first.
		 */
		public LianlianRechargeRequest(Context context, Handler handler,
				String bankId, String cardNumber, String cardAuthFlag, String phone) {
			super(context, handler, CHARGE_URL);
			this.cardNumber = cardNumber;
			this.bankId = bankId;
			this.cardAuthFlag = cardAuthFlag;
			this.phone = phone;
		}

		/**
		 * Posts the amount, auth flag, bank code and card type when bank info is present, the
		 * routing bank id, the masked card number under the coupon key and the masked phone, all
		 * as a UTF-8 form. This request never falls back to the stored card number.
		 */
		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> paramsList = getParams();
			paramsList
					.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
			paramsList.add(new BasicNameValuePair("cardAuthFlag", cardAuthFlag));
			if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
				paramsList.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
			}
			paramsList.add(new BasicNameValuePair("bankid", bankId));
			String no = null;
			no = (AccountMasker.mask(cardNumber));
			paramsList.add(new BasicNameValuePair("coupon", no));
			String phoneNum = AccountMasker.mask(this.phone);
			paramsList.add(new BasicNameValuePair("mobile", phoneNum));
			return new UrlEncodedFormEntity(paramsList, "utf-8");
		}

		/**
		 * Scans events up to the first Resp start tag and stops there. Code "0" with an info
		 * attribute sends 99 carrying the URL-decoded info, and code "0" without info sends an
		 * empty 17. Any other code sends 17 with the desc attribute. A reply with no Resp tag
		 * sends nothing from here.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String status, String desc)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, status, desc);
			int type = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != type) {
				String name = parser.getName();
				if (type == XmlPullParser.START_TAG) {
					if ("Resp".equals(name)) {
						String code = parser.getAttributeValue(null, "code");
						if (code.equals("0")) {
							String info = parser.getAttributeValue(null, "info");
							if (TextUtils.isEmpty(info)) {
								Message msg = Message.obtain();
								msg.what = 17;
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = 99;
								msg.obj = URLDecoder.decode(info, "UTF-8");
								mHandler.sendMessage(msg);
							}
						} else {
							String description = parser.getAttributeValue(null, "desc");
							Message msg = Message.obtain();
							msg.what = 17;
							msg.obj = description;
							mHandler.sendMessage(msg);
						}
						break;
					}
				}
				type = parser.next();
			}
		}

	}

	/**
	 * 联动优势充值信息查询
	 */
	class DallanexRechargeRequest extends ApiRequest {

		private String phone;
		private String cardNumber;
		private String cardAuthFlag;
		private String bankId;

		/**
		 * Spaces are stripped from a typed card number, so "6222 0200" becomes "62220200". An
		 * empty number stays null, which makes buildEntity fall back to the stored one.
		 */
		public DallanexRechargeRequest(Context context, Handler handler, String phone,
				String cardNumber, String cardAuthFlag, String bankId) {
			super(context, handler, CHARGE_URL);
			this.phone = phone;
			if (!TextUtils.isEmpty(cardNumber)) {
				this.cardNumber = cardNumber.replaceAll(" ", "");
			}
			this.cardAuthFlag = cardAuthFlag;
			this.bankId = bankId;
		}

		/**
		 * bankid is sent only together with the bank code and card type. A typed card number is
		 * masked, while the fallback from mCheckBankInfo is sent as stored. handleflag is fixed to
		 * "1".
		 */
		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> paramsList = getParams();
			paramsList
					.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
			if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
				paramsList.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
				paramsList.add(new BasicNameValuePair("bankid", bankId));
			}
			paramsList.add(new BasicNameValuePair("cardAuthFlag", cardAuthFlag));
			if (!TextUtils.isEmpty(cardNumber)) {
				String no = AccountMasker.mask(cardNumber);
				paramsList.add(new BasicNameValuePair("cardno", no));
			} else if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("cardno", mCheckBankInfo.getCardNo()));
			}
			paramsList.add(new BasicNameValuePair("handleflag", "1"));
			String phoneNum = AccountMasker.mask(this.phone);
			paramsList.add(new BasicNameValuePair("mobile", phoneNum));
			return new UrlEncodedFormEntity(paramsList, "utf-8");
		}

		/**
		 * Status "0" means success. Each row start tag becomes its own code-3 message with the
		 * parsed user info, and an applyid tag saves its value through
		 * RechargeConfig.setRechargeOrder. Any other status goes to mHandler as code 2 with the
		 * status parsed into arg1, so it must be integer text.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String status, String desc)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, status, desc);
			String code = status;
			String tag = desc;
			if ("0".equals(code)) {
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("row".equals(name)) {
							XYKChongzhiUserinfo userinfo = new XYKChongzhiUserinfo();
							userinfo.setTradCode(parser.getAttributeValue(null,
									"tradeno"));
							userinfo.setName(parser.getAttributeValue(null,
									"realname"));
							userinfo.setMercustid(parser.getAttributeValue(
									null, "mercustid"));
							userinfo.setIdCard(parser.getAttributeValue(null,
									"cardid"));
							userinfo.setAplyid(parser.getAttributeValue(null,
									"applyid"));
							Message msg = Message.obtain();
							msg.obj = userinfo;
							msg.what = 3;
							mHandler.sendMessage(msg);
						} else if ("applyid".equals(name)) {
							String id = parser.getAttributeValue(null, "value");
							RechargeConfig.setRechargeOrder(id);
						}
					}
					type = parser.next();
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = tag;
				msg.arg1 = Integer.parseInt(code.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 盛付通充值
	 */
	class ShengFutongRechargeRequest extends ApiRequest {

		private String phone;
		private String cardNumber;
		private String cardAuthFlag;
		private String bankId;

		public ShengFutongRechargeRequest(Context context, Handler handler,
				String phone, String cardNumber, String cardAuthFlag, String bankId) {
			super(context, handler, CHARGE_URL);
			this.phone = phone;
			this.cardNumber = cardNumber;
			this.cardAuthFlag = cardAuthFlag;
			this.bankId = bankId;
		}

		/**
		 * Same form as the dallanex request without handleflag, and cardAuthFlag is left out when
		 * empty.
		 */
		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> paramsList = getParams();
			paramsList
					.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
			if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
				paramsList.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
				paramsList.add(new BasicNameValuePair("bankid", bankId));
			}
			if (!TextUtils.isEmpty(cardAuthFlag)) {
				paramsList.add(new BasicNameValuePair("cardAuthFlag",
						cardAuthFlag));
			}
			if (!TextUtils.isEmpty(cardNumber)) {
				String no = AccountMasker.mask(cardNumber);
				paramsList.add(new BasicNameValuePair("cardno", no));
			} else if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("cardno", mCheckBankInfo.getCardNo()));
			}

			String phoneNum = AccountMasker.mask(this.phone);
			paramsList.add(new BasicNameValuePair("mobile", phoneNum));
			return new UrlEncodedFormEntity(paramsList, "utf-8");
		}

		/**
		 * Status "0" turns each row into a code-3 message carrying applyid and sessionToken. Any
		 * other status goes out as code 2, and parseInt needs it to be integer text.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String status, String desc)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, status, desc);
			String code = status;
			String tag = desc;
			if ("0".equals(code)) {
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("row".equals(name)) {
							SFTChongzhiInfo info = new SFTChongzhiInfo();
							info.setApplyid(parser.getAttributeValue(null,
									"applyid"));
							info.setSessionToken(parser.getAttributeValue(null,
									"sessionToken"));
							Message msg = Message.obtain();
							msg.obj = info;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}
					type = parser.next();
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = tag;
				msg.arg1 = Integer.parseInt(code.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 易宝充值，返回码为1时成功，否则为错误代码
	 */
	class YiBaoRechargeRequest extends ApiRequest {

		private String cardNumber;
		private String cardAuthFlag;
		private String bankId;

		public YiBaoRechargeRequest(Context context, Handler handler,
				String cardNumber, String cardAuthFlag, String bankId) {
			super(context, handler, CHARGE_URL);
			this.cardNumber = cardNumber;
			this.cardAuthFlag = cardAuthFlag;
			this.bankId = bankId;
		}

		/**
		 * Sends no phone number. The card number, the bank id and a web callback URL derived from
		 * the channel source are added only when mCheckBankInfo is set. The card number is masked,
		 * with no fallback to the stored one.
		 */
		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> paramsList = getParams();
			paramsList
					.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
			paramsList.add(new BasicNameValuePair("cardAuthFlag", cardAuthFlag));
			if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
				paramsList.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
				String no = AccountMasker.mask(cardNumber);
				paramsList.add(new BasicNameValuePair("cardno", no));
				paramsList.add(new BasicNameValuePair("bankid", bankId));
				String url = UrlConfig.getSourceUrl(AppConfig.getInstance(getContext()).getChannelSource());
				paramsList.add(new BasicNameValuePair("webcallbackurl", url));
			}
			return new UrlEncodedFormEntity(paramsList, "utf-8");
		}

		/**
		 * The success status is stored into each info object built from a row. The row's payurl is
		 * the page gotoYiBaoRecharge opens, and a failure goes out as code 2 like the other
		 * channels.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String status, String desc)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, status, desc);
			String code = status;
			String tag = desc;
			if ("1".equals(code)) {
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("row".equals(name)) {
							YiBaoRechargeInfo info = new YiBaoRechargeInfo();
							info.setCode(code);
							info.setCustomerNo(parser.getAttributeValue(null,
									"customerno"));
							info.setRequestId(parser.getAttributeValue(null,
									"requestid"));
							info.setExternalId(parser.getAttributeValue(null,
									"externalid"));
							info.setAmount(parser
									.getAttributeValue(null, "amount"));
							info.setPayUrl(parser.getAttributeValue(null,
									"payurl"));
							info.setWebCallbackUrl(parser.getAttributeValue(null,
									"webcallbackurl"));
							Message msg = Message.obtain();
							msg.obj = info;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}
					type = parser.next();
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = tag;
				msg.arg1 = Integer.parseInt(code.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 爱农支付
	 */
	class AiNongRechargeRequest extends ApiRequest {

		private String cardAuthFlag;
		private String cardNumber;
		private String phone;
		private String bankId;

		public AiNongRechargeRequest(Context context, Handler handler,
				String phone, String cardNumber, String cardAuthFlag, String bankId) {
			super(context, handler, CHARGE_URL);
			this.cardNumber = cardNumber;
			this.phone = phone;
			this.cardAuthFlag = cardAuthFlag;
			this.bankId = bankId;
		}

		/**
		 * Same form as the ShengFutong request. The full parameter list is written to the debug
		 * log before encoding.
		 */
		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> paramsList = getParams();
			paramsList
					.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
			if (!TextUtils.isEmpty(cardAuthFlag)) {
				paramsList.add(new BasicNameValuePair("cardAuthFlag",
						cardAuthFlag));
			}
			if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
				paramsList.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
				paramsList.add(new BasicNameValuePair("bankid", bankId));
			}
			if (!TextUtils.isEmpty(cardNumber)) {
				String no = AccountMasker.mask(cardNumber);
				paramsList.add(new BasicNameValuePair("cardno", no));
			} else if (mCheckBankInfo != null) {
				paramsList.add(new BasicNameValuePair("cardno", mCheckBankInfo.getCardNo()));
			}

			String phone = AccountMasker.mask(this.phone);
			paramsList.add(new BasicNameValuePair("mobile", phone));
			Logger2.debug(
					TAG,
					"constructEntity: "
							+ paramsList.toString());
			return new UrlEncodedFormEntity(paramsList, "utf-8");
		}

		/**
		 * Status "0" turns each row into an AiNongRechargeInfo with trade_no and applyid under
		 * code 3. Any other status goes out as code 2.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String status, String desc)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, status, desc);
			String code = status;
			String tag = desc;
			if ("0".equals(code)) {
				int type = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != type) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("row".equals(name)) {
							AiNongRechargeInfo info = new AiNongRechargeInfo();
							String trade = parser
									.getAttributeValue(null, "trade_no");
							String applyid = parser.getAttributeValue(null,
									"applyid");
							info.setTradeNo(trade);
							info.setApplyId(applyid);
							Message msg = Message.obtain();
							msg.obj = info;
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}
					type = parser.next();
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = tag;
				msg.arg1 = Integer.parseInt(code.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 联动优势充值
	 */
	private void gotoDallaNex(XYKChongzhiUserinfo mInfo) {
		// A null reply shows a toast and keeps this screen open.
		if (mInfo == null) {
			showToast(getResources().getString(
					R.string.charge_duanxin_uget));
			return;
		}
		// The card number is the typed one as entered, or the stored one masked when none was
		// typed. The holder name and ID number come from the reply and are masked. The phone is
		// read again from the field, not taken from mPhoneNumber.
		UmpPayInfoBean infoBean = new UmpPayInfoBean();
		infoBean.setCardHolder(AccountMasker.mask(mInfo.getName()));
		infoBean.setEditFlag("0");
		if (TextUtils.isEmpty(mCardNumber)) {
			infoBean.setCardNo(AccountMasker.mask(mCheckBankInfo.getCardNo()));
		} else {
			infoBean.setCardNo(mCardNumber);
		}
		infoBean.setMobileId(mUserPhone.getText().toString().trim());
		infoBean.setIdentityCode(AccountMasker.mask(mInfo.getIdCard()));
		// The result returns through onActivityResult under REQUEST_CODE_DALLANEX.
		QuickPay.startPay(NewChargeThreeStepActivity.this,
				mInfo.getTradCode(), mInfo.getMercustid(), mCheckBankInfo.getCardType(),
				mCheckBankInfo.getBankId(), infoBean, REQUEST_CODE_DALLANEX);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the payment screen launched by gotoDallaNex answers with this request code. With
		// online recharge enabled, the result page opens without reading the returned extras.
		if (requestCode == REQUEST_CODE_DALLANEX) {
			if(RechargeConfig.isOnlineRechargeOpen()) {
				RechargeNavigator.openRechargeResult(getContext());
			}else{
				// A missing result intent is replaced by an empty one, so the extras below read as
				// null instead of throwing.
				if (data == null) {
					data = new Intent();
				}
				Logger2.info(TAG, resultCode
						+ " umpResultMessage:"
						+ data.getStringExtra("umpResultMessage")
						+ "\n umpResultCode:"
						+ data.getStringExtra("umpResultCode") + "\n orderId:"
						+ data.getStringExtra("orderId"));
				String code = data.getStringExtra("umpResultCode");
				String message = data.getStringExtra("umpResultMessage");
				String orderId = data.getStringExtra("orderId");
				// Falls back to the apply id saved from the dallanex order reply.
				if (TextUtils.isEmpty(orderId)) {
					orderId = mLDDingdanhao;
				}
				Intent jumpIntent = new Intent(NewChargeThreeStepActivity.this,
						ChargeConfirmSuccessful.class);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				jumpIntent.putExtra("CHONGZI_VALUE", mChargeValue);
				jumpIntent.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
				jumpIntent.putExtra("CHONGZI_DINGDAN", orderId);
				jumpIntent.putExtra("CHONGZI_DES",
						data.getStringExtra("umpResultMessage"));
				// Only umpResultCode 0000 counts as success, and it also asks the user center to
				// refresh. Every other code, including a missing one, is a failure whose reason is
				// uploaded when a network connection exists and an order id is known.
				if ("0000".equals(code)) {
					jumpIntent.putExtra("CHONGZI_STATE", "0");
					UserCenterFragment.needRefresh = true;
				} else {
					jumpIntent.putExtra("CHONGZI_STATE", "-1");
					if (isNetConneted()) {
						if (!TextUtils.isEmpty(orderId)) {//请求了订单号了，上传失败理由
							String url = AppConfig.getInstance(this).getRechargeErrorUrl();
							RechargeCodeRequest request = new RechargeCodeRequest(
									this, null, url,orderId, code, message);
							request.register2();
						}
					}
					// These codes show the SDK message in an alert that is given the result
					// intent. The method returns without opening the intent or finishing here.
					if ("1001".equals(code) || "00060723".equals(code)
							|| "00060792".equals(code) || "00060794".equals(code)) {
						Utility.showAlert(
								NewChargeThreeStepActivity.this,
								"提示",
								data.getStringExtra("umpResultMessage"),
								true, jumpIntent);
						return;
					}
				}
				startActivity(jumpIntent);
				finish();
			}
		}

	}

	/**
	 * 跳转到充值确认(盛付通)
	 */
	private void gotoChargeConfirm(SFTChongzhiInfo info) {
		// A null reply shows a toast and this screen stays open.
		if (info == null) {
			showToast(getResources().getString(
					R.string.charge_duanxin_uget));

		} else {
			String phone = mUserPhone.getText().toString().trim();
			String no = AccountMasker.mask(phone);
			Intent intent = new Intent(NewChargeThreeStepActivity.this,
					NewChargeConfirmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With a typed card, the card number and phone travel as extras. Otherwise the masked
			// phone is written into mCheckBankInfo, which is sent below.
			if (!TextUtils.isEmpty(mCardNumber)) {
				intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
				intent.putExtra("USER_PHONE", mUserPhone.getText().toString().trim());
			} else {
				mCheckBankInfo.setMobile(no);
			}
			intent.putExtra("BANKID", mBankId);
			intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
			// The keys are paired the opposite way from dealIntent: PARAM_MONEY_VALUE carries the
			// BankInfo and PARAM_CHARGE_VALUE the amount. The reply object goes under the literal
			// key "?froms=app&pkg=", so the confirmation screen has to read the extras this way.
			intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
			intent.putExtra("?froms=app&pkg=", info);
			intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
			// Always "7" here, since only the type-7 branch of case 3 calls this method.
			intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Same hand-off to NewChargeConfirmActivity as gotoChargeConfirm, for the AiNong reply, with
	 * mChargeType "11".
	 */
	private void gotoAiNongChargeConfirm(AiNongRechargeInfo info) {
		if (info == null) {
			showToast(getResources().getString(
					R.string.charge_duanxin_uget));
		} else {
			String phone = mUserPhone.getText().toString().trim();
			String no = AccountMasker.mask(phone);
			Intent intent = new Intent(NewChargeThreeStepActivity.this,
					NewChargeConfirmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!TextUtils.isEmpty(mCardNumber)) {
				intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
				intent.putExtra("USER_PHONE", mUserPhone.getText().toString().trim());
			} else {
				mCheckBankInfo.setMobile(no);
			}
			intent.putExtra("BANKID", mBankId);
			intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
			intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
			intent.putExtra("?froms=app&pkg=", info);
			intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
			// PARAMS_CARD_NUM is written again whatever the branch above chose, so the key is set
			// even when no card was typed.
			intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
			intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 跳转到易宝充值页面
	 */
	private void gotoYiBaoRecharge(YiBaoRechargeInfo info) {
		// A null reply shows a toast and this screen stays open.
		if (info == null) {
			showToast(getResources().getString(
					R.string.charge_duanxin_uget));
		} else {
			// Opens the reply's pay URL in WebActivity with the recharge flags, then closes this
			// step. It is started without a request code, so no result returns here.
			String payurl = info.getPayUrl();
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url", payurl);
			intent.putExtra("WEBPAGE_TITLE", "充值");
			intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent.putExtra("FLAG_FROM_RECHARGE", true);
			intent.putExtra("FLAG_SHOW_SHARE", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Shows a one-button dialog, and when isExit is true, confirming exits the app through
	 * Utility.exitApp. Every call in this file passes false.
	 */
	private void showMsg(String title, String message, final boolean isExit) {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
						if (isExit) {
							Utility.exitApp(NewChargeThreeStepActivity.this);
						}

					}
				});
		PopTextDialog dialog = builder.create();
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Asks whether to abandon adding the card. Only the confirm button finishes the activity;
	 * cancel just closes the dialog.
	 */
	private void showMsg() {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认取消添加银行卡？");
		builder.setNegativeButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
					}
				});
		PopTextDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Both the back key and the title label end here, so leaving by either way asks for
	 * confirmation first.
	 */
	@Override
	public void onBackPressed() {
		showMsg();
	}

}
