/*
 * Runs a recharge screen that pays with a card through LianLian. It loads the user's saved card
 * agreements into a list, formats a newly typed card number, and starts payment. Paying with a new
 * card goes from gotoLianlian to getBindingInfo, then dealBindingInfo, then a card-type request. A
 * message 98 then starts a charge-info request, and a 99 message hands the order string to
 * LianLianPayLauncher, whose result returns on mLLHandler. Requests post numbered messages to
 * mHandler, and one slot, mLianlianListThread, is shared by list, card-type, charge-info and
 * delete requests, so a new request starts only when the last one has stopped.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.adapters.LianLianListAdapter;
import com.lormevio.adapters.LianLianListAdapter.LianlianCallBack;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.DoGetLianLianRunnable;
import com.lormevio.net.DoGetLianLianRunnable;
import com.lormevio.net.DoGetLianLianRunnable.AgreementInfo;
import com.lormevio.net.DoGetLianLianRunnable.RQTYPE;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChargeByLianLianActivity extends BaseActivity implements OnClickListener, LianlianCallBack {
	private final static boolean DEBUG = false;
	private static final String TAG = "ChargeByLianLianActivity";
	private InnerListView mLianlianListView;
	private LianLianListAdapter mLianlianAdapter;

	private ProgressDialog mProgressDialog; // 展示loading界面

	/**
	 * Recharge amount from the PARAM_MONEY_VALUE extra, 0 when the extra is missing; it is shown
	 * with the yuan unit and sent as the amount string of charge requests.
	 */
	private int mChongZhiMoney;
	private BindingInfoRequest mBindingInfoThread;
	private DoGetLianLianRunnable mLianlianListThread;

	private TextView mTitleView;
	private TextView mManageView;
	private EditText mCardNumView;
	private TextView mBankTipView;

	private View mLianlianFirstView;
	private View mLianlianNewBtnView;

	private Button mLianlianSubmit;

	/**
	 * Set only by cancelling the progress dialog; while it is set, message 15 does not start
	 * PayTask. It is cleared in onCreate and on message 97.
	 */
	private boolean hasCancleProgress;// 用于取消进度条操作标记

	private View mClearBtn;
	private View mBankNumDividerView;

	private DoGetLianLianRunnable mDoChongzhiThread;

	public static final String PARAM_MONEY_VALUE = "PARAM_MONEY_VALUE";
	private String mBackTitle;
	private String mChargeTitle;
	private LDBankData mBankData;
	public static final String GUIDE_LIANLIAN_DELETE = "GUIDE_LIANLIAN_DELETE";

	private RechargeWay rechargeWay;

	/***
	 * 是否处于管理模式
	 */
	private boolean isManagedMode = false;

	/**
	 * Receives the raw result string from LianLianPayLauncher. A ret_code of 0000 or 2008 leads to
	 * a LianLianResultChecker check, where 2 means the signature passed. A result_pay of SUCCESS
	 * or PROCESSING then counts as paid: the online result screen opens when RechargeConfig allows
	 * it, otherwise chongzhiSuccess runs. Any other ret_code just shows ret_msg.
	 */
	private Handler mLLHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results can arrive after the user has left, and no dialog is shown on a finishing
			// activity.
			if (isFinishing()) {
				return;
			}

			dismissDialog();
			String cupStr = (String) msg.obj;
			JSONObject resp = LianLianResponseParser.parse(cupStr);
			String code = resp.optString("ret_code");
			String msgstr = resp.optString("ret_msg");
			if ("0000".equals(code) || "2008".equals(code)) {
				LianLianResultChecker verify = new LianLianResultChecker(cupStr, ChargeByLianLianActivity.this);
				int status = verify.check();// 验签结果，2 为成功
				if (status == 2) {
					String payres = resp.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(payres) || "PROCESSING".equalsIgnoreCase(payres)) {

						if (RechargeConfig.isOnlineRechargeOpen()) {
							RechargeNavigator.openRechargeResult(getContext());
						} else {
							chongzhiSuccess();
						}
					} else {
						// The signature passed but the pay result is neither SUCCESS nor
						// PROCESSING, so the server's ret_msg becomes the failure text.
						commonDialogOneBtn("充值失败", msgstr, "确定", false);
					}
				} else {
					// The signature check failed, so the order is reported as tampered with.
					commonDialogOneBtn("充值失败", "您的订单信息已被非法篡改", "确定", false);
				}
			} else {
				commonDialogOneBtn("提示", msgstr, "确定", false);
			}
		}
	};

	/**
	 * Dispatches the results posted by the request objects. Every branch passes dismissDialog
	 * first, so the loading dialog closes whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			dismissDialog();
			switch (msg.what) {
			case 2:

				hideLoadingProgress();
				ClickStatistics.record(ChargeByLianLianActivity.this, "011", "接收到异常");
				dismissDialog();
				if (msg != null && msg.obj != null) {
					// An empty body or the literal text null falls back to the generic request
					// error string.
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else
						showToast(msg.obj.toString());
				}
				break;

			case 15:
				dismissDialog();
				// If the user cancelled the loading dialog, the order is dropped instead of being
				// opened.
				if (!hasCancleProgress) {
					final String payInfo = String.valueOf(msg.obj);

					// PayTask.pay blocks, so it runs on a new thread and posts its result back
					// here as message 113, which is handled on the main thread.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(ChargeByLianLianActivity.this);
							// 调用支付接口
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = 113;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				break;

			case 17:
				dismissDialog();
				zhibubaoAppFailed((String) msg.obj);
				break;

			case 27:
				dismissDialog();
				showToast("没有获取到网络信息");
				break;

			case 29:
				dismissDialog();
				dealBindingInfo((BindingInfo) msg.obj);
				break;

			// Fills the saved-card list. A null payload keeps the old list but still refreshes
			// visibility and the one-time delete guide.
			case 96:
				dismissDialog();
				if (msg.obj != null)
					mLianlianAdapter.setListData((ArrayList<AgreementInfo>) msg.obj);
				updateLianLianListVisiablity();
				checkAndShowDeleteGuide();
				break;
			case 99:
				dismissDialog();
				// A non-empty order string is handed to LianLianPayLauncher, whose result comes
				// back on mLLHandler rather than here.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					Logger2.info(TAG, (String) msg.obj);
					LianLianPayLauncher mPayTrade = new LianLianPayLauncher(mLLHandler, ChargeByLianLianActivity.this);
					mPayTrade.pay(msg.obj.toString(), false);
				}
				break;

			// Switches to the new-card form without touching the list.
			case 100:
				dismissDialog();
				mLianlianFirstView.setVisibility(View.VISIBLE);
				mLianlianNewBtnView.setVisibility(View.GONE);
				break;
			case 101:
				dismissDialog();
				commonDialogOneBtn("提示", "您输入的银行卡号无效", "确定", false);

				break;
			// The typed card is sent again as a charge-info request, with spaces removed, the
			// agreement number from the payload and the current amount.
			case 98:
				dismissDialog();
				final AgreementInfo info = (AgreementInfo) msg.obj;
				bindingLianLian(RQTYPE.CHARGEINFO, mCardNumView.getEditableText().toString().replaceAll(" ", ""), info.getNoAgree(), "", String.valueOf(mChongZhiMoney));
				break;

			case 103:
				dismissDialog();
				showToast("删除银行卡失败！" + msg.obj);
				break;

			// Removes the deleted agreement by the number in the payload, then rechecks whether
			// the list is now empty.
			case 102:
				dismissDialog();
				if (msg.obj != null && mLianlianAdapter != null) {
					mLianlianAdapter.removeBankByNoAgree(msg.obj.toString());
					showToast("删除成功！");
					updateLianLianListVisiablity();
				}
				break;

			// Ignored while a request in mDoChongzhiThread is running. Otherwise that request is
			// released, the cancel flag is reset and the toast is shown.
			case 97: // 暂不支持该卡
				if (mDoChongzhiThread == null || !mDoChongzhiThread.isRunning()) {
					if (mDoChongzhiThread != null) {
						mDoChongzhiThread.onComplete();
						mDoChongzhiThread = null;
					}

					hasCancleProgress = false;
					showToast("暂不支持该卡!");
				}
				break;

			// A PayResult parsing failure leaves the default 4000, so an unreadable result is
			// shown as a failed order. 9000 follows the same success path as mLLHandler. 8000,
			// 4000, 6001 and 6002 each get their own dialog text, and any other status shows
			// nothing.
			case 113:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = "4000";//失败状态
				try {
					resultStatus = payResult.a();
				} catch (Exception e1) {
				}

				if ("9000".equals(resultStatus)) {
					if (RechargeConfig.isOnlineRechargeOpen()) {
						RechargeNavigator.openRechargeResult(getContext());
					} else {
						chongzhiSuccess();
					}
				} else {
					if ("8000".equals(resultStatus)) {
						zhibubaoAppFailed("正在处理中");
					} else if ("4000".equals(resultStatus)) {
						zhibubaoAppFailed("订单支付失败");
					} else if ("6001".equals(resultStatus)) {
						zhibubaoAppFailed("用户中途取消");
					} else if ("6002".equals(resultStatus)) {
						zhibubaoAppFailed("网络连接出错");
					}
				}
				break;
			}
		}
	};

	/**
	 * Registered in onCreate for the close and balance-refresh actions, and unregistered in
	 * onDestroy.
	 */
	private LianLianReceiver mBroadcastReceiver = new LianLianReceiver();

	/***
	 * 充值成功界面
	 */
	private void chongzhiSuccess() {
		// Marks the user center for reload and broadcasts the balance refresh, which this
		// activity's own receiver also gets, so the card list reloads. The message prefers
		// mBackTitle, then depends on DingDanActivity.sIsCharge, and confirming calls
		// Utility.finishRecharge.
		UserCenterFragment.needRefresh = true;
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ChargeByLianLianActivity.this);
		builder.setTitle("充值成功");

		sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
		if (!TextUtils.isEmpty(mBackTitle)) {
			builder.setMessage(mBackTitle);
		} else {
			if (DingDanActivity.sIsCharge) { 
				builder.setMessage("返回个人中心!");
			} else {
				builder.setMessage("恭喜您充值成功!");
			}
		}
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utility.finishRecharge(ChargeByLianLianActivity.this);
			}
		});
		builder.create().show();

	}

	/**
	 * Regroups the card number into blocks of four separated by spaces while keeping the cursor in
	 * place. beforeTextChanged records the old length and space count, onTextChanged copies the
	 * new text and decides whether to format, and afterTextChanged rebuilds the text.
	 */
	class BankCardTextWatcher implements TextWatcher {
		int prevLength = 0;
		int newLength = 0;
		boolean needsFormat = false;
		int cursorPos = 0;
		private char digitChars[];
		private StringBuffer formatBuffer = new StringBuffer();
		int spaceCount = 0;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			newLength = s.length();

			formatBuffer.append(s.toString());
			// Formatting needs a length change and more than three characters. The setText in
			// afterTextChanged re-enters this watcher while needsFormat is still true. That nested
			// call takes the else branch and clears the flag, so the nested afterTextChanged does
			// not format again.
			if (newLength != prevLength && newLength > 3 && !needsFormat) {
				needsFormat = true;
			} else {
				needsFormat = false;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			prevLength = s.length();
			if (formatBuffer.length() > 0) {
				formatBuffer.delete(0, formatBuffer.length());
			}

			spaceCount = 0;
			// Spaces before the edit are counted so that the cursor can be moved by the number of
			// spaces the reformat adds.
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == ' ')
					spaceCount++;
			}

		}

		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.INVISIBLE);
			}

			if (needsFormat) {
				cursorPos = mCardNumView.getSelectionEnd();

				// All spaces are stripped first, so grouping always starts from bare characters
				// whatever spacing was there before.
				for (int i = 0; i < formatBuffer.length();) {
					char c = formatBuffer.charAt(i);
					if (c == ' ') {
						formatBuffer.deleteCharAt(i);
					} else {
						i++;
					}
				}

				// 每四位数字后插入一个空格
				int currentSpaceCount = 0;
				// Each insert lengthens the buffer, so indexes 4, 9, 14 and so on become spaces:
				// nine digits 123456789 become 1234 5678 9.
				for (int i = 0; i < formatBuffer.length(); i++) {
					if ((i + 1) % 5 == 0) {
						formatBuffer.insert(i, ' ');
						currentSpaceCount++;
					}
				}

				// Typing a fifth digit after 1234 leaves the cursor at 5, and the one new space
				// moves it to 6, just after 1234 5. Fewer spaces than before leave the cursor
				// where it is.
				if (currentSpaceCount > spaceCount) {
					int add = (currentSpaceCount - spaceCount);
					cursorPos += add;
				}

				digitChars = new char[formatBuffer.length()];
				formatBuffer.getChars(0, formatBuffer.length(), digitChars, 0);

				String fmt = formatBuffer.toString();

				// Clamp the cursor: deleting the 5 from 1234 5 leaves the cursor at 5, but the
				// formatted text 1234 has length 4, so the cursor goes to 4.
				if (cursorPos > fmt.length()) {
					cursorPos = fmt.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}

				mCardNumView.setText(fmt);
				Selection.setSelection(mCardNumView.getText(), cursorPos);
				needsFormat = false;
			}
		}

	}

	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The divider resets on every focus change and turns active only while the card field
			// has focus; the tip stays visible once shown.
			mBankNumDividerView.setBackgroundResource(R.drawable.bank_devider_default);
			switch (v.getId()) {
			case R.id.lianlian_bankcard:
				mBankTipView.setVisibility(View.VISIBLE);
				if (hasFocus)
					mBankNumDividerView.setBackgroundResource(R.drawable.bank_devider_active);
				break;
			}
		}
	};

	private void updateLianLianListVisiablity() {
		// An empty list shows the first-card form, hides the manage button, restores its label and
		// switches the adapter's manage mode off.
		if (mLianlianAdapter.getCount() < 1) {
			mLianlianFirstView.setVisibility(View.VISIBLE);
			mLianlianNewBtnView.setVisibility(View.GONE);
			mManageView.setText("管理");
			mManageView.setVisibility(View.GONE);
			isManagedMode = false;
			mLianlianAdapter.setManageEnabled(isManagedMode);
		} else {
			mManageView.setVisibility(View.VISIBLE);
			mLianlianFirstView.setVisibility(View.GONE);
			mLianlianNewBtnView.setVisibility(View.VISIBLE);
		}

	}

	private void dealIntent(Intent i) {
		if (i == null)
			return;
		// Missing extras leave the amount at 0, and the titles, bank data and recharge way at
		// null.
		mChongZhiMoney = i.getIntExtra(PARAM_MONEY_VALUE, 0);
		mBackTitle = i.getStringExtra("ACTION_BACK_TITLE");
		mChargeTitle = i.getStringExtra("?froms=app&pkg=");
		mBankData = (LDBankData) (i.getSerializableExtra("PARAM_CHARGE_VALUE"));
		rechargeWay = i.getParcelableExtra("recharge_way_info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_by_lian_lian);
		dealIntent(getIntent());
		TextView hint = (TextView) findViewById(R.id.charge_ld_hint);
		StringBuilder hintbuilder = new StringBuilder();
		hintbuilder.append("本次充值").append(mChongZhiMoney).append("元");
		// With a positive fee rate the hint gets a fee clause and the amount actually received.
		// hintstr marks where the received amount starts: the first span colours everything before
		// it, and the second colours the amount up to but not including the final unit character.
		if (mBankData != null && mBankData.getRate() > 0) {
			hintbuilder.append(",收取").append(mBankData.getRate()).append("%手续费,实际到账");
			String hintstr = hintbuilder.toString();
			hintbuilder.append(mBankData.getMoney()).append("元");
			SpannableString ss = new SpannableString(hintbuilder.toString());

			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_ld_hint)), 0, hintstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_red)), hintstr.length(), hintbuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			hint.setText(ss);
		} else {
			hint.setText(hintbuilder.toString());
		}

		mTitleView = (TextView) findViewById(R.id.label_center);
		mManageView = (TextView) findViewById(R.id.label_manage);
		mManageView.setOnClickListener(this);

		if (!TextUtils.isEmpty(mChargeTitle)) {
			mTitleView.setText(mChargeTitle);
		} else {
			mTitleView.setText(getString(R.string.title_charge_byll));
		}

		mTitleView.setOnClickListener(this);

		// The progress dialog can be cancelled, but cancelling only sets hasCancleProgress and
		// does not stop a running request.
		mProgressDialog = Utility.createProgressDialog(this);
		hasCancleProgress = false;// 用于取消进度条操作标记
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hasCancleProgress = true;
			}
		});

		mBankNumDividerView = findViewById(R.id.chongzhi_banknum_divider);
		mBankTipView = (TextView) findViewById(R.id.chongzhi_tip);
		mClearBtn = findViewById(R.id.bind_card_input_banknum_clear);
		mClearBtn.setOnClickListener(this);

		mCardNumView = (EditText) findViewById(R.id.lianlian_bankcard);
		mCardNumView.addTextChangedListener(new BankCardTextWatcher());
		mCardNumView.setOnFocusChangeListener(mOnFocusChangeListener);

		mLianlianListView = (InnerListView) findViewById(R.id.lianlian_list);

		mLianlianSubmit = (Button) findViewById(R.id.lianlian_btn);
		mLianlianSubmit.setOnClickListener(this);
		mLianlianFirstView = findViewById(R.id.lianlian_firstmain);
		mLianlianNewBtnView = findViewById(R.id.lianlian_new);
		mLianlianNewBtnView.setOnClickListener(this);

		mLianlianAdapter = new LianLianListAdapter(this, this);
		mLianlianListView.setAdapter(mLianlianAdapter);

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.lormevio.lottery.closeactivity");
		intentfilter.addAction("com.lormevio.actin.REFRESHYUEACTION");
		registerReceiver(mBroadcastReceiver, intentfilter);

		// Requests the saved-card list at once; the result is posted to mHandler.
		bindingLianLian(RQTYPE.LIST, "", "", "", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When isManagedMode is set, the adapter's manage mode is switched off in onPause and back
		// on here.
		if (mLianlianAdapter != null && isManagedMode)
			mLianlianAdapter.setManageEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLianlianAdapter != null && isManagedMode)
			mLianlianAdapter.setManageEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.bind_card_input_banknum_clear:
			mCardNumView.setText("");
			break;

		case R.id.label_manage:
			// Manage mode is flipped from the adapter's own state, and the label shows the done
			// text while deleting is enabled.
			final boolean isInManage = !mLianlianAdapter.isManageEnabled();
			mLianlianAdapter.setManageEnabled(isInManage);
			if (isInManage)
				mManageView.setText("完成");
			else
				mManageView.setText("管理");
			break;

		case R.id.lianlian_new:
			// The amount is passed on as CHARGE_MONEY, so the new-card screen receives the same
			// sum.
			Intent intent = new Intent(ChargeByLianLianActivity.this, LianLianChargeActivity.class);
			intent.putExtra("CHARGE_MONEY", mChongZhiMoney);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.lianlian_btn:
			gotoLianlian();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed and dropped, and the receiver registered in onCreate is
		// unregistered, before the base teardown.
		if (mLianlianAdapter != null && isManagedMode)
			mLianlianAdapter.setManageEnabled(false);
		dismissDialog();
		mProgressDialog = null;
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void callBack(AgreementInfo info) {
		// Tapping a saved card charges it only outside manage mode; in manage mode the tap is
		// ignored here.
		if (!mLianlianAdapter.isManageEnabled())
			bindingLianLian(RQTYPE.CHARGEINFO, "", info.getCardType(), info.getNoAgree(), String.valueOf(mChongZhiMoney));
	}

	@Override
	public void deleteBank(String infoItem) {
		// Uses the same request slot as bindingLianLian, so a delete is dropped while another
		// request runs. The delete handlers are 102 for success and 103 for failure.
		if (mLianlianListThread == null || !mLianlianListThread.isRunning()) {
			if (mLianlianListThread != null) {
				mLianlianListThread.onComplete();
				mLianlianListThread = null;
			}

			mLianlianListThread = new DoGetLianLianRunnable(getApplicationContext(), mHandler, RQTYPE.DELETECARD, null, null, infoItem, null);
			mLianlianListThread.register2();

			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}

	}

	/***
	 * 智布宝充值失败或者取消
	 */
	private void zhibubaoAppFailed(String message) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ChargeByLianLianActivity.this);
		builder.setTitle("充值结果");

		builder.setMessage(message);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void commonDialogOneBtn(String title, String msg, String btnname, final boolean isFinish) {

		// A null message shows no dialog at all. isFinish closes the activity after the button is
		// pressed, and each call in this class passes false.
		if (msg != null) {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(ChargeByLianLianActivity.this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(btnname, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isFinish) {
						finish();
					}
				}
			});
			builder.create().show();
		}
	}

	private void gotoLianlian() {
		// Only emptiness is checked here; the spaces added by the formatter are stripped later, in
		// dealBindingInfo.
		if (TextUtils.isEmpty(mCardNumView.getEditableText().toString())) {
			commonDialogOneBtn("提示", "银行卡号不能为空", "确定", false);
			return;
		}
		getBindingInfo();
		mProgressDialog.show();
	}

	private void getBindingInfo() {

		// A new lookup starts only when none is running. An old request is released with
		// onComplete only when it reports needsAuth; otherwise it is simply replaced.
		if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {

			if (mBindingInfoThread != null && mBindingInfoThread.needsAuth()) {
				mBindingInfoThread.onComplete();
				mBindingInfoThread = null;
			}

			mBindingInfoThread = new BindingInfoRequest(this, mHandler, getUrl());
			mBindingInfoThread.register2();

		}
	}

	private String getUrl() {
		AppConfig appConfig = AppConfig.getInstance(this);
		return appConfig.getQueryIdBankBindingUrl();
	}

	private void dealBindingInfo(BindingInfo info) {
		boolean isBindId = false;
		// An empty id card number stops the charge: a dialog instead offers
		// IdentityCardBindingActivity with BIND_TYPE 11.
		isBindId = !TextUtils.isEmpty(info.getIdcard());

		if (!isBindId) {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.upay_recharge_bind_dialog);
			dialog.setCancelable(true);
			Button modify = (Button) dialog.findViewById(R.id.modify);
			modify.setText(getString(R.string.tikuan_goto_bind));
			modify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ChargeByLianLianActivity.this, IdentityCardBindingActivity.class);
					intent.putExtra("BIND_TYPE", 11);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			dialog.show();
			return;
		}
		// With an id card present, the typed number without spaces goes to a card-type request.
		bindingLianLian(RQTYPE.CARDTYPE, mCardNumView.getEditableText().toString().replaceAll(" ", ""), "", "", "");
	}

	private void lianlianChargeTip(final int chongzhiMoney, final String cuppay) {

		// The fee is 0.60 percent, with 0.01 used for amounts below 2, and setScale(2, 4) rounds
		// half up to cents. An amount of 100 gives 0.6 and a received amount of 99.4; an amount of
		// 1 gives 0.01.
		float sxf = chongzhiMoney < 2 ? 0.01f : (float) (chongzhiMoney * 0.60 / 100);
		sxf = new BigDecimal(sxf).setScale(2, 4).floatValue();
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("提示");

		builder.setMessage("充值实际到账" + (chongzhiMoney - sxf) + "元,手续费" + sxf + "元");
		// Above 500 a suggestion line is added, and the negative button closes the activity so the
		// amount can be changed; at 500 or less it only closes the dialog.
		if (500 < chongzhiMoney) {
			builder.setMessage2("为了您的银行卡安全,建议您首次充值金额调整至500元或以下.");
			builder.setNegativeButton("调整金额", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		} else {
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
		}

		// Confirming sends the order string to LianLianPayLauncher, and the outcome arrives on
		// mLLHandler.
		builder.setPositiveButton("确认充值", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				LianLianPayLauncher mPayTrade = new LianLianPayLauncher(mLLHandler, ChargeByLianLianActivity.this);
				mPayTrade.pay(cuppay, false);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void checkAndShowDeleteGuide() {
		// The guide appears only when there are saved cards and the activity preference flag is
		// unset. The flag is written only when the guide is tapped, so the guide returns on each
		// list load until then.
		if (mLianlianAdapter.getCount() > 0) {
			final SharedPreferences sp = getPreferences(MODE_PRIVATE);
			if (!sp.getBoolean(GUIDE_LIANLIAN_DELETE, false)) {
				showLianlianDeleteGuide();
			}
		}
	}

	private void showLianlianDeleteGuide() {

		final View guideView = findViewById(R.id.lianlian_delete_guide);
		if (guideView != null)
			guideView.setVisibility(View.VISIBLE);
		findViewById(R.id.lianlian_dg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping hides the guide and commits the flag synchronously, so it survives an
				// immediate exit.
				v.setVisibility(View.GONE);
				final SharedPreferences sp = getPreferences(MODE_PRIVATE);
				sp.edit().putBoolean(GUIDE_LIANLIAN_DELETE, true).commit();
			}

		});

	}

	// 连连网络加载
	private void bindingLianLian(RQTYPE rqtype, String cardnum, String smstoken, String randkey, String amount) {

		// Only one request runs at a time: while mLianlianListThread is running, the call is
		// silently dropped. Otherwise a finished request is released with onComplete, then the new
		// one is registered and the loading dialog is shown.
		if (mLianlianListThread == null || !mLianlianListThread.isRunning()) {
			if (mLianlianListThread != null) {
				mLianlianListThread.onComplete();
				mLianlianListThread = null;
			}

			// The arguments are passed through in order, together with the recharge way read from
			// the intent.
			mLianlianListThread = new DoGetLianLianRunnable(getApplicationContext(), mHandler, rqtype, cardnum, smstoken, randkey, amount, rechargeWay);
			mLianlianListThread.register2();

			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}

	class LianLianReceiver extends BroadcastReceiver {
		public void onReceive(Context context, android.content.Intent intent) {
			// The close action finishes the activity. The refresh action, which chongzhiSuccess
			// also sends, reloads the saved-card list.
			if (intent != null && intent.getAction().equals("com.lormevio.actin.GOTOLIANLIANACTION")) {
				gotoLianlian();
			} else if (intent != null && intent.getAction().equals("com.lormevio.actin.REFRESHYUEACTION")) {
				bindingLianLian(RQTYPE.LIST, "", "", "", "");
			} else if (intent != null && "com.lormevio.lottery.closeactivity".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
