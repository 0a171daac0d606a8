/*
 * Fills a ranking list from OptionalText entries. Each row shows the primary value, the secondary
 * value, and the tertiary value followed by a currency suffix, on alternating backgrounds.
 * setChartList and clearChartList change the backing list without redrawing, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.OptionalText;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 
 * @Description: 奖金排行榜适配器
 */
public class MingrenChartAdapter extends BaseAdapter {

    private static final boolean DEBUG = false;
    private static final String TAG = "MingrenChartAdapter";

    private LayoutInflater mInflater;
    private ArrayList<OptionalText> mCharList;

    public MingrenChartAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        mCharList = new ArrayList<OptionalText>();
    }

    @Override
    public int getCount() {
        return mCharList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItem cannot be used to read rows back.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: the child lookups happen once per inflated row.
        MingrenChartViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MingrenChartViewHolder();
            // Inflated with no parent, so the root's layout parameters are not resolved against
            // the list.
            convertView = mInflater.inflate(R.layout.mingren_chart_item, null);
            viewHolder.num = (TextView) convertView.findViewById(R.id.mingren_chart_item_num);
            viewHolder.username = (TextView) convertView
                    .findViewById(R.id.mingren_chart_item_username);
            viewHolder.award = (TextView) convertView.findViewById(R.id.mingren_chart_item_award);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MingrenChartViewHolder) convertView.getTag();
        }

        // 填充数据
        viewHolder.num.setText(mCharList.get(position).getPrimary());
        viewHolder.username.setText(mCharList.get(position).getSecondary());
        viewHolder.award.setText(mCharList.get(position).getTertiary() + "元");

        // 交替颜色
        if (position % 2 == 0) {
            // Even positions get white and odd positions the chart row color. Both branches set
            // the background because views are recycled.
            convertView.setBackgroundResource(com.lormevio.match.R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.chart_itembg_color);
        }
        return convertView;
    }

    /**
     * Copies the given entries into the adapter's own list; a null list throws from addAll.
     */
    public void setChartList(ArrayList<OptionalText> list) {
        mCharList.clear();
        mCharList.addAll(list);
    }

    public void clearChartList() {
        mCharList.clear();
    }

    private class MingrenChartViewHolder {
        TextView num;
        TextView username;
        TextView award;
    }

}
