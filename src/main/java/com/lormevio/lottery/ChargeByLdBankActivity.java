/*
 * Collects a bank card number, and for most recharge types the card's reserved phone number, then
 * starts a recharge through the payment channel chosen by mChargeType. onCreate reads the amount,
 * holder name, type and channel data from the intent before initView builds the form. The user
 * must pick a card type in BankSelectionActivity; refreshBankInfo fills mCheckBankInfo, and both
 * submit paths need it. Types "10" and "1" first post the card to BankInfoRequest, whose success
 * message 156 starts startRechargeBankCard; other types start it directly. mHandler's case 3 opens
 * the matching channel screen, and case 99 hands a pay string to LianLianPayLauncher, whose
 * outcome arrives in mLLHandler.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.request.RechargeRequest;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.Logger2;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;
import com.dallanex.quickpay.UmpPayInfoBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通过银行卡充值的页面
 */
public class ChargeByLdBankActivity extends BaseActivity implements
		View.OnClickListener {

	
	/** 银行卡号*/
	private EditText mUserCard;

	/** 银行卡预留手机号*/
	private EditText mUserPhone;
	
	/** 充值类型 */
	private String mChargeType;

	/** 充值金额 */
	private int mChargeValue = 0;

	/** 持卡人提醒*/
	private TextView mHosterHint;
	
	/** 持卡人信息*/
	private String mHosterName;
	
	/** 选择的卡的类型*/
	private TextView mCardType;
	
	/** 本地选中的银行卡
	 * @see #refreshBankInfo(BankInfo)
	 * */
	private BankInfo mCheckBankInfo;
	
	/** 充值渠道需要的参数 */
	private LDBankData mBankData;

	/** 充值银行卡的号*/
	private String mUserBankCard;
	
	/** 清除输入*/
	private ImageView mClearBtn;
	
	/** 提交 检测银行卡 及充值 按钮*/
	private Button mSubmit;
	

	/**
	 * Filled from AppConfig in onCreate: CHARGE_URL is given to RechargeRequest and BANKINFO_URL
	 * to BankInfoRequest.
	 */
	private String CHARGE_URL;
	private String BANKINFO_URL;
	private String kefuUrl;

	/**
	 * 选择银行卡的请求码
	 */
	public static final int REQUEST_CODE = 1000;

	/**
	 * These hold the same keys that gotoChargeConfirm and gotoAiNongChargeConfirm write as string
	 * literals.
	 */
	public static final String PHONE_NUM = "USER_PHONE";
	public static final String PARAMS_CARD_NUM = "PARAMS_CARD_NUM";

	private static final String TAG = "ChargeByLdBankActivity";

	/**
	 * 联动优势充值 相关，
	 */

	public static final int REQUEST_CODE_DALLANEX = 1002;

	/**
	 * Receives replies from BankInfoRequest and from the RechargeRequest built in
	 * startRechargeBankCard. It checks first whether the activity is destroyed or finishing, so no
	 * dialog is opened on a closed screen.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
        @Override
		public void handleMessage(int type, Message msg) {
			super.handleMessage(type, msg);

			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}

			hideLoadingProgress();

			switch (msg.what) {
			// Error from BankInfoRequest.parseBody: arg1 carries the numeric result code, but only
			// the message text is shown, and an empty message shows nothing.
			case 2:
				int code = msg.arg1;
				if (msg.obj != null
						&& !TextUtils.isEmpty(msg.obj.toString())) {
					showMsg("提示", msg.obj.toString(), false);
				}

				break;

			// Each branch needs both the matching type and the matching object class; otherwise
			// nothing happens. For example, type "7" with an SFTChongzhiInfo goes to
			// gotoChargeConfirm, while type "7" with any other object is ignored.
			case 3:

				if (TextUtils.isEmpty(mChargeType)) {
					return;
				}

				if ("2".equals(mChargeType)) {
					if (msg.obj != null
							&& msg.obj instanceof XYKChongzhiUserinfo) {
						gotoDallaNex((XYKChongzhiUserinfo) msg.obj);
					}
				}

				if ("7".equals(mChargeType)) {
					if (msg.obj != null
							&& msg.obj instanceof SFTChongzhiInfo) {
						gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
					}
				}

				if ("10".equals(mChargeType)) {
					if (msg.obj != null
							&& msg.obj instanceof YiBaoRechargeInfo) {
						gotoYiBaoRecharge((YiBaoRechargeInfo) msg.obj);
					}
				}
				
				if ("11".equals(mChargeType)) {
					if (msg.obj != null
							&& msg.obj instanceof AiNongRechargeInfo) {
						gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
					}
				}
				break;
			// Sent by BankInfoRequest when the server accepts the card, so types "10" and "1"
			// start the recharge only after that check.
			case 156:
				startRechargeBankCard();
				break;

			// msg.obj is the payment string from the server. mLLHandler is passed as the callback,
			// so the pay result comes back there, not here.
			case 99:

				hideLoadingProgress();

				if (!TextUtils.isEmpty(msg.obj.toString())) {
					// 用服务器返回的数据调起连连支付
					LianLianPayLauncher launcher = new LianLianPayLauncher(mLLHandler,
							ChargeByLdBankActivity.this);
					launcher.pay(msg.obj.toString(), false);
				}

				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * 提示框
	 */
	private void commonDialogOneBtn(String title, String msg, String btnText,
			final boolean isFinish) {
		// A null message shows no dialog at all. With isFinish true, confirming also closes this
		// activity with finish() rather than Utility.finishRecharge.
		if (null != msg) {

			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(btnText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isFinish) {
								ChargeByLdBankActivity.this.finish();
							}
						}

					});
			builder.create().show();
		}
	}
	
	/**
	 * Handles the result string that LianLianPayLauncher posts after payment.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (ChargeByLdBankActivity.this.isFinishing()) {
				return;
			}
			
			hideLoadingProgress();

			String strRet = (String) msg.obj;
			JSONObject objContent = LianLianResponseParser.parse(strRet);
			String retCode = objContent.optString("ret_code");
			String retMsg = objContent.optString("ret_msg");

			// Only codes "0000" and "2008" go on to the result check; any other code shows ret_msg
			// in a plain prompt.
			if ("0000".equals(retCode)
					|| "2008".equals(retCode)) {
				LianLianResultChecker resultChecker = new LianLianResultChecker(
						strRet, ChargeByLdBankActivity.this);
				int retVal = resultChecker.check();

				// Only a check() result of 2 lets result_pay be read; any other value reports that
				// the order data was altered.
				if (retVal == 2) {
					String resultPay = objContent.optString("result_pay");

					// SUCCESS and PROCESSING both count as success. When online recharge is open,
					// the result page is shown instead of the local success dialog.
					if ("SUCCESS".equalsIgnoreCase(resultPay)
							|| "PROCESSING"
									.equalsIgnoreCase(resultPay)) {
					    if(RechargeConfig.isOnlineRechargeOpen()){
					        RechargeNavigator.openRechargeResult(getContext());
                        }else {
                            chongzhiSuccess();
                        }
					} else {
						ChargeByLdBankActivity.this.commonDialogOneBtn("充值失败",
								retMsg, "确定", false);
					}
				} else {
					ChargeByLdBankActivity.this.commonDialogOneBtn("充值失败",
                            "您的订单信息已被非法篡改", "确定", false);
				}
			} else {
				ChargeByLdBankActivity.this.commonDialogOneBtn("提示",
						retMsg, "确定", false);
			}

		}
	};
	
	
	private void chongzhiSuccess() {
		
	    // The refresh flag and the balance broadcast are set before the dialog is shown, so
	    // listeners update even if the user never taps confirm.
	    UserCenterFragment.needRefresh=true;
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("充值成功");

		this.sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));

		if (DingDanActivity.sIsCharge) {
			builder.setMessage("返回个人中心!");
		} else {
			builder.setMessage("恭喜您充值成功!");
		}
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Utility.finishRecharge(ChargeByLdBankActivity.this);
					}

				});
		builder.create().show();
	}
	
	/**
	 * One-button prompt. With finish true, confirming calls Utility.finishRecharge instead of only
	 * closing this activity.
	 */
	private void showMsg(String title, String msg, final boolean finish) {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish) {
							Utility.finishRecharge(ChargeByLdBankActivity.this);
						}
					}

				});

		builder.create().show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_charge_by_ld_bank);
		
		CHARGE_URL = AppConfig.getInstance(this)
                .getAddMoneyUrl();
		
		BANKINFO_URL = AppConfig.getInstance(this)
                .getCheckBankCardInfoUrl();
		
		// dealIntent must run before initView, because initView reads mHosterName and mChargeType
		// to build the hint and to decide whether the phone row is shown.
		dealIntent(getIntent());
		initView();
	}
	
	/**
	 * Missing extras leave the amount at 0 and the strings null. mBankData carries the channel,
	 * product, key and bank ids that refreshBankInfo later copies into the selected card.
	 */
	private void dealIntent(Intent intent){
		if (intent != null) {
			// 充值金额
			mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
			// 持卡人
			mHosterName = intent.getStringExtra("HOSETNAME");
			// 点击的是哪个充值类型
			mChargeType = intent.getStringExtra("LANDONG_OR_SHENGFUTONG");
			
			mBankData = (LDBankData) intent.getSerializableExtra("PARAM_CHARGE_VALUE");
		}
	}
	
	private void checkBankInfo(){
		// When offline this returns without any message, unlike startRechargeBankCard, which shows
		// a no-network dialog.
		if (isNetConneted()) {
			showLoadingProgress();
			BankInfoRequest bankInfoRequest = new BankInfoRequest(this, mHandler,
					BANKINFO_URL);
			bankInfoRequest.register2();
		}
	}
	
	private void initView() {

		findViewById(R.id.label_center).setOnClickListener(this);
		findViewById(R.id.charge_info_user).setOnClickListener(this);
		findViewById(R.id.charge_card_type).setOnClickListener(this);
		
		// 银行卡
		mUserCard = (EditText) findViewById(R.id.charge_number);
		mUserCard.setHint(getString(R.string.charge_number_hint));

		// 清除
		mClearBtn = (ImageView) findViewById(R.id.charge_clear);
		mClearBtn.setOnClickListener(this);

		// 银行卡号
		mUserCard.addTextChangedListener(new CardNumberFormatter());
		
		mHosterHint = (TextView) findViewById(R.id.charge_hosterhint);
		
    	TextView mHosterTag = (TextView) findViewById(R.id.charge_card_hint);
    	mHosterTag.setText("卡" + "   号");

    	// 选择的银行卡类型
    	mCardType = (TextView) findViewById(R.id.charge_card);
    	mCardType.setText("请选择卡类型");
    	
		mSubmit = (Button) findViewById(R.id.charge_next);
		mSubmit.setOnClickListener(this);
		
		findViewById(R.id.tv_chart_kefu).setOnClickListener(this);
		
		// Builds "请绑定持卡人" + masked name + "的银行卡" and colours only the name. For example, the name
		// "张三" becomes "*三": the head is 6 characters and sMid is 8, so the red span covers [6,
		// 8).
		StringBuilder sBuffer = new StringBuilder();
		String sHead = "请绑定持卡人";
		sBuffer.append(sHead);
		if (!TextUtils.isEmpty(mHosterName)) {
			// Replaces the first character with "*", so a one-character name becomes just "*".
			mHosterName = "*" + mHosterName.substring(1);
		}
		sBuffer.append(mHosterName);
		String sMid = sBuffer.toString();
		String sTail = sBuffer.append("的银行卡").toString();
		SpannableString sp = new SpannableString(sTail);
		sp.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.charge_red)),
				sHead.length(), sMid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHosterHint.setText(sp);
		
		// Types "10" and "1" hide the phone row and never assign mUserPhone, so code reached for
		// those types must not read it.
		if ("10".equals(mChargeType) || 
				"1".equals(mChargeType)) {
			findViewById(R.id.charge_phone_rl).setVisibility(View.GONE);
		}else{
			findViewById(R.id.charge_phone_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.charge_info).setOnClickListener(this);
			
			mUserPhone = (EditText) findViewById(R.id.charge_phone);
			mUserPhone.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Changes only the button's look: a valid phone plus more than 5 characters in
                    // the card field, spaces included. onClick repeats its own checks regardless.
                    if (Utility.isPhoneNumber(s.toString())) {
                        if (mUserCard.getText().toString().length() > 5) {
                            mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
                        } else {
                            mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                        }

                    } else {
                        mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                    }
                }

            });
		}
		
	}
	
	/**
	 * 刷新银行卡信息
	 */
	private void refreshBankInfo(BankInfo data){
		// A null card only resets the label and keeps any card chosen earlier in mCheckBankInfo.
		if(data == null){
			mCardType.setText("请选择卡类型");
		}else{ // 刷新银行卡信息
			// 用户选中的卡信息
			mCheckBankInfo = data;
			// 刷新UI，显示银行名称和卡类型
			mCardType.setText(mCheckBankInfo.getBankName() + "   " + mCheckBankInfo.getCardTypeName());
			
			// Copies the channel parameters from the intent's LDBankData into the chosen card, so
			// RechargeRequest gets them with the card.
			mCheckBankInfo.setChannel(mBankData.getChannel());
			mCheckBankInfo.setProduct(mBankData.getProduct());
			mCheckBankInfo.setKey(mBankData.getKey());
			
			mCheckBankInfo.setHandleFlag("4");
			
			// Card type "0" uses the debit bank id; any other card type uses the credit bank id.
			if("0".equals(mCheckBankInfo.getCardType())){
				data.setChargeBankId(mBankData.getDebitBankId());
			}else{
				data.setChargeBankId(mBankData.getCreditBankId());
			}
		}
	}

	/**
	 * 跳往联动优势支付
	 * @param data 充值前置条件
	 */
	private void gotoDallaNex(XYKChongzhiUserinfo data) {
		// Reached only for type "2", whose phone row is visible, so mUserPhone is set. An empty
		// payurl starts the native QuickPay SDK with the masked holder and id; its result returns
		// in onActivityResult under REQUEST_CODE_DALLANEX. Otherwise the page opens in WebActivity
		// together with the callback URL.
		if (null == data) {
			showToast("未获取到信息!");
		} else if (TextUtils.isEmpty(data.getPayurl())) {
			UmpPayInfoBean info = new UmpPayInfoBean();
			info.setCardHolder(AccountMasker.mask(data.getName()));
			// 不可编辑
			info.setEditFlag("0");
			info.setCardNo(mUserBankCard);
			info.setMobileId(mUserPhone.getText().toString().trim());
			info.setIdentityCode(AccountMasker.mask(data.getIdCard()));

			Logger2.log(TAG, "gotoDallaNex");
			
			com.dallanex.quickpay.QuickPay.startPay(this, data.getTradCode(),
					data.getMercustid(), mCheckBankInfo.getCardType(),
					mCheckBankInfo.getBankId(), info, REQUEST_CODE_DALLANEX);

		} else {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url", data.getPayurl());
			intent.putExtra("WEBPAGE_TITLE",
					"充值");
			intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent.putExtra("FLAG_FROM_RECHARGE", true);
			intent.putExtra("FLAG_SHOW_SHARE", false);
			intent.putExtra("RECHARGE_CALLBACK", data.getCallbackurl());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Here PARAM_MONEY_VALUE carries the selected BankInfo and PARAM_CHARGE_VALUE carries the
	 * amount, the reverse of how dealIntent reads those keys. The SFT data travels under its own
	 * key.
	 */
	private void gotoChargeConfirm(SFTChongzhiInfo data) {
		if (null == data) {
			showToast("未获取到信息!");
		} else {
			Intent intent = new Intent(this, ChargeConfirmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PARAM_MONEY_VALUE", this.mCheckBankInfo);
			intent.putExtra("?froms=app&pkg=", data);
			intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
			intent.putExtra("USER_PHONE", mUserPhone.getText().toString().trim());
			intent.putExtra("PARAMS_CARD_NUM", mUserBankCard);
			intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * Same hand-off as gotoChargeConfirm, used for type "11", with AiNongRechargeInfo as the
	 * channel data.
	 */
	private void gotoAiNongChargeConfirm(AiNongRechargeInfo data) {
		if (null == data) {
			showToast("未获取到信息!");
		} else {
			Intent intent = new Intent(this, ChargeConfirmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PARAM_MONEY_VALUE", this.mCheckBankInfo);
			intent.putExtra("?froms=app&pkg=", data);
			intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
			intent.putExtra("USER_PHONE", mUserPhone.getText().toString().trim());
			intent.putExtra("PARAMS_CARD_NUM", mUserBankCard);
			intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Used for type "10". It opens the pay URL in WebActivity, but unlike the web branch of
	 * gotoDallaNex it passes no callback URL.
	 */
	private void gotoYiBaoRecharge(YiBaoRechargeInfo yiBaoInfo) {
		if (null == yiBaoInfo) {
			showToast("未获取到信息!");
		} else {

			String payUrl = yiBaoInfo.getPayUrl();
			// webview支付页面跳转
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url", payUrl);
			intent.putExtra("WEBPAGE_TITLE",
					"充值");
			intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
			intent.putExtra("FLAG_FROM_RECHARGE", true);
			intent.putExtra("FLAG_SHOW_SHARE", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Reads mUserBankCard, mChargeType and mCheckBankInfo from the activity when the body is
	 * built, so it is only created after onClick has set them.
	 */
	class BankInfoRequest extends ApiRequest {
		

		public BankInfoRequest(Context context, Handler h, String url) {
			super(context, h, url);
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			// "+" is turned into "%2B" before masking, and the form entity then URL-encodes the
			// pairs. The yzm value depends on the type: "2" sends "0", "7" sends "2", "10" sends
			// "3" plus the card type (card type "0" gives "30"), and "1" sends "5" plus the card
			// type.
			List<NameValuePair> params = getParams();
			// 参数：银行卡号
			params.add(new BasicNameValuePair("bankCard", AccountMasker.mask(
					mUserBankCard.replaceAll("\\+", "%2B"))));
			if (null != mChargeType && "2".equals(mChargeType)) {
				params.add(new BasicNameValuePair("yzm", "0"));
			}else if(null != mChargeType && "7".equals(mChargeType)){
				// 盛付通传yzm=2
				params.add(new BasicNameValuePair("yzm", "2"));
			}else if (null != mChargeType && "10".equals(mChargeType)) {
				params.add(new BasicNameValuePair("yzm", "3" + mCheckBankInfo.getCardType()));
				params.add(new BasicNameValuePair("bankName", mCheckBankInfo.getBankName()));
			}else if(null != mChargeType && "1".equals(mChargeType)){
				params.add(new BasicNameValuePair("yzm", "5" + mCheckBankInfo.getCardType()));
				params.add(new BasicNameValuePair("bankName", mCheckBankInfo.getBankName()));
			}
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser pull, String resultCode,
				String message) throws XmlPullParserException, IOException {
			super.parseBody(pull, resultCode, message);
			// Any code other than "0" is reported as message 2 with the parsed code. A non-numeric
			// code makes Integer.parseInt throw NumberFormatException here. "0" sends message 156,
			// which starts the recharge.
			if (!"0".equals(resultCode)) {
				Message msg = Message.obtain();
				msg.obj = message;
				msg.arg1 = Integer.parseInt(resultCode.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 156;
				mHandler.sendMessage(msg);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackPressed();
			break;

		case R.id.charge_info_user:
			DialogUtils.showChargeHosterDialog(this);
			break;
		case R.id.charge_card_type:
			Intent intent = new Intent(this, BankSelectionActivity.class);
			// 跳到选择银行卡的界面
			intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
			startActivityForResult(intent, REQUEST_CODE);
			break;

		case R.id.charge_clear:
			if (mUserCard != null) {
				mUserCard.setText("");
			}
			break;

		case R.id.charge_info:
			DialogUtils.showPhoneNoteDialog(this);
			break;

		case R.id.charge_next:

			// Strips the spaces that CardNumberFormatter inserted. For example, "1234 5" becomes
			// "12345", which passes the length check below.
			mUserBankCard = mUserCard.getText().toString().trim().replaceAll(" ", "");
			Utility.hideSoftInput(this, v);

			// A card type must be chosen first, because both recharge paths and BankInfoRequest
			// read mCheckBankInfo.
			if(mCheckBankInfo == null){
				showToast("请选择卡类型");
				break;
			}
			if (mUserBankCard.length() < 5) {
				showToast("请输入正确的银行卡号");
				break;
			}
			
			// For types "10" and "1" the phone row is hidden and mUserPhone is never assigned, so this
			// branch has to come before the phone is read. These types first check the card with
			// the server, and a reply of 156 then starts the recharge.
			if("10".equals(mChargeType) || "1".equals(mChargeType)){
				checkBankInfo();
				break;
			}
			
			String sPhone = mUserPhone.getText().toString().trim();

			// The masked card and phone are stored into the chosen card before RechargeRequest
			// reads it. An empty type or no network makes the click do nothing further.
			if (Utility.isPhoneNumber(sPhone)) {
				if (!TextUtils.isEmpty(mChargeType) && isNetConneted()) {
					mCheckBankInfo.setCardNo(AccountMasker.mask(mUserBankCard));
					mCheckBankInfo.setMobile(AccountMasker.mask(sPhone));
					startRechargeBankCard();
				}
			} else {
				showToast(getString(R.string.charge_phone_correct));
				mUserPhone.setError(getString(R.string.charge_phone_correct));
			}
			break;
		case R.id.tv_chart_kefu:
			Utility.openKefu(this, AppConfig.getInstance(this).getKefuUrl());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the amount as a decimal string, so 100 becomes "100", together with the chosen card
	 * and type. Replies go to mHandler.
	 */
	private void startRechargeBankCard(){
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
		} else {
			showLoadingProgress();
			RechargeRequest rRequest = new RechargeRequest(this, mHandler,
					CHARGE_URL, String.valueOf(mChargeValue), mCheckBankInfo,
					mChargeType);
			rRequest.register2();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// When online recharge is open, the result page opens whatever the resultCode. Otherwise a
		// null result is replaced by an empty Intent so the extras read null, and only
		// umpResultCode "0000" counts as success.
		if (requestCode == REQUEST_CODE_DALLANEX) {
            if(RechargeConfig.isOnlineRechargeOpen()){
                RechargeNavigator.openRechargeResult(getContext());
            }else {
                if (data == null) {
                    data = new Intent();
                }

                Logger2.log(TAG, resultCode + " umpResultMessage:"
                        + data.getStringExtra("umpResultMessage") + "\n umpResultCode:"
                        + data.getStringExtra("umpResultCode") + "\n orderId:"
                        + data.getStringExtra("orderId"));
                super.onActivityResult(requestCode, resultCode, data);
                if ("0000".equals(data.getStringExtra("umpResultCode"))) {
                    if (DingDanActivity.sIsCharge) {
                        showMsg("充值成功", "返回个人中心!", true);
                    } else {
                        showMsg("充值", "恭喜您充值成功!", true);
                    }
                    UserCenterFragment.needRefresh = true;
                } else {
                    showToast("抱歉支付失败:" + data.getStringExtra("umpResultMessage"));
                }
            }

		}else if(requestCode == REQUEST_CODE){
		    // The card comes back from BankSelectionActivity under PARAM_MONEY_VALUE. A null
		    // result, such as after backing out, leaves the current selection unchanged.
		    if(data!=null){
                // 重新获取bankInfo数据
                refreshBankInfo((BankInfo) (data
                        .getSerializableExtra("PARAM_MONEY_VALUE")));
            }
		}
	}
	
	/**
	 * Asks the user to confirm before leaving. Cancel keeps the screen open, and confirm closes it
	 * with finish().
	 */
	private void showMsg() {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);

		builder.setTitle("提示");
		builder.setMessage("确认取消添加银行卡？");
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				});

		builder.create().show();

	}

	@Override
	public void onBackPressed() {
		// The back key and the title's back label both go through this confirmation instead of
		// closing at once.
		showMsg();
	}
	
	/**
	 * 银行卡号输入时每四位插入一个空格
	 */
	class CardNumberFormatter implements TextWatcher {

		/**
		 * oldLength and spaceCount describe the text before an edit, and digits receives the text
		 * after it. needsFormat carries the decision from onTextChanged into afterTextChanged.
		 */
		int oldLength = 0;
		int newLength = 0;
		boolean needsFormat = false;
		int cursorPos = 0;
		private char[] chars;
		private StringBuffer digits = new StringBuffer();
		int spaceCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			newLength = s.length();

			digits.append(s.toString());

			// The "!needsFormat" test stops recursion. setText in afterTextChanged fires this
			// watcher again while needsFormat is still true, so the nested pass sets it false and
			// does not reformat.
			if (newLength != oldLength && newLength > 3 && !needsFormat) {
				needsFormat = true;
			} else {
				needsFormat = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// Clears the buffer and counts the spaces before the edit, so afterTextChanged can
			// tell how many spaces formatting added.
			oldLength = s.length();

			if (digits.length() > 0) {
				digits.delete(0, digits.length());
			}

			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if ((s.charAt(i) == '\u0020')) {
					spaceCount++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Shows the clear button only while the field has text.
			if (s.length() > 0) {
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.INVISIBLE);
			}

			if (mSubmit != null) {

				// 部分充值类型不校验手机号
				if (s.length() > 5 && ("10".equals(mChargeType)
						|| "1".equals(mChargeType)
						|| "2".equals(mChargeType)
						|| Utility.isPhoneNumber(mUserPhone.getText().toString()))) {
					mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
				} else {
					mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}

			if (needsFormat) {
				cursorPos = mUserCard.getSelectionEnd();
				// Removes every space, then inserts one at each index where (i + 1) % 5 == 0,
				// giving groups of four. For example, "12345" becomes "1234 5".
				for (int i = 0; i < digits.length();) {
					if ((digits.charAt(i) == '\u0020')) {
						digits.deleteCharAt(i);
					} else {
						i++;
					}
				}

				int count = 0;
				for (int i = 0; i < digits.length(); i++) {
					if ((i + 1) % 5 == 0) {
						digits.insert(i, ' ');
						count++;
					}
				}

				// Moves the cursor past the added spaces. Typing the fifth digit gives count 1
				// with spaceCount 0, so cursorPos goes from 5 to 6. Deleting never moves it back.
				if (count > spaceCount) {
					cursorPos += count - spaceCount;
				}

				chars = new char[digits.length()];

				digits.getChars(0, digits.length(), chars, 0);

				String spacedText = digits.toString();

				// Clamps the cursor to the new text so setSelection cannot go out of range.
				if (cursorPos > spacedText.length()) {
					cursorPos = spacedText.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}

				mUserCard.setText(spacedText);

				Selection.setSelection(mUserCard.getText(), cursorPos);

				needsFormat = false;
			}
		}
	}
	
}
