/*
 * Shows one row per selected football match, with its name and a short home-vs-guest line beside
 * the matching entry from a second, paired list. resetData loads both lists, sorts the selected
 * matches by item id and refreshes the view. onBindViewHolder pairs each row by matching the
 * selected ball's item id against each paired entry's match id. getDuizhengMsg builds both text
 * lines with the close value coloured. resetData also supplies the Context the inflater uses.
 * Until it runs, the row count is zero, so no rows are inflated.
 */
package com.lormevio.lottery.yczs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.lottery.yczs.data.YczsMatchdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class YCZSMatchDetailAdapter extends RecyclerView.Adapter<YCZSMatchDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Copy of the selected set, turned into a list so rows have an order by position.
     */
    private ArrayList<LotteryFootBall> mSelectMatch = new ArrayList<>();
    /**
     * Paired entries, kept in the order given; onBindViewHolder scans them by match id.
     */
    private ArrayList<YczsMatchdate> mPeiduiMatch = new ArrayList<>();

    public void resetData(Context context, HashSet<LotteryFootBall> selectedData, ArrayList<YczsMatchdate> list) {
        // If either argument is null, the earlier data and context stay as they were and no
        // refresh is sent.
        if (selectedData == null || list == null) {
            return;
        }

        mContext = context;

        mSelectMatch.clear();
        mPeiduiMatch.clear();

        mSelectMatch.addAll(selectedData);
        mPeiduiMatch.addAll(list);

        // A HashSet has no set iteration order, so sorting by item id is what gives the rows a
        // stable order.
        Collections.sort(mSelectMatch, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItemIds((LotteryFootBall) o1, (LotteryFootBall) o2);
            }

            public int compareItemIds(LotteryFootBall o1, LotteryFootBall o2) {
                return o1.getItemid().compareTo(o2.getItemid());
            }

        });
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_yczs_peidui, null);
        // 实例化viewholder
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LotteryFootBall ball = mSelectMatch.get(position);

        LotteryFootBall peiduiBall = null;
        // This is a linear search that stops at the first entry whose match id equals the item id.
        // If nothing matches, peiduiBall stays null and the paired side of the row is left blank.
        for (int i = 0; i < mPeiduiMatch.size(); i++) {
            if (ball.getItemid().equals(mPeiduiMatch.get(i).getMatchid())) {
                peiduiBall = mPeiduiMatch.get(i).getBall();
                break;
            }
        }

        holder.zxtime.setText(ball.getName());
        // With no pair found, setText receives null, so the TextView shows empty text.
        holder.pptime.setText(peiduiBall != null ? peiduiBall.getName() : null);

        holder.zxduizheng.setText(getDuizhengMsg(ball));
        holder.ppduizheng.setText(getDuizhengMsg(peiduiBall));
    }

    private CharSequence getDuizhengMsg(LotteryFootBall ball) {
        SpannableString spannableString = null;
        if (ball != null) {
            String hn = ball.getHn();
            String gn = ball.getGn();

            // Each team name is cut to at most five characters. For example, hn "Barcelona", close
            // "-1" and gn "Valencia" give "Barce-1vsValen".
            if (ball.getHn().length() > 5) {
                hn = ball.getHn().substring(0, 5);
            }

            if (ball.getGn().length() > 5) {
                gn = ball.getGn().substring(0, 5);
            }
            String msg = hn + ball.getClose() + "vs" + gn;
            spannableString = new SpannableString(msg);
            int color;
            // The close value must be an integer string, or Integer.valueOf throws
            // NumberFormatException. Values above zero are shown pink, and zero or below green.
            if (Integer.valueOf(ball.getClose()) > 0) {
                color = Color.parseColor("#ff1f9f");
            } else {
                color = Color.parseColor("#35aa63");
            }

            // The span starts right after the truncated home name and covers only the close text.
            // In the example it runs from 5 to 7, which is "-1".
            spannableString.setSpan(new ForegroundColorSpan(color), hn.length(), hn.length() + ball.getClose().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }


    @Override
    public int getItemCount() {
        return mSelectMatch.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView zxtime;
        TextView pptime;

        TextView zxduizheng;
        TextView ppduizheng;

        public ViewHolder(View itemView) {
            super(itemView);
            zxtime = (TextView) itemView.findViewById(R.id.match_zixuan_time);
            pptime = (TextView) itemView.findViewById(R.id.match_peidui_time);
            zxduizheng = (TextView) itemView.findViewById(R.id.match_zixuan_duizheng);
            ppduizheng = (TextView) itemView.findViewById(R.id.match_peidui_duizheng);
        }
    }
}
