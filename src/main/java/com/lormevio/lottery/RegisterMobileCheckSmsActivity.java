/*
 * Drives the SMS-code step of two flows, chosen by the intent's "flag": "register" finishes phone
 * registration, and "forget" verifies the phone before the password-reset screen. Button clicks
 * and dialogs start network request objects that are built with mHandler. Those objects report
 * back through mHandler as numbered messages, and the handler updates the views, shows dialogs or
 * navigates. A shared "getyzmcs" counter in LimitCountUtils decides when to offer a voice code
 * instead of SMS. AppConfig's SMS limit decides when an image captcha must be solved before a code
 * is sent. The image-captcha dialog is built lazily and must exist before loadYzm touches its
 * views.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.net.ChangeMobileRequest;
import com.lormevio.net.ChangeMobileRequest2;
import com.lormevio.net.BitmapTask;
import com.lormevio.net.MobileVerifyRequest;
import com.lormevio.net.PhoneRegisterRequest;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicHeader;

public class RegisterMobileCheckSmsActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String PREFS_NAME = "Userinfo";
	private static final String USERID = "userid";
	/**
	 * Key in the "Userinfo" preferences for the award push switch; when it is absent, the switch
	 * counts as on.
	 */
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";

	private TextView mGetYzm;//获取验证码
	private EditText mShuruYZM;//输入验证码
	private Button mConfirm;//确定
	private String mobleNumb;
	/**
	 * Seconds left on the resend countdown; mCountDownRunnable shows it, then decrements it once
	 * per tick.
	 */
	private int mCurrentTime = 0;
	private ProgressBar mGetMsgProgress, mImgProgressBar;
	private TextView mTipDesc;
	private static final int ONE_SECOND = 1000;
	private static final int TIME_LIMIT = 60;
	/**
	 * Either "register" or "forget"; every branch that sends codes, confirms or handles back
	 * compares against these two literals, so any other value makes those actions do nothing.
	 */
	private String mFrom;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	private Dialog mCheckDialog;//输入验证码dialog
	private EditText mCheckPassword;//输入验证码过程中的图形验证码输入
	private TextView mCheckSubmit;//输入验证码dialog中的提交按钮
	private ImageView mYzmImg;// 图形验证码图片
	private BitmapTask mYzmThread;
	/**
	 * Set by loadYzm and cleared only by messages 116 and 117, so only one captcha image request
	 * runs at a time.
	 */
	private boolean mYzmLoading = false;// 是否正在加载验证码图片
	private Bitmap mYzmBitmap;
	private String mDesc;
	private ChangeMobileRequest mDoForgetPwdRunnable;
    private ChangeMobileRequest2 mGetSmsRunnable;
    private String mUserName;
    private MobileVerifyRequest mCheckYzmRunnable;
    private PhoneRegisterRequest mDoRegisterName;
    private String mPwd;
    private ImageView mBack;
    /**
     * True when the register intent extras carry "isfromtouzhu"; after a successful registration
     * this sends the user to DingDanActivity with those same extras.
     */
    private boolean mIsFromTouzhu;
    private Bundle mTouzhuBundle;
    /**
     * Set when the user declines the voice option; while it is true, the voice dialog is skipped
     * and successful SMS sends are not counted.
     */
    private boolean isCancelYuyin;
    /**
     * True while a voice-code request is pending, so the success message shows the voice tip and
     * the countdown hides the "sent to" text.
     */
    private boolean isYuyin;
    private WeakHandler mHandler = new WeakHandler(this) {
    	@Override
    	public void handleMessage(int what, Message msg) {
    		super.handleMessage(what, msg);
    		// Messages can arrive after the activity is torn down, so they are dropped here
    		// instead of touching dead views.
    		if(isDestroy()||isFinishing()){
    			clear();
    			return;
    		}
    		// Runs for every message, so the spinner from register or checkYzm closes whether the
    		// call succeeded or failed.
    		hideLoadingProgress();
    		switch (msg.what) {
    		case 2:
    			if (mGetMsgProgress != null) {
    				mGetMsgProgress.setVisibility(View.GONE);
    			}
    			if (mImgProgressBar != null) {
    				mImgProgressBar.setVisibility(View.GONE);
    			}
    			// The send methods hide the resend button while a request is in flight; this
    			// brings it back after a failure.
    			if (mGetYzm != null && mGetYzm.getVisibility() == View.INVISIBLE) {
    				mGetYzm.setVisibility(View.VISIBLE);
    			}
    			if (msg.obj != null) {
    				showToast(msg.obj.toString());
    			}
    			break;
    		// Registration failure: shows the reason and logs it to analytics under the "失败原因"
    		// key.
    		case 24:
    			if (msg.obj != null) {
    				DialogUtils.showDialog(
    						RegisterMobileCheckSmsActivity.this, "温馨提示",
    						msg.obj.toString(), "确定");
    				Map<String,String> params = new HashMap<>();
    				params.put("失败原因",msg.obj.toString());
    				AnalyticsHelper.onEventWithParams(RegisterMobileCheckSmsActivity.this,"register_username_fail",params);
    			}
    			break;
    		case 25: {
    			AnalyticsHelper.onEvent(RegisterMobileCheckSmsActivity.this,"register_username_success");
    			// The user name is stored in AppConfig first, because the push tags and the saved
    			// login record below read it back from there.
    			AppConfig.getInstance(RegisterMobileCheckSmsActivity.this).setUserName(mUserName);
				sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
				UserCenterFragment.needRefresh = true;//注册成功后需要刷新
				Utility.setLoginExpired(RegisterMobileCheckSmsActivity.this, false);
				Utility.setAccountInfoExpired(RegisterMobileCheckSmsActivity.this, false);
				//中奖自动推送开关
				boolean mAwardStatus = mSharedPreferences.getBoolean(USER_AWARD_AUTO_PUSH, true);
				if (mAwardStatus) {
					String name = AppConfig.getInstance(RegisterMobileCheckSmsActivity.this).getUserName();
					Utility.updatePushTags(name, RegisterMobileCheckSmsActivity.this);
				}
				
				// Stored under the "userid" key in the "Userinfo" preferences; commit() writes it
				// synchronously before the dialog opens.
				mEditor.putString(USERID, mUserName);
				mEditor.commit();
				UserNameRecordControl control = UserNameRecordControl
						.getInstance(RegisterMobileCheckSmsActivity.this);
				UserNameRecord record = new UserNameRecord();
				record.setUserName(AppConfig.getInstance(RegisterMobileCheckSmsActivity.this).getUserName());
				// The record keeps the name and login time only: auto-save is off and the password
				// is empty, so no password is stored.
				record.setAutoSavePwd(0);
				record.setUserPwd("");
				record.setLoginTime(System.currentTimeMillis());
				control.saveRecord(record);
    			
    			DialogUtils.showSuccessDialog(RegisterMobileCheckSmsActivity.this, 
    					getString(R.string.register_success), 
    					new DialogInterface.OnDismissListener() {
							//对话框消失后跳转
							@Override
							public void onDismiss(DialogInterface dialog) {
								// mTouzhuBundle holds all the extras of the register intent, so
								// DingDanActivity receives the same order data that came in.
								if (mIsFromTouzhu) {
									Intent intent = new Intent(RegisterMobileCheckSmsActivity.this,DingDanActivity.class);
									intent.putExtras(mTouzhuBundle);
									startActivity(intent);
									RegisterMobileCheckSmsActivity.this.sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
								} else {
									RegisterMobileCheckSmsActivity.this.sendBroadcast(new Intent("com.lormevio.lottery.loginsuccess"));
								}

								// Closes every activity on the shared stack, including this one,
								// which was pushed in onCreate.
								if (mStackManager != null && mStackManager.size() > 0) {
									mStackManager.popAll();
								}
							}
						});

    		}
    		
    			break;
    		// Phone verified in the forget flow: opens the password screen with the name, mobile
    		// and "forget" flag.
    		case 40:
    			//跳转到设置密码的界面
    			Intent intent = new Intent(RegisterMobileCheckSmsActivity.this,ForgetPwdSetPwdActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.putExtra("name", mUserName);//用户名
    			intent.putExtra("mobile", mobleNumb);
    			intent.putExtra("flag", "forget");
    			startActivity(intent);
    			break;
    			
    		case 41:
    			if (msg.obj != null) {
    				DialogUtils.showDialog(
    						RegisterMobileCheckSmsActivity.this, "温馨提示",
    						msg.obj.toString(), "确定");
    			}
    			break;

            //短信验证码，图形验证码
    		case 116://获取图形验证码失败
                // Resets the loading flag so the retry button, or a tap on the image, can call
                // loadYzm again.
                mImgProgressBar.setVisibility(View.GONE);
                mYzmImg.setImageResource(R.drawable.clickme);
                mYzmLoading = false;
                
                DialogUtils.showDialogWithAction(RegisterMobileCheckSmsActivity.this, "温馨提示", "获取图形验证码失败!", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	//重新加载
                        loadYzm();
                    }
                });
                
                
                break;
    		case 117:// 获取图形验证码成功
                mImgProgressBar.setVisibility(View.GONE);
                // The image-captcha success case carries the decoded Bitmap in msg.obj.
                mYzmBitmap = (Bitmap) msg.obj;
                mYzmImg.setImageBitmap(mYzmBitmap);
                mYzmLoading = false;

                break;
            case 118:// 发送验证码
                if (null != msg.obj) {
                    // The text is read as "code|tips": for "-2|tips", only tips is shown, with no
                    // retry; any other code gets a dialog whose button repeats the send logic of
                    // the resend button.
                    String code = msg.obj.toString().split("\\|")[0];
                    String tips = msg.obj.toString().split("\\|")[1];
                    if (mGetMsgProgress != null
                            && mGetMsgProgress.getVisibility() == View.VISIBLE) {
                        mGetMsgProgress.setVisibility(View.GONE);
                    }
                    mGetYzm.setVisibility(View.VISIBLE);
                    isYuyin = false;
                    if ("-2".equals(code)) {
                    	DialogUtils.showDialog(RegisterMobileCheckSmsActivity.this, "温馨提示", tips, "确定");
                    } else {
                    	DialogUtils.showDialogWithAction(RegisterMobileCheckSmsActivity.this, "温馨提示", tips, "重新加载", new View.OnClickListener() {
							// Mirrors the bt_getyzm branch: the captcha dialog if the SMS limit
							// applies, otherwise voice or SMS by flow and by the counter.
							@Override
							public void onClick(View v) {
								if (isNeedShowBitmapVCode()) {
									showTuxingYZMDialog();
									loadYzm();
								} else if("register".equals(mFrom)){
			                		if(isNeedShowYuyinDialog() && !isCancelYuyin){
			                			DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												clearYuyinCount();
												isYuyin = true;
												isCancelYuyin = false;
												getMobileYZM(mobleNumb,"","0","voice");
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												clearYuyinCount();
												isYuyin = false;
												isCancelYuyin = true;
												getMobileYZM(mobleNumb,"","0",null);
											}
										});
			                		}else{
			                			getMobileYZM(mobleNumb,"","0",null);
			                		}
		                		}else if("forget".equals(mFrom)){
		                			if(isNeedShowYuyinDialog() && !isCancelYuyin){
			                			DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												clearYuyinCount();
												isYuyin = true;
												isCancelYuyin = false;
												getRegisterMobileYZM(mobleNumb,"","0",mUserName,"voice");
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												clearYuyinCount();
												isYuyin = false;
												isCancelYuyin = true;
												getRegisterMobileYZM(mobleNumb,"","0",mUserName,null);
											}
										});
			                		}else{
			                			getRegisterMobileYZM(mobleNumb,"","0",mUserName,null);
			                		}
		                			
		                		}
							}
						});
                    }
                }
                break;

            // A successful send restarts the 60-second countdown; for a voice request it shows the
            // voice tip, otherwise it toasts the server text.
            case 119:// 调用发送短信验证码成功
                
            	if (!TextUtils.isEmpty(msg.obj.toString())) {
            		countDown();
            		if(isYuyin){
                		DialogUtils.showYuyingTipDialog(RegisterMobileCheckSmsActivity.this);
                		isYuyin = false;
                	}else{
                		showToast(msg.obj.toString());
                       		// Counts SMS sends toward the voice-offer threshold of two; after the
                       		// user has declined voice, sends are not counted.
                       		if(!isCancelYuyin){
                   				/**统计获取短信验证码的次数*/
                       			LimitCountUtils.incrementCount(RegisterMobileCheckSmsActivity.this,"getyzmcs");
                   			}
                       		
                	}
				}
                mGetMsgProgress.setVisibility(View.GONE);
                mGetYzm.setVisibility(View.VISIBLE);
                // Each successful send is recorded through AppConfig.recordSmsCodeRequest, and
                // isNeedShowBitmapVCode reads AppConfig.isSmsCodeLimited.
                savaGetVCodeCountAndTime();
                break;
            default:
                break;
    		}
    		
    	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_mobile_check_sms);
		// Pushed onto the shared stack so that popAll after registration, and popActivity on back,
		// can close this screen.
		mStackManager.pushActivity(this);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		// initView must run before dealIntent, because dealIntent writes to mTipDesc.
		initView();
		dealIntent(getIntent());
		
	}

	/**
	 * Reads the flow, phone and nickname from the intent, then starts the flow. Registration
	 * arrives with a code already on its way: the countdown starts at once and the counter is set
	 * to 1. The forget flow sends its first code here.
	 */
	private void dealIntent(Intent intent) {
		mFrom = intent.getStringExtra("flag");
		mobleNumb = intent.getStringExtra("mobile");//手机号码
		mUserName = intent.getStringExtra("nickname");//输入的用户名
		
		if(!TextUtils.isEmpty(mobleNumb)){
			// Masks the middle of the number, e.g. "13812345678" becomes "138****5678";
			// substring(7) needs at least seven characters.
			mDesc = "我们已向"+mobleNumb.substring(0, 3)+"****"+mobleNumb.substring(7)+" 手机发送了短信验证码";
			mTipDesc.setText(mDesc);
		}
		
		if("register".equals(mFrom)){
			mTouzhuBundle = intent.getExtras();
			mPwd = intent.getStringExtra("pwd");
			if (mTouzhuBundle != null) {
				mIsFromTouzhu = mTouzhuBundle.getBoolean("isfromtouzhu",false);
			}
			
			AnalyticsHelper.onEvent(RegisterMobileCheckSmsActivity.this,
				    "register_checksms_fangwen");
			
			//进入时直接开始倒计时
			countDown();
			//统计获取短信验证码的次数
			clearYuyinCount();
			// After the reset the count is 1, so the first manual resend goes by SMS; once that
			// send succeeds the count reaches 2, and the next resend offers voice.
			LimitCountUtils.incrementCount(this, "getyzmcs");
		}else if("forget".equals(mFrom)){
			 // 忘记密码
            if (isNeedShowBitmapVCode()) {// 显示图形验证码界面
                showTuxingYZMDialog();
                loadYzm();//加载验证码
            } else {// 不显示图形验证码，直接发短信
            	getRegisterMobileYZM(mobleNumb, "", "0", mUserName,null);
            }
		}
		
		
	}

	private void initView() {
		findViewById(R.id.label_center).setOnClickListener(this);
		mGetYzm = (TextView) findViewById(R.id.bt_getyzm);
		mGetYzm.setOnClickListener(this);
		mShuruYZM = (EditText) findViewById(R.id.et_getyzm);
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		mGetMsgProgress = (ProgressBar) findViewById(R.id.getnameProgress);
		mTipDesc = (TextView) findViewById(R.id.tip_des);
		
		// Enables the confirm button only while the code field holds at least one character.
		mShuruYZM.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
					mConfirm.setEnabled(true);
				}else{
					mConfirm.setEnabled(false);
				}
			}
		});
		
	}
	
	/**
	 * Each tick re-posts itself one second later and then decrements. Starting from 60, it shows
	 * "60'" down to "1'", then shows "重新发送" and enables the button on the tick that sees 0.
	 */
	private  Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCurrentTime == 0) {
				mGetYzm.setTextColor(getResources().getColor(
						R.color.quicklogin_setname_radom));
				mGetYzm.setText("重新发送");
				mGetYzm.setEnabled(true);
				mTipDesc.setVisibility(View.GONE);
			} else {
				mGetYzm.setTextColor(getResources().getColor(
						R.color.quicklogin_setname_radom));
				mGetYzm.setText(mCurrentTime + "'");
				mGetYzm.setEnabled(false);
				mHandler.postDelayed(mCountDownRunnable, ONE_SECOND);
				mCurrentTime--;
				
				// The "code sent to" tip is hidden during a voice request, because the voice tip
				// dialog replaces it.
				if(isYuyin){
					mTipDesc.setVisibility(View.GONE);
				}else{
					mTipDesc.setVisibility(View.VISIBLE);
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center://顶部返回按钮 
			onBackClick();
			break;
			
		case R.id.confirm:// 点击确定按钮
			String checkNum = mShuruYZM.getText().toString().trim();//输入的验证码
			// An empty or blank code does nothing; otherwise the flow decides whether the code
			// completes registration or is only verified.
			if (!TextUtils.isEmpty(checkNum)) {
				Utility.hideSoftInput(RegisterMobileCheckSmsActivity.this, mConfirm);
				if("register".equals(mFrom)){//来注册界面
					register(mUserName,mPwd,mobleNumb,checkNum);
				}else if("forget".equals(mFrom)){
					checkYzm(mobleNumb, checkNum);
				}
			} 
			break;
		case R.id.bt_getyzm:
			// 发送验证码
		    if (isNeedShowBitmapVCode()) {// 显示图形验证码界面
                showTuxingYZMDialog();
                loadYzm();//加载验证码
            } else {// 不显示图形验证码，直接发短信
                // 发送短信
            	if("register".equals(mFrom)){
            		// Once the counter reaches 2, the user picks voice or SMS in a dialog. Either
            		// choice resets the counter, and declining voice suppresses the dialog for the
            		// rest of the session.
            		if(isNeedShowYuyinDialog() && !isCancelYuyin){
            			DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = true;
								getMobileYZM(mobleNumb,"","0","voice");
								isCancelYuyin = false;
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = false;
								getMobileYZM(mobleNumb,"","0",null);
								isCancelYuyin = true;
							}
						});
            		}else{
            			getMobileYZM(mobleNumb,"","0",null);
            		}
            	}else if("forget".equals(mFrom)){
		            // 忘记密码发送短信
            		if(isNeedShowYuyinDialog() && !isCancelYuyin){
            			DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = true;
								isCancelYuyin = false;
		                    	getRegisterMobileYZM(mobleNumb,"","0",mUserName,"voice");
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = false;
								isCancelYuyin = true;
		                    	getRegisterMobileYZM(mobleNumb,"","0",mUserName,null);
							}
						});
            		}else{
            			getRegisterMobileYZM(mobleNumb,"","0",mUserName,null);
            		}
            	}
            }

			break;
        case R.id.tikuan_check_submit:// 图形验证码对话框的提交按钮
			final String imgCode = mCheckPassword.getText().toString();
			// Captcha input shorter than four characters is rejected before any request is sent.
			if (TextUtils.isEmpty(imgCode) || imgCode.length() < 4) {
				showToast("请输入正确的图形验证");
			} else { // 设置图形验证码

				if("register".equals(mFrom)){
					if(isNeedShowYuyinDialog() && !isCancelYuyin){
						DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = true;
								getMobileYZM(mobleNumb,imgCode,"1","voice");
								isCancelYuyin = false;
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = false;
								getMobileYZM(mobleNumb,imgCode,"1",null);
								isCancelYuyin = true;
							}
						});
					}else{
						getMobileYZM(mobleNumb,imgCode,"1",null);
					}
				}else if("forget".equals(mFrom)){
					if(isNeedShowYuyinDialog()&& !isCancelYuyin){
						DialogUtils.showYuyingDialog(RegisterMobileCheckSmsActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = true;
								isCancelYuyin = false;
								getRegisterMobileYZM(mobleNumb,imgCode,"1",mUserName,"voice");
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearYuyinCount();
								isYuyin = false;
								isCancelYuyin = true;
								getRegisterMobileYZM(mobleNumb,imgCode,"1",mUserName,null);
							}
						});
					}else{
          			getRegisterMobileYZM(mobleNumb,imgCode,"1",mUserName,null);
          		}
				}
				
				
				// Dismissed right after the request or the voice-choice dialog is started, so the
				// captcha dialog never stays open behind them.
				mCheckDialog.dismiss();
				
			}
			break;
        case R.id.yzm_img:
            loadYzm();
            break;
		}
	}

	/* 倒计时 */
	private void countDown() {
		// Resets to the full 60 seconds and schedules the first tick at once on mHandler.
		mCurrentTime = TIME_LIMIT;
		mHandler.post(mCountDownRunnable);
	}
	
	//flag: 带图形验证码为1，否则为0；channel: voice为语音，其余为空
	private void getMobileYZM(String mobleNum,String vimgCode,String flag,String channel) {
		if (Utility.isNetworkAvailable(this)) {
			mGetMsgProgress.setVisibility(View.VISIBLE);
			mGetYzm.setVisibility(View.INVISIBLE);
			if (mGetSmsRunnable != null && mGetSmsRunnable.isRunning()) {
				// 已经在执行任务了
			} else {
				if (mGetSmsRunnable != null && mGetSmsRunnable.needsAuth()) {
					mGetSmsRunnable.onComplete();
				}
				mGetSmsRunnable = null;
				
				String url = AppConfig.getInstance(this).getSendSmsUrl();
				mGetSmsRunnable = new ChangeMobileRequest2(this, mHandler, url, mobleNum,vimgCode,flag,channel);
				if(!TextUtils.isEmpty(vimgCode)){
					// A captcha code is only meaningful with the session in which its image was
					// fetched, so the session ids that BitmapTask kept are sent as cookies.
					String cookie = "JSESSIONID="+BitmapTask.sessionId+";JSESSIONID-CLUSTER-RBC="+BitmapTask.clusterSessionId;
					BasicHeader header = new BasicHeader("Cookie", cookie);
					mGetSmsRunnable.setHeader(header);
				}
				mGetSmsRunnable.register2();
			}
		} else {
			showToast("网络连接失败");
		}
	}
	
	/**
	 * Same pattern as getMobileYZM, but for the forget flow: it uses ChangeMobileRequest and
	 * passes the user name as well.
	 */
	private void getRegisterMobileYZM(String mobleNum,String vimgCode,String flag,String name,String channel) {
		if (Utility.isNetworkAvailable(this)) {
			mGetMsgProgress.setVisibility(View.VISIBLE);
			mGetYzm.setVisibility(View.INVISIBLE);
			if (mDoForgetPwdRunnable != null && mDoForgetPwdRunnable.isRunning()) {
				// 已经在执行任务了
			} else {
				if (mDoForgetPwdRunnable != null && mDoForgetPwdRunnable.needsAuth()) {
					mDoForgetPwdRunnable.onComplete();
				}
				mDoForgetPwdRunnable = null;
				String url = AppConfig.getInstance(this).getSendSmsUrl();
				mDoForgetPwdRunnable = new ChangeMobileRequest(this, mHandler, url, mobleNum,vimgCode,flag,name,channel);
				if(!TextUtils.isEmpty(vimgCode)){
					String cookie = "JSESSIONID="+BitmapTask.sessionId+";JSESSIONID-CLUSTER-RBC="+BitmapTask.clusterSessionId;
					BasicHeader header = new BasicHeader("Cookie", cookie);
					mDoForgetPwdRunnable.setHeader(header);
				}
				mDoForgetPwdRunnable.register2();
			}
		} else {
			showToast("网络连接失败");
		}
	}

    /**
     * Fetches a new captcha image through BitmapTask, which replies with message 116 or 117. It
     * uses mImgProgressBar and mCheckPassword, which exist only after showTuxingYZMDialog has run,
     * so every caller shows the dialog first.
     */
    private void loadYzm() {
        if (!mYzmLoading) {
            if (Utility.isNetworkAvailable(this)) {
                String imgUrl = AppConfig.getInstance(this).getCaptchaAltUrl();//图形验证码地址
                mImgProgressBar.setVisibility(View.VISIBLE);

                mYzmThread = new BitmapTask(this, mHandler, imgUrl);
                mYzmThread.register2();
                mYzmLoading = true;
                mCheckPassword.setText("");//重置图型验证码输入框
            } else {
                showToast("网络连接失败");
            }

        }

    }
    
    /**
     * 显示图形验证码对话框
     */
    private void showTuxingYZMDialog() {
        // The dialog and its views are built once and reused; each show only resets the image
        // placeholder and the input.
        if (null == mCheckDialog) {
            mCheckDialog = new Dialog(this, R.style.dialog);
            mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Utility.showSoftInput(RegisterMobileCheckSmsActivity.this, mCheckPassword);
                }
            });

            mCheckDialog.setContentView(R.layout.yzm_check_dialog);
            float w = getResources().getDisplayMetrics().widthPixels;
            // Width is 80% of the screen, e.g. 864 px on a 1080 px-wide display.
            mCheckDialog.getWindow().setLayout((int) (w * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mCheckPassword = (EditText) mCheckDialog.findViewById(R.id.tikuan_check_password);
            mCheckSubmit = (TextView) mCheckDialog.findViewById(R.id.tikuan_check_submit);
            mCheckSubmit.setOnClickListener(this);

            mYzmImg = (ImageView) mCheckDialog.findViewById(R.id.yzm_img);
            mImgProgressBar = (ProgressBar) mCheckDialog.findViewById(R.id.tuxingProgress);
            mYzmImg.setOnClickListener(this);

        }

        mYzmImg.setImageResource(R.drawable.clickme);
        mCheckPassword.setText("");
        mCheckDialog.show();
        
    }
    
    //保存获取验证码的时间和次数
  	private void savaGetVCodeCountAndTime(){
  		AppConfig.getInstance(this).recordSmsCodeRequest();
  	}

  	//是否需要显示显示图形验证码
    /**
     * @return true显示图形验证码界面
     */
    private boolean isNeedShowBitmapVCode() {
    	return AppConfig.getInstance(this).isSmsCodeLimited();
    }
    
    /**
     * Submits name, password, phone and SMS code; the result arrives as message 24 or 25, and the
     * handler closes the loading spinner.
     */
    private void register(String username,String pwd,String phone,String code) {
    	String url = AppConfig.getInstance(this).getUserRegisterUrl();
		if (!Utility.isNetworkAvailable(this)) {
			showToast("网络连接失败");
		} else {
			
			showLoadingProgress();
			
			if (mDoRegisterName != null && mDoRegisterName.isRunning()) {
				// 已经在执行任务了
			} else {
				
				if (mDoRegisterName != null && mDoRegisterName.needsAuth()) {
					mDoRegisterName.onComplete();
				}
				mDoRegisterName = null;
				mDoRegisterName = new PhoneRegisterRequest(RegisterMobileCheckSmsActivity.this, mHandler, url, username, pwd, phone, code);
				mDoRegisterName.register2();
			}
		}
	}
    
    /**
     * Verifies the SMS code for the forget flow; the handler's case 40 opens the password screen,
     * and case 41 shows the failure text.
     */
    private void checkYzm(String mobile, String smscode) {
		if (Utility.isNetworkAvailable(this)) {
			showLoadingProgress();
			
			if (mCheckYzmRunnable != null && mCheckYzmRunnable.isRunning()) {
				// 已经在执行任务了
			} else {
				if (mCheckYzmRunnable != null && mCheckYzmRunnable.needsAuth()) {
					mCheckYzmRunnable.onComplete();
				}
				mCheckYzmRunnable = null;
				String url = AppConfig.getInstance(this).getVerifySmsUrl();
				mCheckYzmRunnable = new MobileVerifyRequest(this, mHandler,url, mobile, smscode,"1");
				mCheckYzmRunnable.register2();
			}
		}
	}
    @Override
    public void onBackPressed(){
    	onBackClick();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen resets the counter, so the voice offer starts over from zero on
		// return.
		clearYuyinCount();
	}
    
	/**
	 * In registration the back action asks first, and the dialog's listener pops this activity; in
	 * the forget flow it pops at once.
	 */
	private void onBackClick(){
		if("register".equals(mFrom)){
    		DialogUtils.showSizedButtonDialog(
    				RegisterMobileCheckSmsActivity.this, 
    				null, 
    				"最后一步啦，完成设置用户名，\n就可以完成注册进行购彩啦", 
    				"继续，完成注册", 
    				0, 
    				null, 
    				"取消", 
    				getResources().getColor(R.color.page_top_desc), 
    				new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mStackManager.popActivity(RegisterMobileCheckSmsActivity.this);
						}
					});
    		AnalyticsHelper.onEvent(RegisterMobileCheckSmsActivity.this,
			    "register_checksms_tuichu");
		}else if("forget".equals(mFrom)){
			mStackManager.popActivity(RegisterMobileCheckSmsActivity.this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting countdown so no tick runs against a destroyed activity.
		mHandler.removeCallbacks(mCountDownRunnable);
	}
	private boolean isNeedShowYuyinDialog(){
		// The voice option is offered once two code requests have been counted since the last
		// reset.
		return LimitCountUtils.getCount(this, "getyzmcs") >= 2;
	}
	private void clearYuyinCount(){
		LimitCountUtils.resetCount(this, "getyzmcs");
	}
}
