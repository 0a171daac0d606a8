/*
 * SMS code page for a card that is already chosen. It shows the masked bound phone and enables
 * next only when a code is typed and the agreement box is checked. Next sends the code through
 * PaySmsFailCallback. Resend resets the counter held by EventLog instance 2 and repeats the send
 * through PaySmsCallback. An SmsReceiver registered in onCreate and unregistered in onDestroy
 * passes incoming messages to PaySmsCodeParser.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.pay.sdk.sms.SmsReceiver;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.f.BankCardRules;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.w500.paysdk.R;

/**
 * 绑卡短信输入界面
 */
public class PaySms extends BaseActivity implements View.OnClickListener {

	// 输入框
	EditText authCodeEdit;

	// 跳转传递的数据项
	private BankList payInfo;
	private BankCard bankCard;
	private PaySession callback;
	private SmsReceiver smsReceiver;

	private EventLog smsManager;

	// 可操作控件
	private TextView numberView;
	private TextView agreementView;

	TextView resendTextView;
	Button resendButton;
	private Button nextButton;

	private CheckBox agreementCheck;

    // 2. 绑定输入变化动作
	// 输入变化影响下一步按钮是否可用：注意必须等到短信码和协议确认都填写后才算完成
	private void bindListeners() {
		authCodeEdit.addTextChangedListener(new PaySmsWatcher(this));
		agreementCheck.setOnCheckedChangeListener(new PaySmsCheckListener(this));
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
	}

	// 更新下一步按钮是否可用
	final void updateNextButton() {
		// Spaces are ignored here, so a code made only of spaces keeps next disabled.
		if (!TextUtils.isEmpty(authCodeEdit.getText().toString().replaceAll(" ", "")) && agreementCheck.isChecked()) { // 已输入验证码且已同意协议
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	// 显示手机号码加星映照
	private void showNumber() {	
		// The phone shown is the card's bindMob, passed through BankCardRules.maskNumber.
		numberView.setText(getString(R.string.ll_pay_show_number, BankCardRules.maskNumber(bankCard.bindMob)));
	}

    // 1. 初始化控件
	private void bindViews() {
		resendButton = (Button) findViewById(R.id.ll_pay_resend_button);
		resendTextView = (TextView) findViewById(R.id.ll_pay_resend_text);

		nextButton = (Button) findViewById(R.id.ll_pay_next);
		authCodeEdit = (EditText) findViewById(R.id.ll_pay_enter_authcode);
		numberView = (TextView) findViewById(R.id.ll_pay_number_show);
		agreementView = (TextView) findViewById(R.id.ll_pay_agreement);

		agreementCheck = (CheckBox) findViewById(R.id.ll_pay_agreement_check);
	}

	// 重新发送短信验证码
	private void resendSms() {
		smsManager.reset();

		// Uses the same card and payType as the first send, with an empty SMS code.
		new PaySmsCallback(this, this, callback, bankCard, 0).execute(payInfo.payType, "", "", "");
	}

	// 提交短信验证码
	private void submitSms() {
		// Unlike the check in updateNextButton, this takes the text as typed, spaces included.
		String smsCode = authCodeEdit.getText().toString();
		new PaySmsFailCallback(this, this, callback, bankCard, R.string.ll_pay_request_msg).execute(payInfo.payType, "", smsCode, "");
	}

	// 按钮动作
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_pay_next) {
			submitSms();
		} else if (id == R.id.ll_pay_resend_button) {
			resendSms();
		} else if (id == R.id.ll_pay_agreement) {
			startActivity(new Intent(this, PayAgreement.class));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ll_pay_sms);

		// The card must arrive in the intent extras, as Plugin.openSmsPage puts it there.
		// showNumber below reads its bindMob.
		bankCard = (BankCard) getIntent().getExtras().getParcelable("EXTRA_KEY_BANKCARD");
		callback = ModelCache.get(callingPid);
		payInfo = callback.getBankList();

		bindViews();
		bindListeners();
		showNumber();

		// The listener is set before isCounting is checked. If the counter is already counting
		// when the page opens, resendSms resets it and sends a request at once.
		smsManager = EventLog.create(2);
		smsManager.setListener(new PaySmsCountdown(this));
		if (smsManager.isCounting()) {
			resendSms();
		}
		// The parser gets this page so it can fill the code field. The registration is removed in
		// onDestroy.
		smsReceiver = new SmsReceiver(this);
		smsReceiver.register(new PaySmsCodeParser(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭短信广播接收者
		smsReceiver.unregister();
	}

}
