/*
 * Shows the bank card already bound to the user: card number, bank name looked up from a code,
 * province and city, branch, real name and ID number, all read from the launching Intent, with
 * rows hidden when their value is empty. Checking the number opens an input dialog whose watcher
 * groups digits in fours, and the stripped number is sent through a BankCardRunnable; a reply the
 * Handler receives with what 110 becomes a same/different toast. Changing the card number first
 * asks the server through ResultCodeRequest whether a change is allowed. The what-108 reply is
 * cached in mResponseCode and mResponseDesc, so later taps decide without asking again. Other taps
 * close the screen, open the modification history, or reopen the binding screen with the current
 * details.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.ResultCodeRequest;
import com.lormevio.net.BankCardRunnable;
import com.lormevio.ui.BindingBankCardCheckDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

/**
 * 已绑定银行卡信息展示页面
 */
public class BindingBankCardSuccessActivity extends BaseActivity implements
		OnClickListener{
	private static final String TAG = "BindingBankCardSuccessActivity";
		
	private static final boolean DEBUG = false;
	
	/**
	 * Intent extra keys; the card, province, city, branch and bank-code keys are read in onCreate
	 * and written again by goToBankModify.
	 */
	public static final String BANK_CARD_NUM = "BANK_CARD_NUM";
	public static final String BANK_CARD_SHENG = "BANK_CARD_SHENG";
	public static final String BANK_CARD_SHI = "BANK_CARD_SHI";
	public static final String BANK_BRANCH = "BANK_BRANCH";
	
	public static final String REAL_NAME = "REAL_NAME";
	public static final String IDCARD_NUM = "IDCARD_NUM";
	public static final String BANK_CARD_MAIN = "BANK_CARD_MAIN";
	public static final String BANK_CARD_BRANCH = "BANK_CARD_BRANCH"; 
	
	/**
	 * Values compared against arg1 of a what-110 message; any other value is reported as a failed
	 * check.
	 */
	private static final int BANKCARD_NUMBER_SAME = 0;
	private static final int BANKCARD_NUMBER_DIFFERENT = 2000;
	
	private LinearLayout mBankMain,mBankPlace,mBankBranch;
	private TextView mBankCardLabel,mBankMainLabel,mBankPlaceLabel,mBankBranchLabel;
	private TextView mRealNameView,mIdCardView;
	private ProgressDialog mProgressDialog;
	
	private View mBranchDididerView;
	
	private BankCardRunnable mDoCheckBankCardNumberThread;
	
	/**
	 * Card numbers shorter than this, counted without spaces, are rejected by the input dialog
	 * before any request is made.
	 */
	protected static final int MIN_BANK_CARD_LENGTH = 14;
	
	/**
	 * Permission result codes: 0 opens the identity-modification screen, 1 to 4 show the server's
	 * description as the refusal reason.
	 */
	private final static int RESPONSE_0 = 0;
	private final static int RESPONSE_1 = 1;
	private final static int RESPONSE_2 = 2;
	private final static int RESPONSE_3 = 3;
	private final static int RESPONSE_4 = 4;
	
	private ResultCodeRequest mDoCheckModifyPermissionThread;
	/**
	 * -1 means no permission result has arrived yet; any other value makes later taps reuse the
	 * cached code and description.
	 */
	private int mResponseCode = -1;
	private String mResponseDesc = null;
	
	private String mRealName;
	private String mCardId;
	
	/**
	 * Parallel to OPENACCOUNTBANK: both hold 48 entries, and the name at an index belongs to the
	 * code at that index.
	 */
	private final static String[] BANKCODE = {
		"1",	"2",	 "13",  	"3",	"4",	 "6",	"8",
		"9",	"10",	 "11",   "12",	"25",	"1000",	"1001",
		"4000",	"15",	 "16",	 "17",	 "18",	 "19",	"23",
		"4001",	"2000",  "22",   "24",	"1002", "1003", "3000",
		"5000", "5001",  "5002", "5003", "5004",	"6000", "6001",
		"7000", "7001",  "7002", "7003", "8000",	"8001",	"9000",
		"10000","11000", "12000","13000","14000", "15000"
	};
	
	private final static String[] OPENACCOUNTBANK = {
		"招商银行", "工商银行", "农业银行", "建设银行", "中国银行",
		"交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行",
		"中国民生银行", "中国储蓄银行", "广东发展银行", "深圳发展银行", "上海浦东发展银行",
		"农村信用合作社", "农村商业银行", "农村合作银行", "城市商业银行", "城市信用合作社",
		"平安银行", "上海银行", "北京银行","恒丰银行", "渤海银行",
		"广州银行", "珠海南通银行", "天津银行", "浙商银行", "浙江商业银行",
		"宁波国际银行", "宁波银行", "温州银行", "南京银行", "常熟农村商业银行",
		"福建亚洲银行", "福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行",
		"济南市商业银行", "重庆银行", "成都市商业银行","哈尔滨银行", "包头市商业银行",
		"南昌市商业银行", "贵阳商业银行", "兰州市商业银行"
	};
	
	private String mSheng;
	private String mShi;
	private String main;
	private String cardnum;
	
	/**
	 * Handler on the main thread; it dismisses the progress dialog before acting, since every
	 * request path shows it first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Permission reply: arg1 is the result code and obj its description, both kept for
			// later taps.
			case 108:
				mProgressDialog.dismiss();
				mResponseCode = msg.arg1;
				mResponseDesc = (String) msg.obj;
				gotoModifyBankCardNumber(mResponseCode,mResponseDesc);
				break;
			// Card check reply: arg1 is compared with the same/different constants.
			case 110:
				mProgressDialog.dismiss();
				int responseCode = msg.arg1;
				if(responseCode==BANKCARD_NUMBER_SAME){
					Toast toast = Toast.makeText(BindingBankCardSuccessActivity.this, R.string.bankcard_number_same, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(responseCode==BANKCARD_NUMBER_DIFFERENT){
					Toast toast = Toast.makeText(BindingBankCardSuccessActivity.this, R.string.bankcard_number_different, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					showToast("核对失败.");
				}
				break;
			case 1:
			case 2:
				mProgressDialog.dismiss();
				// A null obj shows nothing; an empty string or the text "null" falls back to the
				// generic request-error message.
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Codes outside 0 to 4 fall through both branches, so nothing happens for them.
	 */
	private void gotoModifyBankCardNumber(int responseCode,String desc){
		switch(responseCode){
		case RESPONSE_0:
			Intent intent=new Intent();
			intent.setClass(BindingBankCardSuccessActivity.this, ModifyBankIdentityInfoActivity.class);
			intent.putExtra("name", mRealName);
			intent.putExtra("id", mCardId);
			startActivity(intent);
			break;
		case RESPONSE_1:
		case RESPONSE_2:
		case RESPONSE_3:
		case RESPONSE_4:
			showToast("无法修改:"+desc);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_binding_bank_card_success);
		TextView titleView = (TextView) findViewById(R.id.label_center);
		titleView.setText(getString(R.string.binding_account_title));
		titleView.setOnClickListener(this);
		
		TextView textView = (TextView) findViewById(R.id.label_right);
		textView.setVisibility(View.VISIBLE);
		textView.setText(getString(R.string.bankcard_modify_records));
		textView.setOnClickListener(this);
		
		View modifyButton = findViewById(R.id.modify);
		modifyButton.setOnClickListener(this);
		View modifyBankCardNumberButton = findViewById(R.id.modifyBankCardNumber);
		modifyBankCardNumberButton.setOnClickListener(this);
		Intent intent = getIntent();
		
		mBankMain = (LinearLayout)findViewById(R.id.bank_main);
		mBankPlace = (LinearLayout)findViewById(R.id.bank_place);
		mBankBranch = (LinearLayout)findViewById(R.id.bank_branch);
		
		mBankCardLabel = (TextView)findViewById(R.id.bankcard_num);
		mBankMainLabel = (TextView)findViewById(R.id.bankcard_main);
		mBankPlaceLabel = (TextView)findViewById(R.id.bankcard_place);
		mBankBranchLabel = (TextView)findViewById(R.id.bankcard_branch);
		mBranchDididerView = findViewById(R.id.bank_branch_divider);
		
		mRealNameView = (TextView)findViewById(R.id.realname_content);
		mIdCardView = (TextView)findViewById(R.id.idcard_content);
		mCheckBankCardNumber = (Button)findViewById(R.id.checkBankCardNumber);
		mCheckBankCardNumber.setOnClickListener(this);
		
		// Each row is filled only when its extra is non-empty; empty rows are hidden instead of
		// shown blank.
		if(intent != null){
			String cardNum = intent.getStringExtra(BANK_CARD_NUM);
			String sheng = intent.getStringExtra(BANK_CARD_SHENG);
			String shi = intent.getStringExtra(BANK_CARD_SHI);
			String branch = intent.getStringExtra(BANK_BRANCH);
			String main = intent.getStringExtra(BANK_CARD_MAIN);
			
			// Defaults to 0 when the extra is absent, so the approval toast appears only when 1001
			// is passed explicitly.
			int responseCode = intent.getIntExtra("responseCode", 0);
			if(responseCode==1001){
				showToast("您更换银行卡的申请已通过审核");
			}
			mRealName = intent.getStringExtra(REAL_NAME);
			mCardId = intent.getStringExtra(IDCARD_NUM);
			mSheng = sheng;
			mShi = shi;
			this.main=main;
			cardnum=cardNum;
			if(!TextUtils.isEmpty(mRealName)){
				mRealNameView.setText(mRealName);
			}
			if(!TextUtils.isEmpty(mCardId)){
				mIdCardView.setText(mCardId);
			}
			// The place row is hidden only when both province and city are empty; otherwise the
			// two are joined with no separator.
			if(TextUtils.isEmpty(sheng) && TextUtils.isEmpty(shi)){
				mBankPlace.setVisibility(View.GONE);
			}else{
				mBankPlaceLabel.setText(sheng+shi);
			}
			
			if(!TextUtils.isEmpty(cardNum)){
				mBankCardLabel.setText(cardNum);
			}
			
			// The branch row and its divider are hidden together so no stray line is left.
			if(TextUtils.isEmpty(branch)){
				mBranchDididerView.setVisibility(View.GONE);
				mBankBranch.setVisibility(View.GONE);
			}else{
				mBankBranchLabel.setText(branch);
			}
			// The extra holds a bank code, turned into a display name through getBankName.
			if(TextUtils.isEmpty(main)){
				mBankMain.setVisibility(View.GONE);
			}else{
				mBankMainLabel.setText(getBankName(main));
			}
			
			
		}
	}

	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.checkBankCardNumber:
			showBankCardNumberInputDialog();
			break;
		case R.id.modify:
			goToBankModify();
			break;
		case R.id.modifyBankCardNumber:
			// The network check runs even when a cached result exists, so offline taps never reach
			// the cached decision.
			if(!Utility.isNetworkAvailable(this)){
				showToast(getString(R.string.network_not_connected));
			}else if(mResponseCode==-1){
				launchCheckPermissionThread();
			}else{
				gotoModifyBankCardNumber(mResponseCode,mResponseDesc);
			}
			break;
		case R.id.label_right:
			intent = new Intent();
			intent.setClass(BindingBankCardSuccessActivity.this,ModifyBankCardHistoryActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	private BindingBankCardCheckDialog mVerifyDialog;
	private Button mCheckBankCardNumber;
	/**
	 * A new dialog and watcher are built on every tap, so the input always starts empty.
	 */
	private void showBankCardNumberInputDialog() {
		View dialogContainer = LayoutInflater.from(this).inflate(R.layout.dialog_with_edittext, null);
		final EditText editText = (EditText)dialogContainer.findViewById(R.id.bankcardInput);
		mVerifyDialog = new BindingBankCardCheckDialog(this,R.style.InputDialog,editText);
		editText.addTextChangedListener(new BankCardNumberWatcher(editText));
		Button completeBtn = (Button)dialogContainer.findViewById(R.id.checkBankCardNumber);
		completeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces inserted by the watcher are stripped first; for example "6222 0212 3456"
				// becomes 12 digits and is rejected as too short.
				String bankCardNumber = editText.getText().toString().replace(" ", "");
				if(bankCardNumber.equals("") || bankCardNumber.length()<MIN_BANK_CARD_LENGTH){
					Toast toast = Toast.makeText(BindingBankCardSuccessActivity.this, "您输入的银行卡号过短", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					Utility.hideSoftInput(BindingBankCardSuccessActivity.this, editText);
					mVerifyDialog.dismiss();
					launchCheckBankCardNumberThread(bankCardNumber);	
				}
			}
		});
		mVerifyDialog.setContentView(dialogContainer);
		mVerifyDialog.show();
	}
	
	/**
	 * Shows the progress dialog before the running check, so a second tap while a request is in
	 * flight returns with the dialog still up until the reply arrives.
	 */
	private void launchCheckPermissionThread(){
		if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
			return;
		}
		
		if(mProgressDialog==null){
			mProgressDialog = Utility.createProgressDialog(this);
		}
		mProgressDialog.show();
		
		if (mDoCheckModifyPermissionThread != null && mDoCheckModifyPermissionThread.isRunning()) {
			return;
		}

		// A request that was started but is no longer running is cancelled and dropped before a
		// fresh one replaces it.
		if (mDoCheckModifyPermissionThread != null && mDoCheckModifyPermissionThread.isStarted()) {
			mDoCheckModifyPermissionThread.cancel();
			mDoCheckModifyPermissionThread = null;
		}

		mDoCheckModifyPermissionThread = new ResultCodeRequest(BindingBankCardSuccessActivity.this,
				mHandler, AppConfig.getInstance(BindingBankCardSuccessActivity.this)
						.getCheckApplyEligibleUrl());
		mDoCheckModifyPermissionThread.register2();
	}
	
	private void launchCheckBankCardNumberThread(String bankCardNumber) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
			return;
		}
		
		// Unlike the permission check, a running request returns before the progress dialog is
		// shown.
		if (mDoCheckBankCardNumberThread != null && mDoCheckBankCardNumberThread.isRunning()) {
			return;
		}
		if(mProgressDialog == null){
			mProgressDialog = Utility.createProgressDialog(BindingBankCardSuccessActivity.this);
		}
		mProgressDialog.show();
		
		mDoCheckBankCardNumberThread = new BankCardRunnable(
				BindingBankCardSuccessActivity.this, mHandler,AppConfig.getInstance(BindingBankCardSuccessActivity.this)
				.getCheckBankCardUrl(),bankCardNumber);
		mDoCheckBankCardNumberThread.register2();
	}
	
	/**
	 * Linear search over the parallel arrays; for example key "13" is at index 2 and yields
	 * "农业银行". An unknown code returns null.
	 */
	private String getBankName(String key){
		
		for(int i=0;i<BANKCODE.length;i++){
			if(BANKCODE[i].equals(key)){
				return OPENACCOUNTBANK[i];
			}
		}
		return null;
	}
	
	
	/**
	 * 输入银行卡号时每四位插入一个空格
	 */
	class BankCardNumberWatcher implements TextWatcher {
		/**
		 * Length of the text before the current edit, compared with the new length to detect a
		 * real change.
		 */
		int beforeTextLength = 0;
		int onTextLength = 0;
		/**
		 * Guards against re-entry: afterTextChanged calls setText, which fires the callbacks
		 * again; the nested onTextChanged sees true and resets it, so the nested afterTextChanged
		 * returns early.
		 */
		boolean isChanged = false;
		
		int location = 0;// 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;
		private EditText editText = null;
		
		public BankCardNumberWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// Reformatting is requested only when the length changed and exceeds 3 characters, so
			// inputs of up to 3 characters are left as typed.
			if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Clears the buffer so onTextChanged can refill it with only the new text, and counts
			// spaces in the old text for the cursor adjustment.
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!isChanged)
				return;
			location = editText.getSelectionEnd();
			// Removes every space, so formatting always starts from bare digits whatever the user
			// typed or deleted.
			int index = 0;
			while (index < buffer.length()) {
				if (buffer.charAt(index) == ' ') {
					buffer.deleteCharAt(index);
				} else {
					index++;
				}
			}

			// Inserts a space wherever (index + 1) is a multiple of 5, giving groups of four:
			// "12345" becomes "1234 5", and the inserted space shifts later digits so the next one
			// lands at index 9.
			index = 0;
			int konggeNumberC = 0;
			while (index < buffer.length()) {
				if ((index + 1) % 5 == 0) {
					buffer.insert(index, ' ');
					konggeNumberC++;
				}
				index++;
			}
			// Moves the cursor forward only when spaces were added; with old text "1234" (no
			// spaces), typing "5" leaves the cursor at 5, and one new space moves it to 6.
			if (konggeNumberC > konggeNumberB) {
				location += (konggeNumberC - konggeNumberB);
			}

			tempChar = new char[buffer.length()];
			buffer.getChars(0, buffer.length(), tempChar, 0);
			String formatted = buffer.toString();
			// Clamps the cursor to the formatted text so setSelection gets a valid position.
			if (location > formatted.length()) {
				location = formatted.length();
			} else if (location < 0) {
				location = 0;
			}
			
			// setText fires the watcher again; isChanged keeps that nested pass from reformatting.
			editText.setText(formatted);
			Selection.setSelection(editText.getText(), location);
			isChanged = false;
		}
	}

	
	/**
	 * Reopens the binding screen prefilled with this card's details and closes this one.
	 */
	private void goToBankModify() {
		Intent intent = new Intent(
				BindingBankCardSuccessActivity.this,
				BindingBankCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra(BANK_CARD_MAIN, main);
		intent.putExtra(BANK_CARD_NUM, cardnum);
		intent.putExtra(BANK_CARD_SHENG, mSheng);
		intent.putExtra(BANK_CARD_SHI, mShi);
		// Branch is taken from the label text rather than a stored field; it stays empty when no
		// branch extra was given, since the label is then never set.
		intent.putExtra(BANK_BRANCH, mBankBranchLabel.getText().toString().trim());
		
		startActivity(intent);
		finish();
	}

}
