/*
 * Shows a two-match "2串1" bet screen. onCreate takes exactly two LotteryFootBall entries from the
 * intent, and setData renders each match's kick-off time and three odds buttons. Each tap on an
 * odds button flips one of six flags in `selected`, redraws that button, and calls calcZhushu.
 * calcZhushu combines the flags, the odds and the multiplier field into a bet count, a cost and an
 * award range. The bet button needs at least one pick per match and a non-empty app id. It then
 * builds a bet string with createTouzhuCode and passes the totals to DingDanActivity.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *   精选赛事
 */
public class JingxuanActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "JingxuanActivity";
	private static final boolean DEBUG = false;

	/**
	 * Shown when the first match's getRqspf() value is empty.
	 */
	private static final String DEFAULT_TITLE = "精选赛事";

	private TextView mTitle; // 标题
	private ImageView ivFlag1; // 第一场比赛 主队队标
	private ImageView ivFlag2; // 第一场比赛 客队队标
	private ImageView ivFlag3; // 第二场比赛 主队队标
	private ImageView ivFlag4; // 第二场比赛 客队队标
	private TextView tvTime1; // 第一场比赛 时间
	private TextView tvTime2; // 第二场比赛 时间
	private TextView tvSheng1; // 第一场比赛 主胜
	private TextView tvSheng2; // 第二场比赛 主胜
	private TextView tvPing1; // 第一场比赛 平局
	private TextView tvPing2; // 第二场比赛 平局
	private TextView tvFu1; // 第一场比赛 客胜
	private TextView tvFu2; // 第二场比赛 客胜
	private EditText etBeishu; // 倍数输入框
	private TextView tvZhushu; // 显示注数、金额、理论奖金
	private Button btnTouzhu; // 投注按钮
	private ImageView ivClose; // 关闭按钮

	/**
	 * Read from the first entry's getRqspf() and trimmed; while null or empty, setData falls back
	 * to DEFAULT_TITLE.
	 */
	private String mTitleFromNet; // 网络上下载的比赛标题
	private ArrayList<LotteryFootBall> mData; // 比赛选项

	/**
	 * Indices 0 to 2 are the first match's home win, draw and away win, and 3 to 5 are the same
	 * for the second match; setSPFText, calcZhushu and createTouzhuCode all rely on this layout.
	 */
	boolean[] selected = new boolean[6]; // 6个选项是否被选中
	DecimalFormat df = new DecimalFormat("#.##"); // 理论奖金保留两位小数
	/**
	 * Filled in groups of three from each match's comma-separated getSpf(); a group stays null
	 * unless the split yields exactly three parts, and a null entry is shown as empty parentheses.
	 */
	private String[] mPeilvs = new String[6]; // 6个选项的赔率

	/**
	 * Already multiplied by beishu, which is why the bet button divides it back out to get the
	 * combination count.
	 */
	private int zhushu; // 注数
	private int beishu; // 倍数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jingxuan);

		// Anything other than an ArrayList of exactly two entries closes the screen before
		// initView runs, so no listeners are attached.
		Serializable obj = getIntent().getSerializableExtra("JUMP_JINGXUAN_DATA");
		if (obj != null && obj instanceof ArrayList<?>) {
			mData = (ArrayList<LotteryFootBall>) obj;
			if (mData.size() != 2) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}

		if (mData.get(0) != null && !TextUtils.isEmpty(mData.get(0).getRqspf())) {
			mTitleFromNet = mData.get(0).getRqspf().trim();
		}

		initView();
		setData();

		// Passing zero makes setAwardText show "--" for the award, whatever string is passed.
		setAwardText(0, ""); // 先设置注数以及理论奖金都为0
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		if (TextUtils.isEmpty(mTitleFromNet)) {
			mTitle.setText(DEFAULT_TITLE);
		} else {
			mTitle.setText(mTitleFromNet);
		}

		LotteryFootBall matchInfo1 = mData.get(0); // 第一场比赛信息
		ivFlag1.setImageResource(R.drawable.ic_flag_zhu);
		ivFlag2.setImageResource(R.drawable.ic_flag_ke);
		setTime(tvTime1, matchInfo1.getMt());
		// The odds are copied only from a well-formed three-part string, so the buttons are drawn
		// afterwards with whatever odds were found.
		if (!TextUtils.isEmpty(matchInfo1.getSpf())) {
			String[] peilvs = matchInfo1.getSpf().split(",");
			if (peilvs.length == 3) {
				mPeilvs[0] = peilvs[0];
				mPeilvs[1] = peilvs[1];
				mPeilvs[2] = peilvs[2];
			}
		}
		// setSPFText returns without drawing if the team name is null; the draw buttons pass the
		// home name only to get past that null check, since draw text shows "VS" instead.
		setSPFText(tvSheng1, matchInfo1.getHn(), 0, true, false);
		setSPFText(tvPing1, matchInfo1.getHn(), 1, false, false);
		setSPFText(tvFu1, matchInfo1.getGn(), 2, true, false);

		LotteryFootBall matchInfo2 = mData.get(1); // 第二场比赛信息
		ivFlag3.setImageResource(R.drawable.ic_flag_zhu);
		ivFlag4.setImageResource(R.drawable.ic_flag_ke);
		setTime(tvTime2, matchInfo2.getMt());
		if (!TextUtils.isEmpty(matchInfo2.getSpf())) {
			String[] peilvs = matchInfo2.getSpf().split(",");
			if (peilvs.length == 3) {
				mPeilvs[3] = peilvs[0];
				mPeilvs[4] = peilvs[1];
				mPeilvs[5] = peilvs[2];
			}
		}
		setSPFText(tvSheng2, matchInfo2.getHn(), 3, true, false);
		setSPFText(tvPing2, matchInfo2.getHn(), 4, false, false);
		setSPFText(tvFu2, matchInfo2.getGn(), 5, true, false);
	}

	/**
	 * 设置比赛日期和开始时间
	 * 
	 * @param tv
	 *            需要设置的TextView
	 * @param date
	 *            比赛日期
	 */
	private void setTime(TextView tv, String date) {
		if (tv == null || TextUtils.isEmpty(date)) {
			return;
		}

		// A string in any other format throws ParseException, which is swallowed, so the view
		// keeps its layout text.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date d = fmt.parse(date);
			Calendar ca = Calendar.getInstance();
			ca.setTime(d);
			String weekDay = getWeekDay(ca.get(Calendar.DAY_OF_WEEK));
			// Only the minute is zero-padded, so 9 hours 5 minutes renders as "9:05", giving e.g.
			// "周三9:05开赛".
			String time = ca.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.getDefault(), "%02d", ca.get(Calendar.MINUTE));
			tv.setText(weekDay + time + "开赛");
		} catch (ParseException e) {
			// ignore
		}
	}

	/**
	 * 根据数字返回周几
	 * 
	 * @param day
	 *            某一天,如Calendar.SUNDAY,Calendar.MONDAY等
	 * @return 周几的中文表示
	 */
	private String getWeekDay(int day) {
		// Values outside the seven Calendar day constants yield the empty string.
		String ret = "";
		switch (day) {
		case Calendar.SUNDAY:
			ret = "周日";
			break;
		case Calendar.MONDAY:
			ret = "周一";
			break;
		case Calendar.TUESDAY:
			ret = "周二";
			break;
		case Calendar.WEDNESDAY:
			ret = "周三";
			break;
		case Calendar.THURSDAY:
			ret = "周四";
			break;
		case Calendar.FRIDAY:
			ret = "周五";
			break;
		case Calendar.SATURDAY:
			ret = "周六";
			break;
		}
		return ret;
	}

	/**
	 * 设置左右胜平负的TextView
	 * 
	 * @param tv
	 *            需要设置的TextView
	 * @param title
	 *            最上方的队名,若isShengFu为false,传一个空字符串即可
	 * @param index
	 *            第几个选项(0~5)
	 * @param isShengFu
	 *            是否是胜负,否则是平局
	 * @param isSelected
	 *            是否选中
	 */
	private void setSPFText(TextView tv, String title, int index, boolean isShengFu, boolean isSelected) {
		if (tv == null || null == title) {
			return;
		}
		final String sheng = isShengFu ? "胜" : "平";
		final String shengFu = isShengFu ? title : "VS";
		final String odds = mPeilvs[index] == null ? "" : mPeilvs[index];
		// Builds a two-line label: the team name (or "VS") on top, and "胜" or "平" with the odds in
		// parentheses below.
		SpannableString sp = new SpannableString(shengFu + "\n" + sheng + "(" + odds + ")");

		int top = 0xFF000000; // VS或队名的颜色
		int bottom = 0xFF717171; // 胜负平和赔率的颜色
		if (isSelected) {
			tv.setBackgroundResource(R.drawable.btn_jingxuan_pre);
			// A selected button uses one orange colour for both lines instead of the black and
			// grey pair.
			top = bottom = 0xFFD07500;
		} else {
			tv.setBackgroundResource(R.drawable.btn_jingxuan_nor);
		}
		sp.setSpan(new ForegroundColorSpan(top), 0, shengFu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(bottom), shengFu.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(new AbsoluteSizeSpan(14, true), 0, shengFu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 队名或VS的字体设置为14sp
		sp.setSpan(new AbsoluteSizeSpan(11, true), shengFu.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 胜负和赔率的字体设置为11sp

		// Covers only the odds digits, leaving out the closing parenthesis. For top "A" and odds
		// "1.85", the text "A\n胜(1.85)" has length 9, so the span runs from 4 to 8. This span is
		// added last, after the bottom-line colour; with empty odds it is zero-length.
		sp.setSpan(new ForegroundColorSpan(0xFF44B032), sp.length() - odds.length() - 1, sp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_jingxuan_title);
		ivFlag1 = (ImageView) findViewById(R.id.iv_jingxuan_flag1);
		ivFlag2 = (ImageView) findViewById(R.id.iv_jingxuan_flag2);
		ivFlag3 = (ImageView) findViewById(R.id.iv_jingxuan_flag3);
		ivFlag4 = (ImageView) findViewById(R.id.iv_jingxuan_flag4);
		tvTime1 = (TextView) findViewById(R.id.tv_jingxuan_time1);
		tvTime2 = (TextView) findViewById(R.id.tv_jingxuan_time2);
		tvSheng1 = (TextView) findViewById(R.id.tv_jingxuan_sheng1);
		tvSheng2 = (TextView) findViewById(R.id.tv_jingxuan_sheng2);
		tvPing1 = (TextView) findViewById(R.id.tv_jingxuan_ping1);
		tvPing2 = (TextView) findViewById(R.id.tv_jingxuan_ping2);
		tvFu1 = (TextView) findViewById(R.id.tv_jingxuan_fu1);
		tvFu2 = (TextView) findViewById(R.id.tv_jingxuan_fu2);
		etBeishu = (EditText) findViewById(R.id.et_jingxuan_beishu);
		tvZhushu = (TextView) findViewById(R.id.tv_jingxuan_zhushu);
		btnTouzhu = (Button) findViewById(R.id.btn_jingxuan_touzhu);
		ivClose = (ImageView) findViewById(R.id.iv_jingxuan_close);

		tvSheng1.setOnClickListener(this);
		tvSheng2.setOnClickListener(this);
		tvPing1.setOnClickListener(this);
		tvPing2.setOnClickListener(this);
		tvFu1.setOnClickListener(this);
		tvFu2.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		btnTouzhu.setOnClickListener(this);

		etBeishu.setOnTouchListener(new View.OnTouchListener() {
			// Remembers which edge zone the finger went down in, so the matching ACTION_UP can
			// tell a completed tap from a slide off.
			int touchState = 0; // 0:touch nothing, 1:touch + , 2:touch -
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int subtract = 1; // 点减号时,减少的数量
				// The leftmost and rightmost 78 pixels of the field act as minus and plus buttons,
				// measured from the touch x-coordinate within the view.
				final boolean left = event.getX() <= 78;
				final boolean right = event.getX() >= (etBeishu.getWidth() - 78);
				// A touch in the middle resets any pressed state, shows the keyboard, and returns
				// false so the EditText handles the touch normally.
				if (!(left || right)) { // 点在输入框中间
					if (touchState != 0) {
						touchState = 0;
						etBeishu.setBackgroundResource(R.drawable.et_jingxuan_nor);
					}
					Utility.showSoftInput(JingxuanActivity.this, etBeishu);
					return false;
				}
				// ACTION_DOWN only records the zone and swaps in the pressed background; the value
				// changes on ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (left) { // 点减号
						etBeishu.setBackgroundResource(R.drawable.et_jingxuan_dec);
						touchState = 2;
					} 
					else if(right){ // 点加号
						etBeishu.setBackgroundResource(R.drawable.et_jingxuan_inc);
						touchState = 1;
					}
					else{
						return false;
					}
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The value changes only if the finger lifts in the same zone it went down in.
					// At 500000, adding 1 gives 500001, which the text watcher then clamps back.
					if (touchState == 1 && right) {
						if (!TextUtils.isEmpty(etBeishu.getText())) {
							int num = Integer.valueOf(etBeishu.getText().toString());
							etBeishu.setText(String.valueOf(num + 1));
						} else {
							etBeishu.setText("1");
						}
						etBeishu.setSelection(etBeishu.getText().length());
					}else if(touchState == 2 && left){
						if(!TextUtils.isEmpty(etBeishu.getText())){
							int num = Integer.valueOf(etBeishu.getText().toString());
							// Never goes below 1: 3 becomes 2, 2 becomes 1, and 1 stays 1 because
							// 1 - 1 is not greater than 1.
							etBeishu.setText(String.valueOf((num - subtract > 1 ? num - subtract : 1) ));
						}else{
							etBeishu.setText("1");
						}
						etBeishu.setSelection(etBeishu.getText().length());
					}
					if(touchState != 0){
						touchState = 0;
						etBeishu.setBackgroundResource(R.drawable.et_jingxuan_nor);
					}
				}
				// Consuming edge touches keeps them from moving the cursor or opening the
				// keyboard.
				return true;
			}}
		);
		
		etBeishu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text is left as is, and calcZhushu then uses a multiplier of 1.
				if (!TextUtils.isEmpty(etBeishu.getText())) {
					try {
						int num = java.lang.Integer.valueOf(etBeishu.getText().toString());
						// Calling setText here runs this watcher again, but the new value is in
						// range, so the nested call only recalculates.
						if(num == 0){
							etBeishu.setText("1");
							etBeishu.setSelection(etBeishu.getText().toString().length());
						}else if(num > 500000){
							etBeishu.setText("500000");
							etBeishu.setSelection(etBeishu.getText().toString().length());
						}
					} catch (Exception e) {
						// Any parse failure, such as a number too large for an int, is treated as
						// the 500000 maximum.
						etBeishu.setText("500000");
						etBeishu.setSelection(etBeishu.getText().toString().length());
					}
				}
				calcZhushu();
			}
		});
		etBeishu.setSelection(etBeishu.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jingxuan_close:
			finish();
			break;
		case R.id.tv_jingxuan_sheng1:
			// Every option tap follows the same order: flip the flag, redraw with the new state,
			// update the button label, then recalculate the totals.
			selected[0] = !selected[0];
			setSPFText(tvSheng1, mData.get(0).getHn(), 0, true, selected[0]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.tv_jingxuan_ping1:
			selected[1] = !selected[1];
			// The draw label ignores its title, but it must be non-null or setSPFText skips
			// drawing.
			setSPFText(tvPing1, "", 1, false, selected[1]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.tv_jingxuan_fu1:
			selected[2] = !selected[2];
			setSPFText(tvFu1, mData.get(0).getGn(), 2, true, selected[2]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.tv_jingxuan_sheng2:
			selected[3] = !selected[3];
			setSPFText(tvSheng2, mData.get(1).getHn(), 3, true, selected[3]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.tv_jingxuan_ping2:
			selected[4] = !selected[4];
			setSPFText(tvPing2, "", 4, false, selected[4]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.tv_jingxuan_fu2:
			selected[5] = !selected[5];
			setSPFText(tvFu2, mData.get(1).getGn(), 5, true, selected[5]);
			checkEnable();
			calcZhushu();
			break;
		case R.id.btn_jingxuan_touzhu: { // 做用户登录验证逻辑
			// A 2串1 bet needs at least one pick in each match; otherwise the tap does nothing.
			boolean check = ((selected[0] || selected[1] || selected[2]) && (selected[3] || selected[4] || selected[5]));
			if (check) {
				// An empty app id is treated as not logged in, so the login screen opens instead
				// of the order.
				if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
					Intent intent = new Intent(this, NewLoginActivity.class);
					StartActvitiyWithAnim(intent);
				} else {
					// Recalculating here ensures zhushu and beishu match the current field text
					// before they are sent.
					calcZhushu();
					String codeInfo = createTouzhuCode();

					Intent intent = new Intent(this, DingDanActivity.class);
					intent.putExtra("jingcai_play_info", "2串1"); // 玩法
					intent.putExtra("jingcai_touzhu_info", codeInfo);
					intent.putExtra("key_dingdan_source", 20);
					intent.putExtra("key_type", "72");
					intent.putExtra("key_is_jingcai", true);

					intent.putExtra("touzhu_total_bei", String.valueOf(beishu));
					// With two picks in match one, one in match two and beishu 3, zhushu is 6.
					// This sends 2 combinations and a price of 12, at 2 yuan per bet.
					intent.putExtra("touzhu_total_zhu", zhushu / beishu);
					intent.putExtra("touzhu_total_price", zhushu * 2);
					intent.putExtra("key_dingdan_title", "自购-支付");
					intent.putExtra("touzhu_zhuijia", false);
					intent.putExtra("touzhu_total_qi", 1);

					startActivity(intent);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 检查能否投注当前选项
	 * 
	 * @return true if bet is ok, false otherwise
	 */
	private boolean checkEnable() {
		// Only updates the button label; the bet button checks the same condition again on its
		// own.
		boolean enable = ((selected[0] || selected[1] || selected[2]) && (selected[3] || selected[4] || selected[5]));
		if (enable) {
			btnTouzhu.setText("立即投注");
		} else {
			btnTouzhu.setText("至少选择两场比赛结果");
		}
		return enable;
	}

	/**
	 * 计算注数和理论奖金
	 */
	private void calcZhushu() {
		/*
		 * 0--第一场比赛最小值
		 * 1--第一场比赛最大值
		 * 2--第二场比赛最小值
		 * 3--第二场比赛最大值
		 */
		float[] range = new float[] { Float.MAX_VALUE, 0.0f, Float.MAX_VALUE, 0.0f };

		int count1 = 0; // 第一场比赛的选项数
		int count2 = 0; // 第二场比赛的选项数
		for (int i = 0; i < 6; i++) {
			if (!selected[i]) {
				continue;
			}
			if (i < 3) { // front
				if (!TextUtils.isEmpty(mData.get(0).getSpf())) {
					String[] odds = mData.get(0).getSpf().split(",");
					// Reads the odds again from the raw getSpf() string rather than from mPeilvs,
					// using the option's position within its match.
					float temp = Float.valueOf(odds[i]);
					if (range[1] < temp) { // 最大值
						range[1] = temp;
					}
					if (range[0] > temp) { // 最小值
						range[0] = temp;
					}
				}
				count1++;
			} else { // back
				if (!TextUtils.isEmpty(mData.get(1).getSpf())) {
					String[] odds = mData.get(1).getSpf().split(",");
					float temp = Float.valueOf(odds[i - 3]);
					if (range[3] < temp) { // 最大值
						range[3] = temp;
					}
					if (range[2] > temp) { // 最小值
						range[2] = temp;
					}
				}
				count2++;
			}
		}
		// Defaults to 1 when the field is empty or not a number.
		beishu = 1;
		if (!TextUtils.isEmpty(etBeishu.getText())) {
			try {
				beishu = Integer.valueOf(etBeishu.getText().toString());
			} catch (NumberFormatException e) {
				beishu = 1;
			}
		}
		// One pick in each match gives count1 * count2 = 1, and an empty match gives 0, so the
		// award shows "--".
		zhushu = count1 * count2 * beishu;

		// Each bet costs 2 yuan, so the award bounds multiply the highest (or lowest) picked odds
		// of each match. With odds 1.50 and 3.20 picked in match one, 2.00 in match two and beishu
		// 1, min is 6 and max is 12.8, shown as "6~12.8" since "#.##" drops trailing zeros.
		float maxAward = beishu * range[1] * range[3] * 2; // 理论最大奖金
		float minAward = beishu * range[0] * range[2] * 2; // 理论最小奖金
		String v = "";
		// With one pick per match both bounds come from the same product, so a single figure is
		// shown.
		if (maxAward == minAward) {
			v = df.format(maxAward);
		} else {
			v = df.format(minAward) + "~" + df.format(maxAward);
		}
		setAwardText(zhushu, v);
	}

	/**
	 * 设置注数、金额和理论奖金
	 * 
	 * @param zhuShu
	 *            注数
	 * @param award
	 *            理论奖金
	 */
	private void setAwardText(int zhuShu, String award) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("共" + zhuShu + "注");
		// The cost is 2 yuan per bet, so 6 bets show "12元".
		SpannableString jine = new SpannableString(zhuShu * 2 + "元");
		jine.setSpan(new ForegroundColorSpan(0xFFF6851F), 0, jine.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(jine);

		builder.append("  理论奖金");
		String jiangjin = zhuShu == 0 ? "--" : award;
		SpannableString jiangjinSystem = new SpannableString(jiangjin + "元");
		jiangjinSystem.setSpan(new ForegroundColorSpan(0xFFF6851F), 0, jiangjinSystem.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(jiangjinSystem);

		tvZhushu.setVisibility(View.VISIBLE);
		tvZhushu.setText(builder);
	}

	/**
	 * 构造投注所需的投注串
	 * 
	 * @return String
	 */
	private String createTouzhuCode() {
		// Returns null when either match has no pick; this also ensures `sep` is non-null where it
		// is appended below.
		boolean enable = ((selected[0] || selected[1] || selected[2]) && (selected[3] || selected[4] || selected[5]));
		if (!enable) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// The result has the form "SPF|<id1>=<codes>,<id2>=<codes>|2*1", with several picks joined
		// by "/". For example, home win and away win in match one give "=3/0".
		sb.append("SPF|");
		sb.append(mData.get(0).getItemid());
		String sep = null;
		for (int i = 0; i < 3; i++) {
			if (selected[i]) {
				if (sep == null) {
					sep = "=" + getSPFStrById(i);
				} else {
					sep += "/" + getSPFStrById(i);
				}
			}
		}
		sb.append(sep + ",");

		sb.append(mData.get(1).getItemid());
		sep = null;
		for (int i = 3; i < 6; i++) {
			if (selected[i]) {
				if (sep == null) {
					sep = "=" + getSPFStrById(i - 3);
				} else {
					sep += "/" + getSPFStrById(i - 3);
				}
			}
		}
		sb.append(sep + "|2*1");

		return sb.toString();
	}

	/**
	 * Maps an option's position within a match to its result code: 0 (home win) to "3", 1 (draw)
	 * to "1", and anything else (away win) to "0".
	 */
	private String getSPFStrById(int i) {
		String s = "";
		switch (i) {
		case 0:
			s = "3";
			break;
		case 1:
			s = "1";
			break;
		default:
			s = "0";
			break;
		}
		return s;
	}

}
