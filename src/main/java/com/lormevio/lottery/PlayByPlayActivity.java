/*
 * Shows the live view of one match: a header with team names, score and elapsed time, and a
 * five-page ViewPager of match fragments. Opening the activity reads the match id, gid and qihao
 * extras from the Intent and starts a repeating header request; only onCreate with no saved state
 * also posts a viewer-count request. Every background request reports back through mHandler, and
 * each header result runs dealTopData, which updates the header by match status and may fetch
 * play-by-play events and technical statistics. The repeating task is cancelled once a finished
 * match has both datasets, and again in onDestroy.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.PlayByPlayAdapter;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.PBPEvent;
import com.lormevio.data.PBPTechnicalStatistics;
import com.lormevio.data.PBPTopData;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.GameInfoRunnable;
import com.lormevio.net.GetPbpTechnicalStatisticsRunnable;
import com.lormevio.net.PbpEventRequest;
import com.lormevio.net.PbpTopRequest;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.CustomFrameLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class PlayByPlayActivity extends BaseActivity implements View.OnClickListener, LormevioSwitchTitle.PageChangeListener {

	static final boolean DEBUG = false;
	final static public String TAG = "PlayByPlayActivity";

	/**
	 * messages
	 */
	public static final int MSG_LOAD_COMPLETE = 101;
	public static final int NO_DATA_LOADED = 102;

	/**
	 * Passed as the repeat interval when the header request is scheduled in loadSingleMatchScore.
	 */
	public static final int UPDATE_INTERVAL = 10;

	private static final String UPDATE_MATCH_VISIT_COUNT_URL = "/trade/increaseviewercount.go";

	// members
	/**
	 * 保存top区域的数据信息  球队信息 、 半场、全场比分    开赛时间    当前时间  等
	 */
	private PBPTopData topData = null;

	/**
	 * Status code parsed from PBPTopData.getType(). It stays -1 until the first header result
	 * arrives and is compared with MatchStatus values to decide when polling can stop.
	 */
	private int status = -1;

	private Context mContext;

	// views
	private LormevioSwitchTitle mSwitchTitle;
	private ViewPager mViewPager;
	private int mInitialPos = 0;//选框控件初始显示位置

	private PbpStangingsFragment mStandingsFragment;
	private PBPActionsFragment mActionsFragment;
	private PBPLostFragment mELFragment;//误关拦截
	private PBPLostFragment mAPFragment;//弃奖追投
	private FootballCommentFragment mCommentFragment;//赛事评论


	private TextView mStTextView, mScoreTextView, mHnTextView, mGnTextView; // top title views

	/**
	 * 实时比分的Future
	 */
	private ScheduledFuture mSingleMatchScoreTask;

	/**
	 * Holds the last non-empty event result, stored in the reverse of the order the request
	 * returned it. The same list object is handed to the actions fragment on each update.
	 */
	private ArrayList<PBPEvent> mEventData = new ArrayList<PBPEvent>();

	/**
	 * Set when the first event result arrives and never reset. Together with isTSDataLoaded, it
	 * lets a finished match stop the header polling.
	 */
	private boolean isEventLoaded = false;

	private PBPTechnicalStatistics mTSData = new PBPTechnicalStatistics();

	private boolean isTSDataLoaded = false;
	
	private String itemid;

	private String mQiHaoId;
	//识别比赛根据gid
	public static String mGid;
	//比赛id
	public static final String KEY_MATCH_ID = "KEY_MATCH_ID";
	public static final String KEY_GID = "KEY_GID";
	public static final String KEY_RID = "KEY_RID";
	public static final String KEY_SID = "KEY_SID";
	public static final String KEY_TIME = "KEY_TIME";
	//期号
	public static final String KEY_QI_HAO = "qihao";
	public static final String KEY_COMMENT_TAB = "key_comment_tab";
	public static final String KEY_FROM_TOUZHU = "from_touzhu";

	private PlayByPlayAdapter mPBPFragmentAdapter;

	/**
	 * Created on the main thread, so results posted by the background runnables can update views
	 * and fragments here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A header result carrying a PBPTopData in msg.obj. It arrives on every repeat of
				// the scheduled task, and each one re-renders the header.
				case 135:
					hideLoadingProgress();
					topData = (PBPTopData) msg.obj;
					dealTopData();
					break;
				case 131:
					mTSData = (PBPTechnicalStatistics) msg.obj;
					isTSDataLoaded = true;
					mActionsFragment.updaTechnicalData(mTSData);
					// Polling stops only when both datasets have arrived and the status is 已完赛, so
					// whichever of the two results arrives second triggers the cancel.
					if (isEventLoaded && status == MatchStatus.已完赛.value()) {
						cancelSingleMatchScoreTask();
					}
					break;
				case 133:
					ArrayList<PBPEvent> data = (ArrayList<PBPEvent>) msg.obj;
					// A null or empty result keeps the events already shown. Either way the loaded
					// flag is set and the fragment is refreshed.
					if (data != null && data.size() > 0) {
						mEventData.clear();
						Collections.reverse(data);
						mEventData.addAll(data);
					}
					isEventLoaded = true;
					mActionsFragment.updateEventData(mEventData);
					if (isTSDataLoaded && status == MatchStatus.已完赛.value()) {
						cancelSingleMatchScoreTask();
					}
					break;
				case 136:
					hideLoadingProgress();
					// Case 136 hides the spinner and gives the actions fragment state -1.
					mActionsFragment.updateUI(-1);
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();

		setContentView(R.layout.play_by_play);
		// initView must run before processExtraData, which uses mSwitchTitle and the fragments
		// that initView creates.
		initView();
		processExtraData(getIntent());
		//savedInstanceState 为null才需要重新拉取数据
		if(savedInstanceState ==null) {
			String matchid = itemid;
			String qihao = mQiHaoId;
			// For gid "85" the match id has the form prefix_id, and only the part after the first
			// underscore is sent. For example, "3_1204" sends "1204".
			if(mGid.equals("85")){
				int position;
				if((position=itemid.indexOf("_"))!=-1){
					matchid = itemid.substring(position+1,itemid.length());
				}
			}
			//增加比赛浏览数
			GameInfoRunnable gameInfoRun = new GameInfoRunnable(this,mHandler, AppConfig.getInstance(this).getNormalDomain()+UPDATE_MATCH_VISIT_COUNT_URL,matchid,qihao,mGid);
			ExecutorManager.getInstance().submit(gameInfoRun);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads the extras so the header polling and the id-based fragments switch to the new
		// match.
		this.processExtraData(intent);
	}

	private void processExtraData(Intent intent) {
		if (intent != null) {
			// KEY_FROM_TOUZHU is read as an int tab index with default 1. It overrides the
			// refreshPos(1) set in initView.
			this.mInitialPos = intent.getIntExtra(KEY_FROM_TOUZHU, 1);
			this.itemid = intent.getStringExtra(KEY_MATCH_ID);
			//期号
			this.mQiHaoId = intent.getStringExtra("qihao");
			// Writes the static mGid, so the gid of the last processed Intent is shared by every
			// instance.
			this.mGid =intent.getStringExtra(KEY_GID);
			//如果赛事id不空
			if(!TextUtils.isEmpty(this.itemid)){
				this.initTopData();
				this.mSwitchTitle.refreshPos(mInitialPos);
				this.initFragmentItemId();
			}
		}
	}

	private void initFragmentItemId() {
		this.mStandingsFragment.setItemId(this.itemid);
		this.mELFragment.setItemId(this.itemid);
		this.mAPFragment.setItemId(this.itemid);
		this.mELFragment.setQiHaoId(this.mQiHaoId);
		this.mAPFragment.setQiHaoId(this.mQiHaoId);
	}

	/**
	 * Matches the five fragments added in initFragments, so the pager keeps every page alive
	 * instead of recreating pages that scroll off screen.
	 */
	private final static int VP_SIZE = 5;

	private void initView() {
		this.mSwitchTitle = (LormevioSwitchTitle) this.findViewById(R.id.topswitch);
		this.mViewPager = (ViewPager) this.findViewById(R.id.pager);
		this.mViewPager.setOffscreenPageLimit(VP_SIZE);
		List<String> mTitles = Arrays.asList(this.getResources().getStringArray(R.array.PBPTitles));
		this.mSwitchTitle.setParams(mViewPager, mTitles, this);
		// add fragments
		this.initFragments();
		//返回
		this.findViewById(R.id.pbp_back).setOnClickListener(this);

		mStTextView = (TextView) this.findViewById(R.id.start_time);
		mScoreTextView = (TextView) this.findViewById(R.id.score);
		mHnTextView = (TextView) this.findViewById(R.id.hn);
		mGnTextView = (TextView) this.findViewById(R.id.gn);
		mSwitchTitle.refreshPos(1);
	}

	/**
	 * Page order is fixed and pageChange depends on it: 0 is actions, 1 is comments, 2 is
	 * standings, and 3 and 4 are the PBPLostFragment pages of type 10 and 11.
	 */
	private void initFragments() {
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		//  比赛详情
		mActionsFragment = new PBPActionsFragment();
		mFragments.add(mActionsFragment);
		// Reads the activity's launch Intent directly, so these arguments come only from the
		// Intent seen in onCreate.
		String itemid = this.getIntent().getStringExtra(KEY_MATCH_ID);
		String gid = getIntent().getStringExtra(KEY_GID);
		String rid = getIntent().getStringExtra(KEY_RID);
		String sidid = getIntent().getStringExtra(KEY_SID);
		String fromKey = getIntent().getStringExtra(KEY_COMMENT_TAB);
		Bundle args = new Bundle();
		args.putString("gid",gid);
		args.putString("rid",rid);
		args.putString("sid",sidid);
		// gid must be present. For "85", the match id must contain an underscore and is split into
		// stage and sort; for example, "2_7" gives stage "2" and sort "7". For "70" the whole id
		// is passed, and other gids get neither.
		if (gid.equals("85")) {
			String stageandsort[] = itemid.split("_");
			args.putString("stage", stageandsort[0]);
			args.putString("sort", stageandsort[1]);
		}else if(gid.equals("70")){
			args.putString("itemid",itemid);
		}
		if (!TextUtils.isEmpty(fromKey)) {
			args.putString("defaulttab", fromKey);
		}
		mCommentFragment = new FootballCommentFragment();
		mCommentFragment.setArguments(args);
		mFragments.add(mCommentFragment);
		mStandingsFragment = new PbpStangingsFragment();
		mFragments.add(mStandingsFragment);

		//误关拦截
		mELFragment = new PBPLostFragment();
		mELFragment.setType(10);
		mFragments.add(mELFragment);

		//弃奖追投
		mAPFragment = new PBPLostFragment();
		mAPFragment.setType(11);
		mFragments.add(mAPFragment);

		mPBPFragmentAdapter = new PlayByPlayAdapter(getSupportFragmentManager(), mFragments);
		this.mViewPager.setAdapter(this.mPBPFragmentAdapter);

	}


	/**
	 * 初始化赛事实时比分信息
	 */
	public void initTopData() {
		this.showLoadingProgress();
		this.loadSingleMatchScore(itemid, mGid);
	}

	@Override
	protected void onDestroy() {
		this.cancelSingleMatchScoreTask();
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	private void dealTopData() {
		//如果获取数据
		if (topData != null) {
			// The header's type string holds the numeric status; parseInt throws if it is not a
			// number.
			status = Integer.parseInt(topData.getType());
			mActionsFragment.setStatus(status);
			//如果比分控件已经初始化完毕
			if (mHnTextView != null && mGnTextView != null && mScoreTextView != null) {
				mHnTextView.setText(topData.getHomeName());
				mGnTextView.setText(topData.getGuestName());
				//开赛 ：时间
				mStTextView.setText("开赛: " + topData.getTime());
				// over_part feeds getIngTime. Statuses up to 3 pass through unchanged, and any
				// larger status becomes -1, for which getIngTime returns an empty string.
				int over_part = -1;
				if (status <= 3) {
					over_part = status;
				}
				MatchStatus m = MatchStatus.getMatchStatus(status);
				switch (m) {
					case 未开赛:
						mScoreTextView.setVisibility(View.VISIBLE);
						mScoreTextView.setText("未开");
						mActionsFragment.updateUI(17);//状态为未开赛
						String time = this.getIngTime(this, topData.getTime(), topData.getHtime(), topData.getServerTime(), over_part);
						// Events and statistics are fetched only when the computed time parses as
						// an integer below -15. Otherwise the repeating header task is cancelled.
						if(!" ".equals(time) && !TextUtils.isEmpty(time) && Integer.parseInt(time)<-15){
							mActionsFragment.updateStartTime(topData.getTime());//开赛时间
							loadEventData(itemid, mGid); // 加载相应赛事的文字实况
							loadTechnicalData(itemid, mGid); // 加载技术统计数据
						}else {
							cancelSingleMatchScoreTask();
						}
						break;
					case 腰斩:
						mScoreTextView.setVisibility(View.VISIBLE);
						mScoreTextView.setText("腰斩");
						break;
					case 延期:
						mScoreTextView.setVisibility(View.VISIBLE);
						mScoreTextView.setText("延期");
						break;
					case 待定:
						mScoreTextView.setVisibility(View.VISIBLE);
						mScoreTextView.setText("待定");
						break;
					case 上半场:
					case 中场:
					case 下半场:
					case 加时:
					case 点球:
							mScoreTextView.setVisibility(View.VISIBLE);
							mScoreTextView.setText(topData.getHsc() + " - " + topData.getAsc());
						// Statuses 8, 2 and 11 show fixed labels in place of the start time. Other
						// live statuses show the elapsed minutes from getIngTime.
						if (status == 8) {
							mStTextView.setText("加");
						} else if (status == 2) {
							mStTextView.setText("中");
						} else if (11 == status) {
							mStTextView.setText("点球");
						} else {
							mStTextView.setText(this.getIngTime(this, topData.getTime(), topData.getHtime(), topData.getServerTime(), over_part));
						}
						mActionsFragment.updateStartTime(topData.getTime());//开赛时间
						// Live matches refetch events and statistics on every header poll, so the
						// tabs stay in step with the score.
						loadEventData(itemid, mGid); // 加载相应赛事的文字实况
						loadTechnicalData(itemid, mGid); // 加载技术统计数据
						break;
					case 已完赛:
							mStTextView.setText("比赛已结束");
							mScoreTextView.setVisibility(View.VISIBLE);
							mScoreTextView.setText(topData.getHsc() + " - " + topData.getAsc());
							String halfAndAllScoreTime = this.getIngTime(this, topData.getTime(), topData.getHtime(), topData.getServerTime(), over_part);
							// For a finished match whose time value is above 15: if both datasets
							// are already in, polling stops and nothing is refetched. Otherwise
							// the fragment shows its loading states before both fetches.
							if(!" ".equals(halfAndAllScoreTime) && !"".equals(halfAndAllScoreTime) &&  Integer.parseInt(halfAndAllScoreTime)>15) {
								if (isEventLoaded && isTSDataLoaded) {
									cancelSingleMatchScoreTask();
									break;
								}
								mActionsFragment.updateStartTime(topData.getTime());//开赛时间
								mActionsFragment.startLoadingEvent();
								loadEventData(itemid, mGid); // 加载相应赛事的文字实况
								mActionsFragment.startLoadingTechnical();
								loadTechnicalData(itemid, mGid); // 加载技术统计数据
							}else {
								mActionsFragment.updateStartTime(topData.getTime());//开赛时间
								loadEventData(itemid, mGid); // 加载相应赛事的文字实况
								loadTechnicalData(itemid, mGid); // 加载技术统计数据
							}


						break;
				}
			}
		}
	}

	/**
	 * 获取比赛应进行的时间 主要是针对上半场、中场、下半场进行特殊处理
	 */
	@SuppressLint("SimpleDateFormat")
	public String getIngTime(Context context, String start_time, String half_scoring_time, String server_time, int over_part) {
		// Builds the elapsed match time as display text. With a half-time timestamp it measures
		// from that and adds 45 in the second half; without one it measures from the start time.
		// Example: start 19:00, server 19:30, over_part 1 gives "30'". With half-time 20:00,
		// server 20:50 and over_part 3, the minutes are 50 + 45 = 95, shown as "90+'". A parse
		// error returns the initial " ".
		SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.time_fortmat));
		String ingTime = " ";// 赛事进行到多少分钟
		try {
			if (!TextUtils.isEmpty(half_scoring_time)) {
				Date tempServerTime = formatter.parse(half_scoring_time);//将半场进球时间转为数据
				long s_time = tempServerTime.getTime();
				tempServerTime = formatter.parse(server_time);
				long e_time = tempServerTime.getTime();
				// Integer division truncates, so a gap of 59 seconds counts as 0 minutes and shows
				// blank.
				long minute = (e_time - s_time) / (60 * 1000);
				//如果分钟数不为正  显示空白
				if (minute <= 0) {
					ingTime = " ";
				} else {
					long ingMinute = minute;
					switch (over_part) {

						case 1://半场未完成
							if (ingMinute <= 0) {
								ingTime = " ";
							} else if (ingMinute > 45) {
								ingTime = "45'";
							} else {
								ingTime = ingMinute + "'";
							}
							break;
						case 2: //中场休息
							ingTime = "45'";
							break;
						case 3: //全场未完成
							ingMinute = ingMinute + 45;
							if (ingMinute > 90) {
								ingTime = "90+'";
							} else {
								ingTime = ingMinute + "'";
							}
							break;
						default:    //其他状态 不显示
							ingTime = "";
							break;
					}
				}

			} else {
				Date tempServerTime = formatter.parse(start_time);//将开赛时间转为数据
				long s_time = tempServerTime.getTime();
				tempServerTime = formatter.parse(server_time);
				long e_time = tempServerTime.getTime();
				long tempIngMinute = (e_time - s_time) / (60 * 1000);
				switch (over_part) {
					case 1://半场未完成
						if (tempIngMinute <= 0) {
							ingTime = " ";
						} else if (tempIngMinute > 45) {
							ingTime = "45'";
						} else {
							ingTime = tempIngMinute + "'";
						}
						break;
					case 2: //中场休息
						ingTime = "45'";
						break;
					case 3: //全场未完成
						if (tempIngMinute > 90) {
							ingTime = "90+'";
						} else {
							ingTime = tempIngMinute + "'";
						}
						break;
					default:    //其他状态 不显示
						ingTime = "";
						break;
				}


			}
		} catch (ParseException e1) {
		} catch (Exception e) {
		}
		return ingTime;
	}

	/**
	 * 加载赛事信息
	 */
	private void loadSingleMatchScore(String one_round_id, String gid) {
		// The random rn parameter makes the URL differ between calls of this method, so one call's
		// cached response is not reused by the next.
		String url = AppConfig.getInstance(getApplicationContext()).getBdOneRoundDataUrl(gid) + one_round_id + ".xml?rn=" + Math.random();
		PbpTopRequest topRun = new PbpTopRequest(this, mHandler, url);
		// Cancelling first keeps at most one header poll running when onNewIntent loads a new
		// match.
		cancelSingleMatchScoreTask();
		this.mSingleMatchScoreTask = ExecutorManager.getInstance().schedule(topRun, 0, UPDATE_INTERVAL);
	}

	private void cancelSingleMatchScoreTask() {
		if (this.mSingleMatchScoreTask != null) {
			// cancel(true) also interrupts a run in progress. The future is kept, so a repeated
			// cancel does nothing more.
			this.mSingleMatchScoreTask.cancel(true);
		}
	}

	/**
	 * 加载技术统计
	 */
	private void loadTechnicalData(String one_round_id, String gid) {
		// Without a network the fetch is skipped silently; for a live match, the next header poll
		// tries again.
		if (Utility.isNetworkAvailable(this)) {
			String url = AppConfig.getInstance(this).getOneRoundJstjUrl(gid) + one_round_id + ".xml";
			GetPbpTechnicalStatisticsRunnable cthnicalRun = new GetPbpTechnicalStatisticsRunnable(this, mHandler, url);
			ExecutorManager.getInstance().submit(cthnicalRun);
		}
	}

	/**
	 * 加载实况文字直播数据
	 */
	private void loadEventData(String one_round_id, String gid) {
		// Results return through mHandler, and the events are reversed there before display.
		if (Utility.isNetworkAvailable(this)) {
			String url = AppConfig.getInstance(this).getBdOneRoundEventUrl(gid) + one_round_id + ".xml";
			PbpEventRequest eventTun = new PbpEventRequest(this, mHandler, url);
			ExecutorManager.getInstance().submit(eventTun);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pbp_back:
				finish();
				break;
		}

	}


	@Override
	public void pageChange(int position) {
		// Leaving the comment page at index 1 clears the shared input-method flag in
		// CustomFrameLayout.
		if (position != 1)
			CustomFrameLayout.inShowingInputMethod = false;
	}
}
