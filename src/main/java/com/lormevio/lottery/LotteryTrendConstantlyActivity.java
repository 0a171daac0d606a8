/*
 * Shows a trend chart for one lottery play type, with a countdown to the current issue's cutoff
 * time. onCreate builds the views and reads the lottery id and play type from the intent. It then
 * starts a one-second Timer whose ticks reach mHandler as NEW_NEXT_PID_TIME; the handler counts
 * mEndTime and mKaijiangTime down and redraws the countdown. When either count nears zero,
 * loadNextPidTime starts a NextPidTimeThread, which fetches XML for the issue, resets both counts
 * from the server clock, and on every fetch after the first reloads the trend data on the UI
 * thread. The play-type menu and the TitleViewHolder tabs pick mAnalyseType.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.lottery.ConstantlyActivity.CSPlayType;
import com.lormevio.net.HttpSession2;
import com.lormevio.net.TrendDataTask;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.ConstantlyTrendChart;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Utility;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryTrendConstantlyActivity extends BaseActivity implements View.OnClickListener,
		LormevioGridMenu.MenuSelectedCallbak, LormevioTrendSetupMenu.SetupChangeListener {
	private static final String TAG = "LottoTrendActivity";
	private static final boolean DEBUG = false;

	/**
	 * Intent extra key for the lottery id; handleIntent falls back to DEFAULT_LOTTERY_PID when it
	 * is missing or empty.
	 */
	public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";

	public enum AnalyseType {
		oneNum, mulNum, xingtai1, xingtai2, oddeven, sumNum, danshuang
	}

	/**
	 * Intent extra key for the play type, given as a menu position that CSPlayType.getTypeByPos
	 * maps to a type; a missing extra reads as position 0.
	 */
	public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";

	private ConstantlyActivity.CSPlayType mPlayType = CSPlayType.star1zhixuan;
	private ArrayList<TrendData> mZhixuanData;
	private ArrayList<TrendData> mQian2ZuxuanData;
	private ArrayList<TrendData> mQian3ZuxuanData;
	private ArrayList<TrendData> mRenxuanData;
	private TextView mSelections;
	private TextView tvZhexianText;
	private String mLotteryType;
	private AnalyseType mAnalyseType = AnalyseType.oneNum;

	private LormevioGridMenu mPlayTypeMenu;
	private TextView mHeaderLabel;
	private ImageView mLabelTriangle;
	private TextView mBackView;
	private ProgressDialog mProgressDialog;
	private static final String DEFAULT_LOTTERY_PID = "20";

	private TrendDataTask mGetDataThread;
	/**
	 * Message code sent both by the Timer each second and by NextPidTimeThread right after it
	 * resets the counts, so the countdown redraws at once.
	 */
	private static final int NEW_NEXT_PID_TIME = 3;
	/**
	 * Issue number shown in the countdown label; it stays "--" until the first successful fetch
	 * sets it.
	 */
	private String mNowPid = "--";

	/**
	 * True until the first issue fetch finishes; onCreate already calls loadData, so that first
	 * fetch must not trigger reloadAllData as well.
	 */
	private boolean mFirstLoadData = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive after isStop() reports true are dropped, so no view is touched
			// while the activity is stopped.
			if (isStop()) {
				return;
			}

			switch (msg.what) {

			case NEW_NEXT_PID_TIME:
				// Both counts are in milliseconds and lose one second per tick; only the fetch
				// thread, through updateEndTime, sets them back up.
				mEndTime = mEndTime - 1000;
				mKaijiangTime = mKaijiangTime - 1000;

				// The window runs from -1000 to 999 ms and the step is 1000 ms, so it usually
				// matches on two ticks in a row; loadNextPidTime ignores the second call while the
				// first fetch is still loading.
				if (mKaijiangTime < 1000 && mKaijiangTime > -1001) {
					loadNextPidTime();
				}
				// Past the cutoff, every tick shows "--:--" and asks for the next issue until a
				// fetch moves mEndTime forward again. Before the first fetch both counts start at
				// 0, so this branch also runs then.
				if (mEndTime < 1000) {
					setLeftTime(mNowPid, "--:--");
					loadNextPidTime();
				} else {
					SimpleDateFormat formatter = null;
					// Counts over one hour use HH:mm:ss in GMT, so the Date is read as a plain
					// duration: 3,725,000 ms is 1 h 2 min 5 s and prints "01:02:05".
					if (mEndTime > 1000 * 60 * 60) {
						formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
						formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					} else {
						formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
					}
					Date curDate = new Date(mEndTime);
					String endTimeStr = formatter.format(curDate);
					setLeftTime(mNowPid, endTimeStr);
				}
				break;
			// 走势数据加载完成
			case 176:
				dismissProgressDialog();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TrendData> t = (ArrayList<TrendData>) msg.obj;
					// arg1 holds the play type position of the request, so a result for a type the
					// user has since left is still passed to saveDataByPlayType.
					CSPlayType loadplaytype = CSPlayType.getTypeByPos(msg.arg1);
					saveDataByPlayType(loadplaytype, t);

					if (loadplaytype != mPlayType)
						return;
				} else {
					showToast("抱歉加载数据失败");
				}
				break;
			// 加载数据失败
			case 1:
				if (msg.obj != null) {
					String errorMessage = msg.obj.toString();
					if (!TextUtils.isEmpty(errorMessage))
						showToast(errorMessage);
					else
						showToast("抱歉加载数据失败");
				} else {
					showToast("抱歉加载数据失败");
				}
				dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};
	private NextPidTimeThread mLoadTimeThread;
	private long mEndTime;
	private long mKaijiangTime;
	private ConstantlyTrendChart mTrendChart;
	private LottoTrendView mTrendView;
	public LormevioTrendSetupMenu mSetupMenu;
	private Timer mTimer;

	/**
	 * Builds "当前<pid>期 截止时间：<time>" with the prefix and the time in two colours, then hands it to
	 * the chart. Calls made before initViews has created the chart are ignored.
	 */
	private void setLeftTime(String nowPid, String endTimeStr) {
		String timetxt1 = "当前" + nowPid + "期" + " " + "截止时间：";
		String timetxt2 = timetxt1 + endTimeStr;
		SpannableString ss = new SpannableString(timetxt2);
		ss.setSpan(new ForegroundColorSpan(0xff80756e), 0, timetxt1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xfff03d3d), timetxt1.length(),
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (mTrendChart != null) {
			mTrendChart.updateLeftTime(ss);
		}
	}

	private ArrayList<TrendData> getSavedDataByPlayType(CSPlayType playType) {
		return null;
	}

	private void saveDataByPlayType(CSPlayType playType,
			ArrayList<TrendData> datas) {
		// A null play type, a null list or a list of fewer than four entries returns at once.
		if (playType == null || datas == null || datas.size() < 4) {
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen slides up from the bottom on entry and back down on exit.
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lotto_trend);

		// initViews must run before handleIntent, which writes into mBackView, mHeaderLabel and
		// mTitleViewHolder.
		initViews();

		Intent intent = getIntent();
		handleIntent(intent);

		// 每秒刷新一次截止时间倒计时
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// This runs on the Timer's own thread. A partial wake lock is held only while the
				// message is posted, and the finally block releases it even if posting throws.
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock mCpuLock = null;
				try {
					mCpuLock = pm
							.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
					mCpuLock.acquire();
					Message msg = mHandler.obtainMessage(NEW_NEXT_PID_TIME);
					mHandler.sendMessage(msg);
				} finally {
					if (mCpuLock != null) {
						mCpuLock.release();
					}
				}

			}
		};

		mTimer = new Timer();
		// Zero delay, so the first tick fires at once and then every 1000 ms until onDestroy
		// cancels the Timer.
		mTimer.schedule(task, 0, 1000);
		mFirstLoadData = true;
		loadData();
		loadNextPidTime();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. The data and the issue time
		// are not fetched again here, only the lottery, the play type and the header are reset.
		setIntent(intent);
		handleIntent(getIntent());
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
			int playtype = intent.getIntExtra(TREND_PLAY_TYPE, 0);
			mPlayType = CSPlayType.getTypeByPos(playtype);
			if (TextUtils.isEmpty(mLotteryType))
				mLotteryType = DEFAULT_LOTTERY_PID;
			// Each play type starts on its default analysis, matching resetTabs, which always
			// selects the first tab.
			mAnalyseType = getDefaultAnalyseType(mPlayType);

			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			mHeaderLabel.setText(mPlayType.getName());
			mTitleViewHolder.resetTabs();
		}
	}

	private void initViews() {
		TextView clickView = (TextView) findViewById(R.id.label_right);
		clickView.setOnClickListener(this);
		clickView.setVisibility(View.VISIBLE);
		clickView.setText("设置");

		mSelections = (TextView) findViewById(R.id.trend_content);
		mSelections.setGravity(Gravity.CENTER);
		mHeaderLabel = (TextView) findViewById(R.id.commen_header_label);
		mHeaderLabel.setOnClickListener(this);
		mLabelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mLabelTriangle.setOnClickListener(this);

		findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		View bottom = findViewById(R.id.trend_bottom_left);
		bottom.setVisibility(View.GONE);

		mTitleViewHolder = new TitleViewHolder();
		// The setup menu is created before the chart because the chart's miss-value and line flags
		// are read from it.
		mSetupMenu = new LormevioTrendSetupMenu(this, this);

		mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
		mTrendChart = new ConstantlyTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		mTrendChart.setDrawLine(mSetupMenu.getShowLine());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.label_right: {
			showSetup();
			break;
		}
		case R.id.dc_confirm_btn: {
			// The confirm button opens ElevenFiveActivity with the current play type name, then
			// finishes this screen so Back does not return to it.
			Intent data = new Intent(LotteryTrendConstantlyActivity.this,
					ElevenFiveActivity.class);
			StringBuilder redball = new StringBuilder();

			data.putExtra("key_play_type", mPlayType.toString());
			if (redball.length() != 0) {
				data.putExtra("key_redball",
						redball.toString());
			}
			startActivity(data);
			this.finish();
		}
			break;
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			ClickStatistics.record(getApplicationContext(), "220", "4");
			showTopMenu(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSetupChange(int mLastIssue, boolean showYilou,
			boolean showLine, boolean showMiss) {
		// Any value other than -1 reloads the data. The line and miss-value flags are applied to
		// the chart in every case.
		if (mLastIssue != -1) {
			loadData();
		}

		mTrendChart.setDrawLine(showLine);
		mTrendChart.setShowYilou(showYilou);
	}

	/**
	 * Checks the network first, then returns early if a TrendDataTask is still running. A finished
	 * task that needs auth is completed and dropped. Last, the progress dialog is created once and
	 * reused on later calls.
	 */
	private void loadData() {
		if (!Utility.isNetworkAvailable(getApplicationContext())) {
			showToast(getString(R.string.network_not_connected));
			dismissProgressDialog();
			return;
		}

		if (mGetDataThread != null) {
			if (mGetDataThread.isRunning()) {
				return;
			}

			if (mGetDataThread.needsAuth()) {
				mGetDataThread.onComplete();
				mGetDataThread = null;
			}
		}

		if (mProgressDialog == null) {
			mProgressDialog = Utility.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	/**
	 * Safe to call when no dialog has been made yet or it is already hidden; the handler calls it
	 * on both success and failure.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public void showSetup() {
		mSetupMenu.showMenu();
	}

	private String getZhexianTextByType() {
		String zhexianText = "";

		switch (mPlayType) {
		case star1zhixuan:
			zhexianText = "大小/奇偶比走势折线";
			break;
		case star2zhixuan:
			zhexianText = "大小/奇偶比走势折线";
			break;
		case star3zhixuan:
			zhexianText = "大小/奇偶比走势折线";
			break;
		case star5zhixuan:
			zhexianText = "大小/奇偶比走势折线";
			break;
		case star5tongxuan:
		case star2zuxuan:
		case star3zu3:
		case star3zu6:
		case star2zuxuanhezhi:
			zhexianText = "大小/奇偶比走势折线";
			break;

		default:
			zhexianText = "大小/奇偶比走势折线";
			break;
		}

		return zhexianText;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		// Cancelling the Timer stops further ticks, so no countdown messages are posted after
		// destroy.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onMenuSelected(int position, View selectedview) {
		CSPlayType newType = CSPlayType.getTypeByPos(position);
		if (tvZhexianText != null) {
			tvZhexianText.setText(getZhexianTextByType());
		}
		// The header, tabs and analysis type are reset only when the type really changes.
		// getSavedDataByPlayType returns null, so every change calls loadData.
		if (mPlayType != newType) {
			mPlayType = newType;
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			mHeaderLabel.setText(mPlayType.getName());
			mTitleViewHolder.resetTabs();

			mAnalyseType = getDefaultAnalyseType(newType);
			ArrayList<TrendData> data = getSavedDataByPlayType(mPlayType);
			if (data == null) {
				loadData();
			}
		}
	}

	public void showTopMenu(View v) {
		// The grid menu is built once on first use, and its selected position is synced with
		// mPlayType each time it is shown.
		if (mPlayTypeMenu == null) {
			mPlayTypeMenu = new LormevioGridMenu(this,
					CSPlayType.getNames(), this,
					mLabelTriangle);
		}
		mPlayTypeMenu.setSelectedPos(mPlayType.getPos());
		mPlayTypeMenu.showMenu(v);
	}

	/**
	 * Direct-choice and all-in-one types default to single-number analysis, the two- and
	 * three-number group types to multi-number, the group sum to sum, and daxiaodanshuang to its
	 * own view. Any other type falls back to oneNum.
	 */
	private AnalyseType getDefaultAnalyseType(CSPlayType playType) {
		switch (playType) {
		case star1zhixuan:
		case star2zhixuan:
		case star3zhixuan:
		case star5zhixuan:
		case star5tongxuan:
			return AnalyseType.oneNum;
		case star2zuxuan:
		case star3zu3:
		case star3zu6:
			return AnalyseType.mulNum;
		case star2zuxuanhezhi:
			return AnalyseType.sumNum;
		case daxiaodanshuang:
			return AnalyseType.danshuang;
		}
		return AnalyseType.oneNum;
	}

	/**
	 * Manages the five analysis tabs under the header. selectedIndex (0 to 4) is the tab currently
	 * highlighted and is used as the index into the tab arrays.
	 */
	class TitleViewHolder implements View.OnClickListener {
		View titleLayout;
		View divider1;
		View divider2;
		View divider3;
		View divider4;
		View divider5;
		TextView tabText1;
		TextView tabText2;
		TextView tabText3;
		TextView tabText4;
		TextView tabText5;
		int selectedIndex = 0;

		TitleViewHolder() {
			titleLayout = findViewById(R.id.ll_trend_title);
			titleLayout.setVisibility(View.VISIBLE);
			divider1 = findViewById(R.id.v_trend_title_div);
			divider1.setVisibility(View.VISIBLE);
			tabText1 = (TextView) findViewById(R.id.tv_trend_title1);
			tabText2 = (TextView) findViewById(R.id.tv_trend_title2);
			tabText3 = (TextView) findViewById(R.id.tv_trend_title3);
			tabText4 = (TextView) findViewById(R.id.tv_trend_title4);
			tabText5 = (TextView) findViewById(R.id.tv_trend_title5);
			divider2 = findViewById(R.id.v_trend_title2_div);
			divider3 = findViewById(R.id.v_trend_title3_div);
			divider4 = findViewById(R.id.v_trend_title4_div);
			divider5 = findViewById(R.id.v_trend_title5_div);

			// Only the first three tabs get a click listener here, so only their branches in
			// onClick can be reached through these registrations.
			tabText1.setOnClickListener(this);
			tabText2.setOnClickListener(this);
			tabText3.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_trend_title1:
				if (selectedIndex != 0) {
					updateTabStyle(selectedIndex, 0);
					selectedIndex = 0;
					// Going back to the first tab restores the play type's default analysis.
					mAnalyseType = getDefaultAnalyseType(mPlayType);
				}

				break;
			case R.id.tv_trend_title2:
				if (selectedIndex != 1) {
					updateTabStyle(selectedIndex, 1);
					selectedIndex = 1;

					// Types with no case here keep their previous mAnalyseType, and no tab switch
					// reloads any data.
					switch (mPlayType) {
					case star1zhixuan:
						mAnalyseType = AnalyseType.xingtai1;
						break;
					case star2zhixuan:
					case star3zhixuan:
					case star5zhixuan:
					case star5tongxuan:
						mAnalyseType = AnalyseType.oneNum;
						break;
					case star2zuxuan:
					case star3zu3:
					case star3zu6:
						mAnalyseType = AnalyseType.oddeven;
						break;
					case star2zuxuanhezhi:
						mAnalyseType = AnalyseType.oneNum;
						break;
					}
				}
				break;
			case R.id.tv_trend_title3:
				if (selectedIndex != 2) {
					updateTabStyle(selectedIndex, 2);
					selectedIndex = 2;

					// For the group and group-sum types this tab changes only the highlight, not
					// the analysis type.
					switch (mPlayType) {
					case star2zhixuan:
						mAnalyseType = AnalyseType.xingtai2;
						break;
					case star3zhixuan:
					case star5zhixuan:
					case star5tongxuan:
						mAnalyseType = AnalyseType.oneNum;
						break;
					case star2zuxuan:
					case star3zu3:
					case star3zu6:
						break;
					case star2zuxuanhezhi:
						break;
					}
				}
				break;
			case R.id.tv_trend_title4:
				if (selectedIndex != 3) {
					updateTabStyle(selectedIndex, 3);
					selectedIndex = 3;

					if (mPlayType == CSPlayType.star5zhixuan) {
					} else if (mPlayType == CSPlayType.star5tongxuan) {
					}
				}
				break;
			case R.id.tv_trend_title5:
				if (selectedIndex != 4) {
					updateTabStyle(selectedIndex, 4);
					selectedIndex = 4;

					if (mPlayType == CSPlayType.star5zhixuan) {
					} else if (mPlayType == CSPlayType.star5tongxuan) {
					}
				}
				break;
				default:
					break;

			}
		}

		/**
		 * Both indexes must be 0 to 4. The new tab is styled last, so when they are equal, as in
		 * resetTabs with the first tab already selected, it still ends up highlighted.
		 */
		void updateTabStyle(int oldIndex, int newIndex) {
			TextView[] tabs = { tabText1, tabText2, tabText3, tabText4,
					tabText5 };
			tabs[oldIndex].setBackgroundResource(0);
			tabs[oldIndex].setTextColor(0xffb5b5b5);
			tabs[newIndex].setBackgroundResource(R.drawable.bg_trend_type);
			tabs[newIndex].setTextColor(0xfff03d3d);
		}

		/**
		 * Always goes back to the first tab, then sets how many tabs show and what they are called
		 * for the current play type. daxiaodanshuang hides the tab bar entirely.
		 */
		void resetTabs() {
			updateTabStyle(selectedIndex, 0);
			selectedIndex = 0;
			switch (mPlayType) {
			case star1zhixuan:
				setTabCount(2);
				tabText1.setText("个位号码");
				tabText2.setText("形态");
				break;
			case star2zhixuan:
				setTabCount(3);
				tabText1.setText("十位号码");
				tabText2.setText("个位号码");
				tabText3.setText("形态");
				break;
			case star3zhixuan:
				setTabCount(3);
				tabText1.setText("百位号码");
				tabText2.setText("十位号码");
				tabText3.setText("个位号码");
				break;
			case star5zhixuan:
			case star5tongxuan:
				setTabCount(5);
				tabText1.setText("万位号码");
				tabText2.setText("千位号码");
				tabText3.setText("百位号码");
				tabText4.setText("十位号码");
				tabText5.setText("个位号码");
				break;
			case star2zuxuan:
				setTabCount(2);
				tabText1.setText("开奖后2位号码");
				tabText2.setText("大小/奇偶");
				break;
			case star3zu3:
			case star3zu6:
				setTabCount(2);
				tabText1.setText("开奖后3位号码");
				tabText2.setText("大小/奇偶");
				break;
			case star2zuxuanhezhi:
				setTabCount(2);
				tabText1.setText("和值");
				tabText2.setText("和值尾号");
				break;
				case daxiaodanshuang:
					setTabCount(0);
					break;
				default:
					break;
			}
		}

		/**
		 * Tab i is paired with the divider at index i, and the first tab has none. With count 3,
		 * tabs 0 to 2 and divider2 and divider3 show, while tabs 3 and 4 and divider4 and divider5
		 * are hidden. A count of 0 hides the layout and divider1 and leaves the tabs themselves
		 * unchanged.
		 */
		void setTabCount(int count) {
			if (count == 0) {
				titleLayout.setVisibility(View.GONE);
				divider1.setVisibility(View.GONE);
				return;
			}
			titleLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			TextView[] tabs = { tabText1, tabText2, tabText3, tabText4,
					tabText5 };
			View[] tabdivs = { null, divider2, divider3, divider4, divider5 };
			for (int i = 0; i < tabs.length; i++) {
				if (i < count) {
					tabs[i].setVisibility(View.VISIBLE);
					if (tabdivs[i] != null) {
						tabdivs[i].setVisibility(View.VISIBLE);
					}
				} else {
					tabs[i].setVisibility(View.GONE);
					if (tabdivs[i] != null) {
						tabdivs[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private TitleViewHolder mTitleViewHolder;

	/**
	 * A fetch that is still loading is left alone and the request is dropped. A thread that is
	 * alive but no longer loading is interrupted and replaced by a new one.
	 */
	private void loadNextPidTime() {
		if (mLoadTimeThread != null) {
			if (mLoadTimeThread.isLoading()) {
				return;
			}
			if (mLoadTimeThread.isAlive()) {
				mLoadTimeThread.interrupt();
				mLoadTimeThread = null;
			}
		}
		mLoadTimeThread = new NextPidTimeThread();
		mLoadTimeThread.start();
	}

	/**
	 * Fetches the current issue from the lottery detail URL and resets the countdown. The loading
	 * flag covers the whole request and is cleared in finally.
	 */
	class NextPidTimeThread extends Thread {
		private boolean loading;

		@Override
		public void run() {
			super.run();
			loading = true;
			HttpSession2 request = null;

			try {
				request = new HttpSession2(LotteryTrendConstantlyActivity.this);
				// The lottery id is appended straight onto the configured detail URL, and the
				// shared cookie is sent with the request.
				String url = AppConfig
						.getInstance(LotteryTrendConstantlyActivity.this)
						.getLotteryDetailUrl() + mLotteryType;
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("Cookie", LotteryConstants.cookie);
				HttpResponse response = request.execute(httpGet);

				int status = response.getStatusLine().getStatusCode();
				if (status != 200) {
					mHandler.sendEmptyMessage(2);
					return;
				}

				InputStream is = response.getEntity().getContent();

				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xmlParser = pullFactory.newPullParser();
				xmlParser.setInput(is, "utf-8");

				int eventCode = xmlParser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlParser.getName();
					switch (eventCode) {
					case XmlPullParser.START_TAG: {
						// Only the first rowc element is used: attribute p is the issue number, t
						// the cutoff time and a the draw time. A missing attribute or a missing
						// THE-TIME header throws, and the catch block reports that as message 2.
						if ("rowc".equals(tagName)) {
							int len = xmlParser.getAttributeValue(null, "p")
									.length();
							// Keeps the last two characters of p, so "123" becomes "23"; a value
							// shorter than two characters is clamped to start 0 and used whole.
							int start = len - 2;
							if (start < 0) {
								start = 0;
							}
							ElevenFiveActivity.mCurrentPid = String.format(getResources().getString(R.string.ef_qi_num),
									xmlParser.getAttributeValue(null, "p").substring(start, len));
							response.getFirstHeader("Date");
							Header theTimeHeader = response.getFirstHeader("THE-TIME");
							// THE-TIME gives the server's current time, so the countdown is
							// measured against the server clock rather than the device clock.
							updateEndTime(theTimeHeader.getValue(),
									xmlParser.getAttributeValue(null, "t"),
									xmlParser.getAttributeValue(null, "a"));
							mNowPid = xmlParser.getAttributeValue(null, "p");
							mHandler.sendEmptyMessage(NEW_NEXT_PID_TIME);
							if (!mFirstLoadData) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										reloadAllData();
									}
								});
							} else {
								mFirstLoadData = false;
							}

							// Returning from inside try still runs the finally block, so loading
							// is reset and the session is closed.
							return;
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						break;
					}
					default:
						break;
					}

					eventCode = xmlParser.next();
				}
				return;
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			} finally {
				loading = false;

				if (request != null) {
					request.close();
				}
			}
		}

		public boolean isLoading() {
			return loading;
		}
	}

	/**
	 * The cached per-type lists are cleared first, so no play type keeps data from the previous
	 * issue.
	 */
	private void reloadAllData() {
		mZhixuanData = null;
		mQian2ZuxuanData = null;
		mQian3ZuxuanData = null;
		mRenxuanData = null;

		loadData();
	}

	/**
	 * If any of the three strings is null, both counts are left as they were. A ParseException
	 * stops the parsing partway: the value that failed and every value after it stay 0, and the
	 * subtractions run anyway. So if the cutoff time fails to parse, mEndTime becomes minus the
	 * server time, and the next tick shows "--:--" and fetches again.
	 */
	void updateEndTime(String timeFromServer, String endTime, String kaiJiangTime) {
		long fromServer = 0;
		long endTimeLong = 0;
		long kaijiangLong = 0;
		if (timeFromServer != null && endTime != null && kaiJiangTime != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					getString(R.string.time_fortmat), Locale.getDefault());
			try {
				fromServer = DateUtils.parseCstDateToMillis(timeFromServer);
				endTimeLong = formatter.parse(endTime).getTime();
				kaijiangLong = formatter.parse(kaiJiangTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Example: a cutoff ten minutes after the server time gives 600,000 ms, and the tick
			// posted right after this shows "09:59".
			mEndTime = endTimeLong - fromServer;
			mKaijiangTime = kaijiangLong - fromServer;
		}
	}
}
