/*
 * Shows a two-page pager: an announcement list fetched over the network and a push-message list
 * read from a local record store. onCreate builds both pages, fills the push page at once, shows a
 * progress dialog and starts the announcement fetch through bindThread. The fetch is built with
 * mHandler, so results come back as messages on the main thread. Message 69 carries the list and
 * sets mbHasLoad, while message 2 only closes the dialog. Switching back to page 0 before any
 * successful load retries the fetch, and onDestroy cancels the runnable and drops queued messages.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.AnnouncementAdapter;
import com.lormevio.adapters.PushListAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.LotteryInfo;
import com.lormevio.data.NullSafeStrings;
import com.lormevio.database.PushMsgRecordControl;
import com.lormevio.net.AnnouncementRunnable;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsMsgActivity extends BaseActivity implements View.OnClickListener, LormevioSwitchTitle.PageChangeListener {
	
	private static final String TAG = "NewsMsgActivity";
	private static final boolean DEBUG = false;

	private TextView mTitleView;
	private LormevioSwitchTitle mSwitchTitle;
	private ViewPager mViewPager;
	
	private ListView mNewsList;
	private ListView mPushList;
	
	private AnnouncementAdapter mNewsAdapter;
	private PushListAdapter mPushAdapter;
	
	private AnnouncementRunnable getAnnouncementThread;
	
	private ArrayList<NullSafeStrings> mAnnouncementList = new ArrayList<NullSafeStrings>();
	
	/**
	 * Set only when message 69 arrives; pageChange reads it to decide whether page 0 needs another
	 * fetch.
	 */
	private boolean mbHasLoad = false;
	
	private ProgressDialog mProgressDialog;
	
	private EmptyView emptyView1;
	private EmptyView emptyView2;
	
	/*******************主线程通信*************************/
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Both handled codes dismiss the progress dialog, but only 69 replaces the list and
			// the adapter.
			switch (msg.what) {
			
			case 69:
				mbHasLoad = true;
				mProgressDialog.dismiss();
				
				// The list from msg.obj replaces the field and a new adapter is built around it;
				// the click listener reads the field, so it always indexes the most recently
				// received list.
				mAnnouncementList = (ArrayList<NullSafeStrings>)msg.obj;
				if(mAnnouncementList != null) {
					mNewsAdapter = new AnnouncementAdapter(NewsMsgActivity.this, mAnnouncementList);
					mNewsList.setAdapter(mNewsAdapter);
					mNewsAdapter.notifyDataSetChanged();
					
					mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(NewsMsgActivity.this, WebActivity.class);
							// The clicked entry's getHint() value is passed to WebActivity as the
							// page address, with a fixed title.
							intent.putExtra("key_dingdan_chongzhi_wap_url", mAnnouncementList.get(position).getHint());
							intent.putExtra("WEBPAGE_TITLE", "公告");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}});
					
					Utility.updateEmptyView(mNewsAdapter, emptyView1);				
				}
				break;
				
			case 2:
				mProgressDialog.dismiss();
				
				// mNewsAdapter is still null here if no load has succeeded yet.
				Utility.updateEmptyView(mNewsAdapter, emptyView1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsmsg);
		
		initViews();
		
		mbHasLoad = false;
		
		// The push adapter must be attached before initPushData, which writes into it.
		mPushAdapter = new PushListAdapter(this);
		mPushList.setAdapter(mPushAdapter);
		
		initPushData();
		
		// Cancelable so the user can back out while loading; it is shown before bindThread, which
		// closes it itself when there is no network.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		mProgressDialog.show();
		
		bindThread();
	}
	
	private void initViews() {
		
		ArrayList<View> views = new ArrayList<View>();
		
		mTitleView = (TextView) findViewById(R.id.label_center);

		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("消息公告");
		mTitleView.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.newspush_pager);
		
		View newsPage = LayoutInflater.from(this).inflate(R.layout.newsmsg_news, null);
		
		emptyView1 = (EmptyView) newsPage.findViewById(R.id.emptyview);
		mNewsList = (ListView) newsPage.findViewById(R.id.news_list);
		// The news page's empty-view action retries the network fetch, while the push page's
		// action only rereads local records.
		emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				bindThread();
			}
		});
		
		views.add(newsPage);
		
		View pushPage = LayoutInflater.from(this).inflate(R.layout.newsmsg_push, null);
		emptyView2 = (EmptyView) pushPage.findViewById(R.id.emptyview);
		mPushList = (ListView) pushPage.findViewById(R.id.push_list);
		emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				initPushData();
			}
		});
		
		views.add(pushPage);
		
		ViewPagerWithviewsAdapter adapter = new ViewPagerWithviewsAdapter(views);
		mViewPager.setAdapter(adapter);
		
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		
		// Titles come from a string array resource; setParams links the header to the pager and
		// reports page switches to pageChange.
		List<String> titles = Arrays.asList(getResources().getStringArray(R.array.NewsTitles));
		mSwitchTitle.setParams(mViewPager, titles, this);
	}
	
	private void initPushData() {
		//默认加载push消息
		ArrayList<LotteryInfo> pushInfoList = PushMsgRecordControl.getInstance(this).buildLotteryDescSql();
		// A null or empty result leaves the adapter's earlier data in place, but the empty view is
		// refreshed either way.
		if(pushInfoList != null && pushInfoList.size() > 0) {
			mPushAdapter.setListData(pushInfoList);
			mPushAdapter.notifyDataSetChanged();
		}
		
		Utility.updateEmptyView(mPushAdapter, emptyView2);
	}
	
	private void bindThread() {
		// Offline: close the dialog, show a toast and refresh the empty view without starting any
		// request.
		if(!Utility.isNetworkAvailable(NewsMsgActivity.this)) {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			showToast(R.string.network_not_connected);
			
			Utility.updateEmptyView(mNewsAdapter, emptyView1);
			
			return;
		}
		
		// A new runnable is made only when none exists or the last one has stopped running, so
		// repeated retries during a fetch do not start a second one; a stopped one is cancelled
		// and dropped first.
		if(getAnnouncementThread == null || !getAnnouncementThread.isRunning()) {
			if(getAnnouncementThread != null) {
				getAnnouncementThread.cancel();
				getAnnouncementThread = null;
			}				
			
			String url = AppConfig.getInstance(NewsMsgActivity.this).getAppGonggaoListUrl();
			
			getAnnouncementThread = new AnnouncementRunnable(NewsMsgActivity.this, mHandler, url);
			getAnnouncementThread.register2();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if(getAnnouncementThread != null) {
			getAnnouncementThread.cancel();
			getAnnouncementThread = null;
		}
		// Removes any result message still queued, so it is not delivered to an activity that has
		// been destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the centered title closes the activity.
		case R.id.label_center: {
			finish();
		} break;
		
		default:
			break;
		}
	}

	@Override
	public void pageChange(int index) {
		switch (index) {
		case 0: {
			// Only page 0 reacts, and only until a load succeeds; the push page is not reloaded on
			// switch.
			if(!mbHasLoad) {
				mProgressDialog.show();
				bindThread();
			}
		} break;
		}
	}
	
	private void updateEmptyViewVisibility() {
		Utility.updateEmptyView(mNewsAdapter, emptyView1);
		
		Utility.updateEmptyView(mPushAdapter, emptyView2);
	}
	
}
