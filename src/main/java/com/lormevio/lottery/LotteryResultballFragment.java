/*
 * Shows one day's lottery match results in a pull-to-refresh list for the gid passed in the "gid"
 * argument, and picks one of three adapters by that gid. A refresh runs loadData, which starts a
 * RecordListTask with mHandler. mHandler stops the refresh, hands an ArrayList result to the
 * active adapter and updates the empty view. The host drives the fragment through
 * setDatePickerMenu, onDateChange and onMenuSelected. A new date goes through parseDate into
 * mDateUrl, the header and the picker before the next request, and a menu position selects the
 * adapter's sort.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultBallAdapter;
import com.lormevio.adapters.LotteryResultBallBDAdapter;
import com.lormevio.adapters.LotteryResultBasketBallAdapter;
import com.lormevio.net.RecordListTask;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LotteryResultballFragment extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Kept across onCreateView calls so the list, its adapter and loaded rows are reused instead
	 * of rebuilt.
	 */
	View rootView;
	public static final boolean DEBUG = false;
	public static final String TAG = "LotteryResultballFragment";
	
	/**
	 * Formats the time of each successful load for storage under LAST_UPDATE_TIME_KEY, and
	 * stopRefresh shows that stored text as the list's refresh time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private static final String LAST_UPDATE_TIME_KEY = "ball_lastupdatetime";
	private XListView lvResult;
	private EmptyView emptyView;
	private TextView tvDate;
	private LormevioDatePickerMenu mMenu;
	
	//竞彩足球
	private LotteryResultBallAdapter mAdapter;
	//竞彩篮球
	private LotteryResultBasketBallAdapter mBBAdapter;
	//北京单场
	private LotteryResultBallBDAdapter mBDAdapter;
	//请求数据的线程
	private RecordListTask mThread;
	/**
	 * Set in onCreate from the activity's private preferences, so the success branch of mHandler
	 * and stopRefresh both rely on onCreate having run.
	 */
	private SharedPreferences mSp;
    private String mGid;
    /**
     * Parses the yyyy-MM-dd strings given to parseDate.
     */
    private SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    //请求数据时的日期参数（yyMMdd），随所选日期变化
    private String mDateUrl;
	
	//当前选中的菜单位置
	private int menuPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every new instance starts at the first menu position.
		setMenuPos(0);
    	
    	// Arguments must be set before the fragment is created, as the activity does with
    	// setArguments. An empty gid throws, and so does any gid other than 70, 71, 84 or 85, so
    	// the rest of the class only branches on these four values.
    	mGid = getArguments().getString("gid");
    	if (TextUtils.isEmpty(mGid)) {
			throw new NullPointerException("Gid 未传入！");
		}else if (!(mGid.equals("71") || mGid.equals("70") || mGid.equals("85") || mGid.equals("84"))) {
			throw new IllegalArgumentException("Gid 只能为竞彩足球，篮球或北单！");
		}
    	mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view that survives from an earlier call but is still attached to an old container is
		// detached and returned as is. Otherwise, when rootView is null or has no parent, a fresh
		// layout is inflated and wired.
		if (rootView != null && rootView.getParent() != null) {
			ViewGroup vg = (ViewGroup)rootView.getParent();  
			vg.removeView(rootView);
		}
		else {
			// Inflated with a null parent, so the container adds it after return.
			rootView = inflater.inflate(R.layout.fragment_lottery_result_ball, null);
			emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
			lvResult = (XListView) rootView.findViewById(R.id.lv_lottery_result_ball);
			emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
				@Override
				public void onActionClick() {
					lvResult.HandleRefresh();
				}
			});
			
			// Only gids 70 and 71 get a date text and a 1-pixel divider as non-selectable header
			// rows. For 84 and 85 tvDate stays null, which parseDate checks.
			if(!mGid.equals("85") && !mGid.equals("84")){
				tvDate = new TextView(getActivity());
				tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tvDate.setTextColor(getResources().getColor(R.color.result_text_color));
				tvDate.setPadding(dip2Px(10), dip2Px(8), 0, dip2Px(8));
				tvDate.setBackgroundColor(0);
				lvResult.addHeaderView(tvDate, null, false);
				
				View divider = new View(getActivity());
				divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
				divider.setBackgroundResource(R.drawable.listview_divider);
				lvResult.addHeaderView(divider, null, false);
			}
			
			//设置lvResult相关信息
			lvResult.setXListViewListener(this);
			
			// Exactly one adapter field is set per gid: 71 uses the basketball adapter and 70 the
			// football adapter. 84 uses the BD adapter with the shengfuguoguan sort, and 85 uses
			// the BD adapter with its default sort. onMenuSelected and mHandler choose the field
			// with the same gid tests.
			if (mGid.equals("71")) {
				mBBAdapter = new LotteryResultBasketBallAdapter(inflater, null);
				lvResult.setAdapter(mBBAdapter);
			}else if (mGid.equals("70")) {
				mAdapter = new LotteryResultBallAdapter(inflater, null);
				lvResult.setAdapter(mAdapter);
			}else if (mGid.equals("84")) {
				mBDAdapter = new LotteryResultBallBDAdapter(inflater, null);
				mBDAdapter.setSortWay(LotteryResultBallBDAdapter.SORT_WAY_BD.shengfuguoguan);
				lvResult.setAdapter(mBDAdapter);
			}else{
				mBDAdapter = new LotteryResultBallBDAdapter(inflater, null);
				lvResult.setAdapter(mBDAdapter);
			}
			
			// Starts the first refresh as soon as the list is built, with this fragment registered
			// above as the list's listener.
			lvResult.HandleRefresh();
		}
		return rootView;
	}
	
	/**
	 * 传入datepickermenu,当日期改变时，还有改变它的值
	 * @param lormevioDatePickerMenu
	 */
	public void setDatePickerMenu(LormevioDatePickerMenu lormevioDatePickerMenu){
		mMenu = lormevioDatePickerMenu;
	}
	
	/**
	 * 当menu选择时，改变显示值
	 * @param pos 从0开始
	 */
	public void onMenuSelected(int pos){
		setMenuPos(pos);
		// Precondition: onCreateView has run, since the adapters are created there. For 71 and 70,
		// any position outside the listed cases falls back to the first sort, shengfu or
		// shengpingfu.
		if (mGid.equals("71")) {
			LotteryResultBasketBallAdapter.SORT_WAY sortWay = LotteryResultBasketBallAdapter.SORT_WAY.shengfu;
			switch (pos) {
			case 0:
				sortWay = LotteryResultBasketBallAdapter.SORT_WAY.shengfu;
				break;
			case 1:
				sortWay = LotteryResultBasketBallAdapter.SORT_WAY.rangfenshengfu;
				break;
			case 2:
				sortWay = LotteryResultBasketBallAdapter.SORT_WAY.daxiaofen;
				break;
			case 3:
				sortWay = LotteryResultBasketBallAdapter.SORT_WAY.shengfencha;
				break;

			default:
				sortWay = LotteryResultBasketBallAdapter.SORT_WAY.shengfu;
				break;
			}
			mBBAdapter.setSortWay(sortWay);
		}else
		if (mGid.equals("70")) {
			LotteryResultBallAdapter.SORT_WAY sortWay = LotteryResultBallAdapter.SORT_WAY.shengpingfu;
			switch (pos) {
			case 0:
				sortWay = LotteryResultBallAdapter.SORT_WAY.shengpingfu;
				break;
			case 1:
				sortWay = LotteryResultBallAdapter.SORT_WAY.rangqiushengpingfu;
				break;
			case 2:
				sortWay = LotteryResultBallAdapter.SORT_WAY.bifen;
				break;
			case 3:
				sortWay = LotteryResultBallAdapter.SORT_WAY.zongjinqiu;
				break;
			case 4:
				sortWay = LotteryResultBallAdapter.SORT_WAY.banquanchang;
				break;

			default:
				sortWay = LotteryResultBallAdapter.SORT_WAY.shengpingfu;
				break;
			}
			mAdapter.setSortWay(sortWay);
		}
		else if(!mGid.equals("84")){
			LotteryResultBallBDAdapter.SORT_WAY_BD sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.shengpingfu;
			switch (pos) {
			case 0:
				sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.shengpingfu;
				break;
			case 1:
				sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.bifen;
				break;
			case 2:
				sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.zongjinqiu;
				break;
			case 3:
				sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.banquanchang;
				break;
			default:
				sortWay = LotteryResultBallBDAdapter.SORT_WAY_BD.shangxiadanshuang;
				break;
			}
			mBDAdapter.setSortWay(sortWay);
		}
	}
	
	/**
	 * 当日期改变时，刷新数据，并把日期更新
	 * @param newDate 所选新日期的字符串
	 */
	public void onDateChange(String newDate){
		// parseDate runs first, so mDateUrl already holds the new yyMMdd value when the refresh
		// builds its request. Before the view exists, only the date state and the picker change.
		parseDate(newDate);
		if (lvResult != null) {
			lvResult.HandleRefresh();
		}
	}
	
	/**
	 * Passed to RecordListTask in loadData and switched on message codes. Messages are dropped
	 * once the fragment has no activity, because every branch uses resources, toasts or the list.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (getActivity() != null) {
    			switch (msg.what) {
				// Codes 1 and 2 are handled alike: end the refresh, show the load-failure toast,
				// and let the empty view reflect what the adapter still holds.
				case 1:
					
					//请求结束后，需要隐藏刷新头部，结束刷新动画
					stopRefresh();
					//提示加载异常
					showToast(LotteryResultballFragment.this.getString(R.string.error_loaddatafailed));
					Utility.updateEmptyView(lvResult.getAdapter(), emptyView);
					break;
				case 2:
					//请求结束后，需要隐藏刷新头部，结束刷新动画
					stopRefresh();
					//提示加载异常
					showToast(LotteryResultballFragment.this.getString(R.string.error_loaddatafailed));
					Utility.updateEmptyView(lvResult.getAdapter(), emptyView);
					break;
				case 4:
					
					//请求结束后，需要隐藏刷新头部，结束刷新动画
					stopRefresh();
					//提示网络未连接
					showToast(R.string.network_not_connected);
					Utility.updateEmptyView(lvResult.getAdapter(), emptyView);
					break;

				// Code 61 carries a yyyy-MM-dd string in obj and only updates the date state; it
				// does not start a load.
				case 61:
					
					String strDate = (String) msg.obj;
					parseDate(strDate);
					
					break;
				case 176:
					//请求结束后，需要隐藏刷新头部，结束刷新动画
					stopRefresh();
					
					//判断数据结构是不是应该的格式
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						
						ArrayList dataList = (ArrayList) msg.obj;
						// Only an ArrayList payload stores the load time and replaces adapter
						// data. Any other obj leaves both unchanged, but the empty view is still
						// updated below.
						mSp.edit().putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date())).commit();
						if (mGid.equals("71")) {
							mBBAdapter.updateData(dataList, false);
						}else if (mGid.equals("70")) {
							mAdapter.updateData(dataList, false);
						}
						else{
							// Gids 84 and 85 share the BD adapter.
							mBDAdapter.updateData(dataList, false);
						}
					}
					Utility.updateEmptyView(lvResult.getAdapter(), emptyView);
					break;

				default:
					break;
				}
    		}
    	};
	};
	
	/**
	 * 根据yyyy-MM-dd格式的日期，设置头部的日期和menu上的日期
	 * @param strDate
	 */
	private void parseDate(String strDate){
		// This local yyMMdd formatter shadows the field sdf and yields the six-digit date
		// parameter used in requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
		try {
			Date date = sdfDef.parse(strDate);
			mDateUrl = sdf.format(date);
		} catch (ParseException e) {
			// An unparsable string clears mDateUrl, so the next request is built with a null date.
			mDateUrl = null;
		}
		
		// The second parse falls back to the current time, so the header and picker still show a
		// date when strDate cannot be parsed.
		Date date = new Date();
		try {
			date = sdfDef.parse(strDate);
		} catch (ParseException e) {
		}
		
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六",};
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array:
		// Sunday gives 0, "周日", and Saturday gives 6, "周六".
		String week = weeks[ca.get(Calendar.DAY_OF_WEEK)-1];

		if (tvDate != null) {
			tvDate.setText(strDate + "   " + week);
		}
		
		if (mMenu != null) {
			// Calendar.MONTH is zero-based, hence the +1 so the picker gets 1 to 12.
			mMenu.setDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH)+1, ca.get(Calendar.DAY_OF_MONTH));
		}
	}
	
	/**
	 * 中止刷新，包括隐藏刷新头部，结束刷新动画，设置刷新时间
	 */
	private void stopRefresh(){
		// lvResult is null until onCreateView, so a call before the view exists does nothing.
		if (lvResult != null) {
			lvResult.stopRefresh();
			lvResult.stopLoadMore();
			lvResult.HideHeader();
			// Shows empty text until a load has succeeded at least once.
			String updateTime = mSp.getString(LAST_UPDATE_TIME_KEY, "");
			lvResult.setRefreshTime(updateTime);
		}
	}
	
	private void loadData(){
		//判断网络是否连接，如果没有连接，就提示网络出错，结束刷新
		if (!Utility.isNetworkAvailable(LotteryResultballFragment.this.getActivity())) {
			showToast(R.string.network_not_connected);
			stopRefresh();
			Utility.updateEmptyView(lvResult.getAdapter(), emptyView);
			return;
		}
		
		// At most one task runs at a time, so a refresh while one is running starts nothing new.
		if (mThread == null || !mThread.isRunning()) {
    	      // A finished task that reports needsAuth gets onComplete before it is replaced.
    	      if(mThread != null && mThread.needsAuth())
    	        mThread.onComplete();

    	      String url = AppConfig.getInstance(getActivity()).getTradeListUrl();
    	      // The request uses the gid and the current mDateUrl, which is null before any date
    	      // has been parsed.
    	      mThread = new RecordListTask(getActivity(), mHandler, url,
    	          mGid, mDateUrl);
    	      mThread.register2();
    	    }
	}
	
	/**
	 * Rounds half up from density: at 1.5, 10 dip gives 15.5, truncated to 15; at 2.0, 8 dip gives
	 * 16.5, so 16.
	 */
	int dip2Px(int dip){
    	   float s = getActivity().getResources().getDisplayMetrics().density;
    	   return (int) (s*dip + 0.5);
    }

	@Override
	public void onRefresh() {
		// loadData needs getActivity(), so refreshes while detached are ignored.
		if (isAdded()) {
			loadData();
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	public int getMenuPos() {
		return menuPos;
	}

	public void setMenuPos(int menuPos) {
		this.menuPos = menuPos;
	}

}
