package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatia.plugin.SfBetPlugin;
import com.jalvatia.plugin.model.BetOrder;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.adapters.ShengfuGuoguanGuoguanAdapter;
import com.lormevio.adapters.ShengfuGuoguanTouzhuAdapter;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ShengfuGuoguanData;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements the adapter callbacks (match count, dan and content changes) and the popup callbacks
 * (choice, cancel, confirm); onDanSet, onContentChange, ChoiceCallBack and doConfirm each end by
 * calling setGuoGuan, so any of them replaces the shown estimate.
 */
public class TouzhuShengfuGuoguanActivity extends BaseActivity implements View.OnClickListener,
		BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD, GuoguanStylePopuWindow.GuoguanStyleChange {

	/**
	 * Broadcast action that closes this screen; initData registers the same literal string on
	 * mCloseReceiver, so the constant and that literal must stay equal for the close to work.
	 */
	public static final String ACTION = "com.lormevio.lottery.closeactivity";

	/**
	 * Tag passed to Logger2 for the limit lookup and the popup confirm logs.
	 */
	private static final String TAG = "TouzhuSFGG";
	private static final boolean DEBUG = false;

	/**
	 * Same text as the literal this class compares against: whenever mSelectedGuoguan equals it,
	 * setGuoguanText shows the placeholder and clears mGuoguanSet, which stops estimates and
	 * blocks both submit buttons.
	 */
	private static final String DEFAULT_GUOGUAN = "1串1";

	/**
	 * Extra key under which mPid travels to DingDanActivity, NewLoginActivity and
	 * CreateHemaiActivity.
	 */
	public static final String BEIDAN_CURRENTPID = "key_current_pid";

	/**
	 * Label that shows the chosen guoguan; runnable reads its text, not mSelectedGuoguan, to build
	 * the bet code, so setGuoguanText must update it before setGuoGuan queues a new estimate.
	 */
	private TextView mGuoguan;

	private ImageView mGuoguanTrig;

	/**
	 * Input for the multiplier; every text change goes through the TextWatcher in initViews,
	 * including the ones made by code and the quick-pick buttons.
	 */
	private EditText mBeishuView;

	/**
	 * Receives the award text posted by runnable, or the touzhu_zhongjiang2 placeholder while no
	 * estimate applies.
	 */
	private TextView mAwardMoney;

	/**
	 * Together with mTouzhuTotalZhu, shows "合计 N 元" and "共M注" built in mHandler from mPrice and
	 * mBeishu, or the resource placeholders when nothing is computed.
	 */
	private TextView mTouzhuTotalPrice;

	private TextView mTouzhuTotalZhu;

	/**
	 * Confirm button; its label switches between touzhu_confirm and makeappointment in
	 * updateUIByUserLevel.
	 */
	private Button mTouzhuBtn;

	/**
	 * Returns to the buy center after writing the current selection back; its label shows the
	 * selected match count and is refreshed in matchCountChange.
	 */
	private Button mMatchAdd;

	/**
	 * Lists the selected matches through mTouzhuAdapter, with the footer image and the agreement
	 * view added below them.
	 */
	private ListView mList;

	private TextView mTitleView;

	private ExpandableListView mExpandList;

	private FrameLayout mHolderView;

	/**
	 * Most recent Thread object wrapping runnable; setGuoGuan and onDestroy interrupt it and drop
	 * the reference when isAlive reports true.
	 */
	private Thread computeThread;

	private ShengfuGuoguanGuoguanAdapter mGuoguanAdapter;

	/**
	 * Source of every selection the estimate needs: selected ids and their play types, dan ids,
	 * selected match count and the max, min, dan and non-dan SP lists.
	 */
	private AbstractBeiDanTouzhuAdapter<ShengfuGuoguanData> mTouzhuAdapter;

	/**
	 * Row i holds 3串1 through (i+3)串1 and is picked with index matches - 3, matches capped at 15,
	 * so the 13 rows cover 3 to 15 matches; for example 5 selected matches give row 2, {3串1, 4串1,
	 * 5串1}.
	 */
	private static final String[][] BJDC_GUOGUAN = { { "3串1" }, { "3串1", "4串1" }, { "3串1", "4串1", "5串1" },
			{ "3串1", "4串1", "5串1", "6串1" }, { "3串1", "4串1", "5串1", "6串1", "7串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" }, { "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1", "11串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1", "11串1", "12串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1", "11串1", "12串1", "13串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1", "11串1", "12串1", "13串1", "14串1" },
			{ "3串1", "4串1", "5串1", "6串1", "7串1", "8串1", "9串1", "10串1", "11串1", "12串1", "13串1", "14串1", "15串1" } };

	/**
	 * Picked with index min(matches - 4, 2): 4 matches give {4串5}, 5 give the three-entry row and
	 * 6 or more the six-entry row; callers only index it with at least 4 matches, so the index
	 * never goes below 0.
	 */
	private static final String[][] BJDC_DUOCHUAN =
			{ { "4串5" }, { "4串5", "5串6", "5串16" }, { "4串5", "5串6", "5串16", "6串7", "6串22", "6串42" } };

	private static final String[] GUOGUAN_FREE = { "自由过关", "多串过关" };

	/**
	 * Guoguan label text with every 串 replaced by *, written by runnable; for example "3串1,4串1"
	 * becomes "3*1,4*1", which is what the switch and the multi-entry loop parse.
	 */
	private String choice;

	/**
	 * Full code sent to SfBetPlugin and passed to the order screens as "jingcai_touzhu_info":
	 * getGuoguanStr output, then "|", then choice, such as "SF|101=3,102=0,103=3/0|3*1".
	 */
	private String touzhuCode;

	/**
	 * Set to "84" in initData and sent as "key_type" and to OrderUtil.sendActivityRequest.
	 */
	private String mLotteryType;

	/**
	 * Parse result of the last estimate, null after a CodeFormatException; this class only reads
	 * getMoney from it.
	 */
	private BetOrder codeResult;

	/**
	 * Same view as touzhu_hemai_btn; its on-screen y position decides whether the multiplier quick
	 * picks are shown.
	 */
	private TextView mHemai;

	/**
	 * Row holding mBeishu1 to mBeishu4, which set the multiplier field to 5, 10, 20 and 50 in
	 * onClick.
	 */
	private LinearLayout mBeishuChoiceView;

	private TextView mBeishu1, mBeishu2, mBeishu3, mBeishu4;

	/**
	 * Screen y of the hemai button at the first layout pass, used as the baseline; 0 means no
	 * baseline has been recorded yet.
	 */
	private float mHemaiBtnYLocation = 0;

	/**
	 * Last multiplier taken from the field; it multiplies every amount in the estimate and the
	 * order total. afterTextChanged also stores values below mMinBeishu after a toast, and
	 * dealBeforConfirm checks the minimum again before submitting.
	 */
	private int mBeishu = 1;

	/**
	 * Upper bound enforced in afterTextChanged; 50000 unless a limit row from initQiShuBeiShu
	 * replaces it.
	 */
	private int mMaxBeishu = 50000;

	/**
	 * Money from the last parse, 0 when parsing failed; shown times mBeishu as the total, and
	 * mPrice / 2 is shown as the ticket count.
	 */
	private int mPrice;

	private TextView mMuitliHint;

	/**
	 * True only while mSelectedGuoguan is something other than "1串1", set in setGuoguanText; while
	 * false setGuoGuan only resets the labels and both submit buttons open the popup instead.
	 */
	private boolean mGuoguanSet = false;

	private boolean mGuoguanShowing = false;

	/**
	 * Shown by setGuoGuan while an estimate for more than 6 matches is pending and hidden when
	 * mHandler gets what 0; both submit paths refuse to continue while it is visible.
	 */
	private ProgressBar mProgressbar;

	/**
	 * Single-thread executor created in initData; queued estimates run one after another in
	 * submission order, so two runs of runnable never overlap.
	 */
	private Executor mExecutor;

	/**
	 * Positions chosen in the free list of the popup, shared statically with every instance;
	 * initData and resetGuoguanData add 0, the index of "3串1" in each BJDC_GUOGUAN row, and
	 * onDestroy clears it.
	 */
	public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();

	/**
	 * Chosen position in the multi list of the popup; -1 means no multi entry is chosen, and
	 * onDestroy and resetGuoguanData reset it to that.
	 */
	public static int mMultiPosition = -1;

	/**
	 * Created in initData with the rows that match the selected count and rebuilt through
	 * resetData whenever the count changes.
	 */
	private GuoguanStylePopuWindow stylePopuWindow;

	// 默认值是1串1
	private String mSelectedGuoguan = "1串1";

	/**
	 * Static value passed under BEIDAN_CURRENTPID to the order screens; this class only reads it.
	 */
	public static String mPid;

	private PopupWindow mPopupMenu;

	/**
	 * Limit row matched in initQiShuBeiShu; while it stays null the defaults min 1, default 1 and
	 * max 50000 apply.
	 */
	private BeiShuLimit mLotteryBeiShu;

	/**
	 * Lower bound for the multiplier; afterTextChanged rewrites a lone "0" to it and
	 * dealBeforConfirm resets smaller values to it before submitting.
	 */
	private int mMinBeishu = 1;

	/**
	 * Written into the field by initBeiShu; it is still 1 when initViews first fills the field,
	 * because the limit lookup runs afterwards.
	 */
	private int mDefaultBeishu = 1;

	final int mCenterDegress = 180, mFinalDegress = 360, mAniDuration = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		// The views must exist first, because initBeiShu writes into mBeishuView during the limit
		// lookup.
		initViews();

		// Runs before initData, so mGuoguanSet is still false: the setText in initBeiShu reaches
		// setGuoGuan, which only resets the labels and never touches the executor that initData
		// has not yet created.
		initQiShuBeiShu();
		// Creates the executor, default guoguan, adapter and popup, then runs the first estimate
		// and registers mCloseReceiver.
		initData();
	}

	/**
	 * Queries the limit rows for lottery code "84" with the arguments "pt" and "BS", and keeps the
	 * row whose abbreviation equals getLotteryAbbr("84") and whose match type is "BS". Each
	 * matching row calls initBeiShu in turn, so when several match the last one wins; when
	 * buildDebunkSql returns false or nothing matches, the field defaults stay.
	 */
	private void initQiShuBeiShu() {
		LotteryQiShuBeiShuControl mControl = LotteryQiShuBeiShuControl.getInstance(this);
		if (mControl.buildDebunkSql()) {
			// 根据彩种类型查找数据
			String lotteryName = mControl.getLotteryAbbr("84");
			ArrayList<BeiShuLimit> mLimits = mControl.queryItems("84", "pt", "BS");
			if (mLimits != null && mLimits.size() != 0) {
				for (BeiShuLimit mLimit : mLimits) {
					// 彩种简称匹配且限制类型为倍数(BS)
					if (lotteryName.equals(mLimit.getLotteryAbbr()) && "BS".equals(mLimit.getMatchType())) {
						mLotteryBeiShu = mLimit;
						Logger2.debug(TAG, "胜负过关彩种倍数限制：" + mLimit.toString());
						initBeiShu();
					}
				}
			}
		}
	}

	/**
	 * Parses min, default and max from the limit row in that order; if one parse fails, the fields
	 * parsed before it keep their new values and the rest keep their old ones, for example a good
	 * min with a bad default updates only mMinBeishu.
	 */
	private void initBeiShu() {
		if (mLotteryBeiShu != null) {

			try {
				mMinBeishu = Integer.parseInt(mLotteryBeiShu.getMinValue());

				mDefaultBeishu = Integer.parseInt(mLotteryBeiShu.getDefaultValue());

				mMaxBeishu = Integer.parseInt(mLotteryBeiShu.getMaxValue());

				// For VIP users only the lower two values drop back to 1; the maximum from the row
				// still applies.
				if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
					mMinBeishu = 1;

					mDefaultBeishu = 1;
				}
				// This setText goes through the TextWatcher, so mBeishu takes the default and
				// setGuoGuan runs.
				mBeishuView.setText("" + mDefaultBeishu);
				// Puts the cursor after the last digit so typing continues at the end.
				mBeishuView.setSelection(mBeishuView.length());
			} catch (NumberFormatException e) {
				Logger2.error(TAG, " 彩种的限制倍数 错误！");
			}
		}
	}

	private void initViews() {
		/** 投注按钮 */
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		// Both submit buttons share onClick, which repeats the same gate checks for each.
		mTouzhuBtn.setOnClickListener(this);

		// The listener and mHemai refer to the same view; the listener is set on a fresh lookup
		// before the field is assigned.
		findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);

		mHemai = (TextView) findViewById(R.id.touzhu_hemai_btn);

		/** 投注倍数的快捷选项，5,10,20,50 */
		mBeishuChoiceView = (LinearLayout) findViewById(R.id.beishu);
		mBeishu1 = (TextView) findViewById(R.id.beishu1);
		mBeishu2 = (TextView) findViewById(R.id.beishu2);
		mBeishu3 = (TextView) findViewById(R.id.beishu3);
		mBeishu4 = (TextView) findViewById(R.id.beishu4);

		// Each quick pick sets the field text, so the value passes the same range checks as typed
		// input.
		mBeishu1.setOnClickListener(this);
		mBeishu2.setOnClickListener(this);
		mBeishu3.setOnClickListener(this);
		mBeishu4.setOnClickListener(this);

		// 输入法弹出使合买按钮上移时显示倍数快捷选项
		mHemai.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				mHemai.getLocationOnScreen(location);
				int y = location[1];
				// The first layout pass with a non-zero y records the baseline; later passes
				// compare against it.
				if (mHemaiBtnYLocation == 0) {
					mHemaiBtnYLocation = y;
				} else {
					// A shift of 200 pixels or more counts as the keyboard being open; for example
					// a baseline of 1800 and a current y of 1100 give 700, so the quick picks
					// appear, and back at 1800 the difference 0 hides them.
					if (mHemaiBtnYLocation - y < 200) {
						mBeishuChoiceView.setVisibility(View.GONE);
					} else {
						mBeishuChoiceView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);

		// Reads the shared list at creation; matchCountChange updates the label later from the
		// adapter's count.
		mMatchAdd.setText("添加赛事" + "(已选" + BdSFGGBuycenterFragment.mSelectedMatches.size() + "场)");

		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);

		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);

		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);

		// The header view doubles as the back control: onClick on commen_header_back writes the
		// selection back and finishes.
		mTitleView = (TextView) findViewById(R.id.commen_header_back);

		mTitleView.setText("胜负过关投注");

		mTitleView.setOnClickListener(this);

		// The header's triangle is hidden here and hidden again further down.
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		/** listview */
		mList = (ListView) findViewById(R.id.match_list);

		// Inflated without a parent; the view becomes the second list footer, and its title opens
		// the agreement screen in onClick.
		View xieyi = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, null);

		ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.touzhuball_footer, null);

		// The image footer is added first, so it sits above the agreement footer.
		mList.addFooterView(iv);

		/**
		 * 设置 footerView
		 */
		xieyi.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);

		mList.addFooterView(xieyi);

		/**
		 * 选择过关
		 */
		mGuoguan = (TextView) findViewById(R.id.touzhu_edit_qi);
		// Tapping the triangle and tapping the label both open the popup through switchGuoguan.
		mGuoguanTrig = (ImageView) findViewById(R.id.iv_touzhu_edit_qi);
		mGuoguanTrig.setOnClickListener(this);

		/**
		 * 投注 的倍数
		 */
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);

		// Set before the TextWatcher is attached, so this first value starts no estimate.
		mBeishuView.setText(String.valueOf(mDefaultBeishu));
		mBeishuView.setSelection(String.valueOf(mDefaultBeishu).length());

		/**
		 * 设置 点击事件
		 */
		mGuoguan.setOnClickListener(this);

		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		// Shows the quick picks while the field has focus and hides them when focus leaves.
		mBeishuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mGuoguanShowing) {
					}
					mBeishuChoiceView.setVisibility(View.VISIBLE);
				} else {
					mBeishuChoiceView.setVisibility(View.GONE);
				}
			}
		});
		// A click on a field that already has focus brings no focus change, so the quick picks are
		// shown from here as well.
		mBeishuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuoguanShowing) {
				}
				mBeishuChoiceView.setVisibility(View.VISIBLE);
			}
		});
		/**
		 * 当倍数输入框中 有数值变化的时候 调用
		 */
		mBeishuView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Strips one leading zero when more than one digit is present; the setText runs
				// this watcher again, so "007" becomes "07" and then "7".
				if (!TextUtils.isEmpty(s) && (s.toString()).startsWith("0") && s.length() > 1) {
					s = s.toString().subSequence(1, s.toString().length());
					mBeishuView.setText(s);
					mBeishuView.setSelection(mBeishuView.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty, non-numeric or too-large text leaves beishu at 0, so the branches below
				// treat it as below the minimum.
				int beishu = 0;

				try {

					beishu = Integer.valueOf(s.toString());

				} catch (NumberFormatException e) {

				}

				// A lone "0" is rewritten to mMinBeishu; the rewrite runs this watcher again with
				// the new text.
				if ("0".equals(s.toString().trim())) {
					mBeishuView.setText(String.valueOf(mMinBeishu));

					mBeishuView.setSelection(mBeishuView.length());
				} else if (beishu < mMinBeishu) {
					showToast("最小输入" + mMinBeishu);
				} else if (beishu > mMaxBeishu) {
					mBeishuView.setText(String.valueOf(mMaxBeishu));
					mBeishuView.setSelection(mBeishuView.length());
					showToast("最大投注" + mMaxBeishu + "倍");
					return;
				}

				mBeishu = beishu;

				// Every accepted change starts a new estimate, because all amounts are multiplied
				// by mBeishu.
				setGuoGuan();
			}
		});
		// Applies the stored user level at creation; CloseReceiver calls the same method when the
		// level changes.
		updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
	}

	/**
	 * Level 1 and above shows makeappointment and lets OrderUtil relabel the title; level 0 or
	 * below, including the broadcast default of 0, shows touzhu_confirm.
	 */
	private void updateUIByUserLevel(int level) {
		if(level>=1){
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderUtil.replaceBetLabel(mTitleView);
		}else{
			mTouzhuBtn.setText(R.string.touzhu_confirm);
		}
	}

	/**
	 * While no guoguan is set, only resets the three labels to their placeholders. Otherwise it
	 * drops the previous Thread object, decides whether to show the progress bar or to stop early,
	 * and queues runnable on mExecutor; the result arrives later in mHandler as what 0.
	 */
	private void setGuoGuan() {
		if (!mGuoguanSet) {

			mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));

			mTouzhuTotalPrice.setText(R.string.touzhu_total_price);

			mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);

		} else {

			// Interrupting the previous Thread object only matters if it is alive; the new
			// estimate replaces its result either way.
			if (computeThread != null && computeThread.isAlive()) {
				computeThread.interrupt();
				computeThread = null;
			}

			if (mTouzhuAdapter != null) {

				// More than 6 selected matches make the combination sums large, so the progress
				// bar is shown and the labels are reset while the estimate runs.
				if (mTouzhuAdapter.getSelectedMatches() > 6) {

					mProgressbar.setVisibility(View.VISIBLE);

					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));

					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);

					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);

				} else if (mTouzhuAdapter.getSelectedMatches() < 1) {

					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));

					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);

					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);

					return;

				}
			}

			computeThread = null;

			// The Thread object is only a Runnable wrapper here: mExecutor calls its run on the
			// executor's own worker, which delegates to the shared runnable field.
			computeThread = new Thread(runnable);

			computeThread.setName("ThreadForcastMoney");

			// Queued runs share the fields choice, touzhuCode, codeResult and mPrice, so the last
			// run to finish decides what the labels and the submit intents use.
			mExecutor.execute(computeThread);

		}
	}

	private SpannableString getEmptyGuoguanText() {

		// Loads the placeholder shown while no guoguan is chosen; the part from the first "(" to
		// the end is styled as a hint.
		String guoguanText = getResources().getString(R.string.guoguanfangshi);

		SpannableString spanStr = new SpannableString(guoguanText);

		int hintIndex = guoguanText.indexOf("(");

		// Without a "(" the text is returned plain; with one, that tail gets a 12dp size and the
		// red color.
		if (hintIndex != -1) {
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
			spanStr.setSpan(new AbsoluteSizeSpan(12, true), hintIndex, guoguanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(span, hintIndex, guoguanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spanStr;
	}

	private void setGuoguanText() {
		// "1串1" stands for no choice: the label turns multi-line to fit the placeholder and
		// mGuoguanSet is cleared.
		if ("1串1".equals(mSelectedGuoguan)) {
			mGuoguan.setSingleLine(false);
			mGuoguan.setText(getEmptyGuoguanText());

			mGuoguanSet = false;
		} else {
			// Any other value, such as "3串1,4串1", is shown on one line and enables estimates and
			// submission.
			mGuoguan.setSingleLine(true);
			mGuoguan.setText(mSelectedGuoguan);

			mGuoguanSet = true;
		}
	}

	private void initData() {
		// Created before setGuoGuan runs at the end of this method; earlier calls never reach it
		// because mGuoguanSet is still false.
		mExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());

		/** 根据选中的场次设置默认的过关方式 **/
		if (BdSFGGBuycenterFragment.mSelectedMatches.size() >= 3) {
			mSelectedGuoguan = "3串1";
			mFreePositions.add(Integer.valueOf(0));
		} else
			mSelectedGuoguan = "1串1";
		// Sets mGuoguanSet before the first setGuoGuan below reads it.
		setGuoguanText();
		/** 创建选中赛事 adapter */
		mTouzhuAdapter = new ShengfuGuoguanTouzhuAdapter(getLayoutInflater(), BdSFGGBuycenterFragment.mSelectedMatches,
				BdSFGGBuycenterFragment.selectedMatchesIds, this);
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);

		/** 刷新比赛 选项界面 */
		mList.setAdapter(mTouzhuAdapter);

		/** 创建 对应的过关方式PopupWindow */
		if (mTouzhuAdapter.getSelectedMatches() < 4) {
			stylePopuWindow = new GuoguanStylePopuWindow(this, new String[] { "3串1" }, new String[] {}, this);
		} else {
			int matches = BdSFGGBuycenterFragment.mSelectedMatches.size();
			matches = matches <= 15 ? matches : 15;
			stylePopuWindow = new GuoguanStylePopuWindow(this,
					BJDC_GUOGUAN[matches - 3],
					BJDC_DUOCHUAN[matches - 4 > 2 ? 2 : matches - 4], this);
		}

		// First estimate for the default guoguan; with "1串1" it only resets the labels.
		setGuoGuan();

		// runnable does not read mLotteryType, so setting it after the first estimate is queued
		// does not affect that run; the submit paths read it later.
		mLotteryType = "84";

		// Registered here and unregistered in onDestroy; the close action finishes the screen and
		// the level action relabels the confirm button.
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.lormevio.lottery.closeactivity");
		closeFilter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloseReceiver, closeFilter);

	}

	/**
	 * 组建投注码
	 */
	private String getGuoguanStr() {
		// Builds the match part of the bet code: "SF|", then the dan entries joined by commas and
		// closed with "$" when any dan ids exist, then the other selected entries joined by
		// commas. For example dan "101" with both outcomes and others "102" with 3 and "103" with
		// 0 give "SF|101=3/0$102=3,103=0". It runs on the executor thread.
		StringBuilder builder = new StringBuilder();

		builder.append("SF" + "|");

		ArrayList<String> selectedDanData = mTouzhuAdapter.getDanData();

		if (selectedDanData.size() > 0) {
			for (int i = 0; i < selectedDanData.size(); i++) {

				// 选项中含3则加3，含0则加0，两者都有时为3/0
				String playType = mTouzhuAdapter.getSelectedIds().get(selectedDanData.get(i).trim());

				if (!TextUtils.isEmpty(playType)) {
					String qualificationCode = "";

					// A play type containing "3" gives "3", one containing "0" gives "0", both
					// give "3/0"; one with neither gives an empty code such as "101=".
					if (playType.contains("3")) {
						qualificationCode = "3";
					}

					if (playType.contains("0")) {
						if (qualificationCode.length() == 0) {
							qualificationCode = "0";
						} else {
							qualificationCode = qualificationCode + "/0";
						}
					}

					builder.append(selectedDanData.get(i).trim() + "=" + qualificationCode + ",");
				}
			}

			// Drops the comma after the last dan entry; when no dan had a play type the last
			// character is "|" and the code reads "SF|$".
			if (builder.charAt(builder.length() - 1) == ',') {
				builder.deleteCharAt(builder.length() - 1);
			}

			builder.append("$");
		}

		// Counts the non-dan selections so commas go only between them: with 3 non-dan entries
		// delta is 2, so the first two get a trailing comma and the third does not.
		int totalCount = mTouzhuAdapter.getSelectedIds().size() - selectedDanData.size();

		int delta = totalCount - 1;

		int count = 0;

		// The order of non-dan entries in the code follows the order of getSelectMes.
		ArrayList<ShengfuGuoguanData> ids3 = mTouzhuAdapter.getSelectMes();

		for (ShengfuGuoguanData shengfuGuoguanData : ids3) {
			String playType = mTouzhuAdapter.getSelectedIds().get(shengfuGuoguanData.getItemId().trim());
			if (!TextUtils.isEmpty(playType)) {
				// 如果需要添加的场次不在胆数据集合中
				if (!selectedDanData.contains(shengfuGuoguanData.getItemId().trim())) {
					String qualificationCode = "";

					if (playType.contains("3")) {
						qualificationCode = "3";
					}

					if (playType.contains("0")) {
						if (qualificationCode.length() == 0) {
							qualificationCode = "0";
						} else {
							qualificationCode = qualificationCode + "/0";
						}
					}

					builder.append(shengfuGuoguanData.getItemId().trim() + "=" + qualificationCode);

					if (count < delta) {
						builder.append(",");
					}
					count++;
				}
			}
		}

		// Removes a trailing comma left when fewer non-dan entries were written than totalCount
		// counted, for example when one of them has no play type.
		if (builder.charAt(builder.length() - 1) == ',') {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	/**
	 * 计算单一串关的奖金范围
	 *
	 * @param mSp
	 * @param chuan
	 * @param beishu
	 */
	private void calSingleAwardMoney(ArrayList<Float> mSp, int chuan, int beishu) {

		// The maximum multiplies all dan max SPs together and by combinationSpSum of mSp at size
		// chuan minus the dan count. The minimum takes the first chuan dan min SPs when there are
		// more dans than chuan; otherwise all dan mins times the first remaining entries of
		// getMinSpsWithOutDan. Both are scaled by 0.65, 2 and mBeishu when formatted.
		if (mSp != null) {

			try {
				double totalMaxMoney = 0;

				double totalMinMoney = 0;
				// 需要先添加胆的最大赔率的乘积
				ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();

				float danMaxTotal = 1;

				for (int i = 0; i < danMaxSp.size(); i++) {
					danMaxTotal = danMaxTotal * danMaxSp.get(i);
				}

				// 最大赔率的整个乘积
				totalMaxMoney += (float) (danMaxTotal *
						Utility.combinationSpSum(mSp, chuan - danMaxSp.size()));
				// 胆的最低赔率
				ArrayList<Float> danMinSp = mTouzhuAdapter.getDanMinSps();

				double danMinTotal = 1;
				// 最低奖金的计算方式需要区分胆的数量和串关的数量
				if (chuan < danMinSp.size()) {
					for (int i = 0; i < chuan; i++) {
						if (i < danMinSp.size()) {
							danMinTotal = danMinTotal * danMinSp.get(i);
						}
					}
				} else {
					for (int i = 0; i < danMinSp.size(); i++) {
						danMinTotal = danMinTotal * danMinSp.get(i);
					}
					ArrayList<Float> spData = mTouzhuAdapter.getMinSpsWithOutDan();
					// Non-dan minimum SPs fill the remaining chuan - dans factors; the size check
					// just skips missing ones.
					for (int i = 0; i < chuan - danMinSp.size(); i++) {
						if (i < spData.size()) {
							danMinTotal = danMinTotal * spData.get(i);
						}

					}
				}

				totalMinMoney = danMinTotal;

				// "#.00" always prints two decimals and drops a leading zero, so 0.5 becomes
				// ".50".
				DecimalFormat decimalFormat = new DecimalFormat("#.00");

				Message msg = Message.obtain();

				msg.what = 0;

				// The range is shown only when 0.65 times the minimum product exceeds 1: min
				// product 1.8, max 12 and mBeishu 2 give 1.17, so the text is 0.65*1.8*2*2 =
				// "4.68" to 0.65*12*2*2 = "31.20", joined as "4.68~31.20元".
				if (0.65 * totalMinMoney > 1) {
					msg.obj = decimalFormat.format(0.65 * totalMinMoney * 2 * mBeishu) + "~"
							+ decimalFormat.format(0.65 * totalMaxMoney * 2 * mBeishu) + "元";
				} else {
					msg.obj = decimalFormat.format(0.65 * totalMaxMoney * 2 * mBeishu) + "元";
				}
				// Any exception in this block is swallowed and no message is posted, so the labels
				// keep their previous text.
				mHandler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Handles N串1 when at most N matches are selected: the minimum is the product of every minimum
	 * SP and the maximum is combinationSpSum over all of mSp. The result is always posted as a
	 * range.
	 */
	private void calSingleChoiceAwardMoney(ArrayList<Float> mSp, int beishu) {
		if (mSp != null) {
			double totalMinMoney = 1;

			double totalMaxMoney = 1;

			ArrayList<Float> mSps = mTouzhuAdapter.getMinSps();

			// For example minimum SPs 1.5 and 2.0 give 3.0, shown as 0.65*3.0*2*1 = "3.90" with
			// mBeishu 1.
			for (int i = 0; i < mSps.size(); i++) {
				totalMinMoney = totalMinMoney * mSps.get(i);
			}

			// 最多奖金 取所有最大赔率的乘积
			totalMaxMoney = Utility.combinationSpSum(mSp, mSp.size());

			// The factor 2 * mBeishu is applied here, so the formatting below adds only the 0.65
			// scale to the maximum.
			totalMaxMoney = (totalMaxMoney * 2 * mBeishu);

			DecimalFormat decimalFormat = new DecimalFormat("#.00");

			Message msg = Message.obtain();

			msg.what = 0;

			msg.obj = decimalFormat.format(0.65 * totalMinMoney * 2 * mBeishu) + "~"
					+ decimalFormat.format(0.65 * totalMaxMoney) + "元";

			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Shared estimate task run on the executor thread: it builds and parses the bet code, sets
	 * choice, touzhuCode, codeResult and mPrice, and posts the award text as what 0. A guoguan
	 * text with commas takes the multi-entry path; a single entry is dispatched by the number left
	 * after removing "*".
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Background priority keeps the combination sums from competing with the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			String code = getGuoguanStr();

			// setGuoGuan only queues this task while mGuoguanSet is true, so the label holds a
			// real guoguan text rather than the placeholder.
			choice = mGuoguan.getText().toString().replaceAll("串", "*");

			// touzhuCode is used later by both submit paths, so it always reflects the last
			// estimate run.
			touzhuCode = code + "|" + choice;

			final SfBetPlugin mBetPlugin = new SfBetPlugin();

			try {
				// On CodeFormatException, mPrice and codeResult are cleared.
				codeResult = mBetPlugin.parse(touzhuCode);
				mPrice = codeResult.getMoney();
			} catch (CodeFormatException e) {
				codeResult = null;
				mPrice = 0;
			}

			// Max SPs of all selected matches, used by every path below as the SP list for the
			// combinations.
			ArrayList<Float> spData = mTouzhuAdapter.getMaxSps();

			String guoguan = choice.trim();

			// Several entries, such as "3*1,4*1": each entry adds its own maximum, and the first
			// entry alone sets the minimum.
			if (guoguan.contains(",")) {

				long currentTime = System.currentTimeMillis();

				String newChoice[] = guoguan.split(",");

				ArrayList<Float> mDanMaxSps = mTouzhuAdapter.getDanMaxSps();

				int minChuan = 0;

				double totalMaxMoney = 0;

				double totalMinMoney = 1;

				for (int i = 0; i < newChoice.length; i++) {
					// 对玩法做一次转换
					if (i == 0 && "单关".equals(newChoice[i])) {
						newChoice[i] = "1*1";
					}
					// Takes the number before "*": "4*1" gives 4.
					int currentChuan = Integer.parseInt(newChoice[i].substring(0, newChoice[i].indexOf("*")));

					// Only the first entry sets minChuan, so the minimum counts that many of the
					// lowest SPs.
					if (i == 0) {
						minChuan = currentChuan;
					}

					// The dan product does not change between entries; it is rebuilt for each one
					// and multiplies combinationSpSum at size currentChuan minus the dan count.
					float perDanMaxTotal = 1;

					for (int j = 0; j < mDanMaxSps.size(); j++) {
						perDanMaxTotal = perDanMaxTotal * mDanMaxSps.get(j);
					}

					totalMaxMoney += (float) (perDanMaxTotal * Utility.combinationSpSum(spData, currentChuan - mDanMaxSps.size()));
				}

				ArrayList<Float> minPeilv = mTouzhuAdapter.getMinSps();

				// Multiplies the first minChuan minimum SPs, stopping early if fewer exist.
				for (int i = 0; i < minChuan && i < minPeilv.size(); i++) {
					totalMinMoney = totalMinMoney * minPeilv.get(i);
				}

				DecimalFormat decimalFormat = new DecimalFormat("#.00");

				Message msg = Message.obtain();

				msg.what = 0;

				StringBuilder builder = new StringBuilder();

				// Unlike the other paths, the minimum is shown here with no check against 1: min
				// product 2.0, max sum 40 and mBeishu 1 give "奖金范围2.60~52.00元".
				totalMinMoney = 0.65 * totalMinMoney;

				totalMaxMoney = 0.65 * totalMaxMoney;

				builder.append("奖金范围");

				// minChuan is 0 only when the first entry parses to 0; then only the maximum is
				// shown.
				if (minChuan != 0) {
					builder.append(decimalFormat.format(totalMinMoney * 2 * mBeishu)).append("~");
				}

				builder.append(decimalFormat.format(totalMaxMoney * 2 * mBeishu)).append("元");

				msg.obj = builder.toString();

				mHandler.sendMessage(msg);
			} else {
				try {
					int chuan;

					// "单关" maps to the same code as "1*1".
					if ("单关".equals(guoguan)) {
						chuan = 11;
					} else {
						// Removing "*" turns the entry into one number: "3*1" gives 31 and "5*26"
						// gives 526, the values the switch cases use.
						chuan = Integer.parseInt(guoguan.replace("*", ""));
					}
					// Every multi case sums combinationSpSum over each combination from Utility.combinations,
					// at these sizes: 23→1,2; 34→2,3; 37→1,2,3; 45→3,4; 56→4,5; 67→5,6; 411→2,3,4;
					// 415→1 to 4; 516→3,4,5; 526→2 to 5; 531→1 to 5; 622→4,5,6; 642→3 to 6; 657→2
					// to 6; 663→1 to 6. An N串1 case calls calSingleAwardMoney when more than N
					// matches are selected and calSingleChoiceAwardMoney when there are N or
					// fewer.
					switch (chuan) {
						// Code 11 comes from "1*1" or "单关"; with a single selected match the
						// choice variant prices that match alone.
						case 11:
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 1, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 21:
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 2, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// Code from "2*3". With more than 2 selected matches it sums over
						// combinations of 2 max SPs, with the dan count taken off that size when a
						// dan is set; with 2 or fewer it applies the formula to spData as a whole.
						case 23: {
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								// Either dan list being non-empty selects this branch; it returns
								// after posting, so the no-dan path below does not post a second
								// message.
								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan2 = Utility.combinations(spData, 2 - danMaxSp.size());

									double maxMoney2get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan2.size(); j++) {
										// The copy gets every dan max SP appended, so each list
										// holds the chosen non-dan SPs plus all dans before it is
										// summed.
										ArrayList<Float> spTemp = dataList(dataChuan2.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										// Each term already carries 2 * mBeishu, so after the loop
										// only the 0.65 scale is applied to the maximum.
										maxMoney2get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney2get += Utility.combinationSpSum(spTemp, 1) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									// The minimum uses getMinMonye with chuan 1: a single dan max
									// SP of 1.9 gives 0.65*1.9 = 1.235, above 1, shown as "2.47"
									// with mBeishu 1.
									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 1) * 0.65;
									maxMoney2get = maxMoney2get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney2get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney2get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								// Without dans every pair of max SPs is a combination; three
								// selected matches give three pairs.
								ArrayList<Float[]> dataChuan2 = Utility.combinations(spData, 2);

								double maxMoney2get = 0;
								for (int j = 0; j < dataChuan2.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan2.get(j));
									maxMoney2get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney2get += Utility.combinationSpSum(dataList, 1) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								// The minimum multiplies the first 2 minimum SPs: [1.2, 1.5, 2.0]
								// gives 1.8, then 0.65*1.8 = 1.17, above 1, shown as "2.34" with
								// mBeishu 1.
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney2get = 0.65 * maxMoney2get;
								// A scaled minimum of 1 or less is left out and only the maximum
								// is shown.
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney2get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney2get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								// With 2 or fewer selected matches the sums run over all of spData
								// at once, and the minimum uses the same first-2 product as above.
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 1) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Codes 21 through 151 follow the N串1 rule from the comment above the
						// switch, with N taken from the code's leading digits.
						case 31:
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 3, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// Code from "3*4": more than 3 matches use combinations of 3 max SPs, less
						// the dan count when dans exist; the minimum comes from getMinMonye with
						// chuan 2 with dans, or from the first 2 minimum SPs without.
						case 34: {
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan3 = Utility.combinations(spData, 3 - danMaxSp.size());

									double maxMoney3get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan3.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan3.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney3get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney3get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney3get = maxMoney3get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney3get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney3get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan3 = Utility.combinations(spData, 3);

								double maxMoney3get = 0;
								for (int j = 0; j < dataChuan3.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan3.get(j));
									maxMoney3get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney3get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney3get = 0.65 * maxMoney3get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney3get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney3get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Code from "3*7": the same threshold and combination size as "3*4", with
						// size 1 sums added; the minimum again uses 2 factors in both branches.
						case 37: {
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan3 = Utility.combinations(spData, 3 - danMaxSp.size());

									double maxMoney3get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan3.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan3.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney3get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney3get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney3get += Utility.combinationSpSum(spTemp, 1) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney3get = maxMoney3get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney3get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney3get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan3 = Utility.combinations(spData, 3);

								double maxMoney3get = 0;
								for (int j = 0; j < dataChuan3.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan3.get(j));
									maxMoney3get += Utility.combinationSpSum(dataList, 1) * 2 * mBeishu;
									maxMoney3get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney3get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney3get = 0.65 * maxMoney3get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney3get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney3get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 1) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Code from "4*1" prices combinations of 4 through calSingleAwardMoney
						// when more than 4 matches are selected.
						case 41:
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 4, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// Code from "4*5": more than 3 matches use combinations of 4 max SPs, less
						// the dan count with dans; the minimum uses 3 factors, from getMinMonye
						// with dans or from the first 3 minimum SPs without.
						case 45: {
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4 - danMaxSp.size());

									double maxMoney4get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan4.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan4.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney4get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney3Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 3) * 0.65;
									maxMoney4get = maxMoney4get * 0.65;
									if (minMoney3Get > 1) {
										msg.obj = decimalFormat.format(minMoney3Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney4get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney4get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4);

								double maxMoney4get = 0;
								for (int j = 0; j < dataChuan4.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan4.get(j));
									maxMoney4get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney4get = 0.65 * maxMoney4get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney4get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney4get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 3) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 4) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Code from "5*1"; with 5 or fewer matches every selected match enters the
						// choice variant.
						case 51:
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 5, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// Code from "5*6": more than 4 matches use combinations of 5 max SPs, less
						// the dan count with dans; the minimum uses 4 factors in both branches.
						case 56: {
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5 - danMaxSp.size());

									double maxMoney5get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan5.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan5.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney5get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney4Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 4) * 0.65;
									maxMoney5get = maxMoney5get * 0.65;
									if (minMoney4Get > 1) {
										msg.obj = decimalFormat.format(minMoney4Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney5get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney5get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5);

								double maxMoney5get = 0;
								for (int j = 0; j < dataChuan5.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan5.get(j));
									maxMoney5get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 4 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney5get = 0.65 * maxMoney5get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney5get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney5get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 4 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Code from "6*1"; at 6 or fewer matches no progress bar was shown by
						// setGuoGuan, since it only appears above 6.
						case 61:
							if (mTouzhuAdapter.getSelectedMatches() > 6) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 6, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// Code from "6*7": more than 5 matches use combinations of 6 max SPs, less
						// the dan count with dans; the minimum uses 5 factors in both branches.
						case 67: {
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6 - danMaxSp.size());

									double maxMoney6get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan6.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan6.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney6get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 6) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney5Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 5) * 0.65;
									maxMoney6get = maxMoney6get * 0.65;
									if (minMoney5Get > 1) {
										msg.obj = decimalFormat.format(minMoney5Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney6get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney6get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6);

								double maxMoney6get = 0;
								for (int j = 0; j < dataChuan6.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan6.get(j));
									maxMoney6get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 6) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 5 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney6get = 0.65 * maxMoney6get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney6get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney6get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 5) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 6) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 5 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Codes 71 to 151 come from "7*1" up to "15*1", the largest free entries
						// BJDC_GUOGUAN offers when 15 or more matches are selected.
						case 71:
							if (mTouzhuAdapter.getSelectedMatches() > 7) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 7, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 81:
							if (mTouzhuAdapter.getSelectedMatches() > 8) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 8, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 91:
							if (mTouzhuAdapter.getSelectedMatches() > 9) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 9, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 101:
							if (mTouzhuAdapter.getSelectedMatches() > 10) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 10, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 111:
							if (mTouzhuAdapter.getSelectedMatches() > 11) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 11, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 121:
							if (mTouzhuAdapter.getSelectedMatches() > 12) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 12, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 131:
							if (mTouzhuAdapter.getSelectedMatches() > 13) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 13, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 141:
							if (mTouzhuAdapter.getSelectedMatches() > 14) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 14, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						case 151:
							if (mTouzhuAdapter.getSelectedMatches() > 15) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 15, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;

						// Code from "4*11": more than 4 matches use combinations of 4 max SPs,
						// less the dan count with dans; the minimum uses 2 factors, from
						// getMinMonye with dans or the first 2 minimum SPs without.
						case 411: {
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4 - danMaxSp.size());

									double maxMoney4get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan4.size(); j++) {

										// Builds the same copy dataList would, then appends the
										// dan max SPs, so each list holds 4 minus dans chosen
										// values plus every dan.
										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan4.get(j).length; i++) {
											spTemp.add(dataChuan4.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney4get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney4get = maxMoney4get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney4get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney4get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4);

								double maxMoney4get = 0;
								for (int j = 0; j < dataChuan4.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan4.get(j));
									maxMoney4get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}

								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney4get = 0.65 * maxMoney4get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney4get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney4get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}

						// Code from "4*15": same threshold, combination size and 2-factor minimum
						// as "4*11", with size 1 sums added to the maximum.
						case 415: {
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4 - danMaxSp.size());

									double maxMoney4get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan4.size(); j++) {
										ArrayList<Float> spTemp = dataList(dataChuan4.get(j));
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney4get += Utility.combinationSpSum(spTemp, 1) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney4get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney4get = maxMoney4get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney4get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney4get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan4 = Utility.combinations(spData, 4);

								double maxMoney4get = 0;
								for (int j = 0; j < dataChuan4.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan4.get(j));
									maxMoney4get += Utility.combinationSpSum(dataList, 1) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney4get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney4get = 0.65 * maxMoney4get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney4get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney4get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double singleMoney = Utility.combinationSpSum(spData, 1) * 2 * mBeishu;
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;
								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}

						// Code from "5*16": more than 3 matches use combinations of 5 max SPs,
						// less the dan count with dans; the minimum uses 3 factors in both
						// branches.
						case 516: {
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5 - danMaxSp.size());

									double maxMoney5get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan5.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan5.get(j).length; i++) {
											spTemp.add(dataChuan5.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney5get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney3Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 3) * 0.65;
									maxMoney5get = maxMoney5get * 0.65;
									if (minMoney3Get > 1) {
										msg.obj = decimalFormat.format(minMoney3Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney5get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney5get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5);

								double maxMoney5get = 0;
								for (int j = 0; j < dataChuan5.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan5.get(j));
									maxMoney5get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}

								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney5get = 0.65 * maxMoney5get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney5get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney5get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 3) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 4) * 2 * mBeishu + Utility.combinationSpSum(spData, 5) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Code from "5*26": more than 2 matches use combinations of 5 max SPs,
						// less the dan count with dans; the minimum uses 2 factors in both
						// branches.
						case 526:
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5 - danMaxSp.size());

									double maxMoney5get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan5.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan5.get(j).length; i++) {
											spTemp.add(dataChuan5.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney5get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney5get = maxMoney5get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney5get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney5get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5);

								double maxMoney5get = 0;
								for (int j = 0; j < dataChuan5.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan5.get(j));
									maxMoney5get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney5get = 0.65 * maxMoney5get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney5get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney5get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;

						// Code from "5*31": same threshold, combination size and 2-factor minimum
						// as "5*26", with size 1 sums added to the maximum.
						case 531:
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5 - danMaxSp.size());

									double maxMoney5get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan5.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan5.get(j).length; i++) {
											spTemp.add(dataChuan5.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney5get += Utility.combinationSpSum(spTemp, 1) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney5get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney5get = maxMoney5get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney5get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney5get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan5 = Utility.combinations(spData, 5);

								double maxMoney5get = 0;
								for (int j = 0; j < dataChuan5.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan5.get(j));
									maxMoney5get += Utility.combinationSpSum(dataList, 1) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney5get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney5get = 0.65 * maxMoney5get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney5get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney5get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double singleMoney = Utility.combinationSpSum(spData, 1) * 2 * mBeishu;
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;

						// Code from "6*22": more than 4 matches use combinations of 6 max SPs,
						// less the dan count with dans; the minimum uses 4 factors in both
						// branches.
						case 622: {
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6 - danMaxSp.size());

									double maxMoney6get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan6.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan6.get(j).length; i++) {
											spTemp.add(dataChuan6.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney6get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 6) * 2 * mBeishu;

									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney4Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 4) * 0.65;
									maxMoney6get = maxMoney6get * 0.65;
									if (minMoney4Get > 1) {
										msg.obj = decimalFormat.format(minMoney4Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney6get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney6get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan36 = Utility.combinations(spData, 6);

								double maxMoney36get = 0;
								for (int j = 0; j < dataChuan36.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan36.get(j));

									maxMoney36get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney36get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
									maxMoney36get += Utility.combinationSpSum(dataList, 6) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 4 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}

								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney36get = 0.65 * maxMoney36get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney36get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney36get) + "元";
								}
								mHandler.sendMessage(msg);

							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu + Utility.combinationSpSum(spData, 6) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 4 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}

						// Code from "6*42": more than 3 matches use combinations of 6 max SPs,
						// less the dan count with dans; the minimum uses 3 factors in both
						// branches.
						case 642: {
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6 - danMaxSp.size());

									double maxMoney6get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan6.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan6.get(j).length; i++) {
											spTemp.add(dataChuan6.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney6get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 6) * 2 * mBeishu;

									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney3Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 3) * 0.65;
									maxMoney6get = maxMoney6get * 0.65;
									if (minMoney3Get > 1) {
										msg.obj = decimalFormat.format(minMoney3Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney6get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney6get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6);

								double maxMoney6get = 0;
								for (int j = 0; j < dataChuan6.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan6.get(j));
									maxMoney6get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 6) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}

								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney6get = 0.65 * maxMoney6get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney6get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney6get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 3) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 4) * 2 * mBeishu + Utility.combinationSpSum(spData, 5) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 6) * 2 * mBeishu;
								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 3 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}

						// Code from "6*57": more than 2 matches use combinations of 6 max SPs,
						// less the dan count with dans; the minimum uses 2 factors in both
						// branches.
						case 657: {
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6 - danMaxSp.size());

									double maxMoney6get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan6.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan6.get(j).length; i++) {
											spTemp.add(dataChuan6.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}

										maxMoney6get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 6) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney6get = maxMoney6get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney6get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney6get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6);

								double maxMoney6get = 0;
								for (int j = 0; j < dataChuan6.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan6.get(j));
									maxMoney6get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 6) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}

								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney6get = 0.65 * maxMoney6get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney6get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney6get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu + Utility.combinationSpSum(spData, 6) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 2 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}

						// Code from "6*63": more than 1 match uses combinations of 6 max SPs, less
						// the dan count with dans; the dan branch takes 2 factors from
						// getMinMonye, while the no-dan branches multiply only the first minimum
						// SP.
						case 663: {
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxSp = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danminSp = mTouzhuAdapter.getDanMinSps();

								if (danMaxSp.size() > 0 || danminSp.size() > 0) {
									ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6 - danMaxSp.size());

									double maxMoney6get = 0;
									// 含胆的最大奖金
									for (int j = 0; j < dataChuan6.size(); j++) {

										ArrayList<Float> spTemp = new ArrayList<Float>();
										for (int i = 0; i < dataChuan6.get(j).length; i++) {
											spTemp.add(dataChuan6.get(j)[i]);
										}
										for (int i = 0; i < danMaxSp.size(); i++) {
											spTemp.add(danMaxSp.get(i));
										}
										maxMoney6get += Utility.combinationSpSum(spTemp, 1) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 2) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 3) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 4) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 5) * 2 * mBeishu;
										maxMoney6get += Utility.combinationSpSum(spTemp, 6) * 2 * mBeishu;
									}

									Message msg = Message.obtain();
									msg.what = 0;
									DecimalFormat decimalFormat = new DecimalFormat("#.00");

									double minMoney2Get = getMinMonye(danMaxSp, mTouzhuAdapter.getMinSpsWithOutDan(), 2) * 0.65;
									maxMoney6get = maxMoney6get * 0.65;
									if (minMoney2Get > 1) {
										msg.obj = decimalFormat.format(minMoney2Get * 2 * mBeishu) + "~"
												+ decimalFormat.format(maxMoney6get) + "元";
									} else {
										msg.obj = decimalFormat.format(maxMoney6get) + "元";
									}
									mHandler.sendMessage(msg);
									return;
								}

								ArrayList<Float[]> dataChuan6 = Utility.combinations(spData, 6);

								double maxMoney6get = 0;
								for (int j = 0; j < dataChuan6.size(); j++) {
									ArrayList<Float> dataList = dataList(dataChuan6.get(j));
									maxMoney6get += Utility.combinationSpSum(dataList, 1) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 2) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 3) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 4) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 5) * 2 * mBeishu;
									maxMoney6get += Utility.combinationSpSum(dataList, 6) * 2 * mBeishu;
								}

								Message msg = Message.obtain();
								msg.what = 0;
								DecimalFormat decimalFormat = new DecimalFormat("#.00");
								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								// Only one factor enters here, so the minimum is 0.65 times the
								// first minimum SP: 1.6 gives 1.04, above 1, shown as "2.08" with
								// mBeishu 1.
								for (int i = 0; i < 1 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								maxMoney6get = 0.65 * maxMoney6get;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(maxMoney6get) + "元";
								} else {
									msg.obj = decimalFormat.format(maxMoney6get) + "元";
								}
								mHandler.sendMessage(msg);
							} else {
								double singleMoney = Utility.combinationSpSum(spData, 1) * 2 * mBeishu;
								double totalMaxMoney = Utility.combinationSpSum(spData, 2) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 3) * 2 * mBeishu + Utility.combinationSpSum(spData, 4) * 2 * mBeishu
										+ Utility.combinationSpSum(spData, 5) * 2 * mBeishu + Utility.combinationSpSum(spData, 6) * 2 * mBeishu;

								Message msg = Message.obtain();

								msg.what = 0;

								DecimalFormat decimalFormat = new DecimalFormat("#.00");

								double totalMinMoney = 1;

								ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
								for (int i = 0; i < 1 && i < minSps.size(); i++) {
									totalMinMoney = totalMinMoney * minSps.get(i);
								}
								totalMinMoney = 0.65 * totalMinMoney;
								totalMaxMoney = 0.65 * totalMaxMoney;
								if (totalMinMoney > 1) {
									msg.obj = decimalFormat.format(totalMinMoney * 2 * mBeishu) + "~"
											+ decimalFormat.format(totalMaxMoney) + "元";
								} else {
									msg.obj = decimalFormat.format(totalMaxMoney) + "元";
								}
								mHandler.sendMessage(msg);
							}
							break;
						}
						// Codes not listed post nothing, so the labels keep their earlier text.
						default:
							break;
					}
				} catch (Exception e) {

				}
			}

		}
	};

	/**
	 * Copies the combination into a new list, so dan SPs can be appended without touching the
	 * array from Utility.combinations.
	 */
	private ArrayList<Float> dataList(Float[] temp) {
		ArrayList<Float> dataList = new ArrayList<Float>();

		for (int i = 0; i < temp.length; i++) {
			dataList.add(temp[i]);
		}

		return dataList;

	}

	/**
	 * With at least chuan dan SPs, multiplies the first chuan of them; otherwise multiplies all
	 * dan SPs and then the first chuan minus dans entries of otherSp, skipping any beyond its end.
	 * For example dans [2.0], other [1.5, 1.8] and chuan 2 give 2.0*1.5 = 3.0.
	 */
	private double getMinMonye(ArrayList<Float> danMaxSp, ArrayList<Float> otherSp, int chuan) {
		double totalMinMoney;
		if (danMaxSp.size() > chuan - 1) {
			totalMinMoney = 1;
			for (int i = 0; i < chuan; i++) {
				totalMinMoney = totalMinMoney * danMaxSp.get(i);
			}
		} else {
			totalMinMoney = 1;
			for (int i = 0; i < danMaxSp.size(); i++) {
				totalMinMoney = totalMinMoney * danMaxSp.get(i);
			}
			for (int i = 0; i < chuan - danMaxSp.size(); i++) {
				if (i < otherSp.size()) {
					totalMinMoney = totalMinMoney * otherSp.get(i);
				}
			}
		}
		return totalMinMoney;
	}

	/**
	 * 处理 handler 发过来的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Handler is created along with the activity on the main thread, so both cases
			// below update views on the UI thread.
			switch (msg.what) {
				case 0:
					// Any posted estimate ends the wait, which also lets the submit buttons pass
					// their progress check again.
					mProgressbar.setVisibility(View.GONE);
					if (TextUtils.isEmpty(msg.obj.toString())) {
						mAwardMoney.setText(R.string.touzhu_zhongjiang2);
					} else {
						String hongbao = msg.obj.toString().trim();
						String hintFront;
						// A "~" marks a range and selects the range prefix: "4.68~31.20元" becomes
						// "参考奖金范围：4.68~31.20元".
						if (hongbao.contains("~")) {
							hintFront = "参考奖金范围：";

						} else {
							hintFront = "参考奖金：";
						}
						String content = hintFront + hongbao;
						// The prefix always starts at index 0, so the color span runs from just
						// after it to the end and covers the amount only.
						int startIndex = content.indexOf(hintFront);
						startIndex += hintFront.length();
						SpannableStringBuilder ssb = new SpannableStringBuilder(content);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(
								getResources().getColor(R.color.football_selected_num));
						ssb.setSpan(colorSpan, startIndex, content.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mAwardMoney.setText(ssb);
					}

					// Example: mPrice 8 and mBeishu 5 give "合计 40 元" and "共4注". mPrice/2 is the
					// ticket count, and mPrice is whatever the last parse produced, 0 if it failed.
					String mTotalPriceContent = "合计 " + (mPrice * mBeishu) + " 元";

					// The span covers only the number: in "合计 40 元" it runs from index 3 up to the
					// " 元" at index 5.
					int startIndex = mTotalPriceContent.indexOf("合计 ");

					startIndex += "合计 ".length();

					int endIndex = mTotalPriceContent.indexOf(" 元");

					SpannableString spanStr = new SpannableString(mTotalPriceContent);

					ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f34649"));

					spanStr.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					mTouzhuTotalPrice.setText(spanStr);

					String mTotalZhuContent = "共" + (mPrice / 2) + "注";

					mTouzhuTotalZhu.setText(mTotalZhuContent);

					break;
				// Answer to OrderUtil.sendActivityRequest from the hemai button: code 0 with
				// resultType 0 opens the hemai screen, any other result shows its message, and an
				// obj that is not a CallResult only hides the loading view.
				case 139:
					hideLoadingProgress();
					if (msg.obj instanceof CallResult) {
						CallResult result = (CallResult) msg.obj;
						if (result.code == 0) {
							if (result.resultType == 0) {
								gotoHemai();
							} else {
								showToast(result.message);
							}
						} else {
							showToast(result.message);
						}
					}

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Carries the same order extras as the confirm path but with the "合买-支付" title and source 22;
	 * touzhuCode, mPrice and the label text are those of the most recent estimate run.
	 */
	private void gotoHemai() {
		Intent intent = new Intent(this, CreateHemaiActivity.class);

		intent.putExtra("key_is_jingcai", true);

		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());

		intent.putExtra("jingcai_touzhu_info", touzhuCode);

		intent.putExtra("key_type", mLotteryType);

		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));

		// The total is mPrice times the multiplier, and the ticket count is mPrice / 2, the same
		// values mHandler shows.
		intent.putExtra("touzhu_total_price", (mBeishu * mPrice));

		intent.putExtra("touzhu_total_zhu", (mPrice / 2));

		intent.putExtra("key_dingdan_title", "合买-支付");

		intent.putExtra("touzhu_zhuijia", false);

		intent.putExtra("touzhu_total_qi", 1);

		intent.putExtra("key_dingdan_source", 22);

		intent.putExtra(BEIDAN_CURRENTPID, mPid);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// Each submit button passes the same chain of checks; any failed check shows a toast and
		// ends the click with break.
		switch (v.getId()) {
			case R.id.touzhu_hemai_btn:
				// The checks run in this order: pass type chosen, at least 3 matches, valid
				// multiple, network available, no estimate pending. The loading view shown after
				// the request is hidden again in mHandler on what 139.
				if (!mGuoguanSet) {
					// Without a chosen guoguan the popup opens directly so the user can choose
					// one.
					showToast(getResources().getString(R.string.guoguan_tip));
					showGuoguan();
					break;
				}

				if (mTouzhuAdapter.getSelectedMatches() < 3) {
					showToast("亲，最少选择3场比赛");
					break;
				}

				// dealBeforConfirm returns true after resetting the field, so the user has to tap
				// again once the corrected value has been estimated.
				if (dealBeforConfirm())
					break;

				if (!Utility.isNetworkAvailable(this)) {
					showToast(getString(R.string.network_not_connected));
					break;
				}

				if (mProgressbar.isShown()) {
					showToast("请稍等，正在计算注数");
					break;
				}

				OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "1");

				showLoadingProgress();
				break;

			case R.id.iv_touzhu_edit_qi:
			case R.id.touzhu_edit_qi:
				switchGuoguan();
				break;

			/**
			 * 倍数选择的button
			 */
			case R.id.beishu1:
				// The text change runs the watcher, which checks the range, stores mBeishu and
				// queues a new estimate.
				mBeishuView.setText(String.valueOf(5));
				break;
			case R.id.beishu2:
				mBeishuView.setText(String.valueOf(10));
				break;
			case R.id.beishu3:
				mBeishuView.setText(String.valueOf(20));
				break;
			case R.id.beishu4:
				mBeishuView.setText(String.valueOf(50));
				break;

			case R.id.touzhu_confirm:
				// Same gate order as the hemai button; afterwards the order intent is built
				// directly instead of asking the server first.
				if (!mGuoguanSet) {
					showToast(getResources().getString(R.string.guoguan_tip));
					showGuoguan();
					break;
				}

				if (mTouzhuAdapter.getSelectedMatches() < 3) {
					showToast("亲，最少选择3场比赛");
					break;
				}

				if (dealBeforConfirm())
					break;
				if (!Utility.isNetworkAvailable(this)) {
					showToast(getString(R.string.network_not_connected));
					break;
				}

				if (mProgressbar.isShown()) {
					showToast("请稍等，正在计算注数");
					break;
				}

				boolean needLogin = false;

				Intent intent = new Intent();

				intent.putExtra("key_is_jingcai", true);

				intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());

				intent.putExtra("jingcai_touzhu_info", touzhuCode);

				intent.putExtra("key_type", mLotteryType);

				intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));

				// The total and count use mPrice from the last estimate run.
				intent.putExtra("touzhu_total_price", (mBeishu * mPrice));

				intent.putExtra("touzhu_total_zhu", (mPrice / 2));

				intent.putExtra("key_dingdan_title", "自购-支付");

				intent.putExtra("touzhu_zhuijia", false);

				intent.putExtra("touzhu_total_qi", 1);

				intent.putExtra("key_dingdan_source", 20);

				intent.putExtra(BEIDAN_CURRENTPID, mPid);

				// A non-empty app id sends the order to DingDanActivity; otherwise
				// NewLoginActivity gets the same extras plus login_source 20.
				if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId()))// 已登录
				{
					intent.setClass(this, DingDanActivity.class);
				} else {

					intent.putExtra("login_source", 20);

					intent.setClass(this, NewLoginActivity.class);

					needLogin = true;
				}

				// Only the login route goes through the BaseActivity animated start.
				if (needLogin) {
					StartActvitiyWithAnim(intent);
				} else
					startActivity(intent);
				break;
			// Writes the current selection back to the buy center before closing, so edits made
			// here are kept.
			case R.id.match_add:
				updateMatchCount();
				finish();
				break;

			/**
			 * 跳转至投注协议界面
			 */
			case R.id.touzhu_xieyi_title:
				// The agreement screen gets the URL from AppConfig's recharge channel setting.
				Intent mIntent = new Intent(this, TouzhuXieyiActivity.class);

				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mIntent.putExtra("url",
						AppConfig.getInstance(this).getRechargeChannelUrl());

				startActivity(mIntent);
				break;

			// The header back control writes the selection back the same way as the add-match
			// button.
			case R.id.commen_header_back:
				updateMatchCount();
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when it had to reset the field: an empty field or "0" is set to mMinBeishu, and
	 * a value below mMinBeishu is raised to it. For example with min 2 the text "1" becomes "2"
	 * and the caller stops.
	 */
	private boolean dealBeforConfirm() {
		// 投注前再次检测倍数是否满足最小倍数限制
		boolean hadShowToast = false;
		if (!TextUtils.isEmpty(mBeishuView.getText())
				&& !"0".equals(mBeishuView.getText().toString())) {
			// The empty and "0" cases are handled in the else branch, so only digits reach this
			// parse.
			if (Integer.valueOf(mBeishuView.getText().toString()) < mMinBeishu) {
				showToast("亲，最少输入" + mMinBeishu);
				mBeishuView.setText(String.valueOf(mMinBeishu));
				mBeishuView.setSelection(mBeishuView.length());
				hadShowToast = true;
			}
		} else {
			showToast("亲，最少输入" + mMinBeishu);
			mBeishuView.setText(String.valueOf(mMinBeishu));
			mBeishuView.setSelection(mBeishuView.length());
			hadShowToast = true;
		}

		return hadShowToast;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Created with the activity and registered in initData.
	 */
	private CloseReceiver mCloseReceiver = new CloseReceiver();

	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Marks the buy center's selection as changed and closes this screen.
			if ("com.lormevio.lottery.closeactivity".equals(action)) {
				BdSFGGBuycenterFragment.isMatchChaned = true;
				finish();
			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				// A missing extra reads as level 0, which shows the plain confirm label.
				int userLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(userLevel);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The static positions outlive this instance, so they are reset here for the next screen.
		super.onDestroy();
		mFreePositions.clear();
		mMultiPosition = -1;

		if (mCloseReceiver != null) {
			// Pairs with the registration in initData.
			unregisterReceiver(mCloseReceiver);
		}

		if (computeThread != null && computeThread.isAlive()) {
			computeThread.interrupt();
			computeThread = null;
		}
	}

	/**
	 * Adapter callback after the selected count changes: refreshes the add-match label, rebuilds
	 * the popup data for the new count, filters guoguan entries that need more matches than
	 * remain, then updates the label and restarts the estimate.
	 */
	@Override
	public void matchCountChange(int selectedMatch, int oldSelectedMatch) {
		/** 更新选中的赛事总数 */
		mMatchAdd.setText("添加赛事" + "(已选" + selectedMatch + "场)");

		/**
		 * 当比赛变化的时候 将 本地 过关方式 修改
		 */

		mTouzhuAdapter.setDanSize(mSelectedGuoguan);

		// Kept to decide whether to warn the user that the guoguan changed.
		String oldMuitliChuan = mSelectedGuoguan;

		// resetGuoguanData has already replaced mSelectedGuoguan, so the filter below works on
		// that reset value while oldMuitliChuan still holds the earlier one.
		resetGuoguanData();

		/**
		 * 当有比赛被删除的时候 过滤掉超出当前场次的过关方式
		 */
		if (selectedMatch < oldSelectedMatch && !"1串1".equals(mSelectedGuoguan)) {
			// 创建一个temp数组 存放过滤后的过关成员

			String[] oldChoicePosition = mSelectedGuoguan.split(",");

			ArrayList<String> newMuitli = new ArrayList<String>();

			// For example "3串1" kept after a drop to 4 matches, compared with an earlier
			// "4串1,5串1", leaves a different value, so the change toast is shown.
			for (String string : oldChoicePosition) {
				// "单关" stays while at least one match is selected.
				if (string.equals("单关") && selectedMatch >= 1)
					newMuitli.add(string);
				else {
					int maxPosition = string.indexOf("串");
					if (maxPosition == -1) {
						// An entry without 串 ends the whole method, so the label and estimate are
						// not refreshed.
						return;
					}
					String spilt = string.substring(0, maxPosition);
					int maxChuan = -1;
					try {
						maxChuan = Integer.parseInt(spilt);
					} catch (NumberFormatException e) {
						// An entry with a non-numeric prefix is dropped.
						continue;
					}

					// Keeps entries whose leading number fits: with 4 matches "4串5" stays and
					// "5串16" is removed.
					if (maxChuan <= selectedMatch) {
						newMuitli.add(string);
					}
				}
			}

			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < newMuitli.size(); i++) {
				String current = newMuitli.get(i);
				if (i == 0) {
					builder.append(current);
				} else {
					builder.append("," + current);
				}
			}

			String finPosition = builder.toString();

			// When every entry was removed, "1串1" is used, which turns estimates off in
			// setGuoguanText.
			if (finPosition.length() > 0) {
				mSelectedGuoguan = finPosition;
			} else {
				mSelectedGuoguan = "1串1";
			}

			if (!oldMuitliChuan.equals(mSelectedGuoguan)) {
				showToast("过关方式已发生变化");
			}

		}
		// Updates the label and mGuoguanSet before setGuoGuan queues the estimate that reads them.
		setGuoguanText();

		setGuoGuan();
	}

	/**
	 * Returns early while the adapter or popup is still null, which is the case between adapter
	 * and popup creation in initData.
	 */
	private void resetGuoguanData() {
		if (mTouzhuAdapter == null || stylePopuWindow == null)
			return;
		int selectedMatches = mTouzhuAdapter.getSelectedMatches();
		// Fewer than 3 matches: empty popup rows, "1串1" and a reminder toast; exactly 3: only
		// "3串1"; more: rows by count, capped at 15, as in initData. Every branch resets the
		// positions, with 0 marked where "3串1" is chosen.
		if (selectedMatches < 3) {
			mFreePositions.clear();
			mMultiPosition = -1;
			mSelectedGuoguan = "1串1";
			stylePopuWindow.resetData(new String[] {}, new String[] {}, mFreePositions,
					mMultiPosition);
			showToast("亲，最少选择3场比赛");
		} else if (mTouzhuAdapter.getSelectedMatches() < 4) {
			mFreePositions.clear();
			mMultiPosition = -1;
			mFreePositions.add(Integer.valueOf(0));
			mSelectedGuoguan = "3串1";
			stylePopuWindow.resetData(new String[] { "3串1" }, new String[] {}, mFreePositions,
					mMultiPosition);
		} else {
			int matches = selectedMatches;
			// For example 16 selected matches are capped to 15, giving BJDC_GUOGUAN[12], ending at
			// "15串1", and BJDC_DUOCHUAN[2].
			matches = matches <= 15 ? matches : 15;
			mFreePositions.clear();
			mMultiPosition = -1;
			mFreePositions.add(Integer.valueOf(0));
			mSelectedGuoguan = "3串1";
			stylePopuWindow.resetData(BJDC_GUOGUAN[matches - 3],
					BJDC_DUOCHUAN[matches - 4 > 2 ? 2 : matches - 4], mFreePositions,
					mMultiPosition);
		}
	}

	@Override
	public void onDanSet() {

		// A dan change alters both the bet code and the SP lists, so the estimate is recomputed.
		setGuoGuan();
	}

	@Override
	public void onContentChange() {
		// Any selection change inside the adapter starts a new estimate.
		setGuoGuan();

	}

	@Override
	public void ChoiceCallBack(int type, int choicePos, String choiceChuanData) {
		// The popup's choice replaces the stored guoguan; the label is updated before setGuoGuan
		// so runnable reads the new text.
		mSelectedGuoguan = choiceChuanData;
		/**
		 * 设置当前的标题 修改当前的胆数 保存当前的过关方式
		 */
		setGuoguanText();

		mTouzhuAdapter.setDanSize(mSelectedGuoguan);

		setGuoGuan();

		/** 切换多串提示的显示状态 */
		switch (type) {
			// Type 0 hides the multi hint; type 1 shows it with the formula from LotteryLookup for
			// the new guoguan.
			case 0:
				if (mMuitliHint != null)
					mMuitliHint.setVisibility(View.INVISIBLE);

				break;
			case 1:
				if (mMuitliHint != null && mMuitliHint.getVisibility() != View.VISIBLE)
					mMuitliHint.setVisibility(View.VISIBLE);

				refreshMuitliGuoguanHint(mMuitliHint,
						LotteryLookup.getComboFormula(mSelectedGuoguan));

				break;
			default:
				break;
		}
	}

	private void refreshMuitliGuoguanHint(TextView muitliHint, String formula) {
		// Nothing is written for a null view or an empty formula.
		if (muitliHint == null || TextUtils.isEmpty(formula)) {
			return;
		}

		if (!TextUtils.isEmpty(formula))
			mMuitliHint.setText(formula);

	}

	@Override
	public void changeMuitliChuan(String choiceChuanData) {
		// Updates the stored guoguan, label and adapter dan size only; no estimate is queued from
		// here.
		if (!TextUtils.isEmpty(choiceChuanData)) {
			mSelectedGuoguan = choiceChuanData;
			/**
			 * 设置当前的标题 修改当前的胆数 保存当前的过关方式
			 */
			setGuoguanText();

			mTouzhuAdapter.setDanSize(mSelectedGuoguan);

		}
	}

	// 过关选择
	public void switchGuoguan() {

		// Both the label and the triangle route through here to open the popup.
		showGuoguan();

	}

	/**
	 * 显示过关方式选择窗口
	 */

	private void showGuoguan() {
		// Hides the soft keyboard from the multiplier field, then opens the popup with the saved
		// positions so it shows the current choice.
		Utility.hideSoftInput(this, mBeishuView);
		stylePopuWindow.show(mFreePositions, mMultiPosition);

		mGuoguanShowing = true;
	}

	// 点击 back 按钮时同步选中的赛事
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Writes the selection back before super.onKeyUp runs the default back handling.
				updateMatchCount();
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Replaces the buy center's shared list and id map contents with the adapter's current
	 * selection and flags the change as made by the user.
	 */
	private void updateMatchCount() {
		BdSFGGBuycenterFragment.mSelectedMatches.clear();
		BdSFGGBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());

		BdSFGGBuycenterFragment.selectedMatchesIds.clear();
		BdSFGGBuycenterFragment.selectedMatchesIds.putAll(mTouzhuAdapter.getSelectedIds());
		BdSFGGBuycenterFragment.isMatchChanedByUser = true;
	}

	@Override
	public void doCancel() {
		// Copies this screen's saved multi position into the popup's static field and appends the
		// saved free positions to its list, then refreshes the popup.
		GuoguanStylePopuWindow.mMultiPosition = mMultiPosition;

		GuoguanStylePopuWindow.mFreePositions.addAll(mFreePositions);

		stylePopuWindow.notifyDataSetChanged();
	}

	@Override
	public void doConfirm(int type, int choicePos, String guoguanStr) {
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + type);
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + choicePos);
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + guoguanStr);
		// Copies the popup's static positions into this screen's fields, so showGuoguan reopens
		// the popup with the confirmed choice.
		mMultiPosition = GuoguanStylePopuWindow.mMultiPosition;
		mFreePositions.clear();
		mFreePositions.addAll(GuoguanStylePopuWindow.mFreePositions);
		mSelectedGuoguan = guoguanStr;
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		// Updates the label and mGuoguanSet before setGuoGuan reads them.
		setGuoguanText();
		setGuoGuan();

	}
}
