/*
 * Shows the paged list of users who followed one order, which is identified by the "hid" extra.
 * loadData starts a GodOrderFollowListRequest that reports back through mHandler. On success the
 * handler appends the page to lists, fills the header texts and the adapter, and decides whether
 * more pages exist. Pull-to-refresh clears lists and restarts at page 1, while load-more asks for
 * mCurrentPage, which only updateLoadMore advances. The trigger and the handler share isLoadMore,
 * which picks the list indicator to stop and whether the loading progress is shown.
 */
package com.lormevio.lottery.shendan.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.adapter.GodOrderFollowUserAdapter;
import com.lormevio.lottery.shendan.data.FollowListInfo;
import com.lormevio.lottery.shendan.data.FollowUserListInfo;
import com.lormevio.lottery.shendan.data.GodOrderFollowerInfo;
import com.lormevio.net.GodOrderFollowListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class GodOrderFollowUserActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private String TAG = "GodOrderFollowUserActivity";
	
	private FollowListInfo titleData;
	
	/**
	 * Latest parsed response; its list info and rows are copied into titleData and lists.
	 */
	private FollowUserListInfo infos;//提取service解析的所有数据

	/**
	 * Next page to request; it starts at 1 and becomes pn + 1 after each successful page that has
	 * more pages behind it.
	 */
	private int mCurrentPage = 1;

	/**
	 * Set by onRefresh and onLoadMore, and read again when the response arrives.
	 */
	private boolean isLoadMore;
	
	private String mHid;

	private GodOrderFollowUserAdapter mAdapter;

	private LinearLayout mDataLayout;

	private XListView mListView;
	
	private EmptyView emptyView;
	
	private TextView mBack; // 返回


	private TextView mFollowInfoView;

	private TextView mTimeView;

	/**
	 * Accumulates rows across pages; the adapter is given this whole list.
	 */
	private List<GodOrderFollowerInfo> lists = new ArrayList<GodOrderFollowerInfo>();

	private GodOrderFollowListRequest userRunnable;

	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// Once the activity is closing, pending work is dropped and every view update is
			// skipped.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			hideLoadingProgress();

			if (isLoadMore) {
				mListView.stopLoadMore();
			} else {
				mListView.stopRefresh();
			}
			switch (msg.what) {
			case 2: // 加载失败
				updateEmptyViewVisibility();
				showToast(msg.obj.toString());
				break;
			case 74: // 数据为空
				updateEmptyViewVisibility();
				break;
			case 72: // 加载成功
				if (msg.obj != null) {
					infos = (FollowUserListInfo) msg.obj;
					titleData = infos.getListInfo();
					// Appends, so earlier pages stay; onRefresh empties this list before it
					// fetches a fresh page 1.
					lists.addAll(infos.getLists());
					String num;
					// The selected flag of the list info picks which header text the time column
					// shows.
					if (titleData.isSelected()) {
						num = "中奖";
						mTimeView.setText(num);
					} else {
						num = "时间";
						mTimeView.setText(num);
					}
					String text = String.format(getString(R.string.shendan_people_hint), titleData.getFollowNum(), 
							titleData.getTmoney());
					mFollowInfoView.setText(text);
					mAdapter.upData(lists); // 填充listview数据
					updateLoadMore();
					updateEmptyViewVisibility();
					
				}
				break;
			default:
				break;
			}
		}
	};

	private void updateLoadMore() {
		// Pages remain while the total page count exceeds the current one: tp "3" and pn "1"
		// enable load-more and set the next page to 2, while tp "2" and pn "2" disable it.
		if (Integer.parseInt(titleData.getTp()) > Integer.parseInt(titleData.getPn())) {
			mListView.setPullLoadEnable(true);
			mCurrentPage = Integer.parseInt(titleData.getPn()) + 1;
		}else{
			mListView.setPullLoadEnable(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_god_order_follow_user);
		mHid = getIntent().getStringExtra("hid");
		initView(); // 初始化view
		loadData(mCurrentPage + ""); // 联网请求购买详情数据
	}


	/**
	 * 初始化所有view
	 */
	private void initView() {
		mListView = (XListView) findViewById(R.id.usr_detial);
		mListView.setXListViewListener(this);
		mAdapter = new GodOrderFollowUserAdapter(this);
		mListView.setAdapter(mAdapter); // 填充数据
		mListView.setPullLoadEnable(true);

		mBack = (TextView) findViewById(R.id.label_center);
		mFollowInfoView = (TextView) findViewById(R.id.shendan_follow_people);
		mBack.setText("跟买详情");
		mBack.setOnClickListener(this);

		mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
		mTimeView = (TextView) findViewById(R.id.time);
		emptyView=(EmptyView)findViewById(R.id.emptyview);
		// Retrying from the empty view asks for page 1.
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				loadData("1");
			}
		});
	}


	@Override
	public void onRefresh() {
		// A request is already in flight and loadData would ignore a new one, so the pull
		// indicator is ended at once.
		if (userRunnable != null && userRunnable.isRunning()) {
			mListView.stopRefresh();
			return;
		}
		isLoadMore = false;
		if (lists != null) {
			lists.clear();
		}
		mCurrentPage = 1;
		loadData(mCurrentPage+"");
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		loadData(mCurrentPage + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 联网请求方法
	 * 
	 */
	public void loadData(String pn) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(R.string.network_not_connected);
			updateEmptyViewVisibility();
			return;
		}
		// Only one request runs at a time: a running one turns this call into a no-op, and a
		// finished one is completed and dropped before a new one is made.
		if (userRunnable != null && userRunnable.isRunning()) {
			return;
		} else if (userRunnable != null) {
			userRunnable.onComplete();
			userRunnable = null;
		}

		// Load-more keeps the list visible and shows no loading progress.
		if (!isLoadMore) {
			showLoadingProgress();
		}
		
		String followListUrl = AppConfig.getInstance(this).getGodFollowListUrl();
		userRunnable = new GodOrderFollowListRequest(this, mHandler, followListUrl, mHid, pn);
		userRunnable.register2();
	}

	/**
	 * Shows the data layout when the adapter has rows, and the empty view otherwise.
	 */
	private void updateEmptyViewVisibility() {
		if (mAdapter == null || mAdapter.isEmpty()) {
			mDataLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			mDataLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

}
