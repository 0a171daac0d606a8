/*
 * Shows the participants of one record, named by the hid extra, as a refreshable list that pages
 * through results fetched by a GetHidListThread. Pull-to-refresh and the footer's load-more button
 * both go through loadAllData, which takes the URL from the FLAG_FROM_GENMAI extra and the page
 * number from mRcAll. mHandler turns incoming messages into UI changes: a stats message decides
 * whether the load-more footer is added, reset or removed, and list messages either replace the
 * shown data or append to it. Each list result stores the current time in the "Userinfo"
 * preferences, and onLoad shows that stored time as the refresh time.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.HemaiUsersDetailAdapter;
import com.lormevio.data.InfoBundle;
import com.lormevio.data.LotteryStats;
import com.lormevio.net.GetHidListThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HMUsersActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "HMUsersActivity";
	private static final String PREFS_NAME = "Userinfo";
	private static final String HEMAI_USERS_LAST_UPDATE_TIME_KEY = "Hemai_users_lastupdatetime";
	private TextView mTitleView;
	private XListView mUsersListView;
	private TextView mAllHintNullTxt;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	private View mAllHintNullData;

	private LotteryStats mRcAll;
	/**
	 * 参与用户列表
	 */
	private ArrayList<InfoBundle> mHemaiUserInfo;
	private HemaiUsersDetailAdapter mAllUsersAdapter;
	private SharedPreferences.Editor mEditor;
	private ProgressDialog mProgressDialog;
	public static final String HMUSERS_HID = "key_hid";
	public static final String HMUSERS_STATE = "key_state";
	public static final String HMUSERS_GID = "key_gid";
	private String mHid;
	private String mState;
	private String mLotteryType;

	private SharedPreferences mSharedPreferences;
	private GetHidListThread mDoGetHmUsrThread;
	//判断是否从跟买页面跳转过来
	private boolean mIsFromGenmai = false;	
	public static final String FLAG_FROM_GENMAI = "FLAG_FROM_GENMAI";

	public HMUsersActivity() {
		mIsFromGenmai = false;
		mHemaiUserInfo = new ArrayList<InfoBundle>();
	}

	/**
	 * Messages are dropped once isStop() returns true. Code 37 carries a LotteryStats that steers
	 * the footer, 38 a list appended to the adapter, and 39 a list that replaces the data. 27 and
	 * 2 only toast, and 2 also turns the footer spinner back into text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop())
				return;

			switch (msg.what) {
			case 37:
				if (msg.obj != null) {
					mRcAll = (LotteryStats) msg.obj;
					// Example: failCount 2 and totalCount 5 leave more pages. The first such reply
					// adds the footer, and later ones reset it to its text. Once failCount reaches
					// 5 the footer is removed.
					if (mRcAll.getFailCount() < mRcAll.getTotalCount()) {
						if(mUsersListView.getFooterViewsCount() == 0){
							addFooterLoadMore();
						} else {
							hideFooterLoadMore();
						}
					} else {
						removeFooterLoadMore();
					}
				}
				break;
			case 38:
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<InfoBundle>) msg.obj);
				}
				break;
			case 39:
				if (msg.obj != null) {
					updateList((ArrayList<InfoBundle>) msg.obj);
				}
				break;

			/********************* TOAST&Dialog&Net部分 ***********************/
			case 27:
				showToast("没有获取到网络信息");
				break;
			case 2:
				hideFooterLoadMore();
				showToast("网络异常，请稍后重试");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmusers);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setOnClickListener(this);
		mTitleView.setText("参与用户");
		mTitleView.setOnClickListener(this);
		
		mUsersListView = (XListView) findViewById(R.id.hemai_detail_users_msg);
		mAllHintNullData = findViewById(R.id.null_data);
		mAllHintNullTxt = (TextView) findViewById(R.id.null_hint);
		
		mIsFromGenmai = getIntent().getBooleanExtra(FLAG_FROM_GENMAI, false);
		
		// The launching intent must carry extras: getExtras() returns null otherwise, and the
		// getString calls would throw a NullPointerException.
		Bundle budle = getIntent().getExtras();
		mHid = budle.getString(HMUSERS_HID);
		mState = budle.getString(HMUSERS_STATE);
		mLotteryType = budle.getString(HMUSERS_GID);

		mRcAll = new LotteryStats();
		// The adapter is built over mHemaiUserInfo, the same list that updateList clears and
		// refills before calling resetData.
		mAllUsersAdapter = new HemaiUsersDetailAdapter(this, mHemaiUserInfo, mIsFromGenmai);
		mUsersListView.setAdapter(mAllUsersAdapter);
		mUsersListView.setXListViewListener(this);

		mSharedPreferences = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// loadData runs last, after the list, adapter and preferences it relies on are set up.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
			// The footer swaps its text for the spinner before the request starts, so a tap shows
			// progress at once.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);

			loadAllData(true);
			break;
		}
	}

	/**
	 * 有网络时触发下拉刷新加载数据，否则收起头部并发送网络提示消息
	 */
	private void loadData() {
		if (Utility.isNetworkAvailable(getApplicationContext()))
		{
			mUsersListView.setFirstShowHeader(true);
			mUsersListView.HandleRefresh();
		}
		else {
			mUsersListView.HideHeader();
			// The no-network hint goes through mHandler rather than toasting directly, so it
			// follows the same isStop check as every other message.
			mHandler.sendEmptyMessage(27);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}

	@Override
	public void onRefresh() {
		// A refresh always requests page "1" and leaves the footer alone.
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 处理上拉加载的返回结果
	 * @param result
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadMoreReuslt(final ArrayList<InfoBundle> result) {
		// onLoad runs before the new time is written, so the header shows the time of the previous
		// update.
		onLoad();
		SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
		mAllUsersAdapter.addMore(result);		
		mEditor.putString(HEMAI_USERS_LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
		mEditor.commit();
	}
	
	/**
	 * 更新页面列表数据
	 * @param result
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateList(final ArrayList<InfoBundle> result) {
		// As in loadMoreReuslt, the refresh time shown comes from the preferences before this
		// update's time is stored.
		onLoad();
		// 取刷新时现在，作为上次刷新时间存入preferences

		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		mEditor.putString(HEMAI_USERS_LAST_UPDATE_TIME_KEY,
				formatter.format(new Date()));
		mEditor.commit();

		mHemaiUserInfo.clear();
		if(result != null){
			mHemaiUserInfo.addAll(result);
		}
		
		// An empty result shows the null-data view with its hint text instead of an empty list.
		if(result.size() > 0){
			mAllHintNullData.setVisibility(View.GONE);
		}else{
			mAllHintNullData.setVisibility(View.VISIBLE);
			mAllHintNullTxt.setText("萌萌哒,暂无参与用户");
		}
		mAllUsersAdapter.resetData(mHemaiUserInfo);

	}

	private void showFooterLoadMore() {
		// The footer is created on demand when load-more is shown before any stats message has
		// added it.
		if (mUsersListView.getFooterViewsCount() == 0 || mFooterView == null) {
			addFooterLoadMore();
		}
		mFooterView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterText.setVisibility(View.GONE);
	}
	
	private void hideFooterLoadMore() {
		// Without a footer there is nothing to reset, so the call does nothing.
		if (mUsersListView.getFooterViewsCount() == 0 || mFooterView == null) {
			return;
		}
		mFooterView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterText.setVisibility(View.VISIBLE);
	}	

	private void addFooterLoadMore(){
		// Inflating only when the list has no footer keeps a second footer from being added. The
		// footer's load_more view is wired to onClick.
		if(mUsersListView.getFooterViewsCount() == 0){
			mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, mUsersListView, false);
			mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
			mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
			mFooterText.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
			mFooterView.findViewById(R.id.load_more).setOnClickListener(HMUsersActivity.this);
			mUsersListView.addFooterView(mFooterView);
		}		
	}
	
	private void removeFooterLoadMore() {
		// Without a footer this does nothing, so it is safe to call more than once.
		if (mUsersListView.getFooterViewsCount() == 0 || mFooterView == null) {
			return;
		}
		mUsersListView.removeFooterView(mFooterView);
	}
	
	private void onLoad() {
		if (mUsersListView != null) {
			mUsersListView.stopRefresh();
			mUsersListView
					.setRefreshTime(mSharedPreferences.getString(
							HEMAI_USERS_LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param loadMore
	 */
	private void loadAllData(boolean loadMore) {
		// Only one request runs at a time: while the current thread is running, further refresh or
		// load-more calls are dropped. A thread that started but is no longer running is stopped
		// and discarded before a new one is built.
		if (mDoGetHmUsrThread != null && mDoGetHmUsrThread.isRunning()) {
			return;
		}


		if (mDoGetHmUsrThread != null && mDoGetHmUsrThread.isStarted()) {
			mDoGetHmUsrThread.stopThread();
		}
		mDoGetHmUsrThread = null;
		String pageNum = "1";
		if (loadMore) {
			// Example: failCount 2 gives pageNum "3". A refresh keeps "1".
			int page = mRcAll.getFailCount() + 1;
			pageNum = "" + page;
		}
		if(mIsFromGenmai){	//说明是跟买页面跳转过来
			String url = AppConfig.getInstance(this).getFollowedUserUrl();
			// This variant passes neither the lottery type nor the state, which only the other
			// constructor receives.
			mDoGetHmUsrThread = new GetHidListThread(this, mHandler, url, mHid, pageNum, loadMore);
		}else{
			String url = AppConfig.getInstance(this).getJlistUrl();
			mDoGetHmUsrThread = new GetHidListThread(this, mHandler, url, mHid, pageNum, mLotteryType, mState, loadMore);
		}
		mDoGetHmUsrThread.register2();
		// Only load-more shows the footer spinner; a refresh relies on the list header instead.
		if (loadMore) {
			showFooterLoadMore();
		}
	}

	/**
	 * Example: pn 2 yields the list URL followed by
	 * "?hid=<hid>&state=<state>&gid=<type>&pn=2&ps=15", with a fixed page size of 15.
	 */
	private String getUrl(int pn) {
		String url = AppConfig.getInstance(this).getJlistUrl();
		String query = "?hid=" + mHid;
		String state = "&" + "state=" + mState;
		String gid = "&" + "gid=" + mLotteryType;
		String pagenum = "&" + "pn=" + pn;
		String pagesize = "&" + "ps=" + 15;
		return url + query + state + gid + pagenum + pagesize;
	}
	/**
	 * 获取跟买页面url
	 * @param pn
	 * @return
	 */
	private String getUrlGenmai(int pn){
		String url = AppConfig.getInstance(this).getFollowedUserUrl();
		String query = "?hid=" + mHid;
		String pagenum = "&" + "pn=" + pn;
		String pagesize = "&" + "ps=" + 15;
		return url + query + pagenum + pagesize;
	}

}
