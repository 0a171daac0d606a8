/*
 * Lists leagues from LeagueFilterItem entries in a BaseAdapter and keeps a list of selected league
 * ids that taps toggle. getView inflates or reuses a row and hands it to setUpView, which styles
 * the row as selected when its id is in the selection list and installs a click listener. A click
 * adds or removes the id and rebinds only that row through updateItem. The selection list is
 * shared by reference through the constructor, getSelectList and setSelectList, so ids changed by
 * taps appear in the caller's list.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.LeagueFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事筛选列表 Adapter
 *
 */
public class MatchFilterAdapter extends BaseAdapter {

    private static final int TEXT_COLOR_NORMAIL = Color.parseColor("#525252");
    private static final int TEXT_COLOR_SELECTED = Color.parseColor("#FFFFFF");

    private Context context;

    private List<LeagueFilterItem> mList;

    /**
     * Ids of the selected leagues; held by reference, not copied, so the list passed in is the one
     * that taps modify.
     */
    private ArrayList<String> mSelectList;

    public MatchFilterAdapter(List<LeagueFilterItem> list, ArrayList<String> selectList) {
        super();
        // Null inputs become empty lists, so mList and mSelectList are not null after
        // construction.
        if (list == null) {
            list = new ArrayList<LeagueFilterItem>();
        }
        if (selectList == null) {
            selectList = new ArrayList<String>();
        }
        mList = list;
        mSelectList = selectList;
    }

    /**
     * 刷新数据
     *
     * @param list 数据
     */
    public void refresh(List<LeagueFilterItem> list) {
        if (list == null) {
            list = new ArrayList<LeagueFilterItem>();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    /**
     * 获取选择列表
     */
    public ArrayList<String> getSelectList() {
        return mSelectList;
    }

    /**
     * 设置选中列表
     */
    public void setSelectList(ArrayList<String> selectList) {
        mSelectList = selectList == null ? new ArrayList<String>() : selectList;
        notifyDataSetChanged();
    }

    @Override
    public LeagueFilterItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id follows the position and not the league when refresh
        // changes the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MatchFilterViewHolder holder;
        if (convertView == null) {
            // The context comes from the parent of the first row that is inflated and is reused
            // after that.
            if (context == null) {
                context = parent.getContext();
            }
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_match_filter, parent, false);
            holder = new MatchFilterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MatchFilterViewHolder) convertView.getTag();
        }
        setUpView(position, holder);
        return convertView;
    }

    private void updateItem(final int position, View view) {
        //见 getView，tag即为view holder
        final MatchFilterViewHolder holder = (MatchFilterViewHolder) view.getTag();
        // Rebinds this one row in place instead of calling notifyDataSetChanged, which would
        // redraw every row.
        setUpView(position, holder);
    }

    private void setUpView(final int position, final MatchFilterViewHolder holder) {
        final LeagueFilterItem item = getItem(position);
        if (item == null) {
            return;
        }
        final String leagueId = item.getLeagueId();
        holder.typeText.setText(item.getLeagueName());
        holder.countText.setText(String.valueOf(item.getMatchCount()));
        // isSelected is computed at bind time and captured by the listener below, which is why a
        // tap must rebind the row: the next tap then sees the new state.
        final boolean isSelected = mSelectList != null && mSelectList.contains(leagueId);
        if (isSelected) {
            holder.rootView.setBackgroundResource(R.drawable.bg_match_filter_selected);
            holder.typeText.setTextColor(TEXT_COLOR_SELECTED);
            holder.countText.setTextColor(TEXT_COLOR_SELECTED);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.bg_match_filter_normal);
            holder.typeText.setTextColor(TEXT_COLOR_NORMAIL);
            holder.countText.setTextColor(TEXT_COLOR_NORMAIL);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping an unselected row adds its id; the rebind then shows it
                // selected and installs a listener with isSelected true, so the next tap removes
                // the id again.
                if (isSelected) {
                    mSelectList.remove(leagueId);
                } else {
                    // add runs only when contains was false, so taps never add the same id twice.
                    mSelectList.add(leagueId);
                }
                updateItem(position, holder.rootView);
            }
        });
    }

    private class MatchFilterViewHolder {

        private View rootView;

        private TextView typeText;
        private TextView countText;

        MatchFilterViewHolder(View rootView) {
            this.rootView = rootView;
            this.typeText = (TextView) rootView.findViewById(R.id.match_filter_type);
            this.countText = (TextView) rootView.findViewById(R.id.match_filter_count);
        }
    }

}
