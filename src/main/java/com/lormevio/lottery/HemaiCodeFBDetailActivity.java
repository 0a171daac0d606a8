/*
 * Shows the detail of one lottery order. onCreate reads the game id, order id, source and JJYH
 * flag from the launching intent, picks a layout and adapter by game id and source, and starts one
 * of two requests, each given mHandler. The handler's message codes fill the footer text (61), the
 * match list (62), the secondary bet list (78, 79) or the analysis and pairing lists (106), and
 * report errors (2, 27). Match rows pile up in the shared detail list, which gotoScorePage later
 * joins into an id string for the score screen.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.DanguanDetailAdapter;
import com.lormevio.adapters.DingDanFBDetailAdapter;
import com.lormevio.adapters.DingDanFBTouzhuDetailAdapter;
import com.lormevio.adapters.DingDanSFDetailAdapter;
import com.lormevio.adapters.LotteryYCZSDetailAdapter;
import com.lormevio.adapters.LotteryYCZSPeiduiAdapter;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.DingDanFBDetailRequest;
import com.lormevio.net.DingDanFBDetailSimpleRequest;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class HemaiCodeFBDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private final static boolean DEBUG = false;
	private final static String TAG = "HemaiCodeFBDetailActivity";

	/**
	 * Intent extra keys read in onCreate; onClick reuses the gid and hid keys when it starts
	 * ChupiaoMingxiActivity.
	 */
	public static final String DINGDAN_DETAIL_GID = "key_detail_gid";
	public static final String DINGDAN_DETAIL_HID = "key_detail_hid";
	public static final String DINGDAN_DETAIL_JJYH = "key_detail_jjyh";
	public static final String DINGDAN_DETAIL_SOURCE = "key_detail_source";

	private ListView mGridView;
	private View mFooterView;

	private View mSFCFooterView;
	private DingDanSFDetailAdapter mSFDetailAdapter;

	private LayoutInflater mLayoutInflater;
	private DingDanFBDetailRequest mDingdanThread;
	private DingDanFBDetailSimpleRequest mDoGetSfcDataThread;
	private DingDanFBDetailAdapter mDetailAdapter;
	private TextView mHeadTitleView;

	private ProgressDialog mProgressDialog;
	private Context mContext;

	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after one
	 * closes; only message 62 sets it, from msg.arg1.
	 */
	public static int mListSize = 0;

	/**
	 * Rows from each message 62 are appended here, not replaced, so a second delivery adds the
	 * rows again.
	 */
	public ArrayList<DingDanFBDetailInfo> detail = new ArrayList<DingDanFBDetailInfo>();

	private String mLotteryType;
	private String mLotteryHid;
	/**
	 * Set only when message 79 arrives, unlike isJJYH, which the intent extra or message 78 can
	 * set.
	 */
	private boolean mIsJjyh;
	private boolean isJJYH = false;

	private ListView mTzListView;
	private DingDanFBTouzhuDetailAdapter mJjyhDetailAdapter;

	private OrderTitleInfo mDingdanInfo;
	private TextView mgidTitle;

	private InnerListView mDanguanListView;
	private DanguanDetailAdapter mDanguanAdapter;
	private String mSource;

	// 分析玩法相关
	private LotteryYCZSPeiduiAdapter mPeiduiAdapter;// 配队

	private LotteryYCZSDetailAdapter mYczsDetailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemaicode_fbdetail);
		findViewById(R.id.dingdan_detail_header).setBackgroundResource(
				R.color.fb_color_top_bg);

		mContext = HemaiCodeFBDetailActivity.this;
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);

		// The launching intent must carry extras; without them bundle is null and the reads below
		// throw.
		Bundle bundle = getIntent().getExtras();
		mLotteryType = bundle.getString(DINGDAN_DETAIL_GID);
		mLotteryHid = bundle.getString(DINGDAN_DETAIL_HID);
		isJJYH = bundle.getBoolean(DINGDAN_DETAIL_JJYH, false);
		mSource = bundle.getString(DINGDAN_DETAIL_SOURCE);

		findViewById(R.id.header_refresh).setVisibility(View.GONE);
		findViewById(R.id.header_share).setVisibility(View.GONE);

		// Stays 0 when the gid is empty or not numeric, so the 84–89 range tests below then fail.
		int lotteryType = 0;
		if (!TextUtils.isEmpty(mLotteryType)) {
			try {
				lotteryType = Integer.valueOf(mLotteryType);
			} catch (NumberFormatException nfe) {
				Log.e(TAG, nfe.toString());
			}
		}

		// Only the 90/91 tests sit behind the isEmpty check, so mLotteryType must be non-null
		// here. Example: gid "86" parses to 86 and shows the live-score button, while "84" does
		// not, because this lower bound is exclusive and the one in gotoScorePage is inclusive.
		if ((!TextUtils.isEmpty(mLotteryType) && (mLotteryType.equals("90") || mLotteryType
				.equals("91")))
				|| mLotteryType.equals("92")
				|| mLotteryType.equals("93")
				|| mLotteryType.equals("72")
				|| mLotteryType.equals("70")
				|| (84 < lotteryType && lotteryType <= 89)) {
			findViewById(R.id.header_zhibo).setVisibility(View.VISIBLE);
			findViewById(R.id.header_zhibo).setOnClickListener(this);
		}

		mgidTitle = (TextView) findViewById(R.id.hemai_code_title);
		mHeadTitleView = (TextView) findViewById(R.id.label_center);
		mHeadTitleView.setOnClickListener(this);

		mGridView = (ListView) findViewById(R.id.dingdan_detail_msg);

		mDanguanListView = (InnerListView) findViewById(R.id.touzhu_detail_danguan);
		mDanguanAdapter = new DanguanDetailAdapter(this);
		mDanguanListView.setAdapter(mDanguanAdapter);

		// Game 70 opened from source "7" is the analysis view and gets its own title instead of
		// the play name.
		if (mLotteryType.equals("70") && "7".equals(mSource)) {
			mgidTitle.setText(R.string.yczs_name);
		} else {
			mgidTitle.setText(LotteryLookup.getPlayName(mLotteryType));
		}
		mHeadTitleView.setText("查看");

		mLayoutInflater = LayoutInflater.from(this);
		mFooterView = mLayoutInflater.inflate(R.layout.dingdanfb_detail_footer,
				null);
		View footerView = mFooterView.findViewById(R.id.dingdan_detail_zhibo);
		footerView.setOnClickListener(this);
		// Same test as the header button, so the footer live-score link appears for the same
		// games.
		if ((!TextUtils.isEmpty(mLotteryType) && (mLotteryType.equals("90") || mLotteryType
				.equals("91")))
				|| mLotteryType.equals("92")
				|| mLotteryType.equals("93")
				|| mLotteryType.equals("72")
				|| mLotteryType.equals("70")
				|| (84 < lotteryType && lotteryType <= 89)) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		// 胜负彩
		mSFCFooterView = mLayoutInflater.inflate(
				R.layout.dingdansfc_detail_footer, mGridView, false);

		// 胜负彩
		if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
			mGridView.addFooterView(mSFCFooterView);

		} else {
			mGridView.addFooterView(mFooterView);
		}

		// Three paths: analysis (game 70, source 7) and the default use binding, while games 80/81
		// use sFCBinding with their own adapter.
		if (mLotteryType.equals("70") && "7".equals(mSource)) {
			// 分析玩法整体放在ListView中
			initYczsView();
			binding();
		} else if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
			mSFDetailAdapter = new DingDanSFDetailAdapter(
					mContext, mLotteryType, detail);
			mGridView.setAdapter(mSFDetailAdapter);
			sFCBinding();

		} else {

			mDetailAdapter = new DingDanFBDetailAdapter(mContext, mLotteryType,
					detail);
			mGridView.setAdapter(mDetailAdapter);
			binding();
		}

		// When the intent already asks for JJYH, the bet list is built now; otherwise message 78
		// can build it later.
		if (isJJYH) {
			initJJYHView();
		}
	}

	/**
	 * Headers are added before setAdapter, which older Android ListView versions require. This
	 * path also borrows the touzhu_detail_msg list for the pairing table.
	 */
	private void initYczsView() {

		mYczsDetailAdapter = new LotteryYCZSDetailAdapter(getLayoutInflater(),
				true);

		View middleTitle = getLayoutInflater().inflate(
				R.layout.dingdanfb_detail_middletitle, null);
		((TextView) middleTitle.findViewById(R.id.dingdan_item_number))
				.setText("编号");
		((TextView) middleTitle.findViewById(R.id.dingdan_item_options))
				.setText("主队VS客队");
		((TextView) middleTitle.findViewById(R.id.dingdan_item_score))
				.setText("备注");

		mGridView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.yczs_div_color)));
		mGridView.setDividerHeight(1);
		mGridView.setSelector(new ColorDrawable(0x00000000));
		mGridView.setHeaderDividersEnabled(true);
		mGridView.setFooterDividersEnabled(false);

		mGridView.addHeaderView(middleTitle);
		mGridView.setAdapter(mYczsDetailAdapter);

		mPeiduiAdapter = new LotteryYCZSPeiduiAdapter(getLayoutInflater());
		mTzListView = (ListView) findViewById(R.id.touzhu_detail_msg); // 借用
		mTzListView.setVisibility(View.VISIBLE);
		View yczs_peidui_header = getLayoutInflater().inflate(
				R.layout.lottery_yczs_pipei_header, null);
		mTzListView.addHeaderView(yczs_peidui_header);

		mTzListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.yczs_div_color)));
		mTzListView.setDividerHeight(1);
		mTzListView.setSelector(new ColorDrawable(0x00000000));
		mTzListView.setHeaderDividersEnabled(true);

		// An empty footer view gives the pairing list a divider under its last row, since footer
		// dividers are enabled.
		View blankView = new View(this);
		mTzListView.addFooterView(blankView);
		mTzListView.setFooterDividersEnabled(true);
		mTzListView.setAdapter(mPeiduiAdapter);
	}

	/**
	 * The adapter starts without data; message 79 later passes it the rows through updateData.
	 */
	private void initJJYHView() {
		mTzListView = (ListView) findViewById(R.id.touzhu_detail_msg);
		mTzListView.setVisibility(View.VISIBLE);
		mTzListView.setSelector(new ColorDrawable(0x00000000));
		View middleTitle = mLayoutInflater.inflate(
				R.layout.dingdanfb_touzhu_detail_middletitle, null);
		mTzListView.addHeaderView(middleTitle);
		mJjyhDetailAdapter = new DingDanFBTouzhuDetailAdapter(mContext,
				mLotteryType, null);
		mTzListView.setAdapter(mJjyhDetailAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing before the window goes away keeps the dialog from outliving the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Both live-score targets lead to gotoScorePage and differ only in the analytics event id;
	 * tapping the centre header label closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			Intent intent = new Intent(this, ChupiaoMingxiActivity.class);
			intent.putExtra(DINGDAN_DETAIL_GID, mLotteryType);
			intent.putExtra(DINGDAN_DETAIL_HID, mLotteryHid);
			startActivity(intent);
			break;
		case R.id.header_zhibo:
			AnalyticsHelper.onEvent(this, "10016");
			gotoScorePage();
			break;
		case R.id.dingdan_detail_zhibo:
			AnalyticsHelper.onEvent(this, "11003");
			gotoScorePage();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the general footer has a pass-mode line, so games 80/81 skip it. Example: gg "2串1" with
	 * total "10" gives "过关方式:2串1;倍数:10倍"; an empty total or JJYH drops the multiplier part.
	 */
	private void showDetailMsg(OrderTitleInfo info) {
		TextView mGuoguanText;
		findViewById(R.id.dingdan_detail_bottomline).setVisibility(
				View.VISIBLE);
		if (!mLotteryType.equals("80") && !mLotteryType.equals("81")) {
			mGuoguanText = (TextView) mFooterView
					.findViewById(R.id.dingdan_detail_guoguan);
			if (TextUtils.isEmpty(info.getTotalBei()) || isJJYH) {
				mGuoguanText.setText("过关方式:" + info.getGg());
			} else {
				mGuoguanText.setText("过关方式:" + info.getGg() + ";"
						+ "倍数:" + info.getTotalBei() + "倍");
			}
		}
	}

	/**
	 * A request that is still running is left alone; a finished one is completed and dropped
	 * before a new one starts with register2.
	 */
	private void binding() {
		if (mDingdanThread != null && mDingdanThread.isRunning()) {
			return;
		}
		if (mDingdanThread != null) {
			mDingdanThread.onComplete();
			mDingdanThread = null;
		}
		String url = AppConfig.getInstance(this).getQviewUrl();
		mDingdanThread = new DingDanFBDetailRequest(this, mHandler, url,
				mLotteryType, mLotteryHid, false);
		mDingdanThread.register2();
	}

	private void sFCBinding() {
		if (mDoGetSfcDataThread != null && mDoGetSfcDataThread.isRunning()) {
			return;
		}
		if (mDoGetSfcDataThread != null) {
			mDoGetSfcDataThread.onComplete();
			mDoGetSfcDataThread = null;
		}

		// Games 80/81 query a separate URL through the simpler request class.
		String zviewUrl = AppConfig.getInstance(this).getQueryZviewUrl();
		mDoGetSfcDataThread = new DingDanFBDetailSimpleRequest(this, mHandler,
				zviewUrl, mLotteryType, mLotteryHid);
		mDoGetSfcDataThread.register2();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has stopped are ignored, so views are not
			// touched then.
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			case 61:
				mProgressDialog.dismiss();
				mDingdanInfo = (OrderTitleInfo) msg.obj;
				showDetailMsg(mDingdanInfo);
				break;
			// The dismiss sits inside try/catch so a failure while dismissing or toasting is only
			// logged.
			case 2:
				try {
					mProgressDialog.dismiss();
					showToast("网络异常，请稍后重试");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case 27:
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			case 62:
				mProgressDialog.dismiss();
				// Rows are appended to detail first, then routed by game and source; source "7"
				// only appends, because its list shows data from message 106.
				mListSize = msg.arg1;
				@SuppressWarnings("unchecked")
				ArrayList<DingDanFBDetailInfo> fbdetail = (ArrayList<DingDanFBDetailInfo>) msg.obj;
				if (fbdetail != null) {
					detail.addAll(fbdetail);
					if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
						mSFDetailAdapter.resetData(detail);
					} else if (!"7".equals(mSource)) {
						// Sources 11, 12 and 13 switch to the single-pass list and remove the
						// first row from the shared detail list, so gotoScorePage also leaves that
						// row out.
						if ("11".equals(mSource)
								|| "12".equals(mSource)
								|| "13".equals(mSource)) {
							mGridView.setVisibility(View.GONE);
							mDanguanListView.setVisibility(View.VISIBLE);
							if (!detail.isEmpty()) {
								detail.remove(0);
							}
							mDanguanAdapter.resetData(detail, mLotteryType);
							mDanguanAdapter.notifyDataSetChanged();
						} else {
							mGridView.setVisibility(View.VISIBLE);
							mDanguanListView.setVisibility(View.GONE);
							// Sources 8 and 14 switch the adapter to 2x1 mode and change the title
							// before the data is passed in.
							if ("8".equals(mSource) || "14".equals(mSource)) {
								mDetailAdapter.setIs2X1(true);
								mgidTitle.setText(R.string.jc2x1_name);
							}
							mDetailAdapter.resetData(detail);
						}
					}

				}
				break;

			case 78:
				// Builds the bet list only once, even if 78 comes again or the intent already
				// asked for it.
				if (!isJJYH) {
					isJJYH = true;
					initJJYHView();
				}
				break;

			case 79:
				mIsJjyh = true;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The list must be non-null; an empty one hides the bet list instead of showing an
				// empty table.
				ArrayList list = (ArrayList) msg.obj;
				if (list.size() < 1) {
					mTzListView.setVisibility(View.GONE);
				} else {
					mTzListView.setVisibility(View.VISIBLE);
					mJjyhDetailAdapter.updateData(list);
				}
				break;

			case 106:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (msg.obj != null && (msg.obj instanceof ArrayList<?>)) {
					ArrayList<HashMap<String, String>> oldList = (ArrayList<HashMap<String, String>>) msg.obj;
					ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>(
							2);
					ArrayList<HashMap<String, String>> pdList = new ArrayList<HashMap<String, String>>();

					// Nodes with _type "row" go to the match table and all others to the pairing
					// table. Example: types row, pd, row give two match rows and one pairing row.
					for (HashMap<String, String> node : oldList) {
						if ("row".equals(node.get("_type"))) {
							newList.add(node);
						} else {
							pdList.add(node);
						}
					}

					mYczsDetailAdapter.updateData(newList, true);
					mPeiduiAdapter.updateData(pdList);
				}

				break;
			}
		}
	};

	private void gotoScorePage() {
		StringBuilder sb = new StringBuilder();
		if (mIsJjyh) {
		}

		// Stays 0 if the gid does not parse, which keeps the range checks below false.
		int gid = 0;
		try {
			gid = Integer.parseInt(mLotteryType);
		} catch (NumberFormatException nfe) {
			Log.e(TAG, nfe.toString());
		}

		// For games 84–89, once message 61 has supplied the header info, its pid goes first,
		// followed by a comma.
		if (84 <= gid && gid <= 89
				&& mDingdanInfo != null) {
			sb.append(mDingdanInfo.getPid()).append(",");
		}

		if ("70".equals(mLotteryType) && "7".equals(mSource)) {
			sb.append(mYczsDetailAdapter.getPids());
		} else {
			// A comma follows every id except the last, and none follows an empty id. Example:
			// mids "a", "", "c" give "a,c".
			for (int i = 0; i < detail.size(); i++) {
				sb.append(detail.get(i).getMid());
				if (i != (detail.size() - 1)
						&& !TextUtils.isEmpty(detail.get(i).getMid())) {
					sb.append(",");
				}
			}
		}

		// The same 84–89 condition adds flag=1 after the ids.
		if (84 <= gid && gid <= 89 && mDingdanInfo != null) {
			sb.append("&flag=1");
		}

		// An empty detail list blocks the jump even on the analysis path, whose ids come from the
		// adapter.
		if (detail == null || detail.size() == 0
				|| TextUtils.isEmpty(sb.toString())) {
			showToast(getString(R.string.score_nomatch_pids));
		} else {
			AnalyticsHelper.onEvent(this, "10016");
			Intent scoreIntent = new Intent(this, ScoreRecordActivity.class);
			// NEW_TASK starts the score screen in a new task.
			scoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			scoreIntent.putExtra("SOURCE_FROM_RECORD", true);
			scoreIntent.putExtra("SOURCE_FROM_RECORD_PIDS", sb.toString());
			scoreIntent.putExtra("SOURCE_GID", mLotteryType);
			startActivity(scoreIntent);
		}
	}

}
