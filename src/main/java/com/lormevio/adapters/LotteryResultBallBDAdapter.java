/*
 * Binds a list of match results to list rows and chooses, for each row, how to present the outcome
 * according to the play type held in mSort. Callers replace or extend the backing list with
 * updateData and switch the play type with setSortWay, and both redraw the list so getView
 * re-renders every visible row. getView reuses rows through a holder stored as the view tag. It
 * then shows a placeholder when either score string is empty, a postponed state when both scores
 * are -1, or otherwise a result string and background color worked out from the parsed scores and
 * handicap.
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

public class LotteryResultBallBDAdapter extends BaseAdapter {

    private static final String TAG = "LotteryResultBallAdapter";
    private static final boolean DEBUG = false;

    private LayoutInflater mLayoutInflater;
    /**
     * Rows are read from this adapter-owned list; later changes to a caller's list only appear
     * through another updateData call.
     */
    private ArrayList<LotteryResultBalls> mResults;

    /**
     * Chooses which branch of the switch in getView renders a scored row; each constant has its
     * own case there.
     */
    public enum SORT_WAY_BD {

        shengpingfu, // 胜平负
        bifen, // 比分
        zongjinqiu, // 总进球数
        banquanchang, // 半全场
        shangxiadanshuang, // 上下单双
        shengfuguoguan, // 胜负过关
    }

    /**
     * Rows render with the shengpingfu rules until setSortWay is called.
     */
    private SORT_WAY_BD mSort = SORT_WAY_BD.shengpingfu;

    /**
     * A null results list leaves an empty list rather than a null field, so getCount returns 0.
     */
    public LotteryResultBallBDAdapter(LayoutInflater layoutInflater, ArrayList<LotteryResultBalls> results) {
        mResults = new ArrayList<>();
        mLayoutInflater = layoutInflater;

        if (results != null) {
            mResults.addAll(results);
        }
    }

    /**
     * With append true the new rows go after the existing ones, and with false they replace all
     * rows; null balls adds nothing, so append false with null just empties the list.
     * notifyDataSetChanged runs in every case.
     */
    public void updateData(ArrayList<LotteryResultBalls> balls, boolean append) {
        if (append) {
            if (balls != null) {
                mResults.addAll(balls);
            }
        } else {
            mResults.clear();
            if (balls != null) {
                mResults.addAll(balls);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Only the rendering rule changes; the data stays as it is and every visible row is re-bound.
     */
    public void setSortWay(SORT_WAY_BD sort) {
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
        // The ID is the row position, so an ID points to a different match after updateData
        // reorders or replaces rows.
        return position;
    }

    /**
     * Converts date from the time_fortmat pattern to the time_fortmat_short pattern through
     * Utility.convertDateFormat; if the conversion gives an empty result, the view keeps its
     * previous text.
     */
    private void setDate(TextView view, String date) {
        String dateString = mLayoutInflater.getContext().getString(R.string.time_fortmat);
        String dateFormat = mLayoutInflater.getContext().getString(R.string.time_fortmat_short);
        String newDateString = Utility.convertDateFormat(dateString, dateFormat, date);

        if (!TextUtils.isEmpty(newDateString)) {
            view.setText(newDateString);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultBallBDViewHolder holder = null;
        if (convertView == null) {
            holder = new ResultBallBDViewHolder();
            // Inflated with no parent; the holder lookups below run only for freshly inflated
            // rows.
            convertView = mLayoutInflater.inflate(R.layout.lottery_result_ball_item, null);

            holder.gameName = (TextView) convertView.findViewById(R.id.game_name);
            holder.gameDate = (TextView) convertView.findViewById(R.id.game_date);
            holder.gameResult = (TextView) convertView.findViewById(R.id.game_result);
            holder.gameScore = (TextView) convertView.findViewById(R.id.game_score);
            holder.homeTeam = (TextView) convertView.findViewById(R.id.game_zhudui);
            holder.awayTeam = (TextView) convertView.findViewById(R.id.game_cidui);
            holder.handicap = (TextView) convertView.findViewById(R.id.game_rangqiu);
            holder.resultBackground = (LinearLayout) convertView.findViewById(R.id.game_result_bg);

            // Storing the holder as the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ResultBallBDViewHolder) convertView.getTag();
        }

        holder.gameName.setText(mResults.get(position).getMatchId());

        // A NullPointerException or NumberFormatException raised while binding below is caught at
        // the end of this block, and the row is returned with whatever had been set before the
        // exception.
        try {
            // A null channel ID gives an empty prefix; otherwise it is concatenated directly, e.g.
            // channel 12 and display name "A" give "12A".
            String channelId = mResults.get(position).getChannelId() != null ? "" + mResults.get(position).getChannelId() : "";
            String mMathcId = channelId + mResults.get(position).getMatchDisplayName();
            holder.gameDate.setText(mMathcId);

            holder.homeTeam.setText(mResults.get(position).getMatchName());
            holder.awayTeam.setText(mResults.get(position).getShortName());

            // Both score strings must be non-empty to show a result. Because rows are recycled,
            // every branch sets the visibility of the score, result and handicap views explicitly.
            if (TextUtils.isEmpty(mResults.get(position).getMatchSpread())
                    || TextUtils.isEmpty(mResults.get(position).getSpreadSide())) {
                holder.gameScore.setText("--:--");
                holder.gameScore.setVisibility(View.VISIBLE);
                if (holder.gameResult.getVisibility() != View.GONE) {
                    holder.gameResult.setVisibility(View.GONE);
                }

                // 胜平负单独处理--显示让球
                if (mSort == SORT_WAY_BD.shengpingfu) {
                    holder.handicap.setVisibility(View.VISIBLE);
                    holder.handicap.setText("(" + mResults.get(position).getLoseFlag() + ")");
                } else {
                    holder.handicap.setVisibility(View.GONE);
                }
                // Resets the background so a recycled row does not keep a previous win, equal or
                // lose color.
                holder.resultBackground.setBackgroundResource(R.color.lottery_game_name_color);
            } else {

                String matchScore = mResults.get(position).getMatchSpread();
                String spreadSide = mResults.get(position).getSpreadSide();
                int homeGoals = 0;
                int awayGoals = 0;
                if (!TextUtils.isEmpty(matchScore) && !TextUtils.isEmpty(spreadSide)) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text; that
                    // exception is caught at the end of the method.
                    homeGoals = Integer.valueOf(matchScore);
                    awayGoals = Integer.valueOf(spreadSide);
                }

                // The handicap is parsed as a float so fractional values such as "-0.5" are kept;
                // an empty string leaves it at 0.
                String loseFlag = mResults.get(position).getLoseFlag();
                float loseFlagNum = 0;
                if (!TextUtils.isEmpty(loseFlag)) {
                    loseFlagNum = Float.valueOf(loseFlag);
                }
                if (holder.gameResult.getVisibility() != View.VISIBLE) {
                    holder.gameResult.setVisibility(View.VISIBLE);
                }
                // The score text is set before the postponed check, e.g. "2:1"; the postponed case
                // then hides it.
                holder.gameScore.setText(homeGoals + ":" + awayGoals);
                // Both scores equal to -1 marks a postponed match, so the score and handicap are
                // hidden and only the result text shows.
                if (homeGoals == awayGoals && homeGoals == -1) {
                    holder.gameResult.setText("延期");
                    holder.handicap.setVisibility(View.GONE);
                    holder.gameScore.setVisibility(View.GONE);
                    holder.resultBackground.setBackgroundResource(R.color.result_game_score_bg);
                } else {
                    // Each case sets its own visibility and background, since a recycled row can
                    // arrive in any earlier state.
                    switch (mSort) {
                        case banquanchang:
                            holder.gameScore.setVisibility(View.GONE);
                            holder.resultBackground.setBackgroundResource(R.color.result_game_score_bg);

                            // halfSpreadSide is parsed only when halfMatchScore is non-empty; both
                            // stay 0 otherwise, which reads as an equal half.
                            String halfMatchScore = mResults.get(position).getHalfMatchSpread();
                            String halfSpreadSide = mResults.get(position).getHalfSpreadSide();
                            int halfHomeGoals = 0;
                            int halfAwayGoals = 0;
                            if (!TextUtils.isEmpty(halfMatchScore)) {
                                halfHomeGoals = Integer.valueOf(halfMatchScore);
                                halfAwayGoals = Integer.valueOf(halfSpreadSide);
                            }

                            // Builds the half-time outcome followed by the full-time outcome, e.g.
                            // half 1:0 and full 1:1 give the win string then the equal string.
                            String mstr = "";
                            if (halfHomeGoals > halfAwayGoals) {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.win);
                            } else if (halfHomeGoals == halfAwayGoals) {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.equal);
                            } else {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.lose);
                            }
                            if (homeGoals > awayGoals) {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.win);
                            } else if (homeGoals == awayGoals) {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.equal);
                            } else {
                                mstr = mstr + mLayoutInflater.getContext().getString(R.string.lose);
                            }

                            holder.handicap.setVisibility(View.GONE);
                            holder.gameResult.setVisibility(View.VISIBLE);
                            holder.gameResult.setText(mstr);
                            break;
                        // The result text is written to a hidden view, so the outcome shows only
                        // through the background color next to the visible score.
                        case bifen:
                            holder.handicap.setVisibility(View.GONE);
                            holder.gameResult.setVisibility(View.GONE);
                            holder.gameScore.setVisibility(View.VISIBLE);

                            // 根据具体比分算出是胜、平、负
                            if (homeGoals > awayGoals) {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.win));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            } else if (homeGoals == awayGoals) {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.equal));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_equal_color);
                            } else {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.lose));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }

                            break;
                        case zongjinqiu:
                            holder.resultBackground.setBackgroundResource(R.color.result_game_score_bg);
                            holder.handicap.setVisibility(View.GONE);
                            holder.gameResult.setVisibility(View.GONE);
                            holder.gameScore.setVisibility(View.VISIBLE);

                            // Sums both sides, e.g. 4:3 gives 7 and shows "7+", while 3:3 shows
                            // "6".
                            int goals = homeGoals + awayGoals;

                            // 总进球数达到7球及以上，显示7+
                            if (goals >= 7) {
                                holder.gameScore.setText("7" + "+");
                            } else {
                                // Java adds left to right, so the two ints are summed before the
                                // string is appended: 2 and 1 give "3", not "21".
                                holder.gameScore.setText(homeGoals + awayGoals + "");
                            }
                            break;
                        case shangxiadanshuang:// 上下单双
                            holder.resultBackground.setBackgroundResource(R.color.result_game_score_bg);
                            holder.gameResult.setVisibility(View.VISIBLE);

                            // 隐藏让球
                            holder.handicap.setVisibility(View.GONE);

                            holder.gameScore.setVisibility(View.VISIBLE);

                            // 根据具体比分算出是上下、单双
                            int score = homeGoals + awayGoals;
                            String result = "";
                            if (score > 2) {
                                result += "上";
                            } else {
                                result += "下";
                            }
                            if (score % 2 == 0) {
                                result += "双";
                            } else {
                                result += "单";
                            }

                            holder.gameResult.setText(result);
                            break;
                        case shengfuguoguan:
                            holder.handicap.setVisibility(View.VISIBLE);
                            holder.gameResult.setVisibility(View.VISIBLE);
                            holder.gameScore.setVisibility(View.VISIBLE);

                            holder.homeTeam.setText(mResults.get(position).getMatchName());
                            // The float is printed as it stands, so a handicap of -1 shows
                            // "(-1.0)".
                            holder.handicap.setText("(" + loseFlagNum + ")");
                            // There is no equal outcome here; a sum that is not strictly greater
                            // counts as a loss. E.g. 1:1 with +0.5 gives 1.5 > 1, a win, and with
                            // -0.5 gives 0.5, a loss.
                            if (homeGoals + loseFlagNum > awayGoals) {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.win));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            } else {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.lose));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            break;
                        case shengpingfu:
                            // The handicap is shown only when it is non-zero, and it is cast to
                            // int for display, so "-1" shows "(-1)".
                            if (loseFlagNum != 0) {
                                holder.handicap.setVisibility(View.VISIBLE);
                                holder.handicap.setText("(" + (int) loseFlagNum + ")");
                            } else {
                                holder.handicap.setVisibility(View.GONE);
                            }

                            holder.gameResult.setVisibility(View.VISIBLE);
                            holder.gameScore.setVisibility(View.VISIBLE);
                            // The int cast truncates toward zero, e.g. home 2 with handicap -0.5
                            // gives 1; with 2:1 and -1 the sum is 1, equal to away, so the row
                            // shows equal.
                            int goalsWithHandicap = (int) (homeGoals + loseFlagNum);

                            holder.homeTeam.setText(mResults.get(position).getMatchName());

                            if (goalsWithHandicap > awayGoals) {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.win));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            } else if (goalsWithHandicap == awayGoals) {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.equal));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_equal_color);
                            } else {
                                holder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.lose));
                                holder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            break;
                    }
                }
            }

        } catch (NullPointerException e1) {
            // The exception is only printed; the partly bound row is still returned below.
            e1.printStackTrace();
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each bind updates them without looking them up again.
     */
    private class ResultBallBDViewHolder {
        TextView gameName;
        TextView gameDate;
        TextView gameResult;
        TextView gameScore;
        TextView homeTeam;
        TextView awayTeam;
        TextView handicap;
        LinearLayout resultBackground;
    }
}
