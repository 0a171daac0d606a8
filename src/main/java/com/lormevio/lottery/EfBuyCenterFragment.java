/*
 * Drives the ball-picking screen of an 11-ball game for one lottery type and one play type at a
 * time. Three grid adapters hold the current picks. Per-play-type TreeSets keep each type's picks
 * and dan sets, so a type switch saves the old type and restores the new one. calcDcLotteryNum
 * turns the picks into a bet count, a price and a bonus text; the confirm button stores them as a
 * LotteryRecord and opens TouzhuActivity. A scheduled executor posts message 3 every second to
 * mHandler, which runs two countdowns and calls doGetData near zero. The fetch task reports back
 * to that same handler, and state is shared with ElevenFiveActivity through its static fields.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.adapters.LotterySelectionAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidKpData;
import com.lormevio.data.PlayData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Also registered as the BallChange callback of the second and third grid adapters, and passed to
 * the first one, so each tap ends in ballchangecallback.
 */
public class EfBuyCenterFragment extends BaseFragment implements
		View.OnClickListener, LotteryBallAdapter.BallChange {
	private static final boolean DEBUG = false;
	private static final String TAG = "EF_BuyCenterFragment";

	/**
	 * Placeholder for the end-time label. The handler and showTopPidData only write the closed
	 * text when the label no longer shows this exact string, so a label still holding the
	 * placeholder keeps it.
	 */
	private static final String DEFAULT_TIME_FORMAT = "--:-- 后截止";

	/**
	 * Preference key for the shake switch. initButton reads it with a default of true, and onClick
	 * writes it back on each toggle.
	 */
	private static final String SHAKE_KEY = "shake_key";

	/**
	 * Splits and joins two-value bonus texts such as "12~48". These come from PriceUtil.oddsText,
	 * and updateBonus rebuilds them with the same separator.
	 */
	private static final String BONUS_SEPARATOR = "~";

	/**
	 * Milliseconds that onResume waits after mStartTime before it refetches an empty result list.
	 */
	private static final int TIME_DELAY = 15 * 1000;

	// ////////////////////// Attributes //////////////////////
	private String mLotteryType;
	private TextView mTotalPrice;

	private RelativeLayout mballAreatTitle1, mballAreatTitle2, mballAreatTitle3,
			mBottomInfo;
	private TextView mYingliInfo, mBallAreaInfo1, mBallAreaInfo2;

	/**
	 * The first grid is used by every play type and is the only one with a dan set (setDanConfig,
	 * getDanSet, clearDan). The second and third grids only matter for qian2 and qian3.
	 */
	private LotterySelectionAdapter mRed1BallAdapter;
	private LotteryBallAdapter mRed2BallAdapter;
	private LotteryBallAdapter mRed3BallAdapter;
	private InnerGridView mRed1BallView;
	private InnerGridView mRed2BallView;
	private InnerGridView mRed3BallView;

	private ElevenFiveActivity.PlayType mPlayType;

	/**
	 * Stored dan sets, one per play type whose initDanConfig value is not -1.
	 * saveSelectBallDataByType fills them, refreshSelectBall hands them back through
	 * setSelectBallWithDan, and randomGenData empties the one for the active type.
	 */
	private TreeSet<Integer> mRenxuan2Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan3Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan4Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan5Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan6Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan7Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan8Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mQian2zuxuanDan = new TreeSet<Integer>();
	private TreeSet<Integer> mQian3zuxuanDan = new TreeSet<Integer>();

	/**
	 * Stored picks per play type and per place (red1, red2, red3 for the direct types). They are
	 * created in onCreate, so saveSelectBallDataByType and refreshSelectBall must not run before
	 * it.
	 */
	private TreeSet<Integer> mRenxuan2;
	private TreeSet<Integer> mRenxuan3;
	private TreeSet<Integer> mRenxuan4;
	private TreeSet<Integer> mRenxuan5;
	private TreeSet<Integer> mRenxuan6;
	private TreeSet<Integer> mRenxuan7;
	private TreeSet<Integer> mRenxuan8;
	private TreeSet<Integer> mQian1;
	private TreeSet<Integer> mQian2red1;
	private TreeSet<Integer> mQian2red2;
	private TreeSet<Integer> mQian3red1;
	private TreeSet<Integer> mQian3red2;
	private TreeSet<Integer> mQian3red3;
	private TreeSet<Integer> mQian2zuxuan;
	private TreeSet<Integer> mQian3zuxuan;

	/**
	 * Yilou arrays with one slot per ball (11). They start full of nulls and are swapped wholesale
	 * by dealYilouData. update115YilouByType chooses which ones the grids show.
	 */
	private Integer[] mRenxuanYilou;
	private Integer[] mQian1Yilou;
	private Integer[] mQian2Yilou;
	private Integer[] mQian3Yilou;
	private Integer[] mQian2zuYilou;
	private Integer[] mQian3zuYilou;

	private ImageButton mShakeSwitch;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private boolean mIsShakeOn;

	private SlidingUpPanelLayout mSlidingLayout;

	/**
	 * Server play values from message 62. While this is null, getAwards returns null and
	 * isAwardsEmpty is true, so refreshSelectBall builds hint texts without an award.
	 */
	private PlayData mAwards;
	/**
	 * Held per instance. initInnerData rebuilds it on each new view.
	 */
	private DcInnerAdapter mInnerAdapter;

	/**
	 * Static, so every instance sees the same list. onCreate assigns a fresh list, and
	 * initInnerData builds the adapter over whatever list is assigned at that moment.
	 */
	private static ArrayList<LotteryFlagData> mLotteryResults;

	private ListView mInnerList;

	private TextView mInnterHintText;

	private ProgressBar mInnerProgressBar;

	private View mInnerListHeader;

	private DoGetLotteryHistoryTask mDoGetPidHisThread;

	/**
	 * Time the first load began in initInnerData. If it was never set it stays 0, and onResume's
	 * 15-second check always passes.
	 */
	private long mStartTime;

	/**
	 * Bonus text from the last calcDcLotteryNum. The confirm button stores it in the record
	 * through setBlue1.
	 */
	private String mJiangjin;

	/**
	 * Bet count from the last calcDcLotteryNum. A value of 0 blocks confirm unless nothing is
	 * picked, in which case confirm draws random picks.
	 */
	private int mZhushu;

	/**
	 * Newest history entry, which is taken out of mLotteryResults and shown in the top row by
	 * handleKaiJiangQinData.
	 */
	private LotteryFlagData mSimpleData;

	private TextView mCurrentPidTextView;
	private TextView mCurrentEndTime;

	private Vibrator mVirate;
	private ShakeListener mShakeListener;

	private TextView mSqTextView;
	private TextView mKaijiangView;
	private LinearLayout mKaiLayout;
	private TextView mTvKaiView;
	private RelativeLayout mSRwlayout;
	private ImageView mRightButtom;
	private RelativeLayout mCurrentLayoutView;
	private ImageView mBottomArrowView;
	private ImageView mLoadMoreView;

	/**
	 * Milliseconds left until the end time and the draw time. update115EndTime sets them, each
	 * tick of message 3 subtracts 1000, and handleKaiJiangQinData may reset the draw value to
	 * 20000.
	 */
	private long mEndTime;
	private long mKaijiangTime;
	/**
	 * Value taken from PidKpData.getExtra and passed on as the MAX_ZHUIHAO_QI extra when
	 * confirming.
	 */
	private String mMaxQi;
	private ProgressBar mKaiJiangBar;
	private Timer mTimer;

	/**
	 * One handler serves both the fetch task (messages 23, 61, 176, 62, 2) and the executor tick
	 * (message 3). Messages that arrive after the fragment left its activity call clear() and are
	 * dropped, so no view is touched once the fragment is gone.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int issuccess, Message msg) {
			super.handleMessage(issuccess, msg);
			if (!isAdded() || isDetached()) {
				clear();
				return;
			}

			if (!isAdded()) {
				return;
			}

			switch (msg.what) {
			case 23:
				if (msg.obj != null) {
					// Message 23 carries the current-period data: the countdown times, the state
					// and the full pid.
					dealTopData((PidKpData) msg.obj);
				}
				break;
			// handle lottery yilou data
			case 61: {
				if (msg.obj != null) {
					// dealYilouData ignores the payload unless it has exactly six arrays.
					dealYilouData((Integer[][]) msg.obj);
				}

				break;
			}

			// handle the refresh intent
			case 176: {
				if (isAdded() && !isDetached()) {
					// The list is cleared and refilled in place, never replaced. The
					// adapter was built on this same list object and only sees changes made to it.
					mLotteryResults.clear();
					// This hides the retry header before the data is checked; showDataLoadFailed
					// brings it back if the payload turns out empty.
					showInnerLotteryResult();
					mLotteryResults
							.addAll((ArrayList<LotteryFlagData>) msg.obj);

					if (mLotteryResults == null || mLotteryResults.size() <= 0) {
						showDataLoadFailed();
					} else {
						// The list is reversed, then its last element is taken out for the top
						// row. For a received [A, B, C] this gives [C, B, A]; A becomes
						// mSimpleData and the list keeps [C, B].
						Collections.reverse(mLotteryResults);
						showTopPidData();
						update115YilouByType(mPlayType);
						mSimpleData = mLotteryResults
								.get(mLotteryResults.size() - 1);
						mLotteryResults.remove(mLotteryResults.size() - 1);
						handleKaiJiangQinData(mSimpleData);
					}
					// Called on both paths so the adapter also redraws after the list was emptied.
					mInnerAdapter.notifyDataSetChanged();
				}

				break;
			}

			case 62: {
				if (msg.obj != null && msg.obj instanceof PlayData) {
					// The award values change the hint texts, so refreshSelectBall rebuilds them.
					// The same values also go to the hosting activity when it is an
					// ElevenFiveActivity.
					mAwards = (PlayData) msg.obj;
					refreshSelectBall(mPlayType);
					FragmentActivity activity = getActivity();
					if (activity != null
							&& activity instanceof ElevenFiveActivity) {
						((ElevenFiveActivity) activity).updateAwards(mAwards
								.getPlayValues());
					}
				}
				break;
			}

			case 2: {
				// Message 2 is the fetch-failure signal, which shows the retry header.
				showDataLoadFailed();
				break;
			}
			case 3: {
				if (!isAdded() || isDetached()) {
					return;
				}

				// Message 3 comes once a second from timerTask. Both countdowns step down by 1000
				// no matter which branch follows.
				mEndTime -= 1000;
				mKaijiangTime -= 1000;

				// The open interval (-1001, 1000) is two seconds wide, so one or two ticks fall
				// inside it. For example, 1500 becomes 500 (inside) and then -500 (inside), and
				// -1500 is outside. doGetData skips a call while its task is still running.
				if ((mKaijiangTime < 1000 && mKaijiangTime > -1001)) {

					// isCount is false after handleKaiJiangQinData found no code and reset the
					// countdown. In that case the waiting text is shown instead of the progress
					// bar.
					if (isCount) {
						mKaijiangView.setTextColor(getResources().getColor(
								R.color.date_color));
						mKaijiangView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								13.0f);
						mKaijiangView.setText("正在开奖");
						mKaiJiangBar.setVisibility(View.VISIBLE);
						mKaiLayout.setVisibility(View.GONE);
						mTvKaiView.setText("");
					} else {
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
						mKaiLayout.setVisibility(View.VISIBLE);
						mTvKaiView.setText("等待开奖");
					}
					doGetData();
				} else if (mKaijiangTime >= 1000) {
					mKaiLayout.setVisibility(View.VISIBLE);
					mKaijiangView.setText("");
					mKaiJiangBar.setVisibility(View.GONE);
					if (isCount) {
						mTvKaiView.setText(DateUtils.formatDuration(mKaijiangTime)
								+ " 后开奖");
					} else {
						mTvKaiView.setText("等待开奖");
					}
				}

				// The same two-second window fetches new period data once betting closes. Every
				// other value, including large negative ones, is formatted as a countdown.
				if ((mEndTime < 1000 && mEndTime > -1001)) {
					if (!DEFAULT_TIME_FORMAT.equals(mCurrentEndTime.getText())) {
						mCurrentEndTime.setText("截止投注");
					}
					doGetData();
				} else {
					mCurrentEndTime.setText(DateUtils.formatDuration(mEndTime)
							+ " 后截止");
				}

				break;
			}
			default:
				break;
			}

		}
	};

	private boolean isLoadMore = true;
	private boolean isCount = true;
	private ScheduledThreadPoolExecutor stpe;
	private TimerTask timerTask;
	private ImageView rightBtn;

	/**
	 * Expects the arrays in a fixed order: renxuan, qian1, qian2, qian3, qian2 zuxuan, qian3
	 * zuxuan. It keeps the new references and redraws the grids for the current play type.
	 */
	private void dealYilouData(Integer[][] obj) {
		// 任选 前1, 前2，前3 以及 组选的遗漏
		if (obj == null || obj.length != 6) {
			return;
		}
		mRenxuanYilou = obj[0];
		mQian1Yilou = obj[1];
		mQian2Yilou = obj[2];
		mQian3Yilou = obj[3];
		mQian2zuYilou = obj[4];
		mQian3zuYilou = obj[5];

		update115YilouByType(mPlayType);
	}

	/**
	 * Fills the top row from the newest history entry: its pid, its drawn code or a draw
	 * countdown, and a state icon that opens ZhongjiangInfoActivity. A null entry leaves the row
	 * unchanged.
	 */
	private void handleKaiJiangQinData(LotteryFlagData obj) {

		if (obj != null) {
			mSRwlayout.setVisibility(View.VISIBLE);
			String pid = obj.getPid();
			mSqTextView.setText("" + pid);
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(obj.getCode())) {
				// A code with commas counts as drawn. For example, "01,05,07,09,11" is shown as
				// "01  05  07  09  11", joined by two spaces with nothing after the last number.
				String[] ss = obj.getCode().split(",");
				if (ss.length > 1) {
					for (int i = 0; i < ss.length; i++) {
						if (i != ss.length - 1) {
							builder.append(ss[i]);
							builder.append("  ");
						} else {
							builder.append(ss[i]);
						}
					}
					mKaijiangView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
					mKaijiangView.setTextColor(getResources().getColor(
							R.color.kaijiang_text));
					mKaiLayout.setVisibility(View.GONE);
					mKaijiangView.setText(builder.toString());
					mKaiJiangBar.setVisibility(View.GONE);
				} else {
					// This point is reached when the code has no comma. From 1000 up, the
					// countdown runs normally. Between -40000 and 0 (exclusive), the countdown is
					// reset to 20000 so the tick window fires again in about 20 seconds. Below
					// -40000 the reset happens only while isLoadMore is still true. Both resets
					// clear isLoadMore and isCount, so later calls fall through to the plain
					// waiting text.
					if (mKaijiangTime >= 1000) {
						StringBuilder mStringBuilder = builder
								.append(DateUtils.formatDuration(mKaijiangTime));
						mKaiLayout.setVisibility(View.VISIBLE);
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
						mTvKaiView.setText(mStringBuilder.toString() + " 后开奖");
						isCount = true;
					} else if (mKaijiangTime < 0 && mKaijiangTime > -(1000 * 40)) {
						mKaijiangTime = 20 * 1000;
						mKaiLayout.setVisibility(View.VISIBLE);
						mTvKaiView.setText("等待开奖");
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
						isLoadMore = false;
						isCount = false;
					} else if (mKaijiangTime < -(1000 * 40) && isLoadMore) {
						mKaijiangTime = 20 * 1000;
						mKaiLayout.setVisibility(View.VISIBLE);
						mTvKaiView.setText("等待开奖");
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
						isLoadMore = false;
						isCount = false;
					} else {
						mKaiLayout.setVisibility(View.VISIBLE);
						mTvKaiView.setText("等待开奖");
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
					}
				}
			}
			// The state must be a number string when it is present, because Integer.valueOf parses
			// it. An empty state skips the switch and leaves the button hidden.
			final String state = obj.getExtraA();
			final String lotteryType = mLotteryType;

			final String pid2 = obj.getExtraC();
			final String pidDis = obj.getPid();
			// The button is hidden first, so only states 5 to 10 show it. State 9 picks its icon
			// by whether the code is empty.
			mRightButtom.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(state)) {
				switch (Integer.valueOf(state)) {
				case 5:
					mRightButtom.setImageResource(R.drawable.ic_unknown_cancle);
					mRightButtom.setVisibility(View.VISIBLE);
					break;
				case 6:
					mRightButtom.setImageResource(R.drawable.ic_unknown_active);
					mRightButtom.setVisibility(View.VISIBLE);
					break;
				case 7:
					mRightButtom
							.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
					mRightButtom.setVisibility(View.VISIBLE);
					break;
				case 8:
					mRightButtom
							.setImageResource(R.drawable.ic_lotteryzhong_cancle);
					mRightButtom.setVisibility(View.VISIBLE);
					break;
				case 9:
					if (TextUtils.isEmpty(obj.getCode())) {
						mRightButtom.setImageResource(R.drawable.ic_unknown_active);
						mRightButtom.setVisibility(View.VISIBLE);
					} else {
						mRightButtom.setImageResource(R.drawable.ic_lotteryweizhong_active);
						mRightButtom.setVisibility(View.VISIBLE);
					}
					break;
				case 10:
					mRightButtom
							.setImageResource(R.drawable.ic_lotteryzhong_active);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				default:
					mRightButtom.setVisibility(View.GONE);
					break;
				}
			}

			// The listener captures the values from this call, so a later click opens the info
			// screen for the entry shown at that moment, even after newer data arrives.
			mRightButtom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击统计
					ClickStatistics.record(getActivity(), "80", "4");
					Intent i = new Intent(getActivity(),
							ZhongjiangInfoActivity.class);
					i.putExtra("key_zhongjianginfo_type", lotteryType);
					i.putExtra("key_zhongjianginfo_pid", pid2);
					i.putExtra("key_zhongjianginfo_piddis", pidDis);
					i.putExtra("key_zhongjianginfo_code", obj.getCode());
					i.putExtra("key_zhongjianginfo_state", state);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(i);
				}
			});
		}
	}

	/**
	 * Stores the period data from message 23. The last two characters of the pid, followed by the
	 * period suffix, become the shared ElevenFiveActivity.mCurrentPid; "17081234" gives "34" plus
	 * the suffix, and a pid shorter than two characters is used whole. Any exception is logged.
	 * Because mTouzhuState and mFullPid are assigned last, an exception in an earlier line leaves
	 * their previous values in place.
	 */
	private void dealTopData(PidKpData result) {
		try {
			mMaxQi = result.getExtra();
			int length = result.getPid().length();
			int offset = length - 2;
			offset = (offset < 0) ? 0 : offset;
			ElevenFiveActivity.mCurrentPid = result.getPid()
					.substring(offset, length) + "期";
			update115EndTime(result.getServerTime(), result.getEndTime(),
					result.getKjTime());
			mTouzhuState = result.getState();
			mFullPid = result.getPid();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Draws the current-period row from the values dealTopData stored. The state icon works as in
	 * handleKaiJiangQinData, except that state 9 always shows the same icon and the click passes
	 * an empty code with the full pid.
	 */
	private void showTopPidData() {
		mCurrentLayoutView.setVisibility(View.VISIBLE);
		if (mEndTime < 1000) {
			if (!DEFAULT_TIME_FORMAT.equals(mCurrentEndTime.getText())) {
				mCurrentEndTime.setText("截止投注");
			}
		} else {
			mCurrentEndTime.setText(DateUtils.formatDuration(mEndTime)
					+ " 后截止");
		}
		mCurrentPidTextView.setText(ElevenFiveActivity.mCurrentPid);
		final String state = mTouzhuState;
		final String lotteryType = mLotteryType;
		final String fullPid = mFullPid;
		final String pidDis = ElevenFiveActivity.mCurrentPid;
		rightBtn.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(state)) {
			switch (Integer.valueOf(state)) {
			case 5:
				rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				rightBtn.setImageResource(R.drawable.ic_unknown_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 7:
				rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 8:
				rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 9:
				rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 10:
				rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;

			default:
				rightBtn.setVisibility(View.GONE);
				break;
			}
		}

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击统计
				ClickStatistics.record(getActivity(), "80", "4");
				Intent i = new Intent(getActivity(),
						ZhongjiangInfoActivity.class);
				i.putExtra("key_zhongjianginfo_type", lotteryType);
				i.putExtra("key_zhongjianginfo_pid", fullPid);
				i.putExtra("key_zhongjianginfo_piddis", pidDis);
				i.putExtra("key_zhongjianginfo_code", "");
				i.putExtra("key_zhongjianginfo_state", state);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(i);
			}
		});
	}

	/**
	 * Set by dealTopData. The confirm button uses mFullPid as the record's issue only when it is
	 * non-empty.
	 */
	private String mTouzhuState;
	private String mFullPid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Default play type, replaced by the intent value below when that value parses.
		mPlayType = ElevenFiveActivity.PlayType.renxuan8;

		// Activity-scoped preferences, so the shake setting is shared by fragments of the same
		// activity class.
		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		// All three grids show 11 balls. They must exist before initDanConfig, which configures
		// the first one.
		mRed1BallAdapter = new LotterySelectionAdapter(getActivity(), 11, 0,
				EfBuyCenterFragment.this);

		mRed2BallAdapter = new LotteryBallAdapter(getActivity(), 11, 0,
				this);

		mRed3BallAdapter = new LotteryBallAdapter(getActivity(), 11, 0,
				this);

		// ////////////////////// Init Values ///////////////
		mRed1BallAdapter.setDisYilou();
		mRed2BallAdapter.setDisYilou();
		mRed3BallAdapter.setDisYilou();

		mRenxuan2 = new TreeSet<Integer>();
		mRenxuan3 = new TreeSet<Integer>();
		mRenxuan4 = new TreeSet<Integer>();
		mRenxuan5 = new TreeSet<Integer>();
		mRenxuan6 = new TreeSet<Integer>();
		mRenxuan7 = new TreeSet<Integer>();
		mRenxuan8 = new TreeSet<Integer>();
		mQian1 = new TreeSet<Integer>();
		mQian2red1 = new TreeSet<Integer>();
		mQian2red2 = new TreeSet<Integer>();
		mQian3red1 = new TreeSet<Integer>();
		mQian3red2 = new TreeSet<Integer>();
		mQian3red3 = new TreeSet<Integer>();
		mQian2zuxuan = new TreeSet<Integer>();
		mQian3zuxuan = new TreeSet<Integer>();

		mRenxuanYilou = new Integer[11];
		mQian1Yilou = new Integer[11];
		mQian2Yilou = new Integer[11];
		mQian3Yilou = new Integer[11];
		mQian2zuYilou = new Integer[11];
		mQian3zuYilou = new Integer[11];

		// The launching intent must carry extras, because the bundle is read without a null check.
		// A missing or unknown play-type name makes valueOf throw, and the catch falls back to
		// renxuan8.
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		mLotteryType = bundle.getString("key_type");
		try {
			mPlayType = ElevenFiveActivity.PlayType.valueOf(bundle
					.getString("key_play_type"));
		} catch (Exception e) {
			mPlayType = ElevenFiveActivity.PlayType.renxuan8;
		}
		initDanConfig();

		// Replaces the static list, so an adapter built earlier over the old list no longer sees
		// new results.
		mLotteryResults = new ArrayList<LotteryFlagData>();

		mEndTime = 0;
		mKaijiangTime = 0;
		// Runs on an executor thread. It holds a partial wake lock only while it posts message 3,
		// and releases it in finally even if posting throws.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				PowerManager.WakeLock wl = null;
				try {
					PowerManager pm = (PowerManager) getActivity().getSystemService(
							Context.POWER_SERVICE);
					wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
					wl.acquire();
					Message message = mHandler.obtainMessage(3);
					mHandler.sendMessage(message);
				} finally {
					if (wl != null) {
						wl.release();
					}
				}
			}
		};
		if (stpe == null) {
			stpe = new ScheduledThreadPoolExecutor(3);
		}
		// No initial delay and one second between runs. The ticks continue through pause and
		// resume until onDestroy calls shutdownNow.
		stpe.scheduleWithFixedDelay(timerTask,
				0, 1, TimeUnit.SECONDS);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated without a parent; the fragment manager attaches the returned view.
		View layout = inflater.inflate(R.layout.ef_buycenter, null);

		rightBtn = (ImageView) layout.findViewById(R.id.ef_outer_rightbtn);

		mTotalPrice = (TextView) layout.findViewById(R.id.ef_total_price);

		mballAreatTitle1 = (RelativeLayout) layout
				.findViewById(R.id.ef_ball_area_title1);
		mballAreatTitle2 = (RelativeLayout) layout
				.findViewById(R.id.ef_ball_area_title2);
		mballAreatTitle3 = (RelativeLayout) layout
				.findViewById(R.id.ef_ball_area_title3);
		mBottomInfo = (RelativeLayout) layout
				.findViewById(R.id.ef_bottom_tip_info);
		mYingliInfo = (TextView) layout.findViewById(R.id.ef_yingli_info);
		mBallAreaInfo1 = (TextView) layout.findViewById(R.id.ef_title_msg1);
		mBallAreaInfo2 = (TextView) layout.findViewById(R.id.ef_title_msg2);

		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		mBottomArrowView = (ImageView) layout
				.findViewById(R.id.ef_head_out_bottom);
		mBottomArrowView.setOnClickListener(this);

		mSRwlayout = (RelativeLayout) layout.findViewById(R.id.next_qi);
		mSqTextView = (TextView) layout.findViewById(R.id.dc_inner_pid);
		mKaijiangView = (TextView) layout.findViewById(R.id.dc_inner_redball);
		mKaiLayout = (LinearLayout) layout.findViewById(R.id.jishi_linear);
		mTvKaiView = (TextView) layout.findViewById(R.id.tv_kaijiang_view);
		mRightButtom = (ImageView) layout.findViewById(R.id.dc_inner_rightbtn);
		mCurrentLayoutView = (RelativeLayout) layout
				.findViewById(R.id.ef_head_out_content);
		mLoadMoreView = (ImageView) layout.findViewById(R.id.dc_reload_view);
		mKaiJiangBar = (ProgressBar) layout.findViewById(R.id.tuxingProgress);

		// The sliding panel and list setup need the views found above, and refreshSelectBall below
		// needs the grids bound by initSelectBallArea first.
		initSlidingView(layout);
		initInnerData(layout);

		// Limit of 11 per grid, so every ball can be picked.
		mRed1BallAdapter.setMaxBallSelCount(11);
		mRed2BallAdapter.setMaxBallSelCount(11);
		mRed3BallAdapter.setMaxBallSelCount(11);

		initSelectBallArea(layout, 0);
		refreshSelectBall(mPlayType);
		initButton(layout);

		// Selections handed over by the bet screen are restored only when the activity flag says
		// the screen was opened from there.
		if (ElevenFiveActivity.isFromTozhu) {
			handleIntent(layout);
		}

		return layout;
	}


	/**
	 * Tells the first grid the play type's label and a number: -1 for the direct types qian1,
	 * qian2 and qian3, and one less than the pick size for the others (renxuan2 gives 1, renxuan8
	 * gives 7, qian3zuxuan gives 2). setPlayType calls it again after a switch.
	 */
	private void initDanConfig() {
		switch (mPlayType) {
		case qian1:
			mRed1BallAdapter.setDanConfig("前一", -1);
			break;
		case qian2:
			mRed1BallAdapter.setDanConfig("前二直选", -1);
			break;
		case qian2zuxuan:
			mRed1BallAdapter.setDanConfig("前二组选", 1);
			break;
		case qian3:
			mRed1BallAdapter.setDanConfig("前三直选", -1);
			break;
		case qian3zuxuan:
			mRed1BallAdapter.setDanConfig("前三组选", 2);
			break;
		case renxuan2:
			mRed1BallAdapter.setDanConfig("任选二", 1);
			break;
		case renxuan3:
			mRed1BallAdapter.setDanConfig("任选三", 2);
			break;
		case renxuan4:
			mRed1BallAdapter.setDanConfig("任选四", 3);
			break;
		case renxuan5:
			mRed1BallAdapter.setDanConfig("任选五", 4);
			break;
		case renxuan6:
			mRed1BallAdapter.setDanConfig("任选六", 5);
			break;
		case renxuan7:
			mRed1BallAdapter.setDanConfig("任选七", 6);
			break;
		case renxuan8:
			mRed1BallAdapter.setDanConfig("任选八", 7);
			break;
		}

	}

	private void initSlidingView(View view) {
		mSlidingLayout = (SlidingUpPanelLayout) view
				.findViewById(R.id.sliding_layout);
		// The panel starts expanded; the arrow button in onClick toggles it.
		mSlidingLayout.expandPane();
		mCurrentPidTextView = (TextView) view.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) view.findViewById(R.id.ef_outer_time);

	}

	/**
	 * Builds the history list adapter over the current static list and sets up the header that
	 * serves as loading hint and retry button. The header starts disabled and becomes clickable
	 * only in showDataLoadFailed. With a network and an empty list, it shows a progress bar and
	 * records mStartTime. Without a network, it goes straight to the failed state.
	 */
	private void initInnerData(View view) {

		mInnerList = (ListView) view.findViewById(R.id.ef_buycenter_inner_list);
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(),
				mLotteryResults, false, mLotteryType);
		mInnerList.setAdapter(mInnerAdapter);

		mInnerListHeader = view.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);
		mInnterHintText = (TextView) view.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) view.findViewById(R.id.dc_inner_progress);
		mInnerListHeader.setEnabled(false);
		mInnerListHeader.setOnClickListener(EfBuyCenterFragment.this);

		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();

			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);

				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText
							.setText(getString(R.string.data_loading_rep));
				}

				mStartTime = System.currentTimeMillis();
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showDataLoadFailed();
		}
	}

	/**
	 * Shows the list header when the network fails.
	 */
	public void showInnerNetError() {
		mInnerListHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Stops the once-a-second ticks. Any exception here is logged instead of propagated.
			stpe.shutdownNow();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 重新注册摇一摇监听
		registerShakeListener();

		// With no results, a refetch happens only after 15 seconds since mStartTime. When results
		// exist, the rows are redrawn from the stored data without fetching.
		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			if (System.currentTimeMillis() - mStartTime > TIME_DELAY) {
				doGetData();
			}
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}

	}

	/**
	 * Allows only one fetch task at a time. A call while the current task is running does nothing.
	 * A finished task that reports needsAuth gets onComplete before it is replaced. The new task
	 * reports to mHandler with the 176, 61, 23, 62 and 2 messages handled above.
	 */
	private void doGetData() {

		if (!isAdded()) {
			return;
		}

		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {

			if (mDoGetPidHisThread != null && mDoGetPidHisThread.needsAuth()) {
				mDoGetPidHisThread.onComplete();
			}
			mDoGetPidHisThread = null;

			String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
			mDoGetPidHisThread = new DoGetLotteryHistoryTask(getActivity(),
					mHandler, url, mLotteryType, 0, 0);
			mDoGetPidHisThread.register2();
		}
	}

	/**
	 * A new shake callback is set on every resume and removed in onPause. A shake only acts when
	 * the activity's current position is 0 and the switch is on: it vibrates, records the click
	 * and draws random picks.
	 */
	private void registerShakeListener() {
		mShakeListener.registerListener();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				if (ElevenFiveActivity.getCurrentPosition() == 0) {
					// 判断摇一摇是否开启
					if (mIsShakeOn) {
						mVirate.vibrate(getResources().getInteger(
								R.integer.shake_vibrate_time));

						// 点击统计
						ClickStatistics.record(getActivity(), "80", "10");

						randomGenData();
					}
				}
			}
		});
	}

	/**
	 * Replaces the active play type's picks with random ones and clears the dan picks first, in
	 * the adapter and in the stored set for that type. For direct types, each place gets one
	 * number, and a place is redrawn until it differs from the earlier places. For qian3, if
	 * places one and two both drew 4, place two is drawn again; place three must then differ from
	 * both.
	 */
	private void randomGenData() {

		mRed1BallAdapter.clearDan();

		TreeSet<Integer> selectSet1 = new TreeSet<Integer>();
		TreeSet<Integer> selectSet2 = new TreeSet<Integer>();
		TreeSet<Integer> selectSet3 = new TreeSet<Integer>();

		switch (mPlayType) {
		case qian1:
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 1);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case qian2:
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 1);
			selectSet2 = PriceUtil.randomUniqueNumbers(11, 1);
			// 各位不能选中同一个号
			while (selectSet1.first().equals(selectSet2.first())) {
				selectSet2 = PriceUtil.randomUniqueNumbers(11, 1);
			}

			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed2BallAdapter.setSelectBall(selectSet2);
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			break;
		case qian2zuxuan:
			mQian2zuxuanDan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 2);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case qian3:
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 1);
			selectSet2 = PriceUtil.randomUniqueNumbers(11, 1);
			while (selectSet1.first().equals(selectSet2.first())) {
				selectSet2 = PriceUtil.randomUniqueNumbers(11, 1);
			}
			selectSet3 = PriceUtil.randomUniqueNumbers(11, 1);
			while (selectSet1.first().equals(selectSet3.first()) || selectSet2.first().equals(selectSet3.first())) {
				selectSet3 = PriceUtil.randomUniqueNumbers(11, 1);
			}

			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed2BallAdapter.setSelectBall(selectSet2);
			mRed3BallAdapter.setSelectBall(selectSet3);
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			break;
		case qian3zuxuan:
			mQian3zuxuanDan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 3);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan2:
			mRenxuan2Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 2);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan3:
			mRenxuan3Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 3);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan4:
			mRenxuan4Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 4);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan5:
			mRenxuan5Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 5);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan6:
			mRenxuan6Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 6);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan7:
			mRenxuan7Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 7);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan8:
			mRenxuan8Dan.clear();
			selectSet1 = PriceUtil.randomUniqueNumbers(11, 8);
			mRed1BallAdapter.setSelectBall(selectSet1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		}

		// Recalculates so the count, price and bonus match the new picks.
		calcDcLotteryNum();

	}

	@Override
	public void onPause() {
		super.onPause();
		// 注销摇一摇的监听
		mShakeListener.unregisterListener();

		mShakeListener.release();
		// Saves the picks so that refreshSelectBall can restore them after the play type changes
		// or the view is rebuilt.
		saveSelectBallDataByType(mPlayType);

	}

	/**
	 * Binds the three grids to their adapters and applies the yilou arrays for the current play
	 * type.
	 */
	void initSelectBallArea(View layout, int pos) {
		mRed1BallView = (InnerGridView) layout.findViewById(R.id.ef_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);
		mRed2BallView = (InnerGridView) layout.findViewById(R.id.ef_redball_area2);
		mRed2BallView.setAdapter(mRed2BallAdapter);
		mRed3BallView = (InnerGridView) layout.findViewById(R.id.ef_redball_area3);
		mRed3BallView.setAdapter(mRed3BallAdapter);

		update115YilouByType(mPlayType);

	}

	void initButton(View layout) {

		mShakeSwitch = (ImageButton) layout.findViewById(R.id.ef_shake_switch);
		// Shake starts switched on when the preference has never been written.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);

		layout.findViewById(R.id.ef_clear_btn).setOnClickListener(this);
		layout.findViewById(R.id.ef_confirm_btn).setOnClickListener(this);

	}

	/**
	 * Works out the bet count and bonus text for the current picks and writes the price line.
	 * qian1 counts the first grid, qian2 and qian3 multiply the place counts (3 and 2 picks in
	 * qian2 give 6 bets), and the other types use singleColumnCount with the dan and non-dan sizes
	 * and the pick size. Each bet costs 2, so 6 bets cost 12.
	 */
	void calcDcLotteryNum() {
		int count = 0;
		String bonusStr = "0";
		int red1Count = mRed1BallAdapter.getSelectBall().size();
		int red2Count = mRed2BallAdapter.getSelectBall().size();
		int red3Count = mRed3BallAdapter.getSelectBall().size();
		switch (mPlayType) {
		case qian1:
			count = red1Count;
			bonusStr = PriceUtil.oddsText(ElevenFiveActivity.PlayType.qian1,
					count, red1Count, mRed1BallAdapter.getDanSize());
			break;
		case qian2:
			count = red1Count * red2Count;
			bonusStr = PriceUtil.oddsText(ElevenFiveActivity.PlayType.qian2,
					count, red1Count, mRed1BallAdapter.getDanSize());
			break;
		case qian2zuxuan:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 2);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.qian2zuxuan, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case qian3:
			count = red1Count * red2Count * red3Count;
			bonusStr = PriceUtil.oddsText(ElevenFiveActivity.PlayType.qian3,
					count, red1Count, mRed1BallAdapter.getDanSize());
			break;
		case qian3zuxuan:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 3);

			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.qian3zuxuan, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan2:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 2);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan2, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan3:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 3);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan3, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan4:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 4);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan4, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan5:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 5);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan5, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan6:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 6);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan6, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan7:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 7);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan7, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		case renxuan8:
			count = PriceUtil.singleColumnCount(red1Count,
					mRed1BallAdapter.getDanSize(),
					mRed1BallAdapter.getNonDanSize(), 8);
			bonusStr = PriceUtil.oddsText(
					ElevenFiveActivity.PlayType.renxuan8, count, red1Count,
					mRed1BallAdapter.getDanSize());
			break;
		}
		String fg = getResources().getString(R.string.price_msg);
		mZhushu = count;
		mJiangjin = bonusStr;
		// The profit line appears only when there is at least one bet and a non-empty bonus text;
		// otherwise it is hidden and updateBonus is not called.
		if (mZhushu > 0 && !TextUtils.isEmpty(bonusStr)) {
			updateBonus(mJiangjin, mZhushu);
			mBottomInfo.setVisibility(View.VISIBLE);
		} else {
			mBottomInfo.setVisibility(View.GONE);
		}
		String oPrice = String.format(fg, count, count * 2);
		// The spans color the text between the first and second marker, and between the second and
		// third. If the markers sit at indices 0, 2 and 5, characters 1 to 1 and 3 to 4 are
		// colored. A missing marker is treated as index 0 so that setSpan does not receive a
		// negative index.
		int[] range = { oPrice.indexOf("共"), oPrice.indexOf("注"),
				oPrice.indexOf("元") };
		// 如果没有找到相应的单位，闪退解决方案
		if (range[0] < 0) {
			range[0] = 0;
		}
		if (range[1] < 0) {
			range[1] = 0;
		}
		if (range[2] < 0) {
			range[2] = 0;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(oPrice);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), range[0] + 1, range[1],
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), range[1] + 1, range[2],
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTotalPrice.setText(style);

	}

	/**
	 * 计算回报和盈利
	 */
	private void updateBonus(String awards, int count) {
		int betTotal = count * 2;
		int typeBonus = Integer.parseInt(mPlayType.getBonus());// 当前玩法的奖金
		String awardsEx = getAwards(mPlayType);// 加奖
		int awardsValue = 0;// 加奖的数值
		if (!TextUtils.isEmpty(awardsEx)) {
			awardsValue = Integer.parseInt(awardsEx);
		}
		int profitPAward1, profitPAward2, pretaxPAward1, pretaxPAward2;
		pretaxPAward1 = pretaxPAward2 = profitPAward1 = profitPAward2 = 0;
		String pretaxPAward, profitPAward;
		String temp;
		// A two-part text such as "12~48" is handled part by part, and the results are joined with
		// the same separator. A part that is missing or empty stays 0.
		if (awards.contains(BONUS_SEPARATOR)) {
			String[] temps = awards.split(BONUS_SEPARATOR);
			if (temps.length >= 1 && !TextUtils.isEmpty(temps[0])) {
				int award1 = Integer.parseInt(temps[0].trim());
				pretaxPAward1 += (award1 / typeBonus) * awardsValue;
				pretaxPAward1 += award1;
				profitPAward1 = pretaxPAward1 - betTotal;
			}
			if (temps.length >= 2 && !TextUtils.isEmpty(temps[1])) {
				int award2 = Integer.parseInt(temps[1].trim());
				pretaxPAward2 += (award2 / typeBonus) * awardsValue;
				pretaxPAward2 += award2;
				profitPAward2 = pretaxPAward2 - betTotal;
			}
			pretaxPAward = pretaxPAward1 + BONUS_SEPARATOR + pretaxPAward2;
			profitPAward = profitPAward1 + BONUS_SEPARATOR + profitPAward2;
		} else {
			int temp2 = Integer.parseInt(awards);
			temp2 += (temp2 / typeBonus) * awardsValue;
			profitPAward = String.valueOf(temp2 - betTotal);
			pretaxPAward = String.valueOf(temp2);
		}
		if (TextUtils.isEmpty(profitPAward)) {
			profitPAward = "0";
		}
		// The span offsets assume ef_awards_profit starts with this first literal, has the second
		// literal between the two values, and ends with exactly one character after the profit.
		int origin1Len = "本方案若中奖，奖金".length();
		int origin2Len = "元，盈利".length();
		temp = String.format(
				getResources().getString(R.string.ef_awards_profit),
				pretaxPAward, profitPAward);
		Spannable spanned = new SpannableString(temp);
		if (pretaxPAward.contains(BONUS_SEPARATOR)) {
			String[] paren = pretaxPAward.split(BONUS_SEPARATOR);
			spanned.setSpan(new TextAppearanceSpan(getContext(),
							R.style.awards_profit_stype_1), origin1Len,
					origin1Len + paren[0].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int j = origin1Len + BONUS_SEPARATOR.length();
			spanned.setSpan(new TextAppearanceSpan(getContext(),
							R.style.awards_profit_stype_1), j + paren[0].length(),
					origin1Len + pretaxPAward.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanned.setSpan(new TextAppearanceSpan(getContext(),
							R.style.awards_profit_stype_1), origin1Len, origin1Len
							+ pretaxPAward.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A negative profit, detected by the minus sign, gets the second style and any other value
		// gets the first. For a range, the first part is styled right after the second literal,
		// and the second part is styled counting back from the final character.
		if (profitPAward.contains(BONUS_SEPARATOR)) {
			String[] profitParens = profitPAward.split(BONUS_SEPARATOR);
			if (profitParens[0].contains("-")) {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_2), origin1Len
								+ origin2Len + pretaxPAward.length(), origin1Len
								+ origin2Len + pretaxPAward.length()
								+ profitParens[0].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_1), origin1Len
								+ origin2Len + pretaxPAward.length(), origin1Len
								+ origin2Len + pretaxPAward.length()
								+ profitParens[0].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (profitParens[1].contains("-")) {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_2), temp.length() - 1
								- profitParens[1].length(), temp.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_1), temp.length() - 1
								- profitParens[1].length(), temp.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			if (profitPAward.contains("-")) {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_2), temp.length() - 1
								- profitPAward.length(), temp.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spanned.setSpan(
						new TextAppearanceSpan(getContext(),
								R.style.awards_profit_stype_1), temp.length() - 1
								- profitPAward.length(), temp.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		mYingliInfo.setText(spanned);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the failed header. It is disabled again at once, so repeated taps do not
		// stack up before doGetData's own running check.
		case R.id.dc_inner_list_header:
			mInnerListHeader.setEnabled(false);
			mLoadMoreView.setVisibility(View.GONE);
			mInnerProgressBar.setVisibility(View.VISIBLE);
			mInnterHintText.setTextColor(getResources().getColor(R.color.black));
			mInnterHintText.setText(getString(R.string.data_loading_rep));
			doGetData();
			break;
		case R.id.ef_head_out_bottom: {
			if (mSlidingLayout.isExpanded()) {
				mSlidingLayout.collapsePane();
			} else {
				mSlidingLayout.expandPane();
			}
			break;
		}

		case R.id.ef_shake_switch: {
			// 点击统计
			ClickStatistics.record(getActivity(), "80", "6");
			mIsShakeOn = !mIsShakeOn;
			// commit writes the switch synchronously before the icon is refreshed.
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			mEditor.commit();
			refreshShakeSwitch();
			break;
		}
		case R.id.ef_clear_btn: {
			// 点击统计
			ClickStatistics.record(getActivity(), "80", "7");

			// Clears the picks of all three grids, whatever the play type, plus the first grid's
			// dan set. The count is recalculated before the grids redraw.
			mRed1BallAdapter.getSelectBall().clear();
			mRed1BallAdapter.clearDan();

			mRed2BallAdapter.getSelectBall().clear();

			mRed3BallAdapter.getSelectBall().clear();

			calcDcLotteryNum();

			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.ef_confirm_btn: {
			// With no bets and nothing picked, confirm draws random picks instead of placing a
			// bet.
			if (mZhushu <= 0 && isSelectedBallEmpty()) {
				// 点击统计
				ClickStatistics.record(getActivity(), "80", "8");

				randomGenData();
			} else {
				if (mZhushu == 0) {
					// A zero count with exactly the pick size chosen, counting dan picks, is the
					// case of a dan on a single bet, which gets a dialog; other zero counts get
					// the at-least-one toast.
					if (isDanZhuDanTuo()) {
						DialogUtils.showDialog(getActivity(), "提示", "单注不能设胆！", "确定");
					} else {
						showToast(R.string.touzhu_error_atleast_one);
					}
					return;
				}

				// 点击统计
				ClickStatistics.record(getActivity(), "80", "9");

				StringBuilder red1Ball = new StringBuilder();
				StringBuilder red2Ball = new StringBuilder();
				StringBuilder red3Ball = new StringBuilder();

				switch (mPlayType) {
				case qian1:
				case qian2:
				case qian3:
					// Direct types write place-one numbers as two digits separated by spaces, so 3
					// and 11 become "03 11 ". The other types take the first grid's own selection
					// string.
					for (Integer integer : mRed1BallAdapter.getSelectBall()) {
						if (integer < 10) {
							red1Ball.append("0");
						}

						red1Ball.append(integer);
						red1Ball.append(" ");
					}
					break;
				case qian2zuxuan:
				case qian3zuxuan:
				case renxuan2:
				case renxuan3:
				case renxuan4:
				case renxuan5:
				case renxuan6:
				case renxuan7:
				case renxuan8:
					red1Ball.append(mRed1BallAdapter.getSelectionStr());
					break;
				}

				// Places two and three are always collected, but only qian2 and qian3 put them
				// into the record below.
				for (Integer integer : mRed2BallAdapter.getSelectBall()) {
					if (integer < 10) {
						red2Ball.append("0");
					}

					red2Ball.append(integer);
					red2Ball.append(" ");
				}

				for (Integer integer : mRed3BallAdapter.getSelectBall()) {
					if (integer < 10) {
						red3Ball.append("0");
					}

					red3Ball.append(integer);
					red3Ball.append(" ");
				}

				LotteryRecord lotteryRecord = new LotteryRecord();
				lotteryRecord.setGid(mLotteryType);
				lotteryRecord.setPlayType(mPlayType.name());
				lotteryRecord.setBlue1(mJiangjin);

				String element = red1Ball.toString().trim();
				// The record line has five fields separated by " | ", with "-" for unused places.
				// For example, qian2 with 03 05 and 07 gives "03 05 | 07 | - | - | -". The other
				// types store the first grid's string unchanged.
				switch (mPlayType) {
				case qian1:
					element = element + " | - | - | - | -";
					break;
				case qian2:
					element = element + " | " + red2Ball.toString().trim()
							+ " | - | - | -";
					break;
				case qian3:
					element = element + " | " + red2Ball.toString().trim()
							+ " | " + red3Ball.toString().trim() + " | - | -";
					break;
				}
				lotteryRecord.setRed1(element);
				lotteryRecord.setZhushu(mZhushu);

				// 写期号
				if (!TextUtils.isEmpty(mFullPid)) {
					lotteryRecord.setIssue(mFullPid);
				}

				// Coming back from the bet screen with a stored record id replaces that record;
				// otherwise a new record is inserted.
				if (ElevenFiveActivity.isFromTozhu
						&& ElevenFiveActivity.mOldId != -1) {
					LotteryRecordControl.getInstance(getActivity())
							.updateRecord(ElevenFiveActivity.mOldId,
									lotteryRecord);
				} else {
					LotteryRecordControl.getInstance(getActivity())
							.insertRecord(lotteryRecord);
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("from_home_page", false);
				bundle.putString("key_type", mLotteryType);
				bundle.putString("key_play_type", mPlayType.name());
				bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
				bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
				Intent intent = new Intent(getActivity(), TouzhuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				startActivity(intent);
				// The pick screen closes after opening TouzhuActivity, so its state survives only
				// through the stored record.
				getActivity().finish();
			}
			break;
		}
		case R.id.net_error_settings:
			// 点击统计
			ClickStatistics.record(getActivity(), "80", "5");

			// Opens the system network settings screen.
			Utility.openNetworkSettings(getActivity());
			break;
		}
	}

	/**
	 * qian2 and qian3 count as empty only when every place is empty. Every other type, qian1
	 * included, needs no picks and no dan picks in the first grid.
	 */
	private Boolean isSelectedBallEmpty() {
		Boolean result = false;
		switch (mPlayType) {
		case qian2:
			if (mRed1BallAdapter.getSelectBall().size() == 0
					&& mRed2BallAdapter.getSelectBall().size() == 0) {
				result = true;
			}
			break;
		case qian3:
			if (mRed1BallAdapter.getSelectBall().size() == 0
					&& mRed2BallAdapter.getSelectBall().size() == 0
					&& mRed3BallAdapter.getSelectBall().size() == 0) {
				result = true;
			}
			break;
		default:
			if (mRed1BallAdapter.getSelectBall().size() == 0
					&& mRed1BallAdapter.getDanSize() == 0) {
				result = true;
			}
			break;
		}
		return result;
	}

	/**
	 * True when the first grid's picks plus its dan picks equal the play type's pick size. For
	 * renxuan3, 2 picks and 1 dan give 3. onClick only asks this when the bet count is already 0.
	 */
	private boolean isDanZhuDanTuo() {
		return PriceUtil.playTypeCount(mPlayType) == (mRed1BallAdapter
				.getSelectBall().size() + mRed1BallAdapter.getDanSize());
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean isNetConnected) {
	}

	/**
	 * Hides the retry header along with showing the list.
	 */
	public void showInnerLotteryResult() {
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	public void showDataLoadFailed() {
		// The header field is null until onCreateView has run, so a failure message that arrives
		// earlier changes nothing. Enabling the header makes it the retry button handled in
		// onClick, and both top rows are hidden.
		if (mInnerListHeader != null) {
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerListHeader.setEnabled(true);
			mInnerProgressBar.setVisibility(View.GONE);
			mInnterHintText
					.setTextColor(getResources().getColor(R.color.ent_time_color));
			mInnterHintText.setText(getString(R.string.data_load_faild_reload));
			mLoadMoreView.setVisibility(View.VISIBLE);
			mSRwlayout.setVisibility(View.GONE);
			mCurrentLayoutView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void handleIntent(View layout) {

		// Posted so that it runs after the layout is attached and after refreshSelectBall has
		// restored the stored sets. It then replaces those picks with the ones in
		// ElevenFiveActivity.mRed.
		layout.post(new Runnable() {

			@Override
			public void run() {
				if (mRed1BallAdapter != null) {
					String mRed = ElevenFiveActivity.mRed;
					String[] numbers;
					String numbers2;
					switch (mPlayType) {
					case qian1: {
						if (!TextUtils.isEmpty(mRed)) {
							// qian1 reads only the first "|" field, so "07 09 | - | - | - | -"
							// gives {7, 9}. A string without "|" is read whole, and a non-numeric
							// token makes Integer.valueOf throw.
							if (mRed.contains("|")) {
								numbers = mRed.split("\\|");
								numbers2 = numbers[0].trim();
							} else {
								numbers2 = mRed;
							}
							String[] redarry = numbers2.split(" ");
							TreeSet<Integer> mq = new TreeSet<Integer>();
							for (int i = 0; i < redarry.length; i++) {
								if (null != redarry[i]
										&& !redarry[i].equals("")) {
									mq.add(Integer.valueOf(redarry[i]));
								}
							}
							mRed1BallAdapter.setSelectBall(mq);
							mRed1BallAdapter.notifyDataSetChanged();
						}
					}
						break;
					case qian2: {
						if (!TextUtils.isEmpty(mRed)) {
							// qian2 reads two "|" fields and qian3 three; the -1 limit keeps the
							// empty field of a place left empty (e.g. "3 7 |").
							numbers = mRed.split("\\|", -1);
							numbers2 = numbers[0].trim();
							String numbers3 = numbers[1].trim();

							TreeSet<Integer> q1m = new TreeSet<Integer>();
							if (!TextUtils.isEmpty(numbers2)) {
								String[] qianmaArry = numbers2.split(" ");
								for (int i = 0; i < qianmaArry.length; i++) {
									if (null != qianmaArry[i]
											&& !qianmaArry[i].equals("")) {
										q1m.add(Integer
												.valueOf(qianmaArry[i]));
										Log.e(TAG, qianmaArry[i]);
									}
								}
							}

							TreeSet<Integer> q2m = new TreeSet<Integer>();
							if (!TextUtils.isEmpty(numbers3)) {
								String[] houmaArry = numbers3.split(" ");
								for (int j = 0; j < houmaArry.length; j++) {
									if (null != houmaArry[j]
											&& !houmaArry[j].equals("")) {
										q2m.add(Integer
												.valueOf(houmaArry[j]));
										Log.e(TAG, houmaArry[j]);
									}
								}
							}

							mRed1BallAdapter.setSelectBall(q1m);
							mRed1BallAdapter.notifyDataSetChanged();
							mRed2BallAdapter.setSelectBall(q2m);
							mRed2BallAdapter.notifyDataSetChanged();
						}
					}
						break;
					case qian3: {
						if (!TextUtils.isEmpty(mRed)) {
							// qian3 needs at least three "|" fields. A field may be empty; empty
							// tokens are skipped, so that place gets an empty set.
							numbers = mRed.split("\\|", -1);

							String ballString = numbers[0];
							String[] wqBall = ballString.split(" ");
							TreeSet<Integer> wq = new TreeSet<Integer>();
							for (int four = 0; four < wqBall.length; four++) {
								if (null != wqBall[four]
										&& !wqBall[four].equals("")) {
									wq.add(Integer.valueOf(wqBall[four]));
									Log.e(TAG, wqBall[four]);
								}
							}
							String ballString2 = numbers[1];
							String[] qwBall = ballString2.split(" ");
							TreeSet<Integer> qw = new TreeSet<Integer>();
							for (int five = 0; five < qwBall.length; five++) {
								if (null != qwBall[five]
										&& !qwBall[five].equals("")) {
									qw.add(Integer.valueOf(qwBall[five]));
									Log.e(TAG, qwBall[five]);
								}
							}
							String ballString3 = numbers[2];
							String[] qsBall = ballString3.split(" ");
							TreeSet<Integer> qs = new TreeSet<Integer>();
							for (int six = 0; six < qsBall.length; six++) {
								if (null != qsBall[six]
										&& !qsBall[six].equals("")) {
									qs.add(Integer.valueOf(qsBall[six]));
									Log.e(TAG, qsBall[six]);
								}
							}

							mRed1BallAdapter.setSelectBall(wq);
							mRed1BallAdapter.notifyDataSetChanged();
							mRed2BallAdapter.setSelectBall(qw);
							mRed2BallAdapter.notifyDataSetChanged();
							mRed3BallAdapter.setSelectBall(qs);
							mRed3BallAdapter.notifyDataSetChanged();
						}
					}
						break;
					case qian2zuxuan:
					case qian3zuxuan:
					case renxuan2:
					case renxuan3:
					case renxuan4:
					case renxuan5:
					case renxuan6:
					case renxuan7:
					case renxuan8:
						if (!TextUtils.isEmpty(mRed)) {
							// The text before "$" becomes the dan set and the text after it
							// becomes the picks, matching setSelectBallWithDan(picks, dan) as
							// refreshSelectBall uses it. For example, "03 $05 07 09" gives dan {3}
							// and picks {5, 7, 9}.
							if (mRed.contains("$")) {
								numbers = mRed.split("\\$");
								String mNumbers0 = numbers[1];
								TreeSet<Integer> btwo = new TreeSet<Integer>();
								String[] btwoString = mNumbers0.split(" ");
								for (int i = 0; i < btwoString.length; i++) {
									if (null != btwoString[i]
											&& !btwoString[i].equals("")) {
										btwo.add(Integer.valueOf(btwoString[i]));
									}
								}

								String mNumbers1 = numbers[0];
								TreeSet<Integer> aone = new TreeSet<Integer>();
								String[] aoneString = mNumbers1.split(" ");
								for (int i = 0; i < aoneString.length; i++) {
									if (null != aoneString[i]
											&& !aoneString[i].equals("")) {
										aone.add(Integer.valueOf(aoneString[i]));
									}
								}

								mRed1BallAdapter.setSelectBallWithDan(btwo,
										aone);
							} else {
								// Without "$", every token is a pick. Only this branch catches bad
								// tokens, logging and skipping them one by one.
								String[] zuxuan2Str = mRed.split(" ");
								TreeSet<Integer> zuxuan2 = new TreeSet<Integer>();
								for (int i = 0; i < zuxuan2Str.length; i++) {
									if (null != zuxuan2Str[i])
										if (!zuxuan2Str[i].equals("")) {
											try {
												zuxuan2.add(Integer
														.valueOf(zuxuan2Str[i]));
											} catch (NumberFormatException e) {
												Logger2.log(TAG, e.toString());
											}
											Logger2.log(TAG, zuxuan2Str[i]);
										}
								}

								mRed1BallAdapter.setSelectBall(zuxuan2);
								mRed1BallAdapter.notifyDataSetChanged();
							}
						}
						break;
					}
					// Saves the restored picks for this type and recalculates the count and price.
					saveSelectBallDataByType(mPlayType);
					calcDcLotteryNum();
				}
			}
		});

	}

	@Override
	public void ballchangecallback(int ballNum, Boolean conflict, Boolean extra) {
		if (conflict) {
			switch (mPlayType) {
			case qian2:
				mRed1BallAdapter.clearConflicNum(ballNum);
				mRed1BallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.clearConflicNum(ballNum);
				mRed2BallAdapter.notifyDataSetChanged();
				break;
			case qian3:
				mRed1BallAdapter.clearConflicNum(ballNum);
				mRed1BallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.clearConflicNum(ballNum);
				mRed2BallAdapter.notifyDataSetChanged();

				mRed3BallAdapter.clearConflicNum(ballNum);
				mRed3BallAdapter.notifyDataSetChanged();
				break;
			default:
				mRed1BallAdapter.clearConflicNum(ballNum);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			}

		} else {
			calcDcLotteryNum();
		}
	}

	public void setPlayType(ElevenFiveActivity.PlayType playType) {
		// Switching to the same type does nothing. The old type must be saved before
		// refreshSelectBall loads the new type's stored sets into the shared adapters, or its
		// picks would be lost.
		if (mPlayType != playType) {
			if (mPlayType != null)
				saveSelectBallDataByType(mPlayType);
			mPlayType = playType;
			refreshSelectBall(mPlayType);

			initDanConfig();

		}
	}

	/**
	 * Replaces the contents of the stored sets for the given type with the adapters' current picks
	 * and, for types with a dan set, the first grid's dan set. Direct types save one set per place
	 * they use.
	 */
	private void saveSelectBallDataByType(ElevenFiveActivity.PlayType pt) {
		switch (pt) {
		case qian1:
			mQian1.clear();
			mQian1.addAll(mRed1BallAdapter.getSelectBall());
			break;
		case qian2:
			mQian2red1.clear();
			mQian2red1.addAll(mRed1BallAdapter.getSelectBall());
			mQian2red2.clear();
			mQian2red2.addAll(mRed2BallAdapter.getSelectBall());
			break;
		case qian2zuxuan:
			mQian2zuxuan.clear();
			mQian2zuxuan.addAll(mRed1BallAdapter.getSelectBall());
			mQian2zuxuanDan.clear();
			mQian2zuxuanDan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case qian3:
			mQian3red1.clear();
			mQian3red1.addAll(mRed1BallAdapter.getSelectBall());
			mQian3red2.clear();
			mQian3red2.addAll(mRed2BallAdapter.getSelectBall());
			mQian3red3.clear();
			mQian3red3.addAll(mRed3BallAdapter.getSelectBall());
			break;
		case qian3zuxuan:
			mQian3zuxuan.clear();
			mQian3zuxuan.addAll(mRed1BallAdapter.getSelectBall());
			mQian3zuxuanDan.clear();
			mQian3zuxuanDan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan2:
			mRenxuan2.clear();
			mRenxuan2.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan2Dan.clear();
			mRenxuan2Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan3:
			mRenxuan3.clear();
			mRenxuan3.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan3Dan.clear();
			mRenxuan3Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan4:
			mRenxuan4.clear();
			mRenxuan4.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan4Dan.clear();
			mRenxuan4Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan5:
			mRenxuan5.clear();
			mRenxuan5.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan5Dan.clear();
			mRenxuan5Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan6:
			mRenxuan6.clear();
			mRenxuan6.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan6Dan.clear();
			mRenxuan6Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan7:
			mRenxuan7.clear();
			mRenxuan7.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan7Dan.clear();
			mRenxuan7Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan8:
			mRenxuan8.clear();
			mRenxuan8.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan8Dan.clear();
			mRenxuan8Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		}
	}

	/**
	 * Sets up the grids and hint texts for a play type: the title with the pick count, the award
	 * hint, which grids and place titles are visible, and the stored picks it restores. It ends by
	 * redrawing all grids, recalculating and applying the yilou arrays. A non-empty award must
	 * parse as an int, because the award resource variants are formatted with Integer.valueOf.
	 */
	private void refreshSelectBall(ElevenFiveActivity.PlayType pt) {
		// 根据不同的投注方式，设置不同的号码选择提示
		String awards = getAwards(pt);
		// An award of null, empty or "0", or no play values yet, is blanked so the award-free
		// resource and span are used.
		if (isAwardsEmpty(awards)) {
			awards = "";
		}
		Spannable spannable = null;
		switch (pt) {
		case qian1:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 1));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(13), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian1),
								1, 13));
			} else {
				spannable = getAwardSpannable(String.valueOf(13), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian1_award),
								1, 13, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBall(mQian1);
			break;
		case qian2:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_qian), 1));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(130), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian2),
								2, 130));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(130),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian2_award),
								2, 130, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.VISIBLE);
			mRed3BallView.setVisibility(View.GONE);

			mballAreatTitle1.setVisibility(View.VISIBLE);
			mballAreatTitle2.setVisibility(View.VISIBLE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBall(mQian2red1);
			mRed2BallAdapter.setSelectBall(mQian2red2);
			break;
		case qian2zuxuan:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 2));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(65), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_zuxuan),
								2, 65));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(65),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_zuxuan_award),
								2, 65, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mQian2zuxuan, mQian2zuxuanDan);
			break;
		case qian3:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_qian), 1));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(1170), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian2),
								3, 1170));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(1170),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_qian2_award),
								3, 1170, Integer.valueOf(awards)));
			}
			// qian3 is the only case that sets the first grid visible; the other cases leave its
			// visibility unchanged.
			mRed1BallView.setVisibility(View.VISIBLE);
			mRed2BallView.setVisibility(View.VISIBLE);
			mRed3BallView.setVisibility(View.VISIBLE);
			mballAreatTitle1.setVisibility(View.VISIBLE);
			mballAreatTitle2.setVisibility(View.VISIBLE);
			mballAreatTitle3.setVisibility(View.VISIBLE);
			mRed1BallAdapter.setSelectBall(mQian3red1);
			mRed2BallAdapter.setSelectBall(mQian3red2);
			mRed3BallAdapter.setSelectBall(mQian3red3);
			break;
		case qian3zuxuan:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 3));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(195), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_zuxuan),
								3, 195));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(195),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_zuxuan_award),
								3, 195, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mQian3zuxuan, mQian3zuxuanDan);
			break;
		case renxuan2:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 2));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(6), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan),
								2, 6));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(6),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan_award),
								2, 6, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan2, mRenxuan2Dan);
			break;
		case renxuan3:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 3));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(19), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan),
								3, 19));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(19),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan_award),
								3, 19, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan3, mRenxuan3Dan);
			break;
		case renxuan4:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 4));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(78), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan),
								4, 78));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(78),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan_award),
								4, 78, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan4, mRenxuan4Dan);
			break;
		case renxuan5:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 5));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(String.valueOf(540), awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan),
								5, 540));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(540),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan_award),
								5, 540, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan5, mRenxuan5Dan);
			break;
		case renxuan6:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 6));

			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(
						String.valueOf(90),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2),
								5, 90));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(90),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2_award),
								5, 90, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan6, mRenxuan6Dan);
			break;
		case renxuan7:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 7));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(
						String.valueOf(26),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2),
								5, 26));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(26),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2_award),
								5, 26, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan7, mRenxuan7Dan);
			break;
		case renxuan8:
			mBallAreaInfo1.setText(String.format(getResources().getString(
					R.string.ef_select_ball_info1_renxuan), 8));
			if (isAwardsEmpty(awards)) {
				spannable = getAwardSpannable(
						String.valueOf(9),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2),
								5, 9));
			} else {
				spannable = getAwardSpannable(
						String.valueOf(9),
						awards,
						String.format(
								getResources().getString(
										R.string.ef_select_ball_info2_renxuan2_award),
								5, 9, Integer.valueOf(awards)));
			}
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan8, mRenxuan8Dan);
			break;
		}

		mBallAreaInfo2.setText(spannable);
		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		calcDcLotteryNum();
		update115YilouByType(pt);

	}

	/**
	 * Empty means no play values yet, or an award text that is empty or "0".
	 */
	private boolean isAwardsEmpty(String awards) {
		return mAwards == null || TextUtils.isEmpty(awards)
				|| ("0".equals(awards));
	}

	/**
	 * Styles the tail of the hint text from betNum up to the last character, and includes the
	 * separator and award when an award is present. For a 20-character text with betNum "130" and
	 * no award, characters 16 to 18 are styled. With award "4", the span starts at 14. This
	 * assumes the text ends with those values followed by one character.
	 */
	@NonNull
	private Spannable getAwardSpannable(String betNum, String awards,
			String temp) {
		Spannable spannable;
		spannable = new SpannableString(temp);
		spannable.setSpan(
				new TextAppearanceSpan(getContext(),
						R.style.awards_profit_stype_1), temp.length()
						- 1
						- betNum.length()
						- awards.length()
						- (TextUtils.isEmpty(awards) ? 0 : BONUS_SEPARATOR
								.length()), temp.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Maps each play type to its field of the server play values. It returns null while no values
	 * have arrived.
	 */
	private String getAwards(ElevenFiveActivity.PlayType pt) {
		String awards = null;
		if (mAwards == null) {
			return awards;
		}
		switch (pt) {
		case qian1:
			awards = mAwards.getPlay7();
			break;
		case qian2:
			awards = mAwards.getPlay8();
			break;
		case qian2zuxuan:
			awards = mAwards.getPlay10();
			break;
		case qian3:
			awards = mAwards.getPlay9();
			break;
		case qian3zuxuan:
			awards = mAwards.getPlay11();
			break;
		case renxuan2:
			awards = mAwards.getPlay0();
			break;
		case renxuan3:
			awards = mAwards.getPlay1();
			break;
		case renxuan4:
			awards = mAwards.getPlay2();
			break;
		case renxuan5:
			awards = mAwards.getPlay3();
			break;
		case renxuan6:
			awards = mAwards.getPlay4();
			break;
		case renxuan7:
			awards = mAwards.getPlay5();
			break;
		case renxuan8:
			awards = mAwards.getPlay6();
			break;
		}
		return awards;
	}

	/**
	 * Turns the server time, end time and draw time into the two countdowns. If any input is null,
	 * nothing changes. If a parse fails, kjEndTime and any value not yet parsed stay 0. A positive
	 * draw countdown gets 20 seconds added: with the server at 10:00:00, the end at 10:08:30 and
	 * the draw at 10:10:00, mEndTime is 510000 and mKaijiangTime is 620000.
	 */
	void update115EndTime(String currentTime, String pidEndTime,
			String pidKJTime) {
		if (currentTime != null && pidEndTime != null && pidKJTime != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					getString(R.string.time_fortmat));
			long currentEndTime = 0;
			long endTime = 0;
			long kjEndTime;
			try {
				currentEndTime = DateUtils.parseCstDateToMillis(currentTime);

				endTime = sdf.parse(pidEndTime).getTime();

				kjEndTime = sdf.parse(pidKJTime).getTime();
			} catch (ParseException e) {
				Log.e(TAG, e.toString());
				kjEndTime = 0;
			}
			mEndTime = endTime - currentEndTime;
			mKaijiangTime = kjEndTime - currentEndTime;
			if (mKaijiangTime > 0) {
				mKaijiangTime += 20 * 1000;
			}
		}
	}

	/* update Yilou by type */
	void update115YilouByType(ElevenFiveActivity.PlayType pt) {
		// The direct types show one array per place. The two zuxuan types have their own arrays,
		// and all renxuan types share one. Every grid is redrawn, even the hidden ones.
		switch (pt) {
		case qian1:
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			break;
		case qian2:
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			mRed2BallAdapter.setYilouNum(mQian2Yilou);
			break;
		case qian2zuxuan:
			mRed1BallAdapter.setYilouNum(mQian2zuYilou);
			break;
		case qian3:
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			mRed2BallAdapter.setYilouNum(mQian2Yilou);
			mRed3BallAdapter.setYilouNum(mQian3Yilou);
			break;
		case qian3zuxuan:
			mRed1BallAdapter.setYilouNum(mQian3zuYilou);
			break;
		case renxuan2:
		case renxuan3:
		case renxuan4:
		case renxuan5:
		case renxuan6:
		case renxuan7:
		case renxuan8:
			mRed1BallAdapter.setYilouNum(mRenxuanYilou);
			break;
		}

		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();

	}

}
