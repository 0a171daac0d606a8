/*
 * Shows a football betting hall. It loads a date-grouped match schedule over the network, binds it
 * to one of several list adapters chosen by the current play mode, lets the user filter by quick
 * presets or by competition name, and on submit gathers the chosen matches and opens a betting
 * screen. The mode lives in public static fields (sDuochuanPos, sJCZQDanguanPos, sDanguanPos,
 * sDanguanType), and the selections (mSelectedMatches, mSeletcedMatchIds, mMatchDatas) are static
 * too, so they outlive an instance until refreshInitials clears them. Network replies arrive as
 * mHandler messages: the schedule message feeds updateFBData, which stores the map and calls
 * onMenuSelected to bind an adapter. For the YCZS mode, submit first requests match data and runs
 * the reply through dealYczsMatchdata before the next screen opens. onCreateView builds all seven
 * adapters, and every path that picks an adapter relies on that having run.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.BallMenuAdapter;
import com.lormevio.adapters.FB2X1Adapter;
import com.lormevio.adapters.FBBqcAdapter;
import com.lormevio.adapters.FBTotalGoalAdapter;
import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.adapters.FootBallHTAdapter;
import com.lormevio.adapters.FootballBifenAdapter;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.yczs.activity.TouzhuFbYCZSActivity;
import com.lormevio.lottery.yczs.adapter.FootBallYCZSAdapter;
import com.lormevio.lottery.yczs.calc.SelectItemParser;
import com.lormevio.lottery.yczs.data.YczsMatchdate;
import com.lormevio.lottery.yczs.request.YczsMatchdateRequest;
import com.lormevio.net.GetFootBallDetailRunnable;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serves as the list's pull-to-refresh listener, the adapters' selection callback and the host's
 * filter-button listener, so onRefresh, onSelected, onDanGuanClick and onFilterClick are driven
 * from outside this class.
 */
public class FbBuycenterFragment extends BaseFragment implements View.OnClickListener, FootBallAdapter.NotifyCallback,
		IFilterGameListener, XListView.IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "FbBuycenterFragment";
	/**
	 * Filled on submit with the entries of mFBDatas whose itemid is a key of mSeletcedMatchIds.
	 */
	public static HashSet<LotteryFootBall> mSelectedMatches = new HashSet<>();// 选中比赛集合
	/**
	 * Keys are match itemids. In HT mode each value is passed to LotterySaleUtil.isSelectionValid
	 * as that match's play type, and the whole map goes to SelectItemParser.checkLowPayout.
	 */
	public static HashMap<String, String> mSeletcedMatchIds = new HashMap<>();// 选中比赛的ID集合
	public static boolean isRangqiu = false;// 全局标记是否是让球胜平负
	public static int sDuochuanPos = 5;// 标记用户之前点击的是哪个，默认混投
	public static int sDanguanPos = 5;// 标记之前用户点的是哪个
	/**
	 * -1 means the JCZQ single mode is not active; whenever sDanguanType is 0 and sDuochuanPos is
	 * -1, this position picks the adapter.
	 */
	public static int sJCZQDanguanPos = - 1;// 标记竞彩单关时之前用户点的是哪个
	public static int sDanguanType = 0;// 标记之前是否点了单关,如果多串过关则为0,否则为1
	private static final String LAST_UPDATE_TIME_KEY = "football_lastupdatetime";// 上次刷新时间key
	/**
	 * This flag and isMatchChanedByUser are only read and reset in onResume.
	 */
	public static boolean isMatchChaned = false;// 赛程是否发生变化
	public static boolean isMatchLoaded = false;// 比赛是否已经下载完毕
	public static boolean isMatchChanedByUser = false;// 滑动之后赛程发生改变
	private static final String USER_KEEP_POS = "USER_KEEP_POS_FB";// 点击标识SharedPrefrence key（足彩只区分竞彩）
	private static final String USER_KEEP_JCZQ_DANGUAN_POS = "USER_KEEP_JCZQ_DANGUAN_POS";// 点击竞彩单关标识SharedPrefrence key
	private static final String USER_KEEP_DANGUAN_POS = "USER_KEEP_DANGUAN_POS";// 点击单关标识SharedPrefrence key
	/**
	 * Column count for both the quick-filter grid and the competition grid.
	 */
	private static final int MENU_ITEM_SIZE = 4;
	private static final int POS_BQC = 4;// 半全场
	private static final int POS_HT = 5;// 混投
	private static final int POS_JQS = 3;// 总进球数
	/**
	 * Positions 0 to 7 are the keys getIAdapterByPos maps to adapters; SPF and RQSPF share
	 * mAdapter and differ only in its rangqiu flag.
	 */
	public static final int FB_TYPE_SPF = 0;// 胜平负
	public static final int FB_TYPE_RQSPF = 1;// 让球胜平负
	public static final int FB_TYPE_BF = 2;// 比分
	public static final int FB_TYPE_ZJQ = 3;// 总进球
	public static final int FB_TYPE_BQC = 4;// 半全场
	public static final int FB_TYPE_HT = 5;// 混投
	public static final int FB_TYPE_2X1 = 6;// 胜胜平类型
	public static final int FB_TYPE_YCZS = 7;// 次赞赏
	public static boolean mContainsBBZ;// 混投列表页标记，标记选中的比赛是否包含比比中
	public static boolean mContainsOnlyZjq;// 混投列表页标记，标记选中的比赛是否仅仅包含总进球
	public static ArrayList<YczsMatchdate> mMatchDatas = new ArrayList<>();// 投注比赛的次赞赏投注数据
	View rootView;
	private TextView mPrice;
	private View mTouzhu;
	private ExpandXListView mList;
	private GetFootBallDetailRunnable mGetFBMatchThread;
	/**
	 * Flat list of every match in the map's iteration order; used for total counts and to resolve
	 * selected ids back to match objects on submit.
	 */
	private ArrayList<LotteryFootBall> mFBDatas = new ArrayList<>();// 比赛数据集合
	/**
	 * Rebuilt by refreshMatchData and the calMatch methods, then handed to the active adapter's
	 * resetData.
	 */
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mDateFbsTemp = new LinkedHashMap<>();// 满足比赛筛选条件的比赛集合（按日期取）快速筛选用
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<>();// MAP形式的比赛数据
	private ArrayList<String> mDatesTemp = new ArrayList<>();// 满足筛选条件的比赛的日期集合
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Keys of the last loaded schedule, in the same order as mMapDateFbs; expandAll does nothing
	 * while it is null or empty.
	 */
	private String[] mDatesArray;// 包含原始赛程比赛日期集合
	private View mPopRootView;// 快速筛选弹出界面根布局
	private Dialog mPopupMenu;// 快速筛选浮层控件
	private TextView mMenuTitle;// 快速筛选标题
	private FootballMenuItemAdapter mMenuQuickSelAdapter;// 快速选择筛选项的显示界面
	private BallMenuAdapter mMenuMatchSelAdapter;// 添加比赛赛事筛选选项的显示界面
	/**
	 * -1 means the competition filter is active, 0 means "全部", and 1 to 3 index MENU_QUICK.
	 */
	private int mPosQuick = 0;// 标记用户快速筛选选择
	private int mPosMatch = - 1;// 标记用户赛事筛选选择
	/**
	 * Competition grid positions stored as decimal strings, for example "0" and "3".
	 */
	private ArrayList<String> mSelectedMenuPos = new ArrayList<>();
	private int mQuickLastPos = - 1;// 弹出菜单关闭最后一次筛选快速选择项pos
	/**
	 * Set after each grid click; tapping outside the menu copies these back into mPosQuick and
	 * mPosMatch.
	 */
	private int mMatchLastPos = 0;// 弹出菜单关闭最后一次筛选赛事选择项pos
	/**
	 * Count of matches kept by the last calMatchByMatch or calMatchBySp run, shown in the menu
	 * title.
	 */
	private int mTempSize = 0;// 维护筛选出的比赛场次临时变量
	private YczsMatchdateRequest mYCZSmatchRunnable;// 次赞赏匹配数据请求
	// 快速筛选项
	public static final String[] MENU_QUICK = {"全部", "五大联赛", "热门赛事", "首赔2.0以下"};
	// 五大联赛
	public static final String[] FIVE_BIG_MATCHES = {"德甲", "西甲", "法甲", "意甲", "英超",};
	// 热门赛事
	public static final String[] HOT_MATCHES = {"世界杯", "联合会杯", "女世界杯", "世预赛", "亚洲杯", "亚预赛", "亚冠", "澳超",
			"日职", "欧洲杯", "欧冠", "欧罗巴", "英冠", "德乙", "法乙", "荷甲", "葡超", "苏超", "瑞超", "挪超", "解放者杯", "巴甲", "阿甲",
			"美职联"};
	private EmptyView emptyView;

	private FootBallAdapter mAdapter;// 胜平负，让球胜平负适配器
	private FootBallHTAdapter mHTAdapter;// 混投适配器
	private FootballBifenAdapter mBFAdapter;// 比分适配器
	private FBTotalGoalAdapter mJQSAdapter;// 总进球适配器
	private FBBqcAdapter mBQCAdapter;// 半全场适配器
	private FB2X1Adapter m2X1Adapter;// 胜胜平玩法适配器
	private FootBallYCZSAdapter mYCZSAdapter;// 次赞赏适配器
	/**
	 * 获取指定模式下的适配器，用来重置比赛数据、选中比赛集合等
	 * 
	 * @param position
	 *            哪个模式胜平负，让球胜平负 0...
	 * @return 该模式下的适配器
	 */
	private IFootballAdapter getIAdapterByPos(int position) {
		IFootballAdapter adapter;
		switch (position) {
		case FB_TYPE_SPF:
		case FB_TYPE_RQSPF:
			adapter = mAdapter;
			break;
		case FB_TYPE_BF:
			adapter = mBFAdapter;
			break;
		case FB_TYPE_ZJQ:
			adapter = mJQSAdapter;
			break;
		case FB_TYPE_BQC:
			adapter = mBQCAdapter;
			break;
		case FB_TYPE_HT:
			adapter = mHTAdapter;
			break;
		case FB_TYPE_2X1:
			adapter = m2X1Adapter;
			break;
		case FB_TYPE_YCZS:
			adapter = mYCZSAdapter;
			break;
		// Any other value, including -1 when both mode fields are -1, falls back to mAdapter.
		default:
			adapter = mAdapter;
			break;
		}
		// The result is null until onCreateView has created the adapters.
		return adapter;
	}

	@Override
	public void onResume() {
		super.onResume();
		IFootballAdapter adapter = null;
		// Adapter choice used throughout: when sDanguanType is 0, sDuochuanPos wins unless it is
		// -1, in which case sJCZQDanguanPos is used; for example 0, -1 and 2 give mBFAdapter.
		if (sDanguanType == 0) {
			adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos);
		} else if (sDanguanType == 1) {
			adapter = getIAdapterByPos(sDanguanPos);
		}
		// 赛程发生改变，需清空所有已选数据
		if (isMatchChaned) {
			mSelectedMatches.clear();
			mSeletcedMatchIds.clear();
			mMatchDatas.clear();// 次赞赏投注数据
			isMatchChaned = false;
			adapter.clearSlections();
		}
		// Pushes the shared id map back into the adapter so selections changed elsewhere appear in
		// the list.
		if (isMatchChanedByUser) {
			adapter.setSelectedMatches(mSeletcedMatchIds);
			isMatchChanedByUser = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears static selection state that a previous instance may have left behind.
		refreshInitials();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 复用已创建的View
		if (rootView != null) {
			// A retained view that still has a parent is detached and returned without rebinding;
			// a retained view with no parent falls through and is replaced by a fresh inflation.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
				return rootView;
			}
		}
		rootView = inflater.inflate(R.layout.fb_buycenter, container, false);
		((TextView) rootView.findViewById(R.id.fb_hint)).setText(R.string.football_hint);
		emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
		mList = (ExpandXListView) rootView.findViewById(R.id.list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mList.handleRefresh();
			}
		});
		// Activity-level preferences holding the last refresh time and the saved mode positions.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setDividerHeight(2);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		// Each inflation builds all seven adapters on the same list with this fragment as
		// callback, replacing any earlier ones.
		mAdapter = new FootBallAdapter(getActivity(), mList, this);
		mHTAdapter = new FootBallHTAdapter(getActivity(), mList, this);
		mBFAdapter = new FootballBifenAdapter(getActivity(), mList, this);
		mJQSAdapter = new FBTotalGoalAdapter(getActivity(), mList, this);
		mBQCAdapter = new FBBqcAdapter(getActivity(), mList, this);
		m2X1Adapter = new FB2X1Adapter(getActivity(), mList, this);
		mYCZSAdapter = new FootBallYCZSAdapter(getActivity(), mList, this);// 次赞赏适配器
		// When offline the header is hidden and message 4 is posted, which makes mHandler show the
		// no-network toast.
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.hideHeader();
			mHandler.sendEmptyMessage(4);
		}
		// The spinner is skipped only when a schedule is already loaded and not flagged as
		// changed.
		if (isMatchLoaded && ! isMatchChaned) {
			hideLoadingProgress();
		} else {
			showLoadingProgress();
		}
		mPrice = (TextView) rootView.findViewById(R.id.fb_price);
		mTouzhu = rootView.findViewById(R.id.fb_touzhu);
		mTouzhu.setOnClickListener(this);
		// 根据用户标识展示相应标识
		if (sDuochuanPos != - 1) {
			IFootballAdapter adapter = getIAdapterByPos(sDuochuanPos);
			if (sDuochuanPos == FB_TYPE_SPF || FB_TYPE_RQSPF == sDuochuanPos) {
				isRangqiu = FB_TYPE_RQSPF == sDuochuanPos;
				((FootBallAdapter) adapter).setRangqiu(isRangqiu);
			}
			mList.setAdapter((ExpandableListAdapter) adapter);
		} else if (sDanguanType == 0) {
			IFootballAdapter adapter = getIAdapterByPos(sJCZQDanguanPos);
			if (sJCZQDanguanPos == FB_TYPE_SPF || FB_TYPE_RQSPF == sJCZQDanguanPos) {
				isRangqiu = FB_TYPE_RQSPF == sJCZQDanguanPos;
				((FootBallAdapter) adapter).setDanguan(true, isRangqiu);
			}
			mList.setAdapter((ExpandableListAdapter) adapter);
		} else if (sDanguanType == 1) {
			IFootballAdapter adapter = getIAdapterByPos(sDanguanPos);
			if (sDanguanPos == FB_TYPE_SPF || FB_TYPE_RQSPF == sDanguanPos) {
				isRangqiu = FB_TYPE_RQSPF == sDanguanPos;
				((FootBallAdapter) adapter).setDanguan(true, isRangqiu);
			}
			mList.setAdapter((ExpandableListAdapter) adapter);
		}
		// Starts the fetch; the reply later rebinds the list through updateFBData and
		// onMenuSelected.
		loadData();
		rootView.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		return rootView;
	}

	/**
	 * 重置初始化数据
	 */
	private void refreshInitials() {
		// Drops queued schedule (176) and refresh-end (1) messages that have not been handled yet,
		// then resets the static selection and flag state.
		mHandler.removeMessages(176);
		mHandler.removeMessages(1);
		mSelectedMatches.clear();
		mSeletcedMatchIds.clear();
		mMatchDatas.clear();// 次赞赏投注数据
		isRangqiu = false;
		mContainsBBZ = false;
		mContainsOnlyZjq = false;
		// With this false, the next onCreateView shows the loading spinner.
		isMatchLoaded = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshInitials();
	}

	private void loadData() {
		// 网络判断
		if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
		} else {
			hideLoadingProgress();
			showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mList.getAdapter(), emptyView);
		}
	}
	
	/**
	 * 加载足彩数据，如果原先任务还在执行则直接返回
	 */
	private void loadFootBallData() {
		// A new request starts only when none exists or the last one has stopped, so repeated
		// pull-to-refresh does not stack requests.
		if (mGetFBMatchThread == null || !mGetFBMatchThread.isRunning()) {
			// A stopped request that reports needsAuth is completed and dropped before the new one
			// replaces it.
			if (mGetFBMatchThread != null && mGetFBMatchThread.needsAuth()) {
				mGetFBMatchThread.onComplete();
				mGetFBMatchThread = null;
			}
			// 获取服务器域名
			String fbUrl = null;
			fbUrl = AppConfig.getInstance(getActivity()).getJczqHhUrl();
			// mHandler is passed in as the target for the request's replies.
			mGetFBMatchThread = new GetFootBallDetailRunnable(getActivity(), mHandler, fbUrl);
			mGetFBMatchThread.register2();
		}
	}

	/**
	 * 更新赛程
	 * @param temp
	 *            足彩比赛数据 &lt;日期, 比赛集合&gt;
	 */
	private void updateFBData(HashMap<String, ArrayList<LotteryFootBall>> temp) {
		// A null or empty reply only shows a toast and keeps the previous schedule.
		if (temp != null && temp.size() != 0) {
			mFBDatas.clear();
			mMapDateFbs.clear();
			mMapDateFbs.putAll(temp);
			Set<Entry<String, ArrayList<LotteryFootBall>>> tempSet = temp.entrySet();
			String date = "";
			Iterator<Entry<String, ArrayList<LotteryFootBall>>> dateIt = tempSet.iterator();
			// 统计比赛日期数组，后面做筛选需要
			int dateSize = tempSet.size();
			mDatesArray = new String[dateSize];
			int dateInitIndex = 0;
			// Flattens every date's matches into mFBDatas and records each key at the same index
			// in mDatesArray; two dates with 3 and 4 matches give 7 matches and a 2-slot date
			// array.
			while (dateIt.hasNext()) {// 依照日期处理比赛显示
				Entry<String, ArrayList<LotteryFootBall>> entry = dateIt.next();
				mFBDatas.addAll(entry.getValue());
				date = entry.getKey();
				mDatesArray[dateInitIndex] = date;
				dateInitIndex++;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.CHINA);
			// Rebinds the adapter for the saved mode. The else branch compares sDanguanType with
			// FB_TYPE_RQSPF, which is 1, so type 1 passes sDanguanPos. onMenuSelected also clears
			// every selection.
			if (sDanguanType == 0) {
				onMenuSelected(sDuochuanPos, sJCZQDanguanPos, sDanguanType);
			} else if (FB_TYPE_RQSPF == sDanguanType) {
				onMenuSelected(sDuochuanPos, sDanguanPos, sDanguanType);
			}
			expandAll();
			// 开启赛事筛选
			if (mMenuMatchSelAdapter != null)
				refreshMatchData();
			// The stored time is what onLoad and the next onCreateView show as the last refresh
			// time.
			mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
			mEditor.commit();
		} else {
			showToast(getString(R.string.data_load_null));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the spinner when leaving the screen, so a reply still in flight leaves no spinner
		// behind.
		hideLoadingProgress();
	}

	/**
	 * 已选比赛场次display
	 * @param count
	 *            选中比赛场次
	 */
	@Override
	public void onSelected(int count) {
		// For count 12 the text is "已选12场比赛"; ("已选12").length() + 1 is 5, so indexes 0 to 2 are
		// white, 2 to 5 ("12场") take the highlight colour, and the rest is white.
		SpannableString ss = new SpannableString("已选" + count + "场比赛");
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), 2,
				("已选" + count).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
				("已选" + count).length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(ss);
	}

	/**
	 * 单关点击时的提示显示
	 */
	@Override
	public void onDanGuanClick() {

		Logger2.info(TAG, "click 单关图标。。。");
		DialogUtils.showDialog(getActivity(), "单关", "本场比赛已开售单关，可直接进行单关投注", "确定");
		return;
	}

	@Override
	public void onClick(View v) {

		// True only in the single mode (sDanguanType 1).
		boolean saleDanGuan = sDanguanType == 1;// saleDanGuan是否是单关
		switch (v.getId()) {
		// The clear icon empties the active adapter's selections only; the static maps are
		// untouched.
		case R.id.iv_fb_match_clear: {
			IFootballAdapter adapter = null;
			if (sDanguanType == 0) {
				adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos);
			} else if (saleDanGuan) {
				adapter = getIAdapterByPos(sDanguanPos);
			}
			adapter.clearSlections();
			break;
		}
		// Tapping outside the open menu restores the positions saved by the last grid click, then
		// dismisses it.
		case R.id.hodlerview:// 快速弹出菜单外层，消除功能
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPosQuick = mQuickLastPos;
				mPosMatch = mMatchLastPos;
				mPopupMenu.dismiss();
			}
			break;
		case R.id.fb_touzhu: {
			ClickStatistics.record(getActivity(), "110", "2");
			// Same adapter rule as getIAdapterByPos callers elsewhere; the local mAdapter hides
			// the field of the same name inside this case.
			int adapterPosition = sDanguanType == 0 ? (sDuochuanPos == - 1 ? sJCZQDanguanPos  : sDuochuanPos ) : sDanguanPos;
			IFootballAdapter mAdapter = getIAdapterByPos(adapterPosition);
			Map<String, String> tempSeletcedMatchIds = null;
			// A null or empty selection map from the adapter ends submit with the "no match
			// selected" prompt.
			if (mAdapter.getSelectedMatchs() != null) {
				tempSeletcedMatchIds = mAdapter.getSelectedMatchs();
			} else {
				// 请至少选择一场比赛
				showSelcetMatchPoint(true);
				return;
			}

			int match_size = tempSeletcedMatchIds.size();
			if (match_size <= 0) {
				// 请至少选择一场比赛
				showSelcetMatchPoint(true);
			} else {
				// Copies the adapter's selection into the shared static map, then resolves the
				// match objects from the full mFBDatas list, so selected matches hidden by a
				// filter are still included.
				mSeletcedMatchIds.clear();
				mSeletcedMatchIds.putAll(tempSeletcedMatchIds);
				mSelectedMatches.clear();
				for (int i = 0; i < mFBDatas.size(); i++) {
					LotteryFootBall lotteryFootBall = mFBDatas.get(i);
					if (mSeletcedMatchIds.containsKey(lotteryFootBall.getItemid())) {
						mSelectedMatches.add(lotteryFootBall);
					}
				}

				// Two flags per match, both starting true. In HT mode the second comes from
				// isSelectionValid for that match's play type; outside the single mode, a
				// non-empty isale sets the first from isSaleMatch with sDuochuanPos.
				boolean[] isLowPayoutArray = new boolean[mSelectedMatches.size()];
				boolean[] isSaleDanGuanArray = new boolean[mSelectedMatches.size()];
				int i = 0;
				for (LotteryFootBall fb : mSelectedMatches) {
					isLowPayoutArray[i] = true;
					isSaleDanGuanArray[i] = true;
					// 混投玩法是否开售单关
					String hhplaytype = mSeletcedMatchIds.get(fb.getItemid());
					String isale = fb.getIsale();
					if (adapterPosition == FB_TYPE_HT) {
						isSaleDanGuanArray[i] = LotterySaleUtil.isSelectionValid(isale, hhplaytype);
					}
					Logger2.debug(TAG, "saleDanGuan：" + false);
					if (!TextUtils.isEmpty(isale) && !saleDanGuan) {

						isLowPayoutArray[i] = LotterySaleUtil.isSaleMatch(isale, sDuochuanPos, false,
								true);
					}
					i++;
				}
				// isBooleanArrayContainFalse returns true only when every entry is true, so both
				// values mean "all matches pass".
				boolean isLowPayout = isBooleanArrayContainFalse(isLowPayoutArray);
				boolean isSaleDanGuan = isBooleanArrayContainFalse(isSaleDanGuanArray);
				// Outside HT, or in the single mode, the HT result is replaced: false in single
				// mode, otherwise the first flag. For example, one SPF match whose isSaleMatch is
				// true gives true, so a lone match may go through.
				if (saleDanGuan || adapterPosition != FB_TYPE_HT) {
					isSaleDanGuan = saleDanGuan ? false : isLowPayout;
				}
				// 多串过关时，未全部开售单关且所选场次不足两场则提示
				if (!saleDanGuan && !isSaleDanGuan && match_size < 2 && adapterPosition != FB_TYPE_2X1) {
					// 请至少选择一场比赛
					showSelcetMatchPoint(match_size > 0 ? false : true);
					return;

				}else if(adapterPosition==FB_TYPE_2X1 && match_size < 2){
					showSelcetMatchPoint("至少选择两场比赛");
					return;
				}
				// 传入混投adapter,判断标题栏bbz显示
				mContainsBBZ = mHTAdapter.isContaisBBZ();
				mContainsOnlyZjq = mHTAdapter.isOnlyZongjinqiu();
				// 次赞赏玩法先请求所选比赛的匹配数据，不直接进入投注界面
				if (adapterPosition == FB_TYPE_YCZS) {
					ArrayList<LotteryFootBall> mCompareList = new ArrayList<>();// 临时存放用来做排序的list对象
					mCompareList.clear();
					mCompareList.addAll(mSelectedMatches);
					// 用itemid进行排序
					Collections.sort(mCompareList, new Comparator<LotteryFootBall>() {
						@Override
						public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
							return lhs.getItemid().compareTo(rhs.getItemid());
						}
					});
					String itemids = "";
					for (int j = 0; j < mCompareList.size(); j++) {
						if (j == mCompareList.size() - 1) {// 最后一个itemid不加逗号
							itemids = itemids + mCompareList.get(j).getItemid();
						} else {
							itemids = itemids + mCompareList.get(j).getItemid() + ",";
						}
					}
					loadYCZSmatchdata(itemids);
				} else {
					// The intent carries only these two extras; the chosen matches stay in the
					// static fields filled above.
					Intent intent = new Intent(getActivity(), TouzhuBallActivity.class);
					intent.putExtra("lottery_type", "");
					intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", isSaleDanGuan);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			}
			break;
		}
		// Acts only once both menu adapters exist: it resets the filter to "全部", rebinds the
		// active adapter with a full copy of the schedule, then closes the menu.
		case R.id.fb_clear: {
			ClickStatistics.record(getActivity(), "110", "6");
			if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
				mPosMatch = - 1;
				mPosQuick = 0;
				mSelectedMenuPos.clear();
				mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
				if (mPopupMenu != null)
					setTitle(mFBDatas.size());
				mDateFbsTemp.clear();
				mDateFbsTemp.putAll(mMapDateFbs);
				mDatesTemp.clear();
				IFootballAdapter adapter = null;
				if (sDanguanType == 0) {
					adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos);
				} else if (saleDanGuan) {
					adapter = getIAdapterByPos(sDanguanPos);
				}
				adapter.resetData(mDateFbsTemp, mDatesArray);
				expandAll();
			}
			if (mPopupMenu != null && mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			break;
		}
		// Confirm only closes the menu, because every grid click has already applied its filter.
		case R.id.fb_confirm:
			ClickStatistics.record(getActivity(), "110", "5");
			if (mPopupMenu != null && mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			break;
		}
	}

	/**
	 * 根据菜单选择设置适配器并保存选择位置
	 * @param duochuanPos
	 *            多串过关选择位置，-1表示单关
	 * @param danguanPos
	 *            单关选择位置，-1表示多串过关
	 * @param danguanType
	 *            0为竞彩单关，1为单关
	 */
	public void onMenuSelected(int duochuanPos, int danguanPos, int danguanType) {
		// Saves the mode in three cases: (-1, 2, 0) sets JCZQ single position 2 and clears
		// multi-pass; (-1, 3, 1) sets only the single position; (5, -1, any type) sets multi-pass
		// 5 and clears JCZQ. sDanguanType is never changed here.
		IFootballAdapter adapter = null;
	
		// 存储标识信息给下次使用
		if (null != mEditor) {
			// The static positions are updated only inside this block, so a call before
			// onCreateView, while mEditor is null, changes neither them nor the preferences.
			if (duochuanPos == -1 && danguanType == 0){
				sJCZQDanguanPos = danguanPos;
				sDuochuanPos = duochuanPos;
				mEditor.putInt(USER_KEEP_JCZQ_DANGUAN_POS, danguanPos);// 上次进入竞彩单关后退出
				mEditor.putInt(USER_KEEP_POS, duochuanPos);// 上次进入多串过关后退出
				mEditor.commit();
			}else if (duochuanPos == -1 && danguanType == 1) {
			sDanguanPos = danguanPos;
			mEditor.putInt(USER_KEEP_DANGUAN_POS, danguanPos);// 上次进入单关后退出
			mEditor.commit();
			}else if (danguanPos == -1) {
				sDuochuanPos = duochuanPos;
				sJCZQDanguanPos = danguanPos;
				mEditor.putInt(USER_KEEP_POS, duochuanPos);// 上次进入多串过关后退出
				mEditor.putInt(USER_KEEP_JCZQ_DANGUAN_POS, danguanPos);// 上次进入竞彩单关后退出
				mEditor.commit();
			} 
		}
		// Every call wipes all selections and filter state, even when the same mode is chosen
		// again.
		mSelectedMatches.clear();
		mSeletcedMatchIds.clear();
		mMatchDatas.clear();// 次赞赏投注数据
		mPosMatch = -1;
		mPosQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null)
			setTitle(mFBDatas.size());
		// Stops before touching the list when no view has been built or the fragment is detached.
		if (mList == null || !isAdded())
			return;
		// 展示用户选择的多串过关或竞彩单关
		if (duochuanPos == -1) {
			switch (danguanPos) {

			case FB_TYPE_RQSPF:
				mList.setAdapter(mAdapter);
				mAdapter.setDanguan(true, true);
				isRangqiu = true;
				mAdapter.resetData(mMapDateFbs, mDatesArray);

				break;
			case FB_TYPE_SPF:
				mList.setAdapter(mAdapter);
				mAdapter.setDanguan(true, false);
				isRangqiu = false;
				mAdapter.resetData(mMapDateFbs, mDatesArray);
				break;
			case FB_TYPE_BF:
				mList.setAdapter(mBFAdapter);
				mBFAdapter.resetData(mMapDateFbs, mDatesArray);
				mBFAdapter.setDanguan(true);

				break;
			case FB_TYPE_ZJQ:
				mList.setAdapter(mJQSAdapter);
				mJQSAdapter.resetData(mMapDateFbs, mDatesArray);
				mJQSAdapter.setDanguan(true);

				break;
			case FB_TYPE_BQC:
				mList.setAdapter(mBQCAdapter);
				mBQCAdapter.resetData(mMapDateFbs, mDatesArray);
				mBQCAdapter.setDanguan(true);

				break;
			case FB_TYPE_HT:
				mList.setAdapter(mHTAdapter);
				mHTAdapter.setDanguan(true);
				mHTAdapter.resetData(mMapDateFbs, mDatesArray);

				break;
			}
			expandAll();
		} else {
			// In multi-pass modes only mAdapter's flags are set per position; the adapter itself
			// is picked and rebound below.
			switch (duochuanPos) {
			case FB_TYPE_RQSPF:
				mAdapter.setDanguan(false);
				mAdapter.setRangqiu(true);
				isRangqiu = true;
				break;
			case FB_TYPE_SPF:
				isRangqiu = false;
				mAdapter.setDanguan(false);
				mAdapter.setRangqiu(false);
				break;
			case FB_TYPE_HT:
				isRangqiu = false;
				break;
			}
			// Dropping the dialog makes the next showMenu rebuild it with the new adapter's
			// competition names.
			mPopupMenu = null;
			// The adapter is looked up from the static fields set above rather than from the
			// arguments.
			if (sDanguanType == 0) {
				adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos);
			} else if (sDanguanType == 1) {
				adapter = getIAdapterByPos(sDanguanPos);
			}
			// Null when the adapters are not built yet or sDanguanType is neither 0 nor 1.
			if (adapter == null) {
				return;
			}
			adapter.setDanguan(false);
			adapter.resetData(mMapDateFbs, mDatesArray);
			mList.setAdapter((ExpandableListAdapter) adapter);
			expandAll();
		}
		Utility.updateEmptyView(mList.getAdapter(), emptyView);
	}

	/**
	 * 显示筛选处理弹出布局
	 * @param view
	 */
	private void showMenu(View view) {
		IFootballAdapter adapter = null;
		// The first call builds the dialog, its grids and its listeners; later calls only toggle
		// it.
		if (mPopupMenu == null) {// 初始化浮层菜单弹窗及各种点击事件
			View popView = LayoutInflater.from(getActivity()).inflate(R.layout.football_menu, null);
			mPopRootView = popView;
			mPopupMenu = new Dialog(getActivity(), R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(popView);
			// Tapping the popup's root area closes the dialog without changing the filter
			// positions.
			popView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupMenu != null && mPopupMenu.isShowing())
						mPopupMenu.dismiss();
				}
			});
			ExpandGridView gridQuick = (ExpandGridView) popView.findViewById(R.id.football_quick);
			ExpandGridView gridMatch = (ExpandGridView) popView.findViewById(R.id.football_match);
			mMenuTitle = (TextView) popView.findViewById(R.id.fb_menu_title);
			popView.findViewById(R.id.fb_clear).setOnClickListener(this);
			popView.findViewById(R.id.fb_confirm).setOnClickListener(this);
			gridQuick.setNumColumns(MENU_ITEM_SIZE);
			gridMatch.setNumColumns(MENU_ITEM_SIZE);
			mMenuQuickSelAdapter = new FootballMenuItemAdapter(MENU_QUICK, getActivity());
			// Competition names come from the active adapter's getMatches and are copied in the
			// set's iteration order, which is the order the grid shows.
			HashSet<String> setmatchnames = null;
			if (sDanguanType == 0) {
				setmatchnames = getIAdapterByPos(
						sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos).getMatches();
			} else if (sDanguanType == 1) {
				setmatchnames = getIAdapterByPos(sDanguanPos).getMatches();
			}

			String[] matchnames = new String[setmatchnames.size()];
			int k = 0;
			for (Iterator<String> i = setmatchnames.iterator(); i.hasNext();) {
				String name = i.next();
				matchnames[k] = name;
				k++;
			}
			mMenuMatchSelAdapter = new BallMenuAdapter(matchnames, getActivity());
			mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
			gridQuick.setAdapter(mMenuQuickSelAdapter);
			// Passes the position as a string, for example "-1" when no competition is chosen.
			mMenuMatchSelAdapter.setSelectedItem("" + mPosMatch);
			gridMatch.setAdapter(mMenuMatchSelAdapter);
			// 快速选择筛选项click事件
			gridQuick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPosQuick = position;
					mPosMatch = - 1;
					mSelectedMenuPos.clear();
					mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
					mSelectedMenuPos.clear();
					mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
					refreshMatchData();
					mQuickLastPos = mPosQuick;
					mMatchLastPos = mPosMatch;
					if (mDateFbsTemp != null) {
						String[] array = new String[mDatesTemp.size()];
						Iterator<String> dateName = mDatesTemp.iterator();
						int c = 0;
						while (dateName.hasNext()) {
							array[c] = dateName.next();
							c++;
						}
						IFootballAdapter adapter = null;
						if (sDanguanType == 0) {
							adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos
									: sDuochuanPos);
						} else if (sDanguanType == 1) {
							adapter = getIAdapterByPos(sDanguanPos);
						}
						adapter.resetData(mDateFbsTemp, array);
						mMenuMatchSelAdapter.resetData(refreshShaixuan());
						mMenuTitle.setText("(共" +
								(adapter.getMatchesSize()) +
								"场比赛)");
						expandAll();
					}
				}
			});
			// 赛事选择筛选项click事件
			gridMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPosMatch = position;
					if (- 1 != mPosQuick) {
						mPosQuick = - 1;
						mSelectedMenuPos.clear();
					}
					// Any "-1" entry is removed so only real grid positions reach
					// refreshMatchData.
					if (mSelectedMenuPos.contains("-1"))
						mSelectedMenuPos.remove("-1");
					if (mSelectedMenuPos.contains(position + "")) {
						mSelectedMenuPos.remove(position + "");
					} else {
						mSelectedMenuPos.add(position + "");
					}
					if (mSelectedMenuPos.size() == 0)
						mPosQuick = 0;
					refreshMatchData();
					mQuickLastPos = mPosQuick;
					mMatchLastPos = mPosMatch;
					if (mDateFbsTemp != null) {
						String[] array = new String[mDatesTemp.size()];
						Iterator<String> dateName = mDatesTemp.iterator();
						int c = 0;
						while (dateName.hasNext()) {
							array[c] = dateName.next();
							c++;
						}
						IFootballAdapter adapter = null;
						if (sDanguanType == 0) {
							adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos
									: sDuochuanPos);
						} else if (sDanguanType == 1) {
							adapter = getIAdapterByPos(sDanguanPos);
						}
						adapter.resetData(mDateFbsTemp, array);
						mMenuTitle.setText("(共" +
								(adapter.getMatchesSize()) +
								"场比赛)");
						expandAll();
					}
				}
			});
			// The first title uses the active adapter's match count before any filter runs.
			if (sDanguanType == 0) {
				adapter = getIAdapterByPos(sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos);
			} else if (sDanguanType == 1) {
				adapter = getIAdapterByPos(sDanguanPos);
			}
			mMenuTitle.setText("(共" + (adapter.getMatchesSize()) +
					"场比赛)");
			mPopupMenu.show();
			// 调用此方法来重新计算scrollview高度
			resizeScrollViewHeight();
		} else {
			// With the dialog built, a call closes it if shown, otherwise reselects the current
			// grid items and shows it again.
			if (mPopupMenu.isShowing())
				mPopupMenu.dismiss();
			else {
				if (mMenuQuickSelAdapter != null)
					mMenuQuickSelAdapter.setSelectedItem(mPosQuick);
				if (mMenuMatchSelAdapter != null)
					mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				mPopupMenu.show();
				resizeScrollViewHeight();
			}
		}
	}

	/**
	 * 动态设置popmenu中scrollview的高度
	 */
	private void resizeScrollViewHeight() {
		// After layout, the content is measured with a height cap of screen height minus 100dp
		// minus the bottom margin, and the ScrollView is sized to fit; an 800px screen at density
		// 1.5 with a 20px margin gives 800 - 150 - 20 = 630px.
		if (Build.VERSION.SDK_INT < 11) {
			if (mPopRootView == null)
				return;
			mPopRootView.post(new Runnable() {
				@Override
				public void run() {
					ScrollView sv = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
					View child = sv.getChildAt(0);
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) sv
							.getLayoutParams();
					// A width spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the width is
					// not limited.
					child.measure(0, View.MeasureSpec.makeMeasureSpec((getResources()
							.getDisplayMetrics().heightPixels - Utility.dip2px(getActivity(), 100.0F)
							- params2.bottomMargin), View.MeasureSpec.AT_MOST));
					params2.height = child.getMeasuredHeight() + params2.bottomMargin;
					sv.setLayoutParams(params2);
				}
			});
		}
	}

	/**
	 * Refreshes the menu title with the active adapter's match count and returns its competition
	 * names; the quick-preset click calls it right after resetData.
	 */
	private String[] refreshShaixuan() {
		HashSet<String> setmatchnames = null;
		IFootballAdapter adapter = null;
		if (sDanguanType == 0) {
			int adapterPosition = sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos;
			adapter = getIAdapterByPos(adapterPosition);
		} else if (sDanguanType == 1) {
			adapter = getIAdapterByPos(sDanguanPos);
		}

		mMenuTitle.setText("(" + "共" + (adapter.getMatchesSize()) +
				"场比赛)");
		if (sDanguanType == 0) {
			int adapterPosition = sDuochuanPos == -1 ? sJCZQDanguanPos : sDuochuanPos;
			setmatchnames = getIAdapterByPos(adapterPosition).getMatches();
		} else if (sDanguanType == 1) {
			setmatchnames = getIAdapterByPos(sDanguanPos).getMatches();
		}
		String[] matchnames = new String[setmatchnames.size()];
		int k = 0;
		for (Iterator<String> i = setmatchnames.iterator(); i.hasNext();) {
			String name = i.next();
			matchnames[k] = name;
			k++;
		}
		return matchnames;
	}

	/**
	 * 筛选比赛刷新比赛（根据筛选选择）
	 */
	private void refreshMatchData() {
		// Rebuilds mDateFbsTemp and mDatesTemp from mMapDateFbs for the current mPosQuick and
		// updates the title with the kept count.
		switch (mPosQuick) {
		case - 1:
			// Maps stored positions to names via getCategory; positions "1" and "3" over
			// {"德甲","英超","欧冠","日职"} give {"英超","日职"}.
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(- 1);
			String[] str = new String[mSelectedMenuPos.size()];
			mSelectedMenuPos.toArray(str);
			String[] matchNames = new String[str.length];
			String[] matchNamesAll = mMenuMatchSelAdapter.getCategory();
			for (int i = 0; i < str.length; i++) {
				matchNames[i] = matchNamesAll[Integer.valueOf(str[i])];
			}
			calMatchByMatch(matchNames);
			setTitle(mTempSize);
			break;
		case 0:// 全部
			// "全部" copies the whole schedule and all its dates into the filter maps.
			if (mPopupMenu != null)
				setTitle(mFBDatas.size());
			mSelectedMenuPos.clear();
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(0);
			mDateFbsTemp.clear();
			mDateFbsTemp.putAll(mMapDateFbs);
			mDatesTemp.clear();
			mDatesTemp.addAll(mMapDateFbs.keySet());
			break;
		case 1:// 五大联赛
			calMatchByMatch(FIVE_BIG_MATCHES);
			setTitle(mTempSize);
			break;
		case 2:// 热门赛事
			calMatchByMatch(HOT_MATCHES);
			setTitle(mTempSize);
			break;
		case 3:// 首赔2.0
			calMatchBySp();
			setTitle(mTempSize);
			break;
		}
	}

	/**
	 * 根据赛事筛选显示数据
	 * @param matchNames
	 *            赛事名称
	 */
	private void calMatchByMatch(String[] matchNames) {
		// Null or empty names return early, leaving the previous filter results and mTempSize
		// untouched.
		if (matchNames == null || matchNames.length == 0)
			return;
		mTempSize = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		ArrayList<LotteryFootBall> tempFbs;// 根据赛事名称挑选出的比赛集合
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> itTemp = mMapDateFbs.entrySet()
				.iterator();
		while (itTemp.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> entry = itTemp.next();
			String date = entry.getKey();
			tempFbs = entry.getValue();
			// A match is kept when its trimmed getMname equals a trimmed filter name; dates enter
			// mDatesTemp in first-seen order, and each date's list keeps the schedule's match
			// order.
			for (int j = 0; j < tempFbs.size(); j++) {
				String matchName = tempFbs.get(j).getMname();
				if (isInMatches(matchName, matchNames)) {
					mTempSize++;
					if (!mDatesTemp.contains(date))
						mDatesTemp.add(date);
					if (mDateFbsTemp.get(date) != null) {
						mDateFbsTemp.get(date).add(tempFbs.get(j));
					} else {
						ArrayList<LotteryFootBall> temp = new ArrayList<>();
						temp.add(tempFbs.get(j));
						mDateFbsTemp.put(date, temp);
					}
				}
			}
		}
	}

	/**
	 * 筛选有SP值低于2.0的比赛
	 */
	private void calMatchBySp() {
		// Keeps matches whose SPF odds (or RQSPF when mAdapter is in rangqiu mode) include a value
		// below 2: "1.85,3.20,4.10" is kept, "2.05,3.10,3.40" is not.
		mTempSize = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		ArrayList<LotteryFootBall> tempFbs;// 当前日期的比赛集合
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> itTemp = mMapDateFbs.entrySet()
				.iterator();
		while (itTemp.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> entry = itTemp.next();
			String date = entry.getKey();
			tempFbs = entry.getValue();
			for (int j = 0; j < tempFbs.size(); j++) {
				String sp = "";
				if (mAdapter.isRangqiu()) {
					sp = tempFbs.get(j).getRqspf();
				} else {
					sp = tempFbs.get(j).getSpf();
				}

				String[] spArray = sp.split(",");
				// Only strings with exactly three comma-separated parts are checked; an unparsable
				// part ends the check, and the match stays out.
				if (spArray != null && spArray.length == 3) {
					try {
						for (int k = 0; k < spArray.length; k++) {
							float number = Float.parseFloat(spArray[k]);
							if (number < 2) {
								mTempSize++;
								if (!mDatesTemp.contains(date))
									mDatesTemp.add(date);
								if (mDateFbsTemp.get(date) != null) {
									mDateFbsTemp.get(date).add(tempFbs.get(j));
								} else {
									ArrayList<LotteryFootBall> temp = new ArrayList<>();
									temp.add(tempFbs.get(j));
									mDateFbsTemp.put(date, temp);
								}
								// Stops after the first low value so a match with two values under
								// 2 is added and counted once.
								break;
							}
						}
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * 展开所有group
	 */
	private void expandAll() {
		// Expands every group the bound adapter reports, but only after a schedule has filled
		// mDatesArray.
		if (mDatesArray != null && mDatesArray.length > 0) {
			// As many groups are expanded as the list's current adapter has groups.
			ExpandableListAdapter listAdapter = mList.getExpandableListAdapter();
			int groupCount = listAdapter == null ? 0 : listAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				mList.expandGroup(i);
			}
		}
	}

	/**
	 * 判断当前场次名字是否满足筛选条件
	 * @param matchName
	 *            当前比赛名字
	 * @param matchNames
	 *            已选择赛事，筛选条件
	 * @return 是否满足筛选条件
	 */
	private boolean isInMatches(String matchName, String[] matchNames) {
		if (TextUtils.isEmpty(matchName) || matchNames == null || matchNames.length == 0)
			return false;
		for (int i = 0; i < matchNames.length; i++) {
			if (matchNames[i].trim().equals(matchName.trim()))
				return true;
		}
		return false;
	}

	/**
	 * Does nothing before the filter menu has been built.
	 */
	private void setTitle(int size) {
		if (mMenuTitle != null) {
			mMenuTitle.setText("(" + "共" + size + "场比赛)");
		}

	}

	@Override
	public void onRefresh() {
		loadFootBallData();
		// 重置快速选择及菜单文字
		mPosMatch = - 1;
		mPosQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null)
			setTitle(mFBDatas.size());
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * XList加载控制
	 */
	private void onLoad() {
		// Ends the pull-to-refresh animation and shows the time stored by the last successful
		// schedule load.
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the fragment is detached are ignored entirely, including
			// the empty-view update.
			if (isAdded()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
				case 2:
					// 结束刷新
					onLoad();
					hideLoadingProgress();
					// Messages 1 and 2 must carry an object; its text is shown as a toast when
					// non-empty.
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						showToast(msg.obj.toString());
					}
					break;
				case 4:// 无网络
					showToast(R.string.network_not_connected);
					break;
				case 72:// 次赞赏匹配数据获取成功
					// Replaces the shared YCZS data with the reply and checks it against the
					// current selection; dealYczsMatchdata hides the spinner.
					if (msg.obj != null) {
						mMatchDatas.clear();
						mMatchDatas.addAll((ArrayList<YczsMatchdate>) msg.obj);
						dealYczsMatchdata(mMatchDatas, mSelectedMatches, mSeletcedMatchIds);
					}
					break;
				case 76:// 次赞赏匹配失败
					hideLoadingProgress();
					// The failure message's text becomes the dialog body.
					String showmsg=msg.obj.toString();
					DialogUtils.showDialog(getActivity(), "无可匹配场次",showmsg, "确定");
					break;
				case 176:// 赛程获取成功
					onLoad();
					hideLoadingProgress();
					// Any exception from the cast or from updateFBData is caught and ignored;
					// isMatchLoaded becomes true either way.
					try {
						if (msg.obj != null) {

							@SuppressWarnings("unchecked")
							HashMap<String, ArrayList<LotteryFootBall>> vector = (HashMap<String, ArrayList<LotteryFootBall>>) msg.obj;
							updateFBData(vector);
						}
					} catch (Exception e) {
					}
					isMatchLoaded = true;
					break;
				}
				// After each handled message the empty view is updated against the bound adapter.
				Utility.updateEmptyView(mList.getAdapter(), emptyView);
			}
		}
	};

	/**
	 * 筛选按钮点击，有赛程时显示筛选浮层
	 */
	@Override
	public void onFilterClick() {

		// Ignored while hidden; with no schedule loaded only a toast is shown instead of the menu.
		if (isVisible()) {// 界面不可见时筛选按钮点击无效
			ClickStatistics.record(getActivity(), "110", "3");
			if (mFBDatas == null || mFBDatas.size() == 0) {
				showToast(getString(R.string.data_load_null));
			} else {
				showMenu(mTouzhu.getRootView());
			}
		}
	}

	/**
	 * 显示需要选择一场比赛的提示
	 */
	private void showSelcetMatchPoint(boolean isEmpty) {

		String msg = "";
		// true picks the "no match selected" text, false the "only one match" text.
		if (isEmpty) {
			msg = getString(R.string.buy_center_no_match_select);
		} else {
			msg = getString(R.string.buy_center_only_one_match_with_on_danchang);
		}
		DialogUtils.showDialog(getActivity(), getString(R.string.common_tishi_title), msg, "确定");
	}

	private void showSelcetMatchPoint(String msg) {
		DialogUtils.showDialog(getActivity(), getString(R.string.common_tishi_title), msg, "确定");
	}

	/**
	 * 判断boolean数组中是否包含false
	 * @param arrayToCheck
	 *            待判断数组
	 * @return 包含false时返回false，全为true时返回true
	 */
	private boolean isBooleanArrayContainFalse(boolean[] arrayToCheck) {
		// Returns true for an empty array; {true, false} returns false.
		for (int i = 0; i < arrayToCheck.length; i++) {
			if (! arrayToCheck[i])
				return false;
		}
		return true;
	}
	
	private void dealYczsMatchdata(ArrayList<YczsMatchdate> mYczsMatchdates,HashSet<LotteryFootBall> mLotteryFootBallSet,HashMap<String, String> mSeletcedMatchIds) {
		ArrayList<LotteryFootBall> mCompareList = new ArrayList<>();// 临时存放用来做排序的list对象
		mCompareList.addAll(mLotteryFootBallSet);
		// 用itemid进行排序
		Collections.sort(mCompareList, new Comparator<LotteryFootBall>() {
			@Override
			public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
				return lhs.getItemid().compareTo(rhs.getItemid());
			}
		});
		hideLoadingProgress();
		// Both lists are sorted by itemid the same way as in submit; a missing reply or an empty
		// selection shows the no-match dialog.
		if (mYczsMatchdates == null || mYczsMatchdates.size() == 0 || mCompareList.size() == 0) {
			DialogUtils.showDialog(getActivity(), "无可匹配场次", "无可匹配场次", "确定");
		} else {
			// 逐场检查匹配结果，标记为"1"的场次会出现亏损
			SelectItemParser parser=SelectItemParser.getInstance();
			ArrayList<String[]> itemids =new ArrayList<>();
			for (int i = 0; i < mCompareList.size(); i++) {
				// Each result's slot 1 equal to "1" flags the match, and slot 0 is the text listed
				// in the warning.
				String[] ztolarr = parser.checkLowPayout(mSeletcedMatchIds, mCompareList.get(i), mYczsMatchdates);
				if (ztolarr != null && "1".equals(ztolarr[1])) {
					itemids.add(ztolarr);
				}
			}
			// Flagged entries "A" and "B" give "匹配后，A,B可能会出现亏损", and the user stays here; with
			// none flagged the YCZS screen opens.
			if (itemids.size() > 0) {
				StringBuilder itemslistname=new StringBuilder();
				for (int i = 0; i < itemids.size(); i++) {
					itemslistname.append(itemids.get(i)[0]);
					if (i<itemids.size()-1) {
						itemslistname.append(",");
					}
				}
				String content="匹配后，"+itemslistname+"可能会出现亏损";
				showDialog(content);
			}else {
				openSetYCZSbeishu();
			}
		}
	}
	// 弹框提示
	private void showDialog(String string) {
		// The button listener returns at once, so confirming only closes the dialog.
		DialogUtils.showDialogWithAction(getContext(), "温馨提示", string, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				return;
			}
		});
	}
	// 跳转投注次赞赏相关界面
	private void openSetYCZSbeishu() {
		Intent intent = new Intent(getActivity(), TouzhuFbYCZSActivity.class);
		intent.putExtra("lottery_type", "");
		// Unlike TouzhuBallActivity, which gets a boolean, this screen gets the int 2 under the
		// same key.
		intent.putExtra("LOTTERY_ALL_DANGUAN_SALE", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}
	// 申请次赞赏相关数据
	private void loadYCZSmatchdata(String itemids) {
		if (Utility.isNetworkAvailable(getContext())) {
			// A request still running makes this a no-op; a stopped one is completed and dropped
			// before the new one starts.
			if (mYCZSmatchRunnable == null || ! mYCZSmatchRunnable.isRunning()) {
				if (mYCZSmatchRunnable != null) {
					mYCZSmatchRunnable.onComplete();
					mYCZSmatchRunnable = null;
				}
				// The spinner stays up until message 72 or 76 reaches mHandler.
				showLoadingProgress();
				// 获取服务器域名
				String YczsMatchdatatUrl = null;
				YczsMatchdatatUrl = AppConfig.getInstance(getContext()).getSelectMatchDzUrl();
				mYCZSmatchRunnable = new YczsMatchdateRequest(getContext(), mHandler, YczsMatchdatatUrl, itemids);
				mYCZSmatchRunnable.register2();
			}
		} else {
			showToast(R.string.network_not_connected);
		}
	}
}
