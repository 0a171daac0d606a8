/*
 * Downloads a match list from the configured single-match URL through MatchListRequest2 and keeps
 * only entries whose sale status is "0". It groups them by date (getDesc) for an expandable list,
 * and lets the user narrow the list by league (cup code) and match name in a dialog with two
 * grids. Results arrive on mHandler as message 176. updateData rebuilds mAllDatas, mAllMatches and
 * mMatchesCounts. refreshMatchData then fills mDateTemp from the current filter state, and
 * refreshDatas pushes that to the adapter. The bet button copies the adapter's selection into the
 * static selection fields and starts TouzhuShengfuGuoguanActivity. onResume reads the static flags
 * to clear or reapply that selection.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.adapters.ShengfuGuoguanAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.ShengfuGuoguanData;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.net.MatchListRequest2;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class BdSFGGBuycenterFragment extends BaseFragment implements
		View.OnClickListener, FootBallAdapter.NotifyCallback, IFilterGameListener,
		XListView.IXListViewListener {

	private static final String TAG = BdSFGGBuycenterFragment.class
			.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Preference key under which updateData stores the time of the last successful load, formatted
	 * with R.string.time_fortmat. onCreateView and onLoad show it as the list's refresh time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "beidanball_lastupdatetime";

	private TextView mPrice;

	private ExpandXListView mList;

	private ShengfuGuoguanAdapter mSfggAdapter;

	/**
	 * 保存接口直接返回的所有北单数据
	 */
	private ArrayList<ShengfuGuoguanData> mAllDatas = new ArrayList<ShengfuGuoguanData>();

	/**
	 * 保存从接口获取到的数据，数据的保存格式以日期形式，以liverpool
	 * 2012-09-17为例：KEY为“2012-09-17”，value为该日期下的所有比赛
	 */
	private LinkedHashMap<String, ArrayList<ShengfuGuoguanData>> mDateTemp = new LinkedHashMap<String, ArrayList<ShengfuGuoguanData>>();

	/**
	 * 保存所有赛事及其下的比赛名称（用以过滤）
	 */
	private LinkedHashMap<String, LinkedHashSet<String>> mAllMatches = new LinkedHashMap<String, LinkedHashSet<String>>();

	private EmptyView emptyView;

	/**
	 * 用来存放所有联赛和联赛下所有比赛的总数
	 */
	private ArrayList<Integer> mMatchesCounts = new ArrayList<Integer>(3);

	/**
	 * 选择的比赛
	 */
	public static HashSet<ShengfuGuoguanData> mSelectedMatches = new HashSet<ShengfuGuoguanData>();
	/**
	 * Keyed by the item id returned from the adapter's getSelectedMatchs. Being static, it
	 * outlives this fragment instance, and onDestroy empties it.
	 */
	public static HashMap<String, String> selectedMatchesIds = new HashMap<String, String>();
	/**
	 * When true, onResume drops every selection and resets this flag to false.
	 */
	public static boolean isMatchChaned = false;
	public static boolean isMatchLoaded = false;
	/**
	 * When true, onResume clears the adapter and reapplies selectedMatchesIds, then resets the
	 * flag.
	 */
	public static boolean isMatchChanedByUser = false;
	/**
	 * 筛选提示框
	 */
	private Dialog mPopupMenu;
	/**
	 * League grid: position 0 is "全部", and position k (k >= 1) is the k-th key of mAllMatches, in
	 * the same order as mMatchesCounts.
	 */
	private FootballMenuItemAdapter mMenuQuickSelAdapter;
	/**
	 * Match grid: the match names of all leagues are concatenated in mAllMatches order. League k
	 * therefore occupies a contiguous block starting at the sum of mMatchesCounts[1..k-1].
	 */
	private FootballMenuItemAdapter mMenuMatchSelAdapter;
	private TextView mMenuTitle;
	private View mPopRootView;

	/**
	 * 存储preference
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * Current list request. A new one is created only when none exists or the previous one is no
	 * longer running.
	 */
	private MatchListRequest2 mGetBeiDanMatchThread;

	/**
	 * Messages that arrive after the fragment is detached are dropped, because the cases below
	 * call getString, showToast and view methods.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {

			// obj carries the parsed list. Any exception from the cast or from updateData is
			// swallowed, and isMatchLoaded is set even when the list was empty.
			case 176:
				onLoad();
				hideLoadingProgress();
				try {
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						ArrayList<ShengfuGuoguanData> data = (ArrayList<ShengfuGuoguanData>) msg.obj;
						updateData(data);
					}
				} catch (Exception e) {
				}
				isMatchLoaded = true;
				Utility.updateEmptyView(mSfggAdapter, emptyView);
				break;
			// Codes 1 and 2 carry a message in obj, which is shown only when its text is
			// non-empty.
			case 1:
			case 2:
				onLoad();
				hideLoadingProgress();
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					showToast(msg.obj.toString());
				}
				Utility.updateEmptyView(mSfggAdapter, emptyView);
				break;
			// Sent by onCreateView when there is no network. Unlike the other cases, it does not
			// stop the list refresh.
			case 4:
				showToast(R.string.network_not_connected);
				Utility.updateEmptyView(mSfggAdapter, emptyView);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 从服务器获取的数据转成内部的数据结构
	 * 
	 * @param data
	 */
	private void updateData(ArrayList<ShengfuGuoguanData> data) {
		// An empty response leaves the previously loaded data and the filter dialog untouched and
		// only shows a toast.
		if (data == null || data.size() == 0) {
			showToast(getString(R.string.data_load_null));
			return;
		}
		// 初始化一些数据结构
		mAllDatas.clear();
		mDateTemp.clear();
		mAllMatches.clear();
		mMatchesCounts.clear();
		// The pid is taken from the first raw entry, before filtering, so it may come from an
		// entry that is no longer on sale.
		TouzhuShengfuGuoguanActivity.mPid = data.get(0).getPid();
		ShengfuGuoguanData temp = null;
		for (int i = 0; i < data.size(); i++) {
			temp = data.get(i);
            // Only sale status "0" is kept. An entry with any other status is absent from
            // mAllDatas, the league grid and the counts.
            if (!"0".equals(temp.getSaleStatus())) {
                // 过滤掉所有已经是售卖停止的场次
                continue;
            }
			mAllDatas.add(temp);

			String matchType = temp.getCupCode();
			// Entries with an empty cup code stay in mAllDatas but belong to no league. They are
			// listed only while the filter is "全部".
			if (!TextUtils.isEmpty(matchType)) {
				if (!mAllMatches.containsKey(matchType)) {
					mAllMatches.put(matchType, new LinkedHashSet<String>());
				}

				// The set removes duplicate names within a league, so two entries with the same
				// name count as one grid item.
				mAllMatches.get(matchType).add(temp.getMatchName());
			}
		}

		// 将每个联赛的比赛数存入mMatchesCounts中
		mMatchesCounts.add(0); // 第一个是全部的
		// Index 0 is a placeholder for "全部", and index k holds the size of the k-th league's name
		// set. For example, leagues A{a1,a2} and B{b1} give [0,2,1].
		Set<Entry<String, LinkedHashSet<String>>> entry = mAllMatches
				.entrySet();
		Iterator<Entry<String, LinkedHashSet<String>>> iter = entry.iterator();
		while (iter.hasNext()) {
			mMatchesCounts.add(iter.next().getValue().size());
		}
		// 联赛和比赛可能已变化，筛选框在下次打开时重新生成
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
		mPopupMenu = null;
		mMenuQuickSelAdapter = null;
		mMenuMatchSelAdapter = null;
		mMenuTitle = null;
		// 刷新一次UI
		refreshMatchData();
		// mDateTemp was just refilled with every on-sale entry, because the menu adapters are null
		// at this point.
		refreshDatas();
		// 保存刷新时间
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.time_fortmat), Locale.getDefault());
		// commit() writes synchronously, so onLoad and later views can read the new time.
		mEditor.putString(LAST_UPDATE_TIME_KEY,
				dateFormat.format(new Date()));
		mEditor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fb_buycenter, null);
		emptyView = (EmptyView) view.findViewById(R.id.emptyview);
		mList = (ExpandXListView) view.findViewById(R.id.list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				// 重新加载
				mList.handleRefresh();
			}
		});
		// getPreferences returns a file private to the hosting activity's class.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setSelector(new ColorDrawable(0));
		mList.setDividerHeight(2);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		// The adapter starts empty; refreshDatas later fills it through resetData.
		mSfggAdapter = new ShengfuGuoguanAdapter(this.getActivity(), null,
				null, mList, this);
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.hideHeader();
			mHandler.sendEmptyMessage(4);
		}
		mList.setAdapter(mSfggAdapter);
		mPrice = (TextView) view.findViewById(R.id.fb_price);
		view.findViewById(R.id.fb_touzhu).setOnClickListener(this);
		view.findViewById(R.id.fb_hint).setVisibility(View.GONE);
		// 清除所有信息
		view.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		// Starts the first download, or reports the offline state, as soon as the view exists.
		loadData();
		return view;
	}

	private void loadData() {
		// The progress indicator is shown after the request is registered and hidden again by the
		// handler.
		if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
			showLoadingProgress();
		} else {
			hideLoadingProgress();
			showToast(getString(R.string.network_not_connected));
			Utility.updateEmptyView(mSfggAdapter, emptyView);
		}
	}

	// 下载北京单场的比赛
	private void loadFootBallData() {
		// This guard stops a second request from starting while one is still running.
		if (mGetBeiDanMatchThread == null
				|| (mGetBeiDanMatchThread != null && !mGetBeiDanMatchThread
						.isRunning())) {
			// 处理未完成的任务
			if (mGetBeiDanMatchThread != null
					&& mGetBeiDanMatchThread.needsAuth()) {
				mGetBeiDanMatchThread.onComplete();
				mGetBeiDanMatchThread = null;
			}
			String url = AppConfig.getInstance(getActivity()).getSfggUrl();
			mGetBeiDanMatchThread = new MatchListRequest2(getActivity(),
					mHandler, url);
			mGetBeiDanMatchThread.register2();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending result messages are removed so they are not handled after destroy. The static
		// selection is cleared so the next instance starts empty.
		mHandler.removeMessages(176);
		mHandler.removeMessages(1);
		mSelectedMatches.clear();
		selectedMatchesIds.clear();
		isMatchLoaded = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 用于将足彩投注页面已选择场次去除
		if (isMatchChaned) {
			mSelectedMatches.clear();
			selectedMatchesIds.clear();
			isMatchChaned = false;
			if (mSfggAdapter != null) {
				mSfggAdapter.clearSlections();
			}
		}
		// Rebuilds the adapter's checked state from the static id map after the user edited the
		// selection.
		if (isMatchChanedByUser) {
			if (mSfggAdapter != null) {
				mSfggAdapter.clearSlections();
				mSfggAdapter.setSelectedMatches(selectedMatchesIds);
			}
			isMatchChanedByUser = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// At least three matches must be chosen. A null selection shows touzhu_non_select instead.
		case R.id.fb_touzhu:
			ClickStatistics.record(getActivity(), "150", "2");
			if (mSfggAdapter.getSelectedMatchs() != null) {
				if (mSfggAdapter.getSelectedMatchs().size() < 3) {
					showToast("亲，最少选择3场比赛");
				} else {
					selectedMatchesIds.clear();
					selectedMatchesIds.putAll(mSfggAdapter.getSelectedMatchs());
					// 将选择的比赛放到mSelectedMatches
					mSelectedMatches.clear();
					// Selected ids are resolved against mAllDatas, so an id missing from the
					// current data stays in selectedMatchesIds but has no entry in
					// mSelectedMatches.
					for (int i = 0; i < mAllDatas.size(); i++) {
						if (selectedMatchesIds.containsKey(mAllDatas.get(i)
								.getItemId())) {
							mSelectedMatches.add(mAllDatas.get(i));
						}
					}
					intent = new Intent(getActivity(),
							TouzhuShengfuGuoguanActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			} else {
				showToast(getString(R.string.touzhu_non_select));
			}
			break;
		case R.id.fb_menu_close:
			ClickStatistics.record(getActivity(), "150", "4");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;

		// Resets both grids to "全部" and rebuilds the list. If the menu was never built,
		// refreshDatas only re-pushes the existing mDateTemp.
		case R.id.fb_clear:
			ClickStatistics.record(getActivity(), "150", "6");
			if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
				mMenuQuickSelAdapter.clearMulSelected();
				mMenuMatchSelAdapter.clearMulSelected();
				mMenuMatchSelAdapter.setSelectedItem(-1);
				mMenuQuickSelAdapter.setMulSelectedPos(0);
				refreshMatchData();
				calcMatchCount();
			}
			refreshDatas();
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		case R.id.fb_confirm:
			ClickStatistics.record(getActivity(), "150", "5");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		// Clears only the adapter's checks. The static selection fields are left as they are.
		case R.id.iv_fb_match_clear:
			mSfggAdapter.clearSlections();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the dialog on first use or after updateData discarded it; otherwise it toggles the
	 * existing dialog between shown and dismissed.
	 */
	public void showMenu(View anchor) {
		if (mPopupMenu == null) {
			mPopRootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.football_menu, null);

			// 点击空白区域关闭筛选框
			mPopRootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupMenu != null && mPopupMenu.isShowing()) {
						mPopupMenu.dismiss();
					}
				}
			});

			mPopupMenu = new Dialog(getActivity(),
					com.lormevio.lottery.R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(mPopRootView);

			TextView tv1 = (TextView) mPopRootView
					.findViewById(R.id.football_quick_desc);
			tv1.setText("球类选择");

			ExpandGridView quickSel = (ExpandGridView) mPopRootView
					.findViewById(R.id.football_quick);
			ExpandGridView matchSel = (ExpandGridView) mPopRootView
					.findViewById(R.id.football_match);
			mMenuTitle = (TextView) mPopRootView
					.findViewById(R.id.fb_menu_title);
			setTitle(mAllDatas.size());
			mPopRootView.findViewById(R.id.fb_clear).setOnClickListener(this);
			mPopRootView.findViewById(R.id.fb_confirm).setOnClickListener(this);

			quickSel.setNumColumns(4);
			matchSel.setNumColumns(4);

			// One slot per league plus slot 0 for "全部".
			String[] quickCategory = new String[mAllMatches.size() + 1];
			String[] empty = new String[0];
			ArrayList<String> matchesTmp = new ArrayList<String>();

			Set<Entry<String, LinkedHashSet<String>>> entry = mAllMatches
					.entrySet();

			Iterator<Entry<String, LinkedHashSet<String>>> iter = entry
					.iterator();
			int count = 1;
			quickCategory[0] = "全部";
			while (iter.hasNext()) {
				Entry<String, LinkedHashSet<String>> e = iter.next();
				quickCategory[count] = e.getKey();
				LinkedHashSet<String> values = e.getValue();
				for (String val : values) {
					matchesTmp.add(val);
				}
				count++;
			}

			// The flattened names keep the league block layout that mMatchesCounts describes.
			String[] matchCategory = matchesTmp.toArray(empty);

			mMenuQuickSelAdapter = new FootballMenuItemAdapter(quickCategory,
					getActivity());
			mMenuMatchSelAdapter = new FootballMenuItemAdapter(matchCategory,
					getActivity());
			mMenuQuickSelAdapter.setSelectedItem(0);
			mMenuMatchSelAdapter.setSelectedItem(-1);

			quickSel.setAdapter(mMenuQuickSelAdapter);
			matchSel.setAdapter(mMenuMatchSelAdapter);
			quickSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						TreeSet<Integer> tmp = mMenuQuickSelAdapter
								.getMulSelectedPos();
						// Tapping "全部" when it is not selected resets both grids to show
						// everything. Tapping it while already selected changes nothing.
						if (position == 0) {
							if (!tmp.contains(position)) {
								mMenuQuickSelAdapter.clearMulSelected();
								mMenuQuickSelAdapter.setMulSelectedPos(position);
								// 取消下方所有选择
								mMenuMatchSelAdapter.clearMulSelected();
							}
							return;
						}
						mMenuQuickSelAdapter.setMulSelectedPos(position);
						// If the tap left no league selected, the grid falls back to "全部" with no
						// match chosen.
						if (tmp.size() == 0) {
							mMenuQuickSelAdapter.setMulSelectedPos(0);
							mMenuMatchSelAdapter.clearMulSelected();
							return;
						}

						// isOk tells whether the tapped league is now selected. If it is, "全部" is
						// removed so the two choices don't coexist.
						boolean isOk = mMenuQuickSelAdapter.getMulSelectedPos()
								.contains(position);

						if (isOk && tmp.contains(Integer.valueOf(0))) {
							tmp.remove(Integer.valueOf(0));
						}

						// 获取该联赛在下方比赛列表中的起始位置
						int currentIndex = 0;
						// Finds the start of the league's block. For example, with counts
						// [0,2,1,3], position 3 starts at 2+1=3, so names 3..5 are all set to
						// isOk.
						for (int i = 1; i < position; i++) {
							currentIndex += mMatchesCounts.get(i);
						}

						// 下方相应的选中或不选中
						mMenuMatchSelAdapter.setMulSelectedPos(currentIndex,
								mMatchesCounts.get(position), isOk);
					} finally {
						// This runs in finally so the list and the dialog title also refresh after
						// the early returns.
						refreshMatchData();
						calcMatchCount();
						refreshDatas();
					}
				}

			});
			// Maps the selected match positions back to their leagues, so every league with at
			// least one chosen match shows as selected.
			matchSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						int tmp = 0;
						mMenuMatchSelAdapter.setMulSelectedPos(position);
						TreeSet<Integer> set = mMenuMatchSelAdapter
								.getMulSelectedPos();

						// With no match left selected, the league grid returns to "全部".
						if (set.size() == 0) {
							mMenuQuickSelAdapter.clearMulSelected();
							mMenuQuickSelAdapter.setMulSelectedPos(0);
							return;
						}

						// 获取联赛总数
						int leagueCounts = mMenuQuickSelAdapter.getCount();
						HashSet<Integer> all = new HashSet<Integer>(leagueCounts);
						// 累加各联赛的比赛数，找出所选比赛所属的联赛
						int i = 1;
						// Walks the sorted positions against a running block end, tmp; i persists
						// across positions, so each league is visited once. With counts [0,2,1,3]
						// and {1,4}: 1 < 2 gives league 1, then 4 < 2+1+3 gives league 3, for a
						// result of {1,3}.
						for (Integer e : set) {
							int value = e;
							if (value >= tmp) {
								for (; i < leagueCounts; i++) {
									tmp = mMatchesCounts.get(i) + tmp;
									if (value < tmp) {
										// 添加
										all.add(i);
										i++;
										break;
									}
								}
							}
						}

						// This replaces the whole league selection, so "全部" is no longer selected.
						mMenuQuickSelAdapter.setMulSelectedPos(all);
					} finally {
						refreshMatchData();
						calcMatchCount();
						refreshDatas();
					}
				}

			});

			// The resize must follow show(), because it works on the dialog's laid-out views.
			mPopupMenu.show();
			resizeScrollViewHeight();
		} else {
			if (mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			} else {
				mPopupMenu.show();
				resizeScrollViewHeight();
			}
		}
	}

	private void resizeScrollViewHeight() {
		// Below API 11, the scroll child is measured with at most the screen height minus 100dp
		// minus its bottom margin. The result is then set as an explicit height; it is posted so
		// that layout params exist first.
		if (Build.VERSION.SDK_INT < 11) {
			if (mPopRootView != null) {
				mPopRootView.post(new Runnable() {

					@Override
					public void run() {
						ScrollView sv = (ScrollView) mPopRootView
								.findViewById(R.id.sv_pop_menu);
						View child = sv.getChildAt(0);

						int popHeight = getResources().getDisplayMetrics().heightPixels
								- Utility.dip2px(getActivity(), 100.0F);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv
								.getLayoutParams();
						int childHeightMeasureSpec = View.MeasureSpec
								.makeMeasureSpec(popHeight
										- params.bottomMargin,
										View.MeasureSpec.AT_MOST);
						child.measure(0, childHeightMeasureSpec);

						params.height = child.getMeasuredHeight()
								+ params.bottomMargin;
						sv.setLayoutParams(params);
					}
				});
			}
		}
	}

	/**
	 * 将所有的比赛都放入到mDataTemp，即将全部选择的意思
	 */
	private void restoreAllDataToTemp() {
		// Groups entries by getDesc in mAllDatas order. Callers must clear mDateTemp first, or
		// entries get added twice.
		for (ShengfuGuoguanData d : mAllDatas) {
			if (mDateTemp.containsKey(d.getDesc())) {
				mDateTemp.get(d.getDesc()).add(d);
			} else {
				ArrayList<ShengfuGuoguanData> newValues = new ArrayList<ShengfuGuoguanData>();
				newValues.add(d);
				mDateTemp.put(d.getDesc(), newValues);
			}
		}
	}

	private void refreshMatchData() {
		mDateTemp.clear(); // 清空中间数据

		// When the menu was never built or updateData discarded it, every on-sale entry is shown.
		if (mMenuMatchSelAdapter == null || mMenuQuickSelAdapter == null) {
			// 将所有的比赛都放入到mDataTemp，即将全部选择的意思
			restoreAllDataToTemp();
			return;
		}
		TreeSet<Integer> selectedMatches = mMenuMatchSelAdapter
				.getMulSelectedPos();
		TreeSet<Integer> selectedQuicks = mMenuQuickSelAdapter
				.getMulSelectedPos();
		// "全部" overrides any league or match choices.
		if (mMenuQuickSelAdapter.getMulSelectedPos().contains(0)) {
			restoreAllDataToTemp();
		} else {
			// 如果没有一键选择为“全部”的话,则需要检查
			// 1. 获取所有的一键选择的赛事（南美，欧锦赛等赛事）
			LinkedHashMap<String, LinkedHashSet<String>> quicksel = new LinkedHashMap<String, LinkedHashSet<String>>();
			String[] quickCategory = mMenuQuickSelAdapter.getCategory();
			String[] matchCategory = mMenuMatchSelAdapter.getCategory();

			// Each selected league gets an empty name set. Names from unselected leagues are
			// dropped in the loop below.
			for (Integer value : selectedQuicks) {
				String quickItem = quickCategory[value];
				quicksel.put(quickItem, new LinkedHashSet<String>());
			}
			int tmp = 0;
			// 第一项为全部选项，因此将计数器置为1
			int currentQuickEssentialIndex = 1;
			String currentQuickEssentialName = null;
			// 遍历所有选中的详细比赛，将相同赛事的放到一个HashMap中
			for (Integer matchIndex : selectedMatches) {
				int currentIndex = matchIndex;
				if (tmp <= currentIndex) {
					for (; currentQuickEssentialIndex < mMatchesCounts.size(); currentQuickEssentialIndex++) {
						tmp = tmp + mMatchesCounts.get(currentQuickEssentialIndex);
						if (tmp > currentIndex) {
							currentQuickEssentialName = quickCategory[currentQuickEssentialIndex];
							currentQuickEssentialIndex++;
							break;
						}
					}
				}

				// A league that is selected with none of its matches chosen keeps an empty set, so
				// none of its entries are listed.
				if (quicksel.containsKey(currentQuickEssentialName)) {
					quicksel.get(currentQuickEssentialName)
							.add(matchCategory[currentIndex]);
				}
			}

			// 第二步 将所有场次根据条件放入到mDateTemp中
			String matchCode = null; // 赛事简名称
			String matchTime = null; // 比赛时间
			String match = null;
			// An entry passes only if both its league and its match name were chosen. Date groups
			// keep mAllDatas order.
			for (ShengfuGuoguanData d : mAllDatas) {
				matchCode = d.getCupCode();
				matchTime = d.getDesc();
				match = d.getMatchName();
				if (quicksel.containsKey(matchCode)
						&& quicksel.get(matchCode).contains(match)) {
					// 如果满足条件就放入mDateTemp中
					if (mDateTemp.containsKey(matchTime)) {
						mDateTemp.get(matchTime).add(d);
					} else {
						ArrayList<ShengfuGuoguanData> newValues = new ArrayList<ShengfuGuoguanData>();
						newValues.add(d);
						mDateTemp.put(matchTime, newValues);
					}
				}
			}
		}

	}

	/**
	 * Totals the entries across all date groups for the dialog title.
	 */
	private void calcMatchCount() {
		int count = 0;
		Set<Entry<String, ArrayList<ShengfuGuoguanData>>> entry = mDateTemp
				.entrySet();
		Iterator<Entry<String, ArrayList<ShengfuGuoguanData>>> iter = entry
				.iterator();
		while (iter.hasNext()) {
			Entry<String, ArrayList<ShengfuGuoguanData>> e = iter.next();
			count += e.getValue().size();
		}

		setTitle(count);
	}

	private void refreshDatas() {
		// Group keys follow the map's insertion order, so they line up with mDateTemp's iteration
		// in the adapter.
		String[] groups = new String[mDateTemp.size()];
		int i = 0;
		Set<Entry<String, ArrayList<ShengfuGuoguanData>>> entry = mDateTemp
				.entrySet();
		Iterator<Entry<String, ArrayList<ShengfuGuoguanData>>> iter = entry
				.iterator();
		while (iter.hasNext()) {
			Entry<String, ArrayList<ShengfuGuoguanData>> e = iter.next();
			groups[i++] = e.getKey();
		}
		mSfggAdapter.resetData(mDateTemp, groups);
		// Every date group is expanded after each reset.
		if (mDateTemp.size() > 0) {
			for (int x = 0; x < mSfggAdapter.getGroupCount(); x++) {
				mList.expandGroup(x);
			}
		}
	}

	private void setTitle(int count) {
		// mMenuTitle is null until showMenu builds the dialog and again after updateData discards
		// it, so the title update is skipped then.
		if (mMenuTitle != null) {
			mMenuTitle.setText("(共" + count + "场比赛)");
		}
	}

	@Override
	public void onSelected(int counts) {
		// The highlight runs from index 2 to the length of "已选"+counts plus one. For counts=12
		// that range is [2,5), which covers "12场", while "已选" and "比赛" stay white.
		SpannableString span = new SpannableString("已选" + counts + "场比赛");
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.white)),
				0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.football_selected_num)), 2,
				("已选" + counts).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.white)),
				("已选" + counts).length() + 1, span.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(span);
	}

	@Override
	public void onDanGuanClick() {

	}

	@Override
	public void onFilterClick() {
		ClickStatistics.record(getActivity(), "150", "3");
		// The filter needs loaded data, because the grids are built from mAllMatches.
		if (mAllDatas == null || mAllDatas.size() == 0) {
			showToast(getString(R.string.data_load_null));
			return;
		}
		showMenu(mPrice.getRootView());
	}

	/**
	 * 加载完成后停止刷新并显示刷新时间
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts a new request unless one is running. Unlike loadData, it shows no
		// progress overlay.
		if (mGetBeiDanMatchThread == null
				|| (mGetBeiDanMatchThread != null && !mGetBeiDanMatchThread
						.isRunning())) {
			// 取消未完成的任务
			if (mGetBeiDanMatchThread != null
					&& mGetBeiDanMatchThread.needsAuth()
					&& mGetBeiDanMatchThread.isRunning()) {
				mGetBeiDanMatchThread.onComplete();
			}
			mGetBeiDanMatchThread = null;
			String url = AppConfig.getInstance(getActivity()).getSfggUrl();
			mGetBeiDanMatchThread = new MatchListRequest2(getActivity(),
					mHandler, url);
			mGetBeiDanMatchThread.register2();
		}
	}

	@Override
	public void onLoadMore() {

	}

}
