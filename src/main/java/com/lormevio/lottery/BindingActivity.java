/*
 * Runs the screen that binds a phone number to the account, or changes it from an old number to a
 * new one. On start it fetches an image captcha with BitmapTask, and on taps of the image or
 * failed requests it fetches another; every network result arrives on mHandler as a message code.
 * Send checks the captcha and the number fields, then posts a signed bind request with
 * HeaderedNetTask that carries BitmapTask's session cookies. On success it opens
 * PhoneValidateActivity with the old and new numbers. The flags mYzmLoading and mYzmLoadSuccess,
 * shared by the handler, loadYzm and onClick, decide whether Send may go ahead.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.net.BitmapTask;
import com.lormevio.net.HeaderedNetTask;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.HashMap;

import org.apache.http.message.BasicHeader;

/**
 * Acts as the click and focus listener for its own views; onClick and onFocusChange dispatch on
 * the view id.
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	private static final boolean DEBUG = false;
	public static final String NEED_BINDING_BANKCARD = "NEED_BINDING_BANKCARD";
	/**
	 * Intent extra key read in onCreate and passed on unchanged to PhoneValidateActivity.
	 */
	public static final String FROM_RIGISTER = "FROM_RIGISTER";
	/**
	 * Intent extra key for modify mode; a non-empty "phonenum" extra also turns modify mode on.
	 */
	public static final String FROM_MODIFY = "FROM_MODIFY";
	private static final String TAG = "BindingActivity";
	/**
	 * 绑定手机：显示标题 
	 */
	private TextView mLabel;
	/**
	 * 绑定手机：显示取消 
	 */
	private TextView  mRight;
	/**
	 *验证码：文本框
	 */
	private EditText mYzmInput;
	/**
	 * 验证码：图片
	 */
	private ImageView mYzmImage;
	/**
	 * 验证码：提示
	 */
	private TextView mYzmTip;
	/**
	 * 验证码：线条
	 */
	private View mYzmBgLine;
	
	/**
	 * 手机号标签
	 */
	private TextView mPhoneLabel;
	/**
	 * 输入手机号码
	 */
	private EditText mPhoneNumInput;
	/**
	 * 新手机
	 */
	private EditText mPhoneNumNewInput;
	/**
	 * 新手机号输入区域，只有在修改手机号码的时候才显示
	 */
	private RelativeLayout third2;
	/**
	 * 手机号输入框清除按钮
	 */
	private ImageView mClear;
	/**
	 * 新手机号输入框清除按钮
	 */
	private ImageView mNewClear;
	private TextView mPhoneError;	
	private TextView mPhoneError2;

	/**
	 * 获取验证码
	 */
	private HeaderedNetTask mGetMobileYzmThread;
	/**
	 * When true, the right title label becomes a visible escape action, and closing the screen
	 * shows a register-success toast.
	 */
	private boolean isFromRegister;
	/**
	 * True only after message 117 delivers a captcha bitmap; every bind reply of 119 or 118 clears
	 * it, so each Send needs a fresh image.
	 */
	private boolean mYzmLoadSuccess= false;
	/**
	 * True from the start of a captcha fetch until message 117 or 116 arrives; it blocks
	 * overlapping fetches.
	 */
	private boolean mYzmLoading = false;
	private Bitmap mYzmBitmap;
	private boolean mIsShowKami;
	
	/**
	 * Both numbers are set in getMobileYzm and forwarded by goToValidatePage; mOldPhoneNum is only
	 * assigned in modify mode.
	 */
	private String mNewPhoneNum;
	private String mOldPhoneNum;
	/**
	 *  是否是修改绑定号码
	 */
	private boolean isToModify;
	/**
	 * Created on the main thread, so network results are handled there and may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops replies that arrive after the window is gone, so late results never update
			// detached views.
			if(!isWindowAttached()){
				return;
			}
			switch (msg.what) {
			// The bind request succeeded: the user moves on to validation, and the captcha is
			// marked used.
			case 119:
				hideLoadingProgress();
				showToast(getString(R.string.valicode_send_success));
				goToValidatePage();
				mYzmLoadSuccess = false;
				break;
			// The request failed with an optional server message; a new captcha is loaded so the
			// next attempt starts from a fresh image.
			case 118:
				hideLoadingProgress();
				String error = (String )msg.obj;
				if(!TextUtils.isEmpty(error)){
					showToast(error);
				}else{
					showToast(getString(R.string.exception_request_data));
				}
				loadYzm();
				mYzmLoadSuccess = false;
				break;
			case 1:
				hideLoadingProgress();
				String errorCode = (String) msg.obj;
				if(!TextUtils.isEmpty(errorCode)){
					showToast(errorCode);
				}else{
					showToast(getString(R.string.exception_request_data));
				}
				break;
			// Clears the stored login data held by AppConfig, then shows the server message or a
			// login-again text.
			case 10000:
				hideLoadingProgress();
				AppConfig iniConfig = AppConfig.getInstance(BindingActivity.this);
				iniConfig.clearAtl();
				String message = (String) msg.obj;
				if(!TextUtils.isEmpty(message)){
					showToast(message);
				}else{
					showToast(getString(R.string.login_again));
				}
				break;
			case 27: 
				hideLoadingProgress();
				showToast("没有获取到网络信息");
				break;
			case 117:
				mYzmBitmap = (Bitmap) msg.obj;
				mYzmImage.setImageBitmap(mYzmBitmap);
				mYzmLoadSuccess = true;
				mYzmLoading = false;
				break;
			// The captcha fetch failed; the dialog's retry button calls loadYzm again.
			case 116:
				showTipDialog("获取图片验证码失败", "重试");
				mYzmLoading = false;
				break;
			}
		}
	};
	private View phoneNumDivView;
	private View checkNumDivView;
	/**
	 * When set, the title, the right label and the back key open warn55Reg instead of closing at
	 * once.
	 */
	private boolean isFrom55Reg = false;
	/**
	 * Not used on this screen, only forwarded to PhoneValidateActivity.
	 */
	private String from55to =null;
	private Dialog warn55RegDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
	    setContentView(R.layout.activity_binding );	
	    // Must run before the intent is read, because the mode handling below writes to the views
	    // it finds; it also starts the first captcha fetch.
	    initViews();
	    Intent intent = getIntent();
	    if(intent!=null){
        	mIsShowKami = intent.getBooleanExtra("CPS_SHOW_KAMI", false);
        	isFromRegister = intent.getBooleanExtra(FROM_RIGISTER, false);
        	isToModify = intent.getBooleanExtra(FROM_MODIFY, false);
        	String numStr = intent.getStringExtra("phonenum");
			isFrom55Reg = intent.getBooleanExtra("FLAG_NEW_REG_55", false);
        	from55to = intent.getStringExtra("FLAG_NEW_REG_55_HAD_DONE");
        	// A non-empty old number switches to modify mode and shows the new-number row. A
        	// masked value such as "138****1234" is not copied into the field, because it contains
        	// '*'.
        	if(!TextUtils.isEmpty(numStr)){
        		mPhoneNumInput.setHint(R.string.phone_hint_old);
        		third2.setVisibility(View.VISIBLE);
				checkNumDivView .setVisibility(View.VISIBLE);
        		mPhoneLabel.setText(getString(R.string.bind_old_number));
        		if(!numStr.contains("*")){
        			mPhoneNumInput.setText(numStr);
        			mPhoneNumInput.setSelection(numStr.length());
        		}
        		isToModify = true;
        	}else{
        		mPhoneLabel.setText("手机号");
        		mPhoneNumInput.setHint("中大奖通知您");
        	}
        	// Applied after the block above, so this number replaces any prefilled old number.
        	String key_phone_number = intent.getStringExtra("key_phone_number");
        	if(!TextUtils.isEmpty(key_phone_number)){
        		mPhoneNumInput.setText(key_phone_number);
        	}
        	// Runs last, so in the register flow the label becomes "手机号" even when an old number
        	// was supplied.
        	if(isFromRegister){
        		mRight.setText(getString(R.string.bind_escape));
        		mRight.setVisibility(View.VISIBLE);
        		mPhoneLabel.setText("手机号");
        	}else{
        		mRight.setText(getString(R.string.cancel));
        		mRight.setVisibility(View.GONE);
        	}
        }
	    // Paired with unregisterReceiver in onDestroy.
	    registerReceiver();
	}

	private void initViews() {
		mLabel = findViewById(R.id.label_center);
		mRight = findViewById(R.id.label_right);
		mLabel.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mPhoneLabel = (TextView)findViewById(R.id.user_left);
		mLabel.setText(getString(R.string.phone_binding));
		third2 = (RelativeLayout) findViewById(R.id.third2);
		mRight.setVisibility(View.VISIBLE);
		mPhoneError = (TextView)findViewById(R.id.phone_error);
		mPhoneError2 = (TextView) findViewById(R.id.phone_error2);
		mPhoneNumInput = (EditText) findViewById(R.id.mobile_num);
		mPhoneNumNewInput = (EditText) findViewById(R.id.mobile_num_new);
		mClear = (ImageView) findViewById(R.id.clear);
		mNewClear = (ImageView) findViewById(R.id.new_clear);
		mClear.setOnClickListener(this);
		mNewClear.setOnClickListener(this);
		mPhoneNumInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The error line is only shown by Send; typing hides it once the trimmed text
				// passes checkPhoneNumLegal. The clear button follows whether the trimmed text is
				// empty.
				String phone = s.toString().trim();
				if (mPhoneError.getVisibility() == View.VISIBLE) {
					if (checkPhoneNumLegal(phone)) {
						mPhoneError.setVisibility(View.GONE);
					}
				}
				if (phone.length() > 0) {
					mClear.setVisibility(View.VISIBLE);
				}else {
					mClear.setVisibility(View.GONE);
				}
			}
		});
		mPhoneNumNewInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rules as the old-number watcher, applied to the new-number field and its
				// own error line and clear button.
				String phone = s.toString().trim();
				if (mPhoneError2.getVisibility() == View.VISIBLE) {
					if (checkPhoneNumLegal(phone)) {
						mPhoneError2.setVisibility(View.GONE);
					}
				}
				if (phone.length() > 0) {
					mNewClear.setVisibility(View.VISIBLE);
				}else {
					mNewClear.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.send).setOnClickListener(this);
		phoneNumDivView = findViewById(R.id.phone_num_input_divider_name);
		phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		mPhoneNumInput.setOnFocusChangeListener(this);
		checkNumDivView = findViewById(R.id.check_num_input_divider_name);
		mPhoneNumNewInput.setOnFocusChangeListener(this);
		mYzmInput = (EditText) findViewById(R.id.yzminput);
		mYzmImage = (ImageView) findViewById(R.id.yzmimage);
		mYzmBgLine = findViewById(R.id.yzmline);
		mYzmTip = (TextView) findViewById(R.id.yzmtip);
		mYzmInput.setOnFocusChangeListener(this);
		mYzmInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the captcha tip as soon as at least one character is typed.
				if (mYzmTip.getVisibility() == View.VISIBLE) {
					if (s.length() > 0) {
						mYzmTip.setVisibility(View.GONE);
					}
				}
			}
		});
		mYzmImage.setOnClickListener(this);
		loadYzm();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets other screens close this one by sending ACTION_CLOSE_BINDING_ACTIVITY.
			if(ACTION_CLOSE_BINDING_ACTIVITY.equals(intent.getAction())){
				finish();
			}
		}
	};
	public static final String ACTION_CLOSE_BINDING_ACTIVITY = "com.lormevio.lottery.ACTION_CLOSE_BINDING_ACTIVITY";
	private void registerReceiver() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(ACTION_CLOSE_BINDING_ACTIVITY);
		registerReceiver(mReceiver, intent);
	}
	private void unregisterReceiver(){
		unregisterReceiver(mReceiver);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击退出页面	
		case R.id.label_center:
		// The title and the right label both leave the screen, with the same 55 warning and
		// register toast rules as the back key.
		case R.id.label_right:
			if(isFrom55Reg){
				warn55Reg();
			}else{
				if(isFromRegister){
					showToast(R.string.register_success);
				}
				finish();
			}
			break;
		case R.id.yzmimage://加载图片验证码
			loadYzm();
			break;
		// 输入框清除按钮
		case R.id.clear:
			mPhoneNumInput.setText("");
			break;
		case R.id.new_clear:
			mPhoneNumNewInput.setText("");
			break;
		// 提交验证
		case R.id.send:
			String yzm = mYzmInput.getText().toString();
			// Without a loaded captcha, Send only starts a fetch if none is running, and asks the
			// user to wait.
			if (mYzmLoadSuccess) {
				// Can still be true here, because tapping the image after a good load starts a new
				// fetch without clearing mYzmLoadSuccess.
				if (mYzmLoading) {
					showToast("图片验证码获取中，请稍候");
					return;
				}
				if (TextUtils.isEmpty(yzm)) {
					showToast("验证码不能为空");
					return;
				}
				String phone = mPhoneNumInput.getText().toString().trim();
				if (phone.length() == 0) {
					showToast(getString(R.string.phone_please_input));
					return;
				}
				boolean phoneLegal = checkPhoneNumLegal(phone);
				// The length test runs apart from checkPhoneNumLegal: a 10-digit entry shows the
				// length toast and is marked invalid either way.
				if (phone.length() != 11) {
					showToast(getString(R.string.phone_length_error));
					phoneLegal = false;
				} 
				if (!phoneLegal) {
					mPhoneError.setVisibility(View.VISIBLE);
				} else {
					mPhoneError.setVisibility(View.GONE);
					String phone2 = mPhoneNumNewInput.getText().toString().trim();
					// In modify mode the new number must be non-empty and pass the same check; it
					// is not compared with the old number.
					if (isToModify) {
						if (TextUtils.isEmpty(phone2)) {
							showToast("新手机号不能为空");
							return;
						} else if (!checkPhoneNumLegal(phone2)) {
							showToast("新手机号格式不正确");
							mPhoneError2.setVisibility(View.VISIBLE);
							return ;
						}
					}

					Utility.hideSoftInput(this, view);
					getMobileYzm(phone, phone2, yzm);
				}
				
			} else {
				if (!mYzmLoading) {
					loadYzm();
				}
				showToast("图片验证码获取中，请稍候");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Cancel only dismisses; the positive button dismisses and retries loadYzm. Used for a failed
	 * captcha fetch and for no network.
	 */
	private void showTipDialog(String message, String okTip) {
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(okTip, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loadYzm();
			}
		});
		builder.create().show();
	}
	
	private BitmapTask mYzmThread;
	/**
	 * Returns early while a fetch is running. With no network it shows a retry dialog and leaves
	 * the flags as they are.
	 */
	private void loadYzm() {
		if(mYzmLoading){
			return;
		}
		if(!Utility.isNetworkAvailable(this)){
			showTipDialog("无网络连接", "重试");
			return;
		}
		AppConfig iniConfig = AppConfig.getInstance(this);
		String captchaUrl = iniConfig.getCaptchaUrl();
		// The task reports back to mHandler as message 117 with the bitmap, or as 116.
		mYzmThread = new BitmapTask(this, mHandler, captchaUrl);
		mYzmThread.register2();
		// Setting the flag after register2 is safe, because the handler runs on this thread and
		// cannot handle a reply before this method returns.
		mYzmLoading = true;
		// Clears the old answer so it cannot be sent with a new image.
		mYzmInput.setText(null);
	}
	
	/**
	 * 检查手机号码是否正确
	 * @param phone
	 * @return
	 */
	private boolean checkPhoneNumLegal(String phone) {
		return Utility.isPhoneNumber(phone);
	}

	
	/**
	 * 发送验证码
	 * @param phoneNo 
	 * @param newPhone 
	 * @param yzm 
	 */
	private void getMobileYzm(String phoneNo, String newPhone, String yzm) {
		// Only one bind request runs at a time; an earlier finished task is completed and dropped
		// before a new one is built.
		if(mGetMobileYzmThread!=null && mGetMobileYzmThread.isRunning()){
			return;
		}
		if(mGetMobileYzmThread!=null){
			mGetMobileYzmThread.onComplete();
			mGetMobileYzmThread = null;
		}
		AppConfig iniConfig = AppConfig.getInstance(this);
		String userBindUrl = iniConfig.getUserBindUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		// Modify mode sends the old number as mobileNo and the new one as newValue; bind mode
		// sends the typed number as newValue only.
		if(isToModify){
			params.put("newValue", newPhone);
			params.put("mobileNo", phoneNo);
			mOldPhoneNum = phoneNo;
			mNewPhoneNum = newPhone;
		}else{
			params.put("newValue", phoneNo);
			mNewPhoneNum = phoneNo;
		}
		params.put("flag", "1");
		params.put("yzm", yzm);
		params.put("hztype", "0");
		params.put("imNo", newPhone);
		// The same stime goes into the params and into the signed string, so both must come from
		// this one reading.
		long stime  = System.currentTimeMillis();
		params.put("stime",stime+"");
		// The signed text has the form "imNo=<newPhone>&timestamp=<stime>&key=<key>", in that
		// order, and its digest is sent as signmsg.
		StringBuilder str = new StringBuilder();
		str.append("imNo").append("=").append(newPhone).append("&");
		str.append("timestamp").append("=").append(stime).append("&");
		str.append("key").append("=").append("SIGN_KEY_PLACEHOLDER");
		params.put("signmsg", Utility.digest(str.toString(), false));
		mGetMobileYzmThread = new HeaderedNetTask(this, mHandler, userBindUrl, params);
		// 带上获取图片验证码时的会话
		String sessionCookie = "JSESSIONID="+ BitmapTask.sessionId +";JSESSIONID-CLUSTER-RBC="+ BitmapTask.clusterSessionId;
		BasicHeader header = new BasicHeader("Cookie", sessionCookie);
		mGetMobileYzmThread.setHeader(header);
		mGetMobileYzmThread.register2();
		// Hidden again by handler codes 119, 118, 1, 10000 and 27, and in onDestroy.
		showLoadingProgress();
	}
	@Override
	protected void onDestroy() {
		// Dismisses the warning dialog while the window still exists, then unregisters the
		// receiver registered in onCreate.
		hideLoadingProgress();
		if(warn55RegDialog!=null && warn55RegDialog.isShowing()){
			warn55RegDialog.dismiss();
		}
		warn55RegDialog = null;
		unregisterReceiver();
		super.onDestroy();
	}
	/**
	 * Passes the register and 55 flags and both numbers to the next screen, along with a fixed
	 * key_check_type of 22.
	 */
	private void goToValidatePage() {
		Intent intent = new Intent(this, PhoneValidateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("FLAG_NEW_REG_55",isFrom55Reg);
		intent.putExtra("FLAG_NEW_REG_55_HAD_DONE",from55to);
		intent.putExtra(FROM_RIGISTER, isFromRegister);
		intent.putExtra("phone_number", mOldPhoneNum);
		intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
		intent.putExtra("PHONE_NEW_NUMBER",mNewPhoneNum);
		intent.putExtra("key_check_type", 22);
		startActivity(intent);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.mobile_num:
			if(hasFocus){
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			}else {
				phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		case R.id.mobile_num_new:
			if(hasFocus){
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			}else {
				checkNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
			case R.id.yzminput:
				if(hasFocus){
					mYzmBgLine.setBackgroundResource(R.drawable.edit_bottom_line_focus);
				}else{
					mYzmBgLine.setBackgroundResource(R.drawable.edit_bottom_line_normal);
				}
				break;

		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = false;
		if(isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK){
			warn55Reg();
			b = true;
		}else {
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}
	/**
	 * Kept in a field so onDestroy can dismiss it. "继续绑定" keeps the user on the screen; "暂不参与"
	 * closes it, with the register toast when coming from registration.
	 */
	private void warn55Reg() {
		warn55RegDialog = new TwoButtonDialog.Builder(this).setTitle("提示")
				.setMessage("若未绑定手机，将无法成功参与活动哦！")
				.setPositiveButton("继续绑定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("暂不参与", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isFromRegister){
					showToast(R.string.register_success);
				}
				dialog.dismiss();
				finish();
			}
		})
				.create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}
}
