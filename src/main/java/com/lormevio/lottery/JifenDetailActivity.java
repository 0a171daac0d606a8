/*
 * Lists the user's points history page by page: pull-to-refresh reloads page 1 and a footer button
 * loads the next page. loadData starts a GetPointsDetailThread whose replies come back to
 * mHandler. Message 18 carries paging info into mRc, 176 a fresh first page, 19 an appended page,
 * and 1 or 2 a failure. showFooterView reads mRc to decide whether the load-more footer stays.
 * Each successful load stores the current time in shared preferences for the list header's refresh
 * label, and the empty view is updated after every message.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.JifenDetailAdapter;
import com.lormevio.data.DictItem;
import com.lormevio.data.RecordCount;
import com.lormevio.net.GetPointsDetailThread;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class JifenDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "JifenDetailActivity";

	private static final String PREFS_NAME = "Userinfo";
	/**
	 * Holds the last successful load time, formatted with R.string.time_fortmat; it is read at
	 * startup for the header's refresh label.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "Jcda_lastupdatetime";
	public static final String ACTION_UPDATE_JIFEN = "ACTION_UPDATE_JIFEN";

	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;

	private EmptyView emptyView;
	private XListView mList;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private JifenDetailAdapter mAdapter;

	/**
	 * Paging state from the latest 18 message; a blank RecordCount until one arrives.
	 */
	private RecordCount mRc = new RecordCount();
	/**
	 * The adapter is built over this same list.
	 */
	private ArrayList<DictItem> mData = new ArrayList<DictItem>();
	private GetPointsDetailThread mJifenDetailThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail);
		initView();
	}

	private void initView() {

		emptyView = (EmptyView) findViewById(R.id.emptyview);
		mList = (XListView) findViewById(R.id.jflist);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mList.HandleRefresh();
			}
		});
		TextView titleRight = (TextView) findViewById(R.id.label_right);
		titleRight.setText(getString(R.string.jifen_buy_action));
		titleRight.setOnClickListener(this);
		titleRight.setVisibility(View.VISIBLE);

		mSharedPreferences = this
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mAdapter = new JifenDetailAdapter(this, mData);
		mList.setAdapter(mAdapter);
		mList.setXListViewListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.label_center);
		titleTxt.setText(getString(R.string.jifen_detail));
		titleTxt.setOnClickListener(this);

		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,
				""));
		// With network the header is shown and a refresh is triggered. Otherwise the header is
		// hidden and the empty view reflects the still-empty adapter.
		if (Utility.isNetworkAvailable(this.getApplicationContext())) {
			mList.setFirstShowHeader(true);
			mList.HandleRefresh();
		} else {
			mList.HideHeader();
			showToast(getString(R.string.network_not_connected));
			Utility.updateEmptyView(mAdapter, emptyView);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			gotoBuyJifenPage();
			break;
		// The footer swaps its text for a spinner; a failure reply (1 or 2) swaps them back.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		}
	}
	
	private void gotoBuyJifenPage(){
		Intent intent=new Intent(this,JifenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	private void loadData(boolean isLoadMore) {
		if (Utility.isNetworkAvailable(this)) {
			showLoadingProgress();
			// A running request blocks a new one; a finished but still active thread is stopped
			// before being replaced.
			if (mJifenDetailThread == null || !mJifenDetailThread.isRunning()) {
				if (mJifenDetailThread != null && mJifenDetailThread.isActive()) {
					mJifenDetailThread.stopThread();
				}
				mJifenDetailThread = null;
				String myUrl =AppConfig.getInstance(this).getMyPointsUrl();
				// Load more asks for the page after the last one received, so pageNum 2 requests
				// page 3; a refresh always asks for page 1.
				if (isLoadMore) {
					mJifenDetailThread = new GetPointsDetailThread(this,
							mHandler, myUrl, mRc.getPageNum() + 1,
							isLoadMore);
				} else {
					mJifenDetailThread = new GetPointsDetailThread(this,
							mHandler, myUrl, 1, isLoadMore);
				}
				mJifenDetailThread.register2();
			}

		} else {
			// Ends any pull-to-refresh animation, since no request was started to finish it.
			showToast(getString(R.string.network_not_connected));
			mList.stopRefresh();
			Utility.updateEmptyView(mAdapter, emptyView);
		}
	}
	
	/**
	 * Appends to the adapter instead of replacing its contents, then updates the footer and the
	 * stored time.
	 */
	private void loadMoreReuslt(ArrayList<DictItem> data){
		SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat),Locale.CHINA);
		mAdapter.addMore(data);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY,formatter.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<DictItem> data) {
		SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat),Locale.CHINA);
		mEditor.putString(LAST_UPDATE_TIME_KEY,formatter.format(new Date()));
		mEditor.commit();

		// The list is cleared even when data is null, but the adapter is reset and the footer
		// updated only for non-null data.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
			mAdapter.resetData(mData);
			showFooterView();
		}
	}

	private void showFooterView() {
		// True at first use and again after hideFooterView removed the footer, so a fresh footer
		// is inflated each time.
		if (mList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// The footer stays while pages remain: pageNum 1 of 3 keeps it, pageNum 3 of 3 removes it.
		// Because it reads mRc, the paging message must be handled before the list message for the
		// footer to match.
		if (mRc.getTotalPages() > mRc.getPageNum()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, mList, false);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(
				JifenDetailActivity.this);
		mList.addFooterView(mFooterView);
	}

	@Override
	protected void onDestroy() {
		// Stops a still-active request so it does not outlive the screen.
		if (mJifenDetailThread != null && mJifenDetailThread.isActive()) {
			mJifenDetailThread.stopThread();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 18:// 分页信息
				// Replaces the paging state that the next load-more request and footer check read.
				mRc = (RecordCount) msg.obj;
				break;
			case 1:
			case 2:// 请求失败
				hideLoadingProgress();
				// A null payload gives no toast, while an empty text or the text "null" gets the
				// generic message.
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				mList.stopRefresh();
				// Footer views exist only after showFooterView has run once.
				if (mFooterView != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				break;
			case 176:// 刷新积分明细
				hideLoadingProgress();
				mList.stopRefresh();
				updateList((ArrayList<DictItem>) msg.obj);
				break;
			case 19:// 加载更多积分明细
				hideLoadingProgress();
				loadMoreReuslt((ArrayList<DictItem>) msg.obj);
				break;
			}
			// Runs after every message, including 18, so the empty view always follows the
			// adapter's current contents.
			Utility.updateEmptyView(mAdapter, emptyView);
		}
	};

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		
	}

	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSharedPreferences.getString(
					LAST_UPDATE_TIME_KEY, ""));
		}
	}

}
