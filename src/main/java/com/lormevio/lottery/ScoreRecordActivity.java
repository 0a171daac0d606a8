/*
 * Shows a pull-to-refresh list of match scores for the record pids passed in the intent, with
 * focus marks and a sound switch. handleIntent reads the extras and submits a ScoreFocusRequest;
 * its result comes back to mHandler, which refills mALLData, re-binds the adapter and, while any
 * match is unfinished, schedules a repeating mini-score poll whose updates also arrive through
 * mHandler. Focus changes rebuild mUserFocusSids from UserFocusControl. Polling is cancelled on
 * pause, on destroy and on manual refresh, and the list is fetched again on every resume.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.ScoreAdapter;
import com.lormevio.data.BasketData;
import com.lormevio.data.EmptyData;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.GetMatchMiniDataRunnable;
import com.lormevio.net.ScoreFocusRequest;
import com.lormevio.net.ScoreListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

public class ScoreRecordActivity extends BaseActivity implements
		OnClickListener, ScoreValidate, IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ScoreRecordActivity";
	/**
	 * Intent extra keys read by handleIntent; the pids string is passed unchanged to
	 * ScoreFocusRequest.
	 */
	public static final String SOURCE_FROM_RECORD = "SOURCE_FROM_RECORD";
	public static final String SOURCE_GID = "SOURCE_GID";
	public static final String SOURCE_FROM_RECORD_PIDS = "SOURCE_FROM_RECORD_PIDS";

	/**
	 * Keys in this activity's own preferences from getPreferences; the sound flag counts as on
	 * when absent.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "score_refresh_lastupdatetime";
	private static final String SCORE_SOUND_ON = "SCORE_SOUND_ON";
	private ArrayList<View> mBuyListViews = new ArrayList<View>();
	private ImageView mSoundSwitch;
	private SharedPreferences mSp;
	private Editor mEditor;

	private TextView mLabel;
	private ScoreAdapter mMatchAdapter;
	/**
	 * The same list object is given to the adapter at creation and on every resetMatch, and it is
	 * refilled in place rather than replaced.
	 */
	private ArrayList<ScoreData> mALLData = new ArrayList<ScoreData>();
	private ArrayList<ScoreData> mFocusData = new ArrayList<ScoreData>();
	private UserFocusControl mControl;
	/**
	 * Sids of the focused matches for mScoreGid, rebuilt only when UserFocusControl returns a
	 * non-null list, so a null result keeps the previous sids.
	 */
	private ArrayList<String> mUserFocusSids = new ArrayList<String>();
	private XListView mList;
	private EmptyView emptyView;
	/**
	 * Only the latest follow request is kept; submitting a new one first stops the previous one if
	 * it is still running.
	 */
	private ScoreListRequest mFocusDataThrad;

	private String mRecordPids;
	// 是否从记录进入
	private boolean mIsFromRecord;
	private String mGid;
	// 用于请求正在进行列表
	private String mScoreGid;

	/**
	 * Handle of the repeating mini-score poll; it is cancelled but never cleared, so a later
	 * cancel acts on an already cancelled future.
	 */
	private ScheduledFuture mUpdateMiniTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorerecord);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handleIntent(getIntent());
		initViews();
		// initData needs mScoreGid for the focus query and the adapter, so it is derived before
		// initData runs.
		updateScoreGid();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Runs on create and on each new intent; absent extras reset the fields to false or null
	 * before the reload.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			mIsFromRecord = intent.getBooleanExtra(SOURCE_FROM_RECORD, false);
			mRecordPids = intent.getStringExtra(SOURCE_FROM_RECORD_PIDS);
			mGid = intent.getStringExtra(SOURCE_GID);
			updateScoreGid();
			loadMatchData();
		}
	}

	/**
	 * Example: "91" gives "70"; "86" parses to 86, inside 84..89, so it gives "85"; null or "abc"
	 * fails to parse, id stays 0, and mScoreGid keeps its old value, which is null on the first
	 * call.
	 */
	private void updateScoreGid() {
		if (!TextUtils.isEmpty(mGid) && (mGid.equals("90") || mGid.equals("91") || mGid.equals("92")
			|| mGid.equals("93") || mGid.equals("72") || mGid.equals("70"))) {
			// 足球的gid
			mScoreGid = "70";
		} else {
			int id = 0;
			try {
				id = Integer.parseInt(mGid);
			} catch (NumberFormatException e) {
				Log.e(TAG, e.toString());
			}
			if (84 <= id && id <= 89) {
				// 篮彩的gid
				mScoreGid = "85";
			}
		}
	}

	private void initViews() {
		mSp = getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mSoundSwitch = (ImageView) findViewById(R.id.play_tone);
		mSoundSwitch.setOnClickListener(this);
		refreshSound();
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mLabel = (TextView) findViewById(R.id.commen_header_back);
		mLabel.setText(getString(R.string.score));
		mLabel.setOnClickListener(this);

		mList = (XListView) findViewById(R.id.buycenter_hotlist);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		mList.setXListViewListener(this);
		emptyView = (EmptyView) findViewById(R.id.emptyview);
		// The retry action on the empty view brings back the list and fetches again.
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				emptyView.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
				loadMatchData();
			}
		});

		if (mIsFromRecord) {
			mBuyListViews.add(mList);
		}
	}

	private void initData() {
		mControl = UserFocusControl.getInstance(this);
		refreshFocusSids();
		mMatchAdapter = new ScoreAdapter(this, mALLData, this, mUserFocusSids, mScoreGid);
		mMatchAdapter.setIsFromGouCai(true);
		mList.setAdapter(mMatchAdapter);
	}

	private void refreshFocusSids() {
		mFocusData = mControl.getFocusedScores(mScoreGid);
		if (mFocusData != null) {
			mUserFocusSids.clear();
			for (int i = 0; i < mFocusData.size(); i++) {
				mUserFocusSids.add(mFocusData.get(i).getSid());
			}
		}

	}

	private void refreshSound() {
		boolean soundOn = mSp.getBoolean(SCORE_SOUND_ON, true);
		if (soundOn) {
			mSoundSwitch.setImageResource(R.drawable.score_sound_on);
		} else {
			mSoundSwitch.setImageResource(R.drawable.score_sound_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_tone:
			// Flips the stored flag; commit writes it synchronously, so refreshSound reads back
			// the new value.
			if (mSp.getBoolean(SCORE_SOUND_ON, true)) {
				mEditor.putBoolean(SCORE_SOUND_ON, false);
				mEditor.commit();
			} else {
				mEditor.putBoolean(SCORE_SOUND_ON, true);
				mEditor.commit();
			}
			refreshSound();
			break;
		case R.id.commen_header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMatchData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelUpdateMiniScore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.clear();
		}
		cancelUpdateMiniScore();
	}

	@Override
	public void onScoreChange(int pos, ScoreData data) {

	}

	@Override
	public void onFocusChanged(int pos, String sid) {
		// Re-reads focus from storage and re-binds the adapter with the current match list.
		refreshData();
	}

	@Override
	public void onNewFocusChange(String gametype, String mInqueryFTYpe, boolean state, EmptyData data) {
		String url = AppConfig.getInstance(this.getApplicationContext()).getMatchFollowUrl();
		HashMap<String, String> params = new HashMap<String, String>();

		if ("1".equals(gametype)) {// 篮球
			BasketData lq = (BasketData) data;
			params.put("id", lq.getMatchId());
			params.put("qc", lq.getExpect());
			params.put("sort", lq.getSort());
			params.put("gtype", "");
		} else if ("0".equals(gametype)) { // 足球
			ScoreData sd = (ScoreData) data;
			String bidId = sd.getRoundItemId();
			params.put("id", sd.getRid());
			params.put("qc", sd.getQihao());
			params.put("sort", sd.getSort());
			if (TextUtils.isEmpty(bidId))
				params.put("gtype", "85");
			else
				params.put("gtype", "70");
		}
		params.put("gameid", gametype);
		params.put("ftype", mInqueryFTYpe);

		if (mFocusDataThrad != null && mFocusDataThrad.isRunning()) {
			mFocusDataThrad.stop();
		}
		mFocusDataThrad = null;
		mFocusDataThrad = new ScoreListRequest(getApplicationContext(), mHandler, url, params);
		ExecutorManager.getInstance().submit(mFocusDataThrad);
	}

	private void refreshData() {
		refreshFocusSids();
		mMatchAdapter.resetMatch(mALLData, mUserFocusSids);
	}

	@Override
	public void onRefresh() {
		// Stops the poll before fetching; it restarts only if the new load still has unfinished
		// matches.
		cancelUpdateMiniScore();
		loadMatchData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Handles results posted by the network runnables; once the activity is destroyed or
	 * finishing, it clears pending messages and ignores the one received.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int action, Message msg) {
			super.handleMessage(action, msg);
			if (isDestroy() || isFinishing()) {
				this.clear();
				return;
			}

			switch (msg.what) {
			// 比分简要数据刷新
			case 126: {
				ArrayList<ScoreMiniData> miniDatas = (ArrayList<ScoreMiniData>) msg.obj;
				if (miniDatas != null) {
					mMatchAdapter.updateMiniData(miniDatas);
				}
				break;
			}
			// 比赛列表加载成功
			case 129: {
				// The list is replaced only when data is non-null, but the list or empty-view
				// choice depends on the adapter's emptiness either way.
				mList.stopRefresh();
				ArrayList<ScoreData> data = (ArrayList<ScoreData>) msg.obj;
				if (data != null) {
					mALLData.clear();
					mALLData.addAll(data);
					mMatchAdapter.resetMatch(mALLData, mUserFocusSids);
					if (!isAllMatchesFinished(mALLData)) {
						scheduleUpdateMiniScore();
					}
				}
				if (mMatchAdapter != null && !mMatchAdapter.isEmpty()) {
					emptyView.setVisibility(View.GONE);
					mList.setVisibility(View.VISIBLE);
				} else {
					mList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Failure: ends the refresh and shows the server text, or a default failure text when
			// it is empty.
			case 130: {
				mList.stopRefresh();
				String text = (String) msg.obj;
				if (TextUtils.isEmpty(text)) {
					text = "请求失败";
				}
				ScoreRecordActivity.this.showToast(text);

				break;
			}
			case 137: {
				String time = (String) msg.obj;
				mMatchAdapter.setServerTime(time);
				break;
			}
			case 127:
				if (mMatchAdapter != null && !mMatchAdapter.isEmpty()) {
					emptyView.setVisibility(View.GONE);
					mList.setVisibility(View.VISIBLE);
				} else {
					mList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Each call submits a new request, so overlapping loads are not merged.
	 */
	private void loadMatchData() {
		ScoreFocusRequest queryRunnable = new ScoreFocusRequest(mHandler, this, AppConfig.getInstance(this).getRoundInfoUrl(), mRecordPids);
		ExecutorManager.getInstance().submit(queryRunnable);
	}

	/**
	 * Does nothing without a network; otherwise it cancels any existing poll first, so only one
	 * runs, then schedules with both intervals set to 10.
	 */
	private void scheduleUpdateMiniScore() {
		if (Utility.isNetworkAvailable(this)) {
			String url = AppConfig.getInstance(this).getChangeRoundUrl();
			GetMatchMiniDataRunnable queryRunnable = new GetMatchMiniDataRunnable(this, mHandler, url, mScoreGid);
			cancelUpdateMiniScore();
			mUpdateMiniTask = ExecutorManager.getInstance().schedule(queryRunnable, 10L, 10L);
		}
	}

	private void cancelUpdateMiniScore() {
		if (mUpdateMiniTask != null) {
			mUpdateMiniTask.cancel(true);
		}
	}

	/**
	 * A null or empty list counts as finished, so no poll starts. It returns false at the first
	 * match that is neither 已完赛 nor 腰斩; for example, a finished match followed by a live one gives
	 * false.
	 */
	private boolean isAllMatchesFinished(ArrayList<ScoreData> datas) {
		if (datas == null || datas.size() == 0) {
			return true;
		}
		MatchStatus status;
		for (ScoreData data : datas) {
			// An empty or non-numeric status counts as not started, as in ScoreAdapter.
			status = MatchStatus.getMatchStatus(NumberParser.parseIntOrZero(data.getType()));
			if (status != MatchStatus.已完赛 && status != MatchStatus.腰斩) {
				return false;
			}
		}
		return true;
	}
}
