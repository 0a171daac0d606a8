/*
 * Shows live match scores in a ViewPager of three pages: followed matches at index 0, unfinished
 * matches at 1 and finished matches at 2, for either football or basketball. Each load runs as a
 * background request and reports back through Messages posted to mHandler. The message's `what`
 * code picks how the result is copied into an adapter and whether an empty view shows. Two
 * ScheduledFuture polls refresh the mini-score data for football and basketball. They are started
 * and cancelled by page changes, bottom-tab visibility, menu choices and lifecycle callbacks.
 * State shared across all of this includes mGid (the chosen game list, saved in preferences),
 * isBasketball (which page set is shown), currentPos and mHasFocus, which also drive the
 * page-duration analytics.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.BasketDoneAdapter;
import com.lormevio.adapters.BasketScoreExpandAdapter;
import com.lormevio.adapters.MatchFollowAdapter;
import com.lormevio.adapters.ScoreDoneAdapter;
import com.lormevio.adapters.ScoreExpandAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.BasketData;
import com.lormevio.data.BasketMiniData;
import com.lormevio.data.EmptyData;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.interfaces.LoadHistoryDataListener;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.GetMatchListRunnable;
import com.lormevio.net.GetMatchMiniDataRunnable;
import com.lormevio.net.GetScoreDataRunnable;
import com.lormevio.net.ScoreFocusRequest;
import com.lormevio.net.ScoreListRequest;
import com.lormevio.ui.BgTranslatePageTransformer;
import com.lormevio.ui.LormevioBadgedSwitchTitle;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * Acts as listener for header clicks, bottom-tab visibility, history loading, score validation,
 * title page switches, grid-menu choices and pull-to-refresh of the four expandable lists.
 */
public class ScoreFragment extends BaseFragment implements View.OnClickListener,
		BottomTabOnclickListener, LoadHistoryDataListener, ScoreValidate,
		LormevioBadgedSwitchTitle.PageChangeListener, LormevioGridMenu.MenuSelectedCallbak, XListView.IXListViewListener {

	private static final boolean DEBUG = false;

	/**
	 * Preference key set to false once the tip view is tapped.
	 */
	private static final String KEY_FIRST_SHOW = "isFirstShow";

	private static final int EMPTY_VIEW_HEIGHT = 260;

	private static final String TAG = "ScoreFragment";

	/**
	 * Preference key holding the last grid-menu position; initGid maps 0 to "70" and 1 to "85".
	 */
	private static final String SCORE_LAST_CHOICE = "SCORE_LAST_CHOICE";
	/**
	 * Grid-menu labels; the index of each label is the position that onMenuSelected and initGid
	 * map to a gid.
	 */
	private static final String[] SCORE_GID_NAMES = { "竞彩足球", "足球单场(北单)" };

	private ImageView mLabelImg;

	/**
	 * Chooses which set of three pages the pager adapter holds, and which requests pageChange,
	 * onRefresh and the timing code use.
	 */
	private boolean isBasketball = false;
   /**
    * Period handed to ExecutorManager.schedule for the football mini-score poll; the initial delay
    * is always 0.
    */
   public static final int TIME_INTERVAL_MINI_SCORE=10;
	public static final  int TIME_INTERVAL_MINI_BASKET=8;

	private static final int TIME_INTERVAL_CURRENT_LIST = 100;
	/**
	 * Handle of the football poll; scheduleUpdateMiniScore starts a new task only when this is
	 * null, done or cancelled, so this fragment never starts a second poll beside a live one.
	 */
	private ScheduledFuture mUpdateMiniTask;
	private ScheduledFuture mUpdateBasketMiniTask;

	/**
	 * Either "70" or "85", set from the menu choice. It is sent as the gameid parameter and
	 * compared with msg.arg1 so that results for a previously selected gid are dropped.
	 */
	private String mGid;
	/**
	 * True while basketball is selected from the header; the next football tap then switches back
	 * directly instead of opening the grid menu.
	 */
	private boolean isFirstClick = false;
	/**
	 * Set by onTabClick; pageChange only loads data and starts polls while it is true.
	 */
	private boolean mHasFocus = false;
	/**
	 * Current pager page: 0 followed, 1 unfinished, 2 finished. It starts at 1 to match
	 * refreshPos(1). updateScoreMatch receives currentPos-1, so page 1 maps to ftype "0" and page
	 * 2 to ftype "1".
	 */
	private int currentPos = 1;
	private String[] mStages;
	/**
	 * Football pages in pager order; the followed view at index 0 is the same instance used in
	 * mBasketListViews.
	 */
	private ArrayList<View> mScoreListViews = new ArrayList<View>();
	/**
	 * Latest unfinished-football groups from message 120, cleared before each fill so groups from
	 * an earlier response do not linger.
	 */
	private LinkedHashMap<String, ArrayList<ScoreData>> mOngingData = new LinkedHashMap<>();
	private ScoreExpandAdapter mScoreUnfinishedAdapter;
	private ExpandXListView mScoreUnfinishedList;
	private View mTipView;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	private EmptyView emptyViewScoreUnfinished;
	private LormevioGridMenu mSubMenu;
	private TextView mSubLabel;
	private TextView mSubBbLabel;
	private ImageView mSubLaberImg;

	private ExpandXListView mScoreDoneList;
	private EmptyView emptyViewScoreDone;
	private ScoreDoneAdapter mScoreDoneAdapter;
	/**
	 * Filled by filterDoneData with matches moved out of mOngingData.
	 */
	private ArrayList<ScoreData> mDoneData = new ArrayList<>();

	private LormevioBadgedSwitchTitle mSwitchTitle;
	private ViewPager mViewPager;
	private ViewPagerWithviewsAdapter adapter;
	private BasketDoneAdapter mBasketDoneAdapter;
	private EmptyView emptyViewBasketDone;
	private LinkedHashMap<String, ArrayList<BasketData>> mBasketDoneData = new LinkedHashMap<>();
	private ExpandXListView mBasketDoneList;
	private UserFocusControl mControl;

	private ScoreListRequest mFocusDataThrad;
	private ScoreFocusRequest mScoreFocusThread;
	private ArrayList<ScoreData> mFocusData = new ArrayList<>();
	private ArrayList<BasketData> mFocusBasketData=new ArrayList<>();
	private MatchFollowAdapter mScoreAndBasketFollowAdapter;
	private EmptyView emptyViewScoreAndBasketFollow;
	private XListView mScoreAndBasketFollowList;
	private ArrayList<View> mBasketListViews;
	private EmptyView emptyViewBasketUnfinished;
	private ExpandXListView mBasketUnfinishedList;
	private BasketScoreExpandAdapter mBasketUnfinishedAdapter;
	private LinkedHashMap<String, ArrayList<BasketData>> mUnfinishedBasketData = new LinkedHashMap<>();
	private LinkedHashMap<String, ArrayList<ScoreData>> mUnfinishedData = new LinkedHashMap<>();
	private GetScoreDataRunnable mBasketUnfinishThread;
	/**
	 * Sids of the followed football matches, rebuilt by refreshFocusSids in the same order as
	 * mFocusData.
	 */
	private ArrayList<String > mUserFocusSids=new ArrayList<>();
	private GetScoreDataRunnable mBasketDoneThread;

	/**
	 * Runs result messages on the handler's thread. If the fragment is no longer added, or is
	 * detached, the handler clears itself and drops the message so no view is touched.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (!isAdded() || isDetached()) {
				clear();
				return;
			}
			switch (msg.what) {
				// Codes 1 and 2 only show a String payload as a toast; any other payload type is
				// ignored.
				case 1:
				case 2:
					if (msg.obj != null && msg.obj instanceof String) {
						showToast(msg.obj.toString());
					}
					break;
				// Sent by updateFouceData when no app id is stored. It empties the followed list
				// and then falls through to the logging cases. Because it is sent by
				// sendEmptyMessage, obj is null, so TextUtils.isEmpty skips the log.
				case 155:
					mScoreAndBasketFollowList.stopRefresh();
					mScoreAndBasketFollowAdapter.clearFocusData();
					emptyViewScoreAndBasketFollow.setVisibility(View.VISIBLE);
					// 继续记录返回的描述信息
				case 152:
				case 153:
				case 154: {
					String des=(String) msg.obj;

					if (!TextUtils.isEmpty(des)){
						Logger2.info(TAG, des);
					}

					break;
				}
				// Cast failures on the payload are caught and logged so a malformed message cannot
				// crash the handler.
				case 129:
					try {
						ArrayList<ScoreData> data =(ArrayList<ScoreData> ) msg.obj;
						updateFocusData(data);
					} catch(Exception e) {
						Log.e(TAG, e.toString());
					}
					break;
				// Unfinished football result. Progress and refresh are stopped first, whatever the
				// gid. The data is applied only when arg1 equals mGid; for example, a response
				// tagged 85 arriving after the user picked "70" is discarded.
				case 120: {
					mScoreUnfinishedList.stopRefresh();
					hideLoadingProgress();

					int last= msg.arg1;

					if (mGid.equals(String.valueOf(last))) {
						mOngingData.clear();
						mOngingData.putAll((LinkedHashMap<String, ArrayList<ScoreData>>) msg.obj);
						// A result counts as data when at least one group is non-null and
						// non-empty. When every group is empty, only the empty view is shown and
						// the adapter keeps what it had.
						boolean done = false;
						for (Map.Entry<String, ArrayList<ScoreData>> entry : mOngingData.entrySet()) {
							if (entry.getValue() != null && entry.getValue().size() > 0) {// 获取到数据
								done = true;
							}
						}

						// The adapter is told the gid in both branches, before any new data is
						// set.
						mScoreUnfinishedAdapter.resetGid(mGid);
						if (done) {
							emptyViewScoreUnfinished.setVisibility(View.GONE);
							Logger2.info(TAG, "足球未完赛"
									+ mOngingData.toString());
							mScoreUnfinishedAdapter.resetData(mOngingData, mGid);
							expandUnfinishedGroup(1);
						} else {
							// 无数据时显示
							emptyViewScoreUnfinished.setVisibility(View.VISIBLE);
						}

					}
					break;
				}
				// Football failure message. It stops both football lists because the failed
				// request could have been for either page. updateEmptyView then decides visibility
				// from what the adapter already holds.
				case 123: {
					hideLoadingProgress();
					mScoreUnfinishedList.stopRefresh();
					mScoreDoneList.stopRefresh();
					String reason= (String) msg.obj;
					Logger2.info(TAG,reason);
					Utility.updateEmptyView(mScoreUnfinishedAdapter,emptyViewScoreUnfinished);
					break;
				}
				// Finished football result, gated on arg1 matching mGid exactly like code 120; the
				// payload is read as a HashMap of groups.
				case 121: {
					hideLoadingProgress();
					mScoreDoneList.stopRefresh();
					int arg=msg.arg1;
					if (mGid.equals(String.valueOf(arg))) {
						HashMap<String,ArrayList<ScoreData>> done= (HashMap<String, ArrayList<ScoreData>>) msg.obj;
						boolean isSuccess=false;
						for (Map.Entry<String, ArrayList<ScoreData>> entry : done.entrySet()) {
							if (entry.getValue() != null && entry.getValue().size() > 0) {// 获取到数据
                                isSuccess = true;
                            }
						}
						mScoreDoneAdapter.resetGid(mGid);
						if (isSuccess) {
							emptyViewScoreDone.setVisibility(View.GONE);
							Logger2.info(TAG, "足球已完赛" + done.toString());
							mScoreDoneAdapter.setDoneData(done);
							expandUnfinishedGroup(4);
						} else {
							// 无数据时显示
							emptyViewScoreDone.setVisibility(View.VISIBLE);

						}
					}
					break;
				}
				case 124: {
					hideLoadingProgress();
					mScoreDoneList.stopRefresh();
					String reason2= (String) msg.obj;
					Logger2.info(TAG,reason2);
					Utility.updateEmptyView(mScoreDoneAdapter,emptyViewScoreDone);
					break;
				}
				// Stops the football poll on request from the poll runnable.
				case 127:
					cancelUpdateMiniScore();
					break;
				// Football mini-score update, pushed to both the unfinished adapter and the
				// followed adapter. A null or empty list cancels the football poll, so polling
				// stops once nothing is left to update.
				case 126: {
					ArrayList<ScoreMiniData> mapArrayList= (ArrayList<ScoreMiniData>) msg.obj;
					Logger2.verbose(TAG, "ScoreMiniData: " + mapArrayList);
					if (mapArrayList != null && mapArrayList.size() > 0) {
						mScoreUnfinishedAdapter.updateMiniData(mapArrayList);
						mScoreAndBasketFollowAdapter.updateMiniData(mapArrayList);
					} else {
						cancelUpdateMiniScore();
					}
					break;
				}
				// Server time, applied to all three football-capable adapters only when arg1
				// matches mGid; code 137 below applies the time without that check.
				case 128: {
					int pos=msg.arg1;
					if (mGid.equals(String.valueOf(pos))){
						String time=(String) msg.obj;

						mScoreUnfinishedAdapter.setServerTime(time);
						mScoreDoneAdapter.setServerTime(time);
						mScoreAndBasketFollowAdapter.setServerTime(time);
					}
					break;
				}

				case 137: {
					String currentTime= (String) msg.obj;
					mScoreUnfinishedAdapter.setServerTime(currentTime);
					mScoreDoneAdapter.setServerTime(currentTime);
					mScoreAndBasketFollowAdapter.setServerTime(currentTime);
					break;
				}

					// 篮球未由数据
				case 146: {
					mBasketUnfinishedList.stopRefresh();
					String messageText = (String) msg.obj;
					Logger2.info(TAG, messageText);
					Utility.updateEmptyView(mBasketUnfinishedAdapter,
							emptyViewBasketUnfinished);
					break;
				}
				// Basketball unfinished success. There is no gid check here. The map is replaced
				// wholesale, and the groups are expanded only when at least one group has matches.
				case 144: {
					mBasketUnfinishedList.stopRefresh();
					mUnfinishedBasketData.clear();

					LinkedHashMap<String, ArrayList<BasketData>> unfinished = (LinkedHashMap<String, ArrayList<BasketData>>) msg.obj;

					mUnfinishedBasketData.putAll(unfinished);
					Logger2.info(TAG, "篮球未完数据 " + mUnfinishedBasketData.toString());
					boolean hasUnfinish = false;
					for (Map.Entry<String, ArrayList<BasketData>> entry : mUnfinishedBasketData
							.entrySet()) {
						if (entry.getValue() != null
								&& entry.getValue().size() > 0) {// 获取到数据
							hasUnfinish = true;
						}
					}
					// 有数据时才显示未由数据
					if (hasUnfinish) {
						emptyViewBasketUnfinished.setVisibility(View.GONE);
						mBasketUnfinishedAdapter
								.resetData(mUnfinishedBasketData);
						expandUnfinishedGroup(2);

					} else {
						// 无数据时显示
						emptyViewBasketUnfinished
								.setVisibility(View.VISIBLE);

					}

					break;
				}

				// 篮球完成的数据
				case 147: {
					mBasketDoneList.stopRefresh();
					String message = (String) msg.obj;
					Utility.updateEmptyView(mBasketDoneAdapter,
							emptyViewBasketDone);
					Logger2.info(TAG, message);
					break;
				}
				// Basketball finished success. Same pattern as 144: copy, test for any non-empty
				// group, then show the data or the empty view.
				case 145: {
					mBasketDoneList.stopRefresh();
					mBasketDoneData.clear();
					LinkedHashMap<String, ArrayList<BasketData>> doneData = (LinkedHashMap<String, ArrayList<BasketData>>) msg.obj;
					mBasketDoneData.putAll(doneData);
					boolean hasData = false;
					for (Map.Entry<String, ArrayList<BasketData>> entry : mBasketDoneData
							.entrySet()) {
						if (entry.getValue() != null
								&& entry.getValue().size() > 0) {// 获取到数据
							hasData = true;
						}
					}
					// 有数据时才显示未由数据
					if (hasData) {
						Logger2.info(TAG,"篮球完成数据 "+mBasketDoneData.toString());
						emptyViewBasketDone.setVisibility(View.GONE);
						mBasketDoneAdapter.resetData(mBasketDoneData);
						expandUnfinishedGroup(3);

					} else {
						// 无数据时显示
						emptyViewBasketDone.setVisibility(View.VISIBLE);

					}
					break;
				}

				// Basketball mini data for the unfinished and followed adapters; an empty or null
				// list cancels the basketball poll.
				case 148: {
					ArrayList<BasketMiniData> basketList = (ArrayList<BasketMiniData>) msg.obj;
					if (basketList != null && basketList.size() > 0) {
						mBasketUnfinishedAdapter.updateMiniData(basketList);
						mScoreAndBasketFollowAdapter.updateMiniBasketData(basketList);
					} else {
						cancelUpdateBasketMini();
					}
					break;
				}
				// Stops the basketball poll on request from the poll runnable.
				case 149:
					cancelUpdateBasketMini();
					break;
				case 150:
					Utility.updateEmptyView(mScoreAndBasketFollowAdapter,
							emptyViewScoreAndBasketFollow);
					break;
				// Followed matches result: a map holding football under the "足球" key and
				// basketball under "篮球". The list is shown when either list is non-empty;
				// otherwise the adapter is cleared and the empty view is switched to state 0.
				case 151: {
					mScoreAndBasketFollowList.stopRefresh();
					LinkedHashMap map= (LinkedHashMap) msg.obj;

					//拿到数据
					ArrayList mScoreData= (ArrayList) map.get("足球");
					ArrayList mBasketData= (ArrayList) map.get("篮球");

					//显示关注界面
					if ((mScoreData!=null&&mScoreData.size()>0)||(mBasketData!=null&&mBasketData.size()>0)){
						emptyViewScoreAndBasketFollow.setVisibility(View.GONE);
						mScoreAndBasketFollowAdapter.resetFocusData(map);//更新所有数据
					}else{
						mScoreAndBasketFollowAdapter.clearFocusData();
						emptyViewScoreAndBasketFollow.setEmptyState(0);
						emptyViewScoreAndBasketFollow.setVisibility(View.VISIBLE);
					}


					break;
				}
				default:
					break;
			}
		}
	};



	/**
	 * Start time of the page being timed; 0 means no timing is running. dealEndPageTime reports
	 * only when this is non-zero and then resets it, so a second end call reports nothing.
	 */
	private long currentStartTime = 0;
	private long currentEndTime = 0;
	/**
	 * Event keys for AnalyticsHelper. The _FWSC keys name timed pages passed to onPageStart,
	 * onPageEnd and onEventValue; the _FWL keys are counted by onEvent when a page starts.
	 */
	public static final String YWSJSBF_FWSC = "yiwanshaijishibifen_fangwenshichang";// 已完赛即时比分持续时长
	public static final String WWSJSBF_FWSC = "weiwanshaijishibifen_fangwenshichang";// 未完赛即时比分
	public static final String GZJSBF_FWSC = "guangzhujishibifen_fangwenshichang";// 关注即时比分
	public static final String YWSJSBF_FWL = "yiwanshaijishibifen_fangwenliang";
	public static final String WWSJSBF_FWL = "weiwanshaijishibifen_fangwenliang";
	public static final String GZJSBF_FWL = "guangzhujishibifen_fangwenliang";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_score, container, false);
		// initViews must run before initGid, which reads mSp and mSubMenu and attaches adapters to
		// the lists created there.
		initViews(v);

		mControl = UserFocusControl.getInstance(getActivity());
		initGid();
		initFocusList();
		return v;
	}

	private void initViews(View parent) {
		// Activity-private preferences; one editor is kept and committed each time it is used.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mTipView = parent.findViewById(R.id.tipview);
		mTipView.setOnClickListener(this);
		parent.findViewById(R.id.footballlibrary).setOnClickListener(this);
		refreshSound();
		mLabelImg = (ImageView) parent.findViewById(R.id.top_label_triangle);
		mSubMenu = new LormevioGridMenu(getActivity(), SCORE_GID_NAMES, this,
				mLabelImg);

		mSubLabel = (TextView) parent.findViewById(R.id.commen_header_label);
		mSubLabel.setText("足球");
		mSubLabel.setOnClickListener(this);

		// 篮球
		mSubBbLabel = (TextView) parent
				.findViewById(R.id.commen_header_bblabel);
		mSubBbLabel.setText("篮球");
		mSubBbLabel.setOnClickListener(this);

		mSubLaberImg = (ImageView) parent
				.findViewById(R.id.commen_header_laber_img);
		mSubLaberImg.setOnClickListener(this);
		mSubLabel.setSelected(true);

		// Sport type 11 hides the football header and menu arrow, disables the basketball label
		// and switches to basketball mode. Type 10 hides the basketball label. Any other value
		// keeps both labels.
		int type = Utility.getSportType();
		if (type == 11) {
			mSubLabel.setVisibility(View.GONE);
			mSubLaberImg.setVisibility(View.GONE);
			mSubBbLabel.setEnabled(false);
			isBasketball = true;
			mGid = "";
			parent.findViewById(R.id.commen_header_laber_space).setVisibility(
					View.GONE);
		} else if (type == 10) {
			mSubBbLabel.setVisibility(View.GONE);
			mSubLabel.setBackgroundColor(Color.TRANSPARENT);
			parent.findViewById(R.id.commen_header_laber_space).setVisibility(
					View.GONE);

		}
		mSubLaberImg.setVisibility(View.VISIBLE);
		mSubLaberImg.setSelected(false);
		mViewPager = (ViewPager) parent.findViewById(R.id.pager);

		mViewPager
				.setPageTransformer(true, new BgTranslatePageTransformer());
		mSwitchTitle = (LormevioBadgedSwitchTitle) parent
				.findViewById(R.id.topswitch);
		List<String> titles = Arrays.asList(getResources().getStringArray(
				R.array.ScoreTitles));
		mSwitchTitle.setParams(mViewPager, titles, this);

		// On menu dismiss the football label is reselected and isFirstClick is reset, so the next
		// football tap opens the menu again.
		mSubMenu.setMenuDimssCallbak(new LormevioGridMenu.MenuDimssCallbak() {

			@Override
			public void onMenuDimss() {
				Logger2.debug(TAG, "dismiss");
				mSubBbLabel.setSelected(false);
				mSubLabel.setSelected(true);
				isFirstClick = false;
				mSubLaberImg.setSelected(false);
			}
		});

		// 初始化ListVIew
        LayoutInflater inflate = LayoutInflater.from(getActivity());
		// 关注的列表
        View follow = inflate.inflate(R.layout.score_list, null);
        // Followed-matches page, shared by both sports; its empty-view action triggers the list's
        // own pull-refresh.
        emptyViewScoreAndBasketFollow = (EmptyView) follow
                .findViewById(R.id.emptyview);
        mScoreAndBasketFollowList = (XListView) follow.findViewById(R.id.score_list);
        emptyViewScoreAndBasketFollow.setAllHintText(-1, 0);
        emptyViewScoreAndBasketFollow.setAllIconRes(R.drawable.shikuang_guanzhu_tishi, 0);
        emptyViewScoreAndBasketFollow.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {
                mScoreAndBasketFollowList.HandleRefresh();
            }
        });


		// 足球未由赛数据
		View scoreUnfinished = inflate.inflate(
				R.layout.score_expand_list_item, null);
		emptyViewScoreUnfinished = (EmptyView) scoreUnfinished
				.findViewById(R.id.emptyview);
		mScoreUnfinishedList = (ExpandXListView) scoreUnfinished
				.findViewById(R.id.expand_list);
		emptyViewScoreUnfinished
				.setOnActionClickListener(new EmptyView.OnActionClickListener() {
					@Override
					public void onActionClick() {
						mScoreUnfinishedList.handleRefresh();
					}
				});

		// 足球完赛的数据
		View scoreDone = inflate.inflate(R.layout.score_expand_list_item, null);
		emptyViewScoreDone = (EmptyView) scoreDone
				.findViewById(R.id.emptyview);
		mScoreDoneList = (ExpandXListView) scoreDone
				.findViewById(R.id.expand_list);
		emptyViewScoreDone
				.setOnActionClickListener(new EmptyView.OnActionClickListener() {
					@Override
					public void onActionClick() {
						mScoreDoneList.handleRefresh();

					}
				});

		View basketUnfinished = inflate.inflate(R.layout.score_expand_list_item, null);

		emptyViewBasketUnfinished = (EmptyView) basketUnfinished
				.findViewById(R.id.emptyview);
		mBasketUnfinishedList = (ExpandXListView) basketUnfinished
				.findViewById(R.id.expand_list);
		emptyViewBasketUnfinished
				.setOnActionClickListener(new EmptyView.OnActionClickListener() {
					@Override
					public void onActionClick() {
						mBasketUnfinishedList.handleRefresh();
					}
				});

		View basketDone = inflate.inflate(R.layout.score_expand_list_item, null);
		emptyViewBasketDone = (EmptyView) basketDone
				.findViewById(R.id.emptyview);
		mBasketDoneList = (ExpandXListView) basketDone
				.findViewById(R.id.expand_list);
		emptyViewBasketDone
				.setOnActionClickListener(new EmptyView.OnActionClickListener() {
					@Override
					public void onActionClick() {
						mBasketDoneList.handleRefresh();
					}
				});


		mScoreUnfinishedList.setDivider(null);
		mScoreDoneList.setDivider(null);
		mBasketUnfinishedList.setDivider(null);
		mBasketDoneList.setDivider(null);
		mScoreAndBasketFollowList.setDivider(null);
		mScoreAndBasketFollowList.setHeaderViewColor(Color.WHITE);
		// The followed list has its own refresh listener. Offline, it toasts and stops the list
		// for the current page. Online, it reloads follows and cancels both polls before
		// scheduling them again, because scheduling skips while a task is still active.
		mScoreAndBasketFollowList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!LormeVio.isNetworkConnected) {
					stopRefresh();
				} else {
					updateFouceData();
					cancelUpdateMiniScore();
					cancelUpdateBasketMini();
					scheduleUpdateMiniScore();
					scheduleUpdateMiniBasket();

				}
			}

			@Override
			public void onLoadMore() {

			}
		});

		// The four expandable lists share this fragment's onRefresh, which branches on
		// isBasketball and currentPos.
		mBasketUnfinishedList.setXListViewListener(this);
		mBasketDoneList.setXListViewListener(this);
		mScoreUnfinishedList.setXListViewListener(this);
		mScoreDoneList.setXListViewListener(this);
		// 显示添加views
		mScoreListViews.add(follow);
		mScoreListViews.add(scoreUnfinished);
		mScoreListViews.add(scoreDone);
		if (mBasketListViews==null){
			mBasketListViews=new ArrayList<>();
			mBasketListViews.add(follow);
			mBasketListViews.add(basketUnfinished);
			mBasketListViews.add(basketDone);
		}

		// The initial page set follows isBasketball; onClick later swaps the set with resetViews.
		if (isBasketball){
			adapter=new ViewPagerWithviewsAdapter(mBasketListViews);

		}else{
			adapter = new ViewPagerWithviewsAdapter(mScoreListViews);
		}

		mViewPager.setAdapter(adapter);
		mViewPager.setPageTransformer(false, null);
		// With only three pages, a limit of 3 keeps every page attached, so lists and empty views
		// survive paging.
		mViewPager.setOffscreenPageLimit(3);
		mSwitchTitle.refreshPos(1);

	}

	private void initGid() {
		// Maps the stored menu position to a gid: 0 gives "70", 1 gives "85" and any other value
		// falls back to "70".
		int lastChoice = mSp.getInt(SCORE_LAST_CHOICE, 0);
		switch (lastChoice) {
			case 0: {
				mGid = "70";
				break;
			}
			case 1: {
				mGid = "85";
				break;
			}
			default:
				mGid = "70";
		}
		mSubMenu.setSelectedPos(lastChoice);
		mSubMenu.setGridItemSize(2);

		// Adapters take the gid at construction; later changes reach them through resetGid and
		// resetData in the handler.
		mScoreDoneAdapter = new ScoreDoneAdapter(getActivity(), this,
				this, mGid);
		mScoreUnfinishedAdapter = new ScoreExpandAdapter(getActivity(),
				this, mGid);

		// The followed adapter is created and attached only once, so followed data survives a
		// second call.
		if (mScoreAndBasketFollowAdapter==null){
			mScoreAndBasketFollowAdapter = new MatchFollowAdapter(getActivity(),
					this, mGid);
			mScoreAndBasketFollowList.setAdapter(mScoreAndBasketFollowAdapter);

		}

		mBasketUnfinishedAdapter = new BasketScoreExpandAdapter(getActivity(),this);
		mBasketUnfinishedList.setAdapter(mBasketUnfinishedAdapter);
		mBasketDoneAdapter = new BasketDoneAdapter(getActivity(), this);
		mBasketDoneList.setAdapter(mBasketDoneAdapter);
		mScoreUnfinishedList.setAdapter(mScoreUnfinishedAdapter);
		mScoreDoneList.setAdapter(mScoreDoneAdapter);

	}

	private void initFocusList() {

	}

	/**
	 * 去重复后的sid集合
	 *
	 * @param getData
	 */
	private void refreshFocusSids(boolean getData) {
		// Reloads followed football matches for the current gid from mControl. When getData is
		// true it requests their live scores, then rebuilds mUserFocusSids with one sid per
		// followed match, in list order.
		mFocusData.clear();
		List<ScoreData> focusedScores = mControl.getFocusedScores(mGid);
		mFocusData.addAll(focusedScores);
		if (getData) {
			getScoreData(mFocusData);
		}

		if (mFocusData != null) {
			mUserFocusSids.clear();
			for (int i = 0; i < mFocusData.size(); i++) {
				mUserFocusSids.add(mFocusData.get(i).getSid());
			}
		}

	}

	private void refreshSound() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 表示足球
			case R.id.commen_header_label:
			case R.id.commen_header_laber_img:
				mSubBbLabel.setSelected(false);
				mSubLabel.setSelected(true);

				// isFirstClick true means basketball is showing. This tap switches back to
				// football: the page set is swapped only if basketball views were active, and the
				// current page is reloaded. Otherwise the tap opens the grid menu at the saved
				// choice.
				if (isFirstClick) {
					mSubLaberImg.setSelected(false);
					mSubLaberImg.setVisibility(View.VISIBLE);
					isFirstClick = false;
					if (isBasketball){
						adapter.resetViews(mScoreListViews);
					}
					isBasketball=false;
					updateScoreMatch(currentPos-1);

				} else {
					mSubLaberImg.setSelected(true);
					mSubMenu.setSelectedPos(mSp.getInt(SCORE_LAST_CHOICE, 0));
					mSubMenu.showMenu(mLabelImg);
				}


				// Restarts page timing for the current page with hasFucos false; page 0 is skipped
				// here.
				if (currentPos!=0){
					dealYouMengOnPageTime(currentPos,currentPos, false);
				}
				break;
			// 这是篮球
			case R.id.commen_header_bblabel:

				Logger2.verbose(TAG, "点击跳转到篮球实况");
				// Switches to basketball: isFirstClick makes the next football tap switch back,
				// and both basketball lists are fetched at once.
				mSubBbLabel.setSelected(true);
				mSubLabel.setSelected(false);
				isFirstClick = true;
				mSubLaberImg.setVisibility(View.INVISIBLE);
				if (!isBasketball){
					isBasketball=true;
				}

				if (currentPos!=0){
					dealYouMengOnPageTime(currentPos,currentPos,true);
				}
				adapter.resetViews(mBasketListViews);
				updataUnfinishBasketData();
				updatDoneBasketData();
				break;
			case R.id.footballlibrary:
				// Opens WebActivity with a title extra and the library URL extra.
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("WEBPAGE_TITLE",
						getActivity().getString(R.string.find_zqzlk));
				intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.zqzlkUrl);
				getActivity().startActivity(intent);
				break;
			case R.id.tipview:
				// Hides the tip and stores KEY_FIRST_SHOW false so the choice persists.
				mTipView.setVisibility(View.GONE);
				mEditor.putBoolean(KEY_FIRST_SHOW, false);
				mEditor.commit();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(getActivity());
		// Off the followed page, pageChange is replayed to reload and restart polling. On the
		// followed page, follows and both polls are refreshed only when an app id is stored.
		if (currentPos!=0){
			pageChange(currentPos);
		}else{
			if (!TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getAtlAppId())){
				updateFouceData();
				scheduleUpdateMiniScore();
				scheduleUpdateMiniBasket();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onPause(getActivity());
		// Closes the running page timing and stops both polls so nothing polls while the fragment
		// is paused.
		dealYouMengOnPageTime(currentPos,currentPos,false);
		cancelUpdateMiniScore();
		cancelUpdateBasketMini();

	}

	@Override
	public void pageChange(int position) {
		// Timing must use the old currentPos, so it runs before the field is updated.
		dealYouMengOnPageTime(currentPos,position,mHasFocus);
        currentPos = position;
		// Nothing loads while the tab is not active. On page 0 without an app id, the login screen
		// opens and updateFouceData then posts 155 to empty the list.
		if (mHasFocus) {
			if (position == 0) {
				String atlAppId = AppConfig.getInstance(getActivity())
						.getAtlAppId();
				if (TextUtils.isEmpty(atlAppId)) {
					// 跳转到登录界面去
					Intent intent = new Intent();
					intent.putExtra("login_source", 28);
					intent.setClass(getActivity(), NewLoginActivity.class);
					((BaseActivity) getActivity())
							.StartActvitiyWithAnim(intent);
				}
				updateFouceData();
				scheduleUpdateMiniScore();
				scheduleUpdateMiniBasket();
			}
			// Basketball page 1 fetches unfinished data and keeps only the basketball poll; page 2
			// fetches finished data and stops both polls.
			if (isBasketball) {
				if (position == 1) {// 篮球未完赛
					updataUnfinishBasketData();
					scheduleUpdateMiniBasket();
					cancelUpdateMiniScore();
				}
				if (position == 2) {// 篮球已完成
					updatDoneBasketData();
					cancelUpdateMiniScore();
					cancelUpdateBasketMini();
				}
			} else {
				// Football pages leave the basketball poll only on page 0. updateScoreMatch itself
				// schedules the football poll for page 1 and cancels it for page 2.
				if (position != 0) {
					cancelUpdateBasketMini();
				}
				updateScoreMatch(currentPos - 1);
			}
		}
	}

	private void updateEmptyViewState() {
		// Sets the no-data image on whichever list the current page shows, and only when its
		// adapter is null or empty.
		switch (currentPos) {
			case 0:
				if (mScoreAndBasketFollowAdapter == null
						|| mScoreAndBasketFollowAdapter.isEmpty()) {
					mScoreAndBasketFollowList.setNoDataImg(R.drawable.shikuang_guanzhu_tishi);
				}
				break;
			case 1:
				if (isBasketball) {
					if (mBasketUnfinishedAdapter==null
							|| mBasketUnfinishedAdapter.isEmpty()) {
						mBasketUnfinishedList.setNoDataImg(R.drawable.emptydata);
					}
				}else{
					if (mScoreUnfinishedAdapter == null
							|| mScoreUnfinishedAdapter.isEmpty()) {
						mScoreUnfinishedList.setNoDataImg(R.drawable.emptydata);
					}
				}
				break;
			case 2:
				if (isBasketball) {
					if(mBasketDoneAdapter==null
							|| mBasketDoneAdapter.isEmpty()){
						mBasketDoneList.setNoDataImg(R.drawable.emptydata);
					}
					return;
				}else{
					if (mScoreDoneAdapter == null
							|| mScoreDoneAdapter.isEmpty()) {
						mScoreDoneList.setNoDataImg(R.drawable.emptydata);
					}
				}
				break;
		}
	}

	/**
	 * 筛选出已完赛赛程
	 */
	private void filterDoneData() {
		// Moves every match whose type parses to the finished status from mOngingData into
		// mDoneData. A type that does not parse keeps the default 17. Removal goes through the
		// iterators to avoid ConcurrentModificationException, and groups left empty are dropped
		// from the map.
		mDoneData.clear();
		Iterator<Map.Entry<String, ArrayList<ScoreData>>> entries = mOngingData.entrySet().iterator();
		while (entries.hasNext()) {
			ArrayList<ScoreData> data = entries.next().getValue();
			Iterator<ScoreData> iterator = data.iterator();

			while (iterator.hasNext()) {

				ScoreData next = iterator.next();
				int status = 17;
                try {
                    status = Integer.valueOf(next.getType());
                } catch(NumberFormatException e) {

                }
                switch(MatchStatus.getMatchStatus(status)) {
					case 已完赛:
						mDoneData.add(next);
						iterator.remove();
						break;
					default:
						break;
				}

			}
			if (data.size() == 0) {
				entries.remove();
			}
		}

	}

	/**
	 * Collects matches whose status is one of the in-play states into a new list stored under
	 * qihao, or removes that key when none are found. A non-numeric type throws
	 * NumberFormatException here, since Integer.valueOf is not guarded.
	 */
	private void filterUnfinishedData(String qihao,
									  ArrayList<ScoreData> unfinishedData) {
		Iterator<ScoreData> iterator = unfinishedData.iterator();
		ArrayList<ScoreData> data = new ArrayList<>();
		while (iterator.hasNext()) {

			ScoreData next = iterator.next();
			switch (MatchStatus.getMatchStatus(Integer.valueOf(next.getType()))) {
				case 上半场:
				case 中场:
				case 下半场:
				case 加时:
				case 点球:
					iterator.remove();
					data.add(next);
			}


			if (data.size() > 0) {
				mUnfinishedData.put(qihao, data);
			}else{
				mUnfinishedData.remove(qihao);
			}
		}
	}

	@Override
	public void onScoreChange(int position, ScoreData data) {

	}

	@Override
	public void onFocusChanged(int position, String gameId) {

	}

	@Override
	public void onNewFocusChange(String gameId, final String ftype,
								 boolean IsSilent, EmptyData data) {
		// Does nothing when the fragment is detached, offline or given no data, so the badge and
		// request stay in step.
		if (!isAdded() || !Utility.isNetworkAvailable(getActivity()) || data == null) {
			return;
		}
		// Non-silent changes move the followed-page badge: +1 when ftype is "1", -1 for any other
		// ftype.
		if (!IsSilent) {// 图标角标改变
			if ("1".equals(ftype))// 添加了关注
			{
				mSwitchTitle.increaseBadgeAtPosition(0);
			} else {
				mSwitchTitle.decreaseBadgeAtPosition(0);
			}
		}

		String url= AppConfig.getInstance(getActivity()).getMatchFollowUrl();
		HashMap<String, String> param=new HashMap<>();
		// gameId "1" is treated as basketball data and "0" as football, as the casts show. Adding
		// a follow puts the match at the top of the followed adapter. Removing it also drops it
		// from the matching unfinished adapter and rechecks the empty view.
		if ("1".equals(gameId)){
			BasketData mBasketData= (BasketData) data;
			param.put("id",mBasketData.getMatchId());
			param.put("qc" ,mBasketData.getExpect());
			param.put("sort",mBasketData.getSort());
			param.put("gtype","");

            if ("1".equals(ftype)) {
                mScoreAndBasketFollowAdapter.addFocusData(mBasketData, 0);

            } else {
                mScoreAndBasketFollowAdapter.removeFocusData(mBasketData);
                mBasketUnfinishedAdapter.removeFocusdata(mBasketData);

				Utility.updateEmptyView(mScoreAndBasketFollowAdapter,emptyViewScoreAndBasketFollow);
            }

		}else if ("0".equals(gameId)){
			ScoreData mScoreData= (ScoreData) data;
			String rid=mScoreData.getRoundItemId();
			param.put("id",mScoreData.getRid());//rid
			param.put("qc", mScoreData.getQihao());
			param.put("sort", mScoreData.getSort());

			// A football match with an empty round item id is sent with gtype "85"; any non-empty
			// id sends "70".
			if (TextUtils.isEmpty(rid)){
				param.put("gtype","85");
			}else{
				param.put("gtype", "70");
			}
			if ("1".equals(ftype)) {
                mScoreAndBasketFollowAdapter.addFocusData(mScoreData, 0);

            } else {
                mScoreAndBasketFollowAdapter.removeFocusData(mScoreData);
				mScoreUnfinishedAdapter.removeFocusDate(mScoreData);
				Utility.updateEmptyView(mScoreAndBasketFollowAdapter,emptyViewScoreAndBasketFollow);
            }
		}
		param.put("gameid",gameId);
		param.put("ftype",ftype);
		// Any request still running is stopped before the new one is submitted, so only the latest
		// follow change is in flight from this field.
		if (mFocusDataThrad != null && mFocusDataThrad.isRunning()) {// 防止重复获取数据
			mFocusDataThrad.stopRequest();
		}
		mFocusDataThrad = null;
		mFocusDataThrad = new ScoreListRequest(getActivity(),mHandler,url,param);
		ExecutorManager.getInstance().submit(mFocusDataThrad);



	}

	private String[] formatTitles() {
		String[] titles;
		// A null mStages gives an empty array. For "70", each yyMMdd stage is reformatted as
		// month, day and weekday, and a parse failure leaves that slot null. For "85", stage "123"
		// becomes "第123期". Any other gid returns an array of nulls.
		if (mStages == null) {
			titles = new String[0];
		} else {
			int length = mStages.length;
			titles = new String[length];
			if ("70".equals(mGid)) {
				SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
				SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日 EE");
				for (int i = 0; i < length; i++) {
					try {
						titles[i] = format2.format(format.parse(mStages[i]));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else if ("85".equals(mGid)) {
				for (int i = 0; i < length; i++) {
					titles[i] = "第" + mStages[i] + "期";
				}
			}
		}
		return titles;
	}

	/**
	 * 初始化篮球比分
	 */
	private void initBasketData() {
        // Hides the followed badge, fetches both basketball lists, starts the basketball poll and
        // reloads follows.
        mSwitchTitle.hideBadgeAtPosition(0);
		updataUnfinishBasketData();//拉取未完赛
		updatDoneBasketData();//拉取完赛信息
		scheduleUpdateMiniBasket();
		updateFouceData();
	}

	@Override
	public void onMenuSelected(int position, View selectView) {
		mSwitchTitle.hideBadgeAtPosition(0);
		// The choice is committed before mGid changes, so initGid restores it next time.
		mEditor.putInt(SCORE_LAST_CHOICE, position).commit();
		switch (position) {
			case 0:
				mGid = "70";
				break;
			case 1:
				mGid = "85";
				break;
			default:
				mGid = "70";
		}
		if (Utility.isNetworkAvailable(getActivity())) {
			showLoadingProgress();
			// The poll is cancelled first because the running task was built with the old gid.
			// updateScoreMatch reschedules on page 1, but page 0 maps to its default branch and
			// schedules nothing, so page 0 schedules explicitly.
			cancelUpdateMiniScore();
			updateScoreMatch(currentPos-1);
			if (currentPos == 0) {
				scheduleUpdateMiniScore();
			}
		} else {
			showToast(R.string.network_not_connected);
		}
	}

	@Override
	public void onDetach() {
		// Polls are cancelled and the handler cleared before super.onDetach, so late results are
		// dropped instead of touching detached views.
		cancelUpdateMiniScore();
		cancelUpdateBasketMini();
		if (mHandler != null) {
			mHandler.clear();
		}

		super.onDetach();
	}

	private void updateFocusData(ArrayList<ScoreData> data) {

	}

	private void getScoreData(ArrayList<ScoreData> data) {
		// The first match's round item id decides the mode for the whole list: empty means
		// requests are grouped by qihao, otherwise one request carries all round item ids.
		if (data == null || data.size() == 0) {
			return;
		}
		boolean isScoreList = TextUtils.isEmpty(data.get(0).getRoundItemId());
		if (isScoreList) {// 竞彩
			// 以期次区分
			HashMap<String, ArrayList<ScoreData>> qihaoClassify = sortByQihao(data);

			boolean canGet=false;
			for (ArrayList<ScoreData> scoreDatas : qihaoClassify.values()) {
				if (scoreDatas == null || scoreDatas.size() == 0) {
					continue;
				}

				// Per group the query is "qihao,jn,jn…&flag=1", skipping matches with an empty
				// type or type "4". For example, qihao "101" with jn "3" (type "1") and jn "5"
				// (type "4") gives "101,3&flag=1".
				String sb = scoreDatas.get(0).getQihao();// 添加期数
				for (ScoreData scoreData : scoreDatas) {
					if (TextUtils.isEmpty(scoreData.getType()) || scoreData.getType().equals("4")) {
						continue;
					}
					sb += "," + scoreData.getJn();
					canGet=true;
				}

				sb+="&flag=1";

				// 请求网络获取数据
				if (canGet==true){
					String roundInfoUrl = AppConfig.getInstance(
							getActivity()).getRoundInfoUrl();
					new ScoreFocusRequest(mHandler,getActivity(),roundInfoUrl,sb).register2();
				}

			}
		} else {// 单场
			String roundItemId = "";
			boolean canGet=false;
			// Joins the round item ids of eligible matches with commas. The request is sent only
			// when at least one match qualifies, and any earlier running request is stopped first.
			for (int i = 0; i < data.size(); i++) {
				ScoreData scoreData = data.get(i);
				if (TextUtils.isEmpty(scoreData.getType()) || scoreData.getType().equals("4")) {
					continue;
				}
				roundItemId += scoreData.getRoundItemId();
				canGet=true;
				if (i != data.size() - 1) {
					roundItemId += ",";
				}
			}

			if (canGet==true){
				if (mScoreFocusThread != null && mScoreFocusThread.isRunning()) {
					mScoreFocusThread.stopRequest();
				}

				mScoreFocusThread = null;

				String requestUrl = AppConfig.getInstance(getActivity()).getRoundInfoUrl();
				mScoreFocusThread = new ScoreFocusRequest(mHandler,
						getActivity(),
						requestUrl, roundItemId);
				mScoreFocusThread.register2();
			}

		}

	}

	/**
	 * 按期号分组
	 * @param data
	 * @return
	 */
	public HashMap<String, ArrayList<ScoreData>> sortByQihao(
			ArrayList<ScoreData> data) {
		// Groups matches by qihao, keeping their original order inside each group; HashMap gives
		// no order between groups, and a null qihao forms its own group.
		HashMap<String, ArrayList<ScoreData>> map = new HashMap<>();
		for (ScoreData scoreData : data) {
			String qihao = scoreData.getQihao();
			if (map.keySet().contains(qihao)) {
				map.get(qihao).add(scoreData);
			} else {
				ArrayList<ScoreData> list = new ArrayList<>();
				list.add(scoreData);
				map.put(qihao, list);
			}
		}
		return map;
	}

	/**
	 * 默认展开列表
	 *
	 * @param type
	 */
	private void expandUnfinishedGroup(int type) {
		// Type 1 expands football unfinished, 2 basketball unfinished, 3 basketball finished and 4
		// football finished; any other value does nothing.
		switch (type) {

			case 1:
				// 足球未完赛
				int groupCount1 = mScoreUnfinishedAdapter.getGroupCount();
				for (int i = 0; i < groupCount1; i++) {
					mScoreUnfinishedList.expandGroup(i);
				}

				break;
			case 2:

				// 篮球未由数据
				int groupCount2 = mBasketUnfinishedAdapter.getGroupCount();
				for (int i = 0; i < groupCount2; i++) {
					mBasketUnfinishedList.expandGroup(i);
				}

				break;
			case 3:
				// 篮球已完赛
				int groupCount3 = mBasketDoneAdapter.getGroupCount();
				for (int i = 0; i < groupCount3; i++) {
					mBasketDoneList.expandGroup(i);
				}


				break;
			case 4: {//足球已完赛
				int groupCount = mScoreDoneAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					mScoreDoneList.expandGroup(i);
				}
				break;
			}
			default:
				break;

		}

	}

	private void updateScoreMatch(int pos) {

		// Offline, both football empty views are updated from current adapter contents and no
		// request is made.
		if (!isAdded()) {
			return;
		}
		if (!Utility.isNetworkAvailable(getActivity())) {
			Utility.updateEmptyView(mScoreUnfinishedAdapter,emptyViewScoreUnfinished);
			Utility.updateEmptyView(mScoreDoneAdapter,emptyViewScoreDone);
		}else{
			String requestUrl = AppConfig.getInstance(getActivity()).getFootMatchUrl();

			HashMap<String, String> param2 = new HashMap<>();
			param2.put("basket", "2");
			param2.put("gameid", mGid);
			String ftype;
			// pos 0 asks for unfinished matches and starts the football poll; pos 1 asks for
			// finished matches and stops the poll; any other value, such as -1 from page 0, asks
			// for unfinished matches without touching the poll.
			switch (pos) {
				case 0: {
					ftype = "0";
					scheduleUpdateMiniScore();

					break;
				}
				case 1: {
					ftype = "1";
					cancelUpdateMiniScore();
					break;
				}
				default: {
					ftype = "0";
				}

			}
			param2.put("ftype", ftype);//0标识未完赛1表示完赛

			Logger2.info(TAG, param2.toString());

			GetScoreDataRunnable scoreMatch = new GetScoreDataRunnable(getActivity(),mHandler,requestUrl,param2);
			ExecutorManager.getInstance().submit(scoreMatch);
		}

	}

	private void updataUnfinishBasketData() {

		// Requests basketball unfinished data with the current gid, stopping an earlier running
		// request so two responses do not race.
		if (!isAdded()) {
			return;
		}

		if (!Utility.isNetworkAvailable(getActivity())) {
				Utility.updateEmptyView(mBasketUnfinishedAdapter,emptyViewBasketUnfinished);
			return;
		}else{
			HashMap<String, String> parms;
			String basketRequestUrl;
			parms = new HashMap<String, String>();
			basketRequestUrl = AppConfig.getInstance(
					getActivity()).getBasketMatchUrl();
			parms.put("basket", "1");
			parms.put("ftype", "0");
			parms.put("gameid", mGid);

			if (mBasketUnfinishThread != null
					&& mBasketUnfinishThread.isRunning()) {// 防止重复获取数据
				mBasketUnfinishThread.stopRequest();
			}
			mBasketUnfinishThread=null;
			mBasketUnfinishThread = new GetScoreDataRunnable(
					getActivity(),
					mHandler,
					basketRequestUrl, parms);
			ExecutorManager.getInstance().submit(
					mBasketUnfinishThread);
		}



	}
	private void updateFouceData(){

		// Offline, only the empty view is updated. Without an app id, message 155 clears the list.
		// Otherwise the follow query is submitted without stopping any earlier one.
		if (!isAdded()) {
			return;
		}

		if (!Utility.isNetworkAvailable(getActivity())) {
			Utility.updateEmptyView(mScoreAndBasketFollowAdapter,emptyViewScoreAndBasketFollow);
			return;
		}else{
			//先判断是否登录
			if (TextUtils.isEmpty(AppConfig.getInstance(getActivity()).getAtlAppId())){
				mHandler.sendEmptyMessage(155);
				return ;
			}

			String url=AppConfig.getInstance(getActivity()).getQueryMatchFollowUrl();
			mFocusDataThrad=null;
			mFocusDataThrad=new ScoreListRequest(getActivity(),mHandler,url);
			ExecutorManager.getInstance().submit(mFocusDataThrad);
		}
	}
	/**
	 * 更新篮球完场信息,保持与服务器同步
	 */
	private void updatDoneBasketData() {
		// Requests basketball finished data. Unlike the unfinished request it sends no gameid, and
		// it stops an earlier running request first.
		if (!isAdded()) {
			return;
		}

		if (!Utility.isNetworkAvailable(getActivity())) {
			Utility.updateEmptyView(mBasketDoneAdapter,emptyViewBasketDone);
			return;
		}else{
			HashMap<String, String> parms_done ;
			String basketFinishUrl;
			parms_done = new HashMap<>();
			basketFinishUrl = AppConfig.getInstance(
					getActivity()).getBasketFinishUrl();
			parms_done.clear();
			parms_done.put("basket", "1");
			parms_done.put("ftype", "1");

			if (mBasketDoneThread != null
					&& mBasketDoneThread.isRunning()) {// 防止重复获取数据
				mBasketDoneThread.stopRequest();
			}
			mBasketDoneThread=null;
			mBasketDoneThread = new GetScoreDataRunnable(
					getActivity(),
					mHandler,
					basketFinishUrl, parms_done);
			ExecutorManager.getInstance().submit(
					mBasketDoneThread);
		}
	}

	private void cancelUpdateCurrent() {
		// Only the football poll is cancelled.
		cancelUpdateMiniScore();
	}

	/**
	 * 足球轮询
	 */
	private void scheduleUpdateMiniScore() {
		// Starts only when the fragment is added, the network is up and no poll is active. The
		// first run happens immediately. The runnable captures mGid, so a gid change needs a
		// cancel before scheduling.
		if(isAdded() && Utility.isNetworkAvailable(getActivity())) {
			if (mUpdateMiniTask == null || mUpdateMiniTask.isDone() || mUpdateMiniTask.isCancelled()) {
				String requestUrl = AppConfig.getInstance(getActivity()).getChangeRoundUrl();
				GetMatchMiniDataRunnable matchMiniData = new GetMatchMiniDataRunnable(getActivity(),
						mHandler,
						requestUrl, mGid);
				mUpdateMiniTask = ExecutorManager.getInstance().schedule(matchMiniData,
						0L,
						TIME_INTERVAL_MINI_SCORE);
			}
		}
	}

	/**
	 * 篮球轮询
	 */
	private void scheduleUpdateMiniBasket() {
		// Same guard as the football poll, using the basketball change URL and its own period.
		if (isAdded() && Utility.isNetworkAvailable(getActivity())) {
			if (mUpdateBasketMiniTask == null
					|| mUpdateBasketMiniTask.isDone()
					|| mUpdateBasketMiniTask.isCancelled()) {
				String requestUrl = AppConfig.getInstance(getActivity())
						.getLqjsbfChangeUrl();
				GetMatchListRunnable runnable = new GetMatchListRunnable(
						getActivity(),
						mHandler, requestUrl);
				mUpdateBasketMiniTask = ExecutorManager.getInstance().schedule(runnable,
						0L, TIME_INTERVAL_MINI_BASKET);
			}
		}
	}

	private void cancelUpdateMiniScore() {
		// Cancels with interruption. The reference is kept, and isCancelled lets the schedule
		// methods replace it.
		if (mUpdateMiniTask != null) {
			mUpdateMiniTask.cancel(true);
		}
	}

	private void cancelUpdateBasketMini() {
		if (mUpdateBasketMiniTask != null) {
			mUpdateBasketMiniTask.cancel(true);
		}
	}




	private void dealYouMengOnPageTime(int oldPos,int currentPos,boolean hasFucos){
		// Ends timing for the page being left and begins it for the new one. With hasFucos false
		// only the end runs, except that football's unfinished and finished pages are never timed.
		// Example: in basketball mode, moving from page 1 to 2 ends the WWSJSBF_FWSC timing and
		// starts YWSJSBF_FWSC.
		switch (oldPos) {
			case 0://关注
				if (!hasFucos){
					dealEndPageTime(oldPos, GZJSBF_FWSC);
					return;
				}

				if (currentPos==0){//点击关注
					dealBeginPageTime(currentPos, GZJSBF_FWL, GZJSBF_FWSC);
				}else if (currentPos==1){//点击未完赛
					dealEndPageTime(oldPos, GZJSBF_FWSC);
					if (isBasketball){
						dealBeginPageTime(currentPos, WWSJSBF_FWL, WWSJSBF_FWSC);
					}
				}else if (currentPos==2){//点击已完成
					dealEndPageTime(oldPos, GZJSBF_FWSC);
					if (isBasketball){
						dealBeginPageTime(currentPos, YWSJSBF_FWL, YWSJSBF_FWSC);
					}
				}
				break;
			case 1://未完赛
				if (!hasFucos&&isBasketball){
					dealEndPageTime(oldPos,WWSJSBF_FWSC);
					return;
				}
				if (currentPos==0){//点击关注
					if (isBasketball){
						dealEndPageTime(oldPos, WWSJSBF_FWSC);
					}
					dealBeginPageTime(currentPos, GZJSBF_FWL, GZJSBF_FWSC);
				}else if (currentPos==1){
					if (isBasketball){
						dealBeginPageTime(currentPos,WWSJSBF_FWL,WWSJSBF_FWSC);
					}
				}else if (currentPos==2){
					if (isBasketball){
						dealEndPageTime(oldPos, WWSJSBF_FWSC);
						dealBeginPageTime(currentPos,YWSJSBF_FWL,YWSJSBF_FWSC);
					}
				}
				break;
			case 2://已完成
				if (!hasFucos&&isBasketball){
					dealEndPageTime(oldPos,YWSJSBF_FWSC);
					return;
				}
				if (currentPos==0){//点击关注
					if (isBasketball){
						dealEndPageTime(oldPos, YWSJSBF_FWSC);
					}
					dealBeginPageTime(currentPos, GZJSBF_FWL, GZJSBF_FWSC);
				}else if (currentPos==1){
					if (isBasketball){
						dealEndPageTime(oldPos, YWSJSBF_FWSC);
						dealBeginPageTime(currentPos,WWSJSBF_FWL,WWSJSBF_FWSC);
					}
				}else if (currentPos==2){
					if (isBasketball){
						dealBeginPageTime(currentPos,YWSJSBF_FWL,YWSJSBF_FWSC);
					}
				}
				break;
		}
	}
	private void dealBeginPageTime(int index,String eventFwl,String eventFwsc ) {
		// Counts one visit, records the start time and opens the named page in analytics.
		AnalyticsHelper.onEvent(getActivity(),eventFwl);
		currentStartTime = System.currentTimeMillis();
		AnalyticsHelper.onPageStart(eventFwsc);
	}

	private void dealEndPageTime(int currentOrder, String pageName) {
		// The duration is in milliseconds, cast to int and reported once. The start time is then
		// reset to 0 so a repeated end call reports nothing.
		if (currentStartTime != 0) {
			currentEndTime = System.currentTimeMillis();
			int duration_time = (int) (currentEndTime - currentStartTime);
			currentStartTime = 0;
			HashMap<String,String> map=new HashMap<>();
			map.put("页面时间","持续时长");
			AnalyticsHelper.onEventValue(getActivity(), pageName,map , duration_time );
			AnalyticsHelper. onPageEnd(pageName);
		}
	}

	@Override
	public void loadData(String userId, String type) {
		// Reloads football for the current gid: ftype "0" on page 1 and "1" on any other page.
		if (!isAdded()) {
			return;
		}
		if (!Utility.isNetworkAvailable(getActivity())) {
			showToast("无网络连接");
			return;
		}else{
			String requestUrl = AppConfig.getInstance(getActivity()).getFootMatchUrl();
			HashMap<String, String> param = new HashMap<>();
			param.put("basket", "2");
			param.put("gameid", mGid);
			param.put("ftype", currentPos == 1 ? "0" : "1");
			GetScoreDataRunnable scores = new GetScoreDataRunnable(getActivity(),
					mHandler,
					requestUrl, param);
			ExecutorManager.getInstance().submit(scores);
		}
	}

	@Override
	public void onRefresh() {
		if (!isAdded()) {
			return;
		}
		// Offline, a toast shows and the current list stops refreshing.
		if (!LormeVio.isNetworkConnected) {
			stopRefresh();
			return;
		}
		// Football reloads the current page and, on page 1, restarts the poll; cancel comes first
		// because schedule ignores a live task. Basketball page 1 restarts the basketball poll and
		// reloads unfinished data, and page 2 reloads finished data.
		if (!isBasketball) {
			updateScoreMatch(currentPos - 1);
			if (currentPos == 1) {
				cancelUpdateMiniScore();
				scheduleUpdateMiniScore();
			}
		} else {
			if (currentPos == 1) {
				cancelUpdateBasketMini();
				scheduleUpdateMiniBasket();
				updataUnfinishBasketData();
			}
			if (currentPos == 2) {
				updatDoneBasketData();

			}
		}
	}

	private void stopRefresh(){
		// Shows the offline toast, then stops the pull-refresh of the list on the current page.
		showToast(getResources().getString(R.string.network_not_connected));
		switch (currentPos) {
			case 0:
				mScoreAndBasketFollowList.stopRefresh();
				break;
			case 1:
				if (isBasketball){
					mBasketUnfinishedList.stopRefresh();
				}
				mScoreUnfinishedList.stopRefresh();
				break;
			case 2:
				if (isBasketball){
					mBasketDoneList.stopRefresh();
				}
				mScoreDoneList.stopRefresh();
				break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onTabClick(boolean isTrue) {
		// Leaving the tab cancels both polls. Either way pageChange is replayed: with mHasFocus
		// false it only closes timing, and with true it reloads the current page.
		if (isTrue) {
			mHasFocus = true;
		} else {
			mHasFocus = false;
			cancelUpdateMiniScore();
			cancelUpdateBasketMini();
		}
		pageChange(currentPos);
	}

	@Override
	public void onNetChange(boolean netState) {
	}
}
