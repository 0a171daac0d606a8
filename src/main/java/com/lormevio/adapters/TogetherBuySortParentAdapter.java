/*
 * Shows a single-column list of category names with one highlighted row. setSelectedItem stores
 * the highlighted position without notifying, so the list shows the change on its next redraw.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class TogetherBuySortParentAdapter extends BaseAdapter {
    
    LayoutInflater mLayoutInflater;
    String[] mParentList;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedItem is called.
     */
    private int mSelectedItem = 0;
    
    public TogetherBuySortParentAdapter(LayoutInflater inflater, String[] parentList) {
        mLayoutInflater = inflater;
        mParentList = parentList;
    }

    @Override
    public int getCount() {
        // A null array shows as an empty list.
        return mParentList == null ? 0 : mParentList.length;
    }

    @Override
    public Object getItem(int position) {
        return mParentList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView ctv = null;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.together_buy_category_parent_item, null);
            // The inflated layout's root must itself be a TextView, because the row view is cast
            // to one.
            ctv = (TextView) convertView;
        }else{
            ctv = (TextView)convertView;
        }
        if(position == mSelectedItem){
            ctv.setBackgroundResource(R.color.tb_item_selected_color);
        }else{
            // Resource id 0 removes the background, clearing the highlight from a recycled row.
            ctv.setBackgroundResource(0);
        }
        ctv.setText(mParentList[position]);
        return convertView;
    }
    
    public void setSelectedItem(int pos){
        mSelectedItem = pos;
    }
    
}
