/*
 * Shows a paged list of hot users for one lottery category chosen from a grid menu, fetched with
 * WinnerListRequest and answered through mHandler messages. onCreate builds the views and calls
 * loadData, which asks the list to refresh; onRefresh then calls loadAllData(false) for page 1,
 * and a click on the footer calls loadAllData(true) for the next page. The handler replaces the
 * list on what 31, appends on 32, stores the "total,current" page counts on 33, and reports errors
 * on 1, 2 and 4. Picking a category saves it and reloads, and a broadcast with the refreshhemai
 * action also refreshes the list.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiHotUserAdapter;
import com.lormevio.data.ContactDetail;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.WinnerListRequest;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class HemaiHotUserActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "HemaiHotUserActivity";
	private static final boolean DEBUG = false;

	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "hmhotuser_lastupdatetime";

	private XListView mListView;
	private HemaiHotUserAdapter mAllAdapter;
	private WinnerListRequest mHemaiAllThread;
	private EmptyView emptyView;
	private TextView mAllHintNullTxt;
	private SharedPreferences.Editor mEditor;

	private TextView mTitleView;

	private TextView mGidLabel;

	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;

	private String mGid;
	private LormevioGridMenu mGidMenu;

	/**
	 * Only updatePageInfo (message 33) sets these two counts. The footer stays while mTotalPage >
	 * mCurrentPage, and load-more asks for mCurrentPage + 1, so "5,2" leads to a request for page
	 * 3.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;

	/**
	 * Holds the latest first page; updateList clears it, refills it and hands it to the adapter
	 * with resetListData.
	 */
	ArrayList<ContactDetail> mRestData = new ArrayList<ContactDetail>();

	private SharedPreferences mSharedPreferences;
	private final String mSpSavedHemaiGName = "mSpSavedHemaiGName";

	/**
	 * Created with the instance, so it is non-null by the time onDestroy unregisters what onCreate
	 * registered.
	 */
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemaihotuser);

		mSharedPreferences = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		initView();
		loadData();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.refreshhemai");
		registerReceiver(mRefreshReceiver, filter);
	}

	private void initView() {
		mTitleView = (TextView) this.findViewById(R.id.commen_header_back);
		mTitleView.setText("发单红人榜");
		mTitleView.setOnClickListener(this);

		mGidLabel = (TextView) this.findViewById(R.id.commen_header_label);
		final ImageView triangle = (ImageView) findViewById(R.id.top_label_triangle);
		mGidLabel.setOnClickListener(this);
		triangle.setOnClickListener(this);

		// mHemaiMap is already filled here, because all field initializers run before onCreate.
		// Its keys are display names in insertion order, which become the menu labels, and its
		// values are the gid codes sent with each request.
		LinkedHashMap<String, String> map = mHemaiMap;
		String[] cs = new String[map.size()];
		Iterator<String> iter = map.keySet().iterator();
		// The saved category comes from this activity's own preferences, not from "Userinfo", and
		// defaults to 竞彩足球. If the saved name is not a key, defPos stays 0 and map.get gives a
		// null mGid.
		SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);
		String catName = sp.getString(mSpSavedHemaiGName, "竞彩足球");
		int defPos = 0;
		int pos = 0;
		while (iter.hasNext()) {
			cs[pos] = iter.next();
			if (cs[pos].equals(catName)) {
				defPos = pos;
			}
			pos++;
		}
		mGid = map.get(catName);
		mGidLabel.setText(catName);
		mGidMenu = new LormevioGridMenu(this, cs,
				new LormevioGridMenu.MenuSelectedCallbak() {

					@Override
					public void onMenuSelected(int position, View view) {
						String catName = mGidMenu.getCatergories()[position];
						// Committing the name here lets the next onCreate restore the same
						// category and menu position.
						getPreferences(Activity.MODE_PRIVATE).edit()
								.putString(mSpSavedHemaiGName, catName)
								.commit();
						mGidLabel.setText(catName);
						mGid = mHemaiMap.get(catName);
						mRestData.clear();
						loadData();
					}
				}, triangle);
		mGidMenu.setSelectedPos(defPos);

		emptyView = (EmptyView) this.findViewById(R.id.emptyview);
		mListView = (XListView) this.findViewById(R.id.hemai_hotuser_list);

		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mListView.HandleRefresh();
			}
		});

		mAllAdapter = new HemaiHotUserAdapter(this);

		mListView.setAdapter(mAllAdapter);

		mListView.setXListViewListener(this);
		mListView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    // Converts 8 dp to pixels; at a density of 2.0 the gap is 16 px.
	    mListView.setDividerHeight((int) (8.0F * getResources().getDisplayMetrics().density));
	    mListView.setHeaderDividersEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.load_more:
			// The footer's progress bar replaces its text while the next page loads; handler cases
			// 1 and 2 swap them back if the load fails.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		case R.id.top_label_triangle:
		case R.id.commen_header_label:
			mGidMenu.showMenu(v);
			break;
		}
	}

	private void loadData() {

		// When offline, no request is made: the header is hidden and message 4 shows the toast and
		// updates the empty view.
		if (Utility.isNetworkAvailable(this.getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			mListView.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			this.unregisterReceiver(mRefreshReceiver);
		}
	}

	@Override
	public void onRefresh() {
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Appends a loaded page to the adapter and saves the current time, formatted with
	 * R.string.time_fortmat, so the next refresh header can show it.
	 */
	private void loadMoreReuslt(ArrayList<ContactDetail> list) {
		onLoad();

		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mAllAdapter.addMore(list);
		showFooterView();

		// 保存上次更新的时间
		mEditor.putString(LAST_UPDATE_TIME_KEY,
				format.format(new Date()));
		mEditor.commit();
	}

	/**
	 * Replaces the shown list with a new first page; a null list leaves the adapter with an empty
	 * mRestData.
	 */
	private void updateList(ArrayList<ContactDetail> list) {
		mListView.HideHeader();
		onLoad();
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		mEditor.putString(LAST_UPDATE_TIME_KEY,
				format.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		if (list != null) {
			mRestData.addAll(list);
		}
		mAllAdapter.resetListData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		showFooterView();
	}

	private void showFooterView() {
		// The footer is inflated lazily, and only when the list has none. hideFooterView removes
		// it, so the next call inflates and wires a fresh one.
		if (mListView.getFooterViewsCount() == 0) {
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

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			// 刷新lastdatetime
			mListView.setRefreshTime(mSharedPreferences.getString(
					LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * Expects "total,current", so "5,2" gives total 5 and current 2. A bad number or missing part
	 * resets both to 0, which hides the footer. The split sits outside the try, so pageInfo must not be
	 * null.
	 */
	private void updatePageInfo(String pageInfo) {
		String[] pageParts = pageInfo.split(",");
		try {
			this.mTotalPage = Integer.valueOf(pageParts[0]).intValue();
			this.mCurrentPage = Integer.valueOf(pageParts[1]).intValue();
		} catch (Exception e) {
			this.mTotalPage = 0;
			this.mCurrentPage = 0;
		}
	}

	/**
	 * Only one request at a time: while mHemaiAllThread is running, the call does nothing. A
	 * request that is no longer running but is still active is cancelled before it is replaced.
	 */
	private void loadAllData(boolean isLoadMore) {
		mListView.setRefreshTime(mSharedPreferences.getString(
				LAST_UPDATE_TIME_KEY, ""));
		if (mHemaiAllThread == null || !mHemaiAllThread.isRunning()) {
			if (mHemaiAllThread != null && mHemaiAllThread.isActive()) {
				mHemaiAllThread.cancel();
			}

			mHemaiAllThread = null;
			final String qhotuser = AppConfig.getInstance(this)
					.getQhotuserUrl();
			if (isLoadMore) {
				// The next page number is derived from the last page info; with mCurrentPage 2
				// this sends "3".
				mHemaiAllThread = new WinnerListRequest(this, mHandler, qhotuser,
						String.valueOf(mCurrentPage + 1), true, mGid);
			} else {
				mHemaiAllThread = new WinnerListRequest(this, mHandler, qhotuser,
						String.valueOf(1), false, mGid);
			}

			mHemaiAllThread.register2();
		}
	}

	/**
	 * Receives the results of WinnerListRequest on the main thread; what 31, 32 and 33 carry a
	 * first page, a further page and the page info, and 1, 2 and 4 are failure or offline cases.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 31:
				onLoad();
				if (msg.obj != null) {
					updateList((ArrayList<ContactDetail>) msg.obj);
					showFooterView();
				}

				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 2:
				onLoad();
				showToast(getString(R.string.error_loaddatafailed));
				// mFooterView is null until the first successful load, so the footer is only reset
				// once it exists.
				if (mFooterView != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;

			case 32:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<ContactDetail>) msg.obj);
					showFooterView();
				}
				break;

			case 1:
				onLoad();
				if (!Utility.isNetworkAvailable(HemaiHotUserActivity.this)) {
					showToast(getString(R.string.network_not_connected));
				} else {
					// A null msg.obj becomes the text "null", which is treated like an empty
					// message and replaced by the generic network error.
					String resultString = String.valueOf(msg.obj);
					if (TextUtils.isEmpty(resultString) || "null".equals(resultString)) {
						showToast(getString(R.string.error_network));
					} else {
						showToast(resultString);
					}
				}
				if (mFooterView != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 4:
				showToast(R.string.network_not_connected);
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 33:
				updatePageInfo((String) msg.obj);
				break;
			}
		}
	};
	private LinkedHashMap<String, String> mHemaiMap = new LinkedHashMap<String, String>() {
		private static final long serialVersionUID = 7778321450357399249L;

		{
			put("竞彩足球", "70");
			put("北京单场", "85");
			put("竞彩篮球", "71");
			put(LotteryLookup.getPlayName("01"), "01");
			put(LotteryLookup.getPlayName("50"), "50");
			put(LotteryLookup.getPlayName("80"), "80");
			put(LotteryLookup.getPlayName("81"), "81");
			put(LotteryLookup.getPlayName("52"), "52");
			put(LotteryLookup.getPlayName("51"), "51");
			put(LotteryLookup.getPlayName("03"), "03");
			put(LotteryLookup.getPlayName("07"), "07");
			put(LotteryLookup.getPlayName("53"), "53");
		}
	};

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("com.lormevio.lottery.refreshhemai")) {
				mListView.HandleRefresh();
			}

		}
	}
}
