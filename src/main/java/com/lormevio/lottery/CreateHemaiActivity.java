/*
 * Builds a form from the incoming intent extras (lottery type, zhu count, bei, total price and
 * several flags) where the user picks a rengou amount, an optional baodi amount, a ticheng
 * position, a gongkai type and a xuanyan text, then forwards the original extras plus these
 * choices to DingDanActivity. Two TextWatchers keep mRengouValue, mBaodiValue and mMaxBaodiValue
 * in step with the edit fields and clamp them against the total. After each change they redraw the
 * percentage labels and the summary line through setRengouOrBaodiMsg and calcPriceMsg.
 * initIntentValue must run before initView, because the initial field text and limits come from
 * values it reads. A broadcast receiver registered in onCreate finishes the page when the close
 * action arrives.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiTichengAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CreateHemaiActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = CreateHemaiActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Bundle mbundle;
	private String mLotteryType;
	private int mTotalPrice;
	/**
	 * mMinRengouValue is 5% of the total, rounded up. mMaxBaodiValue is the total minus the
	 * current rengou value and caps what the baodi field accepts.
	 */
	private int mMinRengouValue, mMaxBaodiValue, mRengouValue, mBaodiValue;
	/**
	 * mTichengValue holds the clicked grid position directly (0 to 10 for the 11-item adapter) and
	 * starts at 5. mGongkaiType holds one of the four constants below.
	 */
	private int mTichengValue, mGongkaiType;

	/**
	 * Filled from the extras and used only to build the top message; the bei count stays a String
	 * exactly as it was passed in.
	 */
	private int mTotalzhu;
	private String mTotalBei;
	private boolean mIsYichangzhisheng = false;
	private boolean isJjyh = false;
	/**
	 * These are the values stored under CREATE_HEMAI_TOTAL_GONGKAITYPE; GENDANGONGKAI (2) is the
	 * default selected in initView.
	 */
	private static final int GONGKAI = 0, GENDANGONGKAI = 2,
			JIEZHIGONGKAI = 1, JIEZHIGENDANGONGKAI = 3;
	private TextView mTitle, mTopMsgView, mRengouMsgView, mBaodiMsgView,
			mTotalPriceView, mGongkaiView, mGenDanGongkaiView,
			mJiezhiGongkaiView, mJiezhiGenDanGongkaiView;
	private EditText mRengouValueView, mBaodiValueView, mXuanyanView;
	private InnerGridView mTichengView;
	private ProgressDialog mProgressDialog;
	private HemaiTichengAdapter mTichengAdapter;
	/**
	 * When true, the baodi field is disabled and follows the full remainder, total minus rengou.
	 */
	private boolean mQuanbuBaodi;
	private ImageView mCheckView;
	private boolean mIs2X1 = false;
	private boolean mIsFbDanguan = false;

	/**
	 * Keys under which the chosen values are added to the incoming bundle before it is forwarded
	 * to DingDanActivity.
	 */
	public final static String CREATE_HEMAI_RENGOUVALUE = "key_create_hemai_rengouvalue",
			CREATE_HEMAI_BAODIVALUE = "key_create_hemai_baodivalue",
			CREATE_HEMAI_TOTAL_PRICE = "key_create_hemai_totalprice",
			CREATE_HEMAI_TOTAL_TICHENG = "key_create_hemai_ticheng",
			CREATE_HEMAI_TOTAL_GONGKAITYPE = "key_create_hemai_gongkaitype",
			CREATE_HEMAI_TOTAL_XUANYAN = "key_create_hemai_xuanyan";

	private CloseReceiver mCloaseReceiver = new CloseReceiver();
	/**
	 * Multiplier that turns the value/total ratio into a percentage for the rengou and baodi
	 * labels.
	 */
	private final int mMaxPercent = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right,
				R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_right);
		setContentView(R.layout.activity_create_hemai);
		mProgressDialog = Utility.createProgressDialog(this);
		// The dialog is created and hidden at once so it exists when mHandler later dismisses it.
		mProgressDialog.dismiss();
		// Order matters: initView reads mTotalPrice, mMinRengouValue and the flags that
		// initIntentValue sets.
		initIntentValue();
		initView();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		registerReceiver(mCloaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		// Pairs with the registerReceiver call in onCreate.
		if (mCloaseReceiver != null) {
			unregisterReceiver(mCloaseReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the page.
		case R.id.label_center:
			finish();
			break;
		case R.id.create_hemai_quanbaodi:
			// Turning this on writes total minus rengou into the baodi field, which fires its
			// watcher. Turning it off writes "0", which sets mBaodiValue back to 0 through the
			// same watcher; the field is also assigned directly.
			mQuanbuBaodi = !mQuanbuBaodi;
			if (mQuanbuBaodi) {
				mCheckView.setImageResource(R.drawable.check_checked);
				mBaodiValueView.setEnabled(false);
				mBaodiValueView.setText(String.valueOf(mTotalPrice
						- mRengouValue));// 全部保底不计
				mBaodiValue = mTotalPrice - mRengouValue;
			} else {
				mCheckView.setImageResource(R.drawable.check_normal);
				mBaodiValueView.setEnabled(true);
				mBaodiValueView.setText(String.valueOf(0));// 全部保底不计
				mBaodiValue = 0;
			}
			break;
		case R.id.create_hemai_gongkai1:
			setGongKaiType(GONGKAI);
			break;
		case R.id.create_hemai_gongkai2:
			setGongKaiType(GENDANGONGKAI);
			break;
		case R.id.create_hemai_gongkai3:
			setGongKaiType(JIEZHIGONGKAI);
			break;
		case R.id.create_hemai_gongkai4:
			setGongKaiType(JIEZHIGENDANGONGKAI);
			break;
		case R.id.create_hemai_confirm:
			// An empty app id counts as not logged in: the login page opens and nothing is
			// forwarded.
			if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
				showToast(getString(R.string.login_first));
				Intent intent = new Intent(this, NewLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StartActvitiyWithAnim(intent);
				return;
			}
			// An empty rengou field leaves mRengouValue at 0, so it is rejected here whenever the
			// minimum is above 0.
			if (mRengouValue < mMinRengouValue) {
				Utility.showDialog(this, "提示", "最小认购金额为:"
						+ mMinRengouValue + "元", "确定");
				return;
			}
			// A blank xuanyan is replaced by a fixed default text before forwarding.
			String xuanyanString = mXuanyanView.getText().toString();
			if (TextUtils.isEmpty(xuanyanString)) {
				xuanyanString = "随缘！买彩票讲的是运气、缘分和坚持。";
			}
			mbundle.putInt(CREATE_HEMAI_RENGOUVALUE,
					mRengouValue);
			mbundle.putInt(CREATE_HEMAI_BAODIVALUE,
					mBaodiValue);
			// This stores rengou plus baodi, not mTotalPrice. Example: total 100, rengou 5, baodi
			// 10 gives 15.
			mbundle.putInt(CREATE_HEMAI_TOTAL_PRICE,
					mRengouValue + mBaodiValue);
			mbundle.putInt(CREATE_HEMAI_TOTAL_TICHENG, mTichengValue);
			mbundle.putInt(CREATE_HEMAI_TOTAL_GONGKAITYPE, mGongkaiType);
			mbundle.putString(CREATE_HEMAI_TOTAL_XUANYAN, xuanyanString);
			mbundle.putString("key_dingdan_title", "合买-支付");
			mbundle.putBoolean("isJiangjinyouhua",isJjyh);
			Intent intent = new Intent();
			if (mbundle != null)
				intent.putExtras(mbundle);
			intent.setClass(CreateHemaiActivity.this, DingDanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initIntentValue() {
		mbundle = getIntent().getExtras();
		mLotteryType = mbundle.getString("key_type");
		mTotalzhu = mbundle.getInt("touzhu_total_zhu");
		mTotalBei = mbundle.getString("touzhu_total_bei");
		mTotalPrice = mbundle.getInt("touzhu_total_price");
		// Example: total 30 gives 1.5, which rounds up to 2. A total of 0 gives a minimum of 0.
		mMinRengouValue = (int) Math.ceil(mTotalPrice * 0.05);
		mQuanbuBaodi = false;
		mTichengAdapter = new HemaiTichengAdapter(this, 11);
		mTichengValue = 5;
		isJjyh  = mbundle.getBoolean("isJiangjinyouhua",false);
		mIsFbDanguan = mbundle.getBoolean("JINGCAI_TYPE_FB_DANGUAN", false);
		mIsYichangzhisheng = mbundle.getBoolean("LOTTERY_YCZS_FLAG", false);
		mIs2X1 = mbundle.getBoolean("JINGCAI_TYPE_IS2X1", false);
	}

	private void initView() {
		View header = findViewById(R.id.create_hemai_header);
		// Football lottery types get a different header colour from the others.
		if (Utility.isFootballLottery(mLotteryType)) {
			header.setBackgroundResource(R.color.fb_color_top_bg);
		} else {
			header.setBackgroundResource(R.color.sz_color_top_bg);
		}

		mTitle = (TextView) findViewById(R.id.label_center);
		// The title is chosen with yichangzhisheng first, then 2X1, then the play name looked up
		// from the lottery type.
		if (mIsYichangzhisheng) {
			mTitle.setText("一场制胜-发起合买");
		} else if (mIs2X1) {
			mTitle.setText(getResources().getString(R.string.jc2x1_name)+"-发起合买");
		} else {
			mTitle.setText(LotteryLookup.getPlayName(mLotteryType) + "-发起合买");
		}
		mTitle.setOnClickListener(this);

		mTopMsgView = (TextView) findViewById(R.id.create_hemai_top_msg);
		setTopMsg();

		mRengouMsgView = (TextView) findViewById(R.id.create_hemai_rengou_msg);
		mRengouValueView = (EditText) findViewById(R.id.create_hemai_rengou_value);

		mBaodiMsgView = (TextView) findViewById(R.id.create_hemai_baodi_msg);
		mBaodiValueView = (EditText) findViewById(R.id.create_hemai_baodi_value);
		mCheckView = (ImageView) findViewById(R.id.create_hemai_check);
		findViewById(R.id.create_hemai_quanbaodi).setOnClickListener(this);

		mTichengView = (InnerGridView) findViewById(R.id.create_hemai_ticheng_bili);

		mGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai1);
		mGongkaiView.setOnClickListener(this);
		mGenDanGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai2);
		mGenDanGongkaiView.setOnClickListener(this);
		mJiezhiGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai3);
		mJiezhiGongkaiView.setOnClickListener(this);
		mJiezhiGenDanGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai4);
		mJiezhiGenDanGongkaiView.setOnClickListener(this);

		mXuanyanView = (EditText) findViewById(R.id.create_hemai_xuanyan_value);
		mTotalPriceView = (TextView) findViewById(R.id.create_hemai_total_price);
		findViewById(R.id.create_hemai_confirm).setOnClickListener(this);

		// The initial rengou text is set before the watcher is attached, so it does not fire; the
		// field is assigned directly instead.
		mRengouValue = mMinRengouValue;
		mRengouValueView.setText(String.valueOf(mMinRengouValue));
		mRengouValueView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String rengouStr = s.toString();
				// Clearing the field shows the minimum as a toast and counts rengou as 0, so the
				// label shows 0.0%.
				if (TextUtils.isEmpty((rengouStr))) {
					showToast("最低认购金额为:" + mMinRengouValue + "元");
					mRengouValue = 0;
				} else {
					// Any non-empty entry first clears the baodi field, which makes the baodi
					// watcher reset mBaodiValue to 0. It is refilled below only when mQuanbuBaodi
					// is set.
					mBaodiValueView.setText(null);
					if (Integer.valueOf(rengouStr) > mTotalPrice) {
						showToast("不能超过总金额:" + mTotalPrice + "元");
						// An amount over the total resets the field to the minimum. That setText
						// re-enters this watcher with the minimum, which takes the else branch.
						// Example: total 100, typing 150 gives back 5.
						mRengouValueView.setText(String
								.valueOf(mMinRengouValue));
						mRengouValue = mMinRengouValue;
					} else {
						mRengouValue = Integer.valueOf(rengouStr);
					}
				}
				// Example: rengou 5 of total 100 gives 500/100 = 5.0, shown as 5.0 inside the
				// brackets.
				setRengouOrBaodiMsg(
						mRengouMsgView,
						getFloat2(mRengouValue * mMaxPercent, mTotalPrice));
				// The baodi cap shrinks or grows with the rengou value so that rengou plus baodi
				// cannot pass the total.
				mMaxBaodiValue = mTotalPrice - mRengouValue;
				if (mQuanbuBaodi) {
					mBaodiValueView.setText(String.valueOf(mMaxBaodiValue));
				}
				calcPriceMsg();
			}
		});
		// As with rengou, the initial text goes in before the watcher is attached, and the fields
		// are set by hand.
		mBaodiValueView.setText("0");
		mMaxBaodiValue = mTotalPrice - mMinRengouValue;
		mBaodiValue = 0;
		mBaodiValueView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String baodiStr = s.toString();
				if (TextUtils.isEmpty(baodiStr)) {
					mBaodiValue = 0;
				} else if (Integer.valueOf(baodiStr) > mMaxBaodiValue) {
					showToast("最大保底金额为:" + mMaxBaodiValue + "元");
					mBaodiValueView.setText(String.valueOf(mMaxBaodiValue));
					mBaodiValue = mMaxBaodiValue;
				} else {
					mBaodiValue = Integer.valueOf(String.valueOf(baodiStr));
				}
				setRengouOrBaodiMsg(
						mBaodiMsgView,
						getFloat2(mBaodiValue * mMaxPercent, mTotalPrice));
				calcPriceMsg();
			}
		});

		setRengouOrBaodiMsg(mRengouMsgView,
				getFloat2(mRengouValue * mMaxPercent, mTotalPrice));
		setRengouOrBaodiMsg(mBaodiMsgView,
				getFloat2(mBaodiValue * mMaxPercent, mTotalPrice));
		mTichengView.setAdapter(mTichengAdapter);
		mTichengView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position itself is the stored ticheng value, and the adapter is told
				// which cell to highlight.
				mTichengValue = position;
				mTichengAdapter.setSelectPos(mTichengValue);
				mTichengAdapter.notifyDataSetChanged();
			}
		});
		// Starts with GENDANGONGKAI highlighted so a type is always set before confirm.
		mGongkaiType = GENDANGONGKAI;
		setGongKaiType(mGongkaiType);
		calcPriceMsg();
	}

	/**
	 * Formats value/total to at most two decimals and parses it back. US symbols make the decimal
	 * mark a dot, so Float.valueOf can parse it under any default locale. Example: 1 and 3 give
	 * "0.33", then 0.33f.
	 */
	private float getFloat2(int value, int total) {
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(df.format((float) value / total));
	}

	private void setTopMsg() {
		// The span runs from just after "额" to just before the trailing "元", so only the amount
		// digits are coloured.
		if(mIsFbDanguan){//足彩单关
			String text = "本方案总金额" + mTotalPrice + "元";
			SpannableString ss = new SpannableString(text);
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)),
					text.indexOf("额") + 1, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTopMsgView.setText(ss);
		}else if(!isJjyh){
			// Colours the zhu count, the bei value and the amount. Each span starts one past its
			// marker character and ends at the next marker. Any index that is not found is clamped
			// to 0 first.
			String text = "本方案共" + mTotalzhu + "注" + mTotalBei + "倍,总金额"
					+ mTotalPrice + "元";
			int[] position = { text.indexOf("共"), text.indexOf("注"),
					text.indexOf("倍"), text.indexOf("额"), text.indexOf("元") };
			if (position[0] < 0)
				position[0] = 0;
			if (position[1] < 0)
				position[1] = 0;
			if (position[2] < 0)
				position[2] = 0;
			if (position[3] < 0)
				position[3] = 0;
			if (position[4] < 0)
				position[4] = 0;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)), position[0] + 1,
					position[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)), position[1] + 1,
					position[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)), position[3] + 1,
					position[4], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTopMsgView.setText(style);
		}else{
			// Same layout as above, but without the bei part.
			String text = "本方案共" + mTotalzhu + "注总金额"
					+ mTotalPrice + "元";
			int[] position = { text.indexOf("共"), text.indexOf("注"),
					text.indexOf("额"), text.indexOf("元") };
			if (position[0] < 0)
				position[0] = 0;
			if (position[1] < 0)
				position[1] = 0;
			if (position[2] < 0)
				position[2] = 0;
			if (position[3] < 0)
				position[3] = 0;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)), position[0] + 1,
					position[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.bottom_price_num)), position[2] + 1,
					position[3], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTopMsgView.setText(style);
		}
	}

	private void setRengouOrBaodiMsg(TextView view, float percent) {
		// Only the percentage between the brackets is coloured. Example: 5.0 gives "元(5.0%)", and
		// "5.0%" is coloured.
		String text = "元(" + percent + "%)";
		int[] position = { text.indexOf("("), text.indexOf(")") };
		if (position[0] < 0)
			position[0] = 0;
		if (position[1] < 0)
			position[1] = 0;
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), position[0] + 1,
				position[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(style);
	}

	/**
	 * All four options are first reset to white with the default text colour, then the chosen one
	 * is highlighted. An unknown type leaves none highlighted but is still stored.
	 */
	private void setGongKaiType(int type) {
		mGongkaiType = type;
		mGongkaiView.setBackgroundColor(getResources().getColor(R.color.white));
		mGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mGenDanGongkaiView.setBackgroundColor(getResources().getColor(
				R.color.white));
		mGenDanGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mJiezhiGongkaiView.setBackgroundColor(getResources().getColor(
				R.color.white));
		mJiezhiGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mJiezhiGenDanGongkaiView.setBackgroundColor(getResources().getColor(
				R.color.white));
		mJiezhiGenDanGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		switch (mGongkaiType) {
		case GONGKAI:
			mGongkaiView.setBackgroundColor(getResources().getColor(
					R.color.ent_time_color));
			mGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case JIEZHIGONGKAI:
			mJiezhiGongkaiView.setBackgroundColor(getResources().getColor(
					R.color.ent_time_color));
			mJiezhiGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case GENDANGONGKAI:
			mGenDanGongkaiView.setBackgroundColor(getResources().getColor(
					R.color.ent_time_color));
			mGenDanGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case JIEZHIGENDANGONGKAI:
			mJiezhiGenDanGongkaiView.setBackgroundColor(getResources().getColor(
					R.color.ent_time_color));
			mJiezhiGenDanGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Colours the sum between "共" and the trailing "元". Example: rengou 5, baodi 10 gives "认购5元
	 * 保底10元 共15元" with "15" coloured.
	 */
	private void calcPriceMsg() {
		String text = "认购" + mRengouValue + "元 保底" + mBaodiValue + "元 共"
				+ (mRengouValue + mBaodiValue) + "元";
		int gi = text.indexOf("共");
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), gi + 1, text.length() - 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTotalPriceView.setText(style);
	}

	/**
	 * Handles what-codes 176, 2 and 27. Each one dismisses the progress dialog before acting, so
	 * the dialog must exist when a message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 176:
				// login check result: open the order page or the login page
				mProgressDialog.dismiss();
				Intent intent = new Intent();
				if (mbundle != null)
					intent.putExtras(mbundle);
				// msg.obj must be a Boolean here. True opens the order page with the bundle. False
				// opens the login page with login_source 22.
				if ((Boolean) msg.obj) {
					intent.setClass(CreateHemaiActivity.this,
							DingDanActivity.class);
				} else {
					intent.putExtra("login_source", 22);
					intent.setClass(CreateHemaiActivity.this,
							NewLoginActivity.class);
				}
				StartActvitiyWithAnim(intent);
				break;
			case 2:
				mProgressDialog.dismiss();
				showToast("网络异常，请稍后重试");
				break;
			case 27:
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			default:
			}
		}
	};

	/**
	 * Closes this page when the "com.lormevio.lottery.closeactivity" broadcast arrives; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	class CloseReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close action finishes the page. A null intent is ignored.
			if (intent!=null) {
				if(intent.getAction().equals("com.lormevio.lottery.closeactivity")){
					finish();
				}
			}
		}
		
	}
}
