/*
 * Binds LotteryResultBalls match records to rows of lottery_result_ball_item, showing match name,
 * teams, time and a result cell whose content depends on the current SORT_WAY. updateData appends
 * to or replaces the internal list, and setSortWay switches the mode; both notify observers so
 * visible rows are rebuilt. getView reuses rows through a BallViewHolder tag, formats the time,
 * parses scores from the record's string fields and chooses the result text, visibility and
 * background colour. Exceptions inside the binding block are caught and printed, which leaves the
 * row partly filled.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryResultBalls;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class LotteryResultBallAdapter extends BaseAdapter {
	private static final String TAG = "LotteryResultBallAdapter";
	private static final boolean DEBUG = false;

	/**
	 * The modes select how getView fills the result cell; bdshengpingfu shares the
	 * rangqiushengpingfu branch and also shows the handicap when no score exists.
	 */
	public static enum SORT_WAY {
		shengpingfu, rangqiushengpingfu, bifen, zongjinqiu, banquanchang,bdshengpingfu
	}

	private ArrayList<LotteryResultBalls> mResults = new ArrayList<LotteryResultBalls>();

	private LayoutInflater mLayoutInflater;

	/**
	 * Rows are drawn in shengpingfu mode until setSortWay is called.
	 */
	private SORT_WAY mSort = SORT_WAY.shengpingfu;

	/**
	 * Goal totals at or above this value are shown as "7+".
	 */
	private static final int OVERLAP_MATCH_COUNT = 7;

	public LotteryResultBallAdapter(LayoutInflater li, ArrayList<LotteryResultBalls> balls) {
		mLayoutInflater = li;
		if (balls != null) {
			mResults.addAll(balls);
		}
	}

	/**
	 * With update true, new records are appended and null is ignored. With update false, the list
	 * is cleared first, so passing null empties the adapter. Observers are notified in both cases.
	 */
	public void updateData(ArrayList<LotteryResultBalls> new_balls, boolean update) {
		if (update) {
			if(new_balls != null){
				mResults.addAll(new_balls);
			}
		} else {
			mResults.clear();
			if(new_balls != null){
				mResults.addAll(new_balls);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Changing the mode needs no data change; the notification alone makes every visible row
	 * rebind under the new mode.
	 */
	public void setSortWay(SORT_WAY sort) {
		mSort = sort;
		notifyDataSetChanged();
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
		return position;
	}

	/**
	 * Binds one match row. Score fields are parsed on every call, and the visibility of score,
	 * result and handicap is set per branch because rows are recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BallViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lottery_result_ball_item, null);

			holder = new BallViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.game_name);
			holder.date = (TextView) convertView.findViewById(R.id.game_date);
			holder.result = (TextView) convertView.findViewById(R.id.game_result);
			holder.score = (TextView) convertView.findViewById(R.id.game_score);
			holder.homeTeam = (TextView) convertView.findViewById(R.id.game_zhudui);
			holder.awayTeam = (TextView) convertView.findViewById(R.id.game_cidui);

			holder.handicap = (TextView) convertView.findViewById(R.id.game_rangqiu);
			holder.resultBg = (LinearLayout) convertView.findViewById(R.id.game_result_bg);

			convertView.setTag(holder);
		} else {
			holder = (BallViewHolder) convertView.getTag();
		}

		// 设置时间
		if (!TextUtils.isEmpty(mResults.get(position).getMatchType())) {
			// The getMatchType() value is converted from the time_fortmat pattern to the short
			// time pattern.
			String tmpTime = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat), mLayoutInflater
					.getContext().getString(R.string.time_fortmat_short_hm), mResults.get(position).getMatchType());
			if (!TextUtils.isEmpty(mResults.get(position).getChannelId())) {
				// The first two characters of getChannelId() are dropped and the rest is prefixed
				// to the time; "AB123" gives "123 " followed by the time.
				String tmpEndTime = mResults.get(position).getChannelId().substring(2, mResults.get(position).getChannelId().length());
				tmpTime = tmpEndTime + " " + tmpTime;
			}
			holder.date.setText(tmpTime);
		} else {
			// Cleared so a recycled row does not keep the previous match's time.
			holder.date.setText("");
		}

		// Every parse and setter below runs inside this try, so a failure stops binding at that
		// point without crashing the list.
		try {
			holder.name.setText(mResults.get(position).getMatchId());
			holder.homeTeam.setText(mResults.get(position).getMatchName());
			holder.awayTeam.setText(mResults.get(position).getShortName());
			int homeScore = 0;
			int awayScore = 0;
			// 如果比分为空，则显示--:--
			if (TextUtils.isEmpty(mResults.get(position).getMatchSpread()) || TextUtils.isEmpty(mResults.get(position).getSpreadSide())) {
				// A missing score on either side shows a placeholder, hides the result and uses
				// the neutral background.
				holder.score.setText("--:--");
				holder.score.setVisibility(View.VISIBLE);
				if (holder.result.getVisibility() != View.GONE) {
					holder.result.setVisibility(View.GONE);
				}

				if (mSort == SORT_WAY.bdshengpingfu) {
					String rq = mResults.get(position).getLoseFlag();
					holder.handicap.setText("(" + rq + ")");
				}

				holder.resultBg.setBackgroundResource(R.color.lottery_game_name_color);
			} else {
				String home_team = mResults.get(position).getMatchSpread();
				String away_team = mResults.get(position).getSpreadSide();
				if (!TextUtils.isEmpty(home_team) && !TextUtils.isEmpty(away_team)) {
					// Integer.valueOf throws NumberFormatException on non-numeric text; the catch
					// below then leaves the row as bound so far.
					homeScore = Integer.valueOf(home_team);
					awayScore = Integer.valueOf(away_team);
				}
				int handicap = 0;
				String rqBF = mResults.get(position).getLoseFlag();
				if (!TextUtils.isEmpty(rqBF)) {
					// An empty getLoseFlag() means a handicap of 0.
					handicap = Integer.valueOf(rqBF);
				}
				if (holder.result.getVisibility() != View.VISIBLE) {
					holder.result.setVisibility(View.VISIBLE);
				}

				holder.score.setText(homeScore + ":" + awayScore);
				// A score of -1 on both sides marks a postponed match: the score is hidden, a
				// fixed result text is shown and the neutral background is used.
				if (homeScore == awayScore && homeScore == -1) {
					holder.result.setText("延期");
					holder.score.setVisibility(View.GONE);
					holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);
					if(mSort == SORT_WAY.bdshengpingfu){
						holder.handicap.setText("(" + handicap + ")");
					} else {
						holder.handicap.setVisibility(View.GONE);
					}
				} else {
					switch (mSort) {
					case shengpingfu:
						holder.score.setVisibility(View.VISIBLE);
						holder.result.setVisibility(View.VISIBLE);
						holder.handicap.setVisibility(View.GONE);
						if (homeScore > awayScore) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.win));
							holder.resultBg.setBackgroundResource(R.color.result_ball_win_color);
						} else if (homeScore == awayScore) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.equal));
							holder.resultBg.setBackgroundResource(R.color.result_ball_equal_color);
						} else {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.lose));
							holder.resultBg.setBackgroundResource(R.color.result_ball_lose_color);
						}
						break;
					case bdshengpingfu:
					case rangqiushengpingfu:
						holder.score.setVisibility(View.VISIBLE);
						holder.handicap.setVisibility(View.VISIBLE);
						holder.result.setVisibility(View.VISIBLE);

						// The handicap is added to the home score before comparing. A 1:2 result
						// with handicap +1 becomes 2 vs 2, shown as equal; with -1 it becomes 0 vs
						// 2, shown as lose.
						int home = homeScore + handicap;
						int mid = awayScore;
						holder.homeTeam.setText(mResults.get(position).getMatchName());

						holder.handicap.setText("(" + handicap + ")");
						if (home > mid) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.win));
							holder.resultBg.setBackgroundResource(R.color.result_ball_win_color);
						} else if (home == mid) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.equal));
							holder.resultBg.setBackgroundResource(R.color.result_ball_equal_color);
						} else {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.lose));
							holder.resultBg.setBackgroundResource(R.color.result_ball_lose_color);
						}
						break;
					case bifen:
						holder.handicap.setVisibility(View.GONE);
						holder.result.setVisibility(View.GONE);
						holder.score.setVisibility(View.VISIBLE);

						// The result text is hidden in this mode, but the background still follows
						// the full-time outcome.
						if (homeScore > awayScore) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.win));
							holder.resultBg.setBackgroundResource(R.color.result_ball_win_color);
						} else if (homeScore == awayScore) {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.equal));
							holder.resultBg.setBackgroundResource(R.color.result_ball_equal_color);
						} else {
							holder.result.setText(mLayoutInflater.getContext().getString(R.string.lose));
							holder.resultBg.setBackgroundResource(R.color.result_ball_lose_color);
						}
						break;
					case zongjinqiu:
						holder.score.setVisibility(View.VISIBLE);
						holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);
						// 显示总进球数
						holder.handicap.setVisibility(View.GONE);
						holder.result.setVisibility(View.GONE);
						// A 4:3 result sums to 7 and shows "7+"; a 2:1 result shows "3".
						int score = homeScore + awayScore;
						if (score >= OVERLAP_MATCH_COUNT) {
							holder.score.setText(OVERLAP_MATCH_COUNT + "+");
						} else {
							holder.score.setText(String.valueOf(score));
						}
						break;
					case banquanchang:
						holder.score.setVisibility(View.GONE);
						holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);

						// Half-time scores come from separate fields; an empty home half value
						// leaves both at 0, which is read as equal.
						String ht_team = mResults.get(position).getHalfMatchSpread();
						String at_team = mResults.get(position).getHalfSpreadSide();

						int ht_score = 0;
						int at_score = 0;
						if (!TextUtils.isEmpty(ht_team)) {
							ht_score = Integer.valueOf(ht_team);
							at_score = Integer.valueOf(at_team);
						}

						// 先半场结果，再全场结果
						String result = "";
						// The result is the half-time outcome followed by the full-time outcome,
						// so half 1:0 and full 1:1 gives the win string, then the equal string.
						if (ht_score > at_score)
							result += mLayoutInflater.getContext().getString(R.string.win);
						else if (ht_score == at_score)
							result += mLayoutInflater.getContext().getString(R.string.equal);
						else
							result += mLayoutInflater.getContext().getString(R.string.lose);

						if (homeScore > awayScore)
							result += mLayoutInflater.getContext().getString(R.string.win);
						else if (homeScore == awayScore)
							result += mLayoutInflater.getContext().getString(R.string.equal);
						else
							result += mLayoutInflater.getContext().getString(R.string.lose);
						holder.handicap.setVisibility(View.GONE);
						holder.result.setVisibility(View.VISIBLE);
						holder.result.setText(result);
						break;
					default:
						break;
					}
				}

			}
		} catch (NullPointerException e) {
			// All three catches only print the stack trace; the row is still returned with
			// whatever was bound before the failure.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches one row's child views, found once when the row is inflated.
	 */
	private class BallViewHolder {
		TextView name, date, result, score, homeTeam, awayTeam, handicap;
		LinearLayout resultBg;
	}

}
