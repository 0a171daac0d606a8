/*
 * Backs a list of football matches: each row shows the match number, the host and guest names cut
 * to five characters, and three odds, and the user can toggle picks, clear a row or mark it as
 * dan. Picks are kept in mSelects as a string of outcome digits per item id, where "3" is the zhu
 * column, "1" the ping column and "0" the ke column. Dan marks go in mDanMap, capped by mDanSize.
 * mDanSize starts at 0, so setDanSize must run before any dan can be added. Every change rebuilds
 * the rows through notifyDataSetChanged and is reported to the TouzhuBallCallBack. The odds
 * getters turn the current picks into per-match highest or lowest odds, read from the spf or rqspf
 * field chosen by the static FbBuycenterFragment.isRangqiu flag.
 */
package com.lormevio.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FootBallTouzhuAdapter extends AbstractTouzhuAdapter {
	private static final boolean DEBUG = false;

	private static final String TAG = FootBallTouzhuAdapter.class
			.getSimpleName();

	/**
	 * Upper bound on how many picked matches may carry a dan mark. refreshDan refuses new marks
	 * once mDanMap reaches it, and setDanSize trims mDanMap down to it.
	 */
	private int mDanSize;

	/**
	 * Every match passed in, sorted by numeric item id so the rows keep a stable order even though
	 * they arrive in a HashSet.
	 */
	private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();

	/**
	 * Lookup from trimmed item id to match, used by the odds getters to find the odds string of
	 * each picked or dan match.
	 */
	private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();

	/**
	 * Item id to picked outcome digits, appended in click order, so "31" means the zhu and ping
	 * columns are both picked. A match with no picks has no entry at all, so the map size is the
	 * number of picked matches.
	 */
	HashMap<String, String> mSelects = new HashMap<String, String>();

	/**
	 * Item ids (trimmed) marked as dan, oldest first. setDanSize relies on that order because it
	 * drops entries from the front.
	 */
	private ArrayList<String> mDanMap = new ArrayList<String>();

	private LayoutInflater mLayoutInflater;

	final int pressedColor, originColor, spColor;

	/**
	 * Picked-match count at the last matchCountChange call, so refreshSelectedSize reports only
	 * real changes together with the previous count.
	 */
	private int lastsize = 0;

	private int selectedBg;

	private TouzhuBallCallBack mCb;

	/**
	 * Lets the host screen react: onDanSet after a dan toggle, matchCountChange when the number of
	 * picked matches changes, and onContentChange when the picks inside an already picked match
	 * change.
	 */
	public interface TouzhuBallCallBack {

		public void onDanSet();

		public void matchCountChange(int size, int lastcount);

		public void onContentChange();

	}

	/**
	 * Copies the matches and any existing picks, so later changes to the caller's collections do
	 * not reach the adapter. It then indexes the matches by trimmed id, resolves the three text
	 * colours once for getView, and sorts the matches.
	 */
	public FootBallTouzhuAdapter(LayoutInflater layoutInflater,
			HashSet<LotteryFootBall> set, HashMap<String, String> selectedIdwma,
			TouzhuBallCallBack cb) {
		mLayoutInflater = layoutInflater;
		if (set != null) {
			mMatches.addAll(set);
		}

		if (selectedIdwma != null) {
			mSelects.putAll(selectedIdwma);
		}

		for (int i = 0; i < mMatches.size(); i++) {
			mTidMatchMap.put(mMatches.get(i).getItemid().trim(),
					mMatches.get(i));
		}

		pressedColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white);
		originColor = mLayoutInflater.getContext().getResources()
				.getColor(R.color.fb_color_text_matchname);
		spColor = mLayoutInflater.getContext().getResources()
				.getColor(R.color.fb_color_text_sp);
		mCb = cb;
		// Seeds the counter from the initial picks so the first click that changes the count
		// reports the right previous value.
		lastsize = mSelects.size();
		Collections.sort(mMatches, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareItemIds((LotteryFootBall) lhs,
						(LotteryFootBall) rhs);
			}

			/**
			 * 升序
			 */
			private int compareItemIds(LotteryFootBall bean,
					LotteryFootBall bean1) {
				// Both ids fall back to -1 when parsing fails. For parseable ids the result is the
				// plain difference, e.g. "12" against "7" gives 5, so 7 sorts first.
				int itemid1 = -1, itemid2 = -1;
				try {
					itemid1 = Integer.parseInt(bean.getItemid().trim());
					itemid2 = Integer.parseInt(bean1.getItemid().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return itemid1 - itemid2;
			}
		});

		selectedBg = R.drawable.fb_item_selected;
	}

	@Override
	public void setDanSize(String text) {
		int danSize = 0;
		try {
			if (text.indexOf(",") != -1) {
				danSize = Integer.parseInt(text.charAt(0) + "") - 1;
			} else {
				String limitStr = text.charAt(2) + "";
				int danStr = Integer.parseInt(text.charAt(0) + "");
				int selectedSize = mSelects.size();
				if (limitStr.equals("1")) {//限制
					if (selectedSize > danStr) {
						danSize = danStr - 1;// 选择的场次大于胆的个数
					} else {
						danSize = 0;
					}

				} else {
					danSize = Integer.parseInt(text.charAt(0) + "") - 1;
				}

			}
		} catch (Exception e) {
		}

		// Drops the oldest dan marks until the list fits the new cap, e.g. [a,b,c] with cap 1
		// leaves [c].
		if (mDanMap.size() >= danSize) {
			while (mDanMap.size() > danSize && mDanMap.size() > 0) {
				mDanMap.remove(0);
			}
		}
		this.mDanSize = danSize;
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<String> getDanData() {
		return mDanMap;
	}

	@Override
	public HashMap<String, String> getSelectedIds() {
		return mSelects;
	}

	@Override
	public int getSelectedMatches() {
		return mSelects == null ? 0 : mSelects.size();
	}

	@Override
	public ArrayList<LotteryFootBall> getSelectMes() {
		return mMatches;
	}

	@Override
	public int getCount() {
		return mMatches == null ? 0 : mMatches.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.football_touzhu_item, null);
			holder = new MatchViewHolder();
			holder.zhuLayout = (LinearLayout) convertView
					.findViewById(R.id.match_zhu_layout);
			holder.pingLayout = (LinearLayout) convertView
					.findViewById(R.id.match_ping_layout);
			holder.keLayout = (LinearLayout) convertView
					.findViewById(R.id.match_ke_layout);

			holder.zhuTeamName = (TextView) convertView
					.findViewById(R.id.match_zhu);
			holder.zhuWinLabel = (TextView) convertView
					.findViewById(R.id.match_zhusheng);
			holder.keWinLabel = (TextView) convertView
					.findViewById(R.id.match_kesheng);
			holder.zhuSpf = (TextView) convertView
					.findViewById(R.id.match_zhu_spf);
			holder.pingLabel = (TextView) convertView
					.findViewById(R.id.match_ping);
			holder.pingSpf = (TextView) convertView
					.findViewById(R.id.match_ping_spf);
			holder.matchNumber = (TextView) convertView
					.findViewById(R.id.match_qihao);
			holder.keTeamName = (TextView) convertView
					.findViewById(R.id.match_ke);
			holder.keSpf = (TextView) convertView
					.findViewById(R.id.match_ke_spf);
			holder.danButton = (TextView) convertView
					.findViewById(R.id.match_dan);
			holder.clearButton = (ImageView) convertView
					.findViewById(R.id.match_clear);
			convertView.setTag(holder);
		} else {
			holder = (MatchViewHolder) convertView.getTag();
		}
		final LotteryFootBall match = mMatches.get(position);
		if (match != null) {
			try {
				// The odds string holds three comma-separated values in the order zhu, ping, ke.
				// That order matches sps[0], sps[1] and sps[2] in the odds getters.
				String spfvalue = FbBuycenterFragment.isRangqiu ? match
						.getRqspf() : match.getSpf();
				String[] spfs = spfvalue.split(",");
				if (!TextUtils.isEmpty(match.getName())) {
					holder.matchNumber.setText(match.getName());
				}
				String hostName = match.getHn().trim();
				if (hostName.length() > 5) {
					holder.zhuTeamName.setText(hostName.substring(0, 5));
				} else {
					holder.zhuTeamName.setText(hostName);
				}
				if (FbBuycenterFragment.isRangqiu) {
					// A positive value gets an explicit plus sign and the big colour, so "1" shows
					// as "(+1)" before the zhu odds. Zero or negative values show as given in the
					// small colour. The span keeps the bracket coloured separately from the odds
					// text.
					int close = Integer.parseInt(match.getClose());
					int closeColor;
					if (close > 0) {
						closeColor = mLayoutInflater.getContext().getResources()
								.getColor(R.color.football_big_color);
					} else {
						closeColor = mLayoutInflater.getContext().getResources()
								.getColor(R.color.football_small_color);
					}
					String closeStr = "(" + (close > 0 ? "+" + close : match.getClose())
							+ ")";
					SpannableString buffer = new SpannableString(closeStr
							+ spfs[0]);
					buffer.setSpan(new ForegroundColorSpan(closeColor), 0,
							closeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					buffer.setSpan(
							new ForegroundColorSpan(mLayoutInflater.getContext()
									.getResources()
									.getColor(R.color.fb_color_text_sp)),
							closeStr.length(), buffer.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.zhuSpf.setText(buffer);
				} else {
					holder.zhuSpf.setText(spfs[0]);
				}
				holder.pingSpf.setText(spfs[1]);
				String gn = match.getGn();
				if (gn.length() > 5) {
					holder.keTeamName.setText(gn.substring(0, 5));
				} else {
					holder.keTeamName.setText(gn);
				}
				holder.keSpf.setText(spfs[2]);
				// No entry means nothing is picked here, so all three cells return to their normal
				// look through refreshBg. Otherwise each cell is highlighted when its digit
				// appears anywhere in the pick string.
				String sels = mSelects.get(match.getItemid());
				if (!TextUtils.isEmpty(sels)) {
					if (sels.indexOf("3") != -1) {// 选中
						holder.zhuLayout.setBackgroundResource(selectedBg);
						holder.zhuWinLabel.setTextColor(pressedColor);
						holder.zhuSpf.setTextColor(pressedColor);
						// Resetting the text as a plain String drops the coloured spans from the
						// handicap label. Without this the spans would override the pressed colour
						// set just above.
						holder.zhuSpf
								.setText(holder.zhuSpf.getText().toString());

					} else {
						holder.zhuLayout
								.setBackgroundResource(R.drawable.fb_item_shape);
						holder.zhuWinLabel.setTextColor(originColor);
						holder.zhuSpf.setTextColor(spColor);
					}

					if (sels.indexOf("1") != -1) {
						holder.pingLayout.setBackgroundResource(selectedBg);
						holder.pingLabel.setTextColor(pressedColor);
						holder.pingSpf.setTextColor(pressedColor);
					} else {
						holder.pingLayout
								.setBackgroundResource(R.drawable.fb_item_shape);
						holder.pingLabel.setTextColor(originColor);
						holder.pingSpf.setTextColor(spColor);
					}

					if (sels.indexOf("0") != -1) {
						holder.keLayout.setBackgroundResource(selectedBg);
						holder.keWinLabel.setTextColor(pressedColor);
						holder.keSpf.setTextColor(pressedColor);
					} else {
						holder.keLayout
								.setBackgroundResource(R.drawable.fb_item_shape);
						holder.keWinLabel.setTextColor(originColor);
						holder.keSpf.setTextColor(spColor);
					}
				} else {
					refreshBg(holder);
				}

				// The listeners capture this final copy, so each click updates the holder of the
				// row it was bound for.
				final MatchViewHolder boundHolder = holder;

				holder.keLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Toggles "0" in the pick string. Removing the last digit deletes the
						// match's entry, reports the new count and drops any dan mark. Adding a
						// digit to an already picked match leaves the count unchanged, so only
						// onContentChange fires.
						if (mSelects.containsKey(match.getItemid())) {
							String prevString = mSelects.get(match.getItemid());
							if (prevString.contains("0")) {

								String sub = prevString.replace("0", "").trim();
								if (TextUtils.isEmpty(sub)) {// 没有被选上
									mSelects.remove(match.getItemid());
									refreshSelectedSize();
									removeDan(match.getItemid(), boundHolder);
									refreshBg(boundHolder);
									return;
								} else {// 去掉0，保留其余选项
									mSelects.remove(match.getItemid());
									mSelects.put(match.getItemid(), sub);
								}
							} else {// 不包含0
								String keString = prevString + "0";
								mSelects.remove(match.getItemid());
								mSelects.put(match.getItemid(), keString);
							}
							mCb.onContentChange();
						} else {
							// A first pick on a new match is allowed only while fewer than 15
							// matches are picked.
							if (!refreshLimit()) {
								return;
							}
							mSelects.put(match.getItemid(), "0");
							refreshSelectedSize();
						}
						notifyDataSetChanged();

					}
				});
				holder.zhuLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same toggle as the ke cell but for "3", e.g. "31" becomes "1" and "1"
						// becomes "13".
						if (mSelects.containsKey(match.getItemid())) {
							String prevString = mSelects.get(match.getItemid());
							if (prevString.contains("3")) {
								String sub = prevString.replace("3", "").trim();

								if (TextUtils.isEmpty(sub)) {// 没有被选上
									mSelects.remove(match.getItemid());
									refreshSelectedSize();
									removeDan(match.getItemid(), boundHolder);
									refreshBg(boundHolder);
									notifyDataSetChanged();
									return;
								} else {// 去掉3保留1，0
									mSelects.remove(match.getItemid());
									mSelects.put(match.getItemid(), sub);
								}
							} else {// 不包含
								mSelects.remove(match.getItemid());
								mSelects.put(match.getItemid(), prevString
										+ "3");

							}
							notifyDataSetChanged();
							mCb.onContentChange();
						} else {
							if (!refreshLimit()) {
								return;
							}
							mSelects.put(match.getItemid(), "3");
							refreshSelectedSize();
						}
						notifyDataSetChanged();

					}
				});
				holder.pingLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same toggle for "1". Here the dan mark is removed before the count is
						// reported, which is the reverse of the other two cells.
						if (mSelects.containsKey(match.getItemid())) {
							String prevString = mSelects.get(match.getItemid());
							if (prevString.contains("1")) {

								String sub = prevString.replace("1", "").trim();

								if (TextUtils.isEmpty(sub)) {// 没有被选上
									mSelects.remove(match.getItemid());
									removeDan(match.getItemid(), boundHolder);
									refreshSelectedSize();
									refreshBg(boundHolder);
									return;
								} else {// 去掉1，保留其余选项
									mSelects.remove(match.getItemid());
									mSelects.put(match.getItemid(), sub);
									mCb.onContentChange();
								}
							} else {// 不包含
								mSelects.remove(match.getItemid());
								mSelects.put(match.getItemid(), prevString
										+ "1");

							}
							mCb.onContentChange();
						} else {
							if (!refreshLimit()) {
								return;
							}
							mSelects.put(match.getItemid(), "1");
							refreshSelectedSize();
						}
						notifyDataSetChanged();
					}
				});

				// Forgets both the picks and the dan mark of this match in one step, then reports
				// the count change.
				holder.clearButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelects.remove(match.getItemid());
						mDanMap.remove(match.getItemid().trim());
						refreshSelectedSize();
					}
				});

				// A row without a dan mark gets the normal text colour only while another mark
				// still fits under the cap and the match is picked. Otherwise the dan button shows
				// the disabled colour.
				if (!mDanMap.contains(match.getItemid().trim())) {
					holder.danButton
							.setBackgroundResource(R.drawable.fb_item_shape);

					if (mDanMap.size() < mDanSize
							&& mSelects.containsKey(match.getItemid()))
						holder.danButton.setTextColor(originColor);
					else
						holder.danButton.setTextColor(mLayoutInflater.getContext()
								.getResources().getColor(R.color.football_disable_click));
				} else {
					if (mSelects.containsKey(match.getItemid())) {
						holder.danButton.setTextColor(pressedColor);
						holder.danButton
						.setBackgroundResource(R.color.result_game_score_default_bg);
					} else {
						holder.danButton
								.setBackgroundResource(R.drawable.fb_item_shape);
						holder.danButton.setTextColor(originColor);
					}
				}

				holder.danButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unpicked matches ignore dan clicks, so every dan mark added here belongs
						// to a picked match.
						if (mSelects.containsKey(match.getItemid())) {
							refreshDan(boundHolder, match.getItemid().trim());
						}

					}
				});
			} catch (Exception e) {
				// Any failure while binding, such as a missing odds value or a handicap that is
				// not a number, leaves a blank row with no listeners. This way a recycled view
				// cannot act on stale data.
				holder.matchNumber.setText("");
				holder.zhuTeamName.setText("");
				holder.keTeamName.setText("");
				holder.zhuSpf.setText("");
				holder.pingSpf.setText("");
				holder.keSpf.setText("");
				refreshBg(holder);
				holder.zhuLayout.setOnClickListener(null);
				holder.pingLayout.setOnClickListener(null);
				holder.keLayout.setOnClickListener(null);
				holder.clearButton.setOnClickListener(null);
				holder.danButton.setOnClickListener(null);
				return convertView;
			}
		}
		return convertView;
	}

	/**
	 * 取消选择后移除胆
	 */
	private void removeDan(String position, MatchViewHolder holder) {
		if (mDanMap.contains(position)) {
			mDanMap.remove(position);
			holder.danButton.setBackgroundResource(R.drawable.fb_item_shape);
			holder.danButton.setTextColor(mLayoutInflater.getContext().getResources()
					.getColor(R.color.football_disable_click));
		} else {
			if (!mSelects.containsKey(position)) {
				holder.danButton.setBackgroundResource(R.drawable.fb_item_shape);
				holder.danButton.setTextColor(mLayoutInflater.getContext().getResources()
						.getColor(R.color.football_disable_click));
			}
		}
	}

	/**
	 * Returns whether one more match may be picked, and shows the limit toast when 15 are already
	 * picked.
	 */
	private boolean refreshLimit() {
		boolean isRefresh = false;
		if (mSelects.size() < 15) {
			isRefresh = true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT)
					.show();
		}
		return isRefresh;
	}

	private void refreshBg(MatchViewHolder holder) {
		holder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.zhuWinLabel.setTextColor(originColor);
		holder.zhuSpf.setTextColor(spColor);

		holder.pingLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.pingLabel.setTextColor(originColor);
		holder.pingSpf.setTextColor(spColor);

		holder.keLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.keWinLabel.setTextColor(originColor);
		holder.keSpf.setTextColor(spColor);

	}

	/**
	 * Toggles the dan mark for tid. Adding is silently ignored once the cap is reached, with no
	 * refresh or callback. Removing is always allowed.
	 */
	private void refreshDan(MatchViewHolder holder, String tid) {
		if (mDanMap.contains(tid)) {

			mDanMap.remove(tid);

		} else {

			if (mDanMap.size() >= mDanSize) {

				return;
			}

			mDanMap.add(tid.trim());
		}

		notifyDataSetChanged();
		mCb.onDanSet();
	}

	private class MatchViewHolder {
		LinearLayout zhuLayout;
		LinearLayout pingLayout;
		LinearLayout keLayout;

		TextView zhuTeamName;
		TextView zhuSpf;
		TextView pingLabel;
		TextView pingSpf;
		TextView keTeamName;
		TextView keSpf;
		TextView danButton;
		ImageView clearButton;
		TextView matchNumber;
		TextView zhuWinLabel;
		TextView keWinLabel;

	}

	@Override
	public String getMinWinValue() {
		if (mSelects == null || mSelects.size() == 0) {
			return "0";
		}
		return "";
	}

	/**
	 * Calls matchCountChange with the new and old counts only when the number of picked matches
	 * differs from the last report. Repeated calls after a no-op change stay silent.
	 */
	private void refreshSelectedSize() {
		if (mSelects.size() != lastsize) {
			mCb.matchCountChange(mSelects.size(), lastsize);
			lastsize = mSelects.size();
		}

	}

	@Override
	public ArrayList<Float> getMaxSps() {
		ArrayList<Float> tvs = new ArrayList<Float>();
		Set<Map.Entry<String, String>> m = mSelects.entrySet();
		for (Map.Entry<String, String> value : m) {

			String tvalue = value.getValue();
			String spValue = "";
			String tid = value.getKey();

			if (mDanMap.contains(tid.trim())) {
				continue;
			}

			LotteryFootBall sbfb = mTidMatchMap.get(value.getKey().trim());
			if (FbBuycenterFragment.isRangqiu) {
				spValue = sbfb.getRqspf();
			} else {
				spValue = sbfb.getSpf();

			}
			String[] sps = spValue.split(",");
			if (tvalue.length() > 1) {// 多选
				// 选择最大赔率
				float max = Float.MIN_VALUE;
				for (int i = 0; i < tvalue.length(); i++) {
					int index = Integer.parseInt("" + tvalue.charAt(i));
					switch (index) {
					case 0:
						float lose = Float.parseFloat(sps[2]);
						max = max < lose ? lose : max;
						break;
					case 1:
						float eb = Float.parseFloat(sps[1]);
						max = max < eb ? eb : max;
						break;

					case 3:
						float win = Float.parseFloat(sps[0]);
						max = max < win ? win : max;
						break;
					default:
						break;
					}

				}
				tvs.add(max);
			} else {
				// A single-digit pick adds the odds of that outcome directly.
				switch (Integer.parseInt(tvalue.trim())) {
				case 0:
					tvs.add(Float.parseFloat(sps[2]));
					break;
				case 1:
					tvs.add(Float.parseFloat(sps[1]));
					break;
				case 3:
					tvs.add(Float.parseFloat(sps[0]));
					break;
				default:
					break;
				}
			}

		}
		Collections.sort(tvs);
		return tvs;
	}

	@Override
	public ArrayList<Float> getDanMaxSps() {
		ArrayList<Float> tvs = new ArrayList<Float>();
		for (int i = 0; i < mDanMap.size(); i++) {
			LotteryFootBall sbfb = mTidMatchMap.get(mDanMap.get(i));
			String text = mSelects.get(mDanMap.get(i));
			String spValue = "";
			String[] sps;
			if (FbBuycenterFragment.isRangqiu) {
				spValue = sbfb.getRqspf();
			} else {
				spValue = sbfb.getSpf();

			}
			sps = spValue.split(",");

			if (text.length() > 1) {
				float max = Float.MIN_VALUE;
				String[] newText = text.split("/");
				for (int j = 0; j < text.length(); j++) {
					switch (Integer.parseInt("" + text.charAt(j))) {
					case 0:
						float lose = Float.parseFloat(sps[2]);
						max = max < lose ? lose : max;
						break;
					case 1:
						float eb = Float.parseFloat(sps[1]);
						max = max < eb ? eb : max;
						break;

					case 3:
						float win = Float.parseFloat(sps[0]);
						max = max < win ? win : max;
						break;
					default:
						break;
					}
				}
				tvs.add(max);

			} else {
				switch (Integer.parseInt(text.trim())) {
				case 0:
					tvs.add(Float.parseFloat(sps[2]));
					break;
				case 1:
					tvs.add(Float.parseFloat(sps[1]));
					break;
				case 3:
					tvs.add(Float.parseFloat(sps[0]));
					break;

				default:
					break;
				}
			}

		}
		return tvs;
	}

	@Override
	public ArrayList<Float> getDanMinSps() {
		ArrayList<Float> tvs = new ArrayList<Float>();
		for (int i = 0; i < mDanMap.size(); i++) {
			LotteryFootBall sbfb = mTidMatchMap.get(mDanMap.get(i));
			String text = mSelects.get(mDanMap.get(i));
			String spValue = "";
			String[] sps;
			if (FbBuycenterFragment.isRangqiu) {
				spValue = sbfb.getRqspf();
			} else {
				spValue = sbfb.getSpf();

			}
			sps = spValue.split(",");

			if (text.length() > 1) {
				float min = Float.MAX_VALUE;
				String[] newText = text.split("/");
				for (int j = 0; j < text.length(); j++) {
					switch (Integer.parseInt("" + text.charAt(j))) {
					case 0:
						float lose = Float.parseFloat(sps[2]);
						min = min > lose ? lose : min;
						break;
					case 1:
						float eb = Float.parseFloat(sps[1]);
						min = min > eb ? eb : min;
						break;

					case 3:
						float win = Float.parseFloat(sps[0]);
						min = min > win ? win : min;
						break;
					default:
						break;
					}
				}
				tvs.add(min);

			} else {
				switch (Integer.parseInt(text.trim())) {
				case 0:
					tvs.add(Float.parseFloat(sps[2]));
					break;
				case 1:
					tvs.add(Float.parseFloat(sps[1]));
					break;
				case 3:
					tvs.add(Float.parseFloat(sps[0]));
					break;

				default:
					break;
				}
			}

		}
		return tvs;
	}

	@Override
	public ArrayList<Float> getMinSpsWithOutDan() {
		ArrayList<Float> tvs = new ArrayList<Float>();
		Set<Map.Entry<String, String>> m = mSelects.entrySet();
		for (Map.Entry<String, String> value : m) {

			String tvalue = value.getValue();
			String spValue = "";
			String tid = value.getKey().trim();
			if (mDanMap.contains(tid.trim())) {
				continue;
			}
			LotteryFootBall sbfb = mTidMatchMap.get(tid);
			if (FbBuycenterFragment.isRangqiu) {
				spValue = sbfb.getRqspf();
			} else {
				spValue = sbfb.getSpf();

			}
			String[] sps = spValue.split(",");
			if (tvalue.length() > 1) {// 多选
				// 选择最小赔率
				float max = Float.MAX_VALUE;
				for (int i = 0; i < tvalue.length(); i++) {
					int index = Integer.parseInt("" + tvalue.charAt(i));
					switch (index) {
					case 0:
						float lose = Float.parseFloat(sps[2]);
						max = max > lose ? lose : max;
						break;
					case 1:
						float eb = Float.parseFloat(sps[1]);
						max = max > eb ? eb : max;
						break;

					case 3:
						float win = Float.parseFloat(sps[0]);
						max = max > win ? win : max;
						break;
					default:
						break;
					}
				}
				tvs.add(max);
			} else {
				switch (Integer.parseInt(tvalue.trim())) {
				case 0:
					tvs.add(Float.parseFloat(sps[2]));
					break;
				case 1:
					tvs.add(Float.parseFloat(sps[1]));
					break;
				case 3:
					tvs.add(Float.parseFloat(sps[0]));
					break;
				default:
					break;
				}
			}

		}
		Collections.sort(tvs);
		return tvs;
	}

	@Override
	public ArrayList<Float> getMinSps() {
		ArrayList<Float> tvs = new ArrayList<Float>();
		Set<Map.Entry<String, String>> m = mSelects.entrySet();
		for (Map.Entry<String, String> value : m) {

			String tvalue = value.getValue();
			String spValue = "";
			String tid = value.getKey();

			LotteryFootBall sbfb = mTidMatchMap.get(tid.trim());
			if (FbBuycenterFragment.isRangqiu) {
				spValue = sbfb.getRqspf();
			} else {
				spValue = sbfb.getSpf();

			}
			String[] sps = spValue.split(",");
			if (tvalue.length() > 1) {// 多选
				// 选择最小赔率
				float max = Float.MAX_VALUE;
				for (int i = 0; i < tvalue.length(); i++) {
					int index = Integer.parseInt("" + tvalue.charAt(i));
					switch (index) {
					case 0:
						float lose = Float.parseFloat(sps[2]);
						max = max > lose ? lose : max;
						break;
					case 1:
						float eb = Float.parseFloat(sps[1]);
						max = max > eb ? eb : max;
						break;

					case 3:
						float win = Float.parseFloat(sps[0]);
						max = max > win ? win : max;
						break;
					default:
						break;
					}
				}
				tvs.add(max);
			} else {
				switch (Integer.parseInt(tvalue.trim())) {
				case 0:
					tvs.add(Float.parseFloat(sps[2]));
					break;
				case 1:
					tvs.add(Float.parseFloat(sps[1]));
					break;
				case 3:
					tvs.add(Float.parseFloat(sps[0]));
					break;
				default:
					break;
				}
			}

		}
		Collections.sort(tvs);
		return tvs;
	}

	@Override
	public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
		return mTidMatchMap;
	}

	@Override
	public ArrayList<Float[]> getMaxArray() {
		return null;
	}
}
