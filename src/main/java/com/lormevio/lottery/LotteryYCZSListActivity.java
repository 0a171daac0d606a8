/*
 * Lists football matches grouped under string keys in an expandable list, each group expanded. A
 * group's key goes to each child click. The data comes either from the YCZS_ALL_MATCH_DATA extra,
 * with its keys sorted, or from a FootBallListLoader whose result reaches mHandler;
 * pull-to-refresh reloads it. mAllDatas keeps the full set and mShowDatas the filtered set shown
 * by the adapter. The filter dialog rewrites mShowDatas from mAllDatas on every grid click, and
 * then calls showFilterData. Clicking a match opens LotteryYCZSActivity with the full data and
 * closes this screen.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.adapters.YCZSAllMatchAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.net.FootBallListLoader;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LotteryYCZSListActivity extends BaseActivity implements View.OnClickListener
{
	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryYCZSListActivity";
	/**
	 * Preference key for the formatted time of the last updateData, shown as the list's refresh
	 * time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "LAST_UPDATE_TIME_KEY";

	private ProgressDialog mProgressLoading;
	private FootBallListLoader mThread;
	private Dialog mPopupMenu;
	private View mPopRootView;
	
	/**
	 * Both maps keep insertion order, which is the group order on screen. mShowDatas is always
	 * rebuilt from mAllDatas, never filtered in place.
	 */
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mAllDatas = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mShowDatas = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
	private YCZSAllMatchAdapter mAdapter;
	private FootballMenuItemAdapter mMenuMatchSelAdapter, mMenuQuickSelAdapter;//赛事过滤菜单
	private ExpandXListView mList;
	private TextView mMenuTitle;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Both codes end the pull-to-refresh animation. The no-data image is reset after any message
	 * handled while not stopped.
	 */
	private Handler mHandler = new Handler()
	{
		public void dispatchMessage(Message msg) 
		{
			if(!isStop())
			{
				if(mProgressLoading!=null && mProgressLoading.isShowing())
					mProgressLoading.dismiss();
				switch(msg.what)
				{
				case 1:
					mList.stopRefresh();
					if(!TextUtils.isEmpty(msg.obj.toString()))
						showToast(msg.obj.toString());
					break;
				case 176:
					mList.stopRefresh();
					// Read before updateData stores the new time, so the label shows the previous
					// update's time.
					mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
					if(msg.obj!=null)
						updateData((LinkedHashMap<String, ArrayList<LotteryFootBall>>) msg.obj);
					break;
				}
				mList.setNoDataImg(0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yczs_list);
		initView();
		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra("YCZS_ALL_MATCH_DATA");
		if(data!=null)
		{
			// The extra is a plain HashMap with no order, so its keys are sorted in natural String
			// order before being copied into a LinkedHashMap. For example, keys "b", "c", "a"
			// become groups a, b, c.
			HashMap<String, ArrayList<LotteryFootBall>> filterData = (HashMap<String, ArrayList<LotteryFootBall>>) intent.getSerializableExtra("YCZS_ALL_MATCH_DATA");
			LinkedHashMap<String, ArrayList<LotteryFootBall>> mSortData = new LinkedHashMap<String, ArrayList<LotteryFootBall>>(filterData.size());
			ArrayList<String> keys = new ArrayList<String>(filterData.size());
			for(String key:filterData.keySet())
				keys.add(key);
			Collections.sort(keys);
			for(String key:keys)
				mSortData.put(key, filterData.get(key));
			updateData(mSortData);
		}
		else
		{
			loadData();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_filtergame:
			// The filter menu opens only after data has loaded, because its match names come from
			// mAllDatas.
			if (mAllDatas.size() > 0)
				showMenu(v);
			else
				showToast(getString(R.string.data_load_null));
			break;
		// Close and confirm only dismiss the dialog, since every grid click has already applied
		// its filter.
		case R.id.fb_menu_close:
		case R.id.fb_confirm://确定
			if (mPopupMenu != null && mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			break;
		// Reset clears both grids' multi-selections and selects quick item 0, so refreshMatchData
		// restores the full list.
		case R.id.fb_clear://重置
			if (mMenuQuickSelAdapter != null
					&& mMenuMatchSelAdapter != null) {
				mMenuQuickSelAdapter.clearMulSelected();
				mMenuMatchSelAdapter.clearMulSelected();
				mMenuQuickSelAdapter.setSelectedItem(0);
				refreshMatchData();
			}
			if (mPopupMenu != null && mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			break;
		}
	}
	
	private void initView()
	{
		TextView tvTitle = (TextView) findViewById(R.id.commen_header_back);
		tvTitle.setText(R.string.yczs_name);
		tvTitle.setOnClickListener(this);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		// Preferences private to this activity, holding only the last update time.
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mList = (ExpandXListView) findViewById(R.id.elv_yczs_list);
		mAdapter = new YCZSAllMatchAdapter(getLayoutInflater());
		mList.setAdapter(mAdapter);
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// The intent carries mAllDatas, the unfiltered set, whatever filter is active.
				// finish() then replaces this list with the detail screen.
				LotteryFootBall match = (LotteryFootBall) mAdapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(LotteryYCZSListActivity.this, LotteryYCZSActivity.class);
				intent.putExtra("YCZS_MATCH_DATA", match);
				intent.putExtra("YCZS_ALL_MATCH_DATA", mAllDatas);
				intent.putExtra("FLAG_FROM_ALL_MATCH", true);
				startActivity(intent);
				finish();
				return false;
			}
		});
		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		mList.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				loadData();
			}
			
			@Override
			public void onLoadMore()
			{
			}
		});
		
		View filterGameOpt = findViewById(R.id.commen_header_filtergame);
		filterGameOpt.setVisibility(View.VISIBLE);
		filterGameOpt.setOnClickListener(this);
	}

	/**
	 * Starts a load only when none is running. A finished loader is interrupted and dropped first,
	 * and the single dialog is reused.
	 */
	private void loadData()
	{
		if(mThread==null || !mThread.isRunning())
		{
			if(mThread!=null)
			{
				mThread.interrupt();
				mThread = null;
			}
			if(mProgressLoading==null)
			{
				mProgressLoading = Utility.createProgressDialog(this);
				mProgressLoading.setCancelable(true);
			}
			mProgressLoading.show();
			mThread = new FootBallListLoader(mHandler, this);
			mThread.start();
		}
	}
	
	/**
	 * New data replaces both maps and resets the menu to "all", so any active filter is dropped.
	 * commit() writes the update time at once.
	 */
	private void updateData(LinkedHashMap<String, ArrayList<LotteryFootBall>> allDatas)
	{
		mAllDatas.clear();
		mAllDatas.putAll(allDatas);
		mShowDatas.clear();
		mShowDatas.putAll(mAllDatas);
		if (mMenuQuickSelAdapter != null
				&& mMenuMatchSelAdapter != null) {
			mMenuQuickSelAdapter.clearMulSelected();
			mMenuMatchSelAdapter.clearMulSelected();
			mMenuQuickSelAdapter.setSelectedItem(0);
		}
		showFilterData();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, mSimpleDateFormat.format(new Date()));
		mEditor.commit();
	}
	
	/**
	 * Updates the dialog's match count, pushes mShowDatas to the adapter and expands every group,
	 * because new groups start collapsed.
	 */
	private void showFilterData()
	{
		setMenuTitle();
		mAdapter.updateData(mShowDatas);
		
		for (int i = 0; i < mAdapter.getGroupCount(); i++){
			mList.expandGroup(i);
		}
	}
	
	/**
	 * The first call builds the dialog, both adapters and the grid listeners, then shows it. Later
	 * calls only toggle visibility. The match-name grid is therefore built once, from the names in
	 * mAllDatas at that moment, deduplicated in first-seen order.
	 */
	public void showMenu(View anchor) 
	{
		if (mPopupMenu == null) 
		{
			mPopRootView = LayoutInflater.from(this).inflate(
					R.layout.football_menu, null);
			mPopRootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupMenu != null && mPopupMenu.isShowing())
						mPopupMenu.dismiss();
				}
			});
			mPopupMenu = new Dialog(LotteryYCZSListActivity.this, R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(mPopRootView);
			ExpandGridView quickSelGV = (ExpandGridView) mPopRootView
					.findViewById(R.id.football_quick);
			ExpandGridView matchSelGV = (ExpandGridView) mPopRootView
					.findViewById(R.id.football_match);
			mMenuTitle = (TextView) mPopRootView
					.findViewById(R.id.fb_menu_title);
			setMenuTitle();
			mPopRootView.findViewById(R.id.fb_clear).setOnClickListener(this);// 重置
			mPopRootView.findViewById(R.id.fb_confirm).setOnClickListener(
					this);// 确定
			quickSelGV.setNumColumns(4);
			matchSelGV.setNumColumns(4);
			mMenuQuickSelAdapter = new FootballMenuItemAdapter(
					FbBuycenterFragment.MENU_QUICK,
					LotteryYCZSListActivity.this);
			LinkedHashSet<String> matchNames = new LinkedHashSet<String>();
			for (ArrayList<LotteryFootBall> match : mAllDatas.values()) {
				for (LotteryFootBall lfb : match) {
					matchNames.add(lfb.getMname());
				}
			}
			mMenuMatchSelAdapter = new FootballMenuItemAdapter(
					matchNames.toArray(new String[matchNames.size()]),
					LotteryYCZSListActivity.this);
			// Starts on quick item 0, meaning all matches, with no match name selected (-1).
			mMenuQuickSelAdapter.setSelectedItem(0);
			mMenuMatchSelAdapter.setSelectedItem(-1);
			quickSelGV.setAdapter(mMenuQuickSelAdapter);
			matchSelGV.setAdapter(mMenuMatchSelAdapter);
			quickSelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicking the quick item that is already selected does nothing. Any other
					// choice drops the match-name selections.
					if (mMenuQuickSelAdapter.getSelectedPos() != position) {
						mMenuQuickSelAdapter.setSelectedItem(position);
						mMenuMatchSelAdapter.clearMulSelected();
						refreshMatchData();
					}
				}
			});

			matchSelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a name switches the quick grid to -1 (custom selection), and -1 is
					// removed from the name set. If the set then reports empty, the quick grid
					// falls back to item 0, so refreshMatchData shows everything.
					mMenuQuickSelAdapter.setSelectedItem(-1);
					TreeSet<Integer> selected = mMenuMatchSelAdapter
							.getMulSelectedPos();
					if (selected.contains(-1)) {
						selected.remove(-1);
					}
					mMenuMatchSelAdapter.setMulSelectedPos(position);
					if (selected.size() == 0) {
						mMenuQuickSelAdapter.setSelectedItem(0);
					}
					refreshMatchData();
				}
			});
			mPopupMenu.show();
			resizeScrollViewHeight();
		} 
		else 
		{
			if(mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			else
			{
				mPopupMenu.show();
				resizeScrollViewHeight();
			}
		}
	}

	/**重新计算ScrollView的高度，使其不超出屏幕*/
	private void resizeScrollViewHeight()
	{
		/**仅在3.0以下的系统上执行*/
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB && mPopRootView!=null)
		{
			// Posted so that the measuring runs after the dialog's views are laid out.
			mPopRootView.post(new Runnable()
			{
				@Override
				public void run()
				{
					ScrollView mSVwin = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
					View mFLroot = mSVwin.getChildAt(0);
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mSVwin.getLayoutParams();
					// Caps the content at the screen height minus 100dp and the bottom margin. For
					// example, with an 800px screen, 100dp at 150px and a 20px margin, the cap is
					// 630px, and the measured height plus 20 becomes the ScrollView height.
					mFLroot.measure(0, View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels-Utility.dip2px(LotteryYCZSListActivity.this, 100.0F)-flp.bottomMargin, View.MeasureSpec.AT_MOST));
					flp.height = mFLroot.getMeasuredHeight()+flp.bottomMargin;
					mSVwin.setLayoutParams(flp);
				}
			});
		}
	}

	/**
	 * Counts matches across all shown groups, and does nothing until the dialog has created the
	 * title view.
	 */
	private void setMenuTitle() 
	{
		if (mMenuTitle != null) {
			int total = 0;
			for (ArrayList<LotteryFootBall> tmp : mShowDatas.values()) {
				total += tmp.size();
			}
			mMenuTitle.setText("共" + total + "场比赛");
		}
	}

	/**
	 * Dispatches on the quick grid position. Before the menu exists it only resets mShowDatas to
	 * all data and leaves the adapter as it is.
	 */
	private void refreshMatchData() 
	{
		int quickSelPos;
		if (mMenuQuickSelAdapter == null) {
			mShowDatas.clear();
			mShowDatas.putAll(mAllDatas);
		} else {
			quickSelPos = mMenuQuickSelAdapter.getSelectedPos();
			switch (quickSelPos) {

			case -1:// 自选
				// Builds the chosen names in grid order from the selected positions. For example,
				// positions {0, 2} of [A, B, C] give [A, C].
				TreeSet<Integer> match = mMenuMatchSelAdapter
						.getMulSelectedPos();
				String[] origin = mMenuMatchSelAdapter.getCategory();
				String[] result = new String[match.size()];
				int i = 0;
				for (int j = 0; j < origin.length; j++) {
					if (match.contains(j)) {
						result[i] = origin[j];
						i++;
					}
				}
				calMatchByMatch(result);
				break;
			case 0:// 全部赛事
				mShowDatas.clear();
				mShowDatas.putAll(mAllDatas);
				showFilterData();
				break;
			case 1:// 五大联赛
				calMatchByMatch(FbBuycenterFragment.FIVE_BIG_MATCHES);
				break;
			case 2:// 热门赛事
				calMatchByMatch(FbBuycenterFragment.HOT_MATCHES);
				break;
			// Position 3 keeps matches that have any odds value under 2.
			case 3:
				calMatchBySp();
				break;
			default:
				break;
			}
		}
	}

	/** 按联赛过滤 */
	private void calMatchByMatch(String[] matches) {
		// A null or empty name list leaves the shown data and the screen as they were.
		if (matches == null || matches.length == 0) 
		{
		} 
		else 
		{
			mShowDatas.clear();
			Set<Map.Entry<String, ArrayList<LotteryFootBall>>> items = mAllDatas
					.entrySet();
			Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> mIt = items
					.iterator();
			while (mIt.hasNext()) {
				Map.Entry<String, ArrayList<LotteryFootBall>> item = mIt.next();
				String time = item.getKey();
				// Each group starts with a fresh list and is removed if no match passed, so empty
				// groups never appear.
				if (!mShowDatas.containsKey(time)) {
					mShowDatas.put(time, new ArrayList<LotteryFootBall>());
				}
				ArrayList<LotteryFootBall> lfbs = item.getValue();
				for (LotteryFootBall lfb : lfbs) {
					if (isInMatches(lfb.getMname(), matches)) {
						mShowDatas.get(time).add(lfb);
					}
				}
				ArrayList<LotteryFootBall> map = mShowDatas.get(time);
				if (map.size() == 0) {
					mShowDatas.remove(time);
				}
			}
			showFilterData();
		}
	}

	// 按sp过滤
	private void calMatchBySp() 
	{
		mShowDatas.clear();
		Set<Map.Entry<String, ArrayList<LotteryFootBall>>> items = mAllDatas
				.entrySet();
		Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> mIt = items
				.iterator();
		while (mIt.hasNext()) {
			Map.Entry<String, ArrayList<LotteryFootBall>> item = mIt.next();
			String time = item.getKey();
			if (!mShowDatas.containsKey(time)) {
				mShowDatas.put(time, new ArrayList<LotteryFootBall>());
			}
			ArrayList<LotteryFootBall> lfbs = item.getValue();
			for (LotteryFootBall lfb : lfbs) {
				String spfStr = lfb.getSpf();
				if (!TextUtils.isEmpty(spfStr)) {
					// Only values that split into exactly three comma parts are checked. A match
					// is kept once at its first value under 2, for example "1.85,3.20,4.10".
					// "2.10,3.00,3.40" is dropped, and so is a match whose value fails to parse
					// before any value under 2.
					String[] spfs = spfStr.split(",");
					if (spfs != null && spfs.length == 3) {
						try {
							for (int index = 0; index < spfs.length; index++) {
								if (Float.parseFloat(spfs[index]) < 2) {
									mShowDatas.get(time).add(lfb);
									break;
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
			ArrayList<LotteryFootBall> map = mShowDatas.get(time);
			if (map.size() == 0) {
				mShowDatas.remove(time);
			}
		}
		showFilterData(); // 刷新界面数据
	}
	
	/**
	 * Compares trimmed names for exact equality. An empty match name or an empty list gives false.
	 */
	private boolean isInMatches(String match, String[] matches) 
	{
		boolean result = false;
		if (TextUtils.isEmpty(match) || matches == null || matches.length == 0) {
			return result;
		}
		for (int index = 0; index < matches.length; index++) {
			if (matches[index].trim().equals(match.trim())) {
				result = true;
				break;
			}
		}
		return result;
	}
}
