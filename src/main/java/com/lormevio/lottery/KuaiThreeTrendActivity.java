/*
 * Shows a trend chart for a three-dice style lottery and lets the user go from it to the betting
 * screen. onCreate builds the views, reads the lottery pid and play type from the Intent, resets
 * the title tabs and calls loadData. loadData builds a URL from the lottery pid, the analyse type
 * and the period count, then starts a TrendDataTask. The task reports back through mHandler, which
 * caches the rows and pushes them into KuaiThreeTrendChart. Changing the play type (grid menu or
 * popup), switching a title tab or changing the setup menu each resets mAnalyseType as needed and
 * calls loadData again.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.data.TrendData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.TrendDataTask;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.KuaiThreeTrendChart;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 快三走势
 */

public class KuaiThreeTrendActivity
		extends
			BaseActivity
		implements
			android.view.View.OnClickListener,
			LormevioGridMenu.MenuSelectedCallbak,
			LormevioTrendSetupMenu.SetupChangeListener,
			KuaiThreeTrendChart.SelectedChangeListener
{
	private static final boolean DEBUG = false;
	private static final String DEFAULT_LOTTERY_PID = "06";	//默认彩种
	private static final String TAG = "KuaiThreeTrendActivity";

	/**
	 * Column count of the grid inside the popup built by showTopMenu.
	 */
	private static final int POPUP_MENU_NUM = 3; // 弹出的菜单栏列数

	/**
	 * Intent extra keys that getStartIntent writes and handleIntent reads back.
	 */
	public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";;
	public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";

	public static final String STH_TONG_XUAN = "STH_TONG_XUAN";

	public static final String SBTH_LIAN_HAO = "SBTH_LIAN_HAO";

	private static final int TOU_ZHU_FROM_TREND = 9999;

	/**
	 * 玩法
	 * 
	 */
	public enum PlayType
	{
		/**
		 * Each constant carries a display name and a pos from 0 to 7, in declaration order. That
		 * order matches menuName, so a grid menu index, the TREND_PLAY_TYPE extra and getPos all
		 * refer to the same value.
		 */
		hezhi("和值", 0), santonghaodanxuan("三同号单选", 1), sanbutonghao("三不同号",
				2), ertonghaodanxuan("二同号单选", 3), erbutonghao("二不同号", 4), 
				ertonghaofuxuan("二同号复选", 5), santonghaotongxuan("三同号通选",6),sanlianhaotongxuan("三连号通选",7);

		private String name;
		private int pos;

		PlayType(String name, int pos)
		{
			this.name = name;
			this.pos = pos;
		}

		public String getName()
		{
			return name;
		}

		public int getPos()
		{
			return pos;
		}

		/**
		 * Names come back in declaration order, so index i in the returned array maps back to a
		 * type through getTypeByPos(i); showTopMenu relies on this for its adapter.
		 */
		public static String[] getNames()
		{
			PlayType[] types = values();
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++)
			{
				names[i] = types[i].getName();
			}
			return names;
		}

		/**
		 * Linear search over the eight constants; any pos outside 0..7 (for example 8) returns
		 * null.
		 */
		public static PlayType getTypeByPos(int pos)
		{
			PlayType[] types = values();
			for (PlayType type : types)
			{
				if (type.pos == pos)
				{
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * 
	 *         走势分析的类型
	 * 
	 */
	public enum AnalyseType
	{
		//默认,和值，三同号单选，三不同号，二同号单选，二不同号, 二同号复选, 三同号通选,三连号通选
		lottery, hezhi, santonghaodanxuan, sanbutonghao, ertonghaodanxuan, erbutonghao, ertonghaofuxuan, santonghaotongxuan, sanlianhaotongxuan;
	}

	/**
	 * Responses with fewer than 4 rows are still drawn but are not cached by saveDataByPlayType.
	 */
	private static final int MIN_ROW_NUM = 4;
	private KuaiThreeTrendChart mTrendChart;
	private Button mConfirm;
	private TextView mBackView;
	private TextView mLabel;// 顶部切换文字
	private ImageView mLabelImg;// 顶部切换图标
	private RelativeLayout mBottom;
	private TextView tvZhexianText;//标题上方的折线分布

	/**
	 * Used until handleIntent replaces it with the type from the Intent; pos 0 also maps to hezhi.
	 */
	private PlayType mPlayType = PlayType.hezhi;// 玩法，默认和值
	/**
	 * lottery is the analyse type of the first title tab ("基本走势"); the second tab switches it to
	 * the play-specific value.
	 */
	private AnalyseType mAnalyseType = AnalyseType.lottery;
	private String mLotteryType;// 彩种
	private PopupWindow mPopupLottery;
	private LotteryResultBallMenuAdapter adapter;
	private String mPlayName;// 当前玩法名字
	private LottoTrendView mTrendView;
	private ProgressDialog mProgressDialog;
	private TextView mSelections;
	/**
	 * Holds the current data request; loadData cancels and drops any previous task before creating
	 * a new one, so a single task is kept here.
	 */
	private TrendDataTask mGetDataThread;
	private AppConfig mConfig;
	// 1：失败，176：趋势图数据返回
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Error messages that arrive after the activity has stopped are dropped, so no toast
			// appears on a stopped screen; the progress dialog is dismissed and data is still drawn.
			if (isStop())
			{
				dismissProgressDialog();
				if (msg.what != 176 || msg.obj == null)
					return;
			}
			// Message 1 carries optional error text in obj. Message 176 carries the trend rows in
			// obj, and arg1 is read as a PlayType pos that is used only for caching. The chart is
			// drawn with the current mPlayType and mAnalyseType.
			switch (msg.what)
			{
				case 1 :
					if (msg.obj != null)
					{
						String error = msg.obj.toString();
						if (!TextUtils.isEmpty(error))
						{
							showToast(error);
						}
						else
						{
							showToast("抱歉加载数据失败");
						}
					}
					else
					{
						showToast("抱歉加载数据失败");
					}
					dismissProgressDialog();
					break;
				case 176 :
					if (msg.obj != null)
					{
						// Unchecked cast: the sender must place an ArrayList<TrendData> in obj for
						// message 176.
						ArrayList<TrendData> data = (ArrayList<TrendData>) msg.obj;
						PlayType type = PlayType.getTypeByPos(msg.arg1);
						// Caching is skipped when arg1 matches no play type or when there are
						// fewer than MIN_ROW_NUM rows; the chart update below still runs.
						saveDataByPlayType(type, data);// 缓存数据
						mTrendChart.updateData(data, mPlayType, mAnalyseType);// 更新数据
						mTrendChart.setAnalyseType(mAnalyseType);
					}
					else
					{
						showToast("抱歉加载数据失败");
					}
					dismissProgressDialog();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Index i is the label for PlayType pos i. This array is handed to the grid menu, whose
	 * selected index comes back as pos in onMenuSelected.
	 */
	private final String[] menuName = new String[]{"和值", "三同号单选", "三不同号",
			"二同号单选", "二不同号","二同号复选","三同号通选","三连号通选"};
	/**
	 * One cache slot serves every play type, because both the save and the lookup switch send all
	 * types to this field.
	 */
	private ArrayList<TrendData> mBasicData;

	public LormevioTrendSetupMenu mSetupMenu;
	private LormevioGridMenu mPopMenu;
	private TrendTitleHolder mTitleViewHolder;

	/**
	 * 获得跳转本界面的intent
	 *
	 * @param context
	 *            上下文环境
	 * @param lottery_pid
	 *            要显示的彩种pid
	 * @param play_type_pos
	 *            要显示的玩法Type的pos
	 * @return 启动Activity的Intent
	 */
	public static Intent getStartIntent(Context context, String lottery_pid, int play_type_pos)
	{
		// A null or empty pid becomes "10" here. handleIntent applies its own "06" fallback only
		// when the extra is still empty.
		if (TextUtils.isEmpty(lottery_pid))
		{
			lottery_pid = "10";
		}
		Intent intent = new Intent(context, KuaiThreeTrendActivity.class);
		intent.putExtra(TREND_LOTTERY_PID, lottery_pid);
		intent.putExtra(TREND_PLAY_TYPE, play_type_pos);
		return intent;
	}

	/**
	 *
	 * <pre>
	 * 获取当前玩法已经缓存的数据
	 *
	 * @param playType
	 * @return
	 * </pre>
	 */
	private ArrayList<TrendData> getSavedDataByPlayType(PlayType playType)
	{
		// Returns null only for a null play type; every other type, through the shared
		// hezhi/default branch, gets mBasicData.
		if (playType == null)
		{
			return null;
		}

		switch (playType)
		{
			case hezhi :
			default :
				return mBasicData;
		}
	}

	/**
	 * 缓存当前玩法
	 *
	 * @param playType
	 * @param data
	 */
	private void saveDataByPlayType(PlayType playType, ArrayList<TrendData> data)
	{
		// Null input or a short response leaves the existing cache untouched.
		if (playType == null || data == null || data.size() < MIN_ROW_NUM)
		{
			return;
		}
		switch (playType)
		{
			case hezhi :
			default :
				mBasicData = data;
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters. initViews must run before handleIntent, which writes into mBackView
		// and mLabel. resetTitles reads the mPlayType that handleIntent sets. loadData needs
		// mLotteryType, mAnalyseType and the mSetupMenu created in initViews.
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lotto_trend);
		mConfig = AppConfig.getInstance(getApplicationContext());
		initViews();
		Logger2.debug(TAG, "getIntent=" + getIntent());
		handleIntent(getIntent());
		mTitleViewHolder.resetTitles();
		loadData();
	}

	/**
	 * <pre>
	 * 初始化Intent
	 *
	 * @param intent
	 * </pre>
	 */
	private void handleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
		// A missing extra defaults to pos 0, that is hezhi; a pos outside 0..7 yields null.
		mPlayType = PlayType.getTypeByPos(intent.getIntExtra(TREND_PLAY_TYPE, 0));

		//未指定彩种时使用默认彩种
		if (TextUtils.isEmpty(mLotteryType))
		{
			mLotteryType = "06";
		}
		Logger2.debug(TAG, "mLotteryType = " + mLotteryType);
		Logger2.debug(TAG, "mPlayType = " + mPlayType);
		
		// getDefaultAnalyseType returns lottery for every play type, so the screen always opens on
		// the basic-trend tab.
		mAnalyseType = getDefaultAnalyseType(mPlayType);
		mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
		mLabel.setText(mPlayType.getName());
	}

	/**
	 * 
	 * <pre>
	 * 返回当前玩法的默认走势类型
	 * 
	 * @param playType
	 *            玩法
	 * @return
	 * </pre>
	 */
	private AnalyseType getDefaultAnalyseType(PlayType playType)
	{

		// Every case, and the fallthrough after the switch, returns lottery.
		switch (playType)
		{
			case hezhi :
				return AnalyseType.lottery;
			case santonghaodanxuan :
				return AnalyseType.lottery;
			case sanbutonghao :
				return AnalyseType.lottery;
			case erbutonghao :
				return AnalyseType.lottery;
			case ertonghaodanxuan :
				return AnalyseType.lottery;
			case ertonghaofuxuan :
				return AnalyseType.lottery;
			case sanlianhaotongxuan :
				return AnalyseType.lottery;
			case santonghaotongxuan :
				return AnalyseType.lottery;
			default :
				break;
		}
		return AnalyseType.lottery;
	}

	/**
	 * 
	 * <pre>
	 * 初始化View
	 * </pre>
	 */
	private void initViews()
	{
		TextView rightTextBtn = (TextView) findViewById(R.id.label_right);
		rightTextBtn.setOnClickListener(this);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setText("设置");
		// Created before the chart setup below, because setShowYilou and setDrawLine read their
		// initial values from this menu.
		mSetupMenu = new LormevioTrendSetupMenu(this, this);

		mSelections = (TextView) findViewById(R.id.trend_content);
		mSelections.setGravity(Gravity.CENTER);

		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabel.setOnClickListener(this);
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
		mLabelImg.setOnClickListener(this);
		mConfirm = (Button) findViewById(R.id.dc_confirm_btn);
		mConfirm.setOnClickListener(this);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);

		findViewById(R.id.trend_bottom_left).setVisibility(View.GONE);

		// The holder's constructor looks up views with findViewById, so it must run after
		// setContentView.
		mTitleViewHolder = new TrendTitleHolder();

		mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
		// The chart draws into mTrendView and reports selections back to this activity through
		// onSelectedChange.
		mTrendChart = new KuaiThreeTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		mTrendChart.setOnSelectedChangeListener(this);
		mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		mTrendChart.setDrawLine(mSetupMenu.getShowLine());

		mProgressDialog = Utility.createProgressDialog(this);
		mBottom = (RelativeLayout) findViewById(R.id.bottom);
		// mPopMenu is built here from menuName, so the null branch in showSelectMenu runs only if
		// this field is cleared later.
		mPopMenu = new LormevioGridMenu(this, menuName, this, mLabelImg);
	}

	private void showProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.show();
		}

	}

	private void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onSelectedChange(TreeSet<Integer> selectedPoint)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.label_right :
			showSetup();
			break;
		case R.id.dc_confirm_btn :
			//开始投注
			Intent intent = new Intent(this, KuaiThreeActivity.class);
			// The chart's selected indexes are turned into one space-separated string with no
			// suffix per item; see getSelectedBallStr.
			String redball = ""+getSelectedBallStr(mTrendChart.getSelects(), "");
			Logger2.info(TAG,"["+redball+"]");
			intent.putExtra("key_type", mLotteryType);
			intent.putExtra("key_play_type", mPlayType.toString());
			intent.putExtra("key_redball", redball);
			intent.putExtra("from_touzhu", true);
			startActivity(intent);
			// finish() closes the trend screen after the betting screen starts, so it is not left
			// on the back stack.
			finish();
			break;
		case R.id.commen_header_back :
			finish();
			break;
		case R.id.commen_header_label :
		case R.id.top_label_triangle :
			showSelectMenu(v);
			break;
		}
	}
	
	public void showSelectMenu(View v)
	{
		if (mPopMenu == null)
		{
			mPopMenu = new LormevioGridMenu(this, ElevenFiveActivity.PlayType.getNames(), this, mLabelImg);
		}
		// Highlights the current play type, using the same index as menuName.
		mPopMenu.setSelectedPos(mPlayType.getPos());
		mPopMenu.showMenu(v);
	}

	/***
	 * 获取选中的欲出球号码
	 * 
	 * @return 多个号码以空格分开
	 */
	private String getSelectedBallStr(TreeSet<Integer> selects, String splitChar)
	{
		// An empty selection gives "". Otherwise each index is mapped by play type. hezhi adds 3,
		// so with splitChar "" a selection of {0, 4} gives "3 7". sanbutonghao and erbutonghao add
		// 1, so index 0 becomes "1". santonghaodanxuan looks the index up in
		// LotteryConstants.tripleDigitSelections.
		if (selects.isEmpty())
		{
			return "";
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			int num = 0;
			Iterator<Integer> iterator = selects.iterator();
			int size = selects.size();
			int tmpBall;
			String display = null;
			while (iterator.hasNext())
			{
				tmpBall = iterator.next();
				switch (mPlayType)
				{
					case hezhi :
						// Integer addition happens before string concatenation: 4 + 3 + "" gives
						// "7", not "43".
						display = tmpBall + 3 + splitChar;
						break;
					case santonghaodanxuan :
						display = LotteryConstants.tripleDigitSelections[tmpBall];
						break;
					case sanbutonghao :
						display = tmpBall + 1 + splitChar;
						break;
					case erbutonghao :
						display = tmpBall + 1 + splitChar;
						break;
					default :
						break;
				}
				num++;
				builder.append(display);
				// The separator is added only between items, so there is no trailing space.
				if (num < size)
				{
					builder.append(" ");
				}
			}

			return builder.toString();
		}
	}

	private void updateButton()
	{
		// The confirm bar appears only when the config's review-control flag is on and the analyse
		// type is hezhi, santonghaodanxuan, sanbutonghao or erbutonghao. These are the
		// play-specific tabs of the same four types that getSelectedBallStr maps.
		boolean isShowTrendXuanQi = mConfig.isReviewControl();
		mTrendChart.setShowYuXuanQi(isShowTrendXuanQi);
		if (isShowTrendXuanQi)
		{
			if (mAnalyseType != AnalyseType.lottery 
					&& mAnalyseType != AnalyseType.ertonghaofuxuan 
					&& mAnalyseType != AnalyseType.ertonghaodanxuan
					&& mAnalyseType != AnalyseType.sanlianhaotongxuan
					&& mAnalyseType != AnalyseType.santonghaotongxuan)
			{
				mConfirm.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.VISIBLE);
			}
			else
			{
				mConfirm.setVisibility(View.GONE);
				mBottom.setVisibility(View.GONE);
			}
		}
		else
		{
			mConfirm.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * <pre>
	 * 顶部弹出Menu候选项
	 * 
	 * @param parent
	 * </pre>
	 */
	public void showTopMenu(View parent)
	{
		// The first call builds the popup and shows it. Later calls toggle it open or closed. The
		// triangle icon is orange while the popup is open and black once it closes.
		if (mPopupLottery == null)
		{
			adapter = new LotteryResultBallMenuAdapter(PlayType.getNames(), this);
			LayoutInflater im = LayoutInflater.from(this);
			View layout = im.inflate(R.layout.lottery_result_ball_popupmenu, null);
			InnerGridView gridView = (InnerGridView) layout;
			gridView.setNumColumns(POPUP_MENU_NUM);
			gridView.setAdapter(adapter);
			int width = getResources().getDisplayMetrics().widthPixels;
			mPopupLottery = new PopupWindow(gridView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupLottery.setAnimationStyle(R.style.TogetherBuyPopup);
			mPopupLottery.setFocusable(true);
			mPopupLottery.setOutsideTouchable(true);
			// A transparent background drawable is set alongside setOutsideTouchable so touches
			// outside the grid can dismiss the popup.
			mPopupLottery.setBackgroundDrawable(new ColorDrawable(0));
			mPopupLottery.setOnDismissListener(new PopupWindow.OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					mLabelImg.setImageResource(R.drawable.triangle_black);
				}
			});

			mLabelImg.setImageResource(R.drawable.triangle_orange);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					adapter.setSelectedItem(position);
					// Selecting the current play type skips the reload; either way the popup
					// closes.
					PlayType selectedPlayType = PlayType.getTypeByPos(position);
					if (mPlayType != selectedPlayType)
					{
						mPlayType = selectedPlayType;
						mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
						mLabel.setText(mPlayType.getName());
						mTitleViewHolder.resetTitles();
						onSelectedChange(null);
						mAnalyseType = getDefaultAnalyseType(selectedPlayType);
						getSavedDataByPlayType(mPlayType);
						loadData();

					}
					mPopupLottery.dismiss();
				}
			});
			adapter.setSelectedItem(mPlayType.getPos());
			mPopupLottery.showAsDropDown(parent, 0, 0);

		}
		else
		{

			if (mPopupLottery.isShowing())
			{
				mPopupLottery.dismiss();
				mLabelImg.setImageResource(R.drawable.triangle_black);
			}
			else
			{
				mLabelImg.setImageResource(R.drawable.triangle_orange);
				mPopupLottery.showAsDropDown(parent, 0, 0);
				adapter.setSelectedItem(mPlayType.getPos());
			}

		}
	}

	private void loadData()
	{
		boolean needLoad = true;
		// A task that is still running, or was started but is no longer running, is cancelled and
		// dropped before a new one is built.
		if (mGetDataThread != null)
		{
			if (mGetDataThread.isRunning())
			{
				mGetDataThread.cancel();
				mGetDataThread = null;
			}
			else if (mGetDataThread.isStarted())
			{
				mGetDataThread.cancel();
				mGetDataThread = null;
			}
		}

		if (needLoad)
		{
			// The request URL depends on the lottery pid, the current analyse type and the period
			// count chosen in the setup menu.
			String url = AppConfig.getInstance(this).getKuaiThreeZstUrl(mLotteryType, mAnalyseType, mSetupMenu.getPidCount());

			Logger2.debug(TAG, "loadData mGetDataThread = " + mAnalyseType+"，"+" mSetupMenu = " + mSetupMenu.getPidCount());

			mGetDataThread = new TrendDataTask(
						getApplicationContext(),
						mHandler,
						url);

			mGetDataThread.register2();
			// The dialog shown here is dismissed by mHandler on either message 1 or 176.
			showProgressDialog();
		}
		// Runs on every load so the confirm bar follows the new analyse type.
		updateButton();
	}

	/**
	 * 根据索引获取菜单项目显示的字符串
	 * 
	 * @param postion
	 * @return
	 */
	public String getMenuName(int postion)
	{
		// postion must be 0..7; any other index throws ArrayIndexOutOfBoundsException.
		return menuName[postion];
	}

	public void showMenu(View parent)
	{

	}

	/**
	 * 参数控制菜单
	 */
	public void showSetup()
	{
		mSetupMenu.showMenu();
		// The description is set right after the menu opens; getZhexianTextByType gives the same
		// text for every play type.
		mSetupMenu.setZhexianDes(getZhexianTextByType());
	}

	private String getZhexianTextByType()
	{
		switch (mPlayType)
		{
			case hezhi :
				return "形态走势折线";
			case santonghaodanxuan :
				return "形态走势折线";
			case sanbutonghao :
				return "形态走势折线";
			case ertonghaodanxuan :
				return "形态走势折线";
			case erbutonghao :
				return "形态走势折线";
			case ertonghaofuxuan :
				return "形态走势折线";
			case sanlianhaotongxuan :
				return "形态走势折线";
			case santonghaotongxuan :
				return "形态走势折线";
			default :
				break;
		}
		return "形态走势折线";
	}

	/**
	 * Handles the two title tabs. title1 selects the basic trend (lottery); title2 selects the
	 * analyse type that shares the play type's name. The third title and its divider stay hidden.
	 * selectedIndex, 0 or 1, indexes the array built in selectTab.
	 */
	class TrendTitleHolder implements View.OnClickListener
	{
		TextView title1;
		TextView title2;
		View divider2;
		TextView title3;
		View divider3;
		int selectedIndex = 0;// 0 or 1

		TrendTitleHolder()
		{
			findViewById(R.id.ll_trend_title).setVisibility(View.VISIBLE);
			findViewById(R.id.v_trend_title_div).setVisibility(View.VISIBLE);
			title1 = (TextView) findViewById(R.id.tv_trend_title1);
			title2 = (TextView) findViewById(R.id.tv_trend_title2);
			divider2 = findViewById(R.id.v_trend_title2_div);
			title3 = (TextView) findViewById(R.id.tv_trend_title3);
			divider3 = findViewById(R.id.v_trend_title3_div);

			title1.setOnClickListener(this);
			title2.setOnClickListener(this);
			title3.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_trend_title1 :
					// Clicking the tab that is already selected does nothing and does not reload.
					if (selectedIndex != 0)
					{
						selectTab(selectedIndex, 0);
						selectedIndex = 0;
						mAnalyseType = KuaiThreeTrendActivity.AnalyseType.lottery;
						loadData();
					}
					break;
				case R.id.tv_trend_title2 :
					if (selectedIndex != 1)
					{
						selectTab(selectedIndex, 1);
						selectedIndex = 1;
						// Each PlayType maps to the AnalyseType of the same name; anything else
						// falls back to lottery.
						switch (mPlayType)
						{
							case hezhi :
								mAnalyseType = AnalyseType.hezhi;
								break;
							case santonghaodanxuan :
								mAnalyseType = AnalyseType.santonghaodanxuan;
								break;
							case sanbutonghao :
								mAnalyseType = AnalyseType.sanbutonghao;
								break;
							case erbutonghao :
								mAnalyseType = AnalyseType.erbutonghao;
								break;
							case ertonghaodanxuan :
								mAnalyseType = AnalyseType.ertonghaodanxuan;
								break;
							case ertonghaofuxuan :
								mAnalyseType = AnalyseType.ertonghaofuxuan;
								break;
							case sanlianhaotongxuan :
								mAnalyseType = AnalyseType.sanlianhaotongxuan;
								break;
							case santonghaotongxuan :
								mAnalyseType = AnalyseType.santonghaotongxuan;
								break;
							default :
								mAnalyseType = AnalyseType.lottery;
								break;
						}
						loadData();
					}
					break;
			}
		}

		void selectTab(int unselectedIndex, int selectedIndex)
		{
			TextView[] title = new TextView[]{title1, title2};
			// Color.TRANSPARENT is 0, and passing resource id 0 to setBackgroundResource removes
			// the background.
			title[unselectedIndex].setBackgroundResource(Color.TRANSPARENT);
			// Opaque grey text marks the unselected tab; the selected tab gets opaque red text and
			// the bg_trend_type background.
			title[unselectedIndex].setTextColor(0xffb5b5b5);
			title[selectedIndex].setBackgroundResource(R.drawable.bg_trend_type);
			title[selectedIndex].setTextColor(0xfff03d3d);
		}

		void resetTitles()
		{
			// Always returns to tab 0. Callers then set mAnalyseType to the lottery default, so
			// the tab and the data request agree.
			selectTab(selectedIndex, 0);
			selectedIndex = 0;

			title1.setText("基本走势");
			switch (mPlayType)
			{
				case hezhi :
					title2.setText("和值");
					break;
				case santonghaodanxuan :
					title2.setText("三同号分布");
					break;
				case sanbutonghao :
					title2.setText("三不同分布");
					break;
				case erbutonghao :
					title2.setText("二不同分布");
					break;
				case ertonghaodanxuan :
					title2.setText("二同号分布");
					break;
				case ertonghaofuxuan :
					title2.setText("二同号分布");
					break;
				case sanlianhaotongxuan :
					title2.setText("三不同分布");
					break;
				case santonghaotongxuan :
					title2.setText("三同号分布");
					break;
				default :
					title2.setText("形态走势");
			}
		}
	}

	@Override
	public void onSetupChange(int pidCount, boolean yilou, boolean zhexian, boolean isFormulaShow)
	{

		// A pidCount of -1 skips the reload. The line and yilou flags are applied to the chart
		// either way, without a new fetch.
		if (pidCount != -1)
		{
			loadData();
		}
		mTrendChart.setDrawLine(zhexian);
		mTrendChart.setShowYilou(yilou);
	}

	@Override
	public void onMenuSelected(int pos, View v)
	{
		// pos is the grid index into menuName. Choosing the current play type again does nothing;
		// otherwise the labels, tabs and analyse type are reset and the data is reloaded.
		PlayType selectedPlayType = PlayType.getTypeByPos(pos);
		if (mPlayType != selectedPlayType)
		{
			mPlayType = selectedPlayType;
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			mLabel.setText(mPlayType.getName());
			mTitleViewHolder.resetTitles();
			onSelectedChange(null);
			mAnalyseType = getDefaultAnalyseType(selectedPlayType);
			getSavedDataByPlayType(mPlayType);
			loadData();

		}
	}

}
