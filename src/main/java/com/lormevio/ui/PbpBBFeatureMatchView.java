/*
 * Shows a header line with a list of player events below it. updateData sets the header text, then
 * hands the same string and the event list to the inner adapter. The adapter copies the list and
 * redraws the rows, and in each row the header string decides which of two name columns is
 * highlighted. init must have run through a constructor before updateData, since it creates the
 * adapter and finds the header view.
 */
package com.lormevio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.data.MatchData2;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class PbpBBFeatureMatchView extends LinearLayout {
    private TextView matchResult;
    private MatchListAdapter mAdapter;

    public PbpBBFeatureMatchView(Context context) {
        super(context);
        init(context, null);
    }

    public PbpBBFeatureMatchView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PbpBBFeatureMatchView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, set);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PbpBBFeatureMatchView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children part of this view, which is why
     * findViewById is called on this view itself. The AttributeSet is accepted but not read.
     */
    private void init(Context context, AttributeSet set) {
        LayoutInflater minflater = LayoutInflater.from(context);
        minflater.inflate(R.layout.pbp_bb_feature_match, this, true);
        // This id comes from com.lormevio.match.R, not the app's own R.
        matchResult = (TextView) findViewById(com.lormevio.match.R.id.match_name);
        ListView matchList = (ListView) findViewById(R.id.match_list);
        mAdapter = new MatchListAdapter(minflater);
        matchList.setAdapter(mAdapter);
    }

    /**
     * matchRes serves twice: as the visible header text and as the string that rows are matched
     * against for highlighting.
     */
    public void updateData(String matchRes, List<MatchData2.PlayerEvent> matchList) {
        matchResult.setText(matchRes);
        mAdapter.updateData(matchRes, matchList);
    }

    private static class MatchListAdapter extends BaseAdapter {
        private LayoutInflater mInflter;
        private List<MatchData2.PlayerEvent> matchList = new ArrayList<>();
        private String name;

        MatchListAdapter(LayoutInflater inflter) {
            this.mInflter = inflter;
        }

        /**
         * The events are copied into the adapter's own list, so adding or removing items in the
         * caller's list does not change the rows until the next call. A null list clears all rows,
         * and notifyDataSetChanged makes the ListView rebuild them.
         */
        public void updateData(String matchRes, List<MatchData2.PlayerEvent> matchList) {
            this.matchList.clear();
            if (matchList != null) {
                this.matchList.addAll(matchList);
            }
            this.name = matchRes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return matchList.size();
        }

        @Override
        public Object getItem(int position) {
            return matchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflter.inflate(R.layout.pbp_bb_feature_match_item, parent, false);
            }
            TextView matchName = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_name);
            TextView matchName1 = (TextView) ViewCache.findCachedView(convertView, R.id.match_zhu_name);
            TextView matchName2 = (TextView) ViewCache.findCachedView(convertView, R.id.match_ke_name);
            TextView matchTime = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_time);

            MatchData2.PlayerEvent item = matchList.get(position);
            matchName.setText(item.getTime());
            matchName1.setText(item.getPlayer());
            matchName2.setText(item.getDetail());
            // The player column turns #A16767 when the header contains the row's player. Otherwise
            // the detail column does when the header contains the detail, and failing both, the
            // two stay #525252. With a null header no color is set, so a recycled row keeps its
            // earlier colors. getPlayer and getDetail must be non-null here, since String.contains
            // throws on null.
            if (name != null) {
                if (name.contains(item.getPlayer())) {
                    matchName1.setTextColor(Color.parseColor("#A16767"));
                    matchName2.setTextColor(Color.parseColor("#525252"));
                } else if (name.contains(item.getDetail())) {
                    matchName1.setTextColor(Color.parseColor("#525252"));
                    matchName2.setTextColor(Color.parseColor("#A16767"));
                } else {
                    matchName1.setTextColor(Color.parseColor("#525252"));
                    matchName2.setTextColor(Color.parseColor("#525252"));
                }
            }
            matchTime.setText(item.getType());

            return convertView;
        }
    }
}
