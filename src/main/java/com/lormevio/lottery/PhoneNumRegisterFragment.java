/*
 * Runs a phone-number registration screen: the user enters a mobile number and the characters
 * shown in an image loaded from the captcha URL, and confirming sends both in a signed request
 * that, on success, opens PhoneValidateActivity. Requests are started through BitmapTask and
 * TempNickRequest objects built with mHandler, and the message codes that handler receives drive
 * the screen state. The flags mYzmLoading and mYzmLoadSuccess are shared by the image load, the
 * confirm button and the handler. Because of them, the request is sent only after an image has
 * loaded and while no new one is loading. A title and link stored in the AppStartInfo preferences
 * can show an advertisement that opens WebActivity.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.net.TempNickRequest;
import com.lormevio.net.BitmapTask;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHeader;

/**
 * Implements both the click and the focus listener; each callback dispatches on the view id, so
 * one instance serves every clickable or focusable view in the layout.
 */
@Deprecated
public class PhoneNumRegisterFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
	
	private static final String TAG = "PhoneNumRegisterFragment";
	private static final boolean DEBUG = false;
	private EditText mUsrName;
	private ImageView mUsrnameClear;
	private TextView mUserRegistered;
	private TempNickRequest mDoCheckNumThread;
	/**
	 * Number passed to the last request, kept so the success case of the handler can put it into
	 * the PhoneValidateActivity intent.
	 */
	private String mMobileNumber;
	private View mHbHint;
	private boolean mIsFrom55;
	private boolean mIsShowKami;
    /**
     * Extras of the hosting activity's intent, read in onCreate; may be null, and are forwarded
     * only when mIsShowKami or mIsFrom55 is set.
     */
    private Bundle mTouzhuBundle;
    Bitmap mYzmBitmap;
    private EditText mYzmInput;
    private ImageView mYzmImage;
    private TextView mYzmTip;
    private View mYzmBgLine;
    private BitmapTask mYzmThread;
    /**
     * Set from the success message's obj and passed on as user_tmp_id.
     */
    private String mYzmTmpId;
    private boolean isFrom55Reg = false;    //用此参数区分注册来源
    /**
     * True once an image bitmap has arrived; reset to false after every request result, so each
     * submission needs a newly loaded image.
     */
    private boolean mYzmLoadSuccess = false;
    /**
     * Guards loadYzm against overlapping loads; set when a load starts and cleared only by handler
     * cases 117 and 116.
     */
    private boolean mYzmLoading = false;
    
    //新用户注册广告图片及跳转
    private View phoneNumDivView; 
    private TextView mAdvertiseTV;
    private ImageView mAdvertiseIV;
    private PopupWindow mPopup;
    public static final int HAS_BIND = 1001;
    private View advertiseLayout;
    
    //保存广告链接
    private SharedPreferences mSpAppStartInfo;
    public static final String PREFS_NAME_ASI = "AppStartInfo";
	/**
	 * Receives the results of both the image load and the registration check; every case touches
	 * views, hence the isAdded guard before the switch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		    //未附加到activity时不处理消息
            if (!PhoneNumRegisterFragment.this.isAdded()) {
                return;
            }
			switch (msg.what) {
			// Failure of the check request: arg1 carries a status, and with -1 obj may carry an
			// error text, falling back to a default when empty.
			case 118:
				hideLoadingProgress();
				int httpcode = msg.arg1;
				if(httpcode == -1){
					String error = (String) msg.obj;
					if (TextUtils.isEmpty(error)) {
						error = "请求出错，请重试";
					}
					mUserRegistered.setVisibility(View.VISIBLE);
					mUserRegistered.setText(error);
				}else if(httpcode == 1001){
					showHintPopupWindow(HAS_BIND);
				}else if(httpcode == 1002){
				    mUserRegistered.setVisibility(View.VISIBLE);
				    mUserRegistered.setText("手机无法注册，请输入有效的手机号码");
				    
				}else if (httpcode == 9996) {
					mYzmTip.setVisibility(View.VISIBLE);
					mYzmTip.setText("验证码错误，请重试");
				}else{
					showToast("请求失败");
				}
				// A new image is requested after any failure, and the input is cleared by loadYzm;
				// mYzmLoadSuccess stays false until case 117 delivers that image.
				loadYzm();
				mYzmLoadSuccess = false;
				break;
			case 119:
				hideLoadingProgress();
				mYzmTmpId = (String) msg.obj;
				Intent intent = new Intent(getActivity(), PhoneValidateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("user_phone_num", mMobileNumber);
				intent.putExtra("key_check_type", 21);
				intent.putExtra("isfromtouzhu", mIsFrom55);
				intent.putExtra("CPS_SHOW_KAMI", mIsShowKami);
				intent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
				intent.putExtra("user_tmp_id", mYzmTmpId);
				// putExtras runs after the single putExtra calls, so a key present in
				// mTouzhuBundle replaces the value set above.
				if(mIsShowKami || mIsFrom55){
				    if(mTouzhuBundle != null){
				        intent.putExtras(mTouzhuBundle);
				    }
				}
				startActivity(intent);
				// After a successful submission, no new image is loaded here; the next confirm
				// press sees mYzmLoadSuccess false and starts a load instead of sending.
				mYzmLoadSuccess = false;
				break;
			case 117:	
				// The bitmap is kept in a field as well as shown; marking success and clearing
				// loading lets confirm proceed.
				mYzmBitmap = (Bitmap)msg.obj;
				mYzmImage.setImageBitmap(mYzmBitmap);
				mYzmLoadSuccess = true;
				mYzmLoading = false;
				break;
			case 116:
				showTipDialog("获取验证码失败", "重试");
				mYzmLoading = false;
				break;
			default:
				break;
			}
		};
		
	};
	
	/**
	 * May run before or after onCreateView; the null check covers the first case, and onCreateView
	 * applies the flag once the view exists.
	 */
	public void setShowKami(boolean isShow){
        mIsShowKami = isShow;
        if(mIsShowKami){
            if(mHbHint != null)
                mHbHint.setVisibility(View.VISIBLE);
        }
    }
	
	public void setFrom55(boolean isFrom55){
		mIsFrom55 = isFrom55;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity intent, not the fragment arguments; only FLAG_NEW_REG_55 is read
        // from the arguments.
        mTouzhuBundle = getActivity().getIntent().getExtras();
        Bundle arg = getArguments();
        if(arg != null){
            isFrom55Reg = arg.getBoolean("FLAG_NEW_REG_55");
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.activity_register_phone, container, false);
		mUsrnameClear = (ImageView) view.findViewById(R.id.usercenter_clear);
		mUsrnameClear.setOnClickListener(this);
		view.findViewById(R.id.confirm).setOnClickListener(this);
		mHbHint = view.findViewById(R.id.register_phone);
		if(mIsShowKami)
			mHbHint.setVisibility(View.VISIBLE);
		
		view.findViewById(R.id.register_xieyi).setOnClickListener(this);
		
		advertiseLayout = view.findViewById(R.id.advertise_layout);
		advertiseLayout.setOnClickListener(this);
		
		mUsrName = (EditText) view.findViewById(R.id.usercenter_usrname);
		mUsrName.setOnFocusChangeListener(this);
		mUserRegistered = (TextView) view.findViewById(R.id.user_already_registered);
        phoneNumDivView = view.findViewById(R.id.phone_num_input_divider_name);
        phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		
		mAdvertiseTV = (TextView) view.findViewById(R.id.advertise_text);
		mAdvertiseIV = (ImageView) view.findViewById(R.id.advertise_img);
		mAdvertiseIV.setOnClickListener(this);
		
		// The advertisement block is shown only when a non-empty title is stored; the link is read
		// later, on click.
		mSpAppStartInfo = getActivity().getSharedPreferences(PREFS_NAME_ASI, Context.MODE_PRIVATE);
		String advertiseTitle = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_TITLE", "");
		if(!TextUtils.isEmpty(advertiseTitle)){
		    advertiseLayout.setVisibility(View.VISIBLE);
		    mAdvertiseTV.setVisibility(View.VISIBLE);
		    mAdvertiseTV.setText(advertiseTitle);
		}else{
		    advertiseLayout.setVisibility(View.GONE);
		}
		
		mUsrName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                refreshUsrNameClearStatus();
                String userName = s.toString().trim();
                // Short-circuit order matters: checkUserNameLegal changes the hint text and
                // visibility, so it runs only while the hint is already visible. With an illegal
                // number it replaces any server error with the 11-digit message.
                if(mUserRegistered.getVisibility() == View.VISIBLE && checkUserNameLegal(userName)){
                    mUserRegistered.setVisibility(View.GONE);
                }
            }
        });
		
		mYzmInput = (EditText) view.findViewById(R.id.yzminput);
		mYzmInput.setOnFocusChangeListener(this);
		mYzmImage = (ImageView) view.findViewById(R.id.yzmimage);
		mYzmImage.setOnClickListener(this);
		mYzmTip = (TextView) view.findViewById(R.id.yzmtip);
		mYzmBgLine = view.findViewById(R.id.yzmline);
		
		mYzmInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Hides the error tip as soon as the input has at least one character.
				if (mYzmTip.getVisibility() == View.VISIBLE) {
					if (s.length() > 0){
						mYzmTip.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// The first image load starts as soon as the view is built.
		loadYzm();
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.usercenter_usrname:
			if (hasFocus) {
			    // Gaining focus re-evaluates the clear button and switches the divider to the
			    // focus drawable; losing focus restores the normal one.
			    refreshUsrNameClearStatus();
			    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_focus);
			}else{
			    phoneNumDivView.setBackgroundResource(R.drawable.edit_bottom_line_normal);
			}
			break;
		case R.id.yzminput:
		    if (hasFocus) {
		        mYzmBgLine.setBackgroundResource(R.drawable.edit_bottom_line_focus);
		    }else{
		        mYzmBgLine.setBackgroundResource(R.drawable.edit_bottom_line_normal);
		        
		    }
		    break;
		default:
			break;
		}
	}
	
	void refreshUsrNameClearStatus() {
		if (mUsrName.getText().toString().length() > 0) {
			mUsrnameClear.setVisibility(View.VISIBLE);
		} else {
			mUsrnameClear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Also reached from loadYzm outside the handler, so it checks isAdded itself. The positive
	 * button retries the load, and the negative button only dismisses.
	 */
	private void showTipDialog(String msg, String okstr) {
	    if(!isAdded()){
	        return;
	    }
        PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadYzm();
            }
        });

        builder.create().show();
	}

    @SuppressWarnings("deprecation")
	private void loadYzm() {
        // While a load is in flight, calls do nothing, so repeated taps never start a second
        // BitmapTask.
        if (!mYzmLoading) {
            boolean flag = Utility.isNetworkAvailable(getActivity());
            if (!flag) {
                // Without a network the flag is not set, so the retry button or a later tap can
                // call loadYzm again.
                showTipDialog("无网络连接", "重试");
                return;
            }
            String url = AppConfig.getInstance(getActivity()).getCaptchaUrl();
            mYzmThread = new BitmapTask(getActivity(), mHandler, url);
            mYzmThread.register2();
			mYzmLoading = true;
			// Clearing the input drops text typed for the previous image; mYzmLoading is set
			// before this.
			mYzmInput.setText(null);
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
		{
			String usrName = mUsrName.getText().toString().trim();
			String yzm = mYzmInput.getText().toString().trim();
			
			// Checks run in order: network, then phone number format, then image state; the first
			// failure shows its message and stops.
			boolean connected = Utility.isNetworkAvailable(getActivity());
			if (!connected) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			
			if (TextUtils.isEmpty(usrName) || !Utility.isPhoneNumber(usrName)) {
                mUserRegistered.setVisibility(View.VISIBLE);
                mUserRegistered.setText("请输入有效的手机号码");
				break;
			}

			// Both flags can be true together, for example when tapping the image starts a reload
			// after an earlier image loaded, so loading is checked before sending.
			if (mYzmLoadSuccess) {
				if (mYzmLoading) {
					showToast("图片验证码获取中，请稍候");
					break;
				}
				if (TextUtils.isEmpty(yzm)) {
					showToast("验证码不能为空");
					break;
				}
				Utility.hideSoftInput(getActivity(), v);
				getMobileYzm(usrName, yzm);
			} else {
				// Both branches show the same toast; only when nothing is loading does a new load
				// start.
				if (mYzmLoading) {
					showToast("图片验证码获取中，请稍候");
				} else {
					showToast("图片验证码获取中，请稍候");
					loadYzm();
				}
				break;
			}
		}
			break;
		case R.id.usercenter_clear: //Clear UserName information.
			// Setting the text also fires the watcher; the explicit refresh and hide keep the
			// clear button and hint in step regardless.
			mUsrName.setText("");
			refreshUsrNameClearStatus();
			mUserRegistered.setVisibility(View.GONE);
			break;
		case R.id.register_xieyi:
		    Intent it = new Intent(getActivity(),TouzhuXieyiActivity.class);
		    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    it.putExtra("url", AppConfig.getInstance(getActivity()).getRechargeChannelUrl());
		    startActivity(it);
		    break;
		case R.id.advertise_layout:
		case R.id.advertise_img:
		    // Both the layout and the image use the stored link; with an empty link the click does
		    // nothing.
		    String advertiseUrl = mSpAppStartInfo.getString("NEW_USER_ADVERTISE_LINK", "");
		    if(!TextUtils.isEmpty(advertiseUrl)){
		        //打开activity,跳转到广告页面
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("key_dingdan_chongzhi_wap_url", advertiseUrl);
                intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
		    }
		    break;
		case R.id.yzmimage:
			if (!mYzmLoading) {
				loadYzm();
			}
			
			break;
		}
	}

    private void getMobileYzm(String mobile, String yzm) {
        // A request is skipped while an earlier one is running. A finished one that reports
        // needsAuth has onComplete called before being replaced.
        if (mDoCheckNumThread == null || !mDoCheckNumThread.isRunning()) {
            if (mDoCheckNumThread != null && mDoCheckNumThread.needsAuth()) {
                mDoCheckNumThread.onComplete();
                mDoCheckNumThread = null;
            }
            mMobileNumber = mobile;
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("mobileNo", mobile);
            param.put("yzm", yzm);
            param.put("hztype", "0");
            
            // The same stime goes into the stime param and the signed text. For mobile 13800000000
            // and stime 1700000000000 the text is "imNo=13800000000&timestamp=1700000000000&key="
            // followed by the key, then it is passed through Utility.digest.
            long stime = System.currentTimeMillis();
            // The number is sent twice, under mobileNo and imNo, and imNo is also the value inside
            // the signed text.
            param.put("imNo", mobile);
            param.put("stime", ""+stime);
            StringBuilder orignalSign = new StringBuilder();
            orignalSign.append("imNo").append("=").append(mobile).append("&");
            orignalSign.append("timestamp").append("=").append(stime).append("&");
            orignalSign.append("key").append("=").append("SIGN_KEY_PLACEHOLDER");
            param.put("signmsg", Utility.digest(orignalSign.toString(), false));
            
            mDoCheckNumThread = new TempNickRequest(getActivity(),mHandler,AppConfig.getInstance(getActivity()).getMobRegisterCheckUrl(),param);
            // The cookie reuses the session ids kept in static fields of BitmapTask, the class
            // used for the image request.
            String cookie = "JSESSIONID=" + BitmapTask.sessionId + ";JSESSIONID-CLUSTER-RBC=" + BitmapTask.clusterSessionId;
            BasicHeader h = new BasicHeader("Cookie", cookie);
            mDoCheckNumThread.setHeader(h);
            mDoCheckNumThread.register2();
            // The progress indicator is hidden by handler cases 118 and 119 and again in
            // onDestroy.
            showLoadingProgress();
        }
    }
    
    /**
     * 判断用户名是否合法
     */
    protected boolean checkUserNameLegal(String userName) {

        // The return value depends only on Utility.isPhoneNumber; the length check below changes
        // the hint but never the result.
        boolean legal = Utility.isPhoneNumber(userName);
        if(!legal){
            mUserRegistered.setText("请输入11位手机号码");
            mUserRegistered.setVisibility(View.VISIBLE);
        }else{
            mUserRegistered.setVisibility(View.GONE);
        }
        // getLen counts two per character in the range U+4E00 to U+9FA5. For example, ten digits
        // plus one such character give 12, which is over 11 and shows the hint.
        int len = getLen(userName);
        if (len < 0 || len > 11) {
        	mUserRegistered.setVisibility(View.VISIBLE);
            mUserRegistered.setText("请输入11位手机号码");
        }
        return legal;
    }
    
    private int getLen(String s) {
        int dstlen = 0;
        // The pattern is compiled once per call and matched against each character as a
        // one-character string.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        int slen = s.length();
        for (int i = 0; i < slen; i++) {
            String temp = String.valueOf(s.charAt(i));
            if (p.matcher(temp).matches()) {
                dstlen += 2;
            } else {
                dstlen += 1;
            }
        }
        return dstlen;
    }
    
    /**
     * 显示手机号已注册绑定的提示弹窗
     */
    private void showHintPopupWindow(int type) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.phone_num_hint_popup, null);
        TextView instrction = null;
        Button gotoBtn = null;
        int y = getActivity().getResources().getDisplayMetrics().heightPixels;
        // A full-screen, focusable popup; it is stored in mPopup so both button listeners can
        // dismiss it.
        PopupWindow popup = new PopupWindow(v, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
        instrction = (TextView) v.findViewById(R.id.instruction);
        Button closeBtn = (Button) v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                
            }
        });
        gotoBtn = (Button) v.findViewById(R.id.goto_btn);
        this.mPopup = popup;
        // Only HAS_BIND sets the instruction text; other types keep the layout's default text.
        if (type == HAS_BIND) {
            instrction.setText(getResources().getString(R.string.had_register_bind_hint));
        }
        gotoBtn.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                Intent intent = new Intent(getActivity(),RegisterActivity.class);
                startActivity(intent);
            }
        });
        // Anchored to the fragment's root view, which exists here because the handler returns
        // early when the fragment is not added.
        popup.showAtLocation(getView(), Gravity.CENTER_VERTICAL, 0, 0);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides any progress left showing by a request whose result never reached the handler.
		hideLoadingProgress();
	}
}
