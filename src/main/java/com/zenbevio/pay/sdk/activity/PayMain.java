/*
 * Card-binding input page. It takes the shared session and the BankItem passed in the intent,
 * decides which fields the chosen bank needs (CVV2, expiry, SMS code), shows a masked summary of
 * the order and validates the input. onCreate runs loadCardRules, bindViews, fillSummary and
 * bindListeners in that order: views are shown or hidden by the rule flags, and the listeners need
 * the bound views. The SMS button sends a code request through PayMainCardCallback. The next
 * button submits the card and code through PayMainSmsCallback.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.f.BankCardRules;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.f.TextFormatter;
import com.zenbevio.pay.sdk.f.ToastUtil;
import com.zenbevio.pay.sdk.f.ValidationUtil;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.w500.paysdk.R;

import java.util.Calendar;
import java.util.List;

/**
 * 绑卡确认输入界面
 */
public class PayMain extends BaseActivity implements View.OnClickListener {

	// 页面输入
	EditText smsEdit;
	/**
	 * These edits and the three flags below are package-private because PhoneTextWatcher and the
	 * digit watchers read and focus them directly.
	 */
	EditText cvv2Edit;
	EditText vdateEdit;
	EditText phoneEdit;
	
	// 页面间共享数据
	private PaySession callback;
	private PayRequest request;

	/**
	 * Created in bindViews only when smsRequired is true; otherwise it stays null.
	 */
	private EventLog smsManager;

	// 页面跳转使用
	private BankList payInfo;
	private BankItem bankItem;

	// 页面可选内容
	boolean cvv2Required = true;
	/**
	 * The starting values match the defaults passed to BankCardRules in loadCardRules: CVV2 and
	 * expiry on, SMS off.
	 */
	boolean vdateRequired = true;
	boolean smsRequired = false;

	// 控件声明
	private View infoField;
	private View infoExpand;
	private ImageView infoToggle;
	private TextView infoLine1;
	private TextView infoLine2;
	private TextView infoLine3;
	private TextView infoLine4;
	private View introView;
	private TextView agreementView;
	private Button nextButton;
	Button smsSendButton;

	private View vdateLayout;
	private View smsLayout;

	// 0. 加载所有标志
	// 根据当前银行和卡类型，加载cvv2 vdate sms等标志
	private void loadCardRules() {
		// Stays empty when the matching list is null or has no entry with the same bankCode.
		String rules = "";
		// cardType "1" searches the credit list. Any other value searches the debit list. In both
		// lists the first entry with an equal bankCode supplies bankPara.
		if (bankItem.cardType.equals("1")) {// 信用卡
			List<BankItem> creditItems = payInfo.creditBanks;
			if (creditItems != null) {
				for (int i = 0; i < creditItems.size(); i++) {
					if (creditItems.get(i).bankCode.equals(bankItem.bankCode)) {
						rules = creditItems.get(i).bankPara;
						break;
					}
				}
			}
		} else {
			List<BankItem> debitItems = payInfo.debitBanks;
			if (debitItems != null) {
				for (int i = 0; i < debitItems.size(); i++) {
					if (debitItems.get(i).bankCode.equals(bankItem.bankCode)) {
						rules = debitItems.get(i).bankPara;
						break;
					}
				}
			}
		}

		// Each flag comes from the matched bankPara, with the second argument as the value given
		// for the default.
		cvv2Required = BankCardRules.cvv2Required(rules, true);
		vdateRequired = BankCardRules.vdateRequired(rules, true);
		smsRequired = BankCardRules.smsRequired(rules, false);
	}

	// 1. 拿到所有的控件
	private void bindViews() {

		infoField = findViewById(R.id.ll_pay_info_field);
		infoExpand = findViewById(R.id.ll_pay_info_expand);
		infoToggle = (ImageView) findViewById(R.id.ll_pay_info_toggle);
		infoLine1 = (TextView) findViewById(R.id.ll_pay_info_1);
		infoLine2 = (TextView) findViewById(R.id.ll_pay_info_2);
		infoLine3 = (TextView) findViewById(R.id.ll_pay_info_3);
		infoLine4 = (TextView) findViewById(R.id.ll_pay_info_4);

		phoneEdit = (EditText) findViewById(R.id.ll_pay_phone_edit);
		vdateEdit = (EditText) findViewById(R.id.ll_pay_vdate);
		cvv2Edit = (EditText) findViewById(R.id.ll_pay_cvv2_edit);
		smsEdit = (EditText) findViewById(R.id.ll_pay_sms_edit);

        // 有效期输入区域
		vdateLayout = findViewById(R.id.ll_pay_vdate_layout);
		smsLayout = findViewById(R.id.ll_pay_sms_layout);
		smsSendButton = (Button) findViewById(R.id.ll_pay_sms_send);

		nextButton = (Button) findViewById(R.id.ll_pay_next);
		introView = findViewById(R.id.ll_pay_intro);
		agreementView = (TextView) findViewById(R.id.ll_pay_agreement);

		// 设置视图，由标志决定，cvv2, vdate, sms
		findViewById(R.id.ll_pay_cvv2_layout).setVisibility(cvv2Required ? View.VISIBLE : View.GONE);
        vdateLayout.setVisibility(vdateRequired ? View.VISIBLE : View.GONE);
        smsLayout.setVisibility(smsRequired ? View.VISIBLE : View.GONE);
		agreementView.setVisibility(smsRequired ? View.VISIBLE : View.GONE);

        // 加载短信
		if (smsRequired) {
			// smsCodeListener is a field initialised when the page is constructed, so it already
			// exists when this runs.
			smsManager = EventLog.create(1);
			smsManager.setListener(smsCodeListener);
		}
	}

	// 2. 填充HTML信息
	private void fillSummary() {
		String bankNumber = request.bank_no;
		// Keeps only the last four card digits, e.g. "1234567890123456" becomes "3456". Shorter
		// numbers are shown whole.
		if (bankNumber.length() >= 4) {
			bankNumber = bankNumber.substring(bankNumber.length() - 4);
		}

		String bankName = bankItem.bankName;
		String bankType = getString(bankItem.cardType.equals("1") ? R.string.ll_pay_card_credit: R.string.ll_pay_card_debit);

		String idCard = request.id_no;

		if (idCard.length() >= 4) {
			idCard = idCard.substring(idCard.length() - 4);
		}

		String acctName = request.acct_name;
		// Keeps only the last character of the account name behind two asterisks, e.g. "ABC"
		// becomes "**C". An empty name gives just "**".
		if (acctName.length() >= 1) {
			acctName = acctName.substring(acctName.length() - 1);
		}

		acctName = "**" + acctName;

		String infoLine1_text = getString(R.string.ll_pay_info_1, acctName, "<strong>" + bankNumber + "</strong>", bankName);
		infoLine1.setText(Html.fromHtml(infoLine1_text));

		String infoLine2_text = getString(R.string.ll_pay_info_2, "<font color='#FF0000'>" + request.money_order + "元</font>");
		infoLine2.setText(Html.fromHtml(infoLine2_text));

		String infoLine3_text = getString(R.string.ll_pay_info_3, acctName, idCard);
		infoLine3.setText(infoLine3_text);

		String infoLineF_text = getString(R.string.ll_pay_info_4, "<strong>" + bankName + "</strong>", "<strong>" + bankType + "</strong>", bankNumber);
		infoLine4.setText(Html.fromHtml(infoLineF_text));
	}

	/**
	 * Captured once when the page is created, so expiry checks compare against that moment, not
	 * against the time of input.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private PayMainCountdown smsCodeListener = new PayMainCountdown(this);

	// 4. 绑定动作
	private void bindListeners() {
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		vdateEdit.addTextChangedListener(new FourDigitWatcher(this));
		cvv2Edit.addTextChangedListener(new ThreeDigitWatcher(this));

		smsSendButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		vdateLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		introView.setOnClickListener(this);
		infoField.setOnClickListener(this);
	}

	// 将输入的信息和所知的信息组成BankCard对象
	private BankCard buildBankCard() {
		// Spaces inserted by the watchers are stripped. The expiry is reformatted through
		// TextFormatter. Fields the bank does not require are sent as empty strings.
		String vdate = vdateRequired ? TextFormatter.formatExpiry(vdateEdit.getText().toString().replaceAll(" ", "")) : "";
		String phone = phoneEdit.getText().toString().replaceAll(" ", "");
		String cvv2 = cvv2Required ? cvv2Edit.getText().toString().replaceAll(" ", "") : "";

		BankCard card = new BankCard();
		card.validate = vdate;
		// Empty agreement number, unlike the stored cards Plugin looks up by agree_no.
		card.agreeNo = "";
		card.bankCode = bankItem.bankCode;
		card.bindMob = phone;
		card.cardNo = request.bank_no;
		card.cardType = bankItem.cardType;
		card.cvv2 = cvv2;
		card.acctName = request.acct_name;
		card.idNo = request.id_no;

		return card;
	}

	// 验证页面信息是否符合规则
	public boolean validateInput() {
		// Checks the phone, then the expiry if required, then the CVV2 if required. It stops at
		// the first failure with a single toast and returns false.
		boolean result = false;

		String phone = phoneEdit.getText().toString().replaceAll(" ", "");
		// Read even when CVV2 is not required; the value is only checked when cvv2Required is
		// true.
		String cvv2 = cvv2Edit.getText().toString().replaceAll(" ", "");

		// 验证手机号
		if (!ValidationUtil.isPhoneNumber(phone)) {
			ToastUtil.showToastRes(this, R.string.ll_pay_phone_msg,  Toast.LENGTH_SHORT);
		} else if (vdateRequired) {
			String vdate = vdateEdit.getText().toString().replaceAll(" ", "");
			if (!ValidationUtil.isExpiryDate(vdate)) {
				ToastUtil.showToastRes(this, R.string.ll_pay_vdate_msg,  Toast.LENGTH_SHORT);
			} else {

				// isExpiryDate has already accepted the string, so the first two characters are
				// the month and the rest the year. For example, "1230" gives month 12 and year 30.
				int year = Integer.parseInt(vdate.substring(2), 10);
				int month = Integer.parseInt(vdate.substring(0, 2), 10);

				// Compares against the two-digit current year. Calendar.MONTH is 0-based, hence
				// the +1. An expiry in the current month still passes; only earlier months or
				// years fail.
				if (year < calendar.get(Calendar.YEAR) % 100 || (year == calendar.get(Calendar.YEAR) % 100 && month < calendar.get(Calendar.MONTH) + 1)) {
					ToastUtil.showToastRes(this, R.string.ll_pay_vdate_msg,  Toast.LENGTH_SHORT);
				} else if (cvv2Required && cvv2.length() < 3) {
					ToastUtil.showToastRes(this, R.string.ll_pay_cvv2_msg,  Toast.LENGTH_SHORT);
				} else {
					result = true;
				}
			}
		} else if (cvv2Required && cvv2.length() < 3) {
			ToastUtil.showToastRes(this, R.string.ll_pay_cvv2_msg,  Toast.LENGTH_SHORT);
		} else {
			result = true;
		}

		return result;
	}

	// 在同步短信验证码前，完全检查页面是否输入合适信息
	public boolean validateSmsInput() {
		boolean result = false;

		// Runs the full field check first, then requires a non-empty code only when the bank needs
		// SMS.
		String smscode =  smsEdit.getText().toString().replaceAll(" ", "");
		result = validateInput();
		if (result && smsRequired && TextUtils.isEmpty(smscode)) {
			ToastUtil.showToastRes(this, R.string.ll_pay_sms_msg,  Toast.LENGTH_SHORT);
			result = false;
		}

		return result;
	}

	// 按钮动作
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_pay_sms_send) {
			if (validateInput()) {
				smsManager.reset();

				BankCard card = buildBankCard();

				// Sends the request with an empty SMS code field; the typed code is only sent by
				// the next button.
				new PayMainCardCallback(this, this, callback, card, 0).execute(payInfo.payType, "", "", "");// 发送短信验证码
			}
		} else if (id == R.id.ll_pay_next) {
			if (validateSmsInput()) {
				BankCard card = buildBankCard();

				// The code is empty when the bank does not need SMS, so the same submit call
				// serves both paths.
				String smscode = smsRequired ? smsEdit.getText().toString().replaceAll(" ", "") : "";																	
				new PayMainSmsCallback(this, this, callback, card, R.string.ll_pay_sign_loading, card).execute(payInfo.payType,"", smscode, ""); // 同步，绑卡
			}
		} else if (id == R.id.ll_pay_intro) {
			startActivity(new Intent(this, PayAbout.class));
		} else if (id == R.id.ll_pay_agreement) {
			startActivity(new Intent(this, PayAgreement.class));
		} else if (id == R.id.ll_pay_info_field) {
			// Tapping the summary toggles the expanded section and swaps the arrow icon to match.
			if (infoExpand.getVisibility() == View.VISIBLE) {
				infoToggle.setImageResource(R.drawable.ll_pay_arrow_up);
				infoExpand.setVisibility(View.GONE);
			} else {
				infoToggle.setImageResource(R.drawable.ll_pay_arrow_down);
				infoExpand.setVisibility(View.VISIBLE);
			}
		}
	}

	// 5. 初始化，通过intent传递数据，加载页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ll_pay_main);

		// 获取页面间缓存数据
		callback = ModelCache.get(callingPid);
		// ModelCache must already hold a session for callingPid. The bank list and request come
		// from that session, and the chosen BankItem comes from the intent.
		payInfo = callback.getBankList();
		request = callback.getRequest();
		bankItem = (BankItem) getIntent().getParcelableExtra("EXTRA_KEY_BANK_ITEM");

		// Order matters: the flags must be set before bindViews sets visibility, and the views
		// must exist before the summary and listeners use them.
		loadCardRules(); // 设置规则
		bindViews(); // 绑定控件
		fillSummary();
		bindListeners(); // 绑定动作
	}
}
