/*
 * Shows one row per GameInfo for a team's past or upcoming matches. Only TYPE_COMMING is handled
 * differently in getView; all other types show a score and a result. Within a row, getDate holds
 * the result code ("3" win, "1" draw, "0" loss). getTime equal to "1" makes the home side the team
 * being highlighted; any other value highlights the guest side. updateData replaces the rows and
 * notifies.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.GameInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class StangingsAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    /**
     * A private copy of the rows; the list passed in is never kept.
     */
    ArrayList<GameInfo> mData = new ArrayList<>();
    public static final int TYPE_HOME_TEAM = 1;
    public static final int TYPE_GEST_TEAM = 2;
    public static final int TYPE_HISTORY = 3;
    public static final int TYPE_COMMING = 4;
    private int type;

    /**
     * A null list gives an empty adapter.
     */
    public StangingsAdapter(Context c, ArrayList<GameInfo> data, int type) {
        if (data != null) {
            mData.addAll(data);
        }
        mInflater = LayoutInflater.from(c);
        this.type = type;
    }

    /**
     * A null or empty list clears every row instead of keeping the old ones.
     */
    public void updateData(ArrayList<GameInfo> data) {
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        } else {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so nothing carries
        // over from an earlier bind.
        View v = mInflater.inflate(R.layout.pbp_stangings_item, null);
        GameInfo data = mData.get(position);
        TextView leagueName = (TextView) v.findViewById(R.id.ln);
        leagueName.setText(data.getName());
        TextView leagueTime = (TextView) v.findViewById(com.lormevio.match.R.id.time);
        leagueTime.setText(data.getLogo());
        TextView leagueRes = (TextView) v.findViewById(R.id.cg);
        TextView score = (TextView) v.findViewById(com.lormevio.match.R.id.score);
        TextView hn = (TextView) v.findViewById(R.id.hn);
        hn.setText(data.getCoach());
        TextView gn = (TextView) v.findViewById(R.id.gn);
        gn.setText(data.getVenue());
        // Both team names and the result start in the neutral colour and are not bold; the
        // branches below change only the highlighted side.
        hn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_content_color));
        gn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_content_color));
        leagueRes.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_content_color));
        TextPaint hnTP = hn.getPaint();
        hnTP.setFakeBoldText(false);
        TextPaint gnTP = gn.getPaint();
        gnTP.setFakeBoldText(false);
        TextPaint ckTP = leagueRes.getPaint();
        // Upcoming matches hide the score and show getLeague in the result column; the highlighted
        // side is only made bold.
        if (type == StangingsAdapter.TYPE_COMMING) {
            ckTP.setFakeBoldText(false);
            score.setVisibility(View.GONE);
            leagueRes.setText(data.getLeague());
            if ("1".equals(data.getTime())) {
                hnTP.setFakeBoldText(true);
            } else {
                gnTP.setFakeBoldText(true);
            }
        } else {
            ckTP.setFakeBoldText(true);
            score.setVisibility(View.VISIBLE);
            // The score is joined as home:away, for example 2 and 1 give "2:1".
            score.setText(data.getHomeScore() + ":" + data.getAwayScore());
            String id = data.getDate();
            // Code "3" is a win. With getTime "1", the result and the home name both use the win
            // colour and the home name is bold.
            if ("3".equals(id)) {
                leagueRes.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_sheng_color));
                leagueRes.setText("胜");
                if ("1".equals(data.getTime())) {
                    hn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_sheng_color));
                    hnTP.setFakeBoldText(true);
                } else {
                    gn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_sheng_color));
                    gnTP.setFakeBoldText(true);
                }
            } else if ("1".equals(id)) {
                leagueRes.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_ping_color));
                leagueRes.setText("平");
                if ("1".equals(data.getTime())) {
                    hnTP.setFakeBoldText(true);
                } else {
                    gnTP.setFakeBoldText(true);
                }
            } else {
                // The loss colour is set on the result for any code other than "3" or "1". Only
                // "0" also marks a side; any other code shows "--".
                leagueRes.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_fu_color));
                if ("0".equals(id)) {
                    leagueRes.setText("负");
                    if ("1".equals(data.getTime())) {
                        hn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_fu_color));
                        hnTP.setFakeBoldText(true);
                    } else {
                        gn.setTextColor(mInflater.getContext().getResources().getColor(R.color.score_history_fu_color));
                        gnTP.setFakeBoldText(true);
                    }
                } else {
                    leagueRes.setText("--");
                }
            }
        }

        return v;
    }

}
