/*
 * Fills a grid with one text cell per string in mData. Every cell is coloured the same way, driven
 * by a single isSelected flag for the whole grid. resetData swaps the strings and notifies, while
 * setSelected only stores the flag, so its colour appears on the next redraw.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * 快3投注
 */
public class SimpleGridAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "LotteryKuaiThreeAdapter";
    private LayoutInflater mLayoutInflater;
    /**
     * One flag for the whole grid, not per cell; every cell shows either the selected or the
     * default colour.
     */
    private boolean isSelected;
    private String[] mData;

    public SimpleGridAdapter(Context context, String[] data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
    }
    
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    
    public void resetData(String[] data, String[] type) {
        this.mData = data;
        // The data reference is kept as passed, and the grid rebuilds from it right away.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the view's tag on first inflation, so recycled views skip
        // findViewById.
        SimpleGridViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lottery_kuai3_single_item, null);
            holder = new SimpleGridViewHolder();
            holder.numView = (TextView) convertView.findViewById(R.id.kuai3_num);
            convertView.setTag(holder);
        } else {
            holder = (SimpleGridViewHolder) convertView.getTag();
        }
        

        holder.numView.setText(mData[position]);
        
        // The colour is set on every bind, so a recycled cell never keeps the colour from its last
        // state.
        if (isSelected) {
            holder.numView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_selected));
        }else {
            holder.numView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_default));
        }
        
        
        return convertView;
    }

    private class SimpleGridViewHolder {
        TextView numView;
    }

}
