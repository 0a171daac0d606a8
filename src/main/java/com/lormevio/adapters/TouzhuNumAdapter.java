/*
 * Shows a list of labelled balls, coloring each label with the red color resource when its
 * StateFlagData is enabled and the blue one otherwise.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.StateFlagData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class TouzhuNumAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StateFlagData> mList;




    public TouzhuNumAdapter(Context context){
        mContext = context;
        mList = new ArrayList<StateFlagData>();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        TextView ball;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.touzhu_code_ballitem_view, null);
            ball = (TextView) convertView.findViewById(R.id.touzhu_code_ball_item_ball);
            // The TextView itself is stored as the tag, so the reuse branch casts the tag straight
            // back to it.
            convertView.setTag(ball);
        }else {
            ball = (TextView) convertView.getTag();
        }

        ball.setText(mList.get(position).getLabel());
        if (mList.get(position).getEnabled()) {
            ball.setTextColor(mContext.getResources().getColor(R.color.sharemoney_touzhuball_redcolor));
        }else {
            ball.setTextColor(mContext.getResources().getColor(R.color.sharemoney_touzhuball_bluecolor));
        }

        return convertView;
    }

	/**
	 * 设置数据
	 * @param list 数据源
	 */
    public void setListData(ArrayList<StateFlagData> list){
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not show. No redraw happens here, so callers call notifyDataSetChanged after setting
        // data.
        mList.clear();
        mList.addAll(list);
    }
}
