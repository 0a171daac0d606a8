/*
 * Shows the match list for one football pool issue, lets the user pick results, prices the picks
 * and opens the bet screen. onCreateView builds the list and its header text, then loadData starts
 * a ZuCaiMatchTask that reports back through mHandler: what 176 delivers matches into the static
 * ZCFBDATAS, 61 sets the deadline header, and 1, 2 and 4 report failures. The adapter calls
 * onSelected with the pick count; once LotteryZCActivity.pot's rule is met, the picks become a
 * code string that ShengFuCaiParser or RjBetCalculator prices. onClick copies the picks into the
 * static SELECTED_MATCH_IDS and SELECTED_MATCHES before starting TouzhuZuCaiActivity, and
 * onDestroy resets most static state.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvatia.plugin.RjBetCalculator;
import com.jalvatia.plugin.ShengFuCaiParser;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.lormevio.adapters.ZuCaiAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.net.ZuCaiMatchTask;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ZcBuycenterFragment extends BaseFragment implements
		View.OnClickListener, ZuCaiAdapter.NotifyCallback,
		XListView.IXListViewListener {
	private final static boolean DEBUG = false;
	private final static String TAG = "ZC_BuycenterFragment";
	private FrameLayout mHolderView;
	private XListView mList;
	private SharedPreferences mSp;
	private Editor mEditor;
	private ZuCaiMatchTask mGetZCMatchThread;
	/**
	 * Set to true after every 176 message, even when no list arrived, and back to false in
	 * onDestroy.
	 */
	public static boolean isMatchLoaded = false;
	private ZuCaiAdapter mAdapter;
	/**
	 * Last amount returned by a bet parser and sent as the "money" extra; a failed parse leaves
	 * the previous value.
	 */
	public static int mMoney;
	/**
	 * Key in the activity's private preferences for the last successful load time, which is shown
	 * as the list's refresh time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "zucaiball_lastupdatetime";
	/**
	 * When pot is 0, exactly this many picks are priced; otherwise at least RJ_COUNT are.
	 */
	private static final int SFC_COUNT = 14;
	private static final int RJ_COUNT = 9;
	private TextView mPrice;
	private EmptyView emptyView;

	private TextView mViewhead;
	/**
	 * Only set by the one-argument constructor; mHandler calls it once, with num, after the first
	 * match list arrives.
	 */
	private PIDLOADSUCCESS mCallBack;

	public interface PIDLOADSUCCESS {
		public void onSuccess(int num);
	}

	public ZcBuycenterFragment() {
	}

	@SuppressLint("ValidFragment")
	public ZcBuycenterFragment(PIDLOADSUCCESS callback) {
		this.mCallBack = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.zc_buycenter, null);
		emptyView = (EmptyView) convertView.findViewById(R.id.emptyview);
		mList = (XListView) convertView.findViewById(R.id.list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mList.HandleRefresh();
			}
		});
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();

		mList.setXListViewListener(this);
		mList.setFooterLoadMoreEnabled(false);
		// Shows an empty refresh time until a load has been saved under LAST_UPDATE_TIME_KEY.
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		mPrice = (TextView) convertView.findViewById(R.id.fb_price);
		convertView.findViewById(R.id.fb_touzhu).setOnClickListener(this);

		float density = getResources().getDisplayMetrics().density;
		mViewhead = new TextView(getActivity());
		mViewhead.setGravity(Gravity.CENTER);
		mViewhead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		mViewhead.setBackgroundResource(R.color.football_header_bg);
		mViewhead.setTextColor(getResources().getColor(R.color.result_text_color));
		// Converts 8dp to pixels with rounding, e.g. density 1.5 gives 8*1.5+0.5 = 12.5, cut to
		// 12.
		mViewhead.setPadding((int) (8 * density + 0.5),
				(int) (8 * density + 0.5), 0, (int) (8 * density + 0.5));

		// The header holds the deadline text that message 61 writes.
		mList.addHeaderView(mViewhead);

		// The adapter is built on the static ZCFBDATAS list, which updateFBData refills in place.
		mAdapter = new ZuCaiAdapter(getActivity(), ZCFBDATAS, this);
		mList.setAdapter(mAdapter);

		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.HideHeader();
			// loadData below then also takes its offline branch.
			mHandler.sendEmptyMessage(4);
		}
		mHolderView = (FrameLayout) convertView.findViewById(R.id.hodlerview);
		mHolderView.setOnClickListener(this);

		loadData();
		convertView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(
				this);
		return convertView;
	}

	/**
	 * 装载数据
	 */
	private void loadData() {
		if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
			showLoadingProgress();
		} else {
			hideLoadingProgress();
			showToast(getString(R.string.network_not_connected));
			Utility.updateEmptyView(mList.getAdapter(), emptyView);
		}
	}

	/**
	 * 装载足彩数据消息
	 */

	private void loadFootBallData() {
		// A running task is left alone, so repeated refreshes or the double call in onMenuSelected
		// start only one request.
		if (mGetZCMatchThread == null || !mGetZCMatchThread.isRunning()) {
			if (mGetZCMatchThread != null) {
				// A finished task that needs auth is completed and dropped first; any other
				// finished task is simply replaced below.
				if (mGetZCMatchThread.needsAuth()) {
					mGetZCMatchThread.onComplete();
					mGetZCMatchThread = null;
				}
			}
			// An empty mUrl loads the default issue; onMenuSelected sets mUrl for a chosen one.
			if (TextUtils.isEmpty(mUrl)) {
				mGetZCMatchThread = new ZuCaiMatchTask(getActivity(), mHandler);
			} else {
				mGetZCMatchThread = new ZuCaiMatchTask(getActivity(), mHandler,
						mUrl);
				showLoadingProgress();
			}
			// Starts the request; every result comes back as a message to mHandler.
			mGetZCMatchThread.register2();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void updateFBData(ArrayList<LotteryFootBall> oData) {
		// A null or empty list only shows a toast and keeps the matches already shown.
		if (oData != null && oData.size() != 0) {
			TouzhuZuCaiActivity.mPid = oData.get(0).getPid();
			// Clearing and refilling keeps the same list object that the adapter and other readers
			// hold.
			ZCFBDATAS.clear();
			ZCFBDATAS.addAll(oData);
			mAdapter.resetData(ZCFBDATAS);
			// When the first match has Isale "0", a wait dialog is shown and the refresh time is
			// not saved.
			if ("0".equals(oData.get(0).getIsale())) {
				Utility.showDialog(getActivity(), "提示",
						"当前对阵尚未确定，请稍后购买！", "确认");
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						getString(R.string.time_fortmat));
				mEditor.putString(LAST_UPDATE_TIME_KEY,
						format.format(new Date()));
				mEditor.commit();
			}
		} else {
			showToast(getString(R.string.data_load_null));
		}
	}

	/**
	 * Index into LotteryZCActivity.qici of the loaded issue; onMenuSelected compares against it
	 * and onDestroy resets it to 0.
	 */
	public static int num;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, when getString and getResources
			// would throw.
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
			case 2:
				// 请求失败或错误
				onLoad();
				hideLoadingProgress();
				// Failure messages are expected to carry a non-null obj.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					showToast(msg.obj.toString());
				}
				Utility.updateEmptyView(mList.getAdapter(), emptyView);
				break;
			case 4:
				// 当前网络不可用
				showToast(R.string.network_not_connected);
				Utility.updateEmptyView(mList.getAdapter(), emptyView);
				break;
			case 61:
				// 截止时间通知
				onLoad();
				if (msg.obj != null
						&& !TextUtils.isEmpty(msg.obj.toString())) {
					// obj is expected as two comma-separated deadlines; both must be present.
					String[] str = String.valueOf(msg.obj).split(",");
					String pStop = str[0];
					String dStop = str[1];
					if (!TextUtils.isEmpty(pStop)
							&& !TextUtils.isEmpty(dStop)) {
						// Both are trimmed to the characters at indexes 5 to 15, but only when
						// neither is empty.
						pStop = pStop.substring(5, 16);
						dStop = dStop.substring(5, 16);
					}
					String headText = "";
					// When pot is 0 only the first deadline is shown; otherwise both are.
					if(LotteryZCActivity.pot == 0){
						headText = String.format("普通%1$s截止", pStop);
					}else{
						headText = String.format("普通%1$s截止    胆拖%2$s截止", pStop, dStop);
					}
					mViewhead.setText(headText);
				}
				break;
			case 176:
				// 场次通知
				onLoad();
				hideLoadingProgress();
				ArrayList<LotteryFootBall> footBallDatas = null;
				try {
					if (msg.obj != null) {
						// A wrong payload type fails here as a ClassCastException and shows the
						// load error toast.
						footBallDatas = (ArrayList<LotteryFootBall>) msg.obj;
						updateFBData(footBallDatas);
						// flag makes the callback fire once per fragment lifetime; onDestroy
						// clears it.
						if (!flag) {
							if (mCallBack != null) {
								mCallBack.onSuccess(num);
							}
							flag = true;
						}
					}
				} catch (Exception e) {
					showToast(getString(R.string.error_loaddatafailed));
				}
				isMatchLoaded = true;
				Utility.updateEmptyView(mList.getAdapter(), emptyView);
				break;
			default:
				break;
			}
		}
	};

	private boolean flag = false;
	/**
	 * Built in onSelected and sent as the "code" extra.
	 */
	private String mTouzhuCode;
	/**
	 * Replaced only when onSelected reaches the required count; onClick checks this map's size.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清除所有已选场次
		case R.id.iv_fb_match_clear:
			mAdapter.clearSlections();
			break;
		case R.id.fb_touzhu:
			// 打开投注界面
			ClickStatistics.record(getActivity(), "130", "2");
			if (mAdapter.getSelectedMatchs() == null) {
				showToast(getString(R.string.touzhu_non_select));
				return;
			} else if (LotteryZCActivity.pot == 0) {
				if (mSelectedMatches.size() < SFC_COUNT
						|| mSelectedMatches == null) {
					showToast(getString(R.string.touzhu_atleaset_sfc));
					return;
				}
			} else {
				if (mSelectedMatches.size() < RJ_COUNT
						|| mSelectedMatches == null) {
					showToast(getString(R.string.touzhu_atleaset_rj));
					return;
				}
			}
			if ("0".equals(ZCFBDATAS.get(0).getIsale())) {
				Utility.showDialog(getActivity(), "提示",
						"当前对阵尚未确定，请稍后购买！", "确认");
			} else if ("投注金额已超过100万！".equals(mPrice.getText().toString())) {
				Utility.showDialog(getActivity(), "提示",
						"投注最大限制金额为￥1,000,000.00元！", "确认");
			} else {
				// 保存已选中场次,再跳转
				SELECTED_MATCH_IDS.clear();
				SELECTED_MATCH_IDS.putAll(mAdapter
						.getSelectedMatchs());
				SELECTED_MATCHES.clear();
				for (int i = 0; i < ZCFBDATAS.size(); i++) {
					if (SELECTED_MATCH_IDS
							.containsKey(ZCFBDATAS.get(i).getItemid())) {
						SELECTED_MATCHES
								.add(ZCFBDATAS.get(i));
					}
				}

				Intent intent = new Intent(getActivity(),
						TouzhuZuCaiActivity.class);
				intent.putExtra("money", mMoney);
				intent.putExtra("code", mTouzhuCode);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter with the number of selected matches.
	 */
	@Override
	public void onSelected(int count) {
		if (LotteryZCActivity.pot == 0) {
			// Fewer or more than 14 picks only show the "已选" count text.
			if (SFC_COUNT == count) {
				mSelectedMatches = mAdapter.getSelectedMatchs();
				String str = "";
				int size = ZCFBDATAS.size();
				// Joins each match's pick in ZCFBDATAS order with commas, then appends ":1:1" for
				// the parser.
				for (int i = 0; i < size; i++) {
					String chupanData = mSelectedMatches.get(ZCFBDATAS.get(i)
							.getItemid());
					if (i != (size - 1)) {
						str = str + chupanData + ",";
					} else {
						str += chupanData;
					}
				}
				if (!TextUtils.isEmpty(mTouzhuCode)) {
					mTouzhuCode = "";
				}
				mTouzhuCode = str + ":" + "1:1";
				ShengFuCaiParser shengFuCaiCalculate = new ShengFuCaiParser();
				int money = 0;
				try {
					// A CodeFormatException leaves money at 0, which the check below treats like
					// an over-limit amount.
					money = shengFuCaiCalculate.parse(mTouzhuCode).getMoney();
					mMoney = money;
				} catch (CodeFormatException e) {
				}
				// Over 1,000,000 or 0 shows the limit dialog, writes the marker text and returns
				// before highlighting.
				if (money > 1000000 || money == 0) {
					Utility.showDialog(getActivity(), "提示",
							"投注最大限制金额为￥1,000,000.00元！", "确认");
					mPrice.setText("投注金额已超过100万！");
					return;
				}
				// Bet count is money / 2, e.g. 8 gives "共4注 8元".
				mPrice.setText("共" + money / 2 + "注 " + money + "元");
			} else {
				setSelectionMatchTxt(count);
			}
		} else {
			if (count >= RJ_COUNT) {
				mSelectedMatches = mAdapter.getSelectedMatchs();
				String str = "";
				int size = ZCFBDATAS.size();
				for (int i = 0; i < size; i++) {
					String chupanData = mSelectedMatches.get(ZCFBDATAS.get(i)
							.getItemid());
					// An unpicked match is written as "#" so every position stays aligned with
					// ZCFBDATAS.
					if(TextUtils.isEmpty(chupanData)){
						chupanData="#";
					}
					if (i != (size - 1)) {
						str = str + chupanData + ",";
					} else {
						str += chupanData;
					}
				}
				if (!TextUtils.isEmpty(mTouzhuCode)) {
					mTouzhuCode = "";
				}
				mTouzhuCode = str + ":" + "1:1";
				RjBetCalculator caculator = new RjBetCalculator();
				int money = 0;
				try {
					money = caculator.parse(mTouzhuCode).getMoney();
					mMoney = money;
				} catch (CodeFormatException e) {
				}
				if (money > 1000000 || money == 0) {
					Utility.showDialog(getActivity(), "提示",
							"投注最大限制金额为￥1,000,000.00元！", "确认");
					mPrice.setText("投注金额已超过100万！");
					return;
				}
				// This format has a space after "共", which only shifts the highlight ranges below.
				mPrice.setText("共 " + money / 2 + "注 " + money + "元");
			} else {
				setSelectionMatchTxt(count);
			}
		}
		// Highlighting runs only on a price text, never on the marker or the "已选" count text.
		if (!TextUtils.isEmpty(mPrice.getText().toString())
				&& !"投注金额已超过100万！".equals(mPrice.getText()
						.toString())
				&& !mPrice.getText().toString()
						.contains("已选")) {
			// Colours the text between "共" and "注" and between "注" and "元"; for "共4注 8元" the
			// indexes are 0, 2, 5, giving spans [1,2) and [3,5). A missing character counts as
			// index 0.
			int[] m = new int[3];
			m[0] = mPrice.getText().toString().indexOf("共");
			m[1] = mPrice.getText().toString().indexOf("注");
			m[2] = mPrice.getText().toString().indexOf("元");
			if (m[0] < 0) {
				m[0] = 0;
			}
			if (m[1] < 0) {
				m[1] = 0;
			}
			if (m[2] < 0) {
				m[2] = 0;
			}
			SpannableStringBuilder bu = new SpannableStringBuilder(mPrice
					.getText().toString());
			bu.setSpan(new ForegroundColorSpan(
					getResources()
							.getColor(
									R.color.football_selected_num)),
					m[0] + 1, m[1],
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			bu.setSpan(new ForegroundColorSpan(
					getResources()
							.getColor(
									R.color.football_selected_num)),
					m[1] + 1, m[2],
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mPrice.setText(bu);
		}

	}

	/**
	 * 设置已选中比赛场次
	 * @param count 场次
	 */
	private void setSelectionMatchTxt(int count) {
		// Builds "已选N场比赛", with "已选" white, a highlight from index 2 to len("已选"+N)+1 and white
		// after; for N 12 the highlight is [2,5), "12场".
		SpannableString ss = new SpannableString("已选"
				+ count + "场比赛");
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.football_selected_num)), 2, ("已选" + count).length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.white)), ("已选" + count).length() + 1, ss.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(ss);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are public static and are consumed and reset here; clearing runs first, so
		// with both set the adapter gets an empty map.
		if (mIsMatchChanged) {
			SELECTED_MATCHES.clear();
			SELECTED_MATCH_IDS.clear();
			mIsMatchChanged = false;
			if (mAdapter != null) {
				mAdapter.clearSlections();
			}
		}
		if (mIsMatchChanedByUser) {
			if (mAdapter != null) {
				mAdapter.setSelectedMatches(ZcBuycenterFragment.SELECTED_MATCH_IDS);
			}
			mIsMatchChanedByUser = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets static state so a new instance starts at issue 0 with no matches, the callback
		// armed and no amount; the SELECTED maps are not cleared here.
		num = 0;
		mUrl = null;
		flag = false;
		mMoney = 0;
		isMatchLoaded = false;
		ZCFBDATAS.clear();
	}

	public static boolean mIsMatchChanged = false;// 是否更新列表标致位
	public static boolean mIsMatchChanedByUser = false;// 选择场次标致位
	public static final ArrayList<LotteryFootBall> ZCFBDATAS = new ArrayList<LotteryFootBall>();
	public static int pos = 0;
	public static final ArrayList<LotteryFootBall> SELECTED_MATCHES = new ArrayList<LotteryFootBall>();
	public static final HashMap<String, String> SELECTED_MATCH_IDS = new HashMap<String, String>();
	private String mUrl;

	/**
	 * position indexes LotteryZCActivity.qici, whose entries need at least three characters.
	 */
	public void onMenuSelected(int position) {
		// 期次信息设置
		String pid = null;
		if (LotteryZCActivity.pot == 0) {
			// The title is the first three characters plus the last three; both branches build it
			// the same way.
			pid = LotteryZCActivity.qici[position].substring(0, 3)
					+ LotteryZCActivity.qici[position].substring(
							LotteryZCActivity.qici[position].length() - 3,
							LotteryZCActivity.qici[position].length());
		} else {
			pid = LotteryZCActivity.qici[position].substring(0, 3)
					+ LotteryZCActivity.qici[position].substring(
							LotteryZCActivity.qici[position].length() - 3,
							LotteryZCActivity.qici[position].length());
		}
		if (pid != null) {
			// A ClassCastException is ignored when the host is not LotteryZCActivity.
			try {
				((LotteryZCActivity) getActivity()).setTitleText(pid);
			} catch (ClassCastException e) {
			}

		}
		// The same position only updates the title; a new one empties the list, clears selections
		// and loads the issue from index 3 of its entry.
		if (ZcBuycenterFragment.num != position) {
			ZcBuycenterFragment.num = position;
			mAdapter.resetData(new ArrayList<LotteryFootBall>(0));
			SELECTED_MATCHES.clear();
			SELECTED_MATCH_IDS.clear();
			mUrl = LotteryZCActivity.qici[position].substring(3,
					LotteryZCActivity.qici[position].length());
			loadFootBallData();
			// loadData calls loadFootBallData again, which does nothing while the first task runs,
			// and shows the progress or offline toast.
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads the current issue, since mUrl is kept.
		loadData();
	}

	@Override
	public void onLoadMore() {
			return;
	}

	/**
	 * Ends the refresh and load animations and reloads the saved refresh time; mList is null
	 * before onCreateView.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.stopLoadMore();
			mList.HideHeader();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

}
