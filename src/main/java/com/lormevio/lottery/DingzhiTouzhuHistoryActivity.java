/*
 * Lists the order records for one WodedingzhiData passed in the intent, in an XListView with pull
 * refresh and a load-more footer. loadData sends an OrderQueryRequest for 20 rows per page.
 * mHandler receives the rows (176), the page counts (33), a login prompt (63) or any other reply
 * as an error. The page counts decide, through showFooterView, whether the footer stays. A login
 * broadcast starts a new refresh, and the time of the last successful refresh is kept in the
 * activity's own preferences.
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
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.DingzhiTouzhuHistoryAdapter;
import com.lormevio.data.WodedingzhiData;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.OrderQueryRequest;
import com.lormevio.ui.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DingzhiTouzhuHistoryActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "DingzhiTouzhuHistoryActivity";
	public static final boolean DEBUG = false;

	private WodedingzhiData mDingzhiData;//加载跟单明细所需要的数据全放在这个对象里

	//列表控件
	private XListView mListView;
	private SharedPreferences mSharedPreferences;
	/**
	 * A stored 0, or no value at all, means the list was never refreshed and is shown as an empty
	 * refresh time.
	 */
	private static final String SP_LAST_UPDATE_TIME_KEY = "DZTZH_LAST_UPDATE_TIME";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	private DingzhiTouzhuHistoryAdapter mAdapter;

	private OrderQueryRequest mGendanThread;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (isStop()) {//防止内存泄漏
				return;
			}
			switch (msg.what) {
			
			case 176://刷新成功
			{
				mListView.stopRefresh();
				showFooterView();					
				// If obj is not a list, the rows and the saved time stay unchanged, though the
				// refresh spinner still stops.
				if(msg.obj != null && msg.obj instanceof ArrayList<?>){
					ArrayList commited = (ArrayList) msg.obj;
					if(commited.size() == 0){
						showToast("无跟单记录");
					}
					long currentTime = System.currentTimeMillis();
					mSharedPreferences.edit().putLong(SP_LAST_UPDATE_TIME_KEY, currentTime).apply();
					mListView.setRefreshTime(sdf.format(new Date(currentTime)));
					// isLoadMore, set by loadData, tells the adapter how to merge these rows; it
					// is then reset so it applies to this reply only.
					mAdapter.updateData(commited,isLoadMore);
					isLoadMore = false;
				}
			}break;
			
			// Stops the spinner and sends the user to the login screen; the login broadcast later
			// reloads the list.
			case 63:
			{
				mListView.stopRefresh();
				showFooterView();					
				tryLogin();			
			}break;
				
			case 33:
			{
				if(msg.obj != null ){
					// Expects "total,current,third". split drops an empty third part, which is then
					// passed as empty.
					String[] msgStr = msg.obj.toString().split(",");
					setPage(msgStr[0], msgStr[1], msgStr.length > 2 ? msgStr[2] : "");
				}
			}break;
			
			default:
			{
				if(msg.obj != null ){
					showToast(msg.obj.toString());
				}
				mListView.stopRefresh();
				showFooterView();
			}break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable data = getIntent().getSerializableExtra("data");
		// Missing or wrong-type data aborts creation with an exception, because the title and
		// every request need it.
		if(data == null || !(data instanceof WodedingzhiData )){
			throw new NullPointerException("未传入 WodedingzhiData对象！");
		}
		mDingzhiData = (WodedingzhiData) data;
		this.setContentView(R.layout.activity_wode_dingzhi);
		mSharedPreferences = this.getPreferences(MODE_PRIVATE);
		// Unregistered in onDestroy; each received login broadcast reloads the list.
		registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.lormevio.lottery.loginsuccess"));
		initView();		
		// 加载数据
		mListView.HandleRefresh();
	}
	
	@Override
	protected void onDestroy() {
		if (mLoginSuccessReceiver != null) {
			unregisterReceiver(mLoginSuccessReceiver);
		}
		super.onDestroy();
	}
	
		
	private void initView(){
		TextView title = (TextView)findViewById(R.id.label_center);
		title.setText("跟单明细-" + mDingzhiData.getOwner());
		findViewById(R.id.label_center).setOnClickListener(this);
		mAdapter = new DingzhiTouzhuHistoryAdapter(getLayoutInflater());
		mListView = (XListView) findViewById(R.id.lv_wddz_list);
		mListView.setAdapter(mAdapter);
		long lastUpdateTime = mSharedPreferences.getLong(SP_LAST_UPDATE_TIME_KEY, 0);
		if(lastUpdateTime == 0){
			mListView.setRefreshTime("");
		}else{
			mListView.setRefreshTime(sdf.format(new Date(lastUpdateTime)));
		}
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh loads page 1, while load more in the next method asks for the page
				// after nowPage.
				loadData(false);
				
			}
			
			@Override
			public void onLoadMore() {
				loadData(true);
				
			}
		});
		
	}
	
	private void setPage(String total,String curPage, String ignored){
		// Unparseable numbers are ignored and the previous values kept; e.g. "5,2" sets 5 pages
		// with page 2 current, so the footer stays visible.
		try{
			totalPage = Integer.valueOf(total);
			nowPage = Integer.valueOf(curPage);
		}catch (Exception e){
			
		}
		
		showFooterView();

	}
	
	private void tryLogin() {
		showToast(R.string.wddz_login);
		Intent ittLogin = new Intent(DingzhiTouzhuHistoryActivity.this,
				NewLoginActivity.class);
		StartActvitiyWithAnim(ittLogin);
	}
	
	private boolean isLoadMore = false;
	
	private void loadData(boolean isAppend){
		// While a request runs, further calls are ignored; a finished one that needsAuth is
		// completed before being replaced.
		if(mGendanThread == null || !mGendanThread.isRunning()){
			if(mGendanThread != null && mGendanThread.needsAuth()){
				mGendanThread.onComplete();
			}
			isLoadMore = isAppend;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("ps","20"));
			// Page number is "1" for a refresh, otherwise nowPage + 1, e.g. nowPage 2 requests
			// "3".
			params.add(new BasicNameValuePair("pn",isAppend?(nowPage + 1)+"":"1"));
			mGendanThread = new OrderQueryRequest(this,mHandler,null,mDingzhiData,0,params);
			mGendanThread.register2();
		}		
	}
	
	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListView.HandleRefresh();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
		{
			// Swaps the footer text for the progress bar while the next page loads; showFooterView
			// restores the text when a reply arrives.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
		}break;
		default:
			break;
		}
	}
	private TextView mFooterText;
	private View mFooterProgressBar;
	/** 数据总页数 */
	private int totalPage = 1;
	/** 当前页数 */
	private int nowPage = 1;
	private View mFooterView;

	private void showFooterView() {
		// With no footer views on the list, whether on the first call or after removeFooterView, a
		// fresh footer is inflated and added.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// The footer stays while pages remain; with totalPage 5 and nowPage 5 it is removed.
		if (totalPage > nowPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			removeFooterView();
		}
	}
	
	private void removeFooterView() {
		mListView.removeFooterView(mFooterView);
	}
	
	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}
	
}
