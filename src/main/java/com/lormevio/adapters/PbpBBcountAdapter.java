/*
 * Binds player statistic rows, each one a comma-separated string, into a fourteen-column table
 * row. getView inflates item_basket_countpdata or reuses a recycled row together with its
 * CountViewHolder tag. For a non-empty entry it splits the string and writes each field into its
 * column. Row 0 takes the title color resource and every later row the regular text color.
 * updateData replaces the whole list and refreshes.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PBP篮球页面,统计数据Adapter
 */
public class PbpBBcountAdapter extends BaseAdapter {

    private static final String TAG = "PbpBBcountAdapter";
    private static final boolean DEBUG = false;

    //内容颜色
    private int mContentColor;


    /**
     * Raw rows in display order. The entry at index 0 is the only one drawn with the title color.
     */
    private List<String> mData = new ArrayList<String>();
    private Context mContext;

    /**
     * mContentColor is left unset here; it is only assigned inside getView.
     */
    public PbpBBcountAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list empties the table; otherwise the new rows fully replace the old ones.
     */
    public void updateData(List<String> newData) {
        mData.clear();
        if (newData != null)
            mData.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent. The holder starts empty and only gets its views during
            // the first non-empty bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_basket_countpdata, null);
            holder = new CountViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (CountViewHolder) convertView.getTag();
        }

        // Each entry is one comma-separated row with at least 14 fields, indexes 0 to 13; fewer
        // fields throw ArrayIndexOutOfBoundsException. Trailing empty fields are kept, so "C,30,12"
        // followed by eleven empty fields splits into 14 elements and shows the empty ones blank.
        // A null or empty entry leaves the row's views untouched, so a recycled row keeps
        // its previous text.
        if (!TextUtils.isEmpty(mData.get(position))) {
            // Both branches split and assign the same 14 fields and differ only in the color
            // resource loaded into mContentColor. That field is overwritten on every bind, so it
            // holds only the color of the row bound last.
            if (position == 0) {
                // Resolved from the match package's resources, while later rows use a color from
                // the lottery package.
                mContentColor = mContext.getResources().getColor(com.lormevio.match.R.color.score_area_title_color);

                // Each view is looked up by id on every bind and stored in the holder, so the
                // holder always points at this row's children rather than at views cached from an
                // earlier bind.
                holder.positionView = (TextView) convertView.findViewById(R.id.weizhi);
                // split runs again for every column, so a row is split fourteen times. Index 0
                // goes to positionView, index 1 to the time view, and indexes 2 to 13 to the
                // remaining holder views in declaration order.
                holder.positionView.setText(mData.get(position).split(",", -1)[0]);
                holder.positionView.setTextColor(mContentColor);
                // The time view is a local lookup and is never stored in the holder.
                TextView time = (TextView) convertView.findViewById(com.lormevio.match.R.id.time);
                time.setText(mData.get(position).split(",", -1)[1]);
                time.setTextColor(mContentColor);
                holder.scoreView = (TextView) convertView.findViewById(com.lormevio.match.R.id.score);
                holder.scoreView.setText(mData.get(position).split(",", -1)[2]);
                holder.scoreView.setTextColor(mContentColor);
                holder.basketView = (TextView) convertView.findViewById(com.lormevio.match.R.id.basket);
                holder.basketView.setText(mData.get(position).split(",", -1)[3]);
                holder.basketView.setTextColor(mContentColor);
                holder.assistView = (TextView) convertView.findViewById(com.lormevio.match.R.id.zhugong);
                holder.assistView.setText(mData.get(position).split(",", -1)[4]);
                holder.assistView.setTextColor(mContentColor);
                holder.shotView = (TextView) convertView.findViewById(R.id.toulan);
                holder.shotView.setText(mData.get(position).split(",", -1)[5]);
                holder.shotView.setTextColor(mContentColor);
                holder.threePointView = (TextView) convertView.findViewById(R.id.sanfen);
                holder.threePointView.setText(mData.get(position).split(",", -1)[6]);
                holder.threePointView.setTextColor(mContentColor);
                holder.freeThrowView = (TextView) convertView.findViewById(R.id.faqiu);
                holder.freeThrowView.setText(mData.get(position).split(",", -1)[7]);
                holder.freeThrowView.setTextColor(mContentColor);
                holder.stealView = (TextView) convertView.findViewById(R.id.qiangduan);
                holder.stealView.setText(mData.get(position).split(",", -1)[8]);
                holder.stealView.setTextColor(mContentColor);
                holder.turnoverView = (TextView) convertView.findViewById(R.id.shiwu);
                holder.turnoverView.setText(mData.get(position).split(",", -1)[9]);
                holder.turnoverView.setTextColor(mContentColor);
                holder.blockView = (TextView) convertView.findViewById(R.id.fenggai);
                holder.blockView.setText(mData.get(position).split(",", -1)[10]);
                holder.blockView.setTextColor(mContentColor);
                holder.reboundView = (TextView) convertView.findViewById(R.id.fangui);
                holder.reboundView.setText(mData.get(position).split(",", -1)[11]);
                holder.reboundView.setTextColor(mContentColor);
                holder.firstHalfView = (TextView) convertView.findViewById(R.id.qianban);
                holder.firstHalfView.setText(mData.get(position).split(",", -1)[12]);
                holder.firstHalfView.setTextColor(mContentColor);
                holder.secondHalfView = (TextView) convertView.findViewById(R.id.houban);
                holder.secondHalfView.setText(mData.get(position).split(",", -1)[13]);
                holder.secondHalfView.setTextColor(mContentColor);
            } else {
                // Every row after the first uses this color, so a recycled row that was once row 0
                // is recolored here.
                mContentColor = mContext.getResources().getColor(R.color.basket_playerpk_text);

                // Same split, index mapping and column order as the row 0 branch. A change to the
                // columns has to be made in both branches or the first row will disagree with the
                // others.
                holder.positionView = (TextView) convertView.findViewById(R.id.weizhi);
                holder.positionView.setText(mData.get(position).split(",", -1)[0]);
                holder.positionView.setTextColor(mContentColor);
                TextView time = (TextView) convertView.findViewById(com.lormevio.match.R.id.time);
                time.setText(mData.get(position).split(",", -1)[1]);
                time.setTextColor(mContentColor);
                holder.scoreView = (TextView) convertView.findViewById(com.lormevio.match.R.id.score);
                holder.scoreView.setText(mData.get(position).split(",", -1)[2]);
                holder.scoreView.setTextColor(mContentColor);
                holder.basketView = (TextView) convertView.findViewById(com.lormevio.match.R.id.basket);
                holder.basketView.setText(mData.get(position).split(",", -1)[3]);
                holder.basketView.setTextColor(mContentColor);
                holder.assistView = (TextView) convertView.findViewById(com.lormevio.match.R.id.zhugong);
                holder.assistView.setText(mData.get(position).split(",", -1)[4]);
                holder.assistView.setTextColor(mContentColor);
                holder.shotView = (TextView) convertView.findViewById(R.id.toulan);
                holder.shotView.setText(mData.get(position).split(",", -1)[5]);
                holder.shotView.setTextColor(mContentColor);
                holder.threePointView = (TextView) convertView.findViewById(R.id.sanfen);
                holder.threePointView.setText(mData.get(position).split(",", -1)[6]);
                holder.threePointView.setTextColor(mContentColor);
                holder.freeThrowView = (TextView) convertView.findViewById(R.id.faqiu);
                holder.freeThrowView.setText(mData.get(position).split(",", -1)[7]);
                holder.freeThrowView.setTextColor(mContentColor);
                holder.stealView = (TextView) convertView.findViewById(R.id.qiangduan);
                holder.stealView.setText(mData.get(position).split(",", -1)[8]);
                holder.stealView.setTextColor(mContentColor);
                holder.turnoverView = (TextView) convertView.findViewById(R.id.shiwu);
                holder.turnoverView.setText(mData.get(position).split(",", -1)[9]);
                holder.turnoverView.setTextColor(mContentColor);
                holder.blockView = (TextView) convertView.findViewById(R.id.fenggai);
                holder.blockView.setText(mData.get(position).split(",", -1)[10]);
                holder.blockView.setTextColor(mContentColor);
                holder.reboundView = (TextView) convertView.findViewById(R.id.fangui);
                holder.reboundView.setText(mData.get(position).split(",", -1)[11]);
                holder.reboundView.setTextColor(mContentColor);
                holder.firstHalfView = (TextView) convertView.findViewById(R.id.qianban);
                holder.firstHalfView.setText(mData.get(position).split(",", -1)[12]);
                holder.firstHalfView.setTextColor(mContentColor);
                holder.secondHalfView = (TextView) convertView.findViewById(R.id.houban);
                holder.secondHalfView.setText(mData.get(position).split(",", -1)[13]);
                holder.secondHalfView.setTextColor(mContentColor);
            }
        }
        // An empty entry returns the row without touching it; on a freshly inflated row that means
        // the layout's own text.
        return convertView;
    }

    /**
     * Fields are filled in getView on each non-empty bind, not in a constructor. The time column
     * has no field here.
     */
    class CountViewHolder {
        TextView positionView;
        TextView scoreView;
        TextView basketView;
        TextView assistView;
        TextView shotView;
        TextView threePointView;
        TextView freeThrowView;
        TextView stealView;
        TextView turnoverView;
        TextView blockView;
        TextView reboundView;
        TextView firstHalfView;
        TextView secondHalfView;

    }
}
