/*
 * Shows a paged chart list for one number-draw lottery game id, with a header holding the latest
 * period, its sales, its award lines and the drawn balls. Refreshes and footer taps go through
 * loadAllData, which starts a PrizeListRequest that answers through mHandler. Code 71 stores the
 * summary in mRcAll and redraws the header, 72 replaces the list, 73 appends a page, and 2 and 27
 * report failure. The root view, adapter and mRcAll are kept across onCreateView calls, so a
 * returning fragment that still has rows redraws them instead of reloading.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.ShuziChartAdapter;
import com.lormevio.data.OrderData;
import com.lormevio.data.TeamData;
import com.lormevio.net.PrizeListRequest;
import com.lormevio.ui.ChartBallView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * @ClassName: ShuZiChartFragment
 * @Description: 数字彩走势图
 */
public class ShuZiChartFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "ShuZiChartFragment";

	private static final boolean DEBUG = false;

	/**
	 * Preferences key for the formatted time of the last successful load, read back by onLoad and
	 * loadAllData as the refresh label.
	 */
	private static final String SHUZICHART_LAST_UPDATE_TIME_KEY = "shuzi_chart_lastupdatetime";

	private static final String PREFS_NAME = "Userinfo";

	ShuziChartAdapter mChartAdapter;

	private XListView mListView;

	private View mChartHeader;

	private View mFooterView;

	private View mFooterProgressBar;

	private TextView mFooterText;

	private TextView mPidView;

	private TextView mPoolView;

	private TextView mAwardView;

	private LinearLayout mBallAreaView;

	private SharedPreferences mSharedPreferences;

	private SharedPreferences.Editor mEditor;

	private TextView mAllHintNullTxt;

	/**
	 * Holds only the first page after a refresh; appended pages go straight to the adapter.
	 */
	ArrayList<TeamData> mRestData = new ArrayList<TeamData>();

	PrizeListRequest mChartThread;

	/**
	 * Cached root view, reused as-is only while it is still attached to a parent.
	 */
	private View rootView;

	/**
	 * Latest summary from message 71. item1 is the period id, item2 the ball string, item12 + 1
	 * the next page to request, and item11 is compared with item12 for the footer.
	 */
	private OrderData mRcAll; // 记录最后的信息

	private EmptyView emptyView;

	/*
	 * 接收子线程发送的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops replies that arrive after the fragment left its host, before any view or
			// string lookup.
			if (isAdded() == false) {
				return;
			}
			switch (msg.what) {
			case 27:
				showToast("没有获取到网络信息");
				onLoadFailed();
				break;
			case 2:
				showToast("网络异常，请稍后重试");
				onLoadFailed();
				break;
			case 71:
				if (msg.obj != null) {
					updatePageInfo((OrderData) msg.obj);
				}
				break;
			case 72:
				if (msg.obj != null) {
					updateList((ArrayList<TeamData>) msg.obj);
				}
				break;
			case 73:
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<TeamData>) msg.obj);
				}
				break;
			}
			// Runs after every message that passes the isAdded check, including failures and codes
			// with no case, such as 4 from loadData.
			Utility.updateEmptyView(mListView.getAdapter(), emptyView);
		}
	};

	/**
	 * Decides how setResultArea splits the ball string and how the award line is worded; set it
	 * before onCreateView.
	 */
	private String mLotteryType = "01"; // 彩种 默认为01

	public void setGid(String gid) {
		mLotteryType = gid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the cached root still has a parent, it is detached and returned at once, skipping all
		// setup below. Otherwise a new tree is inflated and every view field is rebound.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
			return rootView;
		} else {
			rootView = inflater.inflate(R.layout.fragment_shuzi_chart, null);
		}
		initView(rootView);
		mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		// An existing summary is kept, so the restore path below can redraw the header without a
		// request.
		if (mRcAll == null) {
			mRcAll = new OrderData();
		}
		mAllHintNullTxt = (TextView) rootView.findViewById(R.id.null_hint);
		if (mChartAdapter == null) {
			mChartAdapter = new ShuziChartAdapter(getActivity()
					.getLayoutInflater());
		}
		mListView.setAdapter(mChartAdapter);
		mListView.setXListViewListener(this);
		// If the adapter already has rows, the header and footer are rebuilt from mRcAll; only an
		// empty adapter triggers a load.
		if (mChartAdapter.getCount() == 0) {
			loadData();
		} else {
			updatePageInfo(mRcAll);
			mChartHeader.setVisibility(View.VISIBLE);
			showFooterView();
		}
		return rootView;
	}

	private void initView(View rootView) {
		emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
		mListView = (XListView) rootView.findViewById(R.id.shuzi_chart_list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				// 重新开始
				mListView.HandleRefresh();
			}
		});
		mChartHeader = getActivity().getLayoutInflater().inflate(
				R.layout.shuzi_chart_header, null);
		mChartHeader.setVisibility(View.GONE);
		mPidView = (TextView) mChartHeader.findViewById(R.id.shuzi_chart_pid);
		mPoolView = (TextView) mChartHeader
				.findViewById(R.id.shuzi_chart_pool);
		mAwardView = (TextView) mChartHeader
				.findViewById(R.id.shuzi_chart_awardinfo);
		mBallAreaView = (LinearLayout) mChartHeader
				.findViewById(R.id.shuzi_chart_ballarea);
		// The header is added before onCreateView calls setAdapter, as older ListView versions
		// require.
		mListView.addHeaderView(mChartHeader);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more:
			// Shows progress, then requests the page after item12; the bar stays if a request is
			// already running, because loadAllData returns early.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;

		default:
			break;
		}
	}

	private void loadData() {
		if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			// Offline, the refresh header is hidden and code 4 is posted, which reaches only the
			// empty-view update in the handler.
			mListView.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() { // 初始化数据调用
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {

	}

	private void loadMoreReuslt(ArrayList<TeamData> list) { // 加载更多
		// The label is set from the previously saved time before this load's time is stored.
		onLoad();
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat)); // 设置日期格式
		mChartAdapter.addMore(list);
		showFooterView();
		mEditor.putString(SHUZICHART_LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<TeamData> list) {
		onLoad();
		mChartHeader.setVisibility(View.VISIBLE);
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat)); // 设置日期格式
		mEditor.putString(SHUZICHART_LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		if (list != null) {
			mRestData.addAll(list);
		}
		mChartAdapter.resetData(mRestData);
		showFooterView();
	}

	private void showFooterView() {
		// Example: item11 = 4 and item12 = 1 keeps the footer with its text; item11 = 4 and item12
		// = 4 removes it. A removed footer is re-inflated on the next call.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRcAll.getItem11() > mRcAll.getItem12()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		View moreView = mFooterView.findViewById(R.id.load_more);
		moreView.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	private void onLoadFailed() {
		onLoad();
		// Both views exist only after addFooterLoadMore, and a failure can arrive before that.
		if (mFooterProgressBar != null && mFooterText != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		}
	}

	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(
					SHUZICHART_LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * Redraws the balls first, then the text lines. For "53" or "03", an item8 of "0" gives the 组六
	 * line with count item9 and amount item6; otherwise it gives 组三 with item8 and item5. "52"
	 * shows only the first prize, and other ids show two prizes.
	 */
	private void updatePageInfo(OrderData data) {
		if (data != null) {
			mRcAll = data;
			setResultArea(mRcAll.getItem2());
			mPidView.setText("第" + mRcAll.getItem1() + "期");
			mPoolView.setText("●全国销量" + mRcAll.getItem3() + "元");
			if (mLotteryType.equals("53") || mLotteryType.equals("03")) {
				String type2, count2, award2;
				if (mRcAll.getItem8().equals("0")) {
					type2 = "组六";
					count2 = mRcAll.getItem9();
					award2 = mRcAll.getItem6();
				} else {
					type2 = "组三";
					count2 = mRcAll.getItem8();
					award2 = mRcAll.getItem5();
				}
				mAwardView.setText("●直选" + mRcAll.getItem7() + "注 "
						+ mRcAll.getItem4() + "元;" + type2 + count2 + "注 "
						+ award2 + "元");
			} else if (mLotteryType.equals("52")) {
				mAwardView.setText("●一等奖" + mRcAll.getItem7() + "注 "
						+ mRcAll.getItem4() + "元");
			} else {
				mAwardView.setText("●一等奖" + mRcAll.getItem7() + "注 "
						+ mRcAll.getItem4() + "元;二等奖" + mRcAll.getItem8() + "注 "
						+ mRcAll.getItem5() + "元");
			}
		}
	}

	/**
	 * @param isLoadMore
	 *            是否拉取更多
	 */
	private void loadAllData(boolean isLoadMore) {
		if (getActivity() == null) {
			return;
		}
		// Unlike the first load, a refresh or load more made while offline only shows a toast and
		// keeps the current rows.
		if (Utility.isNetworkAvailable(getActivity()) == false) {
			showToast("无网络连接！");
			return;
		}
		mListView.setRefreshTime(mSharedPreferences.getString(
				SHUZICHART_LAST_UPDATE_TIME_KEY, ""));
		// At most one request runs at a time. A finished request reporting needsAuth gets
		// onComplete before it is replaced.
		if (mChartThread != null && mChartThread.isRunning()) {
			return;
		} else if (mChartThread != null && mChartThread.needsAuth()) {
			mChartThread.onComplete();
		}
		mChartThread = null;
		if (isLoadMore) {
			mChartThread = new PrizeListRequest(getActivity(),
					mHandler, getUrl(mRcAll.getItem12() + 1, mRcAll.getItem1()),
					true);
		} else {
			mChartThread = new PrizeListRequest(getActivity(),
					mHandler, getUrl(1, ""), false);
		}
		mChartThread.register2();
	}

	/**
	 * Appends gid, pid and pn without encoding; a refresh for "01" gives base +
	 * "gid=01&pid=&pn=1".
	 */
	private String getUrl(int pageNumber, String periodNumber) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(AppConfig.getInstance(getActivity()).getQguoguanQueryUrl())
				.append("gid=").append(mLotteryType).append("&pid=")
				.append(periodNumber).append("&pn=").append(pageNumber);
		return strBuilder.toString();
	}

	/**
	 * A null or empty string keeps the previous balls. For "01" and "07", "01,05,12|07" gives
	 * three red balls and one blue. For "50", "1,2,3|4,5" gives three red and two blue. These ids
	 * need a "|" (and "50" needs two blue values), or indexing throws. Other ids draw every
	 * comma-separated value as red.
	 */
	private void setResultArea(String ballstring) {
		if (!TextUtils.isEmpty(ballstring)) {
			mBallAreaView.removeAllViews();
			if (mLotteryType.equals("01")) {
				String red_ball_string = "";
				String blue_ball_string = "";
				String[] arr_ball_string = ballstring.split("\\|");
				red_ball_string = arr_ball_string[0];
				blue_ball_string = arr_ball_string[1];
				String[] arr_red_ball_string = red_ball_string.split(",");
				for (int j = 0; j < arr_red_ball_string.length; j++) {
					ChartBallView ball = new ChartBallView(getActivity(),
							arr_red_ball_string[j], true);
					mBallAreaView.addView(ball);
				}
				ChartBallView blue_ball = new ChartBallView(getActivity(),
						blue_ball_string, false);
				mBallAreaView.addView(blue_ball);

			} else if (mLotteryType.equals("50")) {
				String red_ball_string = "";
				String blue_ball_string = "";
				String[] arr_ball_string = ballstring.split("\\|");
				red_ball_string = arr_ball_string[0];
				blue_ball_string = arr_ball_string[1];
				String[] arr_red_ball_string = red_ball_string.split(",");
				for (int j = 0; j < arr_red_ball_string.length; j++) {
					ChartBallView ball = new ChartBallView(getActivity(),
							arr_red_ball_string[j], true);
					mBallAreaView.addView(ball);
				}
				String[] blue_ball_str_array = blue_ball_string.split(",");
				ChartBallView blue_ball = new ChartBallView(getActivity(),
						blue_ball_str_array[0], false);
				mBallAreaView.addView(blue_ball);

				ChartBallView blue_ball1 = new ChartBallView(getActivity(),
						blue_ball_str_array[1], false);
				mBallAreaView.addView(blue_ball1);
			} else if (mLotteryType.equals("07")) {
				String red_ball_string = "";
				String blue_ball_string = "";
				String[] arr_ball_string = ballstring.split("\\|");
				red_ball_string = arr_ball_string[0];
				blue_ball_string = arr_ball_string[1];
				String[] arr_red_ball_string = red_ball_string.split(",");
				for (int j = 0; j < arr_red_ball_string.length; j++) {
					ChartBallView ball = new ChartBallView(getActivity(),
							arr_red_ball_string[j], true);
					mBallAreaView.addView(ball);
				}
				ChartBallView blue_ball = new ChartBallView(getActivity(),
						blue_ball_string, false);
				mBallAreaView.addView(blue_ball);
			} else {
				String[] ball_array = ballstring.split(",");
				for (int i = 0; i < ball_array.length; i++) {
					ChartBallView ball = new ChartBallView(getActivity(),
							ball_array[i], true);
					mBallAreaView.addView(ball);
				}
			}
		}
	}
}
