/*
 * Lists past matches from GameInfo rows; each row shows a shortened date, a name, two team names,
 * the score and a result badge. Row taps are reported through HistoryDetialcallback. resetData
 * replaces matchData and refreshes the list. onBindViewHolder reads that list by position and
 * attaches a new click listener on every bind, so the listener always refers to the current row's
 * GameInfo. MoveToPosition scrolls a RecyclerView with a LinearLayoutManager so that a given row
 * comes into view.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.GameInfo;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class MatchAnalyseAdapter extends RecyclerView.Adapter<MatchAnalyseAdapter.ViewHolder> {
    private Context context;
    private ArrayList<GameInfo> matchData = new ArrayList<>();
    /**
     * Optional; a tap with no callback set does nothing.
     */
    private HistoryDetialcallback detialcallback;

    public void setDetialcallback(HistoryDetialcallback detialcallback) {
        this.detialcallback = detialcallback;
    }

    public MatchAnalyseAdapter(Context context) {
        this.context = context;
        this.detialcallback = detialcallback;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_analyse_match, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GameInfo gameInfo = matchData.get(position);
        if (gameInfo != null) {
            // The callback receives the row's getWeather value as its string argument.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detialcallback != null)
                        detialcallback.historyCallback(gameInfo.getWeather());
                }
            });
            // getLogo is parsed with the pattern yyyy-MM-dd and shown with yy-MM-dd, which drops
            // the century digits.
            holder.time.setText(Utility.convertDateFormat("yyyy-MM-dd", "yy-MM-dd", gameInfo.getLogo()));
            holder.match_name.setText(gameInfo.getName());
            // Both team names are cut to five characters: getCoach fills zhu and getVenue fills
            // ke.
            holder.zhu.setText(gameInfo.getCoach().length() > 5 ? gameInfo.getCoach().substring(0, 5) : gameInfo.getCoach());
            holder.ke.setText(gameInfo.getVenue().length() > 5 ? gameInfo.getVenue().substring(0, 5) : gameInfo.getVenue());
            holder.score.setText(gameInfo.getHomeScore() + "-" + gameInfo.getAwayScore());
            // getDate carries the result code: "3" shows 胜 (win), "1" shows 平 (draw), and any
            // other value, null included, falls through to 负 (loss).
            String result = gameInfo.getDate();
            if ("3".equals(result)) {
                holder.spf.setText("胜");
                holder.spf.setBackgroundResource(R.drawable.football_analyse_sheng);
            } else if ("1".equals(result)) {
                holder.spf.setText("平");
                holder.spf.setBackgroundResource(R.drawable.football_analyse_ping);
            } else {
                holder.spf.setText("负");
                holder.spf.setBackgroundResource(R.drawable.football_analyse_fu);
            }
            // When getTime is "1", zhu is coloured #A16767 and ke #525252; any other value swaps
            // the two. Both views are set every time, so a recycled row never keeps the other
            // side's colour.
            if ("1".equals(gameInfo.getTime())) {
                holder.zhu.setTextColor(Color.parseColor("#A16767"));
                holder.ke.setTextColor(Color.parseColor("#525252"));
            } else {
                holder.ke.setTextColor(Color.parseColor("#A16767"));
                holder.zhu.setTextColor(Color.parseColor("#525252"));
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the entries are copied into
     * matchData, replacing the old ones.
     */
    public void resetData(ArrayList<GameInfo> datas) {
        if (datas != null) {
            matchData.clear();
            matchData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return matchData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, match_name, zhu, ke, score, spf;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            match_name = (TextView) itemView.findViewById(R.id.match_name);
            zhu = (TextView) itemView.findViewById(R.id.zhu);
            ke = (TextView) itemView.findViewById(R.id.ke);
            score = (TextView) itemView.findViewById(R.id.score);
            spf = (TextView) itemView.findViewById(R.id.spf);
        }
    }

    /**
     * Needs a LinearLayoutManager, or the cast fails. A target at or above the first visible row,
     * or below the last, uses scrollToPosition. A target inside the visible range is scrolled by
     * its child's top offset so it lands at the top. For example, with rows 4 to 9 visible and n =
     * 6, child 2 is measured and its top, say 300, is passed to scrollBy.
     */
    public void MoveToPosition(RecyclerView recyclerView, int n) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
        }

    }

    /**
     * Set through setDetialcallback and called from the row click listener on the UI thread.
     */
    public interface HistoryDetialcallback {
        void historyCallback(String url);
    }
}
