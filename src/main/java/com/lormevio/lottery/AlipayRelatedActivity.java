/*
 * Runs a page that either takes a new phone number and/or email to bind (TYPE_RELATED) or shows
 * the currently bound values masked and read-only with a modify button (TYPE_REPLACE). onCreate
 * reads the intent extras, builds the views and then fills them from the AlipayAccountInfo, so the
 * views must exist before the account info is applied. In related mode, submit validates the input
 * and sends a RegisterCheckRequest that reports back through mHandler. A successful result shows
 * an animated dialog, which then posts a delayed message that dismisses it and opens
 * AlipayTransferActivity. In replace mode, submit opens this same activity again in related mode
 * with the same extras.
 */
package com.lormevio.lottery;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.net.RegisterCheckRequest;
import com.lormevio.ui.LoadingStateView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class AlipayRelatedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page modes: TYPE_RELATED takes editable phone and email input, and TYPE_REPLACE shows the
	 * stored values greyed out and read-only.
	 */
	public static final int TYPE_RELATED = 0;

	public static final int TYPE_REPLACE = 1;

	/**
	 * The action values are only read from the intent and passed on unchanged, both to
	 * RegisterCheckRequest and to the relaunched page.
	 */
	public static final int ACTION_RELATED = 1;

	public static final int ACTION_REPLACE = 2;

	private EditText mRelatedPhone;

	private EditText mRelatedEmail;

	private Button mSubmit;

	private TextView mRelatedHint;

	/**
	 * Defaults to 10 when the extra is absent, and is only forwarded to the transfer page and the
	 * relaunched page.
	 */
	private int money;

	private int type;

	private int action;

	private AlipayAccountInfo mAlipayAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_related);
		// Pushed onto the shared stack manager here; onBackClick removes it again.
		mStackManager.pushActivity(this);
		dealIntent(getIntent());
		// Must run before setAlipayAccountInfo, which writes to mRelatedHint, mSubmit and both
		// edit texts.
		initViews();
		setAlipayAccountInfo();
	}

	private void dealIntent(Intent intent) {
		money = intent.getIntExtra("money", 10);
		type = intent.getIntExtra("type", TYPE_RELATED);
		action = intent.getIntExtra("action", ACTION_RELATED);
		// May be null; setAlipayAccountInfo then shows an error toast and skips all page setup.
		mAlipayAccountInfo = intent.getParcelableExtra("AlipayAccountInfo");
	}

	private void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.label_center);
		tv_title.setText(R.string.alipay_related_title);
		tv_title.setOnClickListener(this);
		mRelatedHint = (TextView) findViewById(R.id.alipay_related_page_hint);
		mRelatedPhone = (EditText) findViewById(R.id.alipay_related_phone);
		mRelatedPhone.addTextChangedListener(new PhoneTextWatcher());
		mRelatedEmail = (EditText) findViewById(R.id.alipay_related_email);
		mRelatedEmail.addTextChangedListener(new EmailTextWatcher());
		// The email help link works only in related mode; in replace mode it and the detail hint
		// are hidden, and both fields are right-aligned.
		if (type == TYPE_RELATED) {
			findViewById(R.id.alipay_related_email_help).setOnClickListener(this);
		} else if (type == TYPE_REPLACE) {
			findViewById(R.id.alipay_related_email_help).setVisibility(View.GONE);
			findViewById(R.id.alipay_related_deail_hint).setVisibility(View.GONE);
			mRelatedPhone.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mRelatedEmail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		mSubmit = (Button) findViewById(R.id.alipay_related_submit);
		mSubmit.setOnClickListener(this);
	}

	private void setAlipayAccountInfo() {
		// With no account info, initPageType never runs, so the hint and the button keep their
		// layout text.
		if (mAlipayAccountInfo == null) {
			showToast("出错啦，请稍后再试");
		} else {
			initPageType();
			if (type == TYPE_REPLACE) {
				String alipayPhone = null;
				String alipayEmail = null;
				String phone = mAlipayAccountInfo.getPhone();
				String phoneFlag = mAlipayAccountInfo.getPhoneFlag();
				// Each flag chooses the slot for its value: "0" goes to the phone slot and "1" to
				// the email slot, and any other flag drops the value. Email is checked second, so
				// if both values claim one slot, the email value wins.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneFlag)) {
					if ("0".equals(phoneFlag)) {
						alipayPhone = phone;
					} else if ("1".equals(phoneFlag)) {
						alipayEmail = phone;
					}
				}
				String email = mAlipayAccountInfo.getEmail();
				String emailFlag = mAlipayAccountInfo.getEmailFlag();
				if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailFlag)) {
					if ("0".equals(emailFlag)) {
						alipayPhone = email;
					} else if ("1".equals(emailFlag)) {
						alipayEmail = email;
					}
				}
				setAlipayInfo(alipayPhone, alipayEmail);
			}
		}
	}

	private void initPageType() {
		if (type == TYPE_RELATED) {
			String realName = null;
			// A missing name shows as "***". Otherwise the first character is replaced with '*'
			// unless it already is one, so "Anna" becomes "*nna".
			if (mAlipayAccountInfo == null || TextUtils.isEmpty(mAlipayAccountInfo.getRealName())) {
				realName = "***";
				showToast("真实姓名获取失败");
			} else {
				realName = mAlipayAccountInfo.getRealName();
				if (!realName.startsWith("*")) {
					realName = "*" + realName.substring(1);
				}
			}
			String hint = String.format(getString(R.string.alipay_related_relate_hint), realName);
			SpannableString ss = new SpannableString(hint);
			// These are fixed offsets: the span starts at char 10 and stops 8 chars before the
			// end. It therefore covers exactly the name only when the formatted resource has 10
			// chars before the placeholder and 8 after it.
			int start = 10;
			int end = hint.length() - 8;
			ss.setSpan(new TextAppearanceSpan(this, R.style.alipay_related_realname), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mRelatedHint.setText(ss);
			mSubmit.setText(R.string.related);
			// Submit stays disabled until one of the text watchers sees a full-length phone number
			// or any email text.
			mSubmit.setEnabled(false);
			mRelatedPhone.requestFocus();
		} else if (type == TYPE_REPLACE) {
			mRelatedHint.setText(R.string.alipay_related_replace_hint);
			Utility.setEditable(mRelatedPhone, false);
			mRelatedPhone.setTextColor(getResources().getColor(R.color.drawmoney_edithint));
			Utility.setEditable(mRelatedEmail, false);
			mRelatedEmail.setTextColor(getResources().getColor(R.color.drawmoney_edithint));
			mSubmit.setText(R.string.modify);
		}
	}

	private void setAlipayInfo(String phone, String email) {
		// The divider appears only when both the phone row and the email row are visible.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {
			findViewById(R.id.alipay_related_devider).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.alipay_related_devider).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(phone)) {
			findViewById(R.id.alipay_related_phone_rl).setVisibility(View.VISIBLE);
			// A value that already contains '*' is taken as masked and shown as it is.
			if (phone.contains("*")) {
				mRelatedPhone.setText(phone);
			} else {
				// Keeps the first 3 and last 4 characters and turns the digits between them into
				// '*', so "13812345678" becomes "138****5678". A 7-character value has an empty
				// middle and leaves the field unset.
				String centerSixNum = phone.substring(3, phone.length() - 4);
				if (!TextUtils.isEmpty(centerSixNum)) {
					centerSixNum = centerSixNum.replaceAll("[0-9]", "*");
					centerSixNum = phone.substring(0, 3) + centerSixNum + phone.substring(phone.length() - 4, phone.length());
					mRelatedPhone.setText(centerSixNum);
				}
			}
		} else {
			findViewById(R.id.alipay_related_phone_rl).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(email)) {
			findViewById(R.id.alipay_related_email_rl).setVisibility(View.VISIBLE);
			if (email.contains("*")) {
				mRelatedEmail.setText(email);
			} else {
				int index = email.indexOf("@");
				String sub1 = email.substring(0, index);
				String sub2 = email.substring(index, email.length());
				if (!TextUtils.isEmpty(sub1)) {
					if (sub1.length() > 3) {
						sub1 = sub1.substring(0, 3) + "***" + sub2;
					} else {
						sub1 = sub1 + "***" + sub2;
					}
					mRelatedEmail.setText(sub1);
				}
			}
		} else {
			findViewById(R.id.alipay_related_email_rl).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title acts as the back action.
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.alipay_related_email_help:
			DialogUtils.showDialogWithIcon(this, getString(R.string.alipay_image_look_email_title), Html.fromHtml(getString(R.string.alipay_image_look_email_message)), getString(R.string.close), R.drawable.help_look_email);
			break;
		case R.id.alipay_related_submit: {
			if (type == TYPE_RELATED) {
				// Spaces added by PhoneTextWatcher are removed before checking. Either field alone
				// is enough, but a phone that is given must have at least 11 characters and an
				// email must pass Utility.isEmailValid.
				String alipayPhone = mRelatedPhone.getText().toString().trim().replace(" ", "");
				String alipayEmail = mRelatedEmail.getText().toString().trim();
				if (TextUtils.isEmpty(alipayPhone) && TextUtils.isEmpty(alipayEmail)) {
					showToast("手机号和邮箱不能同时为空");
					return;
				}
				if (!TextUtils.isEmpty(alipayPhone) && alipayPhone.length() < 11) {
					showToast("手机号格式不正确");
					return;
				}
				if (!TextUtils.isEmpty(alipayEmail) && !Utility.isEmailValid(alipayEmail)) {
					showToast("邮箱格式不正确");
					return;
				}
				relatedAlipayAccount(alipayPhone, alipayEmail, action);
			} else if (type == TYPE_REPLACE) {
				// Starts a new related-mode instance on top; this instance is not finished here.
				gotoAlipayRelatedPage();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Formats the phone input as groups separated by spaces (3-4-4) and keeps the cursor in place.
	 */
	class PhoneTextWatcher implements TextWatcher {
		/**
		 * lastLength is the length before an edit and currentLength the length after it.
		 * textBuffer holds the text after the edit, and formatPending marks that afterTextChanged
		 * should reformat.
		 */
		int lastLength = 0;
		int currentLength = 0;

		boolean formatPending = false;

		int cursorPosition = 0;
		private StringBuffer textBuffer = new StringBuffer();
		private char[] charBuffer;

		int previousSpaceCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			currentLength = s.length();
			textBuffer.append(s.toString());
			// Reformatting calls setText before formatPending is reset, which runs this watcher
			// again. In that nested pass formatPending is still true, so it flips to false and the
			// nested afterTextChanged skips formatting, which stops endless re-entry.
			if (currentLength != lastLength && currentLength > 3 && !formatPending) {
				formatPending = true;
			} else {
				formatPending = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastLength = s.length();
			if (textBuffer.length() > 0) {
				textBuffer.delete(0, textBuffer.length());
			}
			// The space count before the edit is the baseline for the cursor shift.
			previousSpaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					previousSpaceCount++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled once the phone without spaces reaches max_num characters or the
			// email is non-empty; EmailTextWatcher applies the same rule, so either field can
			// enable it.
			int max_num = getResources().getInteger(R.integer.max_phonenum);
			if (mSubmit != null && type == TYPE_RELATED) {
				String alipayPhone = s.toString().trim().replace(" ", "");
				String alipayEmail = mRelatedEmail.getText().toString().trim();
				if (alipayPhone.length() >= max_num || alipayEmail.length() > 0) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}
			if (formatPending) {
				cursorPosition = mRelatedPhone.getSelectionEnd();
				int index = 0;
				// Index advances only when nothing is deleted, so runs of spaces are all removed.
				while (index < textBuffer.length()) {
					if (textBuffer.charAt(index) == ' ') {
						textBuffer.deleteCharAt(index);
					} else {
						index++;
					}
				}
				int spaceCount = 0;
				// A space goes in at each index where (i - 3) % 5 == 0, that is 3, 8, 13 and so
				// on, and the loop bound grows as spaces are added. For example, "13812345678"
				// becomes "138 1234 5678" with 2 spaces.
				for (int i = 0; i < textBuffer.length(); i++) {
					if ((i - 3) % 5 == 0) {
						textBuffer.insert(i, ' ');
						spaceCount++;
					}
				}
				// Only added spaces move the cursor. Typing a 4th digit into "138" puts the cursor
				// at 4; the new space shifts it to 5, the end of "138 1".
				if (spaceCount > previousSpaceCount) {
					cursorPosition += (spaceCount - previousSpaceCount);
				}
				charBuffer = new char[textBuffer.length()];
				textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);
				String preText = textBuffer.toString();
				// Caps the digits at max_num, keeping the characters up to and including the
				// max_num-th digit.
				if (preText.replace(" ", "").length() > max_num) {
					preText = Utility.cutToDigits(preText, max_num);
				}
				// Clamps the cursor, because cutting to max_num digits can make the text shorter
				// than the saved position.
				if (cursorPosition > preText.length()) {
					cursorPosition = preText.length();
				} else if (cursorPosition < 0) {
					cursorPosition = 0;
				}
				// Triggers this watcher again, as described above.
				mRelatedPhone.setText(preText);
				Selection.setSelection(mRelatedPhone.getText(), cursorPosition);
				formatPending = false;
			}
		}
	}

	/**
	 * Only keeps the submit button's enabled state in step with the phone field, using the same
	 * rule as PhoneTextWatcher.
	 */
	class EmailTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mSubmit != null && type == TYPE_RELATED) {
				int max_num = getResources().getInteger(R.integer.max_phonenum);
				String alipayEmail = s.toString().trim();
				String alipayPhone = mRelatedPhone.getText().toString().trim().replace(" ", "");
				if (alipayPhone.length() >= max_num || alipayEmail.length() > 0) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Receives request results and the delayed dialog message. After the activity is destroyed or
	 * finishing it clears itself and ignores the message; otherwise it hides the loading progress
	 * before handling each message.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int msgWhat, Message msg) {
			super.handleMessage(msgWhat, msg);
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			hideLoadingProgress();
			switch (msgWhat) {
			// bind result: arg1 == 0 means success
			case 159: {
				if (msg.arg1 == 0) {
					showStateDialog(AlipayRelatedActivity.this, getString(R.string.alipay_related_success_hint));
				} else {
					// On failure, msg.obj is cast to String and shown as the dialog message.
					DialogUtils.showDialog(AlipayRelatedActivity.this, "温馨提示", (String) msg.obj, "确定");
				}
				break;
			}
			case 1:
			case 2:
				if (msg.obj != null) {
					// Shows the text carried in the message, or a generic error when that text is
					// empty or the literal "null".
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			// success animation finished
			case 161:
				// Posted by showStateDialog 500 ms after the success animation ends; it dismisses
				// the dialog and then opens the transfer page.
				if (msg.obj != null && msg.obj instanceof DialogInterface) {
					((DialogInterface) msg.obj).dismiss();
				}
				gotoAlipayTransferPage();
				break;
			default:
				break;
			}
		}
	};

	private void relatedAlipayAccount(String alipayPhone, String alipayEmail, int action) {
		// The network check comes first, so no loading progress is shown when offline. The request
		// reports its results to mHandler.
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();
			String url = AppConfig.getInstance(getApplicationContext()).getBindAlipayUrl();
			RegisterCheckRequest request = new RegisterCheckRequest(this, mHandler, url, alipayPhone, alipayEmail, action);
			request.register2();
		}
	}

	private void gotoAlipayTransferPage() {
		Intent i = new Intent(this, AlipayTransferActivity.class);
		i.putExtra("money", money);
		// Passes the amount, the flag and the same account object on to the transfer page.
		i.putExtra("isFromRelatedPage", true);
		i.putExtra("AlipayAccountInfo", mAlipayAccountInfo);
		startActivity(i);
	}

	private void gotoAlipayRelatedPage() {
		Intent i = new Intent(this, AlipayRelatedActivity.class);
		i.putExtra("money", money);
		i.putExtra("type", TYPE_RELATED);
		i.putExtra("action", action);
		i.putExtra("AlipayAccountInfo", mAlipayAccountInfo);
		startActivity(i);
	}

	public void showStateDialog(Context con, String message) {
		final Dialog dialog = new Dialog(con, R.style.bottomDialog);
		final View v = LayoutInflater.from(con).inflate(R.layout.layout_state_dialog, null);
		final LoadingStateView stateView = (LoadingStateView) v.findViewById(R.id.state_dialog_stateview);
		stateView.setStrokeColor(getResources().getColor(R.color.alipay_transfer_state));
		stateView.setOnAnimationCompleteListner(new LoadingStateView.OnAnimationCompleteListner() {

			@Override
			public void onAnimationComplete(Animator a) {
				Message msg = Message.obtain();
				msg.obj = dialog;
				msg.what = 161;
				mHandler.sendMessageDelayed(msg, 500);
			}
		});
		TextView tvMessage = (TextView) v.findViewById(R.id.state_dialog_message);
		tvMessage.setText(message);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The success animation starts only once the dialog is showing; its completion
				// listener schedules the close through mHandler.
				stateView.animatedWithState(LoadingStateView.State.Success);
			}
		});
		dialog.show();
		// The layout is measured with unspecified bounds, and the larger side is used for both
		// width and height, so a 200x300 measurement gives a 300x300 centred window.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		height = height > width ? height : width;

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = height;
		lp.width = height;
		window.setAttributes(lp);
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}
	
	private void onBackClick(){
		// super.onBackPressed is never called, so leaving the page depends on removeActivity; only
		// replace mode uses the slide-down exit animation.
		this.mStackManager.removeActivity(this);
		if (type == TYPE_REPLACE) {
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}
	}
}
