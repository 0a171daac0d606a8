/*
 * Adapter that turns a list of BasketballResult records into list rows showing match name, teams,
 * a date line, a score and a colored result label. The caller fills the list through the
 * constructor or updateData, and setSortWay picks which of the five SORT_WAY rules getView uses to
 * read the score; both trigger notifyDataSetChanged, so the list view calls getView again for
 * visible rows. getView reuses recycled rows through a ViewHolder kept in the view tag, and resets
 * each child's visibility on every pass, because a recycled row may carry state left by another
 * record or rule.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.BasketballResult;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class LotteryResultBasketBallAdapter extends BaseAdapter {
    private static final String TAG = "LotteryResultBasketBallAdapter";
    private static final boolean DEBUG = false;
    /**
     * Selects how getView reads a finished score; banquanchang has no case in the switch, so under
     * it only the shared score text and visibility set before the switch are shown.
     */
    public enum SORT_WAY{
        shengfu,
        rangfenshengfu,
        daxiaofen,
        shengfencha,
        banquanchang
    }
    /**
     * Own list of entries; the adapter never hands this list out, so rows change only through the
     * constructor and updateData.
     */
    private ArrayList<BasketballResult> mResults = new ArrayList<BasketballResult>();
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to shengfu until setSortWay is called.
     */
    private SORT_WAY mSort = SORT_WAY.shengfu;

    /**
     * Copies the given entries into the adapter's own list, so later adds to the caller's list do
     * not show up; null gives an empty adapter.
     */
    public LotteryResultBasketBallAdapter(LayoutInflater inflater, ArrayList< BasketballResult > results){
        mLayoutInflater = inflater;
        if(results != null)
            mResults.addAll(results);
    }

    /**
     * With isAppend the new entries go after the current ones; otherwise the list is cleared
     * first, so passing null with isAppend false empties the adapter.
     */
    public void updateData(ArrayList<BasketballResult> results, boolean isAppend){
        if(isAppend){
            if(results != null)
                mResults.addAll(results);
        }else{
            mResults.clear();
            if(results != null){
                mResults.addAll(results);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only how existing rows are read; the data itself is untouched, and the refresh makes
     * visible rows redraw with the new rule.
     */
    public void setSortWay(SORT_WAY sortWay){
        mSort = sortWay;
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
        // The position doubles as the id, so an id names a slot, not a record, and shifts when the
        // list is replaced.
        return position;
    }
    private void setDate(TextView dateView, String value){
        String date = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat), mLayoutInflater.getContext().getString(R.string.time_fortmat_short), value);
   
        if(!TextUtils.isEmpty(date)){
            dateView.setText(date);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if(view ==null){
            // First use of this row slot: inflate the layout and cache its child views in a
            // ViewHolder, so recycled rows skip findViewById.
            view = mLayoutInflater.inflate(R.layout.lottery_result_basketball_item, null);
            viewHolder = new ViewHolder(); 
            viewHolder.gameName = (TextView) view.findViewById(R.id.game_name);
            viewHolder.gameDate = (TextView) view.findViewById(R.id.game_date);
            viewHolder.gameResult = (TextView) view.findViewById(R.id.game_result);
            viewHolder.gameScore = (TextView) view.findViewById(R.id.game_score);
            viewHolder.homeTeam = (TextView) view.findViewById(R.id.game_zhudui);
            viewHolder.guestTeam = (TextView) view.findViewById(R.id.game_cidui);
            viewHolder.handicap = (TextView) view.findViewById(R.id.game_rangqiu);
            viewHolder.resultBackground = (LinearLayout) view.findViewById(R.id.game_result_bg); 
            
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)(view.getTag());
        }
        
        // The date row is filled only when both fields are non-empty. Otherwise it is cleared.
        if (!TextUtils.isEmpty(mResults.get(position).getMatchType())
                  && !TextUtils.isEmpty(mResults.get(position).getChannelId())) {
          // getMatchType holds a time string that is reformatted from the time_fortmat pattern to
          // time_fortmat_short_hm.
          String  mTime = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat), mLayoutInflater.getContext().getString(R.string.time_fortmat_short_hm), mResults.get(position).getMatchType());
          // Drops the first two characters of the channel id; an id of 7 characters keeps its last
          // 5. This runs outside the try block below.
          String date = mResults.get(position).getChannelId().substring(2,  mResults.get(position).getChannelId().length());    
         viewHolder.gameDate.setText(date + " " + mTime);
        } else {
            viewHolder.gameDate.setText("");
        }
        
        // Any parse or null failure below is caught and printed, and the row is returned with only
        // the fields set before the failure.
        try{
            viewHolder.gameName.setText(mResults.get(position).getMatchDisplayName());
            viewHolder.homeTeam.setText(mResults.get(position).getMatchName());
            viewHolder.guestTeam.setText(mResults.get(position).getShortName());

            // Without both score fields the row shows a placeholder score, hides the result label
            // and uses the neutral background.
            if(TextUtils.isEmpty(mResults.get(position).getMatchSpread()) || TextUtils.isEmpty(mResults.get(position).getSpreadSide())  ){
                viewHolder.gameScore.setText("--:--");
                viewHolder.gameScore.setVisibility(View.VISIBLE);
               if(viewHolder.gameResult.getVisibility() != View.GONE){
                   viewHolder.gameResult.setVisibility(View.GONE);
               }
               viewHolder.resultBackground.setBackgroundResource(R.color.lottery_game_name_color);
            }else{
                // Defaults of 0 stay in use when an optional field below is empty.
                int homeScore = 0, guestScore = 0;
                Float handicap = 0.0f, dxfflag = 0f;
                String scoreText = mResults.get(position).getMatchSpread();
                String lossFlag = mResults.get(position).getSpreadSide();
                 String teamScore = mResults.get(position).getExtraText();
                
                 // total points line for the big/small play
                 if(!TextUtils.isEmpty(teamScore)){
                     // Float.valueOf throws NumberFormatException on text that is not a number;
                     // the catch below handles it.
                     dxfflag = Float.valueOf(teamScore);
                 }
             
                if(!TextUtils.isEmpty(scoreText) && !TextUtils.isEmpty(lossFlag)){
                    // getMatchSpread is read as the home score and getSpreadSide as the guest
                    // score, e.g. "98" and "91" give homeScore 98 and guestScore 91; text such as
                    // "98.0" fails Integer.valueOf.
                    homeScore = Integer.valueOf(scoreText);
                    guestScore = Integer.valueOf(lossFlag);
                }
                String bonusRq = mResults.get(position).getLoseFlag();
                if(!TextUtils.isEmpty(bonusRq)){
                	// getLoseFlag supplies the handicap used by rangfenshengfu, e.g. "-7.5" gives
                	// -7.5.
                	handicap = Float.valueOf(bonusRq);
                }

                // A recycled row may have come from the placeholder branch with the label hidden.
                if (viewHolder.gameResult.getVisibility() != View.VISIBLE) {
                    viewHolder.gameResult.setVisibility(View.VISIBLE);
                }
                // Guest score is printed first, so 98 home and 91 guest show as "91:98".
                viewHolder.gameScore.setText(guestScore +  ":" + homeScore);

                // a -1:-1 score marks a postponed game
                if(homeScore == guestScore && homeScore == -1){
                    viewHolder.gameResult.setText("延期");
                    // Score and handicap are hidden here; each switch case below sets them visible
                    // again, which a recycled postponed row needs.
                    viewHolder.handicap.setVisibility(View.GONE);
                    viewHolder.gameScore.setVisibility(View.GONE);
                    viewHolder.resultBackground.setBackgroundResource(R.color.result_game_score_bg);
                }else {
                    switch (mSort){
                        case shengfu:
                            viewHolder.gameScore.setVisibility(View.VISIBLE);
                            viewHolder.gameResult.setVisibility(View.VISIBLE);
                            viewHolder.handicap.setVisibility(View.GONE);
                            // Plain comparison of the two scores: 98 against 91 shows the win
                            // string on the win color.
                            if(homeScore > guestScore){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.win));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            }else if(homeScore == guestScore){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.equal));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_equal_color);
                            }else{
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.lose));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            break;
                        case rangfenshengfu:
                            viewHolder.gameScore.setVisibility(View.VISIBLE);
                            viewHolder.handicap.setVisibility(View.VISIBLE);
                            viewHolder.gameResult.setVisibility(View.VISIBLE);
                            // The scores are parsed again as Float so a fractional handicap can be
                            // added to the home side.
                            Float hs = Float.valueOf(scoreText);
                            Float gs = Float.valueOf(lossFlag);
                            // With 98, 91 and handicap -7.5, hs becomes 90.5, which is below 91,
                            // so the row shows the lose string.
                            hs += handicap;
                            viewHolder.homeTeam.setText(mResults.get(position).getMatchName());
                            viewHolder.handicap.setText("(" + handicap + ")");
                            if(hs > gs){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.win));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            }else if(hs.equals(gs)){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.equal));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_equal_color);
                            }else{
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.lose));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            break;
                        case daxiaofen:
                            viewHolder.handicap.setVisibility(View.GONE);
                            viewHolder.gameResult.setVisibility(View.VISIBLE);
                            viewHolder.gameScore.setVisibility(View.VISIBLE);
                            // The sum of both scores is compared with the line from getExtraText:
                            // 98 + 91 = 189 against 185.5 shows the big string. When the sum
                            // equals the line neither branch runs and the label and background
                            // keep whatever they held before.
                            Float point = Float.valueOf(homeScore + guestScore);
                            if(point > dxfflag){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.big));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            }else if(point < dxfflag){
                                viewHolder.gameResult.setText(mLayoutInflater.getContext().getString(R.string.small));
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            break;
                        case shengfencha:
                            viewHolder.gameScore.setVisibility(View.VISIBLE);
                            viewHolder.handicap.setVisibility(View.GONE);
                            viewHolder.gameResult.setVisibility(View.VISIBLE);
                            // A tie falls into the else branch, the same as a guest win.
                            if(homeScore > guestScore){
                                viewHolder.gameResult.setText("主胜");
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_win_color);
                            }else{
                                viewHolder.gameResult.setText("客胜");
                                viewHolder.resultBackground.setBackgroundResource(R.color.result_ball_lose_color);
                            }
                            // point difference shown as its range bucket
                            int cha = Math.abs(homeScore - guestScore);
                            // With 98 and 91 the difference is 7, which lands in the "6-10"
                            // bucket; the final else takes every value not matched by the five
                            // ranges.
                            if(cha > 0 && cha < 6){
                                 viewHolder.gameScore.setText("1-5");
                            }else if(cha > 5 && cha < 11){
                                viewHolder.gameScore.setText("6-10");
                            }else if(cha > 10 && cha < 16){
                                viewHolder.gameScore.setText("11-15");
                            }else if(cha > 15 && cha < 21){
                                viewHolder.gameScore.setText("16-20");
                            }else if(cha > 20 && cha < 26){
                                viewHolder.gameScore.setText("21-25");
                            }
                            else{
                                viewHolder.gameScore.setText("26+");
                            }
                            break;
                        // banquanchang reaches here and keeps the text and visibility set before
                        // the switch.
                        default:
                            break;
                    }
                }

            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch (NumberFormatException e){
        	e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's child views found once at inflation; stored with setTag and read back with
     * getTag when the row is recycled.
     */
    private class ViewHolder{
        TextView gameName;
        TextView gameDate;
        TextView gameResult;
        TextView gameScore;
        TextView homeTeam;
        TextView guestTeam;
        /**
         * Shown only under rangfenshengfu, where it displays the handicap in parentheses.
         */
        TextView handicap;
        /**
         * Container whose background color reflects the outcome: win, tie, lose, postponed or
         * neutral.
         */
        LinearLayout resultBackground;
    }
}
