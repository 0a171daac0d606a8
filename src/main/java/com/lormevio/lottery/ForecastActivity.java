/*
 * Shows a two-page screen, a pull-to-refresh hot-news list and an analysis list, switched by a
 * title strip over a ViewPager. Each list is filled by a background request that posts to
 * mHandler, and the handler updates the adapters, the page counters, the load-more footer and the
 * empty views. Refreshing hot news asks for page 1, while the footer asks for mCurrentPage+1. A
 * second hot-news or analysis request is not started while one of the same kind is running. The
 * last refresh time is stored in the "Userinfo" preferences and shown in the list header, and a
 * REFRESH_ACTION broadcast triggers a fresh hot-news load.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HotMsgAdapter;
import com.lormevio.adapters.LotteryAnalyseAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.UserProfile;
import com.lormevio.net.GroupListParser;
import com.lormevio.net.HotMsgListRequest;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ForecastActivity extends BaseActivity implements
		View.OnClickListener, LormevioSwitchTitle.PageChangeListener, XListView.IXListViewListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "ForecastActivity";
	public static final String	FORECAST_TOUZHU = "FORECAST_TOUZHU";
	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "hotmsg_lastupdatetime";
	
	
	private TextView mAllHintNullTxt;
	private LormevioSwitchTitle mSwitchTitle;
	private ViewPager mViewPager;
	private XListView mHotMsgList;
	private  ListView mAnalyseList;
	private GroupListParser mAlalyseThread;
	private TextView mTitleView;
	private HotMsgAdapter mHotMsgAdapter;
	private LotteryAnalyseAdapter mAnalyseAdapter;
	
	private EmptyView emptyView1;
	private EmptyView emptyView2;

	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	
	/**
	 * Filled from the handler's 89 message as "total,current"; the footer is offered only while
	 * total exceeds current.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	
	/**
	 * Backing list for the hot-news adapter; it is cleared and refilled on every first-page
	 * result.
	 */
	ArrayList<UserProfile> mRestData = new ArrayList<UserProfile>();

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	private HotMsgListRequest mHotMsgThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forecast);  
		// Mode 0 is MODE_PRIVATE; the editor is kept to store each refresh time.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		
		initViews();
		// Optional starting page. A missing or non-numeric value throws inside the try, and the
		// pager stays on page 0.
		String index = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		try {
			int pos = Integer.valueOf(index);
			mSwitchTitle.refreshPos(pos);
		} catch (Exception e) {
		}
		
		// initViews must already have run, since it assigns mAnalyseList.
		mAnalyseAdapter = new LotteryAnalyseAdapter(this);
		mAnalyseList.setAdapter(mAnalyseAdapter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.action.REFRESH_ACTION");
		registerReceiver(mRefreshReceiver, filter );
		
		// Starts the hot-news load through the list's refresh, then the analysis request.
		loadData();
		bindAnalyseThread();
	}

	private void initViews() {
		// Builds the two pages from separate layouts; the order of views.add makes page 0 hot news
		// and page 1 analysis.
		ArrayList<View> views = new ArrayList<View>();
		
		mTitleView = (TextView) this.findViewById(R.id.label_center);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("预测与技巧");
		mTitleView.setOnClickListener(this);
		mViewPager = (ViewPager) this.findViewById(R.id.forecast_pager);
		View hotMsgView = LayoutInflater.from(this).inflate(
				R.layout.forecast_hotmsg, null);
		emptyView1 = (EmptyView)hotMsgView.findViewById(R.id.emptyview);
		mHotMsgList = (XListView) hotMsgView.findViewById(R.id.hotmsg_list);
		emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				// Retry from the empty view goes through the same refresh path as a pull-down.
				mHotMsgList.HandleRefresh();
			}
		});
		views.add(hotMsgView);
		View participateView = LayoutInflater.from(this).inflate(
				R.layout.forecast_analyse, null);
		emptyView2 = (EmptyView)participateView.findViewById(R.id.emptyview);
		mAnalyseList = (ListView) participateView.findViewById(R.id.analyse_list);
		emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				bindAnalyseThread();
			}
		});
		views.add(participateView);
		ViewPagerWithviewsAdapter pagerAdapter = new ViewPagerWithviewsAdapter(
				views);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(0);
		mSwitchTitle = (LormevioSwitchTitle) this.findViewById(R.id.topswitch);
		String[] switchItems = getResources().getStringArray(R.array.ForecastTitles);
		List<String> lotteryNames = Arrays.asList(switchItems);
		mSwitchTitle.setParams(mViewPager, lotteryNames, this);

		//pull down listview init
		mHotMsgAdapter = new HotMsgAdapter(this);
		mHotMsgList.setAdapter(mHotMsgAdapter);		
		mHotMsgList.setXListViewListener(this);
		mHotMsgAdapter.setTitle("热点资讯");
	}

	/**
	 * With no network, it shows a toast and updates the analysis empty view. A request that is
	 * still running blocks a new one, so repeated retries don't stack. A finished one is cancelled
	 * and dropped before a new GroupListParser is started on mHandler, whose 93 branch fills the
	 * analysis adapter.
	 */
	private void bindAnalyseThread() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mAnalyseAdapter, emptyView2);
			return;
		}
		
		if (mAlalyseThread != null && mAlalyseThread.isRunning()) {
			return;
		}
		
		if(mAlalyseThread != null){
			mAlalyseThread.cancelRequest();
			mAlalyseThread = null;
		}
		
		mAlalyseThread = new GroupListParser(this, mHandler, getAnalyseUrl());
		mAlalyseThread.register2();
	}

	private String getAnalyseUrl() {
		return  AppConfig.getInstance(this).getYuceUrl();
	}

	@Override
	public void onClick(View view) {
		int mViewId = view.getId();
		switch (mViewId) {
		// Swaps the footer text for its progress bar, then requests the next page.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		case R.id.label_center:
			// The centre title label also closes the screen.
			finish();
			break;
		}
	}



	@Override
	public void pageChange(int position) {

	}

	private void loadData() {
		mHotMsgList.setFirstShowHeader(true);
		mHotMsgList.HandleRefresh();
	}

	@Override
	public void onRefresh() {
		loadAllData(false);
	}


	@Override
	public void onLoadMore() {
	}

	/**
	 * Appends the page rather than replacing the list, re-evaluates the footer, and stores the
	 * current time, formatted with time_fortmat, as the last update.
	 */
	private void loadMoreReuslt(ArrayList<UserProfile> moreAdded) {
		onLoad();
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		
		mHotMsgAdapter.addMore(moreAdded);
		showFooterView();
		
		mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
	}

	/**
	 * Replaces the whole list; null data leaves it empty. The refresh time is saved before the
	 * list changes.
	 */
	private void updateList(ArrayList<UserProfile> data) {
		onLoad();
		SimpleDateFormat df = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		
		mEditor.putString(LAST_UPDATE_TIME_KEY,
				df.format(new Date()));
		mEditor.commit();
		
		mRestData.clear();
		if (data != null) {
			mRestData.addAll(data);
		}
		mHotMsgAdapter.resetAllData(mRestData);
		mHotMsgAdapter.notifyDataSetChanged();
		showFooterView();
	}

	/**
	 * The footer is inflated lazily, whenever the list reports no footer. For example, with total
	 * 3 and current 1 it shows the load-more text, while with total 1 and current 1 it is removed,
	 * so the next call inflates a new one.
	 */
	private void showFooterView() {
		if (mHotMsgList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mTotalPage > mCurrentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);	
		} else {
			hideFooterView();
		}
	}
	
	private void hideFooterView(){
		mHotMsgList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mHotMsgList.addFooterView(mFooterView);
	}

	/**
	 * Closes the pull-down header and shows the stored refresh time, or an empty label before the
	 * first save.
	 */
	private void onLoad() {
		if (mHotMsgList != null) {
			mHotMsgList.HideHeader();
			mHotMsgList.stopRefresh();
			mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}
	

	/**
	 * Expects "total,current": for example "5,2" gives total 5 and current 2. A non-numeric or
	 * missing field resets both to 0, which hides the footer.
	 */
	private void updatePageInfo(String data) {
		String[] pageInfo = data.split(",");
		try {
			mTotalPage = Integer.valueOf(pageInfo[0]);
			mCurrentPage = Integer.valueOf(pageInfo[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
	}

	// 处理请求线程发回的消息码
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showFooterView();
				updateEmptyViewVisibility();
				break;
			case 2:
				showFooterView();
				updateEmptyViewVisibility();
				break;
			case 87:
				onLoad();
				if(msg.obj != null){
					updateList((ArrayList<UserProfile>)msg.obj);
					showFooterView();
				}
				Utility.updateEmptyView(mHotMsgAdapter, emptyView1);
				break;
	
			case 88:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<UserProfile>) msg.obj);
				}
				break;
			case 89:
				updatePageInfo((String)msg.obj);
				break;
			case 93:
				if(msg.obj != null){
					mAnalyseAdapter.setListData((ArrayList)msg.obj);
					mAnalyseAdapter.notifyDataSetChanged();
				}
				Utility.updateEmptyView(mAnalyseAdapter, emptyView2);
				break;
			}
		}
	};
	

	/**
	 * With no network, it stops the refresh spinner and shows the empty view. A running request
	 * blocks a new one. Load-more asks for mCurrentPage+1, so current 2 requests "3", while a
	 * refresh always requests "1". The last constructor flag tells the two modes apart.
	 */
	private void loadAllData(boolean isLoadMore ) {
		if (!Utility.isNetworkAvailable(this)) {
			mHotMsgList.stopRefresh();
			showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mHotMsgAdapter, emptyView1);
			return;
		}
		if(mHotMsgThread != null && mHotMsgThread.isRunning()){
			return;
		}
		if(mHotMsgThread != null && mHotMsgThread.isCanceled()){
			mHotMsgThread.cancelRequest();
		}
		mHotMsgThread = null;
		
		String url = AppConfig.getInstance(this).getAppHotNewsUrl();
		
		if(isLoadMore){
			mHotMsgThread = new HotMsgListRequest(this, mHandler, url, "", String.valueOf(mCurrentPage+1),true);
		}else {
			mHotMsgThread = new HotMsgListRequest(this, mHandler, url, "", "1",false);
		}
		mHotMsgThread.register2();
	}
	
	/**
	 * Balances the registerReceiver call made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRefreshReceiver!=null){
			unregisterReceiver(mRefreshReceiver);
		}
	}
	
	/**
	 * Used by the handler's 1 and 2 branches to update both pages at once.
	 */
	private void updateEmptyViewVisibility(){
		Utility.updateEmptyView(mHotMsgAdapter, emptyView1);
		Utility.updateEmptyView(mAnalyseAdapter, emptyView2);
	}
	
	
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the action it was registered for, by refreshing hot news from page 1.
			if (intent != null && intent.getAction().equals("com.lormevio.action.REFRESH_ACTION")) {
				mHotMsgList.HandleRefresh();
			}
		}
		
	}
}
