/*
 * Lists each selected match as one row, and each row holds its own vertical list of bet records.
 * The constructor takes a snapshot of the selected matches and the bet-item map held in static
 * fields of YCZSPeiduiDetailActivity. It sorts the matches by item id. onBindViewHolder looks up
 * that match's items by item id and gathers their bets into one flat list. It then passes that
 * list to a fresh YczspeiduiItemAdapter set on the row's nested RecyclerView.
 */
package com.lormevio.lottery.yczs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lormevio.data.BetRecord;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.lottery.yczs.activity.YCZSPeiduiDetailActivity;
import com.lormevio.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class YCZSMatchTouzhuDetailAdapter extends RecyclerView.Adapter<YCZSMatchTouzhuDetailAdapter.ViewHolder> {

    ArrayList<LotteryFootBall> matches = new ArrayList<>();
    /**
     * Keyed by match item id. putAll copies only the mappings, so the lists in it are the same
     * objects the activity holds.
     */
    HashMap<String, ArrayList<YCZStouzhuDetailAdapter.TouzhuItem>> mTouzhuItem = new HashMap<>();
    private Context mContext;

    public YCZSMatchTouzhuDetailAdapter(Context context) {

        mContext = context;
        matches.clear();
        matches.addAll(YCZSPeiduiDetailActivity.mSelectedMatches);

        // The item id ordering here matches the order used for rows elsewhere in this package.
        Collections.sort(matches, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItemIds((LotteryFootBall) o1, (LotteryFootBall) o2);
            }

            public int compareItemIds(LotteryFootBall o1, LotteryFootBall o2) {
                return o1.getItemid().compareTo(o2.getItemid());
            }

        });

        mTouzhuItem.clear();
        mTouzhuItem.putAll(YCZSPeiduiDetailActivity.mTouzhuItem);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_yczs_item_peidui, null);
        // 实例化viewholder
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LotteryFootBall ball = matches.get(position);
        // Every selected match needs an entry in this map. Otherwise get returns null and the size
        // call below throws NullPointerException.
        ArrayList<YCZStouzhuDetailAdapter.TouzhuItem> touzhuItems = mTouzhuItem.get(ball.getItemid());

        ArrayList<BetRecord> betRecords = new ArrayList<>();
        // Bets from all items of this match are joined in item order into one list.
        for (int i = 0; i < touzhuItems.size(); i++) {
            betRecords.addAll(touzhuItems.get(i).bets);
        }
        // A new inner adapter is made on each bind, so a recycled holder always shows the current
        // match.
        holder.recyclerView.setAdapter(new YczspeiduiItemAdapter(betRecords, ball.getItemid(), mContext));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_detial);

            // The nested list is sized to the full display width, and its height wraps its rows.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutParams);

            recyclerView.setHasFixedSize(true);
            // 不要随内部滚动
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // The divider is added once, when the holder is built, so rebinding the holder does
            // not stack more dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.yczs_divider));
        }
    }
}
