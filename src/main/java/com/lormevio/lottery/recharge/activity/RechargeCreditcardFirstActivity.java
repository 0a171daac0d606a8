/*
 * Collects the expiry date, a CVV of up to three characters and a mobile number for a bank card
 * passed in by intent, then sends a charge-order request and opens the confirmation screen on
 * success. getStartIntent packs the BankInfo under RechargeConfirmActivity.BANK_INFO, and onCreate
 * builds the views before reading that card back. Three listeners each re-check all three inputs
 * and toggle the submit button: the CVV watcher, the phone formatting watcher and the date picker
 * callback. onClick validates again, fills the shared BankInfo and fires ChargeOrderRequest, whose
 * reply reaches mHandler as a Message code.
 */
package com.lormevio.lottery.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.request.ChargeOrderRequest;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.widget.HintAndEditTextView;
import com.lormevio.lottery.recharge.widget.ShowValidDatePickerDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.Calendar;

public class RechargeCreditcardFirstActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "RechargeCreditcardFirstActivity";

	private TextView mCardType;
	private TextView mYXQTextView;
	private EditText mUserPhone;
	private Button mSubmit;
	private RelativeLayout mYXQLayout;
	private EditText mCVVEditText;
	private String CHARGE_URL;
	private ShowValidDatePickerDialog mPickerDialog;
	/**
	 * Starting year and month for the picker; dealIntent overwrites both with today's date, and
	 * each pick stores the chosen values so the dialog reopens there.
	 */
	int mCurrentMonth = 6;
	int mCurrenYears = 2016;
	private String mCvv;
	/**
	 * Expiry in yy/MM form, set only by the date picker callback; while empty, submit stays
	 * blocked.
	 */
	private String mValidDate;
	private String mPhoneNumber;
	/**
	 * Card from the launching intent; onClick writes mobile, CVV and expiry into this same object
	 * and hands it to the request and the confirm screen.
	 */
	private BankInfo mCheckBankInfo;
	private String mChargeType;
	private HintAndEditTextView cvvView;
	private HintAndEditTextView mobileView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_creditcard_first);
		CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();
		// initView must run first, because refreshBankInfo, reached from dealIntent, writes into
		// mCardType, which initView looks up.
		initView();
		dealIntent(getIntent());
	}

	private void initView() {
		mYXQLayout = (RelativeLayout) findViewById(R.id.charge_youxiaoqi);
		mYXQLayout.setOnClickListener(this);
		mYXQTextView = (TextView) findViewById(R.id.charge_yxq);

		cvvView = (HintAndEditTextView) findViewById(R.id.text_edit_cvv);
		cvvView.setInfoListener(new HintAndEditTextView.InfoOnclicklistener() {
			@Override
			public void click() {
				DialogUtils.showCvvDialog(RechargeCreditcardFirstActivity.this);
			}
		});
		cvvView.setDelListener(new HintAndEditTextView.DelOnclicklistener() {

			@Override
			public void click() {
				if (mCVVEditText != null) {
					mCVVEditText.setText("");
				}
			}
		});

		mobileView = (HintAndEditTextView) findViewById(R.id.text_edit);
		mobileView.setDelListener(new HintAndEditTextView.DelOnclicklistener() {

			@Override
			public void click() {
				if (mUserPhone != null) {
					mUserPhone.setText("");
				}
			}
		});
		mobileView.setInfoListener(new HintAndEditTextView.InfoOnclicklistener() {

			@Override
			public void click() {
				DialogUtils.showPhoneNoteDialog(RechargeCreditcardFirstActivity.this);
			}
		});

		// This watcher reads mUserPhone and mSubmit, which are assigned further down in initView;
		// that works because it only fires on later edits.
		mCVVEditText = cvvView.getEditText();
		mCVVEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		mCVVEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button while the field has text and the info button while it is
				// empty.
				if (s.length() > 0) {
					cvvView.setDelVisiable(View.VISIBLE);
					cvvView.setInfoVisiable(View.GONE);
				} else {
					cvvView.setDelVisiable(View.GONE);
					cvvView.setInfoVisiable(View.VISIBLE);
				}
				// Submit is enabled only when the space-stripped phone passes
				// Utility.isPhoneNumber, the CVV is non-empty and an expiry label is shown; this
				// checks the label text, not mValidDate.
				if (Utility.isPhoneNumber(mUserPhone.getText().toString().replaceAll(" ", ""))
						&& !TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(mYXQTextView.getText().toString())) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}
		});
		findViewById(R.id.yxq_info).setOnClickListener(this);
		findViewById(R.id.charge_card_type).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.label_center);
        titleView.setText(getString(R.string.charge_input_bankinfo));
        titleView.setOnClickListener(this);
		mCardType = (TextView) findViewById(R.id.charge_card);
		// Placeholder only; refreshBankInfo replaces it once dealIntent runs.
		mCardType.setText("请选择卡类型");

		mUserPhone = mobileView.getEditText();
		mSubmit = (Button) findViewById(R.id.charge_next);
		mSubmit.setOnClickListener(this);
		mUserPhone.addTextChangedListener(new PhoneNumberFormatWatcher());
	}

	private void dealIntent(Intent intent) {
		if (null != intent) {
			mCheckBankInfo = (BankInfo) intent
					.getSerializableExtra(RechargeConfirmActivity.BANK_INFO);
			mChargeType = mCheckBankInfo.getRechargeType();
			refreshBankInfo(mCheckBankInfo);
			//默认当前的日期
			Calendar cal = Calendar.getInstance();
			mCurrenYears = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, as the two-digit padding in
			// showDatePickerDialog expects.
			mCurrentMonth = cal.get(Calendar.MONTH) + 1;
		}
	}

	public static Intent getStartIntent(Activity context, BankInfo checkBankInfo) {
		Intent intent = new Intent(context, RechargeCreditcardFirstActivity.class);
		// The key must match the one dealIntent reads.
		intent.putExtra(RechargeConfirmActivity.BANK_INFO, checkBankInfo);
		return intent;
	}

	// 手机号码输入格式化监听器
	class PhoneNumberFormatWatcher implements TextWatcher {

		/**
		 * Per-edit state passed from beforeTextChanged and onTextChanged to afterTextChanged;
		 * textBuffer receives the new text.
		 */
		private int previousLength = 0;
		private int currentLength = 0;
		private boolean formatPending = false;
		private int cursorPosition = 0;
		private StringBuffer textBuffer = new StringBuffer();
		private char[] formattedChars;
		private int previousSpaceCount = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Empties the buffer and counts the spaces in the old text, so the cursor can later be
			// pushed right by newly added spaces.
			previousLength = s.length();
			if (textBuffer.length() > 0) {
				textBuffer.delete(0, textBuffer.length());
			}
			previousSpaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					previousSpaceCount++;
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			currentLength = text.length();
			textBuffer.append(text.toString());
			// Reformatting is requested only when the length changed and exceeds 3. The
			// !formatPending test prevents recursion: the setText in afterTextChanged re-enters
			// here while the flag is still true, so the flag is cleared and the nested
			// afterTextChanged leaves the text alone.
			if (currentLength != previousLength
					&& currentLength > 3 && !formatPending) {
				formatPending = true;
			} else {
				formatPending = false;
			}

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editable.length() > 0) {
				mobileView.setDelVisiable(View.VISIBLE);
				mobileView.setInfoVisiable(View.GONE);
			} else {
				mobileView.setDelVisiable(View.GONE);
				mobileView.setInfoVisiable(View.VISIBLE);
			}
			if (formatPending) {
				cursorPosition = mUserPhone.getSelectionEnd();

				// Strips every space, then the loop below re-inserts spaces at indices 3, 8 and
				// 13, grouping 3-4-4. For 13812345678 this gives 138 1234 5678 with two added
				// spaces; index 13 is only reached with more than 11 digits.
				int i = 0;
				while (i < textBuffer.length()) {
					if (textBuffer.charAt(i) == ' ') {
						textBuffer.deleteCharAt(i);
					} else {
						i++;
					}
				}

				int addedSpaceCount = 0;
				for (i = 0; i < textBuffer.length(); i++) {
					if (i == 3 || i == 8 || i == 13) {
						textBuffer.insert(i, ' ');
						addedSpaceCount++;
					}
				}

				// The cursor only moves right. Typing the fourth digit of 1381 (cursor 4, no old
				// spaces) yields 138 1 with one space, so the cursor becomes 5. Deletions never
				// shift it left.
				if (addedSpaceCount > previousSpaceCount) {
					cursorPosition += (addedSpaceCount - previousSpaceCount);
				}
				formattedChars = new char[textBuffer.length()];
				textBuffer.getChars(0, textBuffer.length(), formattedChars, 0);
				String formatted = textBuffer.toString();
				int phone_length = getResources()
						.getInteger(R.integer.max_phonenum);
				if (formatted.replace(" ", "").length() > phone_length) {
					// Over-long input keeps phone_length digits and the spaces between them.
					formatted = Utility.cutToDigits(formatted, phone_length);
				}
				// Fewer than 11 digits always disables submit. Otherwise submit also needs a
				// picked expiry and a CVV. This runs only when a reformat happens.
				if (formatted.replace(" ", "").length() < 11) {
					mSubmit.setEnabled(false);
				} else if (!TextUtils.isEmpty(mValidDate) && !TextUtils.isEmpty(mCVVEditText.getText().toString())){
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
				// Clamps the cursor after a possible cut, since the selection must lie within the
				// new text.
				if (cursorPosition > formatted.length()) {
					cursorPosition = formatted.length();
				} else if (cursorPosition < 0) {
					cursorPosition = 0;
				}
				// Replacing the text fires this watcher again; see the formatPending note in
				// onTextChanged.
				mUserPhone.setText(formatted);
				Selection.setSelection(mUserPhone.getText(), cursorPosition);
				formatPending = false;
			}
		}

	}

	private void clearFocus() {
		if (mobileView != null && cvvView != null) {
			mobileView.clearFocus();
			cvvView.clearFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_center:
                onBackPressed();
                break;
			case R.id.charge_next:
				// Checks run in toast order: expiry, CVV, exactly 11 digits once spaces are
				// removed, then the card.
				KeyboardUtil.hideKeyboard(mUserPhone);
				clearFocus();
				mPhoneNumber = mUserPhone.getText().toString().replaceAll(" ", "");
				mCvv = mCVVEditText.getText().toString();
				if (TextUtils.isEmpty(mValidDate)) {
					showToast("请选择有效期");
					return;
				}
				if (TextUtils.isEmpty(mCvv)) {
					showToast("请输入cvv有效期");
					return;
				}
				if (mPhoneNumber.length() != 11) {
					showToast(R.string.user_mobile_illegal);
					return;
				}

				if (null == mCheckBankInfo) {
					showToast("获取银行卡信息有误");
					return;
				}
				mCheckBankInfo.setMobile(AccountMasker.mask(mPhoneNumber));
				mCheckBankInfo.setCvv(mCvv);
				// Recharge type 23 gets the expiry without the slash, so 27/03 becomes 2703; other
				// types keep yy/MM.
				if ("23".equals(mCheckBankInfo.getRechargeType())){
					mCheckBankInfo.setValidDate(mValidDate.replace("/", ""));
				}else{
					mCheckBankInfo.setValidDate(mValidDate);
				}
				// The loading dialog cannot be cancelled by the user; mHandler hides it when a
				// reply arrives.
				setProgressCancelable(false);
				showLoadingProgress();
				new ChargeOrderRequest(this, mHandler, mCheckBankInfo, mChargeType).register2();
				break;
			case R.id.charge_youxiaoqi:
				showDatePickerDialog();
				break;
			case R.id.yxq_info:
				DialogUtils.showExpiryDialog(this);
				break;

		}
	}

	private void refreshBankInfo(BankInfo card) {
		if (null == card) {
			mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
		} else {
			// Besides the label, stores bank name and card type name in RechargeConfig joined by "
			// - ", not the spaces used on screen.
			mCardType.setText(card.getBankName() + "   " + card.getCardTypeName());
			RechargeConfig
					.setRechargeWay(card.getBankName() + " - " + card.getCardTypeName());
		}
	}

	private void showMsg() {
		DialogUtils.showGravityDialog(this, "提示", getString(R.string.recharge_back_hint), true,
				getString(R.string.cancel), null, getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void showDatePickerDialog() {
		// The dialog is built once and then reused, reset to the last chosen year and month.
		if (mPickerDialog == null) {
			mPickerDialog = new ShowValidDatePickerDialog(this, mCurrenYears,
                    mCurrentMonth,
                    new ShowValidDatePickerDialog.OnClickListener() {
				@Override
				public void onClick(int year, int month) {
                    mCurrentMonth = month;
					mCurrenYears = year;
                    // Pads the month to two digits and keeps the last two year digits: year 2027,
                    // month 3 gives mValidDate 27/03 but shows 03/27.
                    String monthStr = String.valueOf(mCurrentMonth);
					if (mCurrentMonth <= 9) {
						monthStr = "0" + monthStr;
					}
                    String yearStr = String.valueOf(mCurrenYears).substring(2);
					if (!TextUtils.isEmpty(yearStr)) {
						mValidDate = yearStr + "/" + monthStr;
						mYXQTextView.setText(monthStr + "/" + yearStr);
					}
					// Expiry is now set, so only the phone and the CVV decide whether submit is
					// enabled.
					if (Utility.isPhoneNumber(mUserPhone.getText().toString().replaceAll(" ", ""))
							&& !TextUtils.isEmpty(mCVVEditText.getText().toString())) {
						mSubmit.setEnabled(true);
					} else {
						mSubmit.setEnabled(false);
					}
					// Hides the expiry info button once a date is picked; nothing here shows it
					// again.
					findViewById(R.id.yxq_info).setVisibility(View.INVISIBLE);
				}
			});
			mPickerDialog.show();
		} else {
            mPickerDialog.setCurrentTime(mCurrenYears, mCurrentMonth);
			mPickerDialog.show();
		}
	}

	/**
	 * Handler bound to this activity; replies that arrive after destroy or finish are dropped
	 * after clear().
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// The progress dialog is hidden before dispatch, for every code, including ones with
			// no case.
			hideLoadingProgress();
			switch (msg.what) {
				case 1:
					// 无网络
					DialogUtils.showBadNetworkDialog(RechargeCreditcardFirstActivity.this.getContext());
					break;
				case 2:
					// 服务器错误
					DialogUtils.showServerErrorDialogWithCode(RechargeCreditcardFirstActivity.this.getContext(), msg.arg1, null);
					break;
				case 182:
					// Requires a non-null payload, cast to RechargeDingdanInfo; opens the confirm
					// screen with the filled card, then closes this one.
					if (msg.obj != null) {
						RechargeDingdanInfo chargeOrder = (RechargeDingdanInfo) msg.obj;
						//进入确认支付的页面
						Intent intent = RechargeConfirmActivity.getStartIntent(RechargeCreditcardFirstActivity.this, mCheckBankInfo,
								chargeOrder);
						startActivity(intent);
						finish();
					}
					break;
				case 109:
					// Shows msg.obj's text in a dialog only when it is non-empty.
					if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
						DialogUtils.showDialog(RechargeCreditcardFirstActivity.this, "温馨提示", msg.obj.toString(), "确定");
					}

					break;

			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back, like tapping the title, closes the screen at once with no prompt.
		finish();
	}
}
