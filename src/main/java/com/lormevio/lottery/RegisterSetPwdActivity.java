/*
 * Takes the password chosen during registration, checks it, and passes it with the phone number to
 * QuickLoginSetNameActivity. The text watcher only enables submit once there are 6 or more
 * characters; the full rules are checked on the confirm click. An eye icon toggles the field
 * between masked and plain text, and a link opens NewRegisterActivity and closes this screen
 * through mStackManager.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.Utility;

public class RegisterSetPwdActivity extends BaseActivity implements
		View.OnClickListener
{
	private static final String TAG = "RegisterSetPwdActivity";
	private EditText mEtPwd;
	private Button mSubmit;// 确定
	private TextView mRegister;
	private String mMobileNum;
	private ImageView mBackView;
	private ImageView mUsrPwdClear; // 密码明文切换图标
	/**
	 * True means masked. initView picks the icon from this flag, and each toggle click flips it.
	 */
	private boolean mPwdFlag = true;// 密码是否隐藏
	private Bundle mTouzhuBundle;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_pwd);
		mStackManager.pushActivity(this);
		initView();
		dealIntent(getIntent());
		AnalyticsHelper.onEvent(this, "register_setpwd_fangwen");
	}

	private void dealIntent(Intent intent)
	{
		mMobileNum = intent.getStringExtra("mobile");
		// Keeps all launch extras to forward to the next screen. This is null when the intent had
		// none, which the confirm click checks.
		mTouzhuBundle = intent.getExtras();
	}

	private void initView()
	{
		mUsrPwdClear = (ImageView) findViewById(R.id.usercenter_pwd_clear);
		mEtPwd = (EditText) findViewById(R.id.et_mima);
		mUsrPwdClear.setOnClickListener(this); // 控制密码框显示明文
		mSubmit = (Button) findViewById(R.id.confirm);
		mSubmit.setOnClickListener(this);
		mBackView = (ImageView) findViewById(R.id.label_center);
		mBackView.setOnClickListener(this);
		mRegister = (TextView) findViewById(R.id.switchregister);
		mRegister.setOnClickListener(this);
		mEtPwd.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Counts the raw length, spaces included, so submit can enable for input that the
				// confirm check later rejects.
				if (!TextUtils.isEmpty(s) && s.length() >= 6)
				{
					mSubmit.setEnabled(true);
				}
				else
				{
					mSubmit.setEnabled(false);
				}
			}
		});
		if (mPwdFlag)
		{
			mUsrPwdClear.setImageResource(R.drawable.yan);
		}
		else
		{
			mUsrPwdClear.setImageResource(R.drawable.kaiyan);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.label_center:
			AnalyticsHelper.onEvent(this, "register_setpwd_tuichu");
			onBackClick();
			break;
		case R.id.confirm:
			// The trimmed text must be 6 to 20 chars, contain no inner spaces and pass both
			// Utility checks. On failure the field regains focus with the cursor at the end and
			// the keyboard open.
			String pwd = mEtPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20
					|| pwd.contains(" ") || Utility.containsIllegalChar(pwd) || (!Utility.isLetterAndDigit(pwd)))
			{
				showToast("为保证账户安全，密码需为6-20位数字和字母的组合");
				mEtPwd.requestFocus();
				mEtPwd.setSelection(mEtPwd.length());
				Utility.showSoftInput(this, mEtPwd);
				return;
			}
			Intent intent = new Intent(this, QuickLoginSetNameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("source", 3);// 表示此用户来源于注册
			intent.putExtra("mobile", mMobileNum);
			intent.putExtra("pwd", pwd);// 密码
			// putExtras runs after the puts above, so same-named keys in the forwarded bundle
			// replace the mobile or pwd set here.
			if (mTouzhuBundle != null)
			{
				intent.putExtras(mTouzhuBundle);
			}
			startActivity(intent);
			break;
		case R.id.usercenter_pwd_clear:
			// After each change of transformation method the selection is set to the end of the
			// text, so typing continues there.
			if (mPwdFlag)
			{
				mPwdFlag = false;
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mEtPwd.setSelection(mEtPwd.getText().toString().length());
			}
			else
			{
				mPwdFlag = true;
				mEtPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mEtPwd.setSelection(mEtPwd.getText().toString().length());
			}
			if (mPwdFlag)
			{
				mUsrPwdClear.setImageResource(R.drawable.yan);
			}
			else
			{
				mUsrPwdClear.setImageResource(R.drawable.kaiyan);
			}
			mEtPwd.setSelection(mEtPwd.getText().toString().length());
			break;
		case R.id.switchregister:
			// Opens NewRegisterActivity with extra TYPE_PHONE_REGISTER set to 1, then removes this
			// screen from the stack.
			intent = new Intent(this, NewRegisterActivity.class);
			intent.putExtra("TYPE_PHONE_REGISTER", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			onBackClick();
			break;

		default:
			break;
		}
	}

	private void onBackClick()
	{
		mStackManager.popActivity(this);
	}

}
