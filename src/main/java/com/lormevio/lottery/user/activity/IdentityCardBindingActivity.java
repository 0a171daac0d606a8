/*
 * Collects a real name and identity card number, checks them locally, confirms the account
 * password and submits them for real-name verification. Submit runs the onClick checks, then
 * dealPasswordSetDialog either offers the set-password page or opens the reusable password dialog,
 * whose submit button routes back into onClick and on to bindingIdCard. The RealNameVerifyRequest
 * reports to mHandler; message 176 leads to dealSuccess, which updates the static
 * UserCenterFragment data and, once the success dialog is dismissed, picks one follow-up from the
 * flags read by dealIntent. fullName, idCard and password are fields because they are filled at
 * submit time and read later by the request and success callbacks.
 */
package com.lormevio.lottery.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.NewForgetPwdActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.RedActivity;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.RealNameVerifyRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class IdentityCardBindingActivity extends BaseActivity implements View.OnClickListener {
	public static final String OPTION_FROM_BINDCARD = "OPTION_FROM_BINDCARD";
	public static final String OPTION_FROM_RECHARGE = "OPTION_FROM_RECHARGE";
	private boolean mIsShowKami;
	/**
	 * Values for the BIND_TYPE extra: dealSuccess maps 11 to 16 each to a broadcast action, while
	 * 10 or any other value opens the display page.
	 */
	public static final int BINDTYPE_NONE = 10;
	public static final int BINDTYPE_LIANLIAN = 11;
	public static final int BINDTYPE_LIANDONG = 12;
	public static final int BINDTYPE_SHENGFUTONG = 13;
	public static final int BINDTYPE_AINONG = 14;
	public static final int BINDTYPE_EXCHANGE = 15;
	public static final int BINDTYPE_PAYMENT = 16;
	public static final String BIND_TYPE = "BIND_TYPE";
	/**
	 * Read from BIND_TYPE with BINDTYPE_NONE as default, and consulted only when none of the
	 * earlier source flags applies in dealSuccess.
	 */
	private int mBindType;
	private boolean mIsFromBindCard;
	private boolean mIsFromRecharge;
	private EditText edtFullName;
	private EditText edtIdCard;
	private Button mSubmit;
	private TextView tvSetPassword;
	private AppConfig mConfig;
	private EditText mCheckPassword;
	private Dialog mCheckDialog;
	private String fullName;
	private String idCard;
	private String password;
	
	/**
	 * When set, backing out asks for confirmation first and a successful bind opens
	 * DingDanActivity.
	 */
	private boolean isFrom55Reg = false;
	private Dialog warn55RegDialog;

	/**
	 * Only the value "102" changes behaviour: dealSuccess then broadcasts the web refresh action
	 * and finishes.
	 */
	private String from55to = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identitycard_binding);
		mConfig = AppConfig.getInstance(getApplicationContext());
		dealIntent(getIntent());
		initViews();
	}

	private void dealIntent(Intent intent) {
		if (null == intent) {
			return;
		}

		mIsShowKami = intent.getBooleanExtra("CPS_SHOW_KAMI", false);
		mIsFromBindCard = intent.getBooleanExtra(OPTION_FROM_BINDCARD, false);
		mIsFromRecharge = intent.getBooleanExtra(OPTION_FROM_RECHARGE, false);
		isFrom55Reg = intent.getBooleanExtra("FLAG_NEW_REG_55", false);
		from55to = intent.getStringExtra("FLAG_NEW_REG_55_HAD_DONE");
		mBindType = intent.getIntExtra(BIND_TYPE, BINDTYPE_NONE);
	}

	private void initViews() {
		TextView textView = (TextView) findViewById(R.id.label_center);
		textView.setText(getString(R.string.bind_identity_card));
		textView.setOnClickListener(this);

		edtFullName = (EditText) findViewById(R.id.full_name_edt);
		edtIdCard = (EditText) findViewById(R.id.identity_card_edt);
		
		edtFullName.addTextChangedListener(new FormFieldWatcher());
		edtIdCard.addTextChangedListener(new FormFieldWatcher());

		mSubmit = (Button) findViewById(R.id.bind_idcard_submit);
		mSubmit.setOnClickListener(this);
		// Starts disabled; FormFieldWatcher enables it once both fields have text.
		mSubmit.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_center:
				onBackClick();
				break;
			case R.id.bind_idcard_submit: {
				fullName = edtFullName.getText().toString().trim();
				idCard = edtIdCard.getText().toString().trim();
				
				if (TextUtils.isEmpty(fullName)) {
					showToast(R.string.full_name_input_hint);
					return;
				}
				
				// Accepts only CJK unified ideographs plus the characters ·, •, ● and '.';
				// letters, digits and spaces are rejected.
				if (!fullName.matches("[\\u4e00-\\u9fa5\u00b7\u2022\u25cf.]+")) {
					showToast(R.string.full_name_input_hint2);
					return;
				}
				
				if (TextUtils.isEmpty(idCard)) {
					showToast(R.string.identity_card_input_hint);
					return;
				}
				
				// A lower-case check letter is upper-cased, e.g. "...002x" becomes "...002X", so
				// the value sent and later displayed uses X.
				if (!TextUtils.isEmpty(idCard)) {
					if (idCard.contains("x"))
						idCard = idCard.replaceAll("x", "X");
				}
				
				// Only the length is checked, 15 to 20 characters inclusive; no digit pattern or
				// check digit is verified here.
				if (idCard.length() < 15 || idCard.length() > 20) {
					showToast("身份证号码不合法，请输入正确的身份证号");
					return;
				}
				
				Utility.hideSoftInput(this); // 隐藏键盘
				dealPasswordSetDialog();
				break;
			}
			// This button lives in mCheckDialog, so this case can only fire after
			// showCheckPasswordDialog has built the dialog and assigned mCheckPassword.
			case R.id.tikuan_check_submit:  // 校验密码
				password = mCheckPassword.getText().toString().trim();
				// An empty password shows a toast and keeps the dialog open for another try.
				if (TextUtils.isEmpty(password)) {
					showToast("请输入账户登录密码");
				} else {
					Utility.hideSoftInput(this, mCheckPassword);
					mCheckDialog.dismiss();
					bindingIdCard();
				}
				break;
		}
	}

	private void dealPasswordSetDialog() {
		// An account that still needs a password is not asked to verify one; it is only offered
		// the set-password page, and the user must tap submit again after coming back.
		if (Utility.needSetPassword(this)) {
			DialogUtils.showDialogWithAction(this, "设置登录密码", "为保证您账户安全，绑定身份证前，\n请先设置账户登录密码", "设置密码",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSetPasswordPage();
						}
					});
		} else {
			showCheckPasswordDialog();
		}
	}

	private void bindingIdCard() {
		// Offline, only a toast is shown and the loading progress is never started.
		if (Utility.isNetworkAvailable(this)) {
			showLoadingProgress();
			
			String url = mConfig.getModifyUrl();
			// The account password goes along with the name and the upper-cased card number; the
			// outcome arrives in mHandler.
			RealNameVerifyRequest request = new RealNameVerifyRequest(this, mHandler, url, fullName, password, idCard);
			request.register2();
		} else {
			showToast(R.string.network_not_connected);
		}
	}

	private void showCheckPasswordDialog() {
		// The dialog and its views are built once and reused; each later call only clears the
		// password field and shows it again.
		if (mCheckDialog == null) {
			mCheckDialog = new Dialog(this, R.style.dialog);
			mCheckDialog.setContentView(R.layout.drawmoney_check_password_dialog);
			
			((TextView) mCheckDialog.findViewById(R.id.pop_title)).setText(R.string.bind_identity_card_check);
			
			mCheckPassword = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
			tvSetPassword = (TextView) mCheckDialog.findViewById(R.id.tikuan_check_forgetpwd);
			
			tvSetPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoForgetPasswordPage();
				}
			});
			
			mCheckDialog.findViewById(R.id.tikuan_check_submit).setOnClickListener(this);

			mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Utility.showSoftInput(IdentityCardBindingActivity.this, mCheckPassword);
				}
			});
		}

		mCheckPassword.setText("");
		mCheckDialog.show();

		// The width is set after each show to 80% of the display width, e.g. 1080 px gives 864 px,
		// with the window centred.
		int w = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度

		Window win = mCheckDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = w;
		win.setAttributes(params);
	}

	private void gotoForgetPasswordPage() {
		Intent intent = new Intent(this, NewForgetPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void gotoSetPasswordPage() {
		Intent intent = new Intent(this, PasswordSetActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super is not called; onBackClick alone decides whether the screen closes.
		onBackClick();
	}

	private void onBackClick() {
		Utility.hideSoftInput(this);
		// In the registration flow the user must confirm leaving through wran55Reg; otherwise the
		// screen closes at once.
		if (isFrom55Reg) {
			wran55Reg();
		} else {
			finish();
		}
	}

	private void dealSuccess() {
		// All follow-up waits for the success dialog to be dismissed; fullName and idCard still
		// hold the submitted values then.
		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The user centre copy gets the name and the masked number locally and is marked
				// for refresh.
				UserCenterFragment.needRefresh = true;
				UserCenterFragment.userCenterInfo.setRealName(fullName);
				UserCenterFragment.userCenterInfo.setIdCard(AccountMasker.mask(idCard));
				sendBroadcast(new Intent("com.lormevio.action.BIND_IDSUCCESS_ACTION"));
				
				final RealNameInfo rnInfo = new RealNameInfo();
				rnInfo.setName(fullName);
				rnInfo.setIdNumber(AccountMasker.mask(idCard));

				// Branches are checked in order and the first match wins: bind card, recharge,
				// registration flow, kami, SOURCE_WEB, from55to "102", then mBindType. Broadcasts
				// carry a RealNameInfo holding the masked number.
				if (mIsFromBindCard) {
					Intent intent = new Intent("com.lormevio.actin.GOTOBINDBANK_ACTION");
					intent.putExtra("real_name_info", rnInfo);
					sendBroadcast(intent);
					finish();
				} else if (mIsFromRecharge) {
					Intent intent = new Intent("com.lormevio.actin.GOTORECHARGE_ACTION");
					intent.putExtra("real_name_info", rnInfo);
					sendBroadcast(intent);
					finish();
				} else if(isFrom55Reg){
					final Intent intent = new Intent(IdentityCardBindingActivity.this, DingDanActivity.class);
					intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
					intent.putExtra("key_dingdan_title", "充值");
					startActivity(intent);
					finish();
                }	else if (mIsShowKami) {
					Intent intent = new Intent(IdentityCardBindingActivity.this, RedActivity.class);
					intent.putExtra("CPS_SHOW_KAMI", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else if (getIntent().getBooleanExtra("SOURCE_WEB", false)) {
					sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
					finish();
				} else if ("102".equals(from55to)) {
					sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("real_name_info", rnInfo);
					if (BINDTYPE_LIANLIAN == mBindType) {
						intent.setAction("com.lormevio.actin.GOTOLIANLIANACTION");
						sendBroadcast(intent);
						finish();
					} else if (BINDTYPE_LIANDONG == mBindType) {
						intent.setAction("com.lormevio.actin.GOTOLIANDONGACTION");
						sendBroadcast(intent);
						finish();
					} else if (BINDTYPE_SHENGFUTONG == mBindType) {
						intent.setAction("com.lormevio.actin.GOTOSHENGFUTONG_ACTION");
						sendBroadcast(intent);
						finish();
					} else if (BINDTYPE_AINONG == mBindType) {
						intent.setAction("com.lormevio.actin.GOTOAINONG_ACTION");
						sendBroadcast(intent);
						finish();
					} else if (BINDTYPE_EXCHANGE == mBindType) {
						intent.setAction("exchange_continue");
						sendBroadcast(intent);
						finish();
					} else if (BINDTYPE_PAYMENT == mBindType) {
						intent.setAction("com.lormevio.actin.REFRESHYUEACTION");
						sendBroadcast(intent);
						finish();
					} else {
						// BINDTYPE_NONE or any value not listed above lands here.
						gotoSuccessPage();
					}
				}
			}
		};
		DialogUtils.showSuccessDialog(this, "身份证\n绑定成功", listener);
	}

	private void gotoSuccessPage() {
		Intent intent = new Intent(this, IdentityCardDisplayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(IdentityCardDisplayActivity.BINDED_NAME, fullName);
		// The unmasked number is passed; IdentityCardDisplayActivity masks it itself.
		intent.putExtra(IdentityCardDisplayActivity.BINDED_ID_NUM, idCard);
		startActivity(intent);
		finish();
	}

	/**
	 * Replies arriving after destroy or finish are cleared without UI work; every other message
	 * hides the progress first, even a code with no case.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (isDestroy() || isFinishing()) {
				this.clear();
			} else {
				hideLoadingProgress();
				switch (msg.what) {
					case 176:
						dealSuccess();
						break;
					case 1:
					case 2:
						// Codes 1 and 2 share one toast: a null obj shows nothing, empty or
						// literal "null" text shows the generic request error, anything else is
						// shown as received.
						if (msg.obj != null) {
							if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
								showToast(getString(R.string.exception_request_data));
							} else {
								showToast(msg.obj.toString());
							}
						}
						break;
				}
			}
		}
	};

	/** 提示框 */
	private void wran55Reg() {
		// A new dialog is built on each call; "继续认证" only dismisses it and keeps the user here,
		// "暂不参与" finishes, and tapping outside also closes it.
		warn55RegDialog = new TwoButtonDialog.Builder(this)
				.setTitle("提示")
				.setMessage("若取消认证，将无法成功参与活动哦！")
				.setPositiveButton("继续认证", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						warn55RegDialog.dismiss();
					}
				})
				.setNegativeButton("暂不参与", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}
	
	class FormFieldWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Enabled whenever both fields hold any untrimmed text, so whitespace alone enables
			// it; onClick trims and rejects that case.
			if (null != mSubmit) {
				String name = edtFullName.getText().toString();
				String idCard = edtIdCard.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
					mSubmit.setEnabled(false);
				} else {
					mSubmit.setEnabled(true);
				}
			}
		}
	}
}
