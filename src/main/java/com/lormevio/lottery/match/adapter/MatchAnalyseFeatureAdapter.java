/*
 * Shows up to three GameInfo entries in a RecyclerView, each row with a shortened date, a name,
 * two labels cut to five characters, a fixed "VS" and a league text. resetData replaces the
 * backing list and refreshes the view, and onBindViewHolder fills the cached views of each row.
 * MoveToPosition scrolls a RecyclerView, which must use a LinearLayoutManager.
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

public class MatchAnalyseFeatureAdapter extends RecyclerView.Adapter<MatchAnalyseFeatureAdapter.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter: resetData copies entries into it, so later changes to the caller's
     * list are not seen here.
     */
    private ArrayList<GameInfo> matchData = new ArrayList<GameInfo>();

    public MatchAnalyseFeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MatchAnalyseFeatureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_analyse_match, parent, false);
        return new MatchAnalyseFeatureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameInfo data = matchData.get(position);
        // A null entry leaves the holder untouched, so a recycled row keeps the text and colours
        // it showed before.
        if (data != null) {
            // The value from getLogo is parsed as yyyy-MM-dd and shown as yy-MM-dd, so the
            // four-digit year keeps only its last two digits.
            holder.time.setText(Utility.convertDateFormat("yyyy-MM-dd", "yy-MM-dd", data.getLogo()));
            holder.match_name.setText(data.getName());
            // Labels longer than five characters are cut: "ABCDEFG" shows as "ABCDE", while "ABC"
            // is shown unchanged.
            holder.zhu.setText(data.getCoach().length() > 5 ? data.getCoach().substring(0, 5) : data.getCoach());   
            holder.ke.setText(data.getVenue().length() > 5 ? data.getVenue().substring(0, 5) : data.getVenue());
            
            holder.score.setText("VS");
            holder.spf.setBackgroundColor(Color.WHITE);
            holder.spf.setTextColor(Color.parseColor("#525252"));
            holder.spf.setText(data.getLeague());
            // Only the exact string "1" gives zhu the first colour; any other value, null
            // included, gives it to ke. Both views are coloured in each branch so a recycled row
            // never keeps the previous highlight.
            if ("1".equals(data.getTime())) {
                holder.zhu.setTextColor(Color.parseColor("#A16767"));
                holder.ke.setTextColor(Color.parseColor("#525252"));
            }else{
                holder.ke.setTextColor(Color.parseColor("#A16767"));
                holder.zhu.setTextColor(Color.parseColor("#525252"));
            }
        }
    }

    public void resetData(ArrayList<GameInfo> list) {
        // A null list is ignored and the current rows stay.
        if (list != null) {
            matchData.clear();
            matchData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the rows at three: seven entries show three, two entries show two.
        return matchData.size() <= 3 ? matchData.size() : 3;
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
     * 滑动到指定位置
     */
    public void MoveToPosition(RecyclerView mRecyclerView, int position) {
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            // 目标位置在第一个可见项之前（已滑出屏幕），直接跳转
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // 目标位置在可见范围内，滚动使其位于顶部
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            // getChildAt counts from the first visible child, so with firstItem 4 and position 6
            // the child at index 2 is used, and scrolling by its top offset moves it to the top
            // edge.
            mRecyclerView.scrollBy(0, top);
        } else {
            // 目标位置在最后一个可见项之后，直接跳转
            mRecyclerView.scrollToPosition(position);
        }
    }
}
