/*
 * Shows a paged chart list for one lottery game id, with a header that sums up the latest period
 * and a footer for loading more rows. Both a refresh and a footer tap go through loadAllData,
 * which builds a query URL and starts a LotteryBonusRequest that answers through mHandler. Code 71
 * stores the summary in mRcAll and fills the header, 72 replaces the list, 73 appends a page, and
 * 74 builds the expandable result rows. Codes 2 and 27 stop the spinner and show a toast. The page
 * counters in mRcAll decide whether the footer stays and which page is fetched next.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.ShengfuChartAdapter;
import com.lormevio.data.FilterData;
import com.lormevio.data.OddsData;
import com.lormevio.data.ScoreData2;
import com.lormevio.net.LotteryBonusRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * @ClassName: ShengfuChartFragment
 * @Description: 胜负彩 / 任选九场 走势图
 * 
 */
public class ShengfuChartFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "ShengfuChartFragment";

	private static final boolean DEBUG = false;

	/**
	 * Key in the "Userinfo" preferences that holds the formatted time of the last successful load;
	 * onLoad and loadAllData read it back as the refresh label, with "" before any save.
	 */
	private static final String SHENGFU_LAST_UPDATE_TIME_KEY = "shengfu_chart_lastupdatetime";

	private static final String PREFS_NAME = "Userinfo";

	ShengfuChartAdapter mChartAdapter;

	private XListView mListView;

	private View mChartHeaderView;

	private View mFooterView;

	private View mFooterProgressBar;

	private ImageView mArrowView;

	private TextView mFooterText;

	private TextView mPidView;

	private TextView mSaleView;

	private TextView mSimpleResultView;

	private TextView m1stAwardView;

	private TextView m2stAwardView;

	private LinearLayout mResultAreaView;

	private SharedPreferences mSharedPreferences;

	private SharedPreferences.Editor mEditor;

	private TextView mAllHintNullTxt;

	/**
	 * True while the header shows the full result rows, false while it shows the one-line summary;
	 * onCreate resets it so each new instance starts collapsed.
	 */
	private boolean mbExpand = false;

	/**
	 * Backing list for a full refresh only: updateList clears and refills it, while later pages go
	 * straight to the adapter through addMore.
	 */
	ArrayList<OddsData> mRestData = new ArrayList<OddsData>();

	/**
	 * The single outstanding request; loadAllData starts no new one while this reports isRunning.
	 */
	LotteryBonusRequest mChartThread;

	/**
	 * Latest summary from message 71. item1 is sent as the period id, item9 + 1 is the next page
	 * to request, and item8 is compared with item9 to decide whether the footer stays.
	 */
	private ScoreData2 mRcAll; // 记录最后的信息

	/*
	 * 接收子线程发送的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies can arrive after the fragment is detached; returning here keeps getString,
			// getActivity and view updates from running without a host.
			if (isAdded() == false) {
				return;
			}
			// 2 and 27 are failures, and 71 to 74 carry their payload in msg.obj and are dropped
			// when it is null. Any other code, such as 4 from loadData, matches no case.
			switch (msg.what) {
			case 27:
				onRequestFailed();
				showToast("没有获取到网络信息");
				break;
			case 2:
				onRequestFailed();
				showToast("网络异常，请稍后重试");
				break;
			case 71:
				if (msg.obj != null) {
					updatePageInfo((ScoreData2) msg.obj);
				}
				break;
			case 72:
				if (msg.obj != null) {
					// The cast is unchecked, so a payload with other element types only fails
					// later, when the adapter reads an element.
					updateList((ArrayList<OddsData>) msg.obj);
				}
				break;
			case 73:
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<OddsData>) msg.obj);
				}
				break;
			case 74:
				if (msg.obj != null) {
					setResultArea((ArrayList<FilterData>) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Sent as gid in every query URL. "81" also hides the second-award line. setGid must run
	 * before onCreateView, because the first load starts there.
	 */
	private String mLotteryType = "80"; // 彩种 默认为80

	public void setGid(String gid) {
		mLotteryType = gid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbExpand = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shengfu_chart, null);
		initView(rootView);
		mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		// Empty summary, so showFooterView and loadAllData can read counters before any message 71
		// arrives.
		mRcAll = new ScoreData2();
		mAllHintNullTxt = (TextView) rootView.findViewById(R.id.null_hint);
		mChartAdapter = new ShengfuChartAdapter(getActivity()
				.getLayoutInflater());
		mListView.setAdapter(mChartAdapter);
		mListView.setXListViewListener(this);
		// loadData only asks the list to refresh; the request itself is built by loadAllData once
		// onRefresh is called.
		loadData();
		return rootView;
	}

	private void initView(View rootView) {
		EmptyView emptyView = (EmptyView) rootView
				.findViewById(R.id.emptyview);
		mListView = (XListView) rootView.findViewById(R.id.shengfu_chart_list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				// 重新开始
				mListView.HandleRefresh();
			}
		});
		mListView.setEmptyView(emptyView);
		mChartHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.shengfu_chart_header, null);
		// Kept hidden until the first updateList, so an empty header does not show during the
		// first load.
		mChartHeaderView.setVisibility(View.GONE);
		mPidView = (TextView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_pid);
		mSaleView = (TextView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_sale);
		mSimpleResultView = (TextView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_simple_result);
		m1stAwardView = (TextView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_1staward);
		m2stAwardView = (TextView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_2staward);
		mResultAreaView = (LinearLayout) mChartHeaderView
				.findViewById(R.id.shengfu_chart_result);
		mArrowView = (ImageView) mChartHeaderView
				.findViewById(R.id.shengfu_chart_arrow);
		mArrowView.setOnClickListener(this);
		// The header is added here, before onCreateView calls setAdapter, which older ListView
		// versions require.
		mListView.addHeaderView(mChartHeaderView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the footer text for a progress bar before fetching the next page. If a request is
		// still running, loadAllData returns and the bar stays until that request answers.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		case R.id.shengfu_chart_arrow:
			// Expanded shows the rows built by setResultArea in place of the one-line summary, and
			// the arrow image flips to match.
			mbExpand = mbExpand ? false : true;
			if (mbExpand) {
				mSimpleResultView.setVisibility(View.GONE);
				mResultAreaView.setVisibility(View.VISIBLE);
				mArrowView.setImageResource(R.drawable.chart_arrow_up);
			} else {
				mSimpleResultView.setVisibility(View.VISIBLE);
				mResultAreaView.setVisibility(View.GONE);
				mArrowView.setImageResource(R.drawable.chart_arrow_down);
			}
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
			// Offline, the refresh header is hidden and code 4 is posted instead of starting a
			// request.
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

	private void loadMoreReuslt(ArrayList<OddsData> list) { // 加载更多
		// onLoad labels the header before this load's time is saved below, so the label shows the
		// previous load's time until the next onLoad.
		onLoad();
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat)); // 设置日期格式
		mChartAdapter.addMore(list);
		showFooterView();
		mEditor.putString(SHENGFU_LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<OddsData> list) {
		onLoad();
		mChartHeaderView.setVisibility(View.VISIBLE);
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat)); // 设置日期格式
		mEditor.putString(SHENGFU_LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
		// Copies the payload into mRestData; a null list leaves the adapter empty.
		mRestData.clear();
		if (list != null) {
			mRestData.addAll(list);
		}
		mChartAdapter.resetData(mRestData);
		showFooterView();
	}

	private void showFooterView() {
		// A footer is inflated only when the list has none, so after hideFooterView removes it the
		// next call builds a fresh footer and rebinds mFooterView and its children.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// Reads whatever mRcAll holds at this moment. Example: item8 = 5 and item9 = 2 shows the
		// footer with its text; item8 = 2 and item9 = 2 removes it.
		if (mRcAll.getItem8() > mRcAll.getItem9()) {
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

	private void onRequestFailed() {
		onLoad();
		// A failure can come before any footer exists, so footer views are touched only after one
		// has been inflated.
		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		}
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

	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(
					SHENGFU_LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * Replaces mRcAll, so later footer checks and load-more page numbers use this summary. For
	 * "81" only the first-award line is filled and the second is hidden.
	 */
	private void updatePageInfo(ScoreData2 data) {
		if (data != null) {
			mRcAll = data;
			mPidView.setText("第" + mRcAll.getItem1() + "期");
			mSimpleResultView.setText(mRcAll.getItem3());
			mSaleView.setText("●全国销量" + mRcAll.getItem2() + "元");
			if (mLotteryType.equals("81")) {
				// 任九 只显示一等奖
				m1stAwardView.setText("●一等奖" + mRcAll.getItem6() + "注 "
						+ mRcAll.getItem4() + "元");
				m2stAwardView.setVisibility(View.GONE);
			} else {
				m1stAwardView.setText("●一等奖" + mRcAll.getItem6() + "注 "
						+ mRcAll.getItem4() + "元");
				m2stAwardView.setText("●二等奖" + mRcAll.getItem7() + "注 "
						+ mRcAll.getItem5() + "元");
			}

		}
	}

	/**
	 * @param isLoadMore
	 *            是否拉取更多
	 */
	private void loadAllData(boolean isLoadMore) {
		if (isAdded() == false) {
			return;
		}
		mListView.setRefreshTime(mSharedPreferences.getString(
				SHENGFU_LAST_UPDATE_TIME_KEY, ""));
		// A running request blocks a new one, including a refresh during load more. A finished
		// request that reports needsAuth gets onComplete before it is dropped.
		if (mChartThread != null && mChartThread.isRunning()) {
			return;
		} else if (mChartThread != null && mChartThread.needsAuth()) {
			mChartThread.onComplete();
		}
		mChartThread = null;
		// Load more asks for the page after item9 within period item1; for example, item9 = 2
		// gives pn=3. A refresh always asks for page 1 with an empty pid.
		if (isLoadMore) {
			mChartThread = new LotteryBonusRequest(getActivity(), mHandler,
					getUrl(mRcAll.getItem9() + 1, mRcAll.getItem1()), true);
		} else {
			mChartThread = new LotteryBonusRequest(getActivity(), mHandler,
					getUrl(1, ""), false);
		}
		mChartThread.register2();
	}

	private String getUrl(int pageNumber, String periodNumber) {
		// Appends unencoded parameters to the base query URL from AppConfig; for gid "80" on a
		// refresh this gives base + "gid=80&pid=&pn=1".
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(AppConfig.getInstance(getActivity()).getQguoguanQueryUrl())
				.append("gid=").append(mLotteryType).append("&pid=")
				.append(periodNumber).append("&pn=").append(pageNumber);
		return strBuilder.toString();
	}

	private void setResultArea(ArrayList<FilterData> list) {
		// Rebuilds the rows from scratch on each message 74, one row per entry with weight 1.0.
		mResultAreaView.removeAllViews();
		for (FilterData fd : list) {
			View resultItemView = getActivity().getLayoutInflater().inflate(
					R.layout.shengfu_chart_result_item, null);
			TextView result = (TextView) resultItemView
					.findViewById(R.id.shengfu_chart_result_item_result);
			TextView score = (TextView) resultItemView
					.findViewById(R.id.shengfu_chart_result_item_bifen);
			TextView home = (TextView) resultItemView
					.findViewById(R.id.shengfu_chart_result_item_zhudui);
			TextView away = (TextView) resultItemView
					.findViewById(R.id.shengfu_chart_result_item_kedui);
			result.setText(fd.getItem1());
			score.setText(fd.getItem2());
			home.setText(fd.getItem3());
			away.setText(fd.getItem4());
			resultItemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			mResultAreaView.addView(resultItemView);
		}
		// Adds a divider whose width is 1 dp converted to pixels and truncated by the int cast: a
		// density of 2.0 gives 2 px, and 0.75 gives 0 px.
		View line = new View(getActivity());
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
				(int) (1 * getActivity().getResources().getDisplayMetrics().density),
				LinearLayout.LayoutParams.MATCH_PARENT);
		line.setLayoutParams(param);
		line.setBackgroundResource(R.color.white);
		mResultAreaView.addView(line);
	}

}
