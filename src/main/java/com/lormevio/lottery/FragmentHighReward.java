/*
 * Shows a random ticket for two draw games: six red plus one blue number for ShuangSeQiu, and five
 * red plus two blue for DaLeTou. Each ticket sits in a grid animated by LotteryAdapter, and the
 * user can redraw or bet on it. The picks are drawn in onCreate; onCreateView builds one adapter
 * per game from those TreeSets and starts a PoolCountRequest. That request's result reaches
 * mHandler as message 108 and fills in pool sizes and participant counts. Betting saves the
 * numbers as a LotteryRecord and opens TouzhuActivity with a multiplier derived by getBeiShu from
 * the stored pool string, which is 0 until the pool response arrives.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.PoolCountRequest;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.LotteryTextView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.TreeSet;

public class FragmentHighReward extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "FragmentHighReward";
	private static final boolean DEBUG = false;
	private static final int ANIMATION_TIME = 1000;
	/**
	 * Stagger between grid cells: cell n stops 200·n ms after the base ANIMATION_TIME.
	 */
	private static final int ANIMATION_DELAY = 200;

	// 双色球的数据
	private static final int BLUE_BALL_COUNT_SHUANG_SE_QIU = 16;
	private static final int RED_BALL_COUNT_SHUANG_SE_QIU = 33;
	/**
	 * Red-ball count of a ShuangSeQiu ticket; the adapter treats grid positions below it as red.
	 */
	private static final int SSQ_RED_BALL_YI_ZHU = 6;
	TreeSet<Integer> redBallShuangSeQiu;
	TreeSet<Integer> blueBallShuangSeQiu;
	TextView mRandomSSQTv;
	InnerGridView mSSQView;
	Button mTouZhuSSQ;
	TextView mSSQJiangJinTv;

	// 大乐透的数据
	private static final int BLUE_BALL_COUNT_LE_TOU = 12;
	private static final int RED_BALL_COUNT_LE_TOU = 35;
	/**
	 * Red-ball count of a DaLeTou ticket; the adapter treats grid positions below it as red.
	 */
	private static final int LE_TOU_RED_BALL_YI_ZHU = 5;
	TreeSet<Integer> redBallLeTou;
	TreeSet<Integer> blueBallLeTou;
	TextView mRandomLeTouTv;
	InnerGridView mLeTouView;
	Button mTouZhuLeTou;
	TextView mLeTouJiangJinTv;

	// 参与人数
	private String mLeTouRenShu, mSSQRenShu;
	TextView mLeTouRenShuTv, mSSQRenShuTv;

	// 奖池的信息
	private String mLeTouPool, mSSQPool;
	TextView mLeTouPoolTv, mSSQPoolTv;
	LinearLayout mSSQPoolView, mLeTouPoolView;
	/**
	 * Numbers below this value get a leading zero when written into a record.
	 */
	private static final int SHI = 10;

	/**
	 * Kept so that a later onCreateView does not start a second request while one is still
	 * running.
	 */
	private PoolCountRequest mThread;

	// 大乐透和双色球的适配器
	private LotteryAdapter mLeTouAdapter;
	private LotteryAdapter mSSQAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomLeTou();
		randomShuangSeQiu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_high_reward, container,
				false);
		// 大乐透
		mRandomLeTouTv = (TextView) v.findViewById(R.id.randomLeTou);
		mTouZhuLeTou = (Button) v.findViewById(R.id.touZhuLeTou);
		// 双色球
		mRandomSSQTv = (TextView) v.findViewById(R.id.randomSSQ);
		mTouZhuSSQ = (Button) v.findViewById(R.id.touZhuSSQ);
		// 球区域
		mLeTouView = (InnerGridView) v.findViewById(R.id.leTouView);
		mSSQView = (InnerGridView) v.findViewById(R.id.ssqView);
		// 奖金
		mLeTouJiangJinTv = (TextView) v.findViewById(R.id.leTouJiangJin);
		mSSQJiangJinTv = (TextView) v.findViewById(R.id.ssqJiangJin);
		// 参与人数
		mLeTouRenShuTv = (TextView) v.findViewById(R.id.leTouRenShu);
		mSSQRenShuTv = (TextView) v.findViewById(R.id.ssqRenShu);
		// 奖池状态
		mLeTouPoolTv = (TextView) v.findViewById(R.id.leTouPool);
		mSSQPoolTv = (TextView) v.findViewById(R.id.ssqPool);
		mSSQPoolView = (LinearLayout) v.findViewById(R.id.ssqPoolView);
		mLeTouPoolView = (LinearLayout) v.findViewById(R.id.leTouPoolView);

		// Each adapter copies the current TreeSets into its own list; a redraw replaces the fields
		// with new sets, so the update methods must pass them in again.
		mLeTouAdapter = new LotteryAdapter(getActivity(), redBallLeTou,
				blueBallLeTou, LotteryType.DaLeTou);
		mSSQAdapter = new LotteryAdapter(getActivity(), redBallShuangSeQiu,
				blueBallShuangSeQiu, LotteryType.ShuangSeQiu);
		mLeTouView.setAdapter(mLeTouAdapter);
		mSSQView.setAdapter(mSSQAdapter);

		mRandomLeTouTv.setOnClickListener(this);
		mTouZhuLeTou.setOnClickListener(this);
		mRandomSSQTv.setOnClickListener(this);
		mTouZhuSSQ.setOnClickListener(this);
		launchGetLotteryPollThread();
		initJiangJinString(mLeTouJiangJinTv);
		initJiangJinString(mSSQJiangJinTv);
		updateLeTouUI();
		updateSSQUI();

		return v;
	}

	private void launchGetLotteryPollThread() {
		if (getActivity() != null) {
			// Without a network, a toast is shown and no request is made, so the pool and
			// participant labels keep their layout text and bets get multiplier 0.
			if (!Utility.isNetworkAvailable(getActivity())) {
				showToast("无网络连接");
			} else {
				// Only one request runs at a time: mThread is replaced only when there is none or
				// the old one reports that it has stopped.
				if (mThread == null || !mThread.isRunning()) {
					String url = AppConfig.getInstance(getActivity())
							.getDescUrl();
					mThread = new PoolCountRequest(getActivity(), mHandler, url);
					mThread.register2();
				}
			}
		}
	}

	/**
	 * 初始化奖金文字
	 */
	private void initJiangJinString(TextView orginTv) {
		if (getActivity() != null) {
			String orgin = orginTv.getText().toString();
			SpannableString span = new SpannableString(orgin);
			// Colours from index 6 to the end, leaving the first six characters in their normal
			// colour.
			span.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.ball_red)), 6, orgin.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			orginTv.setText(span);
		}
	}

	private void randomShuangSeQiu() {
		// Each call creates new TreeSets instead of refilling the old ones, so the adapter keeps
		// showing its own copy until updateSSQUI hands over the new sets.
		redBallShuangSeQiu = PriceUtil.randomUniqueNumbers(
				RED_BALL_COUNT_SHUANG_SE_QIU, SSQ_RED_BALL_YI_ZHU);
		blueBallShuangSeQiu = PriceUtil.randomUniqueNumbers(
				BLUE_BALL_COUNT_SHUANG_SE_QIU, 1);
	}

	private void updateSSQUI() {
		mSSQAdapter.notifyDataSetChanged(redBallShuangSeQiu, blueBallShuangSeQiu);
	}

	private void goToShuangSeQiuTouZhu() {
		StringBuilder redBalls = new StringBuilder();
		// Numbers are written as two-digit, space-separated lists, so {3, 12} becomes "03 12" once
		// the trailing space is trimmed.
		for (int ball : redBallShuangSeQiu) {
			if (ball < SHI) {
				redBalls.append("0");
			}
			redBalls.append(ball);
			redBalls.append(" ");
		}

		StringBuilder blueBalls = new StringBuilder();
		for (int ball : blueBallShuangSeQiu) {
			if (ball < SHI) {
				blueBalls.append("0");
			}
			blueBalls.append(ball);
			blueBalls.append(" ");
		}

		LotteryRecord record = new LotteryRecord();
		record.setGid("01");
		record.setRed1(redBalls.toString().trim());
		record.setBlue1(blueBalls.toString().trim());
		record.setZhushu(1);
		LotteryRecordControl.getInstance(getActivity()).insertRecord(record);

		Bundle extras = new Bundle();
		extras.putBoolean("from_home_page", false);
		extras.putString("key_type", "01");
		// The multiplier comes from the last pool string received, or 0 if none has arrived.
		extras.putInt("key_getall", getBeiShu(mSSQPool));

		Intent jump = new Intent(getActivity(), TouzhuActivity.class);
		jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		jump.putExtras(extras);
		getActivity().startActivity(jump);
	}

	private void randomLeTou() {
		redBallLeTou = PriceUtil.randomUniqueNumbers(RED_BALL_COUNT_LE_TOU,
				LE_TOU_RED_BALL_YI_ZHU);
		blueBallLeTou = PriceUtil.randomUniqueNumbers(BLUE_BALL_COUNT_LE_TOU, 2);
	}

	private void updateLeTouUI() {
		mLeTouAdapter.notifyDataSetChanged(redBallLeTou, blueBallLeTou);
	}

	private void goToLeTouTouZhu() {
		StringBuilder redBalls = new StringBuilder();
		for (int ball : redBallLeTou) {
			if (ball < SHI) {
				redBalls.append("0");
			}
			redBalls.append(ball);
			redBalls.append(" ");
		}

		StringBuilder blueBalls = new StringBuilder();
		for (int ball : blueBallLeTou) {
			if (ball < SHI) {
				blueBalls.append("0");
			}
			blueBalls.append(ball);
			blueBalls.append(" ");
		}

		LotteryRecord record = new LotteryRecord();
		// Built the same way as the ShuangSeQiu bet, but with game code "50", play type "putong"
		// and two blue numbers.
		record.setGid("50");
		record.setPlayType("putong");
		record.setRed1(redBalls.toString().trim());
		record.setBlue1(blueBalls.toString().trim());
		record.setZhushu(1);
		LotteryRecordControl.getInstance(getActivity()).insertRecord(record);

		Bundle extras = new Bundle();
		extras.putBoolean("from_home_page", false);
		extras.putString("key_type", "50");
		extras.putInt("key_getall", getBeiShu(mLeTouPool));
		Intent jump = new Intent(getActivity(), TouzhuActivity.class);
		jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		jump.putExtras(extras);
		getActivity().startActivity(jump);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.touZhuLeTou:
			goToLeTouTouZhu();
			break;
		case R.id.randomLeTou:
			randomLeTou();
			updateLeTouUI();
			break;
		case R.id.touZhuSSQ:
			goToShuangSeQiuTouZhu();
			break;
		case R.id.randomSSQ:
			randomShuangSeQiu();
			updateSSQUI();
			break;
		}
	}

	private enum LotteryType {
		DaLeTou,
		ShuangSeQiu
	}

	/**
	 * Flattens one ticket into a single list, red numbers first in ascending order and then blue,
	 * so a position below the game's red count is a red ball.
	 */
	class LotteryAdapter extends BaseAdapter {
		Context mContext;
		ArrayList<Integer> mBalls;
		LotteryType mLotteryType;

		public LotteryAdapter(Context context, TreeSet<Integer> red,
				TreeSet<Integer> blue, LotteryType type) {
			mContext = context;
			mBalls = new ArrayList<Integer>();
			// If either set is null, the list stays empty; notifyDataSetChanged then keeps the old
			// list but still refreshes the grid.
			if (red != null && blue != null) {
				mBalls.addAll(red);
				mBalls.addAll(blue);
			}
			mLotteryType = type;
		}

		public void notifyDataSetChanged(TreeSet<Integer> red,
				TreeSet<Integer> blue) {
			if (red != null && blue != null) {
				mBalls.clear();
				mBalls.addAll(red);
				mBalls.addAll(blue);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mBalls.size();
		}

		@Override
		public Object getItem(int position) {
			return mBalls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_recommend_lottery_ball, parent, false);
			}
			final LotteryTextView ball = (LotteryTextView) convertView
					.findViewById(R.id.ball);

			// 开始动画
			if (mLotteryType == LotteryType.ShuangSeQiu) {
				if (position < SSQ_RED_BALL_YI_ZHU) {
					ball.startAnimation(RED_BALL_COUNT_SHUANG_SE_QIU);
				} else {
					ball.startAnimation(BLUE_BALL_COUNT_SHUANG_SE_QIU);
				}
			} else if (mLotteryType == LotteryType.DaLeTou) {
				if (position < LE_TOU_RED_BALL_YI_ZHU) {
					ball.startAnimation(RED_BALL_COUNT_LE_TOU);
				} else {
					ball.startAnimation(BLUE_BALL_COUNT_LE_TOU);
				}
			}

			// 等待一段时间设置数字
			final String number = formatNumber(mBalls.get(position));
			// The delay grows with position, so balls settle left to right: position 0 at 1000 ms
			// and position 6 at 2200 ms.
			ball.postDelayed(new Runnable() {
				@Override
				public void run() {
					ball.stopAnimation(number);
				}
			}, ANIMATION_DELAY * position + ANIMATION_TIME);

			// Blue goes to exactly the blue positions. For DaLeTou, position 5 matches the first
			// check and position 6 falls through to the ShuangSeQiu check, so both are blue. For
			// ShuangSeQiu, position 5 fails both checks and stays red, while position 6 is blue.
			// Setting red on every other position also resets recycled views.
			if (position == LE_TOU_RED_BALL_YI_ZHU
					|| position == SSQ_RED_BALL_YI_ZHU) {
				if (position == LE_TOU_RED_BALL_YI_ZHU
						&& mLotteryType == LotteryType.DaLeTou) {
					ball.setBackgroundResource(R.drawable.ball_selected_blue);
				} else if (position == SSQ_RED_BALL_YI_ZHU) {
					ball.setBackgroundResource(R.drawable.ball_selected_blue);
				} else {
					ball.setBackgroundResource(R.drawable.ball_selected_red);
				}
			} else {
				ball.setBackgroundResource(R.drawable.ball_selected_red);
			}
			return convertView;
		}

		private String formatNumber(int number) {
			if (number < 10) {
				return "0" + number;
			} else {
				return "" + number;
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 108 must carry a String[] with at least four entries, in the order
			// ShuangSeQiu pool, its participants, DaLeTou pool, its participants; other messages
			// are ignored.
			switch (msg.what) {
			case 108:
				if (msg.obj instanceof String[]) {
					String[] counts = (String[]) msg.obj;
					mSSQPool = counts[0];
					mSSQRenShu = counts[1];
					mLeTouPool = counts[2];
					mLeTouRenShu = counts[3];

					mSSQRenShuTv.setText(mSSQRenShu + "人参与");
					mLeTouRenShuTv.setText(mLeTouRenShu + "人参与");

					// 处理奖池
					int ssqPool = getYi(mSSQPool);
					int letouPool = getYi(mLeTouPool);
					// The banner is shown only for a pool of at least one 亿; otherwise it keeps
					// the visibility set by the layout.
					if (ssqPool > 0) {
						mSSQPoolView.setVisibility(View.VISIBLE);
						mSSQPoolTv.setText("奖池超" + ssqPool + "亿");
					}
					if (letouPool > 0) {
						mLeTouPoolView.setVisibility(View.VISIBLE);
						mLeTouPoolTv.setText("奖池超" + letouPool + "亿");
					}
				}
				break;
			}
		}
	};

	/**
	 * 据奖池金额给出倍数
	 * 
	 * @param mPool
	 *            奖池金额
	 * @return 投注的倍数
	 */
	private int getBeiShu(String mPool) {
		// Converts the pool to units of 万 and gives one multiple per 500 万, plus one: "3亿5000万"
		// becomes 35000 and then 35000/500+1 = 71, and "8000万" gives 17. Null or "--" gives 0, and
		// any part that fails to parse counts as 0, so "abc亿" yields 1.
		int beishu = 0;
		if (mPool != null && !mPool.equals("--")) {
			int yiIndex = mPool.indexOf("亿");
			int wanIndex = -1;
			int yi = 0;
			int wan = 0;
			if (yiIndex != -1) {
				String yiStr = mPool.substring(0, yiIndex);
				try {
					yi = Integer.parseInt(yiStr.trim());
				} catch (Exception e) {
				}
				wanIndex = mPool.indexOf("万");
				if (wanIndex != -1) {
					String wanStr = mPool.substring(yiIndex + 1, wanIndex);
					try {
						wan = Integer.parseInt(wanStr.trim());
					} catch (Exception e) {
					}
				}
			} else {
				wanIndex = mPool.indexOf("万");
				if (wanIndex != -1) {
					String wanStr = mPool.substring(0, wanIndex);
					try {
						wan = Integer.parseInt(wanStr);
					} catch (Exception e) {
					}
				}
			}

			int money = yi * 10000 + wan;
			beishu = money / 500 + 1;
		}
		return beishu;
	}

	private int getYi(String mPoll) {
		int yi = 0;
		if (mPoll != null && !mPoll.equals("--")) {
			// Returns the whole number before 亿: "12亿3000万" gives 12, while "8000万" gives 0 and so
			// keeps the pool banner hidden.
			int index = mPoll.indexOf("亿");
			if (index != -1) {
				String yiStr = mPoll.substring(0, index);
				try {
					yi = Integer.parseInt(yiStr.trim());
				} catch (Exception e) {
				}
			}
		}
		return yi;
	}
}
