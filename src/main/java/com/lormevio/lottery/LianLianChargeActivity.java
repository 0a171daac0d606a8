/*
 * Runs a bank-card recharge screen: the user enters a card number and an amount, and the screen
 * drives the payment through chained network requests whose replies arrive on mHandler. A
 * card-type request (reply 98) leads to a charge-info request (reply 99), whose string goes to
 * LianLianPayLauncher; the launcher's result is checked in mLLHandler. A second path (message 97)
 * sends an order request and then runs the Alipay PayTask, whose status comes back as message 113.
 * Shared state ties these together: mChongzhiMoeny follows the amount field, mListThread lets only
 * one LianLian request run at a time, and hasCancleProgress records whether the progress dialog
 * was cancelled.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.adapters.LianLianListAdapter.LianlianCallBack;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.DoGetLianLianRunnable;
import com.lormevio.net.DoGetLianLianRunnable.AgreementInfo;
import com.lormevio.net.DoGetLianLianRunnable.RQTYPE;
import com.lormevio.net.RechargeRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.TwoButtonDialog.Builder;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;

import org.json.JSONObject;

public class LianLianChargeActivity extends BaseActivity implements
		OnClickListener, LianlianCallBack {
	private static final String TAG = "LianLianChargeActivity";

	private static final boolean DEBUG = false;
	/**
	 * Intent extra key for the starting amount, read in onCreate as an int that defaults to 0.
	 */
	public static final String CHARGE_MONEY = "CHARGE_MONEY";
	private EditText mCardNumView;
	private Button mSubmit;
	private View mNewView;

	private EditText mInputView;
	private View mBankNumDividerView, mRechargeDividerView;
	private TextView mQuickChargeItem10, mQuickChargeItem50,
			mQuickChargeItem100, mQuickChargeItem500;
	/**
	 * Most recently started LianLian request; bindingLianLian will not start another while this
	 * one reports running.
	 */
	private DoGetLianLianRunnable mListThread;
	private RechargeRequest mDoChongzhiThread;
	/**
	 * Amount in whole units, kept in step with mInputView by its watcher: 0 when the field is
	 * empty, capped at 999999999.
	 */
	private int mChongzhiMoeny = 0;
	private ProgressDialog mProgressDialog;
	private TextView mTitleView;
	private View mTipView;
	private View mClearBtn;

	/**
	 * Set when the user cancels the progress dialog; case 15 reads it to skip launching Alipay;
	 * reset in onCreate and gotoZhifubaoApp.
	 */
	private boolean hasCancleProgress;
	/**
	 * Receives the result string from LianLianPayLauncher and turns it into a success or failure
	 * dialog.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}
			String strResultrun = (String) msg.obj;
			JSONObject jsObj = LianLianResponseParser.parse(strResultrun);
			String mRet_code = jsObj.optString("ret_code");
			String mRet_msg = jsObj.optString("ret_msg");
			// Only ret_code "0000" or "2008" goes on to LianLianResultChecker; any other code just
			// shows ret_msg.
			if ("0000".equals(mRet_code) || "2008".equals(mRet_code)) {
				LianLianResultChecker resultChecker = new LianLianResultChecker(
						strResultrun, LianLianChargeActivity.this);
				int retVal = resultChecker.check();
				// Only a check result of 2 is accepted; any other value shows the tampered-order
				// dialog.
				if (retVal == 2) {
					String result_pay = jsObj.optString("result_pay");
					// Both SUCCESS and PROCESSING count as success, compared case-insensitively.
					if ((!"SUCCESS".equalsIgnoreCase(result_pay))
							&& (!"PROCESSING".equalsIgnoreCase(result_pay))) {
						commonDialogOneBtn("充值失败", mRet_msg, "确定", false);
					} else {// 支付成功
						// On success, either open the recharge result page or broadcast the
						// refresh action, mark the user center for refresh, and show a dialog
						// whose button finishes the recharge flow.
						if(RechargeConfig.isOnlineRechargeOpen()) {
							RechargeNavigator.openRechargeResult(getContext());
						} else {
							sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
							UserCenterFragment.needRefresh = true;
							commonDialogOneBtn("提示", "您已成功充值", "确定", true);
						}
					}
				} else {
					commonDialogOneBtn("充值失败", "您的订单信息已被非法篡改", "确定", false);
				}
			} else {
				commonDialogOneBtn("提示", mRet_msg, "确定", false);
			}
		}
	};
	/**
	 * Dispatches replies from the request runnables by msg.what; the progress dialog is dismissed
	 * first for every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 2:
				// A null obj shows nothing; empty or literal "null" text is replaced by the
				// generic request-error string.
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case 97:
				gotoZhifubaoApp();
				break;
			case 98:
				AgreementInfo info = (AgreementInfo) msg.obj;
				// The card-type request has answered, so it no longer holds back the next one.
				mListThread = null;
				// Second step: the card number with spaces removed, the card type just returned,
				// no agreement number, and the current amount.
				bindingLianLian(
						mListThread,
						RQTYPE.CHARGEINFO,
						mCardNumView.getEditableText().toString()
								.replaceAll(" ", ""), info.getCardType(), "",
						String.valueOf(mChongzhiMoeny));
				break;
			case 99:
				mProgressDialog.dismiss();
				Logger2.log(TAG, (String) msg.obj);
				/**
				 * 连连支付
				 */
				lianlianChargeTip(mChongzhiMoeny, (String) msg.obj);
				break;
			case 100:
				mNewView.setVisibility(View.VISIBLE);
				break;
			case 101:
				commonDialogOneBtn("提示", "您输入的银行卡号无效", "确定", false);
				break;
			case 113:
				PayResult payResult = new PayResult((String) msg.obj);
				// Starts as "4000" so a PayResult that throws while being read lands in the
				// order-failed dialog.
				String resultStatus = "4000";
				try {
					resultStatus = payResult.a();
				} catch (Exception e) {
				}

				// Status strings other than the five handled here show no dialog.
				if (TextUtils.equals(resultStatus, "9000")) {
					if(RechargeConfig.isOnlineRechargeOpen()) {
						RechargeNavigator.openRechargeResult(getContext());
					} else {
						sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
						UserCenterFragment.needRefresh = true;
						commonDialogOneBtn("提示", "您已成功充值", "确定", true);
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {// 正在处理中
					zhibubaoAppFailed("正在处理中");
				} else if (TextUtils.equals(resultStatus, "4000")) {
					zhibubaoAppFailed("订单支付失败");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					zhibubaoAppFailed("用户中途取消");
				} else if (TextUtils.equals(resultStatus, "6002")) {
					zhibubaoAppFailed("网络连接出错");
				}
				break;
			case 15:
				mProgressDialog.dismiss();
				// If the user cancelled the progress dialog while the order request ran, Alipay is
				// not launched.
				if (!hasCancleProgress) {
					final String payInfo = String.valueOf(msg.obj);
					// PayTask.pay blocks until Alipay returns, so it runs on a worker thread and
					// posts the result back to mHandler as message 113.
					Thread payThread = new Thread() {
						public void run() {
							PayTask alipay = new PayTask(
									LianLianChargeActivity.this);
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = 113;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					payThread.start();
				}
				break;
			case 17:
				commonDialogOneBtn("提示", "充值失败:" + msg.obj, "确定", false);
				break;
			}

		};
	};

	/**
	 * Groups the card number into blocks of four digits separated by spaces while keeping the
	 * cursor near where the user typed.
	 */
	class CardNumberWatcher implements TextWatcher {
		int lastLength = 0;
		int currentLength = 0;
		/**
		 * True between onTextChanged and afterTextChanged when a reformat is due; also stops the
		 * watcher from reformatting its own setText.
		 */
		boolean formatPending = false;
		int cursorPos = 0;
		private StringBuffer buffer = new StringBuffer();
		private char[] chars;
		int spaceCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentLength = s.length();
			String str = s.toString();
			buffer.append(str);
			// While the watcher's own setText runs, formatPending is still true, so this branch
			// clears it and the nested afterTextChanged skips formatting. Texts of three
			// characters or fewer never need a space.
			if (currentLength != lastLength && currentLength > 3
					&& !formatPending) {
				formatPending = true;
			} else {
				formatPending = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Counts spaces in the text before the edit so afterTextChanged can tell how many
			// spaces formatting added.
			lastLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					spaceCount++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.INVISIBLE);
			}
			if (formatPending) {
				cursorPos = mCardNumView.getSelectionEnd();
				// Strips every space; i advances only when nothing was deleted, so consecutive
				// spaces are all removed.
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ') {
						buffer.deleteCharAt(i);
					} else
						i++;
				}

				// A space goes in wherever (i+1)%5==0 as the buffer grows. For 9 digits
				// "622202021": a space at 4 gives "6222 02021", then at 9 gives "6222 0202 1", so
				// count is 2.
				int count = 0;
				for (int i = 0; i < buffer.length(); i++) {
					if ((i + 1) % 5 == 0) {
						buffer.insert(i, ' ');
						count++;
					}
				}

				// The cursor moves right by the number of newly added spaces. It never moves left
				// when spaces are removed, so clamping below keeps it in range.
				if (count > spaceCount) {
					cursorPos = cursorPos + (count - spaceCount);
				}
				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String result = buffer.toString();
				if (cursorPos > result.length()) {
					cursorPos = result.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				// setText calls this watcher again at once; the nested pass does not reformat (see
				// onTextChanged), and the selection is set afterwards.
				mCardNumView.setText(result);
				Selection.setSelection(mCardNumView.getText(), cursorPos);
				formatPending = false;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianlian);
		mChongzhiMoeny = getIntent().getIntExtra(CHARGE_MONEY, 0);
		mProgressDialog = Utility.createProgressDialog(this);
		// Cancelling only sets the flag; requests already running are not stopped.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						hasCancleProgress = true;
					}
				});

		mProgressDialog.dismiss();
		hasCancleProgress = false;
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("银行卡充值");
		mTitleView.setOnClickListener(this);
		mCardNumView = (EditText) findViewById(R.id.lianlian_bankcard);
		mCardNumView.setOnFocusChangeListener(mOnFocusChangeListener);
		mCardNumView.addTextChangedListener(new CardNumberWatcher());
		mSubmit = (Button) findViewById(R.id.lianlian_btn);
		mSubmit.setOnClickListener(this);
		mNewView = findViewById(R.id.lianlian_newmain);

		findViewById(R.id.lianlian_help).setOnClickListener(this);

		mInputView = (EditText) findViewById(R.id.chongzhi_input);
		mInputView.setOnFocusChangeListener(mOnFocusChangeListener);
		// Set before the amount watcher is attached, so this first setText does not refresh the
		// quick items.
		String moenyText = mChongzhiMoeny + "";
		mInputView.setText(moenyText);
		mInputView.setSelection(moenyText.length());

		mClearBtn = findViewById(R.id.bind_card_input_banknum_clear);
		mClearBtn.setOnClickListener(this);
		mBankNumDividerView = findViewById(R.id.chongzhi_banknum_divider);
		mRechargeDividerView = findViewById(R.id.chongzhi_input_divider);

		mQuickChargeItem10 = (TextView) findViewById(R.id.chongzhi_quick_item10);
		mQuickChargeItem10.setOnClickListener(this);
		mQuickChargeItem50 = (TextView) findViewById(R.id.chongzhi_quick_item50);
		mQuickChargeItem50.setOnClickListener(this);
		mQuickChargeItem100 = (TextView) findViewById(R.id.chongzhi_quick_item100);
		mQuickChargeItem100.setOnClickListener(this);
		mQuickChargeItem500 = (TextView) findViewById(R.id.chongzhi_quick_item500);
		mQuickChargeItem500.setOnClickListener(this);

		mTipView = findViewById(R.id.chongzhi_tip);

		mInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// More than nine characters resets the text to 999999999. That setText re-enters
				// this watcher with nine characters, and the value stays below the int limit of
				// 2147483647 for parseInt.
				if (s.length() > 9) {
					mChongzhiMoeny = 999999999;
					mInputView.setText("999999999");
					showToast("最大输入：999999999");
				} else if (TextUtils.isEmpty(s)) {
					mChongzhiMoeny = 0;
				} else {
					mChongzhiMoeny = Integer.parseInt(s.toString());
				}
				refreshQuickItem(mChongzhiMoeny);
			}
		});
		// Setting the text again after the watcher is attached parses it and highlights the
		// matching quick item.
		mInputView.setText(mChongzhiMoeny + "");
	}

	/**
	 * Starts a LianLian request only when the given runnable is null or no longer running;
	 * otherwise the call is silently dropped. The parameter is reassigned locally, so mListThread
	 * is updated explicitly.
	 */
	private void bindingLianLian(DoGetLianLianRunnable thread,
			RQTYPE rqType, String cardNum, String cardType, String noAgree,
			String amount) {
		if (thread == null || !thread.isRunning()) {
			if (thread != null)
				thread.onComplete();
			thread = new DoGetLianLianRunnable(this, mHandler, rqType,
					cardNum, cardType, noAgree, amount);
			thread.register2();
			mListThread = thread;
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Both dividers are reset before the one under field v is marked active; the tip is
			// shown only for the card field.
			mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_default);
			mBankNumDividerView
					.setBackgroundResource(R.drawable.bank_devider_default);
			switch (v.getId()) {
			case R.id.lianlian_bankcard:
				mBankNumDividerView
						.setBackgroundResource(R.drawable.bank_devider_active);
				mTipView.setVisibility(View.VISIBLE);
				break;
			case R.id.chongzhi_input:
				mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_active);
				mTipView.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		case R.id.lianlian_btn:
			// Proceeds only when Utility.isAmountInRange returns false for the amount with 1.0; an
			// empty card number stops here with a dialog.
			if (!Utility.isAmountInRange(this, mChongzhiMoeny, 1.0)) {
				final String bankNum = mCardNumView.getEditableText().toString();
				if (TextUtils.isEmpty(bankNum)) {
					commonDialogOneBtn("提示", "银行卡号不能为空", "确定", false);
					return;
				}
				// First step of the LianLian chain; its reply arrives as message 98 or an error
				// message.
				bindingLianLian(mListThread, RQTYPE.CARDTYPE,
						bankNum.replaceAll(" ", ""), "", "", "");
			}
			break;
		case R.id.chongzhi_quick_item10:
			// setText triggers the amount watcher, which updates mChongzhiMoeny and the highlight;
			// the selection index equals the text length.
			mInputView.setText("10");
			mInputView.setSelection(2);
			break;
		case R.id.chongzhi_quick_item50:
			mInputView.setText("50");
			mInputView.setSelection(2);
			break;
		case R.id.chongzhi_quick_item100:
			mInputView.setText("100");
			mInputView.setSelection(3);
			break;
		case R.id.chongzhi_quick_item500:
			mInputView.setText("500");
			mInputView.setSelection(3);
			break;
		case R.id.lianlian_help:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("WEBPAGE_TITLE", "充值说明");
			i.putExtra("key_dingdan_chongzhi_wap_url",
					UrlConfig.llzfUrl);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		}
	}

	/**
	 * Shows a one-button dialog, or nothing when text is null; finish=true makes the button end
	 * the recharge flow through Utility.finishRecharge.
	 */
	private void commonDialogOneBtn(String title, String text, String btnText,
			final boolean finish) {
		Builder builder = null;
		if (text != null) {
			builder = new Builder(this);
			builder.setTitle(title);
			builder.setMessage(text);
			builder.setPositiveButton(btnText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (finish) {
								Utility.finishRecharge(LianLianChargeActivity.this);
							}
						}
					});

			TwoButtonDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Sends the recharge order request (type 7, current amount) unless one is still running, and
	 * clears the cancel flag for the new request; its reply is delivered to mHandler.
	 */
	private void gotoZhifubaoApp() {
		if (mDoChongzhiThread == null || !mDoChongzhiThread.isRunning()) {
			if (mDoChongzhiThread != null) {
				mDoChongzhiThread.onComplete();
				mDoChongzhiThread = null;
			}
			mDoChongzhiThread = new RechargeRequest(LianLianChargeActivity.this,
					mHandler, null, 7, mChongzhiMoeny, null);
			mDoChongzhiThread.register2();

			hasCancleProgress = false;
		}
	}

	/**
	 * Result dialog whose button only dismisses it, leaving the screen open for another attempt.
	 */
	private void zhibubaoAppFailed(String result) {
		Builder builder = null;
		builder = new Builder(this);
		builder.setTitle("充值结果");
		builder.setMessage(result);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		TwoButtonDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Passes the charge-info string from message 99 to LianLianPayLauncher; the launcher's result
	 * comes back on mLLHandler.
	 */
	private void lianlianChargeTip(int money, String amt_exponent) {
		float charge_to_show = 0;
		if (money >= 2) {
			charge_to_show = (float) ((money * 0.6) / 100);
		}
		new LianLianPayLauncher(mLLHandler, this)
				.pay(amt_exponent, false);
	}

	@Override
	public void callBack(AgreementInfo agreementInfo) {
		bindingLianLian(mListThread, RQTYPE.CHARGEINFO, "",
				agreementInfo.getCardType(), agreementInfo.getNoAgree(),
				String.valueOf(mChongzhiMoeny));
	}

	@Override
	public void deleteBank(String borrowAgreeNo) {

	}
	
	/**
	 * Resets all four quick items to the default look and then highlights only the one equal to
	 * the amount; any other amount leaves none highlighted.
	 */
	private void refreshQuickItem(int moeny) {
		mQuickChargeItem10.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem10.setTextColor(getResources().getColor(R.color.bind_card_tip_color));
		mQuickChargeItem50.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem50.setTextColor(getResources().getColor(R.color.bind_card_tip_color));
		mQuickChargeItem100.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem100.setTextColor(getResources().getColor(R.color.bind_card_tip_color));
		mQuickChargeItem500.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem500.setTextColor(getResources().getColor(R.color.bind_card_tip_color));
		if (moeny == 10) {
			mQuickChargeItem10.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem10.setTextColor(getResources().getColor(R.color.white));
		} else if (moeny == 50) {
			mQuickChargeItem50.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem50.setTextColor(getResources().getColor(R.color.white));
		} else if (moeny == 100) {
			mQuickChargeItem100.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem100.setTextColor(getResources().getColor(R.color.white));
		} else if (moeny == 500) {
			mQuickChargeItem500.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem500.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
