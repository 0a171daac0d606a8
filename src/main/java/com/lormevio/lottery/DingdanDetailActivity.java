/*
 * Shows the details of one lottery order, fetched from the server, and lets the user re-buy,
 * delete, share or save it. dealIntent reads the lottery type, order id and buy id from the
 * launching intent, and loadData starts a NumericOrderRequest. Every background request reports
 * back through mHandler, whose message codes route the result to the next step. An OrderDetail
 * goes to showDetailMsg, or to showGYJDetail for types "98" and "99". Those two types use a
 * different layout, inflated from a ViewStub in onCreate. The share and save paths draw the
 * content view into a bitmap and may first need a runtime storage permission, which comes back
 * through requestSuccess.
 */
package com.lormevio.lottery;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.GyjTouzhuResultAdapter;
import com.lormevio.adapters.KaiJiangAdapter;
import com.lormevio.data.LotteryBall;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.GameMatchData;
import com.lormevio.data.MatchData;
import com.lormevio.data.OrderDetail;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.NearlyPidRequest;
import com.lormevio.net.NumericOrderRequest;
import com.lormevio.net.PidBidRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.AutoLayoutView;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for its own header and body views, as the permission callback target
 * registered through setPremissionBack, and as the receiver of option-menu picks from mFilterMenu.
 */
public class DingdanDetailActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner,LormevioOptionMenu.OptionMenuSelectedCallbak
{

	private static final String TAG = "DingdanDetailActivity";

	private static final boolean DEBUG = false;

    /**
     * Menu labels are matched by position in onOptionMenuSelected: index 0 deletes the order, or
     * with the second array opens the ticket details; index 1 copies the order number.
     */
    private static final String[] FILTER_NAMES = {"删除订单", "复制编号"};
    private static final String[] FILTER_NAMES_GYJ = {"出票明细", "复制编号"};

	/**
	 * Intent extra keys read in dealIntent; onOptionMenuSelected also reuses the first two when it
	 * opens the ticket-detail page.
	 */
	public static final String DINGDAN_DETAIL_GID = "key_detail_gid";
	public static final String DINGDAN_DETAIL_HID = "key_detail_hid";

	public static final String DINGDAN_DETAIL_SOURCE = "key_detail_source";

	private TextView mBeishu;

	private LinearLayout mKaijiangLinear;

	private TextView mTotalJineView;
	private TextView mJineMingxiView;
	private TextView mJiangjinView;

	private TextView mtotaljine;
	private TextView mJinemingxi;
	private TextView mJiangjin;
	private TextView mBianhao;
	private TextView mbeishu;

	private String mZhuijia = "";// 追加
	private ProgressDialog mProgressDialog;

	/**
	 * Both lists are filled by separate PriceUtil.parseRecords calls on the same bet text.
	 * codeList feeds the folded or unfolded code list, and touzhuCodeList is handed to the
	 * purchase page by the buy-again paths.
	 */
	private ArrayList<LotteryRecord> codeList;
	private ArrayList<LotteryRecord> touzhuCodeList;
	private ArrayList<GameMatchData> mGYJmatchDataslist;
	private DingdanCodeAdapter codeAdapter;
	private InnerGridView mKaijianghaomaView;
	private TextView mKaiJiangTextView;

	private TextView mBuyAgainBtn;

	private ListView mTouzhuHaomaView;

	private LinearLayout mShowMore;

	private ImageView mShowMoreIndicator;

	private TextView mShowMoreText;

	private ListView mGyjList;

	private GyjTouzhuResultAdapter mGyjAdapter;

	private KaiJiangAdapter mKaiJiangAdapter;

	/**
	 * stateProgress belongs to the normal layout; stateProgress_gyj exists only after the
	 * "98"/"99" ViewStub is inflated in onCreate.
	 */
	private StateProgressView stateProgress = null;
	private StateProgressView stateProgress_gyj = null;

	private TextView mTitle;
	private XScrollView mScrollView;

	private TextView mBianhaoView;

	private View mDingdanDetail;

	private ImageView mZhongjiangHint;

	private TextView mDanshiView;
	private String mLotteryType;
	private String mLotteryHid;

	/**
	 * Set only when the intent's source extra is 20. showDetailMsg clears it after scheduling the
	 * draw alarm, so a later refresh does not schedule it again.
	 */
	private boolean mbIsPay = false;

	private PK3ResultShow mPkResultView;
	private TextView mCaiZhong;
	private TextView mCurrentQi;

	private TextView mResult;
	private AutoLayoutView mTouzhuContainer;
	private View buttonContainer;

	private TextView mSaveCaipiao;
	/**
	 * True while only the first DEFAULT_RECORD_COUNT codes are shown; updateTouzhuRecord flips it
	 * on each "show more" tap.
	 */
	private boolean folded = true;
	private View mDingdanContentView;

	private OrderDetail mInfo;
	private LormevioOptionMenu mFilterMenu;

	private TextView mLeager_name;

	private View mOptionView;

	private static final int DEFAULT_RECORD_COUNT = 5;
	/**
	 * Prefix for a per-lottery-type preference flag, so the push tags are re-registered at most
	 * once for each type.
	 */
	private static final String PUSH_TAG_HASADDED = "PUSH_TAG_HASADDED_";

	/**
	 * What messages mHandler receives from doMerge: SHARE_RESULT1 is sent before merging and on
	 * OutOfMemoryError, and SHARE_RESULT2 once the merged image is ready.
	 */
	private static final int SHARE_RESULT1 = 0X1001;
	private static final int SHARE_RESULT2 = 0X1002;
	/**
	 * Parts of the share image: one and thr are the two asset header images, and two is the
	 * snapshot of the order content; doMerge stacks them.
	 */
	private Bitmap one;
	private Bitmap two;
	private Bitmap thr;

	/**
	 * Merged share image, written on doMerge's worker thread and read by mHandler's SHARE_RESULT2
	 * case.
	 */
	private Bitmap shareover;

	private String mShareUrl;

	/**
	 * Activity-private preferences from getPreferences; they hold only the push-tag flags.
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Buy id taken from the "HEMAI_BUYID" extra; it must be non-null for the option menu to appear
	 * and is sent by deleteDingdan.
	 */
	private String mBuyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_dingdan_detail);
		setPremissionBack(this);
		// mSp and mEditor must exist before dealIntent, which reads and writes the push-tag flag.
		mSp = getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		// dealIntent has to run before the layout branch below, because mLotteryType decides which
		// layout and menu are used.
		dealIntent(getIntent());
		mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);
		findViewById(R.id.header_share).setOnClickListener(this);
		findViewById(R.id.header_refresh).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.label_center);
		mTitle.setText("自购详情");
		mTitle.setOnClickListener(this);

		mDingdanDetail = findViewById(R.id.dingdan_detail_container);
		mCaiZhong = (TextView) findViewById(R.id.dingdan_detail_caizhong);
		mCurrentQi = (TextView) findViewById(R.id.dingdan_detail_qimsg);
		buttonContainer = findViewById(R.id.dingdan_detail_button_container);

		mBeishu = (TextView) findViewById(R.id.beishu);
		mKaijiangLinear = (LinearLayout) findViewById(R.id.kaijiang_linear);
		mTotalJineView = (TextView) findViewById(R.id.dingdan_detail_totaljine);
		mJineMingxiView = (TextView) findViewById(R.id.dingdan_detail_jinemingxi);
		mJiangjinView = (TextView) findViewById(R.id.dingdan_detail_jiangjin);
		mKaijianghaomaView = (InnerGridView) findViewById(R.id.dingdan_detail_kaijianghaoma);
		mKaiJiangTextView = (TextView) findViewById(R.id.dingdan_detail_kaijiang_textview);

		mBuyAgainBtn = (TextView) findViewById(R.id.dingdan_detail_btn);
		mBuyAgainBtn.setOnClickListener(this);

		mTouzhuHaomaView = (ListView) findViewById(R.id.dingdan_detail_touzhuhaoma);

		mShowMore = (LinearLayout) findViewById(R.id.showmore);
		mShowMore.setOnClickListener(this);
		mShowMoreText = (TextView) findViewById(R.id.showmoretext);
		mShowMoreIndicator = (ImageView) findViewById(R.id.showmoreindicator);

		stateProgress = (StateProgressView) findViewById(R.id.state_progress);
		stateProgress.setDrawableId(R.drawable.smile_gray, R.drawable.smile_orange);

		mBianhaoView = (TextView) findViewById(R.id.dingdan_detail_bianhao);
		mDingdanContentView = findViewById(R.id.dingdan_detail_content);

		mZhongjiangHint = (ImageView) findViewById(R.id.zhongjiangHint);
		mDanshiView = (TextView) findViewById(R.id.dingdan_detail_touzhuhaoma_txt);
		mDanshiView.setOnClickListener(this);

		mPkResultView = (PK3ResultShow) findViewById(R.id.dingdan_detail_kaijianghaoma_pk3);

		mSaveCaipiao = (TextView) findViewById(R.id.dingdan_detail_save_caipiao);
		mSaveCaipiao.setOnClickListener(this);
		// For types "98" and "99" the alternate detail view is inflated, the normal content is
		// hidden, and the alternate views are bound from the inflated root; their IDs repeat IDs
		// in the normal layout.
		if ("98".equals(mLotteryType) || "99".equals(mLotteryType)) {
			View vs = ((ViewStub) findViewById(R.id.liststub)).inflate();
			findViewById(R.id.dingdan_detail_content).setVisibility(View.GONE);
			stateProgress_gyj = (StateProgressView) vs.findViewById(R.id.state_progress);
			stateProgress_gyj.setDrawableId(R.drawable.smile_gray, R.drawable.smile_orange);
			mtotaljine = (TextView) vs.findViewById(R.id.dingdan_detail_totaljine);
			mJinemingxi = (TextView) vs.findViewById(R.id.dingdan_detail_jinemingxi);
			mJiangjin = (TextView) vs.findViewById(R.id.dingdan_detail_jiangjin);

			mLeager_name = (TextView) vs.findViewById(R.id.dingdan_cgj_detail_leager_name);
			mTouzhuContainer = (AutoLayoutView) vs.findViewById(R.id.dingdan_cgj_detail_touzhu_container);
			mResult = (TextView) vs.findViewById(R.id.dingdan_cgj_detail_touzhu_result);
			mBianhao = (TextView) vs.findViewById(R.id.dingdan_detail_bianhao);
			mbeishu = (TextView) vs.findViewById(R.id.dingdan_cgj_detail_touzhu_beishu);

			findViewById(R.id.dingdan_detail_relativelayout).setBackgroundColor(getResources().getColor(R.color.fb_color_bg));
			findViewById(R.id.dingdan_detail_header).setBackgroundColor(getResources().getColor(R.color.fb_color_top_bg));
			mFilterMenu = new LormevioOptionMenu(this,FILTER_NAMES_GYJ, this);
		}else{
			mFilterMenu = new LormevioOptionMenu(this,FILTER_NAMES, this);
		}

		// The first request is fired once the views are bound, because mHandler writes into them
		// when the result arrives.
		loadData();
		mOptionView = findViewById(R.id.header_option);
		mOptionView.setOnClickListener(this);
		// A pull-to-refresh repeats the request; mHandler calls onRefreshComplete on each message
		// it handles while the activity is not stopped.
		mScrollView.setonRefreshListener(new com.lormevio.ui.XScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mProgressDialog.show();
				loadData();
			}
		});

		// Runs after loadData and depends on mLotteryType being set by dealIntent.
		updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent only updates the stored ids and flags; it does not start a new load by
		// itself.
		dealIntent(intent);
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mLotteryType = intent.getStringExtra(DINGDAN_DETAIL_GID);
			mLotteryHid = intent.getStringExtra(DINGDAN_DETAIL_HID);
			mBuyId = intent.getStringExtra("HEMAI_BUYID");
			isFromChart = intent.getBooleanExtra("IS_FROM_CHART", false);
			// Source 20 marks the arrival after a payment: mbIsPay turns on the draw alarm in
			// showDetailMsg, and the push-tag flag is checked.
			if (intent.getIntExtra(DINGDAN_DETAIL_SOURCE, -1) == 20) {
				if (!TextUtils.isEmpty(mLotteryType))
				{
					try
					{
						// The flag defaults to true, so the first visit for a type registers its
						// tags, then sets the flag to false. The tags are deleted and set again 5
						// seconds later on the main thread. Any exception here is swallowed, so a
						// tag problem cannot stop the screen from opening.
						if (mSp.getBoolean(PUSH_TAG_HASADDED + mLotteryType, true))
						{
							// mScrollView is not yet assigned on the first call from onCreate
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									List<String> tags = new ArrayList<String>();
									tags.add(mLotteryType);
									tags.add(Utility.getLotteryTag(mLotteryType));
									PushManager.delTags(DingdanDetailActivity.this.getApplicationContext(), tags);
									PushManager.setTags(DingdanDetailActivity.this.getApplicationContext(), tags);
								}
							}, 5000);
							
							mEditor.putBoolean(PUSH_TAG_HASADDED + mLotteryType, false);
							mEditor.commit();
						}
					} catch (Exception e)
					{
					}
				}
				mbIsPay = true;
			} else
				mbIsPay = false;
			
			// The extras are removed from the activity's own intent after reading; the fields keep
			// the values.
			getIntent().removeExtra("HEMAI_BUYID");
			getIntent().removeExtra("IS_FROM_CHART");
			getIntent().removeExtra(DINGDAN_DETAIL_HID);
			getIntent().removeExtra(DINGDAN_DETAIL_GID);
			getIntent().removeExtra(DINGDAN_DETAIL_SOURCE);
		}

	}

	private void updateUIByUserLevel(int level) {
		// At level 1 or above, the title and the buy button text change; types "98"/"99" then
		// replace the title with the play name and hide the button.
		if (level >= 1) {
			mTitle.setText(R.string.appointmentdetail);
			mBuyAgainBtn.setText(R.string.continueappointment);
			if (mLotteryType.equals("98") || mLotteryType.equals("99")) {
				mTitle.setText(LotteryLookup.getPlayName(mLotteryType));
				mBuyAgainBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A ListView inside the scroll view is given a fixed height equal to the sum of its rows, so
	 * every row shows without inner scrolling. The same method for the code list is
	 * setListViewHeight(DingdanCodeAdapter).
	 */
	private void setListViewHeight() {
		ListAdapter adapter = mGyjList.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0; i < mGyjList.getCount(); i++) {
			View listItem = adapter.getView(i, null, mGyjList);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = mGyjList.getLayoutParams();
		// Rows plus dividers between them: for 3 rows of 40 px with 1 px dividers, the height is
		// 120 + 1 × 2 = 122.
		params.height = totalHeight + (mGyjList.getDividerHeight() * (mGyjList.getCount() - 1));
		mGyjList.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is dismissed here, which avoids a
		// leaked-window error.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * Set from the "IS_FROM_CHART" extra; it chooses the order-info URL in loadData, makes the
	 * title tap call finish, and affects the option menu in the type-23 result.
	 */
	private boolean isFromChart;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			if (isFromChart) {
				finish();
			} else {
				doClose();
			}
			break;
		case R.id.dingdan_detail_btn:
			// Types "01" and "50" first fetch the current period id, and mHandler case 8 then
			// opens the purchase page. Other types open it at once with the parsed codes and
			// finish this page.
			if (mLotteryType.equals("01") || mLotteryType.equals("50")) {
				getCurrentPid(mLotteryType);
				showLoadingProgress();
			} else {
				gotoGouCaiPage(touzhuCodeList);
				finish();
			}
			break;
		case R.id.dingdan_detail_touzhuhaoma_txt:
			if (mInfo != null) {
				Intent intent = new Intent(this, WebActivity.class);
				// The page URL is the upload base, then lottery type, then the order's bet amount
				// field, then its issue field, separated by slashes.
				intent.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(this).getPuploadUrl() + "/" + mLotteryType + "/" + mInfo.getBetAmount()
						+ "/" + mInfo.getIssue());
				intent.putExtra("WEBPAGE_TITLE", "单式上传详情");
				intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.showmore:
			updateTouzhuRecord();
			break;
		case R.id.dingdan_detail_save_caipiao:
			// Without storage permission it is asked for with code 1004, and requestSuccess saves.
			List<String> denied = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (PermissionChecker.isRuntimePermissionRequired() && denied.size() > 0) {
				ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), 1004);
				break;
			}
			// The save runs 50 ms later on the UI thread, through the detail container's message
			// queue, instead of inside the click.
			mDingdanDetail.postDelayed(new Runnable() {
				@Override
				public void run() {
					saveCaiPiao();
				}
			}, 50);
			break;

		case R.id.header_refresh:
			mProgressDialog.show();
			loadData();
			break;
		case R.id.header_share:
			showToast("正在进入分享");
			// Sharing first checks storage permission; checkPermission either requests it with
			// code 1007 or goes straight to building the share image.
			checkPermission();

			break;

		case R.id.header_option:
			AnalyticsHelper.onEvent(this, "10021");
			// The menu shows FILTER_NAMES or FILTER_NAMES_GYJ, as picked in onCreate, and reports
			// back through onOptionMenuSelected.
			mFilterMenu.showMenu(v);
			break;
		}
	}

	/**
	 * At most one request of each kind is kept; each starter method reuses the field only when the
	 * previous request is not running.
	 */
	private NearlyPidRequest mGetNearlyPidRunnable;
	private PidBidRequest mDelThread;
	private NumericOrderRequest mdetailThread;

	private void getCurrentPid(String gid) {
		if (!Utility.isNetworkAvailable(this)) {

			showToast(R.string.network_not_connected);

		} else {
			// A new request starts only if none is running. A finished one that reports needsAuth
			// is completed and dropped first.
			if (mGetNearlyPidRunnable == null || !mGetNearlyPidRunnable.isRunning()) {
				if (mGetNearlyPidRunnable != null && mGetNearlyPidRunnable.needsAuth()) {
					mGetNearlyPidRunnable.onComplete();
					mGetNearlyPidRunnable = null;
				}
				// The request URL is the configured base URL with the lottery type appended; the
				// result comes back as message 8.
				String lotteryType = AppConfig.getInstance(this).getQsale5Url() + gid;
				mGetNearlyPidRunnable = new NearlyPidRequest(this, mHandler, lotteryType);
				ExecutorManager.getInstance().submit(mGetNearlyPidRunnable);
			}
		}
	}

	/**
	 * When folded, the adapter gets the whole list, the height is recomputed and the arrow turns
	 * 0→180°. Otherwise it goes back to the first five and turns 180→360°, which looks the same as
	 * 0° for the next tap.
	 */
	private void updateTouzhuRecord() {
		if (folded) {
			codeAdapter.notifyDataSetChanged(codeList);
			setListViewHeight(codeAdapter);
			mShowMoreText.setText("收起全部");
			if (mShowMoreIndicator != null) {
				Animator animator = ObjectAnimator.ofFloat(mShowMoreIndicator, "rotation", 0, 180);
				animator.setDuration(300);
				animator.start();
			}
		} else {
			codeAdapter.notifyDataSetChanged(getFirst5Records(codeList));
			setListViewHeight(codeAdapter);
			mShowMoreText.setText("展开全部");
			if (mShowMoreIndicator != null) {
				Animator animator = ObjectAnimator.ofFloat(mShowMoreIndicator, "rotation", 180, 360);
				animator.setDuration(300);
				animator.start();
			}
		}
		folded = !folded;
	}

	/**
	 * Fills the normal layout from an OrderDetail: progress state, times, amounts, prize state,
	 * winning numbers, the bet codes or the upload link, and the order number. On the first result
	 * after a payment it also schedules the draw alarm.
	 */
	private void showDetailMsg(OrderDetail mInfo) {
		this.mInfo = mInfo;
		mDingdanContentView.setVisibility(View.VISIBLE);
		stateProgress.setStateProgressInfo(mInfo.getPayType(), mInfo.getPlayId(), mInfo.getPlayName());
		stateProgress.setChupiaoTime(mInfo.getPayType(), mInfo.getPlayId(), mInfo.getPlayName(), mInfo.getStartTime());

		String startTime = mInfo.getMatchTime();
		if (startTime != null) {
			// Keeps the text after the first hyphen up to the last colon, so the year part and the
			// trailing seconds field are dropped.
			int index1 = startTime.indexOf("-");
			int index2 = startTime.lastIndexOf(":");
			if (index1 != -1 && index2 != -1)
				stateProgress.setStartTime(startTime.substring(index1 + 1, index2));// 买彩种的开始时间
		}
		if (!TextUtils.isEmpty(mInfo.getMatchId()) && mInfo.getPayType().equals("1")) { // 如果不是出票中1的状态下不显示该状态
			String kaijiangTime = mInfo.getMatchId();

			// The "(预计:" marker and ")" are stripped only when both are found; otherwise the text
			// is shown unchanged.
			int index1 = kaijiangTime.indexOf("(预计:");
			int index2 = kaijiangTime.indexOf(")");
			if (index1 != -1 && index2 != -1)
				kaijiangTime = kaijiangTime.replace("(预计:", "").replace(")", "");

			stateProgress.setKaijiangTime(kaijiangTime);
			stateProgress.displayKaijiangTime();
		} else
			stateProgress.hidKaijiangTime();

		mCaiZhong.setText(LotteryLookup.getPlayName(mLotteryType));
		mCurrentQi.setText("第" + mInfo.getBetAmount() + "期");
		mBeishu.setText(mInfo.getOrderTime() + "倍");
		mTotalJineView.setText(mInfo.getOrderNo() + "元 ");
		if (!TextUtils.isEmpty(mInfo.getRedPacketText())) {
			mJineMingxiView.setText("(" + mInfo.getRedPacketText() + mZhuijia + ")");
		}

		// The prize is shown only when the pay type is "3" and the play id is "100". Pay type "3"
		// with another play id shows the not-yet-paid hint, and any other pay type shows the
		// not-yet-drawn hint.
		if (mInfo.getPayType().equals("3")) {
			if (mInfo.getPlayId().equals("100")) {
				String jiangjinString = mInfo.getBettingType();// 税前奖金
				if (TextUtils.isEmpty(jiangjinString) || jiangjinString.equals("0")) {
					mJiangjinView.setText("未中奖");
					mZhongjiangHint.setImageResource(R.drawable.weizhongjiang_hint);
				} else {
					String shuihou = mInfo.getTeamName();// 税后奖金
					if (TextUtils.isEmpty(shuihou) || "0".equals(shuihou)) {
						mJiangjinView.setText(jiangjinString + "元");
					} else {
						if (!jiangjinString.equals(shuihou)) {
							mJiangjinView.setText(jiangjinString + "元(税后奖金" + shuihou + "元)");
						} else {
							mJiangjinView.setText(jiangjinString + "元");
						}
					}
					// The win badge shrinks from 3.5× to normal size over 800 ms around its
					// center; the center comes from the view's current width and height.
					ScaleAnimation anim = new ScaleAnimation(3.5f, 1f, 3.5f, 1f, mZhongjiangHint.getWidth() / 2,
							mZhongjiangHint.getHeight() / 2);
					anim.setDuration(800);
					anim.setInterpolator(new AccelerateInterpolator());
					mZhongjiangHint.setImageResource(R.drawable.zhongjiang_hint);
					mZhongjiangHint.startAnimation(anim);
				}
			} else {
				mJiangjinView.setText("--");
				mZhongjiangHint.setImageResource(R.drawable.weipaijiang_hint);
			}
		} else {
			mJiangjinView.setText("--");
			mZhongjiangHint.setImageResource(R.drawable.weikaijiang_hint);
		}

		setKaijiangCode(mKaijianghaomaView, mInfo.getScale());

		// An issue text containing "txt" is handled as an uploaded bet file: the buy button and
		// code list are hidden and the link to the upload page is shown.
		if (mInfo.getIssue().contains("txt")) {
			mBuyAgainBtn.setVisibility(View.GONE);
			mDanshiView.setVisibility(View.VISIBLE);
			mTouzhuHaomaView.setVisibility(View.GONE);

		} else {
			mDanshiView.setVisibility(View.GONE);
			mTouzhuHaomaView.setVisibility(View.VISIBLE);
			codeList = PriceUtil.parseRecords(mInfo.getIssue(), mLotteryType);
			touzhuCodeList = PriceUtil.parseRecords(mInfo.getIssue(), mLotteryType);

			// "Show more" appears only with six or more codes; the adapter starts with the first
			// five.
			if (codeList.size() > 5) {
				mShowMore.setVisibility(View.VISIBLE);
			}
			codeAdapter = new DingdanCodeAdapter(this, getFirst5Records(codeList), mInfo.getScale());
			mTouzhuHaomaView.setAdapter(codeAdapter);

			setListViewHeight(codeAdapter);

			// The buy-again button is hidden for types "98" and "58" and shown for all others.
			if (mLotteryType.equals("01") || mLotteryType.equals("50")) {
				mBuyAgainBtn.setVisibility(View.VISIBLE);
			} else if (mLotteryType.equals("98") || mLotteryType.equals("58")) {
				mBuyAgainBtn.setVisibility(View.GONE);
			} else {
				mBuyAgainBtn.setVisibility(View.VISIBLE);
			}

		}

		mBianhaoView.setText(mInfo.getWinMoney());

		// 支付成功 并且有matchname才添加闹钟
		if (mbIsPay && !TextUtils.isEmpty(mInfo.getMatchName())) {
			mbIsPay = false;
			int id = 0;
			try {
				String ts = mInfo.getBetAmount() + mLotteryType;
				// The alarm id is the bet amount and lottery type joined, minus the first five
				// characters: "1234567" + "01" gives "123456701", then "6701", so 6701. If the
				// text is too short or not a number, the id stays 0.
				id = Integer.valueOf(ts.substring(5, ts.length()));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			addToAlarm(mInfo.getMatchName(), "您购买的第" + mInfo.getBetAmount() + "期已开奖", id, mInfo.getEndTime());

		}

		// The scroll view is re-laid out after the content sizes change.
		mScrollView.requestLayout();

	}

	/**
	 * Fills the alternate layout for types "98"/"99" with the same fields as showDetailMsg. There
	 * is no win badge and no code list; the match entries arrive separately through message 11.
	 */
	private void showGYJDetail(OrderDetail mInfo) {
		this.mInfo = mInfo;
		Logger2.debug(TAG, "show GYJ Detail");
		mOptionView.setVisibility(View.VISIBLE);
		String beishu = mInfo.getOrderTime();
		mbeishu.setText("倍数：" + beishu + "倍");

		mTitle.setText(LotteryLookup.getPlayName(mLotteryType));

		stateProgress_gyj.setStateProgressInfo(mInfo.getPayType(), mInfo.getPlayId(), mInfo.getPlayName());
		String startTime = mInfo.getMatchTime();
		if (startTime != null) {
			int index1 = startTime.indexOf("-");
			int index2 = startTime.lastIndexOf(":");
			if (index1 != -1 && index2 != -1)
				stateProgress_gyj.setStartTime(startTime.substring(index1 + 1, index2));// 买彩种的开始时间
		}

		if (!TextUtils.isEmpty(mInfo.getMatchId()) && mInfo.getPayType().equals("1")) { // 如果不是出票中1的状态下不显示该状态
			String kaijiangTime = mInfo.getMatchId();
			String temp1 = "(预计:";
			int index1 = kaijiangTime.indexOf(temp1);
			int index2 = kaijiangTime.indexOf(")");
			if (index1 != -1 && index2 != -1) {
				kaijiangTime = kaijiangTime.replace(temp1, "");
				kaijiangTime = kaijiangTime.replace(")", "");
			}
			Logger2.debug(TAG, "开奖时间：" + kaijiangTime);
			stateProgress_gyj.setKaijiangTime(kaijiangTime);
			stateProgress_gyj.displayKaijiangTime();
		} else {
			stateProgress_gyj.hidKaijiangTime();
		}

		mtotaljine.setText(mInfo.getOrderNo() + "元 ");
		if (!TextUtils.isEmpty(mInfo.getRedPacketText())) {
			mJinemingxi.setText("(" + mInfo.getRedPacketText() + mZhuijia + ")");
		}
		String statePoint = mInfo.getPayType();
		Logger2.debug(TAG, "statePoint: " + statePoint);

		// The prize text follows the same rules as showDetailMsg, except that a zero or empty
		// prize leaves the text untouched instead of showing "未中奖".
		if (statePoint.equals("3")) {
			if (mInfo.getPlayId().equals("100")) {
				String minJiangjin = mInfo.getBettingType();
				if (!TextUtils.isEmpty(minJiangjin) && !minJiangjin.equals("0")) {
					// 和税后奖金比较 如果相等 只显示一个奖金
					String maxJiangjin = mInfo.getTeamName();
					if (TextUtils.isEmpty(maxJiangjin) || "0".equals(maxJiangjin)) {
						mJiangjin.setText(minJiangjin + "元");
					} else {
						if (!minJiangjin.equals(maxJiangjin)) {
							mJiangjin.setText(minJiangjin + "元(税后奖金" + maxJiangjin + "元)");
						} else {
							mJiangjin.setText(minJiangjin + "元");
						}
					}
				}
			} else {
				mJiangjin.setText("--");
			}
		} else {
			mJiangjin.setText("--");
		}
		// 编号
		mBianhao.setText("编号：" + mInfo.getWinMoney());
	}

	/**
	 * Returns the input list itself when it is null or has at most five items; otherwise a new
	 * list with the first five.
	 */
	private ArrayList<LotteryRecord> getFirst5Records(ArrayList<LotteryRecord> codeList) {
		List<LotteryRecord> subList = new ArrayList<LotteryRecord>();
		if (codeList == null) {
			return codeList;
		}

		if (codeList.size() > DEFAULT_RECORD_COUNT) {
			for (int i = 0; i < DEFAULT_RECORD_COUNT; i++) {
				subList.add(codeList.get(i));
			}
			// The cast works because subList was created as an ArrayList.
			return (ArrayList<LotteryRecord>) subList;
		} else {
			return codeList;
		}
	}

	/**
	 * Works like setListViewHeight() for mTouzhuHaomaView, but sums the rows the adapter reports,
	 * so it can be called right after the adapter's data changes.
	 */
	private void setListViewHeight(DingdanCodeAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, mTouzhuHaomaView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = mTouzhuHaomaView.getLayoutParams();
		params.height = totalHeight + (mTouzhuHaomaView.getDividerHeight() * (mTouzhuHaomaView.getCount() - 1));
		mTouzhuHaomaView.setLayoutParams(params);
	}

	/**
	 * Starts the order-detail request unless one is still running; the result reaches mHandler,
	 * with OrderDetail as message 23.
	 */
	private void loadData() {

		if (mdetailThread == null || !mdetailThread.isRunning()) {
			if (mdetailThread != null) {
				mdetailThread.onComplete();
				mdetailThread = null;
			}
			// When arriving from the chart, the other order-info URL is used, and isFromChart is
			// also passed into the request.
			String lotteryType = isFromChart ? AppConfig.getInstance(this).getNewPinfoUrl() : AppConfig.getInstance(this).getPinfoUrl();
			mdetailThread = new NumericOrderRequest(this, mHandler, lotteryType, mLotteryType, mLotteryHid, isFromChart);
			mdetailThread.register2();

		}
	}

	/**
	 * Does nothing for an empty period id. Otherwise each record gets that period id, is stored
	 * through LotteryRecordControl, and the purchase page opens with flags telling it to fetch the
	 * current period.
	 */
	private void gotoTouzhuActivity(ArrayList<LotteryRecord> codeList, String playId) {

		if (TextUtils.isEmpty(playId))
			return;

		Bundle bundle = new Bundle();
		bundle.putBoolean("from_home_page", true);
		bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
		bundle.putString("key_type", mLotteryType);
		bundle.putInt("key_getall", 0);

		Intent intent = new Intent();
		for (LotteryRecord record : codeList) {
			// setIssue changes the records inside touzhuCodeList.
			record.setIssue(playId);
			LotteryRecordControl.getInstance(this).insertRecord(record);
			Logger2.info(TAG, "lottery item:" + record.getRed1() + "|" + record.getBlue1() + "|");
		}
		intent.setClass(this, TouzhuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Shows a toast and returns if the lottery type is empty or the list is null or empty;
	 * otherwise it stores every record and opens the purchase page for that type.
	 */
	private void gotoGouCaiPage(ArrayList<LotteryRecord> codeList) {
		Intent intent = new Intent();
		if (TextUtils.isEmpty(mLotteryType)) {
			showToast("未获取到彩种id");
			return;
		}
		if (codeList == null || codeList.size() < 1) {
			showToast("投注号码解析出错。");
			return;
		}

		for (LotteryRecord record : codeList) {
			LotteryRecordControl.getInstance(this).insertRecord(record);
			Logger2.info(TAG, "LotteryRecord item:" + record.toString());
		}
		intent.setClass(this, TouzhuActivity.class);
		intent.putExtra("key_type", mLotteryType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows the winning-number text as is, in place of the ball grid.
	 */
	private void wrongCode(String code) {
		mKaiJiangTextView.setVisibility(View.VISIBLE);
		mKaiJiangTextView.setText(code);
	}

	/**
	 * Shows the winning numbers for the order's lottery type, using number balls, the PK3 view, or
	 * the raw text.
	 */
	private void setKaijiangCode(InnerGridView view, String scale) {

		mKaiJiangTextView.setVisibility(View.GONE);

		// With no numbers yet, type "58" shows the PK3 view and other types show empty balls: 7
		// for the first group of types, 5 for the second, 3 for the third, and 0 for any type not
		// listed.
		if (TextUtils.isEmpty(scale)) {
			if (mLotteryType.equals("58")) {
				mPkResultView.setVisibility(View.VISIBLE);
				mPkResultView.setResult(scale);
				view.setVisibility(View.GONE);
			} else {
				// 尚无开奖号码时，按彩种显示对应个数的空号码
				int columnNumber = 0;
				if (mLotteryType.equals("01") || mLotteryType.equals("50") || mLotteryType.equals("51")
						|| mLotteryType.equals("07")) {
					columnNumber = 7;
				} else if (mLotteryType.equals("54") || mLotteryType.equals("57") || mLotteryType.equals("55")
						|| mLotteryType.equals("59") || mLotteryType.equals("56") || mLotteryType.equals("20")
						|| mLotteryType.equals("04") || mLotteryType.equals("52")) {
					columnNumber = 5;
				} else if (mLotteryType.equals("08") || mLotteryType.equals("06") || mLotteryType.equals("10")
						|| mLotteryType.equals("09") || mLotteryType.equals("03") || mLotteryType.equals("53")) {
					columnNumber = 3;
				}
				mKaiJiangAdapter = new KaiJiangAdapter(columnNumber, this);
				mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
			}
			return;
		}

		// Only the types listed here are parsed into balls; any other type with numbers falls to
		// wrongCode and shows the raw text.
		if (mLotteryType.equals("01") || mLotteryType.equals("50") || mLotteryType.equals("54")
				|| mLotteryType.equals("57") || mLotteryType.equals("55") || mLotteryType.equals("59")
				|| mLotteryType.equals("56") || mLotteryType.equals("20") || mLotteryType.equals("04")
				|| mLotteryType.equals("08") || mLotteryType.equals("06") || mLotteryType.equals("10")
				|| mLotteryType.equals("09") || mLotteryType.equals("52") || mLotteryType.equals("51")
				|| mLotteryType.equals("07") || mLotteryType.equals("03") || mLotteryType.equals("53")
				|| mLotteryType.equals("58")
		) {

			ArrayList<LotteryBall> mBalls = new ArrayList<LotteryBall>();
			if (mLotteryType.equals("50") || mLotteryType.equals("01") || mLotteryType.equals("07")) {
				// 两组号码以“|”分隔，后一组显示为另一种号码球
				String braces1 = "\\|";
				String[] results = scale.split(braces1);
				// The text must split into exactly two groups on "|": "1,2,3|4" gives three normal
				// balls and one of the second kind. Any other count shows the raw text.
				if (results.length != 2) {
					wrongCode(scale);
				} else {
					String normal = results[0];
					String power = results[1];
					String bs1 = ",";
					boolean result = true;
					for (String temp : normal.split(bs1)) {
						mBalls.add(new LotteryBall(temp.trim(), result));
					}
					for (String temp : power.split(bs1)) {
						mBalls.add(new LotteryBall(temp.trim(), !result));
					}
					mKaiJiangAdapter = new KaiJiangAdapter(mBalls, this);
					mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
				}
			}
			else if (mLotteryType.equals("54") || mLotteryType.equals("56") || mLotteryType.equals("55")
					|| mLotteryType.equals("59") || mLotteryType.equals("57")) {
				// The remaining branches split on commas only and mark every ball as the first
				// kind; "3, 5,7" gives three balls "3", "5", "7" after trimming.
				String braces1 = ",";

				for (String temp : scale.split(braces1)) {
					mBalls.add(new LotteryBall(temp.trim(), true));
				}
				mKaiJiangAdapter = new KaiJiangAdapter(mBalls, this);
				mKaijianghaomaView.setAdapter(mKaiJiangAdapter);

			} else if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
				String braces2 = ",";

				for (String temp : scale.split(braces2)) {
					mBalls.add(new LotteryBall(temp.trim(), true));
				}
				mKaiJiangAdapter = new KaiJiangAdapter(mBalls, this);
				mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
			} else if (mLotteryType.equals("08") || mLotteryType.equals("06") || mLotteryType.equals("10")
					|| mLotteryType.equals("09")) {
				String braces2 = ",";

				for (String temp : scale.split(braces2)) {
					mBalls.add(new LotteryBall(temp.trim(), true));
				}
				mKaiJiangAdapter = new KaiJiangAdapter(mBalls, this);
				mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
			} else if (mLotteryType.equals("52") || mLotteryType.equals("51") || mLotteryType.equals("03")
					|| mLotteryType.equals("53")) {
				String braces2 = ",";

				for (String temp : scale.split(braces2)) {
					mBalls.add(new LotteryBall(temp.trim(), true));
				}
				mKaiJiangAdapter = new KaiJiangAdapter(mBalls, this);
				mKaijianghaomaView.setAdapter(mKaiJiangAdapter);
			} else if (mLotteryType.equals("58")) {
				// Type "58" hands the raw text to the PK3 view and hides the ball grid.
				mPkResultView.setVisibility(View.VISIBLE);
				mPkResultView.setResult(scale);
				view.setVisibility(View.GONE);
			}
		} else {// 不支持的彩种，直接显示开奖号码文本
			wrongCode(scale);
		}
	}

	/**
	 * Draws the order content into bitmap two and loads the two header images from assets as
	 * mutable copies, then calls doMerge. Any exception shows a toast and no share happens.
	 */
	private void getandSaveCurrentImage() {
		// 构建Bitmap
		Bitmap bitmaps = null;
		try {
			bitmaps = Bitmap.createBitmap(mDingdanContentView.getWidth(), mDingdanContentView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmaps);
			mDingdanContentView.draw(canvas);
			two = bitmaps;

			InputStream one_load = getAssets().open("shareimg1.png");
			InputStream thr_load = getAssets().open("shareimg2.png");
			Bitmap bitone = BitmapFactory.decodeStream(one_load).copy(Bitmap.Config.ARGB_8888, true);
			Bitmap bitthr = BitmapFactory.decodeStream(thr_load).copy(Bitmap.Config.ARGB_8888, true);
			one_load.close();
			thr_load.close();
			one = bitone;
			thr = bitthr;
			doMerge();
		} catch (Exception e) {
			showToast("亲,分享出了一点小问题哟");
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when all three parts exist. The merge runs on a new thread, and the result is
	 * delivered back to the UI thread through mHandler.
	 */
	public void doMerge() {
		if (one == null || two == null || thr == null) {
			return;
		}

		mHandler.sendEmptyMessage(SHARE_RESULT1);
		new Thread() {
			public void run() {
				try {
					// The canvas is as wide as the snapshot and as tall as header plus snapshot.
					// The left header is drawn 15 px from the left, the right header ends 15 px
					// from the right edge, and the snapshot goes under them with a line along the
					// seam.
					Bitmap bitmap = Bitmap.createBitmap(two.getWidth(), one.getHeight() + two.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas();
					canvas.setBitmap(bitmap);
					canvas.drawColor(getResources().getColor(R.color.white));
					canvas.drawBitmap(one, 15, 0, null);
					canvas.drawBitmap(thr, two.getWidth() - thr.getWidth() - 15, 0, null);
					canvas.drawBitmap(two, 0, one.getHeight(), null);
					Paint pt = new Paint();
					pt.setColor(getResources().getColor(R.color.ent_time_color));
					canvas.drawLine(0, one.getHeight(), two.getWidth(), one.getHeight(), pt);
					canvas.save(Canvas.ALL_SAVE_FLAG);

					shareover = bitmap;
					mHandler.sendEmptyMessage(SHARE_RESULT2);
				} catch (OutOfMemoryError error) {
					// Running out of memory only sends SHARE_RESULT1, which mHandler has no case
					// for, so the share quietly does not happen.
					mHandler.sendEmptyMessage(SHARE_RESULT1);
				}

			}
		}.start();
	}

	/**
	 * Scales to exactly w × h, so the aspect ratio can change: 200×100 to 100×100 uses factors 0.5
	 * and 1.0.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	public final int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the UMShareAPI share library, which handles callbacks from the
		// apps it shares to.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the list adapter on first use and resets its data after that; a null list is
	 * ignored.
	 */
	private void updateGyj(ArrayList<MatchData> listTemp) {
		if (listTemp != null) {
			if (mGyjAdapter == null) {
				mGyjAdapter = new GyjTouzhuResultAdapter(listTemp, this);
				mGyjList.setAdapter(mGyjAdapter);
				setListViewHeight();
			} else {
				mGyjAdapter.resetData(listTemp);
				setListViewHeight();
			}

		}
	}

	/**
	 * Rebuilds the match entries of the "98"/"99" layout. The first item supplies the league name
	 * and the result, and each item with a country name adds an entry, highlighted when its name
	 * equals that result.
	 */
	private void updateNewGyj(ArrayList<GameMatchData> matchDataslist) {
		if (null == matchDataslist) {

			Logger2.warn(TAG, "empty data");
			return;

		}
		mGYJmatchDataslist = new ArrayList<GameMatchData>();
		mGYJmatchDataslist.clear();
		mTouzhuContainer.removeAllViews();
		mGYJmatchDataslist.addAll(matchDataslist);
		Logger2.debug(TAG, "updateNewGyj");

		// The first item is read without a size check, so this relies on the list not being empty.
		GameMatchData gameMatchData1 = mGYJmatchDataslist.get(0);
		if (!TextUtils.isEmpty(gameMatchData1.getGameName())) {
			mLeager_name.setText(gameMatchData1.getGameName());
		}
		if (!TextUtils.isEmpty(gameMatchData1.getResult())) {
			mResult.setText(gameMatchData1.getResult());
		}

		for (GameMatchData item : mGYJmatchDataslist) {
			MatchData mData = item.getData();
			if (null != mData) {
				String countryName = mData.getCountryName();
				String countrysp = mData.getCountrySp();
				if (!TextUtils.isEmpty(countryName)) {
					dealTouZhuDate(countryName, countrysp, countryName.equals(gameMatchData1.getResult()));

				}
			}
		}

	}

	/**
	 * Adds one "name(sp)" text view to the entry container, in the win color when bs is true.
	 * Nothing is added unless both the name and the sp text are non-empty.
	 */
	private void dealTouZhuDate(String countryName, String countrysp, boolean bs) {
		TextView tv = new TextView(DingdanDetailActivity.this);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if (bs == true) {
			tv.setTextColor(getResources().getColor(R.color.dingdan_detail_cgj_win));
		}
		tv.setPadding(Utility.dip2px(this, 10), 0, 0, Utility.dip2px(this, 10));
		// Each entry is at least half as wide as the container currently is.
		tv.setMinWidth(mTouzhuContainer.getWidth() / 2);
		AutoLayoutView.LayoutParams params = new AutoLayoutView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countrysp)) {
			tv.setText(countryName + "(" + countrysp + ")");
			mTouzhuContainer.addView(tv, params);
		}
	}

	/**
	 * Schedules a wake-up broadcast for the draw notice; nothing is scheduled for a blank end
	 * time.
	 */
	private void addToAlarm(String getgettimes, String alarminfo, int id, String endTime) {

		if (TextUtils.isEmpty(endTime.trim()))
			return;

		long times = 0;
		// If parsing the first time fails, times stays 0.
		SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
		try {
			times = formatter.parse(getgettimes).getTime();
		} catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		long change = DateUtils.parseCstDateToMillis(endTime);
		Intent intent = new Intent("com.lormevio.receiver.KUAIPINALARM");
		intent.putExtra("alarm_title", LotteryLookup.getPlayName(mLotteryType) + "开奖通知");
		intent.putExtra("alarm_info", alarminfo);
		intent.putExtra("alarm_gid", mLotteryType);
		intent.putExtra("alarm_hid", mLotteryHid);

		intent.putExtra("alarm_id", id);
		PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fires at the gap between the two times, counted from now: a parsed time of 20:30 and an
		// end time of 20:00 give a trigger 30 minutes from now. The alarm id is also the
		// PendingIntent request code, so an alarm with the same id replaces the earlier one.
		am.set(AlarmManager.RTC_WAKEUP, times - change + System.currentTimeMillis(), sender);
	}



	@Override
	public void onOptionMenuSelected(int which) {
		switch (which) {
			case 0:
				// Index 0 opens the ticket-detail page for types "99"/"98"; for any other type it
				// asks for confirmation, then starts the delete and shows progress until message
				// 102 or 103.
				if ("99".equals(mLotteryType) || "98".equals(mLotteryType)){
					Intent intent = new Intent(DingdanDetailActivity.this, ChupiaoMingxiActivity.class);
					intent.putExtra(DINGDAN_DETAIL_GID, mLotteryType);
					intent.putExtra(DINGDAN_DETAIL_HID, mLotteryHid);
					startActivity(intent);
				}else {
					TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("记录删除后无法恢复,您确认要删除吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteDingdan();
							mProgressDialog.show();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				break;
			case 1:
				// The normal layout's number view is read first; for types "98"/"99" that view
				// stays empty, so the number saved from the last order result is used.
				String orderId = mBianhaoView.getText().toString();

				if (TextUtils.isEmpty(orderId)){
					orderId = mBianHao;
				}
				AnalyticsHelper.onEvent(this, "11001");
				Utility.copyToClipboard(this, orderId);
				break;
		}
	}

    /**
     * Order number stored by mHandler's message 23, used as a fallback when copying.
     */
    private String mBianHao;

	/**
	 * Saves a PNG snapshot of the order content to external storage and asks the media scanner to
	 * index it; each failure step shows its own toast and stops.
	 */
	private void saveCaiPiao() {
		Bitmap bitmap = Bitmap.createBitmap(mDingdanContentView.getWidth(), mDingdanContentView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mDingdanContentView.draw(canvas);
		if (bitmap != null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String saveDir = Utility.getAppName(this);
				if (TextUtils.isEmpty(saveDir)) {
					saveDir = "SampleApp";
				}
				// In SimpleDateFormat, "SS" is the millisecond field, so the name is
				// month_day_hour_minute_milliseconds.png.
				SimpleDateFormat formatter = new SimpleDateFormat("MM_dd_HH_mm_SS");
				String name = formatter.format(new Date()) + ".png";
				// The folder is <storage root>/<app name, or "SampleApp" if empty>/彩票/, and is
				// created if missing.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + saveDir + "/彩票" + "/";
				File fileFolder = new File(path);
				if (!fileFolder.exists()) {
					fileFolder.mkdirs();
				}
				File myCaptureFile = new File(fileFolder, name);
				if (myCaptureFile.exists()) {
					// 已存在同名文件，加随机前缀另存
					Random rand = new Random();
					// The prefix is 0–999, so "5_" + the name; a prefixed name can also exist
					// already.
					name = String.valueOf(rand.nextInt(1000)) + "_" + name;
					myCaptureFile = new File(path, name);
					try {
						myCaptureFile.createNewFile();
					} catch (IOException e2) {
						showToast("保存失败：创建文件失败");
						return;
					}
				} else {
					// 新文件需要创建
					try {
						myCaptureFile.createNewFile();
					} catch (IOException e2) {
						showToast("保存失败：创建文件失败");
						return;
					}
				}
				OutputStream fosonliy = null;
				try {
					AnalyticsHelper.onEvent(this, "11002");
					fosonliy = new FileOutputStream(myCaptureFile);
					// PNG is lossless, so the quality argument 0 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, fosonliy);

					fosonliy.close();
					// The scan broadcast lets gallery apps see the new file.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(myCaptureFile));
					sendBroadcast(intent);

					showToast("图片已保存到相册!");
				} catch (FileNotFoundException e) {
					showToast("保存失败：写入文件失败");
				} catch (IOException e) {
					showToast("保存失败：写入文件失败");
				} finally {
					if (fosonliy != null) {
						try {
							fosonliy.close();
						} catch (IOException e) {
							Log.e(TAG, e.toString());
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
				}
			} else {
				showToast("保存失败：SD卡不可用");
			}
		} else {
			showToast("保存失败：未获取到彩票图片");
		}

	}



	/**
	 * Starts the request that hides this buy record, using mBuyId and the lottery type, unless one
	 * is running; the result arrives as message 102 or 103.
	 */
	private void deleteDingdan() {
		if (mDelThread == null || !mDelThread.isRunning()) {
			if (mDelThread != null) {
				mDelThread.onComplete();
				mDelThread = null;
			}
			String url = AppConfig.getInstance(this).getHideBuyRecordUrl();
			mDelThread = new PidBidRequest(this, mHandler, url, mBuyId, mLotteryType);
			mDelThread.register2();
		}
	}

	/**
	 * Receives the results of every background request and of the share merge on the UI thread;
	 * each message ends the pull-to-refresh before it is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while isStop() reports true are dropped, including the order
			// result.
			if (!isStop()) {
				mScrollView.onRefreshComplete();
				switch (msg.what) {
				// Cases 1 and 2 show the message text, or the generic load-failed text when it is
				// null, empty or the word "null".
				case 1:
				case 2:
					dismissDialog();
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())){
						showToast(msg.obj.toString());
					}else
						showToast(getString(R.string.error_loaddatafailed));
					break;
				// Case 8 expects a list of period ids and uses the first. A non-list shows a
				// toast, while an empty list does nothing.
				case 8:
					String nearlypid = null;
					hideLoadingProgress();
					if (null != msg.obj && msg.obj instanceof ArrayList) {
						ArrayList<String> pids = (ArrayList<String>) msg.obj;
						if (null != pids && pids.size() > 0) {
							nearlypid = pids.get(0);
							gotoTouzhuActivity(touzhuCodeList, nearlypid);
							finish();
						}
					} else {
						showToast("未获取到当前期次！");
					}
					break;
				// Case 11 carries the match list for the "98"/"99" layout.
				case 11:
					if (msg.obj != null) {
						updateNewGyj((ArrayList<GameMatchData>) msg.obj);
					}
					break;
				// Case 23 carries the OrderDetail. It decides whether the option menu shows,
				// reveals the buttons, and picks which layout to fill.
				case 23:
					dismissDialog();
					OrderDetail info = (OrderDetail) msg.obj;
					String gameName = info.getGameName();
					mBianHao = info.getWinMoney();
					boolean mType = false;
					// Game names "3", "4" and "5", or remark "2", allow the menu, but only when a
					// buy id was passed in.
					if (gameName.equals("3") || gameName.equals("4") || gameName.equals("5")) {
						mType = true;
					}
					// When arriving from the chart, the menu stays hidden unless the create-time
					// field is "1".
					if (null != mBuyId && (mType || info.getRemark().equals("2"))) {
						if (isFromChart && !"1".equals(info.getCreateTime())) {
							mOptionView.setVisibility(View.GONE);
						} else {
							mOptionView.setVisibility(View.VISIBLE);
						}
					} else {
						mOptionView.setVisibility(View.GONE);
					}
					buttonContainer.setVisibility(View.VISIBLE);
					if ("98".equals(mLotteryType) || "99".equals(mLotteryType)) {
						showGYJDetail(info);

					} else {

						showDetailMsg(info);
					}
					break;
				case 27:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("没有获取到网络信息");
					break;
				// Case 102 means the delete succeeded: the user center is flagged to refresh, a
				// refresh broadcast is sent, and the page closes.
				case 102:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("记录删除成功!");
					UserCenterFragment.needRefresh = true;
					DingdanDetailActivity.this.sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
					AnalyticsHelper.onEvent(DingdanDetailActivity.this, "10012");
					doClose();
					break;
				// Case 103 shows the server's failure text in a dialog and keeps the page open.
				case 103:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utility.showDialog(DingdanDetailActivity.this, "删除失败", (String) msg.obj, "确认");
					break;
				case SHARE_RESULT2:
					// 合成完分享图片后进行分享
					Utility.share(DingdanDetailActivity.this, "", "", new UMImage(DingdanDetailActivity.this, shareover), mShareUrl, 0);
					break;
				default:
					break;
				}

			}
		}
	};

	/**
	 * Dismisses the progress dialog only if it exists and is showing.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void doClose() {
		finish();
	}

	/**
	 * Back calls finish and then still passes the event to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doClose();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}





	/**
	 * 检测缺少的权限申请
	 */
	private void checkPermission() {
		// Below the runtime-permission level, or with storage already granted, the share image is
		// built at once.
		if (PermissionChecker.isRuntimePermissionRequired()) {
			List<String> deniedPermissions = findDeniedPermissions(
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			);
			if (deniedPermissions.size() > 0) {
				ActivityCompat.requestPermissions(
						this,
						deniedPermissions.toArray(new String[deniedPermissions.size()]),
						1007
				);
			} else {
				getandSaveCurrentImage();
			}
		} else {
			getandSaveCurrentImage();
		}
	}

	/**
	 * Code 1004 comes from the save button; any other code, including 1007 from checkPermission,
	 * builds the share image.
	 */
	@Override
	public void requestSuccess(int requestCode) {
		//如果权限申请成功执行下面的代码
		if (requestCode == 1004)
			saveCaiPiao();
		else
			getandSaveCurrentImage();
	}

	/**
	 * A repeated permission request is not handled here.
	 */
	@Override
	public void repeatRequestPremission(int requestCode) {
	}
}
