/*
 * Drives the 3D lottery number-picking screen: four ball grids whose visible areas, titles, limits
 * and omission numbers change with the selected play type, plus a sliding panel listing past
 * draws. Each area's picks live in a LotteryBallAdapter; every change flows through
 * ballchangecallback into calcDcLotteryNum, which stores the bet count in mZhushu and prints count
 * and price. Picks are copied into per-play TreeSets when the type changes or the fragment pauses,
 * and handed back when that type is shown again. A history task reports through mHandler, which
 * fills the draw list, current-issue fields and omission arrays. Confirming turns the picks into
 * LotteryRecord rows, then opens TouzhuActivity and finishes the host activity.
 */
package com.lormevio.lottery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.adapters.LotteryBallAdapter.BallChange;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.listener.ShakeListener.OnShakeListener;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 福彩3D购彩中心<br>
 * <ul>
 * <li>包含选球区域和滑动列表，列表中存放开奖结果</li>
 * </ul>
 */
public class TD_BuyCenterFragment extends BaseFragment implements OnClickListener,BallChange{
	/**
	 * Connectivity changes are ignored here; history is fetched again only from initInnerData, or
	 * from onResume once the list is still empty after TIME_DELAY.
	 */
	public void netChangedCallBack(boolean connect) {

	}

	/** DEBUG **/
	private static final boolean DEBUG = false;
	private static final String TAG = "TD_BuyCenterFragment";

	/**
	 * Kept across onCreateView calls so a second call can return the same hierarchy, with its
	 * listeners and adapters, instead of inflating again.
	 */
	private View rootView;

	/** 选球区域标题 */
	private RelativeLayout mballAreatTitle1,mballAreatTitle2,mballAreatTitle3;
	private TextView mballAreatTitle1View,mballAreatTitle2View,mballAreatTitle3View;
	/**
	 * The two rule lines under the grids; refreshSelectBall rewrites both for each play type.
	 */
	private TextView mBallAreaInfo1;
	private TextView mBallAreaInfo2;
	
	/** 号码行第2区选择行 */
	private InnerGridView mRed2BallView;
	/** 号码行第3区选择行 */
	private InnerGridView mRed3BallView;
	/** 号码行第1区选择行 */
	private InnerGridView mRed1BallView;
	/**
	 * Fourth grid with 28 sum balls, made visible only for zhixuanhezhi; the other grids hold 10
	 * digit balls each.
	 */
	private InnerGridView mRed4BallView;
	/**
	 * One adapter per area, created in onCreate so selections outlive view recreation. Each holds
	 * the live selection for its area, and the meaning of an area depends on mPlayType: hundreds,
	 * tens and units for zhixuan, 不同号 and 同号 for zu3danshi, and the only area for zu3fushi and
	 * zu6fushi.
	 */
	private LotteryBallAdapter mRed1BallAdapter;
	private LotteryBallAdapter mRed2BallAdapter;
	private LotteryBallAdapter mRed3BallAdapter;
	private LotteryBallAdapter mRed4BallAdapter;

	/** 彩种 */
	private String mLotteryType;
	

	/** 遗漏数据  **/
	private Integer[] mZhixuanYilou1;
	/**
	 * Until dealYilouData replaces them, these arrays contain only nulls. Arrays 1 to 3 serve
	 * zhixuan and zu6 position by position, mHezhiYilou the 28 sums, and mZusanFushiYilou the
	 * single area of zu3fushi and zu6fushi.
	 */
	private Integer[] mZhixuanYilou2;
	private Integer[] mZhixuanYilou3;
	private Integer[] mHezhiYilou;
	private Integer[] mZusanFushiYilou;
	
	/**
	 * Last bet count from calcDcLotteryNum; the confirm button reads it instead of recounting, so
	 * it must be refreshed after every selection change.
	 */
	private int mZhushu;
	private TextView mTotalPrice;
	
	/** 历史开奖数据   **/

	private ListView mInnerList;
	//保存开奖记录的序列
	private static ArrayList<LotteryFlagData> mLotteryResults;
	/**
	 * This list is static, so every instance of this fragment shares it.
	 * onCreate and initInnerData replace them for each new instance.
	 */
	private DcInnerAdapter mInnerAdapter;
	/**
	 * Hint row with progress bar and text: shown while loading and after a failed load with
	 * network, hidden when the list or the network-error layout is shown.
	 */
	private View mInnerListHeader;
	private TextView mInnterHintText;
	private ProgressBar mInnerProgressBar;
	private RelativeLayout mInnerNetErrorLayout;
    /**
     * Current history request; doGetData replaces it and cancels it first if it is still running.
     */
    private DoGetLotteryHistoryTask mDoGetPidHisThread;
	
	/** 当前期次 **/
	private TextView mCurrentPidTextView;
	/**
	 * Shows the current issue's closing time, formatted in showTopPidData.
	 */
	private TextView mCurrentEndTime;
	//当前期截止时间
	private String mEndTime;
	
	 /**
     * 滑动面板
     */
    private SlidingUpPanelLayout mSlidingLayout;
    private ImageView mBottomArrowView;//收起展开图标

	/**
	 * Activity-scoped preferences; here they hold only the shake switch under SHAKE_KEY.
	 */
	private SharedPreferences mSharedPreferences;
	private Editor mEditor;

	/** 摇一摇 */
	private ImageButton mShakeSwitch;
	/** 中奖状态按钮  **/
	private ImageView rightBtn;
	
	private ShakeListener mShakeListener;
	private Vibrator mVirate;
	private static final String SHAKE_KEY = "shake_key";
	/**
	 * Read in initButton with default true, flipped and committed by the shake button, and checked
	 * on every shake.
	 */
	private boolean mIsShakeOn;

	/**
	 * Receives the history task's results on the thread that constructs the fragment.
	 */
	private Handler mHandler;

	/**
	 * Current play type. It chooses the layout, counting rule, omission data, random pick and bet
	 * string format, and is switched only through setPlayType.
	 */
	private TDPlayType mPlayType;
    /**
     * Taken from PidData.getExtra and passed on as MAX_ZHUIHAO_QI when opening TouzhuActivity;
     * null until issue data arrives.
     */
    private String mMaxQi;
	/**
	 * Set only when initInnerData starts a load; onResume measures TIME_DELAY from it.
	 */
	private long mStartTime;
	/**
	 * 15 seconds in milliseconds: the minimum gap before onResume fetches again while the list is
	 * still empty.
	 */
	private int TIME_DELAY = 15*1000;

	/** 号码个数 **/
	final int countNum;
	/** 和值个数 **/
	final int countSum;

	/** 各玩法分别保存的选号  **/
	private TreeSet<Integer> mZhixuanred1;
	/**
	 * Per-play copies of the selections. saveSelectBallDataByType fills them from the adapters,
	 * and refreshSelectBall hands them back, so each play type keeps its own picks.
	 */
	private TreeSet<Integer> mZhixuanred2;
	private TreeSet<Integer> mZhixuanred3;
	private TreeSet<Integer> mZhixuanhezhired1;
	private TreeSet<Integer> mZu3danshiRed1;
	private TreeSet<Integer> mZu3danshiRed2;
	private TreeSet<Integer> mZu3fushiRed1;
	private TreeSet<Integer> mZu6Red1;
	private TreeSet<Integer> mZu6Red2;
	private TreeSet<Integer> mZu6Red3;
	private TreeSet<Integer> mZu6fushiRed1;
	
	//当前期次信息
	private String mFullPid;
	/**
	 * Issue state string from PidData; showTopPidData parses it as an integer to pick the result
	 * icon.
	 */
	private String mTouzhuState;
	
	/**
	 * The count fields are final, so they are set here: 10 digit balls and 28 sum values, matching
	 * the adapters built in onCreate.
	 */
	public TD_BuyCenterFragment() {
		countNum = 10;
		countSum = 28;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages can arrive after the fragment has left its activity; without this guard
				// getActivity(), getString and the views would be used while detached.
				if (isAdded()) {
					super.handleMessage(msg);
					if (isAdded()) {
						switch (msg.what) {
						case 2:
							showDataLoadFailed();
							break;
						// Code 23 carries PidData. It only stores the issue fields; the header
						// text is drawn later, by showTopPidData, after the history list arrives
						// in code 176.
						case 23:
							if (msg.obj != null) {
								dealTopData((PidData) msg.obj);
							}
							break;
						// Code 61 carries the omission arrays; a null payload is ignored and the
						// previous arrays stay in place.
						case 61:
							if (msg.obj != null) {
								dealYilouData((Integer[][]) msg.obj);
							}
							break;
						// Code 176 carries the draw list. The list is cleared before the new rows
						// are added, so repeated loads replace the rows instead of adding to them.
						case 176:
							if (isAdded() && !isDetached()) {
								mLotteryResults.clear();
								showInnerLotteryResult();
								mLotteryResults.addAll((ArrayList<LotteryFlagData>) msg.obj);
								if (mLotteryResults != null && mLotteryResults.size() > 0) {
									//最新一期显示在列表底部
									Collections.reverse(mLotteryResults);
									showTopPidData();
									// After the reverse, the newest draw is the last index, so the
									// list scrolls to the bottom row.
									mInnerList.setSelection(mLotteryResults.size() - 1);
								} else {
									showDataLoadFailed();
								}
								mInnerAdapter.notifyDataSetChanged();
								// Runs even on an empty result, so the grids always get the
								// currently held omission arrays.
								update3DYilouByType(mPlayType);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		};
	}

	/**
	 * Runs once per instance, before onCreateView. It sets up adapters, per-play sets, omission
	 * arrays and a fresh draw list, which must exist before initInnerData passes it to
	 * DcInnerAdapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 mPlayType = TDPlayType.zhixuan;
		 // getPreferences scopes the file to the host activity, so the shake setting is shared by
		 // fragments of that activity only.
		 mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		 mEditor = mSharedPreferences.edit();
		
		/** 初始化4个红色选球适配器 **/
		mRed1BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
		// Each adapter receives this fragment as its BallChange listener, so every tap ends in
		// ballchangecallback, which recounts bets or resolves conflicts.
		mRed2BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
		mRed3BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
		mRed4BallAdapter = new LotteryBallAdapter(getActivity(), 28, 0, this);
		mRed1BallAdapter.setDisYilou();
		mRed2BallAdapter.setDisYilou();
		mRed3BallAdapter.setDisYilou();
		mRed4BallAdapter.setDisYilou();
		
		/** 选中号码 **/
		mZhixuanred1 = new TreeSet<Integer>();
		mZhixuanred2 = new TreeSet<Integer>();
		mZhixuanred3 = new TreeSet<Integer>();
		mZhixuanhezhired1= new TreeSet<Integer>();
		mZu3danshiRed1 = new TreeSet<Integer>();
		mZu3danshiRed2 = new TreeSet<Integer>();
		mZu3fushiRed1 = new TreeSet<Integer>();
		mZu6Red1 = new TreeSet<Integer>();
		mZu6Red2 = new TreeSet<Integer>();
		mZu6Red3 = new TreeSet<Integer>();
		mZu6fushiRed1 = new TreeSet<Integer>();
		
		/** 遗漏数据  **/
		mZhixuanYilou1 = new Integer[10];
		// Sized to match the ball counts of the areas they annotate: 10 digits, or 28 sums for
		// mHezhiYilou.
		mZhixuanYilou2 = new Integer[10];
		mZhixuanYilou3 = new Integer[10];
		mHezhiYilou = new Integer[28];
		mZusanFushiYilou = new Integer[10];
		
		/** 彩种  **/
		Bundle bundle = getActivity().getIntent().getExtras();
		// The lottery type goes to DcInnerAdapter, the history request, every saved LotteryRecord
		// and the TouzhuActivity extras.
		mLotteryType = bundle.getString("key_type");
		
		/** 玩法  **/
		try {
			// A missing extra (valueOf(null)) or an unknown name makes valueOf throw, and the
			// catch falls back to zhixuan.
			mPlayType =TDPlayType.valueOf(bundle
					.getString("key_play_type"));
		} catch (Exception e) {
			// 无法解析时使用直选
			mPlayType = TDPlayType.zhixuan;
		}
		
		/** 历史开奖数据  **/
		
		mLotteryResults = new ArrayList<LotteryFlagData>();
		// Empty until issue data arrives; showTopPidData cannot parse it and then shows the time
		// for 0 milliseconds.
		mEndTime = "";
	}

	/**
	 * Builds the screen in a fixed order. Panel and history come first, then the ball limits, grid
	 * binding, play-type layout and buttons, and finally restoring picks when coming back from the
	 * bet list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* 已挂在父视图上的视图直接复用 */
		if (rootView != null && rootView.getParent() != null) {
			// When the cached view is still attached, detaching it from its old parent lets the
			// caller add it again without an exception about a view that already has a parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
			return rootView;
		}

		// Inflated with attachToRoot false; the fragment framework adds the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.td_buycenter, container, false);
		
		/** 顶部title区 **/
		rightBtn = (ImageView) rootView.findViewById(R.id.ef_outer_rightbtn);
		
		/** 底部总的购彩金额区域 */
		mTotalPrice = (TextView) rootView.findViewById(R.id.ef_total_price);
		
		/** 要选择的数字上方3列显示区域(position 0~2) */
		mballAreatTitle1 = (RelativeLayout) rootView.findViewById(R.id.ef_ball_area_title1);
		mballAreatTitle2 = (RelativeLayout) rootView.findViewById(R.id.ef_ball_area_title2);
		mballAreatTitle3 = (RelativeLayout) rootView.findViewById(R.id.ef_ball_area_title3);
		/** 选择的数字上方3列标题(position 0~2) */
		mballAreatTitle1View = (TextView) rootView.findViewById(R.id.ef_ball_red1);
		mballAreatTitle2View = (TextView) rootView.findViewById(R.id.ef_ball_red2);
		mballAreatTitle3View = (TextView) rootView.findViewById(R.id.ef_ball_red3);
		
		/** 底部规则信息显示 */
		mBallAreaInfo1 = (TextView) rootView.findViewById(R.id.ef_title_msg1);
		mBallAreaInfo2 = (TextView) rootView.findViewById(R.id.ef_title_msg2);

		// 摇一摇
		mShakeListener = new ShakeListener(getActivity());
       // 震动
       mVirate = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
       
	      /* 初始化滑动面板 */
	      mBottomArrowView = (ImageView) rootView.findViewById(R.id.ef_head_out_bottom);
		 // The arrow toggles the sliding panel in onClick; initSlidingView starts it expanded.
		 mBottomArrowView.setOnClickListener(this);
		 initSlidingView(rootView);	
		 
		 // Must run before initSelectBallArea: it creates mInnerAdapter and may start the history
		 // request that later calls update3DYilouByType.
		 initInnerData(rootView);
		
		//初始化四个区域的最大选择数目
		mRed1BallAdapter.setMaxBallSelCount(10);
		// Starting limits: up to all 10 digits per area and all 28 sums. refreshSelectBall lowers
		// the three digit areas to 8 for zu6.
		mRed2BallAdapter.setMaxBallSelCount(10);
		mRed3BallAdapter.setMaxBallSelCount(10);
		mRed4BallAdapter.setMaxBallSelCount(28);
	
		mRed1BallAdapter.setBallType(1);
		mRed2BallAdapter.setBallType(1);
		mRed3BallAdapter.setBallType(1);
		mRed4BallAdapter.setBallType(1);

		// Binds the grids to their adapters; refreshSelectBall, called next, sets visibility on
		// these grids, so this step has to come first.
		initSelectBallArea(rootView,0);
		
		//根据玩法切换界面
		refreshSelectBall(mPlayType);
		
		initButton(rootView);
		
		// Set when the screen was opened to edit an existing bet; handleIntent then reloads its
		// numbers from ThreeDActivity.mRed into the grids.
		if(ThreeDActivity.isFromTozhu){
			handleIntent(rootView);
		}

		return rootView;
	}

	/**
	 * 初始化滑动页面
	 */
	private void initSlidingView(View view) {
        // The panel opens expanded, so the draw history is visible on first display.
        mSlidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mSlidingLayout.expandPane();

        mCurrentPidTextView = (TextView) view.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) view.findViewById(R.id.ef_outer_time);
	}
	/**
	 * 初始化滑动页面内部数据
	 */
	private void initInnerData(View view) {
		// Chooses between list, loading hint and network-error layout. The fetch starts only when
		// there is network and no rows are held yet.
		mInnerNetErrorLayout = (RelativeLayout) view.findViewById(R.id.net_error_layout);
		
		mInnerList = (ListView) view.findViewById(R.id.ef_buycenter_inner_list);
		//在构造时候传入数据
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults,false,mLotteryType);
	
		view.findViewById(R.id.net_error_settings).setOnClickListener(this);
		// The adapter was built around mLotteryResults itself, so the handler's clear, addAll and
		// reverse on that list, followed by notifyDataSetChanged, refresh the rows.
		mInnerList.setAdapter(mInnerAdapter);
		
		/**暂无数据页面关联**/
		
		mInnerListHeader = view.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);
		
		mInnterHintText = (TextView) view.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) view.findViewById(R.id.dc_inner_progress);
		
		// Without network no request is made and only the error layout with its settings button
		// shows.
		if(Utility.isNetworkAvailable(getActivity())){	
			//有网才展示出网络页面
			showInnerLotteryResult();
			if(mLotteryResults.size()<=0){
				mInnerListHeader.setVisibility(View.VISIBLE);
				//显示加载中
				if(mInnerProgressBar.getVisibility() == View.GONE){
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				// Stamped before the request, so an onResume right after onCreateView (within 15
				// s) does not fetch a second time.
				mStartTime = System.currentTimeMillis();
				doGetData();
			}else{
				mInnerListHeader.setVisibility(View.GONE);
			}
			 
		}else{
			showInnerNetError();
		}
	}
	/** 展示开奖内容出错 */
	public  void showInnerNetError(){
		// Hides the list and hint row, leaving only the error layout, whose net_error_settings
		// button opens the system network settings.
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which unregisters and releases the listener; each resume registers
		// again and installs a new callback.
		registerShakeListener();
		
		/**  数据刷新 **/
		if(mLotteryResults !=null&&mLotteryResults.size()==0){
			// Example: if the list is still empty 20,000 ms after mStartTime, a new fetch starts;
			// at 5,000 ms nothing happens. mStartTime is not reset by this fetch.
			if(System.currentTimeMillis() - mStartTime > TIME_DELAY){
	        	doGetData();
	        }
		}else {
			//展示内容
			showInnerLotteryResult();
			// With rows already held, the issue header is redrawn from the stored mEndTime,
			// mTouzhuState and the current pid.
			showTopPidData();
		}
	}

	/**
	 * 注册摇一摇
	 */
	private void registerShakeListener() {

		// Registers before installing the callback; the callback reads mIsShakeOn at shake time,
		// so toggling the switch applies at once without registering again.
		mShakeListener.registerListener();
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes count only while ThreeDActivity reports position 0; at any other position
				// they are ignored.
				if ( ThreeDActivity.getCurrentPosition() != 0) {
					return;
				}
				if (mIsShakeOn) {
					//摇动之后会震动
					mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
					randomGenData();
				}
			}
		});
	}
	
	/**
	 * 摇一摇，生成随机数据
	 */
	private void randomGenData() {
		// Fills only the areas the current play type uses, then recounts. For zu3danshi the 同号
		// digit is drawn again until it differs from the 不同号 digit; zu6 spreads three drawn digits
		// over the three areas.
		switch (this.mPlayType) {
		case zhixuan:
			TreeSet<Integer> randomred1 = PriceUtil.randomNumberSet(10, 1);
			mRed1BallAdapter.setSelectBall(randomred1);
			mRed1BallAdapter.notifyDataSetChanged();
			TreeSet<Integer> randomred2 = PriceUtil.randomNumberSet(10, 1);
			mRed2BallAdapter.setSelectBall(randomred2);
			mRed2BallAdapter.notifyDataSetChanged();
			TreeSet<Integer> randomred3 = PriceUtil.randomNumberSet(10, 1);
			mRed3BallAdapter.setSelectBall(randomred3);
			mRed3BallAdapter.notifyDataSetChanged();
			break;
		case zhixuanhezhi:// 和值
			TreeSet<Integer> red4Random = PriceUtil.randomNumberSet(28, 1);
			mRed4BallAdapter.setSelectBall(red4Random);
			mRed4BallAdapter.notifyDataSetChanged();
			break;
		case zu3danshi:// 组三单式，同号与不同号不能相同
			TreeSet<Integer> zu3danshiRed1 = PriceUtil.randomNumberSet(10, 1);
			mRed1BallAdapter.setSelectBall(zu3danshiRed1);
			mRed1BallAdapter.notifyDataSetChanged();
			
			TreeSet<Integer> zu3danshiRed2 = PriceUtil.randomNumberSet(10, 1);
			// Each set was asked for one number, so first() is that number; the loop repeats the
			// draw until the 同号 digit differs from it.
			Integer zuSanNum =zu3danshiRed1.first();
			while (zuSanNum.equals(zu3danshiRed2.first())) {
				zu3danshiRed2 = PriceUtil.randomNumberSet(10, 1);
			}
			
			mRed2BallAdapter.setSelectBall(zu3danshiRed2);
			mRed2BallAdapter.notifyDataSetChanged();
			break;
			
		case zu3fushi:// 组三复式
			TreeSet<Integer> zu3fushiRed1 = PriceUtil.randomNumberSet(10, 2);
			mRed1BallAdapter.setSelectBall(zu3fushiRed1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
			
		case zu6://组6
			// A TreeSet keeps ascending order, so with three drawn digits first() is the smallest
			// and last() the largest; removing the smallest leaves the middle one at first().
			TreeSet<Integer> zu6TreeSet = PriceUtil.randomNumberSet(10, 3);
			//把最小的放到第一项
			TreeSet<Integer> treeRed1Random = new TreeSet<Integer>();
			// Example: drawn {2,5,8} gives area 1 {2}, area 2 {5} after 2 is removed, and area 3
			// {8}.
			treeRed1Random.add(zu6TreeSet.first());
			mRed1BallAdapter.setSelectBall(treeRed1Random);
			//把中间的值放到第二项
			zu6TreeSet.remove(treeRed1Random.first());
			treeRed1Random.clear();
			treeRed1Random.add(zu6TreeSet.first());
			mRed2BallAdapter.setSelectBall(treeRed1Random);
			//把最大的放到第三项
			treeRed1Random.clear();
			treeRed1Random.add(zu6TreeSet.last());
			mRed3BallAdapter.setSelectBall(treeRed1Random);
			
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			
			break;
			
		case zu6fushi:// 组6复式
			TreeSet<Integer> zu6fushiRed1 = PriceUtil.randomNumberSet(10, 3);
			mRed1BallAdapter.setSelectBall(zu6fushiRed1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Setting selections does not call ballchangecallback, so the bet count and price are
		// refreshed here.
		calcDcLotteryNum();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Release after unregister; onCreateView builds a new ShakeListener only when it inflates
		// again, and onResume calls registerListener on the existing one.
		mShakeListener.unregisterListener();
		mShakeListener.release();
		
		//onpause中保存当前选项
		saveSelectBallDataByType(mPlayType);
	}

	void initSelectBallArea(View view,int type) {
		// Binds all four grids to their adapters; the int argument does not affect the result.
		// Omission numbers are pushed for mPlayType after binding.
		Log.d(TAG, "initSelectBallArea");
		/* 初始化号码区域 */
		mRed1BallView = (InnerGridView) view.findViewById(R.id.ef_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);
		mRed2BallView = (InnerGridView) view.findViewById(R.id.ef_redball_area2);
		mRed2BallView.setAdapter(mRed2BallAdapter);
		mRed3BallView = (InnerGridView) view.findViewById(R.id.ef_redball_area3);
		mRed3BallView.setAdapter(mRed3BallAdapter);
		update3DYilouByType(mPlayType);
		
		mRed4BallView = (InnerGridView)view.findViewById(R.id.ef_redball_area4);
		mRed4BallView.setAdapter(mRed4BallAdapter);
		update3DYilouByType(mPlayType);
	}

	void initButton(View view) {
		// 摇一摇
		mShakeSwitch = (ImageButton) view.findViewById(R.id.ef_shake_switch);
		//在sp中保存的key是否点亮摇一摇,默认是点亮摇一摇
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		// Sets the switch icon from the stored preference before the click handler is attached.
		refreshShakeSwitch();
		
		mShakeSwitch.setOnClickListener(this);
		
		/** 清除 */
		view.findViewById(R.id.ef_clear_btn).setOnClickListener(this);
		/** 确认投注 */
		view.findViewById(R.id.ef_confirm_btn).setOnClickListener(this);
	}

	/**
	 * 重复计算当前选择的号码变动信息:注数、价格等，刷新底部信息
	 */
	void calcDcLotteryNum() {
		// Counts the bets for the current play type from the adapters' selections, stores it in
		// mZhushu and shows the count and price, with the numbers coloured.
		int redNum1 = 0;
		int redNum2 = 0;
		int redNum3 = 0;

		redNum1 = mRed1BallAdapter.getSelectBall().size();
		redNum2 = mRed2BallAdapter.getSelectBall().size();
		redNum3 = mRed3BallAdapter.getSelectBall().size();
		

		int count = 0;
		switch (this.mPlayType) {
		case zhixuan:
			// Every hundreds, tens and units combination is one bet: picks {1,3}, {2} and {5,7}
			// give 2 × 1 × 2 = 4.
			count = redNum1 * redNum2 * redNum3;
			break;
		case zhixuanhezhi:// 和值
			count = 0;
			// Each selected sum contributes PriceUtil.sumFrequency of that sum, so the count
			// depends on which sums are picked, not only on how many.
			for (Integer red : mRed4BallAdapter.getSelectBall()) {
				count += PriceUtil.sumFrequency(red);
			}
			break;
			
		case zu3danshi:  // 组三单式
			count = redNum1 * redNum2;
			break;
		case zu3fushi:// 组三复式
			// The count comes from PriceUtil.permutationPairs applied to the number of digits
			// chosen in area 1.
			count = PriceUtil.permutationPairs(redNum1);
			break;
			
		case zu6://组6

			//计算组6的注数
			count = calcZu6Zhushu(mRed1BallAdapter.getSelectBall(),mRed2BallAdapter.getSelectBall(),mRed3BallAdapter.getSelectBall());
			break;
			
		case zu6fushi:// 组6复式
		    // Only the number of digits in area 1 matters here; see calcZu6fushiZhushu.
		    count = calcZu6fushiZhushu(redNum1);
			break;
		default:
			break;
		}

		String priceFormat = getResources().getString(R.string.price_msg);
		String priceMsg = null;
		mZhushu = count;
		// Each bet costs 2, so 4 bets are filled into price_msg as count 4 and price 8.
		priceMsg = String.format(priceFormat, count, count * 2);
		int[] colorIndex = new int[3];
		colorIndex[0] = priceMsg.indexOf("共");
		
		// Positions of the marker characters decide what is coloured; a missing marker is clamped
		// to index 0.
		colorIndex[1] = priceMsg.indexOf("注");
		colorIndex[2] = priceMsg.indexOf("元");
		if (colorIndex[0] < 0) {
			colorIndex[0] = 0;
		}
		if (colorIndex[1] < 0) {
			colorIndex[1] = 0;
		}
		if (colorIndex[2] < 0) {
			colorIndex[2] = 0;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(priceMsg);
		// Spans colour the text between 共 and 注 and between 注 and 元. If the text were 共4注8元,
		// indexes 0, 2 and 4 would give spans [1,2) and [3,4), covering 4 and 8.
		style.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.bottom_price_num)),
				colorIndex[0] + 1, colorIndex[1],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.bottom_price_num)),
				colorIndex[1] + 1, colorIndex[2],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		
		mTotalPrice.setText(style);
	}
	/**
	 * zu6fushi 的注数
	 * @param n 选中的号码个数
	 * @return 注数
	 */
	private int calcZu6fushiZhushu( int n) {
		// Each value equals n·(n−1)·(n−2)/6, the number of ways to choose three different digits:
		// 5 digits give 5·4·3/6 = 10. Any count outside 3 to 10 gives 0.
		switch(n){
		case 3:
			return 1;
		case 4:
			return 4;
		case 5:
			return 10;
		case 6:
			return 20;
		case 7:
			return 35;
		case 8:
			return 56;
		case 9:
			return 84;
		case 10:
			return 120;
		default:
			return 0;
		}
	}

	/**
	 * 计算组6的注数算法
	 * @param zu6Red1Set
	 * @param zu6Red2Set
	 * @param zu6Red3Set
	 */
	private int calcZu6Zhushu(TreeSet<Integer> zu6Red1Set,
			TreeSet<Integer> zu6Red2Set, TreeSet<Integer> zu6Red3Set) {
		// Any empty or null area means no full zu6 combination exists, so the result is 0.
		if (zu6Red1Set == null || zu6Red1Set.size() == 0 || zu6Red2Set == null
				|| zu6Red2Set.size() == 0 || zu6Red3Set == null
				|| zu6Red3Set.size() == 0) {
			return 0;
		} else {
			boolean flag = false;
			//先求zu6red2set和zu6red1set中的crash;
			TreeSet<Integer> removeZu6Red2TreeSet = new TreeSet<Integer>();
			// The tens area is counted without the digits already in the hundreds area; copies are
			// used so the adapters' sets stay unchanged.
			removeZu6Red2TreeSet.addAll(zu6Red2Set);
			flag = removeZu6Red2TreeSet.removeAll(zu6Red1Set);
			
			//再求zu6Red3Set中的crash
			TreeSet<Integer> removeZu6Red3TreeSet = new TreeSet<Integer>();
			removeZu6Red3TreeSet.addAll(zu6Red3Set);
			// The units area is counted without digits already in the hundreds area or in the
			// reduced tens area.
			flag = flag | removeZu6Red3TreeSet.removeAll(zu6Red1Set);
			flag = flag | removeZu6Red3TreeSet.removeAll(removeZu6Red2TreeSet);
			
			int red1Num = zu6Red1Set.size();
			int red2Num = removeZu6Red2TreeSet.size();
			// Example: {1,2}, {2,3} and {3,4} reduce to tens {3} and units {4}, giving 2 × 1 × 1 =
			// 2.
			int red3Num = removeZu6Red3TreeSet.size();
			
			//去重后的注数
			return  red1Num * red2Num * red3Num;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the panel arrow, shake switch, clear, confirm and network-settings buttons. Each
		// branch except the arrow logs a ClickStatistics event first.
		switch (v.getId()) {
		case R.id.ef_head_out_bottom:
			// Toggles the sliding panel between expanded and collapsed.
			if(mSlidingLayout.isExpanded()){
				mSlidingLayout.collapsePane();
			}else{
				mSlidingLayout.expandPane();
			}
			break;
		case R.id.ef_shake_switch:
			ClickStatistics.record(getActivity(),"190","3");
			//切换摇一摇状态并保存
			mIsShakeOn = !mIsShakeOn;
			// Committed at once, so the choice survives the activity being recreated;
			// refreshShakeSwitch then updates the icon.
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			mEditor.commit();
			refreshShakeSwitch();
			break;

		/** 清除 */
		case R.id.ef_clear_btn:
			ClickStatistics.record(getActivity(),"190","4");
			// All four areas are cleared, including ones hidden for the current play type, and the
			// count and price drop to 0.
			mRed1BallAdapter.getSelectBall().clear();
			mRed2BallAdapter.getSelectBall().clear();
			mRed3BallAdapter.getSelectBall().clear();
			mRed4BallAdapter.getSelectBall().clear();
			calcDcLotteryNum();
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			mRed4BallAdapter.notifyDataSetChanged();
			
			
			break;
		case R.id.ef_confirm_btn:
			//有注数或已选号码时投注，否则随机选号
			if (mZhushu > 0 || !isSelectedBallEmpty()) {
				
				// Some picks exist but do not form a full bet (for example only the hundreds area
				// filled for zhixuan), so only a toast is shown.
				if (mZhushu == 0) {
					this.showToast(R.string.touzhu_error_atleast_one);
				} else {
					// Each area becomes its digits joined by spaces with a trailing space; the
					// play-type switch below reshapes them into bet strings.
					StringBuilder redBallStr1 = new StringBuilder();
					StringBuilder redBallStr2 = new StringBuilder();
					StringBuilder redBallStr3 = new StringBuilder();
					StringBuilder redBallStr4 = new StringBuilder();
					
					
					for (Integer red : mRed1BallAdapter.getSelectBall()) {
						redBallStr1.append(red);
						redBallStr1.append(" ");
					}
					
					//投注数据统计
					ClickStatistics.record(getActivity(),"190","6");
					
					for (Integer red : mRed2BallAdapter.getSelectBall()) {
						redBallStr2.append(red);
						redBallStr2.append(" ");
					}
					
					for (Integer red : mRed3BallAdapter.getSelectBall()) {
						redBallStr3.append(red);
						redBallStr3.append(" ");
					}
					
					for (Integer red : mRed4BallAdapter.getSelectBall()) {
						redBallStr4.append(red);
						redBallStr4.append(" ");
					}
					
					ArrayList<String> lotteryNumsList = new ArrayList<String>();
					
					switch (this.mPlayType) {
					case zhixuan:
						// Spaces are removed inside each area, so picks {1,3}, {2} and {5} become
						// "13 2 5", the same shape handleIntent reads back.
						lotteryNumsList.add(redBallStr1.toString().trim().replace(" ","")
								+ " "
								+ redBallStr2.toString().trim().replace(" ","")
								+ " "
								+ redBallStr3.toString().trim().replace(" ","")
						);
						break;
					case zhixuanhezhi:
						
						// The sums stay space-separated in one record, e.g. "3 15 27".
						lotteryNumsList.add(redBallStr4.toString().trim());
						
						break;
						
					case zu3danshi:
						
						// The trailing space is trimmed before splitting, so no empty token is
						// produced.
						String splitRed1Str[] = redBallStr1.toString().trim().split(" ");
						String splitRed2Str[] = redBallStr2.toString().trim().split(" ");
						
						for(int i=0;i<splitRed1Str.length;i++) {
							for(int j=0;j<splitRed2Str.length;j++) {
								// One record per pair, with the 同号 digit written twice: 不同号 {1,2}
								// and 同号 {4} give "1 4 4" and "2 4 4".
								lotteryNumsList.add(splitRed1Str[i] + " " + splitRed2Str[j] + " " + splitRed2Str[j]);
							}
						}
						
						break;
					case zu3fushi:
						lotteryNumsList.add(redBallStr1.toString().trim());
						
						break;
					case zu6:
						
						// The trailing space is not trimmed, but String.split drops trailing empty
						// strings, so "1 2 " splits to ["1","2"]. One record is written per
						// hundreds, tens and units combination.
						String splitRed1Str1[] = redBallStr1.toString().split(" ");
						String splitRed2Str1[] = redBallStr2.toString().split(" ");
						String splitRed3Str1[] = redBallStr3.toString().split(" ");
						
						for(int i=0;i<splitRed1Str1.length;i++) {
							for(int j=0;j<splitRed2Str1.length;j++) {
								for(int k=0;k<splitRed3Str1.length;k++) {
									lotteryNumsList.add(splitRed1Str1[i] + " " + splitRed2Str1[j] + " " + splitRed3Str1[k]);
								}
							}
						}
						break;
					case zu6fushi:
						// zu3fushi and zu6fushi store every chosen digit in a single record.
						lotteryNumsList.add(redBallStr1.toString().trim());
						
						break;
					default:
						break;
					}
					
					
					int count = 0;
					// In edit mode the first record overwrites the row with id mOldId and any
					// further records are inserted; otherwise every record is inserted.
					if(ThreeDActivity.isFromTozhu && ThreeDActivity.mOldId != -1){
						count = lotteryNumsList.size();
						Iterator<String> nums = lotteryNumsList.iterator();
						
						while(nums.hasNext()){
							LotteryRecord newRecord = new LotteryRecord();
							newRecord.setGid(mLotteryType);
				            newRecord.setPlayType(mPlayType.name());
				            newRecord.setRed1(nums.next()+"");
				            // zu6 and zu3danshi already wrote one string per bet, so each record
				            // counts as 1 bet; the other types hold all their bets in a single
				            // string and take mZhushu.
				            if(mPlayType.name().equals("zu6") || mPlayType.name().equals("zu3danshi")) {
					            newRecord.setZhushu(1);
				            } else {
					            newRecord.setZhushu(mZhushu);
				            }
				            if(!TextUtils.isEmpty(mFullPid)){
					            newRecord.setIssue(mFullPid);
				            }
				            
				            // count starts at the list size and drops by one each pass, so it
				            // equals the size only on the first record.
				            if (count == lotteryNumsList.size()) {
				            	//第一条记录-更新旧的记录
				            	LotteryRecordControl.getInstance(getActivity()).updateRecord(ThreeDActivity.mOldId, newRecord);
				            } else {
				            	//其余添加新的记录
				            	LotteryRecordControl.getInstance(getActivity()).insertRecord(newRecord);
				            }
				            count--;
						}
					}else{			
						// 数据需要存入数据库，并加入历史列表中
						Iterator<String> nums = lotteryNumsList.iterator();
						while(nums.hasNext()){
							LotteryRecord newRecord = new LotteryRecord();
							newRecord.setGid(mLotteryType);
				            newRecord.setPlayType(mPlayType.name());
				            newRecord.setRed1(nums.next()+"");
				            if(mPlayType.name().equals("zu6") || mPlayType.name().equals("zu3danshi")) {
					            newRecord.setZhushu(1);
				            } else {
					            newRecord.setZhushu(mZhushu);
				            }
				            if(!TextUtils.isEmpty(mFullPid)){
					            newRecord.setIssue(mFullPid);
				            }
				            
				            LotteryRecordControl.getInstance(getActivity()).insertRecord(newRecord);
						}
					}
					// NEED_GET_CURRENT_PID asks TouzhuActivity to load the current issue; mMaxQi
					// may still be null if no issue data arrived.
					Bundle extras = new Bundle();
					extras.putBoolean("from_home_page", false);
					extras.putString("key_type", mLotteryType);
					extras.putString("key_play_type", mPlayType.name());
				    extras.putString("MAX_ZHUIHAO_QI", mMaxQi);
				    extras.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID,true);
				    
				    Intent intent = new Intent(getActivity(),TouzhuActivity.class);
				    // The host activity is finished after the start, so going back from the bet
				    // list does not return to this picking screen.
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(extras);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			} else {
				
				//随机数据进行投注
				ClickStatistics.record(getActivity(),"190","5");
				// Nothing is picked at all, so confirm acts like a shake and fills in a random
				// pick instead of submitting.
				randomGenData();
			}
			break;
		case R.id.net_error_settings:
			ClickStatistics.record(getActivity(),"190","2");
			Utility.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是否选择了号码
	 * @return
	 */
	private Boolean isSelectedBallEmpty() {
		// zhixuan counts as empty only when all three areas are empty, and zu3danshi only when
		// both areas are; other types look only at the area they use.
		Boolean isEmpty = false;
		switch (this.mPlayType) {
		case zhixuan:
			if(mRed1BallAdapter.getSelectBall().size() == 0
					&& mRed2BallAdapter.getSelectBall().size() == 0
					&& mRed3BallAdapter.getSelectBall().size() == 0){
				isEmpty = true;
			}
			break;
		case zhixuanhezhi:
			if(mRed4BallAdapter.getSelectBall().size() == 0){
				isEmpty = true;
			}
			break;
		case zu3danshi:
			if(mRed1BallAdapter.getSelectBall().size() == 0
					&& mRed2BallAdapter.getSelectBall().size() == 0){
				isEmpty = true;
			}
			break;
		default:
			// The default branch also covers zu6, so only area 1 is checked for it.
			if(mRed1BallAdapter.getSelectBall().size() == 0){
				isEmpty = true;
			}
			break;
		}
		return isEmpty;
	}

	private void refreshShakeSwitch() {
		// Only changes the icon; mIsShakeOn is the state that onShake reads.
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void showInnerLotteryResult() {
		// Shows the list and hides the error layout and hint row; callers also use it before
		// filling the list so an earlier error state is cleared.
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}
	 /**
     * 展示数据加载失败
     */
   public void showDataLoadFailed(){
	   // With network the hint row stays up with the spinner hidden and a failure text; without
	   // network the error layout is shown instead.
	   if(Utility.isNetworkAvailable(getActivity())){	
		   //有网时显示数据加载失败
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		}else{
			mInnerListHeader.setVisibility(View.GONE);
			//如果刷新失败并且是断网，就跳到断网界面
			showInnerNetError();
		}
	   
        mInnterHintText.setText(getString(R.string.data_load_faild));
        
		// The pid label also shows the failure text, replacing any earlier issue number.
		mCurrentPidTextView.setText(getString(R.string.data_load_faild));
   }
   
   @Override
	public void onDetach() {
		super.onDetach();
	}
   
   private void  doGetData(){
       // A new task starts when none exists, the previous one has finished, or it is still
       // running. A running one is cancelled first.
       if(mDoGetPidHisThread == null ||  mDoGetPidHisThread.isFinished() || mDoGetPidHisThread.isRunning() ){
	       	// A still-running request is cancelled before it is replaced, so only the newest
	       	// request is kept in mDoGetPidHisThread.
	       	if(mDoGetPidHisThread !=null &&  mDoGetPidHisThread.isRunning()){
	       		mDoGetPidHisThread.cancel();
	       	}
	       	
	       	mDoGetPidHisThread = null;
	       
           String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
           // Passed mHandler, whose handleMessage is the only place in this class that reads
           // PidData, omission arrays and draw lists.
           mDoGetPidHisThread = new DoGetLotteryHistoryTask(getActivity(),mHandler,url,mLotteryType, 0, 0);
           mDoGetPidHisThread.register2();
       }
   }
   private void dealYilouData(Integer[][] integers){
   	// Only a result of exactly five arrays is used, in order: hundreds, tens, units, sums, then
   	// the single-area array. Any other shape leaves the previous arrays in place.
   	if(integers != null && integers.length == 5){
   		mZhixuanYilou1 = integers[0];
     	mZhixuanYilou2 = integers[1];
     	mZhixuanYilou3 = integers[2];
     	mHezhiYilou = integers[3];
     	mZusanFushiYilou = integers[4];
     	
     	update3DYilouByType(mPlayType);
   	} 
   }

	private void dealTopData(PidData pidData) {
								
		try{		
				/** 记录当前期次数据  **/
				mMaxQi = pidData.getExtra();
				// The short pid label keeps the last three characters of the full pid, or the
				// whole pid if it is shorter.
				int length = pidData.getPid().length();
				// Example: pid "1234567" has length 7, substart 4, and the label is "567期"; a
				// two-character pid gives substart −1, clamped to 0.
				int substart = length - 3;
				if(substart < 0){
					substart = 0;
				}
		        // Written to static fields of ThreeDActivity, so other screens of that activity
		        // read the same issue label and pool.
		        ThreeDActivity.mCurrentPid = pidData.getPid().substring(substart, length) +"期";
		        mEndTime = pidData.getEndTime();
		        ThreeDActivity.mCurrentPool = pidData.getPool();
		        mFullPid = pidData.getPid();
		        mTouzhuState = pidData.getState();
			}catch(Exception e){
				// Any exception, such as a null pid, is logged and the fields set before it stay
				// changed.
				Log.e(TAG, e.toString());
			}
	}
	private void showTopPidData() {
		// The pid label is set again further down from ThreeDActivity.mCurrentPid, so that later
		// value is the one displayed.
		mCurrentPidTextView.setText(Arrange5Activity.mCurrentPid);
			long endTime = 0;
			// The pattern comes from the time_fortmat resource, so mEndTime must match it. If
			// parsing fails, endTime stays 0 and the time for 0 milliseconds is shown.
			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
	        try {
	        	endTime = sdf.parse(mEndTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	String endTimeText = new SimpleDateFormat("MM-dd HH:mm").format(new Date(endTime));
			mCurrentEndTime.setText(endTimeText);
			mCurrentPidTextView.setText(ThreeDActivity.mCurrentPid);
			
		  	/** 判断是否中奖状态  **/
		  	final String touzhuState = mTouzhuState;
		  	// Copied into finals so the click listener opens ZhongjiangInfoActivity with the
		  	// values of this call, even if the fields change later.
		  	final String lotteryType = mLotteryType;
		  	final String fullPid = mFullPid;
		  	final String currentPid = ThreeDActivity.mCurrentPid;

		    //根据投注状态显示对应图标
		  	rightBtn.setVisibility(View.GONE);
		  	// An empty state hides the icon. States 5 to 10 each show their own icon, and any
		  	// other number leaves it hidden.
		  	if(!TextUtils.isEmpty(touzhuState)){
		       switch(Integer.valueOf(touzhuState).intValue()){
		           	case 5:
		        	   rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
		       		   rightBtn.setVisibility(View.VISIBLE);
		       		   break;
		           case 6:
		       		   rightBtn.setImageResource(R.drawable.ic_unknown_active);
		       		   rightBtn.setVisibility(View.VISIBLE);
		       		   break;	
		          case 7:
		        	   rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
			        	   rightBtn.setVisibility(View.VISIBLE);
			        	   break;
		          case 8:
		        	   rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
			        	   rightBtn.setVisibility(View.VISIBLE);
			        	   break;
		          case 9:
		        	   rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
			        	   rightBtn.setVisibility(View.VISIBLE);
			        	   break;
		          case 10:
		        	   rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
			        	   rightBtn.setVisibility(View.VISIBLE);
			        	   break;
		          default:
		        	   rightBtn.setVisibility(View.GONE);
		        	   break;
		      	}
		   }
		  	
		  	// The listener is attached even when the icon stays hidden; a hidden view receives no
		  	// clicks.
		  	rightBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					ClickStatistics.record(getActivity(),"190","7");

	            	 //跳转到中奖信息界面
		  		   	Intent intent = new Intent(getActivity(),ZhongjiangInfoActivity.class);
		  		    intent.putExtra("key_zhongjianginfo_type", lotteryType);
		  		    intent.putExtra("key_zhongjianginfo_pid", fullPid);
		  		    intent.putExtra("key_zhongjianginfo_piddis", currentPid);
		  	 	    intent.putExtra("key_zhongjianginfo_code", "");
		  		    intent.putExtra("key_zhongjianginfo_state", touzhuState);
		  		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  		   getActivity().startActivity(intent);
	            }
	        });
		  	
	}
   
   /**
    * 将传入的号码还原到选球区域
    * */
   public void handleIntent(final View view){
	   // Posting to the view runs the restore after the current layout pass, once the grids and
	   // their adapters are attached.
	   view.post(new Runnable() {
		@Override
		public void run() {
			// ThreeDActivity.mRed holds the bet string in the format written by the confirm
			// button, e.g. "13 2 5" for zhixuan.
			String redTemp = ThreeDActivity.mRed;
			switch (mPlayType) {
			case zhixuan:
				// 直选
				if (!TextUtils.isEmpty(redTemp)) {
					// zhixuan expects two spaces splitting hundreds, tens and units, and each
					// character of a part is one digit: "13 2 5" gives {1,3}, {2} and {5}.
					int index_one = redTemp.indexOf(" ");
					int index_two = redTemp.indexOf(" ", index_one + 1);
					if (index_one != -1 && index_one != index_two) {
						String[] redNumberStr = new String[3];
						redNumberStr[0] = redTemp.substring(0,index_one);
						redNumberStr[1] = redTemp.substring(index_one + 1,index_two).trim();
						redNumberStr[2] = redTemp.substring(index_two + 1).trim();

						// 三个区域依次复用同一个集合
						TreeSet<Integer> resultRed = new TreeSet<Integer>();
						// Areas are filled from units back to hundreds. An empty part returns
						// early, which also skips the recount at the end.
						if (!redNumberStr[2].equals("")) {
							char[] arrayRed3 = redNumberStr[2].toCharArray();
							for (int i = 0; i < arrayRed3.length; i++) {
								String temp = String.valueOf(arrayRed3[i]);
								if(!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(temp.trim())){
									resultRed.add(Integer.valueOf(temp));
								}
							}
							mRed3BallAdapter.setSelectBall(resultRed);
							mRed3BallAdapter.notifyDataSetChanged();
							resultRed.clear();
						} else {
							return;
						}

						if (redNumberStr[1] != null&& !redNumberStr[1].equals("")) {
							char[] arrayRed2 = redNumberStr[1].toCharArray();
							for (int i = 0; i < arrayRed2.length; i++) {
								if(!TextUtils.isEmpty(String.valueOf(arrayRed2[i]))){
									resultRed.add(Integer.valueOf(String.valueOf(arrayRed2[i])));
								}
							}
							mRed2BallAdapter.setSelectBall(resultRed);
							mRed2BallAdapter.notifyDataSetChanged();
							resultRed.clear();
						} else {
							return;
						}

						if (redNumberStr[0] != null
								&& !redNumberStr[0].equals("")) {
							char[] arrayRed1 = redNumberStr[0].toCharArray();
							for (int i = 0; i < arrayRed1.length; i++) {
								if(!TextUtils.isEmpty(String.valueOf(arrayRed1[i]))){
									resultRed.add(Integer.valueOf(String.valueOf(arrayRed1[i])));
								}
							}
							mRed1BallAdapter.setSelectBall(resultRed);
							mRed1BallAdapter.notifyDataSetChanged();
						} else {
							return;
						}
					} else {
						return;
					}
				}
				break;
			case zhixuanhezhi:
				// 和值
				if (!TextUtils.isEmpty(redTemp)) {
					// Sums are space-separated numbers, so a value such as 15 is parsed whole
					// rather than digit by digit.
					String redNumbersStr[] = redTemp.split(" ");
					TreeSet<Integer> result = new TreeSet<Integer>();
					for (int i = 0; i < redNumbersStr.length; i++) {
						if (redNumbersStr[i] != null
								&& !redNumbersStr[i].equals("")) {
							result.add(Integer.valueOf(redNumbersStr[i]));
							Log.e(TAG, redNumbersStr[i]);
						}
					}
					mRed4BallAdapter.setSelectBall(result);
					mRed4BallAdapter.notifyDataSetChanged();
				}
				break;
				
			case zu3danshi:
				// 组三单式
				if (!TextUtils.isEmpty(redTemp)) {
					// A zu3danshi record looks like "1 4 4"; only the first two parts are read,
					// giving 不同号 {1} and 同号 {4}.
					int index_1 = redTemp.indexOf(" ");
					int index_2 = redTemp.indexOf(" ", index_1 + 1);
					if (index_1 != -1 && index_1 != index_2) {
						String[] redNumberStr = new String[2];
						redNumberStr[0] = redTemp.substring(0,index_1);
						redNumberStr[1] = redTemp.substring(index_1 + 1,index_2).trim();

						TreeSet<Integer> resultRed1 = new TreeSet<Integer>();
						TreeSet<Integer> resultRed2 = new TreeSet<Integer>();
						if(!TextUtils.isEmpty(redNumberStr[0])){
							resultRed1.add(Integer.valueOf(redNumberStr[0].trim()));
						}
						if(!TextUtils.isEmpty(redNumberStr[1])){
							resultRed2.add(Integer.valueOf(redNumberStr[1].trim()));
						}
						mRed1BallAdapter.setSelectBall(resultRed1);
						mRed1BallAdapter.notifyDataSetChanged();
						
						mRed2BallAdapter.setSelectBall(resultRed2);
						mRed2BallAdapter.notifyDataSetChanged();
					} else {
						return;
					}
				}
				break;
			case zu3fushi:
			case zu6fushi:
				// 组三复式  以及 组6复式
				if (!TextUtils.isEmpty(redTemp)) {
					String redNumbersStr[] = redTemp.split(" ");
					TreeSet<Integer> result = new TreeSet<Integer>();
					for (int i = 0; i < redNumbersStr.length; i++) {
						if (redNumbersStr[i] != null
								&& !redNumbersStr[i].equals("")) {
							result.add(Integer.valueOf(redNumbersStr[i]));
							Log.e(TAG, redNumbersStr[i]);
						}
					}
					mRed1BallAdapter.setSelectBall(result);
					mRed1BallAdapter.notifyDataSetChanged();
				}
				break;
			case zu6:
				//组6
				if(!TextUtils.isEmpty(redTemp)){

					int index_1 = redTemp.indexOf(" ");
					int index_2 = redTemp.indexOf(" ", index_1 + 1);
					// zu6 records such as "1 2 3" are read the same way as zhixuan, each character
					// being one digit.
					if (index_1 != -1 && index_1 != index_2) {
						String[] redNumberStr = new String[3];
						redNumberStr[0] = redTemp.substring(0,index_1);
						redNumberStr[1] = redTemp.substring(index_1 + 1,index_2).trim();
						redNumberStr[2] = redTemp.substring(index_2 + 1).trim();

						// An empty units part leaves all three areas unchanged and skips the
						// recount.
						if (redNumberStr[2].equals("")) {
							return;
						}
						// 三个区域依次复用同一个集合
						char[] arrayRed3 = redNumberStr[2].toCharArray();
						TreeSet<Integer> resultRed = new TreeSet<Integer>();
						for (int i = 0; i < arrayRed3.length; i++) {
							String temp = String.valueOf(arrayRed3[i]);
							if(!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(temp.trim())){
								resultRed.add(Integer.valueOf(temp));
							}
						}
						mRed3BallAdapter.setSelectBall(resultRed);
						mRed3BallAdapter.notifyDataSetChanged();
						resultRed.clear();
						
						if (redNumberStr[1] == null|| redNumberStr[1].equals("")) {
							return;
						}
						char[] arrayRed2 = redNumberStr[1].toCharArray();
						for (int i = 0; i < arrayRed2.length; i++) {
							if(!TextUtils.isEmpty(String.valueOf(arrayRed2[i]))){
								resultRed.add(Integer.valueOf(String.valueOf(arrayRed2[i])));
							}
						}
						mRed2BallAdapter.setSelectBall(resultRed);
						mRed2BallAdapter.notifyDataSetChanged();
						resultRed.clear();

						if (redNumberStr[0] == null|| redNumberStr[0].equals("")) {
							return;
						}
						char[] arrayRed1 = redNumberStr[0].toCharArray();
						for (int i = 0; i < arrayRed1.length; i++) {
							if(!TextUtils.isEmpty(String.valueOf(arrayRed1[i]))){
								resultRed.add(Integer.valueOf(String.valueOf(arrayRed1[i])));
							}
						}
						mRed1BallAdapter.setSelectBall(resultRed);
						mRed1BallAdapter.notifyDataSetChanged();

					} else {
						return;
					}
					
				}
				break;
			default:
				break;
			}
			//编辑过结果计算一次注数
			calcDcLotteryNum();
		}
	
	
		});
   }

	/**
	 * Called by the adapters on each tap. A conflict for zu3danshi or zu6 passes ballNum to
	 * clearConflicNum on the areas of that play type; any other call recounts the bets.
	 */
	@Override
	public void ballchangecallback(int ballNum, Boolean isConflic,
				Boolean isClear) {
		if(isConflic){
			switch(mPlayType){
				case zu3danshi:
					//组三单式的处理
					mRed1BallAdapter.clearConflicNum(ballNum);
					// Each adapter is refreshed right after its clearConflicNum call. This branch
					// does not recount.
					mRed1BallAdapter.notifyDataSetChanged();
					mRed2BallAdapter.clearConflicNum(ballNum);
					mRed2BallAdapter.notifyDataSetChanged();
					break;
				case zu6:
					//组6的处理
					mRed1BallAdapter.clearConflicNum(ballNum);
					mRed1BallAdapter.notifyDataSetChanged();
					mRed2BallAdapter.clearConflicNum(ballNum);
					mRed2BallAdapter.notifyDataSetChanged();
					mRed3BallAdapter.clearConflicNum(ballNum);
					mRed3BallAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}else{
			// Recounting after every non-conflict change keeps mZhushu current for the confirm
			// button.
			calcDcLotteryNum();
		}
		
	}
	
	/**
	 * 设置玩法
	 * @param type
	 *            玩法
	 */
	public void setPlayType(TDPlayType type) {
		// Does nothing when the type does not change or no type is set yet; otherwise the old
		// type's picks are saved before the layout switches, so switching back restores them.
		if(mPlayType != null && mPlayType != type){
			//保存数据并刷新数据
			saveSelectBallDataByType(mPlayType);
			mPlayType = type;
			refreshSelectBall(type);
		}
		
	}
	//保存选中的数据
	private void saveSelectBallDataByType(TDPlayType type) {
		// Copies with clear then addAll, so the per-play set mirrors the adapter's current
		// selection.
		switch (type) {
			case zhixuan:
				//直选的保存
				mZhixuanred1.clear();
				mZhixuanred1.addAll(mRed1BallAdapter.getSelectBall());
				mZhixuanred2.clear();
				mZhixuanred2.addAll(mRed2BallAdapter.getSelectBall());
				mZhixuanred3.clear();
				mZhixuanred3.addAll(mRed3BallAdapter.getSelectBall());
				break;
			case zhixuanhezhi:
				// 直选和值的保存
				mZhixuanhezhired1.clear();
				mZhixuanhezhired1.addAll(mRed4BallAdapter.getSelectBall());
				break;
			case zu3danshi:
				//组三单式的保存
				mZu3danshiRed1.clear();
				mZu3danshiRed1.addAll(mRed1BallAdapter.getSelectBall());
				mZu3danshiRed2.clear();
				mZu3danshiRed2.addAll(mRed2BallAdapter.getSelectBall());
				break;
			case zu3fushi:
				//组三复式的保存
				mZu3fushiRed1.clear();
				mZu3fushiRed1.addAll(mRed1BallAdapter.getSelectBall());
				break;
			case zu6:
				//组六的保存
				mZu6Red1.clear();
				mZu6Red1.addAll(mRed1BallAdapter.getSelectBall());
				mZu6Red2.clear();
				mZu6Red2.addAll(mRed2BallAdapter.getSelectBall());
				mZu6Red3.clear();
				mZu6Red3.addAll(mRed3BallAdapter.getSelectBall());
				break;
			case zu6fushi:
				//组六复式的保存
				mZu6fushiRed1.clear();
				mZu6fushiRed1.addAll(mRed1BallAdapter.getSelectBall());
				break;
			default:
				break;
			}
	}
	
	private void refreshSelectBall(TDPlayType type) {
		// Sets the layout for a play type: rule texts, visible grids and titles, the saved
		// selection for that type and the per-area limits. It then refreshes, recounts and shows
		// the matching omission data.
		Log.d(TAG, "refreshSelectBall");
		//刷新页面
		switch (type) {
			case zhixuan:
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zhixuan_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zhixuan_line2));
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.VISIBLE);
				
				mRed4BallView.setVisibility(View.GONE);
				
				mballAreatTitle1.setVisibility(View.VISIBLE);
				mballAreatTitle2.setVisibility(View.VISIBLE);
				mballAreatTitle3.setVisibility(View.VISIBLE);
				
				mballAreatTitle1View.setText("百位");
				mballAreatTitle2View.setText("十位");
				mballAreatTitle3View.setText("个位");
				
				// Hands the saved zhixuan picks back to the three position areas.
				mRed1BallAdapter.setSelectBall(mZhixuanred1);
				mRed2BallAdapter.setSelectBall(mZhixuanred2);
				mRed3BallAdapter.setSelectBall(mZhixuanred3);

				// Each position may take all 10 digits.
				mRed1BallAdapter.setMaxBallSelCount(10);
				mRed2BallAdapter.setMaxBallSelCount(10);
				mRed3BallAdapter.setMaxBallSelCount(10);
				break;
			case zhixuanhezhi:
				// 直选和值
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zhixuanhezhi_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zhixuanhezhi_line2));
				
				// zhixuanhezhi shows only the sum grid, with no position titles.
				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				
				
				
				//百位、十位和个位隐藏掉
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				
				mRed4BallView.setVisibility(View.VISIBLE);

				break;
			case zu3danshi:
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zu3danshi_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zu3danshi_line2));
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.GONE);
				
				mRed4BallView.setVisibility(View.GONE);
				
				mballAreatTitle1.setVisibility(View.VISIBLE);
				mballAreatTitle2.setVisibility(View.VISIBLE);
				mballAreatTitle3.setVisibility(View.GONE);
				
				mballAreatTitle1View.setText("不同号");
				mballAreatTitle2View.setText("同号");
				
				
				mRed1BallAdapter.setSelectBall(mZu3danshiRed1);
				mRed2BallAdapter.setSelectBall(mZu3danshiRed2);

				mRed1BallAdapter.setMaxBallSelCount(10);
				mRed2BallAdapter.setMaxBallSelCount(10);
				break;
			case zu3fushi:
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zu3fushi_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zu3fushi_line2));
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				
				mRed4BallView.setVisibility(View.GONE);
				
				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				
				mRed1BallAdapter.setSelectBall(mZu3fushiRed1);
				
				mRed1BallAdapter.setMaxBallSelCount(10);
				break;
			case zu6:
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zu6_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zu6_line2));
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.VISIBLE);
				
				mRed4BallView.setVisibility(View.GONE);
				
				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				
				mRed1BallAdapter.setSelectBall(mZu6Red1);
				
				// zu6 limits each area to 8 digits, while zu6fushi allows all 10 in its single
				// area.
				mRed1BallAdapter.setMaxBallSelCount(8);
				
				mRed2BallAdapter.setSelectBall(mZu6Red2);
				
				mRed2BallAdapter.setMaxBallSelCount(8);
				
				mRed3BallAdapter.setSelectBall(mZu6Red3);
				
				mRed3BallAdapter.setMaxBallSelCount(8);
				
				break;
			case zu6fushi:
				mBallAreaInfo1.setText(getResources().getString(R.string.td_zu6fushi_line1));
				mBallAreaInfo2.setText(getResources().getString(R.string.td_zu6_line2));
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				
				mRed4BallView.setVisibility(View.GONE);
				
				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				
				mRed1BallAdapter.setSelectBall(mZu6fushiRed1);
				
				mRed1BallAdapter.setMaxBallSelCount(10);
				break;
			default:
				break;
		}
		// All four adapters are refreshed, including hidden ones, so nothing stale shows when a
		// grid becomes visible again.
		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		mRed4BallAdapter.notifyDataSetChanged();
		
		//切换玩法后重新计算注数
		calcDcLotteryNum();
		
		// Runs after the selections are restored, so the omission numbers are pushed onto the same
		// adapters.
		update3DYilouByType(type);
	}
	/** 通过 type 改变3d显示遗漏数据 **/
   void update3DYilouByType(TDPlayType playType){
	   // Chooses the omission arrays for the play type: zhixuan and zu6 share the per-position
	   // arrays, sums use mHezhiYilou, and the single-area types use mZusanFushiYilou.
	   Log.d(TAG, "update3DYilouByType:"+playType);
	   switch(playType){
	   		case zhixuan:
	   		case zu6:
	   			Log.d(TAG, "update3DYilouByType:"+playType);
	   			// setDisYilou is called before the arrays are set, as for the other types; until
	   			// data arrives the arrays are still filled with nulls.
	   			mRed1BallAdapter.setDisYilou();
	   			mRed2BallAdapter.setDisYilou();
	   			mRed3BallAdapter.setDisYilou();
	   			mRed1BallAdapter.setYilouNum(mZhixuanYilou1);
	   			mRed2BallAdapter.setYilouNum(mZhixuanYilou2);
	   			mRed3BallAdapter.setYilouNum(mZhixuanYilou3);
	   			
	   			break;
	   		case zhixuanhezhi:
	   			// Only the sum grid is refreshed inside this branch; the refresh after the switch
	   			// covers areas 1 to 3.
	   			mRed4BallAdapter.setDisYilou();
	   			mRed4BallAdapter.setYilouNum(mHezhiYilou);
	   			mRed4BallAdapter.notifyDataSetChanged();
	   			break;
	   		case zu3fushi:
	   		case zu6fushi:
	   			// zu3fushi and zu6fushi share one array on area 1; areas 2 and 3 are hidden for
	   			// these types.
	   			mRed1BallAdapter.setDisYilou();
	   			mRed1BallAdapter.setYilouNum(mZusanFushiYilou);
	   			break;
	   		default:
	   			Log.d(TAG, "update3DYilouByType:default");
	   			// The remaining type, zu3danshi, hides the omission numbers on the three digit
	   			// areas.
	   			mRed1BallAdapter.dismissYilou();
	   			mRed2BallAdapter.dismissYilou();
	   			mRed3BallAdapter.dismissYilou();
	   			
	   	}
       // Areas 1 to 3 are refreshed for every type, so omission changes appear without another
       // notify from the caller.
       mRed1BallAdapter.notifyDataSetChanged();
       mRed2BallAdapter.notifyDataSetChanged();
       mRed3BallAdapter.notifyDataSetChanged();
       
   }

}
