/*
 * Shows a bank-card phone recharge form. On creation it reads the amount from the intent extras,
 * works out the fee and the net amount, and asks BindingInfoRequest for the user's bank binding
 * details from the URL in AppConfig. Replies from both BindingInfoRequest and RechargeRequest come
 * back through the one mHandler. The handler fills the card fields, shows errors as toasts, or
 * opens DianhuaChongzhiSuccessActivity after a successful recharge. The next button sends the
 * amount, the typed phone number and the RechargeWay taken from the intent, and the static
 * activityContext lets the success screen finish this form.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.BindingInfo;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.RechargeRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;

public class DianhuaChongzhiActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "DianhuaChongzhiActivity";
	private static final boolean DEBUG = false;
	public static final String CHONGZHI_VALUE = "key_chongzhi_value";
	/**
	 * Set in onCreate and cleared in onDestroy, so DianhuaChongzhiSuccessActivity can finish this
	 * screen; it is null whenever no instance is alive.
	 */
	public static DianhuaChongzhiActivity activityContext;
	/**
	 * Parallel to OPEN_ACCOUNT_BANK: both arrays have the same length, and getBankName maps a code
	 * to the name at the same index, so entries must be added, removed or moved in both together.
	 */
	public static final String[] BANK_CODE = { "1", "2", "13", "3", "4", "6",
			"8", "9", "10", "11", "12", "25", "1000", "1001", "4000", "15",
			"16", "17", "18", "19", "23", "4001", "2000", "22", "24", "1002",
			"1003", "3000", "5000", "5001", "5002", "5003", "5004", "6000",
			"6001", "7000", "7001", "7002", "7003", "8000", "8001", "9000",
			"10000", "11000", "12000", "13000", "14000", "15000" };
	public static final String[] OPEN_ACCOUNT_BANK = { "招商银行", "工商银行", "农业银行",
			"建设银行", "中国银行", "交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行", "中国民生银行",
			"邮政储蓄银行", "广东发展银行", "深圳发展银行", "上海浦东发展银行", "农村信用合作社", "农村商业银行",
			"农村合作银行", "城市商业银行", "城市信用合作社", "平安银行", "上海银行", "北京银行", "恒丰银行", "渤海银行",
			"广州银行", "珠海南通银行", "天津银行", "浙商银行", "浙江商业银行", "宁波国际银行", "宁波银行", "温州银行",
			"南京银行", "常熟农村商业银行", "福建亚洲银行", "福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行",
			"济南市商业银行", "重庆银行", "成都市商业银行", "哈尔滨银行", "包头市商业银行", "南昌市商业银行", "贵阳商业银行",
			"兰州市商业银行" };
	public static final String[] CHECK_BACK_CODE = { "1", "2", "3", "6", "8", "9",
			"10", "11", "12", "13", "15", "23", "25", "1000", "1002" };
	// 充值金额
	private int mChongzhiValue;
	// 查询得到的银联充值绑定信息
	private BindingInfo mBindingInfo;
	// 手续费，实际金额
	private double mShouxufei, mRealValue;
	// 充值手机号
	private String mPhoneNum;
	// ui
	private TextView mTitleView;
	private TextView mUserNameView;
	private TextView mUserIdView;
	private TextView mCardNumView;
	private TextView mMainNameView; // 开户银行主行
	private TextView mLocationView; // 开户行所在省市
	private TextView mSubNameView; // 开户行支行（分行）
	private TextView mTotalMoneyView;
	private TextView mShouxufeiView;
	private TextView mReadMoneyView;
	private EditText mPhoneView;
	private View mContentView;
	// 遮罩
	private ProgressDialog mProgressDialog;
	// 通信类
	private BindingInfoRequest mBindingInfoThread;
	private RechargeRequest mDoChongzhiThread;
	private String mChargeTitle;

	private RechargeWay rechargeWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_dianhua_chongzhi);
		Bundle bundle = this.getIntent().getExtras();
		// 加载标题
		mChargeTitle = this.getIntent().getStringExtra("?froms=app&pkg=");
		rechargeWay = this.getIntent().getParcelableExtra("recharge_way_info");
		// Callers must put CHONGZHI_VALUE into the extras as an int; everything shown on this
		// screen is derived from it.
		mChongzhiValue = bundle.getInt(CHONGZHI_VALUE);
		// Fee rule: amounts below 100 pay a flat 1 and larger ones pay 1 percent, e.g. 50 gives
		// fee 1 and net 49, while 250 gives fee 2.5 and net 247.5.
		if (mChongzhiValue < 100) {
			mShouxufei = 1;
		} else {
			mShouxufei = (float) (0.01 * mChongzhiValue);
		}
		mRealValue = mChongzhiValue - mShouxufei;
		// 初始化UI
		initView();
		// Created before getBindingInfo, so the handler cases that dismiss it find a dialog once
		// replies arrive.
		mProgressDialog = Utility.createProgressDialog(this);
		getBindingInfo();
		// Two fixed decimals with at least one integer digit, so 49 shows as "49.00" and 2.5 as
		// "2.50".
		DecimalFormat dfs = new DecimalFormat("##0.00");
		String chongzhiJEString = dfs.format(mChongzhiValue);
		mTotalMoneyView.setText(chongzhiJEString + "元");
		String shouxufeiString = dfs.format(mShouxufei);
		mShouxufeiView.setText(shouxufeiString + "元");
		String shijchongzhiString = dfs.format(mRealValue);
		mReadMoneyView.setText(shijchongzhiString + "元");
	}

	@Override
	protected void onDestroy() {
		// Cleared first so the success screen no longer reaches a finishing activity; the dialog
		// is dismissed so it does not outlive the window.
		activityContext = null;
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.label_center);
		// The title extra is optional; without it a default title is shown.
		if (TextUtils.isEmpty(mChargeTitle)) {
			mTitleView.setText("银联电话充值");
		} else {
			mTitleView.setText(mChargeTitle);
		}
		// Tapping the title closes the screen (see onClick).
		mTitleView.setOnClickListener(this);
		mContentView = findViewById(R.id.chongzhi_content);
		Button nextButt = (Button) findViewById(R.id.chongzhi_next);
		nextButt.setOnClickListener(this);
		mUserNameView = (TextView) findViewById(R.id.user_name);
		mUserIdView = (TextView) findViewById(R.id.user_num);
		mCardNumView = (TextView) findViewById(R.id.bankcard_num);
		mMainNameView = (TextView) findViewById(R.id.bankcard_main);
		mLocationView = (TextView) findViewById(R.id.bankcard_place);
		mSubNameView = (TextView) findViewById(R.id.bankcard_branch);
		mTotalMoneyView = (TextView) findViewById(R.id.chongzhi_jine);
		mShouxufeiView = (TextView) findViewById(R.id.chongzhi_shouxufei);
		mReadMoneyView = (TextView) findViewById(R.id.chongzhi_shiji);
		mPhoneView = (EditText) findViewById(R.id.user_phonenum);
	}

	private void updateBindingInfo(BindingInfo info) {
		// The content area is only revealed once binding details arrive in handler case 29.
		mContentView.setVisibility(View.VISIBLE);
		mUserNameView.setText(info.getName());
		mUserIdView.setText(info.getIdcard());
		mCardNumView.setText(info.getCard());
		// The bank code from the binding is turned into a display name through the parallel bank
		// arrays.
		mMainNameView.setText(getBankName(info.getBcode()));
		mLocationView
				.setText(info.getBankprov() + " " + info.getBankcity());
		mSubNameView.setText(info.getBankname());
	}

	private void getBindingInfo() {
		// 查询绑定信息
		if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {
			if(mBindingInfoThread != null && mBindingInfoThread.needsAuth()){
				mBindingInfoThread.onComplete();
				mBindingInfoThread = null;
			}
			mBindingInfoThread = new BindingInfoRequest(
					this, mHandler, getUrl());
			mBindingInfoThread.register2();
		}
	}

	// 获取服务器地址
	private String getUrl() {
		AppConfig appConfig = AppConfig.getInstance(this);
		return appConfig.getQueryIdBankBindingUrl();
	}

	/**
	 * Linear scan over BANK_CODE; returns null when no code matches, including when bcode is null.
	 */
	private String getBankName(String bcode) {
		for (int i = 0; i < BANK_CODE.length; i++) {
			if (BANK_CODE[i].equals(bcode)) {
				return OPEN_ACCOUNT_BANK[i];
			}
		}
		return null;
	}

	// 查询绑定信息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 防止内存泄露
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			// This reply carries the BindingInfo in obj; it is kept in mBindingInfo and shown on
			// screen.
			case 29: {
				mProgressDialog.dismiss();
				mBindingInfo = (BindingInfo) msg.obj; // 获得绑定信息
				// 更新绑定信息到界面
				updateBindingInfo(mBindingInfo);
				break;
			}
			// 充值完成(跳转到充值成功界面)
			case 60: {
				mProgressDialog.dismiss();
				// This form is not finished here; the success screen finishes it later through
				// activityContext.
				Intent intent = new Intent(DianhuaChongzhiActivity.this,
						DianhuaChongzhiSuccessActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			case 17: {
				mProgressDialog.dismiss();
				// obj is expected to be an error String; an empty or null one falls back to a
				// generic message.
				String errorMessage = (String) msg.obj;
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "服务器返回错误!";
				}
				showToast(errorMessage);
				break;
			}
			case 27: {
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			}
			case 2: {
				mProgressDialog.dismiss();
				// obj is turned into text; an empty result or the literal text "null" falls back
				// to the exception_request_data string resource.
				String errorMessage = msg.obj.toString();
				if (TextUtils.isEmpty(errorMessage)
						|| "null".equals(errorMessage)) {
					showToast(getString(R.string.exception_request_data));
				} else {
					showToast(errorMessage);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center: {
			finish();
			break;
		}
		case R.id.chongzhi_next: {
			// An empty phone field shows a one-button prompt and leaves without sending anything.
			mPhoneNum = mPhoneView.getEditableText().toString();
			if (mPhoneNum.length() < 1) {
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("请输入您绑定银行卡的手机号码");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			}
			// The dialog is shown before the check below, so if a request is still running, the
			// dialog stays until that request's reply dismisses it.
			mProgressDialog.show();
			if (mDoChongzhiThread == null || !mDoChongzhiThread.isRunning()) {
				// A finished earlier request is completed and dropped, and a new one is built with
				// the fixed argument 4, the amount as text, the phone number and the recharge way
				// from the intent.
				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onComplete();
					mDoChongzhiThread = null;
				}
				mDoChongzhiThread = new RechargeRequest(this, mHandler , null , 4,String.valueOf(mChongzhiValue),mPhoneNum,rechargeWay);
				mDoChongzhiThread.register2();
			}

			break;
		}
		default:
			break;
		}
	}

}
