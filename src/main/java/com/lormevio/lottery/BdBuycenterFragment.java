/*
 * Loads a date-keyed list of matches, lets the user pick matches under one of five play types, and
 * passes the picks on to TouzhuBeiDanActivity. A GetBeiDanMatchRunnable posts results to mHandler.
 * updateFBData then copies them into mMapDateFbs, mFBDatas, mDates and mDatesArray and rebinds the
 * adapter chosen by the static pos. A filter dialog built by showMenu narrows the data into
 * mDateFbsTemp and mDatesTemp through refreshMatchData, either by a quick option or by chosen
 * league names, and hands that narrowed data to the same adapter. The public static selection
 * fields and flags live at class level rather than per instance, and onDestroy resets the
 * selections, pos, mPid and isMatchLoaded.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.BallMenuAdapter;
import com.lormevio.adapters.BeiDanAdapter;
import com.lormevio.adapters.BeiDanBFAdapter;
import com.lormevio.adapters.BeiDanBqcAdapter;
import com.lormevio.adapters.BeiDanSXDSAdapter;
import com.lormevio.adapters.FootBallAdapter.NotifyCallback;
import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.adapters.ZJQBeiDanAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.net.GetBeiDanMatchRunnable;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.EmptyView.OnActionClickListener;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Receives selection counts through onSelected, pull-to-refresh through onRefresh, filter taps
 * through onFilterClick, and view clicks for the bet, clear and dialog buttons through onClick.
 */
public class BdBuycenterFragment extends BaseFragment implements OnClickListener,
		NotifyCallback,IFilterGameListener, IXListViewListener {
	private final static boolean DEBUG = false;
	private static final String TAG = "BD_BuycenterFragment";
	private ExpandXListView mList;
	private EmptyView emptyView;
	private static final String USER_KEEP_POS = "USER_KEEP_POS_BD";
	private final static String LAST_UPDATE_TIME_KEY = "beidanball_lastupdatetime";
	private BeiDanAdapter mAdapter;
	private BeiDanBFAdapter mbfAdapter;
	private ZJQBeiDanAdapter mZJQAdapter;
	private BeiDanBqcAdapter mBqcAdapter;
	private BeiDanSXDSAdapter mSxdsAdapter;
	/**
	 * Play type shown, 0 to 4, selecting mAdapter, mbfAdapter, mZJQAdapter, mBqcAdapter or
	 * mSxdsAdapter; any other value binds no adapter. Being static, it outlives an instance until
	 * onDestroy sets it back to 0.
	 */
	public static int pos = 0;
	/**
	 * Full match objects chosen for betting, rebuilt from mSelectedMatchesID and mFBDatas just
	 * before TouzhuBeiDanActivity starts.
	 */
	public static HashSet<BeiDanMatchData> mSelectedMatches = new HashSet<BeiDanMatchData>();// 投注的场次
	/**
	 * Copy of the active adapter's getSelectedMatchs map; its keys are matched against each
	 * match's getItemId, and onResume hands it back to the adapter when isMatchChanedByUser is
	 * set.
	 */
	public static HashMap<String, String> mSelectedMatchesID = new HashMap<String, String>();
	/**
	 * Date keys of the last load in map iteration order; expandAll opens one list group per entry.
	 * It is null until the first non-empty load, so the adapters are first built with null.
	 */
	private String[] mDatesArray; // 有数据的日期数组
	private SharedPreferences mSp;
	private Editor mEditor;
	/**
	 * League titles for quick option 1; isInMatches compares them with getMatchTitle after
	 * trimming both sides, so the text must match exactly.
	 */
	private final static String[] FIVE_BIG_MATCHES = {"德甲", "西甲", "法甲",
			"意甲", "英超" };
	/**
	 * League titles for quick option 2, compared the same trimmed, exact way as FIVE_BIG_MATCHES.
	 */
	private final static String[] HOT_MATCHES = {"世界杯", "联合会杯", "女世界杯",
			"世预赛", "亚洲杯", "亚预赛", "亚冠", "澳超", "日职", "欧洲杯", "欧冠", "欧罗巴", "英冠",
			"德乙", "法乙", "荷甲", "葡超", "苏超", "瑞超", "挪超", "解放者杯", "巴甲", "阿甲",
			"美职联" };
	/**
	 * Last tapped league cell, or -1 when no league filter is active; it changes together with
	 * mPositionQuick.
	 */
	private int mPostionMatch = -1;
	
	private Dialog mPopupMenu;
	private TextView mPrice;
	private TextView mMenuTitle;
	private FootballMenuItemAdapter mMenuQuickSelAdapter;
	private BallMenuAdapter mMenuMatchSelAdapter;
	/**
	 * When true at onResume, every selection is cleared, the active adapter's picks are wiped, and
	 * the flag is reset.
	 */
	public static boolean isMatchChaned = false;// 是否对阵信息有变更
	/**
	 * Set true after each 176 message, even when its data is null, and false in onDestroy.
	 */
	public static boolean isMatchLoaded = false;
	/**
	 * When true at onResume, the active adapter gets mSelectedMatchesID back, and then the flag is
	 * reset.
	 */
	public static boolean isMatchChanedByUser = false;// 是否被用户改变
	/**
	 * Quick filter labels; indexes 0 to 3 are the refreshMatchData cases: all matches,
	 * FIVE_BIG_MATCHES, HOT_MATCHES, and matches with an odds value below 2.
	 */
	private final static String[] MENU_QUICK = {"全部", "五大联赛", "热门赛事",
			"首赔2.0以下" };
	/**
	 * Filtered view of mMapDateFbs; quick option 0 copies the same list objects into it, while the
	 * other filters build new per-date lists.
	 */
	private LinkedHashMap<String, ArrayList<BeiDanMatchData>> mDateFbsTemp = new LinkedHashMap<String, ArrayList<BeiDanMatchData>>();
	/**
	 * League names from message 23; the set's iteration order is the order of the league grid
	 * cells, and refreshMatchData uses that same order to turn cell positions back into names.
	 */
	private HashSet<String> mMatches = new HashSet<String>();
	/**
	 * Date key to matches for the last load; updateFBData clears and refills it only when the new
	 * data is non-empty.
	 */
	private LinkedHashMap<String, ArrayList<BeiDanMatchData>> mMapDateFbs = new LinkedHashMap<String, ArrayList<BeiDanMatchData>>();
	/**
	 * Date keys as a list; quick option 0 copies it into mDatesTemp.
	 */
	private ArrayList<String> mDates = new ArrayList<String>();
	/**
	 * Date keys that still have at least one match after filtering, in map order and without
	 * duplicates.
	 */
	private ArrayList<String> mDatesTemp = new ArrayList<String>();
	/**
	 * Matches of every date flattened into one list; its size is the total in the dialog title,
	 * and it is searched to resolve the selected IDs.
	 */
	private ArrayList<BeiDanMatchData> mFBDatas = new ArrayList<BeiDanMatchData>();
	/**
	 * Chosen quick option 0 to 3, or -1 while the league grid drives the filter.
	 */
	private int mPositionQuick = 0;
	/**
	 * Chosen league cell positions as decimal strings, for example "0" and "5"; a "-1" entry is
	 * removed on each league tap.
	 */
	private ArrayList<String> mSelectedMenuPos = new ArrayList<String>();
	/**
	 * Filter state saved after each change and restored when the dialog background view is tapped.
	 */
	private int mPostionQuickLast = -1;
	private int mPositionMatchLast = 0;
	/**
	 * Play-type values for pos 3 and 4, used as case labels in some switches while others use the
	 * literals 3 and 4.
	 */
	private static final int BAN_QUAN_CHANG = 3;
	private static final int SHANG_XIA_DAN_SHUANG = 4; 
	/**
	 * Kept so that a refresh while a load is running does not start a second loader.
	 */
	private GetBeiDanMatchRunnable mGetBeiDanMatchThread;
	/**
	 * Root of the filter dialog, null until showMenu first builds it; updateMatchNames and
	 * resizeScrollViewHeight check it before use.
	 */
	private View mPopRootView;
	
	/**
	 * Gives each instance an empty arguments Bundle at construction.
	 */
	public BdBuycenterFragment() {
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fb_buycenter, null);
		emptyView = (EmptyView) layout.findViewById(R.id.emptyview);
		mList = (ExpandXListView) layout.findViewById(R.id.list);
		// The empty view's action retries loading through the list's handleRefresh.
		emptyView.setOnActionClickListener(new OnActionClickListener() {
			@Override
			public void onActionClick() {
				mList.handleRefresh();
			}
		});
		
		// Activity-scoped preferences holding the last update time and the chosen play type.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		
		mList.setXListViewListener(this);
		mList.setDividerHeight(2);
		String lastupdatetime = mSp.getString(LAST_UPDATE_TIME_KEY,
				"");
		mList.setRefreshTime(lastupdatetime);
		// All five adapters receive the same mMatches and mMapDateFbs objects; mDatesArray is
		// still null on a first load, so real dates arrive later through resetData.
		mAdapter = new BeiDanAdapter(getActivity(), mMatches, mMapDateFbs,
				mDatesArray, mList, this);
		mbfAdapter = new BeiDanBFAdapter(getActivity(), mMatches, mMapDateFbs,
				mDatesArray, mList, this);
		mZJQAdapter = new ZJQBeiDanAdapter(getActivity(), mMatches, mMapDateFbs,
				mDatesArray, mList, this);
		mBqcAdapter = new BeiDanBqcAdapter(getActivity(), mMatches, mMapDateFbs,
				mDatesArray, mList, this);
		mSxdsAdapter = new BeiDanSXDSAdapter(getActivity(), mMatches, mMapDateFbs,
				mDatesArray, mList, this);
		
		// Offline, the pull header is hidden and message 4 is queued for a toast; loadData below
		// shows its own toast in the same case.
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.hideHeader();
			mHandler.sendEmptyMessage(4);
		}
		
		// pos is static, so the play type chosen before a recreation is bound again here.
		switch (pos) {
		case 0:
			mList.setAdapter(mAdapter);
			break;
		case 1:
			mList.setAdapter(mbfAdapter);
			break;
		case 2:
			mList.setAdapter(mZJQAdapter);
			break;
		case 3:
			mList.setAdapter(mBqcAdapter);
			break;
		case 4:
			mList.setAdapter(mSxdsAdapter);
			break;
		default:
			break;
		}
		
		mPrice = (TextView) layout.findViewById(R.id.fb_price);
		layout.findViewById(R.id.fb_touzhu).setOnClickListener(this);
		
		// Runs after an adapter is bound, because loadData updates the empty view from
		// mList.getAdapter().
		loadData();
		layout.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		return layout;
	}
	
	/**
	 * Offline, this shows progress and a no-network toast and updates the empty view. Online, it
	 * starts or reuses the loader and then shows progress, which mHandler hides on messages 176, 1
	 * or 2.
	 */
	private void loadData() {
		if(!Utility.isNetworkAvailable(getActivity())) {
			showLoadingProgress();
			showToast(getString(R.string.network_not_connected));
			Utility.updateEmptyView(mList.getAdapter(), emptyView);
		} else {
			loadFootBallData();
			showLoadingProgress();
		}
	}

	/**
	 * A new loader is made only when none exists or the old one has stopped; a stopped loader that
	 * reports needsAuth is completed and dropped first. Each new loader reports to mHandler and
	 * uses the URL from AppConfig.
	 */
	private void loadFootBallData() {
		if (mGetBeiDanMatchThread == null || !mGetBeiDanMatchThread.isRunning()) {
			if(mGetBeiDanMatchThread != null && mGetBeiDanMatchThread.needsAuth()) {
				mGetBeiDanMatchThread.onComplete();
				mGetBeiDanMatchThread = null ;
			}
			String url = AppConfig.getInstance(getActivity()).getNewBdUrl() ;
			mGetBeiDanMatchThread=new GetBeiDanMatchRunnable(getActivity(), mHandler,url);
			mGetBeiDanMatchThread.register2();
		}
		
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are ignored, so no views are
			// touched. For any handled code, the empty view is then refreshed against the bound
			// adapter.
			if(isAdded()) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Carries the date-keyed match data. A failed cast or any exception while applying
				// it is swallowed, so the list keeps its old content.
				case 176:
					onLoad();
					hideLoadingProgress();
					try {
						HashMap<String, ArrayList<BeiDanMatchData>> data =(HashMap<String, ArrayList<BeiDanMatchData>>)msg.obj;
						if (data != null)
							updateFBData(data);
					} catch (Exception e) {
					}
					isMatchLoaded = true;
					break;
				// Carries the set of league names for the filter grid.
				case 23:
					if (msg.obj != null)
						updateMatchNames((HashSet<String>) msg.obj);
					break;
				// Both codes end the refresh and show msg.obj as text when it isn't empty; obj has
				// to be non-null here because toString is called on it.
				case 1:
				case 2:
					onLoad();
					hideLoadingProgress();
					if(!TextUtils.isEmpty(msg.obj.toString()))
						showToast(msg.obj.toString());
					break;

				case 4:
					showToast(R.string.network_not_connected);
					break;
				default:
					break;
				}
				
				Utility.updateEmptyView(mList.getAdapter(), emptyView);
			}
		}
	};

	/**
	 * Refills mMatches in place instead of reassigning it, so the object passed to the adapters
	 * stays the same. If the dialog exists, the league grid gets a new adapter that keeps the
	 * current picks.
	 */
	private void updateMatchNames(HashSet<String> names) {
		if (names != null) {
			mMatches.clear();
			mMatches.addAll(names);
			if (mPopRootView != null) {
				mMenuMatchSelAdapter = new BallMenuAdapter(mMatches.toArray(new String[mMatches.size()]), getActivity());
				mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				((ExpandGridView) mPopRootView.findViewById(R.id.football_match)).setAdapter(mMenuMatchSelAdapter);
			}
		}
	}

	/**
	 * A null or empty map keeps the old data and shows a toast. Otherwise each date list is
	 * flattened into mFBDatas, and its key is recorded in mDatesArray and mDates in map order. The
	 * active adapter is then rebound, every group expanded, and the filter recomputed if the
	 * dialog exists. The current time is saved as the last update time.
	 */
	private void updateFBData(HashMap<String, ArrayList<BeiDanMatchData>> data) {
		if (data != null && data.size() != 0) {
			mFBDatas.clear();
			mDates.clear();
			mMapDateFbs.clear();// 清除上次加载数据
			mMapDateFbs.putAll(data);
			Set<Entry<String, ArrayList<BeiDanMatchData>>> set = data.entrySet();

			Iterator<Entry<String, ArrayList<BeiDanMatchData>>> iterator = set
					.iterator();
			// Sized to the map, so index i follows the map's iteration order; for example, three
			// date keys give groups 0, 1 and 2.
			mDatesArray = new String[data.size()];// 创建日期个数数组
			int i = 0;
			while (iterator.hasNext()) {
				Entry<String, ArrayList<BeiDanMatchData>> entry = iterator
						.next();
				// When no pid is set yet, it is taken from the first match of the first date; an
				// empty date list throws here, and mHandler's catch swallows that.
				if(TextUtils.isEmpty(TouzhuBeiDanActivity.mPid)){
					TouzhuBeiDanActivity.mPid = entry.getValue().get(0).getPid();
				}

				mFBDatas.addAll(entry.getValue());
				mDatesArray[i++] = entry.getKey();// 记录有实数据的日期
				mDates.add(entry.getKey());// 记录有总共比赛日期
			}
			
			switch (pos) {
			case 0:
				mAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mAdapter);
				break;
			case 1:
				mbfAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mbfAdapter);
				break;
			case 2:
				mZJQAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mZJQAdapter);
				break;
			case 3:
				mBqcAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mBqcAdapter);
				break;
			case 4:
				mSxdsAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mSxdsAdapter);
				break;
			default:
				break;
			}
			
			expandAll();
			// refreshMatchData dereferences the dialog adapters in cases 0 and -1, so it only runs
			// once showMenu has built them.
			if (mMenuMatchSelAdapter != null) {
				refreshMatchData();
			}
			
			// Formatted with the time_fortmat string and read back by onLoad for the refresh
			// header.
			SimpleDateFormat sf = new SimpleDateFormat(getString(R.string.time_fortmat));
			mEditor.putString(LAST_UPDATE_TIME_KEY, sf.format(new Date()));
			mEditor.commit();
		} else {
			showToast(getString(R.string.data_load_null));
		}
	}
	
	

	/**
	 * Drops pending 176 and 1 messages and resets the static selections, pos, the pid and
	 * isMatchLoaded, so the next instance starts from play type 0 with nothing picked.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(176);
		mHandler.removeMessages(1);
		mSelectedMatches.clear();
		mSelectedMatchesID.clear();
		pos = 0;
		TouzhuBeiDanActivity.mPid = null;
		isMatchLoaded = false;
	}

	/**
	 * isMatchChaned is handled first, so when both flags are set, the adapter is cleared and then
	 * handed an already emptied mSelectedMatchesID.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isMatchChaned) {
			mSelectedMatches.clear();
			mSelectedMatchesID.clear();
			isMatchChaned = false;
			
			switch (pos) {
			case 0:
				 if (mAdapter != null)
					 mAdapter.clearSlections();
				 break;
			case 1:
				 if (mbfAdapter != null)
					 mbfAdapter.clearSlections();
				 break;
			case 2:
				if (mZJQAdapter != null)
					mZJQAdapter.clearSlections();
				break;
			case 3:
				 if (mBqcAdapter != null)
					 mBqcAdapter.clearSlections();
				 break;
			case 4:
				 if (mSxdsAdapter != null)
					 mSxdsAdapter.clearSlections();
				 break;
			default:
				break;
			}
		}
		if (isMatchChanedByUser) {
			switch (pos) {
			case 0:
				if (mAdapter != null)
					mAdapter.setSelectedMatches(mSelectedMatchesID);
				break;
			case 1:
				if (mbfAdapter != null)
					mbfAdapter.setSelectedMatches(mSelectedMatchesID);
				break;
			case 2:
				if (mZJQAdapter != null)
					mZJQAdapter.setSelectedMatches(mSelectedMatchesID);
				break;
			case 3:
				if (mBqcAdapter != null)
					mBqcAdapter.setSelectedMatches(mSelectedMatchesID);
				break;
			case 4:
				if (mSxdsAdapter != null)
					mSxdsAdapter.setSelectedMatches(mSelectedMatchesID);
				break;
			default:
				break;
			}
			 
			isMatchChanedByUser = false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the holder view cancels the filter edit by restoring the last saved positions
		// before dismissing.
		case R.id.hodlerview:
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPositionQuick = mPostionQuickLast;
				mPostionMatch = mPositionMatchLast;
				mPopupMenu.dismiss();
			}
			break;
		// Clears picks on the active play type's adapter only.
		case R.id.iv_fb_match_clear:
			switch (pos) {
			case 0:
				mAdapter.clearSlections();
				break;
			case 1:
				mbfAdapter.clearSlections();
				break;
			case 2:
				mZJQAdapter.clearSlections();
				break;
			case BAN_QUAN_CHANG:
				mBqcAdapter.clearSlections();
				break;
			case SHANG_XIA_DAN_SHUANG:
				mSxdsAdapter.clearSlections();
				break;
			default:
				break;
			}
			break;
		// Each play type follows the same steps. A null map or fewer than one pick gives a toast.
		// Otherwise the picks are copied into mSelectedMatchesID, and mSelectedMatches is refilled
		// with each match in mFBDatas whose getItemId is a key. Example: keys "a" and "c" against
		// items a, b and c give two matches. TouzhuBeiDanActivity is then started with
		// FLAG_ACTIVITY_NEW_TASK.
		case R.id.fb_touzhu:
			ClickStatistics.record(getActivity(), "150", "2");
			switch (pos) {
			case 0:
				if (mAdapter.getSelectedMatchs() != null) {
					if (mAdapter.getSelectedMatchs().size() < 1) {
						showToast(getString(R.string.bd_touzhu_atleaset));
					} else {
						mSelectedMatchesID.clear();
						mSelectedMatchesID.putAll(mAdapter
								.getSelectedMatchs());

						mSelectedMatches.clear();

						for (int i = 0; i < mFBDatas.size(); i++) {
							if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
									.getItemId())) {
								mSelectedMatches.add(mFBDatas.get(i));
							}
						}
						Intent intent = new Intent(getActivity(),
								TouzhuBeiDanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				} else {
					showToast(getString(R.string.touzhu_non_select));
				}

				break;
			case 1:
				if (mbfAdapter.getSelectedMatchs() != null) {
					if (mbfAdapter.getSelectedMatchs().size() < 1) {
						showToast(getString(R.string.bd_touzhu_atleaset));
					} else {
						mSelectedMatchesID.clear();
						mSelectedMatchesID.putAll(mbfAdapter
								.getSelectedMatchs());
						mSelectedMatches.clear();
						for (int i = 0; i < mFBDatas.size(); i++) {
							if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
									.getItemId())) {
								mSelectedMatches.add(mFBDatas.get(i));
							}
						}
						Intent intent = new Intent(getActivity(),
								TouzhuBeiDanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				} else {
					showToast(getString(R.string.touzhu_non_select));
				}

				break;
			case 2:
				if (mZJQAdapter.getSelectedMatchs() != null) {
					if (mZJQAdapter.getSelectedMatchs().size() < 1) {
						showToast(getString(R.string.bd_touzhu_atleaset));
					} else {
						mSelectedMatchesID.clear();
						mSelectedMatchesID.putAll(mZJQAdapter
								.getSelectedMatchs());
						mSelectedMatches.clear();
						for (int i = 0; i < mFBDatas.size(); i++) {
							if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
									.getItemId())) {
								mSelectedMatches.add(mFBDatas.get(i));
							}
						}
						Intent intent = new Intent(getActivity(),
								TouzhuBeiDanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				} else {
					showToast(getString(R.string.touzhu_non_select));
				}

				break;
				
			case BAN_QUAN_CHANG:
				if (mBqcAdapter.getSelectedMatchs() != null) {
					if (mBqcAdapter.getSelectedMatchs().size() < 1) {
						showToast(getString(R.string.bd_touzhu_atleaset));
					} else {
						mSelectedMatchesID.clear();
						mSelectedMatchesID.putAll(mBqcAdapter
								.getSelectedMatchs());
						mSelectedMatches.clear();
						for (int i = 0; i < mFBDatas.size(); i++) {
							if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
									.getItemId())) {
								mSelectedMatches.add(mFBDatas.get(i));
							}
						}
						Intent intent = new Intent(getActivity(),
								TouzhuBeiDanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				} else {
					showToast(getString(R.string.touzhu_non_select));
				}

				break;
				
			case SHANG_XIA_DAN_SHUANG:
				if (mSxdsAdapter.getSelectedMatchs() != null) {
					if (mSxdsAdapter.getSelectedMatchs().size() < 1) {
						showToast(getString(R.string.bd_touzhu_atleaset));
					} else {
						mSelectedMatchesID.clear();
						mSelectedMatchesID.putAll(mSxdsAdapter
								.getSelectedMatchs());
						mSelectedMatches.clear();
						for (int i = 0; i < mFBDatas.size(); i++) {
							if (mSelectedMatchesID.containsKey(mFBDatas.get(i)
									.getItemId())) {
								mSelectedMatches.add(mFBDatas.get(i));
							}
						}
						Intent intent = new Intent(getActivity(),
								TouzhuBeiDanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				} else {
					showToast(getString(R.string.touzhu_non_select));
				}

				break;

			default:
				break;
			}
			break;
		case R.id.fb_menu_close:
			ClickStatistics.record(getActivity(), "150", "4");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		// Resets to quick option 0 with no league cells; refreshMatchData case 0 refills
		// mDateFbsTemp with the full data before the adapter is reset and the groups are expanded.
		case R.id.fb_clear:
			ClickStatistics.record(getActivity(), "150", "6");
			if (mMenuMatchSelAdapter != null && mMenuQuickSelAdapter != null) {
				mPostionMatch = -1;
				mPositionQuick = 0;
				mSelectedMenuPos.clear();
				mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
				mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
				refreshMatchData();
				mPostionQuickLast = mPositionQuick;
				mPositionMatchLast = mPostionMatch;
				if (mDateFbsTemp != null) {
					switch (pos) {
					case 0:
						mAdapter.resetData(mMatches, mDateFbsTemp, mDatesArray);
						break;
					case 1:
						mbfAdapter.resetData(mMatches, mDateFbsTemp, mDatesArray);
						break;
					case 2:
						mZJQAdapter.resetData(mMatches, mDateFbsTemp, mDatesArray);
						break;
					case 3:
						mBqcAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
						break;
					case 4:
						mSxdsAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
						break;
					default:
						break;
					}
					expandAll();
				}
			}
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		// Filters are applied on every tap, so confirm only closes the dialog.
		case R.id.fb_confirm:
			ClickStatistics.record(getActivity(), "150", "5");
			if (mPopupMenu != null && mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens groups 0 to mDatesArray.length - 1; a null or empty array does nothing.
	 */
	private void expandAll() {
		if (mDatesArray != null && mDatesArray.length > 0) {
			for (int i = 0; i < mDatesArray.length; i++) {
				mList.expandGroup(i);
			}
		}
	}

	/**
	 * Switching the play type saves the index under USER_KEEP_POS and sets pos. It drops all picks
	 * and the filter state, and rebinds the new adapter to the unfiltered data once the list
	 * exists and the fragment is added.
	 */
	public void onMenuSelected(int index) {
		mEditor.putInt(USER_KEEP_POS, index);
		mEditor.commit();
		pos = index;
		mSelectedMatches.clear();
		mSelectedMatchesID.clear();

		mPostionMatch = -1;
		mPositionQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null) {
			setTitle(mFBDatas.size());
		}

		if (mList != null && isAdded() ) {
			switch (index) {
			case 0:
				mAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mAdapter);
				break;
			case 1:
				mbfAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mbfAdapter);
				break;
			case 2:
				mZJQAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mZJQAdapter);
				break;
			case BAN_QUAN_CHANG:
				mBqcAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mBqcAdapter);
				break;
			case SHANG_XIA_DAN_SHUANG:
				mSxdsAdapter.resetData(mMatches, mMapDateFbs, mDatesArray);
				mList.setAdapter(mSxdsAdapter);
				break;
			default:
				break;
			}
			expandAll();
			Utility.updateEmptyView(mList.getAdapter(),emptyView);
			
		}

	}

	
	/**
	 * Builds the filter dialog once and then only toggles it. The league grid is rebuilt from
	 * mMatches whenever new league names arrive.
	 */
	public void showMenu(View v) {
		// The first call builds and shows the dialog, a later call while it is showing closes it,
		// and any other call re-syncs the grids before showing it.
		if (mPopupMenu == null) {
			View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.football_menu, null);
			mPopRootView = menuView;
			// A tap on the dialog's root view closes it, in addition to the outside-touch cancel
			// set below.
			menuView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupMenu != null && mPopupMenu.isShowing()) {
						mPopupMenu.dismiss();
					}
				}
			});
			
			mPopupMenu = new Dialog(getActivity(), R.style.dialog);
			mPopupMenu.setCanceledOnTouchOutside(true);
			mPopupMenu.setContentView(menuView);

			ExpandGridView football_quick;
			ExpandGridView football_match ;
			
			football_quick = (ExpandGridView) menuView
					.findViewById(R.id.football_quick);
			football_match = (ExpandGridView) menuView
					.findViewById(R.id.football_match);
			mMenuTitle = (TextView)menuView.findViewById(R.id.fb_menu_title);
			mMenuTitle.setText("共" + mFBDatas.size() + "场比赛");
			menuView.findViewById(R.id.fb_clear).setOnClickListener(this);
			menuView.findViewById(R.id.fb_confirm).setOnClickListener(this);
			football_quick.setNumColumns(4);
			football_match.setNumColumns(4);
			mMenuQuickSelAdapter = new FootballMenuItemAdapter(MENU_QUICK, getActivity());
			// Cell order comes from the mMatches iterator, the same order refreshMatchData case -1
			// uses to map positions back to names.
			String[] menu_item = new String[mMatches.size()];
			Iterator<String> iterator = mMatches.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				menu_item[i] = iterator.next();
				i++;
			}
			mMenuMatchSelAdapter = new BallMenuAdapter(menu_item, getActivity());
			mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
			
			football_quick.setAdapter(mMenuQuickSelAdapter);
			football_match.setAdapter(mMenuMatchSelAdapter);
			// A quick option replaces any league picks. The filter is recomputed and saved as the
			// last state, mDatesTemp is copied into an array, and the active adapter is reset with
			// the filtered data. Example: option 1 with three matches from those leagues over two
			// dates gives the title count 3 and a two-entry date array.
			football_quick.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPositionQuick = position;
					mPostionMatch = -1;
					mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
					mSelectedMenuPos.clear();
					mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
					refreshMatchData();
					mPostionQuickLast = mPositionQuick;
					mPositionMatchLast = mPostionMatch;
					if (mDateFbsTemp != null) {
						String[] datetemp = new String[mDatesTemp.size()];
						Iterator<String> iterator = mDatesTemp.iterator();
						int i = 0;
						while (iterator.hasNext()) {
							datetemp[i] = iterator.next();
							i++;
						}
						
						switch (pos) {
						case 0:
							mAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 1:
							mbfAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 2:
							mZJQAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 3:
							mBqcAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 4:
							mSxdsAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						default:
							break;
						}
						
						expandAll();
					}
				}
			});

			// Each tap toggles that cell's position string and switches to league mode (-1); when
			// the last cell is deselected, the filter falls back to option 0, which shows every
			// match. Example: tapping 2, then 5, then 2 leaves ["5"].
			football_match.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPostionMatch = position;
					mPositionQuick = -1;
					if (mSelectedMenuPos.contains("-1")) {
						mSelectedMenuPos.remove("-1");
					}
					if (mSelectedMenuPos.contains(position + "")) {
						mSelectedMenuPos.remove(position + "");
					} else {
						mSelectedMenuPos.add(position + "");
					}

					if (mSelectedMenuPos.size() == 0) {
						mPositionQuick = 0;
					}
					mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
					refreshMatchData();

					mPostionQuickLast = mPositionQuick;
					mPositionMatchLast = mPostionMatch;

					if (mDateFbsTemp != null) {
						String[] datetemp = new String[mDatesTemp.size()];
						Iterator<String> iterator = mDatesTemp.iterator();
						int i = 0;
						while (iterator.hasNext()) {
							datetemp[i] = iterator.next();
							i++;
						}
						
						switch (pos) {
						case 0:
							mAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 1:
							mbfAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 2:
							mZJQAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 3:
							mBqcAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						case 4:
							mSxdsAdapter.resetData(mMatches, mDateFbsTemp,
									datetemp);
							break;
						default:
							break;
						}
						
						expandAll();
					}
				}
			});
			 // The resize is posted to the view queue, so it runs after the dialog is shown.
			 mPopupMenu.show();
			 resizeScrollViewHeight();
		}else if (mPopupMenu.isShowing()){
			mPopupMenu.dismiss();
		} else {
			if (mMenuQuickSelAdapter != null)
				mMenuQuickSelAdapter.setSelectedItem(mPositionQuick);
			if (mMenuMatchSelAdapter != null)
				mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mPopupMenu.show();
			resizeScrollViewHeight();
		}
	}

	// Before Honeycomb the popup's scroll view is sized by hand to fit the screen
	private void resizeScrollViewHeight() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && mPopRootView != null) {
			mPopRootView.post(new Runnable() {
						@Override
						public void run() {
							// Height left is the screen height minus 100dp. The child is measured
							// with a width spec of 0 (UNSPECIFIED) and a height of at most that
							// minus the bottom margin, then the scroll view is set to the child
							// height plus the margin. Example: 800px screen, 150px for 100dp and a
							// 20px margin cap the child at 630px; a 400px child gives 420px.
							int maxheight = getResources().getDisplayMetrics().heightPixels - 
									Utility.dip2px(getActivity(), 100);
							ScrollView sv = (ScrollView) mPopRootView.findViewById(R.id.sv_pop_menu);
							View view = sv.getChildAt(0);
							LayoutParams params = (LayoutParams) sv.getLayoutParams();
							view.measure(0, MeasureSpec.makeMeasureSpec(maxheight - params.bottomMargin,
									MeasureSpec.AT_MOST));
							params.height = params.bottomMargin + view.getMeasuredHeight();
							sv.setLayoutParams(params);	
						}
					});
		}
	}

	/**
	 * Fills mDateFbsTemp, mDatesTemp and mTempSize for the current quick option, or for the league
	 * picks when the option is -1, and updates the dialog title. Cases 0 and -1 need the dialog
	 * adapters to exist.
	 */
	private void refreshMatchData() {
		switch (mPositionQuick) {
		case 0:
			if (mPopupMenu != null) {
				setTitle(mFBDatas.size());
			}
			mSelectedMenuPos.clear();
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(0);
			mDateFbsTemp.clear();
			mDateFbsTemp.putAll(mMapDateFbs);
			mDatesTemp.clear();
			mDatesTemp.addAll(mDates);
			break;
		case 1:
			calMatchByMatch(FIVE_BIG_MATCHES);
			setTitle(mTempSize);
			break;
		case 2:
			calMatchByMatch(HOT_MATCHES);
			setTitle(mTempSize);
			break;
		case 3:
			calMatchBySp();// 首赔2.0以下
			setTitle(mTempSize);
			break;
		// Positions become names through mMatches order. Example: a set iterating "A", "B", "C"
		// with picks ["2", "0"] yields ["C", "A"]; each pick must parse as an integer within the
		// set size.
		case -1:
			mMenuMatchSelAdapter.setSelectedItems(mSelectedMenuPos);
			mMenuQuickSelAdapter.setSelectedItem(-1);
			String[] positions = mSelectedMenuPos.toArray(new String[mSelectedMenuPos.size()]);
			String[] menu_items = new String[positions.length];
			String[] menu_match = new String[mMatches.size()];
			Iterator<String> iterator = mMatches.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				menu_match[i] = iterator.next();
				i++;
			}
			for (int j = 0; j < positions.length; j++) {
				menu_items[j] = menu_match[Integer.valueOf(positions[j])];
			}
			calMatchByMatch(menu_items);
			setTitle(mTempSize);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies mDatesTemp into an array and resets the active adapter with the filtered map, then
	 * expands the groups.
	 */
	private void refreshDatas() {
		if (mDateFbsTemp != null) {
			String[] datetemp = new String[mDatesTemp.size()];
			Iterator<String> iterator = mDatesTemp.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				datetemp[i] = iterator.next();
				i++;
			}

			switch (pos) {
			case 0:
				mAdapter.resetData(mMatches, mDateFbsTemp, datetemp);
				break;
			case 1:
				mbfAdapter.resetData(mMatches, mDateFbsTemp, datetemp);
				break;
			case 2:
				mZJQAdapter.resetData(mMatches, mDateFbsTemp, datetemp);
				break;
			case 3:
				mBqcAdapter.resetData(mMatches, mDateFbsTemp, datetemp);
				break;
			case 4:
				mSxdsAdapter.resetData(mMatches, mDateFbsTemp, datetemp);
				break;
			default:
				break;
			}
			
			expandAll();

		}
	}

	/**
	 * Does nothing until showMenu has created the title view.
	 */
	private void setTitle(int count) {
		if (mMenuTitle != null) {
			mMenuTitle.setText("共" + count + "场比赛");
		}
	}

	/**
	 * Count of matches that passed the last filter, shown as the dialog title.
	 */
	private int mTempSize = 0;

	/**
	 * A null or empty list returns at once, leaving the previous result and count in place.
	 * Otherwise each date is walked in map order, each match whose title is in the list is added
	 * to a new per-date list, and the date is recorded once. Example: titles X, Y, X on date D
	 * with filter [X] give D with two matches and mTempSize 2.
	 */
	private void calMatchByMatch(String[] matchItems) {
		if (matchItems == null || matchItems.length == 0) {
			return;
		}
		mTempSize = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();

		Set<Entry<String, ArrayList<BeiDanMatchData>>> set = mMapDateFbs
				.entrySet();

		Iterator<Entry<String, ArrayList<BeiDanMatchData>>> iterator = set
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<BeiDanMatchData>> entry = iterator.next();
			String key = entry.getKey();
			ArrayList<BeiDanMatchData> temps = entry.getValue();
			for (int i = 0; i < temps.size(); i++) {
				if (isInMatches(temps.get(i).getMatchTitle(), matchItems)) {
					mTempSize++;
					if (!mDatesTemp.contains(key)) {
						mDatesTemp.add(key);
					}
					if (mDateFbsTemp.get(key) != null) {
						mDateFbsTemp.get(key).add(temps.get(i));
					} else {
						ArrayList<BeiDanMatchData> tempsss = new ArrayList<BeiDanMatchData>();
						tempsss.add(temps.get(i));
						mDateFbsTemp.put(key, tempsss);
					}

				}
			}
		}
	}

	/**
	 * Parses getEventType with time_fortmat and moves any time before 10:00 back one day, then
	 * formats it with match_time. Example: 09:30 on the 15th becomes the 14th; on the 1st, lenient
	 * Calendar turns day 0 into the last day of the previous month. A parse failure shows a toast
	 * and returns null.
	 */
	private String getMatcheTime(BeiDanMatchData matchData) {
		String matchstarttime = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					getString(R.string.time_fortmat));
			Date date = formatter.parse(matchData.getEventType());
			SimpleDateFormat formatter1 = new SimpleDateFormat(getString(R.string.match_time));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY) ;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int minute = calendar.get(Calendar.MINUTE);
			if((hour >= 0 && hour < 9) || (hour == 9 && minute <= 59)){
				calendar.set(Calendar.DAY_OF_MONTH, --day);
			}
			
			matchstarttime = formatter1.format(calendar.getTime());

		} catch (ParseException e) {
			showToast("抱歉，对阵时间加载错误");
		}

		return matchstarttime;
	}

	/**
	 * Returns false for an empty name or list; otherwise compares trimmed text, so " X " matches
	 * "X".
	 */
	private boolean isInMatches(String matchName, String[] matches) {
		if (TextUtils.isEmpty(matchName) || matches == null
				|| matches.length == 0)
			return false;
		for (int i = 0; i < matches.length; i++) {
			if (matches[i].trim().equals(matchName.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getSpfResult must split into exactly three comma-separated parts, and a match counts once if
	 * any part parses below 2, since the break stops after adding it. Example: "1.85,3.20,4.10" is
	 * included, "2.00,3.10,3.50" is not. A non-numeric part throws into the empty catch and skips
	 * the remaining parts of that match.
	 */
	private void calMatchBySp() {
		mTempSize = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();

		Set<Entry<String, ArrayList<BeiDanMatchData>>> set = mMapDateFbs
				.entrySet();

		Iterator<Entry<String, ArrayList<BeiDanMatchData>>> iterator = set
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<BeiDanMatchData>> entry = iterator.next();
			String key = entry.getKey();
			ArrayList<BeiDanMatchData> temps = entry.getValue();
			for (int i = 0; i < temps.size(); i++) {
				String[] sps = temps.get(i).getSpfResult().split(",");
				if (sps != null && sps.length == 3) {
					try {
						for (int j = 0; j < sps.length; j++) {
							if (Float.parseFloat(sps[j]) < 2) {
								mTempSize++;
								if (!mDatesTemp.contains(key)) {
									mDatesTemp.add(key);
								}
								if (mDateFbsTemp.get(key) != null) {
									mDateFbsTemp.get(key).add(temps.get(i));
								} else {
									ArrayList<BeiDanMatchData> tempsss = new ArrayList<BeiDanMatchData>();
									tempsss.add(temps.get(i));
									mDateFbsTemp.put(key, tempsss);
								}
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
	 * Builds "已选N场比赛" with a white prefix, a highlighted middle and a white tail. Example N=3: the
	 * six-character text gets spans 0 to 2, 2 to 4 (the digit and the next character) and 4 to 6;
	 * for N=12 the middle span is 2 to 5.
	 */
	@Override
	public void onSelected(int index) {
		String content = "已选" + index + "场比赛";
		SpannableString spanString = new SpannableString(content);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.white));
		spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span_red = new ForegroundColorSpan(getResources()
				.getColor(R.color.football_selected_num));
		spanString.setSpan(span_red, "已选".length(), ("已选" + index).length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span_tail = new ForegroundColorSpan(getResources()
				.getColor(R.color.white));
		spanString.setSpan(span_tail, ("已选" + index).length() + 1,
				spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(spanString);

	}

	@Override
	public void onDanGuanClick() {

	}
	
	/**
	 * Stops the refresh animation and shows the saved update time; it does nothing before the list
	 * exists.
	 */
	private void onLoad() {
		if(mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY , ""));
		}
	}

	/**
	 * Starts or reuses the loader and resets the filter state; the adapter keeps its current data
	 * until updateFBData rebinds it with the new full data.
	 */
	@Override
	public void onRefresh() {
		loadFootBallData();
		mPostionMatch = -1;
		mPositionQuick = 0;
		mDateFbsTemp.clear();
		mDatesTemp.clear();
		mSelectedMenuPos.clear();
		if (mPopupMenu != null) {
			setTitle(mFBDatas.size());
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Acts only while the fragment is visible; with no loaded matches it shows a toast instead of
	 * opening the dialog.
	 */
	@Override
	public void onFilterClick() {
		if (isVisible()) {
			ClickStatistics.record(getActivity(), "150", "3");
			if(mFBDatas == null || mFBDatas.size() == 0){
				showToast(getString(R.string.data_load_null));
			} else {
				showMenu(mPrice.getRootView());
			}
		}
	}
}
