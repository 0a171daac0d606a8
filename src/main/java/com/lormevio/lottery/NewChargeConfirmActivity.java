/*
 * Runs the SMS-code step of a card recharge and then the payment confirmation. The intent supplies
 * the amount, the chosen card, a channel type ("2", "7" or "11") and, sometimes, trade data from
 * an earlier step. The inner ApiRequest subclasses either ask the server to send a code or confirm
 * payment with the typed code. Each parseBody turns the XML reply into a Message for mHandler,
 * which handles what 2 (error text), 119 (code sent: store trade data, restart countdown) and 176
 * (payment result). The confirm requests read the trade object stored for their channel, so that
 * object must be set from the intent or a 119 message before submit.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.ChargeComfinData;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.WeakHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewChargeConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Assigned in onCreate from AppConfig's add-money URL. All three send-code requests post here,
	 * so it must be set before any of them is constructed.
	 */
	private String CHARGE_URL ;
	private String recode_url;
	
	/**
	 * Intent extra keys that dealIntent reads into mBankId, mValidDate, mCvv and mCardAuthFlag.
	 */
	public static final String BANKID = "BANKID";
	public static final String CARD_VALIDDATE = "CARD_VALIDDATE";
	public static final String CARD_CVV = "CARD_CVV";
	public static final String CARD_AUTHFLAG = "CARD_AUTHFLAG";
	
	private BankInfo mUserPickInfo;//用户选择的银行卡信息
	private String mUserPhone; //需要修改短信验证码银行预留手机号
	/**
	 * A payment result with this state and a non-empty description only shows a toast and keeps
	 * the screen open for another try.
	 */
	private static final String MSG_ERROR_CODE = "100";
	private static final String TAG = "NewChargeConfirmActivity";
	
	private XYKChongzhiUserinfo mTradeData; //用户选择信用卡时返回信息
	private SFTChongzhiInfo mSftTradeData; //用户选择盛付通时返回信息
	private String mUserBankCard;  //需要修改短信验证码银行卡号
	private AiNongRechargeInfo mAiNongTradeData; //用户农行快捷时的返回信息
	
	/**
	 * The countdown ticks once per ONE_SECOND, starting from TIME_LIMIT seconds.
	 */
	private static final int ONE_SECOND = 1000;
	private static final int TIME_LIMIT = 60;
	private String mChargeConfirm;
	//获取验证码
	private TextView mHint;
	private Button mSendAgain;
	private EditText mEditYzm; 
	/**
	 * Picks the channel. "2" uses mTradeData, "7" uses mSftTradeData and "11" uses
	 * mAiNongTradeData. No branch matches any other value.
	 */
	private String mChargeType;
	private int mChargeValue;
	/**
	 * Seconds left before resending is allowed. countDown resets it and mCountDownRunnable
	 * decrements it.
	 */
	private int mCurrentTime = TIME_LIMIT;
	private Button mSubnit;
	private String mBankId;
	private String mCardAuthFlag; //用户身份信息验证标识
	private String mValidDate;//有效期
	private String mCvv;//安全码
	
     /**
      * Receives every reply from the inner requests. Once the activity is destroyed or finishing,
      * it clears itself and drops the message. Otherwise it hides the progress dialog before
      * dispatching on msg.what.
      */
     private WeakHandler mHandler = new WeakHandler(this){
		@Override
		public void handleMessage(int type, Message msg) {
			super.handleMessage(type, msg);
			if (isDestroy() || isFinishing()){
				clear();
				return;
			}
			hideLoadingProgress();
			switch (msg.what) {
			// Sent by a send-code request whose state is not "0". obj holds the server message,
			// and an empty text or the literal "null" falls back to a generic error string.
			case 2:
				if(msg.obj!=null){
					hideLoadingProgress();
					String result = msg.obj.toString();
					if(!TextUtils.isEmpty(result)&& !"null".equals(result)){
					showToast(msg.obj.toString());
					}else{
					showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			// A code was sent. The object is used only when its class matches the current channel.
			// A mismatch gives no toast and no countdown restart.
			case 119: //短信验证请求
				if(TextUtils.isEmpty(mChargeType)){
					return;
				}
				if ("2".equals(mChargeType)) {
					if(msg.obj != null && msg.obj instanceof XYKChongzhiUserinfo){
					//发送验证码成功
					 showToast(getResources().getString(R.string.charge_duanxin_sendsuccess));
			      	 mTradeData = (XYKChongzhiUserinfo) msg.obj;
			      	 countDown();
				    }
				}else if("7".equals(mChargeType)){
					if(msg.obj != null && msg.obj instanceof SFTChongzhiInfo){
						//发送验证码成功
						 showToast(getResources().getString(R.string.charge_duanxin_sendsuccess));
				      	 mSftTradeData = (SFTChongzhiInfo) msg.obj;
				      	 countDown();
					}
				}else if ("11".equals(mChargeType)) { //农行快捷
					if(msg.obj != null && msg.obj instanceof AiNongRechargeInfo){
						//发送验证码成功
						 showToast(getResources().getString(R.string.charge_duanxin_sendsuccess));
				      	 mAiNongTradeData = (AiNongRechargeInfo) msg.obj;
				      	 countDown();
				    }
				}
				break;
			case 176: //支付请求结果
				// When online recharge is switched on, the navigator's result screen replaces the
				// detailed result below, and this screen closes.
				if(RechargeConfig.isOnlineRechargeOpen()){
					RechargeNavigator.openRechargeResult(getContext());
					finish();
					break;
				}
				// The empty default keeps the getCode and getDes calls below usable when the
				// message carries no object.
				ChargeComfinData checkData = new ChargeComfinData();
				if(msg.obj != null){
					checkData = (ChargeComfinData) msg.obj;
				}
				// Only state "100" with a description stays here. Any other state, including "100"
				// without a description, goes on to the result screen.
				if(MSG_ERROR_CODE.equals(checkData.getCode()) && !TextUtils.isEmpty(checkData.getDes())){
					showToast(checkData.getDes());
				}else{
					// Fills a missing applyid with the one stored when the code was sent, so the
					// result screen still gets an order id.
					if ("2".equals(mChargeType)) {
						if(TextUtils.isEmpty(checkData.getApplyid()) && !TextUtils.isEmpty(mTradeData.getAplyid())){
							checkData.setApplyid(mTradeData.getAplyid());
						}
					}else if ("7".equals(mChargeType)) {
						if(TextUtils.isEmpty(checkData.getApplyid()) && !TextUtils.isEmpty(mSftTradeData.getApplyid())){
							checkData.setApplyid(mSftTradeData.getApplyid());
						}
					}else if ("11".equals(mChargeType)) { //农行快捷
						if(TextUtils.isEmpty(checkData.getApplyid()) && !TextUtils.isEmpty(mAiNongTradeData.getApplyId())){
							checkData.setApplyid(mAiNongTradeData.getApplyId());
						}
					}
					// CHONGZI_STATE carries the raw server state, so this screen is opened for
					// failed states too, not only for success.
					Intent list = new Intent(NewChargeConfirmActivity.this, ChargeConfirmSuccessful.class);
					list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					list.putExtra("CHONGZI_STATE", checkData.getCode());
					list.putExtra("CHONGZI_VALUE", mChargeValue);
					list.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
					list.putExtra("CHONGZI_DES", checkData.getDes());  //	错误对应描述
					list.putExtra("CHONGZI_DINGDAN", checkData.getApplyid());
					startActivity(list);
					
					// Static flag that tells the user center to reload after returning.
					UserCenterFragment.needRefresh = true;
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

    //重发验证码倒计时Runnable
	private Runnable mCountDownRunnable = new Runnable() {     
	 	// Each run either shows the seconds left and reposts itself after one second, or, at zero,
	 	// re-enables the button. Example: countDown sets 60. The first run shows 60 and leaves 59,
	 	// and the run after the label reads 1 finds 0 and unlocks resending.
	 	@Override
		public void run() {
	 		//倒计时结束
	 		if(mCurrentTime == 0){
	 			mSendAgain.setText(getResources().getString(R.string.charge_duanxin_resend));
	 			mSendAgain.setEnabled(true);
	 			//重新发送验证码
	 			mSendAgain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Without a picked card the request cannot be built, so the screen reports a
					// parameter error and closes.
					if(mUserPickInfo != null){
						if(TextUtils.isEmpty(mChargeType)||!isNetConneted()){
			              return;
		                }
						setProgressCancelable(false);
		    			showLoadingProgress();
		    			// A successful reply arrives as what 119, which stores fresh trade data
		    			// and starts a new countdown.
		    			if("2".equals(mChargeType)){
		    				//信用卡发送验证码
		    				new XykSendCode(NewChargeConfirmActivity.this, mHandler, mUserPickInfo).register2();
		    				
		    			}else if("7".equals(mChargeType)){
		    				//盛付通发送验证码
		    				new SftSendCode(NewChargeConfirmActivity.this, mHandler, mUserPickInfo).register2();
		    				
		    			}else if ("11".equals(mChargeType)) {//农行快捷
		    				new AiNongSendCode(NewChargeConfirmActivity.this, mHandler, mUserPickInfo).register2();
						}
			            }else{
			            	showToast(getResources().getString(R.string.charge_param_error));
			            	finish();
			            }
				}
	         }); 			
	 		}else{
	 			// The button stays disabled while time remains, so no second code can be requested
	 			// early.
	 			mSendAgain.setText("重新发送("+ mCurrentTime +"秒)"); 
	 			mSendAgain.setEnabled(false);
	 			mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
	 			// Decremented after posting. The next run, one second later, reads the smaller
	 			// value.
	 			--mCurrentTime;
	 		}
		}
	}; 
	
	/**
	 * 倒计时
	 */
	private void countDown(){
		// Always restarts from TIME_LIMIT, so each successful resend gives a full 60 seconds
		// again.
		mCurrentTime = TIME_LIMIT;
    	mHandler.post(mCountDownRunnable);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the runnable cannot touch views after the activity is gone.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_charge_confirm);
		// The URLs are needed by requests made later. dealIntent must run before initView, which
		// reads the card fields, and the countdown starts at once, locking resend for the first 60
		// seconds.
		CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();
		recode_url = AppConfig.getInstance(this).getNormalDomain()+"/user/recode_recharge_error_info.go"; 
		dealIntent(getIntent());
		initView();
		countDown();
	}
	
	/**
	 * 处理接收到的数据
	 * @param intent
	 */
	private void dealIntent(Intent intent){
		if(intent != null){
			// Defaults to 0 when the extra is missing. The value is sent as "addmoney" and passed
			// on to the result screen.
			mChargeValue = intent.getIntExtra("PARAM_CHARGE_VALUE", 0);
			mUserPickInfo = (BankInfo) intent.getSerializableExtra("PARAM_MONEY_VALUE");
			mUserPhone = intent.getStringExtra("USER_PHONE");
			mChargeType = intent.getStringExtra("LANDONG_OR_SHENGFUTONG");
			
			mBankId = intent.getStringExtra(BANKID);
			//用户身份信息验证标识
			mCardAuthFlag = intent.getStringExtra(CARD_AUTHFLAG);
			//有效期
			mValidDate = intent.getStringExtra(CARD_VALIDDATE);
			//安全码
			mCvv = intent.getStringExtra(CARD_CVV);
			
			if(mUserPickInfo != null){
				// Label of the form "bank name - card type", passed to the result screen as
				// CHONGZI_CHANNEL.
				mChargeConfirm = mUserPickInfo.getBankName()+" - "+ mUserPickInfo.getCardTypeName();
			}
			// Without a channel no trade data is read, and the handler and submit click ignore the
			// screen's actions.
			if(TextUtils.isEmpty(mChargeType))
				return;
			if ("2".equals(mChargeType)) { //信用卡
				// All three channels read their trade object from the same extra key. Types 2 and
				// 7 are Serializable, while type 11 is a Parcelable.
				mTradeData = (XYKChongzhiUserinfo) intent.getSerializableExtra("?froms=app&pkg=");
			}else if("7".equals(mChargeType)){  //盛付通
				mSftTradeData = (SFTChongzhiInfo) intent.getSerializableExtra("?froms=app&pkg=");
				// Only types 7 and 11 take a card number from the intent. When present, it is
				// displayed and sent instead of the picked card's number.
				mUserBankCard = intent.getStringExtra("PARAMS_CARD_NUM");
			}else if("11".equals(mChargeType)){  //农行快捷
				mAiNongTradeData = (AiNongRechargeInfo) intent.getParcelableExtra("?froms=app&pkg=");
				mUserBankCard = intent.getStringExtra("PARAMS_CARD_NUM");
			}
		}
	}

	
	private void initView(){
		// 有输入时切换提交按钮背景
		mSubnit = (Button)findViewById(R.id.submit);
		// label_center closes the screen in onClick. charge_repeat has no case there, so it stays
		// inert until the countdown swaps its listener.
		mSubnit.setOnClickListener(this);
		findViewById(R.id.charge_repeat).setOnClickListener(this);
		findViewById(R.id.label_center).setOnClickListener(this);
		mSendAgain = (Button)findViewById(R.id.charge_repeat);
		mEditYzm = (EditText)findViewById(R.id.charge_yzm);
		mEditYzm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the background changes. An empty code is rejected in onClick, not by
				// disabling the button.
				if(s.length() > 0){
					 mSubnit.setBackgroundResource(R.drawable.btn_bank_confirm_selector); 
				}else{
					 mSubnit.setBackgroundResource(R.drawable.login_submit_disable);
				}
			}
		});
		mHint = (TextView)findViewById(R.id.charge_card_hint);
		// A card number from the intent is shown as it is. Otherwise the picked card's number goes
		// through AccountMasker.mask first.
		if(!TextUtils.isEmpty(mUserBankCard)){
			setCardCode(mUserBankCard);
		}else{
			setCardCode(AccountMasker.mask(mUserPickInfo.getCardNo()));
		}
	}
	
	/**
	 * 设置提示文字
	 * @param textContent
	 */
	private void setCardCode(String textContent){
		// Uses the last four characters of textContent, so the text needs at least four characters
		// or substring throws. The whole hint gets the hint color, then a red span from index 3 to
		// orgin.length()+4 = 10 covers the last three prefix characters and the four digits.
		final String orgin = "请输入尾号为";
		SpannableStringBuilder hintBuilder = new SpannableStringBuilder(
				orgin+ textContent.substring(textContent.length()-4, textContent.length())+ "，银行预留手机号收到的短信验证码");
		
		String hintContent = hintBuilder.toString();
		hintBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_ld_hint)),
				0, hintContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		hintBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_red)),
				3, orgin.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHint.setText(hintBuilder);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			//提交验证码确认支付
			String code = mEditYzm.getText().toString().trim();
			// An empty code, a missing channel or no network returns silently, before any progress
			// dialog appears.
			if(TextUtils.isEmpty(code) || TextUtils.isEmpty(mChargeType) || !isNetConneted()){
              return;
            }
		    setProgressCancelable(false);
			showLoadingProgress();
			// Types 2 and 7 send the picked BankInfo. Type 11 sends the trade data stored at the
			// send-code step instead.
			if("2".equals(mChargeType)){
				//信用卡
				new XykPayConfirm(this, mHandler, mUserPickInfo, code).register2();
				
			}else if("7".equals(mChargeType)){
				//盛付通
				new SftPayConfirm(this, mHandler, mUserPickInfo, code).register2();
				
			}else if ("11".equals(mChargeType)) { //农行快捷
				new AiNongPayConfirm(NewChargeConfirmActivity.this, mHandler, mAiNongTradeData, code).register2();
			}
			break;
		case R.id.label_center:
			finish();
			break;
		}
	}
	
	/**
	 * 信用卡支付验证码确认 (appumpay_send_deduct_money.go)
	 */
	class XykPayConfirm extends ApiRequest{
		
		private String verifyCode;
		private BankInfo bankInfo;

		/**
		 * Posts to the normal domain plus the credit-card deduct path. The verify code and card
		 * come in, while amount and trade data are read from the activity.
		 */
		public XykPayConfirm(Context context, Handler handler,
				BankInfo banInfo, String verifyCode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain()+"/user/appumpay_send_deduct_money.go");
			this.bankInfo = banInfo;
			this.verifyCode = verifyCode;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			// Starts from the base request's parameter list and appends this form's fields to it,
			// sent as UTF-8 form data.
			List<BasicNameValuePair> params = getParams();
			params.add(new BasicNameValuePair("addmoney",mChargeValue+""));
			// applyid and tradeno come from mTradeData, set either from the intent or by the last
			// what 119 reply.
			params.add(new BasicNameValuePair("applyid",mTradeData.getAplyid())); //是交易状态请求返回的参数值
			if(bankInfo != null){
				params.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
				params.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
				params.add(new BasicNameValuePair("bankid",mBankId));
			}
			params.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
			params.add(new BasicNameValuePair("tradeno",mTradeData.getTradCode())); //是交易状态请求返回的参数值
			params.add(new BasicNameValuePair("verifycode",verifyCode));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			// Every reply, whatever its state, becomes one what 176 message. The top-level state
			// and message become code and description, and the applyid of the last "row" element
			// wins.
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
     		ChargeComfinData checkData = new ChargeComfinData();
			checkData.setCode(state);
			checkData.setDes(msg);
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						String applyid = parser.getAttributeValue(null, "applyid");
						checkData.setApplyid(applyid);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			Message message = Message.obtain();
			message.obj = checkData;
			// The state must be numeric text. Surrounding spaces are trimmed, but anything else
			// throws NumberFormatException before the message is sent.
			message.arg1 = Integer.parseInt(state.trim());
			message.what = 176;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * 盛付通支付验证码确认(sft_app_pay_agreePayment.go)
	 */
	class SftPayConfirm extends ApiRequest{
		
		private String verifyCode;
		private BankInfo bankInfo;

		/**
		 * Posts to the type 7 agree-payment path. Its body needs the applyid and sessionToken from
		 * mSftTradeData.
		 */
		public SftPayConfirm(Context context, Handler handler,
				BankInfo banInfo, String verifyCode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain()+"/user/sft_app_pay_agreePayment.go");
			this.bankInfo = banInfo;
			this.verifyCode = verifyCode;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List<BasicNameValuePair> params = getParams();
			params.add(new BasicNameValuePair("applyid",mSftTradeData.getApplyid())); //是交易状态请求返回的参数值
			params.add(new BasicNameValuePair("verifycode",verifyCode));
			params.add(new BasicNameValuePair("sessionToken",mSftTradeData.getSessionToken())); //是交易状态请求返回的参数值
			// The card number from the intent is sent through AccountMasker.mask. Otherwise the
			// picked card's number is sent unchanged.
			if(!TextUtils.isEmpty(mUserBankCard)){
				params.add(new BasicNameValuePair("cardno",AccountMasker.mask(mUserBankCard)));
			}else{
				params.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
			}
			params.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			// Same handling as the type 2 confirm: one what 176 message carries state, message and
			// the last row's applyid.
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
     		ChargeComfinData checkData = new ChargeComfinData();
			checkData.setCode(state);
			checkData.setDes(msg);
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						String applyid = parser.getAttributeValue(null, "applyid");
						checkData.setApplyid(applyid);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			Message message = Message.obtain();
			message.obj = checkData;
			message.arg1 = Integer.parseInt(state.trim());
			message.what = 176;
			mHandler.sendMessage(message);
		}
	}
	
	
	/**
	 * 信用卡请求发送短信验证码
	 */
	class XykSendCode extends ApiRequest{
		
		private BankInfo bankInfo;

		/**
		 * Posts to CHARGE_URL, which onCreate must have set already.
		 */
		public XykSendCode(Context context, Handler handler,
				BankInfo banInfo) {
			super(context, handler, CHARGE_URL);
			this.bankInfo = banInfo;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List<BasicNameValuePair> params = getParams();
			// Amount, bank fields, an optional auth flag, the card number and handleflag 2 make up
			// the type 2 send-code form.
			params.add(new BasicNameValuePair("addmoney",mChargeValue+""));
			if(bankInfo != null){
				params.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
				params.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
				params.add(new BasicNameValuePair("bankid",mBankId));
			}
			// The auth flag is sent only when the intent supplied a non-empty value.
			if(!TextUtils.isEmpty(mCardAuthFlag)){//用户身份信息验证标识
				params.add(new BasicNameValuePair("cardAuthFlag",mCardAuthFlag));
			}
			params.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
			params.add(new BasicNameValuePair("handleflag", 2+""));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
			// A state other than "0" sends only the server message as what 2. State "0" walks the
			// document, and each "row" element sends its own what 119 message.
			if (!"0".equals(state)) {
				Message message = Message.obtain();
				message.obj = msg;
				message.arg1 = Integer.parseInt(state.trim());
				message.what = 2;
				mHandler.sendMessage(message);
			}else
				while (type != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("row".equals(tag)) {
							// Collects the trade number, name, merchant id, ID card and applyid
							// that XykPayConfirm later reads from mTradeData.
							XYKChongzhiUserinfo info = new XYKChongzhiUserinfo();
							info.setTradCode(parser.getAttributeValue(null, "tradeno"));
							info.setName(parser.getAttributeValue(null, "realname")); //姓名
							info.setMercustid(parser.getAttributeValue(null, "mercustid"));
							info.setIdCard(parser.getAttributeValue(null, "cardid"));  //身份证
							info.setAplyid(parser.getAttributeValue(null, "applyid")); //是交易状态请求参数值
							Message message = Message.obtain();
							message.obj = info;
							message.what = 119;
							mHandler.sendMessage(message);
						}
						break;
					default:
						break;
					}
					type = parser.next();
				}
		}
	}
	
	/**
	 * 盛付通请求发送短信验证码
	 */
	class SftSendCode extends ApiRequest{
		
		private BankInfo bankInfo;

		/**
		 * The type 7 send-code request, also posted to CHARGE_URL. It carries phone and card
		 * fields as well as the amount.
		 */
		public SftSendCode(Context context, Handler handler,
				BankInfo banInfo) {
			super(context, handler, CHARGE_URL);
			this.bankInfo = banInfo;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List<BasicNameValuePair> params = getParams();
			params.add(new BasicNameValuePair("addmoney",mChargeValue+""));
			params.add(new BasicNameValuePair("bankid",mBankId));
			if(bankInfo != null){
				params.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
				params.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
			}
			// When the intent supplied a card number, the phone and card from the intent go
			// through AccountMasker.mask. Otherwise the values stored in bankInfo are sent as
			// they are.
			if(!TextUtils.isEmpty(mUserBankCard)){
				params.add(new BasicNameValuePair("mobile",AccountMasker.mask(mUserPhone)));
				params.add(new BasicNameValuePair("cardno",AccountMasker.mask(mUserBankCard)));
			}else{
				params.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
				params.add(new BasicNameValuePair("mobile",bankInfo.getMobile()));//用户输入手机号
			}
			if(!TextUtils.isEmpty(mCardAuthFlag)){//用户身份信息验证标识
				params.add(new BasicNameValuePair("cardAuthFlag",mCardAuthFlag));
			}
			// cvv and validDate are added only when the intent supplied non-empty values.
			if(!TextUtils.isEmpty(mCvv)) //安全码
			params.add(new BasicNameValuePair("cvv", mCvv));
			if(!TextUtils.isEmpty(mValidDate))//有效期
			params.add(new BasicNameValuePair("validDate", mValidDate));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
			// Same split as the type 2 send-code parse: an error message as what 2, or one what
			// 119 per row.
			if (!"0".equals(state)) {
				Message message = Message.obtain();
				message.obj = msg;
				message.arg1 = Integer.parseInt(state.trim());
				message.what = 2;
				mHandler.sendMessage(message);
			}else
				while (type != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("row".equals(tag)) {
							// Keeps the applyid and sessionToken that SftPayConfirm needs for the
							// agree-payment call.
							SFTChongzhiInfo info = new SFTChongzhiInfo();
							info.setApplyid((parser.getAttributeValue(null, "applyid"))); //是交易状态请求参数值;
							info.setSessionToken((parser.getAttributeValue(null, "sessionToken")));
							Message message = Message.obtain();
							message.obj = info;
							message.what = 119;
							mHandler.sendMessage(message);
						}
						break;
					default:
						break;
					}
					type = parser.next();
				}
		}
	}
	/**
	 * 农行快捷支付请求发送短信验证码
	 */
	class AiNongSendCode extends ApiRequest{
		
		private BankInfo bankInfo;

		/**
		 * The type 11 send-code request. It builds the same phone and card fields as type 7 and
		 * also posts to CHARGE_URL.
		 */
		public AiNongSendCode(Context context, Handler handler,
				BankInfo banInfo) {
			super(context, handler, CHARGE_URL);
			this.bankInfo = banInfo;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List<BasicNameValuePair> params = getParams();
			params.add(new BasicNameValuePair("addmoney",mChargeValue+""));
			if(bankInfo != null){
				params.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
				params.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
			}
			if(!TextUtils.isEmpty(mUserBankCard)){
				params.add(new BasicNameValuePair("mobile",AccountMasker.mask(mUserPhone)));
				params.add(new BasicNameValuePair("cardno",AccountMasker.mask(mUserBankCard)));
			}else{
				params.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
				params.add(new BasicNameValuePair("mobile",bankInfo.getMobile()));//用户输入手机号
			}
			// bankid is always added here, after the card and phone fields, even when bankInfo is
			// null.
			params.add(new BasicNameValuePair("bankid", mBankId));
			if(!TextUtils.isEmpty(mCardAuthFlag)){//用户身份信息验证标识
				params.add(new BasicNameValuePair("cardAuthFlag",mCardAuthFlag));
			}
			if(!TextUtils.isEmpty(mCvv)) //安全码
			params.add(new BasicNameValuePair("cvv", mCvv));
			if(!TextUtils.isEmpty(mValidDate))//有效期
			params.add(new BasicNameValuePair("validDate", mValidDate));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
			// A non-"0" state sends the server message as what 2. Otherwise each "row" yields an
			// AiNongRechargeInfo as what 119.
			if (!"0".equals(state)) {
				Message message = Message.obtain();
				message.obj = msg;
				message.arg1 = Integer.parseInt(state.trim());
				message.what = 2;
				mHandler.sendMessage(message);
			}else
				while (type != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("row".equals(tag)) {
							AiNongRechargeInfo info = new AiNongRechargeInfo();
							// The trade_no attribute is later sent as "sftOrderNo" by
							// AiNongPayConfirm.
							info.setTradeNo(parser.getAttributeValue(null, "trade_no")); //交易码
							info.setApplyId((parser.getAttributeValue(null, "applyid"))); //是交易状态请求参数值;
							Message message = Message.obtain();
							message.obj = info;
							message.what = 119;
							mHandler.sendMessage(message);
						}
						break;
					default:
						break;
					}
					type = parser.next();
				}
		}
	}
	
	/**
	 * 农行快捷支付验证码确认(jnew_app_pay_agreePayment.go)
	 */
	class AiNongPayConfirm extends ApiRequest{
		
		private String verifyCode;
		private AiNongRechargeInfo aiNongInfo;

		/**
		 * Takes the stored trade object rather than the picked card. The confirm body has no card
		 * details.
		 */
		public AiNongPayConfirm(Context context, Handler handler,
				AiNongRechargeInfo info, String verifyCode) {
			super(context, handler, AppConfig.getInstance(context)
					.getNormalDomain()+"/user/jnew_app_pay_agreePayment.go");
			this.aiNongInfo = info;
			this.verifyCode = verifyCode;
		}

		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List<BasicNameValuePair> params = getParams();
			// Sends only the trade number, the applyid and the typed code, all taken from the
			// object passed to the constructor.
			params.add(new BasicNameValuePair("sftOrderNo",aiNongInfo.getTradeNo()));
			params.add(new BasicNameValuePair("applyid",aiNongInfo.getApplyId())); //是交易状态请求返回的参数值
			params.add(new BasicNameValuePair("verifycode",verifyCode));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String state,
				String msg) throws XmlPullParserException, IOException {
			// Parsed like the other confirms: a what 176 message with state, message and the last
			// row's applyid.
			super.parseBody(parser, state, msg);
			int type = parser.getEventType();
     		ChargeComfinData checkData = new ChargeComfinData();
			checkData.setCode(state);
			checkData.setDes(msg);
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						String applyid = parser.getAttributeValue(null, "applyid");
						checkData.setApplyid(applyid);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			Message message = Message.obtain();
			message.obj = checkData;
			message.arg1 = Integer.parseInt(state.trim());
			message.what = 176;
			mHandler.sendMessage(message);
		}
	}
}
