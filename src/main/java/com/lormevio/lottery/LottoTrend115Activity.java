/*
 * Shows trend charts for one lottery and play type, keeps a live countdown to the current period's
 * sales cutoff, and can pass the balls picked on the chart on to ElevenFiveActivity. A
 * TrendDataTask fetches the trend data and returns it through mHandler. The data is cached per
 * play-type group, so switching plays can reuse it. A LoadTimeThread fetches the current period
 * number and its cutoff and draw times. A one-second Timer posts refresh messages to the same
 * handler, which counts both times down, redraws the countdown and starts a new period fetch
 * around the cutoff or the draw. Every period fetch after the first drops the caches and reloads
 * the trend data.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.lottery.ElevenFiveActivity.PlayType;
import com.lormevio.net.HttpSession2;
import com.lormevio.net.TrendDataTask;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.LormevioTrendSetupMenu.SetupChangeListener;
import com.lormevio.ui.ElevenFiveTrendChart;
import com.lormevio.ui.ElevenFiveTrendChart.SelectedChangeListener;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.PriceUtil;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LottoTrend115Activity extends BaseActivity implements
		OnClickListener, MenuSelectedCallbak, SetupChangeListener,
		SelectedChangeListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "LottoTrendActivity";
	/**
	 * Intent extra keys read by handleIntent; the play type travels as a position that is later
	 * passed to PlayType.getTypeByPos.
	 */
	public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";
	public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";
	/**
	 * Fallback lottery id that handleIntent uses when the intent carries none.
	 */
	private static final String DEFAULT_LOTTERY_PID = "54";

	private ElevenFiveTrendChart mTrendChart;
	private LottoTrendView mTrendView;

	private TrendDataTask mGetDataThread;
	private ProgressDialog mProgressDialog;

	public LormevioTrendSetupMenu mSetupMenu;

	private String mLotteryType;
	/**
	 * handleIntent overwrites this from the intent before any load, so the initial value only
	 * matters until then.
	 */
	private PlayType mPlayType = PlayType.renxuan8;
	/**
	 * Chooses what the chart analyses. lottery and oddeven belong to the two tabs of
	 * non-positional plays, and one/two/three to the position tabs of qian1, qian2 and qian3, as
	 * mapped in TitleViewHolder.onClick and getDefaultAnalyseType.
	 */
	public static enum AnalyseType {
		lottery, oddeven, one, two, three,
	}

	private TextView mBackView;
	private TextView mLabel;
	private ImageView mLabelImg;
	private TextView mSelections;
	private RelativeLayout mBottom;

	private TitleViewHolder mTitleViewHolder;

	private AnalyseType mAnalyseType = AnalyseType.lottery;

	/**
	 * Trend data cached per play-type group by saveDataByPlayType and read by
	 * getSavedDataByPlayType. qian1, qian2 and qian3 share mZhixuanData, and every play without
	 * its own field shares mRenxuanData; reloadAllData clears all four.
	 */
	private ArrayList<TrendData> mRenxuanData;
	private ArrayList<TrendData> mQian2ZuxuanData;
	private ArrayList<TrendData> mQian3ZuxuanData;
	private ArrayList<TrendData> mZhixuanData;

	private LormevioGridMenu mPlayTypeMenu;
	private AppConfig mConfig;

	/**
	 * Builds the intent that opens this screen. An empty pid is replaced by "59" before it is
	 * stored, and playTypePos is the position handleIntent later turns into a PlayType.
	 */
	public static Intent getStartIntent(Context c, String pid, int playTypePos) {
		if (TextUtils.isEmpty(pid))
			pid = "59";
		Intent it = new Intent(c, LottoTrend115Activity.class);
		it.putExtra(TREND_LOTTERY_PID, pid);
		it.putExtra(TREND_PLAY_TYPE, playTypePos);
		return it;
	}

	/**
	 * Fires once a second from onCreate and is cancelled in onDestroy.
	 */
	private Timer mTimer;

	/**
	 * Full period number from the latest period fetch, shown in the countdown text; it stays "--"
	 * until the first fetch succeeds.
	 */
	private String mNowPid = "--";

	/**
	 * Fetches the current period in the background. It requests the lottery detail URL for
	 * mLotteryType, reads the first rowc element and takes the period number, cutoff time and draw
	 * time from its p, t and a attributes. A non-200 status or any exception posts
	 * MSG_WHAT_LOAD_DATA_NETWORK_ERROR.
	 */
	class LoadTimeThread extends Thread {
		/**
		 * True only while run() is executing; loadNextPidTime checks it so that it doesn't start a
		 * second fetch.
		 */
		private boolean running;

		@Override
		public void run() {
			super.run();
			running = true;
			HttpSession2 ht = null;
			try {
				ht = new HttpSession2(LottoTrend115Activity.this);
				String url = AppConfig.getInstance(LottoTrend115Activity.this)
						.getLotteryDetailUrl() + mLotteryType;

				HttpGet get = new HttpGet(url);
				// The shared cookie is sent only when one has been set.
				if(!TextUtils.isEmpty(LotteryConstants.cookie)){
					get.setHeader("Cookie",LotteryConstants.cookie);
				}
				HttpResponse rsp = ht.execute(get);
				if (rsp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					mHandler.sendEmptyMessage(MSG_WHAT_LOAD_DATA_NETWORK_ERROR);
					return;
				} else {
					InputStream is = rsp.getEntity().getContent();

					XmlPullParser parser = XmlPullParserFactory.newInstance()
							.newPullParser();

					parser.setInput(is, "utf-8");
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = parser.getName();
						if (eventType == XmlPullParser.START_TAG
								&& "rowc".equals(tagName)) {
							// Keeps only the last two characters of p for the short period label,
							// clamping the start at 0 for shorter values. For p = "12345678" the
							// label is built from "78"; for p = "7" it is built from "7".
							int startindex = parser.getAttributeValue(null,
									"p").length();
							startindex -= 2;
							startindex = startindex < 0 ? 0 : startindex;
							ElevenFiveActivity.mCurrentPid = String.format(
									getResources().getString(
											R.string.ef_qi_num),
									parser.getAttributeValue(null, "p")
											.substring(
													startindex,
													parser.getAttributeValue(
															null, "p")
															.length()));

							// 计算服务器时间与截止、开奖时间的时差
							Header serverTime = rsp.getFirstHeader("Date");
							// Turns the absolute times into milliseconds remaining, measured from
							// the server's Date header rather than the device clock.
							update115EndTime(serverTime.getValue(),
									parser.getAttributeValue(null, "t"),
									parser.getAttributeValue(null, "a"));

							// The countdown shows the full p value, not the two-character label.
							mNowPid = parser.getAttributeValue(null, "p");
							mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_TIME);
							// onCreate sets mFirstLoad just before the first fetch, so the first
							// result only clears the flag, while onCreate's own loadData covers
							// the data. Later results mean a new period and reload everything.
							// reloadAllData touches views and the caches, hence runOnUiThread.
							if (!mFirstLoad) {
								// 新一期开始后重新加载走势数据
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										reloadAllData();
									}
								});
							} else {
								mFirstLoad = false;
							}
							// Only the first rowc element is used; this leaves the parse loop.
							break;
						}
						eventType = parser.next();
					}
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_WHAT_LOAD_DATA_NETWORK_ERROR);
			} finally {
				// Cleared in finally so that a failed fetch doesn't block later calls to
				// loadNextPidTime.
				running = false;
				if (ht != null)
					ht.close();
			}
		}

		public boolean isRunning() {
			return running;
		}
	}

	private LoadTimeThread mLoadTimeThread;

	/**
	 * initViews must run before handleIntent and resetTitles, because both write to views and to
	 * the title holder it creates. It must also run before loadData, which reads the period count
	 * from mSetupMenu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lotto_trend);
		mConfig = AppConfig.getInstance(getApplicationContext());
		initViews();

		handleIntent(getIntent());

		mTitleViewHolder.resetTitles();

		// Posts one refresh tick per second to mHandler; the partial wake lock is held only while
		// the message is posted.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				PowerManager.WakeLock mWakeLock = null;
				try {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"LottoTrendActivity");
					mWakeLock.acquire();
					Message msg = mHandler.obtainMessage(MSG_WHAT_REFRESH_TIME);
					mHandler.sendMessage(msg);
				} finally {
					if (mWakeLock != null)
						mWakeLock.release();

				}
			}
		};
		mTimer = new Timer();
		mTimer.schedule(task, 0, 1000);
		
		// Set before loadNextPidTime so the first period result does not trigger a second full
		// reload alongside loadData.
		mFirstLoad = true;
		
		loadData();
		
		loadNextPidTime();

		// The review-control flag is passed to the chart's setShowYuXuanQi and also decides
		// whether the bottom bar holding the confirm button is visible.
		boolean show = mConfig.isReviewControl();
		mTrendChart.setShowYuXuanQi(show);
		if(show)
		{
			mBottom.setVisibility(View.VISIBLE);
		}else
		{
			mBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Read by LoadTimeThread to tell the first period fetch from later ones.
	 */
	private boolean mFirstLoad = true;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that handleIntent reads the new extras. The timer and the
		// period countdown keep running; only the trend data is reloaded.
		setIntent(intent);
		handleIntent(getIntent());
		mTitleViewHolder.resetTitles();
		loadData();
	}
	
	/**
	 * A missing lottery id falls back to DEFAULT_LOTTERY_PID. The analyse type is reset to the
	 * default for the new play so it matches the first tab, which resetTitles selects.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
			mPlayType = PlayType.getTypeByPos(intent.getIntExtra(
					TREND_PLAY_TYPE, 0));
			if (TextUtils.isEmpty(mLotteryType)) {
				mLotteryType = DEFAULT_LOTTERY_PID;
			}
			mAnalyseType = getDefaultAnalyseType(mPlayType);
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			mLabel.setText(mPlayType.getName());
		}
	}

	private void initViews() {
		TextView confirm = (TextView) findViewById(R.id.label_right);
		confirm.setOnClickListener(this);
		confirm.setVisibility(View.VISIBLE);
		confirm.setText("设置");

		mSetupMenu = new LormevioTrendSetupMenu(LottoTrend115Activity.this,
				LottoTrend115Activity.this);
		mSelections = (TextView) findViewById(R.id.trend_content);
		mSelections.setGravity(Gravity.CENTER);

		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabel.setOnClickListener(this);
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
		mLabelImg.setOnClickListener(this);

		findViewById(R.id.dc_confirm_btn).setOnClickListener(this);

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);

		findViewById(R.id.trend_bottom_left).setVisibility(View.GONE);

		mTitleViewHolder = new TitleViewHolder();

		mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
		mTrendChart = new ElevenFiveTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		mTrendChart
				.setOnSelectedChangeListener(LottoTrend115Activity.this);

		// The chart starts with the setup menu's current display options.
		mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		mTrendChart.setDrawLine(mSetupMenu.getShowLine());
		
		mBottom = (RelativeLayout) findViewById(R.id.bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_right:
			showSetup();
			break;
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.dc_confirm_btn:
			// Passes the chart's picks to ElevenFiveActivity and closes this screen. Positional
			// plays join each position's picks with "|"; for example, qian2 with positions {0,4}
			// and {1} gives "1 5 |2 ".
			Intent it = new Intent(this, ElevenFiveActivity.class);

			StringBuilder builder = new StringBuilder();
			switch (mPlayType) {
			case qian3:
				createSelectedBallStr(mTrendChart.getSelected1(), builder);
				builder.append("|");
				createSelectedBallStr(mTrendChart.getSelected2(), builder);
				builder.append("|");
				createSelectedBallStr(mTrendChart.getSelected3(), builder);
				break;
			case qian2:
				createSelectedBallStr(mTrendChart.getSelected1(), builder);
				builder.append("|");
				createSelectedBallStr(mTrendChart.getSelected2(), builder);
				break;
			default:
				createSelectedBallStr(mTrendChart.getSelected1(), builder);
				break;
			}

			it.putExtra("key_type", mLotteryType);
			it.putExtra("key_play_type", mPlayType.toString());
			// The ball extra is left out when nothing is selected.
			if (builder.length() != 0) {
				it.putExtra("key_redball", builder.toString());
			}
			startActivity(it);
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

	/**
	 * Any changedType other than -1 refetches, because the URL built in loadData includes the
	 * setup menu's period count. The display options are applied in either case, with drawZhexian
	 * driving setDrawLine.
	 */
	@Override
	public void onSetupChange(int changedType, boolean showYilou,
			boolean drawZhexian, boolean drawLine) {
		if (changedType != -1)
			loadData();

		mTrendChart.setDrawLine(drawZhexian);
		mTrendChart.setShowYilou(showYilou);
	}

	/**
	 * Appends each selected index as a 1-based number followed by a space, in ascending TreeSet
	 * order: {0, 4, 10} becomes "1 5 11 ".
	 */
	private void createSelectedBallStr(TreeSet<Integer> selected,
			StringBuilder builder) {
		Iterator<Integer> iter = selected.iterator();
		while (iter.hasNext()) {
			int num = iter.next();
			builder.append((num + 1) + " ");
		}
	}

	/**
	 * Starts a trend-data fetch for the current lottery, play type and period count. The result
	 * reaches mHandler as MSG_WHAT_LOAD_TREND_DATA_SUCCESS or as an error message. Without a
	 * network connection it only shows a toast.
	 */
	private void loadData() {
		if (!Utility.isNetworkAvailable(getApplicationContext())) {
			showToast(getString(R.string.network_not_connected));
			dismissProgressDialog();
			return;
		}

		// A still-running earlier task is cancelled. A finished one that needs auth is completed
		// and dropped before the new task is created.
		if (mGetDataThread != null) {
			if (mGetDataThread.isRunning())
				mGetDataThread.cancel();
			else if (mGetDataThread.needsAuth()) {
				mGetDataThread.onComplete();
				mGetDataThread = null;
			}
		}

		// The dialog is created once and reused. Because it is cancelable, the user can close it
		// while the fetch goes on.
		if (mProgressDialog == null) {
			mProgressDialog = Utility
					.createProgressDialog(LottoTrend115Activity.this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();

		String url = AppConfig.getInstance(LottoTrend115Activity.this)
				.getElevenFiveZstUrl(mLotteryType, mPlayType,
						mSetupMenu.getPidCount());
		mGetDataThread = new TrendDataTask(getApplicationContext(), mHandler,
				url, mPlayType);
		mGetDataThread.register2();

	}

	private static final int MSG_WHAT_LOAD_DATA_ERROR = 1;
	private static final int MSG_WHAT_LOAD_DATA_NETWORK_ERROR = 2;
	private static final int MSG_WHAT_REFRESH_TIME = 3;
	/** 走势数据加载完成，由 TrendDataTask 发送 */
	private static final int MSG_WHAT_LOAD_TREND_DATA_SUCCESS = 176;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity stops are dropped, including timer ticks;
			// the progress dialog is dismissed and trend data is still stored and drawn.
			if(isStop()) {
				dismissProgressDialog();
				if (msg.what != MSG_WHAT_LOAD_TREND_DATA_SUCCESS || msg.obj == null)
					return;
			}
			
			dismissProgressDialog();
			switch (msg.what) {
			case MSG_WHAT_LOAD_DATA_ERROR:
			case MSG_WHAT_LOAD_DATA_NETWORK_ERROR:
				// An error message without obj shows no toast.
				if (msg.obj != null) {
					String err = msg.obj.toString();
					if (!TextUtils.isEmpty(err))
						showToast(err);
					else
						showToast("抱歉加载数据失败");
				}
				dismissProgressDialog();
				break;
			case MSG_WHAT_LOAD_TREND_DATA_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TrendData> data = (ArrayList<TrendData>) msg.obj;
					// arg1 holds the position of the play type the data was requested for. This
					// can differ from mPlayType if the user switched plays in the meantime, and
					// the data is cached under that requested type either way.
					PlayType playType = PlayType.getTypeByPos(msg.arg1);
					saveDataByPlayType(playType, data);
					// 当前显示的玩法与请求数据的玩法不同时不刷新图表
					if(playType != mPlayType)
					{
						dismissProgressDialog();
						break;
					}
					mTrendChart.updateData(data, mPlayType, mAnalyseType);
				} else {
					showToast("抱歉加载数据失败");
				}
				dismissProgressDialog();
				break;
			case MSG_WHAT_REFRESH_TIME:
				// Both remaining times drop by one tick here; a successful period fetch recomputes
				// them from server time.
				mEndTime = mEndTime - 1000L;
				mKaijiangTime = mKaijiangTime - 1000;
				// loadNextPidTime returns while a fetch is running, so ticks inside this window
				// start at most one fetch at a time.
				if (mKaijiangTime < 1000 && mKaijiangTime > -1001) {
					// 开奖前后1秒内加载下一期时间，取区间以免错过触发
					loadNextPidTime();
				}
				if (mEndTime < 1000) { // 距离截止不足1秒
					setLeftTime(mNowPid, "--:--");
					loadNextPidTime();
				} else {
					SimpleDateFormat formatter;
					// The hours field is shown only above one hour: 125000 ms gives "02:05", and
					// 3725000 ms gives "01:02:05".
					if (mEndTime > 60 * 60 * 1000) {
						formatter = new SimpleDateFormat("HH:mm:ss",
								Locale.getDefault());
					} else
						formatter = new SimpleDateFormat("mm:ss",
								Locale.getDefault());
					// 剩余时长按GMT格式化，不受本地时区影响
					formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

					Date d = new Date(mEndTime);
					String dateStr = formatter.format(d);
					setLeftTime(mNowPid, dateStr);
				}
				break;

			}
		}

	};

	/**
	 * Builds the current-period cutoff line with the prefix in one color and the time in another,
	 * then hands it to the chart.
	 */
	private void setLeftTime(String pid, String dateStr) {
		String begin = "当前" + pid + "期 截止时间：";
		SpannableString styleTime = new SpannableString(begin + dateStr);
		styleTime.setSpan(new ForegroundColorSpan(0xff80756e), 0, begin.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleTime.setSpan(new ForegroundColorSpan(0xfff03d3d), begin.length(),
				styleTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (mTrendChart != null)
			mTrendChart.updateLeftTime(styleTime);
	}

	/**
	 * Starts a LoadTimeThread unless one is running. A thread that has cleared its flag but is
	 * still alive is interrupted and replaced.
	 */
	private void loadNextPidTime() {
		if (mLoadTimeThread != null) {
			if (mLoadTimeThread.isRunning())
				return;
			else if (mLoadTimeThread.isAlive()) {
				mLoadTimeThread.interrupt();
				mLoadTimeThread = null;
			}
		}
		mLoadTimeThread = new LoadTimeThread();
		mLoadTimeThread.start();
	}

	/**
	 * Drops every cached play group so that later play switches refetch, then reloads the current
	 * play.
	 */
	private void reloadAllData() {
		mZhixuanData = null;
		mQian2ZuxuanData = null;
		mQian3ZuxuanData = null;
		mRenxuanData = null;
		loadData();
	}

	/**
	 * Milliseconds from server time to the period's sales cutoff and to its draw. update115EndTime
	 * sets them and each timer tick lowers them by 1000. They start at 0, so the first ticks show
	 * "--:--" and request the period time.
	 */
	private long mEndTime;
	private long mKaijiangTime;

	/**
	 * Returns without changes if any input is null. t and a are parsed with the time_fortmat
	 * resource pattern, and a parse failure leaves that time at 0, which makes its difference
	 * negative. For example, a cutoff ten minutes after the server time gives mEndTime = 600000.
	 */
	void update115EndTime(String serverDate, String endTime, String kaijiangTime) {
		long itime = 0;
		long ikaijiang = 0;
		if (serverDate == null || endTime == null || kaijiangTime == null)
			return;

		// 服务器时间未带时区时按GMT解析
		if (serverDate.indexOf("GMT") == -1)
			serverDate += " GMT";
		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.time_fortmat), Locale.getDefault());
		try {
			itime = formatter.parse(endTime).getTime();
			ikaijiang = formatter.parse(kaijiangTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time2 = Date.parse(serverDate);
		mEndTime = (itime - time2);
		mKaijiangTime = ikaijiang - time2;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Manages the up to three analysis tabs: which are visible and how they are labelled for the
	 * play type, which is highlighted, and which AnalyseType a tap applies to the chart.
	 */
	private class TitleViewHolder implements OnClickListener {
		/**
		 * Index 0–2 into title1..title3, as updateTabStyle expects.
		 */
		int selectedTab = 0;
		TextView title1;
		View divider2;
		TextView title2;
		View divider3;
		TextView title3;

		TitleViewHolder() {
			View layTitle = findViewById(R.id.ll_trend_title);
			layTitle.setVisibility(View.VISIBLE);

			View divider = findViewById(R.id.v_trend_title_div);
			divider.setVisibility(View.VISIBLE);

			title1 = (TextView) findViewById(R.id.tv_trend_title1);

			title2 = (TextView) findViewById(R.id.tv_trend_title2);
			divider2 = findViewById(R.id.v_trend_title2_div);

			title3 = (TextView) findViewById(R.id.tv_trend_title3);
			divider3 = findViewById(R.id.v_trend_title3_div);

			title1.setOnClickListener(this);
			title2.setOnClickListener(this);
			title3.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int newSelected;
			switch (v.getId()) {
			case R.id.tv_trend_title1:
				newSelected = 0;
				// Tapping the tab that is already selected does nothing.
				if(selectedTab==newSelected)
					return;
				updateTabStyle(selectedTab, newSelected);
				selectedTab = newSelected;

				switch (mPlayType) {
				case qian3:
				case qian2:
				case qian1:
					mAnalyseType = AnalyseType.one;
					break;
				default:
					mAnalyseType = AnalyseType.lottery;
					break;
				}
				mTrendChart.setAnalyseType(mAnalyseType);
				break;
			case R.id.tv_trend_title2:
				newSelected = 1;
				if(selectedTab==newSelected)
					return;
				updateTabStyle(selectedTab, newSelected);
				selectedTab = newSelected;

				switch (mPlayType) {
				case qian3:
				case qian2:
					mAnalyseType = AnalyseType.two;
					break;
				// qian1 has no visible second tab (resetTitles hides it), so the analyse type is
				// left as it is.
				case qian1:
					break;
				default:
					mAnalyseType = AnalyseType.oddeven;
					break;
				}
				mTrendChart.setAnalyseType(mAnalyseType);
				break;
			case R.id.tv_trend_title3:
				newSelected = 2;
				if(selectedTab==newSelected)
					return;
				updateTabStyle(selectedTab, newSelected);
				selectedTab = newSelected;

				// Only qian3 shows a third tab; for other plays the current analyse type is simply
				// reapplied.
				if (mPlayType == PlayType.qian3) {
					mAnalyseType = AnalyseType.three;
				}
				mTrendChart.setAnalyseType(mAnalyseType);
				break;
			}
		}

		/**
		 * Both indexes must be 0–2. The old tab loses its background and turns grey, and the new
		 * one gets the highlight background and red text.
		 */
		void updateTabStyle(int oldIndex, int newIndex) {
			TextView[] tvs = new TextView[] { title1, title2, title3 };
			tvs[oldIndex].setBackgroundResource(0);
			tvs[oldIndex].setTextColor(0xffb5b5b5);
			tvs[newIndex].setBackgroundResource(R.drawable.bg_trend_type);
			tvs[newIndex].setTextColor(0xfff03d3d);
		}

		/**
		 * Called whenever the play type changes. It moves the highlight back to the first tab,
		 * which matches the type from getDefaultAnalyseType. qian plays get one tab per position;
		 * every other play gets a draw-number tab and a size/odd-even tab.
		 */
		void resetTitles() {
			updateTabStyle(selectedTab, 0);
			selectedTab = 0;
			switch (mPlayType) {
			case qian1:
				title1.setText("第一位");
				title2.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				title3.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				break;
			case qian2:
				title1.setText("第一位");
				title2.setText("第二位");
				title2.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				title3.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				break;
			case qian3:
				title1.setText("第一位");
				title2.setText("第二位");
				title3.setText("第三位");
				title2.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				title3.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				break;
			default:
				title1.setText("开奖号码");
				title2.setText("大小/奇偶");
				title2.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				title3.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the line option's label for the play: positional plays get a plain trend-line label,
	 * and the others get the size/odd-even ratio label.
	 */
	public void showSetup() {
		mSetupMenu.showMenu();
		mSetupMenu.setZhexianDes(getZhexianTextByType());
	}

	private String getZhexianTextByType() {
		switch (mPlayType) {
		case qian1:
		case qian2:
		case qian3:
			return "走势折线";
		}
		return "大小/奇偶比走势折线";
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so the handler can call it
	 * several times for one message.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Picking the current play type again does nothing. Otherwise the titles and analyse type are
	 * reset, and passing empty selections clears the price line. Cached data for the new play's
	 * group is then drawn or, if absent, fetched.
	 */
	@Override
	public void onMenuSelected(int pos, View view) {
		PlayType playType = PlayType.getTypeByPos(pos);
		if (mPlayType != playType) {
			mPlayType = playType;

			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			mLabel.setText(mPlayType.getName());

			mTitleViewHolder.resetTitles();
			onSelectedChange(null, null, null);
			mAnalyseType = getDefaultAnalyseType(playType);

			ArrayList<TrendData> data = getSavedDataByPlayType(mPlayType);
			if (data != null) {
				mTrendChart.updateData(data, mPlayType, mAnalyseType);
			} else {
				loadData();
			}
		}
	}

	/**
	 * 根据玩法获取已保存的数据
	 */
	private ArrayList<TrendData> getSavedDataByPlayType(PlayType play) {
		// qian1, qian2 and qian3 read the same cached list, so switching among them needs no fetch
		// once one has loaded.
		if (play == null)
			return null;
		ArrayList<TrendData> data = null;
		switch (play) {
		case qian3zuxuan:
			data = mQian3ZuxuanData;
			break;
		case qian2zuxuan:
			data = mQian2ZuxuanData;
			break;
		case qian3:
		case qian2:
		case qian1:
			data = mZhixuanData;
			break;
		default:
			data = mRenxuanData;
			break;
		}
		return data;
	}

	/**
	 * 根据玩法保存数据，不足4条时不保存
	 */
	private void saveDataByPlayType(PlayType play, ArrayList<TrendData> data) {
		if (play == null || data == null || data.size() < 4)
			return;

		switch (play) {
		case qian3zuxuan:
			mQian3ZuxuanData = data;
			break;
		case qian2zuxuan:
			mQian2ZuxuanData = data;
			break;
		case qian3:
		case qian2:
		case qian1:
			mZhixuanData = data;
			break;
		default:
			mRenxuanData = data;
			break;
		}
	}

	/**
	 * The menu is built once and reused; its highlight follows the current play type each time it
	 * opens.
	 */
	public void showTopMenu(View anchor) {
		if (mPlayTypeMenu == null) {
			mPlayTypeMenu = new LormevioGridMenu(this, PlayType.getNames(), this,
					mLabelImg);
		}
		mPlayTypeMenu.setSelectedPos(mPlayType.getPos());
		mPlayTypeMenu.showMenu(anchor);
	}

	/**
	 * Positional plays default to AnalyseType.one and all others to lottery, matching the first
	 * tab's mapping in TitleViewHolder.onClick.
	 */
	private AnalyseType getDefaultAnalyseType(PlayType playType) {
		AnalyseType analyseType = AnalyseType.lottery;
		switch (playType) {
		case qian3:
		case qian2:
		case qian1:
			analyseType = AnalyseType.one;
			break;
		}
		return analyseType;
	}

	/**
	 * Works out the bet count for the current picks and shows it, together with twice its value,
	 * in the price_msg text. Positional plays multiply the per-position pick counts: qian3 with 2,
	 * 3 and 1 picks gives 6 and 12. The other listed plays use PriceUtil.columnCount over size1
	 * with the play's pick size. Null sets count as empty, and unlisted plays give 0.
	 */
	@Override
	public void onSelectedChange(TreeSet<Integer> selected1,
			TreeSet<Integer> selected2, TreeSet<Integer> selected3) {
		final int size1 = selected1 == null ? 0 : selected1.size();
		int size2 = selected2 == null ? 0 : selected2.size();
		int size3 = selected3 == null ? 0 : selected3.size();

		int needMoney = 0;
		switch (mPlayType) {
		case qian3:
			needMoney = size1 * size2 * size3;
			break;
		case qian2:
			needMoney = size1 * size2;
			break;
		case qian1:
			needMoney = size1;
			break;
		case qian3zuxuan:
			needMoney = PriceUtil.columnCount(0, size1, 3);
			break;
		case qian2zuxuan:
			needMoney = PriceUtil.columnCount(0, size1, 2);
			break;
		case renxuan2:
			needMoney = PriceUtil.columnCount(0, size1, 2);

			break;
		case renxuan3:
			needMoney = PriceUtil.columnCount(0, size1, 3);

			break;
		case renxuan4:
			needMoney = PriceUtil.columnCount(0, size1, 4);

			break;
		case renxuan5:
			needMoney = PriceUtil.columnCount(0, size1, 5);

			break;
		case renxuan6:
			needMoney = PriceUtil.columnCount(0, size1, 6);

			break;
		case renxuan7:
			needMoney = PriceUtil.columnCount(0, size1, 7);

			break;
		case renxuan8:
			needMoney = PriceUtil.columnCount(0, size1, 8);

			break;
		}

		String priceFormat = getResources().getString(R.string.price_msg);
		if(needMoney>0)
			mSelections.setVisibility(View.VISIBLE);
		final String txt = String.format(priceFormat, needMoney, needMoney * 2);

		// 注数和金额数字的位置
		int[] pos = new int[] { txt.indexOf("共"), txt.indexOf("注"),
				txt.indexOf("元") };
		// A marker missing from the text clamps its index to 0. For a text such as "共6注12元", the
		// count span covers 1..2 and the amount span 3..5.
		if (pos[0] < 0) {
			pos[0] = 0;
		}
		if (pos[1] < 0) {
			pos[1] = 0;
		}
		if (pos[2] < 0) {
			pos[2] = 0;
		}

		SpannableStringBuilder style = new SpannableStringBuilder(txt);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), pos[0] + 1, pos[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), pos[1] + 1, pos[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mSelections.setText(style);

	}

}
