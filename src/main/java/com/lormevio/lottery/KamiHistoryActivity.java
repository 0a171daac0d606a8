/*
 * Shows a paged history list that a GetCouponListThread loads and posts back to mHandler as
 * messages. A refresh (on start, by pull, or from the empty view) asks for page 1 and replaces the
 * list. The footer button asks for mCurrentPage + 1 and appends the result. A separate
 * "total,current" page message sets the counters that decide whether the footer stays. Each load
 * stores the current time in preferences, and onLoad shows it as the list's refresh time.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.KamiHistoryAdapter;
import com.lormevio.data.ContactInfo;
import com.lormevio.net.GetCouponListThread;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KamiHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	private static final String TAG = "KamiHistoryActivity";
	private static final boolean DEBUG = false;
	/**
	 * Key for the formatted time of the last load in the "Userinfo" preferences; onLoad reads it
	 * back, with "" when nothing is stored yet.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "kami_lastupdatetime";
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private XListView mListView;
	private TextView mTitleView;
	private KamiHistoryAdapter mAllAdapter;
	private static final String PREFS_NAME = "Userinfo";	
	private EmptyView emptyView;
	private GetCouponListThread mGetKmHisThread;
	
	
	private View mFooterView;
	private  View mFooterProgressBar;
	private  TextView mFooterText;
	
	/**
	 * Set only by updatePageInfo; both stay 0 until a page message arrives, so the footer is
	 * removed until then.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;

	/**
	 * Holds the rows of the latest first-page load; updateList clears and refills it before giving
	 * it to the adapter.
	 */
	ArrayList<ContactInfo> mRestData = new ArrayList<ContactInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		
		
		setContentView(R.layout.activity_kamihistory);
		
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		// One editor is kept for the activity's life, and each put is followed by commit.
		mEditor = mSharedPreferences.edit();
		
		initView();
		loadData();
	}
	
	private void initView(){
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("激活记录");
		mTitleView.setOnClickListener(this);
		emptyView = (EmptyView) findViewById(R.id.emptyview);
		mListView = (XListView) findViewById(R.id.kami_list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				mListView.HandleRefresh();
			}
		});
		mAllAdapter =new KamiHistoryAdapter(this);
		mListView.setAdapter(mAllAdapter);
		mListView.setXListViewListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			this.finish();
			break;
		// Footer button: swap the text for the progress bar, then ask for the next page;
		// restoreFooterText swaps them back when a load fails.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		default:
			break;
		}
	}
	
	private void loadData() {
		// Without a network the header is hidden and a not-connected message is posted, so the
		// toast and empty view go through the same handler path as other failures.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			mListView.HideHeader();
			mHandler.sendEmptyMessage(MSG_NET_NOT_CONNECTED);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private static final int MSG_NET_ERROR 	 = 1;
	private static final int MSG_NET_FAILED	 = 2;	
	private static final int MSG_NET_NOT_CONNECTED = 4;
	
	private static final int MSG_ALLTYPE_DATA_LOAD_SUCCESS = 31;
	private static final int MSG_ALLTYPE_DATA_LOAD_MORE = 32;
	private static final int MSG_ALLTYPE_DATA_LOAD_PAGECOUNT = 33;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			// Every message, success or failure, first stops the refresh and puts the saved time
			// in the header.
			onLoad();
			switch (msg.what) {
			case MSG_NET_ERROR:
				restoreFooterText();
				if (!Utility.isNetworkAvailable(KamiHistoryActivity.this)) {
					showToast(getString(R.string.network_not_connected));
				} else {
					// String.valueOf turns a null obj into the text "null", so that literal is
					// checked too, and the generic error string is used instead.
					String errorInfo = String.valueOf(msg.obj);
					if (!TextUtils.isEmpty(errorInfo) && !"null".equals(errorInfo)) {
						showToast(errorInfo);
					} else {
						showToast(getString(R.string.error_network));
					}
				}
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;			
			case MSG_NET_NOT_CONNECTED:
				restoreFooterText();
				showToast(R.string.network_not_connected);
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case MSG_NET_FAILED:
				restoreFooterText();
				showToast(getString(R.string.error_loaddatafailed));
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case MSG_ALLTYPE_DATA_LOAD_SUCCESS:
				// A null result leaves the current rows in place, but the empty view is still
				// updated.
				if (msg.obj != null) {
					updateList((ArrayList<ContactInfo>)msg.obj);
					showFooterView();
				}
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case MSG_ALLTYPE_DATA_LOAD_MORE:
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<ContactInfo>)msg.obj);
					showFooterView();
				}
				break;
			case MSG_ALLTYPE_DATA_LOAD_PAGECOUNT:
				// Only the counters change here; the footer reflects them at the next
				// showFooterView call.
				updatePageInfo((String) msg.obj);
				break;					
			}
		}
	};
	
	@Override
	public void onRefresh() {
		loadAllData(false);
	}
	
	@Override
	public void onLoadMore() {
		
	}

	
	/**
	 * Appends a later page to the adapter, then stores the current time as the last update.
	 */
	private void loadMoreReuslt(ArrayList<ContactInfo> result) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mAllAdapter.addMore(result);
		showFooterView();

		String nowTime = sdf.format(new Date());

		mEditor.putString(LAST_UPDATE_TIME_KEY, nowTime);
		mEditor.commit();
	}
	
	/**
	 * Replaces all rows with a first-page result; a null result clears the list.
	 */
	private void updateList(ArrayList<ContactInfo> result) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		String nowTime = sdf.format(new Date());
		mEditor.putString(LAST_UPDATE_TIME_KEY, nowTime);
		mEditor.commit();
		
		
		mRestData.clear();
		if (result != null) {
			mRestData.addAll(result);
		}
	
		mAllAdapter.resetData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		showFooterView();
	}
	
	private void showFooterView() {
		// The footer is inflated on first use and again after hideFooterView removed it, because
		// the footer count then drops back to zero.
		if(mListView.getFooterViewsCount() == 0){
			addFooterLoadMore();
		}
		
		// For example, total 3 and current 1 keeps the footer with its text shown, while total 3
		// and current 3 removes it.
		if (mTotalPage > mCurrentPage) {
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

	private void restoreFooterText() {
		// mFooterView is null until addFooterLoadMore runs, and the progress bar and text are
		// assigned with it.
		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		}
	}
	
	private void addFooterLoadMore() {
		mFooterView = this.getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText =  (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}
	
	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	private void updatePageInfo(String pageInfo) {
		// Expects "total,current", e.g. "5,2" gives total 5 and current 2; a non-number or a
		// missing second part resets both to 0.
		String[] pages = pageInfo.split(",");
		try {
			mTotalPage = Integer.valueOf(pages[0]);
			mCurrentPage = Integer.valueOf(pages[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
	}

	private void loadAllData(boolean more) {
		// Only one request runs at a time; a call made while the thread is running is ignored.
		if (mGetKmHisThread == null || !mGetKmHisThread.isRunning()) {
			// A finished thread that reports needsAuth is completed before it is dropped.
			if (mGetKmHisThread != null && mGetKmHisThread.needsAuth()) {
				mGetKmHisThread.onComplete();
			}
			mGetKmHisThread = null;

			String currentPage = "";
			// For example, mCurrentPage 2 asks for "3"; a refresh always asks for "1".
			if (more) {
				currentPage = "" + (mCurrentPage + 1);
			} else {
				currentPage = "" + 1; // first page
			}
			String url = AppConfig.getInstance(this).getQueryRedPacketUrl();
			
			 mGetKmHisThread = new GetCouponListThread (this, mHandler, url, currentPage, more);
			 mGetKmHisThread.register2();
		}
	}


}
