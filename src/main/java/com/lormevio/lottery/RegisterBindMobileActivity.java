/*
 * Collects a phone number during registration, formats it as it is typed, and requests an SMS code
 * for it before handing off to the SMS-check screen. On submit, when AppConfig reports SMS
 * requests as limited, a lazily built dialog shows an image captcha that must be answered first;
 * otherwise the SMS request goes out directly. Network tasks report back through mHandler, which
 * hides the loading indicator and updates the captcha image or error dialogs. On success it
 * records the request and starts RegisterMobileCheckSmsActivity with the nickname, password and
 * number.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.ChangeMobileRequest2;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import org.apache.http.message.BasicHeader;

public class RegisterBindMobileActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBack;
	private EditText mPhoneNum;
	private Button mSubmit;
	private String username;
	private String pwd;
	/**
	 * Set by the confirm click and reused by the captcha submit and the success message, so each
	 * of them sends the number that passed the 11-digit check.
	 */
	private String mobleNumb;
	private Bundle mTouzhuBundle;
	private ChangeMobileRequest2 mGetSmsRunnable;

	private ImageView mYzmImg;
	private EditText mCheckPassword;
	private Bitmap mYzmBitmap;
	private BitmapTask mYzmThread;
	private boolean mYzmLoading = false;// 标记是否图片验证码是否正在加载
	private Dialog mCheckDialog;
	private TextView mCheckSubmit;
	private ProgressBar mImgProgressBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_bind_mobile);
		mStackManager.pushActivity(this);
		initView();
		dealIntent(getIntent());
		AnalyticsHelper.onEvent(this, "register_bindmobile_fangwen");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void dealIntent(Intent intent) {
		username = intent.getStringExtra("nickname");
		pwd = intent.getStringExtra("pwd");
		mTouzhuBundle = intent.getExtras();
	}

	private void initView() {
		mPhoneNum = (EditText) findViewById(R.id.et_mobnumber);
		mSubmit = (Button) findViewById(R.id.confirm);
		mSubmit.setOnClickListener(this);
		mPhoneNum.addTextChangedListener(new ImageItemClickListener());
		mBack = (ImageView) findViewById(R.id.label_center);
		mBack.setOnClickListener(this);
	}

	// 将手机号格式化为 3-4-4 分组并控制提交按钮是否可用
	class ImageItemClickListener implements TextWatcher {
		private char[] chars;

		private int lastLength = 0;
		private int currentLength = 0;
		private boolean formatting = false;
		private int cursorPos = 0;
		private StringBuffer buffer = new StringBuffer();
		private int spaceCount = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The old length and its space count let afterTextChanged work out how many spaces
			// reformatting added and move the cursor by that many.
			lastLength = s.length();
			if(buffer.length() > 0)
				buffer.delete(0, buffer.length());
			spaceCount = 0;
			for(int i=0;i<s.length();i++){
				if(s.charAt(i) == ' ')
					spaceCount++;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count, int after) {
			currentLength = s.length();
			buffer.append(s.toString());
			// Formatting is skipped when the length is unchanged, when the text has 3 chars or
			// fewer, or when formatting is already true. The last case is the nested callback
			// fired by setText in afterTextChanged: it only resets the flag and returns.
			if (currentLength == lastLength || currentLength <= 3 || formatting) {
				formatting = false;
				return;
			} else {
				formatting = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Strips every space from the buffer, then inserts spaces at indexes 3 and 8 of the
			// growing string, and at 13 once 12 or more digits remain, giving 3-4-4 groups. For
			// example, typing a 4th digit after "138" gives "1381", which becomes "138 1"; one
			// space more than before moves the cursor from 4 to 5. An 11-digit entry becomes "138
			// 1234 5678".
			if (formatting) {
				cursorPos = mPhoneNum.getSelectionEnd();
				int index = 0;
				while(index < buffer.length()){
					if(buffer.charAt(index) != ' '){
						index++;
					}else{
						buffer.deleteCharAt(index);
					}
				}

				int spaceCount2 = 0;
				for(int i=0; i<buffer.length();i++){
					if(i == 3 || i == 8 || i == 13){
						spaceCount2++;
						buffer.insert(i, ' ');
					}
				}
				if(spaceCount2 > spaceCount)
					cursorPos += (spaceCount2 - spaceCount);

				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String result = buffer.toString();
				Resources res = getResources();
				// The limit comes from R.integer.max_phonenum, and only text whose digit count
				// exceeds it is passed to Utility.cutToDigits.
				int maxLength = res.getInteger(R.integer.max_phonenum);
				if (result.replace(" ", "").length() > maxLength)
					result = Utility.cutToDigits(result, maxLength);
				// The button state is updated only on a formatting pass, that is, for text longer
				// than 3 chars; 11 or more digits enables it.
				if (result.replace(" ", "").length() >= 11) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}

				// Clamps the cursor into the new text so setSelection never gets an index past its
				// end.
				if(cursorPos > result.length())
					cursorPos = result.length();
				else if(cursorPos<0)
					cursorPos = 0;

				mPhoneNum.setText(result);
				Selection.setSelection(mPhoneNum.getText(), cursorPos);
				// The flag is reset only after setText, so the nested callbacks saw true and left
				// the text alone.
				formatting = false;

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_center:
                AnalyticsHelper.onEvent(this,"register_bindmobile_tuichu");
				mStackManager.popActivity(this);
				break;
			case R.id.confirm:
				// The watcher's spaces are removed first. Anything other than exactly 11 chars
				// only shows a toast.
				mobleNumb = mPhoneNum.getText().toString().replaceAll(" ", "");
				if(mobleNumb.length() != 11){
					showToast(R.string.user_mobile_illegal);
					return;
				}
				// showTuxingYZMDialog must run first because it creates mImgProgressBar and
				// mCheckPassword, which loadYzm uses.
				if (isNeedShowBitmapVCode()) {
					showTuxingYZMDialog();
					loadYzm();
				} else {
					getMobileYZM(mobleNumb, "", "0");
				}

				break;
		case R.id.tikuan_check_submit:
			String code = mCheckPassword.getText().toString();
			// A code under 4 chars is rejected. Otherwise the SMS request goes out with the code
			// and request type "1", and the dialog closes while it runs.
			if (TextUtils.isEmpty(code) || code.length() < 4) {
				showToast("请输入正确的图形验证");
				return;
			}
			getMobileYZM(mobleNumb, code, "1");
			mCheckDialog.dismiss();
			break;
		case R.id.yzm_img:
			loadYzm();
			break;
		default:
			break;
		}
	}

	private void getMobileYZM(String moble, String ptlVerifyCode, String ptlVcodeRequestType) {

		if (!Utility.isNetworkAvailable(this)) {
			showToast("网络连接失败");
		} else {
			// Only one SMS request runs at a time, and a click during one is ignored. An earlier
			// finished request that reports needsAuth gets onComplete before it is replaced.
			if (mGetSmsRunnable == null || !mGetSmsRunnable.isRunning()) {

				if (mGetSmsRunnable != null && mGetSmsRunnable.needsAuth()) {
					mGetSmsRunnable.onComplete();
				}

				String url = AppConfig.getInstance(this).getSendSmsUrl();

				mGetSmsRunnable = new ChangeMobileRequest2(this, mHandler, url,
						moble, ptlVerifyCode, ptlVcodeRequestType, null);
				// With a captcha code, the request carries a Cookie built from BitmapTask's static
				// session ids.
				if (!TextUtils.isEmpty(ptlVerifyCode)) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("JSESSIONID=")
							.append(BitmapTask.sessionId)
							.append(";JSESSIONID-CLUSTER-RBC=")
							.append(BitmapTask.clusterSessionId);
					BasicHeader cookie = new BasicHeader("Cookie", stringBuilder.toString());
					mGetSmsRunnable.setHeader(cookie);
				}

				mGetSmsRunnable.register2();
				showLoadingProgress();
			}
		}
	}

	private void loadYzm(){
		// The flag blocks overlapping image loads; it is set when a task starts and cleared by
		// message 116 or 117. Each load also clears the typed code, so an old entry is not sent
		// with a new image.
		if (mYzmLoading){
			return;
		}
		if (!Utility.isNetworkAvailable(this)){
			showToast("网络连接失败");
		}else {
			String url = AppConfig.getInstance(this).getCaptchaAltUrl();
			mImgProgressBar.setVisibility(View.VISIBLE);
			mYzmThread = new BitmapTask(this, mHandler, url);
			mYzmThread.register2();
			mYzmLoading = true;
			mCheckPassword.setText("");
		}
	}

	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int id, Message msg) {
			super.handleMessage(id, msg);
			// After the activity is finishing or destroyed, a message only triggers clear().
			// Before that, every message first hides the loading indicator.
			if (!isDestroy() && !isFinishing()) {
				hideLoadingProgress();
				switch (msg.what) {
					// 116 and 117 end an image load. 116 shows the placeholder and a toast; 117
					// shows msg.obj as the captcha Bitmap.
					case 116:
						mImgProgressBar.setVisibility(View.GONE);
						mYzmImg.setImageResource(R.drawable.clickme);
						mYzmLoading = false;
						showToast("获取验证码失败，请重新加载！");
						break;
					case 117:
						mImgProgressBar.setVisibility(View.GONE);
						mYzmBitmap = (Bitmap) msg.obj;
						mYzmImg.setImageBitmap(mYzmBitmap);
						mYzmLoading = false;
						break;

					case 119:
						if (msg.obj != null) {
							showToast(msg.obj.toString());
                            // The forwarded intent copies all launch extras first. The nickname,
                            // flag, pwd and mobile puts that follow then overwrite any keys with
                            // the same names.
                            savaGetVCodeCountAndTime();

							Intent intent = new Intent(RegisterBindMobileActivity.this, RegisterMobileCheckSmsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtras(mTouzhuBundle);
							intent.putExtra("nickname", username);
							intent.putExtra("flag", "register");
							intent.putExtra("pwd", pwd);// 密码
							intent.putExtra("mobile", mobleNumb);
							startActivity(intent);
						}
						break;
					case 118:
						if (msg.obj != null) {
							// msg.obj is read as "code|desc". For code "9996" the dialog offers a
							// reload that reopens the captcha when still limited; any other code
							// gets a plain dialog.
							String code = msg.obj.toString().split("\\|")[0];
							final String desc = msg.obj.toString().split("\\|")[1];
							if ("9996".equals(code)) {
								DialogUtils.showDialogWithAction(RegisterBindMobileActivity.this, "温馨提示", desc,
										"重新加载",new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if(isNeedShowBitmapVCode()){
													showTuxingYZMDialog();
													loadYzm();
												}
											}
										});
							}else{
								DialogUtils.showDialog(RegisterBindMobileActivity.this, "温馨提示", desc, "确定");
							}
						}
						break;
					case 2:
						if (msg.obj != null) {
							showToast(msg.obj.toString());
						}
						break;
					default:
						break;
				}
			}else
				clear();
		}
	};

	/**
	 * The dialog is built and its views are found only on the first call, at 80% of the screen
	 * width (1080px gives 864px). Every call resets the image to the placeholder and clears the
	 * typed code, and the keyboard opens when the dialog shows.
	 */
	private void showTuxingYZMDialog() {

		if (mCheckDialog == null) {
			mCheckDialog = new Dialog(this, R.style.dialog);
			mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Utility.showSoftInput(RegisterBindMobileActivity.this, mCheckPassword);
				}
			});
			mCheckDialog.setContentView(R.layout.yzm_check_dialog);
			DisplayMetrics outMetrics = getResources().getDisplayMetrics();
			int width = outMetrics.widthPixels;
			mCheckDialog.getWindow().setLayout((int) (width * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mCheckPassword = (EditText) mCheckDialog
					.findViewById(R.id.tikuan_check_password);
			mCheckSubmit = (TextView) mCheckDialog
					.findViewById(R.id.tikuan_check_submit);
			mCheckSubmit.setOnClickListener(this);
			mYzmImg = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
			mImgProgressBar = (ProgressBar) mCheckDialog.findViewById(R.id.tuxingProgress);
			mYzmImg.setOnClickListener(this);
		}
		mYzmImg.setImageResource(R.drawable.clickme);
		mCheckPassword.setText("");
		mCheckDialog.show();

	}

    private void savaGetVCodeCountAndTime() {
        AppConfig config = AppConfig.getInstance(this);
        config.recordSmsCodeRequest();
    }

    /**
     * A true result from AppConfig.isSmsCodeLimited routes the confirm click through the image
     * captcha.
     */
    private boolean isNeedShowBitmapVCode(){
        boolean isCanReq = AppConfig.getInstance(this).isSmsCodeLimited();
        return isCanReq;
    }
}
