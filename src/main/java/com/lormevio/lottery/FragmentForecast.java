/*
 * Shows a pull-to-refresh list of forecast messages that are fetched with HotMsgListRequest and
 * paged with a "load more" footer. Creating the view starts a refresh, and the XListView calls
 * back into onRefresh, which starts a first-page request. Load-more clicks request the next page.
 * Results come back as messages on mHandler: what 87 replaces the list, 88 appends to it, 89
 * updates the page counters and 2 reports a network failure. A REFRESH_ACTION broadcast also
 * starts a refresh; its receiver is registered in onCreate and unregistered in onDestroy. The time
 * of the last successful load is stored in SharedPreferences and shown in the refresh header.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.HotMsgAdapter;
import com.lormevio.data.UserProfile;
import com.lormevio.net.HotMsgListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentForecast extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private final static boolean DEBUG =  false;
	private static final String TAG = "FragmentForecast";

	public static final String REFRESH_ACTION = "com.lormevio.action.REFRESH_ACTION";
	private static final String LAST_UPDATE_TIME_KEY = "lotterymsg_lastupdatetime";
	private static final String PREFS_NAME = "Userinfo";
	/**
	 * Picks the URL in getUrl, where "worldcup" selects the world-cup news URL, and is sent with
	 * every request. It must be set, by setGid or from saved state, before a refresh runs, because
	 * getUrl calls equals on it.
	 */
	private String mGid;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private EmptyView mEmptyView;

	/**
	 * Written only by updatePageInfo; the footer stays visible while mTotalPage is greater than
	 * mCurrentPage, and load more asks for page mCurrentPage + 1.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;

	private XListView mHotMsgList;
	private HotMsgAdapter mHotMsgAdapter;
	
	private View mFooterProgressBar;
	private TextView mFooterText;
	private View mFooterView;

	private LayoutInflater mInflater;

	private HotMsgListRequest mBaseThread;

	/**
	 * Reused buffer holding the current first-page rows that are handed to resetAllData.
	 */
	ArrayList<UserProfile> mRestData = new ArrayList<UserProfile>();
	/**
	 * Kept between view recreations so the list, adapter and loaded rows survive without a new
	 * inflate.
	 */
	View rootView;
	
	public void setGid(String gid){
		this.mGid = gid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ACTION);
		getActivity().registerReceiver(mRefreshReceiver, filter);
		if(savedInstanceState != null){
			mGid = savedInstanceState.getString("mGid");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("mGid", mGid);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach(){
		// Drops pending results so they are not applied after the fragment leaves its activity.
		mHandler.clear();
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view still attached to its old parent is detached and returned as is, with no
		// reload; a null view, or a cached view with no parent, is inflated again and reloaded.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.forecast_hotmsg, container,false);
			mInflater = inflater;
			
			mEmptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
			mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
				
				@Override
				public void onActionClick() {
					mHotMsgList.HandleRefresh();
				}
			});
			
			mHotMsgList = (XListView) rootView.findViewById(R.id.hotmsg_list);
			mHotMsgAdapter = new HotMsgAdapter(getActivity());
			mHotMsgList.setAdapter(mHotMsgAdapter);
			mHotMsgList.setXListViewListener(this);
			loadData();
		}
		return rootView;
	}

	private void loadData() {
		// HandleRefresh reaches onRefresh through the listener set above, so the initial load goes
		// through the normal refresh path.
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

	private WeakHandler mHandler = new WeakHandler(this){
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// fragment no longer attached
			if(!isAdded() || isDetached()){
				this.clear();
				return ;
			}
			
			switch (msg.what) {
			case 87:
				onLoad();
				if(null != msg.obj){
					updateList((ArrayList<UserProfile>)msg.obj);
					showFooterView();
				}else{
					showToast("暂无预测数据");
				}
				break;
			case 89:
				onLoad();
				// Only stores the counters; the footer reflects them the next time a list result
				// calls showFooterView.
				updatePageInfo((String)msg.obj);
				break;
			case 88:
				onLoad();
				if(null != msg.obj){
					loadMoreReuslt((ArrayList<UserProfile>) msg.obj);
				}
				break;
			case 2:
				onLoad();
				showToast(getString(R.string.network_not_connected));
				showFooterView();
				break;
			}
			// Runs after every message, including unknown codes, so the empty view always matches
			// the adapter.
			Utility.updateEmptyView(mHotMsgAdapter, mEmptyView);
		}
	};

	private void loadMoreReuslt(ArrayList<UserProfile> data) {
		onLoad();
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mHotMsgAdapter.addMore(data);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<UserProfile> data) {
		onLoad();
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		if(null != data){
			mRestData.addAll(data);
			mEmptyView.setVisibility(View.GONE);
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
		}
		
		mHotMsgAdapter.resetAllData(mRestData);
		mHotMsgAdapter.notifyDataSetChanged();
		showFooterView();
	}

	private void showFooterView() {
		// The footer is inflated lazily whenever the list reports no footers. hideFooterView
		// removes it, so a later call inflates a fresh one.
		if (mHotMsgList.getFooterViewsCount() == 0)
			addFooterLoadMore();
		// For example, total 5 and current 2 shows the "load more" text, while 5 and 5 removes the
		// footer.
		if (mTotalPage > mCurrentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mHotMsgList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = mInflater.inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mHotMsgList.addFooterView(mFooterView);
	}

	private void onLoad() {
		// stop load bar
		if (mHotMsgList != null) {
			mHotMsgList.HideHeader();
			mHotMsgList.stopRefresh();
			// Shows an empty time until a load has succeeded and stored one.
			mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}
	
	private void updatePageInfo(String result) {
		// page info comes as "total,current"
		String[] pageInfo = result.split(",");
		try {
			mTotalPage = Integer.valueOf(pageInfo[0]);
			mCurrentPage = Integer.valueOf(pageInfo[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
	}

	private void loadAllData(boolean isLoadMore) {
		mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));

		// Ignores a refresh or load-more while a request is still running, so only one request is
		// in flight at a time.
		if (null != mBaseThread && mBaseThread.isRunning()) {
			return;
		}

		// The old request gets onComplete before it is dropped if it reports needsAuth.
		if (mBaseThread != null && mBaseThread.needsAuth()) {
			mBaseThread.onComplete();
		}
		mBaseThread = null;
		if (isLoadMore) {
			mBaseThread = new HotMsgListRequest(getContext(), 
							mHandler, 
							getUrl(),
							mGid, 
							String.valueOf(mCurrentPage + 1), 
							true);
		} else {
			// A refresh always starts again from page "1" with the load-more flag false.
			mBaseThread = new HotMsgListRequest(
							getContext(), 
							mHandler, 
							getUrl(),
							mGid,
							"1", 
							false);
		}
		mBaseThread.register2();
	}
	
	private String getUrl(){
		if(mGid.equals("worldcup")){
			return AppConfig.getInstance(getContext()).getWorldcupNewsUrl();
		}else{
			return AppConfig.getInstance(getContext()).getForecastUrl();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			// Guarded because unregisterReceiver throws if the receiver is not registered.
			try {
				getContext().unregisterReceiver(mRefreshReceiver);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals(REFRESH_ACTION)) {
				mHotMsgList.HandleRefresh();
			}
		}

	}

	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more:
			// Swaps the footer text for the progress bar before the next-page request starts.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		default:
			break;
		}
	}
}
