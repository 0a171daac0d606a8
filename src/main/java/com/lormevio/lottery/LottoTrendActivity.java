/*
 * Shows a number trend chart for the lottery type in the TREND_LOTTERY_PID extra; an empty value
 * falls back to "01", and "50" gets a different title. onCreate builds the views, reads the extra
 * and calls loadData. loadData starts a TrendDataTask that reports back through mHandler: message
 * 176 with a list feeds the DDTrendChart, and message 1 carries error text. The setup menu drives
 * reloads, line and Yilou display and orientation through onSetupChange. Balls picked on the chart
 * arrive in onSelectedChange as zero-based sets and are kept as padded text, which the confirm
 * button sends to the betting screen for "01" or "50".
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.net.TrendDataTask;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.DDTrendChart;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.TreeSet;

public class LottoTrendActivity extends BaseActivity implements
		View.OnClickListener, LormevioTrendSetupMenu.SetupChangeListener, DDTrendChart.ISelectedChangeListener
{
	private static final String TAG = "LottoTrendActivity";
	private static final boolean DEBUG = false;

	/** 彩种ID */
	public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";
	/** 默认彩种ID */
	private static final String DEFAULT_LOTTERY_PID = "01";
	/** 当前的彩种 */
	private String mLotteryType;

	private TextView mBackView;
	private LottoTrendView mTrendView;
	private TrendDataTask mGetDataThread;
	private ProgressDialog mProgressDialog;
	private DDTrendChart mTrendChart;
	private AppConfig mConfig;
	public LormevioTrendSetupMenu mSetupMenu;
	private StringBuilder mSbRed = new StringBuilder();
	private StringBuilder mSbBlue = new StringBuilder();
	private TextView mSelections;
	private RelativeLayout mBottom;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Error messages that arrive after the activity has stopped are dropped, so no toast
			// appears on a stopped screen; the progress dialog is dismissed and data is still drawn.
			if (isStop())
			{
				dismissProgressDialog();
				// Only a data message carrying a list gets past the stop check; all other messages
				// end here.
				if (msg.what != 176 || msg.obj == null)
					return;
			}
			switch (msg.what)
			{
				case 176:

					// A 176 message without a list counts as a failed load.
					if (msg.obj != null)
					{
						mTrendChart.updateData(mLotteryType,
								(ArrayList) msg.obj);
					} else
					{
						showToast("抱歉加载数据失败");
					}
					dismissProgressDialog();
					break;

				case 1:

					// Shows the server's error text when there is one, otherwise a fixed failure
					// message.
					if (msg.obj != null)
					{
						String errorMsg = msg.obj.toString();
						if (!TextUtils.isEmpty(errorMsg))
						{
							showToast(errorMsg);
						} else
						{
							showToast("抱歉加载数据失败");
						}
					} else
					{
						showToast("抱歉加载数据失败");
					}
					dismissProgressDialog();
					break;

				default:
					break;

			}
		};
	};
	/**
	 * Numbers up to 9 get a leading zero so every number has two digits, for example 5 becomes
	 * "05".
	 */
	final int maxSignleNum = 9;

	public static Intent getStartIntent(Context startContext, String lotteryType)
	{
		// An empty type falls back to "01". FLAG_ACTIVITY_NEW_TASK lets callers that are not
		// activities start this screen.
		if (TextUtils.isEmpty(lotteryType))
		{
			lotteryType = DEFAULT_LOTTERY_PID;
		}
		Intent intent = new Intent();
		intent.setClass(startContext, LottoTrendActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(TREND_LOTTERY_PID, lotteryType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,R.anim.hold,R.anim.slide_out_to_bottom);
		// SP_ORI set to 1 means landscape, and any other value means portrait. It is applied
		// before the layout is set.
		int orientation = getSharedPreferences("AppStartInfo",
				Context.MODE_PRIVATE).getInt("SP_ORI", 0);
		setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_lotto_trend);
		mConfig = AppConfig.getInstance(getApplicationContext());
		// initViews must come first, because handleIntent writes to mBackView and loadData reads
		// mSetupMenu and mLotteryType.
		initViews();
		handleIntent(getIntent());
		loadData();
		// One config flag decides both whether the chart shows YuXuanQi and whether the bottom bar
		// is visible.
		boolean isReview = mConfig.isReviewControl();
		mTrendChart.setShowYuXuanQi(isReview);
		if (isReview)
		{
			mBottom.setVisibility(View.VISIBLE);
		} else
		{
			mBottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, so the new type is read and
		// the data reloaded.
		setIntent(intent);
		handleIntent(getIntent());
		loadData();
	}

	private void handleIntent(Intent intent)
	{
		if (intent != null)
		{
			// A null intent leaves mLotteryType as it was.
			mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
			if(TextUtils.isEmpty(mLotteryType)){
				mLotteryType = DEFAULT_LOTTERY_PID;
			}

			if(mLotteryType.equals("50"))
			{
				mBackView.setText("大乐透走势图");
			}else{
				mBackView.setText("双色球走势图");
			}
		}
	}

	private void initViews()
	{
		TextView setting = (TextView) findViewById(R.id.label_right);
		setting.setOnClickListener(this);
		setting.setVisibility(View.VISIBLE);
		setting.setText(getString(R.string.settings_title));
		mSetupMenu = new LormevioTrendSetupMenu(this, this);
		// 启用方向的切换功能
		mSetupMenu.setShowOrientationLayout(true);
		mSelections = (TextView) findViewById(R.id.trend_content);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
		mBackView.setOnClickListener(this);
		findViewById(R.id.ll_trend_title).setVisibility(View.GONE);
		findViewById(R.id.v_trend_title_div).setVisibility(View.GONE);
		mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
		// The chart draws into the view, and the view is given the chart back, so each holds the
		// other.
		mTrendChart = new DDTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		mTrendChart.setDrawLine(mSetupMenu.getShowLine());
		mTrendChart.setSelectedChangeListener(this);
		mBottom = (RelativeLayout) findViewById(R.id.bottom);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.commen_header_back:
				finish();
				break;
			case R.id.label_right:
				showSetup();
				break;
			case R.id.dc_confirm_btn:
				intent = new Intent();
				// Both ball strings are space-separated numbers with the trailing space trimmed,
				// for example "01 05".
				intent.putExtra("key_redball", mSbRed.toString().trim());
				intent.putExtra("key_redballtuo", "");
				intent.putExtra("key_blueball", mSbBlue.toString().trim());
				intent.putExtra("from_touzhu", true);
				intent.putExtra("from_touzhu_play", "putong");
				intent.putExtra("from_touzhu_ids", -1);

				// The betting screen is picked by lottery type. The trend screen closes after
				// starting it.
				if(mLotteryType.equals("01"))
				{
					intent.setClass(this, DoubleChromosphereActivity.class);
				}else if(mLotteryType.equals("50")){
					intent.setClass(this, BigLotteryActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSetupChange(int pidNum, boolean isShowYiLou,
			boolean isShowZhexian, boolean isLandOri)
	{
		// A pidNum of -1 means the issue count did not change, so there is no reload. Any other
		// value reloads using the menu's current count.
		if (pidNum != -1)
		{
			loadData();
		}
		mTrendChart.setDrawLine(isShowZhexian);
		mTrendChart.setShowYilou(isShowYiLou);
		setRequestedOrientation(isLandOri ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		// 没网不加载
		if (!Utility.isNetworkAvailable(getApplicationContext()))
		{
			// With no network, no task starts and any open dialog is closed.
			showToast(getString(R.string.network_not_connected));
			dismissProgressDialog();
			return;
		}

		// 正在加载中不加载
		if (mGetDataThread != null)
		{
			if (mGetDataThread.isLoading())
			{
				return;
			} else
			{
				if (mGetDataThread.isStarted())
				{
					mGetDataThread.cancelRequest();
					mGetDataThread = null;
				}
			}
		}

		// The dialog is created once and reused, and the user can cancel it.
		if (mProgressDialog == null)
		{
			mProgressDialog = Utility.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
		// The URL is built from the lottery type and the issue count chosen in the setup menu.
		String url = AppConfig.getInstance(LottoTrendActivity.this)
				.getZstUrl(mLotteryType, mSetupMenu.getPidCount());

		mGetDataThread = new TrendDataTask(getApplicationContext(), mHandler,
				url);
		mGetDataThread.register2();
	}

	/**
	 * 关闭加载进度提示框
	 */
	private void dismissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 弹出设置的菜单
	 */
	public void showSetup()
	{
		mSetupMenu.showMenu();
		// The line setting is offered only for type "01".
		mSetupMenu
				.setShowZhexianSetup(mLotteryType.equals("01"));
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is closed before the activity goes away, so its window is not left attached.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onSelectedChange(TreeSet<Integer> reds, TreeSet<Integer> blues)
	{
		// Clears both builders so they hold only the current selection.
		mSbRed.delete(0, mSbRed.length());
		mSbBlue.delete(0, mSbBlue.length());
		for (Integer red : reds)
		{
			// Chart indexes start at 0 while ball numbers start at 1. Index 4 becomes "05 " and
			// index 11 becomes "12 ".
			int showMark = red + 1;

			if (showMark <= maxSignleNum)
			{
				mSbRed.append("0");
			}
			mSbRed.append(showMark);
			mSbRed.append(" ");
		}

		for (Integer blue : blues)
		{
			int showMark = blue + 1;
			if (showMark <= maxSignleNum)
			{
				mSbBlue.append("0");
			}
			mSbBlue.append(showMark);
			mSbBlue.append(" ");
		}
		SpannableString ss = new SpannableString(mSbRed.toString()
				+ mSbBlue.toString());
		// Red covers the reds at the front and blue covers the rest. Reds {0, 4} with blue {2}
		// give "01 05 03 ", red over 0–6 and blue over 6–9.
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.number_color_red)), 0, mSbRed.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.trend_sec_blue)), mSbRed.length(), ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSelections.setText(ss);
	}
}
