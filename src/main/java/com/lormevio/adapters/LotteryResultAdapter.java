/*
 * Binds a list of LotteryResultData records to rows of the lottery_result_item layout, one row per
 * record. The constructor copies the given list into an internal list, and resetData replaces its
 * contents and notifies observers. getView reuses an inflated row through a ResultViewHolder
 * stored as the view's tag. It fills the title, pid and date lines, then clears the number strip
 * and rebuilds it from getCode() according to the record's gid: one text line, a row of narrow
 * cells, coloured balls, dice images or a PK3ResultShow. The shared calendar and date format let
 * addCurrentWeek append a weekday label to the date.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryResultData;
import com.lormevio.lottery.R;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LotteryResultAdapter extends BaseAdapter {

	private static final String TAG = "LotteryResultAdapter";
	private static final boolean DEBUG = false;

	/**
	 * The adapter keeps its own list; callers' lists are copied in with addAll, so later changes
	 * to a caller's list show up only after resetData.
	 */
	private volatile ArrayList<LotteryResultData> mResults = new ArrayList<LotteryResultData>();

	/**
	 * Six dice drawables indexed by die value minus one, so value 1 uses index 0 and value 6 uses
	 * index 5.
	 */
	private int[] kuai3 = { R.drawable.k3_kj_v1, R.drawable.k3_kj_v2, R.drawable.k3_kj_v3, R.drawable.k3_kj_v4,
			R.drawable.k3_kj_v5, R.drawable.k3_kj_v6, };

	private LayoutInflater mLayoutInflater;
	/**
	 * Display density, used in getView to turn dp sizes into pixels; for example 28dp at density
	 * 2.0 gives 56 px.
	 */
	private float density;
	private final Context context;

	/**
	 * The calendar and format are created once and reused by every addCurrentWeek call, so that
	 * method changes shared state on each use.
	 */
	private final Calendar calendar;
	private final SimpleDateFormat format;

	/**
	 * A null list leaves the adapter empty. The Context comes from the inflater, and the format is
	 * built from the same time_fortmat pattern used to parse award times.
	 */
	public LotteryResultAdapter(LayoutInflater li, ArrayList<LotteryResultData> list) {
		if (list != null) {
			mResults.addAll(list);
		}
		mLayoutInflater = li;
		context = mLayoutInflater.getContext();
		density = li.getContext().getResources().getDisplayMetrics().density;
		calendar = new GregorianCalendar();
		format = new SimpleDateFormat(context.getString(R.string.time_fortmat));
	}

	/**
	 * A null list is ignored entirely: the old data stays and no notification is sent. An empty
	 * list clears the adapter.
	 */
	public void resetData(ArrayList<LotteryResultData> list) {
		if (list != null) {
			mResults.clear();
			mResults.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reset.
		return position;
	}

	/**
	 * Builds or reuses a row, sets the title, pid and date, and redraws the number strip. Every
	 * visibility and child view is set again on each call because rows are recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder = null;
		if (convertView == null) {
			holder = new ResultViewHolder();
			// Inflated with no parent, so the row keeps none of its root layout_ parameters; the
			// holder caches the child lookups for later reuse.
			convertView = mLayoutInflater.inflate(R.layout.lottery_result_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.lottery_title);
			holder.pid = (TextView) convertView.findViewById(R.id.lottery_pid);
			holder.date = (TextView) convertView.findViewById(R.id.lottery_date);
			holder.numLayout = (LinearLayout) convertView.findViewById(R.id.lottery_result_num_layout);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.lottery_result_right);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		// 投注球
		int ballWidth = (int) (28 * density);
		// Sizes are recomputed from dp on each call; at density 3.0 a ball is 84 by 84 px with an
		// 18 px gap.
		int ballHeight = (int) (28 * density);
		int ballMargin = (int) (6.0f * density);

		// 胜负彩的空格球
		int sfcw = (int) (16 * density);
		// Narrow cells are 16dp wide, 28dp tall and 4dp apart.
		int sfcm = (int) (4.0f * density);
		int sfch = (int) (28.0f * density);

		// Title from the lookup; the branches below overwrite it with fixed text for some gids.
		holder.title.setText(LotteryLookup.getPlayName(mResults.get(position).getGid()));
		String playid = mResults.get(position).getGid();
		// Gids 70 and 71 hide the pid line; every other gid shows it. Both directions are set
		// because a recycled row may carry the opposite state.
		if (!playid.equals("70") && !playid.equals("71")) {
			if (holder.pid.getVisibility() != View.VISIBLE) {
				holder.pid.setVisibility(View.VISIBLE);
			}
			holder.pid.setText(String.format(context.getResources().getString(R.string.lottery_result_pid), mResults
					.get(position).getPid()));
		} else {
			if (holder.pid.getVisibility() != View.GONE) {
				holder.pid.setVisibility(View.GONE);
			}
		}
		// 部分彩种不显示日期
		if (Utility.isDateHidden(playid)) {
			if (holder.date.getVisibility() != View.GONE) {
				holder.date.setVisibility(View.GONE);
			}
		} else {
			// Set visible explicitly because a recycled row may have been hidden by an earlier
			// record.
			holder.date.setVisibility(View.VISIBLE);
		}
		// 开奖时间
		String time = mResults.get(position).getAwardTime();
		// stamp is the award time converted from the time_fortmat pattern to time_fortmat_nyr. The
		// raw time is kept because addCurrentWeek parses it with the original pattern and appends
		// the weekday to stamp.
		String stamp = Utility.convertDateFormat(context.getString(R.string.time_fortmat),
				context.getString(R.string.time_fortmat_nyr), time);
		if (Utility.needsWeekDay(playid)) {// 需要显示周几
			time = addCurrentWeek(time, stamp);
		} else {
			time = stamp;
		}

		holder.date.setText(time);

		// A recycled row still holds the previous record's views; without this they would pile up
		// next to the new ones.
		holder.numLayout.removeAllViews();

		// These four gids show a single line of text instead of balls, under a fixed title.
		if (!TextUtils.isEmpty(playid)
				&& (playid.equals("85") || playid.equals("84") || playid.equals("70") || playid.equals("71"))) {
			if (playid.equals("85")) {
				holder.title.setText("北京单场");
			} else if (playid.equals("84")) {
				holder.title.setText("胜负过关");
			} else if (playid.equals("71")) {
				holder.title.setText("竞彩篮球");
			} else {
				holder.title.setText("竞彩足球");
			}

			TextView tv = new TextView(holder.numLayout.getContext());
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ballHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.lottery_result_pid_color));
			String result = mResults.get(position).getCode();
			// The code is split on '|'. With exactly two parts, "VS" in the first part is replaced
			// by the trimmed second part, so "A VS B|2:1" becomes "A 2:1 B". A null code yields no
			// parts, so the raw value is set.
			String[] rs = result == null ? new String[0] : result.split("\\|");
			if (rs.length == 2) {
				String title = rs[0].replace("VS", rs[1].trim());
				tv.setText(title);
			} else {
				tv.setText(result);
			}
			holder.numLayout.addView(tv);
		} else if (playid.equals("81") || playid.equals("80")) {
			holder.title.setText(playid.equals("81") ? "任选9" : "胜负彩");

			if (mResults.get(position).getCode() != null) {
				String[] records = mResults.get(position).getCode().split(",");
				for (int i = 0; i < records.length; i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sfcw, sfch);
					// The first cell gets no left margin, so the strip starts flush; the ball
					// loops below follow the same rule.
					if (i > 0) {
						params.setMargins(sfcm, 0, 0, 0);
					}

					TextView tvBall = new TextView(holder.numLayout.getContext());
					tvBall.setLayoutParams(params);
					tvBall.setGravity(Gravity.CENTER);
					tvBall.setBackgroundResource(R.drawable.sfc_kj_bg);
					tvBall.setText(records[i]);
					tvBall.setTextColor(0xff26CF62);
					tvBall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					holder.numLayout.addView(tvBall);
				}
			}
		} else {
			// For all other gids the code is split on '|'. One part gives a single set of balls;
			// two parts give red then blue balls; any other count draws nothing.
			if (mResults.get(position).getCode() != null) {
				String[] records = mResults.get(position).getCode().split("\\|");
				switch (records.length) {
				case 1: {
					final String[] ballnum;
					ballnum = records[0].split(",");
					// Gid 03 shows red balls, followed by a tryCode label when one exists.
					if (mResults.get(position).getGid().equals("03")) {
						for (int i = 0; i < ballnum.length; i++) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth, ballHeight);
							if (i > 0) {
								params.setMargins(ballMargin, 0, 0, 0);
							}

							TextView tvBall = new TextView(holder.numLayout.getContext());
							tvBall.setLayoutParams(params);
							tvBall.setGravity(Gravity.CENTER);
							tvBall.setBackgroundResource(R.drawable.ball_red);
							tvBall.setText(ballnum[i]);
							tvBall.setTextColor(context.getResources().getColor(com.lormevio.match.R.color.white));
							tvBall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							holder.numLayout.addView(tvBall);
						}

						String tryCode = mResults.get(position).getTryCode();
						// The label appears only for a non-empty tryCode, padded 25dp away from
						// the balls.
						if (tryCode != null && !TextUtils.isEmpty(tryCode)) {
							TextView tv = new TextView(context);
							tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							tv.setPadding((int) (25 * density), 0, 0, 0);
							tv.setGravity(Gravity.CENTER);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							tv.setTextColor(context.getResources().getColor(R.color.result_text_color));
							tv.setText(context.getString(R.string.lottery_trycode) + ":" + tryCode);
							holder.numLayout.addView(tv);
						}
					} else if ("10".equals(playid) || "06".equals(playid) || "09".equals(playid) || "08".equals(playid)) {
						// 快三
						for (int i = 0; i < ballnum.length; i++) {

							// 跳过空字符串
							if (!TextUtils.isEmpty(ballnum[i])) {

								int num = Integer.valueOf(ballnum[i]);
								// An in-range value picks kuai3[num - 1], so "4" shows kuai3[3]. A
								// value above 6 breaks out of the loop, so no later dice are
								// drawn.
								if (num >= 0 && num <= 6) {

									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth,
											ballHeight);
									if (i > 0) {
										params.setMargins(ballMargin, 0, 0, 0);
									}

									ImageView imageView = new ImageView(holder.numLayout.getContext());
									imageView.setLayoutParams(params);

									// 设置drawable资源
									imageView.setBackgroundResource(kuai3[num - 1]);

									// 添加到布局
									holder.numLayout.addView(imageView);
								} else {
									break;
								}
							}
						}
					} else if (mResults.get(position).getGid().equals("58")) {
						// 奖号和玩法
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth, ballHeight);
						params.setMargins(ballMargin, 0, 0, 0);

						// PK3ResultShow receives the whole code string, not the comma-split parts,
						// and is added with its own layout parameters.
						PK3ResultShow pk3show = new PK3ResultShow(context);
						pk3show.setResult(mResults.get(position).getCode());
						pk3show.setPokeBg(R.drawable.pk3_resultshow_stroke_bg);

						holder.numLayout.addView(pk3show);
					} else {
						// The default case: one red ball per comma-separated entry.
						for (int i = 0; i < ballnum.length; i++) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth, ballHeight);
							if (i > 0) {
								params.setMargins(ballMargin, 0, 0, 0);
							}

							TextView tvBall = new TextView(holder.numLayout.getContext());
							tvBall.setLayoutParams(params);
							tvBall.setGravity(Gravity.CENTER);
							tvBall.setBackgroundResource(R.drawable.ball_red);
							tvBall.setText(ballnum[i]);
							tvBall.setTextColor(context.getResources().getColor(com.lormevio.match.R.color.white));
							tvBall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							holder.numLayout.addView(tvBall);
						}
					}

					// 添加和值
					if (!TextUtils.isEmpty(playid)
							&& (playid.equals("06") || playid.equals("09") || playid.equals("08") || playid
									.equals("10"))) {
						// The sum label is added only when there are exactly three entries and all
						// parse as integers; "1,3,5" shows 9. One non-numeric entry stops the loop
						// and no label is added.
						if (ballnum.length == 3) {
							int parseAll = 0;
							boolean isNum = true;
							for (String strBall : ballnum) {
								try {
									parseAll += Integer.parseInt(strBall);
								} catch (NumberFormatException e) {
									isNum = false;
									break;
								}
							}
							if (isNum) {
								TextView tv = new TextView(context);
								tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
								tv.setPadding((int) (25 * density), 0, 0, 0);
								tv.setGravity(Gravity.CENTER);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
								tv.setTextColor(context.getResources().getColor(R.color.result_text_color));
								tv.setText("和值:" + parseAll);
								holder.numLayout.addView(tv);
							}
						}
					}
				}
					break;
				case 2: {
					// Two parts: the first comma list is drawn red and the second blue, so
					// "01,02|07" gives two red balls and one blue ball.
					final String[] razz = records[0].split(",");
					final String[] bule = records[1].split(",");

					for (int i = 0; i < razz.length; i++) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth, ballHeight);
						if (i > 0) {
							params.setMargins(ballMargin, 0, 0, 0);
						}

						TextView tvRazz = new TextView(holder.numLayout.getContext());

						tvRazz.setLayoutParams(params);
						tvRazz.setGravity(Gravity.CENTER);
						tvRazz.setBackgroundResource(R.drawable.ball_red);
						tvRazz.setText(razz[i]);
						tvRazz.setTextColor(context.getResources().getColor(com.lormevio.match.R.color.white));
						tvRazz.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

						holder.numLayout.addView(tvRazz);
					}

					for (int i = 0; i < bule.length; i++) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth, ballHeight);
						// Every blue ball gets a left margin, including the first, which keeps it
						// spaced from the last red ball.
						params.setMargins(ballMargin, 0, 0, 0);

						TextView tvBule = new TextView(holder.numLayout.getContext());
						tvBule.setLayoutParams(params);
						tvBule.setGravity(Gravity.CENTER);
						tvBule.setBackgroundResource(R.drawable.ball_blue);
						tvBule.setText(bule[i]);
						tvBule.setTextColor(context.getResources().getColor(com.lormevio.match.R.color.white));
						tvBule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

						holder.numLayout.addView(tvBule);
					}
				}
					break;
				default:
					break;
				}

			}
		}

		return convertView;
	}

	/** 增加周几 */
	private String addCurrentWeek(String currDate, String tmpTime) {
		// Parses currDate with the shared format, moves the calendar to it and appends the weekday
		// label to tmpTime. If parsing fails, the error is logged and tmpTime is returned
		// unchanged, with no weekday.
		try {
			Date currentDate = format.parse(currDate);
			calendar.setTime(currentDate);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			switch (dayOfWeek) {
			case Calendar.SUNDAY:
				tmpTime += new StringBuilder("(周日)").toString();
				break;
			case Calendar.MONDAY:
				tmpTime += new StringBuilder("(周一)").toString();
				break;
			case Calendar.TUESDAY:
				tmpTime += new StringBuilder("(周二)").toString();
				break;
			case Calendar.WEDNESDAY:
				tmpTime += new StringBuilder("(周三)").toString();
				break;
			case Calendar.THURSDAY:
				tmpTime += new StringBuilder("(周四)").toString();
				break;
			case Calendar.FRIDAY:
				tmpTime += new StringBuilder("(周五)").toString();
				break;
			case Calendar.SATURDAY:
				tmpTime += new StringBuilder("(周六)").toString();
				break;
			// DAY_OF_WEEK is always one of the seven constants above; this branch falls back to
			// the Monday label.
			default:
				tmpTime += new StringBuilder("(周一)").toString();
				break;
			}
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
		return tmpTime;
	}

	@Override
	public void notifyDataSetChanged() {
		// Both notify overrides only delegate to BaseAdapter.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * Caches one row's child views, found once when the row is inflated.
	 */
	private class ResultViewHolder {
		TextView title, pid, date;
		LinearLayout numLayout;
		ImageView rightIcon;
	}
}
