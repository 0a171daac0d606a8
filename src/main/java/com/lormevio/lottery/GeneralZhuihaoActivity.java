/*
 * Builds a chase-betting screen in one of two modes, chosen by an intent extra. In general mode
 * the user types a period count and a multiplier, and the current period id is fetched in the
 * background through GetCurrentPidRunnable, whose results arrive in mHandler. In high-level mode
 * the inputs are hidden and the period id, totals and yield settings come from the extras. Both
 * modes feed a GeneralZhuihaoAdapter, which lists the per-period rows and calls callBack() to
 * refresh the coloured total line. Confirming checks the total price, may ask about a possible
 * loss, and then gotoPay hands everything to the payment or login screen and closes this one.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.GeneralZhuihaoAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.GetCurrentPidRunnable;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 常规追号与智能追号页面：默认10期，1倍，常规追号可手动输入期数、倍数，最多追155期
 */
public class GeneralZhuihaoActivity extends BaseActivity implements
		View.OnClickListener, GeneralZhuihaoAdapter.CallBack {

	private static final String TAG = "GeneralZhuihaoActivity";
	private static final boolean DEBUG = false;

	private EditText mEditQi;
	private EditText mEditBei;
	private ListView listView;
	private int mAllQi = 10;// 追号期数
	private int mAllBei = 1;// 追号倍数

	private boolean misGeneral;// 是否是常规追号，不是的话就是智能追号
	public static final String ZHUIHAO_TYPE = "key_zhuihao_type";
	private int mZhushu;
	private int mQiNum;// 追号的设置期数
	/**
	 * Set to true when the stored record count is anything but exactly one; high-level mode always
	 * resets it to false before it reaches the adapter.
	 */
	private boolean mNotCalc = false;
	private String mLotteryType;

	public static final String ZHUIHAO_TYPE_GENERAL = "zhuihao_type_general";// 常规追号
	public static final String ZHUIHAO_TYPE_HIGHLEV = "zhuihao_type_highlev";// 智能追号

	private String mCurPid;// 当前期号

	private GeneralZhuihaoAdapter mzhuihaoAdapter;
	private ProgressDialog mProgressDialog;
	private GetCurrentPidRunnable getPidThread;// 获取当前期号
	private TextView mPriceView;
	private boolean mIsZhongStop = true;
	/**
	 * Caps only the period edit field; the multiplier field is capped by mMaxBei instead.
	 */
	public static final int mMaxZhuiqi = 155;
	
	private ImageView mLilvChangeView;

	/**
	 * Both come from extras; a mMaxBei of 0 means the multiplier field has no upper cap.
	 */
	private int mMaxQi = 0;
	private int mMaxBei = 0;
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_general_zhuihao);
		// 获取intent中传过来的值
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras including ZHUIHAO_TYPE; any value other than
		// ZHUIHAO_TYPE_GENERAL selects high-level mode.
		mLotteryType = bundle.getString("key_type");
		mZhushu = bundle.getInt("touzhu_total_zhu");

		String mZhuiTYPE = bundle.getString(ZHUIHAO_TYPE);
		if (mZhuiTYPE.equals(ZHUIHAO_TYPE_GENERAL)) {
			misGeneral = true;
			mQiNum = 10;// 常规追号指定为10期
		} else {
			misGeneral = false;
		}
		// 用于计算追号的最大期数和最大倍数
		mMaxQi = bundle.getInt("touzhu_max_qi");
		mMaxBei = bundle.getInt("touzhu_max_bei");

		// Must run after misGeneral is set, because initView picks the title from it, and before
		// the mode branch, which hides the views initView looks up.
		initView();

		int min = 0;
		int max = 0;
		ArrayList<LotteryRecord> lotteryRecords = LotteryRecordControl
				.getInstance(this).getRecords(mLotteryType);
		// With exactly one record, blue1 gives the range: "7" yields min = max = 7, and "3~5"
		// yields min 3, max 5. A failed parse leaves both at 0, or resets min to 0 in the range
		// form.
		if (lotteryRecords.size() == 1) {
			String blue1 = lotteryRecords.get(0).getBlue1();
			int index = blue1.indexOf("~");
			if (index < 0) {
				try {
					max = Integer.valueOf(blue1);
					min = max;
				} catch (Exception e) {
				}
			} else {
				try {
					min = Integer.valueOf(blue1.substring(0, index));
					max = Integer.valueOf(blue1.substring(index + 1,
							blue1.length()));
				} catch (Exception e) {
					min = 0;
				}
			}
			mNotCalc = false;
		} else {
			mNotCalc = true;// 当有多个不同的胆数的时候，不计算盈亏
		}

		boolean isLilv = false;// 是否显示利率
		int yingli1;// 预计盈利金额
		int yingli2;// 预计盈利收益率
		// 对显示追号列表的控制
		if (misGeneral) {// 常规追号
			// General mode starts fetching the current period id right away, and passes fixed
			// yield values of 1.
			mProgressDialog = Utility.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
			bindingPid();
			yingli1 = 1;
			yingli2 = 1;
		} else {// 智能追号
			mEditQi.setVisibility(View.INVISIBLE);
			mEditBei.setVisibility(View.INVISIBLE);
			TextView tv = (TextView) findViewById(R.id.general_zhuihao_lianxumai);
			tv.setVisibility(View.INVISIBLE);
			tv = (TextView) findViewById(R.id.general_zhuihao_qi);
			tv.setVisibility(View.INVISIBLE);
			tv = (TextView) findViewById(R.id.general_zhuihao_bei);
			tv.setVisibility(View.INVISIBLE);
			tv = (TextView) findViewById(R.id.general_zhuihao_tou);
			tv.setVisibility(View.INVISIBLE);
			// High-level mode takes the period id and all plan figures from the extras and forces
			// mZhushu to 1.
			mCurPid = bundle.getString("key_highlev_pid");
			mAllQi = bundle.getInt("key_highlev_totalqi");
			mAllBei = bundle.getInt("key_highlev_minbei");
			mZhushu = 1;
			isLilv = bundle.getBoolean("key_highlev_islilv");
			// Keeps the toggle state in step with the icon chosen just below; in general mode it
			// stays false.
			mDisplayLilv = isLilv;
			mQiNum = bundle.getInt("key_highlev_devideqi");
			yingli1 = bundle.getInt("key_highlev_yingli1");
			yingli2 = bundle.getInt("key_highlev_yingli2");
			mNotCalc = false;
		}

		if(mDisplayLilv){
			mLilvChangeView.setImageResource(R.drawable.lilv);
		}else{
			mLilvChangeView.setImageResource(R.drawable.lilvnot);
		}

		// The adapter gets mZhushu * 2 as the per-period base amount, so 3 notes give 6 and
		// high-level mode gives 2. The activity passes itself as the adapter's CallBack.
		mzhuihaoAdapter = new GeneralZhuihaoAdapter(this, mCurPid, mAllQi,
				mAllBei, mZhushu * 2, isLilv, false, mQiNum, yingli1, yingli2,
				min, max, isLilv, mNotCalc, mMaxBei, mMaxQi, this);
		listView.setAdapter(mzhuihaoAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the dialog if it is still showing, so it is not left attached to a finished
		// activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle)
				.setVisibility(View.GONE);
		mEditQi = (EditText) findViewById(R.id.general_zhuihao_edit_qi);
		mEditBei = (EditText) findViewById(R.id.general_zhuihao_edit_bei);
		listView = (ListView) findViewById(R.id.general_zhuihao_list);// ListView
		// 中奖中止
		mZhongStopView = findViewById(R.id.zhuihao_zhongstop_view);
		mZhongStopCheckView = (ImageView) findViewById(R.id.zhuihao_stop_checkbox_btn);
		mZhongStopView.setOnClickListener(this);
		
		//利率切换按钮
		mLilvChangeView = (ImageView) findViewById(R.id.zhuihao_lilv_change);
		mLilvChangeView.setOnClickListener(this);

		Button confirmBtn = (Button) findViewById(R.id.general_zhuihao_confirm);
		confirmBtn.setOnClickListener(this);
		mPriceView = (TextView) findViewById(R.id.general_zhuihao_total_price);

		// mIsZhongStop starts true, so the stop checkbox first appears checked.
		if (mIsZhongStop) {
			mZhongStopCheckView.setImageResource(R.drawable.check_checked);
		} else {
			mZhongStopCheckView.setImageResource(R.drawable.check_normal);
		}

		mTitleView.setOnClickListener(this);
		if(misGeneral){
			mTitleView.setText("常规追号");
		}else{
			mTitleView.setText("智能追号");
		}
		// These defaults are set before the watchers are attached, so they do not fire
		// clearAndSetAll while mzhuihaoAdapter is still null; the adapter is only created after
		// initView returns.
		mEditQi.setText("10");
		mEditBei.setText("1");
		// 可主动输入期数
		mEditQi.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {// 当长按在输入框中粘贴的时候是一个一个字符加入编辑框中的
				// Empty or non-numeric text leaves tmpValue at 1, so clearing the field resets the
				// adapter to 1 period without rewriting the text. A value out of range is
				// rewritten, which fires this watcher again: "200" becomes "155", and the second
				// pass stores mAllQi = 155.
				int tmpValue = 1;
				try {
					tmpValue = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
				}
				if (tmpValue < 1) {
					mEditQi.setText(String.valueOf(1));
					showToast("最小输入1");
				} else if (tmpValue > mMaxZhuiqi) {
					mEditQi.setText(String.valueOf(mMaxZhuiqi));
					showToast("最多追"+mMaxZhuiqi+"期");
				} else {
					mAllQi = tmpValue;
					mzhuihaoAdapter.clearAndSetAll(mAllQi, mAllBei);
				}
			}

		});

		// 可主动输入倍数
		mEditBei.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Follows the same rules as the period field, but the upper bound is mMaxBei and
				// is skipped when mMaxBei is 0. The current mAllQi is kept when the adapter is
				// rebuilt.
				int tmpValue = 1;
				try {
					tmpValue = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
				}
				if (tmpValue < 1) {
					mEditBei.setText(String.valueOf(1));
					showToast("最小输入1");
				} else if (mMaxBei != 0 && tmpValue > mMaxBei) {
					mEditBei.setText(String.valueOf(mMaxBei));
					showToast("最大投注" + mMaxBei + "倍");
				} else {
					mAllBei = tmpValue;
					mzhuihaoAdapter.clearAndSetAll(mAllQi, mAllBei);
				}
			}
		});
	}

	private ImageView mZhongStopCheckView;// 中奖中停复选框
	private View mZhongStopView;// 中奖中止
	private boolean mDisplayLilv = false; // 是否显示利率，默认不显示

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the yield display and tells the adapter, which is expected to redraw its rows.
		case R.id.zhuihao_lilv_change:
			if (mDisplayLilv) {
				mDisplayLilv = false;
				mLilvChangeView.setImageResource(R.drawable.lilvnot);
			} else {
				mDisplayLilv = true;
				mLilvChangeView.setImageResource(R.drawable.lilv);
			}
			mzhuihaoAdapter.setDisplayLilv(mDisplayLilv);
			break;
		// Only flips the flag and its icon; the value is read later by gotoPay.
		case R.id.zhuihao_zhongstop_view:
			if (mIsZhongStop) {
				mIsZhongStop = false;
				mZhongStopCheckView.setImageResource(R.drawable.check_normal);
			} else {
				mIsZhongStop = true;
				mZhongStopCheckView.setImageResource(R.drawable.check_checked);
			}
			break;
		// The price must be between 1 and 200000. When the adapter reports a possible loss,
		// payment waits for the "继续" button; otherwise it goes straight to gotoPay.
		case R.id.general_zhuihao_confirm:
			// 这里是提前验证不能超过20万或者低于1元
			if (mzhuihaoAdapter.getTotalPrice() < 1) {// 低于1元提示用户
				showToast("请至少选择1期进行追号");
				return;
			}
			if (mzhuihaoAdapter.getTotalPrice() > 200000) {// 高于20万提示用户
				showToast("投注金额不能超过200000元");
				return;
			}
			if (mzhuihaoAdapter.mayBeLost()) {// 有可能亏损给出提示
				TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
						GeneralZhuihaoActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您所选追号方案可能亏损，是否继续投注?");
				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						gotoPay();
					}
				});
				builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				TwoButtonDialog dialog = builder.create();
				dialog.show();
			} else {
				gotoPay();
			}
			break;
		case R.id.commen_header_back:
			finish();
			break;
		}
	}

	/**
	 * 追号参数核对，跳转界面到支付界面
	 */
	private void gotoPay() {
		// Only general mode depends on the fetched id, since high-level mode gets it from the
		// extras. When it is missing, a new fetch is triggered and the user must confirm again.
		if (misGeneral && TextUtils.isEmpty(mCurPid)) {
			showToast("正在获取期号，请稍后重试");
			bindingPid();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_type", mLotteryType);// 彩种
		intent.putExtra("key_zhuihao_startqi", mCurPid);// 追号独有参数：期号
		intent.putExtra("touzhu_total_qi",
				mzhuihaoAdapter.getTotalQi());// 总期数
		intent.putExtra("touzhu_total_bei",
				mzhuihaoAdapter.getBeiList());// 追号独有参数：倍数列表
		intent.putExtra("touzhu_total_price",
				mzhuihaoAdapter.getTotalPrice());// 总价格
		intent.putExtra("touzhu_total_zhu", mZhushu);// 注数
		intent.putExtra("touzhu_zhuijia", false);// 是否追加
		intent.putExtra("key_dingdan_title", "自购-支付");// 标题
		intent.putExtra("touzhu_zhong_stop", mIsZhongStop);// 中奖中停
		// The same source code 20 is also passed as login_source when the login screen is chosen.
		intent.putExtra("key_dingdan_source", 20);

		// A non-empty getAtlAppId sends the user to DingDanActivity; otherwise the intent goes to
		// NewLoginActivity with the same extras.
		if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
			intent.setClass(GeneralZhuihaoActivity.this, DingDanActivity.class);
		} else {
			intent.putExtra("login_source", 20);
			intent.setClass(GeneralZhuihaoActivity.this, NewLoginActivity.class);
		}
		StartActvitiyWithAnim(intent);
		// 通知关闭相关页面
		sendBroadcast(new Intent("com.lormevio.ACTION.COLOSE_ACTION"));
		finish();
	}

	/**
	 * 绑定当前期号
	 */
	private void bindingPid() {
		// Starts a new fetch only when none is running. A fetch that was started but is no longer
		// running is cancelled and dropped before its replacement is created.
		if (getPidThread == null || !getPidThread.isRunning()) {
			if (getPidThread != null && getPidThread.isStarted()) {
				getPidThread.cancel();
				getPidThread = null;
			}
			String url = AppConfig.getInstance(this).getQuerysUrl()
					+ mLotteryType;
			getPidThread = new GetCurrentPidRunnable(this, mHandler, url);
			getPidThread.register2();
		}
	}

	/**
	 * 处理获取期号的结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Returns early when isStop() reports true, so no dialog or adapter is touched after
			// the screen has stopped.
			if(isStop()){
				return;
			}
			switch (message.what) {
			case 2:// 网络异常
				mProgressDialog.dismiss();
				showToast("网络异常，请稍后重试");
				break;

			case 27:// 获取数据失败
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;

			case 8:// 接收到了期号
				mProgressDialog.dismiss();
				// The message payload is turned into a string and becomes the start period for the
				// adapter, which is then redrawn.
				mCurPid = String.valueOf(message.obj);
				mzhuihaoAdapter.setPid(mCurPid);
				mzhuihaoAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void callBack() {
		// 现在的金额字符应该是 共*期 *元，*处要有变色
		String total = "共" + this.mzhuihaoAdapter.getTotalQi() + "期 "
				+ this.mzhuihaoAdapter.getTotalPrice() + "元";
		int[] index = new int[3];
		index[0] = total.indexOf("共");
		index[1] = total.indexOf("期");
		index[2] = total.indexOf("元");
		// Clamps any missing marker to index 0, so setSpan always gets non-negative bounds.
		for (int i = 0; i < index.length; i++) {
			if (index[i] < 0) {
				index[i] = 0;
			}
		}

		SpannableStringBuilder style = new SpannableStringBuilder(total);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), index[0] + 1, index[1],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), index[1] + 1, index[2],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPriceView.setText(style);
	}
}
