/*
 * Activity that shows one co-buy initiator's detail page for a chosen game, after reading the user
 * name and game id from the launching Intent. loadData starts a FaqirenDetailRequest that posts
 * its result to mHandler. On success the handler stores the FaqirenDetailData and calls setData,
 * which fills the header, return rate, award totals, graph, game menu and both list adapters. A
 * switch title swaps one InnerListView between the win-history adapter and the in-progress co-buy
 * adapter, using "more" flags that setData computes. Picking another game in the grid menu, or a
 * RESULT_OK from the follow-setup screen, runs loadData again.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FaqirenWinHistoryAdapter;
import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.FaqirenDetailData;
import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.CoBuyData;
import com.lormevio.net.FaqirenDetailRequest;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioScrollView;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.FaqirenGraph;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 发起人详情
 */

@SuppressWarnings("ResourceType")
public class FaqirenActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LormevioGridMenu.MenuSelectedCallbak {
	private static final String TAG = "FaqirenActivity";
	private static final boolean DEBUG = false;

	/**
	 * Extra key for the initiator's user name; onCreate throws if this extra or INTENT_GID is
	 * absent, and the same literal keys are forwarded to the "more" screens in onClick.
	 */
	public static final String INTENT_UNAME = "intent_user";

	public static final String INTENT_GID = "intent_gid";

	private String userName;
	/**
	 * Changed by onMenuSelected when another game is picked, then sent with the next request;
	 * userName stays fixed for the activity's life.
	 */
	private String gameId;

	private LormevioSwitchTitle mPageTitle;

	private TextView tvUserName;
	private TextView tvGameType;
	private ImageView ivTrigger;
	private TextView tvLevel;
	private TextView tvDingzhiCount;
	private TextView tvSetOrUpdate;

	private TextView tvRecords;
	private TextView tvWinSum;
	private TextView tvWinMax;
	private TextView tvWinLatest;
	private TextView fanjiangTv;
	private TextView questionTv;

	private FaqirenGraph vGraph;
	private FaqirenWinHistoryAdapter mHistoryAdapter;
	private HmListAdapter mHemaiAdapter;
	private LormevioGridMenu menuGameType;
	private TextView tvMoreHistory;
	private InnerListView mHistoryList;
	private View mHistoryHeader;
	private View mNullView;
	private TextView mNullText;

	/**
	 * Latest successful response; stays null until the handler's success branch stores it, and
	 * every later successful load replaces it.
	 */
	private FaqirenDetailData mData;

	private LormevioScrollView vDetailMsg;
	private View vLoadErrorMsg;

	/**
	 * Current request, kept so loadData can skip starting a second one while this one is running.
	 */
	private FaqirenDetailRequest mFaqirenThread;

	/**
	 * Request code for the follow-setup screen; onActivityResult reloads only when this code comes
	 * back with RESULT_OK.
	 */
	public static final int REQUEST_SETUP_GENDAN = 222;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_faqiren);
		// Intent
		gameId = getIntent().getStringExtra(INTENT_GID);
		userName = getIntent().getStringExtra(INTENT_UNAME);
		if (gameId == null || userName == null) {
			throw new NullPointerException("必须传入gameId和合买人名");
		}

		// initView must run first because loadData and the handler toggle vDetailMsg,
		// vLoadErrorMsg and the loading progress, which are only looked up here.
		initView();
		loadData(true);
	}

	private void initView() {
		((TextView) findViewById(R.id.label_center)).setText("发起人详情");
		// Tapping the centre title goes to onClick, which finishes the activity.
		findViewById(R.id.label_center).setOnClickListener(this);

		// state view
		vDetailMsg = (LormevioScrollView) findViewById(R.id.sv_fqr_detail_msg);
		vLoadErrorMsg = findViewById(R.id.pb_fqr_load_error_msg);
		vLoadErrorMsg.setOnClickListener(this);

		// header
		tvUserName = (TextView) findViewById(R.id.tv_fqr_userName);
		tvGameType = (TextView) findViewById(R.id.tv_fqr_gameName);
		ivTrigger = (ImageView) findViewById(R.id.iv_fqr_game_trigger);
		tvGameType.setOnClickListener(this);
		ivTrigger.setOnClickListener(this);
		tvLevel = (TextView) findViewById(R.id.tv_fqr_level);
		tvDingzhiCount = (TextView) findViewById(R.id.tv_fqr_dingzhi_count);
		tvSetOrUpdate = (TextView) findViewById(R.id.tv_fqr_setOrUpdate);
		tvSetOrUpdate.setOnClickListener(this);

		// 判断是否是自己定制自己
		AppConfig config = AppConfig.getInstance(this);
		String user = config.getUserName();
		// userName is non-null after the onCreate check, so a null logged-in name just compares
		// unequal and the set/update button stays visible.
		if (userName.equals(user)) {
			tvSetOrUpdate.setVisibility(View.GONE);
		} else {
			tvSetOrUpdate.setVisibility(View.VISIBLE);
		}

		// awards view
		tvRecords = (TextView) findViewById(R.id.tv_fqr_records);
		tvWinSum = (TextView) findViewById(R.id.tv_fqr_win_sum);
		tvWinMax = (TextView) findViewById(R.id.tv_fqr_win_max);
		tvWinLatest = (TextView) findViewById(R.id.tv_fqr_win_latest);
		fanjiangTv = (TextView) findViewById(R.id.tv_fqr_fanjiang);
		questionTv = (TextView) findViewById(R.id.tv_fqr_question);
		questionTv.setOnClickListener(this);

		// Graph
		vGraph = (FaqirenGraph) findViewById(R.id.v_fqr_graph);

		// win history
		mPageTitle = (LormevioSwitchTitle) findViewById(R.id.v_fqr_switchtitle);
		// Order matters: position 0 is the win history and 1 the in-progress co-buys, and
		// getNowPageId() checks elsewhere rely on 0 meaning history.
		ArrayList<String> items = new ArrayList<String>(2);
		items.add("中奖纪录");
		items.add("进行中合买");
		mPageTitle.setParams(items, new LormevioSwitchTitle.OnClickCallback() {
			
			@Override
			public void onTitleClick(int pos) {
				if (pos == 0) {
					changeToHistory();
				} else {
					changeToHemai();
				}
			}
		});
		mNullView = findViewById(R.id.null_data);
		mNullText = (TextView) findViewById(R.id.null_hint);
		mHistoryHeader = findViewById(R.id.ll_fqr_3month_win_title);
		// One list serves both tabs; changeToHistory and changeToHemai swap its adapter, and
		// onItemClick reacts only while tab 0 is active.
		mHistoryList = (InnerListView) findViewById(R.id.lv_fqr_3month_win_history);
		mHistoryList.setDivider(new ColorDrawable(getResources().getColor(
				R.color.wddz_def_div)));
		mHistoryList.setDividerHeight(1);
		mHistoryList.setOnItemClickListener(this);
		tvMoreHistory = (TextView) findViewById(R.id.tv_fqr_history_more);
		tvMoreHistory.setOnClickListener(this);
		// Both adapters start empty and are filled in setData, so switching tabs before the first
		// response shows the empty view.
		mHistoryAdapter = new FaqirenWinHistoryAdapter(getLayoutInflater());
		mHemaiAdapter = new HmListAdapter(FaqirenActivity.this);
	}
	
	/**
	 * Rebinds the shared list to win history: with no rows it shows the empty view and hides the
	 * header and "more" link; otherwise it shows the header, and the link only if mHasHistoryMore.
	 */
	private void changeToHistory() {
		mNullText.setText("暂无中奖记录");
		tvMoreHistory.setText("更多中奖纪录");
		if (mHistoryAdapter.getCount() == 0) {
			// 0 data, show null view
			tvMoreHistory.setVisibility(View.GONE);
			mHistoryHeader.setVisibility(View.GONE);
			mNullView.setVisibility(View.VISIBLE);
		} else {
		    mHistoryHeader.setVisibility(View.VISIBLE);
			mNullView.setVisibility(View.GONE);
			tvMoreHistory.setVisibility(mHasHistoryMore ? View.VISIBLE
					: View.GONE);
		}

		mHistoryList.setAdapter(mHistoryAdapter);
	}

	private void changeToHemai() {
		mNullText.setText("暂无进行中的合买");
		tvMoreHistory.setText("更多合买信息");
		// The column header belongs to the history layout, so it is hidden on this tab whether or
		// not there are rows.
		mHistoryHeader.setVisibility(View.GONE);
		if (mHemaiAdapter.getCount() == 0) {
			// 0 data, show null view
			tvMoreHistory.setVisibility(View.GONE);
			mNullView.setVisibility(View.VISIBLE);
		} else {
			mNullView.setVisibility(View.GONE);
			tvMoreHistory.setVisibility(mHasHemaiMore ? View.VISIBLE
					: View.GONE);
		}

		mHistoryList.setAdapter(mHemaiAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, including a cancel from the setup screen, leaves the page unchanged;
		// the reload passes false, so current content stays visible while fetching.
		if (requestCode == REQUEST_SETUP_GENDAN
				&& resultCode == RESULT_OK) {
			// 定制和倍投信息有变化，刷新数据
			loadData(false);
		}
	}

	/**
	 * 是否有更多的中奖记录
	 */
	private boolean mHasHistoryMore = false;
	/**
	 * True when the server's co-buy total exceeds the rows returned; both flags are set in setData
	 * and read when tabs switch.
	 */
	private boolean mHasHemaiMore = false;
	/**
	 * Receives FaqirenDetailRequest results and returns early once isStop() reports true, so a
	 * response arriving after the activity stops does not touch its views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}

			// Message code 176 takes the success path; any other code is a failure, whose obj, if
			// present, is shown as toast text before the retry view appears.
			switch (msg.what) {
			// 成功拿到发起人数据
			case 176:
				hideLoadingProgress();
				vLoadErrorMsg.setVisibility(View.GONE);
				vDetailMsg.setVisibility(View.VISIBLE);
				// If obj is missing or of another type, the detail view is still shown, but it
				// keeps whatever content it had before.
				if (msg.obj != null && msg.obj instanceof FaqirenDetailData) {
					mData = (FaqirenDetailData) msg.obj;
					setData();
				}
				break;
			default:
				// 拿失败了，显示加载失败提示
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				hideLoadingProgress();
				vLoadErrorMsg.setVisibility(View.VISIBLE);
				vDetailMsg.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 根据data填充UI
	 */
	private void setData() {
		if (mData == null) {
			return;
		}

		// 发起人姓名
		tvUserName.setText(mData.getNickId());
		// 玩法
		tvGameType.setText(LotteryLookup.getPlayName(mData.getgId()));
		// 等级
		tvLevel.setText("Lv" + mData.getAuNum());
		// 定制人气
		tvDingzhiCount.setText("定制人气：" + mData.getAllc() + "人");
		// 是否已定制
		tvSetOrUpdate.setText(mData.getIsdz().equals("1") ? "编辑定制":"跟单定制");
		
		// 近三月返奖率
		String playRate = LotteryLookup.getPlayGroup(mData.getgId());
		// Combines the game's base value with the response rate. Example: playRate "50", rate "20"
		// gives (20/100 + 1) * 50 = 60. Installs with a version code below 354 show that total
		// when rate > 0; newer ones show the raw rate, truncated, only when it is at least the
		// base.
		String rateS = mData.getRate();
		if (rateS != null && playRate != null) {
			float base = Float.valueOf(playRate);
			float rate = Float.valueOf(rateS);
			int totalRate = (int) ((rate / 100 + 1) * base);
			if (Utility.getVersionCode(this) < 354) {
				if (rate > 0){
					fanjiangTv.setText("近3月返奖率" + totalRate + "%");
					fanjiangTv.setVisibility(View.VISIBLE);
					questionTv.setVisibility(View.VISIBLE);
				} else {
					fanjiangTv.setVisibility(View.GONE);
					questionTv.setVisibility(View.GONE);
				}
			} else {
				if (rate >= base) {
					fanjiangTv.setText("近3月返奖率" + (int) rate + "%");
					fanjiangTv.setVisibility(View.VISIBLE);
					questionTv.setVisibility(View.VISIBLE);
				} else {
					fanjiangTv.setVisibility(View.GONE);
					questionTv.setVisibility(View.GONE);
				}
			}
		} else {
			fanjiangTv.setVisibility(View.GONE);
			questionTv.setVisibility(View.GONE);
		}

		// 最近一次中奖
		String latestWinStr = "0";
		ArrayList<FaqirenWinHistoryData> listHistory = mData.getWinHistorys();
		if (listHistory != null && listHistory.size() > 0) {
			latestWinStr = listHistory.get(0).getIwMoney();
		}

		// 中奖纪录
		setRecords(mData.getTwMoney(), mData.getPerRank());
		// 奖金数
		setAwardNum(latestWinStr, mData.getMaxMoney(), mData.getTwMoney());

		// 柱状图
		try {
			// Any non-numeric count zeroes the whole graph; note the argument order passed is
			// winTimes, pSuccess, pTimes.
			int pTimes = Integer.valueOf(mData.getpTimes());
			int pSuccess = Integer.valueOf(mData.getpSuccess());
			int winTimes = Integer.valueOf(mData.getWinTimes());

			vGraph.setData(winTimes, pSuccess, pTimes);
		} catch (NumberFormatException e) {
			vGraph.setData(0, 0, 0);
		}

		// 可定制的彩种列表
		String[] gameIds = mData.getcGameIds().split(",");
		String[] gameNames = new String[gameIds.length];
		int pos = 0;
		for (int i = 0; i < gameIds.length; i++) {
			if (gameId.equals(gameIds[i])) {
				// 找到当前选择的玩法
				pos = i;
			}
			gameNames[i] = LotteryLookup.getPlayName(gameIds[i]);
		}
		// A fresh menu is built on every setData, anchored to ivTrigger, and reports picks back to
		// onMenuSelected.
		menuGameType = new LormevioGridMenu(this, gameNames, this, ivTrigger);
		menuGameType.setTriggleResource(R.drawable.triangle_fqr_close,
				R.drawable.triangle_fqr_open);
		menuGameType.setGridItemSize(2);
		menuGameType.setSelectedPos(pos);

		// listhistory
		mHasHistoryMore = mData.getTotalHistory() > listHistory.size();
		mHistoryAdapter.setData(listHistory, false);
		
		// listhemai
		ArrayList<CoBuyData> listCoBuy = mData.getHeMaiLists();
		mHasHemaiMore = mData.getTotalHemai() > listCoBuy.size();
		mHemaiAdapter.resetData(listCoBuy);
		mHemaiAdapter.notifyDataSetChanged();
		// Reapplies the active tab so the empty view, header and "more" link reflect the new
		// counts.
		if (mPageTitle.getNowPageId() == 0) {
			changeToHistory();
		} else {
			changeToHemai();
		}
	}

	/**
	 * 设置奖金，并设置icon
	 * 
	 * @param latestStr
	 *            最近中奖的奖金
	 * @param hisMaxStr
	 *            历史中奖最高奖金
	 * @param hisAllStr
	 *            历史中奖总奖金
	 */
	private void setAwardNum(String latestStr, String hisMaxStr,
			String hisAllStr) {
		// convert2Float turns unparsable text into 0, so bad values hide icons instead of
		// throwing.
		float latest = convert2Float(latestStr);
		float hisMax = convert2Float(hisMaxStr);
		float hisAll = convert2Float(hisAllStr);
		// Up to two decimals, no grouping. Example: 123456 / 10000 = 12.3456 formats as "12.35",
		// shown as "12.35万".
		DecimalFormat df = new DecimalFormat("####.##");
		String unit = "元";
		// 历史中奖总奖金
		tvWinSum.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				hisAllStr.equals("0") ? null : getResources().getDrawable(
						R.drawable.ic_money_high));
		// Only amounts above 10000 switch to the 万 unit; exactly 10000 prints as the raw string
		// with 元.
		if (hisAll > 10000) {
			unit = "万";
			hisAllStr = df.format(hisAll / 10000);
		}
		tvWinSum.setText(hisAllStr + unit);

		// 历史中奖最高奖金
		tvWinMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				hisMax == 0 ? null : hisMax >= hisAll ? tvWinSum
						.getCompoundDrawables()[3] : getResources().getDrawable(
						R.drawable.ic_money_mid));

		unit = "元";
		if (hisMax > 10000) {
			unit = "万";
			hisMaxStr = df.format(hisMax / 10000);
		}
		tvWinMax.setText(hisMaxStr + unit);
		
		// 最近一次中奖奖金
		tvWinLatest.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				null,
				latest == 0 ? null : latest >= hisMax ? tvWinMax
						.getCompoundDrawables()[3] : hisMax >= hisAll ? 
								getResources().getDrawable(
										R.drawable.ic_money_mid) : getResources().getDrawable(
												R.drawable.ic_money_low));

		// The unit is reset because it still holds the value left by the previous amount.
		unit = "元";
		if (latest > 10000) {
			latest = latest / 10000;
			unit = "万";
			latestStr = df.format(latest);
		}
		tvWinLatest.setText(latestStr + unit);

	}

	/**
	 * 安全的将String转为float
	 * 
	 * @param s
	 * @return
	 */
	private float convert2Float(String s) {
		// Any parse failure leaves 0; a null string would raise NullPointerException, which is not
		// caught here.
		float money = 0f;
		try {
			money = Float.valueOf(s);
		} catch (NumberFormatException e) {
		}
		return money;
	}

	@Override
	public void onMenuSelected(int position, View triggleView) {
		// The position indexes the same comma list used to build the menu, so it maps back to a
		// game id; the reload then shows the loading state.
		gameId = mData.getcGameIds().split(",")[position];
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_fqr_3month_win_history:
			// Clicks while the co-buy adapter is bound are ignored, because the history adapter
			// would return the wrong row type.
			if (mPageTitle.getNowPageId() != 0) {
				break;
			}
			FaqirenWinHistoryData data = (FaqirenWinHistoryData) mHistoryAdapter
					.getItem(position);
			// Rows whose period id contains "hm", ignoring case, show a toast and open nothing.
			if (data.getcPeriodId().toLowerCase(Locale.getDefault()).contains("hm")) {
				showToast("无法查看非合买的单！");
				return;
			}
			// Opens the co-buy detail screen with the current game id and the row's project id.
			Intent intent = new Intent(this, HemaiDetailActivity.class);
			Bundle bun = new Bundle();
			bun.putString("key_detail_gid", gameId);
			bun.putString("key_detail_hid", data.getcProjId());
			intent.putExtras(bun);
			startActivity(intent);			
			break;

		default:
			break;
		}
	}

	/**
	 * 设置中奖纪录
	 * 
	 * @param money
	 * @param rank
	 */
	private void setRecords(String money, String rank) {
		String unit = "元";
		DecimalFormat df = new DecimalFormat("####.##");
		boolean isMoneySmall;
		// Amounts under 1000, or any parse failure, count as small and drop the rank suffix; on
		// failure the money text stays raw with no unit. Example: "25000" becomes "2.5万", while
		// "5000" becomes "5000.0元" through String.valueOf.
		try {
			float m = Float.valueOf(money);
			if (m < 1000) {
				isMoneySmall = true;
			} else {
				isMoneySmall = false;
			}
			if (m > 10000) {
				m = m / 10000;
				unit = "万";
				money = df.format(m) + unit;
			} else {
				money = String.valueOf(m) + unit;
			}
		} catch (Exception e) {
			isMoneySmall = true;
		}

		String hb = "中奖";
		String fajiangjine = "已击败";// 小于1000的时候不显示这个
		String records = hb + money
				+ (isMoneySmall ? "" : fajiangjine + rank + "的合买发起人");
		// Span offsets are measured from the built text. Example: hb has length 2 and "2.5万" has
		// length 4, so the money span covers characters 2 to 6, including the unit.
		SpannableString s = new SpannableString(records);
		s.setSpan(new ForegroundColorSpan(0xfffbe31a),
				hb.length(),
				hb.length() + money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(18, true),
				hb.length(),
				hb.length() + money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The rank span starts right after the fixed "已击败" text and covers exactly rank.length()
		// characters.
		if (!isMoneySmall) {
			s.setSpan(
					new ForegroundColorSpan(0xfffbe31a),
					hb.length() + money.length() + fajiangjine.length(),
					hb.length() + money.length() + fajiangjine.length()
							+ rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(
					new AbsoluteSizeSpan(18, true),
					hb.length() + money.length() + fajiangjine.length(),
					hb.length() + money.length() + fajiangjine.length()
							+ rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tvRecords.setText(s);
	}

	private void loadData(boolean showLoading) {
		// 1、判断是否数据在加载
		// 2、判断是否有重复需要取消的
		if (mFaqirenThread != null && mFaqirenThread.isRunning()) {
			// 在运行的优先级高
			return;
		}
		// A stopped request still flagged by needsAuth gets onComplete before it is replaced by
		// the new one below.
		if (mFaqirenThread != null && mFaqirenThread.needsAuth()) {
			// 没在运行，并等待其他login登录的，取消
			mFaqirenThread.onComplete();
		}
		// true (first load, retry, game change) hides the details behind a progress indicator;
		// false keeps the current details visible during the refresh.
		if (showLoading) {
			vDetailMsg.setVisibility(View.GONE);
			showLoadingProgress();
			vLoadErrorMsg.setVisibility(View.GONE);
		} else {
			vDetailMsg.setVisibility(View.VISIBLE);
			hideLoadingProgress();
			vLoadErrorMsg.setVisibility(View.GONE);
		}
		// 加载数据
		AppConfig config = AppConfig.getInstance(this);
		String url = config.getQhmuserUrl();
		// The request posts its outcome to mHandler, which routes it to the success or failure
		// branch; register2 then hands it off to run.
		mFaqirenThread = new FaqirenDetailRequest(this, mHandler, url,
				gameId, userName);
		mFaqirenThread.register2();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.pb_fqr_load_error_msg:
			loadData(true);
			break;
		case R.id.iv_fqr_game_trigger:
		case R.id.tv_fqr_gameName:
			// The menu exists only after the first successful setData, so taps before that do
			// nothing.
			if(menuGameType != null)
				menuGameType.showMenu(tvGameType);
			break;
		case R.id.tv_fqr_question:
			Intent intent = new Intent(this, HemaiQuestionActivity.class);
			intent.putExtra("question_content", "fanjiang");
			startActivity(intent);
			break;

		case R.id.tv_fqr_setOrUpdate:
			// 是否已定制
			Intent editIntent = new Intent(this, GendanDingzhiActivity.class);
			// Tells the setup screen whether to open in edit mode (1, already customised) or
			// create mode (0).
			editIntent.putExtra("showType",
					mData.getIsdz().equals("1") ? 1 : 0);
			editIntent.putExtra("gid", mData.getgId());
			editIntent.putExtra("faqiren", mData.getrNickId());
			startActivityForResult(editIntent, REQUEST_SETUP_GENDAN);
			break;
		case R.id.tv_fqr_history_more:
			// 更多中奖纪录点击事件
			if (mPageTitle.getNowPageId() == 0) {
				Intent intentMore = new Intent(this,
						FaqirenHistoryActivity.class);
				intentMore.putExtra("intent_user",
						userName);
				intentMore.putExtra("intent_gid", gameId);
				startActivity(intentMore);
			} else {
				Intent intentHemai = new Intent(this, FaqirenNowHemaiActivity.class);
				intentHemai.putExtra("intent_user",
						userName);
				intentHemai.putExtra("intent_gid", gameId);
				startActivity(intentHemai);
			}
			break;
		}

	}
}
