/*
 * Collects bank-card binding details for a withdrawal. The bank and city come back from
 * DrawMoneySelectorActivity. The branch comes from a server query, or from a manual input dialog
 * when the chosen branch is empty. The card phone is typed only when the auth switch is "1". One
 * IDBankBindingInfo, read from the launching intent, holds every choice and is sent with
 * BankCardBindRequest; both network requests answer through mHandler, whose message codes drive
 * the UI. Changing bank or city clears the branch, banks accepted by BankCodeChecker.isTopFiveBank
 * hide and skip the branch row, and a successful bind opens DrawMoneyInfoActivity.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.drawmoney.bank.BankCodeChecker;
import com.lormevio.lottery.drawmoney.binding.BankCardBindRequest;
import com.lormevio.lottery.drawmoney.binding.BankBranchRequest;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DrawMoneyInputActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBankName;
	private TextView mBankCity;
	private TextView mBankBranch;
	private ProgressBar mLocalProgressBar;
	private EditText mBankPhone;
	private TextView mSubmit;
	/**
	 * Shared, mutable record of every choice on this page: selector results, the branch dialog and
	 * the bind request all read or write it, and it is forwarded to DrawMoneyInfoActivity after a
	 * successful bind.
	 */
	private IDBankBindingInfo mBindingInfo;
	/**
	 * The branch query in flight, kept so it can be cancelled when a new query starts or the bank
	 * or city changes.
	 */
	private BankBranchRequest mQuerySubBankRunnable;
	/**
	 * True while the progress bar replaces the branch text; it is only set through
	 * setLocalProgressBarVisible, so error messages know whether to restore the text.
	 */
	private boolean isQueryBankBranch = false;
	/**
	 * Latest branch names from the server, passed to the selector as branchArray; null until the
	 * first query answers.
	 */
	private List<String> mBranchList;
	/**
	 * Manual branch-entry dialog, created on first use and reused afterwards.
	 */
	private Dialog mInputDialog;
	private EditText mInputBranch;
	private String authSwitch;// 鉴权开关(0-关；1-开)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_drawmoney_input);
		mStackManager.pushActivity(this);
		// dealIntent must run before initViews, which reads authSwitch to decide whether the phone
		// row shows; setBindingInfo must run after it, because it writes to views that initViews
		// looks up.
		dealIntent(getIntent());
		initViews();
		setBindingInfo(mBindingInfo);
	}

	private void dealIntent(Intent intent) {
		mBindingInfo = intent.getParcelableExtra("bindingBankCardInfo");
		authSwitch = AppConfig.getInstance(getApplicationContext()).getAuthSwitch();
		Logger2.log("鉴权开关(0-关；1-开)---->" + authSwitch + "---->" + ("1".equals(authSwitch) ? "开" : "关"));
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setOnClickListener(this);
		title.setText(R.string.drawmoney_input_title);
		mBankName = (TextView) findViewById(R.id.tikuan_bankname);
		mBankName.setOnClickListener(this);
		mBankCity = (TextView) findViewById(R.id.tikuan_bankcity);
		mBankCity.setOnClickListener(this);
		mBankBranch = (TextView) findViewById(R.id.tikuan_bankbranch);
		mBankBranch.setOnClickListener(this);
		mLocalProgressBar = (ProgressBar) findViewById(R.id.local_progressbar);
		mSubmit = (TextView) findViewById(R.id.tikuan_input_confirm);
		mSubmit.setOnClickListener(this);
		// 根据鉴权开关，设置手机号码的布局
		if ("1".equals(authSwitch)) {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.VISIBLE);
			mBankPhone = (EditText) findViewById(R.id.tikuan_bankphone);
			mBankPhone.addTextChangedListener(new PhoneNumberWatcher());
			// With the auth switch on, submit starts disabled, and PhoneNumberWatcher enables it
			// once 11 or more digits are entered.
			mSubmit.setEnabled(false);
		} else {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.GONE);
			mSubmit.setEnabled(true);
		}
	}

	private void setBindingInfo(IDBankBindingInfo bindingInfo) {
		if (bindingInfo != null) {
			String bankName = mBindingInfo.getBankName();
			if (!TextUtils.isEmpty(bankName)) {
				mBankName.setText(bankName);
			}
			setBankBranchVisible();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.tikuan_bankname:
			gotoBankCardSelectorPage(0);
			break;
		case R.id.tikuan_bankcity:
			gotoBankCardSelectorPage(1);
			break;
		case R.id.tikuan_bankbranch:
			// A branch query needs both bank and city, checked in that order, before the spinner
			// replaces the branch text.
			if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
				showToast(R.string.drawmoney_bank_name_hint);
			} else if (TextUtils.isEmpty(mBindingInfo.getCity())) {
				showToast(R.string.drawmoney_bank_city_hint);
			} else {
				setLocalProgressBarVisible(true);
				querySubBranchBankList();
			}
			break;
		case R.id.tikuan_input_confirm:
			String bankPhone = null;
			if ("1".equals(authSwitch) && mBankPhone != null) {
				bankPhone = mBankPhone.getText().toString().trim().replace(" ", "");
			}
			if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
				showToast(R.string.drawmoney_bank_name_hint);
			} else if (TextUtils.isEmpty(mBindingInfo.getCity())) {
				showToast(R.string.drawmoney_bank_city_hint);
			} else if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode()) &&
				TextUtils.isEmpty(mBindingInfo.getBranchName())) {
				showToast(R.string.drawmoney_bank_branch_hint);
			} else if ("1".equals(authSwitch) && TextUtils.isEmpty(bankPhone)) {
				showToast(R.string.drawmoney_bank_phone_hint);
			} else {
				// bankPhone is still null here when the switch is off, and is passed on as is.
				mBindingInfo.setCardMobile(bankPhone);
				bindBankCard();
			}
			break;
		case R.id.tikuan_input_submit:
			// Submit button of the manual branch dialog; an empty entry only shows a toast and
			// keeps the dialog open.
			String bankBranch = mInputBranch.getText().toString().trim();
			if (TextUtils.isEmpty(bankBranch)) {
				showToast("请输入支行信息");
			} else {
				mBankBranch.setText(bankBranch);
				mBindingInfo.setBranchName(bankBranch);
				Utility.hideSoftInput(this, mInputBranch);
				mInputDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void gotoBankCardSelectorPage(int type) {
		// Maps the selector type to a title and a request code: 0 gives request 1 (bank), 1 gives
		// 2 (city), and 3 gives 3 (branch). onActivityResult branches on these same codes.
		int title = 0;
		int requestCode = 0;
		switch (type) {
		case 0:
			title = R.string.drawmoney_bank_name_hint;
			requestCode = 1;
			break;
		case 1:
			title = R.string.drawmoney_bank_city_hint;
			requestCode = 2;
			break;
		case 3:
			title = R.string.drawmoney_bank_branch_hint;
			requestCode = 3;
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, DrawMoneySelectorActivity.class);
		intent.putExtra("title", getString(title));
		intent.putExtra("type", type);
		// Only the branch selector gets the list; after message 6 this is an empty array.
		if (type == 3 && mBranchList != null) {
			intent.putExtra("branchArray", mBranchList.toArray(new String[mBranchList.size()]));
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 查询支行列表
	 */
	private void querySubBranchBankList() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
			setLocalProgressBarVisible(false);
		} else {
			// Any earlier query is cancelled first, so only one branch request is outstanding at a
			// time.
			interruptQuerySubBankRunnable();
			String queryUrl = AppConfig.getInstance(this).getQuerySubBankUrl();
			mQuerySubBankRunnable = new BankBranchRequest(this, mHandler, queryUrl, mBindingInfo);
			mQuerySubBankRunnable.register2();
		}
	}

	private void interruptQuerySubBankRunnable() {
		// A request is cancelled through onComplete when it still needsAuth or isRunning; in every
		// case the reference is dropped.
		if (mQuerySubBankRunnable != null && (mQuerySubBankRunnable.needsAuth() || mQuerySubBankRunnable.isRunning())) {
			mQuerySubBankRunnable.onComplete();// 取消请求
		}
		mQuerySubBankRunnable = null;
	}

	/**
	 * 绑定银行卡
	 */
	private void bindBankCard() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
		} else {
			showLoadingProgress();
			String bankBindUrl = AppConfig.getInstance(this).getNewIdBankBindUrl();
			new BankCardBindRequest(this, mHandler, bankBindUrl, 1, mBindingInfo)
				.register2();
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	private void onBackClick() {
		mStackManager.popActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed selection leaves all current values untouched.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (requestCode == 1 && data != null) { // 开户银行名称
			mBindingInfo.setBankName(data.getStringExtra("bankName"));
			mBindingInfo.setBankCode(data.getStringExtra("bankCode"));
			mBindingInfo.setBCode(data.getStringExtra("bCode"));
			String bankName = mBindingInfo.getBankName();
			if (TextUtils.isEmpty(bankName)) {
				mBankName.setText(R.string.drawmoney_bank_name_hint);
			} else {
				mBankName.setText(bankName);
			}
			setBankBranchVisible();
			// A new bank invalidates any branch chosen or queried for the old one: the pending
			// query is stopped, the spinner hidden and the branch cleared.
			interruptQuerySubBankRunnable();
			setLocalProgressBarVisible(false);
			resetBranchInfo();
		} else if (requestCode == 2 && data != null) { // 城市
			mBindingInfo.setProvince(data.getStringExtra("bankProvince"));
			mBindingInfo.setCity(data.getStringExtra("bankCity"));
			mBankCity.setText(mBindingInfo.getProvince() + " " + mBindingInfo.getCity());
			// Same reset as a bank change, since the branch list depends on the city too.
			interruptQuerySubBankRunnable();
			setLocalProgressBarVisible(false);
			resetBranchInfo();
		} else if (requestCode == 3 && data != null) {// 支行
			String bankBranch = data.getStringExtra("bankBranch");
			mBindingInfo.setBranchName(bankBranch);
			// An empty branch from the selector opens the manual entry dialog, whose submit button
			// is handled in onClick.
			if (TextUtils.isEmpty(bankBranch)) {
				mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
				showInputBranchDialog();
			} else {
				mBankBranch.setText(bankBranch);
			}

		}
	}

	/**
	 * 重置支行信息
	 */
	private void resetBranchInfo() {
		mBindingInfo.setBranchName(null);
		mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
	}

	/**
	 * 根据银行代码，确定支行的可见性
	 */
	private void setBankBranchVisible() {
		if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())) {
			findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.VISIBLE);
			findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.GONE);
			findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.GONE);
			// The branch row is hidden for these banks, so any stored branch name is dropped too.
			resetBranchInfo();
		}
	}

	private void setLocalProgressBarVisible(boolean visible) {
		isQueryBankBranch = visible;
		if (visible) {
			mBankBranch.setVisibility(View.GONE);
			mLocalProgressBar.setVisibility(View.VISIBLE);
		} else {
			mBankBranch.setVisibility(View.VISIBLE);
			mLocalProgressBar.setVisibility(View.GONE);
		}
	}

	private void gotoBankCardInfoPage() {
		Intent intent = new Intent(this, DrawMoneyInfoActivity.class);
		intent.putExtra("type", 0);
		// Maps the code to the page state: "0" or "1001" give state 0, "1000" gives state 1, and
		// any other code sends no state extra. The bind handler sets "1001" before calling here,
		// so a fresh bind opens with state 0.
		if ("0".equals(mBindingInfo.getCode()) || "1001".equals(mBindingInfo.getCode())) {
			intent.putExtra("state", 0);
		} else if ("1000".equals(mBindingInfo.getCode()))
			intent.putExtra("state", 1);
		intent.putExtra("bindingBankCardInfo", mBindingInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 显示手动输入银行支行的对话框
	 */
	private void showInputBranchDialog() {
		// Built once; later calls only clear the text and show it again.
		if (mInputDialog == null) {
			mInputDialog = new Dialog(this, R.style.dialog);
			mInputDialog.setContentView(R.layout.drawmoney_input_branch_dialog);
			mInputBranch = (EditText) mInputDialog.findViewById(R.id.tikuan_input_branch);
			mInputDialog.findViewById(R.id.tikuan_input_submit).setOnClickListener(this);
			mInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Utility.showSoftInput(DrawMoneyInputActivity.this, mInputBranch);
				}
			});
		}
		mInputBranch.setText("");
		mInputDialog.show();
		// The width is applied after show(), at 80% of the display width; for example, 1080 px
		// gives 864.
		int screenWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		Window dialogWindow = mInputDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = screenWidth; // 设置dialog宽度为屏幕的0.8
		dialogWindow.setAttributes(params);
	}

	private void showErrorMsg(String msg) {
		// Null or empty text shows no dialog at all.
		if (!TextUtils.isEmpty(msg)) {
			PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// Messages that arrive once the activity is finishing or destroyed touch no views; the
			// handler is cleared instead.
			if (!DrawMoneyInputActivity.this.isDestroy() && !DrawMoneyInputActivity.this.isFinishing()) {
				// Every handled message ends the loading indicator shown by bindBankCard.
				hideLoadingProgress();
				switch (msg.what) {
				// Codes 1 and 2 show the message text, or a generic request error when that text
				// is empty, and restore the branch row if a branch query was running.
				case 1:
				case 2: {
					if (msg.obj != null) {
						if (!TextUtils.isEmpty(msg.obj.toString())) {
							showToast(msg.obj.toString());
						} else {
							showToast(getString(R.string.exception_request_data));
						}
					}
					if (isQueryBankBranch) {
						setLocalProgressBarVisible(false);
					}
					break;
				}
				case 3: {// 查询支行列表
					if (msg.obj != null) {
						// The old list is emptied before the list in msg.obj replaces it, and then
						// the branch selector opens.
						if (mBranchList != null) {
							mBranchList.clear();
						}
						mBranchList = (List<String>) msg.obj;
						gotoBankCardSelectorPage(3);
					}
					setLocalProgressBarVisible(false);
					break;
				}
				case 6: {
					// Code 6 leaves an empty, non-null list, so the selector still opens, with no
					// branches.
					if (mBranchList != null) {
						mBranchList.clear();
					} else {
						mBranchList = new ArrayList<String>();
					}
					gotoBankCardSelectorPage(3);
					setLocalProgressBarVisible(false);
					break;
				}
				case 176: { // 绑定银行卡
					String message = null;
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
						message = msg.obj.toString();
					}
					// An arg1 of 0 counts as success: the code becomes "1001", the user center is
					// flagged for refresh and the info page opens. Any other arg1 shows the
					// message in a dialog.
					if (msg.arg1 == 0) {
						mBindingInfo.setCode("1001");
						showToast(message);
						UserCenterFragment.needRefresh = true;
						gotoBankCardInfoPage();
					} else {
						showErrorMsg(message);
					}
					break;
				}
				default:
					break;
				}
			} else {
				clear();
			}
		}
	};

	/**
	 * Formats the phone field as groups of 3, 4 and 4 digits and keeps the cursor after the same
	 * digit. beforeTextChanged records the old length and space count, onTextChanged copies the
	 * new text and decides whether to format, and afterTextChanged rewrites the text.
	 */
	class PhoneNumberWatcher implements TextWatcher {

		int prevLength = 0;

		int curLength = 0;

		boolean formatPending = false;

		int cursorPos = 0;

		private StringBuffer textBuffer = new StringBuffer();
		private char[] charBuffer;

		int spaceCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			curLength = s.length();
			textBuffer.append(s.toString());
			// Formats only when the length changed and exceeds 3. The setText below re-enters this
			// watcher while formatPending is still true, so the nested pass sets it false and does
			// not format again.
			if (curLength != prevLength && curLength > 3 && !formatPending) {
				formatPending = true;
			} else {
				formatPending = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			prevLength = s.length();
			if (textBuffer.length() > 0)
				textBuffer.delete(0, textBuffer.length());
			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					spaceCount++;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(mSubmit!=null){
				String phone=s.toString().trim().replace(" ", "");
				// Submit is enabled only with the auth switch on and at least 11 digits, spaces
				// ignored.
				if("1".equals(authSwitch) && phone.length() >= 11){
					mSubmit.setEnabled(true);
				}else{
					mSubmit.setEnabled(false);
				}
			}

			if (formatPending) {
				cursorPos = mBankPhone.getSelectionEnd();
				int i = 0;
				// Strips every space; i only advances when nothing was removed, so runs of
				// adjacent spaces are all caught.
				while (i < textBuffer.length()) {
					if (textBuffer.charAt(i) == ' ') {
						textBuffer.deleteCharAt(i);
						continue;
					}
					i++;
				}
				int count = 0;
				// Inserts a space at indexes 3, 8, 13 and so on, counted in the growing buffer.
				// For example, 12345678901 becomes "123 4567 8901" with count 2.
				for (int j = 0; j < textBuffer.length(); j++) {
					if ((j - 3) % 5 == 0) {
						textBuffer.insert(j, ' ');
						count++;
					}
				}
				// When formatting added more spaces than the old text had, the cursor moves right
				// by the difference. For example, typing 8 after "123 4567" gives "123 4567 8",
				// with count 2 against spaceCount 1, so the cursor shifts by 1.
				if (count > spaceCount) {
					cursorPos = cursorPos + (count - spaceCount);
				}
				charBuffer = new char[textBuffer.length()];
				textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);
				String formatted = textBuffer.toString();
				int maxLength = getResources().getInteger(R.integer.max_phonenum);
				String noSpaceText = formatted.replace(" ", "");
				// Past the digit limit, the text is cut to maxLength digits and the spaces
				// between them. Trim drops a trailing space left by the cut.
				if (noSpaceText.length() > maxLength) {
					formatted = Utility.cutToDigits(formatted, maxLength);
				}

				// Clamps the cursor into the possibly shortened text so that setSelection gets a
				// valid index.
				if (cursorPos > formatted.length()) {
					cursorPos = formatted.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				mBankPhone.setText(formatted);
				Selection.setSelection(mBankPhone.getText(), cursorPos);

				formatPending = false;
			}
		}
	}

}
